/*
 * Runs a four-player carom scoring screen for the match with the highest ID. It starts a segmented
 * recording through cliti into that match's video file and plays the same file back in a VLC
 * layout a configured number of seconds behind. It also keeps a match clock and a per-turn
 * countdown. Actions come from on-screen buttons or from one-line text commands over a TCP socket,
 * and both paths call the same Nut* methods on the UI thread. Scores, temporary turn points and
 * the turn number live only in view texts, which handlers parse, change and write back, while
 * coThuSoMay picks the player whose views they touch. Ending a turn inserts a detail row and then
 * recomputes HR, AVG and final scores for all four players into the match record.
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
 * Activity for the four-player match screen; it receives two dialog callbacks, onSecondsEntered
 * for a new playback delay and ketQuaTraVe_popup_thay_doi_ten_co_thu for a new player name.
 */
public class ActivityThoiGian4_carom_libre extends AppCompatActivity implements InputSecondsDialogFragment.OnSecondsEnteredListener, popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu {
    /**
     * Timeouts already used by players 1 to 4, each starting at 0 per activity instance.
     * NutXinThoiGian compares a counter for equality with the match's timeout limit before
     * incrementing it, and counts 1, 2 and 3 each grey out one of that player's three icons.
     */
    int So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 = 0, So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 = 0, So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3= 0, So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4 = 0;
    Button btn_TamDung_BatDau, btn_DoiBi, btn_DoiNguoi, btn_XemLai, btn_KetThuc, btn_DoTre, btn_XinThoiGian;
    Button btn_LuotNguoiChoi1, btn_Tru1, btn_Cong1, btn_DiemTamCoThu1;
    Button btn_LuotNguoiChoi2, btn_Tru2, btn_Cong2, btn_DiemTamCoThu2;
    Button btn_LuotNguoiChoi3, btn_Tru3, btn_Cong3, btn_DiemTamCoThu3;
    Button btn_LuotNguoiChoi4, btn_Tru4, btn_Cong4, btn_DiemTamCoThu4;
    TextView tv_TenNguoiChoi1, tv_DiemNguoiChoi1, tv_AVG_NguoiChoi1, tv_HR_NguoiChoi1, tv_LuotCo;
    ImageView imv_TimeOut1_NguoiChoi1, imv_TimeOut2_NguoiChoi1, imv_TimeOut3_NguoiChoi1, imv_hinhcaybut_nguoichoi1;
    TextView tv_TenNguoiChoi2, tv_DiemNguoiChoi2, tv_AVG_NguoiChoi2, tv_HR_NguoiChoi2, tvCountdown;
    ImageView imv_TimeOut1_NguoiChoi2, imv_TimeOut2_NguoiChoi2, imv_TimeOut3_NguoiChoi2, imv_hinhcaybut_nguoichoi2;
    TextView tv_TenNguoiChoi3, tv_DiemNguoiChoi3, tv_AVG_NguoiChoi3, tv_HR_NguoiChoi3;
    ImageView imv_TimeOut1_NguoiChoi3, imv_TimeOut2_NguoiChoi3, imv_TimeOut3_NguoiChoi3, imv_hinhcaybut_nguoichoi3;
    TextView tv_TenNguoiChoi4, tv_DiemNguoiChoi4, tv_AVG_NguoiChoi4, tv_HR_NguoiChoi4;
    ImageView imv_TimeOut1_NguoiChoi4, imv_TimeOut2_NguoiChoi4, imv_TimeOut3_NguoiChoi4, imv_hinhcaybut_nguoichoi4;
    /**
     * Embedded player for the recorded file; onStart, onResume and onSecondsEntered each open it
     * with the path the recording writes, differing only in start offset, and onDestroy stops it.
     */
    VlcPlayerWithZoom player; // Thêm VlcPlayer
    /**
     * Match clock. Its listener writes the formatted time into tv_ThoiGianThiDau, and both
     * end-of-match paths parse that text back into seconds, so the shown string is also the saved
     * duration.
     */
    private TimerHelper timerHelper;  // Khai báo biến toàn cục
    /**
     * Speaks only when PhatLoa is true at the moment of the call; shut down in onDestroy.
     */
    private TextToSpeechHelper ttsHelper; // Khai báo TextToSpeechHelper
    ImageView img_Loa, imv_AnhBanner;
    TextView tv_NoiDungThiDau, tv_ThoiGianThiDau, tv_DiemThiDau;
    LinearLayout ln_LuotCoVaDiemThiDau;
    TranDauController tranDauController;
    CauHinhController cauHinhController;
    ChiTietTranDauController chiTietTranDauController;
    /**
     * Holds the recording start time; every playback offset and turn end time is measured from the
     * value it returns, and onDestroy stops its recording.
     */
    clsTienIch cliti;
    VLCVideoLayout videoLayout;
    /**
     * Assigned on the server thread, so it stays null until that thread binds; onDestroy closes
     * it, which makes the blocked accept call throw and ends the server loop.
     */
    private ServerSocket serverSocket;
    /**
     * Listening port for remote commands; a client connects here and sends one line per
     * connection.
     */
    private final int PORT = 12345;
    /**
     * PhatLoa gates every spoken phrase and the countdown sound and flips with the speaker icon.
     * DaNhanNutDoTre starts true so the first onStart runs the delay countdown, then stays false,
     * so later onStart calls skip it.
     */
    boolean PhatLoa = true, DaNhanNutDoTre = true;
    CountDownTimer demNguocDoTre; // chờ độ trễ trước khi phát, null khi hết giờ, hủy ở onDestroy
    /**
     * Playback delay in seconds, read from configuration in onCreate and replaced in
     * onSecondsEntered; seeks subtract it times 1000 from the elapsed milliseconds.
     */
    int DoTreSuDung;
    /**
     * Wall-clock milliseconds when onCreate ran, copied into cliti, which later returns it for
     * offsets and turn end times.
     */
    long ThoiGianBatDauTranDau;
    private boolean isSpeakerOn = true; // Biến lưu trạng thái loa
    /**
     * One-element array, so the final reference can still hold a changing flag; true means the
     * next NutDoiBi press gives column 1 the _vang background and column 2 the _trang one.
     */
    final boolean[] isTrang = new boolean[]{true};
    RelativeLayout rl_CotNguoiChoi1, rl_CotNguoiChoi2, rl_CotNguoiChoi3, rl_CotNguoiChoi4;
    /**
     * Scratch strings used only while NutDoiNguoi swaps the names and scores of players 1 and 2.
     */
    String tenTam = "", diemSoTam = "";
    /**
     * Player whose turn it is, 1 to 4; every score, turn and timeout action uses it. DoiTenCoThu
     * writes coThuDoiTen instead, which the popup result reads to choose the name field to update.
     */
    int coThuSoMay = 1;
    int coThuDoiTen = 1; // cơ thủ đang được đổi tên
    int SoLuongCoThu = 4;
    /**
     * Per-turn countdown bar built in KhaiBaoProgressBar. Each start call restarts it from the
     * match's countdown seconds, so every point, timeout and turn change gives a full new period;
     * pause and resume follow the start/stop button.
     */
    private CustomCountdownProgress countdownProgress;
    private BidaScoreManager bidaManager;
    /**
     * False until NutBatDau runs once; it decides whether a press starts player 1's countdown for
     * the first time or resumes the paused one.
     */
    Boolean DaNhanBatDatLanDau = false;
    /**
     * Set before startServer and cleared in onDestroy; commands already posted to the UI thread
     * check it, so one that runs after destroy does nothing.
     */
    private boolean isServerRunning = false;

    /**
     * Setup order matters: views are bound and the countdown bar built before any handler can use
     * them, the controllers exist before the recording call and LoadThongTinBanDau read the latest
     * match, and the command server starts last, once every method it can call has its views and
     * helpers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_thoigian4_carom_libre);
        // Pads the root view by the system bar insets so content is not drawn under them once
        // edge-to-edge is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Hides the status and navigation bars; with the sticky immersive flag a swipe shows them
        // briefly and they hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        videoLayout = findViewById(R.id.videoLayout);
        AnhXa();
        KhaiBaoProgressBar();
        // Ẩn nút xin thời gian lúc chưa bắt đầu
        btn_XinThoiGian.setVisibility(View.GONE);

        // Controllers take this activity as context. Later calls pass layMaxIDTranDau as the match
        // ID, so every read and write goes to the match with the highest ID.
        cliti = new clsTienIch(); tranDauController = new TranDauController(ActivityThoiGian4_carom_libre.this); chiTietTranDauController = new ChiTietTranDauController(ActivityThoiGian4_carom_libre.this);
        cauHinhController = new CauHinhController(ActivityThoiGian4_carom_libre.this);
        // A non-numeric stored delay makes parseInt throw NumberFormatException out of onCreate,
        // since nothing here catches it.
        DoTreSuDung = Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());

        // Gọi Text To Speech
        ttsHelper = new TextToSpeechHelper(ActivityThoiGian4_carom_libre.this);
        // Marks time zero for the match; the recording starts right after, so time elapsed since
        // this value approximates the position in the recorded file.
        ThoiGianBatDauTranDau = System.currentTimeMillis(); cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);
        // Khởi tạo VideoPlayer nhúng để xem video
        player = new VlcPlayerWithZoom();
        // Bắt đầu record theo segment dựa trên RSTP
        cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), cauHinhController.layRSTPCameraTheoID());

        // Khởi tạo TimerHelper với listener để cập nhật UI
        timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
            @Override
            public void onTimeUpdate(String timeString) {
                tv_ThoiGianThiDau.setText(timeString);
            }
        });

        // Khai báo sự kiện khi ấn vào Button hình loa
        img_Loa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips PhatLoa, swaps the icon and passes the new value to the countdown bar;
                // spoken phrases read PhatLoa when they would be said, so the change applies from
                // the next one.
                if (PhatLoa) {
                    img_Loa.setImageResource(R.drawable.soundoff48);
                    PhatLoa = false;
                    countdownProgress.setSoundEnabled(PhatLoa);
                } else {
                    img_Loa.setImageResource(R.drawable.soundon48);
                    PhatLoa = true;
                    countdownProgress.setSoundEnabled(PhatLoa);
                }
            }
        });

        // Runs after the controllers and the countdown bar exist, because it reads the latest
        // match and locks all four columns.
        LoadThongTinBanDau();

        btn_TamDung_BatDau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutBatDau();
            }
        });
        btn_KetThuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutKetThuc();
            }
        });
        btn_DoTre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutDoTre();
            }
        });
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
        btn_XinThoiGian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutXinThoiGian();
            }
        });

        // Both the name text and the pen icon of a column open the rename popup for that column's
        // fixed player number, whoever has the turn.
        tv_TenNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { DoiTenCoThu(1);
                } catch (Exception e) { Toast.makeText(ActivityThoiGian4_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } } });
        imv_hinhcaybut_nguoichoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { DoiTenCoThu(1);
                } catch (Exception e) { Toast.makeText(ActivityThoiGian4_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } } });
        // The turn, plus and minus buttons and the score text of every column call the same
        // methods, which act on coThuSoMay rather than on this column; the touch locks from
        // khoa_mokhoa_ViewGroup leave only the active column's controls responsive. Tapping the
        // score text counts as a plus.
        btn_LuotNguoiChoi1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NhanButtonLuot(); } });
        btn_Cong1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutCongDiem(); } });
        btn_Tru1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutTruDiem(); } });
        tv_DiemNguoiChoi1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutCongDiem();} });

        imv_hinhcaybut_nguoichoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { DoiTenCoThu(2);
                } catch (Exception e) { Toast.makeText(ActivityThoiGian4_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } } });
        tv_TenNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { DoiTenCoThu(2);
                } catch (Exception e) { Toast.makeText(ActivityThoiGian4_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } } });
        btn_LuotNguoiChoi2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NhanButtonLuot(); } });
        btn_Cong2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutCongDiem(); } });
        btn_Tru2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutTruDiem(); } });
        tv_DiemNguoiChoi2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutCongDiem();} });

        imv_hinhcaybut_nguoichoi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { DoiTenCoThu(3);
                } catch (Exception e) { Toast.makeText(ActivityThoiGian4_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } } });
        tv_TenNguoiChoi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { DoiTenCoThu(3);
                } catch (Exception e) {} } });
        btn_LuotNguoiChoi3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NhanButtonLuot(); } });
        btn_Cong3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutCongDiem(); } });
        btn_Tru3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutTruDiem(); } });
        tv_DiemNguoiChoi3.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutCongDiem();} });

        imv_hinhcaybut_nguoichoi4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { DoiTenCoThu(4);
                } catch (Exception e) { Toast.makeText(ActivityThoiGian4_carom_libre.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } } });
        tv_TenNguoiChoi4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try { DoiTenCoThu(4);
                } catch (Exception e) {} } });
        btn_LuotNguoiChoi4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NhanButtonLuot(); } });
        btn_Cong4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutCongDiem(); } });
        btn_Tru4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutTruDiem(); } });
        tv_DiemNguoiChoi4.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { NutCongDiem();} });

        // Nhận lệnh từ điện thoại (remote) qua cổng PORT
        isServerRunning = true;
        // Starts the listener thread, which runs until onDestroy closes the socket.
        startServer();
    }
    /**
     * Walks every descendant of layout depth first. Locking gives each non-excluded child a touch
     * listener that returns true, which consumes every touch so its clicks never fire; unlocking,
     * and every excluded view, gets a null listener. The layout itself is unchanged, and any other
     * touch listener on a child is replaced. Remote commands call the handlers directly, so these
     * locks affect only on-screen touches.
     */
    private void khoa_mokhoa_ViewGroup(ViewGroup layout, boolean enabled, View... excludedViews) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);

            if (child instanceof ViewGroup) {
                // Recursion runs before the exclusion test, so the children of an excluded group
                // are still locked or unlocked; only the group itself is spared.
                khoa_mokhoa_ViewGroup((ViewGroup) child, enabled, excludedViews); // đệ quy
            }

            boolean isExcluded = false;
            // Exclusion compares references, so only the exact view objects passed in are spared.
            for (View v : excludedViews) {
                if (child == v) {
                    isExcluded = true;
                    break;
                }
            }

            if (!isExcluded) {
                if (!enabled) {
                    child.setOnTouchListener((v, event) -> true);
                } else {
                    child.setOnTouchListener(null);
                }
            } else {
                // Đảm bảo view được loại trừ không bị khóa
                child.setOnTouchListener(null);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart(); //region Tự động phát video
        // Only the first onStart of this instance sets up the delay countdown; stopping and
        // restarting the activity later skips it.
        if (DaNhanNutDoTre) {
            DaNhanNutDoTre = false;
            // Counts down the stored delay, read again from configuration, in one-second ticks.
            // For a 5-second delay the timer runs 5000 ms and the label shows the remaining time
            // in whole seconds, the integer division rounding down.
            demNguocDoTre = new CountDownTimer(Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID()) * 1000, 1000) {
                public void onTick(long millisUntilFinished) { btn_DoTre.setText("VUI LÒNG CHỜ: " + (millisUntilFinished / 1000) + " GIÂY"); }
                public void onFinish() {
                    // Clearing the reference lets onResume seek the video from then on; while it
                    // is set, onResume returns early.
                    demNguocDoTre = null;
                    // Restores the label and applies the configured zoom and pan, each parsed from
                    // its stored string as a float.
                    btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " GIÂY)"); player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID())); player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
                    // Plays the growing recording from position 0; since this starts about
                    // DoTreSuDung seconds after the recording began, the picture trails the live
                    // stream by roughly that delay.
                    player.phatVideoTuFileTuThoiDiem(ActivityThoiGian4_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), 0); } }.start();
        } //endregion
    } //region Khai báo sự kiện khi ấn vào Button Tạm dừng và Bắt Đầu
    /**
     * Toggles between running and paused, using timerHelper.isRunning as the state. Starting shows
     * the turn row and timeout button, starts the clock and unlocks only the active column;
     * pausing stops the clock, pauses the countdown and locks all four columns except their name
     * and pen views. A remote BatDau command toggles the same way.
     */
    void NutBatDau() {
        CardView cv_bannersaka = findViewById(R.id.cv_bannersaka); cv_bannersaka.setVisibility(View.GONE); // Ẩn Banner CV
        ln_LuotCoVaDiemThiDau.setVisibility(View.VISIBLE);
        // Hiện nút năng xin thời gian
        btn_XinThoiGian.setVisibility(View.VISIBLE);
        if (!timerHelper.isRunning()) {
            timerHelper.start(); // Bắt đầu TimerHelper
            // Before the first start there is no countdown to resume; the block at the end starts
            // it instead.
            if (DaNhanBatDatLanDau) { // Tiếp tục Progress Bar
                countdownProgress.resume(); }
            btn_TamDung_BatDau.setText("DỪNG LẠI");
            btn_XinThoiGian.setClickable(true);
            // Mở khóa cột của cơ thủ đang đến lượt
            if(coThuSoMay == 1) khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            if (coThuSoMay == 2) khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, true, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            if(coThuSoMay == 3)khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, true, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            if (coThuSoMay == 4) khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, true, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
        } else {
            timerHelper.stop(); // Dừng TimerHelper
            countdownProgress.pause(); // Dừng Progress Bar
            btn_TamDung_BatDau.setText("TIẾP TỤC");
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
            // Stops on-screen timeout requests while paused; a remote XinThoiGian command still
            // calls NutXinThoiGian.
            btn_XinThoiGian.setClickable(false);
        }
        // On the first call the branch above has already taken the starting path, since the clock
        // was not running. This block then starts player 1's countdown, sets the turn to 1, shows
        // player 1's turn button, and never runs again for this instance.
        if (!DaNhanBatDatLanDau) {
            // Lần bắt đầu đầu tiên: khởi động đếm ngược cho cơ thủ 1
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            tv_LuotCo.setText("1");
            coThuSoMay = 1;
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.VISIBLE);
            DaNhanBatDatLanDau = true;
        }
    }
    //endregion
    //region Khởi tạo và khai báo Progress Bar
    void KhaiBaoProgressBar() {
        // 1. Ánh xạ views
        LinearLayout progressContainer = findViewById(R.id.progressContainer);
        // The local tvCountdown shadows the field of the same name; both are looked up by the same
        // id, so LoadThongTinBanDau writes the initial seconds into the view the bar uses.
        TextView tvStatus = findViewById(R.id.tvStatus);
        TextView tvCountdown = findViewById(R.id.tvCountdown);

        // 2. Khởi tạo CustomCountdownProgress
        countdownProgress = new CustomCountdownProgress(
                this,
                progressContainer,
                tvStatus,
                tvCountdown
        );
    } //endregion
    //region Các hàm onDestroy, onResume, LoadThongTinBanDau
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a pending delay countdown keeps its onFinish from starting playback after the
        // player is stopped.
        if (ttsHelper != null) { ttsHelper.shutdown(); } if (demNguocDoTre != null) demNguocDoTre.cancel(); player.stop(); countdownProgress.stop();
        try {
            // Closing the socket unblocks the server thread's accept with an exception, which ends
            // its loop.
            if (serverSocket != null && !serverSocket.isClosed()) { serverSocket.close(); }
        } catch (IOException e) {
            e.printStackTrace();
        }
        isServerRunning = false;
        // Recording stops last, after playback and the server are shut down.
        cliti.stopRecording_CoThamSo();
    }

    /**
     * Seeks playback so it trails real time by the delay: with 95 000 ms elapsed since recording
     * began and a 5-second delay, it plays from 90 000 ms. On the first resume the delay countdown
     * from onStart is still pending, so nothing is played here.
     */
    protected void onResume() {
        super.onResume();
        // Lần đầu, độ trễ còn đang đếm ngược; hết giờ nó mới phát.
        if (demNguocDoTre != null) return;
        // Tính toán vị trí phát để khớp thời gian thật
        int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        player.phatVideoTuFileTuThoiDiem(ActivityThoiGian4_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), (thoiLuongGhi - (DoTreSuDung * 1000)));
    }

    /**
     * Fills the screen from the latest match before the first start. The title joins content and
     * type in upper case with " - ", the turn counter starts at "0", and the countdown label shows
     * the match's seconds. Names and starting scores are elements 0 to 3 of the stored per-player
     * strings, and each temporary score starts at "0".
     */
    void LoadThongTinBanDau() {
        // Load thông tin nội dung thi đấu và điểm thi đấu
        tv_NoiDungThiDau.setText(tranDauController.layNoiDungThiDauIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase() + " - " + tranDauController.layTheLoaiIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase());
        tv_DiemThiDau.setText(String.valueOf(tranDauController.layDiemThiDaubyIdTranDau(tranDauController.layMaxIDTranDau())));
        tv_LuotCo.setText("0");
        // Ẩn UI của lượt chơi lúc chưa bắt đầu
        ln_LuotCoVaDiemThiDau.setVisibility(View.GONE);
        tvCountdown.setText("" + tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
        // The number of visible timeout icons follows clsTienIch.LuuTimeOut_SoLan: 1 hides icons 2
        // and 3 of every player, 2 hides icon 3, and any other value leaves all three.
        // NutXinThoiGian checks the match's own timeout limit, not this value.
        if (clsTienIch.LuuTimeOut_SoLan == 1) { imv_TimeOut2_NguoiChoi1.setVisibility(View.GONE); imv_TimeOut3_NguoiChoi1.setVisibility(View.GONE); imv_TimeOut2_NguoiChoi2.setVisibility(View.GONE); imv_TimeOut3_NguoiChoi2.setVisibility(View.GONE); imv_TimeOut2_NguoiChoi3.setVisibility(View.GONE); imv_TimeOut3_NguoiChoi3.setVisibility(View.GONE); imv_TimeOut2_NguoiChoi4.setVisibility(View.GONE); imv_TimeOut3_NguoiChoi4.setVisibility(View.GONE); }
        if (clsTienIch.LuuTimeOut_SoLan == 2) { imv_TimeOut3_NguoiChoi1.setVisibility(View.GONE); imv_TimeOut3_NguoiChoi2.setVisibility(View.GONE); imv_TimeOut3_NguoiChoi3.setVisibility(View.GONE); imv_TimeOut3_NguoiChoi4.setVisibility(View.GONE); }
        //Disable UI và ẩn button lượt của các người chơi
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, btn_LuotNguoiChoi1);
        btn_LuotNguoiChoi1.setVisibility(View.GONE);
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, btn_LuotNguoiChoi2);
        btn_LuotNguoiChoi2.setVisibility(View.GONE);
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, btn_LuotNguoiChoi3);
        btn_LuotNguoiChoi3.setVisibility(View.GONE);
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, false, tv_TenNguoiChoi4, btn_LuotNguoiChoi4);
        btn_LuotNguoiChoi4.setVisibility(View.GONE);

        // Load thông tin tên và điểm của người chơi
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0));
        // The score text is the stored element as is; NutCongDiem and NutTruDiem later parse it
        // with parseInt, so it has to be a plain integer.
        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 0)));
        btn_DiemTamCoThu1.setText("0");
        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 1)));
        btn_DiemTamCoThu2.setText("0");
        tv_TenNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 2));
        tv_DiemNguoiChoi3.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 2)));
        btn_DiemTamCoThu3.setText("0");
        tv_TenNguoiChoi4.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 3));
        tv_DiemNguoiChoi4.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 3)));
        btn_DiemTamCoThu4.setText("0");
        // Load ảnh banner vô Banner
        imv_AnhBanner = findViewById(R.id.imv_AnhBanner);
        // Loads the banner image; NutBatDau hides its card on the first start.
        clsTienIch.LoadAnhBanner(imv_AnhBanner);
    } //endregion
    //region Khai báo các sự kiện cho các UI
    void NhanButtonLuot() {
        // Ends the active player's turn: saves the turn row, speaks the turn points, locks the
        // other columns, unlocks the next, restarts the countdown and resets the next player's
        // temporary points, while the outgoing player's points stay shown. The four blocks are
        // separate ifs, but coThuSoMay does not change inside them, so only one runs; the rotation
        // at the end then goes 1, 2, 3, 4, 1, with any other value becoming 1.
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            // ChenVaoDatabase runs first because it reads coThuSoMay and this player's temporary
            // points, which must still belong to the outgoing player.
            ChenVaoDatabase();
            // 3.2 Nói điểm lượt đạt được
            if (PhatLoa) ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu1.getText().toString() +  " điểm");

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
            btn_LuotNguoiChoi4.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, true, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.VISIBLE);
            // 4. Load lại progress bar mới
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // Gán điểm tạm của cơ thủ về 0
            btn_DiemTamCoThu2.setText("0");
        }
        if (coThuSoMay == 2) {
            ChenVaoDatabase();
            // 3.2 Nói điểm lượt đạt được
            if (PhatLoa) ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu2.getText().toString() +  " điểm");

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
            btn_LuotNguoiChoi4.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, true, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.VISIBLE);
            // 4. Load lại progress bar mới
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // Gán điểm tạm của cơ thủ về 0
            btn_DiemTamCoThu3.setText("0");
        }
        if (coThuSoMay == 3) {
            ChenVaoDatabase();
            // 3.2 Nói điểm lượt đạt được
            if (PhatLoa) ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu3.getText().toString() +  " điểm");

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, true, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
            btn_LuotNguoiChoi4.setVisibility(View.VISIBLE);
            // 4. Load lại progress bar mới
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // Gán điểm tạm của cơ thủ về 0
            btn_DiemTamCoThu4.setText("0");
        }
        // Only the hand-over from player 4 to player 1 raises tv_LuotCo, so it counts rounds: when
        // round 3 ends it becomes 4, and ChenVaoDatabase stores that number with every row of the
        // new round.
        if (coThuSoMay == 4) {
            ChenVaoDatabase();
            // 3.2 Nói điểm lượt đạt được
            if (PhatLoa) ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu4.getText().toString() +  " điểm");

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
            btn_LuotNguoiChoi4.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.VISIBLE);
            // 4. Load lại progress bar mới
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // Lượt cơ +1
            tv_LuotCo.setText(String.valueOf(Integer.parseInt(tv_LuotCo.getText().toString()) + 1));
            // Gán điểm tạm của cơ thủ về 0
            btn_DiemTamCoThu1.setText("0");
        }

        // Đổi lượt cơ thủ
        if (coThuSoMay == 1) coThuSoMay = 2;
        else if (coThuSoMay == 2) coThuSoMay = 3;
        else if (coThuSoMay == 3) coThuSoMay = 4;
        else coThuSoMay = 1;
    }
    /**
     * Adds one point to the active player's temporary turn points and running total, both parsed
     * from their texts: 2 and 15 become 3 and 16. Text that is not an integer makes parseInt
     * throw. Every point restarts the countdown at full length.
     */
    void NutCongDiem() {
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            btn_DiemTamCoThu1.setText("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) + 1));
            tv_DiemNguoiChoi1.setText("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) + 1));
            // Thiết lập Size cho chữ điểm thi đấu của cơ thủ
            ThietLapSizeChu(tv_DiemNguoiChoi1);
        }
        if (coThuSoMay == 2) {
            btn_DiemTamCoThu2.setText("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) + 1));
            tv_DiemNguoiChoi2.setText("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) + 1));
            // Thiết lập Size cho chữ điểm thi đấu của cơ thủ
            ThietLapSizeChu(tv_DiemNguoiChoi2);
        }
        if (coThuSoMay == 3) {
            btn_DiemTamCoThu3.setText("" + (Integer.parseInt(btn_DiemTamCoThu3.getText().toString()) + 1));
            tv_DiemNguoiChoi3.setText("" + (Integer.parseInt(tv_DiemNguoiChoi3.getText().toString()) + 1));
            // Thiết lập Size cho chữ điểm thi đấu của cơ thủ
            ThietLapSizeChu(tv_DiemNguoiChoi3);
        }
        if (coThuSoMay == 4) {
            btn_DiemTamCoThu4.setText("" + (Integer.parseInt(btn_DiemTamCoThu4.getText().toString()) + 1));
            tv_DiemNguoiChoi4.setText("" + (Integer.parseInt(tv_DiemNguoiChoi4.getText().toString()) + 1));
            // Thiết lập Size cho chữ điểm thi đấu của cơ thủ
            ThietLapSizeChu(tv_DiemNguoiChoi4);
        }
        // Làm mới lại progressbar
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }
    /**
     * Subtracts one in the same way as NutCongDiem adds it; there is no lower bound, so temporary
     * points of 0 become -1 and the total drops with them. The countdown restarts here too.
     */
    void NutTruDiem() {
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            btn_DiemTamCoThu1.setText("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) - 1));
            tv_DiemNguoiChoi1.setText("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) - 1));
            // Thiết lập Size cho chữ điểm thi đấu của cơ thủ
            ThietLapSizeChu(tv_DiemNguoiChoi1);
        }
        if (coThuSoMay == 2) {
            btn_DiemTamCoThu2.setText("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) - 1));
            tv_DiemNguoiChoi2.setText("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) - 1));
            // Thiết lập Size cho chữ điểm thi đấu của cơ thủ
            ThietLapSizeChu(tv_DiemNguoiChoi2);
        }
        if (coThuSoMay == 3) {
            btn_DiemTamCoThu3.setText("" + (Integer.parseInt(btn_DiemTamCoThu3.getText().toString()) - 1));
            tv_DiemNguoiChoi3.setText("" + (Integer.parseInt(tv_DiemNguoiChoi3.getText().toString()) - 1));
            // Thiết lập Size cho chữ điểm thi đấu của cơ thủ
            ThietLapSizeChu(tv_DiemNguoiChoi3);
        }
        if (coThuSoMay == 4) {
            btn_DiemTamCoThu4.setText("" + (Integer.parseInt(btn_DiemTamCoThu4.getText().toString()) - 1));
            tv_DiemNguoiChoi4.setText("" + (Integer.parseInt(tv_DiemNguoiChoi4.getText().toString()) - 1));
            // Thiết lập Size cho chữ điểm thi đấu của cơ thủ
            ThietLapSizeChu(tv_DiemNguoiChoi4);
        }
        // Làm mới lại progressbar
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }
    void ThietLapSizeChu(TextView tv_thamso){ }
    /**
     * One background thread serves remote commands one connection at a time: accept a client, read
     * a single line, close the client, repeat. Any IOException, including the one from closing the
     * socket in onDestroy or from failing to bind the port, prints a stack trace and ends the
     * thread, after which no remote command is accepted.
     */
    private void startServer() {
        new Thread(() -> {
            try {
                serverSocket = new ServerSocket(PORT);
                while (!serverSocket.isClosed()) {
                    Socket client = serverSocket.accept();
                    // Only the first line of each connection is read; anything sent after it is
                    // dropped when the client is closed.
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // readLine blocks until a newline or end of stream, so the next client is
                    // accepted only after this one has sent its line or closed; a client that
                    // closes without a line gives null and is ignored.
                    String command = in.readLine();
                    // The handlers change views, so each command is posted to the UI thread; the
                    // client is closed right away without waiting for it to run, and no reply is
                    // sent.
                    if (command != null) { runOnUiThread(() -> {
                            if (isServerRunning) {
                                // Matching is exact and case-sensitive, and any other text does
                                // nothing. These calls skip the touch locks and the paused state,
                                // so TangDiem adds a point even while the match is paused.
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
                            } }); } client.close(); }
            } catch (IOException e) { e.printStackTrace(); } }).start(); }
    /**
     * Grants the active player a timeout while the count used is not equal to the match's limit.
     * With a limit of 2: the first press makes the count 1 and greys icon 1, the second makes it 2
     * and greys icon 2, and a third finds 2 equal to 2 and only shows the toast. The phrase is
     * spoken before the check, so it is heard even when refused.
     */
    void NutXinThoiGian() {
        if (PhatLoa) ttsHelper.speakText("Xin thời gian");
        if (coThuSoMay == 1) {
            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(ActivityThoiGian4_carom_libre.this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            } else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1++;
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == 1) imv_TimeOut1_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == 2) imv_TimeOut2_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == 3) imv_TimeOut3_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                // A granted timeout restarts the countdown from the full match value rather than
                // adding time to what remains.
                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }
        }
        if (coThuSoMay == 2) {
            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(ActivityThoiGian4_carom_libre.this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            } else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2++;
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == 1) imv_TimeOut1_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == 2) imv_TimeOut2_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == 3) imv_TimeOut3_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }
        }
        if (coThuSoMay == 3) {
            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(ActivityThoiGian4_carom_libre.this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            } else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3++;
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == 1) imv_TimeOut1_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == 2) imv_TimeOut2_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == 3) imv_TimeOut3_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }
        }
        if (coThuSoMay == 4) {
            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(ActivityThoiGian4_carom_libre.this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            } else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4++;
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4 == 1) imv_TimeOut1_NguoiChoi4.setImageResource(R.drawable.timeout_off);
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4 == 2) imv_TimeOut2_NguoiChoi4.setImageResource(R.drawable.timeout_off);
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4 == 3) imv_TimeOut3_NguoiChoi4.setImageResource(R.drawable.timeout_off);
                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }
        }
    }
    /**
     * Binds every field view by id; onCreate calls it before anything reads those fields.
     */
    void AnhXa() {
        tv_TenNguoiChoi1 = findViewById(R.id.tv_TenNguoiChoi1);imv_hinhcaybut_nguoichoi1 = findViewById(R.id.imv_hinhcaybut_nguoichoi1);
        btn_Tru1 = findViewById(R.id.btn_Tru1);btn_Cong1 = findViewById(R.id.btn_Cong1);btn_DiemTamCoThu1 = findViewById(R.id.btn_DiemTamCoThu1);
        tv_DiemNguoiChoi1 = findViewById(R.id.tv_DiemNguoiChoi1);imv_TimeOut1_NguoiChoi1 = findViewById(R.id.imv_TimeOut1_NguoiChoi1);imv_TimeOut2_NguoiChoi1 = findViewById(R.id.imv_TimeOut2_NguoiChoi1);imv_TimeOut3_NguoiChoi1 = findViewById(R.id.imv_TimeOut3_NguoiChoi1);tv_AVG_NguoiChoi1 = findViewById(R.id.tv_AVG_NguoiChoi1);tv_HR_NguoiChoi1 = findViewById(R.id.tv_HR_NguoiChoi1);
        btn_LuotNguoiChoi1 = findViewById(R.id.btn_LuotNguoiChoi1);rl_CotNguoiChoi1 = findViewById(R.id.rl_CotNguoiChoi1);

        tv_TenNguoiChoi2 = findViewById(R.id.tv_TenNguoiChoi2);imv_hinhcaybut_nguoichoi2 = findViewById(R.id.imv_hinhcaybut_nguoichoi2);
        btn_Tru2 = findViewById(R.id.btn_Tru2);btn_Cong2 = findViewById(R.id.btn_Cong2);btn_DiemTamCoThu2 = findViewById(R.id.btn_DiemTamCoThu2);
        tv_DiemNguoiChoi2 = findViewById(R.id.tv_DiemNguoiChoi2);imv_TimeOut1_NguoiChoi2 = findViewById(R.id.imv_TimeOut1_NguoiChoi2);imv_TimeOut2_NguoiChoi2 = findViewById(R.id.imv_TimeOut2_NguoiChoi2);imv_TimeOut3_NguoiChoi2 = findViewById(R.id.imv_TimeOut3_NguoiChoi2);tv_AVG_NguoiChoi2 = findViewById(R.id.tv_AVG_NguoiChoi2);tv_HR_NguoiChoi2 = findViewById(R.id.tv_HR_NguoiChoi2);
        btn_LuotNguoiChoi2 = findViewById(R.id.btn_LuotNguoiChoi2);rl_CotNguoiChoi2 = findViewById(R.id.rl_CotNguoiChoi2);

        tv_TenNguoiChoi3 = findViewById(R.id.tv_TenNguoiChoi3);imv_hinhcaybut_nguoichoi3 = findViewById(R.id.imv_hinhcaybut_nguoichoi3);
        btn_Tru3 = findViewById(R.id.btn_Tru3);btn_Cong3 = findViewById(R.id.btn_Cong3);btn_DiemTamCoThu3 = findViewById(R.id.btn_DiemTamCoThu3);
        tv_DiemNguoiChoi3 = findViewById(R.id.tv_DiemNguoiChoi3);imv_TimeOut1_NguoiChoi3 = findViewById(R.id.imv_TimeOut1_NguoiChoi3);imv_TimeOut2_NguoiChoi3 = findViewById(R.id.imv_TimeOut2_NguoiChoi3);imv_TimeOut3_NguoiChoi3 = findViewById(R.id.imv_TimeOut3_NguoiChoi3);tv_AVG_NguoiChoi3 = findViewById(R.id.tv_AVG_NguoiChoi3);tv_HR_NguoiChoi3 = findViewById(R.id.tv_HR_NguoiChoi3);
        btn_LuotNguoiChoi3 = findViewById(R.id.btn_LuotNguoiChoi3);rl_CotNguoiChoi3 = findViewById(R.id.rl_CotNguoiChoi3);

        tv_TenNguoiChoi4 = findViewById(R.id.tv_TenNguoiChoi4);imv_hinhcaybut_nguoichoi4 = findViewById(R.id.imv_hinhcaybut_nguoichoi4);
        btn_Tru4 = findViewById(R.id.btn_Tru4);btn_Cong4 = findViewById(R.id.btn_Cong4);btn_DiemTamCoThu4 = findViewById(R.id.btn_DiemTamCoThu4);
        tv_DiemNguoiChoi4 = findViewById(R.id.tv_DiemNguoiChoi4);imv_TimeOut1_NguoiChoi4 = findViewById(R.id.imv_TimeOut1_NguoiChoi4);imv_TimeOut2_NguoiChoi4 = findViewById(R.id.imv_TimeOut2_NguoiChoi4);imv_TimeOut3_NguoiChoi4 = findViewById(R.id.imv_TimeOut3_NguoiChoi4);tv_AVG_NguoiChoi4 = findViewById(R.id.tv_AVG_NguoiChoi4);tv_HR_NguoiChoi4 = findViewById(R.id.tv_HR_NguoiChoi4);
        btn_LuotNguoiChoi4 = findViewById(R.id.btn_LuotNguoiChoi4);rl_CotNguoiChoi4 = findViewById(R.id.rl_CotNguoiChoi4);

        img_Loa = findViewById(R.id.img_Loa);tv_NoiDungThiDau = findViewById(R.id.tv_NoiDungThiDau);tv_ThoiGianThiDau = findViewById(R.id.tv_ThoiGianThiDau);
        btn_TamDung_BatDau = findViewById(R.id.btn_TamDung_BatDau);btn_KetThuc = findViewById(R.id.btn_KetThuc);
        btn_DoTre = findViewById(R.id.btn_DoTre);btn_XemLai = findViewById(R.id.btn_XemLai);btn_DoiBi = findViewById(R.id.btn_DoiBi);btn_DoiNguoi = findViewById(R.id.btn_DoiNguoi);btn_XinThoiGian = findViewById(R.id.btn_XinThoiGian);
        tv_LuotCo = findViewById(R.id.tv_LuotCo);tv_DiemThiDau = findViewById(R.id.tv_DiemThiDau);ln_LuotCoVaDiemThiDau = findViewById(R.id.ln_LuotCoVaDiemThiDau);

        tvCountdown = findViewById(R.id.tvCountdown);
    } //endregion
    //region  Khởi tạo nút kết thúc
    void NutKetThuc() {
        // Asks for confirmation before ending. On yes it saves the duration parsed from the clock
        // text, marks the match "DaKetThuc", opens the main screen and finishes this activity,
        // whose onDestroy then stops recording, playback and the server. An exception while
        // building the dialog shows a toast instead.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_confirm_exit, null);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            // Transparent window background, so only the inflated layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setOnShowListener(dialogInterface -> {
                // Width is 400 dp in pixels: at density 2.0 that is 800 px, with height wrapping
                // the content. The dialog window has its own decor view, so the immersive flags
                // are set on it too when it appears.
                int width = (int) (400 * getResources().getDisplayMetrics().density);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            });
            Button btnCancel = view.findViewById(R.id.btnCancel);
            Button btnYes = view.findViewById(R.id.btnYes);
            btnCancel.setOnClickListener(v -> dialog.dismiss());
            btnYes.setOnClickListener(v -> { //Cập nhật tổng số giây thi đấu và đánh dấu trận đấu đã kết thúc
                tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
                tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");
                Intent intent = new Intent(this, ActivityManHinhChinh.class); startActivity(intent); finish();
                dialog.dismiss(); });
            dialog.show();
        } catch (Exception e) { Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } }
    /**
     * Same saving and exit as confirming NutKetThuc, but with no dialog, for the KetThucRemote
     * command.
     */
    void NutKetThucTuRemote() {
        try { //Cập nhật tổng số giây thi đấu và đánh dấu trận đấu đã kết thúc
            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
            tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");
            Intent intent = new Intent(this, ActivityManHinhChinh.class); startActivity(intent); finish();
        } catch (Exception e) { Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } }
    // Hàm gọi Pop up thay đổi tên cơ thủ
    void DoiTenCoThu(int cothusomay) {
        // coThuDoiTen is set before the popup opens because the result callback receives only the
        // new name and needs it to pick the player. The popup is preloaded with the stored name at
        // index cothusomay - 1, read from the match record rather than from the on-screen text.
        coThuDoiTen = cothusomay;
        try {
            FragmentManager fm = getSupportFragmentManager();
            popup_thay_doi_ten_co_thu.newInstance(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), cothusomay - 1)).show(fm, "nhap_ten_co_thu");
        } catch (Exception e) { Toast.makeText(this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } }@Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe) { if (tenTraVe != null && tenTraVe.length() > 0) {
        // Ignores a null or empty result. Otherwise it sets the chosen player's name text, then
        // saves all four on-screen names joined by "|" (for example "A|B|C|D") as the match's name
        // list and updates that player's name in the detail rows.
        if (coThuDoiTen == 1) tv_TenNguoiChoi1.setText(tenTraVe);if (coThuDoiTen == 2) tv_TenNguoiChoi2.setText(tenTraVe);if (coThuDoiTen == 3) tv_TenNguoiChoi3.setText(tenTraVe);if (coThuDoiTen == 4) tv_TenNguoiChoi4.setText(tenTraVe);
        String chuoiTen = tv_TenNguoiChoi1.getText().toString() + "|" + tv_TenNguoiChoi2.getText().toString() + "|" + tv_TenNguoiChoi3.getText().toString() + "|" + tv_TenNguoiChoi4.getText().toString();try {
            tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), chuoiTen);
            chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(),coThuDoiTen, tenTraVe);
        } catch (Exception e) {Toast.makeText(this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();}}}
    /**
     * Opens the delay dialog preloaded with the stored delay; the entered value comes back through
     * onSecondsEntered.
     */
    void NutDoTre() {
        FragmentManager fm = getSupportFragmentManager();
        InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID())).show(fm, "input_seconds_dialog"); }@Override
    public void onSecondsEntered(int seconds) {
        // Acts only when the value differs from the delay in use, so entering the same value does
        // nothing. It saves the new delay, updates the label and restarts playback at elapsed time
        // minus the new delay: with 120 000 ms elapsed and 8 seconds, from 112 000 ms.
        if (DoTreSuDung != seconds) { cauHinhController.capnhatDoTreVideoGiay("" + seconds); DoTreSuDung = seconds; btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " giây)"); int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID())); player.phatVideoTuFileTuThoiDiem(ActivityThoiGian4_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), (thoiLuongGhi - (seconds * 1000))); } }
    void NutXemLai() { clsTienIch.MoTuXemLaiVideoFull = false; PopupXemLaiVideo dialog = new PopupXemLaiVideo(); dialog.show(getSupportFragmentManager(), "popupXemLaiVideo"); }

    /**
     * Alternates columns 1 and 2 between the _vang and _trang backgrounds on each press; columns 3
     * and 4 keep theirs.
     */
    void NutDoiBi() {
// Đảo xe Trắng - Vàng
        if (isTrang[0]) { // Nếu đang trắng thì sang vàng
            findViewById(R.id.rl_CotNguoiChoi1).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang);
            findViewById(R.id.rl_CotNguoiChoi2).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_trang);
        } else { // Nếu đang vàng thì sang trắng
            findViewById(R.id.rl_CotNguoiChoi1).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_trang);
            findViewById(R.id.rl_CotNguoiChoi2).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang);
        } isTrang[0] = !isTrang[0]; // Đảo trạng thái
    }
    /**
     * Swaps players 1 and 2 in their on-screen name and score texts and in the player numbers of
     * existing detail rows. Each of the match's stored name, starting score, final score, HR and
     * AVG strings is then passed through clsTienIch.traoHaiPhanTu and saved back. Temporary
     * points, timeout counters and coThuSoMay are left unchanged.
     */
    void NutDoiNguoi() { // Đổi tên và điểm thi đấu của cơ thủ 1 và 2
        try {
// Hoán đổi tên và điểm của Cơ thủ 1 và 2
            tenTam = tv_TenNguoiChoi2.getText().toString();
            diemSoTam = tv_DiemNguoiChoi2.getText().toString();
            tv_TenNguoiChoi2.setText(tv_TenNguoiChoi1.getText().toString());
            tv_DiemNguoiChoi2.setText(tv_DiemNguoiChoi1.getText().toString());

            tv_TenNguoiChoi1.setText(tenTam);
            tv_DiemNguoiChoi1.setText(diemSoTam);
// Nếu đã có dữ liệu chi tiết thì hoán đổi số máy cơ thủ 1 và 2 qua số tạm 99
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) > 0) {
                // The swap takes three updates through the spare number 99: 1 to 99, 2 to 1, then
                // 99 to 2. Renumbering 1 to 2 directly would put both players' rows under 2 before
                // the second update could tell them apart.
                chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 1, 99); chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 2, 1); chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 99, 2); }
// Cập nhật lại tên, điểm, HR, AVG của trận đấu
            tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
        } catch (Exception e) { Toast.makeText(this, "Lỗi khi nhấn đổi người, chi tiết lỗi : " + e.getMessage(), Toast.LENGTH_SHORT).show(); }
    }
//endregion
    // Hàm chèn vào Database thời gian kết thúc lượt cơ
    void ChenVaoDatabase() {
        // Saves the ending turn as a detail row for the active player, with the end time in whole
        // seconds since recording began: 125 400 ms gives 125. The match's first row gets turn 1,
        // start 0 and the on-screen name; later rows take the turn from tv_LuotCo and the name
        // from the stored list. HR, AVG and final scores are then recomputed; any exception shows
        // a toast and skips that step.
        try {
            long ThoiGianKT = (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi()) / 1000;
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) == 0) {
                if (coThuSoMay == 1) { int diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu1.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi1.getText().toString(), 0, (int) ThoiGianKT, diemLuotCoNay, 1, ""); }
                else if (coThuSoMay == 2) { int diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu2.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi2.getText().toString(), 0, (int) ThoiGianKT, diemLuotCoNay, 2, ""); }
                else if (coThuSoMay == 3) { int diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu3.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi3.getText().toString(), 0, (int) ThoiGianKT, diemLuotCoNay, 3, ""); }
                else {
                    int diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu4.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi4.getText().toString(), 0, (int) ThoiGianKT, diemLuotCoNay, 4, ""); } }
            else {
                int diemLuotCoNay;
                String tenCoThu = "";
                if (coThuSoMay == 1) {
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu1.getText().toString());
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0); }
                else if (coThuSoMay == 2) {
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu2.getText().toString());
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1); }
                else if (coThuSoMay == 3) {
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu3.getText().toString());
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 2); }
                else {
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu4.getText().toString());
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 3); }
                // Each later row starts at the end time of the row with the highest detail id, so
                // consecutive turns follow one another without gaps whichever player they belong
                // to.
                chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), Integer.parseInt(tv_LuotCo.getText().toString()), tenCoThu, chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet()), (int) ThoiGianKT, diemLuotCoNay, coThuSoMay, "");
 }XuLyHR_AVG_DiemKetThuc(); }
        catch (Exception e) { Toast.makeText(this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } }

    /**
     * Recomputes per-player statistics from the match's detail rows and writes them to the screen
     * and to the match record as four values joined by "|". HR is a player's highest turn points
     * and the final score the sum of turn points, so starting scores and points in the turn still
     * running are not included. For turns of 3, 0 and 5, HR is 5 and the final score 8.
     */
    void XuLyHR_AVG_DiemKetThuc() {
        try { //Cập nhật HR
            String HR1 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            String HR2 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);String HR3 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);String HR4 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 4);
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), HR1 + "|" + HR2 + "|" + HR3 + "|" + HR4);
//Cập nhật AVG = SUM (DIEM) / SOLUOT (CO)
            double AVG1=0, AVG2=0, AVG3=0, AVG4=0;
            // AVG is the player's summed turn points over their highest turn number; for example
            // 12 points by turn 4 gives 3.000, with the decimal separator of the default locale. A
            // player with no rows gives 0/0, which for doubles is NaN rather than an exception, so
            // the NaN check below resets the display and the value stored.
            try { AVG1 = ((double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1) / (double) chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1));tv_AVG_NguoiChoi1.setText(String.format("%.3f", AVG1) + ""); } catch(Exception e) { tv_AVG_NguoiChoi1.setText("0"); }
            if (tv_AVG_NguoiChoi1.getText().toString().equals("NaN")) { AVG1 = 0; tv_AVG_NguoiChoi1.setText("0,000"); } tv_HR_NguoiChoi1.setText("" + HR1);
            try { AVG2 = (((double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2)) / ((double) chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2)));tv_AVG_NguoiChoi2.setText(String.format("%.3f", AVG2) + ""); } catch(Exception e) { tv_AVG_NguoiChoi2.setText("0"); }
            if (tv_AVG_NguoiChoi2.getText().toString().equals("NaN")) { AVG2 = 0; tv_AVG_NguoiChoi2.setText("0,000"); } tv_HR_NguoiChoi2.setText("" + HR2);
            try { AVG3 = (((double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3)) / ((double) chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3)));tv_AVG_NguoiChoi3.setText(String.format("%.3f", AVG3) + ""); } catch(Exception e) { tv_AVG_NguoiChoi3.setText("0"); }
            if (tv_AVG_NguoiChoi3.getText().toString().equals("NaN")) { AVG3 = 0; tv_AVG_NguoiChoi3.setText("0,000"); } tv_HR_NguoiChoi3.setText("" + HR3);
            try { AVG4 = (((double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 4)) / ((double) chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 4)));tv_AVG_NguoiChoi4.setText(String.format("%.3f", AVG4) + ""); } catch(Exception e) { tv_AVG_NguoiChoi4.setText("0"); }
            if (tv_AVG_NguoiChoi4.getText().toString().equals("NaN")) { AVG4 = 0; tv_AVG_NguoiChoi4.setText("0,000"); } tv_HR_NguoiChoi4.setText("" + HR4);
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), String.format("%.3f", AVG1) + "|" + String.format("%.3f", AVG2) + "|" + String.format("%.3f", AVG3) + "|" + String.format("%.3f", AVG4));
//Cập nhật điểm kết thúc
            int DiemKT1 = 0, DiemKT2 = 0, DiemKT3 = 0, DiemKT4 = 0;
            // A failed sum leaves that player's final score at 0 and does not stop the other
            // players' updates.
            try{ DiemKT1 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1); }catch(Exception e) { }
            try{ DiemKT2 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2); }catch(Exception e) { }
            try{ DiemKT3 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3); }catch(Exception e) { }
            try{ DiemKT4 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 4); }catch(Exception e) { }
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), DiemKT1 + "|" + DiemKT2 + "|" + DiemKT3 + "|" + DiemKT4);
        } catch(Exception e) { Toast.makeText(this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show(); } }}
