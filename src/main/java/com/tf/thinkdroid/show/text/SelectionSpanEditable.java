package com.tf.thinkdroid.show.text;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.MetaKeyKeyListener;

import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.Direction;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.show.ShowLog;

/**
 * {@link Selection}와 Span을 공유한다.<br>
 */
public final class SelectionSpanEditable extends TextSourceEditable implements SelectionListener {

    private static final String NEWLINE = "\n"; //$NON-NLS-1$
    private static final String VERTICAL_TAB = "\u000B"; //$NON-NLS-1$

    private boolean updatingSelection = false;
    
    private boolean composing = false;

    /**
     * 생성자다.<br>
     */
    public SelectionSpanEditable(DocumentTextSource documentTextSource) {
        super(documentTextSource);
        documentTextSource.rootView.getSelection().addListener(this);
    }

    /**
     * syncSelectionSpans
     * 
     * @see SelectionListener 를 참고하세요.
     */
    @Override
    public final void onSelectionChanged(Selection selection) {
        if (!updatingSelection) {
            updatingSelection = true;

            TextRange range = selection.getCurrent();
            setSpan(android.text.Selection.SELECTION_START, range.mark, range.mark, Spanned.SPAN_INTERMEDIATE | Spanned.SPAN_POINT_POINT);
            setSpan(android.text.Selection.SELECTION_END, range.dot, range.dot, Spanned.SPAN_POINT_POINT);
        }

        updatingSelection = false;
    }

    @Override
    public final Editable delete(int st, int en) {
        RootView rootView = ((DocumentTextSource) getSource()).rootView;
        Selection selection = rootView.getSelection();
        TextRange orgRange = selection.getCurrent();
        
        if (orgRange != null && !orgRange.hasSelection() && (en - st == 1) &&
                orgRange.getStart() == en) {
            
            TextElement paragraphElement = rootView.getDocument().getParagraphElement(orgRange.getStart());
            if ((paragraphElement.getEndOffset() - paragraphElement.getStartOffset() == 1)
                    && TextAttributes.isBulletOn(paragraphElement.getAttributes())) { 

                // 한글자 지울 것이고 그 한글자가 '\n' 하나뿐인 문단일 경우이다. 
                // bullet 설정을 바꾼다.
                TextRange activeRange = rootView.getSelection().getCurrent();
                int indent = activeRange.getStart();
                boolean bulletOn = !TextAttributes.isBulletOn(rootView.getDocument().getParagraphElement(indent).getAttributes());
                
                SimpleAttributeSet attributeSet = AttributeSetCache.obtain();
                TextAttributes.setBulletOn(attributeSet, bulletOn);
                
                rootView.getDocument().setParagraphAttributes(activeRange.getStart(), activeRange.getEnd() - activeRange.getStart(), attributeSet, false);
                
                AttributeSetCache.recycle(attributeSet);
                selection.clearRange();
                
                return this;
            }
        }
        
        // 문서 길이가 1이면 삭제 전에 문자 속성을 다시 적용한다.
        if ((en - st == 1) && rootView.getDocument().getLength() == 1) {
            rootView.getDocument().setCharacterAttributes(en, 1, rootView.getDocument().getCharacterElement(st).getAttributes(), true);
        }
        
        return super.delete(st, en);
    }

    /*
     * composing text를 포함한 입력을 처리한다.
     * 앞부분이 기존 텍스트와 같으면 바뀐 뒷부분만 치환한다.
     */
    @Override
    public final Editable replaceComposingText(boolean atomicReplace, int start, int end,
            CharSequence tb, int tbstart, int tbend) {
        RootView rootView = ((DocumentTextSource) getSource()).rootView;
        // 제목 shape의 경우 줄바꿈을 수직 탭으로 치환
        if (tb != null) {
            if (tb.equals(NEWLINE)) {
                if (PlaceholderUtil.isTitle(((DocumentTextSource) getSource()).document.getShapeObject())) {
                    tb = VERTICAL_TAB;
                }
            }
        }

        int selStart = start;
        int selEnd = end;

        // check caret
        if (selStart != selEnd) {
            // check last carriage return 
            DefaultStyledDocument doc = ((DocumentTextSource) getSource()).document;
            TextRange orgRange = new TextRange(selStart, Direction.FORWARD, selEnd,
                    Direction.FORWARD, 0, 0);

            TextRange range;
            if (orgRange.hasSelection() && doc.getEndPosition().getOffset() == orgRange.getEnd()) {
                range = new TextRange(orgRange.getStart(), Direction.FORWARD,
                        orgRange.getEnd() - 1, Direction.FORWARD, 0, 0);
            } else {
                range = orgRange;
            }

            // 문서 끝까지 선택된 경우 마지막 줄바꿈을 빼고 선택 span을 옮긴다.
            if (!orgRange.equals(range)) {
                selStart = range.getStart();
                selEnd = range.getEnd();
                int caret;
                if (selStart != selEnd) {
                    caret = selStart + 1;
                } else {
                    caret = selStart;
                }
                applySpanChange(true, false, android.text.Selection.SELECTION_START, caret, caret,
                        Spanned.SPAN_INTERMEDIATE | Spanned.SPAN_POINT_POINT);
                applySpanChange(true, false, android.text.Selection.SELECTION_END, caret, caret,
                        Spanned.SPAN_POINT_POINT);
            }
        }

        composing = false;
        if (tb instanceof Spannable) {
            final Spannable sp = (Spannable) tb;
            final Object[] spans = sp.getSpans(0, sp.length(), Object.class);
            if (spans != null) {
                for (int i = spans.length - 1; i >= 0; i--) {
                    final int flags = sp.getSpanFlags(spans[i]);
                    if (flags == (Spanned.SPAN_COMPOSING | Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)) {
                        composing = true;
                        break;
                    }
                }
            }
        }

        final int composingLength = selEnd - selStart;
        final int tempInputedLength = tbend - tbstart;
        int replaceStart = selStart;
        int replaceTbStart = tbstart;
        if ((tempInputedLength == 0 && composingLength > 0)
                || (tempInputedLength > 0 && composingLength == 0)) {
            // in case of Composing Completion, or pressing Backspace
        } else {
            // regular input case
            int equalLastIndex = composingLength;

            // Check only last character
            if (composingLength == tempInputedLength) {
                equalLastIndex = composingLength - 2;
            } else if (composingLength >= tempInputedLength) {
                equalLastIndex = -1;
            }

            if (equalLastIndex != -1 && equalLastIndex > 0) {
                String oldText = this.subSequence(selStart, selStart + equalLastIndex).toString();
                CharSequence newText = tb.subSequence(tbstart, tbstart + equalLastIndex);
                if (oldText.equals(newText.toString())) {
                    // 같은 앞부분은 건너뛴다.
                    replaceStart = selStart + equalLastIndex;
                    replaceTbStart = tbstart + equalLastIndex;
                }
            }
        }

        rootView.setComposing(composing);
        super.replaceComposingText(atomicReplace, replaceStart, selEnd, tb, replaceTbStart, tbend);
        rootView.setComposing(false);

        return this;
    }

    /**
     * span 변경을 적용하고 선택 영역과 Shift/Alt 상태에 반영한다.
     */
    @Override
    protected final void applySpanChange(boolean own, boolean shift, Object key, int start, int end, int flags) {
        try {
            super.applySpanChange(own, shift, key, start, end, flags);
            Selection selection = ((DocumentTextSource) getSource()).rootView.getSelection();

            if (own && !updatingSelection) {
                if (key == android.text.Selection.SELECTION_START) {
                    // Shift-select: update anchor. The selection is in the
                    // same direction as before.
                    updatingSelection = true;
                    TextRange oldRange = selection.getCurrent();
                    TextRange newRange = new TextRange(start, Direction.FORWARD, oldRange.dot, oldRange.dotBias,
                                                       0, oldRange.dotState);
                    selection.setActive(shift);
                    selection.setCurrent(newRange);
                    selection.setActive(true); 
                } else if (key == android.text.Selection.SELECTION_END) {
                    // Shift-select: update anchor. The selection is in the
                    // same direction as before.
                    updatingSelection = true;
                    TextRange oldRange = selection.getCurrent();
                    TextRange newRange = new TextRange(oldRange.mark, oldRange.markBias, start, Direction.FORWARD,
                                                       oldRange.markState, 0);
                    selection.setActive(shift);
                    selection.setCurrent(newRange);
                    selection.setActive(true); 
                }
            }

            // Shift key의 상태를 최신으로 유지
            selection.setShiftState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_SHIFT_ON));
            // Alt key의 상태를 최신으로 유지
            selection.setAltState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_ALT_ON));
        } catch (Exception e) {
            ShowLog.debugTrace("[ExceptionCatch] "+ e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * removeSpan: span 제거 시에 사용됨.
     */
    @Override
    public final void removeSpan(Object span) {
        super.removeSpan(span);
        Selection selection = ((DocumentTextSource) getSource()).rootView.getSelection();
        // Shift key의 상태를 최신으로 유지
        selection.setShiftState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_SHIFT_ON));
        // Alt key의 상태를 최신으로 유지
        selection.setAltState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_ALT_ON));
    }

    /**
     * 특정 범위를 선택한다.<br>
     */
    @Override
    public final void selectRange(int fromIndex, int toIndex) {
        Selection selection = ((DocumentTextSource) getSource()).rootView.getSelection();
        if (fromIndex >= 0 && toIndex >= 0) {
            TextRange range = new TextRange(fromIndex, Direction.FORWARD, toIndex, Direction.FORWARD, 0, 0);
            selection.replaceRange(range);
        } else {
            selection.replaceRange(null);
        }
    }
    
    @Override
    protected final void applyCharacterStyle(int start, int end) {
        Selection selection = ((DocumentTextSource) getSource()).rootView.getSelection();
        TextElement textElement = ((DocumentTextSource) getSource()).document.getCharacterElement(start);
        SimpleAttributeSet attrs = AttributeSetCache.obtain();
        attrs.removeAttributes(textElement.getAttributes());
        selection.setAttributes(attrs);

        super.applyCharacterStyle(start, end);
        
        selection.setAttributes((SimpleAttributeSet)null);
    }
}
