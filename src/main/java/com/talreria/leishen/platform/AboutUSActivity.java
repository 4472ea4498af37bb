/*
 * Shows the static about-us screen: onCreate inflates the layout, and initView then sets up its
 * toolbar with a back action and a fixed title.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class AboutUSActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        initView();
    }

    public void initView(){
        Toolbar aboutUsToolbar = (Toolbar) findViewById(R.id.about_us_toolbar);
        ToolbarHelper.setSettingBack(aboutUsToolbar, this, "关于我们");
    }
}
