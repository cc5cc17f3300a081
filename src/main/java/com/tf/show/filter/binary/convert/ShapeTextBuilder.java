package com.tf.show.filter.binary.convert;

import com.tf.base.TFLog;
import com.tf.common.i18n.CharDirectionality;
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
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.StyleAttributes;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.TextSource;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TextStyleUtil;
import com.tf.show.doc.text.TextTypes;
import com.tf.show.filter.binary.record.BaseTextPropAtom;
import com.tf.show.filter.binary.record.OutlineTextRefAtom;
import com.tf.show.filter.binary.record.TxInteractiveInfoAtom;
import com.tf.show.filter.binary.util.HyperlinkActions;
import com.tf.show.filter.binary.util.RecordFactory;
import com.tf.show.util.CharUtils;
import com.tf.show.util.MasterUtils;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.ShapeUtils;

import java.io.CharArrayWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public final class ShapeTextBuilder
{
    private ShowDoc showDoc;
	public ArrayList outlineDocuments;
	protected PersistDirectory context;
		
    public ShapeTextBuilder(ShowDoc showDoc, PersistDirectory context) {
        this.showDoc = showDoc;
		this.context = context;
    }
    
	private static void applyFieldRecords(MContainer parentRec, DefaultStyledDocument doc, IShape owner) {

		MRecord[] records = parentRec.getChildren();
		if (records == null || records.length == 0) {
			return;
		}

		SimpleAttributeSet attrs = AttributeSetCache.obtain();
		for (int runIdx = 0; runIdx < parentRec.getChildCount(); ++runIdx) 
		{
			int type = records[runIdx].getRecordType();

			if (type == 4089 || type == 4088 || type == 4056) {

				attrs.removeAttributes(attrs);
				int fieldType = ((HeaderFooterMCAtom) records[runIdx]).getFieldType();

				StyleAttributes.setFieldData(attrs, new FieldData(fieldType, -1));
				doc.setRunAttributes(((HeaderFooterMCAtom) records[runIdx]).position, 1, attrs, false);
			}
			else if (type == 4087) {

				attrs.removeAttributes(attrs);
				int field = ((DateTimeMCAtom) records[runIdx]).index;

				StyleAttributes.setFieldData(attrs, new FieldData(4087, field));
				doc.setCharacterAttributes(((DateTimeMCAtom) records[runIdx]).position, 1, attrs, false);
			}

			else if (type == 4117) {
				attrs.removeAttributes(attrs);
				String field = ((RTFDateTimeMCAtom) records[runIdx]).format;

				StyleAttributes.setFieldData(attrs, new FieldData(4117, -1, field));
				doc.setCharacterAttributes(((RTFDateTimeMCAtom) records[runIdx]).position, 1, attrs, false);
			}

			else if (type == 4090 && owner != null) {
				owner.putAdditionalProperty(IShape.HEADER_FOOTER_POSITION, ((HeaderFooterMCAtom) records[runIdx]).position);
			}

			else if (type == 4010) {
				MAtom styleAtom = (MAtom) records[runIdx];
				int len = 0;
				int commands = 0;

				for (int styleCnt = 0; commands < styleAtom.data.length;) {
					attrs.removeAttributes(attrs);
					len = ByteUtils.readInt(styleAtom, commands);
					commands += 4;
					commands = TextRecordParser.readCharStyle(styleAtom, attrs, commands);
					if (attrs.getAttributeCount() > 0) {
						doc.getCharacterElement(styleCnt);
						doc.setRunAttributes(styleCnt, len, attrs, false);
					}

					styleCnt += len;
				}
			}

			attrs.removeAttributes(attrs);
		}

		AttributeSetCache.recycle(attrs);
	}

	private static void applyRunStyles(DefaultStyledDocument doc, String text) {
		if (text != null) {
			String textString = TextStyleUtil.getText((TextSource) doc, 0, doc.getLength());
			int totalRuns = 0;
			int textRunsPos = 0;

			boolean inTableCell = doc.isTableCell();
			int prevScriptType = -1;

			for (int txtCount = 0; txtCount < textString.length(); ++txtCount) {
				char c = textString.charAt(txtCount);

				// Inside a table cell, line breaks are replaced by vertical tabs
				if (inTableCell && c == '\n') {
					try {
						doc.replace(txtCount, 1, "\u000b", doc.getCharacterElement(txtCount).getAttributes());
					}
					catch (BadLocationException e) {
						TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
					}
				}

				int scriptType = 0;
				
				if (c == '’') {
					scriptType = 0;
				} else if (CharUtils.isEastAsian(c)) {
					scriptType = 5;
				} else {
					byte direction = CharDirectionality.getDirectionality(c);
					
					if (direction == 1) {
						scriptType = 1;
					} else if (direction == 6) {
						scriptType = 3;
					} else if (direction == 5) {
						if (Character.isDigit(c)) {
							scriptType = 4;
						} else {
							scriptType = 2;
						}
					} else {
						scriptType = 0;
					}
				}
				
				if (txtCount == 0 && textString.length() != 1) {
					prevScriptType = scriptType;
				}

				if (prevScriptType != scriptType) {
					SimpleAttributeSet attrs = AttributeSetCache.obtain();
					StyleAttributes.setScriptType(attrs, prevScriptType);
					doc.setRunAttributes(textRunsPos, totalRuns, attrs, false);
					AttributeSetCache.recycle(attrs);

					totalRuns = 1;
					textRunsPos = txtCount;
					prevScriptType = scriptType;
				}
				else {
					++totalRuns;
				}
			}

			if (totalRuns > 0) {
				if (!StyleAttributes.hasScriptType(doc.getCharacterElement(textRunsPos))){
					SimpleAttributeSet attrs = AttributeSetCache.obtain();
					StyleAttributes.setScriptType(attrs, prevScriptType);
					doc.setRunAttributes(textRunsPos, totalRuns, attrs, false);
					AttributeSetCache.recycle(attrs);
				}
			}

			String textStr = TextStyleUtil.getText((TextSource) doc, 0, doc.getLength());

			// Mark separator characters with attribute 201
			SimpleAttributeSet attrs = AttributeSetCache.obtain();
			for (int charIdx = 0; charIdx < textStr.length(); charIdx++) {
				TextElement element = doc.getCharacterElement(charIdx);
				char ch = textStr.charAt(charIdx);
				if (ch == '\\' || ch == ':' || ch == ')' || ch == '(' || ch == '%' || ch == '-'
						|| ch == '.') {
					attrs.removeAttributes(element.getAttributes());
					attrs.setAttribute(201, Boolean.valueOf(true));
					doc.setRunAttributes(charIdx, 1, attrs, false);
				}
				attrs.removeAttributes(attrs);
			}
			AttributeSetCache.recycle(attrs);
		}
		else {
			SimpleAttributeSet attrs = AttributeSetCache.obtain();

			if (LocaleProvider.isRightToLeft(ShapeUtils.getLocale())) {
				StyleAttributes.setScriptType(attrs, 1);
				doc.setRunAttributes(0, 1, attrs, false);
			}
			AttributeSetCache.recycle(attrs);
		}
	}
    
    /**
     * @param parentRec atom which contain text records
     * @param owner a shapes which have these records
     */
    public final DefaultStyledDocument createDocument(MContainer parentRec, IShape owner, boolean isDocInitiated) {
		DefaultStyledDocument doc = new DefaultStyledDocument();

		// 1. Get the string that represents the text
		String text = TextRecordParser.getText(parentRec);

		// 2. Get the style information
		int[] styles = null;
		MAtom atom = (MAtom) parentRec.findChild(4001);
		if (atom != null) {
			styles = atom.data;
		}

		// 3. Insert the text, then apply the style info to the runs
		if (text != null) {
			TextStyleUtil.insertString(doc, 0, text, null);
		}

		if (styles != null) {
			// Try to get the "bullet properties" for the paragraph
			ExBulletInfoAtom bullets = null;
			if (owner != null && owner.isAdditionalPropertyDefined(IShape.EX_BULLET_INFO)) {
				bullets = (ExBulletInfoAtom) owner.getAdditionalProperty(IShape.EX_BULLET_INFO);
			}

			// If bullets were found, the paragraph use bullet styles also
			if (bullets != null) {
				isDocInitiated = true;
			}

			try {
				int posistionsProcessed = 0;
				int posistions = text == null ? 1 : text.length() + 1;

				SimpleAttributeSet p = AttributeSetCache.obtain();

				for (int runIdx = 0; runIdx < posistions;) {
					// 1. Get the number of positions for this style
					int posCnt = ByteUtils.readInt(styles, posistionsProcessed);

					runIdx += posCnt;

					// 2. Get the indent level for this set
					int headerPos = posistionsProcessed + 4;
					posistionsProcessed = headerPos + 6;
					int ind = styles[headerPos];
					if (ind > 4) {
						ind = 4;
					}

					// 3. Get the style flags
					headerPos += 2;
					int styleFlags = ByteUtils.readInt(styles, headerPos);

					if ((styleFlags & 0x000F) != 0) {
						TextRecordParser.applyBasicCharFlags(p, styleFlags,
								ByteUtils.readShort(styles, posistionsProcessed));
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x0080) == 0x0080) {
						StyleAttributes.setFontRef(p,
								ByteUtils.readShort(styles, posistionsProcessed));
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x0010) == 0x0010) {
						StyleAttributes.setFontSize(p,
								ByteUtils.readShort(styles, posistionsProcessed));
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x0040) == 0x0040) {
						StyleAttributes.setAsianFontRef(p,
								ByteUtils.readShort(styles, posistionsProcessed));
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x0020) == 0x0020) {
						long colorRef = RecordFactory.normalizeRecordId(ByteUtils.readUnsignedInt(styles, posistionsProcessed));
						MSOColor msoColor = new MSOColor((int)colorRef);
						if (msoColor.type!=8 || msoColor.value< ColorSchemeKey.values().length) {
							StyleAttributes.setColor(p, msoColor);
						}
						posistionsProcessed += 4;
					}

					if ((styleFlags & 0x0800) == 0x0800) {
						StyleAttributes.setSymbolFontRef(p,
								ByteUtils.readShort(styles, posistionsProcessed));
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x1000) == 0x1000) {
						StyleAttributes.setCharSpacing(p,
								ByteUtils.readShort(styles, posistionsProcessed));
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x2000) == 0x2000) {
						StyleAttributes.setKerning(p,
								ByteUtils.readShort(styles, posistionsProcessed));
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x4000) == 0x4000) {
						StyleAttributes.setBaselineOffset(p,
								ByteUtils.readShort(styles, posistionsProcessed));
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x8000) == 0x8000) {
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x00100000) == 0x00100000) {
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x10000) == 0x10000) {
						StyleAttributes.setLanguageId(p,
								ByteUtils.readShort(styles, posistionsProcessed));
						posistionsProcessed += 2;
					}

					if (((styleFlags & 0x40000) == 0x40000) || ((styleFlags & 0x20000) == 0x20000)
							|| ((styleFlags & 0x0080000) == 0x0080000)) {
						// There is a 16-bit value here, but only the first 3
						// bits
						// matter
						int flags = ByteUtils.readShort(styles, posistionsProcessed);

						if ((flags & 0x0001) == 1) {
							StyleAttributes.setSubscript(p, true);
						}
						else {
							StyleAttributes.setSubscript(p, false);
						}

						if ((flags & 0x0002) == 2) {
							StyleAttributes.setSuperscript(p, true);
						}
						else {
							StyleAttributes.setSuperscript(p, false);
						}

						if ((flags & 0x0004) == 4) {
							StyleAttributes.setSmallCaps(p, true);
						}
						else {
							StyleAttributes.setSmallCaps(p, false);
						}
						posistionsProcessed += 2;
					}

					if ((styleFlags & 0x200000) == 0x200000) {
						StyleAttributes.setAltLanguageId(p,
								ByteUtils.readShort(styles, posistionsProcessed));
						posistionsProcessed += 2;
					}

					if (text == null) {
						doc.setDefaultAttributes(p);
					}
					else {
						p.setIndentLevel(ind);
						doc.setParagraphAttributes(runIdx - posCnt, posCnt, p, true);
					}
					p.removeAttributes(p);
				}
				AttributeSetCache.recycle(p);
			}
			catch (Exception e) {
				TFLog.debug(TFLog.Category.SHOW, "Text Error" + text);
				TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			}

			TextRecordParser.applyStyleRuns(text, styles, doc, isDocInitiated);

			if (bullets != null) {
				TextRecordParser.applyBulletInfo(doc, bullets,
						context.getDocument().getBulletImages(), showDoc);
			}
		}

		doc.setShape(owner);
		applyFieldRecords(parentRec, doc, owner);
		applyRunStyles(doc, text);

		//
		// add hyperlinks to the doc
		//
		if (parentRec.findChild(4082) != null) {
			MRecord[] children = parentRec.getChildren();
			MRecord interactiveInfo;
			for (int i = 0; i < parentRec.getChildCount(); ++i) {

				if (children[i] == null)
					continue;

				if (children[i].getRecordType() == 4082 &&
					parentRec.getChildCount() > i + 1 && children.length > i + 1) {
					MRecord[] txInteractive = parentRec.getChildren();
					interactiveInfo = ((MContainer) (Object) txInteractive[i]).findChild(4083);
					MRecord txInteractiveInfo = txInteractive[i + 1];

					if (interactiveInfo != null &&
						txInteractiveInfo instanceof TxInteractiveInfoAtom) {
						InteractiveInfoAtom interactiveInfoAtom = (InteractiveInfoAtom) interactiveInfo;
						
						Integer id = null;
						try {
							id = HyperlinkActions.resolveHyperlinkId(showDoc, interactiveInfoAtom);
						} catch (URISyntaxException e) {
							TFLog.warn(TFLog.Category.SHOW, e.getMessage());
						}							
						if (id != null) {
							TxInteractiveInfoAtom txInteractiveInfoAtom = (TxInteractiveInfoAtom) txInteractiveInfo;

							SimpleAttributeSet attr = AttributeSetCache.obtain();

							StyleAttributes.setHyperlinkId(attr, id);
							doc.setCharacterAttributes(txInteractiveInfoAtom.begin,
								txInteractiveInfoAtom.end - txInteractiveInfoAtom.begin, attr,
								false);
							
							AttributeSetCache.recycle(attr);
						}
					}
				}
			}
		}

		return doc;
	}
    
    public final void fillShapeText(MRecord parent, IShape owner) {

		ShowAutoShape shape = (ShowAutoShape) owner;
		MContainer shapeContainer = (MContainer) (Object) parent;
		DefaultStyledDocument doc = null;
		boolean isFromOutline = false;

		byte type = -1;

		if (shapeContainer.findChild(4002) != null) {
			type = 0;
		}
		else if (PlaceholderUtils.isPlaceholder(shape)) {
			type = 1;
		}
		else {
			type = 2;
		}

		switch (type)
		{
			case 0:
			{
				if(context.ready){
					doc = new DefaultStyledDocument();
					String text = TextRecordParser.getText(shapeContainer);
					int[] layout = ((MAtom)shapeContainer.findChild(4002)).data;
					TextRecordParser.applyRunStyles(TextRecordParser.getTextType(shapeContainer), text, layout, doc, owner);
				}
				else {
					doc = new DefaultStyledDocument();
	
					int txType = TextRecordParser.getTextType(shapeContainer);
					String text = null;
					switch (txType) {
						case 0:
						case 6:
							text = ShowResources.getString("IDS_TEMPLATE_CLICKTOEDITMASTERTITLE");
							break;
						case 1:
							text = ShowResources.getString("IDS_TEMPLATE_CLICKTOEDITMASTERTEXT") + "\n"
									+ ShowResources.getString("IDS_TEMPLATE_SECONDLEVEL") + "\n"
									+ ShowResources.getString("IDS_TEMPLATE_THIRDLEVEL") + "\n"
									+ ShowResources.getString("IDS_TEMPLATE_FORTHLEVEL") + "\n"
									+ ShowResources.getString("IDS_TEMPLATE_FIFTHLEVEL");
							break;
						case 5:
							text = ShowResources.getString("IDS_TEMPLATE_CLICKTOEDITMASTERSUBTITLE");
							break;
						default:
							TFLog.debug(TFLog.Category.SHOW, " 마스터 템플릿 개체 생성 실패 ");
					}
	
					CharArrayWriter txt = new CharArrayWriter();
					if (txType != 1) {
						ByteUtils.writeInt(txt, text == null ? 0 : text.length());
						ByteUtils.writeShort(txt, 0);
					} else {
						ByteUtils.writeInt(txt, ShowResources.getString("IDS_TEMPLATE_CLICKTOEDITMASTERTEXT").length()+1);
						ByteUtils.writeShort(txt, 0);
						ByteUtils.writeInt(txt, ShowResources.getString("IDS_TEMPLATE_SECONDLEVEL").length()+1);
						ByteUtils.writeShort(txt, 1);
						ByteUtils.writeInt(txt, ShowResources.getString("IDS_TEMPLATE_THIRDLEVEL").length()+1);
						ByteUtils.writeShort(txt, 2);
						ByteUtils.writeInt(txt, ShowResources.getString("IDS_TEMPLATE_FORTHLEVEL").length()+1);
						ByteUtils.writeShort(txt, 3);
						ByteUtils.writeInt(txt, ShowResources.getString("IDS_TEMPLATE_FIFTHLEVEL").length());
						ByteUtils.writeShort(txt, 4);
					}
					BaseTextPropAtom dummyAtom = (BaseTextPropAtom)RecordFactory.createRecord(4002);
					int[] setupData = new int[txt.size()];
					char[] styleSetup = txt.toCharArray();
					for (int stylesCnt = 0; stylesCnt < txt.size(); stylesCnt++) {
						setupData[stylesCnt] = styleSetup[stylesCnt];
					}
					dummyAtom.data = setupData;
					dummyAtom.setLength(txt.size());
					TextRecordParser.applyRunStyles(txType, text, dummyAtom.data, doc, owner);
					applyRunStyles(doc, text);
				}
				break;
			}
			case 1: // outline text
			{
				if (PlaceholderUtils.usesOutlineText(owner))
				{
					OutlineTextRefAtom refAtom = (OutlineTextRefAtom) ((MContainer) (Object) parent).findChild(3998);
					int refIndex = -1;

					if (refAtom != null) {
						refIndex = refAtom.index;
					}

					List docs = (List) outlineDocuments;

					/*
					 * Use the outline doc if available
					 */
					
					if (docs != null && refIndex >= 0 && refIndex < docs.size()) 
					{
						doc = (DefaultStyledDocument) docs.get(refIndex);
						isFromOutline = true;
					}

					/*
					 * or create new doc
					 */
					
					else 
					{
						doc = createDocument(shapeContainer, owner, false);
					}
					
					int placeholder = PlaceholderUtils.getPlaceholderType(owner);
					
					if (PlaceholderUtils.isTitlePlaceholder(placeholder) || PlaceholderUtils.isBodyPlaceholder(owner))
					{
						Slide slide = ShapeUtils.getSlide(owner);
						Master master = MasterUtils.getMaster(slide.doc, slide);
						
						int masterIdx = TextTypes.getMasterIndex(placeholder);
						
						if (master.getTextStyle(masterIdx, 0) == null || (slide.isTitleSlide() && PlaceholderUtils.isTitlePlaceholder(placeholder)))
						{
							AttributeSet ca = doc.getCharacterElement(0).getAttributes();
							AbstractDocument.BranchElement ba = doc.getParagraphElement(0);
							
							TextStyle pd = ((ShowDoc)((Slide) master).document).getDefaultTextStyle(0);
							TextStyle sd = master.createTextStyle(masterIdx, 0, pd);
							
							TextStyleUtil.mergeInto(sd, ba);
							TextStyleUtil.mergeInto(sd, ca);
							TextStyleUtil.mergeInto(sd, pd);
							
							sd.setOption(21);
						}
					}
					break;
				}
			}
			default: // regular text
			{
				doc = createDocument(shapeContainer, owner, false);	
			}
		}

		if (doc != null) {
			if (!isFromOutline) {
				doc.txType = TextRecordParser.getTextType(shapeContainer);
			}
			doc.setShape(owner);
			
			int[] styles = null;
			MAtom paragraphAtom = (MAtom) shapeContainer.findChild(4006);
			if (paragraphAtom != null) {
				styles = paragraphAtom.data;
			}
			if (styles != null) {
				TextRecordParser.applyParagraphStyles(doc, styles);
			}

			ShowClientTextbox ct = new ShowClientTextbox(doc);

			shape.setOwnObjectProperty(IShape.CLIENT_TEXTBOX, ct);
		}
	}
}
