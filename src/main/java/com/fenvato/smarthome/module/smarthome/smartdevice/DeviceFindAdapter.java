/*
 * Lists discovered devices, each row showing an icon, display name and manufacturer plus an add
 * button. Each bind attaches a new AddDeviceClickListener holding that row's position. A click
 * records the position in selectedPosition, picks the next screen from the device's type and
 * manufacturer, and starts it for a result with request code 2. The context must be a
 * SmartHomeDeviceFindFromGuideActivity, because it is cast to that class to start the activity.
 * getSelectedPosition lets that host learn which device was chosen.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.FindDeviceInfo;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;

import java.util.List;

public class DeviceFindAdapter  extends BaseAdapter {
    /**
     * Stays -1 until an add button is clicked; only the click listener changes it.
     */
    private int selectedPosition = -1;

    private boolean showAdd = true;

    private List<FindDeviceInfo> devices;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    public DeviceFindAdapter(Context context, List<FindDeviceInfo> devices, boolean showAdd) {
        this.context = context;
        this.devices = devices;
        this.showAdd = showAdd;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    public FindDeviceInfo getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private static final String TAG = DeviceFindAdapter.class.getName();


    private class AddDeviceClickListener implements View.OnClickListener {
        /**
         * Position of the row at bind time; getView installs a new listener on every bind, so a
         * recycled view always carries its current row's position.
         */
        int position = 0;

        public AddDeviceClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.addDeviceView) {
                // Skips the click if the list has shrunk below this position since the row was
                // bound.
                if (devices.size() > position) {
                    selectedPosition = position;

                    final FindDeviceInfo newDevice = devices.get(position);
                    Intent intent=null;
                        // A web camera goes to AddDeviceGuideActivity with IS_GUID false only when
                        // its manufacturer matches one specific name and its device password entry
                        // is not blank; every other device, camera or not, goes to
                        // SmartHomeAddDeviceActivity.
                        if("WebCamera".equals(newDevice.getTypeName()) ){

                                boolean isNeedPwd = newDevice.isNeedPassword();//是否需要配置密码
                                if("hikvision".equalsIgnoreCase(newDevice.getManufacturer())
                                        && !CommonUtils2.isBlank(newDevice.getDevicePasswordEntry())){
                                    intent = new Intent(context, AddDeviceGuideActivity.class);
                                    intent.putExtra("IS_GUID", false);
                                }else{
                                    intent = new Intent(context, SmartHomeAddDeviceActivity.class);
                                }


                        }else{
                            intent = new Intent(context, SmartHomeAddDeviceActivity.class);
                        }

                    // The chosen FindDeviceInfo travels as the "newDevice" extra, which putExtra
                    // accepts only for a Parcelable or Serializable type.
                    intent.putExtra("newDevice", newDevice);
                    ((SmartHomeDeviceFindFromGuideActivity)context).startActivityForResult(intent,2);

                }
            }
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final FindDeviceInfo device = getDevice(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_smart_home_device_find_from_guide, null);
        }

        ImageView deviceImageView = (ImageView) convertView.findViewById(R.id.devcieImageView);

        // A null icon path shows the gray unknown-device image directly; otherwise BitmapUtils
        // loads the path, receiving that same image resource as its third argument.
        if (device.getIcon() != null) {
            BitmapUtils.loadPath(device.getIcon(),deviceImageView,R.mipmap.device_unknown_gray);
        } else {
            deviceImageView.setImageResource(R.mipmap.device_unknown_gray);
        }


        TextView deviceName = (TextView) convertView.findViewById(R.id.deviceNameView);

        deviceName.setText(device.getDisplayName());

        TextView deviceBrand = (TextView) convertView.findViewById(R.id.deviceBrandView);
        if(!"COMMON".equals(device.getBrand())) {
            deviceBrand.setText(device.getDisplayManufacturer());
        }

        convertView.findViewById(R.id.addDeviceView).setOnClickListener(new AddDeviceClickListener(position));

        return convertView;
    }

}
