/*
 * Shows a device's message notification settings as a list and lets the user open each one for
 * editing. The host activity's intent supplies the manufacturer, product name and serial number.
 * The manufacturer and product pair selects the alarm metadata that turns option names into
 * titles, and the serial number drives an asynchronous query for send options. The query callback
 * hands its result to a WeakHandler, whose onMessage copies it into the shared messageSendOptions
 * list that the adapter reads directly. Clicking a row starts a detail fragment with request code
 * 16, and onFragmentResult puts the edited option back at the same position.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOption;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionInfo;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionTypeEnum;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AlarmMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Implements WeakHandler.MessageReceiver so that the query result posted to the handler comes back
 * through onMessage, where the list and adapter are updated.
 */
public class SmartDeviceMsgNotifyFragment extends BaseFragment implements WeakHandler.MessageReceiver {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.id_recyclerview)
    RecyclerView recyclerView;
    /**
     * Created in onViewCreated before the query starts, so the query callback can always post to
     * it.
     */
    WeakHandler<WeakHandler.MessageReceiver> handler;
    String manufacturer;
    String productName;
    String deviceSn;
    SmartHomeDeviceMsgAdapter adapter;
    /**
     * Index of the row last opened for editing. It stays -1 until a row is clicked, and
     * onFragmentResult replaces the element at this index.
     */
    int selectedPosition = -1;
    SmartHomeDevice smartHomeDevice = null;
    /**
     * Replaced in initViews by the manager's supported alarms and read only by getAlarmTitle.
     * While it is still the initial empty list, every title lookup falls back to the default
     * string.
     */
    List<AlarmMeta> alarmMetas = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so refilling it in place is what changes
     * the rows. The cast to ArrayList in the click handler also depends on this instance never
     * being reassigned.
     */
    List<MessageSendOption> messageSendOptions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_device_msg_notify, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler must exist before loadMessageSendOptions runs, because the query callback
        // posts to it.
        handler = new WeakHandler<>(this);
        initViews();
        // The loading dialog is dismissed in both the success and exception branches of the query
        // callback.
        showDefaultLoading();
        // Runs after initViews because deviceSn is read from the intent there.
        loadMessageSendOptions();
    }

    private void initViews() {
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            manufacturer = intent.getStringExtra("manufacturer");
            productName = intent.getStringExtra("product_name");
            // The list, adapter and click handling are set up only when both names are present and
            // the manager returns a non-null alarm list. Otherwise only a toast is shown and the
            // RecyclerView gets no adapter.
            if (manufacturer != null && productName != null) {
                alarmMetas = SmartDeviceManager.getInstance().getSupportedAlarms(manufacturer, productName);
                if (alarmMetas == null) {
                    showToast("告警消息为空");
                } else {
                    deviceSn = intent.getStringExtra("device_sn");
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter = new SmartHomeDeviceMsgAdapter(messageSendOptions, getActivity());
                    adapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                           // The position comes from the holder's layout position at click time,
                           // so it indexes the current contents of messageSendOptions.
                           MessageSendOption messageSendOption = messageSendOptions.get(position);
                            if (null == messageSendOption) {
                                SecureLog.error(TAG, "messageSendOption is null");
                            } else {
                                selectedPosition = position;
                                Bundle bundle = new Bundle();
                                // The whole list and the clicked index are passed together, so the
                                // detail screen reads the option at that index from its own copy
                                // of the list.
                                bundle.putParcelableArrayList("message_option", (ArrayList<? extends Parcelable>) messageSendOptions);
                                bundle.putInt("position", position);
                                bundle.putString("device_sn", deviceSn);
                                // The title is resolved the same way as the row label, so the
                                // detail screen's title matches the tapped row.
                                bundle.putString("title", getAlarmTitle(messageSendOption.getName()));
                                // Request code 16 must match the case in onFragmentResult, or the
                                // edited option is never written back.
                                startFragment(SmartDeviceMsgDetailFragment.newInstance(), 16, bundle);
                            }
                        }
                    });
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                    recyclerView.setAdapter(adapter);
                }
            } else {
                showToast("厂商为空");
            }
        } else {
            SecureLog.error(TAG, "intent is null");
        }
    }

    private void loadMessageSendOptions() {
        // The callback does not touch the adapter. It passes the list to the handler, so the view
        // update happens wherever the handler processes messages.
        ServiceLocator.messageService.queryMessageSendOption(BaseApplication.tag, deviceSn, new Callback<MessageSendOptionInfo>() {
            @Override
            public void handle(MessageSendOptionInfo messageSendOptionInfo) {
                dismissLoadingDialog();
                List<MessageSendOption> messageSendOptionList = messageSendOptionInfo.getMessageSendOptionList();
                if (messageSendOptionList == null) {
                    SecureLog.error(TAG, "messageSendOptionList is null");
                } else {
                    // This loop only logs each option's name, switch flag and channel set. It
                    // changes nothing.
                    for (MessageSendOption option : messageSendOptionList) {
                        String name = option.getName();
                        boolean messageSwitch = option.isSwitch();
                        Set<MessageSendOptionTypeEnum> typeSet = option.getTypeSet();
                        SecureLog.info(TAG, "name = " + name + ", messageSwitch = " + messageSwitch + ", typeSet = " + typeSet.toString());
                    }
                    // what = 0 selects the branch in onMessage, and obj carries the SDK's list
                    // unchanged.
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = messageSendOptionList;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void exception(ActionException e) {
                dismissLoadingDialog();
                ActionErrorHandler.handleError(e, "查询设备消息", TAG);
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // This cast holds because only loadMessageSendOptions sends what 0, and it always
                // attaches a List<MessageSendOption>.
                List<MessageSendOption> list = (List<MessageSendOption>) msg.obj;
                if (null != list) {
                    // Clearing and refilling the list, instead of assigning a new one, keeps the
                    // adapter pointing at the data it displays.
                    messageSendOptions.clear();
                    messageSendOptions.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        SecureLog.error(TAG, "onFragmentResult");
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as returning without saving, leaves the list as it
        // was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 16:
                if(data != null) {
                    MessageSendOption option = data.getParcelable("result");
                    if (option != null) {
                        SecureLog.debug(TAG, "sendOption = " + option.getName() + ", typeSet = " + option.getTypeSet().toString());
                        // Removing and then inserting at the same index replaces the element in
                        // place. For example, with selectedPosition 2 in a five-item list, the
                        // remove leaves four items and the insert restores five with the new
                        // option at index 2. Only that row is then rebound.
                        messageSendOptions.remove(selectedPosition);
                        messageSendOptions.add(selectedPosition, option);
                        adapter.notifyItemChanged(selectedPosition);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does a linear search by exact name and returns the first match's title. If no alarm meta has
     * the name, it returns the fixed default string.
     */
    private String getAlarmTitle(String name) {
        for (AlarmMeta alarmMeta : alarmMetas) {
            if (alarmMeta.getName().equals(name)) {
                return alarmMeta.getTitle();
            }
        }
        return "消息";
    }

    /**
     * Holds the list it is given rather than a copy, so it always reflects the fragment's
     * messageSendOptions.
     */
    public class SmartHomeDeviceMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MessageSendOption> messageSendOptions;
        private LayoutInflater inflater;
        private Context context;
        private ItemClickListener listener;

        public SmartHomeDeviceMsgAdapter(List<MessageSendOption> list, Context context) {
            this.messageSendOptions = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_smart_home_device_type, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            MessageSendOption messageSendOption = messageSendOptions.get(position);
            // Calls the enclosing fragment's getAlarmTitle, which is possible because this inner
            // class is non-static.
            itemHolder.name.setText(getAlarmTitle(messageSendOption.getName()));
            itemHolder.icon.setVisibility(View.GONE);
            StringBuffer buffer = new StringBuffer();
            Set<MessageSendOptionTypeEnum> typeSet = messageSendOption.getTypeSet();
            // Set 无法直接排序，先转为列表
            ArrayList<MessageSendOptionTypeEnum> typeList = new ArrayList<>(typeSet);
            // Enums sort by declaration order, so the channel labels come out in a fixed order
            // whatever order the set iterates in.
            Collections.sort(typeList);
            for (MessageSendOptionTypeEnum typeEnum : typeList) {
                // Channels are mapped by ordinal. Ordinals 0, 1 and 2 get the app, email and SMS
                // strings. Any other ordinal adds no text but still gets a separator.
                int ordinal = typeEnum.ordinal();
                if (ordinal == 0) {
                    buffer.append(getString(R.string.message_app));
                } else if (ordinal == 1) {
                    buffer.append(getString(R.string.message_email));
                } else if (ordinal == 2) {
                    buffer.append(getString(R.string.message_sms));
                }
                // A separator follows every entry, and the trailing one is removed below. For
                // example, ordinals {2, 0} sort to 0, 2 and build "app/sms/", which is trimmed to
                // "app/sms" (shown here with the resource names).
                buffer.append("/");
            }
            // An empty channel set leaves the buffer empty, so the none string is shown instead.
            if (buffer.length() > 1) {
                buffer.deleteCharAt(buffer.length() - 1);
                itemHolder.value.setText(buffer);
            } else {
                itemHolder.value.setText(getString(R.string.message_none));
            }
            // The click listener is reattached on every bind. It reads getLayoutPosition at click
            // time, not the position passed to this bind.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks that arrive before setOnItemClickListener is called are ignored.
                    if (listener != null) {
                        listener.onItemClick(itemHolder.itemView, itemHolder.getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return messageSendOptions.size();
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Looks up the three child views once per inflated row. The icon is always hidden in
         * onBindViewHolder.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView name;
            private TextView value;
            private ImageView icon;

            public ItemViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.item_name_icon);
                name = (TextView) itemView.findViewById(R.id.item_name);
                value = (TextView) itemView.findViewById(R.id.item_name_value);
            }
        }
    }
}
