/* Stand-in for FFmpegKit (not served by the registries): runs Debian's ffmpeg with the same arguments. */
package com.arthenica.ffmpegkit;

public class FFmpegSession {
    private SessionState state = SessionState.RUNNING;
    private ReturnCode returnCode;
    private String failStackTrace;

    void complete(int exitCode) {
        returnCode = new ReturnCode(exitCode);
        state = SessionState.COMPLETED;
    }

    void fail(String stackTrace) {
        failStackTrace = stackTrace;
        state = SessionState.FAILED;
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }
}
