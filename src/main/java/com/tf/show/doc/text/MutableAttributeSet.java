/*
 * Adds write operations to AttributeSet2: setting and removing attributes by integer key or as a
 * whole set, and setting the resolve parent.
 */
package com.tf.show.doc.text;

public interface MutableAttributeSet extends AttributeSet2 {

    public void setAttribute(int key, Object value);
    
    public void removeAttributes(AttributeSet2 attributes);
    
    public void removeAttribute(int key);
    
    public void setAttributes(AttributeSet2 attributes);
    
    public void removeAttributeKey(int key);

    public void setResolveParent(AttributeSet2 parent);
}
