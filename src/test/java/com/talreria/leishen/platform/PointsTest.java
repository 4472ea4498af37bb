package com.talreria.leishen.platform;

import static com.talreria.leishen.platform.ListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CalendarView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Test
    public void mineTabSignsForFivePointsAndExchangesWhatThePointsCover() {
        MainActivity main = AppHost.startMain();
        LoginActivityTest.showMine(main);
        assertEquals("我的积分：0", text(main, R.id.mine_my_points));
        main.findViewById(R.id.mine_sign_btn).performClick();
        assertEquals("我的积分：5", text(main, R.id.mine_my_points));
        assertEquals("今日已签到", text(main, R.id.mine_sign_btn).trim());
        String userId = TrackHelper.getUserId(main);
        // The record reaches the server asynchronously, so the test polls until exactly one sign
        // record exists for this user.
        AppHost.waitFor(() -> records("pointsrecord", userId).size() == 1);
        JsonObject record = records("pointsrecord", userId).get(0);
        assertEquals("sign", record.get("action").getAsString());
        assertEquals(5, record.get("pointsAlt").getAsInt());

        RecyclerView list = main.findViewById(R.id.mine_list_exchange);
        JsonArray goods = AppHost.get("http://games.example/rest/android/exchange").getAsJsonArray("goods");
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == goods.size());
        // exact ends as the last row costing exactly 5 and dear as the last row costing more;
        // either stays -1 if no row matches. For costs 3, 5, 8 this gives exact 1 and dear 2.
        int exact = -1;
        int dear = -1;
        for (int i = 0; i < goods.size(); i++) {
            ExchangeItem shown = (ExchangeItem) HomeFragmentTest.adapter(list).getData().get(i);
            assertEquals(goods.get(i).getAsJsonObject().get("goodsName").getAsString(), shown.getGoodsName());
            exact = shown.getPointsNeed() == 5 ? i : exact;
            dear = shown.getPointsNeed() > 5 ? i : dear;
        }
        // With 5 points a dearer row shows the 积分不足 dialog and starts nothing.
        row(list, dear).performClick();
        assertEquals("积分不足", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A row costing exactly the 5 points held is allowed, so covering the cost with equal
        // points is enough to open the exchange URL.
        row(list, exact).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(goods.get(exact).getAsJsonObject().get("exchangeUrl").getAsString(), web.getStringExtra("webUrl"));
    }

    @Test
    public void signAddsPointsOnceADayAndAgainOnAnotherDay() {
        MainActivity main = AppHost.startMain();
        LoginActivityTest.showMine(main);
        String userId = TrackHelper.getUserId(main);
        main.findViewById(R.id.mine_sign_btn).performClick();
        // The second click on the same day adds nothing, so the total stays at 5.
        main.findViewById(R.id.mine_sign_btn).performClick();
        assertEquals("我的积分：5", text(main, R.id.mine_my_points));
        // Writing a past date into the stored sign date makes the next click count as a new day: 5
        // + 5 = 10, and a second record is sent.
        main.getSharedPreferences("signDate", Context.MODE_PRIVATE).edit().putString("signDate", "2000-0-1").commit();
        main.findViewById(R.id.mine_sign_btn).performClick();
        assertEquals("我的积分：10", text(main, R.id.mine_my_points));
        AppHost.waitFor(() -> records("pointsrecord", userId).size() == 2);
    }

    @Test
    public void selectingTodayInTheCalendarSignsAndTheDialogClosesTheScreen() {
        // The server is started here because this activity is built directly, not through
        // AppHost.startMain.
        StandInServer.start();
        SignDateActivity activity = Robolectric.buildActivity(SignDateActivity.class).setup().get();
        CalendarView calendar = activity.findViewById(R.id.sign_calendar);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        // Only records added after this count is taken are compared, so earlier currentday records
        // do not affect the check.
        int before = StandInServer.recorded("currentday").size();
        // The listener is read from the CalendarView delegate's private field and called directly,
        // as a tap on today would call it.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, year, month, day);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        List<JsonObject> signs = StandInServer.recorded("currentday");
        assertEquals(before + 1, signs.size());
        // Calendar.MONTH counts from 0, so a MONTH of 2 is written as 3 in year/month/day.
        String date = year + "/" + (month + 1) + "/" + day;
        assertEquals(date, signs.get(before).get("date").getAsString());
        assertEquals(date, TrackHelper.getCurrentDate(activity));
        SweetAlertDialog success = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("签到成功", success.getTitleText());
        success.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void visitsAndPointsChangesReachTheServerWithTheUser() {
        // The phone is stored before the app starts, so every visit and points record sent
        // afterwards should carry it.
        String phone = "13800138000";
        TrackHelper.setPhoneNum(RuntimeEnvironment.getApplication(), phone);
        MainActivity main = AppHost.startMain();
        String userId = TrackHelper.getUserId(main);
        GameDetailActivity detail = DownloadTest.openFirstGame(main);
        String gameId = detail.getIntent().getStringExtra("gameId");
        LoginActivityTest.showMine(main);
        main.findViewById(R.id.mine_sign_btn).performClick();

        Map<String, JsonObject> visits = new HashMap<>();
        // Visits are keyed by page, so a later visit to the same page replaces an earlier one.
        // Polling stops once the game detail visit and the single sign record are both present.
        AppHost.waitFor(() -> {
            records("pagevisit", userId).forEach(visit -> visits.put(visit.get("page").getAsString(), visit));
            return visits.containsKey("GameDetailActivity") && records("pointsrecord", userId).size() == 1;
        });
        // setUserId shows up as a page name alongside the screens visited.
        assertTrue(visits.keySet().containsAll(List.of("setUserId", "MainActivity", "HomeFragment")));
        for (JsonObject visit : visits.values()) {
            assertEquals(phone, visit.get("phoneNum").getAsString());
            assertEquals("leishen_official", visit.get("channel").getAsString());
        }
        assertEquals(gameId, visits.get("GameDetailActivity").get("idStr").getAsString());
        assertEquals(phone, records("pointsrecord", userId).get(0).get("phoneNum").getAsString());
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Keeps the recordings of one endpoint whose userId equals the given id, in the order the
     * server recorded them.
     */
    static List<JsonObject> records(String endpoint, String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject record : StandInServer.recorded(endpoint)) {
            if (userId.equals(record.get("userId").getAsString())) {
                mine.add(record);
            }
        }
        return mine;
    }
}
