/*
 * Carries the formatting that one table style part gives to cells: a background, an optional
 * gradient of scheme-color stops, a border line context per side, and a text style. The background
 * is either a theme fill-style index (fillRef) or a color (scheme key or MSOColor) with optional
 * color transforms. getBackgroundColor tries the fill reference first through the slide's fill
 * styles and falls back to the color. setGradientFill must run before setGradientStop, because
 * stops are appended to the gradient it creates. clear drops all of this state.
 */
package com.tf.show.doc.table.style;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.util.ShapeStyles;

import com.tf.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TableStyleContext {
    /**
     * Index into the slide's fill styles; when it resolves to a fill, it wins over
     * backgroundColor.
     */
    private Integer fillRef = null;
    /**
     * Set through setBackgroundColor(Object), which also drops fillRef.
     */
    private Object backgroundColor; // ColorSchemeKey or MSOColor
    /**
     * Set through the Float overload of setBackgroundColor, not through a method of its own name.
     */
    private Float shade;
    public Float tint;
    public Float lum;
    public Float lumMod;
    public Float satMod;
    /**
     * When set, it is applied alone and the tint, shade, lum, lumMod and satMod transforms are
     * skipped.
     */
    public Integer alpha;
    
    /**
     * One line context per side; setLineContext replaces any earlier one for that side.
     */
    private HashMap<TableStyleBorderType, TableLineContext> borders = new HashMap<TableStyleBorderType, TableLineContext>();
    
    public MasterStyleContext style;
    
    /**
     * Null means a solid fill; setGradientFill creates it and clear drops it.
     */
    private GradientFill gradFill;
    public boolean isGradientFillStyle(){
        return gradFill != null;        
    }
    
    /**
     * Assumes the cell's container is a Slide, since both color paths cast to it; the result is
     * null when neither the fill reference nor the color gives a color.
     */
    public Color getBackgroundColor(ShowTableShape cellShape) {
        Color result = null;
        if (fillRef != null) {
            Slide parentSlide = (Slide)cellShape.getContainer();
            FillFormatContext fillContext = ShapeStyles.findFillStyle(parentSlide.doc, parentSlide, fillRef);
            // Only a fill type above zero yields a color here; otherwise result stays null and the
            // plain color below is tried.
            if (fillContext.fillType > 0) {
                int result_alpha = 255;
                if (fillContext.alpha != null){
                    // Turns an alpha fraction into 0..255 by truncation, so 0.5 gives (int)127.5 =
                    // 127.
                    result_alpha = (int)(fillContext.alpha.doubleValue() * 255.0);
                }
                result = fillContext.fillColor.toColorWithAlpha(cellShape,result_alpha);
            }            
        } 
        
        if(result == null){        
            MSOColor colorObj = null;
            // The scheme key is first mapped through the slide's color map and then looked up in
            // its color scheme, so one key can resolve to different colors on slides with
            // different maps.
            if (backgroundColor instanceof ColorSchemeKey) {
                Slide parentSlide = (Slide)cellShape.getContainer();
                ColorSchemeKey key = parentSlide.getColorMap().mapColor((ColorSchemeKey)backgroundColor);
                colorObj = parentSlide.getColorScheme().getColor(key);
            } else if (backgroundColor instanceof MSOColor) {
                colorObj = (MSOColor)backgroundColor;
            }
            
            if (colorObj != null) {
                if (alpha != null) {
                    result = colorObj.toColorWithAlpha(cellShape, alpha);
                } else if (tint != null || shade != null || lum != null || lumMod != null || satMod != null) {
                    ColorContext colorCtx = new ColorContext();
                    colorCtx.baseColor = colorObj;
                    if (tint != null) {
                        colorCtx.addColorOp(ColorOperationFactory.tint(tint));
                    }
                    if (shade != null) {
                        colorCtx.addColorOp(ColorOperationFactory.shade(shade));
                    }
                    if (lum != null) {
                        colorCtx.addColorOp(ColorOperationFactory.setLuminance(lum));
                    }
                    if (lumMod != null) {
                        colorCtx.addColorOp(ColorOperationFactory.modLuminance(lumMod));
                    }
                    if (satMod != null) {
                        colorCtx.addColorOp(ColorOperationFactory.modSaturation(satMod));
                    }
                    result = colorCtx.toDrawingColor().toColor(cellShape);
                } else {
                    result = colorObj.toColor(cellShape);
                }
            }
        }
        return result;
    }
    /**
     * Requires a gradient set by setGradientFill, since gradFill is used directly. Each stop's
     * color is rebuilt from its scheme key's ordinal, adjusted by the stop's shade and then its
     * satMod, and resolved against the shape, so the result holds fixed colors rather than scheme
     * references.
     */
    public GradientProperty getGradientProperty(IShape shape){
        GradientProperty gradPro = new GradientProperty();
        gradPro.path = -1;
        gradPro.angle = gradFill.angle;
        // Without a scaled flag, the GradientProperty default is kept.
        if(gradFill.scaled != null){
            gradPro.scaled = gradFill.scaled;
        }
        List<GradientColorElement> list = new ArrayList<GradientColorElement>(gradFill.gsLst.size());
        for (int i=0; i<gradFill.gsLst.size(); i++) {
            GradientStop stop = gradFill.gsLst.get(i);
            DrawingMLMSOColor color = new DrawingMLMSOColor();
            color.type = 8;
            color.value = stop.key.ordinal();
            Color frameworkColor;
            if (stop.shade != null || stop.satMod !=null) {
                ColorContext colorCtx = new ColorContext();
                colorCtx.baseColor = color;
                if (stop.shade != null) {
                    colorCtx.addColorOp(ColorOperationFactory.shade(stop.shade));
                }
                if (stop.satMod != null) {
                    colorCtx.addColorOp(ColorOperationFactory.modSaturation(stop.satMod));
                }
                frameworkColor = colorCtx.toDrawingColor().toColor(shape);
            } else {
                frameworkColor = color.toColor(shape);
            }
            // Adds at index i, which is the current list size, so the stops keep their order;
            // positions pass through unchanged.
            list.add(i,new GradientColorElement(new MSOColor(frameworkColor), stop.pos));            
        }
        gradPro.setColorList(list);
        return gradPro;
    }
    
    /**
     * Leaves backgroundColor in place, so the color remains the fallback when the fill reference
     * yields no fill.
     */
    public void setFillRef(Integer value) {
        fillRef = value;
    }
    
    /**
     * Drops fillRef, so call order matters: a fill reference set after this call is kept, one set
     * before it is lost.
     */
    public void setBackgroundColor(Object value) {
        backgroundColor = value;
        fillRef = null;
    }
    public Object getColorObject(){
        return backgroundColor;
    }
    
    /**
     * Despite its name, sets the shade transform. Overload choice follows the static type: a Float
     * argument comes here, while a Float typed as Object goes to the color setter.
     */
    public void setBackgroundColor(Float value) {
        shade = value;
    }
    public Float getShade(){
        return shade;
    }
    
    public TableLineContext getLineContext(TableStyleBorderType lineType) {
        return borders.get(lineType);
    }
    
    public void setLineContext(TableStyleBorderType lineType, TableLineContext ctx) {
        if (borders.containsKey(lineType)) {
            borders.remove(lineType);
        }
        borders.put(lineType, ctx);
    }
    
    @Override
    public String toString() {
        return toXMLString();
    }
    
    private String toXMLString() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
    /**
     * Replaces any earlier gradient together with its stops; a null angle or scaled keeps the
     * GradientFill default.
     */
    public void setGradientFill(Double angle,Boolean scaled){
        gradFill = new GradientFill();
        if(angle != null){
            gradFill.angle = angle;
        }
        if(scaled != null){
            gradFill.scaled = scaled;
        }
    }
    /**
     * Appends a stop to the gradient from setGradientFill; without it, gradFill is null and this
     * throws a NullPointerException.
     */
    public void setGradientStop(Double pos,ColorSchemeKey key,Float shade,Float satMod ){
        GradientStop stop = new GradientStop();
        stop.pos = pos;
        stop.key = key;
        stop.shade = shade;
        stop.satMod = satMod;
        gradFill.gsLst.add(stop);
    }
    
    /**
     * Clear possible memory holders
     */
    public void clear() {
        fillRef = null;
        backgroundColor = null;
        alpha = null;
        tint = null;
        shade = null;
        lum = null;
        lumMod = null;
        satMod = null;
        gradFill = null;
        // Each border context is cleared before the map is emptied and dropped; an empty map is
        // left as it is.
        if (borders != null && borders.size() > 0) {
            for (TableStyleBorderType key : borders.keySet()) {
                TableLineContext borderCtx = borders.get(key);
                if (borderCtx != null) {
                    borderCtx.clear();
                }
            }
            
            borders.clear();
            borders = null;
        }
    }

    /** The border lines a table style part defines. */
    public enum TableStyleBorderType {
        LeftBorder, RightBorder, TopBorder, BottomBorder, InsideHorizontalBorder, InsideVerticalBorder,
        TopLefttoBottomRightBorder, TopRighttoBottomLeftBorder
    }
}
