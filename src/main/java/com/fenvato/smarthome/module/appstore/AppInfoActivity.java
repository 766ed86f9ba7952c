/*
 * Shows one app store item's details and lets the user install, upgrade or uninstall it on a
 * device. onCreate reads the AppItem from the launching intent and fills the header from its icon
 * or a cached thumbnail. It then asks applicationService for the detail text and sets the buttons
 * from the item's status through updateButtons. installApp, upgradeApp and uninstallApp each start
 * a LoadingButton spinner, call the service from an executor task with the stored deviceId, and on
 * success change appItem's status, refresh the buttons and send a PLUGIN_CHANGE broadcast. appItem
 * is the shared state, and it goes back to the caller as the activity result when the back button
 * or key is used.
 */
package com.fenvato.smarthome.module.appstore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.InstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UnInstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UpgradeAppResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.app.AppPluginManager;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.TextSanitizer;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.LoadingButton;

import java.util.List;

/**
 *应用详情页面
 */
public class AppInfoActivity extends BaseActivity implements WeakHandler.MessageReceiver {
    private static final String TAG = AppInfoActivity.class.getName();

    private View topBar;

    private ImageView leftButton;

    private ImageView rightButton;

    private TextView centerTitle;

    private ProgressBar progressBar;

    private ImageView appImage;

    private TextView titleText;

    private TextView rightTopButton;

    private TextView rightBottomButton;

    private TextView versionText;

    private TextView companyText;

    private TextView fileSizeText;

    private TextView descriptionText;

    /**
     * Item received in the launching intent. Its status (1 to 4, as AppMarketActivity.loadAppList
     * assigns it) drives the buttons, successful install actions change it, and it is handed back
     * as the activity result.
     */
    private AppItem appItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SecureLog.debug(TAG, "<onCreate> ...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);

        topBar = findViewById(R.id.application_info_top);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Pushes the top bar content below the status bar by using the status bar height as top
        // padding, while keeping the layout's other paddings.
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
        leftButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        rightButton = (ImageView) topBar.findViewById(R.id.topdefault_rightbutton);
        centerTitle = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        progressBar = (ProgressBar) topBar.findViewById(R.id.top_progressBar);

        companyText = (TextView) findViewById(R.id.appinfo_company);
        versionText = (TextView) findViewById(R.id.appinfo_version);
        fileSizeText = (TextView) findViewById(R.id.appinfo_filesize);
        descriptionText = (TextView) findViewById(R.id.appinfo_bios);
        centerTitle.setText(R.string.applicationInfo);
        rightButton.setVisibility(View.GONE);
        appImage = (ImageView) findViewById(R.id.item_appinfo_img);
        titleText = (TextView) findViewById(R.id.item_appinfo_titlename);
        // This view and rightTopButton are later cast to LoadingButton, so the layout must declare
        // them as that type or the casts throw ClassCastException.
        rightBottomButton = (TextView) findViewById(R.id.item_appinfo_right_bottom_btn);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns appItem with its current status as RESULT_OK, and
                // AppMarketActivity.onActivityResult reads it to update its row. onKeyUp routes
                // the back key to this same handler.
                Intent intent = new Intent();
                intent.putExtra("plugin_List_Item", appItem);
                setResult(RESULT_OK, intent);
                AppInfoActivity.this.finish();
            }
        });
        rightBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action is chosen by the label that updateButtons set: the update string
                // (status 4) upgrades, and any other label, such as the download string for status
                // 2, installs. checkNetwork gates both paths.
                if (rightBottomButton.getText().toString().equals(getString(R.string.update))) {
                    if (checkNetwork()) {
                        upgradeApp();
                    }
                } else {
                    if (checkNetwork()) {
                        installApp();
                    }
                }
            }
        });
        rightTopButton = (TextView) findViewById(R.id.item_appinfo_right_top_btn);
        rightTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetwork()) {
                    // The top button is the uninstall action; it only opens a confirm dialog, and
                    // uninstallApp runs from that dialog's positive button.
                    showConfirmDialog(AppInfoActivity.this, getString(R.string.confirm_goback_login), getString(R.string.dialog_content_msg), getString(R.string.confirm), getString(R.string.cancel));
                }
            }
        });

        // Visibility set here is overridden below when a launching intent is present: the button
        // is hidden there and updateButtons then decides.
        if (CommonUtils.isAdminAccount()) {
            rightTopButton.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // getParcelableExtra gives null when the extra is missing, and the next line would
            // then throw, so callers must always pass plugin_List_Item.
            appItem = intent.getParcelableExtra("plugin_List_Item");
            titleText.setText(appItem.getAppName());
            // The icon is taken from the first source that has one: the bitmap carried in the
            // item, then the memory cache keyed by appImageMD5, then a thumbnail file named after
            // the sanitized hashCode of that string, else the default icon. AppMarketActivity
            // clears the bitmap before launching, so items from there start at the cache step. A
            // blank appImageMD5 with no bitmap leaves the layout's image.
            Bitmap appIcon = appItem.getAppIcon();
            if (appIcon != null) {
                appImage.setImageBitmap(appIcon);
            } else {
                String appImageMD5 = appItem.getAppImageMD5();
                if (!CommonUtils.isBlank(appImageMD5)) {
                    Bitmap bitmap = BitmapUtils.getCache(appImageMD5);
                    if (bitmap == null) {
                        bitmap = BitmapUtils.loadBitmap(FileUtils.getThumbnailPath() + TextSanitizer.sanitize(String.valueOf(appImageMD5.hashCode())));
                        if (bitmap != null) {
                            appImage.setImageBitmap(bitmap);
                        } else {
                            appImage.setImageResource(R.mipmap.default_plugincion);
                        }
                    } else {
                        appImage.setImageBitmap(bitmap);
                    }
                }
            }
            // Both buttons start hidden with default labels until updateButtons applies the
            // status. The detail request is asynchronous and never changes the buttons.
            rightBottomButton.setText(R.string.appinfo_downloadBtn);
            rightTopButton.setText(R.string.appinfo_uninstallBtn);
            rightBottomButton.setVisibility(View.GONE);
            rightTopButton.setVisibility(View.GONE);

            loadAppDetail(appItem.getAppID());

            if (intent.getExtras().containsKey("from")) {
                String from = intent.getExtras().getString("from");
                if (!"AppPayActivity".equals(from)) {
                }
            }
            updateButtons();
            // Status 1 is moved to 2 and installed at once. updateButtons has already run with
            // status 1 and hidden both buttons, and installApp then makes the bottom button
            // visible with its spinner.
            if (1 == appItem.getAppStatus()) {
                appItem.setAppStatus(2);
                if (checkNetwork()) {
                    installApp();
                }
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true for every key, so every key-up event is reported as handled. Only the back
        // key acts, by reusing the left button's handler so the result is set before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != leftButton) {
            leftButton.performClick();
        }

        return true;
    }

    /**
     * Maps status to buttons: 1 hides both, 2 shows download only, 3 shows uninstall only, and 4
     * shows uninstall and update; any other value hides both. The bottom label set here is the
     * text its click handler compares against.
     */
    public void updateButtons() {
        int status = appItem.getAppStatus();
        if (1 == status) {
            rightTopButton.setVisibility(View.GONE);
            rightBottomButton.setVisibility(View.GONE);
        } else if (2 == status) {
            rightTopButton.setVisibility(View.GONE);
            rightBottomButton.setVisibility(View.VISIBLE);
            rightBottomButton.setText(R.string.appinfo_downloadBtn);
        } else if (3 == status) {
            rightTopButton.setVisibility(View.VISIBLE);
            rightBottomButton.setVisibility(View.GONE);
        } else if (4 == status) {
            rightTopButton.setVisibility(View.VISIBLE);
            rightBottomButton.setVisibility(View.VISIBLE);
            rightBottomButton.setText(R.string.update);
        } else {
            rightTopButton.setVisibility(View.GONE);
            rightBottomButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills version, developer, size and description from the service response. A null detail only
     * shows a failure toast, and an exception is only logged, so in both cases those fields stay
     * as laid out.
     */
    private void loadAppDetail(String appId) {
        ServiceLocator.applicationService.queryAppDetail(appId, new Callback<AppDetail>() {
            @Override
            public void handle(AppDetail appDetail) {
                if (appDetail == null) {
                    SecureLog.debug(TAG, "<getAppDetail> app detail is null !");
                    ToastUtils.getInstance().show(R.string.getdatafailed);
                } else {
                    versionText.setText(appDetail.getVersion());
                    companyText.setText(appDetail.getDeveloper());
                    // The int size is turned into a string because formatFileSize takes the size
                    // as text.
                    fileSizeText.setText(CommonUtils.formatFileSize(Integer.toString(appDetail.getFileSize())));
                    descriptionText.setText(appDetail.getDetail());
                    SecureLog.debug(TAG, "<getAppDetail> get app detail succeed .");
                }
            }

            @Override
            public void exception(ActionException e) {
                if (checkNetwork()) {
                }
                SecureLog.error(TAG, "<getAppDetail> exception:" + e.getErrorMessage());
            }
        });
    }

    /**
     * Builds a confirm dialog that setCanceledOnTouchOutside(false) keeps open on outside touches,
     * so it is closed through its buttons. Confirm dismisses the dialog first, then uninstalls if
     * the network check passes.
     */
    public void showConfirmDialog(Context context, String title, String cMessage, String confirmBtnText, String cancelBtnText) {
        boolean outside = false;
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, outside);
        builder.setMessage(cMessage);
        builder.setTitle(title);
        builder.setPositiveButton(confirmBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (checkNetwork()) {
                    uninstallApp();
                }
            }
        });
        builder.setNegativeButton(cancelBtnText, new DismissListener());
        AppBasicDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Being static, it holds no reference to the activity; it only closes the dialog it was
     * clicked in.
     */
    private static class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Broadcasts the updated appItem under the PLUGIN_CHANGE action that AppMarketActivity's
     * receiver filters on. It sets no type or state extras, so that receiver reads type 0 and
     * takes its default branch.
     */
    private void sendPluginChangedBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("plugin_List_Item", appItem);
        intent.setAction("android.intent.action.PLUGIN_CHANGE");
        sendBroadcast(intent);
    }

    public void installApp() {
        // Runs only for status 2; for any other status the call does nothing. The button is made
        // visible first because onCreate can call this while it is hidden.
        if (2 == appItem.getAppStatus()) {
            rightBottomButton.setVisibility(View.VISIBLE);
            ((LoadingButton) rightBottomButton).startLoading();
            ExecutorUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The device id comes from stored preferences. The service call starts on an
                    // executor thread, and its outcome arrives through the callback.
                    String deviceId = PreferenceUtils.getString2("deviceId");
                    String appId = appItem.getAppID();
                    ServiceLocator.applicationService.installApp(appId, deviceId, new Callback<InstallAppResult>() {
                        @Override
                        public void handle(InstallAppResult result) {
                            // The spinner is stopped after both the null and non-null branches,
                            // and again in the exception path, so every outcome ends loading.
                            if (result == null) {
                                SecureLog.debug(TAG, "<installPluginResult> install app result is null !");
                                ToastUtils.getInstance().show(R.string.appinfo_installfail);
                            } else {
                                if (result.isSuccess()) {
                                    // On success the item becomes installed (3), and its AppInfo
                                    // is marked bought and installed. That AppInfo is then written
                                    // into the cached app list and saved, so a later cache load in
                                    // AppMarketActivity.onResume sees the new flags.
                                    appItem.setAppStatus(3);
                                    updateButtons();
                                    SecureLog.debug(TAG, "<installPluginResult> install app succeed .");
                                    ToastUtils.getInstance().show(R.string.appinfo_installsuccess);
                                    appItem.getAppInfo().setBuyStatus(true);
                                    appItem.getAppInfo().setInstallStatus(true);
                                    //更新app状态
                                    List<AppInfo> allApps = AppPluginManager.getInstance().loadAppListCache();
                                    AppPluginManager.getInstance().replaceAppInfo(allApps, appItem.getAppInfo(), 0);
                                    //存储到本地
                                    AppPluginManager.getInstance().saveAppListCache(allApps);
                                    //发送广播通知相关的activity
                                    sendPluginChangedBroadcast();
                                } else {
                                    // A result that is not successful shows the same failure toast
                                    // as a null result.
                                    SecureLog.debug(TAG, "<installPluginResult> install app result is null !");
                                    ToastUtils.getInstance().show(R.string.appinfo_installfail);
                                }
                            }
                            ((LoadingButton) rightBottomButton).stopLoading();
                        }

                        @Override
                        public void exception(ActionException e) {
                            SecureLog.error(TAG, "<installPluginResult> exception: " + e.getErrorMessage());
                            // Only this exception path adds the error message to the toast;
                            // uninstall and upgrade show the plain failure text.
                            ToastUtils.getInstance().show(getString(R.string.appinfo_installfail) + ":" + e.getErrorMessage());
                            ((LoadingButton) rightBottomButton).stopLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Called from the confirm dialog. It works like installApp but checks no status: on success
     * the item goes back to bought but not installed (2), its AppInfo flags are cleared, and the
     * cache is rewritten and the change broadcast.
     */
    public void uninstallApp() {
        SecureLog.verbose(TAG, "<unInstallPlugin> unInstall app start ...");
        ((LoadingButton) rightTopButton).startLoading();
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                String deviceId = PreferenceUtils.getString2("deviceId");
                String appId = appItem.getAppID();
                ServiceLocator.applicationService.unInstallApp(appId, deviceId, new Callback<UnInstallAppResult>() {
                    @Override
                    public void handle(UnInstallAppResult result) {
                        if (result == null) {
                            SecureLog.debug(TAG, "<unInstallPlugin> unInstall app result is null !");
                            ToastUtils.getInstance().show(R.string.appinfo_uninstallfail);
                        } else {
                            if (result.isSuccess()) {
                                appItem.setAppStatus(2);
                                updateButtons();
                                SecureLog.debug(TAG, "<unInstallPlugin> unInstall app succeed .");
                                ToastUtils.getInstance().show(R.string.appinfo_uninstallsuccess);
                                //更新app状态
                                appItem.getAppInfo().setBuyStatus(false);
                                appItem.getAppInfo().setInstallStatus(false);
                                List<AppInfo> allApps = AppPluginManager.getInstance().loadAppListCache();
                                AppPluginManager.getInstance().replaceAppInfo(allApps, appItem.getAppInfo(), 1);
                                //存储到本地
                                AppPluginManager.getInstance().saveAppListCache(allApps);
                                //发送广播通知相关的activity
                                sendPluginChangedBroadcast();
                            } else {
                                SecureLog.debug(TAG, "<unInstallPlugin> unInstall app result is null !");
                                ToastUtils.getInstance().show(R.string.appinfo_uninstallfail);
                            }
                        }
                        ((LoadingButton) rightTopButton).stopLoading();
                    }

                    @Override
                    public void exception(ActionException e) {
                        SecureLog.error(TAG, "<unInstallPlugin> exception: " + e.getErrorMessage());
                        ToastUtils.getInstance().show(R.string.appinfo_uninstallfail);
                        ((LoadingButton) rightTopButton).stopLoading();
                    }
                });
            }
        });
    }

    /**
     * Runs when the bottom button shows the update label (status 4). Success sets status 3 and
     * broadcasts but leaves the cached list untouched. AppMarketActivity.updateItemState later
     * writes the install flag from the returned status.
     */
    public void upgradeApp() {
        ((LoadingButton) rightBottomButton).startLoading();
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                String deviceId = PreferenceUtils.getString2("deviceId");
                String appId = appItem.getAppID();
                ServiceLocator.applicationService.upgradeApp(appId, deviceId, new Callback<UpgradeAppResult>() {
                    @Override
                    public void handle(UpgradeAppResult result) {
                        if (result == null) {
                            SecureLog.debug(TAG, "<updatePlugin> update app result is null !");
                            ToastUtils.getInstance().show(R.string.appinfo_updatefail);
                        } else {
                            if (result.isSuccess()) {
                                appItem.setAppStatus(3);
                                updateButtons();
                                SecureLog.debug(TAG, "<updatePlugin> update app succeed .");
                                ToastUtils.getInstance().show(R.string.appinfo_updatesuccess);
                                //发送广播通知相关的activity
                                sendPluginChangedBroadcast();
                            } else {
                                SecureLog.debug(TAG, "<updatePlugin> update app result is null !");
                                ToastUtils.getInstance().show(R.string.appinfo_updatefail);
                            }
                        }
                        ((LoadingButton) rightBottomButton).stopLoading();
                    }

                    @Override
                    public void exception(ActionException e) {
                        SecureLog.error(TAG, "<updatePlugin> exception: " + e.getErrorMessage());
                        ToastUtils.getInstance().show(R.string.appinfo_updatefail);
                        ((LoadingButton) rightBottomButton).stopLoading();
                    }
                });
            }
        });
    }
}
