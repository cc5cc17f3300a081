/*
 * Pairs an OLE object's embedding container with its storage record. Equality depends only on the
 * storage record, so two objects with equal data match even when their containers differ.
 */
package com.tf.show.doc.external;

import com.tf.drawing.filter.MContainer;
import com.tf.show.doc.binaryrecord.ExOleObjStg;

public class ExternalOLEObject extends ExternalObject {

    private MContainer exEmbed;
    private ExOleObjStg data;

    public ExternalOLEObject(MContainer exEmbed, ExOleObjStg data) {

        this.exEmbed = exEmbed;
        this.data = data;
    }

    public boolean equals(Object obj) {

        if (obj instanceof ExternalOLEObject) {

            ExternalOLEObject that = (ExternalOLEObject) obj;
            return data.equals(that.data);

        } else {
            return false;
        }

    }

    /**
     * The hash is constant per class, so it agrees with equals.
     */
    public int hashCode() {

        return ExternalOLEObject.class.hashCode();
    }

}
