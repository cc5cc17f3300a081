package com.tf.show.doc.text;

import com.tf.common.util.algo.SparseArray;

import java.io.Serializable;

/**
 * A simple mutable attribute set whose attributes are kept in a sparse
 * array keyed by attribute id, together with a level.
 * @see MutableAttributeSet
 * @see StyleContext
 */
public class SimpleAttributeSet implements MutableAttributeSet, Serializable,
        Cloneable {

    private static final long serialVersionUID = 1009461819740432699L;
    /**
     * Immutable empty attribute set.
     */
    public static final AttributeSet2 EMPTY = EmptyAttributeSet.EMPTY;

    /** table has the attributes. */
    protected SparseArray<Object> hashtable = new SparseArray<Object>();

    /** The level, or -1 if unset. */
    protected int level = -1;


    /**
     * Sets an attribute.
     * 
     * @param key an attribute key
     * @param value the attribute value
     */
    @Override
    public final void setAttribute(int key, Object value) {
        hashtable.put(key, value);
    }

    /**
     * Copies the level and all attributes of the given set into this set.
     * 
     * @param attributes the set to copy from
     */
    @Override
    public final void removeAttributes(AttributeSet2 attributes) {
        // Copies in (merges) the level and attributes of the given set despite the method name.
        // The cast below requires a MutableAttributeSet whenever keys are present.
        level = attributes.getLevel();
        int[] keys = attributes.getAttributeKeys();
        if (keys == null || keys.length == 0)
            return;
        for (int key : keys) {
            hashtable.put(key, ((MutableAttributeSet) attributes).getAttribute(key));
        }
    }

    /**
     * Creates a copy of the attributes.
     * 
     * @return a clone of the attribute set
     */
    @Override
    public final AttributeSet2 copyAttributes() {
        return AttributeSetCache.obtainCopyOf(this);
    }

    /**
     * Checks whether the given object is an attribute set equal to this one.
     * 
     * @param obj the object to compare
     * @return true if the sets are the same
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if (obj instanceof AttributeSet2) {
            return isEqual((AttributeSet2) obj);
        }
        return false;
    }

    /**
     * Gets the value of an attribute.
     * 
     * @param key an attribute key
     * @return the attribute value
     */
    @Override
    public final Object getAttribute(int key) {
        return hashtable.get(key);
    }

    /**
     * Gets the number of attributes that are defined.
     * 
     * @return the number of attributes
     */
    public final int getAttributeCount() {
        return hashtable.size();
    }

    @Override
    public final int[] getAttributeKeys() {
        int[] keys = new int[hashtable.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = hashtable.keyAt(i);
        }
        return keys;
    }

    @Override
    public final Object getLocalAttribute(int key){
        return hashtable.get(key);
    }

    /**
     * Returns the hash code.
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // An empty set hashes like EMPTY, and an empty set is never equal to EMPTY.
        if (hashtable.size() == 0)
            return EMPTY.hashCode();
        return hashtable.hashCode();
    }

    /**
     * Checks whether a given attribute is defined.
     * 
     * @param key an attribute key
     * @return true if the attribute is defined
     */
    @Override
    public final boolean isDefined(int key) {
        // A key stored with a null value counts as undefined.
        return hashtable.get(key) != null;
    }

    /**
     * Checks whether the given set is a SimpleAttributeSet with the same
     * keys whose values match this set's values. A null value in this set
     * matches any value.
     * 
     * @param attr the set of attributes
     * @return true if the sets are the same
     */
    @Override
    public final boolean isEqual(AttributeSet2 attr) {
        if (attr != EMPTY && attr instanceof SimpleAttributeSet) {
            SparseArray<Object> thisTable = this.hashtable;
            SparseArray<Object> attrTable = ((SimpleAttributeSet) attr).hashtable;
            // Sizes are compared as live counts on both tables.
            if (attrTable != null && thisTable.size() == attrTable.size()) {
                if (thisTable.mGarbage)
                    thisTable.gc();
                if (attrTable.mGarbage)
                    attrTable.gc();
                // Both tables are sorted by key, so keys and values are compared position by
                // position.
                for (int i = 0; i < thisTable.mSize; i++) {
                    if (thisTable.mKeys[i] != attrTable.mKeys[i])
                        return false;
                    Object value1 = thisTable.mValues[i];
                    Object value2 = attrTable.mValues[i];
                    // A null value in this set matches anything, so the comparison is not
                    // symmetric.
                    if (value1 != value2 && value1 != null && !value1.equals(value2))
                        return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Removes an attribute.
     * 
     * @param key an attribute key
     */
    @Override
    public final void removeAttribute(int key) {
        hashtable.remove(key);
    }

    /**
     * Clears this set and its level when given itself; otherwise removes
     * every attribute whose value equals the value in the given set.
     * 
     * @param attr the set of attributes
     */
    @Override
    public final void setAttributes(AttributeSet2 attr) {
        if (attr == this) {
            hashtable.clear();
            level = -1;
            return;
        }
        int[] keys = attr.getAttributeKeys();
        if (keys == null)
            return;
        for (int key : keys) {
            // Throws NullPointerException if a key in attr has a null value. Matching values are
            // removed.
            if (attr.getAttribute(key).equals(this.getAttribute(key))) {
                this.removeAttribute(key);
            }
        }
    }

    /** Resolve parents are not supported; does nothing. */
    @Override
    public final void setResolveParent(AttributeSet2 attr) {
    }

    /**
     * Always returns null; this set has no resolving parent.
     */
    @Override
    public final AttributeSet2 getResolveParent() {
        return null;
    }

    /**
     * Sets the level.
     */
    @Override
    public final void removeAttributeKey(int key) {
        this.level = key;
    }

    @Override
    public final int getLevel() {
        
        return level;
    }
    

    /**
     * Creates a string representation of the attributes.
     * 
     * @return the string
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < getAttributeCount(); i++) {
            int key = hashtable.keyAt(i);
            Object value = hashtable.get(key);
            String k = TextAttributes.getAttributeName(key) + "(" + key + ")";
            // Nested sets print only their hash, which avoids recursion.
            if (value instanceof AttributeSet2) {
                result.append(k);
                result.append(Integer.toHexString(value.hashCode()));
                result.append(" @");
            } else {
                result.append(k);
                result.append("=");
                result.append(value);
                result.append("\n");
            }
        }
        return result.toString();
    }
}
