/*
 * Draws a comment tag: a box with rounded top-left, top-right and bottom-left corners and a folded
 * bottom-right corner. The box is filled with the author's style color, outlined with either the
 * style border or the selection border, and labelled with the comment's button text. The paint,
 * path and rect are created on the first draw and reused afterwards. The paint's color, style,
 * stroke width and text size are restored before returning.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.common.R;

/**
 * 코멘트를 표현한다.
 */
public final class CommentTagRenderer {
	
	/** 코멘트 박스의 각진부분을 둥글게 하기위한 반경. */
	private final float cornerRadius = CommentResources.resources.getDimension(R.dimen.show_comment_btn_corner_radius);
	
	/** 코멘트 텍스트 크기. */
	private final float textSize = CommentResources.getTextSize();
	
	/** 코멘트 박스 오른쪽 아래 접혀진 부분 사이즈. */
	private final float foldedCornerSize = CommentResources.resources.getDimension(R.dimen.show_comment_btn_folded_corner_size);
	
	/** 코멘트 테두리 두께. */
	private final float borderWidth = CommentResources.resources.getDimension(R.dimen.show_comment_btn_border_width);
	
	/** 선택된 코멘트의 테두리 두께. */
	private final float selectionWidth = CommentResources.resources.getDimension(R.dimen.show_comment_btn_selection_width);
	
	/** 선택된 코멘트의 테두리 색. */
	private final int selectionColor = CommentResources.resources.getColor(R.color.show_comment_btn_selection_color);

	/** 텍스트 색. */
	private final int textColor = CommentResources.resources.getColor(R.color.show_comment_btn_text_color);
	
	/** 선과 색을 그릴 때 사용하는 paint. */
	private Paint paint;
	
	/**
	 * Scratch rect reused for each corner arc.
	 */
	private RectF rect;
	
	private Path path;
	
	/** 코멘트를 그린다. */
	public final boolean drawComment(Canvas canvas, ShowComment comment, RectF bounds) {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		
		Paint paint = this.paint;
		
		int oldColor = paint.getColor();
		Style oldStyle = paint.getStyle();
		float oldStrokeWidth = paint.getStrokeWidth();
		float oldTextSize = paint.getTextSize(); 

		ShowCommentStyle style = ShowCommentStyle.getStyle(comment.authorId);
		
		if (path == null) {
			path = new Path();
		}
		
		path.reset();
		
		Path outline = path;
		float cornerRadius = this.cornerRadius;

		float foldedCornerSize = this.foldedCornerSize;
		
		if (rect == null) {
			rect = new RectF();
		}
		
		RectF tempRect = rect;
		
		float left = bounds.left;
		float top = bounds.top;
		float right = bounds.right;
		float bottom = bounds.bottom;

		// Each arcTo uses a square of side cornerRadius, so the visible arc radius is half of
		// cornerRadius. The first arcTo on the freshly reset path also sets the path's start
		// point.
		tempRect.set(left, top, left + cornerRadius, top + cornerRadius);
		outline.arcTo(tempRect, 180, 90);
		outline.lineTo(right - cornerRadius, top);
		tempRect.set(right - cornerRadius, top, right, top + cornerRadius);
		outline.arcTo(tempRect, 270, 90);
		// The bottom-right corner is cut diagonally. For bounds ending at (100, 50) with
		// foldedCornerSize 8, the edge runs from (100, 42) to (92, 50).
		outline.lineTo(right, bottom - foldedCornerSize);
		outline.lineTo(right - foldedCornerSize, bottom);
		outline.lineTo(left + cornerRadius, bottom);
		tempRect.set(left, bottom - cornerRadius, left + cornerRadius, bottom);
		outline.arcTo(tempRect, 90, 90);
		outline.close();
		
		paint.setStyle(Style.FILL);
		paint.setColor(style.backgroundColor);
		canvas.drawPath(outline, paint);
		
		// The fold's inner lines are added after the fill, so they appear only in the stroke while
		// the fill stays one closed shape.
		outline.moveTo(bounds.right - foldedCornerSize, bounds.bottom);
		outline.lineTo(bounds.right - foldedCornerSize, bounds.bottom - foldedCornerSize);
		outline.lineTo(bounds.right, bounds.bottom - foldedCornerSize);

		// 선을 그린다.
		if (comment.isSelected) {
			paint.setStyle(Style.STROKE);
			paint.setColor(selectionColor);
			paint.setStrokeWidth(selectionWidth);
		} else {
			paint.setStyle(Style.STROKE);
			paint.setColor(style.borderColor);
			paint.setStrokeWidth(borderWidth);
		}
		
		// Strokes both the closed outline and the open fold lines in one pass.
		canvas.drawPath(outline, paint);
		
		paint.setStyle(Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		
		String text = comment.getButtonText();
		
		// 텍스트의 bounds를 측정해 기준선 위치를 구한다.
		Paint p = CommentBounds.getPaint();
		Rect rect = new Rect();
		p.getTextBounds(text, 0, text.length(), rect);
		
		float padding = CommentResources.getPadding();
		float minx = bounds.left + padding;
		float miny = bounds.top + padding + Math.abs(rect.top);
		
		PointF point = new PointF();
		point.set(minx, miny);
		
		canvas.drawText(text, point.x, point.y, paint);
		
		// 원래 컨텍스의 속성으로 되돌린다.
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
		paint.setStrokeWidth(oldStrokeWidth);
		paint.setTextSize(oldTextSize);
		
		return true;
	}
}
