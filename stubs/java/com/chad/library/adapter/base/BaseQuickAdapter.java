// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter: a RecyclerView adapter that
// inflates one layout per row, lets the subclass fill each row in convert, reports row clicks and
// asks its listener for the next page when the last row is shown.
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    // Kept as given (not copied), so a list that changes by itself, like live query results, shows
    // its current rows.
    private List<T> data;
    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    // True from the moment a page is asked for until loadMoreComplete or loadMoreFail.
    private boolean loading;
    // True after loadMoreEnd, until setNewData.
    private boolean loadMoreEnded;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable requestLoadMore = new Runnable() {
        @Override
        public void run() {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMoreRequested();
            }
        }
    };

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
        if (position == data.size() - 1 && loadMoreListener != null && !loading && !loadMoreEnded) {
            loading = true;
            // Asked for after the bind, since the listener may change the list.
            handler.post(requestLoadMore);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the rows (null means none) and starts load-more over.
     */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        handler.removeCallbacks(requestLoadMore);
        loading = false;
        loadMoreEnded = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /**
     * The item at position, or null when there is none.
     */
    public T getItem(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Same as setOnLoadMoreListener(listener): the caller has already given this adapter to
     * recyclerView, and the request comes from binding its last row.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
    }

    /**
     * The asked-for page arrived; the next time the last row is bound, the next page is asked for.
     */
    public void loadMoreComplete() {
        loading = false;
    }

    /**
     * The asked-for page failed; the next time the last row is bound, it is asked for again.
     */
    public void loadMoreFail() {
        loading = false;
    }

    /**
     * There are no more pages; none is asked for until setNewData.
     */
    public void loadMoreEnd() {
        loading = false;
        loadMoreEnded = true;
    }
}
