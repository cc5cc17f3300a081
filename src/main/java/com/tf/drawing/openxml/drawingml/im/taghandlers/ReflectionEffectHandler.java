/*
 * Parses a reflection effect element's attributes into a DrawingMLCTReflectionEffect. For PICTURE
 * imports, start also copies each present value into a ReflectionFormatContext. There are no child
 * handlers, so all the work happens in start. Each attribute is parsed only when present. An
 * absent one stays null on the model object and leaves the matching context field at its starting
 * value.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ReflectionFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

import org.xml.sax.Attributes;

/**
 * tag a:reflection
 */
public final class ReflectionEffectHandler extends TagHandler<DrawingMLCTReflectionEffect> {
	/**
	 * Created by start only in PICTURE imports; otherwise it stays null.
	 */
	ReflectionFormatContext reflectionContext;
	
	/**
	 * Constructor.
	 * 
	 * @param context to share data with other instances.
	 */
	public ReflectionEffectHandler(DrawingMLImportContext context){
		super(context);
	}
	
	/**
	 * Bind the attributes of current tag into our local object;
	 * 
	 * @param name
	 * @param attributes
	 */
	@Override
	public final void start(String name, Attributes attributes) {
		super.start(name, attributes);
		this.object = new DrawingMLCTReflectionEffect();
		
		// Each attribute is parsed with its own simple type. blurRad and dist are positive
		// coordinates, and stA, stPos, endA and endPos are positive fixed percentages. dir and
		// fadeDir are positive fixed angles, sx and sy are percentages, and kx and ky are fixed
		// angles.
		if (attributes.getValue("blurRad") != null) {
			this.object.blurRad = DrawingMLSTPositiveCoordinate.parse(attributes.getValue("blurRad"));
		}
		if (attributes.getValue("stA") != null) {
			this.object.stA = DrawingMLSTPositiveFixedPercentage.parse(attributes.getValue("stA"));
		}
		if (attributes.getValue("stPos") != null) {
			this.object.stPos = DrawingMLSTPositiveFixedPercentage.parse(attributes.getValue("stPos"));
		}
		if (attributes.getValue("endA") != null) {
			this.object.endA = DrawingMLSTPositiveFixedPercentage.parse(attributes.getValue("endA"));
		}
		if (attributes.getValue("endPos") != null) {
			this.object.endPos = DrawingMLSTPositiveFixedPercentage.parse(attributes.getValue("endPos"));
		}
		if (attributes.getValue("dist") != null) {
			this.object.dist = DrawingMLSTPositiveCoordinate.parse(attributes.getValue("dist"));
		}
		if (attributes.getValue("dir") != null) {
			this.object.dir = DrawingMLSTPositiveFixedAngle.parse(attributes.getValue("dir"));
		}
		if (attributes.getValue("fadeDir") != null) {
			this.object.fadeDir = DrawingMLSTPositiveFixedAngle.parse(attributes.getValue("fadeDir"));
		}
		if (attributes.getValue("sx") != null) {
			this.object.sx = DrawingMLSTPercentage.parse(attributes.getValue("sx"));
		}
		if (attributes.getValue("sy") != null) {
			this.object.sy = DrawingMLSTPercentage.parse(attributes.getValue("sy"));
		}
		if (attributes.getValue("kx") != null) {
			this.object.kx = DrawingMLSTFixedAngle.parse(attributes.getValue("kx"));
		}
		if (attributes.getValue("ky") != null) {
			this.object.ky = DrawingMLSTFixedAngle.parse(attributes.getValue("ky"));
		}
		if (attributes.getValue("algn") != null) {
			this.object.algn = attributes.getValue("algn");
		}
		if (attributes.getValue("rotWithShape") != null) {
			// rotWithShape is converted with the inherited stringToBoolean helper; algn is kept as
			// the raw string.
			this.object.rotWithShape = stringToBoolean(attributes.getValue("rotWithShape"));
		}		
		
		// The second pass reads from the parsed object, not the attributes, so the context gets
		// numeric values and the same nulls mark absent attributes.
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			reflectionContext = new ReflectionFormatContext();
			
			if(object.blurRad != null){
				reflectionContext.radius = object.blurRad.value;
			}
			if(object.stA != null){
				// Fixed percentages and angles are unwrapped twice (value.value), while
				// coordinates and sx and sy need only one value, matching how each simple type
				// holds its number.
				reflectionContext.startAlpha = object.stA.value.value;
			}
			if(object.stPos != null){
				reflectionContext.startPosition = object.stPos.value.value;
			}
			if(object.endA != null){
				reflectionContext.endAlpha = object.endA.value.value;
			}
			if(object.endPos != null){
				reflectionContext.endPosition = object.endPos.value.value;
			}
			if(object.dist != null){
				reflectionContext.distance = object.dist.value;
			}
			if(object.dir != null){
				reflectionContext.direction = object.dir.value.value;
			}
			if(object.fadeDir != null){
				reflectionContext.fadeDirection = object.fadeDir.value.value;
			}
			if(object.sx != null){
				reflectionContext.horizontalRatio = object.sx.value;
			}
			if(object.sy != null){
				reflectionContext.verticalRatio = object.sy.value;
			}
			if(object.kx != null){
				reflectionContext.horizontalSkew = object.kx.value.value;
			}
			if(object.ky != null){
				reflectionContext.verticalSkew = object.ky.value.value;
			}
			if(object.algn != null){
				// The alignment string is passed on unchanged; it is not checked against a set of
				// allowed values.
				reflectionContext.alignment = object.algn;
			}
			// The null check keeps an absent rotWithShape from being unboxed; the context field is
			// written only when the attribute was given.
			if(object.rotWithShape != null){
				reflectionContext.rotateWithShpe = object.rotWithShape;
			}
		}
	}
}
