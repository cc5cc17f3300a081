/*
 * Subclasses set the protected id themselves, as SimpleSlide's constructor does; getId only reads
 * it.
 */
package com.tf.show.extra.simple;

/**
 * Base of the items of a simple (text only) presentation; each has an id.
 */
public abstract class ShowObject {

    protected int id;

    public final int getId() {
        return id;
    }
}
