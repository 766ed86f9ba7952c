/*
 * Shows a list of sound names as single-choice rows with a radio-style icon. The row whose text
 * equals selectedValue gets the selected icon. While no value is set, or CommonUtils2.isBlank
 * counts it blank, the first row is marked instead. setSelectedValue changes the choice and
 * invalidates the list so the rows are rebound.
 */
package com.fenvato.smarthome.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.CommonUtils2;

public class SoundSettingAdapter extends ListBaseAdapter<String>
{
    /**
     * Null until setSelectedValue receives a non-null value; compared with equals against each
     * row's text.
     */
    private String selectedValue;
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        String sound = items.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.adapter_sound_setting, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_check_sound);
            holder.text = (TextView) convertView.findViewById(R.id.tv_sound);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(sound);
        // Both branches set the icon on every row, so recycled rows never keep a stale selection
        // mark.
        if (!CommonUtils2.isBlank(selectedValue))
        {
            if (selectedValue.equals(sound))
            {
                holder.icon.setImageResource(R.mipmap.selectroom_radiobut_selected);
            }
            else
            {
                holder.icon.setImageResource(R.mipmap.selectroom_radiobut_default);
            }
        }
        else
        {
            // Example: items ["Bell", "Chime"] and no selection mark "Bell" as chosen.
            if (position == 0)
            {
                holder.icon.setImageResource(R.mipmap.selectroom_radiobut_selected);
            }
            else
            {
                holder.icon.setImageResource(R.mipmap.selectroom_radiobut_default);
            }
        }
        return convertView;
    }
    
    public void setSelectedValue(String sound)
    {
        // A null value, or one equal to the current value, is ignored and no refresh happens.
        if (sound != null && !sound.equals(selectedValue))
        {
            this.selectedValue = sound;
            // Makes the list rebuild its rows so the new selection shows.
            notifyDataSetInvalidated();
        }
    }
    
    private static class ViewHolder
    {
        ImageView icon;
        
        TextView text;
    }
}
