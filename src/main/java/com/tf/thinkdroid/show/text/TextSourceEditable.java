/*
 * Adapts a TextSource to Android's Editable, so that a text view and an input method can edit the
 * document directly. Every Editable call that changes text ends up in replaceComposingText, which
 * changes the source and then the SpannableStringBuilder mirror. Reads, span queries and filter
 * calls go to the mirror alone. setSpan reads the shift state and passes through the
 * applySpanChange and applyCharacterStyle hooks, while removeSpan and clearSpans touch only the
 * mirror. The offsets the view hands in are applied to the source unchanged, so the mirror must
 * keep the source's length.
 */
package com.tf.thinkdroid.show.text;

import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.method.MetaKeyKeyListener;
import android.text.style.CharacterStyle;

import com.tf.thinkdroid.common.text.TextSource;

/**
 * The editable text of a root view. Its characters are those of a TextSource (the document), kept
 * in a mirror here together with the spans the text view and the input method put on it
 * (selection, composing text). An edit goes to the source first (deleteRange, then insertText)
 * and then to the mirror. Subclasses hook into the steps: replaceComposingText (every replace),
 * applySpanChange (every setSpan), selectRange (a selection set by the input method) and
 * applyCharacterStyle (a character style put over a range).
 */
public abstract class TextSourceEditable implements Editable {

    private final TextSource source;
    /**
     * Starts as a copy of the source's string and holds all spans and filters. Every character a
     * view reads back comes from here.
     */
    private final SpannableStringBuilder text;

    protected TextSourceEditable(TextSource source) {
        this.source = source;
        this.text = new SpannableStringBuilder(source.toString());
    }

    public final TextSource getSource() {
        return source;
    }

    /**
     * Replaces [start, end) with tb[tbstart, tbend): in the source, then in the mirror (which
     * takes the source's text again if the source made something else of the input).
     */
    public Editable replaceComposingText(boolean atomicReplace, int start, int end, CharSequence tb, int tbstart, int tbend) {
        // The old range is deleted first, so that insertText at start lands where the removed
        // range began. For a pure insertion (start == end) nothing is deleted.
        if (end > start) {
            source.deleteRange(start, end);
        }
        // An empty replacement, as delete and clear pass it (tbstart == tbend == 0), makes this a
        // pure deletion.
        if (tbend > tbstart) {
            source.insertText(start, tb, tbstart, tbend);
        }
        // SpannableStringBuilder.replace moves the mirror's spans with the edit, so the selection
        // and composing spans follow the new text. The mirror's InputFilters also run here.
        text.replace(start, end, tb, tbstart, tbend);
        // Only lengths are compared. Example: the source turns "ab" inserted into "xy" into one
        // character, so it has 3 characters while the mirror has 4, and the mirror is rebuilt from
        // the source's string.
        if (text.length() != source.length()) {
            text.replace(0, text.length(), source.toString());
        }
        return this;
    }

    /** Puts the span on the text (own: set through this text; shift: the shift key is held). */
    protected void applySpanChange(boolean own, boolean shift, Object key, int start, int end, int flags) {
        // In this default version the span lives only on the mirror, and own and shift go unused.
        text.setSpan(key, start, end, flags);
    }

    /** Selects [fromIndex, toIndex), as the input method asks. */
    public void selectRange(int fromIndex, int toIndex) {
        // Selection.setSelection calls this Editable's setSpan, so the selection spans pass
        // through the applySpanChange hook as well.
        android.text.Selection.setSelection(this, fromIndex, toIndex);
    }

    /** A character style was put over [start, end): the span stays with the text, nothing more. */
    protected void applyCharacterStyle(int start, int end) {
    }

    @Override
    public Editable replace(int st, int en, CharSequence source, int start, int end) {
        // Every Editable mutation below ends here as a non-atomic replace. Inside this method,
        // source is the inserted text and not the document field it shadows.
        return replaceComposingText(false, st, en, source, start, end);
    }

    @Override
    public Editable replace(int st, int en, CharSequence text) {
        return replace(st, en, text, 0, text.length());
    }

    @Override
    public Editable insert(int where, CharSequence text, int start, int end) {
        return replace(where, where, text, start, end);
    }

    @Override
    public Editable insert(int where, CharSequence text) {
        return replace(where, where, text, 0, text.length());
    }

    @Override
    public Editable delete(int st, int en) {
        // A deletion is a replace of the range with an empty stretch of the empty string.
        return replace(st, en, "", 0, 0);
    }

    @Override
    public Editable append(CharSequence text) {
        // Appending replaces the empty range at the mirror's end, which is the source's end as
        // long as the two lengths agree.
        return replace(length(), length(), text, 0, text.length());
    }

    @Override
    public Editable append(CharSequence text, int start, int end) {
        return replace(length(), length(), text, start, end);
    }

    @Override
    public Editable append(char c) {
        return append(String.valueOf(c));
    }

    @Override
    public void clear() {
        replace(0, length(), "", 0, 0);
    }

    @Override
    public void clearSpans() {
        // Only the mirror's spans are cleared, and the source is not called.
        text.clearSpans();
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The filters are held by the mirror and run only inside the mirror's replace. By then the
        // source has already taken the unfiltered text.
        text.setFilters(filters);
    }

    @Override
    public InputFilter[] getFilters() {
        return text.getFilters();
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        text.getChars(start, end, dest, destoff);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        // MetaKeyKeyListener keeps the meta-key state as spans on this same text, so the shift
        // state is read from there.
        boolean shift = MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_SHIFT_ON) != 0;
        // The span is applied before the character-style hook runs, so the hook finds it already
        // on the mirror.
        applySpanChange(true, shift, what, start, end, flags);
        // Only CharacterStyle spans reach the style hook. Selection and composing spans stop at
        // applySpanChange.
        if (what instanceof CharacterStyle) {
            applyCharacterStyle(start, end);
        }
    }

    @Override
    public void removeSpan(Object what) {
        // Removal skips both hooks and only changes the mirror.
        text.removeSpan(what);
    }

    @Override
    public <T> T[] getSpans(int start, int end, Class<T> type) {
        return text.getSpans(start, end, type);
    }

    @Override
    public int getSpanStart(Object tag) {
        return text.getSpanStart(tag);
    }

    @Override
    public int getSpanEnd(Object tag) {
        return text.getSpanEnd(tag);
    }

    @Override
    public int getSpanFlags(Object tag) {
        return text.getSpanFlags(tag);
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        return text.nextSpanTransition(start, limit, type);
    }

    @Override
    public int length() {
        // The length and the characters come from the mirror. The length check in
        // replaceComposingText keeps its length equal to the source's.
        return text.length();
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
