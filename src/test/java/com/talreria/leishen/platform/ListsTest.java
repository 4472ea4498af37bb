/*
 * Exercises the rank tab's four category pages and the category screens. Each must show the
 * server's games in order, with whole stars for the scores, and download buttons must start a
 * download that RealmHelper records. A rank page splits a served list into three top slots
 * followed by a list of the rest. Paging to the end goes through BrowseScreensTest.pageToEnd:
 * twice on the H5 rank page, the second time after its view is rebuilt, and once on a category
 * screen. rankPage, filled, row, text, stars and games are shared with GameScreensTest.
 */
package com.talreria.leishen.platform;

import static com.talreria.leishen.platform.GameScreensTest.str;
import static com.talreria.leishen.platform.HomeFragmentTest.adapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    static final String PLATFORM = "http://platform.example/rest/android/";
    /**
     * Ends in "bigCate=" so that a CATES value can be appended.
     */
    static final String RANK = PLATFORM + "rank?gameLens=100&pageNum=1&bigCate=";
    /**
     * Category screens load from a different host than the rank pages.
     */
    static final String CATEGORY = "http://platform-api.example/rest/android/gamecategory?gameLens=100&pageNum=1&bigCate=";
    /**
     * The bigCate values in tab order: index i is both rank tab i and category entry i.
     */
    private static final String[] CATES = {"H5", "BT", "单机", "网游"};

    @Test
    public void eachRankTabShowsItsTopThreeAndTheRestAndDownloadButtonsStartTheirGame() {
        MainActivity activity = AppHost.startMain();
        int[] tops = {R.id.rank_child_1st_title, R.id.rank_child_2nd_title, R.id.rank_child_3rd_title};
        // Kept outside the loop, so the download clicks after it act on the last tab, CATES[3].
        View page = null;
        for (int i = 0; i < CATES.length; i++) {
            page = rankPage(activity, i);
            assertEquals(CATES[i], ((TabLayout) activity.findViewById(R.id.rank_tab_layout)).getTabAt(i).getText());
            List<String> served = names(games(RANK + CATES[i]));
            // The lambda cannot capture page, which is reassigned, so it captures this copy
            // instead.
            View current = page;
            AppHost.waitFor(() -> served.get(0).equals(text(current, tops[0])));
            assertEquals(served.subList(0, 3), Arrays.asList(text(page, tops[0]), text(page, tops[1]), text(page, tops[2])));
            List<String> rest = shownNames(page.findViewById(R.id.rank_game_list));
            assertFalse(rest.isEmpty());
            // The list may hold only its first page, so it is compared with just as many served
            // entries after the top three. For example, 5 shown rows pair with served indices 3 to
            // 7.
            assertEquals(served.subList(3, 3 + rest.size()), rest);
        }

        // The expected id is the first game served for the last tab, which is the game in the 1st
        // slot.
        page.findViewById(R.id.rank_game_1st_load_btn).performClick();
        assertDownloadStarts(str(games(RANK + "网游").get(0), "gameId"));
        RecyclerView list = filled(page.findViewById(R.id.rank_game_list));
        row(list, 0).findViewById(R.id.rank_game_download_btn).performClick();
        assertDownloadStarts(((GameItem) adapter(list).getItem(0)).getGameId());
    }

    /**
     * Each category entry must start GameCategoryActivity with its bigCate, in CATES order. The
     * last entry is then opened for real and each loaded row is checked against the served list.
     */
    @Test
    public void eachCategoryOpensItsGamesWithWholeStarsForTheirScores() {
        MainActivity activity = AppHost.startMain();
        bottomItem(activity, R.id.item_main_category);
        int[] entries = {R.id.category_h5, R.id.category_bt, R.id.category_single, R.id.category_online};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(GameCategoryActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(CATES[i], intent.getStringExtra("bigCate"));
        }

        // The earlier clicks were only checked as recorded intents; this one is carried through to
        // a running screen by AppHost.next.
        activity.findViewById(R.id.category_online).performClick();
        GameCategoryActivity screen = AppHost.next(activity, GameCategoryActivity.class);
        List<JsonObject> served = games(CATEGORY + "网游");
        RecyclerView list = filled(screen.findViewById(R.id.category_game_view));
        for (int i = 0; i < adapter(list).getItemCount(); i++) {
            View row = row(list, i);
            assertEquals(str(served.get(i), "gameName"), text(row, R.id.more_game_title));
            // Whole stars are the floor of the score: 4.7 gives 4 gold stars and 1 gray.
            int full = (int) Math.floor(served.get(i).get("score").getAsDouble());
            assertEquals(Arrays.asList(full, 5 - full), Arrays.asList(stars(row.findViewById(R.id.star_layout),
                    R.drawable.star), stars(row.findViewById(R.id.star_layout), R.drawable.star_gray)));
        }
    }

    /**
     * The rank list starts after the top three, so it expects rank.size() - 3 rows. The category
     * list expects every served game.
     */
    @Test
    public void rankAndCategoryListsPageToTheEndOnceEachAndThenAskNoMore() {
        MainActivity activity = AppHost.startMain();
        List<String> rank = names(games(RANK + "H5"));
        for (int visit = 0; visit < 2; visit++) {
            if (visit == 1) {
                rankPage(activity, 3); // the far 网游 tab: H5's view is destroyed and made afresh on the way back
            }
            // On the second visit, filled waits again, this time for the rebuilt view to get its
            // first rows.
            RecyclerView rankList = filled(rankPage(activity, 0).findViewById(R.id.rank_game_list));
            ViewPager pager = activity.findViewById(R.id.rank_view_pager);
            // The pager adapter's fragment for tab 0 is passed to pageToEnd along with its list.
            BrowseScreensTest.pageToEnd(rankList, ((RankViewPagerAdapter) pager.getAdapter()).getItem(0), rank.size() - 3);
            assertEquals(rank.subList(3, rank.size()), shownNames(rankList));
        }

        bottomItem(activity, R.id.item_main_category);
        activity.findViewById(R.id.category_bt).performClick();
        GameCategoryActivity screen = AppHost.next(activity, GameCategoryActivity.class);
        List<String> category = names(games(CATEGORY + "BT"));
        RecyclerView categoryList = filled(screen.findViewById(R.id.category_game_view));
        BrowseScreensTest.pageToEnd(categoryList, screen, category.size());
        assertEquals(category, shownNames(categoryList));
    }

    private static void assertDownloadStarts(String gameId) {
        // The wait needs a newer dialog with the download title, then RealmHelper must report the
        // game as owned. The dialog is dismissed afterward so it does not linger into later steps.
        Dialog before = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && "开始下载".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        AppHost.waitFor(() -> RealmHelper.gameOwnExists(gameId));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Shows the rank tab, selects its tab-th tab and returns that tab's page. */
    static View rankPage(MainActivity activity, int tab) {
        // The rank tab is selected first, so its TabLayout and pager are showing before a tab is
        // picked.
        bottomItem(activity, R.id.item_main_rank);
        ((TabLayout) activity.findViewById(R.id.rank_tab_layout)).getTabAt(tab).select();
        ViewPager pager = activity.findViewById(R.id.rank_view_pager);
        // The pager's scroll is ended so the selected page is current before its fragment's view
        // is read.
        AppHost.endScroll(pager);
        return ((RankViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static void bottomItem(MainActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navi_main)).setSelectedItemId(item);
        // Idles so the fragment switch has run before the caller looks up views on the new tab.
        AppHost.idle();
    }

    /** The list, once the server's first rows are in it. */
    static RecyclerView filled(View list) {
        // Waits only for at least one row; later pages are not awaited.
        AppHost.waitFor(() -> adapter(list).getItemCount() > 0);
        return (RecyclerView) list;
    }

    /** The row at position, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        // A view holder exists only for a position that is laid out, so the row is scrolled to
        // before it is looked up.
        list.scrollToPosition(position);
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Binds the view of the row at position to the item at another, as when the view is recycled. */
    @SuppressWarnings("unchecked")
    static void bindAgain(RecyclerView list, int position, int item) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter())
                .onBindViewHolder(list.findViewHolderForAdapterPosition(position), item);
    }

    static String text(View root, int id) {
        // The id must name a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** How many of the layout's images show the drawable. */
    static int stars(View layout, int drawable) {
        int count = 0;
        // Every child must be an ImageView. getCreatedFromResId gives the resource a drawable was
        // loaded from, so with 3 gold stars and 2 gray ones, stars(layout, R.drawable.star) is 3.
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            ImageView star = (ImageView) ((ViewGroup) layout).getChildAt(i);
            count += shadowOf(star.getDrawable()).getCreatedFromResId() == drawable ? 1 : 0;
        }
        return count;
    }

    /**
     * The response's "games" array as objects, in server order.
     */
    static List<JsonObject> games(String url) {
        List<JsonObject> games = new ArrayList<>();
        for (JsonElement game : AppHost.get(url).getAsJsonArray("games")) {
            games.add(game.getAsJsonObject());
        }
        return games;
    }

    private static List<String> names(List<JsonObject> games) {
        List<String> names = new ArrayList<>();
        games.forEach(game -> names.add(str(game, "gameName")));
        return names;
    }

    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Covers every row the adapter holds, including pages loaded after the first.
        adapter(list).getData().forEach(item -> names.add(((GameItem) item).getGameName()));
        return names;
    }
}
