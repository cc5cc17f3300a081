/*
 * Each flag is read once, when the class is initialized, so changing the property later has no
 * effect, although code may still assign the public fields. Three flags are off unless their
 * property is "true". checkBounds is on unless its property is exactly "false".
 */
package com.tf.show;

/**
 * Switches of the presentation model and readers, read once from system properties
 * ("tfo.show.debug", "tfo.show.partlog", "tfo.show.checkbounds", "tfo.show.tempstorage").
 */
public final class ShowConfig {

    /** Extra diagnostics while reading. */
    public static boolean debug = Boolean.getBoolean("tfo.show.debug");

    /** Log each package part as it is read. */
    public static boolean partLogEnabled = Boolean.getBoolean("tfo.show.partlog");

    /** Test table row and cell indices against the table size before use. */
    public static boolean checkBounds = !"false".equals(System.getProperty("tfo.show.checkbounds"));

    /** Keep images and media in temporary files rather than in memory. */
    public static boolean forceTempStorage = Boolean.getBoolean("tfo.show.tempstorage");

    private ShowConfig() {
    }
}
