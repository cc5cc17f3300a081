/*
 * Holds a shape's text as paragraphs of runs and binds each paragraph to a style chosen by its
 * level, so attributes a paragraph lacks are looked up through that style. setResolverStyle
 * records a category and master and layout providers, optionally chains the shape's own list
 * styles in front of them, and then re-resolves every paragraph. Insertions that change the
 * paragraph count, and paragraph attribute changes, re-resolve again so the binding survives later
 * edits. Edits that touch the run tree take the write lock and end with normalize. The class also
 * numbers auto-numbered bullets, finds the slide's font list and makes whole or ranged copies that
 * keep the resolver setup.
 */
package com.tf.show.doc.text;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.FontCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of a shape: paragraphs of character runs (see AbstractDocument) plus what ties them to
 * the slide: the shape that owns the text, its text type (placeholder kind: 0 title, 1 body,
 * 2 notes, 4 other, 5 center body, 6 center title, 7 half body, 8 quarter body), the shape's own
 * list styles, and the master text styles that paragraphs resolve their attributes through by
 * their level.
 */
public class DefaultStyledDocument extends AbstractDocument implements MasterTextStyleProvider {

    /**
     * Only the fields that are not transient serialize, so after deserialization the shape and
     * both resolver providers are null.
     */
    private static final long serialVersionUID = 1L;

    /** The shape whose text this is. */
    private transient IShape shapeObject;

    /** The text type (placeholder kind) of the text. */
    private int textType = 4;

    /** The shape's own list styles, by (type, level). */
    public MasterStyleContext masterTextStyle = new MasterStyleContext("text");

    /**
     * The frame settings (anchor, text flow, wrap mode) of the text: a table cell's properties,
     * else those of the owning shape when it holds its text itself (VirtualDocHolder).
     */
    public TextFormat textFormat = new TextFormat() {
        // Each getter reads shapeObject when it is called, so it follows later setShapeObject
        // calls, and it answers 0 when the shape does not implement TextFormat.
        @Override
        public int getAnchor() {
            return shapeObject instanceof TextFormat ? ((TextFormat) shapeObject).getAnchor() : 0;
        }

        @Override
        public int getTextFlow() {
            return shapeObject instanceof TextFormat ? ((TextFormat) shapeObject).getTextFlow() : 0;
        }

        @Override
        public int getWrapMode() {
            return shapeObject instanceof TextFormat ? ((TextFormat) shapeObject).getWrapMode() : 0;
        }
    };

    /** The table style the text of a table cell takes its paragraph styles from, or null. */
    public MasterStyleContext tableStyle;

    /** The style category that paragraphs are resolved through, or -1 for none. */
    private int resolverCategory = -1;
    /**
     * The master-side provider; findStyle asks it first.
     */
    private transient MasterTextStyleProvider resolver;
    /**
     * The fallback provider, asked only when the resolver has no style for the level.
     */
    private transient MasterTextStyleProvider layoutResolver;
    /**
     * True only when isSelf was requested and the master is another document, so the shape's own
     * list styles come before the providers.
     */
    private boolean ownStylesFirst;

    public DefaultStyledDocument() {
        super();
    }

    // ---------------------------------------------------------------- shape and type

    public final IShape getShapeObject() {
        return shapeObject;
    }

    public final void setShapeObject(IShape shape) {
        this.shapeObject = shape;
    }

    public final void setShape(IShape shape) {
        this.shapeObject = shape;
    }

    /** The container (slide) of the owning shape, or null. */
    public final ShapeContainer getContainer() {
        // Without a shape there is no container, so this returns null instead of failing.
        return shapeObject == null ? null : shapeObject.getContainer();
    }

    public final int getTextType() {
        return textType;
    }

    public final void setTextType(int textType) {
        this.textType = textType;
    }

    /** Whether the text is a title (title or center title). */
    public final boolean isTitleText() {
        // Types 0 (title) and 6 (center title) count; every other type, including the default 4,
        // does not.
        return textType == 0 || textType == 6;
    }

    // ---------------------------------------------------------------- master text styles

    @Override
    public TextAttributeListener addMasterTextStyle(int type, int level, TextAttributeListener style) {
        // Type and level are folded into a single key, so each (type, level) pair has its own slot
        // in masterTextStyle.
        int hash = TextUtils2.hashPair(type, level);
        TextAttributeListener sl = masterTextStyle.createStyle(hash, style);
        sl.removeAttributeKey(level);
        return sl;
    }

    @Override
    public TextAttributeListener getMasterTextStyle(int type, int level) {
        // Reads the slot written by addMasterTextStyle, so it returns null until a style has been
        // added for that pair.
        return masterTextStyle.getStyle(TextUtils2.hashPair(type, level));
    }

    public final void setResolverStyle(int category, MasterTextStyleProvider master,
            MasterTextStyleProvider layout) {
        setResolverStyle(category, master, layout, false);
    }

    /**
     * Makes each paragraph resolve its attributes through the style of its level in the given
     * category: the master's style, else the layout's. With isSelf the shape's own list style of
     * that level comes first and falls back to the master's.
     */
    public final void setResolverStyle(int category, MasterTextStyleProvider master,
            MasterTextStyleProvider layout, boolean isSelf) {
        // The category is stored before the loop because findStyle reads resolverCategory, not its
        // argument.
        this.resolverCategory = category;
        this.resolver = master;
        this.layoutResolver = layout;
        // When the master is this document, findStyle would hand back the same own style, and
        // setting it as its own resolve parent would make a loop; the master != this test prevents
        // that.
        this.ownStylesFirst = isSelf && master != this;
        if (ownStylesFirst) {
            // The shape's own list styles fall back to the master's of the same level.
            for (int level = 0; level < 9; level++) {
                TextAttributeListener own = getMasterTextStyle(category, level);
                if (own != null) {
                    own.setResolveParent(findStyle(master, layout, level));
                }
            }
        }
        // Every paragraph is rebound at once, so paragraphs created before this call also pick up
        // the new styles.
        resolveParagraphs(0, root.getElementCount());
    }

    private TextAttributeListener findStyle(MasterTextStyleProvider master, MasterTextStyleProvider layout,
            int level) {
        // The master wins, and the layout is consulted only when the master is missing or has no
        // style at the level.
        TextAttributeListener style = null;
        if (master != null) {
            style = master.getMasterTextStyle(resolverCategory, level);
        }
        if (style == null && layout != null) {
            style = layout.getMasterTextStyle(resolverCategory, level);
        }
        return style;
    }

    /** The style a paragraph of the given level resolves through, or null. */
    public final TextAttributeListener getResolverStyle(int level) {
        // A category of -1, the value until setResolverStyle runs, turns resolution off, so
        // callers keep whatever parent a paragraph already has.
        if (resolverCategory < 0) {
            return null;
        }
        // A negative paragraph level is treated as level 0; for example, level -1 looks up the
        // level-0 style.
        if (level < 0) {
            level = 0;
        }
        if (ownStylesFirst) {
            TextAttributeListener own = getMasterTextStyle(resolverCategory, level);
            if (own != null) {
                return own;
            }
        }
        return findStyle(resolver, layoutResolver, level);
    }

    /**
     * Rebinds paragraphs from index from up to, but not including, to, and stops early if the tree
     * has fewer paragraphs.
     */
    private void resolveParagraphs(int from, int to) {
        if (resolverCategory < 0) {
            return;
        }
        for (int i = from; i < to && i < root.getElementCount(); i++) {
            BranchElement para = (BranchElement) root.getChild(i);
            TextAttributeListener style = getResolverStyle(para.getLevel());
            // A paragraph whose level has no style keeps its current resolve parent rather than
            // losing it.
            if (style != null) {
                para.setResolveParent(style);
            }
        }
    }

    /** Copies the resolver of another document. */
    public final void inheritStyles(int level, DefaultStyledDocument parent, MasterTextStyleProvider docStyles,
            boolean isSelf) {
        // The parent's category is used when it has one, otherwise the category derived from this
        // document's own text type; the parent document itself becomes the master provider, so its
        // list styles are found first.
        setResolverStyle(parent.resolverCategory >= 0 ? parent.resolverCategory : TextUtils2.toCategory(textType),
                parent, docStyles, isSelf);
    }

    /** Resolves the paragraphs through the styles of the text type, looked up in the given providers. */
    public final void applyStyles(int textType, MasterTextStyleProvider master, MasterTextStyleProvider docStyles,
            boolean isSelf) {
        setResolverStyle(TextUtils2.toCategory(textType), master, docStyles, isSelf);
    }

    // ---------------------------------------------------------------- editing

    @Override
    public void insertStringToBuffer(int offset, String str, AttributeSet2 a) throws BadLocationException {
        // Counting paragraphs before and after means only inserts that add or remove paragraphs
        // pay for a full re-resolve, which binds any new paragraph to the style of its level.
        int before = root.getElementCount();
        super.insertStringToBuffer(offset, str, a);
        if (root.getElementCount() != before) {
            resolveParagraphs(0, root.getElementCount());
        }
    }

    /**
     * Sets character attributes on the runs of the range; with replace the runs' attributes are
     * cleared first.
     */
    public void setCharacterAttributes(int offset, int length, AttributeSet2 s, boolean replace) {
        // A zero or negative length, or a null set, does nothing and does not take the lock.
        if (length <= 0 || s == null) {
            return;
        }
        writeLock();
        try {
            // The end is clamped to the content length, so a range running past the text, such as
            // the end mark call from setEmptyCharacterAttributes, stops at the last run.
            int end = Math.min(offset + length, content.length());
            for (LeafElement run : runsIn(offset, end)) {
                if (replace) {
                    run.attributes.setAttributes(run.attributes);
                }
                run.attributes.removeAttributes(s);
                // A resolve parent carried by the set becomes each run's parent; otherwise the
                // runs keep their own.
                if (s.getResolveParent() != null) {
                    run.setResolveParent(s.getResolveParent());
                }
            }
            // normalize runs inside the lock, after all runs are changed, so the tree is brought
            // up to date once per call.
            normalize();
        } finally {
            writeUnlock();
        }
    }

    /**
     * Same as setCharacterAttributes, with identical arguments and effect.
     */
    public final void setCharacterAttributes1(int offset, int length, AttributeSet2 s, boolean replace) {
        setCharacterAttributes(offset, length, s, replace);
    }

    public final void setCharacterAttributes2(int offset, int length, AttributeSet2 s, boolean replace) {
        setCharacterAttributes(offset, length, s, replace);
    }

    /**
     * Sets paragraph attributes on the paragraphs the range touches; with replace their attributes
     * are cleared first. A level in the set moves the paragraph to the resolver style of that
     * level.
     */
    public void setParagraphAttributes(int offset, int length, AttributeSet2 s, boolean replace) {
        // A null set returns without locking; a negative length is raised to 0, so only the
        // paragraph at the offset is touched.
        if (s == null) {
            return;
        }
        writeLock();
        try {
            for (BranchElement para : paragraphsIn(offset, offset + Math.max(length, 0))) {
                // The parent is saved before the attributes change so it can be restored when the
                // set brings no parent of its own.
                AttributeSet2 parent = para.getResolveParent();
                if (replace) {
                    para.attributes.setAttributes(para.attributes);
                }
                para.attributes.removeAttributes(s);
                if (s.getResolveParent() != null) {
                    para.setResolveParent(s.getResolveParent());
                } else {
                    para.setResolveParent(parent);
                }
                // The resolver style for the paragraph's level, after any level change, overrides
                // the parent just set; the set's own parent survives only when resolution is off
                // or the level has no style.
                TextAttributeListener style = getResolverStyle(para.getLevel());
                if (style != null) {
                    para.setResolveParent(style);
                }
            }
        } finally {
            writeUnlock();
        }
    }

    public final void setParagraphAttributes1(int offset, int length, AttributeSet2 s, boolean replace) {
        setParagraphAttributes(offset, length, s, replace);
    }

    /**
     * Sets the paragraph attributes of a document without text: those of its last (for an empty
     * document its only) paragraph, the one that the end mark closes.
     */
    public final void setEmptyParagraphAttributes(AttributeSet2 s) {
        // The range starts at the text length and is one long, so it reaches only the final
        // paragraph.
        setParagraphAttributes(getLength(), 1, s, true);
    }

    /** Sets the character attributes of the end mark run, which text typed into an empty paragraph takes. */
    public final void setEmptyCharacterAttributes(AttributeSet2 s) {
        setCharacterAttributes(getLength(), 1, s, true);
    }

    public final void setIndentAttributes(int offset, int length, AttributeSet2 s, boolean replace) {
        setParagraphAttributes(offset, length, s, replace);
    }

    /** Sets the logical style (resolve parent) of the paragraph at the offset. */
    public final void setLogicalStyle(int pos, AttributeSet2 style) {
        // This replaces the parent directly and does not consult the resolver; a later re-resolve,
        // such as one after an insert that adds paragraphs, may replace it again.
        getParagraphElement(pos).setResolveParent(style);
    }

    /**
     * Sets the logical style of the paragraph at the offset; unless keepResolver, it also becomes
     * the style the paragraph's level resolves through (it replaces the resolver style).
     */
    public final void setLogicalStyle(int pos, AttributeSet2 style, boolean keepResolver) {
        BranchElement para = getParagraphElement(pos);
        // With keepResolver, a paragraph that already has a parent, for example a resolver style,
        // keeps it, and the new style is applied only to a paragraph with none.
        if (keepResolver && para.getResolveParent() != null) {
            return;
        }
        para.setResolveParent(style);
    }

    public final AttributeSet2 getLogicalStyle(int pos) {
        return getParagraphElement(pos).getResolveParent();
    }

    /** Brings the element tree up to date after edits made through the buffer methods. */
    public final void updateView() {
        // This is for edits made through the buffer methods, which do not normalize themselves, so
        // they are reflected in the tree.
        writeLock();
        try {
            normalize();
        } finally {
            writeUnlock();
        }
    }

    // ---------------------------------------------------------------- lists and fonts

    /** The slide document's font list, through the slide that holds the owning shape; or null. */
    public final FontCollection getShowFontList() {
        if (shapeObject == null) {
            return null;
        }
        // The font list is looked up from the root shape's container, not the owning shape's own
        // container, so text in a nested shape still reaches the slide.
        IShape root = ShapeUtil.getRootShape(shapeObject);
        ShapeContainer container = root == null ? null : root.getContainer();
        // Only a slide that has a document yields a list; any other container, or a slide without
        // a document, gives null.
        if (container instanceof Slide && ((Slide) container).doc != null) {
            return ((Slide) container).doc.fontCollection;
        }
        return null;
    }

    /**
     * The number the auto-numbered bullet of the paragraph at the offset shows: its start value,
     * plus one for each numbered paragraph of the same level before it. A paragraph of a lower
     * level, or one of the same level without numbering, starts the count again; deeper
     * paragraphs are skipped.
     */
    public final int getBulletNumberIndex(int offset) {
        int index = root.getElementIndex(offset);
        BranchElement para = (BranchElement) root.getChild(index);
        // Negative levels count as level 0 here, both for this paragraph and for the ones before
        // it.
        int level = Math.max(para.getLevel(), 0);
        int number = TextAttributes.getBulletNumberStart(para);
        // This walks backwards from the paragraph. For example, with levels [0 numbered, 1, 0
        // numbered, target 0] and a start of 1: index 2 adds one (2), index 1 is deeper and
        // skipped, and index 0 adds one (3), so the result is 3.
        for (int i = index - 1; i >= 0; i--) {
            BranchElement prev = (BranchElement) root.getChild(i);
            int prevLevel = Math.max(prev.getLevel(), 0);
            if (prevLevel > level) {
                continue;
            }
            if (prevLevel < level || !TextAttributes.isBulletNumberOn(prev)) {
                break;
            }
            number++;
        }
        return number;
    }

    // ---------------------------------------------------------------- fields

    // ---------------------------------------------------------------- copies

    /** A copy of the text with its paragraph and character attributes and styles. */
    public DefaultStyledDocument cloneDocument() {
        DefaultStyledDocument copy = new DefaultStyledDocument();
        copy.shapeObject = shapeObject;
        copy.textType = textType;
        // The style context is cloned so that styles added to the copy stay out of this document;
        // the shape itself is shared, not copied.
        copy.masterTextStyle = (MasterStyleContext) masterTextStyle.clone();
        copy.resolverCategory = resolverCategory;
        // A document that resolved through itself gets a copy that resolves through the copy, so
        // the copy does not depend on this document's styles.
        copy.resolver = resolver == this ? copy : resolver;
        copy.layoutResolver = layoutResolver;
        copy.ownStylesFirst = ownStylesFirst;
        // The copy gets its own text buffer, so edits to either document leave the other's text
        // alone.
        copy.content = new StringBuilder(content);
        // The default paragraph structure of the new document is discarded before the copied
        // paragraphs are added.
        copy.root.children.clear();
        copy.root.attributes.removeAttributes(root.attributes);
        for (int i = 0; i < root.getElementCount(); i++) {
            BranchElement para = (BranchElement) root.getChild(i);
            BranchElement p = copy.new BranchElement(copy.root, para);
            for (int j = 0; j < para.getElementCount(); j++) {
                LeafElement run = (LeafElement) para.getChild(j);
                LeafElement r = copy.new LeafElement(p, run);
                // The run length is set explicitly, and updateOffsets then recomputes every start
                // offset from these lengths, beginning at 0.
                r.length = run.length;
                p.children.add(r);
            }
            copy.root.children.add(p);
        }
        copy.root.updateOffsets(0);
        return copy;
    }

    /** A copy of the text in the range, with its paragraph and character attributes. */
    public final DefaultStyledDocument copyTextDocument(int offset, int length) {
        DefaultStyledDocument copy = cloneDocument();
        // The end is clamped to the text length; for example, offset 5 and length 3 in 20
        // characters give an end of 8.
        int end = Math.min(offset + length, getLength());
        try {
            // The tail is removed first so that end still refers to the original positions;
            // continuing the example, characters 8 to 20 go first, then 0 to 5, which leaves 3
            // characters.
            if (end < copy.getLength()) {
                copy.removeFromBuffer(end, copy.getLength() - end);
            }
            if (offset > 0) {
                copy.removeFromBuffer(0, Math.min(offset, copy.getLength()));
            }
        } catch (BadLocationException e) {
            // the ranges lie within the copy
        }
        return copy;
    }

    /** The paragraphs whose level is the given one. */
    public final List<TextElement> findExBulletElement(int level) {
        ArrayList<TextElement> result = new ArrayList<TextElement>();
        for (int i = 0; i < root.getElementCount(); i++) {
            TextElement para = root.getChild(i);
            // The level is compared as stored, with no clamping, so a paragraph at level -1 does
            // not match a request for level 0.
            if (para.getAttributes().getLevel() == level) {
                result.add(para);
            }
        }
        return result;
    }

    /** Clears the document's text and attributes. */
    public final void dispose() {
        try {
            // All text goes through the normal removal path, so the tree shrinks the same way it
            // does for any deletion.
            removeFromBuffer(0, getLength());
        } catch (BadLocationException e) {
            // the range is the whole text
        }
        masterTextStyle.dispose();
        // A fresh context replaces the disposed one, so later style calls on this document find an
        // empty context.
        masterTextStyle = new MasterStyleContext("text");
        shapeObject = null;
        resolver = null;
        layoutResolver = null;
    }

    @Override
    public String toString() {
        // The text is included so the document can be identified in logs and the debugger.
        return "DefaultStyledDocument[" + getText() + "]";
    }
}
