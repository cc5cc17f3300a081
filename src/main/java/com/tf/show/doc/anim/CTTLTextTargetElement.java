/*
 * Narrows a target to a part of a shape's text, either a character range under "charRg" or a
 * paragraph range under "pRg", both CTIndexRange child nodes.
 */
package com.tf.show.doc.anim;

/**
 * A part of a shape's text as target (CT_TLTextTargetElement).
 */
public class CTTLTextTargetElement extends DocElement {

    @Information("com.tf.show.doc.anim.CTIndexRange")
    private static final String CHARACTER_RANGE = "charRg";

    @Information("com.tf.show.doc.anim.CTIndexRange")
    private static final String PARAGRAPH_RANGE = "pRg";

    public CTTLTextTargetElement(String name) {
        super(name);
    }

    public CTIndexRange getCharacterRange() {
        return (CTIndexRange) getChildNode(CHARACTER_RANGE);
    }

    public void setCharacterRange(CTIndexRange value) {
        setChildNode(CHARACTER_RANGE, value);
    }

    /**
     * The getter is named for a paragraph text range while its key is "pRg"; each range has its
     * own setter, and nothing here stops both from being set.
     */
    public CTIndexRange getParagraphTextRange() {
        return (CTIndexRange) getChildNode(PARAGRAPH_RANGE);
    }

    public void setParagraphTextRange(CTIndexRange value) {
        setChildNode(PARAGRAPH_RANGE, value);
    }

    @Override
    protected DocNode newInstance() {
        return new CTTLTextTargetElement(this.name);
    }
}
