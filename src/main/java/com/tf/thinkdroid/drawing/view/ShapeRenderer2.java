package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelInfo;
import com.tf.drawing.IShape;

/**
 * Shape의 Drawing을 위한 interface
 *
 * @param <T> the shape 
 */
public interface ShapeRenderer2<T extends IShape> {

    /**
     * Draws
     * @param canvas
     * @param targetRect 목표 Rect (canvas에서의 좌표)
     * @param shapeRect shape의 코디네이트 좌표와 동일한 RectF
     * @param scale shape의 size를 targetRect의 scale 처럼 조정해야할 경우 이값을 지정(ex: thumbnail)
     */
    void draw(Canvas canvas, Rect targetRect, RectF shapeRect, float scale);
    
    /**
     * @param canvas
     * @param targetRect 목표 Rect
     * @param shapeRect shape의 좌표의 크기와 동일한 RectF
     */
    void draw(Canvas canvas, Rect targetRect, RectF shapeRect);
    
    /**
     * @param canvas
     * @param targetRect
     */
    void draw(Canvas canvas, Rect targetRect);
    
    /**
     * 그리는 도중 확인할 cancel 정보를 지정한다.
     * @param cancelInfo
     */
    void setCancelInfo(CancelInfo cancelInfo);
    
    /**
     * shape textRenderer
     */
    void setShapeTextRenderer(ShapeTextRenderer textRenderer);
    
}
