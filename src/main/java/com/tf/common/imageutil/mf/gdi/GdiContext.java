/*
 * Holds the drawing state of a GDI-style metafile renderer: mapping mode, window, viewport,
 * reference and bounds rectangles, world transform, current pen, brush and font, colors, and a
 * table of logical objects. Subclasses supply platform pens, brushes, fonts and context copies
 * through the abstract factory methods. Points and lengths go through transformPoint, scaleX and
 * scaleY, which apply the XForm and then a mapping-mode conversion. When extendedMode is set they
 * take a second path that also maps referenceRect onto bounds. save pushes a copy made by
 * createContext onto stateStack and restore copies one back. The objects array is never allocated
 * in this class, so a caller must assign it before addObject or a non-extended getObject.
 */
package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Bitmap2;
import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.data.FloatRect;
import com.tf.common.imageutil.mf.data.Point2;
import com.tf.common.imageutil.mf.data.XForm;

import java.util.HashMap;
import java.util.Stack;

/**
 * Context for storing all the necessary rendering parameters for server and platform specific implementation
 * 
 */

public abstract class GdiContext
{
	// ///////////////////////FIELDS/////////////////////////////////////////////////////////////////////////////////

	public int rop2 = 1;
	public int textAlign = 2; // text alignment mode
	public int mapMode = 8;
	/// the mapping mode
	public FloatRect bounds = new FloatRect(0, 0, 100, 100); // bounds set by setBounds
	FloatRect baseBounds = new FloatRect(0, 0, 100, 100); // base bounds, used for isotropic scaling
	public FloatRect windowRect = new FloatRect(0, 0, 1, 1); // the window rect, defaults to (0, 0, 1, 1)
	public FloatRect viewportRect = new FloatRect(0, 0, 1, 1); // the viewport rect, defaults to (0, 0, 1, 1)
	public FloatRect referenceRect = new FloatRect(0, 0, 1, 1); // the reference rect, defaults to (0, 0, 1, 1)
	/**
	 * Instance initializers run inside the GdiContext constructor, before any subclass field
	 * initializers, so these createPen, createBrush and createFont calls see a subclass whose own
	 * fields are still at their defaults.
	 */
	public GdiObject pen = createPen(0, 1.0, Bitmap2.BLACK);
	public GdiObject brush = createBrush(Bitmap2.WHITE);
	public GdiObject font = createFont(12, 0, 0, 400, false, false, false, 1, (byte)32, "SansSerif");
	public Point2 position = new Point2(0.0f, 0.0f);
	public Bitmap2 textColor = Bitmap2.WHITE;
	public Bitmap2 bkColor = Bitmap2.BLACK;
	public Bitmap2 fillColor = Bitmap2.GRAY;

	public int stretchMode = 0;
	public int bkMode = 1;
	public int polyFillMode = 1;
	public int alignFlags = 13;
	public int flags;

	protected Object userData = null; // renderer specific data

	boolean pathActive = false;

	// logical objects indexed by object id
	public GdiObject[] objects;
	/**
	 * Lazy cache of stock objects indexed by stock id; it is allocated in the constructor with 20
	 * slots and filled by getStockObject.
	 */
	private GdiObject[] stockObjects;
	public int currentObject = -1;

	private int viewportOriginX = -1, viewportOriginY = -1; // The View-Port offsets

	/**
	 * Used only in extendedMode, where object indexes can be arbitrary; it is keyed by Integer
	 * index and cleared by reset.
	 */
	HashMap objectMap = new HashMap();

	/**
	 * save hands this same Stack to every snapshot, and restore takes it back from the snapshot,
	 * so all saved contexts share one stack.
	 */
	public Stack stateStack = new Stack();

	// if extendedMode is true various functions that get affected by mappingmodes behave differently
	// ie transform, transformpoint etc
	public boolean extendedMode = false;

	/**
	 * In the non-extended path, metric and English mapping modes convert logical units to pixels
	 * with this value.
	 */
	public int dpi = 165;

	/**
	 * World transform applied first in transformPoint; scaleX and scaleY use only its linear part
	 * (m11, m12, m21, m22).
	 */
	public XForm transform;

	Dim pageSize = new Dim(100, 100);

	Dim deviceSize = new Dim(1, 1);

	boolean windowSet = true;
	boolean viewportSet = true;

	Dim referenceSize = new Dim(1, 1);

	// points are transformed with respect to this mapped size
	Dim mappedSize = new Dim(1, 1);

	/**
	 * When true, the non-extended scaleX and scaleY divide by baseBounds instead of windowRect.
	 */
	boolean isotropic = false;

	/**
	 * This is tracked per instance, like scaleInitialized.
	 */
	private int scaleDivisor = 1;
	// divisor applied to the mapped coordinates in mapping mode 8; it is computed once,
	// from the first point that lies beyond the window width
	private boolean scaleInitialized = false;

	/**
	 * Default constructor
	 */
	public GdiContext()
	{
		this(165);
	}

	/**
	 * Instantiates the context with the specified dpi, -1 keeps the default dpi
	 * 
	 * @param dpi
	 */
	public GdiContext(int dpi)
	{
		// Passing -1 leaves dpi at its initial 165.
		if (dpi != -1)
			this.dpi = dpi;
		// Identity world transform, so points pass through unchanged until a caller replaces it.
		transform = new XForm(1.0f, 0, 0, 1.0f, 0, 0);

		// we make space for the stock objects
		stockObjects = new GdiObject[20];
	}

	public GdiContext(int dpi , boolean extendedMode)
	{
		this(dpi);
		this.extendedMode = extendedMode;
	}

	/**
	 * Builds a new Bitmap2 from the color's value instead of sharing the instance; a null color
	 * throws NullPointerException.
	 */
	private static Bitmap2 copyColor(Bitmap2 color)
	{
		return new Bitmap2(color.value);
	}

	private static FloatRect copyRect(FloatRect rect)
	{
		return new FloatRect(rect);
	}

	// //////////////////////////////////////////////////////////////
	// Stock GDI utilities
	// //////////////////////////////////////////////////////////////

	private GdiObject getStockObject(int logicalIndex)
	{
		// Stock objects are created lazily and cached. Unknown indexes return null.
		if (logicalIndex < 0 || logicalIndex >= stockObjects.length)
			return null;
		// Cached hit; each stock id is created at most once per context.
		if (stockObjects[logicalIndex] != null)
			return stockObjects[logicalIndex];
		// Ids 9, 15 and any other unlisted id fall to default, so the slot stays null, null is
		// returned, and later calls try again.
		switch (logicalIndex)
		{
			case 0: // WHITE_BRUSH
				stockObjects[logicalIndex] = createBrush(Bitmap2.WHITE);
				break;
			case 1: // LTGRAY_BRUSH
				stockObjects[logicalIndex] = createBrush(Bitmap2.LIGHT_GRAY);
				break;
			case 2: // GRAY_BRUSH
				stockObjects[logicalIndex] = createBrush(Bitmap2.GRAY);
				break;
			case 3: // DKGRAY_BRUSH
				stockObjects[logicalIndex] = createBrush(Bitmap2.DARK_GRAY);
				break;
			case 4: // BLACK_BRUSH
				stockObjects[logicalIndex] = createBrush(Bitmap2.BLACK);
				break;
			case 5: // NULL_BRUSH
				stockObjects[logicalIndex] = createBrush((Bitmap2)null);
				break;
			case 6: // WHITE_PEN
				stockObjects[logicalIndex] = createPen(0, 1, Bitmap2.WHITE);
				break;
			case 7: // BLACK_PEN
				stockObjects[logicalIndex] = createPen(0, 1, Bitmap2.BLACK);
				break;
			case 8: // NULL_PEN
				// GdiPen.isNullPen reports style 5 as the null pen, so NULL_PEN draws nothing
				// whatever its color.
				stockObjects[logicalIndex] = createPen(5, 0, Bitmap2.WHITE);
				break;
			case 10: case 11: case 12: case 13: case 14: case 16: case 17: // stock fonts
				stockObjects[logicalIndex] = createFont(12, 0, 0, 400, false, false, false, 1, (byte)32, "SansSerif");
				break;
			case 18: // DC_BRUSH
				stockObjects[logicalIndex] = createBrush(Bitmap2.WHITE);
				break;
			case 19: // DC_PEN
				stockObjects[logicalIndex] = createPen(0, 1, Bitmap2.BLACK);
				break;

			default:
				break;
		}
		return stockObjects[logicalIndex];

	}

	// ///////////////////////////////////////////////////////////////
	// Mapping Utilities
	// ///////////////////////////////////////////////////////////////
	public final double scaleX(double x)
	{

		// The length of the transformed x unit vector times x gives the world-scaled length, e.g.
		// m11=0, m12=2, x=-3 gives x2=0, y2=-6, value 6.
		double x2 = transform.m11 * x;
		double y2 = transform.m12 * x;
		double value;
		value = Math.sqrt(x2 * x2 + y2 * y2);
		// sqrt drops the sign, so it is restored here; the example above yields -6.
		if (x < 0)
			value = -value;
		if (extendedMode)
		{
			// Returns 0 before any division when the window has no width.
			if (windowRect.width() == 0)
				return 0;
			switch (mapMode)
			{
			case 1: // MM_TEXT
				value = value * mappedSize.width * 100.0 / referenceSize.width;
				break;

			case 2: // MM_LOMETRIC
				value *= 10;
				break;

			case 3: // MM_HIMETRIC
				break;

			case 4: // MM_LOENGLISH
				value *= 25.4;
				break;

			case 5: // MM_HIENGLISH
				value *= 2.54;
				break;

			default:
				// e.g. value 10, window width 200, viewport width 100, mappedSize and
				// referenceSize width 1, scaleDivisor 1 gives 10/200*100*1*100 = 500.
				value = value / windowRect.width() * viewportRect.width() * mappedSize.width * 100.0
						/ referenceSize.width / scaleDivisor;
				break;

			}
			// Rescales from reference-rect units to bounds units, matching the last step of
			// transformPoint.
			value /= referenceRect.width();
			value *= bounds.width();
			return value;
		}
		else
		{

			// The non-extended path ignores the transformed value and scales the raw x; value is
			// reused to hold the window width.
			value = this.windowRect.width();
			double value1 = this.baseBounds.width();
			if (value != 0 && value1 != 0)
			{
				// e.g. x=10, viewport width 200, window width 100, not isotropic, gives 20.
				return this.isotropic ? (x * this.viewportRect.width() / value1) : (x * this.viewportRect.width() / value);
			}
			else
			{
				return 0;
			}
		}
	}

	public final Point2 transformPoint(Point2 pt)
	{
		double x = pt.x;
		double y = pt.y;
		double x1;
		double y1;
		double x2, y2;

		// Applies the world transform before any mapping mode; pt itself is overwritten with the
		// result and returned.
		x1 = transform.m11 * x + transform.m21 * y + transform.dx;
		y1 = transform.m12 * x + transform.m22 * y + transform.dy;

		if (extendedMode)
		{
			switch (mapMode)
			{
			case 1: // MM_TEXT
				x1 -= windowRect.left;
				x1 = x1 * mappedSize.width * 100 / referenceSize.width;
				y1 -= windowRect.top;
				y1 = y1 * mappedSize.height * 100 / referenceSize.height;
				break;

			case 2: // MM_LOMETRIC
				x1 -= windowRect.left;
				x1 = x1 * 10 + viewportRect.left;
				y1 -= windowRect.top;
				// The y offset is negated, so for these metric and English modes a larger logical
				// y yields a smaller output y.
				y1 = (-y1) * 10 + viewportRect.top;
				break;

			case 3: // MM_HIMETRIC
				x1 -= windowRect.left;
				x1 = x1 + viewportRect.left;
				y1 -= windowRect.top;
				y1 = -y1 + viewportRect.top;
				break;

			case 4: // MM_LOENGLISH
				x1 -= windowRect.left;
				x1 = x1 * 25.4 + viewportRect.left;
				y1 -= windowRect.top;
				y1 = (-y1) * 25.4 + viewportRect.top;
				break;

			case 5: // MM_HIENGLISH
				x1 -= windowRect.left;
				x1 = x1 * 2.54 + viewportRect.left;
				y1 -= windowRect.top;
				y1 = (-y1) * 2.54 + viewportRect.top;
				break;

			case 8: // MM_ANISOTROPIC
				// To check where in scaleDivisor is set
				if (windowRect.width() != 1 && x1 > windowRect.width() && !scaleInitialized)
				{
					scaleDivisor = (int)(x1 / windowRect.width());
					scaleInitialized = true;
				}
				x1 -= windowRect.left;
				x1 *= viewportRect.width() / windowRect.width();
				x1 += viewportRect.left;
				x1 = x1 * mappedSize.width * 100 / referenceSize.width;
				x1 /= scaleDivisor;
				y1 -= windowRect.top;
				y1 *= viewportRect.height() / windowRect.height();
				y1 += viewportRect.top;
				y1 = y1 * mappedSize.height * 100 / referenceSize.height;
				y1 /= scaleDivisor;
				break;

			// Also handles modes 6 and 7 in extended mode: plain window-to-viewport mapping
			// followed by the mapped/reference size ratio.
			default:
				x1 -= windowRect.left;
				x1 /= windowRect.width();
				x1 *= viewportRect.width();
				x1 += viewportRect.left;
				x1 = x1 * mappedSize.width * 100 / referenceSize.width;
				y1 -= windowRect.top;
				y1 /= windowRect.height();
				y1 *= viewportRect.height();
				y1 += viewportRect.top;
				y1 = y1 * mappedSize.height * 100 / referenceSize.height;
				break;

			}
			// Maps the reference rectangle onto bounds so the picture lands in the rectangle given
			// to setBounds.
			x1 -= referenceRect.left;
			x1 /= referenceRect.width();
			x1 *= bounds.width();
			x1 += bounds.left;
			y1 -= referenceRect.top;
			y1 /= referenceRect.height();
			y1 *= bounds.height();
			y1 += bounds.top;
			// Takes the absolute value of each coordinate, so negative results, such as y flipped
			// by the metric modes, come out positive.
			x2 = x1 < 0 ? -x1 : x1;
			y2 = y1 < 0 ? -y1 : y1;
			pt.x = (float)x2;
			pt.y = (float)y2;
			return pt;
		}
		// Non-extended path converts physical units to pixels with dpi, e.g. MM_LOMETRIC with an
		// offset of 254 units and dpi 165 moves 165 pixels from the viewport origin.
		switch (mapMode)
		{
		case 2: // MM_LOMETRIC
			x1 = viewportRect.left + (x1 - windowRect.left) * dpi / 254;
			y1 = viewportRect.top + (y1 - windowRect.top) * dpi / 254;
			break;

		case 3: // MM_HIMETRIC
			x1 = viewportRect.left + (x1 - windowRect.left) * dpi / 2540;
			y1 = viewportRect.top + (y1 - windowRect.top) * dpi / 2540;
			break;

		case 4: // MM_LOENGLISH
			x1 = viewportRect.left + (x1 - windowRect.left) * dpi / 100;
			y1 = viewportRect.top + (y1 - windowRect.top) * dpi / 100;
			break;

		case 5: // MM_HIENGLISH
			x1 = viewportRect.left + (x1 - windowRect.left) * dpi / 1000;
			y1 = viewportRect.top + (y1 - windowRect.top) * dpi / 1000;
			break;

		case 6: // MM_TWIPS
			x1 = viewportRect.left + (x1 - windowRect.left) * dpi / 1440;
			y1 = viewportRect.top + (y1 - windowRect.top) * dpi / 1440;
			break;

		// Both isotropic and anisotropic delegate to scaleX and scaleY, which in this path scale
		// the raw offset by viewport extent over window extent or baseBounds.
		case 7: // MM_ISOTROPIC
			x1 = viewportRect.left + scaleX(x1 - windowRect.left);
			y1 = viewportRect.top + scaleY(y1 - windowRect.top);
			break;
		case 8: // MM_ANISOTROPIC
			x1 = viewportRect.left + scaleX(x1 - windowRect.left);
			y1 = viewportRect.top + scaleY(y1 - windowRect.top);
			break;
		// MM_TEXT and any unlisted mode only shift from the window origin to the viewport origin.
		default:
			x1 = viewportRect.left + x1 - windowRect.left;
			y1 = y1 + viewportRect.top - windowRect.top;

		}
		pt.x = (float)x1;
		pt.y = (float)y1;
		return pt;

	}

	public final FloatRect transformRect(FloatRect rect)
	{
		// A new Point2 is passed because transformPoint overwrites its argument, leaving rect
		// untouched.
		Point2 pt = transformPoint(new Point2(rect.left, rect.top));
		// Width and height go through scaleX and scaleY rather than transforming the far corner,
		// so the result stays axis-aligned.
		return new FloatRect(pt.x, pt.y, pt.x + (float)scaleX(rect.width()), pt.y + (float)scaleY(rect.height()));
	}

	public final double scaleY(double y)
	{
		// Mirrors scaleX with the y column of the transform (m21, m22).
		double x = transform.m21 * y;
		double y2 = transform.m22 * y;
		double value;
		value = Math.sqrt(x * x + y2 * y2);
		if (y < 0)
			value = -value;
		if (extendedMode)
		{
			if (windowRect.height() == 0)
				return 0;

			switch (mapMode)
			{
			case 1: // MM_TEXT
				value = value * mappedSize.height * 100.0 / referenceSize.height;
				break;

			case 2: // MM_LOMETRIC
				value = value * 10;
				break;

			case 3: // MM_HIMETRIC
				break;

			case 4: // MM_LOENGLISH
				value = value * 25.4;
				break;

			case 5: // MM_HIENGLISH
				value = value * 2.54;
				break;

			default:
				value = value / windowRect.height() * viewportRect.height() * mappedSize.height * 100.0
						/ referenceSize.height / scaleDivisor;
				break;

			}
			value /= referenceRect.height();
			value *= bounds.height();
			return value;
		}
		else
		{
			// The non-extended path scales the raw y by viewport height over window height, or
			// over baseBounds height when isotropic.
			value = this.windowRect.width();
			double baseWidth = this.baseBounds.width();
			if (value != 0 && baseWidth != 0)
			{
				return this.isotropic ? y * this.viewportRect.height() / this.baseBounds.height() : (y * this.viewportRect.height() / this.windowRect.height());
			}
			else
			{
				return 0;
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////
	// Protected Abstract Methods - Platform specific
	// ///////////////////////////////////////////////////////////////////

	/**
	 * Creates and initializes the brush
	 * 
	 * @param color
	 * @return brush
	 */
	protected abstract BaseBrush createBrush(Bitmap2 color);

	/**
	 * Creates and initializes the font
	 * 
	 * @param height
	 * @param width
	 * @param escapement
	 * @param weight
	 * @param italic
	 * @param underline
	 * @param strikeout
	 * @param charset
	 * @param pitchandFamily
	 * @param face
	 * @return font
	 */
	protected abstract GdiFont createFont(int height, int width, int escapement, int weight, boolean italic,
			boolean underline, boolean strikeout, int charset, byte pitchandFamily, String face);

	/**
	 * Creates and initializes the pen
	 * 
	 * @param style
	 * @param thickness
	 * @param color
	 * @return pen
	 */
	protected abstract GdiPen createPen(int style, double thickness, Bitmap2 color);

	/**
	 * Creates and initializes a GdiContext with the given dpi
	 * 
	 * @param dpi
	 * @return context
	 */
	protected abstract GdiContext createContext(int dpi);

	/**
	 * Converts the generic object rendering component data into an object that it understands.
	 * 
	 * @param userData
	 * @return converted data
	 */
	public abstract Object convertObject(Object userData);


	/**
	 * Snapshots copy rectangles, transform, position and colors and clone font, brush and pen, but
	 * share objects and stateStack by reference, so a later restore does not undo changes to the
	 * object table; bounds, referenceRect, fillColor and extendedMode are not saved.
	 */
	public final void save()
	{
		// Save context
		GdiContext context = createContext(dpi);
		context.rop2 = rop2;
		context.textAlign = textAlign;
		context.dpi = dpi;
		context.polyFillMode = this.polyFillMode;
		context.alignFlags = this.alignFlags;
		context.stretchMode = this.stretchMode;
		context.bkMode = this.bkMode;
		context.currentObject = this.currentObject;
		context.setViewportOrigin(viewportOriginX, viewportOriginY);
		context.mapMode = mapMode;
		context.stateStack = this.stateStack;
		context.objects = objects;
		context.position = new Point2(position.x, position.y);
		context.windowRect = copyRect(windowRect);
		context.viewportRect = copyRect(viewportRect);
		context.transform = new XForm(transform.m11, transform.m12, transform.m21, transform.m22, transform.dx,
				transform.dy);
		context.textColor = copyColor(textColor);
		context.bkColor = copyColor(bkColor);
		context.setFont((GdiObject)font.clone());
		context.brush = (GdiObject)brush.clone();
		context.pen = (GdiObject)pen.clone();
		// userData goes through the subclass's convertObject before it is stored in the snapshot.
		context.setUserData(convertObject(userData));
		stateStack.push(context);
	}

	public final void offsetWindow(double x, double y)
	{
		// Passes the difference between the target and current top-left to offset, so the window
		// moves to (x, y) and keeps its size.
		windowRect.offset((float)x - windowRect.left, (float)y - windowRect.top);
	}

	public final void setBounds(double x, double y, double width, double height)
	{
		// In extended mode only bounds changes; the window and viewport are then set by the
		// mapping-mode calls.
		bounds = new FloatRect((float)x, (float)y, (float)(x + width), (float)(y + height));

		if(!extendedMode)
		{
			// Origins are moved before the extents because each extent is measured from the
			// current left and top.
			offsetViewport(x, y);
			setViewportExtent(width, height);
			offsetWindow(x, y);
			setWindowExtent(width, height);		
		}

	}

	public final void setViewportOrigin(int x, int y)
	{
		viewportOriginX = x;
		viewportOriginY = y;
	}

	/**
	 * With a non-negative index in extended mode the object is stored under that index; otherwise
	 * the index is ignored and the first free array slot is used.
	 */
	public final void setObject(int traverseIndex, GdiObject gdiObject)
	{

		if (extendedMode)
		{
			if (traverseIndex < 0)
				addObject(gdiObject);
			else
				objectMap.put(new Integer(traverseIndex), gdiObject);
		}
		else
			addObject(gdiObject);

	}

	public final void setFont(GdiObject gdiObject)
	{
		// A null font is ignored and the current font stays.
		if (gdiObject != null)
		{
			font = gdiObject;
		}
	}

	public final void setWindowExtent(double width, double height)
	{
		if(extendedMode)
		{
			// In extended mode extents only apply in modes 7 and 8; a zero width or height keeps
			// that side unchanged.
			if (mapMode == 7 || mapMode == 8)
			{
				if (width != 0)
					windowRect.right = windowRect.left + (float)width;
					// Despite its indentation this test does not depend on the width test above.
					if (height != 0)
					windowRect.bottom = windowRect.top + (float)height;
			}
		}
		else
		{

			if (width != 0)
				windowRect.right = windowRect.left + (float)width;
				if (height != 0)
				windowRect.bottom = windowRect.top + (float)height;
		}
	}

	public final int addObject(GdiObject gdiObject)
	{
		int slot;
		// Takes the first null slot; if the array is full nothing is stored and objects.length is
		// returned.
		for (slot = 0; slot < objects.length; slot++)
		{
			if (objects[slot] == null)
			{
				objects[slot] = gdiObject;
				break;
			}
		}
		return slot;
	}

	public final Object getUserData()
	{
		return userData;
	}

	public final void setUserData(Object object)
	{
		if (object != null)
		{
			userData = object;
		}
		else
			userData = null;
	}

	public final void restore(int index)
	{
		if (!stateStack.empty())
		{
			GdiContext context = null;
			int cursor;
			// index -1, or one whose absolute value is not below the stack size, pops the top;
			// otherwise the entry at abs(index) is used and it and every entry above it are
			// dropped, e.g. size 5 and index -2 restore entry 2 and leave 2 entries; index 0
			// restores the bottom entry and empties the stack.
			if (index != -1 && (cursor = Math.abs(index)) < stateStack.size())
			{
				context = (GdiContext)stateStack.get(cursor);
				/**
				 * Remove the entries from cursor to the end of the stack. The stack shrinks by one on every removal,
				 * so the cursor stays where it is.
				 */
				while (cursor < stateStack.size())
					stateStack.remove(cursor);
			}
			else
			{
				context = (GdiContext)stateStack.pop();
			}
			if (context != null)
			{
				// References are taken from the snapshot, not copied, so this context adopts the
				// snapshot's rectangles, pen, brush and position objects.
				rop2 = context.rop2;
				textColor = context.textColor;
				textAlign = context.textAlign;
				brush = context.brush;
				setUserData(context.userData);
				position = context.position;
				stateStack = context.stateStack;
				dpi = context.dpi;
				setFont(context.font);
				objects = context.objects;
				mapMode = context.mapMode;
				pen = context.pen;
				bkColor = context.bkColor;
				polyFillMode = context.polyFillMode;
				alignFlags = context.alignFlags;
				stretchMode = context.stretchMode;
				bkMode = context.bkMode;
				windowRect = context.windowRect;
				viewportRect = context.viewportRect;
				currentObject = context.currentObject;
				setViewportOrigin(context.viewportOriginX, context.viewportOriginY);
				transform = context.transform;
			}
		}
	}

	public final double getFontAngle()
	{
		// Assumes the font is a GdiFont, as createFont returns; any other GdiObject set through
		// setFont fails this cast.
		return ((font != null) ? ((GdiFont)font).getAngle() : 0);
	}
	public final void offsetViewport(double x, double y)
	{
		viewportRect.offset((float)x - viewportRect.left, (float)y - viewportRect.top);
	}

	public final GdiObject getObject(int index)
	{
		GdiObject gdiObject = null;
		// The high bit marks a stock object, e.g. 0x80000007 asks getStockObject for id 7, the
		// black pen.
		if ((index & 0x80000000) == 0x80000000)
			gdiObject = getStockObject(index & 0x7FFFFFFF);
		else if(extendedMode)
		{
			// we are using arrays to store the objects. but now the objects can be put freely in any
			// index position we need to store them in a hashmap
			gdiObject = (GdiObject)objectMap.get(new Integer(index));
			if (gdiObject == null)
			{
				// An extended-mode index with no object gets the stock black pen, which is cached
				// under that index.
				gdiObject = getStockObject(7);
				objectMap.put(new Integer(index), gdiObject);
			}
		}
		else if (index >= 0 && index < objects.length)
		{
			// An empty slot in range is likewise filled with the black pen; out-of-range indexes
			// return null.
			if (objects[index] == null)
				objects[index] = getStockObject(7);
			gdiObject = objects[index];
		}
		return gdiObject;
	}

	public final void reset()
	{
		// Clears the object table, map, save stack, window, viewport and the anisotropic scale
		// divisor; pen, brush, font, transform and bounds are kept.
		if (objects != null)
		{
			for (int count = 0; count < objects.length; count++)
				objects[count] = null;
		}
		if(objectMap != null)
			objectMap.clear();
		stateStack.clear();

		windowRect = new FloatRect(0, 0, 1, 1);
		viewportRect = new FloatRect(0, 0, 1, 1);
		userData = null;
		scaleDivisor = 1;
		scaleInitialized = false;
		// Extended mode also returns to mapping mode 1.
		if(extendedMode)
			mapMode = 1;
	}

	public final void setViewportExtent(double width, double height)
	{
		if(extendedMode)
		{
			// Same rules as setWindowExtent: in extended mode only modes 7 and 8 apply, and a zero
			// extent keeps that side.
			if (mapMode == 7 || mapMode == 8)
			{
				if (width != 0)
					viewportRect.right = viewportRect.left + (float)width;
				if (height != 0)
					viewportRect.bottom = viewportRect.top + (float)height;
			}
		}
		else
		{
			if (width != 0)
			{
				viewportRect.right = viewportRect.left + (float)width;
			}

			if (height != 0)
			{
				viewportRect.bottom = viewportRect.top + (float)height;
			}
		}

	}

	public final void setPosition(double x, double y)
	{
		// Updates the existing Point2 in place; save copies position into a new Point2, so
		// snapshots are unaffected.
		position.x = (float)x;
		position.y = (float)y;
	}
}
