/*
 * Shows smart-home devices under category heading rows, with a category filter, a marker for newly
 * discovered devices and a bottom popup menu. A refresh calls SmartDeviceManager.queryDeviceList,
 * and DeviceReceiver turns the matching broadcast into message 1000 on the WeakHandler. onMessage
 * then filters SmartDeviceManager's device list by deviceTypeFilter and gives the result to the
 * adapter. The filter comes from SmartHomeDeviceTypeFragment through startForResult and
 * onFragmentResult. The needsRefresh flag is set by the plugin broadcast, by showing a cached
 * list, or by the device details result, and onResume acts on it.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.DeviceListAdapter;
import com.fenvato.smarthome.common.entity.DiscoveredDeviceManager;
import com.fenvato.smarthome.common.listener.DevicesFoundListener;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.DialogUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomListView;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmartHomeManagerFragment extends BaseFragment implements WeakHandler.MessageReceiver, DevicesFoundListener {
    /**
     * Log tag used by this class, its receivers and its listeners.
     */
    static final private String TAG26 = SmartHomeManagerFragment.class.getName();
    /**
     * Request code for the device details activity, whose result onActivityResult handles.
     */
    private static final int FROM_ADD_DEVICE_CODE = 16;
    /**
     * Serves both as the request code for the category picker and as a message code that only
     * redraws the list.
     */
    private static final int FROM_FILTER_CODE = 444;
    Dialog loadingDialog2;
    private ImageView redPointView;
    private TextView noDeviceView;
    private boolean hasFlagK = false, hasFlagL = false;
    private CustomTitleBar titleBar;

    private View popupView;
    private PopupWindow popupWindow;
    private DeviceReceiver deviceReceiver = null;

    private CustomListView deviceListView;
    private DeviceListAdapter deviceAdapter;
    private WeakHandler<WeakHandler.MessageReceiver> messageHandler;
    /**
     * Updated in onDevicesFound; it decides whether the first right icon opens the
     * discovered-device flow or the manufacturer list.
     */
    private boolean hasDiscoveredDevices;

    /**
     * Null or the "all" string shows every group; it starts from the activity's device_type extra
     * and is replaced by the picker's choice.
     */
    private String deviceTypeFilter = null; // 默认全部
    private BroadcastReceiver pluginReceiver;

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu is closed first, and every button then acts on its own id.
            togglePopupMenu();

            switch (v.getId()) {
                case R.id.btn_add_device:
                    startActivity(new Intent(getActivity(), AddDeviceManufacturerListActivity.class));
                    break;
                case R.id.btn_room_manage:
                    startActivity(new Intent(getActivity(), SmartHomeRoomManageActivity.class));
                    break;
                case R.id.btn_declear:
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Defers a device query until the next visible onResume, which resets this flag after starting
     * the query.
     */
    private boolean needsRefresh = false;

    // Use to store all devices, classify by type
    Map<String, List<SmartHomeDevice>> devicesByType = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_smart_home_manager,
                container, false);
        // The handler is created before the adapters, which receive it in onViewCreated.
        messageHandler = new WeakHandler<WeakHandler.MessageReceiver>(this);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            deviceTypeFilter = intent.getStringExtra("device_type");
        }

        initTitleBar(rootView);
        initPopupMenu();
        loadingDialog2 = DialogUtils.createLoadingDialog(getActivity(), getString(R.string.dialog_loading));

        // Registered on the activity rather than the view, so it lives until onDestroy and only
        // marks the list for reload instead of querying at once.
        if (pluginReceiver == null) {
            IntentFilter filter2 = new IntentFilter("android.intent.action.PLUGIN_CHANGE");
            pluginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        SecureLog.debug(TAG26, "plugin change...");
                        needsRefresh = true;
                    }
                }
            };
            getActivity().registerReceiver(pluginReceiver, filter2);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<SmartHomeDevice> deviceList = SmartDeviceManager.getInstance().getCachedDeviceList();
        // With no cache the list starts empty and waits for a query; with a cache the cached
        // devices show at once and needsRefresh makes the first onResume query fresh data.
        if (deviceList == null || deviceList.size() == 0) {
            deviceAdapter = new DeviceListAdapter(getActivity(), new ArrayList<SmartHomeDevice>(), messageHandler);
            reloadDevices();
        } else {
            // 设置查询创建标识
            needsRefresh = true;
            deviceAdapter = new DeviceListAdapter(getActivity(), filterDevicesByType(deviceTypeFilter, deviceList), messageHandler);
        }

        deviceListView.setAdapter(deviceAdapter);
        deviceAdapter.setOnDeviceItemClickListener(new DeviceItemClickListener());
    }

    @SuppressLint("ResourceAsColor")
    private void initTitleBar(View rootView) {
        titleBar = (CustomTitleBar) rootView.findViewById(R.id.top_smart_home);
        titleBar.getIvFirstRightTip().setImageResource(R.mipmap.message_tip);

        titleBar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        titleBar.setViewRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's answer comes back in onFragmentResult under FROM_FILTER_CODE.
                startForResult(SmartHomeDeviceTypeFragment.newInstance(), SmartHomeManagerFragment.FROM_FILTER_CODE);
            }
        });

        titleBar.setViewFirstRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasDiscoveredDevices) {
                    Intent intent = new Intent(getActivity(), SmartHomeDeviceFindFromGuideActivity.class);
                    intent.putExtra("auto_add_device", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), AddDeviceManufacturerListActivity.class));
                }
            }
        });

        noDeviceView = (TextView) rootView.findViewById(R.id.tv_no_device);
        deviceListView = (CustomListView) rootView.findViewById(R.id.type_device_list);
    }

    @SuppressLint("InflateParams")
    private void initPopupMenu() {
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_smarthome, null);

        Button addDeviceBtn = (Button) popupView.findViewById(R.id.btn_add_device);
        addDeviceBtn.setText(R.string.smart_home_menu_add_device);
        addDeviceBtn.setOnClickListener(menuClickListener);
        redPointView = (ImageView) popupView.findViewById(R.id.right_redpoint);

        View roomManageBtn = popupView.findViewById(R.id.btn_room_manage);
        View declearBtn = popupView.findViewById(R.id.btn_declear);
        roomManageBtn.setOnClickListener(menuClickListener);
        declearBtn.setOnClickListener(menuClickListener);

        // Touches released below the top edge of the menu container close the popup; returning
        // true means the popup view consumes every touch it receives.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = popupView.findViewById(R.id.llayout_menu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            togglePopupMenu();
                        }
                    }
                }
                return true;
            }
        });

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.pop_anim);
        // Restores full window brightness for any dismissal, including outside touches and
        // onResume, and checks for a detached activity, which has no window to restore.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Activity activity = getActivity();
                if (activity != null) {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            }
        });
    }

    private void dismissLoadingDialog2() {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
    }

    private void registerDeviceReceiver() {
        if (deviceReceiver == null) {
            deviceReceiver = new DeviceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.fenvato.device.action");
            // Registered only between a visible onResume and onPause, so query broadcasts are
            // handled only while the list is on screen.
            getActivity().registerReceiver(deviceReceiver, filter);
        }
    }

    private void unregisterDeviceReceiver() {
        if (deviceReceiver != null) {
            getActivity().unregisterReceiver(deviceReceiver);
            deviceReceiver = null;
        }
    }

    private void refreshDeviceCache() {
        SmartDeviceManager.getInstance().queryDeviceList();
    }

    /**
     * 获取设备列表（查询接口，并刷新界面列表）
     */
    private void reloadDevices() {
        // Clearing the map makes the next filter regroup the fresh device list that the query
        // brings.
        devicesByType = null;
        refreshDeviceCache();
    }

    /**
     * 过滤自己想要的项目
     * 这里第一项应该是分类标题
     *
     * @param type
     */
    private List<SmartHomeDevice> filterDevicesByType(String type, List<SmartHomeDevice> deviceList) {
        // Builds a flat list: for each matching category, a synthetic device named "group_title"
        // whose brand holds the category name, then that category's devices. For example,
        // {light:[a,b], camera:[c]} filtered by camera gives [heading(camera), c], and "all" gives
        // both groups in the map's iteration order.
        List<SmartHomeDevice> list = new ArrayList<>();
        if (deviceList != null) {
            // When the map is already set, deviceList serves only as a null check and the old
            // grouping is reused.
            if (devicesByType == null) {
                devicesByType = SmartDeviceManager.getInstance().groupDevicesByType(deviceList);
            }

            if (devicesByType.size() > 0) {
                for (Map.Entry<String, List<SmartHomeDevice>> entry : devicesByType.entrySet()) {
                    String key = entry.getKey();

                    if (CommonUtils2.isBlank(type) ||
                            type.equals(getString(R.string.device_type_all)) ||
                            type.equals(key)) {

                        List<SmartHomeDevice> lst = entry.getValue();
                        SmartHomeDevice item = new SmartHomeDevice();
                        item.setName("group_title");
                        item.setBrand(key);
                        list.add(item);
                        for (SmartHomeDevice SmartHomeDevice : lst) {
                            list.add(SmartHomeDevice);
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onMessage(Message message) {
        SecureLog.info(TAG26, "--1737: " + message.what);
        // 1000 means a device query succeeded. An empty result shows a toast and clears the rows
        // already shown.
        if (1000 == message.what) {

            // The list comes from getDeviceList, the query result, while the setup and details
            // paths read getCachedDeviceList.
            List<SmartHomeDevice> list = filterDevicesByType(deviceTypeFilter, SmartDeviceManager.getInstance().getDeviceList());
            if (list == null || list.isEmpty()) {
                ToastUtils.getInstance().show(R.string.no_device_tips, Toast.LENGTH_SHORT);
            }
            deviceAdapter.setDevices(list);
            deviceAdapter.notifyDataSetChanged();
            // The loading dialog is closed only on this success path.
            dismissLoadingDialog2();
        } else if (1001 == message.what) {
            // Codes 1001 and FROM_FILTER_CODE redraw the current rows without refiltering.
            deviceAdapter.notifyDataSetChanged();
        } else if (FROM_FILTER_CODE == message.what) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SecureLog.error(TAG26, "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FROM_ADD_DEVICE_CODE:
                    if (data != null && data.hasExtra("refresh")) {
                        // This local value shadows the field, which is why the else branch writes
                        // this.needsRefresh.
                        boolean needsRefresh = data.getBooleanExtra("refresh", false);
                        SecureLog.debug(TAG26, "has refresh : " + needsRefresh);
                        if (needsRefresh) {
                            List<SmartHomeDevice> deviceList = SmartDeviceManager.getInstance().getCachedDeviceList();
                            if (deviceList == null || deviceList.size() == 0) {
                                deviceAdapter.setDevices(new ArrayList<SmartHomeDevice>());
                            } else {
                                // Regroups from the cache, which holds the device's new name and room.
                                devicesByType = null;
                                deviceAdapter.setDevices(filterDevicesByType(deviceTypeFilter, deviceList));
                            }
                            deviceAdapter.notifyDataSetChanged();
                        } else {
                            // A false refresh extra defers the reload to the next onResume instead
                            // of regrouping now.
                            this.needsRefresh = true;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle args) {
        SecureLog.error(TAG26, "onFragmentResult");
        super.onFragmentResult(requestCode, resultCode, args);
        List<SmartHomeDevice> list = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FROM_FILTER_CODE:
                    if (args != null) {
                        String type = args.getString("device_type");
                        list = args.getParcelableArrayList("list");
                        SecureLog.error(TAG26, "type = " + type);
                        // A list from the picker is shown as it is, without the heading row that
                        // filterDevicesByType adds; the "all" choice sends no list and is
                        // refiltered through message 1000.
                        if (!CommonUtils2.isBlank(type)) {
                            deviceTypeFilter = type;
                            if (list != null) {
                                deviceAdapter.setDevices(list);
                                deviceAdapter.notifyDataSetChanged();
                            } else {
                                messageHandler.sendEmptyMessage(1000);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Maps hide and show onto pause and resume so receiver registration and the deferred
        // refresh follow visibility when the fragment is toggled rather than replaced.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterDeviceReceiver();
        SecureLog.info(TAG26, "onpause");
    }

    @Override
    public void onResume() {
        super.onResume();
        SecureLog.error(TAG26, "onResume");
        if (getUserVisibleHint()) {
            // The receiver is registered before reloadDevices so the broadcast that ends the query
            // can be received.
            registerDeviceReceiver();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (needsRefresh) {
                reloadDevices();
                needsRefresh = false;
            }

            // Refresh discovered devices
            DiscoveredDeviceManager.getInstance().loadDiscoveredDevices(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pluginReceiver != null) {
            getActivity().unregisterReceiver(pluginReceiver);
            pluginReceiver = null;
        }
        // Drops pending messages so none reach onMessage after the fragment is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDevicesFound(final List<DiscoveredDevice> devices) {
        // Posting to the title bar runs the icon change and the flag update on the UI thread; an
        // empty or null list hides the marker.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                if (devices == null || devices.isEmpty()) {
                    titleBar.getIvFirstRightTip().setVisibility(View.GONE);
                    hasDiscoveredDevices = false;
                } else {
                    titleBar.getIvFirstRightTip().setVisibility(View.VISIBLE);
                    hasDiscoveredDevices = true;
                }
            }
        });
    }

    /**
     * Hide/Show popupmenu
     */
    public void togglePopupMenu() {
        // Showing the menu dims the window to 0.7 alpha and anchors the popup at the bottom;
        // hiding it restores alpha 1 before dismissing.
        if (popupWindow != null && popupWindow.isShowing()) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 1f;
            getActivity().getWindow().setAttributes(lp);
            popupWindow.dismiss();
        } else if (popupWindow != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.7f;
            getActivity().getWindow().setAttributes(lp);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        }
    }

    private class DeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras is logged and ignored.
            if (bundle == null) {
                SecureLog.debug(TAG26, "device receiver bundle is null.");
                return;
            }

            boolean state = bundle.getBoolean("state");
            String msg = bundle.getString("msg");
            String code = bundle.getString("code");

            switch (bundle.getInt("type")) {
                case 256:
                    // A successful query of type 256 refreshes through the handler so the list is
                    // rebuilt on the handler's thread. A failed query is reported only when both
                    // code and message are present, and the loading dialog is left as it is.
                    if (state) {
                        messageHandler.sendEmptyMessage(1000);
                    } else {
                        if (msg != null && code != null) {
                            ActionErrorHandler.handleErrorWithResId(new ActionException(code, msg), R.string.query_device_failed, TAG26);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class DeviceItemClickListener implements DeviceListAdapter.OnDeviceItemClickListener {

        @Override
        public void onItemClick(DeviceListAdapter adapter, View view, int position) {

            SmartHomeDevice deviceListItem = adapter.getDevice(position);
            if (deviceListItem == null) {
                SecureLog.error(TAG26, "deivceListItem is null");
            } else {
                // Heading rows built by filterDevicesByType are ignored here.
                if ("group_title".equals(deviceListItem.getName())) {
                    // Do nothing, it's group title which shouldn't be clicked
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("device_item", deviceListItem);
                    Intent intent = new Intent(getActivity(), SmartDeviceInfoActivity.class);
                    intent.putExtras(mBundle);
                    // Opening details with FROM_ADD_DEVICE_CODE routes any edit back to
                    // onActivityResult, which decides whether to regroup now or later.
                    startActivityForResult(intent, FROM_ADD_DEVICE_CODE);
                }
            }
        }
    }
}
