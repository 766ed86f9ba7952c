/*
 * Message view contract adding category display, error and operation result reporting, unread
 * count, access to the current message list, and hiding loading.
 */
package com.fenvato.smarthome.module.message.view2;

import com.fenvato.smarthome.common.entity.MessageCategoryModel;
import com.fenvato.smarthome.common.entity.MessageModel;

import java.util.List;

public interface MessageDataView extends MessageBaseView{
    void showCategory(MessageCategoryModel category);

    void showError(String error);

    void showResult(String operate, String result);

    void setUnreadCount(int unread);

    List<MessageModel> getMessages();

    void hideLoading();
}
