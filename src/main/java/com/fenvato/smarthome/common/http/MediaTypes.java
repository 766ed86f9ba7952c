package com.fenvato.smarthome.common.http;

import okhttp3.MediaType;

/**
 * This interface is about all media types in http.
 */

public interface MediaTypes {
    /**
     * The charset parameter makes OkHttp encode String request bodies as UTF-8.
     */
    public static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType fileUploadType = MediaType.parse("multipart/form-data");
}
