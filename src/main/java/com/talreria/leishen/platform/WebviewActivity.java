/*
 * Shows the page whose address arrives in the "webUrl" intent extra, in a WebView under an
 * empty-titled toolbar whose back button finishes the activity. The extra is read in onCreate
 * before initView loads it.
 */
package com.talreria.leishen.platform;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

public class WebviewActivity extends AppCompatActivity {

    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        webUrl = getIntent().getStringExtra("webUrl");

        initView();
    }

    private void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.webview_activity_toolbar);
        ToolbarHelper.setEmptyBar(toolbar, this,"" );

        WebView webView = (WebView) findViewById(R.id.webview_activity_webview);
        webView.loadUrl(webUrl);
    }
}
