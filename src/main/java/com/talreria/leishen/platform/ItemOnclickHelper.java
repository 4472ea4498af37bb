/*
 * Static helpers that attach click handlers to list adapters or single views, so screens open game
 * pages in a uniform way. Most handlers first log the tap with TrackHelper.pageVisit, passing the
 * caller's fragment name and a list or position label. They then start an activity with gameId and
 * gameName extras. The category handler sends category extras instead, and the exchange handler
 * checks points before opening a web page. Adapter-based handlers read the tapped item from the
 * adapter at tap time; view-based handlers use the item captured when they were set.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ItemOnclickHelper {
    /**
     * The parameters are final because the anonymous listener captures them, and the listener
     * holds the Activity for as long as the adapter keeps it. This helper and
     * setNewserverListOnclick log the key "game", while the other game helpers use "gameId".
     */
    public static void setBasicListItemOnclick(BasicListAdapter basicListAdapter, final Activity currentActivity,final String currentFragment,final String currentList){
        basicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes every row in the adapter is a GameItem. getItem(position) runs
                // at tap time, so a list swapped in with setNewData is followed without rewiring.
                GameItem item = (GameItem)adapter.getItem(position);
                final String gameId = item.getGameId();
                final String gameName = item.getGameName();

                TrackHelper.pageVisit(currentActivity,currentFragment,currentList,"OnItemClick","game",gameId);

                Intent intent = new Intent(currentActivity, GameDetailActivity.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameName",gameName);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Same flow as setBasicListItemOnclick, but for NewServerItem rows from a
     * NewServerListAdapter.
     */
    public static void setNewserverListOnclick(NewServerListAdapter newServerListAdapter, final Activity currentActivity,final String currentFragment,final String currentList){
        newServerListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewServerItem item = (NewServerItem)adapter.getItem(position);
                final String gameId = item.getGameId();
                final String gameName = item.getGameName();

                TrackHelper.pageVisit(currentActivity,currentFragment,currentList,"OnItemClick","game",gameId);

                Intent intent = new Intent(currentActivity, GameDetailActivity.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameName",gameName);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * The GameItem is fixed when the listener is set. If the view is later reused for another
     * game, it must be wired again, or taps keep opening the first game.
     */
    public static void setGuessFavorOnclick(View view,final Activity currentActivity,final String currentFragment,final GameItem item,final String position){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gameId = item.getGameId();
                String gameName = item.getGameName();

                TrackHelper.pageVisit(currentActivity,currentFragment,position,"OnItemClick","gameId",gameId);

                Intent intent = new Intent(currentActivity, GameDetailActivity.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameName",gameName);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Same as setGuessFavorOnclick but takes a BannerItem. Note that position comes before item in
     * this argument order.
     */
    public static void setBannerOnclick(View view,final Activity currentActivity,final String currentFragment,final String position,final BannerItem item){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gameId = item.getGameId();
                String gameName = item.getGameName();

                TrackHelper.pageVisit(currentActivity,currentFragment,position,"OnItemClick","gameId",gameId);

                Intent intent = new Intent(currentActivity, GameDetailActivity.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameName",gameName);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Identical to setBannerOnclick except that the captured item is a GameItem.
     */
    public static void setRankbannerOnclick(View view,final Activity currentActivity,final String currentFragment,final String position,final GameItem item){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gameId = item.getGameId();
                String gameName = item.getGameName();

                TrackHelper.pageVisit(currentActivity,currentFragment,position,"OnItemClick","gameId",gameId);

                Intent intent = new Intent(currentActivity, GameDetailActivity.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameName",gameName);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * No game is involved, so the tap is logged with "None" placeholders. GameCategoryActivity
     * then receives the category key, display title and bigCate exactly as given.
     */
    public static void setCategoryItemOnclick(View view, final Activity currentActivity, final String category, final String categoryTitle, final String bigCate,final String currentFragment,final String position){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackHelper.pageVisit(currentActivity,currentFragment,position,"OnItemClick","None","None");

                Intent intent = new Intent(currentActivity,GameCategoryActivity.class);
                intent.putExtra("category",category);
                intent.putExtra("categoryTitle",categoryTitle);
                intent.putExtra("bigCate",bigCate);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Matches setBasicListItemOnclick except for the "gameId" tracking key and the target,
     * AppointDetailActivity.
     */
    public static void setAppointItemOnclick(BasicListAdapter basicListAdapter, final Activity currentActivity,final String currentFragment,final String currentList){
        basicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GameItem item = (GameItem)adapter.getItem(position);
                final String gameId = item.getGameId();
                final String gameName = item.getGameName();

                TrackHelper.pageVisit(currentActivity,currentFragment,currentList,"OnItemClick","gameId",gameId);

                Intent intent = new Intent(currentActivity, AppointDetailActivity.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameName",gameName);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * This handler does no tracking. It gates each exchange on the user's point total from
     * PointsHelper.
     */
    public static void setExchangeItemOnclick(ExchangeListAdapter exchangeListAdapter, final Activity currentActivity){
        exchangeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExchangeItem item = (ExchangeItem)adapter.getItem(position);
                // The test is strict less-than, so exactly enough points is enough. For example,
                // 60 held against 60 needed opens the page, while 59 shows the warning.
                if(PointsHelper.getTotalPoints(currentActivity) < item.getPointsNeed()){
                    new SweetAlertDialog(currentActivity,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("积分不足")
                            .setContentText("分享 每天可获得60积分哦")
                            .setConfirmText("确定")
                            .show();
                }else{
                    // Opens the item's exchange URL in WebviewActivity; nothing in this handler
                    // changes the point total.
                    Intent intent = new Intent(currentActivity, WebviewActivity.class);
                    intent.putExtra("webUrl",item.getExchangeUrl());
                    currentActivity.startActivity(intent);
                }
            }
        });

    }
}
