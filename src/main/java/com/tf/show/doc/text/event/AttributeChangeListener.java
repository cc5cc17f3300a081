/*
 * A tagging-interface listener with one callback that receives the ChangeEvent of the change.
 */
package com.tf.show.doc.text.event;

import java.util.EventListener;

/**
 * Told when the attributes of a text style change.
 */
public interface AttributeChangeListener extends EventListener {

    public void attributesChanged(ChangeEvent event);
}
