/* Stand-in for FFmpegKit (not served by the registries): runs Debian's ffmpeg with the same arguments. */
package com.arthenica.ffmpegkit;

public class ReturnCode {
    private static final int SUCCESS = 0;
    /** The exit status of a cancelled session. */
    private static final int CANCEL = 255;
    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    public static boolean isCancel(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == CANCEL;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
