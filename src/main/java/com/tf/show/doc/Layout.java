package com.tf.show.doc;

import com.tf.show.common.ShowResources;
import com.tf.show.util.ShapeStyles;

/**
 * The Layout class
 */
public class Layout extends Slide {

    /**
     * Constructor
     */
    public Layout() {
        // do nothing
    }

    /**
     * Constructor
     * 
     * @param doc
     */
    public Layout(ShowDoc doc) {
        super(doc);
    }

    /** {@inheritDoc} */
    @Override
    public final String getName() {
        // The default name is created on first call and stored, so later calls return the same
        // name even if other layouts are added.
        if(name==null) 
            name = ShapeStyles.uniqueLayoutName(doc, this, ShowResources.getString("IDS_NAME_CUSTOM_LAYOUT"));
        return name;
    }

    /**
     * @return the stored name, without creating a default one
     */
    public final String getRawName() {
        return name;
    }

    /** {@inheritDoc} */
    @Override
    public final ShowHeaderFooter buildHeaderFooter() {
        // A layout without its own header/footer inherits the one built by its parent master.
        return headersFooters!=null ? headersFooters : doc.getParentOf(this).buildHeaderFooter();
    }

    /** {@inheritDoc} */
    @Override
    public final void clear() {
        super.clear();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isMaster() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isLayout() {
        return true;
    }
}
