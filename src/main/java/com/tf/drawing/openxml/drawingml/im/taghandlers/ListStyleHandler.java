/*
 * Builds a DrawingMLCTTextListStyle from a list-style element. start creates the empty model.
 * getNewHandler maps each recognised child name (defPPr, lvl1pPr to lvl9pPr, extLst) to a fresh
 * child handler whose parent is this one. notifyElementEnd later casts the finished child's object
 * and writes it into the field of the same name. The two methods must agree on the names: a name
 * handled in only one of them is either parsed and dropped or never parsed.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextListStyle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * CT_TextListStyle.<br>
 */
public final class ListStyleHandler extends TagHandler<DrawingMLCTTextListStyle> {
	
	public ListStyleHandler(DrawingMLImportContext context) {
		super(context);
	}

	@Override
	public void start(String localName, Attributes atts) {
		super.start(localName, atts);

		// The model is created in start, so notifyElementEnd relies on start having run first for
		// this element.
		object = new DrawingMLCTTextListStyle();
	}
	
	/**
	 * There is one flag per child slot, and each is set when its handler is issued. A repeated
	 * element of the same name then gets null, so the first occurrence is the one kept. Adding a
	 * slot needs a flag here, a branch in getNewHandler and a branch in notifyElementEnd.
	 */
	private boolean defPPrHandled = false;
	private boolean lvl1pPrHandled = false;
	private boolean lvl2pPrHandled = false;
	private boolean lvl3pPrHandled = false;
	private boolean lvl4pPrHandled = false;
	private boolean lvl5pPrHandled = false;
	private boolean lvl6pPrHandled = false;
	private boolean lvl7pPrHandled = false;
	private boolean lvl8pPrHandled = false;
	private boolean lvl9pPrHandled = false;
	private boolean extLstHandled = false;
	
	@Override
	public TagHandler getNewHandler(String localName) {

		// Stays null for unrecognised names and for a second occurrence of a name already handled;
		// that null is what the caller receives.
		TagHandler handler = null;

		// defPPr and the nine level entries all use ParagraphPropertiesHandler, so each yields a
		// DrawingMLCTTextParagraphProperties. Only the element name decides which field it lands
		// in; for example, lvl3pPr fills lvl3pPr.
		if (localName.equals("defPPr")) {
			if (!defPPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				defPPrHandled = true;
			}
		} else if (localName.equals("lvl1pPr")) {
			if (!lvl1pPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				lvl1pPrHandled = true;
			}
		} else if (localName.equals("lvl2pPr")) {
			if (!lvl2pPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				lvl2pPrHandled = true;
			}
		} else if (localName.equals("lvl3pPr")) {
			if (!lvl3pPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				lvl3pPrHandled = true;
			}
		} else if (localName.equals("lvl4pPr")) {
			if (!lvl4pPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				lvl4pPrHandled = true;
			}
		} else if (localName.equals("lvl5pPr")) {
			if (!lvl5pPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				lvl5pPrHandled = true;
			}
		} else if (localName.equals("lvl6pPr")) {
			if (!lvl6pPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				lvl6pPrHandled = true;
			}
		} else if (localName.equals("lvl7pPr")) {
			if (!lvl7pPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				lvl7pPrHandled = true;
			}
		} else if (localName.equals("lvl8pPr")) {
			if (!lvl8pPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				lvl8pPrHandled = true;
			}
		} else if (localName.equals("lvl9pPr")) {
			if (!lvl9pPrHandled) {
				handler = new ParagraphPropertiesHandler(getContext());
				handler.setParent(this);
				lvl9pPrHandled = true;
			}
		} else if (localName.equals("extLst")) {
			if (!extLstHandled) {
				handler = new OfficeArtExtensionListHandler(getContext());
				handler.setParent(this);
				extLstHandled = true;
			}
		}

		return handler;
	}

	@Override
	public void notifyElementEnd(String localName, TagHandler handler) {

		// Dispatches on the child's element name rather than on the handler's class, because ten
		// names share one handler type. Each cast matches what getNewHandler issued for that name.
		DrawingMLCTTextListStyle textListStyle = object;

		if (localName.equals("defPPr")) {
			textListStyle.defPPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("lvl1pPr")) {
			textListStyle.lvl1pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("lvl2pPr")) {
			textListStyle.lvl2pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("lvl3pPr")) {
			textListStyle.lvl3pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("lvl4pPr")) {
			textListStyle.lvl4pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("lvl5pPr")) {
			textListStyle.lvl5pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("lvl6pPr")) {
			textListStyle.lvl6pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("lvl7pPr")) {
			textListStyle.lvl7pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("lvl8pPr")) {
			textListStyle.lvl8pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("lvl9pPr")) {
			textListStyle.lvl9pPr = (DrawingMLCTTextParagraphProperties) handler.getObject();
		} else if (localName.equals("extLst")) {
			textListStyle.extLst = (DrawingMLCTOfficeArtExtensionList) handler.getObject();
		}
	}
}
