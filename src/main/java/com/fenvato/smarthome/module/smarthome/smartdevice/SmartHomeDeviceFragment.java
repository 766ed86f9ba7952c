/*
 * Shows one room's smart-home devices in a vertical RecyclerView. newInstance packs the room name
 * and device list into the fragment arguments, and onViewCreated reads them back. The same list
 * instance backs both the adapter and the click handler, so an adapter position indexes the
 * matching device. Tapping a row opens the device info screen, and a message with what 0 delivered
 * to onMessage redraws the list.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.adapter.SmartHomeDeviceAdapter;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.utils.DialogUtils;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.util.ArrayList;
import java.util.List;

public class SmartHomeDeviceFragment extends BaseFragment implements WeakHandler.MessageReceiver {

    @BindView(R.id.id_recyclerview)
    RecyclerView deviceRecyclerView;
    private SmartHomeDeviceAdapter adapter;
    private List<SmartHomeDevice> devices = new ArrayList<>();
    private WeakHandler<WeakHandler.MessageReceiver> handler;

    Dialog loadingDialog7;
    String roomName;

    /**
     * A null device list is accepted here, because onViewCreated replaces a missing list with an
     * empty one.
     */
    public static SmartHomeDeviceFragment newInstance(String roomName, ArrayList<SmartHomeDevice> devicesListItem){
        Bundle bundle = new Bundle();
        bundle.putString("room_name", roomName);
        bundle.putParcelableArrayList("device_list", devicesListItem);
        SmartHomeDeviceFragment fragment = new SmartHomeDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so fields such as devices and
        // roomName survive while the view is rebuilt.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the XML root are not resolved
        // against any container.
        View view = inflater.inflate(R.layout.fragment_smart_home_device, null);
        // Binds deviceRecyclerView; this must happen before onViewCreated configures the
        // RecyclerView.
        ButterKnife.bind(this, view);
        // Created with this fragment as its message receiver; onMessage handles what arrives.
        handler = new WeakHandler<>(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            roomName = bundle.getString("room_name");
            // The list from the arguments replaces the field's initial empty list. A missing list
            // falls back to a new empty one so that the adapter never gets null.
            devices = bundle.getParcelableArrayList("device_list");
            if (devices == null) {
                devices = new ArrayList<>();
            }
        }

        loadingDialog7 = DialogUtils.createLoadingDialog(getActivity(), getString(R.string.dialog_loading));
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SmartHomeDeviceAdapter(devices, getActivity());
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos indexes the same list object that was handed to the adapter.
                SmartHomeDevice device = devices.get(pos);
                if (device != null) {
                    Bundle b = new Bundle();
                    b.putParcelable("device_item", device);
                    Intent intent = new Intent(getActivity(), SmartDeviceInfoActivity.class);
                    intent.putExtras(b);
                    // Started from the activity, so the result for request code 16 is delivered to
                    // the host activity's onActivityResult rather than to this fragment.
                    getActivity().startActivityForResult(intent, 16);
                } else {
                    SecureLog.error(TAG, "deviceListItem is null");
                }
            }
        });
        deviceRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        SecureLog.error(TAG, "onLazyInitView");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing and hiding a fragment does not run its lifecycle callbacks, so hide and show are
        // mapped onto onPause and onResume by calling them directly.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SecureLog.info(TAG, "onpause");
    }

    @Override
    public void onResume() {
        super.onResume();
        SecureLog.error(TAG, "onResume");
    }

    @Override
    public void onMessage(Message msg) {
        // what 0 is the only message handled; it redraws every row from devices. Any other value
        // is ignored.
        switch (msg.what) {
            case 0:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
