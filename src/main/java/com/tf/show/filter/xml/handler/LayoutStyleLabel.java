/*
 * Value object that keys diagram data by a layout node name and a style label text. Equality and
 * hash use only those two strings, so it can serve as a map key.
 */
package com.tf.show.filter.xml.handler;

/**
 * A diagram style label: the layout node name (presName) and the style label text
 * (presStyleLbl or a text id). Two labels with the same name and text are equal, so a label
 * built again from the same values finds the rotation stored under the first.
 */
public final class LayoutStyleLabel {

    /**
     * Stored with the label but left out of equals and hashCode.
     */
    final ParseContext context;
    public final String name;
    public final String textId;

    public LayoutStyleLabel(ParseContext context, String name, String textId) {
        this.context = context;
        this.name = name;
        // Normalising null to "" lets equals and hashCode use textId without null checks, and
        // makes a null and an empty text id the same label.
        this.textId = textId == null ? "" : textId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LayoutStyleLabel)) {
            return false;
        }
        LayoutStyleLabel other = (LayoutStyleLabel) o;
        // The name may be null; two null names compare equal.
        return (name == null ? other.name == null : name.equals(other.name)) && textId.equals(other.textId);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + textId.hashCode();
    }

    @Override
    public String toString() {
        return name + "/" + textId;
    }
}
