/*
 * Runs the home tab: a time-of-day greeting, a banner, a horizontal row of scenes the user can
 * run, and a container holding a device widget view created by the smart-home SDK. Most refresh
 * work goes through a WeakHandler: message 16 rebuilds the widgets, greeting and scene list, then
 * posts 17 two seconds later to stop the pull-to-refresh spinner, and message 18 carries a new
 * scene row built by showScenes. A ScenePresenter loads and runs scenes and reports back through
 * the SceneView methods. Broadcast receivers and EventBus subscriptions feed plugin and scene
 * changes in. Views, presenter, receivers and subscriptions are set up in onViewCreated and
 * released in onDestroy.
 */
package com.fenvato.smarthome.module.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.SmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.BaseMainFragment;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.HomeSceneAdapter;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.entity.DiscoveredDeviceManager;
import com.fenvato.smarthome.common.entity.NamedCount;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.entity.WidgetEntry;
import com.fenvato.smarthome.common.event.SceneExecutedEvent;
import com.fenvato.smarthome.common.event.StringEvent;
import com.fenvato.smarthome.common.listener.DevicesFoundListener;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.GlideImageLoader;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomSwipeRefreshLayout;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.webviewbridge.HomeAppView;
import com.fenvato.smarthome.common.webviewbridge.PluginEntryActivity;
import com.fenvato.smarthome.common.webviewbridge.WebViewActivity;
import com.fenvato.smarthome.module.appstore.AppMarketActivity;
import com.fenvato.smarthome.module.community.ZJKIOTActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceManufacturerListActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceIndexActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeDeviceFindFromGuideActivity;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneIndexActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the handler's message receiver, the discovered-device listener and the presenter's
 * scene view, so all three paths report back into this fragment's views.
 */
public class HomeFragment extends BaseMainFragment implements WeakHandler.MessageReceiver, DevicesFoundListener, ScenePresenter.SceneView {

    @BindView(R.id.smart_device_info_container)
    LinearLayout container;
    @BindView(R.id.ll_empty_widget)
    LinearLayout llEmptyWidget;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.bt_download_plugin)
    Button downloadPlugin;
    @BindView(R.id.bt_widget_manager)
    Button widgetManager;
    @BindView(R.id.rcv_scene)
    RecyclerView recyclerView;
    @BindView(R.id.tv_home_title_tips)
    TextView tvHomeTitleTips;
    @BindView(R.id.refresh_layout)
    CustomSwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_sence_excuted)
    TextView tvSceneExcuted;
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.rl_scene_desc)
    RelativeLayout rlSceneDesc;

    /**
     * Shows sceneItems, which is changed in place, so every change to that list has to be followed
     * by a notify call on this adapter.
     */
    HomeSceneAdapter sceneAdapter;
    /**
     * Set from outside through setRefreshListener and may stay null, which is why the toolbar's
     * left icon checks it before use.
     */
    RefreshListener navigator;

    /**
     * Assigned in onAttach and used by the plain handler to build the intents it starts.
     */
    private Context context;
    /**
     * The current widget view, kept so that message 16 can remove it from the container before
     * refreshWidgets adds a new one.
     */
    private HwWebView widgetView = null;
    /**
     * Read from preferences in initWidgetBridge, with a fixed fallback when no value is stored,
     * and passed to createWidgetView.
     */
    private String deviceId = null;
    /**
     * Built around handler, so it carries the handler whose messages 8, 9, 10 and 13 start
     * activities, and it is handed to every widget view that gets created.
     */
    private HomeAppView bridge = null;
    /**
     * Set by a plugin-change broadcast or by the widget manager's result, and cleared only in
     * refreshIfRequested.
     */
    private boolean needRefresh = false;
    private BroadcastReceiver pluginReceiver;
    private BroadcastReceiver sceneReceiver;
    /**
     * Written on the UI thread by onDevicesFound and read by the right toolbar click to choose
     * between the device-finding screen and the manufacturer list.
     */
    private boolean hasDevices;
    /**
     * Created in onCreateView so it exists before the init steps post to it; onDestroy empties its
     * queue and then drops it.
     */
    private WeakHandler<WeakHandler.MessageReceiver> weakHandler;
    private ScenePresenter presenter;
    /**
     * Asset URIs handed to the Glide-based loader through buildBannerImages.
     */
    private String[] bannerImages = {"file:///android_asset/ad.png"};
    /**
     * A plain main-thread handler, separate from weakHandler, that turns each message code into a
     * screen to open.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 8 expects "url" and "title" strings in its data bundle and forwards them
            // unchanged as extras to the web view screen.
            if (msg.what == 8) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", msg.getData().getString("url"));
                intent.putExtra("title", msg.getData().getString("title"));
                startActivity(intent);
            } else if (msg.what == 9) {
                SecureLog.error(BaseFragment.TAG, "open app store...");
                Intent intent = new Intent(getActivity(), PluginEntryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "硬件商城");
                bundle.putString("name", "Shop");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (msg.what == 10) {
                Intent intent = new Intent(context, AddDeviceManufacturerListActivity.class);
                startActivity(intent);
            } else if (msg.what == 13) {
                Intent intent = new Intent(context, SmartDeviceIndexActivity.class);
                startActivity(intent);
            }
        }

    };
    /**
     * The row the adapter displays, normally the loaded scenes followed by one trailing "more"
     * entry; positions here line up with positions in scenes.
     */
    List<NamedCount> sceneItems = new ArrayList<>();
    /**
     * Filled by showScenes with the presenter's scenes; it stays empty until then, and the tap
     * handler uses that as a sign that loading has not finished.
     */
    List<NewSceneInfo> scenes = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the root's XML layout params are not resolved against the
        // container.
        View root = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, root);
        // Created here rather than in onViewCreated because the init steps there post to it, for
        // example the delayed widget button in refreshWidgets.
        weakHandler = new WeakHandler<>(this);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created first because the scene receiver, refreshGreeting and the scene click handler
        // all call into it.
        presenter = new ScenePresenter(this, getActivity(), weakHandler);
        initWidgetBridge();
        initBanner();
        initToolbar();
        initRefreshLayout();
        initSceneList();
        // Registration happens once the views, adapter and presenter exist, because sticky events
        // are delivered at once. EventBus throws when the same subscriber registers twice, so
        // registration is skipped if already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A pull sends message 16, which does the full refresh. The scroll-up callback always answers
     * false, so the layout treats its child as scrolled to the top and a pull-down starts a
     * refresh from any scroll position.
     */
    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                weakHandler.sendEmptyMessage(16);
            }
        });
        refreshLayout.setCanChildScrollUpCallback(new CustomSwipeRefreshLayout.CanChildScrollUpCallback() {
            @Override
            public boolean canScrollUp() {
                return false;
            }
        });
    }

    private void initToolbar() {
        // The dimension is read as a pixel size, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        toolbar.getTvLeft().setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.sp_18));
        // Uses the stored family name; onResume sets it again whenever a non-blank value is
        // stored.
        toolbar.setLeftText(PreferenceUtils.getString2("familyName"));
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigator != null) {
                    navigator.refresh();
                }
            }
        });
        // The image is set once here; whether it shows depends on onDevicesFound.
        toolbar.getIvRightTip().setImageResource(R.mipmap.message_tip);
        toolbar.setViewRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasDevices) {
                    Intent intent = new Intent(getActivity(),
                            SmartHomeDeviceFindFromGuideActivity.class);
                    // Tells the device-finding screen to start adding devices, and is used only
                    // when the last discovery scan found something.
                    intent.putExtra("auto_add_device", true);
                    startActivity(intent);
                } else {
                    //无智能设备
                    startActivity(new Intent(getActivity(), AddDeviceManufacturerListActivity.class));
                }
            }
        });
    }

    private void initSceneList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation is what makes position == scenes.size() the rightmost "more"
        // tile.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Placeholder row of two default scenes and the trailing "more" entry; message 18 later
        // replaces the whole list once the presenter's scenes arrive.
        sceneItems.add(new NamedCount(BaseApplication.getInstance().getString(R.string.default_home_scene), R.drawable.scene_home_selector));
        sceneItems.add(new NamedCount(BaseApplication.getInstance().getString(R.string.default_away_scene), R.drawable.scene_awayhome_selector));
        sceneItems.add(new NamedCount(BaseApplication.getInstance().getString(R.string.scene_more), R.mipmap.home_scene_more));
        sceneAdapter = new HomeSceneAdapter(getActivity(), sceneItems);
        sceneAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // scenes stays empty until showScenes runs, so taps before that only show a wait
                // message. sceneItems is the scenes plus one trailing "more" entry, so position ==
                // scenes.size() is that entry. With 3 scenes, positions 0..2 run a scene and
                // position 3 opens the scene index. A loaded empty list leaves only that entry.
                if (scenes.size() > 0 || sceneItems.size() == 1) {
                    if (position == scenes.size()) {
                        Intent intent = new Intent(getActivity(), SmartSceneIndexActivity.class);
                        if (scenes != null) {
                            intent.putExtra("sceneNum", scenes.size());
                        }
                        // Request code 1605 is not 101, so its result goes to
                        // presenter.onSceneResult in onActivityResult.
                        startActivityForResult(intent, 1605);
                    } else if (position < scenes.size()) {
                        NewSceneInfo event = scenes.get(position);
                        if (event != null) {
                            // A scene with no execute actions is never sent to the presenter; the
                            // user only gets a message asking to add tasks first.
                            if (event.getExecuteActionList() == null || event.getExecuteActionList().isEmpty()) {
                                ToastUtils.getInstance().show("该场景没有执行任务，请先添加任务");
                            } else {
                                // The scene runs only when the base class's network check passes.
                                if (checkNetwork()) {
                                    Log.e("nail", "sceneID =" + event.getSceneId());
                                    presenter.executeScene(event.getSceneId(), event.getSceneName());
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.getInstance().show("场景正在初始化，请稍等");
                }
            }
        });
        recyclerView.setAdapter(sceneAdapter);
        // Scene-change broadcasts are passed straight to the presenter. The receiver is registered
        // on the activity and unregistered there in onDestroy.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCENE_CHANGE");
        sceneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    presenter.onSceneChanged(intent);
                }
            }
        };
        getActivity().registerReceiver(sceneReceiver, intentFilter);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initWidgetBridge() {
        // The stored device id is used when present, otherwise the fixed default.
        deviceId = PreferenceUtils.getStringWithDefault("deviceId", "BC9C31D83E5B");
        bridge = new HomeAppView(handler);
        // Renders the widgets at once, so the widget area is filled before the first resume-driven
        // refresh.
        refreshWidgets();

        // A plugin change only sets needRefresh; nothing is redrawn until refreshIfRequested runs.
        IntentFilter filter = new IntentFilter("android.intent.action.PLUGIN_CHANGE");
        pluginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    needRefresh = true;
                }
            }

        };
        getActivity().registerReceiver(pluginReceiver, filter);
    }

    private void initBanner() {
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(buildBannerImages());
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(false);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        // Every banner tap opens the same page whatever the position, since position is not read.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(getActivity(), ZJKIOTActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("entry", "http://www.iot-decor.example/");
                bundle.putString("title", getString(R.string.iot_decorate));
                bundle.putString("name", "custom_url");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        banner.start();
    }

    /**
     * Copies bannerImages into the raw List that Banner.setImages takes.
     */
    private List buildBannerImages() {
        List url = new ArrayList();
        for (String urls : bannerImages) {
            url.add(urls);
        }
        return url;
    }

    /**
     * Hour bands with their numbers: 5 to 12 gives morning (so 12:40 is still morning), 13 to 17
     * gives afternoon, and anything else, including 0 to 4 and 18 to 23, gives evening. Every call
     * also asks the presenter for the latest execution record, so each refresh updates the "last
     * executed" line as well.
     */
    private void refreshGreeting() {
        // The locale only sets calendar conventions; the hour comes from the device's default time
        // zone.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        if (h >= 5 && h <= 12) {
            tvHomeTitleTips.setText(R.string.hi_morning);
        } else if (h > 12 && h < 18) {
            tvHomeTitleTips.setText(R.string.hi_afternoon);
        } else {
            tvHomeTitleTips.setText(R.string.hi_evening);
        }
        // 加载最新场景
        presenter.loadLatestRecord();
    }

    @Override
    public void setRefreshListener(RefreshListener listener) {
        this.navigator = listener;
    }

    /**
     * Has three outcomes. With no widgets at all, the empty placeholder shows. With widgets but
     * none enabled, the container and divider line show. With enabled widgets, a new widget view
     * is built from their meta and added. The manager button appears two seconds after any
     * non-empty list.
     */
    private void refreshWidgets() {
        List<WidgetEntry> list = SmartDeviceManager.getInstance().getWidgets();
        if (null != list && list.size() > 0) {
            // Only enabled entries contribute meta, so a list with only disabled widgets takes the
            // divider-line branch.
            List widgetsMeta = new ArrayList();
            for (WidgetEntry entry : list) {
                if (entry.isEnabled()) {
                    widgetsMeta.add(entry.getMeta());
                }
            }

            // Posted through weakHandler, so onDestroy's removeCallbacksAndMessages also cancels
            // it.
            weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    widgetManager.setVisibility(View.VISIBLE);
                }
            }, 2000);
            llEmptyWidget.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);

            if (widgetsMeta.isEmpty()) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
                SmarthomeEngineService service = new SmarthomeEngineService();
                // A null result leaves the container empty, with the divider line hidden.
                widgetView = (HwWebView) service.createWidgetView(this.deviceId, widgetsMeta, this.bridge);
                if (this.widgetView != null) {
                    this.widgetView.setFocusable(false);
                    // Not focusable, and given the custom touch listener so that horizontal drags
                    // stay inside the widget view.
                    this.widgetView.setOnTouchListener(new HorizontalTouchListener());
                    LinearLayout.LayoutParams root = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    container.addView(this.widgetView, root);
                }
            }
        } else {
            line.setVisibility(View.GONE);
            widgetManager.setVisibility(View.GONE);
            llEmptyWidget.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the flag after sending 16, so one request leads to one refresh.
     */
    private void refreshIfRequested() {
        if (needRefresh) {
            weakHandler.sendEmptyMessage(16);
            needRefresh = false;
        }
    }

    /**
     * Checks only the network; callers check isHidden themselves before calling.
     */
    private void loadScenesIfShown() {
        if (checkNetwork()) {
            presenter.loadSceneList();
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 16:
                // The old view is removed first because refreshWidgets adds a fresh one each time,
                // and skipping this would stack widget views in the container.
                if (null != widgetView) {
                    container.removeView(widgetView);
                }
                refreshWidgets();
                refreshGreeting();
                if (!isHidden()) {
                    loadScenesIfShown();
                }
                // The spinner stops on a fixed two-second timer, whether or not the loads started
                // above have finished.
                weakHandler.sendEmptyMessageDelayed(17, 2000);
                break;
            case 17:
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 18:
                refreshGreeting();
                // The list arrives from showScenes. It is copied into the existing sceneItems so
                // the adapter keeps its reference, and restoreSelectedScene then re-marks the
                // saved scene and notifies the adapter.
                List<NamedCount> items = (List<NamedCount>) msg.obj;
                if (items != null) {
                    sceneItems.clear();
                    sceneItems.addAll(items);
                    restoreSelectedScene();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks every item whose name equals title, saves that name under "scene_id", and clears the
     * rest; with duplicate names the last match decides the scroll. Scroll example with 4 items: a
     * match at 1 scrolls to 2 so the next tile shows, a match at 3 (the last) scrolls to 3, and no
     * match (-1) does not scroll.
     */
    public void selectScene(String title) {
        int selectIndex = -1;
        for (int i = 0; i < sceneItems.size(); i++) {
            if (title.equals(sceneItems.get(i).getName())) {
                if (!sceneItems.get(i).isSelected()) {
                    sceneItems.get(i).setSelected(true);
                }
                // Stores the scene name, not an id, under the "scene_id" key; restoreSelectedScene
                // compares against names.
                new PreferenceHelper(BaseApplication.tag).putString("scene_id", sceneItems.get(i).getName());
                selectIndex = i;
            } else {
                sceneItems.get(i).setSelected(false);
            }
        }
        sceneAdapter.notifyDataSetChanged();
        if (selectIndex < sceneItems.size() - 1 && selectIndex > -1) {
            recyclerView.smoothScrollToPosition(selectIndex + 1);
        } else if (sceneItems.size() > 1 && selectIndex == sceneItems.size() - 1) {
            recyclerView.smoothScrollToPosition(selectIndex);
        }
    }

    /**
     * Re-applies the saved scene name after the row is replaced. selectIndex is set only when a
     * matching item was not already selected, so an item that is already selected leaves the
     * others untouched and causes no scroll. An empty saved name matches nothing.
     */
    public void restoreSelectedScene() {
        String sceneName = new PreferenceHelper(BaseApplication.tag).getStringOrDefault("scene_id", "");
        int selectIndex = -1;
        for (int i = 0; i < sceneItems.size(); i++) {
            if (!TextUtils.isEmpty(sceneName) && sceneName.equals(sceneItems.get(i).getName())) {
                if (!sceneItems.get(i).isSelected()) {
                    sceneItems.get(i).setSelected(true);
                    selectIndex = i;
                }
            }
        }

        // The other items are cleared only after a match, so with no match the existing flags stay
        // as they are.
        if (selectIndex > -1) {
            for (int i = 0; i < sceneItems.size(); i++) {
                if (i != selectIndex) {
                    sceneItems.get(i).setSelected(false);
                }
            }
        }

        sceneAdapter.notifyDataSetChanged();
        // Same scroll rule as selectScene: the neighbour after a middle item, or the item itself
        // when it is last.
        if (selectIndex < sceneItems.size() - 1 && selectIndex > -1) {
            recyclerView.smoothScrollToPosition(selectIndex + 1);
        } else if (sceneItems.size() > 1 && selectIndex == sceneItems.size() - 1) {
            recyclerView.smoothScrollToPosition(selectIndex);
        }
    }

    /**
     * Hiding and showing are routed to onPause and onResume, so showing the tab again runs the
     * full resume reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        SecureLog.debug(TAG, "onHiddenChanged hidden : " + hidden);
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets the family title, loads scenes right away if visible, schedules message 16 after 200 ms
     * for widgets, greeting and scenes, and starts device discovery with this fragment as the
     * listener.
     */
    @Override
    public void onResume() {
        SecureLog.debug(TAG, "onResume hidden : " + isHidden());
        super.onResume();
        String title = PreferenceUtils.getString2("familyName");
        if (!CommonUtils2.isBlank(title)) {
            toolbar.setLeftText(title);
        }
        if (!isHidden()) {
            loadScenesIfShown();
        }
        // The short delay lets the view finish resuming before the widget view is torn down and
        // rebuilt.
        weakHandler.sendEmptyMessageDelayed(16, 200);
        DiscoveredDeviceManager.getInstance().loadDiscoveredDevices(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a Context for the plain handler's intents.
        this.context = activity;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        SecureLog.debug(TAG, "onLazyInitView");
    }

    /**
     * Receivers are unregistered from the activity they were registered on. Pending handler work,
     * such as delayed 16 or 17 messages and the widget-button runnable, is removed before the
     * handler is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pluginReceiver) {
            getActivity().unregisterReceiver(pluginReceiver);
        }
        if (null != sceneReceiver) {
            getActivity().unregisterReceiver(sceneReceiver);
        }
        weakHandler.removeCallbacksAndMessages(null);
        weakHandler = null;

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only when data is present and the result is RESULT_OK. Request 101 comes from the
     * widget manager and may ask for a widget refresh; any other code, such as 1605 from the scene
     * index, goes to the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SecureLog.debug(TAG, "onActivityResult : " + resultCode);
        if (null != data) {
            if (Activity.RESULT_OK != resultCode) {
                SecureLog.debug(TAG, "resultCode = " + resultCode);
            } else {
                if (101 == requestCode) {
                    needRefresh = data.getBooleanExtra("refresh", false);
                    SecureLog.debug(TAG, "ifRefresh = " + needRefresh);
                    refreshIfRequested();
                } else {
                    presenter.onSceneResult(data);
                }
            }
        }
    }

    /**
     * Does nothing once the activity is gone. Otherwise it keeps the scene list and builds the
     * display row with "more" appended. For example, 2 scenes give 3 items, and position 2 opens
     * the scene index. The row is posted as message 18 so that the swap happens in onMessage.
     */
    @Override
    public void showScenes(List<NewSceneInfo> scenes) {
        if (isActivityAlive()) {
            this.scenes = scenes;
            List<NamedCount> list = new ArrayList<>();
            for (NewSceneInfo info : scenes) {
                list.add(new NamedCount(info.getSceneName(), info.getSceneIcon()));
            }
            list.add(new NamedCount(BaseApplication.getInstance().getString(R.string.scene_more), R.mipmap.home_scene_more));
            Message message = weakHandler.obtainMessage();
            message.what = 18;
            message.obj = list;
            weakHandler.sendMessage(message);
        }
    }

    @Override
    public void showError(ActionException e) {
        ActionErrorHandler.handleError(e, "查询场景失败", TAG);
    }

    /**
     * Inserts just before the trailing "more" entry; with 4 items the new scene goes to position 3
     * and "more" moves to 4. Only the displayed row changes, and scenes is not touched here.
     */
    @Override
    public void addScene(NewSceneInfo scene) {
        int position = sceneItems.size() - 1;
        sceneItems.add(position, new NamedCount(scene.getSceneName(), scene.getSceneIcon()));
        sceneAdapter.notifyItemInserted(position);
    }

    /**
     * The position refers to the displayed row, sceneItems.
     */
    @Override
    public void removeScene(int position) {
        sceneItems.remove(position);
        sceneAdapter.notifyItemRemoved(position);
    }

    /**
     * Adds the word for "scene" to the name unless it already contains it, shows the last-executed
     * line with a relative time, and highlights the tile with that name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSceneExcutedEvent(SceneExecutedEvent event) {
        String sceneDescWithSuffix = event.getSceneName().contains("场景") ? event.getSceneName() : event.getSceneName() + "场景";
        String desc = getString(R.string.scene_tips_last_execute, CommonUtils2.formatRelativeTime(event.getExecuteTime()), sceneDescWithSuffix);
        rlSceneDesc.setVisibility(View.VISIBLE);
        tvSceneExcuted.setText(desc);
        Log.e("nail", "last event name =" + event.getSceneName());
        selectScene(event.getSceneName());
    }

    /**
     * As a sticky subscriber it also receives the last posted event when registering in
     * onViewCreated. Removing the sticky event afterwards stops the same name from being applied
     * again on a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerSceneNotificationEvent(StringEvent event) {
        String sceneName = event.getValue();
        selectScene(sceneName);
        Log.e("nail", "received scene name =" + sceneName);
        //update scene last execute time
        presenter.loadLatestRecord();
        //remove the event
        EventBus.getDefault().removeStickyEvent(event);
    }

    @OnClick({R.id.bt_download_plugin, R.id.bt_widget_manager})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_download_plugin:
                //跳插件下载页
                startActivity(new Intent(getActivity(), AppMarketActivity.class));
                break;
            case R.id.bt_widget_manager:
                //跳智能设备管理
                startActivityForResult(new Intent(getActivity(), WidgetManagerActivity.class),
                        101);
                break;

        }
    }

    /**
     * Index 0 replaces the greeting with the network-error text; any other index restores the
     * time-of-day greeting and reloads the latest record.
     */
    @Override
    public void onTabSelected(int i) {
        if (i == 0) {
            tvHomeTitleTips.setText(R.string.net_connect_error);
        } else {
            refreshGreeting();
        }
    }

    @Override
    public void onDevicesFound(List<DiscoveredDevice> list) {
        // Posting to the toolbar runs the update on the UI thread, where hasDevices is also read
        // by the click handler.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                if (list != null && !list.isEmpty()) {
                    toolbar.getIvRightTip().setVisibility(View.VISIBLE);
                    hasDevices = true;
                } else {
                    toolbar.getIvRightTip().setVisibility(View.GONE);
                    hasDevices = false;
                }
            }
        });
    }

    // Keeps mostly horizontal swipes inside the widget view instead of the parent layout
    public class HorizontalTouchListener implements View.OnTouchListener {
        /**
         * Down position of the current gesture; each move is measured against it.
         */
        private float downX;
        private float downY;
        private float xmove;
        private float ymove;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Blocks parent interception from the start of a touch so the move events
                    // reach this view.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    xmove = Math.abs(event.getX() - downX);
                    ymove = Math.abs(event.getY() - downY);
                    // A move with dx 30 and dy 10 keeps the gesture here, while dx 5 and dy 20
                    // releases it so the parent can take the vertical drag, for example a
                    // pull-to-refresh.
                    if (xmove > ymove) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
            // Returns false so the web view still handles every event itself; the listener only
            // steers parent interception.
            return false;
        }
    }
}
