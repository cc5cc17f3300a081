/*
 * Parses the records of a binary presentation from a shared input stream. A caller reads a record
 * header and passes it to parseRecord, which switches on the record type and calls a type-specific
 * reader; that reader consumes the body fields it knows from the inherited inputStream. Container
 * records are built without reading their bodies, then readChildren fills them and finishReading
 * closes them. Large payloads (OLE storage, sound data, drawing property tables) are not read
 * field by field: the stream is treated as an OffsetInputStream, the bytes at its position in
 * roBinary are wrapped or copied, and the stream is moved past them. Most readers catch their own
 * read errors, log them and return the atom with whatever fields were already filled.
 */
package com.tf.show.filter.binary.convert;

import com.tf.base.DebugFlag;
import com.tf.base.TFLog;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MRecordReader;
import com.tf.drawing.filter.bytebased.record.ByteBasedMsofbtExOPT;
import com.tf.drawing.filter.bytebased.record.ByteBasedMsofbtOPT;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.io.OffsetInputStream;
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
import com.seltatec.io.BinarySource;
import com.seltatec.io.PartialRoBinary;
import com.seltatec.io.RoBinary;

import com.tf.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

/**
 * Reads the records of a binary presentation.
 */
public final class ShowRecordReader extends MRecordReader {

    /**
     * The stream passed here is the one every reader below consumes. roBinary and binarySource,
     * held by MRecordReader, are what the in-place readers wrap or copy from and what the
     * byte-based drawing property records receive.
     */
    public ShowRecordReader(InputStream is, RoBinary binary, BinarySource binarySource) {
        super(is, binary, binarySource);
    }

    // 0x03F3
    /**
     * Slide Persist Atom. Read it
     *
     * @param header
     * @return SlidePersistAtom
     */
    private SlidePersistAtom readSlidePersistAtom(MHeader header) {
        // Reads a fixed 20-byte body in order: reference, flags, text count, slide id and
        // reserved, four bytes each. Reference, flags and reserved are read unsigned, count and id
        // signed. On a read failure the fields after it keep their defaults and the partly filled
        // atom is still returned, the pattern most readers in this class follow.
        SlidePersistAtom uatom = new SlidePersistAtom(header);
        try {
            uatom.psrReference = readUInt();
            uatom.flags = readUInt();
            uatom.numberTexts = readInt();
            uatom.slideId = readInt();
            uatom.reserved = readUInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x03F7
    private SSlideLayoutAtom readSSlideLayoutAtom(MHeader header) {
        // The body is a 4-byte geometry value followed by eight one-byte placeholder ids, 12 bytes
        // in all. The array is allocated before the try, so it is never null even when a read
        // fails partway; unread slots stay 0.
        SSlideLayoutAtom uatom = new SSlideLayoutAtom(header);
        uatom.PlaceHolderId = new short[8];
        try {
            uatom.Geom = readInt();
            for (int i = 0; i < 8; i++) {
                uatom.PlaceHolderId[i] = (short) readUByte();
            }
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }

        return uatom;
    }

    // 07F0
    /**
     * Drawing Color Scheme Atom. Read it
     *
     * @param header
     * @return ColorSchemeAtom
     */
    private ColorSchemeAtom readColorSchemeAtom(MHeader header) {
        // Reads eight 4-byte colours. The lowest byte becomes red, the next green and the third
        // blue, and the masks drop the top byte; for example 0x00FF8040 gives red 0x40, green 0x80
        // and blue 0xFF. The colours are written into the atom's existing _color array at indices
        // 0 to 7.
        ColorSchemeAtom uatom = new ColorSchemeAtom(header);
        try {
            int color;
            for (int i = 0; i < 8; i++) {
                color = (int) readUInt();
                uatom._color[i] = new Color(color & 0xff, color >> 8 & 0xff, color >> 16 & 0xff);
            }
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x0F9F
    /**
     * Text Header Atom. Read it
     *
     * @param header
     * @return TextHeaderAtom
     */
    private TextHeaderAtom readTextHeaderAtom(MHeader header) {
        // The whole body is one signed 4-byte text type.
        TextHeaderAtom uatom = new TextHeaderAtom(header);
        try {
            uatom.TxType = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x0FA8
    /**
     * Text Bytes Atom. Read it
     *
     * @param header
     * @return TextBytesAtom
     */
    private TextBytesAtom readTextBytesAtom(MHeader header) {
        // One char per body byte, so a record of length n yields an array of exactly n chars. Each
        // unsigned byte is widened to the char with the same code, so bytes 72, 105, 13 become
        // "Hi\n".
        TextBytesAtom uatom = new TextBytesAtom(header);

        uatom.textBytes = new char[(int) uatom.getLength()];
        for (int i = 0; i < uatom.textBytes.length; i++) {
            // The try sits inside the loop, so a failed read stops the loop and keeps the
            // characters read so far; the slots after it stay '\0'.
            try {
                uatom.textBytes[i] = (char) readUByte();
                // Convert carriage returns to new lines
                if (uatom.textBytes[i] == 13) {
                    uatom.textBytes[i] = '\n';
                }
                // Look for smart quotes
                else if (uatom.textBytes[i] == 8216 || uatom.textBytes[i] == 8217) {
                    uatom.textBytes[i] = 39;
                }
            } catch (Exception ex) {
                TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                break;
            }
        }
        return uatom;
    }

    // 0x0FA0
    /**
     * Text Chars Atom. Read it
     *
     * @param header
     * @return TextCharsAtom
     */
    private TextCharsAtom readTextCharsAtom(MHeader header) {
        TextCharsAtom uatom = new TextCharsAtom(header);
        // The body holds 16-bit units, so the length is halved; a 6-byte record gives a 3-char
        // array.
        uatom.textChars = new char[(int) uatom.getLength() / 2];
        for (int i = 0; i < uatom.textChars.length; i++) {
            try {
                // Each unsigned 16-bit unit is stored as one char. A failed read ends the loop,
                // leaving the remaining slots '\0'.
                uatom.textChars[i] = (char) readUShort();
                // Convert carriage returns to new lines
                if (uatom.textChars[i] == 13) {
                    uatom.textChars[i] = '\n';
                }
                // Replace smart quotes with a plain apostrophe
                else if (uatom.textChars[i] == 8216 || uatom.textChars[i] == 8217) {
                    uatom.textChars[i] = 39;
                }
            } catch (Exception ex) {
                TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                break;
            }
        }
        return uatom;
    }

    // 0x0FA1
    /**
     * Style Text Prop Atom. Read it
     *
     * @param header
     * @return StyleTextPropAtom
     */
    private StyleTextPropAtom readStyleTextPropAtom(MHeader header) {
        StyleTextPropAtom uatom = new StyleTextPropAtom(header);
        // Copies the raw body as one unsigned byte (0 to 255) per int slot; no style run is
        // decoded here. The array length equals the record length, so a zero-length record gives
        // an empty array and reads nothing.
        uatom.data = new int[(int) uatom.getLength()];
        for (int i = 0; i < uatom.data.length; i++) {
            try {
                uatom.data[i] = readUByte();
            } catch (Exception ex) {
                TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                break;
            }
        }
        return uatom;
    }

    // 0x0F9E
    /**
     * Outline Text Ref Atom. Read it
     *
     * @param header
     * @return OutlineTextRefAtom
     */
    private OutlineTextRefAtom readOutlineTextRefAtom(MHeader header) {
        OutlineTextRefAtom uatom = new OutlineTextRefAtom(header);
        try {
            // The body is a single signed 4-byte index.
            uatom.index = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x0FA2
    /**
     * Base Text Prop Atom. Read it
     *
     * @param header
     * @return BaseTextPropAtom
     */
    private BaseTextPropAtom readBaseTextPropAtom(MHeader header) {
        BaseTextPropAtom uatom = new BaseTextPropAtom(header);
        // Same raw byte copy as the style properties reader: one int per body byte, stopping at
        // the first failed read with the later slots left 0.
        uatom.data = new int[(int) uatom.getLength()];
        for (int i = 0; i < uatom.data.length; i++) {
            try {
                uatom.data[i] = readUByte();
            } catch (Exception ex) {
                TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                break;
            }
        }
        return uatom;
    }

    //0x0FA3
    /**
     * Tx Master Style Atom. Read it
     *
     * @param header
     * @return TxMasterStyleAtom
     */
    private TxMasterStyleAtom readTxMasterStyleAtom(MHeader header) {
        TxMasterStyleAtom uatom = new TxMasterStyleAtom(header);
        // Raw copy of the whole body, one int per byte; none of the master style is interpreted at
        // this point.
        uatom.data = new int[(int) uatom.getLength()];
        for (int i = 0; i < uatom.data.length; i++) {
            try {
                uatom.data[i] = readUByte();
            } catch (Exception ex) {
                TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                break;
            }
        }
        return uatom;
    }

    // 0x0FAD
    /**
     * Ex Master Style Atom. Read it
     *
     * @param header
     * @return ExMasterStyleAtom
     */
    private ExMasterStyleAtom readExMasterStyleAtom(MHeader header) {
        ExMasterStyleAtom uatom = new ExMasterStyleAtom(header);
        // Raw copy as above. A read error breaks out of the loop, so the stream is not read any
        // further for this record.
        uatom.data = new int[(int) uatom.getLength()];
        for (int i = 0; i < uatom.data.length; i++) {
            try {
                uatom.data[i] = readUByte();
            } catch (Exception ex) {
                TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                break;
            }
        }
        return uatom;
    }


    // 0xFDA
    /**
     * HeadersFootersAtom. Read it
     *
     * @param header
     * @return HeadersFootersAtom
     */
    private HeadersFootersAtom readHeadersFootersAtom(MHeader header) {
        HeadersFootersAtom uatom = new HeadersFootersAtom(header);
        try {
            // Two signed 16-bit values, date format id then flags. They are read into locals
            // first, so both fields are set together, and only when both reads succeed.
            short _dateFormatId = readShort();
            short _flags = readShort();
            uatom._dateFormatId = _dateFormatId;
            uatom._flags = _flags;
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0xFF9
    /**
     * HeaderMCAtom. Read it
     *
     * @param header
     * @return HeaderMCAtom
     */
    private HeaderMCAtom readHeaderMCAtom(MHeader header) {
        HeaderMCAtom uatom = new HeaderMCAtom(header);
        try {
            // A single signed 4-byte position. The footer, generic date and slide number readers
            // below use the same one-int layout.
            uatom.position = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0xFFA
    /**
     * FooterMCAtom. Read it
     *
     * @param header
     * @return FooterMCAtom
     */
    private FooterMCAtom readFooterMCAtom(MHeader header) {
        FooterMCAtom uatom = new FooterMCAtom(header);
        try {
            // Same one-int layout as the header reader.
            uatom.position = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0xFF8
    /**
     * GenericDateMCAtom. Read it
     *
     * @param header
     * @return GenericDateMCAtom
     */
    private GenericDateMCAtom readGenericDateMCAtom(MHeader header) {
        GenericDateMCAtom uatom = new GenericDateMCAtom(header);
        try {
            // Same one-int layout as the header reader.
            uatom.position = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0xFD8
    /**
     * SlideNumberMCAtom. Read it
     *
     * @param header
     * @return SlideNumberMCAtom
     */
    private SlideNumberMCAtom readSlideNumberMCAtom(MHeader header) {
        SlideNumberMCAtom uatom = new SlideNumberMCAtom(header);
        try {
            // Same one-int layout as the header reader.
            uatom.position = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0xFF7
    /**
     * DateTimeMCAtom. Read it
     *
     * @param header
     * @return DateTimeMCAtom
     */
    private DateTimeMCAtom readDateTimeMCAtom(MHeader header) {
        DateTimeMCAtom uatom = new DateTimeMCAtom(header);
        try {
            // Reads the position, then a 4-byte value of which only the low byte is kept as the
            // index; for example 0x00000103 gives index 3.
            uatom.position = readInt();
            uatom.index = readInt() & 0xFF;
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0x1015
    /**
     * RTFDateTimeMCAtom. Read it
     *
     * @param header
     * @return RTFDateTimeMCAtom
     */
    private RTFDateTimeMCAtom readRTFDateTimeMCAtom(MHeader header) {
        RTFDateTimeMCAtom uatom = new RTFDateTimeMCAtom(header);
        try {
            uatom.position = readInt();

            // The position is followed by a fixed 64 UTF-16 units (128 bytes) of format text. All
            // 64 are appended whatever they hold, so any trailing zero characters stay in the
            // string. The initial buffer capacity of 32 grows as needed.
            StringBuffer format = new StringBuffer(16 * 2);
            for (int i = 0; i < 64; i++) {
                format.append((char) readUShort());
            }

            uatom.format = format.toString();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0x401
    /**
     * SSDocInfoAtom. Read it
     *
     * @param header
     * @return SSDocInfoAtom
     */
    private SSDocInfoAtom readSSDocInfoAtom(MHeader header) {
        SSDocInfoAtom uatom = new SSDocInfoAtom(header);
        try {
            // The body is read in a fixed 80-byte order: a 4-byte pen colour, a 4-byte restart
            // time, two signed 16-bit slide numbers, 32 UTF-16 units of named show, then two
            // unsigned shorts.
            uatom.penColor = RecordFactory.normalizeRecordId(readUInt());
            uatom.restartTime = readInt();
            uatom.startSlide = readShort();
            uatom.endSlide = readShort();

            // The named show string always holds all 32 characters, padding zeros included;
            // nothing trims it at the first zero.
            StringBuffer namedShow = new StringBuffer(8 * 2);
            for (int i = 0; i < 32; i++) {
                namedShow.append((char) readUShort());
            }
            uatom.namedShow = namedShow.toString();

            uatom.flags = readUShort();
            uatom.unknown = readUShort();
            // isExport is the last assignment in the try, so this reader sets it only when every
            // earlier read succeeded.
            uatom.isExport = true;
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0x3F9
    /**
     * SSlideInfoAtom. Read it
     *
     * @param header
     * @return SSlideInfoAtom
     */
    private SSlideInfoAtom readSSlideInfoAtom(MHeader header) {
        SSlideInfoAtom uatom = new SSlideInfoAtom(header);
        try {
            // Reads 16 bytes, two signed ints and then eight unsigned bytes, into locals. They are
            // assigned only after the last read, so a short record leaves every field at its
            // default instead of half filled.
            int m_slideTime = readInt();
            int m_soundRef = readInt();
            int _direction = readUByte();
            int _method = readUByte();
            int m_mouseClick = readUByte();
            int m_time = readUByte();
            int m_effectSpeed = readUByte();
            int m_unknown1 = readUByte();
            int m_unknown2 = readUByte();
            int m_unknown3 = readUByte();

            uatom.m_slideTime = m_slideTime;
            uatom.m_soundRef = m_soundRef;
            uatom._direction = _direction;
            uatom._method = _method;
            uatom.m_mouseClick = m_mouseClick;
            uatom.m_time = m_time;
            uatom.m_effectSpeed = m_effectSpeed;
            uatom.m_unknown1 = m_unknown1;
            uatom.m_unknown2 = m_unknown2;
            uatom.m_unknown3 = m_unknown3;
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0xFF1
    /**
     * AnimationInfoAtom. Read it
     *
     * @param header
     * @return AnimationInfoAtom
     */
    private AnimationInfoAtom readAnimationInfoAtom(MHeader header) {
        AnimationInfoAtom uatom = new AnimationInfoAtom(header);
        try {
            // Same all-or-nothing pattern over a 28-byte body: three unsigned ints, a signed
            // delay, two unsigned shorts, six unsigned bytes and a trailing unsigned short.
            long m_dimColor = readUInt();
            long m_flags = readUInt();
            long m_soundRef = readUInt();
            int m_delaytime = readInt();
            int m_orderID = readUShort();
            int m_slideCount = readUShort();
            int m_buildType = readUByte();
            int m_flyMethod = readUByte();
            int m_flyDirection = readUByte();
            int m_afterEffect = readUByte();
            int m_subEffect = readUByte();
            int m_oleVerb = readUByte();
            int unknown = readUShort();

            uatom.m_dimColor = m_dimColor;
            uatom.m_flags = m_flags;
            uatom.m_soundRef = m_soundRef;
            uatom.m_delaytime = m_delaytime;
            uatom.m_orderID = m_orderID;
            uatom.m_slideCount = m_slideCount;
            uatom.m_buildType = m_buildType;
            uatom.m_flyMethod = m_flyMethod;
            uatom.m_flyDirection = m_flyDirection;
            uatom.m_afterEffect = m_afterEffect;
            uatom.m_subEffect = m_subEffect;
            uatom.m_oleVerb = m_oleVerb;
            uatom.unknown = unknown;
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0xBC3
    /**
     * OEPlaceholderAtom. Read it
     *
     * @param header
     * @return OEPlaceholderAtom
     */
    private OEPlaceholderAtom readOEPlaceholderAtom(MHeader header) {
        OEPlaceholderAtom uatom = new OEPlaceholderAtom(header);
        try {
            // An 8-byte body: an unsigned 4-byte placement id, a one-byte placeholder id, a
            // one-byte size and a 2-byte value. Each field is set as soon as it is read, so a
            // failure keeps the earlier ones.
            uatom.placementID = readUInt();
            uatom.placeholderID = readUByte();
            uatom.size = readUByte();
            uatom.unknown = readUShort();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0xFF3
    /**
     * InteractiveInfoAtom. Read it
     *
     * @param header
     * @return InteractiveInfoAtom
     */
    private InteractiveInfoAtom readInteractiveInfoAtom(MHeader header) {
        InteractiveInfoAtom uatom = new InteractiveInfoAtom(header);
        try {
            // A 16-byte body (two signed ints, eight unsigned bytes) read into locals and copied
            // into the atom only once all the reads succeed.
            int _soundRef = readInt();
            int _exHyperlinkID = readInt();
            int _action = readUByte();
            int _oleVerb = readUByte();
            int _jump = readUByte();
            int _flags = readUByte();
            int _hyperlinkType = readUByte();
            int _unknown1 = readUByte();
            int _unknown2 = readUByte();
            int _unknown3 = readUByte();

            uatom._soundRef = _soundRef;
            uatom._exHyperlinkID = _exHyperlinkID;
            uatom._action = _action;
            uatom._oleVerb = _oleVerb;
            uatom._jump = _jump;
            uatom._flags = _flags;
            uatom._hyperlinkType = _hyperlinkType;
            uatom._unknown1 = _unknown1;
            uatom._unknown2 = _unknown2;
            uatom._unknown3 = _unknown3;
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 4063
    private TxInteractiveInfoAtom readTxInteractiveInfoAtom(MHeader header) {

        // Two signed ints, begin then end. Only IOException is caught here, so any other exception
        // from the reads goes to the caller.
        TxInteractiveInfoAtom uatom = new TxInteractiveInfoAtom(header);
        try {
            uatom.begin = readInt();
            uatom.end = readInt();
        } catch (IOException ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }

        return uatom;
    }

    // 0x03F1
    /**
     * NotesAtom. Read it
     *
     * @param header
     * @return NotesAtom
     */
    private NotesAtom readNotesAtom(MHeader header) {
        NotesAtom uatom = new NotesAtom(header);
        try {
            // A signed slide id followed by two signed shorts. All three are assigned only after
            // all three reads succeed.
            int slideId = readInt();
            short flags = readShort();
            short unknown = readShort();

            uatom.slideId = slideId;
            uatom.Flags = flags;
            uatom.unknown = unknown;
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x0FAF
    /**
     * OEExInfoAtom. Read it
     *
     * @param header
     * @return OEExInfoAtom
     */
    private OEExInfoAtom readOEExInfoAtom(MHeader header) {
        OEExInfoAtom uatom = new OEExInfoAtom(header);
        try {
            // Two signed ints, slide id then text index, each stored as soon as it is read.
            uatom.slideId = readInt();
            uatom.textIndex = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0x07F9
    /**
     * ImageBulletDataAtom. Read it
     *
     * @param header
     * @return ImageBulletDataAtom
     */
    private ImageBulletDataAtom readImageBulletDataAtom(MHeader header) {
        ImageBulletDataAtom uatom = new ImageBulletDataAtom(header);
        try {
            // The first two bytes are the two type codes. The first of them chooses which blip
            // reader runs below.
            uatom.winType = readUByte();
            uatom.macType = readUByte();

            // A record of length 4 carries no BLIP
            if (header.getLength() != 4) {
                // Types 2, 3 and 4 take the metafile path, and every other value takes the bitmap
                // path. In both cases a nested record header is read first with readHeader and
                // handed to the inherited blip reader, which consumes the blip body from the same
                // stream.
                switch (uatom.winType) {
                case 2:
                case 3:
                case 4: //BLIP Metafile
                    uatom._blip = readMetafileBlip(readHeader());
                    break;
                default:
                    uatom._blip = readBitmapBlip(readHeader());
                }
            }
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;

    }

    // 0x0FAC
    /**
     * ExBulletInfoAtom. Read it
     *
     * @param header
     * @return ExBulletInfoAtom
     */
    private ExBulletInfoAtom readExBulletInfoAtom(MHeader header) {
        ExBulletInfoAtom uatom = new ExBulletInfoAtom(header);

        try {
            // Allocated inside the try. The loop runs inside that single try, so the first failed
            // read ends the whole copy and the later slots stay 0.
            uatom.data = new int[(int) uatom.getLength()];
            for (int i = 0; i < uatom.getLength(); i++) {
                uatom.data[i] = readUByte();
            }
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x0FD3
    /**
     * ExHyperlinkAtom. Read it
     *
     * @param header
     * @return ExHyperlinkAtom
     */
    private ExHyperlinkAtom readExHyperlinkAtom(MHeader header) {
        ExHyperlinkAtom uatom = new ExHyperlinkAtom(header);
        try {
            // One signed int, stored as the object id.
            uatom.ObjectID = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x040A
    /**
     * ExObjListAtom. Read it
     *
     * @param header
     * @return ExObjListAtom
     */
    private ExObjListAtom readExObjListAtom(MHeader header) {
        ExObjListAtom uatom = new ExObjListAtom(header);
        try {
            // Same single-int layout as the hyperlink atom.
            uatom.ObjectID = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x0FCD
    /**
     * ExEmbedAtom. Read it
     *
     * @param header
     * @return ExEmbedAtom
     */
    private ExEmbedAtom readExEmbedAtom(MHeader header) {
        ExEmbedAtom uatom = new ExEmbedAtom(header);
        try {
            // An 8-byte body: a signed int followed by four unsigned bytes, each stored as read.
            uatom.followColorScheme = readInt();
            uatom.cantLockServerB = readUByte();
            uatom.noSizeToServerB = readUByte();
            uatom.isTable = readUByte();
            uatom.unknown = readUByte();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x0FC3
    /**
     * ExOleObjAtom. Read it
     *
     * @param header
     * @return ExOleObjAtom
     */
    private ExOleObjAtom readExOleObjAtom(MHeader header) {
        ExOleObjAtom uatom = new ExOleObjAtom(header);
        try {
            // A 24-byte body read in order: drawAspect is unsigned, the next four values are
            // signed ints and the last two are signed shorts.
            uatom.drawAspect = readUInt();
            uatom.type = readInt();
            uatom.objID = readInt();
            uatom.subType = readInt();
            uatom.objStgDataRef = readInt();
            uatom.isBlank = readShort();
            uatom.unknown = readShort();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x0BC1
    /**
     * ExObjRefAtom. Read it
     *
     * @param header
     * @return ExObjRefAtom
     */
    private ExObjRefAtom readExObjRefAtom(MHeader header) {
        ExObjRefAtom uatom = new ExObjRefAtom(header);
        try {
            // One signed int index.
            uatom.index = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x1011
    /**
     * 0x1011 ExOleObjStg. Read it
     *
     * @param header
     * @return ExOleObjStg
     */
    private ExOleObjStg readExOleObjStg(MHeader header) {
        ExOleObjStg uatom = new ExOleObjStg(header);

        try {
            // The first 4 bytes are the id, and the remaining length minus 4 bytes are the storage
            // data; a record of length 1004 gives 1000 data bytes.
            int id = readInt();
            int size = (int) uatom.getLength() - 4;

            // Refer to the data in place instead of copying it
            PartialRoBinary dataBinary;
            try {
                // The cast requires the stream to be an OffsetInputStream. If it is not, the
                // ClassCastException reaches the outer catch, which logs it and leaves id and
                // dataBinary unset.
                OffsetInputStream is = (OffsetInputStream) inputStream;
                int offset = (int) is.getPosition();
                // The data range is referenced in roBinary at the current offset instead of being
                // read. The stream is then moved past it so that the next header is read from the
                // right place; without the setPosition the data bytes would be parsed as records.
                dataBinary = new PartialRoBinary(roBinary, offset, size);
                is.setPosition(offset + size);
                if (DebugFlag.isEnabled()) {
                    DebugFlag.log("[ShowRecordReader] create ExOleObjStg - " + roBinary.getClass().getSimpleName() +
                            "(offset:" + offset + ",size:" + size + ")");
                }
            } catch (IOException ex) {
                // The IOException is rethrown unchecked, and the surrounding catch of Exception
                // logs it, so the atom is returned without its id and data.
                throw new RuntimeException(ex);
            }
            // The id is assigned only after the data range is set up, so both fields are filled
            // together or neither is.
            uatom.id = id;
            uatom.dataBinary = dataBinary;
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 4100
    private ExMediaAtom readExMediaAtom(MHeader header) {
        ExMediaAtom uatom = new ExMediaAtom(header);
        try {
            // An unsigned 4-byte object id followed by two unsigned shorts. Only IOException is
            // caught.
            uatom.exObjId = readUInt();
            uatom.flags = readUShort();
            uatom.unknown = readUShort();
        } catch (IOException ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 4115
    private ExWavAudioEmbeddedAtom readExWavAudioEmbeddedAtom(MHeader header) {
        ExWavAudioEmbeddedAtom uatom = new ExWavAudioEmbeddedAtom(header);
        try {
            // Two signed ints, sound id then length.
            uatom.soundID = readInt();
            uatom.soundLength = readInt();
        } catch (IOException ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 5003
    private BinaryTagData readBinaryTagData(MHeader header) {
        // readPos counts the body bytes consumed so far, and the loop ends once it reaches the
        // record length. Each child adds 8 for its header plus its body length: a 20-byte body
        // holding a hash code child of length 4 (8 + 4) and an empty child (8) ends after two
        // passes.
        BinaryTagData uatom = new BinaryTagData(header);
        long readPos = 0L;

        while (readPos < uatom.getLength()) {
            // readHeader sits outside the per-type tries, so any failure while reading a child
            // header goes to the caller.
            MHeader binaryTagHeader = readHeader();
            readPos += 8L;

            // Hash code, time node and build list children go through the binary record parser and
            // are kept in dedicated fields. Any other child type goes through parseRecord and is
            // added as an ordinary child.
            if (BinaryRecordType.HASH_CODE.id == binaryTagHeader.getType()) {
                try {
                    // A failed parse or cast is logged, and the loop goes on with the next header.
                    BRHashCodeAtom hashCode = (BRHashCodeAtom) readBinaryRecord(binaryTagHeader);
                    uatom.hashCode = hashCode;
                    readPos += hashCode.header.length;
                } catch (Exception ex) {
                    TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                }
            } else if (BinaryRecordType.TIME_NODE.id == binaryTagHeader.getType()) {
                try {
                    // After a time node is parsed, a new hash code record is built for it rather
                    // than read from the stream, so building it consumes no bytes.
                    BRTimeNode timingRoot = (BRTimeNode) readBinaryRecord(binaryTagHeader);

                    // Give the timing root a hash code of zero
                    BRHashCodeAtom hashCode = null;
                    try {
                        // Built from a header of the hash code type with length 4, and its value
                        // is then set to 0.
                        BRHashCodeAtom newHashCode = (BRHashCodeAtom) BinaryRecordType.newRecord(BinaryRecordType.HASH_CODE,
                                BinaryRecordHeader.create(BinaryRecordType.HASH_CODE.id, 4));
                        newHashCode.value = BinaryField.SInt.valueOf(0);

                        if (newHashCode == null) {
                            newHashCode = null;
                        }
                        hashCode = newHashCode;
                    } catch (Exception ex) {
                        TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                    } finally {
                        // The finally block stores the time node even if building the hash code
                        // failed. The hash code is stored only when both exist, and it then
                        // replaces any hash code read earlier from a hash code child.
                        uatom.timingRoot = timingRoot;
                        if (hashCode != null && timingRoot != null) {
                            uatom.hashCode = hashCode;
                        }
                    }
                    // Advances past the time node's body; its 8 header bytes were already counted
                    // above.
                    readPos += timingRoot.header.length;
                } catch (Exception ex) {
                    TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                }
            } else if (BinaryRecordType.BUILD_LIST.id == binaryTagHeader.getType()) {
                try {
                    // The build list is parsed and stored the same way. A later build list child
                    // replaces an earlier one.
                    BRBuildList buildList = (BRBuildList) readBinaryRecord(binaryTagHeader);
                    uatom.buildList = buildList;
                    readPos += buildList.header.length;
                } catch (Exception ex) {
                    TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                }
            } else {
                // Other children go through the general dispatcher, which also reads nested
                // containers fully, so readPos can add the child's whole body length.
                MRecord record = parseRecord(binaryTagHeader);
                readPos += record.getLength();
                // finishReading is called after every added child, not just once at the end.
                uatom.addChild(record);
                ((MContainer) uatom).finishReading();
            }
        }

        return uatom;
    }

    private BinaryRecord readBinaryRecord(MHeader header) {
        // Copies version, instance, type and length into the parser's header type.
        // BinaryRecordParser then reads the body from the shared inputStream, so the stream
        // position after this call is set by that parser.
        BinaryRecordHeader brHeader = new BinaryRecordHeader(header.getVersion(), header.getInstance(), header.getType(), header.getLength());
        BinaryRecord brRecord = BinaryRecordParser.parse(inputStream, brHeader);
        return brRecord;
    }


    // 0xFF5
    /**
     * UserEditAtom. Read it
     *
     * @param header
     * @return UserEditAtom
     */
    private UserEditAtom readUserEditAtom(MHeader header) {
        UserEditAtom uatom = new UserEditAtom(header);
        try {
            // A 28-byte body: a signed last slide id, five unsigned ints and a signed last view
            // type, in the order assigned.
            uatom.LastSlideID = readInt();
            uatom.Version = readUInt();
            uatom.OffsetLastEdit = readUInt();
            uatom.OffsetPersistDirectory = readUInt();
            uatom.DocumentRef = readUInt();
            uatom.MaxPersistWritten = readUInt();
            uatom.LastViewType = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x1772
    /**
     * PersistPtrIncrementalBlock. Read it
     *
     * @param header
     * @return PersistPtrIncrementalBlock
     */
    private PersistPtrIncrementalBlock readPersistPtrIncrementalBlock(MHeader header) {
        PersistPtrIncrementalBlock uatom = new PersistPtrIncrementalBlock(header);
        // Raw copy of the whole block, one int per byte; the entries are not decoded here. A
        // failed read breaks the loop and leaves the later slots 0.
        uatom.data = new int[(int) uatom.getLength()];
        for (int i = 0; i < uatom.data.length; i++) {
            try {
                uatom.data[i] = readUByte();
            } catch (Exception ex) {
                TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                break;
            }
        }
        return uatom;
    }

    // 0x0FF6
    /**
     * CurrentUserAtom. Read it
     *
     * @param header
     * @return CurrentUserAtom
     */
    private CurrentUserAtom readCurrentUserAtom(MHeader header) {
        CurrentUserAtom uatom = new CurrentUserAtom(header);
        try {
            // A 20-byte body: an unsigned size, a signed magic value, an unsigned offset, two
            // unsigned shorts, two unsigned bytes and a signed short.
            uatom.Size = readUInt();
            uatom.Magic = readInt();
            uatom.OffsettoCurrentEdit = readUInt();
            uatom.LenUserName = readUShort();
            uatom.DocFileVersion = readUShort();
            uatom.majorVersion = readUByte();
            uatom.minorVersion = readUByte();
            uatom.unknown = readShort();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x7E7
    /**
     * SoundData. Read it
     *
     * @param header
     * @return SoundData
     */
    private SoundData readSoundData(MHeader header) {
        SoundData uatom = new SoundData(header);
        // The whole body is sound data: size is the full record length, with no leading id as in
        // the OLE storage reader.
        int size = (int) uatom.getLength();

        // Refer to the data in place instead of copying it
        PartialRoBinary dataBinary;
        try {
            // Same in-place reference and position skip as the OLE storage reader, but without an
            // outer catch. Both the IOException rethrown below and a failed cast reach the caller
            // of parseRecord.
            OffsetInputStream is = (OffsetInputStream) inputStream;
            int offset = (int) is.getPosition();
            dataBinary = new PartialRoBinary(roBinary, offset, size);
            is.setPosition(offset + size);
            if (DebugFlag.isEnabled()) {
                DebugFlag.log("[ShowRecordReader] create SoundData - " + roBinary.getClass().getSimpleName() +
                        "(offset:" + offset + ",size:" + size + ")");
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        uatom.soundBinary = dataBinary;
        return uatom;
    }

    /**
     * Point Atom. Read it
     *
     * @return PointAtom
     */
    private PointAtom readPointAtom() {
        // Two signed ints, x then y. There is no header: the document and view readers call this
        // to fill their composite fields.
        PointAtom uatom = new PointAtom();
        try {
            uatom.x = readInt();
            uatom.y = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    /**
     * Ratio Atom. Read it
     *
     * @return RatioAtom
     */
    private RatioAtom readRatioAtom() {
        // Two signed ints, numerator then denominator, stored as read.
        RatioAtom uatom = new RatioAtom();
        try {
            uatom.numer = readInt();
            uatom.denom = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    /**
     * g scaling Atom. Read it
     *
     * @return GScalingAtom
     */
    private GScalingAtom readGScalingAtom() {
        // Four signed ints in the order x1, x2, y1, y2, 16 bytes in all.
        GScalingAtom uatom = new GScalingAtom();
        try {
            uatom.x1 = readInt();
            uatom.x2 = readInt();
            uatom.y1 = readInt();
            uatom.y2 = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x03E9
    /**
     * Document Atom. Read it
     *
     * @param header
     * @return DocumentAtom
     */
    private DocumentAtom readDocumentAtom(MHeader header) {
        DocumentAtom uatom = new DocumentAtom(header);
        // Each composite reader catches its own errors, so a failure inside one does not stop the
        // next. Slide size, note size and zoom ratio take the first 24 bytes of the body.
        uatom.slideSize = readPointAtom();
        uatom.noteSize = readPointAtom();
        uatom.serverZoom = readRatioAtom();

        try {
            // Next come two unsigned persist references, an unsigned first slide number and a
            // signed size type, followed by four flags read through the inherited readFlag.
            uatom.notesMasterPersist = readUInt();
            uatom.handoutMasterPersist = readUInt();
            uatom.firstSlideNum = readUShort();
            uatom.slideSizeType = readShort();

            uatom.saveWithFonts = readFlag();
            uatom.omitTitlePlace = readFlag();
            uatom.rightToLeft = readFlag();
            uatom.showComment = readFlag();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x0FB7
    /**
     * FontEntityAtom. Read it
     *
     * @param header
     * @return FontEntityAtom
     */
    private FontEntityAtom readFontEntityAtom(MHeader header) {
        FontEntityAtom uatom = new FontEntityAtom(header);
        try {
            // The whole body is first copied byte-wise into data, so the stream advances by the
            // full record length whatever the name length turns out to be.
            StringWriter buff = new StringWriter();

            uatom.data = new int[(int) uatom.getLength()];
            for (int i = 0; i < (int) uatom.getLength(); i++) {
                uatom.data[i] = readUByte();
            }

            // Need to convert the unicode string to a java string.
            // The name ends at the first zero character; without one it stays empty
            int numchars = (int) uatom.getLength() / 2;
            // nameLength is the index of the first 2-byte unit whose two bytes are both zero. For
            // example, data 65, 0, 66, 0, 0, 0 gives nameLength 2, and two characters are built
            // from the pairs (65, 0) and (66, 0).
            int nameLength = 0;
            for (int i = 0; i < numchars; i++) {
                // If we've hit the end...
                if (uatom.data[(i * 2)] == 0 && uatom.data[(i * 2) + 1] == 0) {
                    nameLength = i;
                    break;
                }
            }

            //Now construct the string
            for (int i = 0; i < nameLength; i++) {
                // Each character is built by ByteUtils.toChar from a byte pair, with the
                // even-index byte passed first.
                buff.write(ByteUtils.toChar(uatom.data[i * 2], uatom.data[(i * 2) + 1]));
            }

            //And pass it back
            uatom.fontName = buff.toString();

        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x03FD
    /**
     * View Info Atom. Read it
     *
     * @param header
     * @return ViewInfoAtom
     */
    private ViewInfoAtom readViewInfoAtom(MHeader header) {
        ViewInfoAtom uatom = new ViewInfoAtom(header);
        // Body layout: current and previous scaling (16 bytes each), view size and origin (8 bytes
        // each), then two unsigned bytes and an unsigned short, 52 bytes in all. The four
        // composite readers catch their own errors.
        uatom.CurScale = readGScalingAtom();
        uatom.PrevScale = readGScalingAtom();
        uatom.ViewSize = readPointAtom();
        uatom.Origin = readPointAtom();
        try {
            uatom.varScale = readUByte();
            uatom.draftMode = readUByte();
            uatom.padding = readUShort();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x03FB
    /**
     * Guide Atom. Read it
     *
     * @param header
     * @return Guideatom
     */
    private GuideAtom readGuideAtom(MHeader header) {
        GuideAtom uatom = new GuideAtom(header);
        try {
            // Two signed ints, guide type then position.
            uatom.type = readInt();
            uatom.position = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x1018
    /**
     * ExHyperlinkFlags. Read it
     *
     * @param header
     * @return ExHyperlinkFlags
     */
    private ExHyperlinkFlags readExHyperlinkFlags(MHeader header) {
        ExHyperlinkFlags uatom = new ExHyperlinkFlags(header);
        try {
            // One unsigned 4-byte flags value.
            uatom.flags = readUInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x03FE
    /**
     * Slide view info.. Read it
     *
     * @param header
     * @return SlideViewInfoAtom
     */
    private SlideViewInfoAtom readSlideViewInfoAtom(MHeader header) {
        SlideViewInfoAtom uatom = new SlideViewInfoAtom(header);
        try {
            // Three unsigned bytes, each stored as it is read.
            uatom.showGuides = readUByte();
            uatom.snapToGrid = readUByte();
            uatom.snapToShape = readUByte();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x0FBA
    /**
     * CString.. Read it
     *
     * @param header
     * @return CString
     */
    private CString readCString(MHeader header) {
        CString uatom = new CString(header);

        try {
            // Create and populate the array
            int numElements = (int) uatom.getLength() / 2;
            char[] data = new char[numElements];
            for (int i = 0; i < numElements; i++) {
                data[i] = (char) readUShort();
            }

            // Instantiate ourselves a string
            uatom.text = new String(data);
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }

        return uatom;
    }

    // 0x2EE1
    /**
     * CommentAtom. Read it
     *
     * @param header
     * @return CommentAtom
     */
    private CommentAtom readCommentAtom(MHeader header) {
        CommentAtom uatom = new CommentAtom(header);
        try {
            // A 28-byte body: a signed comment index, then eight unsigned shorts for the timestamp
            // parts in the order year, month, date, day, hour, minute, second, milliseconds, then
            // signed x and y.
            uatom.commentIndex = readInt();
            uatom.year = readUShort();
            uatom.month = readUShort();
            uatom.date = readUShort();
            uatom.day = readUShort();
            uatom.hour = readUShort();
            uatom.minute = readUShort();
            uatom.second = readUShort();
            uatom.milliseconds = readUShort();
            uatom.x = readInt();
            uatom.y = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    // 0x2EE5
    /**
     * CommentIndexAtom.. Read it
     *
     * @param header
     * @return CommentIndexAtom
     */
    private CommentIndexAtom readCommentIndexAtom(MHeader header) {
        CommentIndexAtom uatom = new CommentIndexAtom(header);

        try {
            // Two signed ints, colour index then index seed.
            uatom.colorIndex = readInt();
            uatom.commentIndexSeed = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }

        return uatom;
    }

    // 0x0412
    /**
     * NamedShowSlides.. Read it
     *
     * @param header
     * @return NamedShowSlides
     */
    private NamedShowSlides readNamedShowSlides(MHeader header) {
        NamedShowSlides uatom = new NamedShowSlides(header);

        // One entry per 4 bytes, so a 12-byte body gives three ids. A remainder of fewer than four
        // bytes does not make an entry.
        int m_length = (int) header.getLength();
        uatom.slideIDs = new Integer[m_length / 4];
        for (int i = 0; i < m_length / 4; i++) {
            try {
                // Each unsigned 4-byte value is narrowed with intValue, so values above
                // Integer.MAX_VALUE come out negative. The try is per entry: a failed read leaves
                // that slot null and the loop goes on.
                Long b = readUInt();
                uatom.slideIDs[i] = b.intValue();
            } catch (IOException ex) {
                TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
            }
        }
        return uatom;
    }

    // 0x03EF
    /**
     * Slide Atom. Read it
     *
     * @param header
     * @return SlideAtom
     */
    private SlideAtom readSlideAtom(MHeader header) {
        SlideAtom uatom = new SlideAtom(header);
        // Starts with the same 12-byte layout as the slide layout atom (geometry plus eight
        // placeholder bytes), then master id, notes id and flags as signed ints, 24 bytes in all.
        uatom.PlaceHolderId = new short[8];
        try {
            uatom.Geom = readInt();
            for (int i = 0; i < 8; i++) {
                uatom.PlaceHolderId[i] = (short) readUByte();
            }

            uatom.masterId = readInt();
            uatom.notesId = readInt();
            uatom.Flags = readInt();
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
        }
        return uatom;
    }

    protected final MRecord parseRecord(MHeader header) {
        // The caller must already have read the header. Each case either reads a leaf body through
        // its reader or builds a container object whose children are read after the switch.
        Object record;
        switch (header.getType()) {
        case 1000: //0x3E8
            record = new Document(header);
            break;
        case 1001: //0x3E9
            record = readDocumentAtom(header);
            break;
        case 1006: //0x3EE
            record = new PContainer(header);
            break;
        case 1007: //0x3EF
            record = readSlideAtom(header);
            break;
        case 1009: //0x03F1
            record = readNotesAtom(header);
            break;
        case 1011: //0x3F3
            record = readSlidePersistAtom(header);
            break;
        case 1015: //0x03F7
            record = readSSlideLayoutAtom(header);
            break;
        case 1016: //0x03F8
            record = new MainMaster(header);
            break;
        case 1017: //0x03F9
            record = readSSlideInfoAtom(header);
            break;
        case 1019: //0x03FB
            record = readGuideAtom(header);
            break;
        case 1021: //0x03FD
            record = readViewInfoAtom(header);
            break;
        case 1022: //0x3FE
            record = readSlideViewInfoAtom(header);
            break;
        case 1025: //0x0401
            record = readSSDocInfoAtom(header);
            break;
        case 1033: //0x0409
            record = new ExObjList(header);
            break;
        case 1034: //0x040A
            record = readExObjListAtom(header);
            break;
        case 1042: //0x0412
            record = readNamedShowSlides(header);
            break;
        // These types, like any unknown type that is not a container, are kept through the
        // inherited readRawRecord without interpretation.
        case 1038: //0x40E
        case 1039: //0x40F
        case 1063: //0x427
        case 1064: //0x428
        case 14003: //0x36B3
            record = readRawRecord(header);
            break;

        case 2005: //0x07D5
            record = new FontCollection(header);
            break;
        case 2023: //0x7E7
            record = readSoundData(header);
            break;
        case 2022: //0x07E6
            record = new MContainer(header);
            break;
        case 2032: //0x7f0
            record = readColorSchemeAtom(header);
            break;
        case 2041: //0x7f9
            record = readImageBulletDataAtom(header);
            break;
        case 2021: //0x7e5
            record = new SoundCollAtom(header);
            // The sound collection body is read inline as one signed int stored as refID. An
            // IOException is logged and the atom is still returned.
            try {
                ((SoundCollAtom) record).refID = readInt();
            } catch (IOException ex) {
                TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
            }
            break;

        case 3009: //0xBC1
            record = readExObjRefAtom(header);
            break;
        case 3011: //0xBC3
            record = readOEPlaceholderAtom(header);
            break;
        case 3998: //0x0F9E
            record = readOutlineTextRefAtom(header);
            break;
        case 3999: //0x0F9F
            record = readTextHeaderAtom(header);
            break;
        case 4000: //0xFA0
            record = readTextCharsAtom(header);
            break;
        case 4001: //0xFA1
            record = readStyleTextPropAtom(header);
            break;
        case 4002: //0xFA2
            record = readBaseTextPropAtom(header);
            break;
        case 4003: //0xFA3
            record = readTxMasterStyleAtom(header);
            break;
        case 4008: //0x0FA8
            record = readTextBytesAtom(header);
            break;
        case 4012: //0x0FAC
            record = readExBulletInfoAtom(header);
            break;
        case 4013: //0x0FAD
            record = readExMasterStyleAtom(header);
            break;
        case 4015: //0x0FAF
            record = readOEExInfoAtom(header);
            break;
        case 4023: //0x0FB7
            record = readFontEntityAtom(header);
            break;
        case 4026: //0x0FBA
            record = readCString(header);
            break;
        case 4035: //0x0FC3
            record = readExOleObjAtom(header);
            break;
        case 4045: //0x0FCD
            record = readExEmbedAtom(header);
            break;
        case 4051: //0x0FD3
            record = readExHyperlinkAtom(header);
            break;
        case 4056: //0xfd8
            record = readSlideNumberMCAtom(header);
            break;
        case 4058: //0xFDA
            record = readHeadersFootersAtom(header);
            break;
        case 4063: //0x0FDF
            record = readTxInteractiveInfoAtom(header);
            break;
        case 4080: //0xFF0
            record = new SlideListWithText(header);
            break;
        case 4081: //0xFF1
            record = readAnimationInfoAtom(header);
            break;
        case 4083: //0xFF3
            record = readInteractiveInfoAtom(header);
            break;
        case 4085: //0x0FF5
            record = readUserEditAtom(header);
            break;
        case 4086: //0x0FF6
            record = readCurrentUserAtom(header);
            break;
        case 4087: //0xFF7
            record = readDateTimeMCAtom(header);
            break;
        case 4088: //0xFF8
            record = readGenericDateMCAtom(header);
            break;
        case 4089: //0xFF9
            record = readHeaderMCAtom(header);
            break;
        case 4090: //0xFFA
            record = readFooterMCAtom(header);
            break;
        case 4100: //0x1004
            record = readExMediaAtom(header);
            break;
        case 4115: //0x1013
            record = readExWavAudioEmbeddedAtom(header);
            break;
        case 4113: //0x1011
            record = readExOleObjStg(header);
            break;
        case 4117: //0x1015
            record = readRTFDateTimeMCAtom(header);
            break;
        case 4120: //0x1018
            record = readExHyperlinkFlags(header);
            break;
        case 5000: //0x1388
            record = new MContainer(header);
            break;
        case 5002: //0x138A
            record = new ProgBinaryTag(header);
            break;
        case 5003:
            // Returned before the container step below, because readBinaryTagData reads all of its
            // own children within the record length.
            return (MRecord) (Object) readBinaryTagData(header);
        case 6002: //0x1772
            record = readPersistPtrIncrementalBlock(header);
            break;

        case 12001: //0x2EE1
            record = readCommentAtom(header);
            break;
        case 12005: //0x2EE5
            record = readCommentIndexAtom(header);
            break;

            /* Drawing Property */
        case 61446: //0xF006
            // Drawing records are handed to readers inherited from MRecordReader, except the two
            // property tables, which use the byte-based readers at the end of this class.
            record = readMsofbtDgg(header);
            break;
        case 61451: //0xF00B
            record = readMsofbtOPT(header);
            break;
        case 61455: //0xF00F
            record = readMsofbtChildAnchor(header);
            break;
        case 61456: //0xF010
            record = readMsofbtClientAnchor(header);
            break;
        case 61730: //0xF122
            record = readMsofbtExOPT(header);
            break;
        case 61726: //0xF11E
            record = readMsofbtSplitMenuColors(header);
            break;

        case 61453: //0xF00D
            // Created without reading the body. If the object is an MContainer, the step after the
            // switch reads its children.
            record = new MsofbtClientTextbox(header);
            break;
        case 61457: //0xF011
            record = new MsofbtClientData(header);
            break;
        case 61458: //0xF012
            record = readMsofbtConnectorRule(header);
            break;
        case 61448: //0xF008
            record = readMsofbtDg(header);
            break;
        case 61447: //0xF007
            record = readMsofbtBSE(header);
            break;
        case 61449: //0xF009
            record = readMsofbtSpgr(header);
            break;
        case 61450: //0xF00A
            record = readMsofbtSp(header);
            break;

        default: //unknown record
            // For an unknown type the header decides: a container header becomes a generic
            // container whose children are then read, and anything else is kept raw.
            if (header.isContainer()) {
                record = new MContainer(header);
            } else {
                record = readRawRecord(header);
            }
        }

        // Any record built above that is an MContainer gets its children read here from the same
        // stream and is then finished. Leaf atoms returned by the readers skip this step.
        if (record instanceof MContainer) {
            readChildren((MContainer) record);
            ((MContainer) record).finishReading();
        }

        return (MRecord) record;
    }

    protected final MsofbtOPT readMsofbtOPT(MHeader header) {
        // The property bytes are copied out of roBinary at the stream's position and the stream is
        // moved past them, so parsing works on the copy. The record is also given binarySource.
        MsofbtOPT rec = new ByteBasedMsofbtOPT(header, binarySource);
        int dataLen = (int) rec.getLength();
        byte[] record_data = null;
        try {
            OffsetInputStream is = (OffsetInputStream) inputStream;
            int offset = (int) is.getPosition();
            // Copies dataLen bytes starting at offset, then advances the stream by the same amount
            // so the next header lines up.
            record_data = roBinary.copyToBytes(offset, dataLen);
            is.setPosition(offset + dataLen);
            ((ByteBasedMsofbtOPT) rec).byteBasedData = record_data;
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.DRAWING, ex.getMessage(), ex);
        }
        // readProperties runs even when the copy failed, in which case byteBasedData was never
        // assigned.
        rec.readProperties();
        return rec;
    }

    protected final MsofbtExOPT readMsofbtExOPT(MHeader header) {
        // Same copy-and-skip as the property table reader, but the bytes go into the nested
        // byteBasedExOPT object before readProperties parses them.
        ByteBasedMsofbtExOPT rec = new ByteBasedMsofbtExOPT(header, binarySource);
        int dataLen = (int) rec.getLength();
        byte[] record_data = null;
        try {
            OffsetInputStream is = (OffsetInputStream) inputStream;
            int offset = (int) is.getPosition();
            record_data = roBinary.copyToBytes(offset, dataLen);
            is.setPosition(offset + dataLen);

            ((ByteBasedMsofbtExOPT) rec).byteBasedExOPT.byteBasedData = record_data;
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.DRAWING, ex.getMessage(), ex);
        }
        // Runs even if the copy failed and logged, so the nested data may be unassigned at this
        // point.
        rec.readProperties();

        return rec;
    }
}
