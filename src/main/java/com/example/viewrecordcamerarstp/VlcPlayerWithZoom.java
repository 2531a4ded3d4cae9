/*
 * Plays a local video file through LibVLC into a VLCVideoLayout, jumps to a start time once
 * playback begins, and zooms or pans the picture by scaling and translating its SurfaceView. The
 * LibVLC instance is built once and reused, while each play call replaces the player. The scale
 * and translation fields are shared by the button methods, the setters and applyTransform, which
 * copies them onto the surface. The delayed seek also reapplies the transform, so values set
 * before the surface exists take effect then.
 */
package com.example.viewrecordcamerarstp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

public class VlcPlayerWithZoom {
    private MediaPlayer mediaPlayer;
    private LibVLC libVLC;
    private VLCVideoLayout videoLayout;

    // Thông số zoom & pan
    private float currentScale = 1.0f;
    private float currentTranslationX = 0f;
    private float currentTranslationY = 0f;

    public void setCurrentScale(float currentScale) {
        this.currentScale = currentScale;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public void setCurrentTranslationX(float currentTranslationX) {
        this.currentTranslationX = currentTranslationX;
    }

    public float getCurrentTranslationX() {
        return currentTranslationX;
    }

    public void setCurrentTranslationY(float currentTranslationY) {
        this.currentTranslationY = currentTranslationY;
    }

    public float getCurrentTranslationY() {
        return currentTranslationY;
    }

    public void phatVideoTuFileTuThoiDiem(Context context, VLCVideoLayout videoLayout, String videoPath, long startTimeMs) {
        this.videoLayout = videoLayout;

        // LibVLC is created only on the first call; later calls reuse it with the same frame
        // options.
        if (libVLC == null) {
            ArrayList<String> options = new ArrayList<>();
            options.add("--no-drop-late-frames");
            options.add("--no-skip-frames");
            libVLC = new LibVLC(context, options);
        }

        // The old player is stopped, detached and released before a new one attaches to the
        // layout.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.detachViews();
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer(libVLC);
        mediaPlayer.attachViews(videoLayout, null, false, false);

        Media media = new Media(libVLC, videoPath);
        media.setHWDecoderEnabled(true, false);
        mediaPlayer.setMedia(media);
        // The player keeps its own reference to the media.
        media.release();

        // The event listener and the delayed task use this local, so they act only on the player
        // built in this call.
        MediaPlayer player = mediaPlayer;
        mediaPlayer.setEventListener(event -> {
            // Every Playing event schedules its own delayed seek and transform.
            if (event.type == MediaPlayer.Event.Playing) {
                // Runs on the main thread after 500 ms, since it touches views. The seek needs the
                // length known: e.g. startTimeMs 10000 with length 8000 is skipped. A player
                // released or replaced in the meantime is left alone.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (player.isReleased()) return;
                    long videoLength = player.getLength();
                    if (startTimeMs >= 0 && startTimeMs < videoLength) {
                        player.setTime(startTimeMs);
                        Log.d("VLC", "Đã seek đến " + startTimeMs + " ms");
                    } else {
                        Log.d("VLC", "Seek thất bại: thời gian không hợp lệ");
                    }
                    applyTransform();
                }, 500);
            }
        });

        mediaPlayer.play();
    }

    // ZOOM & PAN

    public void zoomIn() {
        // Scale has no upper limit here; each call adds 0.1.
        currentScale += 0.1f;
        applyTransform();
    }

    public void zoomOut() {
        // The scale only shrinks while above 0.2, so it stays positive: 0.25 becomes 0.15, and
        // after that further calls do nothing.
        if (currentScale > 0.2f) {
            currentScale -= 0.1f;
            applyTransform();
        }
    }

    /**
     * Pans move by 5 pixels per call with no limit, in the surface's own translation units.
     */
    public void moveLeft() {
        currentTranslationX -= 5f;
        applyTransform();
    }

    public void moveRight() {
        currentTranslationX += 5f;
        applyTransform();
    }

    public void moveUp() {
        currentTranslationY -= 5f;
        applyTransform();
    }

    public void moveDown() {
        currentTranslationY += 5f;
        applyTransform();
    }

    public void resetTransform() {
        currentScale = 1f;
        currentTranslationX = 0f;
        currentTranslationY = 0f;
        applyTransform();
    }

    // APPLY TRANSFORM 
    private void applyTransform() {
        // The surface is looked for as the first child of the layout's first child. Until the
        // views exist, nothing is changed, but the stored values are kept for the next call.
        if (videoLayout != null && videoLayout.getChildCount() > 0) {
            ViewGroup videoContainer = (ViewGroup) videoLayout.getChildAt(0);
            if (videoContainer.getChildCount() > 0 && videoContainer.getChildAt(0) instanceof SurfaceView) {
                SurfaceView surface = (SurfaceView) videoContainer.getChildAt(0);
                surface.setScaleX(currentScale);
                surface.setScaleY(currentScale);
                surface.setTranslationX(currentTranslationX);
                surface.setTranslationY(currentTranslationY);
            }
        }
    }

    // STOP VIDEO
    public void stop() {
        // Only the view link is dropped; the player and LibVLC stay allocated until release.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.detachViews();
        }
    }

    // RELEASE
    public void release() {
        // The player is freed before the LibVLC instance it was created from.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (libVLC != null) {
            libVLC.release();
        }
    }
}
