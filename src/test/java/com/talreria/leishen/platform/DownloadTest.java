package com.talreria.leishen.platform;

import static com.talreria.leishen.platform.ListsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Sizes are shown as whole MB by integer division, so a 1.5 MB package shows as "1MB".
     */
    private static final int MB = 1024 * 1024;

    @Test
    public void detailDownloadWritesThePackageOpensTheInstallerAndListsIt() throws IOException {
        MainActivity main = AppHost.startMain();
        GameDetailActivity detail = openFirstGame(main);
        JsonObject game = servedDetail(detail);
        String name = game.get("gameName").getAsString();
        ((Toolbar) detail.findViewById(R.id.game_detail_toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_toolbar_action_download, 0);
        // The toolbar action opens the download list, which stays open while the detail screen
        // downloads.
        DownloadManageActivity downloads = AppHost.next(detail, DownloadManageActivity.class);
        RecyclerView list = downloads.findViewById(R.id.download_manage_list);

        // While the package path answers 500, a click must open no dialog.
        AppHost.failing(".*/pkg/.*", () -> detail.findViewById(R.id.game_detail_load_btn).performClick());
        assertNull("no download starts", ShadowDialog.getLatestDialog());
        detail.findViewById(R.id.game_detail_load_btn).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns the installer.
        AppHost.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        byte[] served = fetch(game.get("pkgUrl").getAsString());
        // The package is saved under filesDir/apks as the game's name plus .apk.
        assertArrayEquals(served, Files.readAllBytes(new File(detail.getFilesDir(), "apks/" + name + ".apk").toPath()));
        Intent installer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The name is URI-encoded in the content URI; for example, a space becomes %20.
        assertEquals("content://com.talreria.leishen.platform.provider/apks/" + Uri.encode(name) + ".apk",
                installer.getData().toString());

        // The test waits until row 0's button shows the finished text, then checks the rest of
        // that row.
        View row = rowWhen(list, r -> "完成".equals(text(r, R.id.item_download_manage_btn)));
        assertEquals(name, text(row, R.id.item_download_manage_game_name));
        assertEquals(served.length / MB + "MB", text(row, R.id.item_download_manage_pkgsize));
        assertEquals(served.length / MB + "MB", text(row, R.id.item_download_manage_loaded));
        assertEquals(100, ((NumberProgressBar) row.findViewById(R.id.item_download_manage_progress_bar)).getProgress());

        // A second click on the load button is expected to show a dialog with this title.
        detail.findViewById(R.id.game_detail_load_btn).performClick();
        assertEquals("下载中", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
    }

    @Test
    public void aPartialFileShowsItsPercentAndNoFinish() throws IOException {
        MainActivity main = AppHost.startMain();
        File folder = new File(main.getFilesDir(), "apks");
        folder.mkdirs();
        // 整个's record gives a size equal to its 1 MB file. 半截's record below gives 4 MB for a 1 MB
        // file, so its progress is 1/4 = 25%.
        Files.write(new File(folder, "整个.apk").toPath(), new byte[MB]);
        RealmHelper.insertGameOwn("9998", "整个", "http://static.platform-host.example/img/logo_1001.png",
                folder.getPath(), "整个.apk", MB);
        Files.write(new File(folder, "半截.apk").toPath(), new byte[MB]);
        RealmHelper.insertGameOwn("9999", "半截", "http://static.platform-host.example/img/logo_1001.png",
                folder.getPath(), "半截.apk", 4L * MB);
        main.findViewById(R.id.home_action_bar_download).performClick();
        DownloadManageActivity downloads = AppHost.next(main, DownloadManageActivity.class);

        RecyclerView list = downloads.findViewById(R.id.download_manage_list);
        View row = rowWhen(list, r -> "完成".equals(text(r, R.id.item_download_manage_btn)));
        ListsTest.bindAgain(list, 0, 1); // the finished row's view, recycled for the partial one
        assertEquals(View.GONE, row.findViewById(R.id.item_download_manage_game_type).getVisibility());
        // These are the partial file's numbers: 1 MB written against 4 MB recorded.
        assertEquals("1MB", text(row, R.id.item_download_manage_loaded));
        assertEquals("4MB", text(row, R.id.item_download_manage_pkgsize));
        assertEquals(25, ((NumberProgressBar) row.findViewById(R.id.item_download_manage_progress_bar)).getProgress());
        assertNotEquals("完成", text(row, R.id.item_download_manage_btn));
    }

    /** Home → first must-play row → its GameDetailActivity, filled from the stand-in. */
    static GameDetailActivity openFirstGame(MainActivity main) {
        RecyclerView mustPlay = main.findViewById(R.id.home_list_must_play);
        // The test needs both conditions: items in the adapter, and row 0 laid out with a holder
        // whose view can be clicked.
        AppHost.waitFor(() -> mustPlay.getAdapter().getItemCount() > 0
                && mustPlay.findViewHolderForAdapterPosition(0) != null);
        mustPlay.findViewHolderForAdapterPosition(0).itemView.performClick();
        GameDetailActivity detail = AppHost.next(main, GameDetailActivity.class);
        String name = servedDetail(detail).get("gameName").getAsString();
        TextView shown = detail.findViewById(R.id.game_detail_game_name);
        AppHost.waitFor(() -> name.equals(shown.getText().toString()));
        return detail;
    }

    static JsonObject servedDetail(GameDetailActivity detail) {
        // The gameId comes from the intent that started the detail screen, so the answer is for
        // the game that was clicked.
        return AppHost.get("http://games.example/rest/android/gamedetail?gameId="
                + detail.getIntent().getStringExtra("gameId")).getAsJsonObject("gameDetail");
    }

    private static byte[] fetch(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    private static View rowWhen(RecyclerView list, java.util.function.Predicate<View> done) {
        // The result is held in a one-element array so the lambda can write it. It is read again
        // on each pass, because the holder at position 0 can be replaced between passes.
        View[] row = new View[1];
        AppHost.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null && done.test(row[0]);
        });
        return row[0];
    }
}
