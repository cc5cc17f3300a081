/*
 * Turns VML shape attribute strings into AutoShape properties. Each static apply method parses one
 * attribute value, either through VmlParser or a VML helper class, and stores the result on the
 * shape as an own value or property. The methods do not depend on one another. Unrecognised values
 * in applyLineJoin and applyClipMode leave the shape untouched.
 */
package com.tf.drawing;

import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;
import com.tf.drawing.vml.VmlParser;
import com.tf.drawing.vml.VmlPath;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * This class provides VML Shape Reading operations.
 *
 */
final public class VmlShapeParser
{
    /**
     * Quoted because String.split takes a regex and "|" is a regex operator; quoting keeps the
     * other two delimiters literal as well.
     */
    public static final String pipeDelimiter = Pattern.quote("|");
    public static final String semicolonDelimiter = Pattern.quote(";");
    public static final String colonDelimiter = Pattern.quote(":");
    static final void applyAdjustValues(AutoShape shape, String adjValues)
    {
        int[] intValues = VmlParser.parseIntArray(adjValues);
        
        // The i-th parsed integer becomes adjust value i; an empty array sets none.
        for (int i = 0, len = intValues.length; i < len; i++)
	        shape.setOwnAdjustValue(i, intValues[i]);
    }
    
    static final void applyPath(AutoShape shape, String pathString)
    {
        VmlPath path = new VmlPath(pathString);
    	shape.setOwnObjectProperty(IShape.PATH, path);
    }

    static final void applyFill(AutoShape shape, String fillOn)
    {
    	// A new FillFormat carrying only the filled flag is stored under FILL_FORMAT.
    	FillFormat fillFormat = new FillFormat();
        fillFormat.setFilled(VmlParser.parseBoolean(fillOn));
    	shape.putOwnValue(IShape.FILL_FORMAT, fillFormat);	
    }

    static final void applyLineJoin(AutoShape shape, String join)
    {
    	int joinType = -1;
    	LineFormat lineFormat = new LineFormat();
    	
        // The match is case-sensitive: "Round", or a null join, leaves joinType at -1 and nothing
        // is stored.
        if ("round".equals(join))
        {
        	joinType = 2;
        } 
        else if ("bevel".equals(join))
        {        	
            joinType = 0;
        } 
        else if ("miter".equals(join))
        {
            joinType = 1;
        }    
        
        // -1 marks an unknown join name
        if (joinType >= 0)
        {
        	lineFormat.setJoinType(joinType);
        	shape.putOwnValue(IShape.LINE_FORMAT, lineFormat);
        }    	    	
    }

    static final void applyFormulas(AutoShape shape, String[] fmls)
    {
    	// Formula i is stored at index i, which is the slot that @i refers to in other formulas,
    	// handles and text rects.
    	int formulaNum = fmls.length;
    	Formula[] formulas = new Formula[formulaNum];
        
        for (int i = 0; i < formulaNum; i++)
        {
            Formula formula = new Formula();
            formula.parseFormula(fmls[i]);
            formulas[i] = formula;
        }

		shape.setOwnObjectProperty(IShape.FORMULAS, formulas);
    }

    static final void applyStroked(AutoShape shape, String on)
    {
        boolean value = VmlParser.parseBoolean(on);
        shape.setOwnBooleanProperty(IShape.STROKE_OK, value);
    }

    static void applyFilled(AutoShape shape, String on)
    {
        boolean value = VmlParser.parseBoolean(on);
        shape.setOwnBooleanProperty(IShape.FILL_OK, value);
    }

    static void applyClipMode(AutoShape shape, String mode)
    {
    	// Only "none" (-1) and "rect" (0) are recognised; any other string, null included, leaves
    	// CLIP_MODE untouched.
    	if ("none".equals(mode))
    	{
			shape.putOwnValue(IShape.CLIP_MODE, -1);
    	}
    	else if ("rect".equals(mode))
    	{
 			shape.putOwnValue(IShape.CLIP_MODE, 0);
    	}
    }

    static void applyConnectionSites(AutoShape shape, String connectionSites)
    {
        // StringTokenizer skips empty tokens, so "0,0;;10,5" yields two points, and countTokens
        // sizes the array exactly.
        StringTokenizer tokenizer = 
         new StringTokenizer(connectionSites, ";");        
        
        ArgumentPoint[] points = 
         new ArgumentPoint[tokenizer.countTokens()];
        
	    for (int i = 0; tokenizer.hasMoreTokens(); i++)
	    {
	        String token = tokenizer.nextToken();
	        // Splits at the first comma, so "10,5" gives x "10" and y "5". A token with no comma
	        // makes substring(0, -1) throw StringIndexOutOfBoundsException.
	        int mark = token.indexOf(",");
	        
	        ArgumentPoint point = 
	        	new ArgumentPoint(token.substring(0, mark), token.substring(mark + 1));
	        points[i] = point;
	    }
	    
    	shape.putOwnValue(IShape.CONNECT_LOCATION, points);
    }

    static void applyCoordinates(AutoShape shape, String coords)
    {
        int[] intArray = VmlParser.parseIntArray(coords);
        shape.putOwnValue(IShape.CONNECT_ANGLES, intArray);
    }
    
    static void applyTextRect(AutoShape shape, String rectString)
    {
        TextBoxRect rect = new TextBoxRect(rectString);
        shape.putOwnValue(IShape.TEXTBOX_RECT, rect);
    }

    static void applyAdjustHandles(AutoShape shape, String[] handleStrings)
    {
    	int handleNum = handleStrings.length;
    	AdjustHandle[] handles = new AdjustHandle[handleNum];
    	
        for (int i = 0; i < handleNum; i++)
        {
            AdjustHandle handle = new AdjustHandle();
            // The fields are position:guide:polar:min:max. split drops trailing empty fields, and
            // the pNum checks turn any missing field into an empty string.
            String[] properties = handleStrings[i].split(colonDelimiter);
            
            int pNum = properties.length;
            String posString = pNum > 0 ? properties[0] : "";
            String gmRefString = pNum > 1 ? properties[1] : "";
            String polarString = pNum > 2 ? properties[2] : "";
            String minString = pNum > 3 ? properties[3] : "";
            String maxString = pNum > 4 ? properties[4] : "";
            
            // position
            if (posString.length() > 0)
            {
                Argument[] arguments = VmlParser.tokenize(posString, ",");
                // One argument sets only x; with more than two, both x and y stay unset.
                if (arguments.length == 1)
                {
                    handle.x = arguments[0];
                }
                else if (arguments.length == 2)
                {
                    handle.x = arguments[0];
                    handle.y = arguments[1];
                }
            }
            
            // guide
            if (gmRefString.length() > 0)
            {
                // Any non-empty guide reference only turns switching on; its text is not kept.
                handle.switching = true;
            }
            
            // polar
            if (polarString.length() > 0)
            {
                Argument[] arguments = VmlParser.tokenize(polarString, ",");
                // With fewer than two polar arguments, the text is printed and handleType keeps
                // AdjustHandle's initial value. In either polar case, min and max are not read.
                if (arguments.length < 2)
                {
                    System.err.println("polar: " + polarString);
                }
                else
                {
                    handle.handleType = 3;
                    handle.cx = arguments[0];
                    handle.cy = arguments[1];
                }
            }
            // range = min, max
            else if (minString.length() > 0)
            {
                if (maxString.length() > 0)
                {
                    // With both fields present, the fourth is parsed into xRange and the fifth
                    // into yRange.
                    handle.handleType = 2;
                    handle.xRange = VmlParser.parseRange(minString);
                    handle.yRange = VmlParser.parseRange(maxString);
                }
                else
                {
                    // Example: "#0,topLeft:::0,10800" gives position "#0,topLeft" and min
                    // "0,10800" with no max, so it lands here as type 0 with an x range, like the
                    // handle in ShapeTypeDefaults.
                    handle.handleType = 0;
                    handle.xRange = VmlParser.parseRange(minString);
                }
            }
            else if (maxString.length() > 0)
            {
                handle.handleType = 1;
                handle.yRange = VmlParser.parseRange(maxString);
            }
            // no range
            else
            {
                // No polar field and no range also yields type 2, the same type as a two-range
                // handle, but with both ranges unset.
                handle.handleType = 2;
            }
            handles[i] = handle;
        }
        shape.setOwnObjectProperty(IShape.ADJUST_HANDLES, handles);
    }
}
