/*
 * Records single-point Wi-Fi test results in TB_TESTRESULT, grouped by a transaction id (TXID) and
 * the BSSID of the tested network. Before each insert, any earlier row with the same TXID, room,
 * x/y position and test group is deleted, so each spot keeps only its latest result per group. The
 * one-argument insert reads the TXID from the "TxId" preference. query rebuilds up to ten newest
 * results of a TXID from their stored JSON and attaches the row _id used by update and delete.
 * getLatestTxId finds the TXID of the most recently inserted row for a BSSID.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.netopen.common.db.SqliteUtils;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.IOUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.service.diagnosis.dao.SingleTestResultDao;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SingleTestPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleTestResultDaoImpl implements SingleTestResultDao {
    private static final String logTag = SingleTestResultDaoImpl.class.getSimpleName();
    
    private SqliteUtils dbHelper;
    
    public SingleTestResultDaoImpl(Context content) {
        dbHelper = SqliteUtils.getInstance(content);
    }
    
    @Override
    public void delete(long id) {
        Logger.info(logTag, "SingleTestResultDaoImpl delete, id = " + String.valueOf(id));
        String[] whereArgs = { String.valueOf(id) };
        dbHelper.getDb().delete("TB_TESTRESULT", "_id = ? ", whereArgs);
    }
    
    public void delete(long id, int txId) {
        Logger.info(logTag, "SingleTestResultDaoImpl delete id = " +id +" txId= "+txId);
        // An id of -1 selects every row of the transaction, for example delete(-1, 5) removes all
        // rows with TXID 5; any other id deletes that single row and ignores txId.
        if (id == -1) {
            String[] whereArgs = { String.valueOf(txId) };
            dbHelper.getDb().delete("TB_TESTRESULT", "TXID = ? ", whereArgs);
        } else {
            delete(id);
        }
    }
    
    @Override
    public void update(SinglePointTestResult result) {
        Logger.info(logTag, "SingleTestResultDaoImpl update, result = " + result.toJSONObject());
        SingleTestPosition position = result.getTestPosition();
        ContentValues values = new ContentValues();
        // Only NAME and the JSON are rewritten, so ROOMID, POSITION_X, POSITION_Y and TEST_GROUP
        // keep the values from insert, and a later insert's clearing step still matches on those
        // stored columns.
        values.put("NAME", position.getName());
        values.put("TEST_RESULT", result.toJSONObject().toString());
        String[] args = { String.valueOf(result.getId()) + "" };
        dbHelper.getDb().update("TB_TESTRESULT", values, "_id = ? ", args);
    }
    
    @Override
    public long insert(SinglePointTestResult result) {
        long id = -1;
        // Falls back to TXID 0 when the "TxId" preference has not been set.
        int txId = BaseSharedPreferences.getInt("TxId", 0);
        String bssid = result.getWifiInfo().getBssid();
        id = insert(txId, bssid, result);
        return id;
    }
    
    public long insert(int txId, String bssid, SinglePointTestResult result) {
        Logger.info(logTag, "SingleTestResultDaoImpl insert, result = " + result.toJSONObject().toString());
        long id = -1;
        SingleTestPosition position = result.getTestPosition();
        // The group's enum name serves as the TEST_GROUP key, both in the clearing delete and in
        // the inserted row.
        String name = result.getGroup().name();
        Logger.info(logTag, "SingleTestResultDaoImpl clear, txId = " + txId +" position= "+position.toJSONObject().toString() 
            +" groupName= "+name);
        // ROOMID holds the position's room name, and x and y are turned into strings for the
        // selection arguments.
        String[] clearParam= { String.valueOf(txId), position.getRoomName(),position.getX()+"", position.getY()+"",name };
        // Deleting the matching row before inserting keeps at most one row per TXID, room,
        // position and group; a repeated insert for the same spot replaces the earlier result with
        // a new _id.
        dbHelper.getDb().delete("TB_TESTRESULT",
            "TXID =? and ROOMID = ? and POSITION_X =? and POSITION_Y =? and TEST_GROUP = ?",
            clearParam);
        
        ContentValues values = new ContentValues();
        values.put("NAME", position.getName());
        values.put("TXID", txId);
        values.put("BSSID", bssid);
        // TEST_TIME comes from the result's own test date, which query uses to pick the ten
        // newest.
        values.put("TEST_TIME", Util.getTime(result.getTestDate()));
        values.put("ROOMID", position.getRoomName());
        values.put("POSITION_X", position.getX());
        values.put("POSITION_Y", position.getY());
        values.put("TEST_RESULT", result.toJSONObject().toString());
        values.put("TEST_GROUP", result.getGroup().name());
        id = dbHelper.getDb().insert("TB_TESTRESULT", null, values);
        return id;
    }
    
    @Override
    public List<SinglePointTestResult> query(long txId) {
        Logger.info(logTag, "SingleTestResultDaoImpl query, txId = " + txId);
        List<SinglePointTestResult> result = new ArrayList<>();
        String[] columns = { "_id", "TEST_RESULT" };
        String[] selectionArgs = { String.valueOf(txId) };
        Cursor cursor = null;
        try {
            // Only rows of the given TXID are read, newest TEST_TIME first, at most "10"; bad JSON
            // rows are logged and skipped.
            cursor = dbHelper.getDb()
                .query("TB_TESTRESULT",
                    columns,
                    "TXID = ? ",
                    selectionArgs,
                    null,
                    null,
                    "TEST_TIME desc ",
                    "10");
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String resultStr = cursor.getString(cursor.getColumnIndex("TEST_RESULT"));
                Logger.info(logTag, "SingleTestResultDaoImpl, query txid:" + txId + " result id:" + id + ": " + resultStr);
                try {
                    JSONObject jsonResult = new JSONObject(resultStr);
                    SinglePointTestResult singleResult = new SinglePointTestResult(jsonResult);
                    singleResult.setId(id);
                    result.add(singleResult);
                } catch (JSONException e) {
                    Logger.error(logTag, "SingleTestResultDaoImpl, SingleTestResultDaoImpl JSONException");
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "SingleTestResultDaoImpl, query error: ", e);
        } finally {
            IOUtils.close(cursor);
        }
        return result;
    }
    
    @Override
    public int getLatestTxId(String bssid) {
        Logger.info(logTag, "SingleTestResultDaoImpl getLatestTxId, bssid = " + bssid);
        int lastTxId = 0;
        String[] columns = { "TXID" };
        String[] selectionArgs = { bssid };
        Cursor cursor = null;
        try {
            // Ordering by _id descending with limit "1" picks the most recently inserted row for
            // the BSSID, so the loop runs at most once; with no match or on error the result stays
            // 0.
            cursor = dbHelper.getDb()
                .query("TB_TESTRESULT",
                    columns,
                    "BSSID = ? ",
                    selectionArgs,
                    null,
                    null,
                    "_id desc ",
                    "1");

            while (cursor.moveToNext()) {
                lastTxId = cursor.getInt(cursor.getColumnIndex("TXID"));
            }
            Logger.info(logTag, "SingleTestResultDaoImpl,last txid: " + lastTxId);
        } catch (Exception e) {
            Logger.error(logTag, "SingleTestResultDaoImpl,getLatestTxId error: ", e);
        } finally {
            IOUtils.close(cursor);
        }
        return lastTxId;
    }
    
    @Override
    public String getEvaluationResultId(long txId) {
        String evaluationResultId = "";
        return evaluationResultId;
    }
    
}
