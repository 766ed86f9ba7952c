/*
 * Callbacks that MessagePresenter.onMessage drives: the full list for code 1000, the list plus an
 * index for codes 400 and 600, one message for code 800, and loading toggles.
 */
package com.fenvato.smarthome.module.message.view;

import com.fenvato.smarthome.common.entity.MessageModel;

import java.util.List;

public interface MessageView {

    public void showMessages(List<MessageModel> models);
    public void showMoreMessages(List<MessageModel> models,int index);
    public void hideLoading();
    public void showLoading();
    public void showNewMessage(MessageModel model);
    public void showMessagesFrom(List<MessageModel> models,int index);

}
