package com.talreria.leishen.platform;

import static com.talreria.leishen.platform.LoginActivityTest.dialogAfter;
import static com.talreria.leishen.platform.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void verifyCodeCountsDownAndTheIssuedCodeRegisters() {
        LoginActivity login = LoginActivityTest.openLogin(AppHost.startMain());
        login.findViewById(R.id.go_to_register_btn).performClick();
        RegisterActivity register = AppHost.next(login, RegisterActivity.class);
        String phone = LoginActivityTest.newPhone();
        type(register, R.id.register_account, phone);

        Button getCode = register.findViewById(R.id.register_get_verify_code_btn);
        // Inside failing, every request matching the register pattern fails, so both the code
        // request and the register request show their failure titles.
        AppHost.failing(".*/rest/register/.*", () -> {
            assertEquals("验证码请求失败", dialogAfter(getCode).getTitleText());
            assertEquals("注册请求失败", dialogAfter(register.findViewById(R.id.register_btn)).getTitleText());
        });
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialogAfter(getCode).getAlerType());
        // Either 60 or 59 is accepted, because the first tick may already have run when the label
        // is read.
        assertTrue(getCode.getText().toString().matches("(60|59)秒后重新获取"));
        // The main looper is advanced by 30 virtual seconds at a time: after the first 30 the
        // label reads 29, and after the next 30 the button reads 重新获取 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("29秒后重新获取", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重新获取", getCode.getText().toString());

        type(register, R.id.register_pswd_input, "123456");
        // The code "0" is typed as one the server did not issue, so the register request is
        // refused.
        type(register, R.id.register_verify_code, "0");
        SweetAlertDialog refused = dialogAfter(register.findViewById(R.id.register_btn));
        assertEquals(SweetAlertDialog.ERROR_TYPE, refused.getAlerType());
        assertEquals("验证码错误", refused.getContentText());
        assertEquals("None", TrackHelper.getPhoneNum(register));

        type(register, R.id.register_verify_code, StandInServer.verifyCodeFor(phone));
        SweetAlertDialog done = dialogAfter(register.findViewById(R.id.register_btn));
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlerType());
        assertEquals(phone, TrackHelper.getPhoneNum(register));
        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(register.isFinishing());

        JsonObject account = new JsonObject();
        account.addProperty("phoneNum", phone);
        // The login sends LoginActivityTest.MD5_123456 for the password typed as 123456. Success
        // shows the register request stored the account with that password.
        account.addProperty("password", LoginActivityTest.MD5_123456);
        assertEquals("success", AppHost.post(LoginActivityTest.REGISTER + "userlogin?deviceType=Android", account)
                .get("result").getAsString());
    }
}
