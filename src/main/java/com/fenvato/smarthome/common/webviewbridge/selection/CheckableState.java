/*
 * Lets an item report and change its checked state, and set whether it is expanded.
 */
package com.fenvato.smarthome.common.webviewbridge.selection;

public interface CheckableState {
    /**
     * 选中当前项
     */
    void setChecked(boolean isChecked);

    /**
     * 判断是否选中
     */
    boolean isChecked();

    void setExpanded(boolean expanded);

}
