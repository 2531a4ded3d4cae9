package com.example.viewrecordcamerarstp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

public class ActivityNhanh2_carom_libre extends AppCompatActivity implements InputSecondsDialogFragment.OnSecondsEnteredListener, popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu {
    Button btn_TamDung_BatDau, btn_KetThuc, btn_DoTre, btn_XemLai, btn_DoiBi, btn_DoiNguoi,
            btn_Tru1, btn_Cong1, btn_Cong2_NguoiChoi1, btn_Cong3_NguoiChoi1, btn_Cong4_NguoiChoi1,btn_Cong5_NguoiChoi1;
    TextView tv_DiemCoGanNhat4_1, tv_DiemCoGanNhat3_1, tv_DiemCoGanNhat2_1, tv_DiemCoGanNhat1_1;
    Button btn_Tru2, btn_Cong2, btn_Cong2_NguoiChoi2, btn_Cong3_NguoiChoi2, btn_Cong4_NguoiChoi2,btn_Cong5_NguoiChoi2;
    TextView tv_DiemCoGanNhat4_2, tv_DiemCoGanNhat3_2, tv_DiemCoGanNhat2_2, tv_DiemCoGanNhat1_2;
    //các nút số điểm sau 4 lần đầu - người chơi 1,2
    Button btn_DiemCoGanNhat1_1, btn_DiemCoGanNhat2_1, btn_DiemCoGanNhat3_1, btn_DiemCoGanNhat4_1, btn_DiemCoGanNhat1_2, btn_DiemCoGanNhat2_2, btn_DiemCoGanNhat3_2, btn_DiemCoGanNhat4_2;

    //vùng điểm và 4 ô điểm gần nhất của người chơi 1,2
    LinearLayout ln_DiemVa4NutDiemGanNhatNguoiChoi1, ln_DiemVa4NutDiemGanNhatNguoiChoi2;

    //lớp để khi gặp text dài hơn kích thước tho nhiêu rồi thì chỉnh lại size cho vừa
    FitTextViewTen tv_TenNguoiChoi1, tv_TenNguoiChoi2;
    FitTextView tv_DiemNguoiChoi1, tv_DiemNguoiChoi2;
    TextView tv_NoiDungThiDau, tv_ThoiGianThiDau;
    //Quàng cáo.
    ImageView imv_AnhBanner;
    //loa phát âm thanh
    ImageView img_Loa;
    //ảnh cây bút per
    ImageView imv_hinhcaybut_nguoichoi1, imv_hinhcaybut_nguoichoi2;

    //video player
    VlcPlayerWithZoom player;
    VLCVideoLayout videoLayout;

    //thời gian trễ sử dụng
    int DoTreSuDung;

    //biến nó biết được đã bật ứng dụng lên bao lâu rồi
    long ThoiGianBatDauTranDau;
    private TimerHelper timerHelper;
    clsTienIch cliti;
    boolean PhatLoa = true; //phát âm thanh

    //quản lý điểm, các lượt cơ và đọc điểm
    private BidaScoreManager bidaManager;

    TranDauController tranDauController;
    ChiTietTranDauController chiTietTranDauController;
    CauHinhController cauHinhController;

    int DiemBanDauNguoiChoi1 = 0;
    int DiemBanDauNguoiChoi2 = 0;

    boolean  DaNhanNutDoTre = true;
    /**
     * The first onStart's delay countdown while it runs, null once it has finished. onDestroy
     * cancels it.
     */
    CountDownTimer demNguocDoTre;

    private TextToSpeechHelper ttsHelper;
    private boolean isSpeakerOn = true;

    private MediaPlayer mediaPlayer;

    /**
     * true means player 1's column shows the white ball and player 2's the yellow.
     */
    final boolean[] isTrang = {true}; // dùng làm cờ đảo màu bi

    //dùng khi tráo người chơi
    String tenTam = "", diemSoTam = "";
    /**
     * This holds 1 or 2 between opening the rename dialog and its callback, telling the callback
     * which player was renamed.
     */
    int coThuSoMay = 1;//Cơ Thủ Số Mấy - chỉ là biến tạm, biến này là dùng khi sửa tên cơ thủ xong

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kích hoạt chế độ Edge-to-Edge
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_nhanh2_carom_libre);
        // Padding by the system bar insets keeps content clear of the bars when they are shown.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | // Chế độ ẩn Navigation Bar cố định
                        View.SYSTEM_UI_FLAG_FULLSCREEN |        // Ẩn Status Bar
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION      // Ẩn Navigation Bar
        );

        videoLayout = findViewById(R.id.videoLayout);

        // AnhXa must run before anything below touches the view fields, including
        // LoadThongTinBanDau and the listeners.
        AnhXa();
        cliti = new clsTienIch();
        tranDauController = new TranDauController(this);
        chiTietTranDauController = new ChiTietTranDauController(this);
        cauHinhController = new CauHinhController(this);
        // The delay is in whole seconds; a non-numeric stored value makes parseInt throw here and
        // onCreate fails.
        DoTreSuDung=Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());

        ttsHelper = new TextToSpeechHelper(ActivityNhanh2_carom_libre.this);

        // This single start time is the reference for playback offsets and for every time stored
        // in the match detail rows.
        ThoiGianBatDauTranDau = System.currentTimeMillis();
        cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);

        player = new VlcPlayerWithZoom();

        //khởi tạo ghi video
        cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),cauHinhController.layRSTPCameraTheoID());

        //chạy giây
        timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
            @Override
            public void onTimeUpdate(String timeString) {
                tv_ThoiGianThiDau.setText(timeString);
            }
        });

        //sự kiện phát loa hay tắt loa
        img_Loa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhatLoa) {
                    img_Loa.setImageResource(R.drawable.soundoff48);
                    PhatLoa = false;
                } else {
                    img_Loa.setImageResource(R.drawable.soundon48);
                    PhatLoa = true;
                }
            }
        });

        LoadThongTinBanDau();
        //sự kiện nút tạm dừng bắt đầu
        btn_TamDung_BatDau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text always names the next action: stop while the timer runs,
                // continue while it is paused.
                if (!timerHelper.isRunning()) {
                    timerHelper.start();
                    btn_TamDung_BatDau.setText("DỪNG LẠI");
                } else {
                    timerHelper.stop();
                    btn_TamDung_BatDau.setText("TIẾP TỤC");
                }
            }
        });

        //mặc định vào là bắt đầu chạy giờ luôn
        btn_TamDung_BatDau.performClick();

        //sự kiện nút kết thúc
        btn_KetThuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutKetThuc();
            }
        });

        //sự kiện đổi trễ video
        btn_DoTre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutDoTre();
            }
        });

        // Sự kiện đổi tên cơ thủ khi chạm vào
        tv_TenNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(1);
                }
                catch (Exception ex)
                {
                    Toast.makeText(ActivityNhanh2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sự kiện đổi tên cơ thủ khi chạm vào
        tv_TenNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(2);
                }
                catch (Exception ex)
                {
                    Toast.makeText(ActivityNhanh2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //nút xem lại
        btn_XemLai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               NutXemLai();
            }
        });

        btn_DoiBi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutDoiBi();
            }
        });

        btn_DoiNguoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutDoiNguoi();
            }
        });
        //sự kiện click nút tính điểm trên dưới với người chơi 1, 2
        TinhDiemCho2NguoiChoi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, but this flag lets the countdown run
        // only once per activity instance. Later returns rely on onResume to reposition playback.
        if(DaNhanNutDoTre) {
            DaNhanNutDoTre=false;
            // Tạo và khởi chạy bộ đếm (CountDownTimer)
            // Đảm bảo đã báo ghi video xong rồi, bây giờ mới cho nó đọc video ra coi  được.
            demNguocDoTre = new CountDownTimer(Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID()) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Tính toán số giây còn lại
                    btn_DoTre.setText("VUI LÒNG CHỜ: " + (millisUntilFinished / 1000) + " GIÂY");
                }

                @Override
                public void onFinish() {
                    demNguocDoTre = null;
                    btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " GIÂY)");
                    player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));

                    // Lấy giá trị hệ số đã lưu
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
                    player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
                    // The countdown lasted exactly the delay, so starting the file at 0 puts the
                    // picture DoTreSuDung seconds behind live from the first frame.
                    player.phatVideoTuFileTuThoiDiem(ActivityNhanh2_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                }
            }.start();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ttsHelper != null) {
            ttsHelper.shutdown();
        }
        if (demNguocDoTre != null) {
            demNguocDoTre.cancel();
        }

        //dừng video lại
        player.stop();
        bidaManager.release();

        //dừng ghi video
        cliti.stopRecording_CoThamSo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the delay countdown is still running; it starts playback when it ends.
        if (demNguocDoTre != null) return;

        // This is the milliseconds since recording began. Playback starts DoTreSuDung seconds
        // earlier than that, so what is shown runs behind live. For example, 65000 ms elapsed with
        // a 5 s delay plays from 60000.
        int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());

        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));

        player.phatVideoTuFileTuThoiDiem(ActivityNhanh2_carom_libre.this,
                videoLayout,
                cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),
                thoiLuongGhi - DoTreSuDung * 1000
        );
    }

    void LoadThongTinBanDau()
    {
        // Names and initial scores are kept in the match row as two-part strings, with index 0 for
        // player 1 and index 1 for player 2.
        tv_NoiDungThiDau.setText(tranDauController.layNoiDungThiDauIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase()+" - "+tranDauController.layTheLoaiIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase());
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()) , 0));
        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()) , 1));

        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 0)));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 1)));

        //tải ảnh banner
        clsTienIch.LoadAnhBanner(imv_AnhBanner);
    }
    void AnhXa(){
        imv_AnhBanner = findViewById(R.id.imv_AnhBanner);
        //các nút trên
        btn_TamDung_BatDau = findViewById(R.id.btn_TamDung_BatDau);
        btn_KetThuc = findViewById(R.id.btn_KetThuc);
        btn_DoTre = findViewById(R.id.btn_DoTre);
        btn_XemLai = findViewById(R.id.btn_XemLai);
        btn_DoiBi = findViewById(R.id.btn_DoiBi);
        btn_DoiNguoi = findViewById(R.id.btn_DoiNguoi);

        //các nút số điểm trên - người chơi 1,2
        btn_Tru1 = findViewById(R.id.btn_Tru1);
        btn_Cong1 = findViewById(R.id.btn_Cong1);

        btn_Cong2_NguoiChoi1 = findViewById(R.id.btn_Cong2_NguoiChoi1);
        btn_Cong3_NguoiChoi1 = findViewById(R.id.btn_Cong3_NguoiChoi1);
        btn_Cong4_NguoiChoi1 = findViewById(R.id.btn_Cong4_NguoiChoi1);
        btn_Cong5_NguoiChoi1 = findViewById(R.id.btn_Cong5_NguoiChoi1);

        tv_DiemCoGanNhat4_1 = findViewById(R.id.tv_DiemCoGanNhat4_1);
        tv_DiemCoGanNhat3_1 = findViewById(R.id.tv_DiemCoGanNhat3_1);
        tv_DiemCoGanNhat2_1 = findViewById(R.id.tv_DiemCoGanNhat2_1);
        tv_DiemCoGanNhat1_1 = findViewById(R.id.tv_DiemCoGanNhat1_1);

        //các nút số điểm dưới - người chơi 1,2
        btn_Tru2 = findViewById(R.id.btn_Tru2);
        btn_Cong2 = findViewById(R.id.btn_Cong2);

        btn_Cong2_NguoiChoi2 = findViewById(R.id.btn_Cong2_NguoiChoi2);
        btn_Cong3_NguoiChoi2 = findViewById(R.id.btn_Cong3_NguoiChoi2);
        btn_Cong4_NguoiChoi2 = findViewById(R.id.btn_Cong4_NguoiChoi2);
        btn_Cong5_NguoiChoi2 = findViewById(R.id.btn_Cong5_NguoiChoi2);

        tv_DiemCoGanNhat4_2 = findViewById(R.id.tv_DiemCoGanNhat4_2);
        tv_DiemCoGanNhat3_2 = findViewById(R.id.tv_DiemCoGanNhat3_2);
        tv_DiemCoGanNhat2_2 = findViewById(R.id.tv_DiemCoGanNhat2_2);
        tv_DiemCoGanNhat1_2 = findViewById(R.id.tv_DiemCoGanNhat1_2);

        //Tên người chơi, điểm số
        tv_TenNguoiChoi1 = findViewById(R.id.tv_TenNguoiChoi1);
        tv_TenNguoiChoi2 = findViewById(R.id.tv_TenNguoiChoi2);
        tv_DiemNguoiChoi1 = findViewById(R.id.tv_DiemNguoiChoi1);
        tv_DiemNguoiChoi2 = findViewById(R.id.tv_DiemNguoiChoi2);
        //nội dung thi đấu
        tv_NoiDungThiDau = findViewById(R.id.tv_NoiDungThiDau);
        tv_ThoiGianThiDau = findViewById(R.id.tv_ThoiGianThiDau);
        img_Loa = findViewById(R.id.img_Loa);
    }

    //Các hàm xử lý sự kiện

    void NutKetThuc() {
        // Tạo dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_confirm_exit, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnShowListener(d -> {
            // The dialog is 400 dp wide, converted to pixels by screen density. For example,
            // density 2.0 gives 800 px.
            int width = (int) (400 * getResources().getDisplayMetrics().density);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dialog has its own window, so the hide-bars flags are applied again when it
            // shows. Without this the system bars reappear over the dialog.
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | // Chế độ ẩn Navigation Bar cố định
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |        // Ẩn Status Bar
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION      // Ẩn Navigation Bar
            );
        });

        // Ánh xạ nút
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnYes = dialogView.findViewById(R.id.btnYes);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnYes.setOnClickListener(v -> {
            // lưu tổng số giây thi đấu và đánh dấu trận đã kết thúc
            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
            tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");
            //quay về màn hình chính
            Intent intent = new Intent(ActivityNhanh2_carom_libre.this, ActivityManHinhChinh.class);
            startActivity(intent);
            // finish() closes this screen, and its onDestroy then stops playback and recording.
            finish();
            dialog.dismiss();
        });
        dialog.show();
    }

    void DoiTenCoThu(int cothusomay)
    {
        //lưu vào biến toàn cục để dùng khi đổi tên xong
        coThuSoMay=cothusomay;
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Converts the 1-based player number to the 0-based index into the stored
            // "name1|name2" string, so the dialog opens with the current name.
            popup_thay_doi_ten_co_thu.newInstance(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), cothusomay-1)).show(fragmentManager, "nhap_ten_co_thu");
        }
        catch (Exception ex)
        {
            Toast.makeText(ActivityNhanh2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    //gọi hàm này khi người gửi nó đổi lại tên rùi
    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe) {
        // A null or empty name is ignored, leaving the label and the database unchanged.
        if (tenTraVe != null && tenTraVe.length() > 0) {
            //đổi tên lên giao diện cho đẹp trước
            if (coThuSoMay == 1) {
                tv_TenNguoiChoi1.setText(tenTraVe);
            }
            if (coThuSoMay == 2) {
                tv_TenNguoiChoi2.setText(tenTraVe);
            }
            //sau đó đổi tên trong db.
            String chuoiTen = tv_TenNguoiChoi1.getText().toString() + "|" + tv_TenNguoiChoi2.getText().toString();
            try {
                tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), chuoiTen);
                chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(), coThuSoMay, tenTraVe);
            }
            catch (Exception ex)
            {
                Toast.makeText(ActivityNhanh2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    void NutDoTre() {
                // The dialog opens prefilled with the stored delay; the chosen value comes back
                // through onSecondsEntered.
                FragmentManager fragmentManager = getSupportFragmentManager();
                InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID())).show(fragmentManager, "input_seconds_dialog");
    }

    // Triển khai callback để nhận số giây
    @Override
    public void onSecondsEntered(int seconds) {
        // Entering the current delay again does nothing: no database write and no playback
        // restart.
        if(DoTreSuDung != seconds) {
            //đọc lại ngay lập tức nè
            cauHinhController.capnhatDoTreVideoGiay("" + seconds);
            DoTreSuDung = seconds;
            btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " giây)");

            // Playback is repositioned with the new delay, using the same formula as onResume.
            int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
            player.phatVideoTuFileTuThoiDiem(ActivityNhanh2_carom_libre.this,
                    videoLayout,
                    cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),
                    thoiLuongGhi - seconds * 1000
            );
        }
    }

    void NutXemLai() {
        // The flag is cleared before the replay popup opens.
        clsTienIch.MoTuXemLaiVideoFull=false;
        PopupXemLaiVideo popupXemLaiVideo = new PopupXemLaiVideo();
        popupXemLaiVideo.show(getSupportFragmentManager(), "popupXemLaiVideo");
    }

    void NutDoiBi() {
        // Nếu cờ màu trắng mặc định sẽ trắng bi 1, bi 2 sẽ vàng. qua bên đây thì nó sẽ tiến hành đổi lại màu bi.
        if (isTrang[0]) { //người chơi 1 là trắng, nếu ấn thì qua vàng
            View phanBiThu1 = findViewById(R.id.ln_cotTrangNguoiChoi1);
            // Đặt màu vàng cho phần bi thứ 1
            phanBiThu1.setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang);

            View phanBiThu2 = findViewById(R.id.ln_cotVangNguoiChoi2);
            // Đặt màu trắng cho phần bi thứ 2
            phanBiThu2.setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_trang);
        } else {// Người chơi 1 chơi bi vàng, sẽ đổi về màu trắng mặc định nhé
            View phanBiThu1 = findViewById(R.id.ln_cotTrangNguoiChoi1);
            // Đặt màu trắng cho phần bi thứ 1
            phanBiThu1.setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_trang);

            View phanBiThu2 = findViewById(R.id.ln_cotVangNguoiChoi2);
            // Đặt màu vàng cho phần bi thứ 2
            phanBiThu2.setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang);
        }
        // The flag flips only after both backgrounds are set, so true always means player 1
        // currently has the white ball.
        isTrang[0] = !isTrang[0]; // Đảo cờ
    }

    /**
     * Swaps the two players: labels and scores first, then the detail rows' player numbers, then
     * bidaManager's state.
     */
    void NutDoiNguoi()
    {
        //đổi UI trước: đổi tên và điểm
        tenTam = tv_TenNguoiChoi2.getText().toString();
        diemSoTam = tv_DiemNguoiChoi2.getText().toString();
        tv_TenNguoiChoi2.setText(tv_TenNguoiChoi1.getText().toString());
        tv_DiemNguoiChoi2.setText(tv_DiemNguoiChoi1.getText().toString());
        tv_TenNguoiChoi1.setText(tenTam);
        tv_DiemNguoiChoi1.setText(diemSoTam);
        //tráo database
        //trước hết đổi cơ thủ 1 thành số tạm 99, để khi cơ thủ 2 đổi thành 1 không bị trùng, rồi số tạm thành 2.
        if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) >0) {
            // Player 1's rows are moved to the spare number 99 first. Renumbering 2 to 1 directly
            // would mix them with player 1's rows, and the last step could then no longer tell the
            // two sets apart. 99 works only because real player numbers are 1 and 2.
            chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 1, 99);

            //doi nguoc lai
            chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 2, 1);

            chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 99, 2);
        }
        //tên trong bảng 1
        tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau())));

        //điểm trong bảng 1
        tranDauController.capnhatDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));

        //điểm kết thúc
        tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));

        //HR
        tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));

        //AVG Trong bảng 1
        tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
        //đổi điểm tổng trong BidaScoreManager
        bidaManager.swapTotalScores(0, 1);
        //làm mới các ô điểm lượt gần nhất
        bidaManager.resetLast4Turns();

    }

    void TinhDiemCho2NguoiChoi()
    {
        try {
            // Hai cơ thủ, mỗi cơ thủ có 4 ô điểm lượt gần nhất
            TextView[][] tvTurns = new TextView[][]{
                    {
                            findViewById(R.id.tv_DiemCoGanNhat1_1),
                            findViewById(R.id.tv_DiemCoGanNhat2_1),
                            findViewById(R.id.tv_DiemCoGanNhat3_1),
                            findViewById(R.id.tv_DiemCoGanNhat4_1)
                    },
                    {
                            findViewById(R.id.tv_DiemCoGanNhat1_2),
                            findViewById(R.id.tv_DiemCoGanNhat2_2),
                            findViewById(R.id.tv_DiemCoGanNhat3_2),
                            findViewById(R.id.tv_DiemCoGanNhat4_2)
                    }
            };

            //điểm tổng
            TextView[] tvDiem = {findViewById(R.id.tv_DiemNguoiChoi1), findViewById(R.id.tv_DiemNguoiChoi2)};

            // Kích thước thủ công (có thể điều chỉnh từng vòng cho đẹp)
            float[][] textSizeArray = {
                    {400f, 330f, 200f}, // NC 1: vòng 1 → 3
                    {400f, 330f, 200f}  // NC 2: vòng 1 → 3
            };

            // Rows are per player, index 0 for player 1. Entries at the same position in the text
            // size, margin and height arrays belong together.
            int[][] marginTopArray = {
                    {-145, -120, -60},
                    {-145, -120, -60}
            };

            int[][] heightArray = {
                    {830, 750, 700},
                    {830, 750, 700}
            };

            int[] linearLayoutIds = {
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi1,
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi2
            };

            // Khởi tạo bidaManager
            bidaManager = new BidaScoreManager(
                    this,
                    2, // số cơ thủ
                    textSizeArray,
                    heightArray,
                    marginTopArray,
                    linearLayoutIds,
                    (playerIndex, score, diemTemp) -> {
                        // BidaScoreManager uses 0-based player indexes, while database player
                        // numbers are 1-based. diemTemp is the points of the turn being stored.
                        ChenVaoDatabase(playerIndex + 1, diemTemp); // Chèn điểm của lượt vào Database
                    }
            );

            // Gán TextViews của lượt cho BidaScoreManager
            for (int i = 0; i < tvTurns.length; i++) {
                bidaManager.setTurnTextViews(i, tvTurns[i]);
            }
            // tổng điểm tính tiếp từ điểm bắt đầu mà LoadThongTinBanDau đã hiện
            for (int i = 0; i < tvDiem.length; i++) bidaManager.setDiemBanDau(i, Integer.parseInt(tvDiem[i].getText().toString()));

            // Loa bật/tắt
            img_Loa.setOnClickListener(v -> {
                isSpeakerOn = !isSpeakerOn;
                // Cập nhật biến bật tắt loa vào BidaScoreManager.
                bidaManager.setSpeakerOn(isSpeakerOn);
                img_Loa.setImageResource(isSpeakerOn ? R.drawable.soundon48 : R.drawable.soundoff48);
            });

            // Nút trừ điểm người chơi 1
            btn_Tru1.setOnClickListener(v -> {
                // This is set before every score change, so it always holds the name of the player
                // whose score is changing.
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                bidaManager.truDiem(0, 1, tvDiem[0]);
            });

            // Nút cộng điểm người chơi 1
            btn_Cong1.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                bidaManager.congDiem(0, 1, tvDiem[0]);
            });
            // Tapping the big score adds 1, the same as btn_Cong1.
            tv_DiemNguoiChoi1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.congDiem(0, 1, tvDiem[0]);
                }
            });

            // Nút cộng 2 điểm người chơi 1
            btn_Cong2_NguoiChoi1.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                bidaManager.congDiem(0, 2, tvDiem[0]);
            });
            //nhấn giữ để trừ điểm
            btn_Cong2_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 2, tvDiem[0]);
                    return true;
                }
            });

            // Nút cộng 3 điểm người chơi 1
            btn_Cong3_NguoiChoi1.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                bidaManager.congDiem(0, 3, tvDiem[0]);
            });
            //nhấn giữ để trừ điểm
            btn_Cong3_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 3, tvDiem[0]);
                    return true;
                }
            });

            // Nút cộng 4 điểm người chơi 1
            btn_Cong4_NguoiChoi1.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                bidaManager.congDiem(0, 4, tvDiem[0]);
            });
            //nhấn giữ để trừ điểm
            btn_Cong4_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 4, tvDiem[0]);
                    return true;
                }
            });

            btn_Cong5_NguoiChoi1.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                bidaManager.congDiem(0, 5, tvDiem[0]);
            });
            //nhấn giữ để trừ điểm
            btn_Cong5_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 5, tvDiem[0]);
                    return true;
                }
            });

            // --- Tương tự cho người chơi 2 ---
            // Nút trừ điểm người chơi 2
            btn_Tru2.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                bidaManager.truDiem(1, 1, tvDiem[1]);
            });

            // Nút cộng điểm người chơi 2
            btn_Cong2.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                bidaManager.congDiem(1, 1, tvDiem[1]);
            });
            tv_DiemNguoiChoi2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.congDiem(1, 1, tvDiem[1]);
                }
            });

            // Nút cộng 2 điểm người chơi 2
            btn_Cong2_NguoiChoi2.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                bidaManager.congDiem(1, 2, tvDiem[1]);
            });
            //nhấn giữ để trừ điểm
            btn_Cong2_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 2, tvDiem[1]);
                    return true;
                }
            });
            // Nút cộng 3 điểm người chơi 2
            btn_Cong3_NguoiChoi2.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                bidaManager.congDiem(1, 3, tvDiem[1]);
            });
            //nhấn giữ để trừ điểm
            btn_Cong3_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 3, tvDiem[1]);
                    return true;
                }
            });

            btn_Cong4_NguoiChoi2.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                bidaManager.congDiem(1, 4, tvDiem[1]);
            });
            //nhấn giữ để trừ điểm
            btn_Cong4_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 4, tvDiem[1]);
                    return true;
                }
            });

            btn_Cong5_NguoiChoi2.setOnClickListener(v -> {
                clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                bidaManager.congDiem(1, 5, tvDiem[1]);
            });
            //nhấn giữ để trừ điểm
            btn_Cong5_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 5, tvDiem[1]);
                    return true;
                }
            });

        } catch (Exception e) {
            Toast.makeText(ActivityNhanh2_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Event times are whole seconds since recording began, shifted back 3 seconds. For example, a
     * press 125400 ms after the start stores (125400 - 3000) / 1000 = 122. A press in the first 3
     * seconds gives a negative or zero value, since integer division truncates toward zero (1500
     * ms gives -1).
     */
    void ChenVaoDatabase(int coThuSoMay, int diemLuotCoNay)//diemLuotCoNay là điểm của lượt đó, nó sử dụng hàm này khi bạn + hoặc - điểm
    {
        try {
            //thời gian kết thúc là bây giờ trừ 3 giây, vì điểm được bấm sau khi đã thấy cú đánh
            long ThoiGianLuuKT = (System.currentTimeMillis() - 3000 - cliti.getThoiGianLuuBatDauGhi()) / 1000; // Thời gian kết thúc lưu dưới đơn vị giây

            // The very first row of the match always gets turn 1 and start time 0, whichever
            // player scored.
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) == 0) { // đây là lần + - điểm đầu tiên
                if (coThuSoMay == 1)
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi1.getText().toString(), 0, (int) ThoiGianLuuKT, diemLuotCoNay, 1, "");
                else//cơ thủ 2 thì cũng tính là lượt 1
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi2.getText().toString(), 0, (int) ThoiGianLuuKT, diemLuotCoNay, 2, "");
            }
            else {// bây h là các lần + - điểm tiếp theo
                // Later rows use this player's highest turn + 1. The start time is the end time of
                // the newest detail row overall, which may belong to the other player. The name
                // comes from the stored "name1|name2" string rather than from the label.
                String tenCoNay;
                if (coThuSoMay == 1) {
                    tenCoNay = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                }
                else{
                    tenCoNay = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1);
                }
                //thêm dòng mới: lượt lớn nhất của cơ thủ +1, thời gian bắt đầu là thời gian kết thúc của dòng trước
                chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), (chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), coThuSoMay) + 1), tenCoNay, chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet()), (int) ThoiGianLuuKT, diemLuotCoNay, coThuSoMay, "");
            }
            //sau đó cập nhật HR_AVG_DiemKetThuc
            XuLyHR_AVG_DiemKetThuc();
        } catch (Exception e) {
            Toast.makeText(ActivityNhanh2_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    void XuLyHR_AVG_DiemKetThuc()
    {
        try {
        //HR
             String HR1 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);// lưu HR của cơ thủ 1 trước nha
            String HR2 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            //Cập nhật vô database cột HR
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), HR1 + "|" + HR2);

            //AVG
            double AVG1, AVG2;

            try {
                // The average is total points divided by the highest turn number. For example, 12
                // points over 5 turns gives 2.400. A player with no turn yet has 0 points over at
                // least 1, so 0 rather than NaN. The catch covers exceptions from the controller
                // calls.
                AVG1 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1) / Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1));
            }
            catch (Exception e)
            {
                AVG1 = 0;
            }
            try {
                AVG2 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2)/ Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2));

            } catch (Exception e)
            {
                AVG2 = 0;
            }
            //Cập nhật vô database cột AVG
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), String.format("%.3f", AVG1) + "|" + String.format("%.3f", AVG2));
            int DiemKT1 = 0, DiemKT2 = 0;
        //điểm kết thúc
            try {
                DiemKT1 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            }
            catch (Exception e)
            {
                DiemKT1 = 0;
            }
            try {
                DiemKT2 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            }
            catch (Exception e)
            {
                DiemKT2 = 0;
            }
            //Cập nhật vô database cột Điểm Kt
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), (DiemKT1 + "|" + DiemKT2));
        } catch (Exception e) {
            Toast.makeText(ActivityNhanh2_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
