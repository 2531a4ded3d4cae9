/*
 * Drives a countdown shown as HH:MM:SS in a TextView. setTime loads a duration without running it,
 * start runs from the remaining time, pause keeps that time for a later start, and stop clears it
 * to zero. The remaining time is updated on every tick, so start after pause resumes from where it
 * stopped, and the finish listener fires when it reaches zero.
 */
package com.example.viewrecordcamerarstp;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

public class CountdownHelper {

    private final TextView tvTime;
    private CountDownTimer countDownTimer;
    private long millisRemaining;
    private boolean isRunning = false;
    private OnCountdownFinishListener finishListener;

    public CountdownHelper(int initialMinutes, TextView tvTime) {
        this.tvTime = tvTime;
        setTime(initialMinutes); // hiển thị luôn thời gian
    }

    // ✅ Đặt lại thời gian set trước, nhưng không bắt đầu chạy
    public void setTime(int minutes) {
        // For 90 minutes this gives 5,400,000 ms, shown as 01:30:00; any running timer is
        // cancelled.
        millisRemaining = minutes * 60 * 1000L;
        updateTextView(millisRemaining); // hiển thị luôn
        cancelCurrentTimer();
        isRunning = false;
    }

    // ▶ Bắt đầu đếm từ thời gian đã set hoặc tiếp tục sau khi dừng
    public void start() {
        cancelCurrentTimer();

        // With no time left, start runs no timer and calls the finish listener at once, for
        // example after stop.
        if (millisRemaining <= 0) {
            updateTextView(0);
            if (finishListener != null) finishListener.onFinish();
            isRunning = false;
            return;
        }

        // Ticks come once a second, and the display shows whole seconds rounded down.
        countDownTimer = new CountDownTimer(millisRemaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisRemaining = millisUntilFinished;
                updateTextView(millisRemaining);
            }

            @Override
            public void onFinish() {
                millisRemaining = 0;
                updateTextView(0);
                isRunning = false;
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        };
        countDownTimer.start();
        isRunning = true;
    }

    // ⏸ Tạm dừng đếm
    public void pause() {
        cancelCurrentTimer();
        isRunning = false;
    }

    // ⏹ Dừng và reset về 00:00:00
    public void stop() {
        cancelCurrentTimer();
        millisRemaining = 0;
        updateTextView(0);
        isRunning = false;
    }

    // Kiểm tra đang chạy không
    public boolean isRunning() {
        return isRunning;
    }

    public long getMillisRemaining() {
        return millisRemaining;
    }

    public void setOnFinishListener(OnCountdownFinishListener listener) {
        this.finishListener = listener;
    }

    private void updateTextView(long millis) {
        // For 3,725,000 ms this gives 3725 s, which is 1 h, 2 min and 5 s, shown as 01:02:05.
        int total = (int) (millis / 1000);
        int hours = total / 3600;
        int minutes = (total % 3600) / 60;
        int seconds = total % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        tvTime.setText(timeFormatted);
    }

    private void cancelCurrentTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface OnCountdownFinishListener {
        void onFinish();
    }

    public void release() {
        cancelCurrentTimer();
        finishListener = null;
    }
}
