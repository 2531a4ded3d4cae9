/*
 * Runs a live scoreboard for a two-player nine-ball pool match while the configured camera is
 * recorded to a file that is played back after a set delay. onCreate binds views, starts the
 * recording and the match clock, and loads data for the newest match id, which later reads and
 * writes also look up. The first onStart waits out the delay, then plays the file from its start.
 * onResume and the delay dialog restart playback at elapsed time minus the delay. coThuSoMay holds
 * the current turn (0 none, else 1 or 2) and gates the ball taps, and ball 9 closes the rack.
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
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * The three listener interfaces are the result callbacks of the delay, rename and match-score
 * dialogs, handled by onSecondsEntered, ketQuaTraVe_popup_thay_doi_ten_co_thu and
 * ketQuaTraVe_popup_thay_doi_diem_gold. Each dialog is opened through getSupportFragmentManager by
 * NutDoTre, DoiTenCoThu and DoiDiemGold.
 */
public class ActivityNhanh2_pool9  extends AppCompatActivity
        implements InputSecondsDialogFragment.OnSecondsEnteredListener,
        popup_thay_doi_ten_co_thu.OnKetQuaTraVeListenerThayDoiTenCoThu,
        popup_thay_doi_diem_gold_pool.OnKetQuaTraVeListenerThayDoiDiemGold
{
    /**
     * Layout the player draws the delayed video into; each playback call passes it along with the
     * same file path the recording writes to.
     */
    VLCVideoLayout videoLayout;
    VlcPlayerWithZoom player;
    /**
     * Delay in seconds between live play and playback, parsed from the configuration in onCreate
     * and replaced by onSecondsEntered. It is multiplied by 1000 and subtracted from the elapsed
     * recording time to get the playback position.
     */
    int DoTreSuDung;
    /**
     * Wall-clock time in milliseconds taken just before recording starts. It is handed to cliti,
     * and onResume, onSecondsEntered and ChenVaoDatabase read it back from cliti to measure
     * elapsed time.
     */
    long ThoiGianBatDauTranDau;
    private TimerHelper timerHelper;
    /**
     * Applies the plus and minus point buttons to a score label and reports each new score through
     * a callback that logs a detail row. onDestroy releases it.
     */
    BilliardsScoreManager scoreManager;
    private BidaScoreManager bidaManager;

    /**
     * Pause/resume, end, delay, replay and the four point buttons. Their listeners are attached in
     * onCreate after AnhXa has bound them.
     */
    Button btn_TamDung_BatDau, btn_KetThuc,  btn_DoTre, btn_XemLai, btn_Tru1, btn_Cong1, btn_Tru2, btn_Cong2;
    ImageView img_Loa, imv_editDiemThiDau, Imv_editDiemThiDau;
    TextView  tv_NoiDungThiDau, tv_ThoiGianThiDau, tv_DiemThiDau;
    clsTienIch cliti;
    FitTextViewTen tv_TenNguoiChoi1, tv_TenNguoiChoi2;
    FitTextView tv_DiemNguoiChoi1, tv_DiemNguoiChoi2;
    ChiTietTranDauController chiTietTranDauController;
    TranDauController  tranDauController;
    CauHinhController cauHinhController;
    /**
     * Speaker flag toggled by img_Loa. It is passed to every point update and decides whether the
     * winner of a rack is announced by text-to-speech.
     */
    boolean PhatLoa=true;
    /**
     * True only until the first onStart runs. That onStart clears it, so the delay countdown runs
     * once per activity instance, not on every return to the foreground.
     */
    boolean DaNhanNutDoTre=true;
    /**
     * The first onStart's delay countdown while it runs, null once it has finished. onDestroy
     * cancels it.
     */
    CountDownTimer demNguocDoTre;
    /**
     * btn_Luot passes the turn to the other player. The two per-player turn buttons pick who
     * breaks and are hidden once a turn is chosen.
     */
    Button btn_TranMoi, btn_Luot, btn_ChonLuotNguoiChoi1, btn_ChonLuotNguoiChoi2;
    final boolean[] isTrang = {true};
    private TextToSpeechHelper ttsHelper;
    /**
     * The nine balls still on the table. Tapping one moves it to the current player's row of small
     * balls.
     */
    ImageView imv_bi1, imv_bi2, imv_bi3, imv_bi4, imv_bi5, imv_bi6, imv_bi7, imv_bi8, imv_bi9;
    ImageView imv_hinhcaybut_nguoichoi1, imv_hinhcaybut_nguoichoi2;
    /**
     * Player 1's row of small balls, one per number. A ball shows here once player 1 has potted
     * it, and tapping it returns the ball to the table.
     */
    ImageView imv_bi1nhonguoi1, imv_bi2nhonguoi1, imv_bi3nhonguoi1, imv_bi4nhonguoi1, imv_bi5nhonguoi1, imv_bi6nhonguoi1, imv_bi7nhonguoi1, imv_bi8nhonguoi1, imv_bi9nhonguoi1;
    /**
     * Player 2's row of small balls, handled the same way as player 1's row.
     */
    ImageView imv_bi1nhonguoi2, imv_bi2nhonguoi2, imv_bi3nhonguoi2, imv_bi4nhonguoi2, imv_bi5nhonguoi2, imv_bi6nhonguoi2, imv_bi7nhonguoi2, imv_bi8nhonguoi2, imv_bi9nhonguoi2;

    /**
     * Foul counters held only as label text. Each tap parses the label, adds or subtracts one and
     * writes it back, and a new rack resets both to "0".
     */
    TextView tv_TruLoiNguoi1, tv_CongLoiNguoi1, tv_TruLoiNguoi2, tv_CongLoiNguoi2,tv_DiemLoiNguoi1, tv_DiemLoiNguoi2;
    String tenTam = "", diemSoTam="";
    /**
     * Each player's column. setAlphaAndDisableExcept dims and disables the column of the player
     * not at the table.
     */
    RelativeLayout rt_cotTrangNguoiChoi1, rt_cotVangNguoiChoi2;
    /**
     * Current turn: 0 before anyone is chosen, otherwise 1 or 2. Ball taps and btn_Luot refuse to
     * act while it is 0.
     */
    int coThuSoMay=0;
    /**
     * The player whose name the open rename dialog changes, kept apart from the turn.
     */
    int coThuDoiTen=0;
    /**
     * ln_Bi holds the table balls and ln_CauChienThang the winner banner. Ball 9 swaps them, and a
     * new rack swaps them back.
     */
    LinearLayout ln_Bi, ln_CauChienThang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge drawing with the insets listener below pads the root view by the system bar
        // sizes so content is not drawn under the bars.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_nhanh2_pool9);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;

        });
        // Hides the status and navigation bars in sticky immersive mode, so a swipe shows them
        // only briefly.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        videoLayout = findViewById(R.id.videoLayout);

        // Must run before anything below, because every listener and LoadThongTinBanDau use the
        // view fields it fills.
        AnhXa();

        scoreManager = new BilliardsScoreManager(this);
        cliti = new clsTienIch();
        tranDauController = new TranDauController(this);
        chiTietTranDauController = new ChiTietTranDauController(this);
        cauHinhController = new CauHinhController(this);
        // The stored delay is a string. A value that does not parse as an integer throws here and
        // stops onCreate.
        DoTreSuDung = Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());
        ttsHelper = new TextToSpeechHelper(this);

        // The start time is stored before recording begins. Elapsed times measured later therefore
        // include the recording's own start-up time.
        ThoiGianBatDauTranDau = System.currentTimeMillis();
        cliti.setThoiGianLuuBatDauGhi(ThoiGianBatDauTranDau);

        player=new VlcPlayerWithZoom();
        // The output path is the configured folder plus the file name stored for the newest match.
        // onStart, onResume and onSecondsEntered build the same path, so playback reads the file
        // this recording writes.
        cliti.startRecordingSegmented_CoThamSo(cauHinhController.layPathMacDinh()+ tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),cauHinhController.layRSTPCameraTheoID());

        // The timer pushes formatted time strings into tv_ThoiGianThiDau. NutKetThuc later parses
        // that text back into total seconds, so the label's format feeds the saved match length.
        timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
            @Override
            public void onTimeUpdate(String timeString) {
                tv_ThoiGianThiDau.setText(timeString);
            }
        });

        // Swaps the speaker icon and flips PhatLoa. The new value only affects point updates and
        // announcements made after the tap.
        img_Loa.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if(PhatLoa==true){
                                                  img_Loa.setImageResource(R.drawable.soundoff48);
                                                  PhatLoa=false;
                                              }
                                              else{
                                                  img_Loa.setImageResource(R.drawable.soundon48);
                                                  PhatLoa=true;
                                              }
                                          }
                                      }
        );

        // Runs after the controllers exist, because it reads names and scores through
        // tranDauController, and before the turn listeners, so coThuSoMay starts at 0.
        LoadThongTinBanDau();

        // One button both pauses and resumes the clock, and its label shows the action the next
        // tap will take.
        btn_TamDung_BatDau.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          if (!timerHelper.isRunning()) {
                                                              timerHelper.start();
                                                              btn_TamDung_BatDau.setText("DỪNG LẠI");
                                                          } else {
                                                              timerHelper.stop();
                                                              btn_TamDung_BatDau.setText("TIẾP TỤC");
                                                          }
                                                      }
                                                  }
        );
        // Clicks the button once the listener above is attached, so the clock starts at once and
        // the label reads as a stop button.
        btn_TamDung_BatDau.performClick();

        btn_KetThuc.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       NutKetThuc();
                                                   }
                                               }
        );

        btn_DoTre.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       NutDoTre();
                                                   }
                                               }
        );

        tv_TenNguoiChoi1.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              try{

                                                  // With no player chosen yet, coThuSoMay is set to 1.
                                                  // The rename callback puts it back to 0 while the
                                                  // turn-choice buttons are still shown.
                                                  if(coThuSoMay==0){
                                                      coThuSoMay=1;
                                                  }
                                                  // DoiTenCoThu overwrites coThuSoMay with the tapped
                                                  // player, and the saved value is written back as
                                                  // soon as the dialog is shown. For example, during
                                                  // player 2's turn a tap on player 1's name saves 2,
                                                  // DoiTenCoThu sets 1, and 2 is restored. The turn is
                                                  // therefore unchanged while the dialog is open.
                                                  int tam_cothu=coThuSoMay;
                                                  DoiTenCoThu(1);
                                                  coThuSoMay=tam_cothu;
                                              }
                                              catch (Exception ex){
                                                  Toast.makeText(ActivityNhanh2_pool9.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                              }

                                          }
                                      }
        );

        tv_TenNguoiChoi2.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              try{
                                                  // With no player chosen yet, coThuSoMay is set to 2.
                                                  // The rename callback puts it back to 0 while the
                                                  // turn-choice buttons are still shown.
                                                  if(coThuSoMay==0){
                                                      coThuSoMay=2;
                                                  }
                                                  // Same save and restore as for player 1. With no
                                                  // turn chosen the value stays 2 until the rename
                                                  // callback resets it to 0.
                                                  int tam_cothu=coThuSoMay;
                                                  DoiTenCoThu(2);
                                                  coThuSoMay=tam_cothu;
                                              }
                                              catch (Exception ex){
                                                  Toast.makeText(ActivityNhanh2_pool9.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                              }
                                          }
                                      }
        );

        btn_XemLai.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {

                                                  NutXemLai();
                                              }
                                          }
        );

        // Picks player 1 to break. With coThuSoMay at 0, SuKienClickButtonLuot makes player 1
        // current and hides both turn buttons.
        btn_ChonLuotNguoiChoi1.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {



                                                  SuKienClickButtonLuot(1);
                                              }
                                          }
        );

        // Picks player 2 to break, the mirror of the player 1 button.
        btn_ChonLuotNguoiChoi2.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {



                                                  SuKienClickButtonLuot(2);
                                              }
                                          }
        );

        btn_Luot.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {


                                                  // Passing the current player to
                                                  // SuKienClickButtonLuot flips the turn. For example,
                                                  // coThuSoMay 1 calls SuKienClickButtonLuot(1), whose
                                                  // non-zero branch sets 2.
                                                  if (coThuSoMay==0 ){
                                                      Toast.makeText(ActivityNhanh2_pool9.this,
                                                              "Vui lòng chọn cơ thủ chơi trước bằng cách nhấn nút Lượt màu đỏ phía trên!",
                                                              Toast.LENGTH_SHORT).show();
                                                  } else if (coThuSoMay == 1) {
                                                      SuKienClickButtonLuot(1);
                                                  } else {
                                                      SuKienClickButtonLuot(2);
                                                  }
                                              }
                                          }
        );

        // Each table ball passes its number from 1 to 9. The handler refuses while no turn is
        // chosen, and ball 9 also ends the rack.
        imv_bi1.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              SuKienCLickCacImageViewBiChoiBenDuoi(1);
                                          }
                                      }
        );

        imv_bi2.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiChoiBenDuoi(2);
                                       }
                                   }
        );

        imv_bi3.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiChoiBenDuoi(3);
                                       }
                                   }
        );

        imv_bi4.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiChoiBenDuoi(4);
                                       }
                                   }
        );

        imv_bi5.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiChoiBenDuoi(5);
                                       }
                                   }
        );

        imv_bi6.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiChoiBenDuoi(6);
                                       }
                                   }
        );

        imv_bi7.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiChoiBenDuoi(7);
                                       }
                                   }
        );

        imv_bi8.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiChoiBenDuoi(8);
                                       }
                                   }
        );

        imv_bi9.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiChoiBenDuoi(9);
                                       }
                                   }
        );

        // Tapping a ball in player 1's row puts it back on the table. This checks only that some
        // turn is chosen, not that it is player 1's turn.
        imv_bi1nhonguoi1.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              SuKienCLickCacImageViewBiNho_NguoiChoi1(1);
                                          }
                                      }
        );

        imv_bi2nhonguoi1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiNho_NguoiChoi1(2);
                                       }
                                   }
        );

        imv_bi3nhonguoi1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiNho_NguoiChoi1(3);
                                       }
                                   }
        );

        imv_bi4nhonguoi1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiNho_NguoiChoi1(4);
                                       }
                                   }
        );

        imv_bi5nhonguoi1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiNho_NguoiChoi1(5);
                                       }
                                   }
        );

        imv_bi6nhonguoi1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiNho_NguoiChoi1(6);
                                       }
                                   }
        );

        imv_bi7nhonguoi1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiNho_NguoiChoi1(7);
                                       }
                                   }
        );

        imv_bi8nhonguoi1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiNho_NguoiChoi1(8);
                                       }
                                   }
        );

        imv_bi9nhonguoi1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {

                                           SuKienCLickCacImageViewBiNho_NguoiChoi1(9);
                                       }
                                   }
        );

        // Player 2's row returns its balls to the table the same way as player 1's row.
        imv_bi1nhonguoi2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    SuKienCLickCacImageViewBiNho_NguoiChoi2(1);
                                                }
                                            }
        );

        imv_bi2nhonguoi2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    SuKienCLickCacImageViewBiNho_NguoiChoi2(2);
                                                }
                                            }
        );

        imv_bi3nhonguoi2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    SuKienCLickCacImageViewBiNho_NguoiChoi2(3);
                                                }
                                            }
        );

        imv_bi4nhonguoi2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    SuKienCLickCacImageViewBiNho_NguoiChoi2(4);
                                                }
                                            }
        );

        imv_bi5nhonguoi2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    SuKienCLickCacImageViewBiNho_NguoiChoi2(5);
                                                }
                                            }
        );

        imv_bi6nhonguoi2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    SuKienCLickCacImageViewBiNho_NguoiChoi2(6);
                                                }
                                            }
        );

        imv_bi7nhonguoi2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    SuKienCLickCacImageViewBiNho_NguoiChoi2(7);
                                                }
                                            }
        );

        imv_bi8nhonguoi2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    SuKienCLickCacImageViewBiNho_NguoiChoi2(8);
                                                }
                                            }
        );

        imv_bi9nhonguoi2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    SuKienCLickCacImageViewBiNho_NguoiChoi2(9);
                                                }
                                            }
        );

        // Parses the foul label and subtracts one. There is no lower bound, so the counter can go
        // below 0, and non-numeric text throws NumberFormatException.
        tv_TruLoiNguoi1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    tv_DiemLoiNguoi1.setText(
                                                            Integer.toString(
                                                                    Integer.parseInt(tv_DiemLoiNguoi1.getText().toString())
                                                                            - 1
                                                            )
                                                    );
                                                }
                                            }
        );

        // Adds one foul to player 1 by parsing and rewriting the label text.
        tv_CongLoiNguoi1.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {

                                                   tv_DiemLoiNguoi1.setText(
                                                           Integer.toString(
                                                                   Integer.parseInt(tv_DiemLoiNguoi1.getText().toString())
                                                                           + 1
                                                           )
                                                   );
                                               }
                                           }
        );

        // Subtracts one foul from player 2 the same way as for player 1, with no lower bound.
        tv_TruLoiNguoi2.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {

                                                   tv_DiemLoiNguoi2.setText(
                                                           Integer.toString(
                                                                   Integer.parseInt(tv_DiemLoiNguoi2.getText().toString())
                                                                           - 1
                                                           )
                                                   );
                                               }
                                           }
        );

        // Adds one foul to player 2.
        tv_CongLoiNguoi2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    tv_DiemLoiNguoi2.setText(
                                                            Integer.toString(
                                                                    Integer.parseInt(tv_DiemLoiNguoi2.getText().toString())
                                                                            + 1
                                                            )
                                                    );
                                                }
                                            }
        );

        // Resets the table for a new rack. Names, scores, the clock and the recording keep
        // running.
        btn_TranMoi.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {

                                                       SuKienNutTranMoi();
                                                   }
                                               }
        );

        // The match score label and the edit icon both open the same dialog. Any exception while
        // opening it becomes a toast instead of ending the activity.
        tv_DiemThiDau.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {

                                               try{

                                                   DoiDiemGold();

                                               }
                                               catch (Exception ex){
                                                   Toast.makeText(ActivityNhanh2_pool9.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                               }

                                           }
                                       }
        );

        Imv_editDiemThiDau.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {

                                               try{

                                                   DoiDiemGold();

                                               }
                                               catch (Exception ex){
                                                   Toast.makeText(ActivityNhanh2_pool9.this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                               }

                                           }
                                       }
        );

        // Xử lý nút tăng điểm cho người chơi 1
        btn_Cong1.setOnClickListener(v ->
                scoreManager.updateScore(tv_DiemNguoiChoi1, tv_TenNguoiChoi1, true,PhatLoa,
                        (playerName, newScore, isCongDiem) -> { ChenVaoDatabase(1,newScore,true); })
        );

        // Xử lý nút giảm điểm cho người chơi 1
        btn_Tru1.setOnClickListener(v ->
                scoreManager.updateScore(tv_DiemNguoiChoi1, tv_TenNguoiChoi1, false,PhatLoa,
                        (playerName, newScore, isCongDiem) -> { ChenVaoDatabase(1,newScore,true); })
        );

        // Xử lý nút tăng điểm cho người chơi 2
        btn_Cong2.setOnClickListener(v ->
                scoreManager.updateScore(tv_DiemNguoiChoi2, tv_TenNguoiChoi2, true,PhatLoa,
                        (playerName, newScore, isCongDiem) -> { ChenVaoDatabase(2,newScore,true); })
        );

        // Xử lý nút giảm điểm cho người chơi 2
        btn_Tru2.setOnClickListener(v ->
                scoreManager.updateScore(tv_DiemNguoiChoi2, tv_TenNguoiChoi2, false,PhatLoa,
                        (playerName, newScore, isCongDiem) -> { ChenVaoDatabase(2,newScore,true); })
        );


    }

    @Override
    protected void onStart() {
        super.onStart();

        if(DaNhanNutDoTre==true){
            DaNhanNutDoTre=false;
            // The countdown length is the configured delay read again from the configuration,
            // times 1000, ticking every second. The label shows whole seconds left, since
            // millisUntilFinished/1000 truncates.
            demNguocDoTre = new CountDownTimer( Long.parseLong(cauHinhController.layDoTreVideoGiayTheoID())*1000,1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    // Mỗi giây sẽ gọi onTick
                    btn_DoTre.setText("VUI LÒNG CHỜ: " + (millisUntilFinished/1000) + " GIÂY");
                }

                @Override
                public void onFinish() {
                    // Khi hết thời gian chờ độ trễ
                    demNguocDoTre = null;

                    // Playing from position 0 only after the delay has passed means the replay
                    // trails live play by about the delay. The stored zoom and pan values are
                    // applied before playback starts. Clearing demNguocDoTre first lets later
                    // onResume calls seek by themselves.
                    btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " GIÂY)");
                    player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    player.setCurrentTranslationX( Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()) );
                    player.setCurrentTranslationY( Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()) );
                    player.phatVideoTuFileTuThoiDiem(
                            ActivityNhanh2_pool9.this,
                            videoLayout,
                            cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),
                            0L );
                }
            }.start();


        }
    }

    /**
     * Releases text-to-speech, cancels a delay countdown still running, stops the player and the
     * score manager, and stops the recording started in onCreate.
     */
    @Override
    protected void onDestroy() {
        // Each release below runs in onDestroy, so it also runs after NutKetThuc calls finish().
        // The recording is stopped there, after the final match data has been written.
        super.onDestroy();

        // Giải phóng tài nguyên TTS
        if (ttsHelper != null) {
            ttsHelper.shutdown();
        }

        if (demNguocDoTre != null) {
            demNguocDoTre.cancel();
        }

        // player is created in onCreate and never cleared, so no null check is made before
        // stopping it.
        player.stop();

        if (scoreManager != null) {
            scoreManager.destroy();
        }

        cliti.stopRecording_CoThamSo();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the delay countdown is still running; it starts playback when it ends.
        if (demNguocDoTre != null) return;

        // Thời gian đã trôi qua kể từ lúc bắt đầu ghi (ms)
        int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());

        // Playback restarts at elapsed time minus the delay. For example, 20000 ms after recording
        // began with a 5 s delay, it starts at 15000 ms. The int cast holds elapsed milliseconds
        // up to about 24.8 days.
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        // Only the scale is read from the configuration here; the pan offsets are set only in the
        // countdown's onFinish. The position can be negative when less time than the delay has
        // passed since recording began.
        player.phatVideoTuFileTuThoiDiem(
                this,
                videoLayout,
                cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),
                thoiLuongGhi - DoTreSuDung*1000 );
    }

    /**
     * Puts the screen in its pre-break state: no turn, both players' small balls hidden, and both
     * columns dimmed except each turn button, name and cue picture. Names and starting scores come
     * from the newest match's stored strings at index 0 for player 1 and 1 for player 2.
     */
    void LoadThongTinBanDau()
    {
        coThuSoMay=0;
        tv_NoiDungThiDau.setText("POOL - 9 BI");
        tv_TenNguoiChoi1.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),0));
        tv_TenNguoiChoi2.setText(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),1));
        tv_DiemNguoiChoi1.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),0)));
        tv_DiemNguoiChoi2.setText(String.valueOf(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layDiemBanDauTungNguoibyIdTranDau(tranDauController.layMaxIDTranDau()),1)));
        // Both score labels get the same large size before any score change.
        tv_DiemNguoiChoi1.setTextSize(290);
        tv_DiemNguoiChoi2.setTextSize(290);
        // A failure while reading the match score becomes a toast, so the rest of the setup below
        // still runs.
        try {
            tv_DiemThiDau.setText("" + (tranDauController.layDiemThiDaubyIdTranDau( (tranDauController.layMaxIDTranDau()))));
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        AnPoolNhoNguoiChoi1(true);
        AnPoolNhoNguoiChoi2(true);
        // The exclusions keep the turn button, name label and cue picture at full alpha and
        // enabled. Before a turn is chosen, only these can be tapped in each column.
        setAlphaAndDisableExcept(rt_cotTrangNguoiChoi1, 0.85f, btn_ChonLuotNguoiChoi1, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
        setAlphaAndDisableExcept(rt_cotVangNguoiChoi2, 0.85f, btn_ChonLuotNguoiChoi2, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
        ln_CauChienThang.setVisibility(View.GONE);
 }
    /**
     * Walks every descendant of parent. Alpha 1 re-enables everything and ignores excludes. Any
     * other alpha keeps excluded views at 1 and enabled, and dims and disables the rest. For
     * example, 0.85 over children [turn button, name, score] with the first two excluded leaves
     * those at 1 and sets the score to 0.85, disabled. A view's alpha is multiplied by its
     * ancestors' alpha on screen, so an excluded view inside a dimmed group still draws faded.
     */
    public static void setAlphaAndDisableExcept(ViewGroup parent, float alpha, View... excludes) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            boolean isExcluded = false;
            for (View ex : excludes) {
                if (child == ex) {
                    isExcluded = true;
                    break;
                }
            }

            // With alpha 1 the exclusion list makes no difference, which is how
            // SuKienClickButtonLuot calls it without excludes to bring a whole column back.
            if (alpha == 1f) {
                // Trường hợp alpha = 1 -> toàn bộ child bật lại
                child.setAlpha(1f);
                child.setEnabled(true);
            } else {
                // Trường hợp alpha < 1 -> xử lý bình thường
                if (isExcluded) {
                    child.setAlpha(1f);
                    child.setEnabled(true);
                } else {
                    child.setAlpha(alpha);
                    child.setEnabled(false);
                }
            }

            // Nếu child là ViewGroup con -> đệ quy
            if (child instanceof ViewGroup) {
                setAlphaAndDisableExcept((ViewGroup) child, alpha, excludes);
            }
        }
    }

    /**
     * Binds every view field from the layout, so it must run after setContentView and before any
     * field is used. imv_editDiemThiDau and Imv_editDiemThiDau are both found by the same id.
     */
    void AnhXa() {

        imv_hinhcaybut_nguoichoi1 = findViewById(R.id.imv_hinhcaybut_nguoichoi1);
        imv_hinhcaybut_nguoichoi2 = findViewById(R.id.imv_hinhcaybut_nguoichoi2);

        btn_TamDung_BatDau = findViewById(R.id.btn_TamDung_BatDau);
        btn_KetThuc = findViewById(R.id.btn_KetThuc);
        btn_DoTre = findViewById(R.id.btn_DoTre);
        btn_XemLai = findViewById(R.id.btn_XemLai);
        btn_Tru1 = findViewById(R.id.btn_Tru1);
        btn_Cong1 = findViewById(R.id.btn_Cong1);
        btn_Tru2 = findViewById(R.id.btn_Tru2);
        btn_Cong2 = findViewById(R.id.btn_Cong2);

        tv_TenNguoiChoi1 = findViewById(R.id.tv_TenNguoiChoi1);
        tv_TenNguoiChoi2 = findViewById(R.id.tv_TenNguoiChoi2);
        tv_DiemNguoiChoi1 = findViewById(R.id.tv_DiemNguoiChoi1);
        tv_DiemNguoiChoi2 = findViewById(R.id.tv_DiemNguoiChoi2);
        tv_NoiDungThiDau = findViewById(R.id.tv_NoiDungThiDau);
        tv_ThoiGianThiDau = findViewById(R.id.tv_ThoiGianThiDau);
        img_Loa = findViewById(R.id.img_Loa);
        tv_DiemThiDau = findViewById(R.id.tv_DiemThiDau);
        btn_TranMoi = findViewById(R.id.btn_TranMoi);
        btn_Luot = findViewById(R.id.btn_Luot);

        imv_editDiemThiDau = findViewById(R.id.imv_editDiemThiDau);

        imv_bi1 = findViewById(R.id.imv_bi1);
        imv_bi2 = findViewById(R.id.imv_bi2);
        imv_bi3 = findViewById(R.id.imv_bi3);
        imv_bi4 = findViewById(R.id.imv_bi4);
        imv_bi5 = findViewById(R.id.imv_bi5);
        imv_bi6 = findViewById(R.id.imv_bi6);
        imv_bi7 = findViewById(R.id.imv_bi7);
        imv_bi8 = findViewById(R.id.imv_bi8);
        imv_bi9 = findViewById(R.id.imv_bi9);

        imv_bi1nhonguoi1 = findViewById(R.id.imv_b1nhoNguoi1);
        imv_bi2nhonguoi1 = findViewById(R.id.imv_bi2nhoNguoi1);
        imv_bi3nhonguoi1 = findViewById(R.id.imv_bi3nhoNguoi1);
        imv_bi4nhonguoi1 = findViewById(R.id.imv_bi4nhoNguoi1);
        imv_bi5nhonguoi1 = findViewById(R.id.imv_bi5nhoNguoi1);
        imv_bi6nhonguoi1 = findViewById(R.id.imv_bi6nhoNguoi1);
        imv_bi7nhonguoi1 = findViewById(R.id.imv_bi7nhoNguoi1);
        imv_bi8nhonguoi1 = findViewById(R.id.imv_bi8nhoNguoi1);
        imv_bi9nhonguoi1 = findViewById(R.id.imv_bi9nhoNguoi1);

        imv_bi1nhonguoi2 = findViewById(R.id.imv_b1nhoNguoi2);
        imv_bi2nhonguoi2 = findViewById(R.id.imv_bi2nhoNguoi2);
        imv_bi3nhonguoi2 = findViewById(R.id.imv_bi3nhoNguoi2);
        imv_bi4nhonguoi2 = findViewById(R.id.imv_bi4nhoNguoi2);
        imv_bi5nhonguoi2 = findViewById(R.id.imv_bi5nhoNguoi2);
        imv_bi6nhonguoi2 = findViewById(R.id.imv_bi6nhoNguoi2);
        imv_bi7nhonguoi2 = findViewById(R.id.imv_bi7nhoNguoi2);
        imv_bi8nhonguoi2 = findViewById(R.id.imv_bi8nhoNguoi2);
        imv_bi9nhonguoi2 = findViewById(R.id.imv_bi9nhoNguoi2);

        tv_TruLoiNguoi1 = findViewById(R.id.tv_TruLoiNguoi1);
        tv_CongLoiNguoi1 = findViewById(R.id.tv_CongLoiNguoi1);
        tv_TruLoiNguoi2 = findViewById(R.id.tv_TruLoiNguoi2);
        tv_CongLoiNguoi2 = findViewById(R.id.tv_CongLoiNguoi2);
        tv_DiemLoiNguoi1 = findViewById(R.id.tv_DiemLoiNguoi1);
        tv_DiemLoiNguoi2 = findViewById(R.id.tv_DiemLoiNguoi2);

        btn_ChonLuotNguoiChoi1 = findViewById(R.id.btn_ChonLuotNguoiChoi1);
        btn_ChonLuotNguoiChoi2 = findViewById(R.id.btn_ChonLuotNguoiChoi2);
        rt_cotTrangNguoiChoi1 = findViewById(R.id.rt_cotTrangNguoiChoi1);
        rt_cotVangNguoiChoi2 = findViewById(R.id.rt_cotVangNguoiChoi2);

        ln_Bi = findViewById(R.id.ln_Bi);
        ln_CauChienThang = findViewById(R.id.ln_CauChienThang);
        Imv_editDiemThiDau = findViewById(R.id.imv_editDiemThiDau);

    }

    /**
     * true hides all nine of player 1's small balls and false shows them. INVISIBLE keeps their
     * slots, so the row does not shift. A null argument throws when the Boolean is unboxed.
     */
    void AnPoolNhoNguoiChoi1(Boolean _TrueAnfalseHien) {
        if (_TrueAnfalseHien == true) {
            imv_bi1nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi2nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi3nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi4nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi5nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi6nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi7nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi8nhonguoi1.setVisibility(View.INVISIBLE);
            imv_bi9nhonguoi1.setVisibility(View.INVISIBLE);

        } else {
            imv_bi1nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi2nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi3nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi4nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi5nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi6nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi7nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi8nhonguoi1.setVisibility(View.VISIBLE);
            imv_bi9nhonguoi1.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Same as the player 1 helper, for player 2's row.
     */
    void AnPoolNhoNguoiChoi2(Boolean _TrueAnfalseHien) {
        if (_TrueAnfalseHien == true) {
            imv_bi1nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi2nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi3nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi4nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi5nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi6nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi7nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi8nhonguoi2.setVisibility(View.INVISIBLE);
            imv_bi9nhonguoi2.setVisibility(View.INVISIBLE);

        } else {
            imv_bi1nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi2nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi3nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi4nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi5nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi6nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi7nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi8nhonguoi2.setVisibility(View.VISIBLE);
            imv_bi9nhonguoi2.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows or hides all nine table balls. It uses GONE, which frees their space, unlike the
     * single-ball helper's INVISIBLE. SuKienNutTranMoi calls it with false to put every ball back.
     */
    void An9BiThiDau(Boolean _TrueAnfalseHien) {
        if (_TrueAnfalseHien == true) {
            imv_bi1.setVisibility(View.GONE);
            imv_bi2.setVisibility(View.GONE);
            imv_bi3.setVisibility(View.GONE);
            imv_bi4.setVisibility(View.GONE);
            imv_bi5.setVisibility(View.GONE);
            imv_bi6.setVisibility(View.GONE);
            imv_bi7.setVisibility(View.GONE);
            imv_bi8.setVisibility(View.GONE);
            imv_bi9.setVisibility(View.GONE);

        } else {
            imv_bi1.setVisibility(View.VISIBLE);
            imv_bi2.setVisibility(View.VISIBLE);
            imv_bi3.setVisibility(View.VISIBLE);
            imv_bi4.setVisibility(View.VISIBLE);
            imv_bi5.setVisibility(View.VISIBLE);
            imv_bi6.setVisibility(View.VISIBLE);
            imv_bi7.setVisibility(View.VISIBLE);
            imv_bi8.setVisibility(View.VISIBLE);
            imv_bi9.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Hides (true) or shows (false) the one table ball numbered 1 to 9. Other numbers change
     * nothing. INVISIBLE leaves a gap where a potted ball was, so the other balls stay in place.
     */
    void AnHienBiThiDauSoMay(int _SoBi, Boolean _True_Tat_False_Mo) {
        if (_True_Tat_False_Mo == true) {

            if (_SoBi == 1) {
                imv_bi1.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 2) {
                imv_bi2.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 3) {
                imv_bi3.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 4) {
                imv_bi4.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 5) {
                imv_bi5.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 6) {
                imv_bi6.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 7) {
                imv_bi7.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 8) {
                imv_bi8.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 9) {
                imv_bi9.setVisibility(View.INVISIBLE);
            }

        } else {

            if (_SoBi == 1) {
                imv_bi1.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 2) {
                imv_bi2.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 3) {
                imv_bi3.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 4) {
                imv_bi4.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 5) {
                imv_bi5.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 6) {
                imv_bi6.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 7) {
                imv_bi7.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 8) {
                imv_bi8.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 9) {
                imv_bi9.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Values outside 1 to 9 change nothing. INVISIBLE keeps each small ball's slot in player 1's
     * row.
     */
    void AnHienBiNhoSoMayNguoiChoi1(int _SoBi, Boolean _True_Tat_False_Mo) {
        if (_True_Tat_False_Mo == true) {

            if (_SoBi == 1) {
                imv_bi1nhonguoi1.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 2) {
                imv_bi2nhonguoi1.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 3) {
                imv_bi3nhonguoi1.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 4) {
                imv_bi4nhonguoi1.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 5) {
                imv_bi5nhonguoi1.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 6) {
                imv_bi6nhonguoi1.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 7) {
                imv_bi7nhonguoi1.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 8) {
                imv_bi8nhonguoi1.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 9) {
                imv_bi9nhonguoi1.setVisibility(View.INVISIBLE);
            }

        } else {

            if (_SoBi == 1) {
                imv_bi1nhonguoi1.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 2) {
                imv_bi2nhonguoi1.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 3) {
                imv_bi3nhonguoi1.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 4) {
                imv_bi4nhonguoi1.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 5) {
                imv_bi5nhonguoi1.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 6) {
                imv_bi6nhonguoi1.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 7) {
                imv_bi7nhonguoi1.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 8) {
                imv_bi8nhonguoi1.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 9) {
                imv_bi9nhonguoi1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Player 2's counterpart of AnHienBiNhoSoMayNguoiChoi1, acting on the second row of small
     * balls.
     */
    void AnHienBiNhoSoMayNguoiChoi2(int _SoBi, Boolean _True_Tat_False_Mo) {
        if (_True_Tat_False_Mo == true) {

            if (_SoBi == 1) {
                imv_bi1nhonguoi2.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 2) {
                imv_bi2nhonguoi2.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 3) {
                imv_bi3nhonguoi2.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 4) {
                imv_bi4nhonguoi2.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 5) {
                imv_bi5nhonguoi2.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 6) {
                imv_bi6nhonguoi2.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 7) {
                imv_bi7nhonguoi2.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 8) {
                imv_bi8nhonguoi2.setVisibility(View.INVISIBLE);
            }
            if (_SoBi == 9) {
                imv_bi9nhonguoi2.setVisibility(View.INVISIBLE);
            }

        } else {

            if (_SoBi == 1) {
                imv_bi1nhonguoi2.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 2) {
                imv_bi2nhonguoi2.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 3) {
                imv_bi3nhonguoi2.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 4) {
                imv_bi4nhonguoi2.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 5) {
                imv_bi5nhonguoi2.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 6) {
                imv_bi6nhonguoi2.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 7) {
                imv_bi7nhonguoi2.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 8) {
                imv_bi8nhonguoi2.setVisibility(View.VISIBLE);
            }
            if (_SoBi == 9) {
                imv_bi9nhonguoi2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * true removes player 1's turn button with GONE, and false shows it again.
     */
    void AnHienButtonLuotNguoiChoi1(Boolean _True_Tat_False_Mo) {
        if (_True_Tat_False_Mo == true) {
            btn_ChonLuotNguoiChoi1.setVisibility(View.GONE);
        } else {
            btn_ChonLuotNguoiChoi1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same toggle for player 2's turn button.
     */
    void AnHienButtonLuotNguoiChoi2(Boolean _True_Tat_False_Mo) {
        if (_True_Tat_False_Mo == true) {
            btn_ChonLuotNguoiChoi2.setVisibility(View.GONE);
        } else {
            btn_ChonLuotNguoiChoi2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no turn yet (coThuSoMay 0), the chosen player becomes current and only that column is
     * fully re-enabled. Once a turn is set, argument 1 always gives player 2 and argument 2 always
     * gives player 1, and the columns' dimming is swapped. Both turn buttons are hidden in every
     * branch, which the rename callback later checks to tell whether a turn exists.
     */
    void SuKienClickButtonLuot(int BienCoThuSoMay){
        if (BienCoThuSoMay==1){
            if(coThuSoMay==0){
                coThuSoMay=1;
                btn_ChonLuotNguoiChoi1.setVisibility(View.GONE);
                btn_ChonLuotNguoiChoi2.setVisibility(View.GONE);
                setAlphaAndDisableExcept(rt_cotTrangNguoiChoi1,1f);
            }
            else{
                coThuSoMay=2;
                btn_ChonLuotNguoiChoi1.setVisibility(View.GONE);
                btn_ChonLuotNguoiChoi2.setVisibility(View.GONE);
                // Dimming without excludes disables every child of player 1's column, the name
                // label included if it sits there, while player 2's column is fully enabled.
                setAlphaAndDisableExcept(rt_cotTrangNguoiChoi1,0.85f);
                setAlphaAndDisableExcept(rt_cotVangNguoiChoi2,1f);
            }

        }
        else{
            if(coThuSoMay==0){
                coThuSoMay=2;
                btn_ChonLuotNguoiChoi1.setVisibility(View.GONE);
                btn_ChonLuotNguoiChoi2.setVisibility(View.GONE);
                setAlphaAndDisableExcept(rt_cotVangNguoiChoi2,1f);
            }
            else{
                coThuSoMay=1;
                btn_ChonLuotNguoiChoi1.setVisibility(View.GONE);
                btn_ChonLuotNguoiChoi2.setVisibility(View.GONE);
                setAlphaAndDisableExcept(rt_cotTrangNguoiChoi1,1f);
                setAlphaAndDisableExcept(rt_cotVangNguoiChoi2,0.85f);
            }
        }
    }


    // EVENT
    void SuKienCLickCacImageViewBiChoiBenDuoi(int _BiSoMay){
        // A table ball can only be potted when someone holds the turn. Otherwise a toast explains
        // how to choose who breaks.
        if (coThuSoMay==0){

            Toast.makeText(this,
                    "Lỗi! Chưa chọn cơ thủ nào đánh trước. Nhấn nút Lượt màu đỏ phía trên để chọn cơ thủ đánh trước.",
                    Toast.LENGTH_SHORT).show();

        }
        else{
            // The potted ball leaves the table row and appears in the current player's row, so
            // each ball is shown in one place at a time.
            AnHienBiThiDauSoMay(_BiSoMay,true);
            if (coThuSoMay==1){
                AnHienBiNhoSoMayNguoiChoi1(_BiSoMay,false);
                // Potting ball 9 wins the rack. The player's score label goes up by one, parsed
                // from its text, and the table row is swapped for the winner banner. A detail row
                // worth 1 point is logged without the 3-second shift. This bypasses scoreManager,
                // so no point sound is played for it.
                if (_BiSoMay==9){
                    tv_DiemNguoiChoi1.setText(Integer.toString(Integer.parseInt(tv_DiemNguoiChoi1.getText().toString()) + 1));
                    ln_Bi.setVisibility(View.GONE);
                    ln_CauChienThang.setVisibility(View.VISIBLE);

                    // The banner text view is looked up on each win, since it is not one of the
                    // fields bound by AnhXa.
                    TextView tv_CauChienThang = findViewById(R.id.tv_CauChienThang);
                    tv_CauChienThang.setText("Chúc mừng " + tv_TenNguoiChoi1.getText().toString() + " chiến thắng!");

                    ChenVaoDatabase(1,1,false);
                    if (PhatLoa==true){
                    ttsHelper.speakText("Chúc mừng " + tv_TenNguoiChoi1.getText().toString() + " chiến thắng");
                    }
                }
            }
            else{
                AnHienBiNhoSoMayNguoiChoi2(_BiSoMay,false);
                // Player 2's rack win, handled the same way: score plus one, banner, a detail row
                // worth 1, and speech when the speaker is on.
                if (_BiSoMay==9){
                    tv_DiemNguoiChoi2.setText(Integer.toString(Integer.parseInt(tv_DiemNguoiChoi2.getText().toString()) + 1));
                    ln_Bi.setVisibility(View.GONE);
                    ln_CauChienThang.setVisibility(View.VISIBLE);

                    TextView tv_CauChienThang = findViewById(R.id.tv_CauChienThang);
                    tv_CauChienThang.setText("Chúc mừng " + tv_TenNguoiChoi2.getText().toString() + " chiến thắng!");

                    ChenVaoDatabase(2,1,false);
                    if (PhatLoa==true){
                        ttsHelper.speakText("Chúc mừng " + tv_TenNguoiChoi2.getText().toString() + " chiến thắng");
                    }
                }
            }
        }
    }

    /**
     * Undoes a pot for player 1: the ball leaves player 1's row and returns to the table. Score
     * points from a ball 9 win and the banner are left as they are.
     */
    void SuKienCLickCacImageViewBiNho_NguoiChoi1(int _BiSoMay){

        if (coThuSoMay==0){

            Toast.makeText(this,
                    "Lỗi! Chưa chọn cơ thủ nào đánh trước. Nhấn nút Lượt màu đỏ phía trên để chọn cơ thủ đánh trước.",
                    Toast.LENGTH_SHORT).show();
        }
        else{
            AnHienBiNhoSoMayNguoiChoi1(_BiSoMay,true);
            AnHienBiThiDauSoMay(_BiSoMay,false);
        }

    }
    /**
     * Undoes a pot for player 2, the same way as for player 1.
     */
    void SuKienCLickCacImageViewBiNho_NguoiChoi2(int _BiSoMay){

        if (coThuSoMay==0){

            Toast.makeText(this,
                    "Lỗi! Chưa chọn cơ thủ nào đánh trước. Nhấn nút Lượt màu đỏ phía trên để chọn cơ thủ đánh trước.",
                    Toast.LENGTH_SHORT).show();
        }
        else{
            AnHienBiNhoSoMayNguoiChoi2(_BiSoMay,true);
            AnHienBiThiDauSoMay(_BiSoMay,false);
        }
    }

    /**
     * Clears the turn and dims both columns as at start-up. It then shows all table balls and both
     * turn buttons, zeroes both foul counters, and brings back the ball row in place of the
     * banner. Match scores and names are kept and nothing is written to the database.
     */
    void SuKienNutTranMoi(){
        coThuSoMay=0;
        AnPoolNhoNguoiChoi1(true);
        AnPoolNhoNguoiChoi2(true);
        setAlphaAndDisableExcept(rt_cotTrangNguoiChoi1, 0.85f, btn_ChonLuotNguoiChoi1, tv_TenNguoiChoi1, imv_hinhcaybut_nguoichoi1);
        setAlphaAndDisableExcept(rt_cotVangNguoiChoi2, 0.85f, btn_ChonLuotNguoiChoi2, tv_TenNguoiChoi2, imv_hinhcaybut_nguoichoi2);
        An9BiThiDau(false);
        btn_ChonLuotNguoiChoi1.setVisibility(View.VISIBLE);
        btn_ChonLuotNguoiChoi2.setVisibility(View.VISIBLE);

        tv_DiemLoiNguoi1.setText("0");
        tv_DiemLoiNguoi2.setText("0");
        ln_Bi.setVisibility(View.VISIBLE);
        ln_CauChienThang.setVisibility(View.GONE);
    }

    void NutKetThuc() {
        // Asks for confirmation before ending the match, using a custom layout in an AlertDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_confirm_exit, null);

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The size and flags are set once the dialog is shown. The width is 400 dp converted by
        // screen density: at density 2.0 that is 800 px, with height wrapping the content. The
        // immersive flags keep the bars hidden while the dialog has focus.
        dialog.setOnShowListener(dialogInterface -> {
            // Convert 400dp sang pixel
            int widthInPixels = (int) (400 * getResources().getDisplayMetrics().density);

            // Set kích thước rộng cố định, chiều cao tự động (theo nội dung)
            dialog.getWindow().setLayout(widthInPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Ẩn thanh hệ thống
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        });

        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnYes = dialogView.findViewById(R.id.btnYes);

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // On confirm, writes the match length parsed from the clock text, the final scores as
        // "score1|score2" and the status "DaKetThuc" to the newest match. Only then does it open
        // the main screen and finish.
        btnYes.setOnClickListener(v -> {/*Cập nhật tổng số giây thi đấu*/
            tranDauController.capnhatTongSoGiayThiDaubyIdTranDau(
                    tranDauController.layMaxIDTranDau(),
                    clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(tv_ThoiGianThiDau.getText().toString())
            );

            /*Cập nhật điểm kết thúc*/
            tranDauController.capnhatDiemKetThucTungNguoibyIdTranDau(
                    tranDauController.layMaxIDTranDau(),
                    tv_DiemNguoiChoi1.getText().toString() + "|" + tv_DiemNguoiChoi2.getText().toString()
            );

            /*Cập nhật tình trạng đã kết thúc trận đấu*/
            tranDauController.capnhatDaKetThucbyIdTranDau(
                    tranDauController.layMaxIDTranDau(),
                    "DaKetThuc"
            );

            // finish() leads to onDestroy, which stops the recording and the player after the
            // match data above is stored.
            Intent intent = new Intent(this, ActivityManHinhChinh.class);
            startActivity(intent);
            finish(); // Đóng activity hiện tại

            // Dismissing the dialog as well closes its window while the activity finishes.
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Points coThuSoMay and coThuDoiTen at the player being renamed. It then opens the rename dialog prefilled
     * with that player's stored name at index cothusomay - 1.
     */
    void DoiTenCoThu(int cothusomay){

        coThuSoMay=cothusomay;
        coThuDoiTen=cothusomay;

        try {

            // The dialog is prefilled with the stored name, not the label text. For player 2 the
            // index is 2 - 1 = 1 of the stored names string.
            FragmentManager fm = getSupportFragmentManager();
            popup_thay_doi_ten_co_thu.newInstance(clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),cothusomay-1))
                    .show(fm, "nhap_ten_co_thu");

        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies a non-empty name to the label of player coThuDoiTen. It then stores both names on the
     * match as "name1|name2" and renames that player's detail rows. An empty or null result leaves
     * names unchanged.
     */
    @Override
    public void ketQuaTraVe_popup_thay_doi_ten_co_thu(String tenTraVe) {

        // The label changes only for player 1 or 2. The string stored on the match is rebuilt from
        // both labels, so the other player's current label text is saved too.
        if( tenTraVe != null && tenTraVe .length()>0 ){
            if (coThuDoiTen==1){
                tv_TenNguoiChoi1.setText(tenTraVe);
            }

            if (coThuDoiTen==2){
                tv_TenNguoiChoi2.setText(tenTraVe);
            }

            String chuoiTen=tv_TenNguoiChoi1.getText().toString() + "|" + tv_TenNguoiChoi2.getText().toString();

            try {

                tranDauController.capnhatTenTungNguoiChoiIdTranDau(
                        tranDauController.layMaxIDTranDau(),                // idTranDau
                        chuoiTen                // chuoi
                );

                // Detail rows already logged for this player number take the new name, so later
                // rows and earlier rows agree.
                chiTietTranDauController.capNhatTenCoThuByIdTranDauVaCoThuSoMay(tranDauController.layMaxIDTranDau(), coThuDoiTen, tenTraVe);

            } catch (Exception ex) {
                Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }

        // Both turn buttons still showing means no turn has been chosen, since
        // SuKienClickButtonLuot hides both. coThuSoMay then goes back to 0, undoing the 1 or 2 set
        // by the name tap. This runs whether or not a name came back.
        if(btn_ChonLuotNguoiChoi1.getVisibility()==View.VISIBLE && btn_ChonLuotNguoiChoi2.getVisibility()==View.VISIBLE ){
            coThuSoMay=0;
        }

    }

    /**
     * Opens the match-score dialog prefilled with the label's current text. A failure to open it
     * becomes a toast.
     */
    void DoiDiemGold(){

        try {

            FragmentManager fm = getSupportFragmentManager();
            popup_thay_doi_diem_gold_pool.newInstance(tv_DiemThiDau.getText().toString())
                    .show(fm, "nhap_diem_gold");

        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void ketQuaTraVe_popup_thay_doi_diem_gold(String diemTraVe) {

        // The label is updated before the value is parsed. A non-numeric result therefore still
        // shows on screen but is not stored, and a toast reports the parse error. Only a null
        // result is ignored.
        if( diemTraVe != null  ){
            try {

                tv_DiemThiDau.setText(diemTraVe);

                tranDauController.capnhatDiemThiDaubyIdTranDau(
                        tranDauController.layMaxIDTranDau(),
                        Integer.parseInt(diemTraVe)
                );

            } catch (Exception ex) {
                Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens the delay dialog prefilled with the delay stored in the configuration, not
     * DoTreSuDung. The result comes back through onSecondsEntered.
     */
    void NutDoTre() {

        FragmentManager fm = getSupportFragmentManager();
        InputSecondsDialogFragment.newInstance(Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID())).show(fm, "input_seconds_dialog");


    }

    @Override
    public void onSecondsEntered(int seconds) {
        // Entering the delay already in use does nothing. A new value is stored, shown on the
        // delay button and used at once: playback restarts at elapsed time minus the new delay.
        // For example, 30000 ms after recording began with 8 s, playback starts at 22000 ms.
        if( DoTreSuDung != seconds ){

            cauHinhController.capnhatDoTreVideoGiay(""+seconds);
            DoTreSuDung=seconds;
            btn_DoTre.setText("ĐỘ TRỄ SỬ DỤNG (" + DoTreSuDung + " giây)");
            int thoiLuongGhi = (int) (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi());
            player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
            player.phatVideoTuFileTuThoiDiem(
                    this,
                    videoLayout,
                    cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(tranDauController.layMaxIDTranDau()),
                    ( thoiLuongGhi -seconds*1000 ) );
        }
    }

    /**
     * The shared static flag is set to false before the replay popup is created, so anything that
     * reads it during this opening sees false.
     */
    void NutXemLai(){

        clsTienIch.MoTuXemLaiVideoFull = false;
        PopupXemLaiVideo dialog = new PopupXemLaiVideo();
        dialog.show(getSupportFragmentManager(), "popupXemLaiVideo");


    }

    /**
     * Logs one detail row for the newest match, timed in whole seconds since recording began. With
     * the shift flag, 3000 ms are subtracted first: 45500 ms elapsed gives (45500 - 3000) / 1000 =
     * 42, or 45 without the shift. Less than 3 s after the start the shifted value is negative:
     * 1000 ms gives -2. Any exception becomes a toast, and no row is added.
     */
    void ChenVaoDatabase(int Co_Bi_Dang_ghi_la_Cua_Ai, int DiemCuaLuotNay, Boolean true_Tru3s_flase_KhongTru3s){
        try {

            long now;
            if(true_Tru3s_flase_KhongTru3s==true){
                now = (System.currentTimeMillis() - 3000 - cliti.getThoiGianLuuBatDauGhi())/1000;
            }
            else{
                now = (System.currentTimeMillis() - cliti.getThoiGianLuuBatDauGhi())/1000;
            }

            // The match's first row starts at 0 with turn number 1, and takes the player's name
            // from the label on screen.
            if (chiTietTranDauController.laySoDongbyIDTranDau(tranDauController.layMaxIDTranDau())==0){
                if (Co_Bi_Dang_ghi_la_Cua_Ai==1){
                    chiTietTranDauController.them(
                            tranDauController.layMaxIDTranDau(), // idTranDau
                            1,                                   // luotCoThu
                            tv_TenNguoiChoi1.getText().toString(), // tenCoThu
                            0,                                   // timeBatDau
                            (int)now,                                   // timeKetThuc
                            DiemCuaLuotNay,                                   // diem
                            1,                                   // coThuSoMay
                            ""                                   // ghiChu
                    );
                }
                else{
                    chiTietTranDauController.them(
                            tranDauController.layMaxIDTranDau(), // idTranDau
                            1,                                   // luotCoThu
                            tv_TenNguoiChoi2.getText().toString(), // tenCoThu
                            0,                                   // timeBatDau
                            (int)now,                                   // timeKetThuc
                            DiemCuaLuotNay,                                   // diem
                            2,                                   // coThuSoMay
                            ""                                   // ghiChu
                    );
                }
            }
            else{

                // Later rows take the name from the stored "name1|name2" string rather than from
                // the label.
                String tenCoBi_s="";

                if (Co_Bi_Dang_ghi_la_Cua_Ai==1){
                    tenCoBi_s=clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),0);
                }
                else{
                    tenCoBi_s=clsTienIch.layGiaTriPhanTuKhiDuaVaoChuoiDangMang(tranDauController.layTenTungNguoiChoiIdTranDau(tranDauController.layMaxIDTranDau()),1);
                }

                // Each later row continues the timeline. Its start is the end time of the detail
                // row with the highest id, and its turn number is one past that player's highest
                // so far. For example, if player 2's last turn was 4, this row gets 5.
                chiTietTranDauController.them(
                        tranDauController.layMaxIDTranDau(), // idTranDau
                        chiTietTranDauController.layLuotCoMaxByidTranDauvaCoThuSoMay(tranDauController.layMaxIDTranDau(),Co_Bi_Dang_ghi_la_Cua_Ai)+1,                                   // luotCoThu
                        tenCoBi_s, // tenCoThu
                        chiTietTranDauController.layTimeKTByIdChiTiet(chiTietTranDauController.layMaxidChiTiet()),                                   // timeBatDau
                        (int)now,                                   // timeKetThuc
                        DiemCuaLuotNay,                                   // diem
                        Co_Bi_Dang_ghi_la_Cua_Ai,                                   // coThuSoMay
                        ""                                   // ghiChu
                );
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

}
