/*
 * Builds empty record objects for writing a binary presentation, and rewrites a 32-bit field value
 * by its top byte. createRecord gets a header from HeaderFactory for the given type and picks a
 * record class by type id. For many atom types it also presets the record length, and for a few it
 * sets the version or instance field. Type ids with no case fall back to a generic container or
 * atom, chosen by the header's container flag. The two methods share no state.
 */
package com.tf.show.filter.binary.util;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtArcRule;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.show.doc.binaryrecord.AnimationInfoAtom;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.DateTimeMCAtom;
import com.tf.show.doc.binaryrecord.ExBulletInfoAtom;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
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
import com.tf.show.filter.binary.record.ExHyperlinkAtom;
import com.tf.show.filter.binary.record.ExHyperlinkFlags;
import com.tf.show.filter.binary.record.ExMediaAtom;
import com.tf.show.filter.binary.record.ExObjList;
import com.tf.show.filter.binary.record.ExObjListAtom;
import com.tf.show.filter.binary.record.ExWavAudioEmbeddedAtom;
import com.tf.show.filter.binary.record.FooterMCAtom;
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
import com.tf.show.filter.binary.record.PersistPtrIncrementalBlock;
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
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.record.ViewInfoAtom;
import com.tf.show.util.HeaderFactory;

/**
 * Holds only static helpers and keeps no fields, so calls can be made in any order.
 */
public final class RecordFactory {


    /**
     * Adjusts a record field. A field whose top byte is 0xFE keeps its low 24 bits; otherwise the top byte is
     * returned with bit 27 set.
     * 
     * @param field the field value
     * @return the adjusted value
     */
    public static final long adjustRecordField(long field) {
        // Only bits 24 to 31 of the field are tested; bits above 31 in the long are dropped by the
        // mask.
        int tagFirst = (int) ((field >> 24) & 0xff);
        if (tagFirst == 0xFE) {
            // For top byte 0xFE the low 24 bits are kept, e.g. 0xFE000123 becomes 0x123.
            field = field & 0xffffff;
        } else {
            // Any other top byte discards the low 24 bits and keeps just that byte with bit 27
            // set, e.g. 0x12345678 becomes 0x8000012.
            field = tagFirst | 0x8000000L;
        }
        // The parameter is reused as the result, so the caller's own variable is unchanged and the
        // returned value must be used.
        return field;
    }

    /**
     * Create a record
     * 
     * @param recordType
     *        record type id
     */
    public static final MRecord createRecord(int recordType) {
        // The header is made before the switch so every branch, including the default, builds its
        // record around it; the default also reads its container flag.
        MHeader header = HeaderFactory.createHeader(recordType);
        MRecord newRecord = null;

        // Each case picks a subclass; cases that call setLength give the new record a preset
        // length, and a few also set the header's version or instance field.
        switch (recordType) {
        // Presentation records
        case 1000: // Document
            newRecord = new Document(header);
            break;

        case 1001: // DocumentAtom
            newRecord = new DocumentAtom(header);
            newRecord.setLength(40);
            break;

        case 1002:
            // Type 1002 has no dedicated class here and is built as a plain atom, whatever the
            // header's container flag says.
            newRecord = new MAtom(header);
            break;

        case 1007: // SLIDE
            newRecord = new SlideAtom(header);
            newRecord.setLength(24);
            break;

        case 1009: // Notes,
            newRecord = new NotesAtom(header);
            break;

        case 1011: // SlidePersistAtom,
            newRecord = new SlidePersistAtom(header);
            break;

        case 1015: // SSlideLayoutAtom,
            newRecord = new SSlideLayoutAtom(header);
            break;

        case 1016: // MainMaster,
            newRecord = new MainMaster(header);
            break;

        case 1017: // SSlideInfoAtom
            newRecord = new SSlideInfoAtom(header);
            break;

        case 1019: // GUIDE_ATOM,
            newRecord = new GuideAtom(header);
            break;

        case 1021: // ViewInfoAtom,
            newRecord = new ViewInfoAtom(header);
            break;

        case 1022: // SlideViewInfoAtom,
            newRecord = new SlideViewInfoAtom(header);
            break;

        case 1025: // SSDocInfoAtom
            newRecord = new SSDocInfoAtom(header);
            // SSDocInfoAtom also gets version/instance 1 on its header, and its preset length is
            // the sum 65 + 12 + 3, which is 80.
            newRecord.getHeader().setVerInstance(1);
            newRecord.setLength(65 + 12 + 3);
            break;

        case 1033: // ExObjList,
            newRecord = new ExObjList(header);
            break;

        case 1034: // ExObjListAtom
            newRecord = new ExObjListAtom(header);
            newRecord.setLength(4);
            break;

        case 1042: // NamedShowSlides,
            newRecord = new NamedShowSlides(header);
            break;

        case 2005: // FONT_COLLECTION,
            newRecord = new FontCollection(header);
            break;

        case 2020:
            // Types 2020 and 2022 are pinned to a plain container here rather than left to the
            // default, so the header flag does not decide their class.
            newRecord = new MContainer(header);
            break;

        case 2021: // SoundCollAtom
            newRecord = new SoundCollAtom(header);
            newRecord.setLength(4);
            break;

        case 2022:
            newRecord = new MContainer(header);
            break;

        case 2023: // SOUND_DATA,
            newRecord = new SoundData(header);
            break;

        case 2032: // SCHEME_LIST_ELE_ATOM,
            newRecord = new ColorSchemeAtom(header);
            newRecord.setLength(32);
            break;

        case 2041: // ImageBulletDataAtom
            newRecord = new ImageBulletDataAtom(header);
            break;

        case 3009: // ExObjRefAtom
            newRecord = new ExObjRefAtom(header);
            newRecord.setLength(4);
            break;

        case 3011: // OEPlaceholderAtom,
            newRecord = new OEPlaceholderAtom(header);
            break;

        case 3035:
            newRecord = new MAtom(header);
            // Type 3035 is a plain atom but, unlike 1002, starts with a preset length of 1.
            newRecord.setLength(1);
            break;

        case 3998: // OutlineTextRefAtom,
            newRecord = new OutlineTextRefAtom(header);
            newRecord.setLength(4);
            break;

        case 3999: // TextHeaderAtom,
            newRecord = new TextHeaderAtom(header);
            newRecord.setLength(4);
            break;

        case 4000: // TEXT_CHARS_ATOM,
            newRecord = new TextCharsAtom(header);
            break;

        case 4001: // StyleTextPropAtom,
            newRecord = new StyleTextPropAtom(header);
            break;

        case 4002: // BaseTextPropAtom,
            newRecord = new BaseTextPropAtom(header);
            break;

        case 4003: // TEXT_MASTER_STYLE_ATOM,
            // The text master style atom has no dedicated class here and is built as a plain MAtom
            // with no preset length.
            newRecord = new MAtom(header);
            break;

        case 4008: // TextBytesAtom,
            newRecord = new TextBytesAtom(header);
            break;

        case 4012: // ExtendedBullets
            // ExtendedBullets is built as an ExBulletInfoAtom with no preset length.
            newRecord = new ExBulletInfoAtom(header);
            break;

        case 4013:
            newRecord = new MAtom(header);
            break;

        case 4015: // OEExInfoAtom
            newRecord = new OEExInfoAtom(header);
            break;

        case 4023: // FontEntityAtom
            newRecord = new FontEntityAtom(header);
            newRecord.setLength(68);
            break;

        case 4026: // CString
            newRecord = new CString(header);
            break;

        case 4051: // ExHyperlinkAtom,
            newRecord = new ExHyperlinkAtom(header);
            newRecord.setLength(4);
            break;

        case 4055:
            // Type 4055 and the headers-footers container map straight to MContainer, so giving
            // either a dedicated class means changing its case here.
            newRecord = new MContainer(header);
            break;

        case 4056: // SlideNumberMCAtom,
            newRecord = new SlideNumberMCAtom(header);
            newRecord.setLength(4);
            break;

        case 4057: // HeadersFooters
            newRecord = new MContainer(header);
            break;

        case 4058: // HeadersFootersAtom,
            newRecord = new HeadersFootersAtom(header);
            newRecord.setLength(4);
            break;

        case 4063: // TxInteractiveInfoAtom
            newRecord = new TxInteractiveInfoAtom(header);
            // Atoms that call setLength, such as this one with 8, start at that size; those
            // without a call, such as TextCharsAtom, keep the length their header or constructor
            // gives.
            newRecord.setLength(8);
            break;

        case 4080: // SlideListWithText,
            newRecord = new SlideListWithText(header);
            break;

        case 4081: // AnimationInfoAtom,
            newRecord = new AnimationInfoAtom(header);
            newRecord.setLength(28);
            break;

        case 4083: // InteractiveInfo
            newRecord = new InteractiveInfoAtom(header);
            // InteractiveInfoAtom starts at a preset length of 16; its action, jump and hyperlink
            // type fields are the ones HyperlinkResolver reads.
            newRecord.setLength(16);
            break;

        case 4085: // UserEditAtom,
            newRecord = new UserEditAtom(header);
            break;

        case 4086: // CurrentUserAtom,
            newRecord = new CurrentUserAtom(header);
            break;

        case 4087: // DateTimeMCAtom
            newRecord = new DateTimeMCAtom(header);
            newRecord.setLength(8);
            break;

        case 4088: // GenericDateMCAtom,
            newRecord = new GenericDateMCAtom(header);
            newRecord.setLength(4);
            break;

        case 4089: // HeaderMCAtom,
            newRecord = new HeaderMCAtom(header);
            newRecord.setLength(4);
            break;

        case 4090: // FooterMCAtom
            newRecord = new FooterMCAtom(header);
            newRecord.setLength(4);
            break;

        case 4100: // ExMediaAtom
            newRecord = new ExMediaAtom(header);
            newRecord.setLength(8);
            break;

        case 4101: // ExVideoContainer
            // The video, CD audio and embedded WAV containers all become MContainer, while the WAV
            // atom below has its own class with length 8.
            newRecord = new MContainer(header);
            break;

        case 4103: // ExCDAudioContainer
            newRecord = new MContainer(header);
            break;

        case 4109: // ExWAVAudioEmbeddedContainer
            newRecord = new MContainer(header);
            break;

        case 4115: // ExWAVAudioEmbeddedAtom,
            newRecord = new ExWavAudioEmbeddedAtom(header);
            newRecord.setLength(8);
            break;

        case 4117: // RTFDateTimeMCAtom
            newRecord = new RTFDateTimeMCAtom(header);
            // RTFDateTimeMCAtom has the largest preset length in this factory, 132.
            newRecord.setLength(132);
            break;

        case 4120: // ExHyperlinkFlags,
            newRecord = new ExHyperlinkFlags(header);
            newRecord.setLength(4);
            break;

        case 5000: // ProgTags
            // ProgTags is a plain container, while the ProgBinaryTag and BinaryTagData records
            // below get dedicated classes with no preset length.
            newRecord = new MContainer(header);
            break;

        case 5002: // ProgBinaryTag,
            newRecord = new ProgBinaryTag(header);
            break;

        case 5003: // BinaryTagDataBlob,
            newRecord = new BinaryTagData(header);
            break;

        case 6002: // PersistPtrIncrementalBlock
            newRecord = new PersistPtrIncrementalBlock(header);
            break;

        case 12000: // Comment container
            // The comment containers 12000 and 12004 are plain containers; their atoms 12001 and
            // 12005 have dedicated classes with preset lengths 28 and 8.
            newRecord = new MContainer(header);
            break;

        case 12001: // CommentAtom,
            newRecord = new CommentAtom(header);
            newRecord.setLength(28);
            break;

        case 12004: // Comment index container
            newRecord = new MContainer(header);
            break;

        case 12005: // CommentIndexAtom
            newRecord = new CommentIndexAtom(header);
            newRecord.setLength(8);
            break;

        // Drawing records
        case 0xf006: // Dgg,
            // The drawing record types below mostly use classes from the shared drawing filter
            // package, while the ids above use presentation record classes.
            newRecord = new MsofbtDgg(header);
            break;

        case 0xf007: // BSE,
            newRecord = new MsofbtBSE(header);
            // BSE gets version/instance 2 on its header and no preset length.
            newRecord.getHeader().setVerInstance(2);
            break;

        case 0xf008: // Dg,
            newRecord = new MsofbtDg(header);
            // Dg, Sp, ClientAnchor and ArcRule all start at a preset length of 8, ChildAnchor at
            // 16 and ConnectorRule at 24.
            newRecord.setLength(8);
            break;

        case 0xf009: // Spgr,
            newRecord = new MsofbtSpgr(header);
            // Spgr is the only case that sets version and instance through the record with two
            // arguments, 1 and 0, before its preset length of 16.
            newRecord.setVerInstance(1, 0);
            newRecord.setLength(16);
            break;

        case 0xf00a: // Sp,
            newRecord = new MsofbtSp(header);
            newRecord.setLength(8);
            break;

        case 0xf00d: // ClientTextbox,
            newRecord = new MsofbtClientTextbox(header);
            // ClientTextbox and ClientData are built from this package's own classes rather than
            // the drawing package, and get no preset length.
            break;

        case 0xf00f: // ChildAnchor,
            newRecord = new MsofbtChildAnchor(header);
            newRecord.setLength(16);
            break;

        case 0xf010: // ClientAnchor,
            newRecord = new MsofbtClientAnchor(header);
            newRecord.setLength(8);
            break;

        case 0xf011: // ClientData,
            newRecord = new MsofbtClientData(header);
            break;

        case 0xf012: // ConnectorRule,
            newRecord = new MsofbtConnectorRule(header);
            newRecord.setLength(24);
            break;

        case 0xf014: // ArcRule,
            newRecord = new MsofbtArcRule(header);
            newRecord.setLength(8);
            break;

        // Unknown ids still yield a record, because the header's container flag picks MContainer
        // or MAtom; every branch assigns newRecord, so this method never returns null.
        default:
            if (header.isContainer()) {
                newRecord = new MContainer(header);
            } else {
                newRecord = new MAtom(header);
            }
            break;
        }

        return newRecord;
    }
}
