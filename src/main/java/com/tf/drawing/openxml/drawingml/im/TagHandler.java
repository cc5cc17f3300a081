package com.tf.drawing.openxml.drawingml.im;

import org.xml.sax.Attributes;

/**
 * Base for element handlers: builds one object in start, creates child handlers in getNewHandler
 * and receives finished children through notifyElementEnd.
 */
public abstract class TagHandler<ObjectType> {
    protected ObjectType object = null;

    protected TagHandler parent = null;

    protected TagHandler child = null;

    protected StringBuilder bufferedCharacters = new StringBuilder();

    private DrawingMLImportContext context = null;

    public TagHandler(DrawingMLImportContext context) {
        this.context = context;
    }

    protected DrawingMLImportContext getContext() {
        return context;
    }

    /**
     * A parent tracks one child only; the previous parent's link is cleared so a handler is never
     * the current child of two parents.
     */
    public void setParent(TagHandler parent) {
        if (this.parent != null) {
            this.parent.child = null;
        }
        this.parent = parent;
        if (parent != null)
            parent.child = this;
    }

    public TagHandler getParent() {
        return this.parent;
    }

    public Object getParentObject() {
        return getParent() == null ? null : getParent().getObject();
    }

    public ObjectType getObject() {
        return object;
    }

    public TagHandler getHandler(String localName) {
        // If the current child cannot take this element either, it is ended first so its result
        // reaches this handler before the new sibling starts.
        if (child != null && child.getHandler(localName) == null) {
            child.end(null);
        }
        return getNewHandler(localName);
    }

    /**
     * A still-open child is ended first with a null name, so its parent must accept a null
     * localName in notifyElementEnd.
     */
    public void end(String localName) {
        if (child != null)
            child.end(null);

        // The parent is notified before the link is cleared; after end, getParent returns null.
        if (parent != null) {
            parent.notifyElementEnd(localName, this);
        }

        if (parent != null) {
            parent.child = null;
            parent = null;
        }
    }

    public void characters(char[] chars, int start, int length) {
        bufferedCharacters.append(chars, start, length);
    }

    public void start(String localName, Attributes attributes) {
    }

    /**
     * Notify the element end.
     * 
     * @param localName
     *            the end element name.
     * @param handler
     *            the last descendant.
     */
    public void notifyElementEnd(String localName, TagHandler handler) {
    }

    /**
     * Get a new handler.
     * 
     * @param localNameB
     *            the element name.
     * @return the new handler. it is null if there is no corresponding handler.
     */
    public TagHandler getNewHandler(String localNameB) {
        return null;
    }

    /**
     * Returns true if the element is contained in this and its sub handlers.
     * 
     * @param name
     *            the element name.
     * @return true, if is element contained
     */
    protected boolean isElementContained(String name) {
        return false;
    }

    /**
     * Converts an XML boolean string to a boolean.
     * 
     * @param booleanString
     *            a string that represent a boolean variable.
     * @return true, if is true
     */
    public static boolean stringToBoolean(String booleanString) {
        // Only "1" and "true" give true; other values, including "0" and "false", give false, and
        // null throws NullPointerException.
        return booleanString.equals("1") || booleanString.equals("true");
    }
}
