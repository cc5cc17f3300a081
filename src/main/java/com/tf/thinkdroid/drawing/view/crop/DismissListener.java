package com.tf.thinkdroid.drawing.view.crop;

/**
 * Listener that a CropView's owner hands it through setOnDissmissListener. CropView only holds it
 * (it reads it when a touch ends off every tracker) and calls nothing on it.
 */
public interface DismissListener {
}
