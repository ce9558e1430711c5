/*
 * Keeps the calculation history in one SQLite table behind a single process-wide helper:
 * getInstance builds it once, and every call opens the database lazily through the helper's
 * getters. Records are written with insertData, read back ordered by their autoincrement id, and
 * removed either by date or all at once.
 */
package com.sylenor.zalnovel.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylenor.zalnovel.model.HistoryModel;

import java.util.ArrayList;

/**
 * The saved calculation history, one SQLite table of records.
 */
public class KxjsqSqliteUtil extends SQLiteOpenHelper {
    private static final String TABLE = "history";
    private static KxjsqSqliteUtil instance;

    private KxjsqSqliteUtil(Context context) {
        super(context, "kxjsq.db", null, 1);
    }

    public static synchronized KxjsqSqliteUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, so the long-lived instance holds
            // no activity.
            instance = new KxjsqSqliteUtil(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, date TEXT)");
    }

    /**
     * An empty upgrade leaves the table as created; it runs only when the version given to the
     * super constructor rises above the stored one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertData(HistoryModel model) {
        ContentValues values = new ContentValues();
        values.put("text", model.getText());
        values.put("date", model.getDate());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * All records, oldest first.
     */
    public ArrayList<HistoryModel> getListData() {
        ArrayList<HistoryModel> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"text", "date"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new HistoryModel(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    public void deleteData(String date) {
        // Removes every row whose date text matches, so two records saved in the same millisecond
        // are deleted together.
        getWritableDatabase().delete(TABLE, "date = ?", new String[]{date});
    }

    public void deleteAllData() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
