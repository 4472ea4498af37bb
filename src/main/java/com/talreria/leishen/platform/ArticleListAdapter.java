/*
 * Binds each ArticleItem to a list row by setting its title and date and loading its thumbnail
 * with Picasso.
 */
package com.talreria.leishen.platform;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArticleListAdapter extends BaseQuickAdapter<ArticleItem, BaseViewHolder> {
    private String layout_type;

    public ArticleListAdapter(int layoutResId, @Nullable List<ArticleItem> data, String layout_type) {
        super(layoutResId, data);
        this.layout_type = layout_type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleItem item) {
        helper.setText(R.id.item_gift_strategy_title, item.getArticleTitle());
        helper.setText(R.id.item_gift_strategy_time, item.getPublicDate());
        ImageView giftStrategyImg = (ImageView) helper.getView(R.id.item_gift_strategy_img);
        // Picasso fetches the thumbnail asynchronously from the URL in minPic.
        Picasso.get().load(item.getMinPic()).into(giftStrategyImg);
    }
}
