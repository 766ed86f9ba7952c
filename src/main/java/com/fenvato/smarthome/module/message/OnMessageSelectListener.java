/*
 * Callback that receives a position when a selection is made.
 */
package com.fenvato.smarthome.module.message;

public interface OnMessageSelectListener {
    void onSelect(int currentPosition);
}
