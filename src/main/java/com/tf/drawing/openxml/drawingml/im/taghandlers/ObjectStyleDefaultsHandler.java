/*
 * Builds a DrawingMLCTObjectStyleDefaults from one element. start creates the empty object, and
 * getNewHandler makes a new handler with this as parent for the first spDef, lnDef, txDef and
 * extLst child. notifyElementEnd puts each finished child's object into the field of the same
 * name. Any repeat or unknown child gets null.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDefaultShapeDefinition;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTObjectStyleDefaults;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * The CT_ObjectStyleDefaults handler.
 */
public final class ObjectStyleDefaultsHandler 
	extends TagHandler<DrawingMLCTObjectStyleDefaults> {

	/** A flag to notify the &lt;spDef&gt; element seen. */
    private boolean spDefSeen = false;
    
    /** A flag to notify the &lt;lnDef&gt; element seen. */
    private boolean lnDefSeen = false;
    
    /** A flag to notify the &lt;txDef&gt; element seen. */
    private boolean txDefSeen = false;
    
    /** A flag to notify the &lt;extLst&gt; element seen. */
    private boolean extLstSeen = false;
    
	/**
	 * Constructs this handler with context.
	 * @param context The import context.
	 */
	public ObjectStyleDefaultsHandler(DrawingMLImportContext context) {
		super(context);
	}
	
	/**
	 * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(String, Attributes)
	 */
	@Override
	public final void start(String uri, Attributes atts) {
		super.start(uri, atts);
		// No attributes are read; the object is filled only by its children.
		object = new DrawingMLCTObjectStyleDefaults();
	}
	
	/**
	 * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(String)
	 */
	@Override
	public final TagHandler getNewHandler(String name) {
		// spDef, lnDef and txDef all use DefaultShapeDefinitionHandler, so the three results share
		// one type. They are told apart only by the element name in notifyElementEnd: an lnDef
		// child that ends lands in object.lnDef.
		if (name.equals("spDef")) {
			if (!spDefSeen) {
				DefaultShapeDefinitionHandler cur = 
					new DefaultShapeDefinitionHandler(getContext());
				cur.setParent(this);
				
				// The flag is set before returning, so a second spDef inside the same element
				// fails the check and falls through to null.
				spDefSeen = true;
				return cur;
			}
		} else if (name.equals("lnDef")) {
			if (!lnDefSeen) {
				DefaultShapeDefinitionHandler cur = 
					new DefaultShapeDefinitionHandler(getContext());
				cur.setParent(this);
				
				lnDefSeen = true;
				return cur;
			}
		} else if (name.equals("txDef")) {
			if (!txDefSeen) {
				DefaultShapeDefinitionHandler cur = 
					new DefaultShapeDefinitionHandler(getContext());
				cur.setParent(this);
				
				txDefSeen = true;
				return cur;
			}
		} else if (name.equals("extLst")) {
			if (!extLstSeen) {
				OfficeArtExtensionListHandler cur = 
					new OfficeArtExtensionListHandler(getContext());
				cur.setParent(this);
				
				extLstSeen = true;
				return cur;				
			}
		}
		
		return null;
	}
	
	/**
	 * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(String, com.tf.drawing.openxml.drawingml.im.TagHandler)
	 */
	@Override
	public final void notifyElementEnd(String name, TagHandler sub) {
		// A child ending under a name not listed here changes nothing. The casts hold only because
		// the handlers chosen above produce these types.
		if (name.equals("spDef")) {
			object.spDef = 
				(DrawingMLCTDefaultShapeDefinition) sub.getObject();
		} else if (name.equals("lnDef")) {
			object.lnDef = 
				(DrawingMLCTDefaultShapeDefinition) sub.getObject();
		} else if (name.equals("txDef")) {
			object.txDef = 
				(DrawingMLCTDefaultShapeDefinition) sub.getObject();
		} else if (name.equals("extLst")) {
			object.extLst = 
				(DrawingMLCTOfficeArtExtensionList) sub.getObject();
		}
	}
}
