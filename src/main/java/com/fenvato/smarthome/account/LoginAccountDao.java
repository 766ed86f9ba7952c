/*
 * Keeps a local history of logged-in accounts in the SQLite table TB_LOGIN_ACCOUNT_INFO, one row
 * per account with its last login time. For a known account, saveLoginAccount updates the time;
 * for a new one, it first trims the table through removeOldAccounts and then inserts the row.
 * getAccountHistory pages through the rows newest first. Every method gets the database from
 * DatabaseManager and calls closeDatabase before returning.
 */
package com.fenvato.smarthome.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvato.smarthome.common.db.CursorUtils;
import com.fenvato.smarthome.common.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录账号逻辑管理类
 *
 */
public class LoginAccountDao {


    /**
     * 删除用户
     *
     * @param account    账号
     * @return 结果
     */
    public static int deleteAccount(String account) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // 删除账号对应的本地记录
        int result = db.delete("TB_LOGIN_ACCOUNT_INFO", "account =?", new String[]{account});
        DatabaseManager.getInstance().closeDatabase();
        // Number of rows deleted; 0 when the account was not stored.
        return result;
    }

    /**
     * 删除旧账号，保留最近10条
     */
    private static void removeOldAccounts() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Limit "9,1" skips the nine most recent rows and reads at most one, so only the
        // tenth-newest account is deleted. With ten rows stored, the oldest goes and the following
        // insert brings the count back to ten; with nine or fewer rows nothing is deleted.
        Cursor cursor = db.query("TB_LOGIN_ACCOUNT_INFO", new String[]{"account"}, null, null, null, null, "loginTime desc", "9,1");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String account = CursorUtils.getStringColumn(cursor, "account", "");
                // deleteAccount opens and closes the database itself, nested inside this method's
                // own open/close pair.
                deleteAccount(account);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 分页查询登录帐号历史
     *
     * @param currentPage  当前页
     * @param pageSize     每页大小
     * @return 登录帐号集合
     */
    public static List<Map<String, String>> getAccountHistory(int currentPage, int pageSize) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        List<Map<String, String>> result = new ArrayList<>();
        // Pages are zero-based: currentPage 2 with pageSize 5 gives limit "10,5", which is rows 11
        // to 15 by recency.
        String limit = (pageSize * currentPage) + "," + pageSize;
        Cursor cursor = db.query("TB_LOGIN_ACCOUNT_INFO", new String[]{"account", "loginTime"},
                null, null, null, null, "loginTime desc", limit);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // loginTime is queried, but only account is copied into each map.
                Map<String, String> item = new HashMap<>();
                String account = CursorUtils.getStringColumn(cursor, "account", "");
                item.put("account", account);
                result.add(item);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * 保存登录信息
     *
     * @param account 登录帐号
     */
    public static void saveLoginAccount(String account) {
        String[] paraArray = new String[]{account};
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor sensorCursor;

        // 1.先查询账号是否存在
        sensorCursor = db.query("TB_LOGIN_ACCOUNT_INFO", new String[]{"loginTime"}, "account=?", paraArray, null, null, null, "1");
        ContentValues cv = new ContentValues();
        // The current time is set before branching, so both the update and the insert record it.
        cv.put("loginTime", System.currentTimeMillis());
        if (sensorCursor != null && sensorCursor.getCount() != 0) {
            // 1.1 账号存在，更新记录
            db.update("TB_LOGIN_ACCOUNT_INFO", cv, "account=?", paraArray);
        } else {
            // 1.2 账号不存在，插入记录
            // 删除旧账号，保留最近10条
            removeOldAccounts();
            cv.put("account", account);
            db.insert("TB_LOGIN_ACCOUNT_INFO", null, cv);
        }
        if (sensorCursor != null) {
            sensorCursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
    }
}
