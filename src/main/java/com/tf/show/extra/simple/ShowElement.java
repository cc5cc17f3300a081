package com.tf.show.extra.simple;

/**
 * Base class of the parsed elements.
 */
public abstract class ShowElement<T> extends ShowObject {

}
