/*
 * Fixes the holder type to the shared ViewHolder and builds it from the adapter's context and
 * layout id, so subclasses only have to bind data.
 */
package com.fenvato.smarthome.common.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HolderListAdapter<T> extends BaseListAdapter<T, ViewHolder> {

    public HolderListAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
    }

    protected ViewHolder createViewHolder(int position, View itemView, ViewGroup viewGroup) {
        return ViewHolder.obtain(context, itemView, viewGroup, layoutId, position);
    }

}
