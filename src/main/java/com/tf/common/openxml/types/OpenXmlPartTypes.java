/*
 * Holds the relationships of one source part and reads them from its .rels XML. getRelsName maps a
 * part name to the name of its .rels part. parse then streams that part and adds one OpenXmlPart
 * per usable Relationship element, each carrying this object's source, so their targets resolve
 * against the right part.
 */
package com.tf.common.openxml.types;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The relationships of one part (or of the package): its .rels part.
 */
public class OpenXmlPartTypes extends OpenXmlPart {
    /** The part these relationships start from ("/" for the package). */
    public final URI sourceUri;

    /**
     * super sets the inherited sourceUri to the same value; this field hides it, so a reference
     * typed as OpenXmlPartTypes reads this field and one typed as OpenXmlPart reads the inherited
     * field, and both are equal.
     */
    public OpenXmlPartTypes(URI sourceUri) {
        super(sourceUri);
        this.sourceUri = sourceUri;
    }

    /** The name of the .rels part of a part: "/xl/workbook.xml" gives "/xl/_rels/workbook.xml.rels". */
    public static String getRelsName(String partName) {
        // Null, empty or "/" all name the package itself, whose relationships live in the root
        // .rels part.
        if (partName == null || partName.isEmpty() || partName.equals("/")) {
            return "/_rels/.rels";
        }
        if (!partName.startsWith("/")) {
            // A relative name is made absolute, so "word/document.xml" gives
            // "/word/_rels/document.xml.rels".
            partName = "/" + partName;
        }
        int slash = partName.lastIndexOf('/');
        // The _rels folder is inserted after the last slash, beside the part, and ".rels" is
        // appended to the full file name.
        return partName.substring(0, slash + 1) + "_rels/" + partName.substring(slash + 1) + ".rels";
    }

    /** Reads a .rels part. */
    public static OpenXmlPartTypes parse(InputStream in, URI sourceUri) throws IOException, SAXException {
        final OpenXmlPartTypes result = new OpenXmlPartTypes(sourceUri);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            factory.newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    // Parsers that don't report local names leave it empty, so the qualified name
                    // is used instead; a prefixed qName would then not match.
                    String name = localName == null || localName.isEmpty() ? qName : localName;
                    if ("Relationship".equals(name)) {
                        String target = attributes.getValue("Target");
                        String type = attributes.getValue("Type");
                        // An entry without a Target or Type is skipped silently; a missing Id or
                        // TargetMode is kept as null, and the constructor reads a null TargetMode
                        // as Internal.
                        if (target == null || type == null) {
                            return;
                        }
                        // toUri tolerates characters that plain URI parsing rejects, and passing
                        // result.sourceUri makes every target resolve against this source part.
                        result.add(new OpenXmlPart(attributes.getValue("Id"), OpenXmlPart.toUri(type),
                                OpenXmlPart.toUri(target), attributes.getValue("TargetMode"), result.sourceUri));
                    }
                }
            });
        } catch (ParserConfigurationException e) {
            // Wrapped so callers handle only IOException and SAXException.
            throw new SAXException(e);
        }
        return result;
    }
}
