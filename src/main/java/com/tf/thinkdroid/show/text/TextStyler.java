/*
 * Copies character attributes of a document element onto a view-side TextAttributes used to
 * measure and paint text. applyShapeStyle sets effect flags, underline or strikethrough, color,
 * underline decoration, capitalization and wrap mode. applyFontStyle sets bold, italic, script
 * offset, pixel font size, font name and locale. The style is updated in place, so anything a
 * branch skips keeps its earlier value.
 */
package com.tf.thinkdroid.show.text;

import com.tf.common.i18n.LocaleIdUtil;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextElement;
import com.tf.show.util.HyperlinkColors;
import com.tf.show.util.ListNumbering;
import com.tf.thinkdroid.common.app.DisplayConfig;

import com.tf.awt.Color;
import java.util.Locale;

/**
 * Converts a text style set from the model into a view.
 * 
 */
public final class TextStyler {
	/**
	 * Pixels per point at the display's average dpi: at 144 dpi it is 2, so a 12 point font
	 * becomes 24 pixels. TextAttributes.setFontSize divides by it again to derive the ascent.
	 */
	public static final float pointsScale = DisplayConfig.averageDpi / 72.0f;

	/**
	 * Applies the shape level attributes of the given element to the style.
	 */
	public static void applyShapeStyle(IShape shape, AbstractDocument.AbstractElement element,
			TextAttributes style) {
		OuterShadowFormat shadow = com.tf.show.doc.text.TextAttributes.getTextEffectOuterShadow(element);
		// Order matters here. Turning double underline on clears superscript and subscript, and
		// turning superscript on then clears double underline, so with both shadow and emboss
		// present the emboss setting wins.
		style.setDoubleUnderline((shadow != null) || com.tf.show.doc.text.TextAttributes.isShadow(element));
		style.setSuperscript(com.tf.show.doc.text.TextAttributes.isEmboss(element));
		// Strike 1 sets underline and 2 sets strikethrough, each clearing the other. 0 clears only
		// the underline bit, and any other value changes nothing.
		switch (com.tf.show.doc.text.TextAttributes.getStrike(element)) {
			case 0:
				style.setUnderline(false);
				break;

			case 1:
				style.setUnderline(true);
				break;

			case 2:
				style.setStrikethrough(true);
				break;
		}

		int color;
		boolean hasHyperlink = HyperlinkColors.hasHyperlink(shape, element);
		if (hasHyperlink) {
			color = HyperlinkColors.getHyperlinkColor(shape, element).getRGB();
		} else {
			Color foreColor = ShowTextUtils.getFieldColor(element, shape);
			FillFormat fillFormat = com.tf.show.doc.text.TextAttributes.getTextFillFormat(element);
			LineFormat lineFormat = com.tf.show.doc.text.TextAttributes.getTextLineFormat(element);
			// Text with no fill but a visible outline is drawn in black instead of its field
			// color.
			if (fillFormat.getBooleanProperty(FillFormat.filled) == false 
					&& lineFormat != null && lineFormat.getBooleanProperty(LineFormat.visible)) {
				foreColor = Color.BLACK;
			}
			color = foreColor.getRGB();
		}
    style.setColor(color);

		int underline = com.tf.show.doc.text.TextAttributes.getUnderlineType(element);
		// A decoration is made for any underline type or hyperlink. An explicitly defined
		// underline color wins; otherwise a hyperlink forces type 2 in the hyperlink color, and a
		// plain underline reuses the text color chosen above.
		if (underline != 0 || hasHyperlink) {
			int type = underline;
			if (element.isDefined(29)) {
				color = com.tf.show.doc.text.TextAttributes.getUnderlineColor(element).toColor(shape).getRGB();
			} else if (hasHyperlink) {
				type = 2;
				color = HyperlinkColors.getHyperlinkColor(shape, element).getRGB();
			}
			FillInfo decoration = new FillInfo(type, color);
			style.setDecoration(decoration);
		}

		switch (com.tf.show.doc.text.TextAttributes.getCapitalization(element)) {
			case 1:
				style.setSmallCaps(true);
				break;
	
			case 2:
				style.setAllCaps(true);
				break;
		}

		if (shape != null && shape.getTextFormat() != null) {
		  style.textFormat = shape.getTextFormat().getIntProperty(TextFormat.wrapMode);
		}
	}

	/**
	 * Applies the font attributes of the given content element to the style.
	 */
	public static void applyFontStyle(AttributeSet2 attrs, TextAttributes style, FontCollection fontCollection, ShowAutoShape autoShape) {
		style.setBold(com.tf.show.doc.text.TextAttributes.isBold(attrs));
		style.setItalic(com.tf.show.doc.text.TextAttributes.isItalic(attrs));

		int ossDefaultScriptOffset = com.tf.show.doc.text.TextAttributes.getScriptPercent(attrs);
		if(ossDefaultScriptOffset != 0) {
		  style.scriptOffset = ossDefaultScriptOffset / 100f;
		}
		// The size is rounded to whole points before scaling, so 11.6 becomes 12 and then 12 times
		// pointsScale pixels.
		style.setFontSize(Math.round(com.tf.show.doc.text.TextAttributes.getFontSize(attrs)) * pointsScale);

		String fontName = ListNumbering.resolveFontName(attrs, fontCollection, autoShape);
		style.setFontName(fontName);
		style.isSpecial = com.tf.show.doc.text.TextAttributes.isVerticalTextNumber(attrs);

		int lanugageId = com.tf.show.doc.text.TextAttributes.getLanguageId(attrs);
    // -1 means no language is set, so the document's locale text style supplies it; this path
    // needs autoShape to be non-null.
    if (lanugageId == -1) {
      int localeId = com.tf.show.doc.text.TextAttributes.getLanguageId(((ShowDoc) autoShape.getContainer().getModel()).getLocaleTextStyle());
      lanugageId = localeId;
    }
    Locale locale = LocaleIdUtil.toLocale(lanugageId);
		style.locale = locale;
		if (style.locale != null) {
			style.indic = style.locale.getCountry().equals("IN");
		}
	}

	/**
	 * Scales the given line height by the bullet size, when one is set.
	 */
	public static float scaleForSpacing(TextElement textElement, float lh) {
		AttributeSet2 charattr = textElement.getAttributes();
		if (com.tf.show.doc.text.TextAttributes.isBulletSizeOn(charattr) == true) {
			lh = lh * com.tf.show.doc.text.TextAttributes.getBulletSize(charattr) * 0.01f;
		}
		return lh;
	}
}
