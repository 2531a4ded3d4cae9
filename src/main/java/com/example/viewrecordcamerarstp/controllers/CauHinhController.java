/*
 * Named accessors over a CauHinhDao key–value table. Each setting is a row addressed by a fixed
 * integer id; each lay… getter reads that row's value and the matching capnhat… setter writes the
 * same id. All values travel as strings, so callers parse numeric settings themselves.
 */
package com.example.viewrecordcamerarstp.controllers;

import android.content.Context;

import com.example.viewrecordcamerarstp.daos.CauHinhDao;

public class CauHinhController {
    private CauHinhDao dao;
    public CauHinhController(Context context) {
        dao = new CauHinhDao(context);
    }
    /**
     * The id literals are the only link between a getter and its setter. Changing one without the
     * other makes them read and write different rows.
     */
    public String layTenBanTheoID() {
        return dao.getGiaTriById(1);
    }

    public String layRSTPCameraTheoID() {
        return dao.getGiaTriById(2);
    }

    public String layTiLePhongToTheoID() {
        return dao.getGiaTriById(3);
    }
    /**
     * Ids 10 and 11 are numbered apart from 1–9 but follow the same getter/setter pattern as the
     * rest.
     */
    public String layTiLeSangTraiPhaiTheoID() {
        return dao.getGiaTriById(10);
    }

    public String layTiLeTrenDuoiTheoID() {
        return dao.getGiaTriById(11);
    }
    public String layDoTreVideoGiayTheoID() {
        return dao.getGiaTriById(4);
    }

    public String layMatKhauAdminTheoID() {
        return dao.getGiaTriById(5);
    }

    public String layPathMacDinh() {
        return dao.getGiaTriById(6);
    }

    public String layThiDauCoDungCamera() {
        return dao.getGiaTriById(7);
    }

    public String layTenAnhKhiKhongDungCamera() {
        return dao.getGiaTriById(8);
    }

    /**
     * The value comes back as a string, so any arithmetic on it needs parsing first, with the
     * result written back through capnhatSoLanMoApp.
     */
    public String laySoLanMoApp() {
        return dao.getGiaTriById(9);
    }

    public void capnhatTenBan(String tenban) {
        dao.updateGiaTriById(1, tenban);
    }

    public void capnhatRSTPCamera(String rstp) {
        dao.updateGiaTriById(2, rstp);
    }
    public void capnhatTiLePhongTo(String tile) {
        dao.updateGiaTriById(3, tile);
    }

    public void capnhatTiLeSangTraiPhai(String tile) {
        dao.updateGiaTriById(10, tile);
    }
    public void capnhatTiLeTrenDuoi(String tile) {
        dao.updateGiaTriById(11, tile);
    }


    public void capnhatDoTreVideoGiay(String doTre) {
        dao.updateGiaTriById(4, doTre);
    }

    public void capnhatMatKhauAdmin(String matKhau) {
        dao.updateGiaTriById(5, matKhau);
    }

    public void capnhatPathMacDinh(String path) {
        dao.updateGiaTriById(6, path);
    }

    public void capnhatThiDauCoDungCamera(String CoHayKhong) {
        dao.updateGiaTriById(7, CoHayKhong);
    }

    public void capnhatTenAnhKhiKhongDungCamera(String TenAnh) {
        dao.updateGiaTriById(8, TenAnh);
    }

    public void capnhatSoLanMoApp(String SoLan) {
        dao.updateGiaTriById(9, SoLan);
    }


}
