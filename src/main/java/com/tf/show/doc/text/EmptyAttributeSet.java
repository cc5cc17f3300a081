/*
 * Shared attribute set that holds nothing: every lookup gives null or false, level is 0, and
 * equality holds only against the single EMPTY instance.
 */
package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * The immutable empty attribute set.
 */
final class EmptyAttributeSet implements AttributeSet2, Serializable {
    public static final AttributeSet2 EMPTY = new EmptyAttributeSet();

    private EmptyAttributeSet(){
    }

    @Override
    public   final boolean equals(Object obj) {return (obj == EMPTY);}
    @Override
    public   final boolean isEqual(AttributeSet2 obj) {return (obj == EMPTY);}
    @Override
    public   final AttributeSet2 copyAttributes() {return this;}
    @Override
    public   final boolean isDefined(int attrName){return false;}
    @Override
    public   final AttributeSet2 getResolveParent(){return null;}
    @Override
    public   final Object getAttribute(int key){return null;}
    @Override
    public   final Object getLocalAttribute(int key){return null;}
    /**
     * Returns null, not an empty array; SimpleAttributeSet.removeAttributes and setAttributes test
     * for null before iterating.
     */
    @Override
    public   final int[] getAttributeKeys() {return null;}
    /**
     * SimpleAttributeSet.hashCode returns this value for an empty table, so empty sets also hash
     * to 0.
     */
    @Override
    public   final int hashCode(){return 0;}

    @Override
    public  final int getLevel() {
        return 0;
    }
}
