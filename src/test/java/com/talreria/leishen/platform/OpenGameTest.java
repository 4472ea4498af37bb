package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OpenGameTest {

    @Test
    public void homeRowBannerAndRankTopThreeAreTrackedAndOpenTheirGame() {
        MainActivity activity = AppHost.startMain();
        RecyclerView mustPlay = activity.findViewById(R.id.home_list_must_play);
        AppHost.waitFor(() -> HomeFragmentTest.adapter(mustPlay).getData().size() > 0);
        AppHost.idle();
        GameItem row = (GameItem) HomeFragmentTest.adapter(mustPlay).getItem(0);
        assertOpensGame(activity, mustPlay.findViewHolderForAdapterPosition(0).itemView,
                row.getGameId(), row.getGameName());

        Banner banner = activity.findViewById(R.id.home_banner);
        AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        JsonObject first = Browse.games("http://games.example/rest/android/banner").get(0);
        assertOpensGame(activity, banner.getChildAt(0), first.get("gameId").getAsString(),
                first.get("gameName").getAsString());

        View rank = Browse.rankPage(activity, 0);
        JsonObject third = Browse.games(Browse.PLATFORM + "rank?gameLens=100&pageNum=1&bigCate=H5").get(2);
        AppHost.waitFor(() -> third.get("gameName").getAsString().equals(
                ((TextView) rank.findViewById(R.id.rank_child_3rd_title)).getText().toString()));
        assertOpensGame(activity, rank.findViewById(R.id.rank_child_3rd_logo), third.get("gameId").getAsString(),
                third.get("gameName").getAsString());
    }

    /** Clicking view opens GameDetailActivity for the game, and the click reaches the server's tracking. */
    static void assertOpensGame(Activity from, View view, String gameId, String gameName) {
        long before = clicks(gameId);
        view.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(gameId, intent.getStringExtra("gameId"));
        assertEquals(gameName, intent.getStringExtra("gameName"));
        AppHost.waitFor(() -> clicks(gameId) > before);
    }

    private static long clicks(String gameId) {
        return StandInServer.recorded("pagevisit").stream()
                .filter(visit -> "OnItemClick".equals(visit.get("action").getAsString())
                        && gameId.equals(visit.get("idStr").getAsString()))
                .count();
    }
}
