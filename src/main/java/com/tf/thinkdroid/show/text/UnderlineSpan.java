/*
 * Carries the underline geometry and look of one run as package-private fields, for the painter to
 * read.
 */
package com.tf.thinkdroid.show.text;

/**
 * The underline of one text run as TextLine lays it out: position and width in pixels, line weight,
 * underline style and colour (from the run's FillInfo), and the shadow effect of the run's font
 * (null for none).
 */
final class UnderlineSpan {
    float x;
    float y;
    float width;
    float lineWeight;
    int style;
    int color;
    UnderlinePainter.ShadowType shadowType;
}
