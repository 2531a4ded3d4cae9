/*
 * Plain data holder for one configuration entry: an int ID, a name, a text value and a note, read
 * and written through getters and setters.
 */
package com.example.viewrecordcamerarstp.models;

public class CauHinh {
    private int ID;
    private String TenCauHinh;
    private String GiaTri;        // Giá trị cấu hình lưu dưới dạng chuỗi
    private String GhiChu;        // Mô tả thêm nếu cần

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTenCauHinh() {
        return TenCauHinh;
    }

    public void setTenCauHinh(String tenCauHinh) {
        TenCauHinh = tenCauHinh;
    }

    public String getGiaTri() {
        return GiaTri;
    }

    public void setGiaTri(String giaTri) {
        GiaTri = giaTri;
    }

    public String getGhiChu() {
        return GhiChu;
    }

    public void setGhiChu(String ghiChu) {
        GhiChu = ghiChu;
    }

    /**
     * Copies all four values as given with no null or empty check, so a null name or value passes
     * straight through.
     */
    public CauHinh(int ID, String tenCauHinh, String giaTri, String ghiChu) {
        this.ID = ID;
        TenCauHinh = tenCauHinh;
        GiaTri = giaTri;
        GhiChu = ghiChu;
    }

    /**
     * Leaves ID at 0 and the three strings null until setters fill them.
     */
    public CauHinh() {
    }
}
