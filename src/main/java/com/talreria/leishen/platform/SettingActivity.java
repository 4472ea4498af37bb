/*
 * Settings screen: it sets its layout, logs the visit, passes the toolbar and title to
 * ToolbarHelper, and makes each of four rows open its own activity.
 */
package com.talreria.leishen.platform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before any findViewById below, because until the layout is set those
        // lookups find no views.
        setContentView(R.layout.activity_setting);
        TrackHelper.pageVisit(this, "SettingActivity", "None", "onCreate", "None", "None");

        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        ToolbarHelper.setSettingBack(toolbar, this, "设置");

        setEntrance(R.id.setting_edit_info, EditInfoActivity.class);
        setEntrance(R.id.setting_bind_phone, BindPhoneActivity.class);
        setEntrance(R.id.setting_reset_pswd, ResetPswdActivity.class);
        setEntrance(R.id.setting_about_us, AboutUSActivity.class);
    }

    /**
     * screen is final so the anonymous listener can capture it. Each click starts a new instance
     * of that activity, with no extras.
     */
    private void setEntrance(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, screen));
            }
        });
    }
}
