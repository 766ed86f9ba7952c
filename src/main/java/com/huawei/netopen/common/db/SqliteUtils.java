/*
 * Keeps one process-wide DbHelper and its writable database, both created by the first getInstance
 * call. Later calls ignore the Context they pass.
 */
package com.huawei.netopen.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库创建工具类
 *
 */
public final class SqliteUtils {
    private SQLiteDatabase db;

    private DbHelper dbHelper;

    private static volatile SqliteUtils instance = null;

    private SqliteUtils(final Context context) {
        dbHelper = new DbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public static SqliteUtils getInstance(final Context context) {
        if (instance == null) {
            synchronized (SqliteUtils.class) {
                if (instance == null) {
                    instance = new SqliteUtils(context);
                }
            }
        }
        return instance;
    }

    public final SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Both fields stay set and the singleton stays in place, so later getDb calls return this
     * closed handle.
     */
    public final void closeDb() {
        if (db != null) {
            db.close();
        }
    }
}
