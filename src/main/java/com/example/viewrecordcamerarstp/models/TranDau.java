/*
 * Plain data holder for one record identified by idTranDau, with eighteen fields filled all at
 * once by its single constructor or changed through setters. Counts, scores and durations are
 * ints. The date-time, per-player values, finished state and video file name are kept as strings,
 * so parsing and formatting are left to callers. ChiTietTranDau rows point back to a record of
 * this type through their own idTranDau.
 */
package com.example.viewrecordcamerarstp.models;

public class TranDau {
    /**
     * The key value. ChiTietTranDau stores this same int in its idTranDau to attach its rows to
     * this record.
     */
    private int idTranDau;
    /**
     * Kept as a plain String, so no date format is checked here, and any sorting or comparing
     * works on whatever text the caller stored.
     */
    private String NgayGio;
    private int SoLuongCamera;
    private String NoiDungThiDau;
    private String TheLoai;
    private int SoNguoiChoi;
    private int SoLanTimeOut;
    private int SoGiayDemNguoc;
    /**
     * Several players' names share this one String. This class does not fix how they are
     * separated, so whoever writes and reads the field must agree on it.
     */
    private String TenTungNguoiChoi;
    private int DiemThiDau;
    /**
     * Like the names, the start, end, HR and AVG values for each player are packed into single
     * strings rather than arrays. Keeping each player's entries aligned across these fields is up
     * to the callers.
     */
    private String DiemBanDauTungNguoi;
    private String DiemKetThucTungNguoi;
    private String HRTungNguoi;
    private String AVGTungNguoi;
    private int TongSoGiayThiDau;
    /**
     * The finished state is a String rather than a boolean, so checks must compare text, and null
     * is accepted.
     */
    private String DaKetThuc;
    private String TenFileVideo;
    private String GhiChu;

    public int getIdTranDau() { return idTranDau; }
    public void setIdTranDau(int idTranDau) { this.idTranDau = idTranDau; }

    public String getNgayGio() { return NgayGio; }
    public void setNgayGio(String ngayGio) { this.NgayGio = ngayGio; }

    public int getSoLuongCamera() { return SoLuongCamera; }
    public void setSoLuongCamera(int soLuongCamera) { this.SoLuongCamera = soLuongCamera; }

    public String getNoiDungThiDau() { return NoiDungThiDau; }
    public void setNoiDungThiDau(String noiDungThiDau) { this.NoiDungThiDau = noiDungThiDau; }

    public String getTheLoai() { return TheLoai; }
    public void setTheLoai(String theLoai) { this.TheLoai = theLoai; }

    public int getSoNguoiChoi() { return SoNguoiChoi; }
    public void setSoNguoiChoi(int soNguoiChoi) { this.SoNguoiChoi = soNguoiChoi; }

    public int getSoLanTimeOut() { return SoLanTimeOut; }
    public void setSoLanTimeOut(int soLanTimeOut) { this.SoLanTimeOut = soLanTimeOut; }

    public int getSoGiayDemNguoc() { return SoGiayDemNguoc; }
    public void setSoGiayDemNguoc(int soGiayDemNguoc) { this.SoGiayDemNguoc = soGiayDemNguoc; }

    public String getTenTungNguoiChoi() { return TenTungNguoiChoi; }
    public void setTenTungNguoiChoi(String tenTungNguoiChoi) { this.TenTungNguoiChoi = tenTungNguoiChoi; }

    public int getDiemThiDau() { return DiemThiDau; }
    public void setDiemThiDau(int diemThiDau) { this.DiemThiDau = diemThiDau; }

    public String getDiemBanDauTungNguoi() { return DiemBanDauTungNguoi; }
    public void setDiemBanDauTungNguoi(String diemBanDauTungNguoi) { this.DiemBanDauTungNguoi = diemBanDauTungNguoi; }

    public String getDiemKetThucTungNguoi() { return DiemKetThucTungNguoi; }
    public void setDiemKetThucTungNguoi(String diemKetThucTungNguoi) { this.DiemKetThucTungNguoi = diemKetThucTungNguoi; }

    public String getHRTungNguoi() { return HRTungNguoi; }
    public void setHRTungNguoi(String HRTungNguoi) { this.HRTungNguoi = HRTungNguoi; }

    public String getAVGTungNguoi() { return AVGTungNguoi; }
    public void setAVGTungNguoi(String AVGTungNguoi) { this.AVGTungNguoi = AVGTungNguoi; }

    public int getTongSoGiayThiDau() { return TongSoGiayThiDau; }
    public void setTongSoGiayThiDau(int tongSoGiayThiDau) { this.TongSoGiayThiDau = tongSoGiayThiDau; }

    public String getDaKetThuc() { return DaKetThuc; }
    public void setDaKetThuc(String daKetThuc) { this.DaKetThuc = daKetThuc; }

    public String getTenFileVideo() { return TenFileVideo; }
    public void setTenFileVideo(String tenFileVideo) { this.TenFileVideo = tenFileVideo; }

    public String getGhiChu() { return GhiChu; }
    public void setGhiChu(String ghiChu) { this.GhiChu = ghiChu; }

    /**
     * With no no-argument constructor, every instance starts from all eighteen values.
     * Neighbouring parameters often share a type, such as the three ints soNguoiChoi, soLanTimeOut
     * and soGiayDemNguoc, so a swapped argument compiles without any error.
     */
    public TranDau(int idTranDau, String ngayGio, int soLuongCamera, String noiDungThiDau, String theLoai, int soNguoiChoi, int soLanTimeOut, int soGiayDemNguoc, String tenTungNguoiChoi, int diemThiDau, String diemBanDauTungNguoi, String diemKetThucTungNguoi, String HRTungNguoi, String AVGTungNguoi, int tongSoGiayThiDau, String daKetThuc, String tenFileVideo, String ghiChu) {
        this.idTranDau = idTranDau;
        NgayGio = ngayGio;
        SoLuongCamera = soLuongCamera;
        NoiDungThiDau = noiDungThiDau;
        TheLoai = theLoai;
        SoNguoiChoi = soNguoiChoi;
        SoLanTimeOut = soLanTimeOut;
        SoGiayDemNguoc = soGiayDemNguoc;
        TenTungNguoiChoi = tenTungNguoiChoi;
        DiemThiDau = diemThiDau;
        DiemBanDauTungNguoi = diemBanDauTungNguoi;
        DiemKetThucTungNguoi = diemKetThucTungNguoi;
        this.HRTungNguoi = HRTungNguoi;
        this.AVGTungNguoi = AVGTungNguoi;
        TongSoGiayThiDau = tongSoGiayThiDau;
        DaKetThuc = daKetThuc;
        TenFileVideo = tenFileVideo;
        GhiChu = ghiChu;
    }

    }
