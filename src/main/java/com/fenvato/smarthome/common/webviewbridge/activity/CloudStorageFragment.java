/*
 * Lists a camera's snapshot files from the cloud snapshot service in pages of 15, groups them into
 * date sections of StorageBean, and shows them in a pull-to-refresh list with an edit mode for
 * selecting and deleting files. SDK callbacks pass their results to the UI through messageHandler:
 * message 1 ends the refresh indicators after a load, and message 2 carries the snapshot id of one
 * deleted file. The fragment registers itself as the host activity's CheckableState, so the
 * activity's top bar drives setChecked and setExpanded. The adapter reports each item selection
 * back through onShow and onHide, which keep selectedCount, the delete button label and the
 * activity's select-all text in step. A broadcast receiver removes files by name when another
 * screen reports them.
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

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.HwObjectListing;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotFile;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.CloudMemoryAdapter;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshBase;
import com.fenvato.smarthome.common.views.pullrefresh.PullToRefreshListView;
import com.fenvato.smarthome.common.webviewbridge.selection.CheckableState;
import com.fenvato.smarthome.common.webviewbridge.selection.ReplayVisibilityListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cloud Storage Fragment.
 */
public class CloudStorageFragment extends BaseFragment implements WeakHandler.MessageReceiver,
        PullToRefreshBase.OnRefreshListener, ReplayVisibilityListener, CheckableState {

    private static final String TAG = CloudStorageFragment.class.getName();
    /**
     * Created in onCreateView; the load and delete callbacks and the delayed reloads all go
     * through it.
     */
    WeakHandler<WeakHandler.MessageReceiver> messageHandler;
    private Context context;
    private String deleteButtonText;
    private PullToRefreshListView listView;
    private Button deleteButton;

    private CloudMemoryAdapter adapter;
    private CameraMemoryBelarusActivity activity;
    /**
     * Each entry is one date section holding that date's files in load order. The same list
     * instance is shared with the adapter, so it is changed in place and never replaced.
     */
    private List<StorageBean> storageList;
    private boolean editMode;
    private boolean allSelected;
    /**
     * The number of files loaded so far across all pages; it caps selectedCount and marks when
     * every file is selected.
     */
    private int totalCount;
    private int selectedCount = 0;
    private String cameraSn;
    private UpdateReceiver updateReceiver;
    private String cloudUserId;
    /**
     * Date of the last file appended, so the first file of the next page joins the current section
     * when its date matches.
     */
    private String lastDate = "";
    private ICameraSnapshotService snapshotService = HwNetopenMobileSDK
            .getService(ICameraSnapshotService.class);
    private HwObjectListing listing;
    /**
     * Offset of the next page to request; it grows by each page's size and is reset to 0 by a
     * pull-down refresh.
     */
    private int loadedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArguments calls getActivity() and getResources(), so it relies on the fragment
        // already being attached when onCreate runs.
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_memory, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_show_cloud_memory);
        initHandler();
        bindViews(view);
        return view;
    }

    private synchronized void initHandler() {
        messageHandler = new WeakHandler<>(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shows and hides both trigger onHiddenChanged, so this fragment re-registers as the
        // activity's controller on either change.
        if (activity != null) {
            activity.setSelectionController(this);
        }
    }

    private void bindViews(View view) {
        deleteButton = (Button) view.findViewById(R.id.btn_delete_files);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The delete confirmation only appears when at least one file is selected.
                if (selectedCount != 0) {
                    showDeleteDialog();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new CloudMemoryAdapter(context, storageList);
        adapter.setFileListener(this);
        // Sets adapter.
        listView.getRefreshableView().setAdapter(adapter);
        // Sets onRefreshListener.
        listView.setOnRefreshListener(this);
        listView.setPullLoadEnabled(true);

        // This registers the fragment before the first load, so the top bar can reach it even if
        // onHiddenChanged never fires.
        activity.setSelectionController(this);
        if (updateReceiver == null) {
            registerUpdateReceiver();
        }
        // The cloud user id comes from the static BaseApplication.tag and is used for both listing
        // and deleting.
        cloudUserId = BaseApplication.tag;

        loadCloudStorage();
    }

    /**
     * Init arguments.
     */
    public void initArguments() {
        storageList = new ArrayList<>();
        context = getActivity();
        activity = (CameraMemoryBelarusActivity) getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            cameraSn = arguments.getString("camera_sn");
        }
        deleteButtonText = getResources().getString(R.string.delete_button_text);
        listing = new HwObjectListing();
        listing.setDeviceSn(cameraSn);
        listing.setFromIndex(0);
        // The page size of 15 matches the full-page check in the load callback that decides
        // whether more data can be pulled.
        listing.setLimit(15);
    }

    /**
     * Sets All selected.
     *
     * @param selected All selected or not.
     */
    public void setAllSelected(boolean selected) {

        // Sets every loaded file's flag to the given value. When selecting, it also adds each
        // section's file count to selectedCount, so callers reset the count to 0 first.
        for (StorageBean storageBean : storageList) {
            List<CameraFileBean> fileList = storageBean.getFileList();
            if (fileList != null) {
                if (selected) {
                    selectedCount += fileList.size();
                }
                for (CameraFileBean file : fileList) {
                    file.setSelect(selected);
                }
            }
        }
        // This clamp covers calls made without a reset: with 15 files selected and a second page
        // loaded, the count would reach 15 + 30 = 45, which is clamped to the new total of 30.
        if (selectedCount > totalCount) {
            selectedCount = totalCount;
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Entering or leaving edit mode keeps allSelected as it is and reapplies it to every file,
        // so the count restarts at 0 and becomes the total if everything stays selected.
        editMode = isChecked;
        deleteButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        selectedCount = 0;
        adapter.setSelectable(allSelected);
        adapter.setEditMode(editMode);
        setAllSelected(allSelected);
        deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Select-all toggle from the top bar: the count restarts from 0 and becomes totalCount
        // when expanded is true, otherwise it stays 0.
        allSelected = expanded;
        selectedCount = 0;
        adapter.setSelectable(allSelected);
        adapter.setEditMode(editMode);
        setAllSelected(allSelected);
        deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isChecked() {
        // The activity reads this as "everything is selected", not as the edit state.
        return allSelected;
    }

    @Override
    public void onShow() {
        // Once the count already covers every loaded file, another selection only re-marks the
        // all-selected state and does not increase the count.
        if (selectedCount >= totalCount) {
            allSelected = true;
            adapter.setSelectable(true);
        } else {
            // When the count reaches the total, the activity is told to show the deselect-all
            // label; for example, with 3 files and 2 selected, the third selection does this.
            selectedCount++;
            if (selectedCount == totalCount && activity != null) {
                allSelected = true;
                activity.setSelectAllText(true);
            }
            deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
        }
    }

    @Override
    public void onHide() {
        allSelected = false;
        // Any deselection clears the all-selected state; at a count of 0 the count is not
        // decremented and the adapter is put into the not-selectable state instead.
        if (selectedCount <= 0) {
            adapter.setSelectable(false);
        } else {
            selectedCount--;
            if (activity != null) {
                activity.setSelectAllText(false);
            }
            deleteButton.setText(deleteButtonText + "(" + selectedCount + ")");
        }
    }

    private void loadCloudStorage() {
        // A load after a pull-down requests offset 0; otherwise it requests the next page after
        // the files already loaded.
        listing.setFromIndex(loadedIndex);
        SecureLog.debug(TAG, "getCloudStorage start");
        showDefaultLoading();
        snapshotService.getSnapshotFileList(cloudUserId, listing, new Callback() {
            @Override
            public void handle(Object data) {
                onSnapshotFiles((List<SnapshotFile>) data);
            }

            public void onSnapshotFiles(List<SnapshotFile> list) {
                SecureLog.debug(TAG, "getSnapshotFileList success");
                // The stop-refresh message is sent on success and on error, so the pull indicators
                // always end.
                messageHandler.obtainMessage(1).sendToTarget();
                if (list != null) {
                    // Exactly 15 results means more may follow; fewer turns off further pull-up
                    // loading. For example, 15, then 15, then 7 ends after the third page.
                    listView.setHasMoreData(list.size() == 15);
                    if (!list.isEmpty()) {
                        // A first page or a refresh replaces everything, so the sections, counters
                        // and section date start over before appending. An empty page changes
                        // nothing, so the old list stays on screen.
                        if (loadedIndex == 0) {
                            lastDate = "";
                            storageList.clear();
                            totalCount = 0;
                            listing.setFromIndex(0);
                        }
                        appendSnapshots(list);
                        totalCount += list.size();
                        adapter.setEditMode(editMode);
                        adapter.setSelectable(allSelected);
                        // Newly loaded files pick up the current select-all state, so after a
                        // select-all the new page also shows as selected.
                        setAllSelected(allSelected);
                        adapter.notifyDataSetChanged();
                        // Advances the offset only by the number of files actually received, so
                        // the next pull-up continues from there.
                        loadedIndex += list.size();
                    }
                    SecureLog.info(TAG, "size " + list.size());
                }
                dismissLoadingDialog();
            }

            @Override
            public void exception(ActionException e) {
                dismissLoadingDialog();
                SecureLog.error(TAG, "getSnapshotFileList error : " + e);
                messageHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    private void appendSnapshots(List<SnapshotFile> files) {
        List<CameraFileBean> cameraFiles = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            cameraFiles.add(CameraFileBean.toCameraBean(files.get(i)));
        }

        for (CameraFileBean cameraFile : cameraFiles) {
            // A new section starts only when the date changes. For example, if lastDate is "A" and
            // the page has dates A, A, B, the two A files extend the existing section and B opens
            // a new one.
            if (cameraFile != null && !cameraFile.getDate().equals(lastDate)) {
                List<CameraFileBean> cameraFileList = new ArrayList<>();
                StorageBean storageBean = new StorageBean(cameraFile.getDate(), cameraFileList);
                storageList.add(storageBean);
            }

            // A null entry is still appended to the last existing section, but it leaves lastDate
            // unchanged.
            int storageCount = storageList.size();
            if (storageCount > 0) {
                storageList.get(storageCount - 1).getFileList().add(cameraFile);
            }
            if (cameraFile != null) {
                lastDate = cameraFile.getDate();
            }
        }
    }

    /**
     * Shows delete dialog
     */
    private void showDeleteDialog() {

        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, false);
        builder.setMessage(R.string.delete_media_file_tip);
        builder.setTitle(R.string.notice);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteSelectedFiles();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DismissOnClickListener());

        Dialog dialog = builder.create();
        // The dialog is closed only by its buttons: the positive one deletes, and the negative one
        // just dismisses.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Deletes selected files.
     */
    public void deleteSelectedFiles() {
        for (int i = 0; i < storageList.size(); i++) {
            StorageBean storage = storageList.get(i);
            for (int f = 0; f < storage.getFileList().size(); f++) {
                final CameraFileBean fileBean = storage.getFileList().get(f);
                // Each selected file gets its own service request; each success separately posts
                // message 2 with that file's snapshot id and shows a toast.
                if (fileBean.isSelect()) {
                    snapshotService.deleteSnapshotFile(cloudUserId, CameraFileBean.toSnapFileBean(fileBean),
                            new Callback() {
                                @Override
                                public void handle(Object data) {
                                    onDeleteResult((SnapshotResult) data);
                                }

                                public void onDeleteResult(SnapshotResult result) {
                                    // A result that is null or not successful produces no message
                                    // and no toast.
                                    if (result != null && result.isSuccess()) {
                                        Message msg = messageHandler.obtainMessage(2);
                                        msg.obj = fileBean.getSnapshotId();
                                        msg.sendToTarget();
                                        ToastUtils.getInstance().show(R.string.delete_success);
                                    }
                                }

                                @Override
                                public void exception(ActionException e) {
                                    ToastUtils.getInstance().show(R.string.delete_failed);
                                    SecureLog.infoThrowable(TAG, "deleteSnapshotFile exception " + fileBean.getSnapshotId(), e);
                                }
                            });
                }
            }
        }
    }

    /**
     * Registers update receiver.
     */
    private void registerUpdateReceiver() {
        // The receiver is unregistered before being registered again, so an existing instance is
        // not registered twice.
        if (updateReceiver != null && context != null) {
            context.unregisterReceiver(updateReceiver);
        } else {
            updateReceiver = new UpdateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenvato.zjk.common.webviewbridge.activity.cloudStoragefragment");
        if (context != null) {
            context.registerReceiver(updateReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in registerUpdateReceiver, using the same context that was
        // stored in initArguments.
        if (updateReceiver != null && context != null) {
            context.unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Message 1 comes from the load callback on both success and error, and ends both the
        // pull-down and pull-up indicators.
        if (msg.what == 1) {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            adapter.notifyDataSetChanged();
        } else if (msg.what == 2) {
            listView.onPullUpRefreshComplete();
            selectedCount = 0;
            String snapshotId = (String) msg.obj;
            // Each message 2 removes at most one file, the first one whose snapshot id matches,
            // and lowers totalCount by one.
            for (Iterator<StorageBean> it = storageList.iterator(); it.hasNext(); ) {
                StorageBean storageBean = it.next();
                List<CameraFileBean> fileBeans = storageBean.getFileList();
                // The empty check runs before the file search, so a section emptied by this
                // message stays in the list until a later message 2 passes over it.
                if (fileBeans == null || fileBeans.isEmpty()) {
                    it.remove();
                } else {
                    Iterator<CameraFileBean> it2 = fileBeans.iterator();
                    while (it2.hasNext()) {
                        CameraFileBean fileBean = it2.next();
                        if (fileBean.getSnapshotId().equals(snapshotId)) {
                            it2.remove();
                            totalCount--;
                            break;
                        }
                    }
                }
            }
            // After a delete, the selection count restarts at 0 and setEditing(true) makes the
            // activity leave edit mode and enable its tabs again.
            deleteButton.setText(deleteButtonText + "(0)");
            adapter.notifyDataSetChanged();
            ((CameraMemoryBelarusActivity) getActivity()).setEditing(true);
        }
    }

    private synchronized void scheduleReload() {
        // The load runs 2000 ms later through the handler, so it starts on the handler's thread.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCloudStorage();
            }
        }, 2000);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Resetting the offset makes the delayed load replace the whole list instead of appending
        // to it.
        loadedIndex = 0;
        scheduleReload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Keeps the current offset, so the delayed load appends the next page.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCloudStorage();
            }
        }, 2000);
    }

    /**
     * Broadcast Receiver
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The expected extra is a serialized CameraFileBean under "cameraFileBean"; an Intent
            // without extras is logged and ignored.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                SecureLog.debug(TAG, "Update receiver bundle is null.");
                return;
            }
            CameraFileBean cameraFileBean = (CameraFileBean) bundle.getSerializable("cameraFileBean");
            if (cameraFileBean != null) {
                for (Iterator<StorageBean> it = storageList.iterator(); it.hasNext(); ) {
                    StorageBean storageBean = it.next();
                    List<CameraFileBean> fileList = storageBean.getFileList();
                    if (fileList == null) {
                        continue;
                    }
                    boolean flag = false;
                    Iterator<CameraFileBean> it2 = fileList.iterator();
                    while (it2.hasNext()) {
                        CameraFileBean file = it2.next();
                        if (file == null) {
                            continue;
                        }
                        // Files are matched by file name, not by snapshot id; the first match is
                        // removed and the search stops.
                        if (!file.getFileName().equals(cameraFileBean.getFileName())) {
                            continue;
                        }
                        flag = true;
                        it2.remove();
                        break;
                    }
                    if (flag) {
                        break;
                    }
                }
                // Only the list and the adapter change here; totalCount and selectedCount are left
                // as they were.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
