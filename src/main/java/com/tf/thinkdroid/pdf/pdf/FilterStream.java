/*
 * Base for one decoding step in a chain of streams: everything except decoding is passed to the
 * wrapped source, so the dictionary, position, source name and root DataStream all come from below
 * in the chain. Closing a filter closes the chain beneath it, and positions are those of the
 * encoded bytes, not of the decoded output.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A stream that decodes another stream (one filter of a /Filter chain). Subclasses give either
 * read()/peek() or readChar()/peekChar(); each pair answers through the other.
 */
public abstract class FilterStream extends PdfStream {

    /** The stream this filter reads from. */
    PdfStream source;

    FilterStream(PdfStream source) {
        super();
        this.source = source;
    }

    @Override
    int readChar() {
        return read();
    }

    @Override
    int peekChar() {
        return peek();
    }

    /**
     * A filter cannot take a character back: the lookahead is handed down to the source.
     */
    @Override
    void unreadChar(int lookahead, int dictDepth) {
        source.unreadChar(lookahead, dictDepth);
    }

    @Override
    DataStream getParentSource() {
        return source.getParentSource();
    }

    @Override
    public PDFDict getDict() {
        return source.getDict();
    }

    @Override
    public void close() {
        source.close();
    }

    @Override
    int getSourceName() {
        return source.getSourceName();
    }

    @Override
    int getPosition() {
        return source.getPosition();
    }

    @Override
    public PdfStream getParentStream() {
        return source;
    }
}
