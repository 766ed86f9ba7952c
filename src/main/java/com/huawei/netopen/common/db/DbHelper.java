/*
 * Creates and migrates the local SQLite database through the SQLiteOpenHelper callbacks. The
 * platform calls onCreate when the database has no schema yet, and onUpgrade when the stored
 * version is below the one passed to the constructor. All SQL text comes from DbConstants.
 */
package com.huawei.netopen.common.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.netopen.common.constant.DbConstants;
import com.huawei.netopen.common.util.Logger;

/**
 * 数据库创建工具类
 *
 */
public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(final Context context) {
        // Version 5 must move in step with onUpgrade: raising it needs a matching new block there,
        // or existing installs reach the new version without the change.
        super(context, "netopen_common.db", null, 5);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Table statements run before the index statements, since an index can only be built on an
        // existing table. If any statement throws SQLException, the error is logged and the
        // transaction ends without being marked successful, so none of these statements commit.
        db.beginTransaction();
        try {
            db.execSQL(DbConstants.SQL_CREATE_TABLE_ROOM.toString());
            db.execSQL(DbConstants.SQL_CREATE_TABLE_TESTRESULT.toString());
            db.execSQL(DbConstants.SQL_CREATE_TABLE_EVALUATIONRESULT.toString());
            db.execSQL(DbConstants.SQL_CREATE_TABLE_USERTX.toString());
            db.execSQL(DbConstants.SQL_CREATE_TABLE_INDEX_TESTRESULT1.toString());
            db.execSQL(DbConstants.SQL_CREATE_TABLE_INDEX_TESTRESULT2.toString());
            db.execSQL(DbConstants.SQL_CREATE_TABLE_INDEX_EVALUATIONRESULT.toString());
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.error("DbHelper", "onCreate failed", e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // The blocks are cumulative: an upgrade from version 2 runs the blocks for 2, 3 and 4 in
        // that order, so each block must work on every older schema.
        if (oldVersion <= 1) {
            db.execSQL(DbConstants.SQL_UPDATE_TABLE_TESTRESULT_BSSID.toString());
            db.execSQL(DbConstants.SQL_CREATE_TABLE_INDEX_TESTRESULT2.toString());
        }
        if (oldVersion <= 2) {
            db.execSQL(DbConstants.SQL_CREATE_TABLE_USERTX.toString());
            db.execSQL(DbConstants.SQL_UPDATE_TABLE_EVALUATIONRESULT_ID.toString());
        }
        if (oldVersion <= 3) {
            db.execSQL(DbConstants.SQL_UPDATE_TABLE_TABLE_TESTRESULT.toString());
        }
        if (oldVersion <= 4) {
            db.execSQL(DbConstants.SQL_DROP_TABLE_ROOM.toString());
            db.execSQL(DbConstants.SQL_CREATE_TABLE_ROOM.toString());
        }
    }
}
