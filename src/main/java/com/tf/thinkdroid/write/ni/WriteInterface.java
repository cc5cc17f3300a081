/*
 * Connects Java code to a native document engine in both directions. Engine callbacks arrive
 * through the two onNativeEvent overloads as an integer event code, a document id and up to three
 * parameters. Code 44 goes straight to the empty document; every other code is routed to the
 * WriteDocument found for the id and is dropped when none is found. Calls in the other direction
 * are native methods, most of which take that document id first, so a caller needs the id of a
 * document the engine already knows. The few Java-bodied methods adapt arguments first: layout
 * unwraps a WriteDocument, loadDocumentDoc splits a file into path and directory, and savePDFPages
 * renumbers pages from 0-based to 1-based.
 */
package com.tf.thinkdroid.write.ni;

import android.graphics.Bitmap;

import com.tf.ni.Bounds;
import com.tf.ni.PageHyperlinkInfo;
import com.tf.ni.Range;
import com.tf.ni.StyleInfo;
import com.tf.thinkdroid.ni.AndroidInterface;
import com.tf.thinkdroid.write.ni.preferences.WriteNativePreferences;
import com.tf.thinkdroid.write.ni.ui.CellFormatStatus;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.ui.FormatStatus;
import com.tf.thinkdroid.write.ni.ui.PageInfo;
import com.tf.thinkdroid.write.ni.ui.ParagraphFormatStatus;
import com.tf.thinkdroid.write.ni.ui.RunFormatStatus;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.TOCInfo;
import com.tf.thinkdroid.write.ni.ui.TableFormatStatus;
import com.tf.thinkdroid.write.ni.ui.TableTrackerInfo;
import com.tf.thinkdroid.write.ni.ui.TitleParagraphInfo;
import com.tf.thinkdroid.write.ni.util.WaterMarkInfo;

import java.util.ArrayList;

/**
 * Holds no per-document state of its own, since its only fields are static constants. Every
 * document is named by its integer id, and the two lookup overrides narrow the base class results
 * to WriteDocument.
 */
public class WriteInterface extends AndroidInterface {
	private static final boolean DEBUG = false;
	/**
	 * Log tag, also returned by getName.
	 */
	private static final String TAG = "WriteInterface";

	/**
	 * Five-parameter form of the event callback. It handles only codes 44, 18 and 19 and ignores
	 * any other code, rather than passing it to the base class as the four-parameter form does.
	 * eventParam1 is never read here, so the payload starts at eventParam2.
	 */
	public void onNativeEvent(final int eventType, final int docId, final int eventParam1, final int eventParam2, final int eventParam3) {
		// document created
		if (eventType == 44) {
			// Code 44 is dispatched before the id lookup and returns at once, so the empty
			// document is given the new docId whatever getDocument would return for it.
			getEmptyDocument().onDocumentCreated(docId);
			return;
		}
		WriteDocument document = getDocument(docId);
		// Events for an id that getDocument cannot resolve are dropped without notice.
		if (document == null) {
			return;
		}

		switch (eventType) {
		// layouting
		case 18: {
			// Only a third parameter of exactly 1 gives true; 0, 2 or -1 all give false.
			document.onLayouting(eventParam2, (eventParam3 == 1));
			break;
		}

		// layout ended
		case 19: {
			// The argument order differs from the four-parameter form: eventParam3 goes first and
			// eventParam2 is folded to a 0/1 flag. So (19, id, p1, 7, 3) ends in onLayoutEnded(3,
			// 1), and a second parameter of 0 gives onLayoutEnded(3, 0).
			document.onLayoutEnded(eventParam3, (eventParam2 != 0) ? 1 : 0);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Main event dispatcher. Each code handled here maps to one WriteDocument callback, with
	 * eventParam1 and eventParam2 passed through in that order unless a case says otherwise.
	 */
	@Override
	public void onNativeEvent(final int eventType, final int docId, final int eventParam1, final int eventParam2) {
		// document created
		if (eventType == 44) {
			getEmptyDocument().onDocumentCreated(docId);
			return;
		}
		WriteDocument document = getDocument(docId);
		// An unknown id ends the call here, so even codes meant for the default branch never reach
		// the base class for such an id.
		if (document == null) {
			return;
		}

		switch (eventType) {
		// layout
		case 17: {
			// Start of a layout pass; only the first parameter is forwarded.
			document.onLayoutStarted(eventParam1);
			break;
		}

		case 18: {
			// As in the five-parameter form, the flag is true only when the second parameter is
			// exactly 1.
			document.onLayouting(eventParam1, (eventParam2 == 1));
			break;
		}
		case 19: {
			// Both parameters pass through unchanged here. The five-parameter form instead
			// reorders them and reduces its flag to 0 or 1.
			document.onLayoutEnded(eventParam1, eventParam2);
			break;
		}

		// change page
		case 20: {
			document.onPageChanged(eventParam1);
			break;
		}

		// Shape
		case 37: {
			document.onShapeInserted(eventParam1, eventParam2);
			break;
		}
		case 38: {
			document.onShapeChanged(eventParam1, eventParam2);
			break;
		}
		// Case order has no effect on switch dispatch, so listing 41 before 39 and 40 changes
		// nothing.
		case 41: {
			document.onShapeSelected(eventParam1, eventParam2);
			break;
		}
		case 39: {
			document.onShapeGrouped(eventParam1, eventParam2);
			break;
		}
		case 40: {
			document.onShapeUngrouped(eventParam1, eventParam2);
			break;
		}

		// find
		case 28: {
			document.onFindStarted(eventParam1);
			break;
		}
		case 29: {
			document.onFindFinished(eventParam1, eventParam2);
			break;
		}
		// internal clip
		case 36: {
			document.onReadyInternalClip(eventParam1, eventParam2);
			break;
		}
		// replace
		case 46: {
			// The replace-start callback takes no arguments, so both event parameters are
			// discarded.
			document.onReplaceStarted();
			break;
		}
		case 47: {
			document.onReplaceFinished(eventParam1, eventParam2);
			break;
		}
		// Chart
		case 30: {
			document.onChartInserted(eventParam1, eventParam2);
			break;
		}
		case 31: {
			document.onChartCloned(eventParam1, eventParam2);
			break;
		}
		default: {
			// Any code without a case here goes to AndroidInterface with the same four arguments,
			// but only after the id check above has passed.
			super.onNativeEvent(eventType, docId, eventParam1, eventParam2);
			break;
		}

		}
	}

	/**
	 * Always reports type code 0; the value is fixed for this interface.
	 */
	@Override
	protected int getDocType() {
		return 0;
	}

	/**
	 * Gets the active document.
	 * 
	 * @return The document can be referenced.
	 */
	@Override
	public WriteDocument getActiveDocument() {
		// The narrowing cast passes null through unchanged and throws ClassCastException if the
		// base returns a document of another class.
		return (WriteDocument) super.getActiveDocument();
	}

	/**
	 * Gets the document using the docId.
	 * 
	 * @return null if the document has a nonexistent id.
	 */
	@Override
	protected WriteDocument getDocument(int docId) {
		// A null for an unknown id survives the cast, which is what lets onNativeEvent test for
		// null after calling this.
		return (WriteDocument) super.getDocument(docId);
	}
	
	
	// ///////////////////////////////////////////////////////////////////////////
	// Public Function

	// -------------------------------------------------------------------------
	// Core
	// -------------------------------------------------------------------------
	public native void layout(int docId, boolean clear, int maxLayoutCount);

	/**
	 * doc must not be null, because its id is read before the native call; clear and
	 * maxLayoutCount pass through unchanged.
	 */
	public void layout(WriteDocument doc, boolean clear, int maxLayoutCount) {
		this.layout(doc.getDocId(), clear, maxLayoutCount);
	}

	public native int getTotalPageCount(int docId);

	/** Lays out the whole document again (after the view's size changed). */
	public native void layoutAll(int docType, int docId);

	/** The next and previous match of the current find (see find). */
	public native void findNext(int docId);

	public native void findPrevious(int docId);

	/** True when fonts were installed since the engine last read them; updateFont reads them again. */
	public native boolean isFontUpdated();

	public native void updateFont();

	/** The encoding for opening text documents from now on. */
	public native void setTextEncoding(String encoding);

	/**
	 * Opens the text document held by docIO again (as a text file, in the encoding set by
	 * setTextEncoding) for doc.
	 */
	public void loadDocumentDoc(WriteDocument doc, int fileType, com.seltatec.io.FileRoBinary docIO, String password, boolean isNewFile, boolean skipSpreadsheet) {
		// The directory handed to open ends in a separator: a parent of docs becomes docs/. A
		// source file with no parent gives null rather than the string null/.
		String dir = docIO.srcFile.getParent();
		// password, fileType and skipSpreadsheet go to open unchanged, the fifth argument is
		// always null here, and isNewFile is not passed on.
		open(doc, docIO.srcFile.getPath(), password, fileType, null, dir == null ? null : dir + "/", skipSpreadsheet);
	}

	/**
	 * Saves the given pages (0-based indices, as the print framework numbers them) as a PDF file; the engine takes
	 * 1-based page numbers. The result is saveAsPDFPage's (12: no space left), or -1 when the signal was cancelled before.
	 */
	public int savePDFPages(int docType, int docId, String path, int[] pagesNum, boolean optimizeTxt, android.os.CancellationSignal signal) {
		// Cancellation is checked once, before any work, and a null signal skips the check. The
		// signal is not handed to saveAsPDFPage.
		if (signal != null && signal.isCanceled()) {
			return -1;
		}
		// A new array leaves the caller's indices untouched. pagesNum must not be null, and an
		// empty array yields an empty page list for the engine.
		int[] numbers = new int[pagesNum.length];
		for (int i = 0; i < pagesNum.length; i++) {
			// Shift to 1-based numbering: indices {0, 2, 5} become pages {1, 3, 6}.
			numbers[i] = pagesNum[i] + 1;
		}
		// docType and docId are passed as given, and nothing here checks that the listed pages
		// exist.
		return saveAsPDFPage(docType, docId, path, numbers, optimizeTxt);
	}

	/** The engine's name, for logs. */
	public String getName() {
		return TAG;
	}


	public native int getCurrentPage(int docId);

	/**
	 * Takes a caller-owned Range, like getRange below, instead of returning a new object.
	 */
	public native void getInformedRange(int docId, Range range);

	/**
	 * Gets the document's range containing selection.
	 * 
	 * @param range the selected range for writing
	 */
	public native void getRange(int docId, Range range);

	public native float getFittedZoomAtScreen(int docId);

	/**
	 * Takes a caller-supplied Bounds and returns a boolean. getLayoutBounds, getPageBounds and
	 * getPageInfo follow the same pattern with their own holder types.
	 */
	public native boolean getMathBounds(int docId, Bounds container);

	public native boolean isInMathContainer(int docId);

	/**
	 * Sets the range of the document.
	 * 
	 * @param start the caret start range for writing
	 * @param end the caret end range for writing
	 */
	public native void setRange(int docId, int start, int end);

	/**
	 * Same holder pattern as getMathBounds. The Bounds object is owned by the caller and can be
	 * reused across calls.
	 */
	public native boolean getLayoutBounds(int docId, Bounds layoutBounds);

	public native float getContainerLayoutHeight(int docId);

	public native boolean changeTextFlow(int docId, int textFlow);

	public native void setDisplayFormattingMarks(int docId, int formattingMarks);

	/**
	 * Modifier keys arrive as three separate flags beside the key code rather than as one combined
	 * mask.
	 */
	public native boolean processSpecialKey(int docId, int keyCode, boolean isShift, boolean isCtrl, boolean isAlt);

	// Info.
	public native boolean getPageBounds(int docId, int pageNumber, Bounds outPageBounds);

	/**
	 * Returns nothing and works through the caller's list. By contrast,
	 * getVisibleTextSelectionAreas and the other getVisible methods return an ArrayList.
	 */
	public native void getPageBoundsListInScreen(int docId, ArrayList<Bounds> outPageBoundsList, boolean adjustToContentLayout);

	public native boolean getPageInfo(int docId, PageInfo info);

	/**
	 * Takes the same PageInfo type that getPageInfo uses, plus an int mask chosen by the caller.
	 */
	public native void changePageInfo(int docId, PageInfo info, int mask);

	public native void enableHeaderFooter(int docId, boolean enabled, boolean first);

	public native boolean isHeaderFooterMode(int docId);

	public native boolean getHeaderFooterOptionStatus(int docId, int type);

	/**
	 * These image-effect getters take only docId. The getShapeGradient and
	 * getShapeImageSourceRectangle variants further down add a shapeIndex.
	 */
	public native boolean isImageEffectsNone(int docId);

	public native float getBrightness(int docId);

	public native float getContrast(int docId);

	/**
	 * Takes an int edge, as isDontcareImageSourceRectangle and getShapeImageSourceRectangle also
	 * do.
	 */
	public native float getImageSourceRectangle(int docId, int edge);

	/**
	 * getGradientIndex, getGradientType and getGradientAngle all take the isDuotoneReplace flag,
	 * and only getGradientIndex adds thirdDepth.
	 */
	public native int getGradientIndex(int docId, int thirdDepth, boolean isDuotoneReplace);

	public native int getGradientType(int docId, boolean isDuotoneReplace);

	public native int getGradientAngle(int docId, boolean isDuotoneReplace);

	public native boolean isDontcareBrightness(int docId);

	public native boolean isDontcareContrast(int docId);

	public native boolean isGrayscale(int docId);

	public native boolean isSepia(int docId);

	public native boolean isDontcareImageSourceRectangle(int docId, int edge);

	public native int getDuotoneIndex(int docId);

	public native int getTopBevelIndex(int docId);

	public native int getBottomBevelIndex(int docId);

	public native boolean changeHeaderFooterOption(int docId, int type, boolean value);

	/**
	 * Mirrors getGradientIndex with a shapeIndex added and no thirdDepth argument.
	 * getShapeGradientType and getShapeGradientAngle mirror their counterparts the same way.
	 */
	public native int getShapeGradientIndex(int docId, int shapeIndex, boolean isDuotoneReplace);

	public native int getShapeGradientType(int docId, int shapeIndex, boolean isDuotoneReplace);

	public native int getShapeGradientAngle(int docId, int shapeIndex, boolean isDuotoneReplace);

	public native float getShapeImageSourceRectangle(int docId, int shapeIndex, int edge);

	/**
	 * Takes a caller-supplied WaterMarkInfo and returns nothing, unlike the insert and remove
	 * calls below, which return a boolean.
	 */
	public native void getWaterMarkInfo(int docId, WaterMarkInfo result);

	/**
	 * Colour comes as a single int rgb, and the font name, size and two appearance flags pass to
	 * the engine as given.
	 */
	public native boolean insertTextWaterMark(int docId, String text, String fontName, int fontSize, int rgb, boolean isSemiTransparence,
			boolean hasDropShadow);

	public native boolean insertPictureWaterMark(int docId, String picturePath, int scaleNum, boolean isWashout);

	public native boolean removeWaterMark(int docId);

	// -------------------------------------------------------------------------
	// Selection
	// -------------------------------------------------------------------------
	public native void selectTOC(int docId);

	/**
	 * Removes a selection of document.
	 */
	public native void removeSelection(int docId);

	/**
	 * Returns the selected string.
	 * 
	 * @return String
	 */
	public native String getSelectedText(int docId);

	public native boolean hasSelection(int docId);

	/**
	 * Gets the text of the body in the given range.
	 * 
	 * @param from the start pos
	 * @param to the end pos
	 */
	public native String getTextInBody(int docId, int from, int to);

	public native int getSelectionType(int docId);

	public native boolean selectNextWord(int docId);

	public native void moveToSelectionWordStart(int docId);

	public native void moveToDotOrMark(int docId, boolean isDot);

	/**
	 * Returns the list itself rather than filling one passed in, as the other getVisible methods
	 * also do.
	 */
	public native ArrayList<Bounds> getVisibleTextSelectionAreas(int docId);

	public native ArrayList<Bounds> getVisibleTextComposingLine(int docId);

	public native boolean isTopFirstLine(int docId);

	public native boolean isTopLastLine(int docId);

	// Table.
	public native int selectTable(int docId, float pointX, float pointY, boolean isCaret);

	/**
	 * selectTable, selectCell and selectShape all take a point as two floats plus isCaret.
	 * selectTable and selectCell return an int, while selectShape returns a boolean.
	 */
	public native int selectCell(int docId, float pointX, float pointY, boolean isCaret);

	public native boolean selectShape(int docId, float pointX, float pointY, boolean isCaret);

	// Table.
	public native void getTableHandlerBoundsList(int docId, int hitCode, ArrayList<Bounds> outBoundsList);

	/**
	 * Returns an int for a screen point. updateTableHandler takes the same kind of point together
	 * with an isCommit flag.
	 */
	public native int checkTableHandler(int docId, float pointX, float pointY);

	public native void updateTableHandler(int docId, float pointX, float pointY, boolean isCommit);

	public native TableTrackerInfo getTableTrackerInfos(int docId);

	public native ArrayList<Bounds> getVisibleTableSelectionAreas(int docId);

	public native void getCellFormatStatus(int docId, CellFormatStatus cellFormatStatus);

	public native void getTableFormatStatus(int docId, TableFormatStatus tableFormatStatus);

	public native int checkSelectionType(int docId, float pointX, float pointY);

	public native boolean canUndo(int docId);

	public native boolean canRedo(int docId);

	public native boolean updateFormatStatus(int docId, FormatStatus formatStatus);

	/**
	 * getDocInfo and setDocInfo share the same int type key, one reading a String and the other
	 * writing one.
	 */
	public native String getDocInfo(int docId, int type);

	public native void setDocInfo(int docId, int type, String docInfoValue);

	// -------------------------------------------------------------------------
	// Graphic
	// -------------------------------------------------------------------------
	public native boolean drawPage(int docId, Bitmap bitmap, int top, float zoom, float dpi);

	/**
	 * Takes the page and screen rectangles as separate x, y, width and height floats, whereas
	 * drawPage above takes only top, zoom and dpi.
	 */
	public native boolean drawFrame(int docId, Bitmap bitmap, float pageX, float pageY, float pageWidth, float pageHeight, float screenX, float screenY,
			float screenWidth, float screenHeight, float dpi);

	public native boolean drawOverlayShape(int docId, Bitmap bitmap, int top, float zoom, float dpi);

	/**
	 * Like drawPreviewTable and drawShapeGradient, it takes its target Bitmap last, as payload.
	 */
	public native void drawPreviewList(int docId, int listType, String listText, Bitmap payload);

	/**
	 * Draws preview table.
	 * 
	 * @param tableNameID the name of the table style
	 * @param rowCount the number of rows
	 * @param colCount the number of columns
	 */
	public native void drawPreviewTable(int docId, String tableNameID, int rowCount, int colCount, Bitmap payload);

	// -------------------------------------------------------------------------
	// Save
	// -------------------------------------------------------------------------
	public native boolean savePicturePage(int docId, String outPutFilePath, int width, float format, float startTime);

	// -------------------------------------------------------------------------
	// Navigate
	// -------------------------------------------------------------------------
	/**
	 * Changes the current page.
	 * 
	 * @param pageDelta the page offset to move by
	 */
	public native void changePage(int docId, int pageDelta);

	public native void goToFindRange(int docId);

	public native void goToFindStartRange(int docId);

	/**
	 * Takes a point, a direction preference and a caller-supplied Bounds, and returns a boolean.
	 */
	public native boolean getAdjustedCaretLoaction(int docId, float x, float y, boolean preferForward, Bounds caretBounds);

	public native void removeTOC(int docId);

	public native int getCurrentViewPage(int docId, boolean isTop);

	// -------------------------------------------------------------------------
	// Numbering
	// -------------------------------------------------------------------------
	public native int[] getBulletedNumberingList(int docId);

	/**
	 * The three numbering getters return int arrays. applyList takes a listType together with a
	 * file path and a mime string.
	 */
	public native int[] getNumberedNumberingList(int docId);

	public native int[] getMultiLevelNumberingList(int docId);

	public native void applyList(int docId, int listType, String fileFullPath, String mime);

	// -------------------------------------------------------------------------
	// Document Information Panel
	// -------------------------------------------------------------------------
	public native WriteNativePreferences getWritePreference(int docId);

	/**
	 * Sets the write preferences.
	 * 
	 * @param writePref
	 * @param withDrawing
	 */
	public native void setWritePreference(int docId, WriteNativePreferences writePref, boolean withDrawing);

	// -------------------------------------------------------------------------
	// Find and Replace
	// -------------------------------------------------------------------------
	public native boolean replaceText(int docId, int scope, int replaceType, String findString, int searchOption, int replaceOption, boolean matchCase,
			boolean isReverse, boolean isWholeWords, boolean isSoundLike, boolean findAll, boolean findAllWordForms, boolean isMatchingSearch,
			boolean isIgnorePunctuationCharacters);

	/**
	 * isFindInfoChanged has exactly this parameter list, so a caller can pass it the same
	 * arguments it would give find.
	 */
	public native void find(int docId, String findString, boolean matchCase, boolean isReverse, int matchScope);

	public native boolean isFindInfoChanged(int docId, String findString, boolean matchCase, boolean isReverse, int matchScope);

	public native void resetFindContext(int docId);

	public native void replaceAll(int docId, String replaceString);

	public native void replace(int docId, String replaceString, int replaceType);

	public native void resetFindItemVisitedInfo(int docId);

	public native boolean isAllFindItemVisited(int docId);

	public native boolean isInFirstFindItem(int docId);

	public native boolean isInLastFindItem(int docId);

	public native int getFindTotalCount(int docId);

	public native ArrayList<Bounds> getVisibleBodyFindAreas(int docId);

	public native ArrayList<Bounds> getVisibleHeaderFooterFindAreas(int docId);

	public native void goToBookmark(int docId, String bookmarkFieldName);

	public native void deleteComment(int docId, int commentIndex);

	public native int applyRevisions(int docId, int reviseScope, int revisionType, int revisionMark);

	/**
	 * checkAuthor, isCheckedAuthor, getAuthorColor and setAuthor all key an author by the name
	 * string. getAuthorNames returns a String array of names.
	 */
	public native void checkAuthor(int docId, String author, boolean check);

	public native boolean isCheckedAuthor(int docId, String author);

	public native int getAuthorColor(int docId, String author);

	public native String[] getAuthorNames(int docId);

	public native void setAuthor(int docId, String author);

	public native String[] getBookmarkNames(int docId, boolean isIncludeHiddenBookmarks, boolean isSort);

	public native boolean isComment(int docId);

	public native String[] getCommentNames(int docId);

	/**
	 * deleteComment, getCommentInfo and modifyComment all address a comment by an int index, and
	 * getCommentIndex returns an int.
	 */
	public native boolean getCommentInfo(int docId, int curIndex, CommentInfo curCommentInfo);

	public native int getCommentIndex(int docId);

	public native void modifyComment(int docId, int curIndex, String newComment);

	public native boolean isTracking(int docId);

	public native void checkAllAuthor(int docId, boolean check);

	// -------------------------------------------------------------------------
	// Format
	// -------------------------------------------------------------------------
	public native boolean getRunFormatStatus(int docId, RunFormatStatus runFormatStatus);

	/**
	 * Each format getter here takes a caller-supplied status object and returns a boolean. The
	 * matching change method takes the same status type.
	 */
	public native void changeRunFormat(int docId, RunFormatStatus runFormatStatus);

	public native boolean getParagraphFormatStatus(int docId, ParagraphFormatStatus paraFormatStatus);

	public native void changeParagraphFormat(int docId, ParagraphFormatStatus paraFormatStatus);

	public native void changeParagraphStyle(int docId, String style);

	public native String getText(int docId, int index, int length);

	// -------------------------------------------------------------------------
	// Revisions
	// -------------------------------------------------------------------------
	public native void setTracking(int docId, boolean value);

	/**
	 * Each revision view option has a setter and an is-getter that take the same docId.
	 */
	public native void setRevisionViewComments(int docId, boolean value);

	public native boolean isRevisionViewComments(int docId);

	public native void setRevisionViewInsDel(int docId, boolean value);

	public native boolean isRevisionViewInsDel(int docId);

	public native void setRevisionViewFormatting(int docId, boolean value);

	public native boolean isRevisionViewFormatting(int docId);

	public native void setRevisionViewMarkup(int docId, boolean value);

	public native boolean isRevisionViewMarkup(int docId);

	public native void setRevisionViewCommentAuthor(int docId, boolean value);

	public native boolean isRevisionViewCommentAuthor(int docId);

	public native void setRevisionViewInkAnnotation(int docId, boolean value);

	public native boolean isRevisionViewInkAnnotation(int docId);

	public native void changeTrackChangeDisplayOption(int docId, int option);

	public native int getTrackChangeDisplayOption(int docId);

	public native boolean isIncludeRevisions(int docId);

	public native void insertBookmark(int docId, String bookmarkName);

	public native void deleteBookmark(int docId, String bookmarkName);

	/**
	 * Takes start and end positions plus a caller-supplied Range, and returns a boolean.
	 */
	public native boolean adjustDeleteRange(int docId, int start, int end, Range newRange);

	// -------------------------------------------------------------------------
	// End notes, footnotes, hyperlinks, bookmarks, table of content panel
	// -------------------------------------------------------------------------
	public native boolean insertEndnote(int docId);

	public native boolean insertFootnote(int docId);

	public native void insertComment(int docId, String extWriterName, String topic, String comment, boolean isDrawingShape);

	/**
	 * removeShape and removeScribbleShape have identical parameters: a section index, a start and
	 * end, and checkAll.
	 */
	public native boolean removeShape(int docId, int sectionIndex, int start, int end, boolean checkAll);

	public native boolean removeScribbleShape(int docId, int sectionIndex, int start, int end, boolean checkAll);

	/**
	 * The bookmark and title hyperlink calls each carry both an external and an internal address
	 * string beside isExternal. The title variants add a start and end position.
	 */
	public native void insertBookmarkHyperlink(int docId, boolean isExternal, String externalAddressLink, String internalAddressLink);

	public native void updateBookmarkHyperlink(int docId, boolean isExternal, String externalAddressLink, String internalAddressLink);

	public native void insertTitleHyperlink(int docId, int startPosition, int endPosition, boolean isExternal, String externalAddressLink,
			String internalAddressLink);

	public native void updateTitleHyperlink(int docId, int startPosition, int endPosition, boolean isExternal, String externalAddressLink,
			String internalAddressLink);

	public native boolean findHyperlinkFormatAndInsert(int docId, int id);

	public native ArrayList<PageHyperlinkInfo> makePageHyperlinkInfo(int docId, int startPage, String keyword);

	public native boolean isTOCExist(int docId);

	public native boolean isTOCEntryExist(int docId);

	public native ArrayList<TitleParagraphInfo> makeTitleParagraphInfo(int docId);

	public native void updateTOC(int docId, boolean tocWithFormatting);

	public native void insertTOC(int docId, boolean showPageNumbers, boolean rightAlignPageNumbers, int tabLeader, boolean useHyperlinks,
			int outlineLevel);

	public native ArrayList<StyleInfo> getStyleList(int docId);

	// -------------------------------------------------------------------------
	// Column, Row, Cell, Table
	// -------------------------------------------------------------------------
	public native boolean isCaretInTable(int docId);

	public native boolean mergeCells(int docId);

	public native void insertTable(int docId, int rowCount, int columnCount);

	public native boolean insertRowAbove(int docId);

	public native boolean insertRowBelow(int docId);

	public native boolean insertColumnLeft(int docId);

	public native boolean insertColumnRight(int docId);

	public native boolean splitCells(int docId, int rowCount, int columnCount);

	public native boolean canCellsBeSplitted(int docId);

	/**
	 * Takes both a TableFormatStatus and a CellFormatStatus, the same types read by
	 * getTableFormatStatus and getCellFormatStatus.
	 */
	public native boolean changeTableCellOptions(int docId, boolean applyToWholeTable, TableFormatStatus tableFormatStatus, CellFormatStatus cellFormatStatus);

	public native boolean changeCellAlignment(int docId, int align);

	public native boolean changeCellShadeColor(int docId, int cellShadeColor);

	public native boolean changeTableProperties(int docId, TableFormatStatus tableFormatStatus);

	public native boolean changeTableStyle(int docId, String tableStyleName);

	public native boolean changeTableStyleOption(int docId, int tableStyleOption);

	/**
	 * changeTableBounds, resizeTableColumnWidth, resizeTableRowHeight and moveSelectionHandler all
	 * end with an isCommit flag, as updateTableHandler does.
	 */
	public native boolean changeTableBounds(int docId, float width, float height, boolean isCommit);

	public native boolean resizeTableColumnWidth(int docId, float pointX, float pointY, boolean isCommit);

	public native boolean resizeTableRowHeight(int docId, float pointX, float pointY, boolean isCommit);

	public native int[] getThemeColors(int docId);

	public native boolean distributeTableColumns(int docId);

	public native boolean distributeTableRows(int docId);

	public native boolean canEditTable(int docId);

	public native boolean deleteColumn(int docId);

	public native boolean deleteRow(int docId);

	public native boolean deleteTable(int docId);

	public native boolean canCellsBeMerged(int docId);

	public native boolean canInsertRows(int docId, int selectedRowCount);

	public native boolean canInsertCols(int docId, int selectedColCount);

	public native void changeTableDirection(int docId, boolean inRTL);

	public native boolean insertEvenPageSectionBreak(int docId);

	public native boolean insertOddPageSectionBreak(int docId);

	public native boolean insertNextPageSectionBreak(int docId);

	public native boolean insertSamePageSectionBreak(int docId);

	public native boolean changeCellBorder(int docId, int line, float size, int lineStyle, int rgbColor);

	/**
	 * The four sides come as ints, the two colours as ints, the thickness as a float and the line
	 * style last.
	 */
	public native boolean changePageBorder(int docId, int left, int right, int top, int bottom, int shadowColor, int rgbColor, float borderThickness,
			int lineStyle);

	public native boolean drawShapeGradient(int docId, int type, boolean horizontal, int sizeId, Bitmap payload);

	// -------------------------------------------------------------------------
	// Paragraph and page layout
	// -------------------------------------------------------------------------
	public native void changeParagraphOutlineLevel(int docId, int idList);

	public native void changeParagraphDropCap(int docId, int idDropCaps);

	public native void applyPageNumber(int docId, boolean enablePage, int position, boolean addCurrentPageNumberOnPageType, int idNumberPageStyle);

	public native boolean changePageSize(int docId, float width, float height);

	public native boolean changePageOrientation(int docId, boolean isPortrait);

	/**
	 * Margins are ordered top, left, bottom, right, then gutter and the two header/footer
	 * distances. This differs from a left, top, right, bottom order, so pass them exactly as
	 * declared.
	 */
	public native boolean changePageMargin(int docId, float marginTop, float marginLeft, float marginBottom, float marginRight, float marginGutter,
			float headerFooterTop, float headerFooterBottom);

	public native void replaceSelectedWord(int docId, String selectedWord);

	public native boolean canInsertTable(int docId);

	public native boolean canInsertTextbox(int docId);

	public native boolean insertPageBreak(int docId);

	public native boolean insertPageBreakFromKeypad(int docId);

	public native boolean insertColumnBreak(int docId);

	// -------------------------------------------------------------------------
	// Shape Functions
	// -------------------------------------------------------------------------
	public native ArrayList<Bounds> getVisibleShapeSelectionAreas(int docId);

	public native ShapeInfo getActiveShapeInfo(int docId);

	public native boolean is3DShape(int docId);

	public native boolean changeShapeWrapType(int docId, int wrapType);

	public native boolean changeShapeGrouping(int docId);

	public native boolean canDoGroupingShapes(int docId);

	public native boolean changeShapeUngrouping(int docId);

	public native boolean canDoUngroupingShapes(int docId);

	public native int getKindOfGroupShape(int docId, int groupIndex);

	public native boolean changeShapeZIndex(int docId, int zIndex);

	/**
	 * changeShapeRotation and changeShapeBounds both take an int exColor first and then a before
	 * and an after ShapeInfo. Their trailing booleans differ in meaning and order.
	 */
	public native boolean changeShapeRotation(int docId, int exColor, ShapeInfo before, ShapeInfo after, boolean isAspectRatio, boolean changeZOrder,
			boolean isPortraitScreen);

	public native boolean changeShapeBounds(int docId, int exColor, ShapeInfo before, ShapeInfo after, boolean isFlipHorizontal, boolean isAspectRatio,
			boolean isFlipVertical);

	public native boolean moveSelectionHandler(int docId, float pointX, float pointY, int hitType, boolean isCommit);

	/**
	 * updateSelectedShapeInfo and getSelectedShapeInfo take a caller-supplied ShapeInfo, while
	 * getSelectedShapeList and getActiveShapeInfo return theirs instead.
	 */
	public native void updateSelectedShapeInfo(int docId, ShapeInfo shapeInfo);

	public native void getSelectedShapeInfo(int docId, ShapeInfo shapeInfo);

	public native ArrayList<ShapeInfo> getSelectedShapeList(int docId);

	public native boolean checkShape(int docId, float pointX, float pointY, ShapeInfo inputShapeInfo);

	public native boolean changeRangeForInputOnShape(int docId);

	public native void changeTextBoxTextFlow(int docId, int textFlow);

	public native void changeTextBoxVAlign(int docId, int vAlign);

	/**
	 * Takes the two x values before the two y values, rather than one corner followed by the
	 * other.
	 */
	public native boolean selectIntersectedShapes(int docId, float startX, float endX, float startY, float endY);

	public native void getCopiedShapeInfo(int docId, ShapeInfo copiedShapeInfo);

	public native boolean drawShape(int docId, Bitmap bitmap, int shapeIndex, float zoom, float dpi);

	public native boolean changeShapeInlinePosition(int docId, int shapeType, ShapeInfo inputShapeInfo, ShapeInfo outputShapeInfo);

	public native boolean positionShapeWithTextWrapping(int docId, int wrapType, int captionGap);

	public native boolean isContainedMacro(int docId);

	public native void removeMacro(int docId);

	public native boolean hasClipFormat(int docId);

	public native void getContentLayoutBounds(int docId, Bounds clipContenceBounds);

	public native boolean isBiLevel(int docId);

	public native boolean isContained3DShape(int docId);

	// //////////////////////////////////////////////////////////////////////////
	// Coordinates
	public native boolean modelToScreen(int docId, boolean twice, Bounds bounds);

	/**
	 * Takes a point and a caller-supplied Range, while modelToScreen above takes a caller-supplied
	 * Bounds.
	 */
	public native boolean screenToModel(int docId, float x, float y, Range range);

	public native boolean isCaretInBody(int docId);

	public native String getClipContents(int docId, int type);

	public native int getStoryType(int docId);

	public native boolean hasCaret(int docId);

	public native boolean isCaretInNote(int docId);

	public native boolean hasClipContents(int docId);
	
	// Chart
	public native int getChartTypeIndex(int docId);
	
	public native int getChartColorIndex(int docId);
	
	public native int getChartStyleIndex(int docId);
	
	public native int[] getChartFormIndexes(int docId);
	
	/**
	 * getChartDataLabel, getChartLegend and getChartAxis declare their holder parameter as plain
	 * Object, so the compiler accepts any class there.
	 */
	public native int getChartDataLabel(int docId, int mask, Object chartItemInfo);
	
	public native int getChartTypeChangeDisable(int docId, int exColor, int chartType);
	
	public native void getChartLegend(int docId, Object ChartLegend);
	
	public native int getChartAxis(int docId, int exColor, Object chartAxis);
	
	public native boolean getChartElementCheckStatus(int docId, int chartElement);

	public native boolean getChartElementEnableStatus(int docId,int chartElement);
	
	/**
	 * getStoryLength, getChar and getText all address the story by int position.
	 */
	public native int getStoryLength(int docId);

	public native char getChar(int docId, int index);

	/**
	 * n_sel is an int passed through as is, and isShapeSelected takes it too.
	 */
	public native int getLineContentWidth(int docId, int n_sel);

	public native boolean canApplyDropCap(int docId);
	
	public native boolean isModificableForSelectedText(int docId);
	
	public native boolean isShapeSelected(int docId, int n_sel, int storyType ); 

	public native int getCharSizeOnCaret(int docId, boolean isGetFocus);
	
	/**
	 * changeColumnProperties sets type, equalWidth, spacing and seperater in one call.
	 * changeColumns and changeColumnsSeperater each set the count or the separator alone.
	 */
	public native int[] getChangeColumnApplyToList(int docId);
	
	public native void changeColumns(int docId, int numColumns);
	
	public native void changeColumnsSeperater(int docId, boolean columnSeperate);
	
	public native void changeColumnProperties(int docId, int type, boolean equalWidth, int spacing, boolean seperater);
	
	public native boolean changeNotes(int docId);

	public native boolean isFocusedTextBox(int docId);

	public native boolean getCurrentTOCInfo(int docId, TOCInfo tocInfo);

	/**
	 * Takes a caret position, a page number and a caller-supplied Range.
	 */
	public native void getWhitespaceRange(int docId, int caretPos, int pageNum, Range range);

	/**
	 * Takes a point and an int direction and returns an int, as selectTable and selectCell do for
	 * a point.
	 */
	public native int moveSelection(int docId, float pointX, float pointY, int direction);
}
