/*
 * Sets the bullet font of the paragraph attributes from the typeface attribute. Theme font names
 * resolve to their type code, and other names resolve to an index in the document's font
 * collection, which gains the name if it is absent.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

final class TypefaceHandler extends BaseDrawingHandler {
	
	public TypefaceHandler(ShapeSaxHandler handler) {
		super(handler, new String[0]);
	}

	@Override
	public final void startElement(String uri, Attributes attr) {
		
		String facename = attr.getValue("typeface");
		
		// Without typeface nothing changes, not even the bullet font flag.
		if (null == facename) {
			
			return;
		}
		
		final SimpleAttributeSet attrs = getContext().paragraphAttributes;
		final FontCollection fontCollection = saxHandler.importer.getShowDoc().fontCollection;
		
		
		int fontIndex = -1;

		/* 테마 폰트의 경우 */
		ThemeFontType fontType = ThemeFontType.fromName(facename);

		// A theme font name uses the theme type's code directly and skips the font collection.
		if (fontType != null) {
			fontIndex = fontType.code;

		} else {// 테마 폰트가 아니면 폰트 이름으로 폰트를 설치한다.
			/* 테마 폰트가 아닌 경우, 폰트 이름을 가지고 와야 한다. */
			
			if (facename.length() > 34)
				facename = String.valueOf(facename.toCharArray(), 0, 34);

			// The lookup uses the name cut to 34 characters, so two longer names that share a
			// 34-character prefix share one index. An unknown name is added to the collection, and
			// its new index is used.
			fontIndex = fontCollection.getFontIndex(facename);
			if (fontIndex == -1) {
				fontIndex = fontCollection.addFont(facename);
			}
		}
		
		TextAttributes.setBulletFontOn(attrs, true);
		TextAttributes.setBulletFontIndex(attrs, fontIndex);
	}
}
