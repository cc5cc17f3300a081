package com.tf.show.common;

/**
 * Constants shared by the presentation model.
 */
public interface ShowConstants {
}
