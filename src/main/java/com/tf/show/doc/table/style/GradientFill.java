/*
 * Package-private holder: a null angle or scaled means the value is absent, and the stop list
 * starts empty and is never replaced.
 */
package com.tf.show.doc.table.style;

import java.util.ArrayList;
import java.util.List;

/**
 * The gradient of a table style fill: its angle, whether it scales with the cell, and its stops.
 */
class GradientFill {

    Double angle;
    Boolean scaled;
    final List<GradientStop> gsLst = new ArrayList<GradientStop>();
}
