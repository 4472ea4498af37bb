/*
 * Dialog that inflates the gift-code layout and routes both its close and copy buttons to one
 * listener supplied by the caller. That listener gets the clicked View, so it must check the view
 * id to tell the two buttons apart.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class CreateGiftDialog extends Dialog {
    /**
     * Kept as an Activity, not a plain Context, so onCreate can reach its WindowManager.
     */
    Activity context;
    private Button btn_close, copy_btn;
    private TextView code_txt;
    private View.OnClickListener mClickListener;


    /**
     * With this constructor mClickListener stays null, so neither button has a click handler.
     */
    public CreateGiftDialog(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * The theme goes to Dialog, and the listener is kept until onCreate attaches it to both
     * buttons.
     */
    public CreateGiftDialog(Activity context, int theme, View.OnClickListener clickListener) {
        super(context, theme);
        this.context = context;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.create_gift_dialog);
        btn_close = (Button) findViewById(R.id.close_dialog_btn);
        btn_close.setOnClickListener(mClickListener);
        copy_btn = (Button) findViewById(R.id.copy_txt_btn);
        copy_btn.setOnClickListener(mClickListener);
        code_txt = (TextView) findViewById(R.id.activation_code);

        Window dialogWindow = this.getWindow();
        Display display = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
    }

}
