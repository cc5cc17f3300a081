/*
 * Turns the records of a binary slide-show stream into the ShowDoc model. convertDocument handles
 * document-wide data, and convertSlide handles one slide, layout or master container at a time.
 * convertDocument sets the page size, custom shows, external OLE, hyperlink and media objects,
 * fonts, default and master text styles, sounds, drawing defaults, tags with comment authors, show
 * settings, header/footer containers and the notes and handout masters. convertSlide links a slide
 * to its master and layout, builds its transition, converts its shapes through the importer's
 * color filter, loads their pictures with convertSlidePictures and loadBlip, builds timing, fills
 * the date, footer and slide-number placeholders, and reads comments. convertSlide reads state
 * that convertDocument leaves on the ShowDoc, such as the sound map and the cached comment
 * authors, so the document is converted before its slides.
 */
package com.tf.show.filter.binary.importer;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.filter.crypto.CryptoManager;
import com.tf.common.filter.crypto.CryptoSession;
import com.tf.common.font.FontInfo;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.ContextFlags;
import com.tf.common.framework.context.ContextKeys;
import com.tf.common.framework.context.ContextUtils;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.PictureStore;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.DrawingRecordConverter;
import com.tf.drawing.filter.RecordReader;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.util.BoundsUtils;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.io.OffsetInputStream;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.CommentAuthor;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.CustomShow;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.SlideLinkInfo;
import com.tf.show.doc.SlideShowSettings;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.anim.CTCornerDirectionTransition;
import com.tf.show.doc.anim.CTEightDirectionTransition;
import com.tf.show.doc.anim.CTEmpty;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.anim.CTInOutTransition;
import com.tf.show.doc.anim.CTOptionalBlackTransition;
import com.tf.show.doc.anim.CTOrientationTransition;
import com.tf.show.doc.anim.CTSideDirectionTransition;
import com.tf.show.doc.anim.CTSlideTransition;
import com.tf.show.doc.anim.CTSplitTransition;
import com.tf.show.doc.anim.CTWheelTransition;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STDirection;
import com.tf.show.doc.anim.STTransitionCornerDirectionType;
import com.tf.show.doc.anim.STTransitionEightDirectionType;
import com.tf.show.doc.anim.STTransitionInOutDirectionType;
import com.tf.show.doc.anim.STTransitionSideDirectionType;
import com.tf.show.doc.anim.STTransitionSpeed;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.ExBulletInfoAtom;
import com.tf.show.doc.binaryrecord.ExOleObjStg;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.binaryrecord.HeadersFootersAtom;
import com.tf.show.doc.binaryrecord.OEExInfoAtom;
import com.tf.show.doc.binaryrecord.SSDocInfoAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalOLEObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.MediaType;
import com.tf.show.doc.media.SoundFile;
import com.tf.show.doc.media.Sounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.filter.DefaultSlideFactory;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.CommentAtom;
import com.tf.show.filter.binary.record.CommentIndexAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExHyperlinkAtom;
import com.tf.show.filter.binary.record.ExMediaAtom;
import com.tf.show.filter.binary.record.ExObjList;
import com.tf.show.filter.binary.record.ExOleObjAtom;
import com.tf.show.filter.binary.record.ExWavAudioEmbeddedAtom;
import com.tf.show.filter.binary.record.NamedShowSlides;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SoundData;
import com.tf.show.filter.binary.util.RecordFactory;
import com.tf.show.util.DateUtils;
import com.tf.show.util.UnitConverter;
import com.tf.show.util.ShapeStyles;
import com.tf.show.util.PlaceholderLayoutUtils;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeUtils;
import com.seltatec.io.BinarySource;
import com.seltatec.io.MSPartialRoBinary;
import com.seltatec.io.ByteArrayBinaryInputStream;
import com.seltatec.io.RoBinary;
import com.seltatec.io.StreamUtil;

import com.tf.awt.Color;
import com.tf.awt.Dimension;
import com.tf.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentRecordConverter {
	/**
	 * Importer shared by every conversion step. Besides lookups, it imports masters and layouts on
	 * demand and fires slide events, so converting one slide can change the document's layout
	 * list.
	 */
	public BinaryShowImporter context;
	
	/** WordArt shapes: the text effect shape types (msosptTextPlainText 136 to msosptTextCanDown 175). */
	private static boolean isTextEffect(int shapeType) {
		// Both bounds are inclusive. convertSlide applies this test to top-level shapes and to
		// every shape nested in a group to raise the TEXT_EFFECT context flag.
		return shapeType >= 136 && shapeType <= 175;
	}

	public DocumentRecordConverter(BinaryShowImporter context) {
		this.context = context;
	}
	
	/**
	 * Scans the direct children for 5002 containers whose 4026 child, read as a CString, has text
	 * equal to name, and returns that container's 5003 child. The loop does not stop at a match,
	 * so when several entries carry the same name the last one wins. A null container or no match
	 * returns null.
	 */
	private static MRecord findNamedChild(MContainer cont, String name)
	{
		MRecord ret = null;
		if (cont != null){
			MRecord[] recordList = cont.getChildren();
			int infoSize = cont.getChildCount();
			for (int i = 0; i < infoSize; i++) {
				if(recordList[i].getType() == 5002) {
					MContainer listContainer = (MContainer)recordList[i];
					CString cstring = (CString)listContainer.findChild(4026);
					if (cstring != null && cstring.text != null && cstring.text.equals(name)) {
						ret = listContainer.findChild(5003);
					}
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * Walks a group tree depth first and loads every picture a leaf shape refers to. Each leaf is
	 * checked for three BSE indexes: the blip format's blipIndex, the fill's BLIP and the line
	 * format's lineStyle value. Each index above zero that the document's BSE table resolves is
	 * handed to loadBlip; zero or negative values mean no picture. The same index can come up many
	 * times, and loadBlip's cache on the BSE keeps the blip from being parsed twice.
	 */
	private void loadGroupBlips(GroupShape shape, Document document, InputStream secondIs, PictureStore picBinder, boolean isMaster) {
		IShape child;
		int count = shape.getChildContainer().size();
		for (int i = 0; i < count; i++) {
			child = shape.getChildContainer().getShape(i);
			if (child instanceof GroupShape) {
				// Nested groups recurse with the same stream. loadBlip seeks to each blip's own
				// offset before reading, so the order of visits does not decide which bytes are
				// read.
				loadGroupBlips((GroupShape)child, document, secondIs, picBinder, isMaster);
			} else {
				int index = child.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
				if (index > 0) {
					MsofbtBSE bse = document.getBseRecord(index); 
					if (bse != null) {
						loadBlip(picBinder, bse, secondIs, index);
					}
				}
				index = child.getFillFormat().getIntProperty(FillFormat.BLIP);
				if (index > 0) {
					MsofbtBSE bse = document.getBseRecord(index); 
					if (bse != null) {
						loadBlip(picBinder, bse, secondIs, index);
					}
				}
				// For leaf shapes the lineStyle property is looked up as a BSE index, the same way
				// convertSlidePictures treats it for top-level shapes.
				index = child.getLineFormat().getIntProperty(LineFormat.lineStyle);
				if (index > 0) {
					MsofbtBSE bse = document.getBseRecord(index);
					if (bse != null) {
						loadBlip(picBinder, bse, secondIs, index);
					}
				}
			}
		}
	}

	/**
	 * Decodes a paragraph style run: a 32-bit mask followed by one value for each set bit, read
	 * strictly in the order of the checks below. Each read moves the atom's cursor, so a check
	 * moved out of order, or a field skipped without being read, shifts every later field. For
	 * example, a mask of 2048 | 4096 reads two shorts, the first as alignment and the second as
	 * line spacing. With 1024 | 256, the left-margin short comes before the indent short even
	 * though 256 is the lower bit.
	 */
	private void applyTextStyle(MAtom atom, MutableAttributeSet attrs) {
		int type = atom.readInt();

		// Any of the four low bits brings one short of bullet flags, which applyBulletFlags
		// interprets together with the mask.
		if( ( ( type & 0x0F ) != 0 ) ) {
			TextStyleDecoder.applyBulletFlags(attrs, type, atom.readShort());
		}
		if( TextStyleDecoder.hasFlag(type, 128) ) {
			TextAttributes.setBulletChar(attrs, atom.readShort());
		}
		if( TextStyleDecoder.hasFlag(type, 16) ) {
			TextAttributes.setBulletFontIndex(attrs, atom.readShort());
		}
		if( TextStyleDecoder.hasFlag(type, 64) ) {
			TextAttributes.setBulletSize(attrs, atom.readShort());
		}
		if( TextStyleDecoder.hasFlag(type, 32) ) {
			// The color comes as a 32-bit field, is passed through RecordFactory.adjustRecordField
			// and is narrowed to int for MSOColor. It is read even when the check below discards
			// it, which keeps later fields aligned.
			long value = RecordFactory.adjustRecordField( atom.readLong() );
			MSOColor color = new MSOColor( (int)value );
			
			// scheme colors outside the known scheme keys are ignored
			if (!(color.type == 8 && color.value >= ColorSchemeKey.values().length)) {
				TextAttributes.setBulletColorIndex(attrs, color);
			}
		}
		if( TextStyleDecoder.hasFlag(type, 2048) ) {
			TextAttributes.setAlignment(attrs, atom.readShort());
		}
		if( TextStyleDecoder.hasFlag(type, 4096) ) {
			TextAttributes.setLineSpacing(attrs, atom.readShort());
		}
		if( TextStyleDecoder.hasFlag(type, 8192) ) {
			TextAttributes.setSpaceAbove(attrs, atom.readShort());
		}
		if( TextStyleDecoder.hasFlag(type, 16384) ) {
			TextAttributes.setSpaceBelow(attrs, atom.readShort());
		}
		
		// Integer.MIN_VALUE marks that no left margin was read in this run, and that decides how
		// the indent is stored.
		int left = Integer.MIN_VALUE;
		int indentStart = 0;
		if( TextStyleDecoder.hasFlag(type, 1024) ) {
    		left = UnitConverter.emuToTwips( (long)atom.readShort() );
			TextAttributes.setLeftMargin( attrs, left );
		}
		// With a left margin, the indent is stored relative to it: if the left margin converts to
		// 720 twips and the indent to 360, setIndent gets -360. Without a left margin, both indent
		// and left margin are set to zero and the indent value just read is dropped.
		if( TextStyleDecoder.hasFlag(type, 256) ) {
    		int indent = UnitConverter.emuToTwips( (long)atom.readShort() );
    		if( left != Integer.MIN_VALUE ) {
    			TextAttributes.setIndent( attrs, indent - left );
    		} else {
    			TextAttributes.setIndent( attrs, indentStart );
    			TextAttributes.setLeftMargin( attrs, indentStart );
    		}
		}
		if( TextStyleDecoder.hasFlag( type, 32768 ) ) {
			int value = UnitConverter.emuToTwips( (long)atom.readShort() );
			TextAttributes.setDefaultTabSize( attrs, value );
		}
		if( TextStyleDecoder.hasFlag( type, 1048576 ) ) {
			// The tab count is followed by numTabs pairs of shorts, position then alignment. A
			// count of zero or less reads nothing more and leaves any existing tab set untouched.
			int numTabs = atom.readShort();
			
			if( numTabs > 0 ) {
				ArrayList ts = new ArrayList();
				for( int ti = 0; ti < numTabs; ti++ ) {
					int pos = atom.readShort();
					int alignment = atom.readShort();
					
					ts.add(new TabStop( UnitConverter.emuToTwips( (long)pos ), alignment ));
				}
				
				TextAttributes.setTabSet( attrs, new TabSet(ts) );
			}
		}
		if( TextStyleDecoder.hasFlag( type, 65536 ) ) {
			// value is read only to advance past it
			atom.readShort();
		}
		// Any of the three bits brings a single short whose bits 0, 1 and 2 become the East Asian
		// line break, Latin line break and hanging punctuation flags. Each flag is written both
		// ways, so a cleared bit explicitly stores false.
		if( TextStyleDecoder.hasFlag( type, 131072 ) ||
				TextStyleDecoder.hasFlag( type, 262144 ) ||
				TextStyleDecoder.hasFlag( type, 524288 ) ) {
			int j = atom.readShort();
			if((j & 0x0001) != 0x0001) {
				TextAttributes.setEastAsianLineBreak(attrs, false);
			} else {
				TextAttributes.setEastAsianLineBreak(attrs, true);
			}
			if((j & 0x0002) != 0x0002) {
				TextAttributes.setLatinLineBreak(attrs, false);
			} else {
				TextAttributes.setLatinLineBreak(attrs, true);
			}
			if((j & 0x0004) != 0x0004) {
				TextAttributes.setHangingPunctuation(attrs, false);
			} else {
				TextAttributes.setHangingPunctuation(attrs, true);
			}                       
		}
		if( TextStyleDecoder.hasFlag( type, 2097152 ) ) {
			// This is the last field of the layout, so the cursor ends right after it. That
			// matters to convertMasterTextStyles, which decodes the character run from the same
			// atom immediately afterwards.
			int value = atom.readShort(); 
			TextAttributes.setRightToLeft(attrs, value );
		}
	}

	/**
	 * Decodes a character style run with the same mask-then-values scheme as applyTextStyle, so
	 * the order of checks must follow the record layout. fontCollection is used only when an East
	 * Asian font index is present. Bits 65536 and 4194304 both write the Latin font index; when
	 * both are set, the later value wins.
	 */
	private static void applyCharacterStyle(MAtom atom, MutableAttributeSet attributeSet, FontCollection fontCollection) {

		int type = atom.readInt();

		// The low byte or bit 1024 brings one short of style flags, which
		// TextStyleDecoder.applyParagraphFlags decodes together with the mask.
		if( ( ( type & 0xFF ) != 0 ) || TextStyleDecoder.hasFlag( type, 1024 ) ) {
			TextStyleDecoder.applyParagraphFlags(attributeSet, type, atom.readShort());
		}
		if( TextStyleDecoder.hasFlag( type, 65536 ) ) {
			TextAttributes.setFontIndexLatin(attributeSet, atom.readShort() );
		}
		// The East Asian font index is checked against the font it names. A Korean, Japanese or
		// Chinese font keeps the index as the Asian font. A Thai, Arabic or Hebrew font is stored
		// as the complex-script font instead, and no Asian font is set. Any other font is replaced
		// by the collection's index of ShapeUtils.getDefaultFontName(). For example, an index
		// naming an Arabic font ends up only in setFontIndexCs.
		if( TextStyleDecoder.hasFlag( type, 2097152 ) || TextStyleDecoder.hasFlag( type, 16777216 ) ) {
			int eaFontIndex = atom.readShort();
			String fontName = fontCollection.getFontName(eaFontIndex);
			
			FontInfo fi = FontManager.getFontInfo(fontName);
			boolean isASIAN = FontInfoUtils.isKorean(fi) || FontInfoUtils.isJapanese(fi) || FontInfoUtils.isSimplifiedChinese(fi) || FontInfoUtils.isTraditionalChinese(fi);
			
			if (!isASIAN) {
				FontInfo fInfo = FontManager.getFontInfo(fontName);
				boolean isCOMPLEX = FontInfoUtils.isThai(fInfo) || FontInfoUtils.isArabic(fInfo) || FontInfoUtils.isHebrew(fInfo);
				if (isCOMPLEX) {
					TextAttributes.setFontIndexCs(attributeSet, eaFontIndex);
				} else {
					eaFontIndex = fontCollection.getFontIndex(ShapeUtils.getDefaultFontName());
					TextAttributes.setFontIndexAsia(attributeSet, eaFontIndex);
				}
			} else {
				TextAttributes.setFontIndexAsia(attributeSet, eaFontIndex);
			}
		}
		if( TextStyleDecoder.hasFlag( type, 4194304 ) ) {
			TextAttributes.setFontIndexLatin(attributeSet, atom.readShort() );
		}
		if( TextStyleDecoder.hasFlag( type, 8388608 ) ) {
			TextAttributes.setFontIndexSymbol(attributeSet, atom.readShort() );
		}
		if( TextStyleDecoder.hasFlag( type, 131072 ) ) {
			// The font size short is stored unchanged as a float.
			TextAttributes.setFontSize( attributeSet, (float) atom.readShort() );
		}
		if( TextStyleDecoder.hasFlag( type, 262144 ) ) {
			// Same color handling as the bullet color in applyTextStyle, except that the color is
			// wrapped in a new FillFormat and stored as the text fill.
			long value = RecordFactory.adjustRecordField( atom.readLong() );
			MSOColor color = new MSOColor( (int)value );
			
			// scheme colors outside the known scheme keys are ignored
			if (!(color.type == 8 && color.value >= ColorSchemeKey.values().length)) {
				FillFormat ffmt = new FillFormat();
				ffmt.setColor( color );
				TextAttributes.setTextFillFormat(attributeSet, ffmt);
			}
		}
		if( TextStyleDecoder.hasFlag( type, 524288 ) ) {
			int value = atom.readShort(); 
			TextAttributes.setScriptPercent(attributeSet, value );
		}
	}

	
	/**
	 * Builds dir plus separator plus name and accepts it only if its canonical form lies strictly
	 * inside the canonical dir. The base path gets a trailing separator before the prefix test, so
	 * /tmp/showx does not pass as being inside /tmp/show. A name that resolves to the folder
	 * itself, such as ".", fails the length check. For example, with dir /tmp/show, "../a.wav"
	 * canonicalizes to /tmp/a.wav and throws IOException. The returned path is the joined,
	 * non-canonical one.
	 */
	private static String resolveTempFilePath(String dir, String name) throws IOException {
		String path = dir + File.separatorChar + name;
		String basePath = new File(dir + File.separatorChar).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String targetPath = new File(path).getCanonicalPath();
		if (!targetPath.startsWith(basePath) || targetPath.length() == basePath.length()) {
			throw new IOException("Sound name does not denote a file in the temporary folder: " + name);
		}
		return path;
	}

	/**
	 * Additional-property key under which a master or layout keeps a footer shape that has no text
	 * box, after removing that shape from its shape list. Slides whose layout has no footer copy
	 * the stored shape.
	 */
	private static final IShape.Key footerKey = new IShape.Key(0L, 6);
	
	/**
	 * Timers started and stopped around convertSlide and its shape conversion; every use checks
	 * them for null first.
	 */
	private static TimeMeasure initSlideMeasure = TimeMeasure.create("DocumentRecordConverter.initSlide");
	private static TimeMeasure initDrawingListMeasure = TimeMeasure.create("DocumentRecordConverter.initDrawingList");
	
	
	/**
	 * Builds one styled document per text container in texts, in order, with the theme builder,
	 * and records the text type on each. When type is not -1, the document's extended bullet data
	 * is consulted twice for position i. The first lookup tells the builder whether style text
	 * properties come from a build entry, and the second applies that entry's bullet info. The
	 * resulting list is stored as the theme builder's outlineDocuments before being returned, so a
	 * later call replaces it.
	 */
	public final ArrayList convertNoteTexts(int type, ArrayList texts, ShowDoc doc, PersistDirectory file) {
		Document document = file.getDocument();

		ArrayList arr = new ArrayList();
		for (int i = 0; i < texts.size(); i++) {
			MContainer rec = (MContainer)texts.get(i);
			boolean isStyleTextProp = false;
			if (type != -1 && i != -1) {
				BinaryTagData tagData = document.getExBulletData();
				if (tagData != null) {
					isStyleTextProp = tagData.hasTextBuild(type, i, TextStyleDecoder.getTextType(rec));
				}
			}
			DefaultStyledDocument text = context.getThemeBuilder().createDocument(rec, null, isStyleTextProp);
			text.setTextType(TextStyleDecoder.getTextType(rec));
			if (type != -1 && i != -1) {
				BinaryTagData tagData = document.getExBulletData();
				if (tagData != null) {
					applyBulletInfo(tagData, type, i, TextStyleDecoder.getTextType(rec), text, doc);
				}
			}
			arr.add(text);
		}

		context.getThemeBuilder().outlineDocuments = arr;
		return arr;
	}

	/**
	 * Finds the bullet info for one text by scanning the extended timing container for 4015 atoms
	 * whose slideId equals type, whose textIndex equals type3 and whose record instance equals
	 * type2. The record right after a match is used when it is a 4012 ExBulletInfoAtom. Only the
	 * first such pair is applied; a matching atom followed by another type is passed over and the
	 * scan goes on. A null container does nothing.
	 */
	private static void applyBulletInfo(BinaryTagData tagData, int type, int type2, int type3, DefaultStyledDocument defaultDoc, ShowDoc doc) {
		
		MContainer bcc = tagData.getExtTimingContainer();
		if (bcc != null ) {
			MRecord[] rcs = bcc.getChildren();
			for (int i = 0; i< bcc.getChildCount(); i++) {
				if (rcs[i].getType() == 4015) {
					OEExInfoAtom oeExInfoAtom = (OEExInfoAtom)rcs[i];
					if (oeExInfoAtom.slideId == type && oeExInfoAtom.textIndex == type3 && oeExInfoAtom.getHeader().getRecInstance() == type2) {
						if (rcs[i+1].getType() == 4012) {
							ExBulletInfoAtom bulletInfoAtom = (ExBulletInfoAtom)rcs[i+1];
							
							TextStyleDecoder.applyBulletInfo(defaultDoc, bulletInfoAtom, tagData.getBuildListContainer(), doc);
							return;
						}
					}
				}
			}
		}
	}
	

	/**
	 * Reads master text styles from one atom. The record instance picks the style level: 4 gives
	 * 7, 5 gives 9, 6 gives 8, 7 gives 10, 8 gives 11, 0 gives 1, and anything else gives 2. After
	 * a run count, each run i is decoded into a new style at (level, i) by applyTextStyle then
	 * applyCharacterStyle, and a parent's attributes are applied onto it. Instances 5, 7 and 8
	 * take the parent from level 2 at the same index, and instance 6 from level 1. Other instances
	 * use the previous run's style, and the first run has no parent.
	 */
	public void convertMasterTextStyles(MAtom textAtom, MasterTextStyleProvider host, FontCollection fontCollection){
		int level = 1;
		int txType = textAtom.getHeader().getRecInstance();
		switch (txType) {
		case 4:
			level = 7;
			break;
		case 5:
			level = 9;
			break;
		case 6:
			level = 8;
			break;
		case 7:
			level = 10;
			break;
		case 8:
			level = 11;
			break;
		case 0:
			level = 1;
			break;
		default:
			level = 2;
		}

		int numRuns = textAtom.readShort();
		TextAttributeListener pattr = null;
		for (int i = 0; i < numRuns; i++) {
			try{
			if(txType == 6){
				// Instances 5 to 8 carry one extra short before each run; it is read only so the
				// cursor reaches the style fields.
				textAtom.readShort();
				pattr = host.getMasterTextStyle(1,i);
			}
			else if(txType == 5){
				textAtom.readShort();
				pattr = host.getMasterTextStyle(2,i);
			}
			else if (txType == 7){
				textAtom.readShort();
				pattr = host.getMasterTextStyle(2,i);
			}else if(txType == 8){
				textAtom.readShort();
				pattr = host.getMasterTextStyle(2,i);
			}
			TextAttributeListener mattr = host.addMasterTextStyle(level, i, null);
			applyTextStyle(textAtom, mattr);
			applyCharacterStyle(textAtom, mattr, fontCollection);

			if (pattr != null) {
				ShowTextUtils.applyAttributes(mattr, pattr);
			}

			// The style becomes the parent for the next run and for the padding levels below.
			pattr = mattr;
			} catch(ArrayIndexOutOfBoundsException e) {
				TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
				break;
			}
		}
	      
		// levels missing from the record inherit the previous one, each indented a further 720
		if( txType != 0  && txType != 6) {
			// Instances 0 and 6 get no padding. For the others, with five runs read and a last
			// left margin of 1440, levels 5 to 8 get 2160, 2880, 3600 and 4320.
			while (numRuns < 9) {
				TextAttributeListener mattr = host.addMasterTextStyle(level, numRuns, pattr);
				ShowTextUtils.applyAttributes(mattr, pattr);
				
				int indent = TextAttributes.getLeftMargin(pattr)+ 2 * 18 * 20;
				TextAttributes.setLeftMargin(mattr, indent);
				pattr = mattr;
				numRuns++;
			}
		}
	}
	
	/**
	 * Loads every picture the slide's shapes and background refer to into the document's
	 * PictureStore. The auxiliary binary is opened once as a stream shared by all loadBlip calls
	 * and is closed at the end; without it, the stream stays null and loadBlip records empty
	 * entries. Groups go through loadGroupBlips, tables through their cells' fills, and other
	 * shapes through their blip, fill and line indexes. Media shapes also get their media type
	 * from the external object they point to. This method reads the shape list, so it runs after
	 * the shapes have been converted.
	 */
	public void convertSlidePictures(ShowDoc doc, Slide slide, PersistDirectory file) {
		Document document = file.getDocument();
		
		InputStream secondIs = null;
		
		RoBinary secondBinary = file.auxBinary;
		if (secondBinary != null) {
			secondIs = secondBinary.openStream();
		}
		
		PictureStore imageContext = doc.getImageStorage();
		
		final int shapeCnt = slide.getShapeList().size();
		IShape shape;
		boolean master = slide.isMaster();
		
		for (int i = 0; i < shapeCnt; i++) {
			shape = slide.getShapeList().getShape(i);
			if (shape instanceof GroupShape) {
				loadGroupBlips((GroupShape)shape, document, secondIs, imageContext, master);
			} else if (shape instanceof ShowTableShape) {
				// Only cells with picture, texture or pattern fills are looked up in the BSE
				// table; other fill types are skipped.
				Iterator rowItr = ((ShowTableShape)shape).getTableRowList().iterator();
				while (rowItr.hasNext()) {
					Iterator cellItr = ((TableRow)rowItr.next()).getTableCellList().iterator();
					while (cellItr.hasNext()) {
						TableCell cell = (TableCell)cellItr.next();
						TableFillContext fillContext = cell.getTableCellProperties().getFillContext();
						
						if (fillContext.fillType == TableFillContext.FillType.PictureFill
								|| fillContext.fillType == TableFillContext.FillType.TextureFill
								|| fillContext.fillType == TableFillContext.FillType.PatternFill) {
							int index = fillContext.getBlipIndex();
							if (index > 0) {
								MsofbtBSE bse = document.getBseRecord(index); 
								if (bse != null) {
									loadBlip(imageContext, bse, secondIs, index);
								}
							}
						}
					}
				}
			} else {
				int index = shape.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
				if (index > 0) {
					MsofbtBSE bse = document.getBseRecord(index); 
					if (bse != null) {
						loadBlip(imageContext, bse, secondIs, index);
					}
				}
				index = shape.getFillFormat().getIntProperty(FillFormat.BLIP);
				if (index > 0) {
					MsofbtBSE bse = document.getBseRecord(index); 
					if (bse != null) {
						loadBlip(imageContext, bse, secondIs, index);
					}
				}
				index = shape.getLineFormat().getIntProperty(LineFormat.lineStyle);
				if (index > 0) {
					MsofbtBSE bse = document.getBseRecord(index);
					if (bse != null) {
						loadBlip(imageContext, bse, secondIs, index);
					}
				} else if (shape.getLineFormat().getIntProperty(LineFormat.fillType) != 0) {
					// A top-level shape whose line has no blip index but a nonzero fill type gets
					// its fill type reset to 0. Shapes inside groups are not changed this way.
					shape.getLineFormat().setFillType(0);
				}
			}
			
			if (shape instanceof ShowMediaShape) {
				ShowMediaShape mediaShape = (ShowMediaShape) shape;
				// The external object is looked up by the shape's OLE index. MIDI and embedded WAV
				// objects make the shape audio and MCI movies make it video; anything else,
				// including no object at all, leaves the media type as it was.
				ExternalObject obj = doc.getExternalObject(Integer.valueOf(mediaShape.getOleIndex()));
				
				if (obj instanceof ExternalMIDIAudioObject || obj instanceof ExternalEmbeddedWavAudioObject) {
					mediaShape.setMediaType(MediaType.Audio);
				} else if (obj instanceof ExternalMCIMovieObject) {
					mediaShape.setMediaType(MediaType.Video);
				}
			}
		}
		
		if (slide.getBackground() != null) {
			IShape bgShape = slide.getBackground(); 
			if (bgShape.isDefined(IShape.FILL_FORMAT)) {
				int index = bgShape.getFillFormat().getIntProperty(FillFormat.BLIP);
				if (index > 0) {
					MsofbtBSE bse = document.getBseRecord(index);
					// A linked slide whose BSE entry has size zero is skipped, so it gets no empty
					// placeholder entry. An unlinked slide always reaches loadBlip, which records
					// an empty entry for size zero.
					if (bse != null && (bse.size != 0L || !slide.isLinked())) {
						loadBlip(imageContext, bse, secondIs, index);
					}
				}
			}
		}
		
		StreamUtil.close(secondIs);
	}
	
	/**
	 * Puts one picture into picBinder under id. When the BSE has no data, there is no stream, or
	 * the stream is shorter than foDelay plus size, an empty entry is stored instead, with type
	 * -1, no data and count 1. For example, foDelay 1000 and size 500 need a stream length of at
	 * least 1500. Otherwise, the blip cached on bse._blip is reused, or the record at foDelay is
	 * parsed now and cached. The stored entry carries the blip type, its image data and bse.cRef.
	 * Any exception, including a ClassCastException for a stream that is not an OffsetInputStream,
	 * is logged and swallowed.
	 */
	private void loadBlip(PictureStore picBinder, MsofbtBSE bse, InputStream secondIs, int id) {
		try {
			if (bse.size == 0L || secondIs == null) {
				picBinder.putPicture(id, -1, null, 1);
			} else {
				if (((OffsetInputStream) secondIs).getLength() < bse.foDelay + bse.size) {
					picBinder.putPicture(id, -1, null, 1);
					return;
				}

				MsofbtBlip blip = bse._blip;
				if (blip == null) {
					((OffsetInputStream) secondIs).seek(bse.foDelay);

					InputStream narrowStream = null;
					RoBinary partialBinary = null;

					// A byte-array stream is copied into a buffer of exactly size bytes and parsed
					// from that copy. Other streams are parsed through an MSPartialRoBinary over
					// the reader's auxiliary binary, starting at the offset the seek just set and
					// limited to size bytes.
					if (secondIs instanceof ByteArrayBinaryInputStream) {
						byte[] data = new byte[(int) bse.size];
						secondIs.read(data);
						partialBinary = RoBinary.fromBytes(data);
						narrowStream = partialBinary.openStream();
					} else {
						int newoffset = (int) ((OffsetInputStream)secondIs).getPosition();
						partialBinary = context.getReader().auxBinary;
						partialBinary = new MSPartialRoBinary(partialBinary, newoffset, (int) bse.size);
						narrowStream = partialBinary.openStream();
					}

					RecordReader shapereader = new RecordReader(narrowStream, partialBinary, context.storage);
					MRecord record = null;
					// When a crypto session with cipher type 2 is active, the record is read
					// through readEncryptedRecord(0); otherwise it is read as plain.
					CryptoSession session = CryptoManager.getSession();
					if (session != null && session.isCipherType(2)) {
						record = shapereader.readEncryptedRecord(0);
					} else {
						record = shapereader.readRecord();
					}

					// A record of another type leaves blip null, so no entry is stored and nothing
					// is cached; the next call for this BSE parses again.
					if (record instanceof MsofbtBlip) {
						blip = (MsofbtBlip) record;
						bse._blip = blip;
					}

					StreamUtil.close(narrowStream);
				}

				if (blip != null) {
					picBinder.putPicture(id, blip.getBlipType(), blip.getImageData(), (int) bse.cRef);
				}
			}
		} catch (Exception e) {
			TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
		}
		
	}

	/**
	 * Registers a media external object for one container of the given type, and recurses into any
	 * child container with the same type. At each level, the last 4100 atom gives the object id,
	 * the last 4026 CString the path, and the last 4115 atom the embedded WAV data. An object is
	 * made only when an id was found and there is a path or a WAV atom. Types 4074, 4102 and 4103
	 * give MCI movies, and 4109, 4110 and 4112 give MIDI audio. Type 4111 gives embedded WAV when
	 * a WAV atom exists; any other case registers nothing.
	 */
	private void loadMedia(ShowDoc doc, MContainer container, int type) {
		MRecord[] records = container.getChildren();
		Long objectId = null;
		ExWavAudioEmbeddedAtom wavAtom = null;
		String path = null;
		for (MRecord record : records) {
			if (record != null) {
				if (record instanceof MContainer) {
					loadMedia(doc, (MContainer) record, type);
				}
				if (record.getHeader().getRecType() == 4100) {
					objectId = ((ExMediaAtom) record).exObjId;
				} else if (record.getHeader().getRecType() == 4026) {
					path = ((CString) record).text;
				} else if (record.getHeader().getRecType() == 4115) {
					wavAtom = (ExWavAudioEmbeddedAtom) record;
				}
			}
		}
		if (objectId != null) {
			if (path != null) {
				// normalize to a path starting with the platform separator
				if (path.indexOf("/") > 0) {
					// With a backslash separator, media/a.wav becomes media\a.wav and then
					// \media\a.wav. A path whose only slash is its first character is not
					// converted here.
					path = path.replace("/", File.separator);
				}
				if (!path.startsWith(File.separator)) {
					path = File.separator + path;
				}
			}
			if (path != null || wavAtom != null) {
				ExternalObject object;
				switch (type) {
				case 4074:
				case 4102:
				case 4103:
					object = new ExternalMCIMovieObject(path);
					break;
				case 4109:
				case 4110:
				case 4112:
					object = new ExternalMIDIAudioObject(path);
					break;
				case 4111:
					// Type 4111 without a WAV atom falls through to default and registers nothing.
					if (wavAtom != null) {
						object = new ExternalEmbeddedWavAudioObject(wavAtom.soundID, wavAtom.soundLength);
						break;
					}
				default:
					object = null;
					break;
				}
				if (object != null) {
					doc.putExternalObject(Integer.valueOf(objectId.intValue()), object);
				}
			}
		}
	}

	/**
	 * Registers an OLE external object for one container whose 4035 atom points to storage. The
	 * persist directory's entries are scanned for the first one whose persistId equals
	 * objStgDataRef and whose type is 4113; it is read as ExOleObjStg and tagged with that id. A
	 * reference of -1, no match, or an IOException leaves no object. A registered object is keyed
	 * by the atom's objID. It raises CHART_OBJECT when subType is 4 and OLE_OBJECT otherwise, each
	 * flag added at most once.
	 */
	private static void loadOleObject(ShowDoc doc, MContainer container, PersistDirectory file) {
		ExOleObjAtom oleAtom = (ExOleObjAtom) container.findChild(4035);
		if (oleAtom != null) {
			int objStgDataRef = oleAtom.objStgDataRef;
			boolean isChart = oleAtom.subType == 4;
			ExOleObjStg storage = null;
			if (objStgDataRef != -1) {
				try {
					for (int i = 0; i < file.entries.size(); i++) {
						RecordEntry entry = file.entries.elementAt(i);
						if (entry.persistId == objStgDataRef && entry.type == 4113) {
							storage = (ExOleObjStg) file.readRecord(entry);
							storage.id = objStgDataRef;
							break;
						}
					}
				} catch (IOException e) {
					TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
				}
			}
			if (storage != null) {
				int objID = oleAtom.objID;
				ExternalOLEObject object = new ExternalOLEObject(container, storage);
				doc.putExternalObject(Integer.valueOf(objID), object);
				ContextFlags flags = doc.getContextFlags();
				if (isChart) {
					if (!flags.contains(ContextKeys.CHART_OBJECT)) {
						flags.add(ContextKeys.CHART_OBJECT);
					}
				} else if (!flags.contains(ContextKeys.OLE_OBJECT)) {
					flags.add(ContextKeys.OLE_OBJECT);
				}
			}
		}
	}

	/**
	 * Scans the document's 4057 containers. Instance 3 replaces doc.headerFooter with a fresh
	 * ShowHeaderFooter whose today-date flag is on, without reading the container's contents.
	 * Instance 4 is kept as the notes header/footer container. When several containers carry the
	 * same instance, the last one wins.
	 */
	private static void convertHeaderFooters(ShowDoc doc, Document document) {
		MRecord[] records = document.getChildren();
		for (int i = 0; i < document.getChildCount(); i++) {
			if (records[i].getType() == 4057) {
				if (records[i].getHeader().getRecInstance() == 3) {
					ShowHeaderFooter footer = new ShowHeaderFooter();
					footer.todayDateVisible = true;
					doc.headerFooter = footer;
				} else if (records[i].getHeader().getRecInstance() == 4) {
					doc.notesHeaderFooterContainer = (MContainer) records[i];
				}
			}
		}
	}

	/**
	 * Applies the drawing group defaults. The 61440 container inside 1035 is scanned up to its
	 * first MsofbtOPT: every MsofbtDgg before it is converted by the color filter's converter, and
	 * a Dgg after it is not reached. The OPT properties go onto the document's default shape,
	 * whose text format then loses verticalAlign. Both containers must exist, since neither lookup
	 * is checked for null.
	 */
	private void convertDrawingGroup(ShowDoc doc, Document document) {
		MContainer titleMaster = (MContainer) ((MContainer) document.findChild(1035)).findChild(61440);
		MRecord[] mrs = titleMaster.getChildren();
		MsofbtOPT shapeOptions = null;
		for (int i = 0; i < titleMaster.getChildCount(); i++) {
			if (mrs[i] instanceof MsofbtOPT) {
				shapeOptions = (MsofbtOPT) mrs[i];
				break;
			}
			
			if (mrs[i] instanceof MsofbtDgg) {
				context.getColorFilter().getConverter().convertDgg((MsofbtDgg) mrs[i], doc);
			}
		}
		
		if (shapeOptions != null) {
			IShape baseShape = doc.getDefaultShape();
			DrawingRecordConverter.convertOpt(shapeOptions, baseShape, context.storage);
			if (baseShape.getTextFormat() != null) {
				baseShape.getTextFormat().remove(TextFormat.verticalAlign);
			}
		}
	}

	/**
	 * Reads the document's 2000 tag container. Its 1018 children are kept by header verInstance:
	 * 15 as docTagsContainer and 31 as extendedTagsContainer. Its 5000 children are walked through
	 * 5002, 5003 and 4068 containers to set tooltips on hyperlinks, and their "___PPT10" entry
	 * provides the comment authors. Hyperlink objects are looked up from the document, so
	 * convertDocument registers its external objects before calling this. Without a tag container,
	 * nothing is set.
	 */
	private void convertProgTags(ShowDoc doc, Document document) {
		MContainer tagsContainer = (MContainer) document.findChild(2000);
		if (tagsContainer == null) {
			return;
		}
		MRecord[] mrs = tagsContainer.getChildren();
		for (int i = 0; i < tagsContainer.getChildCount(); i++) {
			if (mrs[i].getType() == 1018) {
				if (mrs[i].getHeader().getVerInstance() == 15) {
					doc.docTagsContainer = (MContainer) mrs[i];
				} else if (mrs[i].getHeader().getVerInstance() == 31) {
					doc.extendedTagsContainer = (MContainer) mrs[i];
				}
			} else if (mrs[i].getType() == 5000) {
				MRecord[] bTRec = ((MContainer) mrs[i]).getChildren();
				for (int m = 0; m < bTRec.length; m++) {
					if (bTRec[m] == null || bTRec[m].getType() != 5002) {
						continue;
					}
					MRecord[] infoRec = ((MContainer) bTRec[m]).getChildren();
					for (int n = 0; n < infoRec.length; n++) {
						if (infoRec[n] == null || infoRec[n].getType() != 5003) {
							continue;
						}
						MRecord[] hLinkRec = ((MContainer) infoRec[n]).getChildren();
						for (int k = 0; k < hLinkRec.length; k++) {
							if (hLinkRec[k] == null || hLinkRec[k].getType() != 4068) {
								continue;
							}
							MRecord[] linkRec = ((MContainer) hLinkRec[k]).getChildren();
							ExternalHyperlinkObject hyperlinkObject = null;
							String tooltip = null;
							for (MRecord record : linkRec) {
								if (record != null) {
									if (record.getType() == 4051) {
										// A 4051 atom names a registered object by id. Only an
										// ExternalHyperlinkObject result replaces the current one,
										// so any other kind of object keeps whatever was found
										// earlier in the same container.
										ExternalObject object = doc.getExternalObject(Integer.valueOf(((ExHyperlinkAtom) record).ObjectID));
										hyperlinkObject = object instanceof ExternalHyperlinkObject
												? (ExternalHyperlinkObject) object : hyperlinkObject;
									} else if (record.getType() == 4026) {
										tooltip = ((CString) record).text;
									}
								}
							}
							// The tooltip is set only when both a hyperlink object and a 4026
							// string were found in the same 4068 container; the last string seen
							// is used.
							if (hyperlinkObject != null && tooltip != null) {
								hyperlinkObject.hyperlink.setTooltip(tooltip);
							}
						}
					}
				}

				MContainer commentList = (MContainer) findNamedChild((MContainer) mrs[i], "___PPT10");
				if (commentList != null) {
					// Authors are cached under consecutive keys 0, 1, 2 and so on, in the order
					// their 12004 containers appear.
					int offset = 0;
					try {
						MRecord[] comments = commentList.getChildren();
						for (int j = 0; j < commentList.getChildCount(); j++) {
							if (comments[j].getType() == 12004) {
								MContainer authorInfo = (MContainer)comments[j];
								CString name = (CString) authorInfo.findChild(4026);
								CommentIndexAtom indexAtom = (CommentIndexAtom) authorInfo.findChild(12005);
								
								// the author's initials are the CString of instance 1 (the name is instance 0)
								String initials = null;
								MRecord[] authorRecords = authorInfo.getChildren();
								for (int k = 0; k < authorInfo.getChildCount(); k++) {
									if (authorRecords[k] instanceof CString && authorRecords[k].getHeader().getRecInstance() == 1) {
										initials = ((CString) authorRecords[k]).text;
									}
								}
								// The first 4026 child gives the name, and the 12005 atom gives
								// the color index and seed. A container lacking either throws; the
								// catch below logs it and stops reading further authors, keeping
								// those already cached.
								CommentAuthor uAuthor = new CommentAuthor(name.text, initials, indexAtom.colorIndex, indexAtom.commentIndexSeed);
							
								doc.putCache(offset, uAuthor);
								offset++;
							}
						}
					} catch (Exception e) {
						TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * Copies the 1025 show-settings atom onto doc.slideShowSettings, creating that object if
	 * needed; without the atom nothing changes. Bit 16 makes a browsed show, with the scrollbar
	 * hidden when bit 256 is set; otherwise bit 32 chooses kiosk and its absence speaker. Bits 128
	 * and 1 turn looping and timing on, while set bits 64 and 2 turn narration and animation off.
	 * Bit 4 selects a slide range, otherwise bit 8 a custom show, otherwise all slides. The pen
	 * color is the atom's 32-bit value as an MSOColor.
	 */
	private static void convertSlideShowSettings(ShowDoc doc, Document document) {
		SSDocInfoAtom pointSet = (SSDocInfoAtom) document.findChild(1025);
		
		if (pointSet != null) {
			if (doc.slideShowSettings == null) {
				doc.slideShowSettings = new SlideShowSettings();
			}
			SlideShowSettings showSettings = doc.slideShowSettings;
			
			SlideShowSettings.ShowType showType;
			if (pointSet.hasFlag(16)) {
				showType = SlideShowSettings.ShowType.BROWSED;
				if (pointSet.hasFlag(256)) {
					showSettings.setBrowseShowScrollbar( Boolean.valueOf(false) );
				} else {
					showSettings.setBrowseShowScrollbar( Boolean.valueOf(true) );
				}
			} else {
				showType = pointSet.hasFlag(32) ? SlideShowSettings.ShowType.KIOSK : SlideShowSettings.ShowType.SPEAKER;
			}
			showSettings.setShowType( showType );
			showSettings.setLoop( Boolean.valueOf(pointSet.hasFlag( 128 )) );
			showSettings.setShowNarration( Boolean.valueOf(!pointSet.hasFlag( 64 )) );
			showSettings.setShowAnimation( !pointSet.hasFlag( 2 ) );
		
			if (pointSet.hasFlag( 4 )) {
				showSettings.setSlideListChoice( SlideShowSettings.SlideListChoice.RANGE );
				showSettings.setSlideListRangeStart( Integer.valueOf(pointSet.startSlide) );
				showSettings.setSlideListRangeEnd( Integer.valueOf(pointSet.endSlide) );
			} else if (pointSet.hasFlag( 8 )) {
				showSettings.setSlideListChoice( SlideShowSettings.SlideListChoice.CUSTOM_SHOW );
			} else {
				showSettings.setSlideListChoice( SlideShowSettings.SlideListChoice.ALL );
			}
			
			// The named show is matched by prefix against the custom shows convertDocument added,
			// in sorted id order, and the first match's id is used. For example, a trimmed name
			// "Intro" also matches a show called "Introduction".
			String nowName = pointSet.namedShow.trim();
			if (nowName != null && nowName.length() > 0) {
				for (Iterator all = doc.embeddedObjectMap.getSortedIds().iterator(); all.hasNext();) {
					Integer id = (Integer) all.next();
					CustomShow namedShow = doc.getMedia(id.intValue());
					if (namedShow.name.startsWith(nowName)) {
						showSettings.setCustomShowId(id);
						break;
					}
				}
			}
			
			showSettings.setUseTiming( Boolean.valueOf(pointSet.hasFlag( 1 )) );
			MSOColor msoColor = new MSOColor((int)pointSet.penColor);
			showSettings.putSetting(SlideShowSettings.Key.PEN_COLOR, msoColor);
		}
	}

	/**
	 * Converts one slide, layout or master container into slide. It links the slide to its master
	 * and, for a normal slide, to a layout that is found, derived or created. It then builds the
	 * transition, converts shapes, pictures and table styles, and builds timing. Next it resolves
	 * the date, footer and slide-number placeholders against the layout and master. Finally it
	 * reads comments for normal slides, or footer flags for masters. The 1007 slide atom and the
	 * 1036 container with its 61442 child must be present.
	 */
	public final void convertSlide(ShowDoc doc, Slide slide, PersistDirectory file, MContainer slideContainer) {
		if (initSlideMeasure != null) {
			initSlideMeasure.start();
		}
		if (slideContainer instanceof PContainer) {
			slide.slideId = ((PContainer)slideContainer)._nId;
		}
		
		// A layout keeps the master id it already had. The id is saved here because linkInfo is
		// replaced below, and it is restored after the layout lookup.
		int layoutMasterIdOld = -1;
		if (slide.isLayout()) {
			layoutMasterIdOld = slide.linkInfo.masterId;
		}
		
		SlideAtom slideAtom = (SlideAtom) slideContainer.findChild(1007);
		int masterId = slideAtom.masterId;
		int notesId = slideAtom.notesId;
		
		// Flag bit 1 means follow the master, bit 2 show master objects, and bit 4 show the master
		// background.
		boolean isMasterObjectsVisible = ((slideAtom.Flags & 0x02) != 0);
		boolean isMasterBackgroundVisible = ((slideAtom.Flags & 0x04) != 0);
		boolean isFollowMaster = ((slideAtom.Flags & 0x01) != 0);
		
		slide.linkInfo = new SlideLinkInfo(masterId, notesId, isMasterObjectsVisible, isMasterBackgroundVisible, isFollowMaster);
		
		// Only normal slides get a layout. A 1058 atom holds two one-based ints, master then
		// layout: values 2 and 3 pick the third layout id listed for the second master.
		// Out-of-range values leave the layout unresolved for the fallbacks below.
		if( !slide.isLayout() && !slide.isMaster() ) {
			ShowDoc docModel = context.getShowDoc(); 
			Layout layout = null;
			MRecord record = slideContainer.findChild(1058);
			if (record != null) {
				MAtom layoutAtom = (MAtom) record;
				
				int layoutMasterIndex = layoutAtom.readInt() - 1;
				int layoutIndex = layoutAtom.readInt() -1;
				
				ArrayList masters = docModel.getMasters();
				if (layoutMasterIndex >= 0 && layoutMasterIndex < masters.size()) {
					ArrayList layouts = docModel.getLayoutIdsOfMaster((Master)masters.get(layoutMasterIndex));
					if (layoutIndex >= 0 && layoutIndex < layouts.size()) {
						layout = docModel.findLayout(((Integer)layouts.get(layoutIndex)).intValue()); 
					}
				}
			}
			
			// Fallback order: the master named by the slide atom; if there is none, the importer's
			// layout registered under that id; if that also fails, the document's default master,
			// from which a layout is chosen by type below.
			if (layout == null) {
				Master master = docModel.getMaster(slide.linkInfo.masterId);
				if (master == null) {
					layout = context.getLayout(slide.linkInfo.masterId);
					if (layout == null) {
						master = docModel.getMaster();
					}
				}
				
				if (layout == null) {
					int geomIndex = slideAtom.Geom;
					short[] placeHolderIndice = slideAtom.PlaceHolderId;
					
					SlideLayoutType type = SlideLayoutType.BLANK;
					// The geometry value and placeholder ids choose a layout type, and values not
					// listed keep BLANK. For example, geometry 8 with placeholder ids 14 and 22 in
					// positions 1 and 2 gives TEXT_AND_TABLE, and geometry 1 with 18 in position 1
					// gives VERTICAL_TEXT.
					switch (geomIndex) {
					case 0:
						type = SlideLayoutType.TITLE;
						break;
					case 1:
						if (placeHolderIndice[1] == 18) {
							type = SlideLayoutType.VERTICAL_TEXT;
						} else if (placeHolderIndice[1] == 21) {
							type = SlideLayoutType.CHART;
						} else {
							type = SlideLayoutType.TEXT;
						}
						break;
					case 7:
						type = SlideLayoutType.TITLE_ONLY;
						break;
					case 8:
						if (placeHolderIndice[1] == 14) {
							if (placeHolderIndice[2] == 22) {
								type = SlideLayoutType.TEXT_AND_TABLE;
							} else if (placeHolderIndice[2] == 24) {
								type = SlideLayoutType.TEXT_AND_DIAGRAM;
							} else if (placeHolderIndice[2] == 14) {
								type = SlideLayoutType.TWO_COLUMN_TEXT;
							} else {
								type = SlideLayoutType.TEXT_AND_OBJECT;
							}
						} else if (placeHolderIndice[1] == 22) {
							if (placeHolderIndice[2] == 18) {
								type = SlideLayoutType.TABLE_AND_VERTICAL_TEXT;
							} else {
								type = SlideLayoutType.TABLE_AND_TEXT;
							}
						} else if (placeHolderIndice[1] == 24) {
							type = SlideLayoutType.DIAGRAM_AND_TEXT;
						} else if (placeHolderIndice[2] == 14) {
							type = SlideLayoutType.OBJECT_AND_TEXT;
						} else {
							type = SlideLayoutType.TWO_COLUMN_TEXT;
						}
						break;
					case 9:
						if (placeHolderIndice[1] == 14) {
							type = SlideLayoutType.TEXT_OVER_OBJECT;
						} else {
							type = SlideLayoutType.OBJECT_OVER_TEXT;
						}
						break;
					case 10:
						if (placeHolderIndice[1] == 14) {
							type = SlideLayoutType.TEXT_AND_TWO_OBJECTS;
						} else {
							type = SlideLayoutType.OBJECT_AND_TWO_OBJECTS;
						}
						break;
					case 11:
						if (placeHolderIndice[3] == 14) {
							type = SlideLayoutType.TWO_OBJECTS_AND_TEXT;
						} else {
							type = SlideLayoutType.TWO_OBJECTS_AND_OBJECT;
						}
						break;
					case 13:
						type = SlideLayoutType.TWO_OBJECTS_OVER_TEXT;
						break;
					case 14:
						type = SlideLayoutType.FOUR_OBJECTS;
						break;
					case 15:
						type = SlideLayoutType.OBJECT_ONLY;
						break;
					case 17:
						type = SlideLayoutType.VERTICAL_TITLE_AND_TEXT;
						break;
					case 18:
						type = SlideLayoutType.VERTICAL_TITLE_AND_TEXT_OVER_CHART;
						break;
					}
					
					ArrayList layouts = docModel.getLayoutIdsOfMaster(master);
					// The first layout of the master with that type is reused.
					for (Iterator itr = layouts.iterator(); itr.hasNext();) {
						Layout layoutTmp = docModel.findLayout(((Integer)itr.next()).intValue());
						
						if (layoutTmp.layoutType == type) {
							layout = layoutTmp;
							break;
						}
					}
					
					// no layout of this type under the master yet: create one after its last layout
					if (layout == null) {
						// A master not yet imported is imported before a layout is created from
						// it. The new layout is marked modified and inserted right after the
						// master's last layout in the document's layout list, or at index 0 when
						// the master has none.
						if (!context.isSlideImported((Slide) master)) {
							context.importMaster(master);
						}
						
						layout = DefaultSlideFactory.createLayout(type, master);
						layout.modified = true;
						int newLayoutIndex = 0;
						if (layouts.size() > 0) {
							Layout lastLayout = docModel.findLayout(((Integer)layouts.get(layouts.size() - 1)).intValue());
							newLayoutIndex = docModel.getLayouts().indexOf(lastLayout) + 1;
						}
						
						docModel.insertSlide(layout, newLayoutIndex);
						context.fireSlideEvent(5, layout, docModel.getLayouts().size() - 1);
					}
				}
			}
			// The layout is imported on demand, and the slide's master id is then set to the
			// layout's id, so a normal slide points at its layout rather than at the master.
			if (!context.isSlideImported((Slide) layout)) {
				context.importLayout(layout);
			}
			
			slide.setMasterId(layout.slideId);
		}
		
		if (slide.isLayout()) {
			slide.setMasterId(layoutMasterIdOld);
		}

		// A 1017 atom gives the transition. Its method picks the element type and its direction
		// picks the variant; further fields give the speed, advance-on-click, an optional advance
		// time and the slide's visibility. Method 0 with direction 2, and methods not listed,
		// produce no effect element.
		SSlideInfoAtom ssInfoAtom = (SSlideInfoAtom)slideContainer.findChild(1017);
		if (ssInfoAtom != null) {
			SlideTransition transition = new SlideTransition();

			int trType = ssInfoAtom._method;
			int trDirection = ssInfoAtom._direction;
			
			String name = TransitionNames.getTransitionName(trType, trDirection);
			
			DocElement inner = null;
			switch (trType) {
			case 0:
				if (trDirection != 2) {
					CTOptionalBlackTransition ct = new CTOptionalBlackTransition(name);
					
					if (trDirection == 1) {
						ct.setThroughBlack(true);
					}
					
					inner = ct;
				}
				break;
			case 1:
				{
					inner = new CTEmpty(name);
				}
				break;
			case 2:
				{
					CTOrientationTransition ct = new CTOrientationTransition(name);
					if (trDirection == 0) { 
						ct.setDirection(STDirection.VERTICAL);
					}
					inner = ct;
				}
				break;
			case 3:
				{
					CTOrientationTransition ct = new CTOrientationTransition(name);
					if (trDirection == 1) { 
						ct.setDirection(STDirection.VERTICAL);
					}
					inner = ct;
				}
				break;
			case 4:
				{
					CTEightDirectionTransition ct = new CTEightDirectionTransition(name);
					switch (trDirection) {
					case 1:	 
						ct.setDirection(STTransitionEightDirectionType.UP);
						break;
					case 2:	 
						ct.setDirection(STTransitionEightDirectionType.RIGHT);
						break;
					case 3:	 
						ct.setDirection(STTransitionEightDirectionType.DOWN);
						break;
					case 4:	 
						ct.setDirection(STTransitionEightDirectionType.LEFT_UP);
						break;
					case 5:	 
						ct.setDirection(STTransitionEightDirectionType.RIGHT_UP);
						break;
					case 6:	 
						ct.setDirection(STTransitionEightDirectionType.LEFT_DOWN);
						break;
					case 7:	 
						ct.setDirection(STTransitionEightDirectionType.RIGHT_DOWN);
						break;
					}
					inner = ct;
				}
				break;
		    case 5:
				{
					inner = new CTEmpty(name);
					break;
				}
		    case 6:
			    {
					// Method 6 always goes through black, whatever the direction.
					CTOptionalBlackTransition ct = new CTOptionalBlackTransition(name);
					ct.setThroughBlack(true);
					inner = ct;
					break;
			    }
		    case 7:
		    	{
		    		CTEightDirectionTransition ct = new CTEightDirectionTransition(name);
					switch (trDirection) {
					case 1:	 
						ct.setDirection(STTransitionEightDirectionType.UP);
						break;
					case 2:	 
						ct.setDirection(STTransitionEightDirectionType.RIGHT);
						break;
					case 3:	 
						ct.setDirection(STTransitionEightDirectionType.DOWN);
						break;
					case 4:	 
						ct.setDirection(STTransitionEightDirectionType.LEFT_UP);
						break;
					case 5:	 
						ct.setDirection(STTransitionEightDirectionType.RIGHT_UP);
						break;
					case 6:	 
						ct.setDirection(STTransitionEightDirectionType.LEFT_DOWN);
						break;
					case 7:	 
						ct.setDirection(STTransitionEightDirectionType.RIGHT_DOWN);
						break;
					}
					inner = ct; 
		    		break;
		    	}
		    case 8:
		    	{
		    		CTOrientationTransition ct = new CTOrientationTransition(name);
					if (trDirection == 1) { 
						ct.setDirection(STDirection.VERTICAL);
					}
		    		inner = ct; 
		    		break;
		    	}
			case 9:
				{
					CTCornerDirectionTransition ct = new CTCornerDirectionTransition(name);
					switch (trDirection) {
					case 5:
						ct.setDirection(STTransitionCornerDirectionType.RIGHT_UP);
						break;
					case 6:
						ct.setDirection(STTransitionCornerDirectionType.LEFT_DOWN);
						break;
					case 7:
						ct.setDirection(STTransitionCornerDirectionType.RIGHT_DOWN);
						break;
					}
					inner = ct; 
					break;
				}
		    case 10:
		    	{
					CTSideDirectionTransition ct = new CTSideDirectionTransition(name);
					switch (trDirection) {
					case 1:
						ct.setDirection(STTransitionSideDirectionType.UP);
						break;
					case 2:
						ct.setDirection(STTransitionSideDirectionType.RIGHT);
						break;
					case 3:
						ct.setDirection(STTransitionSideDirectionType.DOWN);
						break;
					}
					inner = ct; 
					break;
		    	}
		    case 11:
				{
					CTInOutTransition ct = new CTInOutTransition(name);
					if (trDirection == 1) {
						ct.setDirection(STTransitionInOutDirectionType.IN);
					}
					inner = ct;
					break;
				}
		    case 13:
				{
					CTSplitTransition ct = new CTSplitTransition(name);
					// Direction 1 gives an inward split, 2 a vertical one, and 3 both; other
					// directions keep the element's defaults.
					switch (trDirection) {
					case 1:
						ct.setDirection(STTransitionInOutDirectionType.IN);
						break;
					case 3:
						ct.setDirection(STTransitionInOutDirectionType.IN);
						// falls through: direction 3 is also vertical
					case 2:
						ct.setOrientation(STDirection.VERTICAL);
						break;
					}
					inner = ct;
					break;
				}
		    case 17:
			case 18:
				{
					inner = new CTEmpty(name);
					break;
				}
		    case 19:
		    	{
		    		inner = new CTEmpty(name);
					break;
		    	}
		    case 20:
				{
		    		CTSideDirectionTransition ct = new CTSideDirectionTransition(name);
					switch (trDirection) {
					case 0:
						ct.setDirection(STTransitionSideDirectionType.LEFT);
						break;
					case 1:
						ct.setDirection(STTransitionSideDirectionType.UP);
						break;
					case 2:
						ct.setDirection(STTransitionSideDirectionType.RIGHT);
						break;
					case 3:
						ct.setDirection(STTransitionSideDirectionType.DOWN);
						break;
					}
					inner = ct; 
					break;
		    	}
		    case 21:
		    	{
		    		CTOrientationTransition ct = new CTOrientationTransition(name);
					if (trDirection == 1) { 
						ct.setDirection(STDirection.VERTICAL);
					}
		    		inner = ct; 
		    		break;
		    	}
		    case 22:
				{
					inner = new CTEmpty(name);
					break;
				}
			case 23:
				{
					// Method 23 uses the optional-black element without turning the through-black
					// setting on.
					inner = new CTOptionalBlackTransition(name);
					break;
				}
			case 26:
				{
					CTWheelTransition ct = new CTWheelTransition(name);
					// Directions 1, 2, 3 and 8 set that many spokes; other directions keep the
					// default.
					switch (trDirection) {
					case 1:
						ct.setSpokes(1L);
						break;
					case 2:
						ct.setSpokes(2L);
						break;
					case 3:
						ct.setSpokes(3L);
						break;
					case 8:
						ct.setSpokes(8L);
						break;
					}
					inner = ct;
					break;
				}
			case 27:
					{
						inner = new CTEmpty(name);
						break;
					}
			default:
				inner = null;
			}

			
			if (transition.element == null) {
				transition.element = new CTSlideTransition("transition");
			}
			
			// replace the existing effect child, leaving sound and extension children in place
			if (transition.element != null) {
				DocElement current = null;
				for (Object obj : transition.element.getChildNodes()) {
					DocElement elem = (DocElement) obj;
					String docName = elem.getName();
					
					if ("sndAc".equals(docName) || "extLst".equals(docName)) {
						continue;
					}
					
					current = elem;
					break;
				}
				if (current != null) {
					transition.element.removeChildNode(current);
				}
			}
			if (inner != null) {
				transition.element.appendChildNode(inner);
			}

			STTransitionSpeed speed;
			// The default label sits on the case 2 branch, so any value other than 0 and 1 gives
			// FAST.
			switch (ssInfoAtom.m_effectSpeed) {
			default:
			case 2:
				speed = STTransitionSpeed.FAST;
				break;
			case 1:
				speed = STTransitionSpeed.MEDIUM;
				break;
			case 0:
				speed = STTransitionSpeed.SLOW;
				break;
			}
			if (transition.element == null) {
				transition.element = new CTSlideTransition("transition");
			}
			transition.element.setTransitionSpeed(speed);
			
			Boolean advanceOnClick;
			// Bit 0 of m_mouseClick enables advance on click. Bit 2 of the same field, tested at
			// the end, hides the slide.
			if ((ssInfoAtom.m_mouseClick & 0x01) != 0) {
				advanceOnClick = true;
			} else {
				advanceOnClick = false;
			}
			if (transition.element == null) {
				transition.element = new CTSlideTransition("transition");
			}
			transition.element.setAdvanceOnClick(advanceOnClick);
			
			Long duration = null;
			// An advance time is set only when bit 2 of m_time is on; otherwise the transition has
			// none.
			if ((ssInfoAtom.m_time & 0x04) != 0) {
				duration = (long) ssInfoAtom.m_slideTime;
			} 
			if (duration != null) {
				if (transition.element == null) {
					transition.element = new CTSlideTransition("transition");
				}
				transition.element.setAdvanceAfterTime(duration);
			}
			
			slide.setTransition(transition);
			slide.setVisible((ssInfoAtom.m_mouseClick & 0x04) == 0);
		}

        if (initDrawingListMeasure != null) {
            initDrawingListMeasure.start();
        }
		
		// Shapes are converted from the 61442 child of the 1036 container before pictures are
		// loaded, because convertSlidePictures reads the shape list this step fills.
		MContainer slideSPGrContainer = (MContainer) slideContainer.findChild(1036);
        slideSPGrContainer = (MContainer) slideSPGrContainer.findChild(61442);
        
		context.getColorFilter().convertChildren(slideSPGrContainer, slide);
		convertSlidePictures(doc, slide, file);
		
		ShapeCollection shapeList = slide.getShapeList();
		int lCount = shapeList.size();
		// Top-level shapes, and every shape inside a group while the flag is still off, are tested
		// for text effects; the flag is added once. Each table shape gets a table style built from
		// its style id and the slide's master; the style is registered on the document and applied
		// to the table's cells.
		for (int k=0; k < lCount; k++) {
			IShape shape = shapeList.getShape(k);
			if (isTextEffect(shape.getShapeType())
					&& !doc.getContextFlags().contains(ContextKeys.TEXT_EFFECT)) {
				doc.getContextFlags().add(ContextKeys.TEXT_EFFECT);
			}
			if (shape instanceof GroupShape)
				if (!doc.getContextFlags().contains(ContextKeys.TEXT_EFFECT)) {
					ShapeCollection sl = 
						BoundsUtils.getAllShapes(((GroupShape)shape).getChildContainer());
					boolean isPresent = false;
					for (int i = 0; i < sl.size() && !isPresent; i++) {
						IShape childShape = sl.getShape(i);
						if (isTextEffect(childShape.getShapeType())) {
							isPresent = true;
						}
					}
					if (isPresent) {
						doc.getContextFlags().add(ContextKeys.TEXT_EFFECT);
					}
				}
			if (shape instanceof ShowTableShape) {
				ShowTableShape cShape = (ShowTableShape)shape;
				Master intrinsicMaster = ShapeStyles.resolveMaster(doc, slide);
				TableStyleIDList tableStyleIDList = cShape.getTableProperties().getTableStyleId().getTableStyleID();
				DefaultTableStyle tableStyle = TableStyleFactory.createTableStyle(
					getClass().getClassLoader(), tableStyleIDList, intrinsicMaster);
				
				doc.getTableStyles().addTableStyle(tableStyleIDList, tableStyle);
				TableStyleHandler.applyAllStyle(cShape);
			}
		}
		
		if (initDrawingListMeasure != null) {
			initDrawingListMeasure.stop();
		}

		IntegerIdentityMap<SoundFile> soundMap = doc.mediaMap;
		ColorScheme scheme = slide.getColorScheme();
		ColorMap map = slide.getColorMap();
		// The eight colors passed to the timing builder are the scheme colors reached through the
		// slide's color map, in the order bg1, tx1, bg2, tx2, then accent1 to accent4.
		ColorSchemeAtom colorAtom = 
				new ColorSchemeAtom(new Color[] { 
						scheme.getAwtColor( map.mapColor(ColorSchemeKey.bg1) ),
						scheme.getAwtColor( map.mapColor(ColorSchemeKey.tx1) ),
						scheme.getAwtColor( map.mapColor(ColorSchemeKey.bg2) ),
						scheme.getAwtColor( map.mapColor(ColorSchemeKey.tx2) ),
						scheme.getAwtColor( map.mapColor(ColorSchemeKey.accent1) ),
						scheme.getAwtColor( map.mapColor(ColorSchemeKey.accent2) ),
						scheme.getAwtColor( map.mapColor(ColorSchemeKey.accent3) ),
						scheme.getAwtColor( map.mapColor(ColorSchemeKey.accent4) )
				} );
		
		SlideTimingBuilder timingParser = new SlideTimingBuilder(slideContainer, slide, soundMap, colorAtom);
		
		// Timing comes from the container when SlideTimingBuilder finds any; otherwise
		// SlideTimingConverter builds it from the slide.
		if (timingParser.timingFound) {
			if (DebugLog.isDebugEnabled()) {
				if (timingParser.timing  != null) {
					TFLog.info(TFLog.Category.SHOW, timingParser.timing.element.toString());
				}
			}
			slide.timing = timingParser.timing;
		}
		if ((!timingParser.timingFound)) {
			slide.timing = new SlideTimingConverter(slide).timing;
		}
		
		MContainer defaultSlidesHf = null;
		
		Document document = file.getDocument();
		MRecord[] doc_rc = document.getChildren();
		// The document's 4057 container of instance 3 is kept as the fallback header/footer; with
		// several, the last one wins.
		for (int i = 0; i < document.getChildCount(); i++) {
			if (doc_rc[i].getType() == 4057) {
				if (doc_rc[i].getHeader().getRecInstance() == 3) {
					defaultSlidesHf = (MContainer) doc_rc[i];
				}
			}
		}
		
		String footerText = null;
		int dateFmtId = 0;
		String userDateText = null;
		int dateType = 0;
		ShowHeaderFooter hf = null;
		
		MRecord[] rc = slideContainer.getChildren();
		// The slide's own 4057 container of instance 0 becomes its header/footer. Its atom gives
		// the date format, CString instance 0 the user date text, and instance 2 the footer text.
		// The footer text also sets dateFmtId to 1, recording that the slide itself supplied a
		// footer.
		for (int i = 0; i < slideContainer.getChildCount(); i++) {
			if (rc[i].getType() == 4057) {
				if (rc[i].getHeader().getRecInstance() == 0) {
					MContainer hfc = (MContainer) rc[i];
					hf = new ShowHeaderFooter(hfc);
					slide.setHeadersFooters(hf);
					for (int j = 0; j < hfc.getChildCount(); j++) {
						MRecord rec = hfc.getChildren()[j];
						if (rec instanceof HeadersFootersAtom) {
							HeadersFootersAtom instance = (HeadersFootersAtom) rec;
							dateType = instance._dateFormatId;
						} else if (rec instanceof CString) {
							switch (rec.getHeader().getRecInstance()) {
							case 0:
								userDateText = ((CString) rec).text;
								break;
							case 2:
								footerText = hf.footerString = ((CString) rec).text;
								dateFmtId = 1;
								break;
							}
						}
					}
				}
			}
		}
		// Without its own container, the slide uses the document default, where a date format
		// above 12 is reset to 0, or an empty ShowHeaderFooter when there is no default. In this
		// path dateFmtId stays 0, and the fallback is not set on the slide; only masters store it,
		// further below.
		if (hf == null) {
			if (defaultSlidesHf != null) {
				hf = new ShowHeaderFooter(defaultSlidesHf);
				for (int i = 0; i < defaultSlidesHf.getChildCount(); i++) {
					MRecord rec = defaultSlidesHf.getChildren()[i];
					if (rec instanceof HeadersFootersAtom) {
						HeadersFootersAtom instance = (HeadersFootersAtom) rec;
						dateType = instance._dateFormatId;
						if (dateType > 12) {
							dateType = 0;
						}
					} else if (rec instanceof CString) {
						switch (rec.getHeader().getRecInstance()) {
						case 0:
							userDateText = ((CString) rec).text;
							break;
						case 2:
							footerText = ((CString) rec).text;
							hf.footerString = footerText;
							break;
						}
					}
				}
			} else {
				hf = new ShowHeaderFooter();
			}
		}
		
		
			// Runs when the date is hidden but the today-date flag is on. The scan over the date
			// placeholder's runs ends at the first date field, of type 4087 or 4088.
			if (!hf.dateVisible && hf.todayDateVisible) {
				IShape userDateShape = PlaceholderUtil.findSlideShape(slide, 3);
				if (userDateShape != null) {
					DefaultStyledDocument userDateShapeDoc =((ShowClientTextbox) userDateShape.getClientTextbox()).textDoc;
					for (int i = 0; i < userDateShapeDoc.getLength(); i++) {
						TextElement segment = userDateShapeDoc.getCharacterElement(i);
						AttributeSet2 charAttrSet = (AttributeSet2) segment;
						FieldData fd = TextAttributes.getFieldData(charAttrSet);

						if (fd != null) {
							SimpleAttributeSet attrs = AttributeSetCache.obtain();
							attrs.removeAttributes(charAttrSet);
							
							if (fd.type == 4088 || fd.type == 4087) {
								if (dateType != 0) {
									TextAttributes.setFieldData(attrs, new FieldData(4087, fd.dateType));
								}
								break;
							}
							userDateShapeDoc.setCharacterAttributes(segment.getStartOffset(), segment.getEndOffset() - segment.getStartOffset(), attrs, true);
							AttributeSetCache.recycle(attrs);
						}
					}
				}
			}

		ShowDoc ownerDoc = slide.getShowDoc();
		Layout p;

		// with titles omitted, a normal slide whose layout resolves to itself skips placeholder handling
		if ((!ownerDoc.omitTitlePlace || slide.isMaster() || slide.isLayout()
				|| (p = ownerDoc.getLayoutOf(slide)) != ownerDoc.getLayoutOf(ownerDoc.getLayoutOf(p)))
				&& (slide.isMaster() || slide.isLayout() || slide.linkInfo.isLinkedToMaster())) {
		
			// Besides the title check above, this block needs a master, a layout, or a slide
			// linked to its master. Within the block, date handling runs only while the
			// header/footer shows a date.
			if (hf.dateVisible) {
				IShape userDateShape = null;
				
				if (hf.userDateVisible) {
					if (!slide.isMaster() && !slide.isLayout()) {
						Layout layoutPlaceholder = ownerDoc.getLayoutOf(slide);
						IShape layoutShape = PlaceholderUtil.findSlideShape(layoutPlaceholder, 3);
						if (layoutShape != null) {
							// For a normal slide, the layout's date placeholder is copied onto the
							// slide when the layout's date text is not empty and the layout shows
							// a user date, or whenever the slide has its own user date text, since
							// && binds before ||. That user text then replaces the placeholder's
							// content.
							boolean hasUserDate = userDateText != null && userDateText.length() > 0;
							if (ShowTextUtils.getTextDocument(layoutShape).getLength() > 0
									&& layoutPlaceholder.getHeadersFooters().userDateVisible || hasUserDate) {
								userDateShape = PlaceholderLayoutUtils.resolvePlaceholderShape(slide, 3);
							}
							if (hasUserDate) {
								DefaultStyledDocument sourceDate = ((ShowClientTextbox) userDateShape
										.getClientTextbox()).textDoc;
								ShowTextUtils.removeText(sourceDate, 0, sourceDate.getLength());
								ShowTextUtils.insertText(sourceDate, 0, userDateText, (AttributeSet2) null);
							}
						}
					} else {
						// A master or layout puts the user date text into its own date shape.
						// Without such text, a date field at the start is removed, and the date is
						// hidden if the shape is left empty.
						userDateShape = PlaceholderUtil.findSlideShape(slide, 3);
						if (userDateShape != null) {
							DefaultStyledDocument doc_01 = ((ShowClientTextbox) userDateShape
									.getClientTextbox()).textDoc;
							if (userDateText != null && (userDateText.length() > 0)) {
								ShowTextUtils.removeText(doc_01, 0, doc_01.getLength());
								ShowTextUtils.insertText(doc_01, 0, userDateText, null);
							} else {
								TextElement segment = doc_01.getCharacterElement(0);
								if (segment != null) {
									FieldData fd = TextAttributes.getFieldData((AttributeSet2) segment);
									if (fd != null) {
										if (fd.type == 4088 || fd.type == 4087) {
											ShowTextUtils.removeText(doc_01, segment.getStartOffset(), 
													segment.getEndOffset() - segment.getStartOffset());
										}
									}
								}

								if (doc_01.getLength() <= 0) {
									hf.dateVisible = false;
								}
							}
						}
					}
				} else {
					// For an auto-updating date on a normal slide, the layout's date placeholder
					// is resolved onto the slide. If the layout's shape is empty, a "*" carrying a
					// 4087 date field with the slide's format is inserted into the copy.
					if (!slide.isMaster() && !slide.isLayout()) {
						IShape dateShape = PlaceholderUtil.findSlideShape(ownerDoc.getLayoutOf(slide), 3);
						if (dateShape != null) {
							userDateShape = PlaceholderLayoutUtils.resolvePlaceholderShape(slide, 3);
							if (ShowTextUtils.getTextDocument(dateShape).getLength() <= 0) {
								DefaultStyledDocument doc_01 = ShowTextUtils.getTextDocument(userDateShape);
								SimpleAttributeSet sas = AttributeSetCache.obtain();
								TextAttributes.setFieldData(sas, new FieldData(4087, dateType));
								ShowTextUtils.insertText(doc_01, 0, "*", (AttributeSet2) sas);
								AttributeSetCache.recycle(sas);
							}
						}
					} else {
						userDateShape = PlaceholderUtil.findSlideShape(slide, 3);
					}

					if (userDateShape != null) {
						DefaultStyledDocument textDoc = ShowTextUtils.getTextDocument(userDateShape);

						boolean containDateField = false;
						for (int i = 0; i < textDoc.getLength(); i++) {
							FieldData fd = TextAttributes.getFieldData((AttributeSet2) textDoc.getCharacterElement(i));
							if (fd == null) {
								continue;
							}

							if (fd.type == 4088 || fd.type == 4087) {
								containDateField = true;
								break;
							}
						}

						// When the shape holds a date field, the slide's date shape gets one as
						// well: the first date run found is restyled, or, with none, the text is
						// replaced by a single "*" at offset 0. Format 0 yields field type 4088,
						// and any other format yields 4087 with that format. fdLen runs from the
						// field to its run's end, so a run spanning offsets 3 to 5 found at 3
						// gives 2. Without a date field, the slide switches to a user date.
						if (containDateField) {
							IShape slideDateShape = PlaceholderUtil.findSlideShape(slide, 3);
							if (slideDateShape != null) {
								DefaultStyledDocument dateDoc = ((ShowClientTextbox) slideDateShape.getClientTextbox()).textDoc;
								SimpleAttributeSet sas = AttributeSetCache.obtain();
								FieldData fd = null;
								if (dateType == 0) {
									fd = new FieldData(4088, dateType);
								} else {
									fd = new FieldData(4087, dateType);
								}

								TextAttributes.setFieldData(sas, fd);

								int attrIndex = -1;
								int fdLen = 1;
								for (int i = 0; i < dateDoc.getLength(); i++) {
									FieldData fd_2 = TextAttributes.getFieldData((AttributeSet2) dateDoc.getCharacterElement(i));

									if (fd_2 != null) {
										if (fd_2.type == 4088 || fd_2.type == 4087) {
											attrIndex = i;
											fdLen = dateDoc.getCharacterElement(i).getEndOffset() - i;
											break;
										}
									}
								}
								if (attrIndex < 0) {
									ShowTextUtils.removeText(dateDoc, 0, dateDoc.getLength());
									ShowTextUtils.insertText(dateDoc, 0, "*", null);
									attrIndex = 0;
								}

								dateDoc.setCharacterAttributes(attrIndex, fdLen, sas, false);
								dateDoc.updateView();
								AttributeSetCache.recycle(sas);
							}
						} else {
							hf.dateVisible = false;
							hf.userDateVisible = true;
						}
					}
				}
			}

			// shapes marked with a text offset get the footer text in place of their "*" placeholder
			ShapeCollection drawingList = slide.getShapeList();
			// Every shape carrying the position property loses it here, whether or not a "*" sits
			// there, so the replacement happens at most once per shape. The "*" is removed, and a
			// non-empty footer text is inserted in its place with the paragraph attributes of the
			// run that now starts at that offset.
			for (int i = 0; i < drawingList.size(); i++) {
				IShape shape = drawingList.getShape(i);
				Object obj = shape.getAdditionalProperty(ShowAutoShape.HEADER_FOOTER_POSITION);

				if (obj != null) {
					Integer textStart = (Integer) obj;
					DefaultStyledDocument temp = ShowTextUtils
							.getTextDocument(shape);
					String chr = ShowTextUtils.getText(temp,
							textStart.intValue(), 1);

					if (chr != null && chr.equals("*")) {
						ShowTextUtils.removeText(temp, textStart, 1);

						if (footerText != null && footerText.length() > 0) {
							AttributeSet2 attr = temp.getCharacterElement(textStart
									.intValue()).getAttributes();
							ShowTextUtils.insertText(temp,
									textStart.intValue(), footerText,
									(AttributeSet2) null);
							temp.setParagraphAttributes(textStart.intValue(),
									footerText.length(), attr, false);
						}
					}

					shape.removeAdditionalProperty(ShowAutoShape.HEADER_FOOTER_POSITION);
				}
			}

			// A normal slide resolves the layout's footer placeholder when the layout footer has
			// text, or when the slide supplied its own footer text (dateFmtId not 0).
			if (hf.footerVisible) {
				IShape footerShape = null;

				if (!slide.isMaster() && !slide.isLayout()) {
					IShape footerInLayout = PlaceholderUtil.findSlideShape(ownerDoc.getLayoutOf(slide), 5);

					if (footerInLayout != null) {
						DefaultStyledDocument doc_00 = ShowTextUtils.getTextDocument(footerInLayout);
						boolean hasFooterText = footerText != null && footerText.length() > 0;
						if (doc_00.getLength() > 0 || hasFooterText && dateFmtId != 0) {
							footerShape = PlaceholderLayoutUtils.resolvePlaceholderShape(slide, 5);
						}

						if (footerShape != null && hasFooterText) {
							DefaultStyledDocument doc_01 = ((ShowClientTextbox) footerShape
									.getClientTextbox()).textDoc;
							// The reference footer is the footerString of the slide that owns the
							// layout's footer shape. When it differs from the slide's footer, its
							// first occurrence in the layout text is replaced literally, with
							// Pattern.quote and Matcher.quoteReplacement keeping regex characters
							// plain. For example, layout "Draft 1", reference "Draft" and slide
							// "Final" give "Final 1". A layout text equal to the reference, or an
							// empty reference, gives the slide's footer as is; an equal footer
							// leaves the placeholder alone.
							Slide masterSlideShape = ShapeUtils.getSlide(footerInLayout);
							if (masterSlideShape != null) {
								
								String footerTextMaster = masterSlideShape.getHeadersFooters().footerString;
								if (footerTextMaster != null && (footerTextMaster.length() > 0)) {
									if (!footerTextMaster.equals(footerText)) {
										DefaultStyledDocument sourceDate = ShowTextUtils
												.getTextDocument(footerInLayout);

										String ownerLayoutStr = ShowTextUtils.getText(sourceDate, 0, sourceDate.getLength());
										String dstStr;
										if (!ownerLayoutStr.equals(footerTextMaster)) {
											dstStr = ownerLayoutStr.replaceFirst(Pattern.quote(footerTextMaster), 
													Matcher.quoteReplacement(footerText));
										} else {
											dstStr = footerText;
										}

										ShowTextUtils.removeText(doc_01, 0, doc_01.getLength());
										ShowTextUtils.insertText(doc_01, 0, dstStr, (AttributeSet2) null);
									}
								} else {
									ShowTextUtils.removeText(doc_01, 0, doc_01.getLength());
									ShowTextUtils.insertText(doc_01, 0, footerText, (AttributeSet2) null);
								}

							}
						}
					} else {
						// the layout has no footer: copy the one kept aside on the master
						ShapeRange masterShapes = ShapeStyles.resolveMaster(ownerDoc, slide).getShapeList();
						// The copy gets the slide as its container, a new shape id and no client
						// data before it is added.
						if (masterShapes.isAdditionalPropertyDefined(footerKey)) {
							IShape copiedFooter = ((IShape) masterShapes.getAdditionalProperty(footerKey)).copy();
							copiedFooter.setContainer(slide);
							copiedFooter.setClientData(null);
							copiedFooter.setShapeID(slide.nextShapeId());
							slide.addShape(copiedFooter);
						}
					}
				} else {
					// On a master or layout, a footer whose text box is empty hides the footer.
					footerShape = PlaceholderUtil.findSlideShape(slide, 5);
					if (footerShape != null) {
						ShowClientTextbox clientData = (ShowClientTextbox) footerShape.getClientTextbox();
						if (clientData != null) {
							DefaultStyledDocument doc_01 = clientData.textDoc;

							String inputFooterText = ShowTextUtils.getText(doc_01, 0, doc_01.getLength());
							if (inputFooterText == null || inputFooterText.length() <= 0) {
								hf.footerVisible = false;
							}
						} else {
							// a footer without text box is kept aside and removed from the slide
							ShapeRange shapeRange = (ShapeRange) drawingList;
							shapeRange.putAdditionalProperty(footerKey, footerShape);
							shapeRange.removeShape(footerShape);
							hf.footerVisible = false;
						}
					}
				}
			}

			// A normal slide gets the slide-number placeholder resolved only when its layout's
			// number shape has text.
			if (hf.slideNumberVisible && !slide.isMaster() && !slide.isLayout()) {
				IShape numberInLayout = PlaceholderUtil.findSlideShape(ownerDoc.getLayoutOf(slide), 4);
				if (numberInLayout != null && ShowTextUtils.getTextDocument(numberInLayout).getLength() > 0) {
					PlaceholderLayoutUtils.resolvePlaceholderShape(slide, 4);
				}
			}

			// A shape marked with a layout placeholder id is matched with a slide shape that has
			// that placeholder index and a resolve parent. On a match, its phProp is cleared and
			// its line is made invisible unless visibility is already defined; a constant
			// LineFormat is swapped for a new one before being changed. The mark is removed in
			// every case.
			for (int i = 0; i < drawingList.size(); i++) {
				IShape shape = drawingList.getShape(i);
				if (!shape.isAdditionalPropertyDefined(ShowAutoShape.LAYOUT_PLACEHOLDER_ID)) {
					continue;
				}

				Integer layoutId = (Integer) shape
						.getAdditionalProperty(ShowAutoShape.LAYOUT_PLACEHOLDER_ID);

				for (int j = 0; j < drawingList.size(); j++) {
					IShape slideShape = drawingList.getShape(j);
					if (PlaceholderUtil.getPlaceholderIdx(slideShape) != layoutId.intValue()
							|| slideShape.getResolveParent() == null) {
						continue;
					}

					ShowClientData clientData = (ShowClientData) shape
							.getClientData();
					clientData.phProp = null;

					LineFormat lInfo = shape.getLineFormat();
					if (lInfo.isConstant()) {
						lInfo = new LineFormat();
					}

					if (!lInfo.isDefined(LineFormat.visible)) {
						lInfo.setVisible(false);
						shape.setLineFormat(lInfo);
					}
					break;
				}
				shape.removeAdditionalProperty(ShowAutoShape.LAYOUT_PLACEHOLDER_ID);
			}

			// Masters store the header/footer worked out above; normal slides keep only the one
			// set from their own container.
			if (slide.isMaster()) {
				slide.setHeadersFooters(hf);
			}
		}
		
		// The container's persist id is applied again after the header/footer work.
		if (slideContainer instanceof PContainer) {
			slide.slideId = ((PContainer)slideContainer)._nId;
		}

		// Comments are read only for normal slides, from the "___PPT10" entry of the 5000
		// container. Each 12000 container gives CString instances 0, 1 and 2, used as author name,
		// comment text and initials, plus a 12001 atom with the index, date and position. An
		// instance above 2 or a missing atom throws; the catch logs it and ends the loop, keeping
		// the comments already added.
		if (!slide.isMaster() && !slide.isLayout()) {
			MContainer comments = (MContainer) slideContainer.findChild(5000);
			if (comments != null) {
				MContainer authorList = (MContainer) findNamedChild(comments, "___PPT10");
				if (authorList != null) {
					try {
						MRecord[] authors = authorList.getChildren();
						for (int i = 0; i < authorList.getChildCount(); i++) {
							if (authors[i].getType() == 12000) {
								MContainer comment = (MContainer)authors[i];
								MRecord[] commentContents = comment.getChildren();
								String[] commentInfo = new String[3];
								CommentAtom commentAtom = null;
								
								for (int j = 0; j < comment.getChildCount(); j++) {
									switch (commentContents[j].getType()) {
									case 4026:
										CString str = (CString)commentContents[j];
										commentInfo[commentContents[j].getHeader().getRecInstance()] = str.text;
										break;
									case 12001:
										commentAtom = (CommentAtom)commentContents[j];
										break;
									}
								}

								String authorNameToFind = commentInfo[ 0 ];
								int found = -1;
								// The author is found by a linear scan over the cache's values in
								// index order. gc() runs first when mGarbage is set, so index ci
								// lines up with keyAt(ci). An unknown name gives collection -1.
								int curAuthor = doc.sparseCache.size();
								for( int ci = 0; ci < curAuthor; ci++ ) {
									SparseArray authorArray = doc.sparseCache;
									if (authorArray.mGarbage) {
										authorArray.gc();
									}
									String authorName = ((CommentAuthor) authorArray.mValues[ci]).name;
									if( authorName.equals( authorNameToFind ) ) {
										found = ci;
										break;
									}
								}
								int collection;
								if (found == -1) {
									collection = -1;
								} else {
									collection = doc.sparseCache.keyAt(found);
								}
								ShowComment showComment = new ShowComment(slide, collection, commentAtom.commentIndex);

								showComment.setDate(DateUtils.toDate(
										commentAtom.year, commentAtom.month,
										commentAtom.day, commentAtom.hour,
										commentAtom.minute, commentAtom.second,
										commentAtom.milliseconds));

								// The anchor coordinates are converted with emuToTwips, like the
								// other lengths here.
								int x = UnitConverter.emuToTwips( (long)commentAtom.x );
								int y = UnitConverter.emuToTwips( (long)commentAtom.y );
								showComment.anchor = new Point(x, y);
								showComment.setCommentText(commentInfo[ 1 ]);
								
								slide.addComment(showComment);
								
								// The matched author's initials are overwritten by the comment's
								// instance 2 string when it has one.
								CommentAuthor newerAuthor = doc.getCache(collection);
								
								if( newerAuthor != null && commentInfo[ 2 ] != null ) {
									newerAuthor.initials = commentInfo[ 2 ];
								}
							}
						}
					} catch (Exception e) {
						TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
					}
				}
				
				
			}
		}
		
		// A master's 5000 container is read differently. In its 5002/5003 entries, a 12010 atom
		// with bit 0 set marks the master preserved, and a 1060 atom's first data byte sets new
		// header/footer flags.
		if (slide.isMaster() && slide instanceof Master) {
			Master master = (Master) slide;
			MContainer comments = (MContainer) slideContainer.findChild(5000);
			if (comments != null) {
				MRecord[] authors = comments.getChildren();
				for (int i = 0; i < comments.getChildCount(); i++) {
					if (authors[i].getType() == 5002) {
						MContainer comment = (MContainer)authors[i];
						MRecord[] commentContents = comment.getChildren();
						for (int j = 0; j < comment.getChildCount(); j++) {
							if (commentContents[j].getType() == 5003) {
								MContainer commentInfoWrapper = (MContainer)commentContents[j];
								
								MAtom preserveFlagAtom = (MAtom) commentInfoWrapper.findChild(12010);
								if (preserveFlagAtom != null && (preserveFlagAtom.readInt() & 0x00000001) == 1) {
									master.preserve = true;
								}
								
								MAtom atom = (MAtom) commentInfoWrapper.findChild(1060);
								
								if (atom != null) {
									// Bit 0 shows the date when the master has a date placeholder;
									// it is a user date unless the placeholder text holds a 4087
									// or 4088 field, which makes it today's date. Bit 1 shows the
									// footer and bit 3 the slide number. The previous footer
									// string is carried over before the new object replaces the
									// master's.
									int flags = atom.data[0];
									 ShowHeaderFooter masterHf = new ShowHeaderFooter();
									 
									 if ((flags & 0x00000001) == 0x00000001) {
										 IShape userDateShape = PlaceholderUtil.findSlideShape((Slide) master, 3);
										 if (userDateShape != null) {
											 masterHf.dateVisible = true;
											 masterHf.userDateVisible = true;
											 DefaultStyledDocument bankDoc = ((ShowClientTextbox) 
													 userDateShape.getClientTextbox()).textDoc;
											 for (int k = 0; k < bankDoc.getLength(); k++) {
												 FieldData fd = TextAttributes.getFieldData((AttributeSet2) bankDoc.getCharacterElement(k));
													
												 if (fd == null) {
													 continue;
												 }
												 if (!(fd.type == 4087 || fd.type == 4088))
													 continue;
												 masterHf.todayDateVisible = true;
												 masterHf.userDateVisible = false;
												 break;
											 }										 
										 }
									 }
									 if ((flags & 0x00000002) == 0x00000002) {
										masterHf.footerVisible = true; 
									 }
									 if ((flags & 0x00000008) == 0x00000008) {
										masterHf.slideNumberVisible = true;
									 }
									 ShowHeaderFooter op = master.getHeadersFooters();
									 if (op != null && op.footerString != null) {
										 masterHf.footerString = op.footerString;
									 }
									 
									 master.setHeadersFooters(masterHf);
								}
							}
						}
					}
				}
			}
		}

        if (initSlideMeasure != null) {
            initSlideMeasure.stop();
        }

	}



	/**
	 * Fills doc from the document container and must run before any slide is converted. It handles
	 * the page setup and document flags, custom shows, external objects, fonts and default text
	 * styles, master text styles and sounds. It then handles drawing defaults, tags and comment
	 * authors, show settings, header/footers, and finally the notes and handout masters. The 1001
	 * atom, the 1010 environment with its 2005 font collection and 4003 master styles, and the
	 * drawing-group containers must be present.
	 */
	protected final void convertDocument(ShowDoc doc, PersistDirectory file) {
		Document document = file.getDocument();

		// The storage handler factory is set up from the auxiliary binary and the slide count;
		// later calls skip this while it reports itself initialized.
		if (!StorageHandlerFactory.isInitialized()) {
			StorageHandlerFactory.applyBlipStoreLimitChecked(file.auxBinary);
			
			Document locDoc = file.getDocument();
			StorageHandlerFactory.initialize(locDoc.getSlideCount());
		}
		DocumentAtom docAtom = (DocumentAtom) document.findChild(1001);
		double slideSzX = docAtom.slideSize.x;
		double slideSzY = docAtom.slideSize.y;
		short slideSzT = docAtom.slideSizeType;
		// Orientation comes from the notes size: portrait when its width does not exceed its
		// height. The slide size is converted with emuToTwips.
		boolean isPortrait = docAtom.noteSize.x <= docAtom.noteSize.y;
		
		Dimension dim = new Dimension( UnitConverter.emuToTwips((long) slideSzX), UnitConverter.emuToTwips((long) slideSzY)); 

		// These two size pairs force the size type to 7 in either orientation.
		if (((slideSzX == 8064 && slideSzY == 6048) || (slideSzX == 6048 && slideSzY == 8064))) {
			slideSzT = 7;
		}

		doc.getPageSetup().setPaperSize(slideSzT, dim, isPortrait);
		doc.getPageSetup()._nFirstSlideNumber = docAtom.firstSlideNum;
		
		context.setDrawingVersion(1);
		doc.omitTitlePlace = docAtom.omitTitlePlace;
		doc.rightToLeft = docAtom.rightToLeft;
		
		// Each 1041 container needs both a CString name and a NamedShowSlides list to become a
		// CustomShow; convertSlideShowSettings matches show names against these.
		MRecord rec = document.findChild(1040);
		if (rec != null && rec instanceof MContainer) {
			MContainer list = (MContainer) rec;
			MRecord[] ar = list.getChildren();
			
			for (MRecord childRec : ar) {
				if (childRec != null && childRec instanceof MContainer && childRec.getType() == 1041) {
					MRecord[] namedShow = ((MContainer) childRec).getChildren();
					String name = null;
					Integer[] showList = null;
					for (MRecord namedShowRec : namedShow) {
						if (namedShowRec instanceof CString) {
							name = ((CString) namedShowRec).text;
						} else if (namedShowRec instanceof NamedShowSlides) {
							NamedShowSlides slides = (NamedShowSlides) namedShowRec;
							showList = slides.slideIDs;
						}
					}
					if (name != null && showList != null) {
						CustomShow namedShow2 = new CustomShow(name, showList);
						doc.embeddedObjectMap.addValue(namedShow2);
					}
				}
			}
		}
		

		Document docForLink = file.getDocument();
		// External objects are registered before tags, show settings and slides are read, since
		// those look them up by id. OLE containers go to loadOleObject and media containers to
		// loadMedia with their type, while hyperlinks are built inline.
		if (docForLink.findChild(1033) != null) {
			MRecord[] rcds = ((ExObjList) docForLink.findChild(1033)).getChildren();

			for (int i = 0; i < rcds.length; i++) {
				MRecord exobj = rcds[i];
				if (exobj == null)
					continue;
				int type = exobj.getHeader().getRecType();

				switch (type) {
				case 4044:
				case 4078:
					loadOleObject(doc, (MContainer) exobj, file);
					break;
				case 4055:
					{
						MContainer hLink = (MContainer) exobj;
						ExHyperlinkAtom linkAtom = (ExHyperlinkAtom) hLink.findChild(4051);
						if (linkAtom != null) {
							Integer objId = linkAtom.ObjectID;
							// A hyperlink's 4026 strings are stored by record instance in four
							// slots, and the array is attached to a CTHyperlink registered under
							// the atom's object id.
							String[] links = {null, null, null, null};
							for (MRecord linkStrRec : hLink.getChildren()) {
								if (linkStrRec != null && linkStrRec.getType() == 4026) {
									links[linkStrRec.getHeader().getRecInstance()] = ((CString) linkStrRec).text;
								}
							}
							CTHyperlink hLinkCT = new CTHyperlink("hlinkClick");
							hLinkCT.setCustomObject(links);
							doc.putExternalObject(objId, new ExternalHyperlinkObject(hLinkCT));
						}
						break;
					}
				case 4074:
				case 4102:
				case 4103:
				case 4109:
				case 4110:
				case 4112:
					loadMedia(doc, (MContainer) exobj, exobj.getHeader().getRecType());
					break;
				case 4111:
					loadMedia(doc, (MContainer) exobj, exobj.getHeader().getRecType());
					break;
				default:
					break;
				}
			}
		}
			
		MContainer contEnvironment = (MContainer) document.findChild(1010);
		
		// The environment's font collection is cloned onto the document; the character style
		// decoding below uses it to resolve font indexes.
		doc.fontCollection = (FontCollection) ((FontCollection) contEnvironment.findChild(2005)).clone();
		
		MutableAttributeSet defCharAttr = AttributeSetCache.obtain();
		// A 4004 atom gives the default character style; without it, the style stays empty until
		// the master fallback below.
		MAtom p = (MAtom) contEnvironment.findChild(4004);
		
		if (p != null) {
			applyCharacterStyle(p, defCharAttr, doc.fontCollection);
		}
		
		
		doc.textStyle = defCharAttr;

		MutableAttributeSet defParaAttr = AttributeSetCache.obtain();
		p = (MAtom) contEnvironment.findChild(4005);
		if (p != null) {
			// The 4005 atom is decoded from offset 2 rather than from its start.
			p.offset = 2;
			applyTextStyle(p, defParaAttr);
		}
		doc.titleStyle = defParaAttr;

		SimpleAttributeSet paginStyle = AttributeSetCache.obtain();
		p = (MAtom) contEnvironment.findChild(4009);
		// A 4009 atom is decoded into localeStyle; without it, localeStyle is not touched.
		if (p != null) {
			TextStyleDecoder.parseParagraphFlags(p, paginStyle, 0);
			doc.localeStyle = paginStyle;
		}
		convertMasterTextStyles((MAtom) contEnvironment.findChild(4003), doc, doc.fontCollection);
			
		// attributes missing from the document defaults are taken from the first master style
		TextAttributeListener textAttr = doc.getMasterTextStyle(7, 0);

		// The fallback style is level 7, index 0, which convertMasterTextStyles fills from an
		// instance-4 record. Bold, italic and underline (as type 2) are copied only when true
		// there, while spacing, font size and paragraph alignment are copied whenever present.
		if (defCharAttr.getAttribute(3) == null && textAttr.getAttribute(3) == Boolean.TRUE) {
			TextAttributes.setBold(defCharAttr, true);
		}
		if (defCharAttr.getAttribute(4) == null && textAttr.getAttribute(4) == Boolean.TRUE) {
			TextAttributes.setItalic(defCharAttr, true);
		}
		if (defCharAttr.getAttribute(28) == null) {
			Integer val = (Integer)textAttr.getAttribute(28);
			if (val != null) {
				TextAttributes.setSpacing(defCharAttr, 
						val.intValue());
			}
		}
		if (defCharAttr.getAttribute(6) == null && textAttr.getAttribute(6) == Boolean.TRUE) {
			TextAttributes.setUnderlineType(defCharAttr, 2);
		}

		if (defCharAttr.getAttribute(1) == null) {
			Float val = (Float)textAttr.getAttribute(1);
			if (val != null) {
				TextAttributes.setFontSize(defCharAttr, 
						val.floatValue());
			}
		}
		if ( defParaAttr.getAttribute(70) == null) {
			Integer val = (Integer)textAttr.getAttribute(70);
			if (val != null) {
				TextAttributes.setAlignment(defParaAttr, 
						val.intValue());
			}
		}
		
		// The 2020 list holds one 2022 container per sound. CString instances 0 to 3 give the file
		// name, extension, sound id and built-in id, with both ids parsed as integers. A sound is
		// enabled when its file name is not a known built-in sound or when it has a built-in id.
		// Only sounds with a 2023 data record enter the map, keyed by sound id, and the map
		// replaces doc.mediaMap only when the list exists.
		MContainer listWithMM = (MContainer) document.findChild(2020);

		if( listWithMM != null ) {
			IntegerIdentityMap<SoundFile> vel = new IntegerIdentityMap<SoundFile>(false, true);
			
			for( MRecord rc : listWithMM.getChildren() ) {
				if( rc == null || rc.getHeader().getRecType() != 2022 )
					continue;
				SoundFile soundInfo = new SoundFile();
				
				MContainer mmdContainer = (MContainer) rc;
				for( MRecord cstring : mmdContainer.getChildren() ) {
					if( cstring == null || !(cstring instanceof CString) )
						continue;
					CString actSoundAttr = ( CString ) cstring;
					switch( actSoundAttr.getHeader().getRecInstance() ) {
					case 0:
						soundInfo.fileName = actSoundAttr.text;
						break;
					case 1:
						soundInfo.extension = actSoundAttr.text;
						break;
					case 2:
						soundInfo.soundId = Integer.valueOf(actSoundAttr.text);
						break;
					case 3:
						soundInfo.builtInId = Integer.valueOf(actSoundAttr.text);
						break;
					}
				}

				if (Sounds.findByFileName(soundInfo.fileName) == null || soundInfo.builtInId != null) {
					soundInfo.enabled = true;
				}

				MRecord data = mmdContainer.findChild(2023);

				if (data != null) {
					try {
						BinarySource storage = ContextUtils.getStorage(doc);
						RoBinary binary = ((SoundData) data).soundBinary;
						// The file path must stay inside the storage's temp folder. On IOException
						// the error is logged, the path and binary stay unset, and the sound is
						// still added to the map.
						soundInfo.filePath = resolveTempFilePath(storage.getTempDirPath(), soundInfo.fileName);
						soundInfo.binary = binary;
					} catch (IOException e) {
						TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
					}

					vel.put(soundInfo.soundId, soundInfo);
				}
			}
			
			doc.mediaMap = (vel);
		}
		
		// These run after the external objects and custom shows above, which the tag and
		// show-settings steps look up.
		convertDrawingGroup(doc, document);
		convertProgTags(doc, document);
		convertSlideShowSettings(doc, document);
		convertHeaderFooters(doc, document);

		DocumentAtom persistAtom = (DocumentAtom) document.findChild(1001);
		// A nonzero notes master persist reference loads that container, and a read error stores
		// null. The handout master container is set only when one is found.
		if (persistAtom.notesMasterPersist != 0L) {
			MContainer notesMaster;
			try {
				notesMaster = file.getNotesContainer((int) persistAtom.notesMasterPersist);
			} catch (IOException e) {
				TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
				notesMaster = null;
			}
			doc.notesMasterContainer = notesMaster;
		}
		
		MContainer handoutMaster = null;
		try {
			handoutMaster = file.getHandoutContainer();
		} catch (IOException e) {
			TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
		}
		if (handoutMaster != null) {
			doc.handoutMasterContainer = handoutMaster;
		}
	}
}
