/*
 * Registers every activity with ActivityStack and, as an IntResultListener, with StateNotifier
 * when it is created, and removes it from both when it is destroyed. onResume and onPause keep
 * ActivityStack.currentActivity pointing at the resumed activity. There are two loading UIs. The
 * first works on a placeholder held in stateView: showLoading stretches it and shows its rlyt_add
 * panel, showRetry swaps in a retry panel, and hideLoadingView shrinks it and clears stateView, so
 * showLoading must run first. The second is a modal dialog built by CloudHelper and held in
 * loadingDialog.
 */
package com.fenvato.smarthome.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.listener.IntResultListener;
import com.fenvato.smarthome.common.utils.ActivityStack;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.StateNotifier;
import com.fenvato.smarthome.common.utils.ToastUtils;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity基类，实现activity管理功能
 */
public abstract class BaseActivity extends SupportActivity implements IntResultListener {
    protected static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * 加载等待view
     */
    protected View stateView;
    /**
     * Holds the dialog that showLoadingDialog created most recently. dismissLoadingDialog closes
     * it but keeps the reference, and the next showLoadingDialog call replaces it.
     */
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        //5.0版本以上 状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上修改状态栏颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect when this flag is set and
            // FLAG_TRANSLUCENT_STATUS is cleared, which is why the clear comes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // With LAYOUT_FULLSCREEN and LAYOUT_STABLE the content is laid out under the now
            // transparent status bar, so each layout has to leave room for that bar itself.
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4版本以上
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Pushing here and removing in onDestroy keeps the stack equal to the live activities,
        // which BaseApplication walks to finish screens or exit.
        ActivityStack.push(this);
        StateNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Between this pause and the next resume of any activity, currentActivity is null, so
        // readers must handle null.
        ActivityStack.currentActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.currentActivity = this;
        BaseApplication.getInstance().setForeground(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both removals run before super.onDestroy, so neither the stack nor the notifier keeps a
        // reference to a destroyed activity.
        ActivityStack.remove(this);
        StateNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResult(int result) {
        // Only a result of 0 shows the disconnect toast; every other value is ignored.
        if (0 == result) {
            ToastUtils.getInstance().show("网络连接已断开");
        }
    }

    /**
     * 检查网络是否可达
     *
     * @return true可达   false不可达
     */
    protected boolean checkNetwork() {
        // The state comes from StateNotifier's cached isActive flag rather than a new probe, and
        // the result is returned even after the toast so callers can return early.
        boolean networkReachable = StateNotifier.getInstance().isActive();
        if (!networkReachable) {
            ToastUtils.getInstance().show("网络连接异常");
        }
        return networkReachable;
    }


    /**
     * 显示默认的加载等待view
     *
     * @param resId 加载等待view的resId
     */
    protected void showLoading(int resId, String tipMsg) {
        // When the id is not found, findViewById returns null and showLoadingView does nothing.
        showLoadingView(findViewById(resId), tipMsg);
    }

    /**
     * 显示默认的加载等待view
     *
     * @param view
     */
    protected void showLoadingView(View view, String tipMsg) {
        if (view != null) {
            this.stateView = view;
            // The params depend on the parent type: LinearLayout and FrameLayout parents both get
            // LinearLayout params, and RelativeLayout parents get RelativeLayout params, all
            // filling the parent in both directions.
            ViewGroup.MarginLayoutParams params = null;
            ViewParent parent = view.getParent();
            if (parent instanceof LinearLayout || parent instanceof FrameLayout) {
                params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            else if (parent instanceof RelativeLayout) {
                params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A RelativeLayout draws its later children on top, so moving the placeholder to
                // the front lets it cover its siblings while it fills the parent.
                view.bringToFront();
            }
            view.setLayoutParams(params);
            // The placeholder must contain rlyt_add. If it does not, stateView is cleared again,
            // so later showRetry and hideLoadingView calls ignore this view.
            View v = view.findViewById(R.id.rlyt_add);
            if (v == null) {
                stateView = null;
            } else {
                v.setVisibility(View.VISIBLE);
                // A blank tipMsg keeps the text already in the layout.
                if (!CommonUtils2.isBlank(tipMsg)) {
                    ((TextView) view.findViewById(R.id.tv_loading_and_wait)).setText(tipMsg);
                }
            }
        }
    }

    /**
     * 初始化失败后需要重试
     *
     * @param retryListener
     * @param resId         加载失败提示语
     */
    protected void showRetry(View.OnClickListener retryListener, int resId) {
        // Resolves the string resource and defers to the String overload.
        showRetry(retryListener, getString(resId));
    }

    /**
     * 初始化失败后需要重试
     *
     * @param retryListener
     * @param tipMsg        加载失败提示语
     */
    protected void showRetry(final View.OnClickListener retryListener, String tipMsg) {
        // This acts only while a loading view is shown, meaning stateView is set and its panel is
        // visible; in any other state the call does nothing.
        if (stateView != null && stateView.findViewById(R.id.rlyt_add).getVisibility() == View.VISIBLE) {
            final View waitView = stateView.findViewById(R.id.llyt_wait);
            // INVISIBLE rather than GONE keeps the wait panel's space, so the retry panel does not
            // shift the layout.
            waitView.setVisibility(View.INVISIBLE);
            final View retryView = stateView.findViewById(R.id.rlyt_retry);
            retryView.setVisibility(View.VISIBLE);
            if (!CommonUtils2.isBlank(tipMsg)) {
                ((TextView) stateView.findViewById(R.id.tv_fail_and_retry)).setText(tipMsg);
            }
            // Each call replaces the previous click listener on retryView.
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap hides retryView, so repeated taps are ignored until showRetry
                    // runs again. The wait panel is shown before the caller's listener runs, so
                    // that listener can begin reloading right away.
                    if (retryView.getVisibility() == View.VISIBLE && retryListener != null) {
                        waitView.setVisibility(View.VISIBLE);
                        retryView.setVisibility(View.INVISIBLE);
                        retryListener.onClick(retryView);
                    }
                }
            });
        }
    }

    /**
     * 隐藏等待view
     */
    protected void hideLoadingView() {
        // Does nothing unless showLoadingView accepted a placeholder.
        if (stateView != null) {
            ViewGroup.MarginLayoutParams params = null;
            ViewParent parent = stateView.getParent();
            if (parent instanceof LinearLayout || parent instanceof FrameLayout) {
                // This undoes showLoadingView: the width still fills the parent, but the height
                // goes back to wrapping the content.
                params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else if (parent instanceof RelativeLayout) {
                params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            stateView.setLayoutParams(params);
            // GONE removes the panel and its space. Clearing stateView makes later showRetry and
            // hideLoadingView calls no-ops until the next showLoading.
            stateView.findViewById(R.id.rlyt_add).setVisibility(View.GONE);
            stateView = null;
        }
    }

    public void showLoadingDialog(String tip, boolean defaultDismiss) {
        // A dialog that is still showing is dismissed first, so this activity shows at most one
        // loading dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = CloudHelper.createLoadingDialog(this, tip);
        // defaultDismiss decides whether the back key can cancel the dialog.
        loadingDialog.setCancelable(defaultDismiss);
        loadingDialog.show();
    }

    public void showDefaultLoading() {
        // Uses an empty tip and a dialog the back key can cancel.
        showLoadingDialog("", true);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Hides the loading placeholder so the content shows (same as hideLoadingView).
     */
    protected void showContent() {
        hideLoadingView();
    }

    /**
     * Back button of a title bar: by default the same as the back key.
     */
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Callback hook for subclasses; empty by default.
     */
    public void onCallback() {
    }
}
