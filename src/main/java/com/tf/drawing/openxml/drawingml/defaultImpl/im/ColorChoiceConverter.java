/*
 * Reads one DrawingML color choice into a ColorContext in two steps. First, the branch for the
 * concrete color element sets the base color. Then applyTransform turns each of that element's
 * transforms into a color or alpha operation and appends it to the context, in list order. Scheme
 * colors are the only ones resolved outside this class, through a DrawingMLConvertImpl that the
 * caller passes or that defaults to one shared instance. The remaining static builders create
 * fresh model objects from raw integers in XML units, and getScriptFont is a small fixed lookup.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.awt.Color;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.RgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingColorResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PresetColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.SystemColorMapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLNamedObject;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontCollection;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.util.FillPropertyUtils;

import java.util.List;

/**
 * Turns the DrawingML color model (a color choice with its transforms) into a {@link ColorContext},
 * the way the picture import builds it while reading.
 */
public final class ColorChoiceConverter {

    /**
     * No instances are made; every member is static.
     */
    private ColorChoiceConverter() {
    }

    /**
     * @param choice a color choice (srgbClr, scrgbClr, hslClr, sysClr, schemeClr or prstClr)
     * @return its color and transforms; an empty context for a null choice
     */
    public static ColorContext toColorContext(DrawingMLEGColorChoice choice) {
        // Every call of this overload resolves schemeClr through the same shared SCHEME_REFERENCES
        // instance.
        return toColorContext(choice, SCHEME_REFERENCES);
    }

    /**
     * Created when the class initializes, which happens before either static method can run, so
     * its place after the method that reads it does not matter.
     */
    private static final DrawingMLConvertImpl SCHEME_REFERENCES = new DrawingMLConvertImpl();

    /**
     * @param choice a color choice
     * @param convert what a scheme color becomes
     * @return its color and transforms; an empty context for a null choice
     */
    public static ColorContext toColorContext(DrawingMLEGColorChoice choice, DrawingMLConvertImpl convert) {
        // A new context is made on every call; the caller owns it, and nothing here keeps a
        // reference.
        ColorContext context = new ColorContext();
        // A choice whose object is null is treated like a null choice: no base color and no
        // operations.
        if (choice == null || choice.object == null) {
            return context;
        }
        DrawingMLObject color = choice.object;
        // Stays null for an element type that no branch handles, so such a choice yields an empty
        // context.
        List<DrawingMLEGColorTransform> transforms = null;
        if (color instanceof DrawingMLCTSRgbColor) {
            DrawingMLCTSRgbColor srgb = (DrawingMLCTSRgbColor) color;
            // A missing val leaves the base color unset, but the element's transforms are still
            // added below.
            if (srgb.val != null) {
                context.baseColor = new MSOColor(new Color(srgb.val.value.getIntValue()));
            }
            transforms = srgb._EG_ColorTransforms;
        } else if (color instanceof DrawingMLCTScRgbColor) {
            DrawingMLCTScRgbColor scrgb = (DrawingMLCTScRgbColor) color;
            // The scRGB channels are first resolved by DrawingColorResolver and then packed into
            // one int by toRgb, before being wrapped like any other fixed color.
            RgbColor rgb = DrawingColorResolver.resolve(FillPropertyUtils.toRgbColor(scrgb));
            context.baseColor = new MSOColor(new Color(rgb.toRgb()));
            transforms = scrgb._EG_ColorTransforms;
        } else if (color instanceof DrawingMLCTHslColor) {
            DrawingMLCTHslColor hsl = (DrawingMLCTHslColor) color;
            // Hue, sat and lum must all be present. If any is missing, no base color is set, but
            // the transforms are still added.
            if (hsl.hue != null && hsl.sat != null && hsl.lum != null) {
                context.baseColor = new MSOColor(hslToColor(hsl.hue.value.toDegrees(),
                        hsl.sat.toFraction(), hsl.lum.toFraction()));
            }
            transforms = hsl._EG_ColorTransforms;
        } else if (color instanceof DrawingMLCTSystemColor) {
            DrawingMLCTSystemColor sys = (DrawingMLCTSystemColor) color;
            // lastClr, the color value recorded in the file, takes precedence over val. Only when
            // lastClr is absent is the system color name mapped through SystemColorMapper.
            if (sys.lastClr != null) {
                context.baseColor = new MSOColor(new Color(sys.lastClr.value.getIntValue()));
            } else if (sys.val != null) {
                context.baseColor = new MSOColor(new Color(SystemColorMapper.toRGB(sys.val)));
            }
            transforms = sys._EG_ColorTransforms;
        } else if (color instanceof DrawingMLCTSchemeColor) {
            DrawingMLCTSchemeColor scheme = (DrawingMLCTSchemeColor) color;
            // Resolution is left to convert. A null result keeps whatever base color the new
            // context started with.
            MSOColor msoColor = convert.toSchemeColor(scheme.val);
            if (msoColor != null) {
                context.baseColor = msoColor;
            }
            transforms = scheme._EG_ColorTransforms;
        } else if (color instanceof DrawingMLCTPresetColor) {
            DrawingMLCTPresetColor preset = (DrawingMLCTPresetColor) color;
            if (preset.val != null) {
                context.baseColor = new MSOColor(new Color(PresetColorConverter.getRgb(preset.val)));
            }
            transforms = preset._EG_ColorTransforms;
        }
        // Transforms are added in the order they appear in the list, so the context receives its
        // operations in XML order.
        if (transforms != null) {
            for (DrawingMLEGColorTransform transform : transforms) {
                applyTransform(context, transform);
            }
        }
        return context;
    }

    /**
     * Fills an RgbColor with hue, saturation and luminance in its first three channels and alpha
     * 1, then runs an HSLtoRGB operation over it. Example: 120 degrees, sat 1 and lum 0.5 enter as
     * (0.333, 1, 0.5).
     */
    private static Color hslToColor(double hueDegrees, float sat, float lum) {
        // The hue is turned into a fraction of the circle, as the color operations use it.
        RgbColor hsl = new RgbColor((float) (hueDegrees / 360d), sat, lum, 1f);
        GroupColorOperation toRgb = new GroupColorOperation();
        toRgb.add(new com.tf.drawing.color.operations.HSLtoRGB());
        // The return value of apply is not used; toColor reads the converted channels back from
        // hsl itself.
        toRgb.apply(hsl);
        return hsl.toColor();
    }

    /**
     * Unwraps whichever of the four percentage element types the value is and returns its number
     * as stored, without scaling it here. Any other type, or null, gives 0.
     */
    private static float percent(DrawingMLObject value) {
        if (value instanceof DrawingMLCTPercentage) {
            return ((DrawingMLCTPercentage) value).val.floatValue();
        }
        if (value instanceof DrawingMLCTPositivePercentage) {
            return ((DrawingMLCTPositivePercentage) value).val.value.floatValue();
        }
        if (value instanceof DrawingMLCTFixedPercentage) {
            return ((DrawingMLCTFixedPercentage) value).val.value.floatValue();
        }
        if (value instanceof DrawingMLCTPositiveFixedPercentage) {
            return ((DrawingMLCTPositiveFixedPercentage) value).val.value.floatValue();
        }
        return 0f;
    }

    /**
     * Unwraps the two angle element types through angleValue. Any other type or null gives 0, so a
     * hue or hueOff transform with an unexpected value sets or offsets the hue by 0.
     */
    private static float angle(DrawingMLObject value) {
        if (value instanceof DrawingMLCTPositiveFixedAngle) {
            return ((DrawingMLCTPositiveFixedAngle) value).val.value.angleValue();
        }
        if (value instanceof DrawingMLCTAngle) {
            return ((DrawingMLCTAngle) value).val.angleValue();
        }
        return 0f;
    }

    /**
     * Adds the operation of the transform to the context, as the picture import does.
     */
    private static void applyTransform(ColorContext context, DrawingMLEGColorTransform transform) {
        // A transform whose named object is null adds nothing.
        DrawingMLNamedObject named = transform.object;
        if (named == null) {
            return;
        }
        String name = named.name;
        DrawingMLObject value = named.object;
        // Names are compared exactly. A name not in this chain adds no operation and raises no
        // error.
        if ("tint".equals(name)) {
            context.addColorOp(ColorOperationFactory.tint(percent(value)));
        } else if ("shade".equals(name)) {
            context.addColorOp(ColorOperationFactory.shade(percent(value)));
        } else if ("comp".equals(name)) {
            context.addColorOp(ColorOperationFactory.complement());
        } else if ("inv".equals(name)) {
            context.addColorOp(ColorOperationFactory.inverse());
        } else if ("gray".equals(name)) {
            context.addColorOp(ColorOperationFactory.grayScale());
        } else if ("alpha".equals(name)) {
            // The three alpha transforms go to the separate alpha list through addAlphaOp; every
            // other transform goes to the color list.
            context.addAlphaOp(ColorOperationFactory.setAlpha(percent(value)));
        } else if ("alphaOff".equals(name)) {
            context.addAlphaOp(ColorOperationFactory.offAlpha(percent(value)));
        } else if ("alphaMod".equals(name)) {
            context.addAlphaOp(ColorOperationFactory.modAlpha(percent(value)));
        } else if ("hue".equals(name)) {
            context.addColorOp(ColorOperationFactory.setHue(angle(value)));
        } else if ("hueOff".equals(name)) {
            context.addColorOp(ColorOperationFactory.offHue(angle(value)));
        } else if ("hueMod".equals(name)) {
            // hueMod is a percentage factor, not an angle, so it is read with percent, while hue
            // and hueOff use angle.
            context.addColorOp(ColorOperationFactory.modHue(percent(value)));
        } else if ("sat".equals(name)) {
            context.addColorOp(ColorOperationFactory.setSaturation(percent(value)));
        } else if ("satOff".equals(name)) {
            context.addColorOp(ColorOperationFactory.offSaturation(percent(value)));
        } else if ("satMod".equals(name)) {
            context.addColorOp(ColorOperationFactory.modSaturation(percent(value)));
        } else if ("lum".equals(name)) {
            context.addColorOp(ColorOperationFactory.setLuminance(percent(value)));
        } else if ("lumOff".equals(name)) {
            context.addColorOp(ColorOperationFactory.offLuminance(percent(value)));
        } else if ("lumMod".equals(name)) {
            context.addColorOp(ColorOperationFactory.modLuminance(percent(value)));
        } else if ("red".equals(name)) {
            context.addColorOp(ColorOperationFactory.setRed(percent(value)));
        } else if ("redOff".equals(name)) {
            context.addColorOp(ColorOperationFactory.offRed(percent(value)));
        } else if ("redMod".equals(name)) {
            context.addColorOp(ColorOperationFactory.modRed(percent(value)));
        } else if ("green".equals(name)) {
            context.addColorOp(ColorOperationFactory.setGreen(percent(value)));
        } else if ("greenOff".equals(name)) {
            context.addColorOp(ColorOperationFactory.offGreen(percent(value)));
        } else if ("greenMod".equals(name)) {
            context.addColorOp(ColorOperationFactory.modGreen(percent(value)));
        } else if ("blue".equals(name)) {
            context.addColorOp(ColorOperationFactory.setBlue(percent(value)));
        } else if ("blueOff".equals(name)) {
            context.addColorOp(ColorOperationFactory.offBlue(percent(value)));
        } else if ("blueMod".equals(name)) {
            context.addColorOp(ColorOperationFactory.modBlue(percent(value)));
        } else if ("gamma".equals(name)) {
            // gamma and invGamma carry no value, and their factory operations take no argument.
            context.addColorOp(ColorOperationFactory.gamma());
        } else if ("invGamma".equals(name)) {
            context.addColorOp(ColorOperationFactory.invGamma());
        }
    }

    /**
     * @param script a script tag of the font scheme, such as "Thai" or "Arab"
     * @return the complex-script font that Office uses for the script, or "" if it names none
     */
    public static String getScriptFont(String script) {
        // Matching is exact and case-sensitive. Null, or any other tag such as "Jpan", falls
        // through to the empty string.
        if ("Arab".equals(script) || "Hebr".equals(script)) {
            return "Arial";
        }
        if ("Thai".equals(script)) {
            return "Tahoma";
        }
        return "";
    }

    // Builders of the DrawingML model, as the theme reader would have made it from the elements
    // (DefaultSlideFactory builds the default theme with them). Values are in the units of the XML:
    // percentages in thousandths of a percent, angles in 60000ths of a degree, widths in EMUs.

    /** @return an a:tint transform of the value */
    public static DrawingMLEGColorTransform tint(int value) {
        // The value is wrapped twice through position, as an ST_Percentage inside a positive fixed
        // percentage: tint(50000) is a 50 % tint.
        DrawingMLEGColorTransform transform = new DrawingMLEGColorTransform();
        transform.setTint(positiveFixedPercentage(value));
        return transform;
    }

    /** @return an a:shade transform of the value */
    public static DrawingMLEGColorTransform shade(int value) {
        // Uses the same wrapping as tint, so shade(95000) is a 95 % shade.
        DrawingMLEGColorTransform transform = new DrawingMLEGColorTransform();
        transform.setShade(positiveFixedPercentage(value));
        return transform;
    }

    /** @return an a:satMod transform of the value */
    public static DrawingMLEGColorTransform satMod(int value) {
        // Uses the unbounded percentage type rather than the positive fixed one, so values above
        // 100 % can be given, such as satMod(350000) for 350 %.
        DrawingMLCTPercentage percentage = new DrawingMLCTPercentage();
        percentage.val = new DrawingMLSTPercentage(value);
        DrawingMLEGColorTransform transform = new DrawingMLEGColorTransform();
        transform.setSatMod(percentage);
        return transform;
    }

    /** @return the position of a gradient stop (a:gs pos) */
    public static DrawingMLSTPositiveFixedPercentage position(int value) {
        // Shared by gradient stops and by the tint and shade builders; the int goes to the
        // DrawingMLSTPercentage constructor unchanged.
        return new DrawingMLSTPositiveFixedPercentage(new DrawingMLSTPercentage(value));
    }

    private static DrawingMLCTPositiveFixedPercentage positiveFixedPercentage(int value) {
        DrawingMLCTPositiveFixedPercentage percentage = new DrawingMLCTPositiveFixedPercentage();
        percentage.val = position(value);
        return percentage;
    }

    /** @return the shade of a linear gradient (a:lin ang scaled) */
    public static DrawingMLEGShadeProperties createLinearShade(int angle, boolean scaled) {
        DrawingMLCTLinearShadeProperties linear = new DrawingMLCTLinearShadeProperties();
        // The angle is in 60000ths of a degree, so 5400000 is 90 degrees. scaled is boxed into a
        // Boolean that is never null here.
        linear.ang = new DrawingMLSTPositiveFixedAngle(new DrawingMLSTAngle(angle));
        linear.scaled = Boolean.valueOf(scaled);
        DrawingMLEGShadeProperties shade = new DrawingMLEGShadeProperties();
        shade.object = linear;
        return shade;
    }

    /**
     * @param path the path as PathShadePropertiesHandler keeps it: 0 shape, 1 circle, 2 rect
     * @return the shade of a path gradient (a:path with its a:fillToRect l, t, r, b)
     */
    public static DrawingMLEGShadeProperties createPathShade(int path, int l, int t, int r, int b) {
        DrawingMLCTPathShadeProperties pathShade = new DrawingMLCTPathShadeProperties();
        // path is stored as the plain int. The four sides are in thousandths of a percent, so
        // 50000 on every side insets each edge by half and leaves the center point.
        pathShade.path = path;
        DrawingMLCTRelativeRect fillToRect = new DrawingMLCTRelativeRect();
        fillToRect.l = new DrawingMLSTPercentage(l);
        fillToRect.t = new DrawingMLSTPercentage(t);
        fillToRect.r = new DrawingMLSTPercentage(r);
        fillToRect.b = new DrawingMLSTPercentage(b);
        pathShade.fillToRect = fillToRect;
        DrawingMLEGShadeProperties shade = new DrawingMLEGShadeProperties();
        shade.object = pathShade;
        return shade;
    }

    /**
     * @param width the line width in EMUs
     * @return a line of the width, filled solid with the style's placeholder color (phClr)
     */
    public static DrawingMLCTLineProperties createLineProperties(int width) {
        // phClr is a placeholder, so the line has no fixed color of its own; it takes the color
        // supplied by the style reference that uses it.
        DrawingMLCTSchemeColor phClr = new DrawingMLCTSchemeColor();
        phClr.val = "phClr";
        DrawingMLEGColorChoice colorChoice = new DrawingMLEGColorChoice();
        colorChoice.object = phClr;
        DrawingMLCTSolidColorFillProperties solidFill = new DrawingMLCTSolidColorFillProperties();
        solidFill._EG_ColorChoice = colorChoice;
        DrawingMLEGLineFillProperties lineFill = new DrawingMLEGLineFillProperties();
        lineFill.object = solidFill;
        DrawingMLCTLineProperties line = new DrawingMLCTLineProperties();
        // The width goes to DrawingMLSTCoordinate unchanged, in EMUs. At 12700 EMUs per point,
        // 9525 gives a 0.75-point line.
        line.w = new DrawingMLSTLineWidth(new DrawingMLSTCoordinate(width));
        line._EG_LineFillProperties = lineFill;
        return line;
    }

    /** @return an effect style whose effect list is empty (no effect) */
    public static DrawingMLCTEffectStyleItem createEffectStyle() {
        DrawingMLEGEffectProperties effects = new DrawingMLEGEffectProperties();
        // The effect list is empty but not null, so the style item exists and declares no effects.
        effects.object = new DrawingMLCTEffectList();
        DrawingMLCTEffectStyleItem item = new DrawingMLCTEffectStyleItem();
        item._EG_EffectProperties = effects;
        return item;
    }

    /**
     * @return a theme font collection: the latin font is Arial, the one font a new presentation's
     *         font collection holds (DefaultSlideFactory.initDocument); the East Asian and complex
     *         script typefaces are empty, which DrawingMLThemeCore resolves through the script fonts
     */
    public static DrawingMLCTFontCollection createFontCollection() {
        // New objects are made on every call, so a caller may change the returned collection
        // without affecting other callers.
        DrawingMLCTFontCollection fonts = new DrawingMLCTFontCollection();
        fonts.latin = new DrawingMLCTTextFont();
        fonts.latin.typeface = "Arial";
        fonts.ea = new DrawingMLCTTextFont();
        // ea and cs get fonts with empty typefaces rather than being left null, so a reader of the
        // collection always finds all three font elements.
        fonts.ea.typeface = "";
        fonts.cs = new DrawingMLCTTextFont();
        fonts.cs.typeface = "";
        return fonts;
    }
}
