/*
 * Binds GiftItem rows for a RecyclerView using BaseQuickAdapter. The row layout comes from the
 * constructor, and each row shows the gift's name and content.
 */
package com.talreria.leishen.platform;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GiftListAdapter extends BaseQuickAdapter<GiftItem, BaseViewHolder> {

    private String layout_type;

    public GiftListAdapter(int layoutResId, @Nullable List<GiftItem> data, String layout_type) {
        super(layoutResId, data);
        this.layout_type = layout_type;
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftItem item) {
        // Both view ids must exist in the layout passed to the constructor.
        helper.setText(R.id.item_gift_name, item.getGiftName());
        helper.setText(R.id.item_gift_content, item.getContent());
    }
}
