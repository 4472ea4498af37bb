// Stand-in for the QQ SDK's Tencent, a plain stand-in for the QQ app, which can't be had here.
// shareToQQ hands the share to the QQ app by starting an ACTION_SHARE_TO_QQ activity for a result
// (request code REQUEST_QQ_SHARE), and keeps that share's listener as the pending one (one at a
// time). onActivityResultData gives the result to that pending listener once and forgets it; the
// listener passed to onActivityResultData is not called.
//
// This is how the app gets exactly one ShareEvent per completed QQ share, posted for the screen
// that shared: the share's own listener (ShareHelper) is the one that knows sharePos. The result
// can be handed over more than once: MainActivity.onActivityResult calls onActivityResultData and
// then passes the result to MineFragment.onActivityResult, which calls it again (and whose
// listener would post a MineFragment event); GameDetailActivity calls it once. The first call for a
// share delivers it and the later ones find nothing pending and return false.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 0x5151;
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.standin.SHARE_TO_QQ";

    // The listener of the share waiting for its result.
    private static IUiListener pendingShareListener;

    private Tencent() {
    }

    /** The stand-in needs neither the app id nor the context. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Starts the QQ share activity with params as extras. The result comes back to the activity's
     * onActivityResult, which should hand it to onActivityResultData. Without a QQ app the
     * listener gets onError at once.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        pendingShareListener = listener;
        try {
            activity.startActivityForResult(new Intent(ACTION_SHARE_TO_QQ).putExtras(params), REQUEST_QQ_SHARE);
        } catch (ActivityNotFoundException e) {
            pendingShareListener = null;
            listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
        }
    }

    /**
     * Gives a QQ share result to the pending share's listener: RESULT_OK to onComplete (with the
     * result's extras, or the data intent when it has none), RESULT_CANCELED to onCancel, any
     * other code to onError. Returns false, doing nothing, for another request code or when no
     * share is pending.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || pendingShareListener == null) {
            return false;
        }
        IUiListener shareListener = pendingShareListener;
        pendingShareListener = null;
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data == null ? null : data.getExtras();
            shareListener.onComplete(extras != null ? extras : data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            shareListener.onCancel();
        } else {
            shareListener.onError(new UiError(resultCode, "QQ share failed", "result code " + resultCode));
        }
        return true;
    }
}
