/*
 * ButterKnife view binding for SmartHomeDeviceActivity: the constructor finds the toolbar, pager
 * and scene RecyclerView in the source view and stores them in the activity's fields, and unbind
 * sets them back to null.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jazzyviewpager.JazzyViewPager;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartHomeDeviceActivity_ViewBinding implements Unbinder {
    private SmartHomeDeviceActivity target;

    @UiThread
    public SmartHomeDeviceActivity_ViewBinding(SmartHomeDeviceActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is absent or the view has the
        // wrong type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", JazzyViewPager.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_scene, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmartHomeDeviceActivity target = this.target;
        // The target is cleared first, so a second unbind throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.viewPager = null;
        target.recyclerView = null;
    }
}
