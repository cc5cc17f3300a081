/*
 * Displays a PDF on a SurfaceView and handles all the reading and annotation interaction on it.
 * Open-document state lives in viewState (a RenderState): scroll position, read-mode flag, zoom
 * and the document with its page layout. Touch, key, trackball and wheel input change that state.
 * calcView and clampScroll then turn it into a layout and a legal scroll position, and
 * invalidate() draws it straight into the surface. Annotation tools are swapped into
 * annotController, which sees touches first and draws over the page; createAnnotation turns a
 * finished tool's geometry into an Annotation2 held by the document's AnnotationManager. initView
 * builds the state, background threads open the file, and closeDoc joins those threads before it
 * closes the document and finishes the activity.
 */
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
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;
import com.tf.thinkdroid.pdf.blocker.Segment;
import com.tf.thinkdroid.pdf.render.PdfPageView;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Enumeration;
import java.util.Vector;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.WlanWarningDialogs;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.DRMException;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.render.PageDrawer;
import com.tf.thinkdroid.pdf.render.RenderNode;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import android.annotation.SuppressLint;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.pdf.blocker.BlockBuilder;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import com.tf.thinkdroid.common.util.ProductUtils;
import android.os.Message;
import android.os.Parcelable;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.text.ClipboardManager;
import android.view.Gravity;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.pdf.BadPageNumException;
import com.tf.thinkdroid.pdf.pdf.GoToAction;
import com.tf.thinkdroid.pdf.pdf.NamedAction;
import java.util.Iterator;
import android.content.ClipData;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import com.tf.thinkdroid.common.widget.DrawableDragShadowBuilder;
import com.tf.thinkdroid.pdf.annotation.FreeTextAnnotation;
import com.tf.thinkdroid.pdf.render.PageRect;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
/**
 * Implementing the text-to-speech callbacks lets reading aloud restart itself from
 * onUtteranceCompleted. The surface callbacks switch the initialized flag that invalidate() checks
 * before it draws anything.
 */
public class RenderView extends SurfaceView implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, SurfaceHolder.Callback {
    ToolBar toolBar;
    /**
     * Character range of the current text selection on the current page. onDraw draws it,
     * getSelectedText reads it, and createAnnotation takes its rectangles as the new annotation's
     * geometry.
     */
    AnnotationRef selection;
    public ToolMarker toolMarker;
    /**
     * Runs animated scrolls. scrollDelta and scrollPageIntoView check its running flag so a new
     * animation never starts while one is still running.
     */
    ScrollAnimator gestureHandler = new ScrollAnimator(this);
    int fontSizeIndex;
    /**
     * Used only while a page curl runs. animatePageCurl points one of this pair at the layout's
     * live bitmap and the other at a copy, and onDraw composes the curl from the two.
     */
    Bitmap pageBitmap;
    Bitmap nextPageBitmap;
    /**
     * After a swipe turns a page, this is set 500 ms ahead of the current time. Trackball scrolls
     * (type 7) are ignored until that time has passed, so one movement cannot turn several pages.
     */
    private long lastEventTime;
    /**
     * Time of the last ACTION_DOWN. On ACTION_UP the page is refreshed only when the touch lasted
     * longer than the tap timeout plus 50 ms.
     */
    private long lastRenderTime;
    /**
     * Holds the open-file thread started by startLoading or the link-collecting thread started by
     * calcLinks. calcLinks starts only while this is null, and closeDoc joins whatever thread is
     * here before it disposes the document.
     */
    Thread backgroundThread;
    /**
     * Passed as the fill flag when the focused link is highlighted, so a set flag draws the link
     * filled. postRefresh redraws only while it is set and clears it.
     */
    boolean needsRedraw;
    RenderState viewState;
    /**
     * View-space rectangle the page curl is computed in: the whole visible area in continuous
     * mode, otherwise the current page's rectangle shifted by the scroll position.
     */
    RectF animRect;
    /**
     * The LoadDoc thread; closeDoc joins it before it releases the document.
     */
    Thread calcThread;
    /**
     * The active interaction handler. onTouchEvent gives it each event before the view's own
     * handling, and onDraw paints it. setDrawMode, resetInteraction, editAnnotation and
     * createAnnotation replace it.
     */
    public PageInteraction annotController;
    /**
     * Only while this is true does syncVisiblePage move viewState.pageNumber to the page under the
     * scroll position. ACTION_DOWN clears it so a drag does not change page mid-gesture; scrolls
     * and location jumps set it again.
     */
    private boolean inSelection = false;
    /**
     * Set when scrollPageIntoView starts an animated scroll. While it is set, clampScroll with
     * forceRender skips the whole-document bounds in fixed layout mode.
     */
    boolean selectionActive;
    private boolean isAnnotsEnabled;
    /**
     * True when a selection handle was grabbed a second time within the double-tap timeout, which
     * swaps the anchor and cursor ends; a double tap also cancels the pending clearHandler message
     * on release.
     */
    private boolean doubleTapped;

    private long lastTapTime;
    private MarkerInterface annotHandler;
    /**
     * Passed as the smooth flag to scrollPageIntoView when a touch ends in fixed layout mode.
     */
    boolean isAutoFit = true;
    /**
     * Passed to document.findBlocks in calcLinks and also used as the colour of search highlights
     * in onDraw; setFindColor overwrites it.
     */
    private int blockerFlags = 49152;
    /**
     * Popup of editing commands shown by showEditBar; its dismiss listener resets this to null,
     * which is what isEditBarVisible tests.
     */
    PopupBar annotPopup;
    /**
     * Span picked under the finger while drawState is 3. onDraw fills its rectangle, and
     * onSelectionTapped shows the popup menu for it.
     */
    private Block annotationSelection;
    private TextBoxDialog editTextBoxDialog;
    private int toolMode = 0;
    /**
     * Last mode passed to setDrawMode. showColorPicker and showThicknessPicker use it to pick
     * which preference they edit: 7 means text box and 2 means freehand.
     */
    int drawMode = 0;
    /**
     * Index into gestureHelper's link blocks of the link that has keyboard or trackball focus, or
     * -1 for none. Trackball moves change it, and Enter activates the link on key up.
     */
    int annotIndex = -1;
    private NoteDialog messageDialog;
    BlockCache blockCache = new BlockCache(this);
    PopupBar popupBar;
    /**
     * Lower and upper bounds that applyZoomScale clamps the pinch zoom to.
     */
    int minZoom;
    int maxZoom;
    int zoomStep;
    /**
     * Pixel gap between laid-out pages; nothing in this class reads it.
     */
    int pageGap;
    private int pageWidth;
    private int pageHeight;
    /**
     * Its message 0 is sent once the double-tap timeout has passed after a text selection is
     * shown. Grabbing a handle or double tapping removes it.
     */
    private Handler clearHandler;
    private TextToSpeech tts;
    /**
     * Orientation that was requested before text-to-speech locked the screen; cancelTTS restores
     * it.
     */
    private int savedOrientation;
    private boolean isSpeaking;

    /**
     * The "cancel audio" toast. It is created once in isTTSActive, reused after that, and
     * cancelled by volume keys and cancelTTS.
     */
    private Toast toast;
    long lastSaveTime;
    /**
     * True while a delayed redraw is queued by the throttle in invalidate().
     */
    private boolean invalidatePending;
    private long lastDrawTime;
    /**
     * While set, onTouchEvent swallows every event and clears the flag on the first ACTION_UP.
     */
    boolean isFirstDraw;
    boolean isDrawPending;
    /** Set when a touch stopped a fling: the tap that follows does not toggle full screen. */
    boolean isSaving;
    boolean isRedrawQueued;
    /**
     * The long-press handler. Its message 0 is removed on every down or up and whenever a gesture
     * state is active, so a long press only fires on a finger held still.
     */
    Handler messageHandler;



    private boolean hoverScrolling = false;
    /**
     * Positions saved by gotoLocation before a jump. Each back press in doFinish pops one entry
     * and restores read mode, zoom, page offset and link focus from it.
     */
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
    /**
     * The theme's text selection handles. When decoding gives null, onDraw and onTouchEvent fall
     * back to drawn circle handles.
     */
    private Bitmap handleBitmap;
    private Bitmap endHandleBitmap;

    @TargetApi(19)
    public RenderView(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      AutoTestMonitor.startLoadingTimer();
      // Both handlers are created here, before any touch can arrive, because onTouchEvent and
      // onSelectionTapped use them without null checks.
      this.clearHandler = new RenderView$ClearHandler(this);
      this.messageHandler = new RenderView$LongPressHandler(this);
      this.isPrinting = false;
      this.fpsStartTime = -1L;
      this.frameCount = 0L;
      this.context = context;
      this.resources = this.context.getApplicationContext().getResources();
      this.surfaceHolder = getHolder();
      // Registers for surface create, change and destroy. Drawing is possible only between
      // surfaceCreated and surfaceDestroyed.
      this.surfaceHolder.addCallback(this);
      setScrollbarFadingEnabled(true);
      setFocusableInTouchMode(true);
      this.findManager = new SearchController(this);
      this.annotController = new PageInteraction(this);
      this.gestureDetector = new GestureDetector(context, new RenderViewGestureListener(this, this));
      // Long presses are not delivered through the gesture listener; messageHandler does its own
      // long-press timing.
      this.gestureDetector.setIsLongpressEnabled(false);
      this.scaleDetector = new ScaleGestureDetector(context, new ZoomGestureListener(this, (byte) 0));
      // Quick scale (double tap then drag to zoom) is turned off where the platform offers it, so
      // that gesture stays free for taps and selection.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        this.scaleDetector.setQuickScaleEnabled(false);
      TypedValue typedValue = new TypedValue();
      // The same TypedValue is reused: the start handle's resource id is copied into a local
      // before the second lookup overwrites the value.
      getContext().getTheme().resolveAttribute(android.R.attr.textSelectHandleLeft, typedValue, true);
      int startHandleId = typedValue.resourceId;
      getContext().getTheme().resolveAttribute(android.R.attr.textSelectHandleRight, typedValue, true);
      int endHandleId = typedValue.resourceId;
      this.handleBitmap = BitmapFactory.decodeResource(this.resources, startHandleId);
      this.endHandleBitmap = BitmapFactory.decodeResource(this.resources, endHandleId);
      this.hoverListener = new RenderView$HoverFlingListener(this);
    }

    /** Mouse wheel paging and SPen hover scrolling */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
    	// The visible bounds are moved to start at (0,0) so they are relative to this view.
    	final Rect spenEventRect = SamsungUtils.getVisibleBounds(this, new Rect());
    	spenEventRect.offset(-spenEventRect.left, -spenEventRect.top);
    	Activity activity = (Activity) context ;
    	boolean actionBarShow = activity.getActionBar().isShowing();
		boolean isFullScreen = ((UnifiedRenderScreen)context).fullScreener.isFullScreen;
		// When the action bar is showing over a window that is not full screen, the hover area
		// starts below the bar.
		if((actionBarShow) && (isFullScreen == false))
		{
			spenEventRect.top = activity.getActionBar().getHeight();
		}

		if(event.getAction() == MotionEvent.ACTION_SCROLL)
		{
			// A negative vertical wheel axis moves toward the next page and a positive one toward
			// the previous. Pages are numbered from 1, so on page 1 the step back is ignored, and
			// on the last page the step forward is ignored.
			if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f)
			{// 스크롤 아래로
				if (getNumPages() >= (getPageNum() + 1))
	               scrollPageIntoView(getPageNum() + 1, true);
			}
			else
			{// 스크롤 위로
				if (getPageNum() - 1 > 0)
					scrollPageIntoView(getPageNum() - 1, true);

			}
			return true;
		}
		else
		{
			// Non-wheel events go to the pen hover-scroll helper and then to the default handling.
			SamsungUtils.handleSPenHoverScrollEvent(activity, this, event,
					hoverListener, spenEventRect);
			return super.onGenericMotionEvent(event);
		}
	}

    public boolean backPressed() {
        // With stopAfterFirst true, one back press undoes only the first open state that doFinish
        // finds.
        return doFinish(true);
    }

    public boolean doFinish(boolean stopAfterFirst) {
        // The checks run in a fixed order: search view, popup bar, find bar, speech, page history,
        // tool state, then closing. The first one that applies returns when stopAfterFirst is
        // true.
        try {
            SearchManager.getInstance();
            SearchManager.isShowing();
            if (isSearchViewIsShown()) {
                RenderScreen.searchMenuItem.collapseActionView();
                if (stopAfterFirst)
                    return true;
            }
            // Runs before any check, so a drawing tool is always ended first; setDrawMode turns
            // pending freehand strokes into an annotation before it swaps the tool.
            setDrawMode(0);
            if (this.popupBar != null) {
                cancelSelection(false);
                resetInteraction(true);
                if (stopAfterFirst)
                    return true;
            }
            if ((this.findBar != null) && (this.findBar.isShown())) {
                this.findBar.close();
                if (stopAfterFirst)
                    return true;
            }
            if (cancelTTS()) {
                if (stopAfterFirst)
                    return true;
            }
            if ((this.pageHistory != null) && (!this.pageHistory.empty())) {
                if (this.isAnnotsEnabled) {
                    // The entry's selected flag becomes the read-mode flag. In read mode the
                    // stored zoom goes to defaultZoomIndex, and a type 6 location request holds
                    // the stored offset for scrollToLocation. In page view the zoom goes to mode.
                    PageState previousState = this.pageHistory.pop();
                    this.viewState.dirty = previousState.selected;
                    if (this.viewState.dirty) {
                        this.viewState.defaultZoomIndex = previousState.offsetX;
                        this.viewState.blockerState.update(6, new PagePoint(previousState.position), 0);
                    } else {
                        this.viewState.mode = previousState.offsetX;
                    }
                    gotoPage(previousState.pageIndex, previousState.position, false, true);
                    // Link focus is restored after gotoPage, because a page change in gotoPage
                    // resets annotIndex to -1.
                    this.annotIndex = previousState.offsetY;
                    invalidate();
                }
                if (stopAfterFirst)
                    return true;
            }

            // A controller that is no longer active is replaced by the default interaction before
            // anything is closed.
            if ((this.annotController != null) && (!this.annotController.isActive())) {
                resetInteraction(false);
                invalidate();
                if (stopAfterFirst)
                    return true;
            }

            // In SDK mode, with an editable document and the save action hidden, the document
            // closes at once without the save prompt.
            if ((((ActionFrameWorkActivity)this.context).isSDKMode()) && (!((ActionFrameWorkActivity)this.context).getActionController().isReadOnlyMode()) && (!((ActionFrameWorkActivity)this.context).getActionController().isSaveVisible())) {
                closeDoc(true);
                return true;
            }
            if ((this.viewState != null) && (this.viewState.autoScroll)) {
                // The result is inverted. When closeDocWithSave shows its save prompt (false), the
                // key is reported as consumed; when it closed straight away (true), this returns
                // false.
                return !closeDocWithSave(true, null);
            }
            closeDoc(true);
            return true;
        }
        catch (NullPointerException e) {
            // A NullPointerException anywhere in the chain counts as handled, so the back key is
            // consumed.
            e.printStackTrace();
            return true;
        }
    }

    public boolean canSave(boolean includeUnchanged)
    {
        // Nothing can be saved until a document is loaded, which autoScroll marks.
        if ((this.viewState == null) || (!this.viewState.autoScroll)) {
            return false;
        }

        // A path that points to a non-writable file blocks saving, whatever the other conditions.
        if ((viewState.path != null) && !new File(viewState.path).canWrite()) {
            return false;
        }

        // With includeUnchanged, a document opened as a temporary copy with a URI can always be
        // saved, which lets Save As run without edits.
        if (includeUnchanged && this.viewState.file != null && this.viewState.uri != null) {
            return true;
        }

        // Otherwise saving needs annotation editing (the touchZoom flag that
        // isUsableAnnotEditTools also requires), an enabled AnnotationManager and unsaved
        // annotation changes.
        if (this.viewState.touchZoom && AnnotationManager.isEnabled() && this.viewState.document != null && this.viewState.document.annotationManager != null && this.viewState.document.annotationManager.isDirty()) {
            return true;
        }

        return false;
    }

    public void doSave()
    {
        RenderScreen rscreen = (RenderScreen) this.context;
        Intent intent = rscreen.getIntent();
        // A content URI resolved to a real path arrives as this extra. It replaces viewState.path
        // and is then removed from the intent, so only the first save uses it.
        String localPath = rscreen.getIntent().getStringExtra("local_contenturi_realpath");
        if (localPath != null) {
            this.viewState.path = localPath;
            rscreen.getIntent().removeExtra("local_contenturi_realpath");
        }
        boolean isDrive = intent.getBooleanExtra("isOnlineFile", false);
        String downloadedPath;
        String destFilePath;

        // Online files are saved in place and then handed to the upload service in this package.
        // The new intent carries every extra of the original plus the saved path and destination
        // folder, and a Messenger wrapping the upload handler to receive the result.
        if (isDrive) {
            try {
                downloadedPath = viewState.path;
                saveModifiedAnnots(downloadedPath, true, true);
                intent.putExtra("savedFilePath", downloadedPath);
                destFilePath = intent.getStringExtra("selected_dir");
                intent.putExtra("destFileDirForUpload", destFilePath);
                Intent sendIntent = new Intent("com.tf.thinkdroid.manager.ACTION_UPLOAD");
                sendIntent.putExtras(intent);
                sendIntent.setPackage(rscreen.getPackageName());
                sendIntent.putExtra("extra_messenger", new Messenger(new RenderView$UploadHandler(this)));
                rscreen.startService(sendIntent);
            }
            catch (FileNotFoundException licEx) {
                PdfUiUtils.showMessageDialog(context, R.string.tfp_err_file_not_exist, false, false);
            }
            catch (Exception e) {
                PdfUiUtils.showMessageDialog(context, R.string.tfp_err_operation_failed, false, false);
            }
        }
        else {
            final String SAVEASPOLICY_PROPERTY_KEY = "com.seltatec.saveaspolicy";
            // When the save-as policy system property is "enabled" (the default), a temporary copy
            // goes to the Save As screen. A missing file shows an error, and a read-only file
            // offers Save As through ReadOnlySaveAsListener. Anything else is saved in place.
            if (System.getProperty(SAVEASPOLICY_PROPERTY_KEY, "enabled").equalsIgnoreCase("enabled")) {
                if (viewState.file != null) {
                    rscreen.showSaveAs(false, false);
                    return;
                }

                File file = new File(viewState.path);
                // check against existence
                if (!file.exists()) {
                    PdfUiUtils.showMessageDialog(context, R.string.tfp_err_file_not_exist, false, false);
                    return;
                }
                // check whether it is read only or not
                else if (!file.canWrite()) {
                    if (file.exists()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.tfp_app_name);
                        builder.setMessage(R.string.tfp_err_read_only_file);
                        builder.setPositiveButton(R.string.tfp_misc_ok, new RenderView$ReadOnlySaveAsListener(this));
                        builder.setNegativeButton(R.string.tfp_misc_cancel, null);
                        builder.show();
                    }
                    return;
                }
                // Passing the same file as source and destination makes doSaveAs write the
                // annotations into the file itself.
                doSaveAs(file, file);
            }
            else {
                // With the policy turned off, a temporary copy asks for confirmation first; "%1"
                // in the message is replaced by the document title.
                if (viewState.file != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.tfp_app_name);
                    builder.setMessage(PdfUiUtils.replaceAllOccurrences(context.getString(R.string.tfp_confirm_save), "%1",
                            viewState.title));

                    builder.setPositiveButton(R.string.tfp_misc_yes, new RenderView$SaveConfirmListener(this));
                    builder.setNegativeButton(R.string.tfp_misc_no, null);
                    builder.show();
                    return;

                }

                File file = new File(viewState.path);

                doSaveAs(file, file);

            }
        }
    }

    public void doSaveAs(final File src, final File dest)
    {
      // The SDK broadcasts are sent only when the host activity is an ActionFrameWorkActivity
      // running the SDK interface.
      boolean isOfficeSDK = false;
      if ((this.context instanceof ActionFrameWorkActivity))
          isOfficeSDK = ActionFrameWorkActivity.mSdkConfig.isSDKInterface;
      if(isOfficeSDK){
          OfficeSDKBroadCastUtil.onSaveing(this.context);

      }
      // Equal files mean an in-place save: annotations are appended compactly, then a toast shows
      // the path, the file is rescanned for media, and it is added to the recent list. Any
      // exception shows a generic failure dialog and sends the SDK error broadcast.
      if (src.equals(dest))
      {
        try
        {
          saveModifiedAnnots(src.getPath(), true, true);
          Toast.makeText(this.context, String.format(this.context.getString(R.string.msg_saved_to), new Object[] { src.getPath() }), Toast.LENGTH_SHORT).show();
          FileScanUtils.scanFile(this.context, dest);
          RecentFileUtils.addRecentFile((UnifiedRenderScreen)this.context, dest.getPath());
          if(isOfficeSDK)
              OfficeSDKBroadCastUtil.onSaved(this.context, src.getAbsolutePath(), dest.getAbsolutePath());
          return;
        }
        catch (Exception e)
        {
          PdfUiUtils.showMessageDialog(this.context, R.string.tfp_err_operation_failed, false, false);
          if(isOfficeSDK)
              OfficeSDKBroadCastUtil.onSaveError(this.context);
          return;
        }
      }
      // Different files: the reading position is stored first, then FileUtils.copyFile copies the
      // file and SaveAsCopyListener handles the rest.
      saveRecent();
      com.tf.thinkdroid.pdf.app.FileUtils.copyFile(this.context, new RenderView$SaveAsCopyListener(this, isOfficeSDK), src, dest, true);
    }

    /**************************************************************************
     *                              Saving/Exporting                          *
     **************************************************************************/

    public void saveModifiedAnnots(String path, boolean isSaveAs, boolean isCompact) throws FileNotFoundException {
        // The method does nothing unless the annotation manager exists and reports unsaved
        // changes.
        AnnotationManager m = this.viewState.document.annotationManager;

        if (m != null && m.isDirty()) {
            String[] s = PdfUiUtils.splitPath(path);
            File originFile = new File(path);
            // The working file is a hidden sibling of the target, named from the two parts
            // splitPath returns with a leading dot and ".pdf.tmp" appended.
            File saveFile = new File(s[0] + File.separator + "." + s[1] + ".pdf.tmp");

            AnnotObjWriter aow = null;

            try {
                if (!originFile.exists()) {
                    throw new FileNotFoundException();
                }
                aow = new AnnotObjWriter(this.viewState.document, null);

                // The annotation objects are written to the working file first. With isSaveAs, the
                // document is rolled back to its base revision and the working file is appended to
                // the original. For a compact save the document then reopens the grown file, drops
                // annotations marked for removal and updates its xref.
                aow.write(saveFile, isCompact);
                if (isSaveAs) {
                    this.viewState.document.rollback(this.viewState.document.baseRevision);
                    FileUtils.appendFile(context, originFile, saveFile, true);
                    if (isCompact) {
                        this.viewState.document.reopenFile(path);
                        m.removeMarked();
                        aow.updateXref();
                    }
                    // resetState runs only after a successful append, so a failed save leaves the
                    // document state as it was.
                    this.viewState.document.resetState();
                }
            }
            catch (Exception e) {
                // On failure the appearances are restored and the same exception is rethrown; the
                // precise rethrow keeps the declared FileNotFoundException type.
                m.resetAppearances();
                throw e;
            }
            finally {
                // The working file is kept when isSaveAs is false; it is removed only after an
                // append attempt.
                if (isSaveAs && saveFile.exists()) {
                    try {
                        saveFile.delete();
                    }
                    catch (Exception e) {
                    }
                }
                // A compact save-as reopens the file instead, so appearances are reset only for
                // the other combinations.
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
    /**
     * Character range highlighted on page drawMode2 when no search is running. scrollToLocation
     * sets it for a search-result jump, and setFindRange can replace it.
     */
    private AnnotationRef findRange;
    SearchController findManager;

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

        // Annotation editing is off in read mode (viewState.dirty), without the touchZoom flag,
        // when AnnotationManager is disabled, or when FeatureUtils reports editing unsupported.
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

    /**
     * Time of the first draw while the auto-test loading timer runs; once draws continue 1500 ms
     * later, the timer is stopped.
     */
    private long idleStartTime = -1;
    /**
     * While a curl runs, onTouchEvent swallows touches unless this is set.
     */
    private boolean allowTouch = false;
    Point animPoint = new Point();
    Point animOrigin = new Point();
    /**
     * Scroll position captured at ACTION_DOWN.
     */
    PagePoint scrollOrigin = new PagePoint();
    /**
     * Page-space region of the last drawn text selection.
     */
    Region clipRegion;
    /**
     * Any non-zero value keeps the gesture detector from seeing events and makes onDraw skip the
     * link check.
     */
    int gestureState = 0;
    boolean curling = false;
    /**
     * Despite its name, this only enables the page-number toast (setShowPageToast).
     */
    private boolean isScrollEnabled = true;
    /**
     * Enables the zoom-level toast (setShowZoomToast).
     */
    private boolean isZoomEnabled = true;
    /**
     * Error-handling mode. When it is set, initView pauses the new render handler and gives it the
     * registered handler.
     */
    protected boolean dialogShowing = false;
    public void initView(Uri uri, String title, String path, String password, File selectedFile,
            int textEncoding, int defaultZoom, boolean defaultAutoFit, boolean autoScroll, boolean scrollEnabled, boolean zoomEnabled,
            boolean useSystemFonts, boolean showScrollbars) {

        this.viewState = new RenderState(defaultZoom, defaultAutoFit, autoScroll,
                scrollEnabled, zoomEnabled, useSystemFonts, showScrollbars);
        this.viewState.uri = uri;
        this.viewState.title = title;
        this.viewState.password = password;
        this.viewState.path = path;
        this.viewState.file = selectedFile;
        // showRulers is a one-shot flag. The first draw without a layout clears it and either
        // reports the loaded document or starts loadDoc, so a load is never started twice.
        this.viewState.showRulers = true;
        this.viewState.viewSettings = new PdfRenderHandler(this, this.viewState);

        if (this.dialogShowing) {
            this.viewState.viewSettings.paused = dialogShowing;
            this.viewState.viewSettings.renderer = this.annotHandler;
        }

        ActivityManager actman = ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE));
        int maxCache = actman.getMemoryClass();
        // The memory class in megabytes is capped at 48. The netbook flag is true from 24 up, and
        // the cap times 1,000,000 is split into a third for the child cache and a sixth for the
        // font cache. For a memory class of 64: 48,000,000, giving 16,000,000 and 8,000,000. For
        // 16: 5,333,333 and 2,666,666, and the flag is false.
        maxCache = 48 > maxCache ?  maxCache : 48;
        boolean netbook = maxCache >= 24;
        maxCache *= 1000000;
        int childCache = maxCache / 3;
        int fontCache = maxCache / 6;

        Background b = new Background();
        this.viewState.document = new PdfDocument3(childCache, textEncoding, 500000, fontCache, netbook, b);

        if ( this.viewState.document.getRenderContext() != null ) {
            // The render context draws smoothed and filtered but leaves annotations out of its own
            // output.
            this.viewState.document.getRenderContext().setAntiAlias( true );
            this.viewState.document.getRenderContext().setFilterBitmaps( true );
            this.viewState.document.getRenderContext().setDrawAnnotations( false );
        }

        PdfDocument3.setShowScrollbars( showScrollbars );
        // Annotation support is always on here. isAnnotsEnabled mirrors it and decides whether
        // jumps are recorded in pageHistory.
        isCpdfEnabled = true;
        PdfDocument3.setAnnotationsEnabled( isCpdfEnabled );

        isAnnotsEnabled = isCpdfEnabled;

        SearchManager s = SearchManager.getInstance();
        PdfDocument3 document = this.viewState.document;
        // The singleton search manager is pointed at this view and document through weak
        // references and cleared, so results from an earlier document are not shown and the
        // manager does not keep either object alive.
        s.viewRef = new WeakReference<>(this);
        s.documentRef = new WeakReference<>(document);
        s.results.clear();
        s.currentIndex = 0;
        s.query = "";
        s.searchPage = -1;
        s.searchPending = false;
        // Static icon and font caches are cleared so nothing from a previous document is reused.
        NoteAnnotation.clearCachedIcons();
        CachedFont.clearCache();
    }

    public void calcView(final boolean doCalc, final int mode, final PagePoint gotoPos, final int offset) {
        // This overload always resets the layout before the recalculation.
        this.calcView(doCalc, mode, gotoPos, offset, true);
    }

    private boolean isCpdfEnabled;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; invalidate() draws only while it is
     * true.
     */
    private boolean initialized;
    boolean hasSearch = false;



    // Misc

    private boolean surfaceReady;


    /**
     * Listener stored by setOnPositionChangeListener.
     */
    public ToolMarker drawState2;
    /**
     * Page number whose findRange highlight onDraw draws; scrollToLocation sets it when it jumps
     * to a search result.
     */
    private int drawMode2 = 0;

    // Find




    // History



    // Orientation change



    // Text to Speech
    int ttsState = 0;



    // Toolbar


    private boolean blankPageFlag = false;






    /**
     * newDirtyState chooses read mode (true), where the zoom is kept in defaultZoomIndex, or page
     * view, where it is kept in mode. posType says how curPos restores the scroll: 2 is an offset
     * inside the current page, 1 centres the stored point, and 3 keeps the stored point under
     * curPos. Without curPos the code tries to keep the reader's place on the current page.
     */
    public void calcView(boolean newDirtyState, int newZoomState, PagePoint curPos, int posType, boolean resetLayout) {
        try {
            boolean oldDirtyState = viewState.dirty;

            // Set dirty flag
            viewState.dirty = newDirtyState;
            // The scale cache is rebuilt only when read mode was switched or the page-view zoom
            // changed.
            boolean resetCache = oldDirtyState != viewState.dirty;

            // Set zoom flag
            if (viewState.dirty) {
                viewState.defaultZoomIndex = newZoomState;
            } else {
                if (newZoomState != viewState.mode)
                    resetCache = true;
                viewState.mode = newZoomState;
            }

            if (resetLayout) {
                viewState.layout.resetLayout(true);
            }

            PointF pageRel = null;
            Integer idealX = null;
            Integer idealY = null;
            // Store the scroll position relative to the current page.
            if (viewState.dirty && oldDirtyState && curPos == null) {
                XYRect cur = viewState.layout.getPageRect(viewState.pageNumber, false);
                if (isFacingMode()) {
                    if (isDocumentReady()) {
                        idealX = Integer.valueOf(cur.x - viewState.scrollPosition.x);
                    } else {
                        idealY = Integer.valueOf(cur.y - viewState.scrollPosition.y);
                    }
                } else {
                    int top = cur.y - viewState.scrollPosition.y;
                    int bottom = cur.y + cur.height - viewState.scrollPosition.y;
                    int height = getVisibleHeight();
                    if (top >= 0 && top < height) {
                        idealY = Integer.valueOf(top);
                    } else if (bottom >= 0 && bottom < height)
                        idealY = Integer.valueOf(-(height - bottom));
                }
            } else if (!viewState.dirty && !oldDirtyState && viewState.layout.zoomPercent != 0 && curPos != null) // page layout, old zoomPercent exists, curPos exist
            {
                XYRect rect = viewState.layout.getPageRect(viewState.pageNumber, false);
                pageRel = new PointF((float) (curPos.x + viewState.scrollPosition.x - rect.x) / rect.width,
                        (float) (curPos.y + viewState.scrollPosition.y - rect.y) / rect.height);
            }

            int w = getWidth();
            int h = getHeight();

            // Update layout
            viewState.layout.setViewSize(w, h);
            if (viewState.dirty) {
                viewState.layout.layoutPages(viewState.defaultZoomIndex, viewState.pageNumber, w, h, viewState.printing, false);
            } else {
                viewState.layout.singlePage = false;
                viewState.layout.currentPage = viewState.pageNumber;
                viewState.layout.zoomPercent = viewState.layout.getZoomForMode(newZoomState);
                viewState.layout.zoomHeight = viewState.layout.zoomPercent;
                viewState.layout.updateMargins();
                viewState.layout.resetContentSize();
            }

            // Update scalecache
            if (resetCache) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The cache is keyed to the current page, the layout units and both zoom values,
                // plus the physical screen size in pixels.
                viewState.document.updateScaleCache(viewState.pageNumber, viewState.layout.unitY, viewState.layout.unitX, viewState.layout.zoomPercent, viewState.layout.zoomHeight,
                        metrics.widthPixels, metrics.heightPixels, viewState.dirty);
            }

            PagePoint pp = viewState.layout.getContentSize();

            // Update scrollbar flags
            viewState.showGrid = pp.x > w;
            viewState.showComments = pp.y > h;
            if (viewState.showGrid != viewState.showComments) {
                if (viewState.showGrid && pp.y > h - getScrollbarWH()) {
                    viewState.showComments = true;

                } else if (viewState.showComments && pp.x > w - getScrollbarWH()) {
                    viewState.showGrid = true;
                }
            }

            // Restore scroll offset
            XYRect cur = viewState.layout.getPageRect(viewState.pageNumber, false);
            if (curPos != null && posType == 2) {
                // Scroll to specific location
                viewState.scrollPosition.x = cur.x + curPos.x;
                viewState.scrollPosition.y = cur.y + curPos.y;
            } else if (viewState.dirty) {
                // A pending location request is served now only once viewState.printing is set;
                // otherwise the stored offsets are applied.
                if (viewState.blockerState.action != 0 && viewState.printing) {
                    // Scroll to current page
                    scrollToLocation();
                } else if (idealX != null) {
                    // Use the scroll offset we calculated above
                    viewState.scrollPosition.x = cur.x - idealX.intValue();
                } else if (idealY != null) {
                    if (idealY.intValue() >= 0) {
                        viewState.scrollPosition.y = cur.y - idealY.intValue();
                    } else {
                        // Negative idealY restores the bottom edge. In the example above the new
                        // scroll is cur.y + cur.height + 300 - visible height, which puts the page
                        // bottom 300 px above the view's bottom again.
                        viewState.scrollPosition.y = cur.y + cur.height - idealY.intValue() - getVisibleHeight();
                    }
                } else if (!oldDirtyState) {
                    // Scroll to current page
                    viewState.scrollPosition.x = cur.x - viewState.layout.marginX;
                    viewState.scrollPosition.y = cur.y - viewState.layout.marginY;
                }
            } else {
                if (viewState.blockerState.action != 0 && viewState.printing) {
                    // Scroll to current page
                    scrollToLocation();
                } else if (pageRel != null) {
                    // Reposition relative to the previous page size.
                    switch (posType) {
                        case 1:
                            // Center the stored point in the view
                            viewState.scrollPosition.x = (int) (cur.x + pageRel.x * cur.width - getWidth() / 2);
                            viewState.scrollPosition.y = (int) (cur.y + pageRel.y * cur.height - getVisibleHeight() / 2);
                            break;

                        case 3:
                            // Keep the stored point under curPos
                            viewState.scrollPosition.x = (int) (cur.x + pageRel.x * cur.width - curPos.x);
                            viewState.scrollPosition.y = (int) (cur.y + pageRel.y * cur.height - curPos.y);
                            break;
                    }
                } else if (oldDirtyState) {
                    // Scroll to current page
                    viewState.scrollPosition.x = cur.x - viewState.layout.marginX;
                    viewState.scrollPosition.y = cur.y - viewState.layout.marginY;
                }
            }

            // Search options changed?
            if (findManager.searching && findManager.getMatchCount() > 0 && (viewState.dirty || oldDirtyState != viewState.dirty)) {
                if (findManager.searchText != null && findManager.searchText.length() > 0) {
                    findManager.countMatches(findManager.searchText);
                    ensureVisible(findManager.getMatch(findManager.currentMatch), false);
                }
            }

            if (viewState.locked) {
                // A lock is cleared whenever read mode is involved.
                if (viewState.dirty || oldDirtyState != viewState.dirty) {
                    viewState.locked = false;
                }
            }

            // Update links
            calcLinks();

            // Clamp scroll
            clampScroll(null, false);

            // Update position
            PdfPageView pgView = viewState.layout;
            // The layout's own scroll position is synced last, after clamping, so it draws from
            // the final position.
            PagePoint newPos = viewState.scrollPosition;
            pgView.scrollPos.x = newPos.x;
            pgView.scrollPos.y = newPos.y;

        } catch (Exception e) {
            // An exception is only logged; the popup bar, zoom buttons and speech below are still
            // updated.
            e.printStackTrace();
        }

        // Dismiss popupBar
        hidePopupBar();

        if (toolBar != null) {
            // Each zoom button is enabled only when findNextZoomStop finds a level in its
            // direction.
            toolBar.zoomControls.setIsZoomInEnabled(findNextZoomStop(-1, true) != -1);
            toolBar.zoomControls.setIsZoomOutEnabled(findNextZoomStop(-1, false) != -1);
        }

        continueTTS();
    }

    /**
     * A lighter recalculation used by gotoPage while the search view is shown on the same page: it
     * sets the read-mode flag, optionally resets the layout and recounts matches, but keeps zoom
     * and scroll as they are.
     */
    public void calcViewForSearch(boolean dirty, boolean resetLayout) {
        try {
            // Set dirty flag
            boolean oldDirtyState = viewState.dirty;
            viewState.dirty = dirty;

            // Update layout
            if (resetLayout) {
                viewState.layout.resetLayout(false);
            }

            if (findManager.searching && findManager.getMatchCount() > 0 && (viewState.dirty || oldDirtyState != viewState.dirty)) {
                if (findManager.searchText != null && findManager.searchText.length() > 0) {
                    findManager.countMatches(findManager.searchText);
                    ensureVisible(findManager.getMatch(findManager.currentMatch), false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean closeDocWithSave(final boolean disposeDocument, final Runnable onClose) {
        // Defaults to the workspace case, so no follow-up activity is started.
        return closeDocWithSave(disposeDocument, onClose, true, null);
    }

    public boolean closeDocWithSave(final boolean disposeDocument, final Runnable onClose, final boolean isWorkSpace, final Intent intent) {
        // Unsaved annotation edits make this show a Yes/No/Cancel prompt and return false. Yes
        // saves before closing; No closes without saving; both save the thumbnail first and then
        // start the follow-up intent when one is given outside the workspace. Cancel leaves the
        // document open.
        if (AnnotationManager.isEnabled() && viewState != null && viewState.document != null) {
            if (viewState.touchZoom && viewState.document.annotationManager != null && viewState.document.annotationManager.isDirty()) {
                AlertDialog.Builder mWarning = new AlertDialog.Builder(context);
                mWarning.setTitle(R.string.exit);
                mWarning.setMessage(resources.getString(R.string.msg_ask_to_save, viewState.title));
                mWarning.setPositiveButton(R.string.tfp_misc_yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Save the annotations, then close the document.
                        doSave();
                        saveThumbnail();
                        closeDoc(disposeDocument);
                        if (!isWorkSpace && intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });
                mWarning.setNeutralButton(R.string.tfp_misc_no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface di, int i) {
                        saveThumbnail();
                        // Free up memory.
                        closeDoc(disposeDocument);
                        if (!isWorkSpace && intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });
                mWarning.setNegativeButton(R.string.tfp_misc_cancel, null);
                mWarning.show();
                return false;
            }
        }

        // With nothing to save, the document closes at once and true is returned.
        saveThumbnail();
        closeDoc(disposeDocument);
        return true;
    }

    public void closeDoc(boolean disposeDocument) {
        // Stop any animation that may be running.
        gestureHandler.stopAnimation();

        // Stop any find thread that may be running.
        SearchManager.getInstance().stopSearch();

        // Dismiss any popupups that may be showing.
        if (popupBar != null) {
            popupBar.dismiss();
            popupBar = null;
        }

        // Wait for the thread to terminate (otherwise we may be accessing native code that's already been deleted)
        if (calcThread != null) {
            // loadDoc starts a LoadDoc thread only while showToolbar is false, so setting it
            // before the join stops a new load from starting.
            viewState.showToolbar = true;
            try {
                calcThread.join();
            } catch (InterruptedException e) {
            } catch (NullPointerException e) {
            }
        }
        if (backgroundThread != null) {
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
            } catch (NullPointerException e) {
            }
        }

        // Store the current document's position
        saveRecent();

        // Clear history
        pageHistory.clear();
        // Close the dialog box if it's displayed.
        dismissEditTextBoxDialog();

        if (disposeDocument) {

            if (viewState != null) {
                if (viewState.layout != null) {
                    // Dispose of the layout thread.
                    PdfPageView pageView = viewState.layout;
                    // The layout's render thread is told to stop: cancelled is set, renderState
                    // becomes 2, and notify runs under the layout's monitor to wake the waiting
                    // thread, which is then joined before its bitmap is recycled.
                    pageView.cancelled = true;
                    synchronized (pageView) {
                        pageView.renderState = 2;
                        pageView.notify();
                    }
                    if (pageView.renderThread != null) {
                        try {
                            pageView.renderThread.join();
                        } catch (InterruptedException evt) {
                        }

                        pageView.renderThread = null;
                    }

                    // Free the page bitmap and canvas.
                    if (pageView.pageBitmap != null) {
                        pageView.pageBitmap.recycle();
                        pageView.pageBitmap = null;
                    }
                    pageView.bitmapCanvas = null;

                    // Don't let the layout object reference the document anymore.
                    pageView.document = null;
                    pageView.callback = null;

                    // Dispose of the background image
                    if (pageView.backgroundDrawable != null) {
                        pageView.backgroundDrawable.setCallback(null);
                        pageView.backgroundDrawable = null;
                    }

                }

                if (viewState.document != null) {
                    // The document is closed only after every thread that could use it has been
                    // joined.
                    viewState.document.close();
                    viewState.document = null;
                }

                // A temporary copy of the document is deleted when it closes; a SecurityException
                // leaves it in place.
                if (viewState.file != null) {
                    try {
                        viewState.file.delete();
                        viewState.file = null;
                    } catch (SecurityException evt) {
                    }
                }

                if (viewState.viewSettings != null) {
                    PdfRenderHandler settings = viewState.viewSettings;
                    // Any queued message 1 is removed, and the render handler's links to the state
                    // and view are cleared.
                    settings.removeMessages(1);
                    settings.renderState = null;
                    settings.view = null;
                    viewState.viewSettings = null;
                }
                // Clearing autoScroll marks that no document is loaded, which turns off saving,
                // drawing and input handling.
                viewState.autoScroll = false;
            }
        }
        if (disposeDocument) {
            // Delete cached directories older than three days
            final long TOO_OLD = 1000 * 60 * 60 * 24 * 3;
            Context context = this.context;
            long time = System.currentTimeMillis();
            File cacheBaseDirectory = new File(FileUtils.getSendDirectory(context, null));
            if (cacheBaseDirectory.exists()) {
                File[] subDirs = cacheBaseDirectory.listFiles();
                if (subDirs != null) {
                    for (int i = 0; i < subDirs.length; i++) {
                        File subDir = subDirs[i];
                        if (subDir.isDirectory() && (time - subDir.lastModified()) > TOO_OLD) {
                            FileUtils.deleteRecursively(subDir);
                        }
                    }
                }
            }
        }


        if (disposeDocument) {
            ((RenderScreen) context).searchMenuShown = true;
        }

        if (disposeDocument) {
            // Return from the render activity
            Activity app = (Activity) this.context;
            app.setResult(Activity.RESULT_OK);
            app.finish();
        }
    }

    public void continueTTS() {
        // Reads the current page aloud again only when speech is in state 3 and viewState.printing
        // is set; calcView calls this after every recalculation.
        if (ttsState == 3 && viewState.printing) {
            speakText(getPageText(false));
        }

    }


    public int getOrientationZoomLevel() {

        // Returns the fit-page percentage, or 0 before a layout exists.
        if (viewState.layout != null) {

            return viewState.layout.getFitPagePercent();
        }
        return 0;
    }

    public AnnotationRef getFindRange() {
        return findRange;
    }

    // Annotation Editing Popup

    public boolean isEditBarVisible() {
        return annotPopup != null;
    }

    public void showEditBar(View parent, boolean visible) {
        if (!visible) {
            if (annotPopup != null)
                annotPopup.dismiss();
            return;
        }
        // Until viewState.printing is set (gotoPage clears it on every page change), a wait toast
        // is shown instead of the popup.
        if (!viewState.printing) {
            PdfUiUtils.showWaitToast(context);
            return;
        }
        int[] itemIds = new int[]{
                R.string.tfp_menu_select_text,
                R.string.tfp_misc_select_all,
                R.string.tfp_misc_add_sticky_note,
                R.string.tfp_misc_draw_rectangle,
                R.string.tfp_misc_draw_oval,
                R.string.tfp_misc_draw_line,
                R.string.tfp_misc_draw_arrow,
                R.string.tfp_misc_draw_freehand,
                R.string.tfp_misc_draw_text_box
        };
        annotPopup = new PopupBar(parent, itemIds, null, true, 2, new PopupBar.Callback() {

            public void onClicked(int idx, String text) {
                if (idx == 0) {
                    startSelection(6);
                } else if (idx == 1) {
                    selectAll();
                } else {
                    // Items 2 and above map to draw modes: the sticky note is mode 1, the four
                    // shapes keep their index as modes 3 to 6, freehand is mode 2 and the text
                    // box mode 7. Reordering itemIds shifts these modes.
                    setDrawMode(idx == 7 ? 2 : ((idx >= 3 && idx <= 6) ? idx : idx - 1));
                }
                annotPopup.dismiss();
            }
        });
        // Clearing the field on dismiss is what makes isEditBarVisible report false again.
        annotPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                annotPopup = null;
            }
        });

        // The popup is anchored at the middle of the parent's bottom edge.
        Point center = new Point(parent.getWidth() / 2, parent.getHeight());
        annotPopup.showAtAnchor(center, center);
    }
    private void drawHighlight(Canvas canvas, Segment segment, int color, boolean drawFill) {
        // Every rectangle is mapped with the matrix of page drawMode2 and joined into one region,
        // so the outline goes around a whole run of lines. An empty or null segment gives an empty
        // region.
        Region region = new Region();
        if (segment != null && viewState != null) {
            Rect line = null;
            for (Enumeration<XYRect> en = segment.rects.elements(); en.hasMoreElements(); ) {
                Rect temp = getScreenRect(drawMode2, en.nextElement());
                Rect merged;
                // When a rectangle overlaps the previous line horizontally, it is stretched to
                // close the vertical gap between them. Example: the previous line spans 100..120
                // and this one 125..145, so the merged piece spans 120..145 and the outline has no
                // step.
                if (line != null && temp.right >= line.left && temp.left <= line.right) {
                    // Expand line to avoid generating extra steps
                    final int top = Math.min(temp.top, line.bottom);
                    final int bottom = Math.max(temp.bottom, line.top);
                    merged = new Rect(temp.left, top, temp.right, bottom);
                } else
                    merged = temp;
                region.union(merged);
                line = temp;
            }
        }

        Paint highlight = new Paint();
        // The outline is drawn with multiply blending, fully opaque, and with corners rounded to 3
        // dp. The optional fill uses normal blending at half alpha.
        highlight.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        highlight.setColor(color);
        highlight.setAlpha(255);

        int radius = PdfUiUtils.dpToPixels(context, 3);
        highlight.setPathEffect(new CornerPathEffect(radius));
        highlight.setStyle(Paint.Style.STROKE);
        highlight.setStrokeWidth(radius);
        highlight.setAntiAlias(true);
        Path path = region.getBoundaryPath();
        canvas.drawPath(path, highlight);

        if (drawFill) {
            highlight.setXfermode(null);
            highlight.setAlpha(128);
            highlight.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, highlight);
        }
    }

    public void ensureVisible(Segment match, boolean updateNow) {
        // A running animation is stopped first so it cannot overwrite the new position.
        gestureHandler.stopAnimation();

        if (match != null && match.rects.size() > 0) {
            XYRect firstChar = match.rects.elementAt(0);
            final Rect rect = getScreenRect(viewState.pageNumber, firstChar);

            // In facing mode the first character's rectangle is moved to the view's top-left
            // corner instead of being centred.
            if (isFacingMode()) {
                viewState.scrollPosition.x += rect.left;
                viewState.scrollPosition.y += rect.top;
                clampScroll(null, false);
                return;
            }

            int w = getWidth();
            int h = getVisibleHeight();
            // The offsets that would centre the first character. Example: view width 1000 with the
            // rectangle's centre at 800 gives dX = -300, which moves the scroll 300 px right.
            int dX = w / 2 - rect.centerX();
            int dY = h / 2 - rect.centerY();
            // In fixed layout mode only the strip's scrolling axis is adjusted, and only within
            // the current page. A page that fits on that axis gets no shift; otherwise the shift
            // stops where a page edge would come inside the view.
            if (isFixedLayoutMode()) {
                XYRect cur = viewState.layout.getPageRect(viewState.pageNumber, false);
                boolean scrollY = !isDocumentReady();
                if (scrollY) {
                    if (cur.height <= h)
                        dY = 0;
                    else
                        // Clamp the offset so it can't scroll
                        // too far on the page.
                        if (cur.y + dY - viewState.scrollPosition.y > 0)
                            dY = viewState.scrollPosition.y - cur.y;
                        else if (cur.y + cur.height + dY - viewState.scrollPosition.y < h)
                            dY = h - (cur.y + cur.height - viewState.scrollPosition.y);
                } else {
                    if (cur.width <= w)
                        dX = 0;
                    else
                        // Clamp the offset so it can't scroll
                        // too far on the page.
                        if (cur.x + dX - viewState.scrollPosition.x > 0)
                            dX = viewState.scrollPosition.x - cur.x;
                        else if (cur.x + cur.width + dX - viewState.scrollPosition.x < w)
                            dX = w - (cur.x + cur.width - viewState.scrollPosition.x);
                }
            }
            viewState.scrollPosition.x -= dX;
            viewState.scrollPosition.y -= dY;

            clampScroll(null, false);

            if (updateNow) {
                viewState.layout.resetLayout(true);
            }
            // The layout scrolls immediately so the match is visible even before the next draw.
            viewState.layout.scrollTo(null, viewState.scrollPosition, getPageMsg(), true, false);
        }
    }


    public int getBackgroundColor() {
        return getResources().getColor(R.color.render_view_background);
    }

    public Drawable getBackgroundDrawable() {
        // A bitmap background is used only when the resource flag enables it. It is sized to the
        // view's current size, so onDraw sets it again after a resize.
        boolean useBackgroundDrawable = getResources().getBoolean(R.bool.drawable_background_render_view);
        int resourceId = R.drawable.tfp_render_background;

        if (useBackgroundDrawable && resourceId != -1) {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
            Drawable backgroundDrawable = new BitmapDrawable(resources, bitmap);
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            return backgroundDrawable;
        }
        return null;
    }

    // Get totoal number of pages in the current opened doc.
    public int getNumPages() {
        RenderState state = this.viewState;
        // Page numbers run from 1 to this count; without a document the count is 0.
        if (state.document != null)
            return state.document.pageCount;
        return 0;
    }

    final int getVisibleHeight() {
        // The view height minus the value annotController.getState() returns. Scrolling, centring
        // and clamping use this instead of getHeight().
        return getHeight() - annotController.getState();
    }

    /** The foot of the perpendicular from (px, py) on the line through (ax, ay) and (bx, by). */
    static PointF projectPoint(float ax, float ay, float bx, float by, float px, float py) {
        float dx = bx - ax;
        float dy = by - ay;
        float len2 = dx * dx + dy * dy;
        // A zero-length line has no direction, so its first point is returned instead of dividing
        // by zero.
        if (len2 == 0) {
            return new PointF(ax, ay);
        }
        // t is the position along the line in units of its length. Example: line (0,0) to (10,0)
        // and point (4,3) give t = 40/100 = 0.4 and the foot (4,0).
        float t = ((px - ax) * dx + (py - ay) * dy) / len2;
        return new PointF(ax + t * dx, ay + t * dy);
    }

    final int getTopInset() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        // Top of the visible window frame plus the height of the hosting screen's action bar.
        return r.top + ((RenderScreen) context).getActionBarHeight();
    }

    final int getBottomInset() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * Maps page coordinates to view pixels for the given page.
     */
    private Matrix getPageMatrix(int index) {
        XYRect pageRect = viewState.layout.getPageRect(index, false);

        Matrix matrix = new Matrix();
        // In read mode the layout's rectangles are already in view units, so only the page origin
        // and scroll are applied.
        if (viewState.dirty) {
            matrix.postTranslate(pageRect.x - viewState.scrollPosition.x, pageRect.y - viewState.scrollPosition.y);
        } else {
            // In page view the page is scaled by zoomPercent/unitY horizontally and
            // zoomHeight/unitX vertically, then rotated. The translation then moves the rotated
            // origin to the page corner it lands on: top-left at 0, top-right at 90, bottom-right
            // at 180 and bottom-left at 270. At 90 degrees the page's y axis points toward
            // negative x, so the origin must sit on the right edge.
            matrix.postScale((float) viewState.layout.zoomPercent / viewState.layout.unitY, (float) viewState.layout.zoomHeight / viewState.layout.unitX);
            matrix.postRotate(viewState.rotationIndex);
            if (viewState.rotationIndex == 0) {
                matrix.postTranslate(pageRect.x - viewState.scrollPosition.x, pageRect.y - viewState.scrollPosition.y);
            } else if (viewState.rotationIndex == 90) {
                matrix.postTranslate(pageRect.x + pageRect.width - viewState.scrollPosition.x, pageRect.y - viewState.scrollPosition.y);
            } else if (viewState.rotationIndex == 180) {
                matrix.postTranslate(pageRect.x + pageRect.width - viewState.scrollPosition.x, pageRect.y + pageRect.height - viewState.scrollPosition.y);
            } else if (viewState.rotationIndex == 270) {
                matrix.postTranslate(pageRect.x - viewState.scrollPosition.x, pageRect.y + pageRect.height - viewState.scrollPosition.y);
            }
        }

        return matrix;
    }

    private int findNextZoomStop(int dir, boolean zoomIn) {
        int[] zoomLevels;
        int zoomValue;

        // Read mode steps through the fixed zoomLevels. Page view builds a list: fit page, then
        // fit width if it is more than 200 above fit page, then every preset from index 1 above
        // fit width plus 200.
        if (viewState.dirty) {
            zoomValue = viewState.defaultZoomIndex;
            zoomLevels = viewState.zoomLevels;
        } else {
            Vector<Integer> zoomLevels2 = new Vector<Integer>();
            int fitPageZoom = viewState.layout.getFitPagePercent();
            int fitWidthZoom = viewState.layout.getFitWidthPercent();
            zoomLevels2.addElement(fitPageZoom);
            if (fitWidthZoom > fitPageZoom + 200)
                zoomLevels2.addElement(fitWidthZoom);
            int lastValue = fitWidthZoom + 200;
            for (int i = 1; i < viewState.zoomLevelsWithFit.length; i++)
                if (viewState.zoomLevelsWithFit[i] > lastValue)
                    zoomLevels2.addElement(viewState.zoomLevelsWithFit[i]);
            zoomLevels = new int[zoomLevels2.size()];
            for (int i = 0; i < zoomLevels.length; i++)
                zoomLevels[i] = (zoomLevels2.elementAt(i)).intValue();
            zoomValue = viewState.mode;
        }

        if (zoomIn) {
            // Increase zoom
            int z = Math.min(zoomValue + 3000, zoomLevels[zoomLevels.length - 1]);
            return z > zoomValue ? z : -1;
        } else {
            // Decrease zoom
            int z = Math.max(zoomValue - 3000, zoomLevels[0]);
            return z < zoomValue ? z : -1;
        }
    }

    // Returns the page loading message if appropriate
    public String getPageMsg() {
        int id = -1;
        // Only a loaded document gets a message. Checks run in order: blank page (only with
        // blankPageFlag), page error, then read mode unavailable for the page.
        if (viewState.autoScroll) {
            if (viewState.document.isPageBlank(viewState.pageNumber) && blankPageFlag)
                id = R.string.tfp_msg_blank_page;
            else if (viewState.document.hasPageError(viewState.pageNumber))
                id = R.string.tfp_msg_err_loading_page;
            else if (viewState.dirty && viewState.document.isReadModeUnavailable(viewState.pageNumber))
                id = R.string.tfp_msg_no_read_mode;
        }
        if (id != -1)
            return resources.getString(id);
        return null;
    }


    /**
     * Counts consecutive trackball steps in one direction for trackSwipe; a step the other way
     * restarts the count.
     */
    private int drawOffsetX;
    private int drawOffsetY;













    /**
     * Holds the link segments calcLinks collects for the current page. annotIndex, trackball focus
     * and tap hit tests are indexes into it.
     */
    BlockCache gestureHelper = new BlockCache(this);


    /**
     * The moving end of the text selection, in page coordinates; anchorPoint is the fixed end.
     */
    private Point cursorPoint = new Point();






    public int getPageNum() {
        return viewState.pageNumber;
    }

    final Point eventToPagePoint(int page, MotionEvent e) {
        return getPagePoint(page, e.getX(), e.getY());
    }

    public Point getPagePoint(int page, float vX, float vY) {
        float[] f = new float[] { vX, vY };

        // The inverse of the page matrix maps view pixels back to page coordinates, rounded to
        // whole units.
        Matrix m1 = getPageMatrix(page);
        Matrix m2 = new Matrix();
        m1.invert(m2);

        m2.mapPoints(f);

        return new Point(Math.round(f[0]), Math.round(f[1]));
    }

    /**
     * Maps a view rectangle to page coordinates with the inverted page matrix; RectF.round rounds
     * each edge to the nearest integer.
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

        // Density times 160. Example: density 2.0 gives 320.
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
        // The forward counterpart of getPageRect: page coordinates to view pixels.
        Matrix m = getPageMatrix(page);
        RectF r = vR.toRectF();
        m.mapRect(r);
        Rect rr = new Rect();
        r.round(rr);
        return rr;
    }

    final int getZoomForMode()
    {
        // Modes 0 to 3 are symbolic and ask the layout for fit width, fit page, its render zoom
        // and its text zoom. Any other mode value is itself the zoom.
        if (viewState.mode == 0)
            return viewState.layout.getFitWidthPercent();
        else if (viewState.mode == 1)
            return viewState.layout.getFitPagePercent();
        else if (viewState.mode == 2)
            return viewState.layout.getRenderZoom();
        else if (viewState.mode == 3)
            return viewState.layout.getTextZoom();
        else
            return viewState.mode;
    }

    public void gotoPage(int pageNumber, PagePoint offset, boolean noScroll,
            boolean fullUpdate) {
        // This overload always lets calcView reset the layout.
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

        // Without a layout, a location request holder or the link cache there is nothing to
        // position, so the call is ignored.
        if (viewState == null || viewState.layout == null || viewState.blockerState == null
                || gestureHelper == null)
            return;

        if (viewState != null)
            viewState.previousPageNumber = viewState.pageNumber;

        // Switching page drops the selection, any search state, link focus and the old page's
        // links, clears the per-page flags, and in fixed layout mode with fit width goes back to
        // mode 0.
        if (viewState.pageNumber != pageNumber) {
            cancelSelection(false);
            resetInteraction(false);

            if (findManager != null && findManager.searching) {
                findManager.resetState();
                findManager.searching = false;
                findManager.dialogShown = false;
                findManager.needsReset = true;
            }

            annotIndex = -1;
            needsRedraw = false;
            gestureHelper.setBlocks(null);
            if (isFixedLayoutMode()
                    && viewState.pageNumber != 0
                    && viewState.layout.isFitWidth() == true) {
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

        // noScroll passes the layout's current offsets, negated, as the position within the page,
        // so the view stays put; otherwise offset is used, and null lets calcView choose.
        PagePoint pos = noScroll ? new PagePoint(-viewState.layout.offsetX,
                -viewState.layout.offsetY) : offset;

        // A full recalculation with posType 2 runs unless the search view is shown on the same
        // page; in that case only the search state is refreshed.
        if ((SearchManager.getInstance() != null && !isSearchViewIsShown())
                || SearchManager.getInstance().isDifferentPage(pageNumber)) {
            calcView(viewState.dirty,
                    (viewState.dirty ? viewState.defaultZoomIndex
                            : viewState.mode), pos, 2,
                            doCalcView);
        } else {

            calcViewForSearch(viewState.dirty, doCalcView);
        }

        // Progress 0 shows the busy indicator and keeps the screen on until the page reports it is
        // ready.
        if (!viewState.printing)
            updateProgress(0);

        int renderCacheState = viewState.blockerState.action;
        boolean updateHighlight = false;

        // Highlights are refreshed in read mode and while a location request of type 2, 3 or 4 is
        // pending.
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

            // The document is told which page and viewport are visible and how large the screen
            // is, so it can render or prefetch to match.
            viewState.document.updateView(pageNumber, viewState.layout.scrollPos.x,
                    viewState.layout.scrollPos.y,
                    viewState.layout.viewWidth, viewState.layout.viewHeight, dm.widthPixels,
                    dm.heightPixels, viewState.dirty, updateHighlight);
        }

        if ((SearchManager.getInstance() != null && !isSearchViewIsShown())
                || SearchManager.getInstance().isDifferentPage(pageNumber))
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
        // The current place is saved with its offset inside the page, read mode, zoom and focused
        // link, so doFinish can return to it.
        if (saveCurrent && isAnnotsEnabled) {
            XYRect bounds = viewState.layout.getPageRect(viewState.pageNumber, false);
            PagePoint offset = new PagePoint(viewState.scrollPosition.x - bounds.x,
                    viewState.scrollPosition.y - bounds.y);
            PageState savedPosition = new PageState(this, viewState.pageNumber,
                    viewState.dirty, viewState.dirty ? viewState.defaultZoomIndex : viewState.mode, offset, annotIndex);
            pageHistory.push(savedPosition);
        }

        // The target is stored as a location request. calcView serves it through scrollToLocation
        // once viewState.printing is set.
        viewState.blockerState.update(location, info, info2);

        gotoPage(page, null, false, true);
        // Cleared so syncVisiblePage does not move straight away from the page just opened.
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

        // The view intent is not started at once; it is handed to
        // WlanWarningDialogs.runWithNetworkWarning. A missing handler activity is only logged.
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

    private boolean trackSwipe(int action, int x, int y) {
        // Only trackball scrolls (type 7) are debounced. Each step in the same direction adds one;
        // a reversal restarts at one. The swipe is swallowed until a moving axis has reached 3
        // steps. Example: three steps right return true, true, then false, so the third one turns
        // the page. The counters then start over.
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

            if ((x != 0 && Math.abs(drawOffsetX) < 3)
                    || (y != 0 && Math.abs(drawOffsetY) < 3))
                return true;
        }

        drawOffsetX = drawOffsetY = 0;
        return false;
    }

    /**
     * Opens the view state's document in the background (RenderView$OpenFileThread) from viewState.path with
     * viewState.password; progress, the loaded document (3) and
     * errors go to the render handler.
     */
    public void startLoading() {
        viewState.showRulers = false; // the load is started here: the first draw has none to start
        backgroundThread = new RenderView$OpenFileThread(this, viewState.path, viewState.password);
        backgroundThread.start();
    }

    public void loadDoc(String password, String resId) {
        if (!viewState.showToolbar) {
            // LoadDoc runs on its own thread; closeDoc joins it.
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
                // Opens viewState.uri at page 1. The current mode value is passed as the mode
                // argument.
                openDocument(null, null, null, viewState.uri, password, 1,
                        viewState.mode, 0, null);
            } catch (EncryptedException ex) {
                // a wrong password is reported as RenderView$OpenFileThread does
                if (password != null) viewState.viewSettings.pdfUpdate(20, 0);
            } catch (BadCatalogException | DRMException | DamagedException
                    | OpenFileException ex) {
                ex.printStackTrace();
            }
        }

    }


    /**
     * True only when the file's leading bytes match a fixed header string exactly. A short file or
     * any read error gives false.
     */
    private static boolean isDrmFile(String path){
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            String originalHeader = new String("<## NASCA DRM FILE");
            byte[] tmpHeaderBuf = new byte[originalHeader.length()];

            // A single read of exactly the header's length. Bytes not filled stay zero and cannot
            // match.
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

        // With a URI the document opens from the URI's path; otherwise it
        // opens from the given file handle.
        if (uri != null) {
            initView(uri, uri.getLastPathSegment(),
                    uri.getPath(), password, null, mode,
                    65538, false, false, false,
                    false, false, false);
            viewState.pageNumber = page;
            viewState.password = password;
            viewState.document.openFile(viewState.path, password, null);
        } else {
            initView(null, null, null,
                    password, null, mode,
                    65538, false, false, false,
                    false, false, false);
            viewState.pageNumber = page;
            viewState.password = password;
            viewState.document.openFile(resId, password, null);
        }

        // The render handler becomes the document's listener before loading is reported.
        viewState.document.listener = viewState.viewSettings;
        viewState.autoScroll = true;
        // When the view is on screen, loading is reported now with message 3, and showRulers is
        // cleared so onDraw does not start a second load.
        if (isShown()) {
            viewState.showRulers = false;
            viewState.viewSettings.pdfUpdate(3, 0);
        }

        return viewState.document;
    }

    public void performZoom(XYRect rect) {
        // Used only in page view. The fit zoom for the rectangle is capped at the largest preset,
        // and the rectangle's centre is used as the zoom point.
        if (!viewState.dirty) {
            int max = viewState.zoomLevelsWithFit[viewState.zoomLevelsWithFit.length - 1];
            int zoom = Math.min(viewState.layout.getFitPercent(rect.width, rect.height), max);
            performZoom(zoom, new Point(rect.x + rect.width / 2, rect.y
                    + rect.height / 2));
        }
    }

    public void performZoom(int zoomLevel) {
        // In read mode a page without text cannot be zoomed.
        if (viewState != null && viewState.dirty
                && !checkHasText(viewState.pageNumber)) {
            return;
        }

        // The page under the scroll position becomes current before zooming, so the zoom is
        // applied to the page the user sees.
        syncVisiblePage(false);
        inSelection = false;

        // In fixed layout mode level 1 (fit page) is replaced by that page's own fit percentage.
        if (zoomLevel == 1
                && isFixedLayoutMode()) {
            zoomLevel = viewState.layout.getPageFitPercent(viewState.pageNumber);
        }
        // posType 1 keeps the point at the view's centre in the centre after the zoom.
        calcView(viewState.dirty, zoomLevel, new PagePoint(getWidth() / 2,
                getVisibleHeight() / 2), 1);
        invalidate();
        showZoomToast();
    }

    public void performZoom(int zoomLevel, Point point, int delay) {
        int startZoom = getZoomForMode();
        int endZoom = zoomLevel;

        long now = System.currentTimeMillis();

        // hasSearch stays true during the animation, which makes onDraw skip the link check on
        // every frame.
        hasSearch = true;
        int savedPriority = Thread.currentThread().getPriority();
        // This thread's priority is raised and the document's thread priority changed for the
        // animation; both are restored afterwards.
        Thread.currentThread().setPriority(10);

        int savedPriority2 = viewState.document.setThreadPriority(1);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        long renderTime = 375;

        while (viewState != null && viewState.document != null) {
            long time = System.currentTimeMillis();
            // The animation lasts 375 ms with decelerating easing. Without animateZoom the first
            // step jumps straight to the target. Example: 4000 to 8000 at eased progress 0.5 gives
            // 6000.
            float s = viewState.document.animateZoom ? interpolator
                    .getInterpolation(Math
                            .min(1, ((float) (time - now) / renderTime)))
                    : 1.0f;
            int diff = (s == 1.0f) ? endZoom
                    : (endZoom > startZoom ? (startZoom + (int) ((endZoom - startZoom) * s))
                            : (startZoom - (int) ((startZoom - endZoom) * s)));
            // Each step zooms around the current screen position of the page point. The loop runs
            // on the calling thread until it reaches the target.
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

        viewState.document.setThreadPriority(savedPriority2);
        Handler handler = ((RenderScreen) context).getHandler();

        // The zoom toast is shown after the given delay on the screen's handler.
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
        // The angle is kept in the range 0 to 359. Example: 270 + 180 = 450 becomes 90. onDraw
        // sees that it differs from the layout's rotation and lays the pages out again.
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
                && viewState.layout != null && viewState.path != null) {
            if (viewState.file == null) {
                RecentDocInfo info = new RecentDocInfo();
                info.filePath = viewState.path;
                info.page = viewState.layout.getPageAt(viewState.scrollPosition);
                info.fitWidth = viewState.dirty;
                // Read mode stores its zoom index. A locked page in fixed layout mode is stored as
                // mode 1 (fit page); otherwise the current mode is stored.
                if (viewState.dirty)
                    info.viewMode = viewState.defaultZoomIndex;
                else if (viewState.layout != null && isFixedLayoutMode() && isPageLocked())
                    info.viewMode = 1;
                else
                    info.viewMode = viewState.mode;
                info.scrollX = -1;
                XYRect bounds = viewState.layout.getPageRect(info.page, false);
                info.scrollY = viewState.scrollPosition.x - bounds.x;
                info.zoom = viewState.scrollPosition.y - bounds.y;
                info.rotation = viewState.rotationIndex;

                Context context = this.context;
                Vector<RecentDocInfo> recentDocs = RecentDocs
                        .loadRecentDocs(context);
                RecentDocInfo tempInfo = RecentDocs.findRecentDoc(recentDocs,
                        info.filePath);
                // An older entry for the same path is removed and the new one put first, so each
                // file appears once.
                if (tempInfo != null) {
                    recentDocs.remove(tempInfo);
                }
                recentDocs.insertElementAt(info, 0);

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // The list is trimmed to the tfp_num_recent_docs preference (5 by default) and
                // written out as tfp_recent_doc_info_1, _2 and so on.
                int maxItems = sharedPrefs.getInt(
                        "tfp_num_recent_docs", 5);
                if (recentDocs.size() > maxItems) {
                    recentDocs.removeElementAt(recentDocs.size() - 1);
                }
                int count = 1;

                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(context).edit();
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
        int thumbWidth, thumbHeight;
        String cacheDirName;
        Bitmap resizedViewBitmap;
        //	Save thumbnail
        if (viewState.password != null && !(viewState.password.equals("")))
            return;
        // A thumbnail needs a loaded document, a sandbox policy property that is not "enabled",
        // and a file URI.
        if (viewState.autoScroll && viewState.document != null
                && !System.getProperty("com.seltatec.sandboxpolicy",
                        "disabled").equalsIgnoreCase("enabled")
                && viewState.uri.getScheme().equalsIgnoreCase("file")) {

            // When a content URI was resolved to a real path, the cache folder is derived from
            // that file instead of the original URI.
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

                        Math.round(dm.density * 202.0F);
                        Math.round(dm.density * 202.0F);

                        {
                            // The page is scaled to fit 480 by 522 while keeping its aspect ratio.
                            // Example: a 1000x2000 bitmap has ratios 0.48 and 0.261, so the height
                            // limits it: 522 tall and 1000*522/2000 = 261 wide.
                            float widthRatio = 480.0F
                                    / viewBitmap.getWidth(), heightRatio = 522.0F
                                    / viewBitmap.getHeight();
                            if (widthRatio <= heightRatio) {
                                thumbWidth = 480;
                                thumbHeight = viewBitmap.getHeight() * 480
                                        / viewBitmap.getWidth();
                            } else {
                                thumbHeight = 522;
                                thumbWidth = viewBitmap.getWidth() * 522
                                        / viewBitmap.getHeight();
                            }
                        }

                        resizedViewBitmap = Bitmap.createScaledBitmap(
                                viewBitmap, thumbWidth, thumbHeight, true);

                        Bitmap annotBitmap = null;
                        {
                            // With annotation editing on, the page's annotation render nodes are
                            // drawn onto the thumbnail. An immutable scaled bitmap is first
                            // replaced by a mutable copy, because a Canvas needs a mutable bitmap.
                            if (resizedViewBitmap != null && viewState.touchZoom) {
                                Vector<RenderNode> vec = viewState.document.annotationManager
                                        .collectRenderables(viewState.pageNumber);
                                int elementCount = vec.size();
                                if (elementCount > 0) {
                                    if (!resizedViewBitmap.isMutable()) {
                                        Bitmap mutableCopy = resizedViewBitmap
                                                .copy(resizedViewBitmap
                                                        .getConfig(), true);
                                        resizedViewBitmap.recycle();
                                        resizedViewBitmap = mutableCopy;
                                    }
                                    Canvas annotCanvas = new Canvas(resizedViewBitmap);
                                    Paint annotPaint = new Paint();
                                    PageDrawer paintCanvas = new PageDrawer(annotCanvas,
                                            annotPaint, null);
                                    // A large fixed clip, so no annotation is cut off.
                                    XYRect selectionClip = new XYRect(0, 0,
                                            10000,
                                            10000);
                                    XYRect pageRect = viewState.layout.getPageSize(
                                            viewState.pageNumber, false);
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
	
	                            // The folder chain is created before the file. Write errors,
	                            // including Error, are only logged.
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
	                        annotBitmap.recycle();
	                        
	                        // The broadcast is limited to this package unless debug logging is
	                        // enabled.
	                        Intent i = new Intent();
			                i.setAction("com.tf.intent.action.SAVE_THUMBNAIL");
			        		if (!DebugLog.getDebugEnabled()) {
			        			i.setPackage(getContext().getPackageName());
			        		}
			        		activity.sendBroadcast(i);
                        }
                    }
                }
        }
    }




    /**
     * While set, scrollbars are neither drawn nor woken. The next ACTION_UP clears it and toggles
     * full screen.
     */
    boolean deferredFullScreen = false;











    /**
     * Set through lockToast. While true, updatePageToast shows nothing.
     */
    private boolean isPrinting = false;



    public boolean scrollDelta(int dx, int dy, int type) {
        // Fail fast if no layout (no pdf)
        if (viewState == null || viewState.layout == null) {
            return false;
        }

        hidePopupBar();

        // These scroll types are ignored while the scroll animation runs
        if ((type == 5 || type == 4) && gestureHandler.running) {
            return false;
        }

        if (type == 7 && (gestureHandler.running || System.currentTimeMillis() < lastEventTime)) {
            return false;
        }

        // Types 1 to 3 (and 6 below) clamp with forceRender, which lets clampScroll range over the
        // whole strip instead of one page.
        boolean writingBased = (type == 1 || type == 2 || type == 3);

        try {
            // In facing mode a drag turns a screenful instead of moving. With vertical layout only
            // the vertical axis counts; otherwise the dominant axis decides. Example: dx -40 and
            // dy 10 is horizontal and goes backward. scrollScreenful is first called only to
            // check, then the turn is debounced and animated.
            if (!writingBased && type != 6 && isFacingMode()) {
                // <FOR MORE STRAIGHT VERTICAL / HORIZONTAL SWIPE>
                boolean forward = false;
                boolean backward = false;

                // If the page text is available, block the distance of x-axis.
                if (isPageTextAvailable()) {
                    if (Math.abs(dy) > Math.abs(dx)) {
                        // should be considered as it is scrolled along the major axis
                        if (dy <= 0) {
                            backward = scrollScreenful(false, true);
                        } else {
                            forward = scrollScreenful(true, true);
                        }
                    }
                } else {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        // should be considered as it is scrolled along the major axis
                        if (dx <= 0) {
                            backward = scrollScreenful(false, true);
                        } else {
                            forward = scrollScreenful(true, true);
                        }
                    } else if (Math.abs(dy) > Math.abs(dx)) {
                        // should be considered as it is scrolled along the major axis
                        if (dy <= 0) {
                            backward = scrollScreenful(false, true);
                        } else {
                            forward = scrollScreenful(true, true);
                        }
                    }
                }
                if (forward || backward) {
                    if (trackSwipe(type, dx, dy)) {
                        return false;
                    }
                    gestureHandler.stopAnimation();
                    scrollScreenful(forward, false);
                    lastEventTime = System.currentTimeMillis() + 500L;
                    return false;
                }
                // </FOR MORE STRAIGHT VERTICAL / HORIZONTAL SWIPE>
            }
            // Clamp ScrollPosition
            PagePoint beforeOffset = new PagePoint(viewState.scrollPosition);
            // The delta is applied and then clamped; comparing with beforeOffset tells whether
            // clamping cancelled it.
            viewState.scrollPosition.x += dx;
            viewState.scrollPosition.y += dy;

            clampScroll(beforeOffset, writingBased || type == 6);

            // <FOR PAGE FLIP>
            // Check swipe only when it is in Fixed-Layout mode
            if (isFixedLayoutMode() && (type == 4 || type == 5 || type == 7)) {
                boolean isSwipe = false;
                int previousPage = -1;

                // X-Axis Start
                if (beforeOffset.x == viewState.scrollPosition.x) {
                    // Check side edges only when it's along the major axis
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx > 0 && viewState.pageNumber < getNumPages()) {
                            // if the scroll is canceld by the right edge.
                            isSwipe = true;
                            previousPage = viewState.pageNumber + 1;
                        } else if (dx < 0 && viewState.pageNumber > 1) {
                            // if the scroll is canceld by the left edge.
                            isSwipe = true;
                            previousPage = viewState.pageNumber - 1;
                        }
                    }
                }
                //X-Axis End

                // Y-Axis Start
                if (beforeOffset.y == viewState.scrollPosition.y) {
                    if (Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && viewState.pageNumber < getNumPages()) {
                            // if the scroll is canceld by the bottom edge.
                            isSwipe = true;
                            previousPage = viewState.pageNumber + 1;
                        } else if (dy < 0 && viewState.pageNumber > 1) {
                            // if the scroll is canceld by the top edge.
                            isSwipe = true;
                            previousPage = viewState.pageNumber - 1;
                        }
                    }
                }
                // Y-Axis end

                if (isSwipe) {
                    if (trackSwipe(type, dx, dy)) {
                        return false;
                    }
                    gestureHandler.stopAnimation();
                    scrollPageIntoView(previousPage, true);
                    lastEventTime = System.currentTimeMillis() + 500L;
                    return false;
                }
            }
            // </FOR PAGE FLIP>

            // If no change, don't invalidate
            boolean didChange = false;
            // Nothing is redrawn when clamping left the position unchanged.
            if (beforeOffset.x != viewState.scrollPosition.x || beforeOffset.y != viewState.scrollPosition.y) {
                didChange = true;
                // Perform redraw
                postInvalidate();
                if (!deferredFullScreen) {
                    awakenScrollBars();
                }
                // Scroll type 2 shows the page number under the new position.
                if (type == 2) {
                    viewState.layout.getPageAt(beforeOffset);
                    updatePageToast(this.viewState.layout.getPageAt(viewState.scrollPosition));
                }
                updatePageListener();
            }

            if (type == 0 || type == 3 || type == 4 || type == 5 || type == 7) {
                postRefresh();
                // For every type except 0, outside facing mode, inSelection is set and the current
                // page follows whatever page is now under the scroll position.
                if ((type != 0) && !isFacingMode()) {
                    inSelection = true;
                    ((RenderScreen) this.getContext()).cancelToast();
                    syncVisiblePage(false);
                }
            }

            return didChange;
        } catch (NullPointerException e) {
            // A NullPointerException from a half-built layout counts as no movement.
            return false;
        }

    }

    public boolean scrollScreenful(boolean up, boolean isCheck) {
        boolean result = false;
        PagePoint newPoint;

        // Check Next Screenful
        if (up) {
            // up means forward. The layout's next or previous stopping point on the current page
            // is tried first.
            newPoint = viewState.layout.findNextHit(viewState.scrollPosition);
        } else {
            newPoint = viewState.layout.findPageOriginBefore(viewState.scrollPosition);
        }
        if (newPoint != null) {
            result = true;
            if (!isCheck) {
                // The animator moves by the difference between the current position and the target
                // over 500 ms.
                gestureHandler.startAnimation(viewState.scrollPosition.x - newPoint.x, viewState.scrollPosition.y
                        - newPoint.y, 500);
            }
        } else {
            // Check Next Page
            if (up && viewState.pageNumber < getNumPages()) {
                result = true;
                if (!isCheck) {
                    // Past the last stop the next page opens with request 8 (its start). Going
                    // back opens the previous page with request 5, so the reader lands at its end.
                    gotoLocation((viewState.pageNumber + 1), 8, null, 0, false);
                }
            } else if (!up && viewState.pageNumber > 1) {
                result = true;
                if (!isCheck) {
                    gotoLocation((viewState.pageNumber - 1), 5, null, 0, false);
                }
            }
        }

        if (!isCheck && result) {
            // An actual move drops the link focus, because the focused link may be off screen.
            this.annotIndex = -1;
        }

        return result;
    }

    public void scrollSmoothly(int dx, int dy, int type) {
        // fail fast
        if (viewState == null || viewState.layout == null) {
            return;
        }

        // cache some variables
        int verticalVisibleSpace = getVisibleHeight();
        int visibleWidth = getWidth();
        int pageNumber = viewState.layout.getPageAt(viewState.scrollPosition);
        XYRect pageRect = viewState.layout.getPageRect(viewState.pageNumber, false);
        PagePoint contentSize = viewState.layout.getContentSize();

        if (isDocumentReady()) {
            if (isFixedLayoutMode()) {
                int newScrollX, newScrollY;

                int paddingHorz = 5;

                // Calculate the scroll, but don't scroll further than the page overflow
                if (dx > 0) {
                    newScrollX = Math.min(dx, (viewState.scrollPosition.x - pageRect.x + paddingHorz));
                } else {
                    newScrollX = Math.max(dx, ((viewState.scrollPosition.x + visibleWidth)
                            - pageRect.x - pageRect.width - paddingHorz));
                }
                if (dy > 0) {
                    newScrollY = Math.min(dy, viewState.scrollPosition.y);
                } else {
                    newScrollY = Math.max(dy, (viewState.scrollPosition.y - contentSize.y));
                }

                // If we're not going to scroll, go to the next or prev page
                if (newScrollX == 0 && newScrollY == 0) {

                    if (dx > 0 && pageNumber > 1) {
                        scrollPageIntoView(pageNumber - 1, true);
                    } else if (dx < 0 && pageNumber < getNumPages()) {
                        scrollPageIntoView(pageNumber + 1, true);
                    }

                    return;
                }
                // We are scrolling, do the scroll
                gestureHandler.startAnimation(newScrollX, newScrollY, 300);
            } else {
                // Outside fixed layout mode a step turns a whole screenful; a positive or zero dx
                // goes backward.
                scrollScreenful((dx >= 0) ? false : true, false);
                return;
            }
        } else if (isFixedLayoutMode()) {
            int newScrollX, newScrollY;

            int paddingVert = (int) Math.ceil(5);

            if (dx > 0) {
                newScrollX = Math.min(dx, viewState.scrollPosition.x);
            } else {
                newScrollX = Math.max(dx,
                        viewState.scrollPosition.x - contentSize.x);
            }
            if (dy > 0) {
                // The vertical strip limits the vertical step the same way, using the page's top
                // and bottom with 5 px of padding.
                newScrollY = Math.min(dy,
                        viewState.scrollPosition.y - pageRect.y - paddingVert);
            } else {
                newScrollY = Math.max(dy, viewState.scrollPosition.y
                        + verticalVisibleSpace - pageRect.y - pageRect.height
                        - paddingVert);
            }

            // If we've scrolled the entire way, go to the next or prev page
            if (newScrollX == 0 && newScrollY == 0) {

                if (dy > 0 && pageNumber > 1) {
                    scrollPageIntoView(pageNumber - 1, true);
                } else if (dy < 0 && pageNumber < getNumPages()) {
                    scrollPageIntoView(pageNumber + 1, true);
                }

                return;
            }
            // Otherwise do the scrolling
            gestureHandler.startAnimation(newScrollX, newScrollY, 300);
        } else {
            // Without fixed layout mode the vertical step direction picks the screenful: a
            // positive or zero dy goes backward.
            scrollScreenful((dy >= 0) ? false : true, false);
        }
    }

    /**
     * Scrolls the screen to the location requested in the view state and consumes the request.
     */
    public void scrollToLocation() {
        int operation = viewState.blockerState.action;
        int argument = viewState.blockerState.flag;
        // Request 0 means nothing is pending.
        if (operation == 0) {
            return;
        }
        PagePoint start;
        XYRect pageRect = viewState.layout.getPageRect(viewState.pageNumber, false);
        // Requests 1, 4 and 7 carry a page rectangle. In read mode, 1 finds the hotspot and 4 the
        // largest text block under it, and the first hit's rectangle is scrolled to the view's
        // leading edge. In page view the rectangle corner goes 10 dp from the view's top-left
        // corner through scrollDelta.
        if (operation == 1 || operation == 7 || operation == 4) {
            XYRect rect = (XYRect) viewState.blockerState.target;
            if (viewState.dirty) {
                Vector<XYRect> touchRect = new Vector<XYRect>();
                touchRect.add(rect);
                Segment selection = null;
                if (operation == 4)
                    selection = viewState.document.selectLargestBlock(touchRect, viewState.dirty, viewState.pageNumber);
                else if (operation == 1)
                    selection = viewState.document.findHotspot(touchRect, viewState.dirty, viewState.pageNumber);
                if (selection != null && selection.rects != null) {
                    XYRect nativeRect = selection.rects.firstElement();
                    Rect loc = getScreenRect(viewState.pageNumber, nativeRect);
                    if (isPageTextAvailable()) {
                        viewState.scrollPosition.y = pageRect.y + loc.top;
                    } else {
                        viewState.scrollPosition.x = pageRect.x + loc.left;
                    }
                }
            } else {
                int padding = PdfUiUtils.dpToPixels(context, 10);
                Point p = pageToScreenPoint(viewState.pageNumber, rect.x, rect.y);
                scrollDelta(p.x - padding, p.y - padding, 0);
            }
        } else if (operation == 5) {
            if (isPageTextAvailable()) {
                viewState.scrollPosition.y = pageRect.y + pageRect.height - getHeight();
            } else {
                viewState.scrollPosition.x = pageRect.x + pageRect.width - getWidth();
            }
        } else if (operation == 8) {
            if (isPageTextAvailable()) {
                viewState.scrollPosition.y = pageRect.y;
            } else {
                viewState.scrollPosition.x = pageRect.x;
            }
        } else if (operation == 6) {
            PagePoint pp = (PagePoint) viewState.blockerState.target;
            viewState.scrollPosition.x = pageRect.x + pp.x;
            viewState.scrollPosition.y = pageRect.y + pp.y;
        } else if (operation == 3) {
            AnnotationRef chunk = (AnnotationRef) viewState.blockerState.target;
            boolean dirty = viewState.dirty;
            BlockBuilder blocks = viewState.document.getBlockBuilder(viewState.pageNumber);
            if (blocks != null) {
                XYRect r = BlockBuilder.getRects(blocks.getChars(), chunk.start, chunk.end, dirty).elementAt(0);
                start = new PagePoint(r.x, r.y);
            } else {
                start = new PagePoint();
            }
            if (viewState.dirty) {
                if (isPageTextAvailable()) {
                    viewState.scrollPosition.y = pageRect.y + start.y;
                } else {
                    viewState.scrollPosition.x = pageRect.x + start.x;
                }
            } else {
                Point p = pageToScreenPoint(viewState.pageNumber, start.x, start.y);
                scrollDelta(p.x, p.y, 0);
            }
        } else if (operation == 9) {
            PagePoint pp = (PagePoint) viewState.blockerState.target;
            PagePoint layoutPos = viewState.document.toPdfPoint(pp.x, pp.y, viewState.pageNumber);
            if (viewState.dirty) {
                BlockBuilder blocks = viewState.document.getBlockBuilder(viewState.pageNumber);
                if (blocks != null) {
                    Vector chars = blocks.getChars();
                    AnnotationRef range = blocks.getCharRangeAt(layoutPos.x, layoutPos.y);
                    if (range != null) {
                        XYRect r = (XYRect) BlockBuilder.getRects(chars, range.start, range.end, true).elementAt(0);
                        start = new PagePoint(r.x, r.y);
                    } else {
                        start = new PagePoint(0, 0);
                    }
                } else {
                    start = new PagePoint();
                }
                if (isPageTextAvailable()) {
                    viewState.scrollPosition.y = pageRect.y + start.y;
                    if (argument == 1) {
                        viewState.scrollPosition.x -= (getWidth() / 2);
                        viewState.scrollPosition.y -= (getHeight() / 2);
                    }
                } else {
                    viewState.scrollPosition.x = pageRect.x + start.x;
                }
            } else {
                Point p = pageToScreenPoint(viewState.pageNumber, layoutPos.x, layoutPos.y);
                if (argument == 1) {
                    p.x -= (getWidth() / 2);
                    p.y -= (getHeight() / 2);
                }
                scrollDelta(p.x, p.y, 0);
            }
        } else if (operation == 2) {
            // Target has the form "<match index>:<search text>"
            String target = (String) viewState.blockerState.target;
            int separator = target.indexOf(':');
            int testSorter = Integer.parseInt(target.substring(0, separator));
            target = target.substring(separator + 1);
            String text = viewState.document.loadPageText(viewState.pageNumber, null);
            drawMode2 = viewState.pageNumber;
            if (text != null) {
                Pattern pattern = Pattern.compile(target, Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(text);
                int i = 0;
                while (matcher.find()) {
                    if (i == testSorter) {
                        // The range end is stored inclusive, one less than the matcher's exclusive
                        // end. Page drawMode2 is recorded so onDraw highlights the same page.
                        findRange = new AnnotationRef(matcher.start(), matcher.end() - 1);
                        Segment selectionSeg = viewState.document.getTextInRange(findRange, false, viewState.dirty, viewState.pageNumber, true);
                        ensureVisible(selectionSeg, false);
                        break;
                    }
                    i++;
                }
            }
        }
        inSelection = true;
        // The request is consumed so it is served once, and the final position is clamped.
        viewState.blockerState.consume();
        clampScroll(null, false);
    }

    /**
     * dx and dy are the current scroll minus the target, so subtracting them moves to the target.
     * The method returns true when it moved or started an animation.
     */
    final boolean scrollPageIntoView(int pageNumber, boolean smooth) {
        XYRect pageRect;
        if (viewState == null || viewState.layout == null) {
            pageRect = null;
        } else {
            pageRect = viewState.layout.getPageRect(pageNumber, false);
        }
        if (pageRect == null || viewState == null || viewState.layout == null) {
            return false;
        }

        int dx = 0, dy = 0;

        // In read mode, keep the current offset of the page constant
        if (viewState == null || viewState.dirty || viewState.layout == null) {
            // In read mode the new page's origin, minus the margins, is placed at the view corner;
            // the current page gets no shift.
            if (pageNumber != viewState.pageNumber) {
                dx = viewState.scrollPosition.x - pageRect.x + viewState.layout.marginX;
                dy = viewState.scrollPosition.y - pageRect.y + viewState.layout.marginY;
            }
        } else {
            int visibleWidth = getWidth();
            int verticalVisibleSpace = getVisibleHeight();

            if (isDocumentReady()) {
                // Check if X overflows
                dx = viewState.scrollPosition.x - pageRect.x + 5;
                // In the horizontal strip, a page wider than the view is aligned 5 px inside its
                // right edge when coming from a later page and its left edge when coming from an
                // earlier one. The current page snaps to the nearer edge. A narrow page is
                // centred. Example: view width 1000 and a page 800 wide at x=2000 give the target
                // x 1900.
                int newDx = viewState.scrollPosition.x + visibleWidth - pageRect.x - pageRect.width - 5;

                //If it overflows horizontally
                if (pageRect.width > visibleWidth) {
                    // If coming from next pages, set right
                    if (pageNumber < viewState.pageNumber) {
                        dx = newDx;
                    }
                    // If coming from previous pages, set left
                    else if (pageNumber > viewState.pageNumber) {
                        // dx already aligns the left side
                    } else if (newDx > 0) {
                        dx = newDx;
                    } else if (dx >= 0) {
                        dx = 0;
                    }
                    // Else, if doesn't overflow horizontally
                } else {
                    dx = (viewState.scrollPosition.x - (pageRect.x - (visibleWidth - pageRect.width) / 2));
                }
            } else {
                dx = 0;

                // Check if Y overflows
                dy = viewState.scrollPosition.y - pageRect.y + 5;
                // The vertical strip does the same on the y axis: a tall page's top or bottom is
                // aligned, and a short page is centred in the visible height.
                int newDy = viewState.scrollPosition.y + verticalVisibleSpace - pageRect.y - pageRect.height - 5;

                // If it overflows vertically
                if (pageRect.height > verticalVisibleSpace) {
                    // If coming from next pages, set bottom
                    if (pageNumber < viewState.pageNumber) {
                        dy = newDy;
                    }
                    // If coming from previous pages, set top
                    else if (pageNumber > viewState.pageNumber) {
                        // dy already aligns the top side
                    } else if (newDy > 0) {
                        dy = newDy;
                    } else if (dy >= 0) {
                        dy = 0;
                    }
                    // Otherwise, if doesn't overflow vertically
                } else {  // (pageRect.height <= verticalVisibleSpace)
                    int deltaHeight = (verticalVisibleSpace - pageRect.height) / 2;

                    dy = viewState.scrollPosition.y - (pageRect.y - deltaHeight);
                }

            }
        }

        // Animate if necessary, otherwise change scroll
        if (dx != 0 || dy != 0) {
            if (smooth) {
                if (!gestureHandler.running) {
                    // An animation refuses to start while another runs, and the call then returns
                    // false. The 10 ms duration makes the move almost immediate.
                    gestureHandler.startAnimation(dx, dy, 10);
                    selectionActive = true;
                } else {
                    return false;
                }
            } else {
                viewState.scrollPosition.x -= dx;
                viewState.scrollPosition.y -= dy;
                invalidate();
            }
            return true;
        }

        return false;
    }

    public void setFindColor(int color) {
        blockerFlags = color;
    }

    public void setFindRange(AnnotationRef range) {
        this.findRange = range;
    }

    public void setReadMode(boolean reflow) {
        //Cancel any selection
        cancelSelection(false);
        resetInteraction(false);

        // Leaving read mode never zooms below fit page. Example: current zoom 3000 and fit page
        // 4500 give 4500.
        if (!reflow) {
            viewState.mode = Math.max(getZoomForMode(), viewState.layout.getFitPagePercent());
        }

        //Recalculate view
        calcView(reflow, reflow ? viewState.defaultZoomIndex : viewState.mode, null, 0);

        //Invalidate
        invalidate();
    }

    public boolean getReadMode() {
        if (viewState == null)
            return false;
        else
            return viewState.dirty;
    }

    public boolean syncVisiblePage() {
        return syncVisiblePage(true);
    }

    public boolean syncVisiblePage(boolean calledFromScroll) {
        // Runs only while inSelection is set. It returns false when the current page changed to
        // the one under the scroll position, and shows the page toast only for scroll-driven
        // calls.
        if (viewState != null && viewState.layout != null && inSelection) {
            int newPage = viewState.layout.getPageAt(viewState.scrollPosition);
            if (newPage != viewState.pageNumber) {
                gotoPage(newPage, null, false, true);
                if (calledFromScroll)
                    this.updatePageToast(newPage);
                this.updatePageListener();
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the scroll mode preference and the read mode to the page layout and redisplays the current page
     */
    public void updateLayout() {
        boolean reflow = viewState != null ? viewState.dirty : false;
        int newMode;
        // Each scroll-mode preference maps to a layout flags value. Of the three values only
        // 131073 is odd, which is what inContinuousViewMode tests, and that value is used only
        // outside read mode.
        if (PdfPreferences.getScrollMode(context).equalsIgnoreCase("cont") && reflow == false) {
            newMode = 131073;
        } else if (PdfPreferences.getScrollMode(context).equalsIgnoreCase("horz")) {
            newMode = 65538;
        } else {
            newMode = 131074;
        }
        if (viewState == null || viewState.layout == null)
            return;
        if (newMode != viewState.layout.layoutFlags) {
            // The page under the current scroll is captured before the layout changes so the same
            // page is shown afterwards.
            int capturePage = viewState.layout.getPageAt(null);
            viewState.initialPage = newMode;
            PdfPageView layout = viewState.layout;
            if (layout.layoutFlags != newMode) {
                layout.resetLayout(true);
                layout.layoutFlags = newMode;
                layout.initSizes();
                layout.updateMargins();
                layout.resetContentSize();
            }
            this.inSelection = true;
            gotoPage(capturePage, null, true, true);
        }
    }

    public void updateSiblingViews(boolean reload) {
        RenderScreen screen = (RenderScreen) this.context;
        screen.updateSiblingViews(reload);
    }

    public void updatePageListener() {
        updatePageListener(-1);
    }

    @SuppressLint("ShowToast")
    public void updatePageToast(int pageNumber) {

        if (!this.isScrollEnabled) {
            return;
        }
        if (this.isPrinting) {
            return;
        }

        NumberFormat f;
        // Right-to-left locales use US digits and put the total first. Example: page 3 of 12 is
        // "3/12", and in RTL "12/3".
        if (ActivityUtils.isRtl(getContext())) {
            f = NumberFormat.getNumberInstance(Locale.US);
        } else {
            f = NumberFormat.getNumberInstance();
        }
        String pageNumberString;
        pageNumberString = f.format(pageNumber);
        String numPagesString = f.format(getNumPages());

        String pageDesc;
        if (ActivityUtils.isRtl(getContext())) {
            pageDesc = numPagesString + "/" + pageNumberString;
        } else {
            pageDesc = pageNumberString + "/" + numPagesString;
        }

        ((RenderScreen) this.getContext()).showToastAtDefaultPosition(pageDesc, 1000);
    }










    public void updateProgress(int progress) {
        if (viewState != null) {
            Activity activity = (Activity) context;
            if (activity == null)
                return;
            // An embedded view drives its own progress bar and busy indicator. A full-screen view
            // uses the activity window's progress, whose 0 to 10000 scale is why the percentage is
            // multiplied by 100 (42 becomes 4200).
            if (viewState.embedded) {
                if (viewState.showProgressBar) {
                    ProgressBar pb = (ProgressBar) activity.findViewById(R.id.tfp_progress_bar);
                    if (progress == -1 || progress == 100) {
                        pb.setVisibility(View.GONE);
                    } else if (progress > 0) {
                        pb.setVisibility(View.VISIBLE);
                        pb.setProgress(progress * 100);
                    }
                }
                if (viewState.showBusyIndicator) {
                    ProgressBar pb = (ProgressBar) activity.findViewById(R.id.tfp_busy_indicator);
                    if (progress == 0) {
                        pb.setVisibility(View.VISIBLE);
                    } else if (progress == -1 || progress == 100) {
                        pb.setVisibility(View.GONE);
                    }
                }
                return;
            } else {
                if (viewState.showProgressBar) {
                    if (progress == -1) {
                        activity.setProgressBarVisibility(false);
                    } else if (progress > 0) {
                        activity.setProgress(progress * 100);
                    }
                }
                if (viewState.showBusyIndicator) {
                    if (progress == 0) {
                        activity.setProgressBarIndeterminateVisibility(true);
                    } else if (progress == -1 || progress == 100) {
                        activity.setProgressBarIndeterminateVisibility(false);
                    }
                }
            }
            // Outside the embedded case, progress 0 keeps the screen on until -1 or 100 arrives.
            if (progress == 0) {
                setKeepScreenOn(true);
            } else if (progress == -1 || progress == 100) {
                setKeepScreenOn(false);
            }
        }
    }

    protected String getArabicZoomString(String input) {
        // Under an Arabic locale the last character moves to the front. Example: "150%" becomes
        // "%150".
        if (ActivityUtils.isArabicLocale(getContext())) {
            int len = input.length();
            String afterPercent = input.substring(len - 1);
            String beforePercent = input.substring(0, len - 1);
            input = afterPercent + beforePercent;
        }
        return input;
    }

    /**
     * displays a toast indicating the current zoom level
     */
    @SuppressLint("ShowToast")
    final void showZoomToast() {
        if (System.getProperty("com.seltatec.zoomtoastpolicy", "enabled").equalsIgnoreCase("disabled"))
            return;
        if (!isZoomEnabled)
            return;
        if (viewState.dirty) {
            boolean hasText = checkHasText(viewState.pageNumber);
            if (!hasText)
                return;
        }
        int zoom = viewState.dirty ? viewState.defaultZoomIndex : getZoomForMode();
        // The integer division comes first. Example: a zoom of 15050 becomes 150, then 1.5, which
        // formats as "150%".
        float t = zoom / 100 * 0.01f;
        NumberFormat nf = ActivityUtils.isArabicLocale(getContext()) ? NumberFormat.getPercentInstance(Locale.US) : NumberFormat.getPercentInstance();
        String textToDisplay = getArabicZoomString(nf.format(t));
        // shown by the hosting screen for 1000 ms
        ((RenderScreen) getContext()).showToastMessage(textToDisplay);
    }

    /**
     * Move the view to front and setup the thumbnail gallery to layer over it
     */
    @Override
    public void bringToFront() {
        ViewGroup parent = (ViewGroup) this.getParent();

        requestFocus();
        // Each bringChildToFront puts a child above the others, so the later calls end higher: the
        // galleries, shadows and scroll buttons sit over the page, and the annotation tools end on
        // top.
        parent.bringChildToFront(this);
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_gallery_port));
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_gallery_land));
        View landShadow = findViewById(R.id.tfp_land_thumb_background_shadow);
        if (landShadow != null)
            parent.bringChildToFront(landShadow);
        View portShadow = findViewById(R.id.tfp_port_thumb_background_shadow);
        if (portShadow != null)
            parent.bringChildToFront(portShadow);
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_btn_left));
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_btn_right));
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_btn_up));
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_btn_down));
        parent.bringChildToFront(((Activity) context).findViewById(R.id.tfp_annot_tools));
    }

    /**
     * Confines the scroll bounds to the current page boundaries.
     */
    private void clampScroll(PagePoint markerPoint, boolean forceRender) {
        if (viewState == null && viewState.layout == null && markerPoint == null) {
            return;
        }
        // The default range is 0 to the content size minus the viewport, or 0 when the content is
        // smaller.
        int vw = getWidth(), vh = getVisibleHeight(), minx, miny, maxx, maxy;
        PagePoint scroll = viewState.layout.getContentSize();
        maxx = Math.max(0, scroll.x - vw);
        maxy = Math.max(0, scroll.y - vh);
        minx = miny = 0;
        // In facing mode forceRender allows anything from the first to the last page origin.
        // Otherwise scrolling is locked to the page origin at or before the current position on
        // the reading axis.
        if (isFacingMode()) {
            PagePoint firstPoint = viewState.layout.getPageOrigin();
            if (forceRender) {
                PagePoint lastPoint = viewState.layout.getLastPageOrigin();
                minx = firstPoint.x;
                miny = firstPoint.y;
                maxx = lastPoint.x;
                maxy = lastPoint.y;
            } else if (isPageTextAvailable()) {
                miny = firstPoint.y;
                for (PagePoint nextPoint = viewState.layout.findNextHit(firstPoint); nextPoint != null; nextPoint = viewState.layout.findNextHit(nextPoint)) {
                    if (nextPoint.y <= viewState.scrollPosition.y)
                        miny = nextPoint.y;
                }
                maxy = miny;
            } else {
                maxx = firstPoint.x;
                for (PagePoint nextPoint = viewState.layout.findNextHit(firstPoint); nextPoint != null; nextPoint = viewState.layout.findNextHit(nextPoint)) {
                    if (nextPoint.x <= viewState.scrollPosition.x)
                        maxx = nextPoint.x;
                }
                minx = maxx;
            }
        } else if (isFixedLayoutMode()) {

            if (!forceRender) {
                XYRect rc = viewState.layout.getPageRect(viewState.pageNumber, false);
                // In the horizontal strip, a page narrower than the view is pinned centred. A
                // wider page may move only between its edges with 5 px to spare. Vertically the
                // page is padded by half the spare height, at least 5 px. Example: visible height
                // 800 and a page 600 tall at y=1000 give min and max y of 900, so it stays
                // centred.
                if (isDocumentReady()) {
                    if (rc.width <= vw) {
                        maxx = minx = rc.x - (vw - rc.width) / 2;
                    } else {
                        if (rc.x - 5 > viewState.scrollPosition.x) {
                            maxx = minx = rc.x - 5;
                        } else if (rc.x + rc.width + 5 >= viewState.scrollPosition.x + vw) {
                            minx = 0;
                        } else {
                            maxx = minx = rc.x + rc.width + 5 - vw;
                        }
                    }
                    miny = rc.y - Math.max((vh - rc.height) / 2, 5);
                    maxy = rc.y + rc.height + Math.max((vh - rc.height) / 2, 5) - vh;
                } else {
                    // The vertical strip is the mirror case: padded horizontally, and pinned or
                    // edge-limited vertically.
                    minx = rc.x - Math.max((vw - rc.width) / 2, 5);
                    maxx = rc.x + rc.width + Math.max((vw - rc.width) / 2, 5) - vw;
                    if (rc.height <= vh) {
                        miny = maxy = rc.y - (vh - rc.height) / 2;
                    } else {
                        if (rc.y - 5 > viewState.scrollPosition.y) {
                            miny = maxy = rc.y - 5;
                        } else if (rc.y + rc.height + 5 >= viewState.scrollPosition.y + vh) {
                            miny = 0;
                        } else {
                            miny = maxy = rc.y + rc.height + 5 - vh;
                        }
                    }
                }

            } else if (!selectionActive) {
                // With forceRender and no animated page move running, the range spans the whole
                // strip from page 1 to the last page along the strip's axis, and only the page
                // under the scroll on the other axis.
                XYRect rc1 = viewState.layout.getPageRect(viewState.layout.getPageAt(viewState.scrollPosition), false);
                XYRect rc2 = viewState.layout.getPageRect(1, false);
                XYRect rc3 = viewState.layout.getPageRect(getNumPages(), false);

                if (isDocumentReady()) {

                    minx = rc2.x - Math.max((vw - rc2.width) / 2, 5);
                    maxx = Math.max(0, rc3.x + rc3.width + Math.max((vw - rc3.width) / 2, 5) - vw);
                    miny = rc1.y - Math.max((vh - rc1.height) / 2, 5);
                    maxy = Math.max(0, rc1.y + rc1.height + Math.max((vh - rc1.height) / 2, 5) - vh);
                } else {
                    minx = rc1.x - Math.max((vw - rc1.width) / 2, 5);
                    maxx = Math.max(0, rc1.x + rc1.width + Math.max((vw - rc1.width) / 2, 5) - vw);
                    miny = rc2.y - Math.max((vh - rc2.height) / 2, 5);
                    maxy = Math.max(0, rc3.y + rc3.height + Math.max((vh - rc3.height) / 2, 5) - vh);
                }
            }
        }
        // markerPoint is the position before a scrollDelta move. When annotController reports a
        // count above zero in the horizontal strip, vertical scrolling is limited to the page plus
        // margins (or centred if it fits). During an animation the range is widened to include the
        // old position.
        if (markerPoint != null) {
            int count = annotController.getAnnotationCount();
            if (count > 0 && isDocumentReady()) {
                XYRect rc = viewState.layout.getPageRect(viewState.pageNumber, false);
                if (rc.height < vh) {
                    // If the page is smaller than the view, then don't allow any scrolling
                    miny = (getHeight() - vh) / 2;
                    maxy = (getHeight() - vh) / 2;
                } else {
                    miny = rc.y - viewState.layout.marginY;
                    maxy = rc.y + rc.height + viewState.layout.marginY + 4 - vh;
                }
                if (gestureHandler.running) {
                    miny = Math.min(markerPoint.y, miny);
                    maxy = Math.max(markerPoint.y, maxy);
                }
            } else if (count == 0 && isPageTextAvailable())
                maxy = Math.max(markerPoint.y, maxy);
        }
        // The clamp is applied to each axis separately.
        if (viewState.scrollPosition.x < minx)
            viewState.scrollPosition.x = minx;
        else if (viewState.scrollPosition.x > maxx)
            viewState.scrollPosition.x = maxx;

        if (viewState.scrollPosition.y < miny)
            viewState.scrollPosition.y = miny;
        else if (viewState.scrollPosition.y > maxy)
            viewState.scrollPosition.y = maxy;

    }

    /*
     * Convenience function uses next zoom stop.
     */
    public void zoomIn() {
        // -1 means there is no further level in that direction, and then nothing happens.
        int zoom = findNextZoomStop(-1, true);
        if (zoom != -1) {
            performZoom(zoom);
        }
    }

    public void zoomOut() {
        int zoom = findNextZoomStop(-1, false);
        if (zoom != -1) {
            performZoom(zoom);
        }
    }

























    /**
     * The curl drag point in view coordinates; onDraw clamps it to animRect.
     */
    Point pointC = new Point();
    /**
     * Selection state machine: 0 none, 1 span chosen, 2 text selected with handles, 3 picking a
     * span, 4 dragging a selection end, 6 trackball cursor, 7 trackball selecting.
     */
    int drawState = 0;







    @Override
    protected void onDraw(final Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // Nothing can be drawn before the view has a size.
        if (w <= 0 || h <= 0)
            return;

        // Draw document
        if (viewState != null && viewState.autoScroll && viewState.layout != null) {
            // Comments are shown only in page view. When this switches, the whole view is marked
            // dirty so annotations appear or vanish at once.
            boolean annotOnly = PdfPreferences.isShowComments(context) && !viewState.dirty;
            PdfPageView pageLayout = viewState.layout;
            if (pageLayout.showAnnotations != annotOnly) {
                pageLayout.dirtyRects.addElement(new XYRect(0, 0, pageLayout.viewWidth, pageLayout.viewHeight));
                pageLayout.showAnnotations = annotOnly;
            }

            // fitMode stores the last configuration orientation; 0 means none yet, so the first
            // draw never counts as an orientation change.
            boolean orientationChange = (viewState.layout.fitMode != 0 && viewState.layout.fitMode != resources
                .getConfiguration().orientation);

            viewState.layout.fitMode = resources.getConfiguration().orientation;

            int oldw = viewState.layout.viewWidth;
            int oldh = viewState.layout.viewHeight;
            boolean sizeChange = (w != oldw || h != oldh);

            boolean rotateChange = (viewState.rotationIndex == viewState.layout.rotation ? false : true);

            // After a size, orientation or rotation change, the pages are laid out again while
            // keeping the offset inside the current page.
            if (orientationChange || sizeChange || rotateChange) {

                boolean fitWidth = isPageLocked();
                XYRect curpageRect = viewState.layout.getPageRect(viewState.pageNumber, false);
                PagePoint newpos = new PagePoint(viewState.scrollPosition.x - curpageRect.x, (viewState.scrollPosition.y
                    - curpageRect.y));

                // A rotation relays the pages from scratch with the new angle before the new size
                // is applied.
                if (rotateChange) {
                    PdfPageView rotatedLayout = viewState.layout;
                    int rotation = viewState.rotationIndex;
                    if (rotatedLayout.rotation != rotation) {
                        rotatedLayout.resetLayout(true);
                        rotatedLayout.rotation = rotation;
                        rotatedLayout.initSizes();
                        rotatedLayout.layoutPages(viewState.defaultZoomIndex, viewState.pageNumber, rotatedLayout.viewWidth, rotatedLayout.viewHeight, viewState.printing, false);
                        rotatedLayout.resetContentSize();
                    }
                }

                viewState.layout.setViewSize(w, h);
                viewState.layout.setBackground(getBackgroundDrawable());

                int percent;
                RenderState v = viewState;
                if (v.dirty) {
                    percent = v.defaultZoomIndex;
                }
                else {
                    // A locked page keeps fitting its width. Otherwise symbolic modes and any zoom
                    // up to 1000 are replaced by 1 (fit page), so the page fits the new size.
                    if (fitWidth) {
                        percent = (isFixedLayoutMode() ? viewState.layout.getPageWidthPercent(viewState.pageNumber)
                            : viewState.layout.getFitWidthPercent());
                    }
                    else {
                        percent = ((v.mode <= 1000 || v.mode == 0) ? 1 : v.mode);
                    }
                }

                calcView(viewState.dirty, percent, null, 0);

                // If the current page is no longer under the scroll position it is centred. In
                // read mode after a resize the old offset is rescaled instead. Example: offset 250
                // on a page 1000 wide becomes 400 on a page 1600 wide. The long cast avoids
                // overflow in the product.
                if (viewState.layout.getPageAt(null) != viewState.pageNumber) {
                    // if the current page is out of page range, change to
                    // center align
                    XYRect pageRect = viewState.layout.getPageRect(viewState.pageNumber, false);
                    viewState.scrollPosition.x = pageRect.x + pageRect.width / 2 - getWidth() / 2;
                    viewState.scrollPosition.y = pageRect.y + pageRect.height / 2 - getVisibleHeight() / 2;
                } else if (v.dirty && sizeChange) {
                    XYRect pageRect = viewState.layout.getPageRect(viewState.pageNumber, false);
                    if (isDocumentReady()) {
                        // Horizontal scroll position
                        viewState.scrollPosition.x = pageRect.x
                            + (int) ((long) pageRect.width * newpos.x / curpageRect.width);
                        viewState.scrollPosition.y = 0;
                    }
                    else {
                        // Vertical scroll position
                        viewState.scrollPosition.x = 0;
                        viewState.scrollPosition.y = pageRect.y
                            + (int) ((long) pageRect.height * newpos.y / curpageRect.height);
                    }
                }
                clampScroll(null, false);
            }

            // A redraw is forced when no zoom or gesture runs and the page can change: read mode,
            // selecting, an edited page or a writable document. During a curl it is forced only in
            // read mode.
            boolean checkLinks = (hasSearch == false && gestureState == 0);
            if (checkLinks) {
                if (viewState.dirty || viewState.selecting || viewState.document.isPageEdited(viewState.pageNumber)
                        || !viewState.document.isReadOnly()) {
                    checkLinks = true;
                } else {
                    checkLinks = false;
                }
            }
            boolean force = curling ? viewState.dirty : checkLinks;
            boolean cont = gestureHandler.running && inContinuousViewMode();
            viewState.layout.scrollTo(canvas, viewState.scrollPosition, getPageMsg(), force, cont);
            // refresh the scroll view drawn on top of the page view
            RenderScreen actualUIView = (RenderScreen) context;
            // In continuous scroll mode the screen's scroll view is invalidated too, but only in
            // read mode or during a continuous animation with full screen pending.
            if (actualUIView != null && actualUIView.scrollView != null
                && ((cont && deferredFullScreen) || viewState.dirty)
                && PdfPreferences.getScrollMode(context).equalsIgnoreCase("cont"))
                actualUIView.scrollView.invalidate();

            if (annotOnly) {
                // While an annotation is being edited (mode 4), the controller draws under the
                // comment overlay; otherwise the overlay is drawn first and the controller on top.
                if (annotController.getMode() == 4) {
                    annotController.onDraw(canvas);
                    viewState.layout.draw(canvas);
                }
                else {
                    viewState.layout.draw(canvas);
                    annotController.onDraw(canvas);
                }
            }
            else {
                annotController.onDraw(canvas);
            }

            annotController.onDrawOverlay(canvas);

            // if there is a search result draw the blocks
            if (findManager.searching) {
                int currentInd = findManager.currentMatch;
                int size = findManager.getMatchCount();
                Segment match;
                for (int i = 0; i < size; i++) {
                    match = findManager.getMatch(i);
                    drawHighlight(canvas, match, blockerFlags, (i == currentInd ? true : false));
                }
            }
            else if (this.findRange != null && viewState != null) {
                Segment segment =
                    viewState.document.getTextInRange(findRange, false, viewState.dirty, drawMode2, true);
                if (segment != null)
                    drawHighlight(canvas, segment, blockerFlags, true);
            }

            final int ann = annotIndex;
            final boolean redraw = needsRedraw;
            if (gestureHelper.hasBlocks()) {
                if (ann != -1) {
                    // The focused link is outlined in orange. drawHighlight forces full alpha, so
                    // the colour needs no alpha byte, and needsRedraw adds the fill while Enter is
                    // held.
                    drawHighlight(canvas, gestureHelper.getBlock(ann), 0xe77921, redraw);
                }
            }

            // Selection drawing is skipped on viewers ProductUtils.isEjanViewer flags when running
            // below Lollipop.
            if (!ProductUtils.isEjanViewer(context) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (annotationSelection != null) {
                    Paint paint = new Paint();
                    paint.setColor(0xffa8cdf1);
                    paint.setStyle(Paint.Style.FILL);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    XYRect blockRect;
                    // A picked span is tinted with multiply blending over its content bounds in
                    // read mode and its outer bounds in page view.
                    if (viewState.dirty) {
                        blockRect =
                            new XYRect(annotationSelection.contentLeft, annotationSelection.contentTop, annotationSelection.contentRight
                                - annotationSelection.contentLeft, annotationSelection.contentBottom - annotationSelection.contentTop);

                    }
                    else {
                        blockRect =
                            new XYRect(annotationSelection.left, annotationSelection.top, annotationSelection.right
                                - annotationSelection.left, annotationSelection.bottom - annotationSelection.top);

                    }
                    canvas.drawRect(getScreenRect(viewState.pageNumber, blockRect), paint);
                } else if (selection != null) {
                    Segment segment = viewState.document.getTextInRange(selection, false, viewState.dirty, viewState.pageNumber);

                    if (segment != null && segment.kind == 1) {
                        Region region = new Region();

                        Enumeration<XYRect> rects = segment.rects.elements();
                        while (rects.hasMoreElements()) {
                            XYRect curRect = rects.nextElement();
                            // Each line rectangle is extended 10 px down so adjacent lines merge
                            // into one region. The region is built in page space and mapped by the
                            // page matrix.
                            region.union(new Rect(curRect.x, curRect.y, curRect.x + curRect.width, curRect.y + curRect.height + 10));
                        }
                        
                        TypedValue typed_value = new TypedValue( );
                        
                        getContext( ).getTheme( ).resolveAttribute(android.R.attr.textColorHighlight, typed_value, true);
                        
                        int selectionHighlightColor = resources.getColor( typed_value.resourceId );
                        
                        Paint paint = new Paint();
                        paint.setColor(selectionHighlightColor);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                        
                        Path path = region.getBoundaryPath();
                        Matrix matrix = getPageMatrix (viewState.pageNumber);

                        path.transform (matrix);

                        paint.setColor( Color.parseColor("#6633b5e5") );
                        canvas.drawPath(path, paint);
                        // The untransformed page-space region is kept for later hit tests.
                        clipRegion = region;

                        paint.setStyle(Paint.Style.STROKE);
                        paint.setXfermode(null);
                        canvas.drawPath(path, paint);

                        if (viewState.zoomEnabled == true) {
                            // Handles are drawn only when zoom is enabled and not during trackball
                            // selection.
                            if (drawState != 7) {
                                // Display magnifier handler for text selection
                                // Fill color of drawables
                                if (handleBitmap != null) {
                                    int selectorColor = 0xff2ea9ff;
                                    Paint selectorPaint = new Paint();
                                    selectorPaint.setStyle(Paint.Style.FILL);
                                    selectorPaint.setColor(selectorColor);
                                    selectorPaint.setStrokeWidth(PdfUiUtils.dpToPixels(context, 1));

                                    // The handle's hotspot is at 74/94 of its width, rounded up by
                                    // the +73. Example: a 94 px bitmap gives 74 and a 47 px one
                                    // gives 37.
                                    int paddingLeft =
                                        (handleBitmap.getWidth() * 74 + 73) / 94;
                                    int paddingRight = handleBitmap.getWidth() - paddingLeft;
                                    XYRect startRect = segment.rects.firstElement();
                                    XYRect endRect = segment.rects.lastElement();
                                    Point startPoint, endPoint;

                                    double dis1 =
                                        Math.sqrt(Math.pow(cursorPoint.x - startRect.x, 2)
                                            + Math.pow(cursorPoint.y - (startRect.y + startRect.height), 2));
                                    double dis2 =
                                        Math.sqrt(Math.pow(cursorPoint.x
                                            - (endRect.x + endRect.width), 2)
                                            + Math.pow(cursorPoint.y - (endRect.y + endRect.height), 2));

                                    // Only the end nearer the cursor gets a handle: the start when
                                    // the cursor is closer to the first line's lower-left corner,
                                    // otherwise the end.
                                    if (dis1 <= dis2) {
                                        // on first line
                                        startPoint =
                                            pageToScreenPoint(viewState.pageNumber, startRect.x, startRect.y);
                                        endPoint =
                                            pageToScreenPoint(viewState.pageNumber, startRect.x, startRect.y
                                                + startRect.height);

                                        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                                            selectorPaint);

                                        canvas.drawBitmap(handleBitmap, endPoint.x - paddingLeft,
                                            endPoint.y, selectorPaint);
                                    } else {
                                        // on last row
                                        startPoint =
                                            pageToScreenPoint(viewState.pageNumber, endRect.x
                                                + endRect.width, endRect.y);
                                        endPoint =
                                            pageToScreenPoint(viewState.pageNumber, endRect.x
                                                + endRect.width, endRect.y + endRect.height);

                                        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                                            selectorPaint);

                                        canvas.drawBitmap(endHandleBitmap, endPoint.x - paddingRight,
                                            endPoint.y, selectorPaint);
                                    }
                                } else {
                      	          // Display magnifier handler for object selection
                                    int handlerSize = getScreenDPI() / 24;
                                    Paint handler = new Paint();
                                    handler.setStyle(Paint.Style.FILL);
                                    handler.setColor(0xffff9900);
                                    XYRect rect = segment.rects.firstElement();
                                    Point start, end;
                                    PointF centerPoint;
                                    if (viewState.dirty || segment.ys.firstElement().intValue() == 0) {
                                        start = pageToScreenPoint(viewState.pageNumber, rect.x, rect.y);
                                        end = pageToScreenPoint(viewState.pageNumber, rect.x, rect.y + rect.height - 1);
                                        canvas.drawRect(start.x - 1.5f, start.y, start.x + 1.5f, end.y, handler);
                                        centerPoint = new PointF(start.x, start.y - handlerSize) ;
                                    } else {
                                        start = pageToScreenPoint(viewState.pageNumber, rect.x, rect.y);
                                        end = pageToScreenPoint(viewState.pageNumber, rect.x + rect.width - 1, rect.y);
                                        canvas.drawRect(start.x, start.y - 1.5f, end.x, start.y + 1.5f, handler);
                                        centerPoint = new PointF(end.x + handlerSize, end.y);
                                    }
                                    handler.setShader(new RadialGradient(centerPoint.x, centerPoint.y - (handlerSize/2), handlerSize, 0xffffcc00, 0xffff9900, Shader.TileMode.CLAMP));
                                    canvas.drawCircle(centerPoint.x, centerPoint.y, handlerSize, handler);
                                    handler.setShader(null);
                                    handler.setColor(0xffffffff);
                                    handler.setStyle(Paint.Style.STROKE);
                                    handler.setShadowLayer(2f, 0.0f, 2.0f, 0xff888888);
                                    handler.setStrokeWidth(2f);
                                    canvas.drawCircle(centerPoint.x, centerPoint.y, handlerSize, handler);
                                    handler.clearShadowLayer();
                                    handler.setStyle(Paint.Style.FILL);
                                    handler.setColor(0xffff9900);
                                    rect = segment.rects.lastElement();
                                    if (!viewState.dirty && segment.ys.lastElement().intValue() != 0) {
                                        start = pageToScreenPoint(viewState.pageNumber, rect.x, rect.y + rect.height - 1);
                                        end = pageToScreenPoint(viewState.pageNumber, rect.x + rect.width - 1, rect.y + rect.height - 1);
                                        canvas.drawRect(start.x, start.y - 1.5f, end.x, start.y + 1.5f, handler);
                                        centerPoint = new PointF(start.x - handlerSize, start.y) ;
                                    } else {
                                        start = pageToScreenPoint(viewState.pageNumber, rect.x + rect.width - 1, rect.y);
                                        end = pageToScreenPoint(viewState.pageNumber, rect.x + rect.width - 1, rect.y + rect.height - 1);
                                        canvas.drawRect(start.x - 1.5f, start.y, start.x + 1.5f, end.y, handler);
                                        centerPoint = new PointF(end.x, end.y + handlerSize);
                                    }
                                    handler.setShader(new RadialGradient(centerPoint.x, centerPoint.y - (handlerSize/2), handlerSize, 0xffffcc00, 0xffff9900, Shader.TileMode.CLAMP));
                                    canvas.drawCircle(centerPoint.x, centerPoint.y, handlerSize , handler);
                                    handler.setShader(null);
                                    handler.setColor(0xffffffff);
                                    handler.setStyle(Paint.Style.STROKE);
                                    handler.setShadowLayer(2f, 0.0f, 2.0f, 0xff888888);
                                    handler.setStrokeWidth(2f);
                                    canvas.drawCircle(centerPoint.x, centerPoint.y, handlerSize, handler);
                                    handler.clearShadowLayer();
                                }
                            }
                        }
                    }
                }
            }          

            // In trackball modes a cursor image is centred on cursorPoint, turned 90 degrees for
            // 90 and 270 rotations.
            if (drawState == 6 || drawState == 7) {
                Bitmap bitmap =
                    BitmapFactory.decodeResource(resources, R.drawable.tfp_cur_select_text);
                Point pos =
                    pageToScreenPoint(viewState.pageNumber, cursorPoint.x, cursorPoint.y);

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                int x = pos.x - width / 2;
                int y = pos.y - height / 2;

                if (viewState.rotationIndex == 0 || viewState.rotationIndex == 180)
                    canvas.drawBitmap(bitmap, x, y, null);
                else {
                    Matrix mtx = new Matrix();
                    mtx.postRotate(90, width / 2, height / 2);
                    mtx.postTranslate(x, y);

                    canvas.drawBitmap(bitmap, mtx, null);
                }
            }

            if (curling) {
                PointF lineDragB1, lineDragB2;
                PointF sa, sb, sc, sd;
                Path backgroundPath, edgePath;
                boolean includeA2, includeA1 = false, includeB2, includeB1 = false;

                // keep the drag point inside the page area
                if (pointC.x >= animRect.right) {
                    pointC.x = (int) animRect.right - 1;
                }
                if (pointC.y < animRect.top) {
                    pointC.y = (int) animRect.top;
                } else if (pointC.y > animRect.bottom) {
                    pointC.y = (int) animRect.bottom;
                }

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                
                // The fold is the perpendicular bisector of the segment from the right edge at the
                // origin's height to the drag point. Zero steps are replaced by 0.001 to avoid
                // dividing by zero. Example: dragging left from (1000,800) to (600,800) puts the
                // midpoint at (800,800) and gives an almost vertical fold at x=800.
                PointF tmpOrigin = new PointF(animRect.right, animOrigin.y);
                PointF tmpTouch = new PointF(pointC.x, pointC.y);
                PointF mid =
                    new PointF((tmpOrigin.x + tmpTouch.x) / 2, (tmpOrigin.y + tmpTouch.y) / 2);
                float stepY = tmpOrigin.y - tmpTouch.y;
                stepY = (stepY == 0) ? 0.001f : stepY;

                float stepX = (tmpTouch.x - tmpOrigin.x);
                stepX = (stepX == 0) ? 0.001f : stepX;

                float stepTemp = stepY / stepX;
                // slope of the fold line, perpendicular to the drag direction
                stepY = -1 / stepTemp;
                
                // The fold's crossings with the four edges are kept only when they lie on the
                // rectangle; two of them bound the fold.
                float topX = mid.x + (mid.y - animRect.top) / stepY;
                PointF topIsct = topX >= animRect.left && topX <= animRect.right ? new PointF(topX, animRect.top) : null;
                
                float botX = mid.x + (mid.y - animRect.bottom) / stepY;
                PointF botIsct = botX >= animRect.left && botX <= animRect.right ? new PointF(botX, animRect.bottom) : null;
                
                float leftY = mid.y + (mid.x - animRect.left) * stepY;
                PointF leftIsct = leftY >= animRect.top && leftY <= animRect.bottom ? new PointF(animRect.left, leftY) : null;
                
                float rightY = mid.y + (mid.x - animRect.right) * stepY;
                PointF rightIsct = rightY >= animRect.top && rightY <= animRect.bottom ? new PointF(animRect.right, rightY) : null;

                // page corners mirrored across the fold line
                sa = projectPoint(mid.x, mid.y, animRect.left, leftY, animRect.left, animRect.top);
                sb = new PointF(sa.x - (animRect.left - sa.x), sa.y + (sa.y - animRect.top));

                sa = projectPoint(mid.x, mid.y, topX, animRect.top, animRect.right, animRect.top);
                sc = new PointF(sa.x - (animRect.right - sa.x), sa.y + (sa.y - animRect.top));

                sa = projectPoint(mid.x, mid.y, botX, animRect.bottom, animRect.right, animRect.bottom);
                sd = new PointF(sa.x - (animRect.right - sa.x), sa.y + (sa.y - animRect.bottom));

                sa = projectPoint(mid.x, mid.y, botX, animRect.bottom, animRect.left, animRect.bottom);
                sa = new PointF(sa.x - (animRect.left - sa.x), sa.y + (sa.y - animRect.bottom));

                // These flags choose which mirrored corners close the flap polygon after its fold
                // edge.
                includeB2 = ((leftIsct != null || topIsct != null) && sc.x <= animRect.right);
                includeA2 = ((leftIsct != null || botIsct != null) && sd.x <= animRect.right);

                if (leftIsct != null) {
                    if (stepY > 0) {
                        includeB1 = true;
                    } else {
                        includeA1 = true;
                    }
                }

                // For each pair of crossed edges, backgroundPath is the area of animRect on the
                // left of the fold, which keeps showing nextPageBitmap. edgePath starts as the
                // fold line.
                if (topIsct != null && botIsct != null) {
                    backgroundPath = new Path();
                    backgroundPath.moveTo(animRect.left, animRect.top);
                    backgroundPath.lineTo(topIsct.x, animRect.top);
                    backgroundPath.lineTo(botIsct.x, animRect.bottom);
                    backgroundPath.lineTo(animRect.left, animRect.bottom);

                    edgePath = new Path();
                    edgePath.moveTo(topIsct.x, topIsct.y);
                    edgePath.lineTo(botIsct.x, botIsct.y);

                    lineDragB1 = topIsct;
                    lineDragB2 = botIsct;
                } else if (topIsct != null && rightIsct != null) {
                    backgroundPath = new Path();
                    backgroundPath.moveTo(animRect.left, animRect.top);
                    backgroundPath.lineTo(topIsct.x, animRect.top);
                    backgroundPath.lineTo(animRect.right, rightIsct.y);
                    backgroundPath.lineTo(animRect.right, animRect.bottom);
                    backgroundPath.lineTo(animRect.left, animRect.bottom);

                    edgePath = new Path();
                    edgePath.moveTo(topIsct.x, topIsct.y);
                    edgePath.lineTo(rightIsct.x, rightIsct.y);

                    lineDragB1 = topIsct;
                    lineDragB2 = rightIsct;
                } else if (topIsct != null && leftIsct != null) {
                    backgroundPath = new Path();
                    backgroundPath.moveTo(animRect.left, animRect.top);
                    backgroundPath.lineTo(topIsct.x, animRect.top);
                    backgroundPath.lineTo(animRect.left, leftIsct.y);

                    edgePath = new Path();
                    edgePath.moveTo(topIsct.x, topIsct.y);
                    edgePath.lineTo(leftIsct.x, leftIsct.y);

                    lineDragB1 = topIsct;
                    lineDragB2 = leftIsct;
                } else if (rightIsct != null && botIsct != null) {
                    backgroundPath = new Path();
                    backgroundPath.moveTo(animRect.left, animRect.top);
                    backgroundPath.lineTo(animRect.right, animRect.top);
                    backgroundPath.lineTo(animRect.right, rightIsct.y);
                    backgroundPath.lineTo(botIsct.x, animRect.bottom);
                    backgroundPath.lineTo(animRect.left, animRect.bottom);

                    edgePath = new Path();
                    edgePath.moveTo(rightIsct.x, rightIsct.y);
                    edgePath.lineTo(botIsct.x, botIsct.y);

                    lineDragB1 = rightIsct;
                    lineDragB2 = botIsct;
                } else if (leftIsct != null && rightIsct != null) {
                    backgroundPath = new Path();
                    edgePath = new Path();
                    if (includeB1) {
                        backgroundPath.moveTo(animRect.left, animRect.top);
                        backgroundPath.lineTo(animRect.right, animRect.top);
                        backgroundPath.lineTo(animRect.right, rightIsct.y);
                        backgroundPath.lineTo(animRect.left, leftIsct.y);

                        edgePath.moveTo(rightIsct.x, rightIsct.y);
                        edgePath.lineTo(leftIsct.x, leftIsct.y);
                    } else {
                        backgroundPath.moveTo(animRect.left, leftIsct.y);
                        backgroundPath.lineTo(animRect.right, rightIsct.y);
                        backgroundPath.lineTo(animRect.right, animRect.bottom);
                        backgroundPath.lineTo(animRect.left, animRect.bottom);

                        edgePath.moveTo(leftIsct.x, leftIsct.y);
                        edgePath.lineTo(rightIsct.x, rightIsct.y);
                    }

                    lineDragB1 = leftIsct;
                    lineDragB2 = rightIsct;
                } else if (leftIsct == null || botIsct == null) {
                    // With no usable pair of crossings nothing is curled this frame.
                    lineDragB1 = lineDragB2 = null;
                    backgroundPath = edgePath = null;
                } else {
                    backgroundPath = new Path();
                    backgroundPath.moveTo(animRect.left, leftIsct.y);
                    backgroundPath.lineTo(botIsct.x, animRect.bottom);
                    backgroundPath.lineTo(animRect.left, animRect.bottom);

                    edgePath = new Path();
                    edgePath.moveTo(leftIsct.x, leftIsct.y);
                    edgePath.lineTo(botIsct.x, botIsct.y);

                    lineDragB1 = leftIsct;
                    lineDragB2 = botIsct;
                }

                if (backgroundPath != null && edgePath != null) {
                    backgroundPath.close();

                    if (includeB1) {
                        edgePath.lineTo(sa.x, sa.y);
                    }
                    if (includeA2) {
                        edgePath.lineTo(sd.x, sd.y);
                    }
                    if (includeB2) {
                        edgePath.lineTo(sc.x, sc.y);
                    }
                    if (includeA1) {
                        edgePath.lineTo(sb.x, sb.y);
                    }

                    edgePath.close();

                    // The page is drawn whole. The area before the fold is drawn over it from
                    // nextPageBitmap, then the flap is filled white with the mirrored bitmap
                    // faintly mapped onto the reflected corners and outlined in black.
                    canvas.drawBitmap(pageBitmap, 0, 0, paint);
                    canvas.save();
                    canvas.clipPath(backgroundPath);
                    canvas.drawBitmap(nextPageBitmap, 0, 0, paint);
                    canvas.restore();

                    Matrix mtx = new Matrix();
                    float[] dstPoints = new float[] {sc.x, sc.y, sb.x, sb.y, sa.x, sa.y, sd.x, sd.y};
                    float[] srcPoints = new float[] {animRect.right, animRect.top, animRect.left, animRect.top, animRect.left,
                        animRect.bottom, animRect.right, animRect.bottom};

                    mtx.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xffffffff);
                    canvas.drawPath(edgePath, paint);
                    paint.setAlpha(0x30);
                    canvas.save();
                    canvas.clipPath(edgePath);
                    canvas.drawBitmap(nextPageBitmap, mtx, paint);
                    paint.setAlpha(0xff);
                    canvas.restore();

                    paint.setColor(0xff000000);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(edgePath, paint);

                    // draw shadow
                    int shadowwidth = 8;
                    
                    Path shadowpath = new Path();
                    // The shadow is a band 8 px to each side of the fold, perpendicular to it,
                    // blurred and clipped to the curled side plus the flap.
                    double angle = (lineDragB1.x == lineDragB2.x ? Math.PI : 
                    	Math.atan((lineDragB2.y - lineDragB1.y) / (lineDragB2.x - lineDragB1.x)) + Math.PI / 2);
                    
                    float dx = (float) Math.cos(angle) * shadowwidth;
                    float dy = (float) Math.sin(angle) * shadowwidth;

                    shadowpath.moveTo(lineDragB1.x - dx, lineDragB1.y - dy);
                    shadowpath.lineTo(lineDragB2.x - dx, lineDragB2.y - dy);
                    shadowpath.lineTo(lineDragB2.x + dx, lineDragB2.y + dy);
                    shadowpath.lineTo(lineDragB1.x + dx, lineDragB1.y + dy);
                    shadowpath.close();

                    canvas.save();
                    canvas.clipRect(animRect);
                    canvas.clipPath(backgroundPath, Region.Op.DIFFERENCE);
                    canvas.clipPath(edgePath, Region.Op.UNION);
                    paint.setColor(0xff888888);
                    paint.setMaskFilter(new BlurMaskFilter(8.0f, BlurMaskFilter.Blur.NORMAL));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(shadowpath, paint);
                    canvas.restore();
                }
            }

            // The auto-test loading timer stops once drawing has gone on for 1500 ms after the
            // first timed frame.
            if (AutoTestMonitor.isLoadingTiming()) {
                long time = System.currentTimeMillis();
                if (idleStartTime < 0) {
                    idleStartTime = time;
                } else {
                    if (time - idleStartTime > 1500L)
                        AutoTestMonitor.stopLoadingTimer(getContext());
                }
            }

        } else {
            // Without a loaded document the view is white. The first such draw starts loading, and
            // a later one shows the loading-error placeholder when autoRotate is set.
            Paint paint = new Paint();
            paint.setColor(0xffffffff);

            Rect rect = new Rect(0, 0, w, h);
            canvas.drawRect(rect, paint);

            if(viewState != null)
            {
	            if (viewState.showRulers) {
	                viewState.showRulers = false;
	                if (viewState.autoScroll) {
	                    viewState.viewSettings.pdfUpdate(3, 0);
	                }
	                else {
	                    loadDoc(viewState.password, viewState.path);
	                }
	            }
	            else if (viewState.autoRotate) {
	                PdfPageView.drawPlaceholder(canvas, rect,
	                    resources.getString(R.string.tfp_msg_err_loading_file));
	            }
            }
        }
        
        if (!deferredFullScreen)
            onDrawScrollBars(canvas);
    }






















    /**
     * The fixed end of the text selection, in page coordinates.
     */
    private Point anchorPoint = new Point();

    private Point tempPointC = new Point();

    /**
     * Offset in view pixels from the finger to the grabbed handle, kept so the handle does not
     * jump under the finger while dragged.
     */
    Point anchorPoint2 = new Point();

    /**
     * Time of the last handle grab, used to spot a second grab within the double-tap timeout.
     */
    private long lastEventTime2;



    // TTS fields












    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are handled only when a document is loaded.
        if (event == null || viewState == null || !viewState.autoScroll) {
            return super.onKeyDown(keyCode, event);
        }
        
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && toast != null) {
            toast.cancel();
        }
        
        final RenderScreen activity = (RenderScreen)this.getContext();
        
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:
                if (getPageNum() - 1 > 0) {
                    scrollPageIntoView(getPageNum() - 1, true);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down shows the next page and its number; up and left move back only while the
                // page is above 1.
                if (getNumPages() >= getPageNum() + 1) {
                    scrollPageIntoView(getPageNum() + 1, true);
                    updatePageToast(getPageNum() + 1);
                    updatePageListener();
                }
                return true;
            
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:// Scroll page.
                if (getPageNum() - 1 > 0) {
                    scrollPageIntoView(getPageNum() - 1, true);
                }
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:// Scroll page.
                if (getNumPages() > getPageNum() + 1) {
                    scrollPageIntoView(getPageNum() + 1, true);
                }
                return true;
            
            case KeyEvent.KEYCODE_MENU: // Show action bar.
                // Menu brings back a hidden action bar: full screen is toggled first and the bar
                // shown 300 ms later.
                if (!activity.getActionBar().isShowing()) {
                    activity.fullScreener.toggle();
                    
                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        
                        public void run() {
                            activity.getActionBar().show();
                        }
                    }, 300);

                    return true;
                }
                break;
                
            case KeyEvent.KEYCODE_VOLUME_UP: // TTS start key.
                // Volume-up only arms speech: state 1 and startTracking make the system deliver
                // onKeyLongPress if the key is held. The key stays consumed while it is down.
                if (viewState.ttsEnabled && ttsState == 0) {
                    ttsState = 1;
                    event.startTracking();
                    isSpeaking = true;
                }
                if (isSpeaking) return true;
                break;
                
            // Selection key      
            case KeyEvent.KEYCODE_DPAD_CENTER:// Enter key
            case KeyEvent.KEYCODE_ENTER:
                // Enter completes trackball selection, shows the focused link pressed until key
                // up, or otherwise toggles full screen.
                if (drawState == 6 || drawState == 7) {
                    handleTrackballClick();
                } else if (annotIndex != -1) {
                    needsRedraw = true;
                    invalidate();
                } else {
                    activity.fullScreener.toggle();
                }
                return true;

            // Zoom
            case KeyEvent.KEYCODE_ZOOM_IN:
                zoomIn();
                break;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                zoomOut();
                break;
                
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A held volume-up after the arming press starts speech through the screen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && ttsState == 1) {
            ((RenderScreen) context).triggerTTS();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Canceled key-ups, such as after a long press, are consumed.
        if(event.isCanceled()) return true;
        if(viewState!=null) {
            if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                isSpeaking = false;
      
            }
            else if (annotIndex != -1) {
                // The focused link is followed on key up, after its pressed look is cleared.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    needsRedraw = false;
                    invalidate();
                    handleLinkClick(annotIndex);
                }
            }  else {  
                if(keyCode == KeyEvent.KEYCODE_FORWARD_DEL && popupBar!= null) {
                    return true;
                 } else if(keyCode == KeyEvent.KEYCODE_BACK) {
                    return backPressed();
                 }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void lockToast(boolean printing) {
        isPrinting = printing;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // A running search with a progress dialog is stopped and the page redisplayed before the
        // state is saved.
        if (findManager.searching && findManager.progressDialog != null) {
            findManager.stopSearch();
            gotoPage(viewState.pageNumber, null, false, true);
        }

        ((RenderScreen) getContext()).cancelToast();
        saveRecent();
        return super.onSaveInstanceState();
    }

    @Override
    public boolean onDragEvent (DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {

            // Finishing a drag does the same cleanup as lifting a finger, then handles the
            // selection.
            inSelection = !inContinuousViewMode();
            AnnotTools action = (AnnotTools) ((Activity) context).findViewById(R.id.tfp_annot_tools);
            action.clearSelection();
            updateSiblingViews(true);
            onSelectionTapped();
        }
        return super.onDragEvent(event);
    }

    @Override
    @TargetApi(8)
    public boolean onTouchEvent(MotionEvent event) {
        // Touches do nothing until a document is loaded.
        if(viewState==null || viewState.layout==null || !viewState.autoScroll	) return false;

        if (curling && !allowTouch) {
            // curling
            return true;
        }
        // Handle speech controls.
        if(isTTSActive(true)) {
            return true;
        }
        
        final int x = (int) event.getX();
        final int y = (int) event.getY();
    
        tempPointC.set(x, y);
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            inSelection = false;
            lastRenderTime = System.currentTimeMillis();
            scrollOrigin.x = viewState.scrollPosition.x;
            scrollOrigin.y = viewState.scrollPosition.y;
            
            // In continuous mode the page nearest the finger becomes current as soon as it
            // touches.
            if (inContinuousViewMode()) {
                PagePoint screenPoint = new PagePoint(x, y);
                int goto2 = viewState.layout.getPageNearest(screenPoint);
                if (goto2 != viewState.pageNumber) {
                    gotoPage(goto2, null, false, true);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            inSelection = !inContinuousViewMode();
            AnnotTools action = (AnnotTools) ((Activity) context).findViewById(R.id.tfp_annot_tools);
            action.clearSelection();
            updateSiblingViews(true);
            
            // A pending full-screen toggle is posted so it runs after this event is finished.
            if (deferredFullScreen) {
                deferredFullScreen = false;
                (((RenderScreen) context).getWindow().getDecorView()).post(new Runnable() {
                    public void run() {
                        ((RenderScreen) context).fullScreener.toggle();
                    }
                });
            }
        }
        
        // The first touch sequence after the flag is set is swallowed completely.
        if (isFirstDraw) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isFirstDraw = false;
            }
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || gestureState != 0) {
            messageHandler.removeMessages(0);
        }

        // Handle popupbar controls.
        if (popupBar != null) {
            int[] off = new int[2];
            popupBar.getContentView().getLocationOnScreen(off);
            
            android.view.MotionEvent me = android.view.MotionEvent.obtain(event);
            // The popup bar gets a copy of the event moved into its content's coordinates; if it
            // handles it, nothing else does.
            me.setLocation(event.getRawX() - off[0], event.getRawY() - off[1]);

            if (popupBar.getContentView().onTouchEvent(me)) {
                return true;
            }
        }

        // The active controller comes before the view's own handling.
        if (annotController.onTouch(event)) {
            return true;
        }
        if (annotController.isBitFourSet()) {
            resetInteraction(false);
        }
        
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch during trackball selection switches to touch dragging.
            if (drawState == 6 || drawState == 7) {
                drawState = 4;
                resetInteraction(false);
                hidePopupBar();

                invalidate();
            } else if(drawState == 2) {
                boolean consumed = false;
                if (viewState.zoomEnabled) {
                    clearHandler.removeMessages(0);
                    Segment seg = viewState.document.getTextInRange(selection, false, viewState.dirty, viewState.pageNumber);
                    if (seg.rects.size() > 0) {
                        XYRect firstRect = seg.rects.firstElement();
                        XYRect lastRect = seg.rects.lastElement();
                        
                        Point firstPoint = pageToScreenPoint(viewState.pageNumber, firstRect.x, firstRect.y + firstRect.height);
                        Point lastPoint = pageToScreenPoint(viewState.pageNumber, lastRect.x + lastRect.width, lastRect.y + lastRect.height);                        
                        
                        if (handleBitmap != null) {
                            double distanceToFirst = Math.sqrt(Math.pow(cursorPoint.x - firstRect.x, 2) 
                                    + Math.pow(cursorPoint.y - (firstRect.y + firstRect.height), 2));
                            double distanceToLast = Math.sqrt(Math.pow(cursorPoint.x - (lastRect.x + lastRect.width), 2) 
                                    + Math.pow(cursorPoint.y - (lastRect.y + lastRect.height), 2));                        
                            
                            // hotspot of the handle image, as a share of its width
                            int bHotspotX = (handleBitmap.getWidth() * 74 + 73) / 94;
                            int bHotspotXR = handleBitmap.getWidth() - bHotspotX;
                            
                            // With theme bitmaps the hit box is the bitmap's area under the line
                            // end, aligned on its hotspot, and only the nearer end can be grabbed.
                            Rect firstRectBounds = new Rect(firstPoint.x - bHotspotX, firstPoint.y, firstPoint.x + bHotspotXR, firstPoint.y + handleBitmap.getHeight());
                            Rect lastRectBounds = new Rect(lastPoint.x - bHotspotXR, lastPoint.y, lastPoint.x + bHotspotX, lastPoint.y + handleBitmap.getHeight());
                            
                            if (distanceToFirst <= distanceToLast && firstRectBounds.contains(x, y)) {
                                anchorPoint.x = lastRect.x + lastRect.width;
                                anchorPoint.y = lastRect.y + lastRect.height / 2;
                                
                                cursorPoint.x = firstRect.x;
                                cursorPoint.y = firstRect.y + firstRect.height / 2;
                                
                                consumed = true;
                                
                            } else if (distanceToFirst > distanceToLast && lastRectBounds.contains(x, y)) {
                                anchorPoint.x = firstRect.x;
                                anchorPoint.y = firstRect.y + firstRect.height / 2;
                                
                                cursorPoint.x = lastRect.x + lastRect.width;
                                cursorPoint.y = lastRect.y + lastRect.height / 2;                                
                                
                                consumed = true;
                            }
                            
                        } else {
                            
                            int sushi = getScreenDPI() / 24;
                            
                            boolean firstViaWidth = viewState.dirty || seg.ys.firstElement() == 0;
                            Point firstHandle;
                            
                            if (firstViaWidth) {
                                firstHandle = pageToScreenPoint(viewState.pageNumber, firstRect.x, firstRect.y + firstRect.height);
                                firstHandle.y += sushi;
                            } else {
                                firstHandle = pageToScreenPoint(viewState.pageNumber, firstRect.x + firstRect.width, firstRect.y);
                                firstHandle.x += sushi;
                            }
                            
                            boolean lastViaWidth = viewState.dirty || seg.ys.lastElement() == 0;
                            Point lastHandle;
                            
                            if (lastViaWidth) {
                                lastHandle = pageToScreenPoint(viewState.pageNumber, lastRect.x + lastRect.width, lastRect.y + lastRect.height);
                                lastHandle.y += sushi;
                            } else {
                                lastHandle = pageToScreenPoint(viewState.pageNumber, lastRect.x, lastRect.y + lastRect.height);
                                lastHandle.x -= sushi;
                            }
                            
                            double distanceToFirst = Math.sqrt(((x - firstHandle.x) * (x - firstHandle.x)) + 
                                                               ((y - firstHandle.y) * (y - firstHandle.y)));
                            
                            double distanceToLast = Math.sqrt(((x - lastHandle.x) * (x - lastHandle.x)) + 
                                                              ((y - lastHandle.y) * (y - lastHandle.y)));
                            
                            // With drawn handles a touch within four radii of a circle's centre
                            // grabs it. Example: at 320 dpi the radius is 13 px, so the grab
                            // distance is 52 px.
                            if (distanceToFirst <= sushi * 4) {
                                
                                if (firstViaWidth) {
                                    anchorPoint.x = lastRect.x + lastRect.width;
                                    anchorPoint.y = lastRect.y + lastRect.height / 2;
                                    
                                    cursorPoint.x = firstRect.x;
                                    cursorPoint.y = firstRect.y + firstRect.height / 2;
                                    
                                } else {
                                    anchorPoint.x = lastRect.x + lastRect.width / 2;
                                    anchorPoint.y = lastRect.y + lastRect.height;
                                    
                                    cursorPoint.x = firstRect.x + firstRect.width / 2;
                                    cursorPoint.y = firstRect.y;
                                }
                                
                                consumed = true;
                                
                            } else if (distanceToLast <= sushi * 4) {
                                
                                if (lastViaWidth) {
                                    anchorPoint.x = firstRect.x;
                                    anchorPoint.y = firstRect.y + firstRect.height / 2;
                                    
                                    cursorPoint.x = lastRect.x + lastRect.width;
                                    cursorPoint.y = lastRect.y + lastRect.height / 2;
                                } else {
                                    anchorPoint.x = firstRect.x + firstRect.width / 2;
                                    anchorPoint.y = firstRect.y;
                                    
                                    cursorPoint.x = lastRect.x + lastRect.width / 2;
                                    cursorPoint.y = lastRect.y + lastRect.height;
                                }
                                
                                consumed = true;                            
                                
                            }
                        }
                        
                        if (consumed) {
                            
                            long currentTime = System.currentTimeMillis();
                            // A second grab within the double-tap timeout swaps the ends, so the
                            // other end is the one that moves, and resets the timer.
                            if (currentTime - lastEventTime2 <= ViewConfiguration.getDoubleTapTimeout()) {
                                doubleTapped = true;
                                
                                int tmpX = anchorPoint.x;
                                int tmpY = anchorPoint.y;
                                
                                anchorPoint.x = cursorPoint.x;
                                anchorPoint.y = cursorPoint.y;
                                
                                cursorPoint.x = tmpX;
                                cursorPoint.y = tmpY;
                                
                                lastEventTime2 = 0;
                            } else {
                                doubleTapped = false;
                                lastEventTime2 = currentTime;
                            }
                            
                            // The offset from the finger to the handle is stored and touch
                            // dragging starts.
                            Point newAnchor = pageToScreenPoint(viewState.pageNumber, cursorPoint.x, cursorPoint.y);                            
                            anchorPoint2.x = newAnchor.x - x;
                            anchorPoint2.y = newAnchor.y - y;
                            drawState = 4;
                            
                            hidePopupBar();
                            return true;
                        }
                    }
                }
            }
        }

        // Span picking keeps the span only while the finger stays over it; lifting the finger
        // shows its menu.
        if (drawState == 3) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Point pagePoint = eventToPagePoint(viewState.pageNumber, event);
                annotationSelection = viewState.document.findSpanAt(pagePoint, viewState.dirty, viewState.pageNumber);
                if (annotationSelection != null) {
                    invalidate();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (annotationSelection != null) {
                    Point pagePoint = eventToPagePoint(viewState.pageNumber, event);
                    if (annotationSelection != viewState.document.findSpanAt(pagePoint, viewState.dirty, viewState.pageNumber)) {
                        annotationSelection = null;
                        invalidate();
                    }
                }
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                onSelectionTapped();
            }

            return true;
        } else if (drawState == 4) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Point pagePoint = eventToPagePoint(viewState.pageNumber, event);
                anchorPoint.x = pagePoint.x;
                cursorPoint.x = pagePoint.x;

                anchorPoint.y = pagePoint.y;
                cursorPoint.y = pagePoint.y;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The handle follows the finger plus the grab offset, and the range is recomputed
                // from anchor to cursor on each move.
                Point pagePoint = getPagePoint(viewState.pageNumber, x+anchorPoint2.x, y+anchorPoint2.y);
                cursorPoint.x = pagePoint.x;
                cursorPoint.y = pagePoint.y;

                selection = viewState.document.findTextRange(anchorPoint, cursorPoint, false, viewState.dirty, false, false, viewState.pageNumber);
                invalidate();
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                if (selection != null) {
              	    onSelectionTapped();
              	    if (doubleTapped) {
              	        clearHandler.removeMessages(0);
              	    }
                } else {
                    // Lifting with no selection leaves selection mode.
                    drawState = 0;
                    postInvalidate();
                }
            }
            return true;
        } else if(drawState == 5) {
            if(event.getAction()== MotionEvent.ACTION_MOVE) {
                invalidate();
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                if (selection != null) {
                    onSelectionTapped();
                } else {
                    drawState = 0;
                    postInvalidate();
                }
            }
            
            return true;
        }
        
        // the pinch zoom policy feeds the scale detector
        if (System.getProperty("com.seltatec.zoompolicy", "pinch").toLowerCase(Locale.US).indexOf("pinch") >= 0) {

            scaleDetector.onTouchEvent(event);
        }

        if (gestureState == 0) {
            gestureDetector.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {

            // In fixed layout mode, when no animation runs, lifting snaps the page under the
            // scroll into view. If it was already in place, the current page is synced instead.
            if (isFixedLayoutMode()) {

                if (!gestureHandler.running) {
                    int goto2 = viewState.layout.getPageAt(viewState.scrollPosition);

                    if (!scrollPageIntoView(goto2, isAutoFit)) {
                        if (viewState.pageNumber != goto2) {
                            syncVisiblePage();
                        }
                    }
                }

            } else {
                syncVisiblePage();
            }

            // A touch longer than the tap timeout plus 50 ms may have left stale content, so a
            // refresh is posted.
            if (System.currentTimeMillis() - lastRenderTime > ViewConfiguration.getTapTimeout() + 50) {

                postRefresh();
            }

        }
        return true;
    }











    private AnnotationRef previousSelection;



















    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (isTTSActive(true)) {
            return true;
        }
        if (viewState != null && viewState.autoScroll) {
            if (annotController.isBlocking()) {
                return super.onTrackballEvent(event);
            }
            // Movement is scaled by the device's reported precision into whole steps.
            int moveX = (int) (event.getX() * event.getXPrecision());
            int moveY = (int) (event.getY() * event.getYPrecision());
            int action = event.getAction();
            // 1 = left, 2 = up, 3 = right, 4 = down
            int direction = 2;
            if (action == MotionEvent.ACTION_MOVE) {
                // 6 = trackball text navigation, 7 = trackball text selection
                if (drawState != 6 && drawState != 7) {
                    float x = event.getX();
                    float y = event.getY();
                    boolean focusMoved;
                    if (!annotController.isBlocking() && gestureHelper.hasBlocks()) {
                        if (!viewState.dirty) {
                            // map the movement into the page orientation
                            float swap;
                            // In page view the movement is turned into the page's orientation: at
                            // 90 degrees (x, y) becomes (y, -x), at 180 both flip, and at 270 it
                            // becomes (-y, x).
                            if (viewState.rotationIndex == 90) {
                                x = -x;
                                swap = y;
                                y = x;
                                x = swap;
                            } else if (viewState.rotationIndex == 180) {
                                x = -x;
                                y = -y;
                            } else if (viewState.rotationIndex == 270) {
                                y = -y;
                                swap = y;
                                y = x;
                                x = swap;
                            }
                        }
                        // The dominant axis picks the direction; a vertical move with negative y
                        // keeps the default 2 (up).
                        if (Math.abs(x) > Math.abs(y)) {
                            if (x < 0.0F) {
                                direction = 1;
                            } else {
                                direction = 3;
                            }
                        } else if (!(y < 0.0F)) {
                            direction = 4;
                        }
                        int current = annotIndex;
                        boolean hasBlocks = gestureHelper.hasBlocks();
                        int next = -1;
                        if (hasBlocks) {
                            int count = gestureHelper.getBlockCount();
                            if (count != 0) {
                                int bottom;
                                int left;
                                int top;
                                int right;
                                // bounds of the currently focused link
                                bounds: {
                                    // The search starts from the focused link's first visible
                                    // rectangle. Without focus, or with the focus off screen,
                                    // right and down start from zero bounds and left and up from
                                    // maximum bounds.
                                    fromOrigin: {
                                        if (current == -1) {
                                            if (direction == 3 || direction == 4) {
                                                break fromOrigin;
                                            }
                                        } else {
                                            Vector<XYRect> rects = getVisibleRects(gestureHelper.getBlock(current));
                                            if (rects.size() != 0) {
                                                XYRect rect = rects.elementAt(0);
                                                left = rect.x;
                                                int rectX = rect.x;
                                                right = rect.width + rectX;
                                                top = rect.y;
                                                int rectY = rect.y;
                                                bottom = rect.height + rectY;
                                                break bounds;
                                            }
                                            if (direction == 3 || direction == 4) {
                                                break fromOrigin;
                                            }
                                        }
                                        right = Integer.MAX_VALUE;
                                        bottom = Integer.MAX_VALUE;
                                        left = Integer.MAX_VALUE;
                                        top = Integer.MAX_VALUE;
                                        break bounds;
                                    }
                                    right = 0;
                                    bottom = 0;
                                    left = 0;
                                    top = 0;
                                }
                                int overlapIndex;
                                // Up or down: for each link, the distance to the first visible
                                // rectangle beyond the focus along y is found. Links overlapping
                                // the focus horizontally are preferred, and the nearest wins. Read
                                // mode also requires the link to come after (or before) the focus
                                // in reading order.
                                if (direction != 1 && direction != 3) {
                                    overlapIndex = -1;
                                    next = -1;
                                    int nearestDistance = Integer.MAX_VALUE;
                                    int nearestOverlapDistance = Integer.MAX_VALUE;
                                    for (int i = 0; i < count; i++) {
                                        Vector<XYRect> rects = getVisibleRects(gestureHelper.getBlock(i));
                                        int size = rects.size();
                                        if (size > 0) {
                                            int distance = Integer.MIN_VALUE;
                                            int rectBottom = Integer.MIN_VALUE;
                                            XYRect rect = null;
                                            for (int j = 0; j < size; j++) {
                                                rect = rects.elementAt(j);
                                                rectBottom = rect.y + rect.height;
                                                if (direction == 4) {
                                                    distance = viewState.dirty ? rectBottom - top : rect.y - top;
                                                } else if (viewState.dirty) {
                                                    distance = bottom - rect.y;
                                                } else {
                                                    distance = top - rect.y;
                                                }
                                                if (distance > 0) {
                                                    break;
                                                }
                                            }
                                            if (distance > 0 && (!viewState.dirty
                                                    || (direction == 4 ? bottom <= rect.y || left < rect.x : top >= rectBottom || left > rect.x))) {
                                                if (rect.x < right && rect.x + rect.width > left) {
                                                    if (distance < nearestOverlapDistance) {
                                                        nearestOverlapDistance = distance;
                                                        overlapIndex = i;
                                                    }
                                                    continue;
                                                }
                                                if (distance < nearestDistance) {
                                                    nearestDistance = distance;
                                                    next = i;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    int nearestOverlapDistance = Integer.MAX_VALUE;
                                    int bestScore = Integer.MAX_VALUE;
                                    overlapIndex = -1;
                                    next = -1;
                                    // Left or right: a visible link's horizontal distance counts.
                                    // Links overlapping the focus vertically are preferred. Other
                                    // links must be offset vertically by less than half the
                                    // distance and less than 450 px, and are scored as distance
                                    // plus twice the offset. Example: distance 200 with offset 60
                                    // scores 320, while offset 120 is rejected.
                                    for (int i = 0; i < count; i++) {
                                        if (isPageVisible(i)) {
                                            XYRect rect = gestureHelper.getBlock(i).rects.elementAt(0);
                                            int distance;
                                            if (direction == 1) {
                                                distance = left - (rect.x + rect.width);
                                            } else {
                                                distance = rect.x - right;
                                            }
                                            if (distance > 0) {
                                                if (rect.y < bottom && top < rect.y + rect.height) {
                                                    if (distance < nearestOverlapDistance) {
                                                        overlapIndex = i;
                                                        nearestOverlapDistance = distance;
                                                    }
                                                    continue;
                                                }
                                                int offset = Math.abs(rect.y - top);
                                                if (offset < distance / 2 && offset < 450) {
                                                    int score = distance + offset * 2;
                                                    if (score < bestScore) {
                                                        next = i;
                                                        bestScore = score;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // An overlapping candidate always wins over a scored one.
                                if (overlapIndex != -1) {
                                    next = overlapIndex;
                                }
                            }
                        }
                        if (next != -1) {
                            annotIndex = next;
                            needsRedraw = false;
                            invalidate();
                            focusMoved = true;
                        } else {
                            focusMoved = false;
                        }
                    } else {
                        focusMoved = false;
                    }
                    if (!focusMoved) {
                        int step = Math.min(getWidth(), getVisibleHeight()) / 20;
                        scrollDelta(moveX * step, moveY * step, 7);
                    }
                    return true;
                }
                // if in text selection mode scroll.
                Point c = pageToScreenPoint(viewState.pageNumber, (float) cursorPoint.x, (float) cursorPoint.y);
                c.x += moveX;
                c.y += moveY;
                // now get page point and adjust it;
                Point p = getPagePoint(viewState.pageNumber, c.x, c.y);
                // -- get page bounds and reset the page point to fit page rectangle.
                XYRect r = viewState.layout.getPageRect(viewState.pageNumber, false);
                if (p.x < 0) {
                    p.x = 0;
                }
                if (p.y < 0) {
                    p.y = 0;
                }
                if (viewState.rotationIndex != 0 && viewState.rotationIndex != 180) {
                    if (p.x > r.height) {
                        p.x = r.height;
                    }
                    if (p.y > r.width) {
                        p.y = r.width;
                    }
                } else {
                    if (p.x > r.width) {
                        p.x = r.width;
                    }
                    if (p.y > r.height) {
                        p.y = r.height;
                    }
                }
                cursorPoint.x = p.x;
                cursorPoint.y = p.y;
                // update selection
                if (drawState == 7) {
                    selection = viewState.document.findTextRange(anchorPoint, cursorPoint, false,
                        viewState.dirty, false, false, viewState.pageNumber);
                }
                // When the cursor leaves the view, the view scrolls by the same step.
                if (c.x < 0 || c.x > getWidth()) {
                    // if the cursor goes out of page bounds scroll.
                    viewState.scrollPosition.x += moveX;
                }
                if (c.y < 0 || c.y > getVisibleHeight()) {
                    // if the cursor goes out of page bounds scroll.
                    viewState.scrollPosition.y += moveY;
                }
                clampScroll(null, false);
                invalidate();
                return true;
            }
            // A trackball click fixes the anchor or completes the selection.
            if (event.getAction() == MotionEvent.ACTION_DOWN && (drawState == 6 || drawState == 7)) {
                handleTrackballClick();
                return true;
            }
        }
        return super.onTrackballEvent(event);
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        if (viewState != null) {
            // Scrollbars are derived from viewState.scrollPosition and the layout's content size,
            // not from View's own scroll values.
            return viewState.scrollPosition.x;
        }
        return 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        if (viewState != null && viewState.autoScroll && viewState.layout != null) {
            return viewState.layout.getContentSize().x;
        }
        return 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getVisibleHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        if (viewState != null) {
            return viewState.scrollPosition.y;
        }
        return 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        if (viewState != null && viewState.autoScroll && viewState.layout != null) {
            return viewState.layout.getContentSize().y;
        }
        return 0;
    }

    public FindBar getFindBar() {
        return findBar;
    }

    public void setFindBar(FindBar findBar) {
        // A null bar is ignored; a new one is initialised against this view.
        if (findBar != null) {
            this.findBar = findBar;
            this.findBar.init(this);
        }
    }

    /**
     * Get the tool bar.
     */
    public ToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Set the tool bar.
     * 
     * @param toolBar
     *            - the tool bar.
     */
    public void setToolBar(ToolBar toolBar) {
        this.toolBar = toolBar;
        // The zoom buttons step to the next or previous zoom level.
        this.toolBar.zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                zoomIn();
            }
        });
        this.toolBar.zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                zoomOut();
            }
        });
    }

    /**
     * Calculate hotspots.
     */
    public void calcLinks() {
        // Links are collected only when annotation support and viewState.drawing are on, the view
        // is not locked, and no other background thread is running.
        if (isCpdfEnabled && viewState.drawing && !viewState.locked && backgroundThread == null) {
            // The old links are cleared first so a stale link cannot be hit or drawn while the new
            // ones load.
            gestureHelper.setBlocks(null);
            backgroundThread = new Thread() {

                @Override
                public void run() {
                    // collect the links of the page shown off the UI thread (taps and trackball
                    // focus map them with that page's matrix)
                    Vector<Segment> blocks = new Vector<>();
                    int page = viewState.pageNumber;
                    // Stops as soon as a newer loader has replaced this one, so its results are
                    // thrown away.
                    if (backgroundThread != this) {
                        return;
                    }
                    blocks.addAll(viewState.document.findBlocks(page, blockerFlags));
                    gestureHelper.setBlocks(blocks);
                    final Thread loader = this;
                    // The field is cleared on the UI thread, and only by the loader that set it.
                    RenderView.this.post(new Runnable() {

                        public void run() {
                            if (backgroundThread == loader) {
                                backgroundThread = null;
                                RenderView.this.invalidate();
                            }
                        }
                    });
                }
            };
            backgroundThread.start();
        }
    }

    /**
     * Returns the index of the first of gestureHelper's blocks that isPageVisible reports on
     * screen, or -1.
     */
    final int findFirstVisiblePage() {
        if (gestureHelper.hasBlocks()) {
            int nBlocks = gestureHelper.getBlockCount();
            for (int i = 0; i < nBlocks; i++) {
                if (isPageVisible(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same as findFirstVisiblePage, searching only after index start; -1 when there is no later
     * one or start is -1.
     */
    private int findNextVisiblePage(int start) {
        if (gestureHelper.hasBlocks() && (start != -1)) {
            int nBlocks = gestureHelper.getBlockCount();
            for (int i = start + 1; i < nBlocks; i++) {
                if (isPageVisible(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    void handleLinkClick(int index) {
        Segment seg;
        try {
            // A stale index, for example after the links were reloaded, is logged and ignored.
            seg = gestureHelper.getBlock(index);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        // Kind 3 is an action link. A go-to action jumps to its page with location request 9,
        // saving the current place. Named first, previous, next and last page are clamped to 1
        // through the page count; other names stay on the current page. Kind 4 opens its URI.
        if (seg.kind == 3) {
            if (seg.action instanceof GoToAction) {
                PageInfo2 loc = new PageInfo2((GoToAction) seg.action, viewState.document);
                if (loc.hasPageRef()) {
                    gotoLocation(loc.getPageNumber(), 9, loc.getPageSize(), 0, true);
                }
                return;
            }
            if (seg.action instanceof NamedAction) {
                String nam = ((NamedAction) seg.action).name;
                int pageNum = viewState.pageNumber;
                if (nam.equals("FirstPage")) {
                    pageNum = 1;
                }
                else if (nam.equals("PrevPage")) {
                    pageNum = Math.max(1, viewState.pageNumber - 1);
                }
                else if (nam.equals("NextPage")) {
                    pageNum = Math.min(getNumPages(), viewState.pageNumber + 1);
                }
                else if (nam.equals("LastPage")) {
                    pageNum = getNumPages();
                }
                try {
                    gotoLocation(pageNum, 9, new PagePoint(0, viewState.document.getPageRef(pageNum)), 0, true);
                }
                catch (BadPageNumException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        else if (seg.kind == 4) {
            gotoURI(seg.uri);
        }
    }

    private void createAnnotation(int type, String contents, String author) {
        if (viewState == null || viewState.layout == null || viewState.document == null) {
            return;
        }
        int fillColor = 0;
        Vector<Integer> highlightedWords;
        Vector rects;
        // The geometry comes, in order, from the text selection's rectangles, the freehand strokes
        // (one vector per stroke), the note tool's anchor as a zero-size rectangle, or the shape
        // tool's expanded rectangle. Any other tool yields none.
        if (this.selection != null) {
            Segment s = viewState.document.getTextInRange(this.selection, true, false, viewState.pageNumber);
            rects = s.rects;
            highlightedWords = null;
        }
        else if (annotController.getMode() == 3) {
            Vector<Vector<PagePoint>> paths = ((FreehandTool) annotController).strokes;
            if (paths != null && !paths.isEmpty()) {
                rects = new Vector<>();
                for (Vector<PagePoint> points : paths) {
                    rects.addElement(points);
                }
            }
            else {
                rects = null;
            }
            highlightedWords = null;
        }
        else if (annotController.getMode() == 1) {
            Point point = ((PointTool) annotController).anchor;
            rects = new Vector<>();
            rects.addElement(new XYRect(point.x, point.y, 0, 0));
            highlightedWords = null;
        }
        else if (annotController.getMode() != 2) {
            rects = null;
            highlightedWords = null;
        }
        else {
            XYRect er = ((ShapeTool) annotController).getExpandedRect();
            rects = new Vector<>();
            rects.addElement(er);
            highlightedWords = null;
        }
        // The selection is cleared only after its rectangles were captured above.
        cancelSelection(false);
        resetInteraction(false);
        if (rects != null) {
            int pageNum = viewState.pageNumber;
            int defaultColor;
            // The default colour depends on the type: 7 (free text) and 18 (ink) use their own
            // preferences, 1 to 4 read their stored colour keys, and every other type uses the
            // drawing colour.
            if (type == 7) {
                // free text
                defaultColor = PdfPreferences.getTextBoxTextColor(getContext());
            }
            else if (type == 18) {
                // ink
                defaultColor = PdfPreferences.getFreehandColor(getContext());
            }
            else {
                switch (type) {
                    case 1:
                        defaultColor = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getInt("tfp_sticky_note_color", -256);
                        break;
                    case 2:
                        defaultColor = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getInt("tfp_highlight_color", -256);
                        break;
                    case 3:
                        defaultColor = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getInt("tfp_underline_color", -16711936);
                        break;
                    case 4:
                        defaultColor = PreferenceManager.getDefaultSharedPreferences(getContext())
                            .getInt("tfp_cross_out_color", -65536);
                        break;
                    default:
                        defaultColor = PdfPreferences.getDrawingColor(getContext());
                        break;
                }
            }
            Annotation2 ann = Annotation2.create(type, contents, "", rects, highlightedWords,
                pageNum, defaultColor, // color
                (type == 7) ? PdfPreferences.getTextBoxFillColor(getContext()) : fillColor, // fill color
                (type == 7) ? PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getFloat("tfp_text_box_font_size", 16.0F)
                    : 0.0F, // font size
                (type == 7) ? PdfPreferences.getTextBoxBorderWidth(getContext())
                    : ((type == 18) ? PdfPreferences.getFreehandWidth(getContext()) : PdfPreferences.getDrawingWidth(getContext())), // stroke width
                viewState.document.annotationManager);

            AnnotationManager annotationManager = viewState.document.annotationManager;
            if (AnnotationManager.enabled) {
                Integer pageKey = ann.getPageKey();
                Vector<Annotation2> annotations = annotationManager.pageAnnotations.get(pageKey);
                // The manager's shared empty list must not be added to, so a page without
                // annotations gets its own vector first.
                if (annotations == null || annotations == annotationManager.emptyList) {
                    annotations = new Vector<>();
                    annotationManager.pageAnnotations.put(pageKey, annotations);
                }
                // The id comes from decrementing count, so each new annotation gets the next lower
                // id. Example: count 0 gives -1.
                annotationManager.count--;
                ann.setId(annotationManager.count);
                ann.markCreated();
                annotations.addElement(ann);
                annotationManager.dirty = true;
            }
            ann.title = author;
            // In read mode the visible page layouts are rebuilt. In page view a movable, unlocked
            // annotation is opened in a touch handler so it can be adjusted straight away.
            if (viewState.dirty) {
                viewState.document.updatePages(viewState.pageNumber,
                    viewState.layout.getFirstVisiblePage(), viewState.layout.getLastVisiblePage());
            }
            else if (ann.isMovable() && !ann.isLocked()) {
                annotController = new TouchInteractionHandler(this, ann, true);
                onInteractionChanged();
            }
        }
        // The page is relaid and redrawn, and sibling views are updated, so the new annotation
        // shows everywhere.
        viewState.layout.resetLayout(true);
        viewState.layout.scrollTo(null, viewState.scrollPosition, getPageMsg(),
            true, false);
        updateSiblingViews(true);
    }

    private Vector<XYRect> getVisibleRects(Segment segment) {
        Vector<XYRect> visibleRects = new Vector<>();
        if (viewState.layout != null && segment != null) {
            RectF r1 = new RectF(0.0F, 0.0F, getWidth(), getVisibleHeight());
            Matrix m = getPageMatrix(viewState.pageNumber);
            RectF transformedRect = new RectF();
            Vector<XYRect> rects = segment.rects;
            int nRects = rects.size();
            for (int j = 0; j < nRects; j++) {
                XYRect test = rects.elementAt(j);
                m.mapRect(transformedRect, test.toRectF());
                // A rectangle counts as visible when it overlaps the visible area by more than 2
                // px on each side.
                if (r1.intersect(transformedRect) && r1.width() > 2.0F && r1.height() > 2.0F) {
                    visibleRects.addElement(test);
                }
            }
        }
        return visibleRects;
    }

    public void hidePopupBar() {
        // The popup's dismiss listener resets popupBar to null.
        if (popupBar != null) {
            popupBar.dismiss();
        }
    }

    /** The first page shown in the view. */
    final int firstVisiblePage() {
        return viewState.layout.getFirstVisiblePage();
    }

    /** The page shown after the given one, or -1 when it is the last page shown. */
    final int nextVisiblePage(int page) {
        // -1 past the last visible page ends the loop in findPageAt.
        return page < viewState.layout.getLastVisiblePage() ? page + 1 : -1;
    }

    public boolean inContinuousViewMode() {
        // Continuous mode is bit 0 of the layout flags.
        return (viewState != null) && (viewState.layout != null)
            && ((viewState.layout.layoutFlags & 1) == 1);
    }

    final boolean isFixedLayoutMode() {
        // Fixed layout mode is a double-page layout in page view; facing mode is the same layout
        // in read mode.
        return (viewState != null) && !viewState.dirty && (viewState.layout != null)
            && viewState.layout.isDoublePage();
    }

    final boolean isFacingMode() {
        return (viewState != null) && viewState.dirty && (viewState.layout != null)
            && viewState.layout.isDoublePage();
    }

    private boolean isPageLocked() {
        boolean pageLocked = false;
        // Read mode and the modes 0, 2 and 3 are never locked, and fit page (1) always is. A
        // numeric zoom is locked only when it equals the layout's zoom for the page (fixed layout)
        // or the layout's own mode.
        if ((viewState.dirty == true) || (viewState.mode == 0)
            || (viewState.mode == 2)
            || (viewState.mode == 3)) {
            pageLocked = false;
        }
        else {
            if (viewState.mode == 1) {
                pageLocked = true;
            }
            else {
                if (isFixedLayoutMode()) {
                    pageLocked = (viewState.mode == viewState.layout
                        .getPageMode(viewState.pageNumber) ? true : false);
                }
                else {
                    pageLocked = (viewState.mode == viewState.layout.getMode() ? true : false);
                }
            }
        }
        return pageLocked;
    }

    final boolean isDocumentReady() {
        return (viewState != null) && (viewState.layout != null)
            && (viewState.layout.isReady());
    }

    private boolean isPageVisible(int pageIndex) {
        // Despite its name, tests the link block at that index: true when any of its rectangles
        // overlaps the visible area by more than 2x2 px.
        if (viewState.layout != null && gestureHelper.hasBlocks() && pageIndex != -1) {
            RectF r1 = new RectF(0.0F, 0.0F, getWidth(), getVisibleHeight());
            Matrix m = getPageMatrix(viewState.pageNumber);
            RectF transformedRect = new RectF();
            Enumeration<XYRect> rects = gestureHelper.getBlock(pageIndex).rects.elements();
            while (rects.hasMoreElements()) {
                m.mapRect(transformedRect, rects.nextElement().toRectF());
                if (r1.intersect(transformedRect) && r1.width() > 2.0F && r1.height() > 2.0F) {
                    return true;
                }
            }
        }
        return false;
    }

    final boolean isPageTextAvailable() {
        return (viewState != null) && (viewState.layout != null)
            && (viewState.layout.isVertical());
    }

    /**
     * Get freehand drawing color
     */
    public int getFreehandColor() {
        return PdfPreferences.getFreehandColor(getContext());
    }

    /**
     * Get freehand stroke width
     */
    public float getFreehandWidth() {
        // The preference is scaled by 25/6. Example: 3 gives 12.5.
        return PdfPreferences.getFreehandWidth(getContext()) * 25f / 6f;
    }

    /**
     * Called to notify a marker has finished drawing a path
     */
    public void onDrawingPath(FreehandTool marker) {
        onInteractionChanged();
    }

    /** Whether scrolling the page is blocked (the page is locked to the view): a fling turns the page instead. */
    final boolean isScrollBlocked(int page) {
        // Outside continuous mode a page locked to the view cannot be scrolled, so a fling turns
        // the page instead.
        return !viewState.continuous && isPageLocked();
    }

    /** Shows the next page (forward) or the previous one. */
    final void turnPage(boolean forward) {
        // Pages are clamped to 1 through the page count, so at either end nothing happens.
        int page = forward ? Math.min(getNumPages(), viewState.pageNumber + 1) : Math.max(1, viewState.pageNumber - 1);
        if (page != viewState.pageNumber) {
            gotoPage(page, null, false, true);
        }
    }

    /** The index of the link (of gestureHelper's blocks) under the touch, or -1. */
    final int getAnnotations(MotionEvent e) {
        // Only action links (kind 3) and URI links (kind 4) count. The first hit in index order
        // wins.
        int count = gestureHelper.getBlockCount();
        for (int i = 0; i < count; i++) {
            Segment seg = gestureHelper.getBlock(i);
            if ((seg.kind == 3 || seg.kind == 4) && seg.rects != null) {
                for (XYRect r : seg.rects) {
                    if (getScreenRect(viewState.pageNumber, r).contains((int) e.getX(), (int) e.getY())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /** The annotation tool changed: the page and the options menu show the new state. */
    final void onInteractionChanged() {
        postInvalidate();
        ((Activity) context).invalidateOptionsMenu();
    }

    public void cancelSelection(boolean refresh) {
        // Selection fields are cleared only if a selection mode was active, and a redraw happens
        // only when asked for.
        if (drawState != 0) {
            drawState = 0;
            annotationSelection = null;
            selection = null;
            clipRegion = null;
            if (refresh) {
                postInvalidate();
            }
        }
        // Tools that keep their state also keep their popup.
        if (annotController.keepsToolState()) {
            return;
        }
        hidePopupBar();
    }

    /**
     * Only invalidates if redraw is really needed
     */
    final void postRefresh() {
        // Posted so the check runs after the current event has been handled.
        post(new Runnable() {

            public void run() {
                if (needsRedraw) {
                    RenderView.this.needsRedraw = false;
                    postInvalidate();
                }
            }
        });
    }

    /**
     * Handle state-change on trackball click.
     */
    private void handleTrackballClick() {
        // The first click fixes the anchor at the cursor and starts selecting; the second
        // completes the selection.
        if (drawState == 6) {
            drawState = 7;
            // set current position as anchor.
            anchorPoint.x = cursorPoint.x;
            anchorPoint.y = cursorPoint.y;
            invalidate();
            return;
        }
        if (drawState == 7) {
            onSelectionTapped();
        }
    }

    final void copySelectedText() {
        String str = getSelectedText();
        if (str != null) {
            // Products with a shared clipboard store through ClipboardUtils; otherwise the
            // platform clipboard service gets the text. Both show a toast a quarter of the visible
            // height below the centre.
            if (ProductUtils.usesSharedClipboard(context)) {
                ClipboardUtils.updateClipboardData(context, str);
                Toast popup = Toast.makeText(this.context,
                    R.string.msg_copy_completed,
                    Toast.LENGTH_SHORT);
                popup.setGravity(Gravity.CENTER, 0, getVisibleHeight() / 4);
                popup.show();
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setText(str);
                Toast popup = Toast.makeText(this.context,
                    R.string.msg_copy_completed,
                    Toast.LENGTH_SHORT);
                popup.setGravity(Gravity.CENTER, 0, getVisibleHeight() / 4);
                popup.show();
            }
        }
    }













    private AnnotationRef lastSelection;

    private int cacheOptions = 49152;

    private int cacheMode = 0;














    /**
     * Projects the point (px, py) onto the line through (x1, y1) and (x2, y2).
     */
    private static PointF projectOntoLine(float x1, float y1, float x2, float y2, float px, float py) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float t = ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy);
        return new PointF(x1 + dx * t, y1 + t * dy);
    }

	 	final void onSelectionTapped() {
        // A picked span moves to state 1 and shows its menu.
        if(annotationSelection != null){
          drawState = 1;
          invalidate();
          showPopupMenu();
          return;
        }
        if (selection != null) {
            // With zoom disabled, or after trackball selection, the text is copied and the
            // selection dropped straight away.
            if (!viewState.zoomEnabled || drawState == 7) {
	 	    	copySelectedText();
	 	    	cancelSelection(true);
	 	    	return;
	 	    }
	 	    // Except right after a drag, the ends are reset to the middles of the first line's
	 	    // left side and the last line's right side.
	 	    if (drawState != 4) {
	 	    	Segment segment = viewState.document.getTextInRange(selection, false, viewState.dirty, viewState.pageNumber);
	 	    	if (segment.rects.size() > 0) {
	 	    		XYRect firstRect = segment.rects.firstElement();
	 	    		XYRect lastRect = segment.rects.lastElement();
	 	    		anchorPoint.x = firstRect.x;
	 	    		anchorPoint.y = firstRect.y + (firstRect.height / 2);
	 	    		cursorPoint.x = lastRect.x + lastRect.width;
	 	    		cursorPoint.y = lastRect.y + (lastRect.height / 2);
	 	    	}
	 	    }
	 	    drawState = 2;
	 	    invalidate();
	 	    // The delayed clear message is queued at most once.
	 	    if (!clearHandler.hasMessages(0))
	 	    	clearHandler.sendEmptyMessageDelayed(0, ViewConfiguration.getDoubleTapTimeout());
	 	} else if (!annotController.isActive()){
	 	    showPopupMenu();
	 	}
	 	}
	
	 	final String getSelectedText() {
	 		if (selection != null){
	 			Segment segment = viewState.document.getTextInRange(selection, true, viewState.dirty, viewState.pageNumber);
	 			if (segment != null) {
	 				return segment.label;
	 			}
	 		}
	 		return null;
	 	}

	
	public boolean isTextSelected() {
		return drawState == 2;
	}
	
	public void selectAll() {
		Point topLft = new Point(0, 0);
		// Corners at the origin and at the largest integers cover the whole page.
		Point botRt = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
		selection = viewState.document.findTextRange(topLft, botRt, true, viewState.dirty, false, false, viewState.pageNumber);
		if (selection != null) {
			onSelectionTapped();
			return;
		}
		PdfUiUtils.showMessageDialog(context, R.string.tfp_misc_no_selection, false, false);
	}
	
	final void resetInteraction(boolean fillData) {
		
		// Only an idle controller is replaced by the default interaction; a busy one is left to
		// finish.
		if (annotController != null && !annotController.isActive()) {
			annotController.requestRedraw(fillData);
			annotController = new PageInteraction(this);
		}
		hidePopupBar();
	}
		
        final void showPopupMenu() {
            // Restricted viewers show no popups below Lollipop.
            if (ProductUtils.isRestrictedViewer(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
            }

           hidePopupBar();
		   if (annotationSelection == null) {
			   if (selection != null){
				   showTextPopup(false);
                   return;
               }else {
            	   int mode = annotController.getMode();
            	   if (mode == 4) {
	                    final Annotation2 annot = ((TouchInteractionHandler) annotController).annotation;
	                    XYRect bounds;
	                    // In read mode the popup is anchored at the annotation's first rectangle
	                    // below the top edge (the last one if none is); in page view at its
	                    // bounds. It appears only when they are on screen.
	                    if (viewState.dirty) {
	                    	Vector<XYRect> regions = annot.getRects();
	                    	bounds = null;
	                    	for (int i = 0, regionCount = regions.size(); i < regionCount; ++i) {
	                    		bounds = regions.elementAt(i);
	                    		
	                    		if (bounds.y > 0)
	                    			break;
	                    	}
	                    } else {
	                    	bounds = annot.getBounds();
	                    }
	                    
	                    Rect r = getScreenRect(viewState.pageNumber, bounds);
	                    
	                    if (r.left <= getWidth() && r.right >= 0 && r.top <= getVisibleHeight() && r.bottom >= 0) {
		                    int x1 = r.centerX();
		                    int y1 = r.top;
		                    int x2 = r.centerX();
		                    int y2 = r.bottom;
		                    
		                    // A free-text box offers five commands; others offer note, colour,
		                    // optional thickness and delete. Example: an annotation with thickness
		                    // gets four. The item strings are the keys AnnotPopupListener
		                    // receives.
		                    int optionCount = (annot.getType() == 7) ? 5 : (annot.hasThickness() ? 4 : 3);
		                    int[] resIds = new int[optionCount];
		                    String[] items = new String[optionCount];
		                    int w = 0;
		                    
		                    int annotationType = annot.getType();
		                    if (annotationType == 7) {
		                    	resIds[w] = R.string.tfp_misc_line_color;
		                    	items[w++] = "bordercolor";
		                    	
		                    	resIds[w] = R.string.tfp_misc_fill_color;
		                    	items[w++] = "fillcolor";
		                    	
		                    	resIds[w] = R.string.tfp_misc_font_size;
		                    	items[w++] = "fontsize";
		                    	
		                    	resIds[w] = R.string.tfp_misc_thickness;
		                    	items[w++] = "thickness";
		                    }else {
		                    	resIds[w] = R.string.tfp_misc_note;
		                    	items[w++] = "note";
		                    	
		                    	// Types 1 and 2 are labelled fill colour, all others line colour.
		                    	if (annotationType != 1 && annotationType != 2) {
		                    		resIds[w] = R.string.tfp_misc_line_color;
		                    	}
		                    	else {
		                    		resIds[w] = R.string.tfp_misc_fill_color;
		                    	}
		                    	items[w++] = "color";
		                    	
		                    	if (annot.hasThickness()) {
		                    		resIds[w] = R.string.tfp_misc_thickness;
		                    		items[w++] = "thickness";
		                    	}
		                    	
		                    }resIds[w] = R.string.tfp_menu_delete;
		                    items[w++] = "delete";
		                    
		                    popupBar = new PopupBar(RenderView.this, resIds, items, false, 1,
		                    		new RenderView$AnnotPopupListener(RenderView.this, annot));
		    				
		    				// Dismissing the popup lets the screen hide its bars again and clears
		    				// the field.
		    				popupBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
		        				public void onDismiss(DialogInterface dialog) {
		        					setPdfAutoHideEnabled(true);
		        					popupBar = null;
		        				}
		        			});
		
		                    // Show menu:
		                    popupBar.showAtAnchor(new Point(x1, y1), new Point(x2, y2));
		                    invalidate();
	                    }
	                }else if (annotController.getMode() == 3) {
	                	// Freehand drawing offers done, undo and cancel, anchored at the strokes'
	                	// bounds.
	                	XYRect bounds = computeDrawBounds();
	                	if(bounds != null){
		                    Rect r = getScreenRect(viewState.pageNumber, new XYRect(bounds.x, bounds.y, bounds.width, bounds.height));
		                    int x1 = r.centerX();
		                    int y1 = r.top;
		                    int x2 = r.centerX();
		                    int y2 = r.bottom;
		                    int[] resIds = new int[3];
		                    String[] items = new String[3];
		                    resIds[0] = R.string.tfp_misc_done;
		                    items[0] = "done";
		                    resIds[1] = R.string.tfp_misc_undo;
		                    items[1] = "undo";
		                    resIds[2] = R.string.tfp_misc_cancel;
		                    items[2] = "cancel";
		                    
		                    popupBar = new PopupBar(RenderView.this, resIds, items, false, 1, new PopupBar.Callback() {
		                        public void onClicked(int buttonIndex, String text) {
		                        	if (text.equals("done")) {
		                        		// Done makes the strokes an ink annotation (type 18); undo
		                        		// drops the last stroke; cancel drops them all.
		                        		createAnnotation(18, resources.getString(R.string.tfp_misc_pencil), null);
		                        	} else if (text.equals("undo")) {
		                        		Vector<Vector<PagePoint>> strokes = ((FreehandTool) annotController).strokes;
		                        		if (!strokes.isEmpty()) {
		                        			strokes.removeElementAt(strokes.size() - 1);
		                        			invalidate();
		                        		}
		                    		}
		                        	else if (text.equals("cancel")) {
		                        		((FreehandTool) annotController).strokes.clear();
		                        		invalidate();
		                        	}
		                        }
		    				});
		    				popupBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
		        				public void onDismiss(DialogInterface dialog) {
		        					setPdfAutoHideEnabled(true);
		        					popupBar = null;
		        				}
		        			});

		                    // Show menu:
		                    popupBar.showAtAnchor(new Point(x1, y1), new Point(x2, y2));
	                    }
	                } else if(annotController.getMode() == 1 && viewState.touchZoom) {
	                    // Dialog is being shown.
                        if(messageDialog != null && messageDialog.isShowing()) {
                        	return;
		    			}
		    			
	                    final PointTool pointMode = (PointTool) annotController;
	                    Rect r = getScreenRect(viewState.pageNumber, new XYRect(pointMode.anchor.x, pointMode.anchor.y, 0, 0));
	                    int x1 = r.centerX();
	                    int y1 = r.top;
	                    int x2 = r.centerX();
	                    int y2 = r.bottom;
	                    // The note tool offers search and select all, plus a sticky note when
	                    // annotation editing is allowed.
	                    int[] resIds= new int[!isUsableAnnotEditTools() ? 2 : 3];
	                    resIds[0] = R.string.search;
	                    resIds[1] = R.string.tfp_misc_select_all;
	                    if(isUsableAnnotEditTools()){
	                    	resIds[2] = R.string.tfp_misc_sticky_note;
	                    }
	                    popupBar = new PopupBar(RenderView.this, resIds, null, false, 1, new PopupBar.Callback() {
	                        public void onClicked(int buttonIndex, String text) {
	                        	switch(buttonIndex){
	                        	case 0:
	                        		((RenderScreen) context).getActionController().doSearchMode(); //search
	                        		break;
	                        	case 1:
	                        		selectAll();
	                        		break;
	                        	case 2:
	                        		showAnnotationDialog(null);
	                        		break;
	                        	}
	    				     }
	    				});
	    				
	    				popupBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        				public void onDismiss(DialogInterface dialog) {
	        					setPdfAutoHideEnabled(true);
	        					popupBar = null;
	        				}
	        			});

	                    // Show menu:
	                    popupBar.showAtAnchor(new Point(x1, y1), new Point(x2, y2));
	                }
            }
		   }
    	}

	final void editAnnotation(Annotation2 annotation) {
		// Annotations are edited only in page view.
		if(annotController != null && annotation != null && !isReadingView()){
				resetInteraction(false);
				annotController = new TouchInteractionHandler(this, annotation, false);
				annotController.stateFlags = 3; // dragging, hidden
				showPopupMenu();
		}
	}
	

        private void showTextPopup(boolean annotOnly){
                            // The popup is anchored at the top-most and bottom-most visible
                            // selection lines. A selection entirely off screen shows no popup.
                            Rect visibleRect = new Rect(0, 0, getWidth(), getVisibleHeight());
                            
  	                  // Compute bounding box:
  	                  int minX = visibleRect.centerX();
  	                  int minY = getVisibleHeight();
  	                  int maxX = visibleRect.centerX();
  	                  int maxY = 0;
  	                  boolean visible = false;
  	                  
  	                Segment segment = viewState.document.getTextInRange(selection, false, viewState.dirty, viewState.pageNumber);
  	               if (segment == null) {
                      return;
                  }
				if (segment.rects == null) return;
                	
                	for (Enumeration<XYRect> rectEnum = segment.rects.elements(); rectEnum.hasMoreElements();) {
                      // r is in canvas coordinates:
                      Rect r = getScreenRect(viewState.pageNumber, rectEnum.nextElement());
                      // Clip:
                      if (!r.intersect(visibleRect))
                          continue;
                      // Compute bounding rectangle:
                      else if(r.top < minY){
                          minX = r.centerX();
                          minY = r.top;
                      }
                      if(r.bottom > maxY){
                          maxX = r.centerX();
                          maxY = r.bottom;
                      }       
                      visible = true;
                  }
                	
                	if (!visible) {
                        return;
                    }
                	                 
                    int[] resIds = null;
                    String[] items = null;
                    // annotOnly builds the second-level menu behind "more".
                    if(annotOnly){
                    	resIds = new int[3];
                    	items = new String[3];
                    	int w = 0;
                    	
                    	resIds[w] = R.string.tfp_misc_sticky_note;
                    	items[w++] = "sticky";
                    	
                    	resIds[w] = R.string.tfp_misc_underline;
                    	items[w++] = "underline";
                    	
                    	resIds[w] = R.string.tfp_misc_crossout;
                    	items[w++] = "crossout";
                    }
					boolean barCopyButtonEnabled = ((RenderScreen)context).getActionController().isCopyPastVisible();
					
                    if(resIds == null){
                    	
                    	// Restricted viewers get only copy, and only when copying is enabled.
                    	if (ProductUtils.isRestrictedViewer(context) ) {
                    		resIds = new int[1];
                        	items = new String[1];
                        	int w = 0;
                        	
                    		if(barCopyButtonEnabled == true){
	                        	resIds[w] = R.string.tfp_misc_copy;
	                        	items[w++] = "copy";
	                        	}
                        	
                    	}
                    	else{
                    	int w = 0;
                    	// The normal menu has copy (when enabled), highlight, search and more;
                    	// highlight and more need annotation editing. Example: editing allowed and
                    	// copy disabled gives three buttons.
                    	int buttonCount = isUsableAnnotEditTools() ? 4 : 2;
                    	resIds = new int[barCopyButtonEnabled == false ? buttonCount - 1 : buttonCount];
                    	items = new String[4];
                    	// When copy/paste is disabled, the copy button is removed from the pop-up.
                    	if(barCopyButtonEnabled == true){
                    	resIds[w] = R.string.tfp_misc_copy;
                    	items[w++] = "copy";
                    	}
                    	
                       	if(isUsableAnnotEditTools()){
                        	resIds[w] = R.string.tfp_misc_highlight;
                        	items[w++] = "highlight";
                        }
                        	
                        resIds[w] = R.string.search;
                        items[w++] = "search";
                        
                        if(isUsableAnnotEditTools()){
                        	resIds[w] = R.string.tfp_misc_more;
                        	items[w++] = "more";
                        }
                    	}
                    }
                    popupBar = new PopupBar(RenderView.this, resIds, items, false, 1, new PopupBar.Callback() {
                        public void onClicked(int buttonIndex, String text) {
                            if (text.equals("copy")) {
                                copySelectedText();
                                cancelSelection(true);
                            } else if (text.equals("search")) {
                                // Search looks for the selected text.
                                findManager.findNext(getSelectedText());
                                cancelSelection(true);
                            } else if (text.equals("sticky")) {
                            	cancelSelection(true);
                            	showAnnotationDialog(null);
                            } else if (text.equals("more")) {
                            	if(isUsableAnnotEditTools()){
	                            	showTextPopup(true);
                            	}
                            }
                        }
                    });
				
                    if(popupBar != null){
		                    popupBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
		                            public void onDismiss(DialogInterface dialog) {
		                            	setPdfAutoHideEnabled(true);
		                            	popupBar = null;
		                            }
		                    });
		
		                    // Show menu:
		                    popupBar.showAtAnchor(new Point(minX, minY), new Point(maxX, maxY));
                    }
                    
     }

	/**
	 * @param colorIndex 0=choose, 1=line or text, 2=fill
	 */
	   public void showColorPicker(final int colorIndex) {
		   // Colour index 0 asks which colour to change only for text boxes (mode 7); other tools
		   // go straight to the line colour.
		   if (colorIndex == 0) {
			   String[] items;
			   int tmp;
			   if (drawMode == 7) {
				   items = new String[] {
					   resources.getString(R.string.tfp_misc_line_color),
					   resources.getString(R.string.tfp_misc_fill_color),
				   };
				   tmp = R.string.tfp_misc_color;
			   }
			   else {
				   showColorPicker(1);
				   return;
			   }
			   
			   
			   AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		       builder.setTitle(tmp);
		       builder.setItems(items, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		           	// The 'which' argument contains the index position
					// of the selected item
		           	showColorPicker(which + 1);
		           }
		       });
		       builder.show();
		   }
	       
		   if (colorIndex != 0) {
	       int color, st;
	       boolean hasAlpha = false;
	       
	       // A text box edits its fill (with alpha) or its text colour. Other tools edit the
	       // freehand or drawing colour. The chosen colour is stored as the new preference.
	       if (drawMode == 7) {
	    	   if (colorIndex == 2) {
	    		   st = R.string.tfp_misc_fill_color;
	    		   color = PdfPreferences.getTextBoxFillColor(context);
	    		   hasAlpha = true;
	    	   }
	    	   else {
	    		   st = R.string.tfp_misc_fill_color;
	    		   color = PdfPreferences.getTextBoxTextColor(context);
	    	   }
	       }
	       else {
	    	   st = R.string.tfp_misc_fill_color;
	    	   color = (drawMode == 2) ?
	    			   PdfPreferences.getFreehandColor(context) : PdfPreferences.getDrawingColor(context);
	       }
	       
	       new ColorPickerDialog(getContext(), resources.getString(st), color, hasAlpha, new ColorPickerDialog.OnColorChangedListener() {
	          	public void colorChanged(int newColor) {
	          		if (drawMode == 7) {
	          			if (colorIndex == 2) {
	          				PdfPreferences.setTextBoxFillColor(context, newColor);
	          			}
	          			else {
	          				PdfPreferences.setTextBoxTextColor(context, newColor);
	          			}
	          		}else if (drawMode == 2) {
                        PdfPreferences.setFreehandColor(context, newColor);
                    } else {
                        PdfPreferences.setDrawingColor(context, newColor);
                    }
                }
	        }).show();
		   }
		  }
	   
	   	public void showThicknessPicker() {
	       // Text boxes get a "no border" choice before the six widths.
	       final String[] items = new String[drawMode == 7 ? 7 : 6];
	       int w = 0;
	       
	       if (drawMode == 7) {
	    	   items[w++] = resources.getString(R.string.tfp_misc_no_border);
	       }
	       
	       items[w++] = resources.getString(R.string.tfp_misc_05_point);
	       items[w++] = resources.getString(R.string.tfp_misc_1_point);
	       items[w++] = resources.getString(R.string.tfp_misc_2_points);
	       items[w++] = resources.getString(R.string.tfp_misc_3_points);
	       items[w++] = resources.getString(R.string.tfp_misc_5_points);
	       items[w++] = resources.getString(R.string.tfp_misc_9_points);
	       
	       AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	       builder.setTitle(R.string.tfp_misc_thickness);
	       builder.setItems(items, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	           // The 'which' argument contains the index position
				// of the selected item
	           }
	       });
	       builder.show();
	   }
	   
	   private void showAnnotationDialog(String text) {
		   // The note dialog's text is attached through the note tool's anchor when the controller
		   // is a PointTool.
		   messageDialog = new NoteDialog(getContext(), text, true, 
           		new NoteListener() {
           			public void onSubmit(String newText) {
		                // The entered note is added where the controller is a PointTool: the note
		                // tool (draw mode 1) or a long press on the page.
		                if (annotController.getMode() == 1) {	// Creation
	            			PointTool pointTool = (PointTool) annotController;
	                    	pointTool.addAnnotation(newText);
	                    }
           }});
           // Dismissing the dialog lets the screen hide its bars again.
           messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					setPdfAutoHideEnabled(true);
				}
			});
           messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}});
           
           messageDialog.show();
		   	
	   }
	
	@TargetApi(11)
	public void setDrawMode(int mode) {
	
		// Pending freehand strokes are saved as an ink annotation before the tool changes.
		drawMode = mode;
		
		if(annotController.getMode() == 3 && !annotController.isBitFourSet() &&
				!((FreehandTool) annotController).strokes.isEmpty()) {
			
			String text = resources.getString(R.string.tfp_misc_pencil);
            PdfPreferences.getDrawingColor(getContext());
            createAnnotation(18, text, null);
            showPopupMenu();
		}
		// The current selection and popup are cleared and the old tool asked to redraw.
		cancelSelection(false);
		
		hidePopupBar();
		annotController.requestRedraw(true);
		
		// Mode 0 is plain interaction and 2 freehand. 1 places a note at the view's centre and
		// opens the note dialog. 3 to 6 are shapes of kind 0 to 3 with the drawing width and
		// colour. 7 is a shape of kind 0 with the text box's border, text and fill colours. Any
		// other value keeps the current tool.
		if (mode == 0) {
			annotController = new PageInteraction(this);
		}else if (mode == 2) {
			annotController = new FreehandTool(this);
		}
		else if (mode == 1) {
			resetInteraction(false);
			
			Point anchor = getPagePoint(viewState.pageNumber, getWidth()/ 2, getHeight()/ 2);
			annotController = new PointTool(this, anchor, null);
			showAnnotationDialog(null);
		}
		else if (mode == 3) {
			annotController = new ShapeTool(this, 0,
					PdfPreferences.getDrawingWidth(getContext()), PdfPreferences.getDrawingColor(getContext()), 0,
					new RenderView$RectangleCompletionListener(this));
		}
		else if (mode == 4) {
			annotController = new ShapeTool(this, 1,
					PdfPreferences.getDrawingWidth(getContext()), PdfPreferences.getDrawingColor(getContext()), 0,
					new RenderView$OvalCompletionListener(this));
		}
		else if (mode == 5) {
			annotController = new ShapeTool(this, 2,
					PdfPreferences.getDrawingWidth(getContext()), PdfPreferences.getDrawingColor(getContext()), 0,
					new RenderView$LineCompletionListener(this));
		}
		else if (mode == 6) {
			annotController = new ShapeTool(this, 3,
					PdfPreferences.getDrawingWidth(getContext()), PdfPreferences.getDrawingColor(getContext()), 0,
					new RenderView$ArrowCompletionListener(this));
		}
		else if (mode == 7) {
			annotController = new ShapeTool(this, 0,
					PdfPreferences.getTextBoxBorderWidth(getContext()), PdfPreferences.getTextBoxTextColor(getContext()), PdfPreferences.getTextBoxFillColor(getContext()),
					new RenderView$TextBoxCompletionListener(this));
		}
		
		
		final RenderScreen screen = (RenderScreen) context;
		// The options menu is rebuilt to match the new tool.
		screen.invalidateOptionsMenu();
	}
	
	
	public void showAnnotDeleteDialog(final Annotation2 ann){
		// Documents that forbid annotation get a message instead of the prompt.
		if (!viewState.document.canAnnotate()) {
			PdfUiUtils.showMessageDialog(context, R.string.tfp_security_comments, false, false);
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(R.string.delete);
		b.setMessage(resources.getString(R.string.tfp_confirm_delete_comment));
		b.setPositiveButton(R.string.tfp_misc_yes, new RenderView$DeleteAnnotListener(this, ann));
		b.setNegativeButton(R.string.tfp_misc_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		b.show();
	}
	
	   private XYRect computeDrawBounds() {
	   // The bounding box of every point of every stroke; null without freehand strokes. A single
	   // point gives a zero-size box.
	   if (annotController.getMode() == 3) {
	    FreehandTool mode = (FreehandTool) annotController;
	    Vector<Vector<PagePoint>> strokes = mode.strokes;
	    if (!strokes.isEmpty()) {
	     Iterator<Vector<PagePoint>> strokeIterator = strokes.iterator();
	     int minX = Integer.MAX_VALUE;
	     int maxX = Integer.MIN_VALUE;
	     int maxY = Integer.MIN_VALUE;
	     int minY = Integer.MAX_VALUE;
	     
	       while (strokeIterator.hasNext()) {
	        // Compute bounding box for current stroke:
	        for (PagePoint p : strokeIterator.next()) {
	         if (minX > p.x) minX = p.x;
	         if (minY > p.y) minY = p.y;
	         if (maxX < p.x) maxX = p.x;
	         if (maxY < p.y) maxY = p.y;
	        }
	       }
	       return new XYRect(minX, minY, maxX - minX, maxY - minY);
	      }
	   }
		return null;
	}
	
	public boolean isDrawModeStarted() {
		return annotController.getMode() != 0 && annotController.isActive();
	}

	public void redrawAnnotations(){
		// Read mode rebuilds the page's annotation layouts before the page is redrawn.
		if (viewState.dirty)
			viewState.document.buildAnnotationLayouts(viewState.pageNumber, viewState.layout.zoomPercent, viewState.layout.baseScale);
		
        viewState.layout.resetLayout(true);
        viewState.layout.scrollTo(null, viewState.scrollPosition, getPageMsg(), true, false);
        
        this.updateSiblingViews(true);
	}
	
	
	/**
	 * Starts showing the selection pane.
	 */
	public void startSelection(int pane) {
		cancelSelection(true);
		
		// Get initial start/end points:
		drawState = pane;
		// Pane 6 (trackball cursor) starts with both ends at the centre of the visible area.
		if (pane == 6) {
			
			Point anchor = getPagePoint(viewState.pageNumber, getWidth()/ 2, getVisibleHeight()/ 2);
			anchorPoint.x = cursorPoint.x = anchor.x;
			anchorPoint.y = cursorPoint.y = anchor.y;
		}
		
		annotIndex = -1;
		invalidate();
	}
	
	protected void setPdfAutoHideEnabled(boolean val){
		RenderScreen sc = (RenderScreen)context;
		sc.fullScreener.autoHideEnabled = val;
	}
	
	public boolean cancelTTS() {
		// Returns whether speech was active, so a back press that stops it counts as handled. A
		// locked orientation is restored.
		if (ttsState != 0) {
			ttsState = 0;
			if(toast!=null){
				toast.cancel();
			}
			if (tts != null) {
				tts.stop();
			}
			if(isReading){
				((Activity) context).setRequestedOrientation(savedOrientation);
				isReading = false;
			}
		
			setKeepScreenOn(false);
			return true;
		}
		return false;
	}
	
	public boolean isTTSActive(boolean toastMsg) {
		if (ttsState != 0) {
			if(toastMsg){
				if(toast == null){
					toast = Toast.makeText(context, resources.getString(R.string.tfp_misc_cancel_audio), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				toast.show();
			}
			return true;
		}else {
			return false;
		}
	}

    /**
     * In read mode the text inside the visible area is returned. With cached, the area is the next
     * screen down (or right in the horizontal strip). Example: height 800 covers view y 800 to
     * 1600. Page view returns the whole page's text. Missing text gives "".
     */
    private String getPageText(boolean cached) {
    	String text = null;
    	if(viewState.dirty){
    		String label = null;
    		
    		int w = getWidth();
    		int h = getHeight();
    		Point topLft;
    		Point botRt;
    		
    		if(isPageTextAvailable()){
	    		if(cached){
					topLft = getPagePoint(viewState.pageNumber, 0.0F, h);
					botRt = getPagePoint(viewState.pageNumber, w, h * 2);
				}else {
					topLft = getPagePoint(viewState.pageNumber, 0.0F, 0.0F);
					botRt = getPagePoint(viewState.pageNumber, w, h);
				}
    		}else {
    			if(cached){
    				topLft = getPagePoint(viewState.pageNumber, w, 0.0F);
    				botRt = getPagePoint(viewState.pageNumber, w * 2, h);
    			}else {
    				topLft = getPagePoint(viewState.pageNumber, 0.0F, 0.0F);
    				botRt = getPagePoint(viewState.pageNumber, w, h);
    			}
    		}
			
    		AnnotationRef res2 = viewState.document.findTextRange(topLft, botRt, true, viewState.dirty, false, false, viewState.pageNumber);
   			if(res2 != null) {
   				Segment segment = viewState.document.getTextInRange(res2, true, viewState.dirty, viewState.pageNumber);
				label = segment.label;
			}
   			
   			text = label;
    	}else {
    		text = viewState.document.loadPageText(viewState.pageNumber, null);
    	}
    	
		if(text != null && text.length() > 0) {
    		return text;
    	}else {
    		return "";
		}
    }












	/**
	 * Per-page rectangles that findPageAt hit-tests.
	 */
	PageRectCache pageRects = new PageRectCache(this);
	/**
	 * Where the last touch went down, in view coordinates; applyZoomScale zooms around it.
	 */
	Point downPoint = new Point();
	/**
	 * canCurlPage allows a curl only while this is set.
	 */
	boolean isLongPressing = false;







	/**
	 * True while speech has locked the screen orientation.
	 */
	private boolean isReading = false;




	/**
	 * Frames counted since fpsStartTime; invalidate logs the rate about once a second.
	 */
	private long fpsStartTime = -1;
	private long frameCount = 0;


	
	/**
	 * Zoom that pinch scaling accumulates, before snapping and clamping.
	 */
	int currentZoom;





	
	public void setOnPositionChangeListener(ToolMarker listener) {
		this.drawState2 = listener;
	}
	
	public boolean checkHasText(int pageNo) {
		if (viewState == null) {
			return false;
		}
		if (viewState.document == null) {
			return false;
		}
		
		// Reads the current page's text; a null or empty result counts as no text.
		String str = viewState.document.loadPageText(viewState.pageNumber, null);
		if (str == null) {
			return false;
		}
		return str.length() == 0 ? false : true;
	}
	
	public void setErrorHandling(boolean isMessageDialog) {
		// The flag is copied into the render handler the next time initView runs.
		this.dialogShowing = isMessageDialog;
	}
	
	public boolean isErrorHandling() {
		return this.dialogShowing;
	}
	
	public void setErrorHandlingListener(MarkerInterface handler) {
		annotHandler = handler;
	}
	
	public void setShowPageToast(final boolean bShow) {
		isScrollEnabled = bShow;
	}
	
	public void setShowZoomToast(final boolean bShow) {
		isZoomEnabled = bShow;
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		return getWidth();
	}









	
	protected void dismissAddStickyNoteAnnotationDialog() {
		if(messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}
	
	private void speakText(String text) {
		// QUEUE_FLUSH drops anything still queued. The utterance id is needed for the engine to
		// report completion to onUtteranceCompleted.
		tts.setOnUtteranceCompletedListener(this);
		
		HashMap<String, String> ttsParam = new HashMap<String, String>();
		ttsParam.put("utteranceId","UID");
		
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, ttsParam);
		// 2 = playing
		ttsState = 2;
	}
	
	@Override
	public void onInit(int status) {
		// After the engine is ready the current page is read aloud, the current orientation locked
		// so rotating does not interrupt, and the screen kept on.
		if (status == TextToSpeech.SUCCESS) {
			
			speakText(getPageText(false));
			
			Activity activity = (Activity) context;
			savedOrientation = activity.getRequestedOrientation();
			
			if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				isReading = true;
			}
			else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isReading = true;
			}
				
			setKeepScreenOn(true);				
		}
	}
	
	public void onUtteranceCompleted(String utteranceId) {
		// Completion arrives off the UI thread, so the restart hops onto it.
		if (ttsState != 0) {
			((Activity)context).runOnUiThread(new Runnable() {
	            public void run() {
	                startTTS();
	            }
	        });
		}
	}	
	
	public void startTTS() {
		// The first call creates the engine, which calls onInit later; afterwards onInit is called
		// directly.
		if (tts == null) {
			tts = new TextToSpeech(context, this);
		}
		else {
			onInit(TextToSpeech.SUCCESS);
		}
	}
	
	@SuppressLint("WrongCall") 
	public void invalidate() {
		// Redraws are synchronous: the surface is locked and onDraw runs on the calling thread.
		long now = System.currentTimeMillis();
		long delta = now - lastDrawTime;
		// Redraws closer than 16 ms apart are postponed instead of dropped. Only one delayed
		// redraw is queued at a time, tracked by invalidatePending. For example, a call 10 ms
		// after the last draw reschedules itself 6 ms later. The delay runs on the looper's clock,
		// not this one: a postponed redraw that comes early by this clock is postponed again.
		if (delta < 16) {
			// throttle redraws to about 60 frames per second
			if (!invalidatePending) {
				invalidatePending = true;
				postDelayed(new Runnable() {
					public void run() {
						invalidatePending = false;
						invalidate();
					}
				}, 16 - delta);

			}
			return;
		}

		invalidatePending = false;

		lastDrawTime = now;

		// Before surfaceCreated or after surfaceDestroyed there is no surface to draw into.
		if (!initialized){
			return;
		}

		Canvas canvas = null;
		try {
			// lockCanvas can fail or return null while the surface is changing; then nothing is
			// drawn.
			canvas = surfaceHolder.lockCanvas();
		} catch (Exception e) {
		}
		try {
			if (canvas != null) {
				synchronized (surfaceHolder) {
					onDraw(canvas);

					long newTime = System.currentTimeMillis();

					if (fpsStartTime < 0) {
						fpsStartTime = newTime;
						frameCount = 0;
					} else {
						++frameCount;

						long diff = newTime - fpsStartTime;

						// The frame rate is logged about once a second. Example: 45 frames in 1500
						// ms gives 30 FPS.
						if (diff > 1000) {
							Log.v("RenderView", "FPS: "
									+ (1000f * frameCount / diff));
							fpsStartTime = newTime;
							frameCount = 0;
						}
					}
					AutoTestMonitor.onScrollEvent(this.getContext(), 400);
				}
			}
		} catch (Exception e) {
		} finally {
			// The canvas is posted even when drawing threw, so the surface is never left locked.
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public void postInvalidate() {
		// Goes through the same synchronous, throttled redraw instead of posting one.
		invalidate();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Drawing is allowed from now on, and the first frame is drawn.
		initialized = true;
		invalidate();
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		invalidate();
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		initialized = false;
		
		AutoTestMonitor.disable();
	}

	public static float dipToPixels(Context context, float dip) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: 10 dip at density 2 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }

	static void startTextDrag(RenderView view) {
		// The drag carries the selected text, or an empty string, with a 100 dp image as its
		// shadow.
		ClipData data = ClipData.newPlainText("PDFVIEWER", view.getSelectedText() == null ? "" : view.getSelectedText());
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F,
				view.context.getResources().getDisplayMetrics());
		Drawable drawable = view.getResources().getDrawable(R.drawable.drag_text_individual);
		view.startDrag(data, new DrawableDragShadowBuilder(view, drawable, size, size), view, 0);
	}

	static Annotation2 findAnnotationAt(RenderView view, MotionEvent event) {
		// Annotations can be hit only in page or read view with editing allowed, editable
		// annotations in the state, and annotations on the current page.
		if (view.isUsableAnnotEditTools() && view.viewState != null && view.viewState.annotsEditable
				&& view.viewState.document != null) {
			AnnotationManager manager = view.viewState.document.annotationManager;
			if (view.viewState.layout != null && AnnotationManager.isEnabled()
					&& manager.hasAnnotations(view.viewState.pageNumber)) {
				Point point = view.eventToPagePoint(view.viewState.pageNumber, event);
				Vector<Annotation2> annotations = manager.getAnnotations(view.viewState.pageNumber, true);
				// topmost annotation first; its render objects are laid out over the reading view's text only
				for (int i = annotations.size() - 1; i >= 0; i--) {
					Annotation2 annotation = annotations.elementAt(i);
					if (annotation.isVisible() && annotation.contains(point.x, point.y, view.viewState.dirty)) {
						// An unmodifiable annotation on a document that forbids comment edits
						// shows a message and stops the search.
						if (!annotation.isModifiable() && !view.viewState.document.canEditComments()) {
							PdfUiUtils.showMessageDialog(view.getContext(), R.string.tfp_security_comments, false, false);
							return null;
						}
						return annotation;
					}
				}
				return null;
			}
		}
		return null;
	}

	static void showAnnotationColorDialog(final RenderView view, final Annotation2 annotation, final int mode) {
		boolean fill;
		// Mode 2 edits the fill colour with alpha; any other mode edits the line colour.
		if (mode == 2) {
			fill = true;
		} else {
			fill = false;
		}
		int color = (fill ? annotation.getFillColor() : annotation.getLineColor()).toArgb();
		int titleId = !fill && annotation.getType() != 1 && annotation.getType() != 2
				? R.string.tfp_misc_line_color : R.string.tfp_misc_fill_color;
		ColorPickerDialog dialog = new ColorPickerDialog(view.getContext(), view.resources.getString(titleId), color,
				fill, new RenderView$AnnotColorListener(view, mode, annotation));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				view.invalidate();
			}
		});
		dialog.show();
	}

	static void showFontSizeDialog(final RenderView view, final Annotation2 annotation) {
		if (annotation instanceof FreeTextAnnotation) {
			Resources res = view.context.getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(view.context);
			View layout = LayoutInflater.from(view.context).inflate(R.layout.tfp_font_size, null);
			ArrayList<String> sizes = new ArrayList<String>();
			// Sizes are written in US format so "10.5" always matches the list. A size not in the
			// list gives index -1. Example: 10.5 is index 3, 13 is -1.
			final NumberFormat format = NumberFormat.getInstance(Locale.US);
			sizes.add("8");
			sizes.add("9");
			sizes.add("10");
			sizes.add(format.format(10.5));
			sizes.add("11");
			sizes.add("12");
			sizes.add("14");
			sizes.add("16");
			sizes.add("18");
			sizes.add("20");
			sizes.add("24");
			sizes.add("28");
			sizes.add("32");
			sizes.add("36");
			sizes.add("40");
			sizes.add("44");
			sizes.add("48");
			sizes.add("54");
			sizes.add("60");
			sizes.add("66");
			sizes.add("72");
			sizes.add("80");
			sizes.add("88");
			sizes.add("96");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(),
					android.R.layout.simple_dropdown_item_1line, sizes);
			final AutoCompleteTextView sizeEdit = (AutoCompleteTextView) layout.findViewById(R.id.tfp_size_edit);
			String current = format.format(((FreeTextAnnotation) annotation).fontSize);
			view.fontSizeIndex = sizes.indexOf(current);
			sizeEdit.setAdapter(adapter);
			// A threshold of 100 keeps typing from opening the list; only a touch or the arrow
			// button does.
			sizeEdit.setThreshold(100);
			sizeEdit.setText(current);
			sizeEdit.selectAll();
			// The list is at most 1/2.5 of the smaller view side tall.
			sizeEdit.setDropDownHeight((int) (Math.min(view.getVisibleHeight(), view.getWidth()) / 2.5));
			sizeEdit.setFocusable(false);
			sizeEdit.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					sizeEdit.showDropDown();
					return false;
				}
			});
			sizeEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					view.fontSizeIndex = position;
				}
			});
			((ImageButton) layout.findViewById(R.id.tfp_arrow_down_btn))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							sizeEdit.showDropDown();
						}
					});
			builder.setView(layout);
			builder.setTitle(res.getString(R.string.tfp_misc_font_size));
			builder.setPositiveButton(res.getString(R.string.tfp_misc_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					// Text that does not parse leaves the size unchanged.
					try {
						Number size = format.parse(sizeEdit.getText().toString());
						((FreeTextAnnotation) annotation).fontSize = size.floatValue();
						view.invalidate();
					} catch (ParseException e) {
					}
				}
			});
			builder.setNegativeButton(res.getString(R.string.tfp_misc_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
				}
			});
			final AlertDialog dialog = builder.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialogInterface) {
					view.invalidate();
				}
			});
			sizeEdit.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Enter in the size field presses OK.
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
						dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
						return true;
					}
					return false;
				}
			});
		}
	}

	static void showThicknessDialog(final RenderView view, final Annotation2 annotation) {
		String[] items = new String[annotation.getType() == 7 ? 7 : 6];
		int type = annotation.getType();
		int index = 0;
		// Text boxes get "no border" first, which moves every width choice down one index.
		if (type == 7) {
			items[0] = view.resources.getString(R.string.tfp_misc_no_border);
			index = 1;
		}
		items[index++] = view.resources.getString(R.string.tfp_misc_05_point);
		items[index++] = view.resources.getString(R.string.tfp_misc_1_point);
		items[index++] = view.resources.getString(R.string.tfp_misc_2_points);
		items[index++] = view.resources.getString(R.string.tfp_misc_3_points);
		items[index++] = view.resources.getString(R.string.tfp_misc_5_points);
		items[index] = view.resources.getString(R.string.tfp_misc_9_points);
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(R.string.tfp_misc_thickness);
		builder.setItems(items, new RenderView$AnnotWidthListener(view, annotation));
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialogInterface) {
				view.invalidate();
			}
		});
		builder.show();
	}

	static void saveDefaultColor(RenderView view, int type, int color) {
		// Types 1, 7 and 18 and the default case save through PdfPreferences. Types 2 to 4
		// store the colour under their own preference keys.
		switch (type) {
			case 1:
				PdfPreferences.setStickyNoteColor(view.getContext(), color);
				return;
			case 2:
				PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit()
						.putInt("tfp_highlight_color", color).commit();
				return;
			case 3:
				PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit()
						.putInt("tfp_underline_color", color).commit();
				return;
			case 4:
				PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit()
						.putInt("tfp_cross_out_color", color).commit();
				return;
			case 7:
				PdfPreferences.setTextBoxTextColor(view.getContext(), color);
				return;
			case 18:
				PdfPreferences.setFreehandColor(view.getContext(), color);
				return;
			default:
				PdfPreferences.setDrawingColor(view.getContext(), color);
				return;
		}
	}

	static boolean canCurlPage(RenderView view, int page) {
		// A curl needs a long press. Continuous mode always allows it; otherwise the page must fit
		// in the view.
		if (!view.isLongPressing) {
			return false;
		}
		if (view.viewState.continuous) {
			return true;
		}
		XYRect rect = view.viewState.layout.getPageRect(page, false);
		if (rect.width > view.getWidth() || rect.height > view.getHeight()) {
			return false;
		}
		return true;
	}

	static void animatePageCurl(RenderView view, boolean forward) {
		int page = view.viewState.pageNumber;
		// Forward: in continuous mode the next screenful is used if there is one. Otherwise the
		// next page is used, with the current page's rectangle as the curl area and the new page
		// centred horizontally.
		if (forward) {
			if (view.viewState.continuous && view.viewState.layout.findNextHit(view.viewState.scrollPosition) != null) {
				view.curling = true;
				view.animRect = new RectF(0.0F, 0.0F, view.getWidth(), view.getVisibleHeight());
				view.viewState.scrollPosition = view.viewState.layout.findNextHit(view.viewState.scrollPosition);
			} else if (view.viewState.pageNumber < view.getNumPages()) {
				view.curling = true;
				if (view.viewState.continuous) {
					view.animRect = new RectF(0.0F, 0.0F, view.getWidth(), view.getVisibleHeight());
				} else {
					view.animRect = view.viewState.layout.getPageRect(view.viewState.pageNumber, false).toRectF();
					view.animRect.offset(-view.viewState.scrollPosition.x, -view.viewState.scrollPosition.y);
				}
				page = view.viewState.pageNumber + 1;
				XYRect rect = view.viewState.layout.getPageRect(page, false);
				view.viewState.scrollPosition.x = rect.x - (view.getWidth() - rect.width) / 2;
			}
			if (view.curling) {
				view.pageBitmap = view.viewState.layout.pageBitmap;
				view.nextPageBitmap = view.viewState.layout.pageBitmap.copy(view.viewState.layout.pageBitmap.getConfig(), false);
			}
		} else {
			// Backward mirrors this with the previous screenful or page.
			if (view.viewState.continuous && view.viewState.layout.findPageOriginBefore(view.viewState.scrollPosition) != null) {
				view.curling = true;
				view.animRect = new RectF(0.0F, 0.0F, view.getWidth(), view.getVisibleHeight());
				view.viewState.scrollPosition = view.viewState.layout.findPageOriginBefore(view.viewState.scrollPosition);
			} else if (view.viewState.pageNumber > 1) {
				view.curling = true;
				if (view.viewState.continuous) {
					view.animRect = new RectF(0.0F, 0.0F, view.getWidth(), view.getVisibleHeight());
				} else {
					view.animRect = view.viewState.layout.getPageRect(view.viewState.pageNumber, false).toRectF();
					view.animRect.offset(-view.viewState.scrollPosition.x, -view.viewState.scrollPosition.y);
				}
				page = view.viewState.pageNumber - 1;
				XYRect rect = view.viewState.layout.getPageRect(page, false);
				view.viewState.scrollPosition.x = rect.x - (view.getWidth() - rect.width) / 2;
			}
			if (view.curling) {
				view.pageBitmap = view.viewState.layout.pageBitmap.copy(view.viewState.layout.pageBitmap.getConfig(), false);
				view.nextPageBitmap = view.viewState.layout.pageBitmap;
			}
		}
		if (view.curling) {
			// The curl starts at the bottom-right corner.
			view.animOrigin.set((int) view.animRect.right, (int) view.animRect.bottom);
			view.animPoint.set((int) view.animRect.right, (int) view.animRect.bottom - 1);
			int priority = Thread.currentThread().getPriority();
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			int previousMode = view.viewState.document.setRenderMode(1);
			DecelerateInterpolator interpolator = new DecelerateInterpolator();
			// The corner moves for 750 ms on the calling thread. x goes from the right edge to two
			// widths further left, and y follows a parabola that rises by a third of the height at
			// the middle. Example: height 900 rises 300 px at progress 0.5. Backward runs the
			// progress in reverse.
			float lift = view.animRect.height() / 3.0F;
			float scale = (float) (lift / Math.pow(0.5, 2.0));
			long startTime = System.currentTimeMillis();
			// animate the curl corner over 750 ms along a parabola
			while (view.viewState != null && view.viewState.document != null) {
				float progress = interpolator.getInterpolation(Math.min(1.0F,
						(System.currentTimeMillis() - startTime) / 750.0F));
				if (!(progress < 1.0F)) {
					break;
				}
				if (!forward) {
					progress = 1.0F - progress;
				}
				int x = (int) (view.animRect.right - view.animRect.width() * 2.0F * progress);
				int y = (int) (view.animRect.bottom - lift + (int) (Math.pow(progress - 0.5F, 2.0) * scale)) - 1;
				view.animPoint.set(x, y);
				view.invalidate();
			}
			view.curling = false;
			// The page changes only after the animation, and the render mode and thread priority
			// are restored.
			if (page != view.viewState.pageNumber) {
				view.gotoPage(page, null, false, true);
			}
			Thread.currentThread().setPriority(priority);
			view.viewState.document.setRenderMode(previousMode);
		}
	}

	static int findPageAt(RenderView view, MotionEvent event) {
		if (view.viewState.layout != null) {
			float x = event.getX();
			float y = event.getY();
			Matrix matrix = view.getPageMatrix(view.viewState.pageNumber);
			RectF rect = new RectF();
			// Every visible page's rectangles are tested with the current page's matrix.
			for (int page = view.firstVisiblePage(); page != -1; page = view.nextVisiblePage(page)) {
				Enumeration<PageRect> rects = view.pageRects.get(page).rects.elements();
				while (rects.hasMoreElements()) {
					matrix.mapRect(rect, rects.nextElement().toRectF());
					if (rect.contains(x, y)) {
						return page;
					}
				}
			}
		}
		return -1;
	}

	static void applyZoomScale(RenderView view, float scale) {
		// The scaled zoom is rounded and clamped to minZoom and maxZoom.
		view.currentZoom = Math.round(view.currentZoom * scale);
		if (view.currentZoom < view.minZoom) {
			view.currentZoom = view.minZoom;
		} else if (view.currentZoom > view.maxZoom) {
			view.currentZoom = view.maxZoom;
		}
		// In continuous mode the zoom snaps to the nearest preset, and read mode is recomputed
		// only when it changes. Example: presets 100, 150 and 200 with 170 give 150.
		if (view.viewState.continuous) {
			// snap to the nearest available zoom level
			int zoom = view.viewState.defaultZoomIndex;
			int minDiff = Integer.MAX_VALUE;
			for (int i = 0; i < view.viewState.zoomLevels.length; i++) {
				int diff = Math.abs(view.viewState.zoomLevels[i] - view.currentZoom);
				if (diff < minDiff) {
					zoom = view.viewState.zoomLevels[i];
					minDiff = diff;
				}
			}
			if (zoom != view.viewState.defaultZoomIndex) {
				view.calcView(true, zoom, null, 0);
				view.viewState.layout.resetLayout(true);
				view.viewState.layout.scrollTo(null, view.viewState.scrollPosition, view.getPageMsg(), true, false);
			}
			return;
		}
		// Otherwise page view zooms around the point under the touch (posType 3 keeps it under the
		// finger).
		if (view.currentZoom != view.viewState.mode) {
			Point point = view.getPagePoint(view.viewState.pageNumber, (float) view.downPoint.x, (float) view.downPoint.y);
			view.calcView(false, view.currentZoom, new PagePoint(point.x, point.y), 3);
			view.invalidate();
		}
	}

	static boolean isDragEnabled(RenderView view) {
		return false;
	}

	public boolean areAnnotationsVisible(int pageNumber) {
		return false;
	}

	public void updatePageListener(int pageNumber) {
		
	}

	public int getScrollbarWH() {
		return 0;
	}

	protected void dismissEditTextBoxDialog() {
		if (editTextBoxDialog != null) {
			editTextBoxDialog.dismiss();
		}
	}

	protected void showEditTextBoxDialog(String title, Annotation2 annotation2) {
		// Only one text box dialog is open at a time.
		dismissEditTextBoxDialog();

		editTextBoxDialog = new TextBoxDialog(context, title, annotation2, this);
		editTextBoxDialog.show();
	}

	// Static entry points the RenderView$N classes call.
	static void access$3600(RenderView view, int pane) {
		// Sets the selection state directly without a redraw.
		view.drawState = pane;
	}

	static void createAnnotation(RenderView view, int type, String contents, String author, int color) {
		view.createAnnotation(type, contents, author);
	}

	static void access$4300(RenderView view, int type, String contents, String author, int color) {
		createAnnotation(view, type, contents, author, color);
	}

	static void access$4800(RenderView view, PopupBar popupBar) {
		view.popupBar = popupBar;
	}

	static void access$4900(RenderView view, Thread thread) {
		setBackgroundThread(view, thread);
	}

	static void setBackgroundThread(RenderView view, Thread thread) {
		view.backgroundThread = thread;
	}

	static void access$5000(RenderView view, String text) {
		view.showAnnotationDialog(text);
	}

	static void access$5100(RenderView view, boolean annotOnly) {
		view.showTextPopup(annotOnly);
	}

	static void access$8800(RenderView view) {
		startTextDrag(view);
	}

	static Annotation2 access$8900(RenderView view, MotionEvent event) {
		return findAnnotationAt(view, event);
	}

	static void access$9000(RenderView view, Annotation2 annotation, int mode) {
		showAnnotationColorDialog(view, annotation, mode);
	}

	static void access$9100(RenderView view, Annotation2 annotation) {
		showFontSizeDialog(view, annotation);
	}

	static void access$9200(RenderView view, Annotation2 annotation) {
		showThicknessDialog(view, annotation);
	}

	static void access$9300(RenderView view, int type, int color) {
		saveDefaultColor(view, type, color);
	}

	static boolean access$9800(RenderView view) {
		return isDragEnabled(view);
	}

	static boolean isDrmFile(RenderView view, String path) {
		return isDrmFile(path);
	}

	static void speakStep(RenderView view, int state) {
		view.ttsState = state;
	}

	static void speakText(RenderView view, String text) {
		view.speakText(text);
	}

	static String getSpeechText(RenderView view, boolean cached) {
		return view.getPageText(cached);
	}

	static void scaleZoom(RenderView view, float scale) {
		applyZoomScale(view, scale);
	}
}
