/*
 * Keeps rows of tblBanQuyen, each pairing an integer id with a Key string, and lets callers add,
 * read, replace, count and remove them. Every method gets its database from the DbHelper built
 * from the caller's Context at the moment it runs, so no connection is held as a field. Ids come
 * from the caller rather than being generated here, and getMaxID can supply the highest one in
 * use.
 */
package com.example.viewrecordcamerarstp.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.example.viewrecordcamerarstp.database.DbHelper;

public class BanQuyenDao {

    public static final String TABLE_NAME="tblBanQuyen";
    private DbHelper dbHelper;

    public BanQuyenDao(Context context){
        dbHelper = new DbHelper(context);
    }
    /**
     * The id is put explicitly, so whether a repeated id is rejected depends on the table's own
     * constraints. The row id, or -1, that SQLiteDatabase.insert returns is not passed back to the
     * caller.
     */
    public void insert(int id, String Key){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id",id);
        cv.put("Key",Key);

        db.insert(TABLE_NAME,null,cv);
    }
    public void delete(int id){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME,"id=?",new String[]{String.valueOf(id)});
    }
    public void deleteAll(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME,null,null);
        db.close();
    }
    public int getRowCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        db.close();
        return (int) count;
    }
    /**
     * MAX with no GROUP BY returns exactly one row even on an empty table, so -1 is kept only when
     * the cursor is null. On an empty table that row holds SQL NULL, and the result is whatever
     * getInt makes of it.
     */
    public int getMaxID(){
        int maxID = -1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT MAX(id) FROM tblBanQuyen";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                maxID = cursor.getInt(0);
            }
            cursor.close();
        }
        return maxID;
    }
    public  String getKeyById(int idx){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // SQLite matches column names without regard to case, so KEY reads the Key column that
        // insert and updateKeyNewById write.
        String sql = "SELECT KEY FROM tblBanQuyen WHERE id = ?";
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

    public void updateKeyNewById(int id, String KeyNew) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Key", KeyNew);
        db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
    }


}
