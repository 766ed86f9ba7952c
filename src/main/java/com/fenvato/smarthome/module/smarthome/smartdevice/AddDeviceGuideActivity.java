/*
 * Shows either an installation guide for a chosen manufacturer and product, or a device page for a
 * found camera, inside a web view created by the smart home engine service. The IS_GUID extra
 * picks the mode in onCreate, and initGuideView builds the matching view. In guide mode the next
 * button opens device search; in the other mode it is hidden. Result data coming back from a
 * started activity is handed straight up to this activity's caller, so the add-device screens
 * close one after another.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.entity.FindDeviceInfo;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.TextSanitizer;

import java.util.List;

import org.json.JSONObject;

public class AddDeviceGuideActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = AddDeviceGuideActivity.class.getName();
    /**
     * Stays true when the intent has no IS_GUID extra, so guide mode is the default.
     */
    boolean isGuide = true;

    // 标题栏
    private View topBar;
    private TextView titleView;
    private ImageView leftButton;

    // 摄像头添加时的参数
    private String serialNumber;
    /**
     * Set only in non-guide mode, from newDevice, and joined with serialNumber into the file URL
     * in initGuideView.
     */
    private String deviceUrl;
    private FindDeviceInfo newDevice;

    private Button nextButton;
    /**
     * Set only in guide mode; passed to the guide view and forwarded to the device search screen.
     */
    private String guideManufacturer;
    private String guideProduct;

    private ISmarthomeEngineService engineService;


    /**
     * This bridge is handed to both kinds of web view. Only openActivity(action, data) acts; the
     * other callbacks return false or do nothing.
     */
    private AppViewInterface viewInterface = new AppViewInterface() {
        @Override
        public boolean openActivity(String action, JSONObject data) {
            // 海康摄像头的跳转处理
            if ("HIKVISION".equals(action)) {
                Intent intent = new Intent(AddDeviceGuideActivity.this, SmartHomeAddDeviceActivity.class);
                newDevice.setSn(JsonUtils.getString(data, "sn"));
                intent.putExtra("newDevice", newDevice);
                startActivityForResult(intent, 0);
            }
            return false;
        }

        @Override
        public boolean openActivity(String action) {
            return false;
        }

        @Override
        public boolean openActivity(AppViewInterface.ActivityTarget to) {
            return false;
        }

        @Override
        public boolean openVideoViewer(String s, String s1) {
            return false;
        }

        @Override
        public boolean openImageViewer(String builder) { return false; }

        @Override
        public boolean setActivityTitleBar(String title) { return false; }

        @Override
        public boolean showActivityTitleBar() { return false; }

        @Override
        public boolean hideActivityTitleBar() { return false; }

        @Override
        public boolean closeActivityPage() { return false; }

        @Override
        public void chooseFiles(Callback<List<StorageFile>> callback) {

        }

        @Override
        public void scan(Callback<ScannerResult> callback) {

        }

        @Override
        public boolean openWebView(WebView webView, String url) {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_guide);

        // Must be fetched before initGuideView, which uses it to create either web view.
        engineService = HwNetopenMobileSDK.getService(ISmarthomeEngineService.class);
        // 拼摄像头的url地址
        Intent intent = getIntent();
        // Without this extra, guideManufacturer, guideProduct and newDevice all stay null and
        // guide mode runs.
        if (intent.hasExtra("IS_GUID")) {
            isGuide = intent.getBooleanExtra("IS_GUID", true);
            if (isGuide) {
                guideManufacturer = getIntent().getStringExtra("guideManufacturer");
                guideProduct = getIntent().getStringExtra("guideProduct");
            } else {
                // Non-guide mode reads a newDevice extra; its password entry path and serial
                // number feed the URL built in initGuideView.
                newDevice = (FindDeviceInfo) intent.getParcelableExtra("newDevice");
                deviceUrl = newDevice.getDevicePasswordEntry();
                serialNumber = newDevice.getSn();
            }
        }
        initGuideView(isGuide);
    }

    private void initGuideView(boolean isGuide) {
        topBar = findViewById(R.id.device_guide_info_top);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // The top padding becomes the status bar height so the title bar sits below it; the other
        // paddings keep their values.
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.wv_guide);
        nextButton = (Button) findViewById(R.id.nextBtn);
        leftButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        titleView = (TextView)topBar.findViewById(R.id.topdefault_centertitle);

        titleView.setText(R.string.install_introduce);
        nextButton.setText(R.string.installed);
        leftButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Read from preferences and passed to the engine service for either web view.
        String deviceId = PreferenceUtils.getString2("deviceId");

        if (isGuide) {
            // A null result is only logged; the view is added to the layout only when it was
            // created.
            HwWebView productGuideView =  (HwWebView) engineService.createProductGuideView(this, deviceId ,guideManufacturer, guideProduct, viewInterface);
            if (productGuideView != null) {
                linearLayout.addView(productGuideView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                SecureLog.debug(TAG, "webView is null");
            }
        } else {
            // The next button belongs to the guide flow, so it is hidden on the camera page.
            nextButton.setVisibility(View.GONE);
            titleView.setText(R.string.add_camera);
            HwWebView urlWebView = (HwWebView) engineService.createUrlWebView(this, deviceId, TextSanitizer.sanitize("file://" + deviceUrl + "?sn=" + serialNumber), viewInterface);
            if (urlWebView != null) {
                linearLayout.addView(urlWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                SecureLog.debug(TAG, "webView is null");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextBtn:
                // Hands the chosen manufacturer and product to device search with automatic search
                // turned on, using request code 1.
                Intent intent = new Intent(this, SmartHomeDeviceFindFromGuideActivity.class);
                intent.putExtra("manufacturer", guideManufacturer);
                intent.putExtra("productName", guideProduct);
                intent.putExtra("autoSearchFlag", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.topdefault_leftbutton:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data, whatever the request or result code, is passed back unchanged
        // as RESULT_OK and this activity closes, so a finished add reaches the list screens that
        // started it.
        if (data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
