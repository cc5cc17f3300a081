/*
 * Routes SAX element events to a stack of TagHandler objects that turn a DrawingML fragment into
 * model objects. start picks a handler for a top-level element by its local name, or asks the
 * handler on top of the stack for one, then starts and pushes it. end lets the top handler finish,
 * which hands its result to its parent through notifyElementEnd, and then pops it. A
 * RootTagHandler parent records a finished theme or picture context in theme and shapeContext,
 * which getResultTheme and getResultShape read after parsing.
 */
package com.tf.drawing.openxml.drawingml.im;

import com.tf.common.openxml.NsHandler;
import com.tf.common.openxml.OpenXmlContentHandler;
import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.AutoShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GraphicalObjectFrameLockingTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GraphicalObjectTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.HyperlinkTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.OfficeArtExtensionListHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.OfficeStyleSheetHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PictureHandler;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * The Class DrawingMLSaxHandler.
 */
public class DrawingMLSaxHandler implements NsHandler, OpenXmlContentHandler {

    /** The working handlers. */
    protected Stack<TagHandler> workingHandlers = new Stack<TagHandler>();

    /** The theme. */
    DrawingMLCTOfficeStyleSheet theme = null;

    /** The parent handler, the handler which will be set to a new handler as its parent handler. */
    private TagHandler parentHandler = null;

    /**
     * Picture context of the last top-level pic, or of a graphic that holds a picture, written by
     * RootTagHandler; it stays null until one of them ends.
     */
    AutoShapeContext shapeContext = null;

    /**
     * Handed only to a GraphicalObjectTagHandler made for a top-level graphic element; it is null
     * when the one-argument constructor is used.
     */
    private TagHandler anyTagHandler = null;

    /** The context. */
    private DrawingMLImportContext context;

    /**
     * Instantiates a new DrawingML sax handler.
     * 
     * @param context
     *            the context
     */
    public DrawingMLSaxHandler(DrawingMLImportContext context) {

        this.context = context;
        // Top-level handlers get a root handler bound to this instance as their parent by default,
        // so theme and picture results land in this object's fields.
        parentHandler = new RootTagHandler(this);
    }

    /**
     * Instantiates a new DrawingML sax handler.
     * 
     * @param context
     *            the context
     * @param anyTagHandler
     *            the handler passed to the graphic handler
     */
    public DrawingMLSaxHandler(DrawingMLImportContext context, TagHandler anyTagHandler) {

        this.context = context;
        this.anyTagHandler = anyTagHandler;
        parentHandler = new RootTagHandler(this);
    }

    /**
     * Replaces the parent given to handlers created from now on; handlers already started keep
     * theirs. With another parent, results of top-level elements go to that parent and not to
     * theme or shapeContext.
     */
    public void setParentHandler(TagHandler parentHandler) {
        this.parentHandler = parentHandler;
    }

    /**
     * A fresh RootTagHandler makes later top-level results fill theme and shapeContext again.
     */
    public void setDefaultParentHandler() {
        this.parentHandler = new RootTagHandler(this);
    }

    @Override
    public void start(String uri, String name, Attributes attr) {

        TagHandler h = null;

        // An empty stack means the element is at the top of the fragment, so the handler is picked
        // by local name alone and the uri is not checked. With the default root parent only theme,
        // pic and graphic results are kept; the other top-level handlers run, but the root drops
        // what they produce.
        if (workingHandlers.size() == 0) {
            // These are top level handlers.
            if (name.equals("theme")) {
                h = new OfficeStyleSheetHandler(context);
                h.setParent(parentHandler);
            } else if (name.equals("graphic")) {
                h = new GraphicalObjectTagHandler(context, anyTagHandler);
                h.setParent(parentHandler);
            } else if (name.equals("pic")) {
                h = new PictureHandler(context);
                h.setParent(parentHandler);
            } else if (name.equals("extLst")) {
                h = new OfficeArtExtensionListHandler(context);
                h.setParent(parentHandler);
            } else if (name.equals("graphicFrameLocks")) {
                h = new GraphicalObjectFrameLockingTagHandler(context);
                h.setParent(parentHandler);
            } else if (name.equals("hlinkClick")) {
                h = new HyperlinkTagHandler(context);
                h.setParent(parentHandler);
            } else if (name.equals("hlinkHover")) {
                h = new HyperlinkTagHandler(context);
                h.setParent(parentHandler);
            }
        } else {
            // For a nested element, the open handler's getHandler may first end a lingering child
            // of its own, then returns getNewHandler's answer, which is null for any element the
            // handler does not know or has already taken.
            h = workingHandlers.lastElement().getHandler(name);
        }

        // The ignoring handler's end is empty, so it reports nothing to any parent. Its own
        // children get null from the inherited getNewHandler and become ignoring handlers too, so
        // a whole unknown subtree is skipped.
        if (h == null) {
            // Unknown elements get a handler that ignores them.
            h = new TagHandler(context) {

                @Override
                public final void characters(char[] ch, int start, int length) {
                }

                @Override
                public final void end(String name) {
                }

                @Override
                public final void start(String name, Attributes attrs) {
                }
            };
            h.setParent(parentHandler);
        }
        // The handler is started before it is pushed. Every element gets a handler, ignored ones
        // included, so each end event pops the handler of the element being closed.
        h.start(name, attr);
        workingHandlers.push(h);
    }

    /**
     * @see com.tf.common.openxml.NsHandler#end(String, String)
     */
    @Override
    public void end(String uri, String name) {
        // end runs while the handler is still on top, so it can hand its object to its parent
        // before it is dropped. An end with no open handler makes lastElement throw.
        workingHandlers.lastElement().end(name);
        workingHandlers.pop();
    }

    /**
     * @see com.tf.common.openxml.NsHandler#charactersForNsHandler(char[], int, int)
     */
    @Override
    public void charactersForNsHandler(char[] ch, int start, int length) {
        // Text outside any handled element, such as text before the first start, is dropped.
        // Otherwise it goes to the innermost open handler, which by default buffers it.
        if (workingHandlers.empty()) {
            return;
        }
        workingHandlers.lastElement().characters(ch, start, length);
    }

    /**
     * Gets the result theme.
     * 
     * @return the result theme
     */
    public DrawingMLCTOfficeStyleSheet getResultTheme() {
        // Null unless a top-level theme element has ended while the default root parent was in
        // place.
        return theme;
    }

    public AutoShape getResultShape() {
        // Requires shapeContext to have been set by a pic or by a graphic that carries a picture;
        // otherwise this throws NullPointerException. Each call applies the context to a new
        // AutoShape.
        return shapeContext.applyTo(new AutoShape());
    }
}
