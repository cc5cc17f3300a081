/*
 * One public, mutable field, url, which callers read and set directly.
 */
package com.tf.show.extra.simple;

/**
 * The link target of a text item.
 */
public final class Hyperlink {

    public String url;
}
