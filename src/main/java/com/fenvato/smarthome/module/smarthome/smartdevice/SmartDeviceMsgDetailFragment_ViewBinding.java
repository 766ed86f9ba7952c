/*
 * Binds the six view fields of the edit fragment from its inflated layout and routes the default
 * and confirm buttons to onViewClicked through debouncing listeners. The constructor must run on
 * the UI thread after inflation. unbind nulls the fields and detaches both listeners, and it may
 * be called only once.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartDeviceMsgDetailFragment_ViewBinding implements Unbinder {

    /**
     * unbind nulls this field, and that null state makes a second unbind throw.
     */
    private SmartDeviceMsgDetailFragment target;

    /**
     * Held only so unbind can detach its listener; sureButtonView does the same for the confirm
     * button.
     */
    private View defaultButtonView;

    private View sureButtonView;

    @UiThread
    public SmartDeviceMsgDetailFragment_ViewBinding(final SmartDeviceMsgDetailFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.bt_default, "field 'btDefault' and method 'onViewClicked'");
        target.btDefault = Utils.castView(view, R.id.bt_default, "field 'btDefault'", Button.class);
        defaultButtonView = view;
        // Both buttons share the target's onViewClicked, which switches on the clicked view's id;
        // taps that land before the debounce's posted re-enable has run are dropped rather than
        // starting a second save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_sure, "field 'btSure' and method 'onViewClicked'");
        target.btSure = Utils.castView(view, R.id.bt_sure, "field 'btSure'", Button.class);
        sureButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmartDeviceMsgDetailFragment target = this.target;
        // Stops a repeated unbind before it reaches views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.itemName = null;
        target.checkBox = null;
        target.btDefault = null;
        target.btSure = null;
        target.recyclerView = null;

        // Removing the listeners drops their reference to the fragment from views that may outlive
        // it.
        defaultButtonView.setOnClickListener(null);
        defaultButtonView = null;
        sureButtonView.setOnClickListener(null);
        sureButtonView = null;
    }
}
