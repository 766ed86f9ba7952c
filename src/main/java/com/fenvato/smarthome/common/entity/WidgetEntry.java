/*
 * Couples a WidgetMeta with an enabled flag; the meta is fixed once constructed while the flag can
 * change, and both fields are also package-visible.
 */
package com.fenvato.smarthome.common.entity;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

public class WidgetEntry {
    WidgetMeta meta;
    boolean enabled;

    public WidgetEntry(WidgetMeta meta, boolean enabled) {
        super();
        this.meta = meta;
        this.enabled = enabled;
    }

    public WidgetMeta getMeta() {
        return meta;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
