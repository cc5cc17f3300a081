/*
 * Lists default placeholder shapes for slide layouts. Each constant holds five integer codes and a
 * default rectangle. getScaledBounds reads a constant's stored rectangle. For a non-default paper
 * size, it maps that rectangle through a scale transform built from the ratio of the new paper
 * size to the default one.
 */
package com.tf.show.doc.drawingmodel;

import com.tf.show.doc.PageSetup;

import com.tf.awt.Dimension;
import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.Rectangle2D;

public enum DefaultShapeConstants {

    /**
     * Each constant passes, in order, phType, phSize, phIdx, phOrient, txType and its bounds as x,
     * y, width and height. Several constants repeat the same codes, such as TITLE and
     * SECTION_TITLE, so a set of codes does not pick out one constant.
     */
    TITLE(1, 0, 0,
            0, 0, new Rectangle2D.Double(720, 432.50079345703125, 12960, 1800)),

    BODY(2, 0, 1,
            0, 1, new Rectangle2D.Double(720, 2520, 12960, 7127.5009765625)),

    /**
     * OBJECT differs from BODY only in its first code, 9 against 2, and uses the same rectangle.
     */
    OBJECT(9, 0, 1,
            0, 1, new Rectangle2D.Double(720, 2520, 12960, 7127.5009765625)),

    DATEANDTIME(3, 1, 2,
            0, 4, new Rectangle2D.Double(720, 10010, 3360, 575)),

    FOOTER(5, 2, 3,
            0, 4, new Rectangle2D.Double(4920, 10010, 4560, 575)),

    SLIDENUMBER(4, 2, 4,
            0, 4, new Rectangle2D.Double(10320, 10010, 3360, 575)),

    CENTER_TITLE(7, 0, 0,
            0, 6, new Rectangle2D.Double(1080, 3355, 12240, 2315)),

    CENTER_SUBTITLE(8, 0, 1,
            0, 5, new Rectangle2D.Double(2160, 6120, 10080, 2760)),

    SECTION_TITLE(1, 0, 0,
            0, 0, new Rectangle2D.Double(1137.500732421875, 6940, 12240, 2145)),

    SECTION_BODY(2, 0, 1,
            0, 5, new Rectangle2D.Double(1137.500732421875, 4577.5009765625, 12240, 2362.499267578125)),

    LEFT_HALF_OBJECT(9, 1, 1,
            0, 7, new Rectangle2D.Double(720, 2520, 6360, 7127.5009765625)),

    RIGHT_HALF_OBJECT(9, 1, 2,
            0, 7, new Rectangle2D.Double(7320, 2520, 6360, 7127.50097656255)),

    QUARTER_BODY_1(2, 0, 1,
            0, 1, new Rectangle2D.Double(720, 2417.500732421875, 6362.5009765625, 1007.4992065429688)),

    QUARTER_BODY_2(9, 1, 2,
            0, 7, new Rectangle2D.Double(720, 3425, 6362.5009765625, 6222.5009765625)),

    QUARTER_BODY_3(2, 2, 3,
            0, 1, new Rectangle2D.Double(7315, 2417.500732421875, 6365, 1007.4992065429688)),

    QUARTER_BODY_4(9, 2, 4,
            0, 8, new Rectangle2D.Double(7315, 3425, 6365, 6222.5009765625)),

    CAPTION_TITLE(1, 0, 0,
            0, 0, new Rectangle2D.Double(720, 430, 4737.5009765625, 1830)),

    CAPTION_BODY(9, 0, 1,
            0, 1, new Rectangle2D.Double(5630, 430, 8050, 9217.5009765625)),

    CAPTION_HALF_BODY(2, 1, 2,
            0, 7, new Rectangle2D.Double(720, 2260, 4737.5009765625, 7387.5009765625)),

    PICTURE_TITLE(1, 0, 0,
            0, 0, new Rectangle2D.Double(2822.500732421875, 7560, 8640, 892.5007934570312)),

    /**
     * PICTURE is the only constant with a txType of -1.
     */
    PICTURE(16, 0, 1,
            0, -1, new Rectangle2D.Double(2822.500732421875, 965, 8640, 6480)),

    PICTURE_BODY(2, 1, 2,
            0, 7, new Rectangle2D.Double(2822.500732421875, 8452.5009765625, 8640, 1267.499267578125)),

    /**
     * The VERTICAL_ constants are the ones with phOrient 1; every other constant passes 0.
     */
    VERTICAL_BODY(2, 0, 1,
            1, 1, new Rectangle2D.Double(720, 2520, 12960, 7127.5009765625)),

    VERTICAL_TITLE(1, 0, 0,
            1, 0, new Rectangle2D.Double(10440, 432.50079345703125, 3240, 9215)),

    VERTICAL_BODY_2(2, 0, 1,
            1, 1, new Rectangle2D.Double(720, 432.50079345703125, 9480, 9215)),

    QUARTER_OBJECT_1(9, 2, 1,
            0, 8, new Rectangle2D.Double(720, 2520, 6360, 3442.500732421875)),

    QUARTER_OBJECT_2(9, 2, 2,
            0, 8, new Rectangle2D.Double(7320, 2520, 6360, 3442.500732421875)),

    QUARTER_OBJECT_3(9, 2, 3,
            0, 8, new Rectangle2D.Double(720, 6202.5009765625, 6360, 3442.500732421875)),

    QUARTER_OBJECT_4(9, 2, 4,
            0, 8, new Rectangle2D.Double(7320, 6202.5009765625, 6360, 3442.500732421875)),

    TOP_HALF_OBJECT(9, 1, 1,
            0, 7, new Rectangle2D.Double(720, 2520, 12960, 3442.500732421875)),

    BOTTOM_HALF_OBJECT(9, 1, 2,
            0, 7, new Rectangle2D.Double(720, 6202.5009765625, 12960, 3445)),

    VERTICAL_BODY_3(2, 1, 1,
            1, 7, new Rectangle2D.Double(720, 432.500934570315, 9480, 4487.4990234375)),

    CHART(10, 1, 2,
            0, 7, new Rectangle2D.Double(720, 5160, 9480, 4487.5009765625)),

    VERTICAL_RIGHT_HALF_BODY(2, 1, 2,
            1, 7, new Rectangle2D.Double(7320, 2520, 6360, 7127.50097656255));

    public int phType;
    public int phSize;
    public int phIdx;
    public int phOrient;
    public int txType;
    /**
     * Holds the rectangle given at construction; getScaledBounds reads it on every call, and
     * nothing in this enum assigns it afterwards.
     */
    public Rectangle2D bounds = null;

    DefaultShapeConstants(int phType, int phSize, int phIdx, int phOrient, int txType, Rectangle2D bnds) {
        this.phType = phType;
        this.phSize = phSize;
        this.phIdx = phIdx;
        this.phOrient = phOrient;
        this.txType = txType;
        this.bounds = bnds;
    }

    /**
     * Returns the bounds scaled from the default paper size to the paper size of the given page setup.
     */
    public final Rectangle2D getScaledBounds(PageSetup pageSetup) {
        // A null page setup, or one equal to a freshly created default, returns the stored bounds
        // unscaled and builds no transform.
        if (pageSetup == null || pageSetup.equals(PageSetup.create())) {
            return bounds.getBounds2D();
        }
        // The default paper size comes from a new PageSetup.create() on each call, the same
        // reference the equality check above compares against.
        Dimension defaultSize = PageSetup.create()._paperSize;
        Dimension newSize = pageSetup._paperSize;

        // Width and height scale separately. If the new paper is twice as wide and equally tall,
        // sx is 2 and sy is 1. TITLE's x of 720 and width of 12960 then become 1440 and 25920,
        // while y and height stay as they are.
        double sx = newSize.getWidth() / defaultSize.getWidth();
        double sy = newSize.getHeight() / defaultSize.getHeight();

        Rectangle2D newBounds = bounds.getBounds2D();
        AffineTransform atx = AffineTransform.getScaleInstance(sx, sy);
        // The transformed shape is reduced back to its bounding rectangle, which under a plain
        // scale is the scaled rectangle.
        return atx.createTransformedShape(newBounds).getBounds2D();
    }

}
