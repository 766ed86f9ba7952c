/*
 * Callback pair that is told when something is shown or hidden.
 */
package com.fenvato.smarthome.common.webviewbridge.selection;

public interface ReplayVisibilityListener {
    void onShow();

    void onHide();

}
