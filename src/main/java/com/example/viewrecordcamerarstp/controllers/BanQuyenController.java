/*
 * Thin wrapper that hands each key-table operation to one BanQuyenDao built from the given
 * Context. Every method is a single DAO call, so row-id handling, empty-table results and errors
 * are whatever BanQuyenDao does.
 */
package com.example.viewrecordcamerarstp.controllers;

import android.content.Context;

import com.example.viewrecordcamerarstp.daos.BanQuyenDao;

public class BanQuyenController {
    private BanQuyenDao dao;

    public BanQuyenController(Context context) {
        dao = new BanQuyenDao(context);
    }
    public void them(int id, String Key) {
        dao.insert(id, Key);
    }
    public void xoa(int id) {
        dao.delete(id);
    }
    public void xoaTatca() {
        dao.deleteAll();
    }
    public int laySoDong() {
        int kq = dao.getRowCount();
        return kq;
    }

    public int layMaxID() {
        int kq = dao.getMaxID();
        return kq;
    }

    public String layKeyTheoID(int id) {
        String kq = dao.getKeyById(id);
        return kq;
    }
    public void capnhatKeyTheoID(int id, String KeyNew) {
        dao.updateKeyNewById(id, KeyNew);
    }
}
