/*
 * A dialog stretched to the display's width that builds one landing-page URL from the share type
 * and id, then lets the user copy it or send it to WeChat (chat or timeline) or QQ (chat or Qzone)
 * through ShareHelper. The URL is fixed once in the constructor. Each share listener reads
 * shareType to choose between fixed platform strings and the fields of the GameDetailItem given
 * through setGameDetailItem. For game shares to WeChat, Picasso first loads the logo at 128x128
 * and the share is sent only from the load callback, while QQ shares pass the logo URL instead.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class ShareLinkDialog extends Dialog {

    /**
     * Only "game" and "platform" select a branch in the share listeners; any other value gets the
     * default URL, and then the four share buttons do nothing while copy and close still work.
     */
    private String shareType;
    /**
     * Appended as is to the query string, e.g. type "game" and id "42" give
     * .../share/game?gameId=42.
     */
    private String shareId;
    private String shareUrl;
    /**
     * Must be an Activity, because onCreate casts it to read the display width.
     */
    private Context context;
    /**
     * Read only by the "game" branches, so setGameDetailItem must be called before any of those
     * share buttons is tapped.
     */
    private GameDetailItem gameDetailItem;
    // Picasso holds a Target only weakly: the dialog keeps each logo's Target so that the share is not lost
    private List<Target> shareThumbTargets = new ArrayList<>();

    /**
     * The share URL is built here, once, so shareType and shareId are consulted for the URL only
     * at construction.
     */
    public ShareLinkDialog(Context context, String shareType, String shareId) {
        super(context);
        this.context = context;
        this.shareType = shareType;
        this.shareId = shareId;
        initShareUrl();
    }

    public void setGameDetailItem(GameDetailItem gameDetailItem){
        this.gameDetailItem = gameDetailItem;
    }

    private void initShareUrl(){
        String prefix = "http://" + context.getResources().getString(R.string.landpage_domain) + "/";
        shareUrl = prefix + "share/default";

        if(shareType.equals("game")){shareUrl = prefix + "share/game?gameId=" + shareId; }
        if(shareType.equals("platform")){shareUrl = prefix + "share/platform?platId=" + shareId; }
    }

    /**
     * Puts the URL on the system clipboard as plain text labelled "ShareLink"; the dialog stays
     * open afterwards.
     */
    private View.OnClickListener copyShareLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("ShareLink",shareUrl );
            myClipboard.setPrimaryClip(myClip);
        }
    };

    /**
     * Gives the anonymous close listener a direct reference to the dialog, since this inside that
     * listener refers to the listener itself.
     */
    final ShareLinkDialog dialog = this;

    private View.OnClickListener close_dialog = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up views in it.
        setContentView(R.layout.share_dialog);

        Window dialogWindow = getWindow();
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度
        // Writing the changed attributes back makes the dialog span the full display width instead
        // of the default dialog width.
        dialogWindow.setAttributes(lp);

        // The listener fields are initialised before the constructor body runs, so all of them are
        // non-null by the time onCreate wires them here.
        findViewById(R.id.share_dialog_wechat_session).setOnClickListener(wechatSessionOnclickListener);
        findViewById(R.id.share_dialog_wechat_timeline).setOnClickListener(wechatTimelineOnclickListener);
        findViewById(R.id.share_dialog_qq_session).setOnClickListener(qqSessionOnclickListener);
        findViewById(R.id.share_dialog_qq_qzone).setOnClickListener(qqZoneOnclickListener);
        findViewById(R.id.close_dialog).setOnClickListener(close_dialog);
        findViewById(R.id.copy_share_link).setOnClickListener(copyShareLinkListener);
    }


    /**
     * Shares to a single WeChat chat. The platform branch decodes a bundled icon and shares at
     * once, while the game branch shares only after Picasso delivers the logo, so a failed load
     * sends nothing.
     */
    private View.OnClickListener wechatSessionOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            //WeChat Channel
            //对于平台做特殊处理
            if(shareType.equals("platform")){
                //分享标题
                String shareTitle = v.getResources().getString(R.string.share_platform_title);
                //分享描述
                String shareDescription = v.getResources().getString(R.string.share_platform_des);
                //初始化图片Bitmap
                Bitmap defaultShareThumb = BitmapFactory.decodeResource(v.getResources(), R.drawable.icon36white);

                ShareHelper.shareToWechat(v.getContext(), shareUrl, shareTitle, shareDescription, defaultShareThumb, SendMessageToWX.Req.WXSceneSession, "MineFragment");
            }else if (shareType.equals("game")){
                // The title is the game name and the description its brief; both are final so the
                // Target callback can capture them.
                final String shareTitle = gameDetailItem.getGameName();
                final String shareDescription = gameDetailItem.getBrief();
                String shareThumbUrl = gameDetailItem.getLogoUrl();

                Target shareThumbTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ShareHelper.shareToWechat(v.getContext(), shareUrl, shareTitle, shareDescription, bitmap, SendMessageToWX.Req.WXSceneSession, "GameDetailActivity");
                    }
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {}
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {}
                };
                // Keeping the Target in the list keeps it reachable until Picasso calls back with
                // the bitmap.
                shareThumbTargets.add(shareThumbTarget);
                // The logo is resized to 128x128 before it reaches the share call.
                Picasso.get().load(shareThumbUrl).resize(128, 128).into(shareThumbTarget);
            }

        }
    };

    /**
     * Same flow as the chat listener but for the timeline scene, and the title also carries the
     * description after " - ".
     */
    private View.OnClickListener wechatTimelineOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            //WeChat Channel
            //对于平台做特殊处理
            if(shareType.equals("platform")){
                //分享标题
                String shareTitle = v.getResources().getString(R.string.share_platform_title) + " - " + v.getResources().getString(R.string.share_platform_des);
                //分享描述
                String shareDescription = v.getResources().getString(R.string.share_platform_des);
                //初始化图片Bitmap
                Bitmap defaultShareThumb = BitmapFactory.decodeResource(v.getResources(), R.drawable.icon36white);

                ShareHelper.shareToWechat(v.getContext(), shareUrl, shareTitle, shareDescription, defaultShareThumb, SendMessageToWX.Req.WXSceneTimeline, "MineFragment");
            }else if (shareType.equals("game")){
                // E.g. a name "Foo" and a brief "Bar" give the title "Foo - Bar", while the
                // description stays "Bar".
                final String shareTitle = gameDetailItem.getGameName() + " - " + gameDetailItem.getBrief();
                final String shareDescription = gameDetailItem.getBrief();
                String shareThumbUrl = gameDetailItem.getLogoUrl();

                Target shareThumbTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ShareHelper.shareToWechat(v.getContext(), shareUrl, shareTitle, shareDescription, bitmap, SendMessageToWX.Req.WXSceneTimeline, "GameDetailActivity");
                    }
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {}
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {}
                };
                shareThumbTargets.add(shareThumbTarget);
                Picasso.get().load(shareThumbUrl).resize(128, 128).into(shareThumbTarget);
            }

        }
    };


    /**
     * QQ shares take a logo URL rather than a bitmap, so no image is loaded here. The platform
     * branch uses a fixed logo URL, and the game branch uses the game's own logo URL.
     */
    private View.OnClickListener qqSessionOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(shareType.equals("platform")){
                String qqShareTitle = v.getResources().getString(R.string.share_platform_title);
                String qqShareSummary = v.getResources().getString(R.string.share_platform_des);
                String logoUrl = "http://static.platform-host.example/app/logo/logo108.png";

                ShareHelper.shareToQQSession(context, qqShareTitle, qqShareSummary, shareUrl, logoUrl, "MineFragment");
            }else if (shareType.equals("game")){
                String qqShareTitle = gameDetailItem.getGameName();
                String qqShareSummary = gameDetailItem.getBrief();
                String logoUrl = gameDetailItem.getLogoUrl();

                ShareHelper.shareToQQSession(context, qqShareTitle, qqShareSummary, shareUrl, logoUrl, "GameDetailActivity");
            }
        }
    };

    /**
     * Same inputs as the QQ chat share, sent through shareToQQzone instead.
     */
    private View.OnClickListener qqZoneOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(shareType.equals("platform")){
                String qqShareTitle = v.getResources().getString(R.string.share_platform_title);
                String qqShareSummary = v.getResources().getString(R.string.share_platform_des);
                String logoUrl = "http://static.platform-host.example/app/logo/logo108.png";

                ShareHelper.shareToQQzone(context, qqShareTitle, qqShareSummary, shareUrl, logoUrl, "MineFragment");
            }else if (shareType.equals("game")){
                String qqShareTitle = gameDetailItem.getGameName();
                String qqShareSummary = gameDetailItem.getBrief();
                String logoUrl = gameDetailItem.getLogoUrl();

                ShareHelper.shareToQQzone(context, qqShareTitle, qqShareSummary, shareUrl, logoUrl, "GameDetailActivity");
            }
        }
    };

}
