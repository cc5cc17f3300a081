package com.tf.thinkdroid.common.dialog;

/**
 * Told the choices of the image option dialog: type (0 separate images, 1 one zip file) and
 * resolution (0: 72 dpi, 1: 150 dpi).
 */
public interface ImageOptionListener extends OnOkListener {
}
