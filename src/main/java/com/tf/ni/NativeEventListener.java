package com.tf.ni;

/**
 * Marks the receiver of the engine's events (NativeInterface registers itself as such).
 */
public interface NativeEventListener {
}
