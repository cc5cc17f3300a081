/*
 * Callback with the old and the new action-mode numbers after a mode switch.
 */
package com.tf.thinkdroid.write.ni;

/**
 * Told when the viewer's action mode (view, selection, find ...) changes.
 */
public interface ActionModeChangeListener {

	void onActionModeChanged(int oldMode, int newMode);
}
