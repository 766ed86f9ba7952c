/*
 * Adapts a list of items to an AdapterView, with an optional loading row after the data. Data rows
 * go through a holder that subclasses create and bind, and the loading row is a progress bar.
 * Positions below items.size() are data and the position at items.size() is the loading row. View
 * types 0 and 1 keep the two kinds of recycled views apart.
 */
package com.fenvato.smarthome.common.views.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, H extends ViewHolder> extends BaseAdapter {

    protected static final String TAG = BaseListAdapter.class.getSimpleName();

    protected final List<T> items;
    protected final Context context;
    protected final int layoutId;
    /**
     * When true, one extra position past the data is counted and shown as the loading row.
     */
    protected boolean showFooter = false;

    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        // A null list becomes an empty one, so the size checks below never meet null.
        this.items = (items == null) ? new ArrayList<T>() : items;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return (showFooter ? 1 : 0) + items.size();
    }

    @Override
    public T getItem(int i) {
        // The loading-row position has no item and yields null.
        return i >= items.size() ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= items.size() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        if (getItemViewType(position) == 0) {
            H holder = createViewHolder(position, convertView, viewGroup);
            final T data = getItem(position);
            bindViewHolder(holder, data, position);
            holder.setData(data);
            view = holder.getItemView();
        } else {
            view = createLoadingView(convertView, viewGroup);
        }
        return view;
    }

    private View createLoadingView(View convertView, ViewGroup viewGroup) {

        // Because the loading row has its own view type, a non-null convertView here is an earlier
        // loading view and is returned as is.
        View view = convertView;
        if (view == null) {

            FrameLayout frame = new FrameLayout(context);
            view = frame;

            int p = Gravity.CENTER;
            frame.setForegroundGravity(p);

            ProgressBar progress = new ProgressBar(context);
            frame.addView(progress);
        }
        return view;
    }

    protected abstract H createViewHolder(int position, View itemView, ViewGroup viewGroup);

    protected abstract void bindViewHolder(H h, T data, int position);

    /**
     * The loading row can't be clicked or selected.
     */
    public boolean isEnabled(int position) {
        return position < items.size();
    }
}
