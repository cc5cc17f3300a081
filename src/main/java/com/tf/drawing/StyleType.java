/*
 * Names the five kinds of theme reference that a shape style or a slide background can make.
 */
package com.tf.drawing;

/**
 * The references of a DrawingML shape style (a:style) to the theme: line, fill, effect and font,
 * and the background fill of a slide (p:bgRef).
 */
public enum StyleType {
    lnRef,
    fillRef,
    effectRef,
    fontRef,
    bgRef
}
