/*
 * Lists the media files kept on the phone for one camera and lets the user select and delete them.
 * onCreate reads the camera serial and the host activity, and onActivityCreated builds the adapter
 * over the shared storageList and registers a broadcast receiver. It then asks the camera snapshot
 * service for the storage root; on success that root is trimmed, saved, shown and scanned to fill
 * the list. Selection is tracked across selectedCount, totalCount, isAllSelected and isEditMode,
 * with onShow and onHide moving the count one file at a time. Confirmed deletion removes the files
 * from disk and from the lists, and a handler message then prunes empty groups and recounts.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.GetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.LocalSnapshotStoragePathInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.CloudMemoryAdapter;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.storage.entity.StorageInfo;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.autoslide.AutoSplitTextView;
import com.fenvato.smarthome.common.webviewbridge.scan.CameraFileScanner;
import com.fenvato.smarthome.common.webviewbridge.selection.CheckableState;
import com.fenvato.smarthome.common.webviewbridge.selection.ReplayVisibilityListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneStorageFragment extends BaseFragment implements WeakHandler.MessageReceiver, ReplayVisibilityListener, CheckableState {
    /**
     * Log tag passed to every SecureLog call in this fragment.
     */
    private static final String TAG = PhoneStorageFragment.class.getName();

    /**
     * File list view.
     */
    private ListView fileListView;
    /**
     * Delete button.
     */
    private Button deleteButton;
    /**
     * Storage adapter.
     */
    private CloudMemoryAdapter adapter;

    /**
     * Whether edit mode is on.
     */
    private boolean isEditMode;

    /**
     * Storage bean.
     */
    private List<StorageBean> storageList;


    /**
     * Activity.
     */
    private CameraMemoryBelarusActivity memoryActivity;

    /**
     * File path.
     */
    private String localPath;
    /**
     * Set from getActivity() in initData during onCreate; later used for the adapter, the scanner,
     * receiver registration and the volume lookup in formatPath.
     */
    private Context context;

    /**
     * Camera sn.
     */
    private String cameraSn;

    /**
     * Delete button text.
     */
    private String deleteButtonText;

    /**
     * Whether all files are selected.
     */
    private boolean isAllSelected;

    /**
     * Number of selected files.
     */
    private int selectedCount = 0;

    /**
     * Created on the first registerStorageReceiver call and unregistered in onDestroy when
     * non-null.
     */
    private PhoneStorageReceiver receiver;

    /**
     * Shows localPath after formatPath has swapped the volume prefix for a label and turned each
     * "/" into ">".
     */
    private AutoSplitTextView pathTextView = null;

    /**
     * Total number of files.
     */
    private int totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onActivityCreated, so storageList is non-null when the adapter is built on
        // it.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_memory, container, false);
        fileListView = view.findViewById(R.id.lv_show_phone_memory);

        initViews(view);
        return view;
    }

    private void initViews(View view) {

        deleteButton = view.findViewById(R.id.btn_delete_files);
        // Initial state, the delete button is hidden.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected a tap does nothing; the dialog opens only for a non-zero
                // count.
                if (selectedCount != 0) {
                    showDeleteDialog();
                }

            }
        });
        pathTextView = view.findViewById(R.id.tv_phone_path);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter holds this same storageList instance, so every later clear, addAll or remove
        // on the list needs notifyDataSetChanged before the view reflects it.
        adapter = new CloudMemoryAdapter(context, storageList);
        // Store file listener
        adapter.setFileListener(this);
        fileListView.setAdapter(adapter);
        // Makes this fragment the host activity's selection controller; onHiddenChanged repeats
        // this on every visibility change.
        memoryActivity.setSelectionController(this);
        if (receiver == null) {
            registerStorageReceiver();
        }
        // Starts the chain that ends in loadStorageList; until the service callback succeeds, the
        // list stays empty.
        loadLocalPath();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        memoryActivity.setSelectionController(this);
    }

    /**
     * Initialization data.
     */
    public void initData() {
        storageList = new ArrayList<StorageBean>();
        context = getActivity();
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        memoryActivity = (CameraMemoryBelarusActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // cameraSn stays null when there are no arguments or the key is absent; it is still
            // sent as the only device serial and used in the preference key.
            cameraSn = bundle.getString("camera_sn");
        }
        // Get button text
        deleteButtonText = getResources().getString(R.string.delete_button_text);
    }

    /**
     * Get local storage address.
     */
    private void loadLocalPath() {
        List<String> list = new ArrayList<>();
        list.add(cameraSn);
        GetLocalSnapshotStoragePathParam pathParam = new GetLocalSnapshotStoragePathParam();
        pathParam.setDeviceSnList(list);
        ServiceLocator.cameraSnapshotService.getLocalSnapshotStoragePath(BaseApplication.tag, pathParam, new Callback<List<LocalSnapshotStoragePathInfo>>() {
            @Override
            public void handle(List<LocalSnapshotStoragePathInfo> localSnapshotStoragePathInfos) {
                if (localSnapshotStoragePathInfos == null || localSnapshotStoragePathInfos.isEmpty()) {
                    SecureLog.error(TAG, "get local path failed");
                } else {
                    SecureLog.debug(TAG, "get local path success");
                    // Only the first returned entry is used, matching the single serial in the
                    // request.
                    LocalSnapshotStoragePathInfo pathInfo = localSnapshotStoragePathInfos.get(0);
                    String storagePath = pathInfo.getLocalSnapshotStoragePath();
                    // Cuts the path just before the separator ahead of "linkhome". For
                    // "/storage/emulated/0/linkhome/snap", index is 20 and substring(0, 19) gives
                    // "/storage/emulated/0". If "linkhome" is absent, index is -1 and substring
                    // throws StringIndexOutOfBoundsException.
                    int index = storagePath.lastIndexOf("linkhome");
                    storagePath = storagePath.substring(0, index - 1);
                    // The root is stored under "storagePath-" plus the serial in the
                    // "videoDisplayState" file; the read-back on the next line only feeds the
                    // debug log.
                    PreferenceUtils.putStringToFile("videoDisplayState", "storagePath-" + cameraSn, storagePath);
                    String path = PreferenceUtils.getStringFromFile("videoDisplayState", "storagePath-" + cameraSn);
                    SecureLog.debug(TAG, "local path : " + path);
                    // localPath is the directory handed to the scanner and shown in pathTextView.
                    localPath = FileUtils.getCameraPath(context, cameraSn, storagePath);
                    pathTextView.setText(formatPath(localPath));
                    // Scanning waits until the path is known, because loadStorageList reads
                    // localPath.
                    loadStorageList();
                }
            }

            @Override
            public void exception(ActionException e) {
                // On error nothing reaches the screen; the path label and list stay empty.
                SecureLog.error(TAG, "get local path error : " + e.getErrorMessage());
            }
        });
    }

    /**
     * Get file list.
     */
    private void loadStorageList() {
        CameraFileScanner fileScanner = new CameraFileScanner(context, new CameraFileScanner.ResultListener() {
            @Override
            public void onResult(List<StorageBean> storageBeans) {
                // totalCount is rebuilt on every scan result as the sum of group sizes, so groups
                // of 3 and 2 files give 5.
                totalCount = 0;
                // Get total file number.
                for (StorageBean storageBean : storageBeans) {
                    totalCount += storageBean.getFileList().size();
                }
                storageList.clear();
                storageList.addAll(storageBeans);
                // Reapplies the current edit and select-all state to the fresh beans, so a rescan
                // while select-all is on marks the new files selected too. selectedCount is not
                // reset here; the cap inside setAllFilesSelected keeps it within totalCount.
                adapter.setEditMode(isEditMode);
                // Refresh whether to check.
                adapter.setSelectable(isAllSelected);
                // Refresh all check files.
                setAllFilesSelected(isAllSelected);
                adapter.notifyDataSetChanged();
            }
        });
        fileScanner.execute(localPath);
    }

    @Override
    public void setChecked(boolean isEditMode) {
        this.isEditMode = isEditMode;
        // Reset SelectedCount;
        selectedCount = 0;
        deleteButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        deleteButton.setText(deleteButtonText + "(0)");
        // Set edit mode.
        adapter.setEditMode(isEditMode);
        // Set check mode.
        adapter.setSelectable(isAllSelected);
        // Select or cancel the selection of all files according to the state of isAllSelected.
        setAllFilesSelected(isAllSelected);
        deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setExpanded(boolean isAllSelected) {
        this.isAllSelected = isAllSelected;
        adapter.setEditMode(isEditMode);
        adapter.setSelectable(isAllSelected);
        // Reset SelectedCount.
        selectedCount = 0;

        // Select or cancel the selection of all files according to the state of isAllSelected.
        setAllFilesSelected(isAllSelected);

        //Refresh the delete button text.
        deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * Select or cancel the selection of all files according to the state of isAllSelected.
     *
     * @param isAllSelected isAllSelected
     */
    public void setAllFilesSelected(final boolean isAllSelected) {
        for (StorageBean storageBean : storageList) {
            List<CameraFileBean> fileBeans = storageBean.getFileList();
            if (fileBeans != null) {
                if (isAllSelected) {
                    // Update the number of check class file lists.
                    selectedCount += fileBeans.size();
                }
                // Set file state selection.
                for (CameraFileBean fileBean : fileBeans) {
                    fileBean.setSelect(isAllSelected);
                }
            }

        }
        // Judging whether the number of selections is greater than the total number of files.
        if (selectedCount > totalCount) {
            selectedCount = totalCount;
        }
    }

    @Override
    public boolean isChecked() {
        // Reports the select-all state, not edit mode.
        return isAllSelected;
    }


    /**
     * Called when one file becomes selected. If the count already reached the total, it only marks
     * all as selected. Otherwise it increments, and on reaching the total tells the activity to
     * switch its select-all text. For example, with a total of 3, a count of 2 becomes 3.
     */
    @Override
    public void onShow() {
        if (selectedCount >= totalCount) {
            isAllSelected = true;
            adapter.setSelectable(true);
        } else {
            selectedCount++;
            if (selectedCount == totalCount && memoryActivity != null) {
                isAllSelected = true;
                memoryActivity.setSelectAllText(true);
            }
            deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
        }
    }

    @Override
    public void onHide() {
        isAllSelected = false;
        if (selectedCount <= 0) {
            adapter.setSelectable(false);
        } else {
            selectedCount--;
            if (memoryActivity != null) {
                memoryActivity.setSelectAllText(false);
            }
            deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
        }
    }

    /**
     * Popup to delete dialog box, "Confirm" delete; "cancel" cancel.
     */
    private void showDeleteDialog() {
        final AppBasicDialog.Builder ad = new AppBasicDialog.Builder(context, false);

        ad.setMessage(R.string.delete_media_file_tip);
        ad.setTitle(R.string.notice);
        ad.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Message 0 sent through this handler reaches onMessage, which does the
                        // regrouping after deleteFiles.
                        WeakHandler<WeakHandler.MessageReceiver> weakHandler = new WeakHandler<>(PhoneStorageFragment.this);
                        deleteFiles(weakHandler, storageList);
                    }
                });
        ad.setNegativeButton(R.string.cancel, new DismissOnClickListener());
        Dialog dialog = ad.create();
        // Dialog box can't be canceled by external touch.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onMessage(Message msg) {
        selectedCount = 0;
        totalCount = 0;
        // traverse storageList
        for (Iterator<StorageBean> iterator = storageList.iterator(); iterator.hasNext(); ) {
            StorageBean storageBean = iterator.next();
            List<CameraFileBean> fileList = storageBean.getFileList();
            if (fileList == null || fileList.isEmpty()) {
                // Removing through the iterator avoids ConcurrentModificationException during the
                // traversal.
                iterator.remove();
            } else {
                totalCount += fileList.size();
            }
        }
        deleteButton.setText(deleteButtonText + "(" + 0 + ")");
        adapter.notifyDataSetChanged();
        ((CameraMemoryBelarusActivity) getActivity()).setEditing(true);
    }

    /**
     * Delete the file that has been selected.
     *
     * @param weakHandler weakHandler
     * @param storageList storageList
     */
    public void deleteFiles(WeakHandler<WeakHandler.MessageReceiver> weakHandler, List<StorageBean> storageList) {
        List<CameraFileBean> removeList = new ArrayList<CameraFileBean>();
        for (StorageBean storageBean : storageList) {
            List<CameraFileBean> fileList = storageBean.getFileList();
            // removeList is reused, so it is cleared per group to avoid removing the previous
            // group's files again.
            removeList.clear();
            for (CameraFileBean cameraFileBean : fileList) {
                if (cameraFileBean.isSelect() && FileUtils.deleteFile(cameraFileBean.getPath())) {
                    removeList.add(cameraFileBean);
                }
            }
            // Removal happens after the loop, because removing inside the for-each would throw
            // ConcurrentModificationException.
            fileList.removeAll(removeList);
        }
        if (weakHandler != null) {
            // With a null handler, deleted files still leave their lists, but onMessage's pruning
            // and recount do not run.
            weakHandler.sendEmptyMessage(0);
        }
        ToastUtils.getInstance().show(R.string.delete_success);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was created and a context exists, matching the
        // conditions under which registration happened.
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Handles a broadcast carrying a serialized CameraFileBean under "cameraFileBean". It removes
     * the first listed file with the same file name, searching group by group, and refreshes the
     * list. Matching uses the name alone, so if two groups hold the same name only the earlier one
     * is removed.
     */
    private class PhoneStorageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                SecureLog.debug(TAG, "PhoneStorageReceiver bundle is null");
            } else {
                CameraFileBean fileBean = (CameraFileBean) bundle.getSerializable("cameraFileBean");
                if (fileBean != null) {
                    for (Iterator<StorageBean> iterator = storageList.iterator(); iterator.hasNext(); ) {
                        StorageBean storageBean = iterator.next();
                        List<CameraFileBean> fileList = storageBean.getFileList();
                        if (fileList != null) {
                            Iterator<CameraFileBean> it = fileList.iterator();
                            while (it.hasNext()) {
                                CameraFileBean cameraFileBean = it.next();
                                // Remove only the first matching file, then refresh and stop.
                                if (cameraFileBean != null && cameraFileBean.getFileName().equals(fileBean.getFileName())) {
                                    it.remove();
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when no name matched; the list is still refreshed.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * An existing receiver is unregistered before re-registering, so one instance is never
     * registered twice. A fresh one is created only on the first call.
     */
    private void registerStorageReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        } else {
            receiver = new PhoneStorageReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens only for this single action string.
        intentFilter.addAction("com.fenvato.zjk.common.webviewbridge.activity.phoneStoragefragment");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Scans mounted volumes for a removable path and a non-removable path; when several of a kind
     * exist, the last one wins. The matching prefix becomes a localized label and each "/" becomes
     * ">". For example, "/storage/emulated/0/a/b" with internal root "/storage/emulated/0" and
     * label L yields "L>a>b". If neither root matches, the result is an empty string.
     */
    private String formatPath(String path) {
        List<StorageInfo> storageInfoList = FileUtils.getStorageVolumes(context);
        String sdPath = "", internalPath = "";
        for (StorageInfo storageInfo : storageInfoList) {
            if (storageInfo.isMounted()) {
                if (storageInfo.isRemovable()) {
                    sdPath = storageInfo.getPath();
                } else {
                    internalPath = storageInfo.getPath();
                }
            }
        }
        String formatPath = "";

        if (!CommonUtils2.isBlank(sdPath) && path.startsWith(sdPath)) {
            // String.replace swaps every occurrence of the root, not only the leading one.
            formatPath = path.replace(sdPath, getString(R.string.camera_save_path_sd));
        } else if (!CommonUtils2.isBlank(internalPath) && path.startsWith(internalPath)) {
            formatPath = path.replace(internalPath, getString(R.string.camera_save_path_internal));
        }
        formatPath = formatPath.replaceAll("/", ">");
        return formatPath;
    }
}
