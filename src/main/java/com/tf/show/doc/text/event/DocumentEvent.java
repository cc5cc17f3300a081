/*
 * An undoable compound edit for one text change. It carries the change's type, offset, length,
 * text, and its character and paragraph attribute lists. Once it holds many sub-edits, it also
 * keeps an index from each element to its ElementChange.
 */
package com.tf.show.doc.text.event;

import com.tf.show.doc.text.TextAttribute;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextElement;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class DocumentEvent extends CompoundEdit {	
	
	
	public int eventType;
	
	
	public int offset;
	
	
	public int length;
	
	
	public String text;
	
	
	public boolean bSignificant = true;
	
	
	public ArrayList<TextAttribute> attrList;
	
	
	public ArrayList<TextAttribute> paraAttrList;
	
	
	private TextDocument doc;
	/**
	 * Null until more than ten edits are held; then it maps each element to its most recent
	 * ElementChange.
	 */
	public Hashtable<TextElement, ElementChange> changeLookup;
	
	
	public DocumentEvent(TextDocument doc, int offset, int length, int eventType) {
		this.eventType = eventType;
		this.offset = offset;
		this.length = length;
		this.doc = doc;
	}
	
	
	@Override
	public final boolean isSignificant() {
		return bSignificant;
	}
	
	
	@Override
	public String toString() {
		return "type : " + eventType + " offset : " + offset + " length : " + length + " text["
				+ text + "]" + "\nattrList : " + attrList + "\nparaAttrList : "
				+ paraAttrList;
	}
		

	/**
	 * The lookup is built from the stored edits the first time more than 10 are held, for example
	 * on the 12th call with 11 edits stored. From then on each added ElementChange is indexed, and
	 * a later change for the same element replaces the earlier entry. Indexing happens before
	 * super.addEdit, whose result is returned.
	 */
	@Override
	public final boolean addEdit(UndoableEdit anEdit) {
		// build an element lookup once the edit list grows large
		if (changeLookup == null && edits.size() > 10) {
			changeLookup = new Hashtable<TextElement, ElementChange>();
			for (int i = 0, size = edits.size(); i < size; i++) {
				Object o = edits.elementAt(i);
				if (o instanceof ElementChange) {
					ElementChange ec = (ElementChange)o;
					changeLookup.put(ec.getElement(), ec);
				}
			}			
		}

		if (changeLookup != null && anEdit instanceof ElementChange) {
			ElementChange ec = (ElementChange)anEdit;
			changeLookup.put(ec.getElement(), ec);
		}
		return super.addEdit(anEdit);
	}
}
