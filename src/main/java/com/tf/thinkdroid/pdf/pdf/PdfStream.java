/*
 * Base for byte sources read one character at a time, with decoders stacked over them.
 * applyFilters reads /Filter and /DecodeParms (or /F and /DP) from a stream dictionary and wraps
 * the current stream in one decoder per filter, with createFilter choosing the decoder class and
 * its parameters. Subclasses supply readChar, peekChar, unreadChar and the dictionary and source
 * queries, and the helpers readBytes, readLine and pushBack are built on these. Optional
 * operations such as seek and raw reads throw unless a subclass overrides them.
 */
package com.tf.thinkdroid.pdf.pdf;

public abstract class PdfStream {

	
    /**
     * Set to 100000 by the constructor.
     */
    private final int bufferLimit;

	
    final public PdfStream applyFilters (final PDFDict streamDict)
	    {
	    // Each decoder wraps the previous result, so the first filter listed reads this stream's
	    // bytes and the last one is what the caller reads. Example: [/ASCII85Decode /FlateDecode]
	    // gives a Flate stream over an ASCII85 stream over this one.
	    PdfStream stream = this;
	
	    Object filterObj = streamDict.resolve("/Filter");
	    if(filterObj == null)
	        filterObj = streamDict.resolve("/F");
	
	    Object parmsObj = streamDict.resolve("/DecodeParms");
	    if(parmsObj == null)
	        parmsObj = streamDict.resolve("/DP");
	
	    // A single filter name receives the whole parameter object, whatever its type.
	    if(filterObj instanceof String && ((String)filterObj).startsWith("/"))
	        {
	        stream = createFilter((String)filterObj, stream, parmsObj);
	        }
	
	    else if(filterObj instanceof PdfArray)
	        {
	        final PdfArray filters = (PdfArray)filterObj;
	        for(int i = 0; i < filters.items.size(); ++i)
	            {
	            final Object filterNameObj = filters.get(i);
	
	            // Parameters are matched to filters by position only when they are an array too; a
	            // single dictionary alongside a filter array leaves every filter with null
	            // parameters.
	            Object parms = null;
	            if(parmsObj instanceof PdfArray)
	                parms = ((PdfArray)parmsObj).get(i);
	
	            // A bad entry still adds a NullFilterStream layer, so the chain gains exactly one
	            // layer per array entry.
	            if(!(filterNameObj instanceof String) || !((String)filterNameObj).startsWith("/"))
	                {
	                PdfLog.log(getSourceName(), "Bad filter name");
	                stream = new NullFilterStream(stream);
	                continue;
	                }
	
	            stream = createFilter((String)filterNameObj, stream, parms);
	            }
	        }
	
	    else if(filterObj !=  null)
	        {
	        // Any other filter value is logged and this stream is returned without decoders.
	        PdfLog.log(getSourceName(), "Bad 'Filter' attribute in stream");
	        }
	
	    return stream;
    }

	
    private PdfStream createFilter (final String filterName, final PdfStream stream, final Object otherParms)
        {
		PdfStream result;


        if(filterName == "/ASCIIHexDecode" || filterName == "/AHx")
            result = new ASCIIHexStream(stream);
        else if(filterName == "/ASCII85Decode" || filterName == "/A85")
            result = new Ascii85Decoder(stream);
        else if(filterName == "/LZWDecode" || filterName == "/LZW")
            {
            // Defaults used when the parameter dictionary or a key is missing; only Integer values
            // replace them.
            int predictor  = 1;
            int columns    = 1;
            int earlyChange = 1;
            int bitsPerCom = 8;
            int colors     = 1;

            if(otherParms instanceof PDFDict)
                {
                final PDFDict parms     = (PDFDict)otherParms;

                final Object predObj = parms.resolve("/Predictor");
                if(predObj instanceof Integer)
                    predictor = ((Integer)predObj).intValue();

                final Object widthObj = parms.resolve("/Columns");
                if(widthObj instanceof Integer)
                    columns = ((Integer)widthObj).intValue();

                final Object colorsObj = parms.resolve("/Colors");
                if(colorsObj instanceof Integer)
                    colors = ((Integer)colorsObj).intValue();

                final Object bpcObj  = parms.resolve("/BitsPerComponent");
                if(bpcObj instanceof Integer)
                    bitsPerCom = ((Integer)bpcObj).intValue();
                
                final Object ecObj = parms.resolve("/EarlyChange");
                if (ecObj instanceof Integer)
                	earlyChange = ((Integer)ecObj).intValue();
                }

            result = new LzwInputStream(stream, predictor, columns, colors, bitsPerCom, earlyChange);
            }
        else if(filterName == "/RunLengthDecode" || filterName == "/RL")
            result = new RunLengthStream(stream);
        else if(filterName == "/CCITTFaxDecode" || filterName == "/CCF")
            {
            // Defaults: K 0, 1728 columns, 0 rows, no byte alignment, no end-of-line codes and
            // blackIs1 false; only Integer or Boolean entries replace them.
            int K = 0, rows = 0, columns = 1728;
            boolean align    =  false;
            boolean endOfLine = false;
            boolean endOfBlock = true;
            boolean blackIs1  = false;

            if(otherParms instanceof PDFDict)
                {
                final PDFDict parms = (PDFDict)otherParms;
                final Object KObj = parms.resolve("/K");
                if(KObj instanceof Integer)
                    K = ((Integer)KObj).intValue();
                final Object eolObj = parms.resolve("/EndOfLine");
                if(eolObj instanceof Boolean)
                    endOfLine = ((Boolean)eolObj).booleanValue();
                final Object byteAlignObj = parms.resolve("/EncodedByteAlign");
                if(byteAlignObj instanceof Boolean)
                    align = ((Boolean)byteAlignObj).booleanValue();
                final Object colsObj = parms.resolve("/Columns");
                if(colsObj instanceof Integer)
                    columns = ((Integer)colsObj).intValue();
                final Object rowsObj  = parms.resolve("/Rows");
                if(rowsObj instanceof Integer)
                    rows = ((Integer)rowsObj).intValue();
                // /EndOfBlock sets the end-of-block flag, which defaults to true
                final Object endOfBlockObj = parms.resolve("/EndOfBlock");
                if(endOfBlockObj instanceof Boolean)
                    endOfBlock = ((Boolean)endOfBlockObj).booleanValue();
                final Object blackIs1Obj = parms.resolve("/BlackIs1");
                if(blackIs1Obj instanceof Boolean)
                    blackIs1 = ((Boolean)blackIs1Obj).booleanValue();
                }

            // The seventh argument is the end-of-block flag taken from /EndOfBlock, true when
            // absent.
            result = new CCITTFaxStream(stream, K, endOfLine, align, columns, rows, endOfBlock, blackIs1);
            }
        else if(filterName == "/DCTDecode" || filterName == "/DCT")
            {
            // -1 is passed when no /ColorTransform integer is given.
            int colorTransform = -1;

            if(otherParms instanceof PDFDict)
                {
                final Object xformObj = ((PDFDict)otherParms).resolve("/ColorTransform");
                if(xformObj instanceof Integer)
                    colorTransform = ((Integer)xformObj).intValue();
                }

            result = new DctDecoder(stream, colorTransform);
            }
        else if(filterName == "/JPXDecode")
            result = new JPXStream(stream);
        else if(filterName == "/JBIG2Decode")
            {
            Object globalsObj = null;

            // The globals entry is resolved but not type-checked; JBIG2Stream receives whatever it
            // is, or null.
            if(otherParms instanceof PDFDict)
                globalsObj = ((PDFDict)otherParms).resolve("/JBIG2Globals");

            result = new JBIG2Stream(stream, globalsObj);
            }
        else if(filterName == "/FlateDecode" || filterName == "/Fl")
            {
            int predictor   = 1;
            int columns     = 1;
            int bitsPerCom = 8;
            int colors     = 1;

            if(otherParms instanceof PDFDict)
                {
                final PDFDict parms     = (PDFDict)otherParms;

                final Object predObj = parms.resolve("/Predictor");
                if(predObj instanceof Integer)
                    predictor = ((Integer)predObj).intValue();

                final Object widthObj = parms.resolve("/Columns");
                if(widthObj instanceof Integer)
                    columns = ((Integer)widthObj).intValue();

                final Object colorsObj = parms.resolve("/Colors");
                if(colorsObj instanceof Integer)
                    colors = ((Integer)colorsObj).intValue();

                final Object bpcObj  = parms.resolve("/BitsPerComponent");

                if(bpcObj instanceof Integer)
                    bitsPerCom = ((Integer)bpcObj).intValue();

                else
                    {
                    // /BPC is consulted only when /BitsPerComponent is not an Integer.
                    final Object bpcTiffObj  = parms.resolve("/BPC");
                    if(bpcTiffObj instanceof Integer)
                        bitsPerCom = ((Integer)bpcTiffObj).intValue();
                    }
                }

            // The class depends on predictor and colors together: predictor 12 with 3 colors gives
            // TiffPredictorFilter, while predictor 1 or 2, or any predictor with 4 colors, gives
            // PdfFlateStream.
            if(predictor != 1 && predictor != 2 && colors != 4)
                result = new TiffPredictorFilter(stream, predictor, columns, colors, bitsPerCom);
            else
                result = new PdfFlateStream(stream, predictor, columns, colors, bitsPerCom);

            }
        else
            {
            // Unknown names are logged and wrapped in NullFilterStream, so the chain continues.
            PdfLog.log(getSourceName(), "Unknown filter '" + filterName + "'");
            result = new NullFilterStream(stream);
            }

        return(result);
        }


	
	public PdfStream()
		{
		bufferLimit = 100000;
		}
	
	
    public abstract void reset();

    
    /**
     * Copies up to len bytes into data starting at offset. Returns -1 only when the stream is
     * already at its end, otherwise the count copied, e.g. len 10 with 4 bytes left gives 4. data
     * must have room up to offset+len.
     */
    public int readBytes (final byte[] data, int offset, final int len) throws java.io.IOException
        {
        for(int i = 0; i < len; ++i, ++offset)
            {
            final int ch = readChar();
            if(ch != -1)
                data[offset] = (byte)ch;
            else
                return(i == 0 ? -1 : i);
            }

        return(len);
        }


    abstract void unreadChar (int lookahead, int dictDepth);


    abstract int readChar();


    abstract int peekChar();


    /** Makes the stream's data ready before reading (streams that buffer read it here). */
    public void load()
        {
        }


    /** Drops what load() buffered. */
    public void release()
        {
        }


    /** The number of bytes, -1 when not known before reading. */
    int getLength()
        {
        return(-1);
        }


    /** Moves to position; only streams over stored bytes can. */
    void seek(int position, int start)
        {
        throw new InternalException("seek on a stream that cannot seek");
        }


    /** The offset in the file the stream reads at, for messages; -1 when unknown. */
    int getPosition()
        {
        return(-1);
        }


    /** readChar under the name the decoders use. */
    int read()
        {
        return(readChar());
        }


    /** peekChar under the name the decoders use. */
    int peek()
        {
        return(peekChar());
        }


    public final void pushBack (final int lookahead)
        {
        // Passes a dictionary depth of 0.
        unreadChar(lookahead, 0);
        }


    abstract DataStream getParentSource();


    public abstract PDFDict getDict();


    public void close()
        {
        }


    abstract int getSourceName();


    int getPredictor()
        {
        return(0);
        }


    public PdfStream getParentStream()
        {
        return(null);
        }
    
    
    int readLine (final char[] lineHolder)
        {
        // Peeking first tells an exhausted stream (-1) from an empty line (0) without consuming
        // anything.
        final int firstChar = peekChar();
        if(firstChar == -1)
            return(-1);

        int j = 0;

        // A line ends at \n, \r, the pair \r\n (both consumed) or end of data, and the terminator
        // is not stored. Characters past 1024 are read and dropped, so lineHolder needs room for
        // at most 1024. Example: "ab\r\ncd" returns 2 and leaves the stream at 'c'.
        for(;;++j)
            {
            final int ch = readChar();
            if(ch == -1 || ch == '\n')
                break;
            else if(ch == '\r')
                {
                if(peekChar() == '\n')
                    readChar();
                break;
                }

            else if(j < 1024)
                lineHolder[j] = (char)ch;
            }

        if(j < 1024)
            return(j);
        else
            return(1024);
        }


    int getRawChar2()
        {
        // Throws unless a subclass overrides it, so readRaw does too.
        throw new InternalException("called getRawChar() on non-predictor stream");
        }


    /**
     * The next byte before any predictor is applied (the stream's own decoding only).
     */
    int readRaw()
        {
        return(getRawChar2());
        }


    StreamState newState()
        {
        // Each call gives a fresh state with position, mark and image parameters at 0.
        return(new StreamState());
        }
    
    
    @Override
    public String toString()
        {
        return("<stream>");
        }
	}
