/*
 * Holds the inputs for a doAction call on a third-party application: the application name, a
 * service name within it, the action to run, and a parameters string. Every field is a plain
 * String with a getter and a setter, and the class does not check or parse any of them.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

/**
 * 三方应用doAction操作入参
 */

public class ApplicationDoActionParam {

    private String applicationName;

    private String serviceName;

    private String action;

    /**
     * Kept as a single string. Nothing here splits it or checks its format.
     */
    private String parameters;


    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
