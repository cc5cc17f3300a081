/*
 * A slide master that keeps its own text styles, takes its name from the DrawingML theme stored in
 * the document under its themeKey, and falls back to one header/footer shared by the whole
 * document. The add and get style methods find the same entry because both build the key from
 * hashPair(type, level). clear disposes the style context and sets it to null, so any style lookup
 * has to happen before clear.
 */
package com.tf.show.doc;

import com.tf.drawing.ColorMap;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.TextAttributeListener;
import com.tf.show.doc.text.TextUtils2;
import com.tf.show.util.ShapeStyles;

import java.net.URI;

/**
 * The Slide Master
 */
public class Master extends Slide implements MasterTextStyleProvider {

    /** The master ID */
    public String masterID;

    /** The context of text style in the master */
    public MasterStyleContext masterTextStyle = new MasterStyleContext("master");
    
    public boolean preserve = false;

    /**
     * Constructor
     */
    public Master() {
        // do nothing
    }

    /**
     * Constructor
     * 
     * @param doc
     */
    public Master(ShowDoc doc) {
        super(doc);
    }
    
    /** {@inheritDoc} */
    @Override
    public TextAttributeListener addMasterTextStyle(int type, int level, TextAttributeListener listener) {
        // The key joins type and level, so each pair has its own style entry in this master.
        int hash = TextUtils2.hashPair(type, level);
        TextAttributeListener sl = masterTextStyle.createStyle(hash, listener);
        sl.removeAttributeKey(level);
        return sl;
    }

    /** {@inheritDoc} */
    @Override
    public TextAttributeListener getMasterTextStyle(int type, int level) {
        int hash = TextUtils2.hashPair(type, level);
        return masterTextStyle.getStyle(hash);
    }

    /** {@inheritDoc} */
    @Override
    public final IShape getBackgroundShape() {
        return background;
    }

    /** {@inheritDoc} */
    @Override
    public final ShowHeaderFooter buildHeaderFooter() {
        if (headersFooters != null) {
            return headersFooters;
        } else {
            // The shared header/footer is created once and stored on the document, so every master
            // that has no header/footer of its own returns the same object. A layout with none of
            // its own also ends up here through its parent.
            if (doc.headerFooter == null) {
                doc.headerFooter = new ShowHeaderFooter();
            }
            return doc.headerFooter;
        }
    }

    /** {@inheritDoc} */
    @Override
    public final ColorMap getColorMap() {
        return colorMap;
    }
    
    @Override
    public final URI getThemeKey() {
        return themeKey;
    }

    /** {@inheritDoc} */
    @Override
    public final String getName() {
        // The name is stored on the theme, not on the slide, so two masters with the same themeKey
        // share one name. The cast requires the stored theme to be a DrawingMLTheme.
        String name = ((DrawingMLTheme)doc.getTheme(this.themeKey)).getName();
        if(name==null) {
            // A default name is made only once and written back to the theme, so later calls
            // return it.
            name = ShapeStyles.getCustomThemeName(doc);
            setName(name);
        }
        return name;
    }

    @Override
    public final void setName(String name) {
        ((DrawingMLTheme)doc.getTheme(this.themeKey)).setName(name);
    }

    /** {@inheritDoc} */
    @Override
    public final void clear() {
        // The base slide is cleared first, then this master's own style context.
        super.clear();
        masterTextStyle.dispose();
        masterTextStyle = null;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isMaster() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isLayout() {
        return false;
    }
}
