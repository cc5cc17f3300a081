/*
 * Static helpers for the show text model. The insert, remove and read helpers wrap text document
 * calls and log and swallow any Throwable. The style helpers resolve master and layout text styles
 * into a style provider or a shape's document, and copy attributes up a chain of parent style
 * sets. Field support builds display text for date, slide number and user fields, and
 * updateFieldText rewrites each field run on a slide through getFieldText and the buffer-level
 * insert and remove helpers. getTextDocument is how resolveShapeStyles and updateFieldText reach a
 * shape's document; both skip shapes that have none.
 */
package com.tf.show.doc.text;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.dlg.DateFormatShowResource;
import com.tf.common.dlg.LanguageItem;
import com.tf.common.i18n.LocaleIdUtil;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.util.PlaceholderUtil;

import com.tf.awt.Color;
import java.util.Locale;

public final class ShowTextUtils {
	/**
	 * A request may end up to one past the document length and is still read; anything further
	 * returns a single space. For example, document length 10 with start 8 and length 4 gives 11 <
	 * 12, so the result is " ". A read that throws is logged and returns null.
	 */
	public static String getText(TextDocument doc, int start, int length) {
		if (doc.getLength() + 1 < start + length) {
			return " ";
		}
		String text = null;
		try {
			text = doc.getText(start, length);
		} catch (Throwable e) {
			TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
		}
		return text;
	}
	
	
	public static void insertText(TextDocument doc, int position, String data) {
		insertText(doc, position, data, null);
	}
	
	
	/**
	 * Any failure from insertString is logged and swallowed, so the caller cannot tell whether the
	 * text went in.
	 */
	public static void insertText(TextDocument doc, int position, String data, AttributeSet2 attr) {
		try {
			doc.insertString(position, data, attr);
		} catch (Throwable e) {
			TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
		}
	}
	
	
	/**
	 * Same error handling as insertText, but it writes through insertStringToBuffer;
	 * updateFieldText pairs it with removeTextFromBuffer and calls updateView only after a whole
	 * document is done.
	 */
	public static void insertTextToBuffer(DefaultStyledDocument doc, int position, String data, AttributeSet2 attr) {
		try {
			doc.insertStringToBuffer(position, data, attr);
		} catch (Throwable e) {
			TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
		}
	}
	
	
	/**
	 * Returns the offset actually used. A range that runs past the end is corrected by one step
	 * only. With document length 5, offset 3 and length 3, the start moves to 2 and characters
	 * 2..4 are removed. At offset 0 the length shrinks instead, so offset 0 with length 6 becomes
	 * length 5. A negative offset, a null doc or a zero length does nothing.
	 */
	public static int removeText(TextDocument doc, int offset, int length) {
		if (offset < 0 || doc == null || length == 0) {
			return offset;
		}
		if (offset + length > doc.getLength()) {
			if (offset > 0) {
				offset--;		
			} else {
				length--;
			}
		}	
			
		// A negative incoming length gets past the correction above and is refused here without a
		// removal.
		if (length < 0) {
			return offset;
		}
		
		try {
			doc.remove(offset, length);
		} catch (Throwable e) {
			TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);		
		}
		return offset;
	}
	
	
	/**
	 * Buffer-level twin of removeText with the same one-step end correction. Unlike removeText it
	 * has no check for a zero or negative length, and passes them on to removeFromBuffer.
	 */
	public static int removeTextFromBuffer(DefaultStyledDocument doc, int offset, int length) {
		if (offset < 0 || doc == null) {
			return offset;
		}
		if (offset + length > doc.getLength()) {
			if (offset > 0) {
				offset--;		
			} else {
				length--;
			}
		}	
		
		try {
			doc.removeFromBuffer(offset, length);
		} catch (Throwable e) {
			TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);		
		}
		return offset;
	}
	

	/**
	 * For each level, the master style is preferred and the layout style is used when the master
	 * has none. A level that resolver lacks gets that style added directly, even when it is null.
	 * A level resolver already has keeps its own values and gets the style as its resolve parent.
	 */
	public static void resolveMasterTextStyles(MasterTextStyleProvider resolver,
			MasterTextStyleProvider masterStyleResolver, MasterTextStyleProvider layoutStyleResolver, int placeholderType) {
		int textCategory = TextUtils2.toCategory(placeholderType);
		// category 1 has a single level, all others have nine
		int max = textCategory != 1 ? 9 : 1;
		
		for (int level = 0; level < max; level++) {
			TextAttributeListener result = masterStyleResolver.getMasterTextStyle(textCategory, level);
			if (result == null && layoutStyleResolver != null) {
				result = layoutStyleResolver.getMasterTextStyle(textCategory, level);
			}
			TextAttributeListener tmp = resolver.getMasterTextStyle(textCategory, level);
			
			if (tmp == null) {
				resolver.addMasterTextStyle(textCategory, level, result);
			} else {
				tmp.setResolveParent(result);
			}
			
		}
	}
	
	
	/**
	 * Hands the shape's text category, derived from its placeholder type, and both style providers
	 * to the shape's document.
	 */
	public static void resolveShapeStyles(IShape shape, MasterTextStyleProvider masterStyleResolver,
			MasterTextStyleProvider layoutStyleResolver, boolean isSelf) {
		DefaultStyledDocument doc = getTextDocument(shape);
		if (doc == null) {
			return;
		}
		
		doc.setResolverStyle(TextUtils2.toCategory(PlaceholderUtil.getPlaceholderType(shape)),
				masterStyleResolver, layoutStyleResolver, isSelf);
	}
	
	
	/**
	 * Copies the level and every attribute of from into to (values from to's own keys are
	 * replaced). Nothing is copied from a null set.
	 */
	public static void copyAttributes(MutableAttributeSet to, AttributeSet2 from) {
		if (from == null) {
			return;
		}
		// removeAttributes merges the given set in (the name is the model's).
		to.removeAttributes(from);
	}

	/**
	 * Walks attrs and then its parent chain, setting only keys the target does not yet define, so
	 * nearer sets win over their parents. A value that is a TextAttributeListener is not copied
	 * but becomes the next set to walk. The loop ends when a set has no keys or names no parent.
	 * If several keys hold listeners, the last one scanned becomes the parent.
	 */
	public static void applyAttributes(MutableAttributeSet attributeSet, AttributeSet2 attrs) {
		AttributeSet2 parent = null;
		while (true) {
			int[] names = attrs.getAttributeKeys();
			if (null == names) {
				return;
			}
			parent = null;
			for (int i = 0; i < names.length; ++i) {
				// A key the target already defines is skipped even when it holds the parent, which
				// then ends the walk at this set.
				if (!attributeSet.isDefined(names[i])) {
					Object value = attrs.getAttribute(names[i]);
					
					if (value instanceof TextAttributeListener) {
						parent = (TextAttributeListener)value;
					} else {
						attributeSet.setAttribute(names[i], value);
					}
				}
			}
			if (null == parent) {
				return;
			} else {
				attrs = parent;
			}
		}
	}
	
	
	/**
	 * Same parent-chain walk as the other overload, but it copies only paragraph keys or only
	 * character keys, as isParagraph selects. When a document is given, each write happens under
	 * its write lock.
	 */
	public static void applyAttributes(DefaultStyledDocument doc, MutableAttributeSet attributeSet, AttributeSet2 attrs,
			boolean isParagraph) {
		AttributeSet2 parent = null;
		while (true) {
			int[] names = attrs.getAttributeKeys();
			if (null == names) {
				return;
			}
			parent = null;
			for (int i = 0; i < names.length; ++i) {
				boolean isParagraphAttr = isParagraph && TextAttributes.isParagraphAttribute(names[i]);
				boolean isCharacterAttr = !isParagraph && TextAttributes.isCharacterAttribute(names[i]);
				if (!(isParagraphAttr || isCharacterAttr)) {
				    continue;
				}
				
				if (!attributeSet.isDefined(names[i])) {
					Object value = attrs.getAttribute(names[i]);
					
					if (value instanceof TextAttributeListener) {
						parent = (TextAttributeListener)value;
					} else {
						if (null != doc) {
							doc.writeLock();
						}
						attributeSet.setAttribute(names[i], value);
						if (null != doc) {
							doc.writeUnlock();
						}
					}
				}
			}
			if (null == parent) {
				return;
			} else {
				attrs = parent;
			}
		}
	}
	
	
	/**
	 * Looks at the first shape PlaceholderUtil.collectShapes returns for type 3 and takes the
	 * language id of its first field of type 4087 or 4088. If that field has no id (-1), or no
	 * such shape or field exists, the search climbs through getParentOf. It returns -1 once a
	 * slide has no parent.
	 */
	private static int getLanguageIdFromDataField(Slide slide) {
		while (true) {
			ShapeCollection shapes = PlaceholderUtil.collectShapes(slide, 3);
			if (shapes.size() > 0) {
				IShape shape = shapes.getShape(0);
				DefaultStyledDocument doc = ((ShowClientTextbox) shape.getClientTextbox()).textDoc;
				int length = doc.getLength();
				for (int i = 0; i < length; i++) {
					AbstractDocument.AbstractElement e = doc.getCharacterElement(i);
					FieldData field = TextAttributes.getFieldData(e);
					if (field == null)  continue;
					int type = field.type;
					if (type == 4088 || type == 4087) {
						int languageId = TextAttributes.getLanguageId(e);
						if (languageId != -1) {
							return languageId;
						} else {
							break;
						}
					}
				}
			}
			if (slide.doc.getParentOf(slide) == null) {
				return -1;
			} else {
				slide = slide.doc.getParentOf(slide);
			}
		}
	}
	
	
	/**
	 * Returns null when the document's root shape does not sit on a Slide. Otherwise it returns
	 * the text for the field types handled below, and " ******* " for any other type.
	 */
	public static String getFieldText(DefaultStyledDocument doc, AttributeSet2 attributes) {
		ShapeContainer root = ShapeUtil.getRootShape(doc.getShapeObject()).getContainer();
		if (!(root instanceof Slide)) {
			return null;
		}
		
		Slide slide = (Slide) root;
		String result = null;
		FieldData field = TextAttributes.getFieldData(attributes);
		
		switch (field.type) {
		case 4087 :
		case 4088 : {
			int dateType = field.dateType;
			// A date type of -1 is formatted as type 0.
			if (dateType == -1) {
				dateType = 0;
			}
			
			Locale locale = getLocale(TextAttributes.getLanguageId(attributes));
			
			// Locale fallback order: the run's own language id, then the id
			// getLanguageIdFromDataField finds (only for a type 3 placeholder), then the
			// document's locale text style language id, then its alternate id, and finally
			// Locale.US.
			if (locale == null) {
                if (PlaceholderUtil.getPlaceholderType(doc.getShapeObject()) == 3) {
                	locale = getLocale(getLanguageIdFromDataField(slide));
                }
                
                if (locale == null && slide.doc != null) {
                	MutableAttributeSet global = slide.doc.getLocaleTextStyle();
                	locale = getLocale(TextAttributes.getLanguageId(global));
                	if (locale == null) {
                		locale = getLocale(TextAttributes.getAltLanguageId(global));
                	}
                }
                
                if (locale == null) {
                	locale = Locale.US;
                }
            }
			
			result = DateFormatShowResource.formatDate(locale, dateType);
			break;
		}

		case 4056 : {
			// Master and layout slides show the marker "<#>". Other slides show their index plus
			// the page setup's first slide number, so index 2 with first number 1 gives "3". A
			// document that is not a ShowDoc adds 0.
			boolean isEditMode = slide.isMaster() || slide.isLayout();
			if (isEditMode) {
				result = "<#>";
			} else {
				result = String.valueOf(slide.getIndex() + 
						(slide.doc instanceof ShowDoc ? slide.doc.getPageSetup()._nFirstSlideNumber : 0));				
			}
			break;
		}

		case 4117 : {
			// User field data is cut at its first NUL character and stripped of apostrophes, so
			// "it's" followed by a NUL and more data becomes "its".
			String userField = field.data;
			userField = userField.substring(0, userField.indexOf((char)0));
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<userField.length(); i++) {
				char c = userField.charAt(i);
				if (c != (char)0x27) {
					sb.append(c);
				}
			}
			result = sb.toString();
			break;
		}

		default :
			;
		}
		if (result == null) {
			return " ******* ";
		}
		return result;
	}
	
	
	/**
	 * Returns a locale only when the normalized id appears in DateFormatShowResource's language
	 * list; -1 and unlisted ids give null.
	 */
	private static Locale getLocale(int lcid) {
		if (lcid == -1) {
			return null;
		}
		for (LanguageItem item : DateFormatShowResource.getLanguages()) {
			if (item.lcid == DateFormatShowResource.normalizeLcid(lcid)) {
				return LocaleIdUtil.toLocale(DateFormatShowResource.normalizeLcid(lcid));				
			}
		}
		return null;
	}
	
	
	/**
	 * Bullet numbering (2) takes precedence over image bullets (1); a null set, or one with
	 * neither, gives 0.
	 */
	public static int getFieldKind(AttributeSet2 attr) {
		if (attr != null) {
			if (TextAttributes.isBulletNumberOn(attr)) {
				return 2;
			}
			
			if (TextAttributes.isBulletImageOn(attr)) {
				return 1;
			}
		}
		
		return 0;
	}
	
	
	/**
	 * Rewrites every field run in the slide's child shapes with fresh text from getFieldText, then
	 * refreshes each document's view once.
	 */
	public static void updateFieldText(Slide slide) {
		ShapeCollection shapes = slide.getChildContainer();
		for (int i = 0;  i < shapes.size(); i++) {
			DefaultStyledDocument doc = getTextDocument(shapes.getShape(i));
			if (doc == null) {
				continue;
			}
			
			for (int offset = 0; offset < doc.getLength();) {
				TextElement element = doc.getCharacterElement(offset);
				
				// field start
				if (TextAttributes.getFieldData((AttributeSet2)element) != null) {
					AttributeSet2 attr = (AttributeSet2)element;
					// The field's old text runs from offset to its end offset and is replaced by
					// the new text. The element's own attributes are then reapplied over the new
					// text. Scanning resumes after the new text, whose length may differ from the
					// old.
					int endOffset = doc.findFieldEndOffset(offset, null);
					String data = getFieldText(doc, attr);
					
					removeTextFromBuffer(doc, offset, endOffset - offset);
					insertTextToBuffer(doc, offset, data, null);
					doc.setCharacterAttributes2(offset, data.length(), attr, false);
					offset += data.length();
				} else {
					offset = element.getEndOffset();
				}
			}
			doc.updateView();
		}
	}
	
	
	/**
	 * For placeholder shapes the run's text fill decides: types 0 and 1 use the fill color, 2 and
	 * 3 the default line color, and 10 the first gradient stop. Any other or missing fill falls
	 * back to the autoshape's font color, then to the default line color. Other shapes take the
	 * font color only when key 38 is not defined on the run. A color still unresolved comes from
	 * the run's fill format, and the result is converted for the shape.
	 */
	public static Color getFieldColor(AttributeSet2 charAttr, IShape shape) {
		MSOColor color = null;
		
		// Labeled block so that a switch case can leave both the switch and the placeholder branch
		// at once.
		resolve: {
		if (PlaceholderUtil.isPlaceholder(shape)) { 
			FillFormat fillFormat = TextAttributes.getTextFillFormat(charAttr);
			if (null != fillFormat) {
				int type = (fillFormat.getIntProperty(FillFormat.intKey1));
				switch (type) {
				case 0:
				case 1:		
					color = fillFormat.getColor();
					break resolve;
				case 2:
				case 3:
					color = MSOColor.defaultLineColor;
					break resolve;
				case 10:
					color = fillFormat.getGradient().colorList.get(0).color;
					break resolve;
				default:
					break;
				}
			}
			if (shape instanceof ShowAutoShape) {
				color = ((ShowAutoShape) shape).getFontColor();
			}
			if (null == color) {
				color = MSOColor.defaultLineColor;
			}
		} else if (charAttr != null && !charAttr.isDefined(38)){
			if (shape instanceof ShowAutoShape) {
				color = ((ShowAutoShape) shape).getFontColor();
			}
		}
		}
		
		if (color == null) {
			FillFormat fillFormat = TextAttributes.getTextFillFormat(charAttr);
			int type = (fillFormat.getIntProperty(FillFormat.intKey1));
			switch (type) {
			case 2:
			case 3:
				color = MSOColor.defaultLineColor;
				break;
			case 10:
				color = fillFormat.getGradient().colorList.get(0).color;
				break;
			default:
				color = fillFormat.getColor();
				break;
			}
		}
		return color.toColor(shape);
	}
	
	
	/**
	 * Null when the shape has no client textbox or has one that is not a ShowClientTextbox.
	 */
	public static DefaultStyledDocument getTextDocument(IShape shape) {
		ShapeClientTextbox textBox = shape.getClientTextbox();
		
		if (textBox == null || !(textBox instanceof ShowClientTextbox)) {
			return null;
		}
		
		return ((ShowClientTextbox)textBox).textDoc;
	}
}
