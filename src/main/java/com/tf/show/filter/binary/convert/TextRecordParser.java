package com.tf.show.filter.binary.convert;

import com.tf.base.TFLog;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.binaryrecord.ExBulletInfoAtom;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.LevelStyle;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.TextStyles;
import com.tf.show.doc.text.TextTypeUtil;
import com.tf.show.filter.binary.record.ImageBulletDataAtom;
import com.tf.show.filter.binary.record.TextBytesAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.util.RecordFactory;
import com.tf.show.util.DecimalRounder;
import com.tf.show.util.MasterStyleUtil;
import com.seltatec.io.RoBinary;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TextRecordParser {
    
    /**
     * <b>Character Flags</b>
     * 
     * bold
     * italic
     * underline
     * shadow
     */
    public static void applyBasicCharFlags(MutableAttributeSet attrs, int mask, int mask2) {
        if (hasFlag(mask, 0x1)) { TextStyles.setBold(attrs, hasFlag(mask2, 0x1));}
        if (hasFlag(mask, 0x2)) { TextStyles.setItalic(attrs, hasFlag(mask2, 0x2));}
        if (hasFlag(mask, 0x4)) { TextStyles.setUnderline(attrs, hasFlag(mask2, 0x4));}
        if (hasFlag(mask, 0x8)) { TextStyles.setShadow(attrs, hasFlag(mask2, 0x8));}
    }
    
    public static boolean hasFlag(int mask, int flag) {
        return (mask & flag) == flag;
    }
    
    /**
     * <b>type</b>
     */
    public static int getTextType(MContainer wrec) {
        if (wrec == null) return -1;
        TextHeaderAtom row = (TextHeaderAtom)wrec.findRecord(3999);
        return (row != null) ? row.TxType : -1;
    }
    
    
    /**
     * <b>Paragraph Styles</b>
     * 
     * alignment and tab stops for the whole document,
     * indents for each paragraph level
     */
    public static void applyParagraphStyles(DefaultStyledDocument styledDoc, int[] mask) {
        if (mask == null) return;
        
        int offset = 0;
        final int flag = ByteUtils.readInt(mask, offset);
        offset += 4;
        int indentValue = -1;
        int defaultTabSize = -1;
        
        SimpleAttributeSet ps = AttributeSetCache.obtain();
        
        if ((flag & 0x01) == 0x01) { 
            int align = ByteUtils.readShort(mask, offset);
            offset += 2;
            TextStyles.setAlignment(ps, DecimalRounder.round((long)align));
            styledDoc.setParagraphAttributes(0, styledDoc.getLength(), ps, false);
        }       
        
        if ((flag & 0x04) == 0x04) {
            int tabCount = ByteUtils.readShort(mask, offset);
            offset += 2;
            if (tabCount > 0) {
                List tabStops = new ArrayList(); 
                for(int tabNum = 0; tabNum < tabCount; tabNum++) {
                    int tabPosition = ByteUtils.readShort(mask, offset);
                    offset += 2;
                    int tabType = ByteUtils.readShort(mask, offset);
                    TabStop tabStop = new TabStop(DecimalRounder.round((long)tabPosition), tabType);
                    tabStops.add(tabStop);
                    
                    offset += 2;
                }
                TextStyles.setTabSet(ps, new TabSet(tabStops));
            } else {
                TextStyles.setTabSet(ps, new TabSet(null));
            }
            
            styledDoc.setParagraphAttributes(0, styledDoc.getLength(), ps, false);
        }
        
        AttributeSetCache.recycle(ps);
        
        if ((flag & 0x08) == 0x08) {
            indentValue = DecimalRounder.round((long)ByteUtils.readShort(mask, offset));
            offset += 2;
        }
        
        if ((flag & 0x100) == 0x100) { 
            defaultTabSize = DecimalRounder.round((long)ByteUtils.readShort(mask, offset));
            offset += 2;
        }

        int txType = styledDoc.txType;
        SimpleAttributeSet layer2 = createAttributeSet(indentValue, defaultTabSize);

        // Level 1 (0x10)
        if ((flag & 0x10) == 0x10) {
            indentValue = DecimalRounder.round((long)ByteUtils.readShort(mask, offset));
            offset += 2;
        }
        if ((flag & 0x200) == 0x200) {
            defaultTabSize = DecimalRounder.round((long)ByteUtils.readShort(mask, offset));
            offset += 2;
        }
        
        SimpleAttributeSet layer3 = createAttributeSet(indentValue, defaultTabSize);

        // Level 2 (0x20)
        if ((flag & 0x20) == 0x20) {
            indentValue = DecimalRounder.round((long)ByteUtils.readShort(mask, offset));
            offset += 2;
        }
        if ((flag & 0x400) == 0x400) {
            defaultTabSize = DecimalRounder.round((long)ByteUtils.readShort(mask, offset));
            offset += 2;
        }

        SimpleAttributeSet layer4 = createAttributeSet(indentValue, defaultTabSize);
        
        // Level 3 (0x40)
        if ((flag & 0x40) == 0x40) {
            indentValue = DecimalRounder.round((long)ByteUtils.readShort(mask, offset));
            offset += 2;
        }
        if ((flag & 0x800) == 0x800) {
            defaultTabSize = DecimalRounder.round((long)ByteUtils.readShort(mask, offset));
            offset += 2;
        }

        SimpleAttributeSet layer5 = createAttributeSet(indentValue, defaultTabSize);

        // Level 4 (0x80)
        if ((flag & 0x80) == 0x80) {
            indentValue = DecimalRounder.round((long)ByteUtils.readShort(mask, offset));
            offset += 2;
        }
        if ((flag & 0x1000) == 0x1000) {
            defaultTabSize = DecimalRounder.round((long)ByteUtils.readShort(mask, offset));
            offset += 2;
        }

        SimpleAttributeSet layer6 = createAttributeSet(indentValue, defaultTabSize);
        
        TextElement line = styledDoc.getRootElement();// This element is a root element and has children which are the paragraphs.
        for(int paraNum = 0; paraNum < line.getElementCount(); paraNum++) {
            
            TextElement para = line.getElement(paraNum);
            int level = para.getLevel();
            
            switch (level) {
                case 0:
                    if (layer2.getAttributeCount() > 0) 
                        styledDoc.setIndentAttributes(para.getStartOffset(), para.getEndOffset() - para.getStartOffset(), layer2, false);
                    break;
                case 1:
                    if (layer3.getAttributeCount() > 0) 
                        styledDoc.setIndentAttributes(para.getStartOffset(), para.getEndOffset() - para.getStartOffset(), layer3, false);
                    break;
                case 2:
                    if (layer4.getAttributeCount() > 0) 
                        styledDoc.setIndentAttributes(para.getStartOffset(), para.getEndOffset() - para.getStartOffset(), layer4, false);
                    break;
                case 3:
                    if (layer5.getAttributeCount() > 0) 
                        styledDoc.setIndentAttributes(para.getStartOffset(), para.getEndOffset() - para.getStartOffset(), layer5, false);
                    break;
                case 4:
                    if (layer6.getAttributeCount() > 0) 
                        styledDoc.setIndentAttributes(para.getStartOffset(), para.getEndOffset() - para.getStartOffset(), layer6, false);
                    break;
                default:
                    break;
            }
        }
        
        AttributeSetCache.recycle(layer2);
        AttributeSetCache.recycle(layer3);
        AttributeSetCache.recycle(layer4);
        AttributeSetCache.recycle(layer5);
        AttributeSetCache.recycle(layer6);
    }
    
    static SimpleAttributeSet createAttributeSet(int indent, int defaultTabSize) {
        
        SimpleAttributeSet layer4 = AttributeSetCache.obtain();
        
        if (indent != -1) {
            TextStyles.setLeftIndent(layer4, indent);
            indent = (defaultTabSize != -1) ? defaultTabSize - indent: Integer.MAX_VALUE;
        } else {
            indent = (defaultTabSize != -1) ? defaultTabSize: Integer.MAX_VALUE;
        }
        
        if (indent != Integer.MAX_VALUE) TextStyles.setFirstLineIndent(layer4, indent);
        
        return layer4;
    }
    
    
    /**
     * <b>paragraph styles</b>
     * @param rec
     * @param pa
     * @param offset : record offset
     * @return the offset after the read values
     */
    public static int readParagraphStyle(MAtom rec, MutableAttributeSet pa, int offset) {

        final int flag = ByteUtils.readAtomInt(rec, offset);
        offset += 4;
        
        if (hasFlag(flag, 0x1)) { offset += 2; } // bullet flag, skip it.
        
        if (hasFlag(flag, 0x2)) { 
            int bulletChar = ByteUtils.readAtomShort(rec, offset);
            offset += 2;
            TextStyles.setBulletChar(pa, bulletChar);
        }
        
        if (hasFlag(flag, 0x4)) { 
            int bulletFont = ByteUtils.readAtomShort(rec, offset);
            offset += 2;
            TextStyles.setBulletFont(pa, bulletFont);
        }
        
        return offset;
    }
    
    /**
     * <b>Character Flags of a style run</b>
     */
    public static void applyExtendedCharFlags(MutableAttributeSet attrs, int mask, int mask2) {
        if (hasFlag(mask, 0x01)) {
            boolean isTypeface = hasFlag(mask2, 0x01);
            TextStyles.setFontBold(attrs, isTypeface);
        }
        
        if (hasFlag(mask, 0x02)) { TextStyles.setFontItalic(attrs, hasFlag(mask2, 0x02));}
        
        if (hasFlag(mask, 0x04)) { 
            TextStyles.setUnderlineType(attrs, hasFlag(mask2, 0x04) ? 2 : 0);
        }
        
        if (hasFlag(mask, 0x10)) { TextStyles.setTextShadow(attrs, hasFlag(mask2, 0x10));}
        
        if (hasFlag(mask, 0x200)) { TextStyles.setEmboss(attrs, hasFlag(mask2, 0x200));}
        
        if (hasFlag(mask, 0x80)) { TextStyles.setEastAsianLayout(attrs, hasFlag(mask2, 0x80));}
    }
    
    /**
     * <b>Style Run</b>
     * 
     * CharacterStyle
     */
    public static void applyStyleRuns(String text, int[] mask, DefaultStyledDocument rec, boolean isNewLine) {
        if (mask == null) return;
        final int counterDefaultStyle = -1;
        float prevLineSpace = counterDefaultStyle;
        
        try {
            int offset = 0;
            int contentLength = (text == null) ? 1 : text.length() + 1;
            
            offset = 0;
            int totalCount = 0;

            // skip the paragraph runs
            while (totalCount < contentLength) {
                final int count = ByteUtils.readInt(mask, offset);
                if (count <= 0) {
                    return;
                }
                totalCount += count;
                offset += 4; // count
                
                // paragraph styles
                int flag = ByteUtils.readInt(mask, offset + 2);

                // skip Indent Level
                offset += 6;
                
                if ((flag & 0x0f) != 0) offset += 2;
                if ((flag & 0x80) == 0x80) offset += 2;
                if ((flag & 0x10) == 0x10) offset += 2;
                if ((flag & 0x40) == 0x40) offset += 2;
                if ((flag & 0x20) == 0x20) offset += 4;
                if ((flag & 0x100) == 0x100) offset += 2;
                if ((flag & 0x200) == 0x200) offset += 2;
                if ((flag & 0x400) == 0x400) offset += 2;
                if ((flag & 0x800) == 0x800) offset += 2;
                if ((flag & 0x1000) == 0x1000) offset += 2;
                if ((flag & 0x2000) == 0x2000) offset += 2;
                if ((flag & 0x4000) == 0x4000) offset += 2;
                if ((flag & 0x8000) == 0x8000) offset += 2;
                if ((flag & 0x10000) == 0x10000) offset += 2;
                if ((flag & 0x40000) == 0x40000 || (flag & 0x20000) == 0x20000 || (flag & 0x80000) == 0x80000) offset += 2;
                if ((flag & 0x200000) == 0x200000) offset += 2;
            }

            int counted = 0;

            SimpleAttributeSet ca = AttributeSetCache.obtain();
            
            while (counted < contentLength) {
                // character styles
                final int count = ByteUtils.readInt(mask, offset);
                if (count <= 0) {
                    break;
                }
                counted += count;
                offset += 4;

                int flag = ByteUtils.readInt(mask, offset); offset += 4;
                int flag2;
                int bitmask;
                
                if ((0xffff & flag) != 0) {
                    flag2 = ByteUtils.readShort(mask, offset); offset += 2;
                    bitmask = 0xfc00;
                    applyExtendedCharFlags(ca, flag, flag2);
                    
                    if ((flag & 0xfc00) != 0) {
                        bitmask = (((flag2 & bitmask) >> 8) / 4);
                        TextStyles.setStyleIndex(ca, bitmask);
                    } else {
                        if (isNewLine) TextStyles.setStyleIndex(ca, 0);
                    }
                } else {
                    if (isNewLine) TextStyles.setStyleIndex(ca, 0);
                }
                
                if ((flag & 0x10000) == 0x10000) {
                    TextStyles.setFontIndex(ca, ByteUtils.readShort(mask, offset)); offset += 2;
                }
                if ((flag & 0x200000) == 0x200000) {
                    TextStyles.setEastAsianFontIndex(ca, ByteUtils.readShort(mask, offset)); offset += 2;
                }
                if ((flag & 0x400000) == 0x400000) {
                    TextStyles.setFontIndex(ca, ByteUtils.readShort(mask, offset)); offset += 2;
                }
                if ((flag & 0x800000) == 0x800000) {
                    TextStyles.setSymbolFontIndex(ca, ByteUtils.readShort(mask, offset)); offset += 2;
                }
                if ((flag & 0x020000) == 0x020000) {
                    TextStyles.setFontSize((MutableAttributeSet) ca, (float) ByteUtils.readShort(mask, offset)); offset += 2;
                }
                if ((flag & 0x040000) == 0x040000) {
                    long colorID = RecordFactory.normalizeRecordId(ByteUtils.readUInt(mask, offset));
                    MSOColor msoColor = new MSOColor((int)colorID);
                    // scheme colors outside of the color scheme are ignored
                    if (msoColor.type != 8 || msoColor.value < ColorSchemeKey.values().length) {
                        FillFormat fill = new FillFormat();
                        fill.setColor(msoColor);
                        TextStyles.setFontColor(ca, fill);
                    }
                    offset += 4;
                }
                if ((flag & 0x080000) == 0x080000) {
                    bitmask = ByteUtils.readShort(mask, offset);
                    TextStyles.setBaselineOffset(ca, bitmask);
                    offset += 2;
                }
                
                if (text == null) {
                    rec.setDefaultCharacterAttributes(ca);
                } else {
                    final int paraOffset = counted - count;

                    if (count == 1 
                          && text.length() > paraOffset
                          && text.charAt(paraOffset) == '\n' 
                          && prevLineSpace != counterDefaultStyle 
                          && counted > 0 
                          && text.charAt(paraOffset - 1) != '\n') { // to prevent double spaced.
                        TextStyles.setLineSpacing(ca, prevLineSpace);
                    } else if (text.length() == paraOffset 
                                  && prevLineSpace != counterDefaultStyle) {
                        TextStyles.setLineSpacing(ca, prevLineSpace);
                    }
                    
                    rec.setCharacterAttributes(paraOffset, count, ca, false);
                    if (ca.isDefined(1))
                        prevLineSpace = TextStyles.getLineSpacing(ca);
                    else 
                        prevLineSpace = counterDefaultStyle;
                }
                
                ca.removeAttributes(ca);
            }
            

            AttributeSetCache.recycle(ca);
        } catch(Exception e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    
    /**
     * <b>get text</b>
     * 
     * @param wrec
     * @return the text, or null if there is no text record
     */
    public static String getText(MContainer wrec) {
        String textString = null;
        TextBytesAtom unicodeText = (TextBytesAtom) wrec.findRecord(4008);
        if (unicodeText != null) {
            int textType = getTextType(wrec);
            if (textType == 0 || textType == 6) {
                for(int i = 0; i < Array.getLength(unicodeText.textBytes); i++) {
                    if (unicodeText.textBytes[i] == '\n') {
                        unicodeText.textBytes[i] = '\u000b';
                    }
                }
            } 
            textString = new String(unicodeText.textBytes);
        }
        
        TextCharsAtom unicodeText2 = (TextCharsAtom) wrec.findRecord(4000);
        if (unicodeText2 != null) {
            int textType = getTextType(wrec);
            if (textType == 0 || textType == 6) {
                for(int i = 0; i < Array.getLength(unicodeText2.textChars); i++) {
                    if (unicodeText2.textChars[i] == '\n') {
                        unicodeText2.textChars[i] = '\u000b';
                    }
                }
            }
            textString = new String(unicodeText2.textChars);
        }    
        
        return textString;
    }
    
    /**
     * <b>Indent Levels</b>
     * 
     * inserts the text and applies the paragraph levels
     * and the master styles of these levels
     */
    public static void applyIndentLevels(int txType, String text, int[] mask, DefaultStyledDocument styledDoc, IShape shape) {
        ShowDoc doc = (ShowDoc) shape.getContainer().getModel();
        shape.getContainer();
        if (mask == null) return;
        
        try {
            int contentLength;
            if (text == null) {
                contentLength = 1;
            } else {
                contentLength = text.length();
                styledDoc.insertString(0, text, null);
            }
            
            int counted = 0;
            int masterType = TextTypeUtil.toMasterTextType(txType);
            int offset = 0;
            
            while (counted < contentLength) {
                final int count = ByteUtils.readInt(mask, offset);
                if (count <= 0) {
                    break;
                }
                counted += count;
                offset += 4;
                
                int level = ByteUtils.readShort(mask, offset);
                if (level > 4) {
                    level = 4;
                }
                LevelStyle levelStyle = MasterStyleUtil.getMasterStyles(doc, shape.getContainer()).getStyle(masterType, level);
                offset += 2;
                
                styledDoc.getParagraphElement(counted - count).removeAttributeKey(level);
                
                TextElement root = styledDoc.getRootElement();
                int paraCount = root.getElementCount();
                int runStart = counted - count;
                for (int paraNum = 0; paraNum < paraCount; paraNum++) {
                    TextElement para = root.getElement(paraNum);
                    if (runStart <= para.getStartOffset()) {
                        if (para.getStartOffset() >= runStart + count) {
                            break;
                        }
                        styledDoc.setLevelStyle(para.getStartOffset(), levelStyle, false);
                    }
                }
            }
        } catch (Exception e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }
    
    /**
     * <b>Bullet Info</b>
     * 
     * paragraph bullet
     * bullet Images
     */
    public static void applyBulletInfo(DefaultStyledDocument styledDocument, ExBulletInfoAtom exInfo, MContainer c, ShowDoc doc) {
    	if (styledDocument == null) return;
    	if (exInfo == null) return;
    	
        try {
            int[] mask = exInfo.data;
    
            final int totalCount = (int) exInfo.getDataLength();
            
            int offset = 0;
            int paraNum = 0;
            
            while (offset < totalCount) {
                SimpleAttributeSet ca = AttributeSetCache.obtain();
                int flag = ByteUtils.readInt(mask, offset);offset += 4;
    
                int flag2;
                if ((0x0800000 & flag) == 0x0800000) {
                    flag2 = ByteUtils.readShort(mask, offset); offset += 2; 
                    
                    if (flag2 >= 0 && c != null
                            && flag2 < c.getChildRecords().length
                            && c.getChildRecords()[flag2] instanceof ImageBulletDataAtom) {
                        ImageBulletDataAtom imageData = (ImageBulletDataAtom)c.getChildRecords()[flag2];
                        int blipType = ByteUtils.toBlipType(imageData.winType);
                        RoBinary is = imageData._blip.getImageData();
                        
                        doc.getImageManager().addImage(flag2+1, blipType, is, 1);
                        
                        TextStyles.setImageBullet(ca, true);
                        TextStyles.setBulletImageIndex(ca, flag2 + 1);
                    }
                }
                if ((0x01000000 & flag) == 0x01000000) {
                    flag2 = ByteUtils.readInt(mask, offset);
                    if (flag2 != -1 && ((flag2 & 0x03) == 0x01 || flag2 == 0x00)) 
                        TextStyles.setAutoNumbered(ca, true);
                    TextStyles.setAutoNumberScheme(ca, ByteUtils.readInt(mask, offset)); offset += 4;
                }
	
                if ((0x02000000 & flag) == 0x02000000) {
                    flag2 = ByteUtils.readShort(mask, offset);
                    TextStyles.setAutoNumberStart(ca, ByteUtils.readShort(mask, offset));offset += 2;
                    
                    if (flag == 0x2000000 || flag == 0x2800000) {
                        if (flag2 == 0x01) {
                            TextStyles.setAutoNumbered(ca, true);
                            TextStyles.setAutoNumberScheme(ca, 0x30001);
                        }
                    }
                }
    
                {
                    List lineList = styledDocument.getParagraphLines(paraNum);
                    Iterator line = lineList.iterator();
                    for(; line.hasNext(); ) {
                        TextElement element = (TextElement)line.next();
                        styledDocument.setParagraphAttributes(element.getStartOffset(), element.getEndOffset() - element.getStartOffset(), ca, false);
                    }
                }
                
                if (offset < totalCount) {
                    flag2 = ByteUtils.readInt(mask, offset);
                    offset += 4;
                    if ((0x00100000 & flag2) == 0x00100000) {
                        offset += 4;
                    } else if ((ByteUtils.readInt(mask, offset) & 0x20) == 0x20) {
                        offset += 4;
                    }
                    
                    offset += 4;
                }
    
                paraNum++;
                
                AttributeSetCache.recycle(ca);
            }
        } catch (Exception e) {
    	    TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
    	}
    }   
}
