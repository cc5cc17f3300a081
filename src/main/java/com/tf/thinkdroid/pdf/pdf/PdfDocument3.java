/*
 * Drives the display of an opened PDF through three long-lived worker threads: one renders pages,
 * one builds text blocks and one detects links. Each thread takes its requests from a single-slot
 * task object that callers overwrite, so each thread only ever serves the newest request. The
 * render thread loads a page's display list into pageStore under renderLock and then keeps scaled
 * thumbnails of the preload range. The text thread turns a stored display list into paragraphs,
 * blocks and text, and the link thread works on those blocks. Each thread's cancelled flag is read
 * through pdfCancelled, and progress goes out through pdfUpdate to the listener. openFile must run
 * first because it creates the page store and annotation manager; close stops the threads before
 * it releases the caches.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.pdf.blocker.AnnotationRef;
import com.tf.thinkdroid.pdf.blocker.Block;
import com.tf.thinkdroid.pdf.blocker.BlockBuilder;
import com.tf.thinkdroid.pdf.blocker.BlockerChar;
import com.tf.thinkdroid.pdf.blocker.BlockerParagraph;
import com.tf.thinkdroid.pdf.blocker.BlockerSpan;
import com.tf.thinkdroid.pdf.blocker.Layout2;
import com.tf.thinkdroid.pdf.blocker.ParagraphMetrics;
import com.tf.thinkdroid.pdf.blocker.RegionPath;
import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.annotation.AcroForm;
import com.tf.thinkdroid.pdf.annotation.AnnotationManager;
import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.render.Background;
import com.tf.thinkdroid.pdf.render.CachedGlyph;
import com.tf.thinkdroid.pdf.render.ColorMode;
import com.tf.thinkdroid.pdf.render.RenderContext;
import com.tf.thinkdroid.pdf.render.EncodedBitmap;
import com.tf.thinkdroid.pdf.render.ElementGroup;
import com.tf.thinkdroid.pdf.render.ImageObject;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.PageRenderer;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.RenderProgressListener;
import com.tf.thinkdroid.pdf.render.GlyphRun;
import com.tf.thinkdroid.pdf.render.GroupMarker;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/** PDF 에 대한 render 기능에 대한 인터페이스.  */
public final class PdfDocument3 extends PdfMetadataReader implements RenderProgressListener
{
  /**
   * Upper bound on the number of cached pages. It is static, and each constructor on Lollipop or
   * later overwrites it from the heap size, so the most recently created instance sets the bound
   * that later instances see.
   */
  private static int defaultCachePages = 7;

  /**
   * How long close waits for a link thread that is still running; the render and text threads are
   * joined without a limit.
   */
  private final int joinTimeoutMs = 1500;
  /**
   * Read by nextPreloadPage; while this is false the render thread's preload loop finds no page
   * and keeps no thumbnails.
   */
  private boolean preloadEnabled;
  int renderedPage;
  int lastPage;
  /**
   * Page the text thread last started on; queueText compares a new request against it to decide
   * whether the running work has gone stale.
   */
  int textPageIndex;
  /**
   * Page the link thread last started on, compared in the same way by queueImage.
   */
  int imagePageIndex;
  /**
   * Holds each page's display list, blocks, transform and pending images. It is created in
   * openFile and nulled by close, so most page queries need an opened document.
   */
  public PageCache pageStore;
  /**
   * Receives progress and cancellation queries from threads other than the loadPageText caller;
   * pushListener and restoreListener swap it.
   */
  public RenderProgressListener listener;
  /**
   * Request slot shared by queueRender and the render thread. Its monitor guards the fields and is
   * the one the thread waits on, and a null slot makes the thread return on its next pass.
   */
  RenderTask renderTask;
  TextTask textTask;
  ImageTask annotationTask;
  /**
   * Copy of the render request saved by pushListener and replayed by restoreListener. While it
   * names a page, the render thread does not send update 2 for that page.
   */
  RenderTask pendingRender;
  /**
   * The thread currently inside loadPageText, if any; pdfCancelled and pdfUpdate route that
   * thread's calls to currentListener.
   */
  private Thread activeThread;
  private TextTask pendingText;
  private ImageTask pendingImage;
  private RenderProgressListener savedListener;
  public AnnotationManager annotationManager;
  public int pageCount;
  /**
   * Page the render thread is working on, set when it takes a page request. getPageElements,
   * reserveMemory and pdfUpdate compare it with currentPage.
   */
  int displayPage;

  AcroForm acroForm;

  /**
   * Cancel flags of the render, text and link threads. The queue methods set them when a newer
   * request makes the running work stale, each thread clears its own when it takes a request, and
   * pdfCancelled returns the one matching the calling thread.
   */
  public boolean renderCancelled;
  public boolean textCancelled;
  public boolean annotationCancelled;
  Thread renderThread;
  Thread textThread;
  Thread annotationThread;
  /**
   * Page of the latest render request; queueRender sets it for every request before the slot is
   * written.
   */
  int   currentPage;
  private RenderProgressListener currentListener;
  /**
   * Serialises loadPage and loadPageText, which both render into the single drawRecorder and read
   * its lists afterwards.
   */
  ReentrantLock renderLock = new ReentrantLock();
  /**
   * Memory budget checked by reserveMemory, which also keeps 500000 in reserve.
   */
  int memoryBudget;
  int cachePages;
  /**
   * Image budget; the constructor substitutes 500000 when the given value is not positive.
   */
  int imageBudget;
  /**
   * Text budget; the constructor substitutes 2000000 when the given value is not positive.
   */
  int textBudget;
  public boolean draft;
  /** Set while pages are drawn for printing: the page renderer then leaves the annotations out. */
  public boolean inPrinting;
  public Background background;
  /** The reading colours chosen in the display mode dialog. */
  public ColorMode colorMode = new ColorMode();
  /** The revision the document was read or last saved at: the offset of its newest cross-reference section. */
  public int baseRevision;
  /** Whether the page gallery is open. */
  public boolean galleryExpanded;
  /** The drawing settings the viewer chose for the pages. */
  private final RenderContext renderContext = new RenderContext();
  /** Whether the viewer shows scroll bars (set once by the viewer for all documents). */
  static boolean showScrollbars;
  /** The pages whose rendering failed (event 5). */
  private final java.util.Set<Integer> pageErrors = java.util.Collections.synchronizedSet( new java.util.HashSet<Integer>() );
  /** The zoom the view last showed the pages at. */
  private int cachedZoom;
  /** Whether zoom changes are eased over a short animation rather than applied at once. */
  public boolean animateZoom = true;
  /**
   * Glyph styles per page, held weakly; an entry whose referent has been collected reads as null
   * and is skipped by every lookup here.
   */
  public Hashtable<Integer, WeakReference<CachedGlyph>> rendererCache;
  PageRenderer pageRenderer;
  /**
   * Counts getPageBitmap calls that find pageRenderer holding the current page. Only after three
   * such calls is the renderer's live bitmap handed out.
   */
  private int hitCount;
  PageRenderer previewRenderer;
  /**
   * Receives the drawing of one page at a time. Its displayList, deferredList, pageWidth,
   * pageHeight, ctm and pageResources are read straight after each document.renderAnnotation call.
   */
  public PdfDrawRecorder drawRecorder;
  /**
   * Passed to PageRenderer.computeBitmapSize for preload thumbnails, and to reserveMemory as the
   * cost of each preloaded page.
   */
  public int thumbnailSize;
  /** Whether the device is a tablet: image decoding then fits images to the screen. */
  final boolean isTablet = DeviceUtils.isTabletDevice() == 1;

  /**
   * A budget that is not positive falls back to its default. A cache page count outside 1 to the
   * bound uses the bound: with a 384 MB heap the bound is 5, so a request for 7 pages gives 5 and
   * a request for 4 keeps 4.
   */
  public PdfDocument3( int memoryBudget, int cachePages, int renderBudget,
      int textBudget, boolean draft, Background background)
  {
    super( null );
    this.memoryBudget = memoryBudget;
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
      // Heap limit in megabytes: 512 or more allows 7 pages, more than 256 allows 5, and anything
      // smaller allows 3. Below Lollipop the static value is left unchanged.
      long maxMemory = Runtime.getRuntime().maxMemory() / (1024*1024);
      defaultCachePages = maxMemory >= 512 ? 7 : maxMemory > 256 ? 5 : 3;
    }

    if ( cachePages > 0 && cachePages <= defaultCachePages ) {
      this.cachePages = cachePages;
    }
    else {
      this.cachePages = defaultCachePages;
    }
    this.imageBudget = renderBudget > 0 ? renderBudget : 500000;
    this.textBudget = textBudget > 0 ? textBudget : 2000000;
    thumbnailSize = 50000;
    this.draft = draft;
    this.background = background;
    rendererCache = new Hashtable<Integer, WeakReference<CachedGlyph>>();
    pageRenderer = new PageRenderer();
    hitCount = 0;
    previewRenderer = new PageRenderer();
    // The recorder reports progress and asks about cancellation through this object, so
    // pdfCancelled answers for whichever thread is recording at the time.
    drawRecorder = new PdfDrawRecorder( this );
    drawRecorder.progressListener = this;
    currentPage = 0;

  }

  /**
   * Request slot of the link thread. pending means the thread has a request it has not read yet;
   * draft is stored only so the request can be replayed.
   */
  private static final class ImageTask
  {
    boolean pending;
    int command;
    int page;
    boolean draft;
  }

  /**
   * Request slot of the text thread. The thread reads only command and page; the other fields are
   * kept so pushListener and restoreListener can replay the request in full.
   */
  private static final class TextTask
  {
    boolean pending;
    int command;
    int page;
    int width;
    int height;
    int tileX;
    int tileY;
    int rotation;
    int resolution;
    boolean asyncRender;
  }

  /**
   * Request slot of the render thread. The thread reads command, page, size and tile, and
   * setBackground and notifyPreload reuse all the fields to resend the same request.
   */
  private static final class RenderTask
  {
    boolean pending;
    int command;
    int page;
    int width;
    int height;
    int tileX;
    int tileY;
    int rotation;
    int resolution;
    boolean asyncRender;
    boolean forceDraw;
  }

  /**
   * Ascending, consecutive page numbers of the preload range, which skipPage's binary search
   * relies on. The array object also serves as the lock for the range, and setPreloadRange swaps
   * in a new array.
   */
  private int[] preloadPages = new int[0];
  /**
   * Scaled thumbnails by page, guarded by this table's own monitor. Entries are recycled when they
   * leave the preload range or when clearBitmaps runs.
   */
  private Hashtable<Integer,Bitmap> bitmapCache = new Hashtable<Integer,Bitmap>();
  /**
   * Preload pages for which no thumbnail could be made; nextPreloadPage passes over them so the
   * preload loop does not retry them endlessly.
   */
  private Vector<Integer> skippedPages = new Vector<Integer>();

  // ========== Bitmap 관리 ==========

  /**
   * 저장된 bitmap 을 가지고 옴.
   * 
   * @param pageIndex int
   */
  public final Bitmap getCachedBitmap( final int pageIndex )
  {
    // Checks the thumbnail cache first. If that misses, it scales the page image stored in
    // pageStore down to the size computeBitmapSize gives for thumbnailSize and caches the result.
    // Returns null when neither exists or when the source has been recycled.
    Bitmap bitmap = null;

    if ( bitmapCache != null ) {
      synchronized ( bitmapCache ) {
        bitmap = bitmapCache.get( Integer.valueOf( pageIndex ) );
        if ( bitmap == null && pageStore != null ) {
          EncodedBitmap eb = pageStore.getImage( pageIndex );
          if ( eb != null ) {
            Bitmap source = eb.bitmap;
            if ( source != null ) {
              // Holding the source's monitor keeps the isRecycled check and the scaling together
              // for any code that locks the same bitmap.
              synchronized ( source ) {
                if ( !source.isRecycled() ) {
                  // Index 1 and 2 of the computeBitmapSize result are used as width and height.
                  int ts[] = PageRenderer.computeBitmapSize(
                      pageStore.getPageWidth( pageIndex ),
                      pageStore.getPageHeight( pageIndex ), thumbnailSize );
                  bitmap = Bitmap.createScaledBitmap( source, ts[1], ts[2], true );
                  // putBitmap locks bitmapCache again; Java monitors are reentrant, so this nested
                  // lock does not block.
                  putBitmap( pageIndex, bitmap );
                }
              }
            }
          }
        }
      }
    }

    return bitmap;
  }

  /**
   * Submit render task
   * 
   * @param task int
   * @param renderPage int
   * @param width int
   * @param height int
   * @param tileX int
   * @param tileY int
   * @param rotation int
   * @param resolution int
   * @param asyncRender boolean
   * @param forceDraw boolean
   */
  private void queueRender( final int task, final int renderPage,
                            final int width, final int height,
      final int tileX, final int tileY, final int rotation, final int resolution,
      final boolean asyncRender, final boolean forceDraw )
  {
    // start rendering thread at first
    if ( renderThread == null && task != 1 ) {
      renderTask = new RenderTask();
      renderThread = new Thread()
      {
        @Override
        public void run()
        {
          while ( true ) {
            // The slot is read afresh on each pass, and a null slot ends the thread.
            RenderTask staticTask = renderTask;
            if ( staticTask == null ) {
              return;
            }
            int command;
            int page;
            int taskWidth;
            int taskHeight;
            int taskTileX;
            int taskTileY;

            // wait for a new render request
            synchronized ( staticTask ) {
              // The loop guards against waking without a request. The flag is cleared under the
              // same lock callers set it under, so a request that arrives while a page is being
              // worked on is kept for the next pass.
              while ( !staticTask.pending ) {
                try {
                  staticTask.wait();
                }
                catch ( final InterruptedException e ) {
                  return;
                }
              }
              staticTask.pending = false;
              command = staticTask.command;
              page = staticTask.page;
              taskWidth = staticTask.width;
              taskHeight = staticTask.height;
              taskTileX = staticTask.tileX;
              taskTileY = staticTask.tileY;
              // Clearing the flag here means a cancel raised before this request was read does not
              // cancel the request itself.
              renderCancelled = false;
            }

            if ( command == 1 ) {
              return;
            }

            // A preload refresh (4) skips the page work and goes straight to the preload loop.
            if ( command != 4 ) {
              displayPage = page;
              // A page already in the cache is not loaded again, but its pending images are still
              // processed.
              if ( !pageStore.isReady( page ) ) {
                loadPage( page, taskWidth, taskHeight );
              }
              if ( !renderCancelled ) {
                processImages( page, taskWidth, taskHeight, taskTileX, taskTileY );
              }
              // Update 2 goes out only when the work was not cancelled and no request saved by
              // pushListener names the same page. Update 15 also needs that no newer request has
              // moved currentPage away.
              if ( !renderCancelled && !isPendingRender( page ) ) {
                pdfUpdate( 2, page );
                if ( page == currentPage ) {
                  pdfUpdate( 15, page );
                }
              }
            }

            // keep scaled bitmaps of the preload range
            int preloadPage;
            // Preloads one page per pass until the work is cancelled, nextPreloadPage returns 0,
            // or memory cannot be reserved. A page that still yields no thumbnail after loading is
            // marked skipped, so the loop moves on instead of loading it again.
            while ( !renderCancelled && ( preloadPage = nextPreloadPage() ) > 0 ) {
              if ( !reserveMemory( thumbnailSize ) ) {
                break;
              }
              loadPage( preloadPage, taskWidth, taskHeight );
              if ( getCachedBitmap( preloadPage ) == null ) {
                skippedPages.add( preloadPage );
              }
            }
          }
        }
      };
      renderThread.setPriority( Thread.NORM_PRIORITY );
      renderThread.start();
    }

    // Cancels the running render for a stop (1) or redraw (3). A page request (2) for a page other
    // than the one being loaded cancels it too, if that page has no display list, or has one but
    // no blocks and a forced draw is asked, or the page being loaded is already cached. A preload
    // refresh (4) never cancels.
    if ( task == 2
        ? renderPage != displayPage &&
        ( pageStore.getPageData( renderPage ) == null
        || pageStore.getBlocker( renderPage ) == null &&
        forceDraw ||  pageStore.isReady( displayPage ) )
        : task == 1 || task == 3 ) {
      renderCancelled = true;
    }

    // currentPage follows every request, including a stop from close, which passes 0, and a
    // refresh, which repeats the slot's page.
    currentPage = renderPage;

    // add this request to the queue
    synchronized ( renderTask ) {
      // overwrite any old render requests; they're out of date
      // a preload refresh (4) does not replace an unread page request
      renderTask.command = renderTask.pending && task == 4 ? renderTask.command : task;
      renderTask.pending = true;
      renderTask.page = renderPage;
      renderTask.width = width;
      renderTask.height = height;
      renderTask.tileX = tileX;
      renderTask.tileY = tileY;
      renderTask.rotation = rotation;
      renderTask.resolution = resolution;
      renderTask.asyncRender = asyncRender;
      renderTask.forceDraw = forceDraw;

      renderTask.notify();
    }
  }

  private void queueText( int command, int displayPage, int width, int height,
      int res, int rot, int pageFlag, int resolution, boolean asyncRender )
  {
    // start text thread at first
    if ( textThread == null && command != 1 ) {
      textTask = new TextTask();
      textThread = new Thread()
      {
        @Override
        public void run()
        {
          while ( true ) {
            TextTask staticTask = textTask;
            if ( staticTask == null ) {
              return;
            }
            int taskCommand;
            int page;

            // wait for a new text request
            synchronized ( staticTask ) {
              while ( !staticTask.pending ) {
                try {
                  staticTask.wait();
                }
                catch ( final InterruptedException ex ) {
                  return;
                }
              }
              staticTask.pending = false;
              taskCommand = staticTask.command;
              page = staticTask.page;
              textCancelled = false;
            }

            if ( taskCommand == 1 ) {
              return;
            }

            // buildTextBlocks is synchronized on this object, so it never overlaps the link
            // thread's call. A page that already has blocks is left unchanged.
            textPageIndex = page;
            buildTextBlocks( page );
          }
        }
      };
      textThread.setPriority( Thread.NORM_PRIORITY );
      textThread.start();
    }

    // A stop always cancels the running text work; a page request cancels it only when it names a
    // page other than the one the thread last started.
    if ( command == 1
        || ( command == 2 ? displayPage != textPageIndex
        : ( command == 3 && displayPage != textPageIndex ) ) ) {
      textCancelled = true;
    }

    // add this request to the queue
    synchronized ( textTask ) {
      // overwrite any old requests; they're out of date
      textTask.pending = true;
      textTask.command = command;
      textTask.page = displayPage;
      textTask.width = width;
      textTask.height = height;
      textTask.tileX = res;
      textTask.tileY = rot;
      textTask.rotation = pageFlag;
      textTask.resolution = resolution;
      textTask.asyncRender = asyncRender;

      textTask.notify();
    }
  }

  public void queueImage( int command, int annotationPageIndex, boolean isDraft )
  {
    // start link detection thread at first
    if ( annotationThread == null && command != 1 ) {
      annotationTask = new ImageTask();
      annotationThread = new Thread()
      {
        @Override
        public void run()
        {
          while ( true ) {
            ImageTask staticTask = annotationTask;
            if ( staticTask == null ) {
              return;
            }
            int taskCommand;
            int page;

            // wait for a new request
            synchronized ( staticTask ) {
              while ( !staticTask.pending ) {
                try {
                  staticTask.wait();
                }
                catch ( final InterruptedException ex ) {
                  return;
                }
              }
              staticTask.pending = false;
              taskCommand = staticTask.command;
              page = staticTask.page;
              annotationCancelled = false;
            }

            if ( taskCommand == 1 ) {
              return;
            }

            imagePageIndex = page;
            detectLinks( page );
            // the page is ready: its search result, read-aloud and links are shown (update 10)
            if ( taskCommand == 3 && !annotationCancelled && isPageRendered( page ) ) {
              pdfUpdate( 10, page );
            }
          }
        }
      };
      annotationThread.setPriority( Thread.NORM_PRIORITY );
      annotationThread.start();
    }

    if ( command == 1
        || ( command == 2 ? annotationPageIndex != imagePageIndex
        : ( command == 3 && annotationPageIndex != imagePageIndex ) ) ) {
      annotationCancelled = true;
    }

    // add this request to the queue
    synchronized ( annotationTask )
    {
      annotationTask.pending = true;
      annotationTask.command = command;
      annotationTask.page = annotationPageIndex;
      annotationTask.draft = isDraft;
      
      annotationTask.notify();
    }
  }

  /**
   * Dispose
   */
  @Override
  public final void close()
  {
    // be safe and kill the threads first
    if ( renderThread != null ) {
      queueRender( 1, 0, 0, 0, 0, 0, 0, 0, false, false );
      try {
        // Returns once the thread has read the stop command; a thread busy with a page first
        // leaves that cancelled work.
        renderThread.join();
      }
      catch ( final InterruptedException exc ) {
        /* ignore; either way, it's dead */
      }
      renderThread = null;
    }
    if ( textThread != null ) {
      queueText( 1, 0, 0, 0, 0, 0, 0, 0, false );
      try {
        textThread.join();
      }
      catch ( final InterruptedException exc ) {
        /* ignore; either way, it's dead */
      }
      textThread = null;
    }
    if (annotationThread != null) {
      queueImage( 1, 0, false );
      // The state is read once: a link thread found waiting or blocked is joined without a limit,
      // while a runnable one is waited for at most joinTimeoutMs.
      Thread.State state = annotationThread.getState();
      try {
        if ( state != Thread.State.RUNNABLE ) {
          annotationThread.join();
        }
        else {
          // a running thread is waited for a limited time only
          annotationThread.join( joinTimeoutMs );
        }
      }
      catch (final InterruptedException exc) {
        // ignore; either way, it's dead
      }
      annotationThread = null;
    }

    // then close the page object
    super.close();
    // dispose all of the images in the caches
    if ( rendererCache != null ) {
      recycleBitmaps();
      rendererCache.clear();
      rendererCache = null;
    }

    if ( pageStore != null ) {
      PageCache store = pageStore;
      // Clears each page that has an entry, from the store's lowest index to its highest.
      for ( int page = store.minIndex; page <= store.maxIndex; page++ ) {
        if ( store.getEntry( page ) != null ) {
          store.clearPage( page );
        }
      }
    }

    if ( annotationManager != null ) {
       annotationManager.pageAnnotations.clear();
    }

    if ( drawRecorder != null ) {
      // Breaks the recorder's references to its active list, this listener and the render context
      // before the recorder itself is dropped.
      PdfDrawRecorder recorder = drawRecorder;
      recorder.activeList = null;
      recorder.progressListener = null;
      recorder.renderContext = null;
      drawRecorder = null;
    }

    annotationManager = null;
    background = null;
    pageStore = null;
    renderTask = null;
    annotationTask = null;
    textTask = null;
    pageRenderer = null;
  }

  final void recycleBitmaps()
  {
    // Recycles the info of each glyph style still reachable through rendererCache and skips
    // collected ones. The map entries themselves stay until close clears them.
    if ( rendererCache != null ) {
      Enumeration<WeakReference<CachedGlyph>> rendererVector = rendererCache.elements();
      while ( rendererVector.hasMoreElements() ) {
        CachedGlyph cr = rendererVector.nextElement().get();
        if ( cr != null ) {
          cr.info.recycle();
        }
      }
    }
  }

  /** The options of the drawing going on: printing allows no draft quality. */
  final RenderOptions getRenderOptions()
  {
    return new RenderOptions( inPrinting );
  }

  /** Returns whether draft mode is used for this document. */
  public final boolean isDraft()
  {
    // Draft holds only when the options allow it, and options built while printing do not.
    RenderOptions options = getRenderOptions();
    if ( options == null ) {
      return draft;
    }
    if ( options.allowsDraft() ) {
      return draft;
    }
    return false;
  }

  /** Get the image rendered on the page. <b>The bitmap is not a copy, so
      the calling class must not modify it.</b>.  */
  public final Bitmap getPageBitmap( int index )
  {
    // Prefers the stored page image when it was drawn on the current background. Otherwise it
    // returns the live renderer's bitmap, but only when that renderer holds the current page on
    // the same background. hitCount is never reset here, so the first three such matches over the
    // object's life return null and later ones return the bitmap.
    if ( pageStore != null ) {

      EncodedBitmap eb = pageStore.getImage( index );
      // A stored image drawn on another background counts as missing.
      if ( eb != null
          && !background.equals( eb.fillColor ) ) {
        eb = null;
      }

      if ( eb != null ) {
        Bitmap b = eb.bitmap;
        if ( b != null ) {
          return b;
        }
      }

      PageRenderer activeRenderer;
      if ( currentPage == index && pageRenderer.page == index
          && background.equals( pageRenderer.background ) ) {
        hitCount++;
        if ( hitCount > 3 ) {
          activeRenderer = pageRenderer;
        }
        else {
          activeRenderer = null;
        }
      }
      else {
        activeRenderer = null;
      }

      if ( activeRenderer != null ) {
        return activeRenderer.getBitmap();
      }
    }

    return null;
  }

  /**
   * Returns the destination represented by a string.
   * 
   * @param name the string to look up
   * @return the ExplicitDestination
   */
  public final ExplicitDestination getNamedDestination( String name )
  {
    return document.catalog.getNamedDestination( name );
  }

  /**
   * Returns the page number of the specified page.
   * 
   * @param page The PdfRef of the page.
   * @return The page number.
   */
  public final int getPageNumber( PdfRef page )
  {
    return document.catalog.getPageNumber( page );
  }

  /**
   * Returns the PdfPage at the specified page number
   * @param pageNum The page num
   * @return The PdfPage object
   */
  public final PdfPage getPage( int pageNum )
  {
    return document.catalog.getPage( pageNum );
  }

  /** Gets the Display List for the specified page. */
  public final Vector<RenderNode> getPageElements( int pageIndex )
  {
    Vector<RenderNode> d = pageStore.getPageData( pageIndex );
    // For the page being loaded, whose list is not stored yet, this falls back to the recorder's
    // current list.
    return d == null && pageIndex == displayPage ? drawRecorder.displayList : d;
  }

  /** Removes cached stream and content objects of the document. */
  public final void clearObjectCache()
  {
    // Removes parsed streams and object streams from the object cache and keeps other cached
    // objects; entries whose referent has been collected also stay. The resolver's page cache is
    // then emptied.
    Iterator<Map.Entry<Integer, WeakReference<Object>>> iterator = document.xref.objectCache.entrySet().iterator();
    while ( iterator.hasNext() ) {
      Object value = iterator.next().getValue().get();
      if ( value != null && ( value instanceof PdfStream || value instanceof ObjectStream ) ) {
        iterator.remove();
      }
    }
    ObjectResolver xref = document.xref;
    if ( xref.pageCache != null ) {
      xref.pageCache.clear();
    }
  }

  public final Vector<OutlineItem> getOutlineItems()
  {
    if ( document == null ) {
      return null;
    }
    if ( document.pageTree == null ) {
      return null;
    }
    return document.pageTree.outlines;
  }

  /**
   * Get the annotation list of the current page.
   * @return {@link AnnotationList}
   */
  public final AnnotationList getPageInfo()
  {
    PdfDocument4 pdfFile = document;
    // Uses currentPage, the page of the latest render request, rather than displayPage.
    int pageIndex = this.currentPage;
    PdfPage pdfPage = pdfFile.catalog.getPage( pageIndex );
    DocumentCatalog catalog = pdfFile.catalog;
    return new AnnotationList( pdfPage.getAnnots(), catalog.baseUri );
  }

  public final boolean isPageRendered( int pageIndex) {
    return pageStore.getEntry( pageIndex ).ready && !this.annotationManager.isLoading( pageIndex );
   }

  public final boolean hasPageContent( final int pageIndex )
  {
    final PageCache pageStore = this.pageStore;
    
    // Index 0 never counts, so valid pages run from 1 up to one below the length of the entry
    // array, and each also needs a stored display list.
    return pageIndex > 0 && pageIndex < pageStore.entries.length
          && pageStore.entries[pageIndex] != null && pageStore.getPageData( pageIndex ) != null;
  }

  public final boolean hasSignatureFields()
  {
    // False when annotations are disabled; otherwise true when the resolver has seen signatures or
    // bit 0x20 of its signature flags is set.
    if ( document == null )
      return false;
    if ( !AnnotationManager.isEnabled() )
      return false;
    ObjectResolver xref = document.xref;
    return xref.hasSignatures || ((xref.signatureFlags & 0x20) != 0);
  }

  /**
   * 문서에 대한 메타데이터 정보를 가지고 오는 인터페이스
   */
  public final Object getInfoValue( String keyName )
  {
    // Looks up an info entry by key given without its leading slash. A string that starts with the
    // FE FF byte order mark is read as big-endian UTF-16 pairs; any other string is mapped byte by
    // byte through PDFDocEncoding.table. References come back unchanged, and any other type gives
    // null.
    if ( document == null )
      throw new NullPointerException();

    Object infoData = document.getInfo();
    if ( !(infoData instanceof PDFDict) )
      return null;

    PDFDict infoDict = (PDFDict) infoData;
    Object value = infoDict.get( "/" + keyName );
    if ( value instanceof PdfString ) {
      String raw = ((PdfString) value).value;
      StringBuffer text = new StringBuffer();
      if ( raw.startsWith( "\u00fe\u00ff" ) ) {
        int bomLength = 2;
        // Steps two chars at a time after the mark and drops a trailing odd byte. Example: FE FF
        // 00 41 yields the single char 0x0041.
        for (int i = bomLength; i < raw.length() - 1; i += 2) {
          int high = raw.charAt( i );
          int low = raw.charAt( i + 1 );
          int ch = (high & 0xFF) << 8 | (low & 0xFF);
          text.append((char) ch);
        }
      }
      else {
        for ( int i = 0; i < raw.length(); ++i ) {
          // Masking to the low byte keeps the table index within 0 to 255.
          text.append( (char) PDFDocEncoding.table[raw.charAt( i ) & 0xff] );
        }
      }
      return text.toString();
    }
    if ( value instanceof PdfRef ) {
      return value;
    }
    return null;
  }

  public final Vector<Layout2> getTextLayout( int pageIndex )
  {
    // Null until blocks have been built for the page.
    BlockBuilder sp = this.pageStore.getBlocker( pageIndex );
    return sp != null ? sp.layouts : null;
  }

  public final Vector<Segment> getTextSegments( boolean showContent, int pageIndex )
  {
    BlockBuilder sp = this.pageStore.getBlocker( pageIndex );
    return sp != null ? sp.getSegments( pageIndex, showContent ) : null;
  }

  public final Block findSpanAt( Point pt, boolean showContent, int pageIndex )
  {
    // Returns the first block of type 2 whose box strictly contains the point, testing the content
    // box when showContent is set and the page box otherwise. A point on an edge misses.
    BlockBuilder builder = this.pageStore.getBlocker( pageIndex );
    if ( builder != null ) {
      for ( Enumeration<Block> c = builder.blocks.elements(); c.hasMoreElements(); ) {
        Block b = c.nextElement();
        if ( b.type == 2 ) {
          if ( showContent ) {
            if ( pt.x > b.contentLeft && pt.y > b.contentTop
                && pt.x < b.contentRight && pt.y < b.contentBottom ) {
              return b;
            }
          }
          else if ( pt.x > b.left && pt.y > b.top
              && pt.x < b.right
              && pt.y < b.bottom ) {
            return b;
          }
        }
      }
    }

    return null;
  }

  public final AnnotationRef findTextRange( Point srcPt, Point destPt,
      boolean isSrcStartPoint, boolean showContent, boolean invertY,
      boolean wordSelection, int pageIndex )
  {
    // Maps a drag to a range of character indices across all paragraphs of the page. Each char
    // gets a running index, and the index steps once more after each line, so a line break takes
    // one slot. The ends are the chars whose centres lie nearest srcPt and destPt. With
    // isSrcStartPoint the range spans instead from the page's first char to its last. Returns null
    // when the page has no blocks or the range ends up empty.
    BlockBuilder builder = this.pageStore.getBlocker( pageIndex );
    if ( builder != null ) {
      // With invertY the vertical distance of the end is measured from srcPt.y instead of
      // destPt.y.
      int mTop = invertY ? srcPt.y : destPt.y;
      double bestDist = Double.MAX_VALUE;
      double bestEndDist = Double.MAX_VALUE;
      BlockerParagraph endParagraph = null;
      BlockerChar startChar = null;
      BlockerChar endChar = null;
      BlockerParagraph startParagraph = null;
      int startDx = 0;
      int endDx = 0;
      int startDirection = 0;
      int endDirection = 0;
      int startDy = 0;
      int endDy = 0;
      int index = 0;

      for ( Enumeration<Block> c = builder.blocks.elements(); c.hasMoreElements(); ) {
        Block b = c.nextElement();
        for ( Enumeration<Object> dc = b.items.elements(); dc.hasMoreElements(); ) {
          Object obj = dc.nextElement();
          if ( obj instanceof BlockerParagraph ) {
            BlockerParagraph p = (BlockerParagraph) obj;
            for ( BlockerSpan sp = p.firstLine; sp != null; sp = sp.next ) {
              for ( BlockerChar ch = sp.firstChar; ch != null; ch = ch.next ) {
                // The index is written into each char so the word widening and paragraph bounds
                // below can read it back.
                ch.index = index;
                boolean skip;
                int left;
                int top;
                int right;
                int bottom;
                if ( showContent ) {
                  // When showContent is set, chars flagged 0x40 cannot be endpoints but still take
                  // an index.
                  skip = (ch.flags & 0x40) != 0;
                  left = ch.contentLeft;
                  top = ch.contentTop;
                  right = ch.contentRight;
                  bottom = ch.contentBottom;
                }
                else {
                  left = ch.left;
                  top = ch.top;
                  right = ch.right;
                  bottom = ch.bottom;
                  skip = false;
                }
                if ( !skip ) {
                  int x = (left + right) / 2;
                  int y = (top + bottom) / 2;
                  if ( isSrcStartPoint ) {
                    if ( startChar == null ) {
                      startChar = ch;
                    }
                    else {
                      endChar = ch;
                    }
                  }
                  else {
                    // Distance from the char's centre to srcPt. The nearest char wins and keeps
                    // its signed offset and block direction for trimming later. Example: centre
                    // (100,50) and srcPt (104,50) give distance 4 and startDx 4.
                    double distSq = Math.sqrt( (x - srcPt.x) * (x - srcPt.x)
                        + (y - srcPt.y) * (y - srcPt.y) );
                    if ( distSq < bestDist ) {
                      startDx = srcPt.x - x;
                      startDy = srcPt.y - y;
                      startDirection = showContent ? 0 : b.direction;
                      startChar = ch;
                      startParagraph = p;
                      bestDist = distSq;
                    }

                    int dx = (x - destPt.x) * (x - destPt.x);
                    int dy = y - mTop;
                    double endDistSq = Math.sqrt( dx + dy * dy );
                    if ( endDistSq < bestEndDist ) {
                      endDx = destPt.x - x;
                      endDy = mTop - y;
                      endDirection = showContent ? 0 : b.direction;
                      bestEndDist = endDistSq;
                      endParagraph = p;
                      endChar = ch;
                    }
                  }
                }
                index++;
              }
              index++;
            }
          }
        }
      }

      // Without word selection, an end point lying beyond its char's centre, inward toward the
      // range, drops that char; direction 0 compares x offsets and 1 compares y offsets. Example:
      // start char 10 with startDx 3 and end char 15 with endDx -2 give the range 11 to 14.
      if ( startChar != null && endChar != null ) {
        int start;
        int end;
        boolean reversed;
        // Widens both ends over neighbouring letters and digits in the char chain, so whole words
        // are selected.
        if ( wordSelection ) {
          while ( startChar.previous != null && Character.isLetterOrDigit( startChar.previous.character ) ) {
            startChar = startChar.previous;
          }
          while ( endChar.next != null && Character.isLetterOrDigit( endChar.next.character ) ) {
            endChar = endChar.next;
          }
          start = startChar.index;
          end = endChar.index;
          reversed = false;
        }
        else if ( startChar != endChar ) {
          if ( startChar.index < endChar.index ) {
            start = startChar.index;
            end = endChar.index;
            if ( ( startDirection == 0 && startDx > 0 || startDirection == 1 && startDy > 0 ) && start < end ) {
              start++;
            }
            if ( ( endDirection == 0 && endDx < 0 || endDirection == 1 && endDy < 0 ) && end > start ) {
              end--;
            }
            reversed = false;
          }
          else {
            start = endChar.index;
            end = startChar.index;
            if ( ( endDirection == 0 && endDx > 0 || endDirection == 1 && endDy > 0 ) && start < end ) {
              start++;
            }
            if ( ( startDirection == 0 && startDx < 0 || startDirection == 1 && startDy < 0 ) && end > start ) {
              end--;
            }
            reversed = true;
          }
        }
        else {
          // Both points are on one char: that char is selected only when the points lie strictly
          // on opposite sides of its centre; otherwise there is no range.
          if ( ( startDx >= 0 || endDx <= 0 ) && ( startDx <= 0 || endDx >= 0 ) ) {
            start = -1;
            end = -1;
          }
          else {
            start = startChar.index;
            end = endChar.index;
          }
          reversed = false;
        }

        // With invertY across paragraphs, the range is cut at the start paragraph: a forward range
        // ends at its last char and a reversed one begins at its first.
        if ( invertY && startParagraph != null && endParagraph != null && startParagraph != endParagraph ) {
          if ( !reversed ) {
            end = startParagraph.lastLine.lastChar.index;
          }
          else {
            start = startParagraph.firstLine.firstChar.index;
          }
        }

        if ( start != -1 && end != -1 && start <= end ) {
          return new AnnotationRef( start, end );
        }
      }
      return null;
    }

    return null;
  }

  /** Goes back to the given revision: the cross-reference sections added after it are left out. */
  public final void rollback( int revision )
  {
    document.xref.startXref = revision;
  }

  /** The document as it is now becomes the saved state (the base revision). */
  public final void resetState()
  {
    baseRevision = document.xref.startXref;
  }

  /** Whether the page gallery is open: its thumbnails are then kept with the preload pages. */
  public final void setGalleryExpanded( boolean expanded )
  {
    galleryExpanded = expanded;
    if ( expanded ) {
      notifyPreload();
    }
  }

  public final RenderContext getRenderContext()
  {
    return renderContext;
  }

  public static void setShowScrollbars( boolean show )
  {
    showScrollbars = show;
  }

  /** Whether the page has a highlight annotation. */
  public final boolean hasHighlights( int pageIndex )
  {
    Vector<Annotation2> annotations = annotationManager.getAnnotations( pageIndex, true );
    for ( int i = 0; annotations != null && i < annotations.size(); i++ ) {
      if ( annotations.elementAt( i ).getType() == 2 ) {
        return true;
      }
    }
    return false;
  }

  /** Whether rendering the page failed. */
  public final boolean hasPageError( int pageIndex )
  {
    return pageErrors.contains( pageIndex );
  }

  /** The read (reflow) mode needs the page's text blocks: a read page without any has none. */
  public final boolean isReadModeUnavailable( int pageIndex )
  {
    BlockBuilder builder = this.pageStore.getBlocker( pageIndex );
    return builder != null && builder.blocks.isEmpty();
  }

  /** Whether annotations of the page were changed or removed since the last save. */
  public final boolean isPageEdited( int pageIndex )
  {
    return annotationManager.hasPendingChanges( pageIndex );
  }

  /** Whether the document forbids adding or changing annotations. */
  public final boolean isReadOnly()
  {
    return !canAnnotate();
  }

  /**
   * The view shows the pages at a new zoom. The page view renders each page at the zoom it asks
   * for, and the cached bitmaps are thumbnails of a fixed size, so only the zoom is kept.
   */
  public final void updateScaleCache( int pageIndex, int unitY, int unitX, int zoomPercent, int zoomHeight,
      int screenWidth, int screenHeight, boolean showContent )
  {
    cachedZoom = zoomPercent;
  }

  /**
   * The view shows another page: the render thread loads it (then update 15 has its text blocks
   * and links read) and preloading goes on around it (the preload range itself is the gallery's,
   * which sets it to the thumbnails it shows). The page is read at 300 dpi, the resolution of
   * the page view's layout and of loadPageText, so its transform, text blocks and links are in
   * the units the view maps to the screen.
   */
  public final void updateView( int pageIndex, int viewX, int viewY, int viewWidth, int viewHeight,
      int screenWidth, int screenHeight, boolean showContent, boolean highlight )
  {
    // The 300 passed as width and height becomes the resolution loadPage renders at. The view
    // offsets go into the tile fields, and showContent and highlight go into asyncRender and
    // forceDraw.
    queueRender( 2, pageIndex, 300, 300, viewX, viewY, 0, 0, showContent, highlight );
  }

  /** Lays the annotations of the shown pages out again over the read-mode text. */
  public final void updatePages( int pageIndex, int firstPage, int lastPage )
  {
    // A scale of 1 over 1 keeps the type 1 layouts unscaled.
    for ( int page = firstPage; page <= lastPage; page++ ) {
      buildAnnotationLayouts( page, 1, 1 );
    }
  }

  /**
   * Switches the render mode: 1 renders draft (fast) pages, as during the page-curl animation;
   * 0 renders full pages. Returns the mode that was in force.
   */
  public final int setRenderMode( int mode )
  {
    // Example: setRenderMode(1) while full pages are rendered switches to draft and returns 0.
    int previous = draft ? 1 : 0;
    draft = mode == 1;
    return previous;
  }

  /** The top of the page in page units (its height in hundredths of a point): where a jump to the page lands. */
  public final int getPageRef( int pageIndex ) throws BadPageNumException
  {
    return getPageHeight( pageIndex );
  }

  /** Marks the annotation for removal: the page drops it and a save leaves it out. */
  public final void deleteAnnotation( Annotation2 annotation )
  {
    annotation.setRemoved( true );
    annotationManager.updateAnnotation( annotation );
  }

  /** Whether the page has been loaded and holds nothing to draw. */
  public final boolean isPageBlank( int pageIndex )
  {
    if ( !pageStore.isReady( pageIndex ) ) {
      return false;
    }
    Vector<RenderNode> elements = pageStore.getPageData( pageIndex );
    return elements == null || elements.isEmpty();
  }

  /**
   * The links of the page (link annotations as kind 3/4 segments, then the links found in the text).
   * A page whose text has not been read yet gives no links.
   */
  public final Vector<Segment> findBlocks( int pageIndex, int flags )
  {
    BlockBuilder builder = this.pageStore.getBlocker( pageIndex );
    // Returns a copy, so callers can change it without touching the builder's list.
    if ( builder == null || builder.links == null ) {
      return new Vector<>();
    }
    return new Vector<>( builder.links );
  }

  /** The figure (image) block of the page under the point, or null. */
  public final Block findImageAt( Point pt, boolean showContent, int pageIndex )
  {
    BlockBuilder builder = this.pageStore.getBlocker( pageIndex );
    if ( builder == null ) {
      return null;
    }
    for ( Block block : builder.figures ) {
      int left = showContent ? block.contentLeft : block.left;
      int top = showContent ? block.contentTop : block.top;
      int right = showContent ? block.contentRight : block.right;
      int bottom = showContent ? block.contentBottom : block.bottom;
      // Edges are half-open: left and top are inclusive, right and bottom exclusive.
      if ( pt.x >= left && pt.x < right && pt.y >= top && pt.y < bottom ) {
        return block;
      }
    }
    return null;
  }

  /** Returns the first link of the page that overlaps one of the rectangles, or null. */
  public final Segment findHotspot( Vector<XYRect> rects, boolean showContent, int pageIndex )
  {
    // Returns the first link, in stored order, that has any rect intersecting any of the given
    // rects.
    BlockBuilder builder = this.pageStore.getBlocker( pageIndex );
    if ( builder == null || builder.links == null ) {
      return null;
    }
    for ( Segment link : builder.links ) {
      for ( XYRect r : link.rects ) {
        for ( XYRect target : rects ) {
          if ( XYRect.intersects( r, target ) ) {
            return link;
          }
        }
      }
    }
    return null;
  }

  /** Returns the largest text block that overlaps the first rectangle. */
  public final Segment selectLargestBlock( Vector<XYRect> rects, boolean showContent, int pageIndex )
  {
    // Only the first rectangle counts, and an empty vector makes firstElement throw. Blocks of
    // type 2 are measured by the area of their page box clipped to it, and the largest positive
    // area wins. An empty segment means no block overlaps; null means the page has no blocks yet.
    BlockBuilder builder = this.pageStore.getBlocker( pageIndex );
    Block best = null;
    if ( builder != null ) {
      int bestArea = 0;
      XYRect target = rects.firstElement();
      Enumeration<Block> blocks = builder.blocks.elements();
      while ( blocks.hasMoreElements() ) {
        Block block = blocks.nextElement();
        if ( block.type == 2 ) {
          XYRect bounds = new XYRect( block.left, block.top, block.right - block.left,
              block.bottom - block.top );
          bounds.intersect( target );
          int area = bounds.width * bounds.height;
          if ( area > bestArea ) {
            best = block;
            bestArea = area;
          }
        }
      }
      if ( best != null ) {
        Vector<XYRect> result = new Vector<>();
        result.add( showContent ? new XYRect( best.contentLeft, best.contentTop,
            best.contentRight - best.contentLeft, best.contentBottom - best.contentTop )
            : new XYRect( best.left, best.top, best.right - best.left, best.bottom - best.top ) );
        return new Segment( result, 1 );
      }
      return new Segment();
    }
    return null;
  }

  /** Returns whether a character lies under the point. */
  public final boolean isTextAt( Point pt, boolean showContent, int pageIndex )
  {
    // Unlike findSpanAt, this test treats points on a char's edge as hits.
    BlockBuilder builder;
    if ( pageStore != null ) {
      builder = pageStore.getBlocker( pageIndex );
    }
    else {
      builder = null;
    }
    if ( builder != null ) {
      Enumeration<Block> blocks = builder.blocks.elements();
      while ( blocks.hasMoreElements() ) {
        Enumeration<Object> items = blocks.nextElement().items.elements();
        while ( items.hasMoreElements() ) {
          Object item = items.nextElement();
          if ( item instanceof BlockerParagraph ) {
            for ( BlockerSpan sp = ( (BlockerParagraph) item ).firstLine; sp != null; sp = sp.next ) {
              for ( BlockerChar ch = sp.firstChar; ch != null; ch = ch.next ) {
                boolean skip;
                int left;
                int top;
                int right;
                int bottom;
                if ( showContent ) {
                  skip = (ch.flags & 0x40) != 0;
                  left = ch.contentLeft;
                  top = ch.contentTop;
                  right = ch.contentRight;
                  bottom = ch.contentBottom;
                }
                else {
                  left = ch.left;
                  top = ch.top;
                  right = ch.right;
                  bottom = ch.bottom;
                  skip = false;
                }
                if ( !skip && pt.x >= left && pt.y >= top && pt.x <= right && pt.y <= bottom ) {
                  return true;
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  public final void openFile( String path, String password, RenderProgressListener openListener )
      throws BadCatalogException, DRMException, DamagedException, EncryptedException, OpenFileException
  {
    // The listener is set before parsing, so cancellation during parsing is asked of openListener.
    // Setup runs only when the open was not cancelled: the page count, page store, base revision,
    // annotation manager and form are created, then update 3 is sent.
    listener = openListener;
    document = null;
    document = new PdfDocument4( path, password, password, this );
    if ( !pdfCancelled() ) {
      pageCount = document.catalog.pageList.size();
      pageStore = new PageCache( this );
      baseRevision = document.xref.startXref;
      annotationManager = new AnnotationManager( this );
      acroForm = AcroForm.create( document.catalog.acroForm );
      pdfUpdate( 3, 0 );
    }
  }

  public final void openFile( RandomAccessFile file, String password, RenderProgressListener openListener )
      throws BadCatalogException, DRMException, DamagedException, EncryptedException
  {
    // This variant clears the listener instead, so on an ordinary thread pdfCancelled answers
    // false during parsing.
    listener = null;
    document = null;
    document = new PdfDocument4( file, password, password, this );
    if ( !pdfCancelled() ) {
      pageCount = document.catalog.pageList.size();
      pageStore = new PageCache( this );
      baseRevision = document.xref.startXref;
      annotationManager = new AnnotationManager( this );
      acroForm = AcroForm.create( document.catalog.acroForm );
      pdfUpdate( 3, 0 );
    }
  }

  public final void openFile( byte[] data, String password, RenderProgressListener openListener )
      throws BadCatalogException, DRMException, DamagedException, EncryptedException
  {
    // The byte-array variant does not check for cancellation after parsing and always sets up the
    // document; a null array throws on data.length.
    listener = null;
    document = null;
    ByteArrayStream source = new ByteArrayStream( data, 0, data.length, null );
    document = new PdfDocument4( source, password, password, this );
    pageCount = document.catalog.pageList.size();
    pageStore = new PageCache( this );
      baseRevision = document.xref.startXref;
    annotationManager = new AnnotationManager( this );
    acroForm = AcroForm.create( document.catalog.acroForm );
    pdfUpdate( 3, 0 );
  }

  /** Renders the page synchronously and returns its text. */
  public final String loadPageText( int pageIndex, RenderProgressListener pageListener )
  {
    // Renders the page at 300 on the calling thread while holding renderLock. activeThread and
    // currentListener route cancellation and progress to pageListener. It then builds text-only
    // blocks and returns their text. Returns null when interrupted while waiting, when rendering
    // fails, or when it yields no list.
    String text = null;
    try {
      renderLock.lockInterruptibly();
    }
    catch ( InterruptedException e ) {
      return text;
    }
    try {
      activeThread = Thread.currentThread();
      currentListener = pageListener;
      // Uses the same render arguments as loadPage, so the list matches what the render thread
      // would store for this page.
      document.renderAnnotation( drawRecorder, pageIndex, 300, 300, 0, false, true, false );
      Vector<RenderNode> elements = drawRecorder.displayList;
      activeThread = null;
      currentListener = null;
      if ( elements != null ) {
        // The recorder's sizes are in hundredths, so dividing by 100 gives the block builder whole
        // units.
        BlockBuilder builder = buildBlocks( elements, drawRecorder.pageWidth / 100, drawRecorder.pageHeight / 100, true );
        if ( builder != null ) {
          text = builder.getText();
        }
      }
    }
    catch ( Exception e ) {
      PdfLog.log( -1, "[loadPageText]" + e.getMessage() );
    }
    finally {
      renderLock.unlock();
    }
    return text;
  }

  /** Builds the text blocks of a page whose display list is stored. */
  public final synchronized boolean buildTextBlocks( int pageIndex )
  {
    // Synchronized on this object, so the text and link threads never build the same page at once.
    // Returns false when the page has no display list, or when the build was cancelled, in which
    // case nothing is stored. Returns true otherwise, including when blocks already existed.
    Vector<RenderNode> elements = pageStore.getPageData( pageIndex );
    if ( elements != null ) {
      int width = pageStore.getPageWidth( pageIndex ) / 100;
      int height = pageStore.getPageHeight( pageIndex ) / 100;
      if ( pageStore.getBlocker( pageIndex ) == null ) {
        BlockBuilder builder = buildBlocks( elements, width, height, false );
        if ( pdfCancelled() ) {
          return false;
        }
        pageStore.getEntry( pageIndex ).blocker = builder;
      }
      return true;
    }
    return false;
  }

  private BlockBuilder buildBlocks( Vector<RenderNode> elements, int width, int height, boolean textOnly )
  {
    // Builds a BlockBuilder from a display list in stages. It feeds in text, shapes and images,
    // joins paragraphs on one line, joins or swaps lines, finds and prunes neighbour chains, then
    // runs the builder's own passes. Cancellation is checked between stages and returns the
    // partial builder. An exception gives null.
    BlockBuilder builder = new BlockBuilder( this, width, height );
    try {
      int size = elements.size();
      // group is 0 outside marked sections; inside one it is the 1-based count of outermost start
      // markers seen so far.
      int group = 0;
      int shapeCount = 0;
      int markerDepth = 0;
      int groupCount = 0;
      for ( int i = 0; i < size; i++ ) {
        RenderNode node = elements.elementAt( i );
        if ( node instanceof GlyphRun ) {
          builder.addText( (GlyphRun) node, group );
        }
        else if ( node instanceof PathShape ) {
          // Shapes are kept while fewer than 500 have been seen or while the builder holds fewer
          // than 500. Text-only builds keep none but still count them.
          if ( !textOnly && ( shapeCount < 500 || builder.shapes.size() < 500 ) ) {
            builder.addShape( (PathShape) node, group );
          }
          shapeCount++;
        }
        else if ( node instanceof ImageObject ) {
          if ( !textOnly ) {
            builder.addImage( (ImageObject) node, group );
          }
        }
        else if ( node instanceof ElementGroup ) {
          // Only a group's direct children are read. Text always goes in; shapes and images go in
          // only when they are on layer 0 and have no clip paths.
          Enumeration<RenderNode> children = ( (ElementGroup) node ).children.elements();
          while ( children.hasMoreElements() ) {
            RenderNode child = children.nextElement();
            if ( child instanceof GlyphRun ) {
              builder.addText( (GlyphRun) child, group );
              continue;
            }
            if ( child instanceof PathShape ) {
              if ( !textOnly && ( shapeCount < 500 || builder.shapes.size() < 500 ) ) {
                PathShape shape = (PathShape) child;
                if ( shape.getLayer() == 0 && shape.getClipPaths() == null ) {
                  builder.addShape( shape, group );
                }
              }
              shapeCount++;
              continue;
            }
            if ( child instanceof ImageObject && !textOnly ) {
              ImageObject image = (ImageObject) child;
              if ( image.getLayer() == 0 && image.getClipPaths() == null ) {
                builder.addImage( image, group );
              }
            }
          }
        }
        else if ( node instanceof GroupMarker ) {
          // Only the outermost marker changes the group. Example: start, start, end, end keeps
          // group 1 from the first start until the last end.
          if ( ( (GroupMarker) node ).start ) {
            if ( ++markerDepth == 1 ) {
              groupCount++;
              group = groupCount;
            }
          }
          else {
            if ( markerDepth == 1 ) {
              group = 0;
            }
            markerDepth--;
          }
        }
      }

      // join horizontal paragraphs that continue on the same line
      BlockerParagraph paragraph = builder.firstParagraph;
      int steps = 0;
      while ( paragraph != null ) {
        if ( paragraph.direction != 0 ) {
          paragraph = paragraph.next;
          continue;
        }
        // A candidate must overlap vertically. It must then either begin within maxGap after this
        // paragraph's right edge, or begin more than 20 before that edge with the same font size,
        // not left of this paragraph, and this paragraph's first char in U+0900 to U+0D7F. The
        // first candidate is taken, and a later one replaces it when its gap is smaller.
        int maxGap = paragraph.maxGap;
        int bestGap = maxGap + 1;
        BlockerParagraph best = null;
        for ( BlockerParagraph other = builder.firstParagraph; other != null; other = other.next ) {
          if ( other != paragraph
              && other.top <= paragraph.bottom && other.bottom >= paragraph.top
              && ( other.left < paragraph.right - 20
                  ? paragraph.fontSize == other.fontSize && other.left >= paragraph.left
                    && ( paragraph.firstLine.firstChar.character >= '\u0900'
                        && paragraph.firstLine.firstChar.character <= '\u0d7f'
                      || paragraph.firstLine.firstChar.character >= '\u0900'
                        && paragraph.firstLine.firstChar.character <= '\u0d7f' )
                  : other.left - paragraph.right <= maxGap )
              && ( best == null || other.left - paragraph.right < bestGap ) ) {
            bestGap = other.left - paragraph.right;
            best = other;
          }
        }
        // Joins only when the gap is below 30, this is the last paragraph, the next paragraph in
        // the list is the match, or the match's baseline is no farther than the next one's; the
        // match must have direction 0. The merged paragraph stays current so it can take more
        // pieces, and the removed one's box is zeroed.
        if ( best != null && ( bestGap < 30 || paragraph.next == null || paragraph.next == best
            || Math.abs( paragraph.next.baseline - paragraph.baseline ) >= Math.abs( best.baseline - paragraph.baseline ) )
            && best.direction == 0 ) {
          paragraph.left = Math.min( paragraph.left, best.left );
          paragraph.top = Math.min( paragraph.top, best.top );
          paragraph.right = Math.max( paragraph.right, best.right );
          paragraph.bottom = Math.max( paragraph.bottom, best.bottom );
          paragraph.lastLine.next = best.firstLine;
          best.firstLine.previous = paragraph.lastLine;
          paragraph.lastLine = best.lastLine;
          if ( best.previous != null ) {
            best.previous.next = best.next;
            if ( best.next != null ) {
              best.next.previous = best.previous;
            }
          }
          else {
            // When the match is at the head of the list, the head moves to its successor.
            builder.firstParagraph = best.next;
            best.next.previous = null;
          }
          best.left = 0;
          best.top = 0;
          best.right = 0;
          best.bottom = 0;
        }
        else {
          paragraph = paragraph.next;
        }
        // check for cancellation every 20 steps
        if ( ++steps == 20 ) {
          steps = 0;
          if ( pdfCancelled() ) {
            break;
          }
        }
      }

      // join or reorder neighbouring lines of each paragraph
      for ( BlockerParagraph p = builder.firstParagraph; p != null; p = p.next ) {
        boolean sorted = false;
        for ( int tries = 20; !sorted && tries > 0; tries-- ) {
          BlockerSpan line = p.firstLine;
          sorted = true;
          while ( line.next != null ) {
            BlockerSpan next = line.next;
            // The tolerance is a seventh of the font size. Example: size 14 gives 2, so a
            // following line that starts at most 2 past this line's right end, with baseline and
            // size within 2, joins it. A line starting at or right of this line's left is
            // appended; one starting further left is swapped ahead, and another pass follows, up
            // to 20 passes.
            int tolerance = line.fontSize / 7;
            if ( next.left - line.right <= tolerance ) {
              int baselineDiff = Math.abs( line.baseline - next.baseline );
              int sizeDiff = Math.abs( line.fontSize - next.fontSize );
              if ( baselineDiff <= tolerance && sizeDiff <= tolerance ) {
                if ( next.left >= line.left ) {
                  line.right = next.right;
                  line.top = Math.min( line.top, next.top );
                  line.bottom = Math.max( line.bottom, next.bottom );
                  line.lastChar.next = next.firstChar;
                  next.firstChar.previous = line.lastChar;
                  line.lastChar = next.lastChar;
                  line.next = next.next;
                  if ( line.next != null ) {
                    line.next.previous = line;
                    continue;
                  }
                  p.lastLine = line;
                  continue;
                }
                // The swap places next before line in the chain and updates the paragraph's first
                // and last line pointers.
                if ( line.previous != null ) {
                  line.previous.next = next;
                }
                else {
                  p.firstLine = next;
                }
                next.previous = line.previous;
                line.next = next.next;
                if ( line.next != null ) {
                  line.next.previous = line;
                }
                else {
                  p.lastLine = line;
                }
                next.next = line;
                line.previous = next;
                sorted = false;
                continue;
              }
            }
            line = next;
          }
        }
      }
      if ( pdfCancelled() ) {
        return builder;
      }

      // find the nearest paragraph before and after each paragraph
      for ( BlockerParagraph p = builder.firstParagraph; p != null; p = p.next ) {
        BlockerParagraph other = builder.firstParagraph;
        BlockerParagraph prev;
        BlockerParagraph next;
        // Direction 0 paragraphs consider others that overlap them horizontally and compare tops:
        // the nearest above is prev and the nearest at or below is next. Other paragraphs compare
        // lefts, with prev to the right. Only distances below 101 between paragraphs of the same
        // direction count.
        if ( p.direction == 0 ) {
          prev = null;
          int prevDist = 101;
          int nextDist = 101;
          next = null;
          for ( ; other != null; other = other.next ) {
            if ( p != other && other.left < p.right && other.right > p.left ) {
              if ( other.top < p.top ) {
                int dist = p.top - other.top;
                if ( dist < prevDist && other.direction == 0 ) {
                  prev = other;
                  prevDist = dist;
                }
              }
              else {
                int dist = other.top - p.top;
                if ( dist < nextDist && other.direction == 0 ) {
                  next = other;
                  nextDist = dist;
                }
              }
            }
          }
        }
        else {
          prev = null;
          int prevDist = 101;
          int nextDist = 101;
          next = null;
          for ( ; other != null; other = other.next ) {
            if ( p != other && other.top < p.bottom && other.bottom > p.top ) {
              if ( other.left > p.left ) {
                int dist = other.left - p.left;
                if ( dist < prevDist && other.direction == 1 ) {
                  prev = other;
                  prevDist = dist;
                }
              }
              else {
                int dist = p.left - other.left;
                if ( dist < nextDist && other.direction == 1 ) {
                  next = other;
                  nextDist = dist;
                }
              }
            }
          }
        }
        p.prevNeighbor = prev;
        p.nextNeighbor = next;
      }

      // keep only mutual neighbours
      for ( BlockerParagraph p = builder.firstParagraph; p != null; p = p.next ) {
        BlockerParagraph prev = p.prevNeighbor;
        if ( prev != null && prev.nextNeighbor != p ) {
          p.prevNeighbor = null;
        }
        BlockerParagraph next = p.nextNeighbor;
        if ( next != null && next.prevNeighbor != p ) {
          p.nextNeighbor = null;
        }
      }

      // unlink neighbours whose spacing differs too much
      for ( BlockerParagraph p = builder.firstParagraph; p != null; p = p.next ) {
        BlockerParagraph prev = p.prevNeighbor;
        BlockerParagraph next = p.nextNeighbor;
        if ( prev != null && next != null ) {
          int prevGap;
          int nextGap;
          if ( p.direction == 0 ) {
            prevGap = p.top - prev.top;
            nextGap = next.top - p.top;
          }
          else {
            prevGap = prev.left - p.left;
            nextGap = p.left - next.left;
          }
          // A gap more than a quarter larger than the gap on the other side cuts that link.
          // Example: prev gap 30 and next gap 20 give 30 > 25, so the link to prev is cut, while
          // 20 is not above 37 and the next link stays.
          if ( prevGap > nextGap / 4 + nextGap ) {
            prev.nextNeighbor = null;
            p.prevNeighbor = null;
          }
          if ( nextGap > prevGap + prevGap / 4 ) {
            next.prevNeighbor = null;
            p.nextNeighbor = null;
          }
        }
      }

      // paragraphs starting with a bullet or list label begin a new item
      for ( BlockerParagraph p = builder.firstParagraph; p != null; p = p.next ) {
        BlockerParagraph prev = p.prevNeighbor;
        if ( prev != null ) {
          BlockerSpan line = p.firstLine;
          BlockerChar ch = line.firstChar;
          char first = ch.character;
          // Counts the chars of the first line and records where the first ']' and the first ')'
          // occur, to find where a list label ends.
          int length = 0;
          for ( ; ch.next != null; ch = ch.next ) {
            length++;
          }
          length++;
          BlockerChar scan = line.firstChar;
          int index = 0;
          int parenIndex = -1;
          int bracketIndex = -1;
          while ( scan != null ) {
            char c = scan.character;
            if ( c == ']' && bracketIndex == -1 ) {
              bracketIndex = index;
            }
            else if ( c == ')' && parenIndex == -1 ) {
              parenIndex = index;
            }
            scan = scan.next;
            index++;
          }
          // Any of these first chars marks a bullet outright, and so does a first line that is
          // only 'o'.
          boolean listItem = first == '\u2022' || first == '-' || first == '>' || first == '*'
              || first == '\u0096' || first == '\u0097' || ( length == 1 && first == 'o' );
          if ( !listItem ) {
            int labelEnd = length - 1;
            boolean parenthesized;
            int labelStart;
            boolean bracketed;
            // The label runs from labelStart to labelEnd. When the line is longer than two chars
            // and opens with '[' or '(' closed at position 2 or later, the label is the text
            // inside. Otherwise it runs up to just before a ')', and failing that it is the whole
            // first line.
            if ( length > 2 ) {
              if ( first == '[' && bracketIndex >= 2 ) {
                labelEnd = bracketIndex - 1;
                parenthesized = false;
                labelStart = 1;
                bracketed = true;
              }
              else {
                if ( first == '(' && parenIndex >= 2 ) {
                  labelEnd = parenIndex - 1;
                  parenthesized = true;
                  labelStart = 1;
                }
                else {
                  parenthesized = false;
                  labelStart = 0;
                }
                bracketed = false;
              }
            }
            else {
              parenthesized = false;
              labelStart = 0;
              bracketed = false;
            }
            boolean closingParen;
            if ( length >= 2 && parenIndex != -1 && !parenthesized ) {
              labelEnd = parenIndex - 1;
              closingParen = true;
            }
            else {
              closingParen = false;
            }
            boolean digits = false;
            boolean lowerRoman = false;
            boolean upperRoman = false;
            boolean endsWithDot = false;
            boolean lower = false;
            boolean upper = false;
            scan = line.firstChar;
            index = 0;
            // The first pass sets each kind that any label char fits, with a dot counting only at
            // labelEnd. The second pass clears each kind that some non-dot label char does not
            // fit, so a kind survives only when all non-dot chars fit it.
            while ( scan != null ) {
              if ( index >= labelStart && index <= labelEnd ) {
                char c = scan.character;
                if ( c >= '0' && c <= '9' ) {
                  digits = true;
                }
                else if ( c >= 'a' && c <= 'z' ) {
                  if ( c == 'i' || c == 'v' || c == 'x' ) {
                    lowerRoman = true;
                  }
                  lower = true;
                }
                else if ( c >= 'A' && c <= 'Z' ) {
                  if ( c == 'I' || c == 'V' || c == 'X' ) {
                    upperRoman = true;
                  }
                  upper = true;
                }
                else if ( c == '.' && index == labelEnd ) {
                  endsWithDot = true;
                }
              }
              scan = scan.next;
              index++;
            }
            scan = line.firstChar;
            index = 0;
            while ( scan != null ) {
              if ( index >= labelStart && index <= labelEnd ) {
                char c = scan.character;
                if ( c != '.' ) {
                  if ( c < '0' || c > '9' ) {
                    digits = false;
                  }
                  if ( c < 'a' || c > 'z' ) {
                    lower = false;
                  }
                  if ( c < 'A' || c > 'Z' ) {
                    upper = false;
                  }
                  if ( c != 'i' && c != 'v' && c != 'x' ) {
                    lowerRoman = false;
                  }
                  if ( c != 'I' && c != 'V' && c != 'X' ) {
                    upperRoman = false;
                  }
                }
              }
              scan = scan.next;
              index++;
            }
            // A plain label needs a final dot and must be up to three chars of digits, a single
            // letter, or roman letters. An enclosed or ')'-ended label needs no dot. Example: a
            // first line '12.' (label 0 to 2) passes as digits, and 'a)' passes as a single
            // letter.
            if ( !bracketed && !parenthesized && !closingParen
                ? digits && endsWithDot && labelEnd <= labelStart + 2
                  || ( lower || upper ) && endsWithDot && labelEnd == labelStart + 1
                  || ( lowerRoman || upperRoman ) && endsWithDot
                : digits || lowerRoman || upperRoman
                  || ( lower || upper ) && ( labelStart == labelEnd || labelEnd == labelStart + 1 && endsWithDot ) ) {
              listItem = true;
            }
          }
          if ( listItem ) {
            prev.nextNeighbor = null;
            p.prevNeighbor = null;
          }
        }
      }

      // paragraphs with dotted leaders stand alone
      for ( BlockerParagraph p = builder.firstParagraph; p != null; p = p.next ) {
        BlockerParagraph prev = p.prevNeighbor;
        BlockerParagraph next = p.nextNeighbor;
        if ( prev != null || next != null ) {
          boolean leader = false;
          for ( BlockerSpan line = p.firstLine; line != null; line = line.next ) {
            int dots = 0;
            for ( BlockerChar ch = line.firstChar; ch != null; ch = ch.next ) {
              if ( ch.character == '.' ) {
                dots++;
              }
            }
            // Five or more '.' chars on any one line count as a leader.
            if ( dots >= 5 ) {
              leader = true;
              break;
            }
          }
          if ( leader ) {
            if ( prev != null ) {
              prev.nextNeighbor = null;
              p.prevNeighbor = null;
            }
            if ( next != null ) {
              next.prevNeighbor = null;
              p.nextNeighbor = null;
            }
          }
        }
      }

      // split chains of neighbours whose alignment does not match
      for ( BlockerParagraph p = builder.firstParagraph; p != null; p = p.next ) {
        boolean split = true;
        while ( split ) {
          split = false;
          // Walks each chain from its head. A link is cut when the right-edge difference measured
          // at the earlier paragraph exceeds the later paragraph's first-line width by more than
          // 20. It is also cut when the later paragraph starts more than 30 past both of its
          // neighbours. The test repeats until no link is cut.
          if ( p.prevNeighbor == null && p.nextNeighbor != null ) {
            if ( p.direction == 0 ) {
              Vector<ParagraphMetrics> metrics = new Vector<>( 30, 20 );
              int minLeft = builder.pageWidth;
              int maxRight = 0;
              int count = 0;
              for ( BlockerParagraph r = p; r != null; r = r.nextNeighbor ) {
                ParagraphMetrics m = new ParagraphMetrics();
                m.paragraph = r;
                if ( r.left < minLeft ) {
                  minLeft = r.left;
                }
                if ( r.right > maxRight ) {
                  maxRight = r.right;
                }
                m.firstLineSize = r.firstLine.right - r.firstLine.left;
                BlockerParagraph prev = r.prevNeighbor;
                if ( prev != null ) {
                  m.prevStartDelta = r.left - prev.left;
                  m.prevEndDelta = prev.right - r.right;
                }
                BlockerParagraph next = r.nextNeighbor;
                if ( next != null ) {
                  m.nextStartDelta = r.left - next.left;
                  m.nextEndDelta = next.right - r.right;
                }
                metrics.addElement( m );
                count++;
              }
              for ( int i = 0; i < count; i++ ) {
                ParagraphMetrics m = metrics.elementAt( i );
                m.startMargin = m.paragraph.left - minLeft;
                m.endMargin = maxRight - m.paragraph.right;
              }
              for ( int i = 1; i < count; i++ ) {
                ParagraphMetrics before = metrics.elementAt( i - 1 );
                ParagraphMetrics current = metrics.elementAt( i );
                int min = Math.min( before.prevEndDelta, before.nextEndDelta );
                if ( i == 1 && before.nextEndDelta > current.firstLineSize + 20
                    || i > 1 && min > current.firstLineSize + 20
                    || current.prevStartDelta > 30 && current.nextStartDelta > 30 ) {
                  current.paragraph.prevNeighbor = null;
                  before.paragraph.nextNeighbor = null;
                  split = true;
                }
              }
            }
            else {
              // Chains of other directions get the same test on tops and bottoms, with the first
              // char's height standing in for the first line's size.
              Vector<ParagraphMetrics> metrics = new Vector<>( 30, 20 );
              int minTop = builder.pageHeight;
              int maxBottom = 0;
              int count = 0;
              for ( BlockerParagraph r = p; r != null; r = r.nextNeighbor ) {
                ParagraphMetrics m = new ParagraphMetrics();
                m.paragraph = r;
                if ( r.top < minTop ) {
                  minTop = r.top;
                }
                if ( r.bottom > maxBottom ) {
                  maxBottom = r.bottom;
                }
                m.firstLineSize = r.firstLine.firstChar.bottom - r.firstLine.firstChar.top;
                BlockerParagraph prev = r.prevNeighbor;
                if ( prev != null ) {
                  m.prevStartDelta = r.top - prev.top;
                  m.prevEndDelta = prev.bottom - r.bottom;
                }
                BlockerParagraph next = r.nextNeighbor;
                if ( next != null ) {
                  m.nextStartDelta = r.top - next.top;
                  m.nextEndDelta = next.bottom - r.bottom;
                }
                metrics.addElement( m );
                count++;
              }
              for ( int i = 0; i < count; i++ ) {
                ParagraphMetrics m = metrics.elementAt( i );
                m.startMargin = m.paragraph.top - minTop;
                m.endMargin = maxBottom - m.paragraph.bottom;
              }
              for ( int i = 1; i < count; i++ ) {
                ParagraphMetrics before = metrics.elementAt( i - 1 );
                ParagraphMetrics current = metrics.elementAt( i );
                int min = Math.min( before.prevEndDelta, before.nextEndDelta );
                if ( i == 1 && before.nextEndDelta > current.firstLineSize + 20
                    || i > 1 && min > current.firstLineSize + 20
                    || current.prevStartDelta > 30 && current.nextStartDelta > 30 ) {
                  current.paragraph.prevNeighbor = null;
                  before.paragraph.nextNeighbor = null;
                  split = true;
                }
              }
            }
          }
        }
      }
      if ( pdfCancelled() ) {
        return builder;
      }
      // The builder's own passes run in this fixed order, and each is skipped once the build has
      // been cancelled. The text is built only after every pass has completed.
      builder.mergeLines();
      if ( pdfCancelled() ) {
        return builder;
      }
      builder.groupBlocks();
      if ( pdfCancelled() ) {
        return builder;
      }
      builder.sortBlocks();
      if ( pdfCancelled() ) {
        return builder;
      }
      builder.linkParagraphs();
      if ( pdfCancelled() ) {
        return builder;
      }
      builder.computeContentBounds();
      if ( pdfCancelled() ) {
        return builder;
      }
      builder.finish( this );
      if ( pdfCancelled() ) {
        return builder;
      }
      builder.text = builder.buildText();
      return builder;
    }
    catch ( Exception e ) {
      builder = null;
    }
    return builder;
  }

  /** Builds the highlight layouts of the annotations on the page. */
  public final void buildAnnotationLayouts( int pageIndex, int scaleNumerator, int scaleDenominator )
  {
    // Rebuilds the page's annotation layouts from scratch. Annotations of types 2, 3 and 4 are
    // snapped to the text they cover and outlined over the snapped boxes at scale 1. Type 1
    // annotations follow: each is snapped by its first rect and scaled by the given ratio. Each
    // annotation's rects are replaced by the snapped boxes. A page without blocks keeps its old
    // layouts.
    BlockBuilder builder = pageStore.getBlocker( pageIndex );
    if ( builder != null ) {
      builder.annotationLayouts = new Vector<>();
      Vector<Annotation2> annotations = builder.owner.annotationManager.getAnnotations( pageIndex, true );
      if ( annotations.size() > 0 ) {
        Enumeration<Annotation2> enumeration = annotations.elements();
        while ( enumeration.hasMoreElements() ) {
          Annotation2 annotation = enumeration.nextElement();
          int type = annotation.getType();
          RegionPath path = null;
          int right = Integer.MIN_VALUE;
          int left = Integer.MAX_VALUE;
          // The bounds start at the extreme int values and shrink to the union of the snapped
          // boxes.
          if ( type == 2 ) {
            Vector<XYRect> rects = builder.getTextInBoxes( annotation.getRects(), false, true ).rects;
            int size = rects.size();
            int typeRight = Integer.MIN_VALUE;
            int bottom = Integer.MIN_VALUE;
            int top = Integer.MAX_VALUE;
            RegionPath typePath = null;
            for ( int i = 0; i < size; i++ ) {
              XYRect rect = rects.elementAt( i );
              Vector outline = annotation.getOutline( rect, i, true );
              if ( typePath == null ) {
                typePath = new RegionPath( outline, false, false, 0 );
              }
              else {
                typePath.append( outline );
              }
              left = Math.min( left, rect.x );
              typeRight = Math.max( typeRight, rect.x + rect.width );
              top = Math.min( top, rect.y );
              bottom = Math.max( bottom, rect.y + rect.height );
            }
            annotation.setRects( rects );
            Layout2 layout = new Layout2( -1, 4 );
            layout.add( typePath );
            layout.minX = left;
            layout.minY = top;
            layout.maxX = typeRight;
            layout.maxY = bottom;
            layout.scaleNum = 1;
            layout.scaleDen = 1;
            layout.offsetX = 0;
            layout.offsetY = 0;
            builder.annotationLayouts.addElement( layout );
            continue;
          }
          if ( annotation.getType() == 4 || annotation.getType() == 3 ) {
            Vector<XYRect> rects = builder.getTextInBoxes( annotation.getRects(), false, true ).rects;
            int size = rects.size();
            int bottom = Integer.MIN_VALUE;
            int top = Integer.MAX_VALUE;
            for ( int i = 0; i < size; i++ ) {
              XYRect rect = rects.elementAt( i );
              Vector outline = annotation.getOutline( rect, i, true );
              if ( path == null ) {
                path = new RegionPath( outline, false, false, 0 );
              }
              else {
                path.append( outline );
              }
              left = Math.min( left, rect.x );
              right = Math.max( right, rect.x + rect.width );
              top = Math.min( top, rect.y );
              bottom = Math.max( bottom, rect.y + rect.height );
            }
            annotation.setRects( rects );
            Layout2 layout = new Layout2( -1, 4 );
            layout.add( path );
            layout.minX = left;
            layout.minY = top;
            layout.maxX = right;
            layout.maxY = bottom;
            layout.scaleNum = 1;
            layout.scaleDen = 1;
            layout.offsetX = 0;
            layout.offsetY = 0;
            builder.annotationLayouts.addElement( layout );
          }
        }
        // The second pass places type 1 layouts after all the others in the list.
        Enumeration<Annotation2> enumeration1 = annotations.elements();
        while ( enumeration1.hasMoreElements() ) {
          Annotation2 annotation = enumeration1.nextElement();
          if ( annotation.getType() == 1 ) {
            XYRect rect = builder.snapToText( annotation.getRects().elementAt( 0 ) );
            if ( rect != null ) {
              Vector outline = annotation.getOutline( rect, 0, true );
              RegionPath path = new RegionPath( outline, false, false, 0 );
              Vector<XYRect> rects = new Vector<>();
              rects.addElement( rect );
              annotation.setRects( rects );
              Layout2 layout = new Layout2( -1, 4 );
              layout.add( path );
              layout.minX = rect.x;
              layout.minY = rect.y;
              layout.maxX = rect.x + rect.width;
              layout.maxY = rect.y + rect.height;
              layout.scaleNum = scaleNumerator;
              layout.scaleDen = scaleDenominator;
              // The offsets keep the layout's left and bottom edges in place after scaling, and
              // the + 2 pads the scaled height. Example: a box at x 100, y 200 with height 50 at
              // 1/2 gives offsetX 100 - 50 = 50, scaled height 27 and offsetY 250 - 125 = 125.
              int scaledLeft = layout.minX * scaleNumerator / scaleDenominator;
              int scaledBottom = layout.maxY * scaleNumerator / scaleDenominator;
              int scaledHeight = ( layout.maxY - layout.minY ) * scaleNumerator / scaleDenominator + 2;
              layout.offsetX = layout.minX - scaledLeft;
              layout.offsetY = Math.max( layout.maxY, scaledHeight ) - scaledBottom;
              builder.annotationLayouts.addElement( layout );
            }
          }
        }
      }
    }
  }

  /** Reopens the document from the given path and drops cached streams. */
  public final void reopenFile( String path )
  {
    // Points the document at the file found at path: it reopens the file, rebuilds the stream
    // reader the resolver reads from, and evicts cached streams so they are read again from the
    // new file. Other cached objects stay.
    PdfDocument4 pdf = document;
    try {
      pdf.file.close();
      pdf.file = new RandomAccessFile( path, "r" );
      pdf.filePath = path;
      pdf.source = new PdfStreamReader( pdf.file, 0, false, (int) pdf.file.length(), null );
      pdf.xref.source = pdf.source;
      Iterator<Map.Entry<Integer, WeakReference<Object>>> iterator = pdf.xref.objectCache.entrySet().iterator();
      while ( iterator.hasNext() ) {
        Object value = iterator.next().getValue().get();
        if ( value != null && value instanceof PdfStream ) {
          iterator.remove();
        }
      }
    }
    catch ( Exception e ) {
      // the document stays as it was
    }
  }

  private void loadPage( int pageIndex, int resolutionX, int resolutionY )
  {
    // Renders one page into drawRecorder under renderLock. It stores the display list in
    // pageStore, then the page's transform and resources, and loads its annotations, with the form
    // only when annotations are enabled. On cancellation nothing is stored and the recorder's
    // lists are dropped.
    renderLock.lock();
    try {
      document.renderAnnotation( drawRecorder, pageIndex, resolutionX, resolutionY, 0, false, true, false );
      if ( !renderCancelled ) {
        if ( !pageStore.isReady( pageIndex ) ) {
          // the annotations' appearances, kept aside while the page was read, go over its content
          drawRecorder.displayList.addAll( drawRecorder.deferredList );
          pageStore.store( drawRecorder.displayList, resolutionX, drawRecorder.pageWidth,
              drawRecorder.pageHeight, pageIndex );
        }
        else {
          // A page that is already stored is replaced by a single image node that wraps the
          // renderer's current bitmap, encoded as JPEG at quality 95.
          EncodedBitmap encoded = new EncodedBitmap( pageRenderer.getBitmap(),
              Bitmap.CompressFormat.JPEG, 95, pageRenderer.bitmapWidth, pageRenderer.bitmapHeight, 1, 1, false );
          ColorMapping colorParams = new ColorMapping();
          try {
            ColorModel colorSpace = new ColorModel( 8, null, colorParams );
            PdfImageDecoder image = new PdfImageDecoder( null, pageRenderer.bitmapWidth, pageRenderer.bitmapHeight, colorSpace,
                null, false, false, 0, null, 0, 0 );
            image.setCachedImage( encoded );
            // In the a b c d e f layout used by toDeviceCoords, this maps the unit square onto the
            // page with y inverted: (0,0) goes to (0,height) and (1,1) to (width,0).
            int[] matrix = new int[6];
            matrix[0] = drawRecorder.pageWidth;
            matrix[3] = -drawRecorder.pageHeight;
            matrix[5] = drawRecorder.pageHeight;
            XYRect bounds = new XYRect( 0, 0, drawRecorder.pageWidth / 100, drawRecorder.pageHeight / 100 );
            ImageObject node = new ImageObject( bounds, 0.0F, 0.0F, image, matrix, null, null, null );
            Vector<RenderNode> nodes = new Vector<>();
            nodes.add( node );
            pageStore.renderTile( node, pageIndex, null );
            pageStore.store( nodes, 100, drawRecorder.pageWidth, drawRecorder.pageHeight, pageIndex );
          }
          catch ( SyntaxException e ) {
            e.printStackTrace();
          }
        }
        pageStore.setTransform( drawRecorder.ctm, pageIndex );
        pageStore.setPageResources( drawRecorder.pageResources, pageIndex );
        if ( AnnotationManager.isEnabled() ) {
          annotationManager.loadAnnotations( pageIndex, acroForm );
        }
        else {
          annotationManager.loadAnnotations( pageIndex, null );
        }
        // pageStore now owns the stored list, so the recorder's reference is cleared before the
        // next page.
        drawRecorder.displayList = null;
      }
      else {
        drawRecorder.displayList = null;
        drawRecorder.pageResources = null;
      }
    }
    finally {
      renderLock.unlock();
    }
  }

  private boolean processImages( int pageIndex, int width, int height, int tileX, int tileY )
  {
    // Works through the page's pending images and reports progress as update 8 with a percentage.
    // Example: four images report 25, 50, 75 and 100. Returns whether downscaleTile reported
    // success for any image, including when cancellation stops the loop early.
    Vector<ImageObject> images = pageStore.getPendingTasks( pageIndex );
    int size = images.size();
    int done = 0;
    if ( size > 0 ) {
      Enumeration<ImageObject> enumeration = images.elements();
      int previousProgress = 0;
      boolean decoded = false;
      while ( enumeration.hasMoreElements() ) {
        ImageObject image = enumeration.nextElement();
        done++;
        int progress = done * 100 / size;
        if ( pageStore.downscaleTile( image, this, width, width, pageRenderer.bitmapWidth, pageRenderer.bitmapHeight, tileX, tileY ) ) {
          decoded = true;
        }
        pdfUpdate( 8, progress );
        if ( pdfCancelled() ) {
          return decoded;
        }
        previousProgress = progress;
      }
      return decoded;
    }
    return false;
  }

  private void detectLinks( int pageIndex )
  {
    // Ensures the page has blocks, then rebuilds its link list: first the links the builder
    // collects, then the web addresses, e-mail addresses and phone numbers that Linkify finds in
    // the page text, minus any overlapping an earlier link. Phone matches are kept only when
    // isLinkArea accepts their boxes. Update 17 is sent whenever blocks exist, and errors are
    // swallowed.
    try {
      BlockBuilder builder = buildTextBlocks( pageIndex ) ? pageStore.getBlocker( pageIndex ) : null;
      if ( builder != null ) {
        if ( BlockBuilder.linkDetectionEnabled && !pdfCancelled() ) {
          builder.links = new Vector<>();
          builder.collectLinks( pageIndex, this );
          if ( !pdfCancelled() ) {
            String text = builder.buildText();
            Spannable spannable = Spannable.Factory.getInstance().newSpannable( text );
            Linkify.addLinks( spannable, 7 );
            if ( !pdfCancelled() ) {
              URLSpan[] spans = spannable.getSpans( 0, spannable.length(), URLSpan.class );
              int length = spans.length;
              if ( length > 0 ) {
                Vector<Segment> found = new Vector<>();
                for ( int i = 0; i < length; i++ ) {
                  int spanStart = spannable.getSpanStart( spans[i] );
                  int spanEnd = spannable.getSpanEnd( spans[i] );
                  // The span offsets into the built text are passed with the builder's chars to
                  // get the boxes of the matched text.
                  Vector<XYRect> rects = BlockBuilder.getRects( builder.getChars(), spanStart, spanEnd, false );
                  if ( !spans[i].getURL().startsWith( "tel" ) || builder.isLinkArea( rects, spanStart, spanEnd ) ) {
                    found.add( new Segment( rects, spans[i].getURL(), 4, spanStart, spanEnd ) );
                  }
                }
                BlockBuilder.removeOverlaps( builder.links, found );
                builder.links.addAll( found );
              }
            }
          }
        }
        pdfUpdate( 17, pageIndex );
      }
    }
    catch ( Throwable e ) {
      // link detection failures are ignored
    }
  }

  public final boolean isPendingRender( int pageIndex )
  {
    return pendingRender != null && pendingRender.page == pageIndex;
  }

  private void putBitmap( int pageIndex, Bitmap bitmap )
  {
    synchronized ( bitmapCache ) {
      bitmapCache.put( pageIndex, bitmap );
    }
  }

  public static void setLinkDetectionEnabled( boolean enabled )
  {
    BlockBuilder.setLinkDetectionEnabled( enabled );
  }

  public static void setAnnotationsEnabled( boolean enabled )
  {
    AnnotationManager.setEnabled( enabled );
  }

  /** Whether the page is a preload page that was skipped (no bitmap of it could be kept). */
  public final boolean isMarked( int pageIndex )
  {
    return skippedPages.contains( pageIndex );
  }

  /** Returns the first preload page without a bitmap, or 0. */
  final int nextPreloadPage()
  {
    boolean enabled = preloadEnabled;
    int page = 0;
    if ( enabled ) {
      synchronized ( preloadPages ) {
        for ( int i = 0; i < preloadPages.length; i++ ) {
          int candidate = preloadPages[i];
          // A page counts as done when its thumbnail is cached, it is already loaded in pageStore,
          // or it has been skipped.
          if ( !bitmapCache.containsKey( candidate ) && !pageStore.isLoaded( candidate )
              && !skippedPages.contains( candidate ) ) {
            page = candidate;
            break;
          }
        }
        return page;
      }
    }
    return 0;
  }

  /**
   * Hittest 를 통해서 선택한 영역에 대한 text를 가지고 온다.
   * 
   * @param ref AnnotationRef
   * @param showContent boolean
   * @param showLock boolean
   * @param pageIndex int
   * @return Segment
   */
  public final Segment getTextInRange( AnnotationRef ref,
                                       boolean showContent,
                                       boolean showLock, int pageIndex )
  {
    return getTextInRange(ref, showContent, showLock, pageIndex, false);
  }

  /**
   * Hittest 를 통해서 선택한 영역에 대한 text를 가지고 온다.
   * 
   * @param ref AnnotationRef
   * @param showContent boolean
   * @param showLock boolean
   * @param pageIndex int
   * @param lineNumbers boolean
   * @return Segment
   */
  public final Segment getTextInRange( AnnotationRef ref,
                                       boolean showContent,
                                       boolean showLock, int pageIndex,
                                       boolean lineNumbers )
  {
    BlockBuilder blockBuilder = this.pageStore.getBlocker( pageIndex );
    if ( blockBuilder != null ) {
      return blockBuilder.getTextInRange( ref, showContent, showLock, lineNumbers );
    }

    return null;
  }

  public final Segment getTextInBoxes( Vector<XYRect> rects,
                                       boolean showContent, boolean showLock, int pageIndex )
  {
    BlockBuilder blockBuilder = this.pageStore.getBlocker( pageIndex );
    if ( blockBuilder != null ) {
      return blockBuilder.getTextInBoxes( rects, showContent, showLock );
    }

    return null;
  }

  /**
   * Get page size of the specified page index under the parameters are resolution and rotation.<br><br>
   * <pre>
   * Note : 2550 x 3300 = Letter size w/ 300 DPI
   * </pre>
   * @param pageIndex
   * @param resolutionX
   * @param resolutionY
   * @return {@link PageSize}
   */
  public final PageSize getPageSize( final int pageIndex, final int resolutionX, final int resolutionY )
  {
    // pdf page size를 get
    PageSize pageSize = new PageSize(2550, 3300);

    // 해당 페이지 사이즈를 get 한다.
    try {
      pageSize.width = (int)(((long)this.getPageWidth(pageIndex) * resolutionX) / 72L / 100L);
      pageSize.height = (int)(((long)this.getPageHeight(pageIndex) * resolutionY) / 72L / 100L);

      final int rotation = this.getPageRotation(pageIndex);
      if (rotation == 90 || rotation == 270)
      {
        final int swapWidth = pageSize.width;
        pageSize.width = pageSize.height;
        pageSize.height = swapWidth;
      }
    }
    catch (BadPageNumException exception) {
      System.err.println( "BadPageNumException" );
    }
    catch( NullPointerException exception ) {
      System.err.println( "NullPointerException" );
    }
    return pageSize;
  }

  public final PagePoint toDeviceCoords(final float x, final float y, final int pageIndex)
  {
    // Applies the stored page transform in the a b c d e f layout; adding 0.5 before the cast
    // rounds half up for non-negative results.
    final float[] m = this.pageStore.getTransform(pageIndex);

    final int windowX = (int)(m[0] * x + m[2] * y + m[4] + 0.5);
    final int windowY = (int)(m[1] * x + m[3] * y + m[5] + 0.5);

    return new PagePoint(windowX, windowY);
  }

  /**
   * Preload page 의 시작과 끝 페이지를 설정한다.
   * 
   * @param pageSt int
   * @param pageEd int
   */
  public final void setPreloadRange( int pageSt, int pageEd )
  {
    // Only a change of length or of first page resets the range. Cached thumbnails outside the new
    // range are then recycled and removed, and a preload refresh is queued. Example: moving from
    // 3..7 to 5..9 frees pages 3 and 4 and keeps 5 to 7.
    boolean reload = false;
    synchronized ( preloadPages ) {
      if ( preloadPages.length != pageEd - pageSt + 1
          || ( preloadPages.length > 0 && preloadPages[0] != pageSt ) ) {
        reload = true;
      }

      if ( reload ) {
        // 만일 기존 cache 에 있는 preload page 가 설정해 둔 preload page 구간에서 벗어날때는
        // 해당 정보를 reset 한다.
        synchronized ( this.bitmapCache ) {
          Enumeration<Integer> cacheKeys = bitmapCache.keys();
          while ( cacheKeys.hasMoreElements() ) {
            Integer cacheKey = cacheKeys.nextElement();
            int idx = cacheKey.intValue();
            if ( idx < pageSt || idx > pageEd ) {
              Bitmap bitmap = bitmapCache.get( cacheKey );
              if ( bitmap != null ) {
                bitmap.recycle();
              }
              bitmapCache.remove( cacheKey );
            }
          }
        }
        preloadPages = new int[pageEd - pageSt + 1];
        for ( int i = 0; i < preloadPages.length; i++ ) {
          preloadPages[i] = pageSt + i;
        }
      }
    }
    
    if ( reload ) {
      notifyPreload();
    }
  }

  // ========== Page rendering ==========

  /**
   * Queues a text request for the specified page.
   */
  public final void renderPage( int pageIndex, int preload, int pageSize, int rotation, int resolution, int drawGrey, int flag, boolean preserve )
  {
    // Command 3 cancels running text work only when it names another page, exactly as command 2
    // does.
    queueText( 3, pageIndex, preload, pageSize, rotation, resolution, drawGrey, flag, preserve );
  }

  /**
   * Queues render, text and link requests for the specified page.
   */
  public final void renderPage( int pageIndex, int preload, int pageSize, int rotation, int resolution, int drawGrey, int flag, boolean preserve, boolean forceDraw )
  {
    // Each of the three workers receives the page and runs independently; the link thread builds
    // the blocks itself when the text thread has not done so yet.
    queueRender( 2, pageIndex, preload, pageSize, rotation, resolution, drawGrey, flag, preserve, forceDraw );
    queueText( 2, pageIndex, preload, pageSize, rotation, resolution, drawGrey, flag, preserve );
    queueImage( 2, pageIndex, preserve );
  }

  /**
   * Registers a cached renderer for the page.
   */
  @SuppressWarnings( "unchecked" )
  public final void registerRenderer( int pageIndex, CachedGlyph renderer )
  {
    // Held weakly, so the style can be collected once nothing else refers to it.
    WeakReference renderRef = new WeakReference<>( renderer );
    rendererCache.put( pageIndex, renderRef );
  }

  /** Sets the background and queues the current page again. */
  public final void setBackground( Background bg )
  {
    background = bg;
    // Resends the current request as a redraw (3), which cancels work in progress. A render
    // request must have been made first, or renderTask is still null.
    queueRender( 3, renderTask.page, renderTask.width, renderTask.height, renderTask.tileX, renderTask.tileY, renderTask.rotation, renderTask.resolution, renderTask.asyncRender, renderTask.forceDraw );
  }

  /** Sets the reading colours: the paper replaces white; the cached pages are drawn again. */
  public final void setColorMode( ColorMode mode )
  {
    colorMode = mode;
    Background bg = new Background( background.index, background.color );
    bg.replacementColor = mode.paper;
    // Thumbnails are cleared before the redraw so none drawn in the old colours are served.
    clearBitmaps();
    setBackground( bg );
  }

  /** Adds an image to the displayed page unless the page is cached. */
  public final void addImage( ImageObject image, RenderProgressListener imageListener )
  {
    // Images drawn while the page is being loaded go into that page's tiles; a cached page is left
    // alone.
    if ( !pageStore.isReady( displayPage ) ) {
      pageStore.renderTile( image, displayPage, imageListener );
    }
  }

  /**
   * Replaces the progress listener and remembers the current requests.
   */
  public final void pushListener( RenderProgressListener renderListener )
  {
    // Snapshots each request slot and swaps in a temporary listener; restoreListener brings back
    // the old listener and resends the snapshots. While the render snapshot exists,
    // isPendingRender makes the render thread hold back update 2 for its page.
    if ( annotationTask != null ) {
      pendingImage = new ImageTask();
      pendingImage.command = annotationTask.command;
      pendingImage.page = annotationTask.page;
      pendingImage.draft = annotationTask.draft;
    }

    if ( textTask != null ) {
      pendingText = new TextTask();

      pendingText.command = textTask.command;
      pendingText.page = textTask.page;
      pendingText.width = textTask.width;
      pendingText.height = textTask.height;
      pendingText.tileX = textTask.tileX;
      pendingText.tileY = textTask.tileY;
      pendingText.rotation = textTask.rotation;
      pendingText.resolution = textTask.resolution;
      pendingText.asyncRender = textTask.asyncRender;
    }

    if ( renderTask != null ) {
      pendingRender = new RenderTask();

      pendingRender.command = renderTask.command;
      pendingRender.page = renderTask.page;
      pendingRender.width = renderTask.width;
      pendingRender.height = renderTask.height;
      pendingRender.tileX = renderTask.tileX;
      pendingRender.tileY = renderTask.tileY;
      pendingRender.rotation = renderTask.rotation;
      pendingRender.resolution = renderTask.resolution;
      pendingRender.asyncRender = renderTask.asyncRender;
      pendingRender.forceDraw = renderTask.forceDraw;
    }

    savedListener = listener;
    listener = renderListener;
  }

  /**
   * Set whether to preload pages or not.
   * @param value
   */
  public final void setPreloadEnabled( boolean value )
  {
    this.preloadEnabled = value;
    notifyPreload();
  }

  /** Maps the point from screen coordinates to PDF Coordinates. */
  public final PagePoint toPageCoords( int windowX, int windowY, int pageIndex )
  {
    // Applies the inverted page transform and multiplies by 100 to get hundredths, truncating
    // toward zero.
    float[] p = getInverseMatrix( pageIndex );

    float x = (float) windowX;
    float y = (float) windowY;

    float out1x = p[0] * x + p[2] * y + p[4];
    float out1y = p[1] * x + p[3] * y + p[5];

    return new PagePoint(
        (int) ( out1x * 100 ), (int) ( out1y * 100 ) );
  }

  /** Finds a cached text style whose font has the given base name. */
  public final CachedGlyph findRenderer( String comparison )
  {
    // Returns the first match in the map's iteration order.
    for ( WeakReference<CachedGlyph> rr : rendererCache.values() ) {
      CachedGlyph r = rr.get();
      if ( r != null && r.info != null && r.info.getBaseName().equals( comparison ) ) {
        return r;
      }
    }
    return null;
  }

  /** Maps a point in page units (hundredths of a point) to the page's layout (device) coordinates. */
  public final PagePoint toPdfPoint( int windowX, int windowY, int pageIndex )
  {
    float[] b = pageStore.getTransform( pageIndex );

    float x = windowX / (float) 100;
    float y = windowY / (float) 100;

    return new PagePoint(
        (int) ( b[0] * x + b[2] * y + b[4] + 0.5f ),
        (int) ( b[1] * x + b[3] * y + b[5] + 0.5f ) );
  }

  /**
   * Set the priority of the threads handling rendering tasks
   */
  public final int setThreadPriority( int newPriority )
  {
    // Returns the render thread's previous priority, or NORM_PRIORITY when that thread has not
    // started; the text and link threads are given the same new priority.
    int oldPriority = Thread.NORM_PRIORITY;
    if ( renderThread != null ) {
      oldPriority = renderThread.getPriority();
      renderThread.setPriority( newPriority );
    }

    if ( annotationThread != null ) {
      annotationThread.setPriority( newPriority );
    }

    if ( textThread != null ) {
      textThread.setPriority( newPriority );
    }
    return oldPriority;
  }

  public void clearBitmaps()
  {
    synchronized ( bitmapCache ) {
      for ( final Enumeration<Bitmap> e = bitmapCache.elements(); e.hasMoreElements(); ) {
        Bitmap bitmap = e.nextElement();
        if ( bitmap != null ) {
          bitmap.recycle();
        }
      }
      bitmapCache.clear();
    }
  }

  /** Find a cache renderer for the specified page */
  public final CachedGlyph getRenderer( int pageIndex )
  {
    CachedGlyph tempRenderer = null;
    WeakReference<CachedGlyph> renderRef = rendererCache.get( pageIndex );
    if ( renderRef != null ) {
      tempRenderer = renderRef.get();
    }
    return tempRenderer;
  }

  public void notifyPreload()
  {
    // Resends the current request as command 4, so the render thread skips the page work and only
    // runs its preload loop. Nothing is sent before the first render request.
    if ( renderTask != null ) {
      queueRender( 4, renderTask.page,
          renderTask.width, renderTask.height, renderTask.tileX, renderTask.tileY,
          renderTask.rotation, renderTask.resolution, renderTask.asyncRender, renderTask.forceDraw );
    }
  }

  /**
   * Restores progress listeners
   */
  public final void restoreListener()
  {
    listener = savedListener;

    // pendingRender is cleared only after the resend, so isPendingRender stays true until the
    // request is back in the slot.
    if ( pendingRender != null ) {
      queueRender( pendingRender.command, pendingRender.page, pendingRender.width, pendingRender.height, pendingRender.tileX, pendingRender.tileY, pendingRender.rotation, pendingRender.resolution, pendingRender.asyncRender, pendingRender.forceDraw );
      pendingRender = null;
    }

    if ( pendingText != null ) {
      queueText( pendingText.command, pendingText.page, pendingText.width, pendingText.height, pendingText.tileX, pendingText.tileY, pendingText.rotation, pendingText.resolution, pendingText.asyncRender );
      pendingText = null;
    }

    if ( pendingImage != null ) {
      queueImage( pendingImage.command, pendingImage.page, pendingImage.draft );
      pendingImage = null;
    }
  }

  public final boolean isCurrentPage( int page )
  {
    return page == currentPage;
  }

  /** Get the page count in the document. */
  public final int getPageCount()
  {
    return pageCount;
  }

  /** Is the page cached. */
  public final boolean isPageCached( final int pageIndex )
  {
    return pageStore.isReady( pageIndex );
  }

  /** Returns the page number of the page to be displayed. */
  public final int getCurrentPage()
  {
    return displayPage;
  }

  /** Marks a preload page as skipped and cancels the current rendering. */
  public final void skipPage( int pageIndex )
  {
    // The binary search relies on the preload array being ascending, which setPreloadRange
    // guarantees. A page outside the range is not recorded, but the running render is cancelled
    // regardless.
    if ( pageIndex > 0 && Arrays.binarySearch( preloadPages, pageIndex ) >= 0 && !skippedPages.contains( pageIndex ) ) {
      skippedPages.add( Integer.valueOf( pageIndex ) );
    }
    renderCancelled = true;
  }

  public final PageRenderer getPageRenderer()
  {
    return pageRenderer;
  }

  /** Trims the page store so that the given amount of memory fits in the budget. */
  final boolean reserveMemory( int memoryUsed )
  {
    // When the page being loaded is the one requested, trimCache is called with 0 and the
    // reservation always succeeds. Otherwise the store is trimmed to the budget minus the request
    // and a 500000 reserve, and the reservation fails when the estimate still exceeds that limit.
    // Example: a budget of 8000000 and a request of 50000 give a limit of 7450000.
    if ( displayPage == currentPage ) {
      pageStore.trimCache( currentPage, 0 );
    }
    else {
      pageStore.trimCache( currentPage, memoryBudget - memoryUsed - 500000 );
      if ( pageStore.estimateSize() > memoryBudget - memoryUsed - 500000 ) {
        return false;
      }
    }
    return true;
  }

  public final Background getBackground( )
  {
    return background;
  }

  /** Is the caller the thread loading page text synchronously? */
  public final boolean isRenderThread()
  {
    return activeThread != null && activeThread == Thread.currentThread();
  }

  public final boolean isPageLoaded( int pageIndex )
  {
    return pageStore.isLoaded( pageIndex );
  }

  @Override
  public final boolean pdfCancelled()
  {
    // Each worker thread sees its own flag. The loadPageText thread asks its page listener. Any
    // other thread asks the main listener, and without one nothing counts as cancelled.
    final Thread currentThread = Thread.currentThread();
    if (currentThread == renderThread) {
      return renderCancelled;
    } else if (currentThread == textThread) {
      return textCancelled;
    } else if (currentThread == annotationThread) {
      return annotationCancelled;
    } else if (currentThread == activeThread) {
      if (currentListener == null) {
        return false;
      }
      return currentListener.pdfCancelled();
    } else if (listener == null) {
        return false;
    }
    return listener.pdfCancelled();
  }

  /**
   * Proxy the update process state.
   */
  @Override
  public final void pdfUpdate( int updateAmount, int pageIndex )
  {
    // Event 5 records the page being loaded, displayPage, as failed rather than the page argument.
    // Updates from the loadPageText thread go only to its page listener.
    if ( updateAmount == 5 ) {
      pageErrors.add( displayPage );
    }
    if ( Thread.currentThread() == activeThread ) {
      if ( currentListener != null ) {
        currentListener.pdfUpdate( updateAmount, pageIndex );
      }
    }
    // otherwise forward updates of the displayed page and the listed events
    else if ( listener != null ) {
      if ( displayPage == currentPage
          || updateAmount == 16
          || updateAmount == 9
          || updateAmount == 15
          || updateAmount == 10
          || updateAmount == 17
          || updateAmount == 19 ) {
        listener.pdfUpdate( updateAmount, pageIndex );
      }
    }
  }

  public final boolean isDraftMode()
  {
    return draft;
  }

  /** Returns whether the page matrix has any non-zero element. */
  public final boolean isBlank( final int pageIndex )
  {
    float m[] = pageStore.getTransform(pageIndex);
    if ( m[0] == 0.0F && m[1] == 0.0F && m[2] == 0.0F && m[3] == 0.0F && m[4] == 0.0F ) {
      return m[5] != 0.0F;
    }
    return true;
  }

  public final BlockBuilder getBlockBuilder( int pageIndex )
  {
    return this.pageStore.getBlocker( pageIndex );
  }

  final public String getPageTextString(final int pageIndex)
  {
    final PageCache pageStore = this.pageStore;
    if ( pageStore == null ) {
      return null;
    }

    BlockBuilder builder = pageStore.getBlocker( pageIndex );
    return builder != null ? builder.getText() : null;
  }

  public float[] getInverseMatrix( int pageIndex )
  {
    // Inverts the affine transform a b c d e f: the linear part is divided by its determinant, and
    // the offsets are mapped back through the inverted part. Example: (2,0,0,2,10,10) gives
    // (0.5,0,0,0.5,-5,-5). A zero determinant yields infinite or NaN entries.
    float[] a = pageStore.getTransform( pageIndex );
    float det = 1.0f / ( a[0] * a[3] - a[1] * a[2] );
    // invert
    return new float[]
        {
            a[3] * det,  -a[1] * det,
            -a[2] * det,       a[0] * det,
            ( a[2] * a[5] - a[3] * a[4] ) * det,
            ( a[1] * a[4] - a[0] * a[5] ) * det
        };
  }

  public final void clearBlocks( int pageIndex )
  {
    // removes the images kept for the page
    Vector<ImageObject> store = pageStore.getPendingTasks( pageIndex );
    store.removeAllElements();
  }

  /** Whether the file is encrypted: what is written into it (annotations) is encrypted too. */
  public final boolean isEncrypted()
  {
    return document.xref.encrypted;
  }

  /** Encrypts the bytes of the given object with the file's key. */
  public final byte[] encrypt( byte[] data, int objectNumber, int generation )
  {
    return document.xref.encryptBytes( data, objectNumber, generation );
  }

  /** The object a reference points at, or null. */
  public final Object resolve( PdfRef ref )
  {
    return document.xref.fetch( ref );
  }

  /** Whether the permissions allow copying text (PDF 1.7, table 22, bit 5). */
  public final boolean canCopy()
  {
    ObjectResolver xref = document.xref;
    // An unencrypted file allows copying regardless of the permission bits.
    return !xref.encrypted || (xref.permissions & 0x10) != 0;
  }

  /** Whether the permissions allow adding or changing annotations (bit 6). */
  public final boolean canAnnotate()
  {
    ObjectResolver xref = document.xref;
    return !xref.encrypted || (xref.permissions & 0x20) != 0;
  }

  /** Whether comments may be edited: the annotation permission. */
  public final boolean canEditComments()
  {
    return canAnnotate();
  }

  /** The destination a name stands for in /Dests or the /Names tree, or null. */
  public final ExplicitDestination findNamedDestination( String name )
  {
    return document.catalog.getNamedDestination( name );
  }

  /** The number (from 1) of the page a reference points at, 0 when it is no page. */
  public final int findPageNumber( PdfRef pageRef )
  {
    return document.catalog.getPageNumber( pageRef );
  }
}
