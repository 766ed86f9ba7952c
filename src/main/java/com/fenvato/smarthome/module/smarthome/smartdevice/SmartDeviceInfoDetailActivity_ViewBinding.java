/*
 * Fills the five view fields of a SmartDeviceInfoDetailActivity from a source view and clears them
 * again on unbind. The constructor runs on the UI thread and throws if any id is missing or has
 * the wrong type. No click listeners are installed, so unbind only nulls the fields.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartDeviceInfoDetailActivity_ViewBinding implements Unbinder {

    /**
     * unbind clears this field; a null value means the bindings are gone, and a further unbind
     * throws.
     */
    private SmartDeviceInfoDetailActivity target;

    @UiThread
    public SmartDeviceInfoDetailActivity_ViewBinding(SmartDeviceInfoDetailActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        target.tvDeviceManufacture = Utils.findRequiredViewAsType(source, R.id.tv_device_manufacture, "field 'tvDeviceManufacture'", TextView.class);
        target.tvDeviceType = Utils.findRequiredViewAsType(source, R.id.tv_device_type, "field 'tvDeviceType'", TextView.class);
        target.tvDeviceSerialNumber = Utils.findRequiredViewAsType(source, R.id.tv_device_serial_number, "field 'tvDeviceSerialNumber'", TextView.class);
        target.tvDeviceDriverVersion = Utils.findRequiredViewAsType(source, R.id.tv_device_driver_version, "field 'tvDeviceDriverVersion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmartDeviceInfoDetailActivity target = this.target;
        // Guards against a double unbind, which would otherwise null fields on an activity that is
        // no longer bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tvDeviceManufacture = null;
        target.tvDeviceType = null;
        target.tvDeviceSerialNumber = null;
        target.tvDeviceDriverVersion = null;
    }
}
