/*
 * Runs the read-only viewer for a presentation document. onCreate loads the drawer show/hide
 * animations. initializeState registers slide, selection and comment listeners on the presentation
 * controller. initializeViews then wires the flow scroller, the two preview lists and the portrait
 * slide scroller to one shared input handler, and fills the action bar. refreshSlideViewController
 * picks between the flow view and the single-slide view from the orientation and flow mode.
 * drawSlide swaps slide views in the screen frame with transition animations and then calls
 * onNoteModeChanged, which attaches fresh shape and comment trackers. Search runs through a find
 * item in the options menu whose SearchView and listeners are set up in onCreateOptionsMenu.
 */
package com.tf.thinkdroid.show;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.common.app.DisplayConfig;
import com.tf.thinkdroid.common.app.EmptyMarker;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.ItemStateAccessor;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;
import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.common.widget.track.SelectionDrawable;
import com.tf.thinkdroid.show.action.CopyAction;
import com.tf.thinkdroid.show.action.DelegateAction;
import com.tf.thinkdroid.show.action.DualScreenAction;
import com.tf.thinkdroid.show.action.EditSlideNoteAction;
import com.tf.thinkdroid.show.action.EndSlideShowAction;
import com.tf.thinkdroid.show.action.FindTextAction;
import com.tf.thinkdroid.show.action.PreferencesAction;
import com.tf.thinkdroid.show.action.PropertiesAction;
import com.tf.thinkdroid.show.action.RefreshAction;
import com.tf.thinkdroid.show.action.SelectedShapeImageAction;
import com.tf.thinkdroid.show.action.ShareAction;
import com.tf.thinkdroid.show.action.ShareSlideAction;
import com.tf.thinkdroid.show.action.ShowOpenInfoAction;
import com.tf.thinkdroid.show.action.SlideNotePreviewAction;
import com.tf.thinkdroid.show.action.SlidePrintAction;
import com.tf.thinkdroid.show.action.SlideShowExitAction;
import com.tf.thinkdroid.show.action.SlideShowNavigationAction;
import com.tf.thinkdroid.show.action.SlideshowDialogAction;
import com.tf.thinkdroid.show.action.ToggleNotepadAction;
import com.tf.thinkdroid.show.action.ToggleSlideShowAction;
import com.tf.thinkdroid.show.action.ViewerCloseAction;
import com.tf.thinkdroid.show.animation.listener.ScreenCleanupListener;
import com.tf.thinkdroid.show.comment.CommentHitTester;
import com.tf.thinkdroid.show.comment.CommentSelectionTracker;
import com.tf.thinkdroid.show.comment.CommentChangeListener;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.ZoomListener;
import com.tf.thinkdroid.show.common.view.ZoomScrollView;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.text.action.CaretMoveAction;
import com.tf.thinkdroid.show.text.action.CopyTextAction;
import com.tf.thinkdroid.show.text.action.SelectAllAction;
import com.tf.thinkdroid.show.text.action.ShareTextAction;
import com.tf.thinkdroid.show.text.action.WordSelectAction;
import com.tf.thinkdroid.show.tracker.FlowShapeTracker;
import com.tf.thinkdroid.show.tracker.ShapeGestureTracker;
import com.tf.thinkdroid.show.tracker.ShapeTrackerDrawable;
import com.tf.thinkdroid.show.widget.SlideNavigatorView;
import com.tf.thinkdroid.show.view.SlideViewListeners$FlowShapeSelectionListener;
import com.tf.thinkdroid.show.view.SlideViewListeners$SlideScrollerSizeListener;
import com.tf.thinkdroid.show.view.SlideViewListeners$PreviewHandleClickListener;
import com.tf.thinkdroid.show.view.animation.SlideAnimations;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.adapter.SlideShapeTrackAdapter;

/**
 * This class is an activity to view a show document
 */
public class ShowViewerActivity extends ShowActivity implements OnPrepareOptionsMenuListener {

    /**
     * Search view.
     */
    protected SearchView searchView;
    /** 
     * the optionsMenu for preparing the search view optionsMenu 
     */
    public Menu optionsMenu = null;
    
    /**
     * Search pending.
     */
    protected boolean searchPending = true;

	/** A slide navigator pop-up, closed with the viewer (none is open unless one is shown). */
	private SlideNavigatorView slideNavigatorView;

	/** The slide show show animation. */
	private Animation showAnimation;

	/** The slide show hide animation. */
	private Animation hideAnimation;

	/**
	 * Both drawer animations are loaded here because setSlideShowMode starts them, so they must
	 * exist before the first layout refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set after super.onCreate returns, so any code run inside the base onCreate still
		// sees the earlier value.
		viewerMode = true;
		// One listener instance is shared by the show and the hide animation, so it receives the
		// callbacks of both.
		DrawerAnimationListener drawerAnimationListener = new DrawerAnimationListener(this, (byte) 0);
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_show);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_hide);
		showAnimation.setAnimationListener(drawerAnimationListener);
		hideAnimation.setAnimationListener(drawerAnimationListener);
		// a search key given at start waits until the slide show has started
		if (searchKey != null) {
			// With a start-up key, searchPending becomes false, which keeps the query step in
			// onPrepareOptionsMenu from running until the flag is set true again.
			searchPending = false;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The base post-create runs first, then the common activity utilities get their hook.
		super.onPostCreate(savedInstanceState);
		ActivityUtils.onPostCreate(this);
	}

	@Override
	protected final void initializeState() {
		// The base state is built first, so the presentation controller and document holder used
		// below already exist.
		super.initializeState();
        // The same handler is registered as a pending slide listener and, when page info is
        // already loaded, as a page-info listener. If pageInfo is still null at this point, the
        // handler is not attached to it here.
        ShowStateHandler stateHandler = new ShowStateHandler(this);
        presentationController.pendingSlideListeners.add(stateHandler);
        if (presentationController.getDocumentHolder().pageInfo != null) {
            presentationController.getDocumentHolder().pageInfo.addListener(stateHandler);
        }
        
		// The dispatcher is added through addSlideListener, separately from the pending list used
		// above.
		presentationController.addSlideListener(new ShowStateDispatcher(this));

        // The selection listener and the comment change listener keep viewer state in step with
        // shape selection and comment edits in the document holder.
        presentationController.selectionListeners.add(new ViewerStateListener(this));
        presentationController.getDocumentHolder().addListener(new CommentChangeListener(this));
	}

	/**
	 * @see com.tf.thinkdroid.show.ShowActivity#initializeViews()
	 */
	@Override
	protected final void initializeViews() {
	    // The base views are built first; the rest of this method only looks up and wires views
	    // from the viewer layout.
	    super.initializeViews();
	    ShowLog.checkTime(" ^^^^^^^^^^^ lazyInitUI ^^^^^^^^^^^^ start ");
        
	    // From Honeycomb on, the slide and the drawer are forced onto software layers. Either view
	    // may be absent from the layout, hence the null checks.
	    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
	        View slide = findViewById(com.tf.thinkdroid.show.common.R.id.show_ui_slide); 
	        if(slide != null) {
	            slide.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	        }
	        
	        View drawer = findViewById(com.tf.thinkdroid.show.common.R.id.show_drawer);
	        if(drawer != null) {
	            drawer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	        }
	    }
        
        // getGestureHandler creates the handler lazily, so this one instance becomes the touch,
        // key and generic-motion listener of every scroller wired below.
        ShowInputListener inputHandler = getGestureHandler();

		getSlideViewController();

		/// Slide view
		FlowViewScroller flowScroller = (FlowViewScroller) findViewById(R.id.show_ui_flow_scroller);
		// Touch, key and generic-motion events on the flow scroller all go to the same input
		// handler.
		flowScroller.setFastScrollEnabled(true);
		flowScroller.setOnTouchListener(inputHandler);
		flowScroller.setOnKeyListener(inputHandler);
		flowScroller.setOnGenericMotionListener(inputHandler);

		FlowSlideView flowView = (FlowSlideView) findViewById(R.id.show_ui_flow);
		// The flow view is both the zoom listener and the scroll listener of its scroller, so
		// zooming and scrolling redraw it.
		flowScroller.addZoomListener((ZoomListener) flowView);
        flowScroller.addScrollListener((ScrollListener) flowView);
        // Shape selection in flow mode goes through a FlowShapeTracker wrapped in a
        // ShapeTrackerDrawable; its listener reports selection changes back to this activity.
        FlowShapeTracker flowShapeTracker = new FlowShapeTracker(flowView);
        flowView.shapeTracker = new ShapeTrackerDrawable(this, flowShapeTracker);
        flowView.shapeTracker.listener = new SlideViewListeners$FlowShapeSelectionListener(this);

        /// Preview view in slide list dialog
        SlideStateController presentationController = getPresentationController();
        
        ZoomScrollView zoomView = (ZoomScrollView) findViewById(R.id.show_ui_slidesview_scroller);
        PreviewSlideView previewView = (PreviewSlideView) findViewById(R.id.show_ui_slidesview);
        zoomView.addZoomListener((ZoomListener) previewView);

        previewView.setSlidesEditable(false);
        previewView.setSupportArranging(false);
        previewView.setScale(1.0f);
        // The preview view handles its own long clicks.
        previewView.setOnLongClickListener(previewView);

        zoomView.addScrollListener((ScrollListener) previewView);
        // Registering the preview as a slide listener keeps the list in step with slide changes
        // from the controller.
        presentationController.addSlideListener(previewView);

		/// Slide view with Memo (Portrait, not in Flow mode) 
        ShowScrollView slideScroller = (ShowScrollView) findViewById(R.id.show_ui_screen_scroller);
        // The portrait slide-with-note scroller may be missing from the layout. When present, zoom
        // is turned off and it shares the input handler; its size listener reacts to size changes.
        if (slideScroller != null) {
            slideScroller.zoomEnabled = false;
            slideScroller.setOnTouchListener(inputHandler);
            slideScroller.setOnKeyListener(inputHandler);
            slideScroller.setOnGenericMotionListener(inputHandler);
            slideScroller.setOnSizeChangeListener(new SlideViewListeners$SlideScrollerSizeListener(this));
        }
		// The layout switch runs here, after the slide scroller is wired and before the slide-show
		// preview is configured.
		refreshSlideViewController();
		
		// The preview slide view for slide show.
		presentationController = getPresentationController();
		zoomView = (ZoomScrollView) findViewById(R.id.show_ui_slide_show_slidesview_scroller);
		previewView = (PreviewSlideView) findViewById(R.id.show_ui_slide_show_slidesview);
		
		previewView.setOrientation(1);
        zoomView.addZoomListener((ZoomListener) previewView);
        
        previewView.setSlidesEditable(false);
        previewView.setSupportArranging(false);
        previewView.setScale(1.0f);
        // This preview reuses the bitmap cache of the SlideBitmapStorage singleton and is marked
        // for full-screen use.
        previewView.setBitmapCache(SlideBitmapStorage.getInstance().bitmapCache);
        previewView.setUseInFullScreen(true);
        
        zoomView.addScrollListener((ScrollListener) previewView);
        presentationController.addSlideListener(previewView);
        
        // Show/Hide the widgets of slide view when portrait mode
		ImageButton slideHandler = (ImageButton) findViewById(R.id.show_slides_handler_button);
		// The handle button exists only in some layouts; its click listener toggles the slide
		// widgets.
		if (slideHandler != null) {
		    slideHandler.setOnClickListener(new SlideViewListeners$PreviewHandleClickListener(this, slideHandler));
		}
		
		// for textselection
        TextView noteview = (TextView) findViewById(R.id.show_ui_slide_noteview);
        
        // In the embedded viewer before Lollipop, the note text is made non-selectable. The lookup
        // above is expected to find the note view.
        if(ProductUtils.isEmbeddedViewer(this) && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            noteview.setTextIsSelectable(false);
        }

        IActionbarManager actionbar = getActionbarManager();
        // The action bar manager is put into viewer mode before any items are added.
        actionbar.setViewerMode(true);
		// for createOptionsMenu()
        Resources rsc = getResources();
		ItemStateAccessor itemState = getItemStateAccessor();

        // This activity is the prepare-options listener, so the action bar calls
        // onPrepareOptionsMenu(IActionbarManager) before it shows its menu.
        actionbar.setOnPrepareOptionsMenuListener(this);
        boolean hasFlowMode = getFlowController().flowSupported;
        
        if (actionbar != null) {
            if (isTablet == false) {
                // Phones (non-tablets) get UI set 8.
                actionbar.setUISet(8);
            }
            
            // Slide show and share are added as icon buttons; the other items further down go into
            // the options menu.
            actionbar.addIconButton(R.id.show_action_slideshow,
                                    rsc.getString(R.string.show_label_slideshow),
                                    rsc.getDrawable(R.drawable.actionbar_icon_slide_show_normal),
                                    true);
            actionbar.addIconButton(R.id.show_action_send,
                                    rsc.getString(R.string.share),
                                    rsc.getDrawable(R.drawable.ic_actionbar_send),
                                    true);
            
            // When the accessor is an ItemStateRouter, each item id is mapped to the action bar as
            // its receiver. Later setEnabled and setItemVisibility calls on the accessor then
            // reach it, and onSlideShowControlsHidden reads the same map to change the flow-switch
            // icon. The flow switch is mapped only when flow is supported; print is mapped only in
            // immersive mode.
            if (itemState instanceof ItemStateRouter) {
                ItemStateRouter itemStateRouter = (ItemStateRouter) itemState;
                if (hasFlowMode) {
                	itemStateRouter.putItem(R.id.show_action_switch_flow_mode, actionbar);
                }
                itemStateRouter.putItem(R.id.show_action_slideshow, actionbar);
                itemStateRouter.putItem(R.id.show_action_send, actionbar);
                itemStateRouter.putItem(R.id.show_action_properties, actionbar);
                itemStateRouter.putItem(R.id.show_action_preferences, actionbar);
                itemStateRouter.putItem(R.id.show_action_zoom, actionbar);
                itemStateRouter.putItem(R.id.show_action_about, actionbar);
                if (isImmersive) {
                    itemStateRouter.putItem(R.id.show_action_print, actionbar);
                }
                itemStateRouter.putItem(R.id.show_action_find, actionbar);
            }

            // add options menu items
            if (hasFlowMode) {
            	// The flow-switch icon shows the current mode: fit-to-page while flow mode is on,
            	// flow view otherwise.
            	int id = getFlowController().flowMode ? R.drawable.sp_btn_fit_to_page : R.drawable.sp_btn_flow_view;
            	
                actionbar.addOptionsMenuItem(R.id.show_action_switch_flow_mode,
                        rsc.getString(R.string.show_label_switch_fit_to_page),
                        rsc.getDrawable(id),
                        true);
            }
            
            actionbar.addOptionsMenuItem(R.id.show_action_properties,
                                   rsc.getString(R.string.properties),
                                   rsc.getDrawable(R.drawable.ic_menu_properties),
                                   true);
            // The zoom item is added with no icon.
            actionbar.addOptionsMenuItem(R.id.show_action_zoom,
                                   rsc.getString(R.string.zoom),
                                   null,
                                   true);
            actionbar.addOptionsMenuItem(R.id.show_action_view_note,
                                   rsc.getString(R.string.show_label_slide_note),
                                   rsc.getDrawable(R.drawable.ic_menu_memo),
                                   true);
            
            // Print is offered only in immersive mode; onPrepareOptionsMenu decides later whether
            // it is enabled.
            if (isImmersive) {
                actionbar.addOptionsMenuItem(R.id.show_action_print,
                                             rsc.getString(R.string.show_label_print),
                                             rsc.getDrawable(R.drawable.ic_menu_print),
                                             true);
			}
			
			actionbar.addOptionsMenuItem(R.id.show_action_preferences,
                                   rsc.getString(R.string.preferences),
                                   rsc.getDrawable(R.drawable.ic_menu_preferences),
                                   true);
			
			actionbar.addOptionsMenuItem(R.id.show_action_about,
                                   rsc.getString(R.string.about),
                                   rsc.getDrawable(R.drawable.ic_menu_about),
                                   true);

            
            // The accessor is fetched again and the always-available items are enabled. When flow
            // is supported, the flow switch is visible in portrait and gone in landscape, but it
            // is enabled in both.
            itemState = getItemStateAccessor();
            itemState.setEnabled(R.id.show_action_slideshow, true);
            itemState.setEnabled(R.id.show_action_send, true);
            itemState.setEnabled(R.id.show_action_zoom, true);
            if (flowController.flowSupported) {
            	if (isPortrait) {
            		itemState.setItemVisibility(R.id.show_action_switch_flow_mode, View.VISIBLE);
                }
            	else {
                	itemState.setItemVisibility(R.id.show_action_switch_flow_mode, View.GONE);
                }
            	itemState.setEnabled(R.id.show_action_switch_flow_mode, true);
            }
		}
		
		ShowLog.checkTime(" ^^^^^^^^^^^ lazyInitUI ^^^^^^^^^^^^ end ");
	}
	
    /**
     * Each call returns a new controller instance.
     */
    @Override
	public final ShowTextEditController createSlideShowState() {
		return new ShowTextEditController(this); 
	}

	/**
	 * Returns slide show action state updater.
	 * @return slide show action state updater
	 */
	@Override
    public EmptyMarker createStateUpdater() {
	    // The viewer supplies no state updater, so callers receive null.
	    return null;
	}

    /**
     * Handle search key
     */
    @Override
    public boolean onSearchRequested() {
        // After the default handling, on ICS and later, the find item is expanded once the options
        // menu exists. The method returns true, so the search request counts as handled.
        super.onSearchRequested();
        
        boolean isICS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if(isICS && optionsMenu != null) {
            optionsMenu.findItem(R.id.menu_find).expandActionView();
        }
        
        return true;
    }
    
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
	    // Only an open navigator pop-up is told about the configuration change.
	    super.onConfigurationChanged(newConfig);
		if (slideNavigatorView != null) {
			slideNavigatorView.onConfigurationChanged();
		}
    }
	
	@Override
	protected int getLayoutID() {
		return R.layout.show_viewer_layout;
	}

	@Override
	public ActionItem getAction(int actionId) {
		
		// The base class is asked first; only ids it cannot resolve go through the chain below.
		ActionItem action = super.getAction(actionId);
		
		if (action == null) {

			if (actionId == R.id.show_action_about) {
				action = new ShowOpenInfoAction(this, R.id.show_action_about);
			} else if (actionId == R.id.show_action_preferences) {
				action = new PreferencesAction(this, R.id.show_action_preferences);
			} else if (actionId == R.id.show_action_send) {
				action = new ShareAction(this, R.id.show_action_send);
			} else if (actionId == R.id.show_action_properties) {
				action = new PropertiesAction(this, R.id.show_action_properties);
			} else if (actionId == R.id.show_action_view_note) {
				action = new EditSlideNoteAction(this, R.id.show_action_view_note);
            } else if (actionId == R.id.show_action_switch_flow_mode) {
            	action = new ViewerCloseAction(this, R.id.show_action_switch_flow_mode);
			} else if (actionId == R.id.show_action_print) {
				// Print is wrapped: a DelegateAction is stored under the print id and wraps a
				// SlidePrintAction.
				action = new DelegateAction(this, R.id.show_action_print,
						new SlidePrintAction(this, R.id.show_action_print));
			} else if (actionId == R.id.show_action_slideshow) {
				action = new SlideshowDialogAction(this, R.id.show_action_slideshow);
			} else if (actionId == R.id.show_action_text_select_all) {
				action = new SelectAllAction(this, R.id.show_action_text_select_all);
			} else if (actionId == R.id.show_action_text_select_word) {
				action = new WordSelectAction(this, R.id.show_action_text_select_word);
			} else if (actionId == R.id.show_action_text_move_caret) {
				action = new CaretMoveAction(this, R.id.show_action_text_move_caret);
			} else if (actionId == R.id.show_action_slideshow_prev) {
				action = new SlideShowExitAction(this, R.id.show_action_slideshow_prev);
			} else if (actionId == R.id.show_action_slideshow_next) {
				action = new SlideShowNavigationAction(this, R.id.show_action_slideshow_next);
			} else if (actionId == R.id.show_action_slideshow_exit) {
				action = new EndSlideShowAction(this, R.id.show_action_slideshow_exit);
			} else if (actionId == R.id.show_action_slideshow_note) {
				action = new SlideNotePreviewAction(this, R.id.show_action_slideshow_note);
			} else if (actionId == R.id.show_action_slideshow_dual) {
				action = new DualScreenAction(this, R.id.show_action_slideshow_dual);
			} else if (actionId == R.id.show_action_slideshow_razer) {
				action = new ToggleNotepadAction(this, R.id.show_action_slideshow_razer);
			} else if (actionId == R.id.show_action_slideshow_menu) {
				action = new RefreshAction(this, R.id.show_action_slideshow_menu);
			} else if (actionId == R.id.show_action_text_share) {
				action = new ShareTextAction(this, R.id.show_action_text_share);
			} else if (actionId == R.id.show_action_share) {
				action = new SelectedShapeImageAction(this, R.id.show_action_share);
			} else if (actionId == R.id.show_action_share_slide) {
				action = new ShareSlideAction(this, R.id.show_action_share_slide);
            } else if (actionId == R.id.show_action_slideshow_share_option) {
            	// the share option has no action in the viewer
            } else if (actionId == R.id.show_action_copy) {
            	action = new CopyAction(this, R.id.show_action_copy);
            } else if (actionId == R.id.show_action_text_copy) {
                action = new CopyTextAction(this, R.id.show_action_text_copy);
            } else if (actionId == R.id.show_action_slideshow_laser_toolbar) {
                action = new ToggleSlideShowAction(this, R.id.show_action_slideshow_laser_toolbar);
            }
			
			// Ids that match nothing, including the share option and the find id, leave action
			// null, and nothing is stored. Callers such as onOptionsItemSelected check for a
			// FindTextAction, so a null result is tolerated.
			if (action != null) {
				// save the created menu to the actions
				putAction(actionId, action);
			}
		}
		
		// The result may be null when neither the base class nor the chain knows the id.
		return action;
	}

    @Override
	public void onBackPressed() {
    	// In note mode, back undoes the innermost open tool first: a showing notepad gets pen
    	// style 4; otherwise a visible laser toolbar is dismissed; otherwise the slide show
    	// controls close. Outside note mode, the default back handling runs.
    	if (getSlideShowState().isNoteMode()) {
            // check the memo
    		if (slideShowAnimator != null && slideShowAnimator.getNotepad() != null && slideShowAnimator.getNotepad().isShowing()) {
    			slideShowAnimator.getNotepad().setPenStyle(4);
            }
            // check the laser tool bar.
    		else if (slideShowNavBar != null && slideShowNavBar.controlsView.getVisibility() == View.VISIBLE) {
                // cancel the laser tool silently
                slideShowNavBar.laserExitButton.setSoundEffectsEnabled(false);
                // Sound effects are off only for this programmatic click, so dismissing the laser
                // tool makes no click sound; they are switched back on right after.
                slideShowNavBar.laserExitButton.performClick();
                slideShowNavBar.laserExitButton.setSoundEffectsEnabled(true);
            }
            else {
        		/* if in slide show close the slide show */
    			getSlideShowControls().close();
    		}
    	}
        else {
    		super.onBackPressed();
    	}
    }
    
    /**
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // the menu key is consumed in note mode
        boolean isNoteMode = keyCode == KeyEvent.KEYCODE_MENU ? true : false;
        
		// Here isNoteMode is true only for KEYCODE_MENU, so the menu key is swallowed while in
		// note mode and reaches neither handleKey nor the default handling.
		if (getSlideShowState().isNoteMode() && isNoteMode) {
			return true;
		}
		
		// handleKey gets the key first, and the default handling runs only when it returns false.
		// Example: DPAD_LEFT while idle and not editing text goes to the gesture handler, and
		// super.onKeyDown is skipped.
		boolean resultFlag = handleKey(keyCode, event);
		resultFlag = !resultFlag ? super.onKeyDown(keyCode, event) : resultFlag;
		
		return resultFlag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up goes through the same filter, so a forwarded key reaches the gesture handler on
		// both down and up. The note-mode menu check is not repeated here.
		boolean resultFlag = handleKey(keyCode, event);
		resultFlag = !resultFlag ? super.onKeyUp(keyCode, event) : resultFlag;
		
		return resultFlag;
	}
	

	/**
	 * Passes navigation keys to the gesture handler while idle and not text editing.
	 * 
	 * @param keyCode
	 * @param event
	 * @return whether the key was handled
	 */
	private boolean handleKey(int keyCode, KeyEvent event) {
		// Keys are forwarded only when a gesture handler exists and the slide show state is idle;
		// otherwise the method returns false and the caller falls back to the default handling.
		if ((getGestureHandler() != null) && getSlideShowState().isIdle()) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_PAGE_UP:
				case KeyEvent.KEYCODE_PAGE_DOWN:
				case KeyEvent.KEYCODE_MOVE_HOME:
				case KeyEvent.KEYCODE_MOVE_END:
				    // While text editing, these keys are not forwarded; the break leads to false,
				    // so the default key handling runs instead.
				    if (!getSlideShowState().isTextEditing()) {
						// bypass to event handler
						getGestureHandler().onKey(null, keyCode, event);
						return true;
					}
					break;
				default:
				    break;
			}
		}
		return false;
	}
    
	@Override
    public final void refreshSlideViewController() {
        // The base refresh runs first; this override then decides which scroller hosts the slide
        // and how slide and note share the column.
        super.refreshSlideViewController();
	    
        View viewerLayout = findViewById(R.id.show_ui_flow_scroller);
		View slideShowView = findViewById(R.id.show_ui_screen_scroller);
		
		View slideHandler = findViewById(R.id.show_slides_handler_button);
        // The margin is truncated to whole pixels here and applied to all four sides of the slide.
        float defaultSlideMargin = (int) getResources().getDimension(R.dimen.show_slide_default_margin);
        
        int borderWeight = 0;
        int slideWeight = 0;
        
        // In portrait non-fit mode, the slide gets weight 1 and the note gets weight 2; both fill
        // the column, so the slide takes two thirds of its height. In every other case both weights are 0.
        if (isPortrait) {
            // In portrait the handle is hidden. Flow mode shows the flow view and hides the slide;
            // otherwise the slide and note are shown, the note text is reloaded, and the slide
            // scroller becomes the container.
            slideHandler.setVisibility(View.GONE);
            if (flowController.flowMode) {
                setFlowViewVisibility(View.VISIBLE);
                setSlideVisibility(View.GONE);
            } else {
                slideWeight = 1;
                borderWeight = 2;
                setFlowViewVisibility(View.GONE);
                setSlideVisibility(View.VISIBLE);
                // onSlideShowPaused fills the note view with the current slide's notes, which are
                // shown in this portrait layout.
                onSlideShowPaused();
                viewerLayout = slideShowView;
            }
        } else {
            // In landscape the handle appears only with the page indicator enabled, and the slide
            // scroller is the container.
            if (isPageIndicatorEnabled) {
                slideHandler.setVisibility(View.VISIBLE);
            }
            
            viewerLayout = slideShowView;
            setFlowViewVisibility(View.GONE);
            setSlideVisibility(View.VISIBLE);
        }

        // Full-screen switching stays locked while the slide show state has pending edits.
        fullScreener.setLocked(getSlideShowState().hasPendingEdits());
        // Passing true means no drawer animation is started. In portrait, the drawer is only set
        // gone when the preview is showing.
        setSlideShowMode(true);
        
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, slideWeight);
        topParams.setMargins((int)defaultSlideMargin, (int)defaultSlideMargin, (int)defaultSlideMargin, (int)defaultSlideMargin);
        
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, borderWeight);
        
        View slide = findViewById(R.id.show_ui_slide);
        View noteview = findViewById(R.id.show_ui_slide_noteview_layout);
        
        // New layout params are set on every refresh, so a weight left over from portrait is reset
        // to 0 in landscape or flow mode.
        slide.setLayoutParams(topParams);
        noteview.setLayoutParams(bottomParams);
        
        // The chosen scroller becomes the container: the flow scroller in portrait flow mode, and
        // the slide scroller in every other case.
        setContainerView(viewerLayout);

        // update the action bar items unless input is suppressed
        if (!getSlideShowState().suppressInput) {
            onSlideShowControlsHidden();
        }
        
        // cancel text selection in fit or locked flow mode
        if ((flowController.flowMode || flowController.flowLocked) && actionMode != null) {
            SlideView slideView = getCurrentSlideView();
            if (slideView != null) {
                SelectionDrawable<?> textTrack = slideView.getTrack(0);
                if (textTrack != null) {
                    textTrack.setSelection(null);
                }
            }

            // Drop previous action mode.
            actionMode.finish();
            // Clearing the field lets later code see that no action mode is active.
            actionMode = null;
        }

        // With input suppressed, full screen is locked and the refit runs later from the UI
        // handler, after this method has returned.
        if (getSlideShowState().suppressInput) {
            fullScreener.setLocked(true);
            postToUiHandler(new ShowViewerActivity$RefitSlidesRunnable(this));
        }
    }

    @Override
    public final void onSlideShowControlsHidden() {
        try {
            // This builds the action bar items for the current mode; any exception here is printed
            // and swallowed, so a failure can leave the items partly updated.
            ItemStateAccessor itemState = getItemStateAccessor();
            IActionbarManager actionbar = getActionbarManager();
            if (itemState != null && actionbar != null) {
                // In portrait with flow supported, the switch is shown, and its title and icon
                // follow flowMode (held here as fitMode). The note item is visible only while
                // fitMode is true. In landscape, or without flow support, the switch is gone and
                // the note item is visible.
                if (getFlowController().flowSupported && isPortrait) {
                    boolean fitMode = getFlowController().flowMode;
                    itemState.setItemVisibility(R.id.show_action_switch_flow_mode, View.VISIBLE);
                    actionbar.setTitle(R.id.show_action_switch_flow_mode, getResources().getString(
                            fitMode ? R.string.show_label_switch_fit_to_page
                                    : R.string.show_label_switch_flow_view));
                    int id = fitMode ? R.drawable.sp_btn_fit_to_page
                            : R.drawable.sp_btn_flow_view;
                    // The accessor is cast to ItemStateRouter without a check; a
                    // ClassCastException would land in the catch below.
                    ItemStateRouter itemStateRouter = (ItemStateRouter) itemState;
                    int switchFlowModeId = R.id.show_action_switch_flow_mode;
                    // The icon is set on the receiver that initializeViews registered for this id,
                    // and nothing happens when no receiver was registered.
                    ItemStateAccessor receiver = itemStateRouter.items.get(switchFlowModeId);
                    if (receiver != null) {
                        ((IActionbarManager) receiver).setIcon(switchFlowModeId, id);
                    }
                    
                    if(fitMode) {
                        actionbar.setItemVisibility(R.id.show_action_view_note, View.VISIBLE);
                    } else {
                        actionbar.setItemVisibility(R.id.show_action_view_note, View.GONE);
                    }
                } else {
                    itemState.setItemVisibility(R.id.show_action_switch_flow_mode, View.GONE);
                    actionbar.setItemVisibility(R.id.show_action_view_note, View.VISIBLE);
                }
                // Invalidating makes the action bar redraw with the new titles, icons and
                // visibility.
                actionbar.invalidate();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Sets slide visibility.
	 * 
	 * @param visibility the slide visibility
	 */
	private void setSlideVisibility(int visibility) {
		// The note layout follows the slide's visibility only in portrait. Example: in landscape
		// with VISIBLE, the slide shows and the note is gone.
		findViewById(R.id.show_ui_slide).setVisibility(visibility);
		
		int memoVisibility = visibility;
        if(!isPortrait) {
            memoVisibility = View.GONE;
        }
        
		findViewById(R.id.show_ui_slide_noteview_layout).setVisibility(memoVisibility);
	}

	/**
	 * Sets slide show mode.
	 * 
	 * @param anim
	 */
	@Override
	public final void setSlideShowMode(boolean anim) {
        // The drawer of slide previews is used only in pen mode in landscape; drawerVisibel simply
        // mirrors that flag.
        boolean useSlidesViewer = isPenMode && !isPortrait;
        int drawerVisibel = (useSlidesViewer == true) ? View.VISIBLE : View.GONE;
	    
	    View slidesViewer = findViewById(R.id.show_drawer);
	    // The inherited preview field is read into a local for the calls below.
	    PreviewSlideView previewSlideView = this.previewSlideView;
	    
	    // The drawer becomes visible at once, and the show animation plays only when anim is
	    // false. The preview is switched to orientation 2 and relaid out before being shown.
	    if (useSlidesViewer) {
	        slidesViewer.setVisibility(View.VISIBLE);
	        if (!anim) {
	            slidesViewer.startAnimation(showAnimation);        
	        }
	        previewSlideView.setOrientation(2);
	        previewSlideView.refreshLayout();
	        previewSlideView.setVisibility(View.VISIBLE);
            
        }
        else { // Slides viewer is hidden
	        // When hiding, the hide animation plays only when anim is false. With anim true, the
	        // drawer is set gone directly, and only in portrait while the preview is visible. In
	        // landscape with anim true, nothing changes here.
	        if (!anim) {
	            slidesViewer.startAnimation(hideAnimation);        
	        }
            else if (isPortrait) {
                if (previewSlideView.getVisibility() == View.VISIBLE) {
                    slidesViewer.setVisibility(View.GONE);      
    
                }
            }
	    }
		
        // The preview is positioned in a posted runnable, so it runs after the current call has
        // finished; this happens only when the drawer was shown above.
        if (drawerVisibel == View.VISIBLE) {
        	postToUiHandler(new ShowViewerActivity$PositionPreviewRunnable(this, previewSlideView));
		}
	}

	/**
	 * @see com.tf.thinkdroid.show.ShowViewer#getGestureHandler()
	 */
	@Override
    public final ShowInputListener getGestureHandler() {
		// The handler is created once and reused. The layout wiring and key forwarding all depend
		// on getting this same instance.
		if (gestureHandler == null) {
			/// Disable Two Touches in viewer
			gestureHandler = new ShowInputListener(this, true, false, false);
		}

		return gestureHandler;
	}

	/** {@inheritDoc} */
	@Override
    protected final void onSlideShowStarted() {
		// The pending-search runnable is posted with a 500 ms delay on the activity handler once
		// the slide show has started.
		getHandler().postDelayed(new ShowViewerActivity$PendingSearchRunnable(this), 500);
	}

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is built first, and the find items are inflated on top of it.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.show_menu_find, menu);
        
        MenuItem itemSearch = menu.findItem(R.id.menu_find);
        // blankPage is true only when page info exists and has at least one page. Example:
        // pageCount 0 leaves the find item disabled with its icon alpha at 64 of 255.
        boolean blankPage = false;
        DocPageInfo docPageInfo = presentationController.getDocumentHolder().pageInfo;
        if (docPageInfo != null && docPageInfo.getPageCount() > 0) {
            blankPage = true;
        }
        itemSearch.setEnabled(blankPage);
        itemSearch.getIcon().setAlpha(blankPage ? 255 : 64);
        
        /* hide previous, next button */
        MenuItem itemPrevious = menu.findItem(R.id.menu_find_prev);
        // The previous and next find items stay hidden until a search expands;
        // setSearchItemsVisible shows them again.
        itemPrevious.setVisible(false);
        MenuItem itemNext = menu.findItem(R.id.menu_find_next);
        itemNext.setVisible(false);
        
        if (itemSearch != null) {
        	// The expand and query listeners both get the menu, so they can toggle the search
        	// items through it.
        	itemSearch.setOnActionExpandListener(new ShowViewerActivity$SearchExpandListener(this, menu));

            // Setting view for searching keywords
            searchView = (SearchView) itemSearch.getActionView();
            // The SearchView comes from the find item's action view and gets the shared input
            // filter and a query hint.
            ViewUtils.addSearchViewFilter(this, searchView);
            searchView.setQueryHint(getString(R.string.search));
            if (searchView != null) {
            	searchView.setOnQueryTextListener(new ShowViewerActivity$SearchQueryListener(this, menu));
        	}
        }
        // The menu is kept for onSearchRequested and onPrepareOptionsMenu, which expand the find
        // item through it.
        optionsMenu = menu;
        return true;
    }
    
    /**
     * set visible option menu items for searching
     * @param menu
     * @param isVisible
     */
    protected final void setSearchItemsVisible(Menu menu, boolean isVisible) {
        // The two find items are assumed present, since onCreateOptionsMenu inflates them. Every
        // other item is looked up and toggled to the opposite of isVisible. Example: true shows
        // previous and next and hides share, slide show, extras and the options items.
        menu.findItem(R.id.menu_find_prev).setVisible(isVisible);
        menu.findItem(R.id.menu_find_next).setVisible(isVisible);
        
        MenuItem menuItem = menu.findItem(R.id.show_action_send);
        if(menuItem != null) {
            menuItem.setVisible(!isVisible);
        }
        
        menuItem = menu.findItem(R.id.show_action_slideshow);
        if(menuItem != null) {
            menuItem.setVisible(!isVisible);
        }
        
        menuItem = menu.findItem(R.id.menu_extra_action_1);
        if(menuItem != null) {
            menuItem.setVisible(!isVisible);
        }
        
        menuItem = menu.findItem(R.id.menu_extra_action_2);
        if(menuItem != null) {
            menuItem.setVisible(!isVisible);
        }
        
        MenuItem findItems;
        // The flow switch is toggled only in portrait and print only in immersive mode, matching
        // where those items are shown.
        if (isPortrait) {
            findItems = menu.findItem(R.id.show_action_switch_flow_mode);
            if(findItems != null) {
                findItems.setVisible(!isVisible);
            }
        }

        if (isImmersive) {
            findItems = menu.findItem(R.id.show_action_print);
            if(findItems != null) {
                findItems.setVisible(!isVisible);
            }
        }
        
        findItems = menu.findItem(R.id.show_action_view_note);
        if(findItems != null) {
            findItems.setVisible(!isVisible);
        }
        
        findItems = menu.findItem(R.id.show_action_properties);
        if(findItems != null) {
            findItems.setVisible(!isVisible);
        }
        
        findItems = menu.findItem(R.id.show_action_zoom);
        if(findItems != null) {
            findItems.setVisible(!isVisible);
        }
        
        findItems = menu.findItem(R.id.show_action_preferences);
        if(findItems != null) {
            findItems.setVisible(!isVisible);
        }
        
        findItems = menu.findItem(R.id.show_action_about);
        if(findItems != null) {
            findItems.setVisible(!isVisible);
        }
    } 
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Find previous and find next are routed to the find action and consumed, even when no
		// FindTextAction is available. Any other item goes to the base handling.
		int itemId = item.getItemId();

		/// Show previous keyword
		if (itemId == R.id.menu_find_prev) {
			ActionItem action = getAction(R.id.show_action_find);
    		if (action instanceof FindTextAction) {
    			((FindTextAction) action).onPrevious();
                // Focus is taken from the search field after stepping to a match.
                if(searchView != null) {
                    searchView.clearFocus();
                }
    		}
    		return true;
		}
		
		/// Show next keyword
		if (itemId == R.id.menu_find_next) {
			ActionItem action = getAction(R.id.show_action_find);
    		if (action instanceof FindTextAction) {
    			((FindTextAction) action).onNext();
                if(searchView != null) {
                    searchView.clearFocus();
                }
    		}
    		return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
    
    /**
     * It's implemented after Find, Find Prev, Find Next action.
     */
    @Override
	public final void onPageFocused() {
    	// When a page gains focus after a find step, the current match is selected again on it;
    	// nothing happens when there is no current match.
    	ActionItem action = getAction(R.id.show_action_find);
    	if (action instanceof FindTextAction) {
    		FindTextAction findAction = (FindTextAction) action;
    		if (findAction.currentMatch != null) {
    			findAction.selectMatch(findAction.getShowActivity(), findAction.getShowActivity().getPresentationController(), findAction.currentMatch);
    		}
    	}
	}

	/**
	 * Showing update
	 * 
	 * @param menu
	 */
	@Override
	public boolean onPrepareOptionsMenu(IActionbarManager menu) {
        
		// With no menu, or while input is suppressed, nothing is updated, but true is still
		// returned.
		if (menu == null || getSlideShowState().suppressInput) {
        	return true;
       	}

		if (isImmersive == true) {
			DocPageInfo docPageInfo = getPresentationController().getDocumentHolder().pageInfo;
			boolean enablePrinting = false;
			
			// Print is enabled only when page info has type 5, a current slide exists, and the
			// device is not in KNOX mode.
			enablePrinting = docPageInfo != null && docPageInfo.type == 5;
			enablePrinting = enablePrinting && getCurrentSlide() != null;
			
            // not allow the print feature depending on the KNOX mode
			menu.setEnabled(R.id.show_action_print, enablePrinting && !SamsungUtils.isKnoxMode(this));
		}
		
		boolean presentationLocked = false;
									
		try {
			// The inner catch takes any Throwable from reading the lock state, including a null
			// pageInfo, and leaves presentationLocked false. In that case the four items below
			// stay enabled.
			try {
			    presentationLocked = getPresentationController().getDocumentHolder().pageInfo.isLocked();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			menu.setEnabled(R.id.show_action_view_note, !presentationLocked);
			menu.setEnabled(R.id.show_action_properties, !presentationLocked);
			menu.setEnabled(R.id.show_action_preferences, !presentationLocked);
			menu.setEnabled(R.id.show_action_about, !presentationLocked);
			
		} 
    	catch (NullPointerException e) {
    		e.printStackTrace();
    	}
		
		// The start-up query runs here only when searchPending is true, the menu exists and a key
		// is set. The find item is expanded, the query is submitted, and the key is cleared so
		// this runs once; then the progress dialog is hidden.
		if(searchPending && optionsMenu != null && searchKey != null) {
		    optionsMenu.findItem(R.id.menu_find).expandActionView();
            
		    searchView.setQuery(searchKey, true);
		    
            searchKey = null;
            searchProgressDialog.hide();
		}
		
		return true;
    }
	
	/**
	 * Sets up the selection trackers of the current slide view.
	 */
    @Override
	public final void onNoteModeChanged() {
		// New trackers are attached to the slide view that is the first child of the screen frame.
		// The method does nothing when the frame is missing or empty, or when its first child is
		// not a SlideView.
		ViewGroup screen = (ViewGroup) findViewById(R.id.show_ui_screen);
		
		if (screen != null && screen.getChildCount() > 0) {
			View child = screen.getChildAt(0);
			
			if (child instanceof SlideView) {
				SlideView slideView = (SlideView) child;
				
				// Shape gesture recognizer
				SlideShapeTrackAdapter hit = new SlideShapeTrackAdapter(slideView);
				
				// The gesture threshold is 5/100 inch in pixels. Example: 160 dpi gives 8 and 320
				// dpi gives 16, with the fraction truncated.
				int std = (int) (DisplayConfig.averageDpi * 0.05F); /* 0.05inch = 5/100inch */
				ShapeGestureTracker gesture = new ShapeGestureTracker(this, hit, std, slideView);
				gesture.listener = new ShowViewerActivity$ShapeSelectionListener(this);
                
				// Comment tap handler
				CommentHitTester tapper = new CommentHitTester(slideView);
                ShowCommentUiManager ui = getCommentManager();
				CommentSelectionTracker comment = new CommentSelectionTracker(this, tapper);
				comment.setOverlay(ui);
				comment.listener = new ShowViewerActivity$CommentSelectionListener(this);

                // Slot 0 holds the shape gesture tracker, which refreshSlideViewController clears.
                // Slot 1 holds the comment tracker, which draws through the comment UI manager.
                slideView.setTrack(0, gesture);
                slideView.setTrack(1, comment);
				
				// The gesture tracker starts on the first shape of the current shape range; with
				// an empty range it starts with no selection.
				ShapeCollection shapes = getCurrentShapeRange();
				// The first selected shape of the slide, if there is one, starts out selected.
				if (shapes.size() > 0) {
					gesture.setSelection(shapes.getShape(0));
				} else {
					gesture.setSelection((IShape) null);
				}
				
				// Tracks are updated after the selection is set. The track listener is assigned
				// last, after that update.
				slideView.updateTracks();
				slideView.trackListener = new ShowViewerActivity$CommentTrackListener(this);
			}
		}
	} 
	
    private void stopSlideAnimation() {
        // The current slide view (the first child of the screen) has its running animation cleared
        // before another slide is shown or drawn.
        ViewGroup screen = (ViewGroup) findViewById(R.id.show_ui_screen);
        if(screen != null) {
            View view = screen.getChildAt(0);
            if (view instanceof SlideView) {
                SlideView sView = (SlideView) view;
                sView.clearAnimation();
            }
        }
    }
    
    @Override
    public void finish() {
        // The navigator pop-up is dismissed before the activity finishes, so it does not outlive
        // the viewer.
        if(slideNavigatorView != null) {
            slideNavigatorView.dismiss();
        }
        
        super.finish();
    }

    @Override
	protected final void changeSlide( int oldIdx, int newIdx, boolean isSlideshowMode, boolean goNext) {
        
		// Text editing is turned off before the base class switches slides. After the switch, the
		// note view is reloaded for the new slide.
		if (getSlideShowState().isTextEditing()) {
          getSlideShowState().setTextModeActive(false);
		}
		
		super.changeSlide(oldIdx, newIdx, isSlideshowMode, goNext);
		onSlideShowPaused();
	}
    
    @Override
    public final void showSlideView(View slideView, boolean invalidate) {
        // The old animation is stopped before the base class shows the view; the trackers are
        // rebuilt afterwards for the new view.
        stopSlideAnimation();
        
        super.showSlideView(slideView, invalidate);
        this.onNoteModeChanged();
    }
    
	@Override
	protected final void drawSlide(View newSlideView, boolean forward, boolean fakeAnim) {
		// Without the screen frame, nothing is drawn.
		FrameLayout screen = (FrameLayout) findViewById(R.id.show_ui_screen);
		
		if (screen == null) {
			return;
		}
		// This ends the drawing of views that a previous call removed while their exit animation
		// was still running, before the frame is read.
		screen.clearDisappearingChildren();
        View oldSlideView = screen.getChildAt(0);
        
		// reduce the action count, actually the new view and old view is the same 
		if (newSlideView != null && newSlideView.equals(oldSlideView)) {
			// Drawing the slide that is already shown returns early, with no animation and no
			// tracker rebuild.
			return;
		}

        stopSlideAnimation();
        getSlideShowState().setTextModeActive(false);
        
		// The transition type comes from the preferences and selects the animation set built
		// below.
		int transaction = ShowPreferences.getTransitionType(this);
		
		int oldW = 0, oldH = 0;
		// Despite their names, oldW and oldH are measured from the incoming view; they stay 0 when
		// it is null or not yet laid out.
		if (newSlideView != null) {
			oldW = newSlideView.getWidth();
			oldH = newSlideView.getHeight();
		}
		
		// isPaused acts as a gate for the incoming animation. An unmeasured view or an empty frame
		// resets it, so the slide appears without animation and the gate reopens for the next
		// call. Example: on the first slide, oldSlideView is null, so no animation plays and
		// isPaused becomes true.
		if (oldW == 0 || oldH == 0 || oldSlideView == null) {
			isPaused = false;
		}

		// show new slide
		if (newSlideView != null) {
			// A view can only have one parent, so the incoming view is detached, and its animation
			// cleared, before it is added to the frame.
			ViewParent parent = newSlideView.getParent();
			// this slides is removed from it's view when being animating.
			if (parent != null && parent instanceof ViewGroup) {
				newSlideView.setAnimation(null);
				((ViewGroup) parent).removeView(newSlideView);
			}
			screen.addView(newSlideView);
			newSlideView.setVisibility(View.VISIBLE);
			if (isPaused) {
				// The incoming animation index depends on direction and fakeAnim: forward uses 0
				// (fake) or 4, backward uses 2 (fake) or 6. The outgoing view below uses the next
				// index in each case: 1, 5, 3 or 7.
				Animation anim;
				SlideAnimations sa = SlideAnimations.create(this, transaction, oldW, oldH);
				if (forward) {
					if (fakeAnim) {
						anim = sa.animations[0];
					} else {
						anim = sa.animations[4];
					}
				} else {
					if (fakeAnim) {
						anim = sa.animations[2];
					} else {
						anim = sa.animations[6];
					}
				}
				
				if (anim != null) {
					newSlideView.startAnimation(anim);
				}
			} else {
				isPaused = true;
			}
		}
		
		// hide old slide
		if (oldSlideView != null) {
			// The outgoing view is animated only when the slides are not fitted to the screen. The
			// cleanup listener is bound to the frame, and the view is hidden and removed right
			// after its animation starts.
			if (!getSlideViewController().isFitToScreen()) {
				SlideAnimations slideShowAnimations = SlideAnimations.create(this, transaction, oldSlideView.getWidth(), oldSlideView.getHeight());
				Animation anim;
				
				if (forward) {
					if (fakeAnim) {
						anim = slideShowAnimations.animations[1];
					} else {
						anim = slideShowAnimations.animations[5];
					}
				} else {
					if (fakeAnim) {
						anim = slideShowAnimations.animations[3];
					} else {
						anim = slideShowAnimations.animations[7];
					}
				}
				
				if (anim != null) {
					anim.setAnimationListener(new ScreenCleanupListener(screen));
					oldSlideView.startAnimation(anim);
				}
			}
			oldSlideView.setVisibility(View.GONE);
			screen.removeView(oldSlideView);
		}
		
		// Slides are refitted after the swap, then onNoteModeChanged attaches trackers to the new
		// first child.
		getSlideViewController().fitToScreen();
		
		this.onNoteModeChanged();
	}
	
	
	/** {@inheritDoc} */
	@Override
	public final void onSlideShowPaused() {
        // The note view is filled only in portrait outside flow mode, the layout where it is
        // shown. With no current slide, or null notes, the view is set to an empty string.
        if (isPortrait && (flowController.flowMode == false)) {
    		TextView noteview = (TextView) findViewById(R.id.show_ui_slide_noteview);
    
    		String memo = "";
    		if (getCurrentSlide() != null) {
    			Slide slide = getCurrentSlide();
    			if (slide != null) {
    				memo = slide.getNotesText();
    				if (memo == null) {
    					memo = "" ;
    				}
    			}
    		}
    		
    		noteview.setText(memo);
        }
	}


	/**
	 * Update the navigation buttons for new window layout
	 */
	@Override
	protected final void initSlideShowControls() {

        // After the base controls and navigation buttons are set up, the viewer keeps only
        // previous, next and menu-back visible and hides the note, pen, presenter and razer
        // buttons.
        super.initSlideShowControls();
        updateNavigationButtons();
        
        slideShowControls.prevButton.setVisibility(View.VISIBLE);
        slideShowControls.nextButton.setVisibility(View.VISIBLE);
        slideShowControls.noteButton.setVisibility(View.GONE);
        slideShowControls.penButton.setVisibility(View.GONE);
        slideShowControls.presenterButton.setVisibility(View.GONE);
        slideShowControls.razerButton.setVisibility(View.GONE);
        slideShowControls.menuBackButton.setVisibility(View.VISIBLE);
        /* remove the touch listener of the laser toolbar button */
        slideShowControls.laserToolbarButton.setOnTouchListener(null);
	}

	/**
	 * @see com.tf.thinkdroid.show.ShowViewer#enterSlideShowMode()
	 */
	@Override
	public final void enterSlideShow() {
		
		// setShowHideAnimationEnabled is looked up by name on the action bar's runtime class and
		// switched off for the slide show. If the lookup or call fails, the exception is printed
		// and entry continues.
		ActionBar actionBar = getActionBar();
		Class clazz = actionBar.getClass();
		
		try {
		      Method method = clazz.getMethod("setShowHideAnimationEnabled", boolean.class);	
		      method.invoke(actionBar, false);
		      
		} catch (Exception e) {
		      e.printStackTrace();
		}
		
		//if text selection exists when editing, stop it.
		if (getSlideShowState().hasTextSelection()) {
            getSlideShowState().setTextModeActive(false);
        }
		
		super.enterSlideShow();
		
		// Entering slide show mode should not display the pen and memo tool.
		SlideShowControls slideShowControls = getSlideShowControls();
		if (slideShowControls != null) {
			slideShowControls.hidePen();
		}
	}
		
	 @Override
	 public final void exitSlideShow() {

		// The action bar is shown while its show/hide animation is still disabled, so it appears
		// without animating. The animation is enabled again only after the layout has been
		// refreshed.
		ActionBar actionBar = getActionBar();
		actionBar.show();

		super.exitSlideShow();
	    // The viewer layout is rebuilt right after the base exit, so the slide scroller or flow
	    // view regains the screen.
	    refreshSlideViewController();

		Class clazz = actionBar.getClass();

		try {
		      Method method = clazz.getMethod("setShowHideAnimationEnabled", boolean.class);	
		      method.invoke(actionBar, true);
		      
		} catch (Exception e) {
		      e.printStackTrace();
		}

		// In flow mode, the flow view recomputes its positioning after the slide show.
		if (getFlowController().flowMode) {
			final FlowSlideView flowView = (FlowSlideView) findViewById(R.id.show_ui_flow);
			flowView.setPositioning();
		}

        /// a preview slideview for a slidelist when slideshow is being exited.
        if (getPreviewSlideView().getVisibility() == View.VISIBLE) {
            getPreviewSlideView().invalidate();
        }
	 }

    @Override
    public final void clearSearchFocus() {
        // Focus is cleared only once the SearchView exists, which happens after
        // onCreateOptionsMenu.
        if(searchView != null) {
            searchView.clearFocus();
        }
    }
}
