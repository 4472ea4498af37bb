// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder: a RecyclerView row holder that
// finds the row's views by id and sets their text.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Sets the text of the TextView with the given id in this row.
     */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * The view with the given id in this row, typed as the caller expects it, or null if the row
     * has none.
     */
    public <V extends View> V getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
