/*
 * Implemented by results such as BaseResult to give their JSON form.
 */
package com.huawei.netopen.mobile.sdk;

import org.json.JSONObject;

/**
 * An object that can be written as JSON.
 */
public interface IJSONObject {

    JSONObject toJSONObject();
}
