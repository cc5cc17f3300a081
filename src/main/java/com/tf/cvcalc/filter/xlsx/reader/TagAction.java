/*
 * Base SAX callbacks for one element; each method does nothing, so subclasses override only the
 * events they need.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TagAction {

	public void start(String name, Attributes atts) throws SAXException {
	}

	public void characters(char[] ch, int start, int len) {
	}

	public void end(String name) {
	}

}
