/*
 * Shows a URL in a web view built by the smart-home engine and serves that page's bridge
 * callbacks. The launching intent supplies url and title. WebViewAppViewCallbacks turns page
 * requests into codes handled by onMessage: 8 hides the title, 7 shows or sets it, 3 opens another
 * page for a video, 0 closes, and 4 and 6 open camera storage screens. The storage screens need
 * the write-storage permission from API 23 on. When it is missing, the requested screen is
 * remembered in pendingAction and cameraSn and opened from onActivityResult once the permission
 * screen reports success.
 */
package com.fenvato.smarthome.common.webviewbridge;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.base.WeakHandler.MessageReceiver;
import com.fenvato.smarthome.common.helper.PermissionChecker;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.webviewbridge.activity.CameraMemoryBelarusActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.ChooseLocalPathActivity;

import java.util.List;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements WeakHandler.MessageReceiver {

    /**
     * Last known title: it comes from the intent and is then overwritten by each
     * setActivityTitleBar call, so showActivityTitleBar can post it again.
     */
    private String title;

    private View rootView;

    private CustomTitleBar titleBar;

    private RelativeLayout webViewContainer;

    private HwWebView webView;

    private String url;

    private WeakHandler<MessageReceiver> handler;

    /**
     * Applies bridge requests on the handler; codes other than 0, 3, 4, 6, 7 and 8 are ignored.
     */
    @Override
    public void onMessage(Message msg) {
        /** responding instruction starts **/

        // 标题栏instruction
        if (msg.what == 8) {//隐藏标题栏
            titleBar.setVisibility(View.GONE);
            // Once the title bar is gone, the status bar height becomes the top padding, and the
            // other paddings are kept.
            rootView.setPadding(rootView.getPaddingLeft(), statusBarHeight,
                rootView.getPaddingRight(), rootView.getPaddingBottom()
            );
        } else if (msg.what == 7) {// 显示标题栏
            titleBar.setVisibility(View.VISIBLE);
            // obj holds the raw title. Non-empty text between the first "(" and the first ")"
            // replaces it, so "Cam (Door)" becomes "Door", while a blank value only makes the bar
            // visible.
            String title = (String) msg.obj;
            if (!CommonUtils2.isBlank(title)) {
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
        // 播放视频
        else if (msg.what == 3) {
            // Opens a new WebViewActivity on the video url, reusing the "url" and "title" extras
            // that onCreate reads.
            Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
            intent.putExtra("url", msg.getData().getString("url"));
            intent.putExtra("title", msg.getData().getString("title"));
            startActivity(intent);
        }
        // 关闭页面
        else if (msg.what == 0) {
            finish();
        }
        // 本地相册
        else if (msg.what == 4) {
            if (webView != null) {
                // Display stops before the storage screen opens or the permission is requested.
                webView.stopDisplay();
            }
            cameraSn = msg.getData().getString("sn");
            // Runtime permission checks apply only from API 23 on; below that the screen opens
            // directly.
            if (Build.VERSION.SDK_INT >= 23
                && new PermissionChecker(WebViewActivity.this).isAnyPermissionMissing(storagePermissions)) {
                // Remembered so that onActivityResult knows which screen to open when the
                // permission screen returns with request code 32.
                pendingAction = 4;
                PermissionsActivity.startForResult(WebViewActivity.this, 32, storagePermissions);
            } else {
                Intent intent = new Intent(this, CameraMemoryBelarusActivity.class);
                intent.putExtra("camera_sn", cameraSn);
                startActivity(intent);
            }
        }
        // 存储设置 相册设置
        else if (msg.what == 6) {
            cameraSn = msg.getData().getString("sn");
            if (Build.VERSION.SDK_INT >= 23
                && new PermissionChecker(WebViewActivity.this).isAnyPermissionMissing(storagePermissions)) {
                pendingAction = 6;
                PermissionsActivity.startForResult(WebViewActivity.this, 32, storagePermissions);
            } else {
                Intent intent = new Intent(WebViewActivity.this, ChooseLocalPathActivity.class);
                intent.putExtra("camera_sn", cameraSn);
                startActivity(intent);
            }
        }
    }

    /**
     * Screen to open after a permission request: 4 for CameraMemoryBelarusActivity and 6 for
     * ChooseLocalPathActivity. It starts at 4 and is overwritten by each request that must wait
     * for permission.
     */
    private int pendingAction = 4;

    /**
     * Value of "sn" from the latest storage request, forwarded as the "camera_sn" extra; it is
     * null until such a request arrives.
     */
    private String cameraSn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        handler = new WeakHandler<MessageReceiver>(this);

        Intent intent = getIntent();
        // Without extras, url and title stay null, and a null title hides the title bar.
        if (intent != null && intent.getExtras() != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }

        initViews();
    }

    private int statusBarHeight;

    private void initViews() {
        rootView = findViewById(R.id.ll_view);
        titleBar = (CustomTitleBar) findViewById(R.id.top);
        // The back icon closes the page only when a web view exists.
        titleBar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    finish();
                }
            }
        });
        if (!CommonUtils2.isBlank(title)) {
            titleBar.setTitle(title);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        webViewContainer = (RelativeLayout) findViewById(R.id.smart_device_info_container);

        String deviceId = BaseApplication.tag;

        // The engine's web view is added to fill the container, and only when it is non-null.
        if (webView == null) {
            webView = (HwWebView) ServiceLocator.smarthomeEngineService.createUrlWebView(
                this, deviceId, url, new WebViewAppViewCallbacks()
            );
        }
        if (webView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webViewContainer.addView(webView, params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        if (webView != null) {
            webView.onStop();
        }
    }

    /**
     * Bridge implementation for this page: only the title, close and video requests and the two
     * storage targets act, while the other callbacks just log and return false.
     */
    private class WebViewAppViewCallbacks implements AppViewInterface {

        public WebViewAppViewCallbacks() {
        }

        @Override
        public boolean openActivity(ActivityTarget s) {
            SecureLog.error(TAG, "openActivity ActivityTarget : " + s.name());
            return false;
        }

        @Override
        public boolean openActivity(String target, JSONObject param) {
            SecureLog.error(TAG, "openActivity target : " + target + ", param : " + param.toString());
            // STORAGEVIEW and STORAGESETTING read "sn" from param and pass codes 4 and 6 straight
            // to handleMessage, so they run at once on the calling thread instead of being queued.
            if ("STORAGEVIEW".equals(target)) {// 存储
                String sn = JsonUtils.getString(param, "sn");
                Message message = new Message();
                message.what = 4;
                Bundle bundle = new Bundle();
                bundle.putString("sn", sn);
                message.setData(bundle);
                handler.handleMessage(message);
            }
            if ("STORAGESETTING".equals(target)) {// 存储设置
                String sn = JsonUtils.getString(param, "sn");
                Message message = new Message();
                message.what = 6;
                Bundle bundle = new Bundle();
                bundle.putString("sn", sn);
                message.setData(bundle);
                handler.handleMessage(message);
            }
            return false;
        }

        @Override
        public boolean openActivity(String s) {
            SecureLog.error(TAG, "openActivity target : " + s);
            return false;
        }

        @Override
        public boolean hideActivityTitleBar() {
            SecureLog.error(TAG, "hideActivityTitleBar");
            // Every callback in this class returns false, including those that post a message.
            Message message = handler.obtainMessage();
            message.what = 8;
            handler.sendMessage(message);
            return false;
        }

        @Override
        public boolean showActivityTitleBar() {
            // Posts code 7 again with the stored title, so the bar reappears showing the last
            // title set.
            SecureLog.error(TAG, "setActivityTitleBar title : " + title);
            Message message = Message.obtain();
            message.what = 7;
            message.obj = title;
            handler.sendMessage(message);
            return false;
        }

        @Override
        public boolean setActivityTitleBar(String title) {
            SecureLog.error(TAG, "setActivityTitleBar title : " + title);
            // Stored on the activity, since the parameter hides the field, so that a later
            // showActivityTitleBar reuses it.
            WebViewActivity.this.title = title;
            Message msg = new Message();
            msg.what = 7;
            msg.obj = title;
            handler.sendMessage(msg);
            return false;
        }

        @Override
        public boolean closeActivityPage() {
            SecureLog.error(TAG, "closeActivityPage");
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            return false;
        }

        @Override
        public boolean openWebView(WebView webView, String url) {
            SecureLog.error(TAG, "openWebView title : " + url);
            return false;
        }

        @Override
        public void scan(Callback<ScannerResult> callback) {
            SecureLog.error(TAG, "scan callback : " + callback);
        }

        @Override
        public void chooseFiles(Callback<List<StorageFile>> callback) {
            SecureLog.error(TAG, "chooseFiles callback : " + callback);
        }

        @Override
        public boolean openImageViewer(String url) {
            SecureLog.error(TAG, "openImageViewer url : " + url);
            return false;
        }

        @Override
        public boolean openVideoViewer(String url, String title) {
            SecureLog.error(TAG, "openVideoViewer url : " + url + ", title : " + title);
            Message message = handler.obtainMessage();
            message.what = 3;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            message.setData(bundle);
            handler.sendMessage(message);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 32 with result code 0 is handled, and this code logs that as granted.
        // pendingAction decides which storage screen opens with the saved cameraSn, and this
        // override does not call super.
        if (requestCode == 32) {
            if (resultCode == 0) {
                SecureLog.debug(TAG, "storage permission granted");
                if (pendingAction == 4) {
                    Intent intent = new Intent(this, CameraMemoryBelarusActivity.class);
                    intent.putExtra("camera_sn", cameraSn);
                    startActivity(intent);
                } else if (pendingAction == 6) {
                    Intent intent = new Intent(WebViewActivity.this, ChooseLocalPathActivity.class);
                    intent.putExtra("camera_sn", cameraSn);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Holds only the write-storage permission, and it is checked only from API 23 on.
     */
    static final String[] storagePermissions = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
