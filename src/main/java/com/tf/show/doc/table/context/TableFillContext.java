/*
 * Describes how a table cell is filled and converts that description to and from the drawing
 * layer's FillFormat. fillFormatToFillContext reads a format's filled flag, colors, alpha keys and
 * type code into a context. fillContextToFillFormat writes a context back out, and
 * blipFormatToFillContext builds a picture fill from a BlipFormat. alpha, secondAlpha and
 * blipIndex are nullable, so equals can tell an unset value from an explicit one, while their
 * getters report 255 or -1 when unset.
 */
package com.tf.show.doc.table.context;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.gradientmodel.GradientProperty;

import java.io.Serializable;

public class TableFillContext implements Serializable{
	public TableFillContext(){
		
	}
	private static final long serialVersionUID = -4360266640805436597L;
	public MSOColor firstColor;
	public MSOColor secondColor;
	/**
	 * Defaults to TableStyleFill, which fillContextToFillFormat writes as an unfilled FillFormat,
	 * the same as NoFill.
	 */
	public FillType fillType = FillType.TableStyleFill;
	public GradientProperty gradientProperty;
	
	/**
	 * Null until setAlpha is called; getAlpha then reports 255, fully opaque, yet equals still
	 * treats unset and an explicit 255 as different.
	 */
	private Integer alpha;
	public int getAlpha(){
		if(alpha==null) return 255;
		return alpha;
	}
	
	public void setAlpha(int alpha){
		this.alpha = alpha;
	}
	
	private Integer secondAlpha;
	public int getSecondAlpha(){
		if(secondAlpha==null) return 255;
		return secondAlpha;
	}
	
	public void setSecondAlpha(int alpha){
		this.secondAlpha = alpha;
	}
	
	private Integer blipIndex;
	public int getBlipIndex(){
		// -1 stands for no picture index when none was set.
		if(blipIndex==null) return -1;
		return blipIndex;
	}
	
	public void setBlipIndex(int blipIndex){
		this.blipIndex = blipIndex;
	}
	/**
	 * secondAlpha is not compared, so two fills differing only in second alpha are equal; hashCode
	 * uses only fillType, alpha and blipIndex.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof TableFillContext == false) return false;
		TableFillContext fill = (TableFillContext)obj;
		// Each field is checked in two steps: a null on exactly one side fails, then non-null
		// values are compared with equals, so two nulls match.
		if(fillType == null && fill.fillType != null || fillType != null && fill.fillType == null) return false;
		if(fillType != null && !fillType.equals(fill.fillType)) return false;
		
		if(firstColor == null && fill.firstColor != null || firstColor != null && fill.firstColor == null) return false;
		if(firstColor != null && !firstColor.equals(fill.firstColor)) return false;
		
		if(secondColor == null && fill.secondColor != null || secondColor != null && fill.secondColor == null) return false;
		if(secondColor != null && !secondColor.equals(fill.secondColor)) return false;
		
		if(alpha == null && fill.alpha != null || alpha != null && fill.alpha == null) return false;
		if(alpha != null && !alpha.equals(fill.alpha)) return false;
		
		if(blipIndex == null && fill.blipIndex != null || blipIndex != null && fill.blipIndex == null) return false;
		if(blipIndex != null && !blipIndex.equals(fill.blipIndex)) return false;
		
		if(gradientProperty == null && fill.gradientProperty != null || gradientProperty != null && fill.gradientProperty == null) return false;
		if(gradientProperty != null && !gradientProperty.equals(fill.gradientProperty)) return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		// Every field hashed here is also compared in equals, so equal contexts always get equal
		// hashes.
		int result = fillType == null ? 0 : fillType.hashCode();
		result = 31 * result + (alpha == null ? 0 : alpha.hashCode());
		result = 31 * result + (blipIndex == null ? 0 : blipIndex.hashCode());
		return result;
	}
	
	public TableFillContext copy(){
		TableFillContext newFill = new TableFillContext();
		newFill.fillType = FillType.valueOf(fillType.name());
		// Colors and gradient are assigned by reference, so the copy shares those objects with the
		// source.
		newFill.firstColor = firstColor;
		newFill.secondColor = secondColor;
		newFill.alpha = alpha;
		newFill.blipIndex = blipIndex;
		newFill.gradientProperty = gradientProperty;
		return newFill;
	}
	
	public static TableFillContext blipFormatToFillContext(BlipFormat blipFormat){
		TableFillContext fill = new TableFillContext();
		// Only the type and blip index are set; colors stay null and getAlpha reads 255.
		fill.fillType = FillType.PictureFill;
		int blipIndex = blipFormat.getIntProperty(BlipFormat.blipIndex);
		fill.setBlipIndex(blipIndex);
		return fill;
	}
	
	public static TableFillContext fillFormatToFillContext(FillFormat fillFormat){
		// A null format gives null, not a NoFill context.
		if(fillFormat == null) return null;
		
		TableFillContext fill = new TableFillContext();
		if(fillFormat.getBooleanProperty(FillFormat.filled) == false){
			fill.fillType = FillType.NoFill;
			return fill;
		}
		fill.firstColor = fillFormat.getColor();
		fill.secondColor = fillFormat.getBackColor();
		// doubleKey1 is read as a fraction of 255 and truncated, e.g. 0.5 gives 127.5, stored as
		// 127.
		int alpha = (int) (fillFormat.getDoubleProperty(FillFormat.doubleKey1) * 255);
		fill.setAlpha(alpha);
		int secondAlpha = (int) (fillFormat.getDoubleProperty(FillFormat.doubleKey2) * 255);
		fill.setSecondAlpha(secondAlpha);
		int blipIndex = fillFormat.getIntProperty(FillFormat.intKey2);
		fill.setBlipIndex(blipIndex);
		
		// Type codes map 0 to solid, 1 to pattern, 2 to texture, 3 to picture and 10 to gradient;
		// any other code keeps the TableStyleFill default, and only the gradient case reads a
		// gradient.
		int fillType = fillFormat.getIntProperty(FillFormat.intKey1);
		switch(fillType){
		case 0:
			fill.fillType = FillType.SolidFill;
			break;
		case 1:
			fill.fillType = FillType.PatternFill;
			break;
		case 2:
			fill.fillType = FillType.TextureFill;
			break;
		case 3:
			fill.fillType = FillType.PictureFill;
			break;
		case 10:
			fill.fillType = FillType.GradientFill;
			fill.gradientProperty = fillFormat.getGradient();
			break;
		}
		return fill;
	}

	public static FillFormat fillContextToFillFormat(TableFillContext fill){
		FillFormat fillFormat = new FillFormat();
		fillFormat.setColor(fill.firstColor);
		fillFormat.setBackColor(fill.secondColor);
		// Alpha goes back as a fraction, e.g. 127 / 255.0 is about 0.498, so a 0.5 read by
		// fillFormatToFillContext does not come back exactly.
		fillFormat.setDoubleKey1(fill.getAlpha() / 255.0);
		
		switch(fill.fillType){
		case SolidFill:
			fillFormat.setIntKey1(0);
			break;
		// Picture, pattern and texture fills all store getBlipIndex in intKey2, which is -1 when
		// no index was set.
		case PictureFill:
			fillFormat.setIntKey1(3);
			int blipIndex = fill.getBlipIndex();
			fillFormat.setIntKey2(blipIndex);
			break;
		case PatternFill:
			fillFormat.setIntKey1(1);
			int textureIndex = fill.getBlipIndex();
			fillFormat.setIntKey2(textureIndex);
			break;
		case TextureFill:
			fillFormat.setIntKey1(2);
			int fillTextureIndex = fill.getBlipIndex();
			fillFormat.setIntKey2(fillTextureIndex);
			break;
		case GradientFill:
			fillFormat.setIntKey1(10);
			fillFormat.setGradient(fill.gradientProperty);
			break;
		// Both of these kinds only clear the filled flag; the colors and doubleKey1 written above
		// stay in the format.
		case NoFill:
		case TableStyleFill:
			fillFormat.setFilled(false);
		}
		return fillFormat;
	}

    /** How a table cell is filled. */
    public enum FillType {
        NoFill, SolidFill, GradientFill, PictureFill, PatternFill, TextureFill, TableStyleFill
    }
}
