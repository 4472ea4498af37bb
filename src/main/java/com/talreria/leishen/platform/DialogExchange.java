/*
 * Dialog for an exchange prompt. When created, it records a page visit through TrackHelper,
 * inflates the exchange layout, widens its window to the display width, and dismisses itself from
 * a cancel button. The context must be an Activity because onCreate casts it to reach the
 * WindowManager.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class DialogExchange extends Dialog {
    private Context context;
    private View.OnClickListener cancelListener;
    private Button cancel_btn;

    public DialogExchange(Context context) {
        super(context);
        this.context = context;
    }

    public DialogExchange(Context context, int theme, View.OnClickListener cancelListener) {
        super(context, theme);
        this.context = context;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackHelper.pageVisit(context,
                "ShareLinkDialog",
                "None",
                "onCreate",
                "none",
                "none");
        this.setContentView(R.layout.exchange_dialog);

        Window dialogWindow = this.getWindow();
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // getWidth gives the display width in pixels; the change takes effect only when
        // setAttributes applies the edited params.
        lp.width=display.getWidth();
        dialogWindow.setAttributes(lp);

        //取消按钮
        cancel_btn = (Button)findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Lets the back key dismiss the dialog as well as the cancel button.
        this.setCancelable(true);
    }

}
