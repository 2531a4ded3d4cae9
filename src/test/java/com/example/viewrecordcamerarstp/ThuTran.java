package com.example.viewrecordcamerarstp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;
import com.example.viewrecordcamerarstp.models.ChiTietTranDau;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the game-screen tests. */
class ThuTran {
    /** Default folder (setting 6) in a temp dir, camera URL (setting 2) at the camera stand-in. */
    static void caiDat(File thuMuc) throws Exception {
        CauHinhController cauHinh = new CauHinhController(RuntimeEnvironment.getApplication());
        cauHinh.capnhatPathMacDinh(thuMuc.getAbsolutePath() + "/");
        cauHinh.capnhatRSTPCamera(CameraRtspGia.batDau());
    }

    /** The match row as Popup2of2 inserts it. */
    static int themTran(int soNguoi, String ten, String diemBanDau) {
        TranDauController tranDau = new TranDauController(RuntimeEnvironment.getApplication());
        // Each call takes the next id above the current maximum, so seeded rows get rising ids in
        // insertion order.
        int id = tranDau.layMaxIDTranDau() + 1;
        // One zero per player joined by "|": soNguoi 3 gives "0|0|0". soNguoi must be at least 1,
        // since repeat throws on a negative count.
        String khong = "0" + "|0".repeat(soNguoi - 1);
        // The same zero string fills three per-player fields, and the video name comes from the
        // id, so id 4 gives "4.mp4".
        tranDau.them(id, "01/02/2026 10:00:00", 1, "Libre", "Nhanh", soNguoi, 2, 40, ten, 30, diemBanDau,
                khong, khong, khong, 0, "", id + ".mp4", "");
        return id;
    }

    static void cho(int giay) {
        // Moves the paused main looper's clock forward and runs every task that falls due in that
        // span, so the screen's timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(giay));
    }

    static void bam(Activity a, int id) {
        a.findViewById(id).performClick();
        // The idle runs whatever the click posted to the main thread before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String chu(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The libVLC player the screen's replay last started, null while nothing has played. */
    static Object dangPhat(Activity a) {
        try {
            // Reads the activity's private player field, then that VlcPlayerWithZoom's
            // mediaPlayer. A missing field becomes a test failure rather than a skipped check.
            Field player = a.getClass().getDeclaredField("player"), mediaPlayer = VlcPlayerWithZoom.class.getDeclaredField("mediaPlayer");
            player.setAccessible(true);
            mediaPlayer.setAccessible(true);
            return mediaPlayer.get(player.get(a));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Detail rows as "turn:name:points:player". */
    static List<String> chiTiet(int idTranDau) {
        List<String> kq = new ArrayList<>();
        for (ChiTietTranDau c : new ChiTietTranDauController(RuntimeEnvironment.getApplication()).layDanhSachChiTietTranDau(idTranDau)) {
            // Each row becomes a string such as "1:An:-1:1" (turn 1, An, minus one point, player
            // 1), kept in the order the controller returns.
            kq.add(c.getLuotCo() + ":" + c.getTenCoThu() + ":" + c.getDiem() + ":" + c.getCoThuSoMay());
        }
        return kq;
    }
}
