/*
 * Shows a seconds countdown as a number and as a row of coloured blocks, one block per second of
 * the run, that empty from the left as time passes. start rebuilds the blocks for the new duration
 * and runs a one-second CountDownTimer whose ticks update the number and the blocks. pause cancels
 * the timer but keeps the remaining time, and resume starts a new timer from it. At the end it
 * shows a message and, if sound is on, speaks it through a shared helper.
 */
package com.example.viewrecordcamerarstp;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomCountdownProgress {

    private LinearLayout container;
    private TextView tvStatus, tvCountdown;
    /**
     * Starts at 40 for the row built by the constructor; start replaces it with the run length in
     * seconds.
     */
    private int totalBlocks = 40;
    private List<View> blocks = new ArrayList<>();
    private CountDownTimer countDownTimer;
    private int totalTime; // tổng thời gian đếm (giây)
    private long millisRemaining;
    private boolean isPaused = false;
    private boolean isSoundOn = true;
    private Context context;
    private TextToSpeechHelper ttsHelper;

    public CustomCountdownProgress(Context context, LinearLayout containerLayout,
                                   TextView statusTextView, TextView countdownTextView) {
        this.context = context;
        this.container = containerLayout;
        this.tvStatus = statusTextView;
        this.tvCountdown = countdownTextView;
        initBlocks(totalBlocks);
        // The speech helper comes from a shared instance, and release shuts it down.
        ttsHelper = TextToSpeechHelperHetThoiGian.getInstance(context);
    }

    private void initBlocks(int count) {
        container.removeAllViews();
        blocks.clear();

        for (int i = 0; i < count; i++) {
            View block = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(2, 5, 2, 5);
            block.setLayoutParams(params);
            container.addView(block);
            blocks.add(block);
        }
    }

    // Ẩn số lượng block đầu
    private void applyRemovedBlocks(int removedCount) {
        // Counts are clamped to 0..totalBlocks, so any value can be passed.
        if (removedCount < 0) removedCount = 0;
        if (removedCount > totalBlocks) removedCount = totalBlocks;

        for (int i = 0; i < totalBlocks; i++) {
            if (i < removedCount) {
                blocks.get(i).setBackgroundColor(Color.TRANSPARENT); // ẩn
            } else {
                // Remaining blocks are coloured by position. With 40 blocks, indexes 0 to 15 are
                // green, 16 to 27 yellow and 28 to 39 red, so the red end is the last to go.
                if (i < totalBlocks * 0.4f) {
                    blocks.get(i).setBackgroundColor(Color.parseColor("#036B03")); // xanh
                } else if (i < totalBlocks * 0.7f) {
                    blocks.get(i).setBackgroundColor(Color.parseColor("#FFC107")); // vàng
                    tvStatus.setTextColor(Color.BLACK);
                } else {
                    blocks.get(i).setBackgroundColor(Color.RED); // đỏ
                }
            }
        }
    }

    // Cập nhật bị dựa vào giây còn lại
    private void updateBySecondsLeft(int secondsLeft) {
        // For a 30-second run with 12 seconds left, 18 blocks from the left are cleared.
        int removed = totalTime - secondsLeft;
        applyRemovedBlocks(removed);
    }

    // Bắt đầu đếm
    public void start(int thoigianchay) {
        // Cancels a running timer; the old row is then rebuilt for the new duration.
        stop(); // reset trước nếu đang chạy

        tvStatus.setText("Running");

        // Initialize totalTime and millisRemaining BEFORE createAndStartTimer
        this.totalTime = thoigianchay;
        totalBlocks = totalTime;       // Recalculate totalBlocks based on new totalTime
        initBlocks(totalBlocks);       // Re-initialize blocks for the new duration

        applyRemovedBlocks(0); // reset toàn bộ
        // Pads to two digits, so 7 shows as 07.
        String sotime = totalTime < 10 ? "0" + totalTime : String.valueOf(totalTime);
        tvCountdown.setText(sotime);

        millisRemaining = totalTime * 1000L;
        createAndStartTimer(millisRemaining);
    }

    private void createAndStartTimer(long duration) {
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisRemaining = millisUntilFinished;
                // Rounding up keeps the full count on the first tick: 29,990 ms left shows 30, not
                // 29.
                int secondsLeft = (int) Math.ceil(millisUntilFinished / 1000.0);
                // hiển thị đếm ngược
                String sotime = secondsLeft < 10 ? "0" + secondsLeft : String.valueOf(secondsLeft);

                tvCountdown.setText(sotime);
                updateBySecondsLeft(secondsLeft);
            }

            @Override
            public void onFinish() {
                millisRemaining = 0;
                tvCountdown.setText(" 0");
                tvStatus.setText("Hết thời gian!");
                applyRemovedBlocks(totalBlocks);
                if (ttsHelper != null && isSoundOn) {
                    ttsHelper.speakText("Hết thời gian");
                }
            }
        };
        countDownTimer.start();
        isPaused = false;
    }

    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // Pause giữ nguyên thời gian còn lại
    public void pause() {
        // The timer is only cancelled, not cleared, and millisRemaining keeps the last tick's
        // value for resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isPaused = true;
            tvStatus.setText("Paused");
        }
    }

    // Resume tiếp tục đếm với thời gian còn lại, nếu chưa start thì start mới
    public void resume() {
        // With no time left, resume starts over with the last duration given to start.
        if (millisRemaining <= 0) {
            // Nếu chưa có thời gian còn lại (chưa start hoặc hết giờ), bắt đầu mới
            start(totalTime);
        } else if (isPaused) {
            tvStatus.setText("Running");
            createAndStartTimer(millisRemaining);
        }
    }

    public void setSoundEnabled(boolean enabled) {
        this.isSoundOn = enabled;
    }

    public boolean isSoundOn() {
        return isSoundOn;
    }

    public void release() {
        if (ttsHelper != null) {
            ttsHelper.shutdown();
            ttsHelper = null;
        }
    }

}
