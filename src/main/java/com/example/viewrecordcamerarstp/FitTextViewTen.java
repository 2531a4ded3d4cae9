/*
 * A single-line TextView that picks its own text size. After each text change, size change or
 * layout change, it searches for the largest pixel size at which the text fits the padded area,
 * capped at 90sp.
 */
package com.example.viewrecordcamerarstp;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

public class FitTextViewTen extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Guards refitText against running again while it is still adjusting.
     */
    private boolean isAdjusting = false;

    public FitTextViewTen(Context context) {
        super(context);
        init();
    }

    public FitTextViewTen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FitTextViewTen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(null);
        setMaxLines(1);

        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            refitText();
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText();
    }

    private void refitText() {
        if (isAdjusting) return;

        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Before layout, or with empty text, the size is left as it is.
        if (availableWidth <= 0 || availableHeight <= 0) return;

        String text = getText() == null ? "" : getText().toString();
        if (TextUtils.isEmpty(text)) return;

        isAdjusting = true;

        Paint paint = new Paint(getPaint());

        float low = 0f;
        float high = 1000f;
        float best = low;
        final float precision = 0.5f;

        // A single character is measured as two zeros, so a lone digit gets the size a two-digit
        // number would.
        String measureString = text.length() == 1 ? "00" : text;

        // Halving the 0 to 1000 px range until it is at most 0.5 px wide takes 11 steps. best is
        // the last size at which both the width and ascent plus descent fit.
        while (high - low > precision) {
            final float mid = (low + high) / 2f;
            paint.setTextSize(mid);

            float textWidth = paint.measureText(measureString);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = Math.abs(fm.ascent) + Math.abs(fm.descent);

            if (textWidth <= availableWidth && textHeight <= availableHeight) {
                best = mid;
                low = mid;
            } else {
                high = mid;
            }
        }

        // Giới hạn kích thước tối đa theo sp
        float maxTextSizeSp = 90f;
        float maxPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, maxTextSizeSp, getResources().getDisplayMetrics());
        // Where one sp is 2 px, the cap is 180 px, however much space is free.
        best = Math.min(best, maxPx);

        // Đặt text size cuối cùng
        setTextSize(TypedValue.COMPLEX_UNIT_PX, best);

        isAdjusting = false;
    }
}
