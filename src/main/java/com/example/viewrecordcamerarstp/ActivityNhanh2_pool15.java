/*
 * Runs the live scoreboard for a two-player 15-ball pool match while a camera stream is recorded
 * to a file and played back from that file with a configurable delay. onCreate stores the
 * recording start time in cliti, starts the segmented recording and wires every control. The first
 * onStart waits out the delay before playback begins at position 0. Later onResume calls and delay
 * changes seek to the elapsed recording time minus the delay. Turn state lives in coThuSoMay and
 * drives which column is lit, where a clicked ball moves, and whose win pocketing ball 8
 * announces. Score changes and wins are written as detail rows through ChenVaoDatabase, and the
 * end dialog saves totals before returning to ActivityManHinhChinh.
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

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Receives results from three dialog fragments through these listener interfaces. onSecondsEntered
 * gets a new delay, ketQuaTraVe_popup_thay_doi_ten_co_thu gets a new player name, and
 * ketQuaTraVe_popup_thay_doi_diem_gold gets a new value for tv_DiemThiDau. The dialogs are shown
 * with fragment.show, so each result arrives later through one of these callbacks rather than as a
 * return value.
 */
public class ActivityNhanh2_pool15 extends AppCompatActivity implements InputSecondsDialogFragment.OnSecondsEnteredListener, popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu
                                                                , popup_thay_doi_diem_gold_pool.OnKetQuaTraVeListenerThayDoiDiemGold
{
    // khai báo biến toàn cục
    private TextToSpeechHelper ttsHelper ;
    Button btn_TamDung_BatDau, btn_KetThuc, btn_DoTre, btn_XemLai, btn_Tru1, btn_Cong1, btn_Tru2, btn_Cong2, btn_TranMoi;
    Button btn_Luot,btn_ChonLuotNguoiChoi1, btn_ChonLuotNguoiChoi2;
    ImageView img_Loa,Imv_editDiemThiDau,imv_editDiemThiDau;
    /**
     * Read at the moment of each score change and each ball-8 win to decide whether anything is
     * spoken. Toggling it only affects announcements made after the toggle.
     */
    boolean PhatLoa=true;
    private TimerHelper timerHelper;
    private BidaScoreManager bidaManager;
    VlcPlayerWithZoom player;
    VLCVideoLayout videoLayout;
    clsTienIch cliti;
    BilliardsScoreManager scoreManager;
    TranDauController tranDauController;
    ChiTietTranDauController chiTietTranDauController;
    CauHinhController cauHinhController;
    FitTextViewTen tv_TenNguoiChoi1, tv_TenNguoiChoi2;
    FitTextView tv_DiemNguoiChoi1, tv_DiemNguoiChoi2;
    /**
     * Delay in seconds between the recording and what the player shows. It is seeded from the
     * configuration in onCreate and replaced by onSecondsEntered. onResume and onSecondsEntered
     * seek to the elapsed recording milliseconds minus this value times 1000.
     */
    int DoTreSuDung;
    /**
     * Starts true and is cleared by the first onStart, so the delay countdown runs only once per
     * activity instance. Later onStart calls, such as after returning from the background, leave
     * playback to onResume.
     */
    boolean DaNhanNutDoTre=true;
    /**
     * The first onStart's delay countdown while it runs, null once it has finished. onDestroy
     * cancels it.
     */
    CountDownTimer demNguocDoTre;
    int  coThuSoMay=0;//biến cờ cho biết là cơ thủ số mấy đang đánh: 0:chưa ai đánh, 1,2: số 1 hoặc số 2 đánh
    int coThuDoiTen=0;// cơ thủ đang được đổi tên trong popup
    ImageView imv_hinhcaybut_nguoichoi1, imv_hinhcaybut_nguoichoi2, imv_bi10nhonguoi1,imv_bi9nhonguoi1,imv_bi8nhonguoi1,imv_bi7nhonguoi1,imv_bi6nhonguoi1,imv_bi5nhonguoi1
                    ,imv_bi4nhonguoi1,imv_bi3nhonguoi1,imv_bi2nhonguoi1,imv_bi1nhonguoi1,imv_bi15nhonguoi1,imv_bi14nhonguoi1,imv_bi13nhonguoi1,imv_bi12nhonguoi1,imv_bi11nhonguoi1;
    ImageView imv_bi10nhonguoi2,imv_bi9nhonguoi2,imv_bi8nhonguoi2,imv_bi7nhonguoi2,imv_bi6nhonguoi2,imv_bi5nhonguoi2
            ,imv_bi4nhonguoi2,imv_bi3nhonguoi2,imv_bi2nhonguoi2,imv_bi1nhonguoi2,imv_bi15nhonguoi2,imv_bi14nhonguoi2,imv_bi13nhonguoi2,imv_bi12nhonguoi2,imv_bi11nhonguoi2;
    ImageView imv_bi10,imv_bi9, imv_bi8, imv_bi7, imv_bi6, imv_bi5, imv_bi4, imv_bi3, imv_bi2, imv_bi1, imv_bi15, imv_bi14, imv_bi13, imv_bi12, imv_bi11;
    TextView tv_NoiDungThiDau, tv_ThoiGianThiDau, tv_DiemThiDau, tv_TruLoiNguoi1, tv_CongLoiNguoi1, tv_TruLoiNguoi2, tv_CongLoiNguoi2, tv_DiemLoiNguoi1,tv_DiemLoiNguoi2;
    LinearLayout ln_Bi, ln_CauChienThang;
    /**
     * Wall-clock milliseconds taken in onCreate and handed to cliti as the recording start. Every
     * later elapsed-time figure subtracts cliti.getThoiGianLuuBatDauGhi() from the current time
     * rather than reading this field.
     */
    long ThoiGianBatDauTranDau;
    /**
     * The two player columns. The column of the player not at the table is dimmed to 0.85 alpha
     * and disabled through setAlphaAndDisableExcept, and the active one is restored to alpha 1.
     */
    RelativeLayout rt_cotTrangNguoiChoi1,rt_cotVangNguoiChoi2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_nhanh2_pool15);
        // With edge-to-edge enabled, the content would draw under the system bars. Padding the
        // root view by the system bar insets keeps the controls out from under them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Hides both the navigation bar and the status bar. The sticky immersive flag lets a swipe
        // show the bars only briefly before they hide again, with no change to this layout.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        videoLayout = findViewById(R.id.videoLayout);// anh xạ vlc video layout
        // The view fields must be bound here, after setContentView and before any listener below
        // is attached, or each setOnClickListener would be called on null.
        AnhXa();// ánh xạ các biến toàn cục
        scoreManager=new BilliardsScoreManager(this);
        cliti= new clsTienIch();// for các hàm tiện ích
        //khai báo control và model
        tranDauController= new TranDauController(this);
        chiTietTranDauController=new ChiTietTranDauController(this);
        cauHinhController= new CauHinhController(this);
        // The configured delay comes back as a string and is parsed here. A non-numeric value
        // throws and aborts onCreate before recording starts.
        DoTreSuDung=Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());
        ttsHelper = new TextToSpeechHelper(this);
        // The start time is stored in cliti before the recording is started. This keeps the
        // elapsed-time seeks and the detail-row times measured from the same origin that the
        // recording uses.
        ThoiGianBatDauTranDau=System.currentTimeMillis();
        cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);
        player=new VlcPlayerWithZoom();
        // The file path is the default directory plus the video file name of the match with the
        // highest id. onStart, onResume and onSecondsEntered build the same concatenation, so
        // recording and playback always point at the same file.
        cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh()+tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), cauHinhController.layRSTPCameraTheoID());



        // Each tick writes the formatted time into tv_ThoiGianThiDau. NutKetThuc later parses that
        // text back into total seconds, so the text shown here is what gets saved as the match
        // duration.
        timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
            @Override
            public void onTimeUpdate(String timeString) {
                tv_ThoiGianThiDau.setText(timeString);
            }
        });

        // xử lý bật tắt loa
        img_Loa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PhatLoa==true) // hiện tại đang bật loa
                {
                    img_Loa.setImageResource(R.drawable.soundoff48);
                    PhatLoa=false;
                }
                else // hiện tại đang tắt loa
                {
                    img_Loa.setImageResource(R.drawable.soundon48);
                    PhatLoa=true;
                }
            }
        });
        // kết thúc xử lý loa

        // nạp thông tin ban đầu
        LoadThongTinBanDau();


        // xử lý tạm dừng bắt đầu
        btn_TamDung_BatDau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles the timer. Its label is set to the action the next tap will
                // perform, so a running timer shows the stop label and a stopped one shows the
                // resume label.
                if (!timerHelper.isRunning()) {
                    timerHelper.start();
                    btn_TamDung_BatDau.setText("DỪNG LẠI");
                } else {
                    timerHelper.stop();
                    btn_TamDung_BatDau.setText("TIẾP TỤC");
                }
            }
        });
        // Simulates a tap so the match clock starts as soon as the screen opens. It must come
        // after the listener above is set, or the tap would do nothing.
        btn_TamDung_BatDau.performClick();
        // khi mở màn hình lên là phải bấm tự động cho nó đếm thời gian liền
        // ket thuc xu ly tam dung bat dau

        // xử lý nút kết thúc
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

        tv_TenNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Tapping a name before any turn is chosen sets coThuSoMay to that player. The
                    // callback sets it back to 0 while both turn buttons are still visible.
                    if(coThuSoMay==0)
                    {
                        coThuSoMay=1;
                    }
                    // DoiTenCoThu overwrites coThuSoMay with the player being renamed, so the
                    // current turn is saved here and restored after the popup is shown. For
                    // example, with player 2 at the table (coThuSoMay 2), tapping name 1 makes
                    // DoiTenCoThu set it to 1, and the restore puts it back to 2.
                    int tam_cothu=coThuSoMay;
                    DoiTenCoThu(1);
                    // fragment.show returns before the user answers, so the player being renamed
                    // is kept in coThuDoiTen for ketQuaTraVe_popup_thay_doi_ten_co_thu.
                    coThuSoMay=tam_cothu;
                } catch (Exception ex) {
                    Toast.makeText(ActivityNhanh2_pool15.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_TenNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Mirrors the player-1 name handler. Before any turn is chosen, the value
                    // becomes 2 until the rename callback finds both turn buttons still visible
                    // and resets it to 0.
                    if(coThuSoMay==0)
                    {
                        coThuSoMay=2;
                    }
                    int tam_cothu=coThuSoMay;
                    DoiTenCoThu(2);
                    coThuSoMay=tam_cothu;
                } catch (Exception ex) {
                    Toast.makeText(ActivityNhanh2_pool15.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_XemLai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {NutXemLai();}
        });

        // xử lý click chọn lượt
        btn_ChonLuotNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both turn buttons are visible only before a first turn is chosen. Since
                // coThuSoMay is 0 then, this call makes player 1 the one at the table, and
                // SuKienClickButtonLuot hides both buttons.
                SuKienClickButtonLuot(1);
            }
        });
        btn_ChonLuotNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienClickButtonLuot(2);
            }
        });

        // xử lý phần click button đổi lượt
        btn_Luot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current player to SuKienClickButtonLuot makes it hand the turn to
                // the other one. With coThuSoMay at 1, the call with 1 sets it to 2, dims column 1
                // and lights column 2. The reverse happens when coThuSoMay is 2.
                if (coThuSoMay == 0) {
                    Toast.makeText(ActivityNhanh2_pool15.this, "Vui lòng chọn cơ thủ chơi trước bằng cách nhấn nút Lượt màu đỏ phía trên!", Toast.LENGTH_SHORT).show();
                } else if(coThuSoMay==1){SuKienClickButtonLuot(1); }
                else{SuKienClickButtonLuot(2);}
            }
        });
        // ket thucs xử lý phần click button đổi lượt

        // xử lý khi click các imageview bi trên bàn
        imv_bi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the 15 table balls passes its own number, 1 to 15, to the same handler.
                // The handler moves that ball into the small row of whoever has the turn.
                SuKienCLickCacImageViewBiChoiBenDuoi(1);
            }
        });
        imv_bi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(2);
            }
        });
        imv_bi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(3);
            }
        });
        imv_bi4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(4);
            }
        });
        imv_bi5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(5);
            }
        });
        imv_bi6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(6);
            }
        });
        imv_bi7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(7);
            }
        });
        imv_bi8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(8);
            }
        });
        imv_bi9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(9);
            }
        });
        imv_bi10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(10);
            }
        });
        imv_bi11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(11);
            }
        });
        imv_bi12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(12);
            }
        });
        imv_bi13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(13);
            }
        });
        imv_bi14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(14);
            }
        });
        imv_bi15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiChoiBenDuoi(15);
            }
        });
        // xử lý nhỏ người chơi 1
        imv_bi1nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a ball in player 1's small row returns that ball to the table. The
                // number passed must match the ball, because the handler hides and shows views by
                // number.
                SuKienCLickCacImageViewBiNho_NguoiChoi1(1);
            }
        });
        imv_bi2nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(2);
            }
        });
        imv_bi3nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(3);
            }
        });
        imv_bi4nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(4);
            }
        });
        imv_bi5nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(5);
            }
        });
        imv_bi6nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(6);
            }
        });
        imv_bi7nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(7);
            }
        });
        imv_bi8nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(8);
            }
        });
        imv_bi9nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(9);
            }
        });
        imv_bi10nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(10);
            }
        });
        imv_bi11nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(11);
            }
        });
        imv_bi12nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(12);
            }
        });
        imv_bi13nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(13);
            }
        });
        imv_bi14nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(14);
            }
        });
        imv_bi15nhonguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi1(15);
            }
        });

        // xử lý nhỏ người chơi 2
        imv_bi1nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as for player 1, but for the small row of player 2.
                SuKienCLickCacImageViewBiNho_NguoiChoi2(1);
            }
        });
        imv_bi2nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(2);
            }
        });
        imv_bi3nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(3);
            }
        });
        imv_bi4nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(4);
            }
        });
        imv_bi5nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(5);
            }
        });
        imv_bi6nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(6);
            }
        });
        imv_bi7nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(7);
            }
        });
        imv_bi8nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(8);
            }
        });
        imv_bi9nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(9);
            }
        });
        imv_bi10nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(10);
            }
        });
        imv_bi11nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(11);
            }
        });
        imv_bi12nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(12);
            }
        });
        imv_bi13nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(13);
            }
        });
        imv_bi14nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(14);
            }
        });
        imv_bi15nhonguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuKienCLickCacImageViewBiNho_NguoiChoi2(15);
            }
        });

        //ket thuc su ly nho nguoi choi
        //ket thuc xu ly cac nut bi len ban

        // xu ly tru loi
        tv_TruLoiNguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error count lives only in this TextView's text. Each tap parses the text,
                // subtracts one and writes the result back. SuKienNutTranMoi resets it to "0", and
                // no shown code stores it anywhere else.
                tv_DiemLoiNguoi1.setText(Integer.toString(Integer.parseInt(tv_DiemLoiNguoi1.getText().toString())-1));
            }
        });
        //xu ly cong loi
        tv_CongLoiNguoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one to player 1's error count in the same way, so the text must already
                // parse as an integer, as "0" does after a reset.
                tv_DiemLoiNguoi1.setText(Integer.toString(Integer.parseInt(tv_DiemLoiNguoi1.getText().toString())+1));
            }
        });
        tv_TruLoiNguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Player 2's error count, kept and reset in the same way as player 1's.
                tv_DiemLoiNguoi2.setText(Integer.toString(Integer.parseInt(tv_DiemLoiNguoi2.getText().toString())-1));
            }
        });
        tv_CongLoiNguoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one to player 2's error count.
                tv_DiemLoiNguoi2.setText(Integer.toString(Integer.parseInt(tv_DiemLoiNguoi2.getText().toString())+1));
            }
        });

        // xu ly tran moi
        btn_TranMoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the table and turn state but keeps the match scores, timer and recording
                // going.
                SuKienNutTranMoi();
            }
        });

        //su kien click tv_DiemThiDau
        tv_DiemThiDau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The dialog result comes back through ketQuaTraVe_popup_thay_doi_diem_gold.
                    // Errors while creating or showing it are shown as a toast instead of
                    // crashing.
                    DoiDiemGold();
                } catch (Exception ex) {
                    Toast.makeText(ActivityNhanh2_pool15.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        Imv_editDiemThiDau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {try {
                // Offers a second way to open the same score dialog as tapping tv_DiemThiDau.
                DoiDiemGold();
            } catch (Exception ex) {
                Toast.makeText(ActivityNhanh2_pool15.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }}
        });

        // su kien diem cong tru
        btn_Cong1.setOnClickListener(view -> {
            // Every score button change is logged through ChenVaoDatabase with the 3 s offset.
            scoreManager.updateScore(tv_DiemNguoiChoi1,tv_TenNguoiChoi1,true,PhatLoa,(playerName,newScore,isCongDiem)->{ ChenVaoDatabase(1, newScore, true);}                    );});
        // Decreasing a score also logs a detail row. The second value the score manager passes to
        // the callback is stored as the row's points for player 1, with the 3-second offset
        // applied to the time.
        btn_Tru1.setOnClickListener(view -> {
            scoreManager.updateScore(tv_DiemNguoiChoi1,tv_TenNguoiChoi1,false,PhatLoa,(playerName,newScore,isCongDiem)->{ ChenVaoDatabase(1, newScore, true);}                    );});

        // Player 2's increase also logs a row. Like the player-1 buttons, it passes the fixed
        // number 2 rather than reading coThuSoMay, so the logged player is always this button's
        // player whatever the current turn is.
        btn_Cong2.setOnClickListener(view -> {
            scoreManager.updateScore(tv_DiemNguoiChoi2,tv_TenNguoiChoi2,true,PhatLoa,(playerName,newScore,isCongDiem)->{ ChenVaoDatabase(2, newScore, true);}                    );});

        // Player 2's decrease logs a row for player 2 with the 3-second offset, in the same way as
        // its increase.
        btn_Tru2.setOnClickListener(view -> {
            scoreManager.updateScore(tv_DiemNguoiChoi2,tv_TenNguoiChoi2,false,PhatLoa,(playerName,newScore,isCongDiem)->{ ChenVaoDatabase(2, newScore, true);}                    );});
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs only on the first onStart. The flag is cleared at once, so the countdown is never
        // created twice.
        if(DaNhanNutDoTre==true)
        {
            DaNhanNutDoTre=false;
            // The length is the configured delay seconds times 1000, with a tick every second. For
            // example, a delay of 5 gives a 5000 ms countdown. The configuration value is parsed
            // again here, so a non-numeric value throws in onStart.
            demNguocDoTre = new CountDownTimer(Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID()) * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fractional second. With 4300 ms left, the button
                    // shows 4.
                    btn_DoTre.setText("VUI LÒNG CHỜ: " + millisUntilFinished / 1000 + " GIÂY");//cập nhật mỗi giây
                }

                @Override
                public void onFinish() {
                    // Clearing the field tells onResume and onDestroy that the countdown is over.
                    // After this, onResume may start playback itself, and onDestroy has nothing to
                    // cancel.
                    demNguocDoTre = null;
                    btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " GIÂY)");
                     // Zoom and the X and Y offsets are read from the configuration as float
                     // strings and set on the player before playback, so the first frame already
                     // uses them.
                     player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
                    player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
                    // Playback starts at position 0 only after the delay has run out. From then
                    // on, what is shown trails the live recording by about the delay.
                    player.phatVideoTuFileTuThoiDiem(  ActivityNhanh2_pool15.this, videoLayout, cauHinhController.layPathMacDinh()+tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), 0 );
                }
            }.start();
        }
    }


    @Override
    protected void onDestroy() {
        // Release order is speech, delay countdown, VLC player, score manager, then the recording.
        super.onDestroy();
        // Speech is shut down only if it was created. Cancelling a running countdown prevents its
        // onFinish from starting playback on a destroyed activity.
        if (ttsHelper != null) {
            ttsHelper.shutdown();
        }
        if (demNguocDoTre != null) {demNguocDoTre.cancel();}
        // Đảm bảo giải phóng VLC khi thoát
        player.stop();
        if(scoreManager!=null) {scoreManager.destroy();}
        // The recording is stopped last, after playback and the score manager. The file keeps
        // being written until this point.
        cliti.stopRecording_CoThamSo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the delay countdown is still running; it starts playback when it ends.
        if (demNguocDoTre != null) return;
        // Thời gian đã ghi tính từ lúc bắt đầu (ms)
        int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
        // The elapsed recording time is taken in milliseconds, cast to int, and reduced by the
        // delay to find the seek position. For example, 120000 ms elapsed with a 5-second delay
        // starts playback at 115000 ms. Only the zoom scale is set again on this path.
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        player.phatVideoTuFileTuThoiDiem(this, videoLayout, cauHinhController.layPathMacDinh()+tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), thoiLuongGhi-DoTreSuDung*1000);
    }



    /**
     * Every value is read from the match with the highest id. The names and starting scores are
     * split from a single stored string, with element 0 for player 1 and element 1 for player 2.
     * This is the same "first|second" layout that the rename callback and NutKetThuc write.
     */
    void LoadThongTinBanDau()
    {
        coThuSoMay=0;
        tv_NoiDungThiDau.setText("POOL - 15 BI");
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),0));
        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),1));
        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),0)));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),1)));
        // Sets both score views to the same size of 290 in the default text-size unit.
        tv_DiemNguoiChoi1.setTextSize(290);
        tv_DiemNguoiChoi2.setTextSize(290);
        // A failure reading the match score only shows a toast. The rest of the setup still runs.
        try{tv_DiemThiDau.setText(""+tranDauController.layDiemThiDaubyIdTranDau(tranDauController.layMaxIDTranDau()));} catch (Exception ex) {
            Toast.makeText(ActivityNhanh2_pool15.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

// an pool cua nguoi choi
        AnPoolNhoNguoiChoi1(true);
        // Both small rows start out invisible, since no ball has been pocketed yet.
        AnPoolNhoNguoiChoi2(true);
// làm mờ hai cột người chơi, chừa nút chọn lượt, tên và hình cây bút
        setAlphaAndDisableExcept(rt_cotTrangNguoiChoi1, 0.85f,
                btn_ChonLuotNguoiChoi1, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
        // Both columns start dimmed and disabled. Each column's turn button, name and pen icon are
        // kept at full alpha and enabled, so a first turn can still be chosen and a name still
        // edited.
        setAlphaAndDisableExcept(rt_cotVangNguoiChoi2, 0.85f,
                btn_ChonLuotNguoiChoi2, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
        ln_CauChienThang.setVisibility(View.GONE);//an chuc mung chien thang
    }


    // Hàm đưa alpha và disable lên tất cả view trong ViewGroup ngoài trừ một số view cho trước
    public static void setAlphaAndDisableExcept(ViewGroup parent, float alpha, View... excludes) {
        // Walks every descendant of parent, not the parent itself. Views are matched to the
        // exclude list by identity only. Because a dimmed group's alpha also applies to its
        // children, a nested view ends up fainter on screen. For example, 0.85 on a group and 0.85
        // on its child shows the child at about 0.72.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            // Kiểm tra view có nằm trong mảng loại trừ không
            boolean isExcluded = false;
            for (View ex : excludes) {
                if (child == ex) {
                    isExcluded = true;
                    break;
                }
            }

            // At alpha 1, the exclude list does not matter. Every descendant is restored to full
            // alpha and enabled, which is how SuKienClickButtonLuot lights a column with no
            // excludes passed.
            if (alpha == 1f) {
                child.setAlpha(1f);
                child.setEnabled(true); // bỏ disable cho tất cả, không cần loại trừ
            } else {
                if (isExcluded) {
                    child.setAlpha(1f);
                    child.setEnabled(true);
                } else {
                    child.setAlpha(alpha);
                    child.setEnabled(false);
                }
            }

            // Đệ quy: alpha == 1f vẫn phải vào
            if (child instanceof ViewGroup) {
                // Excluded view groups are still descended into. Their own children are dimmed
                // unless those children are listed as well.
                setAlphaAndDisableExcept((ViewGroup) child, alpha, excludes);
            }
        }
    }

    void AnhXa()
    {

        // Every id here must exist in activity_nhanh2_pool15. A missing one leaves its field null,
        // and onCreate then fails when it attaches a listener.
        imv_hinhcaybut_nguoichoi1=findViewById(R.id.imv_hinhcaybut_nguoichoi1);
        imv_hinhcaybut_nguoichoi2=findViewById(R.id.imv_hinhcaybut_nguoichoi2);
        btn_TamDung_BatDau=findViewById(R.id.btn_TamDung_BatDau);
        btn_KetThuc=findViewById(R.id.btn_KetThuc);
        btn_DoTre=findViewById(R.id.btn_DoTre);
        btn_XemLai=findViewById(R.id.btn_XemLai);
        btn_Tru1=findViewById(R.id.btn_Tru1);
        btn_Cong1=findViewById(R.id.btn_Cong1);
        btn_Tru2=findViewById(R.id.btn_Tru2);
        btn_Cong2=findViewById(R.id.btn_Cong2);
        tv_TenNguoiChoi1=findViewById(R.id.tv_TenNguoiChoi1);
        tv_TenNguoiChoi2=findViewById(R.id.tv_TenNguoiChoi2);
        tv_DiemNguoiChoi1=findViewById(R.id.tv_DiemNguoiChoi1);
        tv_DiemNguoiChoi2=findViewById(R.id.tv_DiemNguoiChoi2);
        tv_NoiDungThiDau=findViewById(R.id.tv_NoiDungThiDau);
        tv_ThoiGianThiDau=findViewById(R.id.tv_ThoiGianThiDau);
        img_Loa=findViewById(R.id.img_Loa);
        tv_DiemThiDau=findViewById(R.id.tv_DiemThiDau);
        btn_TranMoi=findViewById(R.id.btn_TranMoi);
        btn_Luot=findViewById(R.id.btn_Luot);
         // Bound to the same id as Imv_editDiemThiDau, which is bound again at the end of this
         // method. Both fields therefore refer to one view, and only the capitalised field gets a
         // click listener.
         imv_editDiemThiDau=findViewById(R.id.imv_editDiemThiDau);
// cac form control an hien pool

        imv_bi1=findViewById(R.id.imv_bi1);
        imv_bi2=findViewById(R.id.imv_bi2);
        imv_bi3=findViewById(R.id.imv_bi3);
        imv_bi4=findViewById(R.id.imv_bi4);
        imv_bi5=findViewById(R.id.imv_bi5);
        imv_bi6=findViewById(R.id.imv_bi6);
        imv_bi7=findViewById(R.id.imv_bi7);
        imv_bi8=findViewById(R.id.imv_bi8);
        imv_bi9=findViewById(R.id.imv_bi9);
        imv_bi10=findViewById(R.id.imv_bi10);
        imv_bi11=findViewById(R.id.imv_bi11);
        imv_bi12=findViewById(R.id.imv_bi12);
        imv_bi13=findViewById(R.id.imv_bi13);
        imv_bi14=findViewById(R.id.imv_bi14);
        imv_bi15=findViewById(R.id.imv_bi15);

        // The ball-1 ids use the spelling b1nho rather than bi1nho, so they must be looked up
        // under exactly these names.
        imv_bi1nhonguoi1=findViewById(R.id.imv_b1nhoNguoi1);
        imv_bi2nhonguoi1=findViewById(R.id.imv_bi2nhoNguoi1);
        imv_bi3nhonguoi1=findViewById(R.id.imv_bi3nhoNguoi1);
        imv_bi4nhonguoi1=findViewById(R.id.imv_bi4nhoNguoi1);
        imv_bi5nhonguoi1=findViewById(R.id.imv_bi5nhoNguoi1);
        imv_bi6nhonguoi1=findViewById(R.id.imv_bi6nhoNguoi1);
        imv_bi7nhonguoi1=findViewById(R.id.imv_bi7nhoNguoi1);
        imv_bi8nhonguoi1=findViewById(R.id.imv_bi8nhoNguoi1);
        imv_bi9nhonguoi1=findViewById(R.id.imv_bi9nhoNguoi1);
        imv_bi10nhonguoi1=findViewById(R.id.imv_bi10nhoNguoi1);
        imv_bi11nhonguoi1=findViewById(R.id.imv_bi11nhoNguoi1);
        imv_bi12nhonguoi1=findViewById(R.id.imv_bi12nhoNguoi1);
        imv_bi13nhonguoi1=findViewById(R.id.imv_bi13nhoNguoi1);
        imv_bi14nhonguoi1=findViewById(R.id.imv_bi14nhoNguoi1);
        imv_bi15nhonguoi1=findViewById(R.id.imv_bi15nhoNguoi1);

        imv_bi1nhonguoi2=findViewById(R.id.imv_b1nhoNguoi2);
        imv_bi2nhonguoi2=findViewById(R.id.imv_bi2nhoNguoi2);
        imv_bi3nhonguoi2=findViewById(R.id.imv_bi3nhoNguoi2);
        imv_bi4nhonguoi2=findViewById(R.id.imv_bi4nhoNguoi2);
        imv_bi5nhonguoi2=findViewById(R.id.imv_bi5nhoNguoi2);
        imv_bi6nhonguoi2=findViewById(R.id.imv_bi6nhoNguoi2);
        imv_bi7nhonguoi2=findViewById(R.id.imv_bi7nhoNguoi2);
        imv_bi8nhonguoi2=findViewById(R.id.imv_bi8nhoNguoi2);
        imv_bi9nhonguoi2=findViewById(R.id.imv_bi9nhoNguoi2);
        imv_bi10nhonguoi2=findViewById(R.id.imv_bi10nhoNguoi2);
        imv_bi11nhonguoi2=findViewById(R.id.imv_bi11nhoNguoi2);
        imv_bi12nhonguoi2=findViewById(R.id.imv_bi12nhoNguoi2);
        imv_bi13nhonguoi2=findViewById(R.id.imv_bi13nhoNguoi2);
        imv_bi14nhonguoi2=findViewById(R.id.imv_bi14nhoNguoi2);
        imv_bi15nhonguoi2=findViewById(R.id.imv_bi15nhoNguoi2);

        tv_TruLoiNguoi1=findViewById(R.id.tv_TruLoiNguoi1);
        tv_CongLoiNguoi1=findViewById(R.id.tv_CongLoiNguoi1);
        tv_TruLoiNguoi2=findViewById(R.id.tv_TruLoiNguoi2);
        tv_CongLoiNguoi2=findViewById(R.id.tv_CongLoiNguoi2);

        tv_DiemLoiNguoi1=findViewById(R.id.tv_DiemLoiNguoi1);
        tv_DiemLoiNguoi2=findViewById(R.id.tv_DiemLoiNguoi2);
        // them khi moi ban dau
        btn_ChonLuotNguoiChoi1=findViewById(R.id.btn_ChonLuotNguoiChoi1);
        btn_ChonLuotNguoiChoi2=findViewById(R.id.btn_ChonLuotNguoiChoi2);
        // xu ly su kien an hien
        rt_cotTrangNguoiChoi1=findViewById(R.id.rt_cotTrangNguoiChoi1);
        rt_cotVangNguoiChoi2=findViewById(R.id.rt_cotVangNguoiChoi2);


        // phan hien thi ket qua
        ln_Bi=findViewById(R.id.ln_Bi);
        ln_CauChienThang=findViewById(R.id.ln_CauChienThang);
        Imv_editDiemThiDau=findViewById(R.id.imv_editDiemThiDau);

    }

    /**
     * True makes all 15 balls in player 1's small row INVISIBLE, which keeps their layout space.
     * False shows all of them. Callers pass true for a reset.
     */
    void AnPoolNhoNguoiChoi1(Boolean trueAnfalseHien)
    {
        if(trueAnfalseHien==true)
        {
            imv_bi1nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi2nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi3nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi4nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi5nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi6nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi7nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi8nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi9nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi10nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi11nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi12nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi13nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi14nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi15nhonguoi1.setVisibility(View.INVISIBLE);
        }
        else
        {
            imv_bi1nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi2nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi3nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi4nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi5nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi6nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi7nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi8nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi9nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi10nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi11nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi12nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi13nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi14nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi15nhonguoi1.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same as AnPoolNhoNguoiChoi1, but for player 2's small row.
     */
    void AnPoolNhoNguoiChoi2(Boolean trueAnfalseHien)
    {
        if(trueAnfalseHien==true)
        {
            imv_bi1nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi2nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi3nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi4nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi5nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi6nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi7nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi8nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi9nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi10nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi11nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi12nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi13nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi14nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi15nhonguoi2.setVisibility(View.INVISIBLE);
        }
        else
        {
            imv_bi1nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi2nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi3nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi4nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi5nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi6nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi7nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi8nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi9nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi10nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi11nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi12nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi13nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi14nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi15nhonguoi2.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hiding here uses GONE, which removes the balls from the layout, while single balls are
     * hidden with INVISIBLE. Showing sets all 15 VISIBLE, which undoes either kind of hiding.
     */
    void An15BiThiDau(Boolean trueAnfalseHien)//trueAnfalseHien=true là ẩn
    {
        if(trueAnfalseHien==true)
        {
            imv_bi1.setVisibility(View.GONE);
            imv_bi2.setVisibility(View.GONE);
            imv_bi3.setVisibility(View.GONE);
            imv_bi4.setVisibility(View.GONE);
            imv_bi5.setVisibility(View.GONE);
            imv_bi6.setVisibility(View.GONE);
            imv_bi7.setVisibility(View.GONE);
            imv_bi8.setVisibility(View.GONE);
            imv_bi9.setVisibility(View.GONE);
            imv_bi10.setVisibility(View.GONE);
            imv_bi11.setVisibility(View.GONE);
            imv_bi12.setVisibility(View.GONE);
            imv_bi13.setVisibility(View.GONE);
            imv_bi14.setVisibility(View.GONE);
            imv_bi15.setVisibility(View.GONE);
        }
        else
        {
            imv_bi1.setVisibility(View.VISIBLE);
            imv_bi2.setVisibility(View.VISIBLE);
            imv_bi3.setVisibility(View.VISIBLE);
            imv_bi4.setVisibility(View.VISIBLE);
            imv_bi5.setVisibility(View.VISIBLE);
            imv_bi6.setVisibility(View.VISIBLE);
            imv_bi7.setVisibility(View.VISIBLE);
            imv_bi8.setVisibility(View.VISIBLE);
            imv_bi9.setVisibility(View.VISIBLE);
            imv_bi10.setVisibility(View.VISIBLE);
            imv_bi11.setVisibility(View.VISIBLE);
            imv_bi12.setVisibility(View.VISIBLE);
            imv_bi13.setVisibility(View.VISIBLE);
            imv_bi14.setVisibility(View.VISIBLE);
            imv_bi15.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Changes only the table ball whose number matches sobi. A value outside 1 to 15 changes
     * nothing. INVISIBLE keeps the ball's slot, so the other balls do not shift when one is
     * pocketed.
     */
    void AnHienBiThiDauSoMay(int sobi, Boolean trueAnfalseHien)//trueAnfalseHien=true là ẩn
    {
        if(trueAnfalseHien==true) // ẩn
        {
            if(sobi==1){ imv_bi1.setVisibility(View.INVISIBLE);}
            if(sobi==2){ imv_bi2.setVisibility(View.INVISIBLE);}
            if(sobi==3){ imv_bi3.setVisibility(View.INVISIBLE);}
            if(sobi==4){ imv_bi4.setVisibility(View.INVISIBLE);}
            if(sobi==5){ imv_bi5.setVisibility(View.INVISIBLE);}
            if(sobi==6){ imv_bi6.setVisibility(View.INVISIBLE);}
            if(sobi==7){ imv_bi7.setVisibility(View.INVISIBLE);}
            if(sobi==8){ imv_bi8.setVisibility(View.INVISIBLE);}
            if(sobi==9){ imv_bi9.setVisibility(View.INVISIBLE);}
            if(sobi==10){ imv_bi10.setVisibility(View.INVISIBLE);}
            if(sobi==11){ imv_bi11.setVisibility(View.INVISIBLE);}
            if(sobi==12){ imv_bi12.setVisibility(View.INVISIBLE);}
            if(sobi==13){ imv_bi13.setVisibility(View.INVISIBLE);}
            if(sobi==14){ imv_bi14.setVisibility(View.INVISIBLE);}
            if(sobi==15){ imv_bi15.setVisibility(View.INVISIBLE);}
        }
        else // hien
        {
            if(sobi==1){ imv_bi1.setVisibility(View.VISIBLE);}
            if(sobi==2){ imv_bi2.setVisibility(View.VISIBLE);}
            if(sobi==3){ imv_bi3.setVisibility(View.VISIBLE);}
            if(sobi==4){ imv_bi4.setVisibility(View.VISIBLE);}
            if(sobi==5){ imv_bi5.setVisibility(View.VISIBLE);}
            if(sobi==6){ imv_bi6.setVisibility(View.VISIBLE);}
            if(sobi==7){ imv_bi7.setVisibility(View.VISIBLE);}
            if(sobi==8){ imv_bi8.setVisibility(View.VISIBLE);}
            if(sobi==9){ imv_bi9.setVisibility(View.VISIBLE);}
            if(sobi==10){ imv_bi10.setVisibility(View.VISIBLE);}
            if(sobi==11){ imv_bi11.setVisibility(View.VISIBLE);}
            if(sobi==12){ imv_bi12.setVisibility(View.VISIBLE);}
            if(sobi==13){ imv_bi13.setVisibility(View.VISIBLE);}
            if(sobi==14){ imv_bi14.setVisibility(View.VISIBLE);}
            if(sobi==15){ imv_bi15.setVisibility(View.VISIBLE);}
        }
    }

    /**
     * Same number-to-view mapping as AnHienBiThiDauSoMay, but applied to player 1's small row.
     */
    void AnHienBiNhoSoMayNguoiChoi1(int sobi, Boolean trueAnfalseHien)//trueAnfalseHien=true là ẩn
    {
        if(trueAnfalseHien==true) // ẩn
        {
            if(sobi==1){ imv_bi1nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==2){ imv_bi2nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==3){ imv_bi3nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==4){ imv_bi4nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==5){ imv_bi5nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==6){ imv_bi6nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==7){ imv_bi7nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==8){ imv_bi8nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==9){ imv_bi9nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==10){ imv_bi10nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==11){ imv_bi11nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==12){ imv_bi12nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==13){ imv_bi13nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==14){ imv_bi14nhonguoi1.setVisibility(View.INVISIBLE);}
            if(sobi==15){ imv_bi15nhonguoi1.setVisibility(View.INVISIBLE);}
        }
        else // hien
        {
            if(sobi==1){ imv_bi1nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==2){ imv_bi2nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==3){ imv_bi3nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==4){ imv_bi4nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==5){ imv_bi5nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==6){ imv_bi6nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==7){ imv_bi7nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==8){ imv_bi8nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==9){ imv_bi9nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==10){ imv_bi10nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==11){ imv_bi11nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==12){ imv_bi12nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==13){ imv_bi13nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==14){ imv_bi14nhonguoi1.setVisibility(View.VISIBLE);}
            if(sobi==15){ imv_bi15nhonguoi1.setVisibility(View.VISIBLE);}
        }
    }

    /**
     * Same number-to-view mapping, but applied to player 2's small row.
     */
    void AnHienBiNhoSoMayNguoiChoi2(int sobi, Boolean trueAnfalseHien)//trueAnfalseHien=true là ẩn
    {
        if(trueAnfalseHien==true) // ẩn
        {
            if(sobi==1){ imv_bi1nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==2){ imv_bi2nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==3){ imv_bi3nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==4){ imv_bi4nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==5){ imv_bi5nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==6){ imv_bi6nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==7){ imv_bi7nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==8){ imv_bi8nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==9){ imv_bi9nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==10){ imv_bi10nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==11){ imv_bi11nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==12){ imv_bi12nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==13){ imv_bi13nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==14){ imv_bi14nhonguoi2.setVisibility(View.INVISIBLE);}
            if(sobi==15){ imv_bi15nhonguoi2.setVisibility(View.INVISIBLE);}
        }
        else // hien
        {
            if(sobi==1){ imv_bi1nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==2){ imv_bi2nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==3){ imv_bi3nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==4){ imv_bi4nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==5){ imv_bi5nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==6){ imv_bi6nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==7){ imv_bi7nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==8){ imv_bi8nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==9){ imv_bi9nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==10){ imv_bi10nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==11){ imv_bi11nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==12){ imv_bi12nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==13){ imv_bi13nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==14){ imv_bi14nhonguoi2.setVisibility(View.VISIBLE);}
            if(sobi==15){ imv_bi15nhonguoi2.setVisibility(View.VISIBLE);}
        }
    }


    /**
     * True removes player 1's turn button from the layout with GONE, and false shows it again.
     */
    void AnHienButtonLuotNguoiChoi1(Boolean trueAnfalseHien)
    {
        if(trueAnfalseHien==true)
        {btn_ChonLuotNguoiChoi1.setVisibility(View.GONE);}
        else
        {btn_ChonLuotNguoiChoi1.setVisibility(View.VISIBLE);}
    }
    /**
     * Same as AnHienButtonLuotNguoiChoi1, but for player 2's turn button.
     */
    void AnHienButtonLuotNguoiChoi2(Boolean trueAnfalseHien)
    {
        if(trueAnfalseHien==true)
        {btn_ChonLuotNguoiChoi2.setVisibility(View.GONE);}
        else
        {btn_ChonLuotNguoiChoi2.setVisibility(View.VISIBLE);}
    }
    ////////////////////////// BEGIN PHẦN HIỂN THỊ BI CHƠI

    final boolean[] isTrang = {true};
    /**
     * The argument says which button was pressed. It decides the outcome only while coThuSoMay is
     * 0; after that, any call swaps the turn to the other player. Every branch hides both turn
     * buttons, so only SuKienNutTranMoi shows them again.
     */
    void SuKienClickButtonLuot(int BienCoThuSoMay)
    {
        if(BienCoThuSoMay==1)//hiện tại đang click lượt trên cột người chơi số 1
        {
            // On the first choice, only the chosen column is lit. The other stays dimmed from
            // LoadThongTinBanDau or SuKienNutTranMoi, with its name and turn button still enabled.
            if(coThuSoMay==0)//chưa ai chơi mà click số 1
            {
                coThuSoMay=1;// người chơi số 1 chơi từ bây giờ
                btn_ChonLuotNguoiChoi1.setVisibility(View.GONE);btn_ChonLuotNguoiChoi2.setVisibility(View.GONE);
                setAlphaAndDisableExcept(rt_cotTrangNguoiChoi1, 1f);
            }
            else//đã có người chơi mà click số 1
            {
                // Once play has started, pressing with 1 gives the turn to player 2. Column 1 is
                // dimmed with no exclusions, so all of its controls are disabled until its next
                // turn.
                coThuSoMay=2;// người chơi số 2 sẽ chơi bây giờ
                btn_ChonLuotNguoiChoi1.setVisibility(View.GONE);btn_ChonLuotNguoiChoi2.setVisibility(View.GONE);
                setAlphaAndDisableExcept(rt_cotTrangNguoiChoi1, 0.85f);// làm mờ cột trắng
                setAlphaAndDisableExcept(rt_cotVangNguoiChoi2, 1f);// cột vàng sáng lại
            }
        }
        else//hiện tại người chơi click người số 2
        {
            if(coThuSoMay==0)//chưa ai chơi, người chơi số 2 sẽ chơi bây giờ
            {
                coThuSoMay=2;
                btn_ChonLuotNguoiChoi1.setVisibility(View.GONE);btn_ChonLuotNguoiChoi2.setVisibility(View.GONE);
                setAlphaAndDisableExcept(rt_cotVangNguoiChoi2, 1f);// cột vàng sáng lại
            }
            else // đã có người chơi
            {
                // The reverse swap: the turn goes to player 1, column 1 is lit and column 2 is
                // dimmed.
                coThuSoMay=1;// qua lượt, tới lượt người 1 chơi
                btn_ChonLuotNguoiChoi1.setVisibility(View.GONE);btn_ChonLuotNguoiChoi2.setVisibility(View.GONE);
                setAlphaAndDisableExcept(rt_cotTrangNguoiChoi1, 1f);// cột trắng sáng lại
                setAlphaAndDisableExcept(rt_cotVangNguoiChoi2, 0.85f);// làm mờ cột vàng
            }
        }
    }


    void SuKienCLickCacImageViewBiChoiBenDuoi(int _BiSoMay)
    {
        // Ball taps do nothing but warn until a turn has been chosen, since a ball can only be
        // moved into the row of the player who has the turn.
        if(coThuSoMay==0){//chưa ai chơi
            Toast.makeText(this, "Lỗi! Chưa chọn cơ thủ nào đánh trước. Nhấn nút Lượt màu đỏ phía trên để chọn cơ thủ đánh trước.", Toast.LENGTH_SHORT).show();
        }else{//đã có người chơi
            // The ball leaves the table and appears with the same number in the current player's
            // small row. Only ball 8 changes a score.
            AnHienBiThiDauSoMay(_BiSoMay,true);
            if(coThuSoMay==1){
                AnHienBiNhoSoMayNguoiChoi1(_BiSoMay,false);
                // cộng điểm cho người chơi số 1
                if(_BiSoMay==8)
                {
                    // Pocketing ball 8 adds one to player 1's score text. The current text must
                    // parse as an integer for this to work.
                    tv_DiemNguoiChoi1.setText(Integer.toString(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())+1));
                    // hiện bảng chúc mừng chiến thắng
                    ln_Bi.setVisibility(View.GONE); //an các bi
                    // The table balls panel is replaced by the win message until SuKienNutTranMoi
                    // swaps them back.
                    ln_CauChienThang.setVisibility(View.VISIBLE);// hien cau chuc mung chien thang
                    // 1. Tìm TextView trong layout bằng id
                    TextView tvCauChienThang = findViewById(R.id.tv_CauChienThang);
// 2. Đặt nội dung văn bản
                    tvCauChienThang.setText("Chúc mừng " + tv_TenNguoiChoi1.getText().toString() + " chiến thắng!");
                    ChenVaoDatabase(1,1,false);// ghi dữ liệu xuống db, không trừ 3 giây
                    // The win is spoken only if sound is on at this moment. The message is built
                    // from the name currently shown on screen.
                    if(PhatLoa==true)
                    {
                        ttsHelper.speakText("Chúc mừng "+tv_TenNguoiChoi1.getText().toString()+" chiến thắng");

                    }


                }
            }else{
                AnHienBiNhoSoMayNguoiChoi2(_BiSoMay,false);
                // cộng điểm cho người chơi số 2
                if(_BiSoMay==8)
                {
                    // Ball 8 for player 2 adds one to player 2's score text in the same way.
                    tv_DiemNguoiChoi2.setText(Integer.toString(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())+1));
                    // hiện bảng chúc mừng chiến thắng
                    ln_Bi.setVisibility(View.GONE); //an các bi
                    ln_CauChienThang.setVisibility(View.VISIBLE);// hien cau chuc mung chien thang
                    // 1. Tìm TextView trong layout bằng id
                    TextView tvCauChienThang = findViewById(R.id.tv_CauChienThang);
// 2. Đặt nội dung văn bản
                    tvCauChienThang.setText("Chúc mừng " + tv_TenNguoiChoi2.getText().toString() + " chiến thắng!");
                    // Logs 1 point for player 2 at the current recording time, without the
                    // 3-second offset.
                    ChenVaoDatabase(2,1,false);// ghi dữ liệu xuống db, không trừ 3 giây
                    if(PhatLoa==true)
                    {
                        ttsHelper.speakText("Chúc mừng "+tv_TenNguoiChoi2.getText().toString()+" chiến thắng");
                    }
                }
            }
        }
    }

    /////////////////////////
    void SuKienCLickCacImageViewBiNho_NguoiChoi1(int _BiSoMay){
        // Without a current turn, the ball stays where it is and only a warning is shown.
        if(coThuSoMay==0){//chưa ai chơi
            Toast.makeText(this,"Lỗi! Chưa chọn cơ thủ nào đánh trước. Nhấn nút Lượt màu đỏ phía trên để chọn cơ thủ đánh trước.", Toast.LENGTH_SHORT).show();
        }else {// da co nguoi choi, xu ly bi roi
            // The ball is hidden in player 1's row and shown again on the table. Score text is not
            // changed on this path.
            AnHienBiNhoSoMayNguoiChoi1(_BiSoMay,true);
            AnHienBiThiDauSoMay(_BiSoMay,false);
        }
    }
    void SuKienNutTranMoi()
    {
        // Returns to the state before a first turn: no current player, empty small rows, columns
        // dimmed with the same exclusions as LoadThongTinBanDau, all table balls shown, both turn
        // buttons visible, error counts at 0, and the win message hidden. Player scores, the timer
        // and the recording carry on unchanged.
        coThuSoMay=0;
        AnPoolNhoNguoiChoi1(true);
        AnPoolNhoNguoiChoi2(true);
        setAlphaAndDisableExcept(rt_cotTrangNguoiChoi1, 0.85f, btn_ChonLuotNguoiChoi1, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
        setAlphaAndDisableExcept(rt_cotVangNguoiChoi2, 0.85f, btn_ChonLuotNguoiChoi2, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
        An15BiThiDau(false);
        btn_ChonLuotNguoiChoi1.setVisibility(View.VISIBLE);
        btn_ChonLuotNguoiChoi2.setVisibility(View.VISIBLE);
        tv_DiemLoiNguoi1.setText("0");
        tv_DiemLoiNguoi2.setText("0");
        ln_Bi.setVisibility(View.VISIBLE);
        ln_CauChienThang.setVisibility(View.GONE);
    }

    void SuKienCLickCacImageViewBiNho_NguoiChoi2(int _BiSoMay)
    {
        if(coThuSoMay==0){//chưa ai chơi
            Toast.makeText(this,"Lỗi! Chưa chọn cơ thủ nào đánh trước. Nhấn nút Lượt màu đỏ phía trên để chọn cơ thủ đánh trước.", Toast.LENGTH_SHORT).show();
        }else {// da co nguoi choi, xu ly bi roi
            // Same return of a ball from player 2's small row back to the table.
            AnHienBiNhoSoMayNguoiChoi2(_BiSoMay,true);
            AnHienBiThiDauSoMay(_BiSoMay,false);
        }
    }
    ////////////// END PHẦN HIỂN THỊ BI CHƠI

    //////////////// BEGIN THOÁT
    void NutKetThuc()
    {
        // 1. Tạo custom dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog's content comes from dialog_confirm_exit. Its two buttons are looked up in
        // that inflated view, not in the activity layout.
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_confirm_exit, null);
        builder.setView(view);

        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame around it.
        AlertDialog dialog = builder.create();
        // Làm nền dialog trong suốt (để hiện corners đẹp)
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 2. Set kích thước ngay khi dialog show
        dialog.setOnShowListener(d -> {
            // The width is fixed at 400 dp, converted with the screen density. At density 2.0,
            // this gives 800 px. The height wraps the content. The size is set in the show
            // listener because the dialog window is only laid out once it is shown.
            int widthDp = 400;
            int heightDp = WindowManager.LayoutParams.WRAP_CONTENT;
            float density = getResources().getDisplayMetrics().density;
            int widthPixels = (int) (widthDp * density);
            dialog.getWindow().setLayout(widthPixels, heightDp);

            // Giữ ẩn navigation bar sau khi dialog show
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Ẩn nút Back, Home, Recents
                            | View.SYSTEM_UI_FLAG_FULLSCREEN        // Ẩn Status Bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  // Chế độ immersive
            );
        });

        // 3. Xử lý click button
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnYes = view.findViewById(R.id.btnYes);

        // Cancel only closes the dialog. The match keeps running.
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        btnYes.setOnClickListener(v -> {
            // Saves three things to the current match in order: total seconds parsed from the
            // timer text, both final scores as "first|second", and the finished status. Then it
            // opens the main screen. finish leads to onDestroy, which stops playback and the
            // recording.
            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), tv_DiemNguoiChoi1.getText().toString()+"|"+tv_DiemNguoiChoi2.getText().toString());
            tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(), "DaKetThuc");
            Intent intent = new Intent(ActivityNhanh2_pool15.this, ActivityManHinhChinh.class);
            startActivity(intent);
            finish();
            dialog.dismiss();
        });

        // 4. Hiển thị dialog
        dialog.show();
    }
    ////////////////////////END THOÁT



    // xử lý nút đổi tên cơ thủ
    String tenTam="", diemSoTam="";
    /**
     * Sets both the turn field and the rename target. The name-click listeners restore the turn
     * afterwards. The popup is seeded with the stored name at index cothusomay-1, so player 1
     * reads element 0 and player 2 reads element 1, rather than with the text on screen.
     */
    void DoiTenCoThu(int cothusomay){
        coThuSoMay=cothusomay;
        coThuDoiTen=cothusomay;
        try
        {
            FragmentManager fm = getSupportFragmentManager();
            popup_thay_doi_ten_co_thu fragment = popup_thay_doi_ten_co_thu.newInstance(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),cothusomay-1));
            fragment.show(fm, "nhap_ten_co_thu");
        } catch (Exception ex) {
            Toast.makeText(ActivityNhanh2_pool15.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe)
    {
        // A null or empty result leaves both names and the database unchanged.
        if(tenTraVe!=null && tenTraVe.length()>0)
        {
            if(coThuDoiTen==1){tv_TenNguoiChoi1.setText(tenTraVe);}
            if(coThuDoiTen==2){tv_TenNguoiChoi2.setText(tenTraVe);}
            // Both names are read back from the views and stored as "first|second". This keeps the
            // layout that LoadThongTinBanDau, DoiTenCoThu and ChenVaoDatabase split by index 0 and
            // 1. The detail rows of the renamed player are updated too.
            String chuoiTen= tv_TenNguoiChoi1.getText().toString()+"|"+tv_TenNguoiChoi2.getText().toString();
            // cập nhật lại vào bảng trandau
            try {
                tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(), chuoiTen);
                chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(),coThuDoiTen,tenTraVe);
            } catch (Exception ex) {
                Toast.makeText(ActivityNhanh2_pool15.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        // Both turn buttons are visible only before a first turn is chosen. In that case, the
        // temporary turn set by the name-click listener is cleared back to 0. This check also runs
        // when the result is null or empty.
        if(btn_ChonLuotNguoiChoi1.getVisibility()==View.VISIBLE && btn_ChonLuotNguoiChoi2.getVisibility()==View.VISIBLE)
        {coThuSoMay=0;}

    }
    void DoiDiemGold()// xu ly nut đổi điểm gold
    {
        try
        {
            FragmentManager fm = getSupportFragmentManager();
            // The popup is seeded with whatever text tv_DiemThiDau shows now.
            popup_thay_doi_diem_gold_pool fragment = popup_thay_doi_diem_gold_pool.newInstance(tv_DiemThiDau.getText().toString());
            fragment.show(fm, "nhap_diem_gold");
        } catch (Exception ex) {
            Toast.makeText(ActivityNhanh2_pool15.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void ketQuaTraVe_popup_thay_doi_diem_gold(String diemTraVe)
    {
        // The new text is shown before it is parsed. If parsing fails, the view keeps the new
        // text, the database keeps the old value, and a toast reports the error.
        if(diemTraVe!=null)
        {
            try{
                tv_DiemThiDau.setText(diemTraVe);
                tranDauController.capnhatDiemThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(),Integer.parseInt(diemTraVe));
            } catch (Exception ex) {
                Toast.makeText(ActivityNhanh2_pool15.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    //////////
    void NutDoTre()
    {
        FragmentManager fm = getSupportFragmentManager();
        // The dialog is seeded from the stored configuration. The answer comes back through
        // onSecondsEntered.
        InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID())).show(fm, "input_seconds_dialog");
    }
    @Override
    public void onSecondsEntered(int seconds) {
        // Entering the delay already in use does nothing. A different value is saved to the
        // configuration, shown on the button, and applied by seeking again.
        if(DoTreSuDung!=seconds)
        {
            // do có thay đổi thời gian trễ
            cauHinhController.capnhatDoTreVideoGiay(""+seconds);
            DoTreSuDung=seconds;
            btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " giây)");
            // Seeks to elapsed time minus the new delay. For example, 90000 ms elapsed with a
            // delay of 10 seconds restarts playback at 80000 ms.
            int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
            // Tính lại thời điểm cần seek khi bị trễ
            player.phatVideoTuFileTuThoiDiem(  ActivityNhanh2_pool15.this, videoLayout, cauHinhController.layPathMacDinh()+tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), thoiLuongGhi-seconds*1000 );
        }
    }
    void NutXemLai()
    {
        // A static flag on clsTienIch is set to false before the replay popup is shown, so the
        // popup is opened with that flag already cleared.
        clsTienIch.MoTuXemLaiVideoFull=false;
        new PopupXemLaiVideo().show(getSupportFragmentManager(), "popupXemLaiVideo");

    }
    /////////////////
    void ChenVaoDatabase(int coThuSoMay, int diemLuotCoNay,Boolean true_Tru3s_flase_KhongTru3s)
    {
        // The parameter coThuSoMay shadows the field of the same name. The row is logged for the
        // player the caller passes, not for whoever currently has the turn. Any failure is shown
        // as a toast, and no row is added.
        try
        {
            long LuuThoGianKTLuotCuoiTinhByGiay;
            // The row's end time is the number of whole seconds since the recording started. With
            // the offset, 3000 ms are taken off first: 65400 ms elapsed gives 62 with the offset
            // and 65 without it. Within the first 3 seconds the offset result is negative; for
            // example, 1500 ms gives -1.
            if(true_Tru3s_flase_KhongTru3s)
            {
                long thoiLuongGhi =System.currentTimeMillis()-cliti.getThoiGianLuuBatDauGhi();
                long diemVeTruThoiGianGhiVideoHienTai=thoiLuongGhi-3000;
                LuuThoGianKTLuotCuoiTinhByGiay= (diemVeTruThoiGianGhiVideoHienTai/1000);
            }
            else
            {
                long thoiLuongGhi =System.currentTimeMillis()-cliti.getThoiGianLuuBatDauGhi();
                LuuThoGianKTLuotCuoiTinhByGiay= (thoiLuongGhi/1000);
            }
            // When the current match has no detail rows yet, the first row gets turn number 1 and
            // start time 0. Its name is taken from the on-screen TextView of the given player.
            if(chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau())==0)// chua co dong nao hêt
            {
                if(coThuSoMay==1)
                {
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tv_TenNguoiChoi1.getText().toString(),0,(int)LuuThoGianKTLuotCuoiTinhByGiay, diemLuotCoNay,1,"");
                }
                else
                {
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tv_TenNguoiChoi2.getText().toString(),0,(int)LuuThoGianKTLuotCuoiTinhByGiay, diemLuotCoNay,2,"");
                }
            }
            else// co mot nhieu dong roi
            {
                // For later rows, the name comes from the stored "first|second" string rather than
                // from the screen.
                String tenCoThu;
                if (coThuSoMay == 1) {
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 0);
                } else {
                    tenCoThu = clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()), 1);
                }
                // The turn number is that player's highest stored turn plus one. The start time is
                // the end time of the row with the highest detail id, which is the latest row of
                // either player. The end time is the value computed above, cast to int.
                chiTietTranDauController.them(
                        tranDauController.layMaxIDTranDau(),
                        chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), coThuSoMay) + 1,
                        tenCoThu,
                        chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet()),
                        (int) LuuThoGianKTLuotCuoiTinhByGiay,
                        diemLuotCoNay,
                        coThuSoMay,
                        ""
                );
            }
        } catch (Exception ex) {
            Toast.makeText(ActivityNhanh2_pool15.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
