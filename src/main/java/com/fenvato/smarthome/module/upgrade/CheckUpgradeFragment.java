/*
 * Runs the screen that checks plugins for upgrades, shows their progress, installs any apps on
 * first login, then loads home data and opens the home page. onViewCreated registers a broadcast
 * receiver and asks AppUpgradePresenter to check plugins. The presenter answers through
 * showUpgradeType, which fails on type 3 or asks for the app list, and then showAppList, which
 * routes on the upgrade type. For type 2, plugin progress arrives as broadcasts that
 * UpgradeReceiver passes to the phone or ont handlers. Apps are installed one at a time on a
 * worker thread, which polls volatile flags that showInstallResult clears; successful paths end in
 * finishUpgrade, and failures show retry, feedback and sometimes skip controls.
 */
package com.fenvato.smarthome.module.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.smarthome.rtspproxy.P2PManager;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.service.UpgradePlugService;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.module.setting.feedback.FeedbackHWActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.util.List;

public class CheckUpgradeFragment extends BaseFragment implements WeakHandler.MessageReceiver,
        AppUpgradePresenter.AppUpgradeView {

    private static final String TAG = CheckUpgradeFragment.class.getName();

    @BindView(R.id.upgrade_img_router)
    ImageView upgradeImgRouter;

    @BindView(R.id.upgrade_img_circle)
    ImageView upgradeImgCircle;

    @BindView(R.id.warnning_img)
    ImageView warnninImg;

    @BindView(R.id.upgrade_state_notice)
    TextView upgradeTips;

    @BindView(R.id.upgrade_progressbar)
    ProgressBar upgradeBar;

    @BindView(R.id.upgrade_notice)
    TextView upgradeNotice;

    @BindView(R.id.upgrade_retry)
    Button retryBtn;

    @BindView(R.id.skip_btn)
    TextView skipBtn;

    @BindView(R.id.feedback_btn)
    TextView feedbackBtn;

    @BindView(R.id.upgrade_bottom_tips)
    TextView bottomTips;

    @BindView(R.id.ll_upgrade)
    View upgradeView;

    @BindView(R.id.ll_check_upgrade)
    View checkUpgradeView;

    /**
     * Created on first registration and unregistered in onDestroy, so only one instance is ever
     * registered on the activity.
     */
    private UpgradeReceiver upgradeReceiver;

    /**
     * Shared spinner for the initialization and upgrading states; repeating Integer.MAX_VALUE
     * times makes it run until stopCircleAnimation cancels it.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Passed to the presenter and used to post UI work, such as the final install state and the
     * delayed home navigation.
     */
    private WeakHandler<WeakHandler.MessageReceiver> handler;

    private AppUpgradePresenter upgradeController;

    /**
     * Set only on first login when the presenter reports a non-empty list; installAppsInBackground
     * iterates it in order.
     */
    private List<AppInfo> appList;

    /**
     * Read by showUpgradeError, where 3 or 4 offers a skip button; every failure path in this
     * class sets 3.
     */
    private int failureCode;

    /**
     * Denominator for install progress: the pending app count, or plugin count plus app count when
     * phone plugins were upgraded first.
     */
    private int totalCount = 0;

    /**
     * Apps not yet handed to installApp; decremented before each install, so totalCount -
     * pendingCount counts the current app as done.
     */
    private int pendingCount = 0;

    /**
     * While true, any success state starts the app installs instead of finishing; cleared only
     * after every app installs successfully.
     */
    private boolean installAppPending = false;

    /**
     * Set by the worker before each install and cleared by showInstallResult; volatile so the
     * polling loop sees a write from another thread.
     */
    private volatile boolean waitingInstall = false;

    /**
     * Result of the most recent install; written before waitingInstall is cleared so the worker
     * reads the matching value.
     */
    private volatile boolean installResult = false;

    /**
     * Read from the "first_login" preference (default true) and only decides whether apps get
     * queued for install.
     */
    private boolean firstLogin = false;

    /**
     * Taken from the launching intent's "initialization" extra; selects the initialization text in
     * showUpgradingState.
     */
    private boolean initializing;

    private PreferenceHelper userAccount;

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_check_upgrade, null);

        userAccount = new PreferenceHelper(PreferenceUtils.getString2("account"));

        handler = new WeakHandler<>(this);

        // Views must be bound here because onViewCreated and initUpgradeView use them right away.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        firstLogin = PreferenceUtils.getBoolean2("first_login", true);

        // Must run before the check starts, since it sets initializing and the spinner that later
        // callbacks rely on.
        initUpgradeView();

        upgradeController = new AppUpgradePresenter(this, getActivity(), handler);

        // Guards against registering a second receiver if the view is created again while this
        // fragment lives.
        if (null == upgradeReceiver) {
            registerUpgradeReceiver();
        }

        // Results come back asynchronously through showUpgradeType and then showAppList.
        upgradeController.checkPlugsUpgrade();
    }

    private void initUpgradeView() {
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                BaseApplication.getInstance(), R.anim.clockwise);

        // A failed load falls back to a 0 to 0 degree rotation, so later startAnimation calls get
        // a non-null animation that does not visibly turn.
        if (null == rotateAnimation) {
            SecureLog.error(TAG, "rotate load failure");

            rotateAnimation = new RotateAnimation(0f, 0f);
        }

        rotateAnimation.setInterpolator(new LinearInterpolator());

        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);

        Intent intent = getActivity().getIntent();
        if (null == intent) {
            SecureLog.debug(TAG, "intent is null");
        } else {
            // When the launcher requests initialization, the initialization notice and spinning
            // circle show at once, before the check answers.
            boolean isInitialization = intent.getBooleanExtra("initialization", false);
            if (isInitialization) {
                setInitialization(true);

                upgradeNotice.setText(R.string.initial_plugin_notice);//初始化说明下面的原理说明

                upgradeImgRouter.setImageResource(R.mipmap.upgrade_initial);

                upgradeImgCircle.setVisibility(View.VISIBLE);

                upgradeImgCircle.startAnimation(rotateAnimation);
            }
        }
    }

    private void stopCircleAnimation() {
        if (null != upgradeImgCircle.getAnimation()) {
            upgradeImgCircle.getAnimation().cancel();
        }
    }

    /**
     * Bundle keys are "state", "current" and "all"; state 0 is done, 1 is failed, 2 is in
     * progress, and other values are ignored.
     */
    private void handleOntPluginState(Bundle data) {
        int state = data.getInt("state");

        int currentProgress = data.getInt("current");

        int max = data.getInt("all");

        if (state == 0) {
            SecureLog.debug(TAG, "ont plugins has updated success");

            if (installAppPending) {
                SecureLog.debug(TAG, "install app");

                // Ont plugins are not counted with the apps, so install progress covers only the
                // pending apps.
                totalCount = pendingCount;

                installAppsInBackground();
            } else {
                upgradeTips.setText(getString(R.string.ont_plugin_starting)
                        + "(" + currentProgress + "/" + max + ")");//升级成功显示

                upgradeBar.setProgress(100);

                finishUpgrade();
            }

        } else if (state == 1) {
            SecureLog.debug(TAG, "Need re-download ont plugin");

            // Code 3 lets showUpgradeError offer the skip button and stop the spinner.
            failureCode = 3;

            showUpgradeError(getString(R.string.ont_plugin_upgrade_failure));
        } else if (state == 2) {
            if (currentProgress < max) {
                // A reported 0 is shown as 1, so the text starts at "(1/N)" rather than "(0/N)".
                currentProgress = (0 == currentProgress ? 1 : currentProgress);

                upgradeTips.setText(getString(R.string.upgrading_ont_plugin) + "("
                        + currentProgress + "/" + max + ")");//升级中显示提示

                // Integer percent, e.g. current 2 of max 5 gives 200 / 5 = 40.
                upgradeBar.setProgress(100 * currentProgress / max);

            } else {
                // Reached when current has caught up with max, including max 0, so no division
                // happens here.
                upgradeTips.setText(getString(R.string.upgrading_ont_plugin));//升级中显示提示

                upgradeBar.setProgress(100);
            }
        }
    }

    private void handlePhonePluginProgress(Bundle data) {
        int currentProgress = data.getInt("current");

        int max = data.getInt("all");

        int state = data.getInt("state");

        // Adds the queued apps so one bar spans plugins and installs, e.g. 3 plugins and 2 apps
        // give max 5; a max of 0 is kept as 0.
        if (0 != max) {
            max = max + pendingCount;
        }

        updatePhonePluginState(currentProgress, max, state);
    }

    /**
     * Shared by plugin broadcasts and app install callbacks, with the same state codes as
     * handleOntPluginState.
     */
    private void updatePhonePluginState(int currentProgress, int max, int state) {
        if (state == 0) {
            SecureLog.debug(TAG, "phone plugins has updated success");

            if (installAppPending) {
                SecureLog.debug(TAG, "install app");

                // Keeps the plugin denominator for installs; with max 5 and 2 apps pending, the
                // first finished install shows 5 - 1 = 4, i.e. "(4/5)" and 80 percent.
                totalCount = max;

                installAppsInBackground();
            } else {
                upgradeTips.setText(getString(R.string.plugin_upgrade_success) + "("
                        + currentProgress + "/" + max + ")");//升级成功显示

                upgradeBar.setProgress(100);

                finishUpgrade();
            }

        } else if (state == 1) {
            SecureLog.debug(TAG, "Need re-download phone plugin");

            // Sets the code before showUpgradeError reads it, which also covers failed app
            // installs reported through showInstallResult.
            failureCode = 3;

            showUpgradeError(getString(R.string.some_plugin_upgrade_failure));
        } else if (state == 2) {
            if (currentProgress < max) {
                upgradeTips.setText(getString(R.string.upgrading_phone_plugin) + "("
                        + currentProgress + "/" + max + ")");//升级中显示提示

                upgradeBar.setProgress(100 * currentProgress / max);

            } else {
                upgradeTips.setText(getString(R.string.upgrading_phone_plugin));//升级中显示提示

                upgradeBar.setProgress(100);
            }
        }
    }

    private boolean isInitialization() {
        return initializing;
    }

    /**
     * Shared end point for normal completion, skip and the loading page; it starts home data
     * loading and then leaves this screen.
     */
    private void finishUpgrade() {
        warnninImg.setVisibility(View.GONE);

        upgradeTips.setText(getString(R.string.upgrade_success_loading_main));

        SmartDeviceManager.getInstance().setHomeId(BaseApplication.tag);

        SmartDeviceManager.getInstance().queryDeviceList();

        SmartDeviceManager.getInstance().queryRoomList();

        SmartSceneManager.getInstance().loadSceneList();

        MessageDao.getInstance().registerMessageHandle();

        // Message sync and the P2P device id run on the executor, off the UI thread.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                MessageDao.getInstance().syncMessage();
            }
        });

        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                P2PManager.getInstance().setDeviceId(BaseApplication.tag);
            }
        });

        // Navigation is posted 100 ms later through the handler instead of running inline.
        handler.postDelayed(new Runnable() {//延迟跳转首页
            @Override
            public void run() {
                CommonUtils.goHome(getActivity());

                dismissLoadingDialog();
            }
        }, 100);

        // The flag is set before Bugly.init so that this initialization does not check for app
        // upgrades automatically.
        Beta.autoCheckUpgrade = false;

        Bugly.init(getContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void registerUpgradeReceiver() {
        // An existing instance is unregistered before registering again, so the same receiver is
        // never registered twice.
        if (null != upgradeReceiver) {
            getActivity().unregisterReceiver(upgradeReceiver);
        } else {
            upgradeReceiver = new UpgradeReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();

        // Only this action reaches UpgradeReceiver; every plugin progress and completion event
        // comes through it.
        intentFilter.addAction("ont.version.plugin.upgrade.complete");

        getActivity().registerReceiver(upgradeReceiver, intentFilter);
    }

    /**
     * Clears the error controls so that retry and the loading page start without them.
     */
    private void hideUpgradeViews() {
        warnninImg.setVisibility(View.GONE);

        retryBtn.setVisibility(View.GONE);

        feedbackBtn.setVisibility(View.GONE);

        bottomTips.setVisibility(View.GONE);

        skipBtn.setVisibility(View.GONE);
    }

    private void showUpgradingState() {
        upgradeBar.setVisibility(View.VISIBLE);

        // Resets the bar because showUpgradeError leaves it full.
        upgradeBar.setProgress(0);

        upgradeImgRouter.setImageResource(R.mipmap.upgrade_initial);

        upgradeImgCircle.setVisibility(View.VISIBLE);

        if (isInitialization()) {
            upgradeTips.setText(R.string.initial_app_notice);
        } else {
            upgradeTips.setText(getString(R.string.upgrading_phone_plugin));//正在为您升级
        }

        upgradeImgCircle.startAnimation(rotateAnimation);
    }

    /**
     * Repeats the whole flow from the presenter check, not just the step that failed.
     */
    private void retryUpgrade() {
        hideUpgradeViews();

        showUpgradingState();

        upgradeController.checkPlugsUpgrade();
    }

    private void setInitialization(boolean initial) {
        this.initializing = initial;
    }

    private void showUpgradeError(String warningMessage) {
        // Fills the bar on failure so it does not look stuck partway.
        upgradeBar.setProgress(upgradeBar.getMax());

        upgradeTips.setText(warningMessage);

        warnninImg.setVisibility(View.VISIBLE);

        retryBtn.setVisibility(View.VISIBLE);

        feedbackBtn.setVisibility(View.VISIBLE);

        bottomTips.setVisibility(View.VISIBLE);

        // Only codes 3 and 4 show skip and stop the spinner; any other code leaves the spinner
        // running with no skip.
        switch (failureCode) {
            case 3://手机升级失败可以跳过
            case 4://升级动作老板无应答可以跳过
                skipBtn.setVisibility(View.VISIBLE);
                stopCircleAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Skipping finishes without installing queued apps, and the "first_login" preference stays
     * true.
     */
    private void skipUpgrade() {//跳过升级
        finishUpgrade();
    }

    private void startUpgradeService() {
        // The bundle is empty; the action string is the only detail of the request.
        Intent service = new Intent(getActivity(), UpgradePlugService.class);

        Bundle bundle = new Bundle();

        service.putExtras(bundle);

        service.setAction("com.fenvato.zjk.common.service.UPGRADEPLUGSERVICE");

        getActivity().startService(service);
    }

    private void showLoadingMainPage() {
        hideUpgradeViews();

        // The circle switches from the rotation to a frame animation, so R.drawable.loading_data
        // must be an AnimationDrawable or the cast below throws.
        upgradeImgCircle.setImageResource(R.drawable.loading_data);

        upgradeImgRouter.setVisibility(View.GONE);

        upgradeTips.setText(getString(R.string.upgrade_success_loading_main));

        upgradeBar.setVisibility(View.VISIBLE);

        upgradeNotice.setVisibility(View.GONE);

        // Cancels the rotation before the frame animation starts on the same view.
        stopCircleAnimation();

        ((AnimationDrawable) upgradeImgCircle.getDrawable()).start();

        finishUpgrade();
    }

    private void openFeedback() {
        getActivity().startActivity(new Intent(getActivity(), FeedbackHWActivity.class));
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press; the log records that back navigation is refused on
        // this screen.
        SecureLog.debug(TAG, "This activity can NOT onBackPressed");

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        upgradeController.start();

        // Pairs with the registration in onViewCreated.
        if (null != upgradeReceiver) {
            getActivity().unregisterReceiver(upgradeReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases ButterKnife bindings; bound views must not be used after this.
        unbinder.unbind();
    }

    @OnClick({R.id.skip_btn, R.id.upgrade_retry, R.id.feedback_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.upgrade_retry:
                retryUpgrade();
                break;
            case R.id.skip_btn:
                skipUpgrade();
                break;
            case R.id.feedback_btn:
                openFeedback();
                break;
        }
    }

    /**
     * Swaps the checking panel for the progress panel, then starts UpgradePlugService, whose
     * progress returns as broadcasts.
     */
    private void showUpgradeView() {
        checkUpgradeView.setVisibility(View.GONE);

        upgradeView.setVisibility(View.VISIBLE);

        showUpgradingState();

        startUpgradeService();
    }

    @Override
    public void showAppList(List<AppInfo> result, final int upgradeType) {
        // A null list counts as a failed check and is shown at once; the non-null path switches to
        // the UI thread before touching views.
        if (null == result) {
            upgradeView.setVisibility(View.VISIBLE);

            checkUpgradeView.setVisibility(View.GONE);

            failureCode = 3;

            showUpgradeError(getString(R.string.checking_upgrade_failed));
        } else {
            // Apps are queued only on first login with a non-empty list; pendingCount starts at
            // the list size.
            if (firstLogin && !result.isEmpty()) {
                installAppPending = true;

                appList = result;

                pendingCount = appList.size();

                SecureLog.debug(TAG, "uninstall app size = " + pendingCount);
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleCheckResult(upgradeType);
                }
            });
        }
    }

    /**
     * Type 0 needs no plugin upgrade, 1 finishes directly, 2 runs the upgrade service, and any
     * other value counts as a failed check.
     */
    private void handleCheckResult(int upgradeType) {
        if (0 == upgradeType) {
            SecureLog.debug(TAG, "No need upgrade");

            upgradeTips.setText(R.string.upgrade_success_loading_main);

            // Even without plugin work, queued apps are installed before finishing, with the bar
            // measuring only the apps.
            if (installAppPending) {
                upgradeView.setVisibility(View.VISIBLE);

                checkUpgradeView.setVisibility(View.GONE);

                showUpgradingState();

                totalCount = pendingCount;

                installAppsInBackground();
            } else {
                finishUpgrade();
            }
        } else if (1 == upgradeType) {
            SecureLog.debug(TAG, "upgrade init");

            upgradeTips.setText(R.string.upgrade_success_loading_main);

            // This branch finishes even when apps are queued, so installAppPending stays set.
            finishUpgrade();
        } else if (2 == upgradeType) {
            showUpgradeView();
        } else {
            upgradeView.setVisibility(View.VISIBLE);

            checkUpgradeView.setVisibility(View.GONE);

            failureCode = 3;

            showUpgradeError(getString(R.string.checking_upgrade_failed));
        }
    }

    @Override
    public void showUpgradeType(int upgradeType) {
        // Type 3 means the check failed; other types request the app list, and the type is passed
        // on to showAppList.
        if (3 == upgradeType) {
            upgradeView.setVisibility(View.VISIBLE);

            checkUpgradeView.setVisibility(View.GONE);

            failureCode = 3;

            showUpgradeError(getString(R.string.checking_upgrade_failed));
        } else {
            upgradeController.queryAllApps(upgradeType);
        }
    }

    private void installAppsInBackground() {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Installs run strictly one at a time; each waits for its result before the next
                // starts.
                for (AppInfo appInfo : appList) {
                    SecureLog.debug(TAG, "install app " + appInfo.getTitle());

                    // The flag is set before installApp so that a result arriving at once is not
                    // overwritten and the loop cannot wait forever.
                    waitingInstall = true;

                    pendingCount--;

                    upgradeController.installApp(appInfo);

                    // Polls every 100 ms until showInstallResult clears the flag; an interrupt is
                    // only printed and polling goes on.
                    while (waitingInstall) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The first failed install ends the worker; "first_login" and
                    // installAppPending stay set and the error from showInstallResult remains.
                    if (!installResult) {
                        return;
                    }
                }

                // The preference is cleared only after every app installs successfully.
                PreferenceUtils.putBoolean2("first_login", false);

                // Cleared before posting, so updatePhonePluginState takes the finish branch
                // instead of starting the installs again.
                installAppPending = false;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports the full count, e.g. totalCount 5 shows "(5/5)" and 100 percent
                        // before finishing.
                        updatePhonePluginState(totalCount, totalCount, 0);
                    }
                });
            }
        });
    }

    @Override
    public void showInstallResult(boolean success) {
        if (success) {
            // State 2 gives in-progress text for the install count; state 1 gives the error and
            // skip controls.
            updatePhonePluginState(totalCount - pendingCount, totalCount, 2);//随便加一个状态码
        } else {
            updatePhonePluginState(totalCount - pendingCount, totalCount, 1);//随便加一个状态码--说明升级失败
        }

        this.installResult = success;

        // Cleared last, after installResult is written, which releases the worker's polling loop.
        waitingInstall = false;
    }

    private class UpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no extras is treated as completion and shows the loading page.
            Bundle data = intent.getExtras();

            if (null == data) {
                SecureLog.debug(TAG, "Update receiver bundle is null.");

                showLoadingMainPage();
            } else {
                // A missing "type" defaults to 2, overall completion; 0 is phone plugin progress
                // and 1 is ont plugin state.
                int type = data.getInt("type", 2);

                switch (type) {
                    case 0:
                        handlePhonePluginProgress(data);
                        break;
                    case 1:
                        handleOntPluginState(data);
                        break;
                    case 2:
                        if (installAppPending) {
                            SecureLog.debug(TAG, "install app");

                            totalCount = pendingCount;

                            installAppsInBackground();
                        } else {
                            finishUpgrade();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
