/*
 * Pairs two strings as a value key tied to a ShowXmlHandler; two keys are equal when both parts
 * match.
 */
package com.tf.show.filter.xml.importer;

final class LayoutKey {

    String firstPart, secondPart;
    final ShowXmlHandler owner;

    LayoutKey(ShowXmlHandler owner, String first, String second) {
        this.owner = owner;
        firstPart = first;
        secondPart = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LayoutKey) {
            LayoutKey key = (LayoutKey) obj;
            return firstPart.equals(key.firstPart) && secondPart.equals(key.secondPart);
        }

        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        // XOR is symmetric, so ("a","b") and ("b","a") share a hash although they are not equal; a
        // null part counts as 0.
        return (firstPart == null ? 0 : firstPart.hashCode())
                ^ (secondPart == null ? 0 : secondPart.hashCode());
    }
}
