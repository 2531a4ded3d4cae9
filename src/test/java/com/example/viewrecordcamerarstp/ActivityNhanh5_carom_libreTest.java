/*
 * Tests the five-player quick carom screen: a muted speaker says nothing, a rename goes through
 * popup_thay_doi_ten_co_thu, and ending the match marks it finished and returns to the main
 * screen. The match starts with 12 points for player five, and the screen is torn down at the end.
 */
package com.example.viewrecordcamerarstp;

import static com.example.viewrecordcamerarstp.ThuTran.bam;
import static com.example.viewrecordcamerarstp.ThuTran.chu;
import static com.example.viewrecordcamerarstp.ThuTran.cho;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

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
public class ActivityNhanh5_carom_libreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loaTatDoiTenVaKetThuc() throws Exception {
        ThuTran.caiDat(tmp.getRoot());
        int id = ThuTran.themTran(5, "A|B|C|D|E", "0|0|0|0|12");
        ActivityController<ActivityNhanh5_carom_libre> c = Robolectric.buildActivity(ActivityNhanh5_carom_libre.class).setup();
        ActivityNhanh5_carom_libre a = c.get();
        // Muting comes first, so the +3 below must not be spoken, which the empty spoken list
        // checks.
        bam(a, R.id.img_Loa);
        bam(a, R.id.btn_Cong3_NguoiChoi5);
        cho(3);
        // 12 + 3 = 15 on screen.
        assertEquals("15", chu(a, R.id.tv_DiemNguoiChoi5));
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().isEmpty());

        // Tapping the name opens the rename dialog; OK passes "Em" back to the screen through its
        // callback.
        bam(a, R.id.tv_TenNguoiChoi5);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_ten_co_thu)).setText("Em");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        bam(a, R.id.btn_KetThuc);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        TranDauController tranDau = new TranDauController(RuntimeEnvironment.getApplication());
        // Names carry Em in slot five, end points hold only the 3 gained rather than 15, and the
        // match is marked DaKetThuc.
        assertEquals(Arrays.asList("A|B|C|D|Em", "0|0|0|0|3", "DaKetThuc"), Arrays.asList(tranDau.layTenTungNguoiChoiIdTranDau(id),
                tranDau.layDiemKetThucTungNguoibyIdTranDau(id), tranDau.layDaKetThucbyIdTranDau(id)));
        // The only detail row carries the new name Em.
        assertEquals(Arrays.asList("1:Em:3:5"), ThuTran.chiTiet(id));
        assertEquals(ActivityManHinhChinh.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }
}
