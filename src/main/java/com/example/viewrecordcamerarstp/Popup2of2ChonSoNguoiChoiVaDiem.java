package com.example.viewrecordcamerarstp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.viewrecordcamerarstp.controllers.TranDauController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.stream.IntStream;

/**
 * Popup thứ hai khi tạo trận: số người chơi (chỉ những số có màn hình cho nội dung và chế độ đã
 * chọn ở Popup1of2), tên và điểm bắt đầu của từng người, điểm thi đấu. Bắt đầu thêm dòng trận đấu,
 * giữ 5 trận gần nhất và mở màn hình thi đấu; màn hình đọc trận có idTranDau lớn nhất.
 */
public class Popup2of2ChonSoNguoiChoiVaDiem extends DialogFragment {

    private static final int[] CAC_DIEM_THI_DAU = {10, 15, 20, 25, 30, 40, 50, 60, 80, 100, 150, 200, 300};

    private final Button[] btnSoNguoi = new Button[4]; // 2, 3, 4, 5 người
    private final LinearLayout[] lnKhach = new LinearLayout[5];
    private final EditText[] edtTen = new EditText[5];
    private final Button[] btnDiemBanDau = new Button[5];
    private final int[] diemBanDau = new int[5];
    private Button btnDiemChoi, btnStart, btnBack;
    private int soNguoiChoi = 0;
    private int viTriDiemThiDau = 4; // 30 điểm

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup2of2chonsonguoichoivadiem, null);
        builder.setView(view);

        AnhXa(view);
        NutSoNguoi();
        NutDiemBanDau(view);
        btnDiemChoi.setOnClickListener(v -> {
            viTriDiemThiDau = (viTriDiemThiDau + 1) % CAC_DIEM_THI_DAU.length;
            HienDiemThiDau();
        });
        HienDiemThiDau();
        btnBack.setOnClickListener(v -> {
            // Quay lại Popup1of2 (mở lại với các lựa chọn mặc định)
            dismiss();
            clsTienIch.DaMoDialogPopup1of2 = true;
            new Popup1of2ChonTheLoaiChoi().show(getParentFragmentManager(), "popup1");
        });
        btnStart.setOnClickListener(v -> NutStart());

        // Chỉ hiện những số người chơi có màn hình; chọn sẵn số nhỏ nhất
        int[] coManHinh = laySoNguoiChoiCoManHinh();
        for (int i = 0; i < 4; i++) btnSoNguoi[i].setVisibility(View.GONE);
        for (int so : coManHinh) btnSoNguoi[so - 2].setVisibility(View.VISIBLE);
        if (coManHinh.length > 0) {
            btnSoNguoi[coManHinh[0] - 2].performClick();
        } else {
            // Không có màn hình cho lựa chọn này: không có gì để bắt đầu
            for (LinearLayout ln : lnKhach) ln.setVisibility(View.GONE);
            btnStart.setVisibility(View.GONE);
        }

        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Số người chơi có màn hình (layManHinhThiDau) cho nội dung và chế độ đã chọn ở Popup1of2.
     */
    static int[] laySoNguoiChoiCoManHinh() {
        return IntStream.rangeClosed(2, 5).filter(so -> layManHinhThiDau(so) != null).toArray();
    }

    /**
     * Màn hình hợp với lựa chọn; null khi chưa có.
     */
    static Class<?> layManHinhThiDau(int soNguoiChoi) {
        String mode = clsTienIch.LuuMode_Nhanh_ThoiGian_LoaiTru_ThiDau;
        boolean laPool = clsTienIch.LuuNoiDungThiDau.equals("Pool");
        if (!laPool && mode.equals("Nhanh") && soNguoiChoi == 2) {
            return ActivityNhanh2_carom_libre.class;
        } else if (!laPool && mode.equals("Nhanh") && soNguoiChoi == 3) {
            return ActivityNhanh3_carom_libre.class;
        } else if (!laPool && mode.equals("Nhanh") && soNguoiChoi == 4) {
            return ActivityNhanh4_carom_libre.class;
        } else if (!laPool && mode.equals("Nhanh") && soNguoiChoi == 5) {
            return ActivityNhanh5_carom_libre.class;
        } else if (!laPool && mode.equals("Thời gian") && soNguoiChoi == 3) {
            return ActivityThoiGian3_carom_libre.class;
        } else if (!laPool && mode.equals("Thời gian") && soNguoiChoi == 4) {
            return ActivityThoiGian4_carom_libre.class;
        } else if (!laPool && mode.equals("Loại trừ") && soNguoiChoi == 2) {
            return ActivityLoaiTru2_carom_libre.class;
        } else if (!laPool && mode.equals("Loại trừ") && soNguoiChoi == 3) {
            return ActivityLoaiTru3_carom_libre.class;
        } else if (!laPool && mode.equals("Loại trừ") && soNguoiChoi == 5) {
            return ActivityLoaiTru5_carom_libre.class;
        } else if (!laPool && mode.equals("Thi đấu") && soNguoiChoi == 2) {
            return ActivityThiDau2_carom_libre.class;
        } else if (laPool && clsTienIch.LuuPool_Con.equals("9 bi") && soNguoiChoi == 2) {
            return ActivityNhanh2_pool9.class;
        } else if (laPool && clsTienIch.LuuPool_Con.equals("15 bi") && soNguoiChoi == 2) {
            return ActivityNhanh2_pool15.class;
        }
        return null;
    }

    void AnhXa(View view) {
        int[] idSoNguoi = {R.id.btn_2nguoi, R.id.btn_3nguoi, R.id.btn_4nguoi, R.id.btn_5nguoi};
        int[] idKhach = {R.id.ln_Khachso1, R.id.ln_Khachso2, R.id.ln_Khachso3, R.id.ln_Khachso4, R.id.ln_Khachso5};
        int[] idTen = {R.id.tv_TenNguoiChoi1, R.id.tv_TenNguoiChoi2, R.id.tv_TenNguoiChoi3, R.id.tv_TenNguoiChoi4, R.id.tv_TenNguoiChoi5};
        int[] idDiem = {R.id.btn_DiemTamCoThu1, R.id.btn_DiemTamCoThu2, R.id.btn_DiemTamCoThu3, R.id.btn_DiemTamCoThu4, R.id.btn_DiemTamCoThu5};
        for (int i = 0; i < 4; i++) btnSoNguoi[i] = view.findViewById(idSoNguoi[i]);
        for (int i = 0; i < 5; i++) {
            lnKhach[i] = view.findViewById(idKhach[i]);
            edtTen[i] = view.findViewById(idTen[i]);
            btnDiemBanDau[i] = view.findViewById(idDiem[i]);
        }
        btnDiemChoi = view.findViewById(R.id.btn_DiemChoi);
        btnStart = view.findViewById(R.id.btn_Start);
        btnBack = view.findViewById(R.id.btnBack);
    }

    // Chỉ bật đúng 1 nút số người, hiện đúng số hàng người chơi
    void NutSoNguoi() {
        for (int i = 0; i < 4; i++) {
            final int so = i + 2;
            btnSoNguoi[i].setOnClickListener(v -> {
                soNguoiChoi = so;
                for (Button btn : btnSoNguoi) btn.setBackgroundResource(R.drawable.bg_default_button);
                v.setBackgroundResource(R.drawable.bg_highlight_button);
                for (int k = 0; k < 5; k++) lnKhach[k].setVisibility(k < so ? View.VISIBLE : View.GONE);
            });
        }
    }

    // Các nút +1 +5 +10 +50, -1 -5 -10 -50 và 0 của từng người chơi; điểm bắt đầu không âm
    void NutDiemBanDau(View view) {
        int[] buoc = {1, 5, 10, 50};
        for (int k = 0; k < 5; k++) {
            final int nguoi = k;
            for (int diem : buoc) {
                // các nút tên btn_Cong<điểm>_Nguoi<số> và btn_Tru<điểm>_Nguoi<số>
                view.findViewById(layId("btn_Cong" + diem + "_Nguoi" + (k + 1))).setOnClickListener(v -> DatDiemBanDau(nguoi, diemBanDau[nguoi] + diem));
                view.findViewById(layId("btn_Tru" + diem + "_Nguoi" + (k + 1))).setOnClickListener(v -> DatDiemBanDau(nguoi, diemBanDau[nguoi] - diem));
            }
            view.findViewById(layId("btn_0_Nguoi" + (k + 1))).setOnClickListener(v -> DatDiemBanDau(nguoi, 0));
            DatDiemBanDau(k, 0);
        }
    }

    int layId(String ten) {
        return getResources().getIdentifier(ten, "id", requireContext().getPackageName());
    }

    void DatDiemBanDau(int nguoi, int diem) {
        diemBanDau[nguoi] = Math.max(0, diem);
        btnDiemBanDau[nguoi].setText(String.valueOf(diemBanDau[nguoi]));
    }

    void HienDiemThiDau() {
        btnDiemChoi.setText("ĐIỂM THI ĐẤU: " + CAC_DIEM_THI_DAU[viTriDiemThiDau]);
    }

    /**
     * Thêm dòng trận đấu (idTranDau lớn nhất + 1), giữ 5 trận gần nhất rồi mở màn hình thi đấu.
     */
    void NutStart() {
        Class<?> manHinh = layManHinhThiDau(soNguoiChoi);
        if (manHinh == null) return;
        String ten = "", diem = "", khong = "";
        for (int i = 0; i < soNguoiChoi; i++) {
            String dau = i == 0 ? "" : "|";
            ten += dau + edtTen[i].getText().toString().trim();
            diem += dau + diemBanDau[i];
            khong += dau + "0";
        }
        TranDauController tranDauController = new TranDauController(requireContext());
        int idTranDau = tranDauController.layMaxIDTranDau() + 1;
        String ngayGio = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        // Pool: thể loại là loại bi (9 bi, 15 bi); carom: chế độ (Nhanh, Thời gian, ...)
        String theLoai = clsTienIch.LuuNoiDungThiDau.equals("Pool") ? clsTienIch.LuuPool_Con : clsTienIch.LuuMode_Nhanh_ThoiGian_LoaiTru_ThiDau;
        tranDauController.them(idTranDau, ngayGio, 1, clsTienIch.LuuNoiDungThiDau, theLoai, soNguoiChoi,
                clsTienIch.LuuTimeOut_SoLan, clsTienIch.LuuThoiGianDemNguoc, ten, CAC_DIEM_THI_DAU[viTriDiemThiDau], diem,
                khong, khong, khong, 0, "", idTranDau + ".mp4", "");
        tranDauController.giu5TranGanNhat(requireContext());
        startActivity(new Intent(requireContext(), manHinh));
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // 90% bề ngang màn hình: mỗi hàng người chơi có tên và 10 nút điểm
            getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 9 / 10, LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }
}
