/*
 * Builds a settings screen that loads the saved configuration into form fields, lets the user test
 * the camera stream and adjust zoom and pan, and pick three images, then writes everything back on
 * save. The camera test records the stream with FFmpegKit into a test file in the typed folder,
 * then after a 10-second countdown plays that file through the zoomable player. Shared fields link
 * the steps: recordingSession and demNguocKiemTra are ended by save, close and destroy, and the
 * image selector is set by each image button before the chooser opens and read again when its
 * result returns. Saving writes values through cauHinhController and also into text files under
 * the saved default path.
 */
package com.example.viewrecordcamerarstp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.example.viewrecordcamerarstp.controllers.CauHinhController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.videolan.libvlc.util.VLCVideoLayout;

public class ActivityCaiDatCauHinh extends AppCompatActivity {

    EditText edt_TenBan, edt_RSTPCamera, edt_MatKhauAdmin, edt_ThuMucMacDinh;
    CheckBox chk10s, chk20s, chk30s;
    ImageView imv_Back, imv_AnhKhiKhongDungCamera, imv_AnhBannerbenTrong, imv_AnhBackgroundTrangChu, imv_AnhLogoTrangChu;
    Button btn_LuuvaDong, btn_Dong;
    Button btn_TangZoom, btn_GiamZoom, btn_SangTrai, btn_SangPhai, btn_LenTren, btn_XuongDuoi, btn_KiemTraKetNoiCamera;
    CheckBox chk_Co, chk_Khong;
    Button btn_ChonhAnh, btn_ChonhAnhBanner, btn_ChonhAnhBackgroudTrangChu, btn_ChonhAnhLogoTrangChu;

    VlcPlayerWithZoom player;
    VLCVideoLayout videoLayout;

    CauHinhController cauHinhController;
    /**
     * Request code passed to the chooser and matched in onActivityResult, so only that result
     * triggers an image copy.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    clsTienIch cliti;
    /**
     * Joined to the folder text with plain string concatenation, so the folder must already end
     * with a separator; a folder ending in "/" gives ".../test.mp4".
     */
    String tenFileMp4 = "test.mp4";
    boolean xoaok = false;
    boolean isPasswordVisible = false;
    long ThoiGianBatDauTranDau;
    /**
     * Countdown of the current camera test; null until the first test, and cancelled by save,
     * close and destroy so it cannot fire after the screen ends.
     */
    CountDownTimer demNguocKiemTra;
    /**
     * luuGiay is set to 10, 20 or 30 by the delay checkboxes, or to whatever number was loaded.
     * The selector is 1 for logo, 2 for background and 3 for banner; 0 before any pick matches no
     * branch in the copy step.
     */
    int luuGiay = 10, MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong = 0;


    private BanQuyen banQuyen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        // When isActivated returns false, showLicenseErrorAndExit ends the process, so the layout
        // and listeners below are not set up.
        banQuyen = new BanQuyen(this);
        if (!banQuyen.isActivated()) {
            // Nếu chưa kích hoạt, chuyển hướng sang màn hình Kích hoạt
            showLicenseErrorAndExit();
        }

        setContentView(R.layout.activity_cai_dat_cau_hinh);
        // Edge-to-edge drawing is on, so the root view is padded by the system bar insets to keep
        // controls out from under them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Binds the view fields; it must come before every listener and before LoadThongTinBanDau,
        // which all use those fields.
        AnhXa();

        btn_ChonhAnh.setVisibility(View.GONE);

        cauHinhController = new CauHinhController(this);
        // The player is created before LoadThongTinBanDau because that method writes the saved
        // zoom and pan into it.
        player = new VlcPlayerWithZoom();
        LoadThongTinBanDau();
        BamShowPassword();
        cliti = new clsTienIch();

        cliti.LoadAnhBackgroundTrangChu(imv_AnhBackgroundTrangChu); // Tải ảnh background trang chủ
        cliti.LoadAnhBanner(imv_AnhBannerbenTrong); // Tải ảnh banner
        cliti.LoadAnhLogo(imv_AnhLogoTrangChu); // Tải ảnh logo trang chủ

        imv_Back.setOnClickListener(view -> Dong());

        btn_KiemTraKetNoiCamera.setOnClickListener(view -> {
            KiemTraKetNoiCamera(view);
        });

        btn_TangZoom.setOnClickListener(view -> {
            TangZoom();
        });

        btn_GiamZoom.setOnClickListener(view -> {
            GiamZoom();
        });

        btn_SangTrai.setOnClickListener(view -> {
            SangTrai();
        });

        btn_SangPhai.setOnClickListener(view -> {
            SangPhai();
        });

        btn_LenTren.setOnClickListener(view -> {
            LenTren();
        });

        btn_XuongDuoi.setOnClickListener(view -> {
            XuongDuoi();
        });

        btn_Dong.setOnClickListener(view -> {
            Dong();
        });

        btn_LuuvaDong.setOnClickListener(view -> {
            LuuvaDong();
        });

        // Keeps the three delay boxes exclusive: checking one clears the other two and sets
        // luuGiay. An uncheck does nothing, so tapping the checked box leaves all three clear
        // while luuGiay keeps its last value, and the setChecked(false) calls here re-enter with
        // false and change nothing.
        CompoundButton.OnCheckedChangeListener listenerChk = (buttonView, isChecked) -> {
            if (isChecked) {
                if (buttonView == chk10s) {
                    chk20s.setChecked(false);
                    chk30s.setChecked(false);
                    luuGiay = 10;
                } else if (buttonView == chk20s) {
                    chk10s.setChecked(false);
                    chk30s.setChecked(false);
                    luuGiay = 20;
                } else if (buttonView == chk30s) {
                    chk10s.setChecked(false);
                    chk20s.setChecked(false);
                    luuGiay = 30;
                }
            }
        };

        chk10s.setOnCheckedChangeListener(listenerChk);
        chk20s.setOnCheckedChangeListener(listenerChk);
        chk30s.setOnCheckedChangeListener(listenerChk);

        // Click listeners rather than checked-change listeners, so the setChecked calls inside do
        // not fire the other box's handler. Unchecking either box re-checks the other, so exactly
        // one stays checked, and the default image shows only while "Không" is chosen.
        chk_Co.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(chk_Co.isChecked()) {
                    chk_Khong.setChecked(false);
                    imv_AnhKhiKhongDungCamera.setVisibility(View.GONE);
                }else {
                    chk_Khong.setChecked(true);
                    imv_AnhKhiKhongDungCamera.setVisibility(View.VISIBLE);
                    imv_AnhKhiKhongDungCamera.setImageResource(R.drawable.saka_mac_dinh2);
                }
            }
        });

        chk_Khong.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(chk_Khong.isChecked()) {
                    chk_Co.setChecked(false);
                    imv_AnhKhiKhongDungCamera.setVisibility(View.VISIBLE);
                    imv_AnhKhiKhongDungCamera.setImageResource(R.drawable.saka_mac_dinh2);
                }else {
                    chk_Co.setChecked(true);
                    imv_AnhKhiKhongDungCamera.setVisibility(View.GONE);
                }
            }
        });

        // Each image button records which image the next chooser result replaces, because
        // onActivityResult receives only the picked URI.
        btn_ChonhAnhBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong = 3;
                openFileChooser();
            }
        });
        btn_ChonhAnhBackgroudTrangChu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong = 2;
                openFileChooser();
            }
        });
        btn_ChonhAnhLogoTrangChu.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong = 1;
                 openFileChooser();
             }
         });
    }
    /**
     * Launches the activation screen, finishes every activity in this task, then ends the process.
     */
    private void showLicenseErrorAndExit() {
        // Chuyển sang màn hình Kích hoạt
        Intent i = new Intent(this, KichHoatActivity.class);
        startActivity(i);

        // Đóng tất cả Activity của ứng dụng và giải phóng tài nguyên
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private FFmpegSession recordingSession;

    /**
     * Builds one FFmpeg command: -y overwrites the file, RTSP is read over TCP, streams are copied
     * without re-encoding, and the fragmented-MP4 flags let the file be played while it is still
     * being written. The URL and file name are inserted unquoted, so neither may contain spaces.
     */
    public void startRecordingSegmented(String tenFile, String rstp_url) {
        String command = "-y -rtsp_transport tcp -i " + rstp_url +
                " -c copy -movflags +frag_keyframe+empty_moov " +
                tenFile;

        // executeAsync returns at once; the callback runs later on completion and only logs when
        // the return code is not success.
        recordingSession = FFmpegKit.executeAsync(command, session -> {
            if (!ReturnCode.isSuccess(session.getReturnCode())) {
                Log.e("FFmpeg", "Lỗi ghi video");
            }
        });
    }

    /**
     * Does nothing when no recording is running; clearing the field makes a second call a no-op.
     */
    public void stopRecording() {
        if (recordingSession != null) {
            recordingSession.cancel();
            recordingSession = null;
            Log.d("FFmpeg", "Đã dừng ghi video.");
        }
    }

    /**
     * Needs setContentView to have run first, otherwise each lookup finds nothing.
     */
    void AnhXa() {
        videoLayout = findViewById(R.id.videoLayout);
        imv_Back = findViewById(R.id.imv_Back);
        edt_TenBan = findViewById(R.id.edt_TenBan);
        edt_RSTPCamera = findViewById(R.id.edt_RSTPCamera);

        chk10s = findViewById(R.id.chk_10s);
        chk20s = findViewById(R.id.chk_20s);
        chk30s = findViewById(R.id.chk_30s);
        edt_MatKhauAdmin = findViewById(R.id.edt_MatKhauAdmin);
        edt_ThuMucMacDinh = findViewById(R.id.edt_ThuMucMacDinh);
        btn_Dong = findViewById(R.id.btn_Dong);
        btn_LuuvaDong = findViewById(R.id.btn_LuuvaDong);

        btn_TangZoom = findViewById(R.id.btn_TangZoom);
        btn_GiamZoom = findViewById(R.id.btn_GiamZoom);
        btn_SangTrai = findViewById(R.id.btn_SangTrai);
        btn_SangPhai = findViewById(R.id.btn_SangPhai);
        btn_LenTren = findViewById(R.id.btn_LenTren);
        btn_XuongDuoi = findViewById(R.id.btn_XuongDuoi);
        btn_KiemTraKetNoiCamera = findViewById(R.id.btn_KiemTraKetNoiCamera);
        chk_Co = findViewById(R.id.chk_Co);
        chk_Khong = findViewById(R.id.chk_Khong);
        imv_AnhKhiKhongDungCamera = findViewById(R.id.imv_AnhKhiKhongDungCamera);

        btn_ChonhAnh = findViewById(R.id.btn_ChonhAnh);
        imv_AnhBannerbenTrong = findViewById(R.id.imv_AnhBannerbenTrong);
        btn_ChonhAnhBanner = findViewById(R.id.btn_ChonhAnhBanner);
        btn_ChonhAnhBackgroudTrangChu = findViewById(R.id.btn_ChonhAnhBackgroudTrangChu);
        imv_AnhBackgroundTrangChu = findViewById(R.id.imv_AnhBackgroundTrangChu);
        imv_AnhLogoTrangChu = findViewById(R.id.imv_AnhLogoTrangChu);
        btn_ChonhAnhLogoTrangChu = findViewById(R.id.btn_ChonhAnhLogoTrangChu);

    }

    /**
     * Fills the form from cauHinhController; parseInt and parseFloat throw if a stored value is
     * not numeric.
     */
    void LoadThongTinBanDau() {
        edt_TenBan.setText(cauHinhController.layTenBanTheoID());
        edt_RSTPCamera.setText(cauHinhController.layRSTPCameraTheoID());

        // The saved delay picks the box. The checkbox listener is attached later, so this
        // setChecked does not change luuGiay.
        luuGiay = Integer.parseInt(cauHinhController.layDoTreVideoGiayTheoID());
        // Any saved delay other than 10 or 20 checks the 30-second box, yet luuGiay keeps the
        // parsed value: a saved 15 shows 30s checked and saves 15 again unless a box is tapped.
        if (luuGiay == 10) chk10s.setChecked(true);
        else if (luuGiay == 20) chk20s.setChecked(true);
        else chk30s.setChecked(true);

        edt_ThuMucMacDinh.setText(cauHinhController.layPathMacDinh());
        // The saved zoom and pan, so saving without the camera test keeps them
        player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
        player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
        player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
        // Only the exact text "Có" selects the first box; any other stored value selects "Không".
        if (cauHinhController.layThiDauCoDungCamera().equals("Có")) chk_Co.setChecked(true);
        else chk_Khong.setChecked(true);

        imv_AnhKhiKhongDungCamera.setVisibility(View.VISIBLE);
        imv_AnhKhiKhongDungCamera.setImageResource(R.drawable.saka_mac_dinh2);

        // The default image is shown first, then hidden again when the camera option is "Có".
        if (cauHinhController.layThiDauCoDungCamera().equals("Có")) imv_AnhKhiKhongDungCamera.setVisibility(View.GONE);
        else imv_AnhKhiKhongDungCamera.setVisibility(View.VISIBLE);

    }
    /**
     * Opens the system chooser for any image type; the picked URI comes back through
     * onActivityResult with PICK_IMAGE_REQUEST.
     */
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Chọn ảnh"), PICK_IMAGE_REQUEST);
    }


    /**
     * Copies the picked image to a fixed file name chosen by the selector, replacing any earlier
     * file, then decodes it and shows it in the matching view. Any exception, including a failed
     * open or write, is caught and shown as a toast.
     */
    private void copyImageToCustomPath(Uri imageUri, String destDirPath) {
        try {
            File destDir = new File(destDirPath);
            if (!destDir.exists()) destDir.mkdirs();
            String fileName = "";
            if(MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong == 1)fileName = "AnhLogo.jpg";
            else if(MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong == 2)fileName = "AnhBackgroundTrangChu.jpg";
            else if(MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong == 3)fileName = "AnhBanner.jpg";
            // Xóa file cũ nếu tồn tại
            File destFile = new File(destDir, fileName);
            if (destFile.exists()) {
                destFile.delete();
            }
            // Copy ảnh mới
            try (InputStream in = getContentResolver().openInputStream(imageUri);
                 OutputStream out = new FileOutputStream(destFile)) {
                // Copies in 1 KB chunks; read returns -1 at the end, which ends the loop.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }

            Toast.makeText(this, "Đã lưu vào: " + destFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

            // Hiển thị lại ảnh đã copy
            Bitmap bitmap = BitmapFactory.decodeFile(destFile.getAbsolutePath());
            // decodeFile returns null for a file it cannot decode, in which case the view keeps
            // its old image.
            if (bitmap != null) {
                if (MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong == 1) {
                    imv_AnhLogoTrangChu.setImageBitmap(bitmap);
                } else if (MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong == 2) {
                    imv_AnhBackgroundTrangChu.setImageBitmap(bitmap);
                } else if (MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong == 3) {
                    imv_AnhBannerbenTrong.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this chooser's request, a successful result, and an intent that carries a
        // URI.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri imageUri = data.getData();
            // The copy goes to the saved default folder, not the folder currently typed in the
            // field.
            String customPath =  cauHinhController.layPathMacDinh();
            copyImageToCustomPath(imageUri, customPath);
        }
    }



    /**
     * Toggles password visibility when a finger lifts over the right-hand drawable; it relies on
     * the field having a right compound drawable, since index 2 is read without a null check.
     */
    void BamShowPassword() {
        edt_MatKhauAdmin.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edt_MatKhauAdmin.getRight() - edt_MatKhauAdmin.getCompoundDrawables()[2].getBounds().width())) {
                    if (isPasswordVisible) {
                        // Ẩn mật khẩu
                        edt_MatKhauAdmin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        edt_MatKhauAdmin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye_close, 0);
                        isPasswordVisible = false;
                    } else {
                        // Hiện mật khẩu
                        edt_MatKhauAdmin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        edt_MatKhauAdmin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye, 0);
                        isPasswordVisible = true;
                    }
                    // Changing the input type can move the caret, so it is put back at the end;
                    // returning true consumes the tap on the icon.
                    edt_MatKhauAdmin.setSelection(edt_MatKhauAdmin.getText().length());
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Restarts the test in order: stop playback, hide the video, end any running recording, delete
     * the old clip, then start a new recording into the folder typed in the field.
     */
    void KiemTraKetNoiCamera(View view) {
        player.stop();
        videoLayout.setVisibility(View.GONE);
        stopRecording();
        xoaok = cliti.deleteFileInDirectory(edt_ThuMucMacDinh.getText().toString(), tenFileMp4);
        startRecordingSegmented(edt_ThuMucMacDinh.getText().toString() + tenFileMp4, edt_RSTPCamera.getText().toString());

        // Recording runs for 10 seconds before playback. It is not stopped here, so the player
        // reads a file that is still growing. The fragmented MP4 flags above make that possible.
        // A countdown from an earlier tap is dropped, so only the newest one plays.
        if (demNguocKiemTra != null) demNguocKiemTra.cancel();
        demNguocKiemTra = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division: 9500 ms remaining shows 9.
                btn_KiemTraKetNoiCamera.setText("Kiểm tra kết nối Camera (Vui lòng chờ: " + millisUntilFinished / 1000 + " giây)");
            }

            public void onFinish() {
                try {
                    btn_KiemTraKetNoiCamera.setText("Kiểm tra kết nối Camera (Đã kết thúc!)");
                    videoLayout.setVisibility(View.VISIBLE);
                    // The player is given the saved zoom and pan again, so unsaved adjustments
                    // made before a test are replaced by the stored values.
                    player.setCurrentScale(Float.parseFloat(cauHinhController.layTiLePhongToTheoID()));
                    player.setCurrentTranslationX(Float.parseFloat(cauHinhController.layTiLeSangTraiPhaiTheoID()));
                    player.setCurrentTranslationY(Float.parseFloat(cauHinhController.layTiLeTrenDuoiTheoID()));
                    // Plays the still-growing test clip from offset 0.
                    player.phatVideoTuFileTuThoiDiem(ActivityCaiDatCauHinh.this, videoLayout, edt_ThuMucMacDinh.getText().toString() + tenFileMp4, 0L);

                } catch (Exception e) {
                    Toast.makeText(ActivityCaiDatCauHinh.this, "Lỗi: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    /**
     * The zoom and pan buttons only change the player's state; LuuvaDong reads that state back
     * when saving.
     */
    void TangZoom() {
        player.zoomIn();
    }
    void GiamZoom() {
        player.zoomOut();
    }
    void SangTrai() {
        player.moveLeft();
    }
    void SangPhai() {
        player.moveRight();
    }
    void LenTren() {
        player.moveUp();
    }
    void XuongDuoi() {
        player.moveDown();
    }
    void LuuvaDong() {
        // The camera test's countdown and recording end first. The test clip is deleted using the
        // folder currently typed in the field.
        if (demNguocKiemTra != null) demNguocKiemTra.cancel();
        stopRecording();
        xoaok = cliti.deleteFileInDirectory(edt_ThuMucMacDinh.getText().toString(), tenFileMp4);

        cauHinhController.capnhatTenBan(edt_TenBan.getText().toString());
        cauHinhController.capnhatDoTreVideoGiay("" + luuGiay);
        // An empty password field keeps the stored admin password unchanged.
        if(edt_MatKhauAdmin.getText().toString().length() > 0)cauHinhController.capnhatMatKhauAdmin(edt_MatKhauAdmin.getText().toString());
        cauHinhController.capnhatPathMacDinh(edt_ThuMucMacDinh.getText().toString());
        cauHinhController.capnhatRSTPCamera(edt_RSTPCamera.getText().toString());

        //Cập nhật file RSTP
        cliti.GhiNoiDungVaoFile(cauHinhController.layPathMacDinh() + "rtsp.txt", edt_RSTPCamera.getText().toString());


        // Floats are stored as their string form, such as 1.5f giving "1.5", which
        // LoadThongTinBanDau turns back with parseFloat.
        cauHinhController.capnhatTiLePhongTo("" + player.getCurrentScale());
        cauHinhController.capnhatTiLeSangTraiPhai("" + player.getCurrentTranslationX());
        cauHinhController.capnhatTiLeTrenDuoi("" + player.getCurrentTranslationY());

        // Ghi nội dung tỷ lệ phóng to, trái phải, trên dưới vào file
        cliti.GhiNoiDungVaoFile(cauHinhController.layPathMacDinh() + "phongto.txt", "" + player.getCurrentScale());
        cliti.GhiNoiDungVaoFile(cauHinhController.layPathMacDinh() + "traiphai.txt", "" + player.getCurrentTranslationX());
        cliti.GhiNoiDungVaoFile(cauHinhController.layPathMacDinh() + "trenduoi.txt", "" + player.getCurrentTranslationY());


        // "Có" is paired with the image name "Khong.jpg", and "Không" with "AnhNenThiDau.jpg".
        if(chk_Co.isChecked()){
            cauHinhController.capnhatThiDauCoDungCamera("Có");
            cauHinhController.capnhatTenAnhKhiKhongDungCamera("Khong.jpg");

        } else {
            cauHinhController.capnhatThiDauCoDungCamera("Không");
            cauHinhController.capnhatTenAnhKhiKhongDungCamera("AnhNenThiDau.jpg");
        }

        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by Back also ends the camera test's countdown and recording.
        if (demNguocKiemTra != null) demNguocKiemTra.cancel();
        stopRecording();
    }
    /**
     * Closes without saving any field, ends the camera test and removes only the test clip.
     */
    void Dong() {
        if (demNguocKiemTra != null) demNguocKiemTra.cancel();
        stopRecording();
        // The clip is deleted from the folder in the field, which may differ from the saved folder
        // if the text was edited.
        xoaok = cliti.deleteFileInDirectory(edt_ThuMucMacDinh.getText().toString(), tenFileMp4);
        finish();
    }


}
