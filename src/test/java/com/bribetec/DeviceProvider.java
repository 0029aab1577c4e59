/*
 * In-memory ContentProvider over a list of column-to-value rows. add and insert append rows, and
 * query returns all of them in insertion order as a MatrixCursor. delete understands only a
 * single-column equality selection or none; update changes nothing, and getType reports no type.
 */
package com.bribetec;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's data for a test: rows of one table (call log or contact phones) that the app
 * queries, inserts into and deletes from. Query selections are not applied; a test gives the rows
 * it means the query to see.
 */
public class DeviceProvider extends ContentProvider {
    /**
     * Public so tests can inspect or edit rows directly; each row keeps its keys in insertion
     * order.
     */
    public final List<Map<String, Object>> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    public DeviceProvider add(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        rows.add(row);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Without a projection, the first row's keys become the columns, so a column found only in
        // later rows is left out. With no rows and no projection, the cursor has no columns.
        String[] columns = projection != null ? projection : rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column that a row lacks gives null in that cell.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        rows.add(row);
        // The returned Uri ends in the row count after adding; for example, a third row gives the
        // Uri with "/3" appended.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The result is the number of rows removed, computed as the size before minus the size
        // after.
        int n = rows.size();
        if (selection == null) {
            rows.clear();
        } else {
            // "column =? " with one argument: the rows holding that value.
            String column = selection.substring(0, selection.indexOf('=')).trim();
            // Values are compared as strings, so an Integer 5 matches the argument "5", and a
            // missing cell compares as "null".
            rows.removeIf(row -> args[0].equals(String.valueOf(row.get(column))));
        }
        return n - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
