/*
 * Wires the fragment's toolbar and RecyclerView fields to views in the inflated layout, and clears
 * them again on unbind.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartDeviceMsgNotifyFragment_ViewBinding implements Unbinder {
    private SmartDeviceMsgNotifyFragment target;

    @UiThread
    public SmartDeviceMsgNotifyFragment_ViewBinding(SmartDeviceMsgNotifyFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is nulled before the fields are cleared, so a second unbind call hits the
        // check and throws instead of running twice.
        SmartDeviceMsgNotifyFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
    }
}
