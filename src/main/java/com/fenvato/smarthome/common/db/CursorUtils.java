/*
 * Reads a named column from a cursor's current row, and returns the caller's default when the
 * cursor is null or has no such column.
 */
package com.fenvato.smarthome.common.db;

import android.database.Cursor;

public class CursorUtils {
    public static int getIntColumn(Cursor cursor, String columnName, int defaultVal){
        int result = defaultVal;

        if( cursor != null){
            int colIndex = cursor.getColumnIndex(columnName);
            // getColumnIndex gives -1 for an unknown name, so asking for a column the query lacks
            // returns defaultVal. The cursor must already be on a row.
            if( colIndex > -1 ){
                result = cursor.getInt(colIndex);
            }
        }
        return result;
    }

    public static String getStringColumn(Cursor cursor, String columnName, String defaultVal){
        String result = defaultVal;

        if( cursor != null) {
            int colIndex = cursor.getColumnIndex(columnName);
            if( colIndex > -1 ){
                result = cursor.getString(colIndex);
            }
        }
        return result;
    }
}
