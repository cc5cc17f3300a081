/*
 * Opens a package zip and, in the constructor, parses the content types, the root relationships
 * and the two property parts they point to. Later calls resolve relationships to part names and
 * open zip entries, stripping the leading slash that part names carry and entry names lack.
 * Relationships are cached per normalised part name and content types are parsed once, so repeated
 * lookups read the zip only once. Missing parts give empty results or null, while malformed XML
 * surfaces as IOException.
 */
package com.tf.common.openxml;

import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.handler.ContentTypesHandler;
import com.tf.common.openxml.handler.CorePropertiesHandler;
import com.tf.common.openxml.handler.ExtendedPropertiesHandler;
import com.tf.common.openxml.handler.PresentationPropertiesHandler;
import com.tf.common.openxml.types.AppProperties;
import com.tf.common.openxml.types.ContentTypes;
import com.tf.common.openxml.types.CoreProperties;
import com.tf.common.openxml.types.OpenXmlPackage;
import com.tf.common.openxml.types.PresentationProperties;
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
    /** The zip a package reader reads (packageFile.cachedFile). */
    public static final class PackageFile {
        /**
         * The same CachedZipFile as the reader's archive field, passed straight through by the
         * constructor.
         */
        public final CachedZipFile cachedFile;

        PackageFile(CachedZipFile cachedFile) {
            this.cachedFile = cachedFile;
        }
    }

    /**
     * Relationship types looked up on the package root to locate the core properties part and,
     * with the next constant, the extended properties part.
     */
    private static final String CORE_REL = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    private static final String APP_REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";

    public final CachedZipFile archive;
    public final PackageFile packageFile;
    /** Reads the binary of a related part: binaryReader.read(part, relId, session). */
    public final PartCache binaryReader;
    /**
     * Null until getContentTypes succeeds. A failed parse leaves it null, so the next call tries
     * again.
     */
    private ContentTypes contentTypes;
    /**
     * Keyed by part names after getPartTypes normalises them, so xl/a.xml and /xl/a.xml share one
     * entry; the key "/" holds the package's own relationships.
     */
    private final HashMap<String, OpenXmlPartTypes> relationships = new HashMap<String, OpenXmlPartTypes>();

    /** The package's content types and properties; null where the package lacks the part. */
    public OpenXmlPackage opcPackage;
    public CoreProperties coreProperties;
    public PresentationProperties presentationProperties;
    public AppProperties appProperties;

    public OpenXmlPackageReader(CachedZipFile archive) {
        this.archive = archive;
        this.packageFile = new PackageFile(archive);
        this.binaryReader = new PartCache(archive, true);
        // mediaReader and binaryReader refer to one and the same PartCache.
        this.mediaReader = binaryReader;
        try {
            // If content types cannot be read, the package object is still built, with null, so
            // construction never stops here.
            opcPackage = new OpenXmlPackage(getContentTypes());
        } catch (IOException e) {
            opcPackage = new OpenXmlPackage(null);
        }
        try {
            // One handler covers this whole block, so a failure in the core properties also skips
            // the extended properties, and those fields stay null.
            OpenXmlPartTypes root = getPartTypes("/");
            OpenXmlPart core = root.getRelatedPart(URI.create(CORE_REL));
            // A relationship whose target entry is absent from the zip is passed over rather than
            // opened.
            if (core != null && archive.containsEntry(entryName(core.uri.getPath()))) {
                coreProperties = new CorePropertiesHandler().parse(archive, entryName(core.uri.getPath()));
            }
            OpenXmlPart app = root.getRelatedPart(URI.create(APP_REL));
            if (app != null && archive.containsEntry(entryName(app.uri.getPath()))) {
                String name = entryName(app.uri.getPath());
                // The same entry is parsed twice: once for presentation properties and once for
                // the application properties copied below.
                presentationProperties = new PresentationPropertiesHandler().parse(archive, name);
                appProperties = new AppProperties();
                copy(new ExtendedPropertiesHandler().parse(archive, name), appProperties);
            }
        } catch (IOException e) {
            // a package without readable properties still opens
        } catch (org.xml.sax.SAXException e) {
            // likewise
        }
    }

    /**
     * Copies field by field because the handler returns a different type. A field added to both
     * classes must also be added here.
     */
    private static void copy(com.tf.common.openxml.types.ExtendedProperties from, AppProperties to) {
        to.application = from.application;
        to.appVersion = from.appVersion;
        to.company = from.company;
        to.manager = from.manager;
        to.template = from.template;
        to.mmClips = from.mmClips;
        to.pages = from.pages;
        to.words = from.words;
        to.characters = from.characters;
        to.lines = from.lines;
        to.paragraphs = from.paragraphs;
        to.slides = from.slides;
        to.notes = from.notes;
        to.hiddenSlides = from.hiddenSlides;
        to.totalTime = from.totalTime;
    }

    public OpenXmlPackageReader(CachedZipFile archive, boolean partial) {
        this(archive);
    }

    /**
     * /xl/workbook.xml becomes xl/workbook.xml; a name without a leading slash comes back
     * unchanged.
     */
    private static String entryName(String partName) {
        return partName.startsWith("/") ? partName.substring(1) : partName;
    }

    public ContentTypes getContentTypes() throws IOException {
        if (contentTypes == null) {
            try {
                contentTypes = new ContentTypesHandler().parse(archive);
            } catch (SAXException e) {
                // Wrapping SAXException in IOException gives callers a single checked type.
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
        // null or "" becomes "/", and xl/a.xml becomes /xl/a.xml, so every spelling maps to the
        // same cache key.
        if (partName == null || partName.isEmpty()) {
            partName = "/";
        }
        if (!partName.startsWith("/")) {
            partName = "/" + partName;
        }
        OpenXmlPartTypes rels = relationships.get(partName);
        if (rels == null) {
            // The .rels name is derived from the normalised part name, then loses its slash to
            // match the zip entry.
            String relsName = entryName(OpenXmlPartTypes.getRelsName(partName));
            URI source = OpenXmlPart.toUri(partName);
            if (archive.containsEntry(relsName)) {
                InputStream in = archive.openStream(relsName);
                try {
                    rels = OpenXmlPartTypes.parse(in, source);
                } catch (SAXException e) {
                    throw new IOException(e);
                } finally {
                    // The stream is closed even when parsing fails. A failed parse throws before
                    // the put below, so nothing is cached and a later call retries.
                    in.close();
                }
            } else {
                // An empty set is cached too, so the zip is not searched again for that part.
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

    /**
     * This method and findRelationships are identical static forwarders to findParts.
     */
    public static OpenXmlPart[] findRelations(OpenXmlPart rels, URI type) {
        return rels.findParts(type);
    }

    public static OpenXmlPart[] findRelationships(OpenXmlPart rels, URI type) {
        return rels.findParts(type);
    }

    /** Reads media binaries the same way as binaryReader. */
    public final PartCache mediaReader;

    /** The stream of the internal part that relationship relId of rels leads to, when it has that type; else null. */
    public InputStream openStream(OpenXmlPart rels, String relId, URI type, OpenXmlContentType contentType)
            throws IOException {
        // Returns null when relId is unknown, the target is external, or a non-null type differs
        // from the relationship's type. A null type accepts any.
        OpenXmlPart part = rels.getPart(relId);
        if (part == null || part.isExternal() || (type != null && !type.equals(part.type))) {
            return null;
        }
        return openPartStream(part.resolve(rels).getPath());
    }

    /** The stream of the part at path (relative to rels' part) related by that type; null when absent. */
    public InputStream getPartStream(OpenXmlPart rels, String path, URI type, OpenXmlContentType contentType)
            throws IOException {
        OpenXmlPart rel = rels.getRelationship(path); // the callers pass the relationship id
        // path is first tried as a relationship id. When no relationship has that id, it is
        // resolved as a part name relative to the part that owns rels.
        URI name = rel != null ? rel.resolve(rels) : OpenXmlPart.resolve(rels.partUri, OpenXmlPart.toUri(path));
        return openPartStream(name.getPath());
    }

    /** The stream of a part, or null when the package lacks it. */
    public InputStream openPartStream(String partName) throws IOException {
        String name = entryName(partName);
        // Because the slash is stripped, /xl/a.xml and xl/a.xml open the same entry.
        return archive.containsEntry(name) ? archive.openStream(name) : null;
    }

    /**
     * The streams of the internal parts related by that type, or null when there is none. Throws
     * InvalidContentTypeException when a related part's content type is not the one expected
     * (a null contentType accepts any).
     */
    public InputStream[] getRelatedPartStreams(OpenXmlPart rels, URI type, OpenXmlContentType contentType)
            throws IOException, InvalidContentTypeException {
        OpenXmlPart[] parts = rels.findParts(type);
        if (parts == null) {
            return null;
        }
        // An empty match gives an empty array rather than null.
        InputStream[] streams = new InputStream[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // External targets leave a null slot, so three relations with the second external give
            // {s0, null, s2}.
            if (parts[i].isExternal()) {
                continue;
            }
            String partName = parts[i].resolve(rels).getPath();
            String actual = getContentTypes().findContentType(partName);
            // The content type is stored on the relationship before the check, so it is set even
            // when the exception follows.
            parts[i].contentType = actual;
            // With an expected type given, a part whose content type is not listed at all (null)
            // also throws.
            if (contentType != null && (actual == null || !contentType.equals(new OpenXmlContentType(actual)))) {
                throw new InvalidContentTypeException(partName + ": " + actual);
            }
            streams[i] = openPartStream(partName);
        }
        return streams;
    }

    public InputStream[] openStreams(OpenXmlPart rels, URI type, OpenXmlContentType contentType)
            throws IOException, InvalidContentTypeException {
        return getRelatedPartStreams(rels, type, contentType);
    }
}
