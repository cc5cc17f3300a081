/*
 * Builds a DrawingMLCTAdjustHandleList for one element. start creates the empty list object.
 * getNewHandler lets a fresh AdjustHandleListChoiceTagHandler decide whether it can take each
 * child element. notifyElementEnd appends each finished choice object to
 * _CT_AdjustHandleListChoices, in the order the notifications arrive.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleListChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * The CT_AdjustHandleList handler.
 */
public final class AdjustHandleListHandler extends TagHandler<DrawingMLCTAdjustHandleList> {

    /**
     * Contructs this handler.
     */
    public AdjustHandleListHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(String, Attributes)
     */
    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);

        // The list object exists only after this call, so notifyElementEnd must not run before
        // start.
        object = new DrawingMLCTAdjustHandleList();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(String,
     * com.tf.drawing.openxml.drawingml.im.TagHandler)
     */
    @Override
    public final void notifyElementEnd(String name, TagHandler sub) {
        if (name.equals("_CT_AdjustHandleListChoice")) {
            DrawingMLCTAdjustHandleList object = this.object;
            DrawingMLCTAdjustHandleListChoice sub2 = (DrawingMLCTAdjustHandleListChoice)sub.getObject();
            object._CT_AdjustHandleListChoices.add(sub2);
        }
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(String)
     */
    @Override
    public final TagHandler getNewHandler(String name) {
        TagHandler res = null;
        {
            // Each call builds its own wrapper, and the wrapper is linked to this handler only if
            // its getHandler accepts the name. Otherwise the method returns null.
            AdjustHandleListChoiceTagHandler cur = new AdjustHandleListChoiceTagHandler(getContext());
            res = cur.getHandler(name);
            if (res != null) {
                cur.setParent(this);
                // The wrapper is started under the pseudo-name that notifyElementEnd checks for,
                // with null attributes. The handler it returned, not the wrapper itself, is what
                // handles the child element.
                cur.start("_CT_AdjustHandleListChoice", null);
                return res;
            }
        }

        return null;
    }
}
