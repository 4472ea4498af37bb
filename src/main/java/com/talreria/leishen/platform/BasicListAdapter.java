/*
 * Binds GameItem records into RecyclerView rows for many list styles, with the style picked by the
 * layout_type string given at construction. Each call to convert tests that string in a series of
 * separate if blocks and fills only the views of the matching row layout. The layout resource
 * passed to the constructor must match the style string, because each block looks up view ids that
 * belong to that layout. Images load through Picasso, and several styles resize their containers
 * through DeviceHelper using the stored activity. Some styles also attach click handlers that open
 * an appointment dialog or start a package download.
 */
package com.talreria.leishen.platform;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BasicListAdapter extends BaseQuickAdapter<GameItem, BaseViewHolder> {
    /**
     * Picks which block in convert fills the row; the values that do anything are the literals
     * tested there, such as "normal_vertical" or "search_vertical", and any other value leaves
     * rows unfilled.
     */
    private String layout_type;
    /**
     * Used for screen metrics in DeviceHelper, for dimension resources, for building star
     * ImageViews, and as the context for dialogs and downloads started from rows.
     */
    private Activity activity;
    public BasicListAdapter(int layoutResId, @Nullable List<GameItem> data, String layout_type, Activity activity) {
        super(layoutResId, data);
        this.layout_type = layout_type;
        this.activity = activity;
    }

    /**
     * BaseQuickAdapter calls this for each bound row. Row views are recycled, so a value set in
     * one binding stays until a later binding changes it, which is why several branches reset
     * state before setting new values.
     */
    @Override
    protected void convert(BaseViewHolder helper, GameItem item) {
        //标准列表项
        if (layout_type == "normal_vertical"){
            helper.setText(R.id.item_game_list_vertical_text_title, item.getGameName());
            helper.setText(R.id.item_game_list_vertical_text_brief, item.getBrief());
            ImageView game_icon = (ImageView)helper.getView(R.id.item_game_list_vertical_logo);
            // With a long image, the logo container is stretched to full screen width at 560:136.
            // Without one, the square logo is loaded at 256x256 and the container gets its layout
            // height back.
            if (item.getLogoLongUrl() != null) {
                //游戏信息中有长图
                Picasso.get().load(item.getLogoLongUrl()).resize(280, 136).into(game_icon);
                // Worked example: on a 1080 px wide screen with density 3 and margin 0, the height
                // becomes 1080*136/560 = 262 px.
                DeviceHelper.setHeightWithFullWidth(activity, helper.getView(R.id.item_game_list_vertical_logo_layout),
                        560, 136, 0);
            }
            else {
                //长图为null则使用方头像代替
                Picasso.get().load(item.getLogoUrl()).resize(256, 256).into(game_icon);
                View logoLayout = helper.getView(R.id.item_game_list_vertical_logo_layout);
                ViewGroup.LayoutParams lp = logoLayout.getLayoutParams();
                // getDimensionPixelSize converts the dimension resource to whole pixels for this
                // screen before it is assigned.
                lp.height = activity.getResources().getDimensionPixelSize(R.dimen.game_list_vertical_logo_height);
                logoLayout.setLayoutParams(lp);
            }

        }
        //横向列表项
        if (layout_type == "normal_horizontal")
        {
            helper.setText(R.id.item_game_list_horizontal_name, item.getGameName());
            helper.setText(R.id.item_game_list_horizontal_brief, item.getBrief());
            ImageView game_icon_h = (ImageView)helper.getView(R.id.item_game_list_horizontal_logo);
            Picasso.get().load(item.getLogoTwoUpRoundUrl()).into(game_icon_h);
            // Width follows 570:240 at a fixed 100 dp height; at density 3 that is
            // (int)(570*100*3/240) = 712 px.
            DeviceHelper.setWidthWithFixedHeight(activity, helper.getView(R.id.item_game_list_horizontal_layout),570,240,100);
        }
        if (layout_type == "appoint_horizontal")
        {
            //预约列表项
            helper.setText(R.id.item_game_list_horizontal_booking_name, item.getGameName());
            ImageView game_icon_h2 = (ImageView)helper.getView(R.id.item_game_list_horizontal_booking_logo);
            Picasso.get().load(item.getLogoTwoUpRoundUrl()).into(game_icon_h2);
            DeviceHelper.setWidthWithFixedHeight(activity, helper.getView(R.id.item_game_list_horizontal_booking_layout),570,240,100);
            TextView btn = (TextView) helper.getView(R.id.appoint_dialog_txt_btn);

            // A new listener replaces the old one on each bind, so a recycled row never keeps a
            // handler from an earlier item, and each click builds a fresh dialog.
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppointGameDialog dialog = new AppointGameDialog(activity);
                    dialog.show();
                }
            });
        }
        if (layout_type == "horizontal_fresh")
        {
            //标准列表项
            ImageView game_icon_h2 = (ImageView)helper.getView(R.id.item_game_list_horizontal_fresh_logo);
            Picasso.get().load(item.getLogoLongUrl()).into(game_icon_h2);
            // Sizes the image view itself at 280:136 with an 80 dp height; at density 2 that gives
            // (int)(280*80*2/136) = 329 px wide.
            DeviceHelper.setWidthWithFixedHeight(activity, helper.getView(R.id.item_game_list_horizontal_fresh_logo),280,136,80);
        }
        //top榜单
        if (layout_type == "load_vertical"){
            helper.setText(R.id.item_rank_play_img_title, item.getGameName());
            helper.setText(R.id.item_rank_play_type, item.getGameType());
            helper.setText(R.id.item_rank_play_brief, item.getBrief());
            ImageView img = (ImageView)helper.getView(R.id.item_rank_play_img);
            Picasso.get().load(item.getLogoUrl()).resize(256, 256).into(img);
            Button download_btn = (Button)helper.getView(R.id.rank_game_download_btn);
            // The listener captures item, so a click downloads the game from the row's latest
            // binding, passing its package URL, id, name and logo along with the activity.
            download_btn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    PkgManagement.downloadPkg(item.getPkgUrl(),
                            item.getGameId(),
                            item.getGameName(),
                            item.getLogoUrl(),
                            activity);
                }
            });
        }
        //分类页
        if (layout_type == "category_vertical"){
            helper.setText(R.id.item_category_title, item.getGameName());
            ImageView img = (ImageView)helper.getView(R.id.item_category_img);
            Picasso.get().load(item.getLogoUrl()).resize(256, 256).into(img);
        }
        if (layout_type == "category_horizontal")
        {
            //标准评分列表项
            helper.setText(R.id.more_game_title, item.getGameName());
            helper.setText(R.id.more_game_type, item.getGameType());
            ImageView game_icon_h3 = (ImageView)helper.getView(R.id.more_game_img);
            Picasso.get().load(item.getLogoUrl()).resize(256, 256).into(game_icon_h3);

            //显示游戏评分
            LinearLayout layout_star = (LinearLayout)helper.getView(R.id.star_layout);
            // Clearing first matters because rows are recycled; without it, stars from an earlier
            // item would pile up after the new ones.
            layout_star.removeAllViews();//移除所有显示评分的子view
            // Example: a score of "3.7" gives rate 3 and rate_last 2, so the row shows three
            // filled stars and two gray ones. A non-numeric score makes parseFloat throw
            // NumberFormatException.
            int rate = (int)Math.floor(Float.parseFloat(item.getScore()));//向下取整
            // A score of 0 to 5 always yields five stars in total. Above 5, rate_last is negative,
            // the second loop adds nothing, and more than five filled stars appear.
            int rate_last = 5 - rate;
            for (int i = rate; i > 0; i--) {//添加rate个实心的星星
                ImageView star = new ImageView(activity);
                // LayoutParams take pixels, so each star is 30 px regardless of screen density.
                star.setLayoutParams(new LinearLayout.LayoutParams(30, 30));//设置布局的长宽
                star.setImageResource(R.drawable.star);
                layout_star.addView(star);
            }
            for (int i = rate_last; i > 0; i--) {//添加rate_last个空心的星星
                ImageView star = new ImageView(activity);
                star.setLayoutParams(new LinearLayout.LayoutParams(30, 30));//设置布局的长宽
                star.setImageResource(R.drawable.star_gray);
                layout_star.addView(star);
            }

        }
        if (layout_type == "custom_made_vertical"){
            helper.setText(R.id.item_custom_made_name, item.getGameName());
            helper.setText(R.id.item_custom_made_brief, item.getBrief());
            ImageView custom_made_icon = (ImageView)helper.getView(R.id.item_custom_made_logo);
            Picasso.get().load(item.getLogoTwoUpRoundUrl()).into(custom_made_icon);
            // Height comes from the screen width less 20 dp at 570:336; at 1080 px width and
            // density 3 that is (1080-60)*336/570 = 601 px.
            DeviceHelper.setHeightWithFullWidth(activity, helper.getView(R.id.item_custom_made_layout),570,336,20);
        }
        if (layout_type == "text_vertical"){
            //搜索结果列表项
            helper.setText(R.id.search_result_game_name,item.getGameName());
        }
        if (layout_type == "search_vertical"){
            //搜索默认列表项
            helper.setText(R.id.search_game_title,item.getGameName());
            ImageView search_game_icon = (ImageView)helper.getView(R.id.all_search_logo);
            // Loaded without a resize, unlike the square logos in the other branches.
            Picasso.get().load(item.getLogoUrl()).into(search_game_icon);
        }
    }
}
