package com.tf.awt.geom;

/**
 * Iteration over the segments of a path; the members are those of n.
 */
public interface PathIterator extends n {
}
