package com.example.viewrecordcamerarstp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

// Custom TextureView that supports pinch-to-zoom, pan with fling and double-tap animated zoom.
public class ZoomableVideoView extends TextureView {

    // ------- transformation state
    private final Matrix transformMatrix = new Matrix();
    /**
     * Translation is in view pixels. Content point c maps to c * currentScale + translation.
     */
    private float currentScale = 1f;
    private float translationX = 0f;
    private float translationY = 0f;

    // ------- zoom tuning
    private static final float MIN_SCALE = 1f;
    /**
     * Pinch is clamped to 1..5; double tap only reaches 3.
     */
    private static final float MAX_SCALE = 5f; // bạn có thể muốn ít hơn 5 lần

    private GestureDetector gestureDetector;
    private VelocityTracker velocityTracker;

    // minimum delta for a multi-touch event to apply zoom (to ignore tiny jitters)
    private static final float MIN_DELTA_TO_APPLY = 0.2f;

    // base sensitivity (smaller => slower). Tune this if zoom is too fast/slow.
    private float PINCH_SENSITIVITY = 0.02f;

    // pinch state
    private boolean isCustomPinching = false;
    private float prevSpan = 0f;

    // pan state
    private boolean isPanning = false;
    private float lastTouchX = 0f;
    private float lastTouchY = 0f;

    // fling (momentum) state
    private boolean isFlinging = false;
    private float flingVX = 0f, flingVY = 0f; // pixels / sec
    /**
     * Per-frame multiplier: 1000 px/s drops below the 5 px/s stop threshold after about 51 frames,
     * roughly 0.8 s.
     */
    private final float FLING_FRICTION = 0.9f; // 0..1, closer to 1 = less friction
    /**
     * A fixed step per frame, not the measured frame time.
     */
    private final long FRAME_DELAY = 16L; // ~60fps

    public ZoomableVideoView(Context context) { super(context); init(context); }
    public ZoomableVideoView(Context context, AttributeSet attrs) { super(context, attrs); init(context); }
    public ZoomableVideoView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(context); }

    private void init(Context ctx) {
        setFocusable(true);
        setFocusableInTouchMode(true);

        // double-tap to cycle through fixed zoom levels
        gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN is what lets the detector see the rest of the sequence and
                // recognise a double tap.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // pivot in view coordinates
                float tapX = e.getX();
                float tapY = e.getY();
                // mapped content coords
                float contentX = (tapX - translationX) / currentScale;
                float contentY = (tapY - translationY) / currentScale;

                // chọn các bậc zoom cố định; có thể thay đổi theo ý muốn
                float[] levels = {1f, 2f, 3f};
                float target = levels[0];
                // On a level, goes to the next one (3 wraps to 1); between levels, to the next
                // higher one; above 3, stays at 1. E.g. 1.5 goes to 2.
                for (int i = 0; i < levels.length; i++) {
                    if (Math.abs(currentScale - levels[i]) < 0.001f) {
                        target = levels[(i + 1) % levels.length];
                        break;
                    }
                    if (currentScale < levels[i]) {
                        target = levels[i];
                        break;
                    }
                }

                animateZoomTo(tapX, tapY, contentX, contentY, target);
                return true;
            }
        });
    }

    // ---------------- animation zoom to target scale (double tap)
    private void animateZoomTo(final float pivotXScreen, final float pivotYScreen,
                               final float contentX, final float contentY, final float targetScale) {
        final float startScale = currentScale;
        ValueAnimator animator = ValueAnimator.ofFloat(startScale, targetScale);
        animator.setDuration(280); // ms
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(anim -> {
            float s = (float) anim.getAnimatedValue();
            currentScale = s;
            // compute translation so that contentX maps to pivotXScreen, contentY to pivotYScreen
            translationX = pivotXScreen - contentX * s;
            translationY = pivotYScreen - contentY * s;
            constrainTranslation();
            applyTransform();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    // ---------------- touch handling
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // forward to gesture detector first (double tap)
        gestureDetector.onTouchEvent(event);

        int action = event.getActionMasked();

        // velocity tracker
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // stop any fling
                stopFling();
                isCustomPinching = false;
                // Panning only when zoomed; at 1x constrainTranslation centres the content anyway.
                isPanning = (currentScale > 1f);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    isCustomPinching = true;
                    isPanning = false;
                    prevSpan = computeSpan(event);
                    if (prevSpan < 1f) prevSpan = 1f;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isCustomPinching && event.getPointerCount() >= 2) {
                    handlePinchZoom(event);
                } else if (isPanning && event.getPointerCount() == 1) {
                    // pan
                    float x = event.getX();
                    float y = event.getY();
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;

                    translationX += dx;
                    translationY += dy;

                    constrainTranslation();
                    applyTransform();
                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // During ACTION_POINTER_UP the count still includes the lifting pointer, hence the
                // -1.
                if (event.getPointerCount() - 1 < 2) {
                    isCustomPinching = false;
                    // resume panning if still valid, from where the finger left down is now
                    isPanning = (currentScale > 1f && event.getPointerCount() - 1 == 1);
                    int conLai = event.getActionIndex() == 0 ? 1 : 0;
                    lastTouchX = event.getX(conLai);
                    lastTouchY = event.getY(conLai);
                } else {
                    // still two+ pointers (rare)
                    prevSpan = computeSpan(event);
                    if (prevSpan < 1f) prevSpan = 1f;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // compute fling velocity if panning
                if (isPanning && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000); // px/sec
                    flingVX = velocityTracker.getXVelocity();
                    flingVY = velocityTracker.getYVelocity();
                    // if velocity small, ignore
                    if (Math.abs(flingVX) > 50 || Math.abs(flingVY) > 50) {
                        startFling();
                    }
                }
                isCustomPinching = false;
                isPanning = false;

                // Recycled after each gesture; a new tracker is obtained on the next event.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        return true;
    }

    // pinch handling: compute focal based on two fingers midpoint
    private void handlePinchZoom(MotionEvent event) {
        float currentSpan = computeSpan(event);
        float spanDelta = currentSpan - prevSpan;
        // prevSpan is not advanced on skipped events, so small moves accumulate until they pass
        // the threshold.
        if (Math.abs(spanDelta) < MIN_DELTA_TO_APPLY) return;

        // normalized multiplier around 1
        float multiplier = 1f + PINCH_SENSITIVITY * (spanDelta);

        // A fast pinch-in can go non-positive, e.g. -60 px * 0.02 gives -0.2.
        if (multiplier <= 0f) multiplier = 0.01f;

        float oldScale = currentScale;
        float newScale = oldScale * multiplier;
        newScale = Math.max(MIN_SCALE, Math.min(newScale, MAX_SCALE));

        // focal point (midpoint of fingers)
        float fx = (event.getX(0) + event.getX(1)) / 2f;
        float fy = (event.getY(0) + event.getY(1)) / 2f;

        // compute content coordinates under focal before scaling
        float contentX = (fx - translationX) / oldScale;
        float contentY = (fy - translationY) / oldScale;

        // apply new scale and adjust translation to keep content under focal
        currentScale = newScale;
        translationX = fx - (currentScale) * contentX;
        translationY = fy - (currentScale) * contentY;

        constrainTranslation();
        applyTransform();
        prevSpan = currentSpan;
    }

    // start fling via Choreographer
    private void startFling() {
        // Prevents posting the callback twice.
        if (isFlinging) return;
        isFlinging = true;
        Choreographer.getInstance().postFrameCallback(flingFrameCallback);
    }

    private void stopFling() {
        isFlinging = false;
        // Removes a pending frame so it cannot move the content after a new touch.
        Choreographer.getInstance().removeFrameCallback(flingFrameCallback);
        flingVX = 0;
        flingVY = 0;
    }

    private final Choreographer.FrameCallback flingFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!isFlinging) return;

            // convert velocity (px/sec) -> delta per frame
            translationX += flingVX * FRAME_DELAY / 1000f;
            translationY += flingVY * FRAME_DELAY / 1000f;

            // apply friction
            flingVX *= FLING_FRICTION;
            flingVY *= FLING_FRICTION;

            constrainTranslation();
            applyTransform();

            // stop if velocity small
            if (Math.abs(flingVX) < 5 && Math.abs(flingVY) < 5) {
                stopFling();
            } else {
                // Reposts itself each frame until stopped.
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    // compute distance between two pointers
    private float computeSpan(MotionEvent ev) {
        // Returns 0 when fewer than two pointers are present.
        if (ev.getPointerCount() < 2) return 0;
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.hypot(dx, dy);
    }

    // apply current transform to texture: scale + translate
    private void applyTransform() {
        // Rebuilt from state each time so scale and translation never compound.
        transformMatrix.reset();
        // first scale
        transformMatrix.postScale(currentScale, currentScale);
        // then translate to the computed translationX/Y (pixels)
        transformMatrix.postTranslate(translationX, translationY);
        setTransform(transformMatrix);
    }

    // prevent translation that would move content out of view bounds (so that center within bounds if content smaller than view)
    private void constrainTranslation() {
        float w = getWidth();
        float h = getHeight();
        // Before layout the size is 0 and translation is left as is.
        if (w == 0 || h == 0) return;

        // Content is taken to be view-sized at scale 1.
        float contentW = w * currentScale;
        float contentH = h * currentScale;

        // E.g. w 1000 at scale 2 gives content 2000, so tx is clamped to -1000..0.
        float minTx = w - contentW;
        float minTy = h - contentH;

        // At scale 1 or below the content is centred, which gives 0 at exactly 1.
        if (minTx >= 0) {
            // content smaller in X: center horizontally
            translationX = (w - contentW) / 2f;
        } else {
            translationX = Math.min(0, Math.max(minTx, translationX));
        }

        if (minTy >= 0) {
            translationY = (h - contentH) / 2f;
        } else {
            translationY = Math.min(0, Math.max(minTy, translationY));
        }
    }

    // allow external tuning of pinch sensitivity (smaller => slower)
    public void setPinchSensitivity(float sensitivity) {
        // Clamped to 0.001..0.2.
        if (sensitivity < 0.001f) sensitivity = 0.001f;
        if (sensitivity > 0.2f) sensitivity = 0.2f;
        this.PINCH_SENSITIVITY = sensitivity;
    }

    // reset zoom with animation
    public void resetZoomAnimated() {
        final float startScale = currentScale;
        final float startTx = translationX;
        final float startTy = translationY;
        ValueAnimator a = ValueAnimator.ofFloat(startScale, MIN_SCALE);
        a.setDuration(240);
        a.setInterpolator(new DecelerateInterpolator());
        a.addUpdateListener(anim -> {
            float s = (float) anim.getAnimatedValue();
            currentScale = s;
            // keep translation proportionally scaled so final is (0,0)
            float frac = (startScale == MIN_SCALE) ? 0f : ((s - MIN_SCALE) / (startScale - MIN_SCALE));
            translationX = startTx * frac;
            translationY = startTy * frac;
            constrainTranslation();
            applyTransform();
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // Snaps to exact values, also when the animation is cancelled.
                currentScale = MIN_SCALE;
                translationX = 0;
                translationY = 0;
                applyTransform();
            }
        });
        a.start();
    }



}
