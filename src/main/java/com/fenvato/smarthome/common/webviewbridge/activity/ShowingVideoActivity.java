/*
 * Shows one camera snapshot or video from a storage list, lets the user swipe through the list,
 * and plays, saves or deletes the current item. onCreate reads the chosen CameraFileBean and its
 * StorageBean list from the intent, builds the views, then loads a cover image from a local
 * thumbnail, the cache directory, an in-memory cache or the camera snapshot service, in that
 * order. Swipes move currentPosition and reload the path, name, storage type and title for the new
 * item. Save, delete and thumbnail fetches for cloud items go through ICameraSnapshotService
 * callbacks. Deletion reports back to the list screens by broadcast and then closes the activity.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadFileProgress;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadSnapshotFileParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotIconFile;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CacheDirectory;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.FileSizeUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 图片视频查看
 */
public class ShowingVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
    AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory, WeakHandler.MessageReceiver {
    private static final String TAG = ShowingVideoActivity.class.getName();

    /**
     * Items the user can swipe through; taken from the StorageBean in the intent, and indexed by
     * currentPosition.
     */
    private List<CameraFileBean> fileList;

    /**
     * Index of currentFile in fileList; onTouch keeps it between 0 and fileList.size() - 1.
     */
    private int currentPosition;

    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position to decide the swipe
     * direction.
     */
    private float touchDownX;

    private ImageSwitcher imageSwitcher;

    private CameraFileBean currentFile;

    /**
     * Disk cache that loadSnapshotThumbnail checks before the in-memory cache or the snapshot
     * service.
     */
    private CacheDirectory fileCache;

    private RelativeLayout noWifiTips;

    private RelativeLayout noNetworkTips;

    private ImageView playButton;

    private String fileName;

    private String filePath;

    private boolean isVideoFile;

    private String deviceId;

    /**
     * Target handed to the replay screen; starts as the item's path and is moved to the local copy
     * after a cloud download or a save.
     */
    private String playUri;

    private TextView shareButton;

    private TextView downloadButton;

    private TextView trashButton;

    /**
     * Shared service for cloud snapshot downloads, icon fetches and deletes; each call reports
     * back through a Callback.
     */
    private ICameraSnapshotService snapshotService = HwNetopenMobileSDK.getService(ICameraSnapshotService.class);

    private String timeText;

    private Intent intent;

    private ImageView leftButton;

    private Button retryButton;

    // 用来处理一些延时操作
    WeakHandler<WeakHandler.MessageReceiver> messageHandler;

    private float screenWidth;

    /**
     * Set after the mobile-data notice has been shown once, so a second play tap on mobile data
     * starts playback.
     */
    private boolean mobileTipShown = false;

    private TextView titleView;

    /**
     * Storage type of the current item; "LOCAL_STORAGE_TYPE" and "CLOUD_STORAGE_TYPE" choose the
     * save and delete paths.
     */
    private String storageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before onPlayClick can post the delayed message that hides the
        // mobile-data notice.
        setContentView(R.layout.activity_showing_video);
        messageHandler = new WeakHandler<WeakHandler.MessageReceiver>(this);
        // initData must run before initViews, because initTopBar puts timeText into the title.
        initData();
        initViews();
        setListeners();
        // screenWidth must be set before the first thumbnail load, because every scaled image and
        // the failure layout are sized from it.
        screenWidth = getScreenWidth();
        loadThumbnailForCover(filePath, fileName);
    }

    private int getScreenWidth() {
        // Returns the display width in pixels; it is stored as a float so the 4:3 height can be
        // computed without integer rounding.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    private void initData() {
        fileCache = new CacheDirectory(this);
        intent = getIntent();
        Bundle extras = intent.getExtras();
        // The extras must hold "cameraFileBean" and "storageBean"; "isVedioFile" falls back to
        // false and "position" to 0 when missing.
        isVideoFile = extras.getBoolean("isVedioFile");
        extras.getSerializable("cameraFileBean");
        currentFile = (CameraFileBean)extras.getSerializable("cameraFileBean");
        StorageBean events = (StorageBean)extras.getSerializable("storageBean");
        fileList = events.getFileList();
        currentPosition = getIntent().getIntExtra("position", 0);
        storageType = currentFile.getStroageType();
        formatTimeText(currentFile);
        loadFileInfo(currentFile);
        // The device id used in every snapshot service call comes from the application-wide tag.
        deviceId = BaseApplication.tag;
    }

    /**
     * Copies the item's path and name into the fields that the thumbnail, save and delete code
     * read, and resets playUri to the path.
     */
    private void loadFileInfo(CameraFileBean file) {
        filePath = file.getPath();
        fileName = file.getFileName();
        playUri = filePath;
    }

    private void formatTimeText(CameraFileBean file) {
        // The title is the file date alone, or the date plus two spaces and the camera time when a
        // camera time is present, e.g. "2020-01-01  12:00".
        String fileCreateTime = file.getDate();
        String cameraCreateTime = file.getCameraCreateTime();
        if (TextUtils.isEmpty(cameraCreateTime)) {
            timeText = fileCreateTime;
        } else {
            timeText = fileCreateTime + "  " + cameraCreateTime;
        }
    }

    private void initViews() {
        // Top bar first, so leftButton and titleView exist when setListeners runs; the tip layouts
        // only need binding before they are first shown.
        initTopBar();
        initImageSwitcher();
        initShareButtons();
        bindWifiTips();
        bindNetworkTips();
    }

    private void bindNetworkTips() {
        noNetworkTips = (RelativeLayout)findViewById(R.id.rl_no_network_tips);
        retryButton = (Button)findViewById(R.id.btn_retry);
    }

    private void bindWifiTips() {
        noWifiTips = (RelativeLayout)findViewById(R.id.rl_no_wifi_tips);
    }

    private void initTopBar() {
        View systemBar = findViewById(R.id.showing_video_top_bar);
        int height = StatusBarUtils.getStatusBarHeight(this);
        // The top padding is set to the status bar height so the bar's content sits below the
        // status bar.
        systemBar.setPadding(systemBar.getPaddingLeft(), height, systemBar.getPaddingRight(), systemBar.getPaddingBottom());
        leftButton = (ImageView)systemBar.findViewById(R.id.topdefault_leftbutton);
        titleView = (TextView)systemBar.findViewById(R.id.topdefault_centertitle);
        titleView.setText(timeText);
    }

    private void initImageSwitcher() {
        imageSwitcher = (ImageSwitcher)findViewById(R.id.get_image);
        // The factory must be set before any setImageDrawable call, because the switcher builds
        // its two child views through makeView.
        imageSwitcher.setFactory(this);
        playButton = (ImageView)findViewById(R.id.iv_play_video);
    }

    private void initShareButtons() {
        shareButton = (TextView)findViewById(R.id.tv_share);
        downloadButton = (TextView)findViewById(R.id.tv_download);
        trashButton = (TextView)findViewById(R.id.tv_trash);
    }

    private void setListeners() {
        leftButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        trashButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // The switcher's touch listener drives swiping between items.
        imageSwitcher.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_video:
                onPlayClick();
                break;
            case R.id.topdefault_leftbutton:
                finish();
                break;
            case R.id.tv_download:
                onDownloadClick();
                break;
            case R.id.tv_trash:
                showDeleteDialog();
                break;
            // Retry hides the no-network notice and runs the same network check as a play tap.
            case R.id.btn_retry:
                noNetworkTips.setVisibility(View.GONE);
                onPlayClick();
                break;
            default:
                break;
        }
    }

    /**
     * A local item is copied straight from its path. A cloud item reuses an earlier download in
     * the app download directory if it is there and is a file; otherwise it is downloaded first.
     * Any other storage type does nothing.
     */
    private void onDownloadClick() {
        if (!CommonUtils2.isBlank(filePath)) {
            if ("LOCAL_STORAGE_TYPE".equals(storageType)) {
                saveLocalFile(filePath);
            } else if ("CLOUD_STORAGE_TYPE".equals(storageType)) {
                final String downloadPath = FileUtils.getDownloadPath(BaseApplication.getInstance()) + fileName;
                File file = new File(downloadPath);
                if (file.exists() && file.isFile()) {
                    saveLocalFile(downloadPath);
                } else {
                    downloadCloudFile(downloadPath);
                }
            }
        } else {
            ToastUtils.getInstance().show(R.string.file_not_exsits);
        }
    }

    private void downloadCloudFile(final String downloadPath) {
        showDefaultLoading();
        DownloadSnapshotFileParam fileParam = new DownloadSnapshotFileParam();
        fileParam.setTargetUrl(downloadPath);
        fileParam.setSnapshotId(currentFile.getSnapshotId());
        // The SDK reports progress through handle; only a STOPPED status is treated as a finished
        // download.
        snapshotService.downloadSnapshotFile(deviceId, fileParam, new Callback<DownloadFileProgress>() {
            @Override
            public void handle(final DownloadFileProgress downloadFileProgress) {
                if (downloadFileProgress.getStatus() == DownloadFileProgress.DownloadStatus.STOPPED) {
                    if (!CommonUtils2.isBlank(downloadPath)) {
                        String fileSize =
                            FileSizeUtils.getFormattedSize((new File(downloadPath)).getAbsolutePath(), ShowingVideoActivity.this);
                        // The bean is marked local with its new size and playUri moves to the
                        // downloaded file, so later playback uses the local copy. The storageType
                        // field itself stays unchanged.
                        currentFile.setFileSize(fileSize);
                        currentFile.setStroageType("LOCAL_STORAGE_TYPE");
                        playUri = downloadPath;
                        scanMediaFile(downloadPath);
                        ToastUtils.getInstance().show(R.string.file_save_to_album);
                    } else {
                        SecureLog.debug(TAG, "file path is null");
                        ToastUtils.getInstance().show(R.string.version_toast);
                    }
                }
                // The loading dialog is dismissed on every progress report, not only on the final
                // one.
                dismissLoadingDialog();
            }

            @Override
            public void exception(ActionException exception) {
                dismissLoadingDialog();
                SecureLog.debug(TAG, "code : " + exception.getErrorCode());
                ToastUtils.getInstance().show(R.string.version_toast);
            }
        });
    }

    /**
     * Copies the file into DCIM/linkhome under the current fileName and announces it to the media
     * library. Type 2 is scanned as a media file, and type 1 is inserted into the image store. A
     * missing source or a failed copy only shows a toast.
     */
    private void saveLocalFile(String downloadPath) {
        if (!new File(downloadPath).exists()) {
            ToastUtils.getInstance().show(R.string.file_not_exsits);
        } else {
            String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/linkhome" + File.separator;
            File dir = new File(directory);
            // The album directory is created on demand; a failed mkdirs is only logged, and the
            // copy that follows then reports the failure.
            if (!dir.exists() || !dir.isDirectory()) {
                boolean mkdirs = dir.mkdirs();
                SecureLog.debug(TAG, "mkdirs directory : " + mkdirs);
            }
            if (FileUtils.copyFile(downloadPath, directory + fileName)) {
                // playUri is set to the source path, not to the album copy.
                playUri = downloadPath;
                if (currentFile.getType() == 2) {
                    scanMediaFile(directory + fileName);
                } else if (currentFile.getType() == 1) {
                    insertImageToAlbum(directory + fileName, fileName);
                }
                ToastUtils.getInstance().show(R.string.file_save_to_album);
            } else {
                ToastUtils.getInstance().show(R.string.file_save_to_album_fail);
            }
        }
    }

    /**
     * Adds the image to the MediaStore image table and then asks the media scanner to index the
     * file. A FileNotFoundException is logged, and the scan broadcast is still sent.
     */
    private void insertImageToAlbum(String path, String name) {
        try {
            if (new File(path).exists()) {
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), path, name, null);
            }
        } catch (FileNotFoundException e) {
            SecureLog.debugThrowable(TAG, "FileNotFoundException", e);
        }
        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    private void scanMediaFile(String path) {
        if (!CommonUtils2.isBlank(path)) {
            getApplicationContext().sendBroadcast(
                (new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)).setData(Uri.parse("file://" + path)));
        }
    }

    /**
     * Paths without "/webCam/" play at once. Others check the active network: Wi-Fi plays, mobile
     * data plays only after the notice has been shown once, and any other network type shows the
     * no-network notice with Retry. With no active network, nothing happens.
     */
    private void onPlayClick() {
        if (!playUri.contains("/webCam/")) {
            startReplayActivity();
        } else {
            ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = manager.getActiveNetworkInfo();
            if (activeInfo != null) {
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    startReplayActivity();
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (mobileTipShown) {
                        startReplayActivity();
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                        noWifiTips.setVisibility(View.VISIBLE);
                        // Message 1 reaches onMessage after 2000 ms and hides the notice again.
                        messageHandler.sendEmptyMessageDelayed(1, 2000);
                        mobileTipShown = true;
                    }
                } else {
                    playButton.setVisibility(View.GONE);
                    noNetworkTips.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The replay screen always gets replayUri. Cloud items also get their file name and snapshot
     * id, so the replay screen can address the cloud copy.
     */
    private void startReplayActivity() {
        Intent intent = new Intent(this, WebcamReplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("replayUri", playUri);
        if ("CLOUD_STORAGE_TYPE".equals(currentFile.getStroageType())) {
            bundle.putString("fileName", currentFile.getFileName());
            bundle.putString("snapFileId", currentFile.getSnapshotId());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Used after a swipe. It differs from loadThumbnailForCover only in choosing the play button
     * by file-name suffix rather than by isVideoFile. mp4 and flv read the sibling ".png_thumb"
     * file, the "3gp" suffix gets a 96x96 micro video thumbnail, and anything else is decoded
     * directly. A null bitmap falls back to loadSnapshotThumbnail.
     */
    private void loadThumbnailFromFile(String filePath, String fileName) {
        Bitmap bitmap;
        if (fileName.endsWith("3gp")) {
            bitmap = BitmapUtils.videoThumbnail(filePath, 96, 96, MediaStore.Video.Thumbnails.MICRO_KIND);
        } else if (fileName.endsWith("mp4")) {
            bitmap = BitmapUtils.decodeSampled(filePath.replace(".mp4", ".png_thumb"), 1);
        } else if (fileName.endsWith("flv")) {
            bitmap = BitmapUtils.decodeSampled(filePath.replace(".flv", ".png_thumb"), 1);
        } else {
            bitmap = BitmapUtils.decodeSampled(filePath, 1);
        }
        if (bitmap != null) {
            Bitmap newBitmap = scaleBitmap(bitmap, screenWidth, (screenWidth * 3.0f) / 4.0f);
            BitmapDrawable bd = new BitmapDrawable(newBitmap);
            imageSwitcher.setImageDrawable(bd);
            updatePlayButtonByType(fileName);
        } else {
            loadSnapshotThumbnail(filePath, fileName);
        }
    }

    /**
     * Loads the first item's image. It differs from loadThumbnailFromFile only in calling
     * updatePlayButton, so the play button follows the isVideoFile extra instead of the file
     * suffix.
     */
    private void loadThumbnailForCover(String filePath, String fileName) {
        Bitmap bitmap;
        if (fileName.endsWith("3gp")) {
            bitmap = BitmapUtils.videoThumbnail(filePath, 96, 96, MediaStore.Video.Thumbnails.MICRO_KIND);
        } else if (fileName.endsWith("mp4")) {
            // For a path such as "/x/a.mp4" the thumbnail is read from "/x/a.png_thumb".
            bitmap = BitmapUtils.decodeSampled(filePath.replace(".mp4", ".png_thumb"), 1);
        } else if (fileName.endsWith("flv")) {
            bitmap = BitmapUtils.decodeSampled(filePath.replace(".flv", ".png_thumb"), 1);
        } else {
            bitmap = BitmapUtils.decodeSampled(filePath, 1);
        }
        if (bitmap != null) {
            // The bitmap is stretched to the screen width and a 4:3 height, e.g. 1080 x 810 on a
            // 1080-pixel-wide screen.
            Bitmap newBitmap = scaleBitmap(bitmap, screenWidth, (screenWidth * 3.0f) / 4.0f);
            BitmapDrawable bd = new BitmapDrawable(newBitmap);
            imageSwitcher.setImageDrawable(bd);
            updatePlayButton();
        } else {
            loadSnapshotThumbnail(filePath, fileName);
        }
    }

    /**
     * Uses the first source that yields an image. The cache file for path + "_thumb" is tried
     * first, then the cache file for the path itself, but only if it is non-empty. Next comes the
     * in-memory bitmap cache keyed by snapshot id, and last the snapshot service. Service results
     * are cached by snapshot id, so revisiting the item skips the network.
     */
    private void loadSnapshotThumbnail(final String path, final String fileName) {
        String thumbFileName = path + "_thumb";
        File cacheFile = fileCache.getCacheFile(thumbFileName);
        if (!cacheFile.exists()) {
            cacheFile = fileCache.getCacheFile(path);
        }
        if (cacheFile.exists() && cacheFile.length() > 0) {
            // The file is decoded near the target size first, and scaleBitmap then fits it to the
            // exact width and 4:3 height.
            Bitmap originalBitmap = BitmapUtils.decodeScaledFile(cacheFile, (int) screenWidth, (int) screenWidth * 3 / 4);
            Bitmap newBitmap = scaleBitmap(originalBitmap, screenWidth, (screenWidth * 3.0f) / 4.0f);
            imageSwitcher.setImageDrawable(new BitmapDrawable(newBitmap));
            updatePlayButton();
        } else {
            // load image from cloud cache or download from cloud
            if (!CommonUtils2.isBlank(currentFile.getSnapshotId())) {
                Bitmap cachedBitmap = BitmapUtils.getCache(currentFile.getSnapshotId());
                if (cachedBitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(cachedBitmap);
                    imageSwitcher.setImageDrawable(drawable);
                    updatePlayButton();
                    updatePlayButtonByType(fileName);
                    return;
                }
            }
            showDefaultLoading();
            snapshotService.getFileIcon(deviceId, CameraFileBean.toSnapFileBean(currentFile), new Callback<SnapshotIconFile>() {
                @Override
                public void handle(final SnapshotIconFile snapshotIconFile) {
                    if (snapshotIconFile != null && snapshotIconFile.getBitmap() != null) {
                        // The icon arrives in a callback, so the view update is posted to the
                        // switcher's message queue instead of touching views directly.
                        imageSwitcher.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap originalBitmap = snapshotIconFile.getBitmap();
                                Bitmap newBitmap = scaleBitmap(originalBitmap, screenWidth, (screenWidth * 3.0f) / 4.0f);
                                // The scaled bitmap is cached, not the original, because
                                // scaleBitmap may recycle the original.
                                BitmapUtils.putCache(currentFile.getSnapshotId(), newBitmap);
                                BitmapDrawable drawable = new BitmapDrawable(newBitmap);
                                imageSwitcher.setImageDrawable(drawable);
                                updatePlayButton();
                                updatePlayButtonByType(fileName);
                            }
                        });
                    } else {
                        showLoadFailure();
                    }
                    // The loading dialog is dismissed here, possibly before the posted image
                    // update has run.
                    dismissLoadingDialog();
                }

                @Override
                public void exception(ActionException e) {
                    dismissLoadingDialog();
                    showLoadFailure();
                    SecureLog.error(TAG, e.getMessage());
                }
            });
        }
    }

    /**
     * Asks for confirmation before deleting. Cloud items are deleted through the service; other
     * items are deleted from disk, and on success deleteLocalFile notifies the list and closes the
     * screen.
     */
    private void showDeleteDialog() {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(this, false);
        builder.setMessage(R.string.delete_media_file_tip);
        builder.setTitle(R.string.notice);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("CLOUD_STORAGE_TYPE".equals(storageType)) {
                    deleteCloudFile();
                } else {
                    if (FileUtils.deleteFile(filePath)) {
                        deleteLocalFile();
                        ToastUtils.getInstance().show(R.string.delete_success);
                    } else {
                        ToastUtils.getInstance().show(R.string.delete_failed);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DismissOnClickListener());
        Dialog dialog = builder.create();
        // Touching outside the dialog does not dismiss it, so only the two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void deleteCloudFile() {
        showDefaultLoading();
        // On a successful result the list is notified and the activity finishes. A null or
        // unsuccessful result only dismisses the loading dialog, and an exception shows a failure
        // toast.
        snapshotService.deleteSnapshotFile(deviceId, CameraFileBean.toSnapFileBean(currentFile), new Callback<SnapshotResult>() {
            @Override
            public void handle(SnapshotResult snapshotResult) {
                dismissLoadingDialog();
                if (snapshotResult != null && snapshotResult.isSuccess()) {
                    deleteLocalFile();
                    ToastUtils.getInstance().show(R.string.delete_success);
                    ShowingVideoActivity.this.finish();
                }
            }

            @Override
            public void exception(ActionException e) {
                dismissLoadingDialog();
                ToastUtils.getInstance().show(R.string.delete_failed);
                SecureLog.info(TAG, e.getErrorMessage());
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        if (1 == msg.what) {
            noWifiTips.setVisibility(View.GONE);
        }
    }

    /**
     * Removes no file itself. It broadcasts the deleted bean on the cloud or phone storage action,
     * chosen by storageType, so the matching list can drop the item, and then finishes this
     * activity.
     */
    private void deleteLocalFile() {
        Intent intent = new Intent();
        if ("CLOUD_STORAGE_TYPE".equals(storageType)) {
            intent.setAction("com.fenvato.zjk.common.webviewbridge.activity.cloudStoragefragment");
        } else {
            intent.setAction("com.fenvato.zjk.common.webviewbridge.activity.phoneStoragefragment");
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraFileBean", currentFile);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }

    /**
     * Sets the image area to the 4:3 height of the screen width and shows a failure tip. Images
     * get a non-clickable failure icon. Videos keep a clickable play icon on a title-bar-colored
     * background, so playback can still be tried without a cover.
     */
    private void showLoadFailure() {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_show_image_view);
        int imageHeight = (int) (screenWidth * 3.0f / 4.0f);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.height = imageHeight;
        linearLayout.setLayoutParams(layoutParams);
        TextView failureTipTv = (TextView)findViewById(R.id.tv_loadfailure_tip);
        failureTipTv.setVisibility(View.VISIBLE);
        if (!isVideoFile) {
            playButton.setImageResource(R.mipmap.loadimg_failure);
            playButton.setClickable(false);
            failureTipTv.setText(R.string.image_load_failure);
        } else {
            linearLayout.setBackgroundColor(getResources().getColor(R.color.unicom_title_bar_color));
            playButton.setClickable(true);
            playButton.setImageResource(R.mipmap.video_start_staus);
            failureTipTv.setText(R.string.video_load_failure);
        }
    }

    // 根据传入的宽高参数缩放图片
    public Bitmap scaleBitmap(Bitmap origin, float reqWeight, float reqHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int weight = origin.getWidth();
        Matrix m = new Matrix();
        // 计算出本地图片的宽高和理想宽高的比例
        float weightScale = reqWeight / weight;
        float heightScale = reqHeight / height;
        m.postScale(weightScale, heightScale);
        Bitmap bmpScaleNew = Bitmap.createBitmap(origin, 0, 0, weight, height, m, true);
        // The original is recycled when a new bitmap was created, so callers must use only the
        // returned bitmap afterwards.
        if (bmpScaleNew != origin && !origin.isRecycled()) {
            origin.recycle();
        }
        return bmpScaleNew;
    }

    /**
     * Relies on the isVideoFile extra from the intent, not on the current item, and for videos
     * only sets the icon without changing visibility.
     */
    private void updatePlayButton() {
        if (!isVideoFile) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setImageResource(R.mipmap.video_start_staus);
        }
    }

    @Override
    public View makeView() {
        // Called by the ImageSwitcher for each of its two children; each fills the switcher and
        // fits the image inside it.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.MATCH_PARENT, ImageSwitcher.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchUpX = event.getX();
            // The two conditions exclude each other, so one release moves by at most one item.
            if (touchUpX > touchDownX && currentPosition > 0) {
                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
                currentPosition--;
                currentFile = fileList.get(currentPosition);
                loadFileInfo(currentFile);
                storageType = currentFile.getStroageType();
                formatTimeText(currentFile);
                titleView.setText(timeText);
                // The play button is hidden until the new image loads, and loadThumbnailFromFile
                // then sets it from the file suffix.
                playButton.setVisibility(View.GONE);
                loadThumbnailFromFile(filePath, fileName);
            }
            if (touchUpX <= touchDownX && currentPosition < fileList.size() - 1) {
                imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
                imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
                currentPosition++;
                currentFile = fileList.get(currentPosition);
                loadFileInfo(currentFile);
                storageType = currentFile.getStroageType();
                formatTimeText(currentFile);
                titleView.setText(timeText);
                playButton.setVisibility(View.GONE);
                loadThumbnailFromFile(filePath, fileName);
            }
        }
        return true;
    }

    /**
     * Shows the play icon for names ending in 3gp, mp4 or flv and hides it for everything else.
     */
    private void updatePlayButtonByType(String fileName) {
        if (fileName.endsWith("3gp") || fileName.endsWith("mp4") || fileName.endsWith("flv")) {
            playButton.setImageResource(R.mipmap.video_start_staus);
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }
}
