/*
 * Records which transaction ids belong to which user in TB_USERTX and keeps the table at about
 * twenty rows. insert adds a row, counts all rows, and when there are more than twenty deletes the
 * oldest surplus rows by _id. getLatestTxId returns the TXID of a user's newest row, or 0 when
 * none is found.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.netopen.common.db.SqliteUtils;
import com.huawei.netopen.common.util.IOUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.diagnosis.dao.UserTxDao;

public class UserTxDaoImpl implements UserTxDao {
    private static final String logTag = UserTxDaoImpl.class.getSimpleName();

    private SqliteUtils dbHelper;

    public UserTxDaoImpl(Context content) {
        dbHelper = SqliteUtils.getInstance(content);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public long insert(String userId, int txId) {
        Logger.info(logTag, "UserTxDaoImpl,insert userId: " + userId + " txId: " + txId);
        ContentValues values = new ContentValues();
        values.put("USERID", userId);
        values.put("TXID", txId);
        // The new row's id, or -1 on failure, is returned whatever happens in the trimming below.
        long ret = dbHelper.getDb().insert("TB_USERTX", null, values);

        Cursor cursor = null;
        long count = 0;
        try {
            // The count covers the whole table across all users, so trimming can remove other
            // users' oldest rows.
            cursor = dbHelper.getDb().rawQuery("select count(*) from TB_USERTX", null);
            cursor.moveToFirst();
            count = cursor.getLong(0);
        } catch (Exception e) {
            // If counting fails, count stays 0 and no rows are trimmed.
            Logger.error(logTag, "UserTxDaoImpl,insert error: ", e);
        } finally {
            IOUtils.close(cursor);
        }

        // 大于20条记录则清除部分数据
        if (count > 20L) {
            // With 23 rows the subquery limit is 3, so the three lowest _id rows are deleted and
            // 20 remain; the row just inserted has the highest _id and is kept.
            String sql = String.format("delete from %s where %s in (select %s from %s order by %s asc limit %d)",
                    "TB_USERTX", "_id", "_id", "TB_USERTX", "_id", count - 20L);
            try {
                dbHelper.getDb().execSQL(sql);
            } catch (Exception e) {
                Logger.error(logTag, "UserTxDaoImpl,insert error: ", e);
            } finally {
                IOUtils.close(cursor);
            }
        }
        return ret;
    }

    @Override
    public int getLatestTxId(String userId) {
        int ret = 0;
        Cursor cursor = null;
        // Only fixed table and column names are formatted in; the user id is bound through the "?"
        // parameter.
        String sql = String.format("select %s from %s where %s = ?" + " order by _id desc limit 1", "TXID",
                "TB_USERTX", "USERID");

        try {
            cursor = dbHelper.getDb().rawQuery(sql, new String[] { String.valueOf(userId) });
            // When the user has no rows, moveToFirst is false and 0 is returned.
            if (cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.error(logTag, "UserTxDaoImpl,query error: ", e);
        } finally {
            IOUtils.close(cursor);
        }

        return ret;
    }
}
