/*
 * Wraps TranDauDao, forwarding each per-match read, update, insert and delete keyed by idTranDau,
 * and adds one cleanup routine. giu5TranGanNhat ties the parts together: it takes the matches the
 * DAO reports as outside the latest five and removes their detail rows through
 * ChiTietTranDauController. It then removes each match row and deletes that match's video file
 * from the directory stored in configuration, read through CauHinhController. Several per-player
 * fields (names, starting and ending scores, HR, AVG) are each stored as one String per match, so
 * their layout is set by the callers that build them.
 */
package com.example.viewrecordcamerarstp.controllers;

import android.content.Context;

import com.example.viewrecordcamerarstp.clsTienIch;
import com.example.viewrecordcamerarstp.daos.TranDauDao;
import com.example.viewrecordcamerarstp.models.TranDau;

import java.util.ArrayList;

public class TranDauController {
    /**
     * Built once from the constructor's Context. giu5TranGanNhat reaches it through xoa and
     * layCacTranNgoai5TranGanNhat, while it builds its other helpers from the Context passed to
     * it.
     */
    private TranDauDao dao;

    public TranDauController(Context context) {
        dao = new TranDauDao(context);
    }

    /**
     * Unlike the detail insert, the match id comes from the caller; layMaxIDTranDau gives the
     * current highest id from the DAO. All eighteen arguments are forwarded by position, so
     * neighbouring parameters of the same type can be swapped without a compile error. Examples
     * are SoLanTimeOut and SoGiayDemNguoc, or the per-player Strings.
     */
    public void them(int idTranDau, String NgayGio, int SoLuongCamera, String NoiDungThiDau, String TheLoai, int SoNguoiChoi,
                     int SoLanTimeOut, int SoGiayDemNguoc, String TenTungNguoiChoi, int DiemThiDau, String DiemBanDauTungNguoi,
                     String DiemKetThucTungNguoi, String HRTungNguoi, String AVGTungNguoi, int TongSoGiayThiDau,
                     String DaKetThuc, String TenFileVideo, String GhiChu) {
        dao.insert(idTranDau, NgayGio, SoLuongCamera, NoiDungThiDau, TheLoai, SoNguoiChoi,
                SoLanTimeOut, SoGiayDemNguoc, TenTungNguoiChoi, DiemThiDau, DiemBanDauTungNguoi,
                DiemKetThucTungNguoi, HRTungNguoi, AVGTungNguoi, TongSoGiayThiDau, DaKetThuc,
                TenFileVideo, GhiChu);
    }

    /**
     * giu5TranGanNhat clears detail rows and the video file itself around this call, so xoa is not
     * relied on for those.
     */
    public void xoa(int id) {
        dao.deletebyIDTranDau(id);
    }

    public void xoaTatCa() {
        dao.deleteAll();
    }

    /**
     * The value comes straight from the DAO, including whatever it yields when the table is empty.
     */
    public int layMaxIDTranDau() {
        return dao.getMaxIDTranDau();
    }

    public ArrayList<TranDau> layAllDanhSachTranDau() {
        return dao.getAllDanhSachTranDau();
    }

    public ArrayList<TranDau> lay5TranGanNhat() {
        return dao.getLatest5();
    }

    public ArrayList<TranDau> layCacTranNgoai5TranGanNhat() {
        return dao.getTatCaTranNgoai5TranGanNhat();
    }

    /**
     * An empty list does nothing. Within one match the order is detail rows, then the match row,
     * then the file. If the file deletion throws, that match's rows are already gone and later
     * matches in the list stay untouched. The default-path setting is read again on every
     * iteration.
     */
    public void giu5TranGanNhat(Context context) {
        ArrayList<TranDau> oldTranDau = layCacTranNgoai5TranGanNhat();
        CauHinhController cauHinhController = new CauHinhController(context);
        // From here on, clsTienIch in this method refers to this local instance rather than the
        // class of the same name.
        clsTienIch clsTienIch = new clsTienIch();
        ChiTietTranDauController chiTietTranDauController = new ChiTietTranDauController(context);
        for (TranDau td : oldTranDau) {
            chiTietTranDauController.xoabyIDTranDau(td.getIdTranDau());
            xoa(td.getIdTranDau());
            clsTienIch.deleteFileInDirectory(cauHinhController.layPathMacDinh(), td.getTenFileVideo());
        }
    }

    public String layNgayGiobyIdTranDau(int idTranDau) {
        return dao.getNgayGiobyIdTranDau(idTranDau);
    }

    public int laySoLuongCamerabyIdTranDau(int idTranDau) {
        return dao.getSoLuongCamerabyIdTranDau(idTranDau);
    }

    public String layNoiDungThiDauIdTranDau(int idTranDau) {
        return dao.getNoiDungThiDauIdTranDau(idTranDau);
    }

    public String layTheLoaiIdTranDau(int idTranDau) {
        return dao.getTheLoaiIdTranDau(idTranDau);
    }

    public int laySoNguoiChoibyIdTranDau(int idTranDau) {
        return dao.getSoNguoiChoibyIdTranDau(idTranDau);
    }

    public int laySoLanTimeOutbyIdTranDau(int idTranDau) {
        return dao.getSoLanTimeOutbyIdTranDau(idTranDau);
    }

    public int laySoGiayDemNguocbyIdTranDau(int idTranDau) {
        return dao.getSoGiayDemNguocbyIdTranDau(idTranDau);
    }

    public String layTenTungNguoiChoiIdTranDau(int idTranDau) {
        return dao.getTenTungNguoiChoiIdTranDau(idTranDau);
    }

    public int layDiemThiDaubyIdTranDau(int idTranDau) {
        return dao.getDiemThiDaubyIdTranDau(idTranDau);
    }

    public String layDiemBanDauTungNguoibyIdTranDau(int idTranDau) {
        return dao.getDiemBanDauTungNguoibyIdTranDau(idTranDau);
    }

    public String layDiemKetThucTungNguoibyIdTranDau(int idTranDau) {
        return dao.getDiemKetThucTungNguoibyIdTranDau(idTranDau);
    }

    public String layHRTungNguoibyIdTranDau(int idTranDau) {
        return dao.getHRTungNguoibyIdTranDau(idTranDau);
    }

    public String layAVGTungNguoibyIdTranDau(int idTranDau) {
        return dao.getAVGTungNguoibyIdTranDau(idTranDau);
    }

    public int layTongSoGiayThiDaubyIdTranDau(int idTranDau) {
        return dao.getTongSoGiayThiDaubyIdTranDau(idTranDau);
    }

    /**
     * DaKetThuc is stored and returned as a String, not a boolean. Its values are whatever them
     * and capnhatDaKetThucbyIdTranDau were given.
     */
    public String layDaKetThucbyIdTranDau(int idTranDau) {
        return dao.getDaKetThucbyIdTranDau(idTranDau);
    }

    public String layTenFileVideobyIdTranDau(int idTranDau) {
        return dao.getTenFileVideobyIdTranDau(idTranDau);
    }

    public String layGhiChubyIdTranDau(int idTranDau) {
        return dao.getGhiChubyIdTranDau(idTranDau);
    }

    public int laySoDong() {
        return dao.getRowCount();
    }

    public void capnhatNgayGiobyIdTranDau(int idTranDau, String NgayGio) {
        dao.updateNgayGiobyIdTranDau(idTranDau, NgayGio);
    }

    public void capnhatSoLuongCamerabyIdTranDau(int idTranDau, int SoLuongCamera) {
        dao.updateSoLuongCamerabyIdTranDau(idTranDau, SoLuongCamera);
    }

    public void capnhatNoiDungThiDauIdTranDau(int idTranDau, String NoiDungThiDau) {
        dao.updateNoiDungThiDaubyIdTranDau(idTranDau, NoiDungThiDau);
    }

    public void capnhatTheLoaiIdTranDau(int idTranDau, String TheLoai) {
        dao.updateTheLoaibyIdTranDau(idTranDau, TheLoai);
    }

    public void capnhatSoNguoiChoibyIdTranDau(int idTranDau, int SoNguoiChoi) {
        dao.updateSoNguoiChoibyIdTranDau(idTranDau, SoNguoiChoi);
    }

    public void capnhatSoLanTimeOutbyIdTranDau(int idTranDau, int SoLanTimeOut) {
        dao.updateSoLanTimeOutbyIdTranDau(idTranDau, SoLanTimeOut);
    }

    public void capnhatSoGiayDemNguocbyIdTranDau(int idTranDau, int SoGiayDemNguoc) {
        dao.updateSoGiayDemNguocbyIdTranDau(idTranDau, SoGiayDemNguoc);
    }

    public void capnhatTenTungNguoiChoiIdTranDau(int idTranDau, String TenTungNguoiChoi) {
        dao.updateTenTungNguoiChoibyIdTranDau(idTranDau, TenTungNguoiChoi);
    }

    public void capnhatDiemThiDaubyIdTranDau(int idTranDau, int DiemThiDau) {
        dao.updateDiemThiDaubyIdTranDau(idTranDau, DiemThiDau);
    }

    public void capnhatDiemBanDauTungNguoibyIdTranDau(int idTranDau, String DiemBanDauTungNguoi) {
        dao.updateDiemBanDauTungNguoibyIdTranDau(idTranDau, DiemBanDauTungNguoi);
    }

    public void capnhatDiemKetThucTungNguoibyIdTranDau(int idTranDau, String DiemKetThucTungNguoi) {
        dao.updateDiemKetThucTungNguoibyIdTranDau(idTranDau, DiemKetThucTungNguoi);
    }

    public void capnhatHRTungNguoibyIdTranDau(int idTranDau, String HRTungNguoi) {
        dao.updateHRTungNguoibyIdTranDau(idTranDau, HRTungNguoi);
    }

    public void capnhatAVGTungNguoibyIdTranDau(int idTranDau, String AVGTungNguoi) {
        dao.updateAVGTungNguoibyIdTranDau(idTranDau, AVGTungNguoi);
    }

    public void capnhatTongSoGiayThiDaubyIdTranDau(int idTranDau, int TongSoGiayThiDau) {
        dao.updateTongSoGiayThiDaubyIdTranDau(idTranDau, TongSoGiayThiDau);
    }

    public void capnhatDaKetThucbyIdTranDau(int idTranDau, String DaKetThuc) {
        dao.updateDaKetThucbyIdTranDau(idTranDau, DaKetThuc);
    }

    public void capnhatTenFileVideobyIdTranDau(int idTranDau, String TenFileVideo) {
        dao.updateTenFileVideobyIdTranDau(idTranDau, TenFileVideo);
    }

    public void capnhatGhiChubyIdTranDau(int idTranDau, String GhiChu) {
        dao.updateGhiChubyIdTranDau(idTranDau, GhiChu);
    }
}
