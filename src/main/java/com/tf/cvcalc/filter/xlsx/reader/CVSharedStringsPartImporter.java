/*
 * Imports a spreadsheet package's shared-string part into the workbook's string table, using a
 * hand-written character scanner rather than a SAX parser. doImport reads the whole part into
 * readBuffer, and parseSST runs the scanner only as far as the root start tag; that tag's
 * uniqueCount attribute picks the mode. With a count, parseSST records the character range of
 * every si element in indexTable and keeps the buffer, so parsePartly can later parse one entry
 * into a fixed slot. Without one, every entry is parsed at once and appended in document order,
 * and the buffer is dropped. The scanner drives processStartTag, processCharacter and
 * processEndTag, which build each entry's text and runs in shared instance fields.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.ContextItem;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.StringEntry;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.TextRun;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xml.sax.SAXException;

/**
 * Works both as a one-pass importer and, through PartialParser, as an on-demand parser of single
 * entries. All scanner and entry state lives in instance fields, so only one parse can run at a
 * time.
 */
public class CVSharedStringsPartImporter extends XMLPartImporter implements
					com.tf.spreadsheet.doc.PartialParser{

	/**
	 * Target workbook. Its stringTable receives the entries, and its fontTable supplies the
	 * default run font and collects the run fonts.
	 */
	Workbook book = null;
	/**
	 * Attributes of the tag being scanned, keyed by the name as written and holding raw values
	 * with no entity decoding. It is cleared whenever a new tag begins.
	 */
	protected HashMap<String, String> attrs;
	
	/**
	 * The part location goes to the base importer, which declares PartNotFoundException. The map
	 * starts small because the tags read here carry only a few attributes.
	 */
	public CVSharedStringsPartImporter(Workbook book, XMLPartImporter importer, CachedZipFile zipFile, String partName, DocumentSession documentSession) throws PartNotFoundException {
		super(importer, zipFile, partName, documentSession);
		this.book = book;
		attrs = new HashMap<String, String>(5);
	}
	
	/**
	 * Parses the whole part once. It returns false only when the scanner rejects the markup or
	 * reading fails, and it closes the stream on every path, ignoring a failure to close.
	 */
	@Override
	public boolean doImport() {
		InputStream is = null;
        try{

			try{
				is = getInputStream();
				parseSST(is);
			}catch(SAXException se){
				TFLog.debugWithThrowable(Category.CALC, se.getMessage(), se);
				return false;
			}catch(IOException ie){
				TFLog.debugWithThrowable(Category.CALC, ie.getMessage(), ie);
				return false;
			}

       	return true;
        }finally{
               if(is!=null){try{is.close();}catch(IOException e){}}
        }

	}

	/**
	 * True only after an import that found uniqueCount, because that path keeps readBuffer and
	 * indexTable for parsePartly. The other path sets both to null, and an empty part never
	 * creates them.
	 */
	@Override
	public boolean hasData(){
		return (readBuffer != null && indexTable != null);
	}
	
	/**
	 * With a uniqueCount the ranges of the si elements are only indexed for
	 * parsePartly; otherwise every si element is parsed right away.
	 */
	private void parseSST(InputStream is) throws IOException, SAXException {
		// The text fill count and the entry slot are reset before a fresh import.
		index = 0;
		strIndex = 0;
		// available() is taken as the size of the part. Decoded UTF-8 never has more chars than
		// bytes, so a char array of that length can hold the text.
		int totalLen = is.available();
		if(totalLen <= 0) { return; } // empty sharedStrings part
		
		InputStreamReader isr = new InputStreamReader(is, "utf8");
		readBuffer = new char[totalLen];
		// A single read fills the buffer, and len, not the array length, bounds every later scan.
		int len = isr.read(readBuffer);
		isr.close();
		
		// parse up to the sst start tag, which stops the scan.
		parseSAXWay(0, len);
		
		// This local shadows the field; it counts the recorded si ranges and is the next free row
		// of indexTable. bufferIndex still points just past the root start tag, where the scanner
		// stopped.
		int strIndex = 0;
		if(isUniqueCountExsit){
			strIndex = 0;
			while(bufferIndex < len){
				// This is a start tag whose local name is si, with or without a prefix, and its
				// '<' offset opens the range. Entries beyond the clamped uniqueCount are not
				// indexed.
				if(readBuffer[bufferIndex] == '<' && isSiTag(readBuffer, bufferIndex+1)){
					if(strIndex >= indexTable.length){
						break;
					}
					indexTable[strIndex][0] = bufferIndex;
					bufferIndex += 3;
					while(bufferIndex < len && readBuffer[bufferIndex] != '>'){
						bufferIndex++;
					}
					// This searches for the close tag; the range ends one past its '>', so
					// parseSAXWay(start, end) covers the whole element. Example: for
					// <si><t>a</t></si> starting at offset 100, the row becomes {100, 117}.
					while(bufferIndex < len){
						if(readBuffer[bufferIndex] == '<' && readBuffer[bufferIndex+1] == '/' && isSiTag(readBuffer, bufferIndex+2)){
							while(bufferIndex < len && readBuffer[bufferIndex] != '>'){
								bufferIndex++;
							}
							indexTable[strIndex][1] = bufferIndex+1;
							strIndex++;
							break;
						}
						bufferIndex++;
					}
				}
				// Steps past the '>' just recorded, or past a char that did not open an si tag.
				bufferIndex++;
			}		
		}else{
			// Without a count, each entry is scanned as soon as its close tag is found and
			// processEndTag appends it, so table order follows document order.
			while(bufferIndex < len){
				if(readBuffer[bufferIndex] == '<' && isSiTag(readBuffer, bufferIndex+1)){
					int begin = bufferIndex;
					bufferIndex += 3;
					while(bufferIndex < len && readBuffer[bufferIndex] != '>'){
						bufferIndex++;
					}
					while(bufferIndex < len){
						if(readBuffer[bufferIndex] == '<' && readBuffer[bufferIndex+1] == '/' && isSiTag(readBuffer, bufferIndex+2)){
							// i skips '</si' and stops on the closing '>', and parseSAXWay gets
							// one past it. parseSAXWay moves bufferIndex itself, so the cursor is
							// put back on that '>' before the outer step.
							int i = bufferIndex+4;
							while(i < len && readBuffer[i] != '>'){
								i++;
							}
							
							parseSAXWay(begin, i+1);
							bufferIndex = i;
							break;
						}
						bufferIndex++;
					}
				}
				bufferIndex++;
			}
			
			// Nothing is left to parse lazily, so the text is released and hasData reports false.
			readBuffer = null;
			indexTable = null;
		}
	}
	
	/**
	 * Tells whether the tag name starting at cs[i] has the local name si; callers pass the index
	 * just after '<' or '</'. It skips to the first ':', 's' or '>', steps over a colon, then
	 * wants 'si' followed by '>' or a space or tab. Example: 'x:si>' gives true, 'sst' and 'sz'
	 * fail on the second letter, and 't>' stops on '>'.
	 */
	private boolean isSiTag(char[] cs, int i){
		while(cs[i] != ':' && cs[i] != 's' && cs[i] != '>'){
			i++;
		}
		
		if(cs[i] == ':'){
			i++;
		}
		
		if(cs[i] == 's' && cs[i+1] == 'i'){
			i+=2;
			if(cs[i] == '>' || isWhiteSpace(cs[i])){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Set once a root tag carrying uniqueCount is scanned, and never cleared. While it is set,
	 * processEndTag stores entries by slot instead of appending them.
	 */
	boolean isUniqueCountExsit = false;
	/**
	 * One item at a time: the scanner keeps its state in fields, and a chart's embedded book is read both by the
	 * thread that loads the document and by the one that draws the slide.
	 */
	@Override
	public synchronized void parsePartly(int strIndex) {
		// The slot is stored before the bounds check, and processEndTag writes the entry there
		// when the range's closing si tag is scanned. Out-of-range slots and a released table are
		// ignored, and markup errors are only logged, so this call leaves that slot unset.
		this.strIndex = strIndex;
		if(indexTable == null || strIndex < 0 || strIndex >= indexTable.length){
			return;
		}
		
		try{
			parseSAXWay(indexTable[strIndex][0], indexTable[strIndex][1]);
		}catch(SAXException se){
			TFLog.debugWithThrowable(Category.CALC, se.getMessage(), se);
		}
	}
	
	/**
	 * States of the scanner in parseSAXWay; each one names the construct that the next char
	 * belongs to.
	 */
	static final byte STATE_CONTENTS = 0;
	static final byte STATE_TAG = 1;
	static final byte STATE_TAG_NAME = 2;
	static final byte STATE_ATTR = 3;
	static final byte STATE_ATTR_NAME = 4;
	static final byte STATE_ATTR_SPACE = 5;
	static final byte STATE_ATTR_EQUAL = 6;
	static final byte STATE_ATTR_VALUE = 7;
	static final byte STATE_ATTR_VALUE_ENDING = 8;
	static final byte STATE_TAG_EMPTY_ELEMENT_ENDING = 9;
	static final byte STATE_TAG_ENDING = 10;
	static final byte STATE_TAG_ENDING_NAME = 11;
	static final byte STATE_TAG_ENDING_SPACE = 12;
	static final byte STATE_ESCAPING = 13;
	static final byte STATE_DECLARATION = 14;
	static final byte STATE_COMMENT = 15;
	static final byte STATE_ATTR_VALUE_ENDING_SPACE = 16;
	
	/**
	 * Growth step in chars for the scratch and text buffers. Integer division by 50 turns it into
	 * 10, the starting size and growth step of the run array.
	 */
	static final int BUFFER_INCREASE_SIZE = 512;
	/**
	 * Slot of the entry being parsed; it matters only when uniqueCount is present.
	 */
	int strIndex;
	/**
	 * Row n holds the offset of the '<' that opens the n-th si element and the offset one past the
	 * '>' that closes it.
	 */
	int[][] indexTable;
	/**
	 * The whole part decoded to chars; parseSAXWay reads only from this array.
	 */
	char[] readBuffer;
    /**
     * Scratch buffer shared by every scanner state, with index as its fill count. It holds the
     * current tag or attribute name, an attribute value, or the text between tags.
     */
    protected char[] buffer = new char[BUFFER_INCREASE_SIZE];
    protected int index;
    /**
     * Offset in buffer where the local name starts: 0 without a prefix, one past the ':' with one.
     * getTag uses it to compare only the local name.
     */
    int localNameOffset;
	/** Small hand-written XML scanner over readBuffer[start, end). */
	private void parseSAXWay(int start, int end) throws SAXException {
		// The scan starts in the contents state, so the range must begin at a '<' or in text. It
		// stops at end or when a handler clears loop, leaving bufferIndex just after the last char
		// consumed, which parseSST relies on. Text stays in buffer until the next '<'; a start tag
		// overwrites it, so only text that comes before an end tag reaches processCharacter.
		byte state = STATE_CONTENTS;
		char ch;
		// Reset on every call. Only the root start tag clears it, which stops the scan with the
		// cursor just past that tag.
		loop = true;
		String attrName = null;
		bufferIndex = start;
		
		while (loop && bufferIndex < end) {
			ch = readBuffer[bufferIndex++];
			
			switch (state) {
			case STATE_CONTENTS:
	            if (ch == '<') {
	                state = STATE_TAG;
	            } else if (ch == '&') {
	            	state = STATE_ESCAPING;
	            } else {
	                checkBufferSize();
	                buffer[index++] = ch;
	            }
	            break;
			case STATE_TAG:
	            // Cleared for every tag, end tags included, so processStartTag sees only the
	            // attributes of the current tag.
	            attrs.clear();
	            if (isLetter(ch)) {
	                buffer[0] = ch;
	                index = 1;
	                localNameOffset = 0;
	                state = STATE_TAG_NAME;
	            } else if (ch == '/') {
	            	// Before the end tag is named, the text gathered since the last tag is handed
	            	// over. currentTag still names the last tag seen, so only the content of a t
	            	// element is kept.
	            	processCharacter();
	                state = STATE_TAG_ENDING;
	            } else if(ch == '?') {
	            	state = STATE_DECLARATION;
	            } else if(ch == '!') {
	            	// '<!' counts as a comment only when two dashes follow. Otherwise the state
	            	// stays STATE_TAG and the next char is read as the first char of a tag.
	            	if(readBuffer[bufferIndex] == '-'
	            			&& readBuffer[bufferIndex+1] == '-') {
	            		state = STATE_COMMENT;
	                	bufferIndex += 2;
	            	}
	            } else {
	            	throw new SAXException("Illegal tag name.");
	            }
	            break;
			case STATE_TAG_NAME:
	            if (isLetter(ch) || isDigit(ch) ||
	                (ch == ':')) {
	                buffer[index++] = ch;
	                if (ch == ':') {
	                    // Remembers where the local name starts; a second ':' moves the offset
	                    // again.
	                    localNameOffset = index;
	                }
	            } else {
		            // A name that ends in '/' or a space or tab is resolved now, but only '>'
		            // fires processStartTag at once.
		            if(ch == '/') {
		            	currentTag = getTag();
		                state = STATE_TAG_EMPTY_ELEMENT_ENDING;
		            } else if(isWhiteSpace(ch)) {
		            	currentTag = getTag();
	            		state = STATE_ATTR;
	            	} else if(ch == '>') {
		            	currentTag = getTag();
	                    // The start tag is dispatched and the scratch buffer is emptied, so the
	                    // element's text starts fresh.
	                    processStartTag();
			            index = 0;
			            state = STATE_CONTENTS;
	                } else {
	                	throw new SAXException("Illegal tag name.");
	                }
	            }
	            break;
			case STATE_ATTR:
	            if(isLetter(ch)) {
	            	buffer[0] = ch;
	            	index = 1;
	                state = STATE_ATTR_NAME;
	            } else if(ch == '/') {
	                state = STATE_TAG_EMPTY_ELEMENT_ENDING;
	            } else if(ch == '>') {
                    processStartTag();
		            index = 0;
		            state = STATE_CONTENTS;
	            }else if(!isWhiteSpace(ch)){
	            	throw new SAXException("Illegal tag name.");
	            }
	            break;
			case STATE_ATTR_NAME:
	            if (isLetter(ch) || isDigit(ch) ||
	                (ch == ':')) {
	                buffer[index++] = ch;
	           	} else if(isWhiteSpace(ch)) {
	           		// The attribute name keeps any prefix, while processStartTag looks values up
	           		// by unprefixed names.
	           		attrName = new String(buffer, 0, index);
	           		state = STATE_ATTR_SPACE;
	            } else if(ch == '=') {
	           		attrName = new String(buffer, 0, index);
	            	state = STATE_ATTR_EQUAL;
	            } else {
	            	throw new SAXException("Illegal tag name.");
	            }	
				break;
			case STATE_ATTR_SPACE:
	            if(isWhiteSpace(ch)) {
	            	state = STATE_ATTR_SPACE;
	            } else if (ch == '=') {
	            	state = STATE_ATTR_EQUAL;
	            } else {
	            	throw new SAXException("Illegal tag name.");
	            }
				break;
			// Chars up to the opening double quote are skipped; only a double quote starts a
			// value.
			case STATE_ATTR_EQUAL:
	            if (ch == '"') {
	            	index = 0;
	                state = STATE_ATTR_VALUE;
	            }
	            break;
			case STATE_ATTR_VALUE:
	            if (ch == '"') {
	            	if(attrName != null) {
	            		// The value is stored raw: '&' has no special meaning in this state, so
	            		// entity references stay encoded.
	            		attrs.put(attrName, new String(buffer, 0, index));
	            	}
	                state = STATE_ATTR_VALUE_ENDING;
	            } else {
	                checkBufferSize();
	                buffer[index++] = ch;
	            }
	            break;
			case STATE_ATTR_VALUE_ENDING:
	            if(isWhiteSpace(ch)) {
	            	state = STATE_ATTR_VALUE_ENDING_SPACE;
		        } else if(ch == '/') {
		            state = STATE_TAG_EMPTY_ELEMENT_ENDING;
		        } else if(ch == '>'){
                    processStartTag();
		            index = 0;
		            state = STATE_CONTENTS;
		        }
	            break;
			// For an empty element both handlers run. A flag tag such as <b/> takes effect, and an
			// empty <t/> adds a zero-length run.
			case STATE_TAG_EMPTY_ELEMENT_ENDING:           
	            if (ch == '>') {
	                processStartTag();
		            processEndTag();
		            index = 0;
		            state = STATE_CONTENTS;
	            } else if (!isWhiteSpace(ch)) {
	                throw new SAXException("Illegal tag name.");
	            }
	            break;
			case STATE_TAG_ENDING:
	            if (isLetter(ch)) {
	                buffer[0] = ch;
	                index = 1;
	                localNameOffset = 0;
	                state = STATE_TAG_ENDING_NAME;
	            } else {
	                throw new SAXException("Illegal tag name.");
	            }
	            break;
			case STATE_TAG_ENDING_NAME:
	            if (isLetter(ch) || isDigit(ch) ||
	                (ch == ':')) {
	                buffer[index++] = ch;
	                if (ch == ':') {
	                    localNameOffset = index;
	                }
	            } else {
	                // currentTag is refreshed from the end tag's name before processEndTag, so the
	                // end handlers act on the element being closed.
	                if (ch == '>') {
		            	currentTag = getTag();
	                    processEndTag();
		            	index = 0;
		            	state = STATE_CONTENTS;
	                } else if (isWhiteSpace(ch)) {
		            	currentTag = getTag();
	                    state = STATE_TAG_ENDING_SPACE;
	                } else {
	                    throw new SAXException("Illegal tag name.");
	                }
	            }
	            break;
			case STATE_TAG_ENDING_SPACE:
	            if (ch == '>') {
	            	currentTag = getTag();
	                processEndTag();
		            index = 0;
		            state = STATE_CONTENTS;
	            } else if (!isWhiteSpace(ch)) {
	                throw new SAXException("Illegal tag name.");
	            }
	            break;
			// Handles the char after '&'. The named references lt, gt, quot, amp and apos each
			// become one char, and their remaining letters are skipped. A near miss writes '&' and
			// its first letter and goes back to text. Any other first letter, or 'a' followed by
			// neither 'm' nor 'p', keeps this state, so that char is dropped and the next one is
			// tried as the start of a reference.
			case STATE_ESCAPING:
	            checkBufferSize();
	            if(ch == 'l') {
	            	if(readBuffer[bufferIndex] == 't' && readBuffer[bufferIndex+1] == ';') {
	            		buffer[index++] = '<';
	            		bufferIndex+=2;
	            	} else {
	            		buffer[index++] = '&';
	            		buffer[index++] = ch;
	            	}
	            } else if(ch == 'g') {
	            	if(readBuffer[bufferIndex] == 't' && readBuffer[bufferIndex+1] == ';') {
	            		buffer[index++] = '>';
	            		bufferIndex+=2;
	            	} else {
	            		buffer[index++] = '&';
	            		buffer[index++] = ch;
	            	}
	            } else if(ch == 'q') {
	            	if(readBuffer[bufferIndex] == 'u' &&
	            			readBuffer[bufferIndex+1] == 'o' &&
	            			readBuffer[bufferIndex+2] == 't' &&
	            			readBuffer[bufferIndex+3] == ';') {
	            		buffer[index++] = '"';
	            		bufferIndex+=4;
	            	} else {
	            		buffer[index++] = '&';
	            		buffer[index++] = ch;
	            	}
	            } else if(ch == 'a') {
	            	if(readBuffer[bufferIndex] == 'm') {
	            		if( readBuffer[bufferIndex+1] == 'p' &&
		            			readBuffer[bufferIndex+2] == ';') {
	                		buffer[index++] = '&';
	                		bufferIndex+=3;
	                	} else {
	                		buffer[index++] = '&';
	                		buffer[index++] = ch;
	                	}
	            	} else if(readBuffer[bufferIndex] == 'p') {
	            		if(	readBuffer[bufferIndex+1] == 'o' &&
		            			readBuffer[bufferIndex+2] == 's' &&
		            			readBuffer[bufferIndex+3] == ';') {
	                		buffer[index++] = '\'';
	                		bufferIndex+=4;
	                	} else {
	                		buffer[index++] = '&';
	                		buffer[index++] = ch;
	                	}
	            	} else {
	            		// unrecognised reference: stay in the escaping state
	            		break;
	            	}
	            } else if(ch == '#') {
	            	// Numeric reference, decimal or hexadecimal after 'x'. Example: '&#65;' reads
	            	// 6 then 5 into 65 and writes 'A', and '&#x41;' gives the same value in base
	            	// 16. At most six digits are accepted. A seventh, or reaching end first,
	            	// writes '&' and '#' and moves the cursor back to origin, so the digits are
	            	// read again as text.
	            	int origin = bufferIndex;
	            	int radix = 10;
	            	if(readBuffer[bufferIndex] == 'x') {
	            		radix = 16;
		            	bufferIndex++;
	            	}
	            	
	            	int countDec = 0;
                	int unicode = 0;
	            	while(readBuffer[bufferIndex] != ';' &&
	            			bufferIndex < end &&
	            			countDec <= 6) {
	            		countDec++;
	            		if(isDigit(readBuffer[bufferIndex])) {
	            			unicode = unicode*radix + (readBuffer[bufferIndex] - '0');
	            		}else if(isLetter(readBuffer[bufferIndex])) {
	            			if(readBuffer[bufferIndex] >= 'A' &&
	            					readBuffer[bufferIndex] <= 'F') {
	            				unicode = unicode*radix + (readBuffer[bufferIndex] - 'A' + 10);
	            			} else {
	            				unicode = unicode*radix + (readBuffer[bufferIndex] - 'a' + 10);
	            			}
	            		}
	            		
	            		bufferIndex++;
	            	}
	            	
                	if(countDec > 6 || bufferIndex >= end) {
                		buffer[index++] = '&';
                		buffer[index++] = ch;
                		bufferIndex = origin;
                	} else {
                		buffer[index++] = (char)unicode;
                		bufferIndex++;
                	}
	            } else {
	            	// unrecognised reference: stay in the escaping state
	            	break;
	            }
	            
	            state = STATE_CONTENTS;
				break;
			case STATE_DECLARATION:
				// A processing instruction such as the XML declaration is skipped whole, up to
				// '?>'.
				if(ch == '?' && readBuffer[bufferIndex] == '>') {
					state = STATE_CONTENTS;
					bufferIndex++;
				}
				break;
			case STATE_COMMENT:
				// Inside a comment, any '-' must begin the closing '-->'; any other '-' raises a
				// SAXException.
				if(  ch == '-') {
					if( readBuffer[bufferIndex] == '-'
		   					&& readBuffer[bufferIndex+1] == '>') {
		   				state = STATE_CONTENTS;
			            index = 0;
		               	bufferIndex += 2;
		   			} else {
		   				throw new SAXException("Illegal comment.");
		   			}
				}
				break;
			// After a value and a space, another attribute, '/' or '>' may follow; other chars are
			// skipped.
			case STATE_ATTR_VALUE_ENDING_SPACE:
	            if (isLetter(ch)) {
	                buffer[0] = ch;
	                index = 1;
	                state = STATE_ATTR_NAME;
	            } else if (ch == '/') {
	                state = STATE_TAG_EMPTY_ELEMENT_ENDING;
	            } else if (ch == '>') {
                    processStartTag();
		            index = 0;
		            state = STATE_CONTENTS;
	            }
	            break;
            default:
                throw new SAXException("Illegal state.");			
			}
		}
	}
    /**
     * Read cursor into readBuffer, shared by parseSST and parseSAXWay. The scanner leaves it after
     * the last char it consumed, and parseSST continues its own scan from there.
     */
    int bufferIndex;
    
    /**
     * Tag codes returned by getTag and switched on by the handlers; -1 stands for any other tag.
     */
    static final int TAG_SST = 0;
    static final int TAG_SI = 1;
    static final int TAG_T = 2;
    static final int TAG_PHONETICPR = 3;
    static final int TAG_R = 4;
    static final int TAG_SZ = 5;
    static final int TAG_COLOR = 6;
    static final int TAG_RFONT = 7;
    static final int TAG_RPR = 8;
    static final int TAG_RPH = 9;
    static final int TAG_B = 10;
    static final int TAG_FAMILY = 11;
    static final int TAG_CHARSET = 12;
    static final int TAG_SCHEME = 13;
    static final int TAG_STRIKE = 14;
    static final int TAG_VERTALIGN = 15;
    static final int TAG_U = 16;
    static final int TAG_I = 17;
    
    /**
     * Local names compared by getTag, which groups them by length.
     */
    static final char[] CHAR_ARRAY_TAG_SST = "sst".toCharArray();
    static final char[] CHAR_ARRAY_TAG_SI = "si".toCharArray();
    static final char[] CHAR_ARRAY_TAG_T = "t".toCharArray();
    static final char[] CHAR_ARRAY_TAG_PHONETICPR = "phoneticPr".toCharArray();
    static final char[] CHAR_ARRAY_TAG_R = "r".toCharArray();
    static final char[] CHAR_ARRAY_TAG_SZ = "sz".toCharArray();
    static final char[] CHAR_ARRAY_TAG_COLOR = "color".toCharArray();
    static final char[] CHAR_ARRAY_TAG_RFONT = "rFont".toCharArray();
    static final char[] CHAR_ARRAY_TAG_RPR = "rPr".toCharArray();
    static final char[] CHAR_ARRAY_TAG_RPH = "rPh".toCharArray();
    static final char[] CHAR_ARRAY_TAG_B = "b".toCharArray();
    static final char[] CHAR_ARRAY_TAG_FAMILY = "family".toCharArray();
    static final char[] CHAR_ARRAY_TAG_CHARSET = "charset".toCharArray();
    static final char[] CHAR_ARRAY_TAG_SCHEME = "scheme".toCharArray();
    static final char[] CHAR_ARRAY_TAG_STRIKE = "strike".toCharArray();
    static final char[] CHAR_ARRAY_TAG_VERTALIGN = "vertAlign".toCharArray();
    static final char[] CHAR_ARRAY_TAG_U = "u".toCharArray();
    static final char[] CHAR_ARRAY_TAG_I = "i".toCharArray();
    /**
     * Code of the tag the scanner named last, whether start or end tag. processCharacter uses it
     * to decide whether text belongs to a t element.
     */
    protected int currentTag = -1;
    /**
     * Switches on the length of the local name and then compares letters, so each name is checked
     * only against names of the same length. Example: for 'x:rPr', index is 5 and localNameOffset
     * is 2, giving length 3, and rPr matches after sst fails. The comparison is case-sensitive,
     * and unknown names give -1.
     */
    protected int getTag(){
    	int tagIndex = -1;
    	
        switch(index - localNameOffset) {
	        case 10:
	        	if(match(buffer, CHAR_ARRAY_TAG_PHONETICPR, index, localNameOffset)) {
	
	        		tagIndex = TAG_PHONETICPR;
	        	}
	        	break;
	        case 5:
	        	if(match(buffer, CHAR_ARRAY_TAG_COLOR, index, localNameOffset)) {
	        		tagIndex = TAG_COLOR;
	        	} else if(match(buffer, CHAR_ARRAY_TAG_RFONT, index, localNameOffset)) {
	        		tagIndex = TAG_RFONT;
	        	}
	        	break;
	        case 3:
	        	if(match(buffer, CHAR_ARRAY_TAG_SST, index, localNameOffset)) {
	
	        		tagIndex = TAG_SST;
	        	} else if(match(buffer, CHAR_ARRAY_TAG_RPR, index, localNameOffset)) {
	        		tagIndex = TAG_RPR;
	        	} else if(match(buffer, CHAR_ARRAY_TAG_RPH, index, localNameOffset)) {
	        		tagIndex = TAG_RPH;
	        	}
	        	break;
	        case 1:
	        	if(match(buffer, CHAR_ARRAY_TAG_T, index, localNameOffset)) {
	        		tagIndex = TAG_T;
	        	} else if(match(buffer, CHAR_ARRAY_TAG_R, index, localNameOffset)) {
	        		tagIndex = TAG_R;
	        	} else if(match(buffer, CHAR_ARRAY_TAG_B, index, localNameOffset)) {
	        		tagIndex = TAG_B;
	        	} else if(match(buffer, CHAR_ARRAY_TAG_I, index, localNameOffset)) {
	        		tagIndex = TAG_I;
	        	} else if(match(buffer, CHAR_ARRAY_TAG_U, index, localNameOffset)) {
	        		tagIndex = TAG_U;
	        	}
	        	break;
	        case 7:
	        	if(match(buffer, CHAR_ARRAY_TAG_CHARSET, index, localNameOffset)) {
	        		tagIndex = TAG_CHARSET;
	        	}
	        	break;
	        case 2:
	        	if(match(buffer, CHAR_ARRAY_TAG_SI, index, localNameOffset)) {
	        		tagIndex = TAG_SI;
	        	} else if(match(buffer, CHAR_ARRAY_TAG_SZ, index, localNameOffset)) {
	        		tagIndex = TAG_SZ;
	        	}
	        	break;
	        case 9:
	        	if(match(buffer, CHAR_ARRAY_TAG_VERTALIGN, index, localNameOffset)) {
	        		tagIndex = TAG_VERTALIGN;
	        	}
	        	break;
	        case 6:
	        	if(match(buffer, CHAR_ARRAY_TAG_SCHEME, index, localNameOffset)) {
	        		tagIndex = TAG_SCHEME;
	        	} else if(match(buffer, CHAR_ARRAY_TAG_FAMILY, index, localNameOffset)) {
	        		tagIndex = TAG_FAMILY;
	        	} else if(match(buffer, CHAR_ARRAY_TAG_STRIKE, index, localNameOffset)) {
	        		tagIndex = TAG_STRIKE;
	        	}
	        	break;
    	}
        
        return tagIndex;
    }  
    
    /**
     * Compares check_prefix[begin, compareLen) with check_str from its first char. Callers pass
     * ranges of equal length, so true means the local name equals check_str; an empty range counts
     * as a match.
     */
    protected boolean match(char[] check_prefix, char[] check_str, int compareLen, int begin) {
    	boolean match = true;
    	
    	int test = 0;
    	for(int i = begin; i < compareLen; i++) {
    		if(check_prefix[i] != check_str[test]) {
    			match = false;
    			break;
    		}
    		test++;
    	}
    	
    	return match;
    }

    /**
     * Whether the last import found uniqueCount, which means entries must be loaded through
     * parsePartly.
     */
    public boolean isUniqueCount(){
    	return isUniqueCountExsit;
    }
    
	static final char[] CHAR_ARRAY_ATTR_UNIQUECOUNT = "uniqueCount".toCharArray();
    /**
     * Runs of the entry being built. The array is replaced at each si start and is trimmed or set
     * to null at its end.
     */
    TextRun [] m_ayRuns;
	/**
	 * Number of filled places in m_ayRuns.
	 */
	int strunCount;
	/**
	 * Text of the current entry, joined from all its t elements; m_strTextIndex is its length.
	 */
	char [] m_strText = new char[BUFFER_INCREASE_SIZE];
	int  m_strTextIndex;
	/**
	 * Font of the current r element: cloned from font 0 at its start and set to null at its end.
	 * Null means the text is plain.
	 */
	FontDescriptor m_CellFont = null;
	/**
	 * True inside an rPh element, where t text is not added to the entry.
	 */
	boolean isFontFormat;
	/**
	 * Acts on start tags by currentTag, reading attrs. The run-property cases edit m_CellFont, so
	 * they expect an enclosing r to have set it.
	 */
	protected void processStartTag() {
		switch(currentTag) {
	        case TAG_SST:
	        	String uniqueCount = attrs.get("uniqueCount");
	        	if(uniqueCount != null){
	        		isUniqueCountExsit = true;
	        		// The count is clamped to what the buffer could hold. Example: a count of 1000
	        		// in a 4500-char part gives 500 slots, and a negative count gives 0.
	        		int strCount = Integer.parseInt(uniqueCount);
	        		// each si element takes at least nine characters (<si></si>)
	        		strCount = Math.max(0, Math.min(strCount, readBuffer.length / 9));
	        		book.stringTable.resize(strCount);
	        		indexTable = new int[strCount][2];
	        	}
	        	// The root tag always ends the first scan, with or without a count.
	        	loop = false;
				break;
	        case TAG_SI:
				// A new entry starts with empty text and room for ten runs.
				m_strTextIndex =0;
				m_ayRuns = new TextRun[BUFFER_INCREASE_SIZE / 50];
				strunCount = 0;
	        	break;
	        case TAG_R:
	        	// Each run starts from a copy of font 0, and the run-property tags that follow
	        	// change only that copy.
	        	m_CellFont = (FontDescriptor)book.fontTable.get(0).clone();
	        	break;
	        case TAG_T:
	        	// Text collection restarts at each t start tag.
	        	characterBufferIndex = 0;
	        	break;
	        case TAG_SZ:
	        	float size = Float.parseFloat(attrs.get("val"));
	        	m_CellFont.setSize(size);
	        	break;
	        case TAG_COLOR:
	        	byte colorIndex = XlsxReadUtil.getColorIndex(attrs.get("theme"), attrs.get("tint"),
	        			attrs.get("rgb"), attrs.get("auto"), attrs.get("index"), book);
	        	// A result of -1 from getColorIndex leaves the color inherited from font 0.
	        	if(colorIndex != -1){
	        		m_CellFont.color = colorIndex;
	        	}
	        	break;
	        case TAG_RFONT:
	        	m_CellFont.setName(attrs.get("val"));
	        	break;
	        case TAG_RPR:
	        	break;
	        case TAG_SCHEME:
	        	break;
	        case TAG_B:
	        	m_CellFont.setBold(true);
	        	break;
	        case TAG_I:
	        	m_CellFont.setItalic(true);
	        	break;
	        case TAG_FAMILY:
	        	String familyVal = attrs.get("val");
	        	if(familyVal != null){
	        		m_CellFont.family = Byte.parseByte(familyVal);
	        	}
	        	break;
	        case TAG_CHARSET:
	        	break;
	        case TAG_RPH:
	        	isFontFormat = true;
            	// Phonetic text is left out until the matching end tag, and PHONETIC_RUN is passed
            	// to fillUnsupportedList.
            	fillUnsupportedList(ContextItem.PHONETIC_RUN);
	        	break;
	        case TAG_STRIKE:
	        	m_CellFont.setStrikeout(true);
	        	break;
	        case TAG_U:
	        	// Any u element sets underline code 1, whatever its val attribute holds.
	        	m_CellFont.setUnderline((byte)1);
	        	break;
	        case TAG_VERTALIGN:
	        	String vertalignVal = attrs.get("val");
	        	if(vertalignVal != null){
		        	// Any other val leaves the font unchanged.
		        	if(vertalignVal.equals("subscript")){
		        		m_CellFont.setSubscript(true);
		        	}else if(vertalignVal.equals("superscript")){
		        		m_CellFont.setSuperscript(true);
		        	}
	        	}
	        	break;	        	
		}
	}
	
	/**
	 * Called from processEndTag to append one t element's text to the entry and record a run for
	 * it; nothing happens inside rPh. The run array grows by ten when full. The text array grows
	 * to the next multiple of 512 that fits both parts: 500 chars held plus 30 new gives
	 * ceil(530/512) = 2, so 1024.
	 */
	protected void handleString(){
		if(isFontFormat){
			return;
		}
		
		FontTable ft = book.fontTable;
		if(m_ayRuns.length <= strunCount){
			TextRun [] pTempText = new TextRun[m_ayRuns.length + (BUFFER_INCREASE_SIZE / 50)];
			System.arraycopy(m_ayRuns, 0, pTempText, 0, m_ayRuns.length);
			m_ayRuns = pTempText;
		}
		
		// Plain text outside any r: the run gets font index 0 and, as its position, the entry
		// length after this text is added.
		if(m_CellFont == null){
			if(m_strText.length <= m_strTextIndex + characterBufferIndex){
				int iTxtLen = m_strTextIndex;
				char [] tempChar = m_strText;
				m_strText = new char[(int)(Math.ceil( (characterBufferIndex + m_strTextIndex)/(double)BUFFER_INCREASE_SIZE) * BUFFER_INCREASE_SIZE)];
				if(iTxtLen > 0){
					System.arraycopy(tempChar, 0, m_strText, 0 , iTxtLen);
				}
			}
			System.arraycopy(characterBuffer, 0, m_strText, m_strTextIndex, characterBufferIndex);
			m_strTextIndex += characterBufferIndex;
			m_ayRuns[strunCount] = new TextRun((short)m_strTextIndex, (short)0);
			strunCount++;
		}else{
			// The run font is looked up by content. When it is absent a clone is added, so the
			// table never holds the object this importer edits.
			int ff = ft.indexOf(m_CellFont);
			if(ff == -1){
				ff = ft.indexOrAdd((FontDescriptor)m_CellFont.clone());
			}
			
			if(m_strText.length <= m_strTextIndex + characterBufferIndex){
				int iTxtLen = m_strTextIndex;
				char [] tempChar = m_strText;
				m_strText = new char[(int)(Math.ceil( (characterBufferIndex + m_strTextIndex)/(double)BUFFER_INCREASE_SIZE) * BUFFER_INCREASE_SIZE)];
				if(iTxtLen > 0){
					System.arraycopy(tempChar, 0, m_strText, 0 , iTxtLen);
				}
			}
			
			// A formatted run starts where its text starts; the offset and the font index are cast
			// to short.
			short runPosition = (short)m_strTextIndex;
						
			System.arraycopy(characterBuffer, 0, m_strText, m_strTextIndex, characterBufferIndex);
			m_strTextIndex += characterBufferIndex;
			m_ayRuns[strunCount] = new TextRun(runPosition, (short)ff);
			strunCount++;
		}

	}
	
	/**
	 * Acts on end tags, and on empty elements right after their start handler.
	 */
	protected void processEndTag(){
		switch(currentTag) {
	        case TAG_R:
	        	// Text after this r but inside the same si is plain again.
	        	m_CellFont = null;
	        	break;
	        case TAG_SI:
				// An entry with no text is stored as an empty string with no runs.
				if (m_strTextIndex == 0) 
		        { 
					m_ayRuns = null; 
					StringEntry strTmp = new StringEntry("", m_ayRuns); 
					
					// With uniqueCount the entry goes to the slot set by parsePartly; otherwise it
					// is appended.
					if(isUniqueCountExsit){
						book.stringTable.set(strIndex, strTmp);
					}else{
						book.stringTable.append(strTmp);
					}  
		        }
				else
				{
			        // The run array is trimmed to its filled length. With fewer than two runs it
			        // is dropped, so a string with a single format keeps only its text.
			        changeayRunsSpace(strunCount);
			        if (strunCount < 2)
			            m_ayRuns = null;
					
			        StringEntry strTmp = new StringEntry(new String(m_strText, 0 , m_strTextIndex), m_ayRuns);
			        if(isUniqueCountExsit){
			        	book.stringTable.set(strIndex, strTmp);
					}else{
						book.stringTable.append(strTmp);
					}
					
			        m_strTextIndex = 0;
			        m_ayRuns = null;
				}
				break;
	        case TAG_T:
				// The t content gathered by processCharacter becomes part of the entry.
				handleString();
				characterBufferIndex = 0;
				break;
	        case TAG_RPH:
	        	isFontFormat = false;
            	break;
		}
	}
	
	/**
	 * Copies the first strunCount2 runs into an array of exactly that size; strunCount2 must not
	 * exceed the current length.
	 */
	private void changeayRunsSpace(int strunCount2) {
		TextRun [] pTempText = new TextRun[strunCount2];
		System.arraycopy(m_ayRuns, 0, pTempText, 0, strunCount2);
		m_ayRuns = pTempText;
	}

    /** the initialized buffer.  */
    protected char[] characterBuffer = new char[BUFFER_INCREASE_SIZE];

    /** The next available spot in the buffer. */
    protected int characterBufferIndex;
    
    /**
     * Called at each '</'. When the last tag named was t, the text in buffer is appended to
     * characterBuffer, which grows to the next multiple of 512 that fits. Text that comes before
     * other end tags is dropped.
     */
    protected void processCharacter() {
		if(currentTag == TAG_T){
	    	if(characterBuffer.length <= characterBufferIndex + index) {
				int iTxtLen = characterBufferIndex;
				char [] tempChar = characterBuffer;
	            characterBuffer = new char[(int)(Math.ceil( (index + characterBufferIndex)/(double)BUFFER_INCREASE_SIZE) * BUFFER_INCREASE_SIZE)];
	            if(iTxtLen > 0){
	            	System.arraycopy(tempChar, 0, characterBuffer, 0 , iTxtLen);
	            }
	    	}
	    	System.arraycopy(buffer, 0, characterBuffer, characterBufferIndex, index);
	    	characterBufferIndex += index;
	    }
    }
    
    /**
     * Grows the scratch buffer by 512 chars when it is full; called before a text or value char is
     * written.
     */
    private void checkBufferSize() {
        if(index >= buffer.length) {
        	char[] src = buffer;
            int oldLen = buffer.length;
            buffer = new char[oldLen + BUFFER_INCREASE_SIZE];
            System.arraycopy(src, 0, buffer, 0, oldLen);
        }
    }

    private boolean isDigit(int ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * ASCII letters only; every tag and attribute name must start with one.
     */
    private boolean isLetter(int ch) {
        return (ch >= 'a' && ch <= 'z') ||
            (ch >= 'A' && ch <= 'Z');
    }
    
    /**
     * Only space and tab count, so a line break is an ordinary char to the scanner.
     */
    private boolean isWhiteSpace(int ch) {
        return (ch == ' ' || ch == '\t');
    }

	/**
	 * No tag actions are used; tags are dispatched by getTag and the process methods.
	 */
	@Override
	protected TagAction createTagAction(String qName) {
		return null;
	}

	/**
	 * Nothing to register, for the same reason.
	 */
	@Override
	protected void initTagActions() {		
	}
	
	/**
	 * Keeps parseSAXWay running until the root start tag clears it.
	 */
	boolean loop;
}
