/*
 * Builds a ShowDoc from a binary presentation read through a PersistDirectory: document records,
 * masters, layouts, slides with their notes, themes, color maps and slide hyperlinks. The steps
 * depend on one another: loadDocument converts document-level records and counts stored pictures,
 * importMasters adds empty Master and Layout objects to the document and parks their source
 * records in masterAtoms and layoutAtoms, and loadSlides converts every slide and then drains both
 * maps through importMaster and importLayout. Those two remove a map entry once its content is in,
 * which is what isSlideImported reports. imageCount carries the running picture count into
 * importTheme, where embedded theme pictures are numbered after it, and fixHyperlinks resolves
 * slide links once the slides exist.
 */
package com.tf.show.filter.binary.importer;

import com.tf.base.TFLog;
import com.tf.common.openxml.SaxParserPool;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.ExtraColorScheme;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ShapeTreeBuilder;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLThemeCore;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.show.util.ColorSchemeUtil;
import com.tf.drawing.util.BoundsUtils;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.io.CachedZipFile;
import com.tf.show.common.ShowResources;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextElement;
import com.tf.show.doc.text.TextUtils2;
import com.tf.show.filter.DefaultSlideFactory;
import com.tf.show.filter.DocumentLoader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowHandlerFactory;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.ImageBulletDataAtom;
import com.tf.show.filter.binary.record.MainMaster;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.util.PlaceholderLayoutUtils;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeStyles;
import com.tf.show.util.SlideUtils;
import com.tf.show.util.ThemePartLoader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import com.tf.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.SAXParser;

/**
 * Progress goes out through the inherited fireEvent and fireSlideEvent with numeric codes: 0 on
 * construction, 2 after loadDocument, 5 for each loaded slide, 4 and 6 at the end of loadSlides,
 * and 10 when a slide runs out of memory.
 */
public class BinaryShowImporter extends EventDispatcher {

	/**
	 * Set by loadDocument to the number of MsofbtBSE records and raised by importTheme for theme
	 * fill pictures; it is passed to loadThemeImages as the point after which new pictures are
	 * numbered.
	 */
	protected int imageCount; /* number of pictures already counted */
	/**
	 * Reset to 0 by loadSlides and raised once for each slide added to the document, so after an
	 * out-of-memory stop it holds the number of slides actually loaded.
	 */
	protected int slideCount; /* slide count */

	/**
	 * Keyed by the _nId of a master-list container that became a layout in importMasters;
	 * hasUnlinkedPlaceholders uses membership here to decide how a slide is linked to its layout.
	 */
	protected HashMap<Integer, Layout> layoutsById = new HashMap<Integer, Layout>();

	/**
	 * Pending layouts and their source: a SlidePersistAtom for a layout with its own container, a
	 * cloned record of type 1054 holding an embedded layout package, or null for a standard
	 * layout. An entry with a null value still counts as present for containsKey, so standard
	 * layouts stay pending until importLayout removes them.
	 */
	protected HashMap<Layout, MAtom> layoutAtoms = new HashMap<Layout, MAtom>();
	/**
	 * Masters whose content is not imported yet, mapped to the persist atom used to read their
	 * container again in importMaster.
	 */
	protected HashMap<Master, SlidePersistAtom> masterAtoms = new HashMap<Master, SlidePersistAtom>();
	protected PersistDirectory reader;
	/**
	 * Passed to every pptx handler created for embedded theme, layout and master packages.
	 */
	public DocumentSession storage;
	protected DocumentRecordConverter styleHandler;
	protected TextShapeConverter themeBuilder;
	protected ShowShapeConverter context;
	protected ShapeTreeBuilder colorFilter;
	/**
	 * When true, loadDocument keeps the existing imageCount and importTheme does not add theme
	 * pictures to it; the constructor starts it at false.
	 */
	protected boolean skipImageCount;

	
	/**
	 * constructor.
	 *
	 * @param reader {@link PersistDirectory}.
	 * @param doc {@link ShowDoc}
	 * @param storage {@link DocumentSession}
	 */
	public BinaryShowImporter(PersistDirectory reader, ShowDoc doc,
			DocumentSession storage) {
		// The superclass keeps the document, so this.doc is usable from here on, including in the
		// converters built below.
		super(doc);
		this.reader = reader;
		this.storage = storage;

		fireEvent(0);

		styleHandler = createStyleHandler();
		themeBuilder = new TextShapeConverter(this.doc, this.reader);
		// The shape filter wraps this converter, so the converter has to exist before the next
		// step.
		context = new ShowShapeConverter(this);

		colorFilter = new ShowShapeFilter(context);
		skipImageCount = false;
	}
	
	/**
	 * creates style handler
	 *
	 * @return Handler, styleHandler
	 */
	public DocumentRecordConverter createStyleHandler() {
		// Called from the constructor before themeBuilder, context and colorFilter are assigned,
		// so an override must not rely on them.
		return new DocumentRecordConverter(this);
	}

	public final TextShapeConverter getThemeBuilder() {
		return themeBuilder;
	}

	public final ShapeTreeBuilder getColorFilter() {
		return colorFilter;
	}

	/**
	 * Returns null for any id that importMasters did not register.
	 */
	public Layout getLayout(int refId) {
		return layoutsById.get(refId);
	}

	public final PersistDirectory getReader() {
		return reader;
	}

	/** the document being filled */
	public final ShowDoc getShowDoc() {
		return doc;
	}

	/** the version of the drawing records being converted (1: the binary escher drawing) */
	protected int drawingVersion;

	public final void setDrawingVersion(int version) {
		drawingVersion = version;
	}

	/**
	 * loads the whole doc.
	 */
	public final void loadDocument() {
		// Document-level records are converted before anything else; the picture count below reads
		// the bullet container of the same parsed document.
		styleHandler.convertDocument(doc, reader);

		if (!skipImageCount) {
			// count the pictures stored in the document

			MContainer listContainer = reader.getDocument().getBulletContainer();
			int imageCount = 0;
			
			if (listContainer != null) {
				MRecord[] listRecords = listContainer.getChildren();
				
				for (int i = 0; i < listContainer.getChildCount(); i++) {
					if (listRecords[i] instanceof MsofbtBSE) {
						imageCount++;
					}
				}
			}
			
			this.imageCount = imageCount;
		}

		fireEvent(2);
	}

	/**
	 * gets the data container.
	 *
	 * @param atom {@link SlidePersistAtom}
	 *
	 * @return MContainer, container, this may be slide, master, layout.
	 */
	protected final MContainer readContainer(SlidePersistAtom atom) {
		// An IOException is logged and rethrown as ShowFilterException 1006 without a throws
		// clause via sneakyThrow; a null container from the reader is passed through, and
		// importMasters skips it.
		MContainer container = null;
		try {
			container = reader.getSlideContainer(atom, -1);
		} catch (IOException ioe) {
			TFLog.debug(TFLog.Category.SHOW, ioe.getMessage(), ioe);
			throw sneakyThrow(new ShowFilterException(1006, ioe));
		}
		return container;
	}

	/**
	 * imports masters.
	 */
	public void importMasters() {
		// Records of a type other than 1011 are ignored. A container that is not a MainMaster
		// becomes a title layout for the most recently added master; a MainMaster without record
		// 1053 becomes a real master through importMasterLayouts; a MainMaster with record 1053
		// becomes a layout of the master whose id it names. Every layout is collected under a
		// "masterKey_layoutIndex" string so that the final loop can add them in a stable order
		// after all masters.
		SlideListWithText m_masterList = reader.getDocument().m_masterList;

		int masterCount = m_masterList.getChildCount();
		MRecord[] masterAtoms = m_masterList.getChildren();

		HashMap<Integer, Master> masterSlideIdMap = new HashMap<Integer, Master>();
		HashMap<String, Layout> introductionMasters = new HashMap<String, Layout>();

		for (int i = 0; i < masterCount; i++) {

			if (masterAtoms[i].getType() != 1011) {
				continue;
			}

			MContainer containerMaster = readContainer((SlidePersistAtom) masterAtoms[i]);

			if (containerMaster == null) {
				continue;
			}

			if (!(containerMaster instanceof MainMaster)) {
				SlidePersistAtom sp = (SlidePersistAtom) masterAtoms[i];
				Layout lay = createLayout();
				layoutAtoms.put(lay, sp);
				layoutsById.put(((PContainer) containerMaster)._nId, lay);

				lay.slideId = 0;
				lay.layoutType = SlideLayoutType.TITLE;

				// The number of masters already in the document picks the latest one; with two
				// masters the key is "2_1" and the layout links to the master at index 1, so at
				// least one master must have been added before such a container appears.
				int masterId = doc.masterList.slideList.size();

				String keyValue = (masterId) + "_1";
				lay.setMasterId(doc.getMasters().get(masterId - 1).slideId);

				// Whatever layout already sat under this key, from an earlier container or from
				// importMasterLayouts, is dropped from both maps, so it is neither imported nor
				// added to the document.
				Layout prevLay = introductionMasters.get(keyValue);
				layoutAtoms.remove(prevLay);
				introductionMasters.remove(keyValue);
				introductionMasters.put(keyValue, lay);

				continue;
			}

			// Record 1053 marks the container as a layout; its absence marks a master whose
			// layouts are created by importMasterLayouts.
			MRecord record = containerMaster.findChild(1053);

			if (record == null) { // introduction master
				importMasterLayouts(containerMaster, masterSlideIdMap,
						introductionMasters, (SlidePersistAtom) masterAtoms[i]);
				continue;
			}

			MAtom idAtom = (MAtom) record;
			SlidePersistAtom sp =  (SlidePersistAtom) masterAtoms[i];

			// master
			Layout lay = createLayout();
			layoutAtoms.put(lay, sp);
			layoutsById.put(((PContainer) containerMaster)._nId, lay);

			lay.slideId = 0;

			// master layout id information
			int layoutId = idAtom.readInt();

			Master master = masterSlideIdMap.get(layoutId);

			if (master == null) {

				master = DefaultSlideFactory.createMaster(doc);

				master.slideId = 0;

				DrawingMLTheme theme = (DrawingMLTheme) DefaultSlideFactory.createDefaultTheme();
				theme.setName(ShapeStyles.getCustomThemeName(doc));

				URI themeKey = ThemePartLoader.createThemeUri(master);
				doc.putTheme(themeKey, theme);
				master.setThemeKey(themeKey);

				applyMasterStyles(containerMaster, master);

				master.preserve = true;
				master.renumberShapes();
				doc.addSlide(master);

				masterSlideIdMap.put(layoutId, master);
			}

			lay.setMasterId(master.slideId);

			// The key pairs the master id with the instance of the container's record 1054; an id
			// of 5 and an instance of 3 give "5_3", which replaces the layout that
			// importMasterLayouts made for the same master and instance.
			idAtom = (MAtom) containerMaster.findChild(1054);

			String keyValue = layoutId + "_" + idAtom.getHeader().getRecInstance();
			introductionMasters.put(keyValue, lay);
		}

		// sort the layouts by the position of their master, then by layout index
		Set<String> firstmasters = introductionMasters.keySet();
		ArrayList<String> introIds = new ArrayList<String>();

		for (String key : firstmasters) {
			String[] hashKey = key.split("_");
			int masterId = doc.indexOfSlide(masterSlideIdMap.get(Integer.valueOf(hashKey[0])));
			int layoutIndex = Integer.valueOf(hashKey[1]);
			int insertAt = 0;
			
			for (int idIndex = 0; idIndex < introIds.size(); idIndex++) {
				String[] currentKey = introIds.get(idIndex).split("_");
				int currentMasterId = doc.indexOfSlide(masterSlideIdMap.get(Integer.valueOf(currentKey[0])));
				int currentLayoutIdx = Integer.valueOf(currentKey[1]);

				if (masterId < currentMasterId
						|| masterId == currentMasterId && layoutIndex < currentLayoutIdx) {
					break;
				}

				insertAt++;
			}

			introIds.add(insertAt, key);
		}

		// Layouts enter the document only here, after every master, in the sorted order.
		for (String key : introIds) {
			Layout layout = introductionMasters.get(key);
			doc.addSlide(layout);
		}
	}

	/**
	 * imports mastersLayouts.
	 *
	 * @param layoutContainer {@link MContainer} of the master
	 * @param masterSlideIdMap {@link HashMap} refid - {@link Master}.<br>
	 *                         this is used in importing layouts.
	 * @param introductionMasters {@link HashMap} "masterid_layoutid" - {@link Layout}
	 * @param sp {@link SlidePersistAtom}.<br>
	 *                    this has the place in the list of Master, Slide.
	 */
	private void importMasterLayouts(MContainer layoutContainer, HashMap<Integer, Master> masterSlideIdMap, HashMap<String, Layout> introductionMasters,
			SlidePersistAtom sp) {
		// The master gets the container's _nId as its slide id and is added to the document at
		// once, but its content waits in masterAtoms until loadSlides calls importMaster.
		Master master = createMaster();
		master.slideId = ((PContainer) layoutContainer)._nId;

		doc.addSlide(master);
		masterAtoms.put(master, sp);

		// get masterid
		MRecord oldChild = layoutContainer.findChild(1052);

		// With record 1052, one layout is created for each distinct instance of the container's
		// 1054 records; when two records share an instance, the later clone wins.
		if (oldChild != null) {
			MAtom oldAtom = (MAtom) oldChild;

			int masterId = oldAtom.readInt();
			masterSlideIdMap.put(masterId, master);

			HashMap<Integer, MAtom> layoutAtomMap = new HashMap<Integer, MAtom>();
			
			MRecord[] records = layoutContainer.getChildren();
			
			for (int i = 0; i < layoutContainer.getChildCount(); i++) {
				if (records[i].getType() == 1054) {
					MAtom atom = (MAtom) records[i];
					layoutAtomMap.put(atom.getHeader().getRecInstance(), ((MAtom) atom.clone()));
				}
			}

			// HashMap iteration order does not matter here because importMasters sorts the keys
			// before the layouts are added.
			for (Integer id : layoutAtomMap.keySet()) {
				Layout lay = createLayout();
				lay.setMasterId(master.slideId);
				lay.slideId = 0;

				String tmp = masterId + "_" + id;
				
				introductionMasters.put(tmp, lay);

				layoutAtoms.put(lay, layoutAtomMap.get(id));
			}
	
		} else { // no master id atom: use the standard layouts
			// Without record 1052 the master is keyed by its 1-based position among masters and
			// gets 11 standard layouts keyed "k_1" to "k_11" with types fromIndex(0) to
			// fromIndex(10); for the second master the keys run from "2_1" to "2_11". The null
			// atom sends each of them down the standard-layout path of importLayout.
			int masterKey = doc.getMasters().indexOf(master) + 1;
			masterSlideIdMap.put(masterKey, master);
	
			for (int layoutId = 0; layoutId < 11; layoutId++) {
				Layout lay = createLayout();
				lay.layoutType = SlideLayoutType.fromIndex(layoutId);
				lay.setMasterId(master.slideId);
				lay.slideId = 0;

				String keyValue = masterKey  + "_" + (layoutId + 1);

				introductionMasters.put(keyValue, lay);

				layoutAtoms.put(lay, null);
			}
		}
	}

	/**
	 * The color map is set before importTheme because the default-theme branch there writes scheme
	 * colors through master.getColorMap(); the theme and the master styles are in place before
	 * convertSlide converts the shapes.
	 */
	protected final void importMasterContent(Master master, MContainer container) {

		// get colorMap from atom
		ColorMap colorMap = readColorMap(container);
		// readColorMap yields null when an embedded color map cannot be parsed, so the default map
		// is used.
		if (colorMap == null) {
			colorMap = ColorSchemeUtil.getDefaultColorMap();
		}
		master.setColorMap(colorMap);

		DrawingMLImpl theme = importTheme(container, master, false);
		URI key = ThemePartLoader.createThemeUri(master);
		doc.putTheme(key, theme);
		master.setThemeKey(key);

		// master shape styles
		applyMasterStyles(container, master);

		styleHandler.convertSlide(doc, master, reader, container);

		PlaceholderLayoutUtils.resolveMasterShapes(master);

		// fix texts that have field nodes
		ShowTextUtils.updateFieldText(master);

	}

	/**
	 * imports the layout.
	 *
	 * @param layout {@link Layout} to import
	 * @param container {@link MContainer}
	 */
	protected final void importLayoutContent(Layout layout, MContainer container) {
		// The container's own shapes are converted first; then every embedded layout package in
		// its 1054 records is loaded, and the one whose instance equals the container's first 1054
		// record supplies the type, link flags, name, color map, headers and footers. The layout's
		// placeholders of types 1 and 2 are replaced by the design layout's non-footer shapes, and
		// footers are stripped of values the master already provides.
		styleHandler.convertSlide(doc, layout, reader, container);

		Master master = doc.getMasterOf(layout);
		MAtom layoutIdAtom = (MAtom) container.findChild(1054);
		int layoutIdOfLinkingMaster = layoutIdAtom.getHeader().getRecInstance();

		HashMap<Integer, Layout> introductionLayouts = new HashMap<Integer, Layout>();
		MRecord[] records = container.getChildren();
			
		for (int i = 0; i < container.getChildCount(); i++) {
			if (records[i].getType() == 1054) {
				MAtom atom = (MAtom) records[i];
				int oldId = atom.getHeader().getRecInstance();

				Layout lay = readLayout(master, atom.data);
				introductionLayouts.put(oldId, lay);
			}
		}

		Layout designLayout = introductionLayouts
				.get(layoutIdOfLinkingMaster);

		layout.layoutType = designLayout.layoutType;
		layout.setLinkFlag(designLayout.linkInfo.getLinkFlag());
		layout.setLinkOptionAlt(designLayout.linkInfo.getLinkOptionAlt());
		
		layout.setName(designLayout.getName());

		ColorMap fillPaletteRemap = designLayout.getOwnColorMap();
		if (fillPaletteRemap != null) {
			layout.setColorMap(fillPaletteRemap);
		}

		if (designLayout.getHeadersFooters() != null) {
			layout.setHeadersFooters(designLayout.getHeadersFooters());
		}

		ShapeCollection ppLayoutShapes = designLayout.getChildContainer();
		ShapeCollection shapes = layout.getChildContainer();
		
		// Runs before placeholders are swapped, while the layout still holds only the shapes
		// converted from its container, which syncLayoutShapes compares with the master's shapes.
		syncLayoutShapes(layout);
		
		IShape sh = PlaceholderUtil.findSlideShape(layout, 1);
		if (sh != null) {
			shapes.removeShape(sh);
		}

		sh = PlaceholderUtil.findSlideShape(layout, 2);
		if (sh != null) {
			shapes.removeShape(sh);
		}

		for (int i = 0; i < ppLayoutShapes.size(); i++) {
			sh = ppLayoutShapes.getShape(i);
			if (PlaceholderUtil.isFooter(sh)) {
				continue;
			}
			shapes.add(sh);
		}

		// layout shape properties
		PlaceholderLayoutUtils.resolveLayoutShapes(layout, master);

		// footers
		for (int i = 0; i < shapes.size(); i++) {
			sh = shapes.getShape(i);
			if (PlaceholderUtil.isFooter(sh)) {
				IShape masterShape = PlaceholderUtil.findSlideShape(master, PlaceholderUtil.getPlaceholderType(sh));
				if (masterShape != null) {
					removeInheritedProperties(sh, masterShape);
				}
				
				inheritTextStyles(sh, null, master);
			}
		}

		// fix texts that have field nodes
		ShowTextUtils.updateFieldText(layout);
	}

	/**
	 * resolves a standard layout: creates it from the default factory
	 * and copies the master's title and body styles into its placeholders.
	 *
	 * @param layout {@link Layout} to resolve
	 *
	 * @return Layout, inherited Layout.
	 */
	protected final Layout resolveStandardLayout(Layout layout) {
		// Placeholders of type 7 take the master's text style 8 for one level into text-document
		// category 1; type 8 takes master text style 9 for nine levels into category 2; other
		// placeholders keep the factory styles.
		Layout inherited = DefaultSlideFactory.createLayout(layout.layoutType, doc.getMasterOf(layout));

		// the body of a section header does not keep attribute 38 in its own styles
		if (inherited.layoutType == SlideLayoutType.SECTION_HEADER) {
			DefaultStyledDocument textDoc = ShowTextUtils.getTextDocument(PlaceholderUtil.findSlideShape(inherited, 2));
			ArrayList<Object> keys = new ArrayList<Object>();
			keys.add(Integer.valueOf(38));
			removeStyleProps(textDoc, 2, keys);
		}

		ShapeCollection ppLayoutShapes = inherited.getChildContainer();
		
		for (int i = 0; i < ppLayoutShapes.size(); i++) {
			IShape shape = ppLayoutShapes.getShape(i);
			if (!PlaceholderUtil.isPlaceholder(shape)) {
				continue;	
			}

			DefaultStyledDocument textDoc = ShowTextUtils.getTextDocument(shape);
			int phType = PlaceholderUtil.getPlaceholderType(shape);
			int phCategory = -1;
			int textType = -1;
			int maxDepth = 0;
	
			switch (phType) {
			case 7:
				phCategory = 1;
				textType = 8;
				maxDepth = 1;
				break;
				
			case 8:
				phCategory = 2;
				textType = 9;
				maxDepth = 9;
				break;
	
			default:
			}
	
			if (textType != -1) {
				Master master = doc.getMasterOf(inherited);
				TextAttributeListener attributes;
				for (int level = 0; level < maxDepth; level++) {
					attributes = master.getMasterTextStyle(textType, level);
					TextAttributeListener master2 = textDoc.getMasterTextStyle(phCategory, level);
		
					// Only levels that already exist in the placeholder's text document are
					// updated; missing levels are not created here.
					if (master2 != null) {
						master2.setAttributes(master2);
						ShowTextUtils.copyAttributes(master2, attributes);
					}
				}
			}	// title, body
		}	// for placeholders
	
		return inherited;
	}

	/**
	 * imports the title layout.
	 *
	 * @param layout {@link Layout} to import
	 * @param container {@link MContainer}
	 */
	protected final void importTitleLayout(Layout layout, MContainer container) {

		// The factory title layout serves only as a reference for which placeholder types exist
		// and is never added to the document, so its container is taken out of the document's
		// drawing id map.
		Master master = doc.getMasterOf(layout);
		Layout resolvedLayout = DefaultSlideFactory.createLayout(SlideLayoutType.TITLE, master);

		ShowDoc resLayoutDoc = resolvedLayout.doc;
		if (resLayoutDoc != null) {
			resLayoutDoc.drawingIdMap.removeContainer(resolvedLayout);
		}

		styleHandler.convertSlide(doc, layout, reader, container);

		layout.layoutType = SlideLayoutType.TITLE;
		layout.setName(ShowResources.getString("IDS_NAME_TITLE_SLIDE_LAYOUT"));

		ShapeCollection shapes = layout.getChildContainer();

		for (int i = 0; i < shapes.size(); i++) {
			IShape sh = shapes.getShape(i);
			if (!PlaceholderUtil.isPlaceholder(sh)) {
				continue;
			}
			DefaultStyledDocument textDoc = ShowTextUtils.getTextDocument(sh);
			TextAttributeListener dstAttributes;
			int phType = PlaceholderUtil.getPlaceholderType(sh);
			int phCategory = -1;
			int textType = -1;
			int maxDepth = 0;

			switch (phType) {
			case 7:
				phCategory = 1;
				textType = 8;
				maxDepth = 1;
				break;
				
			case 8:
				phCategory = 2;
				textType = 9;
				maxDepth = 9;
				break;
	
			default:
			}

			// Types 7 and 8 get document styles created from the master's category style and
			// filled from master text styles 8 or 9; other placeholders map their type to a text
			// category and resolve master styles only when the reference layout has a placeholder
			// of the same type.
			if (textType != -1) {
				for (int level = 0; level < maxDepth; level++) {
					TextAttributeListener attributes = master.getMasterTextStyle(textType, level);
					dstAttributes = textDoc.addMasterTextStyle(phCategory, level, master.getMasterTextStyle(phCategory, level));
					dstAttributes.setAttributes(dstAttributes);
					ShowTextUtils.copyAttributes(dstAttributes, attributes);
				}
			} else {// other types
				textType = TextUtils2.toCategory(phType);
				IShape sh2 = PlaceholderUtil.findSlideShape(resolvedLayout, phType);

				if (sh2 != null) {
					ShowTextUtils.resolveMasterTextStyles(textDoc, master, doc, phType);
				}
			}

			// Both branches leave textType holding the category used to resolve this document's
			// styles.
			textDoc.setResolverStyle(textType, textDoc, doc, false);
		}

		PlaceholderLayoutUtils.resolveLayoutShapes(layout, master);

		// set vert type in resolveParent shapes
		for (int i = 0; i < shapes.size(); i++) {
			IShape sh = shapes.getShape(i);
			
			if (!PlaceholderUtil.isPlaceholder(sh)) {
				continue;
			}
	
			TextFormat textFormat = sh.getTextFormat();
			
			if (textFormat.isDefined(TextFormat.textDirection)) {
				continue;
			}

			IShape inherited = (IShape) sh.getResolveParent();
			
			if (inherited == null) {
				continue;
			}

			int inheritedDir = inherited.getTextFormat().getIntProperty(TextFormat.textDirection);
			
			if (inheritedDir == 0) {
				continue;
			}

			textFormat.setTextDirection(0);
			sh.setTextFormat(textFormat);
		}

		// footers
		for (int i = 0; i < shapes.size(); i++) {
			IShape sh = shapes.getShape(i);
			if (PlaceholderUtil.isFooter(sh)) {
				IShape masterShape = PlaceholderUtil.findSlideShape(master, PlaceholderUtil.getPlaceholderType(sh));
		
				if (masterShape != null) {
					removeInheritedProperties(sh, masterShape);
				}
		
				inheritTextStyles(sh, null, master);
			}

		}

		// The background link option is set when the layout's fill equals the master's; the
		// alternate option stays true only if every master shape is a placeholder, which includes
		// a master with no shapes.
		IShape shape = layout.getBackground();
		IShape masterShape = master.getBackground();

		FillFormat shapeFillFill = shape.getFillFormat();
		FillFormat masterFillFill = masterShape.getFillFormat();
		
		if (shapeFillFill.equals(masterFillFill)) {
			layout.setLinkOption(true);
		}

		layout.setLinkOptionAlt(true);
		ShapeCollection masterShapes = master.getChildContainer();
		
		for (int i = 0; i < masterShapes.size(); i++) {
			IShape sh = masterShapes.getShape(i);
			if (!PlaceholderUtil.isPlaceholder(sh)) {
				layout.setLinkOptionAlt(false);
				break;
			}

		}

		ShowTextUtils.updateFieldText(layout);
	}

	/**
	 * loads all of the masters, layouts, slides.
	 */
	public void loadSlides() {
		// The inner try turns any exception into ShowFilterException 1006; the outer finally fires
		// event 6 only when no slide ran out of memory. On OutOfMemoryError the loop stops, event
		// 10 fires, and pending masters and layouts are not imported. The local slideCount shadows
		// the field, which counts slides actually added.
		slideCount = 0;
		boolean completed = true;

		try {
			try {
				int slideCount = reader.getDocument().getSlideCount();
				SlideListWithText slideList = reader.getDocument().m_slideList;

				MContainer layoutContainer = null;
				
				// A handout container that cannot be read is only logged; the document keeps its
				// previous layoutContainer unless a container was found.
				try {
					layoutContainer = reader.getHandoutContainer();
				} catch (IOException ioe) {
					TFLog.debug(TFLog.Category.SHOW, ioe.getMessage(), ioe);
				}

				if (layoutContainer != null) {
					doc.layoutContainer = layoutContainer;
				}
				
				for (int i = 0; i < slideCount; ++i) {
					try {
						ArrayList<?> slideTexts = slideList.getSlide(i);
						SlidePersistAtom sp = slideList.getPersistAtom(i);
						MContainer containerSlide = reader.getSlideContainer(sp, 1006);

						// slide
						Slide slide = createSlide(sp.slideId);

						loadSlideContent(slideTexts, containerSlide, slide);
						doc.addSlide(slide);
						ShowTextUtils.updateFieldText(slide);
						slide.renumberShapes();

						// Event 5 carries the slide and its zero-based position in the slide list.
						fireSlideEvent(5, slide, i);
						this.slideCount++;

					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						fireEvent(10);
						completed = false;
						break;
					}
				}

				if (completed) {
					// The keys are copied before the loop because importMaster and importLayout
					// remove entries from these maps, and removing while iterating a key set would
					// throw ConcurrentModificationException. Masters go first since layout import
					// reads their styles; importLayout still imports a pending master itself.
					ArrayList<Slide> masters = new ArrayList<Slide>();
					
					for (Slide master : masterAtoms.keySet()) {
						masters.add(master);
					}

					for (Slide master : masters) {
						importMaster((Master) master);
					}

					masterAtoms.clear();
					masters.clear();

					ArrayList<Slide> layouts = new ArrayList<Slide>();
					
					for (Slide layout : layoutAtoms.keySet()) {
						layouts.add(layout);
					}

					for (Slide layout : layouts) {
						importLayout((Layout) layout);
					}

					layoutAtoms.clear();

					fireEvent(4);
				}

			} catch (Exception e) {
				TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
				throw sneakyThrow(new ShowFilterException(1006, e));
			}

		} finally {

			if (completed) {
				fireEvent(6);
			}

		}

	}

	/**
	 * creates master.
	 *
	 * @return Master, master.
	 */
	public Master createMaster() {
		return new Master(doc);
	}

	/**
	 * creates layout.
	 *
	 * @return Layout, layout.
	 */
	public Layout createLayout() {
		return new Layout(doc);
	}

	/**
	 * creates slide.
	 *
	 * @param keyValue int, this is used slideId of slide.
	 *
	 * @return Slide, slide.
	 */
	public Slide createSlide(int keyValue) {
		// The slide id comes from the slide's persist atom, the same id that notes atoms and
		// hyperlinks refer to.
		Slide slide = new Slide(doc);
		slide.slideId = keyValue;
		
		return slide;
	}

	/**
	 * loads the slide.
	 *
	 * @param slideTexts ArrayList, this has text boxes.
	 * @param container {@link MContainer}, this is container which has the slide data.
	 * @param slide {@link Slide}, slide.
	 */
	protected final void loadSlideContent(ArrayList<?> slideTexts, MContainer container, Slide slide) {
		// Notes texts and the slide's shapes are converted, then the notes container is located
		// through the notes list and its text collected; any RuntimeException turns the slide into
		// an empty slide on the default layout. Afterwards the slide is linked to its layout,
		// inherited properties and text styles are resolved, shapes are cleaned up, and the
		// slide's own color map and theme are read when it does not follow the master scheme.
		int slideId = slide.slideId;
		
		try {
			styleHandler.convertNoteTexts(slideId, slideTexts, doc, reader);
			styleHandler.convertSlide(doc, slide, reader, container);
			
			PersistDirectory reader = this.reader;

			SlideAtom sa = (SlideAtom) container.findChild(1007);
			MContainer notesContainer = null;
			try {
				int notesId = sa.notesId;

				Document document = reader.getDocument();
				
				// The notes container is the one whose persist atom carries the slide atom's
				// notesId; the first match is used, and a read failure leaves the slide without
				// notes.
				if (document._noteList != null) {
					MRecord[] children = document._noteList.getChildren();
					
					for (int i = 0; i < document._noteList.getChildCount(); i++) {
						if (children[i] instanceof SlidePersistAtom) {
							
							SlidePersistAtom spa = (SlidePersistAtom) children[i];
							if (spa.slideId == notesId) {

								int refId = (int) spa.psrReference;
								notesContainer = reader.findContainer(refId, notesId, 1008);
								break;
							}
						}
					}
				}
			} catch (IOException ioe) {
				TFLog.debug(TFLog.Category.SHOW, ioe.getMessage(), ioe);
			}
			// The text of every shape whose placeholder atom 3011 has id 12 is passed to
			// setNoteText in shape order; shapes without client data 61457 are skipped.
			if (notesContainer != null) {
				Notes notes = new Notes();
				MContainer container2 = (MContainer) ((MContainer) ((MContainer) notesContainer.findChild(1036))
						.findChild(61442)).findChild(61443);

				MRecord[] shapeRecords = container2.getChildren();

				for (int i = 0; i < container2.getChildCount(); i++) {
					MContainer shapeContainer = (MContainer) shapeRecords[i];
					MContainer clientData = (MContainer) shapeContainer.findChild(61457);

					if (clientData == null) {
						continue;
					}

					OEPlaceholderAtom ophAtom = (OEPlaceholderAtom) clientData.findChild(3011);
					if ((ophAtom == null) || (ophAtom.placeholderID != 12)) {
						continue;
					}

					MContainer textContainer = (MContainer) shapeContainer.findChild(61453);
					
					if (textContainer != null) {
						notes.setNoteText(TextStyleDecoder.getText(textContainer));
					}

				}

				slide.notes = notes;
			}
		} catch (RuntimeException e) {

			TFLog.debug(TFLog.Category.SHOW,
					"Failed to load slide(id=" + slideId + "). Empty slide will be placed instead.");
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);

			// Content already converted is discarded and the slide is rebuilt from the default
			// layout, so one broken slide does not stop the import.
			slide.clear();

			SlideUtils.initSlide(slide, doc, doc.getDefaultLayout());
		}

		// Slides on a layout from layoutsById that still hold a placeholder without
		// MASTER_SHAPE_ID are linked placeholder by placeholder; other slides are matched against
		// the layout.
		if (hasUnlinkedPlaceholders(slide)) {
			PlaceholderLayoutUtils.linkSlideToLayout(slide, doc.getLayoutOf(slide));
		} else {
			PlaceholderLayoutUtils.applyLayoutWithMatching(slide, doc.getLayoutOf(slide), false, false);
		}

		this.resolveSlideShapes(doc, slide);

		ShapeCollection shapes2 = BoundsUtils.getAllShapes(slide.getChildContainer());

		for (int shapeIndex = 0; shapeIndex < shapes2.size(); shapeIndex++) {

			IShape shape = shapes2.getShape(shapeIndex);

			// a picture frame without a picture becomes an empty rectangle
			if (shape.getShapeType() == 75
					&& Math.max(shape.getFillFormat().getIntProperty(FillFormat.blipIndex),
							shape.getBlipFormat().getIntProperty(BlipFormat.blipIndex)) <= 0) {
				shape.setShapeType(1);

				if (!shape.isDefined(IShape.FILL_FORMAT)) {
					FillFormat format = new FillFormat();
					format.setFilled(false);

					shape.setFillFormat(format);
				}

				if (!shape.isDefined(IShape.LINE_FORMAT)) {
					LineFormat format = new LineFormat();
					format.setVisible(false);
					
					shape.setLineFormat(format);
				}
			}

			/* preventing for table, media shapes */
			if (shape instanceof ShowTableShape 
					|| shape instanceof ShowMediaShape
					|| shape instanceof GroupShape
					|| shape.getShapeType() == 75) {
				
				ShowClientData clientData = (ShowClientData) shape.getClientData();
				
				if (clientData != null) {
					PlaceholderProperty phProperty = clientData.phProp;
					
					if (phProperty != null) {
						
						if (!PlaceholderUtil.isSpecialTypeCode(phProperty.type)) {
							shape.setResolveParent(null);
						}
						
						clientData.phProp = null;
					}
				}
			} else {
				// Special placeholders that are not content placeholders drop their own holder
				// format.
				if (PlaceholderUtil.isSpecialType(shape)
						&& !PlaceholderUtil.isContentType(shape)) {
					
					if (shape.isDefined(ShowAutoShape.HOLDER_FORMAT)) {
						shape.remove(ShowAutoShape.HOLDER_FORMAT);
					}
				}
			}
		}

		// The master's table style is applied to every shape from getAllShapes, not only top-level
		// ones.
		Master m = ShapeStyles.resolveMaster(doc, slide);
		TableStyleHandler.applyMasterStyleToDoc(m, shapes2);

		// color scheme
		if (!slide.linkInfo.getLinkFlag()) { //If slide has its own color scheme

			/* If the slide has its own theme or sets a palette,
			it overrides the master's color scheme and color map. */

			MAtom atom = (MAtom) container.findChild(1039);
			// When the slide has record 1039 its color map is read from it; a failed parse stores
			// null.
			if (atom != null) {
				slide.setColorMap(readColorMap(container));
			}

			MAtom cus2cont = (MAtom) container.findChild(1038);

			// An embedded theme becomes the slide's theme and clears its link flag; whether or not
			// it loads, the method returns here, so the color-scheme conversion below is skipped.
			if (cus2cont != null) {
				DrawingMLImpl theme = importTheme(container, null, true);
				if (theme != null) {
					URI excel13ThemeName = ThemePartLoader.createThemeUri(slide);
					doc.putTheme(excel13ThemeName, theme);
					slide.setThemeKey(excel13ThemeName);
					slide.setLinkFlag(false);
				}
				return;
			}
			// Without an embedded theme, a theme is built from the ColorSchemeAtom: dark 1, light
			// 1, dark 2, light 2, accents 1 and 2 and both hyperlink colors come from atom slots
			// indexed by ColorSchemeKey ordinals, for example dk1 from the bg2 slot, while accents
			// 3 to 6 come from the resolved master's scheme.
			DrawingMLThemeCore theme = new DrawingMLThemeCore();
			URI excel13ThemeName = ThemePartLoader.createThemeUri(slide);
			slide.setThemeKey(excel13ThemeName);
			
			slide.setColorMap(ColorSchemeUtil.getSlideColorMap());
			
			ColorSchemeAtom schemeAtom = (ColorSchemeAtom) container.findChild(2032);
			ColorScheme shpAtt = ShapeStyles.resolveMaster(doc, slide).getColorScheme();

			// convert colorschemeAtom to color scheme
			ColorScheme colorScheme = new ColorScheme();
			colorScheme.setColor(ColorSchemeKey.dk1, schemeAtom.getColor(ColorSchemeKey.bg2.ordinal()));
			colorScheme.setColor(ColorSchemeKey.lt1, schemeAtom.getColor(ColorSchemeKey.tx1.ordinal()));
			colorScheme.setColor(ColorSchemeKey.dk2, schemeAtom.getColor(ColorSchemeKey.bg1.ordinal()));
			colorScheme.setColor(ColorSchemeKey.lt2, schemeAtom.getColor(ColorSchemeKey.tx2.ordinal()));
			colorScheme.setColor(ColorSchemeKey.accent1, schemeAtom.getColor(ColorSchemeKey.accent1.ordinal()));
			colorScheme.setColor(ColorSchemeKey.accent2, schemeAtom.getColor(ColorSchemeKey.accent2.ordinal()));
			colorScheme.setColor(ColorSchemeKey.accent3, shpAtt.getColor(ColorSchemeKey.accent3));
			colorScheme.setColor(ColorSchemeKey.accent4, shpAtt.getColor(ColorSchemeKey.accent4));
			colorScheme.setColor(ColorSchemeKey.accent5, shpAtt.getColor(ColorSchemeKey.accent5));
			colorScheme.setColor(ColorSchemeKey.accent6, shpAtt.getColor( ColorSchemeKey.accent6));
			colorScheme.setColor(ColorSchemeKey.hlink, schemeAtom.getColor(ColorSchemeKey.hlink.ordinal()));
			colorScheme.setColor(ColorSchemeKey.folHlink, schemeAtom.getColor(ColorSchemeKey.folHlink.ordinal()));
			theme.setColorScheme(colorScheme);
			
			doc.putTheme(excel13ThemeName, theme);
		}
	}

	@Override
	protected final int getDocVersion() {
		// Reports the number of slides in the binary document as the value EventDispatcher asks
		// for.
		return reader.getDocument().getSlideCount();
	}

	/**
	 * Sets the correct slide to a hypelink.
	 */
	public final void fixHyperlinks() {
		IntegerIdentityMap<ExternalObject> externals = doc.externalObjects;
		
		for (Integer index : externals.getSortedIds()) {

			ExternalObject eh = (ExternalObject) externals.get(index);
			if (eh instanceof ExternalHyperlinkObject) {
				CTHyperlink hlink = ((ExternalHyperlinkObject) eh).hyperlink;

				if (hlink.getCustomObject() instanceof URI) {
					String rid = ((URI) hlink.getCustomObject()).toString();

					if (rid.startsWith("presentation://slide?id=*")) {
						// The target is the text after the first asterisk, compared with the full
						// text of each slide's type-1 placeholder; the first slide whose title
						// matches exactly wins.
						rid = rid.substring(rid.indexOf("*") + 1);
							
						// find slide that has the title.
						Slide slide = null;
						
						for (Slide s : doc.getSlides()) {
							IShape title = PlaceholderUtil.findSlideShape(s, 1);
							if (title == null) {
								continue;
							}

							DefaultStyledDocument textDoc = ShowTextUtils.getTextDocument(title);
							String str = ShowTextUtils.getText((TextDocument) textDoc, 0, textDoc.getLength());
							
							if (rid.equals(str)) {
								slide = s;
								break;
							}
						}

						// With no title match, the text after the first space is read as a 1-based
						// slide number: "*Slide 3" gives "3" and index 2. Without a space, indexOf
						// returns -1 and the whole target is parsed, so "*7" gives index 6;
						// unparsable text falls back to 1.
						if (slide == null) {	// fall back to the number after the first space
							String num = rid.substring(rid.indexOf(' ') + 1);
							int idx = 1;
							try {
								idx = Integer.valueOf(num);
							} catch (NumberFormatException e) {
							}

							slide = doc.getSlideAt(idx - 1);
						}

						// A link whose target slide cannot be found loses its custom object
						// entirely.
						if (slide != null) {
							try {
								hlink.setCustomObject(new URI("presentation://slide?id=" + slide.slideId));
							} catch (URISyntaxException e) {
								TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
							}
						} else {
							hlink.setCustomObject(null);
						}
					}
				}

			}
		}
	}

	/**
	 * Starts from the layout's alternate link option and clears it when the layout and master
	 * differ in shape count. Each layout shape carrying MASTER_SHAPE_ID is compared key by key on
	 * effect keys with the master shape of that id; any difference ends the check. When everything
	 * matches, the option is set and the matched shapes are removed so the master's shapes show
	 * through; otherwise the option is cleared and nothing is removed.
	 */
	private static void syncLayoutShapes(Layout layout) {
		ArrayList<IShape> removes = new ArrayList<IShape>();

		ShapeCollection masterShapes = layout.doc.getMasterOf(layout).getChildContainer();
		boolean equalsShapes = layout.linkInfo.getLinkOptionAlt();
		ShapeCollection layoutShapes = layout.getChildContainer();

		if (masterShapes.size() != layoutShapes.size()) {
			equalsShapes = false;
		}

		if (equalsShapes) {
			for (int i = 0; i < layoutShapes.size(); i++) {
				IShape lShape = layoutShapes.getShape(i);
				// Shapes without a master id are neither compared nor removed.
				if (!lShape.isAdditionalPropertyDefined(ShowAutoShape.MASTER_SHAPE_ID)) {
					continue;
				}

				int shapeID = (Integer) lShape.getAdditionalProperty(ShowAutoShape.MASTER_SHAPE_ID);

				for (int j = 0; j < masterShapes.size(); j++) {
					IShape mShape = masterShapes.getShape(j);

					if (mShape.getShapeID() == shapeID) {
						for (IShape.Key key : mShape.getKeySet()) {
							if (ShapeTypeUtil.isEffectKey(key)) {
								Object data = mShape.get(key);
								Object data2 = lShape.get(key);
								if (!data.equals(data2)) {
									equalsShapes = false;
									break;
								}
							}
						}
					}
				}

				if (!equalsShapes) {
					break;
				}

				removes.add(lShape);
			}
		}

		// update the option flag
		if (equalsShapes) {

			layout.setLinkOptionAlt(true); //to apply master's shape.

			for (int i = 0; i < removes.size(); i++) {
				layoutShapes.removeShape(removes.get(i));
			}
		} else {
			layout.setLinkOptionAlt(false);
		}
	}

	/**
	 * Placeholders lose properties equal to their resolve parent, and footers also those equal to
	 * the master's footer of the same type; afterwards the text of every shape, or of every table
	 * cell, is aligned with its inherited styles.
	 */
	private void resolveSlideShapes(ShowDoc doc, Slide slide) {

		Master master = ShapeStyles.resolveMaster(doc, slide);

		ShapeRange slideShapes = ShapeUtil.toShapeRange(slide.getChildContainer(), true);
		
		for (int shapeIndex = 0; shapeIndex < slideShapes.shapes.size(); shapeIndex++) {
			IShape shape = slideShapes.getShape(shapeIndex);
			if (PlaceholderUtil.isPlaceholder(shape)) {
				IShape inherited = (IShape) shape.getResolveParent();
				if (inherited != null) {
					removeInheritedProperties(shape, inherited);
				}

				// footer properties are also compared with the master's footer.
				if (PlaceholderUtil.isFooter(shape)) {
					IShape masterShape = PlaceholderUtil.findSlideShape(master, PlaceholderUtil.getPlaceholderType(shape));
					
					if (masterShape != null) {
						removeInheritedProperties(shape, masterShape);
					}
				}
			}	// resolveParent

			if (shape instanceof ShowTableShape) {
				ShowTableShape tableShape = (ShowTableShape) shape;
				Iterator<TableRow> iter = tableShape.getTableRowList().iterator();
				while (iter.hasNext()) {
					TableRow trForm = iter.next();
					for (TableCell tcForm : trForm.getTableCellList()) {
						applyTextStyles(doc, slide, shape, tcForm.getTextBody().doc);
					}
				}

			} else {
				// text styles are applied only when the shape has a document.
				DefaultStyledDocument textDoc = ShowTextUtils.getTextDocument(shape);
				if (textDoc == null) {
					continue;
				}

				applyTextStyles(doc, slide, shape, textDoc);
			} // text document

		} // shape

	}

	private static void applyTextStyles(ShowDoc doc, Slide slide, IShape sh, DefaultStyledDocument textDoc) {
		TextElement rootEl = textDoc.getDefaultRootElement_2();
		TextElement pEl;

		// paragraphs with a left margin but no indent get an indent relative to their resolve parent
		for (int paraIndex = 0; paraIndex < rootEl.getElementCount(); ++paraIndex) {
			pEl = rootEl.getChild(paraIndex);
			MutableAttributeSet pAttr = (MutableAttributeSet) pEl.getAttributes();
			if (pAttr.isDefined(78) && !pAttr.isDefined(75)) {
				AttributeSet2 copy = ((AbstractDocument.AbstractElement) pEl).getResolveParent();

				int indent = copy != null
						? TextAttributes.getLeftMargin(copy) + TextAttributes.getIndent(copy) - TextAttributes.getLeftMargin(pAttr) : 0;

				textDoc.writeLock();
				TextAttributes.setIndent(pAttr, indent);
				textDoc.writeUnlock();
			}
		}

		int textType = textDoc.getTextType();
		Layout layout = doc.getLayoutOf(slide);
		IShape inhShape = PlaceholderUtil.findMatchingShape(layout, sh);
		Master master = ShapeStyles.resolveMaster(doc, slide);
		int category = 9;
		int masterCategory = 10;
				
		/* set whether to use the master text style. */
		if (inhShape == null) {		// no inhShape: the master's (or the document's) styles are inherited
			MasterTextStyleProvider inherit;
			int duplicateCategory;
		
			switch (textType) {
			case 0:
				inherit = master;
				duplicateCategory = -1;
				category = 1;
				break;

			case 1:
				category = 2;
				// falls through
			case 5:
				inherit = master;
				duplicateCategory = -1;
				break;

			case 6:
				inherit = master;
				category = 8;
				duplicateCategory = -1;
				break;

			case 7:
				duplicateCategory = 2;
				inherit = master;
				category = 10;
				break;

			case 8:
				duplicateCategory = 2;
				inherit = master;
				category = 11;
				break;

			default:
				category = 7;
				inherit = doc;
				duplicateCategory = -1;
				break;
			}

			for (int paraIndex = 0; paraIndex < rootEl.getElementCount(); ++paraIndex) {
				pEl = rootEl.getChild(paraIndex);
				int depth = pEl.getLevel();
				MutableAttributeSet source = (MutableAttributeSet) pEl.getAttributes();

				TextAttributeListener dstPara = inherit.getMasterTextStyle(category, depth);
				TextAttributeListener copy2 = null;
				
				if (duplicateCategory != -1) {
					copy2 = inherit.getMasterTextStyle(duplicateCategory, depth);
				}

				ShowTextUtils.applyAttributes(textDoc, source, dstPara, true);
				if (copy2 != null) {
					ShowTextUtils.applyAttributes(textDoc, source, copy2, true);
				}

				for (int runIndex = 0; runIndex < pEl.getElementCount(); ++runIndex) {
					MutableAttributeSet sourceCharStyle = (MutableAttributeSet) pEl.getChild(runIndex).getAttributes();
					ShowTextUtils.applyAttributes(textDoc, sourceCharStyle, dstPara, false);
					if (copy2 != null) {
						ShowTextUtils.applyAttributes(textDoc, sourceCharStyle, copy2, false);
					}
				}
			}

			// Text types 5 and 6 were only used to choose a category and are mapped back to 1 and
			// 0.
			if (textType == 5) { // undo the flag of text type
				textDoc.setTextType(1);
			} else if (textType == 6) {
				textDoc.setTextType(0);
			}
		} else { // some attributes are derived from its inherited shape.
			
			// The master category follows the text type: 5 gives 9, 6 gives 8, 7 keeps 10, 8 gives
			// 11, and any other type gives -1, which skips the master step.
			switch (textType) {
			case 5:
				masterCategory = 9;
				break;

			case 6:
				masterCategory = 8;
				break;

			case 7:
				break;

			case 8:
				masterCategory = 11;
				break;

			default:
				masterCategory = -1;
				break;
			}

			// A pooled scratch set collects, for each paragraph, the values of the inherited
			// style's resolve parent for keys that style defines, without overwriting keys already
			// gathered; it is emptied after each paragraph and returned to the cache at the end.
			MutableAttributeSet dstPara = AttributeSetCache.obtain();

			for (int paraIndex = 0; paraIndex < rootEl.getElementCount(); ++paraIndex) {
				pEl = rootEl.getChild(paraIndex);

				int depth = pEl.getLevel();

				MutableAttributeSet dst = (MutableAttributeSet) pEl.getAttributes();

				if (masterCategory != -1) {
					dstPara.removeAttributes(master.getMasterTextStyle(masterCategory, depth));
				}

				// layout or slide text style
				TextAttributeListener fromPara = ShowTextUtils.getTextDocument(inhShape).getMasterTextStyle(
						TextUtils2.toCategory(PlaceholderUtil.getPlaceholderType(inhShape)), depth);

				// values of the resolve parent that are not set yet
				if (fromPara != null) {
					TextAttributeListener deepCopy = (TextAttributeListener) fromPara.getResolveParent();
					if (deepCopy != null) {
						int[] keys = fromPara.getAttributeKeys();
						if (keys != null) {
							for (int key : keys) {
								Object obj = deepCopy.getAttribute(key);
								if (obj != null && !dstPara.isDefined(key)) {
									dstPara.setAttribute(key, obj);
								}
							}
						}
					}
				}

				ShowTextUtils.applyAttributes(textDoc, dst, dstPara, true);
				for (int runIndex = 0; runIndex < pEl.getElementCount(); ++runIndex) {
					MutableAttributeSet textattList = (MutableAttributeSet) pEl.getChild(runIndex).getAttributes();
					ShowTextUtils.applyAttributes(textDoc, textattList, dstPara, false);
				}

				dstPara.removeAttributes(dstPara);
			}

			AttributeSetCache.recycle(dstPara);
		}

		inheritTextStyles(sh, layout, master);
	}

	/**
	 * Only keys defined on both shapes are considered. Effect formats are compared entry by entry:
	 * if the shape's fill has a color and an opacity and the parent has the same color, only the
	 * opacity stays, and the format is put back without its resolve parent or dropped when empty.
	 * Other keys are removed when their whole values are equal.
	 */
	private static void removeInheritedProperties(IShape shape, IShape inherited) {
		Object src, inherit;
		for (IShape.Key key : shape.getKeySet()) {
			if (!inherited.isDefined(key)) {
				continue;
			}

			src = shape.get(key);

			if (ShapeTypeUtil.isEffectKey(key)) {
				Format srcEf = (Format) src;
				Format inheritEf = (Format) inherited.get(key);

				// The format's key set is copied first because entries are removed from the format
				// while looping.
				ArrayList<IShape.Key> eKeyList = new ArrayList<IShape.Key>(srcEf.getKeySet());
				boolean isRemovedAny = false;
				for (IShape.Key eKey : eKeyList) {
					src = srcEf.get(eKey);
					if (inheritEf.isDefined(eKey) && src.equals(inheritEf.get(eKey))) {
						srcEf.remove(eKey);
						isRemovedAny = true;
					}
				}
				
				if (isRemovedAny) {
					shape.remove(key);
					srcEf.remove(Format.RESOLVE_PARENT);
					if (!srcEf.isEmpty()) {
						shape.put(key, srcEf);
					}
				}
			} else {
				inherit = inherited.get(key);
				if (src.equals(inherit)) {
					shape.remove(key);
				}
			}
		}
	}

	/**
	 * reads the theme embedded in the container, or builds a default theme for a master.
	 *
	 * @param container {@link MContainer} which may hold an embedded theme.
	 * @param master {@link Master}, or null when the theme is read for a slide.
	 * @param isForSlide whether the theme is read for a slide.
	 *
	 * @return DrawingMLImpl theme, or null.
	 */
	private DrawingMLImpl importTheme(MContainer container, Master master, boolean isForSlide) {

		// Record 1038 holds a pptx package stored one byte per int, so each int is cut to its low
		// eight bits before the package is opened. Embedded theme pictures are numbered from
		// imageCount, and a failed read leaves the theme null. Without an embedded theme, a
		// default theme is built only for a master, named from record 4026 when present.
		DrawingMLImpl theme = null;

		MAtom atom = (MAtom) container.findChild(1038);

		// Import a presentation theme embedded
		if (atom != null) {
			int size = atom.data.length;
			byte[] byteValue = new byte[size];
			for (int i = 0; i < size; i++) {
				byteValue[i] = (byte) atom.data[i];
			}

			RoBinary inst = null;
			CachedZipFile xslf = null;

			try {

				inst = RoBinary.fromBytes(byteValue);
				xslf = CachedZipFile.open(inst);

				DocumentLoader im = ShowHandlerFactory.createPptxHandler(xslf, storage);
				theme = im.loadThemeImages(doc, imageCount, isForSlide);
				im.release();

				// imageCount grows by the number of fill styles 1 to 3 and background fill styles
				// 1001 to 1003 that carry a picture index; two fills and one background with
				// pictures add 3.
				if (theme != null && !skipImageCount) {
					int ttl = this.imageCount;
					ArrayList<Object> removeDuplication = new ArrayList<Object>();
					
					for (int i = 1; i <= 3; i++) {
						FillFormatContext format = theme.getFillStyle(i);

						if (format != null && format.imageIndex != null) {
							removeDuplication.add(format.imageIndex);
						}
					}

					for (int i = 1001; i <= 1003; i++) {
						FillFormatContext format = theme.getBgFillStyle(i);

						if (format != null && format.imageIndex != null) {
							removeDuplication.add(format.imageIndex);
						}
					}	// background

					this.imageCount = ttl + removeDuplication.size();
				}
			} catch (IOException e) {
				TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			} finally {
				if (inst != null) {
					inst.close();
				}

				if (xslf != null) {
					xslf.release();
				}

			}// end try

		}// end if

		// use the default theme
		if (theme == null && master != null) {
			theme = DefaultSlideFactory.createDefaultTheme();

			CString cString = (CString) container.findChild(4026);

			if (cString != null) {
				((DrawingMLTheme) theme).setName(cString.text);
			}

			// Each scheme slot i is written to the key that the master's color map gives for
			// ColorSchemeKey.fromIndex(i), so the master's color map must already be set; this
			// branch also requires the container to be a MainMaster.
			ColorMap masterColorMap = master.getColorMap();
			DrawingMLTheme strategy = (DrawingMLTheme) theme;

			MainMaster mainMaster = (MainMaster) container;

			// extra colorscheme

			ArrayList<ColorSchemeAtom> cSchemeList = mainMaster.m_schemeList;

			ArrayList<ExtraColorScheme> extraSchemeList = new ArrayList<ExtraColorScheme>();
			// One extra scheme per ColorSchemeAtom in the master's scheme list, each built on a
			// copy of the default scheme and paired with a copy of the master's color map.
			for (ColorSchemeAtom cSchemeAtom : cSchemeList) {
				Color[] color = cSchemeAtom._color;
				ColorScheme scheme = theme.getColorScheme().copy();

				for (int i = 0; i < color.length; i++) {
					scheme.setColor(masterColorMap.mapColor(ColorSchemeKey.fromIndex(i)), color[i]);
				}

				ExtraColorScheme aColorScheme = new ExtraColorScheme(scheme, masterColorMap.copy());

				extraSchemeList.add(aColorScheme);
			}

			strategy.setExtraColorSchemes(extraSchemeList); //extra scheme

			ColorScheme scheme = theme.getColorScheme();
			Color[] color = mainMaster.m_masterColor._color;
			for (int i = 0; i < color.length; i++) {
				scheme.setColor(masterColorMap.mapColor(ColorSchemeKey.fromIndex(i)), color[i]);
			}

		}

		return theme;
	}

	/**
	 * Record 1039 holds an XML color map stored one byte per int; it is parsed with a pooled SAX
	 * parser. Any exception is logged and yields null, while a container without the record gets
	 * the default map.
	 */
	private ColorMap readColorMap(MContainer container) {
		ColorMap map;

		MAtom atomColorAtom = (MAtom) container.findChild(1039);

		if (atomColorAtom != null) {
			int[] data = atomColorAtom.data;
			byte[] byteValue = new byte[data.length];

			for (int i = 0; i < data.length; i++) {
				byteValue[i] = (byte) data[i];
			}

			map = null;

			try {
				ColorSchemeXmlParser xmlHandler = new ColorSchemeXmlParser(this, (byte) 0);
				InputStream inst = new ByteArrayInputStream(byteValue);
				BufferedInputStream bufferedInst = new BufferedInputStream(inst);
				
				SAXParser parser = SaxParserPool.obtain();
				parser.parse(bufferedInst, xmlHandler);
				bufferedInst.close();
				SaxParserPool.release(parser);
				
				map = xmlHandler.colorMap;

				inst.close();
			} catch (Exception e) {
				TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			}

		} else {
			map = ColorSchemeUtil.getDefaultColorMap();
		}

		return map;
	}

	/**
	 * checks whether the master or layout is already imported
	 *
	 * @param slide {@link Master} or {@link Layout}
	 */
	public boolean isSlideImported(Slide slide) {

		// Masters and layouts count as imported once their entry has left the pending map; any
		// other slide gives false.
		if (slide.isMaster()) {
			return !masterAtoms.containsKey(slide);
		} else if (slide.isLayout()) {
			return !layoutAtoms.containsKey(slide);
		}

		return false;
	}

	/**
	 * On ShowFilterException the failure is logged, false is returned and the master stays
	 * pending; any other exception is rethrown unchanged.
	 */
	public boolean importMaster(Master master) {

		try {

			MContainer container = readContainer(masterAtoms.get(master));
			importMasterContent(master, container);
			masterAtoms.remove(master);
			return true;
		} catch (Exception e) {
			if (!(e instanceof ShowFilterException)) {
				throw e;
			}
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * The master is imported first so its styles exist. The ids are saved before any replacement
	 * so a replacement layout keeps them. A standard or embedded-package layout is replaced by a
	 * new object inserted at the old one's index before the old one is removed; a layout with its
	 * own container is filled in place. The method returns true on every path, even when a read
	 * fails and the layout stays pending.
	 */
	public boolean importLayout(Layout layout) {
		Master master = doc.getMasterOf(layout);
		if (!isSlideImported(master)) {
			importMaster(master);
		}

		int masterId = layout.linkInfo.masterId;
		int layoutId = layout.slideId;

		MRecord re = layoutAtoms.get(layout);
		if (re == null) {// standard layout
			Layout standardLayout = resolveStandardLayout(layout);
			standardLayout.setMasterId(masterId);
			standardLayout.slideId = layoutId;
			doc.insertSlide(standardLayout, doc.indexOfSlide(layout));
			doc.removeSlide(layout);
			layoutAtoms.remove(layout);
		} else if (re instanceof SlidePersistAtom) {// new layout
			try {
				SlidePersistAtom spAtom = (SlidePersistAtom) re;
				MContainer container = readContainer(spAtom);
		
				// A MainMaster container comes from a layout that has record 1053; any other
				// container is a title layout from importMasters.
				if (container instanceof MainMaster) {
					importLayoutContent(layout, container);
				} else {
					importTitleLayout(layout, container);
				}

				layout.setMasterId(masterId);
				layout.slideId = layoutId;
				
				layoutAtoms.remove(layout);
			} catch (Exception e) {
				if (!(e instanceof ShowFilterException)) {
					throw e;
				}
				TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			}
		} else if (re instanceof MAtom) {
			MAtom atom = (MAtom) re;
			Layout inherited = readLayout(master, atom.data);

			// When the embedded package yields no layout, the placeholder layout stays in the
			// document and remains pending.
			if (inherited != null) {
				inherited.setMasterId(masterId);
				inherited.slideId = layoutId;

				doc.insertSlide(inherited, doc.indexOfSlide(layout));
				doc.removeSlide(layout);
				layoutAtoms.remove(layout);
			}
		}
		return true;
	}

	/**
	 * The ints are cut to bytes and opened as a pptx package whose layout is loaded against the
	 * given master. For placeholder types 3, 5 and 4 that the master has, the layout's matching
	 * placeholder gets shape id 0. An IOException is logged and gives null.
	 */
	protected final Layout readLayout(Master master, int[] layoutData) {
		int size = layoutData.length;
		byte[] byteValue = new byte[size];
		for (int i = 0; i < size; i++) {
			byteValue[i] = (byte) layoutData[i];
		}

		CachedZipFile xslf = null;

		Layout layout = null;
		RoBinary inst = null;
		try {
			inst = RoBinary.fromBytes(byteValue);
			xslf = CachedZipFile.open(inst);

			DocumentLoader im = ShowHandlerFactory.createPptxHandler(xslf, storage);
			layout = im.loadLayout(master);
			im.release();

			if (layout != null) {
				layout.doc = doc;
				layout.slideId = 0;

				if (PlaceholderUtil.findSlideShape(master, 3) != null) {
					IShape layoutShape = PlaceholderLayoutUtils.resolvePlaceholderShape(layout, 3);
					layoutShape.setShapeID(0L);
				}

				if (PlaceholderUtil.findSlideShape(master, 5) != null) {
					IShape layoutShape = PlaceholderLayoutUtils.resolvePlaceholderShape(layout, 5);
					layoutShape.setShapeID(0L);
				}

				if (PlaceholderUtil.findSlideShape(master, 4) != null) {
					IShape layoutShape = PlaceholderLayoutUtils.resolvePlaceholderShape(layout, 4);
					layoutShape.setShapeID(0L);
				}
				PlaceholderLayoutUtils.resolveLayoutShapes(layout, master);
			}
		} catch (IOException e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
		} finally {
			if (xslf != null) {
				xslf.release();
			}

			if (inst != null) {
				inst.close();
			}
		}

		return layout;
	}

	/**
	 * loads the shape styles
	 *
	 * @param css {@link MContainer} of the master
	 * @param master {@link Master}
	 */
	private void applyMasterStyles(MContainer css, Master master) {
		// An embedded package in record 1059 is loaded into the master first. Then each 4003
		// record whose instance is 0, 1, 5, 6, 7 or 8 is converted, except that instances 0 and 1
		// are skipped when the package already gave that flow category a level-0 style. Bullet
		// picture, numbering scheme and start values come from a 4013 record of the same instance
		// under the programmable tags.
		MRecord child = css.findChild(1059);
		
		if (child != null) {
			MAtom sAtom = (MAtom) child;

			int size = sAtom.data.length;
			byte[] byteValue = new byte[size];
			for (int i = 0; i < size; i++) {
				byteValue[i] = (byte) sAtom.data[i];
			}

			RoBinary inst = null;
			CachedZipFile xslf = null;

			try {
				inst = RoBinary.fromBytes(byteValue);
				xslf = CachedZipFile.open(inst);
				DocumentLoader im = ShowHandlerFactory.createPptxHandler(xslf,
						storage);
				im.loadMaster(master);
				im.release();
			} catch (IOException e) {
				TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			} finally {
				if (xslf != null) {
					xslf.release();
				}

				if (inst != null) {
					inst.close();
				}
			}

		}

		/* set bullet info. of master text styles */

		MainMaster mainMasterContainer = (MainMaster) css;
		MContainer bullets = reader.getDocument().getImageBulletCollection();

		MRecord[] records = mainMasterContainer.getChildren();
		
		for (int recordIndex = 0; recordIndex < mainMasterContainer.getChildCount(); recordIndex++) {
			if (records[recordIndex].getType() != 4003) {
				continue;
			}

			MAtom atom = (MAtom) records[recordIndex];
			int instance = atom.getHeader().getRecInstance();
			boolean textPlaceholder;

			switch (instance) {
			case 0:
			case 1:
			case 5:
			case 6:
			case 7:
			case 8:
				textPlaceholder = true;
				break;
	
			default:
				textPlaceholder = false;
				break;
			}

			if (!textPlaceholder) {
				continue;
			}

			if (!(instance != 0 && instance != 1 && instance != 4
					|| master.getMasterTextStyle(TextUtils2.toFlowCategory(instance), 0) == null)) {
				continue;
			}

			styleHandler.convertMasterTextStyles(atom, master, doc.fontCollection);

			MContainer progTags = (MContainer) mainMasterContainer.findChild(5000);
			MAtom styleAtom = null;

			if (progTags != null) {
				MRecord[] childRecords = progTags.getChildren();
				search:
				for (int i = 0; i < progTags.getChildCount(); i++) {
					if (childRecords[i].getType() == 5002) {
						MContainer tagContainer = (MContainer) childRecords[i];
						MRecord[] tagRecords = tagContainer.getChildren();
						if (tagContainer.getChildCount() > 1 && tagRecords[0].getType() == 4026
								&& tagRecords[1].getType() == 5003) {
							MContainer binaryTag = (MContainer) tagRecords[1];
							MRecord[] spRecords = binaryTag.getChildren();
							for (int j = 0; j < binaryTag.getChildCount(); j++) {
								if (spRecords[j].getType() == 4013 && spRecords[j].getHeader().getRecInstance() == instance) {
									styleAtom = (MAtom) spRecords[j];
									break search;
								}
							}
						}
					}
				}
			}

			if (styleAtom != null) {
				// The reads must follow the atom's layout exactly: a short level count, then per
				// level an int mask, the optional fields its flags announce, and a trailing int;
				// skipping any read shifts every later level.
				int levelCount = styleAtom.readShort();

				for (int level = 0; level < levelCount; level++) {
					TextAttributeListener style = master.getMasterTextStyle(TextUtils2.toFlowCategory(instance), level);
					int mask = styleAtom.readInt();

					if (TextStyleDecoder.hasFlag(mask, 8388608)) {
						int bulletIndex = styleAtom.readShort();
						// The bullet picture is stored under its 0-based index plus one, so index
						// 0 becomes picture 1, and only when the index lies inside the bullet
						// collection.
						if (bulletIndex >= 0 && bullets != null && bulletIndex < bullets.getChildCount()) {
							ImageBulletDataAtom imgdata = (ImageBulletDataAtom) bullets.getChildren()[bulletIndex];
							int blipType = ByteUtils.mapLegacyType(imgdata.winType);
							RoBinary blip = imgdata._blip.getBinary();
							ImageDataStore images = doc.getImageStorage();
							bulletIndex++;
							images.putPicture(bulletIndex, blipType, blip, 1);
							TextAttributes.setBulletImageOn(style, true);
							TextAttributes.setBulletImageIndex(style, bulletIndex);
						}
					}

					if (TextStyleDecoder.hasFlag(mask, 16777216)) {
						int scheme = styleAtom.readInt();
						// Bullets and numbering are switched on for scheme 0 or when the low two
						// bits equal 1, so 5 turns them on and 2 does not; the numbering kind is
						// stored in every case.
						if (scheme != -1 && ((scheme & 3) == 1 || scheme == 0)) {
							TextAttributes.setBulletOn(style, true);
							TextAttributes.setBulletNumberOn(style, true);
						}
						TextAttributes.setBulletNumberKind(style, scheme);
					}

					if (TextStyleDecoder.hasFlag(mask, 33554432)) {
						TextAttributes.setBulletNumberStart(style, styleAtom.readShort());
					}

					// the remaining value of the level is not used
					styleAtom.readInt();
				}
			}

		}	// for (int recordIndex = 0; recordIndex < ...)

		// A master still without category 6 gets nine levels, each created with the previous
		// level's style passed in and then stripped of the attributes of the same level of a
		// default master.
		if (master.getMasterTextStyle(6, 0) == null) {
			TextAttributeListener temp = null;
			Master lm;

			lm = DefaultSlideFactory.createMaster(null);

			for (int level = 0; level < 9; ++level) {
				temp = master.addMasterTextStyle(6, level, temp);
				temp.removeAttributes(lm.getMasterTextStyle(6, level));
			}
		}
	}

	/**
	 * Only layouts registered from their own containers are checked, and only top-level shapes;
	 * the first placeholder without MASTER_SHAPE_ID gives true.
	 */
	private boolean hasUnlinkedPlaceholders(Slide slide) {
		Layout layout = doc.getLayoutOf(slide);
		
		if (layoutsById.containsValue(layout)) {
			ShapeCollection shapes = slide.getChildContainer();
			for (int i = 0; i < shapes.size(); i++) {

				IShape shape = shapes.getShape(i);
				if (!PlaceholderUtil.isPlaceholder(shape)) {
					continue;
				}

				if (!shape.isAdditionalPropertyDefined(ShowAutoShape.MASTER_SHAPE_ID)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Works only on shapes placed directly in a slide, layout or master. A slide's shape inherits
	 * from the text document of its matching layout shape, a layout's shape from the master, and a
	 * master's shape from nothing. Footers on slides are also compared with the master's style.
	 * Values are compared with !=, so only the very same object counts as inherited and is
	 * removed, and run attribute 21 is always kept.
	 */
	private static void inheritTextStyles(IShape shape, Layout layout, Master master) {
		Slide slide = null;

		ShapeContainer container = shape.getContainer();
		if (container instanceof Slide) {
			slide = (Slide) container;
		}

		if (slide == null) {
			return;
		}

		DefaultStyledDocument sDoc = ShowTextUtils.getTextDocument(shape);
		if (sDoc == null) {
			return;
		}

		boolean isSlide = (!slide.isLayout() && !slide.isMaster());
		boolean isLayout = slide.isLayout();

		boolean isFooter = PlaceholderUtil.isFooter(shape);

		// determines from where to inherit style
		MasterTextStyleProvider inherited = null;
		if (isSlide) {
			IShape inheritedShape = PlaceholderUtil.findMatchingShape(layout, shape);

			if (inheritedShape != null) {
				inherited = ShowTextUtils.getTextDocument(inheritedShape);
			}
		} else if (isLayout) {
			inherited = master;
		}

		// A footer continues without an inherited source because a slide footer can still be
		// compared with the master.
		if (inherited == null && !isFooter) {
			return;
		}

		int level, category;
		TextElement parent = sDoc.getDefaultRootElement_2();

		for (int childIndex = 0; childIndex < parent.getElementCount(); ++childIndex) {
			TextElement child = parent.getChild(childIndex);
			level = child.getLevel();
			category = TextUtils2.toCategory(PlaceholderUtil.getPlaceholderType(shape));

			TextAttributeListener copyFromMe = inherited == null ? null : inherited.getMasterTextStyle(category, level);
			TextAttributeListener copyFromMe2 = null;
			if (isSlide && isFooter) {
				// In case of footer shapes of slide, inherits from master shape.
				copyFromMe2 = master.getMasterTextStyle(category, level);
			}

			// paragraph attributes equal to the inherited ones are removed
			MutableAttributeSet attrs = (MutableAttributeSet) child.getAttributes();
			int[] keys = attrs.getAttributeKeys();

			if (keys != null) {
				for (int key : keys) {
					if (!attrs.isDefined(key)) {
						continue;
					}

					if ((copyFromMe == null || attrs.getAttribute(key) != copyFromMe.getAttribute(key))
							&& (copyFromMe2 == null || attrs.getAttribute(key) != copyFromMe2.getAttribute(key))) {
						continue;
					}

					sDoc.writeLock();
					attrs.removeAttribute(key);
					sDoc.writeUnlock();
				}
			}

			// the same for the runs, except attribute 21
			for (int runIndex = 0; runIndex < child.getElementCount(); runIndex++) {
				MutableAttributeSet runAttrs = (MutableAttributeSet) child.getChild(runIndex).getAttributes();
				int[] runKeys = runAttrs.getAttributeKeys();

				if (runKeys == null) {
					continue;
				}

				for (int key : runKeys) {
					if (!runAttrs.isDefined(key) || key == 21) {
						continue;
					}

					if ((copyFromMe == null || runAttrs.getAttribute(key) != copyFromMe.getAttribute(key))
							&& (copyFromMe2 == null || runAttrs.getAttribute(key) != copyFromMe2.getAttribute(key))) {
						continue;
					}

					sDoc.writeLock();
					runAttrs.removeAttribute(key);
					sDoc.writeUnlock();
				}
			}
		} // for
	}

	/**
	 * For nine levels, every key in props is removed from the level style returned by
	 * getMasterTextStyle(2, level); contains boxes the int key, so a style with keys 38 and 12 and
	 * props [38] loses only 38.
	 */
	private static void removeStyleProps(DefaultStyledDocument textDoc, int category, ArrayList<Object> props) {
		for (int level = 0; level < 9; level++) {
			TextAttributeListener src = textDoc.getMasterTextStyle(2, level);
			int[] keyList = src.getAttributeKeys();

			if (keyList == null) {
				continue;
			}

			for (int keyIndex = 0; keyIndex < keyList.length; keyIndex++) {
				if (!props.contains(keyList[keyIndex])) {
					continue;
				}

				textDoc.writeLock();
				src.removeAttribute(keyList[keyIndex]);
				textDoc.writeUnlock();
			}
		}
	}

	/**
	 * rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased at run time, so a checked exception passes through without
		// a throws clause; callers write "throw sneakyThrow(...)" so the compiler treats the call
		// as ending the method, though it never returns normally.
		throw (T) thrown;
	}
	
}
