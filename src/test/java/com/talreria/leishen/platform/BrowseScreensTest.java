package com.talreria.leishen.platform;

import static com.talreria.leishen.platform.HomeFragmentTest.adapter;
import static com.talreria.leishen.platform.ListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {
    /**
     * Tests add the query to this base. A length of 1000 in the query fetches a whole list in one
     * answer, which gives the row count that pageToEnd works toward.
     */
    private static final String API = "http://platform.example/rest/android/";

    @Test
    public void newServerTabsListTheirDayWindowsToTheEndAndARowOpensItsGame() {
        NewServerActivity activity = open(R.id.home_entrance_new_server_layout, NewServerActivity.class);
        // These are sDay/eDay pairs for each tab index. Shown days must fall in [start, end) days
        // from today; for example, tab 2's {"-3","0"} accepts days one to three days before today.
        String[][] windows = {{"0", "1"}, {"1", "2"}, {"-3", "0"}, {"1", "4"}};
        RecyclerView list = null;
        for (int i : new int[]{0, 1, 2, 3, 0, 3}) { // the last two come back after a far tab destroyed their view
            Fragment page = selectTab(activity, R.id.new_server_tab_layout, R.id.new_server_view_pager, i);
            list = page.getView().findViewById(R.id.new_server_child_list_view);
            JsonArray served = AppHost.get(API + "newserver?gameLens=1000&pageNum=1&sDay=" + windows[i][0]
                    + "&eDay=" + windows[i][1]).getAsJsonArray("newServer");
            pageToEnd(list, page, served.size());
            assertEquals("tab " + i, strings(served, s -> s.get("gameId").getAsString() + " " + s.get("serverName").getAsString()),
                    shown(list, (NewServerItem s) -> s.getGameId() + " " + s.getServerName()));
            // The first ten characters of onlineTime must be a yyyy-MM-dd date, because that is
            // what LocalDate.parse accepts.
            for (String day : shown(list, (NewServerItem s) -> s.getOnlineTime().substring(0, 10))) {
                long offset = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(day));
                assertTrue("tab " + i + ": " + day, offset >= Integer.parseInt(windows[i][0])
                        && offset < Integer.parseInt(windows[i][1]));
            }
        }
        // The expected id and name are read from the adapter before the click, so they come from
        // the data the row was bound to.
        NewServerItem row = (NewServerItem) adapter(list).getItem(1);
        row(list, 1).performClick();
        assertOpensGame(activity, row.getGameId(), row.getGameName());
    }

    @Test
    public void giftAndEventTabsListTheServersGiftsAndEvents() {
        GiftEventActivity activity = open(R.id.home_entrance_gift_event_layout, GiftEventActivity.class);
        // These are parallel arrays indexed by tab. For tab i, served.get(1)'s field fields[i][j]
        // must equal the text of view views[i][j] in the second row.
        String[] paths = {"gift?giftLens=5&pageNum=1", "event?eventLens=5&pageNum=1"};
        String[] keys = {"gifts", "events"};
        String[][] fields = {{"giftName", "content"}, {"eventTitle", "startDate", "endDate"}};
        int[][] views = {{R.id.item_gift_name, R.id.item_gift_content},
                {R.id.item_event_title, R.id.item_event_start_date, R.id.item_event_end_date}};
        for (int i = 0; i < paths.length; i++) {
            Fragment page = selectTab(activity, R.id.gift_event_tab_layout, R.id.gift_event_view_pager, i);
            RecyclerView list = page.getView().findViewById(R.id.gift_event_child_list_view);
            JsonArray served = AppHost.get(API + paths[i]).getAsJsonArray(keys[i]);
            // The query asks for five items, so the first page alone must bring the adapter to the
            // served count.
            AppHost.waitFor(() -> list.getAdapter().getItemCount() == served.size());
            View row = row(list, 1);
            for (int j = 0; j < fields[i].length; j++) {
                assertEquals(fields[i][j], served.get(1).getAsJsonObject().get(fields[i][j]).getAsString(),
                        ListsTest.text(row, views[i][j]));
            }
        }
    }

    @Test
    public void articleTabsListTheirOwnTypeToTheEndAndAnArticleShowsItsHtml() {
        ArticlesActivity activity = open(R.id.home_entrance_articles_layout, ArticlesActivity.class);
        String[] types = {"strategy", "news"};
        RecyclerView list = null;
        for (int i = 0; i < types.length; i++) {
            Fragment page = selectTab(activity, R.id.articles_tablayout, R.id.articles_view_pager, i);
            list = page.getView().findViewById(R.id.article_child_list_view);
            JsonArray served = AppHost.get(API + "articles?artLens=1000&pageNum=1&specifyStr=None&artType=" + types[i])
                    .getAsJsonArray("articles");
            pageToEnd(list, page, served.size());
            assertEquals(types[i], strings(served, a -> a.get("articleTitle").getAsString()),
                    shown(list, ArticleItem::getArticleTitle));
        }
        // After the loop, list is the last tab's list, the news articles.
        String articleId = ((ArticleItem) adapter(list).getItem(0)).getArticleId();
        row(list, 0).performClick();
        ArticleDetailActivity detail = AppHost.next(activity, ArticleDetailActivity.class);
        String html = AppHost.get(API + "articledetail?articleId=" + articleId)
                .getAsJsonObject("articleDetail").get("articleContent").getAsString();
        WebView web = detail.findViewById(R.id.article_detail_webview);
        // The HTML arrives with the server's answer after the screen opens, so the test waits
        // until the WebView has been given data.
        AppHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void searchShowsHotNamesAndTheHotListToTheEndAndTheKeywordsGames() {
        SearchActivity activity = open(R.id.home_action_bar_search, SearchActivity.class);
        JsonArray hot = AppHost.get(API + "search?gameLens=1000&pageNum=1").getAsJsonArray("games");
        int[] names = {R.id.search_game_name1, R.id.search_game_name2, R.id.search_game_name3,
                R.id.search_game_name4, R.id.search_game_name5, R.id.search_game_name6};
        // The sixth name view is taken as the last to be filled, so once it has text all six are
        // compared.
        AppHost.waitFor(() -> ((TextView) activity.findViewById(names[5])).length() > 0);
        for (int i = 0; i < names.length; i++) {
            assertEquals(name(hot.get(i)), ((TextView) activity.findViewById(names[i])).getText().toString());
        }
        // Clicking the third name must open that same game, which is hot index 2.
        activity.findViewById(names[2]).performClick();
        assertOpensGame(activity, hot.get(2).getAsJsonObject().get("gameId").getAsString(), name(hot.get(2)));

        RecyclerView hotList = activity.findViewById(R.id.all_search_recycleview);
        // The SearchActivity itself is the owner here, because pagesAskedFor reads pageNum from
        // whatever object it is given.
        pageToEnd(hotList, activity, hot.size());
        assertEquals(strings(hot, BrowseScreensTest::name), shown(hotList, GameItem::getGameName));

        RecyclerView results = search(activity, "传奇");
        GameItem first = (GameItem) adapter(results).getItem(0);
        row(results, 0).performClick();
        assertOpensGame(activity, first.getGameId(), first.getGameName());

        ((SearchView) activity.findViewById(R.id.searchbar_view)).setQuery("传奇", true);
        // Submitting the query, with a second argument of true, must show a toast that echoes the
        // text.
        assertEquals("您输入的内容: 传奇", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keywordResultsListNameMatchesThenKeywordMatchesAndReplaceEarlierResults() {
        SearchActivity activity = open(R.id.home_action_bar_search, SearchActivity.class);
        // a name match only, keyword matches only, both, nothing
        for (String keyword : new String[]{"龙城", "即点即玩", "修仙", "没有这个游戏"}) {
            // All the checks happen inside search. Because the whole list must equal the new
            // answer, rows left over from the previous keyword fail the test, and the last keyword
            // expects a visible, empty list.
            search(activity, keyword);
        }
    }

    @Test
    public void customMadeListsTheServersGames() {
        CustomMadeActivity activity = open(R.id.home_entrance_custom_made, CustomMadeActivity.class);
        List<String> served = strings(AppHost.get("https://games-api.example/rest/android/newgame?gameLens=6&pageNum=1")
                .getAsJsonArray("games"), BrowseScreensTest::name);
        RecyclerView list = activity.findViewById(R.id.custom_made_list_view);
        // A length of 6 in the query means one answer fills the screen, so the test waits for
        // exactly the served count.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == served.size());
        assertEquals(served, shown(list, GameItem::getGameName));
    }

    @Test
    public void screensOpenWithoutTheirDataWhileTheServerFails() {
        MainActivity main = AppHost.startMain();
        RecyclerView mustPlay = ListsTest.filled(main.findViewById(R.id.home_list_must_play));
        RecyclerView appoint = ListsTest.filled(main.findViewById(R.id.home_list_booking_play));
        main.findViewById(R.id.home_entrance_articles_layout).performClick();
        ArticlesActivity articles = AppHost.next(main, ArticlesActivity.class);
        RecyclerView articleList = ListsTest.filled(articles.findViewById(R.id.article_child_list_view));
        int[] entrances = {R.id.home_entrance_new_server_layout, R.id.home_entrance_gift_event_layout,
                R.id.home_entrance_custom_made, R.id.home_entrance_causal_layout, R.id.home_action_bar_search};
        // entrances[i] opens screens.get(i). The opened list then holds article detail at 0, game
        // detail at 1, appoint detail at 2 and these five at 3 to 7, so 5 is CustomMadeActivity
        // and 7 is SearchActivity.
        List<Class<? extends Activity>> screens = List.of(NewServerActivity.class, GiftEventActivity.class,
                CustomMadeActivity.class, GameCategoryActivity.class, SearchActivity.class);
        List<Activity> opened = new ArrayList<>();
        // The lists were filled before the failure starts, so their rows exist to click while
        // every REST path answers 500.
        AppHost.failing(".*/rest/android/.*", () -> {
            row(articleList, 0).performClick();
            opened.add(AppHost.next(articles, ArticleDetailActivity.class));
            row(mustPlay, 0).performClick();
            opened.add(AppHost.next(main, GameDetailActivity.class));
            row(appoint, 0).performClick();
            opened.add(AppHost.next(main, AppointDetailActivity.class));
            for (int i = 0; i < entrances.length; i++) {
                main.findViewById(entrances[i]).performClick();
                opened.add(AppHost.next(main, screens.get(i)));
            }
            // This is the last one opened, the SearchActivity, so a search is sent while the
            // server is failing.
            opened.get(opened.size() - 1).findViewById(R.id.search_btn).performClick();
        });
        // With its detail request failing, the game detail screen keeps an empty name.
        assertEquals("", ((TextView) opened.get(1).findViewById(R.id.game_detail_game_name)).getText().toString());
        assertEquals(0, adapter(opened.get(5).findViewById(R.id.custom_made_list_view)).getItemCount());
        assertEquals(0, adapter(opened.get(7).findViewById(R.id.result_list_view)).getItemCount());
    }

    private static <T extends Activity> T open(int homeEntrance, Class<T> screen) {
        MainActivity main = AppHost.startMain();
        main.findViewById(homeEntrance).performClick();
        return AppHost.next(main, screen);
    }

    private static Fragment selectTab(Activity activity, int tabLayout, int viewPager, int index) {
        ((TabLayout) activity.findViewById(tabLayout)).getTabAt(index).select();
        ViewPager pager = activity.findViewById(viewPager);
        // Robolectric draws no frames, so without endScroll the pager would still be mid-scroll
        // and getCurrentItem could differ from the selected tab.
        AppHost.endScroll(pager);
        assertEquals(index, pager.getCurrentItem());
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Waits for the server's matches by name, then by keyword. */
    private static RecyclerView search(SearchActivity activity, String keyword) {
        ((SearchView) activity.findViewById(R.id.searchbar_view)).setQuery(keyword, false);
        activity.findViewById(R.id.search_btn).performClick();
        JsonObject answer = AppHost.get(API + "keywordsearch?keyword=" + keyword);
        List<String> expected = strings(answer.getAsJsonArray("fromName"), BrowseScreensTest::name);
        expected.addAll(strings(answer.getAsJsonArray("fromKeyword"), BrowseScreensTest::name));
        RecyclerView results = activity.findViewById(R.id.result_list_view);
        // The wait ends only when the results are visible and equal the name matches followed by
        // the keyword matches, in that order.
        AppHost.waitFor(() -> results.getVisibility() == View.VISIBLE
                && expected.equals(shown(results, GameItem::getGameName)));
        // LinkedHashSet drops repeats and keeps their order, so the lists are equal only when no
        // game appears twice, whether inside one array or across both.
        assertEquals(keyword + ": each game once", new ArrayList<>(new LinkedHashSet<>(expected)), expected);
        return results;
    }

    /**
     * Shows the last row until all rows came, the first time with the server failing, which keeps
     * the rows and asks for that page again; showing it again after the end asks for no page (pageNum).
     */
    static void pageToEnd(RecyclerView list, Object owner, int rows) {
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The pause lets any request still in flight finish, so loaded and pages are stable before
        // they are read.
        AppHost.pause(700);
        int loaded = list.getAdapter().getItemCount();
        int pages = pagesAskedFor(owner);
        // Showing the last row while the server fails must leave both the row count and pageNum
        // unchanged, so the failed page is not counted and is asked for again later.
        AppHost.failing(".*/rest/android/.*", () -> {
            list.scrollToPosition(loaded - 1);
            list.getAdapter().notifyItemChanged(loaded - 1);
        });
        assertEquals(loaded, list.getAdapter().getItemCount());
        assertEquals("pages asked for after a failed one", pages, pagesAskedFor(owner));
        // Each pass waits for the count to grow. If the server stops sending rows before rows is
        // reached, waitFor fails after 15 seconds.
        while (list.getAdapter().getItemCount() < rows) {
            int shown = list.getAdapter().getItemCount();
            list.scrollToPosition(shown - 1);
            list.getAdapter().notifyItemChanged(shown - 1);
            AppHost.waitFor(() -> list.getAdapter().getItemCount() > shown);
        }
        list.scrollToPosition(rows - 1);
        list.getAdapter().notifyItemChanged(rows - 1);
        AppHost.pause(700);
        list.setItemViewCacheSize(0); // rows scrolled away are bound again when they come back
        int asked = pagesAskedFor(owner);
        // For example, with rows = 25 this shows positions 0, 12 and 24. Binding them again must
        // not change pageNum.
        for (int position : new int[]{0, rows / 2, rows - 1}) {
            list.scrollToPosition(position);
            AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        }
        AppHost.pause(500);
        assertEquals("pages asked for after the end", asked, pagesAskedFor(owner));
    }

    private static int pagesAskedFor(Object owner) {
        try {
            // getDeclaredField looks only at the owner's own class, not its superclasses. A
            // missing field fails the test as an AssertionError.
            Field pageNum = owner.getClass().getDeclaredField("pageNum");
            pageNum.setAccessible(true);
            return pageNum.getInt(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void assertOpensGame(Activity from, String gameId, String gameName) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen the activity asked to start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(gameId, intent.getStringExtra("gameId"));
        assertEquals(gameName, intent.getStringExtra("gameName"));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<String> shown(RecyclerView list, Function<T, String> key) {
        List<String> out = new ArrayList<>();
        for (Object item : adapter(list).getData()) {
            out.add(key.apply((T) item));
        }
        return out;
    }

    private static List<String> strings(JsonArray items, Function<JsonObject, String> key) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            out.add(key.apply(items.get(i).getAsJsonObject()));
        }
        return out;
    }

    /**
     * The parameter is an Object, so the same method fits both Function<JsonObject, String> and
     * the JsonElement that hot.get returns.
     */
    private static String name(Object game) {
        return ((JsonObject) game).get("gameName").getAsString();
    }
}
