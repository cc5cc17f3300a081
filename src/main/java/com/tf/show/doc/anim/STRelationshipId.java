/*
 * Wraps a relationship id string as an immutable, serializable value whose equality and hash
 * follow the string. Two instances holding the same id can therefore stand in for each other as
 * map or set keys.
 */
package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * A relationship id (ST_RelationshipId), e.g. "rId3", naming a related part.
 */
public final class STRelationshipId implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String value;

    public STRelationshipId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof STRelationshipId
                && (value == null ? ((STRelationshipId) obj).value == null : value.equals(((STRelationshipId) obj).value));
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, which keeps hashCode consistent with equals treating two nulls
        // as equal.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        // Returns null when the id was constructed with null.
        return value;
    }
}
