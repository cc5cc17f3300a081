/*
 * Tracks touch selection of comments on the current slide and draws the selected one. onDown uses
 * the hit tester to keep or replace the selection and enters the drag state only when the touch
 * lands inside the already selected comment's rect. onActionUp then opens the comment UI overlay
 * for that comment. Every selection change recomputes commentRect at the slide view's zoom, hides
 * the overlay and shows it again for a new comment, so setOverlay must be called before touches or
 * selection changes arrive.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.TrackerTouchFilter;

/**
 * 코멘트 선택을 담당한다.
 */
public final class CommentSelectionTracker extends GestureTracker implements TrackerTouchFilter {

	/** 액티비티. */
	protected ShowActivity activity;
	
	/** x, y 위치의 코멘트를 찾는 히트 테스터. */
	protected CommentHitTester hitTester;

	/** 선택된 코멘트의 영역. */
	private final RectF commentRect;

	/** 터치 다운시 하이라이팅될 부분. */
	protected final RectF highlightRect;

	/** {@inheritDoc} */
	@Override
	public final void draw(Canvas canvas) {
		// Draws only the selected comment, at commentRect, with the slide view's renderer.
		// Failures are printed, and the canvas is restored either way.
		ShowComment comment = (ShowComment) selected;
		
		if (comment != null) {
			canvas.save();

			try {
				RectF bounds = commentRect;
				CommentTagRenderer commentRenderer = hitTester.slideView.getCommentRenderer();
				commentRenderer.drawComment(canvas, comment, bounds);
			} catch (Exception e) {
				e.printStackTrace();
			}

			canvas.restore();
		}
	}

	/** {@inheritDoc} */
	public final void setAlpha(int opacity) {
	}

	/** {@inheritDoc} */
	public final void setColorFilter(ColorFilter colorFilter) {
	}

	/** {@inheritDoc} */
	public final int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public final boolean accepts(MotionEvent e) {
		// accepts() should check if the event location corresponds to a drawn comment.
		return hitTester.findCommentAt(e.getX(), e.getY()) != null;
	}

	public CommentSelectionTracker(ShowActivity activity,
			CommentHitTester hitTester) {
		super(activity);

		this.activity = activity;
		this.hitTester = hitTester;
		this.commentRect = new RectF();
		this.highlightRect = new RectF();
	}

	/**
	 * 코멘트 UI를 나타내는 오버레이.
	 */
	protected ShowCommentUiManager overlay;

	public final void setOverlay(ShowCommentUiManager overlay) {
		this.overlay = overlay;
	}

	/** 현재 상태. */
	protected int state;

	/** {@inheritDoc} */
	public final boolean onDown(MotionEvent event) {
		{
			SlideStateController slideState = activity.getPresentationController();
			int slideIndex = slideState.slideIndex;
			SlideView slideView = activity.getSlideViewAt(slideIndex);
			// The click sound plays on every down, even when comments are hidden or nothing is
			// hit.
			slideView.playSoundEffect(SoundEffectConstants.CLICK);
		}

		// check if comments are shown.
		if (!activity.isShowAllComments()) {
			return false;
		}

		{
			boolean commentSelected;

			{
				ShowComment selectedComment = (ShowComment) selected;
				// A touch inside the already selected comment counts as the press that may open
				// its UI. Any other touch re-runs the hit test, which can select a different
				// comment or clear the selection.
				commentSelected = selectedComment != null && commentRect.contains(event.getX(), event.getY());
			}

			if (!commentSelected) {
				// 선택된 코멘트가 없거나 터치 위치가 그 밖이면 터치 위치의 코멘트를 다시 찾는다.
				// 이 경우 선택된 코멘트 또한 null이 될 수 있다.
				setSelected2(hitTester.findCommentAt(event.getX(), event.getY()));
			}

			setState(commentSelected ? CommentSelectionTracker.STATE_DRAG : CommentSelectionTracker.STATE_NONE);
			return selected != null;
		}
	}

	/** 드래그가 가능한 상태. */
	public static final int STATE_DRAG = 1;

	/** 가능한 아무 선택도 하지 않은 상태. */
	public static final int STATE_NONE = 0;

	/**
	 * 선택된 코멘트를 누른 채로 손을 뗐다면 코멘트 UI를 보여준다.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public final boolean onActionUp(MotionEvent ev) {
		switch(state) {
			case STATE_DRAG:
				// Opens the overlay only if it is not already open; the state always falls back to
				// STATE_NONE afterwards.
				if (!overlay.commentShown) {
					overlay.show(commentRect, (ShowComment) selected);
				}
				break;
			default:
				break;
		}
		
		setState(CommentSelectionTracker.STATE_NONE);
		return true;
	}

	private void setState(int newState) {
		if (newState != state) {
			switch (newState) {
			case CommentSelectionTracker.STATE_NONE:
				highlightRect.setEmpty();
				break;

			case CommentSelectionTracker.STATE_DRAG:
				// The highlight copies commentRect when the drag state starts. Later changes to
				// commentRect do not move it until the state changes again.
				highlightRect.set(commentRect);
				break;
			}

			state = newState;
		}
	}

	/**
	 * comment의 bounds를 설정한다.
	 */
	private void setCommentRect(float left, float top, float right, float bottom) {
		// Clamps inverted edges so the rect never has negative size. For example, left 10 and
		// right 5 give a zero-width rect at x 10.
		right = left > right ? left : right;

		bottom = top > bottom ? top : bottom;

		commentRect.set(left, top, right, bottom);
		invalidateSelf();
	}

	@Override
	public void refresh() {
		// 선택된 코멘트의 영역을 다시 구하고, 코멘트 UI가 떠 있으면 위치를 갱신한다.
		super.refresh();

		// Recomputing the rect from the current selection picks up zoom changes. The overlay
		// update is posted with a copy, so later writes to commentRect cannot change the bounds it
		// receives.
		selectComment((ShowComment) selected);

		final ShowCommentUiManager commentManager = this.overlay;
		RectF bounds = commentRect;
		
		if (commentManager.commentShown) {
			final RectF newBounds = new RectF(bounds);
			commentManager.commentLayout.post(new Runnable() {
				
				@Override
				public void run() {
					commentManager.updateBounds(newBounds);
				}
			});
		}
	}

	@Override
	protected final void onSelectionChanged(Object old, Object selected) {
		ShowComment oldComment = (ShowComment) old;
		ShowComment newComment = (ShowComment) selected;

		super.onSelectionChanged(oldComment, newComment);

		selectComment(newComment);

		// dismiss the previous comment ui.
		ShowCommentUiManager overlay = this.overlay;
		// hide runs before show so that only one comment UI is open at a time. With a null new
		// comment, the UI simply stays hidden.
		overlay.hide();

		if (newComment != null) {
			overlay.show(commentRect, newComment);
		}
	}

	private void selectComment(ShowComment comment) {
		CommentHitTester hitTester = this.hitTester;
		SlideView slideView = hitTester.slideView;

		RectF bounds = null;
		if (comment != null) {
			bounds = CommentBounds.computeBounds(comment, null, slideView.zoomFactor);
		}

		// No selection, or no computable bounds, collapses commentRect to an empty rect at the
		// origin, which contains no touch point.
		if (bounds == null) {
			setCommentRect(0, 0, 0, 0);
		} else {
			setCommentRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

	@Override
	public void clearSelection() {
		super.clearSelection();

		setState(CommentSelectionTracker.STATE_NONE);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
