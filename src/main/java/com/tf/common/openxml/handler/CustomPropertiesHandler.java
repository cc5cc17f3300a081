/*
 * Collects custom properties in document order. A property element's name attribute opens a scope,
 * and the text of any element ending inside that property is stored under the name until the
 * property element ends.
 */
package com.tf.common.openxml.handler;

import com.tf.common.openxml.types.CustomProperties;
import com.tf.io.CachedZipFile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.io.IOException;

/**
 * Reads docProps/custom.xml: each property's name and the text of its value element.
 */
public class CustomPropertiesHandler extends PartSaxHandler {
    private CustomProperties result;
    /**
     * Null outside a property, or when the property has no name attribute, so values there are
     * dropped.
     */
    private String current;

    public CustomProperties parse(CachedZipFile archive, String entryName) throws IOException, SAXException {
        result = new CustomProperties();
        parseEntry(archive, entryName);
        return result;
    }

    @Override
    protected void onStart(String name, Attributes attributes) {
        if ("property".equals(name)) {
            current = attributes.getValue("name");
        }
    }

    @Override
    protected void onEnd(String name, String text) {
        if ("property".equals(name)) {
            current = null;
        } else if (current != null) {
            result.properties.put(current, text);
        }
    }
}
