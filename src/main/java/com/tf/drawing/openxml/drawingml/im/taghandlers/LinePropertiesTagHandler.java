/*
 * Reads a line (ln) element into the DrawingMLCTLineProperties model, or for picture imports into
 * a LineFormatContext. start parses w, cap, cmpd and algn; in picture mode it also converts the
 * width to points and maps cap and cmpd to numeric styles. getNewHandler tries, in order, the line
 * fill, dash and join groups, then headEnd, tailEnd and extLst, granting each kind at most once.
 * notifyElementEnd merges each finished child into lineFormat in picture mode, or stores its model
 * object otherwise. Both targets are created in start, so start must come before any child's end.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;

import org.xml.sax.Attributes;

/**
 * Tag handler for line (outline) properties.
 */

public final class LinePropertiesTagHandler extends TagHandler<DrawingMLCTLineProperties> {

	/*
	 * for picture
	 */
	public LineFormatContext	lineFormat			= null;

	/**
	 * One flag per child kind; once a flag is set, a repeated element of that kind receives no
	 * handler, so only the first occurrence is imported.
	 */
	private boolean				fillParsed			= false;

	private boolean				dashParsed			= false;

	private boolean				joinParsed			= false;

	private boolean				headEndParsed		= false;

	private boolean				tailEndParsed		= false;

	private boolean				extLstParsed		= false;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the {@link DrawingMLImportContext}
	 */
	public LinePropertiesTagHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * Override start method.
	 */
	@Override
	public final void start(String uri, Attributes attributes) {
		super.start(uri, attributes);
		object = new DrawingMLCTLineProperties();

		String w = attributes.getValue("w");
		if (w != null) {
			object.w = DrawingMLSTLineWidth.parse(w);
		}

		String cap = attributes.getValue("cap");
		if (cap != null) {
			object.cap = cap;
		}

		String cmpd = attributes.getValue("cmpd");
		if (cmpd != null) {
			object.cmpd = cmpd;
		}

		String algn = attributes.getValue("algn");
		if (algn != null) {
			object.algn = algn;
		}

		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			lineFormat = new LineFormatContext();

			if (object.w != null) {
				DrawingMLSTLineWidth width = object.w;
				// The width is truncated to an int before the conversion below; for example w=9525
				// gives 9525 / 12700.0 = 0.75 points, and 25400 gives 2.0.
				int angleValue = width.value.value.intValue();
				// EMU to points
				lineFormat.width = angleValue / 12700.0;
			}

			// A cap value other than flat, rnd or sq leaves endCapStyle at whatever value
			// LineFormatContext already holds.
			if (object.cap != null) {
				if ("flat".equals(object.cap)) {
					lineFormat.endCapStyle = 2;
				} else if ("rnd".equals(object.cap)) {
					lineFormat.endCapStyle = 0;
				} else if ("sq".equals(object.cap)) {
					lineFormat.endCapStyle = 1;
				}
			}

			// The cmpd codes run from 0 to 4 for sng, dbl, thickThin, thinThick and tri; any other
			// value leaves compoundStyle unchanged.
			if (object.cmpd != null) {
				if ("sng".equals(object.cmpd)) {
					lineFormat.compoundStyle = 0;
				} else if ("dbl".equals(object.cmpd)) {
					lineFormat.compoundStyle = 1;
				} else if ("thickThin".equals(object.cmpd)) {
					lineFormat.compoundStyle = 2;
				} else if ("thinThick".equals(object.cmpd)) {
					lineFormat.compoundStyle = 3;
				} else if ("tri".equals(object.cmpd)) {
					lineFormat.compoundStyle = 4;
				}
			}
		}

	}

	/**
	 * Override getNewHandler method.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final TagHandler getNewHandler(String name) {
		TagHandler handler = null;
		// Each group handler is built fresh and asked through getHandler whether the name belongs
		// to its group. On a match the group is parented to this handler and started under its
		// group name, which notifyElementEnd later matches and casts back to the group type, and
		// the inner handler is returned. If no group claims the name, handler stays null and the
		// name falls through to the named children.
		if (!fillParsed) {
			LineFillHandler fillHandler = new LineFillHandler(getContext());
			// the group handler hands back the child handler for this element, if any
			handler = fillHandler.getHandler(name);
			if (handler != null) {
				fillHandler.setParent(this);
				fillHandler.start("_EG_LineFillProperties", null);
				fillParsed = true;
				return handler;
			}
		}
		// This is checked only after the fill group, so a name the fill group claims never reaches
		// the dash or join groups.
		if (!dashParsed) {
			LineDashHandler lineDashHandler = new LineDashHandler(getContext());
			handler = lineDashHandler.getHandler(name);
			if (handler != null) {
				lineDashHandler.setParent(this);
				lineDashHandler.start("_EG_LineDashProperties", null);
				dashParsed = true;
				return handler;
			}
		}
		if (!joinParsed) {
			LineJoinHandler lineJoinHandler = new LineJoinHandler(getContext());
			handler = lineJoinHandler.getHandler(name);
			if (handler != null) {
				lineJoinHandler.setParent(this);
				lineJoinHandler.start("_EG_LineJoinProperties", null);
				joinParsed = true;
				return handler;
			}
		}
		// headEnd and tailEnd share LineEndTagHandler; only the element name tells
		// notifyElementEnd which end to fill.
		if (name.equals("headEnd")) {
			if (!headEndParsed) {
				handler = new LineEndTagHandler(getContext());
				handler.setParent(this);
				headEndParsed = true;
			}
		} else if (name.equals("tailEnd")) {
			if (!tailEndParsed) {
				handler = new LineEndTagHandler(getContext());
				handler.setParent(this);
				tailEndParsed = true;
			}
		} else if (name.equals("extLst")) {
			if (!extLstParsed) {
				handler = new OfficeArtExtensionListHandler(getContext());
				handler.setParent(this);
				extLstParsed = true;
			}
		}
		// Null for unknown names and for any repeat of a kind that has already been handled.
		return handler;
	}

	/**
	 * Override notifyElementEnd method.
	 */
	@SuppressWarnings({ "rawtypes" })
	@Override
	public final void notifyElementEnd(String name, TagHandler handler) {

		//for picture
		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			// Picture mode merges group results through the apply methods instead of keeping the
			// model objects. headEnd and tailEnd are reduced to LineEndTagHandler's integer codes,
			// which are null for missing or unknown attributes, and extLst is not recorded in this
			// branch.
			if (name.equals("_EG_LineFillProperties")) {
				LineFillHandler fillHandler = (LineFillHandler) handler;
				lineFormat.applyLineFill(fillHandler.lineFormat);
			} else if (name.equals("_EG_LineDashProperties")) {
				LineDashHandler lineDashHandler = (LineDashHandler) handler;
				lineFormat.applyLineDash(lineDashHandler.lineFormat);
			} else if (name.equals("_EG_LineJoinProperties")) {
				LineJoinHandler lineJoinHandler = (LineJoinHandler) handler;
				lineFormat.applyLineJoin(lineJoinHandler.lineFormat);
			} else if (name.equals("headEnd")) {
				LineEndTagHandler lineEndHandler = (LineEndTagHandler) handler;
				lineFormat.headEndType = lineEndHandler.getType();
				lineFormat.headEndWidth = lineEndHandler.getWidth();
				lineFormat.headEndLength = lineEndHandler.getLength();
			} else if (name.equals("tailEnd")) {
				LineEndTagHandler lineEndHandler = (LineEndTagHandler) handler;
				lineFormat.tailEndType = lineEndHandler.getType();
				lineFormat.tailEndWidth = lineEndHandler.getWidth();
				lineFormat.tailEndLength = lineEndHandler.getLength();
			}

		} else {

			// Outside picture imports each child's model is stored on the
			// DrawingMLCTLineProperties object. Each cast matches the handler type that
			// getNewHandler created for that name.
			if (name.equals("_EG_LineFillProperties")) {
				object._EG_LineFillProperties = (DrawingMLEGLineFillProperties) handler.getObject();
			} else if (name.equals("_EG_LineDashProperties")) {
				object._EG_LineDashProperties = (DrawingMLEGLineDashProperties) handler.getObject();
			} else if (name.equals("_EG_LineJoinProperties")) {
				object._EG_LineJoinProperties = (DrawingMLEGLineJoinProperties) handler.getObject();
			} else if (name.equals("headEnd")) {
				object.headEnd = (DrawingMLCTLineEndProperties) handler.getObject();
			} else if (name.equals("tailEnd")) {
				object.tailEnd = (DrawingMLCTLineEndProperties) handler.getObject();
			} else if (name.equals("extLst")) {
				object.extLst = (DrawingMLCTOfficeArtExtensionList) handler.getObject();
			}
		}
	}
}
