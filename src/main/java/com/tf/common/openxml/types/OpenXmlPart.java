package com.tf.common.openxml.types;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * One relationship of a package part (or of the package itself) to a target part or an external
 * resource, as read from a .rels part.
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

    /** The content type of the target part, when the reader knows it. */
    public String contentType;

    private int[] pictureIds;

    public OpenXmlPart(String id, URI type, URI target, String targetMode, URI sourceUri) {
        this.id = id;
        this.type = type;
        this.target = target;
        this.targetMode = targetMode == null ? "Internal" : targetMode;
        this.sourceUri = sourceUri;
        this.uri = isExternal() ? target : resolve(sourceUri, target);
        this.partName = uri;
        this.partType = type;
        this.relationType = type;
        this.relationshipType = type;
        this.targetUri = uri;
    }

    public boolean isExternal() {
        return "External".equalsIgnoreCase(targetMode);
    }

    /** Resolves a relative target against the name of its source part. */
    public static URI resolve(URI source, URI target) {
        if (source == null || target == null || target.isAbsolute()) {
            return target;
        }
        URI base = source;
        if (base.getPath() == null || base.getPath().isEmpty()) {
            base = URI.create("/");
        }
        return base.resolve(target).normalize();
    }

    /** Makes a URI of a part name or target that may hold characters URIs don't allow. */
    public static URI toUri(String path) {
        try {
            return new URI(path);
        } catch (URISyntaxException e) {
            try {
                return new URI(null, null, path, null);
            } catch (URISyntaxException e2) {
                throw new IllegalArgumentException(path, e2);
            }
        }
    }

    /** The name of the target part, resolved against the source of the given relationships. */
    public URI getPartName(OpenXmlPartTypes rels) {
        if (isExternal()) {
            return target;
        }
        return resolve(rels != null && rels.sourceUri != null ? rels.sourceUri : sourceUri, target);
    }

    public URI getTargetURI(OpenXmlPartTypes rels) {
        return getPartName(rels);
    }

    public URI getTargetUri(OpenXmlPartTypes rels) {
        return getPartName(rels);
    }

    /** Remembers the picture id given to the index-th image of the target part. */
    public void setPictureId(int index, int pictureId) {
        if (pictureIds == null || pictureIds.length <= index) {
            int[] n = new int[Math.max(index + 1, 4)];
            java.util.Arrays.fill(n, -1);
            if (pictureIds != null) {
                System.arraycopy(pictureIds, 0, n, 0, pictureIds.length);
            }
            pictureIds = n;
        }
        pictureIds[index] = pictureId;
    }

    public int getPictureId(int index) {
        return pictureIds == null || pictureIds.length <= index ? -1 : pictureIds[index];
    }

    @Override
    public String toString() {
        return id + " " + type + " -> " + uri;
    }
}
