/*
 * Holds one named guide; toString prints "name = formula", showing "null" for a field that was
 * never set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A guide of a DrawingML geometry (a:gd): a name and the formula of its value.
 */
public class GeomGuide {

    /** the name of the guide */
    public String name = null;

    /** the formula of the guide */
    public DrawingMLFormula formula = null;

    @Override
    public String toString() {
        return name + " = " + formula;
    }
}
