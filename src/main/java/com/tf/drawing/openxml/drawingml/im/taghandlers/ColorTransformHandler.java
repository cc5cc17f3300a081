/*
 * Turns one DrawingML colour-transform element (tint, shade, lumMod and the like) into either a
 * colour operation or a model entry, depending on the import type. start creates an empty
 * transform model and, in picture imports, a ColorContext. getNewHandler picks a value-parsing
 * handler for the first recognised child according to the kind of value it carries.
 * notifyElementEnd reads the parsed value from that handler and, for pictures, wraps it in a
 * ColorOperationFactory operation added to the ColorContext; otherwise it stores the value in the
 * transform model. The handler type chosen for each name in getNewHandler and the cast used for
 * that name in notifyElementEnd must stay paired.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTComplementTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGammaTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInverseGammaTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInverseTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLNamedObject;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Color Transform
 * 
 * For pictures the transforms are collected as colour operations, otherwise they are stored in the model.
 */
public final class ColorTransformHandler extends NamedElementHandler<DrawingMLEGColorTransform> {
	/**
	 * Created by start only in picture imports and otherwise null, which is why every use below
	 * sits under the same PICTURE check.
	 */
	ColorContext pictureContext;
	/* Only the first child element gets a handler */
	private boolean childAdded = false;
	
	public ColorTransformHandler (DrawingMLImportContext context) {
		super(context);
		pictureContext = null;
	}
	  
	/**
	 * {@inheritDoc}
	 */
	public void start(String localName, Attributes attrs){
		// object is assigned after the base start runs, so this handler's model always begins as a
		// fresh empty transform.
		super.start(localName, attrs);
		
		// In picture imports this model is never filled, because notifyElementEnd then only adds
		// operations to pictureContext.
		object = new DrawingMLEGColorTransform();
		
		// This check and the one in notifyElementEnd read the same context type; in picture mode
		// pictureContext must exist before any child ends.
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			pictureContext = new ColorContext();
		}
	}
	
	/**
	 * @return the handler for child element tag.
	 */
	public TagHandler getNewHandler (String localName) {
		// At most one child is handled per instance: the first recognised name sets the flag and
		// start does not clear it. Unrecognised names return null and leave the flag unset, so a
		// later recognised child can still be taken.
		if(!childAdded) {
			// tint, shade and alpha all carry a positive fixed percentage, so they share
			// PositiveFixedPercentageHandler, and notifyElementEnd casts their result to
			// DrawingMLCTPositiveFixedPercentage.
			if (localName.equals("tint")) {
				PositiveFixedPercentageHandler handler = new PositiveFixedPercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("shade")) {
				PositiveFixedPercentageHandler handler = new PositiveFixedPercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("comp")) {
				// comp, inv and gray carry no value to parse; PassThroughTagHandler only consumes
				// the element, and notifyElementEnd builds the operation or an empty transform
				// object from the name alone.
				PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("inv")) {
				PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("gray")) {
				PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("alpha")) {
				PositiveFixedPercentageHandler handler = new PositiveFixedPercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("alphaOff")) {
				// alphaOff alone uses FixedPercentageTagHandler; its end branch casts to
				// DrawingMLCTFixedPercentage to match.
				FixedPercentageTagHandler handler = new FixedPercentageTagHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("alphaMod")) {
				// alphaMod and hueMod use PositivePercentageHandler, and their results are cast to
				// DrawingMLCTPositivePercentage when they end.
				PositivePercentageHandler handler = new PositivePercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("hue")) {
				// hue and hueOff take different angle types: PositiveFixedAngleHandler here and
				// AngleHandler for hueOff, matched by casts to DrawingMLCTPositiveFixedAngle and
				// DrawingMLCTAngle.
				PositiveFixedAngleHandler handler = new PositiveFixedAngleHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("hueOff")) {
				AngleHandler handler = new AngleHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("hueMod")) {
				PositivePercentageHandler handler = new PositivePercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("sat")) {
				// Every saturation, luminance and red, green or blue name from here to blueMod
				// uses PercentageHandler, whose result is read as DrawingMLCTPercentage.
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("satOff")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("satMod")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("lum")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("lumOff")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("lumMod")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("red")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("redOff")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("redMod")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("green")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("greenOff")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("greenMod")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("blue")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("blueOff")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("blueMod")) {
				PercentageHandler handler = new PercentageHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("gamma")) {
				// gamma and invGamma, like comp, carry no value and only need their element
				// consumed.
				PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			} else if (localName.equals("invGamma")) {
				PassThroughTagHandler handler = new PassThroughTagHandler(getContext());
				handler.setParent (this);
				childAdded = true;
				return handler;
			}
		}
		
		// Reached for any name not listed above and for any child after the first.
		return null;
	}
	
	/**
	 * Called when a child element ends, with the handler getNewHandler returned for it. The branch
	 * is chosen by name alone, so if the name and the handler type do not match, the cast throws
	 * ClassCastException.
	 */
	public void notifyElementEnd (String name, TagHandler handler) {
		// Picture path: each handled child becomes one operation on pictureContext, and the model
		// object is left as start made it.
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			if (name.equals("tint")) {
				// Positive fixed percentages hold their number one level deeper (val.value) than
				// plain percentages (val), so the read chain differs by type. For a tint child,
				// the PositiveFixedPercentageHandler result is unwrapped through
				// val.value.floatValue(), passed to ColorOperationFactory.tint and appended with
				// addColorOp.
				float percentage = ((DrawingMLCTPositiveFixedPercentage)handler.getObject()).val.value.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.tint(percentage));
			} else if (name.equals("shade")) {
				float percentage = ((DrawingMLCTPositiveFixedPercentage)handler.getObject()).val.value.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.shade(percentage));
			} else if (name.equals("comp")) {
				pictureContext.addColorOp(ColorOperationFactory.complement());
			} else if (name.equals("inv")) {
				pictureContext.addColorOp(ColorOperationFactory.inverse());
			} else if (name.equals("gray")) {
				pictureContext.addColorOp(ColorOperationFactory.grayScale());
			} else if (name.equals("alpha")) {
				// The three alpha names go to addAlphaOp instead of addColorOp, so ColorContext
				// receives alpha operations apart from colour operations.
				float percentage = ((DrawingMLCTPositiveFixedPercentage)handler.getObject()).val.value.floatValue();
				pictureContext.addAlphaOp(ColorOperationFactory.setAlpha(percentage));
			} else if (name.equals("alphaOff")) {
				float percentage = ((DrawingMLCTFixedPercentage)handler.getObject()).val.value.floatValue();
				pictureContext.addAlphaOp(ColorOperationFactory.offAlpha(percentage));
			} else if (name.equals("alphaMod")) {
				float percentage = ((DrawingMLCTPositivePercentage)handler.getObject()).val.value.floatValue();
				pictureContext.addAlphaOp(ColorOperationFactory.modAlpha(percentage));
			} else if (name.equals("hue")) {
				// Angles are read with angleValue rather than floatValue; hue unwraps val.value,
				// while hueOff reads val directly.
				float angle = ((DrawingMLCTPositiveFixedAngle)handler.getObject()).val.value.angleValue();
				pictureContext.addColorOp(ColorOperationFactory.setHue(angle));
			} else if (name.equals("hueOff")) {
				float angle = ((DrawingMLCTAngle)handler.getObject()).val.angleValue();
				pictureContext.addColorOp(ColorOperationFactory.offHue(angle));
			} else if (name.equals("hueMod")) {
				float percentage = ((DrawingMLCTPositivePercentage)handler.getObject()).val.value.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.modHue(percentage));
			} else if (name.equals("sat")) {
				// Plain percentages are read straight from val; sat, satOff and satMod map to set,
				// offset and modulate saturation operations, a pattern repeated for luminance and
				// for each of red, green and blue.
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.setSaturation(percentage));
			} else if (name.equals("satOff")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.offSaturation(percentage));
			} else if (name.equals("satMod")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.modSaturation(percentage));
			} else if (name.equals("lum")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.setLuminance(percentage));
			} else if (name.equals("lumOff")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.offLuminance(percentage));
			} else if (name.equals("lumMod")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.modLuminance(percentage));
			} else if (name.equals("red")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.setRed(percentage));
			} else if (name.equals("redOff")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.offRed(percentage));
			} else if (name.equals("redMod")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.modRed(percentage));
			} else if (name.equals("green")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.setGreen(percentage));
			} else if (name.equals("greenOff")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.offGreen(percentage));
			} else if (name.equals("greenMod")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.modGreen(percentage));
			} else if (name.equals("blue")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.setBlue(percentage));
			} else if (name.equals("blueOff")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.offBlue(percentage));
			} else if (name.equals("blueMod")) {
				float percentage = ((DrawingMLCTPercentage)handler.getObject()).val.floatValue();
				pictureContext.addColorOp(ColorOperationFactory.modBlue(percentage));
			} else if (name.equals("gamma")) {
				// gamma and invGamma carry no value, so their factory methods take no argument.
				pictureContext.addColorOp(ColorOperationFactory.gamma());
			} else if (name.equals("invGamma")) {
				pictureContext.addColorOp(ColorOperationFactory.invGamma());
			}
		} else{
			// Model path: the parsed value object itself is kept instead of a computed operation.
			// tint, shade, alpha and satMod go through dedicated setters, and every other name is
			// wrapped with its element name in a DrawingMLNamedObject and stored in object.object.
			if (name.equals("tint")) {
				object.setTint((DrawingMLCTPositiveFixedPercentage)handler.getObject());
			} else if (name.equals("shade")) {
				object.setShade((DrawingMLCTPositiveFixedPercentage)handler.getObject());
			} else if (name.equals("comp")) {
				// Value-less transforms get a new empty transform instance, because the
				// pass-through child produced no object to store.
				object.object = new DrawingMLNamedObject("comp", new DrawingMLCTComplementTransform());
			} else if (name.equals("inv")) {
				object.object = new DrawingMLNamedObject("inv", new DrawingMLCTInverseTransform());
			} else if (name.equals("gray")) {
				object.object = new DrawingMLNamedObject("gray", new DrawingMLCTGrayscaleTransform());
			} else if (name.equals("alpha")) {
				object.setAlpha((DrawingMLCTPositiveFixedPercentage)handler.getObject());
			} else if (name.equals("alphaOff") ) {
				object.object = new DrawingMLNamedObject("alphaOff", (DrawingMLCTFixedPercentage)handler.getObject());
			} else if (name.equals("alphaMod") ) {
				object.object = new DrawingMLNamedObject("alphaMod", (DrawingMLCTPositivePercentage)handler.getObject());
			} else if (name.equals("hue") ) {
				object.object = new DrawingMLNamedObject("hue", (DrawingMLCTPositiveFixedAngle)handler.getObject());
			} else if (name.equals("hueOff")) {
				object.object = new DrawingMLNamedObject("hueOff", (DrawingMLCTAngle)handler.getObject());
			} else if (name.equals("hueMod") ) {
				object.object = new DrawingMLNamedObject("hueMod", (DrawingMLCTPositivePercentage)handler.getObject());
			} else if (name.equals("sat") ) {
				object.object = new DrawingMLNamedObject("sat", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("satOff") ) {
				object.object = new DrawingMLNamedObject("satOff", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("satMod")) {
				// satMod has its own setter, unlike sat and satOff, so it lands in a different
				// model slot from the other saturation names.
				object.setSatMod((DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("lum") ) {
				object.object = new DrawingMLNamedObject("lum", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("lumOff") ) {
				object.object = new DrawingMLNamedObject("lumOff", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("lumMod") ) {
				object.object = new DrawingMLNamedObject("lumMod", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("red") ) {
				object.object = new DrawingMLNamedObject("red", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("redOff") ) {
				object.object = new DrawingMLNamedObject("redOff", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("redMod") ) {
				object.object = new DrawingMLNamedObject("redMod", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("green") ) {
				object.object = new DrawingMLNamedObject("green", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("greenOff") ) {
				object.object = new DrawingMLNamedObject("greenOff", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("greenMod") ) {
				object.object = new DrawingMLNamedObject("greenMod", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("blue") ) {
				object.object = new DrawingMLNamedObject("blue", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("blueOff") ) {
				object.object = new DrawingMLNamedObject("blueOff", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("blueMod") ) {
				object.object = new DrawingMLNamedObject("blueMod", (DrawingMLCTPercentage)handler.getObject());
			} else if (name.equals("gamma")) {
				// gamma and invGamma follow the same pattern as comp, inv and gray, each getting
				// its own empty transform type.
				object.object = new DrawingMLNamedObject("gamma", new DrawingMLCTGammaTransform());
			} else if (name.equals("invGamma")) {
				object.object = new DrawingMLNamedObject("invGamma", new DrawingMLCTInverseGammaTransform());
			}
		}
		
		// Runs after the child's result has been applied on either path; an unrecognised name
		// reaches here with nothing recorded.
		super.notifyElementEnd(name, handler);
	}
}
