/*
 * Tokenizes a slide XML stream with a hand-written character state machine and reports elements
 * and text to a SlideParseHandler. parse reads the whole stream as UTF-8 into input and then walks
 * it one char at a time. The state field says where inside markup the scan is, buffer collects the
 * current text, name or attribute value, and attributes gathers the pairs of the open tag. Start
 * and end events go through the overridable startElement and endElement, which may themselves move
 * position, state and bufferLength to skip input. Text reaches the handler only when an end tag
 * begins, and element names lose their namespace prefix.
 */
package com.tf.show.filter.xml.im.saxparser;

import com.tf.show.filter.xml.importer.SlideParseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XmlTokenizer {

    /**
     * Scratch space for the text, tag name or attribute value being read; growBuffer enlarges it
     * by 1024 chars at a time.
     */
    protected char[] buffer = new char[1024];
    protected int bufferLength;
    /**
     * Index of the next char to read; the loop has already moved it past the current char, so
     * lookaheads read position, position+1 and so on.
     */
    protected int position;

    /**
     * The whole document; it is kept between parse calls and replaced only when too small.
     */
    protected char[] input;
    protected byte state;
    protected String tagName;
    /**
     * Offset in buffer just after the last ':' of the current element name, or 0 when there is
     * none; currentText starts there.
     */
    protected int prefixEnd;
    /**
     * Index in input just after that ':', where the local name starts in the source text; 0 when
     * the name has no prefix.
     */
    protected int prefixStart;
    /**
     * Name/value pairs of the tag being read; they are cleared at the char after each '<'.
     */
    protected AttributeList attributes = new AttributeList();
    protected boolean skipping = false;
    protected SlideParseHandler handler;

    /**
     * Turns ranges of buffer into Strings for element names, attribute names and attribute values.
     */
    protected CharArrayInterner stringPool = new CharArrayInterner();

    /**
     * States of the scanner in parse. ABOUT_TO_CLOSE follows a '/' inside a start tag, which marks
     * a self-closing element.
     */
    protected static final byte
        OUTSIDE = 0,
        START_TAG = 1,
        IN_NAME = 2,
        BEFORE_ATTR = 3,
        IN_ATTR_NAME = 4,
        AFTER_ATTR_NAME = 5,
        AFTER_EQUAL = 6,
        IN_ATTR_VALUE = 7,
        AFTER_ATTR_VALUE = 8,
        ABOUT_TO_CLOSE = 9,
        CLOSE_TAG = 10,
        CLOSE_TAG_NAME = 11,
        CLOSE_TAG_AFTER_NAME = 12,
        ENTITY = 13,
        TAG_NOT_NAME = 14,
        COMMENT = 15,
        BEFORE_NAME_SPACE = 16;

    public XmlTokenizer(SlideParseHandler handler) {
        this.handler = handler;
    }

    public final void parse(InputStream is) throws SAXException {
        bufferLength = 0;
        InputStreamReader isr = null;
        int len;
        try {
            // available() only gives the initial capacity. The stream is read to its end.
            len = is.available();
            // An empty or unknown-size stream still gets a one-char array, which doubles as it
            // fills: 1, 2, 4, 8 and so on.
            if(len <= 0) {
                len = 1;
            }
            isr = new InputStreamReader(is, "utf8");
            // The array from an earlier parse is reused when it is large enough.
            if(input == null || len > input.length) {
                input = new char[len];
            }
            int total = 0;
            int n;
            // Doubling as soon as the array is full means read always gets a non-empty window
            // until the stream ends.
            while ((n = isr.read(input, total, input.length - total)) != -1) {
                total += n;
                if (total == input.length) {
                    char[] grown = new char[input.length * 2];
                    System.arraycopy(input, 0, grown, 0, total);
                    input = grown;
                }
            }
            // Only the first total chars belong to this document; a reused array may hold older
            // chars past that point.
            len = total;
        } catch(IOException e) {
            // On a read error, nothing is parsed and no event is sent.
            e.printStackTrace();
            if(isr != null) {
                try {
                    isr.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return;
        }

        int ch;
        state = OUTSIDE;
        String nodeName = null;

        // Each pass consumes one char; a state may also advance position further to swallow
        // lookahead chars it has matched.
        for (position = 0; position < len;) {

            ch = input[position++];

            switch (state) {

            // Text, including line breaks, collects in buffer until the next '<' or '&'.
            case OUTSIDE:
                if (ch == '<') {
                    state = START_TAG; // after '<'
                    continue;
                }

                if (ch == '&') {
                    state = ENTITY;
                    continue;
                }

                growBuffer();
                buffer[bufferLength++] = (char) ch;
                continue;

            case START_TAG:
                // Clearing here drops the previous tag's attributes, for end tags as well.
                attributes.clear();
                // A letter starts a new name that overwrites buffer, so text read just before a
                // start tag is never sent to the handler.
                if (isLetter(ch)) {
                    buffer[0] = (char) ch;
                    bufferLength = 1;
                    prefixStart = prefixEnd = 0;
                    state = IN_NAME;
                } else if (ch == '/') {
                    // found an end tag. See if we have anything worth
                    // sending along.
                    handler.characters(buffer, 0, bufferLength);
                    state = CLOSE_TAG;
                } else if (ch == '?') {
                    // Processing instruction such as <?xml ...?>, skipped up to '?>'.
                    state = TAG_NOT_NAME;
                } else if (ch == '!') {
                    // '<!--' enters COMMENT with the two dashes consumed; any other '<!' leaves
                    // the state at START_TAG.
                    if (charAt(this.position, len) == '-' && charAt(this.position + 1, len) == '-') {
                        state = COMMENT;
                        this.position += 2;
                    }
                } else {
                    throw new SAXException("Illegal tag name.");
                }

                continue;

            case IN_NAME:
                // Each ':' moves the prefix marks, so for a:rPr the text returned by currentText
                // is rPr.
                if (isLetter(ch) || isDigit(ch) || ch == ':') {
                    growBuffer();
                    buffer[bufferLength++] = (char) ch;
                    if(ch == ':') {
                        prefixEnd = bufferLength;
                        prefixStart = position;
                    }
                } else if (ch == '/') {
                    // A '/' right after the name, as in <a:br/>, leads to ABOUT_TO_CLOSE.
                    tagName = currentText();
                    state = ABOUT_TO_CLOSE;
                } else if (isWhitespace(ch)) {
                    tagName = currentText();
                    state = BEFORE_ATTR;
                } else if (ch == '>') {
                    tagName = currentText();
                    // The return value is ignored here; only the self-closing path uses it.
                    startElement();
                    bufferLength = 0;
                    state = OUTSIDE;
                } else {
                    throw new SAXException("Illegal tag name.");
                }

                continue;

            case BEFORE_ATTR: {
                if (isLetter(ch)) {
                    buffer[0] = (char) ch;
                    bufferLength = 1;
                    state = IN_ATTR_NAME;
                } else if (isWhitespace(ch)) {
                } else if (ch == '/') {
                    state = ABOUT_TO_CLOSE;
                } else if (ch == '>') {
                    startElement();
                    bufferLength = 0;
                    state = OUTSIDE;
                } else {
                    throw new SAXException("Illegal tag name.");
                }
            }
                break;

            case IN_ATTR_NAME:
                if (isLetter(ch) || isDigit(ch) || ch == ':') {
                    growBuffer();
                    buffer[bufferLength++] = (char) ch;
                } else if (isWhitespace(ch)) {
                    // A name followed by blanks waits for '=' in AFTER_ATTR_NAME.
                    nodeName = stringPool.intern(buffer, 0, bufferLength, 1);
                    state = AFTER_ATTR_NAME;
                } else if (ch == '=') {
                    nodeName = stringPool.intern(buffer, 0, bufferLength, 1);
                    state = AFTER_EQUAL;
                } else {
                    throw new SAXException("Illegal tag name.");
                }

                continue;

            case AFTER_ATTR_NAME: {
                if (isWhitespace(ch)) {
                    state = AFTER_ATTR_NAME;
                } else if (ch == '=') {
                    state = AFTER_EQUAL;
                } else {
                    throw new SAXException("Illegal tag name.");
                }
            }
                break;

            case AFTER_EQUAL: {
                // Only double-quoted values are recognised; any other char before the opening
                // quote is ignored.
                if (ch == '\"') {
                    bufferLength = 0;
                    state = IN_ATTR_VALUE;
                }
            }
                break;

            case IN_ATTR_VALUE: {
                // Entities are not decoded inside attribute values; the chars are stored as
                // written.
                if (ch == '\"') {
                    if (nodeName != null) {
                        attributes.add(nodeName, stringPool.intern(buffer, 0, bufferLength, 2));
                    }
                    state = AFTER_ATTR_VALUE;
                } else {
                    growBuffer();
                    buffer[bufferLength++] = (char) ch;
                }
            }
                break;

            case AFTER_ATTR_VALUE: {
                if (isWhitespace(ch)) {
                    state = BEFORE_NAME_SPACE;
                } else if (ch == '/') {
                    state = ABOUT_TO_CLOSE;
                } else if (ch == '>') {
                    startElement();
                    bufferLength = 0;
                    state = OUTSIDE;
                }
            }
                break;

            // Like BEFORE_ATTR, except that chars other than a letter, '/' or '>' are ignored
            // instead of raising SAXException.
            case BEFORE_NAME_SPACE : {
                if(isLetter(ch)) {
                    buffer[0] = (char) ch;
                    bufferLength = 1;
                    state = IN_ATTR_NAME;
                    
                } else if (ch == '/') {
                    state = ABOUT_TO_CLOSE;
                    
                    
                }
                else if(ch =='>') {
                    startElement();
                    bufferLength = 0;
                    state = OUTSIDE;
                } 
            }
                break;
            case ABOUT_TO_CLOSE: {
                if (ch == '>') {
                    // startElement returns false when it has already handled the element's end
                    // itself, and then no end event is sent.
                    if (startElement()) {
                        endElement();
                    }
                    bufferLength = 0;
                    state = OUTSIDE;
                } else if (isWhitespace(ch)) {
                } else {
                    throw new SAXException("Illegal tag name.");
                }
            }
                break;

            case CLOSE_TAG:
                if (!isLetter(ch)) {
                    throw new SAXException("Illegal tag name.");
                }

                buffer[0] = (char) ch;
                bufferLength = 1;
                // The prefix marks are reset so that only the end tag's own ':' sets them.
                prefixStart = prefixEnd = 0;
                state = CLOSE_TAG_NAME;
                continue;

            case CLOSE_TAG_NAME:
                if (isLetter(ch) || isDigit(ch) || ch == ':') {
                    growBuffer();
                    buffer[bufferLength++] = (char) ch;
                    if(ch == ':') {
                        prefixEnd = bufferLength;
                        prefixStart = position;
                    }
                } else if (ch == '>') {
                    tagName = currentText();
                    endElement();
                    bufferLength = 0;
                    state = OUTSIDE;
                } else if (isWhitespace(ch)) {
                    tagName = currentText();
                    state = CLOSE_TAG_AFTER_NAME;
                } else {
                    throw new SAXException("Illegal tag name.");
                }

                continue;

            case CLOSE_TAG_AFTER_NAME: {
                if (ch == '>') {
                    // buffer still holds the name read in CLOSE_TAG_NAME, so this gives the same
                    // tag name again.
                    tagName = currentText();
                    endElement();
                    bufferLength = 0;
                    state = OUTSIDE;
                } else if (isWhitespace(ch)) {
                    state = CLOSE_TAG_AFTER_NAME;
                } else {
                    throw new SAXException("Illegal tag name.");
                }
            }
                break;

            case ENTITY: {
                // growBuffer leaves at least two free slots, enough for the '&' plus letter
                // written when a name does not match.
                growBuffer();
                // Only lt, gt, quot, amp, apos and numeric references are decoded. On a mismatch
                // such as "&lx", the '&' and the first letter are kept as text and scanning
                // resumes at the next char.
                if (ch == 'l') { // lt
                    if (charAt(this.position, len) == 't' && charAt(this.position + 1, len) == ';') {
                        buffer[bufferLength++] = '<';
                        this.position += 2;
                        state = OUTSIDE;
                    } else {
                        state = OUTSIDE;
                        buffer[bufferLength++] = '&';
                        buffer[bufferLength++] = (char) ch;
                    }

                } else if (ch == 'g') { // gt
                    if (charAt(this.position, len) == 't' && charAt(this.position + 1, len) == ';') {
                        buffer[bufferLength++] = '>';
                        this.position += 2;
                        state = OUTSIDE;
                    } else {
                        state = OUTSIDE;
                        buffer[bufferLength++] = '&';
                        buffer[bufferLength++] = (char) ch;
                    }

                } else if (ch == 'q') { // quot
                    if (charAt(this.position, len) == 'u' && charAt(this.position + 1, len) == 'o' && charAt(this.position + 2, len) == 't' && charAt(this.position + 3, len) == ';') {
                        buffer[bufferLength++] = '\"';
                        this.position += 4;
                        state = OUTSIDE;
                    } else {
                        state = OUTSIDE;
                        buffer[bufferLength++] = '&';
                        buffer[bufferLength++] = (char) ch;
                    }

                } else if (ch == 'a') { // amp or apo.
                    if (charAt(this.position, len) == 'm') {
                        if (charAt(this.position + 1, len) == 'p' && charAt(this.position + 2, len) == ';') { // amp
                            buffer[bufferLength++] = '&';
                            this.position += 3;
                            state = OUTSIDE;
                        } else {
                            state = OUTSIDE;
                            buffer[bufferLength++] = '&';
                            buffer[bufferLength++] = (char) ch;
                        }
                    } else if (charAt(this.position, len) == 'p') { // apos
                        if (charAt(this.position + 1, len) == 'o' && charAt(this.position + 2, len) == 's' && charAt(this.position + 3, len) == ';') {
                            buffer[bufferLength++] = '\'';
                            this.position += 4;
                            state = OUTSIDE;
                        } else {
                            state = OUTSIDE;
                            buffer[bufferLength++] = '&';
                            buffer[bufferLength++] = (char) ch;
                        }
                    }

                } else if (ch == '#') { // '&#' found
                	// bp is just after '#', so a failed reference is read again from there as
                	// plain text.
                	int bp = position;
                    int radix;
                    if (charAt(this.position, len) == 'x') {
                        radix = 16;
                        this.position = this.position + 1;
                    } else {
                        radix = 10;
                    }

                    int value = 0;
                    int offset = 0;
                    // Reads at most 7 chars before the ';'. The digits are not checked against the
                    // radix, and the value is cut down to one UTF-16 char. For example, "&#x41;"
                    // gives 'A'.
                    while (this.position < len && input[this.position] != ';' && offset <= 6) {
                        offset++;
                        if (isDigit(input[this.position])) {
                            // For "&#169;" in base 10, value goes 1, then 16, then 169.
                            value = value * radix + (input[this.position] - 48);
                        } else if (isLetter(input[this.position])) {
                            if (input[this.position] >= 'A' && input[this.position] <= 'F') {
                                value = value * radix + (input[this.position] - 'A' + 10);
                            } else {
                                value = value * radix + (input[this.position] - 'a' + 10);
                            }
                        }
                        this.position++;
                    }
                    // Success needs a ';' within six chars; more chars, or the end of input, emits
                    // "&#" instead.
                    if (offset <= 6 && this.position < len) { // parse success
                        buffer[bufferLength++] = (char) value;
                        this.position++;
                    } else {
                        buffer[bufferLength++] = '&';
                        buffer[bufferLength++] = (char) ch;
                        this.position = bp;
                    }
                    state = OUTSIDE;
                }
            }
                break;

            case TAG_NOT_NAME: {
                if (ch == '?' && charAt(this.position, len) == '>') {
                    state = OUTSIDE;
                    this.position++;
                } // else ignore
            }
                break;
            case COMMENT: {
            	// Any '-' in a comment must begin '-->', or SAXException is raised; on success the
            	// two lookahead chars are consumed.
            	if(ch == '-') {
            		if(charAt(this.position, len) != '-' || charAt(this.position + 1, len) != '>') {
            			throw new SAXException("Illegal comment.");
            		}
            		state = OUTSIDE;
                    // This also drops any text read before the '<!--'.
                    bufferLength = 0;
                    this.position = this.position + 2;
            	}
            }
                break;
            default:
                throw new SAXException("Illegal state.");
            }
        }

		// isr is always set when this point is reached.
		try {
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
    }

    private void growBuffer() {
        // Grows while fewer than two slots are free, so a caller may write up to two chars after
        // one call.
        if (bufferLength + 1 >= buffer.length) {
            char[] newBuffer = buffer;
            int oldSize = buffer.length;
            buffer = new char[oldSize + 1024];
            System.arraycopy(newBuffer, 0, buffer, 0, oldSize);
        }
    }

    private char charAt(int index, int limit) {
        // Positions outside [0, limit) read as '\0', which matches none of the lookahead chars the
        // callers test for.
        return index >= 0 && index < limit ? input[index] : '\0';
    }

    private String currentText() {
        // Drops the namespace prefix: for buffer "a:rPr", prefixEnd is 2 and the result is "rPr".
        return stringPool.intern(buffer, prefixEnd, bufferLength - prefixEnd, 0);
    }

    /**
     * Builds SAX attributes with a null URI and type, using the tag name as both local and
     * qualified name. It returns true so that, for a self-closing tag, parse follows with
     * endElement; an override returns false to suppress that call.
     */
    protected boolean startElement() throws SAXException {
        SlideParseHandler handler = this.handler;
        String uri = null, localName = tagName, qName = tagName;
        AttributeList al = attributes;
        AttributesImpl atts = new AttributesImpl();
        if(al != null) {
            for(int i = 0; i < al.count; i++) {
                atts.addAttribute(uri, al.names[i], al.names[i], null, al.values[i]);
            }
        }
        handler.startElement(uri, localName, qName, atts);
        return true;
    }

    protected boolean endElement() {
        SlideParseHandler handler = this.handler;
        String uri = null, localName = tagName, qName = tagName;
        handler.endElement(uri, localName, qName);
        return true;
    }

    /**
     * Replaces the scratch buffer and attribute list; input, state and stringPool are left as they
     * are.
     */
    public final void reset() {
        buffer = new char[1024];
        attributes = new AttributeList();
    }

    protected final static boolean isWhitespace(int ch) {
        // Only space and tab count, so a line break in IN_NAME, for example, raises SAXException.
        return ch == ' ' || ch == '\t';
    }

    private final static boolean isDigit(int ch) {
        return ch >= '0' && ch <= '9';
    }

    private final static boolean isLetter(int ch) {
        return ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z';
    }

}
