/*
 * Binds each EventItem to a row by writing its title, start date and end date into the row's three
 * text views, the same way for every item.
 */
package com.talreria.leishen.platform;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EventListAdapter extends BaseQuickAdapter<EventItem, BaseViewHolder> {
    private String layout_type;
    public EventListAdapter(int layoutResId, @Nullable List<EventItem> data, String layout_type) {
        super(layoutResId, data);
        this.layout_type = layout_type;
    }

    @Override
    protected void convert(BaseViewHolder helper, EventItem item) {
        helper.setText(R.id.item_event_title, item.getEventTitle());
        helper.setText(R.id.item_event_start_date, item.getStartDate());
        helper.setText(R.id.item_event_end_date, item.getEndDate());
    }
}
