/*
 * Renders SmartHomeDevice entries as list rows. Entries named "group_title" are section headers
 * that show the device's brand. Every other entry shows an icon, a name and a status line. Icons
 * come from the ProductMeta that SmartDeviceManager returns for the manufacturer and product name,
 * using the online or offline path to match the device's state. Taps on a row go through a
 * DeviceClickListener to the registered OnDeviceItemClickListener, with the row position. The
 * device list is held by reference, so setDevices swaps it without refreshing the view.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.views.CustomListView;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;

import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseAdapter {
    private List<SmartHomeDevice> devices;
    private Context context;
    private WeakHandler<WeakHandler.MessageReceiver> handler;
    private OnDeviceItemClickListener listener;

    public DeviceListAdapter(Context context, List<SmartHomeDevice> devices, WeakHandler<WeakHandler.MessageReceiver> handler) {
        this.context = context;
        this.handler = handler;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; among the accessors, only getDevice checks for null.
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    public SmartHomeDevice getDevice(int position) {
        // Returns null for a null list or a position outside 0..size-1; for example, -1 or size
        // both give null.
        if (devices != null && position >= 0 && position < devices.size()) {
            return devices.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is filled only when inflating. For a recycled row it is replaced by the
        // tag read below.
        DeviceListAdapter.ViewHolder vh = new DeviceListAdapter.ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_list, null);
            vh.deviceImage = (ImageView) convertView.findViewById(R.id.device_img);
            vh.nameText = (TextView) convertView.findViewById(R.id.device_name_txt);
            vh.statusText = (TextView) convertView.findViewById(R.id.device_status_txt);
            vh.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
            vh.groupLine = convertView.findViewById(R.id.group_line);
            vh.deviceItem = (RelativeLayout) convertView.findViewById(R.id.device_item);
            vh.bottomLine = convertView.findViewById(R.id.bottom_line);
        } else {
            vh = (DeviceListAdapter.ViewHolder) convertView.getTag();
        }

        // The tag is set on every call, which for a recycled row stores the same holder again.
        convertView.setTag(vh);

        // Binding runs for any parent that is not a CustomListView. It also runs for a
        // CustomListView whose measuring flag is false.
        if (!(parent instanceof CustomListView) || !(((CustomListView) parent).measuring))    //在测量控件高度时不需要加载数据及设置监听器
        {
            // A new listener is made on each bind and captures the current position, so a recycled
            // row reports the position it shows now.
            vh.deviceItem.setOnClickListener(new DeviceClickListener(this, position));

            SmartHomeDevice device = getDevice(position);
            // A missing device returns after the click listener is already set, and the rest of
            // the row keeps its recycled contents.
            if (device == null) {
                return convertView;
            }

            String name = device.getName();

            if (name != null && "group_title".equals(name))  // group header row
            {
                // Header rows hide the device part and show the brand as the group title, along
                // with the group line.
                vh.deviceItem.setVisibility(View.GONE);
                vh.groupTitle.setText(device.getBrand());
                vh.groupTitle.setVisibility(View.VISIBLE);
                vh.groupLine.setVisibility(View.VISIBLE);
            } else {
                vh.groupTitle.setVisibility(View.GONE);
                vh.groupLine.setVisibility(View.GONE);
                vh.deviceItem.setVisibility(View.VISIBLE);

                // The icon is loaded only when the name is non-null and metadata is found.
                // Otherwise the ImageView keeps whatever image it had.
                if ((name != null)) {
                    ProductMeta productMeta = SmartDeviceManager.getInstance().getProductMeta(device.getManufacturer(), device.getProductName());

                    //determine device image type
                    if (productMeta != null) {
                        if (device.isOnline()) {
                            BitmapUtils.loadPath(productMeta.getOnlineIconPath(), vh.deviceImage, R.mipmap.device_unknown_gray);
                        } else {
                            BitmapUtils.loadPath(productMeta.getOfflineIconPath(), vh.deviceImage, R.mipmap.device_unknown_gray);
                        }
                    }
                }

                // A blank name falls back to the device title for display. An empty, non-null name
                // still took part in the metadata lookup above.
                if (CommonUtils2.isBlank(name)) {
                    name = device.getTitle();
                }
                vh.nameText.setText(name);
                if (device.isOnline()) {
                    // For a metering socket, the status joins the generalSwitch state and the
                    // electricitySensor reading. For example, state "on" with electricity "1.5"
                    // gives "开,电能:1.5kW.h". If neither class is present, the builder stays empty
                    // and the status text is left as it was.
                    if ("MeteringSocket".equals(device.getProductName())) {
                        StringBuilder sb = new StringBuilder();

                        Map<String, Map<String, String>> deviceProperties = device.getClassProperties();
                        String deviceClass = "generalSwitch";
                        Map<String, String> properties = deviceProperties.get(deviceClass);
                        if (properties != null) {
                            String state = properties.get("state");
                            if ("on".equals(state)) {
                                sb.append("开,");
                            } else {
                                sb.append("关,");
                            }
                        }

                        deviceClass = "electricitySensor";
                        properties = deviceProperties.get(deviceClass);
                        if (properties != null) {
                            String powerStr = properties.get("electricity");
                            if (!CommonUtils2.isBlank(powerStr)) {
                                sb.append("电能:");
                                sb.append(powerStr);
                                sb.append("kW.h");
                            }
                        }

                        if (sb.length() > 0) {
                            vh.statusText.setText(sb.toString());
                        }
                    } else {
                        // For other online devices, the info status text is shown unless it is
                        // blank or exactly "online"; both of those cases show the R.string.online
                        // resource.
                        String txt = device.getInfoStatusText();
                        if (!CommonUtils2.isBlank(txt)) {
                            if (!"online".equals(txt)) {
                                vh.statusText.setText(txt);
                            } else {
                                vh.statusText.setText(R.string.online);
                            }
                        } else {
                            vh.statusText.setText(R.string.online);
                        }
                    }
                } else {
                    vh.statusText.setText(R.string.offline);
                }

                // The bottom line is made visible on the last row, or when the next entry is a
                // named device rather than a header. For example, with 5 rows, position 4 gives 5
                // <= 5, so the line is visible. No branch sets it to GONE.
                if (getCount() <= position + 1) {
                    vh.bottomLine.setVisibility(View.VISIBLE);
                } else if ((devices.get(position + 1).getName() != null && !"group_title".equals(devices.get(position + 1).getName()))) {
                    vh.bottomLine.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    public void setDevices(List<SmartHomeDevice> devices) {
        this.devices = devices;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is enabled only when its device reports online.
        return getDevice(position).isOnline();
    }

    public void setOnDeviceItemClickListener(OnDeviceItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceItemClickListener {
        void onItemClick(DeviceListAdapter adapter, View view, int position);
    }

    public static final class ViewHolder {
        public ImageView deviceImage;
        public TextView nameText;
        public TextView statusText;
        public TextView groupTitle;
        public RelativeLayout deviceItem;
        public View groupLine;
        public View bottomLine;
    }

    /**
     * An inner class, so onClick reads the adapter's listener field at click time. A listener set
     * after binding therefore still receives clicks.
     */
    public class DeviceClickListener implements View.OnClickListener {
        private int position;
        private DeviceListAdapter adapter;

        public DeviceClickListener(DeviceListAdapter adapter, int position) {
            this.position = position;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(adapter, v, position);
            }
        }
    }

}
