/*
 * Feeds a token manager one character at a time from a Reader. It remembers the current token so
 * the manager can back up and read the token back. beginToken marks where a token starts, and
 * readChar replays backed-up characters before it reads new ones. getImage, getSuffix and the line
 * and column getters read from a ring indexed by bufpos. buffer, bufline and bufcolumn are
 * parallel arrays in that ring. fillBuff wraps or grows them so the current token is never
 * overwritten, and the end of input comes out of readChar as an IOException.
 */
package com.tf.spreadsheet.doc.formula;

import java.io.IOException;
import java.io.Reader;

/**
 * A CharStream over a Reader, with line and column tracking: the characters are kept in a ring
 * buffer so that the token manager can back up and take the image of the current token.
 */
public final class ASCII_CharStream implements CharStream {
    int bufsize = 4096;
    /**
     * The limit for the next fill; after a wrap it is held at tokenBegin so that new input stops
     * short of the current token.
     */
    int available = bufsize;
    /**
     * It is -1 while beginToken reads its first character, which lets fillBuff wrap freely.
     */
    int tokenBegin;
    /** Index of the last character read in the buffer. */
    public int bufpos = -1;
    private int[] bufline = new int[bufsize];
    private int[] bufcolumn = new int[bufsize];
    private int column;
    private int line = 1;
    private boolean prevCharIsCR;
    private boolean prevCharIsLF;
    private Reader inputStream;
    private char[] buffer = new char[bufsize];
    private int maxNextCharInd;
    /**
     * The characters stepped back by backup that readChar returns again before it reads new input.
     */
    private int inBuf;

    public ASCII_CharStream(Reader stream, int startLine, int startColumn) {
        inputStream = stream;
        line = startLine;
        // One less than asked, because updateLineColumn adds one before it records, so the first
        // character gets startColumn.
        column = startColumn - 1;
    }

    /** Starts reading another input, with a buffer of bufferSize characters. */
    public void reInit(Reader stream, int startLine, int startColumn, int bufferSize) {
        inputStream = stream;
        line = startLine;
        column = startColumn - 1;
        // The three arrays are replaced together and only when the size changes, so they always
        // share one length.
        if (buffer == null || bufferSize != buffer.length) {
            available = bufsize = bufferSize;
            buffer = new char[bufferSize];
            bufline = new int[bufferSize];
            bufcolumn = new int[bufferSize];
        }
        prevCharIsLF = prevCharIsCR = false;
        tokenBegin = inBuf = maxNextCharInd = 0;
        bufpos = -1;
    }

    /**
     * Grows all three arrays by 2048 and moves the token to index 0. With wrapAround the token
     * runs over the end: for bufsize 4096, tokenBegin 4000 and bufpos 50, the 96 tail characters
     * go to 0..95, the head follows, and bufpos becomes 146.
     */
    private void expandBuff(boolean wrapAround) {
        char[] newbuffer = new char[bufsize + 2048];
        int[] newbufline = new int[bufsize + 2048];
        int[] newbufcolumn = new int[bufsize + 2048];
        if (wrapAround) {
            System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
            System.arraycopy(buffer, 0, newbuffer, bufsize - tokenBegin, bufpos);
            System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
            System.arraycopy(bufline, 0, newbufline, bufsize - tokenBegin, bufpos);
            System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
            System.arraycopy(bufcolumn, 0, newbufcolumn, bufsize - tokenBegin, bufpos);
            maxNextCharInd = (bufpos += (bufsize - tokenBegin));
        } else {
            System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
            System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
            System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
            maxNextCharInd = (bufpos -= tokenBegin);
        }
        buffer = newbuffer;
        bufline = newbufline;
        bufcolumn = newbufcolumn;
        bufsize += 2048;
        available = bufsize;
        tokenBegin = 0;
    }

    private void fillBuff() throws IOException {
        // This runs only when the buffer is filled up to the limit. Before any wrap, the space in
        // front of the token is reused if it exceeds 2048 characters, reading starts at 0 when no
        // token is open, and otherwise the buffer grows. After a wrap, the limit reopens to the
        // end once the token starts below it. Otherwise the buffer grows when less than 2048
        // characters separate the limit from the token, or else the limit stops at the token.
        if (maxNextCharInd == available) {
            if (available == bufsize) {
                if (tokenBegin > 2048) {
                    bufpos = maxNextCharInd = 0;
                    available = tokenBegin;
                } else if (tokenBegin < 0) {
                    bufpos = maxNextCharInd = 0;
                } else {
                    expandBuff(false);
                }
            } else if (available > tokenBegin) {
                available = bufsize;
            } else if ((tokenBegin - available) < 2048) {
                expandBuff(true);
            } else {
                available = tokenBegin;
            }
        }
        try {
            int i = inputStream.read(buffer, maxNextCharInd, available - maxNextCharInd);
            if (i == -1) {
                inputStream.close();
                // A -1 read is turned into an IOException so that it takes the same step-back path
                // as a failed read.
                throw new IOException();
            }
            maxNextCharInd += i;
        } catch (IOException e) {
            // End of input (or a closed reader): step back to the last character read, so that an
            // end-of-input token starts there.
            --bufpos;
            backup(0);
            // A token that beginToken is still opening gets the last character as its start, so
            // the getters have a real index instead of -1.
            if (tokenBegin == -1) {
                tokenBegin = bufpos;
            }
            throw e;
        }
    }

    @Override
    public char beginToken() throws IOException {
        // The -1 tells fillBuff that no characters need keeping while this first one is read.
        tokenBegin = -1;
        char c = readChar();
        tokenBegin = bufpos;
        return c;
    }

    private void updateLineColumn(char c) {
        column++;
        if (prevCharIsLF) {
            prevCharIsLF = false;
            // Sets column to 1 and adds 1 to line in one step. In "a CR LF b", CR and LF stay on
            // the first line at columns 2 and 3, and b gets the next line at column 1; a lone CR
            // moves the line on at the next character.
            line += (column = 1);
        } else if (prevCharIsCR) {
            prevCharIsCR = false;
            if (c == '\n') {
                prevCharIsLF = true;
            } else {
                line += (column = 1);
            }
        }
        if (c == '\r') {
            prevCharIsCR = true;
        } else if (c == '\n') {
            prevCharIsLF = true;
        }
        bufline[bufpos] = line;
        bufcolumn[bufpos] = column;
    }

    @Override
    public char readChar() throws IOException {
        // Replayed characters already have their line and column recorded, so only the index
        // moves, wrapping at the buffer end.
        if (inBuf > 0) {
            --inBuf;
            return buffer[(bufpos == bufsize - 1) ? (bufpos = 0) : ++bufpos];
        }
        if (++bufpos >= maxNextCharInd) {
            fillBuff();
        }
        char c = buffer[bufpos];
        updateLineColumn(c);
        return c;
    }

    @Override
    public void backup(int amount) {
        inBuf += amount;
        // Wraps around the ring: backup(3) at bufpos 1 of 4096 gives 4094.
        if ((bufpos -= amount) < 0) {
            bufpos += bufsize;
        }
    }

    @Override
    public int getBeginLine() {
        return bufline[tokenBegin];
    }

    @Override
    public int getBeginColumn() {
        return bufcolumn[tokenBegin];
    }

    @Override
    public int getEndLine() {
        return bufline[bufpos];
    }

    @Override
    public int getEndColumn() {
        return bufcolumn[bufpos];
    }

    @Override
    public String getImage() {
        if (bufpos >= tokenBegin) {
            return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
        }
        // The token wrapped past the end, so its tail is joined with the start of the buffer.
        return new String(buffer, tokenBegin, bufsize - tokenBegin) + new String(buffer, 0, bufpos + 1);
    }

    @Override
    public char[] getSuffix(int len) {
        char[] ret = new char[len];
        // Example with bufsize 4096, bufpos 2 and len 5: two characters come from 4094 and 4095,
        // then three from 0 to 2.
        if ((bufpos + 1) >= len) {
            System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
        } else {
            System.arraycopy(buffer, bufsize - (len - bufpos - 1), ret, 0, len - bufpos - 1);
            System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);
        }
        return ret;
    }
}
