/*
 * Base of every node in this document model, holding a required name and an optional custom
 * object. Copying avoids Object.clone: newInstance calls the subclass's public (String)
 * constructor reflectively, and cloneObject copies values that expose a public clone method and
 * shares all others. Equality is by name and custom object.
 */
package com.tf.show.doc.anim;

import com.tf.base.TFLog;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public abstract class DocNode implements Serializable, Cloneable {

    private static final long serialVersionUID = -2875451859095980725L;

    public Object custom;

    protected final String name;

    protected DocNode(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Node name should be specified.");
        }
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Object getCustomObject() {
        return this.custom;
    }

    public void setCustomObject(Object custom) {
        this.custom = custom;
    }

    @Override
    public Object clone() {
        DocNode that = newInstance();
        if (that != null) {
            that.setCustomObject(cloneObject(this.custom));
        }
        return that;
    }

    /**
     * Needs a public constructor that takes one String; if the class lacks one or the constructor
     * throws, the error is logged and null is returned, so clone also returns null.
     */
    protected DocNode newInstance() {
        DocNode that = null;
        try {
            Class<? extends DocNode> clazz = this.getClass();
            Class<?>[] paramTypes = { String.class };
            Constructor<? extends DocNode> constructor = clazz.getConstructor(paramTypes);
            Object[] initargs = { this.name };
            that = constructor.newInstance(initargs);
        } catch (Exception exception) {
            TFLog.d(TFLog.Category.SHOW, exception.getMessage(), exception);
        }
        return that;
    }

    /**
     * Values that are not Cloneable, or whose clone method is not public, come back as the same
     * reference. For example, a String or Long is shared, while an ArrayList is copied shallowly.
     */
    protected static Object cloneObject(Object src) {
        Object dst = src;
        if (src instanceof Cloneable) {
            try {
                dst = src.getClass().getMethod("clone").invoke(src);
            } catch (Exception exception) {
                TFLog.d(TFLog.Category.SHOW, exception.getMessage(), exception);
            }
        }
        return dst;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof DocNode) {
            DocNode that = (DocNode) object;
            return this.name.equals(that.name)
                    && (this.custom == null ? that.custom == null : this.custom.equals(that.custom));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return DocNode.class.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append("(").append(name);

        if (custom != null) {
            builder.append("|").append(custom.toString());
        }

        builder.append(")");
        return builder.toString();
    }

}
