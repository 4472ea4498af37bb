/*
 * Static helpers that set up a Toolbar for a screen. Each one sets the title and a back icon whose
 * click finishes the Activity passed as context. Some also inflate a menu and wire its share or
 * download items. context must be an Activity in every case, because each listener casts it.
 * Download items open DownloadManageActivity, and the share item shows a ShareLinkDialog built by
 * the caller.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class ToolbarHelper {

    /**
     * The inflated back menu must contain menu_toolbar_action_download, because its item is used
     * directly without a check.
     */
    public static void setSearchDownload(final Toolbar toolbar, final Context context, String title ){
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.navi_back);

        toolbar.inflateMenu(R.menu.menu_toolbar_back);

        //确认消失
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });

        MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_toolbar_action_download);
        menuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem mi) {
                        Intent intent = new Intent((Activity)context, DownloadManageActivity.class);
                        ( (Activity)context ).startActivity(intent);

                        // Returning true marks the click as handled.
                        return true;
                    }
                }
        );

    }

    /**
     * Uses the white back icon and white menu but attaches no menu item listeners, so only the
     * back button is interactive.
     */
    public static void setExclusiveDownload(final Toolbar toolbar, final Context context, String title ){
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.back_white);

        toolbar.inflateMenu(R.menu.menu_toolbar_white);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
    }

    /**
     * menu_toolbar_share must contain both the share and the download item, because both are
     * looked up and used directly.
     */
    public static void setGameShare(final Toolbar toolbar, final Context context, String title, String gameId, final ShareLinkDialog shareLinkDialog ){
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.navi_back);

        toolbar.inflateMenu(R.menu.menu_toolbar_share);

        //确认消失
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });

        Menu menu = toolbar.getMenu();

        //分享功能
        MenuItem menuItem = menu.findItem(R.id.menu_toolbar_action_share);
        menuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem mi) {
                        // The same dialog instance is shown on each tap; Dialog runs its onCreate
                        // only on the first show.
                        shareLinkDialog.show();
                        return true;
                    }
                }
        );

        //下载功能
        MenuItem downloadMenuItem = menu.findItem(R.id.menu_toolbar_action_download);
        downloadMenuItem.setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem mi) {
                        Intent intent = new Intent((Activity)context, DownloadManageActivity.class);
                        ( (Activity)context ).startActivity(intent);

                        // Returning true marks the click as handled.
                        return true;
                    }
                }
        );
    }

    /**
     * Sets only the title and back navigation; no menu is inflated.
     */
    public static void setSettingBack(final Toolbar toolbar, final Context context, String title ){
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.navi_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
    }

    /**
     * Behaves the same as setSettingBack: title and a back button that finishes the Activity.
     */
    public static void setEmptyBar(final Toolbar toolbar, final Context context, String title ){
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.navi_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
    }

}
