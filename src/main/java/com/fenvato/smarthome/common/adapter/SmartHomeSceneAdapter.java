/*
 * Renders smart-home scenes in a RecyclerView, each row showing the scene's name and icon, a
 * description chosen by how the scene starts, either a tap-to-run area or an enable switch, and
 * icons of the devices involved. Tapping the run area calls the scene service's executeScene.
 * Flipping the switch calls modifyScene with a SceneMeta rebuilt from the scene. On success the
 * local scene and the cached scene list are updated, and on failure the row is rebound. Device
 * icons appear only after setDevices has supplied a non-empty device list, and row clicks go to
 * the ItemClickListener through PositionClickListener.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifySceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.event.SceneExecutedEvent;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.SlipSwitchView;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartHomeScenesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居场景的适配器
 */

public class SmartHomeSceneAdapter extends RecyclerView.Adapter {

    private static final String TAG = SmartHomeSceneAdapter.class
            .getName();

    private List<NewSceneInfo> scenes;
    private Context context;
    /**
     * Used only to filter device icons; null or empty means no icons are drawn.
     */
    private List<SmartHomeDevice> devices;

    public SmartHomeSceneAdapter(Context context, List<NewSceneInfo> scenes) {
        this.scenes = scenes;
        this.context = context;
    }

    public void setDevices(List<SmartHomeDevice> devices) {
        this.devices = devices;

    }

    /**
     * Positions 0 and 1 get type 1 and all later ones type 0, but both types are built by
     * createSceneViewHolder with the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        return position >= 2 ? viewType : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {

            return createSceneViewHolder(parent, viewType);
        } else {
            return createSceneViewHolder(parent, viewType);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSceneViewHolder((SceneViewHolder) holder, position);
    }

    public SceneViewHolder createSceneViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent
                .getContext())
                .inflate(R.layout.adapter_smart_home_scene, parent, false);
        return new SceneViewHolder(itemView);
    }

    public void bindSceneViewHolder(final SceneViewHolder holder, final int position) {
        // Cleared first because a recycled holder still contains the previous scene's device
        // icons.
        holder.iconContainer.removeAllViews();
        // The listener keeps the position from this bind, which is what PositionClickListener
        // later reports.
        holder.rootLayout.setOnClickListener(new PositionClickListener(position));
        final NewSceneInfo scene = scenes.get(position);
        holder.titleView.setText(scene.getSceneName());
        //设置右侧为开关还是点选or点选器
        SceneCondition sceneCondition = scene.getStartConditionList().get(0).getSceneCondition();
        SceneCondition.SceneConditionType type = sceneCondition.getType();
        holder.icon.setImageResource(scene.getSceneIcon());

        // The condition-type branch below always runs and sets both visibilities again, so its
        // choice is what the row finally shows.
        if (scene.isDefaultOrNot()) {
            holder.titleView.setText(scene.getSceneName());
            holder.sceneSwitch.setVisibility(View.GONE);
            holder.switchContainer.setVisibility(View.VISIBLE);
        }

        if (type == SceneCondition.SceneConditionType.MANUL) {
            //若无开关
            holder.sceneSwitch.setVisibility(View.GONE);
            holder.switchContainer.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(R.string.click_to_start_scene);

        } else if (type == SceneCondition.SceneConditionType.CRON) {
            holder.sceneSwitch.setChecked(scene.isEnable());
            //若显示开关
            holder.sceneSwitch.setVisibility(View.VISIBLE);
            holder.switchContainer.setVisibility(View.GONE);
            holder.descriptionView.setText(R.string.clock_to_start_scene);
        } else {
            holder.sceneSwitch.setChecked(scene.isEnable());
            //若显示开关
            holder.sceneSwitch.setVisibility(View.VISIBLE);
            holder.switchContainer.setVisibility(View.GONE);
            holder.descriptionView.setText(R.string.device_cascade_start_scene);
        }

        final List<SceneAction> actions = scene.getSceneActions();
        // A scene with no actions is shown greyed out, and disabling the tap area stops taps on it
        // from running the scene; otherwise both controls are re-enabled, since a recycled holder
        // may carry the disabled state.
        if (actions == null || actions.size() == 0) {
            holder.descriptionView.setText(R.string.scene_no_actions);
            holder.rightTextView.setBackgroundResource(R.drawable.tabbtn_solid_gray);
            holder.rightTextView.setTextColor(context.getResources().getColorStateList(R.color.gray));
            holder.rightTextView.setEnabled(false);
            holder.switchContainer.setEnabled(false);
        } else {
            holder.rightTextView.setBackgroundResource(R.drawable.tabbtn_solid_white);
            holder.rightTextView.setTextColor(context.getResources().getColorStateList(R.color.bg_normal_blue));
            holder.rightTextView.setEnabled(true);
            holder.switchContainer.setEnabled(true);
            // Icons come from the trigger event first, only for TRIGGER scenes whose alarm
            // condition names a device serial number, then from each execute action in order.
            List<SmartSceneEvent> events = new ArrayList<>();
            if (type == SceneCondition.SceneConditionType.TRIGGER) {
                SmartSceneEvent trigger = scene.getStartConditionList().get(0);
                if (trigger != null
                        && !CommonUtils2.isBlank(sceneCondition.getConditionAlaram()
                        .getDeviceSn())) {
                    events.add(trigger);
                }
            }
            events.addAll(scene.getExecuteActionList());
            List<String> icons = new ArrayList<>();
            // An event adds an icon only if its device serial number is in the device list and its
            // icon path is non-blank, and each path is shown once; for example, actions with paths
            // p1, p1 and p2 produce two views, p1 then p2.
            for (SmartSceneEvent event : events) {
                if (devices == null || devices.isEmpty() || !SmartDeviceManager.getInstance()
                        .hasDeviceWithSn(devices, event.getDeviceSN())) {
                    continue;
                }
                String icon = event.getIconPath();

                boolean exist = false;
                if (CommonUtils2.isBlank(icon)) {
                    continue;
                }
                for (String iconTemp : icons) {
                    if (icon.equals(iconTemp)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    icons.add(icon);
                    ImageView iconView = new ImageView(context, null, R.style.scene_device_icon_list);
                    // The icon path is read as a local file; BitmapFactory returns null if it
                    // cannot decode it, leaving the view empty.
                    iconView.setImageBitmap(BitmapFactory.decodeFile(icon));
                    // Each icon is 34 dp wide with wrapped height and a 6 dp right margin, stacked
                    // from the left.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.dp_34),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_6);
                    layoutParams.gravity = Gravity.LEFT;
                    iconView.setLayoutParams(layoutParams);
                    holder.iconContainer.addView(iconView);
                }

            }
        }

        // A non-blank scene description replaces any text set above, including the no-actions and
        // start-type texts.
        if (!CommonUtils2.isBlank(scene.getSceneDescription())) {
            holder.descriptionView.setText(scene.getSceneDescription());
        }

        // Both listeners are replaced on every bind so they act on the scene currently bound to
        // this holder.
        holder.switchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeScene(scene.getSceneId(), scene.getSceneName());
            }
        });

        holder.sceneSwitch.setOnChangedListener(new SlipSwitchView.OnChangedListener() {
            @Override
            public void onChanged(SlipSwitchView slipSwitchView, boolean checkState) {
                // Reads getSceneConditions, a different list from the getStartConditionList used
                // while binding; it must be non-empty.
                SceneCondition sceneCondition = scene.getSceneConditions().get(0);
                SceneCondition.SceneConditionType type = sceneCondition.getType();
                if (type == SceneCondition.SceneConditionType.CRON && sceneCondition != null) {
                }
                // The toast reflects the new switch state and is shown before the service replies.
                int str = (checkState) ? R.string.scene_enable : R.string.scene_disable;
                ToastUtils.getInstance().show(str);
                modifyScene(scene, checkState, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return scenes == null ? 0 : scenes.size();
    }

    /**
     * Looks up the row's views once per holder; bindSceneViewHolder only updates them.
     */
    class SceneViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView icon;
        SlipSwitchView sceneSwitch;
        TextView rightTextView;
        TextView descriptionView;
        TextView titleView;
        LinearLayout iconContainer;
        LinearLayout switchContainer;

        public SceneViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.myScene_top_bar);
            icon = (ImageView) itemView.findViewById(R.id.mySceneLeft);
            titleView = (TextView) itemView.findViewById(R.id.mySceneTittle);
            descriptionView = (TextView) itemView.findViewById(R.id.mySceneDescription);
            rightTextView = (TextView) itemView.findViewById(R.id.mySceneRight);
            iconContainer = (LinearLayout) itemView.findViewById(R.id.ll_device_icon);
            switchContainer = (LinearLayout) itemView.findViewById(R.id.mySceneRightLayout);
            sceneSwitch = (SlipSwitchView) itemView.findViewById(R.id.mySceneRight1);
        }

    }

    //执行场景
    public void executeScene(String sceneId, final String sceneName) {
        // Only the scene id is set, which is all this request passes to the service.
        SceneMeta sm = new SceneMeta();
        sm.setSceneId(sceneId);
        SecureLog.debug(TAG, "scene id = " + sceneId);
        ServiceLocator.sceneService.executeScene(BaseApplication.tag, sm, new Callback<ExecuteSceneResult>() {
            @Override
            public void handle(ExecuteSceneResult data) {
                onResult(data);
            }

            // Logs the success flag, stores the scene name in preferences under "scene_id", posts
            // a SceneExecutedEvent stamped with the current time and shows the success toast; none
            // of these steps check the flag.
            public void onResult(ExecuteSceneResult data) {
                boolean isSuccess = data.isSuccess();
                SecureLog.debug(TAG, "execute scene is success = " + isSuccess);
                PreferenceHelper prefHp = new PreferenceHelper(BaseApplication.tag);
                prefHp.putString("scene_id", sceneName);
                SceneExecutedEvent.post(new SceneExecutedEvent(sceneName, System.currentTimeMillis()));
                ToastUtils.getInstance().show(R.string.execute_success);
            }

            @Override
            public void exception(ActionException e) {
                // Failures are passed to ActionErrorHandler with the execute_failed text.
                ActionErrorHandler.handleError(e, context.getResources().getString(R.string.execute_failed), TAG);
            }
        });
    }

    //修改是否启用场景
    public void modifyScene(final NewSceneInfo scene, final boolean isEnable, final int position) {
        // Rebuilds a full SceneMeta from the local scene: the new enable flag, id, name, message
        // types, the first start condition, and the SceneAction of each execute event in order.
        SceneMeta sm = new SceneMeta();
        sm.setEnable(isEnable);
        sm.setSceneId(scene.getSceneId());
        SecureLog.debug(TAG, "scene id = " + scene.getSceneId());
        sm.setName(scene.getSceneName());
        sm.setMessageType(scene.getMessageTypeList());
        SceneCondition condCron = scene.getStartConditionList().get(0).getSceneCondition();
        sm.setSceneCondition(condCron);
        List<SceneAction> sceneActionslist = new ArrayList<>();
        for (SmartSceneEvent smartSceneEventifntent : scene.getExecuteActionList()) {
            SceneAction sceneActionsIntent = smartSceneEventifntent.getSceneAction();
            sceneActionslist.add(sceneActionsIntent);
        }
        sm.setSceneActionList(sceneActionslist);
        ServiceLocator.sceneService.modifyScene(BaseApplication.tag, sm, new Callback<ModifySceneResult>() {
            @Override
            public void handle(ModifySceneResult data) {
                onResult(data);
            }

            public void onResult(ModifySceneResult data) {
                String newSceneId = data.getSceneId();
                boolean isSuccess = data.isSuccess();
                // The local enable flag changes only once the service answers through handle; the
                // updated scene is then passed with 2 to updateSceneList on the fragment's cached
                // scenes.
                scene.setEnable(isEnable);
                SmartDeviceManager.getInstance().updateSceneList(SmartHomeScenesFragment.cachedScenes, scene, 2);
                SecureLog.debug(TAG, "new scene id = " + newSceneId + ", modify scene is success = " + isSuccess);
            }

            @Override
            public void exception(ActionException e) {
                ActionErrorHandler.handleError(e,
                        context.getResources().getString(R.string.operate_failed), TAG);
                //通知列表改变
                SmartHomeSceneAdapter.this.notifyItemChanged(position);
            }
        });
    }

    /**
     * Read by PositionClickListener at click time; while null, row clicks do nothing.
     */
    ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Reports the position the row had when it was last bound, not its current adapter position.
     */
    public class PositionClickListener implements View.OnClickListener {

        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }
    }
}
