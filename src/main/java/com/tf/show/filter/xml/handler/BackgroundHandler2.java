/*
 * On a "bg" start, turns on shade-to-title for the current slide's background shape when the
 * shadeToTitle attribute is present and exactly "1".
 */
package com.tf.show.filter.xml.handler;

import com.tf.show.doc.drawingmodel.ShowAutoShape;

import org.xml.sax.Attributes;

/**
 * 배경의 shadeToTitle 옵션을 처리한다.
 */

final class BackgroundHandler2 extends BaseElementHandler {

    BackgroundHandler2(ParseContext context) {
        super(context, "bg");
    }

    @Override
    public final void onStart(String name, Attributes attrs) {
        // shadeToTitle
        String shadeToTitle = attrs.getValue("shadeToTitle");
        // Any other value, including "true", leaves the shape's setting unchanged.
        if (shadeToTitle != null && shadeToTitle.equals("1")) {
            // The cast throws ClassCastException if the background shape is not a ShowAutoShape.
            ShowAutoShape shape = (ShowAutoShape)super.context.currentSlide.getBackgroundShape();
            shape.setShadeToTitle(true);
        }
    }
}
