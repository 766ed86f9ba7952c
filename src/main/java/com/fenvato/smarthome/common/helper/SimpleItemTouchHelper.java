/*
 * ItemTouchHelper callback that allows long-press dragging up and down and swiping to either side.
 * It forwards both gestures as adapter positions to one IntValueListener, which must move or
 * remove the data itself because this class changes nothing.
 */
package com.fenvato.smarthome.common.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.fenvato.smarthome.common.callback.IntValueListener;

public class SimpleItemTouchHelper extends ItemTouchHelper.Callback {

    private IntValueListener listener;

    public SimpleItemTouchHelper(IntValueListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Moves between different view types are refused. Otherwise the source and target positions
     * are reported, and returning true tells ItemTouchHelper the move happened.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        if (srcViewHolder.getItemViewType() != targetViewHolder.getItemViewType()) {
            return false;
        }
        int fromSn = srcViewHolder.getAdapterPosition();
        int toSn = targetViewHolder.getAdapterPosition();
        listener.onValuesChanged(fromSn, toSn);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Reports the swiped item's current adapter position once per swipe.
        int position = viewHolder.getAdapterPosition();
        listener.onValueChanged(position);
    }
}
