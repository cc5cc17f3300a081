/*
 * Gathers the optional values of a DrawingML fill as the reader finds them, completes them from a
 * theme fill style through merge, and writes them onto a FillFormat through applyTo or getFormat.
 * While the fill element is read, applyShadeProperties copies in the linear or path shading, and
 * applyTileInfo or applyStretchInfo copy in the picture placement. Only fields that are set reach
 * the format, so a theme style applied first keeps every property that the shape's own context
 * leaves null. A gradient is built from the stops, angle, path and tile fields only when fillType
 * is 10.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A fill (no fill, solid, gradient, pattern or picture) read from DrawingML for a picture import,
 * turned into a {@link FillFormat} by {@link #getFormat()}. Null fields were not given.
 */
public class FillFormatContext {

    /**
     * The fill type of {@link FillFormat#intKey1}: 0 solid, 1 pattern, 2 tiled picture (texture),
     * 3 stretched picture, 10 gradient.
     */
    public Integer fillType = null;
    /** true for a:noFill */
    public Boolean noFill = null;
    /** the fill (foreground) color */
    public DrawingMLMSOColor fillColor = null;
    /** the opacity of the fill color, from 0 to 1 */
    public Double alpha = null;
    /** the second (background) color: of a pattern, or the last stop of a gradient */
    public DrawingMLMSOColor secondColor = null;
    /** the opacity of the second color, from 0 to 1 */
    public Double secondAlpha = null;
    /** the index of the picture of a picture or pattern fill */
    public Integer imageIndex = null;
    /** whether the colors of a picture fill come from a duotone effect */
    public boolean isDuotoneEffect = false;

    /** the stops of a gradient */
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
    /** whether the fill turns with the shape */
    public Boolean rotWithShape = null;

    /** how a picture fill is tiled */
    public DrawingMLCTTileInfoProperties tileInfo = null;
    /** how a picture fill is stretched */
    public DrawingMLCTStretchInfoProperties stretchInfo = null;

    /**
     * Takes the linear or path shading of a gradient.
     */
    public final void applyShadeProperties(FillFormatContext shade) {
        // Unlike merge, the shade's values overwrite the ones here, but only where the shade has
        // them; its colors, stops and other fields are ignored.
        if (shade == null) {
            return;
        }
        if (shade.gradientAngle != null) {
            gradientAngle = shade.gradientAngle;
        }
        if (shade.gradientScaled != null) {
            gradientScaled = shade.gradientScaled;
        }
        if (shade.gradientPath != null) {
            gradientPath = shade.gradientPath;
        }
        if (shade.gradientFillToRect != null) {
            gradientFillToRect = shade.gradientFillToRect;
        }
    }

    /**
     * A tiled picture fill.
     */
    public final void applyTileInfo(DrawingMLCTTileInfoProperties tile) {
        // Neither this nor applyStretchInfo changes fillType. The argument is stored as given, and
        // null clears an earlier value.
        tileInfo = tile;
    }

    /**
     * A stretched picture fill.
     */
    public final void applyStretchInfo(DrawingMLCTStretchInfoProperties stretch) {
        stretchInfo = stretch;
    }

    /**
     * Takes every value that this context lacks from the other one.
     */
    public final void merge(FillFormatContext other) {
        // Values already set here win and other only fills the gaps, with its objects shared.
        // Shape alpha 0.5 merged with a theme style of fillType 0 and alpha 1.0 keeps alpha 0.5
        // and gains fillType 0.
        if (other == null) {
            return;
        }
        if (fillType == null) fillType = other.fillType;
        if (noFill == null) noFill = other.noFill;
        if (fillColor == null) fillColor = other.fillColor;
        if (alpha == null) alpha = other.alpha;
        if (secondColor == null) secondColor = other.secondColor;
        if (secondAlpha == null) secondAlpha = other.secondAlpha;
        if (imageIndex == null) imageIndex = other.imageIndex;
        // A plain boolean cannot be unset, so true is sticky: the result is true when either side
        // is true.
        if (!isDuotoneEffect) isDuotoneEffect = other.isDuotoneEffect;
        if (gradClrs == null) gradClrs = other.gradClrs;
        if (gradientAngle == null) gradientAngle = other.gradientAngle;
        if (gradientScaled == null) gradientScaled = other.gradientScaled;
        if (gradientPath == null) gradientPath = other.gradientPath;
        if (gradientFillToRect == null) gradientFillToRect = other.gradientFillToRect;
        if (tileRect == null) tileRect = other.tileRect;
        if (flipMode == null) flipMode = other.flipMode;
        if (rotWithShape == null) rotWithShape = other.rotWithShape;
        if (tileInfo == null) tileInfo = other.tileInfo;
        if (stretchInfo == null) stretchInfo = other.stretchInfo;
    }

    /**
     * @return a copy; the colors and the stop list are copied, the rest is shared
     */
    public final FillFormatContext copy() {
        FillFormatContext copy = new FillFormatContext();
        // merge copies every field first. The colors are then cloned and the stop list copied,
        // though the stops, rectangles and tile and stretch info stay shared with this context.
        copy.merge(this);
        if (fillColor != null) {
            copy.fillColor = (DrawingMLMSOColor) fillColor.clone();
        }
        if (secondColor != null) {
            copy.secondColor = (DrawingMLMSOColor) secondColor.clone();
        }
        if (gradClrs != null) {
            copy.gradClrs = new ArrayList<GradientColorElement>(gradClrs);
        }
        return copy;
    }

    /**
     * @return the fill format of this context
     */
    public final FillFormat getFormat() {
        FillFormat format = new FillFormat();
        applyTo(format);
        return format;
    }

    /**
     * Sets the properties this context holds on the format, over the ones it has (a theme style
     * applied first, then the shape's own fill).
     */
    public final void applyTo(FillFormat format) {
        // noFill returns before anything else is written, so properties from a style applied
        // earlier stay on the format, but the format is no longer filled.
        if (noFill != null && noFill.booleanValue()) {
            format.setFilled(false);
            return;
        }
        // Every other context, even one with no value set, turns filling on.
        format.setFilled(true);
        if (fillType != null) {
            format.setIntKey1(fillType.intValue());
        }
        // Take a theme style with fillType 0 and a fill color, then a shape context with only
        // alpha 0.5: the format stays type 0 with that color, and doubleKey1 becomes 0.5.
        if (fillColor != null) {
            format.setColor(fillColor);
        }
        if (alpha != null) {
            format.setDoubleKey1(alpha.doubleValue());
        }
        if (secondColor != null) {
            format.setBackColor(secondColor);
        }
        if (secondAlpha != null) {
            format.setDoubleKey2(secondAlpha.doubleValue());
        }
        if (imageIndex != null) {
            format.setIntKey2(imageIndex.intValue());
        }
        if (tileInfo != null) {
            format.setTileInfo(tileInfo);
        }
        if (stretchInfo != null) {
            format.setStretchInfo(stretchInfo);
        }
        // Only this context's own fillType counts. If fillType is null here, the gradient is left
        // as it is even when the format already has type 10.
        if (fillType != null && fillType.intValue() == 10) {
            format.setGradient(toGradient());
        }
    }

    private GradientProperty toGradient() {
        GradientProperty gradient = new GradientProperty();
        List<GradientColorElement> stops = gradClrs;
        // An empty but non-null list is used as it is; the fallback below runs only for a missing
        // list.
        if (stops == null) {
            // Without stops the gradient runs from the fill color to the second color.
            stops = new ArrayList<GradientColorElement>();
            // With only fillColor the list holds a single stop at 0; with neither color it stays
            // empty.
            if (fillColor != null) {
                stops.add(new GradientColorElement(fillColor, 0d));
            }
            if (secondColor != null) {
                stops.add(new GradientColorElement(secondColor, 1d));
            }
        }
        gradient.setColorList(stops);
        // Angle, scale and path keep GradientProperty's own values when they are not given.
        if (gradientAngle != null) {
            gradient.angle = gradientAngle.doubleValue();
        }
        if (gradientScaled != null) {
            gradient.scaled = gradientScaled.booleanValue();
        }
        if (gradientPath != null) {
            gradient.path = gradientPath.intValue();
        }
        // fillToRect is assigned even when null, so it never keeps a value the new
        // GradientProperty started with.
        gradient.fillToRect = gradientFillToRect;
        if (tileRect != null) {
            gradient.setTileRect(tileRect);
        }
        if (flipMode != null) {
            gradient.setFlipMode(flipMode.intValue());
        }
        if (rotWithShape != null) {
            gradient.setRotWithShape(rotWithShape.booleanValue());
        }
        return gradient;
    }
}
