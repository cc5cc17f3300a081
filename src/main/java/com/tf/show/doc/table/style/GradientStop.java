/*
 * The fields are boxed, so a missing position, shade or satMod stays null instead of zero.
 */
package com.tf.show.doc.table.style;

import com.tf.drawing.ColorSchemeKey;

/**
 * A stop of a table style gradient: its position and scheme colour, with optional shade and
 * saturation change.
 */
class GradientStop {

    Double pos;
    ColorSchemeKey key;
    Float shade;
    Float satMod;
}
