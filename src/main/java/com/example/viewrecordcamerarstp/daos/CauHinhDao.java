/*
 * Reads and rewrites the GiaTri text of tblCauHinh rows by id and counts the table's rows, using a
 * DbHelper made from the caller's Context. Nothing here inserts rows, so an id must already exist
 * for updateGiaTriById to take effect.
 */
package com.example.viewrecordcamerarstp.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.example.viewrecordcamerarstp.database.DbHelper;

public class CauHinhDao {

    public static final String TABLE_NAME="tblCauHinh";
    private DbHelper dbHelper;

    public CauHinhDao(Context context){
        dbHelper = new DbHelper(context);
    }
    /**
     * Returns null when no row has the id; if several rows share it, only the first row's GiaTri
     * is read.
     */
    public String getGiaTriById(int idx) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT GiaTri FROM tblCauHinh WHERE id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idx)});
        String value = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }

        db.close();
        return value;
    }
    /**
     * queryNumEntries counts every row as a long, which is narrowed to int here.
     */
    public int getRowCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        db.close();
        return (int) count;
    }
    /**
     * An unmatched id leaves the table unchanged.
     */
    public void updateGiaTriById(int id, String GiaTriMoi) {
        // Only the GiaTri column is written, and every row with that id gets the same new value.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("GiaTri", GiaTriMoi);
        db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
    }



}
