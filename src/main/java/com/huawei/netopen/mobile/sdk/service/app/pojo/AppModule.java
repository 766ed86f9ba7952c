/*
 * Describes an app module built from a server JSON object, and can turn itself back into JSON.
 * There are two JSON layouts. The one-argument constructor reads the plain key set, and the
 * two-argument constructor also reads an xconnect key set that spells several keys differently.
 * Plugin details sit in the "lstSymbolicName" array, but only one set is kept, so the last element
 * read wins. toJSON always writes the plain layout with a one-element plugin array, so its output
 * can be read back by the one-argument constructor.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用模块信息
 *
 */
public class AppModule
{
    private String appId;
    
    private String appName;
    
    private String appBrief;
    
    private String imageAbstract;
    
    private boolean xconnect;
    
    private String pluginVersion;
    
    private String symbolicName;
    
    private String downloadUrl;
    
    private String nativeType;
    
    private boolean needUpgrade;
    
    private boolean installStatus;
    
    public AppModule()
    {
        super();
    }
    
    /**
     * Reads the plain layout, and the "isXconnect" flag comes from the JSON itself. A missing
     * string key gives an empty string and a missing boolean gives false, through org.json's opt*
     * methods.
     */
    public AppModule(JSONObject jsonObject)
    {
        this.appId = jsonObject.optString("appID");
        this.appName = jsonObject.optString("appName");
        this.appBrief = jsonObject.optString("appBrief");
        this.imageAbstract = jsonObject.optString("imageAbstract");
        this.xconnect = jsonObject.optBoolean("isXconnect");
        JSONArray arrayParameter = JsonUtil.getArrayParameter(jsonObject, "lstSymbolicName");
        // Each element overwrites the four plugin fields, so with two elements the second one's
        // version, symbolicName, downloadUrl and nativeType are kept. With an empty array the
        // plugin fields stay null.
        for (int i = 0; i < arrayParameter.length(); i++)
        {
            try
            {
                JSONObject obj = arrayParameter.getJSONObject(i);
                this.pluginVersion = obj.optString("version");
                this.symbolicName = obj.optString("symbolicName");
                this.downloadUrl = obj.optString("downloadUrl");
                this.nativeType = obj.optString("nativeType");
            }
            catch (JSONException e)
            {
                // An element that is not a JSON object is logged and skipped. Fields set from
                // earlier elements are left as they are.
                Logger.error("", "", e);
            }
        }
        this.needUpgrade = jsonObject.optBoolean("needUpgrade");
        this.installStatus = jsonObject.optBoolean("installStatus");
    }
    
    /**
     * Takes the layout from the caller instead of the JSON. When isXconnect is true it reads
     * "appId", "iconDigest", "pluginVersion" and "downLoadUrl". When it is false it reads "appID",
     * "imageAbstract", "version" and "downloadUrl".
     */
    public AppModule(JSONObject jsonObject, boolean isXconnect)
    {
        this.xconnect = isXconnect;
        this.appId = jsonObject.optString(isXconnect ? "appId" : "appID");
        this.appName = jsonObject.optString("appName");
        this.appBrief = jsonObject.optString("appBrief");
        this.imageAbstract = jsonObject.optString(isXconnect ? "iconDigest" : "imageAbstract");
        JSONArray arrayParameter = JsonUtil.getArrayParameter(jsonObject, "lstSymbolicName");
        for ( int i = 0; i < arrayParameter.length(); i++)
        {
            try
            {
                JSONObject obj = arrayParameter.getJSONObject(i);
                // The key for the plugin version depends on the layout: "pluginVersion" for
                // xconnect and "version" otherwise.
                this.pluginVersion = obj.optString(isXconnect ? "pluginVersion" : "version");
                this.symbolicName = obj.optString("symbolicName");
                this.downloadUrl = obj.optString(isXconnect ? "downLoadUrl" : "downloadUrl");
                this.nativeType = obj.optString("nativeType");
            }
            catch (JSONException e)
            {
                Logger.error("", "", e);
            }
        }
        this.needUpgrade = jsonObject.optBoolean("needUpgrade");
        this.installStatus = jsonObject.optBoolean("installStatus");
    }
    
    /**
     * Always writes the plain key names, whichever constructor built the object, so an xconnect
     * module comes out under "appID", "imageAbstract", "version" and "downloadUrl", with its flag
     * under "isXconnect".
     */
    public JSONObject toJSON()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("appID", this.appId);
            jo.put("appName", this.appName);
            jo.put("appBrief", this.appBrief);
            jo.put("imageAbstract", this.imageAbstract);
            jo.put("isXconnect", this.xconnect);
            JSONArray pjo = new JSONArray();
            JSONObject _jo = new JSONObject();
            _jo.put("version", this.pluginVersion);
            _jo.put("symbolicName", this.symbolicName);
            _jo.put("downloadUrl", this.downloadUrl);
            _jo.put("nativeType", this.nativeType);
            // Wraps the one stored plugin set in a one-element array, which matches the
            // last-element-wins reading in the constructors.
            pjo.put(0, _jo);
            jo.put("lstSymbolicName", pjo);
            jo.put("needUpgrade", this.needUpgrade);
            jo.put("installStatus", this.installStatus);
        }
        catch (JSONException e)
        {
            // If a put fails, the error is logged and the partly filled object is still returned.
            Logger.error("", "", e);
        }
        return jo;
    }
    
    public boolean isXconnect()
    {
        return xconnect;
    }
    
    public void setXconnect(boolean xconnect)
    {
        this.xconnect = xconnect;
    }
    
    public boolean isInstallStatus()
    {
        return installStatus;
    }
    
    public void setInstallStatus(boolean installStatus)
    {
        this.installStatus = installStatus;
    }
    
    public boolean isNeedUpgrade()
    {
        return needUpgrade;
    }
    
    public void setNeedUpgrade(boolean needUpgrade)
    {
        this.needUpgrade = needUpgrade;
    }
    
    public String getSymbolicName()
    {
        return symbolicName;
    }
    
    public void setSymbolicName(String symbolicName)
    {
        this.symbolicName = symbolicName;
    }
    
    public String getAppId()
    {
        return appId;
    }
    
    public void setAppId(String appId)
    {
        this.appId = appId;
    }
    
    /**
     * The accessor names do not match the fields: name maps to appName, title to appBrief, and
     * image to imageAbstract.
     */
    public String getName()
    {
        return appName;
    }
    
    public void setName(String name)
    {
        this.appName = name;
    }
    
    public String getTitle()
    {
        return appBrief;
    }
    
    public void setTitle(String title)
    {
        this.appBrief = title;
    }
    
    public String getImage()
    {
        return imageAbstract;
    }
    
    public void setImage(String image)
    {
        this.imageAbstract = image;
    }
    
    public String getPluginVersion()
    {
        return pluginVersion;
    }
    
    public void setPluginVersion(String pluginVersion)
    {
        this.pluginVersion = pluginVersion;
    }
    
    public String getDownloadUrl()
    {
        return downloadUrl;
    }
    
    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }
    
    public String getNativeType()
    {
        return nativeType;
    }
    
    public void setNativeType(String nativeType)
    {
        this.nativeType = nativeType;
    }
}
