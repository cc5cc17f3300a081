/*
 * The session is the only input, so whatever an implementation reads must already be stored on it
 * or be reachable through it.
 */
package com.tf.show.filter;

import com.seltatec.io.DocumentSession;
import com.tf.show.extra.simple.ElementList;

/**
 * A text-extraction filter loaded by class name (ShowFilterFactory): reads the document of the
 * session and returns its text items (for search and preview), or null when it cannot.
 */
public interface ExtraFilter {

    ElementList filter(DocumentSession session);
}
