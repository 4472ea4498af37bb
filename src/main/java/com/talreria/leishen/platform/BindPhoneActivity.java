/*
 * Shows the phone-binding screen and sets up its toolbar through ToolbarHelper.setSettingBack with
 * the screen title. initView must run after setContentView so the toolbar id can be found.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class BindPhoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.bind_phone_toolbar);
        ToolbarHelper.setSettingBack(toolbar, this,"绑定手机");
    }

}
