/*
 * Hosts a smart-home plugin web page, chosen by name, inside an activity and turns the page's
 * bridge callbacks into UI actions. onCreate reads the plugin name and title from the launching
 * intent, builds the WeakHandler and then creates the plugin web view. That view's
 * AppViewInterface posts codes 1 (hide title), 2 (show title), 3 (set title), 4 (open a video
 * page) and 5 (close), and onMessage applies them. An app-config handle registered beside the view
 * builds and returns a small JSON config, and the Shop plugin can hide its title bar only after
 * that config has been delivered. A scan request waits in scanCallback until onActivityResult
 * returns its result.
 */
package com.fenvato.smarthome.common.webviewbridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.DeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigHandle;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.base.WeakHandler.MessageReceiver;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceManufacturerListActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginEntryActivity extends BaseActivity implements WeakHandler.MessageReceiver {
    private static final String TAG2 = PluginEntryActivity.class.getSimpleName();

    /**
     * Plugin identifier taken from the "name" extra; it is passed to createAppView and compared
     * with "Shop" to decide whether the title bar may be hidden.
     */
    private String pluginName;

    /**
     * Layout whose top padding switches between 0 and statusBarHeight as the title bar is shown or
     * hidden.
     */
    private LinearLayout viewController;

    private CustomTitleBar titleBar;

    private String title;

    private FrameLayout contentContainer;

    private HwWebView webView;

    /**
     * Callback of the latest scan request; a later scan replaces it even if the earlier result has
     * not yet arrived.
     */
    private Callback<ScannerResult> scanCallback;

    /**
     * Created in onCreate before the web view exists, so every bridge callback has a handler to
     * post to.
     */
    private WeakHandler<MessageReceiver> handler;

    /**
     * Null until handlerTag receives a non-blank type; handlerAppConfigInfo answers only once it
     * is non-null.
     */
    private JSONObject appConfig = null;

    private int statusBarHeight;

    /**
     * Set when the config is handed to the SDK callback and never cleared afterwards;
     * hideActivityTitleBar checks it for the Shop plugin.
     */
    private boolean appConfigLoaded = false;

    /**
     * Applies the posted bridge requests on the handler; codes other than 1 to 5 are ignored.
     */
    @Override
    public void onMessage(Message msg) {
        /** responding instruction starts **/
        /**
         * 标题栏instruction
         */
        // hideTitleBar
        if (msg.what == 1) {
            titleBar.setVisibility(View.GONE);
            // With the title bar gone, the top padding becomes the status bar height, so content
            // still starts below the status bar area; left, right and bottom padding are kept.
            viewController.setPadding(viewController.getPaddingLeft(), statusBarHeight,
                viewController.getPaddingRight(), viewController.getPaddingBottom()
            );
            // showTitleBar
        } else if (msg.what == 2) {
            titleBar.setVisibility(View.VISIBLE);
            // Top padding returns to 0 because the visible title bar occupies the top again.
            viewController.setPadding(viewController.getPaddingLeft(), 0,
                viewController.getPaddingRight(), viewController.getPaddingBottom()
            );
            // setTitle
        } else if (msg.what == 3) {
            titleBar.setVisibility(View.VISIBLE);
            viewController.setPadding(viewController.getPaddingLeft(), 0,
                viewController.getPaddingRight(), viewController.getPaddingBottom()
            );
            // obj carries the raw title string passed to setActivityTitleBar.
            String title = (String) msg.obj;
            if (!CommonUtils2.isBlank(title)) {
                // Non-empty text inside the first parentheses replaces the title. For "Living Room
                // (Lamp)" the indexes are 12 and 17, so substring(13, 17) gives "Lamp". "()" or a
                // ")" before the first "(" keeps the whole string, and a blank title leaves the
                // current one unchanged.
                int leftIndex = title.indexOf("(");
                int rightIndex = title.indexOf(")");
                if (leftIndex > -1 && rightIndex > leftIndex + 1) {
                    title = title.substring(leftIndex + 1, rightIndex);
                    titleBar.setTitle(title);
                } else {
                    titleBar.setTitle(title);
                }
            }
        }
        /**
         * 关闭plugin
         */
        else if (msg.what == 5) {
            this.finish();
        } else if (msg.what == 4) {
            // Opens the video in a WebViewActivity, which reads the same "url" and "title" extras
            // in its onCreate.
            Intent intent = new Intent(PluginEntryActivity.this, WebViewActivity.class);
            intent.putExtra("url", msg.getData().getString("url"));
            intent.putExtra("title", msg.getData().getString("title"));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pluginentry);
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // The order matters: the handler must exist before initViews creates the web view, and
        // readIntentExtras must fill title and pluginName before initViews uses them.
        handler = new WeakHandler<>(this);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without extras, title and pluginName stay null, so the title bar starts hidden and
        // createAppView receives a null plugin name.
        if (intent != null && intent.getExtras() != null) {
            title = intent.getExtras().getString("title");
            pluginName = intent.getExtras().getString("name");
        }
    }

    private void initViews() {
        viewController = (LinearLayout) findViewById(R.id.view_controller);
        titleBar = (CustomTitleBar) findViewById(R.id.top);

        titleBar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A blank title hides the bar at first; a later set-title or show-title request makes it
        // visible again.
        if (!CommonUtils2.isBlank(title)) {
            titleBar.setTitle(title);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        contentContainer = (FrameLayout) findViewById(R.id.fl_content_container);

        // Registered on the shared system service here and unregistered in onDestroy.
        ServiceLocator.systemService.registerGetAppConfigHandle(new AppConfigHandle() {

            @Override
            public void handlerTag(String type) {
                SecureLog.debug(TAG2, "handlerTag s = " + type);
                if (!CommonUtils2.isBlank(type)) {
                    // Any non-blank type replaces the config with a new empty object; only
                    // "getAgentCode" adds the agentCode entry, so any other type yields "{}".
                    appConfig = new JSONObject();
                    if ("getAgentCode".equals(type)) {
                        try {
                            appConfig.put("agentCode", "YOUR_AGENT_CODE");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void handlerAppConfigInfo(Callback<String> callback) {
                // Nothing is sent while the activity is finishing or before handlerTag has built a
                // config; in those cases the callback is never invoked and appConfigLoaded stays
                // false.
                if (!isFinishing()) {
                    if (callback != null && appConfig != null) {
                        SecureLog.debug(TAG2, "handlerAppConfigInfo : " + appConfig.toString());
                        appConfigLoaded = true;
                        callback.handle(appConfig.toString());
                    }
                }
            }
        });

        String entry = getIntent().getStringExtra("entry");
        createAppWebView();
    }

    private void createAppWebView() {
        // The device id is the application-wide BaseApplication.tag value.
        String deviceId = BaseApplication.tag;
        Log.e("nail", "device id =" + deviceId + ",pluginName =" + pluginName);
        // If createAppView returns null, the check after this call skips adding a view to the
        // container.
        webView = (HwWebView) ServiceLocator.smarthomeEngineService.createAppView(
            this, deviceId, pluginName, new AppViewInterface() {
                @Override
                public boolean openActivity(ActivityTarget s) {
                    SecureLog.error(TAG2, "openActivity target : " + s);
                    // APP_STORE opens the Shop plugin in a new instance of this activity, passing
                    // its title and name as the extras readIntentExtras expects; if no Shop app is
                    // found, a notice dialog is shown instead. FIND_SMART_DEVICE opens the
                    // manufacturer list, and any other target does nothing.
                    if (s == ActivityTarget.APP_STORE) {
                        AppMeta meta = findShopApp();
                        if (meta != null && "Shop".equals(meta.getName())) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", meta.getTitle());
                            bundle.putString("name", meta.getName());
                            intent.putExtras(bundle);
                            intent.setClass(PluginEntryActivity.this, PluginEntryActivity.class);
                            startActivity(intent);
                        } else {
                            showBuyDialog();
                        }
                    } else if (s == ActivityTarget.FIND_SMART_DEVICE) {
                        Intent intent = new Intent(PluginEntryActivity.this, AddDeviceManufacturerListActivity.class);
                        startActivity(intent);
                    }
                    return false;
                }

                @Override
                public boolean openActivity(String target, JSONObject param) {
                    SecureLog.error(TAG2, "openActivity target : " + target + ", param : " + param.toString());
                    return false;
                }

                @Override
                public boolean openActivity(String s) {
                    return false;
                }

                @Override
                public boolean hideActivityTitleBar() {
                    SecureLog.error(TAG2, "hideActivityTitleBar");
                    boolean result = true;
                    // For the Shop plugin the request is refused, returning false and leaving the
                    // bar visible, until appConfigLoaded is set. Any other plugin, or Shop once
                    // the config has been delivered, posts code 1 and returns true.
                    if ("Shop".equals(pluginName) && !appConfigLoaded) {
                        result = false;
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                    return result;
                }

                @Override
                public boolean showActivityTitleBar() {
                    SecureLog.error(TAG2, "showActivityTitleBar");
                    handler.sendEmptyMessage(2);
                    return true;
                }

                @Override
                public boolean setActivityTitleBar(String title) {
                    SecureLog.error(TAG2, "setActivityTitleBar title : " + title);
                    // The title travels in obj, and onMessage code 3 shortens it to any
                    // parenthesised part.
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = title;
                    handler.sendMessage(message);
                    return true;
                }

                @Override
                public boolean closeActivityPage() {
                    SecureLog.error(TAG2, "closeActivityPage");
                    handler.sendEmptyMessage(5);
                    return true;
                }

                @Override
                public boolean openWebView(WebView webView, String url) {
                    return true;
                }

                @Override
                public void scan(Callback<ScannerResult> callback) {
                    SecureLog.error(TAG2, "scan : ");
                    Intent intent = new Intent();
                    // The callback is saved before launching so onActivityResult can answer it;
                    // onActivityResult matches request code 6.
                    scanCallback = callback;
                    startActivityForResult(intent, 6);
                }

                @Override
                public void chooseFiles(Callback<List<StorageFile>> callback) {

                }

                @Override
                public boolean openImageViewer(String url) {
                    return false;
                }

                @Override
                public boolean openVideoViewer(String url, String title) {
                    SecureLog.error(TAG2, "openVideoViewer url : " + url + ", title : " + title);
                    // Code 4 carries url and title in the data bundle, and onMessage turns it into
                    // a WebViewActivity launch.
                    Message message = Message.obtain();
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", title);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    return false;
                }
            }
        );

        if (webView != null) {
            contentContainer.addView(webView);
        }
    }

    /**
     * Returns the first app named "Shop" from the device meta service, or null when the list is
     * null, empty or has no such entry.
     */
    private AppMeta findShopApp() {
        IDeviceMetaService deviceMetaService = (IDeviceMetaService) HwNetopenMobileSDK.getService(DeviceMetaService.class);
        List<AppMeta> list = deviceMetaService.getAppList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (AppMeta appMeta : list) {
            if ("Shop".equals(appMeta.getName())) {
                return appMeta;
            }
        }
        return null;
    }

    /**
     * Shows a notice dialog whose only button dismisses it.
     */
    private void showBuyDialog() {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(PluginEntryActivity.this, false);
        builder.setMessage(R.string.you_sure_buy_the_smartbayshop);
        builder.setTitle(R.string.logo_alert);

        builder.setPositiveButton(R.string.knowit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initViews.
        ServiceLocator.systemService.unRegisterGetAppConfigHandle();
        if (webView != null) {
            webView.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 6 is handled. The "result" and "format" extras
        // become the content and format of the ScannerResult handed to the stored scan callback.
        if (6 == requestCode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            String format = bundle.getString("format");
            SecureLog.info(TAG2, "scan result " + result + " fomat " + format);
            ScannerResult scannerResult = new ScannerResult();
            scannerResult.setFormat(format);
            scannerResult.setContent(result);

            scanCallback.handle(scannerResult);
        }
    }
}
