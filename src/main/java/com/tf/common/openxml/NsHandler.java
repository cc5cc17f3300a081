/*
 * Callbacks keyed by namespace URI and local name. None of them may throw a checked exception,
 * unlike those of OpenXmlContentHandler.
 */
package com.tf.common.openxml;

import org.xml.sax.Attributes;

/**
 * Receives the elements of one namespace while a SAX reader walks a part.
 */
public interface NsHandler {

    void start(String namespaceUri, String localName, Attributes attributes);

    void end(String namespaceUri, String localName);

    void charactersForNsHandler(char[] ch, int start, int length);
}
