/*
 * Runs a three-player scoring screen shown over a delayed replay of a live camera recording.
 * onCreate starts segmented recording into a file named after the newest match record, and the VLC
 * player plays that same file a set number of seconds behind the recording. On-screen buttons and
 * one-line commands read from a TCP port call the same handlers, which change the text views,
 * restart the shot clock and write turn rows and per-player HR, AVG and final scores through the
 * controllers. Fields carry the shared state: coThuSoMay names the player to act, button texts
 * hold running turn scores, and touch locks on each column decide which column takes presses.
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

public class ActivityLoaiTru3_carom_libre extends AppCompatActivity implements
        InputSecondsDialogFragment.OnSecondsEnteredListener
        , popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu
        , PopupNhapPhutChoiLoaiTruDialogFragment.OnMinutesEnteredListener
{
    /**
     * Reads and writes stored settings: video delay, storage path, camera address and the zoom and
     * pan values applied to the player.
     */
    CauHinhController cauHinhController;
    ImageView imv_AnhBanner;
    /**
     * Delay in seconds between the recording and what the player shows. It is read at startup,
     * replaced by onSecondsEntered, and used in both playback-offset calculations.
     */
    int DoTreSuDung;
    private BidaScoreManager bidaManager;
    /**
     * Timeout icons, three per player. NutXinThoiGian switches them off in order from 1 to 3, and
     * LoadThongTinBanDau hides the ones beyond the stored timeout count.
     */
    ImageView imv_TimeOut1_NguoiChoi1, imv_TimeOut1_NguoiChoi2, imv_TimeOut1_NguoiChoi3;
    ImageView imv_TimeOut2_NguoiChoi1, imv_TimeOut2_NguoiChoi2, imv_TimeOut2_NguoiChoi3;
    ImageView imv_TimeOut3_NguoiChoi1, imv_TimeOut3_NguoiChoi2, imv_TimeOut3_NguoiChoi3;

    /**
     * Timeouts already used by each player. NutXinThoiGian compares each against the allowed count
     * read from the match record, and stops counting once they are equal.
     */
    int So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 = 0, So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 = 0, So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 = 0;
    /**
     * Chooses the match clock mode in NutBatDau. When false, TimerHelper counts up; once
     * onMinutesEntered receives a positive value, CountdownHelper counts down instead.
     */
    Boolean CoDungThoiGianDemNguoc = false;
    /**
     * Minutes the countdown is reloaded with when the clock text reads 00:00:00 and start is
     * pressed again.
     */
    int LuuPhutDemNguoc = 0;
    // Dieu khien tu xa qua TCP
    private final int PORT = 12345;
    /**
     * Opened on a background thread by startServer and closed in onDestroy; the close ends the
     * accept loop.
     */
    private ServerSocket serverSocket;
    /**
     * Recording start time in epoch milliseconds, handed to cliti so the playback offsets in
     * onResume and onSecondsEntered can measure how far the recording has advanced.
     */
    long ThoiGianBatDauTranDau;
    /**
     * Holds the recording process and its start time, and starts and stops segmented recording for
     * this screen.
     */
    clsTienIch cliti;
    /**
     * Speaker flag. It gates every spoken announcement and is copied into the shot clock's sound
     * setting at the start of each score and turn handler.
     */
    boolean PhatLoa = true;
    /**
     * Stays null until a positive minute count is entered, so the elapsed-time mode never touches
     * it.
     */
    CountdownHelper countdown;
    private boolean isSpeakerOn = true;
    // Ham phat am thanh
    private TextToSpeechHelper ttsHelper;
    // Luu DoTre
    boolean DaNhanNutDoTre = true;
    CountDownTimer demNguocDoTre; // chờ độ trễ trước khi phát, null khi hết giờ, hủy ở onDestroy
    /**
     * tv_LuotCo holds the inning number as text. NhanButtonLuot increments it by parsing it, and
     * ChenVaoDatabase stores it, so it must always hold an integer.
     */
    TextView tv_DiemThiDau, tv_LuotCo;
    LinearLayout ln_LuotCoVaDiemThiDau;
    TextView tvCountdown;

    // Cau hinh PlayerView
    VLCVideoLayout videoLayout;
    /**
     * Plays the recording file with zoom and translation settings. It is created in onCreate and
     * stopped in onDestroy.
     */
    VlcPlayerWithZoom player;
    // Cau hinh PlayerView

    // Xu Ly User
    RelativeLayout rl_CotNguoiChoi1, rl_CotNguoiChoi2, rl_CotNguoiChoi3;
    TextView tv_TenNguoiChoi1, tv_DiemNguoiChoi1, tv_AVG_NguoiChoi1, tv_HR_NguoiChoi1;
    TextView tv_TenNguoiChoi2, tv_DiemNguoiChoi2, tv_AVG_NguoiChoi2, tv_HR_NguoiChoi2;
    TextView tv_TenNguoiChoi3, tv_DiemNguoiChoi3, tv_AVG_NguoiChoi3, tv_HR_NguoiChoi3;
    ImageView img_Loa, imv_hinhcaybut_nguoichoi1;
    Button btn_TamDung_BatDau, btn_DoTre, btn_XemLai;
    Button btn_Tru1, btn_Cong1, btn_DiemTamCoThu1;
    Button btn_LuotNguoiChoi1;
    ImageView imv_hinhcaybut_nguoichoi2;
    Button btn_Tru2, btn_Cong2, btn_DiemTamCoThu2;
    Button btn_LuotNguoiChoi2, btn_XinThoiGian;
    ImageView imv_hinhcaybut_nguoichoi3;
    Button btn_Tru3, btn_Cong3, btn_DiemTamCoThu3;
    Button btn_LuotNguoiChoi3, btn_KetThuc, btn_DoiBi;
    Button btn_DoiNguoi;
    // Xu Ly User

    // Luu tru/ chuyen doi du lieu
    TextView tv_NoiDungThiDau, tv_ThoiGianThiDau;
    // Luu tru/ chuyen doi du lieu

    // Luu tru Database
    TranDauController tranDauController;
    /**
     * Reads and writes per-turn rows, keyed by match ID and player number 1 to 3.
     */
    ChiTietTranDauController chiTietTranDauController;
    // Luu tru Database

    // Popup dieu chinh User
    int coThuSoMay = 1;
    /**
     * coThuSoMay is the player whose turn it is, 1 to 3. It advances only in NhanButtonLuot and
     * selects which column each score, timeout and record operation affects.
     */
    int coThuDoiTen = 1; // cơ thủ đang được đổi tên
    // Popup dieu chinh User

    // Xu ly thoi gian
    int SoLuongCoThu = 3;
    /**
     * Drives the elapsed match clock in tv_ThoiGianThiDau when no countdown minutes were entered.
     */
    private TimerHelper timerHelper;
    // Xu ly thoi gian

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws edge to edge, then pads the root view by the system-bar insets so the controls are
        // not hidden under the bars.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_loaitru3_carom_libre);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Hides the status and navigation bars. With sticky immersive mode, a swipe shows them
        // only for a moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        videoLayout = findViewById(R.id.videoLayout);
        // View lookup must come first, because every listener and LoadThongTinBanDau below use
        // these fields.
        AnhXa();
        KhaiBaoProgressBar();
        btn_XinThoiGian.setVisibility(View.GONE);

        cliti = new clsTienIch();
        tranDauController = new TranDauController(this);
        chiTietTranDauController = new ChiTietTranDauController(this);
        cauHinhController = new CauHinhController(this);
        // The stored delay must be a whole number of seconds; any other text makes parseInt throw
        // here and stops onCreate.
        DoTreSuDung = Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());
        ttsHelper = new TextToSpeechHelper(this);

        // Bat dau ghi video tu camera RTSP
        ThoiGianBatDauTranDau = System.currentTimeMillis();
        // The same start time is kept in cliti, because the playback offsets read it back from
        // there rather than from ThoiGianBatDauTranDau.
        cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);
        player = new VlcPlayerWithZoom();
        // The output path joins the default storage path and the video file name of the newest
        // match. onStart, onResume and onSecondsEntered build the same path, so the player reads
        // the file being recorded.
        cliti.startRecordingSegmented_CoThamSo(
                cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),
                cauHinhController.layRSTPCameraTheoID()
        );

        // TimerHelper and CountdownHelper both write to tv_ThoiGianThiDau; CoDungThoiGianDemNguoc
        // decides which one NutBatDau drives.
        timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
            @Override
            public void onTimeUpdate(String timeString) {
                tv_ThoiGianThiDau.setText(timeString);
            }
        });

        // Toggles between the two speaker icons and flips PhatLoa. The shot clock's sound follows
        // at once, and the spoken announcements follow from their next use.
        img_Loa.setOnClickListener(v -> {
            if (PhatLoa) {
                img_Loa.setImageResource(R.drawable.soundoff48);
                PhatLoa = false;
                countdownProgress.setSoundEnabled(false);
            } else {
                img_Loa.setImageResource(R.drawable.soundon48);
                PhatLoa = true;
                countdownProgress.setSoundEnabled(true);
            }
        });

        // Needs AnhXa and KhaiBaoProgressBar done first, because it locks the columns and fills the
        // countdown text.
        LoadThongTinBanDau();

        btn_TamDung_BatDau.setOnClickListener(v -> NutBatDau());
        btn_KetThuc.setOnClickListener(v -> NutKetThuc());
        btn_DoTre.setOnClickListener(v -> NutDoTre());
        btn_XemLai.setOnClickListener(v -> NutXemLai());
        btn_DoiBi.setOnClickListener(v -> NutDoiBi());
        btn_DoiNguoi.setOnClickListener(v -> NutDoiNguoi());
        btn_XinThoiGian.setOnClickListener(v -> NutXinThoiGian());

        //Cot nguoi choi 1
        tv_TenNguoiChoi1.setOnClickListener(v -> {
            try {
                DoiTenCoThu(1);
            } catch (Exception ex) {
                Toast.makeText(ActivityLoaiTru3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        imv_hinhcaybut_nguoichoi1.setOnClickListener(v -> {
            try {
                DoiTenCoThu(1);
            } catch (Exception ex) {
                Toast.makeText(ActivityLoaiTru3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Each column has its own turn, score and points controls, but all call the same handlers.
        // The handlers act on the column named by coThuSoMay, and touch locks keep the other
        // columns unresponsive while the match runs.
        btn_LuotNguoiChoi1.setOnClickListener(v -> NhanButtonLuot());
        btn_Cong1.setOnClickListener(v -> NutCongDiem());
        btn_Tru1.setOnClickListener(v -> NutTruDiem());
        // Tapping the total score has the same effect as the plus button.
        tv_DiemNguoiChoi1.setOnClickListener(v -> NutCongDiem());

        //Cot nguoi choi 2
        imv_hinhcaybut_nguoichoi2.setOnClickListener(v -> {
            try {
                DoiTenCoThu(2);
            } catch (Exception ex) {
                Toast.makeText(ActivityLoaiTru3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        tv_TenNguoiChoi2.setOnClickListener(v -> {
            try {
                DoiTenCoThu(2);
            } catch (Exception ex) {
                Toast.makeText(ActivityLoaiTru3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        btn_LuotNguoiChoi2.setOnClickListener(v -> NhanButtonLuot());
        btn_Cong2.setOnClickListener(v -> NutCongDiem());
        btn_Tru2.setOnClickListener(v -> NutTruDiem());
        tv_DiemNguoiChoi2.setOnClickListener(v -> NutCongDiem());

        //Cot nguoi choi 3
        imv_hinhcaybut_nguoichoi3.setOnClickListener(v -> {
            try {
                DoiTenCoThu(3);
            } catch (Exception ex) {
                Toast.makeText(ActivityLoaiTru3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        tv_TenNguoiChoi3.setOnClickListener(v -> {
            try {
                DoiTenCoThu(3);
            } catch (Exception ex) {
            }
        });
        btn_LuotNguoiChoi3.setOnClickListener(v -> NhanButtonLuot());
        btn_Cong3.setOnClickListener(v -> NutCongDiem());
        btn_Tru3.setOnClickListener(v -> NutTruDiem());
        tv_DiemNguoiChoi3.setOnClickListener(v -> NutCongDiem());

        try {
            // Asks for the countdown length at startup. A positive answer comes back through
            // onMinutesEntered; without one, the screen keeps the elapsed-time clock.
            MoPopupNhapPhut();
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Nhận lệnh từ điện thoại (remote) qua cổng PORT
        isServerRunning = true;
        // Starts listening on PORT for remote commands. isServerRunning is set just before, so
        // commands arriving at once are acted on.
        startServer();
    }

    // Hoi tiep tuc hay ket thuc khi het thoi gian dem nguoc
    void HoiKhiHetThoiGianDemNguocLoaiTru() {
        // Shown by the countdown finish listener. The cancel button lets play continue with a
        // newly entered length, and the yes button moves on to the end-of-match confirmation.
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ActivityLoaiTru3_carom_libre.this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirm_tiep_tuc_ket_thuc_loai_tru, null);
            dialogBuilder.setView(dialogView);

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            alertDialog.setOnShowListener(dialog -> {
                int widthInDp = 400;
                // Converts 400 dp to pixels with the screen density; at density 2.0 the dialog is
                // 800 px wide.
                int widthInPx = (int) (widthInDp * getResources().getDisplayMetrics().density);
                alertDialog.getWindow().setLayout(widthInPx, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The dialog window has its own decor view, so the activity's immersive flags are
                // set on it again to keep the bars hidden while it is open.
                alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });

            Button btnNo = dialogView.findViewById(R.id.btnCancel);
            Button btnYes = dialogView.findViewById(R.id.btnYes);

            // Tiep tuc: nhap lai so phut
            btnNo.setOnClickListener(v -> {
                // A new positive minute count from this popup replaces countdown through
                // onMinutesEntered; the start button then runs it.
                MoPopupNhapPhut();
                alertDialog.dismiss();
            });

            btnYes.setOnClickListener(v -> {
                // NutKetThuc opens its own confirmation dialog, so ending from here takes a second
                // yes.
                NutKetThuc();
                alertDialog.dismiss();
            });

            alertDialog.show();

        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the minutes dialog. The value comes back through onMinutesEntered, because this
     * activity is its listener.
     */
    void MoPopupNhapPhut() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        PopupNhapPhutChoiLoaiTruDialogFragment dialog =
                PopupNhapPhutChoiLoaiTruDialogFragment.newInstance();
        dialog.show(fragmentManager, "input_phut_dialog");
    }

    @Override
    public void onMinutesEntered(int phut) {
        // Zero or a negative value leaves the mode and any existing countdown unchanged.
        if (phut > 0) {
            CoDungThoiGianDemNguoc = true;
            LuuPhutDemNguoc = phut;
            // Binds a new countdown to the match clock text, replacing any earlier helper
            // reference.
            countdown = new CountdownHelper(LuuPhutDemNguoc, tv_ThoiGianThiDau);
        }
    }

    /**
     * Locks or unlocks touch on every descendant of layout. With TrangThai false, each view gets a
     * touch listener that consumes every event, so its clicks never fire; with true, the listener
     * is cleared. Views in excludedViews are always cleared, so names and pen icons stay editable.
     * Recursion is needed because a ViewGroup passes touches to its children before its own
     * listener, so locking only the parent would not block its buttons. Locks affect only touches:
     * remote commands call the handlers directly.
     */
    private void khoa_mokhoa_ViewGroup(ViewGroup layout, boolean TrangThai, View... excludedViews) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);

            if (child instanceof ViewGroup) {
                // Gọi đệ quy nếu là ViewGroup
                khoa_mokhoa_ViewGroup((ViewGroup) child, TrangThai, excludedViews);
            }

            boolean isExcluded = false;

            // Kiểm tra xem child có nằm trong danh sách ngoại lệ không
            for (View excluded : excludedViews) {
                // Matches by reference, so only the exact view objects passed in are exempt; their
                // children are still handled by the recursion above.
                if (child == excluded) {
                    isExcluded = true;
                    break;
                }
            }

            if (!isExcluded) {
                if (TrangThai == false) {
                    // Khóa touch
                    child.setOnTouchListener((v, event) -> true);
                } else {
                    // Mở khóa touch
                    child.setOnTouchListener(null);
                }
            } else {
                // Mở khóa touch cho các view ngoại lệ
                child.setOnTouchListener(null);
            }    }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs once. Later onStart calls, such as returning from another screen, skip this and
        // leave replay to onResume.
        if (DaNhanNutDoTre == true) {
            DaNhanNutDoTre = false;
            // Converts the stored delay to milliseconds; a 5-second delay gives a 5000 ms
            // countdown ticking every second.
            long delayMillis = Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID()) * 1000;
            demNguocDoTre = new CountDownTimer(delayMillis, 1000) { // 1000ms = 1 giây tick
                public void onTick(long millisUntilFinished) {
                    btn_DoTre.setText("VUI LÒNG CHỜ: " + millisUntilFinished / 1000 + " GIÂY");
                }

                // Clearing the field first tells onResume that the delay has elapsed and that it
                // may restart playback itself.
                public void onFinish() {
                    demNguocDoTre = null;
                    btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " GIÂY)");
                    // Applies the stored zoom and pan before playback starts. All three values
                    // must parse as floats.
                    player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
                    player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
                    // Plays from offset 0, the start of the file. The file has been recording for
                    // about the delay's length, so playback runs that far behind live.
                    player.phatVideoTuFileTuThoiDiem(
                            ActivityLoaiTru3_carom_libre.this,
                            videoLayout,
                            cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),
                            0L
                    );
                }
            }.start();
        }
    }

    /**
     * Start and pause share this one button. Starting or resuming unlocks only the current
     * player's column and resumes the shot clock. Pausing stops the match clock and shot clock and
     * locks all three columns, while names stay editable. The branch follows
     * CoDungThoiGianDemNguoc, and the first press also starts the shot clock and sets up inning 1.
     */
    void NutBatDau() {
        CardView cv_bannersaka = findViewById(R.id.cv_bannersaka);
        cv_bannersaka.setVisibility(View.GONE);
        ln_LuotCoVaDiemThiDau.setVisibility(View.VISIBLE);
        btn_XinThoiGian.setVisibility(View.VISIBLE);

        if (CoDungThoiGianDemNguoc == false) {
            if (!timerHelper.isRunning()) {
                timerHelper.start();
                // Before the first start, the shot clock has not been started, so it is not
                // resumed here; the first-press block below starts it with full time instead.
                if (DaNhanBatDatLanDau) {
                    countdownProgress.resume();
                }
                btn_TamDung_BatDau.setText("DỪNG LẠI");
                btn_XinThoiGian.setClickable(true);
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
                timerHelper.stop();
                countdownProgress.pause();
                btn_TamDung_BatDau.setText("TIẾP TỤC");
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
                btn_XinThoiGian.setClickable(false);
            }
        } else {
            if (!countdown.isRunning()) {
                // When an earlier countdown ran out, the display reads 00:00:00, so it is reloaded
                // with the saved minutes before it starts again.
                if (tv_ThoiGianThiDau.getText().toString().equals("00:00:00")) {
                    countdown.setTime(LuuPhutDemNguoc);
                }
                countdown.start();
                if (DaNhanBatDatLanDau) {
                    countdownProgress.resume();
                }
                btn_TamDung_BatDau.setText("DỪNG LẠI");
                btn_XinThoiGian.setClickable(true);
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
                countdown.pause();
                countdownProgress.pause();
                btn_TamDung_BatDau.setText("TIẾP TỤC");
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
                btn_XinThoiGian.setClickable(false);
            }
            // Registered again on every press in countdown mode. When time runs out, the shot
            // clock pauses, the button offers to continue, and the continue-or-end dialog opens.
            countdown.setOnFinishListener(() -> {
                countdownProgress.pause();
                btn_TamDung_BatDau.setText("TIẾP TỤC");
                HoiKhiHetThoiGianDemNguocLoaiTru();
            });
        }
        // First press only: starts the shot clock with the match's per-shot seconds, sets the
        // inning to 1, hands the turn to player 1 and shows that player's turn button.
        if (DaNhanBatDatLanDau == false) {
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            tv_LuotCo.setText("1");
            coThuSoMay = 1;
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.VISIBLE);
            DaNhanBatDatLanDau = true;

            //Thiet lap ban dau cho thoi gian bat dau de cap nhat ket thuc
            LuuThoiGianBatDauDeCapNhatKetThuc = System.currentTimeMillis();
        }
    }

    private CustomCountdownProgress countdownProgress;
    Boolean DaNhanBatDatLanDau = false;

    /**
     * Builds the shot-clock widget from the progress container, status text and countdown text.
     * The local tvCountdown looks up the same view id as the field of that name.
     */
    void KhaiBaoProgressBar() {
        LinearLayout progressContainer = findViewById(R.id.progressContainer);
        TextView tvStatus = findViewById(R.id.tvStatus);
        TextView tvCountdown = findViewById(R.id.tvCountdown);

        countdownProgress = new CustomCountdownProgress(this, progressContainer, tvStatus, tvCountdown);
    }

    /**
     * Releases resources. Closing the server socket makes the blocked accept throw and ends the
     * listener thread, and clearing isServerRunning makes commands already queued for the UI
     * thread do nothing. Recording stops last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ttsHelper != null) {
            ttsHelper.shutdown();
        }
        // A delay countdown still running at this point would otherwise call the stopped player in
        // onFinish.
        if (demNguocDoTre != null) demNguocDoTre.cancel();
        player.stop();
        countdownProgress.stop();
        try {
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        isServerRunning = false;
        if (countdown != null) {
            countdown.release();
        }
        if (timerHelper != null) {
            timerHelper.release();
        }
        cliti.stopRecording_CoThamSo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lần đầu, độ trễ còn đang đếm ngược; hết giờ nó mới phát.
        if (demNguocDoTre != null) return;
        // Milliseconds since recording began; an int holds about 24.8 days of them.
        int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        // Plays from the recording's current length minus the delay. Example: 60,000 ms recorded
        // with a 5 s delay starts at 55,000 ms, 5 s behind live. Only the zoom is applied again
        // here, not the pan.
        player.phatVideoTuFileTuThoiDiem(
                ActivityLoaiTru3_carom_libre.this,
                videoLayout,
                cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),
                thoiLuongGhi - (DoTreSuDung * 1000)
        );
    }

    /**
     * Fills the screen from the newest match record and sets the locked pre-start state. Needs
     * AnhXa and KhaiBaoProgressBar done first.
     */
    void LoadThongTinBanDau() {
        tv_NoiDungThiDau.setText(tranDauController.layNoiDungThiDauIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase() + " - " + tranDauController.layTheLoaiIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase());
        tv_DiemThiDau.setText(String.valueOf(tranDauController.layDiemThiDaubyIdTranDau(tranDauController.layMaxIDTranDau())));
        tv_LuotCo.setText("0");

        //=========Hien thi thong tin ban dau===============
        ln_LuotCoVaDiemThiDau.setVisibility(View.GONE);
        // Shows the full per-shot seconds on the shot clock before it is started.
        tvCountdown.setText("" + tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));

        // clsTienIch.LuuTimeOut_SoLan sets how many icons show: 1 leaves only the first icon per
        // player, 2 leaves two, and any other value leaves all three.
        if (clsTienIch.LuuTimeOut_SoLan == 1) {
            imv_TimeOut2_NguoiChoi1.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi1.setVisibility(View.GONE);
            imv_TimeOut2_NguoiChoi2.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi2.setVisibility(View.GONE);
            imv_TimeOut2_NguoiChoi3.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi3.setVisibility(View.GONE);
        }
        if (clsTienIch.LuuTimeOut_SoLan == 2) {
            imv_TimeOut3_NguoiChoi1.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi2.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi3.setVisibility(View.GONE);
        }
        // Every column starts locked with its turn button hidden; NutBatDau unlocks the first one.
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
        btn_LuotNguoiChoi1.setVisibility(View.GONE);
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
        btn_LuotNguoiChoi2.setVisibility(View.GONE);
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
        btn_LuotNguoiChoi3.setVisibility(View.GONE);

        //Doi cot nguoi choi 1
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0));
        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 0)));
        // Turn scores start at 0; they are the numbers ChenVaoDatabase records when a turn ends.
        btn_DiemTamCoThu1.setText("0");

        //Doi cot nguoi choi 2
        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 1)));
        btn_DiemTamCoThu2.setText("0");

        //Doi cot nguoi choi 3
        tv_TenNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 2));
        tv_DiemNguoiChoi3.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 2)));
        btn_DiemTamCoThu3.setText("0");

        //=============Load anh banner============
        imv_AnhBanner = findViewById(R.id.imv_AnhBanner);
        clsTienIch.LoadAnhBanner(imv_AnhBanner);

    }

    // Ket thuc luot cua co thu hien tai va chuyen sang co thu ke tiep
    void NhanButtonLuot() {
        // Ends the current player's turn. It stores the turn row, announces the turn score, locks
        // the current and the third column, and unlocks the next player's column with its turn
        // button, shot clock and turn score reset to 0. Player 3 finishing also raises the inning
        // by one, so one inning is three turns. coThuSoMay advances 1 to 2 to 3 to 1 only at the
        // end; changing it inside a block would let a later block run in the same call.
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            // Must run before the turn moves on, because ChenVaoDatabase reads coThuSoMay and the
            // current turn-score button.
            ChenVaoDatabase();
            if (PhatLoa == true) {
                ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu1.getText().toString() + " điểm");
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, true, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.VISIBLE);
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            btn_DiemTamCoThu2.setText("0");
        }
        if (coThuSoMay == 2) {
            ChenVaoDatabase();
            if (PhatLoa == true) {
                ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu2.getText().toString() + " điểm");
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, true, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.VISIBLE);
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            btn_DiemTamCoThu3.setText("0");
        }
        if (coThuSoMay == 3) {
            ChenVaoDatabase();
            if (PhatLoa == true) {
                ttsHelper.speakText("Bạn được " + btn_DiemTamCoThu3.getText().toString() + " điểm");
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.VISIBLE);
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // tv_LuotCo must hold an integer here; NutBatDau sets it to "1" on the first start.
            tv_LuotCo.setText(String.valueOf(Integer.parseInt(tv_LuotCo.getText().toString()) + 1));
            btn_DiemTamCoThu1.setText("0");
        }
        if (coThuSoMay == 1) {
            coThuSoMay = 2;
        } else {
            if (coThuSoMay == 2) {
                coThuSoMay = 3;
            } else {
                coThuSoMay = 1;
            }
        }

    }

    /**
     * Scores a point for the current player and keeps the total unchanged. The player's turn score
     * and total rise by 2, and every other player's turn score and total drop by 1. Example:
     * totals 10, 10, 10 with player 1 to play become 12, 9, 9. The shot clock then restarts at
     * full time. Only one block runs, because coThuSoMay is not changed inside them.
     */
    void NutCongDiem() {
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            //Tang diem cot this
            btn_DiemTamCoThu1.setText("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) + 2));
            tv_DiemNguoiChoi1.setText("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) + 2));
            ThietLapSizeChu(tv_DiemNguoiChoi1);

            //Tru diem cot 2
            btn_DiemTamCoThu2.setText("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) - 1));
            tv_DiemNguoiChoi2.setText("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) - 1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

            //Tru diem cot 3
            btn_DiemTamCoThu3.setText("" + (Integer.parseInt(btn_DiemTamCoThu3.getText().toString()) - 1));
            tv_DiemNguoiChoi3.setText("" + (Integer.parseInt(tv_DiemNguoiChoi3.getText().toString()) - 1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);

        }

        if (coThuSoMay == 2) {
            //Tang diem cot this
            btn_DiemTamCoThu2.setText("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) + 2));
            tv_DiemNguoiChoi2.setText("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) + 2));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

            //Tru diem cot 1
            btn_DiemTamCoThu1.setText("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) - 1));
            tv_DiemNguoiChoi1.setText("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) - 1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);

            //Tru diem cot 3
            btn_DiemTamCoThu3.setText("" + (Integer.parseInt(btn_DiemTamCoThu3.getText().toString()) - 1));
            tv_DiemNguoiChoi3.setText("" + (Integer.parseInt(tv_DiemNguoiChoi3.getText().toString()) - 1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);

        }
        if (coThuSoMay == 3) {
            //Tang diem cot this
            btn_DiemTamCoThu3.setText("" + (Integer.parseInt(btn_DiemTamCoThu3.getText().toString()) + 2));
            tv_DiemNguoiChoi3.setText("" + (Integer.parseInt(tv_DiemNguoiChoi3.getText().toString()) + 2));
            ThietLapSizeChu(tv_DiemNguoiChoi3);

            //Tru diem cot 1
            btn_DiemTamCoThu1.setText("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) - 1));
            tv_DiemNguoiChoi1.setText("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) - 1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);

            //Tru diem cot 2
            btn_DiemTamCoThu2.setText("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) - 1));
            tv_DiemNguoiChoi2.setText("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) - 1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

        }


        //Reset ve lai so giay dem nguoc
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }

    /**
     * Exact reverse of NutCongDiem, used to undo a press. The current player loses 2 and each
     * other player gains 1, so 12, 9, 9 return to 10, 10, 10. The shot clock also restarts at full
     * time.
     */
    void NutTruDiem() {
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            //Tru diem cot this
            btn_DiemTamCoThu1.setText("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) - 2));
            tv_DiemNguoiChoi1.setText("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) - 2));
            ThietLapSizeChu(tv_DiemNguoiChoi1);

            //Tang diem cot 2
            btn_DiemTamCoThu2.setText("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) + 1));
            tv_DiemNguoiChoi2.setText("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) + 1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

            //Tang diem cot 3
            btn_DiemTamCoThu3.setText("" + (Integer.parseInt(btn_DiemTamCoThu3.getText().toString()) + 1));
            tv_DiemNguoiChoi3.setText("" + (Integer.parseInt(tv_DiemNguoiChoi3.getText().toString()) + 1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);

        }

        if (coThuSoMay == 2) {
            //Tru diem cot this
            btn_DiemTamCoThu2.setText("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) - 2));
            tv_DiemNguoiChoi2.setText("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) - 2));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

            //Tang diem cot 1
            btn_DiemTamCoThu1.setText("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) + 1));
            tv_DiemNguoiChoi1.setText("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) + 1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);

            //Tang diem cot 3
            btn_DiemTamCoThu3.setText("" + (Integer.parseInt(btn_DiemTamCoThu3.getText().toString()) + 1));
            tv_DiemNguoiChoi3.setText("" + (Integer.parseInt(tv_DiemNguoiChoi3.getText().toString()) + 1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);

        }


        if (coThuSoMay == 3) {
            //Tru diem cot this
            btn_DiemTamCoThu3.setText("" + (Integer.parseInt(btn_DiemTamCoThu3.getText().toString()) - 2));
            tv_DiemNguoiChoi3.setText("" + (Integer.parseInt(tv_DiemNguoiChoi3.getText().toString()) - 2));
            ThietLapSizeChu(tv_DiemNguoiChoi3);

            //Tang diem cot 1
            btn_DiemTamCoThu1.setText("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) + 1));
            tv_DiemNguoiChoi1.setText("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) + 1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);

            //Tang diem cot 2
            btn_DiemTamCoThu2.setText("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) + 1));
            tv_DiemNguoiChoi2.setText("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) + 1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

        }

        //Reset ve lai so giay dem nguoc
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }

    void ThietLapSizeChu(TextView tv_thamso) {
    }

    // Nhan lenh dieu khien tu xa qua socket
    private void startServer() {
        // Serves one command per connection: reads a single line, runs it, and closes the socket.
        // Example: a client sends "TangDiem" and a newline, and NutCongDiem runs. Connections are
        // handled one at a time, and unknown text is ignored.
        new Thread(() -> {
            try {
                serverSocket = new ServerSocket(PORT);
                while (!serverSocket.isClosed()) {
                    Socket socket = serverSocket.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Blocks until a newline or the end of the stream; a client that closes
                    // without sending anything gives null and triggers nothing.
                    String command = in.readLine();
                    if (command != null) {
                        // The handlers change views, so the command is posted to the UI thread and
                        // isServerRunning is checked there, at run time.
                        runOnUiThread(() -> {
                            if (isServerRunning) {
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
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Set true in onCreate just before startServer and false in onDestroy.
     */
    boolean isServerRunning = false;

    /**
     * Spends one timeout for the current player if any remain. It switches off the next icon and
     * restarts the shot clock with full time. The spoken announcement happens even when no timeout
     * is left, unless the speaker is off.
     */
    void NutXinThoiGian() {
        if (PhatLoa) ttsHelper.speakText("Xin thời gian");
        if (coThuSoMay == 1) {
            // The count of allowed timeouts comes from the match record. When it is 0, the first
            // request already matches and gets only the message.
            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            } else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 += 1;
                // Greys icon 1, 2 or 3 in the order used; counts above 3 change no icon but still
                // restart the shot clock.
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == 1) {
                    imv_TimeOut1_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == 2) {
                    imv_TimeOut2_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == 3) {
                    imv_TimeOut3_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                }
                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }
        }

        if (coThuSoMay == 2) {
            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            } else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 += 1;
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == 1) {
                    imv_TimeOut1_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == 2) {
                    imv_TimeOut2_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 == 3) {
                    imv_TimeOut3_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                }
                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }
        }

        if (coThuSoMay == 3) {
            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            } else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 += 1;
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == 1) {
                    imv_TimeOut1_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == 2) {
                    imv_TimeOut2_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                }
                if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3 == 3) {
                    imv_TimeOut3_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                }
                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }
        }
    }

    /**
     * Looks up every view used by this screen in the layout set by setContentView. A missing id
     * leaves its field null, and the first use of that field throws.
     */
    void AnhXa() {
        // Nguoi choi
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


        // Xu ly cac nut bam nhanh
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


        // Hien thi thoi gian dem nguoc
        tvCountdown = findViewById(R.id.tvCountdown);
    }

    /**
     * Time of the first start press in epoch milliseconds; 0 until then.
     */
    long LuuThoiGianBatDauDeCapNhatKetThuc = 0;

    /**
     * Asks for confirmation. On yes it stores the played seconds and the finished status on the
     * newest match, opens the main screen and finishes this activity, which runs onDestroy and
     * stops recording and the server.
     */
    void NutKetThuc() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ActivityLoaiTru3_carom_libre.this);
            // Inflate layout
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirm_exit, null);
            dialogBuilder.setView(dialogView);

            AlertDialog alertDialog = dialogBuilder.create();

            // Làm nền trong suốt
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Set chiều rộng sau khi dialog hiển thị
            alertDialog.setOnShowListener(dialog -> {
                int widthInDp = 400;
                int widthInPx = (int) (widthInDp * getResources().getDisplayMetrics().density);
                alertDialog.getWindow().setLayout(widthInPx, ViewGroup.LayoutParams.WRAP_CONTENT);
                alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });

            // Bind button
            Button btnNo = dialogView.findViewById(R.id.btnCancel);
            Button btnYes = dialogView.findViewById(R.id.btnYes);

            // Xử lý sự kiện
            btnNo.setOnClickListener(v -> alertDialog.dismiss());

            btnYes.setOnClickListener(v -> {
                long ThoiGianKetThuc = System.currentTimeMillis();
                // The cast applies to the millisecond difference, which is then divided. For
                // example, 125,400 ms → 125 s, with the fraction dropped. Never started counts 0 s.
                int giayThiDau = DaNhanBatDatLanDau ? (int) (ThoiGianKetThuc - LuuThoiGianBatDauDeCapNhatKetThuc) / 1000 : 0;

                tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), giayThiDau);
                // Marks the match finished with the text status "DaKetThuc", the same one the
                // remote ending writes.
                tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");

                Intent i = new Intent(ActivityLoaiTru3_carom_libre.this, ActivityManHinhChinh.class);
                startActivity(i);
                finish();
                alertDialog.dismiss();
            });

            alertDialog.show();

        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends from a remote command without confirmation. The duration is parsed from the text now
     * shown in tv_ThoiGianThiDau, not from the start timestamp, so it depends on which clock mode
     * drives that view.
     */
    void NutKetThucTuRemote() {
        try {
            //Lưu thời gian đá vào bản ghi trận đấu
            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
            tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");

            Intent i = new Intent(ActivityLoaiTru3_carom_libre.this, ActivityManHinhChinh.class);
            startActivity(i);
            finish();
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Popup dieu chinh User
    void DoiTenCoThu(int cothusomay) {
        // The rename callback reads this value to choose the column to update.
        coThuDoiTen = cothusomay;
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Prefills the popup with the stored name for this column; index cothusomay - 1 maps
            // players 1 to 3 onto 0 to 2.
            String chuoiTam = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), cothusomay - 1);
            popup_thay_doi_ten_co_thu popup = popup_thay_doi_ten_co_thu.newInstance(chuoiTam);
            popup.show(fragmentManager, "nhap_ten_co_thu");
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe) {
        // Null or empty results leave the name unchanged.
        if (tenTraVe != null) {
            if (tenTraVe.length() > 0) {
                if (coThuDoiTen == 1) {
                    tv_TenNguoiChoi1.setText(tenTraVe);
                }
                if (coThuDoiTen == 2) {
                    tv_TenNguoiChoi2.setText(tenTraVe);
                }
                if (coThuDoiTen == 3) {
                    tv_TenNguoiChoi3.setText(tenTraVe);
                }

                // Rebuilds the full name string from all three views, in the pipe-separated form
                // read back by layGiaTriPhanTuKhiDuaVaoChuoiDangMang.
                String ChuoiTam = tv_TenNguoiChoi1.getText().toString() + "|" + tv_TenNguoiChoi2.getText().toString() + "|" + tv_TenNguoiChoi3.getText().toString();

                try {
                    tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), ChuoiTam);
                    // Also renames the turn rows already stored for this player number, so the
                    // history shows the new name.
                    chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(), coThuDoiTen, tenTraVe);
                } catch (Exception ex) {
                    Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
    // Popup dieu chinh User

    // Luu DoTre
    void NutDoTre() {
        // Opens the delay dialog prefilled with the stored delay; the answer comes back through
        // onSecondsEntered.
        FragmentManager fragmentManager = getSupportFragmentManager();

        InputSecondsDialogFragment dialog =
                InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID()));
        dialog.show(fragmentManager, "input_seconds_dialog");
    }

    @Override
    public void onSecondsEntered(int seconds) {
        // Entering the current value changes nothing and does not restart playback.
        if (DoTreSuDung != seconds) {
            cauHinhController.capnhatDoTreVideoGiay("" + seconds);
            DoTreSuDung = seconds;
            btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " giây)");
            // Same offset as onResume, using the new delay: recording length minus seconds × 1000.
            int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
            player.phatVideoTuFileTuThoiDiem(
                    ActivityLoaiTru3_carom_libre.this,
                    videoLayout,
                    cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),
                    thoiLuongGhi - (seconds * 1000)
            );
        }
    }
    // Luu DoTre

    // Xem lại video
    void NutXemLai() {
        //Load form xem lai

        clsTienIch.MoTuXemLaiVideoFull = false;

        // The shared flag MoTuXemLaiVideoFull is set to false before the replay popup opens.
        PopupXemLaiVideo popup = new PopupXemLaiVideo();
        popup.show(getSupportFragmentManager(), "popupXemLaiVideo");

    }
    // Xem lại video

    // Xu ly doi bi ()
    final boolean[] isTrang = {true};

    /**
     * The one-element final array holds a flag that flips on every press. The first press gives
     * column 1 the _vang background and column 2 the _trang one, and the next press reverses them.
     * Column 3 never changes.
     */
    void NutDoiBi() {
        if (isTrang[0]) {
            findViewById(R.id.rl_CotNguoiChoi1).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang);
            findViewById(R.id.rl_CotNguoiChoi2).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_trang);
        } else {
            findViewById(R.id.rl_CotNguoiChoi1).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_trang);
            findViewById(R.id.rl_CotNguoiChoi2).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang);
        }
        isTrang[0] = !isTrang[0]; // Đảo trạng thái
    }

    // Xu ly doi nguoi
    String tenTam = "", diemSoTam = "";

    /**
     * Swaps the first two players. The screen swaps their names and totals through tenTam and
     * diemSoTam. Stored turn rows are renumbered, and each stored per-player string of names,
     * starting scores, final scores, HR and AVG is passed through clsTienIch.traoHaiPhanTu and
     * written back.
     */
    void NutDoiNguoi() {
        try {
            tenTam = tv_TenNguoiChoi2.getText().toString();
            diemSoTam = tv_DiemNguoiChoi2.getText().toString();

            tv_TenNguoiChoi2.setText(tv_TenNguoiChoi1.getText().toString());
            tv_DiemNguoiChoi2.setText(tv_DiemNguoiChoi1.getText().toString());
            tv_TenNguoiChoi1.setText(tenTam);
            tv_DiemNguoiChoi1.setText(diemSoTam);

            //Xu ly udpate lai bang chi tiet
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) > 0) {
                // Number 99 is a temporary slot: 1 becomes 99, 2 becomes 1, and 99 becomes 2.
                // Moving 1 straight to 2 would merge both players' rows before the second update.
                chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 1, 99);
                chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 2, 1);
                chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 99, 2);
            }

            //Xu ly cap nhat cac truong trong bang tran dau
            tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi khi nhấn đổi người, chi tiết lỗi : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //xu ly chen vao database
    void ChenVaoDatabase() {
        // Stores the finished turn of coThuSoMay as one row. Times are whole seconds since
        // recording began; for example 95,800 ms becomes 95. All exceptions are caught and shown,
        // and the totals are then recomputed.
        try {
            long ThoiGianHienTai = System.currentTimeMillis();
            long thoiGianGhi = ThoiGianHienTai - cliti.getThoiGianLuuBatDauGhi();
            long thoiGianGhi_DB = thoiGianGhi / 1000;
            // The match's first row gets inning 1, the name from the text view and 0 as its fourth
            // argument.
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) == 0) {
                int DiemLuot;

                if (coThuSoMay == 1) {
                    DiemLuot = Integer.parseInt(btn_DiemTamCoThu1.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi1.getText().toString(), 0, (int) thoiGianGhi_DB, DiemLuot, 1, "");

                } else {
                    if (coThuSoMay == 2) {
                        DiemLuot = Integer.parseInt(btn_DiemTamCoThu2.getText().toString());
                        chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi2.getText().toString(), 0, (int) thoiGianGhi_DB, DiemLuot, 2, "");

                    } else {
                        DiemLuot = Integer.parseInt(btn_DiemTamCoThu3.getText().toString());
                        chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi3.getText().toString(), 0, (int) thoiGianGhi_DB, DiemLuot, 3, "");

                    }
                }

            } else {
                // Later rows take the inning from tv_LuotCo and the name from the stored string.
                // Renames update both sources, so they agree.
                String tenCoThu;
                int DiemLuot;
                if (coThuSoMay == 1) {
                    DiemLuot = Integer.parseInt(btn_DiemTamCoThu1.getText().toString());
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0);

                } else {
                    if (coThuSoMay == 2) {
                        DiemLuot = Integer.parseInt(btn_DiemTamCoThu2.getText().toString());
                        tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1);

                    } else {
                        DiemLuot = Integer.parseInt(btn_DiemTamCoThu3.getText().toString());
                        tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 2);


                    }
                }
                // The fourth argument is the value layTimeKTByIdChiTiet returns for the newest
                // row, and the fifth is the current elapsed seconds, so consecutive rows chain: a
                // turn from 0 to 95 s is followed by one starting at 95.
                chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),
                        Integer.parseInt(tv_LuotCo.getText().toString()),
                        tenCoThu,
                        chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet()),
                        (int) thoiGianGhi_DB,
                        DiemLuot,
                        coThuSoMay,
                        "");

            }
            // Runs after every stored turn so that HR, AVG and final scores on screen and in the
            // match record include it.
            XuLyHR_AVG_DiemKetThuc();
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recomputes each player's statistics from the turn rows. HR is the highest turn score, AVG is
     * the sum of turn scores divided by the highest inning, and the final score is the sum of turn
     * scores. Each is stored on the match as three values joined by "|". The formatted AVG uses
     * the device locale's decimal separator.
     */
    void XuLyHR_AVG_DiemKetThuc() {
        try {
            // xu ly HR (diem luot cao nhat)
            String HR1 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            String HR2 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            String HR3 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), HR1 + "|" + HR2 + "|" + HR3);

            // xu ly tinh AVG
            double AVG1 = 0, AVG2 = 0, AVG3 = 0;
            //COT1
            try {
                // Double division: a sum of 14 over 4 innings gives 3.5, shown as "3.500" or
                // "3,500" depending on locale.
                AVG1 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1)
                        / (double) chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
                tv_AVG_NguoiChoi1.setText(String.format("%.3f", AVG1) + "");
            } catch (Exception ex) {
                // A failing query leaves this player's AVG at 0 and shows "0", so the other
                // players are still computed.
                AVG1 = 0;
                tv_AVG_NguoiChoi1.setText("0");
            }
            // Formatting a 0/0 result gives the text "NaN", so it and the stored average are
            // replaced with zero here.
            if (tv_AVG_NguoiChoi1.getText().toString().equals("NaN")) {
                AVG1 = 0;
                tv_AVG_NguoiChoi1.setText("0,000");
            }
            tv_HR_NguoiChoi1.setText("" + HR1);


            //COT2
            try {
                AVG2 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2)
                        / (double) chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
                tv_AVG_NguoiChoi2.setText(String.format("%.3f", AVG2) + "");
            } catch (Exception ex) {
                AVG2 = 0;
                tv_AVG_NguoiChoi2.setText("0");
            }
            if (tv_AVG_NguoiChoi2.getText().toString().equals("NaN")) {
                AVG2 = 0;
                tv_AVG_NguoiChoi2.setText("0,000");
            }
            tv_HR_NguoiChoi2.setText("" + HR2);

            //COT3
            try {
                AVG3 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3)
                        / (double) chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);
                tv_AVG_NguoiChoi3.setText(String.format("%.3f", AVG3) + "");
            } catch (Exception ex) {
                AVG3 = 0;
                tv_AVG_NguoiChoi3.setText("0");
            }
            if (tv_AVG_NguoiChoi3.getText().toString().equals("NaN")) {
                AVG3 = 0;
                tv_AVG_NguoiChoi3.setText("0,000");
            }
            tv_HR_NguoiChoi3.setText("" + HR3);

            //update table tran dau camera
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), String.format("%.3f", AVG1) + "|" + String.format("%.3f", AVG2) + "|" + String.format("%.3f", AVG3));

            //Cap nhat diem ket thuc
            int DiemKT1 = 0, DiemKT2 = 0, DiemKT3 = 0;
            // Each sum has its own try, so one failing query leaves only that player's final score
            // at 0.
            try {
                DiemKT1 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            } catch (Exception ex) {
            }
            try {
                DiemKT2 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            } catch (Exception ex) {
            }
            try {
                DiemKT3 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);
            } catch (Exception ex) {
            }
            // Note that this stores the sum of turn scores only. The totals on screen also include
            // the starting score and the points lost when other players scored.
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), DiemKT1 + "|" + DiemKT2 + "|" + DiemKT3);


        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
