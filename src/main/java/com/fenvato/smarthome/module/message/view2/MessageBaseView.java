/*
 * Operations shared by message views: load, delete, mark read, empty.
 */
package com.fenvato.smarthome.module.message.view2;

public interface MessageBaseView {
    void loadMessages();
    void deleteMessages();
    void markAllRead();
    void showEmptyView();
}
