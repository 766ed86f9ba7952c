/*
 * Shares one writable SQLiteDatabase among callers by counting opens. The first openDatabase opens
 * it through the helper given to initializeInstance2. The closeDatabase call that brings the count
 * back to zero closes it. Each open must be paired with exactly one close, and getInstance throws
 * until the manager has been initialised.
 */
package com.fenvato.smarthome.common.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple singleton to manage db.
 */

public class DatabaseManager {
    private static DatabaseManager instance;
    private static SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * Only the first call stores a helper. Later calls are ignored, even when they pass a
     * different helper.
     */
    public static void initializeInstance2(SQLiteOpenHelper dbHelper) {
        if (instance == null) {
            instance = new DatabaseManager();
            helper = dbHelper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // As a worked case, a count going 0 to 1 opens the database and 1 to 2 reuses it. On
        // closing, 2 to 1 keeps it open and 1 to 0 closes it.
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            // Closing database
            database.close();

        }
    }
}
