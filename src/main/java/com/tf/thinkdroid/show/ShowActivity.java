/*
 * Base activity for opening, viewing and presenting slide documents; subclasses supply the
 * text-edit state, the slide-show switch and slide drawing. onCreate installs the memory manager,
 * fonts, preferences and a media-route callback, the document loads through ShowDocumentLoader,
 * and onLoaded then reapplies the display preferences. A SlideStateController holds the loaded
 * DocPageInfo and the current slideIndex, which most methods read, so they need a loaded document.
 * Slide views come by page id from a lazily built SlideViewManager and are swapped into
 * screenLayout by showSlideView. startSlideShow and exitSlideShow move between editing and
 * presenting, with controls that hide themselves after 30 seconds.
 */
package com.tf.thinkdroid.show;

import android.app.Presentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordedor.show.animation.SlideShowView;
import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.api.ActionSource;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentImporter;
import com.tf.common.framework.documentloader.ImportSource;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.extra.simple.ElementList;
import com.tf.show.extra.simple.TextItem;
import com.tf.show.filter.ShowFileExtension;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.event.FilterEvent;
import com.tf.show.util.MemoryController;
import com.tf.show.util.ShowMemoryManager;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.text.FontNameUpdater;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.CommonInitializer;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaSizeUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.ItemStateAccessor;
import com.tf.thinkdroid.common.widget.KeywordChangeListener;
import com.tf.thinkdroid.common.widget.NextListener;
import com.tf.thinkdroid.common.widget.OptionsListener;
import com.tf.thinkdroid.common.widget.PreviousListener;
import com.tf.thinkdroid.common.widget.ReplaceListener;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.show.action.ClearSelectionAction;
import com.tf.thinkdroid.show.action.DualScreenAction;
import com.tf.thinkdroid.show.action.EditModeAction;
import com.tf.thinkdroid.show.action.FindTextAction;
import com.tf.thinkdroid.show.action.HelpAction;
import com.tf.thinkdroid.show.action.PrintAction;
import com.tf.thinkdroid.show.action.PrintTask;
import com.tf.thinkdroid.show.action.SlideNotePreviewAction;
import com.tf.thinkdroid.show.action.SlideShowExitAction;
import com.tf.thinkdroid.show.action.SlideShowMenuAction;
import com.tf.thinkdroid.show.action.SlideShowMenuBackAction;
import com.tf.thinkdroid.show.action.SlideShowNavigationAction;
import com.tf.thinkdroid.show.action.SlideShowStopAction;
import com.tf.thinkdroid.show.action.SlideShowViewAction;
import com.tf.thinkdroid.show.action.ToggleNotepadAction;
import com.tf.thinkdroid.show.action.ZoomMenuAction;
import com.tf.thinkdroid.show.animation.HyperlinkHandler;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.comment.CommentResources;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.flow.FlowModeController;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.doc.PasswordInputTask;
import com.tf.thinkdroid.show.doc.ProgressStateTask;
import com.tf.thinkdroid.show.doc.SaveTask;
import com.tf.thinkdroid.show.doc.SlideImageExportTask;
import com.tf.thinkdroid.show.findreplace.FindReplaceManager;
import com.tf.thinkdroid.show.findreplace.FindReplaceOptions;
import com.tf.thinkdroid.show.findreplace.SearchableDocument;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.notepad.NotepadToolbar;
import com.tf.thinkdroid.show.text.TextStylePool;
import com.tf.thinkdroid.show.undo.ShowUndoHelper;
import com.tf.thinkdroid.show.view.SlideBitmaps;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.LaserToolbar;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideContextMenu;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.SlideView;

import com.tf.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class ShowActivity extends TFActivity {

  /**
   * Created on the first call to getItemStateAccessor, as an ItemStateRouter.
   */
  protected ItemStateAccessor sideMenu;

  /**
   * Text-editing and mode state from createSlideShowState. This class sets its edit mode to 3 on
   * entering a slide show and back to 0 on leaving it or closing the finder. It also checks
   * isNoteMode, isIdle and suppressInput to route keys and configuration changes.
   */
  protected ShowTextEditController slideShowState;

  /**
   * The action mode now open, or null. closeActionMode finishes it and clears the field, and
   * setCopyMenuVisible edits its menu only while it is set.
   */
  public ActionMode actionMode;

  protected PreviewSlideView previewSlideView;

  protected FlowSlideView flowSlideView;

  protected FrameLayout screenLayout;

  protected FlowViewScroller flowScroller;

  protected View screenScroller;

  protected View slidesHandlerButton;

  protected ProgressDialog searchProgressDialog;

  /**
   * Recomputed from the resource configuration in onCreate, onConfigurationChanged and
   * refreshSlideViewController. The finder layout and the flow-mode switch read it.
   */
  protected boolean isPortrait;

  protected FindReplaceManager findReplaceManager;

  public PageIndicatorListener pageIndicatorListener;

  /**
   * One runnable reused by scheduleHideControls, so removing it cancels any pending hide before a
   * new one is posted. It is null until the first schedule.
   */
  private Runnable hideControlsRunnable;

  private ShowKeyHandler menuHelper;

  private ShowCommentUiManager commentManager;

  /**
   * Holds the document holder with the loaded DocPageInfo, the current slideIndex and the slide
   * listeners. onDestroy sets it to null, and most methods read it without a null check, so they
   * belong before onDestroy.
   */
  protected SlideStateController presentationController;

  protected ShowZoomController slideViewController;

  /**
   * Spinner shared by startSlideShow and showProcessingDialog. Each builds one only when none is
   * set, and dismissPrintDialog dismisses whichever is showing and clears the field.
   */
  protected ProgressDialog processingDialog;

  protected SlideViewManager slideViewManager;

  /**
   * Created in onCreate right after initActivity. Its flowMode chooses the flow layout in
   * getLayoutID, and onConfigurationChanged switches it off in landscape.
   */
  protected FlowModeController flowController;

  protected SlideContextMenu contextMenu;

  protected boolean isTablet;

  public Intent shareIntent;

  ArrayList<String> recentFiles;

  protected ShowInputListener gestureHandler;

  /**
   * Held as a plain Object and reached only by reflection in onDestroy.
   */
  public Object screenCastManager;

  /**
   * Created on demand by getSlideShowAnimator. onPause, onResume, onConfigurationChanged and
   * onDestroy read the field directly and skip it while it is null.
   */
  protected SlideShowManager slideShowAnimator;

  protected FinderView finderView;

  protected boolean isPresenting = false;

  /** The font names offered while editing text: installed fonts, then the default ones (built once the document is loaded). */
  public ArrayList<String> fontNames;

  /** True in the read-only viewer (ShowViewerActivity sets it in onCreate). */
  protected boolean viewerMode = false;

  protected SlideShowControls slideShowControls = null;

  protected LaserToolbar slideShowNavBar = null;

  protected NotepadToolbar notepadView = null;

  protected boolean isPaused = false;

  protected boolean isImmersive = false;

  public boolean isVerticalScrolling = true;

  public boolean isPenMode = false;

  protected boolean isHighQuality = true;

  /**
   * Whether the selected live-video route has a presentation display, set in onCreate.
   * initSlideShowControls uses it to enable the presenter button when the controls are built
   * later.
   */
  protected boolean isLaserEnabled = false;

  /**
   * Set only through setDualScreen2. setDualScreen builds a Presentation only while this is true,
   * and updateNavigationButtons then updates the note-screen buttons instead.
   */
  protected boolean isDualScreen = false;

  public boolean isSlideNoteVisible = false;

  protected boolean isPageIndicatorEnabled = false;

  /**
   * Scratch buffer shared by showPageIndicator and showZoomToast. Each clears it before building
   * its text, so the two must not run at once on different threads.
   */
  private StringBuilder pageTextBuilder = new StringBuilder();

  public boolean isRtl = false;

  public String searchKey = null;

  public HashMap<Long, RectF> slideRects = new HashMap<>();

  public ShowAndroidMemoryManager memoryManager = null;

  public boolean isMemoryWarning = false;

  private boolean isPageToastEnabled = true;

  private boolean isZoomToastEnabled = true;

  protected boolean isNoteMode = false;

  private int menuMargin = 16;

  private int menuPadding = 32;

  /**
   * External-display window built by setDualScreen. It is kept between calls and dropped when dual
   * mode is turned off.
   */
  Presentation presentation = null;

  /**
   * Kept so onDestroy can remove the same callback object from the MediaRouter.
   */
  private MediaRouter.SimpleCallback mediaRouterCallback;

  @Override
  protected void onCreate(Bundle aSavedInstanceState) {
    ShowLog.startTiming();
    // Two separate ShowAndroidMemoryManager objects are made: one is kept in memoryManager, and
    // one is installed as the global ShowMemoryManager. The global one must exist before
    // addMemoryController below.
    memoryManager = new ShowAndroidMemoryManager(this);
    // Raises the priority of the calling thread, which is the main thread when the system runs
    // onCreate.
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    ShowMemoryManager.setInstance(new ShowAndroidMemoryManager(this));
    // Builds presentationController and slideShowState before anything below reads them. onLoaded,
    // the key handlers and the configuration handler assume both are set.
    initializeState();
    // Reads the ink-annotation preference and writes the same value back. onLoaded later compares
    // the preference with this flag to decide whether to rebuild the slide cache.
    isHighQuality = ShowPreferences.getShowInkAnnotations(this);
    ShowPreferences.setShowInkAnnotations(this, isHighQuality);
    isTablet = DeviceUtils.isLargeScreen(this);
    this.isRtl = ActivityUtils.isRtlLayout(this);
    isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    CommonInitializer.init(this); // fonts and toolkit, before a document is read (as TFActivity.onCreate)
    // The font list: installed font names followed by the first three default names, which assumes
    // getDefaultFontNames returns at least three. Building it registers the app's typefaces, so it
    // comes before any slide's text is laid out (or its first slides show in another font).
    fontNames = new ArrayList<>();
    Set<String> installedFontNames = FontNameUpdater.getFontNames(this);
    fontNames.addAll(installedFontNames);
    String[] defaultFontNames = FontNameUpdater.getDefaultFontNames();
    for (int i = 0; i < 3; i++) {
      fontNames.add(defaultFontNames[i]);
    }
    initActivity(aSavedInstanceState, true);
    flowController = new FlowModeController(this);
    StorageHandlerFactory.setInitialized(true);

    // Registers a memory hook on the global manager. On releaseMemory it clears
    // DrawingImageManager's images and recycles the snapshot bitmaps, and it prints and swallows
    // any exception so a low-memory pass never throws.
    ShowMemoryManager.getInstance().addMemoryController(new MemoryController() {

      @Override
      public final void releaseMemory() {
        try {
          DrawingImageManager.clear();
          final SlideSnapshotManager instance = SlideSnapshotManager.getInstance();
          if (instance != null) {
            instance.recycleBitmaps();
          }
          return;
        } catch (Exception ex) {
          ex.printStackTrace();
          return;
        }
      }
    });

    // The action bar title is the file name resolved from the launching intent through the content
    // resolver.
    final IActionbarManager manager = getActionbarManager();
    if (manager != null) {
      Intent intent = getIntent();
      manager.setActionbarTitle(IntentUtils.resolveFileName(getContentResolver(), intent));
    }
    // Vertical page scrolling defaults to true. onDestroy writes the value back under the same
    // key.
    isVerticalScrolling =
        getSharedPreferences("sharedPreferences", MODE_PRIVATE).getBoolean("isVerticalPageScrolling",
            true);

    // Immersive mode is used from KITKAT on. Older versions call MediaSizeUtils.isLegacyMode and
    // stay non-immersive.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      MediaSizeUtils.isLegacyMode(this);
      this.isImmersive = false;
    } else {
      this.isImmersive = true;
    }

    // Enable the presenter button when an external display is already connected.
    if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
      MediaRouter mediaRouter = (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);
      // All three handlers are empty, so route changes after start-up do not alter isLaserEnabled.
      // The callback object is kept so onDestroy can remove it.
      mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO,
          mediaRouterCallback = new MediaRouter.SimpleCallback() {
            @Override
            public final void onRouteSelected(MediaRouter router, int type,
                MediaRouter.RouteInfo info) {}

            @Override
            public final void onRouteUnselected(MediaRouter router, int type,
                MediaRouter.RouteInfo info) {}

            @Override
            public final void onRoutePresentationDisplayChanged(MediaRouter router,
                MediaRouter.RouteInfo info) {}
          });

      MediaRouter.RouteInfo routeInfo =
          mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
      // slideShowControls is still null at this point, so setLaserEnabled only records the flag.
      // The presenter button picks it up in initSlideShowControls.
      if (routeInfo != null && routeInfo.getPresentationDisplay() != null) {
        setLaserEnabled(true);
      } else {
        setLaserEnabled(false);
      }
    }

    // Stored in a static field of CommentResources, so it is shared by every instance.
    CommentResources.resources = getResources();

    Intent intent = getIntent();
    if (intent != null) {
      // A search-key extra opens a spinner at once. It cannot be closed by touch or by the back
      // key, so searchProgressDialog has to be dismissed from code.
      searchKey = intent.getStringExtra("search-key");
      if (searchKey != null) {
        searchProgressDialog = new ProgressDialog(this);
        searchProgressDialog.setCanceledOnTouchOutside(false);
        searchProgressDialog.setIndeterminate(true);
        searchProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        searchProgressDialog.setCancelable(false);
        searchProgressDialog.setMessage(getResources().getString(R.string.msg_search_text));
        searchProgressDialog.show();
      }
    }
  }

  /**
   * Runs the runnable on the calling thread while holding this activity's monitor, so
   * runSynchronized calls from different threads never overlap.
   */
  public final synchronized void runSynchronized(Runnable aRunnable) {
    aRunnable.run();
  }

  @Override
  public final void setupViews() {}

  /**
   * Supplies slideShowState. initializeState calls it during onCreate.
   */
  protected abstract ShowTextEditController createSlideShowState();

  /**
   * A subclass that overrides this must still set both fields, because onCreate and the key and
   * configuration handlers use them without null checks.
   */
  protected void initializeState() {
    presentationController = new SlideStateController();
    slideShowState = createSlideShowState();
  }

  @Override
  public ImportSource getDocumentLoader() {
    return new ShowDocumentLoader(this);
  }

  public final SlideStateController getPresentationController() {
    return presentationController;
  }

  public final ShowTextEditController getSlideShowState() {
    return slideShowState;
  }

  /**
   * Created on the first call without locking, and the same instance is returned afterwards.
   */
  public final ShowZoomController getSlideViewController() {
    if (slideViewController == null) {
      slideViewController = new ShowZoomController(ShowActivity.this);
    }
    return slideViewController;
  }

  public final SlideContextMenu getMenuHelper() {
    if (contextMenu == null) {
      contextMenu = new SlideContextMenu(this, 7);
    }
    return contextMenu;
  }

  /**
   * Cached until onDestroy destroys it and clears the field. A call after that builds a fresh
   * manager.
   */
  public final SlideViewManager getSlideViewManager() {
    if (slideViewManager == null) {
      slideViewManager = new SlideViewManager(ShowActivity.this);
    }
    return slideViewManager;
  }

  @Override
  protected final boolean shouldClearClipboard() {
    // With a document loaded, clearing follows its drm_file option, which counts as false when
    // unset. Before loading, the rule from TFActivity applies.
    DocPageInfo pageInfo = presentationController.getDocumentHolder().pageInfo;
    return pageInfo != null ? pageInfo.getBooleanOption("drm_file", false)
        : super.shouldClearClipboard();
  }

  @Override
  protected int getLayoutID() {
    // The layout is chosen only by flowController.flowMode: the flow layout when it is set, the
    // main layout otherwise.
    return flowController.flowMode ? R.layout.show_layout_flow : R.layout.show_layout_main;
  }

  public final FinderView setupFinderView(final ActionItem actionItem) {
    // The first call inflates the ViewStub, which replaces itself in the hierarchy. Later calls
    // find no stub and look up the inflated FinderView by its own id. Null is returned when
    // neither exists.
    final View viewById = ShowActivity.this.findViewById(R.id.show_control_find_stub);
    FinderView mFinderView = null;
    if (viewById == null) {
      mFinderView = (FinderView) ShowActivity.this.findViewById(R.id.show_control_find);
    } else {
      mFinderView = (FinderView) ((ViewStub) viewById).inflate();
    }
    if (mFinderView == null) {
      return null;
    }

    // Closing the finder puts the text-edit state back into edit mode 0.
    mFinderView.setOnCloseListener(new FinderView.CloseListener() {
      @Override
      public void onClose() {
        ShowActivity.this.slideShowState.setEditMode(0);
      }
    });

    mFinderView.setOnEditTextFocusListener(new FinderView.EditTextFocusListener() {
      @Override
      public void onLostFocus() {
        // hide soft keyboard
        InputMethodManager imm = (InputMethodManager) ShowActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
      }

      @Override
      public void onFocus(int length) {}
    });

    mFinderView.addOption(0, getResources().getString(R.string.match_case));
    mFinderView.addOption(1, getResources().getString(R.string.find_whole_word_only));

    // actionItem must implement KeywordChangeListener, OptionsListener, PreviousListener and
    // NextListener, or these casts throw ClassCastException. ReplaceListener is optional, and the
    // replace callback is cleared when it is absent.
    mFinderView.setOnKeywordChangeListener((KeywordChangeListener) actionItem);
    if (actionItem instanceof ReplaceListener) {
      mFinderView.setOnReplaceListener((ReplaceListener) actionItem);
    } else {
      mFinderView.setOnReplaceListener(null);
    }
    mFinderView.setOnOptionsListener((OptionsListener) actionItem);

    mFinderView.setOnPreviousListener((PreviousListener) actionItem);
    mFinderView.setOnNextListener((NextListener) actionItem);

    finderView = mFinderView;
    finderView.replaceButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Read before toggling: GONE means the replace row is about to appear, so its field gets
        // focus after the toggle.
        boolean selected = finderView.replaceEdit.getVisibility() == View.GONE;

        finderView.toggleReplace();

        if (selected) {
          finderView.setReplaceKeyWordFocus();
        }

        final int normalFindViewHeight =
            (int) getResources().getDimension(R.dimen.fs_findview_height);

        // Worked example on a phone in portrait with replace shown: margin 8, divider 1 and row 48
        // give (int)(32 + 2) + 96 = 130 px of top margin. In every other case it is one row, 48.
        int newsize = normalFindViewHeight;
        if (isTablet == false && isPortrait && finderView.isReplaceShown()) {
          // two find rows plus their margins and dividers
          newsize = (int) (4.0F * getResources().getDimension(R.dimen.fs_findview_vertical_margin)
              + 2.0F * getResources().getDimension(R.dimen.fs_findview_divider_height))
              + 2 * normalFindViewHeight;
        }

        // The main UI is pushed down by the finder's height through its FrameLayout margins, and
        // the existing params object is changed in place.
        final RelativeLayout oRelativeLayout = (RelativeLayout) findViewById(R.id.show_ui_main);
        final FrameLayout.LayoutParams oLayoutParams = (FrameLayout.LayoutParams) oRelativeLayout.getLayoutParams();

        oLayoutParams.leftMargin = 0;
        oLayoutParams.topMargin = newsize;
        oLayoutParams.rightMargin = 0;
        oLayoutParams.bottomMargin = 0;
      }
    });
    return mFinderView;
  }

  public final FinderView getFinderView() {
    return finderView;
  }

  public final SlideShowControls getSlideShowControls() {
    return slideShowControls;
  }

  @Override
  protected final void onLoaded() {
    Context context = this.getApplicationContext();

    // Everything below runs only once the document's pageInfo exists. Before that the call does
    // nothing.
    if (this.presentationController != null && this.presentationController.getDocumentHolder().pageInfo != null) {
      // The show-hidden-slides preference is stored into skipHiddenSlides exactly as read.
      // enterSlideShow and updateNavigationButtons search for visible slides only when it is
      // false.
      Boolean showHidden = ShowPreferences.getShowHiddenSlides(context);
      this.presentationController.skipHiddenSlides = showHidden;

      boolean showAllComments = ShowPreferences.getShowAllComments(context);
      // Only a change triggers a repaint: tracker 1 of the current slide view is updated and the
      // comment UI is refreshed. Repeated onLoaded calls with the same preference do nothing here.
      if (this.presentationController.showAllComments != showAllComments) {
        this.presentationController.showAllComments = showAllComments;
        Tracker tracker = this.getCurrentSlideView().getTracker(1);
        if (tracker != null) {
          tracker.update(null);
        }

        this.getCommentManager().refresh();
      }

      // Releases any orientation lock.
      if (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED != getRequestedOrientation()) {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      }

      // When the ink preference differs from the flag, the slide cache is rebuilt and, outside
      // flow mode, tracker 0 is updated. The flag is stored only after that succeeds, so a failed
      // attempt is retried on the next call.
      Boolean high = ShowPreferences.getShowInkAnnotations(context);
      if (high.booleanValue() != this.isHighQuality) {
        try {
          this.getSlideViewManager().updateCache();
          if (!this.flowController.flowMode) {
            Tracker tracker = this.getCurrentSlideView().getTracker(0);
            if (tracker != null) {
              tracker.update(null);
            }
          }

          this.isHighQuality = high;
          return;
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
      }
    }
  }

  public final void updateSlideViewPosition() {
    SlideView slideView = this.getCurrentSlideView();
    if (slideView != null) {
      showSlideView(slideView, true);
    }
  }

  public final SlideView getCurrentSlideView() {
    // Needs a loaded document, because the page id of slideIndex is looked up in pageInfo.
    return this.getSlideViewAt(this.presentationController.slideIndex);
  }

  public final Slide getCurrentSlide() {
    return this.presentationController == null ? null : this.presentationController.getCurrentSlide();
  }

  /**
   * Returns the selection among the current page's shapes. It falls back to a new empty ShapeRange
   * when no document or no such page exists.
   */
  public final ShapeCollection getCurrentShapeRange() {
    SlideStateController presentationController = this.presentationController;
    return presentationController.getDocumentHolder().pageInfo != null
        && presentationController.getDocumentHolder().pageInfo.getPage(presentationController.slideIndex) != null
        ? presentationController.getDocumentHolder().pageInfo.getPage(presentationController.slideIndex).getChildContainer().selectedRange()
        : new ShapeRange();
  }

  /**
   * Maps the index to a page id and gets the cached view for it, creating one if needed. pageInfo
   * must be non-null.
   */
  public final SlideView getSlideViewAt(int index) {
    int pageId = this.presentationController.getDocumentHolder().pageInfo.getPageId(index);
    return this.getSlideViewManager().getOrCreateSlideView(pageId);
  }

  /** The thread the activity's views run on. */
  public final Thread getUiThread() {
    return getMainLooper().getThread();
  }

  /**
   * Queues r on the activity's handler instead of running it now. Callers use this to defer work
   * such as viewport updates and dialog dismissal.
   */
  public final void postToUiHandler(Runnable r) {
    this.getHandler().post(r);
  }

  @Override
  public Bitmap getThumbnail(int width, int height) {
    try {
      // A single attempt. createSlideBitmap returns null for DRM and password-protected documents
      // and for a slide that fails to render, and the thumbnail is then null.
      Bitmap bitmap = createSlideBitmap(0, Integer.valueOf(width), Integer.valueOf(height));
      if (bitmap != null) {
        if (DebugLog.getDebugEnabled()) {
          Log.d("ShowActivity", "Success to get Thumbnail!");
        }
        return bitmap;
      }
      return null;
    } catch (Throwable t) {
      t.printStackTrace();
      return null;
    }
  }

  /**
   * Renders one slide into a new bitmap. It returns null for a DRM document, an empty deck, a
   * password-protected document, or any failure while loading or drawing. A null width or height
   * replaces both with SlideBitmapStorage's slide size, so createSlideBitmap(0, 320, null) renders
   * at the full slide size, not 320 wide.
   */
  public final Bitmap createSlideBitmap(int pageIdx, Integer width, Integer height) {
    boolean isDRM = this.presentationController.getDocumentHolder().pageInfo.getBooleanOption("drm_file", false);
    Bitmap result = null;
    if (isDRM) {
      return null;
    }

    try {
      DocPageInfo pageInfo = this.presentationController.getDocumentHolder().pageInfo;
      Slide slide;
      if (pageInfo.getPageCount() > 0) {
        slide = pageInfo.getPage(pageIdx);
      } else {
        slide = null;
      }

      if (slide != null) {
        if (DocumentContext.get(pageInfo.showDoc).getPassword() != null) {
          return null;
        }

        // A slide that is not yet loaded is loaded before rendering.
        if (slide.empty) {
          slide.load();
        }

        if (width == null || height == null) {
          Dimension slideSize = SlideBitmapStorage.getInstance().slideSize;
          width = Integer.valueOf(slideSize.width);
          height = Integer.valueOf(slideSize.height);
        }

        result = SlideBitmaps.createSlideBitmap(this.createSlideRenderer(), slide, width.intValue(), height.intValue(), SlideBitmapStorage.BITMAP_CONFIG);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return result;
  }

  public final SlideRenderer createSlideRenderer() {
    return new SlideRenderer(this);
  }

  @Override
  protected void onDestroy() {
    // Bitmaps and slide views are released before super.onDestroy. The document itself is torn
    // down afterwards.
    SlideBitmapStorage bitmapStorage = SlideBitmapStorage.getInstance();
    if (bitmapStorage != null) {
      bitmapStorage.recycleBitmaps();
    }

    if (this.slideViewManager != null) {
      this.slideViewManager.destroy();
      this.slideViewManager = null;
    }

    // The screen-cast manager is reached by reflection. Any failure, such as a missing method, is
    // printed and ignored.
    if (this.screenCastManager != null) {
      try {
        this.screenCastManager.getClass().getMethod("setScreenCastEventListener").invoke(this.screenCastManager, new Object[] {null});
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    if (mediaRouterCallback != null) {
      ((MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE)).removeCallback(mediaRouterCallback);
      mediaRouterCallback = null;
    }

    super.onDestroy();
    // Pending listeners are dropped and the open and save tasks are cancelled, interrupting them
    // if they are running, before the document is disposed.
    if (this.presentationController != null) {
      SlideStateController controller = this.presentationController;
      controller.slideListeners.clear();
      controller.pendingSlideListeners.clear();
      if (controller.getDocumentHolder().pageInfo != null) {
        DocPageInfo pageInfo = controller.getDocumentHolder().pageInfo;
        if (pageInfo.openTask != null) {
          pageInfo.openTask.cancel(true);
          pageInfo.openTask = null;
        }

        if (pageInfo.saveTask != null) {
          pageInfo.saveTask.cancel(true);
          pageInfo.saveTask = null;
        }

        pageInfo.pendingImages.clear();
        // The DocumentContext entry is removed before dispose. A dispose failure is only logged,
        // and the finally block clears showDoc in every case.
        if (pageInfo.showDoc != null) {
          DocumentContext.remove(pageInfo.showDoc);

          try {
            pageInfo.showDoc.dispose();
          } catch (Throwable t) {
            TFLog.d(Category.SHOW, t.getMessage(), t);
          } finally {
            pageInfo.showDoc = null;
          }
        }

        controller.getDocumentHolder().pageInfo = null;
      }

      this.presentationController = null;
    }

    if (this.slideShowAnimator != null) {
      this.slideShowAnimator.startHandlers();
    }

    // Stores the scrolling preference synchronously with commit. onCreate reads it back on the
    // next start.
    SharedPreferences.Editor editor = getSharedPreferences("sharedPreferences", MODE_PRIVATE).edit();
    editor.putBoolean("isVerticalPageScrolling", isVerticalScrolling);
    editor.commit();

    TextStylePool.clearPool();
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 6516850 with result code 1 starts sharing: data becomes shareIntent and the print
    // action drives the rest. Other result codes for this request are ignored.
    if (requestCode == 6516850) {
      if (resultCode == 1) {
        shareIntent = data;
        PrintAction shareAction = (PrintAction) this.getAction(R.id.show_action_print);
        String str = data.getType();
        ShowActivity showActivity = shareAction.getShowActivity();

        // unsaved or template documents are saved before sharing
        if (showActivity.presentationController.modified || showActivity.getDocumentContext().isModified()
            || showActivity.getIntent().getBooleanExtra("templatefile", false)) {
          // The save task gets a callback from the print action and a password-input listener. It
          // saves to shareAction.documentTitle, with false as its third argument.
          PrintAction.OnSaveCallback callback = shareAction.new OnSaveCallback(showActivity);
          DocPageInfo pageInfo = showActivity.presentationController.getDocumentHolder().pageInfo;
          String documentPath = shareAction.documentTitle;

          pageInfo.saveTask = new SaveTask(pageInfo.documentSession, callback, showActivity, pageInfo);
          pageInfo.saveTask.addListener(new PasswordInputTask(pageInfo, documentPath));
          pageInfo.saveTask.execute(new Object[] {pageInfo.showDoc, documentPath, Boolean.valueOf(false)});
        } else {

          // The PowerPoint and PowerPoint Open XML MIME types forward shareIntent unchanged with
          // request 7369332, but only when some activity resolves it. Any other type has the slide
          // images exported first.
          if ("application/vnd.ms-powerpoint".equals(str)
              || "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(str)) {
            IntentUtils.startActivityForResultIfResolvable(showActivity, showActivity.shareIntent, 7369332);
          } else {
            // Only one export runs at a time. A second request while shareAction.document is
            // still set throws IllegalStateException instead of starting a new export.
            if (shareAction.document != null) {
              throw new IllegalStateException("Printing in progress.");
            }

            ShowActivity showActivity1 = shareAction.getShowActivity();
            SlideImageExportTask slideImageExportTask = new SlideImageExportTask();
            DocPageInfo docPageInfo = showActivity1.presentationController.getDocumentHolder().pageInfo;

            // Progress and print listeners are attached before execute. The task is then recorded
            // in shareAction.document, which the guard above checks.
            slideImageExportTask.addListener(new ProgressStateTask(docPageInfo));
            slideImageExportTask.addListener(new PrintTask(shareAction));
            slideImageExportTask.execute(new Object[] {showActivity1, shareAction.documentPath});

            shareAction.document = slideImageExportTask;
          }
        }
      }
    } else if (requestCode == 12289) {
      // Once the result is handled, hyperlink clicks are allowed again.
      super.onActivityResult(requestCode, resultCode, data);
      HyperlinkHandler.setSuppressClick(false);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Turns a filter failure into a LoadResult. The code starts as 1006. A ShowFilterException with
   * a positive code keeps that code, so 1002 leads to the invalid-format message, while a code of
   * 0 or less keeps 1006. The exception's cause is reported in its place. pageInfo must be loaded
   * for the document and the format.
   */
  public final void onFilterError(FilterEvent event) {
    Throwable error = event.error;
    int errorCode = 1006;
    if (error instanceof ShowFilterException) {
      int filterErrorCode = ((ShowFilterException) error).errorCode;
      // 1104 is reported like an encrypted file
      if (filterErrorCode == 1104) {
        errorCode = 1004;
      } else if (filterErrorCode > 0) {
        errorCode = filterErrorCode;
      }
      error = error.getCause();
    }
    ShowDoc document = presentationController.getDocumentHolder().pageInfo.showDoc;
    int format = getDocumentFormat(presentationController.getDocumentPath());
    handleLoadError(new LoadResult(false, document, format, errorCode, error));
  }

  /**
   * Codes 1007, 1012, 1002, 1003 and 1004 get the file-not-found, wrong-password, invalid-format,
   * invalid-version and encrypted-file messages. Any other code, 1006 included, gets the generic
   * failed-to-open text. The file-not-found text is filled with the document's file name.
   */
  public final void handleLoadError(LoadResult result) {
    String message;
    switch (result.errorCode) {
      case 1007:
        String fileName = DocumentContext.get(result.document).getFileName();
        message = String.format(getString(R.string.msg_file_not_found), fileName);
        break;
      case 1012:
        message = getString(R.string.password_Incorrect);
        break;
      case 1002:
        message = getString(R.string.msg_invalid_format);
        break;
      case 1003:
        message = getString(R.string.msg_invalid_version);
        break;
      case 1004:
        message = getString(R.string.msg_encryped_file);
        break;
      default:
        message = getString(R.string.msg_failed_to_open);
        break;
    }
    finishWithOpenError(result, null, message);
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  public ActionItem getAction(int id) {
    ActionItem action = super.getAction(id);
    if (action == null) {
      if (id == R.id.show_action_slideshow_menu) { action = new SlideShowMenuAction(this, id); }
      else if (id == R.id.show_action_slideshow_next) { action = new SlideShowNavigationAction(this, id); }
      else if (id == R.id.show_action_slideshow_prev) { action = new SlideShowExitAction(this, id); }
      else if (id == R.id.show_action_slideshow_play) { action = new SlideShowViewAction(this, id); }
      else if (id == R.id.show_action_slideshow_note) { action = new SlideNotePreviewAction(this, id); }
      else if (id == R.id.show_action_slideshow_dual) { action = new DualScreenAction(this, id); }
      else if (id == R.id.show_action_slideshow_razer) { action = new ToggleNotepadAction(this, id); }
      else if (id == R.id.show_action_find) { action = new FindTextAction(this, id); }
      else if (id == R.id.show_action_slideshow_laser_pen) { action = new EditModeAction(this, id); }
      else if (id == R.id.show_action_slideshow_laser_exit) { action = new SlideShowStopAction(this, id); }
      else if (id == R.id.show_action_slideshow_laser_pen_color) { action = new ClearSelectionAction(this, id); }
      else if (id == R.id.show_action_slideshow_menu_back) { action = new SlideShowMenuBackAction(this, id); }
      else if (id == R.id.show_action_zoom) { action = new ZoomMenuAction(this, id); }
      else if (id == R.id.show_action_help) { action = new HelpAction(this, id); }
      if (action != null) {
        this.putAction(id, action);
      }
    }

    return action;
  }

  public abstract void setSlideShowMode(boolean anim);

  protected abstract void drawSlide(View view, boolean forward, boolean relayout);

  /**
   * Goes through getSlideShowAnimator, so asking for the view creates the manager if needed.
   */
  public final SlideShowView getSlideShowView() {
    return this.getSlideShowAnimator().getSlideShowView();
  }

  /**
   * Binds the view fields from the inflated layout. An id absent from the current layout leaves
   * its field null.
   */
  protected void initializeViews() {
    ShowLog.checkTime("[ShowActivity] initializeView");
    flowSlideView = (FlowSlideView) findViewById(R.id.show_ui_flow);
    previewSlideView = (PreviewSlideView) findViewById(R.id.show_ui_slidesview);
    screenLayout = (FrameLayout) findViewById(R.id.show_ui_screen);
    flowScroller = (FlowViewScroller) findViewById(R.id.show_ui_flow_scroller);
    screenScroller = findViewById(R.id.show_ui_screen_scroller);
    slidesHandlerButton = findViewById(R.id.show_slides_handler_button);
  }

  public final void startSlideShow() {
    // The spinner opens only when no processing dialog exists. enterSlideShow posts
    // dismissPrintDialog to close it once the show is set up.
    if (processingDialog == null) {
      processingDialog = new ProgressDialog(this);
      processingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      processingDialog.setMessage(getString(R.string.msg_processing));
      processingDialog.setIndeterminate(true);
      processingDialog.setCancelable(true);
      processingDialog.show();
    }
    // Lite builds on phones hide the full-screener before presenting, and exitSlideShow shows it
    // again.
    if (ProductUtils.isLiteBuild() && !isTablet) {
      fullScreener.setVisible(false);
    }
    enterSlideShow();
  }

  public void enterSlideShow() {
    // Edit mode 3 is set first, and exitSlideShow resets it to 0 last.
    slideShowState.setEditMode(3);
    ((FlowSlideView) findViewById(R.id.show_ui_flow)).setVisibility(View.GONE);
    slideShowState.attachView(getWindow().getDecorView());
    // Hidden slides are avoided only when skipHiddenSlides is false. The search goes forward from
    // the current slide; if it lands at or past the page count, it goes backward from the slide
    // before; with none found, the slide stays put. Example: five pages with current 4 hidden and
    // 3 visible give target 3.
    if (!presentationController.skipHiddenSlides) {
      // start from the nearest visible slide
      int current = presentationController.slideIndex;
      int target = presentationController.findVisibleSlide(current, true);
      if (target >= presentationController.getDocumentHolder().pageInfo.getPageCount()) {
        target = presentationController.findVisibleSlide(current - 1, false);
        if (target < 0) {
          target = current;
        }
      }
      if (current != target) {
        presentationController.setCurrentSlideWithEvents(target, false, false, false, true);
      }
    }
    getActionBar().hide();
    getCommentManager().refresh();
    initSlideShowControls();
    View slideShow = findViewById(R.id.show_ui_slide_show);
    if (slideShow != null) {
      slideShow.setVisibility(View.VISIBLE);
    }
    updateSlideNote();
    getSlideShowAnimator().start();
    // hideSystemUI is empty here and takes effect only in a subclass that overrides it.
    if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
      hideSystemUI(getWindow().getDecorView());
    }
    // Closing the spinner is posted, so it runs after the UI work already queued.
    postToUiHandler(new Runnable() {
      @Override
      public void run() {
        dismissPrintDialog();
      }
    });
  }

  public void exitSlideShow() {
    setTitleVisibility(this, true);
    View slideShow = findViewById(R.id.show_ui_slide_show);
    if (slideShow != null) {
      slideShow.setVisibility(View.GONE);
    }
    // Outside flow mode the current slide view goes back into screenLayout. In flow mode the flow
    // view is only redrawn when its controller asks for a refresh.
    if (!flowController.flowMode) {
      showSlideView(getSlideViewAt(presentationController.slideIndex), true);
    } else {
      if (flowController.needsRefresh) {
        FlowSlideView flowSlideView =
            (FlowSlideView) flowController.activity.findViewById(R.id.show_ui_flow);
        if (flowSlideView != null) {
          flowSlideView.invalidate();
        }
      }
    }
    SlideShowControls controls = slideShowControls;
    if (controls != null && controls.getVisibility() == View.VISIBLE) {
      controls.setVisibility(View.GONE);
    }
    // A failure while refreshing the animator's handlers is printed and does not stop the exit.
    try {
      getSlideShowAnimator().refreshHandlers();
    } catch (Exception e) {
      e.printStackTrace();
    }

    setMenuButtonVisibility(View.GONE);
    if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
      getWindow().getDecorView();
    }
    // The edit mode returns to 0 only after the views are restored.
    slideShowState.setEditMode(0);

    if (ProductUtils.isLiteBuild() && !isTablet) {
      fullScreener.setVisible(true);
    }
  }

  public final void changeFirstSlideView() {
    ShowLog.checkTime("[ShowActivity] changeFirstSlideView");
    // Puts the view kept under id 9999 into the screen, scrolled to the top. In flow mode it also
    // requests a layout and posts a full flow refresh to a later turn of the UI loop.
    showSlideView(getSlideViewManager().getOrCreateSlideView(9999), true);
    if (flowController.flowMode) {
      flowSlideView.requestLayout();

      postToUiHandler(new Runnable() {
        @Override
        public final void run() {
          ShowLog.checkTime(" [ShowActivity] changeFirstSlideView :: drawSurfaceviewImmediately ");
          getFlowSlideView().refreshAll();
        }
      });
    }
  }

  public final SlideShowManager getSlideShowAnimator() {
    if (slideShowAnimator == null) {
      slideShowAnimator = new SlideShowManager(this);
    }
    return slideShowAnimator;
  }

  protected void initSlideShowControls() {
    // The controls come from a ViewStub on the first slide show and are found by id afterwards.
    SlideShowControls controls = (SlideShowControls) findViewById(R.id.show_ui_slideshow_controls);
    if (controls == null) {
      ((ViewStub) findViewById(R.id.show_ui_slideshow_controls_stub)).inflate();
      controls = (SlideShowControls) findViewById(R.id.show_ui_slideshow_controls);
    }

    if (controls != null) {
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controls.getLayoutParams();
      // On tablets the bar is inset from the leading corner: the right margin in RTL layouts and
      // the left margin otherwise, plus the bottom margin.
      if (isTablet) {
        final int margin =
            (int) (getResources().getDimension(R.dimen.show_slide_show_toolbar_top_margin));
        if (isRtl) {
          params.rightMargin = margin;
        } else {
          params.leftMargin = margin;
        }
        params.bottomMargin = margin;
      }

      ImageButton menuButton = getMenuButton();
      if (menuButton != null) {
        menuButton.setOnClickListener(getAction(R.id.show_action_slideshow_menu));
        // A long press is consumed and does nothing.
        menuButton.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            return true;
          }
        });
      }

      // Every listener comes from getAction, so repeated shows reuse the same cached action
      // objects.
      controls.setOnMenuBackClickListener(getAction(R.id.show_action_slideshow_menu_back));
      controls.setOnMenuBackClickListener(getAction(R.id.show_action_slideshow_menu_back));

      controls.setOnPreviewClickListener(getAction(R.id.show_action_slideshow_prev));
      controls.setOnNextClickListener(getAction(R.id.show_action_slideshow_next));
      controls.setOnExitClickListener(getAction(R.id.show_action_slideshow_exit));
      controls.setOnNoteClickListener(getAction(R.id.show_action_slideshow_note));
      controls.setOnPenClickListener(getAction(R.id.show_action_slideshow_pen));
      controls.setOnRazerClickListener(getAction(R.id.show_action_slideshow_razer));
      controls.setOnPresenterClickListener(getAction(R.id.show_action_slideshow_dual));
      controls.setOnLaserToolbarClickListener(getAction(R.id.show_action_slideshow_laser_toolbar));

      slideShowControls = controls;
    }

    // The navigation bar and the notepad toolbar are built once and reused, but both are hidden
    // again each time a show starts.
    if (slideShowNavBar == null) {
      slideShowNavBar = new LaserToolbar(this);
      slideShowNavBar.backButton.setOnClickListener(getAction(R.id.show_action_slideshow_menu_back));
      slideShowNavBar.prevButton.setOnClickListener(getAction(R.id.show_action_slideshow_prev));
      slideShowNavBar.nextButton.setOnClickListener(getAction(R.id.show_action_slideshow_next));
      slideShowNavBar.laserPenButton.setOnClickListener(getAction(R.id.show_action_slideshow_laser_pen));
      slideShowNavBar.laserExitButton.setOnClickListener(getAction(R.id.show_action_slideshow_laser_exit));
    }
    slideShowNavBar.controlsView.setVisibility(View.GONE);

    if (notepadView == null) {
      notepadView = new NotepadToolbar(this);
    }
    notepadView.layout.setVisibility(View.GONE);

    // Applies the presenter-button state that onCreate derived from the media route.
    if (slideShowControls.presenterButton != null) {
      SlideShowControls.setButtonEnabled(slideShowControls.presenterButton, isLaserEnabled);
    }
  }

  private void setTitleVisibility(ShowActivity mainActivity, boolean show) {
    // Only on tablets: shows or hides the parent of the system title view. On phones, or when
    // there is no title view, nothing changes.
    if (this.isTablet) {
      View view = mainActivity.findViewById(android.R.id.title);
      View parent = null;
      if (view != null) {
        ViewParent parent2 = view.getParent();
        if (parent2 instanceof View) {
          parent = (View) parent2;
        }
      }

      if (parent != null) {
        if (show) {
          parent.setVisibility(View.VISIBLE);
        } else {
          parent.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // In note mode, Android key codes DPAD up/left (19, 21), P (44), DEL (67) and PAGE_UP (92) run
    // the action under the previous-slide id. DPAD down/right (20, 22), N (42) and PAGE_DOWN (93)
    // run the next-slide action, and ESCAPE (111) leaves the slide show. All other keys go to
    // TFActivity.
    if (this.slideShowState.isNoteMode()) {
      switch (keyCode) {
        case 19:
        case 21:
        case 44:
        case 67:
        case 92:
          getAction(R.id.show_action_slideshow_prev).action(new ActionData());
          return true;
        case 20:
        case 22:
        case 42:
        case 93:
          getAction(R.id.show_action_slideshow_next).action(new ActionData());
          return true;
        case 111:
          this.exitSlideShow();
          return true;
        default:
          return super.onKeyUp(keyCode, event);
      }
    } else {
      return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Shortcuts apply only while the edit state is idle. The zoom keys change the zoom by 0.1, so
    // 1.0 becomes 1.1; setZoom decides how far it may go.
    if (slideShowState.isIdle()) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_ZOOM_IN: {
          ShowZoomController zoomController = this.getSlideViewController();
          zoomController.setZoom(zoomController.zoomer.zoom + 0.1F);
          return true;
        }
        case KeyEvent.KEYCODE_ZOOM_OUT: {
          ShowZoomController zoomController = this.getSlideViewController();
          zoomController.setZoom(zoomController.zoomer.zoom - 0.1F);
          return true;
        }
        default:
          // Alt+A moves focus to the action bar's home item and ends any text edit first. With no
          // home item the key falls through.
          if (event.isAltPressed() && keyCode == KeyEvent.KEYCODE_A) {
            View view = this.mActionbarManager.findActionbarHomeItem();
            if (view != null) {
              if (this.slideShowState.isTextEditing()) {
                this.slideShowState.stopEditing();
              }

              view.requestFocus();
              return true;
            }
          }

          if (event.isShiftPressed() && keyCode == KeyEvent.KEYCODE_F5) {
            startSlideShow();
            return true;
          }

          // isCtrlPressed exists from HONEYCOMB on. Ctrl+P prints, Ctrl+Shift+P is consumed
          // without printing, and Ctrl+W closes the activity.
          if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && event.isCtrlPressed()) {
            switch (keyCode) {
              case KeyEvent.KEYCODE_P:
                if (!event.isShiftPressed()) {
                  this.getAction(R.id.show_action_print).action(new ActionData());
                }
                return true;
              case KeyEvent.KEYCODE_W:
                finish();
                return true;
            }
          }
          break;
      }
    } else if (this.slideShowState.isNoteMode() && event.isAltPressed() && keyCode == KeyEvent.KEYCODE_A
        && this.slideShowControls.getVisibility() == View.GONE) {
      // Outside the idle state, Alt+A in note mode with the controls hidden focuses the menu
      // button, and the key still goes on to TFActivity.
      this.getMenuButton().requestFocus();
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Arms a 30-second auto-hide. The pending runnable is removed before posting, so each call
   * restarts the full delay instead of stacking timers.
   */
  public final void scheduleHideControls() {
    if (hideControlsRunnable == null) {
      hideControlsRunnable = new Runnable() {
        @Override
        public final void run() {
          SlideShowControls controls = getSlideShowControls();
          if (controls == null) {
            return;
          }

          // While the controls hold focus, hiding is put off by another 30 seconds.
          if (controls.hasFocus()) {
            scheduleHideControls();
            return;
          }

          // The controls are hidden and the menu button shown only when a notepad exists, its
          // toolbar is hidden and a menu button is in the layout. Otherwise the controls stay up.
          if (slideShowAnimator.getNotepad() != null) {
            NotepadToolbar toolbar = slideShowAnimator.getNotepad().getToolbar();
            if (toolbar != null && !toolbar.isVisible() && getMenuButton() != null) {
              setMenuButtonVisibility(View.VISIBLE);
              controls.setVisibility(View.GONE);
            }
          }
        }
      };
    }

    Handler handler = getHandler();
    handler.removeCallbacks(hideControlsRunnable);
    handler.postDelayed(hideControlsRunnable, 1000 * 30);
  }

  protected void changeSlide(int oldIndex, int newIndex, boolean drawSurface, boolean relayout) {
    if (slideShowState.isTextEditing()) {
      slideShowState.stopEditing();
    }

    // oldIndex -1 means there is no previous slide. Otherwise the old view's before-pictures are
    // cleared.
    if (oldIndex != -1) {
      SlideView oldview = getSlideViewAt(oldIndex);
      oldview.setBeforePicture(null);
      oldview.setBeforeSlidesPicture(null);
    }

    int slideViewId = presentationController.getDocumentHolder().pageInfo.getPageId(newIndex);
    SlideView newslide = null;
    boolean changed = false;
    // Page id -1 has no view, so newslide stays null and a null view is drawn or shown.
    if (slideViewId != -1) {
      newslide = getSlideViewAt(newIndex);
      if (!getSlideViewManager().isCached(slideViewId)) {
        this.getSlideViewManager().loadSlide(slideViewId, false);
      }
    }

    // A larger index means forward. Moving from 2 to 3 passes true, so showSlideView scrolls to
    // the top; moving from 3 to 2 passes false and scrolls to the bottom.
    if (newIndex > oldIndex) {
      changed = true;
    }

    // drawSlide is left to the subclass. Without drawSurface the view is swapped in directly.
    if (drawSurface) {
      this.drawSlide(newslide, changed, relayout);
    } else {
      showSlideView(newslide, changed);
    }
  }

  /**
   * screenLayout holds one slide view at index 0. If the given view is already there, nothing is
   * swapped and zoom and scroll are left alone. Otherwise the old child is removed and hidden, and
   * the new view is detached from any earlier parent before it is added.
   */
  public void showSlideView(View view, boolean touchedUp) {
    FrameLayout lay = this.screenLayout;
    boolean found = false;
    if (lay != null) {
      View prevcurrentView = lay.getChildAt(0);
      if (prevcurrentView != null) {
        if (view != null && view.equals(prevcurrentView)) {
          found = true;
        }

        if (!found) {
          lay.removeView(prevcurrentView);
          prevcurrentView.setVisibility(View.GONE);
        }
      }

      if (view != null && !found) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
          view.setAnimation(null);
          ((ViewGroup) parent).removeView(view);
        }

        lay.addView(view);
        view.setVisibility(View.VISIBLE);
      }
    }

    // In fit-to-screen mode the viewport is refreshed on a later UI turn and scrolling is left
    // alone. Otherwise the current zoom is reapplied and the view scrolls to the top when
    // touchedUp is set, or to the child's full height (the bottom) when it is not.
    if (!found) {
      if (this.getSlideViewController().isFitToScreen()) {
        this.postToUiHandler(new Runnable() {
          @Override
          public final void run() {
            ShowActivity.this.getSlideViewController().zoomer.updateViewport();
          }
        });
        return;
      }
      float zoom = this.getSlideViewController().zoomer.zoom;
      this.getSlideViewController().setZoom(zoom);
      ShowScrollView scrollView = this.getSlideViewController().getScrollView();
      if (touchedUp) {
        scrollView.setScrollY(0);
      } else {
        scrollView.setScrollY(scrollView.getChildAt(0).getHeight());
      }
    }
  }

  public final boolean isTablet() {
    return this.isTablet;
  }

  @Override
  public final DocumentContext getDocumentContext() {
    // Passes null to DocumentContext.get while no document is loaded.
    return DocumentContext.get(presentationController.getDocumentHolder().pageInfo != null
        ? presentationController.getDocumentHolder().pageInfo.showDoc : null);
  }

  public static ShowUndoHelper createUndoManager() {
    return null;
  }

  @Override
  public final ActionSource getOptions() {
    // The loaded ShowDoc serves as the option source. The result is null before loading and after
    // onDestroy.
    if (this.presentationController != null && this.presentationController.getDocumentHolder().pageInfo != null) {
      return this.presentationController.getDocumentHolder().pageInfo.showDoc;
    }
    return null;
  }

  /**
   * Lazily creates and returns the side-menu state accessor.
   */
  public final ItemStateAccessor getItemStateAccessor() {
    if (this.sideMenu == null) {
      this.sideMenu = new ItemStateRouter();
    }
    return this.sideMenu;
  }

  public final boolean isFullScreenMode2() {
    // True in multi-window mode or when the full-screener is enabled.
    return FullScreener.isMultiWindowMode(this) || fullScreener.isEnabled(this);
  }

  public static void onDocumentReady() {}

  public final void updateSlideNote() {
    Slide slide = getCurrentSlide();
    if (slide != null) {
      String note = slide.getNotesTitle();
      // A missing or empty note shows as empty text. With no current slide, the note view is left
      // as it was.
      if (note == null || note.equals("")) {
        note = "";
      }
      TextView notetextview = (TextView) findViewById(R.id.show_ui_slide_show_note);
      if (notetextview != null) {
        notetextview.setText(note);
      }
    }
  }

  public void onSlideShowPaused() {}

  protected void onSlideShowStarted() {}

  protected final void setFlowViewVisibility(final int visibility) {
    // Both the flow scroll view and the flow view must be in the layout, or the call does nothing.
    View horzScrollView = findViewById(R.id.show_ui_flowview);
    if (horzScrollView == null) {
      return;
    }

    final FlowSlideView flowView = (FlowSlideView) findViewById(R.id.show_ui_flow);
    if (flowView == null) {
      return;
    }

    // When the visible flow view is being hidden, its selected ids are first copied into the
    // presentation controller.
    if (horzScrollView.getVisibility() == View.VISIBLE && visibility == View.GONE
        && presentationController != null) {
      presentationController.applySelection(flowView.selectedIds);
    }

    horzScrollView.setVisibility(visibility);
    flowView.setVisibility(visibility);

    if (flowScroller == null) {
      return;
    }

    // Showing the flow view relayouts it, scrolls to the current slide and posts a full refresh,
    // but only when the scroller is marked as needing layout. Hiding it puts the scroller into fit
    // mode.
    if (visibility == View.VISIBLE) {
      if (flowScroller.needsLayout) {
        flowScroller.requestLayout();
        flowScroller.scrollToCurrent();
        postToUiHandler(new Runnable() {
          @Override
          public void run() {
            flowView.refreshAll();
          }
        });
      }
    } else {
      flowScroller.setFitMode(true);
    }
  }

  public final void hideTitleView() {
    this.setTitleVisibility(this, false);
  }

  public final void setMenuButtonVisibility(int visibility) {
    // Shows or hides the menu-button container. On tablets it is inset the same way
    // initSlideShowControls insets the controls.
    View oRootLayout = findViewById(R.id.show_slideshow_menu_button_layout);

    if (oRootLayout == null)
      return;

    oRootLayout.setVisibility(visibility);
    final FrameLayout.LayoutParams oLayoutParams = (FrameLayout.LayoutParams) oRootLayout.getLayoutParams();

    if (isTablet) {
      final int margin = (int) (getResources().getDimension(R.dimen.show_slide_show_toolbar_top_margin));

      if (this.isRtl) {
        oLayoutParams.rightMargin = margin;
      } else {
        oLayoutParams.leftMargin = margin;
      }

      oLayoutParams.bottomMargin = margin;
    }
  }

  public final void toggleFlowMode() {
    FlowModeController controller = flowController;
    // previousFlowMode records the old mode first, and onConfigurationChanged restores it when the
    // screen returns to portrait.
    controller.previousFlowMode = controller.flowMode;
    controller.flowMode ^= true;
    refreshSlideViewController();
  }

  public final void updateNavigationButtons() {
    int slideIndex = presentationController.slideIndex;

    // On a dual screen only the note screen's prev and next buttons are updated, by raw index:
    // prev from index 1 on, next up to the second-to-last slide. Hidden slides are not considered
    // here.
    if (isDualScreen) {
      ImageButton prev =
          (ImageButton) findViewById(R.id.show_ui_slide_show_note_prev);
      if (prev != null) {
        prev.setEnabled(slideIndex > 0);
      }

      ImageButton next =
          (ImageButton) findViewById(R.id.show_ui_slide_show_note_next);
      if (next != null) {
        next.setEnabled(
            slideIndex < (presentationController.getDocumentHolder().pageInfo.showDoc.getSlideCount() - 1));
      }

      return;
    }

    int slideCount = presentationController.getDocumentHolder().pageInfo.showDoc.getSlideCount();

    SlideStateController controller = presentationController;
    DocPageInfo pageInfo = controller.getDocumentHolder().pageInfo;
    int firstVisible = 0;
    // With skipHiddenSlides false, the first and last visible pages bound the range; otherwise the
    // bounds are 0 and the last page. Example: with page 0 hidden and current 1, firstVisible is
    // 1, so prev is disabled.
    if (!controller.skipHiddenSlides) {
      for (int i = 0; i < pageInfo.getPageCount(); i++) {
        if (pageInfo.getPage(i).isVisible()) {
          firstVisible = i;
          break;
        }
      }
    }
    boolean hasPrev = firstVisible != controller.slideIndex;

    int lastVisible = pageInfo.getPageCount() - 1;
    if (!controller.skipHiddenSlides) {
      for (int i = pageInfo.getPageCount() - 1; i >= 0; i--) {
        Slide slide = pageInfo.getPage(i);
        if (slide != null && slide.isVisible()) {
          lastVisible = i;
          break;
        }
      }
    }
    boolean hasNext = lastVisible != controller.slideIndex;

    SlideShowControls.setButtonEnabled(slideShowControls.prevButton,
        slideIndex > 0 && hasPrev);

    Slide slide = presentationController.getDocumentHolder().pageInfo.getPage(slideIndex);
    // The note button is enabled only when the current slide has a non-empty notes title.
    boolean hasNotes = false;
    if (slide != null) {
      String note = slide.getNotesTitle();
      hasNotes = !(note == null ? "" : note).equals("");
    }
    SlideShowControls.setButtonEnabled(slideShowControls.noteButton, hasNotes);

    SlideShowControls.setButtonEnabled(slideShowNavBar.prevButton,
        slideIndex > 0 && hasPrev);

    // Next needs both an index below the last slide and a current slide that is not the last
    // visible one.
    SlideShowControls.setButtonEnabled(slideShowNavBar.nextButton, slideIndex < slideCount - 1
        && hasNext);
  }

  public final ImageButton getMenuButton() {
    return (ImageButton) findViewById(R.id.show_slideshow_menu_button);
  }

  public final LaserToolbar getSlideShowNavBar() {
    return slideShowNavBar;
  }

  public final NotepadToolbar getNotepadView() {
    return notepadView;
  }

  /**
   * Places a toast above the view: y is the view's top minus twice its height, so a top of 800 and
   * a height of 50 give 700. In RTL layouts x is measured from the right edge, as display width
   * minus the view's left and width, with right gravity.
   */
  public final void showToastNearView(String message, View aView, boolean portrait) {
    int[] location = new int[2];
    aView.getLocationOnScreen(location);

    int x = location[0];
    aView.getHeight();

    int gravity;

    if (this.isRtl) {
      int[] point = DeviceUtils.getDisplayMetricsWithInsets(this);
      gravity = Gravity.TOP | Gravity.RIGHT;
      x = point[0] - location[0] - aView.getWidth();
    } else {
      gravity = Gravity.TOP | Gravity.LEFT;
    }

    super.showToast(message, 1000, gravity, x, location[1] - aView.getHeight() * 2);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // The orientation change is checked before the superclass handles the new configuration.
    boolean orientationChanged = this.isOrientationChanged(newConfig);
    super.onConfigurationChanged(newConfig);
    isPortrait =
        getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

    if (orientationChanged) {
      // flow mode is only used in portrait; remember it while in landscape
      FlowModeController controller = this.flowController;
      // isPortrait is updated just above, before this block reads it through controller.activity,
      // so the branch follows the new orientation.
      if (controller.activity.isPortrait) {
        controller.flowMode = controller.previousFlowMode;
      } else {
        controller.previousFlowMode = controller.flowMode;
        controller.flowMode = false;
      }
    }

    // In note mode the animator's handlers are suspended with the new orientation and the method
    // returns, so the viewport refresh below is skipped.
    if (this.slideShowState.isNoteMode()) {
      if (slideShowAnimator != null) {
        isPortrait =
            getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        slideShowAnimator.suspendHandlers(newConfig.orientation);
        return;
      }
    } else if (orientationChanged) {
      refreshSlideViewController();

      // While input is suppressed, an orientation change also clears the shape selection and ends
      // any text edit.
      if (slideShowState.suppressInput) {
        if (this.presentationController != null) {
          this.presentationController.setSelectedShapes(null, true);
        }

        if (this.slideShowState.isTextEditing()) {
          this.slideShowState.stopEditing();
        }
      }
    }
  }

  public void refreshSlideViewController() {
    ShowZoomController controller = this.getSlideViewController();
    // Updates the zoom viewport, then recomputes isPortrait from the current resources.
    controller.zoomer.updateViewport();
    this.isPortrait =
        getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.isPaused = false;
    // Resumes the animator only in note mode and only if it exists; onPause pauses it under the
    // same conditions.
    if (this.slideShowState.isNoteMode() && this.slideShowAnimator != null) {
      this.slideShowAnimator.resumeSlideShow();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (slideShowState.isNoteMode()) {
      if (slideShowAnimator != null) {
        slideShowAnimator.pauseSlideShow();
      }
    }
  }

  public static void onSlideShowResumed() {}

  public final void showPageIndicator(int slideIdx) {
    // A PagePositionNotifier is created with the 1-based page number and the page count whenever a
    // listener is set, even when toasts are off.
    if (pageIndicatorListener != null) {
      int pageCount = presentationController.getDocumentHolder().pageInfo.getPageCount();
      new PagePositionNotifier(this, slideIdx + 1, pageCount);
    }

    if (!isPageToastEnabled)
      return;

    // The toast reads page/count, so index 2 of 10 gives 3/10 at the top right; in RTL it reads
    // 10/3 at the top left. Nothing is shown for a negative index or while the indicator is
    // disabled.
    if (isPageIndicatorEnabled && slideIdx >= 0) {
      DocPageInfo pageInfo = presentationController.getDocumentHolder().pageInfo;
      int fromPage = slideIdx + 1;
      int toPage = pageInfo.getPageCount();
      if (pageInfo == null) {
        return;
      }
      pageTextBuilder.delete(0, pageTextBuilder.length());

      int gravity;
      if (isRtl) {
        pageTextBuilder.append(toPage).append("/").append(fromPage);
        gravity = Gravity.TOP | Gravity.LEFT;
      } else {
        pageTextBuilder.append(fromPage).append("/").append(toPage);
        gravity = Gravity.TOP | Gravity.RIGHT;
      }

      super.showToast(pageTextBuilder.toString(), 1000, gravity);
    }
  }

  public final void showZoomToast(float curScale, float basicScale) {
    if (!isZoomToastEnabled)
      return;

    pageTextBuilder.delete(0, pageTextBuilder.length());
    // The percentage of the base scale, rounded: 1.5 over 1.2 gives 125. It is shown as 125%, or
    // as %125 at the opposite top corner in RTL.
    int perentage = Math.round((curScale / basicScale) * 100.0f);

    int gravity;
    if (isRtl) {
      pageTextBuilder.append("%").append(perentage);
      gravity = Gravity.TOP | Gravity.LEFT;
    } else {
      pageTextBuilder.append(perentage).append("%");
      gravity = Gravity.TOP | Gravity.RIGHT;
    }
    super.showToast(pageTextBuilder.toString(), 1000, gravity);
  }

  public void onNoteModeChanged() {}

  public void onPageFocused() {}

  protected final void initFindReplace() {
    // Builds the searchable text from a document filter over the loaded ShowDoc and creates a
    // find/replace manager with default options. It then scans the text items and sets the
    // animator's autoAdvance to whether any item has a hyperlink, stopping at the first one.
    ElementList elementList = new ShowFilterFactory().createDocumentFilter(this);
    ShowDoc document = this.presentationController.getDocumentHolder().pageInfo.showDoc;
    this.findReplaceManager = new FindReplaceManager(new SearchableDocument(elementList, document),
        new FindReplaceOptions());
    Log.d("find/replace", "create find replace text manager");
    SlideShowManager animator = this.getSlideShowAnimator();
    boolean hasHyperlink = false;

    for (Iterator<TextItem> iterator = elementList.elements.iterator(); iterator.hasNext();) {
      if (iterator.next().hyperlink != null) {
        hasHyperlink = true;
        break;
      }
    }

    animator.autoAdvance = hasHyperlink;
  }

  public final boolean isPortrait() {
    return this.isPortrait;
  }

  public void clearSearchFocus() {
    if (this.finderView != null && this.finderView.getVisibility() == View.VISIBLE) {
      this.finderView.clearFocus();
    }
  }

  protected final void showProcessingDialog() {
    // Unlike the spinner from startSlideShow, this one has a title and the print-preparation
    // message. Both share processingDialog, so whichever is created first is the one shown.
    if (processingDialog == null) {
      String title = getString(R.string.show_title_app);
      String msg = getString(R.string.prepare_print);
      processingDialog = new ProgressDialog(this);
      processingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      processingDialog.setTitle(title);
      processingDialog.setMessage(msg);
      processingDialog.setIndeterminate(true);
      processingDialog.setCancelable(true);
      processingDialog.show();
    }
  }

  public final void dismissPrintDialog() {
    if (processingDialog != null) {
      processingDialog.dismiss();
      processingDialog = null;
    }
  }

  public final void closeActionMode() {
    // Finishing the action mode also nulls the field, so a second call skips this part.
    if (actionMode != null) {
      actionMode.finish();
      actionMode = null;
    }
    // While search suppresses input the action bar is left as the search set it: a rebuilt menu
    // would collapse the search view and empty its keyword.
    if (!slideShowState.suppressInput) {
      onSlideShowControlsHidden();
    }
    // In fit-to-screen mode the layout is refreshed afterwards.
    if (getSlideViewController().isFitToScreen()) {
      getSlideViewController().refreshLayout();
    }
  }

  public final void setCopyMenuVisible(boolean visible) {
    // Acts only while an action mode is open. Hiding copy on a restricted clipboard also disables
    // it, and this method never enables it again. Share is always made visible.
    if (actionMode != null) {
      MenuItem copyItem = actionMode.getMenu().findItem(R.id.show_action_copy);
      if (copyItem != null) {
        copyItem.setVisible(visible);
        if (ClipboardUtils.isClipboardRestricted(this) && !visible) {
          copyItem.setEnabled(false);
        }
      }
      MenuItem shareItem = actionMode.getMenu().findItem(R.id.show_action_share);
      if (shareItem != null) {
        shareItem.setVisible(true);
      }
    }
  }

  @Override
  public int getType() {
    return 3;
  }

  /**
   * Maps a file's extension to a format code. In the PPT family POT gives 302, PPS gives 303 and
   * any other gives 301; in the PPTX family POTX gives 305, PPSX gives 306 and any other gives
   * 304. Anything else gives -1, so a path whose extension is PPSX returns 306.
   */
  protected static int getDocumentFormat(String aFilePath) {
    ShowFileExtension ext = ShowFileExtension.fromFileName(aFilePath);
    ShowFormat format = ext.format;
    if (format == ShowFormat.pptFormat) {
      if (ShowFileExtension.POT.equals(ext)) {
        return 302;
      }

      if (ShowFileExtension.PPS.equals(ext)) {
        return 303;
      }

      return 301;
    } else if (format == ShowFormat.pptxFormat) {
      if (ShowFileExtension.POTX.equals(ext)) {
        return 305;
      }

      if (ShowFileExtension.PPSX.equals(ext)) {
        return 306;
      }

      return 304;
    } else {
      return -1;
    }
  }

  @Override
  public String getApplicationName() {
    return getString(R.string.tfshow);
  }

  @Override
  public MenuItem.OnMenuItemClickListener getMenuClickListener(int id) {
    // Each click looks up the action by the clicked item's own id and runs it with empty
    // ActionData if one is found. The click is reported as handled even when no action exists.
    return new MenuItem.OnMenuItemClickListener() {
      @Override
      public final boolean onMenuItemClick(MenuItem item) {
        ActionItem action = getAction(item.getItemId());
        if (action != null) {
          action.action(new ActionData());
        }
        return true;
      }
    };
  }

  public final DocumentImporter createDocumentImporter() {
    ShowLog.checkTime("createDocumentImporter");
    return new ShowDocumentImporter(this);
  }

  public void onSlideShowControlsHidden() {}

  /**
   * Records the flag and, once the controls exist, enables or disables the presenter button to
   * match.
   */
  private void setLaserEnabled(boolean enabled) {
    isLaserEnabled = enabled;
    if (slideShowControls != null) {
      SlideShowControls.setButtonEnabled(slideShowControls.presenterButton, enabled);
    }
  }

  /**
   * Acts only in note mode. With dual true and isDualScreen set, a Presentation is built once on
   * the live-video route's presentation display and then shown; a full-size SurfaceView is handed
   * to SlideShowView at that display's size. With no such display nothing is created. Any other
   * call dismisses and drops the Presentation, so the next call builds a fresh one.
   */
  public final void setDualScreen(boolean dual) {
    if (slideShowState.isNoteMode()) {
      Display presentationDisplay = null;
      if (dual == true && isDualScreen) {
        if (presentation == null) {
          MediaRouter mediaRouter =
              (MediaRouter) getSystemService(Context.MEDIA_ROUTER_SERVICE);

          MediaRouter.RouteInfo routeInfo =
              mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
          if (routeInfo != null) {
            presentationDisplay = routeInfo.getPresentationDisplay();
          }

          if (presentationDisplay != null) {
            Point point = new Point();
            presentationDisplay.getSize(point);

            SlideShowView slideShowView =
                ((SlideShowView) findViewById(R.id.show_drawable_native_slide_view));
            slideShowView.setDualViewWidth(point.x);
            slideShowView.setDualViewHeight(point.y);
            WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            SurfaceView sf = new SurfaceView(this);
            slideShowView.setDualView(sf);

            presentation =
                new Presentation(this, presentationDisplay);
            presentation.addContentView(sf, params);
          }
        }

        if (presentation != null) {
          presentation.show();
        }
      } else {
        if (presentation != null) {
          presentation.dismiss();
          presentation = null;
        }
      }
    }
  }

  public final boolean isLaserEnabled() {
    return this.isLaserEnabled;
  }

  public final boolean isDualScreen() {
    return this.isDualScreen;
  }

  /**
   * Only sets the flag; setDualScreen must run afterwards to show or dismiss the external display.
   */
  public final void setDualScreen2(boolean isDualScreen) {
    this.isDualScreen = isDualScreen;
  }

  public final PreviewSlideView getPreviewSlideView() {
    return this.previewSlideView;
  }

  public final FlowSlideView getFlowSlideView() {
    return this.flowSlideView;
  }

  public final FlowViewScroller getFlowScroller() {
    return this.flowScroller;
  }

  public static void onSlideShowEnded() {}

  public static void onNoteClosed() {}

  public static void onPresentationStopped() {}

  public static void onZoomChanged() {}

  public static void onSlideChanged() {}

  public static void onMemoryWarningEvent() {}

  public static void onSelectionCleared() {}

  public static void onViewerReady() {}

  /** Whether a second screen can show the slides (the Presentation API). */
  public static boolean supportsDualView() {
    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  public static boolean supportsSlideShow() {
    return true;
  }

  public static boolean isEditingSlide() {
    return false;
  }

  public final void showSlidesHandlerButton(int visibility) {
    slidesHandlerButton.setVisibility(View.VISIBLE);
  }

  public final void setPageIndicatorEnabled(boolean enabled) {
    isPageIndicatorEnabled = true;
  }

  protected final void refreshPreviewSlide() {
    FlowSlideView flowSlideView = (FlowSlideView) findViewById(R.id.show_ui_flow);
    // The flow view reloads its slide size first. The preview's aspect ratio then follows the
    // stored bitmap size, and the title metrics are updated last.
    flowSlideView.loadSlideSize();

    PreviewSlideView previewSlideView = (PreviewSlideView) findViewById(R.id.show_ui_slidesview);
    Dimension previewSize = SlideBitmapStorage.getInstance().bitmapSize;
    // Float division keeps the fraction: a bitmap size of 1280 by 720 gives about 1.778.
    previewSlideView.aspectRatio = (float) previewSize.width / previewSize.height;

    getSlideViewManager().updateTitleMetrics();
  }

  /**
   * Whether the document info is to be stored (again) for the snapshots of the next opening: the
   * document is a local file, which has a snapshot cache folder, and no stored info was read for it.
   */
  public final boolean isRestoring() {
    SlideSnapshotManager manager = SlideSnapshotManager.getInstance();
    return manager != null && manager.getFilePath() != null && manager.docInfo == null;
  }

  public static boolean isDocumentLoaded() {
    // True once the snapshot manager holds document info.
    return SlideSnapshotManager.getInstance().docInfo != null;
  }

  public final boolean isShowAllComments() {
    // Defaults to true when no controller exists, for example after onDestroy.
    return presentationController != null ? presentationController.showAllComments : true;
  }

  public final ShowCommentUiManager getCommentManager() {
    if (commentManager == null) {
      commentManager = new ShowCommentUiManager(this);
    }
    return commentManager;
  }

  /** Applies the show-all-comments preference to the slides now, as onLoaded does. */
  public final void applyCommentVisibility() {
    boolean showAllComments = ShowPreferences.getShowAllComments(getApplicationContext());
    if (presentationController != null && presentationController.showAllComments != showAllComments) {
      presentationController.showAllComments = showAllComments;
      SlideView slideView = getCurrentSlideView();
      Tracker tracker = slideView == null ? null : slideView.getTracker(1);
      if (tracker != null) {
        tracker.update(null);
      }
      getCommentManager().refresh();
    }
  }

  public final void toggleSlideShowControls() {
    SlideShowControls controls = this.slideShowControls;
    setMenuButtonVisibility(View.GONE);
    // selectionCount acts as a mode here. Any nonzero value leaves the controls as they are,
    // except 2, which hides the controls and shows the navigation bar instead.
    int mode = slideShowState.selectionCount;
    if (mode != 0) {
      if (mode == 2) {
        if (controls.getVisibility() == View.VISIBLE) {
          setMenuButtonVisibility(View.GONE);
          controls.setVisibility(View.GONE);
        }
        this.slideShowNavBar.controlsView.setVisibility(View.VISIBLE);
      }
      return;
    }

    // With mode 0 the controls toggle. Showing them starts the 30-second auto-hide and refreshes
    // the navigation buttons.
    if (controls.getVisibility() != View.VISIBLE) {
      setMenuButtonVisibility(View.GONE);
      controls.setVisibility(View.VISIBLE);
      scheduleHideControls();
      updateNavigationButtons();
      return;
    }
    controls.setVisibility(View.GONE);
  }

  /** Hides the slide-show controls at once, as the timer of scheduleHideControls would. */
  public final void hideControls() {
    cancelHideControls();
    SlideShowControls controls = getSlideShowControls();
    if (controls != null && controls.getVisibility() == View.VISIBLE) {
      setMenuButtonVisibility(View.VISIBLE);
      controls.setVisibility(View.GONE);
    }
  }

  public final void cancelHideControls() {
    // Removes the queued auto-hide runnable, if there is one.
    getHandler().removeCallbacks(hideControlsRunnable);
  }

  public static void onSearchFinished() {}

  public final FindReplaceManager getFindReplaceManager() {
    return this.findReplaceManager;
  }

  public final boolean isNoteMode() {
    return this.isNoteMode;
  }

  public final ShowKeyHandler getMenuHelperInstance() {
    if (this.menuHelper == null) {
      this.menuHelper = new ShowKeyHandler(this);
    }

    return this.menuHelper;
  }

  public ShowInputListener getGestureHandler() {
    if (this.gestureHandler == null) {
      // Created once with fixed flags and reused by every caller.
      this.gestureHandler = new ShowInputListener(this, true, false, true);
    }

    return this.gestureHandler;
  }

  public final FlowModeController getFlowController() {
    return this.flowController;
  }

  public void hideSystemUI(View view) {}
}
