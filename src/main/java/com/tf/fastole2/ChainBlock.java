package com.tf.fastole2;

import java.io.OutputStream;

abstract class ChainBlock implements Block {
    /** number of zero bytes written after the chain */
    protected int paddingBytes;

    /**
     * padding is counted in bytes and written as zeros after the chain entries.
     */
    ChainBlock(int padding) {
        this.paddingBytes = padding;
    }

    // writes the padding as zero bytes; the byte argument is not used.
    protected final void writePadding(OutputStream out, byte weight) {
        try {
            byte[] tmp = {0};
            for (int i = 0; i < paddingBytes; i++) {
                out.write(tmp, 0, 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrows the original checked exception unchanged, so writers see the real I/O
            // failure.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
