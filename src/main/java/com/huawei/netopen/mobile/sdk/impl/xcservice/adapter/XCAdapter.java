/*
 * Routes numbered service requests to XC HTTP calls according to registered AdapterEntity
 * settings. One shared instance keeps the entities. sendRequest(Request) finds the entity by
 * service number, parses the body as JSON and has transferParams build and store the outgoing
 * body. It then merges headers and passes everything to sendXCRequest, which builds an
 * XCHttpJsonRequest and adds it to the OkHttpQueue. The outgoing body comes from the entity's
 * IJsonTransfer if one is set, otherwise from field renaming, otherwise from the input unchanged;
 * GET requests without a body use the URL query string.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.adapter;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.network.OkHttpQueue;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.network.http.request.XCHttpJsonRequest;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XCAdapter {
    
    private static final String TAG = XCAdapter.class.getSimpleName();
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static XCAdapter instance;
    
    /**
     * Holds at most one entity per service number, because put removes any earlier one first.
     */
    private List<AdapterEntity> list = new ArrayList<>();

    public static XCAdapter getInstance() {
        if (instance == null) {
            instance = new XCAdapter();
        }
        return instance;
    }
    
    /**
     * A null entity is ignored; a new entity replaces the one with the same number and goes to the
     * end of the list.
     */
    public void put(AdapterEntity e) {
        if (e != null) {
            AdapterEntity remove = get(e.getServiceNumber());
            if (remove != null) {
                list.remove(remove);
            }
            
            list.add(e);
        }
    }
    
    /**
     * Linear scan that returns the first match, or null when the number is not registered.
     */
    public AdapterEntity get(int serviceNumber) {
        AdapterEntity ret = null;
        
        Iterator<AdapterEntity> iterator = list.iterator();
        while(iterator.hasNext()) {
            AdapterEntity next = iterator.next();
            if (serviceNumber == next.getServiceNumber()) {
                ret = next;
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * Computes the body only while destJson is null, so the parameters of the first call stay
     * fixed for later calls on the same entity.
     */
    public void transferParams(AdapterEntity adapter, JSONObject srcJson, String url) {
        if (adapter.getDestJson() == null) {
            JSONObject destJson = getDestJson(adapter, srcJson, url);
            adapter.setDestJson(destJson);
        }         
    }
    
    public JSONObject getDestJson(AdapterEntity adapter, JSONObject srcJson, String url) {
        Map<String, String> fieldMap = adapter.getFieldMap();
        
        // A GET with no body takes its fields from the query string; if there are none, the result
        // is null and no reshaping happens.
        if (srcJson == null && adapter.getSrcMethod() == Request.Method.GET) {
            srcJson = parseQuery(url);
            if (srcJson == null) {
                return null;
            }
        }
        
        if (adapter.getJsonBuilder() != null) {
            // 通过jsonBuilder创建
            return adapter.getJsonBuilder().transferJson(srcJson);
        } else if (fieldMap != null) {
            // 替换字段
            return replaceField(srcJson, fieldMap);
        }
        
        // 默认原样返回
       return srcJson;
    }
    
    /**
     * Turns the query string into a flat JSON object, e.g. "p?x=1&y=a%20b" gives {"x":"1","y":"a
     * b"}. It returns null when there is no '?' or the '?' is the last character. Pairs without a
     * value, such as "x=" or "x", are skipped, and for "t=a=b" only "a" is kept as the value.
     */
    private static JSONObject parseQuery(String url) {
        JSONObject jsonObject = null;        
        
        int indexOf = url.indexOf('?');
        if (-1 != indexOf && indexOf != url.length() - 1) {
            String paramsStr = url.substring(indexOf + 1);
            String[] paramArray = paramsStr.split("&");
            // split drops trailing empty strings, so a query like "&&" yields an empty array and
            // null is returned.
            if (paramArray.length == 0) {
                return jsonObject;
            }
            
            try {
                jsonObject = new JSONObject();
                for (String tmp : paramArray) {
                    String[] param = tmp.split("=");
                    if (param.length >= 2) {
                        String key = param[0];
                        String value = param[1];
                        jsonObject.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                    }
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                // Any decode or put failure discards the whole result rather than returning
                // partial fields.
                jsonObject = null;
                Logger.error(TAG, String.valueOf(e));
            }
        }
        
        return jsonObject;
    }
    
    /**
     * Example with fieldMap {"a":"b","c":"","e":"f"} and source {"a":1,"c":2,"d":3}: the result is
     * {"b":1,"d":3,"e":"f"}. "a" is renamed, "c" is dropped, "d" is copied, and the unmatched
     * entry "e" is added with its mapped name as the value.
     */
    public JSONObject replaceField(JSONObject srcJson, Map<String, String> fieldMap) {
        if (srcJson == null || fieldMap == null || fieldMap.isEmpty()) {
            return srcJson;
        } else {
            
            Iterator<String> keys = srcJson.keys();
            JSONObject retJson = new JSONObject();
            
            try {
                while(keys.hasNext()) {
                    String destKey = keys.next().toString();
                    Object value = srcJson.get(destKey);
                    
                    if (fieldMap.containsKey(destKey)) {
                        // 替换字段
                        String srcKey = fieldMap.get(destKey);
                        
                        // Removing the matched key here leaves only unmatched entries for the loop
                        // below, and this changes the map the caller passed in.
                        fieldMap.remove(destKey);
                        
                        if (!StringUtils.isEmpty(srcKey)) {
                            retJson.put(srcKey, value);
                        }
                    } else {
                        // 直接copy
                        retJson.put(destKey, value);
                    }
                }
                
                if (!fieldMap.isEmpty()) {
                    Iterator<Map.Entry<String, String>> iterator = fieldMap.entrySet().iterator();
                    
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        
                        // 映射集中未被匹配的字段名
                        retJson.put(next.getKey(), next.getValue());
                    }
                }
                
                return retJson;
            } catch (JSONException e) {
                Logger.error(TAG, String.valueOf(e));
            }
        }
        
        // Reached only when a JSONException was caught above.
        return null;
    }

    /**
     * An unparseable body is logged and the send goes ahead with null parameters.
     */
    public void sendRequest(AdapterEntity adapter, Request request) {
        JSONObject jsonObject = null;
        try {
            if (!StringUtils.isEmpty(request.getBody())) {
                jsonObject = new JSONObject(request.getBody());
            }
        } catch (JSONException e) {
            Logger.error(TAG, String.valueOf(e));
        }
        
        sendRequest(adapter, request.getUrl(), jsonObject);
    }
    
    /**
     * Reads the listener and clears it before sending, so each listener set on the entity receives
     * one response.
     */
    public void sendRequest(AdapterEntity adapter, String url, JSONObject params) {
        transferParams(adapter, params, url);
        
        Response.Listener<JSONObject> l = adapter.getResponseListener();
        adapter.setResponseListener(null);
        // The adapter's own headers go with the common XC header map.
        Map<String, String> headers = CommonWrapper.getBasicXcMap();
        // putAll runs after the common map is fetched, so an adapter header overrides a common
        // header with the same name.
        if (adapter.getHeaderMap() != null) {
            headers.putAll(adapter.getHeaderMap());
        }
        sendXCRequest(headers, adapter.getDestPath(), adapter.getDestMethod(), adapter.getDestJson(), l);
    }

    /**
     * Returns true only when an entity is registered for the request's service number and has a
     * destination method; otherwise nothing is sent.
     */
    public boolean sendRequest(Request<?> request) {
        boolean ret = false;

        AdapterEntity adapter = XCAdapter.getInstance().get(request.getServiceNumber());
        if (adapter != null && adapter.getDestMethod() != null) {
            JSONObject params = null;
            if (!StringUtils.isEmpty(request.getBody())) {
                try {
                    params = new JSONObject(request.getBody());
                } catch (JSONException e) {
                    Logger.error(TAG, String.valueOf(e));
                }
            }
            XCAdapter.getInstance().sendRequest(adapter, request.getUrl(), params);
            ret = true;
        }
        return ret;
    }
    
    /**
     * Builds the request from path, method, body, headers and listener, logs the path and
     * parameters, then adds it to the shared OkHttpQueue.
     */
    public void sendXCRequest(Map<String, String> headers, String httpPath, HttpMethod method, JSONObject jsonObject,
            Response.Listener listener) {
        HttpJsonRequest.HttpJsonRequestBuilder builder = new HttpJsonRequest.HttpJsonRequestBuilder();
        builder.setHttpPath(httpPath);
        builder.setMethod(method);
        builder.setParameters(jsonObject);
        builder.setHeader(headers);
        builder.setResponseListener(listener);
        Logger.info(TAG, "request path: " + builder.path);
        Logger.info(TAG, "request parameters: " + builder.parameters);
        XCHttpJsonRequest request = new XCHttpJsonRequest(builder);
        OkHttpQueue.getQueue().add(request);
    }

    /**
     * Sends with the common XC headers only.
     */
    public void sendXCRequest(String httpPath, HttpMethod method, JSONObject jsonObject, Response.Listener<JSONObject> listener) {
        sendXCRequest(CommonWrapper.getBasicXcMap(), httpPath, method, jsonObject, listener);
    }
}
