/*
 * Each call first writes the line to the system log. It then opens the file in append mode, writes
 * one line and closes the file again, so no file handle is held between calls.
 */
package com.tf.thinkdroid.common.tester.performance;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends the performance tester's lines, time-stamped, to name.log on the shared storage, and to
 * the system log.
 */
final class FileTraceLogger implements TraceLogger {
    private final PerformanceTester tester;
    private final String name;

    FileTraceLogger(PerformanceTester tester, String name) {
        this.tester = tester;
        this.name = name;
    }

    @Override
    public void log(String line) {
        // Runs before any file access, so the line reaches the system log even when the file can't
        // be written.
        Log.d(name, line);
        File file = new File(Environment.getExternalStorageDirectory(), name + ".log");
        FileWriter w = null;
        try {
            w = new FileWriter(file, true);
            // Each line is written as the epoch milliseconds, a space, the text and a newline; for
            // example, the line "open" written at 5000 ms becomes "5000 open".
            w.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException e) {
            // A failed write is logged here and swallowed, so the caller never sees it.
            Log.w(name, "can't write " + file, e);
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    // closed anyway
                }
            }
        }
    }
}
