/*
 * Reads an outerShdw element's attributes into an OuterShadowFormat, filling inherited defaults
 * for scale, skew, distance and direction, and turning distance and direction into x/y offsets. On
 * start the format is stored in the shared state only when getTagName() returns effectLst. On end,
 * under the same test, the colour read while the element was open, together with the computed
 * alpha, is applied to that format.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignType;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

final class OuterShadowEffectHandler extends ParseContextDrawingHandler
{

    public OuterShadowEffectHandler(HandlerContext handlercontext)
    {
        super(handlercontext, new String[0]);
    }

    /**
     * The colour children have set state.fillColor by the time this runs, which is why the colour
     * is applied at end and not at start.
     */
    @Override
    public final void endElement(String s)
    {
        if(getTagName().equals("effectLst"))
        {
            DrawingMLMSOColor drawingmlmsocolor = getState().fillColor;
            OuterShadowFormat outershadowformat = getState().outerShadow;
            outershadowformat.setColor(drawingmlmsocolor);
            // The computed alpha is scaled by 255, so 255 gives opacity 1.0 and 128 gives about
            // 0.502.
            double d = (double)getState().computeAlpha() / 255D;
            outershadowformat.setOpacity(d);
        }
        // Cleared in every case, so later elements read a null fill colour until another colour
        // element sets one.
        getState().fillColor = null;
    }

    /**
     * Parses each attribute only when present, so an absent attribute leaves its field null and
     * the default branch below is taken.
     */
    @Override
    public final void startElement(String s, Attributes attributes)
    {
        DrawingMLCTOuterShadowEffect effect = new DrawingMLCTOuterShadowEffect();
        if(attributes.getValue("blurRad") != null)
        {
            effect.blurRad = DrawingMLSTPositiveCoordinate.fromString(attributes.getValue("blurRad"));
        }
        if(attributes.getValue("dist") != null)
        {
            effect.dist = DrawingMLSTPositiveCoordinate.fromString(attributes.getValue("dist"));
        }
        if(attributes.getValue("dir") != null)
        {
            effect.dir = DrawingMLSTPositiveFixedAngle.fromString(attributes.getValue("dir"));
        }
        if(attributes.getValue("sx") != null)
        {
            effect.sx = DrawingMLSTPercentage.fromString(attributes.getValue("sx"));
        }
        if(attributes.getValue("sy") != null)
        {
            effect.sy = DrawingMLSTPercentage.fromString(attributes.getValue("sy"));
        }
        if(attributes.getValue("kx") != null)
        {
            effect.kx = DrawingMLSTFixedAngle.fromString(attributes.getValue("kx"));
        }
        if(attributes.getValue("ky") != null)
        {
            effect.ky = DrawingMLSTFixedAngle.fromString(attributes.getValue("ky"));
        }
        if(attributes.getValue("algn") != null)
        {
            effect.algn = attributes.getValue("algn");
        }
        if(attributes.getValue("rotWithShape") != null)
        {
            effect.rotWithShape = parseBoolean(attributes.getValue("rotWithShape"));
        }
        // The shadow is enabled just by the element being present, whatever attributes it has.
        OuterShadowFormat outershadowformat = new OuterShadowFormat();
        outershadowformat.setEnabled(true);
        if(effect.sx != null)
        {
            outershadowformat.setScaleX(effect.sx.getValue());
        } else
        {
            // Missing sx and sy fall back to the inherited defaultScale.
            outershadowformat.setScaleX(defaultScale.floatValue());
        }
        if(effect.sy != null)
        {
            outershadowformat.setScaleY(effect.sy.getValue());
        } else
        {
            outershadowformat.setScaleY(defaultScale.floatValue());
        }
        if(effect.kx != null)
        {
            // Skew angles are stored in degrees after conversion from the fixed-angle value.
            outershadowformat.setSkewX(effect.kx.value.toDegrees());
        } else
        {
            outershadowformat.setSkewX(defaultSkew.doubleValue());
        }
        if(effect.ky != null)
        {
            outershadowformat.setSkewY(effect.ky.value.toDegrees());
        } else
        {
            outershadowformat.setSkewY(defaultSkew.doubleValue());
        }
        if(effect.blurRad != null)
        {
            outershadowformat.setBlurRadius(effect.blurRad.value.longValue());
        }
        // Blur radius and rotate-with-shape are set only when given, so the format keeps its own
        // defaults otherwise.
        if(effect.rotWithShape != null)
        {
            outershadowformat.setRotateWithShape(effect.rotWithShape.booleanValue());
        }
        // "b" is the alignment used when algn is absent. Its offset factors are copied to the
        // format either way.
        ShadowAlignType shadowaligntype = ShadowAlignType.fromString("b");
        if(effect.algn != null)
        {
            shadowaligntype = ShadowAlignType.fromString(effect.algn);
        }
        outershadowformat.setOffsetFactorX(shadowaligntype.offsetFactorX);
        outershadowformat.setOffsetFactorY(shadowaligntype.offsetFactorY);
        // Only explicitly given values are written to the format's distance and direction. The
        // inherited defaults are used only for the offset calculation.
        Long dist = defaultDist;
        Double dir = defaultDir;
        if(effect.dist != null)
        {
            dist = effect.dist.value;
            outershadowformat.setDistance(dist.longValue());
        }
        if(effect.dir != null)
        {
            dir = effect.dir.value.toDegrees();
            outershadowformat.setDirection(dir);
        }
        // convert distance and direction (degrees) into x/y offsets
        if(dist != null && dir != null)
        {
            // For example, dist 100 at dir 45 gives about 70.71 on each axis. At dir 90, the
            // cosine term is close to zero, so offsetX is 0 and offsetY is 100.
            double offsetX = dist.longValue() * Math.cos((dir * 3.1415926535897931D) / 180D);
            double distance = dist.longValue();
            double offsetY = Math.sin((dir * 3.1415926535897931D) / 180D) * distance;
            // The int cast truncates toward zero, so 70.71 becomes 70 and -70.71 becomes -70.
            outershadowformat.setOffsetX((int)offsetX);
            outershadowformat.setOffsetY((int)offsetY);
        }
        // Outside an effectLst, the parsed format is built and then discarded.
        if(getTagName().equals("effectLst"))
        {
            getState().outerShadow = outershadowformat;
        }
    }
}
