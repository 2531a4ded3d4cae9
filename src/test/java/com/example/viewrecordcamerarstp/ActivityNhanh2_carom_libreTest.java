/*
 * Tests the two-player quick carom screen: points, swapping ball colours and swapping the players,
 * checked on screen and in the match and detail tables. ThuTran sets up the database folder and
 * inserts a match for An and Bình with starting points 3 and 0 before the screen opens, and the
 * screen is torn down at the end.
 */
package com.example.viewrecordcamerarstp;

import static com.example.viewrecordcamerarstp.ThuTran.bam;
import static com.example.viewrecordcamerarstp.ThuTran.chu;
import static com.example.viewrecordcamerarstp.ThuTran.cho;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityNhanh2_carom_libreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void doiBiVaDoiNguoiTraoCaTrongDatabase() throws Exception {
        ThuTran.caiDat(tmp.getRoot());
        int id = ThuTran.themTran(2, "An|Bình", "3|0");
        ActivityController<ActivityNhanh2_carom_libre> c = Robolectric.buildActivity(ActivityNhanh2_carom_libre.class).setup();
        ActivityNhanh2_carom_libre a = c.get();
        bam(a, R.id.btn_Cong2_NguoiChoi1);
        cho(3);
        bam(a, R.id.btn_Cong2);
        cho(3);
        // An starts on 3, so the +2 for player one shows 5, and the following btn_Cong2 leaves
        // player one's score at 5.
        assertEquals("5", chu(a, R.id.tv_DiemNguoiChoi1));

        // Swapping balls gives player one's column the _vang background drawable.
        bam(a, R.id.btn_DoiBi);
        assertEquals(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang,
                shadowOf(a.findViewById(R.id.ln_cotTrangNguoiChoi1).getBackground()).getCreatedFromResId());
        // Swapping players reverses every pipe-separated field of the stored match (names, start
        // and end points, HR, average), while the detail rows already written keep their own
        // names.
        bam(a, R.id.btn_DoiNguoi);
        TranDau t = new TranDauController(RuntimeEnvironment.getApplication()).layAllDanhSachTranDau().get(0);
        assertEquals(Arrays.asList("Bình|An", "0|3", "1|2", "1|2", "1.000|2.000"), Arrays.asList(t.getTenTungNguoiChoi(),
                t.getDiemBanDauTungNguoi(), t.getDiemKetThucTungNguoi(), t.getHRTungNguoi(), t.getAVGTungNguoi()));
        assertEquals(Arrays.asList("1:An:2:2", "1:Bình:1:1"), ThuTran.chiTiet(id));

        // After the swap slot one is Bình, so this point is shown for Bình and stored as the third
        // detail row, under Bình.
        bam(a, R.id.btn_Cong1);
        cho(3);
        assertEquals(Arrays.asList("Bình", "2", "5"), Arrays.asList(chu(a, R.id.tv_TenNguoiChoi1), chu(a, R.id.tv_DiemNguoiChoi1), chu(a, R.id.tv_DiemNguoiChoi2)));
        assertEquals("2:Bình:1:1", ThuTran.chiTiet(id).get(2));
        c.pause().stop().destroy();
    }
}
