/*
 * Stores evaluation results. insert returns the new row's long id, which both the single and the
 * list form of delete take, and query selects rows by user info.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.dao;

import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;

import java.util.List;

/**
 * Stored comprehensive Wi-Fi evaluation results (table TB_EVALUATIONRESULT).
 */
public interface EvaluationResultDao {

    void delete(long id);

    long insert(ComprehensiveEvaluationResult result);

    void update(ComprehensiveEvaluationResult result);

    void delete(List<Long> ids);

    List<ComprehensiveEvaluationResult> query(ComprehensiveEvaluationUserInfo userInfo);
}
