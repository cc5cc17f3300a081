/*
 * Opens an .xls or .xlsx workbook from a path, splits each sheet into print pages, and draws any
 * page into a Bitmap. openDocument loads the book and calls createPage, which fills pages with one
 * Vector of CellRange per sheet. getBitmap, getThumbnail and the page lookups then walk pages in
 * sheet order as one running page index. book, pages, painter and the last split size are shared
 * state that closeDocument resets. The constructor also installs process-wide class loader,
 * toolkit, dpi and font settings.
 */
package com.lordedor.office.service.hcell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.WindowManager;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVSheetCollection;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvcalc.doc.PageLayout;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.CalcTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.BookLoader;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.CalcEnvironment;
import com.tf.thinkdroid.calc.action.SheetExportTask;
import com.tf.thinkdroid.calc.view.GridViewState;
import com.tf.thinkdroid.calc.view.SheetRenderer;
import com.tf.thinkdroid.calc.view.SheetScrollController;
import com.tf.thinkdroid.calc.view.SheetShapeRenderer2;
import com.tf.thinkdroid.calc.view.data.CellPoolItem;
import com.tf.thinkdroid.calc.view.data.RowEntry;
import com.tf.thinkdroid.calcchart.view.data.ColBounds;
import com.tf.thinkdroid.calcchart.view.data.RowBounds;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.DexLoader;
import com.tf.thinkdroid.common.service.OfficeEngine;
import com.tf.thinkdroid.common.service.PageExtract;
import com.tf.thinkdroid.common.system.DisplayUtil;
import com.tf.thinkdroid.common.util.AndroidToolkit;
import com.tf.thinkdroid.common.util.CharsetFontInfoUtils;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Vector;

public class HclCore
  implements OfficeEngine
{
  private static final int DEFAULT_THUMBNAIL_HEIGHT = 400;
  private static final int DEFAULT_THUMBNAIL_WIDTH = 400;
  public static final long LIMITS_LARGE_FILE_SIZE = 10485760L;
  private static final String TAG = "HslCore";
  private CVWorkbook book;
  private Context mContext;
  /**
   * createPage builds this anew for the current book, and paintCommonContent reads its
   * sheetScales, so a page can only be painted after createPage.
   */
  private SheetExportTask painter = null;
  /**
   * Indexed by sheet number; the methods below treat the vectors, in sheet order, as one flat page
   * list.
   */
  private Vector[] pages = null;
  /**
   * Size of the last split; createPage reuses pages while both values still match.
   */
  private int oldWidth = 0;
  private int oldHeight = 0;

  public HclCore(Context context)
  {
    Log.e("HslCore", "HslCore()");
    this.mContext = context;
    try
    {
      // If installing the dex loader or building its class loader throws, the default class loader
      // stays in use and only an info line is logged.
      DexLoader.installDefault(this.mContext);
      ClassLoaderHolder.setInstance(new ClassLoaderHolder(DexLoader.getDexClassLoader(this.mContext)));
    }
    catch (Exception e)
    {
      TFLog.info(TFLog.Category.COMMON, "Failed to load second.jar. falling back to main class loader");
    }
    // These calls set static toolkit, dpi and font managers that apply to the whole process, not
    // to this instance.
    initScreenResolution(this.mContext);
    FontManager.setFontManager(new AndroidFontManager());
    FontInfoUtils.setFontInfoUtils(new CharsetFontInfoUtils());
  }

  // Splits every sheet into print pages, reusing the previous split when the size is unchanged.
  private Vector[] createPage(int width, int height)
  {
    // Example: a call at 800x600 after a split at 800x600 returns the same array without
    // resplitting; closeDocument resets the size to 0x0 so the next open splits again.
    if ((width == this.oldWidth) && (height == this.oldHeight) && (this.pages != null))
      return this.pages;
    this.oldWidth = width;
    this.oldHeight = height;
    if (this.book != null)
    {
      this.painter = new SheetExportTask(this.book);
      // pages is sized again whenever the current book's sheet count differs from its length.
      if ((this.pages == null) || (this.pages.length != this.book.getSheetCount()))
        initCreatePage();
      for (int i = 0; i < this.book.getSheetCount(); i++)
      {
        // The sheet's print helper is refreshed before its print area is split into CellRange
        // pages.
        this.book.getSheet2(i).printHelper.refresh();
        this.pages[i] = this.painter.splitSheetPages(i, this.book.getSheet2(i).getPrintArea(), false);
      }
    }
    return this.pages;
  }

  private float getCanvasScale(int contentWidth, int contentHeight)
  {
    return Math.min((float)this.oldWidth / contentWidth, (float)this.oldHeight / contentHeight);
  }

  private void initCreatePage()
  {
    // One empty Vector per sheet, so pages[i] is non-null for every i below the sheet count.
    this.pages = new Vector[this.book.getSheetCount()];
    for (int i = 0; i < this.book.getSheetCount(); i++)
      this.pages[i] = new Vector();
  }

  private static void initScreenResolution(Context context)
  {
    AbstractToolkit.instance = new AndroidToolkit();
    // Adding 0.5 before the int cast rounds to the nearest whole number, for example 319.6 becomes
    // 320.
    AbstractToolkit.setDpi((int)(0.5F + DisplayUtil.getDisplayDensity(((WindowManager)context.getSystemService("window")).getDefaultDisplay())));
  }

  private CVWorkbook loadBook(XFile file, String path, String password)
    throws IOException, IllegalPasswordException, CVPasswordCheckException
  {
    // A fresh CalcEnvironment is installed as the static CalcContext on each load, and the context
    // read back through CalcEnvironment.getContext is passed to makeBook.
    CalcContext.setInstance(new CalcEnvironment("CMCalc"));
    this.book = makeBook(CalcEnvironment.getContext(), path, password).getWorkbook();
    return this.book;
  }

  private CVSheetCollection makeBook(CalcContext calcContext, String path, String password)
    throws IOException, IllegalPasswordException, CVPasswordCheckException
  {
    int formatCode = BookLoader.detectFormatCode(path);
    CVWorkbook workbook = new CVWorkbook();
    CVSheetCollection sheetCollection = new CVSheetCollection(workbook);
    // The context must be created before get is called on it to set the file path.
    DocumentContext.create(workbook);
    DocumentContext.get(workbook).setFilePath(path);
    DocumentContext.get(workbook);
    AndroidDocumentSession session = createSession(path);
    XFile file = new XFile(path);
    FileFilterContext filterContext = new FileFilterContext(file);
    // When a password is given, it is stored in the filter context's path field for the loader.
    if (password != null)
      filterContext.path = password;
    // Code 203 selects the xlsx loader and 201 the xls loader; any other code loads nothing and
    // leaves the workbook empty.
    if (formatCode == 203)
    {
      CVXlsxLoader xlsxLoader = new CVXlsxLoader(workbook, session);
      xlsxLoader.setFileFilterContext(filterContext);
      xlsxLoader.doFilter();
    }
    else if (formatCode == 201)
    {
      CVXlsLoader xlsLoader = new CVXlsLoader(workbook, session);
      xlsLoader.setFileFilterContext(filterContext);
      xlsLoader.doFilter();
    }
    // The sheet collection is registered as a calc target whichever loader ran.
    calcContext.addTarget(new CalcTarget(sheetCollection));
    return sheetCollection;
  }

  private AndroidDocumentSession createSession(String path)
  {
    String fileUri = getFileUri(path);
    AndroidDocumentSession.getTransientDir(false);
    return new AndroidDocumentSession(this.mContext, fileUri);
  }

  private String getFileUri(String path)
  {
    XFile file = new XFile(path);
    try
    {
      // Builds an ASCII URI from the file's URL; on a malformed URL or URI the trace is printed
      // and null is returned to createSession.
      return file.toURL().toURI().toASCIIString();
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (URISyntaxException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void closeDocument()
  {
    Log.e("HslCore", "closeDocument()");
    if (this.book != null)
    {
      // The session is detached and the context removed before book is dropped, since both are
      // looked up by the book.
      DocumentContext.get(this.book).setDocumentSession((DocumentSession)null);
      DocumentContext.remove(this.book);
      this.book = null;
    }
    // The page vectors are emptied but the array is kept, so page counts read 0 afterward.
    if ((this.pages != null) && (this.pages.length > 0))
      for (int i = 0; i < this.pages.length; i++)
        this.pages[i].clear();
    // Resetting the cached size makes the next createPage resplit even at the same width and
    // height.
    this.oldWidth = 0;
    this.oldHeight = 0;
  }

  @Override
  public int getDocumentType()
  {
    return 3;
  }

  @Override
  public PageExtract getPageExtract(int pageIndex, int width, int height, String option, int mode, boolean flag)
  {
    // Only pageIndex, width and height shape the result, and the bitmap is wrapped with null as
    // the PageExtract's second value.
    Bitmap bitmap = getBitmap(pageIndex, width, height);
    return new PageExtract(bitmap, null);
  }

  @Override
  public int getSheetCount()
  {
    if (this.book != null)
      return this.book.getSheetCount();
    return 0;
  }

  @Override
  public String getSheetName(int pageIndex)
  {
    int page = 0;
    // Counts pages in sheet order until pageIndex. With sheets of 2 and 3 pages, index 3 lands in
    // sheet 1, and an index past the end gives null. pages must already be built by openDocument.
    for (int sheet = 0; sheet < this.pages.length; sheet++)
      for (int sheetPage = 0; sheetPage < this.pages[sheet].size(); sheetPage++)
        if (page == pageIndex)
          return getSheetNameWithIndex(sheet);
        else
          page++;
    return null;
  }

  @Override
  public int getSheetNumOfPage(int pageIndex)
  {
    int page = 0;
    // Same walk as getSheetName, returning the sheet number; an index past the last page returns
    // 0, the same answer as for sheet 0.
    for (int sheet = 0; sheet < this.pages.length; sheet++)
      for (int sheetPage = 0; sheetPage < this.pages[sheet].size(); sheetPage++)
        if (page == pageIndex)
          return sheet;
        else
          page++;
    return 0;
  }

  @Override
  public int getSheetPageOfPage(int pageIndex)
  {
    int page = 0;
    // Returns the page within its sheet, so sheets of 2 and 3 pages give 1 for index 3; past the
    // end it also returns 0.
    for (int sheet = 0; sheet < this.pages.length; sheet++)
      for (int sheetPage = 0; sheetPage < this.pages[sheet].size(); sheetPage++)
        if (page == pageIndex)
          return sheetPage;
        else
          page++;
    return 0;
  }

  @Override
  public String getSlideNoteString(int index)
  {
    return null;
  }

  @Override
  public Bitmap getThumbnail(String path)
  {
    Log.e("HslCore", "getThumbnail()");
    // Draws running page 0 of the book already open, at 400x400, and gives null if no pages have
    // been split.
    return getBitmap(0, 400, 400);
  }

  @Override
  public int getTotalPageNum()
  {
    int total = 0;
    // Sum of page counts over all sheets; pages must be non-null, so a prior openDocument is
    // needed.
    for (int sheet = 0; sheet < this.pages.length; sheet++)
      total += this.pages[sheet].size();
    return total;
  }

  @Override
  public boolean initialize(boolean flag)
  {
    return true;
  }

  @Override
  public int insertImage(int index, String path, Bitmap bitmap)
  {
    return 0;
  }

  @Override
  public int insertPageAfter(int index)
  {
    return 0;
  }

  @Override
  public int openDocument(String path, float scale, int width, int height, String password, long sizeLimit)
  {
    Log.e("HslCore", "openDocument()");
    XFile file = new XFile(path);
    BookLoader.detectFormatCode(path);
    // A sizeLimit of 0 turns the check off; otherwise a larger file returns -10 before any
    // parsing.
    if ((sizeLimit != 0L) && (file.getLength() > sizeLimit))
      return -10;
    // Either password exception returns -12, while out-of-memory and I/O failures return -10.
    try
    {
      CVWorkbook workbook = loadBook(file, path, password);
      this.book = workbook;
    }
    catch (IllegalPasswordException e)
    {
      return -12;
    }
    catch (CVPasswordCheckException e)
    {
      return -12;
    }
    catch (OutOfMemoryError e)
    {
      return -10;
    }
    catch (IOException e)
    {
      return -10;
    }
    // Splitting runs only after a successful load and at the requested size, so page queries work
    // once this returns 0.
    createPage(width, height);
    return 0;
  }

  public void paintCommonContent(Canvas canvas, CellRange range, CVSheet sheet)
  {
    // The sheet's print helper is set up for this range and laid out, and its offsets, margins and
    // inner size drive the drawing below.
    PageLayout pageLayout = sheet.printHelper;
    pageLayout.startCol = range.firstRow;
    pageLayout.startRow = range.firstCol;
    pageLayout.setMaxBounds(range.lastRow, range.lastCol);
    pageLayout.layout();
    int left = pageLayout.left;
    int top = pageLayout.top;
    int marginLeft = pageLayout.marginLeftPx;
    int marginRight = pageLayout.marginRightPx;
    int saveCount = canvas.save();
    // -1 is opaque white in ARGB, so the whole bitmap is filled white before cells are drawn.
    canvas.drawColor(-1);
    canvas.restoreToCount(saveCount);
    SheetShapeRenderer2 shapeRenderer = new SheetShapeRenderer2(3);
    SheetRenderer sheetRenderer = new SheetRenderer(null);
    sheetRenderer.density = 2.0F;
    sheetRenderer.wrapCanvas = true;
    shapeRenderer.mirrored = true;
    int innerWidth = pageLayout.innerWidth;
    int innerHeight = pageLayout.innerHeight;
    sheetRenderer.setSize(innerWidth, innerHeight);
    shapeRenderer.setViewSize(innerWidth, innerHeight);
    // Uses the scale painter computed for this sheet, so createPage must have run for the current
    // book.
    SheetScrollController scrollController = new SheetScrollController(sheet, (float)this.painter.sheetScales[sheet.getSheetIndex()]);
    scrollController.scrollToPosition(range.firstRow, range.firstCol);
    GridViewState viewState = new GridViewState();
    viewState.setDocument(sheet);
    shapeRenderer.setViewState(scrollController);
    viewState.setViewport(scrollController);
    RowBounds rowBounds = new RowBounds();
    ColBounds colBounds = new ColBounds();
    rowBounds.first = range.firstRow;
    colBounds.first = range.firstCol;
    viewState.resetSelection(-1);
    viewState.gridVisible = sheet.layoutInfo.isGridVisible();
    viewState.columnLayout = scrollController.fillRowCells(3, range.lastRow, rowBounds);
    viewState.rowLayout = scrollController.updateColDataFromPos(3, sheet.printHelper.innerWidth, colBounds);
    ((CellPoolItem)viewState.columnLayout.getPoolItem()).lastIndex = range.lastRow;
    viewState.columnLayout.count = (1 + (range.lastRow - range.firstRow));
    viewState.zoomPercent = range.firstCol;
    ((RowEntry)viewState.rowLayout.getPoolItem()).lastIndex = range.lastCol;
    viewState.rowLayout.count = (1 + (range.lastCol - range.firstCol));
    viewState.setHeaderLevel(rowBounds.first);
    viewState.zoomPercent = colBounds.first;
    // The scale fits the content inside the size of the canvas being painted.
    float scale = Math.min((float)canvas.getWidth() / (marginLeft + (innerWidth + left)), (float)canvas.getHeight() / (marginRight + (innerHeight + top)));
    // Example: a 400x400 canvas with left 20, innerWidth 760, marginLeft 20, top 20, innerHeight
    // 360 and marginRight 20 gives min(400/800, 400/400) = 0.5.
    canvas.scale(scale, scale);
    canvas.translate(left, top);
    // After the translate, drawing is clipped to the inner page area so cells and shapes stay out
    // of the margins.
    int clipSaveCount = canvas.save();
    canvas.clipRect(0, 0, innerWidth, innerHeight);
    sheetRenderer.drawAll(canvas, viewState);
    shapeRenderer.drawShapes(canvas, viewState, true);
    canvas.restoreToCount(clipSaveCount);
    // Both renderer flags go back to false once drawing ends.
    shapeRenderer.mirrored = false;
    sheetRenderer.wrapCanvas = false;
  }

  @Override
  public boolean newDocument(int width, int height)
  {
    return false;
  }

  @Override
  public int saveDocument(String path)
  {
    return 0;
  }

  @Override
  public int cancel()
  {
    return 0;
  }

  @Override
  public String getSheetNameWithIndex(int index)
  {
    // index must be from 0 to the sheet count minus 1, or the array access throws.
    if (this.book != null)
      return this.book.getSheetNames()[index];
    return null;
  }

  @Override
  public void unInitialize()
  {
    // Unlike closeDocument, book and the cached size are kept, so createPage at the same size then
    // returns the emptied vectors.
    if ((this.pages != null) && (this.pages.length > 0))
      for (int i = 0; i < this.pages.length; i++)
        this.pages[i].clear();
  }

  private Bitmap getBitmap(int pageIndex, int width, int height)
  {
    // Returns null when nothing has been split or every sheet split into zero pages.
    if ((this.pages != null) && (getTotalPageNum() > 0))
    {
      // Every call into this method locks on Bitmap.class, so two pages are never painted here at
      // the same time.
      synchronized (Bitmap.class)
      {
        // If pageIndex is past the last page, this bitmap is returned without being painted.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        boolean painted = false;
        int page = 0;
        // Walk the pages of all sheets until the requested page index is reached.
        for (int sheet = 0; (sheet < this.pages.length) && (!painted); sheet++)
        {
          for (int sheetPage = 0; sheetPage < this.pages[sheet].size(); sheetPage++)
          {
            if (page == pageIndex)
            {
              paintCommonContent(canvas, (CellRange)this.pages[sheet].get(sheetPage), this.book.getSheet2(sheet));
              painted = true;
              // break leaves the inner loop, and painted stops the outer one.
              break;
            }
            page++;
          }
        }
        return bitmap;
      }
    }
    return null;
  }
}
