/*
 * Base state for one open element while table styles are parsed: it records the element's local
 * name, the enclosing state and the owning reader, and subclasses override readAttributes and
 * finish.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

public class StyleElementState {
	String name;
	StyleElementState parent;
	protected TableStyleReader handler;
	 public StyleElementState(String p_localName, StyleElementState parentHandler, TableStyleReader handler) {
		this.name = p_localName;
		this.parent = parentHandler;
		this.handler = handler;
	}
	public void readAttributes(Attributes attributes) {}
	public void finish() {}
	public final void logState(){
		TFLog.debug(TFLog.Category.SHOW, toString());
	}
	@Override
	public String toString(){
		return "LocalName:"+name+" / ParentName:"+(parent == null ? null : parent.name);
	}
}
