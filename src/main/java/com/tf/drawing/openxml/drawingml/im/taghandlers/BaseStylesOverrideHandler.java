/*
 * Parses a base styles override element into a DrawingMLCTBaseStylesOverride holding a colour
 * scheme, a font scheme and a format scheme, each from its own child handler. getNewHandler gives
 * each of the three child names at most one handler, using per-name flags that are never reset,
 * and notifyElementEnd stores each child's finished object. createThemeCore then turns the parsed
 * model into a DrawingMLThemeCore. Because of that, createThemeCore only makes sense after start
 * has built object and the child elements have ended.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLThemeCore;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStylesOverride;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class BaseStylesOverrideHandler extends TagHandler<DrawingMLCTBaseStylesOverride> {

	/**
     * the flag whether or not the child handler has been created already.
     */
    private boolean clrSchemeCreated = false;

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean fontSchemeCreated = false;

    /**
     * the flag whether or not the child handler has been created already.
     */
    private boolean fmtSchemeCreated = false;

    public BaseStylesOverrideHandler(DrawingMLImportContext context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#start(java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void start(String uri, Attributes attributes) {
        super.start(uri, attributes);
        // The model is created here; notifyElementEnd and createThemeCore both read and write this
        // same object.
        object = new DrawingMLCTBaseStylesOverride();
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#getNewHandler(java.lang.String)
     */
    @Override
    public final TagHandler getNewHandler(String tagName) {
        // Chooses a child handler by tag name: clrScheme goes to ColorSchemeTagHandler, fontScheme
        // to FontSchemeHandler, and fmtScheme to StyleMatrixHandler. Each new handler is parented
        // to this one. A second element with an already-seen name, or any other name, gets null.
        TagHandler handler = null;
        
        if (tagName.equals("clrScheme")) {
            if (!clrSchemeCreated) {
                handler = new ColorSchemeTagHandler(getContext());
                handler.setParent(this);
                clrSchemeCreated = true;
            }
        } else if (tagName.equals("fontScheme")) {
            if (!fontSchemeCreated) {
                handler = new FontSchemeHandler(getContext());
                handler.setParent(this);
                fontSchemeCreated = true;
            }
        } else if (tagName.equals("fmtScheme")) {
            if (!fmtSchemeCreated) {
                handler = new StyleMatrixHandler(getContext());
                handler.setParent(this);
                fmtSchemeCreated = true;
            }
        }
        
        // Null comes back for unknown tags and for repeats of a tag whose flag is set.
        return handler;
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.im.TagHandler#notifyElementEnd(java.lang.String, com.tf.drawing.openxml.drawingml.im.TagHandler)
     */
    @Override
    public final void notifyElementEnd(String tagName, TagHandler handler) {
        // The casts match the handler types chosen in getNewHandler for the same tag names; an
        // fmtScheme child is stored as a style matrix.
        if (tagName.equals("clrScheme")) {
            object.clrScheme = (DrawingMLCTColorScheme) handler.getObject();
        } else if (tagName.equals("fontScheme")) {
            object.fontScheme = (DrawingMLCTFontScheme) handler.getObject();
        } else if (tagName.equals("fmtScheme")) {
            object.fmtScheme = (DrawingMLCTStyleMatrix) handler.getObject();
        }
    }
    
    /**
     * creates a theme core based on the parsed model.
     * 
     * @return a theme core.
     */
    public final DrawingMLImpl createThemeCore() {
        // Builds the theme core from whatever the children left in object, so it must run after
        // parsing has filled clrScheme, fmtScheme and fontScheme.
        DrawingMLCTBaseStylesOverride baseStylesOverride = object;
        
        DrawingMLThemeCore themeCore = new DrawingMLThemeCore();
        // The colour scheme and style matrix are applied through apply methods, while the font
        // scheme is set directly. Each field is passed exactly as notifyElementEnd stored it.
        themeCore.applyColorScheme(baseStylesOverride.clrScheme);
        themeCore.applyStyleMatrix(baseStylesOverride.fmtScheme);
        themeCore.setFontScheme(baseStylesOverride.fontScheme);
        
        return themeCore;
    }
}
