package com.tf.drawing;

/**
 * What takes the colors last chosen on the fill, line, shadow and 3-D color menus of a drawing
 * (the split menu colors record), when a converter hands them on.
 */
public interface SplitMenuColorsTarget {
}
