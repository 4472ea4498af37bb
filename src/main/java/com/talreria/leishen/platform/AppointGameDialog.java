/*
 * A dialog for entering a phone number and a verification code to book a game. onCreate logs a
 * visit, inflates the layout and looks up its inputs and buttons. It then stretches the window to
 * the display width and wires the buttons: the code button goes to the listener passed in, and the
 * close button dismisses the dialog.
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
import android.widget.EditText;

public class AppointGameDialog extends Dialog {
    private Context context;

    private Button get_verification_code_btn;
    private Button close_dialog_btn;

    private View.OnClickListener mClickListener;

    /**
     * Public so callers can read the entered phone number and code; they are null until onCreate
     * has run.
     */
    public EditText phone_number;
    public EditText verify_code;

    public AppointGameDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor sets mClickListener; with the other one, the code button is given a
     * null listener.
     */
    public AppointGameDialog(Context context, int theme, View.OnClickListener mClickListener) {
        super(context, theme);
        this.context = context;
        this.mClickListener = mClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackHelper.pageVisit(context, "AppointGameDialog", "None", "onCreate", "None", "None");
        setContentView(R.layout.appoint_game_dialog);

        phone_number = (EditText) findViewById(R.id.input_phone_txt);
        verify_code = (EditText) findViewById(R.id.input_verification_code_txt);
        get_verification_code_btn = (Button) findViewById(R.id.get_verification_code_btn);
        close_dialog_btn = (Button) findViewById(R.id.close_dialog_btn1);

        Window window = this.getWindow();
        // Requires that context is an Activity, otherwise this cast throws ClassCastException.
        Display display =((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = display.getWidth();
        window.setAttributes(lp);

        get_verification_code_btn.setOnClickListener(mClickListener);

        final AppointGameDialog dialog = this;
        close_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        this.setCancelable(true);
    }
}
