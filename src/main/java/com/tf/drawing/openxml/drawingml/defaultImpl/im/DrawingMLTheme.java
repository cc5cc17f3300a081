package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStyles;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;

/**
 * A theme read from a DrawingML theme part: its name, color scheme, font scheme and style matrix.
 */
public class DrawingMLTheme extends DrawingMLThemeCore implements Theme {

    private static final long serialVersionUID = 1L;

    /** the name of the theme */
    private String name;

    /**
     * @param styleSheet the a:theme element as read
     */
    public DrawingMLTheme(DrawingMLCTOfficeStyleSheet styleSheet) {
        this.name = styleSheet.name;
        DrawingMLCTBaseStyles elements = styleSheet.themeElements;
        if (elements != null) {
            applyColorScheme(elements.clrScheme);
            if (elements.fontScheme != null) {
                setFontScheme(elements.fontScheme);
            }
            applyStyleMatrix(elements.fmtScheme);
        }
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
