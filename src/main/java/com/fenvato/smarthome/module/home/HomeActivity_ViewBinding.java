/*
 * ButterKnife view binding for HomeActivity. The constructor looks up the drawer, menu frame and
 * radio group by id and assigns them to the activity's fields; unbind clears them again.
 * ButterKnife.bind(this) in HomeActivity reaches this class through its name.
 */
package com.fenvato.smarthome.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity activity;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity activity, View source) {
        this.activity = activity;
        // Throws if the view is missing or of another type, and the message names the field.
        activity.drawerLayout = Utils.findRequiredViewAsType(source, R.id.dl_view, "field 'drawerLayout'", DrawerLayout.class);
        activity.flMenu = Utils.findRequiredViewAsType(source, R.id.fl_menu, "field 'flMenu'", FrameLayout.class);
        activity.rgHome = Utils.findRequiredViewAsType(source, R.id.rg_home, "field 'rgHome'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeActivity activity = this.activity;
        // A second unbind throws, because the first call nulled this reference.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.drawerLayout = null;
        activity.flMenu = null;
        activity.rgHome = null;
    }
}
