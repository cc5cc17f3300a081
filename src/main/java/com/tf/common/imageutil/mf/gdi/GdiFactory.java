/*
 * A concrete GdiContext that supplies the Android-backed GDI objects. The base class calls these
 * factory methods to get Brush for brushes, Font for fonts, StockPen for pens and new GdiFactory
 * instances for sub-contexts. convertObject turns a Region into an independent copy.
 */
package com.tf.common.imageutil.mf.gdi;

import android.graphics.Region;
import com.tf.common.imageutil.mf.data.Bitmap2;

/**
 * GDI Factory
 */
public final class GdiFactory extends GdiContext {
	/**
	 * Constructor with <code>isSimulation</code>.
	 * 
	 * @param initType
	 * @param isSimulation
	 */
	public GdiFactory(int initType, boolean isSimulation) {
		super(initType, isSimulation);
	}
	
	/**
	 * Constructor for sub-context.
	 * @param penType
	 */
	private GdiFactory(int penType) {
		super(penType);
	}
	
    public GdiFactory() {
    	super();
    }

	/**
     * create a GDI brush
     *
     * @param   color the color
     * @return  the GDI Brush
     */
    @Override
    protected final BaseBrush createBrush(Bitmap2 color) {
        // A null color gives the hollow brush (style 1) instead of a solid one.
        if (color != null) {
            return new Brush(color);
        }
        return new Brush();
    }

    /**
     * create a font style from the requested attributes and face name.
     *
     * @return  the font
     */
    @Override
    protected final GdiFont createFont(int h, int o, int e, int w,
            boolean i, boolean u, boolean s, int cs, byte op, String fn) {
        return new Font(h, o, e, w, i, u, s, cs, op, fn);
    }

    /**
     * create a GDI pen
     *
     * @param   type the pen type
     * @param   width the width
     * @param   color the color
     * @return  the GDI Pen
     */
    @Override
    protected final GdiPen createPen(int type, double width, Bitmap2 color) {
        return new StockPen(type, width, color);
    }

    /** 
     * Creates a sub context of the master context.
     * @param penType
     * @return the sub {@link GdiContext} class
     */
    @Override
    protected final GdiContext createContext(int penType) {
    	// Sub-contexts use the private pen-type constructor and are GdiFactory instances too, so
    	// they create the same kinds of objects.
    	return new GdiFactory(penType);	
    }

    /** 
     * Returns a copy of the given {@link Region}, or null if it is null or empty.
     */
    @Override
    public final Object convertObject(Object anObject) {
    	// anObject must be a Region or null; any other type throws ClassCastException at this
    	// cast.
    	Region region = (Region)anObject;
    	boolean isEmpty = region == null ? true : region.isEmpty();
    	
    	// The copy keeps later changes to the source region out of the returned one.
    	return isEmpty ? null : new Region(region);
    }
}
