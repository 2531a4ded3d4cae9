/*
 * Keeps per-player billiards totals and a running turn total, shows each total in a TextView whose
 * size depends on its digit count, and ends a turn three seconds after the last change. congDiem
 * and truDiem change both arrays, redraw the total and restart that player's timer. When the timer
 * fires, it reports to the listener, may speak the turn total in Vietnamese, pushes the turn into
 * a four-slot history shown in TextViews, and clears the turn total. Callers set starting scores
 * and history views first, and call release at the end to stop speech.
 */
package com.example.viewrecordcamerarstp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class BidaScoreManager {

    /**
     * The language is set to Vietnamese only in the init callback, after the engine reports
     * success.
     */
    private TextToSpeech tts;
    private boolean isSpeakerOn = true;
    private Activity activity;
    private int soNguoiChoi;
    private int[] diemArray;
    /**
     * Points gained or lost in the current turn, cleared when the turn's timer fires or by
     * resetLast4Turns.
     */
    private int[] diemTempArray;
    /**
     * The no-argument Handler uses the looper of the thread that builds this object, so the
     * end-of-turn code runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds one pending end-of-turn Runnable per player, so that a new score change can cancel it.
     */
    private Runnable[] timeoutRunnables;

    private float[][] textSizeArray;
    private int[][] heightArray;
    private int[][] marginTopArray;
    private int[] linearLayoutIds;

    private long delayMillis = 3000;

    private OnScoreEndListener listener;
    /**
     * For each player, the last four turn totals, with the newest at index 0.
     */
    private int[][] last4Turns;
    private TextView[][] turnTextViews;

    public BidaScoreManager(Activity activity, int soNguoiChoi, float[][] textSizeArray, int[][] heightArray, int[][] marginTopArray, int[] linearLayoutIds, OnScoreEndListener listener) {
        this.activity = activity;
        this.soNguoiChoi = soNguoiChoi;
        this.textSizeArray = textSizeArray;
        this.heightArray = heightArray;
        this.marginTopArray = marginTopArray;
        this.linearLayoutIds = linearLayoutIds;
        this.listener = listener;

        diemArray = new int[soNguoiChoi];
        diemTempArray = new int[soNguoiChoi];
        timeoutRunnables = new Runnable[soNguoiChoi];
        last4Turns = new int[soNguoiChoi][4];
        turnTextViews = new TextView[soNguoiChoi][4];

        tts = new TextToSpeech(activity, status -> {
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(new Locale("vi", "VN"));
            }
        });
    }

    /**
     * The player's starting score (DiemBanDauTungNguoi); the total goes on from it.
     */
    public void setDiemBanDau(int playerIndex, int diem) {
        diemArray[playerIndex] = diem;
    }

    public void setSpeakerOn(boolean isOn) {
        this.isSpeakerOn = isOn;
    }

    public void setTurnTextViews(int playerIndex, TextView[] tvs) {
        // A player index out of range, or an array that does not hold exactly four views, is
        // ignored without error.
        if (playerIndex >= 0 && playerIndex < soNguoiChoi && tvs.length == 4) {
            turnTextViews[playerIndex] = tvs;

            // ✅ Ẩn tạm thời tất cả TextView mới gán, sẽ hiện lại khi có điểm
            for (TextView tv : tvs) {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each call inside the three-second window adds to the same turn: +1 then +2 gives a turn
     * total of 3, reported once.
     */
    public void congDiem(final int playerIndex, final int soDiem, final TextView tvDiem) {
        diemArray[playerIndex] += soDiem;
        diemTempArray[playerIndex] += soDiem;

        updateUI(playerIndex, tvDiem);
        startTimeout(playerIndex, tvDiem);
    }

    public void truDiem(final int playerIndex, final int soDiem, final TextView tvDiem) {
        diemArray[playerIndex] -= soDiem;
        diemTempArray[playerIndex] -= soDiem;

        updateUI(playerIndex, tvDiem);
        startTimeout(playerIndex, tvDiem);
    }

    private void updateUI(int playerIndex, TextView tvDiem) {
        int diem = diemArray[playerIndex];
        tvDiem.setText(String.valueOf(diem));

        int level = getLevel(diem);
        tvDiem.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeArray[playerIndex][level]);
    }

    /**
     * Picks a text size slot from the decimal length: 7 gives 0, 42 gives 1 and 125 gives 2. A
     * minus sign counts, so -5 gives 1. Each textSizeArray row needs three entries.
     */
    private int getLevel(int diem) {
        String so = "" + diem;
        if (so.trim().length() == 1) return 0;
        if (so.trim().length() == 2) return 1;
        return 2;
    }

    private void startTimeout(final int playerIndex, final TextView tvDiem) {
        // Cancelling the earlier Runnable makes the turn end three seconds after the last change,
        // not after the first.
        if (timeoutRunnables[playerIndex] != null) {
            handler.removeCallbacks(timeoutRunnables[playerIndex]);
        }

        timeoutRunnables[playerIndex] = () -> {
            int diemTemp = diemTempArray[playerIndex];

            if (listener != null) {
                // The listener sees the turn total before it is cleared.
                listener.onScoreEnd(playerIndex, diemArray[playerIndex], diemTemp);
            }

            // A turn that nets zero or a loss is not spoken.
            if (isSpeakerOn && diemTemp > 0) {
                speakScoreTemp(diemTemp);
            }
            // A name stored by a long press is for this turn only, spoken or not.
            clsTienIch.LuuTenCoThuDeDocTen = "";

            updateLast4Turns(playerIndex, diemTemp);

            diemTempArray[playerIndex] = 0;
        };


        handler.postDelayed(timeoutRunnables[playerIndex], delayMillis);
    }

    private void speakScoreTemp(int soDiem) {
        if (tts != null && isSpeakerOn) {
            String text;
            if (clsTienIch.LuuTenCoThuDeDocTen.equals("")) {
                text = "Bạn được " + soDiem + " điểm";
            } else {
                text = clsTienIch.LuuTenCoThuDeDocTen + " được " + soDiem + " điểm";
            }
            // QUEUE_FLUSH drops whatever is still being spoken, so only the latest turn is heard.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    private void updateLast4Turns(int playerIndex, int diemTemp) {
        // Shifts older turns right, and the value in slot 3 drops off. A history of 5,2,0,0 with a
        // new turn of 4 becomes 4,5,2,0.
        for (int i = 3; i > 0; i--) {
            last4Turns[playerIndex][i] = last4Turns[playerIndex][i - 1];
        }
        last4Turns[playerIndex][0] = diemTemp;

        for (int i = 0; i < 4; i++) {
            TextView tv = turnTextViews[playerIndex][i];
            int value = last4Turns[playerIndex][i];

            // A zero slot is hidden, so a turn that nets zero leaves a gap. This loop reads the
            // views given by setTurnTextViews for this player.
            if (value != 0) {
                tv.setText(String.valueOf(value));
                tv.setVisibility(View.VISIBLE); // ✅ Hiện khi có điểm
                if (i == 0) {
                    tv.setTextColor(Color.RED); // Lượt mới nhất
                } else {
                    tv.setTextColor(Color.BLACK); // Lượt cũ
                }
            } else {
                tv.setVisibility(View.INVISIBLE); // ❌ Ẩn nếu rỗng
            }
        }
    }

    public void resetLast4Turns() {
        for (int playerIndex = 0; playerIndex < soNguoiChoi; playerIndex++) {
            // Reset mảng lưu
            for (int i = 0; i < 4; i++) {
                last4Turns[playerIndex][i] = 0;
            }

            // The null checks let a reset run before history views have been given for every
            // player.
            if (turnTextViews[playerIndex] != null) {
                for (TextView tv : turnTextViews[playerIndex]) {
                    if (tv != null) {
                        tv.setText(""); // Xóa text
                        tv.setVisibility(View.INVISIBLE); // Ẩn lại
                    }
                }
            }

            // Xóa điểm tạm
            diemTempArray[playerIndex] = 0;
        }
    }

    public void swapTotalScores(int player1, int player2) {
        // Only the totals are swapped; turn totals, history and pending timers stay with their
        // index. Bad indexes are ignored.
        if (player1 < 0 || player2 < 0 || player1 >= soNguoiChoi || player2 >= soNguoiChoi) return;
        int temp = diemArray[player1];
        diemArray[player1] =diemArray[player2];
        diemArray[player2] = temp;
    }
    public void release() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    public interface OnScoreEndListener {
        void onScoreEnd(int playerIndex, int diem, int diemTemp);
    }
}
