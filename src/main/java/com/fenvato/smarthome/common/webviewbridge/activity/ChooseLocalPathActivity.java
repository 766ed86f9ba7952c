/*
 * Lets the user pick a local folder where a camera's snapshots are saved, and set a free-space
 * reserve for that storage. On create, the camera serial number comes from the intent and mounted
 * volumes are split into phone and removable roots. The current save root is then fetched from the
 * SDK snapshot service to fill the save-path text. Tapping phone or SD storage opens a folder
 * browser in which loadDirectory and navigateUp rebuild the subfolder list from currentPath, a
 * breadcrumb adapter reads the same field, and a stack of scroll positions lets going up restore
 * where the user was. Confirming sends currentPath to the service; the reserve size goes to
 * preferences from a preset radio group or a free-entry dialog.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.GetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.LocalSnapshotStoragePathInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SetLocalSnapshotStoragePathResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.adapter.CameraFileAdapter;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageInfo;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.DateUtils;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.FileSizeUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.InputValidator;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.autoslide.AutoSplitTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChooseLocalPathActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG3 = ChooseLocalPathActivity.class.getName();
    FilePathAdapter pathAdapter;
    /**
     * Stack of list positions pushed when the user opens a subfolder and popped by navigateUp, so
     * each step up returns to the scroll spot of the folder that was left.
     */
    List<ListPosition> scrollPositions = new ArrayList<>();
    int selectedIndex = 0;
    int selectedTop = 0;
    private LinearLayout rootStorageLayout = null;
    private LinearLayout secondStorageLayout = null;
    private LinearLayout phoneMemoryLayout = null;
    private TextView localStorageText = null;
    private TextView sdMemoryText = null;
    private LinearLayout restStoreLayout = null;
    private TextView restStoreText = null;
    // 文件列表
    private ListView directoryList;
    private CameraFileAdapter directoryAdapter;
    /**
     * Shared list behind directoryAdapter; loadDirectory and navigateUp clear and refill this same
     * instance rather than replacing it.
     */
    private List<CameraFileBean> cameraFiles = new ArrayList<>();
    /**
     * A blank currentPath means the storage chooser is showing; a non-blank one means the browser
     * is open on that folder, which decides what the back arrow and back key do.
     */
    private String currentPath = null;
    /**
     * Root of the last mounted removable volume; used only to swap an SD path for its localized
     * label in buildSavePathText.
     */
    private String sdCardRootPath;
    /**
     * App-specific folder on the removable volume, <sd root>/Android/data/<package>; the SD
     * browser starts and stops here, and a blank value hides the SD card row.
     */
    private String androidDataPath = null;
    /**
     * Root of the last mounted non-removable volume; the phone browser starts and stops here.
     */
    private String phoneRootPath = null;
    private LinearLayout sdCardLayout;
    private TextView localStorageSelectedView;
    private TextView sdMemorySelectedView;
    private RecyclerView catalogueRecycler = null;
    // 路径提示栏
    private LinearLayout pathLayout = null;
    private String sessionId;
    private String cameraSn;
    /**
     * Current save root without the trailing linkhome/camera/<sn> part, as read from or last
     * confirmed to the snapshot service; switchStorage reopens it when it still exists.
     */
    private String savePathRoot;
    private AutoSplitTextView savePathText;
    /**
     * Default reserve of 100 MiB (104857600 bytes), used when the stored preference reads 0.
     */
    private final int DEFAULT_SECURITY_SIZE = 100 * 1024 * 1024;
    /**
     * Set from the per-camera preference in initStoragePaths; it only decides which storage shows
     * the selected marker when the view opens.
     */
    private boolean isPhoneStorage = true;
    /**
     * Storage last tapped, either phone or sdcard; the confirm button uses it to move the selected
     * marker.
     */
    private String storageType = "phone";
    private long securitySize;
    private RadioGroup memoryGroup;
    private RadioButton selectedSizeButton;
    /**
     * Preset values compared as digit strings; their order must match the RadioButton children of
     * memoryGroup, because updateSizeOptions pairs them by index.
     */
    private String[] sizeOptions = new String[]{"300", "600", "1024", "2048", "3072"};

    private ICameraSnapshotService snapshotService = HwNetopenMobileSDK.getService(ICameraSnapshotService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_local_path);
        // Storage paths must be known before initViews, which hides the SD row when
        // androidDataPath is blank and starts the service request whose result is formatted
        // against these roots.
        initStoragePaths();
        initViews();
    }

    private void initViews() {
        restStoreText = findViewById(R.id.tv_rest_store);
        directoryList = findViewById(R.id.lv_local_storage);
        restStoreLayout = findViewById(R.id.ll_set_rest_store);
        View memoryHeader = findViewById(R.id.camera_memory_includ);
        int statusbarH = StatusBarUtils.getStatusBarHeight(this);
        // Pushes the header down by the status bar height so the title bar is not drawn under it.
        memoryHeader.setPadding(memoryHeader.getPaddingLeft(), statusbarH, memoryHeader.getPaddingRight(),
                memoryHeader.getPaddingBottom());
        leftButton = memoryHeader.findViewById(R.id.topdefault_leftbutton);
        rightButton = memoryHeader.findViewById(R.id.topdefault_rightbutton);
        rightButton.setImageResource(R.drawable.top_icon_rightbutton_add);
        rightButton.setVisibility(View.GONE);
        titleView = memoryHeader.findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.local_storage_devices);
        rootStorageLayout = findViewById(R.id.ll_local_storage_root);
        secondStorageLayout = findViewById(R.id.ll_local_storage_second);
        // The browser panel starts hidden; loadDirectory and navigateUp show it and hidePathView
        // hides it again.
        secondStorageLayout.setVisibility(View.GONE);
        phoneMemoryLayout = findViewById(R.id.ll_phone_memory);
        localStorageText = findViewById(R.id.tv_local_storage);
        sdCardLayout = findViewById(R.id.ll_sdcard);
        sdMemoryText = findViewById(R.id.tv_sd_memory);
        localStorageText.setText(R.string.local_storage);
        sdMemoryText.setText(R.string.sd_memory);
        View line = findViewById(R.id.line);
        localStorageSelectedView = findViewById(R.id.tv_local_storage_selected);
        sdMemorySelectedView = findViewById(R.id.tv_sd_memory_selected);
        if (isPhoneStorage) {
            localStorageSelectedView.setVisibility(View.VISIBLE);
        } else {
            sdMemorySelectedView.setVisibility(View.VISIBLE);
        }
        pathLayout = findViewById(R.id.ll_path_view);
        pathAdapter = new FilePathAdapter();
        catalogueRecycler = (RecyclerView) findViewById(R.id.lv_catalogue);
        catalogueRecycler.setAdapter(pathAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Horizontal layout shows the breadcrumb labels of currentPath in one row.
        catalogueRecycler.setLayoutManager(mLayoutManager);
        catalogueRecycler.setItemAnimator(new DefaultItemAnimator());


        // Without a removable volume there is nothing to browse on SD, so its row and divider are
        // hidden.
        if (CommonUtils2.isBlank(androidDataPath)) {
            sdCardLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        phoneMemoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storageType = "phone";
                switchStorage("phone");
            }
        });
        sdCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storageType = "sdcard";
                switchStorage("sdcard");
            }
        });

        savePathText = findViewById(R.id.tv_video_save_path);

        directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the first visible row and its pixel offset before the list is replaced, so
                // navigateUp can scroll back to the same spot.
                scrollPositions.add(new ListPosition(directoryList.getFirstVisiblePosition(), directoryList.getChildAt(0).getTop()));
                CameraFileBean cameraFileBean = cameraFiles.get(position);
                String dirPath = cameraFileBean.getPath();
                currentPath = dirPath;
                // Marks the tapped row, then opens that folder; loadDirectory replaces the list
                // and adapter right after.
                selectDirectoryItem(position);
                loadDirectory(dirPath);
            }
        });

        findViewById(R.id.btn_choose_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank currentPath means no folder is open in the browser, so there is nothing
                // to save.
                if (CommonUtils2.isBlank(currentPath)) {
                    ToastUtils.getInstance().show(R.string.select_file);
                } else {
                    // The save request is asynchronous: the selected marker and the return to the
                    // chooser happen at once, while currentPath stays set until the success
                    // callback empties it.
                    setSavePath(currentPath);
                    sdMemorySelectedView.setVisibility(View.INVISIBLE);
                    localStorageSelectedView.setVisibility(View.INVISIBLE);
                    if ("sdcard".equals(storageType)) {
                        sdMemorySelectedView.setVisibility(View.VISIBLE);
                    } else {
                        localStorageSelectedView.setVisibility(View.VISIBLE);
                    }
                    rootStorageLayout.setVisibility(View.VISIBLE);
                    pathLayout.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    secondStorageLayout.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.btn_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePathView();
            }
        });
        selectedSizeButton = findViewById(R.id.set_phone_memory_btn1);
        memoryGroup = findViewById(R.id.set_phone_memory_group);
        memoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedSizeButton = (RadioButton) findViewById(checkedId);
                String selectBtnText = selectedSizeButton.getText().toString();
                // Keeps only the digits of the button label, e.g. a label of 600MB yields 600.
                Pattern p = Pattern.compile("[^0-9]"); //将非数字筛选掉
                Matcher m = p.matcher(selectBtnText);
                String digit = m.replaceAll("");
                // This local shadows the securitySize field, so only the preference is updated
                // here, not the field.
                Long securitySize = Long.parseLong(digit);
                //判断securitySize 选择的容量的单位
                if (securitySize > 100 && securitySize < 1000) {
                    long size = 1024 * 1024 * securitySize;
                    PreferenceUtils.putLong2("securitySize", size);
                } else {
                    long size = 1024 * 1024 * 1024 * securitySize;
                    PreferenceUtils.putLong2("securitySize", size);
                }
                // Resets every button to the unselected look before styling the checked one.
                for (int i = 0; i < memoryGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) memoryGroup.getChildAt(i);
                    radioButton.setBackgroundResource(R.drawable.set_traffic_text_bg1);
                    radioButton.setTextColor(getResources().getColor(R.color.hint));
                }
                selectedSizeButton.setBackgroundResource(R.drawable.set_traffic_text_bg);
                selectedSizeButton.setTextColor(getResources().getColor(R.color.password_cancel));
                restStoreText.setText(selectedSizeButton.getText().toString());
            }
        });
        // A stored value of 0 falls back to the 100 MiB default.
        securitySize = PreferenceUtils.getLong2("securitySize") == 0 ?
                DEFAULT_SECURITY_SIZE : PreferenceUtils.getLong2("securitySize");
        updateSecurityDisplay();
        leftButton.setOnClickListener(this);
        restStoreLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The saved root is fetched last, after savePathText is bound, since the callback writes
        // into that view.
        loadSnapshotStoragePath();

    }

    /**
     * Turns an absolute save root into display text: the matching volume root is swapped for its
     * localized label and the fixed linkhome/camera/<sn> subfolder is appended. For example, with
     * phoneRootPath /storage/emulated/0 and path /storage/emulated/0/DCIM, the result is the
     * save-path label, the phone label and /DCIM/linkhome/camera/<sn>. The SD root is tested
     * first; if neither root is a prefix, only the save-path label is returned.
     */
    private String buildSavePathText(String path) {
        //文件存放路径
        String subPath = "/linkhome/camera/" + cameraSn;
        // Drops the leading slash when savePathRoot already ends with one, so the joined path has
        // no double slash; savePathRoot is checked rather than path, and both callers pass the
        // same value.
        if (savePathRoot.endsWith("/")) {
            subPath = "linkhome/camera/" + cameraSn;
        }
        String savePathText = "";
        if (!CommonUtils2.isBlank(sdCardRootPath) && path.startsWith(sdCardRootPath)) {
            String sdMemory = getString(R.string.sd_memory);
            savePathText = path.replace(sdCardRootPath, sdMemory) + subPath;
        } else if (!CommonUtils2.isBlank(phoneRootPath) && path.startsWith(phoneRootPath)) {
            String phoneMemory = getString(R.string.phone_memory);
            savePathText = path.replace(phoneRootPath, phoneMemory) + subPath;
        }
        return getString(R.string.video_save_path) + savePathText;
    }

    /**
     * Reads the camera serial number from the intent, the per-camera storage choice from
     * preferences, and the phone and removable roots from the mounted volumes.
     */
    private void initStoragePaths() {
        Intent intent = getIntent();
        if (intent != null) {
            cameraSn = intent.getStringExtra("camera_sn");
        }
        String sd = "sdcard";
        // The preference key includes the serial number, so each camera keeps its own choice; any
        // value other than sdcard means phone.
        String displayType = PreferenceUtils.getStringFromFile("videoDisplayState", "SelectedType-" + cameraSn);
        if (sd.equals(displayType)) {
            isPhoneStorage = false;
        } else {
            isPhoneStorage = true;
        }
        List<StorageInfo> storageVolumes = FileUtils.getStorageVolumes(getApplicationContext());
        // Each mounted volume overwrites the matching fields, so with several removable or fixed
        // volumes the last one listed wins; unmounted volumes are skipped.
        for (StorageInfo volume : storageVolumes) {
            if (volume.isMounted()) {
                if (volume.isRemovable()) {
                    sdCardRootPath = volume.getPath();
                    androidDataPath = volume.getPath() + File.separator + "Android/data/" + BaseApplication.getInstance().getPackageName();
                } else {
                    phoneRootPath = volume.getPath();
                }
            }
        }

        sessionId = BaseApplication.tag;

    }

    /**
     * Asks the service for this camera's save path and, on a non-empty answer, shows the save-path
     * row; only the first entry of the list is used, and errors are only logged.
     */
    private void loadSnapshotStoragePath() {
        List<String> cameraSnLists = new ArrayList<>();
        cameraSnLists.add(cameraSn);
        GetLocalSnapshotStoragePathParam getLocalSnapshotStoragePathParam = new GetLocalSnapshotStoragePathParam();
        getLocalSnapshotStoragePathParam.setDeviceSnList(cameraSnLists);
        snapshotService.getLocalSnapshotStoragePath(sessionId, getLocalSnapshotStoragePathParam,
                new Callback<List<LocalSnapshotStoragePathInfo>>() {
                    @Override
                    public void handle(List<LocalSnapshotStoragePathInfo> localSnapshotStoragePathInfos) {
                        if (localSnapshotStoragePathInfos != null && !localSnapshotStoragePathInfos.isEmpty()) {
                            LocalSnapshotStoragePathInfo storagePathInfo = localSnapshotStoragePathInfos.get(0);
                            String localSnapshotStoragePath = storagePathInfo.getLocalSnapshotStoragePath();
                            findViewById(R.id.ll_video_save_path).setVisibility(View.VISIBLE);
                            // Cuts the path just before its last linkhome segment, e.g.
                            // /storage/emulated/0/DCIM/linkhome/camera/SN gives the index of the
                            // slash before linkhome and a root of /storage/emulated/0/DCIM.
                            int i = localSnapshotStoragePath.lastIndexOf("linkhome") - 1;
                            savePathRoot = localSnapshotStoragePath.substring(0, i);
                            savePathText.setText(buildSavePathText(savePathRoot));
                        } else {
                            SecureLog.info(TAG3, "success");
                        }
                    }

                    @Override
                    public void exception(ActionException e) {
                        SecureLog.info(TAG3, e.getErrorMessage());
                    }
                });
    }

    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton: {
                //返回按钮
                if (CommonUtils2.isBlank(currentPath) || CommonUtils2.isBlank(phoneRootPath)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    goBack();
                }
                break;
            }
            case R.id.ll_set_rest_store: {
                showRemainingSpaceDialog();
                break;
            }
            case R.id.topdefault_rightbutton: {
                showCreateFolderDialog();
                break;
            }
            default:
                break;
        }

    }

    private void showCreateFolderDialog() {
        final AppBasicDialog.Builder builder = new AppBasicDialog.Builder(this, true);
        builder.setTitle(R.string.new_folder);
        builder.setMessage(R.string.input_new_folder);
        // Folder names are limited to 32 characters by the dialog input.
        builder.setMaxLength(32);
        DismissOnClickListener dismissOnClickListener = new DismissOnClickListener();
        String cancel = getString(R.string.cancel);
        builder.setNegativeButton(cancel, dismissOnClickListener);
        String confirm = getString(R.string.topRightConfirm);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String input = builder.getInputText();
                // Special characters are checked before blankness, and any failure leaves the
                // dialog dismissed with a toast instead of reopening it.
                if (InputValidator.containsSpecialChar(input)) {
                    ToastUtils.getInstance().show(R.string.contains_illegal_characters_tip);
                } else if (CommonUtils2.isBlank(input)) {
                    ToastUtils.getInstance().show(R.string.input_new_folder_name);
                } else {
                    createFolder(input);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Only one row is selected at a time: all flags are cleared before the tapped one is set.
     */
    private void selectDirectoryItem(int position) {
        clearSelection();
        directoryAdapter.getFile(position).setSelect(true);
        directoryAdapter.notifyDataSetChanged();
    }

    private void sortFilesByName(List<CameraFileBean> list){
        // Case-insensitive ordering by name, e.g. apps, Camera, data rather than Camera, apps,
        // data.
        Collections.sort(list, new Comparator(){
            @Override
            public int compare(Object o1, Object o2) {
                CameraFileBean p1 = (CameraFileBean) o1;
                CameraFileBean p2 = (CameraFileBean) o2;
                return p1.getFileName().toLowerCase().compareTo(p2.getFileName().toLowerCase());
            }
        });
    }

    /**
     * Opens dirPath in the browser: switches the panels, lists only its subdirectories sorted by
     * name, and installs a fresh adapter over the shared cameraFiles list.
     */
    private void loadDirectory(String dirPath) {
        pathLayout.setVisibility(View.VISIBLE);
        // currentPath is set before the breadcrumb refresh below, because FilePathAdapter builds
        // its labels from it.
        currentPath = dirPath;
        cameraFiles.clear();
        rootStorageLayout.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        secondStorageLayout.setVisibility(View.VISIBLE);

        File dir = new File(dirPath);
        File[] mFiles = dir.listFiles();
        // listFiles gives null when dirPath is not a readable directory; the browser then shows an
        // empty list.
        if (mFiles != null) {
            for (File file : mFiles) {
                if (file.isDirectory()) {
                    CameraFileBean cameraFileBean = new CameraFileBean();
                    cameraFileBean.setFileName(file.getName());
                    cameraFileBean.setPath(file.getPath());
                    cameraFileBean.setDate(DateUtils.formatDate(Long.valueOf(file.lastModified())));
                    cameraFiles.add(cameraFileBean);
                }
            }
        }
        sortFilesByName(cameraFiles);
        selectedIndex = 0;
        selectedTop = 0;
        directoryAdapter = new CameraFileAdapter(ChooseLocalPathActivity.this, cameraFiles);
        directoryList.setAdapter(directoryAdapter);
        // The breadcrumb adapter holds no data of its own, so notifying it is enough to re-read
        // currentPath.
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * Creates dirName inside currentPath and, on success, appends it to the list without
     * re-sorting, so the new row stays at the end until the folder is reloaded. An existing name
     * or a failed mkdirs only shows a toast.
     */
    private void createFolder(String dirName) {
        // 创建目录
        if (cameraFiles != null) {
            CameraFileBean cameraFileBean = new CameraFileBean();
            cameraFileBean.setFileName(dirName);
            cameraFileBean.setPath(currentPath + File.separator + dirName);
            File newFolder = new File(currentPath + File.separator + dirName);
            if (newFolder.exists()) {
                ToastUtils.getInstance().show(R.string.the_path_exists);
            } else if (newFolder.mkdirs()) {
                cameraFileBean.setDate(DateUtils.formatDate(Long.valueOf(newFolder.lastModified())));
                cameraFiles.add(cameraFileBean);
                directoryAdapter.updateFiles(cameraFiles);
                directoryAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.getInstance().show(R.string.insufficient_permissions_create_directory);
            }
        }
    }

    /**
     * 清空文件列表中的选中状态
     */
    private void clearSelection() {
        if (cameraFiles == null) {
            return;
        }
        if (directoryAdapter == null) {
            return;
        }
        for (CameraFileBean cameraFileBean : cameraFiles) {
            cameraFileBean.setSelect(false);
        }
        directoryAdapter.notifyDataSetChanged();
    }

    /**
     * Lets the user type the reserve in MiB: e.g. 500 is stored as 524288000 bytes, shown through
     * FileSizeUtils with any .00 removed, and the preset whose value equals the input is
     * highlighted.
     */
    private void showRemainingSpaceDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final AppBasicDialog dialog = new AppBasicDialog(this, R.style.appBasicDialog);
        final View dialogView = inflater.inflate(R.layout.dialog_edit_value, null);
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View line2 = dialogView.findViewById(R.id.set_totalband_tips);
        line2.setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(R.string.remaining_space_remind);
        Button btn = (Button) dialogView.findViewById(R.id.positive_btn);
        btn.setText(R.string.dialog_OK);
        btn.setTextColor(getResources().getColor(R.color.linkhome_text_special));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String totaldata = ((EditText) dialogView.findViewById(R.id.edit)).getText().toString();
                // Blank input does nothing and keeps the dialog open; input that fails the
                // positive-number check shows a toast and also keeps it open.
                if (!CommonUtils2.isBlank(totaldata)) {
                    if (!InputValidator.isPositiveNumber(totaldata)) {
                        ToastUtils.getInstance().show(R.string.input_values_cannot_be_empty);
                    } else {
                        long value1 = 1024 * 1024 * Long.parseLong(totaldata);
                        PreferenceUtils.putLong2("securitySize", value1);
                        String value = FileSizeUtils.formatSize(value1, ChooseLocalPathActivity.this);
                        if (value.contains(".00")) {
                            value = value.replace(".00", "");
                        }
                        restStoreText.setText(value);
                        // updateSizeOptions strips non-digits itself, so the raw text is passed.
                        updateSizeOptions(totaldata);
                        dialog.dismiss();
                    }
                }
            }
        });
        ((Button) dialogView.findViewById(R.id.negative_btn)).setText(R.string.dialog_Cancle);
        ((Button) dialogView.findViewById(R.id.negative_btn)).setTextColor(getResources().getColor(R.color.linkhome_text_special));
        ((Button) dialogView.findViewById(R.id.negative_btn)).setOnClickListener(new DismissClickListener(dialog));
        dialog.show();
    }

    /**
     * Shows the parent of dirPath, listed the same way as in loadDirectory, then restores the
     * scroll position saved when that child was opened.
     */
    private void navigateUp(String dirPath) {
        pathLayout.setVisibility(View.VISIBLE);
        cameraFiles.clear();
        rootStorageLayout.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        secondStorageLayout.setVisibility(View.VISIBLE);

        // Cuts at the last separator, e.g. /storage/emulated/0/DCIM gives /storage/emulated/0; a
        // path directly under / yields an empty string, and currentPath then keeps its old value.
        String parentDirPath = dirPath.substring(0, dirPath.lastIndexOf(File.separator));
        if (!CommonUtils2.isBlank(parentDirPath)) {
            currentPath = parentDirPath;
        }
        File dir = new File(parentDirPath);
        File[] mFiles = dir.listFiles();
        if (mFiles != null) {
            for (File file : mFiles) {
                if (file.isDirectory()) {
                    CameraFileBean cameraFileBean = new CameraFileBean();
                    cameraFileBean.setFileName(file.getName());
                    cameraFileBean.setPath(file.getPath());
                    cameraFileBean.setDate(DateUtils.formatDate(Long.valueOf(file.lastModified())));
                    cameraFiles.add(cameraFileBean);
                }
            }
        }
        sortFilesByName(cameraFiles);
        directoryAdapter = new CameraFileAdapter(ChooseLocalPathActivity.this, cameraFiles);
        directoryList.setAdapter(directoryAdapter);
        pathAdapter.notifyDataSetChanged();
        if(scrollPositions.size()>0){
            final ListPosition position = scrollPositions.remove(scrollPositions.size() - 1);
            if(position!=null){
                SecureLog.error(TAG3, "position.x = "+position.firstPosition +", position" +
                        ".y = "+position.topOffset );
                // The scroll is posted because the new adapter's rows are not laid out yet;
                // setting it at once could be overridden by the first layout pass.
                directoryList.post(new Runnable() {
                    @Override
                    public void run() {
                        directoryList.setSelectionFromTop(position.firstPosition, position.topOffset);
                    }
                });

            }
        }
    }

    /**
     * Scroll state of the folder list: index of the first visible row and that row's top offset in
     * pixels, as setSelectionFromTop expects.
     */
    class ListPosition {
        public int firstPosition;
        public int topOffset;

        public ListPosition(int firstPosition, int topOffset) {
            this.firstPosition = firstPosition;
            this.topOffset = topOffset;
        }
    }

    /**
     * Breadcrumb adapter with no list of its own: both the item count and each bound label come
     * from FileUtils.buildStorageLabels on the current currentPath, so it must be notified after
     * every change of that field.
     */
    public class FilePathAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPath((PathViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            Object[] paths = FileUtils.buildStorageLabels(currentPath, getApplicationContext());
            return paths.length;
        }

        public PathViewHolder inflateHolder(ViewGroup parent, int viewType) {
            return new PathViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_file_path, parent, false));
        }

        public void bindPath(PathViewHolder holder, final int position) {
            Object[] paths = FileUtils.buildStorageLabels(currentPath, getApplicationContext());
            holder.pathText.setText((String) paths[position]);
        }

        class PathViewHolder extends RecyclerView.ViewHolder {

            TextView pathText;

            public PathViewHolder(View parent) {
                super(parent);
                pathText = parent.findViewById(R.id.current_content_txt);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no folder open sets RESULT_OK and lets the default handling close the screen;
        // inside the browser it goes up one folder. Every other key also returns true, so it is
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回按钮
            if (CommonUtils2.isBlank(currentPath)) {
                setResult(RESULT_OK);
                return super.onKeyDown(keyCode, event);
            } else {
                goBack();
            }
        }
        return true;
    }

    /**
     * Returns to the storage chooser; clearing currentPath is what makes back and the back arrow
     * close the screen next time.
     */
    private void hidePathView() {
        pathLayout.setVisibility(View.GONE);
        currentPath = null;
        rightButton.setVisibility(View.GONE);
        rootStorageLayout.setVisibility(View.VISIBLE);
        secondStorageLayout.setVisibility(View.GONE);
    }

    /**
     * Sends filePath as the camera's save root; only a successful result updates savePathRoot and
     * the shown path and clears currentPath, while failures are only logged.
     */
    private void setSavePath(final String filePath) {
        LocalSnapshotStoragePathInfo cameraSnapshotDeviceInfo = new LocalSnapshotStoragePathInfo();
        cameraSnapshotDeviceInfo.setDeviceSn(cameraSn);
        cameraSnapshotDeviceInfo.setLocalSnapshotStoragePath(filePath);
        List<LocalSnapshotStoragePathInfo> localSnapshotStoragePathInfos = new ArrayList<>();
        localSnapshotStoragePathInfos.add(cameraSnapshotDeviceInfo);
        SetLocalSnapshotStoragePathParam setLocalSnapshotStoragePathParam = new SetLocalSnapshotStoragePathParam();
        setLocalSnapshotStoragePathParam.setLocalSnapshotStoragePathInfoList(localSnapshotStoragePathInfos);
        snapshotService.setLocalSnapshotStoragePath(sessionId, setLocalSnapshotStoragePathParam,
                new Callback<SetLocalSnapshotStoragePathResult>() {
                    @Override
                    public void handle(SetLocalSnapshotStoragePathResult result) {
                        if (result.isSuccess()) {
                            SecureLog.info(TAG3, "success");
                            savePathRoot = filePath;
                            savePathText.setText(buildSavePathText(filePath));
                            currentPath = "";
                        }
                    }

                    @Override
                    public void exception(ActionException e) {
                        SecureLog.info(TAG3, "fail");
                    }
                });
    }

    /**
     * Chooses where the browser opens for the tapped storage. Without a saved root that still
     * exists, it opens the target's root. A saved root on the phone with sdcard tapped opens
     * androidDataPath; a saved root inside or above androidDataPath with phone tapped opens
     * phoneRootPath. Otherwise the saved root itself opens, e.g. a root of
     * /storage/emulated/0/DCIM reopens DCIM when phone is tapped.
     */
    private void switchStorage(String targetStorage) {
        String tmpPath = savePathRoot;
        File file = tmpPath == null ? null : new File(tmpPath);
        if (CommonUtils2.isBlank(tmpPath) || !file.exists()) {
            if ("sdcard".equals(targetStorage)) {
                tmpPath = androidDataPath;
            } else {
                tmpPath = phoneRootPath;
            }
        } else if (tmpPath.startsWith(phoneRootPath) && "sdcard".equals(targetStorage)) {
            tmpPath = androidDataPath;
        } else if (!CommonUtils2.isBlank(androidDataPath) && (androidDataPath.startsWith(tmpPath) || tmpPath.startsWith(androidDataPath)) && "phone".equals(targetStorage)) {
            tmpPath = phoneRootPath;
        }
        loadDirectory(tmpPath);
    }

    /**
     * The browser roots are phoneRootPath and androidDataPath: going back from either closes the
     * browser instead of climbing above it. Both callers reach this only with a non-blank
     * currentPath.
     */
    private void goBack() {
        if (currentPath.equals(phoneRootPath) || currentPath.equals(androidDataPath)) {
            hidePathView();
        } else {
            navigateUp(currentPath);
        }
    }

    /**
     * Highlights the preset whose digits equal the digits of size and shows the rest as
     * unselected, pairing sizeOptions with memoryGroup children by index; e.g. 1024 highlights the
     * fourth button, and a value with no preset leaves none highlighted.
     */
    private void updateSizeOptions(String size) {
        String p = Pattern.compile("[^0-9]").matcher(size).replaceAll("");
        RadioButton radioButton;
        for (int i = 0; i < sizeOptions.length; i++) {
            radioButton = (RadioButton) memoryGroup.getChildAt(i);
            if (sizeOptions[i].equals(p)) {
                radioButton.setBackgroundResource(R.drawable.set_traffic_text_bg);
                radioButton.setTextColor(getResources().getColor(R.color.password_cancel));

            } else {
                radioButton.setBackgroundResource(R.drawable.set_traffic_text_bg1);
                radioButton.setTextColor(getResources().getColor(R.color.hint));
            }
        }
    }

    /**
     * Shows securitySize as a formatted size and highlights the matching preset from its whole MiB
     * count, e.g. 629145600 bytes gives 600 and the second button; the default 104857600 gives
     * 100, which matches no preset.
     */
    private void updateSecurityDisplay() {
        String securityData = FileSizeUtils.formatSize(securitySize, this);
        if (securityData.contains(".00")) {
            securityData = securityData.replace(".00", "");
        }
        restStoreText.setText(securityData);

        String sizeStr = securitySize / 1024L / 1024L + "";
        if (sizeStr.contains(".00")) {
            sizeStr = sizeStr.replace(".00", "");
        }
        updateSizeOptions(sizeStr);
    }

    /**
     * Closes the dialog it was given; used by the cancel button of the reserve dialog.
     */
    private static class DismissClickListener implements View.OnClickListener {

        private Dialog dialog;

        public DismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
