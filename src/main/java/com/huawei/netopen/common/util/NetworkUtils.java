/*
 * Sends JSON request packets to a gateway device over TCP through TCPUtils.sendNearRequest, and
 * reports the phone's own network state, Wi-Fi gateway address and MAC. Every send path makes at
 * most two attempts while the reply is empty. Afterwards it either Base64-decodes the reply's
 * return_Parameter field or, for devices routed through sendToMobile, returns the reply JSON
 * itself. bindSearch probes port 27998 and then PORT, with and without TLS, and stores what worked
 * in BaseSharedPreferences under BIND_SEARCH_PORT, OntSupportSSL, IsOntBindsearch and IsMobileOnt.
 * The port-less sendMessage overloads pick a route from Util.isMobileOnt and Util.isOntSupportSSL.
 */
package com.huawei.netopen.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.wrapper.OntWrapper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口交互的工具类
 */
public final class NetworkUtils {
    // 获取网络状态(无网络:0; WIFI:1; MOBILE:2)
    public static final int NONE = 0;
    
    /**
    * WIFI
    */
    public static final int WIFI = 1;
   
    /**
    * MOBILE
    */
    public static final int MOBILE = 2;
  // 绑定组网时的端口
    public static final int PORT = 17998;
    
    /**
    * RETRY_TIMES
    */
   public static final int RETRY_TIMES = 1;
      
     /**
     * SPLIT_STR
     */
    public static final String SPLIT_STR = "}\r\n\r\n";
   
    /**
     * BIND_SEARCH_PORT
     */
    public static final String BIND_SEARCH_PORT = "BIND_SEARCH_PORT";

/**
 * Private so the class is used only through its static members.
 */
private NetworkUtils()
  {
  }

 /**
 * @param context context
 * @return int
 */
public static int getNetworkState(Context context)
  {
    // 获取手机所有连接管理对象
    ConnectivityManager manager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // 获取NetworkInfo对象
    NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    //获取WIFI连接的信息
    NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    // Mobile is checked before Wi-Fi, so a phone with both active reports MOBILE, and CONNECTING
    // counts the same as CONNECTED. A null NetworkInfo for either type is simply skipped.
    if (networkInfo != null)
    {
            NetworkInfo.State mobile = networkInfo.getState();
            if (mobile != null)
            {
                if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
                {
                    return MOBILE;
                }
            }
        }
    
    if (wifiNetworkInfo != null)
    {
            NetworkInfo.State wifi = wifiNetworkInfo.getState();
            if (wifi != null)
            {
                if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
                {
                    return WIFI;
                }
            }
        }
    
       // Reached when neither type is connected or connecting, including when both lookups
       // returned null.
       return NONE;
    }


  /**
 * sendMessage
 * 
 * @param hostAddress
 *            String
 * @param message
 *            String
 */
public static String sendMessage(String hostAddress, String message) throws IOException
{
      // Uses the default PORT and leaves the choice of transport to the next overload.
      return sendMessage(hostAddress, message, PORT);
}


/**
 * sendMessage
 * 
 * @param hostAddress
 *            String
 * @param message
 *            String
 */
public static String sendMessage(String hostAddress, String message, int port) throws IOException
{
    // Devices flagged as mobile go through sendToMobile with isSSL false, which returns the reply
    // JSON rather than a decoded return_Parameter. All others use the Base64 path, with TLS chosen
    // by Util.isOntSupportSSL.
    if (Util.isMobileOnt()) {
        return sendToMobile(hostAddress, message, false, port);
    }
    
    return sendMessage(hostAddress, message, Util.isOntSupportSSL(), port);
}

public static String sendMessage(String hostAddress, String message, boolean isSSL)
        throws IOException   
{
    // Same as the four-argument form, on PORT.
    return sendMessage(hostAddress, message, isSSL, PORT);
}
/**
 * 接口交互
 * @param hostAddress String
 * @param message String
 * @param isSSL boolean
 * @return 结果
 * @throws IOException IOException
 */
public static String sendMessage(String hostAddress, String message, boolean isSSL, int port) throws IOException
{
    // The do-while makes one attempt plus up to RETRY_TIMES retries while the reply is empty. With
    // RETRY_TIMES = 1, times is 1 after a first empty reply, so 1 <= 1 allows a second attempt,
    // and times = 2 ends the loop.
    int times = 0;
    String result = "";
    Logger.debug("NetworkUtils", "sendMessage port = " + port);
    String sendResult;
    do
    {
        times++;
        Logger.debug("NetworkUtils", "sendMessage times = " + times);
        if (isSSL)
        {
            sendResult = TCPUtils.sendNearRequest(hostAddress, port, message, true);
        }
        else
        {
            sendResult = TCPUtils.sendNearRequest(hostAddress, port, message, false);
        }
    } while (StringUtils.isEmpty(sendResult) && times <= RETRY_TIMES);
    if (StringUtils.isEmpty(sendResult))
    {
        // An empty reply after the retries leaves result as the empty string.
        Logger.error("NetworkUtils", "WRONG, try " + times + " times, also return result empty");
    }
    else
    {
        // "911" 表示ONT的SSL连接失败
        if ("911".equals(sendResult))
        {
            // The raw "911" is returned undecoded so that bindSearch and bindSearchOnt can compare
            // against it and resend without TLS.
            Logger.info("NetworkUtils", "result is ONT_SSL_FAILED");
            return sendResult;
        }
        try
        {
            // The reply must be a JSON object whose return_Parameter holds Base64 text. A parse
            // failure or a missing key is only logged and leaves result empty.
            JSONObject json = new JSONObject(sendResult);
			result = Base64Util.decodeToString(json.getString("return_Parameter"));
        }
        catch (JSONException e)
        {
            Logger.debug("NetworkUtils", "", e);
        }
    }
    Logger.debug("NetworkUtils", "send result = " + result);
    return result;
}
/**
 * 接口交互
 * @param hostAddress String
 * @param sendData byte[]
 * @param isSSL boolean
 * @return 结果
 * @throws IOException IOException
 */
public static String sendMessage(String hostAddress, int port, String message, byte[] sendData, boolean isSSL)
        throws IOException
{
    // Same retry and decode scheme as the overload above, but every attempt asks sendNearRequest
    // for TLS. A "911" reply gets no special case here: it fails JSON parsing and yields the empty
    // string.
    int times = 0;
    String result = "";
    String sendResult = "";
    try
    {
        Logger.debug("NetworkUtils--130", "times = " + times);
        do
        {
            times++;
            sendResult = TCPUtils.sendNearRequest(hostAddress, port, message, true);
        } while (StringUtils.isEmpty(sendResult) && times <= RETRY_TIMES);
        if (StringUtils.isEmpty(sendResult))
        {
            Logger.error("NetworkUtils", "WRONG, try " + times + " times, also return result empty");
            // Returns early with the empty string when both attempts gave nothing.
            return result;
        }
        JSONObject json = new JSONObject(sendResult);
		result = Base64Util.decodeToString(json.getString("return_Parameter"));
    }
    catch (JSONException e)
    {
        Logger.debug("NetworkUtils--249", "", e);
    }
    return result;
}

/**
 * sendMessage
 * 
 * @param hostAddress
 *            String
 * @param message
 *            String
 */
private static String sendToMobile(String hostAddress, String message, boolean isSSL, int port) throws IOException   
{
  int times = 0;
  String result = "";
  Logger.debug("NetworkUtils", "sendToMobile port = " + port);
  String sendResult;
  do
  {
      times++;
      // TLS is requested only when the port is 27998, whatever isSSL says; isSSL only affects the
      // Status written below.
      sendResult = TCPUtils.sendNearRequest(hostAddress, port, message, port == 27998);
  } while (StringUtils.isEmpty(sendResult) && times <= RETRY_TIMES);
    if (StringUtils.isEmpty(sendResult))
    {
    	Logger.error("NetworkUtils", "WRONG, try " + times + " times, also return result empty");
    }
    else
    {
        try
        {
            Logger.error("NetworkUtils", "sendToMobile result = " + sendResult);
            JSONObject json = new JSONObject(sendResult);
            // Status and ResultData are read through JsonUtil. When ResultData carries a MAC, that
            // MAC is copied to the top level, and Status is forced to "0" if isSSL is true or
            // otherwise kept as read.
            String status = JsonUtil.getParameter(json, "Status");
            JSONObject resultData = JsonUtil.getJobParam(json, "ResultData");
            if (resultData.has("MAC"))
            {
                json.put("Status", isSSL ? "0" : status);
                json.put("MAC", JsonUtil.getParameter(resultData, "MAC"));
            }
            // The whole reply object, with any added fields, is returned as a JSON string, unlike
            // the Base64 path. A parse failure leaves result empty.
            result = json.toString();
    }
        catch (JSONException e)
    {
        Logger.debug("NetworkUtils", "", e);
    }
  }

    Logger.debug("NetworkUtils", "send result = " + result);
    return result;
    
}

public static String intToIp(int ipInt)
	{
			 StringBuilder stringBuilder = new StringBuilder();
		      stringBuilder.append(ipInt & 0xFF).append(".");
		      stringBuilder.append((ipInt >> 8) & 0xFF).append(".");
		      stringBuilder.append((ipInt >> 16) & 0xFF).append(".");
		      stringBuilder.append((ipInt >> 24) & 0xFF);
		      return stringBuilder.toString();
	}
	

/**
 * 获取WiFi网卡MAC地址(去掉冒号)
 * @return String
 */
public static String getMacAddress(Context context)
	{
	      // Twelve zeros are returned when there is no WifiManager, no connection info or an empty
	      // MAC. Otherwise colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
	      String macAddress = "000000000000";
	      WifiInfo wifiInfo = null;
	      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	      if (wifiManager == null){
	    	  wifiInfo = null;
	      }else {
	    			wifiInfo = wifiManager.getConnectionInfo();
	      }
	      if (null != wifiInfo)
	      {
	    	  if (!TextUtils.isEmpty(wifiInfo.getMacAddress())) {
	    		  macAddress = wifiInfo.getMacAddress().replace(":", "");
	      }
	     }
	      return macAddress;
	     }

/**
 * getWifiHost
 *    获取连接的wifi主机
 *    
 * @return Sting
 */
public static String getWifiHost(Context context) {
    //获得连接对象管理器
     
    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
 
    //表示连接对象未空
    NetworkInfo.State wifiState = null;
    NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (networkInfo != null) {
        wifiState = networkInfo.getState();
    }
    String wifiHost = null;
    // Only a fully CONNECTED Wi-Fi yields a gateway. CONNECTING, missing Wi-Fi info or a missing
    // DhcpInfo all return null.
    if (wifiState != null && wifiState == NetworkInfo.State.CONNECTED) {
    	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.getDhcpInfo() == null)
        {
            return wifiHost;
        }            
        wifiHost = intToIp(wifiManager.getDhcpInfo().gateway);
    }
    return wifiHost;
}

/**
 * 绑定搜索
 * 
 * @return String
 */
public static String bindSearch(String ip) {

    JSONObject message = OntWrapper.getBindSearchPacket();

    String result = "";
    // Once a previous call has stored PORT under BIND_SEARCH_PORT, the 27998 probe is skipped and
    // only bindSearchOnt runs. Any other stored value, including 27998 or the default 0, repeats
    // the full probe.
    if (BaseSharedPreferences.getInt(BIND_SEARCH_PORT, 0) == PORT)
    {
        Logger.info("NetworkUtils", "only bindSearch ont port");
        result = bindSearchOnt(ip, message);
        Logger.info("NetworkUtils", "bindSearchOntSocket result: " + result);
    }
    else {
        //先发ssl
        boolean isSSL = true;
        try
        {
            // Port 27998 is tried with TLS first. An IOException leaves result empty, which later
            // triggers the fallback.
            result = sendMessage(ip, message.toString(), isSSL, 27998);
        }
        catch (IOException e)
        {
            Logger.error("NetworkUtils", "bindSearch KERNAL_PLUGIN_PORT ssl exception: " + e);
        }
        // On "911" the same packet is resent in plain text. If that attempt throws, isSSL goes
        // back to true and result keeps "911".
        if ("911".equals(result))
        {
            //再发非ssl
            isSSL = false;
            try
            {
                result = sendMessage(ip, message.toString(), isSSL, 27998);
            }
            catch (IOException e)
            {
                Logger.error("NetworkUtils", "bindSearch KERNAL_PLUGIN_PORT not ssl exception: " + e);
                isSSL = true;
            }
        }
        
        Logger.info("NetworkUtils", "bindSearch sendMessage to 27998 result:" + result + " isSsl: " + isSSL);
        // An empty or still-"911" result falls back to PORT via bindSearchOnt and records PORT, so
        // later calls skip 27998. A usable reply records 27998, whether TLS was used, and
        // IsMobileOnt "0".
        if (StringUtils.isEmpty(result) || "911".equals(result))
        {
            result = bindSearchOnt(ip, message);
            BaseSharedPreferences.setInt(BIND_SEARCH_PORT, PORT);
        }
        else
        {
            BaseSharedPreferences.setInt(BIND_SEARCH_PORT, 27998);
            BaseSharedPreferences.setString("OntSupportSSL", (isSSL ? "1" : "0") );
            BaseSharedPreferences.setString("IsMobileOnt", "0");
        }
    }
    return result;
}

private static String bindSearchOnt(String ip, JSONObject message) {
    String result = "";
    // kernel2OntJson is applied to the packet before it is serialized, and the TLS attempt on PORT
    // goes first.
    OntWrapper.kernel2OntJson(message);
    try
    {
        result = sendMessage(ip, message.toString(), true);
        Logger.info("NetworkUtils", "bindSearchOntSocket ssl result:" + result);
        // On "911", OntSupportSSL is set to "0" and the packet is resent in plain text; a
        // non-empty first reply instead records TLS support. IsOntBindsearch becomes "1" whenever
        // the reply left in result is non-empty.
        if ("911".equals(result))
        {
            BaseSharedPreferences.setString("OntSupportSSL", "0");
            result = sendMessage(ip, message.toString(), false);
            if (!StringUtils.isEmpty(result)) 
                BaseSharedPreferences.setString("IsOntBindsearch", "1");
        }else if (!StringUtils.isEmpty(result)) {
                BaseSharedPreferences.setString("OntSupportSSL", "1");                
                BaseSharedPreferences.setString("IsOntBindsearch", "1");
        }
        JSONObject jsonObj;
        try
        {
            // A non-JSON result, such as an empty string or "911", is replaced by an empty object
            // so the Status check below still runs.
            jsonObj = new JSONObject(result);
        }
        catch (JSONException e)
        {
            Logger.error("NetworkUtils", "bindSearch json error");
            jsonObj = new JSONObject();
        }
        // An empty result or a Status of "-3" switches to the mobile flow. A password-check packet
        // from OntWrapper goes through sendToMobile on PORT with isSSL true, and IsMobileOnt is
        // stored as "1"; any other reply stores "0".
        if (StringUtils.isEmpty(result) || "-3".equals(JsonUtil.getParameter(jsonObj, "Status"))) {
            result = sendToMobile(ip, 
                    OntWrapper.checkPasswdMoblePacket("CMCCAdmin", "admin").toString(), 
                    true, PORT);
            BaseSharedPreferences.setString("IsMobileOnt", "1");                
        }else {
            BaseSharedPreferences.setString("IsMobileOnt", "0");
        }
    }
    catch (IOException e)
    {
        // An IOException from any send is logged, and whatever result held at that point is
        // returned.
        Logger.error("NetworkUtils", String.valueOf(e));
    }
    return result;
}

/**
 * checkOntPwd
 * 
 * @param ipAddress ip地址
 * @param name 名称
 * @param paw 密码
 * @return 字符串
 */
public static String checkOntPwd(String ipAddress, String name, String paw)
{
    String response = "";
    JSONObject message = OntWrapper.checkPasswdParamPacket(name, paw);
    try
    {
        // Sent through the routing overload on PORT, so a device flagged as mobile gets the raw
        // reply JSON and all others the decoded return_Parameter. An IOException yields the empty
        // string.
        response = sendMessage(ipAddress, message.toString());
    }
    catch (IOException e)
    {
        Logger.error("NetworkUtils", "", e);
    }
    return response;
}


/**
 * getLocalWiFiIP
 *    获取WiFi网关IP
 *    
 * @param context Context
 * @return String
 */
public static String getLocalWiFiIP(Context context) {
    String localWiFiIP = null;
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    // Unlike getWifiHost, the gateway is read without checking that Wi-Fi is connected; only a
    // null DhcpInfo yields null.
    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
    if (dhcpInfo == null) {
        Logger.warn("NetworkUtils", "maybe no wifi");
    } else {
        localWiFiIP = intToIp(dhcpInfo.gateway);
    }

    return localWiFiIP;
}

/**
 * @param context Context
 * @return WifiInfo
 */
public static WifiInfo getWifiInfo(Context context) {
    WifiUtil wifiUtil = new WifiUtil(context);
    // The connection info comes from the WifiManager held by a newly created WifiUtil.
    return wifiUtil.getmWifiManager().getConnectionInfo(); 
}
}
