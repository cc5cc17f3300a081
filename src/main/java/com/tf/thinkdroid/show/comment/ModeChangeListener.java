/*
 * A callback that receives the previous and the new mode as plain ints on each mode change.
 */
package com.tf.thinkdroid.show.comment;

/**
 * Told when the comment editor changes mode (e.g. from showing a comment to editing it).
 */
public interface ModeChangeListener {

    void onModeChanged(int oldMode, int newMode);
}
