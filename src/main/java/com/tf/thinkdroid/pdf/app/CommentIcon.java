/*
 * Draws a square icon for an annotation type number in a given color, for use as a row image in
 * the comments list. Some types use a bundled bitmap tinted by multiplying it with the color. Some
 * use a shared line bitmap with colored strokes drawn over it, some add a colored underline to a
 * bitmap, and some use a plain bitmap. A type outside these groups draws nothing.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

final class CommentIcon extends Drawable {
    final CommentsScreen screen;
    /**
     * This is the icon's edge in pixels, taken from 36sp, and every intrinsic and minimum
     * dimension reports it.
     */
    private int size;
    private int type;
    private int color;

    CommentIcon(CommentsScreen screen, Context context, int annotType, int color) {
        this.screen = screen;
        this.color = color;
        this.type = annotType;
        this.size = PdfUiUtils.spToPx(context, 36);
    }

    public final void draw(Canvas canvas) {
        // save and restore bracket the drawing, so the canvas state the caller passed in comes
        // back unchanged.
        canvas.save();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Stroke width scales with the icon and is truncated by integer division. The coordinates
        // below are elevenths of size, or twenty-seconds for one type. Example: size 44 gives a
        // width of 4 and a middle line from x 8 to 36 at y 22.
        paint.setStrokeWidth(this.size / 11);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        Rect r = new Rect(0, 0, this.size, this.size);
        Resources resources = this.screen.getResources();
        int resId;
        if((this.type == 11) || (this.type == 14) || (this.type == 10) || (this.type == 13) || (this.type == 15) || (this.type == 16) || (this.type == 12) || (this.type == 1)) {
            resId = -1;
            if(this.type == 11) {
                resId = R.drawable.tfp_comment_icon_t11;
            } else if(this.type == 14) {
                resId = R.drawable.tfp_comment_icon_t14;
            } else if(this.type == 10) {
                resId = R.drawable.tfp_comment_icon_t10;
            } else if(this.type == 13) {
                resId = R.drawable.tfp_comment_icon_t13;
            } else if(this.type == 15) {
                resId = R.drawable.tfp_comment_icon_t15;
            } else if(this.type == 16) {
                resId = R.drawable.tfp_comment_icon_t16;
            } else if(this.type == 12) {
                resId = R.drawable.tfp_comment_icon_t12;
            } else if (this.type == 1) {
                resId = R.drawable.tfp_comment_icon_t1;
            }
            if(resId != -1) {
                Bitmap res = BitmapFactory.decodeResource(resources, resId);
                // A mutable ARGB_8888 copy is made before tinting. MULTIPLY turns white areas into
                // the color, keeps black areas black and keeps transparent areas transparent.
                Bitmap resClone = res.copy(Bitmap.Config.ARGB_8888, true);
                new Canvas(resClone).drawColor(this.color, PorterDuff.Mode.MULTIPLY);
                canvas.drawBitmap(resClone, null, r, paint);
                // A new pair of bitmaps is decoded on every draw, so both are recycled right after
                // use.
                res.recycle();
                resClone.recycle();
            }
        } else if((this.type == 4) || (this.type == 5) || (this.type == 6) || (this.type == 3)) {
            // Types 3 to 6 share the line bitmap. Type 4 adds a middle line, type 5 a small mark
            // at the lower right, type 6 both, and type 3 a bottom line.
            Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.tfp_comment_icon_line);
            canvas.drawBitmap(bm, null, r, paint);
            bm.recycle();
            paint.setColor(this.color);
            if(this.type == 4) {
                canvas.drawLine(this.size * 2 / 11,this. size / 2, this.size * 9 / 11, this.size / 2, paint);
            } else if(this.type == 2) {
                paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.MULTIPLY));
                canvas.drawRect(0, this.size / 4, this.size, this.size * 3 / 4, paint);
            } else if(this.type == 5) {
                canvas.drawLine(this.size * 7 / 11, this.size * 9 / 11, this.size * 8 / 11, this.size * 8 / 11, paint);
                canvas.drawLine(this.size * 8 / 11, this.size * 8 / 11, this.size * 9 / 11, this.size * 9 / 11, paint);
            } else if(this.type == 6) {
                canvas.drawLine(this.size * 2 / 11, this.size / 2, this.size * 9 / 11, this.size / 2, paint);
                canvas.drawLine(this.size * 7 / 11, this.size * 9 / 11, this.size * 8 / 11, this.size * 8 / 11, paint);
                canvas.drawLine(this.size * 8 / 11, this.size * 8 / 11, this.size * 9 / 11, this.size * 9 / 11, paint);
            } else {
                canvas.drawLine(this.size * 2 / 11, this.size * 9 / 11, this.size * 9 / 11, this.size * 9 / 11, paint);
            }
        } else if(this.type == 9) {
            Bitmap bm3 = BitmapFactory.decodeResource(resources, R.drawable.tfp_comment_icon_t9);
            canvas.drawBitmap(bm3, null, r, paint);
            bm3.recycle();
        } else if(this.type == 18) {
            paint.setColor(this.color);
            canvas.drawLine(this.size * 2 / 11, this.size * 10 / 11, this.size * 9 / 11, this.size * 10 / 11, paint);
            // setColor took the color's alpha, so alpha is reset to 255 to draw the bitmap over
            // the underline fully opaque.
            paint.setAlpha(255);
            Bitmap bm2 = BitmapFactory.decodeResource(resources, R.drawable.tfp_comment_icon_t18);
            canvas.drawBitmap(bm2, null, r, paint);
            bm2.recycle();
        } else if(this.type == 2) {
            paint.setColor(this.color);
            canvas.drawLine(this.size * 2 / 11, this.size * 10 / 11, this.size * 9 / 11, this.size * 10 / 11, paint);
            paint.setAlpha(255);
            Bitmap bm1 = BitmapFactory.decodeResource(resources, R.drawable.tfp_comment_icon_t2);
            canvas.drawBitmap(bm1, null, r, paint);
            bm1.recycle();
        } else if(this.type == 17) {
            Bitmap bm2 = BitmapFactory.decodeResource(resources, R.drawable.tfp_comment_icon_t17);
            canvas.drawBitmap(bm2, null, r, paint);
            bm2.recycle();
            paint.setColor(this.color);
            // This underline is drawn after the bitmap, so it sits on top, at 21/22 of the height.
            canvas.drawLine(this.size * 3 / 22, this.size * 21 / 22, this.size * 19 / 22, this.size * 21 / 22, paint);
        } else if(this.type == 7) {
            Bitmap bm1 = BitmapFactory.decodeResource(resources, R.drawable.tfp_comment_icon_t7);
            canvas.drawBitmap(bm1, null, r, paint);
            bm1.recycle();
        } else if(this.type == 8) {
            // Type 8 uses the platform's edit menu icon instead of a bundled one.
            Bitmap bm = BitmapFactory.decodeResource(resources, android.R.drawable.ic_menu_edit);
            canvas.drawBitmap(bm, null, r, paint);
            bm.recycle();
        }
        canvas.restore();
    }

    /**
     * All four size queries report size, so layouts give the icon a fixed square.
     */
    public final int getIntrinsicHeight() {
        return this.size;
    }

    public final int getIntrinsicWidth() {
        return this.size;
    }

    public final int getMinimumHeight() {
        return this.size;
    }

    public final int getMinimumWidth() {
        return this.size;
    }

    public final int getOpacity() {
        // Translucent, since the icons have transparent areas.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Alpha and color filters set on this drawable have no effect on drawing; draw uses only the
     * stored color.
     */
    public final void setAlpha(int alpha) {}

    public final void setColorFilter(ColorFilter cf) {}
}
