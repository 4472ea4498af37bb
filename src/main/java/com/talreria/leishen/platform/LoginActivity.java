/*
 * Shows the login form and sends it to the server, while the other buttons close the screen or
 * open the register and find-password screens. A tap on the login button reads both fields, hashes
 * the password with EncryptHelper.getMD5 and sends a RegisterEntity through Retrofit's userLogin
 * call. The reply leads to one of three dialogs: success, an error with the server's message, or a
 * network error. Only on success is the phone number handed to TrackHelper, and the activity
 * finishes once the user confirms the dialog.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends Activity {

    private TextView phoneNumTextView;
    /**
     * Both fields are looked up in initView, so they stay null until onCreate has run it. The
     * login listener and the password toggle both read them.
     */
    private TextView passwordTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        TrackHelper.pageVisit(this,"LoginActivity","None","onCreate","None","None");
        setContentView(R.layout.activity_login);
        //back button
        findViewById(R.id.backLast_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)view.getContext()).finish();
            }
        });
        //switch to register
        findViewById(R.id.go_to_register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        //switch to find password
        findViewById(R.id.find_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this,FindPswdActivity.class);
                startActivity(intent);
            }
        });
        // Must run after setContentView, because initView looks up views in the inflated layout.
        initView();
    }
    private void initView(){
        phoneNumTextView = (TextView)findViewById(R.id.login_phone_num);
        passwordTextView = (TextView)findViewById(R.id.login_password);
        // The listener is a field set at construction, so it already exists when it is attached
        // here.
        findViewById(R.id.login_login_btn).setOnClickListener(loginOnclickListener);
        ((ToggleButton)findViewById(R.id.if_see_pswd)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Checked shows the password as plain text and unchecked masks it again.
                        // The toggle's starting state is not applied here, so the field keeps the
                        // layout's own masking until the first change.
                        if (isChecked){
                            //visible
                            passwordTextView.setTransformationMethod(
                                    HideReturnsTransformationMethod.getInstance());
                        }else{
                            passwordTextView.setTransformationMethod(
                                    PasswordTransformationMethod.getInstance());
                        }
                    }
                }
        );
    }
    private View.OnClickListener loginOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final RegisterEntity entity = new RegisterEntity();
            // Kept as a final local so the asynchronous callback stores the same number that was
            // sent, even if the field is edited meanwhile.
            final String phoneNum = phoneNumTextView.getText().toString().trim();
            entity.phoneNum = phoneNumTextView.getText().toString().trim();
            // Only the hash of the trimmed password goes into the request. Leading and trailing
            // spaces are dropped before hashing, so " abc " and "abc" give the same hash.
            entity.password = EncryptHelper.getMD5(passwordTextView.getText().toString().trim());

            // A new Retrofit client is built on each tap. Request paths resolve relative to this
            // base URL, which ends in a slash as Retrofit requires.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://platform.example/rest/register/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestService service = retrofit.create(RequestService.class);
            Call<GeneralResponse> call = service.userLogin(entity);
            // enqueue runs the request off the main thread and delivers onResponse or onFailure
            // back on Android's main thread, so the dialogs can be shown directly.
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // Retrofit leaves the body null for non-2xx replies. Wrapping the response in
                    // an HttpException shows such replies with the same network-error dialog as a
                    // failed connection.
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                    // The comparison is exact and case-sensitive, so any other result string,
                    // including "Success", takes the error branch.
                    if (response.body().getResult().equals("success")){
                        TrackHelper.setPhoneNum(view.getContext(),phoneNum);
                        new SweetAlertDialog(view.getContext(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("登录成功")
                                .setConfirmText("本王知道了")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        ((Activity)view.getContext()).finish();
                                    }
                                }).show();
                    }else{
                        // The server's own message explains the failure. The screen stays open so
                        // the user can try again.
                        String msg = response.body().getMsg();
                        new SweetAlertDialog(view.getContext(),SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("登录失败")
                                .setContentText(msg)
                                .setConfirmText("本王知道了")
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    // Covers connection errors and, through the null-body check above, HTTP error
                    // replies; the login screen stays open.
                    new SweetAlertDialog(view.getContext(),SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("登录请求失败")
                            .setContentText("请检查网络链接")
                            .setConfirmText("本王知道了")
                            .show();
                }
            });
        }
    };
}
