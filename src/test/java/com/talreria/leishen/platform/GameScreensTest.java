/*
 * Drives the main screen through game lists, the banner, the rank page and the detail, photo and
 * appoint screens. Each screen must show what the server returns for the same request, and each
 * click must open the next screen with the right extras. Expected values are fetched with
 * AppHost.get or ListsTest.games from the URL the screen itself loads, so the checks hold whatever
 * data the server holds. assertOpensGame pairs every game click with a count of recorded
 * "pagevisit" requests, so a click passes only if it both starts GameDetailActivity and is
 * tracked.
 */
package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talreria.leishen.platform.HomeFragmentTest.adapter;
import static com.talreria.leishen.platform.ListsTest.filled;
import static com.talreria.leishen.platform.ListsTest.games;
import static com.talreria.leishen.platform.ListsTest.rankPage;
import static com.talreria.leishen.platform.ListsTest.row;
import static com.talreria.leishen.platform.ListsTest.stars;
import static com.talreria.leishen.platform.ListsTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    /**
     * Base URL for the gamedetail and guess lookups that the detail test compares against.
     */
    private static final String GAMES = "https://games.example/rest/android/";

    /**
     * Three entry points into the same detail screen: the first must-play row, the banner's first
     * page, and the third-place logo on the H5 rank page.
     */
    @Test
    public void homeRowBannerAndRankTopThreeAreTrackedAndOpenTheirGame() {
        MainActivity activity = AppHost.startMain();
        RecyclerView mustPlay = filled(activity.findViewById(R.id.home_list_must_play));
        assertOpensGame(activity, row(mustPlay, 0), item(mustPlay, 0).getGameId(),
                item(mustPlay, 0).getGameName());

        Banner banner = activity.findViewById(R.id.home_banner);
        // The banner has no child pages to click until it is shown, so the test waits for it
        // before calling getChildAt(0).
        AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        JsonObject first = games("http://games.example/rest/android/banner").get(0);
        assertOpensGame(activity, banner.getChildAt(0), str(first, "gameId"), str(first, "gameName"));

        View rank = rankPage(activity, 0);
        // Index 2 is the third-ranked game, which the rank_child_3rd views show.
        JsonObject third = games(ListsTest.RANK + "H5").get(2);
        // Waits for the title to match, so the logo clicked below is already bound to this game
        // and not to an earlier or empty state.
        AppHost.waitFor(() -> str(third, "gameName").equals(text(rank, R.id.rank_child_3rd_title)));
        assertOpensGame(activity, rank.findViewById(R.id.rank_child_3rd_logo), str(third, "gameId"),
                str(third, "gameName"));
    }

    @Test
    public void detailShowsTheServersGameAndOpensItsScreens() {
        MainActivity activity = AppHost.startMain();
        RecyclerView mustPlay = filled(activity.findViewById(R.id.home_list_must_play));
        int pick = 0;
        // For example, a score of 3.6 gives 3.6 % 1 = 0.6 and stops the loop, while 4.2 gives 0.2
        // and moves on to the next row.
        while (Float.parseFloat(item(mustPlay, pick).getScore()) % 1 < 0.5f) {
            pick++; // a score that rounding would raise tells whole stars from rounded ones
        }
        row(mustPlay, pick).performClick();
        GameDetailActivity detail = AppHost.next(activity, GameDetailActivity.class);
        View screen = detail.findViewById(android.R.id.content);
        // The detail is fetched again, keyed by the clicked row's id, so the expected values are
        // the ones the screen loaded.
        JsonObject game = AppHost.get(GAMES + "gamedetail?gameId=" + item(mustPlay, pick).getGameId())
                .getAsJsonObject("gameDetail");
        AppHost.waitFor(() -> str(game, "gameName").equals(text(screen, R.id.game_detail_game_name)));
        // The toolbar title and four text views are compared as one list, so a failure shows all
        // five values at once.
        assertEquals(Arrays.asList(str(game, "gameName"), str(game, "gameType"), str(game, "pkgSize"),
                        str(game, "description"), str(game, "score")),
                Arrays.asList(((Toolbar) detail.findViewById(R.id.game_detail_toolbar)).getTitle().toString(),
                        text(screen, R.id.game_detail_game_type),
                        text(screen, R.id.game_detail_game_pkg_size),
                        text(screen, R.id.game_detail_description_txt),
                        text(screen, R.id.game_detail_score_txt)));
        // Whole stars are the floor of the score: 3.6 gives 3 gold and 2 gray in both the big and
        // the small star rows.
        int full = (int) Math.floor(game.get("score").getAsDouble());
        View big = detail.findViewById(R.id.star_img_layout);
        View small = detail.findViewById(R.id.small_star_img_layout);
        assertEquals(Arrays.asList(full, 5 - full, full, 5 - full), Arrays.asList(
                stars(big, R.drawable.star_big), stars(big, R.drawable.star_big_gray),
                stars(small, R.drawable.star), stars(small, R.drawable.star_gray)));
        // bars is ordered one to five, and scoreList entry i must equal the progress of bar i.
        int[] bars = {R.id.progressBar_one, R.id.progressBar_two, R.id.progressBar_three, R.id.progressBar_four,
                R.id.progressBar_five};
        for (int i = 0; i < bars.length; i++) {
            assertEquals(game.getAsJsonArray("scoreList").get(i).getAsInt(),
                    ((ProgressBar) detail.findViewById(bars[i])).getProgress());
        }

        RecyclerView strip = detail.findViewById(R.id.game_detail_img_recycle);
        // Gson turns the adapter's data into a JSON tree, so it compares element by element with
        // the served screenShots array.
        assertEquals(game.get("screenShots"), new Gson().toJsonTree(adapter(strip).getData()));
        row(strip, 0).findViewById(R.id.recycle_img).performClick();
        // The first screenshot opens GamePhotoActivity with that image's URL as "imgUrl", and
        // tapping the photo must finish the screen.
        GamePhotoActivity photo = AppHost.next(detail, GamePhotoActivity.class);
        assertEquals(game.getAsJsonArray("screenShots").get(0).getAsString(), photo.getIntent().getStringExtra("imgUrl"));
        photo.findViewById(R.id.photo_view_acti_photo_view).performClick();
        assertTrue(photo.isFinishing());

        // gameLens=8 asks for eight games, one for each guess slot on the detail screen.
        List<JsonObject> guess = games(GAMES + "guess?gameLens=8&pageNum=1");
        // Slot 8 is the last to be checked, so its title matching means the whole guess block is
        // bound.
        AppHost.waitFor(() -> str(guess.get(7), "gameName").equals(text(screen, R.id.search_game_title8)));
        // Slot views are found by name, e.g. search_game_logo3 and search_game_title3 for slot 3,
        // and slot n pairs with guess entry n - 1. Both the logo and the title must open the game.
        for (int slot = 1; slot <= 8; slot++) {
            for (String view : new String[]{"search_game_logo", "search_game_title"}) {
                int id = detail.getResources().getIdentifier(view + slot, "id", detail.getPackageName());
                assertOpensGame(detail, detail.findViewById(id), str(guess.get(slot - 1), "gameId"),
                        str(guess.get(slot - 1), "gameName"));
            }
        }

        Toolbar toolbar = detail.findViewById(R.id.game_detail_toolbar);
        // performIdentifierAction fires the menu item as if it were tapped, without opening the
        // overflow menu.
        toolbar.getMenu().performIdentifierAction(R.id.menu_toolbar_action_share, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareLinkDialog && ShadowDialog.getLatestDialog().isShowing());
        toolbar.getMenu().performIdentifierAction(R.id.menu_toolbar_action_download, 0);
        assertEquals(DownloadManageActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The appoint row's button and the appoint detail's button must each open AppointGameDialog.
     * The detail must also show the platform server's record for the row.
     */
    @Test
    public void appointRowOpensItsDetailAndBothButtonsOpenTheAppointDialog() {
        MainActivity activity = AppHost.startMain();
        RecyclerView appoint = filled(activity.findViewById(R.id.home_list_booking_play));
        row(appoint, 0).findViewById(R.id.appoint_dialog_txt_btn).performClick();
        assertAppointDialogClosesWithItsButton();

        row(appoint, 0).performClick();
        AppointDetailActivity detail = AppHost.next(activity, AppointDetailActivity.class);
        View screen = detail.findViewById(android.R.id.content);
        // The appoint detail is looked up on the PLATFORM host, not the GAMES host that the game
        // detail test uses.
        JsonObject game = AppHost.get(ListsTest.PLATFORM + "gamedetail?gameId=" + item(appoint, 0).getGameId())
                .getAsJsonObject("gameDetail");
        AppHost.waitFor(() -> str(game, "gameName").equals(text(screen, R.id.appoint_game_name)));
        assertEquals(Arrays.asList(str(game, "gameType"), str(game, "description")), Arrays.asList(
                text(screen, R.id.appoint_game_type), text(screen, R.id.appoint_game_description)));
        // a full star for each point begun: 3.9 shows four
        int begun = (int) Math.ceil(game.get("score").getAsDouble());
        View stars = detail.findViewById(R.id.small_star_img_layout);
        // Comparing the child count as well checks that no gray stars pad the row out to five.
        assertEquals(Arrays.asList(begun, begun),
                Arrays.asList(stars(stars, R.drawable.star), ((ViewGroup) stars).getChildCount()));
        assertEquals(game.get("screenShots"), new Gson().toJsonTree(
                adapter(detail.findViewById(R.id.game_appoint_img_recycle)).getData()));

        detail.findViewById(R.id.appoint_game_btn).performClick();
        assertAppointDialogClosesWithItsButton();
    }

    /** Clicking view opens GameDetailActivity for the game, and the click reaches the server's tracking. */
    private static void assertOpensGame(Activity from, View view, String gameId, String gameName) {
        // The count is taken before the click, so only visits this click adds can make the final
        // wait pass. A game clicked earlier in a test already has visits.
        long before = clicks(gameId);
        view.performClick();
        // getNextStartedActivity hands back the next recorded start and removes it, so each call
        // checks the intent this click started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(gameId, gameName),
                Arrays.asList(intent.getStringExtra("gameId"), intent.getStringExtra("gameName")));
        AppHost.waitFor(() -> clicks(gameId) > before);
    }

    /**
     * Counts recorded pagevisit requests whose action is "OnItemClick" and whose idStr is this
     * game id. Visits of any other action or game are left out.
     */
    private static long clicks(String gameId) {
        return StandInServer.recorded("pagevisit").stream().filter(visit ->
                "OnItemClick".equals(str(visit, "action")) && gameId.equals(str(visit, "idStr"))).count();
    }

    /**
     * The caller must have just clicked a button that opens the dialog. Clicking close_dialog_btn1
     * must then leave it no longer showing.
     */
    private static void assertAppointDialogClosesWithItsButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppointGameDialog && dialog.isShowing());
        dialog.findViewById(R.id.close_dialog_btn1).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Only for lists whose adapters hold GameItem rows; any other item type fails the cast.
     */
    private static GameItem item(RecyclerView list, int position) {
        return (GameItem) adapter(list).getItem(position);
    }

    /**
     * Also used by ListsTest. A missing key makes Gson's get return null, and the call then throws
     * a NullPointerException.
     */
    static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }
}
