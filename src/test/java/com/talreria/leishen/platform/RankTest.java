package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RankTest {
    static final String RANK = Browse.PLATFORM + "rank?gameLens=100&pageNum=1&bigCate=";

    @Test
    public void eachTabShowsItsTopThreeAndTheRestAndDownloadButtonsStartDownloads() {
        MainActivity activity = AppHost.startMain();
        String[] cates = {"H5", "BT", "单机", "网游"};
        int[] tops = {R.id.rank_child_1st_title, R.id.rank_child_2nd_title, R.id.rank_child_3rd_title};
        View page = null;
        for (int i = 0; i < cates.length; i++) {
            page = Browse.rankPage(activity, i);
            TabLayout tabs = activity.findViewById(R.id.rank_tab_layout);
            assertEquals(cates[i], tabs.getTabAt(i).getText().toString());
            List<String> served = Browse.names(Browse.games(RANK + cates[i]));
            TextView first = page.findViewById(tops[0]);
            AppHost.waitFor(() -> served.get(0).equals(first.getText().toString()));
            for (int t = 0; t < tops.length; t++) {
                assertEquals(served.get(t), ((TextView) page.findViewById(tops[t])).getText().toString());
            }
            List<String> shown = Browse.shownNames(page.findViewById(R.id.rank_game_list));
            assertFalse(shown.isEmpty());
            assertEquals(served.subList(3, 3 + shown.size()), shown);
        }

        String topId = Browse.games(RANK + "网游").get(0).get("gameId").getAsString();
        page.findViewById(R.id.rank_game_1st_load_btn).performClick();
        assertDownloadStarts(topId);
        RecyclerView list = page.findViewById(R.id.rank_game_list);
        AppHost.idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rank_game_download_btn).performClick();
        assertDownloadStarts(((GameItem) HomeFragmentTest.adapter(list).getItem(0)).getGameId());
    }

    private static void assertDownloadStarts(String gameId) {
        Dialog before = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && "开始下载".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        AppHost.waitFor(() -> RealmHelper.gameOwnExists(gameId));
        ShadowDialog.getLatestDialog().dismiss();
    }
}
