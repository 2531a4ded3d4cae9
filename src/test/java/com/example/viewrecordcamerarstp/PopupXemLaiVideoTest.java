/*
 * Drives the replay popup against one finished match stored in a temporary folder. Setup writes
 * the default path, match 1 with three turn rows, and a 15-second video 1.mp4 made by ffmpeg.
 * ganPopup attaches PopupXemLaiVideo to an ActivityLichSu and binds it by reflection. The tests
 * then cut and serve a turn clip, serve the full file, play from an offset through the VLC player
 * and check that removing the fragment drops its update callback. The last test feeds built touch
 * events to ZoomableVideoView. ffmpeg and ffprobe must be on the PATH, since they run as
 * processes.
 */
package com.example.viewrecordcamerarstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Behind the licence check: the popup is attached as a plain fragment (no dialog, so onCreateDialog
 * and its check never run) and its own view is bound with AnhXa and setupData.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupXemLaiVideoTest {
    /**
     * Each test gets a new empty folder, so a clip_1.mp4 left by an earlier test can't satisfy the
     * polling loop.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File thuMuc;

    @Before
    public void tranBaLuotVaVideo() throws Exception {
        thuMuc = tmp.getRoot();
        // The path ends in a slash; the tests look for 1.mp4 and clip_1.mp4 directly inside
        // thuMuc.
        new CauHinhController(RuntimeEnvironment.getApplication()).capnhatPathMacDinh(thuMuc + "/");
        // Match id 1 names 1.mp4, the file ffmpeg writes below; ganPopup uses id 1 unless a replay
        // click stored another.
        new TranDauController(RuntimeEnvironment.getApplication()).them(1, "17/12/2026 10:30:00", 1, "Libre", "Nhanh", 2, 0, 40,
                "An|Bình", 30, "0|0", "5|5", "3|5", "0.5|0.5", 12, "DaKetThuc", "1.mp4", "");
        ChiTietTranDauController chiTiet = new ChiTietTranDauController(RuntimeEnvironment.getApplication());
        // Three turn rows for match 1; the list is expected to show all three, and the clip test
        // clicks the second one, added for Bình.
        chiTiet.them(1, 1, "An", 0, 4, 3, 1, "");
        chiTiet.them(1, 1, "Bình", 4, 9, 5, 2, "");
        chiTiet.them(1, 2, "An", 9, 12, 2, 1, "");
        // -nostdin keeps ffmpeg off the test's input and -y overwrites; the lavfi testsrc source
        // gives 150 frames, 15 s at 10 frames per second.
        chay("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=duration=15:size=320x240:rate=10",
                "-pix_fmt", "yuv420p", new File(thuMuc, "1.mp4").getPath());
    }

    @Test
    public void secondTurnOneClipDownloadIsServedAndShownAsQrCode() throws Exception {
        ActivityLichSu host = Robolectric.setupActivity(ActivityLichSu.class);
        PopupXemLaiVideo popup = ganPopup(host);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView danhSach = host.findViewById(R.id.rcv_danhsach);
        assertEquals(3, danhSach.getAdapter().getItemCount());
        // Selects the row at adapter position 1, the second turn, before asking for its clip.
        danhSach.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The clip is not expected to exist when this returns; the loop below polls for it.
        popup.ClickTaoQRCodeTai1File();

        File clip = new File(thuMuc, "clip_1.mp4");
        double doDai = -1;
        // Up to 100 tries 200 ms apart, about 20 s; doDaiVideo gives -1 until ffprobe can read a
        // duration.
        for (int i = 0; i < 100 && doDai < 0; i++) {
            Thread.sleep(200);
            doDai = doDaiVideo(clip);
        }
        // The expected length is 7 s (5 + 2), with 0.3 s allowed either way.
        assertEquals(5 + 2, doDai, 0.3);
        String trang = get("index.html");
        assertTrue(trang, trang.contains(":8080/clip_1.mp4\""));
        assertEquals(clip.length(), getBytes("clip_1.mp4").length);
        assertEquals("http://" + clsTienIch.layIPThietBi() + ":8080/index.html", docQr(popup.imv_qrcode));
    }

    @Test
    public void historyListsTheMatchAndOpensItsReplayWithTheFullDownload() throws Exception {
        ActivityLichSu lichSu = Robolectric.setupActivity(ActivityLichSu.class);
        RecyclerView danhSach = lichSu.findViewById(R.id.rcv_ChiTietTranDau);
        View hang = danhSach.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bình", ((TextView) hang.findViewById(R.id.tv_TenNguoiChoi2)).getText().toString());

        // The row's replay button. The looper is not run after it, so the popup it shows (with
        // its failing licence check, which ends the process) is never created in this JVM.
        clsTienIch.MoTuXemLaiVideoFull = false;
        hang.findViewById(R.id.btn_XemLai).performClick();
        assertTrue(clsTienIch.MoTuXemLaiVideoFull);
        // The click stores match id 1, which ganPopup below reads because MoTuXemLaiVideoFull is
        // now true.
        assertEquals(1, clsTienIch.LuuIDTranDau);

        // What that popup does behind the check, on a popup bound by hand in another host
        PopupXemLaiVideo popup = ganPopup(Robolectric.buildActivity(ActivityLichSu.class).create().get());
        popup.ClickTaoQRCodeTaiFullFile();
        // The full download links 1.mp4 itself, not a cut clip, and its QR code goes to
        // imv_qrcodeFull.
        assertTrue(get("index.html").contains(":8080/1.mp4\""));
        assertEquals(View.VISIBLE, popup.imv_qrcodeFull.getVisibility());
        assertEquals("http://" + clsTienIch.layIPThietBi() + ":8080/index.html", docQr(popup.imv_qrcodeFull));
    }

    @Test
    public void aClipOpenedAtAnOffsetResumesWhereItWasPausedAndClosingEndsItsUpdates() throws Exception {
        ActivityLichSu host = Robolectric.setupActivity(ActivityLichSu.class);
        PopupXemLaiVideo popup = ganPopup(host);
        // zoomableVideoView is filled by reflection with the zoomableVideo view of the layout set
        // by ganPopup, before playVideo runs.
        lay(popup, "zoomableVideoView").set(popup, host.findViewById(R.id.zoomableVideo));
        Method playVideo = PopupXemLaiVideo.class.getDeclaredMethod("playVideo", SurfaceTexture.class, int.class);
        playVideo.setAccessible(true);
        // The int 4 is an offset in seconds: the player is expected at 4000 ms once the looper has
        // run.
        playVideo.invoke(popup, new SurfaceTexture(0), 4);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer vlc = (MediaPlayer) lay(popup, "vlcPlayer").get(popup);
        assertEquals(4000, vlc.getTime());

        // Paused at 9 s and played again, as the play/pause button does
        vlc.setTime(9000);
        vlc.pause();
        vlc.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9000, vlc.getTime());

        // While playing, updateRunnable is queued on handler; commitNow runs the removal at once,
        // after which the runnable must be gone.
        Handler handler = (Handler) lay(popup, "handler").get(popup);
        Runnable capNhat = (Runnable) lay(popup, "updateRunnable").get(popup);
        assertTrue(handler.hasCallbacks(capNhat));
        host.getSupportFragmentManager().beginTransaction().remove(popup).commitNow();
        assertFalse(handler.hasCallbacks(capNhat));
    }

    @Test
    public void theFingerLeftAfterAPinchPansFromWhereItIs() {
        // Pinch, lift the second finger, then move the first: the horizontal translation must
        // change by exactly that finger's 5 px step, from 50 to 55.
        ZoomableVideoView video = new ZoomableVideoView(Robolectric.setupActivity(ActivityLichSu.class));
        video.layout(0, 0, 400, 300);
        video.onTouchEvent(cham(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 is packed into the action with ACTION_POINTER_INDEX_SHIFT; the fingers
        // start 100 px apart and spread to 200 px on the next move.
        video.onTouchEvent(cham(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        video.onTouchEvent(cham(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        video.onTouchEvent(cham(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100));
        float truoc = dichX(video);

        video.onTouchEvent(cham(MotionEvent.ACTION_MOVE, 55, 100));
        assertEquals(5, dichX(video) - truoc, 0.01);
    }

    /**
     * Builds a MotionEvent from x,y pairs: pointer i gets id i and the i-th pair, so four values
     * make two pointers and an odd last value is dropped.
     */
    private static MotionEvent cham(int action, float... xy) {
        MotionEvent.PointerProperties[] ngon = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] toaDo = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ngon.length; i++) {
            ngon[i] = new MotionEvent.PointerProperties();
            ngon[i].id = i;
            toaDo[i] = new MotionEvent.PointerCoords();
            toaDo[i].x = xy[2 * i];
            toaDo[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, ngon.length, ngon, toaDo, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the translation X entry of the matrix from getTransform(null).
     */
    private static float dichX(ZoomableVideoView video) {
        float[] giaTri = new float[9];
        video.getTransform(null).getValues(giaTri);
        return giaTri[Matrix.MTRANS_X];
    }

    /**
     * getDeclaredField searches only the object's own class, so fields of a superclass are not
     * found.
     */
    private static Field lay(Object o, String ten) throws Exception {
        Field field = o.getClass().getDeclaredField(ten);
        field.setAccessible(true);
        return field;
    }

    /**
     * Adds the popup as a plain fragment with commitNow so it is attached before returning, then
     * inflates the replay layout as the activity content so host.findViewById reaches its views.
     * The controllers and idTranDau are set before the private AnhXa binds the view and setupData
     * runs.
     */
    private PopupXemLaiVideo ganPopup(ActivityLichSu host) throws Exception {
        PopupXemLaiVideo popup = new PopupXemLaiVideo();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, popup).commitNow();
        View view = LayoutInflater.from(host).inflate(R.layout.activity_phat_lai_video_full_new, null);
        host.setContentView(view);
        popup.cauHinhController = new CauHinhController(host);
        popup.tranDauController = new TranDauController(host);
        // A replay click earlier in the same JVM leaves these static fields set; otherwise match 1
        // is used.
        popup.idTranDau = clsTienIch.MoTuXemLaiVideoFull ? clsTienIch.LuuIDTranDau : 1;
        Method anhXa = PopupXemLaiVideo.class.getDeclaredMethod("AnhXa", View.class);
        anhXa.setAccessible(true);
        anhXa.invoke(popup, view);
        Method setupData = PopupXemLaiVideo.class.getDeclaredMethod("setupData");
        setupData.setAccessible(true);
        setupData.invoke(popup);
        return popup;
    }

    /**
     * Expects a BitmapDrawable; copies its ARGB pixels into a ZXing luminance source and decodes,
     * throwing if no QR code is found.
     */
    private static String docQr(ImageView imageView) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private static byte[] getBytes(String file) throws Exception {
        // A plain GET to the server on loopback port 8080; any connection or HTTP error throws.
        try (InputStream in = new URL("http://127.0.0.1:8080/" + file).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String get(String file) throws Exception {
        return new String(getBytes(file), StandardCharsets.UTF_8);
    }

    private static double doDaiVideo(File file) throws Exception {
        // With csv=p=0 ffprobe prints only the duration; error text, merged in by chay, or a
        // non-numeric value fails the pattern and gives -1.
        String out = chay("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim();
        return out.matches("[0-9.]+") ? Double.parseDouble(out) : -1;
    }

    private static String chay(String... lenh) throws Exception {
        // Error output is merged into standard output and read to the end before waitFor, so the
        // process can't stall on a full pipe; the exit code is not checked.
        Process p = new ProcessBuilder(lenh).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
