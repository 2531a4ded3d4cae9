// Stand-in for libvlc-all on the test and run class path only (README, "Stand-ins"): its LibVLC
// loads Android native libraries and ends the JVM without them. It plays nothing, but keeps what a
// player reports.
package org.videolan.libvlc;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

import java.util.ArrayList;
import java.util.List;

public class LibVLC implements ILibVLC {
    private final List<String> options;
    private boolean released;

    public LibVLC(Context context, List<String> options) {
        this.options = new ArrayList<>(options);
    }

    public List<String> getOptions() {
        return options;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
