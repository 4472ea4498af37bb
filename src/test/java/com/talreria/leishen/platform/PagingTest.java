package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagingTest {

    @Test
    public void rankAndCategoryListsPageToTheEndOnceEachAndThenAskNoMore() {
        try (RequestLog log = new RequestLog()) {
            MainActivity activity = AppHost.startMain();
            List<String> rank = Browse.names(Browse.games(RankTest.RANK + "H5"));
            RecyclerView rankList = Browse.rankPage(activity, 0).findViewById(R.id.rank_game_list);
            assertEquals(rank.subList(3, rank.size()), pageToTheEnd(rankList, log, "platform.example", rank.size() - 3));

            Browse.bottomItem(activity, R.id.item_main_category);
            activity.findViewById(R.id.category_bt).performClick();
            GameCategoryActivity screen = AppHost.next(activity, GameCategoryActivity.class);
            List<String> category = Browse.names(Browse.games(CategoryTest.CATEGORY + "BT"));
            assertEquals(category, pageToTheEnd(screen.findViewById(R.id.category_game_view), log,
                    "platform-api.example", category.size()));
        }
    }

    /**
     * Scrolls to the last row until the list holds as many games as the server has, then once more
     * for the page past the end; after that answer, showing the last row again asks for nothing.
     */
    private static List<String> pageToTheEnd(RecyclerView list, RequestLog log, String host, int total) {
        BaseQuickAdapter<?, ?> adapter = HomeFragmentTest.adapter(list);
        AppHost.waitFor(() -> adapter.getData().size() > 0);
        while (adapter.getData().size() < total) {
            int shown = adapter.getData().size();
            list.scrollToPosition(shown - 1);
            AppHost.waitFor(() -> adapter.getData().size() > shown);
        }
        int asked = log.calls(host);
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppHost.waitFor(() -> log.calls(host) > asked);
        Browse.pause(300);
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(0);
            Browse.pause(150);
            list.scrollToPosition(adapter.getItemCount() - 1);
            Browse.pause(150);
        }
        assertEquals(asked + 1, log.calls(host));
        return Browse.shownNames(list);
    }
}
