/*
 * Turns a stream of binary presentation records into in-memory record objects: createRecord reads
 * each header's type, picks a matching private reader or a generic container, and for records that
 * are MContainer instances reads their children recursively through the inherited readChildren.
 * Each atom reader fills its fields in the exact byte order of the record layout, logging and
 * swallowing read failures so that a partly filled atom is still returned. Large payloads such as
 * embedded storage and sound data are not copied but exposed as PartialRoBinary objects built over
 * the shared roBinary, after which the CountingInputStream position is moved past them, while
 * shape option tables are copied out as byte arrays. Binary tag containers are walked by
 * readBinaryTagData, which hands timing, hash code and build list children to BinaryRecordParser.
 */
package com.tf.show.filter.binary.importer;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.RecordReader;
import com.tf.drawing.filter.bytebased.record.ByteBasedMsofbtExOPT;
import com.tf.drawing.filter.bytebased.record.ByteBasedMsofbtOPT;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.io.CountingInputStream;
import com.tf.show.doc.binaryrecord.AnimationInfoAtom;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.DateTimeMCAtom;
import com.tf.show.doc.binaryrecord.ExBulletInfoAtom;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.ExOleObjStg;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.binaryrecord.FontEntityAtom;
import com.tf.show.doc.binaryrecord.HeadersFootersAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.OEExInfoAtom;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;
import com.tf.show.doc.binaryrecord.RTFDateTimeMCAtom;
import com.tf.show.doc.binaryrecord.SSDocInfoAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.binary.record.BaseTextPropAtom;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.CommentAtom;
import com.tf.show.filter.binary.record.CommentIndexAtom;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExEmbedAtom;
import com.tf.show.filter.binary.record.ExHyperlinkAtom;
import com.tf.show.filter.binary.record.ExHyperlinkFlags;
import com.tf.show.filter.binary.record.ExMasterStyleAtom;
import com.tf.show.filter.binary.record.ExMediaAtom;
import com.tf.show.filter.binary.record.ExObjList;
import com.tf.show.filter.binary.record.ExObjListAtom;
import com.tf.show.filter.binary.record.ExOleObjAtom;
import com.tf.show.filter.binary.record.ExWavAudioEmbeddedAtom;
import com.tf.show.filter.binary.record.FooterMCAtom;
import com.tf.show.filter.binary.record.GScalingAtom;
import com.tf.show.filter.binary.record.GenericDateMCAtom;
import com.tf.show.filter.binary.record.GuideAtom;
import com.tf.show.filter.binary.record.HeaderMCAtom;
import com.tf.show.filter.binary.record.ImageBulletDataAtom;
import com.tf.show.filter.binary.record.MainMaster;
import com.tf.show.filter.binary.record.MsofbtClientData;
import com.tf.show.filter.binary.record.MsofbtClientTextbox;
import com.tf.show.filter.binary.record.NamedShowSlides;
import com.tf.show.filter.binary.record.NotesAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.OutlineTextRefAtom;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.PersistPtrIncrementalBlock;
import com.tf.show.filter.binary.record.PointAtom;
import com.tf.show.filter.binary.record.RatioAtom;
import com.tf.show.filter.binary.record.SSlideLayoutAtom;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlideNumberMCAtom;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.SlideViewInfoAtom;
import com.tf.show.filter.binary.record.SoundCollAtom;
import com.tf.show.filter.binary.record.SoundData;
import com.tf.show.filter.binary.record.StyleTextPropAtom;
import com.tf.show.filter.binary.record.TextBytesAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.record.TxInteractiveInfoAtom;
import com.tf.show.filter.binary.record.TxMasterStyleAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.record.ViewInfoAtom;
import com.tf.show.filter.binary.record.anim.BRBuildList;
import com.tf.show.filter.binary.record.anim.BRHashCodeAtom;
import com.tf.show.filter.binary.record.anim.BRTimeNode;
import com.tf.show.filter.binary.util.RecordFactory;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.PartialRoBinary;
import com.seltatec.io.RoBinary;

import com.tf.awt.Color;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

/**
 * Record reader for binary presentation records. It creates records by type
 * and reads the data for each record from the underlying document stream.
 */
public final class ShowRecordReader extends RecordReader{

    /**
     * Instantiates a new Show Record Reader
     * @param in an InputStream to read records
     * @param roBinary sources which refer the binary
     * @param ioSession the document session
     */
    public ShowRecordReader(InputStream in, RoBinary roBinary, DocumentSession ioSession) {
        // The base class keeps the stream and roBinary; later readers cast that stream to
        // CountingInputStream and pair its position with roBinary to skip over large payloads
        // without reading them.
        super(in, roBinary, ioSession);
    }

	/**
	 * Reads the Document atom.
	 * @param header an atom header
	 * @return Document Atom
	 */
	private DocumentAtom readDocumentAtom(MHeader header) {
		// The reads below must stay in this order because each one consumes the next bytes of the
		// stream; reordering them would shift every later field.
		DocumentAtom docAtom=new DocumentAtom(header);
		
		// readByte returns a PointAtom of two ints, so slideSize and noteSize take 8 bytes each;
		// that helper logs its own failures, so a short read there does not stop the reads that
		// follow.
		docAtom.slideSize=readByte();
		docAtom.noteSize=readByte();
		docAtom.serverZoom=readRatioAtom();
		try{
            // Fields are assigned one at a time, so if a read throws midway the earlier fields
            // keep their values and the later ones stay as the constructor left them.
            docAtom.notesMasterPersist = readUnsignedInt();
            docAtom.handoutMasterPersist = readUnsignedInt();
            docAtom.firstSlideNum = readUnsignedShort();
            docAtom.slideSizeType = readShort();
            docAtom.saveWithFonts = readBoolean();
            docAtom.omitTitlePlace = readBoolean();
            docAtom.rightToLeft = readBoolean();
            docAtom.showComment = readBoolean();
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return docAtom;
	}

	
	/**
	 * Reads the FontEntity Atom.
	 * @param header an atom header
	 * @return FontEntity Atom
	 */
	private FontEntityAtom readFontEntityAtom(MHeader header) {
		FontEntityAtom fontAtom=new FontEntityAtom(header);
		try{
			StringWriter fontString=new StringWriter();
			// One int per body byte, so the whole record is consumed even though only the leading
			// name part is decoded from it.
			fontAtom.data=new int[(int)fontAtom.getLength()];
			
			for (int i = 0; i < (int)fontAtom.getLength(); i++) {
				fontAtom.data[i] = readUnsignedByte();
			}
			
			// the name ends at the first null character; without one it stays empty
			int count = 0;
			// Scans two-byte units; count becomes the index of the first unit whose two bytes are
			// both zero. Example: bytes 0x41,0x00,0x72,0x00,0x00,0x00 give count 2, so two
			// characters are built.
			for (int i = 0; i < (int)fontAtom.getLength() / 2; i++) {
				// The index written as 01 is an octal literal with value 1, so this tests the
				// second byte of the unit.
				if (fontAtom.data[0 + i * 2] == 0 && fontAtom.data[01 + i * 2] == 0) {
					count = i;
					break;
				}
			}
			
			for (int i = 0; i < count; i++) {
				// ByteUtils.packWord combines the two bytes of each unit into one value that
				// StringWriter writes as a single character, so the name ends up with count
				// characters.
				fontString.write(ByteUtils.packWord(fontAtom.data[0 + i*2], fontAtom.data[1 + i*2 ]));
			}
			
			fontAtom.fontName=fontString.toString();
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return fontAtom;
	}

	
	/**
	 * Reads the ViewInfoAtom from document streams
	 * @param header an atom header
	 * @return ViewInfoAtom
	 */
	private ViewInfoAtom readViewInfoAtom(MHeader header) {
		ViewInfoAtom viewatom=new ViewInfoAtom(header);
		
		// CurScale and PrevScale take four ints each and ViewSize and Origin are two-int points;
		// these helpers catch their own errors, so only the trailing byte and short fields are
		// guarded by the try below.
		viewatom.CurScale=readGScalingAtom();
		viewatom.PrevScale=readGScalingAtom();
		viewatom.ViewSize=readByte();
		viewatom.Origin=readByte();
		try{
			viewatom.varScale = readUnsignedByte();
			viewatom.draftMode= readUnsignedByte();
			viewatom.padding=readUnsignedShort();	
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return viewatom;
	}


	/**
	 * Reads the GuideAtom from document streams
	 * @param header an atom header
	 * @return GuideAtom
	 */
	private GuideAtom readGuideAtom(MHeader header) {
		GuideAtom guideatom=new GuideAtom(header);
		try{
			// Two signed ints in stream order, type first and position second.
			guideatom.type = readInt();
			guideatom.position = readInt();
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return guideatom;
	}


    /**
     * Reads the ExHyperlinkFlags from document streams
     * @param header an atom header
     * @return ExHyperlinkFlags
     */
    private ExHyperlinkFlags readExHyperlinkFlags(MHeader header) {
        ExHyperlinkFlags flagsatom = new ExHyperlinkFlags(header);
        try {
            // The whole 32-bit flag word is kept as an unsigned long value; no individual bits are
            // split out here.
            flagsatom.flags = readUnsignedInt();
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
        }

        return flagsatom;
    }


	/**
	 * Reads the SlideViewInfoAtom from document streams
	 * @param header an atom header
	 * @return SlideViewInfoAtom
	 */
	private SlideViewInfoAtom readSlideViewInfoAtom(MHeader header) {
		SlideViewInfoAtom viewinfoatom=new SlideViewInfoAtom(header);
		
		try{
			// Three single-byte switches in fixed order, each kept as its raw 0..255 value rather
			// than turned into a boolean.
			viewinfoatom.showGuides = readUnsignedByte();
			viewinfoatom.snapToGrid = readUnsignedByte();
			viewinfoatom.snapToShape=readUnsignedByte();
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return viewinfoatom;
	}


	/**
	 * Returns the PointAtom
	 * @return new PointAtom
	 */
	private PointAtom readByte() {
		// Takes no header and consumes two signed ints, x then y, so callers use it for fixed
		// 8-byte point fields inside larger atoms.
		PointAtom pointatom=new PointAtom();
		
		try{
			pointatom.x=readInt();
			pointatom.y=readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return pointatom;
	}

	
	/**
	 * Reads Ratio Atom
	 * @return RatioAtom
	 */
	private RatioAtom readRatioAtom() {
		RatioAtom ratio=new RatioAtom();

		try{
			// Numerator before denominator; a zero denominator is stored as read, so code dividing
			// by it must handle 0 itself.
			ratio.numer=readInt();
			ratio.denom=readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return ratio;
	}


	/**
	 * Reads GScalingAtom
	 * @return GScalingAtom
	 */
	private GScalingAtom readGScalingAtom() {
		GScalingAtom scaling=new GScalingAtom();
		
		try{
			// The order is x1, x2, y1, y2 rather than x1, y1; swapping these reads would mix the
			// two axes.
			scaling.x1=readInt();
			scaling.x2=readInt();
			scaling.y1=readInt();
			scaling.y2=readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return scaling;
	}


	/**
	 * Reads the CString
	 * @param header an atom header
	 * @return CString
	 */
	private CString readCString(MHeader header) {
		CString cstring=new CString(header);
		
		try{
			StringBuilder strLocal = new StringBuilder(32);
			// Reads getLength()/2 UTF-16 units; integer division means an odd length such as 7
			// yields 3 characters from 6 bytes.
			for (int i = 0; i < cstring.getLength() / 2; i++) {
				strLocal.append((char)readUnsignedShort());
			}
			cstring.text=strLocal.toString();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return cstring;
	}


	/**
	 * Reads Comment Atom
	 * @param header an atom header
	 * @return Comment Atom
	 */
	private CommentAtom readCommentAtom(MHeader header) {
		CommentAtom comment=new CommentAtom(header);
		
		try{
			// 28 bytes: a signed comment index, eight unsigned 16-bit date and time parts in the
			// order year, month, date, day, hour, minute, second, milliseconds, then the x and y
			// position.
			comment.commentIndex=readInt();
			comment.year= readUnsignedShort();
			comment.month= readUnsignedShort();
			comment.date= readUnsignedShort();
			comment.day= readUnsignedShort();
			comment.hour= readUnsignedShort();
			comment.minute= readUnsignedShort();
			comment.second= readUnsignedShort();
			comment.milliseconds= readUnsignedShort();
			comment.x=readInt();
			comment.y=readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return comment;
	}


	/**
	 * Reads Comment Index Atom
	 * @param header an atom header
	 * @return CommentIndex Atom
	 */
	private CommentIndexAtom readCommentIndexAtom(MHeader header) {
		CommentIndexAtom commentIndex=new CommentIndexAtom(header);
		
		try{
			// Two signed ints, colour index then index seed.
			commentIndex.colorIndex = readInt();
			commentIndex.commentIndexSeed = readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return commentIndex;
	}


	/**
	 * Reads Named Show Slides
	 * @param header an atom header
	 * @return Named Show Slides
	 */
	private NamedShowSlides readNamedShowSlides(MHeader header) {
		NamedShowSlides namedSlides=new NamedShowSlides(header);
        // Each slide id is 4 bytes, so a 12-byte record gives 3 entries; bytes beyond a multiple
        // of 4 are not read by this loop.
        final int len = (int)header.getRecLen() / 4;
		// An Integer array rather than int, so a slot whose read failed stays null.
		namedSlides.slideIDs = new Integer[len];

        for (int i = 0; i < len; i++) {
            // The try sits inside the loop, so one failed read is logged and the loop carries on
            // with the next slot.
            try {
                Long value = readUnsignedInt();
                // intValue keeps the low 32 bits, so ids above Integer.MAX_VALUE turn negative;
                // 0xFFFFFFFF becomes -1.
                namedSlides.slideIDs[i] = value.intValue();
            } catch (IOException e) {
                TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
            }
        }

		return namedSlides;
	}


	/**
	 * Reads the SlideAtom
	 * @param header an atom header
	 * @return SlideAtom
	 */
	private SlideAtom readSlideAtom(MHeader header) {
		SlideAtom slideAtom=new SlideAtom(header);
		// Allocated before the try so the array exists with 8 entries even when a read fails,
		// holding zeros where reads did not complete.
		slideAtom.PlaceHolderId=new short[8];
		
		try{
			// Layout: geometry int, 8 placeholder bytes, master id, notes id and flags, 24 bytes
			// in all.
			slideAtom.Geom=readInt();
            for (int i = 0; i < 8; i++) {
                slideAtom.PlaceHolderId[i] = (short) readUnsignedByte();
            }
			slideAtom.masterId=readInt();
			slideAtom.notesId=readInt();
			slideAtom.Flags=readInt();
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return slideAtom;
	}


	/**
	 * Reads Slide Persist Atom
	 * @param header an atom header
	 * @return Slide Persist Atom 
	 */
	private SlidePersistAtom readSlidePersistAtom(MHeader header) {
		SlidePersistAtom persistAtom=new SlidePersistAtom(header);
		
		try{
            // Five 4-byte fields, 20 bytes: persist reference and flags as unsigned values, then
            // text count and slide id as signed ints, then a reserved word.
            persistAtom.psrReference = readUnsignedInt();
            persistAtom.flags = readUnsignedInt();
            persistAtom.numberTexts = readInt();
            persistAtom.slideId = readInt();
            persistAtom.reserved = readUnsignedInt();
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return persistAtom;
	}


	/**
	 * Reads SlideLayout Atom
	 * @param header an atom header
	 * @return SSlideLayout Atom
	 */
	private SSlideLayoutAtom readSSlideLayoutAtom(MHeader header) {
		SSlideLayoutAtom slideLayout=new SSlideLayoutAtom(header);
		// Same shape as the start of a slide atom, a geometry int followed by 8 placeholder bytes,
		// 12 bytes in all.
		slideLayout.PlaceHolderId=new short[8];
		
		try{
			slideLayout.Geom=readInt();
			for (int i=0; i<8; i++)
                slideLayout.PlaceHolderId[i] = (short) readUnsignedByte();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return slideLayout;
	}


	/**
	 * Reads ColorScheme Atom
	 * @param header an atom header
	 * @return ColorScheme Atom
	 */
	private ColorSchemeAtom readColorSchemeAtom(MHeader header) {
		ColorSchemeAtom scheme=new ColorSchemeAtom(header);
		
		try{
			// Eight 4-byte entries fill _color[0] to _color[7] in stream order.
			for (int i=0; i<8; i++){
				int val=(int)readUnsignedInt();
				// The low byte becomes the first Color argument, the next byte the second and the
				// third byte the third; the top byte is dropped. Example: 0x00336699 gives (153,
				// 102, 51).
				scheme._color[i]=new Color(((val)&0xFF),((val>>8)&0xFF),((val>>16)&0xFF));
            }
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return scheme;
	}


	/**
	 * Reads Text Header Atom
	 * @param header an atom header
	 * @return Text Header Atom
	 */
	private TextHeaderAtom readTextHeaderAtom(MHeader header) {
		TextHeaderAtom textHeader=new TextHeaderAtom(header);
	
		try{
			// One signed int; the atom carries nothing else.
			textHeader.TxType =readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return textHeader;
	}


	/**
	 * Reads Text Bytes Atom
	 * @param header an atom header
	 * @return Text Bytes Atom
	 */
	private TextBytesAtom readTextBytesAtom(MHeader header) {
		TextBytesAtom textBytes=new TextBytesAtom(header);

		// translate unicode to ASCII
        final int length = (int) textBytes.getLength();
		// The array length equals the byte count, one char per byte.
		textBytes.textBytes=new char[length];
		
		try{
			for (int i=0; i<length; i++) {		
				// Each byte is widened to a char in the range 0..255.
				textBytes.textBytes[i]=(char)readUnsignedByte();
                // Carriage return (13) becomes '\n' so the text splits into lines on the Java
                // newline character.
                if (textBytes.textBytes[i] == 13) {
                    textBytes.textBytes[i] = '\n';
                } else if (textBytes.textBytes[i] == (char) 8216 || textBytes.textBytes[i] == (char) 8217) {
                    textBytes.textBytes[i] = (char) 39;
                }
            }
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return textBytes;
	}

	/**
	 * Reads getLength()/2 UTF-16 units into textChars, turning carriage return (13) into '\n' and
	 * the curly single quotes U+2018 and U+2019 (8216, 8217) into an apostrophe (39); a 10-byte
	 * record yields 5 chars.
	 */
	private TextCharsAtom readTextCharsAtom(MHeader header) {
		TextCharsAtom textChars=new TextCharsAtom(header);

        // Integer division drops a trailing odd byte from the count, so a 9-byte record gives 4
        // chars.
        final int length = (int) textChars.getLength() / 2;
		textChars.textChars=new char[length];
		
		try{
			for (int i=0; i<length; i++){
				textChars.textChars[i]=(char)readUnsignedShort();
                if (textChars.textChars[i] == 13) {
                    textChars.textChars[i] = '\n';
                } else if (textChars.textChars[i] == (char) 8216 || textChars.textChars[i] == (char) 8217) {
                    textChars.textChars[i] = (char) 39;
                }
            }
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return textChars;
	}


	/**
	 * Reads the StyleTextProp Atom
	 * @param header an atom header
	 * @return StyleTextProp Atom
	 */
	private StyleTextPropAtom readStyleTextPropAtom(MHeader header) {
		StyleTextPropAtom styleTextProp=new StyleTextPropAtom(header);
        // No property runs are parsed here; every body byte is kept as an unsigned value in data.
        final int count = (int) styleTextProp.getLength();
		styleTextProp.data=new int[count];
		
		try{
			for (int i=0; i<count; i++) {
				styleTextProp.data[i]=readUnsignedByte();
            }
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return styleTextProp;
	}


	/**
	 * Reads the OutlineTextRef Atom
	 * @param header an atom header
	 * @return OutlineTextRef Atom
	 */
	private OutlineTextRefAtom readOutlineTextRefAtom(MHeader header) {
		OutlineTextRefAtom outlineTextRef=new OutlineTextRefAtom(header);
		
		try{
			// A single signed int index.
			outlineTextRef.index = readInt();
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return outlineTextRef;
	}


	/**
	 * Reads the BaseTextProp Atom
	 * @param header an atom header
	 * @return BaseTextProp Atom
	 */
	private BaseTextPropAtom readBaseTextPropAtom(MHeader header) {
		BaseTextPropAtom baseTextProp=new BaseTextPropAtom(header);
        // Raw bytes only, one int per byte, with no decoding of the property runs at this stage.
        final int count = (int) baseTextProp.getLength();
		baseTextProp.data=new int[count];
	
		try{
			for (int i=0; i<count; i++) {
				baseTextProp.data[i]=readUnsignedByte();
            }
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return baseTextProp;
	}


	/**
	 * Reads the TxMasterStyle Atom
	 * @param header an atom header
	 * @return TxMasterStyle Atom
	 */
	private TxMasterStyleAtom readTxMasterStyleAtom(MHeader header) {
		TxMasterStyleAtom txMasterStyle=new TxMasterStyleAtom(header);
        // Kept as raw unsigned bytes; the style levels are not decoded in this reader.
        final int count = (int) txMasterStyle.getLength();
		txMasterStyle.data=new int[count];

		try{
			for (int i=0; i<count; i++) {
				txMasterStyle.data[i]=readUnsignedByte();
            }
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return txMasterStyle;
	}


	/**
	 * Reads the ExMasterStyleAtom
	 * @param header an atom header
	 * @return ExMasterStyleAtom 
	 */
	private ExMasterStyleAtom readExMasterStyleAtom(MHeader header) {
		ExMasterStyleAtom exMasterStyle=new ExMasterStyleAtom(header);
        // Kept as raw unsigned bytes, one int per byte, like the other style atoms.
        final int count = (int) exMasterStyle.getLength();
		exMasterStyle.data=new int[count];

		try{
			for (int i=0; i<count; i++) {
				exMasterStyle.data[i]=readUnsignedByte();
            }
		} catch (Exception e) {
			TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return exMasterStyle;
	}


	/**
	 * Reads the HeadersFooters Atom
	 * @param header an atom header
	 * @return HeadersFooters Atom
	 */
	private HeadersFootersAtom readHeadersFootersAtom(MHeader header) {
		HeadersFootersAtom headersFooters=new HeadersFootersAtom(header);
	
		try{
            // Both shorts are read into locals first, so the fields are set only when both reads
            // succeed; on failure the atom keeps its constructor values.
            short dateFormatId  = readShort();
            short flags = readShort();
            headersFooters._dateFormatId = dateFormatId;
            headersFooters._flags = flags;
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return headersFooters;
	}
	
	/**
	 * Reads the HeaderMC Atom
	 * @param header an atom header
	 * @return HeaderMC Atom
	 */
	private HeaderMCAtom readHeaderMCAtom(MHeader header) {
		HeaderMCAtom atom=new HeaderMCAtom(header);
		
		try{
			// A single 4-byte position; the footer, generic date and slide number atoms below
			// share this layout.
			atom.position = readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return atom;
	}
	
	/**
	 * Reads the FooterMC Atom
	 * @param header an atom header
	 * @return FooterMC Atom
	 */
	private FooterMCAtom readFooterMCAtom(MHeader header) {
		FooterMCAtom atom=new FooterMCAtom(header);
		
		try{
			// Same single-int layout as the header atom.
			atom.position = readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return atom;
	}
	
	/**
	 * Reads the GenericDateMC Atom
	 * @param header an atom header
	 * @return GenericDateMC Atom
	 */
	private GenericDateMCAtom readGenericDateMCAtom(MHeader header) {
		GenericDateMCAtom atom=new GenericDateMCAtom(header);
		
		try{
			// Same single-int layout as the header atom.
			atom.position = readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return atom;
	}
	
	/**
	 * Reads the SlideNumberMC Atom
	 * @param header an atom header
	 * @return SlideNumberMC Atom
	 */
	private SlideNumberMCAtom readSlideNumberMCAtom(MHeader header) {
		SlideNumberMCAtom atom=new SlideNumberMCAtom(header);
		
		try{
			// Same single-int layout as the header atom.
			atom.position = readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return atom;
	}
	/**
	 * Reads the DateTimeMC Atom
	 * @param header an atom header
	 * @return DateTimeMC Atom
	 */
	private DateTimeMCAtom readDateTimeMCAtom(MHeader header) {
		DateTimeMCAtom atom=new DateTimeMCAtom(header);
		
		try{
			atom.position = readInt();
			// Only the low byte of the second int is kept: 0x00000105 yields 5.
			atom.index = readInt() & 0x000000FF;
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return atom;
	}
	/**
	 * Reads the RTFDateTimeMC Atom
	 * @param header an atom header
	 * @return RTFDateTimeMC Atom
	 */
	private RTFDateTimeMCAtom readRTFDateTimeMCAtom(MHeader header) {
		RTFDateTimeMCAtom atom=new RTFDateTimeMCAtom(header);
		
		try{
			atom.position = readInt();
			// The initial capacity of 32 is only a starting size; the buffer grows to the 64
			// characters appended.
			StringBuffer format = new StringBuffer(32);
			// Exactly 64 UTF-16 units (128 bytes) are read whatever the record length, and null
			// units stay in the string rather than being trimmed.
			for(int i=0;i<64;i++){
				format.append((char)readUnsignedShort());
			}
			atom.format = format.toString();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return atom;
	}


	/**
	 * Reads the SSDocInfo Atom
	 * @param header an atom header
	 * @return SSDocInfo Atom
	 */
	private SSDocInfoAtom readSSDocInfoAtom(MHeader header) {
		SSDocInfoAtom ssDocInfo=new SSDocInfoAtom(header);

		try{
            // penColor goes through RecordFactory.adjustRecordField; restart time and the slide
            // range follow as one int and two shorts.
            ssDocInfo.penColor = RecordFactory.adjustRecordField(readUnsignedInt());
            ssDocInfo.restartTime = readInt();
            ssDocInfo.startSlide = readShort();
            ssDocInfo.endSlide = readShort();
            StringBuffer namedShow = new StringBuffer(16);
			// The named show is a fixed 32-unit field (64 bytes); unused units stay in the string
			// exactly as read.
			for (int i=0; i<32; i++){
				namedShow.append((char)readUnsignedShort());
            }
            ssDocInfo.namedShow = namedShow.toString();
            ssDocInfo.flags = readUnsignedShort();
            ssDocInfo.unknown = readUnsignedShort();
			
			// Set to true last inside the try, so this only happens after every field above was
			// read without an exception.
			ssDocInfo.isExport=true;	
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return ssDocInfo;
	}

	/**
	 * Reads the SSlideInfo Atom
	 * @param header an atom header
	 * @return SSlideInfo Atom
	 */
	private SSlideInfoAtom readSSlideInfoAtom(MHeader header) {
		SSlideInfoAtom ssSlideInfo=new SSlideInfoAtom(header);

		try{
            // All ten values are read into locals before any field is set, so a failed read leaves
            // every field untouched; two ints and eight bytes make 16 bytes.
            int slideTime      = readInt();
            int soundRef       = readInt();
            int direction      = readUnsignedByte();
            int method         = readUnsignedByte();
            int mouseClick     = readUnsignedByte();
            int time           = readUnsignedByte();
            int effectSpeed    = readUnsignedByte();
            int unknown1       = readUnsignedByte();
            int unknown2       = readUnsignedByte();
            int unknown3       = readUnsignedByte();

            ssSlideInfo.m_slideTime = slideTime;
            ssSlideInfo.m_soundRef = soundRef;
            ssSlideInfo._direction = direction;
            ssSlideInfo._method = method;
            ssSlideInfo.m_mouseClick = mouseClick;
            ssSlideInfo.m_time = time;
            ssSlideInfo.m_effectSpeed = effectSpeed;
            ssSlideInfo.m_unknown1 = unknown1;
            ssSlideInfo.m_unknown2 = unknown2;
            ssSlideInfo.m_unknown3 = unknown3;
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return ssSlideInfo;
	}

	/**
	 * Reads the AnimationInfo Atom
	 * @param header an atom header
	 * @return AnimationInfo Atom
	 */
	private AnimationInfoAtom readAnimationInfoAtom(MHeader header) {
		AnimationInfoAtom animationInfo=new AnimationInfoAtom(header);

		try{
            // Read into locals first, so the atom is filled all or nothing; three unsigned ints, a
            // signed delay, two shorts, six bytes and a trailing short make 28 bytes.
            long dimColor      = readUnsignedInt();
            long flags         = readUnsignedInt();
            long soundRef      = readUnsignedInt();
            int delayTime      = readInt();
            int orderId        = readUnsignedShort();
            int slideCount     = readUnsignedShort();
            int buildType      = readUnsignedByte();
            int flyMethod      = readUnsignedByte();
            int flyDirection   = readUnsignedByte();
            int afterEffect    = readUnsignedByte();
            int subEffect      = readUnsignedByte();
            int oleVerb        = readUnsignedByte();
            int unknown        = readUnsignedShort();

            animationInfo.m_dimColor = dimColor;
            animationInfo.m_flags = flags;
            animationInfo.m_soundRef = soundRef;
            animationInfo.m_delaytime = delayTime;
            animationInfo.m_orderID = orderId;
            animationInfo.m_slideCount = slideCount;
            animationInfo.m_buildType = buildType;
            animationInfo.m_flyMethod = flyMethod;
            animationInfo.m_flyDirection = flyDirection;
            animationInfo.m_afterEffect = afterEffect;
            animationInfo.m_subEffect = subEffect;
            animationInfo.m_oleVerb = oleVerb;
            animationInfo.unknown = unknown;
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return animationInfo;
	}
	
	/**
	 * Reads the OEPlaceholder Atom
	 * @param header an atom header
	 * @return OEPlaceholder Atom
	 */
	private OEPlaceholderAtom readOEPlaceholderAtom(MHeader header) {
		OEPlaceholderAtom oePlaceholder=new OEPlaceholderAtom(header);
		
		try{
			// 8 bytes: an unsigned placement id, the placeholder id and size bytes, then a
			// trailing short.
			oePlaceholder.placementID = readUnsignedInt();
			oePlaceholder.placeholderID = readUnsignedByte();
			oePlaceholder.size = readUnsignedByte();
			oePlaceholder.unknown = readUnsignedShort();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return oePlaceholder;
	}


	/**
	 * Reads the InteractiveInfo Atom
	 * @param header an atom header
	 * @return InteractiveInfo Atom
	 */
	private InteractiveInfoAtom readInteractiveInfoAtom(MHeader header) {
		InteractiveInfoAtom interactiveInfo=new InteractiveInfoAtom(header);
	
		try{
            // Same all-or-nothing pattern: two ints then eight bytes, 16 bytes, assigned only once
            // the last byte has been read.
            int soundRef = readInt();
            int exHyperlinkId = readInt();
            int action = readUnsignedByte();
            int oleVerb = readUnsignedByte();
            int jump = readUnsignedByte();
            int flags = readUnsignedByte();
            int hyperlinkType = readUnsignedByte();
            int unknown1 = readUnsignedByte();
            int unknown2 = readUnsignedByte();
            int unknown3 = readUnsignedByte();

            interactiveInfo._soundRef = soundRef;
            interactiveInfo._exHyperlinkID = exHyperlinkId;
            interactiveInfo._action = action;
            interactiveInfo._oleVerb = oleVerb;
            interactiveInfo._jump = jump;
            interactiveInfo._flags = flags;
            interactiveInfo._hyperlinkType = hyperlinkType;
            interactiveInfo._unknown1 = unknown1;
            interactiveInfo._unknown2 = unknown2;
            interactiveInfo._unknown3 = unknown3;
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return interactiveInfo;
	}

	/**
	 * Reads the TxInteractiveInfo Atom
	 * @param header an atom header
	 * @return TxInteractiveInfo Atom
	 */
	private TxInteractiveInfoAtom readTxInteractiveInfoAtom(MHeader header) {
		TxInteractiveInfoAtom txInteractiveInfo=new TxInteractiveInfoAtom(header);
		
		try{
			// Only IOException is caught here, unlike most readers, so a runtime exception from
			// these reads leaves the method.
			txInteractiveInfo.begin = readInt();
			txInteractiveInfo.end = readInt();
		} catch (IOException e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return txInteractiveInfo;
	}

	/**
	 * Reads the Notes Atom
	 * @param header an atom header
	 * @return Notes Atom
	 */
	private NotesAtom readNotesAtom(MHeader header) {
		NotesAtom notes=new NotesAtom(header);
		
		try{
            // Slide id, flags and a trailing short are read before any assignment, so a short read
            // leaves all three unset.
            int slideId = readInt();
            short Flags = readShort();
            short unknown = readShort();
            notes.slideId = slideId;
            notes.Flags = Flags;
            notes.unknown = unknown;
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return notes;
	}
	
	/**
	 * Reads the OEExInfo Atom
	 * @param header an atom header
	 * @return OEExInfo Atom
	 */
	private OEExInfoAtom readOEExInfoAtom(MHeader header) {
		OEExInfoAtom oeExInfo=new OEExInfoAtom(header);
		
		try{
			// Two signed ints, slide id then text index.
			oeExInfo.slideId = readInt();
			oeExInfo.textIndex = readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return oeExInfo;		
	}	
	
	/**
	 * Reads the ImageBulletDataAtom
	 * @param header an atom header
	 * @return ImageBulletData Atom
	 */
	private ImageBulletDataAtom readImageBulletDataAtom(MHeader header) {
		ImageBulletDataAtom image=new ImageBulletDataAtom(header);
		
		try{
			image.winType=readUnsignedByte();
			image.macType=readUnsignedByte();	
			// A 4-byte record is treated as holding only the two type bytes with no picture, so
			// the method returns before reading any nested header.
			if(header.getRecLen()==4)
				return image;

            final int winType = image.winType;
            // winType 2, 3 and 4 are read as a metafile blip through readBlipMeta; every other
            // value, including 0 and 1, goes through readBlip. Both branches first read the nested
            // record header that follows the two type bytes.
            switch (winType) {
                case 2:
                case 3:
                case 4: {
                    // meta
                    MHeader childHeader = readHeader();
                    image._blip = readBlipMeta(childHeader);
                    break;
                }
                default: {
                    // bitmap
                    MHeader childHeader = readHeader();
                    image._blip = readBlip(childHeader);
                    break;
                }
            }
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return image;
	}

	/**
	 * Reads ExBulletInfo Atom
	 * @param header an atom header
	 * @return ExBulletInfo Atom
	 */
	private ExBulletInfoAtom readExBulletInfoAtom(MHeader header) {
		ExBulletInfoAtom exBulletInfo=new ExBulletInfoAtom(header);
		
		try{
			// Allocated inside the try, unlike the other raw-byte readers, with one int per body
			// byte.
			exBulletInfo.data=new int[(int)exBulletInfo.getLength()];
			
			for(int i=0;i<exBulletInfo.getLength();i++){
				exBulletInfo.data[i]=readUnsignedByte();
			}
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return exBulletInfo;
	}

	/**
	 * Reads ExHyperlink Atom
	 * @param header an atom header
	 * @return ExHyperlink Atom
	 */
	private ExHyperlinkAtom readExHyperlinkAtom(MHeader header) {
		ExHyperlinkAtom exHypoerlink=new ExHyperlinkAtom(header);
		
		try{
			// A single signed int object id.
			exHypoerlink.ObjectID=readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return exHypoerlink;
	}

	/**
	 * Reads ExObjList Atom
	 * @param header an atom header
	 * @return ExObjList Atom
	 */
	private ExObjListAtom readExObjListAtom(MHeader header) {
		ExObjListAtom exObjList=new ExObjListAtom(header);
		
		try{
			// A single signed int object id.
			exObjList.ObjectID=readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return exObjList;
	}

	/**
	 * Reads ExEmbed Atom
	 * @param header an atom header
	 * @return ExEmbed Atom
	 */
	private ExEmbedAtom readExEmbedAtom(MHeader header) {
		ExEmbedAtom embeddAtom=new ExEmbedAtom(header);
		
		try{
			// An int followed by four single bytes, 8 bytes in all.
			embeddAtom.followColorScheme=readInt();
			embeddAtom.cantLockServerB=readUnsignedByte();
			embeddAtom.noSizeToServerB=readUnsignedByte();
			embeddAtom.isTable=readUnsignedByte();
			embeddAtom.unknown=readUnsignedByte();		
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		return embeddAtom;
	}

	/**
	 * Reads ExOleObj Atom
	 * @param header an atom header
	 * @return ExOleObj Atom
	 */
	private ExOleObjAtom readExOleObjAtom(MHeader header) {
		ExOleObjAtom exOleObjAtom=new ExOleObjAtom(header);
		
		try{
            // 24 bytes: draw aspect as unsigned, four signed ints for type, object id, sub type
            // and storage reference, then two shorts.
            exOleObjAtom.drawAspect = readUnsignedInt();
            exOleObjAtom.type = readInt();
            exOleObjAtom.objID = readInt();
            exOleObjAtom.subType = readInt();
            exOleObjAtom.objStgDataRef = readInt();
            exOleObjAtom.isBlank = readShort();
            exOleObjAtom.unknown = readShort();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		return exOleObjAtom;	
	}


	/**
	 * Reads ExObjRef Atom
	 * @param header an atom header
	 * @return ExObjRef Atom
	 */
	private ExObjRefAtom readExObjRefAtom(MHeader header) {
		ExObjRefAtom exObjRefAtom=new ExObjRefAtom(header);
		
		try{
			// A single signed int index.
			exObjRefAtom.index=readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		return exObjRefAtom;		
	}


	/**
	 * Reads ExOleObjStg Atom
	 * @param header an atom header
	 * @return ExOleObjStg Atom
	 */
	private ExOleObjStg readExOleObjStg(MHeader header) {
		ExOleObjStg exOleObjStgAtom=new ExOleObjStg(header);
		PartialRoBinary extData = null;
		
		try{
			// ex-ole-id
			int exOleId = readInt();
			
			// data binary
			final int size = (int)exOleObjStgAtom.getLength() - 4;
        	try {
                // The stream must be a CountingInputStream; a ClassCastException is not caught by
                // the inner IOException handler and falls to the outer catch, which logs it.
                CountingInputStream countingInputStream = (CountingInputStream) this.stream;
				int offset = (int)countingInputStream.getPosition();
        		// No bytes are copied here: the PartialRoBinary is built over roBinary with the
        		// current offset and the payload size.
        		extData = new PartialRoBinary(roBinary, offset, size);
				// Moves the stream past the payload instead of reading it; without this the next
				// header would be read from inside the payload. Example: offset 5000 and size 1000
				// leave the position at 6000.
				countingInputStream.setPosition(offset + size);
				
				if (DebugLog.getDebugEnabled()) {
					DebugLog.print("[ShowRecordReader] create ExOleObjStg - " + roBinary.getClass().getSimpleName()
							+ "(offset:" + offset + ",size:" + size + ")");
				}
			} catch (IOException e) {
				// This wrapper is caught by the outer handler below, so it is logged rather than
				// thrown to the caller.
				throw new RuntimeException(e);
			}

			// set
			exOleObjStgAtom.id = exOleId;
			exOleObjStgAtom.dataBinary = extData;
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		return exOleObjStgAtom;		
	}


	/**
	 * Reads ExMediaAtom Atom
	 * @param header an atom header
	 * @return ExMediaAtom Atom
	 */
	private ExMediaAtom readExMediaAtom(MHeader header) {
		ExMediaAtom exMediaAtom=new ExMediaAtom(header);
		
		try{
            // 8 bytes: an unsigned object id and two unsigned shorts; as in the text interaction
            // reader, only IOException is caught.
            exMediaAtom.exObjId = readUnsignedInt();
            exMediaAtom.flags = readUnsignedShort();
            exMediaAtom.unknown = readUnsignedShort();
		} catch (IOException e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return exMediaAtom;		
	}
	
	/**
	 * Reads ExWavAudioEmbedded Atom
	 * @param header an atom header
	 * @return ExWavAudioEmbeddedAtom Atom
	 */
	private ExWavAudioEmbeddedAtom readExWavAudioEmbeddedAtom(MHeader header) {
		ExWavAudioEmbeddedAtom exWavAudioEmbeddedAtom = new ExWavAudioEmbeddedAtom(header);
		
		try{
			// Two signed ints, sound id then sound length.
			exWavAudioEmbeddedAtom.soundID = readInt();
			exWavAudioEmbeddedAtom.soundLength = readInt();
		} catch (IOException e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return exWavAudioEmbeddedAtom;
	}

	/**
     * Reads a BinaryTagData container with its hash code, time node, build list and other child records
     * @param header a container header
     * @return BinaryTagData container
     */
    private BinaryTagData readBinaryTagData(MHeader header) throws EOFException {
        BinaryTagData tagData = new BinaryTagData(header);
        // Counts header and body bytes consumed so far; the loop stops once it reaches the
        // container length.
        long totalRecLen = 0;
        MHeader childtHeader;
        // Example: a 40-byte container holding a hash code with a 4-byte body and a time node with
        // a 20-byte body counts 8+4 = 12, then 12+8+20 = 40, so the loop ends.
        while (totalRecLen < tagData.getLength()) {
            // readHeader is outside any try, so an end of stream here propagates as the declared
            // EOFException.
            childtHeader = readHeader();
            // Every child header is 8 bytes, counted before the body so the total covers the full
            // child record.
            totalRecLen += 8;

            int recordType = childtHeader.getRecType();

            // Hash code, time node and build list children are parsed by BinaryRecordParser rather
            // than createRecord and stored in dedicated fields instead of the child list.
            if (BinaryRecordType.HASH_CODE.id == recordType) {
                try {
                    BRHashCodeAtom hashCode = (BRHashCodeAtom)readBinaryRecord(childtHeader);
                    tagData.hashCode = hashCode;
                    // The body length is added only after a successful parse; if parsing throws,
                    // just the 8 header bytes count toward the total.
                    totalRecLen += hashCode.header.length;
                } catch(Exception e) {
                    TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
                }
			} else if (BinaryRecordType.TIME_NODE.id == recordType) {
			    BRTimeNode timeNode = null;

                try {
					timeNode = (BRTimeNode) readBinaryRecord(childtHeader);

					BRHashCodeAtom timingRoot = null;
                    try {
                        // A fresh hash code atom with value 0 and a 4-byte header is built to
                        // serve as the timing root paired with the parsed time node.
                        BRHashCodeAtom timingSeed = (BRHashCodeAtom) BinaryRecordType.create(
                        		BinaryRecordType.HASH_CODE, BinaryRecordHeader.create(BinaryRecordType.HASH_CODE.id, 4));
                        timingSeed.value = BinaryField.SInt.of(0);
						timingRoot = timingSeed;
                    } catch(Exception e) {
                        TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
					} finally {
						// In finally, so setTimingRoot runs even when building the seed failed,
						// then with a null root; it is skipped only when the time node itself
						// failed to parse.
						tagData.setTimingRoot(timeNode, timingRoot);
					}

					totalRecLen += timeNode.header.length;

                } catch(Exception e) {
                    TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
                }
			} else if (BinaryRecordType.BUILD_LIST.id == recordType) {
                try {
                    BRBuildList buildList = (BRBuildList)readBinaryRecord(childtHeader);
                    tagData.buildList = buildList;
                    totalRecLen += buildList.header.length;
                } catch(Exception e) {
                    TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
                }
            } else {
                // Any other child goes through createRecord, so containers inside it are read
                // recursively, and its getLength is added to the total.
                MRecord r = createRecord(childtHeader);
                totalRecLen += r.getLength();
                tagData.addChild(r);
                // afterLoad runs after every added child, not once at the end of the loop.
                tagData.afterLoad();
            }
        }

        return tagData;
    }
    
	/**
	 * Reads Binary Record
	 * @param header an atom header
	 * @return Binary Record
     * @throws IOException if reading fails
     * @throws ShowFilterException if the record cannot be parsed
	 */
	private BinaryRecord readBinaryRecord(MHeader header) throws ShowFilterException, IOException {
	    // Copies version, instance, type and length from the drawing-layer header into the
	    // parser's own header type.
	    BinaryRecordHeader h = new BinaryRecordHeader(
            header.getRecVer(), header.getRecInstance(), header.getRecType(), header.getRecLen());
        // Parses straight from this.stream, so on return the stream stands after the bytes the
        // parser consumed; callers cast the result to the type matching the record type.
        BinaryRecord r = BinaryRecordParser.readRecord(this.stream, h);
	    return r;
	}
	   

	/**
	 * Reads the UserEdit atom
	 * @param header an atom header
	 * @return UserEdit atom
	 */
	private UserEditAtom readUserEditAtom(MHeader header) {
		UserEditAtom userEdit=new UserEditAtom(header);
		
		try{
			// Seven 4-byte fields, 28 bytes, in the order last slide id, version, last edit
			// offset, persist directory offset, document reference, max persist written and last
			// view type.
			userEdit.LastSlideID = readInt();
            userEdit.Version = readUnsignedInt();
            userEdit.OffsetLastEdit = readUnsignedInt();
            userEdit.OffsetPersistDirectory = readUnsignedInt();
            userEdit.DocumentRef = readUnsignedInt();
            userEdit.MaxPersistWritten = readUnsignedInt();
            userEdit.LastViewType = readInt();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return userEdit;
	}


	/**
	 * Reads the PersistPtrIncrementalBlock atom
	 * @param header an atom header
	 * @return PersistPtrIncrementalBlock atom
	 */
	private PersistPtrIncrementalBlock readPersistPtrIncrementalBlock(MHeader header) {
		PersistPtrIncrementalBlock persistIncBlock=new PersistPtrIncrementalBlock(header);
        // Kept as raw unsigned bytes, one int per byte; the persist entries are not decoded here.
        final int count = (int) persistIncBlock.getLength();
		persistIncBlock.data = new int[count];
	
		try{
			for (int i=0; i<count; i++) {
				persistIncBlock.data[i]=readUnsignedByte();
            }
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}

		return persistIncBlock;
	}

	/**
	 * Reads CurrentUser atom
	 * @param header an atom header
	 * @return CurrentUser atom
	 */
	private CurrentUserAtom readCurrentUserAtom(MHeader header) {
		CurrentUserAtom currentUser=new CurrentUserAtom(header);
		
		try{
			// 20 bytes in fixed order; LenUserName is read here but the user name bytes themselves
			// are not.
			currentUser.Size = readUnsignedInt();
			currentUser.Magic = readInt();
            currentUser.OffsettoCurrentEdit = readUnsignedInt();
            currentUser.LenUserName = readUnsignedShort();
            currentUser.DocFileVersion = readUnsignedShort();
			currentUser.majorVersion = readUnsignedByte();
			currentUser.minorVersion = readUnsignedByte();
			currentUser.unknown = readShort();
		} catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW,e.getMessage(), e);
		}
		
		return currentUser;
	}

	/**
	 * Exposes the whole record body as a PartialRoBinary over roBinary and moves the stream past
	 * it without copying. Unlike readExOleObjStg there is no outer catch, so a ClassCastException
	 * or the RuntimeException wrapping an IOException leaves this method and createRecord.
	 */
	private SoundData readSoundData(MHeader header) {
		SoundData data = new SoundData(header);
		
        // The whole body is payload; there is no id prefix as in the storage reader.
        final int size = (int) data.getLength();
		
		PartialRoBinary soundData = null;

    	try {
            CountingInputStream countingInputStream = (CountingInputStream) this.stream;
			int offset = (int)countingInputStream.getPosition();
    		soundData = new PartialRoBinary(roBinary, offset, size);
			// Skips the payload so the next header is read after it, as in readExOleObjStg.
			countingInputStream.setPosition(offset + size);
			
			if (DebugLog.getDebugEnabled()) {
				DebugLog.print("[ShowRecordReader] create SoundData - " + roBinary.getClass().getSimpleName()
						+ "(offset:" + offset + ",size:" + size + ")");
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		data.soundBinary = soundData;
		
		return data;
	}

    // opt
    /**
     * {@inheritDoc}
     */
    @Override
    public final MsofbtOPT readOpt(MHeader header) {
        // Built with the inherited ioSource; the property bytes are copied out of roBinary rather
        // than windowed, then the stream is moved past them.
        ByteBasedMsofbtOPT msofbt = new ByteBasedMsofbtOPT(header, ioSource);
        final int size = (int) msofbt.getLength();
        try {
            CountingInputStream ciStream = (CountingInputStream) stream;
            int offset = (int) ciStream.getPosition();
            // copyToBytes copies size bytes from the current offset without touching the stream,
            // so the setPosition call below is what advances it.
            byte[] data = roBinary.copyToBytes(offset, size);
            ciStream.setPosition(offset + size);
            msofbt.byteBasedData = data;
        } catch (Exception e) {
            // Logged under the DRAWING category rather than SHOW.
            TFLog.warnWithThrowable(TFLog.Category.DRAWING,e.getMessage(), e);
		}
        // readProperties runs even when the copy failed, in which case byteBasedData keeps its
        // earlier value.
        msofbt.readProperties();
        return msofbt;
	}

    // exopt
    /**
     * {@inheritDoc}
     */
    @Override
    public final MsofbtExOPT readExOpt(MHeader header) {
        ByteBasedMsofbtExOPT msofbt = new ByteBasedMsofbtExOPT(header, ioSource);
        final int size = (int) msofbt.getLength();
        try {
            CountingInputStream ciStream = (CountingInputStream) stream;
            int offset = (int) ciStream.getPosition();
            // Same copy-then-skip sequence as readOpt.
            byte[] data = roBinary.copyToBytes(offset, size);
            ciStream.setPosition(offset + size);
            // The copied bytes go to the nested byteBasedExOPT object, not to msofbt itself.
            msofbt.byteBasedExOPT.byteBasedData = data;
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.DRAWING,e.getMessage(), e);
		}
        msofbt.readProperties();
        return msofbt;
	}

	/**
	 * Maps the record type to a reader; atom readers consume their bodies at once, while container
	 * types are created empty and filled by readChildren at the end of this method.
	 */
	@Override
	public final MRecord createRecord(MHeader header) throws EOFException {
		MRecord record = null;	

		final int type = header.getRecType();
		switch (type) {
		
	        case 1000: {
	            record = new Document(header);
	            break;
	        }
	
	        case 1001: {
	            record = readDocumentAtom(header);
	            break;
	        }
	
	        case 1006: {
	            record = new PContainer(header);
	            break;
	        }
	
	        case 1007: {
	            record = readSlideAtom(header);
	            break;
	        }
	
	        case 1009: {
	            record = readNotesAtom(header);
	            break;
	        }
	
	        case 1011: {
	            record = readSlidePersistAtom(header);
	            break;
	        }
	
	        case 1015: {
	            record = readSSlideLayoutAtom(header);
	            break;
	        }
	
	        case 1016: {
	            record = new MainMaster(header);
	            break;
	        }
	
	        case 1017: {
	            record = readSSlideInfoAtom(header);
	            break;
	        }
	
	        case 1019: {
	            record = readGuideAtom(header);
	            break;
	        }
	
	        case 1021: {
	            record = readViewInfoAtom(header);
	            break;
	        }
	
	        case 1022: {
	            record = readSlideViewInfoAtom(header);
	            break;
	        }
	
	        case 1025: {
	            record = readSSDocInfoAtom(header);
	            break;
	        }
	
	        case 1033: {
	            record = new ExObjList(header);
	            break;
	        }
	
	        case 1034: {
	            record = readExObjListAtom(header);
	            break;
	        }
	        
	        // These types have no dedicated reader and go to the inherited generic readAtom.
	        case 1038:
	        case 1039:
	        case 1063:
	        case 1064:
	        case 14003:
	            record = readAtom(header);  
	        break;
	
	        case 1042: {
	            record = readNamedShowSlides(header);
	            break;
	        }
	            
	        case 2005: {
	            record = new FontCollection(header);
	
	            break;
	        }
	
	        case 2021: {
	            SoundCollAtom soundColl = new SoundCollAtom(header);
	            record = soundColl;
	            // refID is read directly without a try, so any exception from readInt leaves
	            // createRecord.
	            soundColl.refID = readInt();
	            break;
	        }
	
	        case 2022: {
	            // Type 2022 becomes a plain MContainer whose children are read at the end of this
	            // method.
	            record = new MContainer(header);
	
	            break;
	        }
	
	        case 2023: {
	            record = readSoundData(header);
	            break;
	        }
	
	        case 2032: {
	            record = readColorSchemeAtom(header);
	            break;
	        }
	
	        case 2041: {
	            record = readImageBulletDataAtom(header);
	            break;
	        }
	
	        case 3009: {
	            record = readExObjRefAtom(header);
	            break;
	        }
	
	        case 3011: {
	            record = readOEPlaceholderAtom(header);
	
	            break;
	        }
	
	        case 3998: {
	            record = readOutlineTextRefAtom(header);
	            break;
	        }
	
	        case 3999: {
	            record = readTextHeaderAtom(header);
	            break;
	        }
	
	        case 4000: {
	            record = readTextCharsAtom(header);
	
	            break;
	        }
	
	        case 4001: {
	            record = readStyleTextPropAtom(header);
	
	            break;
	        }
	
	        case 4002: {
	            record = readBaseTextPropAtom(header);
	
	            break;
	        }
	
	        case 4003: {
	            record = readTxMasterStyleAtom(header);
	
	            break;
	        }
	
	        case 4008: {
	            record = readTextBytesAtom(header);
	
	            break;
	        }
	
	        case 4012: {
	            record = readExBulletInfoAtom(header);
	
	            break;
	        }
	
	        case 4013: {
	            record = readExMasterStyleAtom(header);
	
	            break;
	        }
	
	        case 4015: {
	            record = readOEExInfoAtom(header);
	            break;
	        }
	
	        case 4023: {
	            record = readFontEntityAtom(header);
	
	            break;
	        }
	
	        case 4026: {
	            record = readCString(header);
	            break;
	        }
	
	        case 4035: {
	            record = readExOleObjAtom(header);
	            break;
	        }
	
	        case 4045: {
	            record = readExEmbedAtom(header);
	            break;
	        }
	        
	        case 4051: {
	            record = readExHyperlinkAtom(header);
	            break;
	        }
	
	        case 4056: {
	            record = readSlideNumberMCAtom(header);
	            break;
	        }
	
	        case 4058: {
	            record = readHeadersFootersAtom(header);
	            break;
	        }
	
	        case 4063: {
	            record = readTxInteractiveInfoAtom(header);
	
	            break;
	        }
	
	        case 4080: {
	            record = new SlideListWithText(header);
	
	            break;
	        }
	
	        case 4081: {
	            record = readAnimationInfoAtom(header);
	            break;
	        }
	
	        case 4083: {
	            record = readInteractiveInfoAtom(header);
	            break;
	        }
	
	        case 4085: {
	            record = readUserEditAtom(header);
	
	            break;
	        }
	
	        case 4086: {
	            record = readCurrentUserAtom(header);
	
	            break;
	        }
	
	        case 4087: {
	            record = readDateTimeMCAtom(header);
	
	            break;
	        }
	
	        case 4088: {
	            record = readGenericDateMCAtom(header);
	
	            break;
	        }
	
	        case 4089: {
	            record = readHeaderMCAtom(header);
	
	            break;
	        }
	
	        case 4090: {
	            record = readFooterMCAtom(header);
	
	            break;
	        }
	
	        case 4100: {
	            record = readExMediaAtom(header);
	            break;
	        }
	
	        case 4113: {
	            record = readExOleObjStg(header);
	            break;
	        }
	        
	        case 4115: {
	            record = readExWavAudioEmbeddedAtom(header);
	            break;
	        }
	
	        case 4117: {
	            record = readRTFDateTimeMCAtom(header);
	
	            break;
	        }
	
	        case 4120: {
	            record = readExHyperlinkFlags(header);
	            break;
	        }
	
	        case 5000: {
	            record = new MContainer(header);
	
	            break;
	        }
	
	        case 5002: {
	        	record = new ProgBinaryTag(header);
	        	break;
	        }
	
	        case 5003: {
	            // Returns at once rather than breaking, so the child-reading step below is
	            // skipped; readBinaryTagData has already consumed all children.
	            return readBinaryTagData(header);
	        }
	
	        case 6002: {
	            record = readPersistPtrIncrementalBlock(header);
	            break;
	        }
	
	        case 12001: {
	            record = readCommentAtom(header);
	            break;
	        }
	
	        case 12005: {
	            record = readCommentIndexAtom(header);
	            break;
	        }
	
	        case 61446: {
	            // Types from 61446 onward go to the inherited drawing readers, except the two
	            // option tables handled by this class's readOpt and readExOpt overrides.
	            record = readDgg(header);
	
	            break;
	        }
	
	        case 61447: {
	            record = readBse(header);
	            break;
	        }
	
	        case 61448: {
	            record = readDg(header);
	
	            break;
	        }
	
	        case 61449: {
	            record = readSpgr(header);
	
	            break;
	        }
	
	        case 61450: {
	            record = readSp(header);
	
	            break;
	        }
	
        	case 61451: {	            
	            // Dispatches to this class's readOpt override, which copies the property bytes
	            // from roBinary.
	            record = readOpt(header);
	            break;
	        }
	
	        case 61453: {
	            record = new MsofbtClientTextbox(header);
	
	            break;
	        }
	
	        case 61455: {
	            record = readChildAnchor(header);
	            break;
	        }
	
	        case 61456: {
	            record = readClientAnchor(header);
	            break;
	        }
	
	        case 61457: {
	            record = new MsofbtClientData(header);
	
	            break;
	        }
	
	        case 61458: {
	            record = readConnectorRule(header);
	            break;
	        }
	
	        case 61726: {
	            record = readSplitMenuColors(header);
	            break;
	        }
	        
        	case 61730: {
        		record = readExOpt(header);
        		break;
        	}
        	
        	default: {    
	        	// Unknown types fall back on the header's container flag: containers get a generic
	        	// MContainer, atoms go to readAtom.
	        	if (header.isContainer()) {	            
	    	        record = new MContainer(header);
	            } else {	
	            	record = readAtom(header);
                }
	        }
		}
	
		// Any record that is an MContainer instance, whether built above or returned by a reader,
		// has its children read now; readChildren calls back into createRecord for each child, and
		// afterLoad runs only after all children are attached.
		if (record instanceof MContainer) {
			// read all sub records
	        final MContainer cont = (MContainer)record;
			readChildren(cont);
	        cont.afterLoad();
		}

		return record;
	}
}
