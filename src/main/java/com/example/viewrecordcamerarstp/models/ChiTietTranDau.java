/*
 * Plain data holder for one detail row tied to a parent record by idTranDau. Its nine values are
 * set together through the only constructor, or one at a time through setters.
 */
package com.example.viewrecordcamerarstp.models;

public class ChiTietTranDau {
    /**
     * The row's own key, separate from idTranDau, which names the parent.
     */
    private int idChiTiet;
    private int idTranDau;   // Liên kết TranDau
    private int LuotCo;
    private String TenCoThu;
    private int TimeBD;
    private int TimeKT;
    private int Diem;
    private int CoThuSoMay;
    private String GhiChu;

    public int getIdChiTiet() {
        return idChiTiet;
    }

    public void setIdChiTiet(int idChiTiet) {
        this.idChiTiet = idChiTiet;
    }

    public int getIdTranDau() { return idTranDau; }
    public void setIdTranDau(int idTranDau) { this.idTranDau = idTranDau; }

    public int getLuotCo() {
        return LuotCo;
    }

    public void setLuotCo(int luotCo) {
        LuotCo = luotCo;
    }

    public String getTenCoThu() {
        return TenCoThu;
    }

    public void setTenCoThu(String tenCoThu) {
        TenCoThu = tenCoThu;
    }

    /**
     * The field is an int but the getter widens it to long. The setter and constructor take int,
     * so values above 2,147,483,647 cannot be stored.
     */
    public long getTimeBD() {
        return TimeBD;
    }

    public void setTimeBD(int timeBD) {
        TimeBD = timeBD;
    }

    /**
     * Same int-to-long widening as getTimeBD.
     */
    public long getTimeKT() {
        return TimeKT;
    }

    public void setTimeKT(int timeKT) {
        TimeKT = timeKT;
    }

    public int getDiem() {
        return Diem;
    }

    public void setDiem(int diem) {
        Diem = diem;
    }

    public int getCoThuSoMay() {
        return CoThuSoMay;
    }

    public void setCoThuSoMay(int coThuSoMay) {
        CoThuSoMay = coThuSoMay;
    }

    public String getGhiChu() {
        return GhiChu;
    }

    public void setGhiChu(String ghiChu) {
        GhiChu = ghiChu;
    }

    /**
     * Arguments must follow the field order. The first three parameters are ints, as are the four
     * after tenCoThu, so a swapped pair still compiles without any error.
     */
    public ChiTietTranDau(int idChiTiet, int idTranDau, int luotCo, String tenCoThu, int timeBD, int timeKT, int diem, int coThuSoMay, String ghiChu) {
        this.idChiTiet = idChiTiet;
        this.idTranDau = idTranDau;
        LuotCo = luotCo;
        TenCoThu = tenCoThu;
        TimeBD = timeBD;
        TimeKT = timeKT;
        Diem = diem;
        CoThuSoMay = coThuSoMay;
        GhiChu = ghiChu;
    }
}
