/*
 * Each start command asks the smart-home engine to upgrade plugins on the device whose id is
 * stored in preferences. Every progress callback and every error is turned into a broadcast with
 * the action "ont.version.plugin.upgrade.complete". Progress becomes four int extras: status and
 * type as enum ordinals, plus current and all as counts. An error or a null progress object sends
 * the same broadcast with no extras, so a receiver reading them with getInt gets its default
 * value.
 */
package com.fenvato.smarthome.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginUpgradeProgressInfo;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;

public class UpgradePlugService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new upgrade call is made on every start command, so starting the service twice begins
        // two upgrades that report to the same broadcast.
        startUpgrade();
        // Returns the base Service default for the restart mode instead of choosing one here.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startUpgrade() {
        String ontDeviceId = PreferenceUtils.getString2("deviceId");
        SecureLog.debug("UpgradePlugService", "Ont upgrade start");
        // The callback can fire many times, once per progress report, and each call leads to its
        // own broadcast.
        ServiceLocator.smarthomeEngineService.upgrade(ontDeviceId, new Callback<PluginUpgradeProgressInfo>() {
            @Override
            public void handle(PluginUpgradeProgressInfo pluginUpgradeProgressInfo) {
                onProgress(pluginUpgradeProgressInfo);
            }

            public void onProgress(PluginUpgradeProgressInfo pluginUpgradeProgressInfo) {
                // The null check only guards the logging; a null progress object still reaches
                // reportProgress and becomes an empty bundle.
                if (pluginUpgradeProgressInfo != null) {
                    PluginUpgradeProgressInfo.UpgradeStatus upgradeStatus = pluginUpgradeProgressInfo.getUpgradeStatus();
                    PluginUpgradeProgressInfo.UpgradeType upgradeType = pluginUpgradeProgressInfo.getUpgradeType();
                    int all = pluginUpgradeProgressInfo.getTotal();
                    int current = pluginUpgradeProgressInfo.getCurrent();
                    String currentName = pluginUpgradeProgressInfo.getCurrentName();
                    SecureLog.debug("UpgradePlugService", "upgradeStatus = " + upgradeStatus
                            + ", upgradeType = " + upgradeType + ", total = " + all + ", current = " + current
                            + ", currentName = " + currentName);
                }
                reportProgress(pluginUpgradeProgressInfo);
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error("UpgradePlugService", "Ont upgrade error : " + e);
                // An error is reported as an empty bundle, the same as a null progress object, so
                // receivers can't tell the two apart.
                reportProgress(null);
            }
        });
    }

    private void reportProgress(PluginUpgradeProgressInfo pluginUpgradeProgressInfo) {
        Bundle bundle = new Bundle();
        if (pluginUpgradeProgressInfo != null) {
            //具体值赋值
            bundle.putInt("state", pluginUpgradeProgressInfo.getUpgradeStatus().ordinal());
            bundle.putInt("type", pluginUpgradeProgressInfo.getUpgradeType().ordinal());
            bundle.putInt("current", pluginUpgradeProgressInfo.getCurrent());
            bundle.putInt("all", pluginUpgradeProgressInfo.getTotal());
        }

        sendUpgradeBroadcast(bundle);
    }

    private void sendUpgradeBroadcast(Bundle bundle) {
        Intent intent = new Intent();
        // The same action is used for every progress update and for errors, not only when the
        // upgrade finishes.
        intent.setAction("ont.version.plugin.upgrade.complete");
        intent.putExtras(bundle);
        // Sent through the application context so the broadcast does not depend on this service's
        // own context.
        getApplicationContext().sendBroadcast(intent);
    }
}
