/*
 * Provides the base node of the table model: a name, an attribute map created on first write, an
 * ordered child list, optional text, and a parent link set only by the constructor. Subclasses
 * store settings through setAttribute and getAttribute and children through appendChild and the
 * getChildren filters. They override addChildElement to accept or drop children. toXMLString walks
 * the tree recursively to emit indented XML, and copyElement produces copies through clone.
 */
package com.tf.show.doc.table;

import com.tf.base.TFLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class TableElement implements Serializable, Cloneable {
    private static final long serialVersionUID = -4399993340809281512L;
    public TableElement parent;

    private String name = null;

    private TableElementAttributeMap attributeMap = null;
    private TableElementList<TableElement> children = new TableElementList<TableElement>();

    public String textContent;

    protected TableElement(String name) {
        this(name, null);
    }

    protected TableElement(String name, TableElement parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return this.name;
    };

    public void addChildElement(TableElement element) {
        appendChild(element);
    }

    /**
     * False both when no map was ever created and when it is empty.
     */
    protected boolean hasAttributes() {
        if (attributeMap == null) {
            return false;
        } else {
            return (attributeMap.size() > 0);
        }
    }

    protected boolean hasAttribute(String attrSet) {
        return (attributeMap.containsKey(attrSet));
    }

    /**
     * Throws when no attribute was ever set, so callers check hasAttributes first, as
     * TableCellProperties.clone does.
     */
    protected Iterator<String> getAttributesKeyIterator() {
        if (attributeMap == null) {
            throw new IllegalArgumentException();
        } else {
            return attributeMap.keySet().iterator();
        }
    }

    /**
     * The map is created on first write; reads and removals before that see no attributes.
     */
    public void setAttribute(String key, Object value) {
        if (attributeMap == null) {
            attributeMap = new TableElementAttributeMap();
        }
        attributeMap.setAttribute(key, value);
    }

    protected void removeAttribute(String key) {
        if (attributeMap != null) {
            attributeMap.remove(key);
        }
    }

    protected Object getAttribute(String key) {
        if (attributeMap == null) {
            return null;
        } else {
            return attributeMap.getAttribute(key);
        }
    }

    protected boolean hasChild() {
        if (children == null) {
            return false;
        } else {
            return !(children.isEmpty());
        }
    }

    protected void appendChild(TableElement ele) {
        if (children == null) {
            children = new TableElementList<TableElement>();
        }
        children.addElement(ele);
    }

    protected void removeChild(TableElement ele) {
        children.removeElement(ele);
    }

    protected void removeChild(int index) {
        children.removeElement(index);
    }

    protected void appendChild(int index, TableElement ele) {
        if (children == null) {
            children = new TableElementList<TableElement>();
        }

        children.addElement(index, ele);
    }

    protected TableElementList<TableElement> getChildren() {
        if (children == null) {
            children = new TableElementList<TableElement>();
        }
        return children;
    }

    /**
     * Matches the exact runtime class, so instances of subclasses of clz are not returned.
     */
    protected ArrayList<TableElement> getChildren(Class<?> clz) {
        ArrayList<TableElement> ret = new ArrayList<TableElement>();

        if (children != null) {
            if (children.size() > 0) {

                for (TableElement ele : children) {
                    if (ele.getClass().equals(clz)) {
                        ret.add(ele);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Matches on element name rather than class, which tells apart several children of one class.
     */
    protected ArrayList<TableElement> getChildren(String name) {
        ArrayList<TableElement> ret = new ArrayList<TableElement>();

        for (TableElement ele : children) {
            if (ele.getName().equals(name)) {
                ret.add(ele);
            }
        }
        return ret;
    }

    /**
     * A new list holding the same child references.
     */
    protected TableElementList<TableElement> copyChildrenList() {
        TableElementList<TableElement> ret = new TableElementList<TableElement>();
        ret.addAll(children);
        return ret;
    }

    /**
     * Needs at least one attribute to have been set, since it goes through
     * getAttributesKeyIterator; keys are new String objects and values are shared.
     */
    protected TableElementAttributeMap copy() {
        TableElementAttributeMap ret = new TableElementAttributeMap();
        Iterator<String> iterator = this.getAttributesKeyIterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            ret.put(new String(key), (this.attributeMap.get(key)));
        }
        return ret;
    }

    @Override
    public String toString() {
        return toXMLString();
    }

    public String toXMLString() {
        StringBuilder sb = new StringBuilder();

        int i = 1;

        appendXMLString(sb, i);

        return sb.toString();
    }

    /**
     * Writes a newline, the start tag and a closing angle bracket, then the children one level
     * deeper or, only when there are none, textContent. The end tag follows on its own line. At
     * indent 1, an element a with x=1 and text t gives a newline, four spaces, the start tag with
     * x="1", t, a newline, four spaces and the end tag.
     */
    protected void appendXMLString(StringBuilder sb, int indent) {
        sb.append('\n');
        this.appendXMLStartTag(sb, indent);
        sb.append('>');

        if (children == null || children.isEmpty()) {
            if (textContent != null) {
                sb.append(textContent);
            }
        } else {

            appendXMLChildren(sb, indent + 1);
        }

        sb.append('\n');
        appendXMLEndTag(sb, indent);
    }

    protected void appendXMLStartTag(StringBuilder sb, int indent) {
        appendIndent(sb, indent);
        sb.append('<');
        sb.append(name);

        // Attribute order follows HashMap key order, not insertion order.
        if (this.hasAttributes()) {
            Iterator<String> names = attributeMap.keySet().iterator();

            String key;
            Object value;

            while (names.hasNext()) {
                key = names.next();
                value = attributeMap.get(key);
                sb.append(' ');
                sb.append(key + "=\"" + value + "\"");
            }
        }
    }

    protected void appendXMLEndTag(StringBuilder sb, int indent) {
        appendIndent(sb, indent);
        sb.append("</" + name + ">");
    }

    private void appendXMLChildren(StringBuilder sb, int indent) {
        for (int i = 0; i < children.size(); i++) {
            TableElement ele = children.get(i);
            ele.appendXMLString(sb, indent);
        }
    }

    protected void appendIndent(StringBuilder sb, int indent) {
        // Four spaces per level.
        final int length = indent * 4;
        for (int i = 0; i < length; i++) {
            sb.append(' ');
        }
    }

    /**
     * Uses the runtime clone, so subclasses overriding it return their own copy. Otherwise
     * Object.clone makes a shallow copy sharing the attribute map and child list. A failure is
     * logged and null returned.
     */
    public TableElement copyElement() {
        TableElement ret = null;
        try {
            ret = (TableElement) this.clone();
        } catch (CloneNotSupportedException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }

        return ret;
    }

}
