package com.tf.thinkdroid.pdf.pdf;

/**
 * A blend mode name (PDF 1.7, table 136) and the engine's number for it.
 */
final class BlendModeEntry {
    final String name;
    final int mode;

    BlendModeEntry(String name, int mode) {
        this.name = name.intern();
        this.mode = mode;
    }
}
