package com.tf.common.openxml;

import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.handler.ContentTypesHandler;
import com.tf.common.openxml.types.ContentTypes;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.io.CachedZipFile;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;

/**
 * Reads an Open Packaging Conventions package held in a zip: the relationships of its parts, their
 * content types and their streams.
 */
public class OpenXmlPackageReader {
    public final CachedZipFile archive;
    private ContentTypes contentTypes;
    private final HashMap<String, OpenXmlPartTypes> relationships = new HashMap<String, OpenXmlPartTypes>();

    public OpenXmlPackageReader(CachedZipFile archive) {
        this.archive = archive;
    }

    public OpenXmlPackageReader(CachedZipFile archive, boolean partial) {
        this(archive);
    }

    private static String entryName(String partName) {
        return partName.startsWith("/") ? partName.substring(1) : partName;
    }

    public ContentTypes getContentTypes() throws IOException {
        if (contentTypes == null) {
            try {
                contentTypes = new ContentTypesHandler().parse(archive);
            } catch (SAXException e) {
                throw new IOException(e);
            }
        }
        return contentTypes;
    }

    /**
     * The relationships of a part ("/" for the package's own); empty when the part has no .rels
     * part.
     */
    public OpenXmlPartTypes getPartTypes(String partName) throws IOException {
        if (partName == null || partName.isEmpty()) {
            partName = "/";
        }
        if (!partName.startsWith("/")) {
            partName = "/" + partName;
        }
        OpenXmlPartTypes rels = relationships.get(partName);
        if (rels == null) {
            String relsName = entryName(OpenXmlPartTypes.getRelsName(partName));
            URI source = OpenXmlPart.toUri(partName);
            if (archive.containsEntry(relsName)) {
                InputStream in = archive.openStream(relsName);
                try {
                    rels = OpenXmlPartTypes.parse(in, source);
                } catch (SAXException e) {
                    throw new IOException(e);
                } finally {
                    in.close();
                }
            } else {
                rels = new OpenXmlPartTypes(source);
            }
            relationships.put(partName, rels);
        }
        return rels;
    }

    public OpenXmlPartTypes getPart(String partName) throws IOException {
        return getPartTypes(partName);
    }

    public OpenXmlPartTypes getRelationships(String partName) throws IOException {
        return getPartTypes(partName);
    }

    public static OpenXmlPart[] findRelations(OpenXmlPartTypes rels, URI type) {
        return rels.findParts(type);
    }

    public static OpenXmlPart[] findRelationships(OpenXmlPartTypes rels, URI type) {
        return rels.findParts(type);
    }

    /** The stream of a part, or null when the package lacks it. */
    public InputStream openPartStream(String partName) throws IOException {
        String name = entryName(partName);
        return archive.containsEntry(name) ? archive.openStream(name) : null;
    }

    /**
     * The streams of the internal parts related by that type, or null when there is none. Throws
     * InvalidContentTypeException when a related part's content type is not the one expected
     * (a null contentType accepts any).
     */
    public InputStream[] getRelatedPartStreams(OpenXmlPartTypes rels, URI type, OpenXmlContentType contentType)
            throws IOException, InvalidContentTypeException {
        OpenXmlPart[] parts = rels.findParts(type);
        if (parts == null) {
            return null;
        }
        InputStream[] streams = new InputStream[parts.length];
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isExternal()) {
                continue;
            }
            String partName = parts[i].getPartName(rels).getPath();
            String actual = getContentTypes().findContentType(partName);
            parts[i].contentType = actual;
            if (contentType != null && (actual == null || !contentType.equals(new OpenXmlContentType(actual)))) {
                throw new InvalidContentTypeException(partName + ": " + actual);
            }
            streams[i] = openPartStream(partName);
        }
        return streams;
    }

    public InputStream[] openStreams(OpenXmlPartTypes rels, URI type, OpenXmlContentType contentType)
            throws IOException, InvalidContentTypeException {
        return getRelatedPartStreams(rels, type, contentType);
    }
}
