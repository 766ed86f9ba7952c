/*
 * Generic BaseAdapter base that owns a private copy of its items and treats a missing list as
 * empty, leaving getView to subclasses.
 */
package com.fenvato.smarthome.common.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础适配器，实现了一部分方法。
 */

public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected List<T> items;

    @Override
    public int getCount() {

        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {

        // A null list gives null for any position; a non-null list still throws for a position out
        // of range.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Copies the given elements into an internally owned list, so later changes to the caller's
     * list are not seen; no change notification is sent, and a null argument throws from addAll.
     */
    public void setItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
            this.items.addAll(items);
        } else {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public void setItem(int position, T item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        // Out-of-range positions are ignored: with three items, position 3 or -1 leaves the list
        // unchanged.
        if (position < 0 || position > this.items.size() - 1) {
            return;
        }

        this.items.set(position, item);
    }
}
