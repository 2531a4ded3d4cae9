// Stand-in for libvlc-all on the test and run class path only (README, "Stand-ins"): its LibVLC
// loads Android native libraries and ends the JVM without them. It plays nothing, but keeps what a
// player reports.
package org.videolan.libvlc.interfaces;

public interface IMedia {
}
