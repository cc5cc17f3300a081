package com.tf.show.doc.text;

/**
 * Elements form a tree; getElementIndex maps a document position to a child index.
 */
public interface TextElement {
    
    public TextDocument getDocument();
    
    public TextElement getParent();
    
    public AttributeSet2 getAttributes();
    
    public int getElementIndex(int pos);
    
    public String getName();
    
    public TextElement getChild(int index);
    
    public int getStartOffset();
    
    public int getEndOffset();
    
    public int getIndex();
    
    public boolean isLeaf();
    
    public int getElementCount();

    /** The child at the index (getChild). */
    public default TextElement getElement(int index) {
        return getChild(index);
    }

    /** The level of the element's attributes (a paragraph's outline level). */
    public default int getLevel() {
        return getAttributes().getLevel();
    }
    
}
