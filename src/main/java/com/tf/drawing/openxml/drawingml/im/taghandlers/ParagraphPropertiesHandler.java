/*
 * Builds a DrawingMLCTTextParagraphProperties. start copies the element's attributes into the
 * model, parsing the numeric ones through simple-type parsers. getNewHandler then tries child
 * handlers in a fixed order: the three spacing elements, then the four bullet groups through
 * wrapper handlers, then tabLst, defRPr and extLst. notifyElementEnd writes each finished result
 * into the matching field, keyed by element name or, for the bullet groups, by the wrapper's start
 * name.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacing;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextTabStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBullet;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletSize;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextBulletTypeface;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextIndent;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextIndentLevelType;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextMargin;

import org.xml.sax.Attributes;

/**
 * CT_TextParagraphProperties.<br>
 */
public final class ParagraphPropertiesHandler extends TagHandler<DrawingMLCTTextParagraphProperties> {
	
	public ParagraphPropertiesHandler(DrawingMLImportContext documentImport) {
		super(documentImport);
	}

	@Override
	public void start(String localName, Attributes atts) {
		super.start(localName, atts);

		this.object = new DrawingMLCTTextParagraphProperties();

		// Attributes are matched by local name and names not listed are ignored. algn and fontAlgn
		// are kept as raw strings without any check.
		int length = atts.getLength();
		for (int i = 0; i < length; i++) {

			String attr = atts.getLocalName(i);
			String value = atts.getValue(i);

			DrawingMLCTTextParagraphProperties textParagraphProperties = object;

			if (attr.equals("marL")) {
				textParagraphProperties.marL = DrawingMLSTTextMargin.parse(value);
			} else if (attr.equals("marR")) {
				textParagraphProperties.marR = DrawingMLSTTextMargin.parse(value);
			} else if (attr.equals("lvl")) {
				textParagraphProperties.lvl = DrawingMLSTTextIndentLevelType.parse(value);
			} else if (attr.equals("indent")) {
				textParagraphProperties.indent = DrawingMLSTTextIndent.parse(value);
			} else if (attr.equals("algn")) {
				textParagraphProperties.algn = value;
			} else if (attr.equals("defTabSz")) {
				textParagraphProperties.defTabSz = DrawingMLSTCoordinate32.parse(value);
			} else if (attr.equals("rtl")) {
				// The four flag attributes rtl, eaLnBrk, latinLnBrk and hangingPunct all go
				// through the inherited stringToBoolean.
				textParagraphProperties.rtl = stringToBoolean(value);
			} else if (attr.equals("eaLnBrk")) {
				textParagraphProperties.eaLnBrk = stringToBoolean(value);
			} else if (attr.equals("fontAlgn")) {
				textParagraphProperties.fontAlgn = value;
			} else if (attr.equals("latinLnBrk")) {
				textParagraphProperties.latinLnBrk = stringToBoolean(value);
			} else if (attr.equals("hangingPunct")) {
				textParagraphProperties.hangingPunct = stringToBoolean(value);
			}
		}
	}
	
	/**
	 * There is one flag per child slot or bullet group, and each is set when its handler is
	 * issued. A second element for a filled slot gets no handler. Once a bullet group is filled,
	 * its wrapper is not asked about later names at all.
	 */
	private boolean lnSpcHandled = false;
	private boolean spcBefHandled = false;
	private boolean spcAftHandled = false;
	private boolean bulletColorHandled = false;
	private boolean bulletSizeHandled = false;
	private boolean bulletTypefaceHandled = false;
	private boolean bulletHandled = false;
	private boolean tabLstHandled = false;
	private boolean defRPrHandled = false;
	private boolean extLstHandled = false;
	
	@Override
	public TagHandler getNewHandler(String localName) {

		TagHandler handler = null;

		// lnSpc, spcBef and spcAft all use TextSpacingHandler, and notifyElementEnd tells them
		// apart only by element name.
		if (localName.equals("lnSpc")) {
			if (!lnSpcHandled) {
				handler = new TextSpacingHandler(getContext());
				handler.setParent(this);
				lnSpcHandled = true;
				return handler;
			}
		} else if (localName.equals("spcBef")) {
			if (!spcBefHandled) {
				handler = new TextSpacingHandler(getContext());
				handler.setParent(this);
				spcBefHandled = true;
				return handler;
			}
		} else if (localName.equals("spcAft")) {
			if (!spcAftHandled) {
				handler = new TextSpacingHandler(getContext());
				handler.setParent(this);
				spcAftHandled = true;
				return handler;
			}
		}
		else if (!bulletColorHandled) {
			// A throwaway wrapper is built for each attempt and asked through getHandler whether
			// the name belongs to its group. Only on a match is it attached to this handler and
			// started under _EG_TextBulletColor with null attributes; the handler it returned goes
			// to the caller.
			TextBulletColorHandler textBulletColorHandler = new TextBulletColorHandler(getContext());
			handler = textBulletColorHandler.getHandler(localName);
			if (handler != null) {
				textBulletColorHandler.setParent(this);
				textBulletColorHandler.start("_EG_TextBulletColor", null);
				bulletColorHandled = true;
				return handler;
			}
		}
		// 여기서 처리하지 않고 바로 TextBulletSizeHandler로 child handler를 요청
		if (!bulletSizeHandled) {
			TextBulletSizeHandler textBulletSizeHandler = new TextBulletSizeHandler(getContext());
			handler = textBulletSizeHandler.getHandler(localName);
			if (handler != null) {
				textBulletSizeHandler.setParent(this);
				textBulletSizeHandler.start("_EG_TextBulletSize", null);
				bulletSizeHandled = true;
				return handler;
			}
		}
		// The typeface group follows the same pattern. Because size, typeface and bullet are tried
		// in that order, an earlier wrapper wins if two could claim a name.
		if (!bulletTypefaceHandled) {
			TextBulletTypefaceHandler textBulletTypefaceHandler = new TextBulletTypefaceHandler(getContext());
			handler = textBulletTypefaceHandler.getHandler(localName);
			if (handler != null) {
				textBulletTypefaceHandler.setParent(this);
				textBulletTypefaceHandler.start("_EG_TextBulletTypeface", null);
				bulletTypefaceHandled = true;
				return handler;
			}
		}
		// 여기서도 바로 TextBulletHandler로 child handler를 요청
		if (!bulletHandled) {
			TextBulletHandler textBulletHandler = new TextBulletHandler(getContext());
			handler = textBulletHandler.getHandler(localName);
			if (handler != null) {
				textBulletHandler.setParent(this);
				textBulletHandler.start("_EG_TextBullet", null);
				bulletHandled = true;
				return handler;
			}
		}
		// Reached only after each bullet wrapper has declined the name or its group was already
		// filled.
		if (localName.equals("tabLst")) {
			if (!tabLstHandled) {
				handler = new TextTabStopListHandler(getContext());
				handler.setParent(this);
				tabLstHandled = true;
				return handler;
			}
		} else if (localName.equals("defRPr")) {
			if (!defRPrHandled) {
				handler = new TextCharacterPropertiesHandler(getContext());
				handler.setParent(this);
				defRPrHandled = true;
				return handler;
			}
		} else if (localName.equals("extLst")) {
			if (!extLstHandled) {
				handler = new OfficeArtExtensionListHandler(getContext());
				handler.setParent(this);
				extLstHandled = true;
				return handler;
			}
		}

		// Null covers unknown names and repeats of any slot.
		return null;
	}

	@Override
	public void notifyElementEnd(String localName, TagHandler handler) {

		DrawingMLCTTextParagraphProperties textParagraphProperties = object;

		if (localName.equals("lnSpc")) {
			textParagraphProperties.lnSpc = (DrawingMLCTTextSpacing) handler.getObject();
		} else if (localName.equals("spcBef")) {
			textParagraphProperties.spcBef = (DrawingMLCTTextSpacing) handler.getObject();
		} else if (localName.equals("spcAft")) {
			textParagraphProperties.spcAft = (DrawingMLCTTextSpacing) handler.getObject();
		} else if (localName.equals("_EG_TextBulletColor")) {
			// The bullet fields are keyed by the wrappers' start names, not by XML element names,
			// so these strings must match the ones passed to start in getNewHandler.
			textParagraphProperties._EG_TextBulletColor = (DrawingMLEGTextBulletColor) handler.getObject();
		} else if (localName.equals("_EG_TextBulletSize")) {
			textParagraphProperties._EG_TextBulletSize = (DrawingMLEGTextBulletSize) handler.getObject();
		} else if (localName.equals("_EG_TextBulletTypeface")) {
			textParagraphProperties._EG_TextBulletTypeface = (DrawingMLEGTextBulletTypeface) handler.getObject();
		} else if (localName.equals("_EG_TextBullet")) {
			textParagraphProperties._EG_TextBullet = (DrawingMLEGTextBullet) handler.getObject();
		} else if (localName.equals("tabLst")) {
			textParagraphProperties.tabLst = (DrawingMLCTTextTabStopList) handler.getObject();
		} else if (localName.equals("defRPr")) {
			textParagraphProperties.defRPr = (DrawingMLCTTextCharacterProperties) handler.getObject();
		} else if (localName.equals("extLst")) {
			textParagraphProperties.extLst = (DrawingMLCTOfficeArtExtensionList) handler.getObject();
		}
	}
}
