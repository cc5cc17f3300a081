/*
 * Holds named custom values; a repeated name replaces the value but keeps its first position.
 */
package com.tf.common.openxml.types;

import java.util.LinkedHashMap;

/**
 * The custom properties of a package (docProps/custom.xml): name to value text, in order.
 */
public class CustomProperties {
    public final LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
}
