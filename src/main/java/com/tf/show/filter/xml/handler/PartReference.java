/*
 * Immutable holder of a relationship id, the URI of the part that declared it, and the parse
 * context.
 */
package com.tf.show.filter.xml.handler;

import java.net.URI;

/**
 * Where a part was referenced from: the relationship id and the URI of the part holding that
 * relationship, so the part can be parsed later with the right base for resolving its targets.
 */
public final class PartReference {

    final ParseContext context;
    public final String relationshipId;
    public final URI sourceUri;

    public PartReference(ParseContext context, String relationshipId, Object sourceUri) {
        this.context = context;
        this.relationshipId = relationshipId;
        // The cast makes a non-URI argument fail here with ClassCastException; null passes
        // through.
        this.sourceUri = (URI) sourceUri;
    }
}
