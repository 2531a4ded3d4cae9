/*
 * Robolectric tests of the two pool screens, 9 ball and 15 ball. Before each test a quick Pool
 * match for An and Bình racing to 5 is inserted, with a temporary folder and a local RTSP address,
 * and each test opens a screen on it. The helpers click only shown and enabled views, run the main
 * looper after each action and find dialog fragments by tag. playMatch runs the same flow on both
 * screens with their own winning and last ball.
 */
package com.example.viewrecordcamerarstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;
import com.example.viewrecordcamerarstp.models.ChiTietTranDau;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PoolTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private TranDauController tranDau;
    private Activity a;

    @Before
    public void matchFromPopup2of2() {
        CauHinhController cauHinh = new CauHinhController(RuntimeEnvironment.getApplication());
        cauHinh.capnhatPathMacDinh(tmp.getRoot().getAbsolutePath() + "/");
        cauHinh.capnhatRSTPCamera("rtsp://127.0.0.1:9/none");
        tranDau = new TranDauController(RuntimeEnvironment.getApplication());
        // Id one past the highest; later checks read the match back through layMaxIDTranDau.
        int id = tranDau.layMaxIDTranDau() + 1;
        tranDau.them(id, "01/01/2025 10:00:00", 1, "Pool", "Nhanh", 2, 0, 0, "An|Bình", 5, "0|0",
                "0|0", "0|0", "0|0", 0, "", id + ".mp4", "");
    }

    private void open(Class<? extends Activity> screen) {
        a = Robolectric.buildActivity(screen).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks as a finger would: the view must be shown and enabled. */
    private void click(View v) {
        // Fails rather than clicking a hidden or disabled view, which performClick alone would
        // accept.
        assertTrue("shown and enabled", v.isShown() && v.isEnabled());
        v.performClick();
        idle();
    }

    private void click(int id) {
        click(a.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Types into the dialog fragment the screen opened under tag and presses the button. */
    private void answer(String tag, int edit, String value, int button) {
        // tag is the fragment tag the screen shows the dialog under; edit 0 means nothing is typed
        // and only the button is pressed, as for the delay dialog.
        Dialog d = ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        if (edit != 0) ((EditText) d.findViewById(edit)).setText(value);
        click(d.findViewById(button));
    }

    private String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }

    /** Plays a rack to the winning ball with a foul, a new rack, a rack point, race-to and End. */
    private void playMatch(Class<? extends Activity> screen, int winningBall, int lastBall) throws Exception {
        open(screen);
        // Right after opening nothing plays, since playback waits for the delay countdown.
        assertNull("nothing plays before the delay countdown ends", ThuTran.dangPhat(a));
        assertEquals("An", text(R.id.tv_TenNguoiChoi1));
        assertEquals("5", text(R.id.tv_DiemThiDau));

        click(R.id.btn_ChonLuotNguoiChoi1);                   // An breaks
        // A potted ball leaves the table and its small copy appears in the row of the player on
        // turn.
        click(R.id.imv_bi1);                                  // pots 1 into An's row
        assertEquals(View.INVISIBLE, shown(R.id.imv_bi1));
        assertEquals(View.VISIBLE, shown(R.id.imv_b1nhoNguoi1));
        click(R.id.tv_CongLoiNguoi1);                         // a foul for An
        assertEquals("1", text(R.id.tv_DiemLoiNguoi1));
        click(R.id.btn_Luot);                                 // Bình's turn
        // Ids are looked up by name, e.g. imv_bi4 then imv_bi9 on the 9-ball screen; the winning
        // ball ends the rack for Bình.
        click(a.getResources().getIdentifier("imv_bi" + lastBall, "id", a.getPackageName()));
        click(a.getResources().getIdentifier("imv_bi" + winningBall, "id", a.getPackageName()));
        // Winning the rack gives Bình 1 point, a win message, the same words spoken, and hides the
        // ball panel.
        assertEquals("1", text(R.id.tv_DiemNguoiChoi2));
        assertEquals("Chúc mừng Bình chiến thắng!", text(R.id.tv_CauChienThang));
        assertEquals(View.GONE, shown(R.id.ln_Bi));
        assertEquals("Chúc mừng Bình chiến thắng", spoken());

        // A new rack puts the balls back, hides the small ones and clears the foul count.
        click(R.id.btn_TranMoi);                              // a new rack
        assertEquals(View.VISIBLE, shown(R.id.imv_bi1));
        assertEquals(View.INVISIBLE, shown(R.id.imv_b1nhoNguoi1));
        assertEquals("0", text(R.id.tv_DiemLoiNguoi1));
        click(R.id.btn_ChonLuotNguoiChoi1);
        // +1, +1, −1 leaves An on 1, each press its own detail row.
        click(R.id.btn_Cong1);                                // a rack point by hand
        click(R.id.btn_Cong1);
        click(R.id.btn_Tru1);

        click(R.id.tv_DiemThiDau);                            // race to 7
        answer("nhap_diem_gold", R.id.edt_diem_gold, "7", R.id.btnOk);
        assertEquals("7", text(R.id.tv_DiemThiDau));

        click(R.id.btn_DoTre);                                // delay 20 s
        answer("input_seconds_dialog", 0, null, R.id.btn_20s);
        assertEquals("20", new CauHinhController(a).layDoTreVideoGiayTheoID());

        click(R.id.btn_KetThuc);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        assertEquals(ActivityManHinhChinh.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        int id = tranDau.layMaxIDTranDau();
        // Final 1|1 is Bình's rack and An's point by hand; the race-to of 7 is stored too.
        assertEquals("1|1", tranDau.layDiemKetThucTungNguoibyIdTranDau(id));
        assertEquals("DaKetThuc", tranDau.layDaKetThucbyIdTranDau(id));
        assertEquals(7, tranDau.layDiemThiDaubyIdTranDau(id));
        List<ChiTietTranDau> rows = new ChiTietTranDauController(a).layDanhSachChiTietTranDau(id);
        assertEquals(4, rows.size());
        // Each row reads name, player number, points, inning: Bình 2 1 1 for the won rack, then
        // An's running total 1, 2, 1 over innings 1, 2, 3.
        String[] expected = {"Bình 2 1 1", "An 1 1 1", "An 1 2 2", "An 1 1 3"};
        for (int i = 0; i < 4; i++) {
            ChiTietTranDau r = rows.get(i);
            assertEquals(expected[i], r.getTenCoThu() + " " + r.getCoThuSoMay() + " " + r.getDiem() + " " + r.getLuotCo());
        }
    }

    @Test
    public void nineBallMatch() throws Exception {
        // 9 ball: pots 4, then wins with 9.
        playMatch(ActivityNhanh2_pool9.class, 9, 4);
        assertEquals("POOL - 9 BI", text(R.id.tv_NoiDungThiDau));
    }

    @Test
    public void fifteenBallMatch() throws Exception {
        // 15 ball: pots 15, then wins with 8.
        playMatch(ActivityNhanh2_pool15.class, 8, 15);
        assertEquals("POOL - 15 BI", text(R.id.tv_NoiDungThiDau));
    }

    /** After An breaks, renaming Bình from her own name must rename Bình, not An. */
    @Test
    public void renamingTheOtherPlayerAfterTheBreakRenamesThatPlayer() {
        for (Class<? extends Activity> screen : List.of(ActivityNhanh2_pool9.class, ActivityNhanh2_pool15.class)) {
            open(screen);
            click(R.id.btn_ChonLuotNguoiChoi1);
            click(R.id.tv_TenNguoiChoi2);
            answer("nhap_ten_co_thu", R.id.edt_ten_co_thu, "Cường", R.id.btnOk);
            // Only slot two changes, both on screen and in the stored names.
            assertEquals("An|Cường", text(R.id.tv_TenNguoiChoi1) + "|" + text(R.id.tv_TenNguoiChoi2));
            assertEquals("An|Cường", tranDau.layTenTungNguoiChoiIdTranDau(tranDau.layMaxIDTranDau()));
            // The turn is still An's after renaming Bình, so the pot goes to An's row.
            click(R.id.imv_bi2);                              // still An's turn
            assertEquals(View.VISIBLE, shown(R.id.imv_bi2nhoNguoi1));
            // Closes this screen before the loop opens the other one on the same stored match.
            a.finish();
        }
    }

    /** Undoing a pot hides the small ball the same way in both players' rows. */
    @Test
    public void undoHidesBothPlayersSmallBallsAlike() {
        for (Class<? extends Activity> screen : List.of(ActivityNhanh2_pool9.class, ActivityNhanh2_pool15.class)) {
            open(screen);
            click(R.id.btn_ChonLuotNguoiChoi1);
            click(R.id.imv_bi2);
            // Clicking a small ball undoes the pot: the ball returns to the table and the small
            // one hides, and the same must happen in Bình's row below.
            click(R.id.imv_bi2nhoNguoi1);
            click(R.id.btn_Luot);
            click(R.id.imv_bi3);
            click(R.id.imv_bi3nhoNguoi2);
            assertEquals(View.VISIBLE, shown(R.id.imv_bi2));
            assertEquals(View.INVISIBLE, shown(R.id.imv_bi3nhoNguoi2));
            assertEquals(View.INVISIBLE, shown(R.id.imv_bi2nhoNguoi1));
            a.finish();
        }
    }
}
