/*
 * Reads and writes rows of the tblTranDau SQLite table through a DbHelper built from the caller's
 * Context. Each method gets a database handle from that one helper, runs a single statement, and
 * returns plain values or TranDau objects, so no cursor or query state is carried between calls.
 * Whole rows go in through insert and come back out through three list queries sorted by idTranDau
 * from highest to lowest, while single columns are read and written by id through matching get and
 * update pairs. Lookups that find no row fall back to -1 for int columns and null for text
 * columns.
 */
package com.example.viewrecordcamerarstp.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.example.viewrecordcamerarstp.database.DbHelper;
import com.example.viewrecordcamerarstp.models.TranDau;

import java.util.ArrayList;

public class TranDauDao {
    /**
     * Created once per DAO in the constructor, and every method below asks this same helper for
     * its handle, so a method that closes the database only affects things until the next method
     * asks the helper again.
     */
    private DbHelper dbHelper;
    /**
     * Concatenated straight into the raw SQL strings and passed as the table argument to the
     * insert, query, update and delete calls, so the table name lives only in this constant.
     */
    public static final String TABLE_NAME = "tblTranDau";
    public TranDauDao(Context context) {
        // The Context is only handed on to DbHelper here and is not kept as a field of this class.
        dbHelper = new DbHelper(context);
    }
    /**
     * Writes one complete row with the id chosen by the caller rather than by the database, so the
     * caller must pick an id not already in use, for example one above getMaxIDTranDau. The
     * per-player fields (names, start and end scores, HR, AVG) each travel as one string, so
     * however the caller packs several players into it is stored as given and returned unchanged
     * by the getters.
     */
    public void insert(int idTranDau, String NgayGio, int SoLuongCamera, String NoiDungThiDau, String TheLoai, int SoNguoiChoi, int SoLanTimeOut, int SoGiayDemNguoc, String TenTungNguoiChoi, int DiemThiDau, String DiemBanDauTungNguoi, String DiemKetThucTungNguoi, String HRTungNguoi, String AVGTungNguoi, int TongSoGiayThiDau, String DaKetThuc, String TenFileVideo, String GhiChu) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Keys must match the table's column names exactly, because a key naming no column makes
        // SQLite reject the row instead of failing at compile time.
        cv.put("idTranDau", idTranDau);
        cv.put("NgayGio", NgayGio);
        cv.put("SoLuongCamera", SoLuongCamera);
        cv.put("NoiDungThiDau",NoiDungThiDau);
        cv.put("TheLoai",TheLoai);
        cv.put("SoNguoiChoi", SoNguoiChoi);
        cv.put("SoLanTimeOut", SoLanTimeOut);
        cv.put("SoGiayDemNguoc",SoGiayDemNguoc);
        cv.put("TenTungNguoiChoi",TenTungNguoiChoi);
        cv.put("DiemThiDau", DiemThiDau);
        cv.put("DiemBanDauTungNguoi",DiemBanDauTungNguoi);
        cv.put("DiemKetThucTungNguoi",DiemKetThucTungNguoi);
        cv.put("HRTungNguoi",HRTungNguoi);
        cv.put("AVGTungNguoi",AVGTungNguoi);
        cv.put("TongSoGiayThiDau", TongSoGiayThiDau);
        cv.put("DaKetThuc",DaKetThuc);
        cv.put("TenFileVideo",TenFileVideo);
        cv.put("GhiChu",GhiChu);
        // The null second argument is the nullColumnHack, which only matters for an empty
        // ContentValues, and that never occurs here because all eighteen columns are put above.
        db.insert(TABLE_NAME, null, cv);
    }
    /**
     * Counts every row with DatabaseUtils.queryNumEntries, which runs a COUNT over the whole
     * table, then closes the database before returning.
     */
    public int getRowCount(){
        //Lấy sqlite db
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //Lấy số hàng của bảng tblTranDau
        long count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        //Đóng db để tránh lãng phí
        db.close();

        //Trả về kiểu int
        return (int)count;
    }
    /**
     * Returns the highest idTranDau in the table by asking SQLite for MAX over that column.
     */
    public int getMaxIDTranDau() {
        // This -1 is kept only when the cursor has no first row. On an empty table MAX still
        // returns one row whose value is SQL NULL, so in that case the result comes from getInt on
        // a NULL column, not from this default.
        int maxValue = -1;

        // Lấy SQLiteDatabase để đọc
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Câu truy vấn SQL để lấy giá trị lớn nhất của cột idTranDau
        String sql = "SELECT MAX(idTranDau) FROM " + TABLE_NAME;

        // Thực hiện truy vấn
        Cursor cursor = db.rawQuery(sql, null);

        // Kiểm tra xem có kết quả hay không
        if (cursor != null) {
            // An aggregate query yields exactly one row, so this branch runs whenever the query
            // succeeds, and column 0 holds the MAX result.
            if (cursor.moveToFirst()) {
                maxValue = cursor.getInt(0);
            }
            cursor.close();
        }

        return maxValue;
    }
    /**
     * Returns at most five full rows, highest idTranDau first, and an empty list when the table is
     * empty.
     */
    public ArrayList<TranDau> getLatest5() {
        ArrayList<TranDau> tranDauArrayList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String whereClause = null;
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        // The LIMIT rides on the orderBy argument because SQLiteDatabase.query appends this text
        // after ORDER BY, and the overload called here takes no separate limit argument. With ids
        // 1 to 8 stored, the list holds 8, 7, 6, 5, 4. With only three rows it holds all three.
        String orderBy = "idTranDau DESC LIMIT 5";

        // A null column list selects every column in table order, and the positional reads below
        // depend on that order.
        Cursor c = db.query(TABLE_NAME, null, whereClause, whereArgs, groupBy, having, orderBy);
        while (c.moveToNext()){
            // Columns are read by position from 0 to 17, so this constructor call only lines up if
            // the table's column order matches this sequence: int id, text, int, two texts, three
            // ints, text, int, four texts, int, three texts. Adding or reordering a column in the
            // schema shifts every index after it.
            tranDauArrayList.add(new TranDau(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getString(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getInt(14), c.getString(15), c.getString(16), c.getString(17)));
        }
        // Closing the cursor frees its resources, while the database handle is left open for later
        // calls.
        c.close();
        return tranDauArrayList;
    }
    /**
     * Returns every row except the five that getLatest5 returns, still ordered from highest
     * idTranDau down.
     */
    public ArrayList<TranDau> getTatCaTranNgoai5TranGanNhat() {
        ArrayList<TranDau> tranDauArrayList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String whereClause = null;
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        // In SQLite a negative LIMIT means no upper bound, so this skips the first five rows of
        // the descending order and keeps the rest. With ids 1 to 8 the result is 3, 2, 1, and with
        // five or fewer rows it is empty. Together with getLatest5 this covers each row once, as
        // long as both calls see the same table contents.
        String orderBy = "idTranDau DESC LIMIT -1 OFFSET 5";

        Cursor c = db.query(TABLE_NAME, null, whereClause, whereArgs, groupBy, having, orderBy);
        while (c.moveToNext()){
            // Uses the same positional mapping as getLatest5, so a schema change has to be carried
            // into all three list methods.
            tranDauArrayList.add(new TranDau(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getString(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getInt(14), c.getString(15), c.getString(16), c.getString(17)));
        }
        c.close();
        return tranDauArrayList;
    }
    /**
     * Returns the whole table as TranDau objects, highest idTranDau first, and an empty table
     * gives an empty list rather than null.
     */
    public ArrayList<TranDau> getAllDanhSachTranDau() {
        ArrayList<TranDau> tranDauArrayList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String whereClause = null;
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        // With no LIMIT here, every row is turned into a TranDau and held in memory at once.
        String orderBy = "idTranDau DESC";

        Cursor c = db.query(TABLE_NAME, null, whereClause, whereArgs, groupBy, having, orderBy);
        while (c.moveToNext()){
            tranDauArrayList.add(new TranDau(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getString(8), c.getInt(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getInt(14), c.getString(15), c.getString(16), c.getString(17)));
        }
        c.close();
        return tranDauArrayList;
    }
    /**
     * Removes the rows whose idTranDau equals the argument. An id that matches nothing deletes
     * nothing and raises no error.
     */
    public void deletebyIDTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = "idTranDau = ?";
        // The id is bound through the ? placeholder instead of being concatenated into the SQL
        // text.
        String[] whereArgs = { String.valueOf(idTranDau) };
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }
    /**
     * A null where clause matches every row, so this empties the table and then closes the
     * database.
     */
    public void deleteAll(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();
    }
    /**
     * Fetches the NgayGio text for this id. It returns null both when no row matches and when the
     * stored value is NULL, and the caller cannot tell these two cases apart.
     */
    public String getNgayGiobyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT NgayGio FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        // Each single-column getter below repeats this bound-argument rawQuery, changing only the
        // column name and the result type.
        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            // If several rows share the id, only the first row the cursor yields is read.
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        // After this close, the next call on this DAO gets its handle from dbHelper again.
        db.close();

        return result;
    }
    /**
     * Int getters start from -1, so a missing row returns -1, and a row that really stores -1
     * looks the same to the caller.
     */
    public int getSoLuongCamerabyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int result = -1;
        String query = "SELECT SoLuongCamera FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    /**
     * Text getters default to null instead of -1, so the result must be null-checked before use.
     */
    public String getNoiDungThiDauIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT NoiDungThiDau FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    public String getTheLoaiIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT TheLoai FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    public int getSoNguoiChoibyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int result = -1;
        String query = "SELECT SoNguoiChoi FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    public int getSoLanTimeOutbyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int result = -1;
        String query = "SELECT SoLanTimeOut FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    public int getSoGiayDemNguocbyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int result = -1;
        String query = "SELECT SoGiayDemNguoc FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    /**
     * TenTungNguoiChoi comes back exactly as insert or its update stored it, and nothing here
     * splits it into separate players.
     */
    public String getTenTungNguoiChoiIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT TenTungNguoiChoi FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    /**
     * DiemThiDau is the only score column held as an int, and the per-player score columns after
     * it are text.
     */
    public int getDiemThiDaubyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int result = -1;
        String query = "SELECT DiemThiDau FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    public String getDiemBanDauTungNguoibyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT DiemBanDauTungNguoi FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    public String getDiemKetThucTungNguoibyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT DiemKetThucTungNguoi FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    public String getHRTungNguoibyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT HRTungNguoi FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    public String getAVGTungNguoibyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT AVGTungNguoi FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    /**
     * TongSoGiayThiDau is read as an int, so -1 here means no matching row and is never taken from
     * the table.
     */
    public int getTongSoGiayThiDaubyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int result = -1;
        String query = "SELECT TongSoGiayThiDau FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    /**
     * DaKetThuc is stored and returned as text, so any comparison against particular values
     * happens in the caller, not here.
     */
    public String getDaKetThucbyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT DaKetThuc FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    /**
     * Returns only the stored TenFileVideo text, and nothing here checks whether a file with that
     * name exists.
     */
    public String getTenFileVideobyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT TenFileVideo FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    /**
     * Last of the single-column getters, and like each of the others it closes the database before
     * returning.
     */
    public String getGhiChubyIdTranDau(int idTranDau) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = null;
        String query = "SELECT GhiChu FROM " + TABLE_NAME +
                " WHERE idTranDau = ?";
        String[] selectionArgs = {String.valueOf(idTranDau)};

        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();

        return result;
    }
    /**
     * Overwrites NgayGio on every row whose idTranDau matches. If none matches, nothing changes
     * and the method still returns normally, because the affected-row count from db.update is not
     * used.
     */
    public void updateNgayGiobyIdTranDau(int idTranDau, String NgayGio) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("NgayGio", NgayGio);

        // The selection and its argument follow the same bound-parameter pattern as the delete
        // method and the getters.
        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    /**
     * Each update method changes exactly one column and leaves the rest of the row as it was.
     * Changing several fields therefore takes one call per field, and these calls share no
     * transaction here.
     */
    public void updateSoLuongCamerabyIdTranDau(int idTranDau, int SoLuongCamera) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("SoLuongCamera", SoLuongCamera);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    public void updateNoiDungThiDaubyIdTranDau(int idTranDau, String NoiDungThiDau) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("NoiDungThiDau", NoiDungThiDau);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    public void updateTheLoaibyIdTranDau(int idTranDau, String TheLoai) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TheLoai", TheLoai);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    public void updateSoNguoiChoibyIdTranDau(int idTranDau, int SoNguoiChoi) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("SoNguoiChoi", SoNguoiChoi);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    public void updateSoLanTimeOutbyIdTranDau(int idTranDau, int SoLanTimeOut) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("SoLanTimeOut", SoLanTimeOut);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    public void updateSoGiayDemNguocbyIdTranDau(int idTranDau, int SoGiayDemNguoc) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("SoGiayDemNguoc", SoGiayDemNguoc);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    /**
     * The new string replaces the stored names whole, and no method updates a single player's part
     * of it.
     */
    public void updateTenTungNguoiChoibyIdTranDau(int idTranDau, String TenTungNguoiChoi) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TenTungNguoiChoi", TenTungNguoiChoi);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    /**
     * Stores an int, which matches the int read in getDiemThiDaubyIdTranDau.
     */
    public void updateDiemThiDaubyIdTranDau(int idTranDau, int DiemThiDau) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("DiemThiDau", DiemThiDau);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    public void updateDiemBanDauTungNguoibyIdTranDau(int idTranDau, String DiemBanDauTungNguoi) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("DiemBanDauTungNguoi", DiemBanDauTungNguoi);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    public void updateDiemKetThucTungNguoibyIdTranDau(int idTranDau, String DiemKetThucTungNguoi) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("DiemKetThucTungNguoi", DiemKetThucTungNguoi);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    public void updateHRTungNguoibyIdTranDau(int idTranDau, String HRTungNguoi) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("HRTungNguoi", HRTungNguoi);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    public void updateAVGTungNguoibyIdTranDau(int idTranDau, String AVGTungNguoi) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("AVGTungNguoi", AVGTungNguoi);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    public void updateTongSoGiayThiDaubyIdTranDau(int idTranDau, int TongSoGiayThiDau) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TongSoGiayThiDau", TongSoGiayThiDau);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    /**
     * Takes a String, so the form of the stored value is set by the caller and has to match
     * whatever readers of getDaKetThucbyIdTranDau compare against.
     */
    public void updateDaKetThucbyIdTranDau(int idTranDau, String DaKetThuc) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("DaKetThuc", DaKetThuc);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    /**
     * Only the stored name changes, and no file on disk is renamed or moved.
     */
    public void updateTenFileVideobyIdTranDau(int idTranDau, String TenFileVideo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TenFileVideo", TenFileVideo);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
    /**
     * Passing null stores SQL NULL in GhiChu, and getGhiChubyIdTranDau then returns null for it.
     */
    public void updateGhiChubyIdTranDau(int idTranDau, String GhiChu) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("GhiChu", GhiChu);

        String selection = "idTranDau = ?";
        String[] selectionArgs = { String.valueOf(idTranDau) };

        // The update methods leave the database open after writing, unlike the single-column
        // getters.
        db.update(TABLE_NAME, values, selection, selectionArgs);
    }
}
