/*
 * Runs Find for the sheet viewer. The find bar's listeners update the keyword and options, and
 * onNext starts a worker thread with SearchRunnable. That thread calls postResult, which stores
 * the outcome and posts run to the UI thread to scroll, highlight or show a no-match message. The
 * worker field keeps a single search in flight, and closed lets a result that arrives after the
 * bar closes be dropped. Fields such as keyword, matched and restartPending are written by UI
 * callbacks and read by the worker thread.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.CloseListener;
import com.tf.thinkdroid.common.widget.FindNextListener;
import com.tf.thinkdroid.common.widget.KeyboardCloseListener;
import com.tf.thinkdroid.common.widget.KeyboardOpenListener;
import com.tf.thinkdroid.common.widget.KeywordChangeListener;
import com.tf.thinkdroid.common.widget.OptionsListener;

public final class FindController implements CloseListener, KeyboardCloseListener, KeyboardOpenListener,
                                       KeywordChangeListener, FindNextListener, OptionsListener, Runnable {
 
  /**
   * Set by requestRestart; it makes the next search scan every sheet instead of only the current
   * one.
   */
  protected boolean restartPending = false;
  protected CalcViewerActivity activity;
  
  /**
   * True after a match was shown; the next search then continues in the sheet rather than starting
   * from the cell cursor.
   */
  protected boolean matched;
  protected String keyword;
  protected boolean matchCase;
  protected boolean wholeWord;
  protected byte searchOrder;
  
  private Thread worker;
  protected boolean closed;
  protected boolean found;
  
  protected FindController(CalcViewerActivity activity) {
    this.activity = activity;
    searchOrder = 1;
  }
  
  public final void requestRestart(boolean globalSearch) {
    restartPending = true;
  }

  public final void onKeywordChange(CharSequence k) {
    keyword = k.length() > 0 ? k.toString() : null;
  }

  public final void onNext() {
    
    // A blank keyword is stored as null, so an empty find bar starts nothing, and a second press
    // while a search runs is ignored.
    if (keyword == null || worker != null) return;
    
    closed = false;
    worker = new Thread(new SearchRunnable(this));
    worker.start();
  }
  
  /**
   * Runs on the UI thread via postResult. After a close the result is dropped, and worker is
   * cleared.
   */
  public final void run() {
    
    if (closed) {
      worker = null;
      return;
    }
    
    if (found) {
      BookView bookView = activity.getBookView();
      CellSelection sel = bookView.currentSheet.getSelection();
      bookView.setShapeTrackerTarget(null);
      bookView.scrollToCell(sel.getActiveRow(), sel.getActiveCol(), false);
      matched = true;
      activity.propertyChange(CVMutableEvent.obtain(activity, "selction", null, null));
      setHighlight(true);
    } else {
      matched = false;
      setHighlight(false);
      activity.showMessage(activity.getString(R.string.msg_no_matches), false);      
    }
    worker = null;
    return;
  }
  
  final void postResult(boolean result) {
    
    // found is written before posting, so run sees this search's outcome.
    this.found = result;
    activity.runOnUiThread(this);
  }
  
  public final void onClose() {
    closed = true;
    matched = false;
    activity.getBookView().requestFocus();
  }
  
  protected final void setHighlight(boolean on) {
    activity.getBookView().setSelectionHighlight(on);
  }
  
  public final void onReplaceKeywordChange(CharSequence replace) {
  }

  /** The find bar opened the keyboard: nothing to do for the sheet. */
  public final void onKeyboardOpen() {
  }

  /**
   * Hides the message shown by the activity.
   */
  @Override
  public final void onDismiss() {
    CalcViewerActivity.hideMessage();
  }

  public final void onChangeChecked(int which, boolean checked) {
    // Option 0 is match case and 1 is whole word; other indexes are ignored.
    if (which == 0) {
      matchCase = checked;
    } else if (which == 1) {
      wholeWord = checked;
    }
  }
  
  public final void clearMatched() {
    matched = false;
  }

  protected final boolean findInView(String k) {
    BookView view = activity.getBookView();
    // Passes the cursor's row and column to applyCell before the sheet search runs.
    view.currentSheet.applyCell(view.cellCursor.getRow(),
        view.cellCursor.getCol());

    return findInSheet(k);
  }

  protected final boolean findInSheet(String k) {
    CVSheet sheet = activity.getBookView().currentSheet;
    // The search is bounded by the sheet's extents from CalcUtils.
    int maxRow = CalcUtils.getMaxExtentS(sheet);
    int maxCol = CalcUtils.getMaxExtentC(sheet);

    return sheet.findCell(true, searchOrder, matchCase, wholeWord, k, maxRow, maxCol);
  }

  protected final boolean findInAllSheets(String k) {
    CVWorkbook workbook = activity.getWorkbook();
    int index = workbook.getActiveSheetIndex();
    
    // Sheets are scanned from index 0, not from the active one.
    for (int i=0; i<workbook.getSheetCount(); i++) {
      CVSheet sheet = workbook.getSheet2(i);
      int maxRow = CalcUtils.getMaxExtentS(sheet);
      int maxCol = CalcUtils.getMaxExtentC(sheet);

      if (sheet.findCell(true, searchOrder, matchCase, wholeWord, k, maxRow, maxCol)) {
        activity.getBookView().cellSelectionVisible = true;
        if (index == i) {
          return true;
        } else {
          sheet.setTopRowSilently(sheet.getSelection().getActiveRow());
          sheet.setLeftColSilently(sheet.getSelection().getActiveCol());
          workbook.setActiveSheetIndex(i);
          activity.getBookView().currentSheet = sheet;
          return false;
        }
      }
    }
    
    return false;
  }
}
