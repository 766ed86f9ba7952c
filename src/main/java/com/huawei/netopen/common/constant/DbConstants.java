/*
 * SQL text for the local database: each CREATE uses IF NOT EXISTS so it can run on every open, the
 * ALTER statements bring a database made by an older schema up to the current columns, and the
 * indexes speed lookups by TXID, by BSSID and by user with device.
 */
package com.huawei.netopen.common.constant;

/**
 * SQL that creates and upgrades the tables of netopen_common.db (see DbHelper); the columns are
 * the ones the Wi-Fi test DAOs read and write.
 */
public final class DbConstants {
    public static final String SQL_CREATE_TABLE_ROOM = "CREATE TABLE IF NOT EXISTS TB_ROOM ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT)";

    /**
     * The table already includes BSSID and TEST_GROUP, so the ALTERs for those columns apply only
     * to tables made by an older schema; SQLite rejects ADD COLUMN for a column that exists.
     */
    public static final String SQL_CREATE_TABLE_TESTRESULT = "CREATE TABLE IF NOT EXISTS TB_TESTRESULT ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, TXID INTEGER, BSSID TEXT, TEST_TIME TEXT, "
        + "ROOMID TEXT, POSITION_X INTEGER, POSITION_Y INTEGER, TEST_RESULT TEXT, TEST_GROUP TEXT)";

    public static final String SQL_CREATE_TABLE_EVALUATIONRESULT = "CREATE TABLE IF NOT EXISTS TB_EVALUATIONRESULT ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, USERID TEXT, DEVICEID TEXT, EVALUATION_TIME TEXT, "
        + "EVALUATION_RESULT TEXT, EVALUATION_RESULT_ID TEXT)";

    public static final String SQL_CREATE_TABLE_USERTX = "CREATE TABLE IF NOT EXISTS TB_USERTX ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, USERID TEXT, TXID INTEGER)";

    public static final String SQL_CREATE_TABLE_INDEX_TESTRESULT1 =
        "CREATE INDEX IF NOT EXISTS IDX_TESTRESULT_TXID ON TB_TESTRESULT (TXID)";

    /**
     * This index needs the BSSID column, so on an upgrade from version 1 it must run after the
     * BSSID ALTER.
     */
    public static final String SQL_CREATE_TABLE_INDEX_TESTRESULT2 =
        "CREATE INDEX IF NOT EXISTS IDX_TESTRESULT_BSSID ON TB_TESTRESULT (BSSID)";

    /**
     * With USERID leading, this index also serves lookups by USERID alone, but not by DEVICEID
     * alone.
     */
    public static final String SQL_CREATE_TABLE_INDEX_EVALUATIONRESULT =
        "CREATE INDEX IF NOT EXISTS IDX_EVALUATIONRESULT_USER ON TB_EVALUATIONRESULT (USERID, DEVICEID)";

    /** Version 2: the BSSID column of the test results. */
    public static final String SQL_UPDATE_TABLE_TESTRESULT_BSSID = "ALTER TABLE TB_TESTRESULT ADD COLUMN BSSID TEXT";

    /** Version 3: the cloud id of an evaluation result. */
    public static final String SQL_UPDATE_TABLE_EVALUATIONRESULT_ID =
        "ALTER TABLE TB_EVALUATIONRESULT ADD COLUMN EVALUATION_RESULT_ID TEXT";

    /** Version 4: the test group of a test result. */
    public static final String SQL_UPDATE_TABLE_TABLE_TESTRESULT = "ALTER TABLE TB_TESTRESULT ADD COLUMN TEST_GROUP TEXT";

    public static final String SQL_DROP_TABLE_ROOM = "DROP TABLE IF EXISTS TB_ROOM";

    private DbConstants() {
    }
}
