/*
 * Adds no behavior; the inherited static newParser and newPullParser are reached through this
 * class name.
 */
package com.tf.common.xml;

/**
 * The pull parser maker under the name (XmlParserFactory) some callers use; see XmlParserUtil.
 */
public final class XmlParserFactory extends XmlParserUtil {
    private XmlParserFactory() {
    }
}
