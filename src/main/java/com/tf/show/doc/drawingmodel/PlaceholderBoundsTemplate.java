/*
 * Defines a fixed set of placeholder bound templates as fractions of an area. Each template has
 * left, top, right and bottom fractions plus two integer codes, target and sizeType. The private
 * constructor makes the public constants the only instances. equals and hashCode extend the
 * parent's comparison with the two codes, so templates with equal fractions but different codes
 * are told apart, such as LEFT_HALF_ALT and LEFT_HALF_SIZED.
 */
package com.tf.show.doc.drawingmodel;

import com.tf.drawing.RatioBounds;

public class PlaceholderBoundsTemplate extends RatioBounds {

    /**
     * Arguments run left, top, right, bottom, then target and sizeType. Every fraction in these
     * constants lies between 0 and 1, and right and bottom always exceed left and top.
     */
    public static final PlaceholderBoundsTemplate FULL_SLIDE = new PlaceholderBoundsTemplate(0.0, 0.0000, 1.0000, 1.0000, 0, 0);

    public static final PlaceholderBoundsTemplate CENTERED_TITLE = new PlaceholderBoundsTemplate(0.0750, 0.3106, 0.9250, 0.5250, 0, 0);

    public static final PlaceholderBoundsTemplate CENTERED_SUBTITLE = new PlaceholderBoundsTemplate(0.1500, 0.5667, 0.8500, 0.8222, 0, 0);

    public static final PlaceholderBoundsTemplate TOP_TITLE = new PlaceholderBoundsTemplate(0.0500, 0.0401, 0.9500, 0.2068, 0, 0);

    public static final PlaceholderBoundsTemplate BODY_BELOW_TITLE = new PlaceholderBoundsTemplate(0.0500, 0.2334, 0.9500, 0.8933, 0, 0);

    /**
     * The half and quarter templates leave a gap between sides. LEFT_HALF ends at 0.4947 and
     * RIGHT_HALF starts at 0.5053, a gap of 0.0106; the _ALT templates split at 0.4952 and 0.5048
     * instead.
     */
    public static final PlaceholderBoundsTemplate LEFT_HALF = new PlaceholderBoundsTemplate(0.0000, 0.0000, 0.4947, 1.0000, 1, 1);

    public static final PlaceholderBoundsTemplate RIGHT_HALF = new PlaceholderBoundsTemplate(0.5053, 0.0000, 1.0000, 1.0000, 1, 1);

    public static final PlaceholderBoundsTemplate TOP_HALF = new PlaceholderBoundsTemplate(0.0000, 0.0000, 1.0000, 0.4927, 1, 1);

    public static final PlaceholderBoundsTemplate BOTTOM_HALF = new PlaceholderBoundsTemplate(0.0000, 0.5072, 1.0000, 1.0000, 1, 1);

    public static final PlaceholderBoundsTemplate TOP_LEFT_QUARTER = new PlaceholderBoundsTemplate(0.0000, 0.0000, 0.4947, 0.4927, 1, 2);

    public static final PlaceholderBoundsTemplate TOP_RIGHT_QUARTER = new PlaceholderBoundsTemplate(0.5053, 0.0000, 1.0000, 0.4927, 1, 2);

    public static final PlaceholderBoundsTemplate BOTTOM_LEFT_QUARTER = new PlaceholderBoundsTemplate(0.0000, 0.5072, 0.4947, 1.0000, 1, 2);

    public static final PlaceholderBoundsTemplate BOTTOM_RIGHT_QUARTER = new PlaceholderBoundsTemplate(0.5053, 0.5072, 1.0000, 1.0000, 1, 2);

    public static final PlaceholderBoundsTemplate RIGHT_BODY = new PlaceholderBoundsTemplate(0.7250, 0.0401, 0.9500, 0.8933, 0, 0);

    public static final PlaceholderBoundsTemplate LEFT_BODY = new PlaceholderBoundsTemplate(0.0500, 0.0401, 0.7154, 0.8933, 0, 0);

    public static final PlaceholderBoundsTemplate LEFT_HALF_ALT = new PlaceholderBoundsTemplate(0.0000, 0.0000, 0.4952, 1.0000, 1, 1);

    public static final PlaceholderBoundsTemplate RIGHT_HALF_ALT = new PlaceholderBoundsTemplate(0.5048, 0.0000, 1.0000, 1.0000, 1, 1);

    public static final PlaceholderBoundsTemplate TOP_HALF_ALT = new PlaceholderBoundsTemplate(0.0000, 0.0000, 1.0000, 0.4944, 1, 1);

    public static final PlaceholderBoundsTemplate BOTTOM_HALF_ALT = new PlaceholderBoundsTemplate(0.0000, 0.5056, 1.0000, 1.0000, 1, 1);

    public static final PlaceholderBoundsTemplate LEFT_HALF_SIZED = new PlaceholderBoundsTemplate(0.0000, 0.0000, 0.4952, 1.0000, 1, 2);

    public static final PlaceholderBoundsTemplate TOP_RIGHT_QUARTER_ALT = new PlaceholderBoundsTemplate(0.5048, 0.0000, 1.0000, 0.4944, 1, 2);

    public static final PlaceholderBoundsTemplate BOTTOM_LEFT_QUARTER_ALT = new PlaceholderBoundsTemplate(0.0000, 0.5056, 0.4952, 1.0000, 1, 2);

    public static final PlaceholderBoundsTemplate BOTTOM_RIGHT_QUARTER_ALT = new PlaceholderBoundsTemplate(0.5048, 0.5056, 1.0000, 1.0000, 1, 2);

    public static final PlaceholderBoundsTemplate CONTENT_AREA = new PlaceholderBoundsTemplate(0.0500, 0.0401, 0.9500, 0.8933, 0, 0);

    /**
     * The three footer templates share top 0.9106 and bottom 0.9801. FOOTER_LEFT and FOOTER_RIGHT
     * are both 0.2333 wide and sit 0.05 from opposite edges.
     */
    public static final PlaceholderBoundsTemplate FOOTER_LEFT = new PlaceholderBoundsTemplate(0.0500, 0.9106, 0.2833, 0.9801, 0, 1);

    public static final PlaceholderBoundsTemplate FOOTER_CENTER = new PlaceholderBoundsTemplate(0.3416, 0.9106, 0.6584, 0.9801, 0, 2);

    public static final PlaceholderBoundsTemplate FOOTER_RIGHT = new PlaceholderBoundsTemplate(0.7167, 0.9106, 0.9500, 0.9801, 0, 2);

    /**
     * Compared by equals and mixed into hashCode; nothing else in this class reads these two
     * codes.
     */
    private int target;
    private int sizeType;

    private PlaceholderBoundsTemplate(double left, double top, double right, double bottom, int target, int sizeType) {

        super(left, top, right, bottom);
        this.target = target;
        this.sizeType = sizeType;
    }

    /**
     * A RatioBounds that is not a template still counts as equal whenever the parent's comparison
     * says so, because the code check runs only for template arguments.
     */
    public boolean equals(Object obj) {

        // If the parent already reports equality, target and sizeType are compared as well.
        boolean b = super.equals(obj);

        if (b && obj instanceof PlaceholderBoundsTemplate) {
            PlaceholderBoundsTemplate rb = (PlaceholderBoundsTemplate)obj;
            // The ratios already match on this branch, so the result rests on target and sizeType.
            b = rb.target == target & rb.sizeType == sizeType;
        }

        return b;
    }

    /**
     * Folds both codes onto the parent's hash. For a parent hash h, target 1 and sizeType 2 give
     * (h*31+1)*31+2, which is 961h+33, so templates that are equal by equals get equal hashes.
     */
    public int hashCode() {

        int hash = super.hashCode();
        hash = hash * 31 + target;
        hash = hash * 31 + sizeType;

        return hash;
    }
}
