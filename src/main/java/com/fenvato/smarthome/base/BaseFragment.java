/*
 * Implements ProgressView for fragments, with toasts through ToastUtils and a single loading
 * dialog built by CloudHelper, handled the same way BaseActivity handles its own. Hiding the
 * fragment dismisses progressDialog. refreshState and refreshVisibleState both delegate to
 * handleHiddenChanged, which is empty unless a subclass overrides it.
 */
package com.fenvato.smarthome.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.StateNotifier;
import com.fenvato.smarthome.common.utils.ToastUtils;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends SupportFragment implements ProgressView {

    public static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * 进度条
     */
    ProgressDialog progressDialog;
    Dialog loadingDialog;


    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.getInstance().show(message);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.getInstance().show(resId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hide transition dismisses anything here, and only progressDialog; loadingDialog
        // stays open.
        if (hidden) {
            dismissProgressDialog();
        }
    }

    /**
     * 界面跳转
     *
     * @param to
     * @param requestCode
     */
    public void startFragment(SupportFragment to, int requestCode, Bundle bundle) {
        // The bundle replaces the target's arguments before the target and requestCode are passed
        // to super.a.
        to.setArguments(bundle);
        super.a(to, requestCode);
    }

    @Override
    public void showLoadingDialog(String tip, boolean defaultDismiss) {
        // A dialog that is still showing is dismissed first, so this fragment shows at most one
        // loading dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Call this only while the fragment is attached, because getContext() returns null once it
        // is detached.
        loadingDialog = CloudHelper.createLoadingDialog(getContext(), tip);
        loadingDialog.setCancelable(defaultDismiss);
        loadingDialog.show();
    }

    @Override
    public void showDefaultLoading() {
        showLoadingDialog("", true);
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 宿主Activity（SupportFragment持有的n）存在且未结束
     */
    protected boolean isActivityAlive() {
        return (n != null && !n.isFinishing());
    }

    protected boolean checkNetwork() {
        boolean networkReachable = StateNotifier.getInstance().isActive();
        if (!networkReachable) {
            // Unlike BaseActivity, which uses a literal, the toast text here comes from a string
            // resource.
            ToastUtils.getInstance().show(R.string.net_connect_error);
        }
        return networkReachable;
    }

    /**
     * Hook the screens call from onHiddenChanged after the base handling; empty by default.
     */
    protected void handleHiddenChanged() {
    }

    /**
     * Same hook as handleHiddenChanged (the name some screens call).
     */
    protected void refreshState() {
        handleHiddenChanged();
    }

    /**
     * Same hook as handleHiddenChanged (the name some screens call).
     */
    protected void refreshVisibleState() {
        handleHiddenChanged();
    }
}
