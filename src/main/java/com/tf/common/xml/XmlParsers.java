/*
 * A class that cannot be instantiated; its only members are the inherited static parser makers.
 */
package com.tf.common.xml;

/**
 * The pull parser maker under the name (XmlParsers) some callers use; see XmlParserUtil.
 */
public final class XmlParsers extends XmlParserUtil {
    private XmlParsers() {
    }
}
