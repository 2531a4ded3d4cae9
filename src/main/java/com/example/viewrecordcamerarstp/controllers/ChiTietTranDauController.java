/*
 * Forwards per-row operations on match detail records to a single ChiTietTranDauDao. Rows are
 * addressed two ways: by their own idChiTiet for single-field reads and updates, or by idTranDau
 * together with the CoThuSoMay number for per-player queries and bulk changes.
 * TranDauController.giu5TranGanNhat uses xoabyIDTranDau to clear a match's rows before removing
 * the match itself.
 */
package com.example.viewrecordcamerarstp.controllers;

import android.content.Context;

import com.example.viewrecordcamerarstp.daos.ChiTietTranDauDao;
import com.example.viewrecordcamerarstp.models.ChiTietTranDau;

import java.util.ArrayList;

public class ChiTietTranDauController {
    private ChiTietTranDauDao dao;
    public ChiTietTranDauController(Context context) {
        dao = new ChiTietTranDauDao(context);
    }

    /**
     * The detail row's own id is not a parameter here. The eight values go to dao.insert in
     * exactly this order, so swapping two int arguments such as TimeBD, TimeKT, Diem or CoThuSoMay
     * still compiles but stores them in the wrong columns.
     */
    public void them(int idTranDau, int LuotCo, String TenCoThu, int TimeBD, int TimeKT, int Diem, int CoThuSoMay, String GhiChu) {
        dao.insert(idTranDau, LuotCo, TenCoThu, TimeBD, TimeKT, Diem, CoThuSoMay, GhiChu);
    }

    public void xoa(int idChiTiet) {
        dao.deletebyIDChiTiet(idChiTiet);
    }

    public int layMaxidChiTiet() {
        return dao.getMaxidChiTiet();
    }
    /**
     * The DAO method is named for HR; this controller only passes idTranDau and coThuSoMay through
     * and returns the DAO's int unchanged.
     */
    public int layMaxDiemByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        return dao.getMaxDiemByidTranDauvaCoThuSoMayDeTinhHR(idTranDau, coThuSoMay);
    }

    /**
     * Backed by the DAO's Distinct query, so the result depends on how that query treats repeated
     * Diem values.
     */
    public int layDiemCaoThuNhiByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        return dao.getDiemCaoThuNhiDistinct(idTranDau, coThuSoMay);
    }
    /**
     * Returns the DAO's sum, not an average; any division is left to the caller.
     */
    public int laySumDiemByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        return dao.getSumDiemByidTranDauvaCoThuSoMayDeTinhAVG(idTranDau, coThuSoMay);
    }

    /**
     * Removes a match's detail rows through the DAO. giu5TranGanNhat calls this before deleting
     * the match row itself.
     */
    public void xoabyIDTranDau(int idTranDau) {
        dao.deletebyIDTranDau(idTranDau);
    }
    public void xoaAll() {
        dao.deleteAll();
    }
    public int laySoDong() {
        return dao.getRowCount();
    }
    public int laySoDongbyIDTranDau(int idTranDau) {
        return dao.getRowCountByidTranDau(idTranDau);
    }

    public int layLuotCoMaxByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        return dao.getLuotCoMaxByidTranDauvaCoThuSoMay(idTranDau, coThuSoMay);
    }
    public String layTenCoThuByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        return dao.getTenCoThuByidTranDauvaCoThuSoMay(idTranDau, coThuSoMay);
    }
    public int layTimeBDByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        return dao.getTimeBDByidTranDauvaCoThuSoMay(idTranDau, coThuSoMay);
    }
    public int layTimeKTByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        return dao.getTimeKTByidTranDauvaCoThuSoMay(idTranDau, coThuSoMay);
    }
    public int layDiemByidTranDauvaCoThuSoMay(int idTranDau, int coThuSoMay) {
        return dao.getDiemByidTranDauvaCoThuSoMay(idTranDau, coThuSoMay);
    }
    public ArrayList<ChiTietTranDau> layDanhSachChiTietTranDau(int idTranDau) {
        return dao.getAllDanhSachChiTietTranDau(idTranDau);
    }
    public int layIdTranDauByIdChiTiet(int idChiTiet) {
        return dao.getIdTranDauByIdChiTiet(idChiTiet);
    }
    public int layLuotCoByIdChiTiet(int idChiTiet) {
        return dao.getLuotCoByIdChiTiet(idChiTiet);
    }

    public String layTenCoThuByIdChiTiet(int idChiTiet) {
        return dao.getTenCoThuByIdChiTiet(idChiTiet);
    }

    public int layTimeBDByIdChiTiet(int idChiTiet) {
        return dao.getTimeBDByIdChiTiet(idChiTiet);
    }

    public int layTimeKTByIdChiTiet(int idChiTiet) {
        return dao.getTimeKTByIdChiTiet(idChiTiet);
    }

    public int layDiemByIdChiTiet(int idChiTiet) {
        return dao.getDiemByIdChiTiet(idChiTiet);
    }

    public int layCoThuSoMayByIdChiTiet(int idChiTiet) {
        return dao.getCoThuSoMayByIdChiTiet(idChiTiet);
    }

    public String layGhiChuByIdChiTiet(int idChiTiet) {
        return dao.getGhiChuByIdChiTiet(idChiTiet);
    }

    public void capNhatIdTranDauByIdChiTiet(int idChiTiet, int idTranDau) {
        dao.updateIDTranDauByIdChiTiet(idChiTiet, idTranDau);
    }

    public void capNhatLuotCoByIdChiTiet(int idChiTiet, int LuotCo) {
        dao.updateLuotCoByIdChiTiet(idChiTiet, LuotCo);
    }

    public void capNhatTenCoThuByIdChiTiet(int idChiTiet, String TenCoThu) {
        dao.updateTenCoThuByIdChiTiet(idChiTiet, TenCoThu);
    }
    /**
     * Unlike the ByIdChiTiet setters, this selects rows by match and player number rather than by
     * a single idChiTiet.
     */
    public void capNhatTenCoThuByIdTranDauVaCoThuSoMay(int idTranDau, int CoThuSoMay,String TenCoThuMoi) {
        dao.updateTenCoThuByIDTranDauVaCoThuSoMay(idTranDau,CoThuSoMay,TenCoThuMoi);
    }

    public void capNhatTimeBDByIdChiTiet(int idChiTiet, int TimeBD) {
        dao.updateTimeBDByIdChiTiet(idChiTiet, TimeBD);
    }

    public void capNhatTimeKTByIdChiTiet(int idChiTiet, int TimeKT) {
        dao.updateTimeKTByIdChiTiet(idChiTiet, TimeKT);
    }

    public void capNhatDiemByIdChiTiet(int idChiTiet, int Diem) {
        dao.updateDiemByIdChiTiet(idChiTiet, Diem);
    }

    public void capNhatCoThuSoMayByIdChiTiet(int idChiTiet, int CoThuSoMay) {
        dao.updateCoThuSoMayByIdChiTiet(idChiTiet, CoThuSoMay);
    }
    /**
     * The three ints go to the DAO as match id, original CoThuSoMay and replacement value, in that
     * order. Mixing up the last two reverses the change.
     */
    public void capNhatCoThuSoMayByIdTranDau(int idTranDau, int CoThuSoMayBanDau, int GiaTriMoi) {
        dao.updateCoThuSoMayByIdTranDau(idTranDau,CoThuSoMayBanDau,GiaTriMoi);
    }

    public void capNhatGhiChuByIdChiTiet(int idChiTiet, String GhiChu) {
        dao.updateGhiChuByIdChiTiet(idChiTiet, GhiChu);
    }


}
