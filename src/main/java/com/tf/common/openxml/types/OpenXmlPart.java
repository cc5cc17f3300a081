/*
 * Reads relationship entries and answers lookups on a part's relationships. The public constructor
 * builds one relationship from a .rels entry and resolves its written target against its source
 * part once; every alias field then holds that type or resolved name. The protected constructor,
 * used by OpenXmlPartTypes, builds a part with an empty relations list for add to fill. The
 * lookups by id, target and type scan that list in insertion order. The static resolve and toUri
 * turn written targets into part names for both kinds of object.
 */
package com.tf.common.openxml.types;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * One relationship of a package part (or of the package itself) to a target part or an external
 * resource, as read from a .rels part; or a part itself with its relationships (OpenXmlPartTypes).
 * The relationship queries below answer for the relationships a part holds.
 */
public class OpenXmlPart {
    /** Relationship id, e.g. "rId1". */
    public final String id;
    /** Relationship type. */
    public final URI type;
    /** The target as written in the .rels part. */
    public final URI target;
    /** "Internal" or "External". */
    public final String targetMode;
    /** The part whose relationships hold this one ("/" for the package). */
    public final URI sourceUri;
    /** The target resolved against the source part: the target part's name; the target itself when external. */
    public final URI uri;

    /** Other names of the same values, as the readers of each version call them. */
    public final URI partName;
    public final URI partType;
    public final URI relationType;
    public final URI relationshipType;
    public final URI targetUri;
    /** The name of the part this stands for (the target part of a relationship). */
    public final URI partUri;

    /** The part's relationships; null for a relationship read from a .rels part. */
    protected ArrayList<OpenXmlPart> relations;

    /** The content type of the target part, when the reader knows it. */
    public String contentType;

    /**
     * Indexed by the image's position in the target part; slots never set hold -1, and the array
     * stays null until the first setPictureId.
     */
    private int[] pictureIds;

    public OpenXmlPart(String id, URI type, URI target, String targetMode, URI sourceUri) {
        this.id = id;
        this.type = type;
        this.target = target;
        // A missing TargetMode counts as Internal, so isExternal is false for entries that omit
        // the attribute.
        this.targetMode = targetMode == null ? "Internal" : targetMode;
        this.sourceUri = sourceUri;
        // Resolved once here, so uri and its aliases never change. An external target such as a
        // web address is kept as written because it is not a part name.
        this.uri = isExternal() ? target : resolve(sourceUri, target);
        this.partName = uri;
        this.partType = type;
        this.relationType = type;
        this.relationshipType = type;
        this.targetUri = uri;
        this.partUri = uri;
    }

    /** A part (by its name) whose relationships are added later. */
    protected OpenXmlPart(URI partName) {
        // With no id or type, the target, source and resolved name all equal the part name, so
        // resolving against this object resolves against the part itself.
        this.id = null;
        this.type = null;
        this.target = partName;
        this.targetMode = "Internal";
        this.sourceUri = partName;
        this.uri = partName;
        this.partName = partName;
        this.partType = null;
        this.relationType = null;
        this.relationshipType = null;
        this.targetUri = partName;
        this.partUri = partName;
        this.relations = new ArrayList<OpenXmlPart>();
    }

    public boolean isExternal() {
        return "External".equalsIgnoreCase(targetMode);
    }

    /** Resolves a relative target against the name of its source part. */
    public static URI resolve(URI source, URI target) {
        // A target with a scheme, such as an http address, is already absolute and comes back
        // unchanged; a null on either side also returns the target as given.
        if (source == null || target == null || target.isAbsolute()) {
            return target;
        }
        URI base = source;
        // A source with no path, such as an empty URI, is treated as the package root.
        if (base.getPath() == null || base.getPath().isEmpty()) {
            base = URI.create("/");
        }
        // Standard URI resolution drops the source's last segment, then normalize folds "..":
        // "../media/image1.png" from "/ppt/slides/slide1.xml" gives "/ppt/media/image1.png", and
        // "xl/workbook.xml" from "/" gives "/xl/workbook.xml".
        return base.resolve(target).normalize();
    }

    /** Makes a URI of a part name or target that may hold characters URIs don't allow. */
    public static URI toUri(String path) {
        try {
            return new URI(path);
        } catch (URISyntaxException e) {
            // The multi-argument constructor quotes characters the strict parser rejects, so
            // "media/my image.png" becomes "media/my%20image.png"; it also always quotes '%'.
            try {
                return new URI(null, null, path, null);
            } catch (URISyntaxException e2) {
                // Reached only when even the quoting constructor rejects the text; the path
                // becomes the exception message.
                throw new IllegalArgumentException(path, e2);
            }
        }
    }

    /** The name of the target part, resolved against the source of the given relationships. */
    public URI getPartName(OpenXmlPartTypes rels) {
        if (isExternal()) {
            return target;
        }
        // Prefers the source of the given relationships, so the same entry can be resolved against
        // another part; otherwise this entry's own source, which gives the same result as uri.
        return resolve(rels != null && rels.sourceUri != null ? rels.sourceUri : sourceUri, target);
    }

    public URI getTargetURI(OpenXmlPartTypes rels) {
        return getPartName(rels);
    }

    public URI getTargetUri(OpenXmlPartTypes rels) {
        return getPartName(rels);
    }

    public URI resolveTarget(OpenXmlPart base) {
        return resolve(base);
    }

    /** The target resolved against the name of the part base. */
    public URI resolve(OpenXmlPart base) {
        if (isExternal()) {
            return target;
        }
        // For a container, base.partUri is its own part name; for a relationship, it is the
        // resolved target name. A null base falls back to this entry's source.
        return resolve(base != null ? base.partUri : sourceUri, target);
    }

    // relationship queries on the part's own relationships

    public void add(OpenXmlPart part) {
        // Relationships built with the public constructor start with no list, so one is made on
        // first add.
        if (relations == null) {
            relations = new ArrayList<OpenXmlPart>();
        }
        relations.add(part);
    }

    public int size() {
        return relations == null ? 0 : relations.size();
    }

    /** The relationship of that id, or null. */
    public OpenXmlPart getPart(String id) {
        if (relations != null) {
            for (OpenXmlPart p : relations) {
                // Entries with no id never match. With duplicate ids, the earliest added wins.
                if (p.id != null && p.id.equals(id)) {
                    return p;
                }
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
        // An empty array when there are no relationships, unlike the URI and type lookups below,
        // which return null.
        return relations == null ? new OpenXmlPart[0] : relations.toArray(new OpenXmlPart[relations.size()]);
    }

    /** The relationships whose target is that part (as resolved or as written), or null. */
    public OpenXmlPart[] getParts(URI target) {
        ArrayList<OpenXmlPart> found = new ArrayList<OpenXmlPart>();
        if (relations != null) {
            for (OpenXmlPart p : relations) {
                // Matches the resolved name or the target as written, so both "/xl/styles.xml" and
                // "styles.xml" find the same entry; target must not be null.
                if (target.equals(p.uri) || target.equals(p.target)) {
                    found.add(p);
                }
            }
        }
        return found.isEmpty() ? null : found.toArray(new OpenXmlPart[found.size()]);
    }

    public OpenXmlPart[] getRelationships(URI target) {
        return getParts(target);
    }

    /** The relationships of that type, or null when there is none. */
    public OpenXmlPart[] findParts(URI type) {
        ArrayList<OpenXmlPart> found = new ArrayList<OpenXmlPart>();
        if (relations != null) {
            for (OpenXmlPart p : relations) {
                // Exact URI equality with no normalizing, so the type must be written the same way
                // as in the .rels part; type must not be null.
                if (type.equals(p.type)) {
                    found.add(p);
                }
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
        // The first match in insertion order, which is the order parse read the entries.
        return found == null ? null : found[0];
    }

    /** Remembers the picture id given to the index-th image of the target part. */
    public void setPictureId(int index, int pictureId) {
        if (pictureIds == null || pictureIds.length <= index) {
            // The array grows to at least index + 1 and never below 4 slots; setPictureId(5, 12)
            // on an empty object makes six slots, sets slot 5 to 12 and leaves slots 0 to 4 at -1.
            int[] n = new int[Math.max(index + 1, 4)];
            java.util.Arrays.fill(n, -1);
            if (pictureIds != null) {
                // Earlier ids are carried over, so growing never loses a set slot.
                System.arraycopy(pictureIds, 0, n, 0, pictureIds.length);
            }
            pictureIds = n;
        }
        pictureIds[index] = pictureId;
    }

    public int getPictureId(int index) {
        // Indexes past the array read as -1, the same as an unset slot.
        return pictureIds == null || pictureIds.length <= index ? -1 : pictureIds[index];
    }

    @Override
    public String toString() {
        // A container has no id or type, so its text begins "null null -> ".
        return id + " " + type + " -> " + uri;
    }
}
