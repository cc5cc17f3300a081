/*
 * Declares the read-only view of int-keyed text attributes that paragraphs and runs expose.
 * Lookups fall through the resolve parent chain, so getAttribute may answer from a parent while
 * getLocalAttribute and getAttributeKeys see only this set.
 */
package com.tf.show.doc.text;

/**
 * A read-only set of text attributes keyed by int, with a resolve parent that is looked up for
 * keys the set itself does not define, and a paragraph level.
 */
public interface AttributeSet2 {

    /** Whether the key has a value in this set or its resolve parents. */
    public boolean isDefined(int key);

    public boolean isEqual(AttributeSet2 attr);

    public AttributeSet2 copyAttributes();

    /** The value of the key, looked up in the resolve parents when this set has none. */
    public Object getAttribute(int key);

    /** The value of the key in this set only. */
    public Object getLocalAttribute(int key);

    /** The keys defined in this set itself, or null. */
    public int[] getAttributeKeys();

    /**
     * The next set in the lookup chain, which getAttribute and isDefined consult when this set
     * lacks a key.
     */
    public AttributeSet2 getResolveParent();

    public int getLevel();
}
