/*
 * Gathers line settings that are read in pieces and turns them into a LineFormat. Readers fill the
 * public fields directly. They layer sub-elements with applyLineFill, applyLineDash and
 * applyLineJoin, where a later non-null value wins, and they fill gaps from a fallback with merge,
 * where the value already held wins. copy gives an independent context for reuse. getFormat or
 * applyTo then writes only the non-null fields onto a LineFormat, so one context can be laid over
 * an earlier one.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.util.ArrayList;
import java.util.List;

/**
 * A line (a:ln) read from DrawingML for a picture import, turned into a {@link LineFormat} by
 * {@link #getFormat()}. Null fields were not given.
 */
public class LineFormatContext {

    /** true for a line with a:noFill */
    public Boolean noStroke = null;
    /** the width in points */
    public Double width = null;
    /** the line color */
    public DrawingMLMSOColor color = null;
    /** the opacity of the line color, from 0 to 1 */
    public Double alpha = null;
    /** the background color of a pattern line */
    public DrawingMLMSOColor secondColor = null;
    /** the picture of a pattern line */
    public Integer patternIndex = null;
    /** the compound type: 0 single, 1 double, 2 thick-thin, 3 thin-thick, 4 triple */
    public Integer compoundStyle = null;
    /** the dash type */
    public Integer dashStyle = null;
    /** the join: 0 bevel, 1 miter, 2 round */
    public Integer joinStyle = null;
    /** the cap: 0 round, 1 square, 2 flat */
    public Integer endCapStyle = null;
    /** the arrow at the start of the line */
    public Integer headEndType = null;
    /**
     * The start arrow's width and length codes, passed unchanged to setStartArrowWidth and
     * setStartArrowLength.
     */
    public Integer headEndWidth = null;
    public Integer headEndLength = null;
    /** the arrow at the end of the line */
    public Integer tailEndType = null;
    /**
     * The end arrow's width and length codes, passed unchanged to setEndArrowWidth and
     * setEndArrowLength.
     */
    public Integer tailEndWidth = null;
    public Integer tailEndLength = null;

    /** the stops of a gradient line */
    public List<GradientColorElement> gradClrs = null;
    /** the angle of a linear gradient, in degrees */
    public Double gradientAngle = null;
    /** whether a linear gradient's angle scales with the shape */
    public Boolean gradientScaled = null;
    /** the path of a path gradient: 0 shape, 1 circle, 2 rectangle; -1 linear */
    public Integer gradientPath = null;
    /** the focus rectangle of a path gradient */
    public RatioBounds gradientFillToRect = null;
    /** the rectangle a gradient is tiled in */
    public RatioBounds tileRect = null;
    /** the flip of a tiled gradient: 0 none, 1 x, 2 y, 3 xy */
    public Integer flipMode = null;
    /** whether the gradient turns with the shape */
    public Boolean rotWithShape = null;

    /**
     * Takes the fill of the line (no fill, solid, gradient or pattern).
     */
    public final void applyLineFill(LineFormatContext fill) {
        if (fill == null) {
            return;
        }
        // Only the fill fields are taken; width, compound, dash, join, cap and arrows stay as they
        // are. A field the new fill leaves null keeps its earlier value, so a solid fill taken
        // after a gradient leaves gradClrs set and applyTo still builds a gradient, while a
        // noStroke of false does replace an earlier true.
        if (fill.noStroke != null) noStroke = fill.noStroke;
        if (fill.color != null) color = fill.color;
        if (fill.alpha != null) alpha = fill.alpha;
        if (fill.secondColor != null) secondColor = fill.secondColor;
        if (fill.patternIndex != null) patternIndex = fill.patternIndex;
        if (fill.gradClrs != null) gradClrs = fill.gradClrs;
        if (fill.gradientAngle != null) gradientAngle = fill.gradientAngle;
        if (fill.gradientScaled != null) gradientScaled = fill.gradientScaled;
        if (fill.gradientPath != null) gradientPath = fill.gradientPath;
        if (fill.gradientFillToRect != null) gradientFillToRect = fill.gradientFillToRect;
        if (fill.tileRect != null) tileRect = fill.tileRect;
        if (fill.flipMode != null) flipMode = fill.flipMode;
        if (fill.rotWithShape != null) rotWithShape = fill.rotWithShape;
    }

    /**
     * Takes the dash of the line.
     */
    public final void applyLineDash(LineFormatContext dash) {
        // A source without a dashStyle leaves the current one, so taking a dash never clears it.
        if (dash != null && dash.dashStyle != null) {
            dashStyle = dash.dashStyle;
        }
    }

    /**
     * Takes the join of the line.
     */
    public final void applyLineJoin(LineFormatContext join) {
        if (join != null && join.joinStyle != null) {
            joinStyle = join.joinStyle;
        }
    }

    /**
     * Takes every value that this context lacks from the other one.
     */
    public final void merge(LineFormatContext other) {
        if (other == null) {
            return;
        }
        // Unlike applyLineFill, values already here win: with width 2.0 here and 0.75 in other,
        // width stays 2.0, and with width null here it becomes 0.75. Objects are taken by
        // reference, not copied.
        if (noStroke == null) noStroke = other.noStroke;
        if (width == null) width = other.width;
        if (color == null) color = other.color;
        if (alpha == null) alpha = other.alpha;
        if (secondColor == null) secondColor = other.secondColor;
        if (patternIndex == null) patternIndex = other.patternIndex;
        if (compoundStyle == null) compoundStyle = other.compoundStyle;
        if (dashStyle == null) dashStyle = other.dashStyle;
        if (joinStyle == null) joinStyle = other.joinStyle;
        if (endCapStyle == null) endCapStyle = other.endCapStyle;
        if (headEndType == null) headEndType = other.headEndType;
        if (headEndWidth == null) headEndWidth = other.headEndWidth;
        if (headEndLength == null) headEndLength = other.headEndLength;
        if (tailEndType == null) tailEndType = other.tailEndType;
        if (tailEndWidth == null) tailEndWidth = other.tailEndWidth;
        if (tailEndLength == null) tailEndLength = other.tailEndLength;
        if (gradClrs == null) gradClrs = other.gradClrs;
        if (gradientAngle == null) gradientAngle = other.gradientAngle;
        if (gradientScaled == null) gradientScaled = other.gradientScaled;
        if (gradientPath == null) gradientPath = other.gradientPath;
        if (gradientFillToRect == null) gradientFillToRect = other.gradientFillToRect;
        if (tileRect == null) tileRect = other.tileRect;
        if (flipMode == null) flipMode = other.flipMode;
        if (rotWithShape == null) rotWithShape = other.rotWithShape;
    }

    /**
     * @return a copy; the colors and the stop list are copied, the rest is shared
     */
    public final LineFormatContext copy() {
        // Starting from an all-null context, merge(this) takes every field of this one.
        LineFormatContext copy = new LineFormatContext();
        copy.merge(this);
        // The colors are replaced by clones so the copy holds its own color objects rather than
        // the ones shared by merge.
        if (color != null) {
            copy.color = (DrawingMLMSOColor) color.clone();
        }
        if (secondColor != null) {
            copy.secondColor = (DrawingMLMSOColor) secondColor.clone();
        }
        // A new list holds the same stop objects, so adding or removing stops affects only the
        // copy, but a change to a stop is seen by both; the RatioBounds fields stay shared.
        if (gradClrs != null) {
            copy.gradClrs = new ArrayList<GradientColorElement>(gradClrs);
        }
        return copy;
    }

    /**
     * @return the line format of this context
     */
    public final LineFormat getFormat() {
        // A fresh LineFormat receives only this context's values, with no earlier layer under
        // them.
        LineFormat format = new LineFormat();
        applyTo(format);
        return format;
    }

    /**
     * Sets the properties this context holds on the format, over the ones it has (a theme style
     * applied first, then the shape's own line).
     */
    public final void applyTo(LineFormat format) {
        // A true noStroke hides the line and returns at once, so the width, color and gradient
        // held here are never written; false or null shows the line.
        if (noStroke != null && noStroke.booleanValue()) {
            format.setVisible(false);
            return;
        }
        // Visibility is always written, so a later context without noStroke makes a line hidden by
        // an earlier one visible again.
        format.setVisible(true);
        // Each setter runs only for a non-null field, so values from an earlier applyTo survive: a
        // theme context with width 1.0 and a color, followed by a shape context with only width
        // 2.0, gives width 2.0 and the theme's color.
        if (width != null) format.setLineWidth(width.doubleValue());
        if (color != null) format.setLineColor(color);
        if (alpha != null) format.setOpacity(alpha.doubleValue());
        if (secondColor != null) format.setBackColor(secondColor);
        if (patternIndex != null) format.setLineStyle(patternIndex.intValue());
        if (compoundStyle != null) format.setCompoundType(compoundStyle.intValue());
        if (dashStyle != null) format.setDashType(dashStyle.intValue());
        if (joinStyle != null) format.setJoinType(joinStyle.intValue());
        if (endCapStyle != null) format.setCapType(endCapStyle.intValue());
        if (headEndType != null) format.setStartArrowType(headEndType.intValue());
        if (headEndWidth != null) format.setStartArrowWidth(headEndWidth.intValue());
        if (headEndLength != null) format.setStartArrowLength(headEndLength.intValue());
        if (tailEndType != null) format.setEndArrowType(tailEndType.intValue());
        if (tailEndWidth != null) format.setEndArrowWidth(tailEndWidth.intValue());
        if (tailEndLength != null) format.setEndArrowLength(tailEndLength.intValue());
        // Gradient settings count only when stop colors exist; without gradClrs the angle, path,
        // tile and flip values are dropped and no GradientProperty is built.
        if (gradClrs != null) {
            GradientProperty gradient = new GradientProperty();
            gradient.setColorList(gradClrs);
            if (gradientAngle != null) gradient.angle = gradientAngle.doubleValue();
            if (gradientScaled != null) gradient.scaled = gradientScaled.booleanValue();
            if (gradientPath != null) gradient.path = gradientPath.intValue();
            // Unlike the other gradient fields, fillToRect is assigned even when it is null.
            gradient.fillToRect = gradientFillToRect;
            if (tileRect != null) gradient.setTileRect(tileRect);
            if (flipMode != null) gradient.setFlipMode(flipMode.intValue());
            if (rotWithShape != null) gradient.setRotWithShape(rotWithShape.booleanValue());
            format.setGradient(gradient);
        }
    }
}
