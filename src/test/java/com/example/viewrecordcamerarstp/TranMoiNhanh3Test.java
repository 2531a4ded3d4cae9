package com.example.viewrecordcamerarstp;

import static com.example.viewrecordcamerarstp.ThuTran.bam;
import static com.example.viewrecordcamerarstp.ThuTran.chu;
import static com.example.viewrecordcamerarstp.ThuTran.cho;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.viewrecordcamerarstp.controllers.TranDauController;
import com.example.viewrecordcamerarstp.models.TranDau;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranMoiNhanh3Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clicks inside the most recently shown dialog, which is the popup now on top, then runs what
     * the click posted.
     */
    private void bamPopup(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tranNhanh3NguoiTuManHinhChinhDenKetThuc() throws Exception {
        ThuTran.caiDat(tmp.getRoot());
        for (int i = 0; i < 5; i++) ThuTran.themTran(2, "X|Y", "0|0"); // the oldest goes when a sixth starts
        ActivityManHinhChinh manHinhChinh = Robolectric.setupActivity(ActivityManHinhChinh.class);
        bam(manHinhChinh, R.id.ln_TranMoi);
        // A second tap on New match still leaves one fragment in the manager, so the taps do not
        // stack.
        bam(manHinhChinh, R.id.ln_TranMoi);
        assertEquals(1, manHinhChinh.getSupportFragmentManager().getFragments().size());
        ShadowDialog.getLatestDialog().onBackPressed(); // only Cancel and Next close it, so Trận mới still works
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bamPopup(R.id.btn_Libre);
        bamPopup(R.id.btnNext);
        bamPopup(R.id.btn_3nguoi);
        Dialog popup2 = ShadowDialog.getLatestDialog();
        ((EditText) popup2.findViewById(R.id.tv_TenNguoiChoi1)).setText("An");
        ((EditText) popup2.findViewById(R.id.tv_TenNguoiChoi2)).setText("Bình");
        // These two picks set the starting points stored later as "10|0|5": +10 for player 1 and
        // +5 for player 3.
        bamPopup(R.id.btn_Cong10_Nguoi1);
        bamPopup(R.id.btn_Cong5_Nguoi3);
        bamPopup(R.id.btn_Start);

        // Start only requests the game activity. The test builds that activity from the captured
        // intent so it can drive its lifecycle.
        Intent manHinh = shadowOf(manHinhChinh).getNextStartedActivity();
        ActivityController<ActivityNhanh3_carom_libre> c = Robolectric.buildActivity(ActivityNhanh3_carom_libre.class, manHinh).setup();
        ActivityNhanh3_carom_libre a = c.get();
        assertEquals("LIBRE - NHANH", chu(a, R.id.tv_NoiDungThiDau));
        bam(a, R.id.btn_Cong1);
        a.findViewById(R.id.btn_Cong2_NguoiChoi1).performLongClick(); // a turn of -1 says nothing; its name is not Bình's
        cho(3);
        assertEquals("-1.000|0.000|0.000", new TranDauController(a).layAVGTungNguoibyIdTranDau(6)); // players yet to play average 0
        bam(a, R.id.btn_Cong2_NguoiChoi2);
        cho(3);
        bam(a, R.id.btn_Cong3);
        cho(3);
        bam(a, R.id.btn_Cong5_NguoiChoi1);
        bam(a, R.id.btn_Tru1);
        cho(3);
        bam(a, R.id.tv_TenNguoiChoi3);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_ten_co_thu)).setText("Chi");
        bamPopup(R.id.btnOk);

        // A total is the starting points plus the points scored. An has 10 - 1 + 4 = 13, Bình 0 +
        // 2 = 2 and Chi 5 + 1 = 6, and An's 4 is the latest turn shown.
        assertEquals(Arrays.asList("13", "2", "6", "4", "Chi"), Arrays.asList(chu(a, R.id.tv_DiemNguoiChoi1),
                chu(a, R.id.tv_DiemNguoiChoi2), chu(a, R.id.tv_DiemNguoiChoi3), chu(a, R.id.tv_DiemCoGanNhat1_1), chu(a, R.id.tv_TenNguoiChoi3)));
        // Bình's 2-point turn is spoken through text to speech.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().contains("Bạn được 2 điểm"));
        // The clock text is read before the match ends and is compared later with the stored total
        // seconds.
        String dongHo = chu(a, R.id.tv_ThoiGianThiDau);

        File video = new File(tmp.getRoot(), "6.mp4");
        for (int i = 0; i < 200 && video.length() < 10000; i++) Thread.sleep(100); // a few real seconds of camera
        bam(a, R.id.btn_KetThuc);
        bamPopup(R.id.btnYes);
        assertEquals(ActivityManHinhChinh.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Runs the screen's pause, stop and destroy callbacks before the stored rows and the file
        // are checked.
        c.pause().stop().destroy();

        TranDauController tranDau = new TranDauController(RuntimeEnvironment.getApplication());
        List<String> cacTran = new ArrayList<>();
        for (TranDau t : tranDau.layAllDanhSachTranDau()) cacTran.add("" + t.getIdTranDau());
        // Rows are listed newest first, and id 1 is no longer among them.
        assertEquals(Arrays.asList("6", "5", "4", "3", "2"), cacTran);
        TranDau t = tranDau.layAllDanhSachTranDau().get(0);
        // For each player, DiemKetThuc is the points scored in play (An: -1 + 4 = 3) and HR is the
        // best single turn (An's 4). AVG is the points scored divided by turns (An: 3 / 2 =
        // 1.500).
        assertEquals(Arrays.asList("Libre", "Nhanh", "3", "An|Bình|Chi", "10|0|5", "3|2|1", "4|2|1", "1.500|2.000|1.000", "DaKetThuc", "6.mp4"),
                Arrays.asList(t.getNoiDungThiDau(), t.getTheLoai(), "" + t.getSoNguoiChoi(), t.getTenTungNguoiChoi(), t.getDiemBanDauTungNguoi(),
                        t.getDiemKetThucTungNguoi(), t.getHRTungNguoi(), t.getAVGTungNguoi(), t.getDaKetThuc(), t.getTenFileVideo()));
        // The stored duration must equal the clock string the screen last showed, converted to
        // seconds.
        assertEquals(clsTienIch.DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(dongHo), t.getTongSoGiayThiDau());
        // Chi's renamed name appears in turn 1's row as well, not only in later rows.
        assertEquals(Arrays.asList("1:An:-1:1", "1:Bình:2:2", "1:Chi:1:3", "2:An:4:1"), ThuTran.chiTiet(6));

        String codec = "";
        // ffprobe may report no stream while ffmpeg is still closing the file, so it is retried up
        // to 50 times, 200 ms apart.
        for (int i = 0; i < 50 && !codec.equals("h264"); i++) {
            Thread.sleep(200);
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", video.getPath()).start();
            codec = new String(p.getInputStream().readAllBytes()).trim();
            p.waitFor();
        }
        assertEquals("h264", codec);
    }
}
