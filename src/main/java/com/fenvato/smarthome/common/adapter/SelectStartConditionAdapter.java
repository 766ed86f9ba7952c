/*
 * Renders a list of SmartSceneInfo entries that mixes room header rows with device rows, choosing
 * the layout per position. An entry with a room name becomes a non-clickable banner; any other
 * entry becomes a row with icon, device name, checkbox and, when selected, a description.
 * Descriptions come from SceneDescriber.describeScene and fall back to joining the descriptions of
 * the entry's selected events. Each call inflates a fresh view because the two row kinds use
 * different layouts.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.entity.SmartSceneInfo;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SceneDescriber;

import java.io.File;
import java.util.List;

public class SelectStartConditionAdapter extends BaseAdapter
{
    private List<SmartSceneInfo> infos;
    
    /**
     * Passed to SceneDescriber.describeScene as its detail argument.
     */
    private boolean showDetail;
    
    private boolean showDescription;
    
    private Context context;
    
    public SelectStartConditionAdapter(Context context, List<SmartSceneInfo> infos, boolean showDetail,
            boolean showDescription)
    {
        this.infos = infos;
        this.context = context;
        this.showDetail = showDetail;
        this.showDescription = showDescription;
    }
    
    @Override
    public int getCount()
    {
        return infos.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return getInfo(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    public SmartSceneInfo getInfo(int index)
    {
        return infos.get(index);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SmartSceneInfo info = infos.get(position);
        ViewHolder holder;
        // Any non-null room name, even an empty one, marks a header entry; header rows show no
        // icon, checkbox or description.
        if (info.getRoomName() != null)
        {
            // convertView is overwritten rather than reused, since a recycled view could come from
            // either layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_execute_condition_groupname,
                    null);
            TextView view = (TextView) convertView.findViewById(R.id.item_banner);
            view.setTextColor(context.getResources().getColor(R.color.black50));
            view.setText(infos.get(position).getRoomName());
            convertView.setClickable(false);
        }
        else
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_start_condition_simple, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.select_scene_action);
            holder.titleText = (TextView) convertView.findViewById(R.id.select_scene_action_text);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.select_scene_action_text_description);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.left_check_box);
            convertView.setTag(holder);
            if (info.isSelected())
            {
                // With showDescription false, a selected row leaves the description view at its
                // layout default.
                if (showDescription)
                {
                    String description = new SceneDescriber().describeScene(context, info, showDetail,
                            true);
                    if (!CommonUtils2.isBlank(description))
                    {
                        holder.descriptionText.setText(description);
                        holder.descriptionText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Fallback when the describer returns blank text: selected events "A" and
                        // "C" around an unselected "B" give "A C ". If no event is selected, the
                        // text stays blank and is not shown.
                        StringBuffer stringBuffer = new StringBuffer(1024);
                        for (SmartSceneEvent event : info.getSmartSceneEventList())
                        {
                            if (event.isSelected())
                            {
                                stringBuffer.append(event.getDescription() + " ");
                            }
                        }
                        if (!CommonUtils2.isBlank(stringBuffer.toString()))
                        {
                            holder.descriptionText.setText(stringBuffer.toString());
                            holder.descriptionText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else
            {
                // Unselected rows always hide the description.
                holder.descriptionText.setVisibility(View.GONE);
            }
            
            // A null device name is shown as empty text.
            holder.titleText.setText(CommonUtils2.nullToEmpty(info.getDeviceName()));
            
            // 加载图标
            if (info.getIconPath() != null && new File(info.getIconPath()).exists())
            {
                // The bitmap is decoded from the file on every bind.
                holder.icon.setImageBitmap(BitmapFactory.decodeFile(info.getIconPath()));
            }
            else
            {
                // Used when there is no icon path or the file no longer exists.
                holder.icon.setImageResource(R.mipmap.icon_ilovefamilyb);
            }
            
            // The checkbox follows the same selected flag that decides whether a description is
            // shown.
            holder.checkBox.setChecked(infos.get(position).isSelected());
        }
        
        return convertView;
    }
    
    public final static class ViewHolder
    {
        public CheckBox checkBox;
        
        public ImageView icon;
        
        public TextView titleText;
        
        public TextView descriptionText;
    }
}
