// Stand-in for the table's RTSP camera (a device), on the test class path only (README,
// "Stand-ins"): Debian's ffmpeg encodes a test picture (lavfi testsrc, H.264) and sends it as RTP to
// a local UDP port; this small RTSP server on 127.0.0.1 answers OPTIONS, DESCRIBE (ffmpeg's SDP
// file), SETUP (TCP interleaved only), PLAY, GET_PARAMETER and TEARDOWN, and forwards each RTP
// packet to every playing client. ffmpeg 5.1 cannot serve RTSP PLAY itself.
package com.example.viewrecordcamerarstp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraRtspGia {
    private static String url;
    private static Process ffmpeg;
    private static final List<OutputStream> dangXem = new CopyOnWriteArrayList<>();

    /** Starts the camera once per JVM (again if its ffmpeg ended) and returns its rtsp:// URL. */
    public static synchronized String batDau() throws IOException, InterruptedException {
        if (url != null && ffmpeg.isAlive()) return url;
        InetAddress localhost = InetAddress.getByName("127.0.0.1");
        DatagramSocket rtp = null, rtcp = null;
        while (rtcp == null) { // ffmpeg sends RTCP to the RTP port + 1
            rtp = new DatagramSocket(0, localhost);
            try {
                rtcp = new DatagramSocket(rtp.getLocalPort() + 1, localhost);
            } catch (IOException e) {
                rtp.close();
            }
        }
        File sdp = File.createTempFile("camera", ".sdp");
        sdp.delete();
        ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-re",
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-t", "1800",
                "-c:v", "libx264", "-preset", "ultrafast", "-tune", "zerolatency", "-pix_fmt", "yuv420p",
                "-g", "10", "-flags", "+global_header", "-f", "rtp", "-sdp_file", sdp.getPath(),
                "rtp://127.0.0.1:" + rtp.getLocalPort())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Process p = ffmpeg;
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        for (int i = 0; i < 100 && sdp.length() == 0; i++) Thread.sleep(100);
        String moTa = new String(Files.readAllBytes(sdp.toPath()), StandardCharsets.UTF_8)
                .replaceAll("c=IN IP4 \\S+", "c=IN IP4 0.0.0.0")
                .replaceAll("m=video \\d+", "m=video 0") + "a=control:trackID=0\r\n";
        DatagramSocket rtpIn = rtp, rtcpIn = rtcp;
        chay("rtp", () -> chuyenTiep(rtpIn, true));
        chay("rtcp", () -> chuyenTiep(rtcpIn, false));
        ServerSocket server = new ServerSocket(0, 10, localhost);
        url = "rtsp://127.0.0.1:" + server.getLocalPort() + "/camera";
        chay("rtsp", () -> {
            while (true) {
                Socket client = server.accept();
                chay("rtsp-client", () -> phucVu(client, moTa));
            }
        });
        return url;
    }

    interface Viec {
        void run() throws Exception;
    }

    private static void chay(String ten, Viec viec) {
        Thread t = new Thread(() -> {
            try {
                viec.run();
            } catch (Exception ignored) {
            }
        }, "camera-" + ten);
        t.setDaemon(true);
        t.start();
    }

    /** RTP (channel 0) goes to the clients as interleaved frames; RTCP is only drained. */
    private static void chuyenTiep(DatagramSocket socket, boolean guiDi) throws IOException {
        byte[] buf = new byte[65536];
        DatagramPacket goi = new DatagramPacket(buf, buf.length);
        while (true) {
            socket.receive(goi);
            if (!guiDi) continue;
            byte[] khung = new byte[4 + goi.getLength()];
            khung[0] = '$';
            khung[1] = 0;
            khung[2] = (byte) (goi.getLength() >> 8);
            khung[3] = (byte) goi.getLength();
            System.arraycopy(buf, 0, khung, 4, goi.getLength());
            for (OutputStream out : dangXem) {
                try {
                    synchronized (out) {
                        out.write(khung);
                    }
                } catch (IOException e) {
                    dangXem.remove(out);
                }
            }
        }
    }

    private static void phucVu(Socket client, String moTa) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        OutputStream out = client.getOutputStream();
        try {
            while (true) {
                int dau = in.read();
                if (dau < 0) return;
                if (dau == '$') { // RTCP from the client: channel, length, data
                    in.read();
                    int dai = (in.read() << 8) | in.read();
                    in.skipNBytes(dai);
                    continue;
                }
                String yeuCau = docDen(in, (char) dau);
                String dong1 = yeuCau.substring(0, yeuCau.indexOf('\r'));
                String phuongThuc = dong1.split(" ")[0];
                String cseq = tieuDe(yeuCau, "CSeq");
                String dai = tieuDe(yeuCau, "Content-Length");
                if (!dai.isEmpty()) in.skipNBytes(Integer.parseInt(dai));
                String tra = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n";
                String than = "";
                switch (phuongThuc) {
                    case "OPTIONS":
                        tra += "Public: OPTIONS, DESCRIBE, SETUP, PLAY, GET_PARAMETER, TEARDOWN\r\n";
                        break;
                    case "DESCRIBE":
                        than = moTa;
                        tra += "Content-Base: " + url + "/\r\nContent-Type: application/sdp\r\n";
                        break;
                    case "SETUP":
                        if (!tieuDe(yeuCau, "Transport").contains("TCP")) {
                            tra = "RTSP/1.0 461 Unsupported Transport\r\nCSeq: " + cseq + "\r\n";
                            break;
                        }
                        tra += "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\nSession: 1;timeout=60\r\n";
                        break;
                    case "PLAY":
                    case "GET_PARAMETER":
                    case "TEARDOWN":
                        // Every client gets session 1, and the Session header of later requests is
                        // never checked.
                        tra += "Session: 1\r\n";
                        break;
                    default:
                        tra = "RTSP/1.0 405 Method Not Allowed\r\nCSeq: " + cseq + "\r\n";
                }
                byte[] thanBytes = than.getBytes(StandardCharsets.UTF_8);
                tra += "Content-Length: " + thanBytes.length + "\r\n\r\n";
                synchronized (out) {
                    out.write(tra.getBytes(StandardCharsets.UTF_8));
                    out.write(thanBytes);
                    out.flush();
                }
                if (phuongThuc.equals("PLAY")) dangXem.add(out);
                if (phuongThuc.equals("TEARDOWN")) return;
            }
        } finally {
            dangXem.remove(out);
            client.close();
        }
    }

    /** Reads the request's head up to the blank line. */
    private static String docDen(InputStream in, char dau) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(dau);
        for (int cuoi = dau; cuoi != 0x0d0a0d0a; ) {
            int c = in.read();
            if (c < 0) throw new IOException("closed");
            b.write(c);
            cuoi = (cuoi << 8) | c;
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static String tieuDe(String yeuCau, String ten) {
        for (String dong : yeuCau.split("\r\n")) {
            int i = dong.indexOf(':');
            if (i > 0 && dong.substring(0, i).trim().equalsIgnoreCase(ten)) return dong.substring(i + 1).trim();
        }
        return "";
    }
}
