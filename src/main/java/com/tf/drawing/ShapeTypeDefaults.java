/*
 * Gives an AutoShape its default properties for its numeric shape type. applyDefaults switches on
 * the type and sets the path and stroke/fill flags; the case for type 2 also sets an adjust value,
 * a handle, a text box and formulas, taken from static tables built once when the class loads.
 * Types not named in the switch get nothing from it. After the switch, every connector type has
 * filling turned off.
 */
package com.tf.drawing;

import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;

/**
 * This class applies the defaults for the specified Shape
 * 
 *
 */
public final class ShapeTypeDefaults implements PropertyHolder
{
    /**
     * The one handle, shared by all shapes that get these defaults: x follows adjust value #0, y
     * stays at TopLeft, and x is limited to the range 0 to 10800.
     */
    private static final AdjustHandle[] handles = new AdjustHandle[1];
    static 
    {
    	AdjustHandle handle = new AdjustHandle();
        Argument adj0 = Argument.parseArgument("#0");
        Argument topLeft = Argument.parseArgument("TopLeft");
        handle.x = adj0;
        handle.y = topLeft;
        handle.handleType = 0;
        handle.xRange = new Range(new Argument(0), new Argument(10800));
        handle.switching = true;
        handles[0] = handle;
    }
    
    // textRect = "@1,@1,@2,@3"
    private static final TextBoxRect textRect = 
		new TextBoxRect("@1,@1,@2,@3");
    
    private static final Formula[] formulas = new Formula[4];
    static 
	{
    	formulas[0] = new Formula(Equation.parse("val #0"));
        formulas[1] = new Formula(Equation.parse("prod @0 2929 10000"));
        formulas[2] = new Formula(Equation.parse("sum width 0 @1"));
        formulas[3] = new Formula(Equation.parse("sum height 0 @1"));    	
	}
    
    // lines default node ...
    private final static ArgumentPoint[] points = new ArgumentPoint[2];
    /**
     * Handed to type 20 as its CONNECT_LOCATION points.
     */
    static
    {
        ArgumentPoint leftTop = new ArgumentPoint(0, 0);
        ArgumentPoint rightBottom = new ArgumentPoint(21600, 21600);
        points[0] = leftTop;
        points[1] = rightBottom;
    }

    public final static void applyDefaults(AutoShape shape)
    {
        switch (shape.getShapeType())
        {
        case 0:
			shape.setOwnBooleanProperty(IShape.STROKE_OK, true);
            break;
        case 1:
        case 75:
        case 201:
        	shape.setOwnObjectProperty(IShape.PATH, ShapePath.RECTANGLE);
            break;
        case 2:
            shape.setOwnObjectProperty(IShape.PATH, ShapePath.ROUND_RECTANGLE);
            // Adjust value 0 is what #0 reads in both the handle and formula @0.
            shape.setOwnAdjustValue(0, 3600);
            shape.setOwnObjectProperty(IShape.ADJUST_HANDLES, handles);
            shape.setOwnObjectProperty(IShape.TEXTBOX_RECT, textRect);
            shape.setOwnObjectProperty(IShape.FORMULAS, formulas);
            break;
        case 3:
            shape.setOwnObjectProperty(IShape.PATH, ShapePath.ELLIPSE);
        	break;
        case 19:
        	shape.setOwnObjectProperty(IShape.PATH, ShapePath.arcPath);
			shape.setOwnBooleanProperty(IShape.STROKE_OK, true);
            break;
        case 20:
            shape.setOwnObjectProperty(IShape.PATH, ShapePath.LINE);
			shape.setOwnBooleanProperty(IShape.FILL_OK, false);
			shape.setOwnBooleanProperty(IShape.STROKE_OK, true);
			shape.setOwnObjectProperty(IShape.CONNECT_LOCATION, points);
        }
        
        // Runs after the switch, so it overrides FILL_OK for any connector type, whatever its case
        // above set.
        if (ShapeTypeUtil.isConnectorType(shape.getShapeType()))
        {
            shape.setOwnBooleanProperty(IShape.FILL_OK, false);
        }
    }
}
