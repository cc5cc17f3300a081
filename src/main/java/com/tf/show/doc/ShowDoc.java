/*
 * Holds a presentation: three SlideLists for masters, layouts and content slides, and add, insert
 * and remove pick the list from isMaster/isLayout. Each slide points to its parent through
 * linkInfo.masterId: a content slide's id names a layout, and a layout's id names a master. When
 * that id is not found, the lookups fall back to the default layout or the first master. Many
 * helpers are built on the first get and cached in transient fields: image stores, table styles,
 * the default shape, text styles and flags. dispose clears the lists and sets them to null, and
 * reset rebuilds them through initialize. clone copies the masters before the layouts.
 */
package com.tf.show.doc;

import com.tf.common.api.ActionSource;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.ItemSet;
import com.tf.common.i18n.LocaleIdUtil;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.common.image.ImageUriRegistry;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.binaryrecord.SSDocInfoAtom;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.MediaFile;
import com.tf.show.doc.media.SoundFile;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextUtils2;
import com.tf.show.util.PlaceholderLayoutUtils;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.SlideUtils;
import com.seltatec.io.DocumentSession;

import com.tf.awt.Color;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * The document model class feasible to serialized / deserialized.
 */
public class ShowDoc implements ActionSource, DrawingModel, MasterTextStyleProvider,
		Serializable, Cloneable {

	private static final long serialVersionUID = 6425478110467261256L;

	/**
	 * Temporary image store, placed under the session's transient path. It is separate from
	 * imageStorage, which uses the session base directory.
	 */
	private transient ImageDataStore imageHandler;

	private transient com.tf.common.framework.context.ContextFlags frameworkContext;
	private transient com.tf.common.framework.context.ContextState contextState;

	/**
	 * Header/footer shared by the masters that have none of their own; Master.buildHeaderFooter
	 * creates it when first needed.
	 */
	public transient ShowHeaderFooter headerFooter;

	public transient FontCollection fontCollection;

	public transient SlideShowSettings slideShowSettings;

	public transient DocumentProperties documentContext;

	// Document components

	// The layouts of the document
	private SlideList<Layout> layoutList;

	// The masters of the document
	public SlideList<Master> masterList;

	// Page setup of the document
	private PageSetup pageSet;

	/** The content slides */
	private SlideList<Slide> slideList;

	/**
	 * Notified whenever slides are removed or inserted
	 */
	public transient ChangeTracker changeTracker;


	/**
	 * Cache for getDefaultShape, built on the first call.
	 */
	private transient DefaultShape defaultBackground;
	private transient TableStyleList tableStyles;

	// DrawingML variables

	public DrawingIDMap drawingIdMap = new ShowDrawingIDMap();

	public transient IntegerIdentityMap<ExternalObject> externalObjects
	= new IntegerIdentityMap<ExternalObject>(false, true);

	public transient IntegerIdentityMap<CustomShow> embeddedObjectMap
	= new IntegerIdentityMap<CustomShow>(false, false);

	public transient IntegerIdentityMap<SoundFile> mediaMap
	= new IntegerIdentityMap<SoundFile>(false, false);

	public transient Vector<MediaFile> mediaList = new Vector<MediaFile>();

	private transient ImageDataStore imageStorage = null;

	/**
	 * Master text styles for the whole document; addMasterTextStyle keys them by level only.
	 */
	private transient MasterStyleContext masterStyles = new MasterStyleContext("showDoc");

	private transient SSDocInfoAtom docInfo = null;

	// document states

	public transient boolean loading = false;
	public transient boolean dirty = false;
	public transient long sequence = 0L;

	public transient MutableAttributeSet titleStyle = null;
	public transient MutableAttributeSet textStyle = null;
	public transient MutableAttributeSet localeStyle = null;
	/**
	 * Comment authors keyed by author id; ShowComment.getButtonText reads an author's initials
	 * from here through getCache.
	 */
	public transient SparseArray<CommentAuthor> sparseCache = new SparseArray<CommentAuthor>();
	public transient MContainer backgroundContainer = null;
	public transient MContainer foregroundContainer = null;
	public transient MContainer layoutContainer = null;
	// binary records kept as read, beside the ones above: the notes and handout masters, the notes
	// header/footer, and the document's tag containers (programmable tags)
	public transient MContainer notesMasterContainer = null;
	public transient MContainer handoutMasterContainer = null;
	public transient MContainer notesHeaderFooterContainer = null;
	public transient MContainer docTagsContainer = null;
	public transient MContainer extendedTagsContainer = null;
	/** DocumentAtom: the title placeholder is omitted on the title slide */
	public transient boolean omitTitlePlace = false;
	/** DocumentAtom: the document is written right to left */
	public transient boolean rightToLeft = false;
	public transient MContainer drawingContainer = null;
	public transient MContainer decorationContainer = null;

	/**
	 * Not transient, so the themes are serialized with the document. A master reads and writes its
	 * name through the entry stored under its themeKey.
	 */
	public Hashtable<URI, DrawingMLImpl> themeList = new Hashtable<URI, DrawingMLImpl>();
	public transient URI baseUri = null;


	/**
	 * Constructor
	 */
	public ShowDoc() {
		// Each new document starts with empty lists and a default page setup.
		initialize();
	}

	/**
	 * Initialized all the data
	 */
	private void initialize() {
		pageSet = PageSetup.create();

		masterList = new SlideList<Master>();
		layoutList = new SlideList<Layout>();
		slideList = new SlideList<Slide>();
		
		// Each initialize creates a new tracker, so after reset anything registered on the old
		// tracker is no longer notified.
		changeTracker = new ChangeTracker();
	}

	/**
	 * @return The number of slides in this document
	 */
	public final int getSlideCount() {
		// Unlike getSlides, there is no null check here; slideList is null after dispose until
		// initialize runs again.
		return slideList.slideList.size();
	}

	/**
	 * @return The list of slides
	 */
	public final ArrayList<Slide> getSlides() {

		// null only between dispose and the next initialize.
		if (slideList == null)
			return null;

		return slideList.slideList;
	}

	/**
	 * @return The list of layouts
	 */
	public final ArrayList<Layout> getLayouts() {

		if (layoutList == null)
			return null;

		return layoutList.slideList;
	}

	/**
	 * @return The list of masters
	 */
	public final ArrayList<Master> getMasters() {
		return masterList.slideList;
	}

	/**
	 * @return The first master
	 */
	public final Master getMaster() {
		// Returns the first master by position, not by id.
		return (Master) masterList.getSlide(0);
	}

	/** The master with the slide id, or null. */
	public final Master getMaster(int masterId) {
		return (Master) masterList.findSlideById(masterId);
	}

	public final Layout getDefaultLayout() {

		ArrayList<Integer> idList = getLayoutIdsOfMaster(getMaster());

		// With two or more layouts the second one is chosen, otherwise the only one. Example:
		// layout ids [3, 5, 8] give layout 5, and [3] gives layout 3. getLayoutAt looks the value
		// up by id.
		if (idList.size() > 1) {
			return getLayoutAt(idList.get(1));
		} else if (idList.size() == 1) {
			return getLayoutAt(idList.get(0));
		}
		return null;
	}

	public final Layout getFirstLayoutOf(Master master) {

		ArrayList<Integer> idList = getLayoutIdsOfMaster(master);
		if (idList.size() > 0) {
			return getLayoutAt(idList.get(0));
		}

		return null;
	}

	public final Master getMasterOf(Layout layout) {
		// When the layout's masterId matches no master, the first master is used.
		Master obj = (Master) masterList.findSlideById(layout.linkInfo.masterId);
		return obj != null ? obj : getMaster();
	}

	/**
	 * returns the layout which a given slide had been arranged by.
	 */
	/** The layout with the slide id, or null. */
	public final Layout findLayout(int slideId) {
		return (Layout) layoutList.findSlideById(slideId);
	}

	public final Layout getLayoutOf(Slide slide) {
		// For a content slide, linkInfo.masterId holds the id of its layout, not of a master.
		Layout obj = (Layout) layoutList.findSlideById(slide.linkInfo.masterId);
		return obj != null ? obj : getDefaultLayout();
	}

	/**
	 * The slide whose shapes the placeholders of the given slide follow: its parent (a slide's
	 * layout, a layout's master); a master follows its own shapes.
	 */
	public final Slide getShapes(Slide slide) {
		Slide parent = getParentOf(slide);
		return parent != null ? parent : slide;
	}

	public final Slide getParentOf(Slide slide) {
		// Layout leads to master, content slide leads to layout, master leads to null; getShapes
		// turns that null into the master itself.
		if (slide.isLayout())
			return getMasterOf((Layout) slide);
		else if (!slide.isMaster())
			return getLayoutOf(slide);

		return null;
	}

	public final int indexOfSlide(Slide slide) {
		if (slide == null) {
			return -1;
		}

		// The index is within the slide's own list, so a master and a content slide can both
		// report 0.
		if (slide.isMaster())
			return masterList.indexOf(slide);
		else if (slide.isLayout())
			return layoutList.indexOf(slide);

		return slideList.indexOf(slide);
	}

	public final ArrayList<Integer> getSlideIdsOfLayout(Layout layout) {
		ArrayList<Integer> searchedList = new ArrayList<Integer>();
		ArrayList<Slide> slideList = getSlides();

		if (slideList != null) {
			Iterator<Slide> it = slideList.iterator();
			while (it.hasNext()) {
				Slide s = it.next();
				// Linear scan that matches each slide's link id with the layout's id; the result
				// keeps list order.
				if (s.linkInfo.masterId == layout.slideId) {
					searchedList.add(s.slideId);
				}
			}
		}
		return searchedList;
	}

	public final ArrayList<Integer> getLayoutIdsOfMaster(Master master) {
		ArrayList<Integer> searchedList = new ArrayList<Integer>();
		ArrayList<Layout> layoutList = getLayouts();
		if (layoutList != null) {
			Iterator<Layout> it = layoutList.iterator();
			while (it.hasNext()) {
				Layout s = it.next();
				if (s.linkInfo.masterId == master.slideId) {
					searchedList.add(s.slideId);
				}
			}
		}
		return searchedList;
	}

	/**
	 * Get the slide of spedified index
	 * 
	 * @param pageIndex
	 *            The index of slide
	 * @return The slide object
	 */
	public final Slide getSlideAt(int pageIndex) {
		// Negative indexes give null; the upper bound is left to SlideList.getSlide.
		if (pageIndex < 0) {
			return null;
		}

		return slideList.getSlide(pageIndex);
	}

	public final Slide getSlideAtIndex(int index) {
		// This method and getLayoutAt and getMasterAt take a slide id, not a position in the list.
		return slideList.findSlideById(index);
	}

	public final Layout getLayoutAt(int index) {
		return (Layout) layoutList.findSlideById(index);
	}

	public final Master getMasterAt(int index) {
		return (Master) masterList.findSlideById(index);
	}

	public final ImageDataStore getTempImageStorageHandler() {
		// Built once. With no session registered for this document, the store is given a null
		// path.
		if (imageHandler == null) {
			DocumentSession iStorage = DocumentContext.getSessionOf(this);
			imageHandler = StorageHandlerFactory.createImageDataManager(iStorage!=null? iStorage.getTransientPath() : null);

		}
		return imageHandler;
	}
	
	public final CustomShow getMedia(int id) {
		return (CustomShow) embeddedObjectMap.get(id);
	}

	/**
	 * @return The document's page setup information
	 */
	public final PageSetup getPageSetup() {
		// Rebuilt on demand when null, so callers never receive null.
		if (pageSet == null) {
			pageSet = PageSetup.create();
		}
		return pageSet;
	}
	
	/** The document's picture store, as the drawing code asks for it. */
	@Override
	public final com.tf.drawing.PictureStore getPictureStore() {
		return getImageStorage();
	}

	public final ImageDataStore getImageStorage() {
		if (imageStorage == null) {
			DocumentSession iStorage = DocumentContext.getSessionOf(this);
			// Same pattern as the temporary store, but it uses the session base directory.
			imageStorage = StorageHandlerFactory.createImageDataManager(iStorage!=null? iStorage.getBaseDir():null);
		}

		return imageStorage;
	}

	public final TableStyleList getTableStyles() {
		if (tableStyles == null) {
			tableStyles = TableStyleList.newInstance();
		}
		return tableStyles;
	}

	/** {@inheritDoc} */
	@Override
	public final IShape getDefaultShape() {
		// Fill and line are fixed RGB colors when auto-recovery is enabled and scheme colors
		// otherwise; the fill back color is scheme bg1 in both cases.
		if (defaultBackground == null) {
			defaultBackground = new DefaultShape();

			FillFormat fillFormat = new FillFormat();
			fillFormat.setFilled(true);
			if (AutoRecoverySettings.isEnabled()) {
				fillFormat.setColor(new MSOColor(new Color(0x89B1E1)));
			} else {
				MSOColor color = new MSOColor(0);
				// scheme color
				color.type = 8;
				color.value = ColorSchemeKey.accent1.ordinal();
				fillFormat.setColor(color);
			}

			// The back color uses the same scheme-color form (type 8, key ordinal) regardless of
			// the branch taken above.
			MSOColor color = new MSOColor(0);
			color.type = 8;
			color.value = ColorSchemeKey.bg1.ordinal();
			fillFormat.setBackColor(color);

			defaultBackground.setFillFormat(fillFormat);

			LineFormat lineFormat = new LineFormat();
			lineFormat.setVisible(true);
			if (AutoRecoverySettings.isEnabled()) {
				lineFormat.setLineColor(new MSOColor(new Color(0x3A70B1)));
			} else {
				MSOColor lineColor = new MSOColor(0);
				lineColor.type = 8;
				lineColor.value = ColorSchemeKey.tx1.ordinal();
				lineFormat.setLineColor(lineColor);
			}

			defaultBackground.setLineFormat(lineFormat);
		}

		return defaultBackground;
	}

	public final MutableAttributeSet getDefaultTextStyle() {
		// Defaults: not bold, not italic, underline type 0, no shadow, 18 pt; built once and then
		// reused.
		if (textStyle == null) {
			textStyle = AttributeSetCache.obtain();
			TextAttributes.setBold(textStyle, false);
			TextAttributes.setItalic(textStyle, false);
			TextAttributes.setUnderlineType(textStyle, 0);
			TextAttributes.setShadow(textStyle, false);
			TextAttributes.setFontSize(textStyle, 18f);
		}
		return textStyle;
	}

	public final MutableAttributeSet getTitleTextStyle() {
		if (titleStyle == null) {
			titleStyle = AttributeSetCache.obtain();
			// Alignment value 2 is used for a right-to-left locale and 0 otherwise.
			if (ShapeUtils.isRtlLocale(ShapeUtils.getSafeLocale())) {
				TextAttributes.setAlignment(titleStyle, 2);
			} else {
				TextAttributes.setAlignment(titleStyle, 0);
			}
			TextAttributes.setBulletOn(titleStyle, false);
		}
		return titleStyle;
	}

	/**
	 * @return The style holding the language ids of the current locale
	 */
	public final MutableAttributeSet getLocaleTextStyle() {
		if (localeStyle == null) {
			localeStyle = AttributeSetCache.obtain();
			Locale locale = ShapeUtils.getSafeLocale();
			// Both branches take the language id from the locale; only the alternate id differs
			// (1033 or 0).
			if (LocaleProvider.isAsianLocale(locale)) {
				TextAttributes.setLanguageId(localeStyle, LocaleIdUtil.toLanguageId(locale));
				// English as the alternate language
				TextAttributes.setAltLanguageId(localeStyle, (short) 1033);
			} else {
				TextAttributes.setLanguageId(localeStyle, LocaleIdUtil.toLanguageId(locale));
				TextAttributes.setAltLanguageId(localeStyle, (short) 0);
			}
		}
		return localeStyle;
	}

	/**
	 * Removes a slide.
	 */
	public final void removeSlide(Slide slide) {
		// Each kind goes to its own list. Removal notifies the tracker with code 1, as insertSlide
		// does.
		if (slide.isMaster()) {
			masterList.remove((Master) slide);
		} else if (slide.isLayout()) {
			layoutList.remove((Layout) slide);
		} else {
			slideList.remove(slide);
		}

		changeTracker.notifyChanged(1);
	}

	/**
	 * Adds a slide.
	 */
	public final void addSlide(Slide slide) {
		// Appends without notifying changeTracker, unlike insertSlide and removeSlide; clone
		// builds the new document through this method.
		if (slide.isMaster()) {
			masterList.add((Master) slide);
			return;
		} else if (slide.isLayout()) {
			layoutList.add((Layout) slide);
			return;
		}

		slideList.add(slide);
	}

	/**
	 * Inserts a slide.
	 */
	public final void insertSlide(Slide slide, int index) {
		if (slide.isMaster()) {
			masterList.insert((Master) slide, index);
		} else if (slide.isLayout()) {
			layoutList.insert((Layout) slide, index);
		} else {
			slideList.insert(slide, index);
		}

		changeTracker.notifyChanged(1);
	}

	public final ExternalObject getExternalObject(Integer drawingId) {
		return (ExternalObject) externalObjects.get(drawingId);
	}

	/**
	 * @param object
	 *            the external object
	 * @return the id of the external object
	 */
	public final Integer getExternalObjectId(ExternalObject object) {
		// Returns the id the map assigns to the object; putExternalObject stores under an id
		// chosen by the caller.
		return externalObjects.addValue(object);
	}

	/**
	 * Stores an external object under the given id.
	 */
	public final void putExternalObject(Integer id, ExternalObject object) {
		externalObjects.putWithId(id, object);
	}

	/** {@inheritDoc} */
	@Override
	public final DrawingIDMap getDrawingIDMap() {
		return drawingIdMap;
	}

	/** {@inheritDoc} */
	@Override
	public TextAttributeListener addMasterTextStyle(int type, int level, TextAttributeListener listener) {
		// The type argument is ignored: the key uses a constant type for every call, so, for
		// example, (type 1, level 2) and (type 4, level 2) share one style.
		int hash = TextUtils2.hashPair(7, level);
		TextAttributeListener sl = masterStyles.createStyle(hash, listener);
		sl.removeAttributeKey(level);
		return sl;
	}

	/** {@inheritDoc} */
	@Override
	public TextAttributeListener getMasterTextStyle(int type, int level) {
		// Same constant key as addMasterTextStyle, so a style stored there for any type is found
		// here.
		int hash = TextUtils2.hashPair(7, level);
		return masterStyles.getStyle(hash);
	}

	/**
	 * Put given DrawingML theme object into the theme cache.
	 */
	public final void putTheme(URI themeKey, DrawingMLImpl impl) {
		themeList.put(themeKey, impl);
	}

	/**
	 * Gets DrawingML theme object from the cache.
	 */
	public final DrawingMLImpl getTheme(URI themeKey) {
		return themeList.get(themeKey);
	}

	public final ItemSet getFrameworkContext() {
		// getFrameworkContext, getContextFlags and getFlags all return the same ContextFlags,
		// created on first use.
		return getContextFlags();
	}

	/** What the document contains (special parts, text effects, ...); the same set as getFrameworkContext. */
	public final com.tf.common.framework.context.ContextFlags getContextFlags() {
		if (frameworkContext == null) {
			frameworkContext = new com.tf.common.framework.context.ContextFlags();
		}
		return frameworkContext;
	}

	public final com.tf.common.framework.context.ContextFlags getFlags() {
		return getContextFlags();
	}

	/** Reading state recorded while loading (has pictures, presentation part seen, ...). */
	public final com.tf.common.framework.context.ContextState getContextState() {
		if (contextState == null) {
			contextState = new com.tf.common.framework.context.ContextState();
		}
		return contextState;
	}

	/** The framework context registered for this document, or null when none is. */
	public final DocumentContext getContext() {
		return DocumentContext.get(this);
	}

	/**
	 * Resets all the data
	 */
	public final void reset() {
		// dispose sets drawingIdMap and masterStyles to null, so both are recreated here. The
		// image URI registry is cleared through a static call. initialize runs last and rebuilds
		// the three lists.
		dispose();
		ImageUriRegistry.clear();
		drawingIdMap = new ShowDrawingIDMap();
		masterStyles = new MasterStyleContext("showDoc_clean");
		// dispose leaves these maps in place, so they are emptied here instead of replaced.
		externalObjects.clear();
		embeddedObjectMap.clear();
		mediaMap.clear();
		sparseCache.clear();
		themeList.clear();
		initialize();

	}

	 /** {@inheritDoc} */
	@Override
	public final void dispose() {
		// Each part is cleared and then set to null. The lazy getters recreate image stores and
		// table styles, but the slide lists come back only through initialize, as reset does.
		if (slideList != null) {
			slideList.clear();
			slideList = null;
		}
		if (layoutList != null) {
			layoutList.clear();
			layoutList = null;
		}
		if (masterList != null) {
			masterList.clear();
			masterList = null;
		}
		if (imageStorage != null) {
			imageStorage.clear();
			imageStorage = null;
		}
		if (tableStyles != null) {
			tableStyles.dispose();
			tableStyles = null;
		}
		if (imageHandler != null) {
			imageHandler.clear();
			imageHandler = null;
		}
		if (decorationContainer != null) {
			decorationContainer.clearChildren();
			decorationContainer = null;
		}
		if (drawingIdMap != null) {
			drawingIdMap.clear();
			drawingIdMap = null;
		}
		if (masterStyles != null) {
			masterStyles.dispose();
			masterStyles = null;
		}

		// Each media file is disposed first, then the list is emptied; the list object itself
		// stays.
		int size = mediaList.size();
		for (int i = 0; i < size; i++) {
			mediaList.get(i).dispose();
		}
		mediaList.clear();
	}

	public final void putCache(int key, CommentAuthor value) {
		sparseCache.put(key, value);
	}

	public final CommentAuthor getCache(int key) {
		return sparseCache.get(key);
	}

	public final MediaFile findMedia(String name) {
		// media is set back to null after each mismatch, so the first match wins and no match
		// returns null. name must not be null.
		MediaFile media = null;
		int size = mediaList.size();
		for (int i = 0; i < size; i++) {
			media = mediaList.get(i);
			if (name.equals(media.getName())) {
				break;
			} else {
				media = null;
			}
		}
		return media;
	}

	/** {@inheritDoc} */
	@Override
	public Object clone() {
		// The clone receives styles, fonts, masters, layouts and themes; its content slide list
		// stays empty as created.
		ShowDoc newDoc = new ShowDoc();

		// The getters build the defaults in this document when they are missing, so no copy is
		// taken from null.
		newDoc.textStyle = (MutableAttributeSet) getDefaultTextStyle().copyAttributes();
		newDoc.titleStyle = (MutableAttributeSet) getTitleTextStyle().copyAttributes();
		newDoc.localeStyle = (MutableAttributeSet) getLocaleTextStyle().copyAttributes();
		newDoc.masterStyles = (MasterStyleContext) masterStyles.clone();
		// Requires fontCollection to be set.
		newDoc.fontCollection = (FontCollection) fontCollection.clone();

		// The page setup object is shared, so changing it in one document shows in the other.
		newDoc.pageSet = getPageSetup(); // don't need to clone.

		// Masters are copied first so that each layout below can find its master in newDoc by id.
		for (int x = 0; x < masterList.slideList.size(); x++) {
			Slide oldSlide = masterList.getSlide(x);
			// The copy is made against this document and then moved to newDoc; its placeholder
			// shapes then resolve their styles against the copied master and newDoc.
			Slide slide = SlideUtils.copySlide(this, oldSlide);
			slide.doc = newDoc;

			ShapeCollection existShapes = slide.getChildContainer();
			for (int y = 0; y < existShapes.size(); y++) {
				IShape shape = existShapes.getShape(y);
				if (PlaceholderUtil.isPlaceholder(shape)) {
					// masterList holds masters only, and a Master provides its own text styles
					ShowTextUtils.resolveShapeStyles(shape, (MasterTextStyleProvider) slide, newDoc, true);
				}
			}
			newDoc.addSlide(slide);
			// Renumbered after it is added to newDoc.
			slide.renumberShapes();
		}

		for (int x = 0; x < layoutList.slideList.size(); x++) {
			Slide oldSlide = layoutList.getSlide(x);
			Slide slide = SlideUtils.copySlide(newDoc, oldSlide);

			// Finds in newDoc the master whose id equals the original layout's masterId; the
			// masters were already added above.
			Master master = newDoc.getMasterAt(oldSlide.linkInfo.masterId);
			PlaceholderLayoutUtils.resolveLayoutShapes((Layout) slide, master);

			newDoc.addSlide(slide);
			slide.renumberShapes();
		}

		newDoc.baseUri = baseUri;
		// Each theme is stored under its original URI as its own copy(), so that masters in the
		// clone can find themes by the same keys.
		for (Iterator<URI> iter = themeList.keySet().iterator(); iter.hasNext();) {
			URI key = iter.next();
			DrawingMLImpl theme = themeList.get(key);
			newDoc.themeList.put(key, theme.copy());
		}

		return newDoc;
	}

	/**
	 * @return The document type
	 * @see com.tf.common.api.ActionSource#getType()
	 */
	@Override
	public final int getType() {
		return 3;
	}
}
