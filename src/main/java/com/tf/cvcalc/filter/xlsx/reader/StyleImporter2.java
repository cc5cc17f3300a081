/*
 * Reads a workbook's styles XML part with a hand-written, character-level state machine. It loads
 * fonts, number formats, fills, borders, cell formats, differential formats and an indexed colour
 * palette into the Workbook. doImport opens the part and calls parse, which reads the whole part
 * into readBuffer, resolves element names through getTag and hands every start and end to
 * processStartTag and processEndTag. Those handlers share tagStack and a set of in-progress
 * objects (cellFont, fill, border, cellFormat, differentialCellFormat, gradient), so a child's
 * handler relies on its enclosing element's start having created the target. Fills and borders are
 * collected into lists that xf elements look up by index, so they must come before cellXfs, and a
 * non-null differentialCellFormat sends values into a dxf property list instead.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.i18n.LocaleProvider;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVWorksheetImporter2.SimpleArrayMap;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.BuiltinFormatTable;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatException;
import com.tf.spreadsheet.doc.format.IntProperty;
import com.tf.spreadsheet.doc.format.ListFormat;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.PropertyList;
import com.tf.spreadsheet.doc.format.PropertySource;
import com.tf.spreadsheet.doc.format.ShapeBounds;
import com.tf.spreadsheet.doc.format.ShapeChild;
import com.tf.spreadsheet.doc.format.ShortProperty;
import com.tf.spreadsheet.doc.format.SizeProperty;
import com.tf.spreadsheet.doc.format.StringFormat;
import com.tf.spreadsheet.doc.format.StructProperty;
import com.tf.spreadsheet.doc.format.StyledFormat;
import com.tf.spreadsheet.doc.format.TypedStyleFormat;
import com.tf.spreadsheet.doc.util.TypedIndex;
import com.tf.spreadsheet.filter.FormulaTables;
import com.tf.spreadsheet.filter.IndexedColors;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.xml.sax.SAXException;

/**
 * All parsing state lives in instance fields: the input in readBuffer, the current token in
 * buffer, the element stack and the objects under construction. One instance therefore parses one
 * part at a time.
 */
public class StyleImporter2 extends XMLPartImporter implements PropertySource{

	/**
	 * Maps the zero-based position of each rgbColor inside indexedColors, written as a decimal
	 * string, to its rgb attribute. It is created at indexedColors start and applied to the
	 * palette at indexedColors end.
	 */
	HashMap<String, String> indexedColorMap = null;
	/**
	 * Position given to the next rgbColor; it is bumped at each rgbColor end and reset to 0 once
	 * the palette has been updated.
	 */
	private int indexedColorCount = 0;

	/**
	 * Write position in buffer, the scratch array holding the current tag name, attribute name,
	 * attribute value or text; each state that starts a new token resets it.
	 */
	protected int index;
	
	protected int[][] indexTable;
	
	 /***************************************************************************
     * Tag index
     **************************************************************************/
	
    protected static final int TAG_STYLESHEET = 0;
    /**
     * Element ids produced by getTag and switched on by both handlers, counting TAG_STYLESHEET
     * above; they only need to be distinct and non-negative, because -1 stands for an element
     * getTag does not know.
     */
    protected static final int TAG_FONTS = 1;
    protected static final int TAG_FONT = 2;
    protected static final int TAG_SZ = 3;
    protected static final int TAG_COLOR = 4;
    protected static final int TAG_NAME = 5;
    protected static final int TAG_FAMILY = 6;
    protected static final int TAG_SCHEME = 7;
    protected static final int TAG_FILLS = 8;    
    protected static final int TAG_FILL = 9;
    protected static final int TAG_PATTERNFILL = 10;    
    protected static final int TAG_BORDERS = 11;
    protected static final int TAG_BORDER = 12;
    protected static final int TAG_LEFT = 13;
    protected static final int TAG_RIGHT = 14;
	protected static final int TAG_TOP =  15;
	protected static final int TAG_BOTTOM =  16;
	protected static final int TAG_DIAGONAL = 17;
	protected static final int TAG_XF = 18;
	protected static final int TAG_ALIGNMENT = 19;
	
	protected static final int TAG_CELLXFS = 20;
	protected static final int TAG_PROTECTION = 21;
	protected static final int TAG_DXF = 22;
	protected static final int TAG_NUMFMTS = 23;
	protected static final int TAG_NUMFMT = 24;
	protected static final int TAG_B = 25;
	protected static final int TAG_I = 26;
	protected static final int TAG_U = 27;
	protected static final int TAG_STRIKE = 28;
	protected static final int TAG_FGCOLOR = 29;
	protected static final int TAG_BGCOLOR = 30;
	protected static final int TAG_VERTALIGN = 31;
	protected static final int TAG_INDEXEDCOLORS = 32;
	protected static final int TAG_RGBCOLOR = 33;
	protected static final int TAG_GRADIENTFILL = 34;
	protected static final int TAG_STOP = 35;
	protected static final int TAG_FALLBACK = 36;

	protected static final int TAG_CELLSTYLES = 37;
    protected static final int TAG_CELLSTYLEXFS = 38;

	/***************************************************************************
     * Char Array for tags
     **************************************************************************/
	
    protected static final char[] CHAR_ARRAY_TAG_STYLESHEET = "styleSheet".toCharArray();
    /**
     * Spellings that getTag compares with the local name, case-sensitively, so Fallback must be
     * written with a capital F in the input; the length of each array picks the switch case it is
     * tested in.
     */
    protected static final char[] CHAR_ARRAY_TAG_FONTS = "fonts".toCharArray();
    protected static final char[] CHAR_ARRAY_TAG_FONT = "font".toCharArray();
    protected static final char[] CHAR_ARRAY_TAG_SZ = "sz".toCharArray();
    protected static final char[] CHAR_ARRAY_TAG_COLOR = "color".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_NAME = "name".toCharArray();
    protected static final char[] CHAR_ARRAY_TAG_FAMILY = "family".toCharArray();
    protected static final char[] CHAR_ARRAY_TAG_SCHEME = "scheme".toCharArray();
    protected static final char[] CHAR_ARRAY_TAG_FILLS = "fills".toCharArray();    
    protected static final char[] CHAR_ARRAY_TAG_FILL = "fill".toCharArray();
    protected static final char[] CHAR_ARRAY_TAG_PATTERNFILL = "patternFill".toCharArray();    
    protected static final char[] CHAR_ARRAY_TAG_BORDERS = "borders".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_BORDER = "border".toCharArray();	
    protected static final char[] CHAR_ARRAY_TAG_LEFT = "left".toCharArray();
    protected static final char[] CHAR_ARRAY_TAG_RIGHT = "right".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_TOP = "top".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_BOTTOM = "bottom".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_DIAGONAL = "diagonal".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_XF = "xf".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_ALIGNMENT = "alignment".toCharArray();
	
	protected static final char[] CHAR_ARRAY_TAG_CELLXFS = "cellXfs".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_PROTECTION = "protection".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_DXF = "dxf".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_NUMFMTS = "numFmts".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_NUMFMT = "numFmt".toCharArray();	
	protected static final char[] CHAR_ARRAY_TAG_B = "b".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_I = "i".toCharArray();	
	protected static final char[] CHAR_ARRAY_TAG_U = "u".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_VERTALIGN = "vertAlign".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_STRIKE = "strike".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_FGCOLOR = "fgColor".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_BGCOLOR = "bgColor".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_INDEXEDCOLORS = "indexedColors".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_RGBCOLOR = "rgbColor".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_GRADIENTFILL = "gradientFill".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_STOP = "stop".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_FALLBACK = "Fallback".toCharArray();

	protected static final char[] CHAR_ARRAY_TAG_CELLSTYLES = "cellStyles".toCharArray();
	protected static final char[] CHAR_ARRAY_TAG_CELLSTYLEXFS = "cellStyleXfs".toCharArray();
	
	/**
	 * Scratch token buffer; it starts at BUFFER_INCREASE_SIZE chars and is enlarged by
	 * checkBufferSize in the states that call it.
	 */
	protected char[] buffer;
	protected char[] characterBuffer;	
	
	protected int characterBufferIndex;

	/**
	 * States of the parse loop; the local st holds one of these and each input character may move
	 * it to another.
	 */
	protected static final byte STATE_CONTENTS = 0;
	
	protected static final byte STATE_TAG = 1;
	protected static final byte STATE_TAG_NAME = 2;
	
	protected static final byte STATE_ATTR = 3;
	protected static final byte STATE_ATTR_NAME = 4;
	protected static final byte STATE_ATTR_SPACE = 5;
	protected static final byte STATE_ATTR_EQUAL = 6;
	protected static final byte STATE_ATTR_VALUE = 7;
	protected static final byte STATE_ATTR_VALUE_ENDING = 8;
	
	protected static final byte STATE_TAG_EMPTY_ELEMENT_ENDING = 9;
	protected static final byte STATE_TAG_ENDING = 10;
	protected static final byte STATE_TAG_ENDING_NAME = 11;
	protected static final byte STATE_TAG_ENDING_SPACE = 12;
	
	protected static final byte STATE_ESCAPING = 13;
	protected static final byte STATE_DECLARATION = 14;
	protected static final byte STATE_COMMENT = 15;
    protected static final byte STATE_ATTR_VALUE_ENDING_SPACE = 16;
    
	/**
	 * Only the first value of endSize in parse; it is replaced by the stream's available() count
	 * before anything is read.
	 */
	protected static final int READ_BUFFER_SIZE = 8388608;
	
	/**
	 * Initial size of buffer and characterBuffer, and the step by which checkBufferSize enlarges
	 * buffer.
	 */
	protected static final int BUFFER_INCREASE_SIZE = 10240;

	/** Contents buffer. */
	protected char[] readBuffer;

	/**
	 * Read position in readBuffer; processStartTag shares it and moves it forward when it skips
	 * the content of cellStyles and cellStyleXfs.
	 */
	protected int bufferIndex;

	/**
	 * Index in buffer just past the last ':' of the current element name, or 0 when there is no
	 * prefix; getTag uses index minus this value as the local-name length, e.g. for x:font it is 6
	 * - 2 = 4.
	 */
	protected int localNameOffset;
	
	/**
	 * Attributes of the current start tag; cleared at every '<' and filled as each quoted value
	 * closes, so handlers must read them inside processStartTag, before the next tag begins.
	 */
	protected SimpleArrayMap attrs = new SimpleArrayMap(); // cache
	

	/**
	 * ASCII digits only; used for name characters and for numeric character references.
	 */
	private boolean isDigit(int ch) {
		return (ch >= '0' && ch <= '9');
	}
	
	/**
	 * ASCII letters only, so a name containing '_', '-' or '.' reaches the else branch of a name
	 * state and raises a SAXException.
	 */
	private boolean isLetter(int ch) {
		return (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')));
	}
	
	/**
	 * The four XML whitespace characters separate the name from the attributes and one attribute
	 * from the next.
	 */
	private boolean isWhiteSpace(int ch) {
		return (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n');
	}

	/**
	 * Left empty: every element is handled by processStartTag and processEndTag, which parse calls
	 * directly.
	 */
	@Override
	protected void initTagActions() {
	}
	
	/**
	 * Returns null for every tag name, because parse resolves tags through getTag instead.
	 */
	@Override
	protected TagAction createTagAction(String tag) {
		return null;
	}
	
	/***************************************************************************
     * Do import
     **************************************************************************/
	
	public StyleImporter2(Workbook book, XMLPartImporter parent, CachedZipFile zipFile,
    		String fileName, DocumentSession session) throws PartNotFoundException {
		
		// book must be set before doImport runs, since almost every handler reads or writes it.
		super(parent, zipFile, fileName, session);
		
		this.buffer = new char[BUFFER_INCREASE_SIZE];
		this.characterBuffer = new char[BUFFER_INCREASE_SIZE];
		
        // -1 is the same id getTag returns for an unknown element, so no element is current yet.
        currentTag = -1;
        tagStack = new Stack<Integer>();
        
        this.book = book;
        
        formatMgr = new FormulaTables(true);
	}
	
	/**
	 * Returns true only when parse returns without throwing. A SAXException from malformed markup
	 * or an IOException from opening the part is logged at debug level and gives false. Read
	 * errors inside parse are handled there and still give true, and unchecked exceptions such as
	 * NumberFormatException from a handler leave this method.
	 */
	@Override
	public boolean doImport() {
		
        InputStream inputStream = null;
		boolean result = false;
		try {
            inputStream = getInputStream();
			parse(inputStream);
			result = true;
			
		} catch (SAXException e) {
			 TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		} catch (IOException e) {
			 TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		} finally {
            // The stream is closed on every path; a failure while closing is ignored so it cannot
            // replace the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
		}
		
		return result;
    }
		
	/**
	 * tag
	 */
	protected int currentTag;
	
	/**
	 * stack of tag
	 */
	protected Stack<Integer> tagStack;
	
	/**
	 * Runs one pass over the input, one character at a time. Start and end tags call
	 * processStartTag and processEndTag as soon as they are complete, so document order is the
	 * order of every side effect. Malformed names or comments throw SAXException and stop the
	 * import midway, leaving whatever was already written to the workbook.
	 */
	private void parse(InputStream inStream) throws SAXException {
		
		// Resets the token position and the stack so nothing from an earlier call carries over.
		index  = 0;
		
		byte st = STATE_CONTENTS;
		String attrName = null;
		
		
		tagStack.clear();
		
		int endSize = READ_BUFFER_SIZE;
		
		InputStreamReader inputReader = null;
		try {
			// check input buffer size.
			if ((endSize = inStream.available()) <= 0) {
				return;
			}        
			// create & read buffer
	        inputReader = new InputStreamReader(inStream, "utf8");
	        readBuffer = new char[endSize];
	        endSize = inputReader.read(readBuffer);
	        inputReader.close();
		}
		catch (IOException e) {
			e.printStackTrace();
			try {
				if (inputReader != null) {
					inputReader.close();
				}
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}
			return;
		}
		
        bufferIndex = 0;
        
        // parsing
        while (bufferIndex < endSize) {
        	
        	char ch = readBuffer[bufferIndex++];
        	
            switch (st) {
            // '<' opens markup and '&' opens an entity reference; every other character is
            // appended to buffer.
            case STATE_CONTENTS:{
            	if ( ch == '<' ) {
            		st = STATE_TAG;
            	} else if (ch == '&') {
            		st = STATE_ESCAPING;
            	} else {
            		checkBufferSize();
            		buffer[index++] = ch;
            	}
            	break;
            }
            case STATE_TAG: {
            	
            	// attrs is cleared at every '<', end tags included, so a start tag never sees
            	// attributes left over from an earlier element.
            	attrs.clear();
            	
            	if ( isLetter(ch) ) {
            		buffer[0] = ch;
            		index  = 1;
            		localNameOffset = 0;
            		st = STATE_TAG_NAME;
            	} else if ( ch == '/' ) {
            		st = STATE_TAG_ENDING;
            	} else if ( ch == '?' ) {
            		st = STATE_DECLARATION;
            	} else if ( ch == '!') {
            		// '!' counts as a comment only when "--" follows, and the two dashes are
            		// skipped so the comment state does not read them as its closing dashes.
            		if(readBuffer[bufferIndex] == '-' && readBuffer[bufferIndex+1] == '-'){
            			st = STATE_COMMENT;
            			bufferIndex += 2;
            		}
            	} else {
            		throw new SAXException("Illegal tag name.");
            	}
            	
            	break;
            }
            case STATE_TAG_NAME: {
            	
            	// Name characters accumulate, and ':' moves localNameOffset so only the part after
            	// the prefix is matched. The first character that cannot be part of a name
            	// resolves currentTag: '/' means an empty element, whitespace means attributes
            	// follow, and '>' ends the start tag at once.
            	if ( isLetter(ch) || isDigit(ch) || ch == ':') {
            		buffer[index++] = ch;
            		if (ch == ':') {
            			localNameOffset = index;
            		}
            	} else if ( ch == '/' ) {
            		currentTag = getTag();
            		st = STATE_TAG_EMPTY_ELEMENT_ENDING;
            	} else if ( isWhiteSpace(ch)) {
            		currentTag = getTag();
            		st = STATE_ATTR;
            	} else if ( ch == '>' ) {
            		currentTag = getTag();
            		processStartTag();
            		index  = 0;
            		st = STATE_CONTENTS;
            	} else {
            		throw new SAXException("Illegal tag name.");
            	}
            	
            	break;
            }
            case STATE_ATTR: {
            	// Between attributes: a letter starts a new name, '/' or '>' closes the tag, extra
            	// whitespace is skipped and anything else throws.
            	if ( isLetter(ch)) {
            		buffer[0] = ch;
            		index  = 1;
            		st = STATE_ATTR_NAME;
            	} else if ( ch == '/') {
            		st = STATE_TAG_EMPTY_ELEMENT_ENDING;
            	} else if ( ch == '>' ) {
            		processStartTag();
            		index = 0;
            		st = STATE_CONTENTS;
            	} else if ( !isWhiteSpace(ch) ) {
            		throw new SAXException("Illegal tag name.");
            	}
            	break;
            }
            case STATE_ATTR_NAME: {            
            	
	        	// The attribute name is taken from buffer at the first whitespace or '=';
	        	// whitespace sends the machine to wait for '='.
	        	if ( isLetter(ch) || isDigit(ch) || ch == ':') {
	        			buffer[index++] = ch;
	        	} else if ( isWhiteSpace(ch)) {
	        		attrName = new String(buffer, 0, index);	        		
	        		st = STATE_ATTR_SPACE;
	        	} else if ( ch == '=') {
	        		attrName = new String(buffer, 0, index);	        		
	        		st = STATE_ATTR_EQUAL;
	        	} else {
	        		throw new SAXException("Illegal tag name.");
	        	}
	        	break;
            }
            case STATE_ATTR_SPACE: {
            	 if ( isWhiteSpace(ch)) {
            		
            	 } else if ( ch == '=') {
            		st = STATE_ATTR_EQUAL;
            	 } else {
            		 throw new SAXException("Illegal tag name.");
            	 }
            	 break;
            }
            case STATE_ATTR_EQUAL: {
            	 // Characters are skipped until a double quote opens the value, which then
            	 // restarts buffer at 0.
            	 if ( ch == '"' ) {
     				index = 0;
     				st = STATE_ATTR_VALUE;
            	 }
            	 break;
            }
            // 속성값을 문자열로 변환하는 것
            case STATE_ATTR_VALUE: {
            
            	// The value is stored as it appears in the input, with entity references left in
            	// place, which is why setNumFmts decodes its format code itself.
            	if ( ch == '"') {
            		if ( attrName != null) {
            			attrs.put(attrName, new String(buffer, 0, index));
            		}
            		st = STATE_ATTR_VALUE_ENDING;
            	} else {
            		checkBufferSize();
            		buffer[index++] = ch;
            	}
            	break;
            }
            case STATE_ATTR_VALUE_ENDING: {
            	 // After a value: whitespace allows another attribute, '/' starts an empty-element
            	 // ending and '>' completes the start tag; other characters are ignored.
            	 if (isWhiteSpace(ch)) {
            		 st = STATE_ATTR_VALUE_ENDING_SPACE;
            	 } else if ( ch == '/') {
            		 st = STATE_TAG_EMPTY_ELEMENT_ENDING;
            	 } else if ( ch == '>') {
            		 processStartTag();
            		 
            		 index = 0;
            		 st = STATE_CONTENTS;
            	 }
            	 
            	 break;
            }
            
            case STATE_TAG_EMPTY_ELEMENT_ENDING: {
            	// An empty element such as <b/> runs both handlers back to back, so its start
            	// pushes a stack entry and its end pops that same entry.
            	if ( ch == '>') {
            		// <_A/>
            		processStartTag();
            		processEndTag();
            		
            		index = 0;
            		st = STATE_CONTENTS;
            	} else if ( !isWhiteSpace(ch) ) {
            		throw new SAXException("Illegal tag name.");
            	}
            	break;
            }
            
            case STATE_TAG_ENDING: {
            	// An end tag must begin with a letter; the name is collected again from buffer
            	// position 0.
            	if ( isLetter(ch) ) {
            		buffer[0] = ch;
            		index  = 1;
            		localNameOffset = 0;
            		st = STATE_TAG_ENDING_NAME;
            	} else {
            		throw new SAXException("Illegal tag name.");
            	}
            	break;
            }
            case STATE_TAG_ENDING_NAME: {
            	
            	// currentTag is recomputed from the end-tag name, so processEndTag acts on the
            	// element named there, whatever sits on top of the stack.
            	if ( isLetter(ch) || isDigit(ch) || ch == ':') {
            		buffer[index++] = ch;
            		
            		if (ch == ':') {
            			localNameOffset = index;
            		}
            	} else if ( ch == '>' ) {
            		currentTag = getTag();
            		processEndTag();
            		index  = 0;
            		st = STATE_CONTENTS;
            	} else if ( isWhiteSpace(ch)) {
            		currentTag = getTag();
            		st = STATE_TAG_ENDING_SPACE;
            	} else {
            		throw new SAXException("Illegal tag name.");
            	}
            	
            	break;
            }
            case STATE_TAG_ENDING_SPACE: {
            	// Whitespace after the end-tag name; at '>' the id is resolved again from buffer,
            	// which still holds the name.
            	if ( ch == '>' ) {            		
            		currentTag = getTag();
            		processEndTag();
            		index  = 0;
            		st = STATE_CONTENTS;
            	} else if ( !isWhiteSpace(ch) ) {
            		throw new SAXException("Illegal tag name.");
            	}
            	break;
            }
            // entity references following '&'
            case STATE_ESCAPING: {            	
            	// Named entities are matched by looking ahead in readBuffer. On a match the
            	// replacement character is stored and bufferIndex jumps past the rest, e.g. two
            	// places for the 't' and ';' of &lt;. On a mismatch '&' and the first letter are
            	// stored as literal text and scanning resumes after them.
            	checkBufferSize();
            	if (ch == 'l') {
                    if (readBuffer[bufferIndex] == 't' && readBuffer[bufferIndex+1] == ';') {//lt
                        buffer[index++] = '<';
                        bufferIndex+=2;
                        st = STATE_CONTENTS;
                        break;
                    } else {
                    	buffer[index++] = '&';
                    	buffer[index++] = ch;
                    	st = STATE_CONTENTS;
                        break;
                    }
                } else if (ch == 'g') {
                    if (readBuffer[bufferIndex] == 't' && readBuffer[bufferIndex+1] == ';') {//gt
                        buffer[index++] = '>';
                        bufferIndex+=2;
                        st = STATE_CONTENTS;
                        break;
                    } else {
                    	buffer[index++] = '&';
                    	buffer[index++] = ch;
                    	st = STATE_CONTENTS;
                        break;
                    }
                } else if (ch == 'q') {
                    if (readBuffer[bufferIndex] == 'u' && readBuffer[bufferIndex+1] == 'o' && readBuffer[bufferIndex+2] == 't' && readBuffer[bufferIndex+3] == ';') {//quot
                        buffer[index++] = '"';
                        bufferIndex+=4;
                        st = STATE_CONTENTS;
                        break;
                    } else {
                    	buffer[index++] = '&';
                    	buffer[index++] = ch;
                    	st = STATE_CONTENTS;
                        break;
                    }
                } else if (ch == 'a') {
                    if (readBuffer[bufferIndex] == 'm') {
                        if (readBuffer[bufferIndex+1] == 'p' && readBuffer[bufferIndex+2] == ';') {//amp
                            buffer[index++] = '&';
                            bufferIndex+=3;
                            st = STATE_CONTENTS;
                            break;
                        } else {
                        	buffer[index++] = '&';
                        	buffer[index++] = ch;
                        	st = STATE_CONTENTS;
                            break;
                        }
                    }else if (readBuffer[bufferIndex] == 'p') {
                        if (readBuffer[bufferIndex+1] == 'o' && readBuffer[bufferIndex+2] == 's' && readBuffer[bufferIndex+3] == ';') {//apos
                            buffer[index++] = '\'';
                            bufferIndex+=4;
                            st = STATE_CONTENTS;
                            break;
                        } else {
                        	buffer[index++] = '&';
                        	buffer[index++] = ch;
                        	st = STATE_CONTENTS;
                            break;
                        }
                    }
                } else if (ch == '#') {
                    // We need to track the amount of characters scanned
                    // with the following 'for' statement to be able to recover
                    int scanCount = bufferIndex;
                    // After an optional 'x' the digits are accumulated base 16, otherwise base 10,
                    // and letters add 10 plus their distance from 'A' or 'a'. For &#x41; the loop
                    // reads '4' then '1', value becomes 4 * 16 + 1 = 65, the loop stops at ';'
                    // with count 2, (char) 65 is stored and bufferIndex steps past the ';'.
                    boolean isHex = false;
                    if (readBuffer[bufferIndex] == 'x') {// hexadecimal reference
                    	isHex  = true;
                        bufferIndex++;
                    }
                    // read the number
                    int value = 0;
                    int count = 0;
                    while ((readBuffer[bufferIndex] != ';') && (bufferIndex < endSize) && (count <= 6)) {
                    	if(isDigit(readBuffer[bufferIndex])){
                    		if (isHex) {
	                        	value = value * (isHex? 16 : 10)+ (readBuffer[bufferIndex] - '0');
	                        } else {
	                        	value = value * (isHex? 16 : 10) + readBuffer[bufferIndex] - '0';
	                        }
                    	}else if(isLetter(readBuffer[bufferIndex])){// 16진수가 들어오는 경우 처리를 위한 것
                    		if( readBuffer[bufferIndex] >= 'A' && readBuffer[bufferIndex] <= 'F' ){
                    			value = value * (isHex? 16 : 10) + (readBuffer[bufferIndex] - 'A' + 10);
                    		}else{
                    			value = value * (isHex? 16 : 10) + (readBuffer[bufferIndex] - 'a' + 10);
                    		}
                    	}
                    	
                        bufferIndex++;
                        count++;
                    }
                    // At most six characters before ';' are accepted; a seventh ends the loop with
                    // count 7. Then '&' and '#' are stored as text and bufferIndex returns to
                    // scanCount, so the digits are read again as ordinary content.
                    if ((count <= 6) && (bufferIndex < endSize)) {
                        buffer[index++] = (char) value;
                        bufferIndex++;
                        st = STATE_CONTENTS;
                    } else {
                    	// Recover the scanIndex
                        buffer[index++] = '&';
                    	buffer[index++] = ch;
                    	st = STATE_CONTENTS;
                    	// Recover the read index as we read something after the '&'
                        bufferIndex = scanCount;
                        break;
                    }
                    break;
                }
                // any other character keeps the escaping state
                break;
            }
            case STATE_DECLARATION: {
            	// A declaration is skipped up to "?>"; the '>' is consumed here so it is never
            	// taken as markup.
            	if ( ch == '?' && readBuffer[bufferIndex] == '>') {
            		bufferIndex++;
            		st = STATE_CONTENTS;
            	}
            	break;
            }
            case STATE_COMMENT: {
            	// Every '-' inside a comment must start the closing "-->", otherwise a
            	// SAXException is thrown.
            	if ( ch == '-' ) {
            		if(readBuffer[bufferIndex] == '-' && readBuffer[bufferIndex+1] == '>'){
            			st = STATE_CONTENTS;
            			index = 0;
                		bufferIndex+=2;
            		}else{
            			throw new SAXException("Illegal comment.");
            		}
            	}
            	break;
            }
            case STATE_ATTR_VALUE_ENDING_SPACE: {
            	// Whitespace after a value: it behaves like STATE_ATTR, except that unexpected
            	// characters are ignored instead of throwing.
            	if ( isLetter(ch) ) {
            		buffer[0] = ch;
            		index  = 1;
            		st = STATE_ATTR_NAME;
            	} else if ( ch == '/') {
            		st = STATE_TAG_EMPTY_ELEMENT_ENDING;
            	} else if ( ch == '>') {
            		processStartTag();
            		index = 0;
            		st = STATE_CONTENTS;
            	}
            	break;
            }
            default: {
                throw new SAXException("Illegal state.");
            }
            }
        }
        // Drops the reference to the input array after a complete pass; this line is not reached
        // when a SAXException is thrown.
        readBuffer = null;
    }
	
	/** 현재 state의 tag id를 얻는다. */
	protected int getTag() {
		// Switches on the local-name length first, so each name is compared only with spellings of
		// that length. Unknown names give -1 and are still pushed on tagStack by processStartTag,
		// which keeps the stack depth in step with the document.
		switch (index - localNameOffset) {
		
		 case 1:{
	    		if(match(buffer, CHAR_ARRAY_TAG_B,  index, localNameOffset)) {
		            return TAG_B;
		        }
		        if(match(buffer, CHAR_ARRAY_TAG_I,  index, localNameOffset)) {
		            return TAG_I;
		        }
		        if(match(buffer, CHAR_ARRAY_TAG_U,  index, localNameOffset)) {
		            return TAG_U;
		        }
		        
		        break;
		    }
		    case 2: {
		    	if(match(buffer, CHAR_ARRAY_TAG_SZ,  index, localNameOffset)) {
		            return TAG_SZ;
		        }
		    	if(match(buffer, CHAR_ARRAY_TAG_XF,  index, localNameOffset)) {
		            return TAG_XF;
		        }		
		        break;
		    }
	        case 3: {
	            if(match(buffer, CHAR_ARRAY_TAG_TOP,  index, localNameOffset)) {
	            	return TAG_TOP;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_DXF,  index, localNameOffset)) {
	            	return TAG_DXF;
	            }
	            break;
	        }
	        case 4: {
	            if(match(buffer, CHAR_ARRAY_TAG_FONT,  index, localNameOffset)) {
	            	return TAG_FONT;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_NAME,  index, localNameOffset)) {
	            	return TAG_NAME;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_FILL,  index, localNameOffset)) {
	            	return TAG_FILL;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_LEFT,  index, localNameOffset)) {
	            	return TAG_LEFT;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_STOP,  index, localNameOffset)) {
	            	return TAG_STOP;
	            }
	            break;
	        }
	        case 5: {
	        	 if(match(buffer, CHAR_ARRAY_TAG_RIGHT,  index, localNameOffset)) {
		            return TAG_RIGHT;
		        }
	        	if(match(buffer, CHAR_ARRAY_TAG_FONTS,  index, localNameOffset)) {
	        		return TAG_FONTS;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_COLOR,  index, localNameOffset)) {
	            	return TAG_COLOR;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_FILLS,  index, localNameOffset)) {
	            	return TAG_FILLS;
	            }
	            break;
	        }
	        case 6: {
	            if(match(buffer, CHAR_ARRAY_TAG_SCHEME,  index, localNameOffset)) {
	            	return TAG_SCHEME;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_NUMFMT,  index, localNameOffset)) {
	            	return TAG_NUMFMT;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_STRIKE,  index, localNameOffset)) {
	            	return TAG_STRIKE;
	            }	            
	            if(match(buffer, CHAR_ARRAY_TAG_BORDER,  index, localNameOffset)) {
	            	return TAG_BORDER;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_BOTTOM,  index, localNameOffset)) {
	            	return TAG_BOTTOM;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_FAMILY,  index, localNameOffset)) {
	            	return TAG_FAMILY;
	            }
	            break;
	        }
	        case 7: {
	            if(match(buffer, CHAR_ARRAY_TAG_BORDERS,  index, localNameOffset)) {
	            	return TAG_BORDERS;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_NUMFMTS,  index, localNameOffset)) {
	            	return TAG_NUMFMTS;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_CELLXFS,  index, localNameOffset)) {
	            	return TAG_CELLXFS;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_FGCOLOR,  index, localNameOffset)) {
	            	return TAG_FGCOLOR;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_BGCOLOR,  index, localNameOffset)) {
	            	return TAG_BGCOLOR;
	            }
	            break;
	        }
	        case 8: {
	        	 if(match(buffer, CHAR_ARRAY_TAG_DIAGONAL,  index, localNameOffset)) {
	            	return TAG_DIAGONAL;
	            }
	        	 if(match(buffer, CHAR_ARRAY_TAG_RGBCOLOR,  index, localNameOffset)) {
		            return TAG_RGBCOLOR;
		        }
	        	 if(match(buffer, CHAR_ARRAY_TAG_FALLBACK,  index, localNameOffset)) {
		             return TAG_FALLBACK;
		         }
	            break;
	        }
	        case 9: {
	        	if(match(buffer, CHAR_ARRAY_TAG_ALIGNMENT,  index, localNameOffset)) {
	            	return TAG_ALIGNMENT;
	            }
	            if(match(buffer, CHAR_ARRAY_TAG_VERTALIGN,  index, localNameOffset)) {
	            	return TAG_VERTALIGN;
	            }
	            break;
	        }
	        case 10: {
	        	 if(match(buffer, CHAR_ARRAY_TAG_STYLESHEET,  index, localNameOffset)) {
	            	return TAG_STYLESHEET;
	            }
	        	if(match(buffer, CHAR_ARRAY_TAG_PROTECTION,  index, localNameOffset)) {
		            return TAG_PROTECTION;
		        }
	        	 if(match(buffer, CHAR_ARRAY_TAG_CELLSTYLES,  index, localNameOffset)) {
		           	return TAG_CELLSTYLES;
		         }
	            break;
	        }
	        case 11: {
	            if(match(buffer, CHAR_ARRAY_TAG_PATTERNFILL,  index, localNameOffset)) {
	            	return TAG_PATTERNFILL;
	            }
	            
	        }
	        case 12: {
	        	if(match(buffer,CHAR_ARRAY_TAG_GRADIENTFILL,  index, localNameOffset)){
	        		return TAG_GRADIENTFILL;
	        	}
	        	if(match(buffer,CHAR_ARRAY_TAG_CELLSTYLEXFS,  index, localNameOffset)){
		            return TAG_CELLSTYLEXFS;
		         }
	        }
	        case 13: {
	        	if(match(buffer, CHAR_ARRAY_TAG_INDEXEDCOLORS,  index, localNameOffset)){
	        		return TAG_INDEXEDCOLORS;
	        	}
	        }
		}
		
		return -1;
	}

	/** 현재 state의 tag name과 일치하는지 검사한다. */
	protected boolean match(char[] lhs, char[] rhs, int length, int offset) {
		// Compares lhs from offset up to length with rhs starting at 0. rhs is never
		// length-checked, so the caller must pass a range exactly as long as rhs.
		for (int i = offset, j = 0; i < length; i++, j++) {
			if (lhs[i] != rhs[j]) {
				return false;
			}
		}
		return true;
	}
	private int getParentInStartTag(){
		// During processStartTag the current element is already on top of the stack, so its parent
		// is second from the top; the result is -1 for a root element.
		int parentTag = -1;
		if(tagStack.size() >= 2 ){
			parentTag =tagStack.get(tagStack.size() - 2 );
		}
		return parentTag;
	}
	protected boolean processStartTag() {

		// Pushed first, so every branch below and getParentInStartTag see the element on the
		// stack. The method returns true when a branch handled the tag and false for Fallback and
		// unknown ids.
		tagStack.push(currentTag);

		switch (currentTag) {
			case TAG_STYLESHEET:{
				// Empties the workbook's cell format store, so the xf entries appended later start
				// at index 0.
				book.formatStore.resize(0);
				return true;
			}
			case TAG_FONTS: {
				// The workbook's font table is emptied here and refilled at each font end; fonts
				// end writes it back to the book.
				cellFontMgr = book.fontTable;
				cellFontMgr.resize(0);
				return true;
			}
			case TAG_PROTECTION:{
				processProtectionStart();
				return true;
			}
			case TAG_CELLXFS: {
				// Each qualifying xf end appends to this store, and cellXfs end writes it back to
				// the book.
				cellFormatMgr = book.formatStore;
				return true;
			}
			case TAG_XF:{
				processXfStart();
				return true;
			}
			
			case TAG_ALIGNMENT:{
				processAlignmentStart();
				return true;
			}			
			case TAG_BORDERS:{
				borders = new LinkedList<Border>();
				return true;
			}
			case TAG_BORDER:{
				// diagonalUp adds the value 2 and diagonalDown the value 1 to diagGrbit, so both
				// together give 3; only the exact string "1" counts.
				String strDiagonalUp = attrs.get("diagonalUp");
				String strDiagonalDown = attrs.get("diagonalDown");
				
				int diaGonalBits = 0;
				
				if(strDiagonalUp != null && strDiagonalUp.equals("1")){
					diaGonalBits |= 2;//binary(10)
				}
				
				if(strDiagonalDown != null && strDiagonalDown.equals("1")){
					diaGonalBits |= 1;//binary(01)
				}
				
				// Every colour and style starts at 0 and is filled in by the side elements and
				// their color children.
				border = new Border((byte)0, (byte)0, (byte)0, 
					(byte)0, (byte)0, (byte)0, (byte)0,
					(byte)0, (byte)0, (byte)0, 
					(byte)diaGonalBits	);
				
				return true;
			}
			case TAG_LEFT:{
				// A side's style is set at its start so that a nested color, handled later in
				// processColorStart, can pair that colour with the style in a dxf entry; a side
				// without style keeps 0.
				String style = attrs.get("style");
				if (style != null){
					border.leftStyle = XlsxReadUtil.getBorderIndex(style);
				}
				
				return true;
			}
			case TAG_RIGHT:{				
				String style = attrs.get("style");
				if (style != null){
					border.rightStyle = XlsxReadUtil.getBorderIndex(style);
				}
				
				return true;
			}
			case TAG_TOP:{
				String style = attrs.get("style");
				if (style != null){
					border.topStyle = XlsxReadUtil.getBorderIndex(style);
				}
				return true;
			}			
			case TAG_BOTTOM:{
				String style = attrs.get("style");
				if (style != null){
					border.bottomStyle = XlsxReadUtil.getBorderIndex(style);
				}
				return true;
			}			
			case TAG_DIAGONAL:{
				String style = attrs.get("style");
				if (style != null){
					border.diagStyle = XlsxReadUtil.getBorderIndex(style);
				}
				return true;
			}			
			case TAG_FONT:{
				// A new font starts with the font table's default name, size 11 and fixed
				// defaults, and its children overwrite single properties. Inside a dxf the
				// children write to the property list instead, and this object is dropped at font
				// end.
				cellFont = new FontDescriptor(cellFontMgr.defaultFontName, 
	            		11.0F, 
	             		(byte) 56, 
	                    false, false, (byte) 0, false, 
	                    (byte) 0, (byte) 2);
				return true;
			}			
			case TAG_SZ:{
				String numStr = attrs.get("val");
				if (numStr != null){
					// Inside a dxf the size is cut to an int before it is stored, e.g. 10.5
					// becomes 10; a val that is not numeric throws NumberFormatException out of
					// parse.
					double fontSize = Double.parseDouble(numStr);
					if(differentialCellFormat == null){
						cellFont.setSize((float) fontSize);
					}
					else{
						int size = (int) fontSize;
						differentialCellFormat.addEntry(new SizeProperty((byte) 36, size));
					}
				}
				return true;
			}			
			case TAG_NAME:{				
				String numStr = attrs.get("val");
				
				if (numStr != null){
					if(differentialCellFormat == null){
						cellFont.setName(numStr);
					}
					else{
						differentialCellFormat.addEntry(new StringFormat((byte) 24, numStr));
					}
				}				
				return true;
			}
			case TAG_FAMILY:{	
				if(getParentInStartTag() == TAG_FONTS){
					String numStr = attrs.get("val");
					if (numStr != null){
						
						byte family = Byte.parseByte(numStr);
						cellFont.family = family;
					}
				}
				return true;
			}
			case TAG_SCHEME:{
				if(getParentInStartTag() == TAG_DXF){
					String numStr = attrs.get("val");
					if (numStr != null){
						int scheme;
						if (numStr.equals("none")) {
							scheme = 0;
						} else if (numStr.equals("major")) {
							scheme = 1;
						} else if (numStr.equals("minor")) {
							scheme = 2;
						} else {
							return true;
						}
						differentialCellFormat.addPending(new IntProperty((byte) 37, (byte) scheme));
					}
				}
				return true;
			}
			case TAG_FILLS:{
				fills = new LinkedList<Fill>();
				return true;
			}
			case TAG_FILL:{
				// Every fill starts with fixed colour and pattern indexes, which patternFill and
				// its colour children then overwrite.
				fill = new Fill((byte) 57, (byte) 0, (byte) 56);
				return true;
			}
			case TAG_PATTERNFILL:{
				
				String value = attrs.get("patternType");
				if (value != null && fill != null) {
					// patternTypeSpecified lets bgColor tell an explicit pattern type of 0 apart
					// from a missing attribute.
					fill.patternTypeSpecified = true;
					fill.patternType = XlsxReadUtil.getPatternFillType(value);
					if(differentialCellFormat != null){
						differentialCellFormat.addEntry(new IntProperty((byte) 0, fill.patternType));
					}
				}
				return true;
			}
			case TAG_FGCOLOR:{
				if (fill != null) {
					
					// The dxf entry below gets the index exactly as returned, while the fill
					// stores the substitute chosen in the else branch.
					byte fillColor = XlsxReadUtil.getColorIndex(attrs, book);
					if (fillColor != 56){
						fill.patternColor = fillColor;
					}
					else {
						// automatic color
						fill.patternColor = 57; 
					}
					if(differentialCellFormat != null){
						differentialCellFormat.addEntry(new StyledFormat((byte) 1, new TypedIndex(1, fillColor)));
					}
				}								
				return true;
				
			}
			case TAG_BGCOLOR:{	
				if (fill != null){
					// bgColor is taken unless a patternType attribute was given and it mapped to
					// 0; when patternFill had no patternType the colour is always taken.
					if (!fill.patternTypeSpecified || fill.patternType != 0) {
						byte fillColor = XlsxReadUtil.getColorIndex(attrs, book);
						fill.fillColor = fillColor;
						if(differentialCellFormat != null){
							differentialCellFormat.addEntry(new StyledFormat((byte) 2, new TypedIndex(1, fillColor)));
						}
					}
				}								
				return true;
			}
			case TAG_NUMFMTS: {
				// Number formats go into the workbook's style sheet table; setNumFmts returns
				// early while this is null, so a numFmt outside both numFmts and dxf is dropped.
				formatStrMgr = book.styleSheet;
				return true;
			}
			case TAG_NUMFMT: {
				setNumFmts(attrs);
				return true;
			}
			
			case TAG_VERTALIGN:{				
				String numStr = attrs.get("val");
				 // For a cell font the flag is set on cellFont and the local is reset to false.
				 // Inside a dxf the locals stay set and choose the entry: superscript gives 1,
				 // subscript 2 and any other value, such as baseline, 0. A missing val adds
				 // nothing.
				 boolean bSubscript = false;
				 boolean bSuperscript = false;
				if (numStr != null){
					if (numStr.equals("subscript")) {
						bSubscript = true;
						if(differentialCellFormat == null){
							cellFont.setSubscript(bSubscript);
							bSubscript = false;
						}
					} else if (numStr.equals("superscript")) {
						bSuperscript = true;
						if(differentialCellFormat != null){
							bSuperscript = true;
						}
						else{
							cellFont.setSuperscript(bSuperscript);
							bSuperscript = false;
						}
					}
					
					if(differentialCellFormat != null){
						if (bSuperscript) {
							differentialCellFormat.addEntry(new ShortProperty((byte) 27, (short) 1));
						} else if (bSubscript) {
							differentialCellFormat.addEntry(new ShortProperty((byte) 27, (short) 2));
						}
						else {
							differentialCellFormat.addEntry(new ShortProperty((byte) 27, (short) 0));
						}
					}
				}	
							
				return true;
			}
			case TAG_COLOR:{	
				processColorStart();
				return true;
			}// end of  TAG_COLOR			
			case TAG_DXF:
				// A non-null differentialCellFormat is what switches the child handlers to dxf
				// mode. Fresh fills and borders lists keep dxf fills and borders out of the lists
				// that xf elements index.
				differentialCellFormat = new PropertyList();				
				fills = new LinkedList<Fill>();
				borders = new LinkedList<Border>();
				return true;
			case TAG_STRIKE:{
				String numStr = attrs.get("val");
				// A strike element with no val means on; when val is present, XlsxReadUtil.isTrue
				// decides.
				boolean isStrike = true;
				
				if (numStr != null){
					isStrike = XlsxReadUtil.isTrue(numStr); 
				}
				if(differentialCellFormat == null){
					cellFont.setStrikeout(isStrike);
				}
				else{
					if(isStrike){	
						differentialCellFormat.addEntry(new IntProperty((byte) 29, (byte) 1));
					}	
					else {
						differentialCellFormat.addEntry(new IntProperty((byte) 29, (byte) 0));
					}
					
				}					
				return true;
			}
			case TAG_B:
			case TAG_I: {
				String numStr = attrs.get("val");				
				boolean isValue = true;
				
				if (numStr != null){
					isValue = XlsxReadUtil.isTrue(numStr); 
				}
				
				if(differentialCellFormat == null){
					if(currentTag == TAG_B){
						cellFont.setBold(isValue);
					}
					else{
						cellFont.setItalic(isValue);
					}
					
				}
				else{
					// Inside a dxf, bold becomes a weight of 700 when on and 400 when off, and
					// italic becomes 1 or 0.
					int value = 0;
					if (currentTag == TAG_B) {
						if (isValue) {
							value = 700; 
						} else {
							value = 400;
						}
						differentialCellFormat.addEntry(new ShortProperty((byte) 25, (short)value));
					} else {
						if (isValue) {
							value = 1; 
						} else {
							value = 0;
						}
						differentialCellFormat.addEntry(new IntProperty((byte) 28, (byte)value));
					}	
				}
			
				return true;
			}
			case TAG_U:{
	            // The underline type from val goes to cellFont outside a dxf and into a short
	            // entry inside one.
	            byte underlineType = ConditionalFormattingImporterUtil.parseUnderline(attrs.get("val"));
	            
	            if(differentialCellFormat == null){
	            	cellFont.setUnderline(underlineType);
	            }
	            else{
	            	differentialCellFormat.addEntry(new ShortProperty((byte) 26, (short)underlineType));
	            }
	            return true;
			}
			case TAG_GRADIENTFILL:{
				// A gradient fill gets fresh bounds and an empty stop list; gradientFill end
				// attaches the bounds either to the dxf or to the current fill.
				gradient = new ShapeBounds(true,0,0,0,0,0);				
				parseGradient(attrs);
				gradientStops = new ArrayList<ShapeChild>();
				return true;
			}			
			case TAG_STOP:{
				String numStr = attrs.get("position");
				if(numStr != null){
					// The position waits in a field until stop end builds the child; a stop
					// without a position attribute reuses the previous stop's value.
					position = Double.parseDouble(numStr);
				}
				return true;
			}
			case TAG_CELLSTYLES:{
				String strCount = attrs.get("count");
				
				// skip everything up to the closing tag
				if(strCount != null && Integer.parseInt(strCount) > 0){
					// Runs just after the start tag's '>' has been consumed, so bufferIndex sits
					// at the first content character. It advances bufferIndex until it finds "</"
					// followed by a name that matches cellStyles and a '>', assuming the closing
					// tag has the same prefix length as the opening one. The parse loop then reads
					// that end tag normally, which pops the entry pushed here. A missing count or
					// a count of 0 skips nothing, and a count that is not numeric throws.
					while (readBuffer[bufferIndex] != '<' || readBuffer[bufferIndex + 1] != '/'
							|| readBuffer[bufferIndex + localNameOffset + 12] != '>' || !(match(readBuffer, CHAR_ARRAY_TAG_CELLSTYLES, bufferIndex + localNameOffset + 10, bufferIndex + localNameOffset + 2))) {
						if(readBuffer[bufferIndex] == '"'){
							bufferIndex++;
							while(readBuffer[bufferIndex++] == '"');
						}
						else{
							bufferIndex++;
						}						
					}
					return true;
				}				
				return true;
			}
			case TAG_CELLSTYLEXFS:{
				String strCount = attrs.get("count");
				
				// skip everything up to the closing tag
				if(strCount != null && Integer.parseInt(strCount) > 0){
					// The same skip for cellStyleXfs, whose name is two characters longer, so the
					// '>' is expected two positions further on.
					while (readBuffer[bufferIndex] != '<' || readBuffer[bufferIndex + 1] != '/'
							|| readBuffer[bufferIndex + localNameOffset + 14] != '>' || !(match(readBuffer, CHAR_ARRAY_TAG_CELLSTYLEXFS, bufferIndex + localNameOffset + 12, bufferIndex + localNameOffset + 2))) {
						if(readBuffer[bufferIndex] == '"'){
							bufferIndex++;
							while(readBuffer[bufferIndex++] == '"');
						}
						else{
							bufferIndex++;
						}						
					}
					return true;
				}	
				
				return true;
			}
			case TAG_FALLBACK: {
				// Fallback is only pushed on the stack; xf start, xf end and font end look for it
				// as a parent.
				break;
			}
			case TAG_INDEXEDCOLORS:{
				// A fresh map per indexedColors element; rgbColor entries are keyed by
				// indexedColorCount.
				indexedColorMap = new HashMap<String,String>();
				return true;
			}
			case TAG_RGBCOLOR:{
				String strColorValue = attrs.get("rgb");
				if(strColorValue != null){
					// Keyed by the current count, which only advances at rgbColor end, so an
					// rgbColor with no rgb attribute still uses up a position.
					indexedColorMap.put(""+indexedColorCount, strColorValue);					
				}
				return true;
			}
		}
		
		// we could not handle this tag.
		return false;		
	}
	/**
	 * Last parsed stop position, shared between stop start and stop end.
	 */
	private double position;
	
	private void processColorStart(){
		// Routes a color element by its parent: a font, a gradient stop or a border side. It
		// returns without effect when there is no parent or when the needed target, the stop list
		// or the border, is absent.
		int parentTag = getParentInStartTag();
		if( parentTag == -1){
			return;
		}
		
		if (parentTag == TAG_FONT){
			byte fontColor = XlsxReadUtil.getColorIndex(attrs, book);	                			
			// Inside a dxf the font colour goes only to the property list; cellFont is left
			// untouched.
			if(differentialCellFormat != null){
				differentialCellFormat.addEntry(new StyledFormat((byte) 5, new TypedIndex(1, fontColor)));
			}
			else{
				cellFont.color = fontColor;
			}
		}
		else if(parentTag == TAG_STOP){
			if(gradientStops == null){
				return;
			}
			
			// The stop colour is parsed against the active sheet and held until stop end, where it
			// is paired with position.
			gradientColor = ConditionalFormattingImporterUtil.parseCVColor(book.getActiveSheet(), attrs);
			return;
		}
		else{
			if(border == null){
				return;
			}
			
			// Each side's dxf entry uses the style read at that side's start; a side with no color
			// child adds no dxf entry at all.
			if(parentTag == TAG_LEFT){
				border.leftColor = XlsxReadUtil.getColorIndex(attrs, book);
				if(differentialCellFormat != null){
					differentialCellFormat.addEntry(new TypedStyleFormat((byte) 8, new TypedIndex(1, border.leftColor), (byte) border.leftStyle));
				}
			}
			else if(parentTag == TAG_RIGHT){
				border.rightColor = XlsxReadUtil.getColorIndex(attrs, book);
				if(differentialCellFormat != null){
					differentialCellFormat.addEntry(new TypedStyleFormat((byte) 9, new TypedIndex(1, border.rightColor), (byte) border.rightStyle));
				}
			}
			else if(parentTag == TAG_TOP){
				border.topColor = XlsxReadUtil.getColorIndex(attrs, book);
				if(differentialCellFormat != null){
					differentialCellFormat.addEntry(new TypedStyleFormat((byte) 6, new TypedIndex(1, border.topColor), (byte) border.topStyle));
				}
			}
			else if(parentTag == TAG_BOTTOM){
				border.bottomColor = XlsxReadUtil.getColorIndex(attrs, book);
				if(differentialCellFormat != null){
					differentialCellFormat.addEntry(new TypedStyleFormat((byte) 7, new TypedIndex(1, border.bottomColor), (byte) border.bottomStyle));
				}
			}
			else{
				// Every other parent, diagonal included, sets the diagonal colour, and no dxf
				// entry is made for it.
				border.diagColor = XlsxReadUtil.getColorIndex(attrs, book);
			}
		}
	}
	
	private void processAlignmentStart() {
		// Reads the alignment attributes in a fixed order and writes each one either into
		// cellFormat.flags (parent xf) or into the dxf list (parent dxf). For any other parent,
		// the first attribute present ends the method. Nothing happens while cellFormat is null,
		// whatever the parent.
		if (cellFormat == null) return;
		
		int parentTag = getParentInStartTag();
		String numStr;
		numStr = attrs.get("horizontal");
		if (numStr != null){
			int alignValue = XlsxReadUtil.getAlignmentValue(numStr, true);
			if(parentTag == TAG_XF ){
				// The mask 0xc07fffff clears bits 23 to 29 before the alignment value is ORed in.
				cellFormat.flags = (cellFormat.flags & 0xc07fffff) | alignValue;
			}
			else if(parentTag == TAG_DXF){
				differentialCellFormat.addEntry(new IntProperty((byte) 15, (byte)FormulaTables.getTableAValue(alignValue)));
			}
			else{
				return;
			}			
		}
		
		numStr = attrs.get("indent");
		if(numStr != null){
			int indent = Integer.parseInt(numStr);
			if(parentTag == TAG_XF ){
				// only indents from 0 to 15 are applied
				if(indent >= 0 && indent <= 15) {
					// Bit 25 is kept if it is already set, otherwise bit 23 is set. Both paths
					// first clear bits 23 to 29, so the value the horizontal attribute put there
					// is replaced. The low five bits then hold the indent: for indent 3 they
					// become 00011.
					if((cellFormat.flags & 0x2000000) == 0x2000000){
						cellFormat.flags = (((cellFormat.flags & 0xc07fffff) | 0x2000000) & ~0x1f) | indent;
					}else{
						cellFormat.flags = (((cellFormat.flags & 0xc07fffff) | 0x800000) & ~0x1f) | indent;
					}
				}
			}
			else if(parentTag == TAG_DXF){
				differentialCellFormat.addEntry(new IntProperty((byte) 18, (byte)indent));
			}
			else{
				return;
			}			
		}
		
		numStr = attrs.get("textRotation");
		if (numStr != null){
			int degree = Integer.parseInt(numStr);
			if(parentTag == TAG_XF ){
				// Bits 5 to 12 hold the rotation: 0x1fe0 is cleared and degree is shifted left by
				// 5, e.g. 90 becomes 2880 (0xB40); values up to 255 fit.
				cellFormat.flags = (cellFormat.flags & (~0x1fe0)) | (degree << 5); 					
			}
			else if(parentTag == TAG_DXF){
				differentialCellFormat.addEntry(new IntProperty((byte) 17, (byte)degree));
			}
			else{
				return;
			}			
		}
		numStr = attrs.get("vertical");
		if(numStr != null){		
			int alignValue = XlsxReadUtil.getAlignmentValue(numStr, false);
			if(parentTag == TAG_XF ){					
				// The vertical value goes through setBorderBits, the same call processXfStart uses
				// for its default.
				cellFormat.setBorderBits(alignValue);					
			}
			else if(parentTag == TAG_DXF){
				differentialCellFormat.addEntry(new IntProperty((byte) 16, (byte)FormulaTables.getTableBValue(alignValue)));
			}
			else{
				return;
			}			
		}
		numStr = attrs.get("wrapText");
		if(numStr != null){	
			if(parentTag == TAG_XF ){	
				// The presence of wrapText alone sets bit 18; its value is not read.
				cellFormat.flags |= 0x40000;
			}
			else if(parentTag == TAG_DXF){
				differentialCellFormat.addEntry(new IntProperty((byte) 20, (byte) 20));
			}
			else{
				return;
			}											
		}				
		
		if(parentTag == TAG_DXF){
			// These two attributes are read only for a dxf parent.
			numStr = attrs.get("justifyLastLine");
			if(numStr != null){					
					differentialCellFormat.addEntry(new IntProperty((byte) 21, (byte) 20));				
			}
			
			numStr = attrs.get("shrinkToFit");
			if(numStr != null){
				// Besides the dxf entry, shrinkToFit sets bit 17 on whatever format cellFormat
				// currently holds.
				cellFormat.flags |= 0x20000;	
				differentialCellFormat.addEntry(new IntProperty((byte) 22, (byte) 20));				
			}	
		}			
	}
	
	private void processProtectionStart() {
		// Acts only outside a dxf and only while cellFormat is set. locked drives bit 15 (0x8000)
		// and hidden bit 14 (0x4000), each set when XlsxReadUtil.isTrue accepts the value and
		// cleared otherwise.
		if (cellFormat == null) return;
		
		String numStr;
		numStr = attrs.get("locked");
		if (numStr != null && differentialCellFormat == null){
			boolean bLocked = XlsxReadUtil.isTrue(numStr);
			if (bLocked){
				cellFormat.flags |= 0x8000;
			} else {
				cellFormat.flags &= (~0x8000);
			}
		}	
		numStr = attrs.get("hidden");
		if (numStr != null && differentialCellFormat == null){
			boolean bHidden = XlsxReadUtil.isTrue(numStr);
			if (bHidden){
				cellFormat.flags |= 0x4000;
			} else {
				cellFormat.flags &= (~0x4000);
			}
		}			
	}		

	private void processXfStart() {
		// xf directly under cellXfs, or under a Fallback inside cellXfs
	    int parentTag = getParentInStartTag();

		// In the Fallback form the stack reads cellXfs, one more element, Fallback, xf from bottom
		// to top, because xf is already pushed. An xf anywhere else creates nothing, and its
		// alignment and protection children see whatever cellFormat holds, usually null after the
		// previous xf end.
		if (parentTag == TAG_CELLXFS ||		    //일반적인 경우
		    (tagStack.size() >= 4		        //안쪽 Tag < xf
		     && tagStack.get(tagStack.size() - 4) == TAG_CELLXFS 
		     && parentTag == TAG_FALLBACK)) {
			cellFormat = CellFormat.createDefault();
			
			setCellFormat(attrs);
			
			// The vertical bits are set to the bottom value after setCellFormat, so bottom is the
			// default and an alignment child, handled later, can replace it.
			int borderBottomValue =  XlsxReadUtil.getAlignmentValue("bottom", false);   
			cellFormat.setBorderBits(borderBottomValue);
		}
	}
	
	// count 는 안읽음.
	private void parseGradient(SimpleArrayMap innerAttrs){		
		// Puts the five attributes into ShapeBounds fields: type sets isVisible through
		// isLinearGradient, degree goes to x, left to y, right to width, top to height and bottom
		// to rotation. Absent attributes keep the 0 from the bounds made at gradientFill start,
		// and a value that is not numeric throws NumberFormatException.
		String strType = innerAttrs.get("type");
		
		if(strType != null){
			if(gradient != null){
				gradient.isVisible = XlsxReadUtil.isLinearGradient(strType);
			}
		}
				
		String strDegree = innerAttrs.get("degree");
		
		if(strDegree != null){
			gradient.x = Double.parseDouble(strDegree);
		}
		
		String strRight = innerAttrs.get("right");
		if(strRight != null){
			gradient.width = Double.parseDouble(strRight);
		}
		
		String strLeft = innerAttrs.get("left");
		if(strLeft != null){
			gradient.y = Double.parseDouble(strLeft);
		}
		
		String strBottom = innerAttrs.get("bottom");
		if(strBottom != null){
			gradient.rotation = Double.parseDouble(strBottom);
		}
		
		String strTop = innerAttrs.get("top");
		if(strTop != null){
			gradient.height = Double.parseDouble(strTop);
		}
		
		// The bounds are rebuilt through the constructor from the values just set, in the
		// constructor's argument order.
		gradient = new ShapeBounds(gradient.isVisible, gradient.x,gradient.y,gradient.width, gradient.height, gradient.rotation);
	}
	
	protected boolean processEndTag() {
			
			// Pops first, so peek and get below see the parent of the closing element; the empty
			// check stops a stray end tag from throwing EmptyStackException.
			if (!tagStack.isEmpty()){
				tagStack.pop();	
			}
			switch (currentTag) {
				case TAG_STYLESHEET: {
					// The font table reference is released once the whole style sheet has ended.
					cellFontMgr = null;
					return true;
				}
				case TAG_FONTS: {
					// Hands the refilled table back to the workbook.
					book.fontTable = cellFontMgr;
					return true;
				}
				case TAG_CELLXFS: {
					// Writes the filled store back and clears the per-section state; fills is
					// dropped here, while borders stays until a dxf replaces it.
					book.formatStore = cellFormatMgr;
					formatStrMgr = null;
					cellFormatMgr = null;
					fills = null;
					return true;
				}
				case TAG_FONT:{
					
					// Only fonts whose parent is fonts or Fallback enter the table, so a font's
					// table position follows its order there; dxf fonts are dropped because their
					// values already went into the property list.
					int parentTag =  tagStack.peek();
					
					// only fonts directly under fonts (or a Fallback) go into the font table
					if(parentTag == TAG_FONTS || parentTag == TAG_FALLBACK) {
						cellFontMgr.append(cellFont);           
	                }
	                cellFont = null;	                
					return true;					
				}
				case TAG_DXF: {
					// Clearing the list after adding it sends later font, fill and border children
					// back to their non-dxf branches.
					book.differentialFormats.add(differentialCellFormat);
					differentialCellFormat = null;					
					return true;
				}
				case TAG_XF: {
					int parentTag =  tagStack.peek();
					
	                // The same test as in processXfStart, one stack position lower, because the xf
	                // has already been popped.
	                if (parentTag == TAG_CELLXFS ||
	                    (tagStack.size() >= 4
	                     && tagStack.get(tagStack.size() - 3) == TAG_CELLXFS
	                     && parentTag == TAG_FALLBACK)) {
						cellFormatMgr.append(cellFormat);
						cellFormat = null;
					}
										
					return true;
				}
				
				case TAG_FILL:{
					// Fills and borders are appended in document order, so a position in the list
					// is the id that xf fillId and borderId refer to.
					fills.add(fill);
					fill = null;
					return true;
				}
					
				case TAG_BORDER:{
					borders.add(border);
					border = null;
					return true;
				}
				
				case TAG_GRADIENTFILL:{
					if(differentialCellFormat != null){
						// Inside a dxf the bounds are stored as an entry and again as a pending
						// entry, together with the stop list; outside, they replace the current
						// fill's default gradient.
						differentialCellFormat.addEntry(new StructProperty((byte) 3, gradient));
						differentialCellFormat.addPending(new StructProperty((byte) 3, gradient));
						differentialCellFormat.addPending(new ListFormat((byte) 4, gradientStops));
					}
					else{
						if(fill != null){
							fill.gradientFill = gradient;
						}
					}
					return true;
				}
				case TAG_STOP:{
					// Each stop becomes a child holding the colour from its color element and the
					// last parsed position; it is added both to the bounds and to the list handed
					// to the dxf.
					ShapeChild child = new ShapeChild(gradientColor,position);
					gradient.addChild(child);
					gradientStops.add(child);
					return true;
				}
				case TAG_INDEXEDCOLORS:{
					if(indexedColorMap != null){
						
						ColorPalette palette = book.getDefaultStyles();
						
						// The loop variable shadows the field index. Palette slots for ids 8 to 63
						// come from IndexedColors.paletteIndex[id - 8], and each rgb value is
						// parsed as hexadecimal; a failure on one entry is logged and only that
						// entry is skipped.
						for(byte index =8; index<=63; index++){
							try{
								String strColor = indexedColorMap.get(""+index);
								if(strColor != null){
									palette.setColor(
											IndexedColors.paletteIndex[index-8], 
											Integer.parseInt(strColor, 16));
								}
							} catch(Exception e){
								 TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
							}
						}
						// The palette is marked customized even when no entry was set, and the
						// counter is reset for any later indexedColors element.
						palette.customized = true;
						indexedColorCount = 0;
						
					}
					
					return true;
				}
				case TAG_RGBCOLOR:{
					// Moves to the next map key only after this rgbColor's start has stored its
					// value.
					indexedColorCount++;
					return true;
				}
				case TAG_SCHEME: 
				case TAG_NAME: 
				case TAG_CELLSTYLES:
				case TAG_CELLSTYLEXFS:
				// Names, schemes, skipped sections and unknown tags need no closing work and
				// report false.
				default: {
				return false;			
				}
			}
			
	}
		
	private void checkBufferSize() {
		// Makes room for one more character at index by growing buffer by BUFFER_INCREASE_SIZE and
		// copying the old contents; e.g. a 10240-char buffer with index 10240 becomes 20480 long.
		if (index >= buffer.length) {
			char[] buf = buffer;
			int oldLen = buffer.length;
			buffer = new char[oldLen + BUFFER_INCREASE_SIZE];
			System.arraycopy(buf, 0, buffer, 0, oldLen);
		}
	}
	
	private void setNumFmts(SimpleArrayMap attributeMap) {
        String numFmtIdStr = attributeMap.get("numFmtId");
        int numFmtId = XlsxReadUtil.parseInt(numFmtIdStr);
        String formatCode = attributeMap.get("formatCode");
        // A code judged unsupported is reported to the parent's list but is still imported below.
        boolean isSupportedFormat = this.isSupportedNumberFormat(formatCode, LocaleProvider.getLocale());
        
        if (!isSupportedFormat) {
            this.fillUnsupportedList(ContextItem.UNSUPPORTED_NUMBER_FORMAT);
        }
        
        if (differentialCellFormat != null)
        {
            if (formatCode != null) {
                // Attribute values arrive from parse undecoded, so entities are replaced here;
                // &amp; goes last so &amp;lt; yields the literal text &lt; and not <.
                formatCode = formatCode.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                differentialCellFormat.addEntry(new StringFormat((byte) 38, formatCode));
            }
            if (numFmtIdStr != null) {
                differentialCellFormat.addEntry(new ShortProperty((byte) 41, (short) numFmtId));
            }
        } else {
            if (formatStrMgr == null) {
                return;
            }
            // Ids outside 0 to Short.MAX_VALUE - 1 are dropped; past this point formatCode must be
            // non-null.
            if (numFmtId < 0 || numFmtId >= Short.MAX_VALUE) {
                return;
            }
            short size = formatStrMgr.size();
            formatCode = formatCode.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");

            // Grows the table so numFmtId is a valid slot: with size 50 and id 164, allocate(165)
            // creates slots up to 164.
            if (numFmtId >= size) {
            	formatStrMgr.allocate(numFmtId + 1);
            }
            
            NamedData data = new NamedData();
            try {
                // If parsing throws, setContent is never called and an empty NamedData is still
                // stored under the id.
                data.setContent(formatCode, book.formatTable.parse(formatCode));
            } catch (FormatException e) {
                TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
            }

            formatStrMgr.put(numFmtId, data);
        }
    }
	
	private boolean isSupportedNumberFormat(String formatCode, Locale locale) {
        // A null code counts as supported; otherwise only the locale's language and the code's
        // prefix decide.
        boolean isSupportedFormat = true;
        
        if (formatCode == null) {
            return true;
        }
        
        if (locale.getLanguage().equals("kr")) {
            if (formatCode.startsWith("[$-500000]")) {
                isSupportedFormat = false;
            }
        }
        
        return isSupportedFormat;
    }
	
	private void setCellFormat(SimpleArrayMap cellFmtAttr) {
		String value = cellFmtAttr.get("numFmtId");
		if(value != null){
			short s = XlsxReadUtil.parseShort(value);		
			cellFormat.fontIndex = s;
		}		
		else{
			cellFormat.fontIndex = 0;
		}
		
		 value = cellFmtAttr.get("fontId");		 
		 if(value != null){
			 short s = XlsxReadUtil.parseShort(value);
			 cellFormat.fillIndex = s;
		 }	
		 
		 value = cellFmtAttr.get("fillId");
		 
		 if(value != null){
			short s = XlsxReadUtil.parseShort(value);
			// fillId is used only when it indexes an existing entry of the current fills list;
			// otherwise the values from CellFormat.createDefault stay.
			if(fills != null && s >= 0 && s < fills.size()){
				Fill fill = fills.get(s);
				cellFormat.fillForeground = fill.fillColor;
				cellFormat.fillBackground = fill.patternColor;
				cellFormat.fillPattern = fill.patternType;
				cellFormat.extension = fill.gradientFill;
			}			
		 }
		 
		 value = cellFmtAttr.get("borderId");
		 if(value != null){
			 short s = XlsxReadUtil.parseShort(value);
			 // borderId is used only when it indexes an existing border, and it also leaves the
			 // border field pointing at that entry.
			 if(borders != null && s >= 0 && s < borders.size()){
				 border = borders.get(s);
				 
				 cellFormat.horizontal = (byte) border.topStyle;
				 cellFormat.vertical = border.topColor;
				 cellFormat.rotation = (byte) border.bottomStyle;
				 cellFormat.indent = border.bottomColor;
				 
				 cellFormat.borderLeft = (byte) border.leftStyle;
				 cellFormat.borderRight = border.leftColor;
				 cellFormat.borderTop = (byte) border.rightStyle;
				 cellFormat.borderBottom = border.rightColor;
				 
				 cellFormat.borderDiagonal = (byte) border.diagStyle;
				 cellFormat.pattern = border.diagColor;
				 cellFormat.protection = (byte) border.diagGrbit;
			 }
		 }
		 
		 // quotePrefix counts when it is "true" in any letter case or "1", and it sets bit 30.
		 value = cellFmtAttr.get("quotePrefix");
		 if(value != null && 
			 (	value.equalsIgnoreCase("true") || value.equals("1") )
		 ){
			 cellFormat.flags |= 0x40000000; 
		 }
	}
	
	@Override
	public void fillUnsupportedList(ContextItem item) {
		// Unsupported-feature reports go to the parent importer's lists.
		parent.fillUnsupportedList(item);
	}
	
	@Override
	public void fillCriticalUnsupportedList(ContextItem item) {
		parent.fillCriticalUnsupportedList(item);
	}
	
	/**
	 * Font built between a font start and its end; null outside that span.
	 */
	private FontDescriptor cellFont;
	/**
	 * Cell format built between a qualifying xf start and end; alignment and protection write into
	 * it.
	 */
	private CellFormat cellFormat;
	private CellFormatTable cellFormatMgr;
	private FontTable cellFontMgr;
	private BuiltinFormatTable formatStrMgr;
	/**
	 * Non-null exactly between a dxf start and its end; the handlers branch on it to decide where
	 * values go.
	 */
	private PropertyList differentialCellFormat;	// Differential Formatting을 위한 property list 

	/**
	 * Fill and border currently being built; the side, pattern and colour elements modify them.
	 */
	private Fill fill;
	private Border border;	

	/**
	 * Fills and borders in document order, indexed by the fillId and borderId of xf elements.
	 */
	private List<Fill> fills;
	private List<Border> borders;
	
	private ShapeBounds gradient;
	
	private ArrayList<ShapeChild> gradientStops;
	
	private TypedIndex gradientColor;
	
	private Workbook book;
	
	private FormulaTables formatMgr;
	
	/**
	 * Values of one fill element. The constructor leaves patternType at 0 and patternTypeSpecified
	 * false until patternFill sets them, and starts with an invisible, all-zero gradient.
	 */
	private class Fill
	{		
		public Fill(byte type, byte fillColorIndex, byte patternColorIndex)
		{
			this.fillType = type;			
			this.fillColor = fillColorIndex;
			this.patternColor = patternColorIndex;
			gradientFill = new ShapeBounds(false,0,0,0,0,0);
		}
		
		public ShapeBounds gradientFill;
		public byte fillType;
		public byte patternType;
		
		public byte fillColor;
		public byte patternColor;
		public boolean patternTypeSpecified;
	}
	
	private class Border
	{
		/**
		 * The parameters come in the order left and top colour, left and top style, right and
		 * bottom colour, right and bottom style, which differs from the field groups below; border
		 * start passes 0 for everything except diagGrbit.
		 */
		public Border(byte leftColorIndex, byte topColorIndex, int leftStyleIndex, int topStyleIndex, 
				byte rightColorIndex, byte bottomColorIndex,int rightStyleIndex, int bottomStyleIndex,
				byte diagColorIndex, int diagStyleIndex, int diagGrbit) {
			this.leftColor = leftColorIndex;
			this.topColor = topColorIndex;
			
			this.rightColor = rightColorIndex;
			this.bottomColor = bottomColorIndex;
			
			this.leftStyle = leftStyleIndex;
			this.topStyle = topStyleIndex;
			
			this.rightStyle = rightStyleIndex;
			this.bottomStyle = bottomStyleIndex;
			
			this.diagColor = diagColorIndex;
			this.diagStyle = diagStyleIndex;
			this.diagGrbit = diagGrbit;
		}
		
		public byte leftColor;
		public byte topColor;
		public byte rightColor;
		public byte bottomColor;
		public byte diagColor;
		
		// BorderStyle 관련
		public int leftStyle;
		public int topStyle;
		public int rightStyle;
		public int bottomStyle;
		public int diagStyle;
		
		/**
		 * 2 when diagonalUp is "1", 1 when diagonalDown is "1", 3 when both are set.
		 */
		public int diagGrbit;
	}
}
