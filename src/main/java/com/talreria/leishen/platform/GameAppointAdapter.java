/*
 * Treats each string in the data list as an image URL. Every row loads the picture at that URL
 * into its image view with Picasso, using the row layout supplied by the caller.
 */
package com.talreria.leishen.platform;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameAppointAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public GameAppointAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        ImageView imageView = helper.getView(R.id.recycle_img);
        // Picasso loads in the background and ties the request to this view, so a recycled row
        // shows the image for its new URL rather than the old one.
        Picasso.get().load(item).into(imageView);

    }
}
