/*
 * Keeps a text buffer and its paragraph/run tree in step. Every edit (insertStringToBuffer,
 * removeFromBuffer, create) changes content, moves the registered MarkPositions and reshapes the
 * tree. It then calls normalize(), which merges runs and recomputes every cached start and end
 * through root.updateOffsets(0). Until that recomputation, element offsets still describe the text
 * before the edit, and the edit methods rely on this to find the paragraphs an offset refers to.
 * All edits run under one ReentrantLock that readers share, and the element classes are inner
 * classes that reach their document through AbstractDocument.this.
 */
package com.tf.show.doc.text;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A text document made of paragraphs of character runs. The content always ends with a paragraph
 * end ('\n') that is not counted in getLength(), so an empty document has one empty paragraph.
 * The element tree is a root BranchElement ("section") holding one BranchElement ("paragraph")
 * per paragraph, each holding LeafElements ("content") for the runs of equal character
 * attributes. Paragraph attributes live on the paragraph elements, character attributes on the
 * runs.
 */
public abstract class AbstractDocument implements TextDocument, EditableText, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * BranchElement names itself PARAGRAPH and LeafElement names itself CONTENT in their
     * constructors; only the root is renamed to SECTION afterwards.
     */
    public static final String SECTION = "section";
    public static final String PARAGRAPH = "paragraph";
    public static final String CONTENT = "content";

    /** The text, always ending with the final paragraph end. */
    protected StringBuilder content = new StringBuilder("\n");

    /** The root of the element tree. */
    protected BranchElement root;

    /** Positions handed out by createPosition, moved along with edits. */
    private transient ArrayList<MarkPosition> marks = new ArrayList<MarkPosition>();

    /**
     * Readers and writers take this same exclusive lock. It is transient, so readObject must
     * recreate it, along with marks.
     */
    private transient ReentrantLock lock = new ReentrantLock();

    /**
     * Builds the smallest tree: a section root holding one paragraph with one zero-length run.
     * updateOffsets(0) then sets every start and end to 0.
     */
    protected AbstractDocument() {
        root = new BranchElement(null, null);
        // Must come after the BranchElement constructor, which names every branch PARAGRAPH.
        root.name = SECTION;
        BranchElement paragraph = new BranchElement(root, null);
        paragraph.children.add(new LeafElement(paragraph, null));
        root.children.add(paragraph);
        root.updateOffsets(0);
    }

    /**
     * Deserialization does not run the field initializers here, so without these two assignments
     * marks and lock would be null. MarkPositions handed out before serialization are no longer
     * tracked after it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        marks = new ArrayList<MarkPosition>();
        lock = new ReentrantLock();
    }

    // ---------------------------------------------------------------- locking

    public final void writeLock() {
        lock.lock();
    }

    /**
     * Unlocks only when the calling thread holds the lock, so an extra or foreign unlock is
     * ignored instead of throwing IllegalMonitorStateException. Because the lock is reentrant,
     * each nested lock() by the same thread still needs its own unlock().
     */
    public final void writeUnlock() {
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    /**
     * There is no shared read mode: a reader excludes writers and other readers alike.
     */
    public final void readLock() {
        lock.lock();
    }

    public final void readUnlock() {
        writeUnlock();
    }

    // ---------------------------------------------------------------- content

    @Override
    public int getLength() {
        // Subtracts the final paragraph end, so a new document whose content is only that end
        // reports 0.
        return content.length() - 1;
    }

    @Override
    public String getText(int offset, int length) throws BadLocationException {
        // Checks against content.length(), not getLength(), so a range may include the final
        // paragraph end. On an empty document getText(0, 1) returns the newline, while getText(0,
        // 2) throws.
        if (offset < 0 || length < 0 || offset + length > content.length()) {
            throw new BadLocationException("Invalid range", offset);
        }
        return content.substring(offset, offset + length);
    }

    /** The whole text, without the final paragraph end. */
    public final String getText() {
        return content.substring(0, content.length() - 1);
    }

    /**
     * Accepts offsets up to getLength(), where the final paragraph end sits; past that,
     * StringBuilder throws StringIndexOutOfBoundsException.
     */
    public final char charAt(int offset) {
        return content.charAt(offset);
    }

    @Override
    public void insertString(int offset, String str, AttributeSet2 a) throws BadLocationException {
        insertStringToBuffer(offset, str, a);
    }

    @Override
    public void insertString(int start, String text) throws BadLocationException {
        insertStringToBuffer(start, text, null);
    }

    @Override
    public void insertText(int offset, int len, CharArrayIterator text) throws BadLocationException {
        // Starts at text.first() whatever the iterator's current position, and copies at most len
        // characters, fewer if DONE comes first. The copy is inserted without attributes, so it
        // takes those of the run it lands in.
        StringBuilder sb = new StringBuilder(len);
        for (char c = text.first(); c != CharArrayIterator.DONE && sb.length() < len; c = text.next()) {
            sb.append(c);
        }
        insertStringToBuffer(offset, sb.toString(), null);
    }

    /**
     * Inserts text at the offset. With attributes the new text forms a run of its own (joined to an
     * equal neighbour); without, it takes the attributes of the run it is typed into. Each '\n'
     * ends a paragraph; the paragraphs split off take a copy of the paragraph attributes.
     */
    public void insertStringToBuffer(int offset, String str, AttributeSet2 a) throws BadLocationException {
        // Empty input returns before the bounds check, so an empty insert at an invalid offset
        // does not throw.
        if (str == null || str.length() == 0) {
            return;
        }
        // offset may equal getLength(), just before the final paragraph end, but may not pass it,
        // so nothing is ever added after that end.
        if (offset < 0 || offset > getLength()) {
            throw new BadLocationException("Invalid insert", offset);
        }
        writeLock();
        try {
            int len = str.length();
            content.insert(offset, str);
            // Marks after the insertion point shift by len, and a mark exactly at offset shifts
            // too, except at 0. Inserting "ab" at 5 moves a mark at 5 to 7 and leaves a mark at 3
            // alone.
            for (MarkPosition m : marks) {
                if (m.offset > offset || (m.offset == offset && offset > 0)) {
                    m.offset += len;
                }
            }

            // The cached offsets still describe the text before this insert, which is what offset
            // refers to, so the paragraph and the local offset are found against the old layout.
            int pIndex = root.getElementIndex(offset);
            BranchElement para = (BranchElement) root.children.get(pIndex);
            int local = offset - para.start;
            // Where the text lands in the paragraph's runs.
            int runIndex = para.splitAt(local);
            // Without attributes, the text copies the run just before the insertion point, or the
            // paragraph's first run when inserting at its start. With runs bold "ab" and plain
            // "cd", inserting at local 2 makes splitAt return 1, so the bold run at index 0 is
            // copied.
            AttributeSet2 runAttrs = a;
            if (runAttrs == null) {
                LeafElement typedInto = runIndex > 0 ? (LeafElement) para.children.get(runIndex - 1)
                        : (LeafElement) para.children.get(runIndex);
                runAttrs = typedInto.attributes;
            }
            // Cuts str after each newline, so every segment keeps its newline. For "ab\ncd", run
            // "ab\n" (length 3) goes into this paragraph and run "cd" (length 2) starts the new
            // one. When str ends with a newline, the last pass finds a zero-length segment and
            // only breaks.
            int pos = 0;
            int segStart = 0;
            BranchElement current = para;
            int currentRun = runIndex;
            while (pos <= len) {
                int nl = str.indexOf('\n', pos);
                int segEnd = nl < 0 ? len : nl + 1;
                int segLen = segEnd - segStart;
                if (segLen > 0) {
                    LeafElement run = new LeafElement(current, runAttrs);
                    run.length = segLen;
                    current.children.add(currentRun, run);
                    currentRun++;
                }
                if (nl < 0) {
                    break;
                }
                // The paragraph ends here: the runs after the insertion point move to a new
                // paragraph.
                BranchElement next = new BranchElement(root, current.attributes);
                // The runs from currentRun on hold the text that followed the insertion point,
                // including this paragraph's original end. They move to the new paragraph, which
                // was built from current's paragraph attributes.
                while (current.children.size() > currentRun) {
                    LeafElement moved = (LeafElement) current.children.remove(currentRun);
                    moved.parent = next;
                    next.children.add(moved);
                }
                // If no runs followed the insertion point, the new paragraph gets an empty run in
                // runAttrs so that it still has one.
                if (next.children.isEmpty()) {
                    LeafElement empty = new LeafElement(next, runAttrs);
                    next.children.add(empty);
                }
                // The new paragraph goes right after current, and the next newline continues in it
                // at run 0.
                root.children.add(root.children.indexOf(current) + 1, next);
                current = next;
                currentRun = 0;
                pos = nl + 1;
                segStart = pos;
            }
            // Until this call, the new runs and paragraphs have no valid offsets; normalize also
            // merges new runs with equal neighbours.
            normalize();
        } finally {
            writeUnlock();
        }
    }

    /**
     * Replaces the whole text and element tree with the given runs: a start tag (type 1) opens a
     * paragraph, taking the paragraph attributes it holds under key 100 (else its own), content
     * (type 3) adds a run of its length, an end tag (type 2) closes the paragraph. A leading start
     * tag without attributes stands for the section. The text must end with the last paragraph end.
     */
    public void create(TextRun[] runs, String text) {
        // Rewrites content and the paragraph list in place, so the root element object stays the
        // same.
        writeLock();
        try {
            content.setLength(0);
            content.append(text);
            root.children.clear();
            BranchElement para = null;
            // Tags are handled in order, and content or end tags that arrive with no paragraph
            // open are ignored. Offsets come from these run lengths alone, not from text, so the
            // lengths have to add up to text's length for the two to match.
            for (TextRun r : runs) {
                if (r.type == TextRun.START_TAG) {
                    // An attribute-less start tag seen before any paragraph is the section tag and
                    // opens nothing.
                    if (r.attributes == null && root.children.isEmpty() && para == null) {
                        continue;
                    }
                    Object pa = r.attributes != null ? r.attributes.getAttribute(100) : null;
                    para = new BranchElement(root, pa instanceof AttributeSet2 ? (AttributeSet2) pa : r.attributes);
                    root.children.add(para);
                } else if (r.type == TextRun.CONTENT && para != null) {
                    LeafElement run = new LeafElement(para, r.attributes);
                    run.length = r.length;
                    para.children.add(run);
                } else if (r.type == TextRun.END_TAG && para != null) {
                    // A paragraph closed with no content still gets a zero-length run.
                    if (para.children.isEmpty()) {
                        para.children.add(new LeafElement(para, null));
                    }
                    para = null;
                }
            }
            // If text lacks the final paragraph end, one is appended together with a one-character
            // run on the last paragraph, creating that paragraph if none came. Text "ab" thus ends
            // as content "ab\n".
            if (content.length() == 0 || content.charAt(content.length() - 1) != '\n') {
                content.append('\n');
                if (root.children.isEmpty()) {
                    root.children.add(new BranchElement(root, null));
                }
                BranchElement last = (BranchElement) root.children.get(root.children.size() - 1);
                LeafElement end = new LeafElement(last, null);
                end.length = 1;
                last.children.add(end);
            }
            // Merges equal neighbouring runs and sets all offsets.
            normalize();
        } finally {
            writeUnlock();
        }
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        removeFromBuffer(offs, len);
    }

    /** Replaces the range with the text in the given attributes (remove, then insert). */
    public void replace(int offset, int length, String text, AttributeSet2 attrs) throws BadLocationException {
        // remove and insertString each take the lock on their own. A caller that needs the pair as
        // one locked step can hold writeLock around this call, which the reentrant lock allows.
        remove(offset, length);
        if (text != null && text.length() > 0) {
            insertString(offset, text, attrs);
        }
    }

    /**
     * Removes text. When a paragraph end goes, the paragraph is joined with the next and keeps its
     * own paragraph attributes.
     */
    public void removeFromBuffer(int offs, int len) throws BadLocationException {
        if (len <= 0) {
            return;
        }
        // The range must end at or before getLength(), so the final paragraph end can never be
        // removed and at least one paragraph always remains.
        if (offs < 0 || offs + len > getLength()) {
            throw new BadLocationException("Invalid remove", offs);
        }
        writeLock();
        try {
            int end = offs + len;
            // Marks at or past end move back by len, marks inside the range collapse to offs, and
            // the rest stay. Removing 3 characters at 2 moves 7 to 4 and 3 to 2, and leaves 2 in
            // place.
            for (MarkPosition m : marks) {
                if (m.offset >= end) {
                    m.offset -= len;
                } else if (m.offset > offs) {
                    m.offset = offs;
                }
            }
            content.delete(offs, end);

            // Both indices use the offsets from before the delete. An end that falls on a
            // paragraph's start selects that paragraph, so removing a paragraph end joins the next
            // paragraph. In "ab\ncd\n", remove(2, 1) gives first 0 and last 1.
            int first = root.getElementIndex(offs);
            int last = root.getElementIndex(end);
            // Captured before the join loop below removes the paragraphs after it.
            BranchElement firstPara = (BranchElement) root.children.get(first);
            // Cut the runs of each touched paragraph.
            for (int p = first; p <= last; p++) {
                BranchElement para = (BranchElement) root.children.get(p);
                // from and to are the overlap in paragraph-local offsets. In the example,
                // paragraph 0 loses local 2 to 3 (its newline), while paragraph 1 gets from 0 and
                // to 0 and is left alone.
                int from = Math.max(offs, para.start) - para.start;
                int to = Math.min(end, para.end) - para.start;
                if (to > from) {
                    para.removeRange(from, to);
                }
            }
            // Join the paragraphs whose ends were removed.
            for (int p = first + 1; p <= last; p++) {
                // Always removes index first + 1, because each removal shifts the next paragraph
                // there. Its non-empty runs move to firstPara and its paragraph attributes are
                // dropped, giving "abcd\n" in the example.
                BranchElement para = (BranchElement) root.children.remove(first + 1);
                for (TextElement e : para.children) {
                    LeafElement run = (LeafElement) e;
                    if (run.length > 0) {
                        run.parent = firstPara;
                        firstPara.children.add(run);
                    }
                }
            }
            // Drops the runs cut to zero length and recomputes offsets.
            normalize();
        } finally {
            writeUnlock();
        }
    }

    /** Drops empty runs (keeping one per paragraph), joins equal neighbours and renumbers. */
    protected final void normalize() {
        for (TextElement pe : root.children) {
            BranchElement para = (BranchElement) pe;
            ArrayList<TextElement> runs = para.children;
            // Walks backwards so removals keep lower indices valid, and stops at one remaining run
            // so an empty paragraph keeps its zero-length run.
            for (int i = runs.size() - 1; i >= 0 && runs.size() > 1; i--) {
                if (((LeafElement) runs.get(i)).length == 0) {
                    runs.remove(i);
                }
            }
            // Merges right to left into the left run. Equality is tested both ways, and the
            // resolve parents must be the same object, not merely equal. Runs of 2 and 3 with
            // equal sets become one run of 5.
            for (int i = runs.size() - 1; i > 0; i--) {
                LeafElement a = (LeafElement) runs.get(i - 1);
                LeafElement b = (LeafElement) runs.get(i);
                if (a.attributes.isEqual(b.attributes) && b.attributes.isEqual(a.attributes)
                        && a.getResolveParent() == b.getResolveParent()) {
                    a.length += b.length;
                    runs.remove(i);
                }
            }
        }
        // Every start and end is recomputed here from the run lengths.
        root.updateOffsets(0);
    }

    /** The start of the field run that holds the offset, or the offset when it is no field. */
    public int findFieldStartOffset(int offset, AttributeSet2 field) {
        // The field's extent is taken to be the whole run found at offset, located through the
        // cached offsets.
        LeafElement run = getCharacterElement(offset);
        return TextAttributes.getFieldData(run) != null ? run.getStartOffset() : offset;
    }

    /** The end of the field run that holds the offset, or offset + 1 when it is no field. */
    public int findFieldEndOffset(int offset, AttributeSet2 field) {
        // Outside a field, the end is simply the next character.
        LeafElement run = getCharacterElement(offset);
        return TextAttributes.getFieldData(run) != null ? run.getEndOffset() : offset + 1;
    }

    // ---------------------------------------------------------------- positions

    @Override
    public Position2 getPosition(int offset) {
        return createPosition(offset);
    }

    public final Position2 createPosition(int offset) {
        MarkPosition m = new MarkPosition(offset);
        // A mark at 0 is not registered and never moves, matching insertStringToBuffer leaving
        // marks at 0 in place. Every other mark is adjusted by all later edits.
        if (offset > 0) {
            marks.add(m);
        }
        return m;
    }

    public final Position2 getStartPosition() {
        // A new unregistered mark, so it always stays at 0.
        return new MarkPosition(0);
    }

    public final Position2 getEndPosition() {
        // Computed from content.length() on each call, so it follows every edit without being
        // registered. It sits at getLength() + 1, after the final paragraph end.
        return new Position2() {
            @Override
            public int getOffset() {
                return content.length();
            }
        };
    }

    // ---------------------------------------------------------------- elements

    public BranchElement getDefaultRootElement() {
        return root;
    }

    /**
     * This accessor and those around it all return the same root.
     */
    public final TextElement getDefaultRootElement_2() {
        return root;
    }

    public final TextElement getDefaultRootTextElement() {
        return root;
    }

    public final BranchElement getRootElement() {
        return root;
    }

    /** The paragraph that holds the offset. */
    public BranchElement getParagraphElement(int pos) {
        // Uses cached offsets: an offset past the end maps to the last paragraph, and a negative
        // one to the first.
        return (BranchElement) root.children.get(root.getElementIndex(pos));
    }

    public final TextElement getParagraphElement_2(int pos) {
        return getParagraphElement(pos);
    }

    public final BranchElement getParagraphElementAt(int pos) {
        return getParagraphElement(pos);
    }

    public final int getParagraphCount() {
        return root.children.size();
    }

    /** The run that holds the offset. */
    @Override
    public LeafElement getCharacterElement(int pos) {
        // Looks up the paragraph first, then the run within it, both by cached offsets.
        BranchElement para = getParagraphElement(pos);
        return (LeafElement) para.children.get(para.getElementIndex(pos));
    }

    /**
     * Splits the runs at start and end and returns the runs in between.
     */
    protected final ArrayList<LeafElement> runsIn(int start, int end) {
        ArrayList<LeafElement> result = new ArrayList<LeafElement>();
        int first = root.getElementIndex(start);
        // end - 1 keeps a range that ends exactly at a paragraph's start from taking in that
        // paragraph, and the max with start makes an empty range still look at start's paragraph.
        // In "ab\ncd\n", runsIn(0, 3) touches only paragraph 0.
        int last = root.getElementIndex(Math.max(start, end - 1));
        for (int p = first; p <= last; p++) {
            BranchElement para = (BranchElement) root.children.get(p);
            int from = Math.max(start, para.start) - para.start;
            int to = Math.min(end, para.end) - para.start;
            // A paragraph with no overlap, as with an empty range, adds nothing.
            if (to <= from) {
                continue;
            }
            // from is split first so that index j from the second split already counts the run the
            // first split added; the reverse order would leave j one short.
            int i = para.splitAt(from);
            int j = para.splitAt(to);
            for (int k = i; k < j; k++) {
                result.add((LeafElement) para.children.get(k));
            }
        }
        // Runs made by splitting have no start yet, so offsets are recomputed. The splits stay in
        // place until a later normalize() merges runs whose attributes still match.
        root.updateOffsets(0);
        return result;
    }

    /** The paragraphs that the range touches (at least the one at start). */
    protected final ArrayList<BranchElement> paragraphsIn(int start, int end) {
        ArrayList<BranchElement> result = new ArrayList<BranchElement>();
        // Uses the same end - 1 rule as runsIn but splits nothing.
        int first = root.getElementIndex(start);
        int last = root.getElementIndex(Math.max(start, end - 1));
        for (int p = first; p <= last; p++) {
            result.add((BranchElement) root.children.get(p));
        }
        return result;
    }

    // ---------------------------------------------------------------- element classes

    /**
     * An element of the tree; its attributes are its own set, resolved through the resolve parent.
     */
    public abstract class AbstractElement implements TextElement, MutableAttributeSet, Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Null only for the root; getAttribute falls back to the parent for values found nowhere
         * else.
         */
        TextElement parent;
        /**
         * The element's own values, taken from AttributeSetCache.obtain() when the element is
         * built.
         */
        SimpleAttributeSet attributes;
        /** The set that values missing here resolve through (the element's own set keeps none). */
        AttributeSet2 resolveParent;
        String name;

        /**
         * A non-null set supplies the resolve parent; with null, the element starts without one.
         */
        AbstractElement(TextElement parent, AttributeSet2 a) {
            this.parent = parent;
            this.attributes = AttributeSetCache.obtain();
            if (a != null) {
                attributes.removeAttributes(a);
                resolveParent = a.getResolveParent();
            }
        }

        @Override
        public TextDocument getDocument() {
            return AbstractDocument.this;
        }

        @Override
        public TextElement getParent() {
            return parent;
        }

        @Override
        public AttributeSet2 getAttributes() {
            // Returns the element itself, so reads go through getAttribute's lookup chain rather
            // than the bare set.
            return this;
        }

        @Override
        public String getName() {
            return name;
        }

        /** The number of children, as the callers walk them (the same as getElementCount). */
        @Override
        public int getIndex() {
            return getElementCount();
        }

        @Override
        public boolean isDefined(int key) {
            return attributes.isDefined(key);
        }

        @Override
        public boolean isEqual(AttributeSet2 attr) {
            return attributes.isEqual(attr);
        }

        @Override
        public AttributeSet2 copyAttributes() {
            return attributes.copyAttributes();
        }

        /** The value from this element's set and its resolve parents, else from the parent element. */
        @Override
        public Object getAttribute(int key) {
            // The search order is the own set, then the resolve parent, then the parent element's
            // attributes, which recurse the same way. A run therefore sees values from its
            // paragraph and the section, and a null value counts as missing at every step.
            Object value = attributes.getAttribute(key);
            AttributeSet2 resolve = resolveParent;
            if (value == null && resolve != null) {
                value = resolve.getAttribute(key);
            }
            if (value == null && parent != null) {
                value = parent.getAttributes().getAttribute(key);
            }
            return value;
        }

        @Override
        public Object getLocalAttribute(int key) {
            return attributes.getLocalAttribute(key);
        }

        @Override
        public int[] getAttributeKeys() {
            return attributes.getAttributeKeys();
        }

        public final int getAttributeCount() {
            return attributes.getAttributeCount();
        }

        @Override
        public AttributeSet2 getResolveParent() {
            return resolveParent;
        }

        @Override
        public int getLevel() {
            return attributes.getLevel();
        }

        @Override
        public void setAttribute(int key, Object value) {
            attributes.setAttribute(key, value);
        }

        @Override
        public void removeAttributes(AttributeSet2 attrs) {
            attributes.removeAttributes(attrs);
        }

        @Override
        public void removeAttribute(int key) {
            attributes.removeAttribute(key);
        }

        @Override
        public void setAttributes(AttributeSet2 attrs) {
            // When handed the element itself, it passes the inner set instead, so the set is never
            // given the element that wraps it.
            attributes.setAttributes(attrs == this ? attributes : attrs);
        }

        @Override
        public void removeAttributeKey(int key) {
            attributes.removeAttributeKey(key);
        }

        @Override
        public void setResolveParent(AttributeSet2 parent) {
            resolveParent = parent;
        }

        @Override
        public String toString() {
            return name + "[" + getStartOffset() + "," + getEndOffset() + "] " + attributes;
        }
    }

    /** An element with children: the root or a paragraph. */
    public class BranchElement extends AbstractElement {

        private static final long serialVersionUID = 1L;

        /**
         * Children in text order: paragraphs for the root, runs for a paragraph.
         */
        final ArrayList<TextElement> children = new ArrayList<TextElement>(2);
        /**
         * Cached offsets, set only by updateOffsets. Edits rely on them still describing the old
         * text until normalize runs.
         */
        int start;
        int end;

        public BranchElement(TextElement parent, AttributeSet2 a) {
            super(parent, a);
            name = PARAGRAPH;
        }

        @Override
        public int getElementIndex(int pos) {
            // Scans linearly for the first child whose end lies past pos, so zero-length children
            // never match. A position before the first child gives 0, and one at or past the end
            // gives the last index; with ends 3 and 6, pos 3 gives 1 and pos 9 gives 1.
            int n = children.size();
            if (n == 0) {
                return 0;
            }
            if (pos < ((AbstractElement) children.get(0)).getStartOffset()) {
                return 0;
            }
            for (int i = 0; i < n; i++) {
                if (pos < children.get(i).getEndOffset()) {
                    return i;
                }
            }
            return n - 1;
        }

        @Override
        public TextElement getChild(int index) {
            // An out-of-range index returns null instead of throwing.
            return index >= 0 && index < children.size() ? children.get(index) : null;
        }

        public final TextElement getElement(int index) {
            return getChild(index);
        }

        @Override
        public int getStartOffset() {
            return start;
        }

        @Override
        public int getEndOffset() {
            return end;
        }

        @Override
        public boolean isLeaf() {
            return false;
        }

        @Override
        public int getElementCount() {
            return children.size();
        }

        /** Sets the offsets of this element and its descendants from the given start. */
        final int updateOffsets(int from) {
            // A recursive pre-order walk that gives each leaf its start and each branch its start
            // and end, returning the position after its last child.
            start = from;
            int pos = from;
            for (TextElement e : children) {
                if (e instanceof BranchElement) {
                    pos = ((BranchElement) e).updateOffsets(pos);
                } else {
                    LeafElement run = (LeafElement) e;
                    run.start = pos;
                    pos += run.length;
                }
            }
            end = pos;
            return pos;
        }

        /**
         * Splits the run at the local offset (relative to this paragraph) and returns the index of
         * the first run at or after it.
         */
        final int splitAt(int local) {
            // With runs [3][4], local 3 returns 1 without a split, local 5 cuts the second run
            // into 2 and 2 and returns 2, and local 7 returns 2, the size. At a zero-length run,
            // local == pos returns that run's index. The tail takes the cut run as its attribute
            // source and gets no start until offsets are recomputed.
            int pos = 0;
            for (int i = 0; i < children.size(); i++) {
                LeafElement run = (LeafElement) children.get(i);
                if (local == pos) {
                    return i;
                }
                if (local < pos + run.length) {
                    LeafElement tail = new LeafElement(this, run);
                    tail.length = pos + run.length - local;
                    run.length = local - pos;
                    children.add(i + 1, tail);
                    return i + 1;
                }
                pos += run.length;
            }
            return children.size();
        }

        /** Cuts the local range from the runs. */
        final void removeRange(int from, int to) {
            // Shrinks each run by its overlap with [from, to) and leaves emptied runs for
            // normalize to drop. pos advances by each run's length before the cut, so later
            // overlaps use the original layout: runs [3][4] with from 2 and to 5 become [2][2].
            int pos = 0;
            for (TextElement e : children) {
                LeafElement run = (LeafElement) e;
                int rs = pos;
                int re = pos + run.length;
                int cut = Math.max(0, Math.min(re, to) - Math.max(rs, from));
                pos = re;
                run.length -= cut;
            }
        }
    }

    /** A run of text with one set of character attributes. */
    public class LeafElement extends AbstractElement {

        private static final long serialVersionUID = 1L;

        /**
         * start is cached and refreshed by updateOffsets, while length is the value edits change
         * and every offset is derived from it.
         */
        int start;
        int length;

        public LeafElement(TextElement parent, AttributeSet2 a) {
            super(parent, a);
            name = CONTENT;
        }

        @Override
        public int getElementIndex(int pos) {
            // Runs have no children, so lookups give -1 here and null in getChild.
            return -1;
        }

        @Override
        public TextElement getChild(int index) {
            return null;
        }

        @Override
        public int getStartOffset() {
            return start;
        }

        @Override
        public int getEndOffset() {
            return start + length;
        }

        @Override
        public boolean isLeaf() {
            return true;
        }

        @Override
        public int getElementCount() {
            return 0;
        }
    }

    /** A position that moves with the text around it. */
    static final class MarkPosition implements Position2, Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Edits change this offset only while the mark is registered in the document's marks list.
         */
        int offset;

        MarkPosition(int offset) {
            this.offset = offset;
        }

        @Override
        public int getOffset() {
            return offset;
        }
    }
}
