/*
 * Binds each NewServerItem to a row of the given layout: game name, server name and online time as
 * text, and the logo image loaded by URL. BaseQuickAdapter owns the data list and the load-more
 * state that the fragment drives.
 */
package com.talreria.leishen.platform;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewServerListAdapter extends BaseQuickAdapter<NewServerItem, BaseViewHolder> {

    private String layout_type;

    public NewServerListAdapter(int layoutResId, @Nullable List<NewServerItem> data, String type) {
        super(layoutResId, data);
        layout_type = type;
    }

    /**
     * Called by BaseQuickAdapter for each row it binds. Picasso loads the logo asynchronously into
     * the row's ImageView.
     */
    @Override
    protected void convert(BaseViewHolder helper, NewServerItem item) {

        helper.setText(R.id.item_new_server_title, item.getGameName());

        helper.setText(R.id.item_new_server_service, item.getServerName());

        helper.setText(R.id.item_new_server_time, item.getOnlineTime());

        ImageView imageView = (ImageView) helper.getView(R.id.item_new_server_logo);
        Picasso.get()
                .load(item.getLogoUrl())
                .into(imageView);

    }

}
