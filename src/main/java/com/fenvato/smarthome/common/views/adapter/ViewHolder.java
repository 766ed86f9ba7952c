/*
 * Inflates one list row and tags the row view with its holder, so a recycled row leads back to it.
 * Child views are cached by id.
 */
package com.fenvato.smarthome.common.views.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private final Context context;
    private final SparseArray<View> views;

    private View itemView;
    private int position;
    Object data;

    protected ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<>();
        // The row is inflated against the parent for its layout params but not attached, because
        // the list attaches it itself.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
    }

    /**
     * A null view means nothing can be recycled, so a row is inflated. Otherwise the holder comes
     * from the tag and only its position changes.
     */
    static ViewHolder obtain(Context context, View itemView, ViewGroup parent, int layoutId, int nextSelectable) {
        ViewHolder holder;
        if (itemView == null) {
            holder = new ViewHolder(context, parent, layoutId, nextSelectable);
        } else {
            holder = (ViewHolder) itemView.getTag();
            holder.position = nextSelectable;
        }
        return holder;
    }


    public <T extends View> T findView(int viewId) {
        return findViewCached(viewId);
    }


    public View getItemView() {
        return itemView;
    }

    protected <T extends View> T findViewCached(int viewId) {
        View view = views.get(viewId);
        // A missing id gives null, which is stored but still reads as absent, so the search
        // repeats on later calls. The cast to T is unchecked, so a wrong type fails where the
        // caller assigns it.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
