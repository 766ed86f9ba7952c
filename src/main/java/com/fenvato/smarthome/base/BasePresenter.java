/*
 * Holds the view and context a presenter works with, both set once in the constructor; start is an
 * empty hook for subclasses.
 */
package com.fenvato.smarthome.base;

import android.content.Context;

/**
 * MVP之Presenter基类
 */
public abstract class BasePresenter<T extends ProgressView> {
    public static final String TAG = BasePresenter.class.getSimpleName();

    protected Context context;
    protected T view;

    public BasePresenter(T view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void start() {
    }

}
