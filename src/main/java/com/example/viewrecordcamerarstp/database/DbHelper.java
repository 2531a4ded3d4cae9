/*
 * Opens the app's SQLite database from a prebuilt file copied out of the assets, rather than
 * creating its tables in code.
 */
package com.example.viewrecordcamerarstp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.viewrecordcamerarstp.clsTienIch;

public class DbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "dbBidaDemoV10.sqlite";
    public static final int DB_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // This runs on every construction. SQLiteOpenHelper opens the database lazily, so the copy
        // happens before the first open.
        clsTienIch.copyDatabaseFromAssets(context, DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Không tạo lại DB vì đã copy file .sqlite có sẵn
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
    }
}
