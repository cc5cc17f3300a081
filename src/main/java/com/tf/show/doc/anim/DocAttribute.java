/*
 * Holds one name/value pair of a DocElement, adding a value to the name kept by DocNode, with
 * copying, comparison and text output that take the value into account.
 */
package com.tf.show.doc.anim;

public class DocAttribute extends DocNode {

    private Object value;

    public DocAttribute(String name) {
        this(name, null);
    }

    public DocAttribute(String name, Object value) {
        super(name);
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }

    @Override
    public Object clone() {
        DocAttribute attribute = (DocAttribute) super.clone();
        // The value is copied through cloneObject only when it is Cloneable with a public clone
        // method; otherwise the clone shares the same value object.
        attribute.value = cloneObject(this.value);
        return attribute;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof DocAttribute) {
            DocAttribute that = (DocAttribute) object;
            return super.equals(that) //
                    && (this.value == null ? that.value == null : this.value.equals(that.value));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return DocAttribute.class.hashCode();
    }

    @Override
    public String toString() {
        return name + "=\"" + value + "\"";
    }

}
