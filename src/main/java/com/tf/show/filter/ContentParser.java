/*
 * One parse call does all the work; the stream and the target come from how the implementation was
 * constructed.
 */
package com.tf.show.filter;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * A handler that parses the OOXML stream it was made with (background, shape or table markup
 * embedded in a ppt file) into the object it was made for.
 */
public interface ContentParser {

    void parse() throws IOException, SAXException;
}
