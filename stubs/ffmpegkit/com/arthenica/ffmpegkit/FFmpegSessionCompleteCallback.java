// Stand-in for com.arthenica.ffmpegkit (see FFmpegKit): called once the ffmpeg process has ended.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
