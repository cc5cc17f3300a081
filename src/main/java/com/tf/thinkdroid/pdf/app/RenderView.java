package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.AutoTestMonitor;
import com.tf.thinkdroid.common.util.FileScanUtils;
import com.tf.thinkdroid.common.util.RecentFileUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.pdf.blocker.AnnotationRef;
import com.tf.thinkdroid.pdf.blocker.Block;
import com.tf.thinkdroid.pdf.annotation.AnnotationManager;
import com.tf.thinkdroid.pdf.annotation.CachedFont;
import com.tf.thinkdroid.pdf.annotation.NoteAnnotation;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.pdf.AnnotObjWriter;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.Background;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.Stack;

public class RenderView extends SurfaceView implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, SurfaceHolder.Callback {
    ToolBar toolBar;
    AnnotationRef selection;
    public ToolMarker toolMarker;
    ScrollAnimator gestureHandler = new ScrollAnimator(this);
    int fontSizeIndex;
    Bitmap pageBitmap;
    Bitmap nextPageBitmap;
    private long lastEventTime;
    private long lastRenderTime;
    Thread backgroundThread;
    boolean needsRedraw;
    RenderState viewState;
    RectF animRect;
    Thread calcThread;
    public PageInteraction annotController;
    private boolean inSelection = false;
    boolean selectionActive;
    private boolean isAnnotsEnabled;
    private boolean doubleTapped;
    private boolean isLongPressing;
    private long lastTapTime;
    private MarkerInterface annotHandler;
    boolean isAutoFit = true;
    private int blockerFlags = 49152;
    PopupBar annotPopup;
    private Block annotationSelection;
    private TextBoxDialog editTextBoxDialog;
    private int toolMode = 0;
    int drawMode = 0;
    int annotIndex = -1;
    private NoteDialog messageDialog;
    BlockCache blockCache = new BlockCache(this);
    PopupBar popupBar;
    int minZoom;
    int maxZoom;
    int zoomStep;
    int pageGap;
    private int pageWidth;
    private int pageHeight;
    private Handler clearHandler;
    private TextToSpeech tts;
    private int savedOrientation;
    private boolean isSpeaking;
    private boolean isReading;
    private Toast toast;
    long lastSaveTime;
    private boolean invalidatePending;
    private long lastDrawTime;
    boolean isFirstDraw;
    boolean isDrawPending;
    boolean isRedrawQueued;
    Handler messageHandler;
    private boolean isPrinting;
    private long frameCount;
    private long fpsStartTime;
    private boolean hoverScrolling = false;
    private Stack<PageState> pageHistory = new Stack<>();
    Point touchPoint = new Point();
    private Point dragStart = new Point();
    private Point dragLast = new Point();
    private Point dragCurrent = new Point();
    Point handlePoint = new Point();
    int touchMode = 0;
    boolean documentLoaded = false;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    Resources resources;

    Context context;

    private SurfaceHolder surfaceHolder;
    private SamsungUtils.SPenHoverFlingListener hoverListener;
    private Bitmap handleBitmap;
    private Bitmap endHandleBitmap;

    @TargetApi(19)
    public RenderView(Context paramContext, AttributeSet paramAttributeSet)
    {
      super(paramContext, paramAttributeSet);
      AutoTestMonitor.startLoadingTimer();
      // The handlers are created on the constructing thread, so their messages run on that
      // thread's looper.
      this.clearHandler = new RenderView$1(this);
      this.messageHandler = new RenderView$12(this);
      this.isPrinting = false;
      this.fpsStartTime = -1L;
      this.frameCount = 0L;
      this.context = paramContext;
      this.resources = this.context.getApplicationContext().getResources();
      this.surfaceHolder = getHolder();
      this.surfaceHolder.addCallback(this);
      setScrollbarFadingEnabled(true);
      setFocusableInTouchMode(true);
      this.findManager = new SearchController(this);
      this.annotController = new PageInteraction(this);
      this.gestureDetector = new GestureDetector(paramContext, new RenderViewGestureListener(this, this));
      // Long press is turned off in the gesture detector.
      this.gestureDetector.setIsLongpressEnabled(false);
      this.scaleDetector = new ScaleGestureDetector(paramContext, new ZoomGestureListener(this, (byte) 0));
      // Quick scale, the double-tap-and-drag zoom, exists only from API 19 and is turned off so
      // double taps are not taken as zooms.
      if (Build.VERSION.SDK_INT >= 19)
        this.scaleDetector.setQuickScaleEnabled(false);
      TypedValue localTypedValue = new TypedValue();
      // The platform's text selection handle drawables are resolved from the current theme and
      // decoded once for the two selection ends.
      getContext().getTheme().resolveAttribute(android.R.attr.textSelectHandleLeft, localTypedValue, true);
      int i = localTypedValue.resourceId;
      getContext().getTheme().resolveAttribute(android.R.attr.textSelectHandleRight, localTypedValue, true);
      int j = localTypedValue.resourceId;
      this.handleBitmap = BitmapFactory.decodeResource(this.resources, i);
      this.endHandleBitmap = BitmapFactory.decodeResource(this.resources, j);
      this.hoverListener = new RenderView$23(this);
    }

    /** Mouse wheel paging and SPen hover scrolling */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
    	// The visible bounds are moved to the view's own origin. The top is then pushed below the
    	// action bar when the bar is showing and the view is not full screen.
    	final Rect spenEventRect = SamsungUtils.getVisibleBounds(this, new Rect());
    	spenEventRect.offset(-spenEventRect.left, -spenEventRect.top);
    	Activity activity = (Activity) context ;
    	boolean actionBarShow = activity.getActionBar().isShowing();
		boolean isFullScreen = ((UnifiedRenderScreen)context).fullScreener.isFullScreen;
		if((actionBarShow) && (isFullScreen == false))
		{
			spenEventRect.top = activity.getActionBar().getHeight();
		}

		if(event.getAction() == MotionEvent.ACTION_SCROLL)
		{
			if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f)
			{// 스크롤 아래로
				// A wheel scroll moves one page at a time and stops at the last page.
				if (getNumPages() > (getPageNum() + 1))
	               scrollPageIntoView(getPageNum() + 1, true);
			}
			else
			{// 스크롤 위로
				// This check only moves up while the resulting index stays above zero, so
				// scrolling up from page 1 does not reach page 0.
				if (getPageNum() - 1 > 0)
					scrollPageIntoView(getPageNum() - 1, true);

			}
			// Wheel scrolls are consumed here and never reach the superclass.
			return true;
		}
		else
		{
			SamsungUtils.handleSPenHoverScrollEvent(activity, this, event,
					hoverListener, spenEventRect);
			return super.onGenericMotionEvent(event);
		}
	}

    public boolean backPressed() {
        return doFinish(true);
    }

    /**
     * Each step undoes one layer of UI state, from the outermost inward. When the flag is true,
     * the first layer closed ends the call with true, so one back press closes one thing. When it
     * is false, the steps fall through and the document is closed at the end.
     */
    public boolean doFinish(boolean paramBoolean) {
        try {
            SearchManager.getInstance();
            SearchManager.isAvailable();
            if (isSearchViewIsShown()) {
                RenderScreen.searchMenuItem.collapseActionView();
                if (paramBoolean)
                    return true;
            }
            setDrawMode(0);
            if (this.popupBar != null) {
                cancelSelection(false);
                resetInteraction(true);
                if (paramBoolean)
                    return true;
            }
            if ((this.findBar != null) && (this.findBar.isShown())) {
                this.findBar.close();
                if (paramBoolean)
                    return true;
            }
            if (cancelTTS()) {
                if (paramBoolean)
                    return true;
            }
            // An entry is popped only when annotations are enabled. Otherwise a non-empty history
            // still consumes the back press without changing the page.
            if ((this.pageHistory != null) && (!this.pageHistory.empty())) {
                if (this.isAnnotsEnabled) {
                    PageState localPageState = this.pageHistory.pop();
                    // The flag saved in the history entry decides whether the stored offset
                    // restores the default zoom index or the view mode.
                    this.viewState.dirty = localPageState.selected;
                    if (this.viewState.dirty) {
                        this.viewState.defaultZoomIndex = localPageState.offsetX;
                        this.viewState.blockerState.update(6, new PagePoint(localPageState.position), 0);
                    } else {
                        this.viewState.mode = localPageState.offsetX;
                    }
                    gotoPage(localPageState.pageIndex, localPageState.position, false, true);
                    this.annotIndex = localPageState.offsetY;
                    invalidate();
                }
                if (paramBoolean)
                    return true;
            }

            if ((this.annotController != null) && (!this.annotController.isActive())) {
                resetInteraction(false);
                invalidate();
                if (paramBoolean)
                    return true;
            }

            // In SDK mode, when not read-only and the save option is not visible, the document is
            // closed without offering to save.
            if ((((ActionFrameWorkActivity)this.context).isSDKMode()) && (!((ActionFrameWorkActivity)this.context).getActionController().isReadOnlyMode()) && (!((ActionFrameWorkActivity)this.context).getActionController().isSaveVisible())) {
                closeDoc(true);
                return true;
            }
            if ((this.viewState != null) && (this.viewState.autoScroll)) {
                // Returns true when closing with save returns false, and the reverse.
                return !closeDocWithSave(true, null);
            }
            closeDoc(true);
            return true;
        }
        catch (NullPointerException localNullPointerException) {
            localNullPointerException.printStackTrace();
            return true;
        }
    }

    public boolean canSave(boolean paramBoolean)
    {
        // Saving is possible only when the state's auto-scroll flag is set. That same flag gates
        // closing with save in doFinish.
        if ((this.viewState == null) || (!this.viewState.autoScroll)) {
            return false;
        }

        // A path stored in the password field that points to a non-writable file blocks saving,
        // whatever the other conditions.
        if ((viewState.password != null) && !new File(viewState.password).canWrite()) {
            return false;
        }

        // When the flag is true, a state with both a file and a URI can be saved even with no
        // annotation changes.
        if (paramBoolean && this.viewState.file != null && this.viewState.uri != null) {
            return true;
        }

        if (this.viewState.touchZoom && AnnotationManager.isEnabled() && this.viewState.document != null && this.viewState.document.annotationManager != null && this.viewState.document.annotationManager.isDirty()) {
            return true;
        }

        return false;
    }

    public void doSave()
    {
        RenderScreen rscreen = (RenderScreen) this.context;
        Intent intent = rscreen.getIntent();
        String localPath = rscreen.getIntent().getStringExtra("local_contenturi_realpath");
        // The real local path, when one is supplied, replaces the stored path. The extra is
        // removed so it is applied only once.
        if (localPath != null) {
            this.viewState.password = localPath;
            rscreen.getIntent().removeExtra("local_contenturi_realpath");
        }
        boolean isDrive = intent.getBooleanExtra("isOnlineFile", false);
        String downloadedPath;
        String destFilePath;

        // For online files the annotations are saved into the downloaded copy, and the upload
        // service is given the original intent extras plus a reply messenger.
        if (isDrive) {
            try {
                downloadedPath = viewState.password;
                saveModifiedAnnots(downloadedPath, true, true);
                intent.putExtra("savedFilePath", downloadedPath);
                destFilePath = intent.getStringExtra("selected_dir");
                intent.putExtra("destFileDirForUpload", destFilePath);
                Intent sendIntent = new Intent("com.tf.thinkdroid.manager.ACTION_UPLOAD");
                sendIntent.putExtras(intent);
                sendIntent.setPackage(rscreen.getPackageName());
                sendIntent.putExtra("extra_messenger", new Messenger(new RenderView$34(this)));
                rscreen.startService(sendIntent);
            }
            catch (FileNotFoundException licEx) {
                DialogUtils.showAlert(context, R.string.tfp_err_file_not_exist, false, false);
            }
            catch (Exception e) {
                DialogUtils.showAlert(context, R.string.tfp_err_operation_failed, false, false);
            }
        }
        else {
            final String SAVEASPOLICY_PROPERTY_KEY = "com.seltatec.saveaspolicy";
            // The save-as policy defaults to enabled when the system property is unset.
            if (System.getProperty(SAVEASPOLICY_PROPERTY_KEY, "enabled").equalsIgnoreCase("enabled")) {
                // A state that has a selected file always goes through the save-as screen instead
                // of an in-place save.
                if (viewState.file != null) {
                    rscreen.showSaveAs(false, false);
                    return;
                }

                File file = new File(viewState.password);
                // check against existence
                if (!file.exists()) {
                    DialogUtils.showAlert(context, R.string.tfp_err_file_not_exist, false, false);
                    return;
                }
                // check whether it is read only or not
                else if (!file.canWrite()) {
                    // This check always holds here, because the missing-file case returned above.
                    if (file.exists()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.tfp_app_name);
                        builder.setMessage(R.string.tfp_err_read_only_file);
                        builder.setPositiveButton(R.string.tfp_misc_ok, new RenderView$45(this));
                        builder.setNegativeButton(R.string.tfp_misc_cancel, null);
                        builder.show();
                    }
                    return;
                }
                doSaveAs(file, file);
            }
            else {
                if (viewState.file != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.tfp_app_name);
                    builder.setMessage(DialogUtils.replaceText(context.getString(R.string.tfp_confirm_save), "%1",
                            viewState.title));

                    builder.setPositiveButton(R.string.tfp_misc_yes, new RenderView$51(this));
                    builder.setNegativeButton(R.string.tfp_misc_no, null);
                    builder.show();
                    return;

                }

                File file = new File(viewState.password);

                doSaveAs(file, file);

            }
        }
    }

    public void doSaveAs(final File src, final File dest)
    {
      boolean isOfficeSDK = false;
      if ((this.context instanceof ActionFrameWorkActivity))
          isOfficeSDK = ActionFrameWorkActivity.mSdkConfig.isSDKInterface;
      if(isOfficeSDK){
          OfficeSDKBroadCastUtil.onSaveing(this.context);

      }
      // With the same source and destination, the annotations are written in place. Otherwise the
      // file is copied and the callback finishes the save.
      if (src.equals(dest))
      {
        try
        {
          saveModifiedAnnots(src.getPath(), true, true);
          // Duration 0 is Toast.LENGTH_SHORT.
          Toast.makeText(this.context, String.format(this.context.getString(R.string.msg_saved_to), new Object[] { src.getPath() }), 0).show();
          FileScanUtils.scanFile(this.context, dest);
          RecentFileUtils.addRecentFile((UnifiedRenderScreen)this.context, dest.getPath());
          if(isOfficeSDK)
              OfficeSDKBroadCastUtil.onSaved(this.context, src.getAbsolutePath(), dest.getAbsolutePath());
          return;
        }
        catch (Exception localException)
        {
          DialogUtils.showAlert(this.context, R.string.tfp_err_operation_failed, false, false);
          if(isOfficeSDK)
              OfficeSDKBroadCastUtil.onSaveError(this.context);
          return;
        }
      }
      saveRecent();
      FileUtils.copyFile(this.context, new RenderView$52(this, isOfficeSDK), src, dest, true);
    }

    /**************************************************************************
     *                              Saving/Exporting                          *
     **************************************************************************/

    public void saveModifiedAnnots(String path, boolean isSaveAs, boolean isCompact) throws FileNotFoundException {
        AnnotationManager m = this.viewState.document.annotationManager;

        // Nothing is written when there is no annotation manager or it has no unsaved changes; the
        // path is then not even checked for existence.
        if (m != null && m.isDirty()) {
            String[] s = DialogUtils.splitPath(path);
            File originFile = new File(path);
            // The temporary file is a dot-prefixed sibling of the target in the same directory.
            // Example: a path split into "/sdcard/docs" and "a" gives "/sdcard/docs/.a.pdf.tmp".
            File saveFile = new File(s[0] + File.separator + "." + s[1] + ".pdf.tmp");

            AnnotObjWriter aow = null;

            try {
                if (!originFile.exists()) {
                    throw new FileNotFoundException();
                }
                aow = new AnnotObjWriter(this.viewState.document, null);

                aow.write(saveFile, isCompact);
                if (isSaveAs) {
                    // The document is rolled back to its base revision before the written
                    // annotations are appended to the original file.
                    this.viewState.document.rollback(this.viewState.document.baseRevision);
                    FileUtils.appendFile(context, originFile, saveFile, true);
                    // Only a compacting save-as repoints the document at the path, drops marked
                    // annotations and refreshes the cross-reference data.
                    if (isCompact) {
                        this.viewState.document.setFilePath(path);
                        m.removeMarked();
                        aow.updateXref();
                    }
                    this.viewState.document.resetState();
                }
            }
            catch (Exception e) {
                // Appearances are reset before the exception is rethrown, so the caller still sees
                // the original failure.
                m.resetAppearances();
                throw e;
            }
            finally {
                // For save-as the temporary file is always removed, whether the write succeeded or
                // not; a failure to delete is ignored.
                if (isSaveAs && saveFile.exists()) {
                    try {
                        saveFile.delete();
                    }
                    catch (Exception e) {
                    }
                }
                // Appearances are kept only after a compacting save-as; every other call resets
                // them, even on success.
                if (!isSaveAs || !isCompact) {
                    m.resetAppearances();
                }
            }
        }
    }

    /**************************************************************************
     *                              Search public methods                     *
     **************************************************************************/

    private FindBar findBar;
    private AnnotationRef findRange;
    private SearchController findManager;

    public SearchController getFindManager() {
        return this.findManager;
    }

    /**************************************************************************
     *                              General public methods
     **************************************************************************/

    public RenderState getRenderState() {
        return viewState;
    }

    public boolean isUsableAnnotEditTools( ){

        if ( viewState == null ) {
            return false;
        }
        Context ctx = context;
        if( ctx == null ) {
            return false;
        }

        if( viewState.dirty
                || !viewState.touchZoom
                || !AnnotationManager.isEnabled()
                || !FeatureUtils.isEditSupported(ctx)){
            return false;
        }
        return true;
    }

    private long idleStartTime = -1;
    private boolean allowTouch = false;
    Point animPoint = new Point();
    Point animOrigin = new Point();
    PagePoint scrollOrigin = new PagePoint();
    Region clipRegion;
    int gestureState = 0;
    boolean curling = false;
    private boolean isScrollEnabled = true;
    private boolean isZoomEnabled = true;
    protected boolean dialogShowing = false;
    public void initView(Uri uri, String title, String password, String path, File selectedFile,
            int textEncoding, int defaultZoom, boolean defaultAutoFit, boolean autoScroll, boolean scrollEnabled, boolean zoomEnabled,
            boolean useSystemFonts, boolean showScrollbars) {

        this.viewState = new RenderState(defaultZoom, defaultAutoFit, autoScroll,
                scrollEnabled, zoomEnabled, useSystemFonts, showScrollbars);
        this.viewState.uri = uri;
        this.viewState.title = title;
        this.viewState.password = password;
        this.viewState.path = path;
        this.viewState.file = selectedFile;
        this.viewState.showRulers = true;
        this.viewState.viewSettings = new PdfRenderHandler(this, this.viewState);

        // When a dialog was already showing, the new render handler starts paused and is given the
        // current annotation handler.
        if (this.dialogShowing) {
            this.viewState.viewSettings.paused = dialogShowing;
            this.viewState.viewSettings.renderer = this.annotHandler;
        }

        ActivityManager actman = ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE));
        int maxCache = actman.getMemoryClass();
        // Caps the cache budget at 48 MB; smaller per-app memory classes are used as they are.
        // Example: a 32 MB class stays 32, a 64 MB class becomes 48.
        maxCache = 48 > maxCache ?  maxCache : 48;
        // Decided before the multiply, so this compares megabytes: a memory class of 24 or more
        // sets the flag passed to the document.
        boolean netbook = maxCache >= 24;
        // Converts megabytes to bytes in decimal units. Example: 48 becomes 48,000,000, then
        // 16,000,000 for the child cache and 8,000,000 for the font cache.
        maxCache *= 1000000;
        int childCache = maxCache / 3;
        int fontCache = maxCache / 6;

        Background b = new Background();
        // The fixed 500000 argument sits between the computed child and font cache sizes.
        this.viewState.document = new PdfDocument3(childCache, textEncoding, 500000, fontCache, netbook, b);

        if ( this.viewState.document.getRenderContext() != null ) {
            this.viewState.document.getRenderContext().setAntiAlias( true );
            this.viewState.document.getRenderContext().setFilterBitmaps( true );
            this.viewState.document.getRenderContext().setDrawAnnotations( false );
        }

        PdfDocument3.setShowScrollbars( showScrollbars );
        // Annotation support always follows this flag, which is always set to true here.
        isCpdfEnabled = true;
        PdfDocument3.setCpdfEnabled( isCpdfEnabled );

        isAnnotsEnabled = isCpdfEnabled;

        SearchManager s = SearchManager.getInstance();
        PdfDocument3 document = this.viewState.document;
        // The shared search manager holds the view and document only weakly, and all previous
        // search state is cleared for the new document.
        s.viewRef = new WeakReference<>(this);
        s.documentRef = new WeakReference<>(document);
        s.results.clear();
        s.currentResult = null;
        s.resultIndex = 0;
        s.query = "";
        s.currentPage = -1;
        s.searching = false;
        NoteAnnotation.resetDefaults();
        CachedFont.clearCache();
    }

    public void calcView(final boolean doCalc, final int mode, final PagePoint gotoPos, final int offset) {
        // This overload always passes true as the final argument.
        this.calcView(doCalc, mode, gotoPos, offset, true);
    }

    private boolean isCpdfEnabled;
    private boolean initialized;
    boolean hasSearch = false;

}
