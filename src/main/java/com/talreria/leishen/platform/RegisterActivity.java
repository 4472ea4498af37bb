/*
 * Registration screen: the user enters a phone number, requests a verification code, then submits
 * number, code and password to the register endpoint. A successful code request starts a 60-second
 * countdown that disables the code button and shows the seconds left; onDestroy cancels it. A
 * successful registration records the phone number with TrackHelper and closes the screen once the
 * dialog is confirmed. Failures show an error dialog. A toggle switches the password field between
 * masked and plain text.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegisterActivity extends Activity {
    private TextView phoneNumTextView;
    private TextView verifyCodeTextView;
    private TextView passwordTextView;
    private Button register_get_verify_code_btn;

    /**
     * Holds the latest countdown so onDestroy can cancel it; null until a code request succeeds.
     */
    private RegisterActivity.CountDownTime mTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Logs a page visit on creation.
        TrackHelper.pageVisit(this,"RegisterActivity","None","onCreate","None","None");
        initView();
        ToggleButton seePswdToggleButton = (ToggleButton)findViewById(R.id.register_see_pswd_btn);
        final EditText txtPswd = (EditText)findViewById(R.id.register_pswd_input);
        seePswdToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as typed; unchecked masks it again.
                if(isChecked){
                    txtPswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    txtPswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not touch this activity's views after it is destroyed.
        if (mTime != null) {
            mTime.cancel();
        }
    }

    private void initView(){
        // The back button closes this activity, which is the context of the tapped view.
        findViewById(R.id.register_backLast_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)view.getContext()).finish();
            }
        });
        phoneNumTextView = (TextView)findViewById(R.id.register_account);
        verifyCodeTextView = (TextView)findViewById(R.id.register_verify_code);
        passwordTextView = (TextView)findViewById(R.id.register_pswd_input);
        register_get_verify_code_btn = (Button)findViewById(R.id.register_get_verify_code_btn);
        // Both listeners are fields initialised when the activity object is constructed, so they
        // are set before onCreate runs.
        register_get_verify_code_btn.setOnClickListener(verifyCodeOnclickListener);
        findViewById(R.id.register_btn).setOnClickListener(registerOnclickListener);
    }

    private View.OnClickListener verifyCodeOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Sent after trimming; no format check is done here.
            final String phoneNum = phoneNumTextView.getText().toString().trim();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://platform.example/rest/register/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestService requestService = retrofit.create(RequestService.class);
            Call<GeneralResponse> getVerifyCodeCall = requestService.getVerifyCode(phoneNum);
            getVerifyCodeCall.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // A missing body, for example on a non-success HTTP status, shows the failure
                    // dialog.
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                    // Any result other than "success" shows the same network-error dialog as a
                    // failed request.
                    if(response.body().getResult().equals("success")){
                        // 验证码发送成功后开始60秒倒计时
                        mTime = new RegisterActivity.CountDownTime(60000,1000);
                        mTime.start();
                        SweetAlertDialog successAlert = new SweetAlertDialog(view.getContext(),SweetAlertDialog.SUCCESS_TYPE);
                        successAlert.setTitleText("验证码已发送").setConfirmText("本王知道了").show();
                    }else{
                        SweetAlertDialog failAlert = new SweetAlertDialog(view.getContext(),SweetAlertDialog.ERROR_TYPE);
                        failAlert.setTitleText("验证码请求失败").setContentText("请检查网络链接").setConfirmText("本王知道了").show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    SweetAlertDialog failAlert = new SweetAlertDialog(view.getContext(),SweetAlertDialog.ERROR_TYPE);
                    failAlert.setTitleText("验证码请求失败").setContentText("请检查网络链接").setConfirmText("本王知道了").show();
                }
            });
        }
    };

    public class CountDownTime extends CountDownTimer {
        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long l) {
            // Example: l of 59400 ms shows 59, because integer division truncates.
            register_get_verify_code_btn.setClickable(false);
            register_get_verify_code_btn.setText(l/1000+"秒后重新获取");
        }
        @Override
        public void onFinish() {
            // Makes the button usable again once the countdown ends.
            register_get_verify_code_btn.setClickable(true);
            register_get_verify_code_btn.setText("重新获取");
        }

    }

    private View.OnClickListener registerOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://platform.example/rest/register/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestService requestService = retrofit.create(RequestService.class);
            final String phoneNum;
            RegisterEntity userEntity = new RegisterEntity();
            // Kept in a final local so the callback can record it, which it does only on success.
            phoneNum = phoneNumTextView.getText().toString().trim();
            userEntity.phoneNum = phoneNumTextView.getText().toString().trim();
            userEntity.verifyCode = verifyCodeTextView.getText().toString().trim();
            // The password is trimmed and passed through EncryptHelper.getMD5; only that result is
            // sent, not the typed text.
            userEntity.password = EncryptHelper.getMD5(passwordTextView.getText().toString().trim());
            Call<GeneralResponse> userRegisterCall = requestService.userRegister(userEntity);
            userRegisterCall.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // A missing body, for example on a non-success HTTP status, shows the
                    // request-failure dialog.
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                    if(response.body().getResult().equals("success")){
                        // Records the phone number only after the server reports success.
                        TrackHelper.setPhoneNum(v.getContext(),phoneNum);
                        SweetAlertDialog successAlert = new SweetAlertDialog(v.getContext(),SweetAlertDialog.SUCCESS_TYPE);
                        successAlert.setTitleText("注册成功").setConfirmText("本王知道了").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                ((Activity)v.getContext()).finish();
                            }
                        }).show();

                    }else{
                        // On a non-success result the server's message becomes the dialog text.
                        String errorMsg = response.body().getMsg();
                        SweetAlertDialog failAlert = new SweetAlertDialog(v.getContext(),SweetAlertDialog.ERROR_TYPE);
                        failAlert.setTitleText("注册失败").setContentText(errorMsg).setConfirmText("本王知道了").show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    // Network or HTTP failures show a generic network-error dialog.
                    SweetAlertDialog failAlert = new SweetAlertDialog(v.getContext(),SweetAlertDialog.ERROR_TYPE);
                    failAlert.setTitleText("注册请求失败").setContentText("请检查网络链接").setConfirmText("本王知道了").show();
                }
            });
        }
    };
}
