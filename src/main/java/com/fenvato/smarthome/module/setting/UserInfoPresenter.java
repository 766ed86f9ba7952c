/*
 * Fetches the user's profile and head portrait from the user service and pushes successful results
 * to its UserInfoView. It also tells the view to refresh whenever a refresh broadcast arrives. The
 * receiver is registered in the constructor and must be unregistered by a single call to stop.
 * Both load methods are asynchronous and report only through the view.
 */
package com.fenvato.smarthome.module.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserHeadPortraitInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserInfo;
import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.ProgressView;
import com.fenvato.smarthome.common.utils.SecureLog;

public class UserInfoPresenter extends BasePresenter<UserInfoPresenter.UserInfoView> {
  /**
   * There is one receiver instance per presenter, so stop unregisters exactly the object the
   * constructor registered.
   */
  private ChangeReceiver changeReceiver = new ChangeReceiver();
  
  public UserInfoPresenter(UserInfoView view, Context context) {
    super(view, context);
    IntentFilter filter = new IntentFilter();
    filter.addAction(MessageDao.refreshAction);
    // Registered on the application context until the screen that owns this presenter calls stop.
    BaseApplication.getInstance().registerReceiver(changeReceiver, filter);
  }

  /**
   * Call this once: Android throws IllegalArgumentException when unregistering a receiver that is
   * not registered, so a second call fails.
   */
  public void stop() {
    BaseApplication.getInstance().unregisterReceiver(changeReceiver);
  }

  public void loadUserInfo() {
    SecureLog.debug(TAG, "<getUserInfo> get user info start...");
    // The result arrives in the callback. A null user info or an ActionException is only logged
    // and leaves the view unchanged, so the view gets no signal that the load failed.
    ServiceLocator.userService.getUserInfo(new Callback<UserInfo>() {
      @Override
      public void handle(UserInfo object) {
        handleUserInfo(object);
      }

      public void handleUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
          SecureLog.debug(TAG, "<getUserInfo> get user info is null!");
        } else {
          SecureLog.debug(TAG, "<getUserInfo> get user info success.");
          view.showUserInfo(userInfo);
        }
      }

      @Override
      public void exception(ActionException e) {
        SecureLog.error(TAG, "<getUserInfo> exception: " + e.getErrorMessage());
      }
    });
  }

  public void loadUserHeadPortrait() {
    SecureLog.debug(TAG, "<getUserHeadPortraitInfo> get user head portrait info start...");
    // Works the same way as loadUserInfo: only a non-null result reaches showHeadPortraitInfo, and
    // a null result or an exception is only logged.
    ServiceLocator.userService.getUserHeadPortrait(new Callback<UserHeadPortraitInfo>() {
      @Override
      public void handle(UserHeadPortraitInfo object) {
        handleHeadPortraitInfo(object);
      }

      public void handleHeadPortraitInfo(UserHeadPortraitInfo userHeadPortraitInfo) {
        if (userHeadPortraitInfo == null) {
          SecureLog.debug(TAG, "<getUserHeadPortraitInfo> get user head portrait info is null!");
        } else {
          SecureLog.debug(TAG, "<getUserHeadPortraitInfo> get user head portrait info success.");
          view.showHeadPortraitInfo(userHeadPortraitInfo);
        }
      }

      @Override
      public void exception(ActionException e) {
        SecureLog.error(TAG, "<getUserHeadPortraitInfo> exception: " + e.getErrorMessage());
      }
    });
  }

  private class ChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The action check guards against any other action the receiver might be handed.
      if (MessageDao.refreshAction.equals(action)) {
        // This only signals the view; no user data is fetched here.
        view.refreshUserInfo();
      }
    }
  }
  
  public interface UserInfoView extends ProgressView  {
    void showUserInfo(UserInfo userInfo);
    void refreshUserInfo();
    void showHeadPortraitInfo(UserHeadPortraitInfo userHeadPortraitInfo);
  }
}
