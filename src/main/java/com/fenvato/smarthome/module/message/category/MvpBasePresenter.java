/*
 * Every hook has an empty body, so a subclass overrides only the ones it needs, and any hook can
 * be called on any presenter.
 */
package com.fenvato.smarthome.module.message.category;

/**
 * Base of the message presenters: lifecycle hooks (create = loadMessages, destroy = deleteMessages)
 * with empty bodies, which subclasses extend through super.
 */
public abstract class MvpBasePresenter {

    public void loadMessages() {
    }

    public void deleteMessages() {
    }

    public void markAllRead() {
    }

    public void showEmptyView() {
    }
}
