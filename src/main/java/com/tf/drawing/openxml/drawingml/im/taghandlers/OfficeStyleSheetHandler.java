/*
 * Builds a DrawingMLCTOfficeStyleSheet, the object getTheme wraps. start creates it and keeps the
 * name attribute. getNewHandler gives the first themeElements, objectDefaults, extraClrSchemeLst,
 * custClrLst and extLst child each a new handler with this as parent. notifyElementEnd stores each
 * finished child's object in the field of the same name, and getTheme then wraps the object in a
 * DrawingMLTheme for callers. Repeats and unknown children get null.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.Theme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStyles;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorSchemeList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomColorList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTObjectStyleDefaults;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * The CT_OfficeStyleSheet handler.
 */
public final class OfficeStyleSheetHandler
	extends TagHandler<DrawingMLCTOfficeStyleSheet> {

	/** A flag to notify the &lt;themeElements&gt; element seen. */
	private boolean themeElementsSeen = false;

	/** A flag to notify the &lt;objectDefaults&gt; element seen. */
	private boolean objectDefaultsSeen = false;
	
	/** A flag to notify the &lt;extraClrSchemeLst&gt; element seen. */
	private boolean extraClrSchemeLstSeen = false;
	
	/** A flag to notify the &lt;custClrLst&gt; element seen. */
	private boolean custClrLstSeen = false;
	
	/** A flag to notify the &lt;extLst&gt; element seen. */
	private boolean extLstSeen = false;

	/**
	 * Constructs this handler with context.
	 * @param context The import context.
	 */
	public OfficeStyleSheetHandler(DrawingMLImportContext context) {
		super(context);
	}

	/**
	 * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(String, Attributes)
	 */
	@Override
	public final void start(String uri, Attributes atts) {
		super.start(uri, atts);
		object = new DrawingMLCTOfficeStyleSheet();
		
		// name is the only attribute read, and atts must be non-null here.
		String tmpStr = atts.getValue("name");
		if (tmpStr != null) {
			object.name = tmpStr;
		}
	}

	/**
	 * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(String)
	 */
	@Override
	public final TagHandler getNewHandler(String name) {
		// Each flag is set only when a handler is returned. With two themeElements children, only
		// the first is parsed and the second gets the final null.
		if (name.equals("themeElements")) {
			if (!themeElementsSeen) {
				BaseStylesHandler cur = new BaseStylesHandler(getContext());
				cur.setParent(this);
				
				themeElementsSeen = true;
				
				return cur;
			}
		} else if (name.equals("objectDefaults")) {
			if (!objectDefaultsSeen) {
				ObjectStyleDefaultsHandler cur = new ObjectStyleDefaultsHandler(getContext());
				cur.setParent(this);
				
				objectDefaultsSeen = true;
				
				return cur;
			}
		} else if (name.equals("extraClrSchemeLst")) {
			if (!extraClrSchemeLstSeen) {
				ColorSchemeListTagHandler cur = new ColorSchemeListTagHandler(getContext());
				cur.setParent(this);
				
				extraClrSchemeLstSeen = true;
				return cur;
			}
		} else if (name.equals("custClrLst")) {
			if (!custClrLstSeen) {
				CustomColorListHandler cur = new CustomColorListHandler(getContext());
				cur.setParent(this);
				
				custClrLstSeen = true;
				return cur;
			}
		} else if (name.equals("extLst")) {
			if (!extLstSeen) {
				OfficeArtExtensionListHandler cur = new OfficeArtExtensionListHandler(getContext());
				cur.setParent(this);
				
				extLstSeen = true;
				return cur;
			}
		}

		return null;
	}

	/**
	 * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(String, TagHandler)
	 */
	@Override
	public final void notifyElementEnd(String name, TagHandler sub) {
		// The cast for each name must match what the handler picked in getNewHandler produces,
		// such as DrawingMLCTBaseStyles for themeElements. Other names leave object unchanged.
		if (name.equals("themeElements")) {
			object.themeElements = 
				(DrawingMLCTBaseStyles) sub.getObject();
		} else if (name.equals("objectDefaults")) {
			object.objectDefaults = 
				(DrawingMLCTObjectStyleDefaults) sub.getObject();
		} else if (name.equals("extraClrSchemeLst")) {
			object.extraClrSchemeLst = 
				(DrawingMLCTColorSchemeList) sub.getObject();
		} else if (name.equals("custClrLst")) {
			object.custClrLst = 
				(DrawingMLCTCustomColorList) sub.getObject();
		} else if (name.equals("extLst")) {
			object.extLst = 
				(DrawingMLCTOfficeArtExtensionList) sub.getObject();
		}
	}
	
	/**
	 * Returns the Theme of this handler.
	 * @return the theme of this stylesheet.
	 */
	public final Theme getTheme() {
		// A new DrawingMLTheme is built on every call from the current object. That object is null
		// until start has run, so call this after the element has been parsed.
		return new DrawingMLTheme(object);
	}
}
