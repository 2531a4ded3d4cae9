package com.example.viewrecordcamerarstp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Thi đấu carom 2 cơ thủ đến DiemThiDau điểm: khởi động (clsTienIch.LuuKhoiDong phút) trước khi
 * chơi, giải lao (LuuGiaiLao phút) khi cần, lượt cơ và điểm như ActivityThoiGian3_carom_libre,
 * xin thời gian, đổi tên, độ trễ, ghi hình và xem lại. Cơ thủ đạt đủ điểm thì trận tự kết thúc và
 * popup_chuc_mung_ket_thuc_thi_dau hiện kết quả lấy từ LuuThongTin.
 * Các mảng view đánh số theo cơ thủ: phần tử 1 và 2 (phần tử 0 bỏ trống).
 */
public class ActivityThiDau2_carom_libre extends AppCompatActivity implements InputSecondsDialogFragment.OnSecondsEnteredListener,
        popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu, popup_chuc_mung_ket_thuc_thi_dau.OnKetQuaTraVeListenerHienThongTinThiDau {

    /**
     * Kết quả trận vừa xong, popup_chuc_mung_ket_thuc_thi_dau đọc khi hiện.
     */
    public static class LuuThongTin {
        public static String TenNguoiChienThang = "", TenNguoiChoi1 = "", DiemNguoiChoi1 = "", LuotCo = "",
                TenNguoiChoi2 = "", DiemNguoiChoi2 = "", AVG_NguoiChoi1 = "", AVG_NguoiChoi2 = "",
                DiemCaoNhatNguoiChoi1 = "", DiemCaoNhatNguoiChoi2 = "", DiemCaoNhiNguoiChoi1 = "", DiemCaoNhiNguoiChoi2 = "";
    }

    VLCVideoLayout videoLayout;
    VlcPlayerWithZoom player;
    TextView[] tv_TenNguoiChoi, tv_DiemNguoiChoi, tv_AVG_NguoiChoi, tv_HR_NguoiChoi;
    Button[] btn_DiemTamCoThu, btn_LuotNguoiChoi;
    ViewGroup[] rl_CotNguoiChoi, Banutxinthoigian_Nguoichoi;
    TextView tv_NoiDungThiDau, tv_ThoiGianThiDau, tv_LuotCo, tv_DiemThiDau, tv_KhoiDong;
    Button btn_TamDung_BatDau, btn_KetThuc, btn_DoTre, btn_XemLai, btn_GiaiLao, btn_KhoiDongLai;
    ImageView img_Loa;
    LinearLayout ln_LuotCoVaDiemThiDau, ln_KhoiDong;

    /**
     * Số lần đã xin thời gian của cơ thủ 1 và 2 (phần tử 1, 2).
     */
    int[] So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu = new int[3];
    boolean PhatLoa = true, DaNhanNutDoTre = true, DaNhanBatDatLanDau = false;
    CauHinhController cauHinhController;
    TranDauController tranDauController;
    ChiTietTranDauController chiTietTranDauController;
    clsTienIch cliti;
    int DoTreSuDung;
    private TimerHelper timerHelper;
    private TextToSpeechHelper ttsHelper;
    private CustomCountdownProgress countdownProgress;
    /**
     * Đếm ngược khởi động hoặc giải lao đang chạy, null khi không có.
     */
    CountDownTimer demNguocKhoiDongGiaiLao;
    /**
     * Đếm ngược độ trễ lần đầu đang chạy, null khi đã xong.
     */
    CountDownTimer demNguocDoTre;
    /**
     * coThuSoMay là cơ thủ đang đánh (1 hoặc 2); coThuDoiTen là cơ thủ đang được đổi tên, tách
     * riêng để đổi tên không chuyển lượt.
     */
    int coThuSoMay = 1, coThuDoiTen = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_thidau2_carom_libre);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        AnhXa();
        countdownProgress = new CustomCountdownProgress(this, findViewById(R.id.progressContainer), findViewById(R.id.tvStatus), findViewById(R.id.tvCountdown));

        cliti = new clsTienIch();
        tranDauController = new TranDauController(this);
        chiTietTranDauController = new ChiTietTranDauController(this);
        cauHinhController = new CauHinhController(this);
        DoTreSuDung = Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());
        ttsHelper = new TextToSpeechHelper(this);

        // Mốc ghi hình: thời gian phát lại và thời gian mỗi lượt cơ đều tính từ đây.
        cliti.setThoiGianLuuBatDauGhi(System.currentTimeMillis());
        player = new VlcPlayerWithZoom();
        cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), cauHinhController.layRSTPCameraTheoID());

        timerHelper = new TimerHelper(timeString -> tv_ThoiGianThiDau.setText(timeString));

        img_Loa.setOnClickListener(v -> {
            PhatLoa = !PhatLoa;
            img_Loa.setImageResource(PhatLoa ? R.drawable.soundon48 : R.drawable.soundoff48);
            countdownProgress.setSoundEnabled(PhatLoa);
        });
        btn_TamDung_BatDau.setOnClickListener(v -> NutBatDau());
        btn_KetThuc.setOnClickListener(v -> NutKetThuc());
        btn_DoTre.setOnClickListener(v -> NutDoTre());
        btn_XemLai.setOnClickListener(v -> NutXemLai());
        btn_GiaiLao.setOnClickListener(v -> NutGiaiLao());
        btn_KhoiDongLai.setOnClickListener(v -> DemNguocKhoiDongGiaiLao("KHỞI ĐỘNG", clsTienIch.LuuKhoiDong));

        for (int n = 1; n <= 2; n++) {
            final int coThu = n;
            tv_TenNguoiChoi[n].setOnClickListener(v -> DoiTenCoThu(coThu));
            tv_DiemNguoiChoi[n].setOnClickListener(v -> NutCongDiem());
            btn_LuotNguoiChoi[n].setOnClickListener(v -> NhanButtonLuot());
            Banutxinthoigian_Nguoichoi[n].setOnClickListener(v -> NutXinThoiGian());
        }
        findViewById(R.id.btn_Cong1).setOnClickListener(v -> NutCongDiem());
        findViewById(R.id.btn_Cong2).setOnClickListener(v -> NutCongDiem());
        findViewById(R.id.btn_Tru1).setOnClickListener(v -> NutTruDiem());
        findViewById(R.id.btn_Tru2).setOnClickListener(v -> NutTruDiem());

        LoadThongTinBanDau();

        if (clsTienIch.LuuKhoiDong > 0) {
            DemNguocKhoiDongGiaiLao("KHỞI ĐỘNG", clsTienIch.LuuKhoiDong);
        }
    }

    void AnhXa() {
        videoLayout = findViewById(R.id.videoLayout);
        tv_TenNguoiChoi = new TextView[]{null, findViewById(R.id.tv_TenNguoiChoi1), findViewById(R.id.tv_TenNguoiChoi2)};
        tv_DiemNguoiChoi = new TextView[]{null, findViewById(R.id.tv_DiemNguoiChoi1), findViewById(R.id.tv_DiemNguoiChoi2)};
        tv_AVG_NguoiChoi = new TextView[]{null, findViewById(R.id.tv_AVG_NguoiChoi1), findViewById(R.id.tv_AVG_NguoiChoi2)};
        tv_HR_NguoiChoi = new TextView[]{null, findViewById(R.id.tv_HR_NguoiChoi1), findViewById(R.id.tv_HR_NguoiChoi2)};
        btn_DiemTamCoThu = new Button[]{null, findViewById(R.id.btn_DiemTamCoThu1), findViewById(R.id.btn_DiemTamCoThu2)};
        btn_LuotNguoiChoi = new Button[]{null, findViewById(R.id.btn_LuotNguoiChoi1), findViewById(R.id.btn_LuotNguoiChoi2)};
        rl_CotNguoiChoi = new ViewGroup[]{null, findViewById(R.id.rl_CotNguoiChoi1), findViewById(R.id.rl_CotNguoiChoi2)};
        Banutxinthoigian_Nguoichoi = new ViewGroup[]{null, findViewById(R.id.Banutxinthoigian_Nguoichoi1), findViewById(R.id.Banutxinthoigian_Nguoichoi2)};

        tv_NoiDungThiDau = findViewById(R.id.tv_NoiDungThiDau);
        tv_ThoiGianThiDau = findViewById(R.id.tv_ThoiGianThiDau);
        tv_LuotCo = findViewById(R.id.tv_LuotCo);
        tv_DiemThiDau = findViewById(R.id.tv_DiemThiDau);
        tv_KhoiDong = findViewById(R.id.tv_KhoiDong);
        ln_LuotCoVaDiemThiDau = findViewById(R.id.ln_LuotCoVaDiemThiDau);
        ln_KhoiDong = findViewById(R.id.ln_KhoiDong);
        img_Loa = findViewById(R.id.img_Loa);
        btn_TamDung_BatDau = findViewById(R.id.btn_TamDung_BatDau);
        btn_KetThuc = findViewById(R.id.btn_KetThuc);
        btn_DoTre = findViewById(R.id.btn_DoTre);
        btn_XemLai = findViewById(R.id.btn_XemLai);
        btn_GiaiLao = findViewById(R.id.btn_GiaiLao);
        btn_KhoiDongLai = findViewById(R.id.btn_KhoiDongLai);
    }

    /**
     * Điền bảng từ trận có id lớn nhất. Hai cột khóa, nút lượt ẩn cho tới lần bắt đầu đầu tiên.
     * LuuTimeOut_SoLan là số biểu tượng xin thời gian hiện cho mỗi cơ thủ.
     */
    void LoadThongTinBanDau() {
        int id = tranDauController.layMaxIDTranDau();
        tv_NoiDungThiDau.setText(tranDauController.layNoiDungThiDauIdTranDau(id).toUpperCase() + " - " + tranDauController.layTheLoaiIdTranDau(id).toUpperCase());
        tv_DiemThiDau.setText(String.valueOf(tranDauController.layDiemThiDaubyIdTranDau(id)));
        tv_LuotCo.setText("0");
        ln_LuotCoVaDiemThiDau.setVisibility(View.GONE);
        btn_GiaiLao.setVisibility(View.GONE);
        ln_KhoiDong.setVisibility(View.GONE);

        for (int n = 1; n <= 2; n++) {
            for (int i = 0; i < Banutxinthoigian_Nguoichoi[n].getChildCount(); i++) {
                Banutxinthoigian_Nguoichoi[n].getChildAt(i).setVisibility(i < clsTienIch.LuuTimeOut_SoLan ? View.VISIBLE : View.GONE);
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi[n], false, tv_TenNguoiChoi[n]);
            btn_LuotNguoiChoi[n].setVisibility(View.GONE);
            tv_TenNguoiChoi[n].setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(id), n - 1));
            tv_DiemNguoiChoi[n].setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(id), n - 1));
            btn_DiemTamCoThu[n].setText("0");
        }
    }

    /**
     * Khóa (enabled false) hoặc mở mọi view con của layout bằng listener chặn chạm, như các màn
     * hình carom khác; tên cơ thủ luôn mở để đổi tên.
     */
    private void khoa_mokhoa_ViewGroup(ViewGroup layout, boolean enabled, View tenCoThu) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                khoa_mokhoa_ViewGroup((ViewGroup) child, enabled, tenCoThu);
            }
            child.setOnTouchListener(enabled || child == tenCoThu ? null : (v, event) -> true);
        }
    }

    /**
     * Hiện ln_KhoiDong với số phút còn lại; hết giờ thì ẩn và báo. Bắt đầu hoặc tiếp tục trận
     * (NutBatDau) cũng dừng và ẩn nó. Nút khởi động lại chỉ hiện khi khởi động.
     */
    void DemNguocKhoiDongGiaiLao(String tieuDe, int soPhut) {
        if (demNguocKhoiDongGiaiLao != null) {
            demNguocKhoiDongGiaiLao.cancel();
        }
        ln_KhoiDong.setVisibility(View.VISIBLE);
        btn_KhoiDongLai.setVisibility(DaNhanBatDatLanDau ? View.GONE : View.VISIBLE);
        demNguocKhoiDongGiaiLao = new CountDownTimer(soPhut * 60000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_KhoiDong.setText(tieuDe + ": " + clsTienIch.dinhDangThoiGianKhiTruyenVaoSoGiay((int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                demNguocKhoiDongGiaiLao = null;
                ln_KhoiDong.setVisibility(View.GONE);
                if (PhatLoa) {
                    ttsHelper.speakText("Hết giờ " + tieuDe.toLowerCase());
                }
            }
        }.start();
    }

    /**
     * Giải lao: tạm dừng trận nếu đang chạy rồi đếm ngược LuuGiaiLao phút.
     */
    void NutGiaiLao() {
        if (timerHelper.isRunning()) {
            NutBatDau();
        }
        DemNguocKhoiDongGiaiLao("GIẢI LAO", clsTienIch.LuuGiaiLao);
    }

    /**
     * Bắt đầu / tạm dừng / tiếp tục như ActivityThoiGian3_carom_libre. Lần đầu bắt đầu lượt 1 của
     * cơ thủ 1 và chạy đồng hồ lượt cơ.
     */
    void NutBatDau() {
        if (demNguocKhoiDongGiaiLao != null) {
            demNguocKhoiDongGiaiLao.cancel();
            demNguocKhoiDongGiaiLao = null;
            ln_KhoiDong.setVisibility(View.GONE);
        }
        ln_LuotCoVaDiemThiDau.setVisibility(View.VISIBLE);
        btn_GiaiLao.setVisibility(clsTienIch.LuuGiaiLao > 0 ? View.VISIBLE : View.GONE);

        if (!timerHelper.isRunning()) {
            timerHelper.start();
            if (DaNhanBatDatLanDau) {
                countdownProgress.resume();
            }
            btn_TamDung_BatDau.setText("DỪNG LẠI");
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi[coThuSoMay], true, tv_TenNguoiChoi[coThuSoMay]);
        } else {
            timerHelper.stop();
            countdownProgress.pause();
            btn_TamDung_BatDau.setText("TIẾP TỤC");
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi[1], false, tv_TenNguoiChoi[1]);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi[2], false, tv_TenNguoiChoi[2]);
        }

        if (!DaNhanBatDatLanDau) {
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            tv_LuotCo.setText("1");
            btn_LuotNguoiChoi[1].setVisibility(View.VISIBLE);
            DaNhanBatDatLanDau = true;
        }
    }

    /**
     * Kết thúc lượt của coThuSoMay: ghi lượt vào database, chuyển sang cơ thủ kia. Lượt cơ tăng
     * khi cơ thủ 2 trả lượt cho cơ thủ 1.
     */
    void NhanButtonLuot() {
        countdownProgress.setSoundEnabled(PhatLoa);
        ChenVaoDatabase();
        if (PhatLoa) {
            ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu[coThuSoMay].getText().toString() + " điểm");
        }
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi[coThuSoMay], false, tv_TenNguoiChoi[coThuSoMay]);
        btn_LuotNguoiChoi[coThuSoMay].setVisibility(View.GONE);
        if (coThuSoMay == 2) {
            tv_LuotCo.setText("" + (Integer.parseInt(tv_LuotCo.getText().toString()) + 1));
        }
        coThuSoMay = 3 - coThuSoMay;
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi[coThuSoMay], true, tv_TenNguoiChoi[coThuSoMay]);
        btn_LuotNguoiChoi[coThuSoMay].setVisibility(View.VISIBLE);
        btn_DiemTamCoThu[coThuSoMay].setText("0");
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }

    /**
     * Cộng 1 điểm cho lượt và tổng của cơ thủ đang đánh; đạt DiemThiDau thì trận kết thúc.
     */
    void NutCongDiem() {
        ThayDoiDiem(1);
        if (Integer.parseInt(tv_DiemNguoiChoi[coThuSoMay].getText().toString()) >= tranDauController.layDiemThiDaubyIdTranDau(tranDauController.layMaxIDTranDau())) {
            KetThucKhiDatDiem();
        }
    }

    void NutTruDiem() {
        ThayDoiDiem(-1);
    }

    void ThayDoiDiem(int diem) {
        countdownProgress.setSoundEnabled(PhatLoa);
        btn_DiemTamCoThu[coThuSoMay].setText("" + (Integer.parseInt(btn_DiemTamCoThu[coThuSoMay].getText().toString()) + diem));
        tv_DiemNguoiChoi[coThuSoMay].setText("" + (Integer.parseInt(tv_DiemNguoiChoi[coThuSoMay].getText().toString()) + diem));
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }

    /**
     * Xin thời gian cho cơ thủ đang đánh, tối đa SoLanTimeOut lần mỗi người: biểu tượng kế tiếp
     * chuyển sang đã dùng và đồng hồ lượt cơ chạy lại từ đầu.
     */
    void NutXinThoiGian() {
        if (PhatLoa) ttsHelper.speakText("Xin thời gian");
        if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu[coThuSoMay] >= tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
            Toast.makeText(this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            return;
        }
        int lan = ++So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu[coThuSoMay];
        if (lan <= Banutxinthoigian_Nguoichoi[coThuSoMay].getChildCount()) {
            ((ImageView) Banutxinthoigian_Nguoichoi[coThuSoMay].getChildAt(lan - 1)).setImageResource(R.drawable.timeout_off);
        }
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }

    /**
     * Ghi lượt vừa xong vào tblChiTietTranDau, thời gian tính bằng giây từ lúc bắt đầu ghi hình;
     * lượt đầu tiên của trận bắt đầu từ 0, các lượt sau nối tiếp lượt trước.
     */
    void ChenVaoDatabase() {
        try {
            int id = tranDauController.layMaxIDTranDau();
            long now = (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi()) / 1000;
            int timeBD = chiTietTranDauController.laySoDongbyIDTranDau(id) == 0 ? 0 : chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet());
            chiTietTranDauController.them(id, Integer.parseInt(tv_LuotCo.getText().toString()), tv_TenNguoiChoi[coThuSoMay].getText().toString(),
                    timeBD, (int) now, Integer.parseInt(btn_DiemTamCoThu[coThuSoMay].getText().toString()), coThuSoMay, "");
            XuLyHR_AVG_DiemKetThuc();
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * HR (lượt cao nhất) và AVG (tổng điểm các lượt / số lượt) từ tblChiTietTranDau, điểm kết thúc
     * là tổng đang hiện; lưu vào tblTranDau dạng "cơ thủ 1|cơ thủ 2".
     */
    void XuLyHR_AVG_DiemKetThuc() {
        int id = tranDauController.layMaxIDTranDau();
        for (int n = 1; n <= 2; n++) {
            int soLuot = chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(id, n);
            double avg = soLuot == 0 ? 0 : (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(id, n) / soLuot;
            tv_AVG_NguoiChoi[n].setText(String.format("%.3f", avg));
            tv_HR_NguoiChoi[n].setText("" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(id, n));
        }
        tranDauController.capnhatHRTungNguoibyIdTranDau(id, tv_HR_NguoiChoi[1].getText() + "|" + tv_HR_NguoiChoi[2].getText());
        tranDauController.capnhatAVGTungNguoibyIdTranDau(id, tv_AVG_NguoiChoi[1].getText() + "|" + tv_AVG_NguoiChoi[2].getText());
        tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(id, tv_DiemNguoiChoi[1].getText() + "|" + tv_DiemNguoiChoi[2].getText());
    }

    /**
     * Cơ thủ đang đánh đạt đủ điểm: ghi lượt cuối, lưu kết thúc (LuuKetThucTran), điền LuuThongTin
     * rồi hiện popup chúc mừng (nút OK của popup về màn hình chính).
     */
    void KetThucKhiDatDiem() {
        ChenVaoDatabase();
        timerHelper.stop();
        countdownProgress.stop();
        LuuKetThucTran();
        int id = tranDauController.layMaxIDTranDau();

        LuuThongTin.TenNguoiChienThang = tv_TenNguoiChoi[coThuSoMay].getText().toString();
        LuuThongTin.LuotCo = tv_LuotCo.getText().toString();
        LuuThongTin.TenNguoiChoi1 = tv_TenNguoiChoi[1].getText().toString();
        LuuThongTin.TenNguoiChoi2 = tv_TenNguoiChoi[2].getText().toString();
        LuuThongTin.DiemNguoiChoi1 = tv_DiemNguoiChoi[1].getText().toString();
        LuuThongTin.DiemNguoiChoi2 = tv_DiemNguoiChoi[2].getText().toString();
        LuuThongTin.AVG_NguoiChoi1 = tv_AVG_NguoiChoi[1].getText().toString();
        LuuThongTin.AVG_NguoiChoi2 = tv_AVG_NguoiChoi[2].getText().toString();
        // HR vừa tính từ layMaxDiemByidTranDauvaCoThuSoMay trong ChenVaoDatabase
        LuuThongTin.DiemCaoNhatNguoiChoi1 = tv_HR_NguoiChoi[1].getText().toString();
        LuuThongTin.DiemCaoNhatNguoiChoi2 = tv_HR_NguoiChoi[2].getText().toString();
        // -1 khi cơ thủ chưa có điểm lượt thứ hai khác điểm cao nhất: hiện 0.
        LuuThongTin.DiemCaoNhiNguoiChoi1 = "" + Math.max(0, chiTietTranDauController.layDiemCaoThuNhiByidTranDauvaCoThuSoMay(id, 1));
        LuuThongTin.DiemCaoNhiNguoiChoi2 = "" + Math.max(0, chiTietTranDauController.layDiemCaoThuNhiByidTranDauvaCoThuSoMay(id, 2));

        popup_chuc_mung_ket_thuc_thi_dau.newInstance("").show(getSupportFragmentManager(), "popup_chuc_mung_ket_thuc_thi_dau");
    }

    /**
     * Popup chúc mừng tự về màn hình chính khi nhấn OK, không trả gì về đây.
     */
    @Override
    public void ketQuaTraVe_popup_ket_thuc_thi_dau(String result) {
    }

    /**
     * Hỏi xác nhận rồi lưu kết thúc trận (LuuKetThucTran) và về màn hình chính.
     */
    void NutKetThuc() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_exit, null);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnShowListener(d -> dialog.getWindow().setLayout((int) (400 * getResources().getDisplayMetrics().density), WindowManager.LayoutParams.WRAP_CONTENT));
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.btnYes).setOnClickListener(v -> {
            LuuKetThucTran();
            startActivity(new Intent(this, ActivityManHinhChinh.class));
            finish();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Lưu tổng số giây thi đấu và đánh dấu trận "DaKetThuc".
     */
    void LuuKetThucTran() {
        int id = tranDauController.layMaxIDTranDau();
        tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(id, clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
        tranDauController.capnhatDaKetThucbyIdTranDau(id, "DaKetThuc");
    }

    /**
     * Đổi tên cơ thủ số cothusomay; lượt đang đánh không đổi.
     */
    void DoiTenCoThu(int cothusomay) {
        coThuDoiTen = cothusomay;
        popup_thay_doi_ten_co_thu.newInstance(tv_TenNguoiChoi[cothusomay].getText().toString())
                .show(getSupportFragmentManager(), "nhap_ten_co_thu");
    }

    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe) {
        if (tenTraVe != null && tenTraVe.length() > 0) {
            tv_TenNguoiChoi[coThuDoiTen].setText(tenTraVe);
            int id = tranDauController.layMaxIDTranDau();
            tranDauController.capnhatTenTungNguoiChoiIdTranDau(id, tv_TenNguoiChoi[1].getText() + "|" + tv_TenNguoiChoi[2].getText());
            chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(id, coThuDoiTen, tenTraVe);
        }
    }

    /**
     * Lần đầu vào: chờ hết độ trễ rồi mới phát file đang ghi từ đầu.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (DaNhanNutDoTre) {
            DaNhanNutDoTre = false;
            demNguocDoTre = new CountDownTimer(DoTreSuDung * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btn_DoTre.setText("VUI LÒNG CHỜ: " + millisUntilFinished / 1000 + " GIÂY");
                }

                @Override
                public void onFinish() {
                    demNguocDoTre = null;
                    btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " GIÂY)");
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
                    player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
                    PhatVideoTre(0);
                }
            }.start();
        }
    }

    /**
     * Phát file đang ghi từ vị trí ghi hiện tại trừ độ trễ; lần đầu thì để đếm ngược độ trễ phát.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (demNguocDoTre != null) return;
        PhatVideoTre((int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi()) - DoTreSuDung * 1000);
    }

    void PhatVideoTre(long tuThoiDiem) {
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        player.phatVideoTuFileTuThoiDiem(this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), tuThoiDiem);
    }

    void NutDoTre() {
        FragmentManager fm = getSupportFragmentManager();
        InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID())).show(fm, "input_seconds_dialog");
    }

    @Override
    public void onSecondsEntered(int seconds) {
        if (DoTreSuDung != seconds) {
            cauHinhController.capnhatDoTreVideoGiay("" + seconds);
            DoTreSuDung = seconds;
            btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " GIÂY)");
            PhatVideoTre((int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi()) - seconds * 1000);
        }
    }

    void NutXemLai() {
        clsTienIch.MoTuXemLaiVideoFull = false;
        new PopupXemLaiVideo().show(getSupportFragmentManager(), "popupXemLaiVideo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ttsHelper.shutdown();
        player.stop();
        countdownProgress.stop();
        timerHelper.release();
        if (demNguocKhoiDongGiaiLao != null) {
            demNguocKhoiDongGiaiLao.cancel();
        }
        if (demNguocDoTre != null) {
            demNguocDoTre.cancel();
        }
        cliti.stopRecording_CoThamSo();
    }
}
