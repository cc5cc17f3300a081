/*
 * Immutable pair passed back from an activation: a flag, and one string whose meaning depends on
 * that flag.
 */
package com.tf.thinkdroid.common.registration;

/**
 * The licence server's answer to an activation: success with the serial, or failure with the
 * error code.
 */
final class ActivationResult {
    final boolean success;
    /** the serial when success, else the error code */
    final String message;

    ActivationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
