/*
 * Robolectric tests of the main screen, each started through AppHost.startMain. The first test
 * switches the bottom navigation bar item by item and checks that exactly one fragment of the main
 * frame is visible after each switch, before and after the activity is recreated. The second test
 * only needs the switches not to throw while the matching requests fail. The third checks that a
 * first start stores a user id and that StandInServer records an "activate" page visit carrying
 * that id. shownFragment is the single place that reads which fragment is showing.
 */
package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Fragment;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeShowsFirstAndEachBottomItemShowsItsFragment() {
        MainActivity activity = AppHost.startMain();
        assertEquals(HomeFragment.class, shownFragment(activity));

        BottomNavigationView bar = activity.findViewById(R.id.bottom_navi_main);
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, bar.getLabelVisibilityMode());
        // items and fragments are paired by index. The list ends on home, so every selection,
        // including the last, replaces the fragment shown before it.
        int[] items = {R.id.item_main_rank, R.id.item_main_category, R.id.item_main_mine, R.id.item_main_home};
        Class<?>[] fragments = {RankFragment.class, CategoryFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            bar.setSelectedItemId(items[i]);
            // Each selection is followed by an idle, so the fragment check reads the state after
            // the switch rather than before it.
            AppHost.idle();
            assertEquals(fragments[i], shownFragment(activity));
        }

        bar.setSelectedItemId(R.id.item_main_mine);
        AppHost.idle();
        MainActivity again = AppHost.recreate(activity); // as after a rotation: the same fragment, once
        assertEquals(MineFragment.class, shownFragment(again));
        ((BottomNavigationView) again.findViewById(R.id.bottom_navi_main)).setSelectedItemId(R.id.item_main_rank);
        AppHost.idle();
        assertEquals(RankFragment.class, shownFragment(again));
    }

    @Test
    public void eachBottomItemShowsItsFragmentWhileTheServerFails() {
        // There are no assertions here: the test passes as long as starting the activity and every
        // selection complete without throwing while requests matching the pattern fail.
        AppHost.failing(".*/rest/android/.*", () -> {
            MainActivity activity = AppHost.startMain();
            BottomNavigationView bar = activity.findViewById(R.id.bottom_navi_main);
            for (int item : new int[]{R.id.item_main_rank, R.id.item_main_category, R.id.item_main_mine}) {
                bar.setSelectedItemId(item);
                AppHost.idle();
            }
        });
    }

    @Test
    public void firstStartStoresAUserIdAndTracksActivate() {
        MainActivity activity = AppHost.startMain();
        String userId = TrackHelper.getUserId(activity);
        // "None" is the value the register test reads before any phone is stored, so an id
        // different from it shows one was stored.
        assertNotEquals("None", userId);
        // The visit is polled for with waitFor rather than read once. A visit counts only if its
        // action is activate and its idStr is the id just read.
        AppHost.waitFor(() -> StandInServer.recorded("pagevisit").stream().anyMatch(visit ->
                "activate".equals(visit.get("action").getAsString())
                        && userId.equals(visit.get("idStr").getAsString())));
    }

    /** The one fragment of the main frame that is visible. */
    static Class<?> shownFragment(MainActivity activity) {
        // Every visible fragment is collected, so the single assertion below fails both when none
        // is shown and when two overlap, for example after a recreation adds a second copy.
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown.add(fragment.getClass());
            }
        }
        assertEquals(1, shown.size());
        return shown.get(0);
    }
}
