/*
 * Lets the user drag a freehand path annotation as a whole. Only a handle whose getPageIndex is 2
 * changes anything: it shifts the selection's left and top by the pointer's movement while keeping
 * the box on the page, then hands the box to the annotation's setRect. The annotation's Path is
 * kept so that drawShadow can paint a scaled, rotated, translucent copy of it in the root state;
 * other states use the superclass frame.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.tf.thinkdroid.pdf.annotation.Annotation;
import com.tf.thinkdroid.pdf.annotation.PdfPath;
import com.tf.thinkdroid.pdf.render.PageRect;

import java.util.ArrayList;

final class PathTool extends SelectionTool {
    PathTool(RenderModeController renderModeController, RenderView renderView, Annotation annotation) {
        super(renderModeController, renderView, annotation);
        // This is set only after the superclass constructor returns, and that constructor already
        // calls createHandles, so createHandles must not use path.
        this.path = ((PdfPath) annotation).getPath();
    }

    @Override
    protected final ArrayList createHandles() {
        ArrayList handleList = new ArrayList();
        if (this.isRoot) {
            handleList.add(new SelectionHandle(this.controller, this.view, 0, 2, this.selection, null));
        } else {
            PageRect normalized = Annotation.normalize(this.selection);
            Bitmap handleBitmap1 = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.tfp_handle_1);
            handleList.add(new SelectionHandle(this.controller, this.view, 3, 3, normalized, handleBitmap1));
            Bitmap handleBitmap2 = BitmapFactory.decodeResource(this.view.getResources(), R.drawable.tfp_handle_2);
            handleList.add(new SelectionHandle(this.controller, this.view, 6, 2, normalized, handleBitmap2));
        }
        return handleList;
    }

    @Override
    protected final void drawShadow(Canvas canvas) {
        if (this.isRoot) {
            // new Path(this.path) copies the path, so the transform below leaves the annotation's
            // own path untouched.
            Path shadowPath = new Path(this.path);
            RenderState renderState = this.view.getRenderState();
            Rect screenRect = this.view.getScreenRect(this.view.getRenderState().pageIndex, this.selection);
            Matrix matrix = new Matrix();
            // The matrix scales first, then rotates by the page rotation, then translates, so the
            // offsets below are applied in screen pixels after rotation.
            matrix.postScale(1.8F * ((float) renderState.size.viewWidth / renderState.size.pageWidth), 1.8F * ((float) renderState.size.viewHeight / renderState.size.pageHeight));
            matrix.postRotate(renderState.rotation);
            float centerX = screenRect.exactCenterX();
            float centerY = screenRect.exactCenterY();
            float scaledWidth = 1.8F * screenRect.width();
            float scaledHeight = 1.8F * screenRect.height();
            // Position the scaled path around the selection centre according to the page rotation.
            if (renderState.rotation == 0)
                matrix.postTranslate(centerX - 0.5F * scaledWidth, centerY - 0.4444F * scaledHeight);
            else if (renderState.rotation == 90)
                matrix.postTranslate(centerX + 0.4444F * scaledWidth, centerY - 0.5F * scaledHeight);
            else if (renderState.rotation == 180)
                matrix.postTranslate(centerX + 0.5F * scaledWidth, centerY + 0.4444F * scaledHeight);
            else if (renderState.rotation == 270)
                matrix.postTranslate(centerX - 0.4444F * scaledWidth, centerY + 0.5F * scaledHeight);
            // If the rotation is not 0, 90, 180 or 270, no translation is added and the rotated
            // path stays around the origin.
            shadowPath.transform(matrix);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-16777216);
            paint.setAntiAlias(true);
            paint.setAlpha(96);
            canvas.drawPath(shadowPath, paint);
        } else {
            super.drawShadow(canvas);
        }
    }

    @Override
    protected final void moveHandle(Point point) {
        // activeHandle must be non-null here. A handle whose getPageIndex is not 2 leaves the
        // selection unchanged, though the handles are still refreshed.
        if (this.activeHandle.getPageIndex() == 2) {
            // left and top are the box's top-left corner, whatever the sign of width and height.
            int left = selection.width < 0 ? selection.left + selection.width + 1 : selection.left;
            int top = selection.height < 0 ? selection.top + selection.height + 1 : selection.top;
            // The offsets are the distance from the previous touch to that corner, so clamping the
            // touch point keeps the corner on the page.
            int offsetX = lastTouch.x - left;
            int offsetY = lastTouch.y - top;
            // Example: left 100, width 50, previous touch x 120 and page width 600 give offset 20.
            // A drag to x 10 is raised to 20, so dx is -100 and left becomes 0. The upper bound
            // likewise keeps the right edge at or before 600.
            int newX = Math.min(Math.max(point.x, offsetX), pageSize.x - (selection.width - offsetX));
            int newY = Math.min(Math.max(point.y, offsetY), pageSize.y - (selection.height - offsetY));

            int dx = newX - lastTouch.x;
            int dy = newY - lastTouch.y;
            // lastTouch stores the clamped point, so pointer travel beyond the page edge is not
            // carried into the next move.
            lastTouch.x = newX;
            lastTouch.y = newY;
            if ((dx != 0) || (dy != 0)) {
                selection.left += dx;
                selection.top += dy;
                // setRect is called only when the box actually moved.
                page.setRect(selection);
            }
        }
        updateHandles();
    }

    private Path path;
}
