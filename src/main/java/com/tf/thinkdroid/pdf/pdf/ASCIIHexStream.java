package com.tf.thinkdroid.pdf.pdf;

/**
 * ASCIIHexStream implements a stream decoder for the corresponding PDF
 * filter option.
 *
 */
final class ASCIIHexStream extends FilterStream
{
    /**
     * -1 means no decoded byte is pending. Otherwise the value is 0..255.
     */
    private int cachedByte;
    private boolean eof;

    /**
     * Instantiates a new ASCIIHex stream.
     *
     * @param stream the underlying stream
     */
    ASCIIHexStream(PdfStream stream) {
        super(stream);
        this.cachedByte = -1;
        this.eof = false;
    }
   
    /**
     * {@inheritDoc}
     */
    @Override
    public final void reset() {
        // The pending byte and the end flag are dropped together with rewinding the source.
        this.source.reset();
        this.cachedByte = -1;
        this.eof = false;
    }
   
    /**
     * {@inheritDoc}
     */
    @Override
    final int read() {
        // read returns the byte that peek decoded and marks it as consumed.
        int code = this.peek();
        this.cachedByte = -1;
        return code;
    }

    /**
     * Returns the next decoded byte without consuming it. Each
     * decoded byte is built from a pair of hexadecimal digits.
     *
     * @return the byte value, or -1 at the end of data
     */
    @Override
    final int peek() {
    
        // The cached byte value indicates here that the current
        // byte pair has not been fully decoded yet. Once its value
        // is used up, the variable assumes a value of -1.
        if (this.cachedByte != -1) {
            return this.cachedByte;
        }
    
        // Detect end of stream or end of data marker character
        if (!this.eof) {
            int c1;
            do {
                c1 = this.source.read();
            } while (Ascii85Util.isWhitespace(c1));
            // '>' at the start of a pair ends the data without producing a byte.
            if (c1 != '>') {
                int c2;
                do {
                    c2 = this.source.read();
                } while (Ascii85Util.isWhitespace(c2));
                
                // With an odd digit count, the missing last digit counts as 0, so "A>" decodes to
                // 0xA0.
                if (c2 == '>') {
                    this.eof = true;
                    c2 = '0';
                }
                
                // The first digit is the most significant
                // part of the value -> store it in the high 4 bits
                if (c1 >= '0' && c1 <= '9') {
                    this.cachedByte = (c1 - '0') << 4;
                } else if (c1 >= 'A' && c1 <= 'F') {
                    this.cachedByte = (c1 - 'A' + 10) << 4;
                } else if (c1 >= 'a' && c1 <= 'f') {
                    this.cachedByte = (c1 - 'a' + 10) << 4;
                } else if (c1 == -1) {
                    // The end of input without '>' produces one final 0 byte and then ends.
                    this.eof = true;
                    this.cachedByte = 0;
                } else {
                    // An illegal first digit counts as 0 in the high half. An illegal second digit
                    // adds nothing.
                    PdfLog.log(this.getPosition(), "Illegal character '" + (char) c1 
                            + "' in ASCIIHex stream");
                    this.cachedByte = 0;
                }
        
                // The second digit is the least significant
                // part of the value -> add it to the low 4 bits
                if (c2 >= '0' && c2 <= '9') {
                    this.cachedByte += c2 - '0';
                } else if (c2 >= 'A' && c2 <= 'F') {
                    this.cachedByte += c2 - 'A' + 10;
                } else if (c2 >= 'a' && c2 <= 'f') {
                    this.cachedByte += c2 - 'a' + 10;
                } else if (c2 == -1) {
                    this.eof = true;
                } else {
                    PdfLog.log(this.getPosition(), "Illegal character '" + (char) c2 
                            + "' in ASCIIHex stream");
                }
                
                // This keeps the value within 0..255.
                this.cachedByte &= 255;
            }
            else {
                this.eof = true;
                this.cachedByte = -1;
            }
        }
        else {
            // Once the end is reached, every call returns -1.
            this.cachedByte = -1;
        }
        return this.cachedByte;
    }
}
