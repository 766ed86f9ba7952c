/*
 * Calls that presenters make on their views for toasts and the loading dialog; BaseFragment
 * implements all of them.
 */
package com.fenvato.smarthome.base;

/**
 * MVP之View基类接口
 */
public interface ProgressView {

    void showToast(String message);

    void showToast(int resId);

    void showLoadingDialog(String tip, boolean defaultDismiss);

    void showDefaultLoading();

    void dismissLoadingDialog();
}
