/*
 * Binds the fragment's toolbar and grid fields to views in the inflated layout and clears them
 * again on unbind. Because target is set to null on the first unbind, a second unbind throws
 * IllegalStateException.
 */
package com.fenvato.smarthome.module.smarthome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.DragGridView;

public class SmartHomeFragment_ViewBinding implements Unbinder {
    private SmartHomeFragment target;

    @UiThread
    public SmartHomeFragment_ViewBinding(SmartHomeFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is missing or the view has another type, and it
        // names the quoted field in the message.
        this.target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        this.target.gvSmarthome = Utils.findRequiredViewAsType(source, R.id.gv_smarthome, "field 'gvSmarthome'", DragGridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmartHomeFragment target = this.target;
        // target is null only after an earlier unbind.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.toolbar = null;
            target.gvSmarthome = null;
        }
    }
}
