/*
 * Binds SmartHomeDevice entries to adapter_device_item rows with an icon, a name and a status
 * line. For each row it asks SmartDeviceManager for a ProductMeta to choose the online or offline
 * icon path. It shows the title when the name is blank, and builds the status text from the online
 * state, with a switch-and-energy summary for product name MeteringSocket. Clicks go to the
 * listener set by setOnItemClickListener, which is checked when the click happens.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;

import java.util.List;
import java.util.Map;

/**
 * 智能家居设备列表适配器
 *
 */
public class SmartHomeDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SmartHomeDevice> devices;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    public SmartHomeDeviceAdapter(List<SmartHomeDevice> list, Context context) {
        devices = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_device_item, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        SmartHomeDevice device = devices.get(position);

        // Looked up by manufacturer and product name. If none is found the icon isn't touched, so
        // a recycled row keeps the image of the device it showed before.
        ProductMeta productMeta = SmartDeviceManager.getInstance().getProductMeta(device.getManufacturer(),
                device.getProductName());
        //图标
        if (productMeta != null) {
            if (device.isOnline()) {
                // R.mipmap.device_unknown_gray is passed as the fallback image.
                BitmapUtils.loadPath(productMeta.getOnlineIconPath(), viewHolder.icon, R.mipmap.device_unknown_gray);
            } else {
                BitmapUtils.loadPath(productMeta.getOfflineIconPath(), viewHolder.icon, R.mipmap.device_unknown_gray);
            }
        }

        String name = device.getName();
        viewHolder.name.setText(CommonUtils2.isBlank(name) ? device.getTitle() : name);
        //状态
        if (device.isOnline()) {
            // Example: generalSwitch state on and electricity 1.5 gives 开,电能:1.5kW.h. With no
            // generalSwitch map and a blank electricity value the builder stays empty.
            if ("MeteringSocket".equals(device.getProductName())) {
                StringBuilder builder = new StringBuilder();
                Map<String, Map<String, String>> properties = device.getClassProperties();
                // Each per-class map may be missing and is null-checked before use.
                Map<String, String> switchProperties = properties.get("generalSwitch");
                if (switchProperties != null) {
                    String state = switchProperties.get("state");
                    // Any state other than on, including null, shows as off.
                    if ("on".equals(state)) {
                        builder.append("开,");
                    } else {
                        builder.append("关,");
                    }
                }

                Map<String, String> electricityProperties = properties.get("electricitySensor");
                if (electricityProperties != null) {
                    String electricity = electricityProperties.get("electricity");
                    if (!CommonUtils2.isBlank(electricity)) {
                        builder.append("电能:").append(electricity).append("kW.h");
                    }
                }

                // If nothing was collected the text isn't set, so a recycled row keeps its earlier
                // status.
                if (builder.length() > 0) {
                    viewHolder.state.setText(builder.toString());
                }
            } else {
                String statusText = device.getInfoStatusText();
                if (!CommonUtils2.isBlank(statusText)) {
                    // The literal status online is shown as the string resource R.string.online,
                    // as is a blank status; any other text is shown as it is.
                    if (!"online".equals(statusText)) {
                        viewHolder.state.setText(statusText);
                    } else {
                        viewHolder.state.setText(R.string.online);
                    }
                } else {
                    viewHolder.state.setText(R.string.online);
                }
            }
        } else {
            viewHolder.state.setText(R.string.offline);
        }

        // The listener is checked when the click happens, so one set later still works for rows
        // that are already bound.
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
        // No null check here, so devices must not be null.
        return devices.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView state;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_pilugin_icon);
            name = (TextView) itemView.findViewById(R.id.tv_item_pilugin_name);
            state = (TextView) itemView.findViewById(R.id.tv_item_pilugin_state);
        }
    }

}
