/*
 * Plays a whole two-player carom libre match to 10 on the match screen: the warm-up countdown,
 * time-outs, a rename during the other player's inning, a break, and the automatic finish with its
 * congratulations dialog. The config points at a temporary folder and an RTSP address on the local
 * host. Static clsTienIch fields set a 1-minute warm-up, a 5-minute break and one time-out.
 */
package com.example.viewrecordcamerarstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityThiDau2_carom_libreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityThiDau2_carom_libre a;

    @Test
    public void thiDauDen10DiemTuKetThucVaChucMung() {
        Context app = RuntimeEnvironment.getApplication();
        CauHinhController cauHinh = new CauHinhController(app);
        cauHinh.capnhatPathMacDinh(tmp.getRoot().getAbsolutePath() + "/");
        cauHinh.capnhatRSTPCamera("rtsp://127.0.0.1:9/khong_co");
        TranDauController tranDau = new TranDauController(app);
        // Id one past the highest stored; race to 10 with both players starting on 0.
        int id = tranDau.layMaxIDTranDau() + 1;
        tranDau.them(id, "01/06/2025 20:00:00", 1, "Libre", "Thi đấu", 2, 1, 40, "An|Bình", 10,
                "0|0", "0|0", "0|0", "0|0", 0, "", id + ".mp4", "");
        // Static fields stay set for the rest of this JVM; they must be set before the screen is
        // built so it reads them.
        clsTienIch.LuuKhoiDong = 1;
        clsTienIch.LuuGiaiLao = 5;
        clsTienIch.LuuTimeOut_SoLan = 1;
        a = Robolectric.buildActivity(ActivityThiDau2_carom_libre.class).setup().get();

        assertEquals("KHỞI ĐỘNG: 00:01:00", text(a.findViewById(R.id.tv_KhoiDong)));
        // Moves main-looper time past the 60 s warm-up, after which the warm-up panel hides.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(View.GONE, a.findViewById(R.id.ln_KhoiDong).getVisibility());

        click(R.id.btn_TamDung_BatDau);
        // Three points for player one; the first time-out uses the one allowed and shows no toast,
        // and the next is refused.
        click(R.id.btn_Cong1, R.id.btn_Cong1, R.id.btn_Cong1, R.id.Banutxinthoigian_Nguoichoi1);
        assertEquals(null, ShadowToast.getLatestToast());
        click(R.id.Banutxinthoigian_Nguoichoi1);
        assertEquals("Rất tiếc! Bạn không còn lượt xin thời gian.", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_LuotNguoiChoi1);

        // Đổi tên cơ thủ 1 trong lượt của cơ thủ 2: điểm sau đó vẫn của cơ thủ 2.
        click(R.id.tv_TenNguoiChoi1);
        Dialog doiTen = ShadowDialog.getLatestDialog();
        ((EditText) doiTen.findViewById(R.id.edt_ten_co_thu)).setText("Cường");
        doiTen.findViewById(R.id.btnOk).performClick();
        // Bình's two points stay with Bình even though player one was renamed just before.
        click(R.id.btn_Cong2, R.id.btn_Cong2, R.id.btn_LuotNguoiChoi2);

        // The break shows 5 minutes in the warm-up view and leaves the clock paused until TIẾP TỤC
        // is pressed.
        click(R.id.btn_GiaiLao);
        assertEquals("GIẢI LAO: 00:05:00", text(a.findViewById(R.id.tv_KhoiDong)));
        assertEquals("TIẾP TỤC", text(a.findViewById(R.id.btn_TamDung_BatDau)));
        click(R.id.btn_TamDung_BatDau);
        click(R.id.btn_Cong1, R.id.btn_Cong1, R.id.btn_Cong1, R.id.btn_Cong1, R.id.btn_LuotNguoiChoi1);
        click(R.id.btn_Cong2, R.id.btn_Cong2, R.id.btn_Cong2, R.id.btn_Cong2, R.id.btn_Cong2, R.id.btn_LuotNguoiChoi2);
        // Cường makes 3 + 4 + 3 = 10 in three innings and reaches the race, which ends the match;
        // Bình has 2 + 5 = 7 in two.
        click(R.id.btn_Cong1, R.id.btn_Cong1, R.id.btn_Cong1);

        assertEquals("DaKetThuc", tranDau.layDaKetThucbyIdTranDau(id));
        assertEquals("Cường|Bình", tranDau.layTenTungNguoiChoiIdTranDau(id));
        assertEquals("10|7", tranDau.layDiemKetThucTungNguoibyIdTranDau(id));
        // HR is each player's best inning, 4 and 5; averages are 10 / 3 = 3.333 and 7 / 2 = 3.500;
        // one detail row per inning gives 5.
        assertEquals("4|5", tranDau.layHRTungNguoibyIdTranDau(id));
        assertEquals("3.333|3.500", tranDau.layAVGTungNguoibyIdTranDau(id));
        assertEquals(5, new ChiTietTranDauController(app).laySoDongbyIDTranDau(id));

        View chucMung = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("CHÚC MỪNG CƠ THỦ: CƯỜNG", text(chucMung.findViewById(R.id.tvTitle)));
        int[] o = {R.id.tv_DiemNguoiChoi1, R.id.tv_DiemNguoiChoi2, R.id.tv_LuotCo, R.id.tv_AVG1, R.id.tv_AVG2,
                R.id.tv_DiemCaoNhatNguoi1, R.id.tv_DiemCaoNhatNguoi2, R.id.tv_DiemCaoNhiNguoi1, R.id.tv_DiemCaoNhiNguoi2};
        // Innings shown as 3; second-best innings are 3 for Cường and 2 for Bình.
        String[] kq = {"10", "7", "3", "3.333", "3.500", "4", "5", "3", "2"};
        for (int i = 0; i < o.length; i++) assertEquals(kq[i], text(chucMung.findViewById(o[i])));

        chucMung.findViewById(R.id.btnOk).performClick();
        assertEquals(ActivityManHinhChinh.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Runs posted main-looper work after each click so timers and dialogs settle before the next
     * one.
     */
    private void click(int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
