/*
 * Shows a dialog that replays a recorded match video with LibVLC on a zoomable TextureView, lists
 * the match's detail entries, and offers QR codes for a page, served by a local web server, from
 * which either a cut clip or the whole video can be downloaded. onCreateDialog first checks
 * banQuyen, then binds views in AnhXa, picks idTranDau, loads the list in setupData and wires the
 * buttons; playback starts only when the TextureView's surface becomes available, which calls
 * playVideo. A Handler loop polls the player every second to move the seek bar and time labels.
 * Picking a list item or one of six time-offset buttons seeks playback and stores batDauCatVideo
 * and ketThucCatVideo, which the single-clip QR path later uses to cut the file. onDestroy stops
 * the polling and releases the player and LibVLC.
 */
package com.example.viewrecordcamerarstp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.viewrecordcamerarstp.adapter.ChiTietTranDauAdapter;
import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;
import com.example.viewrecordcamerarstp.models.ChiTietTranDau;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Playback state lives in vlcPlayer, libVLC, surface and surfaceTexture; the chosen cut window
 * lives in batDauCatVideo, ketThucCatVideo and the two click flags; the six time-offset buttons
 * are held in the static allButtons shared with resetButtonColors.
 */
public class PopupXemLaiVideo extends DialogFragment {
    private VLCVideoLayout videoLayout;
    /**
     * Created anew by each playVideo call and released when the surface is destroyed, when a new
     * player replaces it, and in onDestroy; it is null between those points, so the click, speed
     * and polling code check it before use.
     */
    private org.videolan.libvlc.MediaPlayer vlcPlayer;
    /**
     * Built on the first playVideo call and reused by every later player; released only in
     * onDestroy.
     */
    private LibVLC libVLC;

    private ZoomableVideoView zoomableVideoView;

    /**
     * Last texture delivered by onSurfaceTextureAvailable; the list-item and time-offset handlers
     * reuse it to restart playVideo at a new start second.
     */
    private SurfaceTexture surfaceTexture;
    private SeekBar seekBar;
    /**
     * txtStart shows the current position and txtEnd the total length, both as HH:MM:SS from
     * formatTime.
     */
    private TextView txtStart, txtEnd;

    private ImageButton btnPlayPause;

    private boolean isPlaying = false;
    /**
     * True while the user drags the seek bar; updateRunnable skips its writes then, so the thumb
     * is not pulled back under the finger.
     */
    private boolean isSeeking = false;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment; updateRunnable
     * reschedules itself on it.
     */
    private final Handler handler = new Handler();
    private Timer timer;
    /**
     * Polling period of updateRunnable in ms, and also the delay before its first run after
     * playVideo.
     */
    private static final int UPDATE_INTERVAL = 1000;

    Button btn_TaiFile,btnTaiFileFull,btnVeManHinhChinh;
    /**
     * Recomputed by playVideo from the configured folder plus the stored file name for idTranDau.
     */
    String VideoFilePath = "";

    private BanQuyen banQuyen;


    CauHinhController cauHinhController;
    ChiTietTranDauController chiTietTranDauController;
    TranDauController tranDauController;
    ArrayList<ChiTietTranDau> chiTietTranDauArrayList;
    ChiTietTranDauAdapter chiTietTranDauAdapter;
    ImageView imv_qrcode,imv_qrcodeFull;
    /**
     * Shared instance from SimpleWebServer.getInstance, serving the configured default folder on
     * WEB_SERVER_PORT; both QR paths start it before drawing their code.
     */
    SimpleWebServer server;
    private static final int WEB_SERVER_PORT = 8080;
    String IP_ThietBi = "";
    /**
     * This flag and the next are opposite once either is set: handleClick sets this one and clears
     * the other, the time-offset methods do the reverse; ClickTaoQRCodeTai1File refuses to cut a
     * clip while both are false.
     */
    Boolean DaClickItem = false;
    Boolean DaClickButtonXemLaiTheoMocThoiGian = false;
    /**
     * Side length passed to generateQRCode for both QR images.
     */
    private static final int QR_CODE_SIZE = 500;
    /**
     * The match being shown: the newest id from tranDauController, or clsTienIch.LuuIDTranDau when
     * MoTuXemLaiVideoFull is set; it picks the video file, the detail list, and the clip and URL
     * names.
     */
    int idTranDau = 0;
    /**
     * Cut window handed to clsTienIch.catVideo; set by handleClick or a time-offset method and
     * null until one of them runs.
     */
    String batDauCatVideo,ketThucCatVideo;



    /**
     * The first six set playback speed; the last six seek to a fixed offset before the end and are
     * wired through setHighlight6Button.
     */
    Button btnSpeed1, btnSpeed2, btnSpeed3, btnSpeed075, btnSpeed05, btnSpeed025,
            btn_30s, btn_1p, btn_2p, btn_5p, btn_10p, btn_15p;

    RecyclerView rcv_danhsach;

    /**
     * Builds the dialog view and all listeners; any exception while wiring only shows a toast, and
     * an AlertDialog is still returned holding whatever was set up before the failure.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        // Khởi tạo controller
        cauHinhController = new CauHinhController(getContext());
        tranDauController = new TranDauController(getContext());
        banQuyen = new BanQuyen(getContext());
        // showLicenseErrorAndExit ends the process, so the bare Dialog returned below only
        // satisfies the non-null return type.
        if(!banQuyen.isActivated()){
            // Gọi KichHoatActivity, dừng tiến trình, kill app
            showLicenseErrorAndExit();
            return new Dialog(requireContext());
        }
        else{
            // Tạo view cho dialog
            View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_phat_lai_video_full_new, null);
            builder.setView(view);

            // Pads the root by the system bar insets so the controls are not drawn under the
            // status or navigation bar.
            ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.mainPhatLaiVideo), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });

            try {
                AnhXa(view);
                // The pause icon is shown from the start because playback begins by itself as soon
                // as the surface is ready.
                btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);

                // The static flag chooses the match id; on a normal open the newest match is used
                // and the full-video download controls are hidden.
                if(!clsTienIch.MoTuXemLaiVideoFull) {
                    idTranDau = tranDauController.layMaxIDTranDau();
                    imv_qrcodeFull.setVisibility(View.GONE);
                    btnTaiFileFull.setVisibility(View.GONE);
                }
                else {
                    idTranDau = clsTienIch.LuuIDTranDau;
                }

                // setupData must come after AnhXa, which binds rcv_danhsach, and after idTranDau
                // is chosen, since it loads the detail list for that id.
                setupData();
                btnVeManHinhChinh.setOnClickListener(v -> dismiss());

                zoomableVideoView = view.findViewById(R.id.zoomableVideo);
                zoomableVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                        surfaceTexture = surface;
                        // Each new surface starts the video again from second 0.
                        playVideo(surfaceTexture, 0);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                        // mediaPlayer is released first if set; vlcPlayer is dropped too because
                        // its output surface no longer exists.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // A new surface plays the clip again through onSurfaceTextureAvailable.
                        if (vlcPlayer != null) {
                            vlcPlayer.release();
                            vlcPlayer = null;
                        }
                        // Returning true lets the TextureView release the SurfaceTexture itself.
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
                    }
                });

                btnPlayPause.setOnClickListener(v -> {
                    if(vlcPlayer != null) {
                        // The icon shows what the next click will do: the pause icon while
                        // playing, the play icon while paused.
                        if (vlcPlayer.isPlaying()) {
                            vlcPlayer.pause();
                            btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                        } else {
                            vlcPlayer.play();
                            btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                        }
                    }
                });

                // Each speed button passes its rate to setSpeed and then recolours all six speed
                // buttons; the highlight moves even when no player exists yet.
                btnSpeed025.setOnClickListener(v -> {
                    setSpeed(0.25f);
                    highlightSpeedButton(btnSpeed025);
                });

                btnSpeed05.setOnClickListener(v -> {
                    setSpeed(0.5f);
                    highlightSpeedButton(btnSpeed05);
                });

                btnSpeed075.setOnClickListener(v -> {
                    setSpeed(0.75f);
                    highlightSpeedButton(btnSpeed075);
                });

                btnSpeed1.setOnClickListener(v -> {
                    setSpeed(1.0f);
                    highlightSpeedButton(btnSpeed1);
                });

                btnSpeed2.setOnClickListener(v -> {
                    setSpeed(2.0f);
                    highlightSpeedButton(btnSpeed2);
                });

                btnSpeed3.setOnClickListener(v -> {
                    setSpeed(3.0f);
                    highlightSpeedButton(btnSpeed3);
                });

                btn_TaiFile.setOnClickListener(v -> {
                    // Xử lý tạo qrcode tải file video 1 đoạn
                    ClickTaoQRCodeTai1File();
                });

                btnTaiFileFull.setOnClickListener(v -> {
                    // Xử lý tạo qrcode tải file full video
                    ClickTaoQRCodeTaiFullFile();
                });



                // Registers the six time-offset buttons with one shared listener that highlights
                // the clicked button and calls its method; for example btn_2p runs Nut2P, which
                // seeks to 120 s before the shown end time.
                setHighlight6Button(btn_30s, btn_1p, btn_2p, btn_5p, btn_10p, btn_15p, R.drawable.bg_default_button_xem_lai, R.drawable.bg_highlight_button,
                        this::Nut30s,this::Nut1P,this::Nut2P,this::Nut5P,this::Nut10P,this::Nut15P);



            }catch (Exception e) {
                // Any failure above lands here, so the listeners after the failing statement stay
                // unset.
                Toast.makeText(getContext(), "Lỗi khởi tạo! " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        AlertDialog dialog = builder.create();

        // Nền trong suốt cho dialog
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Asks LibVLC for the new rate; with no player nothing happens, and a rate the player rejects
     * only shows a toast.
     */
    private void setSpeed(float speed) {
        if (vlcPlayer != null) {
            try {
                vlcPlayer.setRate(speed);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(),
                        "Không thể thay đổi tốc độ video. Chỉ hỗ trợ một số tốc độ nhất định.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private MediaPlayer mediaPlayer;
    /**
     * Wraps surfaceTexture for the current player's video output; playVideo releases the old one
     * before creating the next.
     */
    private Surface surface;

    /**
     * Rebuilds playback from scratch on the given texture and seeks to startSecond once playing;
     * it serves both the first show and every seek from the list or the time-offset buttons. For
     * example, startSecond 75 becomes 75000 ms for setTime.
     */
    private void playVideo(SurfaceTexture surfaceTexture, int startSecond) {
        try {
            // One LibVLC instance with a 150 ms network cache is kept and shared by every player
            // built in this dialog.
            if (libVLC == null) {
                ArrayList<String> options = new ArrayList<>();
                options.add("--network-caching=150");
                libVLC = new LibVLC(getContext(), options);
            }

            // The old player is stopped and released first so two players never draw to the same
            // texture.
            if (vlcPlayer != null) {
                vlcPlayer.stop();
                vlcPlayer.release();
                vlcPlayer = null;
            }

            vlcPlayer = new org.videolan.libvlc.MediaPlayer(libVLC);
            // The previous player's surface goes with it.
            if (surface != null) surface.release();
            surface = new Surface(surfaceTexture);

            // ----- QUAN TRỌNG: Cấu hình tỷ lệ -----
            vlcPlayer.getVLCVout().setVideoSurface(surface, null);
            // attachViews follows setVideoSurface so output goes to the surface just set.
            vlcPlayer.getVLCVout().attachViews();

            vlcPlayer.setScale(0f); // 0f = tự động vừa vùng chứa
            vlcPlayer.setAspectRatio(null); // Giữ nguyên tỷ lệ gốc
            vlcPlayer.setVideoScale(org.videolan.libvlc.MediaPlayer.ScaleType.SURFACE_FILL);
            // The window size is read once from the view's current pixel size;
            // onSurfaceTextureSizeChanged does not update it.
            vlcPlayer.getVLCVout().setWindowSize(zoomableVideoView.getWidth(), zoomableVideoView.getHeight());
            // ---------------------------------------

            VideoFilePath = cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(idTranDau);

            // Mở video
            Media media = new Media(libVLC, Uri.fromFile(new File(VideoFilePath)));
            // The path above joins the configured folder and the stored file name with no
            // separator, so the folder value must end with one. The player keeps the media after
            // setMedia, so the local reference is released right away.
            vlcPlayer.setMedia(media);
            media.release();

            // A one-element array lets the event lambda clear the pending start offset after using
            // it.
            final int[] startTimeMs = {startSecond * 1000};

            // The start offset is applied on the first Playing event rather than right after
            // play(); play after a pause reports Playing again and keeps its place. The seek bar
            // maximum is also set here from the media length in ms.
            vlcPlayer.setEventListener(event -> {
                switch (event.type) {
                    case org.videolan.libvlc.MediaPlayer.Event.Playing:
                        if (startTimeMs[0] > 0) {
                            vlcPlayer.setTime(startTimeMs[0]);
                            startTimeMs[0] = 0;
                        }
                        // Cập nhật seekBar
                        if (seekBar != null) {
                            // The seek bar range is the media length in ms, matching setTime in
                            // the seek listener below; a 90-minute file gives a max of 5400000.
                            seekBar.setMax((int) vlcPlayer.getLength());
                        }
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.EncounteredError:
                        // Errors are reported only as a toast; the player is kept as it is.
                        Toast.makeText(getContext(), "Lỗi phát video VLC", Toast.LENGTH_SHORT).show();
                        break;
                }
            });

            vlcPlayer.play();

            // Bắt đầu cập nhật seekBar
            handler.postDelayed(updateRunnable, UPDATE_INTERVAL);

            // Thiết lập sự kiện cho seekBar
            if (seekBar != null) {
                // The listener is set again on every call; progress is in ms, so dragging to 30000
                // seeks to 00:00:30.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // setProgress calls from updateRunnable arrive with fromUser false, so
                        // they do not feed back into setTime.
                        if (fromUser && vlcPlayer != null) {
                            vlcPlayer.setTime(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isSeeking = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        isSeeking = false;
                    }
                });
            }

        } catch (Exception e) {
            // Any failure while building the player ends in a toast; no retry is made.
            e.printStackTrace();
            Toast.makeText(getContext(), "Không thể phát video VLC: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens KichHoatActivity, finishes every activity in the task, then kills the process;
     * startActivity is issued before the kill.
     */
    private void showLicenseErrorAndExit() {
        // Gọi KichHoatActivity
        Intent intent = new Intent(getContext(), KichHoatActivity.class);
        startActivity(intent);
        // Kill app/dừng tiến trình
        if (getActivity() != null) {
            getActivity().finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Binds every view used elsewhere, so it must run before any listener is set; it also hides
     * both QR images and marks 1x speed as selected, matching the player's starting rate.
     */
    private void AnhXa(View view) {
        videoLayout = view.findViewById(R.id.videoLayout);
        seekBar = view.findViewById(R.id.seekBar);
        txtStart = view.findViewById(R.id.txtStart);
        txtEnd = view.findViewById(R.id.txtEnd);
        btnPlayPause = view.findViewById(R.id.btnPlayPause);
        rcv_danhsach = view.findViewById(R.id.rcv_danhsach);
        btn_TaiFile = view.findViewById(R.id.btnTaiFile);
        btnTaiFileFull = view.findViewById(R.id.btnTaiFileFull);
        imv_qrcode = view.findViewById(R.id.imv_qrcode);
        imv_qrcodeFull = view.findViewById(R.id.imv_qrcodeFull);
        btnSpeed1=view.findViewById(R.id.btnSpeed1);
        btnSpeed2=view.findViewById(R.id.btnSpeed2);
        btnSpeed3=view.findViewById(R.id.btnSpeed3);
        btnSpeed075=view.findViewById(R.id.btnSpeed075);
        btnSpeed05=view.findViewById(R.id.btnSpeed05);
        btnSpeed025=view.findViewById(R.id.btnSpeed025);
        btn_30s=view.findViewById(R.id.btn_30s);
        btn_1p=view.findViewById(R.id.btn_1p);
        btn_2p=view.findViewById(R.id.btn_2p);
        btn_5p=view.findViewById(R.id.btn_5p);
        btn_10p=view.findViewById(R.id.btn_10p);
        btn_15p=view.findViewById(R.id.btn_15p);
        btnVeManHinhChinh=view.findViewById(R.id.btnVeManHinhChinh);
        imv_qrcode.setVisibility(View.GONE);
        imv_qrcodeFull.setVisibility(View.GONE);
        highlightSpeedButton(btnSpeed1);
    }

    /**
     * Reads IP_ThietBi, gets the shared server, then loads the details of idTranDau into the list;
     * a tap on a row hands that row's start and end times, in seconds, to handleClick.
     */
    private void setupData() {
        chiTietTranDauArrayList = new ArrayList<>();
        IP_ThietBi = clsTienIch.layIPThietBi();
        // The server gets the port and the default folder, so the files later written there,
        // index.html and clip_<id>.mp4, are what it serves.
        server = SimpleWebServer.getInstance(WEB_SERVER_PORT, cauHinhController.layPathMacDinh());
        // Khởi tạo Controller
        chiTietTranDauController = new ChiTietTranDauController(getContext());
        // Lấy danh sách chi tiết
        chiTietTranDauArrayList = chiTietTranDauController.layDanhSachChiTietTranDau(idTranDau);
        // Khởi tạo adapter
        chiTietTranDauAdapter = new ChiTietTranDauAdapter(
                chiTietTranDauArrayList,
                position -> handleClick(
                        chiTietTranDauArrayList.get(position).getTimeBD(),
                        chiTietTranDauArrayList.get(position).getTimeKT()
                )
        );

        // Thiết lập RecyclerView
        rcv_danhsach.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_danhsach.setAdapter(chiTietTranDauAdapter);
    }

    /**
     * Builds the single-clip download page: copies the index1clip.html asset to index.html, cuts
     * clip_<id>.mp4 using batDauCatVideo and ketThucCatVideo, writes the clip URL into index.html,
     * starts the server and draws a QR code for index.html. Both branches run the same steps and
     * differ only in which flag lets them through.
     */
    void ClickTaoQRCodeTai1File() {
        try {
            // A list item or a time-offset button must have been used first, otherwise the cut
            // window is unset.
            if (DaClickItem) {
                // Xử lý code
                imv_qrcodeFull.setVisibility(View.GONE);
                imv_qrcode.setVisibility(View.VISIBLE);

                // Tạo file index.html từ file index1clip.html trong assets
                clsTienIch.copyAssetFile_index1clip_hoăc_indexcatran(getContext(), "index1clip.html", cauHinhController.layPathMacDinh(), "index.html");

                // Tạo video clip
                clsTienIch.catVideo(cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(idTranDau),
                        cauHinhController.layPathMacDinh() + "clip_" + idTranDau + ".mp4",
                        batDauCatVideo,
                        ketThucCatVideo);

                // Thay thế nội dung file HTML
                File assetIndexHtmlFile_index1clip_hoăc_indexcatran = new File(cauHinhController.layPathMacDinh() + "index.html"); // Mở file HTML
                clsTienIch.thayTheNoiDungFileHtml(assetIndexHtmlFile_index1clip_hoăc_indexcatran,
                        "http://ip:port/1doan.mp4",
                        "http://" + IP_ThietBi + ":" + WEB_SERVER_PORT + "/clip_" + idTranDau + ".mp4"); // Ghi đè nội dung file HTML

                // Khởi động server và tạo qrcode tải 1 tập
                server.startServer();
                // The QR code holds the page address rather than the clip, so the scanning device
                // opens index.html first.
                clsTienIch.generateQRCode(getContext(), "http://" + IP_ThietBi + ":" + WEB_SERVER_PORT + "/index.html", imv_qrcode, QR_CODE_SIZE);
            }
            else if(DaClickButtonXemLaiTheoMocThoiGian){
                // Xử lý code
                imv_qrcodeFull.setVisibility(View.GONE);
                imv_qrcode.setVisibility(View.VISIBLE);

                // Tạo file index.html từ file index1clip.html trong assets
                clsTienIch.copyAssetFile_index1clip_hoăc_indexcatran(getContext(), "index1clip.html", cauHinhController.layPathMacDinh(), "index.html");

                // Tạo video clip
                clsTienIch.catVideo(cauHinhController.layPathMacDinh() + tranDauController.layTenFileVideobyIdTranDau(idTranDau),
                        cauHinhController.layPathMacDinh() + "clip_" + idTranDau + ".mp4",
                        batDauCatVideo,
                        ketThucCatVideo);

                // Thay thế nội dung file HTML
                File assetIndexHtmlFile_index1clip_hoăc_indexcatran = new File(cauHinhController.layPathMacDinh() + "index.html"); // Mở file HTML
                clsTienIch.thayTheNoiDungFileHtml(assetIndexHtmlFile_index1clip_hoăc_indexcatran,
                        "http://ip:port/1doan.mp4",
                        "http://" + IP_ThietBi + ":" + WEB_SERVER_PORT + "/clip_" + idTranDau + ".mp4"); // Ghi đè nội dung file HTML

                // Khởi động server và tạo qrcode tải 1 tập
                server.startServer();
                clsTienIch.generateQRCode(getContext(), "http://" + IP_ThietBi + ":" + WEB_SERVER_PORT + "/index.html", imv_qrcode, QR_CODE_SIZE);
            }
            else {
                // Reached when neither a list item nor a time-offset button has been used since
                // the dialog opened.
                Toast.makeText(getContext(), "Lỗi! Chưa Click chọn video nào cần tải.", Toast.LENGTH_SHORT).show();
            }
        }
        catch (IOException e) {
            Toast.makeText(getContext(), "Lỗi I/O! " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            Toast.makeText(getContext(), "Lỗi! " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hàm tạo qrcode tải file video full trận đấu
     */
    void ClickTaoQRCodeTaiFullFile() {
        // No cut is made here: the page links straight to /<idTranDau>.mp4 in the served folder,
        // for example /7.mp4. It overwrites the same index.html the single-clip path writes, so
        // only the page of the latest QR click is served.
        try {
            // Xử lý code
            imv_qrcode.setVisibility(View.GONE);
            imv_qrcodeFull.setVisibility(View.VISIBLE);

            // Tạo file index.html từ file indexcatran.html trong assets
            clsTienIch.copyAssetFile_index1clip_hoăc_indexcatran(getContext(), "indexcatran.html", cauHinhController.layPathMacDinh(), "index.html");

            // Thay thế nội dung file HTML
            File assetIndexHtmlFile_indexcatran = new File(cauHinhController.layPathMacDinh() + "index.html"); // Mở file HTML
            clsTienIch.thayTheNoiDungFileHtml(assetIndexHtmlFile_indexcatran,
                    "http://ip:port/catran.mp4",
                    "http://" + IP_ThietBi + ":" + WEB_SERVER_PORT + "/" + idTranDau + ".mp4"); // Ghi đè nội dung file HTML

            // Khởi động server và tạo qrcode tải full tập
            server.startServer();
            // The full-file code goes into imv_qrcodeFull; the single-clip image was hidden above
            // so only one code shows.
            clsTienIch.generateQRCode(getContext(), "http://" + IP_ThietBi + ":" + WEB_SERVER_PORT + "/index.html", imv_qrcodeFull, QR_CODE_SIZE);

        }
        catch (IOException e) {
            Toast.makeText(getContext(), "Lỗi I/O! " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            Toast.makeText(getContext(), "Lỗi! " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Colours the chosen speed button red with white text and every other one green with black
     * text; the array covers all six speed buttons.
     */
    private void highlightSpeedButton(Button selectedButton) {
        // Tô màu nút được chọn, đặt lại màu các nút còn lại
        Button[] allButtons = {btnSpeed025, btnSpeed075, btnSpeed05, btnSpeed1, btnSpeed2, btnSpeed3};
        for (Button btn : allButtons) {
            if (btn == selectedButton) {
                btn.setBackgroundColor(Color.RED);
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setBackgroundColor(Color.GREEN);
                btn.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Turns ms into HH:MM:SS by whole seconds: 3725000 ms gives sec 3725, h 1, m 2, s 5 and
     * "01:02:05". Hours are not capped at 24.
     */
    private String formatTime(long ms) {
        long sec = ms / 1000;
        long h = sec / 3600;
        long m = (sec % 3600) / 60;
        long s = sec % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    // Runnable cập nhật seekBar
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Updates are skipped while paused or seeking. The loop still reschedules itself
            // below, so polling continues every UPDATE_INTERVAL ms until onDestroy.
            if (vlcPlayer != null && vlcPlayer.isPlaying() && !isSeeking) {
                // getTime and getLength are both in ms; a negative time or a zero length, while
                // the length is not yet known, skips this tick.
                long currentTime = vlcPlayer.getTime();
                long totalTime = vlcPlayer.getLength();

                if (currentTime >= 0 && totalTime > 0) {
                    // Ép kiểu sang int
                    final int cTime = (int) currentTime;
                    final int tTime = (int) totalTime;

                    // Cập nhật UI trên luồng chính
                    if (seekBar != null) {
                        // setMax is repeated on every tick, so the range also follows a length
                        // that is reported later than the Playing event.
                        seekBar.post(() -> {
                            seekBar.setMax(tTime);
                            seekBar.setProgress(cTime);
                        });
                    }

                    // Cập nhật thời gian
                    if (txtStart != null && txtEnd != null) {
                        final String startTimeText = formatTime(cTime);
                        // txtEnd always shows the total length; the time-offset methods parse this
                        // text as their reference end.
                        final String endTimeText = formatTime(tTime);

                        txtStart.post(() -> txtStart.setText(startTimeText));
                        txtEnd.post(() -> txtEnd.setText(endTimeText));
                    }
                }
            }

            // Tiếp tục cập nhật
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    @Override
    public void onDestroy() {
        // The seek bar updates end, and the static buttons no longer hold this dialog's views.
        handler.removeCallbacks(updateRunnable);
        allButtons = null;
        // The player is released before the LibVLC instance it was created from.
        if (vlcPlayer != null) {
            vlcPlayer.release();
            vlcPlayer = null;
        }
        if (libVLC != null) {
            libVLC.release();
            libVLC = null;
        }
        super.onDestroy();
    }

    /**
     * Runs each time the dialog becomes visible, so the size and immersive flags are applied again
     * after returning from the background. A 2400 x 1080 px display gives 2280 x 1026.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Dialog chiếm 95% màn hình
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
            getDialog().getWindow().setLayout(width, height);

            // Tự động áp dụng chế độ fullscreen khi dialog xuất hiện
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    // Hàm setup chung
    public static void setHighlight6Button(
            Button btnA, Button btnB, Button btnC, Button btnD, Button btnE, Button btnG,
            int backgroundDefault,
            int backgroundHighlight,
            Runnable actionA, Runnable actionB, Runnable actionC,
            Runnable actionD, Runnable actionE, Runnable actionG
    ) {
        // The buttons and the default background go into static fields so the static
        // resetButtonColors can reach them; a later call replaces the stored set.
        allButtons = new Button[]{btnA, btnB, btnC, btnD, btnE, btnG};
        defaultBg = backgroundDefault;

        // One listener serves all six: it resets every button to the default background,
        // highlights the clicked one, then runs the action whose button matches by identity; a
        // null action only highlights.
        View.OnClickListener listener = v -> {
            resetButtonColors();
            ((Button) v).setBackgroundResource(backgroundHighlight);

            if (v == btnA && actionA != null) actionA.run();
            if (v == btnB && actionB != null) actionB.run();
            if (v == btnC && actionC != null) actionC.run();
            if (v == btnD && actionD != null) actionD.run();
            if (v == btnE && actionE != null) actionE.run();
            if (v == btnG && actionG != null) actionG.run();
        };

        for (Button b : allButtons) {
            b.setOnClickListener(listener);
        }
    }

    // Reset màu
    private static Button[] allButtons;
    /**
     * Background resource applied by resetButtonColors; set together with allButtons in
     * setHighlight6Button.
     */
    private static int defaultBg;

    /**
     * Does nothing until setHighlight6Button has run, and again once its dialog is destroyed.
     */
    public static void resetButtonColors() {
        if (allButtons != null) {
            for (Button b : allButtons) {
                b.setBackgroundResource(defaultBg);
            }
        }
    }

    /**
     * Seeks to 30 s before the shown end time and records that window for the clip download. With
     * txtEnd 00:10:00, gt is 570, playback restarts at second 570, batDauCatVideo comes from
     * 570000 ms and ketThucCatVideo is the text "00:10:00". A shorter video gives -1 and only a
     * toast.
     */
    void Nut30s(){
        long gt = subtractTimeToLong(txtEnd,30);
        if(gt == -1){
            Toast.makeText(getContext(), "Lỗi! hiện tại độ dài clip chưa đủ thời gian!", Toast.LENGTH_SHORT).show();
        }else{
            // Xử lý code
            try {
                if (mediaPlayer != null) {
                    // The cast applies before the multiplication, so gt*1000 is computed in int.
                    mediaPlayer.seekTo((int)gt*1000);
                    mediaPlayer.start();
                } else if (surfaceTexture != null) {
                    // fallback nếu cần
                    playVideo(surfaceTexture, (int)gt);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Lỗi phát video: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Reset màu textview page ở recycleview
            chiTietTranDauAdapter.resetSelection();
            // Cập nhật lại biến
            DaClickItem = false;
            // Clears the list selection and flips the flags so the download uses this window
            // rather than a list item.
            DaClickButtonXemLaiTheoMocThoiGian = true;
            batDauCatVideo = clsTienIch.DinhDanGioPhutGiay(1000*gt); // gt đang tính bằng giây
            ketThucCatVideo = txtEnd.getText().toString();
        }
    }
    /**
     * Same steps as Nut30s with 60 s; txtEnd 00:00:45 gives -1 because 45 - 60 is negative.
     */
    void Nut1P(){
        long gt = subtractTimeToLong(txtEnd,60);
        if(gt == -1){
            Toast.makeText(getContext(), "Lỗi! hiện tại độ dài clip chưa đủ thời gian!", Toast.LENGTH_SHORT).show();
        }else{
            // Xử lý code
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int)gt*1000);
                    mediaPlayer.start();
                } else if (surfaceTexture != null) {
                    // fallback nếu cần
                    playVideo(surfaceTexture, (int)gt);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Lỗi phát video: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Reset màu textview page ở recycleview
            chiTietTranDauAdapter.resetSelection();
            // Cập nhật lại biến
            DaClickItem = false;
            DaClickButtonXemLaiTheoMocThoiGian = true;
            batDauCatVideo = clsTienIch.DinhDanGioPhutGiay(1000*gt); // gt đang tính bằng giây
            ketThucCatVideo = txtEnd.getText().toString();
        }
    }
    /**
     * Same steps as Nut30s with 120 s; txtEnd 01:00:00 (3600 s) gives gt 3480.
     */
    void Nut2P(){
        long gt = subtractTimeToLong(txtEnd,120);
        if(gt == -1){
            Toast.makeText(getContext(), "Lỗi! hiện tại độ dài clip chưa đủ thời gian!", Toast.LENGTH_SHORT).show();
        }else{
            // Xử lý code
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int)gt*1000);
                    mediaPlayer.start();
                } else if (surfaceTexture != null) {
                    // fallback nếu cần
                    playVideo(surfaceTexture, (int)gt);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Lỗi phát video: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Reset màu textview page ở recycleview
            chiTietTranDauAdapter.resetSelection();
            // Cập nhật lại biến
            DaClickItem = false;
            DaClickButtonXemLaiTheoMocThoiGian = true;
            batDauCatVideo = clsTienIch.DinhDanGioPhutGiay(1000*gt); // gt đang tính bằng giây
            ketThucCatVideo = txtEnd.getText().toString();
        }
    }
    /**
     * Same steps as Nut30s with 300 s; txtEnd 00:05:00 gives gt 0, which is accepted, and
     * playVideo then starts from the beginning with no seek.
     */
    void Nut5P(){
        long gt = subtractTimeToLong(txtEnd,300);
        if(gt == -1){
            Toast.makeText(getContext(), "Lỗi! hiện tại độ dài clip chưa đủ thời gian!", Toast.LENGTH_SHORT).show();
        }else{
            // Xử lý code
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int)gt*1000);
                    mediaPlayer.start();
                } else if (surfaceTexture != null) {
                    // fallback nếu cần
                    playVideo(surfaceTexture, (int)gt);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Lỗi phát video: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Reset màu textview page ở recycleview
            chiTietTranDauAdapter.resetSelection();
            // Cập nhật lại biến
            DaClickItem = false;
            DaClickButtonXemLaiTheoMocThoiGian = true;
            batDauCatVideo = clsTienIch.DinhDanGioPhutGiay(1000*gt); // gt đang tính bằng giây
            ketThucCatVideo = txtEnd.getText().toString();
        }
    }
    /**
     * Same steps as Nut30s with 600 s; txtEnd 00:25:30 (1530 s) gives gt 930.
     */
    void Nut10P(){
        long gt = subtractTimeToLong(txtEnd,600);
        if(gt == -1){
            Toast.makeText(getContext(), "Lỗi! hiện tại độ dài clip chưa đủ thời gian!", Toast.LENGTH_SHORT).show();
        }else{
            // Xử lý code
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int)gt*1000);
                    mediaPlayer.start();
                } else if (surfaceTexture != null) {
                    // fallback nếu cần
                    playVideo(surfaceTexture, (int)gt);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Lỗi phát video: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Reset màu textview page ở recycleview
            chiTietTranDauAdapter.resetSelection();
            // Cập nhật lại biến
            DaClickItem = false;
            DaClickButtonXemLaiTheoMocThoiGian = true;
            batDauCatVideo = clsTienIch.DinhDanGioPhutGiay(1000*gt); // gt đang tính bằng giây
            ketThucCatVideo = txtEnd.getText().toString();
        }
    }
    /**
     * Same steps as Nut30s with 900 s; txtEnd 00:20:00 (1200 s) gives gt 300.
     */
    void Nut15P(){
        long gt = subtractTimeToLong(txtEnd,900);
        if(gt == -1){
            Toast.makeText(getContext(), "Lỗi! hiện tại độ dài clip chưa đủ thời gian!", Toast.LENGTH_SHORT).show();
        }else{
            // Xử lý code
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int)gt*1000);
                    mediaPlayer.start();
                } else if (surfaceTexture != null) {
                    // fallback nếu cần
                    playVideo(surfaceTexture, (int)gt);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Lỗi phát video: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Reset màu textview page ở recycleview
            chiTietTranDauAdapter.resetSelection();
            // Cập nhật lại biến
            DaClickItem = false;
            DaClickButtonXemLaiTheoMocThoiGian = true;
            batDauCatVideo = clsTienIch.DinhDanGioPhutGiay(1000*gt); // gt đang tính bằng giây
            ketThucCatVideo = txtEnd.getText().toString();
        }
    }


    /**
     * Lấy giá trị thời gian từ TextView kiểu "HH:MM:SS", trừ số giây chỉ định,
     * trả về dạng long (giây), nếu không hợp lệ hoặc kết quả âm thì trả về -1.
     *
     * @param tvEnd           TextView chứa thời gian dạng "HH:MM:SS"
     * @param secondsToSubtract Số giây muốn trừ
     * @return Thời gian long (giây) sau khi trừ, hoặc -1 nếu lỗi hoặc âm thời gian
     */
    public long subtractTimeToLong(TextView tvEnd, int secondsToSubtract) {
        // Before updateRunnable first writes txtEnd it holds whatever text the layout gives it;
        // any text not split into exactly three integer parts by colons gives -1.
        String timeStr = tvEnd.getText().toString().trim();
        try {
            String[] parts = timeStr.split(":");
            if(parts.length != 3) return -1;

            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            int seconds = Integer.parseInt(parts[2]);

            // The L suffixes make the sum long, so large hour values do not overflow int;
            // "00:02:10" is 130 s, and minus 30 gives 100.
            long totalSeconds = hours * 3600L + minutes * 60L + seconds;
            totalSeconds -= secondsToSubtract;

            // Zero is a valid result and only negatives map to -1, so -1 never collides with a
            // real time; "00:00:20" minus 30 is -10 and returns -1.
            return totalSeconds >= 0 ? totalSeconds : -1;

        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Hàm xử lý click item chi tiết trận đấu
     */
    private void handleClick(long itemTimebd,long itemTimeKT) {
        // Seeks to a detail item's start second and stores its cut window; the times arrive in
        // seconds and are turned into ms for DinhDanGioPhutGiay.
        try {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int)itemTimebd*1000);
                    mediaPlayer.start();
                } else if (surfaceTexture != null) {
                    // fallback nếu cần
                    playVideo(surfaceTexture, (int)itemTimebd);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Lỗi phát video: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Cập nhật trạng thái đã click item
            DaClickItem = true;
            DaClickButtonXemLaiTheoMocThoiGian = false;

            // Cập nhật biến bắt đầu, kết thúc cắt video
            // Nhân 1000 để đổi ra ms
            batDauCatVideo = clsTienIch.DinhDanGioPhutGiay(itemTimebd*1000);
            // The second value is the span plus 2 s, not the end point: for start 75 s and end 90
            // s it is built from 90000 - 75000 + 2000 = 17000 ms.
            ketThucCatVideo = clsTienIch.DinhDanGioPhutGiay(itemTimeKT*1000 - itemTimebd*1000 + 2000); // thêm 2s

            // Ẩn QRCode
            imv_qrcode.setVisibility(View.GONE);
            // Both QR images are hidden because any code already shown belongs to an earlier
            // selection.
            imv_qrcodeFull.setVisibility(View.GONE);

            // Reset màu Button Xem Lại Theo Mốc Thời Gian
            resetButtonColors();

        } catch (Exception e) {
            // The outer catch covers the flags, the formatting and the view updates; the inner one
            // covers only playback.
            Toast.makeText(getContext(),"Lỗi khi click item! Chi tiết lỗi " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
