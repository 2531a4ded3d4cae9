/*
 * Runs the Thời gian and Loại trừ scoring screens on a fake clock and checks what they store. mo
 * writes a new latest match and opens the given activity, closing the previous one through dk.
 * Tests then click with bam, answer dialogs with hopThoai and move time with cho. cacLuot reads
 * the turn rows and xemBang the per-player totals, high runs and averages of the latest match, so
 * results are checked through the controllers, not only on screen.
 */
package com.example.viewrecordcamerarstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.example.viewrecordcamerarstp.controllers.ChiTietTranDauController;
import com.example.viewrecordcamerarstp.controllers.TranDauController;
import com.example.viewrecordcamerarstp.models.ChiTietTranDau;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Các màn hình Thời gian (3, 4 người) và Loại trừ (2, 3, 5 người), mở như Popup2of2 mở: trận mới
 * nhất trong tblTranDau, rồi bấm nút như người dùng.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.example.viewrecordcamerarstp") // System.currentTimeMillis theo đồng hồ giả
public class ThoiGianLoaiTruTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context c = RuntimeEnvironment.getApplication();
    private final TranDauController td = new TranDauController(c);
    private Activity a;
    /**
     * Kept so the activity opened by mo is paused, stopped and destroyed before another opens and
     * after each test.
     */
    private ActivityController<? extends Activity> dk;

    /**
     * The row takes the id after layMaxIDTranDau, so it is the latest match; the player count
     * comes from the names, e.g. "An|Binh|Cuong" gives 3. timeOut goes into the row and into the
     * static clsTienIch.LuuTimeOut_SoLan.
     */
    private void mo(Class<? extends Activity> man, String theLoai, String ten, String diem, int timeOut) {
        CauHinhController ch = new CauHinhController(c);
        ch.capnhatPathMacDinh(tmp.getRoot() + "/");
        ch.capnhatRSTPCamera("rtsp://127.0.0.1:9/khong");
        clsTienIch.LuuTimeOut_SoLan = timeOut;
        td.them(td.layMaxIDTranDau() + 1, "17/12/2025 10:00:00", 1, "Libre", theLoai, ten.split("\\|").length,
                timeOut, 30, ten, 50, diem, "", "", "", 0, "", "tran.mp4", "");
        if (dk != null) dk.pause().stop().destroy();
        dk = Robolectric.buildActivity(man).setup();
        a = dk.get();
        assertNull("nothing plays before the delay countdown ends", ThuTran.dangPhat(a));
        // Runs the tasks already due without moving the clock, before the first click.
        cho(0);
    }

    @After
    public void dong() {
        if (dk != null) dk.pause().stop().destroy();
    }

    private void cho(int giay) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(giay));
    }

    private void bam(int id, int lan) {
        // All clicks happen before the single cho(0), so work they post runs together afterwards.
        for (int i = 0; i < lan; i++) a.findViewById(id).performClick();
        cho(0);
    }

    private String chu(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Bấm một nút của hộp thoại đang mở, sau khi gõ chữ vào ô của nó (nếu có). */
    private void hopThoai(int o, String go, int nut) {
        // Acts on the most recently created dialog; with o equal to 0 no field is filled and go is
        // unused.
        Dialog d = ShadowDialog.getLatestDialog();
        if (o != 0) ((EditText) d.findViewById(o)).setText(go);
        d.findViewById(nut).performClick();
        cho(0);
    }

    /** Nhập số phút ở hộp thoại mở ngay khi vào màn hình loại trừ. */
    private void nhapPhut(String phut) {
        hopThoai(R.id.edtPhut, phut, R.id.btnOk);
    }

    private String cacLuot() {
        StringBuilder s = new StringBuilder();
        // One "turn name points player-number;" entry per turn row of the latest match, in the
        // order the controller returns them.
        for (ChiTietTranDau r : new ChiTietTranDauController(c).layDanhSachChiTietTranDau(td.layMaxIDTranDau())) {
            s.append(r.getLuotCo()).append(' ').append(r.getTenCoThu()).append(' ').append(r.getDiem()).append(' ').append(r.getCoThuSoMay()).append(';');
        }
        return s.toString();
    }

    private void xemBang(String ketThuc, String hr, String avg) {
        int id = td.layMaxIDTranDau();
        assertEquals(ketThuc, td.layDiemKetThucTungNguoibyIdTranDau(id));
        assertEquals(hr, td.layHRTungNguoibyIdTranDau(id));
        assertEquals(avg, td.layAVGTungNguoibyIdTranDau(id));
    }

    @Test
    public void thoiGian3_xinThoiGianVaHetGioLuotCo() {
        mo(ActivityThoiGian3_carom_libre.class, "Thời gian", "An|Binh|Cuong", "0|0|0", 1);
        assertEquals("LIBRE - THỜI GIAN", chu(R.id.tv_NoiDungThiDau));
        bam(R.id.btn_TamDung_BatDau, 1);
        bam(R.id.btn_Cong1, 2);
        // An has 2 and 20 s pass; one time-out sets the countdown to 30 and a second is refused,
        // since mo allowed 1; after 31 s the countdown has run out.
        cho(20);
        bam(R.id.btn_XinThoiGian, 1);
        assertEquals("30", chu(R.id.tvCountdown));
        bam(R.id.btn_XinThoiGian, 1);
        assertEquals("Rất tiếc! Bạn không còn lượt xin thời gian.", ShadowToast.getTextOfLatestToast());
        cho(31);
        assertEquals("Hết thời gian!", chu(R.id.tvStatus));
        bam(R.id.btn_TamDung_BatDau, 2);
        assertEquals("30", chu(R.id.tvCountdown)); // hết giờ rồi tiếp tục: đếm lại từ đầu
        bam(R.id.btn_LuotNguoiChoi1, 1);
        bam(R.id.btn_Cong2, 1);
        bam(R.id.btn_LuotNguoiChoi2, 1);
        bam(R.id.btn_LuotNguoiChoi3, 1);
        assertEquals("2", chu(R.id.tv_LuotCo));
        bam(R.id.btn_Cong1, 3);
        bam(R.id.btn_LuotNguoiChoi1, 1);
        // An's turns give 2 then 3: total 5, high run 3, average 5 / 2 = 2.500; Binh has 1 in one
        // turn, Cuong 0.
        assertEquals("1 An 2 1;1 Binh 1 2;1 Cuong 0 3;2 An 3 1;", cacLuot());
        xemBang("5|1|0", "3|1|0", "2.500|1.000|0.000");
        assertEquals("5", chu(R.id.tv_DiemNguoiChoi1));
        bam(R.id.btn_KetThuc, 1);
        hopThoai(0, null, R.id.btnYes);
        assertEquals("DaKetThuc", td.layDaKetThucbyIdTranDau(td.layMaxIDTranDau()));
        // 20 s + 31 s of waiting gives 51 s, within 1 s.
        assertEquals(51, td.layTongSoGiayThiDaubyIdTranDau(td.layMaxIDTranDau()), 1);
        assertEquals(ActivityManHinhChinh.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thoiGian3_lenhTuDienThoai() throws Exception {
        mo(ActivityThoiGian3_carom_libre.class, "Thời gian", "An|Binh|Cuong", "0|0|0", 1);
        // Each command is one line sent over TCP to port 12345, the port the remote dialog shows;
        // BatDau and two TangDiem must leave player 1 at 2.
        for (String lenh : new String[]{"BatDau", "TangDiem", "TangDiem"}) {
            String truoc = chu(R.id.btn_DiemTamCoThu1) + chu(R.id.btn_TamDung_BatDau);
            // A refused connection is retried every 100 ms, up to 51 tries, then rethrown.
            for (int thu = 0; ; thu++) {
                try (Socket s = new Socket("127.0.0.1", 12345); OutputStream ra = s.getOutputStream()) {
                    ra.write((lenh + "\n").getBytes(StandardCharsets.UTF_8));
                    break;
                } catch (java.net.ConnectException e) {
                    if (thu == 50) throw e;
                    Thread.sleep(100);
                }
            }
            // Waits in real time, up to 50 × 100 ms, for the text of btn_DiemTamCoThu1 or
            // btn_TamDung_BatDau to change, running main-looper tasks between checks.
            for (int thu = 0; thu < 50 && truoc.equals(chu(R.id.btn_DiemTamCoThu1) + chu(R.id.btn_TamDung_BatDau)); thu++) {
                Thread.sleep(100);
                cho(0);
            }
        }
        assertEquals("2", chu(R.id.tv_DiemNguoiChoi1));
    }

    @Test
    public void thoiGian4_moiVongBonNguoi() {
        mo(ActivityThoiGian4_carom_libre.class, "Thời gian", "An|Binh|Cuong|Dung", "0|0|0|0", 2);
        bam(R.id.btn_TamDung_BatDau, 1);
        bam(R.id.btn_Cong1, 1);
        bam(R.id.btn_LuotNguoiChoi1, 1);
        bam(R.id.btn_LuotNguoiChoi2, 1);
        bam(R.id.btn_Cong3, 2);
        bam(R.id.btn_LuotNguoiChoi3, 1);
        bam(R.id.btn_Cong4, 4);
        bam(R.id.btn_LuotNguoiChoi4, 1);
        // Each of the four players ends one turn, and the counter reads 2; with one turn each, a
        // total is also the high run and the average over 1.
        assertEquals("2", chu(R.id.tv_LuotCo));
        assertEquals("1 An 1 1;1 Binh 0 2;1 Cuong 2 3;1 Dung 4 4;", cacLuot());
        xemBang("1|0|2|4", "1|0|2|4", "1.000|0.000|2.000|4.000");
    }

    @Test
    public void loaiTru2_hetMotPhutThiKetThuc() {
        mo(ActivityLoaiTru2_carom_libre.class, "Loại trừ", "An|Binh", "10|10", 1);
        nhapPhut("1");
        assertEquals("00:01:00", chu(R.id.tv_ThoiGianThiDau));
        bam(R.id.img_Remote, 1);
        assertEquals("12345", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_port)).getText().toString());
        hopThoai(0, null, R.id.btnOk);
        bam(R.id.btn_TamDung_BatDau, 1);
        // With two players a point is +1 to the scorer and −1 to the other: two clicks move 10|10
        // to 12|8.
        bam(R.id.btn_Cong1, 2);
        assertEquals("12", chu(R.id.tv_DiemNguoiChoi1));
        assertEquals("8", chu(R.id.tv_DiemNguoiChoi2));
        bam(R.id.btn_LuotNguoiChoi1, 1);
        bam(R.id.btn_Cong2, 1);
        bam(R.id.btn_LuotNguoiChoi2, 1);
        // For the 1 minute: 10 s running, 15 s paused with the display frozen, then 55 s more; 65
        // s of play empties the minute.
        cho(10);
        bam(R.id.btn_TamDung_BatDau, 1);
        String dung = chu(R.id.tv_ThoiGianThiDau);
        cho(15);
        assertEquals(dung, chu(R.id.tv_ThoiGianThiDau));
        bam(R.id.btn_TamDung_BatDau, 1);
        cho(55);
        assertEquals("00:00:00", chu(R.id.tv_ThoiGianThiDau));
        hopThoai(0, null, R.id.btnYes);
        hopThoai(0, null, R.id.btnYes);
        assertEquals("1 An 2 1;1 Binh 1 2;", cacLuot());
        xemBang("2|1", "2|1", "2.000|1.000");
        assertEquals("DaKetThuc", td.layDaKetThucbyIdTranDau(td.layMaxIDTranDau()));
        // 10 + 15 + 55 = 80 s stored, so the paused 15 s count in the total.
        assertEquals(80, td.layTongSoGiayThiDaubyIdTranDau(td.layMaxIDTranDau()), 1);
    }

    @Test
    public void loaiTru3_moiDiemCongHaiTruMoiNguoiKhacMot() {
        mo(ActivityLoaiTru3_carom_libre.class, "Loại trừ", "An|Binh|Cuong", "10|10|10", 1);
        nhapPhut("0");
        bam(R.id.btn_TamDung_BatDau, 1);
        bam(R.id.btn_Cong1, 2);
        // With three players a point is +2 to the scorer and −1 to each other player: two clicks
        // give 14|8|8.
        assertEquals("14|8|8", chu(R.id.tv_DiemNguoiChoi1) + "|" + chu(R.id.tv_DiemNguoiChoi2) + "|" + chu(R.id.tv_DiemNguoiChoi3));
        bam(R.id.btn_LuotNguoiChoi1, 1);
        bam(R.id.btn_Cong2, 1);
        bam(R.id.btn_LuotNguoiChoi2, 1);
        bam(R.id.btn_LuotNguoiChoi3, 1);
        // Turn rows store the scorer's own gain, clicks × (players − 1): An 2 × 2 = 4, Binh 1 × 2
        // = 2.
        assertEquals("1 An 4 1;1 Binh 2 2;1 Cuong 0 3;", cacLuot());
        xemBang("4|2|0", "4|2|0", "4.000|2.000|0.000");
    }

    @Test
    public void loaiTru5_moiDiemCongBonTruMoiNguoiKhacMot() {
        mo(ActivityLoaiTru5_carom_libre.class, "Loại trừ", "A|B|C|D|E", "20|20|20|20|20", 1);
        nhapPhut("0");
        bam(R.id.btn_TamDung_BatDau, 1);
        bam(R.id.btn_Cong1, 1);
        bam(R.id.btn_Tru1, 1);
        bam(R.id.btn_Cong1, 1);
        // Five players: +4 and −1 each; Cong, Tru, Cong nets one point, so 20 + 4 − 4 + 4 = 24 and
        // 20 − 1 + 1 − 1 = 19.
        assertEquals("24 19 19", chu(R.id.tv_DiemNguoiChoi1) + " " + chu(R.id.tv_DiemNguoiChoi2) + " " + chu(R.id.tv_DiemNguoiChoi5));
        for (int id : new int[]{R.id.btn_LuotNguoiChoi1, R.id.btn_LuotNguoiChoi2, R.id.btn_LuotNguoiChoi3, R.id.btn_LuotNguoiChoi4, R.id.btn_LuotNguoiChoi5}) {
            bam(id, 1);
        }
        assertEquals("2", chu(R.id.tv_LuotCo));
        assertEquals("1 A 4 1;1 B 0 2;1 C 0 3;1 D 0 4;1 E 0 5;", cacLuot());
        xemBang("4|0|0|0|0", "4|0|0|0|0", "4.000|0.000|0.000|0.000|0.000");
    }

    /** Lỗi đã sửa: tạm dừng khi có số phút phải dừng đồng hồ đếm ngược (LoaiTru3, LoaiTru5). */
    @Test
    public void tamDungThiDongHoDemNguocDungYen() {
        // Each mo closes the previous screen and adds a new latest match; the class name labels a
        // failing assertion.
        for (Class<? extends Activity> man : java.util.List.of(ActivityLoaiTru3_carom_libre.class, ActivityLoaiTru5_carom_libre.class)) {
            mo(man, "Loại trừ", "A|B|C|D|E", "0|0|0|0|0", 1);
            nhapPhut("1");
            bam(R.id.btn_TamDung_BatDau, 1);
            // After 5 s running and a pause, the display must not move for 10 s and must change in
            // the 10 s after resuming.
            cho(5);
            bam(R.id.btn_TamDung_BatDau, 1);
            String dung = chu(R.id.tv_ThoiGianThiDau);
            cho(10);
            assertEquals(man.getSimpleName(), dung, chu(R.id.tv_ThoiGianThiDau));
            bam(R.id.btn_TamDung_BatDau, 1);
            cho(10);
            assertNotEquals(dung, chu(R.id.tv_ThoiGianThiDau));
        }
    }

    /**
     * Lỗi đã sửa: đổi tên cơ thủ 3 giữa lượt cơ thủ 1 không chuyển điểm sang cơ thủ 3; ĐỔI NGƯỜI
     * đổi cơ thủ 1 và 2 cả trong trận đấu và các lượt đã ghi; ĐỔI BI đổi màu hai cột.
     */
    @Test
    public void doiTenVaDoiNguoiGiuDungCoThu() {
        // Player 2 starts at 5, so the swap below shows starting scores moving with the names.
        mo(ActivityThoiGian3_carom_libre.class, "Thời gian", "An|Binh|Cuong", "0|5|0", 1);
        bam(R.id.btn_TamDung_BatDau, 1);
        // Player 3 is renamed during player 1's turn; An's point must stay in An's row as player
        // 1.
        bam(R.id.tv_TenNguoiChoi3, 1);
        hopThoai(R.id.edt_ten_co_thu, "Dung", R.id.btnOk);
        bam(R.id.btn_Cong1, 1);
        bam(R.id.btn_LuotNguoiChoi1, 1);
        assertEquals("An|Binh|Dung", td.layTenTungNguoiChoiIdTranDau(td.layMaxIDTranDau()));
        assertEquals("1 An 1 1;", cacLuot());
        assertEquals("Dung", chu(R.id.tv_TenNguoiChoi3));

        // btn_DoiNguoi must swap players 1 and 2 in names, starting scores, totals and the stored
        // turn row, whose player number goes from 1 to 2.
        bam(R.id.btn_DoiNguoi, 1);
        assertEquals("Binh|An|Dung 5|0|0", td.layTenTungNguoiChoiIdTranDau(td.layMaxIDTranDau()) + " " + td.layDiemBanDauTungNguoibyIdTranDau(td.layMaxIDTranDau()));
        xemBang("0|1|0", "0|1|0", "0.000|1.000|0.000");
        assertEquals("1 An 1 2;", cacLuot());
        assertEquals("Binh An", chu(R.id.tv_TenNguoiChoi1) + " " + chu(R.id.tv_TenNguoiChoi2));
        // An is now column 2, so btn_Cong2 and btn_LuotNguoiChoi2 add An's second row, still in
        // turn 1.
        bam(R.id.btn_Cong2, 2);
        bam(R.id.btn_LuotNguoiChoi2, 1);
        assertEquals("1 An 1 2;1 An 2 2;", cacLuot());

        bam(R.id.btn_DoiBi, 1);
        assertEquals(R.drawable.botron_form_khach1_chondiemvasonguoichoi_vang, shadowOf(a.findViewById(R.id.rl_CotNguoiChoi1).getBackground()).getCreatedFromResId());
    }
}
