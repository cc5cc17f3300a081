/*
 * Wraps a drawing canvas so that each bitmap drawn through the four drawBitmap overloads and
 * drawBitmapMesh is first rewritten into a file-backed copy before it reaches the wrapped canvas.
 * Each rewrite saves the bitmap as a PNG temp file in tmpDir, decodes it back with purgeable,
 * input-shareable options, and then passes it to a modifyBitmap method found by reflection. Every
 * temp file is remembered in tmpFiles so that the print job can delete them through
 * cleanUpTmpFiles2 once the page is written.
 */
package com.tf.thinkdroid.print.tfmp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.app.DebugHelper;
import com.seltatec.android.excanvas.ExtendedCanvas;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class TfmpPrintCanvas extends ExtendedCanvas {
    private ArrayList<File> tmpFiles;
    private File tmpDir;

    /**
     * tmpDir is not created here; if it does not exist, createTempFile throws and the catch in
     * toSerializableBitmap falls back to the original bitmap.
     */
    protected TfmpPrintCanvas(Canvas canvas, String tmpDir) {
        super(canvas);
        this.tmpDir = new File(tmpDir);
        this.tmpFiles = new ArrayList<File>();

        if (DebugLog.getDebugEnabled()) {
            Log.d("TFMobilePrintCanvas", "new TFMobilePrintCanvas(" + canvas + "," + tmpDir + ")");
        }
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        super.drawBitmap(toSerializableBitmap(bitmap), left, top, paint);
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        super.drawBitmap(toSerializableBitmap(bitmap), src, dst, paint);
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        super.drawBitmap(toSerializableBitmap(bitmap), src, dst, paint);
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        super.drawBitmap(toSerializableBitmap(bitmap), matrix, paint);
    }

    @Override
    public final void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, Paint paint) {
        super.drawBitmapMesh(toSerializableBitmap(bitmap), meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
    }

    /**
     * Returns orgBitmap itself when anything fails before the decode succeeds. Once the decode has
     * succeeded, the copy is returned even if the reflective call throws afterwards, for example
     * when Class.forName raises ClassNotFoundException.
     */
    private Bitmap toSerializableBitmap(Bitmap orgBitmap) {
        Bitmap modified = null;
        try {
            Log.d("TFMobilePrintCanvas", "convertToSerializableBitmap() : org bitmap byte count : " + orgBitmap.getByteCount());

            File tmpImg = File.createTempFile("tfprint", ".png", tmpDir);
            // Recorded before writing so that even a partly written file is deleted at cleanup.
            tmpFiles.add(tmpImg);

            // 일단 tmp 에 PNG 로 저장.
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmpImg));
            orgBitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.close();
            Log.d("TFMobilePrintCanvas", "convertToSerializableBitmap() : saved " + tmpImg + " in " + tmpImg.length() + " bytes");

            // decode with serializable options
            FileInputStream in = new FileInputStream(tmpImg);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            // With inPurgeable the decoder may drop the pixels under memory pressure and decode
            // them again from this input, which inInputShareable lets it reference instead of
            // copying.
            modified = BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
            in.close();
            Log.d("TFMobilePrintCanvas", "convertToSerializableBitmap() : decoded with serializable options " + modified);

            // try modify with reflection
            Class<?> skiaUtils = Class.forName("com.syveza.rasterizer.SkiaUtils");
            Method modifyBitmap = skiaUtils.getMethod("modifyBitmap", Bitmap.class);
            // Static method invoked with a null receiver; it receives the decoded copy, not
            // orgBitmap.
            modifyBitmap.invoke(null, modified);
            Log.d("TFMobilePrintCanvas", "convertToSerializableBitmap() : called modifyBitmap. converted byte count : " + modified.getByteCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modified != null ? modified : orgBitmap;
    }

    /**
     * Deletes every recorded temp file unless the debug flag keepPrintTmp asks to keep them;
     * delete results are ignored.
     */
    final void cleanUpTmpFiles2() {
        if (DebugHelper.keepPrintTmp) {
            Log.d("TFMobilePrintCanvas", "ignoring cleanUpTmpFiles() due to debug settings");
            return;
        }

        Log.d("TFMobilePrintCanvas", "removing tmp files : " + tmpFiles);
        int len = tmpFiles.size();
        for (int i = 0; i < len; i++) {
            File tmpFile = tmpFiles.get(i);
            tmpFile.delete();
        }
    }

}
