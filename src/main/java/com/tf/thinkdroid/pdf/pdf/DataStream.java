package com.tf.thinkdroid.pdf.pdf;

/**
 * Base class for streams that own a PDF dictionary.
 */
abstract class DataStream extends PdfStream
{

    /**
     * The PDF dictionary for this stream
     */
    private PDFDict dict;

    /**
     * Package level constructor.
     * 
     * @param dict the dictionary of this stream
     */
    DataStream(PDFDict dict)
    {
        super();
        // The dictionary is kept as the same reference that getDict() returns, not as a copy.
        this.dict = dict;
    }

    /**
     * Returns <i>this</i>.
     * 
     * @return <i>this</i>
     */
    @Override
    final DataStream getParentSource()
    {
        // A DataStream is the root of any filter chain above it, so it answers as its own parent
        // source. The method is final so subclasses cannot change that.
        return this;
    }

    /**
     * Accessor method for the PDF Dictionary for <i>this<i>.
     * 
     * @return The PDF Dictionary for <i>this</i> PdfStream.
     */
    @Override
    public PDFDict getDict()
    {
        return dict;
    }

    /**
     * Returns the number of items in <i>this<i>.
     * 
     * @return The number of items for this data source.
     */
    final int countItems()
    {
        return getStart();
    }

    /**
     * Seeks to an offset in <i>this</i> <code>DataStream</code>.
     * 
     * @param seekPos the offset to seek to
     */
    final void seekTo(int seekPos)
    {
        seek(seekPos, 0);
    }

    /**
     * Returns a PdfStream for the indexed item in <i>this</i>.
     * 
     * @return The object which will parse the child stream.
     */
    final PdfStream parseChild(int offset, boolean keepAlive, int retRef,
            PDFDict replaceDict)
    {
        return slice(offset, keepAlive, retRef, replaceDict);
    }

    /** Reads up to length bytes; -1 at the end. */
    public abstract int read(byte[] buffer, int offset, int length);

    /** A stream over length bytes from offset (to the end unless convert), with the given dictionary. */
    abstract PdfStream slice(int offset, boolean convert, int length, PDFDict dict);

    /** Drops n bytes from the front of the window. */
    abstract void skip(int n);

    /** Moves to position; a negative start counts position back from the end. */
    abstract void seek(int position, int start);

    @Override
    abstract int getPosition();

    abstract int getLength();

    /** The offset of the window's first byte. */
    abstract int getStart();

    @Override
    abstract int read();

    @Override
    abstract int peek();

    @Override
    final int readChar()
    {
        return read();
    }

    @Override
    final int peekChar()
    {
        return peek();
    }

    /** Steps back over the character just read. */
    @Override
    final void unreadChar(int lookahead, int dictDepth)
    {
        seek(getPosition() - 1, 0);
    }

    @Override
    final int getSourceName()
    {
        return getPosition();
    }
}
