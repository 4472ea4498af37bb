/*
 * Binds each exchange item to one row, with the row layout chosen by the caller through the
 * constructor. Each row gets the item's image loaded from its URL, its goods name, and the number
 * of points it needs.
 */
package com.talreria.leishen.platform;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExchangeListAdapter extends BaseQuickAdapter<ExchangeItem,BaseViewHolder> {

    public ExchangeListAdapter(int layoutResId, @Nullable List<ExchangeItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeItem item) {

        ImageView imageView = helper.getView(R.id.item_exchange_list_image);
        Picasso.get().load(item.getImageUrl()).into(imageView);
        helper.setText(R.id.item_exchange_list_goods_name,item.getGoodsName());
        // The points value is joined to a space and a fixed suffix, so a value of 300 shows as
        // "300" followed by that suffix.
        helper.setText(R.id.item_exchange_list_points_need,item.getPointsNeed()+" 积分");

    }
}
