package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Balance of the account of a gateway.
 */
public class BalanceInfo {
}
