/*
 * Handles shape annotations whose subtypes are 5 (Square), 6 (Circle), 7 (Polygon) and 8
 * (PolyLine). For subtypes 5 and 6, the constructor reads the four /RD margins and shrinks the
 * stored bounds by them. Saving writes the margins back as /RD, and writeRect and appendRect grow
 * the rectangle by the same amounts, so a loaded rectangle is written out unchanged. Changing the
 * border width resets all four margins to half the new width and regenerates the appearance.
 * Outline rendering and content serialization are delegated to appearanceHelper.
 */
package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Accessor class for various shapes.
 */
public class ShapeAnnotation extends MarkupAnnotation {
	
	/**
	 * Margins in hundredths, the same units as bounds. Index 0 applies at x, 2 at the far x edge,
	 * 3 at y and 1 at the far y edge. They stay zero for subtypes other than 5 and 6.
	 */
	private int[] differences = new int[4];

	
	/**********************************************************************/
	/*                           Construction                             */
	/**********************************************************************/
	
    /**
     * Creates an annotation of the given type with the specified properties.
     */
	protected ShapeAnnotation(int _nSubType, PDFDict _src, PdfRef _pref, 
			int _nPageRotation, int _nPage, AnnotationManager _m) 
	throws Exception {
		super(_nSubType, _src, _pref, _nPageRotation, _nPage, _m);
        
		// Only square and circle subtypes take /RD margins; for the others the bounds set by the
		// superclass are kept as they are.
		switch (subtype) {
            case 6:
            case 5: {
                
            	try {
					Object o1 = _src.resolve("/RD");
            		// A missing /RD, a non-array or an array whose length is not four throws into
            		// the empty catch below, so the bounds and the zero margins are left
            		// untouched.
            		if (!(o1 instanceof PdfArray) || (((PdfArray) o1).items.size() != 4)) {
            			throw new Exception("Bad or missing numeric array");
                    }
				
                    int ia[] = new int[4];
                    Object o = ((PdfArray) o1).get(0);
                    if (o instanceof Number) {
                        // Converts to hundredths with rounding, for example 1.5 becomes 150.5 and
                        // is truncated to 150; an entry that is not a number stays 0.
                        ia[0] = (int) ((((Number) o).doubleValue() * 100.0) + 0.5);
                    }
                    o = ((PdfArray) o1).get(1);
                    if (o instanceof Number) {
                        ia[1] = (int) ((((Number) o).doubleValue() * 100.0) + 0.5);
                    }
                    o = ((PdfArray) o1).get(2);
                    if (o instanceof Number) {
                        ia[2] = (int) ((((Number) o).doubleValue() * 100.0) + 0.5);
                    }
                    o = ((PdfArray) o1).get(3);
                    if (o instanceof Number) {
                        ia[3] = (int) ((((Number) o).doubleValue() * 100.0) + 0.5);
                    }
                    differences = ia;
                    
                    // Shrinks the rectangle inward by the margins. For example, x 1000 and width
                    // 5000 with all margins 150 give x 1150 and width 4700.
                    bounds.x      += differences[0];
                    bounds.y      += differences[3];
                    bounds.width  -= differences[0] + differences[2];
                    bounds.height -= differences[1] + differences[3];
                    
                    // The shrunk rectangle is normalized and adjusted before it is stored, so
                    // getBounds later returns the inner rectangle.
                    setBounds(adjustRect(normalizeRect(bounds)));
                    
                } catch (Exception e) {
                }
                
                break;
            }
        }
    }
    
    /**
     * Used to create a new shape annotation.
     * @see MarkupAnnotation#MarkupAnnotation
     */
	protected ShapeAnnotation(int _nSubType, String _color, Vector<XYRect> _coords,
			int _page,int _pageRotation, String _text, int _flags, float _lineWidth,
			AnnotationManager _m) {
		super(_nSubType, _color, _coords, _page,_pageRotation, _text, _flags, _lineWidth, _m);
        switch (subtype) {
            case 6:
            case 5: {
                // A new square or circle gets all four margins equal to half the line width in
                // hundredths; a width of 3 gives 150.
                differences[0] = differences[1] = differences[2] = differences[3] = (int)((_lineWidth * 100.0f) / 2.0f);
                break;
            }
        }
    }

    
	/**********************************************************************/
	/*                           Persistence                              */
	/**********************************************************************/

	@Override
	protected String getContentString() 
	{
		AppearanceStream app = appearanceHelper;
		// The appearance is updated first, so the bytes reflect the current properties; they are
		// decoded with the platform default charset.
		updateAppearance();
		
		byte[] bytes = app.toBytes();
		return new String( bytes);
	}
	
	
	@Override
	protected int getTypeCode(int _nType) {
		// Maps a subtype to its type code. Polygon (7) splits on intentType into 14 or 15, and an
		// unlisted subtype yields 0.
		switch (_nType) {
	        case 6: 
	        	return 13;
	        case 5: 
	        	return 12;
	        case 7: {
	        	if (intentType == 7) {
	        		return 14;
	        	}
	        	else return 15;
	        }
	        case 8: 
	        	return 16;
		}
		return 0;
	}
	
	
	@Override
	protected String getSubtypeName() {
		if (subtype == 5)
			return "Square";
		else if (subtype == 6)
			return "Circle";
		else if (subtype == 7)
			return "Polygon";
		else if (subtype == 8)
			return "PolyLine";
		
		return super.getSubtypeName();
	}
	
	
	@Override
	protected int fromPdfSubtype(int _nSubType) {
		switch (_nSubType) {
			case 13: return 6;
			case 12: return 5;
	    }
		
		return 0;
	}

	@Override
	protected void writeAnnotation(DataOutputStream _out) 
	throws IOException {
		super.writeAnnotation(_out);
		
        // The /BS dictionary is written only when the border width is not the default of 1.
        if (borderWidth != 1.0f) {
			_out.writeBytes("/BS<<");
			_out.writeBytes("/W ");
			_out.writeBytes(formatFloat(borderWidth, 3));
			_out.writeBytes(">>");
        }
        
		switch (subtype) {
        // The four stored margins are written in their array order as ratios over 100, so 150 is
        // written as 1.5.
        case 6:
          {
			// The /RD written here comes from the stored margins, so it matches the rectangle
			// that writeRect enlarges by the same margins.
			String sRD = formatFloat(borderWidth / 2.0f, 3);
			_out.writeBytes("/RD[");
			_out.writeBytes(formatRatio(differences[0], 4, 100));
			_out.write(' ');
			_out.writeBytes(formatRatio(differences[1], 4, 100));
			_out.write(' ');
			_out.writeBytes(formatRatio(differences[2], 4, 100));
			_out.write(' ');
			_out.writeBytes(formatRatio(differences[3], 4, 100));
			_out.writeBytes("]");
          }
			break;

        case 5:
          {
			String sRD = formatFloat(borderWidth / 2.0f, 3);
			_out.writeBytes("/RD[");
			_out.writeBytes(formatRatio(differences[0], 4, 100));
			_out.write(' ');
			_out.writeBytes(formatRatio(differences[1], 4, 100));
			_out.write(' ');
			_out.writeBytes(formatRatio(differences[2], 4, 100));
			_out.write(' ');
			_out.writeBytes(formatRatio(differences[3], 4, 100));
			_out.writeBytes("]");
          }
			break;
		}
	}

	/**
	 * Writes the key followed by the rectangle enlarged by the margins.
	 */
	@Override
	protected final void writeRect(DataOutputStream _out, String _key, XYRect r) throws IOException {
		_out.writeBytes(_key);
		_out.write('[');
		// Adds back the margins that the constructor subtracted. With x 1150 and margin 150 this
		// writes 10 (1000 over 100), the value originally read.
		_out.writeBytes(formatRatio(r.x - differences[0], 4, 100));
		_out.write(' ');
		_out.writeBytes(formatRatio(r.y - differences[3], 4, 100));
		_out.write(' ');
		_out.writeBytes(formatRatio(r.x + r.width + differences[2], 4, 100));
		_out.write(' ');
		_out.writeBytes(formatRatio(r.y + r.height + differences[1], 4, 100));
		_out.write(']');
	}

	/**
	 * Appends the key followed by the rectangle enlarged by the margins.
	 */
	@Override
	protected final void appendRect(StringBuffer _buffer, String _key, XYRect r) {
		_buffer.append(_key);
		_buffer.append('[');
		// Builds the same enlarged rectangle as writeRect, but into a buffer instead of a stream.
		_buffer.append(formatRatio(r.x - differences[0], 4, 100));
		_buffer.append(' ');
		_buffer.append(formatRatio(r.y - differences[3], 4, 100));
		_buffer.append(' ');
		_buffer.append(formatRatio(r.x + r.width + differences[2], 4, 100));
		_buffer.append(' ');
		_buffer.append(formatRatio(r.y + r.height + differences[1], 4, 100));
		_buffer.append(']');
	}

	
	/**********************************************************************/
	/*                         Appearance                                 */
	/**********************************************************************/
	@Override
	public Vector<RenderNode> getOutline(XYRect _bbox, int _nRotation, boolean _bInit) 
	{
		Vector<RenderNode> v = null;
		// The bbox, rotation and init flag are passed as the helper's bbox, annotation flag and
		// background argument.
		v = appearanceHelper.render(_bbox, _nRotation, _bInit);
		return v;
	}
	

	/*****************************************************************/
	/*                          Properties                           */
	/*****************************************************************/

	/**
	 * Sets a stroke width of the shape border.
	 * Handle changes in the size of the bounding box, margins.
	 */
	@Override
	public final void setBorderWidth(float _width) 
	{
		// Called before borderWidth is assigned, so the old width is still available as the first
		// argument to the superclass. For square and circle, the margins become half of the new
		// width; a width of 4 gives 200.
		resizeBounds(this.borderWidth, _width);
        this.borderWidth = _width;
		regenerateAppearance();
		
		//mark for update
		setModified(true);
	}
	

	/**
	 * @see com.tf.thinkdroid.pdf.annotation.MarkupAnnotation#resizeBounds(float, float)
	 */
	@Override
	protected void resizeBounds(float newWidth, float newHeight) {
        switch (subtype) {
            case 6:
            case 5:
                // The second argument holds the new border width when called from setBorderWidth.
                differences[0] = differences[1] = differences[2] = differences[3] = (int) ((newHeight * 100.0f) / 2.0f);
                break;
            default:
                super.resizeBounds(newWidth, newHeight);
        }
    }
	
	
	/*************************************************************************************************/
	/*                                        Geometry                                               */
	/*************************************************************************************************/
	
	@Override
	public XYRect getBounds() 
	{
		// Bounds from the superclass pass through adjustRect each time they are read.
		XYRect r = super.getBounds();
		return adjustRect(r);
	}
    
	
	/** 
     * @return true
     */
	@Override
	public final boolean isClosed()
	{
		return true;
	}


	/**
	 * Whether this is a square or circle annotation.
	 */
    @Override
    public boolean isCircleOrSquare() {
        // loadAnnotations relies on this: circle and square markup skip linking to the page's
        // content render nodes and regenerate their own appearance.
        return ((subtype == 6) 
                || (subtype == 5));
    }
}
