/*
 * Generated ButterKnife binder that fills SmartHomeDeviceFragment's deviceRecyclerView from the
 * inflated view and clears that field again on unbind.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class SmartHomeDeviceFragment_ViewBinding implements Unbinder {
    private SmartHomeDeviceFragment target;

    @UiThread
    public SmartHomeDeviceFragment_ViewBinding(SmartHomeDeviceFragment target, View source) {
        this.target = target;
        // Throws if the id_recyclerview view is missing or is not a RecyclerView.
        target.deviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'deviceRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmartHomeDeviceFragment target = this.target;
        // A second unbind throws, because the first call sets the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.deviceRecyclerView = null;
    }
}
