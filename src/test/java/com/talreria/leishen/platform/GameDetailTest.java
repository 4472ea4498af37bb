package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
public class GameDetailTest {
    private static final String GAMES = "https://games.example/rest/android/";

    @Test
    public void detailShowsTheServersGameAndOpensItsScreens() {
        MainActivity activity = AppHost.startMain();
        RecyclerView mustPlay = activity.findViewById(R.id.home_list_must_play);
        BaseQuickAdapter<?, ?> rows = HomeFragmentTest.adapter(mustPlay);
        AppHost.waitFor(() -> rows.getData().size() > 0);
        AppHost.idle();
        int pick = 0;
        while (Float.parseFloat(((GameItem) rows.getItem(pick)).getScore()) % 1 < 0.5f) {
            pick++; // a score that rounding would raise tells whole stars from rounded ones
        }
        int row = pick;
        mustPlay.scrollToPosition(row);
        AppHost.waitFor(() -> mustPlay.findViewHolderForAdapterPosition(row) != null);
        mustPlay.findViewHolderForAdapterPosition(row).itemView.performClick();
        GameDetailActivity detail = AppHost.next(activity, GameDetailActivity.class);
        JsonObject game = AppHost.get(GAMES + "gamedetail?gameId=" + ((GameItem) rows.getItem(pick)).getGameId())
                .getAsJsonObject("gameDetail");
        TextView name = detail.findViewById(R.id.game_detail_game_name);
        AppHost.waitFor(() -> game.get("gameName").getAsString().equals(name.getText().toString()));

        assertEquals(game.get("gameName").getAsString(),
                ((Toolbar) detail.findViewById(R.id.game_detail_toolbar)).getTitle().toString());
        assertEquals(Arrays.asList(game.get("gameType").getAsString(), game.get("pkgSize").getAsString(),
                        game.get("description").getAsString(), game.get("score").getAsString()),
                Arrays.asList(text(detail, R.id.game_detail_game_type), text(detail, R.id.game_detail_game_pkg_size),
                        text(detail, R.id.game_detail_description_txt), text(detail, R.id.game_detail_score_txt)));
        int full = (int) Math.floor(game.get("score").getAsDouble());
        assertEquals(Arrays.asList(full, 5 - full, full, 5 - full), Arrays.asList(
                Browse.stars(detail.findViewById(R.id.star_img_layout), R.drawable.star_big),
                Browse.stars(detail.findViewById(R.id.star_img_layout), R.drawable.star_big_gray),
                Browse.stars(detail.findViewById(R.id.small_star_img_layout), R.drawable.star),
                Browse.stars(detail.findViewById(R.id.small_star_img_layout), R.drawable.star_gray)));
        int[] bars = {R.id.progressBar_one, R.id.progressBar_two, R.id.progressBar_three, R.id.progressBar_four,
                R.id.progressBar_five};
        for (int i = 0; i < bars.length; i++) {
            assertEquals(game.getAsJsonArray("scoreList").get(i).getAsInt(),
                    ((ProgressBar) detail.findViewById(bars[i])).getProgress());
        }

        List<String> shots = new ArrayList<>();
        for (JsonElement shot : game.getAsJsonArray("screenShots")) {
            shots.add(shot.getAsString());
        }
        RecyclerView strip = detail.findViewById(R.id.game_detail_img_recycle);
        assertEquals(shots, HomeFragmentTest.adapter(strip).getData());
        AppHost.idle();
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycle_img).performClick();
        GamePhotoActivity photo = AppHost.next(detail, GamePhotoActivity.class);
        assertEquals(shots.get(0), photo.getIntent().getStringExtra("imgUrl"));
        photo.findViewById(R.id.photo_view_acti_photo_view).performClick();
        assertTrue(photo.isFinishing());

        List<JsonObject> guess = Browse.games(GAMES + "guess?gameLens=8&pageNum=1");
        TextView lastTitle = detail.findViewById(R.id.search_game_title8);
        AppHost.waitFor(() -> guess.get(7).get("gameName").getAsString().equals(lastTitle.getText().toString()));
        for (int slot = 1; slot <= 8; slot++) {
            JsonObject slotGame = guess.get(slot - 1);
            for (String view : new String[]{"search_game_logo", "search_game_title"}) {
                int id = detail.getResources().getIdentifier(view + slot, "id", detail.getPackageName());
                OpenGameTest.assertOpensGame(detail, detail.findViewById(id), slotGame.get("gameId").getAsString(),
                        slotGame.get("gameName").getAsString());
            }
        }

        Toolbar toolbar = detail.findViewById(R.id.game_detail_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_toolbar_action_share, 0);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareLinkDialog && share.isShowing());
        share.dismiss();
        toolbar.getMenu().performIdentifierAction(R.id.menu_toolbar_action_download, 0);
        assertEquals(DownloadManageActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(GameDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
