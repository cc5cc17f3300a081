/*
 * Has the same three callbacks as NsHandler, but only start and charactersForNsHandler may throw
 * SAXException. A failure inside end can only leave as an unchecked exception.
 */
package com.tf.common.openxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Receives the elements of one namespace of a part while a SAX reader walks it; unlike NsHandler
 * its callbacks may throw SAXException.
 */
public interface OpenXmlContentHandler {

    void start(String namespaceUri, String localName, Attributes attributes) throws SAXException;

    void end(String namespaceUri, String localName);

    void charactersForNsHandler(char[] ch, int start, int length) throws SAXException;
}
