/*
 * Opens the library's SQLite database, statistics.db at version 1, with two tables: local_event
 * for stored events and connect_model for cached setup steps tagged by a kind column. Callers
 * reach it through me, which keeps one helper for the application context.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The library's database: stored events, and the cached steps of the Bluetooth and direct-link setups. */
public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance;
    private final Context context;

    private DBHelper(Context context) {
        super(context, "statistics.db", null, 1);
        this.context = context;
    }

    /** One helper per application. */
    public static synchronized DBHelper me(Context context) {
        // The helper is tied to the application context rather than the passed one, so activities
        // and services of one app share it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE local_event (id INTEGER PRIMARY KEY AUTOINCREMENT, report_date TEXT,"
                + " report_type TEXT, report_content TEXT)");
        db.execSQL("CREATE TABLE connect_model (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, level TEXT,"
                + " module TEXT, payload TEXT)");
    }

    /**
     * This is not called while the version stays 1. Passing a higher version to the constructor
     * would leave the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
