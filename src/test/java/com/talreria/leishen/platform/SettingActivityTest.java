/*
 * Tests the settings screen, which openSetting reaches from the mine tab's go_to_setting entry.
 * Each settings entry opens its screen, whose toolbar back arrow finishes it, and then the
 * settings screen's own arrow finishes it too. Edit info starts an ACTION_PICK request. An image
 * inserted into the media store and returned as the pick result is shown at its real size.
 */
package com.talreria.leishen.platform;

import static com.talreria.leishen.platform.OtherScreensTest.pressBackArrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void entriesOpenTheirScreensAndBackArrowsCloseThem() {
        SettingActivity setting = openSetting();
        // entries, screens and toolbars are parallel arrays: index i pairs an entry with the
        // screen it opens and that screen's toolbar.
        int[] entries = {R.id.setting_edit_info, R.id.setting_bind_phone, R.id.setting_reset_pswd, R.id.setting_about_us};
        Class<?>[] screens = {EditInfoActivity.class, BindPhoneActivity.class, ResetPswdActivity.class, AboutUSActivity.class};
        int[] toolbars = {R.id.edit_info_toolbar, R.id.bind_phone_toolbar, R.id.reset_pswd_toolbar, R.id.about_us_toolbar};
        for (int i = 0; i < entries.length; i++) {
            setting.findViewById(entries[i]).performClick();
            // asSubclass turns the Class<?> entry into a Class of an Activity type for
            // AppHost.next.
            Activity screen = AppHost.next(setting, screens[i].asSubclass(Activity.class));
            pressBackArrow(screen.findViewById(toolbars[i]));
            // The assertion message is the screen's simple name, so a failure shows which screen
            // did not finish.
            assertTrue(screens[i].getSimpleName(), screen.isFinishing());
        }
        pressBackArrow(setting.findViewById(R.id.setting_toolbar));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void editInfoShowsTheImagePickedFromTheGallery() throws Exception {
        SettingActivity setting = openSetting();
        setting.findViewById(R.id.setting_edit_info).performClick();
        EditInfoActivity edit = AppHost.next(setting, EditInfoActivity.class);
        edit.findViewById(R.id.choose_head).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // An image row is inserted into the media store, and the file path the store gives in its
        // DATA column is where the image bytes are then written.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "head.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        File file;
        try (Cursor row = edit.getContentResolver().query(picked, null, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        // The parent folders are created first, because ImageIO.write cannot create them and the
        // write would fail.
        file.getParentFile().mkdirs();
        // Width 3 and height 2 differ, so a swapped width and height in the shown bitmap would
        // fail the checks below.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        // The pick result is delivered as the gallery would deliver it, carrying the inserted
        // image's URI as its data.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        BitmapDrawable shown = (BitmapDrawable) ((ImageView) edit.findViewById(R.id.image)).getDrawable();
        assertEquals(3, shown.getBitmap().getWidth());
        assertEquals(2, shown.getBitmap().getHeight());
    }

    private static SettingActivity openSetting() {
        MainActivity main = AppHost.startMain();
        LoginActivityTest.showMine(main);
        main.findViewById(R.id.go_to_setting).performClick();
        return AppHost.next(main, SettingActivity.class);
    }
}
