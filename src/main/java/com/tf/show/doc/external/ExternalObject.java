/*
 * Gives every external object serialization and a public clone.
 */
package com.tf.show.doc.external;

import java.io.Serializable;

/**
 * An object kept outside the slides and referred to by id from shapes and text: a hyperlink, an
 * OLE object, a sound or a movie. The document keeps them by id (ShowDoc.externalObjects).
 */
public abstract class ExternalObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @Override
    public Object clone() {
        // Object.clone makes a shallow copy of the fields. The class is Cloneable, so this catch
        // does not run, and the checked exception is rethrown as InternalError because clone
        // declares no throws.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
