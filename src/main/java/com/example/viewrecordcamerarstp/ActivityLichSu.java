/*
 * Shows saved matches in a list loaded once in onCreate. A row's replay action passes its position
 * to XemLai, which puts the match id and a full-video flag into static clsTienIch fields and then
 * opens PopupXemLaiVideo. Delete-all wipes both match tables and empties the shown list.
 */
package com.example.viewrecordcamerarstp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.viewrecordcamerarstp.adapter.TranDauAdapter;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;
import com.example.viewrecordcamerarstp.models.TranDau;

import java.util.ArrayList;

/**
 * Lịch sử: các trận đã lưu, mới nhất trước; nút Xem lại của một trận mở PopupXemLaiVideo của trận
 * đó (có tải video cả trận).
 */
public class ActivityLichSu extends AppCompatActivity {
    RecyclerView rcv_ChiTietTranDau;
    Button btn_XoaTatCa, btn_VeManHinhChinh;
    TranDauController tranDauController;
    ChiTietTranDauController chiTietTranDauController;
    /**
     * The adapter is given this same list object, so XoaTatCa must clear it in place rather than
     * assign a new list, or the view keeps the old rows.
     */
    ArrayList<TranDau> tranDauArrayList;
    TranDauAdapter tranDauAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lich_su);
        rcv_ChiTietTranDau = findViewById(R.id.rcv_ChiTietTranDau);
        btn_XoaTatCa = findViewById(R.id.btn_XoaTatCa);
        btn_VeManHinhChinh = findViewById(R.id.btn_VeManHinhChinh);

        tranDauController = new TranDauController(this);
        chiTietTranDauController = new ChiTietTranDauController(this);
        tranDauArrayList = tranDauController.layAllDanhSachTranDau();
        // The adapter calls XemLai with the tapped row's adapter position.
        tranDauAdapter = new TranDauAdapter(tranDauArrayList, this::XemLai);
        rcv_ChiTietTranDau.setLayoutManager(new LinearLayoutManager(this));
        rcv_ChiTietTranDau.setAdapter(tranDauAdapter);

        btn_XoaTatCa.setOnClickListener(v -> XoaTatCa());
        btn_VeManHinhChinh.setOnClickListener(v -> {
            startActivity(new Intent(this, ActivityManHinhChinh.class));
            finish();
        });
    }

    void XemLai(int position) {
        // Hàng đang bị xóa báo NO_POSITION
        if (position == RecyclerView.NO_POSITION) return;
        // Both static fields are set before show so they already hold this match when the popup
        // opens.
        clsTienIch.MoTuXemLaiVideoFull = true;
        clsTienIch.LuuIDTranDau = tranDauArrayList.get(position).getIdTranDau();
        new PopupXemLaiVideo().show(getSupportFragmentManager(), "PopupXemLaiVideo");
    }

    void XoaTatCa() {
        tranDauController.xoaTatCa();
        // Match details are removed together with the matches, so none are left pointing at a
        // deleted match.
        chiTietTranDauController.xoaAll();
        tranDauArrayList.clear();
        // A full refresh is needed because every row was removed at once.
        tranDauAdapter.notifyDataSetChanged();
        Toast.makeText(this, "Đã xóa tất cả trận đấu", Toast.LENGTH_SHORT).show();
    }
}
