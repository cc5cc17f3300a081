/*
 * Translates DrawingML shape geometry into the formula-based model used for VML shapes. Adjust
 * values become an integer constants table, guides become Formula entries, path elements become
 * segments in a DrawingMLPathParser, and connection sites and the text rectangle become Argument
 * points and bounds. Everything happens in the constructor, and the order matters because guide
 * names are resolved by table lookups at conversion time. Constants are collected first, then
 * formulas, then the path, which appends its own helper formulas after the guide formulas.
 * Compound operators and arc geometry are expanded into chains of helper formulas that refer to
 * each other by their position in the formulas list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import com.tf.drawing.Argument;
import com.tf.drawing.Argument$FormulaIndex;
import com.tf.drawing.Argument$AdjustIndex;
import com.tf.drawing.Argument$Width;
import com.tf.drawing.Argument$Height;
import com.tf.drawing.Argument$BottomRight;
import com.tf.drawing.Argument$Center;
import com.tf.drawing.Argument$CustomType;
import com.tf.drawing.Argument$TopLeft;
import com.tf.drawing.Equation;
import com.tf.drawing.Formula;
import com.tf.drawing.ShapePath;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantValue;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula.Type;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.HalfScaleGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.TextBoxRect;
import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.VmlPathSegment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Builds the constants, formulas, path, connection sites and text rectangle of a shape from DrawingML geometry.
 */
public final class ShapeGeometryBuilder {

	// From AdjustValue element.
	private ArrayList<Integer> constantValues = new ArrayList<Integer>();
	/**
	 * Maps an adjust-value guide name to its position in constantValues, which is the value an
	 * Argument$AdjustIndex carries. If a name repeats, the table keeps only the last position,
	 * while both values stay in the list.
	 */
	private Hashtable<String, Integer> constantIndexes = new Hashtable<String, Integer> ();
	
	// From Guide element.
	private ArrayList<Formula> formulas = new ArrayList<Formula>();
	/**
	 * Maps a guide name to the position of its final formula in formulas. The unnamed helper
	 * formulas added by the add* methods sit in the same list but have no entry here.
	 */
	private Hashtable<String, Integer> formulaIndexes = new Hashtable<String, Integer> ();
	
	// From Path.
	public ShapePath path = null;

	// From ConnectionSite element.
	public ArgumentPoint[] connectionPoints = null;
	/**
	 * Holds one int per connection-site location, filled by buildConstantArray.
	 */
	public int[] connectionSites = null;

	// From Rect element.
	public TextBoxRect textBoxRect = null;	

	/**
	 * Unboxes into a new array on each call; position i matches the AdjustIndex value i handed out
	 * by toArgument.
	 */
	public final int[] getConstantValues() {
		int[] values = new int[constantValues.size()];
		for (int i = 0; i < constantValues.size(); i++) {
			values[i] = constantValues.get(i).intValue();
		}
		return values;
	}
	
	/**
	 * The result includes the helper formulas, so every FormulaIndex value stays valid as a
	 * position in the returned array.
	 */
	public final Formula[] getFormulas() {
		return formulas.toArray(new Formula[0]);
	}
	
	/**
	 * A null avList, gdList, connectionSites or connectionLocations is skipped, leaving the
	 * related output empty or null. pathListIterator is used without a check, so it must not be
	 * null.
	 */
	public ShapeGeometryBuilder(Collection<GeomGuide> avList, Collection<GeomGuide> gdList, Iterator<DrawingMLCTPath2D> pathListIterator, 
			Collection<ConnectionSite> connectionSites, Collection<DrawingMLValueConverter> connectionLocations, DrawingMLCTGeomRect textRect) {
		collectConstants(avList);
		collectFormulas(gdList);
		
		path = new VmlPath(buildPathParser(pathListIterator));
		connectionPoints = buildGuidePoints(connectionSites);
		this.connectionSites = buildConstantArray(connectionLocations);
		
		// textBoxRect is set only when all four sides resolve to non-null arguments; otherwise it
		// stays null.
		if (textRect != null) {
			Argument l = toCoordinateArgument(textRect.l);
			Argument r = toCoordinateArgument(textRect.r);
			Argument t = toCoordinateArgument(textRect.t);
			Argument b = toCoordinateArgument(textRect.b);
			if (l != null && r !=null && t != null && b != null) {
				// create default textboxRect for default text box with stretched shape.
				this.textBoxRect = TextBoxRect.DEFAULT;
				// create new textboxRect for text box with current text box rect.
				TextBoxRect.TextBoxBounds bounds = new TextBoxRect.TextBoxBounds(l, t, r, b);
				this.textBoxRect = new TextBoxRect();
				this.textBoxRect.textBoxBounds = new TextBoxRect.TextBoxBounds[] {bounds};
			}
		}
	}

	/**
	 * A VAL guide whose first operand refers to another guide gets no entry here, so later lookups
	 * of its name may fall through to the built-in names in toArgument. Constant values are
	 * narrowed with an int cast.
	 */
	private void collectConstants(Collection<GeomGuide> avList) {
		// Only guides of the form "val n" become constants.
		if (avList != null && avList.size() > 0) {
			for (GeomGuide guide : avList) {
				if (guide.formula.type == Type.VAL) {
					for (Iterator<DrawingMLValueConverter> iter = guide.formula.operands.iterator(); iter.hasNext();) {
						DrawingMLValueConverter operand = iter.next();
						if (operand instanceof ConstantValue) {
							constantIndexes.put(guide.name, constantValues.size());
							constantValues.add(Integer.valueOf((int)((ConstantValue)operand).value));
						}
						// Only the first operand is used.
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Each guide yields one named Formula, registered under the guide name at the index it takes
	 * after any helpers it needed. For example, a PIN guide added when three formulas exist puts
	 * helpers at indexes 3 to 5 and maps the guide to 6. Operands resolve against the tables as
	 * they stand, so a guide can refer to earlier guides and to adjust values, but a reference to
	 * a later guide is not found as a formula.
	 */
	private void collectFormulas(Collection<GeomGuide> guideList) {
		if (guideList != null) {
			for (GeomGuide p : guideList) {
				DrawingMLFormula srcFormula = p.formula;
				Equation eq = null;
				if (srcFormula.type == Type.MUL_DIV) {
					eq = createEquation(2);
				} else if (srcFormula.type == Type.ADD_SUB) {
					eq = createEquation(1);
				} else if (srcFormula.type == Type.IF_ELSE) {
					eq = createEquation(7);
				} else if (srcFormula.type == Type.ABS) {
					eq = createEquation(4);
				} else if (srcFormula.type == Type.COS_ATAN) {
					eq = createEquation(12);
				} else if (srcFormula.type == Type.MAX) {
					eq = createEquation(6);
				} else if (srcFormula.type == Type.MIN) {
					eq = createEquation(5);
				} else if (srcFormula.type == Type.MOD) {
					eq = createEquation(8);
				} else if (srcFormula.type == Type.SIN_ATAN) {
					eq = createEquation(13);
				} else if (srcFormula.type == Type.SQRT) {
					eq = createEquation(14);
				} else if (srcFormula.type == Type.VAL) {
					eq = createEquation(0);
				} 
				
				// Directly mapped types take their operands as they are, in order; an operand that
				// toArgument cannot resolve becomes a null parameter.
				if (eq != null) {
					ArrayList<Argument> params = new ArrayList<Argument> ();
					for (Iterator<DrawingMLValueConverter> iter = srcFormula.operands.iterator(); iter.hasNext();) {
						Argument oper = toArgument(iter.next()); 
						params.add(oper);
					}
					eq.params = params.toArray(new Argument[0]);
				} else {
					// ADD_DIV is built from the ADD_SUB-type equation (type 1) with a zero third
					// operand, and that sum is fed to the MUL_DIV-type equation (type 2) as (sum,
					// 1, third operand).
					if (srcFormula.type == Type.ADD_DIV) {
						Argument oper1, oper2, oper3;
						// Compound types read a fixed number of operands, so a formula with fewer
						// operands throws NoSuchElementException from the iterator.
						Iterator<DrawingMLValueConverter> iter = srcFormula.operands.iterator();
						oper1 = toArgument(iter.next());
						oper2 = toArgument(iter.next());
						oper3 = toArgument(iter.next());
										
						Argument$FormulaIndex formulaIndex = addTernaryFormula(1, oper1, oper2, new Argument(0));
						Argument value1 = new Argument(1);
						Argument value2 = oper3;
						eq = createTernaryEquation(2, formulaIndex, value1, value2);
						
					} else if (srcFormula.type == Type.ATAN) {
						Argument oper1, oper2;
						Iterator<DrawingMLValueConverter> iter = srcFormula.operands.iterator();
						oper1 = toArgument(iter.next());
						oper2 = toArgument(iter.next());
	
						// The type 9 result is rescaled by the MUL_DIV-type equation with 60000
						// and 65536, the reverse of the factor pair applied to angles in
						// buildEquationWithParams and in the arc code.
						Argument$FormulaIndex formulaIndex = addBinaryFormula(9, oper1, oper2);
						Argument value1 = new Argument(60000);
						Argument value2 = new Argument(65536);
						eq = createTernaryEquation(2, formulaIndex, value1, value2);
						
					} else if (srcFormula.type == Type.PIN) {
						// pin is composed of two differences and two conditional formulas.
						Argument oper1, oper2, oper3;
						Iterator<DrawingMLValueConverter> iter = srcFormula.operands.iterator();
						oper1 = toArgument(iter.next());
						oper2 = toArgument(iter.next());
						oper3 = toArgument(iter.next());
										
						// The outer IF_ELSE-type equation tests index0 and picks either oper1 or
						// the inner choice index2. index2 tests index1 to pick oper3 or oper2.
						// Each tested value is an ADD_SUB-type x + 0 - y of two operands.
						Argument$FormulaIndex index0 = addTernaryFormula(1, oper1, new Argument(0), oper2);
						Argument$FormulaIndex index1 = addTernaryFormula(1, oper2, new Argument(0), oper3);
						Argument$FormulaIndex index2 = addTernaryFormula(7, index1, oper3, oper2);
						eq = createTernaryEquation(7, index0, oper1, index2);
								
					} else if (srcFormula.type == Type.COS) {
						// COS, SIN and TAN keep their first operand and rescale the second one
						// before use.
						eq = buildEquationWithParams(11, srcFormula);
						
					} else if (srcFormula.type == Type.SIN) {
						eq = buildEquationWithParams(10, srcFormula);	
						
					} else if (srcFormula.type == Type.TAN) {
						eq = buildEquationWithParams(17, srcFormula);		
					}
				}
				
				// If no branch matched, eq is still null here; the Formula is created and its name
				// registered anyway.
				Formula formula = new Formula(eq);
				formulaIndexes.put(p.name, formulas.size());
				formulas.add(formula);
			}
		}		
	}
		
	/**
	 * The second operand goes through a type 2 helper with 65536 and 60000, and the equation
	 * receives the first operand plus a FormulaIndex to that helper. Exactly two operands are
	 * read.
	 */
	private Equation buildEquationWithParams(int eqType, DrawingMLFormula srcFormula) {
		Iterator<DrawingMLValueConverter> iter = srcFormula.operands.iterator();
		Argument oper1 = toArgument(iter.next());
		Argument oper2 = toArgument(iter.next());
				
		Argument$FormulaIndex index0 = addTernaryFormula(2, oper2, new Argument(65536), new Argument(60000));
		Argument[] params = {oper1, index0};
		
		Equation eq = createEquation(eqType);
		eq.params = params;
		return eq;
	}
	
	/**
	 * Appends a two-parameter formula and returns a FormulaIndex to it. size() - 1 is correct only
	 * because nothing else is appended between the add and the read.
	 */
	private Argument$FormulaIndex addBinaryFormula(int formulaType, Argument param1, Argument param2) {
		Argument[] cosParams = {param1, param2,};
		Equation eq = createEquation(formulaType);
		eq.params = cosParams;
		formulas.add(new Formula(eq));
		Argument$FormulaIndex index = new Argument$FormulaIndex();
		index.value = formulas.size() - 1;
		
		return index;
	}
	
    /**
     * Callers chain results by passing the returned index as a parameter to a later call, so a
     * helper always precedes the formulas that use it.
     */
    private Argument$FormulaIndex addTernaryFormula(int formulaType, Argument param1, Argument param2, Argument param3) {
		formulas.add(new Formula(createTernaryEquation(formulaType, param1, param2, param3)));
		Argument$FormulaIndex index = new Argument$FormulaIndex();
		index.value = formulas.size() - 1;
		
		return index;
	}
			
	/**
	 * The type is set explicitly on the equation returned by Equation.create, so the stored type
	 * always equals the requested one.
	 */
	private static Equation createEquation(int eqType) {
		Equation eq = Equation.create(eqType);
		eq.type = eqType;
		
		return eq;
	}
	
	private Equation createTernaryEquation(int type, Argument param1, Argument param2, Argument param3) {
		Argument[] params = {param1, param2, param3};
		Equation eq = createEquation(type);
		eq.params = params;
		
		return eq;
	}
	
	/**
     * Translates the DrawingML paths into path segments.
     */
    private DrawingMLPathParser buildPathParser (Iterator<DrawingMLCTPath2D> pathIterator)
    {
        // Each DrawingML path yields, in order: a type 9 segment when stroke is false, a type 8
        // segment when fill is "none", one segment per path element, and a final type 4 segment.
        // The current point restarts at (0,0) for each path. The element handlers replace it with
        // each element's end point, so arcs can be placed relative to it.
        DrawingMLPathParser dPathParser = new DrawingMLPathParser();   // DrawingML pathParser
    	
        while (pathIterator.hasNext()) {
        	DrawingMLCTPath2D pathObj = pathIterator.next();
        	Iterator<DrawingMLCTPath2DChoice> pathElmntIt = pathObj._CT_Path2DChoices.iterator();
        	
        	// current point, shared by all segments of the path
        	Argument x1 = Argument.createArgument(21);
        	x1.value = 0;
        	Argument y1 = Argument.createArgument(21);
        	y1.value = 0;
        	ArgumentPoint coordinateParser = new ArgumentPoint(x1, y1);

        	PathSegment ps = null;
        	
        	// paths without stroke or fill start with a segment turning it off
    		if (pathObj.stroke != null && pathObj.stroke == false ) {
        		ps = new VmlPathSegment();
    			ps.setType(9);
    			dPathParser.addSegment(ps);
    		}

    		if (pathObj.fill != null && "none".equals(pathObj.fill)) {
        		ps = new VmlPathSegment();
        			ps.setType(8);
               	dPathParser.addSegment(ps);
    		}
    		ps = null;
            while (pathElmntIt.hasNext()) {
            	DrawingMLCTPath2DChoice pathElmnt = pathElmntIt.next();
                Object pElement = pathElmnt.object;

                if (pElement instanceof DrawingMLCTPath2DMoveTo) {
	                DrawingMLCTAdjPoint2D pt = ((DrawingMLCTPath2DMoveTo)pElement).pt;
	               	ps = createPathSegment(0, pt, coordinateParser);
                } else if (pElement instanceof DrawingMLCTPath2DLineTo) {
	                DrawingMLCTAdjPoint2D pt = ((DrawingMLCTPath2DLineTo)pElement).pt;
	               	ps = createPathSegment(1, pt, coordinateParser);
                } else if (pElement instanceof DrawingMLCTPath2DArcTo) {
                	// DrawingML arcs give radii and angles measured from the current point; the
                	// six segment params are derived here as helper formulas from wR, hR, stAng
                	// and swAng.
                	DrawingMLCTPath2DArcTo arc = (DrawingMLCTPath2DArcTo)pElement;
                	VmlPathSegment segment = new VmlPathSegment();
               		ps = segment;
                    segment.type = 10;

                    Argument wR = toCoordinateArgument(arc.wR);
                    Argument hR = toCoordinateArgument(arc.hR);                        
                    Argument angle1 = toAngleArgument(arc.stAng);
                	Argument angle2_ = toAngleArgument(arc.swAng);
                	
            		Argument$FormulaIndex index0, index1;
                    Argument[] params1;

                    // Both angles are rescaled with the same type 2 helper used for COS, SIN and
                    // TAN. angle2 then combines start and sweep through the ADD_SUB-type equation
                    // with a zero third operand, giving the end angle.
                    index0 = addTernaryFormula(2, angle1, new Argument(65536), new Argument(60000));
                    index1 = addTernaryFormula(2, angle2_, new Argument(65536), new Argument(60000));
                    params1 = new Argument [] {index0, index1, new Argument(0)};
                    Argument$FormulaIndex angle2 = addTernaryFormula(1, params1[0], params1[1], params1[2]);
            	        		
            		// dist1 is the ellipse radius at the start angle and polarPt is the start
            		// point relative to the ellipse centre. startAngle is recomputed from that
            		// point and the radii. The same steps at angle2 give the end point and
            		// polaDiffrence.
            		Argument dist1 = buildDistance(index0, wR, hR);     		
            		ArgumentPoint polarPt = buildPolarPoint(dist1, index0);
            		ArgumentPoint polarPtSegm = polarPt;
            		Argument startAngle = buildPointDistance(polarPt, wR, hR);
            		Argument dist2 = buildDistance(angle2, wR, hR);
                	polarPt = buildPolarPoint(dist2, angle2);
                	Argument polaDiffrence = buildPointDistance(polarPt, wR, hR);
                	
                	// Sweep angle from the difference of end and start angle,
                	// shifted by 360 degrees depending on the signs of the difference and of swAng.
            		Argument temp0 = addTernaryFormula(1, new Argument(0), polaDiffrence, startAngle);
            		// With 360<<16 = 23592960, temp1 is either temp0 - 23592960 or temp0,
            		// depending on the IF_ELSE-type test of temp0. swAngEffect is either temp1 or
            		// temp1 + 23592960, chosen by testing the raw swAng.
            		Argument temp1 = addTernaryFormula(7, temp0,
            				addTernaryFormula(1, new Argument(0), temp0, new Argument(360<<16)), temp0);
            		Argument swAngEffect = addTernaryFormula(7, angle2_, temp1,
            				addTernaryFormula(1, new Argument(360<<16), temp1, new Argument(0)));
                        
            		ArgumentPoint endPt = polarPt;
            		polarPt = polarPtSegm;
            		
                    // addPoints computes p1 + p2 - p3, so textOrigin is the current point minus
                    // the start offset, which is the ellipse centre; the next line then adds the
                    // end offset to that same centre.
                    ArgumentPoint textOrigin = addPoints(new ArgumentPoint(new Argument(0), new Argument(0)), coordinateParser, polarPt);  
                    // The current point is moved to the arc's end.
                    coordinateParser = addPoints(endPt, coordinateParser, polarPt);
                    
        			segment.params = new Argument [] {textOrigin.x, textOrigin.y, wR, hR, startAngle, swAngEffect};	// label_origin_x, label_origin_y, radius1, radius2, start_angle, sweep_angle
                } else if (pElement instanceof DrawingMLCTPath2DCubicBezierTo) {
                	DrawingMLCTPath2DCubicBezierTo cLine = (DrawingMLCTPath2DCubicBezierTo)pElement;
                	VmlPathSegment segment = new VmlPathSegment();
        			ps = segment;
    				segment.type = 2;
    				Argument[] cubicParams = new Argument[6];			
    	        	
    				// The first two points become control-point params. The third is the end point
    				// and also the new current point, so its Argument objects are shared with the
    				// next element. Fewer than three points throws NoSuchElementException.
    				Iterator<DrawingMLCTAdjPoint2D> ptIt = cLine.pts.iterator();
    				DrawingMLCTAdjPoint2D pt1 = ptIt.next();
    				cubicParams[0] = toCoordinateArgument(pt1.x);
    				cubicParams[1] = toCoordinateArgument(pt1.y);
    				DrawingMLCTAdjPoint2D pt2 = ptIt.next();
    				cubicParams[2] = toCoordinateArgument(pt2.x);
    				cubicParams[3] = toCoordinateArgument(pt2.y);
    				DrawingMLCTAdjPoint2D pt3 = ptIt.next();
    				coordinateParser.x = toCoordinateArgument(pt3.x);
    				coordinateParser.y = toCoordinateArgument(pt3.y);
    				cubicParams[4] = coordinateParser.x;
    				cubicParams[5] = coordinateParser.y;
                	
    		    	segment.params = cubicParams;
                } else if (pElement instanceof DrawingMLCTPath2DQuadBezierTo) {
                	DrawingMLCTPath2DQuadBezierTo qLine = (DrawingMLCTPath2DQuadBezierTo)pElement;
                	VmlPathSegment segment = new VmlPathSegment();
        			ps = segment;
    				segment.type = 18;
		        	Argument[] quadParams = new Argument[4];
		            	
					// The first point is the control point; the second is the end point and
					// becomes the current point, as in the cubic case.
					Iterator<DrawingMLCTAdjPoint2D> ptIt = qLine.pts.iterator();
					DrawingMLCTAdjPoint2D pt1 = ptIt.next();
        			quadParams[0] = toCoordinateArgument(pt1.x);
        			quadParams[1] = toCoordinateArgument(pt1.y);
					DrawingMLCTAdjPoint2D pt2 = ptIt.next();
        			coordinateParser.x = toCoordinateArgument(pt2.x);
        			coordinateParser.y = toCoordinateArgument(pt2.y);
        			quadParams[2] = coordinateParser.x;
                	quadParams[3] = coordinateParser.y;

		        	segment.params = quadParams;
                } else if (pElement instanceof DrawingMLCTPath2DClose) {
        			// Close takes no params and leaves the current point unchanged.
        			ps = new VmlPathSegment();
        			ps.setType(3);
                }
                dPathParser.addSegment(ps);
            } // end while pathElementIter
            // This segment is added even for a path with no elements.
            ps = new VmlPathSegment();
        	ps.setType(4);
        	dPathParser.addSegment(ps);
        } // end while pathIter
        return dPathParser;
    }
            
    /**
     * Shared by moveTo (type 0) and lineTo (type 1). It resolves the point, stores it as the new
     * current point, and reuses those same two Argument objects as the segment params.
     */
    private PathSegment createPathSegment(int sType, DrawingMLCTAdjPoint2D pt, ArgumentPoint coordinateParser) {
    	coordinateParser.x = toCoordinateArgument(pt.x);
    	coordinateParser.y = toCoordinateArgument(pt.y);
    	VmlPathSegment segment = new VmlPathSegment();

    	segment.type = sType;
    	segment.params = new Argument[] {coordinateParser.x, coordinateParser.y};
    	
    	return segment;
	}

	/**
	 * Builds w·h / sqrt(w² + (h² − w²)·c²) as a chain of nine formulas, where c is the COS-type
	 * equation of 1 and the angle, and squares use type 2 with divisor 1. For a circle with w = h
	 * = 100 the difference term is 0, the root is 100 and the distance is 100·100/100 = 100.
	 */
	private Argument buildDistance(Argument angle, Argument width, Argument height) {
		Argument$FormulaIndex index0, index1, index2, index3, index4, index5;

		index0 = addTernaryFormula(2, width, width, new Argument(1));
		index1 = addTernaryFormula(2, height, height, new Argument(1));
		index2 = addBinaryFormula(11, new Argument(1), angle);
		index3 = addTernaryFormula(2, index2, index2, new Argument(1));
		index4 = addTernaryFormula(1, new Argument(0), index1, index0);
		index5 = addTernaryFormula(2, index4, index3, new Argument(1));
		// index4 is reused; it now holds the difference term times c² plus w², the value under the
		// root.
		index4 = addTernaryFormula(1, index5, index0, new Argument(0));

		// square root of the sum above
		Argument[] sqrtParams = {index4};
		Equation sqrtEq = createEquation(14);
		sqrtEq.params = sqrtParams;
		formulas.add(new Formula(sqrtEq));
		Argument$FormulaIndex formulaIndex = new Argument$FormulaIndex();
		formulaIndex.value = formulas.size() - 1;
		
		Argument distance = addTernaryFormula(2, width, height, formulaIndex);
		
		return distance;
	}
	
	// Build a point using specified angle and specified distance.
	private ArgumentPoint buildPolarPoint(Argument dist, Argument angle) {
		Argument$FormulaIndex xIndex, yIndex;

		// Type 11 and type 10 are the equations that COS and SIN guides map to, each applied to
		// dist and angle.
		xIndex = addBinaryFormula(11, dist, angle);
		yIndex = addBinaryFormula(10, dist, angle);
		
		return new ArgumentPoint(xIndex, yIndex);
	}

	/**
	 * Feeds hR·x and −wR·y, each made through type 2 with 1 or −1 as the divisor, into the type 9
	 * equation that ATAN guides also use. The arc code takes the result as an angle.
	 */
	private Argument buildPointDistance(ArgumentPoint segment, Argument wR, Argument hR) {
		Argument formulaIndex;

		Argument$FormulaIndex index0, index1;

		index0 = addTernaryFormula(2, hR, segment.x, new Argument(1));
		index1 = addTernaryFormula(2, wR, segment.y, new Argument(-1));

		formulaIndex = addBinaryFormula(9, index0, index1);
		
		return formulaIndex;
	}

	/**
	 * Computes srcPoint1 + srcPoint2 - srcPoint3 per coordinate through the ADD_SUB-type equation,
	 * adding two formulas and returning their indexes as a point.
	 */
	private ArgumentPoint addPoints(ArgumentPoint srcPoint1, ArgumentPoint srcPoint2, ArgumentPoint srcPoint3) {
		Argument index1, index2;
		
		index1 = addTernaryFormula(1, srcPoint1.x, srcPoint2.x, srcPoint3.x); 
		index2 = addTernaryFormula(1, srcPoint1.y, srcPoint2.y, srcPoint3.y);
		
		return new ArgumentPoint(index1, index2);
	}
	
	/* constructs the connection points from the connection sites. */
	private ArgumentPoint[] buildGuidePoints(Collection<ConnectionSite> connectionSites) {
		if (connectionSites != null) {
			ArrayList<ArgumentPoint> pointsList = new ArrayList<ArgumentPoint>();
			for (ConnectionSite p : connectionSites) {
				// Each coordinate resolves through toArgument, so an unresolvable name gives a
				// null coordinate rather than dropping the site.
				pointsList.add(new ArgumentPoint(toArgument(p.x), toArgument(p.y)));
			}
			
			return pointsList.toArray(new ArgumentPoint[pointsList.size()]);
		}
		
		return null;
	}

	/**
	 * Keeps the order of valueList: a null list gives null and an empty list an empty array.
	 * ConstantValue entries are narrowed with an int cast.
	 */
	private static int[] buildConstantArray(Collection<DrawingMLValueConverter> valueList) {
		if (valueList != null) {
			ArrayList<Integer> childList = new ArrayList<Integer>();
			for (Iterator<DrawingMLValueConverter> iter = valueList.iterator(); iter.hasNext();) {
				DrawingMLValueConverter arg = iter.next();
				if (arg instanceof ConstantValue) {
					childList.add(Integer.valueOf((int)((ConstantValue)arg).value));
				} else { // non-constant values count as 0
					childList.add(Integer.valueOf(0));	
				}
			}
			int[] childs = new int[childList.size()];
			for (int i=0; i<childList.size(); i++) {
				childs[i] = childList.get(i).intValue();
			}
			return childs;
		}
		return null;
	}

	/**
	 * @see com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter
	 */
	public final Argument toArgument(DrawingMLValueConverter converterSrc) {
		// Names resolve in a fixed order: guide formulas, then adjust constants, then the built-in
		// names, so a guide called w hides the shape width. Table lookups are case-sensitive,
		// while built-in names match in any case. Both l and t map to TopLeft, and both r and b
		// map to BottomRight. A name matched nowhere, or a converter of any other class, gives
		// null.
		if (converterSrc instanceof HalfScaleGuide) {
			HalfScaleGuide src = (HalfScaleGuide) converterSrc;
			String name = src.name;
			
			Integer formulaIndex = formulaIndexes.get(name);
			if (formulaIndex != null) {
				Argument$FormulaIndex formula = new Argument$FormulaIndex();
				formula.value = formulaIndex.intValue();
				return formula;
			}
			
			Integer constantIndex = constantIndexes.get(name);
			if (constantIndex != null) {
				Argument$AdjustIndex index = new Argument$AdjustIndex();
				index.value = constantIndex.intValue();
				return index;
			}
			
			if (name.equalsIgnoreCase("w")) {
				return new Argument$Width();
			}
			
			if (name.equalsIgnoreCase("h")) {
				return new Argument$Height();
			}
						
			if (name.equalsIgnoreCase("l") || name.equalsIgnoreCase("t")) {
				return new Argument$TopLeft();
			}
		
			if (name.equalsIgnoreCase("r") || name.equalsIgnoreCase("b")) {
				return new Argument$BottomRight();
			}
			
			if (name.equalsIgnoreCase("hc") || name.equalsIgnoreCase("vc")) {
				return new Argument$Center();
			}
			
			if (Argument.isSpecialType(name)) {
				return new Argument$CustomType(name);
			}
	
		} else if (converterSrc instanceof ConstantValue) {
			ConstantValue src = (ConstantValue) converterSrc;
			Argument temp = new Argument();			    			
			temp.value = (int)src.value;
			return temp;
		}
		
		return null;	
	}
	
	/**
	 * Uses the same lookup order as toArgument, but without hc, vc or special names. A literal
	 * coordinate is narrowed from long to int, and c itself must not be null.
	 */
	private Argument toCoordinateArgument(DrawingMLSTAdjCoordinate c) {
		if (c.coordinate != null) {
			int value = (int)(c.coordinate.value).longValue();
			return new Argument(value);
			
		} else if (c.geomGuideName != null) {	
			if (formulaIndexes.containsKey(c.geomGuideName)) {
				Argument$FormulaIndex index = new Argument$FormulaIndex();
				index.value = formulaIndexes.get(c.geomGuideName);
				return index;
			} else if (constantIndexes.containsKey(c.geomGuideName)) {
				Argument$AdjustIndex index = new Argument$AdjustIndex();
				index.value = constantIndexes.get(c.geomGuideName);
				return index;
			} else if (c.geomGuideName.equalsIgnoreCase("w")) {
				return new Argument$Width();
			} else if (c.geomGuideName.equalsIgnoreCase("h")) {
				return new Argument$Height();
			} else if (c.geomGuideName.equalsIgnoreCase("l") || c.geomGuideName.equalsIgnoreCase("t")) {
				return new Argument$TopLeft();
			} else if (c.geomGuideName.equalsIgnoreCase("r") || c.geomGuideName.equalsIgnoreCase("b")) {
				return new Argument$BottomRight();
			}
		}
		
		// Returns null for a guide name that is neither a formula, a constant nor one of the
		// built-in names handled above.
		return null;
	}

	/**
	 * Only a literal angle or a formula or adjust-value name resolves here; built-in names such as
	 * w give null, which the arc code passes on into its helper formulas.
	 */
	private Argument toAngleArgument(DrawingMLSTAdjAngle a) {
	
		if (a.angle != null) {
			int value = a.angle.value.intValue();
			return new Argument(value);
			
		} else if (a.geomGuideName != null) {		
			if (formulaIndexes.containsKey(a.geomGuideName)) {
				Argument$FormulaIndex index = new Argument$FormulaIndex();
				index.value = formulaIndexes.get(a.geomGuideName);
				return index;
			} else if (constantIndexes.containsKey(a.geomGuideName)) {
				Argument$AdjustIndex index = new Argument$AdjustIndex();
				index.value = constantIndexes.get(a.geomGuideName);
				return index;
			}
		}
		
		return null;
	}
}
