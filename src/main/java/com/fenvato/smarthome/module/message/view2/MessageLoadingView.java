/*
 * Message view contract that adds showing a loading state.
 */
package com.fenvato.smarthome.module.message.view2;

public interface MessageLoadingView extends MessageBaseView{
    void showLoading();
}
