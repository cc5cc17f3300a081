package com.tf.show.filter.binary.importer;

import com.tf.base.TFLog;
import com.tf.common.i18n.CharClassifier;
import com.tf.common.i18n.LocaleProvider;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.show.common.ShowResources;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.DateTimeMCAtom;
import com.tf.show.doc.binaryrecord.ExBulletInfoAtom;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.RTFDateTimeMCAtom;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AbstractDocument.BranchElement;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.TextUtils2;
import com.tf.show.filter.binary.record.BaseTextPropAtom;
import com.tf.show.filter.binary.record.OutlineTextRefAtom;
import com.tf.show.filter.binary.record.TxInteractiveInfoAtom;
import com.tf.show.filter.binary.util.HyperlinkResolver;
import com.tf.show.filter.binary.util.RecordFactory;
import com.tf.show.util.ListNumbering;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeStyles;
import com.tf.show.util.ShapeUtils;

import java.io.CharArrayWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public final class TextShapeConverter {

    private ShowDoc showDoc;
    protected PersistDirectory showContext;
    public ArrayList outlineDocuments;

    // ----------------------------------------------------------
    public TextShapeConverter(ShowDoc showDoc, PersistDirectory showContext) {
        super();
        this.showDoc = showDoc;
        this.showContext = showContext;
    }

    // ----------------------------------------------------------
    /**
     * 현재 shape의 정보를 이용하여 text Document를 생성한다.
     * 
     * @param c              current shape 
     * @param shape          shapeObject
     * @param exBulletApplied bullet 정보 적용 여부
     */
    public final DefaultStyledDocument createDocument(MContainer c, IShape shape, boolean exBulletApplied) {
        DefaultStyledDocument doc = new DefaultStyledDocument();

        //default 텍스트를 가져온다.
        String text = TextStyleDecoder.getText(c);
        int runs[] = null;
        MAtom recStyle = (MAtom)c.findChild(4001);
        if (recStyle != null) {
            runs = recStyle.data;
        }

        // Text를 doc에 삽입한다. 
        if (text != null) {
            ShowTextUtils.insertTextToBuffer(doc, 0, text, null);
        }
        

        // Text에 스타일을 적용한다.
        if (runs != null) {

            // shape에 설정된 bullet 정보를 가져온다.
            ExBulletInfoAtom exBullet = null;
            if (shape != null && shape.isAdditionalPropertyDefined(ShowAutoShape.EX_BULLET_INFO)) {
                exBullet = (ExBulletInfoAtom)shape.getAdditionalProperty(ShowAutoShape.EX_BULLET_INFO);
            }
            
            boolean defaultAutoNumbered = exBullet != null || exBulletApplied;
            try {
                // 텍스트 길이에 끝 문자 하나를 더한 만큼 처리한다.
                int tlen = text == null ? 1 : text.length() + 1;

                int pointer = 0;
                int bytePointer = 0;
                SimpleAttributeSet defAttrs = AttributeSetCache.obtain();
                while (pointer < tlen) {
                    // Characters in Run 처리 4byte
                    int length = ByteUtils.readDword(runs, bytePointer);
                    bytePointer += 4;
                    pointer += length;

                    // Indent Level
                    int indentLevel = runs[bytePointer];
                    if (indentLevel > 4) {
                        indentLevel = 4; 
                    }
                    bytePointer += 2;

                    // Paragraph Mask 4byte
                    int mask = ByteUtils.readDword(runs, bytePointer);
                    bytePointer += 4;

                    if ((mask & 0x0f) != 0) {
                        int maskData = ByteUtils.readWord(runs, bytePointer);
                        bytePointer += 2;

                        TextStyleDecoder.applyBulletFlags(defAttrs, mask, maskData);
                    }

                    if ((mask & 0x80) == 0x80) {
                        TextAttributes.setBulletChar(defAttrs, ByteUtils.readWord(runs, bytePointer));
                        bytePointer += 2;
                    }

                    if ((mask & 0x10) == 0x10) {
                        int bulletFontRef = ByteUtils.readWord(runs, bytePointer);
                        TextAttributes.setBulletFontIndex(defAttrs, bulletFontRef);
                        bytePointer += 2;
                    }

                    if ((mask & 0x40) == 0x40) {
                        TextAttributes.setBulletSize(defAttrs, ByteUtils.readWord(runs, bytePointer));
                        bytePointer += 2;
                    }

                    if ((mask & 0x20) == 0x20) {
                        long value = ByteUtils.readLong(runs, bytePointer);
                        value = RecordFactory.adjustRecordField(value);
                        MSOColor rgba = new MSOColor((int) value);
                        if (rgba.type != 8 || rgba.value < ColorSchemeKey.values().length) {
                            TextAttributes.setBulletColorIndex(defAttrs, rgba);
                        }

                        bytePointer += 4;
                    }

                    // alignment
                    if ((mask & 0x0800) == 2048) {
                        TextAttributes.setAlignment(defAttrs, ByteUtils.readWord(runs, bytePointer));
                        bytePointer += 2;
                    }

                    // line spacing
                    if ((mask & 0x1000) == 4096) {
                        TextAttributes.setLineSpacing(defAttrs, ByteUtils.readWord(runs, bytePointer));
                        bytePointer += 2;
                    }

                    // space above
                    if ((mask & 0x2000) == 8192) {
                        TextAttributes.setSpaceAbove(defAttrs, ByteUtils.readWord(runs, bytePointer));
                        bytePointer += 2;
                    }

                    // space below
                    if ((mask & 0x4000) == 16384) {
                        TextAttributes.setSpaceBelow(defAttrs, ByteUtils.readWord(runs, bytePointer));
                        bytePointer += 2;
                    }
                    // 값을 읽지 않고 건너뛴다.
                    if ((mask & 0x8000) == 32768) {
                        bytePointer += 2;
                    }
                    // 값을 읽지 않고 건너뛴다.
                    if ((mask & 0x100000) == 1048576) {
                        bytePointer += 2;
                    }

                    if ((mask & 0x10000) == 65536) {
                        TextAttributes.setFontAlignment(defAttrs, ByteUtils.readWord(runs, bytePointer));
                        bytePointer += 2;
                    }
                    // line break flags
                    if ((mask & 0x40000) == 262144 || (mask & 0x20000) == 131072 || (mask & 0x80000) == 524288) {
                        int val = ByteUtils.readWord(runs, bytePointer);
                        int bit = 0x00000001;
                        if ((val & bit) == 1) {
                            TextAttributes.setEastAsianLineBreak(defAttrs, true);
                        }
                        else {
                            TextAttributes.setEastAsianLineBreak(defAttrs, false);
                        }
                        bit = 0x00000002;
                        if ((val & bit) == 2) {
                            TextAttributes.setLatinLineBreak(defAttrs, true);
                        }
                        else {
                            TextAttributes.setLatinLineBreak(defAttrs, false);
                        }
                        bit = 0x00000004;
                        if ((val & bit) == 4) {
                            TextAttributes.setHangingPunctuation(defAttrs, true);
                        }
                        else {
                            TextAttributes.setHangingPunctuation(defAttrs, false);
                        }
                        bytePointer += 2;
                    }
                    if ((mask & 0x200000) == 2097152) {
                        TextAttributes.setRightToLeft(defAttrs, ByteUtils.readWord(runs, bytePointer));
                        bytePointer += 2;
                    }

                    // paragraph text style을 적용한다.
                    if (text == null) {
                        doc.setEmptyParagraphAttributes(defAttrs);
                    }
                    else {
                        defAttrs.removeAttributeKey(indentLevel);
                        doc.setParagraphAttributes1(pointer - length, length, defAttrs, true);
                    }
                    defAttrs.setAttributes(defAttrs);
                }
                AttributeSetCache.recycle(defAttrs);
            }
            catch (Exception e) {
                TFLog.warn(TFLog.Category.SHOW, "Text Error" + text);
                TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
            }

            TextStyleDecoder.applyCharacterRuns(text, runs, doc, defaultAutoNumbered);

            if (exBullet != null) {
                TextStyleDecoder.applyBulletInfo(doc, exBullet, showContext.getDocument().getImageBulletCollection(), showDoc);
            }
        }

        // shape를 doc에 설정한다.
        doc.setShapeObject(shape);

        applyRecordFields(c, doc, shape);

        applyScriptAttributes(doc, text);

        if (c.findChild(4082) != null) {
            MRecord[] records = c.getChildren();
            // InteractiveInfo 다음에 오는 TxInteractiveInfoAtom의 범위에 하이퍼링크를 설정한다.
            for (int i = 0; i < c.getChildCount(); i++) {
                if (records[i] == null || records[i].getType() != 4082) {
                    continue;
                } else {
                    if (c.getChildCount() < i + 1) {
                        continue;
                    }
                }
                
                MRecord[] arr = c.getChildren();
                
                // 1. InteractiveInfoAtom
                MRecord infoRec = ((MContainer) arr[i]).findChild(4083);
                // 2. TxInteractiveInfoAtom -> begin, end 오프셋을 가진다.
                MRecord linkRec = arr[i + 1];
                
                if (infoRec == null || !(linkRec instanceof TxInteractiveInfoAtom)) {
                    continue;
                }

                Integer tgtLink = null;
                try {
                    tgtLink = HyperlinkResolver.resolveHyperlink(showDoc, (InteractiveInfoAtom)infoRec);
                } catch (URISyntaxException e) {
                    TFLog.info(TFLog.Category.SHOW, e.getMessage());
                }

                if (tgtLink == null) {
                    continue;
                }

                TxInteractiveInfoAtom txInfoAtom = (TxInteractiveInfoAtom)linkRec;

                SimpleAttributeSet attrs = AttributeSetCache.obtain();
                TextAttributes.setHyperlinkIndex(attrs, tgtLink.intValue());

                doc.setCharacterAttributes(txInfoAtom.begin, txInfoAtom.end - txInfoAtom.begin, 
                        attrs, false);

                AttributeSetCache.recycle(attrs);
            }
        }
        return doc;
    }

    // ..........................................................................
    /**
     * 각 글자에 글꼴 스타일을 적용한다. 에시아, 라틴 등을 구분해서...
     */
    private static void applyScriptAttributes(DefaultStyledDocument doc, String text) {
        if (text != null) {
            TextElement elem;

            String longstr = ShowTextUtils.getText((TextDocument) doc, 0, doc.getLength());
            boolean isTitleText = doc.isTitleText();

            int from = 0;
            int to = 0;
            int prevType = -1;
            for (int i = 0; i < longstr.length(); i++) {
                char ch = longstr.charAt(i);
                int curType;
                // 제목 텍스트의 줄바꿈은 세로 탭으로 바꾼다.
                if (isTitleText && ch == '\n') {
                    try {
                        doc.replace(i, 1, "\u000b", doc.getCharacterElement(i).getAttributes());
                    } catch (BadLocationException e) {
                        TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
                    }
                }

                if (ch == '\u2019') {
                    // ’ 문자는 type 0으로 둔다.
                    curType = 0;
                } else if (ListNumbering.isSurrogate(ch)) {
                    curType = 5;
                } else {
                    byte bt = CharClassifier.classify(ch);
                    if (bt == 1) {
                        curType = 1;
                    }
                    else if (bt == 6) {
                        curType = 3;
                    }
                    else if (bt == 5) {
                        if (Character.isDigit(ch)) {
                            curType = 4;
                        }
                        else {
                            curType = 2;
                        }
                    }
                    else {
                        curType = 0;
                    }
                }

                if (i == 0 && longstr.length() != 1) {
                    prevType = curType;
                }

                if (prevType != curType) {
                    SimpleAttributeSet as = AttributeSetCache.obtain();
                    // script character를 나타내는 속성을 부여 한다.
                    TextAttributes.setFontCharType(as, prevType);
                    doc.setCharacterAttributes2(from, to, as, false);
                    from = i;
                    to = 1;
                    prevType = curType;
                    AttributeSetCache.recycle(as);
                } else {
                    to++;
                }
            }

            // final run에 대한 기록
            if (to > 0 && !TextAttributes.hasFieldData(doc.getCharacterElement(from))) {
                SimpleAttributeSet as = AttributeSetCache.obtain();
                TextAttributes.setFontCharType(as, prevType);
                doc.setCharacterAttributes2(from, to, as, false);
                AttributeSetCache.recycle(as);
            }

            // 일부 기호 문자에는 속성을 따로 설정한다.
            longstr = ShowTextUtils.getText((TextDocument) doc, 0, doc.getLength());
            SimpleAttributeSet as = AttributeSetCache.obtain();
            for (int i = 0; i < longstr.length(); i++) {
                elem = doc.getCharacterElement(i);
                char ch = longstr.charAt(i);
                if (ch == '\\' || ch == ':' || ch == ')' || ch == '(' || ch == '%' || ch == '-' || ch == '.') {
                    as.removeAttributes(elem.getAttributes());
                    as.setAttribute(201, true);
                    doc.setCharacterAttributes2(i, 1, as, true);
                }
                as.setAttributes(as);
            }
            AttributeSetCache.recycle(as);
        }
        else {
            SimpleAttributeSet as = AttributeSetCache.obtain();

            // RTL일 때는 0번 위치에 rtl character type을 저장한다.
            if (LocaleProvider.isRtl(ShapeUtils.getSafeLocale())) {
                TextAttributes.setFontCharType(as, 1);
                doc.setCharacterAttributes2(0, 1, as, false);
            }
            AttributeSetCache.recycle(as);
        }
    }

    // ----------------------------------------------------------
    /**
     * shape의 text record로 문서를 만들어 shape에 설정한다. outline 문서가 있으면 그것을 이용한다.
     * 
     * @param aText MContainer.
     * @param aShape IShape.
     */
    public final void convertTextRecord(MRecord aText, IShape aShape) {
        ShowAutoShape showShape = (ShowAutoShape)aShape;
        MContainer c = (MContainer) aText;
        DefaultStyledDocument doc = null;
        boolean keepOnlyTextStyle = true;
        // outline 문서를 재사용한 경우에는 text type을 설정하지 않는다.
        boolean reusedOutline = false;

        // text records in current shape
        MRecord recTextAtom = c.findChild(4002);
        int docStyle = 1;
        if (recTextAtom != null) {
            docStyle = 0;
        } else if (PlaceholderUtil.hasPlaceholderIdx(showShape)) {
            docStyle = 1;
        } else {
            docStyle = 2;
        }

        // docStyle의 결과에 대한 processing
        int[] runs = null;
        switch (docStyle) {
        case 0:
            if (showContext.useRecordText) {
                // shape에 등록된 text 내용을 이용하여 문서 객체를 생성한다.
                doc = new DefaultStyledDocument();
                // defualt 텍스트를 가져온다.
                String text = TextStyleDecoder.getText(c);
                int textType = TextStyleDecoder.getTextType(c);
                // shape에 대한 문서를 생성한다.
                TextStyleDecoder.applyMasterTextStyles(textType, text, ((MAtom) c.findChild(4002)).data, doc, aShape);
            } else {
                doc = new DefaultStyledDocument();
                int textType = TextStyleDecoder.getTextType(c);
                String text = null;
                switch (textType) {
                case 0:
                case 6:
                    text =  ShowResources.getString("IDS_TEMPLATE_CLICKTOEDITMASTERTITLE");
                    break;
                case 5:
                    text =  ShowResources.getString("IDS_TEMPLATE_CLICKTOEDITMASTERSUBTITLE");
                    break;
                case 1:
                    text =  ShowResources.getString("IDS_TEMPLATE_CLICKTOEDITMASTERTEXT")+ "\n" + ShowResources.getString("IDS_TEMPLATE_SECONDLEVEL")+ "\n" + ShowResources.getString("IDS_TEMPLATE_THIRDLEVEL")+ "\n" + ShowResources.getString("IDS_TEMPLATE_FORTHLEVEL")+ "\n" + ShowResources.getString("IDS_TEMPLATE_FIFTHLEVEL");
                    break;
                default:
                    TFLog.warn(TFLog.Category.SHOW, " 마스터 템플릿 개체 생성 실패 ");
                    text = "";
                    break;
                }         
                CharArrayWriter caw = new CharArrayWriter();
                if (textType != 1) {
                    ByteUtils.writeDword(caw, text.length());
                    ByteUtils.writeWord(caw, 0); // indent 0
                } else {
                    ByteUtils.writeDword(caw, ShowResources.getString("IDS_TEMPLATE_CLICKTOEDITMASTERTEXT").length() +1);
                    ByteUtils.writeWord(caw, 0); // indent 0
                    ByteUtils.writeDword(caw, ShowResources.getString("IDS_TEMPLATE_SECONDLEVEL").length()+1);
                    ByteUtils.writeWord(caw, 1); // indent 1
                    ByteUtils.writeDword(caw, ShowResources.getString("IDS_TEMPLATE_THIRDLEVEL").length()+1);
                    ByteUtils.writeWord(caw, 2); // indent 2
                    ByteUtils.writeDword(caw, ShowResources.getString("IDS_TEMPLATE_FORTHLEVEL").length()+1);
                    ByteUtils.writeWord(caw, 3); // indent 3
                    ByteUtils.writeDword(caw, ShowResources.getString("IDS_TEMPLATE_FIFTHLEVEL").length());
                    ByteUtils.writeWord(caw, 4); // indent 4
                }
                
                BaseTextPropAtom sta = (BaseTextPropAtom)RecordFactory.createRecord(4002);
                int[] data = new int[caw.size()];
                char[] chars = caw.toCharArray();
                for (int i = 0; i < caw.size(); i++) {
                    data[i] = chars[i];
                }
                sta.data = data;
                sta.setLength(caw.size());
                TextStyleDecoder.applyMasterTextStyles(textType, text, sta.data, doc, aShape);
                applyScriptAttributes(doc, text);
            }
            break;
        case 1:
            if (PlaceholderUtil.isContentType(aShape)) {
                int index = -1;
                MRecord ecTextRefAtom = c.findChild(3998);

                if (ecTextRefAtom != null) {
                    index = ((OutlineTextRefAtom) ecTextRefAtom).index;
                }

                List outlineDocuments = this.outlineDocuments;
                if (outlineDocuments != null && index >= 0 && index < outlineDocuments.size()) {
                    doc = (DefaultStyledDocument) outlineDocuments.get(index);

                } else {
                    doc = createDocument(c, aShape, false);
                    keepOnlyTextStyle = false;
                }
                int phIdx = PlaceholderUtil.getPlaceholderType(aShape);
                if (PlaceholderUtil.isFooterType(phIdx) || PlaceholderUtil.isSlideTitle(aShape)) {
                    // shape가 속한 slide와 master를 얻는다.
                    Slide aSlide = ShapeUtils.getSlide(aShape);
                    Master aMaster = ShapeStyles.resolveMaster(aSlide.doc, aSlide);
                    
                    // placeholder 타입을 text type으로 바꾼다.
                    int textType = TextUtils2.toCategory(phIdx);
                    // master에 해당 style이 없으면 문서의 기본 style로 새로 등록한다.
                    if (aMaster.getMasterTextStyle(textType, 0) == null || aSlide.isMaster() && PlaceholderUtil.isFooterType(phIdx)) {
                        
                        AttributeSet2 textAttrs = doc.getCharacterElement(0).getAttributes();
                        BranchElement paraAttrs = doc.getParagraphElement(0);
                        TextAttributeListener defaultStyle = aMaster.doc.getMasterTextStyle(7, 0);

                        TextAttributeListener dstAttrs = aMaster.addMasterTextStyle(textType, 0, defaultStyle);

                        ShowTextUtils.applyAttributes(dstAttrs, paraAttrs);
                        ShowTextUtils.applyAttributes(dstAttrs, textAttrs);
                        ShowTextUtils.applyAttributes(dstAttrs, defaultStyle);
                        
                        dstAttrs.removeAttribute(21);
                    }
                }
                reusedOutline = keepOnlyTextStyle;
            } else {
                doc = createDocument(c, aShape,
                        false);
            }
            break;
        case 2:
            // current text style 정보로 새롭게 document를 생성한다.
            doc = createDocument(c, aShape, false);
            break;
        default:
        }

        if (doc == null) {
            return;
        }

        // outline 문서를 재사용하지 않은 경우 text type을 설정한다.
        if (!reusedOutline) {
            doc.setTextType(TextStyleDecoder.getTextType(c));
        }
        // shape를 doc에 설정한다.
        doc.setShapeObject(aShape);

        MAtom style = (MAtom) c.findChild(4006);
        if (style != null) {
            runs = style.data;
        }

        if (runs != null) {
            TextStyleDecoder.applyParagraphRuns(doc, runs);
        }
        ShowClientTextbox textbox = new ShowClientTextbox(doc);
        showShape.setOwnObjectProperty(IShape.CLIENT_TEXTBOX, textbox);

    }

    // ..........................................................................
    /**
     * HeaderFooter, DateTimeMC, RTFDateTimeMC 등의 필드 레코드 정보를 문서에 적용한다.
     */
    private static void applyRecordFields(MContainer c, DefaultStyledDocument doc, IShape aShape) {
        // header, footer, user dateTime, text content dateTime
        MRecord[] rs = c.getChildren();
        if (rs == null || rs.length == 0) {
            return;
        }

        // 특정 위치에 대한 attributes
        SimpleAttributeSet attrs = AttributeSetCache.obtain();
        for (int i = 0; i < c.getChildCount(); i++) {

            int id = rs[i].getType();

            // header footer 필드
            if (id == 4089 || id == 4088 || id == 4056) {
                attrs.setAttributes(attrs);

                int typBeforeTransform = ((HeaderFooterMCAtom) rs[i]).getFieldType();

                TextAttributes.setFieldData(attrs, new FieldData(typBeforeTransform, -1));

                doc.setCharacterAttributes2(((HeaderFooterMCAtom) rs[i]).position, 1, attrs, false);
            } else if (id == 4090) {
                // Header Footer 위치 정보를 shape에 저장한다.
                if (aShape != null) {
                    aShape.putAdditionalProperty(ShowAutoShape.HEADER_FOOTER_POSITION, ((HeaderFooterMCAtom) rs[i]).position);
                }
            } else if (id == 4087) {
                //user date time type
                attrs.setAttributes(attrs);
                int slidex = ((DateTimeMCAtom) rs[i]).index;
                TextAttributes.setFieldData(attrs, new FieldData(4087, slidex));
                doc.setCharacterAttributes(((DateTimeMCAtom) rs[i]).position, 1, attrs, false);

            } else if (id == 4010) {
                // run 별 character 속성을 적용한다.
                MAtom mAtom = (MAtom) rs[i];
                int index = 0;
                int _char_pos_ = 0;
                for (; index < mAtom.data.length;) {
                    attrs.setAttributes(attrs);

                    int nparalen = ByteUtils.readDword(mAtom, index);

                    // run 길이 4byte
                    index += 4;
                    index = TextStyleDecoder.parseParagraphFlags(mAtom, attrs, index);
                    if (attrs.getAttributeCount() > 0) {
                        doc.getCharacterElement(_char_pos_);
                        doc.setCharacterAttributes2(_char_pos_, nparalen, attrs, false);
                    }
                    _char_pos_ += nparalen;
                }
            } else if (id == 4117) {
                // rtf date time
                attrs.setAttributes(attrs);
                String format = ((RTFDateTimeMCAtom) rs[i]).format;
                TextAttributes.setFieldData(attrs, 
                        new FieldData(4117, -1, format));
                doc.setCharacterAttributes(((RTFDateTimeMCAtom) rs[i]).position, 1, attrs, false);
            }
            // 다음에 보여질 attribute관련한 property를 비워둔다.
            attrs.setAttributes(attrs);
        }

        AttributeSetCache.recycle(attrs);
    }
}
