/*
 * A checked IOException subtype, so callers can catch the end of input apart from other I/O
 * failures.
 */
package com.tf.common.util.algo;

import java.io.IOException;

/**
 * Signals that a StreamCodec's input has no more lines to decode.
 */
public class CEStreamExhausted extends IOException {
    public CEStreamExhausted() {
    }
}
