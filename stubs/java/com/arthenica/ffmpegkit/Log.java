/* Stand-in for FFmpegKit (not served by the registries): runs Debian's ffmpeg with the same arguments. */
package com.arthenica.ffmpegkit;

public class Log {
    private final String message;

    Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
