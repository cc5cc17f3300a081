/*
 * Marks a DocElement whose custom object is typed by T; the class itself only passes its element
 * name to DocElement.
 */
package com.tf.show.doc.anim;

/**
 * A DocElement whose custom object (see DocNode) carries a value of the program's own rather than
 * of the file, e.g. the resolved target of a hyperlink, the sound file of a sound reference or
 * the colour of an animation value.
 */
public class CustomElement<T> extends DocElement {

    public CustomElement(String name) {
        super(name);
    }
}
