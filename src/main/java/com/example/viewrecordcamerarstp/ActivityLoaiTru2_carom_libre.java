/*
 * Runs a two-player carom scoring screen that records an RTSP camera stream to a file while
 * playing that same file back a configurable number of seconds behind live. onCreate binds views,
 * starts the recording and opens a minutes popup; onMinutesEntered decides whether the match clock
 * counts down through CountdownHelper or counts up through TimerHelper. NutBatDau toggles that
 * clock and unlocks only the column of the player on turn, the plus and minus handlers move single
 * points between the two players, and NhanButtonLuot closes a turn through ChenVaoDatabase, which
 * stores the turn and recomputes HR, AVG and final scores. Every match id handed to the
 * controllers comes from layMaxIDTranDau(), so the newest match row is the one being scored.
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
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;

import java.io.IOException;
import java.net.ServerSocket;

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Implements three dialog callbacks: onSecondsEntered for the video delay,
 * ketQuaTraVe_popup_thay_doi_ten_co_thu for a renamed player, and onMinutesEntered for the
 * countdown length.
 */
public class ActivityLoaiTru2_carom_libre extends AppCompatActivity implements InputSecondsDialogFragment.OnSecondsEnteredListener, popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu, PopupNhapPhutChoiLoaiTruDialogFragment.OnMinutesEnteredListener {
    clsTienIch cliti;
    /**
     * Wall-clock start set once in onCreate and handed to cliti; later elapsed-time maths reads it
     * back through cliti.getThoiGianLuuBatDauGhi() rather than from this field.
     */
    long ThoiGianBatDauTranDau;
    TranDauController tranDauController;
    ChiTietTranDauController chiTietTranDauController;
    CauHinhController cauHinhController;
    /**
     * Playback delay in seconds, parsed from config in onCreate and replaced by onSecondsEntered;
     * playback is sought to the recorded length minus this many seconds.
     */
    int DoTreSuDung;
    VlcPlayerWithZoom player;
    VLCVideoLayout videoLayout;
    private TextToSpeechHelper ttsHelper;
    ImageView imv_AnhBanner;
    Button btn_TamDung_BatDau, btn_KetThuc, btn_DoTre, btn_XemLai, btn_DoiBi, btn_DoiNguoi, btn_XinThoiGian;
    Button btn_Tru1, btn_Cong1, btn_DiemTamCoThu1, btn_LuotNguoiChoi1;
    Button btn_Tru2, btn_Cong2, btn_DiemTamCoThu2, btn_LuotNguoiChoi2;
    LinearLayout ln_LuotCoVaDiemThiDau;
    ImageView img_Loa, img_Remote;
    TextView tvCountdown, tv_NoiDungThiDau, tv_ThoiGianThiDau, tv_LuotCo, tv_TenNguoiChoi1, tv_DiemNguoiChoi1, tv_HR_NguoiChoi1, tv_AVG_NguoiChoi1, tv_DiemThiDau, tv_TenNguoiChoi2, tv_DiemNguoiChoi2, tv_HR_NguoiChoi2, tv_AVG_NguoiChoi2;
    ImageView imv_TimeOut1_NguoiChoi1, imv_TimeOut1_NguoiChoi2;
    ImageView imv_TimeOut2_NguoiChoi1, imv_TimeOut2_NguoiChoi2;
    ImageView imv_TimeOut3_NguoiChoi1, imv_TimeOut3_NguoiChoi2;
    ImageView imv_hinhcaybut_nguoichoi1, imv_hinhcaybut_nguoichoi2;
    RelativeLayout rl_CotNguoiChoi1, rl_CotNguoiChoi2;
    /**
     * Timeouts used per player, compared against the match's allowed count; the values 1 to 3 also
     * choose which timeout icon is greyed out.
     */
    int So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 = 0, So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2 = 0;
    /**
     * Set to true by onMinutesEntered only for a positive minute count, and never set back;
     * NutBatDau uses it to choose between the countdown and the count-up timer.
     */
    Boolean CoDungThoiGianDemNguoc = false;
    /**
     * Minutes of the current countdown; NutBatDau reloads it into the countdown when the clock
     * text reads 00:00:00.
     */
    int LuuPhutDemNguoc = 0;
    /**
     * Null until a positive minute count is entered; NutBatDau reaches it only when
     * CoDungThoiGianDemNguoc is true, and that flag is set in the same step that creates it.
     */
    CountdownHelper countdown;
    private TimerHelper timerHelper;
    private CustomCountdownProgress countdownProgress;
    private final int PORT = 12345;
    private ServerSocket serverSocket;
    /**
     * Speaker switch toggled by img_Loa; it gates the spoken announcements and is pushed into
     * countdownProgress at the start of each turn or score action.
     */
    boolean PhatLoa = true;
    /**
     * Starts true so that only the first onStart runs the delay countdown; it is cleared before
     * the timer is created.
     */
    boolean DaNhanNutDoTre = true;
    CountDownTimer demNguocDoTre; // chờ độ trễ trước khi phát, null khi hết giờ, hủy ở onDestroy
    private boolean isSpeakerOn = true;
    private BidaScoreManager bidaManager;

    /**
     * Order matters here: AnhXa must bind the view fields before any listener or
     * LoadThongTinBanDau touches them, and KhaiBaoProgressBar must create countdownProgress before
     * the speaker listener can use it. Recording starts here, while playback waits for the delay
     * timer in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_loaitru2_carom_libre);
        // Pads the root view by the system bar insets so content is not drawn under the bars in
        // edge-to-edge mode.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        View decorView = getWindow().getDecorView();
        // Immersive sticky fullscreen hides the status and navigation bars; a swipe shows them
        // briefly and they hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        videoLayout = findViewById(R.id.videoLayout);
        AnhXa();
        KhaiBaoProgressBar();
        // The timeout button stays hidden until the first start press in NutBatDau.
        btn_XinThoiGian.setVisibility(View.GONE);

        cliti = new clsTienIch();
        tranDauController = new TranDauController(this);
        chiTietTranDauController=new ChiTietTranDauController(this);
        cauHinhController = new CauHinhController(this);
        // The config value must be a plain integer string; otherwise parseInt throws
        // NumberFormatException and the activity fails during creation.
        DoTreSuDung = Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());
        ttsHelper = new TextToSpeechHelper(this);
        // This start time, stored in cliti, is the zero point for the playback seek in onResume
        // and onSecondsEntered and for the per-turn times in ChenVaoDatabase.
        ThoiGianBatDauTranDau = System.currentTimeMillis();
        cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);
        player = new VlcPlayerWithZoom();
        // The recording path is the default folder plus the newest match's file name, which is the
        // same path that onStart, onResume and onSecondsEntered later play back.
        cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), cauHinhController.layRSTPCameraTheoID());
        // Each tick's string goes straight into tv_ThoiGianThiDau; NutKetThucTuRemote later parses
        // that same text back into seconds.
        timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
            @Override
            public void onTimeUpdate(String timeString) {
                tv_ThoiGianThiDau.setText(timeString);
            }
        });
        // Each tap flips PhatLoa and the progress bar's sound together and swaps the icon, so the
        // two always agree.
        img_Loa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhatLoa) {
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
        img_Remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutRemote();
            }
        });

        // Runs after AnhXa and before any tap can arrive, and locks both player columns until the
        // first start.
        LoadThongTinBanDau();
        btn_TamDung_BatDau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutBatDau();
            }
        });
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


        // Both the name label and the pen icon open the rename popup; both are excluded from
        // column locking, so they stay tappable while the column is locked.
        tv_TenNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DoiTenCoThu(1);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        imv_hinhcaybut_nguoichoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DoiTenCoThu(1);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both turn buttons share one handler that acts on coThuSoMay rather than on which button
        // was pressed; only the button of the player on turn is visible.
        btn_LuotNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NhanButtonLuot();
            }
        });
        // The plus and minus buttons of both columns share handlers driven by coThuSoMay; the
        // column that is not on turn has its touches swallowed by khoa_mokhoa_ViewGroup.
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
        // Tapping the big score text also adds one point to the player on turn.
        tv_DiemNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NutCongDiem();
            }
        });
        /////
        imv_hinhcaybut_nguoichoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DoiTenCoThu(2);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_TenNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DoiTenCoThu(2);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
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
                NutCongDiem();
            }
        });
        // Asks for countdown minutes at creation; a value of zero or less leaves the match on the
        // count-up timer.
        try {
            MoPopupNhapPhut();
        } catch (Exception ex) {
            Toast.makeText(ActivityLoaiTru2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * False until the first start press; before that press NutBatDau starts the progress
     * countdown, and after it NutBatDau resumes it instead.
     */
    Boolean DaNhanBatDatLanDau = false;

    /**
     * Only NutRemote flips this flag, and onDestroy resets it.
     */
    private boolean isServerRunning = false; // biến cờ kiểm tra server đang chạy

    /**
     * Locks or unlocks every descendant of layout, but not layout itself, by setting a touch
     * listener that returns true, which consumes each touch so no click fires, or by clearing that
     * listener. Child groups are recursed into first and then get their own listener. A view in
     * excludedViews always has its listener cleared, so it stays tappable even when enabled is
     * false. Any other touch listener on these views is replaced.
     */
    private void khoa_mokhoa_ViewGroup(ViewGroup layout, boolean enabled, View... excludedViews) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);

            // Đệ quy đến con (ví dụ ViewGroup bên trong)
            if (child instanceof ViewGroup) {
                khoa_mokhoa_ViewGroup((ViewGroup) child, enabled, excludedViews);
            }

            // Bỏ qua những View nằm trong danh sách loại trừ
            boolean isExcluded = false;
            for (View v : excludedViews) {
                if (child == v) {
                    isExcluded = true;
                    break;
                }
            }

            // Matching is by identity, and only the excluded view itself is spared; its own
            // descendants were already handled by the recursion above.
            if (!isExcluded) {
                if (!enabled) {
                    child.setOnTouchListener((v, event) -> true); // Chặn chạm
                } else {
                    child.setOnTouchListener(null); // Cho phép chạm lại
                }
            } else {
                child.setOnTouchListener(null); // Bỏ qua loại trừ
            }
        }
    }

    /**
     * On the first start, plays the recording only after the configured delay has passed, so the
     * first frames exist before playback starts. demNguocDoTre stays non-null while waiting, which
     * tells onResume not to start playback early.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (DaNhanNutDoTre) {
            DaNhanNutDoTre = false;
            // The delay is read again from config as a long and converted to milliseconds; for
            // example, 5 seconds gives a 5000 ms timer ticking once per second.
            demNguocDoTre = new CountDownTimer(Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID()) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the whole seconds still remaining, found by integer division of the
                    // milliseconds left.
                    btn_DoTre.setText("VUI LÒNG CHỜ: " + (millisUntilFinished / 1000) + " GIÂY");
                }

                @Override
                public void onFinish() {
                    // Cleared first so that later onResume calls reseek playback normally.
                    demNguocDoTre = null;
                    btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " GIÂY)");
                    // Applies the saved zoom and the horizontal and vertical shift before playback
                    // starts; these config strings must parse as floats.
                    player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
                    player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));

                    // Starts at position 0 of the file, which at this moment is about DoTreSuDung
                    // seconds behind live.
                    player.phatVideoTuFileTuThoiDiem(ActivityLoaiTru2_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                }
            }.start();
        }
    }

    /**
     * Set once at the first start press; NutKetThuc measures the match length from it.
     */
    long LuuThoiGianBatDauDeCapNhatKetThuc = 0;

    // xử lý nút button BẮT ĐẦU
    void NutBatDau() {
        // The banner and the ball and player swap buttons are hidden at every start or pause press
        // and are not shown again here, so swaps are only possible before play begins.
        findViewById(R.id.cv_bannersaka).setVisibility(View.GONE);
        btn_DoiBi.setVisibility(View.GONE);
        btn_DoiNguoi.setVisibility(View.GONE);
        ln_LuotCoVaDiemThiDau.setVisibility(View.VISIBLE);
        btn_XinThoiGian.setVisibility(View.VISIBLE);
        if (CoDungThoiGianDemNguoc == false) {
            // In count-up mode the same button toggles between running and paused.
            if (!timerHelper.isRunning()) {
                timerHelper.start();
                // The resume call is skipped on the first press because the block at the end of
                // this method starts the progress countdown instead.
                if (DaNhanBatDatLanDau) countdownProgress.resume();
                btn_TamDung_BatDau.setText("DỪNG LẠI");
                btn_XinThoiGian.setClickable(true);
                // Unlocks only the column of the player on turn; on the first press coThuSoMay is
                // still 1.
                if (coThuSoMay == 1) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
                }
                if (coThuSoMay == 2) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, true, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
                }
            } else {
                // Pausing stops the clock and the progress countdown, locks both columns apart
                // from the name and pen views, and disables timeouts.
                timerHelper.stop();
                countdownProgress.pause();
                btn_TamDung_BatDau.setText("TIẾP TỤC");
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
                btn_XinThoiGian.setClickable(false);

            }
        } else {
            if (!countdown.isRunning()) {
                // Once the countdown has reached zero, starting again reloads the saved minutes,
                // so a new period of the same length begins.
                if (tv_ThoiGianThiDau.getText().toString().equals("00:00:00")) {
                    countdown.setTime(LuuPhutDemNguoc);
                }
                countdown.start();
                if (DaNhanBatDatLanDau) countdownProgress.resume();
                btn_TamDung_BatDau.setText("DỪNG LẠI");
                btn_XinThoiGian.setClickable(true);
                if (coThuSoMay == 1) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
                }
                if (coThuSoMay == 2) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, true, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
                }
            } else {
                countdown.pause();
                countdownProgress.pause();
                btn_TamDung_BatDau.setText("TIẾP TỤC");
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
                btn_XinThoiGian.setClickable(false);

            }

            // The finish listener is set again on every press in countdown mode. When it fires, it
            // pauses the progress countdown, relabels the button and asks whether to continue or
            // end the match.
            countdown.setOnFinishListener(() -> {
                countdownProgress.pause();
                btn_TamDung_BatDau.setText("TIẾP TỤC");
                HoiKhiHetThoiGianDemNguocLoaiTru();
            });
        }
        // First press only: starts the per-shot countdown with the match's seconds, sets the
        // inning to 1, gives player 1 the turn with a visible turn button, and records the start
        // time used by NutKetThuc.
        if (!DaNhanBatDatLanDau) {
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            tv_LuotCo.setText("1");
            coThuSoMay = 1;
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.VISIBLE);
            DaNhanBatDatLanDau = true;
            LuuThoiGianBatDauDeCapNhatKetThuc = System.currentTimeMillis();
        }
    }


    /**
     * The local tvCountdown shadows the field, but both come from the same view id, so the
     * progress helper and LoadThongTinBanDau update the same view.
     */
    void KhaiBaoProgressBar() {

        LinearLayout progressContainer = findViewById(R.id.progressContainer);
        TextView tvStatus = findViewById(R.id.tvStatus);
        TextView tvCountdown = findViewById(R.id.tvCountdown);

        countdownProgress = new CustomCountdownProgress(this, progressContainer, tvStatus, tvCountdown);
    }

    /**
     * The pending delay timer is cancelled so its onFinish cannot start playback after teardown.
     * The countdown and timer are null-checked because the countdown exists only after a positive
     * minute count. Recording is stopped last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ttsHelper != null) {
            ttsHelper.shutdown();
        }
        if (demNguocDoTre != null) demNguocDoTre.cancel();
        player.stop(); // Dừng VLC khi thoát

        countdownProgress.stop();
        try {
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close(); // Đóng socket nếu đang mở
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        isServerRunning = false; // Đặt lại trạng thái khi kết thúc Activity
        if (countdown != null) countdown.release();
        if (timerHelper != null) timerHelper.release();
        cliti.stopRecording_CoThamSo();
    }


    /**
     * On each later resume, playback is reseeked to live minus the delay, so time spent away from
     * the screen is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Lần đầu, độ trễ còn đang đếm ngược; hết giờ nó mới phát.
        if (demNguocDoTre != null) return;
        // Phát lại video với độ trễ đang dùng
        int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
        // Elapsed recording time in milliseconds minus the delay; for example, 90,000 ms elapsed
        // with a 5 s delay seeks to 85,000 ms. The value is negative while fewer seconds than the
        // delay have been recorded. Only the zoom is reapplied here, not the shifts.
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        player.phatVideoTuFileTuThoiDiem(this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), (thoiLuongGhi - (DoTreSuDung * 1000)));
    }


    /**
     * Fills the screen from the newest match row: content and type in upper case, target score,
     * inning 0, per-shot seconds, and both names and starting scores. It also locks both columns
     * and hides both turn buttons until the first start.
     */
    void LoadThongTinBanDau() {
        tv_NoiDungThiDau.setText((tranDauController.layNoiDungThiDauIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase()) + " - " + tranDauController.layTheLoaiIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase());
        tv_DiemThiDau.setText(String.valueOf(tranDauController.layDiemThiDaubyIdTranDau(tranDauController.layMaxIDTranDau())));
        tv_LuotCo.setText("0");
        ln_LuotCoVaDiemThiDau.setVisibility(View.GONE);
        tvCountdown.setText("" + tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
        btn_LuotNguoiChoi1.setVisibility(View.GONE);
        btn_LuotNguoiChoi2.setVisibility(View.GONE);

        // The names field holds both players and is read by index, 0 for the left column and 1 for
        // the right; ketQuaTraVe_popup_thay_doi_ten_co_thu writes it back as name1|name2.
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0));
        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 0)));
        btn_DiemTamCoThu1.setText("0");
        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 1)));
        btn_DiemTamCoThu2.setText("0");
        imv_AnhBanner = findViewById(R.id.imv_AnhBanner);
        clsTienIch.LoadAnhBanner(imv_AnhBanner);
    }

    /**
     * Player on turn, 1 or 2; only NhanButtonLuot flips it, and the first start press sets it to
     * 1.
     */
    int coThuSoMay = 1;
    int coThuDoiTen = 1; // cơ thủ đang được đổi tên
    int SoLuongCoThu = 2;

    // xử lý nút button lượt
    void NhanButtonLuot() {
        // Ends the turn of the player in coThuSoMay. It stores the turn, announces the turn's
        // points if the speaker is on, locks the outgoing column, unlocks the incoming one, swaps
        // the visible turn button, restarts the per-shot countdown and clears the incoming
        // player's turn points. The two branches are exclusive because coThuSoMay only changes
        // after both.
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            // Saved before coThuSoMay flips, so the row is stored under the player whose turn just
            // ended.
            ChenVaoDatabase();
            if (PhatLoa == true) {
                ttsHelper.speakText(tv_TenNguoiChoi1.getText().toString() + " được " + btn_DiemTamCoThu1.getText().toString() + " điểm");
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, true, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.VISIBLE);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // Only the incoming player's turn points are reset; the outgoing player's turn score
            // stays on screen until that player's next turn.
            btn_DiemTamCoThu2.setText("0");
        }
        if (coThuSoMay == 2) {
            ChenVaoDatabase();
            if (PhatLoa == true) {
                ttsHelper.speakText(tv_TenNguoiChoi2.getText().toString() + " được " + btn_DiemTamCoThu2.getText().toString() + " điểm");
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.VISIBLE);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // The inning grows only when player 2 ends a turn, so one inning covers a turn by each
            // player; for example, 3 becomes 4.
            tv_LuotCo.setText((String.valueOf(Integer.parseInt(tv_LuotCo.getText().toString()) + 1)));
            btn_DiemTamCoThu1.setText("0");
        }

        if (coThuSoMay == 1) {
            coThuSoMay = 2;
        } else {
            coThuSoMay = 1;
        }
    }

    // xử lý nút button cộng điểm:
    void NutCongDiem() {
        // Each point is zero-sum: the player on turn gains one and the opponent loses one, in both
        // turn points and total. For example, with player 1 on turn, totals 10 and 8 and turn
        // points 0 and 0 become 11 and 7, and 1 and -1. Scores live only in the text views, so
        // those views must hold plain integers for parseInt. The per-shot countdown restarts
        // afterwards.
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            btn_DiemTamCoThu1.setText(("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) + 1)));
            tv_DiemNguoiChoi1.setText(("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) + 1)));
            ThietLapSizeChu(tv_DiemNguoiChoi1);

            btn_DiemTamCoThu2.setText(("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) - 1)));
            tv_DiemNguoiChoi2.setText(("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) - 1)));
            ThietLapSizeChu(tv_DiemNguoiChoi2);
        }
        if (coThuSoMay == 2) {
            btn_DiemTamCoThu2.setText(("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) + 1)));
            tv_DiemNguoiChoi2.setText(("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) + 1)));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

            btn_DiemTamCoThu1.setText(("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) - 1)));
            tv_DiemNguoiChoi1.setText(("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) - 1)));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
        }
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }

    // xử lý nút button trừ điểm:
    void NutTruDiem() {
        // Mirror of NutCongDiem: the player on turn loses one point and the opponent gains one, in
        // both turn points and total; for example, totals 11 and 7 go back to 10 and 8. The
        // per-shot countdown then restarts.
        countdownProgress.setSoundEnabled(PhatLoa);
        if (coThuSoMay == 1) {
            btn_DiemTamCoThu1.setText(("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) - 1)));
            tv_DiemNguoiChoi1.setText(("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) - 1)));
            ThietLapSizeChu(tv_DiemNguoiChoi1);

            btn_DiemTamCoThu2.setText(("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) + 1)));
            tv_DiemNguoiChoi2.setText(("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) + 1)));
            ThietLapSizeChu(tv_DiemNguoiChoi2);
        }
        if (coThuSoMay == 2) {
            btn_DiemTamCoThu2.setText(("" + (Integer.parseInt(btn_DiemTamCoThu2.getText().toString()) - 1)));
            tv_DiemNguoiChoi2.setText(("" + (Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) - 1)));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

            btn_DiemTamCoThu1.setText(("" + (Integer.parseInt(btn_DiemTamCoThu1.getText().toString()) + 1)));
            tv_DiemNguoiChoi1.setText(("" + (Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) + 1)));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
        }
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }

    /**
     * Counts taps on the remote icon; NutRemote opens the remote dialog on odd counts.
     */
    int SoLanNhanRemote = 0;

    void ThietLapSizeChu(TextView tv_thamso) {

    }


    // xử lý nút button time out:
    void NutXinThoiGian() {
        // The announcement is spoken before the limit check, when the speaker is on.
        if (PhatLoa) ttsHelper.speakText("Xin thời gian");
        // The limit comes from the match row and is checked for equality. For example, with a
        // limit of 2 the first two taps grey out icons 1 and 2 and the third shows the toast; with
        // a limit of 0 the first tap shows it. Counts above 3 change no icon. Each granted timeout
        // restarts the per-shot countdown at full length.
        if (coThuSoMay == 1) {
            if (So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1 == tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(this, "Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            } else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1++;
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
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2++;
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


    }


    //Ánh xạ
    void AnhXa() {
//CotNguoiChoi1 , khai báo để khóa, mở khóa các element trong relative layout
        tv_TenNguoiChoi1 = findViewById(R.id.tv_TenNguoiChoi1);
        // rl_CotNguoiChoi1 and rl_CotNguoiChoi2 are the roots passed to khoa_mokhoa_ViewGroup, so
        // their descendants, including these buttons and labels, are what gets locked.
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

//CotNguoiChoi2 , khai báo để khóa, mở khóa các element trong relative layout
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

        img_Loa = findViewById(R.id.img_Loa);
        img_Remote = findViewById(R.id.img_Remote);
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
     * Shown when the countdown ends. The cancel button opens the minutes popup so a new countdown
     * can be set, and the yes button hands over to NutKetThuc, which asks for its own confirmation
     * before ending. Any exception while building the dialog becomes a toast.
     */
    void HoiKhiHetThoiGianDemNguocLoaiTru() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLoaiTru2_carom_libre.this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirm_tiep_tuc_ket_thuc_loai_tru, null);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            // A transparent window background lets the inflated layout's own shape show without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setOnShowListener(dialogInterface -> {
                // The width is converted from dp to pixels with the screen density; for example,
                // 400 dp at density 2.0 gives 800 px. Height wraps the content.
                int widthInDp = 400;
                int widthInPx = (int) (widthInDp * getResources().getDisplayMetrics().density);
                dialog.getWindow().setLayout(widthInPx, WindowManager.LayoutParams.WRAP_CONTENT);
                View decorView = dialog.getWindow().getDecorView();
                // Applied once the dialog is shown, so the dialog's own window also keeps the
                // system bars hidden.
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            });
            Button btnCancel = dialogView.findViewById(R.id.btnCancel);
            Button btnYes = dialogView.findViewById(R.id.btnYes);
            btnCancel.setOnClickListener(v -> {
                MoPopupNhapPhut();
                dialog.dismiss();
            });
            btnYes.setOnClickListener(v -> {
                NutKetThuc();
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    // xử lý nút button kết thúc trận đấu
    void NutKetThuc() {
        // Asks for confirmation; only the yes button writes the match's total seconds and finished
        // state and then returns to the main screen.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLoaiTru2_carom_libre.this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirm_exit, null);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setOnShowListener(dialogInterface -> {
                int widthInDp = 400;
                int widthInPx = (int) (widthInDp * getResources().getDisplayMetrics().density);
                dialog.getWindow().setLayout(widthInPx, WindowManager.LayoutParams.WRAP_CONTENT);
                View decorView = dialog.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            });
            Button btnCancel = dialogView.findViewById(R.id.btnCancel);
            Button btnYes = dialogView.findViewById(R.id.btnYes);
            btnCancel.setOnClickListener(v -> dialog.dismiss());
            btnYes.setOnClickListener(v -> {
                // The end time is taken when the user confirms, not when the dialog opened.
                long ThoiGianKetThuc = System.currentTimeMillis();
                // The cast binds before the division, so the millisecond difference is cast to int
                // and then divided. For example, 125,400 ms gives 125 s. Never started counts 0 s.
                tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), DaNhanBatDatLanDau ? (int) (ThoiGianKetThuc - LuuThoiGianBatDauDeCapNhatKetThuc) / 1000 : 0);
                // Marks the newest match as finished with the literal status "DaKetThuc".
                tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");
                // The main screen is started and this activity is finished, so back does not
                // return here; onDestroy then stops playback and recording.
                Intent intent = new Intent(ActivityLoaiTru2_carom_libre.this, ActivityManHinhChinh.class);
                startActivity(intent);
                finish();
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends the match with no confirmation. The total seconds are taken from the clock text through
     * DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay, not from wall time, so the stored total is
     * whatever tv_ThoiGianThiDau shows.
     */
    void NutKetThucTuRemote() {
        try {
            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
            tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");
            Intent intent = new Intent(ActivityLoaiTru2_carom_libre.this, ActivityManHinhChinh.class);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Player 1 maps to index 0 and player 2 to index 1. The popup is prefilled from the stored
     * names field, not from the label, and its result arrives in
     * ketQuaTraVe_popup_thay_doi_ten_co_thu.
     */
    void DoiTenCoThu(int cothusomay) {
        // coThuDoiTen is how the rename callback knows which player's name to change.
        coThuDoiTen = cothusomay;
        try {
            FragmentManager fm = getSupportFragmentManager();
            popup_thay_doi_ten_co_thu.newInstance(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), cothusomay - 1)).show(fm, "nhap_ten_co_thu");
        } catch (Exception ex) {
            Toast.makeText(ActivityLoaiTru2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty name is ignored. Otherwise the label is updated, the names field is rebuilt
     * from both labels, and the detail rows for that player number are renamed. For example,
     * renaming player 2 to B while player 1 shows A stores A|B.
     */
    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe) {
        if (tenTraVe == null || tenTraVe.length() <= 0) return;
        if (coThuDoiTen == 1) {
            tv_TenNguoiChoi1.setText(tenTraVe);
        }
        if (coThuDoiTen == 2) {
            tv_TenNguoiChoi2.setText(tenTraVe);
        }
        String chuoiTen = tv_TenNguoiChoi1.getText().toString() + "|" + tv_TenNguoiChoi2.getText().toString();
        try {
            tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), chuoiTen);
            chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(), coThuDoiTen, tenTraVe);
        } catch (Exception exception) {
            Toast.makeText(ActivityLoaiTru2_carom_libre.this, "Lỗi: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    // xử lý nút button độ trễ video
    void NutDoTre() {
        // The dialog opens with the delay stored in config; the entered value comes back through
        // onSecondsEntered.
        FragmentManager fm = getSupportFragmentManager();
        InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID())).show(fm, "input_seconds_dialog");
    }

    // xử lý nút điều khiển remote
    void NutRemote() {
        // Each tap flips the icon and flag. The dialog opens on odd tap counts, which are exactly
        // the taps that switch the flag on, because the flag starts false.
        SoLanNhanRemote++;
        if (isServerRunning) {
            // Đang bật: tắt trạng thái remote và đổi icon
            img_Remote.setImageResource(R.drawable.remote_off);
            isServerRunning = false;
        } else {
            // Đang tắt: bật trạng thái remote và đổi icon
            img_Remote.setImageResource(R.drawable.remote_on);
            isServerRunning = true;
        }
        if (SoLanNhanRemote % 2 == 1) {
            FragmentManager fm = getSupportFragmentManager();
            InputRemoteDialogFragment.newInstance().show(fm, "input_remote_dialog");
        }
    }


    /**
     * Acts only when the value changes. It saves the new delay to config, updates the label and
     * reseeks playback; for example, 60,000 ms recorded with a new delay of 8 s plays from 52,000
     * ms.
     */
    @Override
    public void onSecondsEntered(int seconds) {
        if (DoTreSuDung != seconds) {
            cauHinhController.capnhatDoTreVideoGiay("" + seconds);
            DoTreSuDung = seconds;
            btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " giây)");
            int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
            player.phatVideoTuFileTuThoiDiem(this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), (thoiLuongGhi - (seconds * 1000)));
        }

    }

    /**
     * The entered minutes come back through onMinutesEntered.
     */
    void MoPopupNhapPhut() {
        FragmentManager fm = getSupportFragmentManager();
        PopupNhapPhutChoiLoaiTruDialogFragment.newInstance().show(fm, "input_phut_dialog");
    }

    /**
     * A positive value switches the match into countdown mode for good and replaces any earlier
     * CountdownHelper with one bound to the clock text; zero or less changes nothing.
     */
    @Override
    public void onMinutesEntered(int phut) {
        if (phut > 0) {
            CoDungThoiGianDemNguoc = true;
            LuuPhutDemNguoc = phut;
            countdown = new CountdownHelper(LuuPhutDemNguoc, tv_ThoiGianThiDau);
        }
    }

    // xử lý nút button xem lại video
    void NutXemLai() {
        // Clears the shared static flag clsTienIch.MoTuXemLaiVideoFull, then shows the replay
        // popup.
        clsTienIch.MoTuXemLaiVideoFull = false;
        new PopupXemLaiVideo().show(getSupportFragmentManager(), "popupXemLaiVideo");
    }

    /**
     * Each tap of NutDoiBi flips which background drawable each player column shows.
     */
    final boolean[] isTrang = {true};

    // xử lý nút button đổi màu bi của hai cột người chơi
    void NutDoiBi() {
        // When the flag is true, column 1 gets the ..._vang background and column 2 gets
        // ..._trang; the opposite branch swaps them, and the flag flips after either branch.
        if (isTrang[0]) {
            findViewById(R.id.rl_CotNguoiChoi1).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang);
            findViewById(R.id.rl_CotNguoiChoi2).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_trang);
        } else {
            findViewById(R.id.rl_CotNguoiChoi1).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_trang);
            findViewById(R.id.rl_CotNguoiChoi2).setBackgroundResource(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang);
        }
        isTrang[0] = !isTrang[0];
    }

    /**
     * Temporary holders for the right-hand name and score while the two columns are swapped.
     */
    String tenTam = "", diemSoTam = "";

    // xử lý nút button đổi vị trí hai người chơi
    void NutDoiNguoi() {
        // Swaps the two columns on screen, then swaps the stored data so that index 0 and player
        // number 1 keep meaning the left column. Any failure part-way shows a toast and leaves the
        // swaps done up to that point.
        try {
            tenTam = tv_TenNguoiChoi2.getText().toString();
            diemSoTam = tv_DiemNguoiChoi2.getText().toString();
            tv_TenNguoiChoi2.setText(tv_TenNguoiChoi1.getText().toString());
            tv_DiemNguoiChoi2.setText(tv_DiemNguoiChoi1.getText().toString());
            tv_TenNguoiChoi1.setText(tenTam);
            tv_DiemNguoiChoi1.setText(diemSoTam);
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) > 0) {
                // Hoán đổi cơ thủ số 1 và 2 qua giá trị tạm 99
                chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 1, 99);
                chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 2, 1);
                chiTietTranDauController.capNhatCoThuSoMayByIdTranDau(tranDauController.layMaxIDTranDau(), 99, 2);
            }
            // traoHaiPhanTu is applied to each paired field, names, starting scores, final scores,
            // HR and AVG, so every index-0 and index-1 value follows its player.
            tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.traoHaiPhanTu(tranDauController.layAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau())));

        } catch (Exception ex) {
            Toast.makeText(ActivityLoaiTru2_carom_libre.this, "Lỗi khi nhấn đổi người, chi tiết lỗi : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Inserts one detail row for the turn that just ended. It records the seconds since recording
     * start, the turn's points and the player number, then recomputes the aggregates. If any step
     * throws, a toast is shown and the aggregates are not recomputed.
     */
    void ChenVaoDatabase() {
        try {
            int diemLuotCoNay = 0;
            String tenCoThu = "";
            long ThoiGianKetThuc = 0;
            long ThoiGianTinhBangGiay = 0;
            ThoiGianKetThuc = System.currentTimeMillis();
            // Integer division truncates to whole seconds; for example, 125,400 ms becomes 125.
            ThoiGianTinhBangGiay = (ThoiGianKetThuc - cliti.getThoiGianLuuBatDauGhi()) / 1000;
            // The first row of a match is stored with inning 1, start time 0 and the name taken
            // from the label. Later rows take the inning from tv_LuotCo and the name from the
            // stored names field.
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) == 0) {
                if (coThuSoMay == 1) {
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu1.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi1.getText().toString(), 0, (int) ThoiGianTinhBangGiay, diemLuotCoNay, 1, "");
                } else {
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu2.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1, tv_TenNguoiChoi2.getText().toString(), 0, (int) ThoiGianTinhBangGiay, diemLuotCoNay, 2, "");
                }
            } else {
                if (coThuSoMay == 1) {
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu1.getText().toString());
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                } else {
                    diemLuotCoNay = Integer.parseInt(btn_DiemTamCoThu2.getText().toString());
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1);
                }
                // The new turn's start time is the end time of the detail row with the highest id,
                // so consecutive turns share a boundary.
                int ThoiGianBatDauLuot = chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet());
                chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), Integer.parseInt(tv_LuotCo.getText().toString()), tenCoThu, ThoiGianBatDauLuot, (int) ThoiGianTinhBangGiay, diemLuotCoNay, coThuSoMay, "");
            }
            XuLyHR_AVG_DiemKetThuc();
        } catch (Exception ex) {
            Toast.makeText(ActivityLoaiTru2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds every per-player aggregate from the detail rows of the newest match. HR is the
     * player's highest single-turn points. AVG is total points divided by that player's highest
     * inning; for example, 12 points over 4 innings gives 3.000. The final score is the sum of
     * points. Each aggregate is stored as player1|player2.
     */
    void XuLyHR_AVG_DiemKetThuc() {
        try {
            // Cập Nhật HR :
            String HR1 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            String HR2 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), HR1 + "|" + HR2);
            // cập nhật Điểm AVG
            ///// Lấy Điểm AVG 1 :
            double AVG1 = 0, AVG2 = 0;
            try {
                AVG1 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1) / (double) chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
                // String.format uses the default locale, so the decimal separator follows the
                // device; the NaN fallback below writes a comma.
                tv_AVG_NguoiChoi1.setText(String.format("%.3f", AVG1) + "");
            } catch (Exception exception) {
                // If the query or division throws, the average becomes 0 and the label shows "0".
                AVG1 = 0;
                tv_AVG_NguoiChoi1.setText("0");
            }
            // Dividing doubles by zero throws nothing: 0/0 gives NaN and the catch never runs.
            // String.format prints that as "NaN", so the text and the stored average are
            // replaced here.
            if (tv_AVG_NguoiChoi1.getText().toString().equals("NaN")) {
                AVG1 = 0;
                tv_AVG_NguoiChoi1.setText("0,000");
            }
            ///// Lấy HR 1:
            tv_HR_NguoiChoi1.setText("" + HR1);
            ///// Lấy Điểm AVG 2 :
            try {
                AVG2 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2) / (double) chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
                tv_AVG_NguoiChoi2.setText(String.format("%.3f", AVG2) + "");
            } catch (Exception exception) {
                AVG2 = 0;
                tv_AVG_NguoiChoi2.setText("0");
            }
            if (tv_AVG_NguoiChoi2.getText().toString().equals("NaN")) {
                AVG2 = 0;
                tv_AVG_NguoiChoi2.setText("0,000");
            }
            ///// Lấy HR 2:
            tv_HR_NguoiChoi2.setText("" + HR2);
            // The stored AVG is formatted from the variables, which were reset to 0 in the
            // fallback paths, so NaN is not written to the match row.
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), String.format("%.3f", AVG1) + "|" + String.format("%.3f", AVG2));


            // A failing sum query leaves that player's final score at 0 instead of aborting the
            // whole update.
            int DiemKT1 = 0, DiemKT2 = 0;
            try {
                DiemKT1 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            } catch (Exception ex) {

            }
            try {
                DiemKT2 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            } catch (Exception ex) {

            }
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), DiemKT1 + "|" + DiemKT2);
        } catch (Exception ex) {
            Toast.makeText(ActivityLoaiTru2_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
