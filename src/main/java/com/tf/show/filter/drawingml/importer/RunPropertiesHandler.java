/*
 * Parses run property elements into a text attribute set kept in the shared parse context as
 * runAttributes. startElement reuses the set already there or obtains one from AttributeSetCache,
 * may reset it to defaults, and then applies each recognised attribute. endElement applies the
 * language ids again for field runs. For end-of-paragraph properties, it moves the set into the
 * paragraph attributes and clears the context slot. The language fields carry raw tag values from
 * the start to the end of one element and are reset at both points.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.common.i18n.LocaleIdUtil;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.xml.importer.PptxHandler;
import com.tf.show.util.PlaceholderUtil;

import java.util.EmptyStackException;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * RunProperties IO
 */
final class RunPropertiesHandler extends BaseDrawingHandler {
	
	// 언어 정보 저장용.
	private String language = null;
	/**
	 * Holds the raw altLang value, such as en-US, until endElement; it is null when the element
	 * had none.
	 */
	private String altLanguage = null;
	

	public RunPropertiesHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {
		// The fields are cleared first so that values from a previous element never reach this
		// element's endElement.
		language = null;
		altLanguage = null;
		
		SimpleAttributeSet attrs = getContext().runAttributes;
		// An open set is reused so that several property elements for one run accumulate. A fresh
		// set comes from the cache only when the context slot is empty.
		if (attrs == null) {
			attrs = AttributeSetCache.obtain();
		}
		
		PptxHandler pptxHandler = saxHandler.importer.pptxHandler;
		final int size = pptxHandler.partNames.size();
		// The part name stack must have entries, because the check below reads the entry three
		// places from its top.
		if (size == 0) {
			
			throw new EmptyStackException();
		}
		
		// When that ancestor is a style tag, the set starts from fixed defaults before this
		// element's attributes override them: 18 points, with no bold, italic, emboss, shadow,
		// strike or underline.
		if (isStyleTag(pptxHandler.partNames.elementAt(size - 3))) {
			// reset the run attributes to their defaults
			TextAttributes.setVerticalTextNumber(attrs, false);
			TextAttributes.setBold(attrs, false);
			TextAttributes.setItalic(attrs, false);
			TextAttributes.setFontSize(attrs, 18.0F);
			TextAttributes.setEmboss(attrs, false);
			TextAttributes.setShadow(attrs, false);
			TextAttributes.setStrike(attrs, 0);
			TextAttributes.setUnderlineType(attrs, 0);
		}

		int length = attr.getLength();
		for (int i = 0; i < length; i++) {
			String attrValue = attr.getValue(i);
			String localName = attr.getLocalName(i);
			if (attrValue != null) {
				if ("u".equals(localName)) {
					
					//	parse="ST_TextUnderlineType" default="none"
					int value = 0;
					
					// none and any unrecognised value give 0. Recognised names map to 1 through
					// 17; for example, sng gives 2 and wavyDbl gives 17.
					if (!attrValue.equals("none")) {
						
						if (attrValue.equals("sng")) value = 2;
						else if (attrValue.equals("words")) value = 1;
						else if (attrValue.equals("dbl")) value = 3;
						else if (attrValue.equals("heavy")) value = 4;
						else if (attrValue.equals("dotted")) value = 5;
						else if (attrValue.equals("dottedHeavy")) value = 6;
						else if (attrValue.equals("dash")) value = 7;
						else if (attrValue.equals("dashHeavy")) value = 8;
						else if (attrValue.equals("dashLong")) value = 9;
						else if (attrValue.equals("dashLongHeavy")) value = 10;
						else if (attrValue.equals("dotDash")) value = 11;
						else if (attrValue.equals("dotDashHeavy")) value = 12;
						else if (attrValue.equals("dotDotDash")) value = 13;
						else if (attrValue.equals("dotDotDashHeavy")) value = 14;
						else if (attrValue.equals("wavy")) value = 15;
						else if (attrValue.equals("wavyHeavy")) value = 16;
						else if (attrValue.equals("wavyDbl")) value = 17;
					}
					
					TextAttributes.setUnderlineType(attrs, value);
				} else if ("kumimoji".equals(localName)) {
					boolean value = parseBoolean(attrValue);
					TextAttributes.setVerticalTextNumber(attrs, value);
				} else if ("b".equals(localName)) {
					boolean value = parseBoolean(attrValue);
					TextAttributes.setBold(attrs, value);
				} else if ("i".equals(localName)) {
					boolean value = parseBoolean(attrValue);
					TextAttributes.setItalic(attrs, value);
				} else if ("sz".equals(localName)) {
					// The size is given in hundredths of a point, so sz=1800 becomes 18.0.
					float fontSize = Integer.valueOf(attrValue).floatValue();
					fontSize = fontSize / 100;
					TextAttributes.setFontSize(attrs, fontSize);
				} else if ("lang".equals(localName)) {
					language = attrValue;
					// Only a two-part tag becomes a locale id. For example, en-US maps through
					// Locale(en, US), while a bare en is skipped.
					String[] langCountry = language.split("-");
					if (langCountry.length == 2) {
						final Locale locale = new Locale(langCountry[0], langCountry[1]);
						int value = LocaleIdUtil.getLocaleId(locale);
						TextAttributes.setLanguageId(attrs, value);
					}
				} else if ("altLang".equals(localName)) {
					altLanguage = attrValue;
					String[] langCountry = altLanguage.split("-");
					if (langCountry.length == 2) {
						final Locale locale = new Locale(langCountry[0], langCountry[1]);
						int value = LocaleIdUtil.getLocaleId(locale);
						TextAttributes.setAltLanguageId(attrs, value);
					}
				} else if ("strike".equals(localName)) {
					// noStrike and unrecognised values give 0, sngStrike gives 1 and dblStrike
					// gives 2.
					int value = 0;
					//	parse="ST_TextStrikeType" default="none"
					if (!attrValue.equals("noStrike")) {

						if (attrValue.equals("sngStrike")) value = 1;
						else if (!attrValue.equals("dblStrike")) value = 0;
						else value = 2;
					}
					TextAttributes.setStrike(attrs, value);
				} else if ("kern".equals(localName)) {
					int value = Integer.parseInt(attrValue);
					TextAttributes.setKerning(attrs, value);
				} else if ("cap".equals(localName)) {
					// none and unrecognised values give 0, small gives 1 and all gives 2.
					int value = 0;
					if (!attrValue.equals("none")) {
						
						if (attrValue.equals("small")) value = 1;
						else if (!attrValue.equals("all")) value = 0;
						else value = 2;
					}
					TextAttributes.setCapitalization(attrs, value);
				} else if ("spc".equals(localName)) {
					int value = Integer.parseInt(attrValue);
					TextAttributes.setSpacing(attrs, value);
				} else if ("normalizeH".equals(localName)) {
					boolean value = parseBoolean(attrValue);
					TextAttributes.setNormalizeHeight(attrs, value);
				} else if ("baseline".equals(localName)) {
					int value = Integer.parseInt(attrValue);
					// Integer division by 1000 drops any remainder, so baseline=30000 stores 30
					// and -25000 stores -25.
					TextAttributes.setScriptPercent(attrs, value/1000);
				} else if ("noProof".equals(localName)) {
					boolean value = parseBoolean(attrValue);
					TextAttributes.setNoProof(attrs, value);
				} else if ("dirty".equals(localName)) {
					boolean value = parseBoolean(attrValue);
					TextAttributes.setDirty(attrs, value);
				} else if ("err".equals(localName)) {
					boolean value = parseBoolean(attrValue);
					TextAttributes.setSpellingError(attrs, value);
				}				
			}
		}

		getContext().runAttributes = attrs;
	}

	@Override
	public final void endElement(String uri) {
		// The uri argument carries the tag's local name.
		if (uri.equals("rPr")) {
			// For a field run, the language ids kept from startElement are applied again at the
			// end. Footer placeholders on a plain slide are the exception and keep what they
			// already have.
			if (getParentTag().equals("fld")) {
				final SimpleAttributeSet attrs = getContext().runAttributes;
				if (saxHandler.importer.isPlainSlide() && PlaceholderUtil.isFooter(getShape())) {
					// footer fields: the language is not applied here
				} else {
					if (language != null) {
						
						String[] langCountry = language.split("-");
						if (langCountry.length == 2) {
							final Locale locale = new Locale(langCountry[0], langCountry[1]);
							int value = LocaleIdUtil.getLocaleId(locale);
							TextAttributes.setLanguageId(attrs, value);
						}
					}
					if (altLanguage != null) {
						String[] langCountry = altLanguage.split("-");
						if (langCountry.length == 2) {
							final Locale locale = new Locale(langCountry[0], langCountry[1]);
							int value = LocaleIdUtil.getLocaleId(locale);
							TextAttributes.setAltLanguageId(attrs, value);
						}
					}
				}
			}
		} else if (uri.equals("endParaRPr")) {
			
			// The finished set is stored under key 100 of the paragraph attributes. The slot is
			// then emptied so that the next run starts with a new set.
			getContext().paragraphAttributes.setAttribute(100, getContext().runAttributes);
			getContext().runAttributes = null;
		}
		// The fields are reset for every closing element, matching the reset at the start.
		language = null;
		altLanguage = null;
	}
}
