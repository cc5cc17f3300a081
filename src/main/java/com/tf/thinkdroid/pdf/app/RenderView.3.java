package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.DecelerateInterpolator;
import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.WlanWarningDialogs;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.DRMException;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.Background;
import com.tf.thinkdroid.pdf.render.PageDrawer;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class RenderView extends SurfaceView implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener, SurfaceHolder.Callback {
    private int drawOffsetX;
    private int drawOffsetY;
    PopupBar popupBar;
    RenderState viewState;
    public ToolMarker drawState2;
    private boolean isCpdfEnabled;
    private boolean initialized;
    private boolean hasSearch;
    boolean needsRedraw;
    private boolean isAnnotsEnabled;
    Thread calcThread;
    private boolean inSelection = false;
    private int drawMode2 = 0;
    int annotIndex = -1;

    BlockCache gestureHelper = new BlockCache(this);

    private Stack<PageState> pageHistory = new Stack<PageState>();

    private Point cursorPoint = new Point();

    protected boolean dialogShowing = false;
    Context context;
    Resources resources;

    private SurfaceHolder surfaceHolder;
    private FindManager findManager;

    public int getPageNum() {
        return viewState.pageNumber;
    }

    final Point eventToPagePoint(int page, MotionEvent e) {
        return getPagePoint(page, e.getX(), e.getY());
    }

    /**
     * Maps view coordinates back into page coordinates through the inverse page matrix.
     */
    public Point getPagePoint(int page, float vX, float vY) {
        float[] f = new float[] { vX, vY };

        Matrix m1 = getPageMatrix(page);
        Matrix m2 = new Matrix();
        m1.invert(m2);

        m2.mapPoints(f);

        return new Point(Math.round(f[0]), Math.round(f[1]));
    }

    /**
     * Same inverse mapping as getPagePoint, for a rectangle; the bounding box is rounded outward.
     */
    public Rect getPageRect(int page, XYRect vR) {
        Matrix m1 = getPageMatrix(page);
        Matrix m2 = new Matrix();
        m1.invert(m2);

        RectF r = vR.toRectF();
        m2.mapRect(r);
        Rect rr = new Rect();
        r.round(rr);
        return rr;
    }

    public int getScreenDPI() {
        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        // Android's density is relative to 160 dpi, so a density of 1.5 gives 240.
        return Math.round(dm.density * 160);
    }

    /**
     * Return the view coordinates for a page-relative point.
     */

    final Point pageToScreenPoint(int page, float pX, float pY) {
        float[] f = new float[] { pX, pY };
        getPageMatrix(page).mapPoints(f);
        return new Point(Math.round(f[0]), Math.round(f[1]));
    }

    public Rect getScreenRect(int page, XYRect vR) {
        Matrix m = getPageMatrix(page);
        RectF r = vR.toRectF();
        m.mapRect(r);
        Rect rr = new Rect();
        r.round(rr);
        return rr;
    }

    final int getZoomForMode()
    {
        // Modes 0 to 3 pick a computed zoom (fit width, fit page, render, text); any other mode
        // value is itself the zoom level.
        if (viewState.mode == 0)
            return viewState.layout.getFitWidthZoom();
        else if (viewState.mode == 1)
            return viewState.layout.getFitPageZoom();
        else if (viewState.mode == 2)
            return viewState.layout.getRenderZoom();
        else if (viewState.mode == 3)
            return viewState.layout.getTextZoom();
        else
            return viewState.mode;
    }

    public void gotoPage(int pageNumber, PagePoint offset, boolean noScroll,
            boolean fullUpdate) {
        gotoPage(pageNumber, offset, noScroll, fullUpdate, true);
    }

    /**
     * Position on a specific page.
     * @param pageNumber the page number
     * @param offset the offset within the page, used when noScroll is false
     * @param noScroll if true, maintain the current offset
     */
    public void gotoPage(int pageNumber, PagePoint offset, boolean noScroll,
            boolean fullUpdate, boolean doCalcView) {

        if (viewState == null || viewState.layout == null || viewState.target == null
                || gestureHelper == null)
            return;

        // The previous page is recorded before the page-change check, so it equals the current
        // page when only the offset moves.
        if (viewState != null)
            viewState.previousPageNumber = viewState.pageNumber;

        // Leaving a page clears selection, interaction, search results, the annotation index and
        // edit states that belong to the old page.
        if (viewState.pageNumber != pageNumber) {
            cancelSelection(false);
            resetInteraction(false);

            if (findManager != null && findManager.searching) {
                findManager.setResult(null, false);
                findManager.searching = false;
                findManager.dialogShown = false;
                findManager.needsReset = true;
            }

            annotIndex = -1;
            needsRedraw = false;
            gestureHelper.setBlocks(null);
            // In fixed layout mode, pages after the first go back to fit width when the layout
            // asks for it.
            if (isFixedLayoutMode()
                    && viewState.pageNumber != 0
                    && viewState.layout.needsFitWidth() == true) {
                viewState.mode = 0;
            }

            viewState.printing = false;
            viewState.selecting = false;
            viewState.editing = false;
            viewState.drawing = false;
            viewState.locked = false;

            viewState.pageNumber = pageNumber;

            // Show the page toast only in per-page view mode
            String policy = System.getProperty("com.seltatec.viewmodepolicy",
                    "continuous");
            if (policy.equalsIgnoreCase("perpage"))
                updatePageToast(pageNumber);
            updatePageListener();
        }

        // With noScroll the current layout offset is kept; it is negated to turn it into a page
        // offset.
        PagePoint pos = noScroll ? new PagePoint(-viewState.layout.offsetX,
                -viewState.layout.offsetY) : offset;

        // When no search view is shown, or the search page has changed, a normal view calculation
        // runs; otherwise a search-specific one keeps the search view in place.
        if ((SearchManager.getInstance() != null && !isSearchViewIsShown())
                || SearchManager.getInstance().hasPageChanged(pageNumber)) {
            calcView(viewState.dirty,
                    (viewState.dirty ? viewState.defaultZoomIndex
                            : viewState.mode), pos, 2,
                            doCalcView);
        } else {

            calcViewForSearch(viewState.dirty, doCalcView);
        }

        if (!viewState.printing)
            updateProgress(0);

        int renderCacheState = viewState.target.type;
        boolean updateHighlight = false;

        // Reading view and target types 2 to 4 need the highlight redrawn along with the view.
        if (viewState.dirty
                || renderCacheState == 2
                || renderCacheState == 3
                || renderCacheState == 4) {

            updateHighlight = true;
        }

        DisplayMetrics dm = new DisplayMetrics();
        if (viewState != null && viewState.layout != null && viewState.document != null) {
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);

            viewState.document.updateView(pageNumber, viewState.layout.viewX,
                    viewState.layout.viewY,
                    viewState.layout.viewWidth, viewState.layout.viewHeight, dm.widthPixels,
                    dm.heightPixels, viewState.dirty, updateHighlight);
        }

        if ((SearchManager.getInstance() != null && !isSearchViewIsShown())
                || SearchManager.getInstance().hasPageChanged(pageNumber))
            postInvalidate();

        if (fullUpdate) {
            updateSiblingViews(false);
        }

    }

    public Boolean isSearchViewIsShown() {
        if (((RenderScreen) context).searchView != null
                && ((RenderScreen) context).searchView.isShown()) {
            return true;
        }
        return false;
    }

    public void gotoLocation(int page, int location, Object info, int info2,
            boolean saveCurrent) {
        // The current position is pushed only when annotations are enabled, so that back
        // navigation can return to it.
        if (saveCurrent && isAnnotsEnabled) {
            XYRect bounds = viewState.layout.getPageBounds(viewState.pageNumber, false);
            PagePoint offset = new PagePoint(viewState.scrollPosition.x - bounds.x,
                    viewState.scrollPosition.y - bounds.y);
            PageState savedPosition = new PageState(this, viewState.pageNumber,
                    viewState.dirty, viewState.dirty ? viewState.defaultZoomIndex : viewState.mode, offset, annotIndex);
            pageHistory.push(savedPosition);
        }

        // The target is set before gotoPage so the new page's view calculation can use it.
        viewState.target.set(location, info, info2);

        gotoPage(page, null, false, true);
        inSelection = false;
    }

    public void gotoURI(String uri) {

        class GotoURI implements Runnable {
            String uri;
            Activity activity;

            GotoURI(String uri, Activity activity) {
                this.uri = uri;
                this.activity = activity;
            }

            public void run() {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(uri)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        WlanWarningDialogs.runWithNetworkWarning((Activity) context,
                new GotoURI(uri, (Activity) context));
    }

    public boolean isPopupBarVisible() {
        return popupBar != null;
    }

    public boolean isReadingView() {
        if (viewState.dirty) {
            return true;
        }
        return false;
    }

    /**
     * A move event (action 7) counts as a swipe only once three steps in one direction have built
     * up; a change of direction resets the count. Any other action clears both counts.
     */
    private boolean trackSwipe(int action, int x, int y) {
        if (action == 7) {

            if (x > 0) {
                if (drawOffsetX < 0)
                    drawOffsetX = 0;
                drawOffsetX++;
            } else if (x < 0) {
                if (drawOffsetX > 0)
                    drawOffsetX = 0;
                drawOffsetX--;
            }

            if (y > 0) {
                if (drawOffsetY < 0)
                    drawOffsetY = 0;
                drawOffsetY++;
            } else if (y < 0) {
                if (drawOffsetY > 0)
                    drawOffsetY = 0;
                drawOffsetY--;
            }

            // Returning true means the movement is still under the three-step threshold.
            if ((x != 0 && Math.abs(drawOffsetX) < 3)
                    || (y != 0 && Math.abs(drawOffsetY) < 3))
                return true;
        }

        drawOffsetX = drawOffsetY = 0;
        return false;
    }

    public void loadDoc(String password, String resId) {
        if (!viewState.showToolbar) {
            calcThread = new RenderView.LoadDoc(password, resId);
            calcThread.start();
        }
    }

    private class LoadDoc extends Thread {
        String resId;
        String password;

        LoadDoc(String password, String resId) {
            this.password = password;
            this.resId = resId;
        }

        public void run() {
            try {
                openDocument(null, null, null, viewState.uri, password, 1,
                        viewState.mode, 0, null);
            } catch (BadCatalogException | DRMException | DamagedException
                    | EncryptedException | OpenFileException ex) {
                ex.printStackTrace();
            }
        }

    }


    /**
     * Reads the first bytes and compares them with the DRM header text. A short or failed read
     * gives false.
     */
    private static boolean isDrmFile(String path){
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            String originalHeader = new String("<## NASCA DRM FILE");
            byte[] tmpHeaderBuf = new byte[originalHeader.length()];

            fis.read(tmpHeaderBuf, 0, originalHeader.length());
            String tmpHeader = new String(tmpHeaderBuf);

            if (originalHeader.compareTo(tmpHeader) == 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public PdfDocument3 openDocument(Object app, Object mainFrame,
            RandomAccessFile resId, Uri uri, String password, int page,
            int mode, int area, Drawable drawable) throws BadCatalogException,
            DRMException, DamagedException, EncryptedException,
            OpenFileException {

        // With a URI the document opens from the path stored in viewState.password; otherwise it
        // opens from the given file handle.
        if (uri != null) {
            initView(uri, uri.getLastPathSegment(),
                    uri.getPath(), password, null, mode,
                    65538, false, false, false,
                    false, false, false);
            viewState.pageNumber = page;
            viewState.path = password;
            viewState.document.open(viewState.password, password, null);
        } else {
            initView(null, null, null,
                    password, null, mode,
                    65538, false, false, false,
                    false, false, false);
            viewState.pageNumber = page;
            viewState.path = password;
            viewState.document.open(resId, password, null);
        }

        viewState.document.listener = viewState.viewSettings;
        viewState.autoScroll = true;
        if (isShown()) {
            viewState.showRulers = false;
            viewState.viewSettings.pdfUpdate(3, 0);
        }

        return viewState.document;
    }

    public void performZoom(XYRect rect) {
        if (!viewState.dirty) {
            // The zoom to fit the rectangle is capped at the highest zoom level in the list, which
            // must not be empty.
            int max = viewState.zoomLevelsWithFit[viewState.zoomLevelsWithFit.length - 1];
            int zoom = Math.min(viewState.layout.getZoomToFit(rect.width, rect.height), max);
            // Zooms around the rectangle's centre.
            performZoom(zoom, new Point(rect.x + rect.width / 2, rect.y
                    + rect.height / 2));
        }
    }

    public void performZoom(int zoomLevel) {
        // In reading view, zoom is ignored on pages that have no text.
        if (viewState != null && viewState.dirty
                && !checkHasText(viewState.pageNumber)) {
            return;
        }

        syncVisiblePage(false);
        inSelection = false;

        // Level 1 means fit-page; in fixed layout mode it is turned into the actual fit zoom for
        // the current page.
        if (zoomLevel == 1
                && isFixedLayoutMode()) {
            zoomLevel = viewState.layout.getFitZoomForPage(viewState.pageNumber);
        }
        calcView(viewState.dirty, zoomLevel, new PagePoint(getWidth() / 2,
                getVisibleHeight() / 2), 1);
        invalidate();
        showZoomToast();
    }

    public void performZoom(int zoomLevel, Point point, int delay) {
        int startZoom = getZoomForMode();
        int endZoom = zoomLevel;

        long now = System.currentTimeMillis();

        hasSearch = true;
        int savedPriority = Thread.currentThread().getPriority();
        // This thread and the document's render priority are raised for the animation and put back
        // afterwards; an exception in the loop would leave them raised.
        Thread.currentThread().setPriority(10);

        int savedPriority2 = viewState.document.setRenderPriority(1);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        long renderTime = 375;

        // The loop ends only once s reaches 1, or earlier if the view state or document is
        // cleared.
        while (viewState != null && viewState.document != null) {
            long time = System.currentTimeMillis();
            float s = viewState.document.animateZoom ? interpolator
                    .getInterpolation(Math
                            .min(1, ((float) (time - now) / renderTime)))
                    : 1.0f;
            // Zoom is eased from start to end over 375 ms; with s = 0.5, start 100 and end 200
            // give 150. When animation is off, s is 1 and the end zoom is applied in one step.
            int diff = (s == 1.0f) ? endZoom
                    : (endZoom > startZoom ? (startZoom + (int) ((endZoom - startZoom) * s))
                            : (startZoom - (int) ((startZoom - endZoom) * s)));
            // The anchor point is mapped to the screen on each step so it stays put while the zoom
            // changes.
            Point pp = pageToScreenPoint(viewState.pageNumber, point.x, point.y);
            calcView(viewState.dirty, diff,
                    new PagePoint(pp.x, pp.y), 1);
            if (s < 1.0f) {
                invalidate();
            }
            else
                break;
        }
        hasSearch = false;
        invalidate();
        postRefresh();

        Thread.currentThread().setPriority(savedPriority);

        viewState.document.setRenderPriority(savedPriority2);
        Handler handler = ((RenderScreen) context).getHandler();

        // The zoom toast is posted after the given delay so it appears once the animation has
        // settled.
        handler.postDelayed(new Runnable() {
            public void run() {
                showZoomToast();
            }
        }, delay);

    }

    public void performZoom(int zoomLevel, Point point) {
        performZoom(zoomLevel, point, 0);
    }

    public void rotate(int degrees) {
        // Keeps rotation within 0 to 359. This holds only for steps smaller than 360 degrees.
        viewState.rotationIndex += degrees;

        if (viewState.rotationIndex < 0) {
            viewState.rotationIndex += 360;
        } else if (viewState.rotationIndex >= 360) {
            viewState.rotationIndex -= 360;
        }

        invalidate();
    }

    public void saveRecent() {
        // Update the list of recent documents
        if (viewState != null && viewState.nightMode && viewState.autoScroll
                && viewState.layout != null && viewState.password != null) {
            if (viewState.file == null) {
                RecentDocInfo info = new RecentDocInfo();
                info.filePath = viewState.password;
                info.page = viewState.layout.getPageAt(viewState.scrollPosition);
                info.fitWidth = viewState.dirty;
                if (viewState.dirty)
                    info.viewMode = viewState.defaultZoomIndex;
                else if (viewState.layout != null && isFixedLayoutMode() && isPageLocked())
                    info.viewMode = 1;
                else
                    info.viewMode = viewState.mode;
                info.scrollX = -1;
                XYRect bounds = viewState.layout.getPageBounds(info.page, false);
                info.scrollY = viewState.scrollPosition.x - bounds.x;
                info.zoom = viewState.scrollPosition.y - bounds.y;
                info.rotation = viewState.rotationIndex;

                Context context = this.context;
                Vector<RecentDocInfo> recentDocs = RecentDocs
                        .loadRecentDocs(context);
                RecentDocInfo tempInfo = RecentDocs.findRecentDoc(recentDocs,
                        info.filePath);
                // Any older entry for the same file is removed so the file appears once, at the
                // front.
                if (tempInfo != null) {
                    recentDocs.remove(tempInfo);
                }
                recentDocs.insertElementAt(info, 0);

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                int maxItems = sharedPrefs.getInt(
                        "tfp_num_recent_docs", 5);
                // Only one entry is dropped, which is enough because the list grows by at most one
                // each call.
                if (recentDocs.size() > maxItems) {
                    recentDocs.removeElementAt(recentDocs.size() - 1);
                }
                int count = 1;

                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(context).edit();
                // Entries are saved under keys numbered from 1; keys above the current count are
                // not cleared.
                for (Enumeration<RecentDocInfo> i = recentDocs.elements(); i
                        .hasMoreElements();) {
                    info = i.nextElement();
                    editor.putString("tfp_recent_doc_info_" + count, info
                            .toString());
                    ++count;
                }
                editor.commit();

            }
        }
    }

    final void saveThumbnail() {
        int i1, i2;
        String cacheDirName;
        Bitmap resizedViewBitmap;
        //	Save thumbnail
        if (viewState.path != null && !(viewState.path.equals("")))
            return;
        // Thumbnails go only to local files, and never when the sandbox policy property is
        // enabled.
        if (viewState.autoScroll && viewState.document != null
                && !System.getProperty("com.seltatec.sandboxpolicy",
                        "disabled").equalsIgnoreCase("enabled")
                && viewState.uri.getScheme().equalsIgnoreCase("file")) {

            // When the intent carries a real path for a content URI, the cache folder is keyed on
            // that file instead of the view URI.
            String intentFilePath=((RenderScreen) getContext()).getIntent().getStringExtra("local_contenturi_realpath");

            if( intentFilePath == null ){
                cacheDirName = FileUtils.getThumbnailCacheDir(context, viewState.uri) + "/";
            } else {
                Uri tempUri;
                File f = new File(intentFilePath);
                tempUri = Uri.fromFile(f);
                cacheDirName = FileUtils.getThumbnailCacheDir(context, tempUri) + "/";
            }
            Log.d("TEST_LOG", "cacheDirName : " + cacheDirName);
            File cacheDir = new File(cacheDirName);
            File thumbFile = new File(cacheDirName + "thumbnail.png");
            Bitmap viewBitmap = viewState.document.getPageBitmap(viewState.pageNumber);
            if (viewBitmap != null)
                synchronized (viewBitmap) {
                    if (viewBitmap.isRecycled() == false) {
                        Activity activity = (Activity) context;
                        DisplayMetrics dm = new DisplayMetrics();

                        activity
                                .getWindowManager().getDefaultDisplay()
                                .getMetrics(dm);

                        // These two results are discarded; the thumbnail size below comes from the
                        // fixed 480x522 box, not from the display density.
                        Math.round(dm.density * 202.0F);
                        Math.round(dm.density * 202.0F);

                        {
                            // Fit the page bitmap inside a 480x522 box, keeping its aspect ratio.
                            // A 1000x2000 bitmap gives ratios 0.48 and 0.261, so height is bound:
                            // 522 high and 1000*522/2000 = 261 wide.
                            float widthRatio = 480.0F
                                    / viewBitmap.getWidth(), heightRatio = 522.0F
                                    / viewBitmap.getHeight();
                            if (widthRatio <= heightRatio) {
                                i1 = 480;
                                // Multiply before dividing so integer division loses at most one
                                // pixel; a zero-width bitmap would throw here.
                                i2 = viewBitmap.getHeight() * 480
                                        / viewBitmap.getWidth();
                            } else {
                                i2 = 522;
                                i1 = viewBitmap.getWidth() * 522
                                        / viewBitmap.getHeight();
                            }
                        }

                        resizedViewBitmap = Bitmap.createScaledBitmap(
                                viewBitmap, i1, i2, true);

                        Bitmap annotBitmap = null;
                        {
                            if (resizedViewBitmap != null && viewState.touchZoom) {
                                Vector<RenderNode> vec = viewState.document.annotations
                                        .getPageNodes(viewState.pageNumber);
                                int elementCount = vec.size();
                                if (elementCount > 0) {
                                    // Drawing annotations needs a mutable bitmap; the immutable
                                    // scaled copy is replaced by a mutable one and the old one
                                    // recycled at once to free its memory.
                                    if (!resizedViewBitmap.isMutable()) {
                                        Bitmap b2 = resizedViewBitmap
                                                .copy(resizedViewBitmap
                                                        .getConfig(), true);
                                        resizedViewBitmap.recycle();
                                        resizedViewBitmap = b2;
                                    }
                                    Canvas c2 = new Canvas(resizedViewBitmap);
                                    Paint paint2 = new Paint();
                                    PageDrawer paintCanvas = new PageDrawer(c2,
                                            paint2, null);
                                    // A 10000x10000 clip is wide enough that no annotation on the
                                    // thumbnail is cut off.
                                    XYRect selectionClip = new XYRect(0, 0,
                                            10000,
                                            10000);
                                    XYRect pageRect = viewState.layout.getPageSize(
                                            viewState.pageNumber, false);
                                    // Scale is the thumbnail width over the page width, so
                                    // annotations in page units land on the shrunken image.
                                    paintCanvas.setup(resizedViewBitmap.getWidth(),
                                            pageRect.width, 0, 0,
                                            selectionClip, new Background());
                                    for (int i = 0; i < elementCount; i++) {
                                        vec.elementAt(i).draw(paintCanvas);
                                    }
                                }
                            }
                            annotBitmap = resizedViewBitmap;
                        }
                        if(annotBitmap != null){
	                        FileOutputStream fos = null;
	                        try {
	
	                            cacheDir.mkdirs();
	                            cacheDir.mkdir();
	
	                            thumbFile.createNewFile();
	                            Log.d("TEST_LOG", "thumbFile : " + thumbFile.exists());
	                            fos = new FileOutputStream(thumbFile);
	                            annotBitmap.compress(Bitmap.CompressFormat.PNG, 100,
	                                    fos);
	                            fos.close();
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        } catch (Error e) {
	                            e.printStackTrace();
	                        }
	                        // The thumbnail bitmap is recycled even if writing failed, so it never
	                        // outlives this call.
	                        annotBitmap.recycle();
	                        
	                        Intent i = new Intent();
			                i.setAction("com.tf.intent.action.SAVE_THUMBNAIL");
			        		// Outside debug builds the broadcast is limited to this app's own
			        		// package.
			        		if (!DebugLog.getDebugEnabled()) {
			        			i.setPackage(getContext().getPackageName());
			        		}
			        		activity.sendBroadcast(i);
                        }
                    }
                }
        }
    }

}
