/*
 * Reacts to document change events that carry a comment change by moving the presentation to the
 * affected slide and then selecting, revealing or refreshing the comment. Only events whose _nType
 * is 11 are handled, and nothing happens while the flow controller's suppressEvents flag is set.
 * The low 16 bits of the comment event type pick the branch, and the high bits change how that
 * branch behaves. Any exception thrown during handling is printed and swallowed.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;
import android.view.View;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.event.CommentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

public final class CommentChangeListener implements DocumentChangeListener {
	
	ShowActivity activity;
	
	public CommentChangeListener(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDocumentChanged(DocumentChangeEvent event) {
		try {
			if (event._nType == 11 && !activity.getFlowController().suppressEvents) {
				CommentChangeEvent c = event._commentChangeEvent;
				
				switch (c.type & 0xffff) {
					
				case 1:
					final SlideStateController presentationController = activity.getPresentationController(); 
					
					if (presentationController != null) {
						// Turns show-all-comments on so the selected comment can be seen. Comment
						// visibility is reapplied only when the preference actually changes.
						if (!ShowPreferences.getShowAllComments(activity)) {
							ShowPreferences.setShowAllComments(activity, true);
							activity.applyCommentVisibility();
						}
						
						final ShowComment comment = c.comment;
						Slide slide = comment.slide;
						
						int commentSlideIndex = slide.doc.indexOfSlide(slide);
						
						if (commentSlideIndex != presentationController.slideIndex) {
							presentationController.setCurrentSlide(commentSlideIndex);
						}
						
						presentationController.setSelectedComment(comment.getId(), true);
						// Scrolling and the dialog happen only when no high bits are set. With a
						// type of 0x10001, for example, the comment is selected on its slide but
						// not shown.
						boolean isScrollTo = (c.type & ~0xffff) == 0;
						
						if (isScrollTo) {
							final Runnable runnable = new Runnable() {
								
								@Override
								public void run() {
									ShowCommentUtils.showCommentDialog(activity);
								}
							};
							
							boolean pendingShow = false;
							
							if (activity.getSlideViewController().canScroll()) {
								final View scroller = activity.findViewById(R.id.show_ui_screen_scroller);
								
								int viewIndex = commentSlideIndex;
								SlideView slideView = activity.getSlideViewManager().getSlideView(viewIndex);
								
								if (scroller != null && slideView != null) {
										final float dpiRatio = slideView.zoomFactor;
										
										activity.postToUiHandler(new Runnable() {
											
											@Override
											public void run() {
												// 코멘트가 보이도록 스크롤한 뒤 코멘트를 보여준다.
												RectF commentRect = CommentBounds.computeBounds(comment, null, dpiRatio);
												
												if (commentRect != null) {
													// Only the vertical offset changes: the comment's
													// top in zoomed slide coordinates becomes the scroll
													// Y, and the horizontal scroll is kept.
													scroller.scrollTo(scroller.getScrollX(), Math.round(commentRect.top));
												}
												
												runnable.run();
											}
										});

										// Marks that the dialog is already queued behind the
										// scroll, so the fallback below does not post it a second
										// time.
										pendingShow = true;
								}
							}
							
							if (!pendingShow) {
								activity.postToUiHandler(runnable);
							}
						}
					}
					break;
					
				case 3:
					// Refreshes the open comment UI only when the high bits equal 0x10000 and the
					// event's comment is the very object being shown.
					if ((c.type & ~0xffff) == 65536) {
						// 표시 중인 코멘트라면 날짜와 내용을 다시 설정한다.
						ShowComment comment = c.comment;
						
						ShowCommentUiManager commentManager = activity.getCommentManager();
						
						if (commentManager.commentShown && comment != null) {
							if (comment == commentManager.comment) {
								commentManager.dateView.setText(comment.getDateString());
								commentManager.contentView.setText(comment.comment);
							}
						}
					}
					
					break;
					
				case 2:
					// 선택만 처리
					final SlideStateController slideController = activity.getPresentationController(); 
					
					if (slideController != null) {
						Slide selectedSlide = null;
						SlideStateController slideState = slideController;
						
						final ShowComment selectedComment = c.selected;
						
						// A non-null selected comment wins. Otherwise the selection is cleared
						// with id 0, but the view still moves to the slide of c.comment when that
						// is non-null.
						if (selectedComment != null) {
							selectedSlide = selectedComment.slide;
							slideState.setSelectedComment(selectedComment.getId(), true);
						} else {
							ShowComment comment = c.comment;
							
							if (comment != null) {
								selectedSlide = comment.slide;
							}
							
							slideState.setSelectedComment(0L, true);
						}
						
						if (selectedSlide != null) {
							int selectedSlideIndex = selectedSlide.doc.indexOfSlide(selectedSlide);
							
							if (selectedSlideIndex != slideController.slideIndex) {
								slideController.setCurrentSlide(selectedSlideIndex);
							}
						}
					}
					
					break;
				
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
