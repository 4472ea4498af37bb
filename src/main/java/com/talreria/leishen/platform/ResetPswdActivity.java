/*
 * Shows the password-reset screen: it records a page visit, inflates reset_password, then passes
 * its toolbar and the title 重置密码 to ToolbarHelper.setSettingBack.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class ResetPswdActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        TrackHelper.pageVisit(this, "ResetPswdActivity","None", "onCreate", "None", "None");

        // Must run after setContentView, because findViewById only finds views in the inflated
        // reset_password layout.
        initView();
    }

    private void initView(){
        Toolbar toolbar = findViewById(R.id.reset_pswd_toolbar);
        ToolbarHelper.setSettingBack(toolbar, this,"重置密码");
    }
}
