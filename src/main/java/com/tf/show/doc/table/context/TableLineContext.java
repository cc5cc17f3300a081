/*
 * Holds one table border line: width, dash preset, compound style and color, each either set
 * directly or taken from a line style that lineRef indexes through ShapeStyles.findLineStyle. The
 * getters resolve in the order explicit value, referenced style, then a fixed default of 1.0 width
 * or black. setLineWidth and setLineDashVal clear lineRef, so after either call the style no
 * longer supplies width or color; setLineColor leaves it. lineFormatToLineContext and
 * lineContextToLineFormat convert to and from the drawing layer's LineFormat, with null standing
 * for an invisible line.
 */
package com.tf.show.doc.table.context;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STPresetLineDashVal;
import com.tf.show.util.ShapeStyles;

import com.tf.awt.Color;
import java.io.Serializable;

public class TableLineContext implements Serializable{
	
	private static final long serialVersionUID = -3015785537692451542L;
	
	/**
	 * Index handed to ShapeStyles.findLineStyle; null means no style reference.
	 */
	public Integer lineRef = null;
	
	/**
	 * Null when not set directly, letting getLineWidth fall back to the style and then to 1.0.
	 */
	private Double lineWidth = null;
	
	private STPresetLineDashVal lineDashVal = STPresetLineDashVal.Solid;
	
	public STCompoundLine compoundLine = STCompoundLine.SingleLine;
	
	/**
	 * Kept as Object because it may hold a ColorSchemeKey, an MSOColor, or the other kinds that
	 * copy also handles.
	 */
	private Object lineColor = null;
	
	public double getLineWidth(IShape shape){
		if(lineWidth != null) return lineWidth;
		// The shape's container must be a Slide; a null shape, as lineContextToLineFormat passes,
		// skips the style and yields the explicit width or 1.0.
		if(shape != null && lineRef != null){
			Slide slide = (Slide) shape.getContainer();
			ShowDoc doc = slide.doc;
			Double width = ShapeStyles.findLineStyle(doc, slide, lineRef).width;
			if(width != null) return width;
		}
		return 1.0d;
	}
	
	public void setLineWidth(double value){
		this.lineWidth = value;
		// Dropping lineRef also stops getLineColor from falling back to the style color.
		lineRef = null;
	}
	
	public STPresetLineDashVal getLineDashVal(){
		return lineDashVal;
	}
	
	public void setLineDashVal(STPresetLineDashVal value){
		this.lineDashVal = value;
		lineRef = null;
	}
	
	public Color getLineColor(ShowTableShape shape){
		Color color = null;
		
		if (lineColor != null) {
			// A scheme key is first remapped through the slide's color map, then resolved against
			// the slide's color scheme.
			if (lineColor instanceof ColorSchemeKey) {
				Slide slide = (Slide) shape.getContainer();
				ColorSchemeKey schemeKey = slide.getColorMap().mapColor((ColorSchemeKey) lineColor);
				color = slide.getColorScheme().getColor(schemeKey).toColor(shape);
			} else if (lineColor instanceof MSOColor) {
				color = ((MSOColor) lineColor).toColor(shape);
			}
		}
		
		if (color == null) {
			// Reached when no explicit color is set, or when it is neither a scheme key nor an
			// MSOColor.
			if (lineRef != null) {
				Slide slide = (Slide) shape.getContainer();
				ShowDoc doc = slide.doc;
				LineFormatContext ctx = ShapeStyles.findLineStyle(doc, slide, lineRef);
				DrawingMLMSOColor styleColor = ctx.color;
				if (styleColor != null) {
					int alpha = 255;
					
					if (ctx.alpha != null) {
						// Style alpha is a fraction, e.g. 0.5 gives (int) 127.5 = 127; without one
						// the color stays opaque at 255.
						alpha = (int) (ctx.alpha * 255.0);
					}
					
					color = styleColor.toColorWithAlpha(shape, alpha);
				}
			}
			
			if (color == null) {
				color = Color.black; //default value of the line style
			}
		}
		
		return color;
	}
	
	public Object getLineColorObject(){
		return lineColor;
	}
	
	public void setLineColor(Object value){
		this.lineColor = value;
	}
	
	public String toString(){
		return "<TableLineContext width=\"" + lineWidth + "\" presetLineDashValue=\"" + lineDashVal + "\" firstColor=\"" + lineColor + "\">\n" +
				"</TableLineContext>";
	}
	
	/**
	 * lineRef and compoundLine are copied along with width, dash and color.
	 */
	public TableLineContext copy(){
		TableLineContext lc = new TableLineContext();
		lc.lineRef = lineRef;
		lc.compoundLine = compoundLine;
		if(lineWidth != null) lc.lineWidth = (double)lineWidth;
		if(lineDashVal != null) lc.lineDashVal = STPresetLineDashVal.getValue(lineDashVal.getValue());
		// Each color kind is duplicated its own way, except a ColorSchemeKey, which is shared with
		// the source.
		if(lineColor != null){
			if(lineColor instanceof String) lc.lineColor = (new String(lineColor.toString()));
			else if(lineColor instanceof DrawingMLMSOColor) lc.lineColor = ((DrawingMLMSOColor)lineColor).copy();
			else if(lineColor instanceof MSOColor) lc.lineColor = (new MSOColor((MSOColor)lineColor));
			else if(lineColor instanceof ColorSchemeKey) lc.lineColor = lineColor;
		}
		return lc;
	}
	
	/**
	 * Compares lineRef, color, dash and width only; compoundLine takes no part, so lines differing
	 * only in compound style are equal.
	 */
	public boolean equals(Object o){
		if(o instanceof TableLineContext == false) return false;
		TableLineContext lc = (TableLineContext)o;
		
		if(lineRef == null && lc.lineRef != null || lineRef != null && lc.lineRef == null) return false;
		if(lineRef != null && !lineRef.equals(lc.lineRef)) return false;
		
		if(lineColor == null && lc.lineColor != null || lineColor != null && lc.lineColor == null) return false;
		if(lineColor != null && !lineColor.equals(lc.lineColor)) return false;
		
		if(lineDashVal == null && lc.lineDashVal != null || lineDashVal != null && lc.lineDashVal == null) return false;
		if(lineDashVal != null && !lineDashVal.equals(lc.lineDashVal)) return false;
		
		if(lineWidth == null && lc.lineWidth != null || lineWidth != null && lc.lineWidth == null) return false;
		if(lineWidth != null && !lineWidth.equals(lc.lineWidth)) return false;
		
		return true;
	}
	
	/**
	 * Unlike a new instance, which starts at Solid and SingleLine, this leaves dash and compound
	 * style null too.
	 */
	public void clear(){
		lineRef = null;
		lineWidth = null;
		lineDashVal = null;
		compoundLine = null;
		lineColor = null;
	}
	
	public static TableLineContext lineFormatToLineContext(LineFormat lineFormat){
		TableLineContext lineContext = null;
		// An invisible format yields null rather than an empty context.
		if(lineFormat.getBooleanProperty(LineFormat.visible)){
			lineContext = new TableLineContext();
			lineContext.setLineColor(lineFormat.getLineColor());
			// Compound codes 0 to 4 map to the five styles in order; any other code keeps the
			// SingleLine default.
			switch(lineFormat.getIntProperty(LineFormat.compoundType)){
			case 0:
				lineContext.compoundLine = STCompoundLine.SingleLine;
				break;
			case 1:
				lineContext.compoundLine = STCompoundLine.DoubleLines;
				break;
			case 2:
				lineContext.compoundLine = STCompoundLine.ThickThinDoubleLines;
				break;
			case 3:
				lineContext.compoundLine = STCompoundLine.ThinThickDoubleLines;
				break;
			case 4:
				lineContext.compoundLine = STCompoundLine.ThinThickThinTripleLines;
				break;
			}
			lineContext.setLineDashVal(STPresetLineDashVal.getValue(lineFormat.getIntProperty(LineFormat.dashType)));
			lineContext.setLineWidth(lineFormat.getDoubleProperty(LineFormat.lineWidth));
		}
		return lineContext;
	}
	
	public static LineFormat lineContextToLineFormat(TableLineContext lc){
		LineFormat lineFormat = new LineFormat();
		// A null context becomes an invisible LineFormat.
		if(lc != null){
			STCompoundLine compound = lc.compoundLine;
			switch(compound){
				case SingleLine:
					lineFormat.setCompoundType(0);
					break;
				case DoubleLines:
					lineFormat.setCompoundType(1);
					break;
				case ThickThinDoubleLines:
					lineFormat.setCompoundType(2);
					break;
				case ThinThickDoubleLines:
					lineFormat.setCompoundType(3);
					break;
				case ThinThickThinTripleLines:
					lineFormat.setCompoundType(4);
					break;
			}
			
			int dashType = lc.getLineDashVal().toDrawingConstantValue();
			lineFormat.setDashType(dashType);
			// With no shape only an explicit width is written, otherwise 1.0; the referenced
			// style's width is not consulted here.
			lineFormat.setLineWidth(lc.getLineWidth(null));
			lineFormat.setLineColor((MSOColor)lc.getLineColorObject());
		}else{
			lineFormat.setVisible(false);
		}
		return lineFormat;
	}
}
