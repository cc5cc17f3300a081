package com.tf.show.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.common.ShowResources;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.io.Serializable;

/**
 * The Notes class
 */
public class Notes implements Serializable {

	private static final long serialVersionUID = -9169491992752634827L;

	public int clusterNumber = -1;

	/** The ID of the slide this note is attached to */
	public int _slideId;
	public DefaultStyledDocument noteDocument = new DefaultStyledDocument();
	private String initString = ShowResources.getString("IDS_ETC_NOTEPANE_CLICKTONOTE");
	boolean modified;

	/**
	 * Get the text that is being currently edited
	 * 
	 * @return The note text
	 */
	public final String getNoteText() {
		// An empty document reports no note rather than an empty string.
		if (noteDocument.getLength() == 0) {
			return null;
		}

		String text = null;

		try {
			text = noteDocument.getText(0, noteDocument.getLength());
		} catch (BadLocationException e) {
			TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
		}

		if (text == null) {
			return null;
		}

		// The placeholder prompt stored for empty notes counts as no note text.
		if (text.equals(initString)) {
			return null;
		}

		return text;

	}

	/**
	 * Get the text value of note document.<br>
	 * If the note document is empty, return an empty string(""), not <code>null</code>.
	 */
	public final String getNoteTextOrEmpty() {
		String text = "";

		try {
			text = noteDocument.getText(0, noteDocument.getLength());
		} catch (BadLocationException e) {
			TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
		}

		// If the text cannot be read, this still returns the empty string it started with.
		if (text.equals(initString)) {
			return "";
		}

		return text;
	}

	/**
	 * Set the text value of note document<br>
	 * If the text is null or empty(""), set the initString
	 */
	public final void setNoteText(String text) {
		// Null or empty text stores the placeholder prompt, which the getters report back as no
		// text.
		if (text == null || text.equals("")) {
			text = initString;
		}
		try {
			noteDocument.removeFromBuffer(0, noteDocument.getLength());
			noteDocument.insertStringToBuffer(0, text, null);
			modified = true;
		} catch (BadLocationException e) {
			TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
		}
	}

	/**
	 * Copies the slide ID and the note text into a new note
	 */
	public final Notes copy() {
		Notes newNote = new Notes();
		newNote._slideId = _slideId;
		// The copy starts with a fresh document and modified set, and its cluster number is reset
		// to -1.
		newNote.setNoteText(getNoteTextOrEmpty());
		return newNote;
	}

}
