/*
 * Stores and queries rows of tblChiTietTranDau, each keyed by idChiTiet and holding idTranDau,
 * LuotCo, TenCoThu, TimeBD, TimeKT, Diem, CoThuSoMay and GhiChu. One family of methods reads or
 * edits a single column of a row found by idChiTiet. The other family filters on idTranDau,
 * usually together with CoThuSoMay; there several rows can match, and SQL computes MAX, SUM or the
 * second-highest distinct Diem. Read methods fall back to a sentinel, mostly -1, when no row comes
 * back, so callers must not treat that value as data.
 */
package com.example.viewrecordcamerarstp.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.example.viewrecordcamerarstp.database.DbHelper;
import com.example.viewrecordcamerarstp.models.ChiTietTranDau;

import java.util.ArrayList;

public class ChiTietTranDauDao {

    public static final String TABLE_NAME="tblChiTietTranDau";
    private DbHelper dbHelper;

    public ChiTietTranDauDao(Context context){
        dbHelper = new DbHelper(context);
    }
    /**
     * Counts every row in the table, whatever its idTranDau, and narrows the long from
     * queryNumEntries to int.
     */
    public int getRowCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        db.close();
        return (int) count;
    }
    /**
     * An aggregate with no GROUP BY returns one row even on an empty table, so -1 survives only
     * when the cursor is null. On an empty table getInt receives SQL NULL instead.
     */
    public int getMaxidChiTiet(){
        int maxID = -1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT MAX(idChiTiet) FROM tblChiTietTranDau";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                maxID = cursor.getInt(0);
            }
            cursor.close();
        }
        return maxID;
    }
    /**
     * Returns the largest Diem among rows matching both idTranDau and CoThuSoMay; Diem values 4,
     * 11 and 7 give 11. With no matching rows, MAX still returns one row holding NULL, so the
     * result is getInt's reading of NULL rather than the -1 default.
     */
    public int getMaxDiemByidTranDauvaCoThuSoMayDeTinhHR(int idTranDau, int coThuSoMay) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT Max(Diem) FROM tblChiTietTranDau WHERE idTranDau = ? AND CoThuSoMay = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idTranDau), String.valueOf(coThuSoMay)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return value;
    }
    // Second-highest distinct score of the player in the match, -1 if there is none
    public int getDiemCaoThuNhiDistinct(int idTranDau, int coThuSoMay) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Worked example: Diem values 9, 5, 9, 3 reduce to 9, 5, 3 in descending order. OFFSET 1
        // skips 9 and LIMIT 1 keeps 5. With Diem values 9, 9 only one distinct value exists, so
        // the offset leaves no row.
        String sql = "SELECT DISTINCT Diem FROM tblChiTietTranDau WHERE idTranDau = ? AND CoThuSoMay = ?  ORDER BY Diem DESC LIMIT 1 OFFSET 1";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idTranDau), String.valueOf(coThuSoMay)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return value;
    }

    /**
     * Adds up Diem for the idTranDau and CoThuSoMay pair; Diem values 4, 11 and 7 give 22. As with
     * MAX, SUM over zero rows still returns one row holding NULL, so the -1 default is not what
     * comes back.
     */
    public int getSumDiemByidTranDauvaCoThuSoMayDeTinhAVG(int idTranDau, int coThuSoMay) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT Sum(Diem) FROM tblChiTietTranDau WHERE idTranDau = ? AND CoThuSoMay = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idTranDau), String.valueOf(coThuSoMay)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return value;
    }
    /**
     * Counts rows for the idTranDau across all CoThuSoMay values. Two CoThuSoMay values with three
     * rows each give 6.
     */
    public int getRowCountByidTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABLE_NAME, "idTranDau = ?",new String[]{String.valueOf(idTranDau)});
        db.close();
        return (int) count;
    }
    /**
     * Unlike the other lookups here, the fallback is 0 rather than -1. Because MAX always yields a
     * row, that fallback is reached only when the cursor is null.
     */
    public int getLuotCoMaxByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT Max(LuotCo) FROM tblChiTietTranDau WHERE idTranDau = ? AND CoThuSoMay = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idTranDau), String.valueOf(coThuSoMay)});
        int value = 0;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }

        db.close();
        return value;
    } public String getTenCoThuByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT TenCoThu FROM tblChiTietTranDau WHERE idTranDau = ? AND CoThuSoMay = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idTranDau), String.valueOf(coThuSoMay)});
        String value = "";

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }

        db.close();
        return value;
    } public int getTimeBDByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT TimeBD FROM tblChiTietTranDau WHERE idTranDau = ? AND CoThuSoMay = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idTranDau), String.valueOf(coThuSoMay)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }

        db.close();
        return value;
    } public int getTimeKTByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT TimeKT FROM tblChiTietTranDau WHERE idTranDau = ? AND CoThuSoMay = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idTranDau), String.valueOf(coThuSoMay)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }

        db.close();
        return value;
    }
    /**
     * Returns a single row's Diem, not an aggregate. The query has no ORDER BY, so when several
     * rows share the pair, which row's Diem is read is not fixed; use the MAX or SUM methods above
     * for totals over all rows.
     */
    public int getDiemByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT Diem FROM tblChiTietTranDau WHERE idTranDau = ? AND CoThuSoMay = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idTranDau), String.valueOf(coThuSoMay)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }

        db.close();
        return value;
    }




    /**
     * A null column list selects every column, and the loop reads them by position, so it depends
     * on the table's column order. Indexes 3 and 8 are read as strings and the rest as ints, in
     * the order the ChiTietTranDau constructor takes them. Rows arrive in no set order, and an
     * idTranDau with no rows gives an empty list.
     */
    public ArrayList<ChiTietTranDau> getAllDanhSachChiTietTranDau(int idTranDau) {
        ArrayList<ChiTietTranDau> chiTietTranDauArrayList = new ArrayList<>();
        SQLiteDatabase db= dbHelper.getReadableDatabase();
        Cursor c = db.query(TABLE_NAME, null, "idTranDau = ?",
                new String[]{String.valueOf(idTranDau)}, null, null, null);
        while (c.moveToNext()) {
            chiTietTranDauArrayList.add (new ChiTietTranDau (c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3),
                    c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getString(8)));
        }
        c.close();
        return chiTietTranDauArrayList;
    }

    /**
     * idChiTiet is not put, so its value comes from the table definition; getMaxidChiTiet can read
     * the highest one afterwards. The row id that insert returns is not passed back.
     */
    public void insert(int idTranDau,
                       int LuotCo,
                       String TenCoThu,
                       int TimeBD,
                       int TimeKT,
                       int Diem,
                       int CoThuSoMay,
                       String GhiChu) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("idTranDau",idTranDau);
        cv.put("LuotCo",LuotCo);
        cv.put("TenCoThu",TenCoThu);
        cv.put("TimeBD",TimeBD);
        cv.put("TimeKT",TimeKT);
        cv.put("Diem",Diem);
        cv.put("CoThuSoMay",CoThuSoMay);
        cv.put("GhiChu",GhiChu);
        db.insert(TABLE_NAME,null,cv);
    }
    /**
     * Removes only the row with this idChiTiet; other rows of the same idTranDau stay.
     */
    public void deletebyIDChiTiet(int idChiTiet){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME,"idChiTiet = ?", new String[]{String.valueOf(idChiTiet)});
    }
    /**
     * Removes every row of the idTranDau, whatever its CoThuSoMay. Afterwards the per-pair lookups
     * above fall back to their sentinels.
     */
    public void deletebyIDTranDau(int idTranDau){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME,"idTranDau = ?", new String[]{String.valueOf(idTranDau)});
    }
    /**
     * Empties the whole table, covering every idTranDau.
     */
    public void deleteAll(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME,null,null);
    }

    /**
     * Like the other idChiTiet getters below, this reads one column of the first row with that
     * idChiTiet. It falls back to -1 for int columns, or null for text columns, when the id is
     * absent.
     */
    public int getIdTranDauByIdChiTiet(int idChiTiet) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT idTranDau FROM tblChiTietTranDau WHERE idChiTiet = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idChiTiet)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return value;
    }
    public int getLuotCoByIdChiTiet(int idChiTiet) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT LuotCo FROM tblChiTietTranDau WHERE idChiTiet = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idChiTiet)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return value;
    }
    public String getTenCoThuByIdChiTiet(int idChiTiet) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT TenCoThu FROM tblChiTietTranDau WHERE idChiTiet = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idChiTiet)});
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
    public int getTimeBDByIdChiTiet(int idChiTiet) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT TimeBD FROM tblChiTietTranDau WHERE idChiTiet = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idChiTiet)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return value;
    }
    public int getTimeKTByIdChiTiet(int idChiTiet) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT TimeKT FROM tblChiTietTranDau WHERE idChiTiet = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idChiTiet)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return value;
    }
    public int getDiemByIdChiTiet(int idChiTiet) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT Diem FROM tblChiTietTranDau WHERE idChiTiet = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idChiTiet)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return value;
    }
    public int getCoThuSoMayByIdChiTiet(int idChiTiet) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT CoThuSoMay FROM tblChiTietTranDau WHERE idChiTiet = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idChiTiet)});
        int value = -1;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();
        return value;
    }
    public String getGhiChuByIdChiTiet(int idChiTiet) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT GhiChu FROM tblChiTietTranDau WHERE idChiTiet = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idChiTiet)});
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
     * Moves one row to another idTranDau, so it then counts in that idTranDau's aggregates, row
     * count and list instead of its old one's.
     */
    public void updateIDTranDauByIdChiTiet(int idChiTiet, int idTranDau) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("idTranDau", idTranDau);
        db.update(TABLE_NAME, values, "idChiTiet = ?", new String[]{String.valueOf(idChiTiet)});
    }
    public void updateLuotCoByIdChiTiet(int idChiTiet, int LuotCo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("LuotCo", LuotCo);
        db.update(TABLE_NAME, values, "idChiTiet = ?", new String[]{String.valueOf(idChiTiet)});
    }
    public void updateTenCoThuByIdChiTiet(int idChiTiet, String TenCoThu) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TenCoThu", TenCoThu);
        db.update(TABLE_NAME, values, "idChiTiet = ?", new String[]{String.valueOf(idChiTiet)});
    }
    /**
     * Renames TenCoThu on every row sharing this idTranDau and CoThuSoMay at once. If three rows
     * exist for CoThuSoMay 2, all three change. This keeps the name the same across that pair's
     * rows, which getTenCoThuByidTranDauvaCoThuSoMay relies on when it reads any one of them.
     */
    public void updateTenCoThuByIDTranDauVaCoThuSoMay(int idTranDau, int coThuSoMay, String TenCoThuCapNhat) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TenCoThu", TenCoThuCapNhat);
        db.update(TABLE_NAME, values, "idTranDau = ? AND CoThuSoMay = ? ",
                new String[]{String.valueOf(idTranDau),String.valueOf(coThuSoMay)});
    }

    public void updateTimeBDByIdChiTiet(int idChiTiet, int TimeBD) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TimeBD", TimeBD);
        db.update(TABLE_NAME, values, "idChiTiet = ?", new String[]{String.valueOf(idChiTiet)});
    }
    public void updateTimeKTByIdChiTiet(int idChiTiet, int TimeKT) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TimeKT", TimeKT);
        db.update(TABLE_NAME, values, "idChiTiet = ?", new String[]{String.valueOf(idChiTiet)});
    }public void updateDiemByIdChiTiet(int idChiTiet, int Diem) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Diem", Diem);
        db.update(TABLE_NAME, values, "idChiTiet = ?", new String[]{String.valueOf(idChiTiet)});
    }
    /**
     * Changes CoThuSoMay for one row only; this moves that row out of its old idTranDau and
     * CoThuSoMay pair and into the new one for the aggregate queries.
     */
    public void updateCoThuSoMayByIdChiTiet(int idChiTiet, int CoThuSoMay) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("CoThuSoMay", CoThuSoMay);
        db.update(TABLE_NAME, values, "idChiTiet = ?", new String[]{String.valueOf(idChiTiet)});
    }
    /**
     * Rewrites CoThuSoMay on every row of idTranDau that currently has CoThuSoMayBanDau. If
     * GiaTriMoi is already used in that idTranDau, the two groups merge: calling with 7, 1, 2 on
     * rows valued 1 and 2 leaves all of them at 2. Swapping two values therefore needs a third,
     * unused value as an intermediate step.
     */
    public void updateCoThuSoMayByIdTranDau(int idTranDau,int CoThuSoMayBanDau, int GiaTriMoi) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CoThuSoMay", GiaTriMoi);
        db.update(TABLE_NAME, values, "idTranDau = ? AND CoThuSoMay = ?", new String[]{String.valueOf(idTranDau),String.valueOf(CoThuSoMayBanDau)});
    }

    /**
     * Writes only GhiChu; an idChiTiet that matches no row leaves the table unchanged.
     */
    public void updateGhiChuByIdChiTiet(int idChiTiet, String GhiChu) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("GhiChu", GhiChu);
        db.update(TABLE_NAME, values, "idChiTiet = ?", new String[]{String.valueOf(idChiTiet)});
    }




}
