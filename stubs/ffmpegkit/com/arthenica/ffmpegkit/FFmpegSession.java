// Stand-in for com.arthenica.ffmpegkit (see FFmpegKit): one ffmpeg process.
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

public class FFmpegSession {
    private final List<String> arguments;
    private volatile Process process;
    private volatile ReturnCode returnCode;

    FFmpegSession(List<String> arguments) {
        this.arguments = arguments;
    }

    /**
     * Runs the machine's ffmpeg as a separate process with -nostdin added, whereas ffmpeg-kit runs
     * its bundled ffmpeg inside the app.
     */
    void start(FFmpegSessionCompleteCallback callback) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-nostdin");
        command.addAll(arguments);
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        } catch (Exception e) {
            returnCode = new ReturnCode(-1);
            if (callback != null) callback.apply(this);
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                returnCode = new ReturnCode(process.waitFor());
            } catch (InterruptedException e) {
                returnCode = new ReturnCode(-1);
            }
            if (callback != null) callback.apply(this);
        }, "ffmpeg");
        thread.setDaemon(true);
        thread.start();
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Ends ffmpeg as a quit key would (SIGTERM), so it closes its output file. */
    public void cancel() {
        Process p = process;
        if (p != null) p.destroy();
    }
}
