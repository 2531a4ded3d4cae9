// Stand-in for libvlc-all on the test and run class path only (README, "Stand-ins"): its LibVLC
// loads Android native libraries and ends the JVM without them. It plays nothing, but keeps what a
// player reports.
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;

public class Media implements IMedia {
    private final String path;
    private boolean hardwareDecoder, released;

    public Media(ILibVLC libVLC, String path) {
        this.path = path;
    }

    public Media(ILibVLC libVLC, Uri uri) {
        this.path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    public String getPath() {
        return path;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hardwareDecoder = enabled;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
