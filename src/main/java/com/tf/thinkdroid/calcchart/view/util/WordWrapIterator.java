package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * word wrap algorithm.
 */
public final class WordWrapIterator implements Iterator {
    
    /** 
     * measure text width. 
     */
    private TextWidthMeasurer measurer = new TextWidthMeasurer();

    /** 
     * the target paint. 
     */
    private Paint paint;

    /** 
     * the width of a single character.
     */
    float charWidth;
    
    /** 
     * the current position. 
     */
    int position;

    /** 
     * the target text.
     */
    private String text;

    /** 
     * the current line. 
     */
    private StringBuilder line = new StringBuilder();

    /** 
     * the length of the text. 
     */
    private int textLength;
    
    /** 
     * the max width that a line can contain. 
     */
    private float maxWidth;

    /** 
     * the width for each space. 
     */
    private float spaceWidth;

    /** 
     * the width of the current line.
     */
    private float lineWidth;

    /** 
     * the start position of a line in the text.
     */
    private int lineStart;

    /** 
     * the space count for each line. 
     */
    private int spaceCount;

    /** 
     * an estimate of the number of chars per line 
     */
    int charsPerLine;

    /** 
     * String tokenizer for parsing difficult words 
     */
    private GammaCorrection tokenizer = new GammaCorrection();

    /**
     * @see java.util.Iterator#next()
     */
    public final Object next() {
        return nextLine();
    }

    WordWrapIterator() {
    }

    /**
     * WordWrapIterator constructor
     * 
     * @param text Target text.
     * @param paint Presentation information for text.
     * @param maxWidth Maximum width for each line.
     */
    public WordWrapIterator(String text, Paint paint, float maxWidth) {
        setText(text, paint, maxWidth);
    }

    /**
     * Set the presentation information for text or word wrap like autosize.
     * 
     * @param text Target text.
     * @param paint Presentation information for text.
     * @param maxWidth Maximum width for each line.
     */
    void setText(String text, Paint paint, float maxWidth) {
        this.text = text;
        this.paint = paint;
        this.maxWidth = maxWidth;

        textLength = text.length();
        spaceWidth = paint.measureText(" ");
        measurer.setPaint(paint);
        charWidth = paint.measureText("A");
        // This is only an estimate based on the width of "A". For example, 100 / 8 = 12.5
        // truncates to 12.
        charsPerLine = (int) (maxWidth / charWidth);
    }

    /**
     * @see java.util.Iterator#hasNext()
     */
    public final boolean hasNext() {
        // The iterator is done once position reaches the text length. An empty text yields no
        // lines.
        return (position < textLength);
    }

    /**
     * Not supported.
     */
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Text line iterator.
     * 
     * @return the next line. It returns null when the text is empty.
     */
    public final String nextLine() {
    	final Paint pnt = paint;
    	final TextWidthMeasurer m = measurer;
        final StringBuilder buf = line;

        final int endPos = textLength;
        String word = null;
        
        // repeating each line.
        while (position < endPos) {
            final int length = textLength;
            final String text = this.text;

            boolean prevSpace = false; // true indicates that a space has already been passed.
            int start = -1;

            lineStart = position;
            
            // On an empty line the scan skips ahead by the estimated chars per line, so the first
            // break is sought at the first space after that point. For example, maxWidth 100 and
            // charWidth 8 give charsPerLine 12, so the search starts 12 chars past lineStart,
            // clamped to the text length.
            if (line.length() == 0) {
            	position += charsPerLine;
            	
            	if (position > length) {
            		position = length;
            	}
            }
            
            word = null;
            // forwarding repeat equal to the text length.
            for (int i = position; i < length; i++) {
                // retrieving ' ' space code and the check to continue
                if (text.charAt(i) == 0x20) {
                	// Only the first space of a run marks where the word ends. Later spaces only
                	// raise spaceCount.
                	if (prevSpace == false) {
                		start = i;
                		prevSpace = true;
                	}
                    spaceCount++;
                    continue;
                }

                // the space check
                if (prevSpace == true) {
                	position = i;
                    // The word runs from lineStart to the first space of the run, so it may hold
                    // several words and the skipped chars. The spaces after it are counted in
                    // spaceCount and are not part of the word.
                    word = text.substring(lineStart, start);
                    break;
                }
            }

            // word == null is the final word, and the setting of the last word.
            if ((word == null) && (position <= length)) {
                position = length;
                word = text.substring(lineStart);
            }

            // calculate the concatenation of the pixel size.
            float wordWidth = m.measure(word);
            lineWidth += wordWidth;

            // whether the word can be concatenate to the line.
            if (lineWidth <= maxWidth) {
                buf.append(word);
            } else {
                // These words do not fit on the row.
                lineWidth -= wordWidth;

                final int wordLength = word.length();
                // A zero-length word cannot be tokenized for splitting.
                if (wordLength <= 0) {
                    throw new IllegalArgumentException("empty string");
                }
                tokenizer.text = word;
                tokenizer.length = wordLength;
                tokenizer.asciiOrRtl = isAsciiOrRtl(tokenizer.text.charAt(0));
                tokenizer.position = 0;
                tokenizer.tokenStart = 0;
                tokenizer.tokenEnd = 0;

                // repeated more than one word for new line.
                int wrapPos = 0;
                String token;
                while (tokenizer.hasNext() == true) {
                    // token information
                    token = tokenizer.nextToken();

                    // calculate the concatenation of the pixel size.
                    wordWidth = m.measure(token);
                    lineWidth += wordWidth;

                    if (lineWidth <= maxWidth) { // the word can be concatenated.
                        buf.append(token);
                        wrapPos += token.length();
                        continue;
                    } else { // the words cannot be concatenated to the line.
                        lineWidth -= wordWidth;

                        // check of the current line is the first or not.
                        final boolean first = (lineWidth == 0);
                        // a token at the line start, or one not starting with an ASCII or RTL char, may be split.
                        if (first == true || !isAsciiOrRtl(token.charAt(0))) {
                            // the number of characters that can fit into the row are calculated
                            final int fitChars = measureFit(token, 0, pnt, maxWidth - lineWidth, first);
                            // divide string as much as the size which can put into the row.
                            final String substring = token.substring(0, fitChars);
                            lineWidth += pnt.measureText(substring);
                            buf.append(substring);

                            wrapPos += fitChars;
                            // The whole token fitted after all, so tokenizing goes on with the
                            // same line.
                            if (fitChars == token.length()) {
                                continue;
                            }
                        }

                        // register the cursor place.
                        position = lineStart + wrapPos;
                        return flushLine();
                    }
                }
            }

            // The counted spaces are charged to the line width before they are appended. If they
            // overflow, the line is flushed without them.
            lineWidth += spaceWidth * spaceCount;

            // if falls off the line, then the new line.
            if (lineWidth > maxWidth) {
            	return flushLine();
            }

            // inserting a space to the next position.
            for (int i = spaceCount - 1; i >= 0; --i) {
                buf.append(' ');
            }

            // reset spaceCount;
            spaceCount = 0;
        }
        
        // boundary check.
        if (position != endPos) {
            throw new NoSuchElementException();
        }

        // boundary check
        if (buf.length() > 0) {
            return flushLine();
        }

        // This is reached with an empty buffer only when no word was read, so it returns null for
        // empty text.
        return word;
    }

    /**
     * Returns the current line and resets the line state.
     */
    private String flushLine() {
        String result = line.toString();

        // reset
        reset();
        return result;
    }

    /**
     * reset of member data variables required for each line.
     */
    void reset() {
        // This clears the per-line state only. position and lineStart are left as they are.
        spaceCount = 0;
        lineWidth = 0;
        line.setLength(0);
    }

    /**
     * Returns true if the first char that is neither a digit nor whitespace is RTL.
     * 
     */
    public static boolean isRtlText(String text) {
        // Null text counts as not RTL.
        if (text == null)
            return false;

        final int length = text.length();
        char ch;
        for (int i = 0; i < length; ++i) {
            ch = text.charAt(i);
            if (isRtlChar(ch)) {
                return true;
            } else if (Character.isDigit(ch) || Character.isWhitespace(ch)) {
                continue;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Give a string and a Paint font, find the largest number of chars of that string
     * for which the width of the chars fits into the specified maxWidth of pixels.
     * 
     */
    private static int measureFit(String text, int offset, Paint paint, float maxWidth, boolean first) {
        final int len = text.length();
        char canChar = text.charAt(0);
        String strWidth;
        float width = 0;
        float more = 0;
        
        int i;

        // A leading surrogate pair is measured and kept as one unit of two chars.
        if (isSurrogate(canChar) == true) { 
        	strWidth = text.substring(0, 2);
        	
            more = paint.measureText(strWidth);

            if (more > maxWidth) {
                // A first char wider than the space is still taken when it opens the line, so some
                // progress is made. Otherwise nothing fits.
                return first == true ? 2 : 0;
            }
            
            i = 2;
        } else {
            strWidth = String.valueOf(canChar);
        	
            more = paint.measureText(strWidth);

            if (more > maxWidth) {
                return first == true ? 1 : 0;
            }
        	
        	i = 1;
        }
        
        width += more;

        // forwarding repeat.
        char ch;
        for (; i < len; i++) {
            ch = text.charAt(i);
            strWidth = String.valueOf(ch);
            more = paint.measureText(strWidth);

            // check the surrogate character.
            if (isSurrogate(ch) == true) {
            	// Each half of a pair is measured on its own and the two widths are summed, so the
            	// pair counts as one unit.
            	i++;
            	strWidth = String.valueOf(text.charAt(i));
            	more += paint.measureText(strWidth);
            }

            width += more;

            // check the width.
            if (width > maxWidth) {
            	// if the character is a surrogate.
                if (isSurrogate(ch) == true) {
                    // return the first character at the end of the current row.
                	i--;
                }
                break;
            }
        }

        // This is the number of chars from the start of the text that fit. The loop stops at the
        // first char that overflows.
        return i;
    }

    /**
     * whether the character is ASCII or RTL.
     * 
     * @param uc character.
     * @return true for ASCII or RTL chars.
     */
    static boolean isAsciiOrRtl(char uc) {
        // if 0xff80's to 0, then it is an ASCII character.
        return (0xff80 & uc) == 0 || (uc >= 0x0590 && uc <= 0x08FF);
    }

    /**
     * returns true for RTL chars in the range [0590 - 8FF]
     * 
     * @param ch character.
     */
    public static boolean isRtlChar(char ch) {
    	return (ch >= 0x0590 && ch <= 0x08FF);
    }

    /**
     * Arabic character's range [0600 - 6FF] <p/> - returns true for arabic chars
     * 
     * @param ch character.
     */
    public static boolean isArabicChar(char ch) {
        return (ch >= 0x0600 && ch <= 0x6FF);
    }

    /**
     * if it is a surrogate?
     * 
     * @param ch text
     * @return boolean
     */
    private static boolean isSurrogate(char ch) {
        return (ch >= Character.MIN_HIGH_SURROGATE && ch < 0xdfff);
    }


    /**
     * Splits a word that does not fit on a line into pieces where it may be broken: a run of
     * ASCII or right-to-left characters stays one piece, any other character (CJK and the like)
     * is a piece of its own. The caller sets text, length and position before asking.
     */
    private static final class GammaCorrection {
        String text;
        int length;
        boolean asciiOrRtl;
        int position;
        int tokenStart;
        int tokenEnd;

        boolean hasNext() {
            return position < length;
        }

        String nextToken() {
            if (position >= length) {
                throw new NoSuchElementException();
            }
            tokenStart = position;
            asciiOrRtl = isAsciiOrRtl(text.charAt(position));
            position++;
            if (asciiOrRtl) {
                while (position < length && isAsciiOrRtl(text.charAt(position))) {
                    position++;
                }
            }
            tokenEnd = position;
            return text.substring(tokenStart, tokenEnd);
        }
    }
}
