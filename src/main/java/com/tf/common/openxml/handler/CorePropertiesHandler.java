/*
 * Parses the given core properties entry into a new CoreProperties, giving each known element's
 * trimmed text to the field of the same name. Elements are matched by local name only, so any
 * namespace prefix on them makes no difference.
 */
package com.tf.common.openxml.handler;

import com.tf.common.openxml.types.CoreProperties;
import com.tf.io.CachedZipFile;

import org.xml.sax.SAXException;

import java.io.IOException;

/**
 * Reads docProps/core.xml.
 */
public class CorePropertiesHandler extends PartSaxHandler {
    private CoreProperties result;

    public CoreProperties parse(CachedZipFile archive, String entryName) throws IOException, SAXException {
        result = new CoreProperties();
        parseEntry(archive, entryName);
        return result;
    }

    @Override
    protected void onEnd(String name, String text) {
        // Empty or whitespace-only text becomes null, so a blank element reads as absent; an
        // element that appears twice keeps its last value.
        String v = text.isEmpty() ? null : text;
        // Unknown elements, the root included, fall through every branch; lastModifiedBy fills
        // lastSavedBy as well.
        if (name.equals("category")) result.category = v;
        else if (name.equals("contentStatus")) result.contentStatus = v;
        else if (name.equals("contentType")) result.contentType = v;
        else if (name.equals("created")) result.created = v;
        else if (name.equals("creator")) result.creator = v;
        else if (name.equals("description")) result.description = v;
        else if (name.equals("identifier")) result.identifier = v;
        else if (name.equals("keywords")) result.keywords = v;
        else if (name.equals("language")) result.language = v;
        else if (name.equals("lastModifiedBy")) { result.lastModifiedBy = v; result.lastSavedBy = v; }
        else if (name.equals("lastPrinted")) result.lastPrinted = v;
        else if (name.equals("modified")) result.modified = v;
        else if (name.equals("revision")) result.revision = v;
        else if (name.equals("subject")) result.subject = v;
        else if (name.equals("title")) result.title = v;
        else if (name.equals("version")) result.version = v;
    }
}
