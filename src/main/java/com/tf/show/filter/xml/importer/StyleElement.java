/*
 * Base node of the table style element stack that TableStyleReader builds. It keeps its local
 * name, parent node and reader, and offers empty readAttributes and finish hooks that the reader
 * calls on push and on pop.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;

import org.xml.sax.Attributes;

public class StyleElement {
    String localName;
    StyleElement parent;
    protected TableStyleReader reader;
    
    public StyleElement(String name, StyleElement parent, TableStyleReader reader) {
        this.localName = name;
        this.parent = parent;
        this.reader = reader;
    }
    
    public void readAttributes(Attributes attributes) {
        
    }
    
    public void finish() {
        
    }
    
    public final void log() {
        TFLog.verbose(Category.SHOW, this.toString());
    }

    @Override
    public String toString() {
        return "LocalName:" + localName + " / ParentName:" + parent.localName;
    }
    
}
