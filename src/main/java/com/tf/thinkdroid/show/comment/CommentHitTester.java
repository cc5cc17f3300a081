/*
 * Finds which comment on the slide view's current slide lies under a point. It reuses the same
 * bounds computation, at the view's zoom factor, that places the comments on screen.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.List;

/**
 * 코멘트 히트테스터.
 */
public final class CommentHitTester {
	
	/** 코멘트를 찾을 슬라이드 뷰. */
	SlideView slideView;
	
	/**
	 * 슬라이드뷰를 지정해서 코멘트 히트테스터를 생성한다.
	 * 
	 * @param slideView 슬라이드 뷰.
	 */
	public CommentHitTester(SlideView slideView) {
		this.slideView = slideView;
	}

	/** x, y 위치에 있는 코멘트를 찾는다. 없으면 null. */
	public ShowComment findCommentAt(float x, float y) {
		Slide slide = slideView.getSlide();
		
		if (slide != null) {
			List<ShowComment> comments = slide.commentList;
			RectF rect = new RectF();
			float zoomFactor = slideView.zoomFactor;
			
			// Walks the list backwards, so the comment latest in the list wins where boxes
			// overlap. One rect is reused for every iteration.
			for (int index = comments.size() - 1; index >= 0; index--) {
				ShowComment comment = comments.get(index);
				CommentBounds.computeBounds(comment, rect, zoomFactor);
				
				if (rect.contains(x, y)) {
					return comment;
				}
			}
		}

		return null;
	}

}
