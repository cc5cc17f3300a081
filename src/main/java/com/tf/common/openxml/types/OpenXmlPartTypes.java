package com.tf.common.openxml.types;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The relationships of one part (or of the package): its .rels part.
 */
public class OpenXmlPartTypes {
    /** The part these relationships start from ("/" for the package). */
    public final URI sourceUri;
    private final ArrayList<OpenXmlPart> parts = new ArrayList<OpenXmlPart>();

    public OpenXmlPartTypes(URI sourceUri) {
        this.sourceUri = sourceUri;
    }

    public void add(OpenXmlPart part) {
        parts.add(part);
    }

    /** The name of the .rels part of a part: "/xl/workbook.xml" gives "/xl/_rels/workbook.xml.rels". */
    public static String getRelsName(String partName) {
        if (partName == null || partName.isEmpty() || partName.equals("/")) {
            return "/_rels/.rels";
        }
        if (!partName.startsWith("/")) {
            partName = "/" + partName;
        }
        int slash = partName.lastIndexOf('/');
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
                    String name = localName == null || localName.isEmpty() ? qName : localName;
                    if ("Relationship".equals(name)) {
                        String target = attributes.getValue("Target");
                        String type = attributes.getValue("Type");
                        if (target == null || type == null) {
                            return;
                        }
                        result.add(new OpenXmlPart(attributes.getValue("Id"), OpenXmlPart.toUri(type),
                                OpenXmlPart.toUri(target), attributes.getValue("TargetMode"), result.sourceUri));
                    }
                }
            });
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        return result;
    }

    /** The relationship of that id, or null. */
    public OpenXmlPart getPart(String id) {
        for (OpenXmlPart p : parts) {
            if (p.id != null && p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    public OpenXmlPart getRelationship(String id) {
        return getPart(id);
    }

    public OpenXmlPart getRelation(String id) {
        return getPart(id);
    }

    public OpenXmlPart[] getParts() {
        return parts.toArray(new OpenXmlPart[parts.size()]);
    }

    /** The relationships whose target is that part (as resolved or as written), or null. */
    public OpenXmlPart[] getParts(URI target) {
        ArrayList<OpenXmlPart> found = new ArrayList<OpenXmlPart>();
        for (OpenXmlPart p : parts) {
            if (target.equals(p.uri) || target.equals(p.target)) {
                found.add(p);
            }
        }
        return found.isEmpty() ? null : found.toArray(new OpenXmlPart[found.size()]);
    }

    /** The relationships of that type, or null when there is none. */
    public OpenXmlPart[] findParts(URI type) {
        ArrayList<OpenXmlPart> found = new ArrayList<OpenXmlPart>();
        for (OpenXmlPart p : parts) {
            if (type.equals(p.type)) {
                found.add(p);
            }
        }
        return found.isEmpty() ? null : found.toArray(new OpenXmlPart[found.size()]);
    }

    public OpenXmlPart[] getPartsByType(URI type) {
        return findParts(type);
    }

    public OpenXmlPart[] findRelations(URI type) {
        return findParts(type);
    }

    public OpenXmlPart[] getRelationshipsByType(URI type) {
        return findParts(type);
    }

    /** The first relationship of that type, or null. */
    public OpenXmlPart getRelatedPart(URI type) {
        OpenXmlPart[] found = findParts(type);
        return found == null ? null : found[0];
    }

    public int size() {
        return parts.size();
    }
}
