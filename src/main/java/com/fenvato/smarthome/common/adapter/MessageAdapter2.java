/*
 * Binds each MessageModel row of a message list into a list item view. An edit mode shows a check
 * block on each row and reports the checked count to an OnMessageSelectListener. getView picks the
 * icon and source label from the category type first and then from the source type, so a matching
 * source type overrides the first choice. Tapping "view detail" marks the message read, restyles
 * the row and dispatches on a tab index taken from the detail view string. Index 2 opens a device
 * screen by serial, or rebuilds a scene from the message's JSON params and starts
 * SmartSceneActivity with it.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionCron;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.entity.MessageModel;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.entity.TabUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SceneDescriber;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.module.message.OnMessageSelectListener;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多选适配器
 */
public class MessageAdapter2 extends ListBaseAdapter<MessageModel> {
    private static final String LOG_TAG = MessageAdapter2.class.getName();

    /**
     * When true, getView shows the check block and wires its click. When false, getView hides it
     * and clears the checked flag of every message it binds.
     */
    private boolean editMode;

    /**
     * Cached flag that isAllChecked returns as is. setAllChecked sets it, setEditMode clears it,
     * and a check-block click recomputes it only when a selection listener is set.
     */
    private boolean allChecked;

    /**
     * 选择监听
     */
    private OnMessageSelectListener selectionListener;

    /**
     * Used only to start activities from detail clicks; row views are inflated from the
     * application instance instead.
     */
    private Context context;

    public MessageAdapter2(Context context) {
        this.context = context;
    }

    public void setItemChecked(MessageModel item, boolean isPlayback) {
    }

    /**
     * 更新消息
     */
    public void updateMessage(MessageModel newMessage) {
        // A null message is ignored.
        if (newMessage == null) {
            return;
        }

        String newMsgId = newMessage.getMsgId();
        // Nothing can be matched without a non-blank id and at least one item.
        if (CommonUtils2.isBlank(newMsgId) || items == null || items.isEmpty()) {
            return;
        }

        // Linear search by msgId where the first match wins, so later duplicates stay untouched.
        // Example: ids [a, b, c] and new id b give updatePos 1.
        int updatePos = -1;
        for (int index = 0; index < items.size(); index++) {
            MessageModel tempMsg = items.get(index);
            if (newMsgId.equals(tempMsg.getMsgId())) {
                updatePos = index;
                break;
            }
        }
        // When no id matches, updatePos is still -1 here and is passed to setItem unchanged.
        setItem(updatePos, newMessage);
    }

    /**
     * Iterates items directly, so items must be non-null. Every item's flag is set before the
     * listener is told, and the reported count is the full size or zero. Example: 5 items with
     * true gives onSelect(5).
     */
    public void setAllChecked(boolean allChecked) {
        for (MessageModel item : items) {
            item.setChecked(allChecked);
        }
        this.allChecked = allChecked;
        if (selectionListener != null) {
            selectionListener.onSelect(allChecked ? items.size() : 0);
        }
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean editMode) {
        // Resets the cached all-checked flag but leaves item flags as they are. They are cleared
        // later by getView when rows are rebound outside edit mode.
        this.allChecked = false;
        this.editMode = editMode;
    }

    /**
     * 设置选择监听
     */
    public void setSelectionListener(OnMessageSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    /**
     * Full scan on every call. The check-block click calls it each time a row is toggled.
     */
    public int getCheckedCount() {
        int count = 0;
        for (MessageModel item : items) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Caches the row's child views, found once per inflated row and stored as the convertView tag
     * so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView icon;

        TextView source;

        TextView date;

        TextView content;

        /**
         * 消息里面，视频信息
         */
        RelativeLayout videoLayout;

        GridView gridView;

        ImageView statusIcon;

        /**
         * 查看详情layout
         */
        View detailLayout;

        /**
         * 查看详情文字
         */
        TextView detailText;

        /**
         * 横线
         */
        View divider;

        /**
         * checkBox所有区域（按钮的点击响应范围）
         */
        View checkBlock;

        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position must be a valid index into items.
        final MessageModel message = items.get(position);
        ViewHolder holder;
        // A null convertView means a fresh row must be inflated. Otherwise the recycled row's
        // holder is reused and every field below is overwritten.
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, from the application instance rather than the adapter's
            // context.
            convertView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.adapter_message_smart, null);
            holder.icon = convertView.findViewById(R.id.iv_click_msg_icon);
            holder.source = convertView.findViewById(R.id.tv_click_msg_src);
            holder.date = convertView.findViewById(R.id.tv_click_msg_date);
            holder.content = convertView.findViewById(R.id.tv_click_msg_content);
            holder.videoLayout = convertView.findViewById(R.id.rl_click_msg_video);
            holder.gridView = convertView.findViewById(R.id.gv_click_msg);
            holder.statusIcon = convertView.findViewById(R.id.iv_aysncflag_click_msg);
            holder.detailLayout = convertView.findViewById(R.id.fl_msg_view_detail);
            holder.detailText = convertView.findViewById(R.id.tv_view_detail);
            holder.divider = convertView.findViewById(R.id.line_view_detail);
            holder.checkBlock = convertView.findViewById(R.id.fl_click_msg_check_block);
            holder.checkBox =
                    convertView.findViewById(R.id.cb_click_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (editMode) {
            holder.checkBlock.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(message.isChecked());
            // holder is assigned in both branches above, so it is not effectively final. The
            // anonymous listener needs this final copy.
            final ViewHolder holderCopy = holder;
            // The listener is replaced on every bind, so a recycled row toggles the message it
            // currently shows, not the one it showed earlier.
            holderCopy.checkBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecureLog.debug(LOG_TAG, "<onClick> setChecked = " + !message.isChecked());
                    message.setChecked(!message.isChecked());
                    holderCopy.checkBox.setChecked(message.isChecked());
                    if (selectionListener != null) {
                        int checkedCount = getCheckedCount();
                        // Example: 3 rows with 2 checked; tapping the third gives checkedCount 3,
                        // allChecked true and onSelect(3).
                        allChecked = getCount() == checkedCount;
                        selectionListener.onSelect(checkedCount);
                    }
                }
            });
        } else {
            // Outside edit mode the check block is hidden and its listeners are dropped. The bound
            // message is unchecked, so a selection is lost once its row is redrawn.
            holder.checkBlock.setVisibility(View.GONE);
            holder.checkBlock.setOnClickListener(null);
            holder.checkBox.setOnCheckedChangeListener(null);
            message.setChecked(false);
        }

        // 查看详情
        if (CommonUtils2.isBlank(message.getDetailView())) {
            holder.detailLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.detailLayout.setVisibility(View.VISIBLE);
            // A state of 1 means read; DetailClickListener sets it after a tap. Read rows get the
            // "old" text colour and grey divider, and unread rows get the "new" colour and blue
            // divider.
            ColorStateList colorStateList = (1 == message.getMsgState()) ? ResourceUtils.getColorStateList2(R.color.detail_old_text_color)
                    : ResourceUtils.getColorStateList2(R.color.detail_new_text_color);
            holder.detailText.setTextColor(colorStateList);
            int color = (1 == message.getMsgState()) ? ResourceUtils.getColor2(R.color.horizontal_divider_line)
                    : ResourceUtils.getColor2(R.color.linkhome_blue);
            holder.divider.setBackgroundColor(color);

            // A new listener per bind, capturing this holder and message so the tap restyles and
            // marks the right row.
            holder.detailLayout.setOnClickListener(new DetailClickListener(holder, message));
        }

        String content = message.getContent();
        // The video area is always hidden; no branch here shows it.
        holder.videoLayout.setVisibility(View.GONE);
        holder.content.setText(content);
        holder.date.setText(MessageDao.getInstance().formatTime(message.getMsgTime()));

        // First pass: the category type picks the icon and source label. "APP" and "SMARTDEVICE"
        // set only the label, so the icon comes from the second pass or stays as the recycled row
        // left it.
        String categoryType = message.getCategoryType();
        if ("SYSTEM".equals(categoryType)) {
            holder.icon.setImageResource(R.mipmap.msg_system);
            holder.source.setText(R.string.message_send);
        } else if ("HOMENETWORK".equals(categoryType)) {
            if ("UNKNOWN_DEVICE_ACCESS".equalsIgnoreCase(message.getMsgEvent())) {
                holder.source.setText(R.string.unknown_device);
            } else {
                holder.source.setText(R.string.my_family_network);
            }
            holder.icon.setImageResource(R.mipmap.sz_jxsy_wdjw);
        } else if ("HOMESTORAGE".equals(categoryType)) {
            holder.icon.setImageResource(R.mipmap.msg_storage);
            holder.source.setText(R.string.app_familysave);
        } else if ("APP".equals(categoryType)) {
            holder.source.setText(message.getCategoryName());
        } else if ("SMARTDEVICE".equals(categoryType)) {
            String name = message.getMsgSrcName();
            if (CommonUtils2.isBlank(name)) {
                holder.source.setText(R.string.smart_device);
            } else {
                holder.source.setText(name);
            }
        }

        // A null source type becomes "" so the equals checks below are safe, and it falls through
        // to the unknown-message icon.
        String msgSrcType = (null == message.getMsgSrcType()) ? "" : message.getMsgSrcType();
        if ("FAMILY".equals(msgSrcType)) {
            holder.icon.setImageResource(R.mipmap.user_photo);
        } else if ("PLUGIN".equals(msgSrcType) || "APP".equals(msgSrcType)) {
        } else if ("SMARTDEVICE".equals(msgSrcType)) {
            // A new-device event gets a fixed label and icon. Other smart-device messages use the
            // sender name and an icon loaded by MessageDao from the source and thumbnail path.
            if ("NEW_SMARTDEVICE_ACCESS".equalsIgnoreCase(message.getMsgEvent())) {
                holder.source.setText(R.string.new_device);
                holder.icon.setImageResource(R.mipmap.sz_jxsy_znsb);
            } else {
                String msgFromName = message.getMsgSrcName();
                if (CommonUtils2.isBlank(msgFromName)) {
                    holder.source.setText(R.string.smart_device);
                } else {
                    holder.source.setText(msgFromName);
                }
                MessageDao.getInstance().showMessageIcon(holder.icon, message.getMsgSrc(), message.getThumbPath());
            }
        } else if ("SYSTEM".equals(msgSrcType)) {
        } else if ("GATEWAY".equals(msgSrcType)) {
            if ("UNKNOWN_DEVICE_ACCESS".equalsIgnoreCase(message.getMsgEvent())) {
                holder.source.setText(R.string.unknown_device);
            } else {
                holder.source.setText(R.string.my_family_network);
            }
            holder.icon.setImageResource(R.mipmap.sz_jxsy_wdjw);
        } else if ("SMARTSCENE".equals(msgSrcType)) {
            String sceneName = message.getMsgSrcName();
            holder.source.setText(sceneName);
            // Scene icons are resource ids stored in preferences under the scene name. Any value
            // that is not positive falls back to the generic scene icon.
            int resId = PreferenceUtils.getInt2(sceneName);
            if (resId > 0) {
                holder.icon.setImageResource(resId);
            } else {
                holder.icon.setImageResource(R.mipmap.scene_icon_other);
            }
        } else {
            holder.icon.setImageResource(R.mipmap.msg_unknow);
        }

        return convertView;
    }

    /**
     * Handles the "view detail" tap for one bound message. actionType is resolved once at bind
     * time from the detail view string, so later changes to that string do not affect this
     * listener.
     */
    private class DetailClickListener implements View.OnClickListener {
        private int actionType;

        private MessageModel message;

        private ViewHolder holder;

        public DetailClickListener(ViewHolder holder,
                                   MessageModel message) {
            this.actionType = TabUtils.indexOfTab(message.getDetailView());
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Taps that CommonUtils.isFastClick rejects are ignored, so quick repeats do not start
            // the same screen twice.
            if (CommonUtils.isFastClick()) {
                return;
            }
            // 响应查看详情的点击
            holder.detailText.setTextColor(ResourceUtils.getColorStateList2(R.color.detail_old_text_color));
            holder.divider.setBackgroundColor(ResourceUtils.getColor2(R.color.horizontal_divider_line));
            message.setMsgState(1);
            MessageDao.getInstance().markMessageRead(message.getMsgId());

            // Tabs 1 and 3 call setItemChecked with the playback flag true and false; tab 2 opens
            // a detail screen; any other index only marks the message read.
            switch (actionType) {
                case 1:
                    setItemChecked(message, true);
                    break;
                case 2:
                    String msgEvent = message.getMsgEvent();
                    // Scene messages are recognised by category type before the event is checked.
                    // A JSON failure is only logged, so the tap then does nothing further.
                    if ("SMARTSCENE".equals(message.getCategoryType())) {
                        try {
                            handleSceneMessage(message.getParams());
                        } catch (JSONException e) {
                            SecureLog.error(LOG_TAG, "JSONException");
                        }
                    } else if ("NEW_SMARTDEVICE_ACCESS".equalsIgnoreCase(msgEvent)) {
                        try {
                            // New-device params carry the serial under "sn" and open the device
                            // finder.
                            JSONObject jsonObject = new JSONObject(message.getParams());
                            String sn = JsonUtils.getString(jsonObject, "sn");
                            SceneDescriber describer = new SceneDescriber();
                            describer.openDeviceFinder(context, sn);
                        } catch (JSONException e) {
                            SecureLog.error(LOG_TAG, "JSONException");
                        }
                    } else {
                        try {
                            // Other messages carry the serial under "DEVICE_SN". getString throws
                            // JSONException when that key is missing, which is caught and logged
                            // below.
                            JSONObject jsonObject = new JSONObject(message.getParams());
                            String sn = jsonObject.getString("DEVICE_SN");
                            SceneDescriber describer = new SceneDescriber(true, true);
                            describer.openDeviceBySn(context, sn);
                        } catch (JSONException e) {
                            SecureLog.error(LOG_TAG, "JSONException");
                        }
                    }
                    break;
                case 3:
                    setItemChecked(message, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses a scene message's params, checks them against the cached scene and device lists, and
     * builds a NewSceneInfo with one start condition and the actions whose devices are known. Each
     * failed check shows a toast and returns without starting SmartSceneActivity.
     */
    private void handleSceneMessage(String params) throws JSONException {
        NewSceneInfo newSceneInfo = new NewSceneInfo();
        JSONObject jsonObject = new JSONObject(params);
        String sceneName = JsonUtils.getString(jsonObject, "name");

        // Default scenes may come without a name, so one of two localized names is used. Any other
        // type leaves the name blank.
        if (CommonUtils2.isBlank(sceneName)) {
            String sceneType = JsonUtils.getString(jsonObject, "type");
            if ("DEFAULT_LEAVE_HOME".equals(sceneType)) {
                sceneName = BaseApplication.getInstance().getResources().getString(R.string.default_away_scene);
            } else if ("DEFAULT_GO_HOME".equals(sceneType)) {
                sceneName = BaseApplication.getInstance().getResources().getString(R.string.default_home_scene);
            }
        }

        // A scene without an id cannot be looked up, so the method stops here.
        String sceneId = JsonUtils.getString(jsonObject, "id");
        if (CommonUtils2.isBlank(sceneId)) {
            SecureLog.error(LOG_TAG, "scene id is null");
            ToastUtils.getInstance().show(R.string.message_scene_not_exist);
            return;
        }
        newSceneInfo.setSceneId(sceneId);
        newSceneInfo.setSceneName(sceneName);
        List<NewSceneInfo> sceneInfoList = SmartDeviceManager.getInstance().getCachedSceneList();
        // An empty or missing scene cache skips all checks and shows the "scene list is null"
        // toast at the end.
        if (sceneInfoList != null && !sceneInfoList.isEmpty()) {
            boolean isExist = false;
            // The scene must still be in the cache; if it is absent it has likely been deleted
            // since the message was sent.
            for (NewSceneInfo tempInfo : sceneInfoList) {
                if (tempInfo.getSceneId().equals(sceneId)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                SecureLog.error(LOG_TAG, "scene not exist, maybe deleted");
                ToastUtils.getInstance().show(R.string.message_scene_not_exist);
                return;
            }
            // Fetched once and reused for both the trigger device check and every action's device
            // lookup.
            List<SmartHomeDevice> deviceList = SmartDeviceManager.getInstance().getCachedDeviceList();

            List<SmartSceneEvent> startConditionList = new ArrayList<>();
            JSONObject conditionObject = JsonUtils.getJSONObject(jsonObject, "event");
            // "event" may arrive as a JSON string rather than an object, so its raw value is
            // re-parsed from text. jsonObject.get throws JSONException if the key is absent.
            if (null == conditionObject || conditionObject.length() == 0) {
                conditionObject = new JSONObject(jsonObject.get("event").toString());
            }

            SceneCondition sceneCondition = new SceneCondition();
            SmartSceneEvent smartSceneEvent = new SmartSceneEvent();
            smartSceneEvent.setSceneCondition(sceneCondition);
            // Stays MANUL unless one of the plugin-type branches below changes it.
            SceneCondition.SceneConditionType type = SceneCondition.SceneConditionType.MANUL;

            String pluginTypeStr = JsonUtils.getString(conditionObject, "pluginType");
            String name = JsonUtils.getString(conditionObject, "name");
            JSONArray deviceJsonArray = JsonUtils.getJSONArray(conditionObject, "deviceList");
            JSONObject parameterJsonObject = JsonUtils.getJSONObject(conditionObject, "parameter");
            // Fallback chain for the plugin type: event "type", then the top-level "type". MANUL
            // and DEFAULT_LEAVE_HOME map to "0". Any other value leaves pluginTypeStr blank, so
            // neither branch below runs and the type stays MANUL.
            if (CommonUtils2.isBlank(pluginTypeStr)) {
                String tempStr = JsonUtils.getString(conditionObject, "type");
                if (CommonUtils2.isBlank(tempStr)) {
                    tempStr = JsonUtils.getString(jsonObject, "type");
                    if (CommonUtils2.isBlank(tempStr)) {
                        ToastUtils.getInstance().show(R.string.message_scene_no_condition);
                        return;
                    }
                }
                if ("MANUL".equals(tempStr)) {
                    pluginTypeStr = "0";
                } else if ("DEFAULT_LEAVE_HOME".equals(tempStr)) {
                    pluginTypeStr = "0";
                }
            }

            // Type "0" with no devices is a manual scene. With devices it must carry a "time"
            // parameter to become a cron condition; otherwise the time-error toast ends the flow.
            if ("0".equals(pluginTypeStr)) {
                if (deviceJsonArray.length() == 0) {
                    type = SceneCondition.SceneConditionType.MANUL;
                } else {
                    if (parameterJsonObject.has("time")) {
                        type = SceneCondition.SceneConditionType.CRON;
                        SceneConditionCron componentConditionCron = new SceneConditionCron();
                        String weekDays = JsonUtils.getString(parameterJsonObject, "weekDays");
                        String loopDate = JsonUtils.getString(parameterJsonObject, "isLoop");
                        componentConditionCron.setTime(JsonUtils.getString(parameterJsonObject, "time"));
                        // Looping is on when the "isLoop" text contains "true" anywhere.
                        componentConditionCron.setLoop(loopDate.contains("true") ? true : false);

                        Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks = new HashSet<>();
                        // weekDays is a comma list of day numbers. Example: "1,3,5" gives
                        // DAY_OF_WEEK_1, _3 and _5. A number outside 0..6 maps to DAY_OF_WEEK_0,
                        // and a non-number is logged and still adds DAY_OF_WEEK_0 because dayType
                        // starts there. The set drops repeats.
                        String[] weekDayArray = weekDays.split(",");
                        if (weekDayArray != null) {
                            for (String index : weekDayArray) {
                                ControlSegment.DAY_OF_WEEK dayType = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_0;
                                try {
                                    switch (Integer.parseInt(index)) {
                                        case 0:
                                            dayType = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_0;
                                            break;
                                        case 1:
                                            dayType = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_1;
                                            break;
                                        case 2:
                                            dayType = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_2;
                                            break;
                                        case 3:
                                            dayType = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_3;
                                            break;
                                        case 4:
                                            dayType = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_4;
                                            break;
                                        case 5:
                                            dayType = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_5;
                                            break;
                                        case 6:
                                            dayType = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_6;
                                            break;
                                        default:
                                            dayType = ControlSegment.DAY_OF_WEEK.DAY_OF_WEEK_0;
                                            break;
                                    }
                                } catch (NumberFormatException e) {
                                    SecureLog.debugThrowable(LOG_TAG, "NumberFormatException : ", e);
                                }
                                dayOfWeeks.add(dayType);
                            }
                        }
                        componentConditionCron.setDayOfWeeks(dayOfWeeks);
                        // For a cron condition the event description is just the time string.
                        smartSceneEvent.setDescription(componentConditionCron.getTime());
                        sceneCondition.setConditionCron(componentConditionCron);
                    } else {
                        ToastUtils.getInstance().show(R.string.message_scene_time_error);
                        return;
                    }
                }
            } else if ("1".equals(pluginTypeStr)) {
                // Type "1" is a device trigger that uses only the first serial in the event's
                // device list.
                type = SceneCondition.SceneConditionType.TRIGGER;
                SceneConditionAlaram sceneConditionAlaram = new SceneConditionAlaram();
                sceneConditionAlaram.setAlarmName(name);
                sceneConditionAlaram.setDeviceSn((String) deviceJsonArray.get(0));
                smartSceneEvent.setDeviceSN(sceneConditionAlaram.getDeviceSn());
                smartSceneEvent.setSelected(true);

                // Without cached devices the trigger device cannot be verified.
                if (deviceList == null || deviceList.size() == 0) {
                    ToastUtils.getInstance().show(R.string.message_device_not_exist);
                    return;
                }

                boolean deviceExists = false;
                // Matches the trigger device by serial. A known device without product meta means
                // its plugin is missing, which aborts the flow; otherwise the online or offline
                // icon is chosen from the device's current state.
                for (SmartHomeDevice device : deviceList) {
                    if (device.getSn().equals(smartSceneEvent.getDeviceSN())) {
                        ProductMeta productMeta = SmartDeviceManager.getInstance()
                                .getProductMeta(device.getManufacturer(), device.getProductName());
                        if (productMeta == null) {
                            ToastUtils.getInstance().show(R.string.message_plugin_not_installed);
                            return;
                        } else {
                            if (device.isOnline()) {
                                smartSceneEvent.setIconPath(productMeta.getOnlineIconPath());
                            } else {
                                smartSceneEvent.setIconPath(productMeta.getOfflineIconPath());
                            }
                            deviceExists = true;
                        }
                        break;
                    }
                }

                if (!deviceExists) {
                    ToastUtils.getInstance().show(R.string.message_device_not_exist);
                    return;
                }

                // A "propertyName" parameter makes this a property trigger with threshold,
                // operator and value type; without it the trigger is a plain alarm.
                if (parameterJsonObject.has("propertyName")) {
                    sceneConditionAlaram.setTriggerType(TriggerMeta.TriggerType.PROPERTY);
                    String propertyName = JsonUtils.getString(parameterJsonObject, "propertyName");
                    String propertyType = JsonUtils.getString(parameterJsonObject, "propertyType");
                    String threshold = JsonUtils.getString(parameterJsonObject, "threshold");
                    String propertyValue = JsonUtils.getString(parameterJsonObject, "propertyValue");
                    String operator = JsonUtils.getString(parameterJsonObject, "operator");
                    ConditionAlarmParameter conditionAlarmParameter = new ConditionAlarmParameter();
                    conditionAlarmParameter.setThreshold(threshold);
                    conditionAlarmParameter.setPropertyName(propertyName);
                    conditionAlarmParameter.setOperator(operator);
                    // The property type is matched ignoring case; values other than float, int or
                    // enum leave the value type unset.
                    if ("float".equalsIgnoreCase(propertyType)) {
                        conditionAlarmParameter.setValueType(TriggerMeta.ValueType.FLOAT);
                    } else if ("int".equalsIgnoreCase(propertyType)) {
                        conditionAlarmParameter.setValueType(TriggerMeta.ValueType.INT);
                    } else if ("enum".equalsIgnoreCase(propertyType)) {
                        conditionAlarmParameter.setValueType(TriggerMeta.ValueType.ENUM);
                    }
                    sceneConditionAlaram.setConditionAlarmParameter(conditionAlarmParameter);
                } else {
                    sceneConditionAlaram.setTriggerType(TriggerMeta.TriggerType.ALARM);
                }
                sceneCondition.setConditionAlaram(sceneConditionAlaram);
            }
            // The type is set after all branches so the manual default and any branch result both
            // land here.
            sceneCondition.setType(type);
            startConditionList.add(smartSceneEvent);
            newSceneInfo.setStartConditionList(startConditionList);

            JSONArray actionListJsonArray = JsonUtils.getJSONArray(jsonObject, "actionList");
            if (null == actionListJsonArray || actionListJsonArray.length() == 0) {
                // Same string-or-object fallback as "event": the raw "actionList" value is
                // re-parsed, and a missing key throws JSONException.
                actionListJsonArray = new JSONArray(jsonObject.get("actionList").toString());
            }
            int actionListSize = actionListJsonArray.length();
            if (actionListSize <= 0) {
                ToastUtils.getInstance().show(R.string.message_scene_no_action);
                return;
            }

            // The manual and cron paths never checked the device list, so a null list is caught
            // here before the action loop uses it.
            if (deviceList == null) {
                ToastUtils.getInstance().show(R.string.message_device_not_exist);
                return;
            }

            List<SmartSceneEvent> executeActionList = new ArrayList<>();
            // Each action becomes a selected SmartSceneEvent carrying its success flag and error
            // code. Actions whose device is not cached are dropped, but a cached device without
            // product meta aborts the whole flow. Example: 3 actions with one unknown device keep
            // 2.
            for (int index = 0; index < actionListSize; index++) {
                JSONObject actionJsonObject = actionListJsonArray.getJSONObject(index);
                String actionName = JsonUtils.getString(actionJsonObject, "name");
                String errorCode = JsonUtils.getString(actionJsonObject, "erroCode");
                String deviceSN = JsonUtils.getString(actionJsonObject, "device");
                boolean isSuccess = JsonUtils.getBoolean(actionJsonObject, "isSuccess");

                SceneAction sceneAction = new SceneAction();
                sceneAction.setActionName(actionName);
                sceneAction.setDeviceSn(deviceSN);

                SmartSceneEvent actionEvent = new SmartSceneEvent();
                actionEvent.setSceneAction(sceneAction);
                actionEvent.setDeviceSN(deviceSN);
                actionEvent.setErrorCode(errorCode);
                actionEvent.setSelected(true);
                actionEvent.setExecute(isSuccess);

                boolean deviceExists = false;
                for (SmartHomeDevice device : deviceList) {
                    if (device.getSn().equals(sceneAction.getDeviceSn())) {
                        ProductMeta meta = SmartDeviceManager.getInstance().getProductMeta(device.getManufacturer(), device.getProductName());
                        if (meta == null) {
                            ToastUtils.getInstance().show(R.string.message_plugin_not_installed);
                            return;
                        } else {
                            if (device.isOnline()) {
                                actionEvent.setIconPath(meta.getOnlineIconPath());
                            } else {
                                actionEvent.setIconPath(meta.getOfflineIconPath());
                            }
                            deviceExists = true;
                        }
                        break;
                    }
                }

                if (deviceExists) {
                    executeActionList.add(actionEvent);
                }
            }

            // If every action was dropped there is nothing to show, so the flow stops here.
            if (executeActionList.isEmpty()) {
                ToastUtils.getInstance().show(R.string.message_device_not_exist);
                return;
            }
            newSceneInfo.setExecuteActionList(executeActionList);

            // SmartSceneActivity receives a bundle under "param" holding isFromMessage true and
            // the built NewSceneInfo as a parcelable.
            Intent intent = new Intent();
            intent.setClass(context, SmartSceneActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromMessage", true);
            bundle.putParcelable("newSceneInfo", newSceneInfo);
            intent.putExtra("param", bundle);
            context.startActivity(intent);
        } else {
            ToastUtils.getInstance().show(R.string.message_scene_list_is_null);
        }
    }
}
