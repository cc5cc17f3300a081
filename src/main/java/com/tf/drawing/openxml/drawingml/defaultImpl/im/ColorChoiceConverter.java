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
import com.tf.drawing.openxml.drawingml.util.FillPropertyUtils;

import java.util.List;

/**
 * Turns the DrawingML color model (a color choice with its transforms) into a {@link ColorContext},
 * the way the picture import builds it while reading.
 */
public final class ColorChoiceConverter {

    private ColorChoiceConverter() {
    }

    /**
     * @param choice a color choice (srgbClr, scrgbClr, hslClr, sysClr, schemeClr or prstClr)
     * @return its color and transforms; an empty context for a null choice
     */
    public static ColorContext toColorContext(DrawingMLEGColorChoice choice) {
        ColorContext context = new ColorContext();
        if (choice == null || choice.object == null) {
            return context;
        }
        DrawingMLObject color = choice.object;
        List<DrawingMLEGColorTransform> transforms = null;
        if (color instanceof DrawingMLCTSRgbColor) {
            DrawingMLCTSRgbColor srgb = (DrawingMLCTSRgbColor) color;
            if (srgb.val != null) {
                context.baseColor = new MSOColor(new Color(srgb.val.value.getIntValue()));
            }
            transforms = srgb._EG_ColorTransforms;
        } else if (color instanceof DrawingMLCTScRgbColor) {
            DrawingMLCTScRgbColor scrgb = (DrawingMLCTScRgbColor) color;
            RgbColor rgb = DrawingColorResolver.resolve(FillPropertyUtils.toRgbColor(scrgb));
            context.baseColor = new MSOColor(new Color(rgb.toRgb()));
            transforms = scrgb._EG_ColorTransforms;
        } else if (color instanceof DrawingMLCTHslColor) {
            DrawingMLCTHslColor hsl = (DrawingMLCTHslColor) color;
            if (hsl.hue != null && hsl.sat != null && hsl.lum != null) {
                context.baseColor = new MSOColor(hslToColor(hsl.hue.value.toDegrees(),
                        hsl.sat.toFraction(), hsl.lum.toFraction()));
            }
            transforms = hsl._EG_ColorTransforms;
        } else if (color instanceof DrawingMLCTSystemColor) {
            DrawingMLCTSystemColor sys = (DrawingMLCTSystemColor) color;
            if (sys.lastClr != null) {
                context.baseColor = new MSOColor(new Color(sys.lastClr.value.getIntValue()));
            } else if (sys.val != null) {
                context.baseColor = new MSOColor(new Color(SystemColorMapper.toRGB(sys.val)));
            }
            transforms = sys._EG_ColorTransforms;
        } else if (color instanceof DrawingMLCTSchemeColor) {
            DrawingMLCTSchemeColor scheme = (DrawingMLCTSchemeColor) color;
            ColorSchemeKey key = scheme.val != null ? ColorSchemeKey.fromValue(scheme.val) : null;
            if (key != null) {
                // A scheme color stays unresolved: type 8 with the key's ordinal.
                MSOColor msoColor = new MSOColor(0);
                msoColor.type = 8;
                msoColor.value = key.ordinal();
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
        if (transforms != null) {
            for (DrawingMLEGColorTransform transform : transforms) {
                applyTransform(context, transform);
            }
        }
        return context;
    }

    private static Color hslToColor(double hueDegrees, float sat, float lum) {
        // The hue is turned into a fraction of the circle, as the color operations use it.
        RgbColor hsl = new RgbColor((float) (hueDegrees / 360d), sat, lum, 1f);
        GroupColorOperation toRgb = new GroupColorOperation();
        toRgb.add(new com.tf.drawing.color.operations.HSLtoRGB());
        toRgb.apply(hsl);
        return hsl.toColor();
    }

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
        DrawingMLNamedObject named = transform.object;
        if (named == null) {
            return;
        }
        String name = named.name;
        DrawingMLObject value = named.object;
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
        if ("Arab".equals(script) || "Hebr".equals(script)) {
            return "Arial";
        }
        if ("Thai".equals(script)) {
            return "Tahoma";
        }
        return "";
    }
}
