/*
 * Tests sharing from the mine tab and from the game detail screen. Copying the link puts the
 * platform or game share URL on the clipboard. Each of the four channels starts WeChat or QQ,
 * complete fakes that app's successful answer, and each counted share adds 10 points. Shares are
 * counted per day against a limit of 6, kept in the shareTag preference. installWeChat must run
 * before sharing so the WeChat SDK finds WeChat installed with the signature it checks.
 */
package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.talreria.leishen.platform.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The channel's index doubles as the WeChat scene complete expects. Only the first two
     * channels reach that check, because QQ shares return earlier.
     */
    private static final int[] CHANNELS = {R.id.share_dialog_wechat_session, R.id.share_dialog_wechat_timeline,
            R.id.share_dialog_qq_session, R.id.share_dialog_qq_qzone};

    @Test
    public void mineTabSharesThePlatformThroughEachChannelForTenPointsEach() throws Exception {
        installWeChat();
        MainActivity main = AppHost.startMain();
        LoginActivityTest.showMine(main);
        String userId = TrackHelper.getUserId(main);
        Dialog dialog = openMineShare(main);
        dialog.findViewById(R.id.copy_share_link).performClick();
        assertEquals("http://platform.example/share/platform?platId=1", clipboard());
        for (int i = 0; i < CHANNELS.length; i++) {
            // A channel click closes the dialog, so it is opened again for every channel.
            dialog = openMineShare(main);
            dialog.findViewById(CHANNELS[i]).performClick();
            complete(main, "MineFragment", i);
            assertFalse(dialog.isShowing());
            // After share i + 1 the mine tab shows a count of i + 1 and 10 × (i + 1) points; the
            // third share, for example, gives (3/6) and 30.
            assertMineShows(main, i + 1, 10 * (i + 1));
        }
        // One share record per channel is expected, so four in all.
        AppHost.waitFor(() -> PointsTest.records("pointsrecord", userId).size() == CHANNELS.length);
        assertEquals("share", PointsTest.records("pointsrecord", userId).get(0).get("action").getAsString());
    }

    @Test
    public void gameDetailSharesTheGameThroughEachChannelForTenPointsEach() throws Exception {
        installWeChat();
        MainActivity main = AppHost.startMain();
        GameDetailActivity detail = DownloadTest.openFirstGame(main);
        String gameId = detail.getIntent().getStringExtra("gameId");
        Dialog dialog = openGameShare(detail);
        dialog.findViewById(R.id.copy_share_link).performClick();
        assertEquals("http://platform.example/share/game?gameId=" + gameId, clipboard());
        for (int i = 0; i < CHANNELS.length; i++) {
            dialog = openGameShare(detail);
            dialog.findViewById(CHANNELS[i]).performClick();
            System.gc(); // a collection before the logo arrives must not lose the share
            complete(detail, "GameDetailActivity", i);
            assertFalse(dialog.isShowing());
            assertEquals(10 * (i + 1), PointsHelper.getTotalPoints(detail));
        }
    }

    @Test
    public void sharesEarnPointsSixTimesADayAndCountAgainOnANewDay() {
        MainActivity main = AppHost.startMain();
        LoginActivityTest.showMine(main);
        String userId = TrackHelper.getUserId(main);
        // The stored tag says five shares were made today. The sixth share earns 10, and the
        // seventh is counted as 7/6 but earns nothing. With the tag moved to a past day and a
        // count of 7, the next share counts as 1 and brings the total to 20. Only the sixth and
        // the new-day share send records, so two are expected.
        setShareTag(main, ToolsHelper.getCurrentDate() + ":5");
        shareByQQ(main, 6, 10);
        shareByQQ(main, 7, 10);
        setShareTag(main, "2000-0-1:7");
        shareByQQ(main, 1, 20);
        AppHost.waitFor(() -> PointsTest.records("pointsrecord", userId).size() == 2);
    }

    private static Dialog openMineShare(MainActivity main) {
        main.findViewById(R.id.mine_share_btn).performClick();
        return shownDialog();
    }

    /**
     * The share entry is the toolbar menu action, triggered here without opening the menu.
     */
    private static Dialog openGameShare(GameDetailActivity detail) {
        ((Toolbar) detail.findViewById(R.id.game_detail_toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_toolbar_action_share, 0);
        return shownDialog();
    }

    /**
     * The latest dialog must be a ShareLinkDialog that is showing, so a stale or wrong dialog
     * fails here.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareLinkDialog && dialog.isShowing());
        return dialog;
    }

    private static void shareByQQ(MainActivity main, int count, int points) {
        openMineShare(main).findViewById(R.id.share_dialog_qq_session).performClick();
        complete(main, "MineFragment", 2);
        assertMineShows(main, count, points);
    }

    private static void assertMineShows(MainActivity main, int shareCount, int points) {
        assertEquals("每日分享(" + shareCount + "/6)", PointsTest.text(main, R.id.mine_share_count));
        assertEquals("我的积分：" + points, PointsTest.text(main, R.id.mine_my_points));
    }

    private static void setShareTag(Context context, String tag) {
        context.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("shareTag", tag).commit();
    }

    /** WeChat or QQ, whichever the share started, answers that the share went through. */
    private static void complete(Activity sharer, String screen, int channel) {
        // The share may start its target app only later, so the test polls until an activity has
        // been started.
        AppHost.waitFor(() -> shadowOf(sharer).peekNextStartedActivity() != null);
        Intent started = shadowOf(sharer).getNextStartedActivity();
        // A QQ share only needs an OK result delivered back to the sharing activity.
        if (Tencent.ACTION_SHARE_TO_QQ.equals(started.getAction())) {
            shadowOf(sharer).receiveResult(started, Activity.RESULT_OK, new Intent());
            AppHost.idle();
            return;
        }
        // For WeChat the request is rebuilt from the started intent's extras. Its transaction must
        // name the sharing screen and its scene must equal the channel index.
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(started.getExtras());
        assertEquals(screen, req.transaction);
        assertEquals(channel, req.scene);
        // The response keeps the request's transaction and reports errCode 0. The token key is
        // added to the bundle before it is sent through MMessageActV2 to WXEntryActivity.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = sharer.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The send starts an activity from the application. That intent is used to build
        // WXEntryActivity, which must finish at once after handling the answer.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        AppHost.idle();
    }

    private static void installWeChat() throws Exception {
        // The SDK's expected signature is read by reflection, so the fake package passes the SDK's
        // signature comparison.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first item of the current primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
