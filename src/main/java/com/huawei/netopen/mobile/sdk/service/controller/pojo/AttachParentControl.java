/*
 * Pairs a device MAC with a template name. getAttachParentControlList returns these, and the set
 * and delete calls take one.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Binding of a LAN device, by MAC, to a parental-control template.
 */
public class AttachParentControl {
    private String mac;

    /**
     * A plain String, like the templateName that the template get and delete calls of
     * IControllerService take.
     */
    private String templateName;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
