/*
 * Holds everything needed to send one SDK call: the target URL, the SDK method, the JSON body as a
 * string, the headers, the result callback, and routing data such as the calling service, its
 * service number, tour params, a port and a device id. The main constructor serialises the body
 * once and seeds the headers with the token and clientId stored in shared preferences. The other
 * constructors call it and then set one extra field. RequestQueue routes on the method, and
 * HwHttpUrlConnecttion reads the URL, body and headers.
 */
package com.huawei.netopen.mobile.sdk.network;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.IService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Request<T>
{
    
    private String url;
    
    private Callback<T> callback;
    
    private IService service;
    
    /**
     * OkHttpQueue copies this onto the Response.
     */
    private int serviceNumber;
    
    /**
     * Already-serialised JSON; when null, no body is written, even for POST.
     */
    private String body;
    
    /**
     * Compared by identity against the Method constants, both when routing and when choosing the
     * HTTP verb.
     */
    private Method method;
    
    private Map<Object, Object> tourParams;
    
    private boolean bindSearchFlag = false;
    
    /**
     * Stays 0 unless the port constructor or setPort changes it.
     */
    private int port = 0;
    
    private String deviceId;
    /**
     * Not final, because setHeader and the header constructor replace the whole map, which drops
     * the token and clientId added by the main constructor.
     */
    private Map<String, String> header = new HashMap<String, String>();
    
    /**
     * Leaves the header map empty and the other fields at their defaults; the URL must be set
     * before sending, because HwHttpUrlConnecttion builds a java.net.URL from it.
     */
    public Request()
    {
        super();
    }
    
    public Request(IService service, int serviceNumber, Method method, String url, JSONObject body,
        Callback<T> callback)
    {
        super();
        this.method = method;
        this.url = url;
        this.callback = callback;
        this.service = service;
        this.serviceNumber = serviceNumber;
        // A null body leaves this.body null instead of holding the string "null".
        if (null != body)
        {
            this.body = body.toString();
        }
        // Both values are read when the request is built, so a token stored later is not seen by
        // this request.
        this.header.put("token", BaseSharedPreferences.getString("token"));
        this.header.put("clientId", BaseSharedPreferences.getString("clientId"));
    }
    
    public Request(IService service, int serviceNumber, Method method, String url, JSONObject body,
        Callback<T> callback, Map<String, String> header)
    {
        this(service, serviceNumber, method, url, body, callback);
        // The caller's map is used as given, so later changes to it show up in the request, and a
        // null map means no headers are added.
        this.header = header;
    }
    
    public Request(IService service, int serviceNumber, Method method, String url, JSONObject body,
        Callback<T> callback, int port)
    {
        this(service, serviceNumber, method, url, body, callback);
        this.port = port;
    }
    
    public Request(IService service, int serviceNumber, Method method, String url, JSONObject body,
        Callback<T> callback, String deviceId)
    {
        this(service, serviceNumber, method, url, body, callback);
        this.deviceId = deviceId;
    }
    
    public Method getMethod()
    {
        return method;
    }
    
    public void setMethod(Method method)
    {
        this.method = method;
    }
    
    public String getUrl()
    {
        return this.url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
    public String getBody()
    {
        return body;
    }
    
    public void setBody(String body)
    {
        this.body = body;
    }
    
    public Callback<T> getCallback()
    {
        return this.callback;
    }
    
    public void setCallback(Callback<T> callback)
    {
        this.callback = callback;
    }
    
    public IService getService()
    {
        return this.service;
    }
    
    public void setService(IService service)
    {
        this.service = service;
    }
    
    public int getServiceNumber()
    {
        return serviceNumber;
    }
    
    public void setServiceNumber(int serviceNumber)
    {
        this.serviceNumber = serviceNumber;
    }
    
    public Map<Object, Object> getTourParams()
    {
        return tourParams;
    }
    
    public void setTourParams(Map<Object, Object> tourParams)
    {
        this.tourParams = tourParams;
    }
    
    public boolean isBindSearchFlag()
    {
        return bindSearchFlag;
    }
    
    public void setBindSearchFlag(boolean bindSearchFlag)
    {
        this.bindSearchFlag = bindSearchFlag;
    }
    
    public int getPort()
    {
        return port;
    }
    
    public void setPort(int port)
    {
        this.port = port;
    }
    
    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }
    
    public String getDeviceId()
    {
        return deviceId;
    }

    public Map<String, String> getHeader()
    {
        return header;
    }

    public void setHeader(Map<String, String> header)
    {
        this.header = header;
    }

    /**
     * TCP is not an HTTP verb: RequestQueue sends TCP requests to TCPQueue and all others over
     * HTTP.
     */
    public enum Method
    {
        GET, POST, TCP, DELETE
    }
    
}
