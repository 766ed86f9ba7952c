/*
 * Runs a timed device search. Tapping the radar view turns on device inclusion through
 * SmartDeviceManager and starts a 120-second countdown shown in the radar title. Tapping again, or
 * the countdown ending, turns inclusion off. A background handler thread loops every five seconds
 * and repeats the inclusion request while the scanning flag is set. A broadcast receiver,
 * registered only between onResume and onPause, refills the found-device list from the manager's
 * discovered devices. When the launching intent asks for auto add, the radar is hidden and the
 * list is filled once from DiscoveredDeviceManager instead, next to a manual-add button.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Products;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.entity.FindDeviceInfo;
import com.fenvato.smarthome.common.entity.DiscoveredDeviceManager;
import com.fenvato.smarthome.common.listener.DevicesFoundListener;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.RadarEffectView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SmartHomeDeviceFindFromGuideFragment extends BaseFragment
{
    final static String TAG = SmartHomeDeviceFindFromGuideFragment.class.getName();

    private CustomTitleBar titleBar;

    private RadarEffectView radarView;

    private TextView radarTitleView;

    private TextView radarHintView;

    private TextView resultHintView;
    /**
     * This is the backing list shared with deviceAdapter. Every refill clears it and re-adds
     * entries in place, so the adapter keeps seeing the same list object.
     */
    private List<FindDeviceInfo> foundDevices;
    private View searchFailedView;
    private List<Products> smartHomeProducts;
    private View radarContainer;
    //设备搜索超时时间
    private int scanTimeoutSeconds = 120;
    /**
     * Serves both as the countdown tick and as the seconds-to-milliseconds factor: 120 * 1000
     * gives the 120000 ms timer built in onCreateView, so changing it alters both the tick and the
     * total.
     */
    private int tickIntervalMillis = 1000;
    private ScanCountDownTimer scanTimer;
    /**
     * True from the start of a search until it is stopped. It is read by the polling loop on the
     * handler thread and by updateScanning on pause and resume.
     */
    boolean scanning=false;
    private String deviceType;
    private DeviceFindAdapter deviceAdapter;
    /**
     * Lets the first onResume skip restarting discovery, because an auto search started from
     * onCreateView has already sent the request.
     */
    private boolean firstResume = true;
    private String brand;
    Boolean searchStopped ;
    private boolean autoSearch;
    private String manufacturer;
    /**
     * Loop condition for pollingTask. onDestroy clears it, and the loop then ends after its
     * current five-second sleep.
     */
    boolean running = false;
    private String productName;
    private Handler handler;

    /**
     * Posted once, this task does not return while running is true, so it occupies the handler
     * thread for the fragment's lifetime. Every 5 seconds it repeats the inclusion request, but
     * only while a search is active.
     */
    Runnable pollingTask = new Runnable()
    {
        @Override
        public void run()
        {

            while (running)
            {
                SecureLog.debug(TAG, "thread running!");
                if(scanning){
                    SecureLog.debug("running", "queryExistedDevice ...");
                    startDeviceDiscovery();
                }
                try
                {
                    TimeUnit.MILLISECONDS.sleep(5000);
                } catch (InterruptedException e)
                {
                    // An interrupt is only logged. The loop carries on until running turns false.
                    SecureLog.debugThrowable(TAG, "", e);
                }
            }
        }
    };

    /**
     * Hands enableDeviceInclude, with the manufacturer and brand taken from the intent extras, to
     * ExecutorUtils. Neither the UI thread nor the polling thread blocks on it. Both values are
     * null when the intent carried no extras.
     */
    final void startDeviceDiscovery()
    {


        ExecutorUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                SmartDeviceManager.getInstance().enableDeviceInclude(manufacturer, brand);
            }
        });
    }

    public SmartHomeDeviceFindFromGuideFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_smart_home_device_find_from_guide, container, false);

        // A dedicated looper thread hosts pollingTask so that its blocking sleep never runs on the
        // UI thread. onDestroy quits this looper.
        HandlerThread localHandlerThread = new HandlerThread("MyHandlerThread");
        localHandlerThread.start();
        handler = new Handler(localHandlerThread.getLooper());
        // Built once here and reused by every search. Each start() on a CountDownTimer begins the
        // full 120000 ms again.
        scanTimer = new ScanCountDownTimer(scanTimeoutSeconds * tickIntervalMillis, tickIntervalMillis);
        initViews(view);
        // running must be true before the post; otherwise the loop would exit at once.
        running = true;
        handler.post(pollingTask);
        return view;
    }

    private void initViews(View view)
    {
        titleBar = (CustomTitleBar)view.findViewById(R.id.toolbar);
        titleBar.setIvLeftOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        radarContainer = view.findViewById(R.id.rl_radarEffectView);
        radarView = (RadarEffectView)view.findViewById(R.id.radarEffectView);
        radarView.setOnClickListener(new RadarClickListener());
        radarView.setCylindricalColor(R.color.device_search_cylindrical_color);
        radarView.setMiddleCircleColor(R.color.device_search_middle_color);
        radarTitleView = (TextView)view.findViewById(R.id.radarEffectViewTitle);
        radarHintView = (TextView)view.findViewById(R.id.radarEffectViewHint);
        resultHintView = (TextView)view.findViewById(R.id.newFindDeviceHint);
        resultHintView.setText(getResources().getString(R.string.smart_home_device_find_result));
        searchFailedView = view.findViewById(R.id.ll_search_failed);
        smartHomeProducts = PluginManager.getInstance().getSmartHomeProducts();
        ListView newFindDeviceList = (ListView) view.findViewById(R.id.newFindDeviceList);
        foundDevices = new ArrayList<>();

        // The auto_add_device extra switches to a list-only mode. The radar is hidden and devices
        // come from DiscoveredDeviceManager rather than from a timed search.
        boolean showFindResultManul = getActivity().getIntent().getBooleanExtra("auto_add_device",false);
        if (showFindResultManul) {
            radarContainer.setVisibility(View.GONE);
            view.findViewById(R.id.ll_title).setBackgroundResource(R.drawable.index_top_bg);
            view.findViewById(R.id.manual_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_manual_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AddDeviceManufacturerListActivity.class);
                    // Request code 1 is handled in onActivityResult, where an OK result with data
                    // finishes the host activity with RESULT_OK.
                    startActivityForResult(intent, 1);
                }
            });
            autoAddMode = true;
            startListening();
        }

        // The adapter wraps foundDevices itself, so refreshing the list only needs clear/addAll on
        // that list followed by notifyDataSetChanged.
        deviceAdapter = new DeviceFindAdapter(getActivity(),foundDevices,true);
        newFindDeviceList.setAdapter(deviceAdapter);
        // brand and manufacturer read here feed every later startDeviceDiscovery call. Keys
        // missing from the bundle leave them null.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(null != bundle)
        {
            deviceType = bundle.getString("deviceType");
            brand=bundle.getString("brand");
            manufacturer=bundle.getString("manufacturer");
            if(bundle.containsKey("productName")){
                productName =bundle.getString("productName");
            }
            if (bundle.containsKey("autoSearchFlag")) {
                autoSearch =bundle.getBoolean("autoSearchFlag");
            }
            // The simulated click comes after the adapter is set because the radar click handler
            // clears foundDevices and notifies deviceAdapter.
            if(autoSearch){
                radarView.performClick();
            }
        }

        // Both finish buttons extend RadarClickListener only as a base. Their overrides skip the
        // radar switch and return RESULT_OK with an empty intent.
        view.findViewById(R.id.search_result_return).setOnClickListener(new RadarClickListener(){
            @Override
            public void onClick(View v)
            {
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            }
            
        });
        view.findViewById(R.id.btn_finish_installed).setOnClickListener(new RadarClickListener(){
            @Override
            public void onClick(View v)
            {
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            }
            
        });
    }

    private boolean autoAddMode = false;

    /**
     * Registered only while the fragment is resumed, so broadcasts sent while it is paused are
     * missed and the list keeps its last contents.
     */
    private class DeviceReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                SecureLog.debug(TAG, "device receiver bundle is null.");
                return;
            }
            // A missing state extra reads as false, and a missing type reads as 0, which falls to
            // the default branch and does nothing.
            boolean flag = bundle.getBoolean("state");
            int type = bundle.getInt("type");
            switch (type) {
                // discovery result
                case 257:
                    if (flag) {
                        List<DiscoveredDevice> devices = SmartDeviceManager.getInstance().getDiscoveredDevices();
                        // An empty discovery result is only logged, so the devices already shown
                        // stay in place rather than being cleared.
                        if (devices.size() > 0) {
                            foundDevices.clear();
                            foundDevices.addAll(convertDiscoveredDevices(devices));
                            deviceAdapter.notifyDataSetChanged();
                        } else {
                            SecureLog.error(TAG,"no device found");
                        }
                    } else {
                        SecureLog.error(TAG,"device found error");
                    }
                    break;
                // disable inclusion result
                case 258:
                    if (flag) {
                        SecureLog.debug(TAG, "disenable device true");
                    } else {
                        SecureLog.debug(TAG, "disenable device error");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one FindDeviceInfo per discovered device, keeping the input order. The manufacturer
     * and product metadata lookups are optional. When one is not found, the fields it would fill
     * (display manufacturer, or display name, icon, product meta, type name and password entry)
     * stay unset, while the basic fields are still copied.
     */
    private List<FindDeviceInfo> convertDiscoveredDevices(List<DiscoveredDevice> discoveredDevices) {
        List<FindDeviceInfo> result = new ArrayList<>();
        for (DiscoveredDevice d : discoveredDevices) {
            FindDeviceInfo device = new FindDeviceInfo();
            device.setBrand(d.getBrand());
            device.setManufacturer(d.getManufacturer());
            device.setName(d.getName());
            ManufacturerMeta m = SmartDeviceManager.getInstance().getManufacturerByName(d.getManufacturer());
            if (null != m) {
                device.setDisplayManufacturer(m.getTitle());
            }
            ProductMeta p = SmartDeviceManager.getInstance().getProductMeta(d.getManufacturer(), d.getProductName());
            if (p != null) {
                device.setDisplayName(p.getTitle());
                device.setIcon(p.getOnlineIconPath());
                device.setProductMeta(p);
                device.setTypeName(p.getName());
                SecureLog.debug(TAG, "product meta password entry : " + p.getPasswordEntry());
                device.setDevicePasswordEntry(p.getPasswordEntry());
            }
            // The display-brand field receives the product name, not the brand.
            device.setDisplayBrand(d.getProductName());
            device.setSn(d.getSn());
            device.setRoomId(d.getRoomId());
            device.setNeedPassword(d.isNeededPassword());
            result.add(device);
        }
        return result;
    }

    /**
     * Used in auto-add mode in place of the timed search. A null or empty result only shows a
     * toast and leaves the list unchanged; any other result replaces the whole list.
     */
    public void startListening() {
        DiscoveredDeviceManager.getInstance().loadDiscoveredDevices(new DevicesFoundListener() {
            @Override
            public void onDevicesFound(List<DiscoveredDevice> devices) {
                if (null == devices || devices.isEmpty()) {
                    ToastUtils.getInstance().show("没有找到设备,请手动添加");
                    return;
                }
                foundDevices.clear();
                foundDevices.addAll(convertDiscoveredDevices(devices));
                deviceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Pauses and resumes an active search across onPause and onResume. Example: an auto search
     * starts inclusion in onCreateView; the first onResume sees firstResume true and skips a
     * second request; onPause disables inclusion; the next onResume enables it again. When no
     * search is active it only clears firstResume. The countdown is not cancelled here, so it
     * keeps running while the screen is paused.
     */
    private void updateScanning(boolean pause)
    {
        if (scanning == false)
        {
            firstResume = false;
            return;
        }
        if (pause)
        {
            firstResume = false;
            SmartDeviceManager.getInstance().disableDeviceInclude();
        }
        else
        {
            if (!firstResume)
            {
                startDeviceDiscovery();
            }
            firstResume = false;
        }
    }

    /**
     * The parameter means stop. True clears the flag, cancels the countdown and disables
     * inclusion. False sets the flag, sends one inclusion request at once and restarts the
     * countdown from its full duration. After that, the polling loop repeats the request every 5
     * seconds for as long as the flag stays true.
     */
    private void setScanning(boolean stop)
    {
        if (stop)
        {
            this.scanning = false;
            scanTimer.cancel();
            SmartDeviceManager.getInstance().disableDeviceInclude();
        }
        else
        {
            this.scanning = true;
            startDeviceDiscovery();
            scanTimer.start();
        }
    }

    /**
     * Toggles the search on the radar view, using the radar's own animation state as the record of
     * whether a search is running.
     */
    class RadarClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.radarEffectView:
                    searchStopped = false;
                    if (!radarView.isAnimating())
                    {// 开始搜索
                        // Each new search starts from an empty list and hides any failure view
                        // left from the previous timeout.
                        foundDevices.clear();
                        deviceAdapter.notifyDataSetChanged();
                        searchFailedView.setVisibility(View.GONE);
                        resultHintView.setText(getResources().getString(R.string.smart_home_device_find_result));
                        radarTitleView.setText(getResources().getString(R.string.smart_home_device_find_finding));
                        radarHintView.setText(getResources().getString(R.string.smart_home_device_find_hint_stop));
                        // Overwrites the "finding" text set just above, showing the full 02:00
                        // until the countdown's first tick replaces it.
                        radarTitleView.setText("02:00");
                        radarView.startAnimation();

                        // Passing false starts the search: scanning is switched on, the first
                        // inclusion request is sent and the countdown begins.
                        setScanning(false);

                    }
                    else
                    {// 停止搜索
                        radarTitleView.setText(getResources().getString(R.string.smart_home_device_find_start));
                        radarHintView.setText(getResources().getString(R.string.smart_home_device_find_hint_start));
                        radarView.stopAnimation();
                        setScanning(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class ScanCountDownTimer extends CountDownTimer
    {

        public ScanCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // With no devices found after the full countdown, the failure view and failure text
            // appear. Otherwise the found list stays on screen.
            if (foundDevices != null && 1 > foundDevices.size())
            {
                searchFailedView.setVisibility(View.VISIBLE);
                resultHintView.setText(getResources().getString(R.string.smart_home_device_find_faied));
            }
            radarTitleView.setText(getResources().getString(R.string.smart_home_device_find_start));
            radarHintView.setText(getResources().getString(R.string.smart_home_device_find_hint_start));
            radarView.stopAnimation();
            // Stopping here also disables inclusion, so the polling loop stops repeating the
            // request.
            setScanning(true);
        }

        /**
         * param millisUntilFinished The amount of time until finished.
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
            // Formats the remaining milliseconds as the minutes and seconds of a date. For
            // example, 95000 ms shows as 01:35.
            radarTitleView.setText(new SimpleDateFormat("mm:ss").format(new Date(millisUntilFinished)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {



        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the manual-add screen. Only an OK result that carries data closes this
        // screen; any other result leaves it open.
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode && null != data) {
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            }
        } else if (2 == requestCode)
        {
            // For request 2, only an OK result with data changes the list.
            if (Activity.RESULT_OK == resultCode && null != data)
            {
                // Without a newDevice extra, the whole list is cleared.
                if (!data.hasExtra("newDevice"))
                {
                    foundDevices.clear();
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    if (null != foundDevices)
                    {
                        FindDeviceInfo newDev = data.getParcelableExtra("newDevice");
                        for (FindDeviceInfo d : foundDevices)
                        {
                            if (d.getSn().equals(newDev.getSn()))
                            {
                                // Returning straight after the removal stops the for-each from
                                // continuing over a list that has just changed, which would
                                // otherwise throw ConcurrentModificationException.
                                foundDevices.remove(d);
                                deviceAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        // no matching device: drop the selected one instead
                        if (null != deviceAdapter && -1 != deviceAdapter.getSelectedPosition())
                        {
                            // When no serial number matched, the adapter's selected row is dropped
                            // instead. The size check skips an out-of-range selection, for example
                            // index 3 on a list of 2.
                            int index = deviceAdapter.getSelectedPosition();
                            if (foundDevices.size() > index)
                            {
                                foundDevices.remove(index);
                                deviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        running = false;
        // removeCallbacks cannot stop a loop that is already running, so clearing running is what
        // ends it. Quitting the looper then lets the thread finish once the loop returns.
        handler.removeCallbacks(pollingTask);
        handler.getLooper().quit();
        // Cancelling the countdown keeps its ticks and finish callback from updating views after
        // destruction.
        scanTimer.cancel();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering the receiver and resuming the scan here pairs with unregistering and pausing
        // in onPause.
        registerDeviceReceiver();
        updateScanning(false);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        unregisterDeviceReceiver();
        updateScanning(true);
    }


    private DeviceReceiver deviceReceiver = null;

    private void registerDeviceReceiver(){
        // The null check stops repeated resumes from registering a second receiver. Unregistering
        // resets the field to null so the next resume registers afresh.
        if(deviceReceiver == null){
            deviceReceiver = new DeviceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.fenvato.device.action");
            getActivity().registerReceiver(deviceReceiver, filter);
        }
    }

    private void unregisterDeviceReceiver(){
        if(deviceReceiver != null){
            getActivity().unregisterReceiver(deviceReceiver);
            deviceReceiver = null;
        }
    }

}
