/*
 * Shows the find-password screen and records a page visit when it is created. A back button closes
 * the screen. A toggle switches the new-password field between masked and plain text.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

    public class FindPswdActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.find_password);
            TrackHelper.pageVisit(this, "FindPswdActivity","None","onCreate","None","None");
            // The click handler reaches the activity through the view's context, which works
            // because this button lives in this activity's own layout.
            findViewById(R.id.find_backLast_page_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Activity)v.getContext()).finish();
                }
            });
            ToggleButton seePswdToggleButton = (ToggleButton) findViewById(R.id.if_see_pswd);
            // Declared final because the anonymous toggle listener below captures it.
            final EditText findPswdTxt = (EditText) findViewById(R.id.find_newpswd_put);

            // Show the password in plain text while the toggle is checked
            seePswdToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // HideReturnsTransformationMethod shows the typed characters as they are,
                        // and PasswordTransformationMethod masks each one; setting either replaces
                        // the other, so the toggle can flip back and forth any number of times.
                        findPswdTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        findPswdTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            });


        }



}
