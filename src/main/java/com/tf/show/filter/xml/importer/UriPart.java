/*
 * Pairs a relationship id with the URI of the part that lists it, plus the handler that made the
 * pair, so the target can be resolved later; it only holds the three values.
 */
package com.tf.show.filter.xml.importer;

import java.net.URI;

/**
 * A layout listed by a master that is read later: its relationship id in the master (partName)
 * and the master part that lists it (partUri), which the id is resolved against.
 */
final class UriPart {

    final ShowXmlHandler owner;
    final String partName;
    final URI partUri;

    UriPart(ShowXmlHandler owner, String partName, URI partUri) {
        this.owner = owner;
        this.partName = partName;
        this.partUri = partUri;
    }
}
