package com.tf.common.framework.context;

/**
 * The items a document was found to hold while it was read (an ItemSet).
 */
public class ContextFlags extends ItemSet {
}
