/*
 * Fills a fresh ContentTypes from the fixed [Content_Types].xml entry. Each Default element adds
 * an extension mapping and each Override element a part-name mapping, matched by local name. Each
 * parse call replaces the previous result.
 */
package com.tf.common.openxml.handler;

import com.tf.common.openxml.types.ContentTypes;
import com.tf.io.CachedZipFile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.io.IOException;

/**
 * Reads [Content_Types].xml.
 */
public class ContentTypesHandler extends PartSaxHandler {
    private ContentTypes result;

    public ContentTypes parse(CachedZipFile archive) throws IOException, SAXException {
        // The result field is shared with onStart, so one handler must not parse two archives at
        // the same time.
        result = new ContentTypes();
        parseEntry(archive, "[Content_Types].xml");
        return result;
    }

    @Override
    protected void onStart(String name, Attributes attributes) {
        if ("Default".equals(name)) {
            String ext = attributes.getValue("Extension");
            String type = attributes.getValue("ContentType");
            // An entry lacking either attribute is skipped rather than stored with a null.
            if (ext != null && type != null) {
                result.addDefault(ext, type);
            }
        } else if ("Override".equals(name)) {
            String part = attributes.getValue("PartName");
            String type = attributes.getValue("ContentType");
            if (part != null && type != null) {
                result.addOverride(part, type);
            }
        }
    }
}
