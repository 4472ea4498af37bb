package com.talreria.leishen.platform;

import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Steps and readings the browsing tests share. */
final class Browse {
    static final String PLATFORM = "http://platform.example/rest/android/";

    private Browse() {
    }

    /** The games the stand-in serves at url (all of them when url asks for a large page). */
    static List<JsonObject> games(String url) {
        List<JsonObject> games = new ArrayList<>();
        JsonArray array = AppHost.get(url).getAsJsonArray("games");
        for (JsonElement game : array) {
            games.add(game.getAsJsonObject());
        }
        return games;
    }

    static List<String> names(List<JsonObject> games) {
        List<String> names = new ArrayList<>();
        for (JsonObject game : games) {
            names.add(game.get("gameName").getAsString());
        }
        return names;
    }

    static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : HomeFragmentTest.adapter(list).getData()) {
            names.add(((GameItem) item).getGameName());
        }
        return names;
    }

    static void bottomItem(MainActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navi_main)).setSelectedItemId(item);
        AppHost.idle();
    }

    /** Shows the rank tab, selects its tab-th tab and returns that tab's page. */
    static View rankPage(MainActivity activity, int tab) {
        bottomItem(activity, R.id.item_main_rank);
        ((TabLayout) activity.findViewById(R.id.rank_tab_layout)).getTabAt(tab).select();
        AppHost.idle();
        ViewPager pager = activity.findViewById(R.id.rank_view_pager);
        return ((RankViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** How many of the layout's images show the drawable. */
    static int stars(View layout, int drawable) {
        int count = 0;
        for (int i = 0; i < ((LinearLayout) layout).getChildCount(); i++) {
            ImageView star = (ImageView) ((LinearLayout) layout).getChildAt(i);
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == drawable) {
                count++;
            }
        }
        return count;
    }

    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
    }
}
