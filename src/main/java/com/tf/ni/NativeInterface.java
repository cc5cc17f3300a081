/*
 * Connects Java code to a native document engine: it keeps the list of opened NativeDocument
 * objects and an active one, turns per-document requests into native calls keyed by document type
 * and id, and routes numeric event codes received through onNativeEvent to the matching document's
 * callbacks. open(NativeDocument, ...) registers a document and makes it active before the native
 * open, and close(NativeDocument) resets its load state, calls native close and then unregisters
 * it. Incoming events find their document through getDocument, which checks the active document
 * before scanning the list. A static instance is shared through synchronized setInstance and
 * getInstance, and subclasses must supply getDocType.
 */
package com.tf.ni;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both NativeEvent and NativeEventListener, so one object both receives event callbacks
 * and issues native requests for the same set of documents.
 */
public abstract class NativeInterface implements NativeEvent, NativeEventListener {

	private static final String TAG = "NativeInterface";
	private static final boolean DEBUG = false;
	
	public static final int SYSTEM_FONT = 0;
	public static final int DOCUMENT_FONT = 1;
	public static final int VIRTUAL_FONT = 2;

	/**
	 * Registry of documents opened through open(NativeDocument, ...). Entries are added once,
	 * tested with contains and so with equals, removed by close(NativeDocument), and scanned in
	 * insertion order by getDocument and getEmptyDocument.
	 */
	protected List<NativeDocument> documents = new ArrayList<NativeDocument>();
	
	/**
	 * Receives every type 44 event and is checked first by getDocument. It is set by open and
	 * setActiveDocument, and close resets it to null only when the closed document is this same
	 * reference.
	 */
	protected NativeDocument activeDocument;
	/**
	 * Holds activeDocument.getDocType(), written alongside activeDocument in open and
	 * setActiveDocument.
	 */
	protected int activeDocType;

	public String resourceBasePath;
	/**
	 * Static slot touched only through the two synchronized accessors, which lock on the class
	 * object, so a write in one thread is visible to a later read in another.
	 */
	private static NativeInterface instance;
	
	/**
	 * Returns null until setInstance has been called, because nothing in this class creates an
	 * instance.
	 */
	public static synchronized NativeInterface getInstance() {
		return instance; 
	}
	
	/**
	 * Replaces any earlier instance, and passing null clears it.
	 */
	public static synchronized void setInstance(NativeInterface instance) {
		NativeInterface.instance = instance;
	}
	

	/**
	 * Does not add the document to documents, yet getDocument still finds it through its
	 * active-document check. A null argument stores null and then throws NullPointerException at
	 * getDocType, leaving activeDocType unchanged.
	 */
	public void setActiveDocument(NativeDocument activeDocument) {
		this.activeDocument = activeDocument;
		this.activeDocType = activeDocument.getDocType();
	}
	
	/////////////////////////////////////
	// NativeListener
	/////////////////////////////////////
	@Override
	public void onNativeEvent(int type, int documentId, float x, float y) {
		// Events whose id matches no known document are dropped silently. Of the codes, only type
		// 5 is acted on, passing x and y to onMovedBy as the offsets.
		NativeDocument doc = getDocument(documentId);
		if (doc == null) { return; }
		
		switch (type) {
		case 5:
			doc.onMovedBy(x, y);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onNativeEvent(int type, int documentId, int a1, int a2) {
		// Type 44 is handled before the lookup, so it reaches the active document even when
		// documentId matches no registered document. activeDocument must be non-null when this
		// event arrives, or a NullPointerException results.
		if (type == 44) {
			activeDocument.onDocumentCreated(documentId);
			return;
		}
		
		// For every other type, an id that getDocument cannot resolve ends the call without
		// effect.
		NativeDocument doc = getDocument(documentId);
		if (doc == null) { return; }
		
		switch (type) {
		// Codes 0, 1 and 2 and codes 23, 24 and 25 form two start, progress and end triples
		// sharing the same three callbacks. They differ only in the first argument, 0 or 1;
		// documentId is repeated as the third argument and a1 and a2 pass through unchanged.
		case 0:
			doc.onFilterStarted(0, a1, documentId, a2);
			break;
		case 1:
			doc.onFiltering(0, a1, documentId, a2);
			break;
		case 2:
			doc.onFilterEnded(0, a1, documentId, a2);
			break;
		case 23:
			doc.onFilterStarted(1, a1, documentId, a2);
			break;
		case 24:
			doc.onFiltering(1, a1, documentId, a2);
			break;
		case 25:
			doc.onFilterEnded(1, a1, documentId, a2);
			break;
		case 27:
			doc.onDrawingCached();
			break;
		case 22:
			doc.onDocumentModified();
			break;
		case 13:
			doc.onTextSearchSucessed();
			break;
		case 14:
			doc.onTextSearchFailed();
			break;
		case 15:
			// a1 is turned into a boolean, 1 giving true and any other value false; case 16
			// applies the same test.
			doc.onNextTextSearchItem(a1 == 1);
			break;
		case 16:
			doc.onPreviousTextSearchItem(a1 == 1);
			break;
		case 4:
			doc.onRendered();
			break;
		case 12:
			doc.onMoved();
			break;
		case 8:
			doc.onZoomChanged();
			break;
		case 21:
			doc.onPositionSelected();
			break;
		case 32:
			doc.onChartLoading();
			break;	
		case 33:
			doc.onChartLoaded();
			break;
		case 35:
			// Here the test is reversed: a1 of 0 gives true and a1 of 1 gives false, while a2
			// passes through as the second argument.
			doc.onUndoRedo(a1 == 0, a2);
			break;
		case 42:
			doc.onPasted();
			break;
		case 34:
			// Both raw integers go to the document unconverted.
			doc.onActionErrorHappened(a1, a2);
			break;
		case 43:
			doc.onHyperlinkRemoved();
			break;
		case 45:
			doc.onLowNativeMemory();
			break;
		// Unlisted codes fall here and are ignored; for example, 3 does nothing, and 5 does
		// nothing here because only the float overload acts on it.
		default:
			break;
		}
	}

	/////////////////////////////////////
	// NativeDocument
	/////////////////////////////////////

	public void open(NativeDocument document, String path, String password, int up, String width, String height, boolean skipSpreadsheet) {
		// Keeping the document in the list lets getDocument resolve it after another document
		// becomes active. Because contains uses equals, reopening the same object leaves a single
		// entry.
		if (!documents.contains(document)) {
			documents.add(document);
		}
		this.activeDocument = document;
		activeDocType = document.getDocType();
		// The native open receives the document type but no document id, and the document is
		// already active by the time it runs.
		open(document.getDocType(), path, password, up, width, height, skipSpreadsheet);
	}
	
	/**
	 * This wrapper and the ones that follow read docType and docId from the document and forward
	 * them to the native overload of the same name. The natives behind moveBy, moveTo, getTitle,
	 * getZoom, both getPosition forms, getFontSize, the font and color setters, the search calls,
	 * the background-job calls and getFileType are private, so outside callers must go through
	 * these wrappers; changeZoom and close also have public natives.
	 */
	public boolean moveBy(NativeDocument document, float xoff, float yoff) {
		return moveBy(document.getDocType(), document.getDocId(), xoff, yoff);
	}

	public void changeZoom(NativeDocument document, float zoom) {
		changeZoom(document.getDocType(), document.getDocId(), zoom);
	}

	public void close(NativeDocument document) {
		// The load state is reset to 0 before the native close, and the document stays in
		// documents until that call returns, so getDocument can still resolve its id meanwhile.
		document.setLoadState(0);
		close(document.getDocType(), document.getDocId());
		documents.remove(document);
		// Compared by reference; activeDocType keeps its previous value.
		if (document == this.activeDocument) {
			this.activeDocument = null;
		}
	}

	public void moveTo(NativeDocument document, Position pos) {
		// pos must be non-null, and only its x and y fields are sent.
		moveTo(document.getDocType(), document.getDocId(), pos.x, pos.y);
	}
	
	public native void moveToBookmark(int docType, String name);

	public String getTitle(NativeDocument document) {
		return getTitle(document.getDocType(), document.getDocId());
	}

	public float getZoom(NativeDocument document) {
		return getZoom(document.getDocType(), document.getDocId());
	}

	/**
	 * Returns whatever Position the native call produces. The overload below instead hands a
	 * caller-supplied Position to getPosition2 and returns its boolean.
	 */
	public Position getPosition(NativeDocument document) {
		return getPosition(document.getDocType(), document.getDocId());
	}

	public boolean getPosition(NativeDocument document, Position pos) {
		return getPosition2(document.getDocType(), document.getDocId(), pos);
	}

	public int getFontSize(NativeDocument document) {
		return getFontSize(document.getDocType(), document.getDocId());
	}
	
	public void setFontName(NativeDocument document, String name) {
		setFontName(document.getDocType(), document.getDocId(), name);
	}

	public void setFontSize(NativeDocument document, int size) {
		setFontSize(document.getDocType(), document.getDocId(), size);
	}

	public void setFontBold(NativeDocument document, boolean bold) {
		setFontBold(document.getDocType(), document.getDocId(), bold);
	}

	public void setFontItalic(NativeDocument document, boolean italic) {
		setFontItalic(document.getDocType(), document.getDocId(), italic);
	}

	public void setFontColor(NativeDocument document, int color) {
		setFontColor(document.getDocType(), document.getDocId(), color);
	}

	public void setBackgroundColor(NativeDocument document, int color) {
		setBackgroundColor(document.getDocType(), document.getDocId(), color);
	}

	public void search(NativeDocument document, String target) {
		search(document.getDocType(), document.getDocId(), target);
	}

	public void nextSearchItem(NativeDocument document) {
		nextSearchItem(document.getDocType(), document.getDocId());
	}

	public void previousSearchItem(NativeDocument document) {
		previousSearchItem(document.getDocType(), document.getDocId());
	}
	
	public void deleteSearchResult(NativeDocument document) {
		deleteSearchResult(document.getDocType(), document.getDocId());
	}

	public void stopBackgroundJob(NativeDocument document) {
		stopBackgroundJob(document.getDocType(), document.getDocId());
	}

	public void pauseBackgroundJob(NativeDocument document) {
		pauseBackgroundJob(document.getDocType(), document.getDocId());
	}

	public void resumeBackgroundJob(NativeDocument document) {
		resumeBackgroundJob(document.getDocType(), document.getDocId());
	}

	public int getFileType(NativeDocument document, String path) {
		// Only the document's type reaches native code here; its id plays no part.
		return getFileType(document.getDocType(), path);
	}

	protected abstract int getDocType();

	public native void unload();

	/**
	 *  Opens a certain type of document.
	 */
	private native void open(int docType, String path, String password, int up, String width, String height, boolean skipSpreadsheet);

	/**
	 * Native declarations are bound through JNI, so calling one before its native library is
	 * loaded throws UnsatisfiedLinkError. Those taking docType and docId address one document by
	 * the same pair the wrappers above read from NativeDocument.
	 */
	public native void setMode(int docType, int docId, int mode);
	
	public native int getMode(int docType, int docId);

	public native void setCaretBlink(int docType, int docId, boolean enable);

	public native void setDisplayCaret(int docType, int docId, boolean visible);

	public native boolean isCaretVisible(int docType, int docId);

	public native void setDisplaySelection(int docType, int docId, boolean enable);

	public native void setDisplayComment(int docType, int docId, boolean enable);

	public native void setUndoMode(int docType, int docId, boolean enable);
	
	public native boolean hasWritePassword(int docType, int docId);
	
	public native void cutContents(int docType, int docId);

	public native void copyContents(int docType, int docId);

	public native void pasteContents(int docType, int docId, int pasteType, String path);

	public native void insertText(int docType, int docId, String text);

	public native void selectParagraph(int docType, int docId);

	public native void selectWord(int docType, int docId);
	
	public native void selectAll(int docType, int docId);
	
	public native void selectPosition(int docType, int docId);
	
	public native void onSizeChanged(int docType, int docId, int width, int height);

	public native void undo(int docType, int docId, int count, boolean isMultiSelectionUndo);

	public native void redo(int docType, int docId, int count, boolean isMultiSelectionRedo);

	public native void navigate(int docType, int docId, int navigateType, boolean isRepeat, boolean isPrimaryAxis);
	
	public native boolean password(int docType, int docId, String password, int encryptType);
	
	public native void setMainUndoMode(int docType, int docId, boolean enable);
	
	public native void save(int docType, int docId, String path, int version);

	/**
	 * Reports a count from the native side, kept apart from getDocumentsSize, which counts only
	 * the Java documents list.
	 */
	public native int getDocumentOpenCount();

	public native int saveAsPDF(int docType, int docId, String path, int doQuality, int password, boolean embedFont);

	public native int saveAsPDFPage(int docType, int docId, String path, int[] pagesNum, boolean optimizeTxt);
	
	/**
	 * 인터페이스에서 준비하는 각 문서 별 초기화 작업을 진행한다.
	 */
	public native void load(int docType, int docId, int integer, String path, String width, String height, boolean skipSpreadsheet);
	
	public native void setDocumentViewBackgroundColor(int docType, int docId, int color);

	public native int getDocumentViewBackgroundColor(int docType, int docId);

	public native int getDocumentBackgroundColor(int docType, int docId);

	public native int getUndoCount(int docType, int docId);
	
	public native boolean isComposingText(int docType, int docId);
	
	public native void setPreviewUndoMode(int docType, int docId);
	
	public native boolean isPreviewUndoMode(int docType, int docId);

	public native boolean canDocumentBePreviewed(int docType, int docId);

	/**
	 * This and the other locale, application-name, clipboard and storage-path setters carry no
	 * docType or docId argument.
	 */
	public native void setSystemLocale(String locale);

	public native void setUILocale(String locale);
	
	public native void setLocale(String languageTag, String script, String nationalCode);

	public native boolean isLargeFile(int docType, String path, int fileSize, int fileCapacity);
	
	public native boolean removeText(int docType, int docId);
	
	public native void visitHyperlink(int docType, int docId);

	public native boolean checkHyperlink(int docType, int docId, float x, float y);

	public native void setFileStoragePath(String path);

	public native HyperlinkInfo getHyperlinkInfo(int docType, int docId, boolean isMouseOver);
	
	public native void insertHyperlink(int docType, int docId, boolean isPage, String linkStr, String subLinkStr, String toolTip);
	
	public native void deleteHyperlink(int docType, int docId);

	public native void updateHyperlink(int docType, int docId, boolean isPage, String linkStr, String subLinkStr, String toolTip);
	
	public native boolean isHyperlink(int docType, int docId);
	
	public native void setClipboardPath(String clipboardFullPath);

	public native String[][] getChartData(int docType, int docId);

	public native void updateChart(int docType, int docId, int mdxNumber);
	
	public native void changeChartLayout(int docType, int docId, int chartLayout);
	
	public native void changeChartStyle(int docType, int docId, int chartStyle);

	public native void changeChartFormat(int docType, int docId);
	
	public native String[] getFontNames(int docType, int docId, int fontType);

	public native void changeFontName(int docType, int docId, String fontName);
	
	public native void changeFontSize(int docType, int docId, float fontSize);
	
	public native void changeFontColor(int docType, int docId, boolean isAutoColor, int rgbColor);

	public native void changeBold(int docType, int docId, boolean isFontBold);
	
	public native void changeItalic(int docType, int docId, boolean isFontItalic);
	
	public native void changeDoubleStrike(int docType, int docId, boolean isDoubleStrike);
	
	public native void changeUnderline(int docType, int docId, int underlineType, boolean isWordOnly, int rgbColor);
	
	public native void changeHighlightColor(int docType, int docId, int rgbColor);
	
	public native void changeVertAlign(int docType, int docId, int vertAlignType);
	
	public native void changeStrike(int docType, int docId, boolean isStrike);
	
	public native void changeEmphasis(int docType, int docId, int emphasizeType);
	
	public native void increaseFontSize(int docType, int docId, float coef);
	
	public native void decreaseFontSize(int docType, int docId, float coef);

	public native void increaseFontWidth(int docType, int docId, int coef);
	
	public native void decreaseFontWidth(int docType, int docId, int coef);

	public native void increaseFontSpacing(int docType, int docId, int coef);
	
	public native void decreaseFontSpacing(int docType, int docId, int coef);

	public native void changeFontWidth(int docType, int docId, float value);
	
	public native void changeFontSpacing(int docType, int docId, float value);
	
	public native void changeFontPosition(int docType, int docId, float value);
	
	public native void decreaseFontPosition(int docType, int docId, int coef);
	
	public native void increaseFontPosition(int docType, int docId, int coef);
	
	public native void changeOutline(int docType, int docId, boolean enable);
	
	public native void changeShadow(int docType, int docId, boolean enable);
	
	public native void changeEmboss(int docType, int docId, boolean enable);
	
	public native void changeImprint(int docType, int docId, boolean enable);
	
	public native void changeSmallCaps(int docType, int docId, boolean enable);
	
	public native void changeAllCaps(int docType, int docId, boolean enable);
	
	public native void requestStopFiltering(int docType, int docId);
	
	/**
	 * Overload of setSystemLocale(String) that takes a document pair and a boolean instead of a
	 * locale string.
	 */
	public native void setSystemLocale(int docType, int docId, boolean isPartial);
	
	public native void insertPicture(int docType, int docId, String path, int width, int height);

	public native void changePicture(int docType, int docId, String path);
	
	public native boolean informPosition(int docType, int docId, float xoff, float yoff, boolean isTap, boolean isSelect, boolean isMove);

	/**
	 * The private natives in this block can be called only through the NativeDocument wrappers
	 * above.
	 */
	private native boolean moveBy(int docType, int docId, float xoff, float yoff);

	public native void changeZoom(int docType, int docId, float zoom);

	/**
	 * Calling this public native directly leaves the document registered and its load state
	 * unchanged, and does not clear activeDocument; close(NativeDocument) does all three.
	 */
	public native void close(int docType, int docId);

	private native void moveTo(int docType, int docId, float x, float y);

	private native int getFontSize(int docType, int docId);
	
	private native String getTitle(int docType, int docId);

	private native float getZoom(int docType, int docId);

	private native Position getPosition(int docType, int docId);

	private native boolean getPosition2(int docType, int docId, Position pos);
	
	private native void setFontName(int docType, int docId, String name);

	private native void setFontSize(int docType, int docId, int size);

	private native void setFontBold(int docType, int docId, boolean bold);

	private native void setFontItalic(int docType, int docId, boolean italic);

	private native void setFontColor(int docType, int docId, int color);

	private native void setBackgroundColor(int docType, int docId, int color);

	private native void search(int docType, int docId, String target);
	
	private native void nextSearchItem(int docType, int docId);

	private native void previousSearchItem(int docType, int docId);
	
	private native void deleteSearchResult(int docType, int docId);

	private native void stopBackgroundJob(int docType, int docId);

	private native void pauseBackgroundJob(int docType, int docId);

	private native void resumeBackgroundJob(int docType, int docId);

	public native ArrayList<UndoActionEdit> getUndoableActionEditList(int docType, int docId);
	
	private native int getFileType(int docType, String path);
	
	
	/**
	 * Receives a caller-supplied ScrollInfo and returns a boolean, like getPosition2 with
	 * Position. getCaretBounds and getModifiedBounds below take a caller-supplied Bounds the same
	 * way but return nothing.
	 */
	public native boolean getScrollInfo(int docType, int docId, ScrollInfo si);
	
	public native void insertScribbleShape(int docType, int docId, float left, float top, String scribble, int penColor, boolean penHighlight);
	
	public native void insertScribbleShapeEx(int docType, int docId, float left, float top, String scribble, int penColor, int penSize, float lineSpacing, boolean imported, boolean htmlRemoval, boolean importByOneWord, int boundingTop);
	
	public native void getCaretBounds(int docType, int docId, Bounds bounds);
	
	public native void getModifiedBounds(int docType, int docId, Bounds bounds);
	
	public native void insertAutoShape(int docType, int docId, int shapeType);
	
	public native void insertTextbox(int docType, int docId, int textboxType);
	
	public native void insertChart(int docType, int docId, int chartType);
	
	public native void addTextInShape(int docType, int docId);
	
	public native void editTextInShape(int docType, int docId);
	
	public native boolean changeImageSourceRectangle(int docType, int docId, float left, float top, float right, float bottom, boolean isPercent);
	
	public native void changeImageEffectsBiLevelDefault(int docType, int docId);
	
	public native void changeImageEffectsBiLevel(int docType, int docId, int threshold);
	
	public native void changeImageEffectsGrayscale(int docType, int docId);
	
	public native void changeImageEffectsSepia(int docType, int docId);
	
	public native void changeImageEffectsDuotone(int docType, int docId, int dark, int light);
	
	public native void changeImageEffectsDuotoneByIndex(int docType, int docId, int index);
	
	public native void changeImageEffectsLuminance(int docType, int docId, int brightness, int contrast);
	
	public native void clearImageEffects(int docType, int docId);

	public native void changeImageEffect(int docType, int docId, int effectType, int effectValue);

	public native void changeImageStyle(int docType, int docId, int styleType);

	public native void changeParagraphAlign(int docType, int docId, int alignType);
	
	public native void changeParagraphDirection(int docType, int docId, boolean isParagraphLTR);
	
	public native void changeParagraphSpacingLine(int docType, int docId, int lineSpacingType, int spacingVal);
	
	public native void changeParagraphSpacingBefore(int docType, int docId, int spacingType, int units, int val);
	
	public native void changeParagraphSpacingAfter(int docType, int docId, int spacingType, int units, int val);

	public native void changeMargin(int docType, int docId, int marginType, int units, int val);

	public native void setApplicationName(String appName);
	
	public native void alignShape(int docType, int docId, int alignType, int shapeGroup);
	
	public native void distributeShape(int docType, int docId, int distributionType);

	public native void indent(int docType, int docId);

	public native void outdent(int docType, int docId);

	/**
	 * Chart label, type-class, legend and data-label parameters in this group are typed Object, so
	 * the compiler checks nothing about them and what they accept is decided by the native
	 * implementation.
	 */
	public native void getChartTitleProperty(int docType, int docId, Object chartLabel, int queryId);

	public native void setChartTitleProperty(int docType, int docId, Object chartLabel, int titleLabel);

	public native boolean getChartSeriesChangeColorTileImage(int docType, int docId, Object typeClass, int getField, int index, int imageWidth, int imageHeight);

	public native boolean getChartStyleTileImage(int docType, int docId, Object typeClass, int index, int imageWidth, int imageHeight);

	public native boolean getChartQuickLayoutTileImage(int docType, int docId, Object typeClass, int index, int imageWidth, int imageHeight);

	public native void changeChartElement(int docType, int docId, int element);

	public native boolean getChartElementStatus(int docType, int docId, int element);

	public native boolean changeChartType(int docType, int docId, int presetGroupStyle, int presetStyle);
	
	public native void switchChartRowColumnData(int docType, int docId);

	public native void setChartAxis(int docType, int docId, int axisIndex, Object chartLabel);

	public native void setApplicationLocale(String locale);

	public native void changeShapeStyle(int docType, int docId, int style);
	
	public native void changeShapePresetStyle(int docType, int docId, int presetStyle);
	
	public native void changeShapeFillColor(int docType, int docId, int fillColor);

	public native void changeShapeFillImage(int docType, int docId, String path);

	public native void changeShapeFillLinearGradient(int docType, int docId, int color, boolean isLight);

	public native void changeShapeFillGradientByIndex(int docType, int docId, int gradientType, int variantIndex, int color);

	public native void changeShapeFillGradientByIndexEx(int docType, int docId, int gradientType, int variantIndex);

	public native void changeShapeFillGradientStopsByIndex(int docType, int docId, int index);

	public native void changeShapeLineColor(int docType, int docId, int lineColor);

	public native void changeShapeLineWidth(int docType, int docId, float lineWidth);

	public native void changeShapeLineStyle(int docType, int docId, int dashType, int compoundType, int capType);

	public native void changeShapeLineEnd(int docType, int docId, int joinType, int capType);

	public native void changeShapeLineStartArrow(int docType, int docId, int arrowType, int arrowWidth, int arrowLength);

	public native void changeShapeLineEndArrow(int docType, int docId, int arrowType, int arrowWidth, int arrowLength);

	public native void changeShapeLinePairArrow(int docType, int docId, int startArrowType, int startArrowWidth, int startArrowLength, int endArrowType, int endArrowWidth, int endArrowLength);

	public native void changeShapeLineLinearGradient(int docType, int docId, int color, boolean isLight);

	public native void changeShapeLineGradientByIndex(int docType, int docId, int gradientType, int variantIndex);

	public native void changeShapeLineGradientStopsByIndex(int docType, int docId, int index);

	public native void changeShapeLockAspectRatio(int docType, int docId, boolean lock);

	public native void changeShapeOuterShadow(int docType, int docId, int color, float blur, float distance, int angle, int transparency, int sizeX, int sizeY, boolean rotateWithShape);

	public native void changeShapeOuterShadowByIndex(int docType, int docId, int index);

	public native void changeShapeInnerShadow(int docType, int docId, int color, float blur, float distance, int angle);

	public native void changeShapeInnerShadowByIndex(int docType, int docId, int index);

	public native void changeShapeGlow(int docType, int docId, int color, float size);

	public native void changeShapeGlowByIndex(int docType, int docId, int index);

	public native void changeShapeReflection(int docType, int docId, float size, int transparency, float distance);

	public native void changeShapeReflectionByIndex(int docType, int docId, int index);

	public native void changeShapeSoftEdge(int docType, int docId, float size);

	public native void changeShapeSoftEdgeByIndex(int docType, int docId, int index);

	public native void changeShapeTopBevelByIndex(int docType, int docId, int index);

	public native void changeShapeBottomBevelByIndex(int docType, int docId, int index);

	public native void clearShapeFill(int docType, int docId);

	public native void clearShapeLine(int docType, int docId);

	public native void clearShapeOuterShadow(int docType, int docId);

	public native void clearShapeInnerShadow(int docType, int docId);

	public native void clearShapeGlow(int docType, int docId);

	public native void clearShapeReflection(int docType, int docId);

	public native void clearShapeSoftEdge(int docType, int docId);

	public native void clearShapeBevel(int docType, int docId);

	public native void setConstantFileStoragePath(String path);
	
	public native boolean compressPictures(int docType, int docId, boolean doDecompress, boolean doResize, boolean doReformat);
	
	public native void changeChartColor(int docType, int docId, int miscSheetId, int chartColor);
	
	public native void copyFormat(int docType, int docId);

	public native void pasteFormat(int docType, int docId);

	public native void cloneChartData(int docType, int docId, int oleSrcMdxId, int oleDstMdxId, int oleClnType);
	
	public native void changeDisplayFormattingMarks(int docType, int docId, int option);

	/**
	 * Takes the same String[][] type that getChartData returns.
	 */
	public native void setChartData(int docType, int docId, String[][] values);
	
	public native void setChartLegend(int docType, int docId, Object legend);
	
	public native void setChartDataLabel(int docType, int docId, int groupIndex, Object dataLabel);
	
	public native void goToWhatNumber(int docType, int docId, int objectX, int objectY, int actionType);
	
	/**
	 * Returns null before any open or setActiveDocument, and after the active document is closed.
	 */
	public NativeDocument getActiveDocument() {
		return activeDocument;
	}
	
	/**
	 * Returns the first registered document whose id is negative, in insertion order, or else
	 * falls back to activeDocument, which may itself be null. Example: with list ids 3 and -1 and
	 * active id 3 it returns the -1 entry; with ids 3 and 7 it returns the active document.
	 */
	protected NativeDocument getEmptyDocument() {
		for (NativeDocument document : documents) {
			if (document.getDocId() < 0) {
				return document;
			}
		}
		return activeDocument;
	}
	
	/**
	 * Checks activeDocument first, so an active document set through setActiveDocument without
	 * being registered is still found. The list is then scanned in insertion order, and the first
	 * match wins if two entries share an id. Example: active id 2 and list ids 5 and 2 give the
	 * active object for 2, the first entry for 5, and null for 9, which the event handlers treat
	 * as a drop.
	 */
	protected NativeDocument getDocument(int id) {
		if (activeDocument != null && id == activeDocument.getDocId()) {
			return activeDocument;
		}
		for (NativeDocument document : documents) {
			if (id == document.getDocId()) {
				return document;
			}
		}
		return null;
	}
	
	/**
	 * Counts Java-side registrations only, which open adds and close(NativeDocument) removes.
	 */
	public int getDocumentsSize() { return documents.size(); }
}
