/*
 * Carries one collection pass's inputs and intermediate results. The constructor fixes the parser
 * and mode; the three packet entries and the parsed document stay null until they are assigned.
 */
package com.tf.thinkdroid.pdf.annotation;

import org.w3c.dom.Document;

/**
 * What XfaParser.collectFieldNames works on: the packets that wrap the data (preamble, datasets,
 * postamble) and the XML document parsed from them.
 */
final class ParseState {
    final XfaParser parser;
    /** What is being collected; 0 for field names. */
    final byte mode;
    XfaEntry preamble;
    XfaEntry postamble;
    XfaEntry datasets;
    Document document;

    ParseState(XfaParser parser, byte mode) {
        this.parser = parser;
        this.mode = mode;
    }
}
