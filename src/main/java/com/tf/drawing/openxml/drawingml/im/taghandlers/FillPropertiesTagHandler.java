/*
 * Reads a fill-properties element, a choice among no, solid, gradient, picture, pattern and group
 * fill, from its first recognised child. Outside picture imports, the child's model object is
 * stored in the DrawingMLEGFillProperties created by start; noFill and grpFill get an empty one
 * instead. In picture imports, the child handlers' contexts are merged into the blipFormat and
 * fillFormat fields, which start creates only in that mode. getNewHandler and notifyElementEnd
 * share element names, and each cast on end relies on the handler type chosen for that name.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.NamedElementHandler;

import org.xml.sax.Attributes;

public final class FillPropertiesTagHandler extends
		NamedElementHandler<DrawingMLEGFillProperties> {

	/**
	 * Latches on the first recognised fill child and is never reset, so later fill elements in the
	 * same instance get no handler.
	 */
	private boolean childAdded = false;
	
	/** The BlipFormatContext for picture. */
	BlipFormatContext blipFormat = null;
	
	/** The FillFormatContext for picture. */
	FillFormatContext fillFormat = null;

	public FillPropertiesTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String name, Attributes attributes) {
		super.start(name, attributes);

		this.object = new DrawingMLEGFillProperties();
		
		// picture
        if (getContext().type == Type.PICTURE) {
        	blipFormat = new BlipFormatContext();
        	fillFormat = new FillFormatContext();
        }
	}

	@Override
	public TagHandler getNewHandler(String name) {
		if (!this.childAdded) {
			if (name.equals("noFill")) {
				// noFill and grpFill take no data from the child. Both use a pass-through handler,
				// and their model objects are created empty on end.
				PassThroughTagHandler noFillHandler = new PassThroughTagHandler(
						getContext());
				noFillHandler.setParent(this);

				this.childAdded = true;
				return noFillHandler;
			} else if (name.equals("solidFill")) {
				SolidColorFillHandler solidHandler = new SolidColorFillHandler(
						getContext());
				solidHandler.setParent(this);

				this.childAdded = true;
				return solidHandler;
			} else if (name.equals("gradFill")) {
				GradientFillHandler gradHandler = new GradientFillHandler(
						getContext());
				gradHandler.setParent(this);

				this.childAdded = true;
				return gradHandler;
			} else if (name.equals("blipFill")) {
				BlipFillPropertiesHandler blipHandler = new BlipFillPropertiesHandler(
						getContext());
				blipHandler.setParent(this);

				this.childAdded = true;
				return blipHandler;
			} else if (name.equals("pattFill")) {
				PatternFillHandler pattHandler = new PatternFillHandler(
						getContext());
				pattHandler.setParent(this);

				this.childAdded = true;
				return pattHandler;
			} else if (name.equals("grpFill")) {
				PassThroughTagHandler noFillHandler = new PassThroughTagHandler(
						getContext());
				noFillHandler.setParent(this);

				this.childAdded = true;
				return noFillHandler;
			}
		}
		return null;
	}

	@Override
	public void notifyElementEnd(String uri, TagHandler child) {
		// picture
		if (getContext().type == Type.PICTURE) {
			if (uri.equals("noFill")) {
				// Only the noFill flag is set; fillType and colour are left as they were.
				fillFormat.noFill = true;
			} else if (uri.equals("solidFill")) {
				SolidColorFillHandler solidColorFill = (SolidColorFillHandler)child;
				fillFormat.fillType = 0;
				fillFormat.fillColor = solidColorFill.pictureContext.toDrawingColor();
				// alphaValue is divided by 255 to give a fraction: 255 becomes 1.0 and 51 becomes
				// 0.2.
				fillFormat.alpha= solidColorFill.pictureContext.alphaValue() / 255d;
			} else if (uri.equals("gradFill")) {
				GradientFillHandler gradientContext = (GradientFillHandler)child;
				// The gradient reaches the picture fill only by merging the child's fillContext.
				fillFormat.merge(gradientContext.fillContext);
			} else if (uri.equals("blipFill")) {
				BlipFillPropertiesHandler blipFill = (BlipFillPropertiesHandler)child;
				fillFormat.merge(blipFill.fillFormatContext);
				blipFormat.merge(blipFill.blipFormatContext);
				// After the merge the image index is cleared, so blipFormat keeps no image index
				// from the blip fill. The fill context merged just above is left as it is.
				blipFormat.imageIndex = null;
			} else if (uri.equals("pattFill")) {
				PatternFillHandler pattFill = (PatternFillHandler)child;
				FillFormatContext pattContext = pattFill.fillFormat;
				// When the pattern handler found no image index, one is looked up from the
				// relation mapper by pattern index 10. The result is written back into the child's
				// own context before that context is merged.
				pattContext.imageIndex = (pattContext.imageIndex == null) ?
						getContext().relationMapper.getImageIndexFromPatternIndex(10) : pattContext.imageIndex;
				fillFormat.merge(pattContext);
			}
		// drawing
		} else {
		// Drawing path: grpFill, which has no branch in the picture path, gets an empty
		// DrawingMLCTGroupFillProperties here, as noFill does.
		if (uri.equals("noFill")) {
			this.object.object = new DrawingMLCTNoFillProperties();
		} else if (uri.equals("solidFill")) {
			this.object.object = (DrawingMLCTSolidColorFillProperties) child
					.getObject();
		} else if (uri.equals("gradFill")) {
			this.object.object = (DrawingMLCTGradientFillProperties) child
					.getObject();
		} else if (uri.equals("blipFill")) {
			this.object.object = (DrawingMLCTBlipFillProperties) child
					.getObject();
		} else if (uri.equals("pattFill")) {
			this.object.object = (DrawingMLCTPatternFillProperties) child
					.getObject();
		} else if (uri.equals("grpFill")) {
			this.object.object = new DrawingMLCTGroupFillProperties();
		}
		}
		// The base class is told in both modes, after this handler's own state has been updated.
		super.notifyElementEnd(uri, child);
	}
}
