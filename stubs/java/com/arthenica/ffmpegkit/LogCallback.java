/* Stand-in for FFmpegKit (not served by the registries): runs Debian's ffmpeg with the same arguments. */
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
