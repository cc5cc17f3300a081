/*
 * Moves or extends the text caret in the slide's text view in response to arrow, Home and End key
 * events. doIt turns the key code into a direction number, then picks the new range: collapsing an
 * existing selection, jumping by word (Ctrl), jumping to paragraph or document bounds (Home/End),
 * or asking RootView.findRange for an ordinary step. The result goes to Selection.extend and the
 * view scrolls to it. After up/down moves the search range is stored as the Selection's pending
 * range, so a run of vertical moves keeps using the same reference range. findWordStart and
 * findWordEnd apply a word BreakIterator to the caret's paragraph text and then snap to field
 * bounds.
 */
package com.tf.thinkdroid.show.text.action;

import android.view.KeyEvent;

import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.Direction;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.Selection;
import com.tf.thinkdroid.show.text.TextRange;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * 문서의 편집커서 이동에 관련된 액션
 */
public final class CaretMoveAction extends ShowAction {

	public CaretMoveAction(ShowActivity showActivity, int id) {
		super(showActivity, id);
	}

	@Override
	protected final void doIt(ActionData data) {
		// The key event travels in the action data; without one the action does nothing.
		KeyEvent originalKeyEvent = getExtraKeyEvent(data);
		
		// 방향키 타입을 알아낸다.
		if (originalKeyEvent != null) {
			// direction setting (0: 좌, 1: 우, 2: 위, 3: 아래)
			int direction;
			// Home shares direction 0 with Left and End shares 1 with Right, so the isLeft/isRight
			// branches below also catch Home/End. Any other key code throws here, before the try
			// block, so that exception is not caught by the handler at the bottom.
			switch (originalKeyEvent.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_LEFT :
					direction = 0;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN :
					direction = 3;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT :
					direction = 1;
					break;
				case KeyEvent.KEYCODE_DPAD_UP :
					direction = 2;
					break;
				case KeyEvent.KEYCODE_MOVE_HOME :
					direction = 0;
					break;
				case KeyEvent.KEYCODE_MOVE_END :
					direction = 1;
					break;
				default :
					throw new IllegalArgumentException("this is not direction key(dpad left, right, up, down) code : " + originalKeyEvent.getKeyCode());
			}
			
			// Shift turns the move into a selection extension when passed to Selection.extend.
			boolean select = originalKeyEvent.isShiftPressed();
			
			try {
				RootView rootView = getShowActivity().getSlideShowState().getRootView();
				Selection selectionManager = rootView.getSelection();
				TextRange previousRange = selectionManager.getCurrent();
				
				// Without a current range there is no caret to move.
				if(previousRange == null) {
					return; 
				}
				
				// The pending range is stored only after up/down moves (see the end of the try
				// block). It is passed to findRange as the search reference; when absent, the
				// current range is used.
				TextRange searchingRange = selectionManager.getPending();
				
				if(searchingRange == null) {
					searchingRange = previousRange;
				}
				
				boolean isLeft = direction == 0;
				boolean isRight = direction == 1;
				TextRange nextRange = null;
				
                // A selection collapsed without Shift lands on its start (Left/Home) or its end
                // (Right/End), not one step past it; with Ctrl it goes to the word start before
                // the selection start instead.
                if(previousRange.hasSelection() && !select && isLeft) { // 방향키 좌
                    // 기존 선택 영역이 있고, 선택한 후에, 방향키를 누른 경우
                	
                	int moveCaretTo = previousRange.getStart();
                	
                	if(originalKeyEvent.isCtrlPressed()) {
                        // CTRL 좌
                        moveCaretTo = findWordStart(rootView.getDocument(), previousRange.getStart());
                    }
                	
                	nextRange = new TextRange(moveCaretTo, Direction.FORWARD, moveCaretTo, Direction.FORWARD, 0, 0);
                } else if(previousRange.hasSelection() && !select && isRight) { // 방향키 우
                    // 기존 선택 영역이 있고, 선택한 후에, 방향키를 누른 경우
                	
                	int moveCaretTo = previousRange.getEnd();
                	
                	// With Ctrl, the caret goes to the end of the word after the selection end
                	// instead of the plain selection end.
                	if(originalKeyEvent.isCtrlPressed()) {
                        // CTRL 우
                        moveCaretTo = findWordEnd(rootView.getDocument(), previousRange.getEnd());
                    }
                	
                    // A target one past the document length is pulled back to the length so the
                    // caret stays inside the document.
                    if(moveCaretTo == rootView.getDocument().getLength() + 1) // 문서 끝을 넘어가면 한 칸 당긴다.
                    {
                    	moveCaretTo = moveCaretTo - 1;
                        nextRange = new TextRange(moveCaretTo, Direction.FORWARD, moveCaretTo, Direction.FORWARD, 0, 0);
                    } else {
                        nextRange = new TextRange(moveCaretTo, Direction.FORWARD, moveCaretTo, Direction.FORWARD, 0, 0);
                    }
                } else if (originalKeyEvent.isCtrlPressed()) { // Ctrl + Arrow Key
                    if (originalKeyEvent.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) { // Ctrl + Home Key
                        nextRange = new TextRange(0, Direction.FORWARD, 0, Direction.FORWARD, 0, 0);
                    } else if (originalKeyEvent.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) { // Ctrl + End Key
                        int end = rootView.getDocument().getLength();
                        nextRange = new TextRange(end, Direction.FORWARD, end, Direction.FORWARD, 0, 0);
                    } else if (isLeft) { // 방향키 좌
                        int start = previousRange.getStart();
                        int moveCaretTo = findWordStart(rootView.getDocument(), start);
                        nextRange = new TextRange(moveCaretTo, Direction.FORWARD, moveCaretTo, Direction.FORWARD, 0, 0);
                    } else if (isRight) { // 방향키 우
                        int end = previousRange.getEnd();
                        int moveCaretTo = findWordEnd(rootView.getDocument(), end);
                        if(moveCaretTo == rootView.getDocument().getLength() + 1) // 문서 끝을 넘어가면 한 칸 당긴다.
                        {
                        	moveCaretTo = moveCaretTo - 1;
                            nextRange = new TextRange(moveCaretTo, Direction.FORWARD, moveCaretTo, Direction.FORWARD, 0, 0);
                        } else {
                            nextRange = new TextRange(moveCaretTo, Direction.FORWARD, moveCaretTo, Direction.FORWARD, 0, 0);
                        }
                    } else {
                        nextRange = rootView.findRange(direction, previousRange, searchingRange);
                    }
                } else if (originalKeyEvent.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
                    int caretOffset = previousRange.getStart();
                    AbstractDocument document = rootView.getDocument();
                    // Home without Ctrl goes to the start of the paragraph containing the caret;
                    // if no paragraph is found, the caret stays put.
                    TextElement lineElement = document.getParagraphElement_2(caretOffset);
                    if (lineElement != null) {
                        int start = lineElement.getStartOffset();
                        nextRange = new TextRange(start, Direction.FORWARD, start, Direction.FORWARD, 0, 0);
                    } else {
                        nextRange = new TextRange(caretOffset, Direction.FORWARD, caretOffset, Direction.FORWARD, 0, 0);
                    }
                } else if (originalKeyEvent.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
                    int caretOffset = previousRange.getEnd();
                    AbstractDocument document = rootView.getDocument();
                    TextElement lineElement = document.getParagraphElement_2(caretOffset);
                    if (lineElement != null) {
                        int length = rootView.getDocument().getLength();
                        // The paragraph end offset can exceed the document length (the last
                        // paragraph), so it is capped at the length.
                        int end = Math.min(length, lineElement.getEndOffset());
                        nextRange = new TextRange(end, Direction.FORWARD, end, Direction.FORWARD, 0, 0);
                    } else {
                        nextRange = new TextRange(caretOffset, Direction.FORWARD, caretOffset, Direction.FORWARD, 0, 0);
                    }
                } else {
                    nextRange = rootView.findRange(direction, previousRange, searchingRange);
                }

                // findRange may return null, in which case the selection is left as it is and no
                // scrolling happens.
                if (nextRange != null) {
                	selectionManager.extend(previousRange, nextRange, select);

                	// 스크롤
                	rootView.scrollToRange(nextRange);
                }

                // Only vertical moves store the search range, so a horizontal move does not change
                // the pending range that later up/down moves use.
                if (direction == 2 || direction == 3) {
                	selectionManager.setPending(searchingRange);
                }
			} catch(IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ctrl + left key action을 했을 경우 
	 * 단어 시작점으로 이동하기 위한 오프셋을 구한다.
	 */
	private static int findWordStart(AbstractDocument document, int offset) {
		// Word search is limited to the caret's paragraph; with no paragraph, the offset is
		// returned unchanged.
		TextElement lineElement = document.getParagraphElement_2(offset);

		if(lineElement == null) {
			return offset;
		}

		int rangeStart = lineElement.getStartOffset();
		// Capping at the document length keeps getText from reading past the end of the last
		// paragraph.
		int rangeEnd = Math.min(lineElement.getEndOffset(), document.getLength());
		int length = rangeEnd - rangeStart;
		
		String text = null;

		try {
			text = document.getText(rangeStart, length);
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}

		if(text != null && text.length() > 0) {
			BreakIterator wordBreaker = BreakIterator.getWordInstance(Locale.getDefault());
			wordBreaker.setText(text);

			int increment;
			int actualOffset = offset - rangeStart;
			// The position is stepped back one so that following() then previous() yields the word
			// boundary before the caret. Example: in "hello world" at paragraph start 0 with the
			// caret at 8, increment is 7, following(7) is 11, previous() is 6, so the caret lands
			// at the start of "world".
			increment = ((actualOffset < wordBreaker.last()) ? actualOffset : wordBreaker.last() - 1) - 1;
			wordBreaker.following(increment);
			offset = wordBreaker.previous() + rangeStart;
		}

		// If the new offset falls inside a field, the caret moves to the field's start so a field
		// is never entered by a word jump.
		AbstractDocument.LeafElement offsetPostElement = document.getCharacterElement(offset);

		// word이동 후 field데이터가 있을 경우 field의 시작 offset 으로 이동.
		if(TextAttributes.getFieldData(offsetPostElement) != null) {
			offset = document.findFieldStartOffset(offset, null);
		}

		return offset;
	}

	/**
	 * ctrl + right key action을 했을 경우 
	 * 단어 끝으로 이동하기 위한 오프셋을 구한다.
	 */
	private static int findWordEnd(AbstractDocument document, int offset) {
		// The same paragraph-limited search as findWordStart, but moving forward.
		TextElement lineElement = document.getParagraphElement_2(offset);

		if(lineElement == null) {
			return offset;
		}
		
		int rangeStart = lineElement.getStartOffset();
		int rangeEnd = Math.min(lineElement.getEndOffset(), document.getLength());
		int length = rangeEnd - rangeStart;
		String text = null;

		try {
			text = document.getText(rangeStart, length);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		if(text != null && text.length() > 0) {
			BreakIterator wordBreaker = BreakIterator.getWordInstance(Locale.getDefault());
			wordBreaker.setText(text);

			int increment = offset - rangeStart;
			// Offsets at or past the text end are clamped to last()-1 so that following() still
			// returns a boundary. Example: in "hello world" with the caret at 2, following(2) is
			// 5, the end of "hello"; at 11, the clamp gives 10 and following(10) is 11.
			increment = (increment < wordBreaker.last()) ? increment : wordBreaker.last() - 1;
			increment = wordBreaker.following(increment);
			offset = increment + rangeStart;
		}

		// A word end inside a field is pushed to the field's end offset.
		AbstractDocument.LeafElement newCharElement = document.getCharacterElement(offset);

		// word이동 후 field 데이터가 있을 경우 end 오프셋으로 이동.
		if(TextAttributes.getFieldData(newCharElement) != null) {
			offset = document.findFieldEndOffset(offset, null);
		}

		return offset;
	}
}
