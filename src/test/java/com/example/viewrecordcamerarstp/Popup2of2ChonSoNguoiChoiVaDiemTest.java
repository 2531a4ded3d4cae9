/*
 * Opens Popup2of2 from the main screen after given clicks in Popup1of2 and checks which
 * player-count buttons and Start it leaves visible for each game type. moPopup2 starts a fresh
 * ActivityManHinhChinh, clicks ln_TranMoi through ThuTran.bam, clicks each given button and then
 * btnNext on the latest dialog, and returns the visible buttons as a code string.
 */
package com.example.viewrecordcamerarstp;

import static com.example.viewrecordcamerarstp.ThuTran.bam;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Popup2of2ChonSoNguoiChoiVaDiemTest {
    /** Opens Popup2of2 after the given clicks in Popup1of2; lists the player counts and Start shown. */
    private String moPopup2(int... nutPopup1) {
        bam(Robolectric.setupActivity(ActivityManHinhChinh.class), R.id.ln_TranMoi);
        for (int id : nutPopup1) ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNext).performClick();
        // Runs queued main-looper work so the dialog shown by Next is the latest one before its
        // buttons are read.
        shadowOf(Looper.getMainLooper()).idle();
        String hien = "";
        int[] ids = {R.id.btn_2nguoi, R.id.btn_3nguoi, R.id.btn_4nguoi, R.id.btn_5nguoi, R.id.btn_Start};
        // Codes follow the ids in order, so all visible gives "2345S" and none visible gives "".
        String[] ten = {"2", "3", "4", "5", "S"};
        for (int i = 0; i < ids.length; i++) {
            if (ShadowDialog.getLatestDialog().findViewById(ids[i]).getVisibility() == View.VISIBLE) hien += ten[i];
        }
        return hien;
    }

    @Test
    public void chiHienSoNguoiChoiCoManHinh() {
        assertEquals("2345S", moPopup2(R.id.btn_Carom3Bang));
        assertEquals("34S", moPopup2(R.id.btn_ThoiGian));
        assertEquals("235S", moPopup2(R.id.btn_LoaiTru));
        assertEquals("2S", moPopup2(R.id.btn_Pool, R.id.btn_15bi));
        assertEquals("", moPopup2(R.id.btn_Pool, R.id.btn_10bi));
    }
}
