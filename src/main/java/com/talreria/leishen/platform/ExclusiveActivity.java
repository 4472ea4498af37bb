/*
 * Shows the exclusive screen layout and sets up its toolbar through ToolbarHelper's
 * exclusive-download setup.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class ExclusiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive);

        Toolbar toolbar =  findViewById(R.id.activity_exclusive_toolbar);
        // The title argument is a single space, so the helper gets no visible title text.
        ToolbarHelper.setExclusiveDownload(toolbar,this," ");
    }

}
