/*
 * Wraps another throwable in an unchecked exception, so DocElement callers need not declare it.
 */
package com.tf.show.doc.anim;

/**
 * Thrown when a DocElement tree is used wrongly (a null child, an index out of range); the cause
 * tells which.
 */
public class DocException extends RuntimeException {

    /**
     * Fixed serial version for serialized instances.
     */
    private static final long serialVersionUID = 1L;

    public DocException(Throwable cause) {
        super(cause);
    }
}
