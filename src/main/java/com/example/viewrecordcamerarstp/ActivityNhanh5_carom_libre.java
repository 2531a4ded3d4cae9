/*
 * Runs a five-player carom scoring screen while it records a camera stream to a file and plays
 * that file back a set number of seconds behind live. onCreate binds the views and starts the
 * segmented recording and the match clock. It then fills in names and starting scores from the
 * match record and connects every score button to a BidaScoreManager, whose change callback calls
 * ChenVaoDatabase. ChenVaoDatabase writes one detail row per scoring change, timed against the
 * recording start held in cliti, and XuLyHR_AVG_DiemKetThuc then rewrites the per-player best,
 * average and total strings joined by "|". Playback begins after the first onStart countdown and
 * restarts on each later onResume and on each delay change.
 */
package com.example.viewrecordcamerarstp;

import android.annotation.SuppressLint;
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
 * Implements both dialog callbacks so each dialog returns its result straight into this activity:
 * onSecondsEntered receives a new delay and ketQuaTraVe_popup_thay_doi_ten_co_thu receives a new
 * player name.
 */
public class ActivityNhanh5_carom_libre extends AppCompatActivity implements InputSecondsDialogFragment.OnSecondsEnteredListener, popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu {

    /**
     * Speaker icon. onCreate gives it a listener that flips PhatLoa, and TinhDiemCho5NguoiChoi
     * later sets one that flips isSpeakerOn. A view keeps a single click listener, so once both
     * have run, taps go to the second.
     */
    ImageView img_Loa;
    TextView tv_NoiDungThiDau, tv_ThoiGianThiDau;
    Button btn_TamDung_BatDau, btn_KetThuc, btn_DoTre, btn_XemLai, btn_DoiBi, btn_DoiNguoi;
    VLCVideoLayout videoLayout;
    /**
     * In each tv_DiemCoGanNhat name, the digit after the underscore is the player number and the
     * digit before it is the history slot. TinhDiemCho5NguoiChoi stores them as
     * DiemCoGanNhat[player-1][slot-1].
     */
    TextView tv_TenNguoiChoi1,
            tv_TenNguoiChoi2,
            tv_TenNguoiChoi3,
            tv_TenNguoiChoi4,
            tv_TenNguoiChoi5,
            tv_DiemCoGanNhat1_1, tv_DiemCoGanNhat2_1, tv_DiemCoGanNhat3_1, tv_DiemCoGanNhat4_1,
            tv_DiemCoGanNhat1_2, tv_DiemCoGanNhat2_2, tv_DiemCoGanNhat3_2, tv_DiemCoGanNhat4_2,
            tv_DiemCoGanNhat1_3, tv_DiemCoGanNhat2_3, tv_DiemCoGanNhat3_3, tv_DiemCoGanNhat4_3,
            tv_DiemCoGanNhat1_4, tv_DiemCoGanNhat2_4, tv_DiemCoGanNhat3_4, tv_DiemCoGanNhat4_4,
            tv_DiemCoGanNhat1_5, tv_DiemCoGanNhat2_5, tv_DiemCoGanNhat3_5, tv_DiemCoGanNhat4_5;
    /**
     * Current score per player. LoadThongTinBanDau writes the starting score here and
     * TinhDiemCho5NguoiChoi parses it back with Integer.parseInt, so the text must be a plain
     * integer at that point. Tapping the view adds one point.
     */
    FitTextView tv_DiemNguoiChoi1, tv_DiemNguoiChoi2, tv_DiemNguoiChoi3, tv_DiemNguoiChoi4, tv_DiemNguoiChoi5;
    /**
     * btn_TruN and btn_CongN change player N's score by one. btn_CongK_NguoiChoiN adds K on a
     * click and subtracts K on a long press.
     */
    Button btn_Cong1, btn_Cong2, btn_Cong3, btn_Cong4, btn_Cong5,
            btn_Tru1, btn_Tru2, btn_Tru3, btn_Tru4, btn_Tru5,
            btn_Cong2_NguoiChoi1, btn_Cong2_NguoiChoi2, btn_Cong2_NguoiChoi3, btn_Cong2_NguoiChoi4, btn_Cong2_NguoiChoi5,
            btn_Cong3_NguoiChoi1, btn_Cong3_NguoiChoi2, btn_Cong3_NguoiChoi3, btn_Cong3_NguoiChoi4, btn_Cong3_NguoiChoi5,
            btn_Cong4_NguoiChoi1, btn_Cong4_NguoiChoi2, btn_Cong4_NguoiChoi3, btn_Cong4_NguoiChoi4, btn_Cong4_NguoiChoi5,
            btn_Cong5_NguoiChoi1, btn_Cong5_NguoiChoi2, btn_Cong5_NguoiChoi3, btn_Cong5_NguoiChoi4, btn_Cong5_NguoiChoi5;
    ImageView imv_hinhcaybut_nguoichoi1, imv_hinhcaybut_nguoichoi2, imv_hinhcaybut_nguoichoi3, imv_hinhcaybut_nguoichoi4, imv_hinhcaybut_nguoichoi5;
    /**
     * Wall-clock milliseconds taken in onCreate just before recording starts. It is copied into
     * cliti, and each later elapsed-time calculation reads it back from there.
     */
    long ThoiGianBatDauTranDau;
    CauHinhController cauHinhController;
    /**
     * Plays the file that is being recorded. It is created in onCreate and stopped in onDestroy.
     * The first countdown, each later onResume and each delay change restart it from a new
     * position.
     */
    VlcPlayerWithZoom player;
    /**
     * Reads and updates the match row. Each call in this file passes
     * tranDauController.layMaxIDTranDau(), so the screen works on that one match throughout.
     */
    TranDauController tranDauController;
    /**
     * Reads and writes the per-turn detail rows. ChenVaoDatabase adds one row per scoring change
     * and XuLyHR_AVG_DiemKetThuc aggregates the rows for each player.
     */
    ChiTietTranDauController chiTietTranDauController;
    /**
     * Holds the recording start time and drives the segmented recording, which is started in
     * onCreate and stopped in onDestroy.
     */
    clsTienIch cliti;
    /**
     * Playback delay in seconds behind the recording. It is read from the configuration in
     * onCreate and replaced by onSecondsEntered, which also saves the new value to the
     * configuration.
     */
    int DoTreSuDung;
    /**
     * Flipped by the speaker listener that onCreate attaches. The score manager's sound follows
     * isSpeakerOn instead.
     */
    boolean PhatLoa = true;
    /**
     * Drives the match clock text. The pause button reads its running state to decide whether to
     * start or stop it and which label to show.
     */
    private TimerHelper timerHelper;
    /**
     * Text-to-speech helper, created in onCreate and shut down first in onDestroy.
     */
    private TextToSpeechHelper ttsHelper;
    boolean DaNhanNutDoTre = true; // de khi play xong moi kich hoat doi tre
    CountDownTimer demNguocDoTre; // the first onStart's delay countdown while it runs, null once finished; onDestroy cancels it
    private MediaPlayer mediaPlayer;

    /**
     * Everything after the window setup runs inside one try block. A failure in any step, such as
     * a non-numeric delay in the configuration, shows a toast and leaves every later listener
     * unattached, while the activity stays open.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_nhanh5_carom_libre);
        // Pads the root view by the system bar insets so that edge-to-edge drawing does not put
        // content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // an statubar va thanh dieu huong
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        videoLayout = findViewById(R.id.videoLayout);

        // AnhXa must run after setContentView and before any text or listener assignment below,
        // because all of those use the fields it fills.
        AnhXa();

        // Clears the shared name slot that the long-press handlers fill before subtracting, so a
        // name left from an earlier screen does not carry over.
        clsTienIch.LuuTenCoThuDeDocTen = "";

        try {
            cliti = new clsTienIch();
            tranDauController = new TranDauController(this);
            chiTietTranDauController = new ChiTietTranDauController(this);
            cauHinhController = new CauHinhController(this);
            // A configuration value that is not an integer throws here and goes straight to the
            // toast at the end, skipping recording and all button setup.
            DoTreSuDung = Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());
            ttsHelper = new TextToSpeechHelper(this);
            ThoiGianBatDauTranDau = System.currentTimeMillis();
            cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);
            player = new VlcPlayerWithZoom();
            // Records to the default path plus the file name stored for the current match, using
            // the camera address from the configuration. The playback calls later build the same
            // path, so they read back this same file.
            cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), cauHinhController.layRSTPCameraTheoID());


            // The listener copies the formatted time into the clock view. NutKetThuc later
            // converts that same text back into total seconds, so whatever format arrives here is
            // what gets saved.
            timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onTimeUpdate(String timeString) {
                    tv_ThoiGianThiDau.setText(timeString);
                }
            });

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

            // Fills in names and starting scores. It must run before TinhDiemCho5NguoiChoi, which
            // reads the starting scores back from the score views.
            LoadThongTinBanDau();

            // The label names what the next tap will do: while the clock runs it offers to stop,
            // and while it is stopped it offers to continue.
            btn_TamDung_BatDau.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!timerHelper.isRunning()) {
                        timerHelper.start();
                        btn_TamDung_BatDau.setText("D\u1eeaNG L\u1ea0I");
                    } else {
                        timerHelper.stop();
                        btn_TamDung_BatDau.setText("TI\u1ebeP T\u1ee4C");
                    }
                }
            });
            // The timer is not running yet, so this simulated tap starts the clock at once and
            // sets the stop label.
            btn_TamDung_BatDau.performClick();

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

            // Tapping a name opens the rename popup for that player number, 1 to 5. The same
            // pattern repeats for the other four names, and coThuSoMay remembers the number until
            // the popup answers.
            tv_TenNguoiChoi1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DoiTenCoThu(1);
                    } catch (Exception e) {
                        Toast.makeText(ActivityNhanh5_carom_libre.this, "L\u1ed7i: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tv_TenNguoiChoi2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DoiTenCoThu(2);
                    } catch (Exception e) {
                        Toast.makeText(ActivityNhanh5_carom_libre.this, "L\u1ed7i: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tv_TenNguoiChoi3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DoiTenCoThu(3);
                    } catch (Exception e) {
                        Toast.makeText(ActivityNhanh5_carom_libre.this, "L\u1ed7i: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tv_TenNguoiChoi4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DoiTenCoThu(4);
                    } catch (Exception e) {
                        Toast.makeText(ActivityNhanh5_carom_libre.this, "L\u1ed7i: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tv_TenNguoiChoi5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DoiTenCoThu(5);
                    } catch (Exception e) {
                        Toast.makeText(ActivityNhanh5_carom_libre.this, "L\u1ed7i: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btn_XemLai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NutXemLai();
                }
            });

            // Score wiring comes last because it needs the views bound by AnhXa and the starting
            // scores that LoadThongTinBanDau has just written.
            TinhDiemCho5NguoiChoi();

        } catch (Exception e) {
            Toast.makeText(this, "L\u1ed7i khi m\u1edf l\u00ean l\u1ea7n \u0111\u1ea7u, chi ti\u1ebft l\u1ed7i : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        // Playback does not begin at launch. The first onStart runs a countdown as long as the
        // configured delay, so the recording has been running that long before the player opens it
        // at position 0.
        super.onStart();
        // DaNhanNutDoTre starts true and is cleared here, so when the screen returns from the
        // background and onStart runs again, no second countdown starts.
        if (DaNhanNutDoTre) {
            DaNhanNutDoTre = false;
            // Reads the delay fresh from the configuration rather than from DoTreSuDung. A value
            // of 5 gives a 5,000 ms countdown that ticks once a second.
            demNguocDoTre = new CountDownTimer(Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID()) * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division of the remaining milliseconds shows whole seconds left,
                    // rounded down.
                    btn_DoTre.setText("VUI L\u00d2NG CH\u1edc: " + millisUntilFinished / 1000 + " GI\u00c2Y");
                }

                public void onFinish() {
                    // Clearing the field first tells onResume and onDestroy that the countdown is
                    // over.
                    demNguocDoTre = null;
                    btn_DoTre.setText("\u0110\u1ed8 TR\u1ec4(" + DoTreSuDung + " GI\u00c2Y)");
                    player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    // Starting at position 0 is enough: at this moment the recording is about the
                    // delay long, which already puts playback that far behind live.
                    player.phatVideoTuFileTuThoiDiem(ActivityNhanh5_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Text-to-speech, the delay countdown, playback and the score manager are released first.
        // The recording is stopped last.
        super.onDestroy();
        if (ttsHelper != null) {
            ttsHelper.shutdown();
        }
        if (demNguocDoTre != null) {
            demNguocDoTre.cancel();
        }
        player.stop();
        bidaManager.release();
        cliti.stopRecording_CoThamSo();
    }

    @Override
    protected void onResume() {
        // Playback restarts on every resume, using the current delay, so it catches up after the
        // screen was in the background. On first launch the delay countdown is still running and
        // starts playback when it ends.
        super.onResume();
        if (demNguocDoTre != null) return;
        // Measures elapsed time as an int of milliseconds, from the same start stamp the recording
        // was given in onCreate.
        int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        // Playback starts DoTreSuDung seconds behind live. Example: 40,000 ms elapsed with a 5 s
        // delay starts at 35,000 ms.
        player.phatVideoTuFileTuThoiDiem(ActivityNhanh5_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), thoiLuongGhi - DoTreSuDung * 1000);
    }

    @SuppressLint("SetTextI18n")
    void LoadThongTinBanDau() {
        // Each lookup uses the match id from layMaxIDTranDau, so the heading, names and scores all
        // come from the same match row the recording file is named after.
        tv_NoiDungThiDau.setText(tranDauController.layNoiDungThiDauIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase()
                + " - " + tranDauController.layTheLoaiIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase());
        // Each name is picked by index 0 to 4 from one stored string.
        // ketQuaTraVe_popup_thay_doi_ten_co_thu writes that string back as the five names joined
        // with |.
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0));
        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1));
        tv_TenNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 2));
        tv_TenNguoiChoi4.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 3));
        tv_TenNguoiChoi5.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 4));

        // Starting scores are picked by index in the same way. TinhDiemCho5NguoiChoi later parses
        // these texts as integers.
        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 0)));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 1)));
        tv_DiemNguoiChoi3.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 2)));
        tv_DiemNguoiChoi4.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 3)));
        tv_DiemNguoiChoi5.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 4)));

    }

    /**
     * Binds every view the screen uses. TinhDiemCho5NguoiChoi looks the history and score views up
     * again by id and gets the same objects.
     */
    void AnhXa() {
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

        tv_TenNguoiChoi5 = findViewById(R.id.tv_TenNguoiChoi5);
        imv_hinhcaybut_nguoichoi5 = findViewById(R.id.imv_hinhcaybut_nguoichoi5);
        btn_Tru5 = findViewById(R.id.btn_Tru5);
        btn_Cong5 = findViewById(R.id.btn_Cong5);
        tv_DiemCoGanNhat4_5 = findViewById(R.id.tv_DiemCoGanNhat4_5);
        tv_DiemCoGanNhat3_5 = findViewById(R.id.tv_DiemCoGanNhat3_5);
        tv_DiemCoGanNhat2_5 = findViewById(R.id.tv_DiemCoGanNhat2_5);
        tv_DiemCoGanNhat1_5 = findViewById(R.id.tv_DiemCoGanNhat1_5);
        tv_DiemNguoiChoi5 = findViewById(R.id.tv_DiemNguoiChoi5);
        btn_Cong2_NguoiChoi5 = findViewById(R.id.btn_Cong2_NguoiChoi5);
        btn_Cong3_NguoiChoi5 = findViewById(R.id.btn_Cong3_NguoiChoi5);
        btn_Cong4_NguoiChoi5 = findViewById(R.id.btn_Cong4_NguoiChoi5);
        btn_Cong5_NguoiChoi5 = findViewById(R.id.btn_Cong5_NguoiChoi5);


    }

    /**
     * Asks for confirmation before ending the match. Nothing is saved unless the yes button is
     * tapped, and cancel only closes the dialog.
     */
    void NutKetThuc() {
        // Tao AlertDialog tuy chinh
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNhanh5_carom_libre.this);

        // Inflate layout tuy chinh
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // hands the view over.
        View dialogView = inflater.inflate(R.layout.dialog_confirm_exit, null);
        builder.setView(dialogView);

        // Khoi tao dialog
        AlertDialog dialog = builder.create();

        // Dat nen trong suot
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Dat chieu rong 400dp sau khi dialog hien thi
        dialog.setOnShowListener(d -> {
            // This listener runs after show, so the 400dp width replaces the 965 px width set
            // further down. On a screen with density 2.0 it becomes 800 px.
            int widthPx = (int) (400 * getResources().getDisplayMetrics().density); // 400dp
            dialog.getWindow().setLayout(widthPx, WindowManager.LayoutParams.WRAP_CONTENT);
        });

        // Khoi tao nut bam
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnYes = dialogView.findViewById(R.id.btnYes);

        // Xu ly su kien bam nut
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // On yes, the clock text is converted to total seconds and stored, and the match is marked
        // with the value DaKetThuc. Only after both writes does the screen switch to the main
        // activity and finish, which leads to onDestroy stopping the recording.
        btnYes.setOnClickListener(v -> {
            // Xu ly khi bam "CO"
            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(),clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
            tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(),"DaKetThuc");
            // Chuyen sang man hinh chinh
            Intent intent = new Intent(this, ActivityManHinhChinh.class);
            startActivity(intent);
            finish();
            dialog.dismiss();
        });

        if (dialog != null && dialog.getWindow() != null) {
            // The width set here before show is replaced by the onShow listener above. The flags
            // keep the system bars hidden while the dialog has focus.
            dialog.getWindow().setLayout(965, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }

        // Hien thi dialog
        dialog.show();
    }

    /**
     * Player number 1 to 5 chosen by the last name tap. The rename callback reads it to pick which
     * view and which detail rows to update, so a second name tap before the answer changes the
     * target.
     */
    int coThuSoMay = 1; // de biet la co thu thu may khi doi ten

    /**
     * Records the target player before opening the popup, because the popup's answer carries only
     * the new name.
     */
    void DoiTenCoThu(int cothusomay) {
        coThuSoMay = cothusomay;
        try {
            // set OnSeconds Nhan data tra ve
            FragmentManager fm = getSupportFragmentManager();
            // The popup is prefilled with the stored name at index number-1, read from the match
            // record rather than from the view.
            popup_thay_doi_ten_co_thu.newInstance(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), cothusomay - 1)).show(fm, "nhap_ten_co_thu");
        } catch (Exception e) {
            Toast.makeText(this, "L\u1ed7i: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty answer is ignored, so the views and the database stay unchanged.
     */
    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe) {

        if (tenTraVe != null && tenTraVe.length() > 0) {

            if (coThuSoMay == 1) {
                tv_TenNguoiChoi1.setText(tenTraVe);
            }
            if (coThuSoMay == 2) {
                tv_TenNguoiChoi2.setText(tenTraVe);
            }
            if (coThuSoMay == 3) {
                tv_TenNguoiChoi3.setText(tenTraVe);
            }
            if (coThuSoMay == 4) {
                tv_TenNguoiChoi4.setText(tenTraVe);
            }
            if (coThuSoMay == 5) {
                tv_TenNguoiChoi5.setText(tenTraVe);
            }
            // Rebuilds the whole name list from the five views after the change. For example,
            // renaming player 2 to X while the others show A, C, D and E stores A|X|C|D|E.
            String ChuoiTen = tv_TenNguoiChoi1.getText().toString() + "|" +
                    tv_TenNguoiChoi2.getText().toString() + "|" +
                    tv_TenNguoiChoi3.getText().toString() + "|" +
                    tv_TenNguoiChoi4.getText().toString() + "|" +
                    tv_TenNguoiChoi5.getText().toString();
            try {

                // The match-level list is written first, then the name in that player's detail
                // rows. A failure in either shows a toast, and the view keeps the new name.
                tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), ChuoiTen);
                chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(), coThuSoMay, tenTraVe);

            } catch (Exception e) {
                Toast.makeText(this, "L\u1ed7i: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the delay dialog preset with the configured seconds. The answer arrives in
     * onSecondsEntered.
     */
    void NutDoTre() {
// set OnSeconds Nhan data tra ve
        FragmentManager fm = getSupportFragmentManager();
        InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID())).show(fm, "input_seconds_dialog");
    }

    /**
     * Does nothing when the entered value equals the delay in use. Otherwise it saves the value,
     * updates the label and restarts playback at the new distance behind live, re-reading zoom and
     * both translations from the configuration.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onSecondsEntered(int seconds) {
        // Nhan dau vao tu dialog o day
        if (DoTreSuDung != seconds) {
            cauHinhController.capnhatDoTreVideoGiay("" + seconds);
            DoTreSuDung = seconds;
            btn_DoTre.setText("\u0110\u1ed8 TR\u1ec4(" + DoTreSuDung + " gi\u00e2y)");
            // Example: 60,000 ms into the recording with 8 s entered, playback restarts at 60,000
            // - 8,000 = 52,000 ms.
            int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
            player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
            player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
            player.phatVideoTuFileTuThoiDiem(ActivityNhanh5_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), thoiLuongGhi - seconds * 1000);
        }
    }


    /**
     * The static flag is cleared before the popup opens, so PopupXemLaiVideo is shown with
     * MoTuXemLaiVideoFull set to false.
     */
    void NutXemLai() {

        clsTienIch.MoTuXemLaiVideoFull = false;

        PopupXemLaiVideo popup = new PopupXemLaiVideo();
        popup.show(getSupportFragmentManager(), "popupXemLaiVideo");

    }

    /**
     * Created in TinhDiemCho5NguoiChoi and released in onDestroy. It holds the per-player score
     * logic that the buttons call into.
     */
    private BidaScoreManager bidaManager;  // Manager cho ca 5 nguoi choi

    /**
     * Builds the per-player view tables, creates the score manager and attaches every scoring
     * listener. An exception, such as a starting score that is not an integer, stops setup at that
     * point and shows a toast, leaving the remaining buttons without listeners.
     */
    void TinhDiemCho5NguoiChoi() {
        try {
            // --- Khai bao doi tuong theo so nguoi ---
            int soNguoi = 5;
            // The tables hold 5 players with 4 recent-turn views each, matching the twenty
            // tv_DiemCoGanNhat fields.
            int luotHienThi = 4;

// --- Khai bao mang TextView lich su ---
            TextView[][] DiemCoGanNhat = new TextView[soNguoi][luotHienThi];

// --- Gan nguoi choi 1 ---
            DiemCoGanNhat[0][0] = findViewById(R.id.tv_DiemCoGanNhat1_1);
            DiemCoGanNhat[0][1] = findViewById(R.id.tv_DiemCoGanNhat2_1);
            DiemCoGanNhat[0][2] = findViewById(R.id.tv_DiemCoGanNhat3_1);
            DiemCoGanNhat[0][3] = findViewById(R.id.tv_DiemCoGanNhat4_1);

// --- Nguoi choi 2 ---
            DiemCoGanNhat[1][0] = findViewById(R.id.tv_DiemCoGanNhat1_2);
            DiemCoGanNhat[1][1] = findViewById(R.id.tv_DiemCoGanNhat2_2);
            DiemCoGanNhat[1][2] = findViewById(R.id.tv_DiemCoGanNhat3_2);
            DiemCoGanNhat[1][3] = findViewById(R.id.tv_DiemCoGanNhat4_2);

// --- Nguoi choi 3 ---
            DiemCoGanNhat[2][0] = findViewById(R.id.tv_DiemCoGanNhat1_3);
            DiemCoGanNhat[2][1] = findViewById(R.id.tv_DiemCoGanNhat2_3);
            DiemCoGanNhat[2][2] = findViewById(R.id.tv_DiemCoGanNhat3_3);
            DiemCoGanNhat[2][3] = findViewById(R.id.tv_DiemCoGanNhat4_3);

// --- Nguoi choi 4 ---
            DiemCoGanNhat[3][0] = findViewById(R.id.tv_DiemCoGanNhat1_4);
            DiemCoGanNhat[3][1] = findViewById(R.id.tv_DiemCoGanNhat2_4);
            DiemCoGanNhat[3][2] = findViewById(R.id.tv_DiemCoGanNhat3_4);
            DiemCoGanNhat[3][3] = findViewById(R.id.tv_DiemCoGanNhat4_4);

// --- Nguoi choi 5 ---
            DiemCoGanNhat[4][0] = findViewById(R.id.tv_DiemCoGanNhat1_5);
            DiemCoGanNhat[4][1] = findViewById(R.id.tv_DiemCoGanNhat2_5);
            DiemCoGanNhat[4][2] = findViewById(R.id.tv_DiemCoGanNhat3_5);
            DiemCoGanNhat[4][3] = findViewById(R.id.tv_DiemCoGanNhat4_5);

// --- Khai bao mang TextView diem hien tai ---
            TextView[] DiemHienTai = new TextView[5];
            DiemHienTai[0] = findViewById(R.id.tv_DiemNguoiChoi1);
            DiemHienTai[1] = findViewById(R.id.tv_DiemNguoiChoi2);
            DiemHienTai[2] = findViewById(R.id.tv_DiemNguoiChoi3);
            DiemHienTai[3] = findViewById(R.id.tv_DiemNguoiChoi4);
            DiemHienTai[4] = findViewById(R.id.tv_DiemNguoiChoi5);

// --- Cac mang cau hinh khac ---
            float[][] textSizeArray = {
                    {135f, 135f, 135f},
                    {135f, 135f, 135f},
                    {135f, 135f, 135f},
                    {135f, 135f, 135f},
                    {135f, 135f, 135f}
            };

            // These tables and parentIds have one row per player in index order. Each table row
            // holds three values passed to BidaScoreManager as they are, and every player gets the
            // same values.
            int[][] marginTopArray = {
                    {0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0}
            };

            int[][] heightArray = {
                    {830, 750, 700},
                    {830, 750, 700},
                    {830, 750, 700},
                    {830, 750, 700},
                    {830, 750, 700}
            };
            // Layout ids of each player's score-and-history container; index i belongs to player
            // i+1.
            int[] parentIds = {
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi1,
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi2,
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi3,
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi4,
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi5
            };
            // The manager receives views, sizes and container ids by 0-based player index and
            // reports each score change through the lambda, which turns it into a database row.
            bidaManager = new BidaScoreManager(
                    this,
                    soNguoi,
                    textSizeArray,
                    heightArray,
                    marginTopArray,
                    parentIds,
                    (index, score, diemMoi) -> {
                        // CALLBACK: khi diem thay doi, goi ham luu
                        // The manager reports a 0-based player index. The database uses 1-based
                        // player numbers.
                        ChenVaoDatabase(index + 1, diemMoi);
                    }
            );

// gan dung TextView cho tung nguoi
            for (int i = 0; i < DiemCoGanNhat.length; i++) {
                // Gives each player its four history views in slot order 1 to 4.
                bidaManager.setTurnTextViews(i, DiemCoGanNhat[i]);
            }
            // tổng điểm tính tiếp từ điểm bắt đầu mà LoadThongTinBanDau đã hiện
            for (int i = 0; i < DiemHienTai.length; i++) bidaManager.setDiemBanDau(i, Integer.parseInt(DiemHienTai[i].getText().toString()));
            // Replaces the listener onCreate put on img_Loa. From here a tap flips isSpeakerOn,
            // passes the new state to the manager and swaps the icon to match.
            img_Loa.setOnClickListener(v -> {
                isSpeakerOn = !isSpeakerOn;
                bidaManager.setSpeakerOn(isSpeakerOn);
                img_Loa.setImageResource(isSpeakerOn ? R.drawable.soundon48 : R.drawable.soundoff48);
            });

            // Player 1 is index 0. Minus and plus change the score by one, and tapping the score
            // view also adds one. The third argument is the view the manager updates.
            btn_Tru1.setOnClickListener(v -> bidaManager.truDiem(0, 1, DiemHienTai[0]));
            btn_Cong1.setOnClickListener(v -> bidaManager.congDiem(0, 1, DiemHienTai[0]));
            tv_DiemNguoiChoi1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bidaManager.congDiem(0, 1, DiemHienTai[0]);
                }
            });

            // A click adds 2. A long press stores the player's name in
            // clsTienIch.LuuTenCoThuDeDocTen and then subtracts 2.
            btn_Cong2_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 2, DiemHienTai[0]));
            btn_Cong2_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 2, DiemHienTai[0]);
                    // Returning true marks the long press as consumed, so Android does not also
                    // fire the click, which would add the points back.
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            // Same pattern for 3, 4 and 5 points: a click adds the amount, and a long press
            // records the name and subtracts the same amount.
            btn_Cong3_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 3, DiemHienTai[0]));
            btn_Cong3_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 3, DiemHienTai[0]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong4_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 4, DiemHienTai[0]));
            btn_Cong4_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 4, DiemHienTai[0]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong5_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 5, DiemHienTai[0]));
            btn_Cong5_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 5, DiemHienTai[0]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            // Player 2 is index 1. The wiring is the same as for player 1, with tv_TenNguoiChoi2
            // as the name source for long presses.
            btn_Tru2.setOnClickListener(v -> bidaManager.truDiem(1, 1, DiemHienTai[1]));
            btn_Cong2.setOnClickListener(v -> bidaManager.congDiem(1, 1, DiemHienTai[1]));
            tv_DiemNguoiChoi2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bidaManager.congDiem(1, 1, DiemHienTai[1]);
                }
            });
            btn_Cong2_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 2, DiemHienTai[1]));
            btn_Cong2_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 2, DiemHienTai[1]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong3_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 3, DiemHienTai[1]));
            btn_Cong3_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 3, DiemHienTai[1]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong4_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 4, DiemHienTai[1]));
            btn_Cong4_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 4, DiemHienTai[1]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong5_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 5, DiemHienTai[1]));
            btn_Cong5_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 5, DiemHienTai[1]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });

            // Player 3 is index 2, wired the same way with tv_TenNguoiChoi3 as the name source.
            btn_Tru3.setOnClickListener(v -> bidaManager.truDiem(2, 1, DiemHienTai[2]));
            btn_Cong3.setOnClickListener(v -> bidaManager.congDiem(2, 1, DiemHienTai[2]));
            tv_DiemNguoiChoi3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bidaManager.congDiem(2, 1, DiemHienTai[2]);
                }
            });
            btn_Cong2_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 2, DiemHienTai[2]));
            btn_Cong2_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString();
                    bidaManager.truDiem(2, 2, DiemHienTai[2]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong3_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 3, DiemHienTai[2]));
            btn_Cong3_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString();
                    bidaManager.truDiem(2, 3, DiemHienTai[2]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong4_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 4, DiemHienTai[2]));
            btn_Cong4_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString();
                    bidaManager.truDiem(2, 4, DiemHienTai[2]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong5_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 5, DiemHienTai[2]));
            btn_Cong5_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString();
                    bidaManager.truDiem(2, 5, DiemHienTai[2]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });

            // Player 4 is index 3, wired the same way with tv_TenNguoiChoi4 as the name source.
            btn_Tru4.setOnClickListener(v -> bidaManager.truDiem(3, 1, DiemHienTai[3]));
            btn_Cong4.setOnClickListener(v -> bidaManager.congDiem(3, 1, DiemHienTai[3]));
            tv_DiemNguoiChoi4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bidaManager.congDiem(3, 1, DiemHienTai[3]);
                }
            });
            btn_Cong2_NguoiChoi4.setOnClickListener(v -> bidaManager.congDiem(3, 2, DiemHienTai[3]));
            btn_Cong2_NguoiChoi4.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi4.getText().toString();
                    bidaManager.truDiem(3, 2, DiemHienTai[3]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong3_NguoiChoi4.setOnClickListener(v -> bidaManager.congDiem(3, 3, DiemHienTai[3]));
            btn_Cong3_NguoiChoi4.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi4.getText().toString();
                    bidaManager.truDiem(3, 3, DiemHienTai[3]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong4_NguoiChoi4.setOnClickListener(v -> bidaManager.congDiem(3, 4, DiemHienTai[3]));
            btn_Cong4_NguoiChoi4.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi4.getText().toString();
                    bidaManager.truDiem(3, 4, DiemHienTai[3]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong5_NguoiChoi4.setOnClickListener(v -> bidaManager.congDiem(3, 5, DiemHienTai[3]));
            btn_Cong5_NguoiChoi4.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi4.getText().toString();
                    bidaManager.truDiem(3, 5, DiemHienTai[3]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });

            // Player 5 is index 4, wired the same way with tv_TenNguoiChoi5 as the name source.
            btn_Tru5.setOnClickListener(v -> bidaManager.truDiem(4, 1, DiemHienTai[4]));
            btn_Cong5.setOnClickListener(v -> bidaManager.congDiem(4, 1, DiemHienTai[4]));
            tv_DiemNguoiChoi5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bidaManager.congDiem(4, 1, DiemHienTai[4]);
                }
            });
            btn_Cong2_NguoiChoi5.setOnClickListener(v -> bidaManager.congDiem(4, 2, DiemHienTai[4]));
            btn_Cong2_NguoiChoi5.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi5.getText().toString();
                    bidaManager.truDiem(4, 2, DiemHienTai[4]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong3_NguoiChoi5.setOnClickListener(v -> bidaManager.congDiem(4, 3, DiemHienTai[4]));
            btn_Cong3_NguoiChoi5.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi5.getText().toString();
                    bidaManager.truDiem(4, 3, DiemHienTai[4]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong4_NguoiChoi5.setOnClickListener(v -> bidaManager.congDiem(4, 4, DiemHienTai[4]));
            btn_Cong4_NguoiChoi5.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi5.getText().toString();
                    bidaManager.truDiem(4, 4, DiemHienTai[4]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });
            btn_Cong5_NguoiChoi5.setOnClickListener(v -> bidaManager.congDiem(4, 5, DiemHienTai[4]));
            btn_Cong5_NguoiChoi5.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi5.getText().toString();
                    bidaManager.truDiem(4, 5, DiemHienTai[4]);
                    return true; // da xu ly xong, khong cho su kien lan tiep
                }// diem am
            });

        } catch (Exception e) {
            // Reached when a lookup or parse above fails. Listeners attached before the failure
            // stay active.
            Toast.makeText(this, "L\u1ed7i: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Speaker state for the score manager, flipped by the img_Loa listener set in
     * TinhDiemCho5NguoiChoi.
     */
    private boolean isSpeakerOn = true;

    /**
     * Stores one scoring change as a detail row for the current match, then recomputes the
     * per-player summaries. CoThuSoMay is 1-based; DiemLuotCoNay is the value handed over by the
     * score callback.
     */
    void ChenVaoDatabase(int CoThuSoMay, int DiemLuotCoNay) {
        // The end time is whole seconds since recording start, minus 3 s and truncated. Started at
        // T and called at T + 47,800 ms, it gives (47,800 - 3,000) / 1,000 = 44.
        try {
            // Luu luot co vua moi xong khi xem lai hien 3 giay, nen phai lui
            // luu thoi gian ket thuc
            long ThoiGianKetThuc = (System.currentTimeMillis() - 3000 - cliti.getThoiGianLuuBatDauGhi()) / 1000;
            // Trong truong hop khong co cay but nao
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) == 0) {
                // neu la co thu thu 1
                if (CoThuSoMay == 1) {
                    // When the match has no detail rows yet, the first row gets turn 1 and start
                    // time 0, and the name comes from that player's view.
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1,
                            tv_TenNguoiChoi1.getText().toString(),
                            0,
                            (int) ThoiGianKetThuc,
                            DiemLuotCoNay,
                            1, "");
                } else if (CoThuSoMay == 2) {  // neu la co thu thu 2
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1,
                            tv_TenNguoiChoi2.getText().toString(),
                            0,
                            (int) ThoiGianKetThuc,
                            DiemLuotCoNay,
                            2, "");
                } else if (CoThuSoMay == 3) {  // neu la co thu thu 3
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1,
                            tv_TenNguoiChoi3.getText().toString(),
                            0,
                            (int) ThoiGianKetThuc,
                            DiemLuotCoNay,
                            3, "");
                } else if (CoThuSoMay == 4) {  // neu la co thu thu 4
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1,
                            tv_TenNguoiChoi4.getText().toString(),
                            0,
                            (int) ThoiGianKetThuc,
                            DiemLuotCoNay,
                            4, "");
                } else {  // neu la co thu thu 5
                    // Any number other than 1 to 4 is stored as player 5.
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), 1,
                            tv_TenNguoiChoi5.getText().toString(),
                            0,
                            (int) ThoiGianKetThuc,
                            DiemLuotCoNay,
                            5, "");
                }

            } else { // Trong truong hop DA CO DU LIEU TU HOI NAO ROI
                // Tim ten co thu
                String TenCoThu = "";
                // When rows already exist, the name comes from the stored name list rather than
                // from the view. After a rename both hold the new name.
                if (CoThuSoMay == 1) {  // neu la co thu thu 1
                    TenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                } else if (CoThuSoMay == 2) {  // neu la co thu thu 2
                    TenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1);
                } else if (CoThuSoMay == 3) {  // neu la co thu thu 3
                    TenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 2);
                } else if (CoThuSoMay == 4) {  // neu la co thu thu 4
                    TenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 3);
                } else {  // neu la co thu thu 5
                    TenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 4);
                }

                // The turn number is that player's highest turn plus one. The start time is the
                // end time of the row with the largest detail id, whichever player it belongs to,
                // so each row begins where the previous one ended. Example: the last row ended at
                // 44 and this one at 61, so the new row spans 44 to 61.
                chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),
                        chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), CoThuSoMay) + 1,
                        TenCoThu,
                        chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet()),
                        (int) ThoiGianKetThuc,
                        DiemLuotCoNay,
                        CoThuSoMay, "");

            }
            // xuly phan tra ve
            XuLyHR_AVG_DiemKetThuc();
        } catch (Exception e) {
            // A failure also skips the summary refresh for this change, because
            // XuLyHR_AVG_DiemKetThuc is called inside the same try.
            Toast.makeText(this, "L\u1ed7i khi ch\u00e8n th\u00f4ng tin chi ti\u1ebft: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recomputes three strings for the match after each change, each holding five values joined by
     * | in player order: the highest single-row score, the average per turn and the total.
     */
    void XuLyHR_AVG_DiemKetThuc() {
        try {

            // khoi tao
            String HR1 = ""
                    ,
                    HR2 = ""
                    ,
                    HR3 = ""
                    ,
                    HR4 = ""
                    ,
                    HR5 = "";
            double AVG1 = 0
                    ,
                    AVG2 = 0
                    ,
                    AVG3 = 0
                    ,
                    AVG4 = 0
                    ,
                    AVG5 = 0;
            int DiemKT1 = 0
                    ,
                    DiemKT2 = 0
                    ,
                    DiemKT3 = 0
                    ,
                    DiemKT4 = 0
                    ,
                    DiemKT5 = 0;
            // tinh va chen vao database bang tran dau
            HR1 = ""+chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),1);
            // Each HR value is the largest point value among that player's rows, turned into text
            // by concatenation with an empty string.
            HR2 = ""+chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),2);
            HR3 = ""+chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),3);
            HR4 = ""+chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),4);
            HR5 = ""+chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),5);
            // Written as one string such as 7|3|0|5|2. If any HR lookup above throws, this write
            // and the two later ones are skipped.
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), HR1 + "|" + HR2 + "|" + HR3 + "|" + HR4 + "|" + HR5);

            try {
                // The sum is cast to double. A player with no turn yet has 0 points over at least
                // 1, so 0 rather than NaN. The catch only covers a failing lookup, which leaves the
                // value at 0.
                AVG1 = (double)chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),1)
                        /
                        Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),1));
            } catch (Exception ignored2) {

            }
            AVG2 = 0;
            try {
                AVG2 = (double)chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),2)
                        /
                        Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),2));
            } catch (Exception ignored2) {

            }
            AVG3 = 0;
            try {
                AVG3 = (double)chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),3)
                        /
                        Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),3));
            } catch (Exception ignored2) {

            }
            AVG4 = 0;
            try {
                AVG4 = (double)chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),4)
                        /
                        Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),4));
            } catch (Exception ignored2) {

            }
            AVG5 = 0;
            try {
                AVG5 = (double)chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),5)
                        /
                        Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),5));
            } catch (Exception ignored2) {

            }

            // %.3f uses the default locale, so the decimal separator follows the device. Where it
            // is a dot, 14 points over 4 turns is stored as 3.500.
            tranDauController.capnhatAVGTungNguoibyIdTranDau(
                    tranDauController.layMaxIDTranDau(),
                    String.format("%.3f",AVG1)+"|"+
                            String.format("%.3f",AVG2)+"|"+
                            String.format("%.3f",AVG3)+"|"+
                            String.format("%.3f",AVG4)+"|"+
                            String.format("%.3f",AVG5) );

            // Totals are the sum of each player's detail rows. The starting scores shown by
            // LoadThongTinBanDau are not added here, and a failed lookup leaves that player at 0.
            try {
                DiemKT1 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),1);
            } catch (Exception ignored2) {

            }
            DiemKT2 = 0;
            try {
                DiemKT2 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),2);
            } catch (Exception ignored2) {

            }
            DiemKT3 = 0;
            try {
                DiemKT3 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),3);
            } catch (Exception ignored2) {

            }
            DiemKT4 = 0;
            try {
                DiemKT4 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),4);
            } catch (Exception ignored2) {

            }
            DiemKT5 = 0;
            try {
                DiemKT5 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),5);
            } catch (Exception ignored2) {

            }
            // Stored in the same | joined player order as the HR and AVG strings.
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(),DiemKT1+"|"+DiemKT2+"|"+DiemKT3+"|"+DiemKT4+"|"+DiemKT5);


        } catch (Exception e) {

            Toast.makeText(this, "L\u1ed7i: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
