/*
 * Robolectric tests of the settings screen: the admin password gate, the licence check with its
 * process exit, saving config values, logo import, ending the camera-test recording and restarting
 * clip playback. Before each test the default folder is pointed at a fresh temporary folder, so
 * files the screen writes land there and go away afterwards. Two tests run ffmpeg as an external
 * process, so it must be on the PATH of the machine running them.
 */
package com.example.viewrecordcamerarstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityCaiDatCauHinhTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CauHinhController cauHinh;

    @Before
    public void thuMucMacDinh() {
        cauHinh = new CauHinhController(RuntimeEnvironment.getApplication());
        // Ends in a slash; the logo test expects AnhLogo.jpg to appear directly inside the
        // temporary folder.
        cauHinh.capnhatPathMacDinh(tmp.getRoot() + "/");
    }

    @Test
    public void settingsAskForTheAdminPassword() {
        ActivityManHinhChinh manHinhChinh = Robolectric.setupActivity(ActivityManHinhChinh.class);
        manHinhChinh.findViewById(R.id.ln_CaiDat).performClick();
        // The field is fetched once and reused, so after a wrong password the same dialog must
        // stay open for the second try.
        EditText edtMatKhau = ShadowDialog.getLatestDialog().findViewById(R.id.edtMatKhau);

        edtMatKhau.setText("sai");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals("Sai mật khẩu!", ShadowToast.getTextOfLatestToast());
        // A wrong password must start nothing; getNextStartedActivity removes what it returns, so
        // the later check sees only the activity started by the right password.
        assertNull(shadowOf(manHinhChinh).getNextStartedActivity());

        edtMatKhau.setText("admin");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(ActivityCaiDatCauHinh.class.getName(), shadowOf(manHinhChinh).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutALicenceTheSettingsOpenActivationAndEndTheProcess() {
        // The previous manager is restored in finally, otherwise every later System.exit in the
        // same JVM would keep throwing.
        SecurityManager truoc = System.getSecurityManager();
        // System.exit throws instead of ending the test JVM
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so the test keeps running and can set the old
            // manager back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit");
            }
        });
        try {
            // Only onCreate runs; without a licence it starts activation and calls System.exit,
            // which the manager turns into this exception.
            Robolectric.buildActivity(ActivityCaiDatCauHinh.class).create();
            fail("the screen opened without a licence");
        } catch (SecurityException e) {
            assertEquals("System.exit", e.getMessage());
        } finally {
            System.setSecurityManager(truoc);
        }
        // The activation screen is started through the application, so it is read from the
        // application's shadow, not from an activity.
        assertEquals(KichHoatActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingKeepsTheDelayZoomAndPanAndTheMainScreenShowsTheNewName() {
        // Written before the screen opens so LoadThongTinBanDau reads them; a delay of "20" must
        // show as the 20-second box ticked.
        cauHinh.capnhatDoTreVideoGiay("20");
        cauHinh.capnhatTiLePhongTo("1.5");
        cauHinh.capnhatTiLeSangTraiPhai("10");
        cauHinh.capnhatTiLeTrenDuoi("-5");
        ActivityCaiDatCauHinh caiDat = moCaiDatSauKiemTraBanQuyen();
        assertTrue(((CheckBox) caiDat.findViewById(R.id.chk_20s)).isChecked());

        ((EditText) caiDat.findViewById(R.id.edt_TenBan)).setText("Bàn VIP");
        // Saving must store the new name without losing the delay, zoom and pan written earlier;
        // the numbers are parsed before comparing, so only their value counts, not how they are
        // written.
        caiDat.LuuvaDong();

        assertEquals("Bàn VIP", cauHinh.layTenBanTheoID());
        assertEquals("20", cauHinh.layDoTreVideoGiayTheoID());
        assertEquals(1.5f, Float.parseFloat(cauHinh.layTiLePhongToTheoID()), 0f);
        assertEquals(10f, Float.parseFloat(cauHinh.layTiLeSangTraiPhaiTheoID()), 0f);
        assertEquals(-5f, Float.parseFloat(cauHinh.layTiLeTrenDuoiTheoID()), 0f);
        ActivityManHinhChinh manHinhChinh = Robolectric.setupActivity(ActivityManHinhChinh.class);
        assertEquals("Bàn VIP", ((TextView) manHinhChinh.findViewById(R.id.tvBan)).getText().toString());
    }

    @Test
    public void aPictureChosenAsLogoLandsInTheDefaultFolderAndShows() throws Exception {
        File anh = new File(tmp.getRoot(), "chon.jpg");
        // Makes a one-frame 64x64 picture to choose; waitFor keeps the test from going on before
        // ffmpeg has finished writing it.
        new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x64", "-frames:v", "1", anh.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        ActivityCaiDatCauHinh caiDat = moCaiDatSauKiemTraBanQuyen();

        // What the logo button's chooser hands back
        caiDat.MotLaAnhLogo_HaiLaAnhBackground_BaLaAnhBannerBenTrong = 1;
        // With the flag at 1 the chosen picture is handled as the logo: it is copied to
        // AnhLogo.jpg in the default folder and shown on the settings screen and the main screen.
        caiDat.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(anh)));

        File logo = new File(tmp.getRoot(), "AnhLogo.jpg");
        // The copy is checked against the source by size.
        assertEquals(anh.length(), logo.length());
        assertNotNull(((ImageView) caiDat.findViewById(R.id.imv_AnhLogoTrangChu)).getDrawable());
        ActivityManHinhChinh manHinhChinh = Robolectric.setupActivity(ActivityManHinhChinh.class);
        assertNotNull(((ImageView) manHinhChinh.findViewById(R.id.imgLogo)).getDrawable());
    }

    @Test
    public void closingTheScreenEndsTheCameraTestsRecording() throws Exception {
        // The camera address from CameraRtspGia.batDau() is saved before the screen loads its
        // settings.
        cauHinh.capnhatRSTPCamera(CameraRtspGia.batDau());
        ActivityCaiDatCauHinh caiDat = moCaiDatSauKiemTraBanQuyen();
        File clip = new File(tmp.getRoot(), "test.mp4");
        // The camera test records into test.mp4 in the default folder; the loop waits up to 100 ×
        // 100 ms, about 10 s, for the file to get data.
        caiDat.KiemTraKetNoiCamera(caiDat.btn_KiemTraKetNoiCamera);
        for (int i = 0; i < 100 && clip.length() == 0; i++) Thread.sleep(100);
        assertTrue(dangGhi(clip));

        caiDat.Dong();
        // After Dong the recording process must end within 50 × 100 ms, about 5 s.
        for (int i = 0; i < 50 && dangGhi(clip); i++) Thread.sleep(100);
        assertFalse(dangGhi(clip));
    }

    @Test
    public void aClipStartedAgainWithinHalfASecondKeepsItsOwnStartAndFreesItsMedia() throws Exception {
        File clip = new File(tmp.getRoot(), "test.mp4");
        new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=duration=5:size=160x120:rate=10", clip.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        ActivityCaiDatCauHinh caiDat = moCaiDatSauKiemTraBanQuyen();
        // Plays the five-second clip from 3000 ms, moves main-looper time 300 ms, then plays it
        // from 0; with the 200 ms below the looper has moved the half second of the test name.
        caiDat.player.phatVideoTuFileTuThoiDiem(caiDat, caiDat.videoLayout, clip.getPath(), 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        caiDat.player.phatVideoTuFileTuThoiDiem(caiDat, caiDat.videoLayout, clip.getPath(), 0);
        MediaPlayer moi = (MediaPlayer) ThuTran.dangPhat(caiDat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The first clip's seek, due now, is not applied to the second
        assertEquals(0, moi.getTime());
        assertTrue(moi.getMedia().isReleased());
    }

    /**
     * True while any live descendant process, child or deeper, has the file path in its command
     * line; a process whose command line cannot be read gives "" and does not match.
     */
    private static boolean dangGhi(File file) {
        return ProcessHandle.current().descendants()
                .anyMatch(p -> p.isAlive() && p.info().commandLine().orElse("").contains(file.getPath()));
    }

    /** The screen with its layout and its own start-up steps after the licence check. */
    private ActivityCaiDatCauHinh moCaiDatSauKiemTraBanQuyen() {
        // Built with get() and no create, so onCreate with its licence check and exit never runs;
        // the calls below do the screen's set-up by hand in its place.
        ActivityCaiDatCauHinh caiDat = Robolectric.buildActivity(ActivityCaiDatCauHinh.class).get();
        caiDat.setContentView(R.layout.activity_cai_dat_cau_hinh);
        caiDat.AnhXa();
        caiDat.cauHinhController = new CauHinhController(caiDat);
        caiDat.player = new VlcPlayerWithZoom();
        caiDat.LoadThongTinBanDau();
        caiDat.cliti = new clsTienIch();
        // Runs work that set-up posted to the main looper, so the screen is settled before the
        // test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return caiDat;
    }
}
