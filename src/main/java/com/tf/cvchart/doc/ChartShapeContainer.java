package com.tf.cvchart.doc;

import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.filter.FormulaTables;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;

/**
 * Shape container of a chart.
 */
public class ChartShapeContainer implements ShapeContainer {
	/**
	 * Byte buffer of the chart.
	 */
	public byte[] buffer;
	
	/**
	 * Chart Data object.
	 */
	public DrawingModel chartData;
	
	/**
	 * Chart width.
	 */
	public int width;
	
	/**
	 * Chart height.
	 */
	public int height;
	
	/**
	 * Map for shape objects.
	 */
	public ChartShapeMaps shapeMaps;
	
	private ShapeCollection shapeRange;	
	private SolverContainer solverContainer;
	private IShape currentShape;
	
	/**
	 * Constructor.
	 */
	public ChartShapeContainer() {
		// New ShapeRange and SolverContainer
		shapeRange = new ShapeRange();
		solverContainer = new SolverContainer();
	}
	
	/**
	 * Constructor.
	 * @param drawingModel - a DrawingModel.
	 * @param len int.
	 */
	public ChartShapeContainer(DrawingModel drawingModel, int len) {
		// Allocates the byte buffer of the given length before the model and maps are attached.
		this(len);
		chartData = drawingModel;
		shapeMaps = new ChartShapeMaps();
	}
	
	/**
	 * Constructor.
	 * @param len int.
	 */
	private ChartShapeContainer (int len) {
		// The assertion only runs with assertions enabled; a negative length otherwise fails in
		// the array allocation, and zero gives an empty buffer.
		assert len > 0: "wrong buffer size: "+ len;
		buffer = new byte[len];
		
		// New ShapeRange and SolverContainer
		shapeRange = new ShapeRange();
		solverContainer = new SolverContainer();
	}
	
	/**
	 * Create shape.
	 * @param add - int.
	 * @param multiplier - boolean.
	 * @param two - boolean.
	 * @return IShape.
	 */
	@Override
	public final IShape findShape(int add, boolean multiplier, boolean two) {
		IShape shape = new CVAutoShape();
		shape.setShapeType(add);
		shape.setContainer(this);		
		// shapes of type 202 are not rotatable
		if (add == 202) {
			((DefaultShape)shape).setRotateOK(false);
		}
		return shape;
	}
	
	/**
	 * Create Image ref.
	 * @param preSegRefRect - Rectangle.
	 * @return ShapeBounds.
	 */
	@Override
	public final ShapeBounds getBoundsWithin(Rectangle preSegRefRect) {
		// Image references are not supported in charts; every call throws.
		throw new RuntimeException();
	}	
	
	/**
	 * Find shape by Id.
	 * @param shapeId long.
	 * @return IShape.
	 */
	@Override
	public final IShape findShapeById(long shapeId) {
		IShape shape = null;
		// Shapes that are themselves containers are searched recursively before their own ID would
		// be compared.
		for (int i = 0; i < shapeRange.size(); i++) {
			shape = shapeRange.getShape(i);
			if (shape instanceof ShapeContainer) {
				shape = ((ShapeContainer) shape).findShapeById(shapeId);
				if (shape != null) {
					return shape;
				}
			} else if (shape.getShapeID() == shapeId) {
				return shape;
			}
		}
		// When nothing matches, this returns null.
		return null;
	}
	
	/**
	 * @return the Draing Model which controls shapes.
	 */	
	@Override
	public final DrawingModel getModel() {
		return chartData;
	}	
	
	/**
	 * @return the shape range which handles shapes.
	 */	
	@Override
	public final ShapeCollection getChildContainer() {
		return shapeRange;
	}

	/**
	 * @return the Container for Solver Builder.
	 */
	@Override
	public final SolverContainer getSolverContainer() {
		return solverContainer;
	}

	/**
	 * @return the last shape container element.
	 */
	@Override
	public final IShape getOutermostShape() {
		return currentShape;
	}

	/**
	 * Set the current shape container element.
	 * @param shape IShape.
	 */
	public final void setCurrentShape(IShape shape) {
		currentShape = shape;
	}
	
	/**
	 * @param themeColorIndex int.
	 * @return color Color.
	 */
	@Override
	public final Color getColorAt(int themeColorIndex) {
		
		if (this.chartData instanceof Workbook) {
            Workbook book = (Workbook)this.chartData;
		    // Theme colours are looked up only for indexes up to 15 and only when the workbook has
		    // a theme.
		    if (book.theme != null && themeColorIndex <= 15){
                MSOColor msoColor = book.theme.getColorScheme().getColorByIndex(themeColorIndex);
                if (msoColor != null)
                    return msoColor.toColorWithAlpha(this, 255);
            }
		    
		    // Falls back to the workbook's default palette when the theme is missing, the index is
		    // above 15, or the scheme has no colour for it.
		    byte colorIndex = FormulaTables.normalizeCode(themeColorIndex);
			return book.getDefaultStyles().getColor(colorIndex);
		}
		
		// Models that are not workbooks have no colour source, so null is returned.
		return null;
	}
	
    /**
     * @return a shape ID
     */
    public final long getDefaultShapeId() {
        // IDs come from the model's generator, so chartData must be set, as only the two-argument
        // constructor does.
        return chartData.getDrawingIDMap().nextShapeId(this);
    }

    /**
     * @return the last shape ID the model handed out to this container
     */
    @Override
    public final long getContainerId() {
        return chartData.getDrawingIDMap().currentShapeId(this);
    }

	/**
	 * @return the theme of the workbook, or null if the model is not a workbook.
	 */
	@Override
	public DrawingMLImpl getDrawingImpl() {
		if (this.chartData instanceof Workbook) {
		    return ((Workbook)this.chartData).theme;
		 } else {
		     return null;
		 }		
	}
}
