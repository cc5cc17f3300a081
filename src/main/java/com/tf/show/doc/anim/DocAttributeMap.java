/*
 * Keeps an element's attributes as an ordered list that is searched by name with linear scans.
 * setNode and setValue never add a second entry for a name already present: they replace the
 * existing entry at its position or append a new one. The class is a Collection only for iteration
 * and size, so the inherited add is unsupported.
 */
package com.tf.show.doc.anim;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DocAttributeMap extends AbstractCollection<DocAttribute> implements Serializable, Cloneable {

    private static final long serialVersionUID = -6390550808685250494L;

    @SuppressWarnings("serial")
    private List<DocAttribute> attributes = new ArrayList<DocAttribute>();

    /**
     * Returns the live backing list, so additions made through it skip the one-entry-per-name
     * check that setNode performs.
     */
    final List<DocAttribute> getAll() {
        return this.attributes;
    }

    final Object getValue(String name) {
        DocAttribute attribute = getNode(name);
        return (attribute != null) ? attribute.getValue() : null;
    }

    final DocAttribute getNode(String name) {
        for (DocAttribute attribute : attributes) {
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * Wraps the value in a new DocAttribute even when it is null, so a null value still leaves an
     * entry; returns the replaced value, or null when the name was new.
     */
    final Object setValue(String name, Object value) {
        DocAttribute oldAttribute = setNode(new DocAttribute(name, value));
        return (oldAttribute != null) ? oldAttribute.getValue() : null;
    }

    final DocAttribute setNode(DocAttribute attribute) {
        DocAttribute oldAttribute = null;
        int index = indexOf(attribute.getName());
        if (isValidIndex(index)) {
            oldAttribute = attributes.set(index, attribute);
        } else {
            attributes.add(attribute);
        }
        return oldAttribute;
    }

    final DocAttribute remove(String name) {
        DocAttribute attribute = null;
        int index = indexOf(name);
        if (isValidIndex(index)) {
            attribute = attributes.remove(index);
        }
        return attribute;
    }

    final boolean contains(String name) {
        return indexOf(name) != -1;
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < attributes.size();
    }

    private static final int NIL = -1;

    /**
     * If no name matches, the loop leaves index equal to size, which is turned back into NIL. For
     * example, with attributes [id, dur] and name spd, the loop stops at 2 and -1 is returned.
     */
    private int indexOf(String name) {
        int index = NIL;
        if (!isEmpty()) {
            for (index = 0; index < attributes.size(); index++) {
                if (attributes.get(index).getName().equals(name)) {
                    break;
                }
            }
            if (index >= attributes.size()) {
                index = NIL;
            }
        }
        return index;
    }

    @Override
    public final Iterator<DocAttribute> iterator() {
        return attributes.iterator();
    }

    @Override
    public final int size() {
        return attributes.size();
    }

    /*
     * java.lang.Object
     */

    @Override
    public final Object clone() {
        // Copies only the list, so the new map shares its DocAttribute objects with this one.
        DocAttributeMap map = new DocAttributeMap();
        map.attributes.addAll(this.attributes);
        return map;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof DocAttributeMap) {
            DocAttributeMap that = (DocAttributeMap) object;
            return this.attributes.equals(that.attributes);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // One constant for all maps keeps hashCode consistent with the content-based equals while
        // attributes change.
        return DocAttributeMap.class.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < attributes.size(); i++) {
            DocAttribute attribute = attributes.get(i);
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(attribute);
        }
        return builder.toString();
    }
}
