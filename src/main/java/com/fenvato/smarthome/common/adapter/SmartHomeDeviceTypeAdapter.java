/*
 * Binds SmartHomeDeviceTypeFragment.DeviceTypeItem entries to adapter_smart_home_device_type rows
 * with an icon and a name. The inflater comes from the constructor's context. Clicks are reported
 * to the listener set by setOnItemClickListener.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeDeviceTypeFragment;

import java.util.List;

/**
 * 设备类型适配器
 *
 */
public class SmartHomeDeviceTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SmartHomeDeviceTypeFragment.DeviceTypeItem> types;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    public SmartHomeDeviceTypeAdapter(List<SmartHomeDeviceTypeFragment.DeviceTypeItem> list, Context context) {
        this.types = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_smart_home_device_type, parent, false);
        DeviceTypeViewHolder holder = new DeviceTypeViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DeviceTypeViewHolder viewHolder = (DeviceTypeViewHolder) holder;
        SmartHomeDeviceTypeFragment.DeviceTypeItem type = types.get(position);
        viewHolder.name.setText(type.getName());
        // getIconRes is used directly as a drawable resource id.
        viewHolder.icon.setImageResource(type.getIconRes());
        // The listener is checked when the click happens, so it can be set after rows are bound;
        // the position is the row's current layout position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // No null check here, so the list passed to the constructor must not be null.
        return types.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private class DeviceTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public DeviceTypeViewHolder(View itemView) {
            super(itemView);
            // item_name_icon and item_name must exist in adapter_smart_home_device_type, or these
            // fields are null and binding fails.
            icon = (ImageView) itemView.findViewById(R.id.item_name_icon);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }
    }
}
