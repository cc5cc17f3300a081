package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.show.util.HeaderFactory;

import java.lang.reflect.Array;

public class FontCollection extends MContainer{

	public FontCollection(MHeader header) {
		super(header);
	}
	
    /**
	 * Gets the font names from a specified Builtin Font ID
	 * or directly gets the font names from font name atoms.
	 * 
	 * @param index - Built In Font ID used in this container(This is not one of the constant but returning value index of getFontIndex method).
	 * 
	 * @return String a font name which corresponds to Built In Font ID.
	 */
    public final String getFontName(int index) {
    	// Theme font codes skip the lookup altogether and always map to "Dialog".
    	if (ThemeFontType.isValidCode(index)) {
    		return "Dialog"; // Major or minor theme font types. The Dialog is mapping font for them.
    	}
    	
    	String fontName = findFontName(index, 0, childCount);
		// On a miss, ids of 128 and up are retried as id minus 128, searching only children from
		// index 128 on. For example, id 130 is retried as id 2 starting at child 128.
		if (fontName == null && index >= 128) {
			fontName = findFontName(index-128, 128, childCount);
		}
		
		// A missing or empty name falls back to the first non-empty font in the collection, or to
		// "unknown" if there is none.
		if (fontName == null || fontName.equals("")) {
			// finds the first font name from font name atoms.
			fontName = "unknown";	// if there is no font in the doc...
			for (int i=0; i < childCount; i++) {
				if (children[i] instanceof FontEntityAtom) {
					FontEntityAtom fontAtom = (FontEntityAtom) children[i];
					if (fontAtom.fontName != null && !fontAtom.fontName.equals("")) {
						fontName = fontAtom.fontName;
						break;
					}
				}
			}
		}
		return fontName;
    }
    
	private String findFontName(int fontId, int start, int fin) {
		for (int i = start; i < fin; i++) {
			if (children[i] instanceof FontEntityAtom) {
				FontEntityAtom fontAtom = (FontEntityAtom) children[i];
				if (fontAtom.getHeader().getRecInstance() == fontId) {
					return fontAtom.fontName;
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the index of specfied font in this container.
	 * 
	 * @param fontName a font name for getting index.
	 * 
	 * @return the index of fontname. if returning -1, That is no such font.
	 */
	public final int getFontIndex(String fontName) {
		for (int i = 0; i < childCount; i++) {
			MRecord child = children[i];
			if (child instanceof FontEntityAtom) {
				FontEntityAtom fontAtom = (FontEntityAtom)child;
				// A font atom with a null name throws here.
				if (fontAtom.fontName.equals(fontName)) {
					return fontAtom.getHeader().getRecInstance();
				}
			}
		}
		return -1;
	}
	
	/**
	 * Add the font to the font collection.
	 * 
	 * @param fontName the font name that will add to the font collection.
	 * @return the font index that is added, or existing fontname's index
	 */
	public final int addFont(String fontName) {
		// font duplication check
		for (int i = 0; i < children.length; ++i) {
			MRecord child = children[i];
			if (child instanceof FontEntityAtom) {
				if (((FontEntityAtom)child).fontName.equals(fontName)) {
					return child.getHeader().getRecInstance();
				}
			}
		}
		// create the font entity atom
		FontEntityAtom fontAtom = (FontEntityAtom)
				HeaderFactory.createRecord(4023);
		int[] fontData = new int[68];
		fontAtom.fontName = fontName;
		// Instance bits sit above the 4 version bits, so the font id is the child count before
		// appending.
		fontAtom.getHeader().setVerInstance(childCount << 4); //FontID
		char[] names = fontAtom.fontName.toCharArray();
		// Stores each char as a low byte and a high byte in 68 slots, so names over 34 chars
		// overflow the array.
		for (int j = 0, k = 0; j < Array.getLength(names); j++, k += 2) {
			fontData[k] = names[j] & 0x00FF;
			fontData[k + 1] = names[j] >> 8;
		}
		fontAtom.data = fontData;
		fontAtom.setLength(68L);
		// append the font atom to the contianer
		addChild(fontAtom);
		// Parent length grows by the 8-byte header plus the 68-byte body.
		setLength(getLength() + 8L + 68L);
		return fontAtom.getHeader().getRecInstance();
	}
    
	public Object clone() {
		FontCollection clone = new FontCollection(
				(MHeader)getHeader().clone());
		// When the system property is "true", atoms of type 4024 are left out of the clone.
		boolean ignoreEmbedded = System.getProperty("tfo.ignore.document.embedded.font", "false").toLowerCase().equals("true");
		
		for (int i=0; i<childCount; i++) {
			MRecord record;
			if (children[i].getHeader().isContainer()) {
				record = (MContainer) ((MContainer) children[i]).clone();
			} else {
				record = (MAtom) ((MAtom) children[i]).clone();
				if(ignoreEmbedded && record.getType() == 4024){
					continue;
				}				
			}
			clone.addChild(record);
		}
		return clone;
	}
}
