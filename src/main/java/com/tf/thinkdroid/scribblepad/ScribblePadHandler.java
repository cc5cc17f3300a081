package com.tf.thinkdroid.scribblepad;

/**
 * Handles a scribble pad (free hand writing turned into text) attached to a viewer. The write viewer
 * has none (AbstractWriteActivity.getScribblePadHandler answers null).
 */
public interface ScribblePadHandler {
}
