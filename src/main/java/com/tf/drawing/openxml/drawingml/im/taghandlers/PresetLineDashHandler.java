/*
 * Reads the val attribute of a preset line dash element into a
 * DrawingMLCTPresetLineDashProperties. For PICTURE imports, start also turns that name into a
 * numeric dashStyle on a new LineFormatContext. There are no child handlers, so all the work
 * happens in start.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * tag a:prstDash 
 */
public final class PresetLineDashHandler extends TagHandler<DrawingMLCTPresetLineDashProperties> {

	/**
	 * Created by start only in PICTURE imports; otherwise it stays null.
	 */
	LineFormatContext lineFormatContext = null;

	/**
	 * Constructor.
	 * 
	 * @param context to share data with other instances.
	 */
	public PresetLineDashHandler(DrawingMLImportContext context){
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
		this.object = new DrawingMLCTPresetLineDashProperties();
		
		// The null check means a missing val leaves object.val at its default instead of writing
		// null over it.
		if (attributes.getValue("val") != null) {
			this.object.val = attributes.getValue("val");
		}

		if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
			lineFormatContext = new LineFormatContext();

			// The eleven known names map in order to 0 through 10, so "dot" gives 5 and "lgDash"
			// gives 7. A missing or unlisted val leaves dashStyle at the value LineFormatContext
			// starts with.
			if (object.val != null) {
				String val = object.val;
				if ("solid".equals(val)) {
					lineFormatContext.dashStyle = 0;
				} else if ("sysDash".equals(val)) {
					lineFormatContext.dashStyle = 1;
				} else if ("sysDot".equals(val)) {
					lineFormatContext.dashStyle = 2;
				} else if ("sysDashDot".equals(val)) {
					lineFormatContext.dashStyle = 3;
				} else if ("sysDashDotDot".equals(val)) {
					lineFormatContext.dashStyle = 4;
				} else if ("dot".equals(val)) {
					lineFormatContext.dashStyle = 5;
				} else if ("dash".equals(val)) {
					lineFormatContext.dashStyle = 6;
				} else if ("lgDash".equals(val)) {
					lineFormatContext.dashStyle = 7;
				} else if ("dashDot".equals(val)) {
					lineFormatContext.dashStyle = 8;
				} else if ("lgDashDot".equals(val)) {
					lineFormatContext.dashStyle = 9;
				} else if ("lgDashDotDot".equals(val)) {
					lineFormatContext.dashStyle = 10;
				}
			}
		}
	}
}
