/*
 * Draws document content during a fling using the pair of bitmaps held by WriteBitmapInfo. Each
 * frame, drawFrame compares the current scroll position with the position stored for the active
 * bitmap and asks the write interface to render only the newly exposed edge strips into the
 * buffered bitmap. It then copies the still valid part of the active bitmap into it, shifted by
 * the movement, and switches the two bitmaps. draw then copies the new active bitmap onto the
 * canvas unscaled. writeInterface, document and movedBy are inherited fields.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.tf.common.util.FloatUtil;
import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.WriteBitmapInfo;
import com.tf.thinkdroid.write.ni.WriteInterface;

public class WriteFlingRenderer extends AbstractWriteContentRenderer {

    private static final String TAG = "WriteFlingRenderer";
    private static final boolean DEBUG = false;

    private WriteBitmapInfo mWriteBitmapInfo;
    private Paint mPaint;
    /**
     * These are reused for every frame, so drawing allocates no rectangles or positions.
     */
    private Rect src = new Rect();
    private RectF dst = new RectF();
    private Position curPos = new Position();
    
    
    public WriteFlingRenderer(WriteBitmapInfo info) {
        mWriteBitmapInfo = info;
    }

    @Override
    protected void draw(Canvas canvas, int contentWidth, int contentHeight) {
        // Clearing the flag means a later drawLastBitmap call renders a frame instead of only
        // resetting the flag.
        mWriteBitmapInfo.setDrawFullBitmap(false);
        drawFrame(contentWidth, contentHeight);
        
        // This is set after drawFrame, which also writes src. Because src is used as both source
        // and destination, the bitmap is copied unscaled and clipped to the content size.
        src.set(0, 0, contentWidth, contentHeight);
        
        Bitmap bitmap = mWriteBitmapInfo.getActiveBitmap();
        canvas.drawBitmap(bitmap, src, src, null);
    }

    /**
     * Invalid rectangles are ignored, because what to repaint is derived only from the scroll
     * delta.
     */
    @Override
    public void setInvalidRect(int invalidatedLeft, int invalidatedTop, int invalidatedRight, int invalidatedBottom) {
        // do nothing.

    }

    public void drawLastBitmap() {
        if(mWriteBitmapInfo.isDrawFullBitmap()) {
            mWriteBitmapInfo.setDrawFullBitmap(false);
            return;
        }

        Bitmap bitmap = mWriteBitmapInfo.getActiveBitmap();
        
        // Uses the active bitmap's own size as the frame size.
        drawFrame(bitmap.getWidth(), bitmap.getHeight());
        
        Position activePos = mWriteBitmapInfo.getActivePos();
        writeInterface.getPosition(document, curPos);
        Log.d(TAG, "Fling.drawLast() : ActivePos[" + activePos.x + ", " + activePos.y + "], CurPos[" + curPos.x + ", " + curPos.y + "]");
    }
    
    
    
    /**
     * Redraws only the newly exposed strips into the buffered bitmap, copies the
     * still valid part of the active bitmap shifted by the movement, and swaps the bitmaps.
     */
    private void drawFrame(int fw, int fh) {
        float zoom = writeInterface.getZoom(document);
        writeInterface.getPosition(document, curPos);
        Position activePos = mWriteBitmapInfo.getActivePos();

        // This is the delta in zoomed units since the last frame; for example, a stored position
        // of (100,200) and a current one of (130,180) give dx=30 and dy=-20.
        float dx = curPos.x - activePos.x;
        float dy = curPos.y - activePos.y;
        
        // Stored now so the next frame's delta is measured from this position.
        activePos.x = curPos.x;
        activePos.y = curPos.y;

        // Converts the position to unzoomed units by dividing by zoom; for example, 150 at zoom 2
        // gives 75.
        float curPosX = FloatUtil.round(curPos.x) / zoom;
        float curPosY = FloatUtil.round(curPos.y) / zoom;
        
        movedBy = true;
        
        if(dx != 0 && dy != 0) {
            // Both coordinates grew, so strips at the right and bottom edges are exposed. With
            // fw=800, fh=600, dx=30 and dy=20, the right strip starts at x=769 with width 32 and
            // height 582, and the bottom strip starts at y=579 with height 22. The overlap
            // (30,20)-(800,600) is then copied to (0,0)-(770,580). Each strip starts one pixel
            // early and is two pixels wider so that it meets the copied area.
            if(dx > 0 && dy > 0) {
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom, 
                        curPosX, curPosY, fw, fh, fw - dx - 1, -1, dx + 2, fh - dy + 2);
                
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom,
                        curPosX, curPosY, fw, fh, -1, fh - dy - 1, fw + 2, dy + 2);
    
                
                src.set((int)(0 + dx), (int)(0 + dy), fw, fh);
                dst.set(src);
                dst.offset(-dx, -dy);
            }else if(dx > 0 && dy < 0) {
                // Negated to a magnitude. A negative delta exposes the top edge, so the top strip
                // starts at -1 and the overlap moves down.
                dy = -dy;
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom, 
                        curPosX, curPosY, fw, fh, fw - dx - 1, dy - 1, dx + 2, fh - dy + 2);
                
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom,
                        curPosX, curPosY, fw, fh, -1, -1, fw + 2, dy + 2);
    
                
                src.set((int)(0 + dx), 0, fw, (int)(fh - dy));
                dst.set(src);
                dst.offset(-dx, dy);
            }else if(dx < 0 && dy > 0) {
                dx = -dx;
                
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom, 
                        curPosX, curPosY, fw, fh, -1, -1, dx + 2, fh - dy + 2);
                
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom,
                        curPosX, curPosY, fw, fh, -1, fh - dy - 1, fw + 2, dy + 2);
    
                
                src.set(0, (int)(0 + dy), (int)(fw - dx), fh);
                dst.set(src);
                dst.offset(dx, -dy);
            }else {
                dx = -dx;
                dy = -dy;
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom, 
                        curPosX, curPosY, fw, fh, -1, dy - 1, dx + 2, fh - dy + 2);
                
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom,
                        curPosX, curPosY, fw, fh, -1, -1, fw + 2, dy + 2);
    
                
                src.set(0, 0, (int)(fw - dx), (int)(fh - dy));
                dst.set(src);
                dst.offset(dx, dy);
            }
        }else if(dx != 0 && dy == 0) {
            if(dx > 0) {
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom, 
                        curPosX, curPosY, fw, fh, fw - dx - 1, 0, dx + 2, fh);
                
                src.set((int)(0 + dx), 0, fw, fh);
                dst.set(src);
                dst.offset(-dx, 0);
                
            }else {
                dx = -dx;
                
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom, 
                        curPosX, curPosY, fw, fh, -1, 0, dx + 2, fh);
                
                src.set(0, 0, (int)(fw - dx), fh);
                dst.set(src);
                dst.offset(dx, 0);
            }
            
            
        }else if(dx == 0 && dy != 0) {
            if(dy > 0) {
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom, 
                        curPosX, curPosY, fw, fh, 0, fh - dy - 1, fw, dy + 2);
                
                src.set(0, (int)(0 + dy), fw, fh);
                dst.set(src);
                dst.offset(0, -dy);
            }else {
                dy = -dy;
                
                writeInterface.drawFrame(document.getDocId(), mWriteBitmapInfo.getBufferedBitmap(), zoom, 
                        curPosX, curPosY, fw, fh, 0, -1, fw, dy + 2);
                
                src.set(0, 0, fw, (int)(fh - dy));
                dst.set(src);
                dst.offset(0, dy);
            }
            
        }
        
        // The signs were flipped to magnitudes, but the nonzero test still holds. With no movement
        // nothing is copied and the bitmaps are not switched, so the active bitmap stays as it
        // was.
        if(dx != 0 || dy != 0) {
            Canvas tmp = new Canvas(mWriteBitmapInfo.getBufferedBitmap());
            tmp.drawBitmap(mWriteBitmapInfo.getActiveBitmap(), src, dst, null);
            
            // After the switch, the buffered bitmap, which now holds the new strips plus the
            // shifted overlap, is the one that draw copies to the canvas.
            mWriteBitmapInfo.switchActiveBitmap();
        }else {
            Log.d(TAG, "No Move!!!!!! ");
        }

        
    }
}
