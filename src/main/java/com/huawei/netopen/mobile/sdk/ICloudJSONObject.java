/*
 * Implemented by types that have a JSON form meant for cloud storage.
 */
package com.huawei.netopen.mobile.sdk;

import org.json.JSONObject;

/**
 * An object that can be written as the JSON the cloud platform stores.
 */
public interface ICloudJSONObject {

    JSONObject toCloudJSONObject();
}
