/*
 * Tests the four-player quick carom screen: the match clock pauses and resumes, the delay dialog
 * stores 20 seconds in the config, and a point is shown, stored and spoken. The match is inserted
 * with starting points 0, 7, 0 and 0, and the screen is torn down at the end.
 */
package com.example.viewrecordcamerarstp;

import static com.example.viewrecordcamerarstp.ThuTran.bam;
import static com.example.viewrecordcamerarstp.ThuTran.chu;
import static com.example.viewrecordcamerarstp.ThuTran.cho;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;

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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityNhanh4_carom_libreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dongHoDoTreVaLuotCoDuocDoc() throws Exception {
        ThuTran.caiDat(tmp.getRoot());
        int id = ThuTran.themTran(4, "A|B|C|D", "0|7|0|0");
        ActivityController<ActivityNhanh4_carom_libre> c = Robolectric.buildActivity(ActivityNhanh4_carom_libre.class).setup();
        ActivityNhanh4_carom_libre a = c.get();
        cho(2);
        bam(a, R.id.btn_TamDung_BatDau);
        cho(5);
        // The clock reads 2 s from the wait before the pause, the paused wait of 5 adds nothing,
        // and the button now reads TIẾP TỤC; after resuming, one more brings it to 3 s.
        assertEquals(Arrays.asList("00:00:02", "TIẾP TỤC"), Arrays.asList(chu(a, R.id.tv_ThoiGianThiDau), chu(a, R.id.btn_TamDung_BatDau)));
        bam(a, R.id.btn_TamDung_BatDau);
        cho(1);
        assertEquals("00:00:03", chu(a, R.id.tv_ThoiGianThiDau));

        bam(a, R.id.btn_DoTre);
        // The 20 s button in the delay dialog writes "20" straight to the config.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_20s).performClick();
        assertEquals("20", new CauHinhController(RuntimeEnvironment.getApplication()).layDoTreVideoGiayTheoID());

        bam(a, R.id.btn_Cong2);
        cho(3);
        assertEquals("8", chu(a, R.id.tv_DiemNguoiChoi2));
        // Player two shows 7 + 1 = 8, while the stored end points hold only the 1 gained in this
        // match.
        assertEquals("0|1|0|0", new TranDauController(RuntimeEnvironment.getApplication()).layDiemKetThucTungNguoibyIdTranDau(id));
        // The speaker is on, so the point is announced aloud.
        assertEquals("Bạn được 1 điểm", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        c.pause().stop().destroy();
    }
}
