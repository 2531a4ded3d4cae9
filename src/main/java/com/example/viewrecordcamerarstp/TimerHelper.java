package com.example.viewrecordcamerarstp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Đồng hồ đếm lên của trận, "HH:mm:ss", chạy trên main thread. start() chạy tiếp từ chỗ đã dừng,
 * stop() tạm dừng.
 */
public class TimerHelper {
    public interface TimerListener {
        void onTimeUpdate(String timeString);
    }

    private final TimerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long daChay; // mili giây đã chạy trước lần start gần nhất
    private long batDau;
    private boolean isRunning = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onTimeUpdate(clsTienIch.DinhDanGioPhutGiay(daChay + SystemClock.elapsedRealtime() - batDau));
            handler.postDelayed(this, 1000);
        }
    };

    public TimerHelper(TimerListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void start() {
        if (isRunning) return;
        isRunning = true;
        batDau = SystemClock.elapsedRealtime();
        handler.post(tick);
    }

    public void stop() {
        if (!isRunning) return;
        isRunning = false;
        daChay += SystemClock.elapsedRealtime() - batDau;
        handler.removeCallbacks(tick);
    }

    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
    }
}
