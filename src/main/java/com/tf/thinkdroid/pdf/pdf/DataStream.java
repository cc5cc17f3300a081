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
    abstract int countItems();

    /**
     * Seeks to an offset in <i>this</i> <code>DataStream</code>.
     * 
     * @param seekPos the offset to seek to
     */
    abstract void seekTo(int seekPos);

    /**
     * Returns a PdfStream for the indexed item in <i>this</i>.
     * 
     * @return The object which will parse the child stream.
     */
    abstract PdfStream parseChild(int offset, boolean keepAlive, int retRef,
            PDFDict replaceDict);
}
