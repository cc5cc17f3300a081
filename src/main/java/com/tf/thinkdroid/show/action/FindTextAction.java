/*
 * Runs the find bar for a presentation: doIt toggles the FinderView, while the view's listener
 * callbacks store the keyword and match options and start searches. onNext and onPrevious work out
 * a starting slide and shape from the current selection. searchFrom then asks the
 * FindReplaceManager's finder for a match, wrapping once around the document before it reports no
 * match. A found match goes through selectMatch and highlightMatch, which may change the slide and
 * post UI work to the activity's handler. The finder is fetched lazily, so a search does nothing
 * until getFindReplaceManager returns one and a keyword has been set.
 */
package com.tf.thinkdroid.show.action;

import android.util.Log;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.KeywordChangeListener;
import com.tf.thinkdroid.common.widget.NextListener;
import com.tf.thinkdroid.common.widget.OptionsListener;
import com.tf.thinkdroid.common.widget.PreviousListener;
import com.tf.thinkdroid.common.widget.track.SelectionDrawable;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowTextEditController;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.findreplace.FindReplaceManager;
import com.tf.thinkdroid.show.findreplace.FindTextDirection;
import com.tf.thinkdroid.show.findreplace.TextMatch;
import com.tf.thinkdroid.show.text.SelectableRootView;

import java.util.ArrayList;

public final class FindTextAction extends ShowAction implements KeywordChangeListener, NextListener, OptionsListener, PreviousListener {

//===============================================================
// Fields

	// Finder
    FindReplaceManager finder;
    /**
     * Set by onKeywordChange; while it is null, prepareSearch refuses to search.
     */
    protected CharSequence keyword;
    protected CharSequence replaceKeyword = "";
    
    /** The option that searches case sensitive text. */
    private boolean matchCase = false;
    /** The option that searches whole word. */
    private boolean wholeWord = false;
    
    /** Current match. */
    public TextMatch currentMatch = null;

//===============================================================
// Method

	/**
	 * Constructor
	 * @param actionItemId The action label resource id. 
	 */
	public FindTextAction(ShowActivity activity, int actionItemId) {
		super(activity, actionItemId);
	}

	@Override
	protected final void doIt(ActionData e) {
		// Without a FindReplaceManager nothing is opened.
		if(!initFinder()){
			return;
		}
		
		// Stops a running flow fling, or forces the slide view's animation to finish, so the
		// finder opens over a settled view.
		if (getShowActivity().getFlowController().flowMode) {
			if (!getShowActivity().getFlowScroller().scroller.isFinished()) {
				getShowActivity().getFlowScroller().stopFling();
			}
		} else if (!getShowActivity().getSlideViewController().isFinished()) {
			getShowActivity().getSlideViewController().forceFinish();
		}
		
        // The FinderView is created on first use with this action as its listener for keyword,
        // option, next and previous events.
        FinderView finderView = getShowActivity().getFinderView();
        if (finderView == null) {
        	finderView = getShowActivity().setupFinderView(this);
        }
        
        // Acts as a toggle: a visible find view is hidden and the call ends there, unless the
        // replace view was showing, in which case it goes on to reopen find-only.
        if (finderView.getVisibility() == View.VISIBLE) {
	    	finderView.setVisibility(View.GONE);
	    	// A shown replace view is switched over to the find-only view.
	    	if (!finderView.isReplaceShown()) {
	    		return;
	    	}
        }
        
    	if (getShowActivity().getFlowController().flowMode) {
    		if (!getShowActivity().getFlowScroller().scroller.isFinished()) {
    			getShowActivity().getFlowScroller().stopFling();
    		}
		} else if (!getShowActivity().getSlideViewController().isFinished()) {
			getShowActivity().getSlideViewController().forceFinish();
		}
    	
		// Hides the replace row before showing the view.
		finderView.setReplaceVisible(false);
		finderView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Initializes the finder.
	 */
	private boolean initFinder() {
		this.finder = getShowActivity().getFindReplaceManager();
		return finder == null? false : true;
	}
	
	@Override
	public final void onNext(){		
		if(!this.prepareSearch()){
			return;
		}
		// Searches forward from the current slide and its selected shape. If searchKey is still
		// null after the search, the "searching" message flashes; otherwise searchKey is reset to
		// null for the next call.
		int slideIdx = getCurrentSlideIndex();
		FindTextDirection dir = FindTextDirection.ON_NEXT;
		Long startShapeId = getStartShapeId(dir);
		searchFrom(getShowActivity(), getShowActivity().getPresentationController(), startShapeId, slideIdx, slideIdx, dir);
		
		if(getShowActivity().searchKey == null) {
			showSearchMessage(getShowActivity());
		} else {
			getShowActivity().searchKey = null;
		}
	}
	
	@Override
	public final void onPrevious(){
		if(!this.prepareSearch()){
			return;
		}
		
		// A backward search needs a current slide; without one it reports no match at once.
		if (getShowActivity().getCurrentSlide() == null) {
			showMessage(getShowActivity(), R.string.show_msg_no_matched_text);
			return;
		}

		int slideIdx = getCurrentSlideIndex();
		FindTextDirection dir = FindTextDirection.ON_PREVIOUS;
		Long startShapeId = getStartShapeId(dir);
		searchFrom(getShowActivity(), getShowActivity().getPresentationController(), startShapeId, slideIdx, slideIdx, dir);
		showSearchMessage(getShowActivity());
	}
	
	/**
	 * In flow mode this returns the slide holding the tracked selected shape if that slide lies
	 * between firstVisible and lastVisible, and otherwise firstVisible; it returns -1 when there
	 * is no shape tracker. For example, a selection on slide 9 while slides 2 to 5 are visible
	 * gives 2. Outside flow mode the controller's slideIndex is used.
	 */
	private int getCurrentSlideIndex() {
		int slideIdx = -1;
		if (getShowActivity().getFlowController().flowMode) {
			FlowSlideView flowView = (FlowSlideView) getShowActivity().findViewById(R.id.show_ui_flow);
			SelectionDrawable drawable = flowView.shapeTracker;
			if (drawable == null)
				return slideIdx;
			IShape shape = (IShape) drawable.selected;
			if (shape != null) {
				Slide slide = ShapeUtils.getSlide(shape);
				slideIdx = slide.doc.getSlides().indexOf(slide);
				if (flowView.firstVisible > slideIdx || slideIdx > flowView.lastVisible) {
					slideIdx = flowView.firstVisible;
				}
			} else {
				slideIdx = flowView.firstVisible;
			}
		} else {
			slideIdx = getShowActivity().getPresentationController().slideIndex;
		}
		return slideIdx;
	}
	
	/**
	 * When nothing is selected, the start is -1 going forward and Long.MAX_VALUE going backward,
	 * the same bounds searchFrom passes when it wraps to the start or end of the document.
	 */
	private Long getStartShapeId(FindTextDirection dir) {
		Long startShapeId;
		if(dir == FindTextDirection.ON_NEXT) {
			startShapeId = -1L;
		} else {
			startShapeId = Long.MAX_VALUE;
		}

		SelectableRootView rootView = getShowActivity().getSlideShowState().getRootView();
		// A shape being text-edited takes precedence over any selection.
		if(rootView != null) {
			startShapeId = rootView.getDocument().getShapeObject().getShapeID();
		} else {
			if (getShowActivity().getFlowController().flowMode) {
				FlowSlideView flowView = (FlowSlideView) getShowActivity().findViewById(R.id.show_ui_flow);
				SelectionDrawable drawable = flowView.shapeTracker;
				if (drawable == null) {
					startShapeId = -1L;
				} else {
					IShape shape = (IShape) drawable.selected;
					if (shape != null) {
						Slide slide = ShapeUtils.getSlide(shape);
						int slideIdx = slide.doc.getSlides().indexOf(slide);
						// A tracked shape counts only if its slide is visible; otherwise the
						// default bound stays.
						if (flowView.firstVisible <= slideIdx && slideIdx <= flowView.lastVisible) {
							startShapeId = shape.getShapeID();
						}
					}
				}
			} else {
				SlideStateController controller = getShowActivity().getPresentationController();
				// Puts an empty selection list on the controller if it has none, so later reads of
				// selectedShapeIds see a list.
				if (controller.selectedShapeIds == null) {
					controller.selectedShapeIds = new ArrayList<Long>();
				}
				ArrayList<Long> shapeIds = controller.selectedShapeIds;
				// Only the first selected shape id is used as the start.
				if (shapeIds != null && shapeIds.size() != 0) {
					startShapeId = shapeIds.get(0);
				}
			}
		}
		return startShapeId;
	}
	
	
	
	/**
	 * Shows a message that the searching is on the way.
	 */
	private void showSearchMessage(final ShowActivity activity) {
		final FinderView finderView = activity.getFinderView();
		if (finderView != null) {
			// The message is shown now and hidden by a posted runnable, so it stays up only until
			// the UI handler runs that runnable.
			finderView.setMessageLayoutVisibility(FinderView.VISIBLE);
			String s = activity.getResources().getString(R.string.msg_search_text);
			finderView.setMessage(s);
			
			activity.postToUiHandler(new Runnable() {
				@Override
				public void run() {
					finderView.setMessageLayoutVisibility(FinderView.GONE);
				}
				
			});
		}
	}	
	
	/**
	 * Moves to the match's slide if needed and selects its shape. In flow mode the flow is first
	 * scrolled to the current slide; highlighting is posted and skipped if the slide is not visible then.
	 */
	public void selectMatch(ShowActivity activity, SlideStateController controller, TextMatch match){
		//Slide index
		int matchSlideIdx = controller.getDocumentHolder().pageInfo.indexOfSlide(match.slideId);
		// The match's slide id is mapped to an index. Only when that index differs from the
		// current slide does the controller switch slides with events, and the preview strip
		// repositions and has its phase set on a later handler pass.
		if(controller.slideIndex != matchSlideIdx){
			controller.setCurrentSlideWithEvents(matchSlideIdx, false, false, true, true);
			activity.getPreviewSlideView().setPositioning();
			final ShowActivity finalActivity = activity;
			activity.postToUiHandler(new Runnable() {
				@Override
				public void run() {
					finalActivity.getPreviewSlideView().setPhase(true);
				}
			});
		}
		
		// In flow mode the highlight happens only inside the posted runnable, and the return keeps
		// the direct highlightMatch call below for non-flow mode.
		if (activity.getFlowController().flowMode) {
			activity.getFlowSlideView().setPositioning();
			final ShowActivity showActivity = activity;
			final int slideIdx = matchSlideIdx;
			final SlideStateController stateController = controller;
			final TextMatch textMatch = match;
			
			activity.postToUiHandler(new Runnable() {
				@Override
				public void run() {
			    	FlowSlideView flow = (FlowSlideView) showActivity.findViewById(R.id.show_ui_flow);
					if (slideIdx < flow.firstVisible || flow.lastVisible < slideIdx) {
						return;
					}
					highlightMatch(showActivity, stateController, textMatch);
				}
			});
			return;
		}
		highlightMatch(activity, controller, match);
	}
	
	final void highlightMatch(final ShowActivity activity, SlideStateController controller, final TextMatch match){
		// Replaces the selection with just the matched shape. The finder's found state is set in a
		// posted runnable, and only if a FinderView exists when it runs.
		ArrayList<Long> shapeIds = new ArrayList<Long>();
		shapeIds.add(match.shapeId);
		controller.setSelectedShapes(shapeIds);
		
		activity.postToUiHandler(new Runnable() {
			@Override
			public void run() {
				FinderView finderView = activity.getFinderView();
				if (finderView != null) {
					finderView.setTextFinded(true);
				}
			}
		});
	}	
	
	@Override
	public final void onKeywordChange(CharSequence newKeyword) {
		// The keyword is only stored here; the search runs on the next onNext or onPrevious.
		this.keyword = newKeyword;
        Log.d("FindAction", "onKeywordChange:" + this.keyword);
	}

	@Override
	public final void onReplaceKeywordChange(CharSequence newReplaceKeyword) {
		this.replaceKeyword = newReplaceKeyword;
		Log.d("FindAction", "onReplaceKeywordChange:" + newReplaceKeyword);
	}
	
	@Override
	public final void onChangeChecked(int which, boolean isChecked) {
		Log.d("FindAction", "onChangeChecked:" + which+" "+isChecked);
		// Index 0 is match case and index 1 is whole word; other indexes are ignored. The flags
		// take effect on the next searchFrom call.
		switch(which){
		case 0:
			this.matchCase = isChecked? true : false;
			break;
		case 1:
			this.wholeWord = isChecked? true : false;
			break;
		}
	}

	private boolean prepareSearch() {
		// Retries initFinder when the manager was not available at doIt time.
		if(this.finder == null && !initFinder()){
			return false;
		}
		
		if (this.keyword == null) {
			return false;
		}
		
		final ShowActivity presenter = getShowActivity();
		// Gives the activity's flow scroller to the text-edit controller before each search.
		presenter.getSlideShowState().setFlowScroller(presenter.getFlowScroller());
		
		return true;
	}
	
	/**
	 * User searches pass equal first and last slide indexes. A wrapped retry passes -1 as the last
	 * index, so a second miss falls into the no-match branch instead of recursing again. Trace:
	 * onNext on slide 3 calls with (3, 3); a miss recurses with start id -1 and (0, -1); a miss
	 * there shows the message.
	 */
	private void searchFrom(ShowActivity activity, SlideStateController controller, Long startShapeId, int firstSlideIdx, int lastSlideIdx, FindTextDirection dir) {
		if (this.keyword == null || keyword.equals("")) {
			return;
		}
		
		String keyword = this.keyword.toString();
		// Searches from firstSlideIdx past startShapeId in direction dir, using the current case
		// and whole-word options.
		currentMatch = finder.finder.find(keyword, firstSlideIdx, startShapeId, dir, matchCase, wholeWord);
		
		if (currentMatch != null) {
			selectMatch(activity, controller, currentMatch);
		} else if (firstSlideIdx != lastSlideIdx) {
			// On a final miss, the replace button is disabled, the found state is cleared, and any
			// text editing is stopped with its text and shape selection cleared.
			showMessage(activity, R.string.show_msg_no_matched_text);
			
			FinderView findView = getShowActivity().getFinderView();
			
			if (findView != null) {
				if (findView.isReplaceShown()) {
					findView.replaceButton.setEnabled(false);
				}
				findView.setTextFinded(false);
			}
			
			ShowTextEditController textController = activity.getSlideShowState();
			
			if (textController.isTextEditing()) {
				SelectableRootView rootView = textController.getRootView();
				if (rootView != null) {
					rootView.clearSelection();
				}
				textController.stopEditing();
				controller.setSelectedShapes(null, true);
			}
		} else if (dir == FindTextDirection.ON_NEXT) {
			// Wrap around to the start of the document.
			searchFrom(activity, controller, -1L, 0, -1, dir);
		} else {
			// With no slides there is nothing to wrap to.
			if (controller.getDocumentHolder().pageInfo.getSlideCount() <= 0)
				return;
			// Wrap around to the end of the document.
			searchFrom(activity, controller, Long.MAX_VALUE, controller.getDocumentHolder().pageInfo.getSlideCount()-1, -1, dir);
		}
		
		// Focus leaves the find view after every outcome, including each wrapped recursive pass.
		FinderView findView = activity.getFinderView();
		
		if (findView != null) {
			findView.clearFocus();
		}
	}
	
	/**
     * Shows a message on the message bar.
     * @param messageRsrcId A resource ID of the message.
     */
    private static void showMessage(ShowActivity activity, int messageRsrcId) {
		String message = activity.getResources().getString(messageRsrcId);
		activity.showMessage(message, false);
    }
}
