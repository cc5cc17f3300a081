package com.tf.show.extra.simple;

import java.util.ArrayList;

/**
 * The Element that will contain text which is extracted while parsing.
 * Every text will be stored in this TextItem.
 */
public final class TextItem extends ShowElement<Object> {
	
	public StringBuffer text = null;
	
	public Hyperlink hyperlink = null;
	
    private ArrayList<Object> tags = new ArrayList<Object>();
	
	public TextItem(int id) {
		super();
		super.id = id;
	}
	
	/** Records the name of an element found inside the slide's transition element. */
	public final void addTransitionElement(String name) {
		tags.add(name);
	}

	/** The transition element names recorded for this slide, in document order. */
	public final ArrayList<Object> getTransitionElements() {
		return tags;
	}

	public final void setUrl(final String url) {
		if (hyperlink == null)
			hyperlink = new Hyperlink();
		
		hyperlink.url = url;
	}
	
	/**
	 * The buffer is created on the first character, so an item that never receives text keeps text
	 * null.
	 */
	public final void appendChar(final char ch) {
		if (text == null)
			text = new StringBuffer();
		
		text.append(ch);
	}
	
	public final boolean containsText(String query, boolean matchCase, boolean searchWhole) {
		// An item with no appended text never matches, even an empty query.
		if (text == null) {
			return false;
		}
		
		String tempText = text.toString();
		
		boolean contains = false;
		
		if (matchCase) {
			contains = tempText.contains(query);
		} else {
			tempText = tempText.toLowerCase();
			
			contains = tempText.contains(query.toLowerCase());
		}
		
		// Whole-word mode splits on single spaces only (the text filters turn breaks into spaces) and
		// compares each piece with the same case rule as the substring check above.
		if (contains && searchWhole) {
			String[] tempTexts = tempText.split(" ");
			
			String q = matchCase ? query.trim() : query.toLowerCase().trim();
			
			for (String tt : tempTexts) {
				contains = tt.trim().equals(q);
				
				if (contains)
					return true;
			}
			
		}
		
		return contains;
	}
}
