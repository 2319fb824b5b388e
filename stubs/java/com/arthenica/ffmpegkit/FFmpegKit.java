/* Stand-in for FFmpegKit (not served by the registries): runs Debian's ffmpeg with the same arguments. */
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegKit {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * Runs ffmpeg on a background thread. Each line it prints goes to the log callback, the time
     * reached in its progress lines to the statistics callback, and the session to the complete
     * callback once it exits.
     */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                                                          LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession();
        new Thread(() -> {
            List<String> command = new ArrayList<>();
            command.add("ffmpeg");
            command.addAll(List.of(arguments));
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectInput(new File("/dev/null")).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c != '\n' && c != '\r') {
                        line.append((char) c);
                        continue;
                    }
                    Matcher time = TIME.matcher(line);
                    if (time.find()) {
                        statisticsCallback.apply(new Statistics(1000 * (Integer.parseInt(time.group(1)) * 3600
                                + Integer.parseInt(time.group(2)) * 60 + Double.parseDouble(time.group(3)))));
                    }
                    if (line.length() > 0) {
                        logCallback.apply(new Log(line.toString()));
                    }
                    line.setLength(0);
                }
                session.complete(process.waitFor());
            } catch (Exception e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                session.fail(trace.toString());
            }
            completeCallback.apply(session);
        }).start();
        return session;
    }
}
