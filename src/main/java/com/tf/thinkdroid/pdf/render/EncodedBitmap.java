/*
 * Keeps an image as compressed bytes and decodes a downsampled Bitmap from them on demand. Each
 * constructor leaves data holding the encoded form, either by compressing a given Bitmap or by
 * re-encoding supplied bytes as PNG. It then calls rescale, which runs decode with a sample size
 * taken from the larger view argument. decode halves its pixel budget and retries when memory runs
 * out. recycle drops both the bitmap and the bytes, after which rescale does nothing.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.tf.thinkdroid.pdf.pdf.FontManager2;

import java.io.ByteArrayOutputStream;

public final class EncodedBitmap
{
    public Bitmap bitmap;
    public int decodedWidth;
    public int decodedHeight;
    /**
     * The last inSampleSize that decode had to raise to fit the pixel budget; 0 until that
     * happens.
     */
    int sampleSize = 0;


    public Background fillColor = new Background();
    byte[] data;
    public int pixelWidth;
    public int pixelHeight;

    public EncodedBitmap(Bitmap bitmapValue, Bitmap.CompressFormat format, int quality,
            int pixelWidth, int pixelHeight, int viewWidth, int viewHeight, boolean recycle)
    {
        if (bitmapValue != null)
        {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // If compression fails, data stays null, rescale is not called and bitmap stays null.
            if (bitmapValue.compress(format, quality, data))
            {
                if (recycle)
                {
                    bitmapValue.recycle();
                }

                this.data = data.toByteArray();
                this.pixelWidth = pixelWidth;
                this.pixelHeight = pixelHeight;
                this.rescale(viewWidth, viewHeight);
            }
        }
    }

    public EncodedBitmap(byte[] data, int pixelWidth, int pixelHeight,
            int viewWidth, int viewHeight, boolean encoded)
    {
        if (!encoded)
        {
            // View arguments of 1 give an inSampleSize of 1, so the image is decoded at full size
            // before being re-encoded as lossless PNG.
            decode(data, 0, data.length, 1, 1, false);
            ByteArrayOutputStream bitmapData = new ByteArrayOutputStream();
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapData))
            {
                this.data = bitmapData.toByteArray();
                this.pixelWidth = bitmap.getWidth();
                this.pixelHeight = bitmap.getHeight();
                synchronized (bitmap)
                {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        } 
        else
        {
            this.data = data;
            this.pixelWidth = pixelWidth;
            this.pixelHeight = pixelHeight;
        }

        this.rescale(viewWidth, viewHeight);
    }

    private void decode(byte[] buffer, int start, int length, int viewWidth,
            int viewHeight, boolean purgeable)
    {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = (FontManager2.instance != null) ? FontManager2.instance
                .getBitmapConfig()
                : Bitmap.Config.RGB_565;
        // The sample size is the larger view argument, capped at 24: view arguments of 2 and 3
        // give 3, and 30 gives 24.
        bitmapOptions.inSampleSize = Math.max(viewWidth, viewHeight);

        if (bitmapOptions.inSampleSize >= 25)
        {
            bitmapOptions.inSampleSize = 24;
        }

        bitmap = null;

        int allowedPixels = (int) 5e6;

        // retry with a smaller pixel budget while decoding runs out of memory
        for (boolean allocFailed = true; allocFailed
                && (bitmapOptions.inSampleSize < 25);)
        {
            allocFailed = false;
            try
            {
                bitmapOptions.inJustDecodeBounds = true;
                boolean ok = false;

                // Decodes bounds only, raising inSampleSize one step each time outWidth times
                // outHeight exceeds allowedPixels.
                while (!ok)
                {
                    BitmapFactory.decodeByteArray(buffer, 0, length,
                            bitmapOptions);
                    if ((bitmapOptions.outWidth * bitmapOptions.outHeight) > allowedPixels)
                    {
                        bitmapOptions.inSampleSize++;
                        sampleSize = bitmapOptions.inSampleSize;
                    } else
                    {
                        ok = true;
                    }
                }

                // Purgeable options are set only before Lollipop, and only when decode is called
                // from rescale.
                if (purgeable && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    bitmapOptions.inInputShareable = true;
                    bitmapOptions.inPurgeable = true;
                }
                bitmapOptions.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(buffer, 0, length,
                        bitmapOptions);
                decodedWidth = bitmapOptions.outWidth;
                decodedHeight = bitmapOptions.outHeight;
            } catch (Exception e)
            {
                // XXX - image decoding is really hairy, it would be nice to
                // have a finer grained exception catch
            } catch (OutOfMemoryError e)
            {
                // Halving the budget, from 5,000,000 to 2,500,000 and so on, forces a larger
                // sample size on the next try; the outer loop stops once inSampleSize reaches 25.
                allocFailed = true;
                allowedPixels /= 2;
            }
        }
    }

    public final void recycle()
    {
        if (bitmap != null)
        {
            synchronized (bitmap)
            {
                bitmap.recycle();
                bitmap = null;
            }
        }
        // With data cleared, later rescale calls decode nothing and getDataSize returns 0.
        data = null;
    }

    public final void rescale(int pixels, int width)
    {
        // Decodes again only when bytes remain and either no bitmap exists or the second argument
        // exceeds the recorded sampleSize.
        if ((data != null)
                && (bitmap == null || (width > this.sampleSize)))
        {
            // Keeps the old bitmap so it can be recycled after decode has stored its replacement.
            Bitmap bitmap = this.bitmap;
            decode(data, 0, data.length, pixels, width, true);
            if (bitmap != null)
            {
                synchronized (bitmap)
                {
                    bitmap.recycle();
                }
            }
        }
    }

    public final int getDataSize()
    {
        return (data == null) ? 0 : data.length;
    }
}
