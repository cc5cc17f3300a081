/*
 * A process-wide static setting that PdfLog consults. The quiet flag is fixed when an instance is
 * built, so switching behaviour means assigning a new instance to current.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Engine log settings; PdfLog stays silent while the current settings are quiet.
 */
public final class LogSettings {
    /** The settings in force; null logs everything. */
    public static LogSettings current;

    private boolean quiet;

    public LogSettings(boolean quiet) {
        this.quiet = quiet;
    }

    public final boolean isQuiet() {
        return quiet;
    }
}
