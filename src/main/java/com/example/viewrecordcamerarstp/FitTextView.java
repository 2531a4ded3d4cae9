package com.example.viewrecordcamerarstp;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

/**
 * Sizes the text to the largest pixel size at which it fits on one line inside the padding.
 */
public class FitTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Guards against nested calls while this view changes its own text size.
     */
    private boolean isAdjusting = false;

    public FitTextView(Context context) {
        super(context);
        init();
    }

    public FitTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(null); // không dùng dấu ...
        setMaxLines(1);

        // Đăng ký listener để bắt khi layout thay đổi (thường xuyên)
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

        // Skipped before the first layout, when the size is still 0.
        if (availableWidth <= 0 || availableHeight <= 0) return;

        String text = getText() == null ? "" : getText().toString();
        if (TextUtils.isEmpty(text)) return;

        isAdjusting = true;

        // dùng paint tạm để đo, không thay đổi paint gốc
        Paint paint = new Paint(getPaint());

        // Sizes are searched between 0 and 1000 px. A 0.5 px precision takes about 11 halvings,
        // since 1000 / 2^11 ≈ 0.49.
        float low = 0f;
        float high = 1000f; // upper bound (tùy theo kích thước font bạn có thể cần tăng)
        float best = low;
        final float precision = 0.5f; // độ chính xác

        // Nếu 1 ký tự, dùng "00" để ước lượng width
        String measureString = text.length() == 1 ? "00" : text;

        // Binary search
        while (high - low > precision) {
            final float mid = (low + high) / 2f;
            paint.setTextSize(mid);

            float textWidth = paint.measureText(measureString);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Height is ascent plus descent only, with no extra line spacing.
            float textHeight = Math.abs(fm.ascent) + Math.abs(fm.descent);

            if (textWidth <= availableWidth && textHeight <= availableHeight) {
                // vừa -> thử to hơn
                best = mid;
                low = mid;
            } else {
                // vượt -> giảm
                high = mid;
            }
        }

        // Đặt kích thước (pixel) lớn nhất đã tìm được
        setTextSize(TypedValue.COMPLEX_UNIT_PX, best);

        isAdjusting = false;
    }
}
