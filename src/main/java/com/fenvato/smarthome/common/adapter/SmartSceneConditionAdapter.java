/*
 * Displays a scene's trigger conditions as rows: manual start, timed (cron) start, or a device
 * alarm. getView reuses recycled rows via the ViewHolder tag. An event with neither a scene
 * condition nor trigger metadata becomes a placeholder row; otherwise the condition type picks the
 * icon and texts. Timed conditions get a weekday list from getCronText, which also sets the repeat
 * icon. Numeric property alarms get a threshold sentence from getConditionText. Delete clicks
 * report the row position to the OnRemoveListener, and the two setters only change flags read by
 * the next getView.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionCron;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SmartSceneConditionAdapter extends BaseAdapter
{
    private List<SmartSceneEvent> events;

    /**
     * Read on every bind to show or hide the delete button on all rows.
     */
    private boolean showDeleteButton = false;

    /**
     * When true, the manual-start row also shows the default-condition label.
     */
    private boolean showDefaultCondition = false;

    private SmartSceneActivity.OnRemoveListener listener;

    private Context context;

    public SmartSceneConditionAdapter(Context context, List<SmartSceneEvent> events, SmartSceneActivity.OnRemoveListener listener)
    {
        this.events = events;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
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
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (null == convertView)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_operate_condition_simple, null);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.frame0);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.left_item_img);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_but);
            holder.transIcon = (ImageView) convertView.findViewById(R.id.transe_img);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.center_text_descript);
            holder.primaryText = (TextView) convertView.findViewById(R.id.masterdate);
            holder.placeholderLayout = (RelativeLayout) convertView.findViewById(R.id.frame2);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is stored as a tag keyed by delete_but's id and refreshed on every bind, so
        // a click on a recycled row reports the position it now shows.
        holder.deleteButton.setTag(R.id.delete_but, position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                listener.onRemove((Integer) v.getTag(R.id.delete_but));
            }
        });
        if (showDeleteButton)
        {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.deleteButton.setVisibility(View.GONE);
        }
        final SmartSceneEvent event = events.get(position);
        if (event.getSceneCondition() == null && event.getTriggerMeta() == null)
        {
            holder.contentLayout.setVisibility(View.GONE);
            holder.placeholderLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.placeholderLayout.setVisibility(View.GONE);
            // primaryText and transIcon are hidden first and each branch shows only what it needs,
            // so a recycled row drops the previous condition's extras.
            holder.primaryText.setVisibility(View.GONE);
            holder.transIcon.setVisibility(View.GONE);
            holder.descriptionText.setVisibility(View.VISIBLE);

            SceneCondition sceneCondition = event.getSceneCondition();
            // MANUL and CRON get their own branches; every other type is shown as a device
            // condition.
            SceneCondition.SceneConditionType conditionType = sceneCondition.getType();

            if (conditionType == SceneCondition.SceneConditionType.MANUL)
            {
                holder.leftIcon.setImageResource(R.mipmap.smart_scence_click);
                holder.descriptionText.setText(R.string.my_scence_click_start);
                if (showDefaultCondition)
                {
                    holder.primaryText.setVisibility(View.VISIBLE);
                    holder.primaryText.setText(R.string.default_condition);
                }
            }
            else if (conditionType == SceneCondition.SceneConditionType.CRON)
            {
                holder.leftIcon.setImageResource(R.mipmap.smart_scence_clock);
                holder.descriptionText.setText(R.string.my_scence_time_start);
                holder.primaryText.setVisibility(View.VISIBLE);
                // The primary text is the event description, a space, then the weekday list.
                // getCronText also sets the repeat icon's visibility.
                holder.primaryText.setText(StringUtils.getValue(event.getDescription()) + " " + getCronText(event, holder.transIcon));
            }
            else
            {
                // 加载图标
                if (event.getIconPath() != null && new File(event.getIconPath()).exists())
                {
                    // The bitmap is decoded from the icon file on every bind.
                    holder.leftIcon.setImageBitmap(BitmapFactory.decodeFile(event.getIconPath()));
                }
                else
                {
                    // Fallback icon when there is no path or the file is missing.
                    holder.leftIcon.setImageResource(R.mipmap.smart_scence_device);
                }
                String name = StringUtils.getValue(event.getDeviceName());
                // A blank device name hides the description view instead of showing empty text.
                if (!CommonUtils.isBlank(name))
                {
                    holder.descriptionText.setVisibility(View.VISIBLE);
                    holder.descriptionText.setText(name);
                }
                else
                {
                    holder.descriptionText.setVisibility(View.GONE);
                }
                // With an empty description, primaryText stays hidden from the reset above.
                if (!StringUtils.isEmpty(event.getDescription()))
                {
                    holder.primaryText.setVisibility(View.VISIBLE);
                    // Only PROPERTY triggers whose value type's enum name is float or int, in any
                    // case, get the threshold sentence; other value types and trigger types show
                    // the raw description.
                    if (sceneCondition.getConditionAlaram().getTriggerType() == TriggerMeta.TriggerType.PROPERTY)
                    {
                        TriggerMeta.ValueType type = sceneCondition.getConditionAlaram().getConditionAlarmParameter().getValueType();
                        if ("float".equalsIgnoreCase(type.name()) || "int".equalsIgnoreCase(type.name()))
                        {
                            holder.primaryText.setText(getConditionText(event));
                        }
                        else
                        {
                            holder.primaryText.setText(event.getDescription());
                        }
                    }
                    else
                    {
                        holder.primaryText.setText(event.getDescription());
                    }
                }
            }
        }

        return convertView;
    }

    public void setShowDeleteButton(boolean showDeleteButton)
    {
        this.showDeleteButton = showDeleteButton;
    }

    public void setShowDefaultCondition(boolean showDefaultCondition)
    {
        this.showDefaultCondition = showDefaultCondition;
    }

    private String getConditionText(SmartSceneEvent event)
    {
        // The text is rebuilt when the threshold or unit is empty, or when the description lacks
        // either one. A description that already contains both is returned as is.
        if (StringUtils.isEmpty(event.getThreshold()) || StringUtils.isEmpty(event.getTriggerMeta().getUnit())
                || !event.getDescription().contains(event.getThreshold()) || !event.getDescription().contains(event.getTriggerMeta().getUnit()))
        {
            StringBuffer sb = new StringBuffer(event.getDescription());
            String describeStr = event.getOperator();
            // A blank operator returns the description with nothing appended.
            if (!CommonUtils.isBlank(describeStr))
            {
                // An operator other than these three, for example ">", adds no operator phrase but
                // still appends the threshold and unit.
                if (">=".equals(describeStr))
                {
                    sb.append(context.getString(R.string.abvoe_or_equle));
                }
                else if ("<=".equals(describeStr))
                {
                    sb.append(context.getString(R.string.less_or_equle));
                }
                else if ("=".equals(describeStr))
                {
                    sb.append(context.getString(R.string.be_equal));
                }
                // Example: description "Temperature", operator ">=", threshold "30" and unit "°C"
                // give "Temperature", the above-or-equal string, " 30", then "°C".
                sb.append(" " + event.getThreshold());
                sb.append(StringUtils.getValue(event.getTriggerMeta().getUnit()));
            }

            return sb.toString();
        }
        else
        {
            // Example: "Temperature above 30°C" already contains both "30" and "°C", so it is
            // returned unchanged.
            return event.getDescription();
        }
    }

    /**
     * 定时条件描述
     */
    private String getCronText(SmartSceneEvent event, ImageView repeatIcon)
    {
        // Weekday names are loaded in Sunday-first order, the order weekText uses below.
        String sunday = context.getResources().getString(R.string.sun);
        String monday = context.getResources().getString(R.string.mon);
        String tuesday = context.getResources().getString(R.string.tue);
        String wednesday = context.getResources().getString(R.string.wed);
        String thursday = context.getResources().getString(R.string.thu);
        String friday = context.getResources().getString(R.string.fri);
        String saturday = context.getResources().getString(R.string.sat);

        SceneConditionCron conditionCron = event.getSceneCondition().getConditionCron();
        if (conditionCron == null)
        {
            // Without cron data the weekday text is empty and the repeat icon stays hidden, as
            // getView left it.
            return "";
        }

        // 周
        StringBuffer time = new StringBuffer("周");
        Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks = conditionCron.getDayOfWeeks();
        ArrayList<ControlSegment.DAY_OF_WEEK> weekday = new ArrayList<ControlSegment.DAY_OF_WEEK>(dayOfWeeks);
        // Sorting by the enum's natural order makes the day order independent of the Set's
        // iteration order.
        Collections.sort(weekday);

        for (ControlSegment.DAY_OF_WEEK day : weekday)
        {
            // The ordinal indexes the Sunday-first array, and any ordinal above 6 maps to slot 0.
            // Example: ordinals 1 and 5 append " " plus monday and " " plus friday to the prefix.
            int date = day.ordinal();
            time.append(' ');
            if (date > 6)
                date = 0;
            String[] weekText = new String[] {sunday, monday, tuesday, wednesday, thursday, friday, saturday};
            time.append(weekText[date]);
        }

        // 重复
        boolean loop = conditionCron.isLoop();
        // The loop flag alone decides whether the repeat icon shows.
        repeatIcon.setVisibility(loop ? View.VISIBLE : View.GONE);

        // An empty day set returns only the prefix.
        return time.toString();
    }

    public final static class ViewHolder
    {
        public LinearLayout contentLayout;

        public RelativeLayout placeholderLayout;

        public ImageView leftIcon;

        public ImageView deleteButton;

        public TextView descriptionText;

        public TextView primaryText;

        /**
         * Repeat indicator, shown or hidden only by getCronText.
         */
        public ImageView transIcon;
    }

}
