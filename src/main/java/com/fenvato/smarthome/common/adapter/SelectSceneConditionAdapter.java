/*
 * Lists scene events as checkbox rows for choosing conditions. A row's title comes from the
 * event's trigger metadata or, failing that, its action metadata. A description line is filled
 * only for selected trigger events that have an operator, and only when the showDescription flag
 * is set; showDetail is passed on to SceneDescriber to control its output.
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
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.SceneDescriber;

import java.util.List;

public class SelectSceneConditionAdapter extends BaseAdapter
{
    private List<SmartSceneEvent> events;
    
    /**
     * Passed to SceneDescriber.describeEvent as its detail argument.
     */
    private boolean showDetail;
    
    /**
     * When false, no row gets description text.
     */
    private boolean showDescription;
    
    private Context context;
    
    public SelectSceneConditionAdapter(Context context, List<SmartSceneEvent> events, boolean showDetail,
            boolean showDescription)
    {
        this.context = context;
        this.showDetail = showDetail;
        this.showDescription = showDescription;
        this.events = events;
    }
    
    @Override
    public int getCount()
    {
        // The event list must be non-null; there is no null guard here.
        return events.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return getEvent(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    public SmartSceneEvent getEvent(int index)
    {
        return events.get(index);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SmartSceneEvent event = events.get(position);
        // A new row is inflated on each call, so the description view keeps its layout default
        // unless set below.
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_select_scene_condtion_simple, null);
        holder.titleText = (TextView) view.findViewById(R.id.select_scene_action_text);
        holder.descriptionText = (TextView) view.findViewById(R.id.select_scene_action_disc);
        holder.checkBox = (CheckBox) view.findViewById(R.id.myCheckbox);
        view.setTag(holder);
        holder.checkBox.setChecked(event.isSelected());
        if (null != event.getTriggerMeta())
        {
            holder.titleText.setText(event.getTriggerMeta().getTitle());
            // Both conditions must hold: the event is selected and its operator is not blank.
            if (event.isSelected() && !CommonUtils.isBlank(event.getOperator()))
            {
                if (showDescription)
                {
                    holder.descriptionText.setText(new SceneDescriber().describeEvent(context, event, showDetail, true));
                }
            }
        }
        else if (null != event.getActionMeta())
        {
            holder.titleText.setText(event.getActionMeta().getTitle());
        }
        return view;
    }
    
    public final static class ViewHolder
    {
        public CheckBox checkBox;
        
        public TextView titleText;
        
        public TextView descriptionText;
    }
}
