/*
 * Defines the marker shapes that can be drawn at the end of a line. Each constant carries a
 * numeric type code, two float factors (cp and tp) and an outline that the constructor builds once
 * in unit coordinates. fromType turns a stored type code back into a constant.
 */
package com.lordedor.android.pdf;

import com.tf.awt.geom.Ellipse2D;
import com.tf.awt.geom.GeneralPath;

enum LineEndStyle {
    NONE(0, 0.0f, 0.0f),
    TRIANGLE(1, 0.9f, 1.0f),
    STEALTH(2, 0.5f, 0.5f),
    DIAMOND(3, 0.0f, 0.5f),
    OVAL(4, 0.0f, 0.5f),
    ARROW(5, 0.5f, 0.1f);

    final int type;
    final float cp;
    final float tp;
    /**
     * Null for NONE, because its type code 0 falls through to the default branch of the
     * constructor's switch.
     */
    final GeneralPath path;

    LineEndStyle(int type, float cp, float tp) {
        this.type = type;
        this.cp = cp;
        this.tp = tp;
        // outline of the end marker in unit coordinates
        GeneralPath endPath;
        switch (type) {
            case 1:
                endPath = new GeneralPath();
                // The tip sits at the origin and the base lies on x = -1, spanning y from -0.5 to
                // 0.5, so the body points toward negative x.
                endPath.moveTo(0.0f, 0.0f);
                endPath.lineTo(-1.0f, 0.5f);
                endPath.lineTo(-1.0f, -0.5f);
                endPath.closePath();
                break;
            case 2:
                endPath = new GeneralPath();
                endPath.moveTo(0.0f, 0.0f);
                endPath.lineTo(-1.0f, 0.5f);
                // The notch point at (-0.5, 0) turns the triangle into the concave stealth shape.
                endPath.lineTo(-0.5f, 0.0f);
                endPath.lineTo(-1.0f, -0.5f);
                endPath.closePath();
                break;
            case 3:
                endPath = new GeneralPath();
                // The diamond is centred on the origin and reaches 0.5 in each direction, unlike
                // the triangle, which ends at its tip.
                endPath.moveTo(0.5f, 0.0f);
                endPath.lineTo(0.0f, 0.5f);
                endPath.lineTo(-0.5f, 0.0f);
                endPath.lineTo(0.0f, -0.5f);
                endPath.closePath();
                break;
            case 4:
                endPath = new GeneralPath();
                // The ellipse is a unit circle centred on the origin; false appends it without
                // joining it to earlier segments.
                endPath.append(new Ellipse2D.Float(-0.5f, -0.5f, 1.0f, 1.0f), false);
                break;
            case 5:
                endPath = new GeneralPath();
                // The path is never closed, so it is an open chevron with its apex at (-0.35, 0)
                // rather than a filled area.
                endPath.moveTo(-1.35f, -0.65f);
                endPath.lineTo(-0.35f, 0.0f);
                endPath.lineTo(-1.35f, 0.65f);
                break;
            default:
                endPath = null;
                break;
        }
        this.path = endPath;
    }

    static LineEndStyle fromType(int type) {
        for (LineEndStyle style : values()) {
            if (style.type == type) {
                return style;
            }
        }
        // Any code that is not listed maps to NONE rather than null. For example, fromType(9)
        // returns NONE.
        return NONE;
    }
}
