/*
 * Links users to transactions; getLatestTxId returns a user's newest transaction id as an int.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.dao;

/**
 * Wi-Fi test transactions of each user (table TB_USERTX).
 */
public interface UserTxDao {

    long insert(String userId, int txId);

    int getLatestTxId(String userId);
}
