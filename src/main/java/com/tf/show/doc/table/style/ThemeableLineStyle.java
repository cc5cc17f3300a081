/*
 * Holds the line part of a table style as a TableElement. It can store explicit line properties
 * under "ln" and a style matrix reference under "lnRef" as separate generic attributes. Each
 * getter casts the stored value back to its type and returns null when nothing is stored.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.table.ElementInfo;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.TableLineProperties;

public class ThemeableLineStyle extends TableElement {

    @ElementInfo("com.tf.show.doc.table.style.LineProperties")
    private static final String Outline = "ln";

    @ElementInfo("com.tf.show.doc.table.style.StyleMatrixReference")
    private static final String LineReference = "lnRef";

    public ThemeableLineStyle(String elementName) {
        super(elementName);
    }

    /**
     * Stored apart from the line reference, so setting one does not clear the other.
     */
    public void setOutline(TableLineProperties lineProperties) {
        setAttribute(Outline, lineProperties);
    }

    /**
     * Returns null when unset; a value of another type stored under "ln" fails the cast.
     */
    public TableLineProperties getOutline() {
        TableLineProperties lineProperties = null;
        Object attribute = getAttribute(Outline);
        if (attribute != null) {
            lineProperties = (TableLineProperties) attribute;
        }
        return lineProperties;
    }

    public void setLineReference(StyleMatrixReference reference) {
        setAttribute(LineReference, reference);
    }

    /**
     * Returns null when unset; a value of another type stored under "lnRef" fails the cast.
     */
    public StyleMatrixReference getLineReference() {
        StyleMatrixReference reference = null;
        Object attribute = getAttribute(LineReference);
        if (attribute != null) {
            reference = (StyleMatrixReference) attribute;
        }
        return reference;
    }
}
