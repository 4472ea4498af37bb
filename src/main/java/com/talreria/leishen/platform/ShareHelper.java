/*
 * Provides helpers for social sharing and for the daily share reward. updateShareStatusWithPoints
 * keeps a per-day share counter in the "share" preferences as date:count, and credits 10 points
 * through PointsHelper for each of the first six shares of a day. shareToWechat wraps a link,
 * title, text and thumbnail in a webpage message and sends it through the WeChat SDK. The two QQ
 * methods send a Bundle of share fields through the Tencent SDK and, only on completion, post a
 * ShareEvent on the default EventBus.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

public class ShareHelper {

    //每天分享增加积分
    //输出值为当日该用户总共分享次数
    public static int updateShareStatusWithPoints(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        // The "None" default means no share has been recorded yet.
        String shareTag = sharedPreferences.getString("shareTag","None"); //存放格式为 日期:次数
        String currentDate = ToolsHelper.getCurrentDate();
        int shareNum;
        // First recorded share: it earns the reward and starts today's count at 1.
        if (shareTag.equals("None")) {
            PointsHelper.updateTotalPoint(context, 10);
            PointsHelper.sendPointsRecord(context, "share", 10, "平台分享");
            //把时间打到SP中
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("shareTag", currentDate +":1");
            shareNum = 1;
            // apply writes to disk in the background, but later reads through these preferences
            // see the new value at once.
            editor.apply();
        } else {
            // The date is the part before the first colon and the count is the part after it, so
            // the stored date must contain no colon.
            String recordDate = shareTag.split(":")[0];
            if (recordDate.equals(currentDate)) {
                //分享次数
                shareNum = Integer.parseInt(shareTag.split(":")[1]);
                //只有分享次数小于6，才会发送更新积分更新数据
                if (shareNum<6) {
                    // Stored counts 1 to 5 earn the reward, so shares one to six of a day each
                    // give 10 points, for at most 60 a day. The seventh share, which finds a
                    // stored 6, earns nothing.
                    PointsHelper.updateTotalPoint(context, 10);
                    PointsHelper.sendPointsRecord(context, "share", 10, "平台分享");
                }
                // The counter rises even when no points are given, so the return value counts
                // every share made today.
                shareNum += 1;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("shareTag", currentDate + ":" + shareNum);
                editor.apply();
            } else {
                // A stored date other than today resets the count to 1 with a reward, the same as
                // a first share.
                PointsHelper.updateTotalPoint(context, 10);
                PointsHelper.sendPointsRecord(context, "share", 10, "平台分享");
                //把时间打到SP中
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("shareTag", currentDate + ":1");
                shareNum = 1;
                editor.apply();
            }
        }
        return shareNum;
    }

    public static void shareToWechat(Context context, String link, String title, String text, Bitmap bmp, int scene, String transaction){
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId,false);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        // bmp becomes the message thumbnail.
        msg.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction is the caller's id for this request, letting the WeChat response be matched
        // to it.
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene; // 目标场景 朋友圈 or 聊天窗口

        api.sendReq(req);
    }

    /**
     * A null type gives just the current millisecond count; "web" gives "web" followed by that
     * count.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //分享到QQ好友
    public static void shareToQQSession(final Context context, String title, String summary, String targetUrl, String imageUrl, final String sharePos){
        // The SDK is created with the application context, but shareToQQ needs an Activity, so the
        // context passed in must be one or the cast throws ClassCastException.
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);//要分享的标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);//要分享的摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        // Only the session variant sets an app name.
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "雷神游戏");
        mTencent.shareToQQ((Activity) context, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.v("onComplete","shareToQQSession");
                // Only onComplete posts an event; onError and onCancel post nothing, so no
                // ShareEvent follows a failed or cancelled share.
                EventBus.getDefault().post(new ShareEvent("qq",sharePos));
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    //分享到QQ空间
    public static void shareToQQzone(final Context context, String title, String summary, String targetUrl, String imageUrl, final String sharePos){
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        Bundle params = new Bundle();
        // Uses the same share type and fields as the session variant, minus the app name, and
        // sends them through shareToQQ.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);//要分享的标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);//要分享的摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        mTencent.shareToQQ((Activity) context, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.v("onComplete","shareToQQzone");
                // Posts type "qq" just like the session variant, so only sharePos can tell
                // subscribers which path completed.
                EventBus.getDefault().post(new ShareEvent("qq",sharePos));
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
