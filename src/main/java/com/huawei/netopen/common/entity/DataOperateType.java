/*
 * Lists the four data operations a plug-in may ask for; REMOVE, for example, goes out as
 * dataManager.removeData.
 */
package com.huawei.netopen.common.entity;

/**
 * Operation on a plug-in's data kept on the gateway; the command sent is
 * "dataManager." + the lowercase name + "Data".
 */
public enum DataOperateType {
    PUT, REMOVE, CLEAR, LIST
}
