/*
 * Stores comprehensive evaluation results in the TB_EVALUATIONRESULT table of the shared SQLite
 * database from SqliteUtils. Each row holds the result's full JSON text with its user id, device
 * id, an evaluation time and an evaluation result id. insert stamps the current time and returns
 * the new row id. update and the single-id delete find a row by its _id, which query copies back
 * into each rebuilt result through setId. query returns at most the ten newest rows for one user
 * and device, so the id passed to update or delete has to come from insert or query.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.netopen.common.db.SqliteUtils;
import com.huawei.netopen.common.util.IOUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.service.diagnosis.dao.EvaluationResultDao;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationResultDaoImpl implements EvaluationResultDao {
    private static final String logTag = EvaluationResultDaoImpl.class.getSimpleName();
    
    private SqliteUtils dbHelper;
    
    public EvaluationResultDaoImpl(Context content) {
        dbHelper = SqliteUtils.getInstance(content);
    }
    
    @Override
    public void delete(long id) {
        String[] whereArgs = { String.valueOf(id) };
        dbHelper.getDb().delete("TB_EVALUATIONRESULT", "_id = ? ", whereArgs);
    }
    
    @Override
    public long insert(ComprehensiveEvaluationResult result) {
        Logger.info(logTag, "EvaluationResultDaoImpl insert, result = " + result.toJSONObject().toString());
        long id;
        ComprehensiveEvaluationUserInfo userInfo = result.getUserInfo();
        ContentValues values = new ContentValues();
        values.put("USERID", userInfo.getUserId());
        values.put("DEVICEID", userInfo.getDeviceId());
        // The time comes from the device clock at insert, not from the result, and query orders by
        // this column, so the newest stored rows come first.
        values.put("EVALUATION_TIME", Util.getTime(new Date()));
        // The whole result is kept as JSON and query rebuilds objects from this column alone;
        // USERID and DEVICEID only serve as filters.
        values.put("EVALUATION_RESULT", result.toJSONObject().toString());
        values.put("EVALUATION_RESULT_ID", result.getEvaluationResultId());
        // Android's insert returns the new _id, or -1 if the row could not be written.
        id = dbHelper.getDb().insert("TB_EVALUATIONRESULT", null, values);
        return id;
    }
    
    @Override
    public void update(ComprehensiveEvaluationResult result) {
        Logger.info(logTag, "EvaluationResultDaoImpl update, result = " + result.toJSONObject().toString());
        // The _id is taken from the result itself, so it must be one that insert or query
        // attached; user, device and time columns stay as first written.
        long id = result.getId();
        ContentValues values = new ContentValues();
        values.put("EVALUATION_RESULT", result.toJSONObject().toString());
        values.put("EVALUATION_RESULT_ID", result.getEvaluationResultId());
        String[] whereArgs = { String.valueOf(id) };
        dbHelper.getDb().update("TB_EVALUATIONRESULT", values, "_id = ? ", whereArgs);
    }
    
    @Override
    public void delete(List<Long> ids) {
        // Builds an IN clause from the ids, for example [4, 7, 9] gives "_id in ( 4,7,9 ) ", with
        // no trailing comma after the last id; the ids are longs, so only numbers reach the SQL
        // text.
        StringBuffer buffer = new StringBuffer();
        buffer.append("_id in ( ");
        
        int totalSize = ids.size();
        for (int i = 0; i < totalSize; i++) {
            if (i == totalSize - 1) {
                buffer.append(ids.get(i));
            } else {
                buffer.append(String.valueOf(ids.get(i)) + ",");
            }
        }
        
        buffer.append(" ) ");
        dbHelper.getDb().delete("TB_EVALUATIONRESULT", buffer.toString(), null);
    }
    
    @Override
    public List<ComprehensiveEvaluationResult> query(ComprehensiveEvaluationUserInfo userInfo) {
        Logger.info(logTag, "EvaluationResultDaoImpl query, userInfo = " + userInfo.toJSONObject().toString());
        List<ComprehensiveEvaluationResult> result = new ArrayList<>();
        String[] columns = { "_id", "EVALUATION_RESULT" };
        String[] selectionArgs = { userInfo.getUserId(), userInfo.getDeviceId() };
        Cursor cursor = null;
        try {
            // Filters on both user and device and caps the rows at "10", ordered by
            // EVALUATION_TIME descending.
            cursor = dbHelper.getDb().query("TB_EVALUATIONRESULT",
                columns,
                "USERID = ?  and DEVICEID = ? ",
                selectionArgs,
                null,
                null,
                "EVALUATION_TIME desc ",
                "10");
            
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String resultStr = cursor.getString(cursor.getColumnIndex("EVALUATION_RESULT"));
                try {
                    JSONObject jsonResult = new JSONObject(resultStr);
                    ComprehensiveEvaluationResult evaluationResult = new ComprehensiveEvaluationResult(jsonResult);
                    evaluationResult.setId(id);
                    result.add(evaluationResult);
                } catch (JSONException e) {
                    Logger.error("EvaluationResultDaoImpl", "EvaluationResultDaoImpl JSONException");
                }
            }
        } catch (Exception e) {
            // Any other failure is logged and the rows gathered so far are returned, so callers
            // get a list, possibly empty, instead of an exception.
            Logger.error("EvaluationResultDaoImpl", "query error: ", e);
        } finally {
            IOUtils.close(cursor);
        }
        return result;
    }
}
