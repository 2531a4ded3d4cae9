package com.example.viewrecordcamerarstp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.example.viewrecordcamerarstp.controllers.CauHinhController;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Tiện ích dùng chung: các lựa chọn của hai popup tạo trận, chuỗi dạng mảng "A|B", thời gian,
 * file, ảnh, QR code và ghi hình camera qua ffmpeg.
 */
public class clsTienIch {
    // Lựa chọn của Popup1of2ChonTheLoaiChoi, đọc lại ở Popup2of2 và các màn hình thi đấu
    public static boolean DaMoDialogPopup1of2 = false;
    public static boolean MoTuXemLaiVideoFull = false;
    public static int LuuIDTranDau;
    public static int LuuTimeOut_SoLan;
    public static int LuuThoiGianDemNguoc;
    public static int LuuKhoiDong;
    public static int LuuGiaiLao;
    public static String LuuPool_Con = "";
    public static String LuuNoiDungThiDau = "";
    public static String LuuMode_Nhanh_ThoiGian_LoaiTru_ThiDau = "";
    public static String LuuTenCoThuDeDocTen = "";

    private long ThoiGianLuuBatDauGhi;
    private FFmpegSession recordingSession;

    /**
     * Phần tử thứ i (từ 0) của chuỗi nối bằng "|"; "" khi không có.
     */
    public static String layGiaTriPhanTuKhiDuaVaoChuoiDangMang(String chuoi, int i) {
        if (chuoi == null) return "";
        String[] mang = chuoi.split("\\|", -1);
        return i >= 0 && i < mang.length ? mang[i] : "";
    }

    /**
     * Đổi chỗ phần tử 0 và 1 của chuỗi nối bằng "|", các phần tử sau giữ nguyên: "a|b|c" thành "b|a|c".
     */
    public static String traoHaiPhanTu(String chuoi) {
        String[] mang = chuoi.split("\\|", -1);
        if (mang.length > 1) { String tam = mang[0]; mang[0] = mang[1]; mang[1] = tam; }
        return String.join("|", mang);
    }

    /**
     * "HH:mm:ss" thành tổng số giây.
     */
    public static int DuaVaoChuoiDangGioPhutGiayTraVeTongSoGiay(String gioPhutGiay) {
        int tong = 0;
        for (String phan : gioPhutGiay.trim().split(":")) {
            tong = tong * 60 + Integer.parseInt(phan.trim());
        }
        return tong;
    }

    /**
     * Mili giây thành "HH:mm:ss", dạng ffmpeg nhận ở -ss và -t.
     */
    public static String DinhDanGioPhutGiay(long ms) {
        return dinhDangThoiGianKhiTruyenVaoSoGiay((int) (Math.max(0, ms) / 1000));
    }

    public static String dinhDangThoiGianKhiTruyenVaoSoGiay(int soGiay) {
        return String.format("%02d:%02d:%02d", soGiay / 3600, soGiay % 3600 / 60, soGiay % 60);
    }

    /**
     * NgayGio có dạng "ngày giờ": "Ngay" trả phần trước dấu cách, "Gio" phần sau.
     */
    public static String catThoiGianLayNgayHoacGio(String ngayGio, String ngayHoacGio) {
        if (ngayGio == null) return "";
        int cach = ngayGio.trim().indexOf(' ');
        if (cach < 0) return "Ngay".equals(ngayHoacGio) ? ngayGio.trim() : "";
        return "Ngay".equals(ngayHoacGio) ? ngayGio.trim().substring(0, cach) : ngayGio.trim().substring(cach + 1).trim();
    }

    /**
     * Địa chỉ IPv4 trong mạng LAN của thiết bị, 127.0.0.1 khi không có mạng.
     */
    public static String layIPThietBi() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress dc : Collections.list(ni.getInetAddresses())) {
                    if (dc instanceof Inet4Address) return dc.getHostAddress();
                }
            }
        } catch (Exception e) {
            Log.e("clsTienIch", "Không lấy được IP", e);
        }
        return "127.0.0.1";
    }

    /**
     * Chép file .sqlite trong assets vào chỗ của database, chỉ khi database chưa có.
     */
    public static void copyDatabaseFromAssets(Context context, String tenDb) {
        File db = context.getDatabasePath(tenDb);
        if (db.exists()) return;
        db.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(tenDb)) {
            Files.copy(in, db.toPath());
        } catch (IOException e) {
            Log.e("clsTienIch", "Không chép được database", e);
        }
    }

    public static void copyAssetFile_index1clip_hoăc_indexcatran(Context context, String tenAsset, String thuMuc, String tenFile) throws IOException {
        new File(thuMuc).mkdirs();
        try (InputStream in = context.getAssets().open(tenAsset);
             OutputStream out = new FileOutputStream(new File(thuMuc, tenFile))) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }

    public static void thayTheNoiDungFileHtml(File file, String tu, String thanh) throws IOException {
        String noiDung = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), noiDung.replace(tu, thanh).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Cắt đoạn video từ batDau ("HH:mm:ss") dài doDai ("HH:mm:ss") ra file mới.
     */
    public static void catVideo(String fileVao, String fileRa, String batDau, String doDai) {
        FFmpegKit.executeAsync("-y -ss " + batDau + " -i " + fileVao + " -t " + doDai + " " + fileRa, session -> {
            if (!ReturnCode.isSuccess(session.getReturnCode())) {
                Log.e("FFmpeg", "Lỗi cắt video");
            }
        });
    }

    public static void generateQRCode(Context context, String noiDung, ImageView imageView, int kichThuoc) throws WriterException {
        BitMatrix maTran = new QRCodeWriter().encode(noiDung, BarcodeFormat.QR_CODE, kichThuoc, kichThuoc);
        Bitmap bitmap = Bitmap.createBitmap(kichThuoc, kichThuoc, Bitmap.Config.RGB_565);
        for (int x = 0; x < kichThuoc; x++) {
            for (int y = 0; y < kichThuoc; y++) {
                bitmap.setPixel(x, y, maTran.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    public static void LoadAnhBanner(ImageView imageView) {
        loadAnh(imageView, "AnhBanner.jpg");
    }

    public void LoadAnhLogo(ImageView imageView) {
        loadAnh(imageView, "AnhLogo.jpg");
    }

    public void LoadAnhBackgroundTrangChu(ImageView imageView) {
        loadAnh(imageView, "AnhBackgroundTrangChu.jpg");
    }

    /**
     * Ảnh do màn hình cài đặt lưu vào thư mục mặc định; giữ ảnh có sẵn của view khi chưa có.
     */
    private static void loadAnh(ImageView imageView, String tenFile) {
        File file = new File(new CauHinhController(imageView.getContext()).layPathMacDinh(), tenFile);
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) imageView.setImageBitmap(bitmap);
    }

    public void setThoiGianLuuBatDauGhi(long thoiGian) {
        ThoiGianLuuBatDauGhi = thoiGian;
    }

    public long getThoiGianLuuBatDauGhi() {
        return ThoiGianLuuBatDauGhi;
    }

    /**
     * Ghi camera vào file ở nền, như ActivityCaiDatCauHinh.startRecordingSegmented: file phát
     * được ngay khi đang ghi.
     */
    public void startRecordingSegmented_CoThamSo(String tenFile, String rstp_url) {
        String command = "-y -rtsp_transport tcp -i " + rstp_url +
                " -c copy -movflags +frag_keyframe+empty_moov " +
                tenFile;
        recordingSession = FFmpegKit.executeAsync(command, session -> {
            if (!ReturnCode.isSuccess(session.getReturnCode())) {
                Log.e("FFmpeg", "Lỗi ghi video");
            }
        });
    }

    public void stopRecording_CoThamSo() {
        if (recordingSession != null) {
            recordingSession.cancel();
            recordingSession = null;
        }
    }

    public boolean deleteFileInDirectory(String thuMuc, String tenFile) {
        File file = new File(thuMuc, tenFile);
        return file.exists() && file.delete();
    }

    public void GhiNoiDungVaoFile(String duongDan, String noiDung) {
        try {
            Files.write(new File(duongDan).toPath(), noiDung.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("clsTienIch", "Không ghi được " + duongDan, e);
        }
    }
}
