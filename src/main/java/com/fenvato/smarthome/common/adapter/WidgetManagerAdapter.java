/*
 * Lists desktop widget entries, each with its title and a checkbox that writes the enabled flag
 * straight into the entry. Reordering and removal arrive through the IntValueListener callbacks:
 * onValuesChanged swaps two entries and onValueChanged removes one, each followed by the matching
 * RecyclerView notification. The list is held by reference, so the caller's list sees every order,
 * removal and enabled change.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.callback.IntValueListener;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.entity.WidgetEntry;

import java.util.Collections;
import java.util.List;

/**
 * 桌面插件管理的适配器
 */

public class WidgetManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IntValueListener {

    private List<WidgetEntry> items;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public WidgetManagerAdapter(List<WidgetEntry> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_widget_manager, parent, false);
        return new WidgetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WidgetViewHolder widgetViewHolder = (WidgetViewHolder) holder;
        final WidgetEntry entry = items.get(position);
        widgetViewHolder.nameView.setText(entry.getMeta().getTitle());
        // The old listener is removed before setChecked so that setting a recycled checkbox's
        // state does not fire the previous entry's listener and overwrite its flag.
        widgetViewHolder.checkBox.setOnCheckedChangeListener(null);
        widgetViewHolder.checkBox.setChecked(entry.isEnabled());
        widgetViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.setEnabled(isChecked);
            }
        });
        widgetViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    // getLayoutPosition is read at click time, so the reported position stays
                    // right after moves and removals made since binding.
                    itemClickListener.onItemClick(widgetViewHolder.itemView, widgetViewHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onValuesChanged(int fromPosition, int toPosition) {
        // Exchanges exactly the two entries, e.g. [A, B, C] with (0, 1) becomes [B, A, C];
        // notifyItemMoved then animates the row without rebinding it.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onValueChanged(int position) {
        // remove(int) shifts every later entry down by one, and notifyItemRemoved keeps the view
        // positions in step with that shift.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class WidgetViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView nameView;

        public WidgetViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
        }
    }

}
