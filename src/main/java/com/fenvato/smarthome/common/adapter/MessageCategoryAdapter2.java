/*
 * Builds the rows of a message-notification settings list, one per MessageCategoryModel in the
 * inherited items list. getView reuses a recycled row through its ViewHolder tag, picks an icon
 * and title from the model's category type, and mirrors the model's action flag in a checkbox. A
 * click on the row's check block flips the checkbox and writes the new state back into that same
 * model, so the items list also holds the edited settings.
 */
package com.fenvato.smarthome.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.entity.MessageCategoryModel;

public class MessageCategoryAdapter2 extends ListBaseAdapter<MessageCategoryModel>
{
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final MessageCategoryModel model = items.get(position);
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed; the holder stored as its tag
        // lets later binds skip the findViewById lookups.
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflated with the application context and no parent view.
            convertView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.adapter_msg_notify_setting, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_msg_notify_setting_item);
            holder.title = (TextView) convertView.findViewById(R.id.tv_msg_notify_setting_item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_msg_notify_setting_item);
            holder.checkBlock = convertView.findViewById(R.id.fl_check_block_msg_notify_setting_item);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        String type = model.getCategoryType();
        
        // The literal is compared first, so a null category type falls through to the default
        // branch instead of throwing.
        if ("FAMILYMESSAGE".equals(type))
        {
            holder.icon.setImageResource(R.mipmap.msg_family);
            holder.title.setText(R.string.app_family_message);
        }
        else if ("SYSTEM".equals(type))
        {
            holder.icon.setImageResource(R.mipmap.msg_system);
            holder.title.setText(R.string.message_send);
        }
        else if ("SMARTSCENE".equals(type))
        {
            holder.icon.setImageResource(R.mipmap.msg_sence);
            holder.title.setText(R.string.app_scence);
        }
        else if ("HOMENETWORK".equals(type))
        {
            holder.icon.setImageResource(R.mipmap.msg_network);
            holder.title.setText(R.string.my_family_network);
        }
        else if ("HOMESTORAGE".equals(type))
        {
            holder.icon.setImageResource(R.mipmap.msg_storage);
            holder.title.setText(R.string.app_familysave);
        }
        else if ("APP".equals(type))
        {
            // APP categories take their title from the model's own name and do not set the icon,
            // so the row keeps whatever icon it already shows.
            holder.title.setText(model.getCategoryName());
        }
        else if ("SMARTDEVICE".equals(type))
        {
            holder.icon.setImageResource(R.mipmap.msg_sence_switch);
            holder.title.setText(R.string.app_device);
        }
        else
        {
            // Any other type, null included, gets the generic message icon and title.
            holder.icon.setImageResource(R.mipmap.message_head);
            holder.title.setText(R.string.app_catname);
        }
        // An action of 1 means enabled; any other value shows the box unchecked.
        holder.checkBox.setChecked(1 == model.getAction());
        // Final copy of the holder so the anonymous listener can capture it.
        final ViewHolder holder1 = holder;
        // The listener is replaced on every bind, so a recycled row always edits the model of its
        // current position.
        holder.checkBlock.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holder1.checkBox.setChecked(!holder1.checkBox.isChecked());
                // Writes the state after the toggle: 1 if now checked, 0 if not.
                model.setAction(holder1.checkBox.isChecked() ? 1 : 0);
            }
        });
        return convertView;
    }
    
    private static class ViewHolder
    {
        ImageView icon;
        TextView title;
        CheckBox checkBox;
        View checkBlock;
    }
}
