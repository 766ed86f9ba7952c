/*
 * Edits one message-send option for a device and saves the full option list back through the
 * message service. initViews reads from the fragment arguments the option list, the index to edit,
 * the device serial number and an optional title. It then shows the option's switch in the
 * checkbox and a list of message types whose checked state mirrors the option's type set. Tapping
 * a row toggles that type in memory only. The default and confirm buttons first rewrite the
 * selected option and then call saveOptions; on success the fragment returns the edited option as
 * its result and pops itself, while the back arrow pops with an empty result.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOption;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionTypeEnum;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmartDeviceMsgDetailFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.bt_default)
    Button btDefault;
    @BindView(R.id.bt_sure)
    Button btSure;
    @BindView(R.id.id_recyclerview)
    RecyclerView recyclerView;

    /**
     * Index into options of the option being edited; it stays -1 until the arguments are read.
     */
    int position = -1;

    /**
     * selectedOption is an element of this list, not a copy, so edits made through it are what
     * saveOptions sends.
     */
    List<MessageSendOption> options = null;

    /**
     * Rows for the adapter; the adapter holds this same list, so a flag toggled here is what the
     * row shows after notifyItemChanged.
     */
    List<MsgTypeItem> items = new ArrayList<MsgTypeItem>();

    SmartHomeDeviceMsgAdapter adapter;

    MessageSendOption selectedOption = null;

    String deviceSn;

    /**
     * The fragment starts with an empty arguments bundle; initViews reads message_option,
     * position, device_sn and title from it, so a caller must put them into getArguments() before
     * the view is created.
     */
    public static SmartDeviceMsgDetailFragment newInstance() {

        Bundle args = new Bundle();

        SmartDeviceMsgDetailFragment fragment = new SmartDeviceMsgDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_device_msg_detail, container, false);

        // Binding in onCreateView lets initViews, which onViewCreated calls next, use the bound
        // views.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews() {
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle result = new Bundle();
                // Back navigation reports RESULT_OK with an empty bundle, so the caller can tell a
                // cancel from a save by the missing "result" entry.
                setFragmentResult(Activity.RESULT_OK, result);
                popFragment();
            }
        });

        Bundle bundle = getArguments();
        if (null != bundle) {
            options = bundle.getParcelableArrayList("message_option");

            // getInt returns 0 when the key is absent, so a bundle without "position" edits the
            // first option.
            position = bundle.getInt("position");

            deviceSn = bundle.getString("device_sn");

            // The size check keeps get from throwing for an index past the end; for example, with
            // three options and position 3, selectedOption stays null.
            if (options != null && options.size() > position) {
                selectedOption = options.get(position);
            }

            String itemTitle = bundle.getString("title");
            // A non-null "title" argument replaces the option's own name as the heading.
            itemName.setText(itemTitle == null ? selectedOption.getName() : itemTitle);

            checkBox.setChecked(selectedOption.isSwitch());

            // 为adapter准备数据
            items.addAll(buildItems());

            // The layout manager and adapter are set only after items is filled, so the first
            // layout already shows each type's saved state.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new SmartHomeDeviceMsgAdapter(items, getActivity());
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MsgTypeItem item = items.get(position);
                    item.setSelected(!item.isSelected());
                    adapter.notifyItemChanged(position);
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            SecureLog.error(TAG, "bundle is null");
        }
    }

    private void saveOptions() {

        SetMessageSendOptionParam param = new SetMessageSendOptionParam();
        param.setDeviceSn(deviceSn);
        // The whole list is sent, not just the edited option, so the other options keep the values
        // they had in the arguments.
        param.setMessageSendOptionList(options);

        // The callback may run after the screen is gone, so both branches check isActivityAlive
        // before touching the UI or the fragment stack.
        ServiceLocator.messageService.setMessageSendOption(BaseApplication.tag, param, new Callback<SetMessageSendOptionResult>() {

            @Override
            public void handle(SetMessageSendOptionResult result) {
                // The toast, the result and the pop below run only when isSuccess is true.
                boolean isSuccess = result.isSuccess();

                SecureLog.info(TAG, "setMessageSendOption isSuccess = " + isSuccess);
                if (isSuccess && isActivityAlive()) {
                    ToastUtils.getInstance().show(R.string.operate_success);
                    Bundle result2 = new Bundle();
                    // The edited option goes back under "result", so the caller receives the
                    // settings that were just saved.
                    result2.putParcelable("result", selectedOption);
                    setFragmentResult(Activity.RESULT_OK, result2);
                    popFragment();
                }
            }

            @Override
            public void exception(ActionException e) {
                if (isActivityAlive()) {
                    // Errors are reported only while the activity is alive; after a failure the
                    // fragment does not pop and stays open.
                    ActionErrorHandler.handleError(e, "保存设备消息", TAG);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.bt_default, R.id.bt_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The default button turns the option on with only the app message type, ignoring the
            // checkbox and row states, and saves at once.
            case R.id.bt_default:

                selectDefaultType();

                saveOptions();

                break;
            // The confirm button copies the checkbox state and every checked row into the option
            // before saving.
            case R.id.bt_sure:

                applySelection();

                saveOptions();
                break;

            default:
                break;
        }
    }

    /**
     * If selectedOption is null the options are left unchanged, and saveOptions then sends the
     * list as received.
     */
    private void selectDefaultType() {
        if (selectedOption != null) {
            selectedOption.setSwitch(true);
            Set<MessageSendOptionTypeEnum> typeSet = new HashSet<MessageSendOptionTypeEnum>();
            typeSet.add(MessageSendOptionTypeEnum.createMessageType("MESSAGE"));
            selectedOption.setTypeSet(typeSet);
        }
    }

    private void applySelection() {
        if (selectedOption != null) {
            selectedOption.setSwitch(checkBox.isChecked());
            // A fresh set replaces the old one, so an unchecked type is dropped; with no rows
            // checked, the option ends up with an empty type set.
            Set<MessageSendOptionTypeEnum> typeSet = new HashSet<MessageSendOptionTypeEnum>();
            for (MsgTypeItem item : items) {
                if (item.isSelected()) {
                    typeSet.add(MessageSendOptionTypeEnum.createMessageType(item.type));
                }
            }
            selectedOption.setTypeSet(typeSet);
        }
    }

    /**
     * Builds the rows from the option's saved types. It always produces exactly one row, the app
     * message type, and that row starts checked only when MESSAGE is in the type set. For example,
     * a type set of {SMS, MESSAGE} gives one checked row, while {EMAIL} gives one unchecked row.
     */
    private ArrayList<MsgTypeItem> buildItems() {
        ArrayList<MsgTypeItem> items = new ArrayList<>();

        boolean isMessage = false;

        if (selectedOption != null) {
            Set<MessageSendOptionTypeEnum> typeSet = selectedOption.getTypeSet();
            ArrayList<MessageSendOptionTypeEnum> typeList = new ArrayList(typeSet);
            Collections.sort(typeList);
            // 用来判断选中状态
            if (typeList != null) {
                for (MessageSendOptionTypeEnum type : typeList) {
                    if (type == MessageSendOptionTypeEnum.MESSAGE) {
                        isMessage = true;
                    } else if (type == MessageSendOptionTypeEnum.SMS) {
                    } else if (type == MessageSendOptionTypeEnum.EMAIL) {
                    }
                }
            }
        }

        items.add(new MsgTypeItem(BaseApplication.getInstance().getString(R.string.message_app), "MESSAGE",
                isMessage));

        return items;
    }

    /**
     * One selectable row: name is the label shown, type is the string passed to createMessageType
     * when saving, and selected is the checkbox state the adapter draws.
     */
    public class MsgTypeItem {
        private String name;
        private String type;
        private boolean selected;

        public MsgTypeItem(String name, String type, boolean selected) {
            this.name = name;
            this.type = type;
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getType() {
            return type;
        }

    }

    /**
     * Draws each MsgTypeItem as a label and a checkbox, and reports row taps to the listener given
     * to setOnItemClickListener; because it holds the caller's list, changes to that list appear
     * after a notify call.
     */
    public class SmartHomeDeviceMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * 展示信息
         */
        private List<MsgTypeItem> items;

        private Context context;

        private LayoutInflater inflater;

        private ItemClickListener itemClickListener;

        /**
         * 构造函数
         */
        public SmartHomeDeviceMsgAdapter(List<MsgTypeItem> items, Context context) {
            this.items = items;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_smart_device_msg_detail, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            MsgTypeItem item = items.get(position);
            viewHolder.nameView.setText(item.getName());
            // The checkbox only reflects the item's flag; taps are taken on the whole row through
            // itemView.
            viewHolder.checkBox.setChecked(item.isSelected());

            //设置选中事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getLayoutPosition is read at click time, not at bind time, so the index
                        // stays right if rows have moved since binding; with no listener set, a
                        // tap does nothing.
                        itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private CheckBox checkBox;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.item_name);
                checkBox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
            }
        }
    }
}
