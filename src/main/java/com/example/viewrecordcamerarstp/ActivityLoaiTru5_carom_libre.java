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
 * Implements three popup result listeners. The seconds dialog opened by NutDoTre answers in
 * onSecondsEntered, the rename popup opened by DoiTenCoThu answers in
 * ketQuaTraVe_popup_thay_doi_ten_co_thu, and the minutes popup opened by MoPopupNhapPhut answers
 * in onMinutesEntered.
 */
public class ActivityLoaiTru5_carom_libre extends AppCompatActivity implements InputSecondsDialogFragment.OnSecondsEnteredListener,popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu,PopupNhapPhutChoiLoaiTruDialogFragment.OnMinutesEnteredListener{
    VLCVideoLayout videoLayout;
    VlcPlayerWithZoom player;
    /**
     * These are player 1's column views, and players 2 to 5 repeat the same set. The score
     * TextView holds the running total as text, and every score change reads it back with
     * Integer.parseInt, so it must always hold a plain integer.
     */
    TextView tv_TenNguoiChoi1,tv_DiemNguoiChoi1,tv_AVG_NguoiChoi1,tv_HR_NguoiChoi1;
    /**
     * btn_DiemTamCoThu1 shows the points of player 1's current turn. It is reset to 0 only when
     * the turn passes to player 1, and ChenVaoDatabase reads it as the turn's points when that
     * turn ends.
     */
    Button btn_LuotNguoiChoi1,btn_Tru1,btn_Cong1,btn_DiemTamCoThu1;
    /**
     * NutXinThoiGian switches the three time-out icons to the timeout_off image one at a time.
     * LoadThongTinBanDau hides the second and third icons when fewer time-outs are configured.
     */
    ImageView imv_hinhcaybut_nguoichoi1,imv_TimeOut1_NguoiChoi1,imv_TimeOut2_NguoiChoi1,imv_TimeOut3_NguoiChoi1;
    /**
     * khoa_mokhoa_ViewGroup locks and unlocks this column. While play runs, only the active
     * player's column takes touches, apart from each name and pen icon, which stay tappable.
     */
    RelativeLayout rl_CotNguoiChoi1;



    TextView tv_TenNguoiChoi2,tv_DiemNguoiChoi2,tv_AVG_NguoiChoi2,tv_HR_NguoiChoi2;
    Button btn_LuotNguoiChoi2,btn_Tru2,btn_Cong2,btn_DiemTamCoThu2;
    ImageView imv_hinhcaybut_nguoichoi2,imv_TimeOut1_NguoiChoi2,imv_TimeOut2_NguoiChoi2,imv_TimeOut3_NguoiChoi2;
    RelativeLayout rl_CotNguoiChoi2;

    TextView tv_TenNguoiChoi3,tv_DiemNguoiChoi3,tv_AVG_NguoiChoi3,tv_HR_NguoiChoi3;
    Button btn_LuotNguoiChoi3,btn_Tru3,btn_Cong3,btn_DiemTamCoThu3;
    ImageView imv_hinhcaybut_nguoichoi3,imv_TimeOut1_NguoiChoi3,imv_TimeOut2_NguoiChoi3,imv_TimeOut3_NguoiChoi3;
    RelativeLayout rl_CotNguoiChoi3;

    TextView tv_TenNguoiChoi4,tv_DiemNguoiChoi4,tv_AVG_NguoiChoi4,tv_HR_NguoiChoi4;
    Button btn_LuotNguoiChoi4,btn_Tru4,btn_Cong4,btn_DiemTamCoThu4;
    ImageView imv_hinhcaybut_nguoichoi4,imv_TimeOut1_NguoiChoi4,imv_TimeOut2_NguoiChoi4,imv_TimeOut3_NguoiChoi4;
    RelativeLayout rl_CotNguoiChoi4;

    TextView tv_TenNguoiChoi5,tv_DiemNguoiChoi5,tv_AVG_NguoiChoi5,tv_HR_NguoiChoi5;
    Button btn_LuotNguoiChoi5,btn_Tru5,btn_Cong5,btn_DiemTamCoThu5;
    ImageView imv_hinhcaybut_nguoichoi5,imv_TimeOut1_NguoiChoi5,imv_TimeOut2_NguoiChoi5,imv_TimeOut3_NguoiChoi5;
    RelativeLayout rl_CotNguoiChoi5;



    /**
     * Speaker icon; its click handler flips PhatLoa and swaps this image between the on and off
     * drawables.
     */
    ImageView img_Loa;
    /**
     * Two writers share tv_ThoiGianThiDau: TimerHelper shows elapsed time in it, and
     * CountdownHelper shows the time left once minutes have been entered. NutBatDau and
     * NutKetThucTuRemote both read its text back.
     */
    TextView tv_NoiDungThiDau,tv_ThoiGianThiDau;
    Button btn_TamDung_BatDau,btn_KetThuc,btn_DoTre,btn_XemLai,btn_XinThoiGian;
    /**
     * tv_LuotCo holds the inning number as text. It is 0 after loading, 1 on the first start
     * press, and rises by one each time player 5 ends a turn; ChenVaoDatabase stores it with every
     * row after the first.
     */
    TextView tv_LuotCo,tv_DiemThiDau, tvCountdown;

    /**
     * Elapsed-time clock, used when no positive countdown length was entered; only NutBatDau
     * starts and stops it during play.
     */
    private TimerHelper timerHelper;

    /**
     * Per-shot countdown. It is restarted with the match's seconds value at every score change,
     * turn change and granted time-out, and it is paused and resumed together with the match
     * clock.
     */
    private CustomCountdownProgress countdownProgress;

    /**
     * Time-outs used by each player. NutXinThoiGian compares each counter with the match's allowed
     * count and refuses the request once the two are equal.
     */
    int So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1=0;
    int So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2=0;
    int So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3=0;
    int So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4=0;
    int So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_5=0;

    /**
     * Becomes true only in onMinutesEntered for a positive value and is never set back to false in
     * this class. Once a length has been entered, NutBatDau keeps using countdown rather than
     * timerHelper.
     */
    Boolean CoDungThoiGianDemNguoc=false;
    /**
     * Stays null until a positive minute value arrives. NutBatDau's countdown branch uses it, and
     * that branch runs only after CoDungThoiGianDemNguoc was set in the same callback that creates
     * it.
     */
    CountdownHelper countdown;
    /**
     * Last positive minute value entered. NutBatDau loads it into countdown again when the display
     * has run down to 00:00:00.
     */
    int LuuPhutDemNguoc=0;


    /**
     * Match record access. It supplies names, starting scores, target points, shot-clock seconds,
     * allowed time-outs and the video file name, and it receives names, HR, AVG, final scores,
     * seconds played and the end status.
     */
    TranDauController tranDauController ;
    /**
     * Playback delay in seconds, parsed from configuration in onCreate and replaced in
     * onSecondsEntered. Playback seeks to the recorded length minus this value.
     */
    int DoTreSuDung;
    private ServerSocket serverSocket;
    private TextToSpeechHelper ttsHelper;

    /**
     * Speaker setting. When it is false, NhanButtonLuot and NutXinThoiGian skip text-to-speech,
     * and the score and turn handlers pass false to countdownProgress.setSoundEnabled each time
     * they run.
     */
    boolean PhatLoa=true;
    /**
     * Wall-clock time taken in onCreate and handed to cliti as the recording start. Playback
     * offsets and the times stored in rows are measured from the value cliti returns.
     */
    long ThoiGianBatDauTranDau;


    private BidaScoreManager bidaManager;


    clsTienIch cliti;

    CauHinhController cauHinhController;
    ChiTietTranDauController chiTietTranDauController;

    /**
     * True only until the first onStart, so the delay wait and the first playback start run once
     * per activity instance. Later onStart calls skip them, and onResume handles playback.
     */
    boolean DaNhanNutDoTre=true;
    CountDownTimer demNguocDoTre; // chờ độ trễ trước khi phát, null khi hết giờ, hủy ở onDestroy
    private boolean isSpeakerOn = true;
    final boolean [] isTrang = { true } ;// đang trắng

    String tenTam="";
    String diemSoTam="";

    /**
     * Active player, 1 to 5.
     */
    int coThuSoMay=1;
    int coThuDoiTen=1; // cơ thủ đang được đổi tên

    int SoLuongCoThu=5;


    /**
     * False until the first start press. NutBatDau uses it to run one-time setup and to skip
     * countdownProgress.resume() on that first press, because the shot clock has not been started
     * yet.
     */
    Boolean DaNhanBatDatLanDau=false;

    private boolean isServerRunning = false;

    /**
     * Wall-clock time of the first start press. NutKetThuc subtracts it from the end time to get
     * the seconds played.
     */
    long LuuThoiGianBatDauDeCapNhatKetThuc=0;


    /**
     * Order matters here. AnhXa must bind the views and KhaiBaoProgressBar must create
     * countdownProgress before LoadThongTinBanDau and the click handlers use them, and the
     * recording start time must be stored before onStart or onResume computes playback offsets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_loaitru5_carom_libre);
        // Pads the root view by the system bar insets, so that after EdgeToEdge.enable no content
        // is drawn under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });


        // Ẩn thanh trạng thái và điều hướng
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );




        // Surface that VlcPlayerWithZoom draws into whenever playback starts or restarts.
        videoLayout = findViewById(R.id.videoLayout);
        AnhXa();
        KhaiBaoProgressBar();

        // The time-out button stays hidden until the first start press makes it visible. From then
        // on, NutBatDau turns its clickable state on and off with the clock.
        btn_XinThoiGian.setVisibility(View.GONE);

        cliti=new clsTienIch();


        tranDauController = new TranDauController(this);
        chiTietTranDauController = new ChiTietTranDauController(this);
        cauHinhController= new CauHinhController(this);

        // The configured delay must be an integer string, because Integer.parseInt throws
        // otherwise and nothing here catches it.
        DoTreSuDung=Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());

        ttsHelper = new TextToSpeechHelper(this);

         // The same timestamp is kept locally and in cliti. onResume, onSecondsEntered and
         // ChenVaoDatabase read it back through cliti.getThoiGianLuuBatDauGhi().
         ThoiGianBatDauTranDau = System.currentTimeMillis();
         cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);

        player=new VlcPlayerWithZoom();

        // Records to the default path plus the latest match's video file name. onStart, onResume
        // and onSecondsEntered build the same path, so playback reads the file being written here.
        cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh()+ tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),cauHinhController.layRSTPCameraTheoID());


        // The listener writes every tick to tv_ThoiGianThiDau, the same view that CountdownHelper
        // writes in countdown mode.
        timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
            @Override
            public void onTimeUpdate(String timeString) {
                tv_ThoiGianThiDau.setText(timeString);
            }
        });
        // Toggles sound: it swaps the icon, flips PhatLoa and passes the new state to
        // countdownProgress at once, so the change holds before the next score or turn event.
        img_Loa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PhatLoa)
                {
                    img_Loa.setImageResource(R.drawable.soundoff48);
                    PhatLoa=false;

                    countdownProgress.setSoundEnabled(false);

                }
                else
                {
                    img_Loa.setImageResource(R.drawable.soundon48);
                    PhatLoa=true;
                    countdownProgress.setSoundEnabled(true);

                }
            }
        });




        // Fills the header, names and starting scores and locks all five columns. The columns open
        // only once NutBatDau is pressed.
        LoadThongTinBanDau();

        // One button both starts and pauses play; NutBatDau decides which by checking whether the
        // active clock is running.
        btn_TamDung_BatDau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutBatDau();

            }
        });

        // Ending always goes through the confirmation dialog that NutKetThuc shows.
        btn_KetThuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutKetThuc();
            }
        });
        // Opens the delay dialog; the chosen seconds come back through onSecondsEntered.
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
        // Has no effect while the clock is paused, because NutBatDau makes this button not
        // clickable then.
        btn_XinThoiGian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutXinThoiGian();
            }
        });



        // Tapping player 1's name or the pen icon beside it opens the rename popup for player 1.
        // Both views are excluded from the column lock, so renaming works even while the column is
        // locked.
        tv_TenNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(1);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        imv_hinhcaybut_nguoichoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(1);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Ends the active player's turn. Each column has its own turn button, but only the active
        // player's button is visible.
        btn_LuotNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NhanButtonLuot();
            }
        });
        // NutCongDiem and NutTruDiem take no player argument and act on coThuSoMay. The plus and
        // minus buttons of any column therefore change the active player's score, and the active
        // column is the only unlocked one.
        btn_Cong1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutCongDiem();
            }
        });
        btn_Tru1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutTruDiem();
            }
        });

        // Tapping the total score acts as a second plus button for the active player.
        tv_DiemNguoiChoi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutCongDiem();
            }
        });
        //Co thu 2:
        imv_hinhcaybut_nguoichoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(2);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Players 2 to 5 are wired the same way as player 1; only the number passed to DoiTenCoThu
        // differs.
        tv_TenNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(2);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_LuotNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NhanButtonLuot();
            }
        });
        btn_Cong2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutCongDiem();
            }
        });
        btn_Tru2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutTruDiem();
            }
        });

        tv_DiemNguoiChoi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutCongDiem();
            }
        });

        //Co thu 3:
        imv_hinhcaybut_nguoichoi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(3);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_TenNguoiChoi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(3);
                } catch (Exception ex) {
                }
            }
        });
        btn_LuotNguoiChoi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NhanButtonLuot();
            }
        });
        btn_Cong3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutCongDiem();
            }
        });
        btn_Tru3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutTruDiem();
            }
        });
        tv_DiemNguoiChoi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutCongDiem();
            }
        });
        //Co thu 4:
        imv_hinhcaybut_nguoichoi4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(4);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_TenNguoiChoi4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(4);
                } catch (Exception ex) {
                }
            }
        });

        btn_LuotNguoiChoi4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NhanButtonLuot();
            }
        });
        btn_Cong4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutCongDiem();
            }
        });
        btn_Tru4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutTruDiem();
            }
        });

        tv_DiemNguoiChoi4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutCongDiem();
            }
        });
        //Co thu 5:
        imv_hinhcaybut_nguoichoi5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(5);
                } catch (Exception ex) {
                    Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_TenNguoiChoi5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DoiTenCoThu(5);
                } catch (Exception ex) {
                }
            }
        });

        btn_LuotNguoiChoi5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NhanButtonLuot();
            }
        });
        btn_Cong5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutCongDiem();
            }
        });
        btn_Tru5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutTruDiem();
            }
        });

        tv_DiemNguoiChoi5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutCongDiem();
            }
        });


        // Asks for the match length in minutes as the last setup step. The value comes back
        // through onMinutesEntered, and zero or a negative value keeps elapsed-time mode.
        try{
            MoPopupNhapPhut();
        }catch (Exception ex)
        {
            Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }





    /**
     * Shown when the countdown started in NutBatDau reaches zero. Cancel asks for a new number of
     * minutes so play can go on. Confirm hands over to NutKetThuc, which shows its own
     * confirmation, so ending from here takes two confirmations.
     */
    void  HoiKhiHetThoiGianDemNguocLoaiTru() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_confirm_tiep_tuc_ket_thuc_loai_tru, null);
            builder.setView(view);

            AlertDialog dialog = builder.create();
            // A transparent window background means only the inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // The size and immersive flags are applied in the show listener to the dialog's own
            // window, which has a decor view separate from the activity's.
            dialog.setOnShowListener(d -> {
                // Converts 400 dp to pixels: on a screen with density 2.0 the dialog is 800 px
                // wide, and its height follows the content.
                int width = (int)(400 * getResources().getDisplayMetrics().density);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            });

            Button btnCancel = view.findViewById(R.id.btnCancel);
            Button btnYes = view.findViewById(R.id.btnYes);


            // Reopens the minutes popup. A positive answer replaces countdown with a new
            // CountdownHelper, and the next start press attaches the finish listener to it.
            btnCancel.setOnClickListener(v -> {
                MoPopupNhapPhut();

                dialog.dismiss();

            });

            btnYes.setOnClickListener(v -> {
                NutKetThuc();
                dialog.dismiss();
            });

            dialog.show();

        } catch (Exception ex){
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Locks (enabled false) or unlocks (enabled true) every descendant of layout. It does this by
     * installing or clearing a touch listener that consumes every event. The layout itself is not
     * changed. Recursion runs before the exclusion check, so the children of an excluded ViewGroup
     * are still locked or unlocked. Views passed in excludedViews always get their listener cleared, which
     * keeps the name and the pen icon tappable while the column is locked.
     */
    private void khoa_mokhoa_ViewGroup(android.view.ViewGroup layout, boolean enabled, View... excludedViews) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);

            // Nếu là ViewGroup → đệ quy
            if (child instanceof android.view.ViewGroup) {
                khoa_mokhoa_ViewGroup((android.view.ViewGroup) child, enabled, excludedViews);
            }

            // Kiểm tra xem có nằm trong danh sách bỏ qua không
            boolean isExcluded = false;
            for (View v : excludedViews) {
                if (child == v) {
                    isExcluded = true;
                    break;
                }
            }

            if (!isExcluded) {
                // A touch listener that returns true consumes the event before the click handler
                // sees it. A locked view therefore looks unchanged but ignores taps.
                if(enabled==false)
                {child.setOnTouchListener((v, event) -> true);}
                else
                {child.setOnTouchListener(null);}

            }
            else
            {
                child.setOnTouchListener(null);
            }
        }
    }

    /**
     * Shows the minutes popup under the tag input_phut_dialog, and the result goes to
     * onMinutesEntered. It is called from onCreate and from the Cancel button of the
     * countdown-finished dialog.
     */
    void MoPopupNhapPhut()
    {
        FragmentManager fm = getSupportFragmentManager();
        PopupNhapPhutChoiLoaiTruDialogFragment.newInstance().show(fm, "input_phut_dialog");
    }

    /**
     * Zero or a negative value changes nothing, so the mode and any earlier countdown stay as they
     * were. A positive value switches to countdown mode and builds a new CountdownHelper for that
     * many minutes on tv_ThoiGianThiDau. Example: entering 15 sets LuuPhutDemNguoc to 15 and
     * prepares a 15-minute countdown, which the next start press starts.
     */
    @Override
    public void onMinutesEntered(int phut) {
        if(phut>0)
        {
            CoDungThoiGianDemNguoc=true;
            LuuPhutDemNguoc=phut;
            countdown= new CountdownHelper(LuuPhutDemNguoc, tv_ThoiGianThiDau);
        }

    }



    /**
     * Runs once per instance and waits the configured delay before starting playback. The file
     * being recorded since onCreate then holds about that many seconds when the player starts at
     * offset 0, so the picture stays about that far behind live.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(DaNhanNutDoTre) {
            DaNhanNutDoTre=false;

            // The wait length is read from configuration again as seconds and multiplied by 1000,
            // with a tick every second. Example: "5" gives a 5,000 ms timer.
            demNguocDoTre=new CountDownTimer(Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID()) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division shows whole seconds left. Example: with 3,400 ms remaining
                    // the button reads ĐỢI: 3 GIÂY.
                    btn_DoTre.setText("ĐỢI: " + millisUntilFinished / 1000 + " GIÂY");
                }

                @Override
                public void onFinish() {
                    // Cleared before playback starts. onResume returns early while this timer
                    // exists, so clearing it lets later resumes seek normally.
                    demNguocDoTre = null;
                    btn_DoTre.setText("ĐỘ TRỄ (" + DoTreSuDung + " GIÂY)");
                    // The zoom and the horizontal and vertical shifts come from configuration as
                    // decimal strings, and each must parse as a float.
                    player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
                    player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
                    // Offset 0 starts playback at the beginning of the recording. That beginning
                    // is about the delay length old by now.
                    player.phatVideoTuFileTuThoiDiem(ActivityLoaiTru5_carom_libre.this, videoLayout,cauHinhController.layPathMacDinh()+ tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),0);



                }
            }.start();

        }
    }

    /**
     * Start/pause toggle. In elapsed mode it toggles timerHelper, and in countdown mode it toggles
     * countdown. Starting opens only the active player's column and enables time-outs; pausing
     * pauses the shot clock, locks all five columns and disables time-outs, so scores cannot
     * change while the clock is stopped.
     */
    void NutBatDau()
    {
        btn_XinThoiGian.setVisibility(View.VISIBLE);

        if(CoDungThoiGianDemNguoc==false) {
            // On the first press the shot clock is not resumed here; the first-press block at the
            // end starts it instead.
            if (!timerHelper.isRunning()) {
                timerHelper.start();
                if(DaNhanBatDatLanDau) {
                    countdownProgress.resume();
                }
                btn_TamDung_BatDau.setText("DỪNG LẠI");
                btn_XinThoiGian.setClickable(true);
                // Only the column of coThuSoMay is unlocked. On the first press this is column 1,
                // because coThuSoMay starts at 1.
                if (coThuSoMay == 1) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
                }
                if (coThuSoMay == 2) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, true, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
                }
                if (coThuSoMay == 3) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, true, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
                }
                if (coThuSoMay == 4) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, true, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
                }
                if (coThuSoMay == 5) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi5, true, tv_TenNguoiChoi5, imv_hinhcaybut_nguoichoi5);
                }
            } else {
                // Pausing stops both the match clock and the shot clock and locks every column.
                // Only the names and pen icons stay tappable.
                timerHelper.stop();
                countdownProgress.pause();
                btn_TamDung_BatDau.setText("TIẾP TỤC");
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi5, false, tv_TenNguoiChoi5, imv_hinhcaybut_nguoichoi5);
                btn_XinThoiGian.setClickable(false);
            }
        }
        else
        {
            if (!countdown.isRunning()) {
                // A display of 00:00:00 means the countdown has already run out, so it is reloaded
                // with the full minute value before starting. Example: 10 minutes entered and run
                // down to zero; the next start press reloads 10 minutes.
                if(tv_ThoiGianThiDau.getText().toString().equals("00:00:00"))
                {
                    countdown.setTime(LuuPhutDemNguoc);
                }
                countdown.start();
                if(DaNhanBatDatLanDau) {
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
                if (coThuSoMay == 4) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, true, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
                }
                if (coThuSoMay == 5) {
                    khoa_mokhoa_ViewGroup(rl_CotNguoiChoi5, true, tv_TenNguoiChoi5, imv_hinhcaybut_nguoichoi5);
                }


            } else {
                countdown.pause();
                countdownProgress.pause();
                btn_TamDung_BatDau.setText("TIẾP TỤC");
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2, false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3, false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4, false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
                khoa_mokhoa_ViewGroup(rl_CotNguoiChoi5, false, tv_TenNguoiChoi5, imv_hinhcaybut_nguoichoi5);
                btn_XinThoiGian.setClickable(false);

            }
            // The finish listener is set again on every press in countdown mode, so a
            // CountdownHelper created later by onMinutesEntered also gets it. On finish it pauses
            // the shot clock, relabels the button TIẾP TỤC and asks whether to continue or end.
            countdown.setOnFinishListener(() -> {

                countdownProgress.pause();
                btn_TamDung_BatDau.setText("TIẾP TỤC");
                HoiKhiHetThoiGianDemNguocLoaiTru();
            });



        }
        // First-press setup runs after either branch. It starts the shot clock with the match's
        // seconds, sets inning 1, makes player 1 active, opens column 1 and its turn button, and
        // stores the time that NutKetThuc uses to count the seconds played.
        if(DaNhanBatDatLanDau==false) {
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            tv_LuotCo.setText("1");
            coThuSoMay=1;

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1, true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.VISIBLE);

            DaNhanBatDatLanDau = true;
            LuuThoiGianBatDauDeCapNhatKetThuc=System.currentTimeMillis();
        }

    }
    /**
     * Builds the per-shot countdown from its container and two text views. The local tvCountdown
     * looks up the same view id that AnhXa stores in the field of that name.
     */
    void KhaiBaoProgressBar()
    {
        LinearLayout progressContainer = findViewById(R.id.progressContainer);
        TextView tvStatus = findViewById(R.id.tvStatus);
        TextView tvCountdown = findViewById(R.id.tvCountdown);
        countdownProgress = new CustomCountdownProgress(this,progressContainer,tvStatus,tvCountdown);

    }




    /**
     * Releases resources in this order: speech, the pending delay timer, the player, the shot
     * clock, the server socket, both match clocks and finally the recording.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ttsHelper != null) {
            ttsHelper.shutdown();
        }
        // Cancelling the pending delay timer keeps its onFinish from starting playback after the
        // activity is gone.
        if(demNguocDoTre != null) demNguocDoTre.cancel();
        player.stop();
        countdownProgress.stop();
        try {
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        isServerRunning = false; // Ensure this is set to false
        if (countdown != null) {
            countdown.release();
        }
        if (timerHelper != null) {
            timerHelper.release();
        }
        cliti.stopRecording_CoThamSo();//Dừng thu hình ảnh
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lần đầu, độ trễ còn đang đếm ngược; hết giờ nó mới phát.
        if (demNguocDoTre != null) return;
        // Recorded length in milliseconds since the stored start; the seek offset is this length
        // minus the delay. Example: 65,000 ms recorded with a 5 s delay starts playback at 60,000
        // ms, five seconds behind the end of the file.
        int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());

        // Only the zoom scale is applied again here. The horizontal and vertical shifts are set
        // only for the first playback in onStart.
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        player.phatVideoTuFileTuThoiDiem(ActivityLoaiTru5_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh()+ tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), thoiLuongGhi - (DoTreSuDung * 1000));

    }


    /**
     * Fills the screen from the latest match record: header text, target points, inning 0,
     * shot-clock seconds, names and starting scores. Names and starting scores come from
     * '|'-joined strings read at index 0 to 4 for players 1 to 5. All columns end up locked with
     * their turn buttons hidden, and every turn-points button reads 0.
     */
    void LoadThongTinBanDau()
    {
        // The header shows the match content and category, both upper-cased and joined by " - ".
        tv_NoiDungThiDau.setText(tranDauController.layNoiDungThiDauIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase()+" - "+tranDauController.layTheLoaiIdTranDau(tranDauController.layMaxIDTranDau()).toUpperCase());

        tv_DiemThiDau.setText(String.valueOf(tranDauController.layDiemThiDaubyIdTranDau(tranDauController.layMaxIDTranDau())));
        tv_LuotCo.setText("0");
        tvCountdown.setText(""+tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
        // The time-out icons follow the static clsTienIch.LuuTimeOut_SoLan. A value of 1 hides
        // icons 2 and 3, 2 hides icon 3, and any other value keeps all three. NutXinThoiGian
        // instead checks its limit against laySoLanTimeOutbyIdTranDau.
        if(clsTienIch.LuuTimeOut_SoLan==1)
        {
            imv_TimeOut2_NguoiChoi1.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi1.setVisibility(View.GONE);
            imv_TimeOut2_NguoiChoi2.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi2.setVisibility(View.GONE);
            imv_TimeOut2_NguoiChoi3.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi3.setVisibility(View.GONE);
            imv_TimeOut2_NguoiChoi4.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi4.setVisibility(View.GONE);
            imv_TimeOut2_NguoiChoi5.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi5.setVisibility(View.GONE);
        }
        if(clsTienIch.LuuTimeOut_SoLan==2)
        {
            imv_TimeOut3_NguoiChoi1.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi2.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi3.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi4.setVisibility(View.GONE);
            imv_TimeOut3_NguoiChoi5.setVisibility(View.GONE);
        }

        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1,false,tv_TenNguoiChoi1,imv_hinhcaybut_nguoichoi1);
        btn_LuotNguoiChoi1.setVisibility(View.GONE);

        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2,false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
        btn_LuotNguoiChoi2.setVisibility(View.GONE);

        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3,false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
        btn_LuotNguoiChoi3.setVisibility(View.GONE);

        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4,false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
        btn_LuotNguoiChoi4.setVisibility(View.GONE);

        khoa_mokhoa_ViewGroup(rl_CotNguoiChoi5,false, tv_TenNguoiChoi5, imv_hinhcaybut_nguoichoi5);
        btn_LuotNguoiChoi5.setVisibility(View.GONE);


        // Index 0 is player 1. ketQuaTraVe_popup_thay_doi_ten_co_thu uses the same index order
        // when it rebuilds the name string, and so does ChenVaoDatabase when it reads names.
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),0));
        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),0)));
        btn_DiemTamCoThu1.setText("0");

        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),1));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),1)));
        btn_DiemTamCoThu2.setText("0");

        tv_TenNguoiChoi3.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),2));
        tv_DiemNguoiChoi3.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),2)));
        btn_DiemTamCoThu3.setText("0");

        tv_TenNguoiChoi4.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),3));
        tv_DiemNguoiChoi4.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),3)));
        btn_DiemTamCoThu4.setText("0");

        tv_TenNguoiChoi5.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),4));
        tv_DiemNguoiChoi5.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),4)));
        btn_DiemTamCoThu5.setText("0");



    }

    /**
     * Ends the active player's turn and passes play on. For player n it saves the turn through
     * ChenVaoDatabase and speaks the turn's points when sound is on. It then locks the other
     * columns, opens column n+1 (column 1 after 5) with its turn button, restarts the shot clock
     * and sets the next player's turn points to 0.
     */
    void NhanButtonLuot()
    {
        // Pushes the current speaker setting to the shot clock before the clock is restarted
        // below.
        countdownProgress.setSoundEnabled(PhatLoa);


        if(coThuSoMay==1) {
            // ChenVaoDatabase runs first, while coThuSoMay and btn_DiemTamCoThu1 still describe
            // the ending turn.
            ChenVaoDatabase();
            if(PhatLoa) {
                // Reads the turn points shown on the button, so the spoken number matches the
                // value ChenVaoDatabase just stored.
                ttsHelper.speakText("Bạn được "+ btn_DiemTamCoThu1.getText().toString() + " điểm");
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1,false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3,false,tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4,false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
            btn_LuotNguoiChoi4.setVisibility(View.GONE);

            // Each branch touches only some columns. The others, such as column 5 here, were
            // already locked by the branch that ended the previous turn or by LoadThongTinBanDau.
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2,true, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.VISIBLE);

            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // The next player's turn counter starts from 0. The ending player's button keeps its
            // value until that player's turn comes round again.
            btn_DiemTamCoThu2.setText("0");
        }
        if(coThuSoMay==2) {
            ChenVaoDatabase();
            if(PhatLoa) {
                ttsHelper.speakText("Bạn được "+ btn_DiemTamCoThu2.getText().toString() + " điểm");
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1,false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2,false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4,false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
            btn_LuotNguoiChoi4.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3,true, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.VISIBLE);
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            btn_DiemTamCoThu3.setText("0");
        }
        if(coThuSoMay==3) {
            ChenVaoDatabase();
            if(PhatLoa) {
                ttsHelper.speakText("Bạn được "+ btn_DiemTamCoThu3.getText().toString() + " điểm");
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1,false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2,false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3,false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4,true, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
            btn_LuotNguoiChoi4.setVisibility(View.VISIBLE);
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            btn_DiemTamCoThu4.setText("0");
        }
        if(coThuSoMay==4) {
            ChenVaoDatabase();
            if(PhatLoa) {
                ttsHelper.speakText("Bạn được "+ btn_DiemTamCoThu4.getText().toString() + " điểm");
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1,false, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2,false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3,false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4,false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
            btn_LuotNguoiChoi4.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi5,true, tv_TenNguoiChoi5, imv_hinhcaybut_nguoichoi5);
            btn_LuotNguoiChoi5.setVisibility(View.VISIBLE);
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            btn_DiemTamCoThu5.setText("0");
        }
        if(coThuSoMay==5) {
            ChenVaoDatabase();
            if(PhatLoa) {
                ttsHelper.speakText("Bạn được "+ btn_DiemTamCoThu5.getText().toString() + " điểm");
            }
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi2,false, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
            btn_LuotNguoiChoi2.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi3,false, tv_TenNguoiChoi3, imv_hinhcaybut_nguoichoi3);
            btn_LuotNguoiChoi3.setVisibility(View.GONE);

            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi4,false, tv_TenNguoiChoi4, imv_hinhcaybut_nguoichoi4);
            btn_LuotNguoiChoi4.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi5,false, tv_TenNguoiChoi5, imv_hinhcaybut_nguoichoi5);
            btn_LuotNguoiChoi5.setVisibility(View.GONE);
            khoa_mokhoa_ViewGroup(rl_CotNguoiChoi1,true, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
            btn_LuotNguoiChoi1.setVisibility(View.VISIBLE);
            countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            // The inning count rises only here, when player 5 ends a turn. Example: "3" becomes
            // "4", and player 1 starts inning 4.
            tv_LuotCo.setText(String.valueOf(Integer.parseInt(tv_LuotCo.getText().toString())+1));
            btn_DiemTamCoThu1.setText("0");
        }


        // The branches above are separate ifs, not else-ifs. Only one of them runs because
        // coThuSoMay changes here, after all of them; moving this advance above them would let one
        // press run several branches. Any value outside 1 to 4 resets to 1.
        if(coThuSoMay==1)
        {
            coThuSoMay=2;
        }
        else if(coThuSoMay==2)
        {
            coThuSoMay=3;
        }
        else if(coThuSoMay==3)
        {
            coThuSoMay=4;
        }
        else if(coThuSoMay==4)
        {
            coThuSoMay=5;
        }
        else
        {
            coThuSoMay=1;
        }
    }

    /**
     * Adds 4 to the active player's turn points and total and takes 1 from every other player's
     * turn points and total, so the sum of the five totals stays the same. Example: totals
     * 10,10,10,10,10 with player 3 active become 9,9,14,9,9. It then restarts the shot clock.
     */
    void NutCongDiem()
    {
        countdownProgress.setSoundEnabled(PhatLoa);
        if(coThuSoMay==1)
        {
            btn_DiemTamCoThu1.setText(""+(Integer.parseInt(btn_DiemTamCoThu1.getText().toString())+4));
            tv_DiemNguoiChoi1.setText(""+(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())+4));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
            // The other players' turn-points buttons also drop by 1, but a player's button is
            // reset to 0 when that player's turn begins. These 1-point changes therefore stay in
            // the shown totals but never reach a saved turn, which holds only what the player's
            // own button shows when that turn ends.
            btn_DiemTamCoThu2.setText(""+(Integer.parseInt(btn_DiemTamCoThu2.getText().toString())-1));
            tv_DiemNguoiChoi2.setText(""+(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

            btn_DiemTamCoThu3.setText(""+(Integer.parseInt(btn_DiemTamCoThu3.getText().toString())-1));
            tv_DiemNguoiChoi3.setText(""+(Integer.parseInt(tv_DiemNguoiChoi3.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);
            btn_DiemTamCoThu4.setText(""+(Integer.parseInt(btn_DiemTamCoThu4.getText().toString())-1));
            tv_DiemNguoiChoi4.setText(""+(Integer.parseInt(tv_DiemNguoiChoi4.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi4);

            btn_DiemTamCoThu5.setText(""+(Integer.parseInt(btn_DiemTamCoThu5.getText().toString())-1));
            tv_DiemNguoiChoi5.setText(""+(Integer.parseInt(tv_DiemNguoiChoi5.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi5);
        }
        if(coThuSoMay==2)
        {
            btn_DiemTamCoThu2.setText(""+(Integer.parseInt(btn_DiemTamCoThu2.getText().toString())+4));
            tv_DiemNguoiChoi2.setText(""+(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())+4));
            ThietLapSizeChu(tv_DiemNguoiChoi2);
            btn_DiemTamCoThu1.setText(""+(Integer.parseInt(btn_DiemTamCoThu1.getText().toString())-1));
            tv_DiemNguoiChoi1.setText(""+(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
            btn_DiemTamCoThu3.setText(""+(Integer.parseInt(btn_DiemTamCoThu3.getText().toString())-1));
            tv_DiemNguoiChoi3.setText(""+(Integer.parseInt(tv_DiemNguoiChoi3.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);
            btn_DiemTamCoThu4.setText(""+(Integer.parseInt(btn_DiemTamCoThu4.getText().toString())-1));
            tv_DiemNguoiChoi4.setText(""+(Integer.parseInt(tv_DiemNguoiChoi4.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi4);
            btn_DiemTamCoThu5.setText(""+(Integer.parseInt(btn_DiemTamCoThu5.getText().toString())-1));
            tv_DiemNguoiChoi5.setText(""+(Integer.parseInt(tv_DiemNguoiChoi5.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi5);

        }
        if(coThuSoMay==3)
        {
            btn_DiemTamCoThu3.setText(""+(Integer.parseInt(btn_DiemTamCoThu3.getText().toString())+4));
            tv_DiemNguoiChoi3.setText(""+(Integer.parseInt(tv_DiemNguoiChoi3.getText().toString())+4));
            ThietLapSizeChu(tv_DiemNguoiChoi3);
            btn_DiemTamCoThu1.setText(""+(Integer.parseInt(btn_DiemTamCoThu1.getText().toString())-1));
            tv_DiemNguoiChoi1.setText(""+(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
            btn_DiemTamCoThu2.setText(""+(Integer.parseInt(btn_DiemTamCoThu2.getText().toString())-1));
            tv_DiemNguoiChoi2.setText(""+(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);
            btn_DiemTamCoThu4.setText(""+(Integer.parseInt(btn_DiemTamCoThu4.getText().toString())-1));
            tv_DiemNguoiChoi4.setText(""+(Integer.parseInt(tv_DiemNguoiChoi4.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi4);
            btn_DiemTamCoThu5.setText(""+(Integer.parseInt(btn_DiemTamCoThu5.getText().toString())-1));
            tv_DiemNguoiChoi5.setText(""+(Integer.parseInt(tv_DiemNguoiChoi5.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi5);

        }
        if(coThuSoMay==4)
        {
            btn_DiemTamCoThu4.setText(""+(Integer.parseInt(btn_DiemTamCoThu4.getText().toString())+4));
            tv_DiemNguoiChoi4.setText(""+(Integer.parseInt(tv_DiemNguoiChoi4.getText().toString())+4));
            ThietLapSizeChu(tv_DiemNguoiChoi4);
            btn_DiemTamCoThu1.setText(""+(Integer.parseInt(btn_DiemTamCoThu1.getText().toString())-1));
            tv_DiemNguoiChoi1.setText(""+(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
            btn_DiemTamCoThu2.setText(""+(Integer.parseInt(btn_DiemTamCoThu2.getText().toString())-1));
            tv_DiemNguoiChoi2.setText(""+(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);
            btn_DiemTamCoThu3.setText(""+(Integer.parseInt(btn_DiemTamCoThu3.getText().toString())-1));
            tv_DiemNguoiChoi3.setText(""+(Integer.parseInt(tv_DiemNguoiChoi3.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);
            btn_DiemTamCoThu5.setText(""+(Integer.parseInt(btn_DiemTamCoThu5.getText().toString())-1));
            tv_DiemNguoiChoi5.setText(""+(Integer.parseInt(tv_DiemNguoiChoi5.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi5);

        }
        if(coThuSoMay==5)
        {
            btn_DiemTamCoThu5.setText(""+(Integer.parseInt(btn_DiemTamCoThu5.getText().toString())+4));
            tv_DiemNguoiChoi5.setText(""+(Integer.parseInt(tv_DiemNguoiChoi5.getText().toString())+4));
            ThietLapSizeChu(tv_DiemNguoiChoi5);
            btn_DiemTamCoThu1.setText(""+(Integer.parseInt(btn_DiemTamCoThu1.getText().toString())-1));
            tv_DiemNguoiChoi1.setText(""+(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
            btn_DiemTamCoThu2.setText(""+(Integer.parseInt(btn_DiemTamCoThu2.getText().toString())-1));
            tv_DiemNguoiChoi2.setText(""+(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);
            btn_DiemTamCoThu3.setText(""+(Integer.parseInt(btn_DiemTamCoThu3.getText().toString())-1));
            tv_DiemNguoiChoi3.setText(""+(Integer.parseInt(tv_DiemNguoiChoi3.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);
            btn_DiemTamCoThu4.setText(""+(Integer.parseInt(btn_DiemTamCoThu4.getText().toString())-1));
            tv_DiemNguoiChoi4.setText(""+(Integer.parseInt(tv_DiemNguoiChoi4.getText().toString())-1));
            ThietLapSizeChu(tv_DiemNguoiChoi4);

        }

        // Restarting the shot clock on every score change gives the active player the full seconds
        // again.
        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));

    }

    /**
     * Reverses NutCongDiem: the active player loses 4 on turn points and total, and every other
     * player gains 1. One press undoes one plus press. Example: 9,9,14,9,9 with player 3 active
     * returns to 10,10,10,10,10.
     */
    void NutTruDiem()
    {
        countdownProgress.setSoundEnabled(PhatLoa);
        if(coThuSoMay==1)
        {
            // Turn points can go below 0 here, for example 0 becomes -4. If the turn ends then,
            // ChenVaoDatabase stores that negative value.
            btn_DiemTamCoThu1.setText(""+(Integer.parseInt(btn_DiemTamCoThu1.getText().toString())-4));
            tv_DiemNguoiChoi1.setText(""+(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())-4));
            ThietLapSizeChu(tv_DiemNguoiChoi1);

            btn_DiemTamCoThu2.setText(""+(Integer.parseInt(btn_DiemTamCoThu2.getText().toString())+1));
            tv_DiemNguoiChoi2.setText(""+(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

            btn_DiemTamCoThu3.setText(""+(Integer.parseInt(btn_DiemTamCoThu3.getText().toString())+1));
            tv_DiemNguoiChoi3.setText(""+(Integer.parseInt(tv_DiemNguoiChoi3.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);

            btn_DiemTamCoThu4.setText(""+(Integer.parseInt(btn_DiemTamCoThu4.getText().toString())+1));
            tv_DiemNguoiChoi4.setText(""+(Integer.parseInt(tv_DiemNguoiChoi4.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi4);

            btn_DiemTamCoThu5.setText(""+(Integer.parseInt(btn_DiemTamCoThu5.getText().toString())+1));
            tv_DiemNguoiChoi5.setText(""+(Integer.parseInt(tv_DiemNguoiChoi5.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi5);

        }
        if(coThuSoMay==2)
        {
            btn_DiemTamCoThu2.setText(""+(Integer.parseInt(btn_DiemTamCoThu2.getText().toString())-4));
            tv_DiemNguoiChoi2.setText(""+(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())-4));
            ThietLapSizeChu(tv_DiemNguoiChoi2);
            btn_DiemTamCoThu1.setText(""+(Integer.parseInt(btn_DiemTamCoThu1.getText().toString())+1));
            tv_DiemNguoiChoi1.setText(""+(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
            btn_DiemTamCoThu3.setText(""+(Integer.parseInt(btn_DiemTamCoThu3.getText().toString())+1));
            tv_DiemNguoiChoi3.setText(""+(Integer.parseInt(tv_DiemNguoiChoi3.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);
            btn_DiemTamCoThu4.setText(""+(Integer.parseInt(btn_DiemTamCoThu4.getText().toString())+1));
            tv_DiemNguoiChoi4.setText(""+(Integer.parseInt(tv_DiemNguoiChoi4.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi4);
            btn_DiemTamCoThu5.setText(""+(Integer.parseInt(btn_DiemTamCoThu5.getText().toString())+1));
            tv_DiemNguoiChoi5.setText(""+(Integer.parseInt(tv_DiemNguoiChoi5.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi5);

        }
        if(coThuSoMay==3)
        {
            btn_DiemTamCoThu3.setText(""+(Integer.parseInt(btn_DiemTamCoThu3.getText().toString())-4));
            tv_DiemNguoiChoi3.setText(""+(Integer.parseInt(tv_DiemNguoiChoi3.getText().toString())-4));
            ThietLapSizeChu(tv_DiemNguoiChoi3);
            btn_DiemTamCoThu1.setText(""+(Integer.parseInt(btn_DiemTamCoThu1.getText().toString())+1));
            tv_DiemNguoiChoi1.setText(""+(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
            btn_DiemTamCoThu2.setText(""+(Integer.parseInt(btn_DiemTamCoThu2.getText().toString())+1));
            tv_DiemNguoiChoi2.setText(""+(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);

            btn_DiemTamCoThu4.setText(""+(Integer.parseInt(btn_DiemTamCoThu4.getText().toString())+1));
            tv_DiemNguoiChoi4.setText(""+(Integer.parseInt(tv_DiemNguoiChoi4.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi4);
            btn_DiemTamCoThu5.setText(""+(Integer.parseInt(btn_DiemTamCoThu5.getText().toString())+1));
            tv_DiemNguoiChoi5.setText(""+(Integer.parseInt(tv_DiemNguoiChoi5.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi5);
        }
        if(coThuSoMay==4)
        {
            btn_DiemTamCoThu4.setText(""+(Integer.parseInt(btn_DiemTamCoThu4.getText().toString())-4));
            tv_DiemNguoiChoi4.setText(""+(Integer.parseInt(tv_DiemNguoiChoi4.getText().toString())-4));
            ThietLapSizeChu(tv_DiemNguoiChoi4);
            btn_DiemTamCoThu1.setText(""+(Integer.parseInt(btn_DiemTamCoThu1.getText().toString())+1));
            tv_DiemNguoiChoi1.setText(""+(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
            btn_DiemTamCoThu2.setText(""+(Integer.parseInt(btn_DiemTamCoThu2.getText().toString())+1));
            tv_DiemNguoiChoi2.setText(""+(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);
            btn_DiemTamCoThu3.setText(""+(Integer.parseInt(btn_DiemTamCoThu3.getText().toString())+1));
            tv_DiemNguoiChoi3.setText(""+(Integer.parseInt(tv_DiemNguoiChoi3.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);

            btn_DiemTamCoThu5.setText(""+(Integer.parseInt(btn_DiemTamCoThu5.getText().toString())+1));
            tv_DiemNguoiChoi5.setText(""+(Integer.parseInt(tv_DiemNguoiChoi5.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi5);
        }
        if(coThuSoMay==5)
        {
            btn_DiemTamCoThu5.setText(""+(Integer.parseInt(btn_DiemTamCoThu5.getText().toString())-4));
            tv_DiemNguoiChoi5.setText(""+(Integer.parseInt(tv_DiemNguoiChoi5.getText().toString())-4));
            ThietLapSizeChu(tv_DiemNguoiChoi5);
            btn_DiemTamCoThu1.setText(""+(Integer.parseInt(btn_DiemTamCoThu1.getText().toString())+1));
            tv_DiemNguoiChoi1.setText(""+(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi1);
            btn_DiemTamCoThu2.setText(""+(Integer.parseInt(btn_DiemTamCoThu2.getText().toString())+1));
            tv_DiemNguoiChoi2.setText(""+(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi2);
            btn_DiemTamCoThu3.setText(""+(Integer.parseInt(btn_DiemTamCoThu3.getText().toString())+1));
            tv_DiemNguoiChoi3.setText(""+(Integer.parseInt(tv_DiemNguoiChoi3.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi3);
            btn_DiemTamCoThu4.setText(""+(Integer.parseInt(btn_DiemTamCoThu4.getText().toString())+1));
            tv_DiemNguoiChoi4.setText(""+(Integer.parseInt(tv_DiemNguoiChoi4.getText().toString())+1));
            ThietLapSizeChu(tv_DiemNguoiChoi4);

        }

        countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
    }
    void ThietLapSizeChu(TextView tv_thamso)
    {
    }

    /**
     * Grants the active player a time-out while any remain. The phrase is spoken before the check,
     * so it is heard even when the request is refused. A granted time-out raises that player's
     * count, greys out the icon with the same number and restarts the shot clock. Example: with 2
     * allowed, the first press greys icon 1, the second greys icon 2, and the third shows the
     * refusal toast.
     */
    void NutXinThoiGian()
    {
        if(PhatLoa) ttsHelper.speakText("Xin thời gian");
        if(coThuSoMay==1)
        {
            // Equality is the stop condition. Counts above 3 still raise the counter, but no icon
            // matches them.
            if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1==tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(ActivityLoaiTru5_carom_libre.this,"Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            }
            else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1++;

                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1==1)
                {
                    imv_TimeOut1_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                }
                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1==2)
                {
                    imv_TimeOut2_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                }
                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_1==3)
                {
                    imv_TimeOut3_NguoiChoi1.setImageResource(R.drawable.timeout_off);
                }

                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }

        }
        if(coThuSoMay==2)
        {
            if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2==tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(ActivityLoaiTru5_carom_libre.this,"Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            }
            else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2++;

                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2==1)
                {
                    imv_TimeOut1_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                }
                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2==2)
                {
                    imv_TimeOut2_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                }
                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_2==3)
                {
                    imv_TimeOut3_NguoiChoi2.setImageResource(R.drawable.timeout_off);
                }

                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }

        }
        if(coThuSoMay==3)
        {
            if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3==tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(ActivityLoaiTru5_carom_libre.this,"Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            }
            else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3++;

                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3==1)
                {
                    imv_TimeOut1_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                }
                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3==2)
                {
                    imv_TimeOut2_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                }
                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_3==3)
                {
                    imv_TimeOut3_NguoiChoi3.setImageResource(R.drawable.timeout_off);
                }

                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }

        }
        if(coThuSoMay==4)
        {
            if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4==tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(ActivityLoaiTru5_carom_libre.this,"Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            }
            else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4++;

                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4==1)
                {
                    imv_TimeOut1_NguoiChoi4.setImageResource(R.drawable.timeout_off);
                }
                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4==2)
                {
                    imv_TimeOut2_NguoiChoi4.setImageResource(R.drawable.timeout_off);
                }
                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_4==3)
                {
                    imv_TimeOut3_NguoiChoi4.setImageResource(R.drawable.timeout_off);
                }

                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }

        }
        if(coThuSoMay==5)
        {
            if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_5==tranDauController.laySoLanTimeOutbyIdTranDau(tranDauController.layMaxIDTranDau())) {
                Toast.makeText(ActivityLoaiTru5_carom_libre.this,"Rất tiếc! Bạn không còn lượt xin thời gian.", Toast.LENGTH_SHORT).show();
            }
            else {
                So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_5++;

                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_5==1)
                {
                    imv_TimeOut1_NguoiChoi5.setImageResource(R.drawable.timeout_off);
                }
                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_5==2)
                {
                    imv_TimeOut2_NguoiChoi5.setImageResource(R.drawable.timeout_off);
                }
                if(So_Lan_Da_Xin_Thoi_Gian_Cua_Co_Thu_5==3)
                {
                    imv_TimeOut3_NguoiChoi5.setImageResource(R.drawable.timeout_off);
                }

                countdownProgress.start(tranDauController.laySoGiayDemNguocbyIdTranDau(tranDauController.layMaxIDTranDau()));
            }

        }

    }
    /**
     * Binds every field to its view in the layout set by setContentView. It must run before any
     * other code in onCreate touches these fields.
     */
    void AnhXa()
    {
        //Người chơi số 1:
        tv_TenNguoiChoi1=findViewById(R.id.tv_TenNguoiChoi1);
        imv_hinhcaybut_nguoichoi1=findViewById(R.id.imv_hinhcaybut_nguoichoi1);
        btn_Tru1=findViewById(R.id.btn_Tru1);
        btn_Cong1=findViewById(R.id.btn_Cong1);
        btn_DiemTamCoThu1=findViewById(R.id.btn_DiemTamCoThu1);

        tv_DiemNguoiChoi1=findViewById(R.id.tv_DiemNguoiChoi1);
        imv_TimeOut1_NguoiChoi1=findViewById(R.id.imv_TimeOut1_NguoiChoi1);
        imv_TimeOut2_NguoiChoi1=findViewById(R.id.imv_TimeOut2_NguoiChoi1);
        imv_TimeOut3_NguoiChoi1=findViewById(R.id.imv_TimeOut3_NguoiChoi1);
        tv_AVG_NguoiChoi1=findViewById(R.id.tv_AVG_NguoiChoi1);
        tv_HR_NguoiChoi1=findViewById(R.id.tv_HR_NguoiChoi1);
        btn_LuotNguoiChoi1=findViewById(R.id.btn_LuotNguoiChoi1);

        rl_CotNguoiChoi1=findViewById(R.id.rl_CotNguoiChoi1);

        //Người chơi số 2:

        tv_TenNguoiChoi2=findViewById(R.id.tv_TenNguoiChoi2);
        imv_hinhcaybut_nguoichoi2=findViewById(R.id.imv_hinhcaybut_nguoichoi2);
        btn_Tru2=findViewById(R.id.btn_Tru2);
        btn_Cong2=findViewById(R.id.btn_Cong2);
        btn_DiemTamCoThu2=findViewById(R.id.btn_DiemTamCoThu2);

        tv_DiemNguoiChoi2=findViewById(R.id.tv_DiemNguoiChoi2);
        imv_TimeOut1_NguoiChoi2=findViewById(R.id.imv_TimeOut1_NguoiChoi2);
        imv_TimeOut2_NguoiChoi2=findViewById(R.id.imv_TimeOut2_NguoiChoi2);
        imv_TimeOut3_NguoiChoi2=findViewById(R.id.imv_TimeOut3_NguoiChoi2);
        tv_AVG_NguoiChoi2=findViewById(R.id.tv_AVG_NguoiChoi2);
        tv_HR_NguoiChoi2=findViewById(R.id.tv_HR_NguoiChoi2);
        btn_LuotNguoiChoi2=findViewById(R.id.btn_LuotNguoiChoi2);

        rl_CotNguoiChoi2=findViewById(R.id.rl_CotNguoiChoi2);

        //Người chơi số 3:

        tv_TenNguoiChoi3=findViewById(R.id.tv_TenNguoiChoi3);
        imv_hinhcaybut_nguoichoi3=findViewById(R.id.imv_hinhcaybut_nguoichoi3);
        btn_Tru3=findViewById(R.id.btn_Tru3);
        btn_Cong3=findViewById(R.id.btn_Cong3);
        btn_DiemTamCoThu3=findViewById(R.id.btn_DiemTamCoThu3);

        tv_DiemNguoiChoi3=findViewById(R.id.tv_DiemNguoiChoi3);
        imv_TimeOut1_NguoiChoi3=findViewById(R.id.imv_TimeOut1_NguoiChoi3);
        imv_TimeOut2_NguoiChoi3=findViewById(R.id.imv_TimeOut2_NguoiChoi3);
        imv_TimeOut3_NguoiChoi3=findViewById(R.id.imv_TimeOut3_NguoiChoi3);
        tv_AVG_NguoiChoi3=findViewById(R.id.tv_AVG_NguoiChoi3);
        tv_HR_NguoiChoi3=findViewById(R.id.tv_HR_NguoiChoi3);
        btn_LuotNguoiChoi3=findViewById(R.id.btn_LuotNguoiChoi3);

        rl_CotNguoiChoi3=findViewById(R.id.rl_CotNguoiChoi3);

        //Người chơi số 4:

        tv_TenNguoiChoi4=findViewById(R.id.tv_TenNguoiChoi4);
        imv_hinhcaybut_nguoichoi4=findViewById(R.id.imv_hinhcaybut_nguoichoi4);
        btn_Tru4=findViewById(R.id.btn_Tru4);
        btn_Cong4=findViewById(R.id.btn_Cong4);
        btn_DiemTamCoThu4=findViewById(R.id.btn_DiemTamCoThu4);

        tv_DiemNguoiChoi4=findViewById(R.id.tv_DiemNguoiChoi4);
        imv_TimeOut1_NguoiChoi4=findViewById(R.id.imv_TimeOut1_NguoiChoi4);
        imv_TimeOut2_NguoiChoi4=findViewById(R.id.imv_TimeOut2_NguoiChoi4);
        imv_TimeOut3_NguoiChoi4=findViewById(R.id.imv_TimeOut3_NguoiChoi4);
        tv_AVG_NguoiChoi4=findViewById(R.id.tv_AVG_NguoiChoi4);
        tv_HR_NguoiChoi4=findViewById(R.id.tv_HR_NguoiChoi4);
        btn_LuotNguoiChoi4=findViewById(R.id.btn_LuotNguoiChoi4);

        rl_CotNguoiChoi4=findViewById(R.id.rl_CotNguoiChoi4);


        //Người chơi số 5:
        tv_TenNguoiChoi5=findViewById(R.id.tv_TenNguoiChoi5);
        imv_hinhcaybut_nguoichoi5=findViewById(R.id.imv_hinhcaybut_nguoichoi5);
        btn_Tru5=findViewById(R.id.btn_Tru5);
        btn_Cong5=findViewById(R.id.btn_Cong5);
        btn_DiemTamCoThu5=findViewById(R.id.btn_DiemTamCoThu5);

        tv_DiemNguoiChoi5=findViewById(R.id.tv_DiemNguoiChoi5);
        imv_TimeOut1_NguoiChoi5=findViewById(R.id.imv_TimeOut1_NguoiChoi5);
        imv_TimeOut2_NguoiChoi5=findViewById(R.id.imv_TimeOut2_NguoiChoi5);
        imv_TimeOut3_NguoiChoi5=findViewById(R.id.imv_TimeOut3_NguoiChoi5);
        tv_AVG_NguoiChoi5=findViewById(R.id.tv_AVG_NguoiChoi5);
        tv_HR_NguoiChoi5=findViewById(R.id.tv_HR_NguoiChoi5);
        btn_LuotNguoiChoi5=findViewById(R.id.btn_LuotNguoiChoi5);

        rl_CotNguoiChoi5=findViewById(R.id.rl_CotNguoiChoi5);

        img_Loa = findViewById(R.id.img_Loa);
        tv_NoiDungThiDau=findViewById(R.id.tv_NoiDungThiDau);
        tv_ThoiGianThiDau=findViewById(R.id.tv_ThoiGianThiDau);
        btn_TamDung_BatDau=findViewById(R.id.btn_TamDung_BatDau);
        btn_KetThuc=findViewById(R.id.btn_KetThuc);
        btn_DoTre=findViewById(R.id.btn_DoTre);
        btn_XemLai=findViewById(R.id.btn_XemLai);
        btn_XinThoiGian=findViewById(R.id.btn_XinThoiGian);
        tv_LuotCo=findViewById(R.id.tv_LuotCo);
        tv_DiemThiDau=findViewById(R.id.tv_DiemThiDau);
        tvCountdown=findViewById(R.id.tvCountdown);

    }

    /**
     * Asks for confirmation before ending. Cancel only closes the dialog. Confirm stores the
     * seconds played and the end status on the latest match, opens the main screen and finishes
     * this activity; onDestroy then stops playback and recording.
     */
    void NutKetThuc()
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_confirm_exit, null);
            builder.setView(view);

            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setOnShowListener(d -> {
                int width = (int)(400 * getResources().getDisplayMetrics().density);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            });

            Button btnCancel = view.findViewById(R.id.btnCancel);
            Button btnYes = view.findViewById(R.id.btnYes);



            // Cancel leaves the clocks, scores and recording exactly as they were.
            btnCancel.setOnClickListener(v -> {
                dialog.dismiss();
            });

            btnYes.setOnClickListener(v -> {


                // In the update below, the cast binds before the division: the millisecond
                // difference becomes an int, then is divided by 1000. Example: 125,400 ms → 125 s.
                // It is measured from the first start press, so paused time is included; never
                // started counts 0 s.
                long ThoiGianDungTinhThoiGianThiDau=System.currentTimeMillis();
               //Cập nhật tổng số giây thi đấu:
               tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(),DaNhanBatDatLanDau ? (int)(ThoiGianDungTinhThoiGianThiDau-LuuThoiGianBatDauDeCapNhatKetThuc)/1000 : 0);

                // Stores the status string DaKetThuc for the latest match.
                tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(),"DaKetThuc");
                Intent mainIntent = new Intent(ActivityLoaiTru5_carom_libre.this, ActivityManHinhChinh.class);
                startActivity(mainIntent);
                // Finishing after starting the main screen removes this activity, so Back from the
                // main screen does not return to the ended match.
                finish();
                dialog.dismiss();
            });

            dialog.show();

        } catch (Exception ex){
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Ends the match without a dialog. The stored seconds come from parsing the text of
     * tv_ThoiGianThiDau, which shows elapsed time in timer mode and the time left in countdown
     * mode; the rest matches the confirm path of NutKetThuc.
     */
    void NutKetThucTuRemote()
    {
        try {

            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(tranDauController.layMaxIDTranDau(), clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString()));
            tranDauController.capnhatDaKetThucbyIdTranDau(tranDauController.layMaxIDTranDau(),"DaKetThuc");
            Intent mainIntent = new Intent(ActivityLoaiTru5_carom_libre.this, ActivityManHinhChinh.class);
            startActivity(mainIntent);
            finish();
        } catch (Exception ex){
            Toast.makeText(this, "Lỗi khi nhấn kết thúc, chi tiết lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the rename popup, pre-filled with the stored name at index cothusomay − 1. coThuDoiTen
     * is set first because the result callback reads it to choose which name to replace.
     */
    void DoiTenCoThu(int cothusomay)
    {
        coThuDoiTen=cothusomay;
        try {

            FragmentManager fm = getSupportFragmentManager();
            popup_thay_doi_ten_co_thu.newInstance(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),cothusomay-1)
            ).show(fm,"nhap_ten_co_thu"
            );

        }
        catch (Exception ex)
        {
            Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Applies a name returned by the popup to the player stored in coThuDoiTen; a null or empty
     * name changes nothing. Otherwise the name is shown, all five shown names are joined with '|'
     * in order 1 to 5 and stored on the match, and that player's existing detail rows get the new
     * name. Example: renaming player 3 gives "A|B|New|D|E".
     */
    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe)
    {

        if (tenTraVe!=null && tenTraVe.length()>0)
        {
            if(coThuDoiTen==1) {
                tv_TenNguoiChoi1.setText(tenTraVe);
            }
            if(coThuDoiTen==2) {
                tv_TenNguoiChoi2.setText(tenTraVe);
            }
            if(coThuDoiTen==3) {
                tv_TenNguoiChoi3.setText(tenTraVe);
            }
            if(coThuDoiTen==4) {
                tv_TenNguoiChoi4.setText(tenTraVe);
            }
            if(coThuDoiTen==5) {
                tv_TenNguoiChoi5.setText(tenTraVe);
            }
            // Built from all five TextViews rather than just the changed one, so the stored string
            // matches the screen.
            String chuoi=tv_TenNguoiChoi1.getText().toString()+"|"+
                         tv_TenNguoiChoi2.getText().toString()+"|"+
                         tv_TenNguoiChoi3.getText().toString()+"|"+
                        tv_TenNguoiChoi4.getText().toString()+"|"+
                        tv_TenNguoiChoi5.getText().toString();


            try {

                // Two writes follow: the match's full name list, then the name on that player's
                // detail rows. A failure in either shows a toast, and the new name stays on
                // screen.
                tranDauController.capnhatTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau(),chuoi);

                //Cập nhật cho biến cái tên đã thay bên popup vào DB của chiTietTranDau
                chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(),coThuDoiTen,tenTraVe);


            } catch (Exception ex) {
                Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


    }



    /**
     * Opens the delay dialog filled in with the configured seconds; the chosen value comes back in
     * onSecondsEntered.
     */
    void NutDoTre()
    {


        FragmentManager fm = getSupportFragmentManager();
        InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID())).show(fm, "input_seconds_dialog");


    }


    /**
     * Acts only when the value differs from DoTreSuDung. It saves the value to configuration,
     * updates the field and button label, and restarts playback at the recorded length minus the
     * new delay. Choosing the current value leaves playback alone.
     */
    @Override
    public void onSecondsEntered(int seconds) {
        if(DoTreSuDung!=seconds) {
            cauHinhController.capnhatDoTreVideoGiay(""+seconds);
            DoTreSuDung = seconds;
            btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " giây)");

            // Example: 120,000 ms recorded and 8 s chosen restarts playback at 112,000 ms, eight
            // seconds behind the end of the file.
            int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());

            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
            player.phatVideoTuFileTuThoiDiem(ActivityLoaiTru5_carom_libre.this, videoLayout, cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()), thoiLuongGhi - (seconds* 1000));


        }


    }

    /**
     * Clears the static MoTuXemLaiVideoFull flag on clsTienIch, then shows the replay popup over
     * this screen.
     */
    void NutXemLai()
    {

        clsTienIch.MoTuXemLaiVideoFull=false;
        PopupXemLaiVideo popupXemLaiVideo = new PopupXemLaiVideo();
        popupXemLaiVideo.show(getSupportFragmentManager(), "popupXemLaiVideo");


    }


    /**
     * Stores one detail row for the ending turn of player coThuSoMay, then refreshes HR, AVG and
     * final scores. The end value is the whole seconds since recording began. The first row of a
     * match gets inning 1, the name from the screen and 0 in the fourth argument. Later rows get
     * the inning from tv_LuotCo, the name from the stored list, and the value layTimeKTByIdChiTiet
     * reads from the row with the highest detail id.
     */
    void ChenVaoDatabase()
    {
        try {
            // Integer division drops the fraction. Example: recording started 95,300 ms ago → ThoiGianKT
            // 95.
            long ThoiGianKT=(System.currentTimeMillis()-cliti.getThoiGianLuuBatDauGhi())/1000;
            // A row count of zero for the latest match selects the first-row form; any other count
            // selects the chained form below.
            if(chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau())==0)
            {
                if (coThuSoMay==1)
                {
                    String tenCoThuNay1=tv_TenNguoiChoi1.getText().toString();
                    int diemLuotCoNay1=Integer.parseInt(btn_DiemTamCoThu1.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tenCoThuNay1,0,(int) ThoiGianKT,diemLuotCoNay1,coThuSoMay,"");
                }
                else if(coThuSoMay==2)
                {
                    String tenCoThuNay2=tv_TenNguoiChoi2.getText().toString();
                    int diemLuotCoNay2=Integer.parseInt(btn_DiemTamCoThu2.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tenCoThuNay2,0,(int) ThoiGianKT,diemLuotCoNay2,coThuSoMay,"");
                }
                else if(coThuSoMay==3)
                {
                    String tenCoThuNay3=tv_TenNguoiChoi3.getText().toString();
                    int diemLuotCoNay3=Integer.parseInt(btn_DiemTamCoThu3.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tenCoThuNay3,0,(int) ThoiGianKT,diemLuotCoNay3,coThuSoMay,"");
                }
                else if(coThuSoMay==4)
                {
                    String tenCoThuNay4=tv_TenNguoiChoi4.getText().toString();
                    int diemLuotCoNay4=Integer.parseInt(btn_DiemTamCoThu4.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tenCoThuNay4,0,(int) ThoiGianKT,diemLuotCoNay4,coThuSoMay,"");
                }
                else {
                    String tenCoThuNay5=tv_TenNguoiChoi5.getText().toString();
                    int diemLuotCoNay5=Integer.parseInt(btn_DiemTamCoThu5.getText().toString());
                    chiTietTranDauController.them(tranDauController.layMaxIDTranDau(),1,tenCoThuNay5,0,(int) ThoiGianKT,diemLuotCoNay5,coThuSoMay,"");
                }


            }
            else
            {
                // In the chained form the name comes from the stored list, not the screen.
                // ketQuaTraVe_popup_thay_doi_ten_co_thu updates both, so the two agree.
                String tenCoThuNay="";
                int diemLuotCoNay=0;
                if (coThuSoMay==1)
                {
                    diemLuotCoNay=Integer.parseInt(btn_DiemTamCoThu1.getText().toString());
                    tenCoThuNay=clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),0);
                }
                else if(coThuSoMay==2)
                {
                    diemLuotCoNay=Integer.parseInt(btn_DiemTamCoThu2.getText().toString());
                    tenCoThuNay=clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),1);
                }
                else if(coThuSoMay==3)
                {
                    diemLuotCoNay=Integer.parseInt(btn_DiemTamCoThu3.getText().toString());
                    tenCoThuNay=clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),2);
                }
                else if(coThuSoMay==4)
                {
                    diemLuotCoNay=Integer.parseInt(btn_DiemTamCoThu4.getText().toString());
                    tenCoThuNay=clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),3);
                }
                else {
                    diemLuotCoNay=Integer.parseInt(btn_DiemTamCoThu5.getText().toString());
                    tenCoThuNay=clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),4);
                }
                   // Example: the highest-id row holds 95 in the field layTimeKTByIdChiTiet reads,
                   // and 130 s have passed since recording began, so this row is stored with 95
                   // and 130.
                   chiTietTranDauController.them(tranDauController.layMaxIDTranDau(), Integer.parseInt(tv_LuotCo.getText().toString()), tenCoThuNay, chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet()),(int) ThoiGianKT, diemLuotCoNay,coThuSoMay,"");
            }
            // Statistics are recomputed from all rows after each insert, so HR and AVG on screen
            // include the turn just saved. A parse failure above skips both the insert and this
            // refresh and only shows a toast.
            XuLyHR_AVG_DiemKetThuc();
        }
        catch(Exception ex)
        {
            Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * For each of players 1 to 5, it takes from the latest match's rows the highest turn points
     * (HR), the sum of turn points and the highest inning number. It shows HR and AVG (sum divided
     * by highest inning, three decimals) and stores HR, AVG and the sums as three '|'-joined
     * strings in player order. Example: rows with 3, 5 and 0 points up to inning 3 give HR 5, sum
     * 8 and AVG 2.667.
     */
    void XuLyHR_AVG_DiemKetThuc() {
        try {
            //cố thủ 1
            String HR1 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
            //cố thủ 2
            String HR2 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
            //cố thủ 3
            String HR3 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);
            //cố thủ 4
            String HR4 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 4);
            //cố thủ 5
            String HR5 = "" + chiTietTranDauController.layMaxDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 5);

            // HR values are stored in player order 1 to 5, the same index order used for names and
            // starting scores.
            tranDauController.capnhatHRTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), HR1 + "|" + HR2 + "|" + HR3 + "|" + HR4 + "|" + HR5);

            //AVG = tổng điểm của cơ thủ / số lượt cơ

            //cố thủ 1:
            double AVG1;
            try {
                // Casting the sum to double first makes this a floating-point division, so a zero
                // inning count gives NaN or infinity instead of an ArithmeticException. The catch
                // only handles failures in the controller calls. With no rows, 0.0 / 0 gives NaN,
                // which the check below replaces.
                AVG1 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1) / chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);
                // %.3f uses the default locale's decimal separator, while the replacement text for
                // NaN below is written with a comma.
                tv_AVG_NguoiChoi1.setText(String.format("%.3f" , AVG1) + "");

            } catch (Exception ex) {
                // A failed lookup shows 0 without decimals, unlike the NaN case.
                AVG1 = 0;
                tv_AVG_NguoiChoi1.setText("0");

            }
            // String.format renders NaN as "NaN". This check replaces it on screen and in AVG1.
            if (tv_AVG_NguoiChoi1.getText().toString().equals("NaN")) {
                AVG1 = 0;
                tv_AVG_NguoiChoi1.setText("0,000");
            }
            tv_HR_NguoiChoi1.setText(HR1 + "");

            //cố thủ 2:
            double AVG2;
            try {
                AVG2 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2) / chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);
                tv_AVG_NguoiChoi2.setText(String.format("%.3f" , AVG2) + "");

            } catch (Exception ex) {
                AVG2 = 0;
                tv_AVG_NguoiChoi2.setText("0");

            }
            if (tv_AVG_NguoiChoi2.getText().toString().equals("NaN")) {
                AVG2 = 0;
                tv_AVG_NguoiChoi2.setText("0,000");
            }
            tv_HR_NguoiChoi2.setText(HR2 + "");

            //cố thủ 3:
            double AVG3;
            try {
                AVG3 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3) / chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);
                tv_AVG_NguoiChoi3.setText( String.format("%.3f" , AVG3) + "");

            } catch (Exception ex) {
                AVG3 = 0;
                tv_AVG_NguoiChoi3.setText("0");

            }
            if (tv_AVG_NguoiChoi3.getText().toString().equals("NaN")) {
                AVG3 = 0;
                tv_AVG_NguoiChoi3.setText("0,000");
            }
            tv_HR_NguoiChoi3.setText(HR3 + "");

            //cố thủ 4:
            double AVG4;
            try {
                AVG4 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 4) / chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 4);
                tv_AVG_NguoiChoi4.setText(String.format("%.3f" , AVG4) + "");

            } catch (Exception ex) {
                AVG4 = 0;
                tv_AVG_NguoiChoi4.setText("0");

            }
            if (tv_AVG_NguoiChoi4.getText().toString().equals("NaN")) {
                AVG4 = 0;
                tv_AVG_NguoiChoi4.setText("0,000");
            }
            tv_HR_NguoiChoi4.setText(HR4 + "");
            //cố thủ 5:
            double AVG5;
            try {
                AVG5 = (double) chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 5) / chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 5);
                tv_AVG_NguoiChoi5.setText(String.format("%.3f" , AVG5) + "");

            } catch (Exception ex) {
                AVG5 = 0;
                tv_AVG_NguoiChoi5.setText("0");

            }
            if (tv_AVG_NguoiChoi5.getText().toString().equals("NaN")) {
                AVG5 = 0;
                tv_AVG_NguoiChoi5.setText("0,000");
            }
            tv_HR_NguoiChoi5.setText(HR5 + "");


            // The stored AVG text is formatted from the doubles, not from the TextViews; the NaN
            // checks above set those to 0 too. The values are joined by '|' in player order 1 to 5.
            tranDauController.capnhatAVGTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), String.format("%.3f" , AVG1)+"|"+String.format("%.3f" , AVG2)+"|"+String.format("%.3f" , AVG3)+"|"+String.format("%.3f" , AVG4)+"|"+String.format("%.3f" , AVG5));


            // Each player's final score is the sum of stored turn points and stays 0 on any
            // failure. It can differ from the column total on screen, which also carries the
            // starting score and the 1-point changes made during other players' turns.
            int DiemKT1 = 0;
            try {
                DiemKT1 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 1);

            } catch (Exception ex) {


            }
            int DiemKT2 = 0;
            try {
                DiemKT2 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 2);

            } catch (Exception ex) {


            }

            int DiemKT3 = 0;
            try {
                DiemKT3 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 3);

            } catch (Exception ex) {


            }
            int DiemKT4 = 0;
            try {
                DiemKT4 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 4);

            } catch (Exception ex) {


            }
            int DiemKT5 = 0;
            try {
                DiemKT5 = chiTietTranDauController.laySumDiemByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(), 5);

            } catch (Exception ex) {


            }


            // Final scores are stored in player order 1 to 5, joined by '|', like the HR and AVG
            // strings above.
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau(), DiemKT1 + "|" + DiemKT2 + "|" + DiemKT3 + "|" + DiemKT4 + "|" + DiemKT5);
        }
        catch(Exception ex)
        {
            Toast.makeText(ActivityLoaiTru5_carom_libre.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
