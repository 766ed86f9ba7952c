/*
 * Answers Wi-Fi diagnostic queries asynchronously. Each query wraps its callback in a small
 * Runnable that runs on a ThreadUtils thread and reports only through callback.handle or
 * callback.exception. The info and neighbor tasks first require that SDK init has been called
 * (error "-9") and that Wi-Fi is on (error "999"); the channel task skips both checks.
 * jumpSwitchWifiPage runs on the caller's thread and opens the system Wi-Fi picker through the
 * Context stored in MobileSDKInitalCache.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.WifiUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.diagnosis.INativeNetworkService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeNeighborInterferenceSourceInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWiFiChannel;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;

import java.util.List;

public class NativeNetworkService implements INativeNetworkService {

	/**
	 * TAG
	 */
	protected static final String TAG = NativeNetworkService.class.getName();

	/**
	 * get wifi info
	 * 
	 * @param callback callback
	 */
	@Override
	public void getNativeWifiInfo(Callback<NativeWifiInfo> callback) {
		// Returns at once; the callback is invoked later on the worker thread.
		ThreadUtils.execute(new WifiInfoTask(callback));

	}

	private static final class WifiInfoTask implements Runnable {

		private Callback<NativeWifiInfo> callback;

		public WifiInfoTask(Callback<NativeWifiInfo> callback) {
			this.callback = callback;
		}

		@Override
		public final void run() {

			// The init check comes first, so an uninitialised SDK reports "-9" even when Wi-Fi is
			// off.
			if (!MobileSDKInitalCache.hasCalledInitMethod()) {
				callback.exception(new ActionException("-9"));
				return;
			}
			if (!WifiTestUtil.checkWiFiStatusIsOpen()) {
				callback.exception(new ActionException("999", " Wi-Fi not opened "));
				return;
			}
			// A null result from WifiTestUtil is reported as a "999" exception instead of a null
			// handle.
			NativeWifiInfo nativeWifiInfo = WifiTestUtil.getWifiInfo();
			if (null == nativeWifiInfo) {
				callback.exception(new ActionException("999", "Get android.net.wifi.WifiInfo failed"));
			} else {
				Logger.info(NativeNetworkService.TAG,
						"GetNativeWifiInfoRunnable nativeWifiInfo: " + nativeWifiInfo.toJSONObject().toString());
				callback.handle(nativeWifiInfo);
			}

		}
	}

	/**
	 * get Neighbor Interference info
	 * 
	 * @param callback callback
	 */
	@Override
	public void getNeighborInterference(Callback<NativeNeighborInterferenceSourceInfo> callback) {
		ThreadUtils.execute(new NeighborInterferenceTask(callback));
	}

	private static final class NeighborInterferenceTask implements Runnable {

		private Callback<NativeNeighborInterferenceSourceInfo> callback;

		public NeighborInterferenceTask(Callback<NativeNeighborInterferenceSourceInfo> callback) {
			this.callback = callback;
		}

		@Override
		public final void run() {
			if (!MobileSDKInitalCache.hasCalledInitMethod()) {
				callback.exception(new ActionException("-9"));
				return;
			}
			if (!WifiTestUtil.checkWiFiStatusIsOpen()) {
				callback.exception(new ActionException("999", " Wi-Fi not opened "));
				return;
			}
			// The WifiManager is reached through a WifiUtil built on the SDK's stored Context.
			WifiUtil wifiUtil = new WifiUtil(MobileSDKInitalCache.getInstance().getCtx());
			WifiManager wifiManager = wifiUtil.getmWifiManager();
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (null == wifiInfo) {
				Logger.error(NativeNetworkService.TAG, "wifiManager.getConnectionInfo() failed");
				callback.exception(new ActionException("999", " invoke wifiManager.getConnectionInfo() failed"));
				return;
			}
			// The connected access point's BSSID is passed, together with the scan list, to
			// getNativeNeighborInfo; an empty BSSID is rejected before scanning.
			String bssIDString = wifiInfo.getBSSID();
			if (StringUtils.isEmpty(bssIDString)) {

				Logger.error(NativeNetworkService.TAG, "wifiManager.getConnectionInfo() failed");
				callback.exception(new ActionException("999",
						" invoke wifiManager.getConnectionInfo().getBSSID() failed"));
				return;
			}
			// Only a null scan list is an error; an empty list still goes to
			// getNativeNeighborInfo.
			List<ScanResult> scanResultList = wifiManager.getScanResults();
			if (null == scanResultList) {
				Logger.error(NativeNetworkService.TAG, "wifiManager.getScanResults() failed");

				callback.exception(new ActionException("999", " invoke wifiManager.getScanResults() failed"));
				return;
			} else {
				NativeNeighborInterferenceSourceInfo nativeNeighborInterferenceSourceInfo = WifiTestUtil.getNativeNeighborInfo(bssIDString,
						scanResultList);
				Logger.info(NativeNetworkService.TAG,
						"GetNeighborInterferenceRunnable nativeNeighborInterferenceSourceInfo: "
								+ nativeNeighborInterferenceSourceInfo.toJSONObject().toString());
				callback.handle(nativeNeighborInterferenceSourceInfo);
				return;
			}
		}
	}

	/**
	 * get wifi channel
	 * 
	 * @param callback callback
	 */
	@Override
	public void getAllWiFiChannel(Callback<List<NativeWiFiChannel>> callback) {
		ThreadUtils.execute(new WiFiChannelTask(callback));
	}

	private static final class WiFiChannelTask implements Runnable {

		private Callback<List<NativeWiFiChannel>> callback;

		public WiFiChannelTask(Callback<List<NativeWiFiChannel>> callback) {
			this.callback = callback;
		}

		@Override
		public final void run() {
			// No init or Wi-Fi check and no exception path: handle always receives whatever
			// getNativeWiFiChannel returns.
			callback.handle(WifiTestUtil.getNativeWiFiChannel());

		}
	}

	/*
	 * 点击跳转至WiFi选择页面
	 */
	@Override
	public void jumpSwitchWifiPage(Callback<NativeWifiInfo> callback) {
		Intent intent = null;
		try {
			// The callback is used only when no activity can handle the intent; a successful
			// launch produces no callback at all.
			intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
			// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that
			// is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MobileSDKInitalCache.getInstance().getCtx().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.error(TAG, "", e);
			callback.exception(new ActionException("999", "wifi setting ActivityNotFoundException"));
		}
	}

}
