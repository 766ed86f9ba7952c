/*
 * Shows the smart-home scene list: a swipeable RecyclerView of scenes with Edit and Delete swipe
 * actions, a guide panel and a popup menu. Scenes come from the scene service through
 * loadSceneList; a background task turns each SceneMeta into a NewSceneInfo with start and action
 * events, sorts them by id, caches them in SmartDeviceManager and posts them through a WeakHandler
 * to onMessage, which refills customScenes on the handler's thread. The static cachedScenes list
 * mirrors the manager's cache. Create, edit and delete results returned to onActivityResult, and
 * the deleteScene callbacks, patch both customScenes and that cache through updateSceneList.
 * initViews creates customScenes, defaultScenes and the adapter, so every later handler depends on
 * it having run.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.SmartHomeSceneAdapter;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeRoomManageActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment类，规则组网管理界面.
 */

public class SmartHomeScenesFragment extends BaseFragment implements WeakHandler.MessageReceiver {
    private static final String logTag = SmartHomeScenesFragment.class.getName();

    /**
     * Tags the Message carrying a List of NewSceneInfo to onMessage; it is sent both for the
     * cached list in a(Bundle) and for each freshly loaded list from loadSceneList.
     */
    private static final int MSG_WHAT_LOAD = 100;

    /**
     * 规则组网创建结果
     */
    private static final int HASRESULT = 1605;

    // 默认场景
    private List<NewSceneInfo> defaultScenes;

    // 自定义场景
    private List<NewSceneInfo> customScenes;

    private boolean guideShown = false;

    /**
     * Built once in initPopupMenu from menuView; dismissPopupMenu checks it for null, so it is
     * safe to call before initPopupMenu has run.
     */
    private PopupWindow menuPopup;

    private View menuView;

    private ImageView leftButton;

    private ImageView rightButton;

    private TextView centerTitle;

    private TextView defaultTitle;

    private TextView customTitle;

    private SwipeMenuRecyclerView sceneRecyclerView;

    private SmartHomeSceneAdapter sceneAdapter;

    /**
     * Adapter position of the row whose Delete swipe item was tapped; it is stored before the
     * confirm dialog opens because the dialog's positive button runs later and passes it to
     * deleteScene.
     */
    private int selectedPosition;

    private LinearLayout guideLayout;

    private ProgressBar progressBar;

    private boolean resultHandled = false;

    /**
     * Delivers messages to onMessage, since this fragment implements WeakHandler.MessageReceiver;
     * the background loader posts here because onMessage changes views and the adapter.
     */
    private WeakHandler handler = new WeakHandler<>(this);

    /**
     * Static, so it is shared by every instance of this fragment. onCreateView fills it from
     * SmartDeviceManager's cache, loadSceneList replaces it after each load, each create, edit or
     * delete passes it to updateSceneList, and c_() and the left button hand it back to the
     * manager.
     */
    public static List<NewSceneInfo> cachedScenes;

    private TextView guideButton;

    /**
     * Created lazily on the first tap of the guide button and reused afterwards.
     */
    private SceneGuideDialog guideDialog = null;

    /**
     * 弹出菜单按钮监听
     */
    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed first, whichever item was tapped, including ids with no case
            // below.
            dismissPopupMenu();
            switch (v.getId()) {
                // 添加联动规则
                case R.id.add_new_scene: {
                    Intent intent;
                    intent = new Intent(getActivity(), SmartSceneActivity.class);
                    // onActivityResult never looks at the request code; it branches only on which
                    // extras the returned Intent carries, so this launch and the edit launch from
                    // the swipe menu share the same result handling.
                    startActivityForResult(intent, HASRESULT);

                    break;
                }
                // 房间管理
                case R.id.tv_room_manage: {
                    Intent intent_room;
                    intent_room = new Intent(getActivity(), SmartHomeRoomManageActivity.class);
                    intent_room.putExtra("isAssignRoom", true);
                    // The room screen is started with the boolean extra "isAssignRoom" set; its
                    // result also reaches onActivityResult and is handled by extras alone.
                    startActivityForResult(intent_room, 999);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * 左滑菜单Creator
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // One item width in pixels is used for every swipe item. The sp_18 dimension is read
            // in pixels and converted back to sp with CommonUtils.pxToSp before it is given to
            // setTextSize.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            int textFontSize = CommonUtils.pxToSp(getActivity(), getResources().getDimensionPixelSize(R.dimen.sp_18));

            // Rows of view type 0 get Edit then Delete; all other view types get Edit only. The
            // order of addMenuItem calls fixes the swipe positions that swipeMenuItemClickListener
            // switches on: 0 for Edit, 1 for Delete.
            if (viewType == 0) {
                SwipeMenuItem ceneEditItem = new SwipeMenuItem(getActivity()).setBackground(R.drawable.bg_swipe_gray)
                        .setText(R.string.control_editor)
                        .setTextSize(textFontSize)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(ceneEditItem);

                SwipeMenuItem sceneDeleteItem = new SwipeMenuItem(getActivity()).setBackground(R.drawable.bg_swipe)
                        .setText(R.string.delete_button_text)
                        .setTextSize(textFontSize)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(sceneDeleteItem);

            } else {
                // 删除按钮不可见
                SwipeMenuItem ceneEditItem = new SwipeMenuItem(getActivity()).setBackground(R.drawable.bg_swipe_gray)
                        .setText(R.string.control_editor)
                        .setTextSize(textFontSize)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(ceneEditItem);
            }
        }
    };

    /**
     * 左滑菜单点击监听
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        // Closes the open swipe menu, then acts on the item tapped. The adapter position is used
        // directly as an index into customScenes, and the swipe position selects the action in the
        // order swipeMenuCreator added the items.
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            closeable.closeMenu();
            closeable.getDirection();

            int menuPosition = closeable.getAdapterPosition();
            int swipeMenuPosition = closeable.getPosition();

            switch (swipeMenuPosition) {
                case 0: {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SmartSceneActivity.class);
                    Bundle data = new Bundle();
                    // The scene on the tapped row is wrapped in a Bundle under "param" and sent to
                    // SmartSceneActivity with the same request code as creation; any edit comes
                    // back through onActivityResult and handleEditResult.
                    data.putParcelable("newSceneInfo", customScenes.get(menuPosition));
                    intent.putExtra("param", data);
                    startActivityForResult(intent, HASRESULT);

                    break;

                }

                case 1:
                    // Only the position is stored here; deletion waits until the user confirms in
                    // showDeleteConfirmDialog.
                    selectedPosition = menuPosition;
                    showDeleteConfirmDialog();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Hands cachedScenes back to SmartDeviceManager before deferring to the superclass, so the
     * manager keeps the list including any local create, edit or delete changes made on this
     * screen.
     */
    @Override
    public boolean c_() {
        SecureLog.error(logTag, "onBackPressedSupport");
        SmartDeviceManager.getInstance().cacheSceneList(cachedScenes);
        return super.c_();
    }

    /**
     * When a cached list exists it is shown at once: addDefaultScenesFirst prefixes it with the
     * two default scenes and it is posted to onMessage. loadSceneList then always queries the
     * service, and its later result replaces what is shown.
     */
    @Override
    public void a(@Nullable Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // addDefaultScenesFirst changes cachedScenes in place. For example, cached [Party, GoHome]
        // becomes [GoHome, AwayPlaceholder, Party], with the server's GoHome object taking index 0
        // of defaultScenes.
        if (cachedScenes != null) {
            addDefaultScenesFirst(cachedScenes);
            Message msg = handler.obtainMessage();
            msg.what = MSG_WHAT_LOAD;
            msg.obj = cachedScenes;
            handler.sendMessage(msg);
        }
        loadSceneList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_home_scenes, container, false);
        // cachedScenes is read before initViews so that later callbacks find the manager's list;
        // queryDeviceList is also asked of the manager here, while the adapter gets the cached
        // device list inside initViews.
        cachedScenes = SmartDeviceManager.getInstance().getCachedSceneList();
        SmartDeviceManager.getInstance().queryDeviceList();
        // initViews must come first: it creates the lists, the adapter and the views that
        // initPopupMenu, the handlers and the result code use.
        initViews(view);
        initPopupMenu();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SecureLog.debug("onActivityResult", "" + resultCode);
        // Only a non-null Intent with RESULT_OK is acted on; any other result code is just logged.
        if (data != null) {
            // handleCreateResult always runs first. After it, delete, edit and refresh are tried
            // in that order and at most one applies, so the "refresh" extra triggers a full reload
            // only when neither a delete nor an edit result matched.
            if (Activity.RESULT_OK != resultCode) {
                SecureLog.debug(logTag, "resultCode = " + resultCode);
            } else {
                // 添加或升级场景后回传界面数据更新
                handleCreateResult(data);
                // 删除场景结果事件处理
                if (handleDeleteResult(data)) {
                    SecureLog.debug(logTag, "has delete result");
                } else if (handleEditResult(data)) {
                    SecureLog.debug(logTag, "has edit result");
                } else if (data.hasExtra("refresh")) {
                    SecureLog.debug("refresh", "refresh");
                    // Reloads the whole list from the service instead of patching rows one by one.
                    loadSceneList();
                }
            }
        }
    }

    /**
     * 初始化界面
     * view
     */
    public void initViews(View view) {
        View topView = view.findViewById(R.id.fragment_smart_home_scenes_top);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        // The top bar's top padding is replaced with the status bar height so its contents start
        // below the status bar; the other three paddings are kept.
        topView.setPadding(topView.getPaddingLeft(), statusBarHeight, topView.getPaddingRight(), topView.getPaddingBottom());

        leftButton = (ImageView) topView.findViewById(R.id.topdefault_leftbutton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setClickable(true);
        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cache is handed back to the manager before the host activity finishes, as in
                // c_().
                SmartDeviceManager.getInstance().cacheSceneList(cachedScenes);
                getActivity().finish();
            }
        });
        centerTitle = (TextView) topView.findViewById(R.id.topdefault_centertitle);
        centerTitle.setText(R.string.create_smart_scene);

        rightButton = (ImageView) topView.findViewById(R.id.topdefault_rightbutton);
        rightButton.setImageResource(R.drawable.top_icon_rightbutton_add);
        rightButton.setVisibility(View.VISIBLE);
        // This listener starts scene creation; the guide dialog's OK button reaches the same code
        // by calling performClick on this button.
        rightButton.setOnClickListener(new RightButtonClickListener());

        // 规则默认图示
        guideLayout = (LinearLayout) view.findViewById(R.id.smart_scene_guide);
        // 默认场景标题
        defaultTitle = (TextView) view.findViewById(R.id.smart_scene_default_title);
        defaultTitle.setVisibility(View.GONE);
        // 自定义场景标题
        customTitle = (TextView) view.findViewById(R.id.smart_scene_custom_title);

        guideButton = (TextView) view.findViewById(R.id.smart_scene_guide_button);
        guideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once, and its OK button is wired to the add button. Later
                // taps only re-show it, and only when it is not already showing.
                if (guideDialog == null) {
                    guideDialog = new SceneGuideDialog(getActivity());
                    guideDialog.setOnOKButtonListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 模拟点击
                            rightButton.performClick();
                        }
                    });
                    guideDialog.show();
                } else {
                    if (!guideDialog.isShowing()) {
                        guideDialog.show();
                    }
                }
            }
        });

        // 加载进度条
        progressBar = (ProgressBar) topView.findViewById(R.id.top_progressBar);

        // 可侧滑的RecyclerView
        sceneRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.smart_custom_scene);

        /** 定义两种默认场景数据 */
        customScenes = new ArrayList<>();
        // Both lists are new instances each time initViews runs. initDefaultScenes then puts the
        // home placeholder at index 0 and the away placeholder at index 1, which
        // addDefaultScenesFirst relies on.
        defaultScenes = new ArrayList<>();
        initDefaultScenes();

        // This device snapshot is given to the adapter once; nothing in this class hands it a
        // newer list later.
        List<SmartHomeDevice> devices = SmartDeviceManager.getInstance().getCachedDeviceList();

        /** 自定义场景ListView */
        sceneRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 布局管理器
        sceneRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置Item上下间距
        sceneRecyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(getActivity(), R.color.transparent),
                CommonUtils.dpToPx(getActivity(), 14),
                Color.WHITE));

        // 点击监听
        sceneRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);

        // The adapter is built over customScenes. After this point the code changes that list only
        // in place (clear, addAll, add, remove) and then calls notifyDataSetChanged.
        sceneAdapter = new SmartHomeSceneAdapter(getActivity(), customScenes);
        sceneAdapter.setDevices(devices);

        View headerView = new View(getActivity());
        // A width of -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the header is a full-width
        // blank strip 3dp high; the footer below is the same.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, CommonUtils.dpToPx(getActivity(), 3));
        headerView.setLayoutParams(layoutParams);
        sceneRecyclerView.addHeaderView(headerView);

        View footerView = new View(getActivity());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, CommonUtils.dpToPx(getActivity(), 3));
        footerView.setLayoutParams(layoutParams1);
        sceneRecyclerView.addFooterView(footerView);

        sceneRecyclerView.setAdapter(sceneAdapter);
    }

    /**
     * Inflating with a null parent is intended here because the view becomes a PopupWindow's
     * content; the annotation silences the lint warning for that.
     */
    @SuppressLint("InflateParams")
    private void initPopupMenu() {
        menuView = LayoutInflater.from(getActivity()).inflate(R.layout.smart_home_menu, null);
        menuView.findViewById(R.id.add_new_scene).setOnClickListener(menuClickListener);
        menuView.findViewById(R.id.tv_room_manage).setOnClickListener(menuClickListener);
        // add_device shares menuClickListener, which has no case for that id, so tapping it only
        // closes the popup.
        menuView.findViewById(R.id.add_device).setOnClickListener(menuClickListener);
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable let a touch outside close the popup; a fully transparent
        // background drawable is set alongside them.
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.update();
        menuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * dismiss popup menu
     */
    private void dismissPopupMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * 删除确认对话框
     * void
     */
    private void showDeleteConfirmDialog() {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(getActivity(), false);
        builder.setMessage(com.fenvato.smarthome.R.string.con_del_secence);
        builder.setTitle(com.fenvato.smarthome.R.string.notice);
        builder.setNegativeButton(com.fenvato.smarthome.R.string.cloud_no, new DismissOnClickListener());
        // The positive button closes the dialog and deletes the scene at selectedPosition; the
        // negative button only dismisses.
        builder.setPositiveButton(com.fenvato.smarthome.R.string.cloud_sure, (dialog, which) -> {
            dialog.dismiss();
            deleteScene(selectedPosition);
        });
        AppBasicDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 删除场景回传界面结果处理
     * data
     * Return
     */
    private boolean handleDeleteResult(Intent data) {
        // Applies a deletion reported by SmartSceneActivity in Bundle "deleteResult" under
        // "sceneList". The cache is updated first, then the row is matched by scene name. Returns
        // true only when a row matched, which stops onActivityResult from trying the edit and
        // refresh branches.
        if (data.hasExtra("deleteResult")) {
            Bundle deleteResult = data.getBundleExtra("deleteResult");
            if (deleteResult != null) {
                NewSceneInfo deleteSceneInfo = deleteResult.getParcelable("sceneList");
                if (deleteSceneInfo != null) {
                    SmartDeviceManager.getInstance().updateSceneList(cachedScenes, deleteSceneInfo, 1);
                    String sceneName = deleteSceneInfo.getSceneName();
                    // A deleted default scene keeps its row: the returned object replaces the old
                    // one at the same index with its id cleared, so it appears as an unconfigured
                    // default again. A custom scene's row is removed.
                    if (deleteSceneInfo.isDefaultOrNot()) {
                        // 默认场景删除之后转换成空的默认场景
                        for (int i = 0; i < customScenes.size(); i++) {
                            NewSceneInfo newSceneInfo = customScenes.get(i);
                            if (newSceneInfo.getSceneName().equals(sceneName)) {
                                customScenes.remove(i);
                                // With a null id, indexOfScene can never match this row, so it
                                // cannot be found by a later id-based delete.
                                deleteSceneInfo.setSceneId(null);
                                customScenes.add(i, deleteSceneInfo);
                                sceneAdapter.notifyDataSetChanged();
                                return true;
                            }
                        }
                    } else {
                        // Removing from customScenes inside this for-each is allowed only because
                        // the method returns at once; continuing the loop after remove would throw
                        // ConcurrentModificationException.
                        for (NewSceneInfo newSceneInfo : customScenes) {
                            if (newSceneInfo.getSceneName().equals(sceneName)) {
                                customScenes.remove(newSceneInfo);
                                sceneAdapter.notifyDataSetChanged();
                                // When the last row goes, the list and title are hidden and the
                                // guide layout is shown. For example, [Party] minus Party leaves
                                // an empty list, so the guide appears.
                                if (customScenes.isEmpty()) {
                                    sceneRecyclerView.setVisibility(View.GONE);
                                    customTitle.setVisibility(View.GONE);
                                    guideLayout.setVisibility(View.VISIBLE);
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when nothing matched, so the count titles are refreshed only on this path.
        updateSceneCounts();
        return false;
    }

    /**
     * 编辑场景回传界面结果处理
     */
    private boolean handleEditResult(Intent data) {
        // Applies an edit reported in Bundle "editResult": the returned scene is matched against
        // rows by its current name, put in that row's place, and only then given "newName".
        // updateSceneList therefore receives the object while it still carries the old name.
        if (data.hasExtra("editResult")) {
            Bundle editResult = data.getBundleExtra("editResult");
            if (editResult != null) {
                NewSceneInfo editSceneInfo = editResult.getParcelable("sceneList");
                if (editSceneInfo != null) {
                    SmartDeviceManager.getInstance().updateSceneList(cachedScenes, editSceneInfo, 2);
                    String newName = editResult.getString("newName");
                    String sceneName = editSceneInfo.getSceneName();
                    for (int i = 0; i < customScenes.size(); i++) {
                        NewSceneInfo sceneInfo = customScenes.get(i);
                        if (sceneInfo.getSceneName().equals(sceneName)) {
                            // The returned object is inserted at the same index, so the row keeps
                            // its place. For example, rows [Home, Away, Party] with Party edited
                            // and newName "Dinner" become [Home, Away, Dinner].
                            customScenes.remove(sceneInfo);
                            customScenes.add(i, editSceneInfo);
                            editSceneInfo.setSceneName(newName);
                            sceneAdapter.notifyDataSetChanged();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void handleCreateResult(Intent data) {
        // Applies a creation reported in Bundle "result". It runs for every RESULT_OK return, and
        // when the extra is absent only the count titles are refreshed.
        if (data.hasExtra("result")) {
            Bundle result = data.getBundleExtra("result");
            if (result != null) {
                // For the first scene, the list is revealed and the guide hidden before the new
                // row is added.
                if (customScenes.isEmpty()) {
                    sceneRecyclerView.setVisibility(View.VISIBLE);
                    customTitle.setVisibility(View.GONE);
                    guideLayout.setVisibility(View.GONE);
                }
                NewSceneInfo sceneInfo = result.getParcelable("sceneList");
                // 列表缓存更新
                SmartDeviceManager.getInstance().updateSceneList(cachedScenes, sceneInfo, 0);
                // A default scene replaces the row with the same name, normally the placeholder
                // from initDefaultScenes, and returns early; a custom scene is appended unless
                // customScenes already contains an equal object.
                if (sceneInfo.isDefaultOrNot()) {
                    String sceneName = sceneInfo.getSceneName();
                    for (int i = 0; i < customScenes.size(); i++) {
                        NewSceneInfo customScene = customScenes.get(i);
                        if (customScene.getSceneName().equals(sceneName)) {
                            customScenes.remove(i);
                            customScenes.add(i, sceneInfo);
                            sceneAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } else {
                    if (!customScenes.contains(sceneInfo)) {
                        customScenes.add(sceneInfo);
                        sceneAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        updateSceneCounts();
    }

    /**
     * 场景改变时，通过广播通知刷新场景列表
     * scene_info
     * type
     */
    private void sendSceneChangeBroadcast(NewSceneInfo scene_info, String type) {
        // Sends an implicit broadcast with action "android.intent.action.SCENE_CHANGE" and extras
        // scene_process_type and scene_info. In this class it is sent only with "delete", and only
        // for scenes whose first condition is MANUL.
        Intent intent = new Intent("android.intent.action.SCENE_CHANGE");
        intent.putExtra("scene_process_type", type);
        intent.putExtra("scene_info", scene_info);
        getActivity().sendBroadcast(intent);
    }

    /**
     * 删除规则用户场景
     */
    public void deleteScene(final int position) {
        SecureLog.debug(logTag, "start delete scene");
        // The loading dialog stays up until either callback calls dismissLoadingDialog.
        showLoadingDialog(getString(R.string.smart_scene_deleting), false);
        SceneMeta sceneMeta = new SceneMeta();
        // The id is read from the row at position now; the success path finds the row again by
        // this id, because the list may change while the request is in flight.
        final String sceneId = customScenes.get(position).getSceneId();
        sceneMeta.setSceneId(sceneId);

        // position is captured when the call is made and is used again inside the exception callback
        // once the reply comes back. The success callback looks the scene up again by its id.
        ServiceLocator.sceneService.deleteScene(BaseApplication.tag, sceneMeta, new Callback() {
            @Override
            public void handle(Object obj) {
                onDeleteResult((DeleteSceneResult) obj);
            }

            public void onDeleteResult(DeleteSceneResult result) {
                dismissLoadingDialog();
                boolean isSuccess = result.isSuccess();
                SecureLog.debug(logTag, "delete scene : " + isSuccess);
                if (!isSuccess) {
                    ToastUtils.getInstance().show(R.string.smart_scene_delete_failed);
                } else {
                    ToastUtils.getInstance().show(R.string.smart_scene_delete_success);
                    // A row no longer present gives -1, in which case only the success toast is
                    // shown.
                    int index = indexOfScene(sceneId);
                    if (index >= 0) {
                        // Removes the stored icon preference under "scene_image_" plus the scene
                        // name, the same key loadSceneList reads when it picks a scene's icon.
                        PreferenceUtils.remove2("scene_image_" + customScenes.get(index).getSceneName());

                        // The removed element is returned by remove(index) and passed straight to
                        // the cache update, so the list and the cache drop the same object. The third
                        // argument 1 is used at every deletion site. 0 is used on creation and 2 on
                        // edit.
                        NewSceneInfo currentSceneInfo = customScenes.get(index);
                        List<SceneCondition> currentSceneConditions = currentSceneInfo.getSceneConditions();
                        // Only the first condition is checked, the single start condition that
                        // loadSceneList builds for each scene.
                        if (currentSceneConditions.get(0).getType() == SceneCondition.SceneConditionType.MANUL) {
                            // 发送场景改变广播
                            sendSceneChangeBroadcast(customScenes.get(index), "delete");
                        }
                        // 列表缓存更新
                        SmartDeviceManager.getInstance().updateSceneList(cachedScenes, customScenes.remove(index), 1);
                        sceneAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void exception(ActionException e) {
                dismissLoadingDialog();
                String errorCode = e.getErrorCode();
                String errorMessage = e.getErrorMessage();
                SecureLog.error(logTag, "errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                // For this one error code the deletion is reported as a success and the row is
                // removed locally, using the position captured at call time rather than the id.
                if ("80010004".equals(errorCode)) {
                    ToastUtils.getInstance().show(R.string.smart_scene_delete_success);
                    // The only guard here is the size check, so the row removed is whatever sits
                    // at that index when the error arrives.
                    if (position < customScenes.size()) {
                        PreferenceUtils.remove2("scene_image_" + customScenes.get(position).getSceneName());
                        NewSceneInfo currentSceneInfo = customScenes.get(position);
                        List<SceneCondition> currentSceneConditions = currentSceneInfo.getSceneConditions();
                        if (currentSceneConditions.get(0).getType() == SceneCondition.SceneConditionType.MANUL) {
                            // 发送场景改变广播
                            sendSceneChangeBroadcast(customScenes.get(position), "delete");
                        }
                        // 列表缓存更新
                        SmartDeviceManager.getInstance().updateSceneList(cachedScenes, customScenes.remove(position), 1);
                        sceneAdapter.notifyDataSetChanged();
                    } else {
                        SecureLog.error(logTag, "scene has been delete");
                    }
                } else {
                    // All other errors go to ActionErrorHandler with the delete-failed message.
                    ActionErrorHandler.handleErrorWithResId(e, R.string.smart_scene_delete_failed, logTag);
                }
            }
        });
    }

    /**
     * Returns the index of the first row whose id equals sceneId, or -1. For example, ids ["3",
     * "7"] and "7" give 1. A null sceneId never matches, so it also gives -1.
     */
    private int indexOfScene(String sceneId) {
        for (int i = 0; i < customScenes.size(); i++) {
            if (sceneId != null && sceneId.equals(customScenes.get(i).getSceneId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 初始化默认的场景对象
     */
    private void initDefaultScenes() {
        // 回家模式
        NewSceneInfo defaultSceneInfo = new NewSceneInfo();
        // Builds the home placeholder first and the away placeholder second, giving the index
        // order addDefaultScenesFirst depends on. Each is flagged default and empty, has a single
        // MANUL start event, no actions and the MESSAGE notification type. Its name comes from the
        // string resource that addDefaultScenesFirst and handleCreateResult match on.
        defaultSceneInfo.setSceneName(BaseApplication.getInstance().getString(R.string.default_home_scene));
        defaultSceneInfo.setDefaultOrNot(true);
        defaultSceneInfo.setEmptyDefaultFlag(true);
        defaultSceneInfo.setSceneIcon(R.drawable.scene_home_selector);
        // 场景条件
        SceneCondition condition = new SceneCondition();
        condition.setType(SceneCondition.SceneConditionType.MANUL);
        List<SmartSceneEvent> startEvents = new ArrayList<>();
        SmartSceneEvent event = new SmartSceneEvent();
        event.setSceneCondition(condition);
        startEvents.add(event);
        defaultSceneInfo.setStartConditionList(startEvents);
        // 执行条件
        defaultSceneInfo.setExecuteActionList(new ArrayList<>());
        // 执行条件中通知类型
        List<MessageType> messageTypes = new ArrayList<>();
        messageTypes.add(MessageType.MESSAGE);
        defaultSceneInfo.setMessageTypeList(messageTypes);
        defaultScenes.add(defaultSceneInfo);

        // 离家模式
        NewSceneInfo leaveSceneInfo = new NewSceneInfo();
        // The away scene gets its own condition, event and list objects, so a change made to one
        // placeholder does not affect the other.
        leaveSceneInfo.setSceneName(BaseApplication.getInstance().getString(R.string.default_away_scene));
        leaveSceneInfo.setDefaultOrNot(true);
        leaveSceneInfo.setEmptyDefaultFlag(true);
        leaveSceneInfo.setSceneIcon(R.drawable.scene_awayhome_selector);
        // 场景条件
        SceneCondition condition1 = new SceneCondition();
        condition1.setType(SceneCondition.SceneConditionType.MANUL);
        List<SmartSceneEvent> startEvents1 = new ArrayList<>();
        SmartSceneEvent event1 = new SmartSceneEvent();
        event1.setSceneCondition(condition1);
        startEvents1.add(event1);
        leaveSceneInfo.setStartConditionList(startEvents1);
        // 执行条件
        leaveSceneInfo.setExecuteActionList(new ArrayList<>());
        // 执行条件中通知类型
        List<MessageType> messageTypes1 = new ArrayList<>();
        messageTypes1.add(MessageType.MESSAGE);
        leaveSceneInfo.setMessageTypeList(messageTypes1);
        defaultScenes.add(leaveSceneInfo);
    }

    /**
     * 加载规则组网信息
     */
    private void loadSceneList() {
        // The result arrives through handle, which casts it to a List of SceneMeta and forwards it
        // to onSceneList; failures go to exception.
        ServiceLocator.sceneService.getSceneList(BaseApplication.tag, new Callback() {
            public void onSceneList(final List<SceneMeta> sceneMetas) {

                // The conversion runs on the executor's thread; its result reaches the UI only
                // through the handler message at the end.
                ExecutorUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        final List<String> noImageScenes = new ArrayList<>();
                        List<SmartHomeDevice> cacheDeviceList = SmartDeviceManager.getInstance().getCachedDeviceList();
                        List<NewSceneInfo> sceneInfos = new ArrayList<>();
                        // A null or empty service list leaves sceneInfos empty, and that empty
                        // list is still cached and posted, so the screen ends up with no rows.
                        if (sceneMetas != null && sceneMetas.size() > 0) {
                            for (SceneMeta sceneMeta : sceneMetas) {
                                String sceneId = sceneMeta.getSceneId();
                                String sceneName = sceneMeta.getName();
                                boolean sceneState = sceneMeta.isEnable();

                                SecureLog.debug(logTag, "sceneId = " + sceneId + ", name = " + sceneName + ", enable = " + sceneState);
                                SceneCondition sceneCondition = sceneMeta.getSceneCondition();
                                SceneCondition.SceneConditionType conditionType = sceneCondition.getType();
                                List<SceneAction> sceneActionList = sceneMeta.getSceneActionList();
                                List<MessageType> messageType = sceneMeta.getMessageType();
                                List<SmartSceneEvent> start_sceneEvent_list = new ArrayList<SmartSceneEvent>();

                                SmartSceneEvent start_sceneEvent = new SmartSceneEvent();
                                start_sceneEvent.setSceneCondition(sceneCondition);
                                // For a TRIGGER condition, the start event takes the device SN
                                // from the alarm condition. Its icon comes from the product meta
                                // of the first cached device with that SN, using the online or
                                // offline path by the device's state.
                                if (conditionType == SceneCondition.SceneConditionType.TRIGGER) {
                                    // 设备类条件
                                    start_sceneEvent.setDeviceSN(sceneCondition.getConditionAlaram().getDeviceSn());
                                    start_sceneEvent.setSelected(true);
                                    if (cacheDeviceList != null && cacheDeviceList.size() != 0) {
                                        for (SmartHomeDevice smartHomeDevice : cacheDeviceList) {
                                            if (smartHomeDevice.getSn().equals(start_sceneEvent.getDeviceSN())) {
                                                ProductMeta productMeta =
                                                        SmartDeviceManager.getInstance().getProductMeta(smartHomeDevice.getManufacturer(),
                                                                smartHomeDevice.getProductName());
                                                if (productMeta != null) {
                                                    if (smartHomeDevice.isOnline()) {
                                                        start_sceneEvent.setIconPath(productMeta.getOnlineIconPath());
                                                    } else {
                                                        start_sceneEvent.setIconPath(productMeta.getOfflineIconPath());

                                                    }
                                                    // The loop stops only once product meta is found; a
                                                    // matching device without product meta lets the
                                                    // search continue to later devices.
                                                    break;
                                                }
                                            }

                                        }
                                    }

                                } else if (conditionType == SceneCondition.SceneConditionType.CRON) {
                                    // 时间类条件
                                    start_sceneEvent.setDescription(sceneCondition.getConditionCron().getTime());
                                }

                                start_sceneEvent_list.add(start_sceneEvent);

                                List<SmartSceneEvent> action_sceneEvent_list = new ArrayList<SmartSceneEvent>();
                                // Each action becomes an event, but it is added only when a cached
                                // device with its SN has product meta. For example, actions for SN
                                // A (cached, with meta) and SN B (not cached) yield only A's
                                // event.
                                for (SceneAction sceneAction : sceneActionList) {
                                    SmartSceneEvent action_sceneEvent = new SmartSceneEvent();
                                    action_sceneEvent.setSceneAction(sceneAction);
                                    action_sceneEvent.setDeviceSN(sceneAction.getDeviceSn());
                                    action_sceneEvent.setSelected(true);
                                    // With no cached devices this break ends the whole action
                                    // loop, so the scene gets an empty action list.
                                    if (cacheDeviceList == null || cacheDeviceList.size() == 0) {
                                        break;
                                    }
                                    for (SmartHomeDevice smartHomeDevice : cacheDeviceList) {
                                        if (smartHomeDevice.getSn().equals(sceneAction.getDeviceSn())) {
                                            ProductMeta productMeta =
                                                    SmartDeviceManager.getInstance().getProductMeta(smartHomeDevice.getManufacturer(),
                                                            smartHomeDevice.getProductName());
                                            if (productMeta != null) {
                                                if (smartHomeDevice.isOnline()) {
                                                    action_sceneEvent.setIconPath(productMeta.getOnlineIconPath());
                                                } else {
                                                    action_sceneEvent.setIconPath(productMeta.getOfflineIconPath());

                                                }
                                                action_sceneEvent_list.add(action_sceneEvent);
                                            }
                                            // The device search ends at the first SN match,
                                            // whether or not product meta was found.
                                            break;
                                        }

                                    }
                                }

                                // The NewSceneInfo is built from the server id, name, enable state
                                // and message types plus the events assembled above.
                                NewSceneInfo sceneInfo =
                                        new NewSceneInfo(sceneId, sceneName, start_sceneEvent_list, action_sceneEvent_list, sceneState,
                                                messageType);
                                sceneInfo.setSceneType(sceneMeta.getSceneType());

                                // 回家、离家默认场景
                                if ("DEFAULT_GO_HOME".equals(sceneMeta.getSceneType())) {
                                    sceneInfo.setSceneName(BaseApplication.getInstance().getString(R.string.default_home_scene));
                                    sceneInfo.setDefaultOrNot(true);
                                    sceneInfo.setSceneIcon(R.drawable.scene_home_selector);
                                } else if ("DEFAULT_LEAVE_HOME".equals(sceneMeta.getSceneType())) {
                                    sceneInfo.setSceneName(BaseApplication.getInstance().getString(R.string.default_away_scene));
                                    sceneInfo.setDefaultOrNot(true);
                                    sceneInfo.setSceneIcon(R.drawable.scene_awayhome_selector);
                                }

                                // The icon preference key uses the server name held in sceneName,
                                // not the overridden default name. A stored 0 means no icon was
                                // saved, so the party icon is used and the name is collected in
                                // noImageScenes.
                                int sceneIcon = PreferenceUtils.getInt2("scene_image_" + sceneName);
                                if (sceneIcon == 0) {
                                    noImageScenes.add(sceneName);
                                    sceneIcon = R.mipmap.scene_icon_party;
                                }
                                // Default scenes keep the selector icon set above; only other
                                // scenes take the stored or fallback icon.
                                if (!"DEFAULT_GO_HOME".equals(sceneMeta.getSceneType())
                                        && !"DEFAULT_LEAVE_HOME".equals(sceneMeta.getSceneType())) {
                                    sceneInfo.setSceneIcon(sceneIcon);
                                }

                                sceneInfos.add(sceneInfo);
                            }
                        }
                        // The sorted list is cached and shown only while the host activity is
                        // alive; otherwise the result is dropped and only logged.
                        if (isActivityAlive()) {
                            // 按照sceneId，升序排列
                            Collections.sort(sceneInfos, new Comparator<NewSceneInfo>() {
                                @Override
                                public int compare(NewSceneInfo o1, NewSceneInfo o2) {
                                    return compareSceneIds(o1, o2);
                                }

                                public int compareSceneIds(NewSceneInfo o1, NewSceneInfo o2) {
                                    return o1.getSceneId().compareTo(o2.getSceneId());
                                }
                            });
                            // 缓存更新后的规则列表数据
                            SmartDeviceManager.getInstance().cacheSceneList(sceneInfos);
                            // The list is cached first and then read back from the manager, so the
                            // static field holds what the manager returns rather than the local
                            // list.
                            cachedScenes = SmartDeviceManager.getInstance().getCachedSceneList();
                            if (!noImageScenes.isEmpty()) {
                            }

                            // This list is posted as it is; it does not go through
                            // addDefaultScenesFirst, unlike the cached list in a(Bundle).
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_WHAT_LOAD;
                            msg.obj = sceneInfos;
                            handler.sendMessage(msg);
                        } else {
                            SecureLog.error(logTag, "activity not exist");
                        }
                    }
                });
                // This runs as soon as the task has been queued, not when the conversion finishes.
                dismissLoadingDialog();

            }

            @Override
            public void exception(ActionException e) {
                dismissLoadingDialog();
                // Errors are reported only while the host activity is alive; the loading dialog is
                // dismissed either way.
                if (isActivityAlive()) {
                    ActionErrorHandler.handleError(e, "查询场景失败", logTag);
                }
            }

            @Override
            public void handle(Object obj) {
                // Unchecked cast: the callback object is taken to be a List of SceneMeta.
                onSceneList((List<SceneMeta>) obj);
            }
        });

    }

    /**
     * Puts the two default scenes at the front of scenes, in place. Any scene named like the
     * localized home or away string is flagged default, given its selector icon, moved into
     * defaultScenes at index 0 or 1, and removed from scenes; a missing default keeps its
     * placeholder. A null list is ignored.
     */
    private void addDefaultScenesFirst(List<NewSceneInfo> scenes) {
        if (scenes == null) {
            return;
        }

        NewSceneInfo goHomeScene = null;
        NewSceneInfo leaveHomeScene = null;

        boolean goHomeFound = false;
        boolean leaveHomeFound = false;
        for (NewSceneInfo scene : scenes) {

            // Matching is by localized name only, so a custom scene that happens to carry one of
            // those names is treated as a default too.
            String sceneName = scene.getSceneName();
            // goHomeScene
            if (sceneName.equals(BaseApplication.getInstance().getString(R.string.default_home_scene))) {
                goHomeFound = true;
                goHomeScene = scene;
                goHomeScene.setDefaultOrNot(true);
                goHomeScene.setSceneIcon(R.drawable.scene_home_selector);
            } else if (sceneName.equals(BaseApplication.getInstance().getString(R.string.default_away_scene))) {
                // leaveHomeScene
                leaveHomeFound = true;
                leaveHomeScene = scene;
                leaveHomeScene.setDefaultOrNot(true);
                leaveHomeScene.setSceneIcon(R.drawable.scene_awayhome_selector);
            }
            // The scan ends once both defaults are found; when only one or none is present it runs
            // to the end of the list.
            if (goHomeFound && leaveHomeFound) {
                break;
            }
        }

        // remove(0) and remove(1) need defaultScenes to hold both placeholders, as
        // initDefaultScenes leaves it.
        if (goHomeFound) {
            defaultScenes.remove(0);
            defaultScenes.add(0, goHomeScene);
            scenes.remove(goHomeScene);
        }
        if (leaveHomeFound) {
            defaultScenes.remove(1);
            defaultScenes.add(1, leaveHomeScene);
            scenes.remove(leaveHomeScene);
        }

        // Both defaults are always prefixed. For example, [Party, GoHome] gives [GoHome,
        // AwayPlaceholder, Party].
        scenes.addAll(0, defaultScenes);

    }

    private void updateSceneCounts() {
        // The lists are null until initViews runs, so calls made before then do nothing.
        if (defaultScenes == null || customScenes == null) {
            return;
        }
        defaultTitle.setText(BaseApplication.getInstance().getString(R.string.default_scene) + "(" + defaultScenes.size() + ")");
        customTitle.setText(BaseApplication.getInstance().getString(R.string.custom_scene) + "(" + customScenes.size() + ")");
    }

    /**
     * Runs on the handler's thread. It refills customScenes in place (clear then addAll) so the
     * adapter sees the new rows, then refreshes the count titles; a null list is ignored.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_LOAD:
                List<NewSceneInfo> sceneInfos = (List<NewSceneInfo>) msg.obj;
                if (sceneInfos != null) {
                    if (sceneInfos.size() == 0) {
                        customTitle.setVisibility(View.GONE);
                    } else {
                        customTitle.setVisibility(View.GONE);
                    }
                    // The posted list's elements are copied in, so a later change to the posted
                    // list does not alter the displayed rows.
                    customScenes.clear();
                    customScenes.addAll(sceneInfos);
                    sceneAdapter.notifyDataSetChanged();
                    updateSceneCounts();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SecureLog.debug(logTag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued messages with a null token so a load still in flight cannot reach
        // onMessage after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 进入添加规则界面的按钮监听
     */
    private class RightButtonClickListener implements OnClickListener {
        /**
         * Acts only for the top right button's id. "sceneNum" is the row count minus 2; for
         * example, 5 rows give 3. The result returns through onActivityResult.
         */
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.topdefault_rightbutton:
                    intent = new Intent(getActivity(), SmartSceneActivity.class);
                    if (customScenes != null) {
                        intent.putExtra("sceneNum", customScenes.size() - 2);
                    }
                    startActivityForResult(intent, HASRESULT);
                    break;
                default:
                    break;
            }
        }
    }

}
