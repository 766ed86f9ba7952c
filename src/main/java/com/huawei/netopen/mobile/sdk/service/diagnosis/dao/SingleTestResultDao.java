/*
 * Point results are keyed by a long transaction id; getLatestTxId finds a BSSID's newest
 * transaction but returns it as an int.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.dao;

import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;

import java.util.List;

/**
 * Stored single-point Wi-Fi test results (table TB_TESTRESULT).
 */
public interface SingleTestResultDao {

    void delete(long id);

    void update(SinglePointTestResult result);

    long insert(SinglePointTestResult result);

    List<SinglePointTestResult> query(long txId);

    int getLatestTxId(String bssid);

    String getEvaluationResultId(long txId);
}
