/*
 * Applies a v:path element to the shape the VmlShapeHandler is reading. The path string goes only
 * to an AutoShape, while the text box rectangle goes to any shape. Each drawing-permission flag
 * that is present is recorded in the flag map on top of context.paths. With no current shape the
 * element is ignored.
 */
package com.tf.drawing.openxml.vml.parse;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.vml.im.types.ST_TrueFalse;
import com.tf.drawing.vml.TextBoxRect;
import com.tf.drawing.vml.VmlPath;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * v:path: the path of the current shape ("v"), its text box ("textboxrect") and which parts may
 * be drawn ("fillok", "strokeok", "shadowok", "arrowok", "textpathok"), which the shape takes
 * when it ends.
 */
final class PathAction extends VmlElementHandler {

    /**
     * Each name is both the attribute that is read and the key stored in the flag map.
     */
    private static final String[] FLAGS = {"fillok", "strokeok", "shadowok", "arrowok", "textpathok"};

    /**
     * Kept here because the base constructor does not store the handler it is given.
     */
    final VmlShapeHandler context;

    PathAction(VmlShapeHandler context) {
        super(context);
        this.context = context;
    }

    @Override
    public void startElement(String uri, Attributes attrs) throws SAXException {
        if (context.curShape == null) {
            return;
        }
        String v = attrs.getValue("v");
        if (v != null && context.curShape instanceof AutoShape) {
            ((AutoShape) context.curShape).setPath(new VmlPath(v));
        }
        String textboxRect = attrs.getValue("textboxrect");
        if (textboxRect != null) {
            context.curShape.setObjectProperty(IShape.TEXTBOX_RECT, new TextBoxRect(textboxRect));
        }
        // Without a flag map on the stack the flag attributes are dropped, but v and textboxrect
        // have already been applied above.
        if (context.paths.isEmpty()) {
            return;
        }
        HashMap<String, Boolean> flags = context.paths.peek();
        // Only attributes that are present overwrite entries, so an element carrying only strokeok
        // changes only that key and leaves the others as they were.
        for (String name : FLAGS) {
            String value = attrs.getValue(name);
            if (value != null) {
                flags.put(name, Boolean.valueOf(ST_TrueFalse.parseTrueFalse(value).toBoolean()));
            }
        }
    }
}
