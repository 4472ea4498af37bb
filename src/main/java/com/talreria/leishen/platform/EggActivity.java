/*
 * Shows diagnostic text with the channel, version name and version code from TrackHelper, each
 * followed by a blank line.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class EggActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egg);
        TextView egg_info_txt = (TextView) findViewById(R.id.egg_info);
        String info = "渠道号："+ TrackHelper.getChannel(this) + "\n\n";
        info =info + "版本号："+TrackHelper.getVersionName()+"\n\n";
        info = info + "控制号："+ TrackHelper.getVersionCode()+"\n\n";
        egg_info_txt.setText(info);
    }


}
