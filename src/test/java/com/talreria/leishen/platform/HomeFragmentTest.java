/*
 * Checks the home tab: its five game lists and its article headline against the server's first
 * page, the classic list's logo height after a row is rebound, and where each entrance leads.
 * Entrances that start a screen are checked by the class and "bigCate" extra of the next started
 * intent. Entrances that are not ready must show a warning SweetAlertDialog. adapter and names are
 * shared with the other test classes.
 */
package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void listsAndHeadlineShowTheServersData() {
        MainActivity activity = AppHost.startMain();
        // lists and paths are parallel: index i pairs a list view with the endpoint and page size
        // that fill it.
        int[] lists = {R.id.home_list_must_play, R.id.home_list_new_play, R.id.home_list_hot_game,
                R.id.home_list_booking_play, R.id.home_list_classic_game};
        String[] paths = {"mustplay?gameLens=3", "newgame?gameLens=6", "hotgame?gameLens=4",
                "appoint?gameLens=6", "classic?gameLens=4"};
        for (int i = 0; i < lists.length; i++) {
            BaseQuickAdapter<?, ?> adapter = adapter(activity.findViewById(lists[i]));
            List<String> served = names(AppHost.get("http://games.example/rest/android/" + paths[i] + "&pageNum=1")
                    .getAsJsonArray("games"));
            // The wait is on size alone, so names are compared only once the adapter holds as many
            // rows as were served.
            AppHost.waitFor(() -> adapter.getData().size() == served.size());
            List<String> shown = new ArrayList<>();
            for (Object item : adapter.getData()) {
                shown.add(((GameItem) item).getGameName());
            }
            // The path is the failure message, so a mismatch names the list it came from.
            assertEquals(paths[i], served, shown);
        }
        RecyclerView classic = activity.findViewById(R.id.home_list_classic_game); // a long image, then none
        // Row 1 gives the default logo height, and stretched row 0 must differ from it. Rebinding
        // row 0's view with item 1, as recycling does, must bring the height back to the default.
        int layoutHeight = logoHeight(ListsTest.row(classic, 1));
        View stretched = ListsTest.row(classic, 0);
        assertNotEquals(layoutHeight, logoHeight(stretched));
        ListsTest.bindAgain(classic, 0, 1);
        assertEquals(layoutHeight, logoHeight(stretched));

        TextView headline = activity.findViewById(R.id.home_article_list_title);
        String firstArticle = AppHost.get("http://games.example/rest/android/articles?artLens=1&artType=any&pageNum=1")
                .getAsJsonArray("articles").get(0).getAsJsonObject().get("articleTitle").getAsString();
        AppHost.waitFor(() -> firstArticle.equals(headline.getText().toString()));
    }

    @Test
    public void entrancesOpenTheirScreensAndNotReadyOnesWarn() {
        MainActivity activity = AppHost.startMain();
        int[] entrances = {R.id.home_entrance_new_server_layout, R.id.home_entrance_gift_event_layout,
                R.id.home_entrance_articles_layout, R.id.home_entrance_custom_made,
                R.id.home_action_bar_search, R.id.home_action_bar_download,
                R.id.home_entrance_causal_layout, R.id.home_entrance_hothothot};
        Class<?>[] screens = {NewServerActivity.class, GiftEventActivity.class, ArticlesActivity.class,
                CustomMadeActivity.class, SearchActivity.class, DownloadManageActivity.class,
                GameCategoryActivity.class, GameCategoryActivity.class};
        // bigCates runs parallel to entrances and screens. Only the last two entrances pass a
        // bigCate, and every other entrance must pass none.
        String[] bigCates = {null, null, null, null, null, null, "休闲", "BT"};
        for (int i = 0; i < entrances.length; i++) {
            activity.findViewById(entrances[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(bigCates[i], intent.getStringExtra("bigCate"));
        }
        // Each warning is dismissed before the next click. Otherwise, if a click showed no dialog,
        // the previous dialog would still be the latest and would still be showing, so the check
        // would pass.
        for (int notReady : new int[]{R.id.home_point_entrance_layout, R.id.home_invite_entrance_layout,
                R.id.home_article_list_more_layout, R.id.home_new_game_list_more_layout,
                R.id.home_appoint_list_more_layout}) {
            activity.findViewById(notReady).performClick();
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(SweetAlertDialog.WARNING_TYPE, dialog.getAlerType());
            dialog.dismiss();
        }
    }

    private static int logoHeight(View row) {
        // This reads the layout params height that the adapter sets, not a measured height.
        return row.findViewById(R.id.item_game_list_vertical_logo_layout).getLayoutParams().height;
    }

    /**
     * The view must be a RecyclerView whose adapter is a BaseQuickAdapter, or the cast fails.
     */
    static BaseQuickAdapter<?, ?> adapter(View list) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter();
    }

    /**
     * Game names in the server's order, for comparison with what a list shows.
     */
    static List<String> names(JsonArray games) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < games.size(); i++) {
            names.add(games.get(i).getAsJsonObject().get("gameName").getAsString());
        }
        return names;
    }
}
