package com.example.viewrecordcamerarstp;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Máy chủ web trong mạng LAN (một bản cho cả app) phát các file của thư mục mặc định: index.html,
 * clip_<id>.mp4, <id>.mp4 cho điện thoại quét QR code.
 */
public class SimpleWebServer extends NanoHTTPD {
    private static SimpleWebServer instance;
    private volatile String rootDir;

    private SimpleWebServer(int port, String rootDir) {
        super(port);
        this.rootDir = rootDir;
    }

    public static synchronized SimpleWebServer getInstance(int port, String rootDir) {
        if (instance == null) instance = new SimpleWebServer(port, rootDir);
        // Thư mục mặc định có thể đã đổi trong cài đặt
        instance.rootDir = rootDir;
        return instance;
    }

    /**
     * Chạy máy chủ nếu chưa chạy; gọi lại khi đang chạy thì không làm gì.
     */
    public synchronized void startServer() {
        if (isAlive()) return;
        try {
            start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (Exception e) {
            Log.e("SimpleWebServer", "Không chạy được máy chủ", e);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri().equals("/") ? "/index.html" : session.getUri();
        try {
            File thuMuc = new File(rootDir).getCanonicalFile();
            File file = new File(thuMuc, uri).getCanonicalFile();
            if (file.isFile() && thuMuc.equals(file.getParentFile())) {
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri), new FileInputStream(file), file.length());
            }
        } catch (Exception e) {
            Log.e("SimpleWebServer", "Lỗi đọc " + uri, e);
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Không tìm thấy");
    }
}
