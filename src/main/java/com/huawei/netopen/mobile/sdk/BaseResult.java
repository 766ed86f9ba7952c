/*
 * Base of SDK results: one success flag, written as {"success": value} by toJSONObject.
 */
package com.huawei.netopen.mobile.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of an SDK call that tells whether it succeeded; results with more fields add them to its JSON.
 */
public class BaseResult implements IJSONObject {

    /**
     * False until setSuccess is called, so a result that is built but never set reads as failed.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("success", success);
        } catch (JSONException e) {
            // a boolean under a fixed key can't fail
        }
        return object;
    }
}
