/*
 * Takes a replay location from the launching intent, turns it into a playable URI and hands it to
 * CommonReplayActivity, then finishes. A URI already on device storage plays at once. With
 * fileName and snapFileId extras, a cached file in the download folder is used, or the snapshot is
 * downloaded there first. Otherwise the URI goes to the cloud storage service, which answers
 * through responseCallback. A loading dialog opened in onCreate covers the work, and its cancel
 * listener finishes the activity, so dismissLoading also ends the screen.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadFileProgress;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadSnapshotFileParam;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.storage.dao.Callbacks;
import com.fenvato.smarthome.common.storage.dao.StorageItem;
import com.fenvato.smarthome.common.storage.entity.StorageInfo;
import com.fenvato.smarthome.common.storage.service.IStorageService;
import com.fenvato.smarthome.common.storage.service.StorageServiceFactory;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class WebcamReplayActivity extends BaseActivity {

    private static final String logTag = WebcamReplayActivity.class.getName();

    private View topBar;
    private TextView titleView;
    private ImageView backButton, rightButton;

    /**
     * Starts as the replayUri extra and is replaced by the resolved local path or cloud URL once
     * one is known.
     */
    private String replayUri = null;
    private String fileName;
    private String snapFileId;
    private boolean destroyed;
    
    private Dialog loadingDialog;

    private boolean hasFileId;


    /**
     * Handles the cloud lookup started by playFromCloud: the name "0" carries the playable URL,
     * "404" means the file is gone, and a null item or any other name counts as failure.
     */
    private Callbacks.Callback2<StorageItem> responseCallback = new Callbacks.Callback2<StorageItem>() {
        @Override
        public void onResult(StorageItem storageItem) {
            // Ignores answers that arrive after onDestroy, which would otherwise still launch the
            // player or show toasts.
            if (destroyed) {
                return;
            }
            SecureLog.info(logTag, "onResponse()***************");
            if (storageItem != null) {
                    if ("0".equals(storageItem.getName())) {
                        replayUri = storageItem.getUrl();
                        SecureLog.info(logTag, "replayUri = " + replayUri);
                        playReplay(replayUri);
                    } else if ("404".equals(storageItem.getName())) {
                        // A caller from a video message gets RESULT_OK with an empty intent
                        // instead of a toast, as in handleFailure.
                        if(fromVideoMsg){
                            Intent intentWebCam = new Intent();
                            setResult(RESULT_OK,intentWebCam);
                        }else {
                            ToastUtils.getInstance().show(R.string.video_file_not_exist);
                        }
                        dismissLoading();
                    } else {
                        handleFailure();
                    }
            } else {
                handleFailure();
            }
        }
    };
    /**
     * Read from the isFromVideoMsg extra; on failure it chooses between returning a result and
     * showing a toast.
     */
    private boolean fromVideoMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any branch below may dismiss this dialog, and dismissing it finishes the activity
        // through its cancel listener.
        showLoading();
    	setContentView(R.layout.activity_webcam_replay);
    	
        Bundle bundle = getIntent().getExtras();
        // Missing extras fall back to false and an empty URI rather than null, so the indexOf
        // checks below cannot throw.
        fromVideoMsg = bundle != null ? bundle.getBoolean("isFromVideoMsg") : false;
        replayUri = bundle != null ? bundle.getString("replayUri", "") : "";
    	hasFileId = !CommonUtils2.isBlank(bundle != null ? bundle.getString("fileId") : "");
        List<StorageInfo> stoList = FileUtils.getStorageVolumes(getApplicationContext());
        String storePath = "";
        // Takes the path of the first mounted, non-removable volume as the internal storage root.
        for (StorageInfo info : stoList) {
            if(info.isMounted() && !info.isRemovable()){
                storePath = info.getPath();
                break;
            }
        }

        // Any of these markers marks the URI as a local file path, so it plays without a download
        // or cloud lookup.
        if ((replayUri.indexOf(storePath) != -1 || replayUri.indexOf("sdcard") != -1 || replayUri.indexOf("extSdCard") != -1)) {
            dismissLoading();
            playReplay(replayUri);
        } else {
            fileName = bundle != null ? bundle.getString("fileName") : "";
            snapFileId = bundle != null ? bundle.getString("snapFileId") : "";
            // getString returns null for an absent key, which sends the request to the cloud; with
            // no extras at all both values are empty strings and this branch is taken.
            if (fileName != null && snapFileId != null) {
                String path = FileUtils.getDownloadPath(BaseApplication.getInstance());
                // Drops the download path's last character before adding the separator and name,
                // e.g. "/x/dl/" and "clip.mp4" give "/x/dl/clip.mp4".
                String filePath = path.substring(0, path.length() - 1) + File.separator + fileName;
                if (CommonUtils2.isBlank(filePath)) {
                    dismissLoading();
                    SecureLog.debug(logTag, "file path is null");
                } else {
                    File file = new File(filePath);
                    // An already downloaded file is reused; only a missing one is fetched.
                    if (!file.exists()) {
                        downloadSnapshot(filePath);
                    } else {
                        replayUri = filePath;
                        dismissLoading();
                        playReplay(replayUri);
                    }
                }
            } else {
                playFromCloud();
            }
        }
    	
    	// Runs even when a branch above has already called finish, because finish does not end
    	// onCreate early.
    	initTopBar();
    }

    private void initTopBar() {
        topBar = findViewById(R.id.top_webcam_replay);
        // The top padding becomes the status bar height, so the bar's content sits below the
        // system status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
        titleView = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.webcam_replay);
        backButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightButton = (ImageView) topBar.findViewById(R.id.topdefault_rightbutton);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Downloads the snapshot named by snapFileId into filePath, then plays that file.
     */
    private void downloadSnapshot(final String filePath) {
        ICameraSnapshotService cameraSnapshotService = HwNetopenMobileSDK.getService(ICameraSnapshotService.class);
        DownloadSnapshotFileParam param = new DownloadSnapshotFileParam();
        param.setTargetUrl(filePath);
        param.setSnapshotId(snapFileId);
        cameraSnapshotService.downloadSnapshotFile(BaseApplication.tag, param, new Callback<DownloadFileProgress>() {
            @Override
            public void handle(DownloadFileProgress obj) {
                // Only the STOPPED status is acted on; other progress reports are ignored, and the
                // loading dialog stays up.
                if (obj.getStatus() == DownloadFileProgress.DownloadStatus.STOPPED) {
                    if (!CommonUtils2.isBlank(filePath)) {
                        replayUri = filePath;
                        playReplay(replayUri);
                    } else {
                        SecureLog.debug(logTag, "file path is null");
                    }
                    dismissLoading();
                }

            }

            @Override
            public void exception(ActionException e) {
                SecureLog.debug(logTag, "code : " + e.getErrorCode());
                // On error nothing is played; dismissing the dialog finishes the activity through
                // its cancel listener.
                dismissLoading();
            }
        });
    }

    /**
     * Starts the cloud lookup for replayUri; the result comes back through responseCallback, not
     * from this call.
     */
    private void playFromCloud() {
        StorageServiceFactory sf = new StorageServiceFactory();
        IStorageService service = sf.createService(this, IStorageService.StorageType.CLOUD_APP, responseCallback);
        service.notifyChanged(replayUri);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while loading is in progress, including before the dialog exists.
        if(keyCode == KeyEvent.KEYCODE_BACK && (loadingDialog == null || loadingDialog.isShowing())) {
            return true;
        }
        

        return super.onKeyDown(keyCode, event);


    }
    
    /**
     * Creates the dialog once and reuses it. Because the user cannot cancel it, its cancel
     * listener runs only when dismissLoading calls cancel.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = CloudHelper.createLoadingDialog(this, getString(R.string.loading));
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    WebcamReplayActivity.this.finish();
                }
            });
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Uses cancel rather than dismiss, which fires the cancel listener and so also finishes the
     * activity.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.cancel();
        }
    }
    /**
     * A blank URI counts as failure; otherwise the player activity is started with the URI and
     * this one finishes.
     */
    private void playReplay(String replayUri) {
        

        if (!CommonUtils2.isBlank(replayUri)) {
        	
        	dismissLoading();
            Intent intent = new Intent(getApplicationContext(), CommonReplayActivity.class);
            intent.putExtra("replayUri", replayUri);
            startActivity(intent);
            finish();
        } else {
            handleFailure();
        }
    }

    /**
     * Failure handling shared by the cloud callback and playReplay.
     */
    private void handleFailure() {
        if(fromVideoMsg){
            Intent intentWebCam = new Intent();
            setResult(RESULT_OK,intentWebCam);
        }else {
            ToastUtils.getInstance().show(R.string.video_fail_tip);
        }
        dismissLoading();
    }

    /**
     * Marks the activity as gone, so late cloud answers in responseCallback are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
