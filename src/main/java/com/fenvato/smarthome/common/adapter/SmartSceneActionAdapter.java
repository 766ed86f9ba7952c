/*
 * Displays a scene's action events as rows. Two setters switch modes: an edit mode, where the next
 * button removes an action, and a result mode, which shows each action's execution outcome.
 * getView reuses recycled rows through the ViewHolder tag and sets visibility on every bind.
 * Events without a device serial number become placeholder rows; the rest show device name,
 * description, icon and, in result mode, a success, offline or failure tip. Remove clicks pass the
 * row position to the OnRemoveListener.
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
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneActivity;

import java.io.File;
import java.util.List;

public class SmartSceneActionAdapter extends BaseAdapter
{
    private List<SmartSceneEvent> events;
    
    /**
     * When true, the next button shows and removes the action on click; result mode overrides it.
     */
    private boolean showArrow = false;
    
    /**
     * Result mode shows the execution message, hides the next button and blocks removal.
     */
    private boolean showExecuteResult = false;
    
    /**
     * Receives the position of the row whose next button was clicked.
     */
    private SmartSceneActivity.OnRemoveListener listener;
    
    private Context context;
    
    public SmartSceneActionAdapter(Context context, List<SmartSceneEvent> events, SmartSceneActivity.OnRemoveListener listener)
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_operate_action_simple, null);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.frame0);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.left_item_img);
            holder.nextButton = (ImageView) convertView.findViewById(R.id.right_next_but);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.center_text_descript);
            holder.nameText = (TextView) convertView.findViewById(R.id.masterdate);
            holder.placeholderLayout = (RelativeLayout) convertView.findViewById(R.id.frame2);
            holder.messageLayout = (LinearLayout) convertView.findViewById(R.id.ll_message_show);
            holder.failedIcon = (ImageView) convertView.findViewById(R.id.iv_failed_message);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_message_excutetip);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final SmartSceneEvent event = events.get(position);

        // A null serial number shows only the placeholder; the content views stay hidden with
        // whatever an earlier bind left in them.
        if (event.getDeviceSN() == null)
        {
            holder.contentLayout.setVisibility(View.GONE);
            holder.placeholderLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.placeholderLayout.setVisibility(View.GONE);

            String name = StringUtils.getValue(event.getDeviceName());
            holder.descriptionText.setText(StringUtils.getValue(event.getDeviceName()));
            // Each text view is hidden when its text is blank: the device name here, the
            // description below.
            holder.descriptionText.setVisibility(CommonUtils.isBlank(name) ? View.GONE : View.VISIBLE);
            holder.nameText.setText(event.getDescription());
            holder.nameText.setVisibility(CommonUtils.isBlank(event.getDescription()) ? View.GONE : View.VISIBLE);
            // The default icon is set first, so a recycled row does not keep the previous event's
            // bitmap when this event's icon file is missing.
            holder.leftIcon.setImageResource(R.mipmap.smart_scence_device);



            // 加载图标
            if (event.getIconPath() != null && new File(event.getIconPath()).exists())
            {
                holder.leftIcon.setImageBitmap(BitmapFactory.decodeFile(event.getIconPath()));
            }

            // The listener is rebuilt on each bind with this row's final position, and it reads
            // showExecuteResult at click time, so turning on result mode blocks removal even on
            // rows not yet rebound.
            holder.nextButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!showExecuteResult)
                    {
                        listener.onRemove(position);
                    }

                }
            });

            // The button is shown if either flag is true, but result mode hides it again below. In
            // the end it is visible only when showArrow is set and showExecuteResult is not.
            if (!showArrow&&!showExecuteResult)
            {
                holder.nextButton.setVisibility(View.GONE);
            }
            else
            {
                holder.nextButton.setVisibility(View.VISIBLE);
            }


            if (showExecuteResult)
            {
                holder.messageLayout.setVisibility(View.VISIBLE);
                holder.nextButton.setVisibility(View.GONE);
                holder.failedIcon.setVisibility(View.VISIBLE);
                String errorCode = event.getErrorCode();
                // Starts as the failure tip. Code "0" takes the success path and "1" gives the
                // offline tip. Any other code, null included, keeps the failure tip.
                int tipId = R.string.execute_failed;

                // Error code "0" counts as success: with the values set below, the tip resolves to
                // execute_success and the icon to the single-select mark.
                if ("0".equals(errorCode))
                {
                    String format1 = "record";
                    String format2 = "360record";
                    if (format1.equals("") || format2.equals(""))
                    {
                        tipId = R.string.look_record;
                    }
                    else if ("snapshot".equals(""))
                    {
                        tipId = R.string.look_snapshot;
                    }
                    else
                    {
                        tipId = R.string.execute_success;
                    }

                    holder.failedIcon.setImageResource(R.mipmap.single_select);
                }
                else
                {
                    // Code "1" switches the tip to offline; every non-zero code, "1" included,
                    // shows the failure icon.
                    if ("1".equals(errorCode))
                    {
                        tipId = R.string.offline;
                    }

                    holder.failedIcon.setImageResource(R.mipmap.excute_failed);
                }

                holder.tipText.setText(tipId);
            }
            else
            {
                // Outside result mode the message row is hidden.
                holder.messageLayout.setVisibility(View.GONE);
            }
        }


        return convertView;
    }
    
    /**
     * Only stores the flag; rows already on screen change when getView next runs for them.
     */
    public void setShowArrow(boolean showArrow) {
        
        this.showArrow = showArrow;
    }
    
    public void setShowExecuteResult(boolean showExecuteResult) {
        
        this.showExecuteResult = showExecuteResult;
    }
    
    public final static class ViewHolder
    {
        public LinearLayout contentLayout;
        
        public RelativeLayout placeholderLayout;
        
        public ImageView leftIcon;
        
        public ImageView nextButton;
        
        public TextView descriptionText;
        
        public TextView nameText;
        
        public LinearLayout messageLayout;
        
        public ImageView failedIcon;
        
        public TextView tipText;
        
    }
    
}
