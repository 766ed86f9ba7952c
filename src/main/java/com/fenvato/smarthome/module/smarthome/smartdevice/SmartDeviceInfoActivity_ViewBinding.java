/*
 * Wires the device info screen's views and clicks for a SmartDeviceInfoActivity. The constructor
 * looks up each required view in the given source view and casts it into the matching field on the
 * target. For six of those views it also installs a debouncing click listener that forwards to the
 * target's single onViewClicked handler. unbind reverses this: it clears every target field and
 * detaches the six listeners. unbind may run only once per binding, because it nulls the target
 * and throws on a second call, and the constructor must run on the UI thread before the activity
 * reads any bound field.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartDeviceInfoActivity_ViewBinding implements Unbinder {

    /**
     * Activity whose fields are filled here; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private SmartDeviceInfoActivity target;

    /**
     * Kept only so unbind can remove the listener from the control tab; the other five view fields
     * below do the same for their own clickable views.
     */
    private View controlTabView;

    private View infoTabView;

    private View deviceNameView;

    private View deviceRoomView;

    private View messageView;

    private View deviceDetailView;

    @UiThread
    public SmartDeviceInfoActivity_ViewBinding(final SmartDeviceInfoActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the quoted field if the id is missing from the
        // layout or the view has another class, so a layout change fails at bind time rather than
        // leaving a null field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        // The description names both the field and the click method, so a failure message points
        // at both uses of this id.
        view = Utils.findRequiredView(source, R.id.smart_device_control_tab, "field 'smartDeviceControlTab' and method 'onViewClicked'");
        target.smartDeviceControlTab = Utils.castView(view, R.id.smart_device_control_tab, "field 'smartDeviceControlTab'", TextView.class);
        controlTabView = view;
        // The debouncing listener ignores clicks that arrive before its posted re-enable has run,
        // so a fast double tap reaches onViewClicked once; the activity tells the six views apart
        // by the id of v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.smart_device_info_tab, "field 'smartDeviceInfoTab' and method 'onViewClicked'");
        target.smartDeviceInfoTab = Utils.castView(view, R.id.smart_device_info_tab, "field 'smartDeviceInfoTab'", TextView.class);
        infoTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.deviceContainer = Utils.findRequiredViewAsType(source, R.id.device_container, "field 'deviceContainer'", LinearLayout.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_device_name, "field 'llDeviceName' and method 'onViewClicked'");
        target.llDeviceName = Utils.castView(view, R.id.ll_device_name, "field 'llDeviceName'", LinearLayout.class);
        deviceNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvDeviceRoom = Utils.findRequiredViewAsType(source, R.id.tv_device_room, "field 'tvDeviceRoom'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_device_room, "field 'llDeviceRoom' and method 'onViewClicked'");
        target.llDeviceRoom = Utils.castView(view, R.id.ll_device_room, "field 'llDeviceRoom'", LinearLayout.class);
        deviceRoomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvMessageType = Utils.findRequiredViewAsType(source, R.id.tv_message_type, "field 'tvMessageType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_message, "field 'llMessage' and method 'onViewClicked'");
        target.llMessage = Utils.castView(view, R.id.ll_message, "field 'llMessage'", LinearLayout.class);
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_device_detail, "field 'llDeviceDetail' and method 'onViewClicked'");
        target.llDeviceDetail = Utils.castView(view, R.id.ll_device_detail, "field 'llDeviceDetail'", LinearLayout.class);
        deviceDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // deviceInfo is kept as a plain View, with no cast and no click listener.
        target.deviceInfo = Utils.findRequiredView(source, R.id.smart_home_device_basic_info, "field 'deviceInfo'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SmartDeviceInfoActivity target = this.target;
        // A second unbind ends here instead of dereferencing the views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.smartDeviceControlTab = null;
        target.smartDeviceInfoTab = null;
        target.deviceContainer = null;
        target.tvDeviceName = null;
        target.llDeviceName = null;
        target.tvDeviceRoom = null;
        target.llDeviceRoom = null;
        target.tvMessageType = null;
        target.llMessage = null;
        target.llDeviceDetail = null;
        target.deviceInfo = null;

        // Listeners are removed so these views no longer hold anonymous listeners that reference
        // the activity.
        controlTabView.setOnClickListener(null);
        controlTabView = null;
        infoTabView.setOnClickListener(null);
        infoTabView = null;
        deviceNameView.setOnClickListener(null);
        deviceNameView = null;
        deviceRoomView.setOnClickListener(null);
        deviceRoomView = null;
        messageView.setOnClickListener(null);
        messageView = null;
        deviceDetailView.setOnClickListener(null);
        deviceDetailView = null;
    }
}
