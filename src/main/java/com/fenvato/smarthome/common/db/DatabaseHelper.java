/*
 * Creates and migrates the app's local SQLite database file, zjk.db. It holds message,
 * message-action, message-category, unread-count, upload-task, download-task, file-info and
 * login-account tables. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
 * stored version is older than the one passed to the constructor. The upgrade steps use
 * tableHasColumn to skip columns that are already present, and they reuse the private helpers that
 * rebuild single tables.
 */
package com.fenvato.smarthome.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvato.smarthome.common.utils.SecureLog;

/**
 * manage database
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Version 1 is the schema version stored in the file. SQLiteOpenHelper compares it with the
     * stored version on first open to decide between onCreate and onUpgrade.
     */
    public DatabaseHelper(Context context) throws SQLiteException {
        super(context, "zjk.db", null, 1);
    }

    private boolean tableHasColumn(SQLiteDatabase db, String tableName,
                                 String columnName) {

        boolean result = false;
        // Matches the table's CREATE statement text in sqlite_master with LIKE. A call for
        // "TB_MESSAGE" and "thumbPath" uses the pattern "%thumbPath%". Because this is a substring
        // test, any column or text containing the name also counts as a match, and LIKE ignores
        // ASCII case.
        Cursor c = db.rawQuery(
                "select * from sqlite_master where name = ? and sql like ?",
                new String[]{tableName, "%" + columnName + "%"});
        if (c != null && c.moveToFirst()) {
            result = true;
        }
        // The cursor is closed whether or not a row matched, so no cursor stays open after the
        // check.
        if( c != null){
            c.close();
        }
        return result;
    }

    private void addThumbPathColumn(SQLiteDatabase db){
        // Existing rows get NULL in the new thumbPath column.
        db.execSQL("ALTER TABLE TB_MESSAGE ADD COLUMN thumbPath TEXT");
    }

    private void recreateMessageTable(SQLiteDatabase db){
        // Every stored message row is lost here. The CREATE that follows has the same column list
        // as onCreate's TB_MESSAGE, so new and rebuilt databases match.
        db.execSQL("DROP TABLE " + "TB_MESSAGE");
        db.execSQL("CREATE TABLE IF NOT EXISTS   " +
                "TB_MESSAGE" + " (id INTEGER PRIMARY KEY autoincrement," +
                "familyId TEXT," +
                "msgType TEXT," +
                " familyMsgId TEXT," +
                " msgId INTEGER," +
                " categoryType TEXT," +
                " categoryNameID TEXT," +
                " categoryName TEXT," +
                " aysncFlag TEXT," +
                " msgSrcType TEXT," +
                "msgSrc TEXT," +
                " msgSrcName TEXT," +
                " msgTime TEXT," +
                " msgEvent TEXT," +
                " title TEXT," +
                " content TEXT," +
                " symbolicName TEXT," +
                " detailView TEXT," +
                " appName TEXT," +
                " params TEXT," +
                " thumbPath TEXT," +
                " sound INTEGER," +
                " msgState INTEGER," +
                " sendState INTEGER" + ");"
        );

        // Checked first because SQLite rejects adding a column that already exists, which would
        // abort the upgrade transaction.
        if(!this.tableHasColumn(db, "TB_MESSAGEACTION", "sound")) {
            db.execSQL("ALTER TABLE " + "TB_MESSAGEACTION" + " ADD COLUMN sound INTEGER");
        }

        // IF NOT EXISTS keeps any existing unread-counter rows untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS  " +
                "TB_NOTREADMESSAGE" + " (id INTEGER PRIMARY KEY autoincrement," +
                "account TEXT," +
                "CHATMAXLOCAL TEXT," +
                "CHATMAXREADED TEXT," +
                " ALARMMAXLOCAL TEXT," +
                "ALARMMAXREADED TEXT," +
                " EVENTMAXLOCAL TEXT," +
                "EVENTMAXREADED TEXT" + ");"
        );
    }

    /**
     * Same definition as in onCreate, and IF NOT EXISTS makes it harmless when the table is
     * already there.
     */
    private void createLoginAccountTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "TB_LOGIN_ACCOUNT_INFO" + " (id INTEGER PRIMARY KEY autoincrement," +
                "account TEXT," +
                "loginTime TEXT" + ");"
        );
    }

    /**
     * Builds the full schema in one pass for a brand-new file. Every table uses IF NOT EXISTS, but
     * the msgId index on TB_MESSAGE does not, so this relies on running once per file as
     * SQLiteOpenHelper arranges.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /*
         * 消息操作表
        */
        db.execSQL("CREATE TABLE IF NOT EXISTS  " +
                "TB_MESSAGEACTION" + " (id INTEGER PRIMARY KEY autoincrement," +
                "account TEXT," +
                "action INTEGER," +
                "eventType TEXT," +
                " sound INTEGER" + ");"
        );

        /*
         * 各类消息表
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS   " + "TB_MESSAGE" + " (id INTEGER PRIMARY KEY autoincrement," +
                "familyId TEXT," +
                "msgType TEXT," +
                " familyMsgId TEXT," +
                " msgId INTEGER," +
                " categoryType TEXT," +
                " categoryNameID TEXT," +
                " categoryName TEXT," +
                " aysncFlag TEXT," +
                " msgSrcType TEXT," +
                "msgSrc TEXT," +
                " msgSrcName TEXT," +
                " msgTime TEXT," +
                " msgEvent TEXT," +
                " title TEXT," +
                " content TEXT," +
                " symbolicName TEXT," +
                " detailView TEXT," +
                " appName TEXT," +
                " params TEXT," +
                " thumbPath TEXT," +
                " sound INTEGER," +
                " msgState INTEGER," +
                " sendState INTEGER" + ");"
        );

        /*
         * 消息表索引
        * */
        db.execSQL("CREATE INDEX " + "TB_MESSAGE_INDEX" + "  ON " + "TB_MESSAGE" + " (msgId);");

        /*
         * 上传任务表
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "TB_UPLOAD_TASK" + " (id INTEGER PRIMARY KEY autoincrement, " +
                "uuid TEXT, " +
                "taskName TEXT," +
                "createDate TEXT, " +
                "pathOfFile TEXT, " +
                "taskSize TEXT, " +
                "taskCompleteSize TEXT, " +
                "taskState INTEGER, " +
                "completeSpeed TEXT, " +
                "taskTypeFlag INTEGER, " +
                "parentId BIGINT, " +
                "taskTime TEXT," +
                "remoteType INTEGER, " +
                "fileName TEXT, " +
                "isContinue INTEGER, " +
                "downSaveFileName TEXT, " +
                "fileId TEXT, " +
                "completeSize TEXT, " +
                "lastTimeForSeconds TEXT, " +
                "remotePath TEXT," +
                "lastUploadTaskId TEXT, " +
                "woFolderId TEXT, " +
                "woFileType TEXT, " +
                "woAtomFileId TEXT" + ");");

        /*
         * 下载任务表
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "TB_DOWNLOAD_TASK" + " (id INTEGER PRIMARY KEY autoincrement, " +
                "uuid TEXT, taskName TEXT,createDate TEXT, pathOfFile TEXT, " +
                "taskSize TEXT, taskCompleteSize TEXT, taskState INTEGER, " +
                "completeSpeed TEXT, " +
                "taskTypeFlag INTEGER, " +
                "parentId BIGINT, " +
                "taskTime TEXT," +
                "remoteType INTEGER, " +
                "fileName TEXT, " +
                "isContinue INTEGER, " +
                "downSaveFileName TEXT, " +
                "taskAllSize TEXT, " +
                "lastTimeForDown TEXT," +
                "woFileId TEXT, " +
                "woFileType TEXT" + ");");

        /**
         * 文件信息缓存
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "TB_ONT_FILE_INFO" + " (id INTEGER PRIMARY KEY autoincrement, uuid TEXT, imgId TEXT," +
                "info TEXT, createtime TEXT, folderId TEXT, fileId TEXT, " +
                "parentFolderId TEXT, filepath TEXT, folderpath TEXT, folderName TEXT, " +
                "fileName TEXT, selectfiled TEXT," +
                "fileSize TEXT, newesttime TEXT, edition TEXT, imgUrl TEXT, " +
                "isFolder TEXT" + ");");

        /*
         * 未读消息缓存
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS  " +
                "TB_NOTREADMESSAGE" + " (id INTEGER PRIMARY KEY autoincrement," +
                "account TEXT," +
                "CHATMAXLOCAL TEXT," +
                "CHATMAXREADED TEXT," +
                " ALARMMAXLOCAL TEXT," +
                "ALARMMAXREADED TEXT," +
                " EVENTMAXLOCAL TEXT," +
                "EVENTMAXREADED TEXT" + ");"
        );

        /*
         * 登陆账号信息表，保存 account 、loginTime Field
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "TB_LOGIN_ACCOUNT_INFO" + " (id INTEGER PRIMARY KEY autoincrement," +
                "account TEXT," +
                "loginTime TEXT" + ");"
        );
        /*
        * table for message category
        * */
        db.execSQL("" +
                "CREATE TABLE IF NOT EXISTS  " +
                "TB_MESSAGECATEGORY" + " (id INTEGER PRIMARY KEY autoincrement, " +
                "familyId TEXT, " +
                "account TEXT," +
                "action INTEGER," +
                "categoryType TEXT," +
                "categoryNameID TEXT," +
                " categoryName TEXT," +
                " count INTEGER," +
                " sound TEXT" + ");");


        // Logged only if every statement above succeeded, since any execSQL failure throws before
        // this point.
        SecureLog.debug("DBHelper", "db onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs independent steps keyed on oldVersion, each in its own transaction. An
        // IllegalStateException in a step logs and returns, so the later steps are skipped. For
        // example, going from 1 to 2 adds thumbPath if it is missing, then creates the
        // login-account table, and skips the step for version 3. Going from 2 to 3 creates the
        // login-account table and then rebuilds the message tables.
        SecureLog.debug("DBHelper", "db onUpgrade oldVersion = " + oldVersion);
        //插入thumbPath字段
        if (oldVersion == 1 && (newVersion == 2 || !tableHasColumn(db, "TB_MESSAGE", "thumbPath"))) {
            db.beginTransaction();
            try{
                // Checked again because the outer condition can be true from newVersion == 2
                // alone, even when the column already exists.
                if (!tableHasColumn(db, "TB_MESSAGE", "thumbPath")) {
                    addThumbPathColumn(db);
                }
                // Without this call, endTransaction in finally would roll the change back.
                db.setTransactionSuccessful();
            } catch (IllegalStateException ex) {
                SecureLog.debugThrowable("DbHelper", "onUpgrade", ex);
                // The finally block still runs after this return, so the transaction is ended and
                // rolled back.
                return;
            }finally {
                db.endTransaction();
            }
        }
        //创建用户account lastlogintime表
        if (oldVersion < 4){
            db.beginTransaction();
            try {
                createLoginAccountTable(db);
                db.setTransactionSuccessful();
            }catch (IllegalStateException ex){
                SecureLog.debugThrowable("DbHelper", "onUpgrade", ex);
                return;
            }finally {
                db.endTransaction();
            }
        }

        if (oldVersion < 1){
            db.beginTransaction();
        }
        //升级到3
        if (oldVersion == 2 && newVersion == 3) {
            db.beginTransaction();
            try {
                // Drops and rebuilds TB_MESSAGE, adds sound to TB_MESSAGEACTION if it is missing,
                // and ensures TB_NOTREADMESSAGE exists.
                recreateMessageTable(db);
                db.setTransactionSuccessful();
            } catch (IllegalStateException ex) {
                SecureLog.debugThrowable("DbHelper", "onUpgrade", ex);
                return;
            }finally {
                db.endTransaction();
            }
        }
    }
}
