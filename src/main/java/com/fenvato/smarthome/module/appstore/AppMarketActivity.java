/*
 * Lists app store items and opens a detail or payment screen for the chosen one. On each resume a
 * background task reads the cached AppInfo list. If it is empty, a loading dialog is shown and a
 * full query starts; otherwise the list is posted as message 3. loadAppList turns AppInfo into
 * AppItem rows with a status from 1 to 4 and posts them as message 6, where onMessage swaps them
 * into appItems and refreshes the adapter. Results from the detail screens update a row's status
 * through onActivityResult.
 */
package com.fenvato.smarthome.module.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.AppListAdapter;
import com.fenvato.smarthome.common.app.AppPluginManager;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表页面
 */
public class AppMarketActivity extends BaseActivity implements View.OnClickListener, WeakHandler.MessageReceiver {
    private static final String TAG = AppMarketActivity.class.getName();

    private ListView listView;

    private AppListAdapter adapter;

    /**
     * Given to the adapter in onCreate; the field is never reassigned, and only message 6 and
     * updateItemState change its contents, so the adapter keeps the same list.
     */
    private List<AppItem> appItems = new ArrayList<>();

    private View topBar;

    private ImageView leftButton;

    private ImageView rightButton;

    private TextView titleText;

    private ProgressBar progressBar;

    private LinearLayout contentLayout;

    /**
     * Routes messages to onMessage. Code 3 carries AppInfo to convert, 4 carries an item in a
     * Bundle to open, 5 refreshes, and 6 carries converted rows. The handler is also passed to the
     * adapter.
     */
    private WeakHandler<WeakHandler.MessageReceiver> messageHandler;
    /**
     * 应用变化广播接收器
     */
    private PluginChangeReceiver pluginReceiver;

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item from the adapter rather than from appItems, so the clicked position
            // maps to whatever the adapter returns.
            openItemDetail((AppItem) AppMarketActivity.this.listView.getAdapter().getItem(position));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SecureLog.verbose(TAG, "<onCreate> ...");
        super.onCreate(savedInstanceState);
        // Created before the adapter, which receives this handler in its constructor below.
        messageHandler = new WeakHandler<>(this);
        setContentView(R.layout.activity_app_market);
        topBar = findViewById(R.id.telecom_topdefault_includ);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());

        leftButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);

        rightButton = (ImageView) topBar.findViewById(R.id.topdefault_rightbutton);
        rightButton.setImageResource(R.drawable.icon_pay_record_bg);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);

        titleText = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        titleText.setText(R.string.app_market);
        progressBar = (ProgressBar) topBar.findViewById(R.id.top_progressBar);

        contentLayout = (LinearLayout) findViewById(R.id.market_content);
        contentLayout.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.pluginlist_lv);
        listView.setOnItemClickListener(new ItemClickListener());

        adapter = new AppListAdapter(this, appItems, messageHandler);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        SecureLog.verbose(TAG, "<onResume> ...");
        super.onResume();
        // Registered on resume and removed on pause, so plugin broadcasts are handled only while
        // this screen is resumed.
        registerPluginReceiver();

        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<AppInfo> appInfoList = AppPluginManager.getInstance().loadAppListCache();
                // This runs on the executor, so the dialog is shown through runOnUiThread. The
                // dialog is dismissed when PluginChangeReceiver gets a type 352 broadcast, or when
                // message 6 arrives.
                if (appInfoList == null || appInfoList.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingDialog(getString(R.string.dialog_loading), true);
                        }
                    });
                    AppPluginManager.getInstance().queryAllApps(true);
                } else {
                    // A non-empty cache goes through message 3, which starts another executor task
                    // for the conversion.
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 3;
                    msg.obj = appInfoList;
                    messageHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onPause() {
        SecureLog.verbose(TAG, "<onPause> ...");
        // Can run twice: the null check in unregisterPluginReceiver turns the onDestroy call into
        // a no-op after onPause. That avoids the IllegalArgumentException unregisterReceiver
        // throws for a receiver that is not registered.
        unregisterPluginReceiver();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        SecureLog.verbose(TAG, "<onDestroy> ...");
        unregisterPluginReceiver();
        super.onDestroy();
    }

    /**
     * Copies the returned status into the row with the same app id and updates the cached install
     * flag. Status 3 and 4 count as installed. A null item matches no row, but the list is still
     * refreshed.
     */
    private void updateItemState(AppItem newAppItem) {
        AppItem tmpItem;
        for (int i = 0; i < appItems.size(); i++) {
            tmpItem = appItems.get(i);
            if (tmpItem == null || tmpItem.getAppID() == null || newAppItem == null) {
                continue;
            }
            if (tmpItem.getAppID().equals(newAppItem.getAppID())) {
                tmpItem.setAppStatus(newAppItem.getAppStatus());
                //更新缓存
                AppPluginManager.getInstance().updateInstallStatus(newAppItem.getAppID(), newAppItem.getAppStatus() == 3 || newAppItem.getAppStatus() == 4);
                // Stops at the first matching id, so a later row with the same id keeps its old
                // status. Status 3 or 4 passes true to updateInstallStatus, and 1 or 2 passes
                // false.
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void openItemDetail(AppItem pluginItem) {
        Intent intent;
        // Unbought items (status 1) go to AppPayActivity and all others go to AppInfoActivity.
        // Both use request code 3, which onActivityResult handles.
        if (1 == pluginItem.getAppStatus()) {
            intent = new Intent(AppMarketActivity.this, AppPayActivity.class);
        } else {
            intent = new Intent(AppMarketActivity.this, AppInfoActivity.class);
        }
        intent.putExtra("appId", pluginItem.getAppID());
        // Clears the bitmap on the list's own row object before it is parceled, so the detail
        // screen rebuilds the image from appImageMD5 and the row object itself keeps no bitmap.
        pluginItem.setAppIcon(null);
        intent.putExtra("plugin_List_Item", pluginItem);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 3: {
                // Unchecked cast: whoever sends code 3 must put a List<AppInfo> in obj.
                final List<AppInfo> appInfoList = (List<AppInfo>) msg.obj;
                ExecutorUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadAppList(appInfoList);
                    }
                });
                break;
            }
            case 4: {
                Bundle bundle = msg.getData();
                AppItem item = bundle.getParcelable("plugin_List_Item");
                openItemDetail(item);
                break;
            }
            case 5: {
                adapter.notifyDataSetChanged();
                break;
            }
            case 6: {
                final List<AppItem> items = (List<AppItem>) msg.obj;
                // Clears and refills the list object the adapter was built with, rather than
                // assigning a new list.
                appItems.clear();
                appItems.addAll(items);
                // The refresh is done inline, right after the list changes. The loading
                // dialog is closed even when the list is empty.
                adapter.notifyDataSetChanged();
                dismissLoadingDialog();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SecureLog.debug(TAG, "<onActivityResult> requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only request code 3 is handled; a null result intent leaves the rows unchanged.
        if (3 == requestCode) {
            if (data == null) {
                return;
            }
            AppItem selectedItem = data.getParcelableExtra("plugin_List_Item");
            updateItemState(selectedItem);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                finish();
                break;
            case R.id.topdefault_rightbutton:
                Intent intent = new Intent(AppMarketActivity.this, BuyRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadAppList(List<AppInfo> appInfos) {
        List<AppItem> items = new ArrayList<>();
        // A null or empty input still posts an empty list as message 6, which refreshes the view
        // and closes the loading dialog.
        if (appInfos != null && appInfos.size() > 0) {
            for (AppInfo appInfo : appInfos) {
                AppItem item = new AppItem();
                item.setAppInfo(appInfo);
                item.setAppID(appInfo.getAppId());
                item.setAppName(appInfo.getName());
                item.setAppTitle(appInfo.getTitle());
                String appImageMD5 = appInfo.getImage();
                item.setAppImageMD5(appImageMD5);
                if (!CommonUtils.isBlank(appImageMD5)) {
                    // The thumbnail file name is the safePath form of the image string's hashCode;
                    // a missing file leaves the icon null.
                    Bitmap bitmap = BitmapUtils.loadBitmap(FileUtils.getThumbnailPath() + SafeText.safePath(String.valueOf(appImageMD5.hashCode())));
                    if (bitmap != null) {
                        item.setAppIcon(bitmap);
                    }
                }
                // Status is taken from the flags in order: not bought gives 1 whatever the install
                // flag says, bought but not installed gives 2, and installed gives 4 when an
                // upgrade is needed, else 3. For example, bought, installed and needUpgrade true
                // gives 4, which shows the update button on the detail screen.
                if (appInfo.isBuyStatus()) {
                    if (appInfo.isInstallStatus()) {
                        if (appInfo.isNeedUpgrade()) {
                            item.setAppStatus(4);
                        } else {
                            item.setAppStatus(3);
                        }
                    } else {
                        item.setAppStatus(2);
                    }
                } else {
                    item.setAppStatus(1);
                }
                // A row named Shop is dropped unless the stored netopenServer value equals its
                // default; its status and icon are still computed before the skip.
                if ("Shop".equals(appInfo.getName()) && !PreferenceUtils.getStringWithDefault("netopenServer", "cloud.openlife.huawei.com").equals("cloud.openlife.huawei.com")) {
                    continue;
                }
                items.add(item);
            }
        }
        // Rows go back through the handler as message 6, where the list swap and the dialog
        // dismissal happen.
        Message msg = messageHandler.obtainMessage();
        msg.what = 6;
        msg.obj = items;
        messageHandler.sendMessage(msg);
    }

    private void registerPluginReceiver() {
        // The null check stops a repeated onResume from registering a second receiver.
        if (pluginReceiver == null) {
            pluginReceiver = new PluginChangeReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.intent.action.PLUGIN_CHANGE");
            registerReceiver(pluginReceiver, mFilter);
        }
    }

    private void unregisterPluginReceiver() {
        if (pluginReceiver != null) {
            unregisterReceiver(pluginReceiver);
            pluginReceiver = null;
        }
    }

    /**
     * 接收应用变化广播
     */
    private class PluginChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                SecureLog.debug(TAG, "app plugin receiver bundle is null.");
                return;
            }
            // Missing keys read as false and 0. Type 352 always closes the loading dialog and
            // reloads only when state is true. Type 353 reloads without touching the dialog. Any
            // other type is ignored, including the 0 read from a broadcast with no type extra.
            boolean required = extras.getBoolean("state");
            int responseType = extras.getInt("type");
            switch (responseType) {
                case 352: {
                    dismissLoadingDialog();//关闭加载应用列表弹出框
                    if (required) {
                        // getAllApps is converted by loadAppList on the receiver's main thread,
                        // and the rows are posted as message 6 like the cached path.
                        loadAppList(AppPluginManager.getInstance().getAllApps());
                    }
                    break;
                }
                case 353: {
                    loadAppList(AppPluginManager.getInstance().getAllApps());
                    break;
                }
                default:
                    break;
            }
        }
    }
}
