/*
 * Opens screens and dialogs directly, without navigating to them. It checks that each shows its
 * layout and closes the way it is wired: a toolbar back arrow finishes the activity, while a
 * cancel button or a back press dismisses the dialog. The gift dialog's close and copy buttons
 * report no click listener and leave it showing. pressBackArrow is shared with
 * SettingActivityTest. showsText searches a whole view tree for an exact text.
 */
package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void screensAndDialogsOpenWithTheirLayoutsAndCloseAsTheirCodeSays() {
        // The main activity is started so it can serve as the context for the web view intent and
        // for the three dialogs.
        MainActivity main = AppHost.startMain();

        ExclusiveActivity exclusive = Robolectric.buildActivity(ExclusiveActivity.class).setup().get();
        Toolbar bar = exclusive.findViewById(R.id.activity_exclusive_toolbar);
        // The toolbar title is a single space; the screen name is found elsewhere in the same view
        // tree.
        assertEquals(" ", bar.getTitle().toString());
        assertTrue(showsText(bar.getRootView(), exclusive.getString(R.string.exclusive)));
        pressBackArrow(bar);
        assertTrue(exclusive.isFinishing());

        // The URL comes from the server's exchange response, so the test follows whatever the
        // first goods entry holds.
        String url = AppHost.get("http://platform.example/rest/android/exchange")
                .getAsJsonArray("goods").get(0).getAsJsonObject().get("exchangeUrl").getAsString();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class,
                new Intent(main, WebviewActivity.class).putExtra("webUrl", url)).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview_activity_webview)).getLastLoadedUrl());
        pressBackArrow(web.findViewById(R.id.webview_activity_toolbar));
        assertTrue(web.isFinishing());

        DialogExchange exchange = new DialogExchange(main);
        exchange.show();
        assertTrue(showsText(exchange.getWindow().getDecorView(), main.getString(R.string.exchange_title)));
        exchange.findViewById(R.id.cancel_btn).performClick();
        assertFalse(exchange.isShowing());

        DialogLoadNotice notice = new DialogLoadNotice(main);
        notice.show();
        assertTrue(showsText(notice.getWindow().getDecorView(), main.getString(R.string.load_notice)));
        notice.onBackPressed();
        assertFalse(notice.isShowing());

        CreateGiftDialog gift = new CreateGiftDialog(main);
        gift.show();
        assertNotNull(gift.findViewById(R.id.activation_code));
        // performClick returns false when a view has no click listener, so neither button does
        // anything and the dialog stays showing until the back press.
        assertFalse(gift.findViewById(R.id.close_dialog_btn).performClick());
        assertFalse(gift.findViewById(R.id.copy_txt_btn).performClick());
        assertTrue(gift.isShowing());
        gift.onBackPressed();
        assertFalse(gift.isShowing());
    }

    /**
     * The first ImageButton child of a toolbar is taken as its navigation arrow. A toolbar with no
     * such child fails with "no back arrow" instead of passing silently.
     */
    static void pressBackArrow(Toolbar bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no back arrow");
    }

    /**
     * Depth-first search of the view tree. A TextView matches only if its whole text equals the
     * given string, so a substring does not count.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
