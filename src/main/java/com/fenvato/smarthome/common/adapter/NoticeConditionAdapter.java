/*
 * Shows a list of ConfigOption entries as rows with an icon, a name and a checkbox. getCount and
 * getEntity treat a null list as empty. getView builds a fresh row for every position from the
 * option's name, index and enabled flag.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.ConfigOption;

import java.util.List;

public class NoticeConditionAdapter extends BaseAdapter
{
    private List<ConfigOption> items;
    
    private Context context;
    
    public NoticeConditionAdapter(Context context, List<ConfigOption> items)
    {
        this.items = items;
        this.context = context;
    }
    
    @Override
    public int getCount()
    {
        // A null list yields zero rows, so getView is never asked for a position.
        return null == items ? 0 : items.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return getEntity(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    public ConfigOption getEntity(int index)
    {
        // Returns null rather than throwing when no list was given.
        return null == items ? null : items.get(index);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored; each call inflates a new row, so nothing from an earlier bind
        // carries over.
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_notice_condition_simple, null);
        holder.icon = (ImageView) view.findViewById(R.id.select_scene_action);
        holder.text = (TextView) view.findViewById(R.id.select_scene_action_text);
        holder.checkBox = (CheckBox) view.findViewById(R.id.myCheckbox);
        view.setTag(holder);
        holder.text.setText(items.get(position).getName());
        // The option's index is used directly as a drawable resource id.
        holder.icon.setImageResource(items.get(position).getIndex());
        holder.checkBox.setChecked(items.get(position).isEnabled());
        return view;
    }
    
    public final static class ViewHolder
    {
        public CheckBox checkBox;
        
        public TextView text;
        
        public ImageView icon;
    }
}
