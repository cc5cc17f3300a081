/*
 * Holds a text selection as two document offsets, mark and dot, each with a bias and a state.
 * getStart and getEnd order the two ends, since either may be the larger. expandToWord grows the
 * mark's position into a selection over the run of same-class characters around it within its
 * paragraph, snapping ends to field boundaries. equals compares only the offsets and biases.
 */
package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Direction;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;

public final class TextRange {

	public int mark;
	public Direction markBias;
	public int dot;
	public Direction dotBias;
	public int markState;
	public int dotState;

	public TextRange(int mark, Direction markBias, int dot, Direction dotBias, int markState, int dotState) {
		this.mark = mark;
		this.markBias = markBias;
		this.dot = dot;
		this.dotBias = dotBias;
		this.markState = markState;
		this.dotState = dotState;
	}

	public final int getStart() {
		return Math.min(mark, dot);
	}

	public final int getEnd() {
		return Math.max(mark, dot);
	}

	/**
	 * Returns null for an empty paragraph, when the run collapses to zero length, or after a
	 * BadLocationException, which is printed rather than thrown.
	 */
	public final TextRange expandToWord(DefaultStyledDocument document) {
		TextRange range = null;
		try {
			int anchor = mark;
			// Clamp an anchor beyond the end of the document.
			if (anchor >= document.getLength() + 1) {
				anchor = document.getLength() - 1;
			}
			TextElement paragraph = document.getParagraphElement(anchor);
			// Detect empty paragraph
			if ((paragraph.getEndOffset() - paragraph.getStartOffset()) <= 1) {
				return null;
			}
			// At the tail of paragraph
			if (paragraph.getEndOffset() - 1 == anchor) {
				anchor--;
			}
			int startOffset = anchor;
			int endOffset = anchor + 1;
			// The paragraph's final character is left out of text, so an index into text is a
			// document offset minus the paragraph start.
			String text = document.getText(paragraph.getStartOffset(), paragraph.getEndOffset() - paragraph.getStartOffset() - 1);
			int anchorFlag = charClass(text.charAt(anchor - paragraph.getStartOffset()));
			// Example: paragraph "hi there" starting at 0 with anchor 1 ('i', class 1):
			// startOffset steps 1, 0, -1 and stops below the paragraph start, the increment gives
			// 0, and endOffset stops at 2 on the space, giving the range 0 to 2.
			while (startOffset >= paragraph.getStartOffset() && anchorFlag == charClass(text.charAt(startOffset - paragraph.getStartOffset()))) {
				startOffset--;
			}
			startOffset++;
			while (endOffset < paragraph.getEndOffset() - 1 && charClass(text.charAt(endOffset - paragraph.getStartOffset())) == anchorFlag) {
				endOffset++;
			}
			// If a field appears, the new offsets must be moved to the field head/tail properly.
			boolean isStartInField = TextAttributes.getFieldData(document.getCharacterElement(startOffset)) != null;
			boolean isEndInField = TextAttributes.getFieldData(document.getCharacterElement(endOffset)) != null;
			// If only one end lies in a field, it is pulled to the nearer field edge; if both do,
			// the range is widened to the field's start and end.
			if (isStartInField != isEndInField) {
				if (isStartInField) {
					startOffset = document.findFieldEndOffset(startOffset, null);
				} else if (isEndInField) {
					endOffset = document.findFieldStartOffset(endOffset, null);
				}
			} else if (isStartInField) {
				startOffset = document.findFieldStartOffset(startOffset, null);
				endOffset = document.findFieldEndOffset(endOffset, null);
			}
			if (startOffset != endOffset) {
				range = new TextRange(startOffset, Direction.FORWARD, endOffset, Direction.BACKWARD, 0, 2);
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return range;
	}

	/**
	 * Classes: 0 for whitespace or any code up to 0x20, 1 for letters, digits and the apostrophe,
	 * 2 for everything else.
	 */
	private static int charClass(char c) {
		return ((Character.isWhitespace(c) || c <= 0x20) ? 0 : ((c == '\'' || Character.isLetterOrDigit(c)) ? 1 : 2));
	}

	@Override
	public final String toString() {
		return String.format("Range[mark:%d, mark-bias:%s, dot:%d, dot-bias:%s, mark-state:%d, dot-state:%d]", mark, markBias.toString(), dot, dotBias.toString(),
				markState, dotState);
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if ((o == null) || o.getClass() != this.getClass()) {
			return false;
		}
		TextRange e = (TextRange) o;
		// markState and dotState are not compared.
		return ((mark == e.mark) && (markBias == e.markBias) && (dot == e.dot) && (dotBias == e.dotBias));
	}

	public final boolean hasSelection() {
		return mark != dot;
	}
}
