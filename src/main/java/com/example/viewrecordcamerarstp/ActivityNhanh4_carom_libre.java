/*
 * Runs the scoreboard screen for a four-player carom match. It records the camera stream to a
 * file, plays that file back a set number of seconds behind live, and tracks each player's points
 * turn by turn. onCreate connects the views and controllers, starts the recording and the match
 * clock, then hands scoring to a BidaScoreManager. That manager's turn callback feeds
 * ChenVaoDatabase, which appends a turn row and then recomputes high run, average and final score.
 * Every call that takes a match id gets it from layMaxIDTranDau, which is re-read on each call.
 * Seek positions after the first start are measured from the recording start time stored in cliti.
 */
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

/**
 * Receives two dialog results: onSecondsEntered gets a new delay from InputSecondsDialogFragment,
 * and ketQuaTraVe_popup_thay_doi_ten_co_thu gets an edited player name. Player slots are numbered
 * 1 to 4 in database calls and in coThuSoMay. They are numbered 0 to 3 in BidaScoreManager and
 * when reading the pipe-joined per-player strings. Every boundary between these must add or
 * subtract 1.
 */
public class ActivityNhanh4_carom_libre extends AppCompatActivity implements InputSecondsDialogFragment.OnSecondsEnteredListener, popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu {
    VLCVideoLayout videoLayout;
    private MediaPlayer mediaPlayer;
    VlcPlayerWithZoom player;
    private TimerHelper timerHelper;
    /**
     * Wall-clock milliseconds taken in onCreate and copied into cliti. Later offsets are read back
     * through cliti.getThoiGianLuuBatDauGhi, not from this field.
     */
    long ThoiGianBatDauTranDau;
    /**
     * Holds the recording and its start time. onResume, onSecondsEntered and ChenVaoDatabase all
     * measure elapsed match time against getThoiGianLuuBatDauGhi, so they share one reference
     * point.
     */
    clsTienIch cliti;

    ImageView imv_AnhBanner;

    ImageView img_Loa;
    /**
     * Flipped only by the first speaker listener set in onCreate. TinhDiemCho4NguoiChoi later sets
     * a new click listener on the same icon, and that listener flips isSpeakerOn instead.
     */
    boolean PhatLoa=true;
    TextView tv_NoiDungThiDau;
    TextView tv_ThoiGianThiDau;
    Button btn_TamDung_BatDau;
    Button btn_KetThuc;
    Button btn_DoTre;
    /**
     * Delay in whole seconds between the live recording and playback. onCreate parses it from
     * configuration and onSecondsEntered changes it. Seeks use elapsed milliseconds minus this
     * value times 1000.
     */
    int DoTreSuDung;
    /**
     * Starts true so that the first onStart runs the delay countdown. It is then cleared, so later
     * onStart calls, for example after returning from another app, skip the countdown.
     */
    boolean DaNhanNutDoTre =true;
    CountDownTimer demNguocDoTre; // the first onStart's delay countdown while it runs, null once finished; onDestroy cancels it
    Button btn_XemLai;
    FitTextViewTen  tv_TenNguoiChoi1;
    ImageView imv_hinhcaybut_nguoichoi1;
    Button btn_Tru1, btn_Cong1, btn_Cong2_NguoiChoi1, btn_Cong3_NguoiChoi1, btn_Cong4_NguoiChoi1, btn_Cong5_NguoiChoi1;
    FitTextView tv_DiemNguoiChoi1;
    TextView tv_DiemCoGanNhat4_1, tv_DiemCoGanNhat3_1, tv_DiemCoGanNhat2_1, tv_DiemCoGanNhat1_1;
    FitTextViewTen  tv_TenNguoiChoi2;
    ImageView imv_hinhcaybut_nguoichoi2;
    Button btn_Tru2, btn_Cong2, btn_Cong2_NguoiChoi2, btn_Cong3_NguoiChoi2, btn_Cong4_NguoiChoi2, btn_Cong5_NguoiChoi2;
    FitTextView tv_DiemNguoiChoi2;
    TextView tv_DiemCoGanNhat4_2, tv_DiemCoGanNhat3_2, tv_DiemCoGanNhat2_2, tv_DiemCoGanNhat1_2;
    FitTextViewTen tv_TenNguoiChoi3;
    ImageView imv_hinhcaybut_nguoichoi3;
    Button btn_Tru3, btn_Cong3, btn_Cong2_NguoiChoi3, btn_Cong3_NguoiChoi3, btn_Cong4_NguoiChoi3, btn_Cong5_NguoiChoi3;
    FitTextView tv_DiemNguoiChoi3;
    TextView tv_DiemCoGanNhat4_3, tv_DiemCoGanNhat3_3, tv_DiemCoGanNhat2_3, tv_DiemCoGanNhat1_3;
    FitTextViewTen tv_TenNguoiChoi4;
    ImageView imv_hinhcaybut_nguoichoi4;
    Button btn_Tru4, btn_Cong4, btn_Cong2_NguoiChoi4, btn_Cong3_NguoiChoi4, btn_Cong4_NguoiChoi4, btn_Cong5_NguoiChoi4;
    FitTextView tv_DiemNguoiChoi4;
    TextView tv_DiemCoGanNhat4_4, tv_DiemCoGanNhat3_4, tv_DiemCoGanNhat2_4, tv_DiemCoGanNhat1_4;
    TranDauController tranDauController;
    ChiTietTranDauController chiTietTranDauController;
    CauHinhController cauHinhController;
    private TextToSpeechHelper ttsHelper;
    /**
     * Speaker state passed to BidaScoreManager.setSpeakerOn. It starts on, matching the icon that
     * the listener in TinhDiemCho4NguoiChoi toggles.
     */
    private boolean isSpeakerOn = true;
    /**
     * Created in TinhDiemCho4NguoiChoi. Its turn callback drives every detail-row insert, and
     * onDestroy releases it.
     */
    private BidaScoreManager bidaManager;
    /**
     * 1-based slot, 1 to 4, whose name is being edited. DoiTenCoThu sets it before opening the
     * popup, and the popup's result is written to that slot, so the slot must not change while the
     * popup is open.
     */
    int coThuSoMay = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_nhanh4_carom_libre);
        // Pads the root view by the system bar insets, because EdgeToEdge lets content draw under
        // the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        //1. ẨN SYSTEMBAR
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Looked up here rather than in AnhXa. Every playback call passes this layout to the
        // player, so it must be set before onStart runs.
        videoLayout = findViewById(R.id.videoLayout);
        //2.ÁNH XẠ VÀ HIỆN WIDGET TRONG GIAO DIỆN
        AnhXa();

            // Empties the static name field that the long-press handlers fill before taking points
            // back. Each opening of this screen starts with it empty.
            clsTienIch.LuuTenCoThuDeDocTen = "";
            // All remaining setup runs inside one try. If any step throws, for example
            // Integer.parseInt on a non-numeric stored delay, a toast appears and every later step
            // is skipped, including the listeners and scoring setup.
            try {
                cliti = new clsTienIch();
                tranDauController = new TranDauController(this);
                chiTietTranDauController = new ChiTietTranDauController(this);
                // The three controllers take this activity as context and serve the match,
                // turn-detail and configuration data used throughout the screen.
                cauHinhController = new CauHinhController(this);
                //3.LẤY ĐỘ TRỄ SỬ DỤNG
                DoTreSuDung = Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());
                // Created after the delay parse, so it stays null if that parse throws. onDestroy
                // checks for null before shutting it down.
                ttsHelper = new TextToSpeechHelper(this);
                // 4.LẤY THỜI GIAN BẮT ĐẦU TRẬN ĐẤU
                ThoiGianBatDauTranDau = System.currentTimeMillis();
                // The start time must be stored before any playback call, because every seek
                // offset is computed from this stored value.
                cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);
                // Created without settings. Zoom and pan are applied just before each playback
                // call in onStart, onResume and onSecondsEntered.
                player = new VlcPlayerWithZoom();
                // Records the configured RTSP camera in segments to the default path plus the
                // latest match's file name. Every playback call builds the same path, so the
                // player reads the file being written.
                cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), cauHinhController.layRSTPCameraTheoID());
                //KHỞI TẠO ĐỒNG HỒ VÀ BẮT ĐẦU ĐẾM
                timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
                    @Override
                    public void onTimeUpdate(String timeString) {
                        // NutKetThuc parses this displayed text back into seconds when the match
                        // ends, so the stored duration is whatever the clock shows at that moment.
                        tv_ThoiGianThiDau.setText(timeString);
                    }
                });
                // A view keeps one click listener. TinhDiemCho4NguoiChoi sets another listener on
                // this icon later in onCreate, so that later one is the one that fires.
                img_Loa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swaps the icon and the PhatLoa flag together so they stay in step.
                        if (PhatLoa) {
                            img_Loa.setImageResource(R.drawable.soundoff48);
                            PhatLoa = false;
                        } else {
                            img_Loa.setImageResource(R.drawable.soundon48);
                            PhatLoa = true;
                        }
                    }
                });
                // Must run before TinhDiemCho4NguoiChoi, which parses the starting scores that
                // this method writes into the score views.
                LoadThongTinBanDau();
                btn_TamDung_BatDau.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One button both pauses and resumes the clock. Its label names the next
                        // action: "DỪNG LẠI" while the clock runs and "TIẾP TỤC" while it is
                        // paused.
                        if (!timerHelper.isRunning()) {
                            timerHelper.start();
                            btn_TamDung_BatDau.setText("DỪNG LẠI");
                        } else {
                            timerHelper.stop();
                            btn_TamDung_BatDau.setText("TIẾP TỤC");
                        }
                    }
                });
                // Fires the handler just set. When TimerHelper reports that it is not running, the
                // clock starts at once and the button reads "DỪNG LẠI".
                btn_TamDung_BatDau.performClick();
                // Ending the match goes through the confirmation dialog in NutKetThuc; nothing is
                // saved until Yes is pressed.
                btn_KetThuc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NutKetThuc();
                    }
                });
                // Opens the delay dialog. Its result comes back through onSecondsEntered.
                btn_DoTre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NutDoTre();
                    }
                });
                // Tapping a name opens the rename popup for that slot: views 1 to 4 map to slots 1
                // to 4. Errors appear as a toast instead of escaping the click handler.
                tv_TenNguoiChoi1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DoiTenCoThu(1);
                        } catch (Exception e) {
                            Toast.makeText(ActivityNhanh4_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                tv_TenNguoiChoi2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DoiTenCoThu(2);
                        } catch (Exception e) {
                            Toast.makeText(ActivityNhanh4_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                tv_TenNguoiChoi3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DoiTenCoThu(3);
                        } catch (Exception e) {
                            Toast.makeText(ActivityNhanh4_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                tv_TenNguoiChoi4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DoiTenCoThu(4);
                        } catch (Exception e) {
                            Toast.makeText(ActivityNhanh4_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Opens the replay popup through NutXemLai.
                btn_XemLai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NutXemLai();
                    }
                });
                // Builds the score manager and all scoring listeners. It reads the score text set
                // by LoadThongTinBanDau and replaces the speaker listener set above.
                TinhDiemCho4NguoiChoi();
            } catch (Exception e) {
                Toast.makeText(this, "Lỗi khi mở lên lần đầu, chi tiết lỗi : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

    }

    /**
     * Only the first start waits out the configured delay, showing the seconds left on the delay
     * button. It then applies the stored zoom and pan and plays the recording from position 0.
     * Because the wait equals the delay, the file is about that many seconds old when playback
     * begins, so the picture trails live by the delay. The countdown reads the delay from
     * configuration again rather than using DoTreSuDung.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (DaNhanNutDoTre){
            DaNhanNutDoTre=false;
            // Ticks every 1000 ms. onTick shows millisUntilFinished / 1000 using integer division,
            // so 4999 ms left shows 4. A non-numeric stored delay makes Long.parseLong throw here.
            demNguocDoTre = new CountDownTimer(Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID()) * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    btn_DoTre.setText("VUI LÒNG CHỜ: " + millisUntilFinished / 1000 + " GIÂY");
                }
                public void onFinish() {
                    // Clearing the field lets later onResume calls seek normally and tells
                    // onDestroy there is no countdown to cancel.
                    demNguocDoTre = null;
                    btn_DoTre.setText("ĐỘ TRỄ" + "(" + DoTreSuDung + " GIÂY)");
                    //PHÁT VIDEOLIVE
                    player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    // Pan values are applied only here. onResume and onSecondsEntered set only the
                    // scale before playing.
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
                    player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
                    // Position 0 is the start of the recorded file, which by now is about
                    // DoTreSuDung seconds behind the camera.
                    player.phatVideoTuFileTuThoiDiem(ActivityNhanh4_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                }
            };
            demNguocDoTre.start();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ttsHelper stays null when onCreate threw before creating it, hence the check.
        if (ttsHelper != null) {
            ttsHelper.shutdown();
        }
        // Stops the delay countdown, playback, the score manager and the segmented recording when
        // the screen is destroyed.
        if (demNguocDoTre != null) {
            // Cancelling keeps onFinish from starting playback after the screen is gone.
            demNguocDoTre.cancel();
        }
        player.stop();
        bidaManager.release();
        cliti.stopRecording_CoThamSo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the delay countdown is still running; it starts playback when it ends.
        if (demNguocDoTre != null) return;
        // Elapsed milliseconds since recording began. Subtracting the delay gives the seek point:
        // 125000 ms elapsed with a 5 second delay seeks to 125000 - 5000 = 120000 ms, which is two
        // minutes into the file. The int cast holds up to about 24.8 days of elapsed time.
        int ThoiGianTraVeRealTime = (int)( System.currentTimeMillis()-cliti.getThoiGianLuuBatDauGhi());
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        player.phatVideoTuFileTuThoiDiem(this,videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),ThoiGianTraVeRealTime-(DoTreSuDung*1000));
    }
    /**
     * Fills the header with the latest match's content and category in upper case. It then fills
     * the four names and starting scores, taken by index 0 to 3 from the stored per-player
     * strings, and loads the banner. Each value issues its own layMaxIDTranDau query.
     */
    void LoadThongTinBanDau(){
        tv_NoiDungThiDau.setText(tranDauController.layNoiDungThiDauIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase()+" - "+tranDauController.layTheLoaiIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase());
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),0));
        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),1));
        tv_TenNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),2));
        tv_TenNguoiChoi4.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),3));
        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),0)));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),1)));
        tv_DiemNguoiChoi3.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),2)));
        tv_DiemNguoiChoi4.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),3)));
        // The banner view is found here rather than in AnhXa, so the field is set only after this
        // method runs.
        imv_AnhBanner = findViewById(R.id.imv_AnhBanner);
        clsTienIch.LoadAnhBanner(imv_AnhBanner);
    }
    /**
     * Binds the fields used by the listeners and by scoring. It must run before LoadThongTinBanDau
     * and TinhDiemCho4NguoiChoi, which use these fields directly.
     */
    void AnhXa(){
        img_Loa = findViewById(R.id.img_Loa);
        tv_NoiDungThiDau = findViewById(R.id.tv_NoiDungThiDau);
        tv_ThoiGianThiDau = findViewById(R.id.tv_ThoiGianThiDau);
        btn_TamDung_BatDau = findViewById(R.id.btn_TamDung_BatDau);
        btn_KetThuc = findViewById(R.id.btn_KetThuc);
        btn_DoTre = findViewById(R.id.btn_DoTre);
        btn_XemLai = findViewById(R.id.btn_XemLai);
        tv_TenNguoiChoi1 = findViewById(R.id.tv_TenNguoiChoi1);
        imv_hinhcaybut_nguoichoi1 = findViewById(R.id.imv_hinhcaybut_nguoichoi1);
        btn_Tru1 = findViewById(R.id.btn_Tru1);
        btn_Cong1 = findViewById(R.id.btn_Cong1);
        tv_DiemCoGanNhat4_1 = findViewById(R.id.tv_DiemCoGanNhat4_1);
        tv_DiemCoGanNhat3_1 = findViewById(R.id.tv_DiemCoGanNhat3_1);
        tv_DiemCoGanNhat2_1 = findViewById(R.id.tv_DiemCoGanNhat2_1);
        tv_DiemCoGanNhat1_1 = findViewById(R.id.tv_DiemCoGanNhat1_1);
        tv_DiemNguoiChoi1 = findViewById(R.id.tv_DiemNguoiChoi1);
        btn_Cong2_NguoiChoi1 = findViewById(R.id.btn_Cong2_NguoiChoi1);
        btn_Cong3_NguoiChoi1 = findViewById(R.id.btn_Cong3_NguoiChoi1);
        btn_Cong4_NguoiChoi1 = findViewById(R.id.btn_Cong4_NguoiChoi1);
        btn_Cong5_NguoiChoi1 = findViewById(R.id.btn_Cong5_NguoiChoi1);
        tv_TenNguoiChoi2 = findViewById(R.id.tv_TenNguoiChoi2);
        imv_hinhcaybut_nguoichoi2 = findViewById(R.id.imv_hinhcaybut_nguoichoi2);
        btn_Tru2 = findViewById(R.id.btn_Tru2);
        btn_Cong2 = findViewById(R.id.btn_Cong2);
        tv_DiemCoGanNhat4_2 = findViewById(R.id.tv_DiemCoGanNhat4_2);
        tv_DiemCoGanNhat3_2 = findViewById(R.id.tv_DiemCoGanNhat3_2);
        tv_DiemCoGanNhat2_2 = findViewById(R.id.tv_DiemCoGanNhat2_2);
        tv_DiemCoGanNhat1_2 = findViewById(R.id.tv_DiemCoGanNhat1_2);
        tv_DiemNguoiChoi2 = findViewById(R.id.tv_DiemNguoiChoi2);
        btn_Cong2_NguoiChoi2 = findViewById(R.id.btn_Cong2_NguoiChoi2);
        btn_Cong3_NguoiChoi2 = findViewById(R.id.btn_Cong3_NguoiChoi2);
        btn_Cong4_NguoiChoi2 = findViewById(R.id.btn_Cong4_NguoiChoi2);
        btn_Cong5_NguoiChoi2 = findViewById(R.id.btn_Cong5_NguoiChoi2);
        tv_TenNguoiChoi3 = findViewById(R.id.tv_TenNguoiChoi3);
        imv_hinhcaybut_nguoichoi3 = findViewById(R.id.imv_hinhcaybut_nguoichoi3);
        btn_Tru3 = findViewById(R.id.btn_Tru3);
        btn_Cong3 = findViewById(R.id.btn_Cong3);
        tv_DiemCoGanNhat4_3 = findViewById(R.id.tv_DiemCoGanNhat4_3);
        tv_DiemCoGanNhat3_3 = findViewById(R.id.tv_DiemCoGanNhat3_3);
        tv_DiemCoGanNhat2_3 = findViewById(R.id.tv_DiemCoGanNhat2_3);
        tv_DiemCoGanNhat1_3 = findViewById(R.id.tv_DiemCoGanNhat1_3);
        tv_DiemNguoiChoi3 = findViewById(R.id.tv_DiemNguoiChoi3);
        btn_Cong2_NguoiChoi3 = findViewById(R.id.btn_Cong2_NguoiChoi3);
        btn_Cong3_NguoiChoi3 = findViewById(R.id.btn_Cong3_NguoiChoi3);
        btn_Cong4_NguoiChoi3 = findViewById(R.id.btn_Cong4_NguoiChoi3);
        btn_Cong5_NguoiChoi3 = findViewById(R.id.btn_Cong5_NguoiChoi3);
        tv_TenNguoiChoi4 = findViewById(R.id.tv_TenNguoiChoi4);
        imv_hinhcaybut_nguoichoi4 = findViewById(R.id.imv_hinhcaybut_nguoichoi4);
        btn_Tru4 = findViewById(R.id.btn_Tru4);
        btn_Cong4 = findViewById(R.id.btn_Cong4);
        tv_DiemCoGanNhat4_4 = findViewById(R.id.tv_DiemCoGanNhat4_4);
        tv_DiemCoGanNhat3_4 = findViewById(R.id.tv_DiemCoGanNhat3_4);
        tv_DiemCoGanNhat2_4 = findViewById(R.id.tv_DiemCoGanNhat2_4);
        tv_DiemCoGanNhat1_4 = findViewById(R.id.tv_DiemCoGanNhat1_4);
        tv_DiemNguoiChoi4 = findViewById(R.id.tv_DiemNguoiChoi4);
        btn_Cong2_NguoiChoi4 = findViewById(R.id.btn_Cong2_NguoiChoi4);
        btn_Cong3_NguoiChoi4 = findViewById(R.id.btn_Cong3_NguoiChoi4);
        btn_Cong4_NguoiChoi4 = findViewById(R.id.btn_Cong4_NguoiChoi4);
        btn_Cong5_NguoiChoi4 = findViewById(R.id.btn_Cong5_NguoiChoi4);
    }
    /**
     * Shows a custom confirmation dialog. Yes saves the match duration taken from the clock text
     * and marks the match with "DaKetThuc". It then opens ActivityManHinhChinh and finishes this
     * screen, and its onDestroy stops the recording and playback. Cancel only dismisses the
     * dialog.
     */
    void NutKetThuc(){
        // Create the AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_confirm_exit, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // A transparent window background leaves only the inflated layout to draw the dialog's
        // shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // === Set custom width ===
        dialog.setOnShowListener(d -> {
            // Converts dp to pixels with the display density: at density 2.0, 400 dp becomes 800
            // px. This runs when the dialog is shown, after the fixed 965 px set below, so this
            // width is the one that remains.
            int widthInDp = 400;  // Set to the width you want in dp
            int widthInPixels = (int) (widthInDp * getResources().getDisplayMetrics().density);
            dialog.getWindow().setLayout(widthInPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        });
        // Get views from the custom layout
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnYes = view.findViewById(R.id.btnYes);

        // Set button listeners
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btnYes.setOnClickListener(v -> {
            // Update match duration and finished state
            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
            // Marks the match finished with the literal "DaKetThuc", before leaving the screen.
            tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");

            // Navigate to the main menu
            Intent intent = new Intent(this, ActivityManHinhChinh.class);
            startActivity(intent);
            // finish comes after startActivity, so the main screen opens as this one closes and
            // recording stops in onDestroy.
            finish();

            // Dismiss dialog after action
            dialog.dismiss();
        });
        //GHI CHÚ THEO ĐIỆN THOẠI TOÀN MÀN HÌNH
        if (dialog != null && dialog.getWindow()!= null){
            // Sets a fixed 965 px width and immersive flags on the dialog window before show, so
            // the system bars stay hidden while it is open. The show listener replaces this width
            // afterward.
            dialog.getWindow().setLayout(965, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
        dialog.show();
    }
    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe) {
        // Null or empty names are ignored. Otherwise the name goes into the slot held in
        // coThuSoMay.
        if (tenTraVe != null && tenTraVe.length() > 0){
            if (coThuSoMay == 1) tv_TenNguoiChoi1.setText(tenTraVe);
            if (coThuSoMay == 2) tv_TenNguoiChoi2.setText(tenTraVe);
            if (coThuSoMay == 3) tv_TenNguoiChoi3.setText(tenTraVe);
            if (coThuSoMay == 4) tv_TenNguoiChoi4.setText(tenTraVe);
            // Rebuilds all four names from the views, joined with "|", for example "A|B|C|D". The
            // order is slot 1 to 4, matching the indexes LoadThongTinBanDau reads.
            String chuoiTen = tv_TenNguoiChoi1.getText().toString() + "|" + tv_TenNguoiChoi2.getText().toString() + "|" + tv_TenNguoiChoi3.getText().toString() + "|" + tv_TenNguoiChoi4.getText().toString();
            try {
                // Saves both the joined string on the match and the new name on that slot's detail
                // rows. A failure shows a toast, but the view keeps the new name either way.
                tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(),chuoiTen);
                chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(),coThuSoMay,tenTraVe);
            }catch (Exception e) {Toast.makeText(this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); }
        }
    }
    void DoiTenCoThu(int cothusomay){
        // Set before the popup opens, because the result callback reads coThuSoMay to choose which
        // view and rows to update.
        coThuSoMay = cothusomay;
        try {
            FragmentManager fm = getSupportFragmentManager();
            // Pre-fills the popup with the stored name at index slot - 1: slot 3 reads index 2.
            popup_thay_doi_ten_co_thu.newInstance(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),cothusomay-1)).show(fm, "nhap_ten_co_thu");
        }catch (Exception e) {Toast.makeText(this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); }
    }
    void NutDoTre(){
        FragmentManager fm = getSupportFragmentManager();
        // Pre-fills the dialog with the delay stored in configuration. The answer arrives in
        // onSecondsEntered.
        InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID())).show(fm, "input_seconds_dialog");
    }
    @Override
    public void onSecondsEntered(int seconds) {
        // Does nothing when the value equals the current delay. Otherwise it saves the delay to
        // configuration, updates the button and seeks again at once.
        if (DoTreSuDung != seconds){
            cauHinhController.capnhatDoTreVideoGiay("" + seconds);
            DoTreSuDung = seconds;
            btn_DoTre.setText("ĐỘ TRỄ" + "(" + DoTreSuDung + " giây)");
            //LẤY THỜI GIAN CHẠY VIDEO HIỆN TẠI
            int ThoiGianTraVeRealTime = (int)( System.currentTimeMillis()-cliti.getThoiGianLuuBatDauGhi());
            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
            player.phatVideoTuFileTuThoiDiem(this,videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),ThoiGianTraVeRealTime-(seconds*1000));
        }
    }
    void NutXemLai(){
        // The flag is cleared before the popup is shown, so the popup is created with it false.
        cliti.MoTuXemLaiVideoFull = false;
        PopupXemLaiVideo dialogFragment = new PopupXemLaiVideo();
        dialogFragment.show(getSupportFragmentManager(), "popupXemLaiVideo");
    }
    /**
     * Builds a BidaScoreManager for four players and binds every scoring control. For each player,
     * minus takes 1 point, while plus and a tap on the score text add 1. The +2 to +5 buttons add
     * their value on a tap and take it back on a long press. Any exception, such as non-numeric
     * score text, shows a toast and leaves the controls after that point unbound.
     */
    void TinhDiemCho4NguoiChoi() {
        try {
            // Only the first four rows are filled, one per player, each holding that player's four
            // recent-turn views in order 1 to 4.
            TextView[][] tvTurns = new TextView[5][4];
            tvTurns[0] = new TextView[]{
                    findViewById(R.id.tv_DiemCoGanNhat1_1),
                    findViewById(R.id.tv_DiemCoGanNhat2_1),
                    findViewById(R.id.tv_DiemCoGanNhat3_1),
                    findViewById(R.id.tv_DiemCoGanNhat4_1)
            };
            tvTurns[1] = new TextView[]{
                    findViewById(R.id.tv_DiemCoGanNhat1_2),
                    findViewById(R.id.tv_DiemCoGanNhat2_2),
                    findViewById(R.id.tv_DiemCoGanNhat3_2),
                    findViewById(R.id.tv_DiemCoGanNhat4_2)
            };
            tvTurns[2] = new TextView[]{
                    findViewById(R.id.tv_DiemCoGanNhat1_3),
                    findViewById(R.id.tv_DiemCoGanNhat2_3),
                    findViewById(R.id.tv_DiemCoGanNhat3_3),
                    findViewById(R.id.tv_DiemCoGanNhat4_3)
            };
            tvTurns[3] = new TextView[]{
                    findViewById(R.id.tv_DiemCoGanNhat1_4),
                    findViewById(R.id.tv_DiemCoGanNhat2_4),
                    findViewById(R.id.tv_DiemCoGanNhat3_4),
                    findViewById(R.id.tv_DiemCoGanNhat4_4)
            };
            // Score views in slot order. Each handler below passes the view for its own player.
            TextView[] tvDiem = new TextView[]{
                    findViewById(R.id.tv_DiemNguoiChoi1),
                    findViewById(R.id.tv_DiemNguoiChoi2),
                    findViewById(R.id.tv_DiemNguoiChoi3),
                    findViewById(R.id.tv_DiemNguoiChoi4)
            };
            // Per-player layout arrays passed straight to BidaScoreManager: four rows, one per
            // player, with three values each. All players share the same values.
            float[][] textSizeArray = {
                    {135f, 135f, 135f},
                    {135f, 135f, 135f},
                    {135f, 135f, 135f},
                    {135f, 135f, 135f}
            };
            int[][] marginTopArray = {
                    {0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0}
            };
            int[][] heightArray = {
                    {830, 750, 700},
                    {830, 750, 700},
                    {830, 750, 700},
                    {830, 750, 700}
            };
            // One container id per player, in slot order 1 to 4, matching the rows of the arrays
            // above.
            int[] linearLayoutIds = {R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi1,
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi2,
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi3,
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi4
            };
            // The callback's player index is 0-based, so 1 is added before calling
            // ChenVaoDatabase, which numbers players 1 to 4. Only diemTemp is stored as the turn's
            // points; the score argument is not used.
            bidaManager = new BidaScoreManager(this, 4, textSizeArray, heightArray, marginTopArray, linearLayoutIds, (playerIndex, score, diemTemp) -> ChenVaoDatabase(playerIndex + 1, diemTemp));
            // Links each row of turn views to the manager's player index with the same number.
            for (int i = 0; i < tvTurns.length; i++) { bidaManager.setTurnTextViews(i, tvTurns[i]); }
            // tổng điểm tính tiếp từ điểm bắt đầu mà LoadThongTinBanDau đã hiện
            for (int i = 0; i < tvDiem.length; i++) bidaManager.setDiemBanDau(i, Integer.parseInt(tvDiem[i].getText().toString()));
            // Replaces the speaker listener set in onCreate. It flips isSpeakerOn, passes the new
            // state to the manager and swaps the icon to match.
            img_Loa.setOnClickListener(v -> {
                isSpeakerOn = !isSpeakerOn;
                bidaManager.setSpeakerOn(isSpeakerOn);
                img_Loa.setImageResource(isSpeakerOn ? R.drawable.soundon48 : R.drawable.soundoff48);
            });
            // Player 1 is index 0 in the manager and in tvDiem.
            btn_Tru1.setOnClickListener(v -> bidaManager.truDiem(0, 1, tvDiem[0]));
            btn_Cong1.setOnClickListener(v -> bidaManager.congDiem(0, 1, tvDiem[0]));
            tv_DiemNguoiChoi1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { bidaManager.congDiem(0, 1, tvDiem[0]); } });

            btn_Cong2_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 2, tvDiem[0]) );
            // Long press stores this player's name in the static field before taking the points
            // back. It returns true so the tap listener does not also fire and add the points
            // again.
            btn_Cong2_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString(); bidaManager.truDiem(0, 2, tvDiem[0]); return true; } });
            btn_Cong3_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 3, tvDiem[0]) );
            btn_Cong3_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString(); bidaManager.truDiem(0, 3, tvDiem[0]); return true; } });
            btn_Cong4_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 4, tvDiem[0]) );
            btn_Cong4_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString(); bidaManager.truDiem(0, 4, tvDiem[0]); return true; } });
            btn_Cong5_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 5, tvDiem[0]) );
            btn_Cong5_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString(); bidaManager.truDiem(0, 5, tvDiem[0]); return true; } });

            // Player 2 is index 1. Its buttons follow the same tap-to-add, long-press-to-take-back
            // pattern.
            btn_Tru2.setOnClickListener(v -> bidaManager.truDiem(1, 1, tvDiem[1]));
            btn_Cong2.setOnClickListener(v -> bidaManager.congDiem(1, 1, tvDiem[1]) );
            tv_DiemNguoiChoi2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { bidaManager.congDiem(1, 1, tvDiem[1]); } });

            btn_Cong2_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 2, tvDiem[1]) );
            btn_Cong2_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString(); bidaManager.truDiem(1, 2, tvDiem[1]); return true; } });
            btn_Cong3_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 3, tvDiem[1]) );
            btn_Cong3_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString(); bidaManager.truDiem(1, 3, tvDiem[1]); return true; } });
            btn_Cong4_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 4, tvDiem[1]) );
            btn_Cong4_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString(); bidaManager.truDiem(1, 4, tvDiem[1]); return true; } });
            btn_Cong5_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 5, tvDiem[1]) );
            btn_Cong5_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString(); bidaManager.truDiem(1, 5, tvDiem[1]); return true; } });

            // Player 3 is index 2.
            btn_Tru3.setOnClickListener(v -> bidaManager.truDiem(2, 1, tvDiem[2]));
            btn_Cong3.setOnClickListener(v -> bidaManager.congDiem(2, 1, tvDiem[2]) );
            tv_DiemNguoiChoi3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { bidaManager.congDiem(2, 1, tvDiem[2]); } });

            btn_Cong2_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 2, tvDiem[2]) );
            btn_Cong2_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString(); bidaManager.truDiem(2, 2, tvDiem[2]); return true; } });
            btn_Cong3_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 3, tvDiem[2]) );
            btn_Cong3_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString(); bidaManager.truDiem(2, 3, tvDiem[2]); return true; } });
            btn_Cong4_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 4, tvDiem[2]) );
            btn_Cong4_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString(); bidaManager.truDiem(2, 4, tvDiem[2]); return true; } });
            btn_Cong5_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 5, tvDiem[2]) );
            btn_Cong5_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString(); bidaManager.truDiem(2, 5, tvDiem[2]); return true; } });

            // Player 4 is index 3.
            btn_Tru4.setOnClickListener(v -> bidaManager.truDiem(3, 1, tvDiem[3]));
            btn_Cong4.setOnClickListener(v -> bidaManager.congDiem(3, 1, tvDiem[3]) );
            tv_DiemNguoiChoi4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { bidaManager.congDiem(3, 1, tvDiem[3]); } });

            btn_Cong2_NguoiChoi4.setOnClickListener(v -> bidaManager.congDiem(3, 2, tvDiem[3]) );
            btn_Cong2_NguoiChoi4.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi4.getText().toString(); bidaManager.truDiem(3, 2, tvDiem[3]); return true; } });
            btn_Cong3_NguoiChoi4.setOnClickListener(v -> bidaManager.congDiem(3, 3, tvDiem[3]) );
            btn_Cong3_NguoiChoi4.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi4.getText().toString(); bidaManager.truDiem(3, 3, tvDiem[3]); return true; } });
            btn_Cong4_NguoiChoi4.setOnClickListener(v -> bidaManager.congDiem(3, 4, tvDiem[3]) );
            btn_Cong4_NguoiChoi4.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi4.getText().toString(); bidaManager.truDiem(3, 4, tvDiem[3]); return true; } });
            btn_Cong5_NguoiChoi4.setOnClickListener(v -> bidaManager.congDiem(3, 5, tvDiem[3]) );
            btn_Cong5_NguoiChoi4.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View v) { clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi4.getText().toString(); bidaManager.truDiem(3, 5, tvDiem[3]); return true; } });

        }catch (Exception e) {  Toast.makeText(this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();}
    }
    /**
     * Appends one turn row for the given 1-based player after each turn that BidaScoreManager
     * reports, then recomputes the summaries. The turn time is taken 3 seconds before now and
     * stored as whole seconds since recording began: 63500 ms elapsed gives (63500 - 3000) / 1000
     * = 60.
     */
    void ChenVaoDatabase(int coThuSoMay, int diemLuotCoNay){
        try {
            long ThoiGianHientai = System.currentTimeMillis()-3000;
            long ThoiGianThiDau = (ThoiGianHientai- cliti.getThoiGianLuuBatDauGhi())/1000;
            //kiem tra neu trong chiTietTranDau chua co ban ghi nao cua tranDau thi them moi len
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau())==0){

                // First row of the match: turn number 1, start time 0, and the name read from that
                // player's view. Any player value other than 1 to 3 is treated as slot 4.
                if (coThuSoMay==1) chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tv_TenNguoiChoi1.getText().toString(),0,(int)ThoiGianThiDau,diemLuotCoNay,1,"");
                else if (coThuSoMay==2) chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tv_TenNguoiChoi2.getText().toString(),0,(int)ThoiGianThiDau,diemLuotCoNay,2,"");
                else if (coThuSoMay==3) chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tv_TenNguoiChoi3.getText().toString(),0,(int)ThoiGianThiDau,diemLuotCoNay,3,"");
                else chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tv_TenNguoiChoi4.getText().toString(),0,(int)ThoiGianThiDau,diemLuotCoNay,4,"");

            }else {
                // Later rows: the turn number is this player's highest turn plus 1. The start time
                // is the end time of the detail row with the largest id. The name is read from the
                // stored string at index slot - 1.
                String tenCoThu = "";
                if (coThuSoMay==1) tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),0);
                else if (coThuSoMay==2) tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),1);
                else if (coThuSoMay==3) tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),2);
                else tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),3);
                // Turn numbers count separately for each player: if player 2 already has turns 1
                // to 3, this row becomes turn 4 for player 2.
                chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),coThuSoMay)+1,tenCoThu,chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet()),(int)ThoiGianThiDau,diemLuotCoNay,coThuSoMay,"");
            }
            // Runs after every insert, so the match summaries always include the row just added.
            XuLyHR_AVG_DiemKetThuc();
        }catch (Exception e){ Toast.makeText(this, "Lỗi khi chèn thông tin chi tiết: " + e.getMessage(), Toast.LENGTH_SHORT).show(); }
    }
    /**
     * Recomputes and stores, as "|"-joined strings in slot order 1 to 4, each player's high run
     * (the largest turn points), average and final score (summed turn points). The high-run
     * queries have no guard of their own, so an exception there skips all three updates and shows
     * a toast.
     */
    void XuLyHR_AVG_DiemKetThuc(){
        try {
            //TÍNH LẠI HIGHRUN TỪNG CƠ THỦ
            String HR1 = ""+ chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),1);
            String HR2 = ""+ chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),2);
            String HR3 = ""+ chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),3);
            String HR4 = ""+ chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),4);
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(),HR1+"|"+HR2+"|"+HR3+"|"+HR4);
            //TÍNH LẠI AVG TỪNG CƠ THỦ
            double AVG1;
            // The average is the summed points over the player's highest turn number. For example,
            // 12 points over 4 turns gives 3.000; a player with no turn yet gets 0 over 1, not NaN.
            // Any exception from the queries leaves 0.000 for that player, so one bad player does
            // not block the others.
            try { AVG1 = ((double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),1)/ (double) Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),1)));} catch (Exception e) {AVG1 = 0.000;}
            double AVG2;
            try { AVG2 = ((double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),2)/ (double) Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),2)));} catch (Exception e) { AVG2 = 0.000;}
            double AVG3;
            try { AVG3 = ((double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),3)/ (double) Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),3)));} catch (Exception e) {AVG3 = 0.000;}
            double AVG4;
            try { AVG4 = ((double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),4)/ (double) Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),4)));} catch (Exception e) {AVG4 = 0.000;}
            // Three decimals, for example "3.000|1.500|0.000|2.250". String.format without a
            // locale follows the device's default locale for the decimal separator.
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(),String.format("%.3f", AVG1)+"|"+String.format("%.3f", AVG2)+"|"+String.format("%.3f", AVG3)+"|"+String.format("%.3f", AVG4));
            //TÍNH DIEM KẾT THÚC TỪNG CƠ THỦ

            int DiemKT1;
            // A failed query stores 0 for that player only. The other players' sums are still
            // taken.
            try {DiemKT1 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),1); } catch (Exception e) {DiemKT1 =0;}
            int DiemKT2;
            try {
                DiemKT2 =chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),2);
            } catch (Exception e) { DiemKT2=0;}
            int DiemKT3;
            try {
                DiemKT3 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),3);
            } catch (Exception e) { DiemKT3=0;}
            int DiemKT4;
            try {
                DiemKT4 =chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),4);
            } catch (Exception e) { DiemKT4=0;}
            // Stored in slot order, for example "12|8|0|5". These are summed turn points from the
            // detail rows.
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), DiemKT1+"|"+DiemKT2+"|"+DiemKT3+"|"+DiemKT4);

        }catch (Exception e) {  Toast.makeText(this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();}
    }

}
