/*
 * Extends MutableAttributeSet with methods to add and remove AttributeChangeListener instances.
 */
package com.tf.show.doc.text;

import com.tf.show.doc.text.event.AttributeChangeListener;

public interface TextAttributeListener extends MutableAttributeSet {
    
    public void addListener(AttributeChangeListener listener);
    
    public void removeListener(AttributeChangeListener listener);

    
}
