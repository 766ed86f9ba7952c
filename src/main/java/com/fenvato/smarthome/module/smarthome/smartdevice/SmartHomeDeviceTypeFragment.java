/*
 * Shows a list of device categories and hands the chosen one back to the fragment that opened it.
 * onViewCreated groups SmartDeviceManager's cached devices by category name, fills the adapter
 * from a fixed string array and wires the toolbar buttons. A tap on a category passes its name and
 * its devices back through setFragmentResult and then pops this fragment. loadDeviceTypes reads
 * the saved comma-joined category order into typeOrder, and each tap on a non-"all" category moves
 * that name to the front and writes the order back to preferences.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.adapter.SmartHomeDeviceTypeAdapter;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SmartHomeDeviceTypeFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.id_recyclerview)
    RecyclerView recyclerView;
    /**
     * Backing list of the adapter, so click positions index straight into it.
     */
    List<DeviceTypeItem> deviceTypes = new ArrayList<>();
    SmartHomeDeviceTypeAdapter typeAdapter;
    /**
     * Built once in onViewCreated from the cached device list, so devices that change while the
     * picker is open are not regrouped.
     */
    Map<String, List<SmartHomeDevice>> devicesByType = null;
    /**
     * Filled from the saved preference in loadDeviceTypes; it only decides what is written back,
     * since the rows shown come from the fixed resource array in createDeviceTypeList.
     */
    List<String> typeOrder = new LinkedList<String>();

    public static SmartHomeDeviceTypeFragment newInstance() {

        Bundle args = new Bundle();

        SmartHomeDeviceTypeFragment fragment = new SmartHomeDeviceTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_smart_home_device_type,
                container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setRightIcon(R.drawable.top_icon_rightbutton_add);
        toolbar.setViewRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button opens the manufacturer list directly and does not close the
                // picker.
                startActivity(new Intent(getActivity(), AddDeviceManufacturerListActivity.class));
            }
        });
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Going back still reports RESULT_OK, but the bundle carries no device_type or
                // list for the caller to read.
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Grouping must come before the adapter is built because the click handler looks devices
        // up in this map.
        devicesByType = SmartDeviceManager.getInstance().groupDevicesByType(SmartDeviceManager.getInstance().getCachedDeviceList());

        deviceTypes.addAll(loadDeviceTypes());

        typeAdapter = new SmartHomeDeviceTypeAdapter(deviceTypes, getActivity());
        typeAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final DeviceTypeItem deviceListItem = deviceTypes.get(position);
                if (deviceListItem == null) {
                    SecureLog.error(TAG, "deviceListItem is null");
                } else {
                    List<SmartHomeDevice> list = null;
                    String type = deviceListItem.getName();
                    // The "all" entry skips the lookup and the order update, so list stays null
                    // and the bundle holds only the name; the manager then refilters the full
                    // device list itself.
                    if (!type.equals(getString(R.string.device_type_all))) {
                        list = devicesByType.get(type);
                        // A category with no devices keeps the picker open and returns nothing.
                        if (list == null || list.isEmpty()) {
                            showToast("此分类下没有设备");
                            return;
                        }

                        // Move the selected type to the front of the saved order
                        if (typeOrder.contains(type)) {
                            typeOrder.remove(type);
                            typeOrder.add(0, type);
                        }
                        // Joins the order with commas, for example typeOrder [light, camera] with
                        // camera picked becomes [camera, light] and then "camera,light," before
                        // the trailing comma is cut.
                        StringBuffer stringBuffer = new StringBuffer();
                        for (String st : typeOrder) {
                            stringBuffer.append(st).append(",");
                        }
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);

                        SecureLog.debug(TAG, "select order : " + stringBuffer.toString());

                        // Saved under the same key that loadDeviceTypes reads, so the next picker
                        // starts from this order.
                        PreferenceUtils.putString2("device_type_order", stringBuffer.toString());
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("device_type", deviceListItem.getName());
                    if (list != null) {
                        // The cast needs the grouped list to be an ArrayList at runtime;
                        // SmartHomeManagerFragment reads it back under the key "list".
                        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
                    }

                    setFragmentResult(Activity.RESULT_OK, bundle);
                    pop();
                }
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(typeAdapter);
    }

    private List<DeviceTypeItem> loadDeviceTypes() {

        String order = PreferenceUtils.getString2("device_type_order");
        SecureLog.debug(TAG, "order : " + order);

        // Each saved name is appended to typeOrder, so calling this more than once on the same
        // instance would add duplicate entries.
        String[] types = order.split(",");
        for (String type : types) {
            typeOrder.add(type);
        }
        return createDeviceTypeList();
    }

    private List<DeviceTypeItem> createDeviceTypeList() {
        List<DeviceTypeItem> deviceList = new ArrayList<>();
        // The device_type array needs at least seven entries, taken in this order to match the
        // icons, and entry 0 must equal device_type_all for the click handler to treat it as
        // "all".
        String deviceTypes[] = getActivity().getResources().getStringArray(R.array.device_type);
        deviceList.add(new DeviceTypeItem(deviceTypes[0], R.mipmap.device_type_all));
        deviceList.add(new DeviceTypeItem(deviceTypes[1], R.mipmap.device_type_anfang));
        deviceList.add(new DeviceTypeItem(deviceTypes[2], R.mipmap.device_type_light));
        deviceList.add(new DeviceTypeItem(deviceTypes[3], R.mipmap.device_type_environment));
        deviceList.add(new DeviceTypeItem(deviceTypes[4], R.mipmap.device_type_camera));
        deviceList.add(new DeviceTypeItem(deviceTypes[5], R.mipmap.device_type_smart));
        deviceList.add(new DeviceTypeItem(deviceTypes[6], R.mipmap.device_type_other));
        return deviceList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SecureLog.debug(TAG, "onDestroyView");

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Plain holder pairing a category name with its icon resource for the adapter.
     */
    public class DeviceTypeItem {
        private String name;
        private int iconRes;

        public DeviceTypeItem(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }

        public String getName() {
            return name;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
