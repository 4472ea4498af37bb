/*
 * Notice dialog that logs a page visit through TrackHelper on creation, inflates the load notice
 * layout, and stretches its window to the full display width. It wires no click handlers, so it
 * closes by being cancelled, which setCancelable(true) allows.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class DialogLoadNotice extends Dialog {
    private Context context;

    public DialogLoadNotice(Context context) {
        super(context);
        this.context = context;
    }

    public DialogLoadNotice(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackHelper.pageVisit(context,
                "DialogLoadNotice",
                "None",
                "onCreate",
                "none",
                "none");
        this.setContentView(R.layout.load_notice);

        Window dialogWindow = this.getWindow();
        // The cast needs an Activity context; a plain Context would throw ClassCastException here.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width=display.getWidth();
        dialogWindow.setAttributes(lp);

        this.setCancelable(true);
    }

}
