// Stand-in for libvlc-all on the test and run class path only (README, "Stand-ins"): its LibVLC
// loads Android native libraries and ends the JVM without them. It plays nothing, but keeps what a
// player reports.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.videolan.libvlc.interfaces.AbstractVLCEvent;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class MediaPlayer {
    public static class Event extends AbstractVLCEvent {
        public static final int Playing = 260;
        public static final int EncounteredError = 266;

        public Event(int type) {
            super(type);
        }
    }

    public interface EventListener extends AbstractVLCEvent.Listener<Event> {
    }

    public enum ScaleType { SURFACE_FILL }

    private Media media;
    private EventListener listener;
    private boolean playing, released;
    private long time;
    private float rate = 1f, scale;
    private String aspectRatio;
    private ScaleType videoScale;
    private VLCVideoLayout videoLayout;
    private Surface surface;
    private int windowWidth, windowHeight;
    private final IVLCVout vout = new IVLCVout() {
        public void setVideoSurface(Surface s, SurfaceHolder holder) {
            surface = s;
        }

        public void attachViews() {
        }

        public void setWindowSize(int width, int height) {
            windowWidth = width;
            windowHeight = height;
        }
    };

    public MediaPlayer(ILibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void attachViews(VLCVideoLayout layout, DisplayManager dm, boolean subtitles, boolean textureView) {
        videoLayout = layout;
    }

    public void detachViews() {
        videoLayout = null;
    }

    public VLCVideoLayout getVideoLayout() {
        return videoLayout;
    }

    public void setMedia(IMedia media) {
        this.media = (Media) media;
    }

    public Media getMedia() {
        return media;
    }

    public synchronized void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Reports Playing on the main thread, or EncounteredError when the media's file is missing. */
    public void play() {
        // Nothing is decoded here. A path starting with "/" only has to exist as a file, and any
        // other path counts as found, whereas libVLC actually opens the media.
        boolean found = media != null && (!media.getPath().startsWith("/") || new File(media.getPath()).exists());
        playing = found;
        int type = found ? Event.Playing : Event.EncounteredError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onEvent(new Event(type));
        });
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        time = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long setTime(long time) {
        this.time = time;
        return time;
    }

    /**
     * Unlike libVLC, the time does not advance while playing; only setTime and stop change it.
     */
    public long getTime() {
        return time;
    }

    /** The media file's length in ms as ffprobe reads it, -1 when unknown. */
    public long getLength() {
        // The length comes from running ffprobe on the path instead of from parsed media, so a
        // missing ffprobe or an unreadable duration gives -1.
        if (media == null) return -1;
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", media.getPath()).start();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            p.waitFor();
            return line == null ? -1 : (long) (Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return -1;
        }
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setVideoScale(ScaleType type) {
        videoScale = type;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        playing = false;
    }
}
