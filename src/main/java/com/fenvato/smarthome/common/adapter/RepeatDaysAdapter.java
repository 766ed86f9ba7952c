/*
 * Shows KeyValueItem entries as rows, each with the item's value text and a CheckBox that mirrors
 * its enabled flag. Clicking the checkbox flips the flag on the item in the shared list. getItems
 * returns that same list, so the caller reads the chosen days directly from it.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.KeyValueItem;

import java.util.List;

public class RepeatDaysAdapter extends BaseAdapter {
    private Context context;

    private List<KeyValueItem> items;

    public RepeatDaysAdapter(Context context, List<KeyValueItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRepeatDay(position);
    }

    public KeyValueItem getRepeatDay(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RepeatDaysAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_master_control_repeat, null);
            viewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_weekday);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_radiobtn_selected_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RepeatDaysAdapter.ViewHolder) convertView.getTag();
        }

        // Text and checked state are set on every bind, so a recycled row shows the state of its
        // new item.
        viewHolder.dayText.setText(items.get(position).getValue());
        viewHolder.checkBox.setChecked(items.get(position).isEnabled());
        items.get(position).setEnabled(items.get(position).isEnabled());
        final CheckBox checkBox = viewHolder.checkBox;
        // A new listener is made on each bind and captures the current position.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_radiobtn_selected_img) {
                    // Sets the box to the inverse of the old flag, then flips the flag, so the two
                    // agree whatever toggle the click already made. For example, a flag of false
                    // leaves the box checked and the flag true.
                    checkBox.setChecked(!items.get(position).isEnabled());
                    items.get(position).setEnabled(items.get(position).isEnabled() ? false : true);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public TextView dayText;
        public CheckBox checkBox = null;
    }

    /**
     * Returns the live list, whose enabled flags reflect every checkbox click.
     */
    public List<KeyValueItem> getItems() {
        return items;
    }
}
