/*
 * Tests login against the server. An account is registered through the register endpoints first,
 * the login screen is reached from the mine tab, and the SweetAlertDialog that the server's answer
 * brings is checked. A right password stores the phone through TrackHelper and shows it on the
 * mine tab. A wrong password, a failing login endpoint and an unreachable proxy each bring their
 * own dialog. Password toggles on the login and find-password screens are checked by the field's
 * transformation method.
 */
package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static final String REGISTER = "http://platform.example/rest/register/";
    /** The MD5 of "123456", as the server keeps it for an account made with that password. */
    static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    @Test
    public void registeredPhoneLogsInAndShowsOnTheMineTab() {
        // Each call registers a newly drawn phone number.
        String phone = registeredPhone();
        MainActivity main = AppHost.startMain();
        LoginActivity login = openLogin(main);
        SweetAlertDialog dialog = logIn(login, phone, "123456");
        // The phone is stored before the dialog is confirmed.
        assertEquals(phone, TrackHelper.getPhoneNum(login));
        // The confirm button's id comes from the SweetAlert library's R, not the app's.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(login.isFinishing());

        // The mine tab is checked only after main is resumed, as when the user comes back from
        // login.
        AppHost.resume(main);
        TextView shown = main.findViewById(R.id.mine_user_phone);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(phone, shown.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.mine_login_register_entrance).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndNoServerTheNetworkDialog() throws Exception {
        String phone = registeredPhone();
        LoginActivity login = openLogin(AppHost.startMain());
        SweetAlertDialog refused = logIn(login, phone, "1234567");
        assertEquals(SweetAlertDialog.ERROR_TYPE, refused.getAlerType());
        assertEquals("密码错误", refused.getContentText());
        // "None" is what TrackHelper reports here, meaning the refused login stored no phone.
        assertEquals("None", TrackHelper.getPhoneNum(login));

        AppHost.failing(".*/userlogin", () -> assertEquals("登录请求失败", logIn(login, phone, "123456").getTitleText()));
        String port = System.getProperty("https.proxyPort");
        // Binding to port 0 takes a free port, and the try closes the socket again, so nothing
        // listens on the port set as the proxy.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            SweetAlertDialog failed = logIn(login, phone, "123456");
            assertEquals(SweetAlertDialog.ERROR_TYPE, failed.getAlerType());
            assertEquals("请检查网络链接", failed.getContentText());
        } finally {
            // The finally block puts the old proxy port back even when an assertion fails, so
            // later tests see the original setting.
            System.setProperty("https.proxyPort", port);
        }
    }

    @Test
    public void toggleShowsAndHidesThePassword() {
        LoginActivity login = openLogin(AppHost.startMain());
        assertToggleShowsAndHides(login, R.id.if_see_pswd, R.id.login_password);
    }

    @Test
    public void findPasswordToggleShowsTheNewPasswordAndBackCloses() {
        LoginActivity login = openLogin(AppHost.startMain());
        login.findViewById(R.id.find_password_btn).performClick();
        FindPswdActivity find = AppHost.next(login, FindPswdActivity.class);
        assertToggleShowsAndHides(find, R.id.if_see_pswd, R.id.find_newpswd_put);
        find.findViewById(R.id.find_backLast_page_btn).performClick();
        assertTrue(find.isFinishing());
    }

    /**
     * The field starts hidden; one click shows the text and a second click hides it again.
     */
    private static void assertToggleShowsAndHides(Activity screen, int toggle, int password) {
        TextView field = screen.findViewById(password);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(toggle).performClick();
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        screen.findViewById(toggle).performClick();
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** A phone registered at the server with the password "123456", as the app registers it. */
    static String registeredPhone() {
        // The verify code is requested first so that StandInServer.verifyCodeFor has a code for
        // this phone. The password is sent as its MD5 hash.
        String phone = newPhone();
        AppHost.get(REGISTER + "getverifycode?deviceType=Android&phoneNum=" + phone);
        JsonObject account = new JsonObject();
        account.addProperty("phoneNum", phone);
        account.addProperty("verifyCode", StandInServer.verifyCodeFor(phone));
        account.addProperty("password", MD5_123456);
        assertEquals("success", AppHost.post(REGISTER + "userregist?deviceType=Android", account)
                .get("result").getAsString());
        return phone;
    }

    static String newPhone() {
        // Yields 13900000000 to 13999999998. For example, Math.random() of 0.5 gives 49999999
        // after the cast, so the result is 13949999999.
        return String.valueOf(13_900_000_000L + (long) (Math.random() * 99_999_999));
    }

    static void showMine(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navi_main)).setSelectedItemId(R.id.item_main_mine);
        // Idles so the mine fragment's views exist before callers look them up.
        AppHost.idle();
    }

    static LoginActivity openLogin(MainActivity main) {
        showMine(main);
        main.findViewById(R.id.login_txt_btn).performClick();
        return AppHost.next(main, LoginActivity.class);
    }

    static SweetAlertDialog logIn(LoginActivity login, String phone, String password) {
        // setText fills the fields directly, with no key events.
        type(login, R.id.login_phone_num, phone);
        type(login, R.id.login_password, password);
        return dialogAfter(login.findViewById(R.id.login_login_btn));
    }

    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Clicks the button and waits for the dialog the server's answer brings. */
    static SweetAlertDialog dialogAfter(View button) {
        // The latest dialog is read before the click, so the wait passes on any new dialog, even
        // one with the same text.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }
}
