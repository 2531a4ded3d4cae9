/*
 * Runs a three-player carom libre scoring screen. It records the camera stream named in
 * configuration into the video file of the match with the highest id, and plays that same file
 * back a configurable number of seconds behind live in a zoomable VLC layout. onCreate binds
 * views, starts recording and the match clock, loads names and starting scores, then wires every
 * score button to BidaScoreManager. Each score change returns through the manager's callback into
 * ChenVaoDatabase, which inserts a detail row and then rewrites HR, average and final points for
 * all three players. Nearly every query re-reads tranDauController.layMaxIDTranDau(), so the
 * screen acts on the newest match, and onStart, onResume and onDestroy rely on fields set in
 * onCreate.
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
 * Receives two dialog results: onSecondsEntered from the InputSecondsDialogFragment that NutDoTre
 * opens, and ketQuaTraVe_popup_thay_doi_ten_co_thu from the rename popup that DoiTenCoThu opens.
 */
public class ActivityNhanh3_carom_libre extends AppCompatActivity implements InputSecondsDialogFragment.OnSecondsEnteredListener, popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu {
    VLCVideoLayout videoLayout;
    /**
     * Created in onCreate. onStart, onResume and onSecondsEntered restart playback on it from a
     * computed position, and onDestroy stops it.
     */
    VlcPlayerWithZoom player;
    ImageView img_Loa;
    TextView tv_NoiDungThiDau, tv_ThoiGianThiDau;
    Button btn_TamDung_BatDau, btn_KetThuc, btn_DoTre;
    ImageView imv_AnhBanner;
    /**
     * Owns the recording and keeps the start time that every elapsed-time calculation in this
     * screen subtracts from. onDestroy stops its recording.
     */
    clsTienIch cliti;
    TranDauController tranDauController;
    ChiTietTranDauController chiTietTranDauController;
    private TimerHelper timerHelper;
    private TextToSpeechHelper ttsHelper;
    boolean PhatLoa = true; //Biến dùng để biết có phát loa hay không
    long ThoiGianBatDauTranDau; //Biến dùng để cho biết mốc thời gian lúc bắt đầu trận đấu để lưu xuống CSDL
    /**
     * Loaded from configuration in onCreate and replaced by onSecondsEntered. Playback positions
     * subtract DoTreSuDung × 1000 ms from the elapsed recording time.
     */
    int DoTreSuDung; //biến dùng để cho biết có bao nhiêu giây độ trễ đang sử dụng
    CauHinhController cauHinhController;
    /**
     * Starts true, and the first onStart sets it false. The delay countdown therefore runs once
     * per activity instance, not on every return to the foreground.
     */
    boolean DaNhanNutDoTre = true; //Biến dùng để đánh dấu xem có nên khởi động quy trình dùng đồng hồ để đếm ngược
    CountDownTimer demNguocDoTre; // the first onStart's delay countdown while it runs, null once finished; onDestroy cancels it
    FitTextViewTen tv_TenNguoiChoi1, tv_TenNguoiChoi2, tv_TenNguoiChoi3;
    FitTextView tv_DiemNguoiChoi1, tv_DiemNguoiChoi2, tv_DiemNguoiChoi3;
    ImageView imv_hinhcaybut_nguoichoi1, imv_hinhcaybut_nguoichoi2, imv_hinhcaybut_nguoichoi3;
    /**
     * Built in TinhDiemCho3NguoiChoi with three seats indexed 0 to 2. The score buttons call it,
     * and onDestroy releases it.
     */
    private BidaScoreManager bidaManager;
    /**
     * The button naming is not symmetric. btn_Tru1/btn_Cong1, btn_Tru2/btn_Cong2 and
     * btn_Tru3/btn_Cong3 are the minus-one and plus-one buttons of players 1, 2 and 3, while
     * btn_CongN_NguoiChoiM adds N points for player M.
     */
    Button btn_Tru1, btn_Cong1, btn_Tru2, btn_Cong2, btn_Cong2_NguoiChoi1, btn_Cong2_NguoiChoi2, btn_Cong2_NguoiChoi3;
    Button btn_Cong3_NguoiChoi1, btn_Cong3_NguoiChoi2, btn_Cong3_NguoiChoi3, btn_Tru3, btn_Cong3;
    Button btn_Cong4_NguoiChoi1, btn_Cong4_NguoiChoi2, btn_Cong4_NguoiChoi3;
    Button btn_Cong5_NguoiChoi1, btn_Cong5_NguoiChoi2, btn_Cong5_NguoiChoi3;
    private MediaPlayer mediaPlayer;
    /**
     * The suffix after the underscore is the player, 1 to 3. TinhDiemCho3NguoiChoi looks these
     * same views up again by id and hands them to BidaScoreManager as each player's four
     * recent-turn cells.
     */
    TextView tv_DiemCoGanNhat1_1, tv_DiemCoGanNhat2_1, tv_DiemCoGanNhat3_1, tv_DiemCoGanNhat4_1;
    TextView tv_DiemCoGanNhat1_2, tv_DiemCoGanNhat2_2, tv_DiemCoGanNhat3_2, tv_DiemCoGanNhat4_2;
    TextView tv_DiemCoGanNhat1_3, tv_DiemCoGanNhat2_3, tv_DiemCoGanNhat3_3, tv_DiemCoGanNhat4_3;
    Button btn_XemLai;
    /**
     * Flipped by the speaker icon listener set in TinhDiemCho3NguoiChoi, and passed to bidaManager
     * on each flip.
     */
    private boolean isSpeakerOn = true;
    /**
     * 1-based seat of the player being renamed. DoiTenCoThu sets it before opening the popup, and
     * the popup callback reads it to choose which name view to update.
     */
    int coThuSoMay = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_nhanh3_carom_libre);
        // Pads the root view by the system bar insets, since edge-to-edge drawing would otherwise
        // place content under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Ẩn thanh điều hướng ảo và thanh trạng thái
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        videoLayout = findViewById(R.id.videoLayout);
        // Binds every view field. It runs before the try block because all the listeners and
        // LoadThongTinBanDau below dereference those fields.
        AnhXa();
        // Cleared on screen entry. The long-press handlers in TinhDiemCho3NguoiChoi set this
        // static field to a player's name right before subtracting points.
        clsTienIch.LuuTenCoThuDeDocTen = "";
        // Any exception in setup jumps to the single catch at the end and shows a toast. Every
        // step after the failing one is skipped, so later fields and listeners may stay unset.
        try {
            cliti = new clsTienIch();
            tranDauController = new TranDauController(this);
            chiTietTranDauController=new ChiTietTranDauController(this);
            cauHinhController = new CauHinhController(this);
            // The delay is stored as text. A non-numeric value throws NumberFormatException here
            // and aborts the rest of setup through the catch.
            DoTreSuDung = Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());
            ttsHelper = new TextToSpeechHelper(this);
            // One timestamp is taken and copied into cliti before recording starts. onResume,
            // onSecondsEntered and ChenVaoDatabase all measure elapsed time against cliti's copy.
            ThoiGianBatDauTranDau = System.currentTimeMillis();
            cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);
            player = new VlcPlayerWithZoom();
            // The path is the configured default folder plus the file name stored for the newest
            // match. The playback calls in onStart, onResume and onSecondsEntered build the same
            // path, so they read the file being written here.
            cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),cauHinhController.layRSTPCameraTheoID());
            // The timer writes each formatted time string into tv_ThoiGianThiDau. When the match
            // ends, NutKetThuc converts that text back into total seconds with
            // DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay.
            timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
                @Override
                public void onTimeUpdate(String timeString) {
                    tv_ThoiGianThiDau.setText(timeString);
                }
            });
            // Toggles PhatLoa and the icon. TinhDiemCho3NguoiChoi, called at the end of this
            // block, sets another click listener on img_Loa, and a view keeps only its latest
            // click listener, so the isSpeakerOn toggle is the one that takes effect.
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
            // Runs before TinhDiemCho3NguoiChoi, which parses the starting scores this method
            // writes into the score views.
            LoadThongTinBanDau(); //Đổ toàn bộ dữ liệu lên màn hình, bao gồm nội dung trận đấu, tên người chơi, điểm bắt đầu, ảnh banner
            btn_TamDung_BatDau.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single button both pauses and resumes the clock. Its label shows the
                    // action the next tap will take.
                    if (!timerHelper.isRunning()) {
                        timerHelper.start();
                        btn_TamDung_BatDau.setText("DỪNG LẠI");
                    } else {
                        timerHelper.stop();
                        btn_TamDung_BatDau.setText("TIẾP TỤC");
                    }
                }
            });
            // Simulates a tap so the clock runs as soon as the screen opens, with the button
            // showing DỪNG LẠI.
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
            // Tapping a name opens the rename popup for that seat. DoiTenCoThu takes the 1-based
            // seat number.
            tv_TenNguoiChoi1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DoiTenCoThu(1);
                    } catch (Exception ex) {
                        Toast.makeText(ActivityNhanh3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tv_TenNguoiChoi2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DoiTenCoThu(2);
                    } catch (Exception ex) {
                        Toast.makeText(ActivityNhanh3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tv_TenNguoiChoi3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DoiTenCoThu(3);
                    } catch (Exception ex) {
                        Toast.makeText(ActivityNhanh3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            btn_XemLai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NutXemLai();
                }
            });
            // Runs last, so the score views already hold the starting scores. It also replaces the
            // speaker listener set above.
            TinhDiemCho3NguoiChoi();
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi khi mở lên lần đầu, chi tiết lỗi : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first onStart after creation starts the delay countdown. Later returns to the
        // foreground rely on onResume to reposition playback.
        if (DaNhanNutDoTre == true) {
            DaNhanNutDoTre = false;
            // Counts down the configured delay, ticking once per second. Example: a delay of 5
            // gives 5,000 ms. The label uses integer division, so 4,999 ms remaining reads 4.
            demNguocDoTre = new CountDownTimer(Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID()) * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    btn_DoTre.setText("VUI LÒNG CHỜ: " + millisUntilFinished / 1000 + " GIÂY");
                }

                @Override
                public void onFinish() {
                    // Cleared first, so onResume and onDestroy can see that the countdown is over.
                    demNguocDoTre = null;
                    btn_DoTre.setText("ĐỘ TRỄ(" + DoTreSuDung + " GIÂY)");
                    // Applies zoom and pan from configuration, then plays the recording from
                    // position 0. By now the recording has run for about the delay, so the picture
                    // trails live by roughly that much.
                    player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    // Dịch ngang: dương → sang phải; âm → sang trái
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));

                    player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
                    player.phatVideoTuFileTuThoiDiem(ActivityNhanh3_carom_libre.this, videoLayout,cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ttsHelper and the countdown (null once finished) are null-checked. player, bidaManager
        // and cliti are used as set in onCreate.
        if (ttsHelper != null) {
            ttsHelper.shutdown();
        }
        if (demNguocDoTre != null) {
            demNguocDoTre.cancel();
        }
        player.stop();
        bidaManager.release();
        // Stops the segmented recording that onCreate started.
        cliti.stopRecording_CoThamSo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the delay countdown is still running; it starts playback when it ends.
        if (demNguocDoTre != null) return;
        // Elapsed recording time in milliseconds, narrowed to int. An int holds about 24.8 days of
        // milliseconds.
        int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
        // Only the zoom is re-read here. The pan values are applied only when the first countdown
        // finishes.
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        // Playback starts the configured delay behind live. Example: 65,000 ms elapsed with a 5 s
        // delay starts at 60,000 ms.
        player.phatVideoTuFileTuThoiDiem(this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), thoiLuongGhi - DoTreSuDung * 1000);
    }

    /**
     * Fills the header and the three name and score views for the newest match. Names and starting
     * scores are each stored as one string per match, and layGiaTriPhanTuKhiDuaVaoChuoiDangMang
     * picks element 0, 1 or 2 for players 1, 2 and 3.
     */
    void LoadThongTinBanDau() {
        // The header is the match content and type, both upper-cased and joined by a spaced dash.
        tv_NoiDungThiDau.setText(tranDauController.layNoiDungThiDauIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase() + " - " + tranDauController.layTheLoaiIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase());
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0));
        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1));
        tv_TenNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 2));
        // Starting scores go into the score views as text. TinhDiemCho3NguoiChoi later reads them
        // back with Integer.parseInt, so a non-integer element stops that method.
        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 0)));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 1)));
        tv_DiemNguoiChoi3.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()), 2)));
        // The banner view is bound here rather than in AnhXa.
        imv_AnhBanner = findViewById(R.id.imv_AnhBanner);
        clsTienIch.LoadAnhBanner(imv_AnhBanner);
    }

    /**
     * Binds every view field from the layout. Each of the three long lines covers one player:
     * name, minus-one and plus-one buttons, four recent-turn cells, score, and the +2 to +5
     * buttons.
     */
    void AnhXa() {
        img_Loa = findViewById(R.id.img_Loa);
        tv_NoiDungThiDau = findViewById(R.id.tv_NoiDungThiDau);
        tv_ThoiGianThiDau = findViewById(R.id.tv_ThoiGianThiDau);
        btn_TamDung_BatDau = findViewById(R.id.btn_TamDung_BatDau);
        btn_KetThuc = findViewById(R.id.btn_KetThuc);
        btn_DoTre = findViewById(R.id.btn_DoTre);
        btn_XemLai = findViewById(R.id.btn_XemLai);
        tv_TenNguoiChoi1 = findViewById(R.id.tv_TenNguoiChoi1);       btn_Tru1 = findViewById(R.id.btn_Tru1);        btn_Cong1 = findViewById(R.id.btn_Cong1);       tv_DiemCoGanNhat4_1 = findViewById(R.id.tv_DiemCoGanNhat4_1); tv_DiemCoGanNhat3_1 = findViewById(R.id.tv_DiemCoGanNhat3_1); tv_DiemCoGanNhat2_1 = findViewById(R.id.tv_DiemCoGanNhat2_1); tv_DiemCoGanNhat1_1 = findViewById(R.id.tv_DiemCoGanNhat1_1);;       tv_DiemNguoiChoi1 = findViewById(R.id.tv_DiemNguoiChoi1);       btn_Cong2_NguoiChoi1 = findViewById(R.id.btn_Cong2_NguoiChoi1);       btn_Cong3_NguoiChoi1 = findViewById(R.id.btn_Cong3_NguoiChoi1);       btn_Cong4_NguoiChoi1 = findViewById(R.id.btn_Cong4_NguoiChoi1);        btn_Cong5_NguoiChoi1 = findViewById(R.id.btn_Cong5_NguoiChoi1);
        tv_TenNguoiChoi2 = findViewById(R.id.tv_TenNguoiChoi2);       btn_Tru2 = findViewById(R.id.btn_Tru2);        btn_Cong2 = findViewById(R.id.btn_Cong2);       tv_DiemCoGanNhat4_2 = findViewById(R.id.tv_DiemCoGanNhat4_2); tv_DiemCoGanNhat3_2 = findViewById(R.id.tv_DiemCoGanNhat3_2); tv_DiemCoGanNhat2_2 = findViewById(R.id.tv_DiemCoGanNhat2_2); tv_DiemCoGanNhat1_2 = findViewById(R.id.tv_DiemCoGanNhat1_2);;       tv_DiemNguoiChoi2 = findViewById(R.id.tv_DiemNguoiChoi2);       btn_Cong2_NguoiChoi2 = findViewById(R.id.btn_Cong2_NguoiChoi2);       btn_Cong3_NguoiChoi2 = findViewById(R.id.btn_Cong3_NguoiChoi2);         btn_Cong4_NguoiChoi2 = findViewById(R.id.btn_Cong4_NguoiChoi2);         btn_Cong5_NguoiChoi2 = findViewById(R.id.btn_Cong5_NguoiChoi2);
        tv_TenNguoiChoi3 = findViewById(R.id.tv_TenNguoiChoi3);       btn_Tru3 = findViewById(R.id.btn_Tru3);        btn_Cong3 = findViewById(R.id.btn_Cong3);       tv_DiemCoGanNhat4_3 = findViewById(R.id.tv_DiemCoGanNhat4_3); tv_DiemCoGanNhat3_3 = findViewById(R.id.tv_DiemCoGanNhat3_3); tv_DiemCoGanNhat2_3 = findViewById(R.id.tv_DiemCoGanNhat2_3); tv_DiemCoGanNhat1_3 = findViewById(R.id.tv_DiemCoGanNhat1_3);;       tv_DiemNguoiChoi3 = findViewById(R.id.tv_DiemNguoiChoi3);       btn_Cong2_NguoiChoi3 = findViewById(R.id.btn_Cong2_NguoiChoi3);       btn_Cong3_NguoiChoi3 = findViewById(R.id.btn_Cong3_NguoiChoi3);         btn_Cong4_NguoiChoi3 = findViewById(R.id.btn_Cong4_NguoiChoi3);         btn_Cong5_NguoiChoi3 = findViewById(R.id.btn_Cong5_NguoiChoi3);
    }

    /**
     * Asks for confirmation before ending the match. Only Yes writes to the database and leaves
     * the screen; Cancel just closes the dialog.
     */
    void NutKetThuc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_confirm_exit, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Runs after show(), so this width replaces the one set below before showing. Example: 400
        // dp at density 2.0 gives 800 px, and at 3.0 gives 1,200 px.
        dialog.setOnShowListener(d -> {
            float scale = getResources().getDisplayMetrics().density;
            int width = (int)(400 * scale); // 400dp
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        });

        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnYes = dialogView.findViewById(R.id.btnYes);

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // Stores the clock text as total seconds, then marks the match with the literal DaKetThuc.
        // Both updates target the newest match id.
        btnYes.setOnClickListener(v -> {
            //Lưu thông tin của trận đấu
            //text tv_ThoiGianThiDau => Số (vì 1 trận đấu đánh rất lâu)
            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(),clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
            // Đánh dấu là đã kết thúc
            tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");
            // Chuyển sang màn hình chính
            Intent intent = new Intent(this, ActivityManHinhChinh.class);
            // finish removes this screen, so Back from the main screen does not return here. Its
            // onDestroy then stops playback and recording.
            startActivity(intent);
            finish();
            dialog.dismiss();
        });


        // Hiển thị dialog
        if (dialog != null && dialog.getWindow() != null) {
            // A fixed 965 px width is applied before showing. The density-based width in the show
            // listener then replaces it.
            int maxWidth = 965;
            dialog.getWindow().setLayout(maxWidth,  ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets immersive flags on the dialog's own window so that opening it does not bring
            // back the bars hidden in onCreate.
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
    /**
     * Remembers the seat before opening the popup, because the result arrives later with only the
     * new name. The popup is prefilled with the stored name at index seat − 1; for example, seat 3
     * reads element 2.
     */
    void DoiTenCoThu(int cothusomay){
        coThuSoMay = cothusomay;
        try {
            FragmentManager fm = getSupportFragmentManager();
            popup_thay_doi_ten_co_thu.newInstance(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), cothusomay - 1)).show(fm, "nhap_ten_co_thu");
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe) {
        // A null or empty result leaves every name unchanged.
        if (tenTraVe != null) {
            if (tenTraVe.length() > 0) {
                if (coThuSoMay == 1) tv_TenNguoiChoi1.setText(tenTraVe);
                if (coThuSoMay == 2) tv_TenNguoiChoi2.setText(tenTraVe);
                if (coThuSoMay == 3) tv_TenNguoiChoi3.setText(tenTraVe);
                // Rebuilds the whole stored name string from the three views in seat order, for
                // example An|Binh|Cuong. The other two names are saved as currently shown.
                String chuoiTen = tv_TenNguoiChoi1.getText().toString() + "|" + tv_TenNguoiChoi2.getText().toString() + "|" + tv_TenNguoiChoi3.getText().toString();
                try {
                    // Updates the match's name string, then this seat's detail rows for the newest
                    // match. If either call throws, the view already shows the new name.
                    tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), chuoiTen);
                    chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(),coThuSoMay,tenTraVe);
                } catch (Exception ex) {
                    Toast.makeText(ActivityNhanh3_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Opens the delay dialog prefilled with the configured seconds. The chosen value comes back
     * through onSecondsEntered.
     */
    void NutDoTre()
    {
        FragmentManager fm = getSupportFragmentManager();
        InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID())).show(fm, "input_seconds_dialog");
    }

    @Override
    public void onSecondsEntered(int seconds) {
        if (DoTreSuDung != seconds) { // Số giây có thay đổi so với trước, nếu có thì mới xử lý còn không thì thôi
            // Saved to configuration first, so NutDoTre prefills the new value next time and
            // onCreate starts with it.
            cauHinhController.capnhatDoTreVideoGiay("" + seconds);
            DoTreSuDung = seconds;
            btn_DoTre.setText("ĐỘ TRỄ(" + DoTreSuDung + " giây)");
            // Elapsed ms minus the new delay. Example: with 120,000 ms elapsed and 10 seconds, the
            // file plays from 110,000 ms.
            int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
            player.phatVideoTuFileTuThoiDiem(this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), thoiLuongGhi - seconds * 1000);
        }
    }
    /**
     * Clears the static flag MoTuXemLaiVideoFull, then shows PopupXemLaiVideo.
     */
    void NutXemLai(){
        clsTienIch.MoTuXemLaiVideoFull = false;
        PopupXemLaiVideo popup = new PopupXemLaiVideo();
        popup.show(getSupportFragmentManager(), "popupXemLaiVideo");

    }
    /**
     * Builds BidaScoreManager for three seats and wires every score control to it. Seat indexes
     * here are 0-based, so player 1 is seat 0. Any exception, including a non-integer starting
     * score, shows a toast and leaves later listeners unset.
     */
    void TinhDiemCho3NguoiChoi(){
        try {
            TextView[][] tvTurns = new TextView[5][4]; // 4 ô chứa điểm nước gần nhất của 3 người chơi
            tvTurns[0] = new TextView[] {
                    findViewById(R.id.tv_DiemCoGanNhat1_1), findViewById(R.id.tv_DiemCoGanNhat2_1), findViewById(R.id.tv_DiemCoGanNhat3_1), findViewById(R.id.tv_DiemCoGanNhat4_1)}; //4 ô người chơi 1
            tvTurns[1] = new TextView[] {
                    findViewById(R.id.tv_DiemCoGanNhat1_2), findViewById(R.id.tv_DiemCoGanNhat2_2), findViewById(R.id.tv_DiemCoGanNhat3_2), findViewById(R.id.tv_DiemCoGanNhat4_2)}; //4 ô người chơi 2
            tvTurns[2] = new TextView[] {
                    findViewById(R.id.tv_DiemCoGanNhat1_3), findViewById(R.id.tv_DiemCoGanNhat2_3), findViewById(R.id.tv_DiemCoGanNhat3_3), findViewById(R.id.tv_DiemCoGanNhat4_3)}; //4 ô người chơi 3
            // The same three total-score views as tv_DiemNguoiChoi1 to 3, indexed by seat. Each
            // congDiem or truDiem call passes the matching one.
            TextView[] tvDiem = new TextView[]{
                    findViewById(R.id.tv_DiemNguoiChoi1), //Điểm người chơi 1
                    findViewById(R.id.tv_DiemNguoiChoi2) //Điểm người chơi 2
                    ,findViewById(R.id.tv_DiemNguoiChoi3) //Điểm người chơi 3
            };

            // === Thiết lập kích thước mỗi ô ở đây (dễ chỉnh sửa) ===
            // Ví dụ truyền kích thước khác nhau cho mỗi người chơi
            float[][] textSizeArray = new float[][]{
                    {135f, 135f, 135f}, // Người chơi 1
                    {135f, 135f, 135f}, // Người chơi 2
                    {135f, 135f, 135f}  // Người chơi 3
            };

            // One row per player with three values each, like textSizeArray and heightArray. All
            // three arrays go to BidaScoreManager unchanged.
            int[][] marginTopArray = new int[][]{
                    {0, 0, 0},
                    {0, 0, 0},
                    {0, 0, 0},
            };

            // Ví dụ truyền kích thước khác nhau cho mỗi người chơi
            int[][] heightArray = new int[][]{
                    {830, 750, 700}, //Lấy chiều cao của 3 ô cho người chơi 1
                    {830, 750, 700}, // Lấy chiều cao của 3 ô cho người chơi 2
                    {830, 750, 700} // Lấy chiều cao của 3 ô cho người chơi 3
            };

            // Container ids in seat order. Index 0 is player 1's layout, matching tvTurns and
            // tvDiem.
            int[] linearLayoutIds = {
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi1,
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi2,
                    R.id.ln_DiemVa4NutDiemGanNhatNguoiChoi3
            };
            // The callback receives the seat as 0-based, hence ghe + 1. The total diem is not
            // passed on.
            bidaManager = new BidaScoreManager(this, 3, textSizeArray,heightArray,marginTopArray,linearLayoutIds, (ghe, diem, cong) -> ChenVaoDatabase(ghe + 1,cong));

            // Gán từng dòng tvTurns vào từng người chơi
            for (int i = 0; i < tvTurns.length; i++) {
                // Each row of tvTurns goes to the seat with the same index.
                bidaManager.setTurnTextViews(i, tvTurns[i]);
            }
            // tổng điểm tính tiếp từ điểm bắt đầu mà LoadThongTinBanDau đã hiện
            for (int i = 0; i < tvDiem.length; i++) bidaManager.setDiemBanDau(i, Integer.parseInt(tvDiem[i].getText().toString()));

            // Replaces the listener set in onCreate. The icon now follows isSpeakerOn, and the
            // manager is told of each change.
            img_Loa.setOnClickListener(v -> {
                isSpeakerOn = !isSpeakerOn;
                bidaManager.setSpeakerOn(isSpeakerOn);
                img_Loa.setImageResource(isSpeakerOn ? R.drawable.soundon48 : R.drawable.soundoff48);
            });
            // Player 1 uses seat 0 throughout this block; these two buttons subtract and add one
            // point.
            btn_Tru1.setOnClickListener(v -> bidaManager.truDiem(0, 1, tvDiem[0]));
            btn_Cong1.setOnClickListener(v -> bidaManager.congDiem(0, 1, tvDiem[0]));
            // Tapping the score itself also adds one point.
            tv_DiemNguoiChoi1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Xử lý sự kiện click cho người chơi 1
                    bidaManager.congDiem(0, 1, tvDiem[0]);
                }
            });
            // A tap adds 2 and a long press subtracts 2. The same pattern follows for 3, 4 and 5
            // points.
            btn_Cong2_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 2, tvDiem[0]));
            btn_Cong2_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Stores player 1's displayed name in the shared static field before
                    // subtracting. Returning true consumes the long press, so no click, and no +2,
                    // follows.
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 2, tvDiem[0]);
                    return true;  // trả về true đã end long click
                }
            });
            btn_Cong3_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 3, tvDiem[0]));
            btn_Cong3_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 3, tvDiem[0]);
                    return true;  // trả về true đã end long click
                }
            });
            btn_Cong4_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 4, tvDiem[0]));
            btn_Cong4_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 4, tvDiem[0]);
                    return true;  // trả về true đã end long click
                }
            });
            btn_Cong5_NguoiChoi1.setOnClickListener(v -> bidaManager.congDiem(0, 5, tvDiem[0]));
            btn_Cong5_NguoiChoi1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi1.getText().toString();
                    bidaManager.truDiem(0, 5, tvDiem[0]);
                    return true;  // trả về true đã end long click
                }
            });

            // Player 2 is seat 1. btn_Tru2 and btn_Cong2 are its one-point buttons despite the
            // digit.
            btn_Tru2.setOnClickListener(v -> bidaManager.truDiem(1, 1, tvDiem[1]));
            btn_Cong2.setOnClickListener(v -> bidaManager.congDiem(1, 1, tvDiem[1]));
            tv_DiemNguoiChoi2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Xử lý sự kiện click cho người chơi 2
                    bidaManager.congDiem(1, 1, tvDiem[1]);
                }
            });
            // Player 2's long presses set the shared name field to player 2's name before
            // subtracting.
            btn_Cong2_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 2, tvDiem[1]));
            btn_Cong2_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 2, tvDiem[1]);
                    return true;  // trả về true đã end long click
                }
            });
            btn_Cong3_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 3, tvDiem[1]));
            btn_Cong3_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 3, tvDiem[1]);
                    return true;  // trả về true đã end long click
                }
            });
            btn_Cong4_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 4, tvDiem[1]));
            btn_Cong4_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 4, tvDiem[1]);
                    return true;  // trả về true đã end long click
                }
            });
            btn_Cong5_NguoiChoi2.setOnClickListener(v -> bidaManager.congDiem(1, 5, tvDiem[1]));
            btn_Cong5_NguoiChoi2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi2.getText().toString();
                    bidaManager.truDiem(1, 5, tvDiem[1]);
                    return true;  // trả về true đã end long click
                }
            });

            // Player 3 is seat 2. btn_Tru3 and btn_Cong3 are its one-point buttons.
            btn_Tru3.setOnClickListener(v -> bidaManager.truDiem(2, 1, tvDiem[2]));
            btn_Cong3.setOnClickListener(v -> bidaManager.congDiem(2, 1, tvDiem[2]));
            tv_DiemNguoiChoi3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Xử lý sự kiện click cho người chơi 3
                    bidaManager.congDiem(2, 1, tvDiem[2]);
                }
            });
            btn_Cong2_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 2, tvDiem[2]));
            btn_Cong2_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString();
                    bidaManager.truDiem(2, 2, tvDiem[2]);
                    return true;  // trả về true đã end long click
                }
            });
            btn_Cong3_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 3, tvDiem[2]));
            btn_Cong3_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString();
                    bidaManager.truDiem(2, 3, tvDiem[2]);
                    return true;  // trả về true đã end long click
                }
            });
            btn_Cong4_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 4, tvDiem[2]));
            btn_Cong4_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString();
                    bidaManager.truDiem(2, 4, tvDiem[2]);
                    return true;  // trả về true đã end long click
                }
            });
            btn_Cong5_NguoiChoi3.setOnClickListener(v -> bidaManager.congDiem(2, 5, tvDiem[2]));
            btn_Cong5_NguoiChoi3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clsTienIch.LuuTenCoThuDeDocTen = tv_TenNguoiChoi3.getText().toString();
                    bidaManager.truDiem(2, 5, tvDiem[2]);
                    return true;  // trả về true đã end long click
                }
            });

        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called through BidaScoreManager after each score change, with a 1-based seat and the points
     * of that change. It inserts one detail row for the newest match, then recomputes the match
     * totals. Any failure shows a toast and skips the recompute.
     */
    void ChenVaoDatabase(int coThuSoMay, int diemLuotCoNay) {
        //Lưu 1 dòng chi tiết trận đấu, hàm này sẽ gọi mỗi lần có điểm đi vào hoặc trừ
        try {
            // Elapsed whole seconds since recording began, minus 3 s. Example: 100,000 ms elapsed
            // gives (100,000 − 3,000) / 1000 = 97. Long division truncates toward zero, so 2,500
            // ms gives 0 and 2,000 ms gives −1.
            long tongSoGiayThiDau = (((System.currentTimeMillis() - 3000) - cliti.getThoiGianLuuBatDauGhi()) / 1000);
            // With no rows yet, the first row gets turn 1 and 0 as its fourth argument, whichever
            // seat scored. The name comes from the name view.
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau()) == 0) { // Chưa có, ghi kiểu đầu vào
                if (coThuSoMay == 1) {//Cơ thủ 1
                    chiTietTranDauController.them(
                            tranDauController.layMaxIDTranDau(),
                            1,
                            tv_TenNguoiChoi1.getText().toString(),
                            0,
                            (int) tongSoGiayThiDau,
                            diemLuotCoNay,
                            1,
                            ""
                    );
                } else if (coThuSoMay == 2) {
                    chiTietTranDauController.them(
                            tranDauController.layMaxIDTranDau(),
                            1,
                            tv_TenNguoiChoi2.getText().toString(),
                            0,
                            (int) tongSoGiayThiDau,
                            diemLuotCoNay,
                            2,
                            ""
                    );
                } else {
                    // Any seat other than 1 or 2 is recorded as seat 3.
                    chiTietTranDauController.them(
                            tranDauController.layMaxIDTranDau(),
                            1,
                            tv_TenNguoiChoi3.getText().toString(),
                            0,
                            (int) tongSoGiayThiDau,
                            diemLuotCoNay,
                            3,
                            ""
                    );
                }
            } else {//Đã có dòng, ghi kiểu đi tiếp
                // Later rows take the name from the stored string rather than from the view. The
                // rename callback saves that string, so the two agree after a rename.
                String tenCoThu; //Tên của cơ thủ đang có lượt cơ này
                if (coThuSoMay == 1) {//Cơ thủ 1
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                } else if (coThuSoMay == 2) {
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1);
                } else {
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 2);
                }
                // The turn number is one past this seat's highest turn; for example, seat 2 with
                // turns up to 4 gets 5. The fourth argument is layTimeKTByIdChiTiet of the newest
                // detail row of any seat, which chains each row to the one before it.
                chiTietTranDauController.them(
                        tranDauController.layMaxIDTranDau(),
                        (1 + (chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), coThuSoMay))),
                        tenCoThu,
                        chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet()),
                        (int)tongSoGiayThiDau,
                        diemLuotCoNay,
                        coThuSoMay,
                        ""
                );
            }
            //Xử lý việc ghi HR (highest run), DiemKT (điểm kết thúc),AVG
            XuLyHR_AVG_DiemKetThuc();
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi khi chèn thông tin chi tiết: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rewrites three per-match fields, each a |-joined string in seat order: HR, average and final
     * points. A failure in the HR part skips the rest through the outer catch.
     */
    void XuLyHR_AVG_DiemKetThuc() { //Tính các chỉ số HR(HighestRun), DiemKT (điểm kết thúc), AVG (Average)
        //Xử lý HR
        try {
            // Each seat's HR is its highest points in a single detail row.
            String HR1 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            String HR2 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            String HR3 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), HR1 + "|" + HR2 + "|" + HR3);
            //Xử lý AVG
            double AVG1 = 0, AVG2 = 0, AVG3 = 0;
            //Xử lý AVG1
            try{
                // Average equals total points divided by the highest turn number for that player.
                // Example: 17 points over 5 turns gives 3.400. A player with no turn yet has 0
                // points over at least 1, so 0 rather than NaN. Each player has its own try, so a
                // failure leaves that player at 0.
                AVG1 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1) / (double) Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),1));
            }catch (Exception ex){

            }
            //Xử lý AVG2
            try{
                AVG2 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2) / (double) Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),2));
            } catch (Exception ex) {

            }
            //Xử lý AVG3
            try
            {
                AVG3 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3) / (double) Math.max(1, chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),3));
            } catch (Exception ex){

            }
            // String.format follows the device's default locale, so 3.4 is written as 3.400 or
            // 3,400 depending on that locale. The | character still separates the three values.
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), String.format("%.3f", AVG1)+ "|" + String.format("%.3f", AVG2)+ "|" + String.format("%.3f", AVG3));
            //Xử lý DiemKT
            int DiemKT1 = 0, DiemKT2 = 0,DiemKT3 = 0;
            try
            {
                // A seat's final points are the sum of its detail rows. Each lookup has its own
                // try, so one failure leaves only that seat at 0.
                DiemKT1 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            } catch (Exception ex) {
            }
            try
            {
                DiemKT2 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            } catch (Exception ex) {

            }
            try
            {
                DiemKT3 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);
            } catch (Exception ex) {
            }
            // Saved in seat order, for example 17|12|9.
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), DiemKT1 + "|" + DiemKT2 + "|" + DiemKT3);
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
