/*
 * Runs a three-player carom scoreboard while recording the camera stream to a file and playing
 * that same file back a configured number of seconds behind live. Every lookup and update targets
 * the match with the highest id: TranDauController holds the match record and
 * ChiTietTranDauController holds one row per finished turn. Scores exist only as view text and are
 * parsed on each change. NutBatDau toggles the match clock and shot clock and locks or unlocks
 * player columns, the score buttons change the current player's turn and total scores, and
 * NhanButtonLuot stores the turn, recomputes HR, AVG and final totals, and passes play 1, 2, 3,
 * then back to 1. The same handlers also accept one-line text commands over TCP, run on the main
 * thread. onCreate binds views before LoadThongTinBanDau, onStart runs the playback delay
 * countdown before onResume may play, and onDestroy closes the server and stops recording.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Implements both popup listeners: InputSecondsDialogFragment returns a new delay through
 * onSecondsEntered, and the rename popup returns a name through
 * ketQuaTraVe_popup_thay_doi_ten_co_thu.
 */
public class ActivityThoiGian3_carom_libre extends AppCompatActivity implements InputSecondsDialogFragment.OnSecondsEnteredListener, popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu {
    VLCVideoLayout videoLayout;
    /**
     * Plays the recorded file into videoLayout; the scale, and in onStart also the X and Y
     * offsets, are set from the configuration just before each playback call.
     */
    VlcPlayerWithZoom player;
    TextView tv_TenNguoiChoi1, tv_DiemNguoiChoi1, tv_AVG_NguoiChoi1, tv_HR_NguoiChoi1, tvCountdown, tv_TenNguoiChoi2, tv_DiemNguoiChoi2, tv_AVG_NguoiChoi2, tv_HR_NguoiChoi2,
            tv_TenNguoiChoi3, tv_DiemNguoiChoi3, tv_AVG_NguoiChoi3, tv_HR_NguoiChoi3,tv_NoiDungThiDau, tv_ThoiGianThiDau, tv_LuotCo, tv_DiemThiDau;
    ImageView imv_hinhcaybut_nguoichoi1, imv_TimeOut1_NguoiChoi1, imv_TimeOut2_NguoiChoi1, imv_TimeOut3_NguoiChoi1,

    imv_hinhcaybut_nguoichoi2, imv_TimeOut1_NguoiChoi2, imv_TimeOut2_NguoiChoi2, imv_TimeOut3_NguoiChoi2, imv_AnhBanner,
            imv_hinhcaybut_nguoichoi3, imv_TimeOut1_NguoiChoi3, imv_TimeOut2_NguoiChoi3, imv_TimeOut3_NguoiChoi3;

    /**
     * Timeouts taken by players 1, 2 and 3; only NutXinThoiGian changes them, always by adding
     * one, and it compares them with the match's stored limit.
     */
    int So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 = 0, So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 = 0, So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 = 0;

    /**
     * TCP port the remote-command server binds; a client sends one command line per connection.
     */
    private final int PORT = 12345;
    /**
     * Created on the server thread in startServer and closed in onDestroy, which makes the
     * blocking accept throw and so ends that thread's loop.
     */
    private ServerSocket serverSocket;

    RelativeLayout rl_CotNguoiChoi1, rl_CotNguoiChoi2, rl_CotNguoiChoi3;
    Button btn_LuotNguoiChoi1, btn_LuotNguoiChoi2, btn_LuotNguoiChoi3,
            btn_Tru1, btn_Tru2, btn_Tru3,
            btn_Cong1, btn_Cong2, btn_Cong3,
            btn_DiemTamCoThu1, btn_DiemTamCoThu2, btn_DiemTamCoThu3;

    Button btn_TamDung_BatDau, btn_KetThuc, btn_DoTre, btn_XemLai, btn_XinThoiGian, btn_DoiBi,btn_DoiNguoi;
    ImageView img_Loa;
    /**
     * PhatLoa gates spoken announcements and is pushed into the shot clock's sound setting;
     * DaNhanNutDoTre is true only until the first onStart, so the delay countdown runs once per
     * activity instance.
     */
    boolean PhatLoa= true, DaNhanNutDoTre = true;
    CountDownTimer demNguocDoTre; // chờ độ trễ trước khi phát, null khi hết giờ, hủy ở onDestroy
    CauHinhController cauHinhController;
    TranDauController tranDauController;
    ChiTietTranDauController chiTietTranDauController;
    LinearLayout ln_LuotCoVaDiemThiDau;
    /**
     * Wall-clock start in milliseconds, handed to cliti as the recording start; playback offsets
     * and per-turn times are all measured from the value cliti returns.
     */
    long ThoiGianBatDauTranDau;
    clsTienIch cliti;
    /**
     * Playback delay in seconds, read from the configuration in onCreate and changed afterwards
     * only by onSecondsEntered.
     */
    int DoTreSuDung;

    private BidaScoreManager bidaManager;
    private TimerHelper timerHelper;  // Đối tượng TimerHelper
    private TextToSpeechHelper ttsHelper;
    private boolean isSpeakerOn = true; // Loa mặc định bật

    /**
     * Shot clock: restarted on every score change, turn change and granted timeout, and paused or
     * resumed by NutBatDau.
     */
    private CustomCountdownProgress countdownProgress;
    /**
     * isTrang[0] true means the next NutDoiBi press gives column 1 the yellow background and
     * column 2 the white one; each press flips it.
     */
    final boolean[] isTrang = {true};
    /**
     * Scratch values used only while NutDoiNguoi swaps the texts of columns 1 and 2.
     */
    String tenTam = "", diemSoTam = "";
    /**
     * coThuSoMay is the player whose turn it is, 1 to 3; the score, turn and timeout handlers all
     * act on it, not on which column's button was pressed.
     */
    int coThuSoMay=1, SoLuongCoThu=3;  //Số lượng cỡ thủ mặc định = 3
    int coThuDoiTen = 1; // cơ thủ đang được đổi tên
    /**
     * Stays false until the first NutBatDau call starts turn 1; later calls only pause or resume.
     */
    Boolean  DaNhanBatDatLanDau = false;

    /**
     * Checked on the main thread before each remote command runs; onDestroy clears it so commands
     * still queued after destruction are dropped.
     */
    private boolean isServerRunning = false;


    /**
     * Builds the screen, starts recording, wires every control and starts the remote server last,
     * so remote commands can only arrive once every view and helper they use has been created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AnhXa must run before any view field is used, and KhaiBaoProgressBar before the speaker
        // listener, which calls countdownProgress.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_thoigian3_carom_libre);
        // Pads the root view by the system bar insets so edge-to-edge content is not drawn under
        // those bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |                 // Ẩn thanh trạng thái
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |                  // Ẩn thanh điều hướng
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY                  // Chế độ toàn màn hình
        );

        videoLayout = findViewById(R.id.videoLayout);
        AnhXa();
        KhaiBaoProgressBar();

        // The timeout button stays hidden until the first NutBatDau call shows it.
        btn_XinThoiGian.setVisibility(View.GONE);
        cliti = new clsTienIch();
        tranDauController = new TranDauController(this);
        chiTietTranDauController = new ChiTietTranDauController(this);
        cauHinhController = new CauHinhController( this);
        // The delay is stored as text; parseInt throws NumberFormatException if it is not a whole
        // number, which would stop onCreate at this point.
        DoTreSuDung = Integer.parseInt( cauHinhController.layDoTreVideoGiayTheoID());

        ttsHelper = new TextToSpeechHelper(this);

        // The start time is taken just before recording begins, so every later offset (current
        // time minus this value) is measured from this moment rather than from the file's first
        // frame.
        ThoiGianBatDauTranDau = System.currentTimeMillis();
        cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);

        player = new VlcPlayerWithZoom();
        // Records the configured camera stream into the default folder plus the file name stored
        // for the current match; onStart, onResume and onSecondsEntered play back this same path.
        cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), cauHinhController.layRSTPCameraTheoID());

        // The listener receives an already formatted time string; NutKetThuc later converts this
        // same text into total seconds, so whatever format is shown here is what gets saved.
        timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
            @Override
            public void onTimeUpdate(String timeString) {
                // Cập nhật thời gian lên giao diện
                tv_ThoiGianThiDau.setText(timeString);

            }
        });

        // Toggles the speaker flag and the shot clock's sound together; the turn and score
        // handlers also push PhatLoa into the shot clock each time they run.
        img_Loa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhatLoa){
                    img_Loa.setImageResource(R.drawable.soundoff48);
                    PhatLoa = false;
                    countdownProgress.setSoundEnabled(false);
                } else {
                    img_Loa.setImageResource(R.drawable.soundon48);
                    PhatLoa = true;
                    countdownProgress.setSoundEnabled(true);
                }
            }
        });

        // Needs the views bound by AnhXa and the controllers created above; it also leaves every
        // column locked and every turn button hidden until play starts.
        LoadThongTinBanDau();

        // The remote command "BatDau" calls the same toggle.
        btn_TamDung_BatDau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutBatDau();
            }
        });

        // Asks for confirmation first; the remote command "KetThucRemote" ends the match through
        // NutKetThucTuRemote without asking.
        btn_KetThuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutKetThuc();
            }
        });

        btn_DoTre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutDoTre();
            }
        });

        btn_XemLai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutXemLai();
            }
        });
        btn_DoiBi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutDoiBi();
            }
        });
        btn_DoiNguoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutDoiNguoi();
            }
        });

        btn_XinThoiGian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutXinThoiGian();
            }
        });

        // Names and pen icons are excluded from every lock call, so a player can be renamed while
        // the match is paused or before it has started.
        tv_TenNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DoiTenCoThu(1);
                } catch (Exception ex){
                    Toast.makeText(ActivityThoiGian3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        imv_hinhcaybut_nguoichoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DoiTenCoThu(1);
                } catch (Exception ex){
                    Toast.makeText(ActivityThoiGian3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // All three turn buttons call the same method, which acts on coThuSoMay; only the current
        // player's turn button is visible.
        btn_LuotNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NhanButtonLuot();
            }
        });

        // The plus and minus buttons of every column act on the current player; columns of other
        // players are locked, so their touches are consumed before a click can fire.
        btn_Cong1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutCongDiem();
            }
        });

        btn_Tru1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutTruDiem();
            }
        });

        // Tapping a column's total score works like its plus button.
        tv_DiemNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Là nút Cộng điểm
                NutCongDiem();
            }
        });

        imv_hinhcaybut_nguoichoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DoiTenCoThu(2);
                } catch (Exception ex){
                    Toast.makeText(ActivityThoiGian3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_TenNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DoiTenCoThu(2);
                } catch (Exception ex){
                    Toast.makeText(ActivityThoiGian3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        btn_LuotNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NhanButtonLuot();
            }
        });

        btn_Cong2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutCongDiem();
            }
        });

        btn_Tru2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutTruDiem();
            }
        });

        tv_DiemNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Là nút Cộng điểm
                NutCongDiem();
            }
        });

        imv_hinhcaybut_nguoichoi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DoiTenCoThu(3);
                } catch (Exception ex){
                    Toast.makeText(ActivityThoiGian3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_TenNguoiChoi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DoiTenCoThu(3);
                } catch (Exception ex){

                }
            }
        });


        btn_LuotNguoiChoi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NhanButtonLuot();
            }
        });

        btn_Cong3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutCongDiem();
            }
        });

        btn_Tru3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutTruDiem();
            }
        });

        tv_DiemNguoiChoi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Là nút Cộng điểm
                NutCongDiem();
            }
        });

        // Nhận lệnh từ điện thoại (remote) qua cổng PORT
        isServerRunning = true;
        // The flag is set before the server thread starts, so a command accepted immediately is
        // not dropped.
        startServer();
    }

    /**
     * Locks or unlocks every descendant of layout by installing or removing a touch listener; a
     * listener that returns true consumes the event, so clicks never fire while locked. A child
     * that is a ViewGroup is handled recursively first and then itself, and excludedViews are
     * matched at any depth because the same list is passed down. Excluded views always get their
     * listener removed, so they stay usable. Only touch listeners change; visibility and enabled
     * state stay as they are, and setting null also removes any other touch listener the view had.
     * The layout itself is not touched.
     */
    private void khoa_mokhoa_ViewGroup(ViewGroup layout, boolean enabled, View... excludedViews) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Đệ quy để khóa tất cả các view con trong ViewGroup con
                khoa_mokhoa_ViewGroup((ViewGroup) child, enabled, excludedViews);
            }
            // Matching is by identity, so only the exact view instances the caller passes are
            // excluded.
            boolean isExcluded = false;
            for (View v : excludedViews) {
                if (child == v) {
                    isExcluded = true;
                    break;
                }
            }
            if (!isExcluded) {
                if (!enabled) {
                    // Khóa bằng cách thiết lập listener chặn
                    child.setOnTouchListener((v, event) -> true);
                } else {
                    // Bỏ khóa bằng cách gỡ listener
                    child.setOnTouchListener(null);
                }
            } else {
                // Bỏ khóa nếu là view được exclude
                child.setOnTouchListener(null);
            }
        }
    }




    /**
     * On the first start, shows the remaining delay on the delay button, then applies zoom and
     * offsets and plays the recording from position 0. Because onResume returns while
     * demNguocDoTre is set, the first playback comes only from onFinish.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Chờ hết độ trễ rồi mới phát video đang ghi

        if (DaNhanNutDoTre == true){
            DaNhanNutDoTre = false;
            // Duration is the configured seconds times 1000 with one tick per second; for example,
            // a 5 s delay gives a 5000 ms timer. Long.parseLong throws if the stored value is not
            // numeric.
            demNguocDoTre = new CountDownTimer(Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID()) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Cập nhật thời gian còn lại lên Button
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Integer division truncates, so 4,999 ms remaining shows as 4.
                    btn_DoTre.setText("VUI LÒNG CHỜ: " + secondsRemaining + " GIÂY");
                }

                @Override
                public void onFinish() {
                    // Cleared first so that a later onResume sees the delay has passed and may
                    // replay from the live offset.
                    demNguocDoTre = null;
                    // Xử lý khi đếm ngược kết thúc
                    btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " GIÂY)");
                    player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
                    player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
                    // Plays from position 0; by now the file has been recording for about the
                    // delay's length, so playback starts roughly that far behind live.
                    player.phatVideoTuFileTuThoiDiem(ActivityThoiGian3_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh()+ tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),0);
                }
            }.start();
        }

    }



    /**
     * Toggles between running and paused based on timerHelper.isRunning(). Both paths hide the
     * banner card and show the turn and target strip and the timeout button. Starting runs the
     * match clock and unlocks the current player's column; pausing stops both clocks, locks all
     * three columns and makes the timeout button unclickable. The block at the end runs only on
     * the first call and starts the shot clock for turn 1.
     */
    void NutBatDau(){

        CardView cv_bannersaka = findViewById(R.id.cv_bannersaka);
        cv_bannersaka.setVisibility(View.GONE);

        ln_LuotCoVaDiemThiDau.setVisibility(View.VISIBLE);
        btn_XinThoiGian.setVisibility(View.VISIBLE);

        if (!timerHelper.isRunning()){
            // Đang dừng trận thi đấu
            timerHelper.start();
            // Resume only after the first start: on the first press the shot clock has never been
            // started, and the block at the end starts it instead.
            if (DaNhanBatDatLanDau == true){
                countdownProgress.resume(); // Tiếp tục đếm ngược thời gian lượt cơ đã tạm dừng.
            }
            btn_TamDung_BatDau.setText("DỪNG LẠI");
            btn_XinThoiGian.setClickable(true);

            // Mở khóa vùng cột người chơi
            if (coThuSoMay == 1) {
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            }
            if (coThuSoMay == 2) {
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, true, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            }
            if (coThuSoMay == 3) {
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, true, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            }
        } else {
            // Đang thi đấu thì tạm dừng
            timerHelper.stop();
            // Locking blocks touches only, so remote commands can still reach the score, turn and
            // timeout handlers while the match is paused.
            countdownProgress.pause(); // Tạm dừng tính thời gian đếm ngược mỗi lượt cơ.

            btn_TamDung_BatDau.setText("TIẾP TỤC");

            // Khóa vùng cột người chơi
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);

            // Only clickability changes here; the timeout button stays visible while paused.
            btn_XinThoiGian.setClickable(false);
        }


        // Runs once per activity and sets coThuSoMay to 1.
        if (DaNhanBatDatLanDau == false) {

            // Bắt đầu đếm ngược, bắt đầu lượt cơ đầu tiên.
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            tv_LuotCo.setText("1");
            coThuSoMay = 1;

            // Mở khóa cột cơ thủ 1 và hiện nút đổi lượt của cơ thủ 1.
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            // Only this column's turn button is shown; NhanButtonLuot later moves that visibility
            // along with the turn.
            btn_LuotNguoiChoi1.setVisibility(View.VISIBLE);

            DaNhanBatDatLanDau = true;

        }
    }

    /**
     * Builds the shot clock from the progress container, status text and countdown text. The local
     * tvCountdown shadows the field of the same name, and both look up the same id, so
     * LoadThongTinBanDau writes into the view this clock also updates. It must run before any
     * handler that uses countdownProgress.
     */
    void KhaiBaoProgressBar(){
        LinearLayout progressContainer = findViewById(R.id.progressContainer);
        TextView tvStatus = findViewById(R.id.tvStatus);
        TextView tvCountdown = findViewById(R.id.tvCountdown);
        countdownProgress = new CustomCountdownProgress(this, progressContainer, tvStatus, tvCountdown);

    }

    /**
     * Releases speech, cancels a pending delay countdown, stops the player and shot clock, closes
     * the server socket and then stops recording.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dọn dẹp tài nguyên
        if (ttsHelper != null) {
            ttsHelper.shutdown();
        }
        // Cancelling keeps onFinish from starting playback after the screen is gone.
        if (demNguocDoTre != null) demNguocDoTre.cancel();

        player.stop();
        countdownProgress.stop();

        try {
            // Closing makes the server thread's accept throw IOException, which ends its loop.
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();  // Đóng kết nối Server khi thoát màn hình.
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Commands already posted to the main thread check this flag and are skipped.
        isServerRunning = false;

        // Recording stops last, after the player reading the same file has been stopped.
        cliti.stopRecording_CoThamSo();

    }


    /**
     * Plays the file that is still being recorded, starting at the current recording position
     * minus the configured delay. Example: 95,000 ms since recording began with a 5 s delay plays
     * from 90,000 ms. While onStart's delay countdown runs, it plays nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Lần đầu, độ trễ còn đang đếm ngược; hết giờ nó mới phát.
        if (demNguocDoTre != null) return;

        // Phát video từ thời điểm hiện tại trừ đi độ trễ đã cấu hình
        int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
        // Only the scale is set again here; the X and Y offsets applied in onStart's onFinish are
        // not set again.
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        // The elapsed time is held in int milliseconds, which covers about 24.8 days of recording;
        // the delay in seconds is converted to milliseconds before subtracting.
        player.phatVideoTuFileTuThoiDiem(this, videoLayout, cauHinhController.layPathMacDinh()+ tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),(thoiLuongGhi - DoTreSuDung * 1000));
    }


    /**
     * Fills the header, target score, turn counter, shot clock seconds, names and starting totals
     * from the current match record. It hides timeout icons beyond the allowed count, and locks
     * every column and hides every turn button until NutBatDau runs.
     */
    void LoadThongTinBanDau(){

        // The header shows the match content and category in upper case, joined by " - ".
        tv_NoiDungThiDau.setText(tranDauController.layNoiDungThiDauIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase() + " - " + tranDauController.layTheLoaiIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase());

        tv_DiemThiDau.setText(String.valueOf(tranDauController.layDiemThiDaubyIdTranDau(tranDauController.layMaxIDTranDau())));

        // The turn counter shows 0 and its strip stays hidden until the first start sets it to 1.
        tv_LuotCo.setText("0");
        ln_LuotCoVaDiemThiDau.setVisibility(View.GONE);
        tvCountdown.setText("" + tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));

        // With 1 allowed timeout, icons 2 and 3 are hidden; with 2, only icon 3 is hidden; any
        // other value leaves all three visible. This count comes from the static
        // clsTienIch.LuuTimeOut_SoLan, while NutXinThoiGian enforces the limit stored on the match
        // record.
        if (clsTienIch.LuuTimeOut_SoLan == 1){
            imv_TimeOut2_NguoiChoi1.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi1.setVisibility(View.GONE);
            imv_TimeOut2_NguoiChoi2.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi2.setVisibility(View.GONE);
            imv_TimeOut2_NguoiChoi3.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi3.setVisibility(View.GONE);
        }

        if (clsTienIch.LuuTimeOut_SoLan == 2){
            imv_TimeOut3_NguoiChoi1.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi2.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi3.setVisibility(View.GONE);
        }

        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
        btn_LuotNguoiChoi1.setVisibility(View.GONE);

        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
        btn_LuotNguoiChoi2.setVisibility(View.GONE);

        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
        btn_LuotNguoiChoi3.setVisibility(View.GONE);

        // Names and starting totals are read from the match's stored multi-player fields at
        // indexes 0, 1 and 2, so column n shows player n; every turn score starts at 0.
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0));
        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 0)));
        btn_DiemTamCoThu1.setText("0");

        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 1)));
        btn_DiemTamCoThu2.setText("0");

        tv_TenNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 2));
        tv_DiemNguoiChoi3.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 2)));
        btn_DiemTamCoThu3.setText("0");



        // The banner view is looked up here rather than in AnhXa.
        imv_AnhBanner = findViewById(R.id.imv_AnhBanner);

        clsTienIch.LoadAnhBanner(imv_AnhBanner);
    }

    /**
     * Ends the current player's turn. The three if blocks are not else-ifs; only one runs because
     * coThuSoMay changes only in the chain at the end, so moving that change into a block would
     * make the next block run in the same call. Example: with coThuSoMay 3 on turn 4, a row is
     * stored for turn 4, the counter becomes 5 and player 1 plays next.
     */
    void NhanButtonLuot(){
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1){
            // Must run before coThuSoMay advances, because ChenVaoDatabase reads it and the
            // current player's turn score to build the row.
            ChenVaoDatabase();

            if (PhatLoa == true){
                // Announces the finished turn's score only when the speaker is on.
                ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu1.getText().toString() + " điểm");
            }

            // Ẩn mờ cột người chơi thứ 1
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);

            // Làm rõ cột người chơi thứ 2, kế tiếp không phải người thứ 3.
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, true, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.VISIBLE);

            // Reset thời gian đếm giây và bắt đầu đếm ngược
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // The finished player's turn score stays on screen; it is reset to 0 only when that
            // player's next turn begins.
            btn_DiemTamCoThu2.setText("0");  // Reset điểm cho cỡ thủ 2.
        }

        if (coThuSoMay == 2){
            ChenVaoDatabase();

            if (PhatLoa == true){
                ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu2.getText().toString() + " điểm");
            }

            // Ẩn mờ cột người chơi thứ 1
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);


            // Ẩn mờ cột người chơi thứ 2
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);


            // Làm rõ cột người chơi thứ 3
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, true, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.VISIBLE);

            // Reset thời gian đếm giây và bắt đầu đếm ngược
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            btn_DiemTamCoThu3.setText("0");  // Reset điểm cho cỡ thủ 3.
        }

        if (coThuSoMay == 3){
            ChenVaoDatabase();

            if (PhatLoa == true){
                ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu3.getText().toString() + " điểm");
            }

            // Ẩn mờ cột người chơi thứ 2
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);


            // Ẩn mờ cột người chơi thứ 3
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);


            // Làm rõ cột người chơi thứ 1
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.VISIBLE);

            // Reset thời gian đếm giây và bắt đầu đếm ngược
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // The turn counter increases only when player 3 hands play back to player 1; for
            // example, "4" becomes "5".
            tv_LuotCo.setText("" + (Integer.parseInt(tv_LuotCo.getText().toString()) + 1));
            btn_DiemTamCoThu1.setText("0");  // Reset điểm cho cỡ thủ 1.
        }

        // Advances after all three blocks; 3 wraps to 1, and any value other than 1 or 2 also
        // becomes 1.
        if (coThuSoMay == 1) {
            coThuSoMay = 2;
        } else if (coThuSoMay == 2) {
            coThuSoMay = 3;
        } else {
            coThuSoMay = 1;
        }



    }

    /**
     * Adds one to the current player's turn score and total, then restarts the shot clock.
     * Example: turn score 2 and total 17 become 3 and 18. Both values are parsed back from view
     * text, so parseInt throws if either text is not a whole number.
     */
    void NutCongDiem(){
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            btn_DiemTamCoThu1.setText("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) + 1));

           tv_DiemNguoiChoi1.setText("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) + 1));
           ThietLapSizeChu(tv_DiemNguoiChoi1);
        }
        if (coThuSoMay == 2) {
            btn_DiemTamCoThu2.setText("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) + 1));

            tv_DiemNguoiChoi2.setText("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) + 1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

        }
        if (coThuSoMay == 3) {
            btn_DiemTamCoThu3.setText("" + (Integer.parseInt(btn_DiemTamCoThu3.getText().toString()) + 1));

            tv_DiemNguoiChoi3.setText("" + (Integer.parseInt(tv_DiemNguoiChoi3.getText().toString()) + 1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);

        }

        // Reset thời gian đếm giây
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }

    /**
     * Subtracts one from the current player's turn score and total, then restarts the shot clock.
     * No lower limit is applied: a turn score of 0 becomes -1 and a total of 5 becomes 4.
     */
    void NutTruDiem(){
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            btn_DiemTamCoThu1.setText("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) - 1));

           tv_DiemNguoiChoi1.setText("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) - 1));
           ThietLapSizeChu(tv_DiemNguoiChoi1);
        }
        if (coThuSoMay == 2) {
            btn_DiemTamCoThu2.setText("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) - 1));

            tv_DiemNguoiChoi2.setText("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) - 1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);
        }
        if (coThuSoMay == 3) {
            btn_DiemTamCoThu3.setText("" + (Integer.parseInt(btn_DiemTamCoThu3.getText().toString()) - 1));

            tv_DiemNguoiChoi3.setText("" + (Integer.parseInt(tv_DiemNguoiChoi3.getText().toString()) - 1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);
        }

        // Reset thời gian đếm giây
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }

    void ThietLapSizeChu(TextView tv_thamso){
    }


    /**
     * Runs the accept loop on a background thread; each connection yields at most one command
     * line. Handlers run on the main thread because they touch views, which Android requires
     * there. A null line (the client closed without sending one) and unlisted commands are
     * ignored. Any IOException, including the one caused by closing serverSocket in onDestroy,
     * ends the loop.
     */
    private void startServer() {
        new Thread(() -> {
            try {
                // Binding throws IOException if the port is already in use, which ends the thread
                // with no server running.
                serverSocket = new ServerSocket(PORT);
                while (!serverSocket.isClosed()) {
                    Socket clientSocket = serverSocket.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                    // Only the first line is read; anything else sent on the same connection is
                    // discarded when the socket closes.
                    String command = in.readLine();
                    if (command != null) {
                        runOnUiThread(() -> {
                            // The flag is read when the posted task runs, not when the line
                            // arrived. Command names match exactly and are case-sensitive, and a
                            // line that matches no case does nothing.
                            if (isServerRunning) {
                                // Xử lý lệnh từ điện thoại
                                switch (command) {
                                    case "BatDau":
                                        NutBatDau();
                                        break;
                                    case "TangDiem":
                                        NutCongDiem();
                                        break;
                                    case "GiamDiem":
                                        NutTruDiem();
                                        break;
                                    case "DoiLuot":
                                        NhanButtonLuot();
                                        break;
                                    case "XinThoiGian":
                                        NutXinThoiGian();
                                        break;
                                    case "KetThucRemote":
                                        NutKetThucTuRemote();
                                        break;
                                }
                            }
                        });
                    }
                    // The client socket closes right after the command is posted, before the
                    // handler has run on the main thread.
                    clientSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Speaks the request (speaker on) before checking the limit, so a refused request is still
     * announced. Each player has a separate counter, compared against the match's timeout limit. A
     * granted request marks the next icon as used and restarts the shot clock; a refused one
     * returns without touching the clock.
     */
    void NutXinThoiGian(){
        if (PhatLoa) ttsHelper.speakText("Xin thời gian");

        // The limit check uses ==, and the counter rises only after that check passes, so it stops
        // exactly at the match's timeout count.
        if (coThuSoMay == 1){
            // Cơ thủ 1 xin thời gian

            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())){
                // Nếu hết lượt dùng

                Toast.makeText(this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
                return;

            } else {
                // Sau khi sử dụng, chuyển sang hình đã sử dụng
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1++;
                // Each player has three icons, so counts above 3 change no icon.
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == 1){
                    imv_TimeOut1_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == 2){
                    imv_TimeOut2_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == 3){
                    imv_TimeOut3_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                }
            }
            // Làm mới thời gian và bắt đầu đếm ngược
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));

        }


        if (coThuSoMay == 2){
            // Cơ thủ 2 xin thời gian

            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())){
                // Nếu hết lượt dùng

                Toast.makeText(this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
                return;

            } else {
                // Sau khi sử dụng, chuyển sang hình đã sử dụng
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2++;
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == 1){
                    imv_TimeOut1_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == 2){
                    imv_TimeOut2_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == 3){
                    imv_TimeOut3_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                }
            }
            // Làm mới thời gian và bắt đầu đếm ngược
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));

        }

        if (coThuSoMay == 3){
            // Cơ thủ 3 xin thời gian

            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())){
                // Nếu hết lượt dùng

                Toast.makeText(this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
                return;

            } else {
                // Sau khi sử dụng, chuyển sang hình đã sử dụng
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3++;
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == 1){
                    imv_TimeOut1_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == 2){
                    imv_TimeOut2_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == 3){
                    imv_TimeOut3_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                }
            }
            // Làm mới thời gian và bắt đầu đếm ngược
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));

        }
    }

    /**
     * Binds every field view from the layout: per player the name, pen icon, plus and minus
     * buttons, turn score, total, three timeout icons, AVG, HR, turn button and column, then the
     * shared controls.
     */
    void AnhXa(){

        tv_TenNguoiChoi1 = findViewById(R.id.tv_TenNguoiChoi1);
        imv_hinhcaybut_nguoichoi1 = findViewById(R.id.imv_hinhcaybut_nguoichoi1);
        btn_Tru1 = findViewById(R.id.btn_Tru1);
        btn_Cong1 = findViewById(R.id.btn_Cong1);
        btn_DiemTamCoThu1 = findViewById(R.id.btn_DiemTamCoThu1);
        tv_DiemNguoiChoi1 = findViewById(R.id.tv_DiemNguoiChoi1);
        imv_TimeOut1_NguoiChoi1 = findViewById(R.id.imv_TimeOut1_NguoiChoi1);
        imv_TimeOut2_NguoiChoi1 = findViewById(R.id.imv_TimeOut2_NguoiChoi1);
        imv_TimeOut3_NguoiChoi1 = findViewById(R.id.imv_TimeOut3_NguoiChoi1);
        tv_AVG_NguoiChoi1 = findViewById(R.id.tv_AVG_NguoiChoi1);
        tv_HR_NguoiChoi1 = findViewById(R.id.tv_HR_NguoiChoi1);
        btn_LuotNguoiChoi1 = findViewById(R.id.btn_LuotNguoiChoi1);
        rl_CotNguoiChoi1 = findViewById(R.id.rl_CotNguoiChoi1);

        tv_TenNguoiChoi2 = findViewById(R.id.tv_TenNguoiChoi2);
        imv_hinhcaybut_nguoichoi2 = findViewById(R.id.imv_hinhcaybut_nguoichoi2);
        btn_Tru2 = findViewById(R.id.btn_Tru2);
        btn_Cong2 = findViewById(R.id.btn_Cong2);
        btn_DiemTamCoThu2 = findViewById(R.id.btn_DiemTamCoThu2);
        tv_DiemNguoiChoi2 = findViewById(R.id.tv_DiemNguoiChoi2);
        imv_TimeOut1_NguoiChoi2 = findViewById(R.id.imv_TimeOut1_NguoiChoi2);
        imv_TimeOut2_NguoiChoi2 = findViewById(R.id.imv_TimeOut2_NguoiChoi2);
        imv_TimeOut3_NguoiChoi2 = findViewById(R.id.imv_TimeOut3_NguoiChoi2);
        tv_AVG_NguoiChoi2 = findViewById(R.id.tv_AVG_NguoiChoi2);
        tv_HR_NguoiChoi2 = findViewById(R.id.tv_HR_NguoiChoi2);
        btn_LuotNguoiChoi2 = findViewById(R.id.btn_LuotNguoiChoi2);
        rl_CotNguoiChoi2 = findViewById(R.id.rl_CotNguoiChoi2);

        tv_TenNguoiChoi3 = findViewById(R.id.tv_TenNguoiChoi3);
        imv_hinhcaybut_nguoichoi3 = findViewById(R.id.imv_hinhcaybut_nguoichoi3);
        btn_Tru3 = findViewById(R.id.btn_Tru3);
        btn_Cong3 = findViewById(R.id.btn_Cong3);
        btn_DiemTamCoThu3 = findViewById(R.id.btn_DiemTamCoThu3);
        tv_DiemNguoiChoi3 = findViewById(R.id.tv_DiemNguoiChoi3);
        imv_TimeOut1_NguoiChoi3 = findViewById(R.id.imv_TimeOut1_NguoiChoi3);
        imv_TimeOut2_NguoiChoi3 = findViewById(R.id.imv_TimeOut2_NguoiChoi3);
        imv_TimeOut3_NguoiChoi3 = findViewById(R.id.imv_TimeOut3_NguoiChoi3);
        tv_AVG_NguoiChoi3 = findViewById(R.id.tv_AVG_NguoiChoi3);
        tv_HR_NguoiChoi3 = findViewById(R.id.tv_HR_NguoiChoi3);
        btn_LuotNguoiChoi3 = findViewById(R.id.btn_LuotNguoiChoi3);
        rl_CotNguoiChoi3 = findViewById(R.id.rl_CotNguoiChoi3);

        img_Loa = findViewById(R.id.img_Loa);
        tv_NoiDungThiDau = findViewById(R.id.tv_NoiDungThiDau);
        tv_ThoiGianThiDau = findViewById(R.id.tv_ThoiGianThiDau);
        btn_TamDung_BatDau = findViewById(R.id.btn_TamDung_BatDau);
        btn_KetThuc = findViewById(R.id.btn_KetThuc);
        btn_DoTre = findViewById(R.id.btn_DoTre);
        btn_XemLai = findViewById(R.id.btn_XemLai);
        btn_DoiBi = findViewById(R.id.btn_DoiBi);
        btn_DoiNguoi = findViewById(R.id.btn_DoiNguoi);
        btn_XinThoiGian = findViewById(R.id.btn_XinThoiGian);

        tv_LuotCo = findViewById(R.id.tv_LuotCo);
        tv_DiemThiDau = findViewById(R.id.tv_DiemThiDau);
        ln_LuotCoVaDiemThiDau = findViewById(R.id.ln_LuotCoVaDiemThiDau);

        tvCountdown = findViewById(R.id.tvCountdown);
    }

    /**
     * Shows a confirmation dialog. Yes saves the match duration, marks the match finished, opens
     * the main screen and finishes this activity; an error while building the dialog is shown as a
     * toast.
     */
    void NutKetThuc(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirm_exit, null);
            builder.setView(dialogView);

            AlertDialog dialog = builder.create();
            // A transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Đợi popup hiển thị xong rồi mới áp dụng kích thước
            dialog.setOnShowListener(d -> {
                // Chuyển dp sang pixel
                int widthInPx = (int) (400 * getResources().getDisplayMetrics().density); // 400dp
                // Example: 400 dp at density 2.0 is 800 px; the height wraps the content.
                dialog.getWindow().setLayout(widthInPx, WindowManager.LayoutParams.WRAP_CONTENT); // Chiều rộng 400dp, chiều cao tự động

                // Ẩn thanh hệ thống khi popup hiển thị
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });

            Button btnCancel = dialogView.findViewById(R.id.btnCancel);
            Button btnYes = dialogView.findViewById(R.id.btnYes);

            btnCancel.setOnClickListener(v -> dialog.dismiss());

            btnYes.setOnClickListener(v -> {

                // The duration comes from the clock's display text; both record updates happen
                // before the new screen starts.
                tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
                tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");

                Intent intent = new Intent(this, ActivityManHinhChinh.class);
                startActivity(intent);
                // Finishing leads to onDestroy, which stops recording and closes the remote
                // server.
                finish();

                dialog.dismiss();
            });

            dialog.show();
        } catch (Exception e){
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same steps as the confirmed end in NutKetThuc, without a dialog; the remote command
     * "KetThucRemote" calls it.
     */
    void NutKetThucTuRemote(){
        try {

            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
            tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");

            Intent intent = new Intent(this, ActivityManHinhChinh.class);
            startActivity(intent);
            finish();

        } catch (Exception e){
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Remembers the player to rename in coThuDoiTen; the current player (coThuSoMay) stays. The
     * popup is prefilled from the stored name at index cothusomay - 1.
     */
    void DoiTenCoThu(int cothusomay){
        coThuDoiTen = cothusomay;
        try {
            FragmentManager fm = getSupportFragmentManager();
            // The popup is shown under a tag, and the chosen name arrives later through
            // ketQuaTraVe_popup_thay_doi_ten_co_thu.
            popup_thay_doi_ten_co_thu.newInstance(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), cothusomay - 1))
                    .show(fm, "nhap_ten_co_thu");
        } catch (Exception e){
            Toast.makeText(this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Null or empty names are ignored. coThuDoiTen still holds the player chosen in DoiTenCoThu,
     * and it decides which column and which detail rows get the new name.
     */
    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe){
        if (tenTraVe != null){
            if (tenTraVe.length() > 0){

                if (coThuDoiTen == 1){
                    tv_TenNguoiChoi1.setText(tenTraVe);
                }

                if (coThuDoiTen == 2){
                    tv_TenNguoiChoi2.setText(tenTraVe);
                }

                if (coThuDoiTen == 3){
                    tv_TenNguoiChoi3.setText(tenTraVe);
                }

                // The whole stored list is rebuilt from the three text views rather than by
                // editing one element; for example, renaming player 2 to "B2" with "A", "B", "C"
                // shown stores "A|B2|C".
                String chuoiTen = tv_TenNguoiChoi1.getText().toString() + "|" + tv_TenNguoiChoi2.getText().toString() + "|" + tv_TenNguoiChoi3.getText().toString();
                try {
                    tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), chuoiTen);

                    // Also renames that player's existing detail rows, matched by player number.
                    chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(), coThuDoiTen, tenTraVe);

                } catch (Exception ex){
                    Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Opens the delay dialog prefilled with the stored delay; the chosen value comes back through
     * onSecondsEntered.
     */
    void NutDoTre(){
        FragmentManager fm = getSupportFragmentManager();
        InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID()))
                .show(fm, "input_seconds_dialog");

    }

    @Override
    public void onSecondsEntered(int seconds) {

        // An unchanged value does nothing, so playback is not restarted. Example: changing 5 to 8
        // at 120,000 ms elapsed saves 8 and plays from 112,000 ms.
        if (DoTreSuDung != seconds){
            cauHinhController.capnhatDoTreVideoGiay( "" + seconds);
            DoTreSuDung = seconds;

            btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " giây)");
            // Phát lại video với độ trễ mới
            int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
            player.phatVideoTuFileTuThoiDiem(this, videoLayout, cauHinhController.layPathMacDinh()+ tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),(thoiLuongGhi - seconds*1000));
        }
    }


    /**
     * Sets the shared static flag before creating the replay popup.
     */
    void NutXemLai(){
        clsTienIch.MoTuXemLaiVideoFull = false;
        PopupXemLaiVideo popup = new PopupXemLaiVideo();
        popup.show(getSupportFragmentManager(), "popupXemLaiVideo");
    }

    /**
     * Swaps the background drawables of columns 1 and 2 only; column 3 keeps its background.
     */
    void NutDoiBi(){
        if (isTrang[0]) {
            // Nếu đang là trắng thì cột 1 đổi sang vàng
            findViewById(R.id.rl_CotNguoiChoi1)
                    .setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang);

            findViewById(R.id.rl_CotNguoiChoi2)
                    .setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_trang);
        } else {
            // Nếu đang là vàng thì cột 1 đổi sang trắng
            findViewById(R.id.rl_CotNguoiChoi1)
                    .setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_trang);

            findViewById(R.id.rl_CotNguoiChoi2)
                    .setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang);
        }

        // Đảo trạng thái màu bi
        isTrang[0] = !isTrang[0];

    }


    /**
     * Swaps players 1 and 2 on screen and in storage. On screen only the name and total texts
     * move; HR, AVG, turn scores, timeout icons and coThuSoMay stay where they are. If any step
     * throws, a toast is shown and the steps after it are skipped, so the on-screen swap may
     * already have happened.
     */
    void NutDoiNguoi(){
        try {
            tenTam = tv_TenNguoiChoi2.getText().toString();
            diemSoTam = tv_DiemNguoiChoi2.getText().toString();

            tv_TenNguoiChoi2.setText(tv_TenNguoiChoi1.getText().toString());
            tv_DiemNguoiChoi2.setText(tv_DiemNguoiChoi1.getText().toString());

            tv_TenNguoiChoi1.setText(tenTam);
            tv_DiemNguoiChoi1.setText(diemSoTam);

            // When detail rows exist, player numbers 1 and 2 are swapped in three steps through
            // the spare number 99: 1 to 99, 2 to 1, then 99 to 2. Going straight from 1 to 2 would
            // leave both players' rows under number 2, and the next step would then move all of
            // them to 1.
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) > 0) {
                //Đã có ít nhất 1 dòng dữ liệu
                chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 1, 99);
                chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 2, 1);
                chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 99, 2);

            }

            // Each stored field of the match (names, starting totals, final totals, HR and AVG) is
            // read and written back through clsTienIch.traoHaiPhanTu.
            tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(),  clsTienIch.traoHaiPhanTu(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
        } catch (Exception ex){
            Toast.makeText(this, "Lỗi khi nhấn đổi người, chi tiết lỗi : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores one row per finished turn: match id, turn number, player name, start and end seconds
     * since recording began, turn score, player number and an empty string. It then recomputes the
     * stats. The end time uses integer division, so 95,400 ms becomes 95. On an exception a toast
     * is shown and the stats update is skipped.
     */
    void ChenVaoDatabase(){
        try {
            // Chuẩn đầu ra đưa vào Chi tiết trận đấu mỗi lượt cơ gồm có: Lượt cơ, Cơ thủ, Time bắt đầu, Time kết thúc, Điểm, Cơ thủ số mấy, Biên.

            // Lấy thời gian từ lúc bắt đầu ghi, tính bằng giây.
            long now = (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi()) / 1000;

            // The first row of a match always gets turn 1 and start time 0, and the name comes
            // from the column's text view.
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) == 0) {
                // List rỗng, chưa có dữ liệu gì, đây là khởi đầu về lịch sử của trận đấu.

                if (coThuSoMay == 1){
                    int diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu1.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi1.getText().toString(), 0, (int) now, diemLuotCoNay, 1, "");
                } else if (coThuSoMay == 2){
                    int diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu2.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi2.getText().toString(), 0, (int) now, diemLuotCoNay, 2, "");
                } else {
                    int diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu3.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi3.getText().toString(), 0, (int) now, diemLuotCoNay, 3, "");
                }

            } else {

                // Later rows take the turn number from the counter text and the name from the
                // stored list at index coThuSoMay - 1. The start time is the end time of the row
                // with the highest detail id, which is the previous turn's end. Example: the
                // previous turn ended at 95 s and now is 130 s, so the row spans 95 to 130.
                String tenCoThu = "";
                int diemLuotCoNay = 0;

                if (coThuSoMay == 1){
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu1.getText().toString());
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                }
                if (coThuSoMay == 2){
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu2.getText().toString());
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang( tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1);
                }
                if (coThuSoMay == 3){
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu3.getText().toString());
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 2);
                }

                chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), Integer.parseInt(tv_LuotCo.getText().toString()), tenCoThu,
                        chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet()),
                        (int) now, diemLuotCoNay, coThuSoMay, "");
            }
            // Runs after the insert so the new row is counted.
            XuLyHR_AVG_DiemKetThuc();
        } catch (Exception ex){
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Recomputes each player's highest turn, average and total from the detail rows and writes
     * them to the views and to the match record as three "|"-joined values. Example: player 1
     * scoring 3, 5 and 2 by turn 3 gives HR 5, total 10 and AVG 3.333.
     */
    void XuLyHR_AVG_DiemKetThuc(){
        try {
            // HR is the highest single-turn score; string concatenation turns the returned value
            // into text.
            String HR1 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            String HR2 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            String HR3 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);


            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), HR1 + "|" + HR2 + "|" + HR3);

            double AVG1, AVG2, AVG3;

            // Tính toán AVG cho người chơi 1
            try {
                // AVG is a player's total points divided by the highest turn number that player
                // has reached. Example: 25 points by turn 10 gives 2.500. The left side is cast to
                // double, so dividing by zero does not throw; 0 over 0 gives NaN, which the text
                // check below replaces with 0.
                AVG1 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1) / chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),1);
                // %.3f uses the default locale, so the decimal separator follows the device,
                // giving 2.500 or 2,500.
                tv_AVG_NguoiChoi1.setText(String.format("%.3f",AVG1)  + "");
            } catch (Exception e) {
                // If the query throws, the text becomes "0" and the stored average is 0.0.
                AVG1 = 0.0;
                tv_AVG_NguoiChoi1.setText("0");
            }

            if (tv_AVG_NguoiChoi1.getText().toString().equals("NaN")){
                AVG1 = 0.0;
                tv_AVG_NguoiChoi1.setText("0,000");
            }
            tv_HR_NguoiChoi1.setText("" + HR1);

            // Tính toán AVG cho người chơi 2
            try {
                AVG2 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2) / chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
                tv_AVG_NguoiChoi2.setText(String.format("%.3f",AVG2) + "");
            } catch (Exception e) {
                AVG2 = 0.0;
                tv_AVG_NguoiChoi2.setText("0");
            }

            if (tv_AVG_NguoiChoi2.getText().toString().equals("NaN")){
                AVG2 = 0.0;
                tv_AVG_NguoiChoi2.setText("0,000");
            }
            tv_HR_NguoiChoi2.setText("" + HR2);

            // Tính toán AVG cho người chơi 3
            try {
                AVG3 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3) / chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),3);
                tv_AVG_NguoiChoi3.setText(String.format("%.3f",AVG3) + "");
            } catch (Exception e) {
                AVG3 = 0.0;
                tv_AVG_NguoiChoi3.setText("0");
            }

            if (tv_AVG_NguoiChoi3.getText().toString().equals("NaN")){
                AVG3 = 0.0;
                tv_AVG_NguoiChoi3.setText("0,000");
            }
            tv_HR_NguoiChoi3.setText("" + HR3);

            // The stored string is formatted from the AVG doubles, not read back from the text
            // views; the NaN checks above set those doubles to 0 as well.
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), String.format("%.3f",AVG1) + "|" + String.format("%.3f",AVG2) + "|" + String.format("%.3f",AVG3));



            // Final totals are sums of the stored turn scores only; the starting totals shown in
            // the columns are not added. Each sum falls back to 0 on its own if its query throws.
            int DiemKT1 = 0, DiemKT2 = 0, DiemKT3 = 0;

            // Tính toán điểm KT cho người chơi 1
            try {
                DiemKT1 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            } catch (Exception e) {
                // Giữ giá trị 0 nếu lỗi xảy ra
            }

            // Tính toán điểm KT cho người chơi 2
            try {
                DiemKT2 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            } catch (Exception e) {
                // Giữ giá trị 0 nếu lỗi xảy ra
            }

            // Tính toán điểm KT cho người chơi 3
            try {
                DiemKT3 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);
            } catch (Exception e) {
                // Giữ giá trị 0 nếu lỗi xảy ra
            }

            // Cập nhật điểm kết thúc
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(),
                    DiemKT1 + "|" + DiemKT2 + "|" + DiemKT3);

        } catch (Exception ex){
            // An exception outside the inner catches shows a toast and skips the remaining
            // updates.
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
