package com.example.viewrecordcamerarstp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;

/**
 * Màn hình chính: tên bàn, logo và ảnh nền do màn hình cài đặt lưu, và các mục Trận mới, Lịch sử,
 * Cài đặt. Mọi màn hình thi đấu quay về đây.
 */
public class ActivityManHinhChinh extends AppCompatActivity {
    TextView tvBan;
    ImageView imgLogo, imgLogoBig;
    LinearLayout ln_TranMoi, ln_LichSu, ln_CaiDat;
    CauHinhController cauHinhController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_man_hinh_chinh);
        cauHinhController = new CauHinhController(this);
        // Đếm số lần mở ứng dụng (cấu hình 9, lưu dạng chữ)
        cauHinhController.capnhatSoLanMoApp("" + (Integer.parseInt(cauHinhController.laySoLanMoApp()) + 1));
        AnhXa();
        // Trận mới: cờ DaMoDialogPopup1of2 giữ cho popup không mở hai lần; Cancel và Next xóa cờ
        ln_TranMoi.setOnClickListener(v -> {
            if (!clsTienIch.DaMoDialogPopup1of2) {
                clsTienIch.DaMoDialogPopup1of2 = true;
                new Popup1of2ChonTheLoaiChoi().show(getSupportFragmentManager(), "popup1");
            }
        });
        ln_LichSu.setOnClickListener(v -> startActivity(new Intent(this, ActivityLichSu.class)));
        ln_CaiDat.setOnClickListener(v -> NhapMatKhauDeVaoCaiDat());
    }

    @Override
    protected void onResume() {
        super.onResume();
        tvBan.setText(cauHinhController.layTenBanTheoID());
        clsTienIch cliti = new clsTienIch();
        cliti.LoadAnhLogo(imgLogo);
        cliti.LoadAnhBackgroundTrangChu(imgLogoBig);
    }

    void AnhXa() {
        tvBan = findViewById(R.id.tvBan);
        imgLogo = findViewById(R.id.imgLogo);
        imgLogoBig = findViewById(R.id.imgLogoBig);
        ln_TranMoi = findViewById(R.id.ln_TranMoi);
        ln_LichSu = findViewById(R.id.ln_LichSu);
        ln_CaiDat = findViewById(R.id.ln_CaiDat);
    }

    /**
     * Hỏi mật khẩu quản trị (cấu hình 5); đúng thì mở màn hình cài đặt.
     */
    void NhapMatKhauDeVaoCaiDat() {
        View view = getLayoutInflater().inflate(R.layout.dialog_popup_nhap_mat_khau_de_vao_cai_dat, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        EditText edtMatKhau = view.findViewById(R.id.edtMatKhau);
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btnOk).setOnClickListener(v -> {
            if (!edtMatKhau.getText().toString().equals(cauHinhController.layMatKhauAdminTheoID())) {
                Toast.makeText(this, "Sai mật khẩu!", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            startActivity(new Intent(this, ActivityCaiDatCauHinh.class));
        });
        dialog.show();
    }
}
