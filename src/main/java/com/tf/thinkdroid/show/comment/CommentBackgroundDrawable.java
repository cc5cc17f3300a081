/*
 * Paints the rounded background of the comment input box. setBounds rebuilds a rounded-rectangle
 * path inset by half the border width, and draw fills that path with fillColor and then strokes it
 * with borderColor. Both passes use one paint, whose earlier color, style and stroke width are put
 * back afterwards. setBounds has to run before draw; until then the path is empty and nothing is
 * painted.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.show.common.R;

/**
 * 코멘트 입력박스의 배경 drawable.
 */
final class CommentBackgroundDrawable extends Drawable {

	/** 선이 그려지는 path. */
	private Path path = new Path();

	/** 채우기와 borderWidth선을 위한 paint. */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** path를 그리는 외곽선의 두께. */
	private final float borderWidth = CommentResources.resources.getDimension(R.dimen.show_comment_content_bg_border_width);

	/** border의 각진부분을 둥글게 하기위한 반경. */
	private final float cornerRadius = CommentResources.resources.getDimension(R.dimen.show_comment_content_bg_corner_radius);

	/**
	 * Read on every draw rather than cached, so a change shows at the next draw.
	 */
	int fillColor;	// 채우기 색
	
	int borderColor; // 배경선 색
	
	/** {@inheritDoc} */
	@Override
	public final void	draw (	Canvas 	canvas 	) {
		Path outline = path;
		Paint paintTemp = paint;

		int color = paintTemp.getColor();
		Style style = paintTemp.getStyle();
		float strokeWidth = paintTemp.getStrokeWidth();

		paintTemp.setColor(fillColor);
		paintTemp.setStyle(Style.FILL);
		canvas.drawPath(outline, paintTemp);

		paintTemp.setColor(borderColor);
		paintTemp.setStyle(Style.STROKE);
		paintTemp.setStrokeWidth(borderWidth);
		canvas.drawPath(outline, paintTemp);

		paintTemp.setColor(color);
		paintTemp.setStyle(style);
		paintTemp.setStrokeWidth(strokeWidth);
	}

	/** {@inheritDoc} */
	@Override
	public void	setAlpha (	int 	alpha 	) {
	}

	/** {@inheritDoc} */
	@Override
	public void	setColorFilter (	ColorFilter 	cf 	) {
	}

	/** {@inheritDoc} */
	@Override
	public final int	getOpacity () {
		return PixelFormat.TRANSLUCENT;
	}

	/** {@inheritDoc} */
	@Override
	public final void	setBounds (	int 	left, int 	top, int 	right, int 	bottom 	) {
		super.setBounds(left, top, right, bottom);
		Path buffer = path;
		buffer.reset();
		RectF rect = new RectF(copyBounds());

		// Each edge is inset by half the border width because the stroke is centered on the path;
		// this keeps the whole stroke inside the bounds. For example, a 2px border on bounds
		// 0..100 puts the path at 1..99.
		rect.left += borderWidth / 2;
		rect.right -= borderWidth / 2;
		rect.top += borderWidth / 2;
		rect.bottom -= borderWidth / 2;

		buffer.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
	}
	
}
