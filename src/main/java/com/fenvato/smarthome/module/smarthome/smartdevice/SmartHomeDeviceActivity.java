/*
 * Shows a gateway's smart-home devices as one swipeable page per room, with a horizontal strip of
 * scenes above the pages and a drop-down room list under the toolbar title. On create it builds
 * the scene strip, the room popup and the pager, then loads rooms and devices either from
 * SmartDeviceManager's caches or from a room query followed by a device-list request. A successful
 * device result is regrouped in buildRoomGroups, which reorders rooms so that pager page i,
 * fragments entry i, devicesPerRoom entry i and rooms entry i all describe the same room. Scenes
 * arrive from ScenePresenter through the SceneView callbacks and are applied to the strip in
 * onMessage. Broadcasts and activity results either reload the data at once or mark it stale for
 * the next onResume.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.jazzyviewpager.JazzyViewPager;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.HomeSceneAdapter;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.entity.DiscoveredDeviceManager;
import com.fenvato.smarthome.common.entity.NamedCount;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.listener.DevicesFoundListener;
import com.fenvato.smarthome.common.utils.DialogUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.adapter.HolderListAdapter;
import com.fenvato.smarthome.common.views.adapter.ViewHolder;
import com.fenvato.smarthome.module.home.ScenePresenter;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneIndexActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the handler's MessageReceiver for the scene list posted by showScenes, as the
 * DevicesFoundListener that drives the toolbar tip, and as the SceneView the presenter reports to.
 */
public class SmartHomeDeviceActivity extends BaseActivity implements WeakHandler.MessageReceiver, DevicesFoundListener,
    ScenePresenter.SceneView {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.viewPager)
    JazzyViewPager viewPager;
    @BindView(R.id.rcv_scene)
    RecyclerView recyclerView;
    /**
     * Read from the preference key "deviceId" and passed as the gateway to every room query.
     */
    private String gatewayId;

    /**
     * Rooms in page order; buildRoomGroups reorders this list, and the popup adapter,
     * onPageSelected and showDevices all index it by page position.
     */
    List<RoomMeta> rooms = new ArrayList<>();
    /**
     * Items shown in the scene strip, one per scene plus a trailing entry that opens the scene
     * index; starts with three placeholder items until the presenter replies.
     */
    List<NamedCount> sceneItems = new ArrayList<>();
    /**
     * Replaced as a whole by showScenes; index i here matches item i of sceneItems.
     */
    List<NewSceneInfo> scenes = new ArrayList<>();
    private HolderListAdapter roomAdapter;
    PopupWindow roomPopup;
    /**
     * Set by the plugin broadcast or by a result whose "refresh" extra is false; onResume consumes
     * it by querying rooms again.
     */
    private boolean needRefresh = false;
    /**
     * True once the activity has been paused, so onResume can tell a return from the first start.
     */
    private boolean paused = false;

    /**
     * Snapshots taken from SmartDeviceManager by loadRoomsAndDevices; cachedDevices is also
     * overwritten by each successful device broadcast.
     */
    List<RoomMeta> cachedRooms = null;
    List<SmartHomeDevice> cachedDevices = null;
    private List<SmartHomeDevice> deviceList = new ArrayList<>();
    HomeSceneAdapter sceneAdapter;
    Dialog loadingDialog6;
    DevicePagerAdapter pagerAdapter = null;

    /**
     * One fragment per room page, shared by reference with pagerAdapter, so showDevices refills
     * this list in place and then notifies the adapter.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    String currentRoomName;
    /**
     * -1 means no room picked yet; showDevices and handleRooms clamp any out-of-range value to 0.
     */
    int currentIndex = -1;
    private WeakHandler<WeakHandler.MessageReceiver> handler;

    private BroadcastReceiver pluginReceiver;
    private BroadcastReceiver sceneReceiver;

    private ScenePresenter presenter;
    /**
     * Updated by onDevicesFound; decides where the toolbar's right button leads.
     */
    private boolean hasDiscoveredDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_device);
        ButterKnife.bind(this);
        handler = new WeakHandler<>(this);
        gatewayId = PreferenceUtils.getString2("deviceId");

        // The presenter gets the handler, the same one showScenes posts through.
        presenter = new ScenePresenter(this, this, handler);

        toolbar.setCenterIcon(R.mipmap.zhjt_znjj_xiala);
        toolbar.getIvRightTip().setImageResource(R.mipmap.message_tip);
        // With discovered devices the button opens the guided add screen with "auto_add_device"
        // set, otherwise the manufacturer list.
        toolbar.setViewRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasDiscoveredDevice) {
                    Intent intent = new Intent(SmartHomeDeviceActivity.this, SmartHomeDeviceFindFromGuideActivity.class);
                    intent.putExtra("auto_add_device", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(SmartHomeDeviceActivity.this, AddDeviceManufacturerListActivity.class));
                }
            }
        });
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.getTvTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the arrow while the popup is open; the popup's dismiss listener turns it
                // back to 0. The popup only opens once rooms are loaded.
                toolbar.getIvCenter().setRotation(180);
                if (rooms.size() > 0) {
                    showRoomPopup();
                }
            }
        });
        toolbar.getIvCenter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.getIvCenter().setRotation(180);
                if (rooms.size() > 0) {
                    showRoomPopup();
                }
            }
        });

        // Shown only when a network load is needed and closed by dismissLoading on every result or
        // error.
        loadingDialog6 = DialogUtils.createLoadingDialog(this, getString(R.string.dialog_loading));

        // Registered once for the activity's whole life and removed in onDestroy, so it also
        // catches changes while paused; it only raises needRefresh.
        if (null == pluginReceiver) {
            IntentFilter filter = new IntentFilter("android.intent.action.PLUGIN_CHANGE");
            pluginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (null == intent) {
                        return;
                    }
                    needRefresh = true;
                }

            };
            registerReceiver(pluginReceiver, filter);
        }

        // Order matters: roomAdapter and pagerAdapter must exist before loadRoomsAndDevices, which
        // can call showDevices and buildRoomGroups at once when both caches are filled.
        initSceneList();
        initRoomList();
        initViewPager(JazzyViewPager.TransitionEffect.Standard);

        loadRoomsAndDevices();
    }

    private void initSceneList() {
        // Sets up a horizontal scene strip, hooks taps to scene execution or the scene index, asks
        // the presenter for scenes and listens for scene-change broadcasts.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Placeholders: with scenes still empty and three items present, any tap hits the wait
        // toast in the listener below.
        sceneItems.add(new NamedCount(getString(R.string.default_home_scene), R.drawable.scene_home_selector));
        sceneItems.add(new NamedCount(getString(R.string.default_away_scene), R.drawable.scene_awayhome_selector));
        sceneItems.add(new NamedCount(getString(R.string.scene_more), R.mipmap.home_scene_add));

        sceneAdapter = new HomeSceneAdapter(this, sceneItems);
        sceneAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // sceneItems is scenes plus one trailing "more" entry, so position ==
                // scenes.size() is that entry. Until the list is loaded every tap only shows the
                // wait toast; a loaded empty list leaves only that entry.
                if (scenes.size() > 0 || sceneItems.size() == 1) {
                    if (position == scenes.size()) {
                        Intent intent = new Intent(SmartHomeDeviceActivity.this, SmartSceneIndexActivity.class);
                        if (scenes != null) {
                            intent.putExtra("sceneNum", scenes.size());
                        }
                        // onActivityResult does not check this request code; it tells results
                        // apart by the "refresh" extra.
                        startActivityForResult(intent, 1605);
                    } else if (position < scenes.size()) {
                        NewSceneInfo scene = scenes.get(position);
                        if (scene != null) {
                            if (scene.getExecuteActionList() != null && !scene.getExecuteActionList().isEmpty()) {
                                // A scene runs only when it has actions and checkNetwork passes;
                                // otherwise a toast asks for tasks first.
                                if (checkNetwork()) {
                                    Log.e("jdoe", "sceneID =" + scene.getSceneId());
                                    presenter.executeScene(scene.getSceneId(), scene.getSceneName());
                                }
                            } else {
                                ToastUtils.getInstance().show("该场景没有执行任务，请先添加任务");
                            }
                        }
                    }
                } else {
                    ToastUtils.getInstance().show("场景正在初始化，请稍等");
                }
            }
        });
        recyclerView.setAdapter(sceneAdapter);

        // The answer comes back through showScenes or showError.
        presenter.loadSceneList();

        IntentFilter filter = new IntentFilter("android.intent.action.SCENE_CHANGE");
        // Hands each scene-change broadcast to the presenter; unregistered in onDestroy.
        sceneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent) {
                    return;
                }
                presenter.onSceneChanged(intent);
            }

        };
        registerReceiver(sceneReceiver, filter);


    }

    private void initRoomList() {
        // Builds the drop-down room list: a ListView over rooms inside a PopupWindow anchored
        // under the toolbar.
        View popView = LayoutInflater.from(this).inflate(R.layout.view_smart_home_device_room_list, null);
        ListView listView = (ListView) popView.findViewById(R.id.lv_device_room);

        // Backed by the rooms list object itself, so buildRoomGroups only has to notify it after
        // reordering.
        roomAdapter = new HolderListAdapter<RoomMeta>(this, R.layout.adapter_room, rooms) {
            @Override
            protected void bindViewHolder(ViewHolder viewHolder, RoomMeta room, int position) {
                TextView tvRoomName = (TextView) viewHolder.findView(R.id.room_name);
                tvRoomName.setText(room.getRoomName());
            }
        };
        listView.setAdapter(roomAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The room index doubles as the page index; when the page changes, setCurrentItem
                // also fires onPageSelected, which updates the title.
                currentRoomName = rooms.get(position).getRoomName();
                currentIndex = position;
                viewPager.setCurrentItem(position);
                hideRoomPopup();
            }
        });
        roomPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup,
        // which then resets the arrow.
        roomPopup.setFocusable(true);
        roomPopup.setOutsideTouchable(true);
        roomPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        roomPopup.update();
        roomPopup.setAnimationStyle(R.style.pop_alpha_anim);
        roomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toolbar.getIvCenter().setRotation(0);
            }
        });
    }

    private void initViewPager(JazzyViewPager.TransitionEffect effect) {
        // Wires the pager to the shared fragments list and keeps currentIndex, currentRoomName and
        // the title in step with the visible page.
        viewPager.setTransitionEffect(effect);
        pagerAdapter = new DevicePagerAdapter(getSupportFragmentManager(), fragments, viewPager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setPagingEnabled(true);
        viewPager.setFadeEnabled(true);

        viewPager.setPageMargin(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page position is a valid rooms index because buildRoomGroups gives every room
                // exactly one devicesPerRoom entry, in rooms order.
                currentIndex = position;
                currentRoomName = rooms.get(position).getRoomName();
                toolbar.setTitle(currentRoomName);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // The device receiver lives only between onResume and onPause.
        unregisterDeviceReceiver();
        paused = true;
        SecureLog.info(TAG, "onpause");
    }

    @Override
    public void onResume() {
        super.onResume();
        SecureLog.error(TAG, "onResume");
        registerDeviceReceiver();
        // A device result sent while paused was not received; ask again if the load is still shown.
        if (paused && loadingDialog6.isShowing() && !rooms.isEmpty()) {
            requestDeviceList();
        }
        // Any popup left open from before the pause is closed.
        hideRoomPopup();

        // Because onActivityResult runs before onResume, a result with "refresh" false triggers
        // this server reload right away.
        if (needRefresh == true) {
            reloadRooms();
            needRefresh = false;
        }
        // This activity is passed as the DevicesFoundListener; onDevicesFound below sets the
        // toolbar tip and hasDiscoveredDevice.
        DiscoveredDeviceManager.getInstance().loadDiscoveredDevices(this);
    }

    /**
     * Null whenever the receiver is not registered; registerDeviceReceiver and
     * unregisterDeviceReceiver rely on that.
     */
    private DeviceStateReceiver deviceReceiver = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private class DeviceStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                SecureLog.debug(TAG, "device receiver bundle is null.");
                return;
            }
            boolean state = bundle.getBoolean("state");
            String msg = bundle.getString("msg");
            String errorCode = bundle.getString("code");
            int type = bundle.getInt("type");
            switch (type) {
                case 256:
                    // The dialog closes on both success and failure.
                    dismissLoading();
                    if (state) {
                        // On success the list is read from SmartDeviceManager, not from the
                        // extras, and the pages are rebuilt from it.
                        cachedDevices = SmartDeviceManager.getInstance().getDeviceList();
                        showDevices(cachedDevices);
                        pagerAdapter.notifyDataSetChanged();
                    } else {
                        // A failure is reported only when both the code and the message are
                        // present; otherwise it passes silently.
                        if (null != msg && null != errorCode) {
                            ActionErrorHandler
                                .handleErrorWithResId(new ActionException(errorCode, msg), R.string.query_device_failed,
                                    TAG);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ////////////////////////////////////////////////////////////////////////////////////////////////
     * 加载房间和设备
     */
    private void loadRoomsAndDevices() {

        // Uses cached rooms when present, then cached devices; only the missing part is fetched
        // from the network, behind the loading dialog. With both caches filled, pages are built at
        // once with no dialog.
        cachedRooms = SmartDeviceManager.getInstance().getCachedRoomList();
        cachedDevices = SmartDeviceManager.getInstance().getCachedDeviceList();
        if (cachedRooms == null || cachedRooms.isEmpty()) {
            loadingDialog6.show();
            queryRooms();
        } else {
            rooms.clear();
            rooms.addAll(cachedRooms);
            // Rooms are cached but devices are not, so only the device list is requested.
            if (cachedDevices == null || cachedDevices.isEmpty()) {
                loadingDialog6.show();
                requestDeviceList();
            } else {
                showDevices(cachedDevices);
            }
        }
    }

    private void registerDeviceReceiver() {
        // Idempotent: a second call while registered does nothing.
        if (null == deviceReceiver) {
            deviceReceiver = new DeviceStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.fenvato.device.action");
            registerReceiver(deviceReceiver, filter);
        }
    }

    private void unregisterDeviceReceiver() {
        if (null != deviceReceiver) {
            unregisterReceiver(deviceReceiver);
            deviceReceiver = null;
        }
    }

    private void showDevices(List<SmartHomeDevice> devices) {
        // Clearing both grouping collections forces groupDevicesByRoom to rebuild, which also
        // reorders rooms; page i is then built from rooms.get(i) and group i. Example: with
        // currentIndex 2 and two rooms, the index resets to 0 and the first room's name becomes
        // the title.
        fragments.clear();
        devicesByRoom.clear();
        devicesPerRoom.clear();
        List<List<SmartHomeDevice>> itemsInRooms = groupDevicesByRoom(devices);
        for (int i = 0; i < itemsInRooms.size(); i++) {
            BaseFragment fragment = SmartHomeDeviceFragment
                .newInstance(rooms.get(i).getRoomName(), (ArrayList) itemsInRooms.get(i));
            fragments.add(fragment);
        }
        if (currentIndex >= 0 && currentIndex < rooms.size()) {
            currentRoomName = rooms.get(currentIndex).getRoomName();
        } else {
            currentRoomName = rooms.get(0).getRoomName();
            currentIndex = 0;
        }
        toolbar.setTitle(currentRoomName);
        // getItemPosition returns POSITION_NONE, so this recreates every page from the refilled
        // fragments list.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Room name to its devices, and the same lists arranged in rooms order; both are rebuilt by
     * buildRoomGroups.
     */
    Map<String, List<SmartHomeDevice>> devicesByRoom = new HashMap<>();
    List<List<SmartHomeDevice>> devicesPerRoom = new ArrayList<>();

    private void requestDeviceList() {
        SmartDeviceManager.getInstance().queryDeviceList();
    }

    public void reloadRooms() {
        // Queries rooms again without the loading dialog; a non-empty answer then requests
        // devices.
        queryRooms();
    }


    /**
     * ////////////////////////////////////////////////////////////////////////////////////////////////
     * 滑动演示效果
     */
    static class DevicePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The activity's own list object, refilled in place by showDevices, so the page count
         * follows it without a new adapter.
         */
        private List<BaseFragment> fragments;
        private JazzyViewPager viewPager;
        private List<String> titles = new ArrayList<>();
        /**
         * Kept so destroyFragment can look up and remove fragments outside the base class's
         * bookkeeping.
         */
        private FragmentManager fragmentManager;

        @Override
        public Fragment getItem(int i) {
            return getFragment(i);
        }

        public DevicePagerAdapter(FragmentManager fm, List<BaseFragment> fragments, JazzyViewPager viewPager) {
            super(fm);
            this.fragments = fragments;
            this.viewPager = viewPager;
            this.fragmentManager = fm;
        }

        private void destroyFragment(ViewGroup container, int position) {
            // Finds any fragment stored under the tag from fragmentTagFor and removes it, running
            // the transaction at once with executePendingTransactions instead of leaving it
            // queued.
            String name = fragmentTagFor(container.getId(), position);
            Fragment f = fragmentManager.findFragmentByTag(name);
            if (f != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(f);
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
        }

        private String fragmentTagFor(int viewId, int position) {
            String name = "";
            try {
                // Builds the tag by calling FragmentPagerAdapter's private makeFragmentName
                // through reflection, with the container id and position as item id; on any
                // exception the stack trace is printed and the initial name is returned.
                Method method =
                    FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", int.class, long.class);
                method.setAccessible(true);
                name = (String) method.invoke(this, viewId, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return name;
        }

        public BaseFragment getFragment(int position) {
            BaseFragment fragment = fragments.get(position);
            // Registers the fragment with the JazzyViewPager at its position as well as returning
            // it.
            viewPager.setObjectForPosition(fragment, position);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Removes any fragment under this position's tag before the base class creates or
            // restores the page.
            destroyFragment(container, position);
            final Object obj = super.instantiateItem(container, position);
            return obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone so that notifyDataSetChanged drops the old fragments and
            // builds pages from the new list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (object == null)
                return false;
            // A page object matches a view only when it is the fragment whose root view that is.
            BaseFragment fragment = (BaseFragment) object;
            return fragment != null && fragment.getView() == view;
        }
    }

    @Override
    public void showToast(String content) {

    }

    @Override
    public void showToast(int stringResId) {

    }

    private void dismissLoading() {
        // Can be called whether or not the dialog is up.
        if (null != loadingDialog6 && loadingDialog6.isShowing()) {
            loadingDialog6.dismiss();
        }
    }

    private void queryRooms() {
        // Asks the device service for the gateway's rooms; the answer arrives in handle or
        // exception on the callback.
        ServiceLocator.deviceService.queryRoomList(gatewayId, new Callback<List<RoomMeta>>() {
            @Override
            public void handle(List<RoomMeta> response) {
                handleRooms(response);
            }

            public void handleRooms(List<RoomMeta> response) {
                // Results that arrive after finish are dropped so no views are touched.
                if (isFinishing()) {
                    return;
                }

                // No rooms: the dialog closes, the title falls back to the app title, the arrow is
                // hidden and no device request is made.
                if (null == response || response.isEmpty()) {
                    dismissLoading();
                    toolbar.setTitle(getString(R.string.smart_home));
                    toolbar.getIvCenter().setVisibility(View.GONE);
                    ToastUtils.getInstance().show("还没有房间，请添加房间");
                    SecureLog.debug(TAG, "no room");
                } else {
                    rooms.clear();
                    rooms.addAll(response);

                    // Keeps the chosen room when still in range; e.g. index 3 against a two-room
                    // answer resets to 0.
                    if (currentIndex >= 0 && currentIndex < response.size()) {
                        currentRoomName = response.get(currentIndex).getRoomName();
                    } else {
                        currentRoomName = response.get(0).getRoomName();
                        currentIndex = 0;
                    }

                    requestDeviceList();
                }
            }

            @Override
            public void exception(ActionException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                ActionErrorHandler
                    .handleError(e, BaseApplication.getInstance().getString(R.string.query_room_failed), TAG);

            }
        });
    }

    private void showRoomPopup() {
        // Opens the list as a drop-down under the toolbar unless it is already showing.
        if (roomPopup != null && !roomPopup.isShowing()) {
            roomPopup.showAsDropDown(toolbar);
        }
    }

    private void hideRoomPopup() {
        if (roomPopup != null && roomPopup.isShowing()) {
            roomPopup.dismiss();
        }
    }

    private List<List<SmartHomeDevice>> groupDevicesByRoom(List<SmartHomeDevice> devices) {
        // Builds only when devicesPerRoom is empty; showDevices clears it first, so each
        // showDevices call regroups.
        if (devicesPerRoom.size() == 0) {
            buildRoomGroups(devices);
        }
        return devicesPerRoom;
    }

    private void buildRoomGroups(List<SmartHomeDevice> devices) {

        for (SmartHomeDevice d : devices) {

            // 排除没有获取到产品描述的设备
            if (SmartDeviceManager.getInstance()
                .getProductMeta(d.getManufacturer(), d.getProductName()) == null) {
                continue;
            }

            String roomName = d.getRoomName();
            List<SmartHomeDevice> items = devicesByRoom.get(roomName);
            // First device seen for a room starts its list; later ones are appended to that list.
            if (items == null) {
                items = new ArrayList<SmartHomeDevice>();
            }
            items.add(d);
            devicesByRoom.put(roomName, items);
        }
        //here we should pay attention to the order of rooms.
        List<RoomMeta> newRooms = new ArrayList<RoomMeta>();

        // Rooms that have devices come first, in HashMap iteration order, which is not the order
        // the rooms arrived in.
        Iterator<Map.Entry<String, List<SmartHomeDevice>>> iter = devicesByRoom.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<SmartHomeDevice>> entity = iter.next();
            String roomName = entity.getKey();
            for (RoomMeta rm : rooms) {
                // Devices whose room name matches no room in the list are left out of every page.
                if (rm.getRoomName().equals(roomName)) {
                    newRooms.add(rm);
                    devicesPerRoom.add(entity.getValue());
                    break;
                }
            }
        }
        if (!newRooms.isEmpty()) {
            // Rooms without devices keep their earlier relative order and each gets an empty page
            // after the rooms that have devices.
            rooms.removeAll(newRooms);
        }
        if (!rooms.isEmpty()) {
            for (RoomMeta rm : rooms) {
                devicesPerRoom.add(new ArrayList<SmartHomeDevice>());
            }
        }
        rooms.addAll(0, newRooms);
        // The popup list shares rooms, so it now shows the new page order.
        roomAdapter.notifyDataSetChanged();

    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            // 18 is the code showScenes puts on the message; any other code is ignored.
            case 18:
                List<NamedCount> tmpScenes = (List<NamedCount>) message.obj;
                if (tmpScenes != null) {
                    // The prebuilt list from showScenes, with its trailing entry, replaces the
                    // strip's items wholesale.
                    sceneItems.clear();
                    sceneItems.addAll(tmpScenes);
                    sceneAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate and initSceneList are removed here; the device
        // receiver was already removed in onPause.
        if (sceneReceiver != null) {
            unregisterReceiver(sceneReceiver);
        }
        if (null != pluginReceiver) {
            unregisterReceiver(pluginReceiver);
            pluginReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SecureLog.debug(TAG, "requestCode : " + resultCode);
        // Results without data are ignored even when the result code is OK.
        if (data == null) {
            return;
        }
        if (Activity.RESULT_OK != resultCode) { // RESULT_OK = -1
            SecureLog.debug(TAG, "resultCode = " + resultCode);
            return;
        }
        // Results carrying "refresh" come from device screens; all others go to the presenter as
        // scene results.
        if (data.hasExtra("refresh")) {
            boolean refresh = data.getBooleanExtra("refresh", false);
            SecureLog.debug(TAG, "has refresh : " + refresh);
            if (refresh) {
                // Reloads now, using SmartDeviceManager's caches where they are filled.
                loadRoomsAndDevices();
            } else {
                // Deferred: the onResume that follows queries rooms from the server.
                needRefresh = true;
            }
        } else {
            presenter.onSceneResult(data);
        }
    }

    @Override
    public void showScenes(List<NewSceneInfo> scenes) {
        if (isFinishing()) {
            return;
        }
        this.scenes = scenes;
        List<NamedCount> tmpScenes = new ArrayList<>();
        for (NewSceneInfo scene : scenes) {
            tmpScenes.add(new NamedCount(scene.getSceneName(), scene.getSceneIcon()));
        }
        tmpScenes.add(new NamedCount(getString(R.string.scene_more), R.mipmap.home_scene_add));
        Message msg = handler.obtainMessage();
        msg.what = 18;
        msg.obj = tmpScenes;
        handler.sendMessage(msg);
    }

    @Override
    public void showError(ActionException e) {
        ActionErrorHandler.handleError(e, "查询场景失败", TAG);
    }

    @Override
    public void addScene(NewSceneInfo scene) {
        // Inserts just before the trailing entry; e.g. items [A, B, more] has len 3, so C goes in
        // at 2, giving [A, B, C, more].
        int len = sceneItems.size();
        sceneItems.add(len - 1, new NamedCount(scene.getSceneName(), scene.getSceneIcon()));
        sceneAdapter.notifyItemInserted(len - 1);
    }

    @Override
    public void removeScene(int sceneIndex) {
        // The index is used directly as an index into sceneItems.
        sceneItems.remove(sceneIndex);
        sceneAdapter.notifyItemRemoved(sceneIndex);
    }

    @Override
    public void onDevicesFound(final List<DiscoveredDevice> discoveredDevices) {
        // Runs the update through the toolbar's post, so the UI thread applies it whichever thread
        // reports the devices.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                if (discoveredDevices == null || discoveredDevices.isEmpty()) {
                    toolbar.getIvRightTip().setVisibility(View.GONE);
                    hasDiscoveredDevice = false;
                } else {
                    toolbar.getIvRightTip().setVisibility(View.VISIBLE);
                    hasDiscoveredDevice = true;
                }
            }
        });
    }
}
