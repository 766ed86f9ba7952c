/*
 * Wraps the Android WifiManager to switch Wi-Fi on or off, scan, hold a Wi-Fi lock, and join a
 * network from a JSON string of ssid and password. joinWifi parses the JSON and calls
 * createWifiInfo, which finds the SSID through findScanResult and then builds a configuration
 * matching the scanned security type. addNetWork registers and enables that configuration.
 * startScan refreshes the scan list and saved configurations that getWifiList, lookUpScan and
 * connetionConfiguration read, so it must run before them. The connection info used by
 * getIpAddress is read once, in the constructor.
 */
package com.huawei.netopen.common.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *
 * 控制WiFi
 *
 */
public class WifiUtil
{
	
	private static final String LOG_TAG = WifiUtil.class.getName();
	
	private WifiManager wifiManager;
	
	/**
	 * Saved networks as of the last startScan; it stays null until startScan runs.
	 */
	private List<WifiConfiguration> configurations;
	
	/**
	 * Null until createWifiLock runs, so acquireWifiLock and releaseWifiLock depend on that call
	 * having been made first.
	 */
	WifiManager.WifiLock wifiLock;
	
	private WifiInfo wifiInfo;
	
	private List<ScanResult> scanResults;
	
	public WifiUtil(Context context)
	{
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Captured once here, so getIpAddress reports the connection as it was when this object
		// was built, not the current one.
		wifiInfo = wifiManager.getConnectionInfo();
	}
	
	public WifiManager getmWifiManager()
	{
		return wifiManager;
	}
	
	public void openWifi()
	{
		if (!wifiManager.isWifiEnabled())
		{
			wifiManager.setWifiEnabled(true);
		}
	}
	
	public void closeWifi()
	{
		if (wifiManager.isWifiEnabled())
		{
			wifiManager.setWifiEnabled(false);
		}
	}
	
	public int checkState()
	{
		return wifiManager.getWifiState();
	}
	
	public void acquireWifiLock()
	{
		wifiLock.acquire();
	}
	
	public void releaseWifiLock()
	{
		if (wifiLock.isHeld())
		{
			wifiLock.release();
		}
	}
	
	public void createWifiLock()
	{
		// Each call replaces the lock reference, so a lock acquired through an earlier call is no
		// longer reachable through releaseWifiLock.
		wifiLock = wifiManager.createWifiLock("test");
	}
	
	public List<WifiConfiguration> getConfiguration()
	{
		return configurations;
	}
	
	public void connetionConfiguration(int index)
	{
		// Indexes refer to the list from the last startScan, so an index of the list size or
		// higher does nothing.
		if (index >= configurations.size())
		{
			return;
		}
		wifiManager.enableNetwork(configurations.get(index).networkId, true);
	}
	
	public void startScan()
	{
		// The scan request runs in the background; the two reads below return whatever results and
		// saved networks the system holds at this moment, not necessarily those of this request.
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
		configurations = wifiManager.getConfiguredNetworks();
		
	}
	
	public List<ScanResult> getWifiList()
	{
		return scanResults;
	}
	
	public StringBuffer lookUpScan()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < scanResults.size(); i++)
		{
			// Numbering is 1-based, so the first result is written as "Index_1:" followed by its
			// toString and a newline.
			sb = sb.append("Index_" + (i + 1) + ":");
			sb = sb.append((scanResults.get(i)).toString()).append('\n');
		}
		return sb;
	}
	
	public boolean addNetWork(WifiConfiguration wcg)
	{
		int wcgId = wifiManager.addNetwork(wcg);
		// addNetwork yields the new network id; passing true asks the system to connect to it, and
		// the returned flag is the method's result.
		return wifiManager.enableNetwork(wcgId, true);
	}
	
	public void disConnectionWifi(int netId)
	{
		// The network is disabled before disconnecting, so the system does not reconnect straight
		// back to it.
		wifiManager.disableNetwork(netId);
		wifiManager.disconnect();
	}
	
	/**
	 * 加入wifi
	 * 
	 * @param params 密码和ssid
	 * @return 是否加入成功
	 */
	public boolean joinWifi(String params)
	{
		// Stays false when the JSON cannot be parsed or no configuration could be built.
		boolean result = false;
		try
		{
			JSONObject json = new JSONObject(params);
			WifiConfiguration config = createWifiInfo(JsonUtil.getParameter(json, "ssid"),
					JsonUtil.getParameter(json, "password"));
			
			if (config == null)
			{
				Logger.info("addNetWork", "config is null");
				
			}
			else
			{
				result = addNetWork(config);
			}
			// Logs the outcome on every parsed call, whether or not a configuration was added.
			Logger.error("addNetWork", String.valueOf(result));
			
		}
		catch (JSONException e)
		{
			Logger.error(LOG_TAG, "", e);
		}
		
		return result;
	}
	
	/**
	 * 创建WIFI连接配置文件
	 * 
	 * @param SSID 设备ssid
	 * @param Password 登录密码
	 * @return 设备wifi配置文件
	 */
	public WifiConfiguration createWifiInfo(String SSID, String Password)
	{
		WifiConfiguration config = null;
		List<WifiConfiguration> wifiConfigList = wifiManager.getConfiguredNetworks();
		// 当局域网有相同ssid的时，将其提出情况使用Xconnect中设置的ssid
		if (wifiConfigList != null)
		{
			for (WifiConfiguration wifiConfiguration : wifiConfigList)
			{
				// Saved SSIDs carry surrounding double quotes, so "Home" matches a stored value of
				// "\"Home\""; this comparison is case-sensitive, unlike the scan lookup below.
				if (wifiConfiguration.SSID.equals("\"" + SSID + "\""))
				{
					config = wifiConfiguration;
					break;
				}
			}
		}
		// This also runs startScan, so the scan list and saved configurations held by this object
		// are refreshed as a side effect.
		ScanResult tempConfig = findScanResult(SSID);
		
		if (tempConfig == null)
		{
			// The saved entry above is kept when the SSID is not in range.
			return null;
		}
		if (config != null)
		{
			// A saved entry with the same SSID is removed only once the SSID is seen in range, so
			// the fresh configuration built below takes its place.
			wifiManager.removeNetwork(config.networkId);
		}
		Logger.info(LOG_TAG, "createWifiInfo ScanResult: " + tempConfig.toString());
		
		// 分为几种情况：没有密码、用wep加密、用wpa加密、用eap认证
		config = new WifiConfiguration();
		// A new WifiConfiguration is filled from scratch, and the allowed-capability sets are
		// cleared so that only the bits set by the chosen branch apply.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// 指定对应的SSID
		config.hiddenSSID = false;
		config.SSID = "\"" + SSID + "\"";
		config.status = WifiConfiguration.Status.ENABLED;
		
		// Branches are tried in order WEP, PSK, EAP, then open, and the first substring found in
		// the capabilities text wins; "[WPA2-PSK-CCMP][ESS]" takes the PSK branch.
		if (tempConfig.capabilities.contains("WEP"))
		{
			// 如果是wep加密
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.wepTxKeyIndex = 0;
			// Hex keys are used as given; text keys get the quotes the PSK branches add.
			config.wepKeys[0] = isHexWepKey(Password) ? Password : "\"" + Password + "\"";
		}
		else if (tempConfig.capabilities.contains("PSK"))
		{
			// 如果是wpa加密
			config.preSharedKey = "\"" + Password + "\"";
		}
		else if (tempConfig.capabilities.contains("EAP"))
		{
			// 认证方式
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			// 加密类型
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			// 密码
			config.preSharedKey = "\"" + Password + "\"";
		}
		else
		{
			// 如果没有密码
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			// With no key at all, key management is set to NONE and the WEP slot holds an empty
			// quoted string.
			config.preSharedKey = null;
			config.wepKeys[0] = "\"\"";
			config.wepTxKeyIndex = 0;
		}
		return config;
	}
	
	/**
	 * 扫描并获取所有wifi网络列表
	 * 
	 * @return wifi网络列表
	 */
	public JSONArray getAllNetWorkList()
	{
		// Each scan result becomes an object with ssid, bssid, level, capabilities and frequency;
		// a JSONException skips only that entry.
		JSONArray array = new JSONArray();
		
		StringBuffer sb = new StringBuffer();
		
		// The list read just after this is the current system list, as described in startScan.
		startScan();
		List<ScanResult> list = getWifiList();
		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				JSONObject object = new JSONObject();
				
				ScanResult result = list.get(i);
				
				try
				{
					object.put("ssid", result.SSID);
					object.put("bssid", result.BSSID);
					object.put("level", result.level);
					object.put("capabilities", result.capabilities);
					object.put("frequency", result.frequency);
					array.put(object);
				}
				catch (JSONException e)
				{
					Logger.error(LOG_TAG, "", e);
				}
				
				// A readable dump of every result is built alongside the JSON and logged once
				// after the loop.
				sb = sb.append(result.BSSID + "  ")
						.append(result.SSID + "   ")
						.append(result.capabilities + "   ")
						.append(result.frequency + "   ")
						.append(result.level + "\n\n");
			}
			Logger.error(LOG_TAG, "" + sb.toString());
		}
		return array;
	}
	
	/**
	 * 获取网络的ip地址
	 * @return 网络的ip地址
	 */
	public String getIpAddress()
	{
		String ipAddress = null;
		if (wifiInfo == null)
		{
			ipAddress = null;
		}
		else
		{
			int ip = wifiInfo.getIpAddress();
			ipAddress = new StringBuffer().append(String.valueOf((ip) & 0xFF))
					.append('.')
					.append(String.valueOf(((ip) >> 8) & 0xFF))
					.append('.')
					.append(String.valueOf(((ip) >> 16) & 0xFF))
					.append('.')
					.append(String.valueOf(((ip) >> 24) & 0xFF))
					.toString();
		}
		return ipAddress;
	}
	
	private static boolean isHexWepKey(String key)
	{
		if (key == null)
		{
			return false;
		}
		int len = key.length();
		// True only for exactly 10, 26 or 58 characters that are all hex digits; "0123456789"
		// passes, while "abc" or a 10-character key containing "g" fails.
		return (len == 10 || len == 26 || len == 58) && key.matches("[0-9A-Fa-f]+");
	}
	
	private ScanResult findScanResult(String ssid)
	{
		// Scans again, so every lookup refreshes the shared scan and configuration lists.
		startScan();
		List<ScanResult> list = getWifiList();
		
		if (list != null)
		{
			for (ScanResult scanResult : list)
			{
				// Scan SSIDs have no quotes and are compared ignoring case; the first match is
				// returned, and null means the SSID was not found or the list was null.
				if (scanResult.SSID.equalsIgnoreCase(ssid))
				{
					return scanResult;
				}
			}
		}
		
		return null;
	}
}
