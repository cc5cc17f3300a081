/*
 * Contract for a document's backing store: a URI, a key-value attribute map and a single scratch
 * folder path.
 */
package com.seltatec.io;

/**
 * The store a document is read from and written through: its URI, its attributes and its
 * temporary folder. DocumentSession is the implementation.
 */
public interface BinarySource {
    String getUri();

    void setAttribute(Object key, Object value);

    Object getAttribute(Object key);

    String getTransientPath();

    /**
     * The three defaults are aliases that forward unchanged to getAttribute or getTransientPath,
     * so an implementation needs to supply only the four abstract methods.
     */
    default Object getProperty(String key) {
        return getAttribute(key);
    }

    default String getTempPath() {
        return getTransientPath();
    }

    default String getTempDirPath() {
        return getTransientPath();
    }
}
