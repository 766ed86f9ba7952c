/*
 * Result type of doAction. It adds one raw String answer to the fields inherited from BaseResult,
 * and nothing here parses that answer.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of an action of a plugin: the answer of the gateway.
 */
public class ApplicationDoActionResult extends BaseResult {

    /**
     * Answer of the gateway
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
