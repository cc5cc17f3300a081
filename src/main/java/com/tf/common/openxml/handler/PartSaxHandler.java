/*
 * Parses one zip entry with a new namespace-aware SAX parser and turns the SAX callbacks into
 * onStart and onEnd calls on the subclass. Each call gets the element's local name, or its
 * qualified name when there is no local name. Text between tags is buffered and passed, trimmed,
 * when the element ends.
 */
package com.tf.common.openxml.handler;

import com.tf.io.CachedZipFile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Base of the readers of the package's own parts: parses one zip entry with SAX and hands each
 * element's local name, attributes and text to the subclass.
 */
abstract class PartSaxHandler extends DefaultHandler {
    private final StringBuilder text = new StringBuilder();

    protected void parseEntry(CachedZipFile archive, String entryName) throws IOException, SAXException {
        InputStream in = archive.openStream(entryName);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(in, this);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        } finally {
            // Runs on success and on failure alike, so the entry stream never stays open.
            in.close();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        onStart(localName == null || localName.isEmpty() ? qName : localName, attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        onEnd(localName == null || localName.isEmpty() ? qName : localName, text.toString().trim());
        // Clearing here and at element start means a parent gets only the text after its last
        // child: for <a>x<b>y</b>z</a>, b gets "y" and a gets "z".
        text.setLength(0);
    }

    protected void onStart(String name, Attributes attributes) {
    }

    protected void onEnd(String name, String text) {
    }
}
