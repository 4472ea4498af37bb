package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class AppointTest {

    @Test
    public void appointRowOpensItsDetailAndBothButtonsOpenTheAppointDialog() {
        MainActivity activity = AppHost.startMain();
        RecyclerView appoint = activity.findViewById(R.id.home_list_booking_play);
        AppHost.waitFor(() -> HomeFragmentTest.adapter(appoint).getData().size() > 0);
        AppHost.idle();
        View row = appoint.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.appoint_dialog_txt_btn).performClick();
        assertAppointDialogClosesWithItsButton();

        row.performClick();
        AppointDetailActivity detail = AppHost.next(activity, AppointDetailActivity.class);
        String gameId = ((GameItem) HomeFragmentTest.adapter(appoint).getItem(0)).getGameId();
        assertEquals(gameId, detail.getIntent().getStringExtra("gameId"));
        JsonObject game = AppHost.get(Browse.PLATFORM + "gamedetail?gameId=" + gameId).getAsJsonObject("gameDetail");
        TextView name = detail.findViewById(R.id.appoint_game_name);
        AppHost.waitFor(() -> game.get("gameName").getAsString().equals(name.getText().toString()));
        assertEquals(Arrays.asList(game.get("gameType").getAsString(), game.get("description").getAsString()),
                Arrays.asList(((TextView) detail.findViewById(R.id.appoint_game_type)).getText().toString(),
                        ((TextView) detail.findViewById(R.id.appoint_game_description)).getText().toString()));
        View stars = detail.findViewById(R.id.small_star_img_layout);
        int started = (int) Math.ceil(game.get("score").getAsDouble()); // a star for each point begun
        assertEquals(started, Browse.stars(stars, R.drawable.star));
        assertEquals(started, ((LinearLayout) stars).getChildCount());
        List<String> shots = new ArrayList<>();
        for (JsonElement shot : game.getAsJsonArray("screenShots")) {
            shots.add(shot.getAsString());
        }
        assertEquals(shots, HomeFragmentTest.adapter(detail.findViewById(R.id.game_appoint_img_recycle)).getData());

        detail.findViewById(R.id.appoint_game_btn).performClick();
        assertAppointDialogClosesWithItsButton();
    }

    private static void assertAppointDialogClosesWithItsButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppointGameDialog && dialog.isShowing());
        dialog.findViewById(R.id.close_dialog_btn1).performClick();
        assertFalse(dialog.isShowing());
    }
}
