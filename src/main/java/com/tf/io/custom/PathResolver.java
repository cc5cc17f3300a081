/*
 * The one method takes no arguments, so the implementation holds its own input.
 */
package com.tf.io.custom;

/**
 * Gives the path the custom file system shows for local files.
 */
public interface PathResolver {
    String resolvePath();
}
