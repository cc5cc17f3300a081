/*
 * Registry of styles keyed by int. createStyle builds a NamedStyle whose local attributes come
 * from AttributeSetCache and registers it unless the key is -1. A NamedStyle stores its own
 * attributes in a SimpleAttributeSet and answers getAttribute from its resolve parent when the
 * local value is null. clone copies the registry into a new context, and dispose clears and drops
 * it, so no lookups should follow dispose.
 */
package com.tf.show.doc.text;

import com.tf.common.util.algo.SparseArray;
import com.tf.show.doc.text.event.AttributeChangeListener;

import java.io.Serializable;
import java.util.HashSet;

/**
 * The context management of only Style.
 * 
 * @see StyleContext
 */
public class MasterStyleContext implements Serializable, Cloneable {

    /**
     * Styles created with key -1 are never entered here.
     */
    SparseArray<TextAttributeListener> styles = new SparseArray<TextAttributeListener>();

    private String name;


    public MasterStyleContext(String name){
        this.name = name;
    }

    /**
     * Creates a style and registers it under nm unless nm is -1.
     * @return the Style
     * @param parent parent style
     * @param nm style class
     */
    public final TextAttributeListener createStyle(int nm, TextAttributeListener parent) {
        TextAttributeListener s = new NamedStyle(nm, parent);
        // A key of -1 yields a working style that getStyle can never find.
        if(nm != -1) styles.put(nm, s);
        return s;
    }

    public final TextAttributeListener getStyle(int nm) {
        return styles.get(nm);
    }

    public class NamedStyle implements TextAttributeListener, Serializable {

        public NamedStyle(int nm, TextAttributeListener p) {
            // May be a recycled set taken from the cache pool rather than a new one.
            attributes = AttributeSetCache.obtain();
            changeListeners = null;
            if (nm != -1)
                name = nm;
            if (p != null)
                resolveParent = p;
        }

        @Override
        public final boolean isDefined(int attrName) {
            // Checks only the local set; unlike getAttribute it never consults the resolve parent.
            return attributes.isDefined(attrName);
        }

        @Override
        public final boolean isEqual(AttributeSet2 attr) {
            return attributes.isEqual(attr);
        }

        /**
         * Copies the local attributes and level only; the parent link is not carried into the
         * copy.
         */
        @Override
        public final AttributeSet2 copyAttributes() {
            return AttributeSetCache.obtainCopyOf(attributes);
        }

        @Override
        public final Object getAttribute(int key) {
            // A child without the key falls through to the parent, so a parent holding the key
            // supplies its value.
            Object o = attributes.getAttribute(key);
            if ((o == null) && (resolveParent != null)) {
                o = resolveParent.getAttribute(key);
            }
            return o;
        }

        @Override
        public final Object getLocalAttribute(int key) {
            return attributes.getAttribute(key);
        }

        @Override
        public final int[] getAttributeKeys() {
            return attributes.getAttributeKeys();
        }

        @Override
        public  final int getLevel() {
            
            return attributes.getLevel();
        }
        

        @Override
        public final AttributeSet2 getResolveParent() {
            return resolveParent;
        }

        @Override
        public final void removeAttribute(int name) {
            attributes.removeAttribute(name);
        }

        @Override
        public final void removeAttributes(AttributeSet2 attr) {
            // SimpleAttributeSet.removeAttributes copies the level and every attribute of attr
            // into the local set rather than removing them.
            attributes.removeAttributes(attr);
        }

        @Override
        public final void removeAttributeKey(int key) {
            // SimpleAttributeSet.removeAttributeKey stores key as the level, so this sets the
            // style's level.
            attributes.removeAttributeKey(key);
        }

        @Override
        public final void setResolveParent(AttributeSet2 parent) {
            resolveParent = parent;
        }

        @Override
        public final void setAttribute(int name, Object value) {
            attributes.setAttribute(name, value);
        }

        @Override
        public final void setAttributes(AttributeSet2 attr) {
            attributes.setAttributes(attr);
            // Passing the style's own set makes SimpleAttributeSet clear it and reset level to -1;
            // dropping the parent too leaves the style fully reset.
            if (attributes == attr) {
                resolveParent = null;
            }
        }

        @Override
        public final void addListener(AttributeChangeListener l) {
            if (changeListeners == null) {
                // Created on first add so styles without listeners hold no set.
                changeListeners = new HashSet<AttributeChangeListener>(1);
            }
            changeListeners.add(l);
        }

        @Override
        public final void removeListener(AttributeChangeListener l) {
            if (changeListeners != null) {
                changeListeners.remove(l);
            }
        }

        private SimpleAttributeSet attributes;

        /**
         * Transient, so a serialized style loses its parent link.
         */
        private transient AttributeSet2 resolveParent;

        HashSet<AttributeChangeListener> changeListeners;

        private int name;

    }
    
    @Override
    public Object clone() {
        // The copy is named "clone", not this context's name.
        MasterStyleContext clone = new MasterStyleContext("clone");
        clone.styles = this.styles.clone();
        return clone;
    }

    /**
     * Dispose.
     */
    public final void dispose() {
        if (styles != null) {
            styles.clear();
            styles = null;
        }
    }
}
