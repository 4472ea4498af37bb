package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    static final String CATEGORY = "http://platform-api.example/rest/android/gamecategory?gameLens=100&pageNum=1&bigCate=";

    @Test
    public void eachCategoryOpensItsGamesWithWholeStarsForTheirScores() {
        MainActivity activity = AppHost.startMain();
        Browse.bottomItem(activity, R.id.item_main_category);
        int[] entries = {R.id.category_h5, R.id.category_bt, R.id.category_single, R.id.category_online};
        String[] cates = {"H5", "BT", "单机", "网游"};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(GameCategoryActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(cates[i], intent.getStringExtra("bigCate"));
        }

        activity.findViewById(R.id.category_online).performClick();
        GameCategoryActivity screen = AppHost.next(activity, GameCategoryActivity.class);
        List<JsonObject> served = Browse.games(CATEGORY + "网游");
        RecyclerView list = screen.findViewById(R.id.category_game_view);
        AppHost.waitFor(() -> HomeFragmentTest.adapter(list).getData().size() > 0);
        AppHost.idle();
        int rows = 0;
        for (RecyclerView.ViewHolder holder; (holder = list.findViewHolderForAdapterPosition(rows)) != null; rows++) {
            JsonObject game = served.get(rows);
            View row = holder.itemView;
            assertEquals(game.get("gameName").getAsString(),
                    ((TextView) row.findViewById(R.id.more_game_title)).getText().toString());
            int full = (int) Math.floor(game.get("score").getAsDouble());
            assertEquals(game.get("score").getAsString(), Arrays.asList(full, 5 - full), Arrays.asList(
                    Browse.stars(row.findViewById(R.id.star_layout), R.drawable.star),
                    Browse.stars(row.findViewById(R.id.star_layout), R.drawable.star_gray)));
        }
        assertTrue(rows >= 3);
    }
}
