/*
 * Turns sheet shapes into shareable output. setAllShapesSelected sets the selection flag of every
 * shape in a collection, and exportShapeAsPng renders one shape into a bitmap sized to its
 * cell-derived box and saves it as a PNG. Every failure along the way ends in a null result rather
 * than an exception.
 */
package com.tf.thinkdroid.calc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.awt.Rectangle;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.util.CellGeometry;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.CalcShapeViewFactory;
import com.tf.thinkdroid.calc.view.SheetShapeRenderer;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers for sharing the shapes of a sheet.
 */
public final class CalcShareImage {

    private CalcShareImage() {
    }

    /** marks every shape of the collection selected or not */
    public static void setAllShapesSelected(ShapeCollection shapes, boolean selected) {
        for (int i = 0; i < shapes.size(); i++) {
            shapes.getShape(i).setSelected(selected);
        }
    }

    /**
     * Draws the first selected shape of the viewer at zoom 1 on a bitmap of its size (white behind it when
     * backgroundEnabled, else transparent) and writes it as calc_share_shape.png in the provider files
     * directory (ShareAction shares it).
     * @return the PNG file, or null when no shape is selected or it can't be drawn or written
     */
    public static File exportShapeAsPng(CalcViewerActivity activity, boolean backgroundEnabled) {
        ShapeCollection selected = activity.getSelectedShapes();
        if (selected == null || selected.size() == 0) {
            return null;
        }
        IShape shape = selected.getShape(0);
        CVSheet sheet = activity.getWorkbook().getActiveSheet2();
        // Only shapes placed by ShapeBounds can be measured against the sheet's cells; any other
        // bounds give no image.
        if (!(shape.getBounds() instanceof ShapeBounds)) {
            return null;
        }
        Rectangle box = CellGeometry.getCellBounds(sheet, (ShapeBounds) shape.getBounds());
        // An empty box, such as a shape of zero height, cannot back a bitmap.
        if (box.width <= 0 || box.height <= 0) {
            return null;
        }
        ShapeRenderer2<?> renderer = new CalcShapeViewFactory(new SheetShapeRenderer(activity, 3))
                .createShapeView(shape);
        // The factory can return no renderer for a shape, and then there is nothing to draw.
        if (renderer == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(box.width, box.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(backgroundEnabled ? Color.WHITE : Color.TRANSPARENT);
        Rect target = new Rect(0, 0, box.width, box.height);
        // Source and target are the same rectangle and the scale is 1, so the shape fills the
        // bitmap at its natural size.
        renderer.draw(new Canvas(bitmap), target, new RectF(target), 1f);

        String dir = FileUtils.getProviderFilesDir(activity);
        FileUtils.ensureDirectory(dir);
        // The name is fixed, so each export overwrites the previous image.
        File file = new File(dir, "calc_share_shape.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 has no effect; a false return means the image
            // was not written.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            CalcLog.error("error on writing the shape image", e);
            return null;
        } finally {
            // Recycled on every path, success or failure, because the pixels are no longer needed
            // once compress has run.
            bitmap.recycle();
            if (out != null) {
                // A close failure is ignored, and the file is still returned when compress
                // succeeded.
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return file;
    }
}
