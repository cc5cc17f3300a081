package com.tf.show.filter.binary.importer;

import com.tf.base.TFLog;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.binaryrecord.ExBulletInfoAtom;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.TextUtils2;
import com.tf.show.filter.binary.record.ImageBulletDataAtom;
import com.tf.show.filter.binary.record.TextBytesAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.util.RecordFactory;
import com.tf.show.util.ShapeStyles;
import com.tf.show.util.UnitConverter;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class TextStyleDecoder {

    /**
     * 텍스트의 타입정보를 반환한다.
     * 
     * @param record 텍스트의 자식 레코드.
     * @return 텍스트의 타입정보.
     */
    public static int getTextType(MContainer record) {
        if (record == null) {
            return -1;
        }
        TextHeaderAtom textHeaderAtom = (TextHeaderAtom) record.findChild(3999);
        if (textHeaderAtom != null) {
            return textHeaderAtom.TxType;
        }
        return -1;
    }

    /**
     * ByteString또는 CharString을 이용해서 단순 텍스트 String을 반환한다.
     * 
     * @param record 텍스트의 자식 레코드.
     * @return 텍스트 String.
     */
    public static String getText(MContainer record) {
        String text = null;
        TextBytesAtom textByteAtom = (TextBytesAtom) record.findChild(4008);
        if (textByteAtom != null) {
            int type = getTextType(record);
            // Text types 0 and 6 turn line feeds into vertical tabs.
            if (type == 0 || type == 6) {
                for (int i = 0; i < Array.getLength(textByteAtom.textBytes); i++) {
                    if (textByteAtom.textBytes[i] == '\n') {
                        textByteAtom.textBytes[i] = '\u000b';
                    }
                }
            }
            text = new String(textByteAtom.textBytes);
        }

        TextCharsAtom textCharsAtom = (TextCharsAtom) record.findChild(4000);
        if (textCharsAtom != null) {
            int type = getTextType(record);
            if (type == 0 || type == 6) {
                for (int i = 0; i < Array.getLength(textCharsAtom.textChars); i++) {
                    if (textCharsAtom.textChars[i] == '\n') {
                        textCharsAtom.textChars[i] = '\u000b';
                    }
                }
            }
            text = new String(textCharsAtom.textChars);
        }

        return text;
    }

    /**
     * 마스터 텍스트 스타일을 적용한다.
     * 
     * @param txType 텍스트 타입.
     * @param text 텍스트 String.
     * @param defPropTable 파라그라프와 레벨 정보 데이터.
     * @param txDoc 다큐먼트.
     * @param shape 도형.
     */
    public static void applyMasterTextStyles(int txType, String text, int[] defPropTable,
            DefaultStyledDocument txDoc, IShape shape) {

        ShowDoc slideDoc = (ShowDoc) shape.getContainer().getModel();
        shape.getContainer();

        if (defPropTable == null) {
            return;
        }

        try {
            int textLength;
            int paragraphLevel = 0;
            if (text == null) {
                textLength = 1;
            } else {
                textLength = text.length();

                txDoc.insertString(0, text, null);
            }
            int offset = 0;

            int index = 0;
            int paragraphCount = 0;

            int flowType = TextUtils2.toFlowCategory(txType);

            while (offset < textLength) {

                paragraphCount = ByteUtils.readDword(defPropTable, index);

                offset += paragraphCount;

                index += 4;

                paragraphLevel = ByteUtils.readWord(defPropTable,
                        index);

                if (paragraphLevel > 4) {
                    paragraphLevel = 4;
                }

                TextAttributeListener tts = ShapeStyles.resolveMaster(slideDoc, shape.getContainer())
                        .getMasterTextStyle(flowType, paragraphLevel);

                index += 2;

                int start = offset - paragraphCount;

                txDoc.getParagraphElement(start).removeAttributeKey(paragraphLevel);

                TextElement rootElement = txDoc.getDefaultRootElement_2();

                int elementCount = rootElement.getElementCount();

                for (int i = 0; i < elementCount; i++) {

                    TextElement element = rootElement.getElement(i);

                    if (!(start <= element.getStartOffset())) {
                        continue;
                    }

                    if (element.getStartOffset() >= (start + paragraphCount)) {
                        break;
                    }

                    txDoc.setLogicalStyle(element.getStartOffset(), tts, false);
                }

            }

        } catch (Exception exception) {
            TFLog.d(TFLog.Category.SHOW, exception.getMessage(), exception);
        }
    }

    /**
     * 종류 데이터 (bit mask)
     * 
     * <pre>
     * 0-3 	- BulletOn(0),
     *         BulletFontOn(1),
     *         BulletColorOn(2),
     *         BulletSizeOn(3)
     * 4-31	- Reserved (shall be zeroed)
     * </pre>
     */
    public static void applyBulletFlags(MutableAttributeSet attr, int mask,
            int value) {
        if (hasFlag(mask, 1)) {
            TextAttributes.setBulletOn(attr, hasFlag(value, 1));
        }
        if (hasFlag(mask, 2)) {
            TextAttributes.setBulletFontOn(attr, hasFlag(value, 2));
        }
        if (hasFlag(mask, 4)) {
            TextAttributes.setBulletColorOn(attr, hasFlag(value, 4));
        }
        if (hasFlag(mask, 8)) {
            TextAttributes.setBulletSizeOn(attr, hasFlag(value, 8));
        }

    }

    /**
     * 종류 데이터 (bit mask)
     * 
     * <pre>
     * 0 - Bold,
     * 1 - Italic,
     * 2 - Underline,
     * 4 - Shadow,
     * 7 - VerticalTextNumber,
     * 9 - Emboss
     * </pre>
     */
    public static void applyParagraphFlags(MutableAttributeSet attr, int mask,
            int value) {
        if (hasFlag(mask, 1)) {
            TextAttributes.setBold(attr, hasFlag(value, 1));
        }
        if (hasFlag(mask, 2)) {
            TextAttributes.setItalic(attr, hasFlag(value, 2));
        }
        if (hasFlag(mask, 4)) {
            TextAttributes.setUnderlineType(attr,
                    hasFlag(value, 4) ? 2 : 0);
        }
        if (hasFlag(mask, 0x10)) {
            TextAttributes.setShadow(attr, hasFlag(value, 0x10));
        }
        if (hasFlag(mask, 0x200)) {
            TextAttributes.setEmboss(attr, hasFlag(value, 0x200));
        }
        if (hasFlag(mask, 0x80)) {
            TextAttributes.setVerticalTextNumber(attr, hasFlag(value, 0x80));
        }
    }

    /**
     * CTCharacterStyleAtom의 맨 마지막에 "\n"붙습니다.
     * 
     * characterRuns의 복잡한 구문구조를 해석하는 부분입니다.
     * 
     * @param ts
     *            CTCharacterStyleAtom의 맨 마지막에 "\n"붙습니다.
     * @param characterRuns
     * @param txDoc
     * @param exBulletLevels
     */
    public static void applyCharacterRuns(String ts, int[] characterRuns,
            DefaultStyledDocument txDoc, boolean exBulletLevels) {

        if (characterRuns == null) {
            return;
        }

        try {
            int compositeStyleLength = 0;
            int textLength = 0;
            if (ts == null) {
                compositeStyleLength = 1;
            } else {
                textLength = ts.length();
                // 맨 마지막에 "\n"붙습니다.
                compositeStyleLength = textLength + 1;
            }
            int runLength = 0;

            int paragraphLevel0 = 0;

            int index = 0;
            int count = 0;
            // Skip the paragraph runs; the character runs follow them.
            while (count < compositeStyleLength) {

                count += ByteUtils.readDword(characterRuns,
                        index);
                index += 4;

                int next = index + 6;

                paragraphLevel0 = ByteUtils.readDword(characterRuns,
                        index + 2);

                if ((paragraphLevel0 & 0xf) != 0) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x80) == 0x80) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x10) == 0x10) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x40) == 0x40) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x20) == 0x20) {
                    next += 4;
                }

                if ((paragraphLevel0 & 0x100) == 0x100) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x200) == 0x200) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x400) == 0x400) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x800) == 0x800) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x1000) == 0x1000) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x2000) == 0x2000) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x4000) == 0x4000) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x8000) == 0x8000) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x10000) == 0x10000) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x40000) == 0x40000
                        || (paragraphLevel0 & 0x20000) == 0x20000
                        || (paragraphLevel0 & 0x80000) == 0x80000) {
                    next += 2;
                }

                if ((paragraphLevel0 & 0x200000) == 0x200000) {
                    next += 2;
                }

                index = next;

            }

            count = 0;

            SimpleAttributeSet workingStyle =
                    AttributeSetCache.obtain();
            int charIdx = 0;

            float currentFontSize = -1;

            while (count < compositeStyleLength) {

                runLength = ByteUtils.readDword(characterRuns, index);

                count += runLength;
                index += 4;

                paragraphLevel0 = ByteUtils.readDword(
                        characterRuns, index);
                if (((paragraphLevel0) & (0x0000ffff)) != 0) {
                    int temp = ByteUtils.readWord(
                            characterRuns, index + 4);

                    applyParagraphFlags(workingStyle, paragraphLevel0, temp);

                    int hasHylinkMask = 0xfc00;
                    if ((paragraphLevel0 & hasHylinkMask) != 0) {
                        int mask = (temp & hasHylinkMask);
                        charIdx = (mask >> 8) / 4;
                        TextAttributes.setDummyExBulletIndex(workingStyle,
                                charIdx);
                    } else if (exBulletLevels) {
                        charIdx = 0;
                        TextAttributes.setDummyExBulletIndex(workingStyle,
                                charIdx);
                    }

                    index += 2;
                } else if (exBulletLevels) {
                    TextAttributes.setDummyExBulletIndex(workingStyle,
                            0);
                }

                if ((paragraphLevel0 & 0x10000) == 0x10000) {

                    int fontIndex = (short) ByteUtils
                            .readWord(characterRuns, index + 4);
                    TextAttributes.setFontIndexLatin(workingStyle,
                            fontIndex);

                    index += 2;
                }

                if ((paragraphLevel0 & 0x200000) == 0x200000) {

                    int fontIndex = (short) ByteUtils
                            .readWord(characterRuns, index + 4);
                    TextAttributes.setFontIndexAsia(workingStyle,
                            fontIndex);

                    index += 2;
                }

                if ((paragraphLevel0 & 0x400000) == 0x400000) {

                    int fontIndex = (short) ByteUtils
                            .readWord(characterRuns, index + 4);
                    TextAttributes.setFontIndexLatin(workingStyle,
                            fontIndex);

                    index += 2;
                }

                if ((paragraphLevel0 & 0x800000) == 0x800000) {

                    int fontIndex = (short) ByteUtils
                            .readWord(characterRuns, index + 4);
                    TextAttributes.setFontIndexSymbol(workingStyle,
                            fontIndex);

                    index += 2;
                }

                if ((paragraphLevel0 & 0x20000) == 0x20000) {
                    int sz = ByteUtils.readWord(characterRuns,
                            index + 4);
                    TextAttributes.setFontSize(workingStyle, sz);
                    index += 2;
                }

                if ((paragraphLevel0 & 0x40000) == 0x40000) {

                    long color = RecordFactory.adjustRecordField(ByteUtils.readLong(
                            characterRuns, index + 4));
                    MSOColor msoColor = new MSOColor((int) color);
                    if (msoColor.type != 8
                            || (msoColor.value < ColorSchemeKey.values().length)) {
                        FillFormat fillFormat = new FillFormat();
                        fillFormat.setColor(msoColor);
                        TextAttributes.setTextFillFormat(workingStyle,
                                fillFormat);
                    }
                    index += 4;
                }

                if ((paragraphLevel0 & 0x80000) == 0x80000) {

                    int percent = ByteUtils.readWord(
                            characterRuns, index + 4);
                    TextAttributes.setScriptPercent(workingStyle,
                            percent);

                    index += 2;
                }

                // Step over the mask read above.
                index += 4;

                if (ts == null) {
                    txDoc.setEmptyCharacterAttributes(workingStyle);
                } else {
                    int start = count - runLength;

                    /*
                     * 단락의 맨 끝에서 줄바꿈이 발생할 경우 글자크기가 다음 글자에 물려서 변경되는 경우가 있습니다. 따라서 이러한 현상을 방지하기 위해 직전의
                     * 글자크기를 받아 바로 적용해줍니다.
                     */
                    if ((runLength == 1) && (ts.length() > start)
                            && (ts.charAt(start) == '\n')) {
                        if (currentFontSize != -1) {
                            if ((count > 0) && (ts.charAt(start - 1) != '\n')) {
                                TextAttributes.setFontSize(workingStyle,
                                        currentFontSize);
                            }
                        }
                    } else {
                        if (ts.length() == start) {
                            if (currentFontSize != -1) {
                                TextAttributes.setFontSize(workingStyle,
                                        currentFontSize);
                            }
                        }
                    }
                    txDoc.setCharacterAttributes2(start, runLength, workingStyle,
                            false);

                    if (workingStyle.isDefined(1)) {
                        currentFontSize = TextAttributes
                                .getFontSize(workingStyle);
                    } else {
                        currentFontSize = -1;
                    }
                }

                workingStyle.setAttributes(workingStyle);
            }

            AttributeSetCache.recycle(workingStyle);

        } catch (Exception exception) {
            TFLog.d(
                    TFLog.Category.SHOW, exception.getMessage(), exception);
        }

    }

    public static void applyBulletInfo(DefaultStyledDocument txDoc,
            ExBulletInfoAtom exBulletInfoAtom, MContainer shape,
            ShowDoc slideDoc) {

        if (txDoc == null || exBulletInfoAtom == null) {
            return;
        }

        try {
            int[] bulletPropTable = exBulletInfoAtom.data;
            int index = 0;

            int sz = (int) exBulletInfoAtom.getLength();
            int paragraphLevel = 0;
            while (index < sz) {
                SimpleAttributeSet bulletStyle = AttributeSetCache.obtain();

                int knd = ByteUtils.readDword(bulletPropTable, index);
                index += 4;
                if ((knd & 0x800000) == 0x800000) {

                    int blipIndex = ByteUtils.readWord(bulletPropTable, index);

                    if (blipIndex != -1 && shape != null) {

                        ImageBulletDataAtom blipData = (ImageBulletDataAtom) shape.getChildren()[blipIndex];

                        // Bullet images are registered one-based in the image store.
                        ImageDataStore imageDataStore = slideDoc.getTempImageStorageHandler();
                        int winType = ByteUtils
                                .mapLegacyType(blipData.winType);
                        imageDataStore.putPicture(
                                blipIndex + 1, winType,
                                blipData._blip.getBinary(), 1);
                        TextAttributes.setBulletImageOn(bulletStyle, true);
                        TextAttributes.setBulletImageIndex(bulletStyle,
                                blipIndex + 1);
                    }

                    index += 2;

                }

                if ((knd & 0x1000000) == 0x1000000) {

                    int tempType = ByteUtils.readDword(
                            bulletPropTable, index);

                    // A number style of 0 still turns numbering on.
                    if (tempType != -1
                            && ((tempType & 0x3) == 0x1 || tempType == 0)) {
                        TextAttributes.setBulletNumberOn(bulletStyle, true);
                    }

                    tempType = ByteUtils.readDword(bulletPropTable, index);

                    TextAttributes
                            .setBulletNumberKind(bulletStyle, tempType);
                    index += 4;
                }

                if ((knd & 0x2000000) == 0x2000000) {
                    int sh = ByteUtils.readWord(bulletPropTable, index);
                    TextAttributes.setBulletNumberStart(bulletStyle,
                            ByteUtils.readWord(bulletPropTable, index));

                    index += 2;

                    if ((knd == 0x2000000 || knd == 0x2800000) && sh == 1) {
                        TextAttributes.setBulletNumberOn(bulletStyle, true);
                        TextAttributes.setBulletNumberKind(bulletStyle, 0x30001);
                    }
                }

                for (TextElement tempElement : txDoc.findExBulletElement(paragraphLevel)) {
                    txDoc.setParagraphAttributes(tempElement.getStartOffset(),
                            tempElement.getEndOffset()
                                    - tempElement.getStartOffset(), bulletStyle,
                            false);

                }

                if (index < sz) {

                    knd = ByteUtils.readDword(bulletPropTable, index);
                    index += 4;

                    if ((knd & 0x100000) == 0x100000) {
                        index += 4;
                    } else if ((ByteUtils.readDword(bulletPropTable, index) & 0x20) == 0x20) {
                        index += 4;
                    }

                    index += 4;

                }

                paragraphLevel++;

                AttributeSetCache.recycle(bulletStyle);
            }
        } catch (Exception exception) {
            TFLog.d(
                    TFLog.Category.SHOW, exception.getMessage(), exception);
        }
        return;
    }

    /**
     * ParagraphRuns을 애플라이합니다.
     * 
     * @param txDoc
     * @param paragraphRuns
     */
    public static void applyParagraphRuns(DefaultStyledDocument txDoc,
            int[] paragraphRuns) {
        if (paragraphRuns == null) {
            return;
        }
        int index = 0;

        int paragraphLevel1 = ByteUtils.readDword(paragraphRuns, index);
        index += 4;

        SimpleAttributeSet paragraphStyle = AttributeSetCache.obtain();

        int defaultTabSize = -1;

        if ((paragraphLevel1 & 1) == 1) {
            defaultTabSize = UnitConverter.emuToTwips(ByteUtils.readWord(
                    paragraphRuns, index));
            TextAttributes.setDefaultTabSize(paragraphStyle,
                    defaultTabSize);
            index += 2;

            txDoc.setParagraphAttributes(0, txDoc.getLength(),
                    paragraphStyle, false);
        }

        if ((paragraphLevel1 & 4) == 4) {

            int count = ByteUtils.readWord(paragraphRuns, index);
            index += 2;

            if (count > 0) {
                ArrayList<TabStop> tabStops = new ArrayList<TabStop>();
                for (int i = 0; i < count; i++) {
                    int position = ByteUtils.readWord(paragraphRuns, index);
                    index += 2;

                    int type = ByteUtils.readWord(paragraphRuns, index);
                    index += 2;

                    position = UnitConverter.emuToTwips(position);

                    TabStop tabStop = new TabStop(position, type);
                    tabStops.add(tabStop);
                }

                TabSet tabSet = new TabSet(tabStops);
                TextAttributes.setTabSet(paragraphStyle, tabSet);
            } else {
                TabSet tabSet = new TabSet(null);
                TextAttributes.setTabSet(paragraphStyle, tabSet);
            }

            txDoc.setParagraphAttributes(0, txDoc.getLength(),
                    paragraphStyle, false);
        }

        AttributeSetCache.recycle(paragraphStyle);

        int defMargin = -1;
        if ((paragraphLevel1 & 0x8) == 0x8) {
            defMargin = UnitConverter
                    .emuToTwips(ByteUtils.readWord(paragraphRuns, index));
            index += 2;
        }
        int defIndent = -1;
        if ((paragraphLevel1 & 0x100) == 0x100) {
            defIndent = UnitConverter
                    .emuToTwips(ByteUtils.readWord(paragraphRuns, index));
            index += 2;
        }

        txDoc.getTextType();

        paragraphStyle = createIndentAttributes(defMargin, defIndent);

        // 레벨 1
        // A level without its own values keeps those of the level before it.
        int leftMargin = defMargin;
        int indent = defIndent;
        if ((paragraphLevel1 & 0x10) == 0x10) {
            leftMargin = UnitConverter.emuToTwips(ByteUtils.readWord(
                    paragraphRuns, index));
            index += 2;
        }

        if ((paragraphLevel1 & 0x200) == 0x200) {
            indent = UnitConverter.emuToTwips(ByteUtils.readWord(
                    paragraphRuns, index));
            index += 2;
        }

        SimpleAttributeSet paragraphStyle2 = createIndentAttributes(leftMargin,
                indent);

        // 레벨 2
        if ((paragraphLevel1 & 0x20) == 0x20) {
            leftMargin = UnitConverter.emuToTwips(ByteUtils.readWord(
                    paragraphRuns, index));
            index += 2;
        }

        if ((paragraphLevel1 & 0x400) == 0x400) {
            indent = UnitConverter.emuToTwips(ByteUtils.readWord(
                    paragraphRuns, index));
            index += 2;
        }

        SimpleAttributeSet paragraphStyle3 = createIndentAttributes(leftMargin,
                indent);

        // 레벨 3
        if ((paragraphLevel1 & 0x40) == 0x40) {
            leftMargin = UnitConverter.emuToTwips(ByteUtils.readWord(
                    paragraphRuns, index));
            index += 2;
        }

        if ((paragraphLevel1 & 0x800) == 0x800) {
            indent = UnitConverter.emuToTwips(ByteUtils.readWord(
                    paragraphRuns, index));
            index += 2;
        }

        SimpleAttributeSet paragraphStyle4 = createIndentAttributes(leftMargin,
                indent);

        // 레벨 4
        if ((paragraphLevel1 & 0x80) == 0x80) {
            leftMargin = UnitConverter.emuToTwips(ByteUtils.readWord(
                    paragraphRuns, index));
            index += 2;
        }

        if ((paragraphLevel1 & 0x1000) == 0x1000) {
            indent = UnitConverter.emuToTwips(ByteUtils.readWord(
                    paragraphRuns, index));
            index += 2;
        }

        SimpleAttributeSet paragraphStyle5 = createIndentAttributes(leftMargin,
                indent);

        TextElement rootElement = txDoc.getDefaultRootElement_2();
        for (int i = 0; i < rootElement.getElementCount(); i++) {
            TextElement textElement = rootElement.getElement(i);

            switch (textElement.getLevel()) {

                // 0번은 기존 defalut
                case 0:
                    if (paragraphStyle.getAttributeCount() > 0) {
                        txDoc.setParagraphAttributes1(textElement.getStartOffset(),
                                textElement.getEndOffset()
                                        - textElement.getStartOffset(),
                                paragraphStyle, false);
                    }
                    break;

                case 1:
                    if (paragraphStyle2.getAttributeCount() > 0) {
                        txDoc.setParagraphAttributes1(
                                textElement.getStartOffset(),
                                textElement.getEndOffset()
                                        - textElement.getStartOffset(),
                                paragraphStyle2, false);
                    }
                    break;

                case 2:
                    if (paragraphStyle3.getAttributeCount() > 0) {
                        txDoc.setParagraphAttributes1(
                                textElement.getStartOffset(),
                                textElement.getEndOffset()
                                        - textElement.getStartOffset(),
                                paragraphStyle3, false);
                    }
                    break;

                case 3:
                    if (paragraphStyle4.getAttributeCount() > 0) {
                        txDoc.setParagraphAttributes1(
                                textElement.getStartOffset(),
                                textElement.getEndOffset()
                                        - textElement.getStartOffset(),
                                paragraphStyle4, false);
                    }
                    break;

                case 4:
                    if (paragraphStyle5.getAttributeCount() > 0) {
                        txDoc.setParagraphAttributes1(
                                textElement.getStartOffset(),
                                textElement.getEndOffset()
                                        - textElement.getStartOffset(),
                                paragraphStyle5, false);
                    }
                    break;

            }
        }

        AttributeSetCache.recycle(paragraphStyle);
        AttributeSetCache.recycle(paragraphStyle2);
        AttributeSetCache.recycle(paragraphStyle3);
        AttributeSetCache.recycle(paragraphStyle4);
        AttributeSetCache.recycle(paragraphStyle5);
    }

    static SimpleAttributeSet createIndentAttributes(int leftMargin, int indent) {
        SimpleAttributeSet attributeSet = AttributeSetCache.obtain();

        // The indent is stored relative to the left margin; MAX_VALUE means no indent.
        if (leftMargin != -1) {
            TextAttributes.setLeftMargin(attributeSet, leftMargin);
            if (indent != -1) {
                indent -= leftMargin;
            } else {
                indent = Integer.MAX_VALUE;
            }
        } else {
            if (indent == -1) {
                indent = Integer.MAX_VALUE;
            }
        }

        if (indent != Integer.MAX_VALUE) {
            TextAttributes.setIndent(attributeSet, indent);
        }

        return attributeSet;
    }

    /**
     * 언어 아이디和 다열 언어 아이디등의 처리를 담당합니다.
     * 
     * @param data 바디바이트열.
     * @param paragraphStyle 패러그라프 스타일.
     * @param index 포인터 인덱스.
     */
    public static int parseParagraphFlags(MAtom data, MutableAttributeSet paragraphStyle,
            int index) {

        int mask = ByteUtils.readDword(data, index);
        index += 4;

        if (hasFlag(mask, 1)) {
            index += 2;
        }

        if (hasFlag(mask, 2)) {
            int langId = ByteUtils.readWord(data, index);
            index += 2;
            TextAttributes.setLanguageId(paragraphStyle, langId);
        }

        if (hasFlag(mask, 4)) {
            int fareastLangId = ByteUtils.readWord(data, index);
            index += 2;
            TextAttributes.setAltLanguageId(paragraphStyle, fareastLangId);
        }

        return index;

    }

    /**
     * 플래그和 마스크값을 해석합니다.
     * 
     * @param value
     *            개체값.
     * @param flag
     *            플래그.
     * @return flag이 value에 존재한다면 true.
     */
    public static boolean hasFlag(int value, int flag) {
        int tmp = value & flag;
        return tmp == (flag);
    }
}
