package com.tf.thinkdroid.pdf.pdf;

/**
 * NullFilterStream is a filter stream that delivers no data and
 * always reports the end of the stream.
 *
 */
final class NullFilterStream extends FilterStream
{
    /**
     * Instantiates a new null filter stream.
     *
     * @param stream the underlying stream
     */
    NullFilterStream(PdfStream stream) {
        super(stream);
    }
   
    /**
     * {@inheritDoc}
     */
    @Override
    public final void reset() {}
   
    /**
     * {@inheritDoc}
     */
    @Override
    final int read() {
        // Every read reports the end at once. reset has no state to restore.
        return -1;
    }
   
    /**
     * {@inheritDoc}
     */
    @Override
    final int peek() {
        return -1;
    }
}
