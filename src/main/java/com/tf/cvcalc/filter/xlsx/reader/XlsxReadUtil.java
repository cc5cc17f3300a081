/*
 * Static helpers used while reading spreadsheet XML parts. They turn attribute strings into the
 * workbook's numeric codes: pattern fills, borders, alignment bits, underline, auto-filter
 * operators, booleans and integers. They resolve colors given as a theme index plus tint, hex RGB,
 * an auto flag or a palette index into workbook palette indices, and build FontDescriptor objects
 * from DrawingML run properties. Another group walks shapes, including nested groups, and replaces
 * colors whose type is 8 with opaque RGB colors resolved against the shape's container, copying
 * fill, line and shadow formats before changing them. The class keeps no state besides one shared
 * FormulaTables used for indexed colors, and every method is static.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingColorResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLConvertImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PresetColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.FilterRegistry;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.PropertySource;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.filter.FormulaTables;
import com.tf.xcom.filleffect.FillStyle;

import com.tf.awt.Color;
import com.tf.awt.Rectangle;
import com.tf.awt.SystemColor;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Holds only static helpers; implementing PropertySource is what makes THEME_INDEX_MAP reachable,
 * which getColorIndex uses to renumber theme indices 0 to 11.
 */
public class XlsxReadUtil implements PropertySource {

    /**
     * Parses a prefix such as "[2]'My Sheet'!" into an external-book index and sheet indices,
     * registers them through bookBuf.evaluator.addEntry and returns the index that call gives
     * back. The number inside the brackets is 1-based and is looked up in bookBuf.refSystem, which
     * must hold an ExternalBook at that position. Without a '[' no external book is read and the
     * entry is registered as (0, 0, 0).
     */
    public static int createXTI(String sheetRefName, Workbook bookBuf){
    	FilterRegistry refSystem = bookBuf.refSystem;
        char[] chars = sheetRefName.toCharArray();
        StringBuffer entry = new StringBuffer();
        StringBuffer externalBookNameBuf = new StringBuffer();
        StringBuffer sheetName1 = new StringBuffer();
        StringBuffer sheetName2 = new StringBuffer();
        boolean isOpenedBracket = false;
        boolean isClosedBracket = false;
        boolean isClosedExclamationMark = false;
        ExternalBook externalBook = null;
        int supbookIndex = 0;
        int firstSheetIndex = 0;
        int secondSheetIndex = 0;
        int externsheetIndex = 0;
        char ch;
        // A small state machine: before '[' characters are copied, inside the brackets they form
        // the book number, after ']' they form the first sheet name up to '!' or ':', and after
        // '!' they are copied again.
        for (int i = 0; i < chars.length; i++) {
            ch = chars[i]; 
            if (ch == '[' && !isOpenedBracket) {
            	entry.append(ch);
                isOpenedBracket = true;
            } else if (isOpenedBracket && !isClosedBracket && ch != ']'){
                externalBookNameBuf.append(ch);
            } else if (isOpenedBracket && !isClosedBracket && ch == ']'){
				// Converts the 1-based book number to a 0-based refSystem index, e.g. "[2]" gives
				// supbookIndex 1; a non-numeric value throws NumberFormatException.
				supbookIndex = Integer.parseInt(externalBookNameBuf.toString()) - 1;
				externalBook = (ExternalBook) refSystem.get(supbookIndex);
				
				if(externalBook.linked){
					entry.delete(0, entry.length() - 1);
				}else{
	                entry.append(externalBook.getName());
	                entry.append(ch);
	                // Only this non-linked branch marks the bracket as closed, which is what lets
	                // the following characters be collected as a sheet name.
	                isClosedBracket = true;
	                externalBookNameBuf = null;
				}
            } else if (isOpenedBracket && isClosedBracket && ch != '!' && !isClosedExclamationMark){
            	// A ':' ends parsing at once, so for "Sheet1:Sheet3" only "Sheet1" is collected
            	// and the last sheet index later equals the first.
            	if(ch == ':'){
            		entry.append(ch);
            		break;
            	}else if (ch != '\''){
            		sheetName1.append(ch);
            	}
            } else if (ch == '!'){
            	if (sheetName1.toString().length() != 0){
            		firstSheetIndex = getSupbookTabIndex(externalBook, sheetName1.toString());
            		entry.append(sheetName1.toString());
            	}
                if (sheetName2.toString().length() != 0){
                	secondSheetIndex = getSupbookTabIndex(externalBook, sheetName2.toString());
                	entry.append(sheetName1.toString());
                }
                entry.append(ch);
            	isClosedExclamationMark = true;
            } else {
            	entry.append(ch);
            }
        }

		// Repeating the lookup after the loop also covers references that never reach a '!', such
		// as "[1]Data".
		if (sheetName1.toString().length() != 0){
			firstSheetIndex = getSupbookTabIndex(externalBook, sheetName1.toString());
    		entry.append(sheetName1.toString());
    	}
        if (sheetName2.toString().length() != 0){
        	secondSheetIndex = getSupbookTabIndex(externalBook, sheetName2.toString());
        	entry.append(sheetName1.toString());
        }else{
        	// A single-sheet reference registers the same sheet as both first and last, e.g. (1,
        	// 3, 3).
        	secondSheetIndex = firstSheetIndex;        	
        }
        entry.append('\'');
        
        // The evaluator decides the returned index; with an unknown sheet name the first and last
        // values passed are -1 from getSupbookTabIndex.
        ExternSheetEntry e = new ExternSheetEntry(supbookIndex, firstSheetIndex, secondSheetIndex);
        externsheetIndex = bookBuf.evaluator.addEntry(e.supBookIndex, e.firstSheet, e.lastSheet);
        return externsheetIndex;
    }
    
    /**
     * Linear, case-sensitive search of the external book's sheet names; returns the first matching
     * position or -1 when none matches.
     */
    public static int getSupbookTabIndex(ExternalBook externalBook, String sheetName){
    	String[] strings = externalBook.strings;
		for(int i =0; i < strings.length; i++){
			if(strings[i].equals(sheetName)){
				return i;
			}
		}
    	return -1;
    }
    
    /**
     * Inserts "[" after the last backslash and then removes the first "[" in the result. For
     * "C:\dir\book.xlsx" the inserted bracket is the first one, so the string comes back
     * unchanged; an earlier "[" would be removed instead. With no backslash the bracket goes to
     * position 0 and is removed again.
     */
    public static String toStringConverter(String formula){
    	formula = formula.substring(0, formula.lastIndexOf('\\')+1) + "[" + formula.substring(formula.lastIndexOf('\\')+1);
    	int end = formula.indexOf('[');
    	
    	return formula.substring(0, end) + formula.substring(end+1);
    }

	/**
	 * Maps an auto-filter operator name to a numeric condition code; a missing operator gives 2
	 * and any unrecognised name gives -1.
	 */
	public static byte getAutoFilterCondition(String operator) {
		if (operator == null) {
            return 2;
        } else if (operator.equals("notEqual")) {
            return 5;
        } else if (operator.equals("greaterThan")) {
            return 4;
        } else if (operator.equals("greaterThanOrEqual")) {
            return 6;
        } else if (operator.equals("lessThan")) {
            return 1;
        } else if (operator.equals("lessThanOrEqual")) {
            return 3;
        }
		
		return -1;
	}
	
	/**
	 * Only the exact, case-sensitive strings "1", "true" and "on" count as true; null is false.
	 */
	public static boolean isTrue(String value) {
		return "1".equals(value) || "true".equals(value) || "on".equals(value);
	}
	
	/**
	 * Returns defVal only when the attribute is absent; any present value is judged by isTrue, so
	 * "0" or "false" gives false even if defVal is true.
	 */
	public static boolean getBoolean(String value, boolean defVal) {
		if (value != null) {
			return isTrue(value);
		}
		return defVal;

	}

	/**
	 * Reads the theme, tint, rgb, auto and indexed attributes of a color element and resolves them
	 * with the string overload.
	 */
	public static byte getColorIndex(Attributes attributes, Workbook book) {
		return getColorIndex(attributes.getValue("theme"),
				attributes.getValue("tint"), attributes.getValue("rgb"),
				attributes.getValue("auto"), attributes.getValue("indexed"),
				book);
	}

	/**
	 * Same resolution as the Attributes overload, taking the five values from the importer's
	 * key-value map.
	 */
	public static byte getColorIndex(CVWorksheetImporter2.SimpleArrayMap map, Workbook book) {
		return getColorIndex(map.get("theme"), map.get("tint"),
				map.get("rgb"), map.get("auto"), map.get("indexed"), book);
	}


    public static byte getColorIndex(String theme, String tint, String rgb, String auto, String indexed, Workbook book) {
        // the priority is defined as follows.
        // 1. "theme" > 2. rgb > 3. auto > 4. indexed

        int retVal = -1;

        Color color = null;

        // Theme wins over every other attribute; the custom parseInt accepts digits only, so a
        // negative or malformed index throws NumberFormatException.
        if (theme != null) {
            int themeColorIndex = XlsxReadUtil.parseInt(theme);

            // Without a loaded color scheme the theme index is mapped through a fixed table
            // straight to palette indices and the tint is ignored; indices above 11 all fall to
            // the default 23.
            if (book.theme == null || book.theme.getColorScheme() == null) {
                switch (themeColorIndex) {
                    case 0 :
                        retVal = 39;
                        break;
                    case 1 :
                        retVal = 0;
                        break;
                    case 2 :
                        retVal = 31;
                        break;
                    case 3 :
                        retVal = 5;
                        break;
                    case 4 :
                        retVal = 13;
                        break;
                    case 5 :
                        retVal = 16;
                        break;
                    case 6 :
                        retVal = 27;
                        break;
                    case 7 :
                        retVal = 24;
                        break;
                    case 8 :
                        retVal = 28;
                        break;
                    case 9 :
                        retVal = 26;
                        break;
                    case 10 :
                        retVal = 13;
                        break;
                    case 11 :
                        retVal = 24;
                        break;
                    default :
                        retVal = 23;
                }
                return (byte)retVal;
            }

            // Indices 0 to 11 are renumbered through THEME_INDEX_MAP before the scheme lookup;
            // higher indices are passed to the scheme unchanged.
            if (themeColorIndex <= 11) {
                try {
                    themeColorIndex = PropertySource.THEME_INDEX_MAP[themeColorIndex];
                } catch (NumberFormatException e) {
                    return (byte)0;
                }
            }

            // Without a tint the scheme color is matched to the nearest entry the workbook's
            // default styles report.
            if (tint == null) {
                Color tempColor = book.theme.getColorScheme().getAwtColorByIndex(themeColorIndex);
                retVal = book.getDefaultStyles().getColorIndex(tempColor);
            } else {
                Color tempColor = book.theme.getColorScheme().getAwtColorByIndex(themeColorIndex);

                ColorContext colorContext = new ColorContext();// color context of theme color
                colorContext.baseColor = new MSOColor(tempColor);
                // A positive tint adds a tint operation of 1 - tint and a negative one adds a
                // shade of 1 + tint: 0.4 gives tint(0.6), -0.25 gives shade(0.75), and 0 adds
                // nothing.
                float tintVal = Float.parseFloat(tint);
                if (tintVal > 0) {
                    colorContext.addColorOp( ColorOperationFactory.tint( 1-tintVal) );
                } else if (tintVal < 0) {
                    colorContext.addColorOp( ColorOperationFactory.shade( 1 + tintVal ) );
                }

                // Passing no shape means the color operations are resolved without shape context.
                color = colorContext.toDrawingColor().toColor((IShape) null);
                retVal = book.getDefaultStyles().getColorIndex(color);
            }
        } else if (rgb != null) {
        	
			// An eight-character value carries a leading alpha byte, so "FF4F81BD" is read as
			// "4F81BD"; other lengths go to getColor as they are.
			color = XlsxReadUtil.getColor(rgb.length() == 8 ? rgb.substring(2) : rgb);
			return book.getDefaultStyles().getColorIndex(color);
        } else if (auto != null) {
            // The auto flag yields the fixed palette index 56 regardless of other values.
            retVal = 56;
        } else if (indexed != null) {
            // Indexed colors are translated through the shared FormulaTables; the result is
            // narrowed to a byte like every other branch.
            retVal = formatManager.mapCharacter(XlsxReadUtil.parseInt(indexed));
        }

        return (byte)retVal;
    }

    /**
     * One shared instance serves every indexed-color lookup made through getColorIndex.
     */
    private static FormulaTables formatManager = new FormulaTables(false);
    
    /**
     * Three characters are read as one hex digit per channel, so "F00" gives red 15, not 255; any
     * other length reads the first six characters as RRGGBB and ignores the rest. Fewer than six
     * characters throws StringIndexOutOfBoundsException.
     */
    public static Color getColor(String hexString) {
     	int r,g,b;
     	if (hexString.length()==3) {
     	 	r = Integer.parseInt(hexString.substring(0,1), 16);
     	 	g = Integer.parseInt(hexString.substring(1,2), 16);
     	 	b = Integer.parseInt(hexString.substring(2,3), 16);
     	} else {
     	 	r = Math.min(255, Integer.parseInt(hexString.substring(0, 2),16));
     	 	g = Math.min(255, Integer.parseInt(hexString.substring(2, 4),16));
     	 	b = Math.min(255, Integer.parseInt(hexString.substring(4, 6),16));
     	}
     
     	return new Color(r,g,b);
    }

	/**
	 * Returns true for "linear" and for any value other than "path"; only "path" gives false, and
	 * null throws NullPointerException.
	 */
	public static boolean isLinearGradient(String gradientType) {
		boolean linear = gradientType.equals("linear");
		if (!linear && !gradientType.equals("path")) {
			return true;
		}
		return linear;
	}

	public static final float ADD_COLWIDTH = 0.625F;

	/**
	 * Maps pattern names to numeric fill-pattern codes; null or an unknown name gives -1.
	 */
	public static byte getPatternFillType(String type) {
		if (type != null) {
			if (type.equals("none")) {
				return 0;
			} else if (type.equals("solid")) {
				return 1;
			} else if (type.equals("darkGray")) {
				return 19;
			} else if (type.equals("mediumGray")) {
				return 3;
			} else if (type.equals("lightGray")) {
				return 26;
			} else if (type.equals("gray125")) {
				return 18;
			} else if (type.equals("gray0625")) {
				return 10;
			} else if (type.equals("darkHorizontal")) {
				return 45;
			} else if (type.equals("darkVertical")) {
				return 37;
			} else if (type.equals("darkDown")) {
				return 20;
			} else if (type.equals("darkUp")) {
				return 28;
			} else if (type.equals("darkGrid")) {
				return 25;
			} else if (type.equals("darkTrellis")) {
				return 40;
			} else if (type.equals("lightHorizontal")) {
				return 13;
			} else if (type.equals("lightVertical")) {
				return 5;
			} else if (type.equals("lightDown")) {
				return 4;
			} else if (type.equals("lightUp")) {
				return 12;
			} else if (type.equals("lightGrid")) {
				return 9;
			} else if (type.equals("lightTrellis")) {
				return 34;
			}
		}
		return -1;
	}
	
	/**
	 * Maps border style names to numeric style codes; null or an unknown name gives 0.
	 */
	public static byte getBorderIndex(String styleString) {
		byte style = 0;

		if (styleString != null) {
			if (styleString.equals("hair")) {
				style = 17;
			} else if (styleString.equals("dotted")) {
				style = 25;
			} else if (styleString.equals("dashDotDot")) {
				style = 57;
			} else if (styleString.equals("dashDot")) {
				style = 49;
			} else if (styleString.equals("dashed")) {
				style = 33;
			} else if (styleString.equals("thin")) {
				style = 1;
			} else if (styleString.equals("mediumDashDotDot")) {
				style = 58;
			} else if (styleString.equals("slantDashDot")) {
				style = 66;
			} else if (styleString.equals("mediumDashDot")) {
				style = 50;
			} else if (styleString.equals("mediumDashed")) {
				style = 42;
			} else if (styleString.equals("medium")) {
				style = 2;
			} else if (styleString.equals("thick")) {
				style = 3;
			} else if (styleString.equals("double")) {
				style = 10;
			}
		}

		return style;
	}
	
	/**
	 * Horizontal values are single bits from 1 << 23 (left) up to 1 << 29 (distributed), vertical
	 * ones from 1 << 19 (center) up to 1 << 22 (distributed). "general" gives 0 for either axis,
	 * as does vertical "top"; null or an unknown name gives -1.
	 */
	public static int getAlignmentValue(String value, boolean isHAlign) {
		if(value != null){
	        if (value.equals("general")) {
	        	return 0;
	        } else if (isHAlign) {
                if (value.equals("left")) {
                	return 8388608;
                } else if (value.equals("center")) {
                	return 16777216;
                } else if (value.equals("right")) {
                	return 33554432;
                } else if (value.equals("fill")) {
                	return 67108864;
                } else if (value.equals("justify")) {
                	return 134217728;
                } else if (value.equals("centerContinuous")) {
                	return 268435456;
                } else if (value.equals("distributed")) {
                	return 536870912;
                }
            } else {
                if (value.equals("top")) {
                	return 0;
                } else if (value.equals("center")) {
                	return 524288;
                } else if (value.equals("bottom")) {
                	return 1048576;
                } else if (value.equals("justify")) {
                	return 2097152;
                } else if (value.equals("distributed")) {
                	return 4194304;
                }
            }
		}
        return -1;
	}
	
	/**
	 * Reduces a DrawingML fill element to one workbook palette index. No-fill gives 57, solid fill
	 * uses its color, gradient fill uses only its first stop, and anything unresolvable falls back
	 * to the palette index for black.
	 */
	public static byte getColorIndexByFillProperty(Object fillProperty, Workbook wkBook,
    		ShapeContainer shapeContainer, DrawingMLConvertImpl drawingMLConvertImpl) {
		Color color;
		
    	if (fillProperty instanceof DrawingMLCTNoFillProperties) {
    		return 57;
    	} else if (fillProperty instanceof DrawingMLCTSolidColorFillProperties) {
    		// The solid fill's color is copied into a fresh choice object so the converter sees
    		// only the six supported color kinds; any other kind, null included, returns black.
    		DrawingMLEGColorChoice colorChoice = new DrawingMLEGColorChoice();
    		Object o = ((DrawingMLCTSolidColorFillProperties)fillProperty)._EG_ColorChoice.object;
    		if (o instanceof DrawingMLCTScRgbColor) {
    			colorChoice.object = (DrawingMLCTScRgbColor)o;
    		} else if ((o instanceof DrawingMLCTSRgbColor)) {
    			colorChoice.object = (DrawingMLCTSRgbColor)o;
    		} else if ((o instanceof DrawingMLCTHslColor)) {
    			colorChoice.object = (DrawingMLCTHslColor)o;
    		} else if ((o instanceof DrawingMLCTSystemColor)) {
    			colorChoice.object = (DrawingMLCTSystemColor)o;
    		} else if ((o instanceof DrawingMLCTSchemeColor)) {
    			colorChoice.object = (DrawingMLCTSchemeColor)o;
    		} else if ((o instanceof DrawingMLCTPresetColor)) {
    			colorChoice.object = (DrawingMLCTPresetColor)o;
    		} else {
    			return wkBook.getDefaultStyles().getColorIndex(Color.black);
    		}

    		color = generateColorObject(ColorChoiceConverter.toColorContext(colorChoice, drawingMLConvertImpl), shapeContainer);
    		if (color == null) {
    			return wkBook.getDefaultStyles().getColorIndex(Color.black);
    		}
    		return wkBook.getDefaultStyles().getColorIndex(color);
    	} else if (fillProperty instanceof DrawingMLCTGradientFillProperties) {
    		DrawingMLCTGradientFillProperties gradFill = (DrawingMLCTGradientFillProperties)fillProperty;
    		
    		DrawingMLCTGradientStop firstStop = null;
    		if (gradFill.gsLst != null) {
    			// Only the first stop is taken; an empty stop list or a missing list falls through
    			// to black.
    			for (DrawingMLCTGradientStop obj : gradFill.gsLst.gss) {
    				firstStop = obj;
    				break;
    			}
    			if (firstStop != null) {
    				color = generateColorObject(ColorChoiceConverter.toColorContext(firstStop._EG_ColorChoice, drawingMLConvertImpl), shapeContainer);
    				if (color == null) {
	    				return wkBook.getDefaultStyles().getColorIndex(Color.black);
	    			}
	    			return wkBook.getDefaultStyles().getColorIndex(color);
    			}
    		}
    	}
    	return wkBook.getDefaultStyles().getColorIndex(Color.black);
    }
	
	/**
	 * Returns null for a null context or for a base color whose type is neither 0, 4 nor 8. Type 8
	 * colors are first resolved to RGB against the container, then the context's color operations
	 * are applied to the resolved base.
	 */
	public static Color generateColorObject (ColorContext colorContext, ShapeContainer shapeContainer) {
		if (colorContext == null) {
			return null;
		}
		
		MSOColor bgMSOColor = colorContext.toDrawingColor();
		// Assigning the resolved color to baseColor changes the passed context before it is
		// converted a second time.
		if (bgMSOColor.type == 8) {
			colorContext.baseColor = getMSORGBColor(bgMSOColor, shapeContainer);
		} else if (bgMSOColor.type != 0 && bgMSOColor.type != 4) {
			return null;
		}
		return colorContext.toDrawingColor().toColor((IShape) null);
	}
	
	/**
	 * Builds a color directly from a DrawingML color element without applying any child color
	 * operations. Scheme colors and unknown types give null, since they cannot be resolved without
	 * a theme.
	 */
	public static Color makeColorFromCTColor(Object clrColor) {
		Color rColor;
		
    	if (clrColor instanceof DrawingMLCTHslColor) {
    		DrawingMLCTHslColor hslColor = (DrawingMLCTHslColor)clrColor;
    		float[] rgbValues = com.tf.common.awt.ColorConverter.hslToRgb(hslColor.hue.value.value.intValue(), 
        			hslColor.sat.value.intValue(), hslColor.lum.value.intValue());
    		rColor = new Color(rgbValues[0], rgbValues[1], rgbValues[2]);
    	} else if (clrColor instanceof DrawingMLCTSchemeColor) {
    		rColor = null;
    	} else if (clrColor instanceof DrawingMLCTPresetColor){
        	rColor = new Color(PresetColorConverter.getRgb((((DrawingMLCTPresetColor)clrColor).val)));
        } else if (clrColor instanceof DrawingMLCTScRgbColor) {
        	DrawingMLCTScRgbColor scRGB = (DrawingMLCTScRgbColor)clrColor;
        	rColor = new Color(DrawingColorResolver.toRgbComponent(scRGB.r.value.intValue()),
        			DrawingColorResolver.toRgbComponent(scRGB.g.value.intValue()), 
        			DrawingColorResolver.toRgbComponent(scRGB.b.value.intValue()));
        } else if (clrColor instanceof DrawingMLCTSRgbColor) {
    		DrawingMLCTSRgbColor srgbColor = (DrawingMLCTSRgbColor)clrColor;
    		rColor = new Color(srgbColor.val.value.getIntValue());
    	} else if (clrColor instanceof DrawingMLCTSystemColor) {
    		DrawingMLCTSystemColor systemColor = (DrawingMLCTSystemColor)clrColor;
    		rColor = new Color(com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.SystemColorMapper.toRGB(systemColor.val));
    	} else {
    		rColor = null;
    	}
    	
    	return rColor;
    }

	/**
	 * Builds a font from run properties and uses backupFont for every value the run leaves unset.
	 * Example: sz 1100 with no b, no bullet and bBold false gives size 11.0 and not bold.
	 */
	public static FontDescriptor getFontFromTextProperties(Workbook book, ShapeContainer shapeContainer,
			DrawingMLCTTextCharacterProperties RPRPropertyInstance, DrawingMLConvertImpl drawingMLConvertImpl, FontDescriptor backupFont,
			boolean bHasBullet, boolean bBold) {
		// The color comes from the run's fill when one is present, otherwise from the backup
		// font's palette index.
		byte colorIndex = RPRPropertyInstance._EG_FillProperties != null
				? getColorIndexByFillProperty(RPRPropertyInstance._EG_FillProperties.object, book, shapeContainer, drawingMLConvertImpl)
				: backupFont.color;
		
		String fontFace = null;
		// The typeface is taken from the complex-script font first, then East Asian, then Latin,
		// and the backup font name is used when none is given.
		if(RPRPropertyInstance.cs != null){
			fontFace = RPRPropertyInstance.cs.typeface;
		}else if(RPRPropertyInstance.ea != null){
			fontFace = RPRPropertyInstance.ea.typeface;
		}else if(RPRPropertyInstance.latin != null){
			fontFace = RPRPropertyInstance.latin.typeface;
		}
		
		fontFace = fontFace == null ? backupFont.fontName : fontFace;
		
		// Any strike value other than "noStrike" turns strikethrough on.
		boolean isStrike = RPRPropertyInstance.strike == null ? false : RPRPropertyInstance.strike.compareTo("noStrike") != 0;
		// The family byte comes only from the Latin font's pitchFamily; without one the backup
		// family is kept.
		byte fType = RPRPropertyInstance.latin == null || RPRPropertyInstance.latin.pitchFamily == null ? backupFont.family: RPRPropertyInstance.latin.pitchFamily.byteValue();
		
		// An explicit b attribute always wins; otherwise a bullet or the bBold flag makes the text
		// bold.
		boolean isBold = RPRPropertyInstance.b != null ? RPRPropertyInstance.b.booleanValue() :
		 bHasBullet || bBold? true : false;
		
		// sz is in hundredths of a point, so 1800 gives 18.0; when absent the size is 18 with a
		// bullet and 10 without, not the backup font's size.
		float fontSize = RPRPropertyInstance.sz == null || RPRPropertyInstance.sz.value == null ? (bHasBullet) ? 18 : 10 : (float)RPRPropertyInstance.sz.value.intValue() / 100;
		
		boolean isItalic =  RPRPropertyInstance.i == null ? false : RPRPropertyInstance.i.booleanValue();
		
		// Absent or "none" gives 0, "dbl" and "wavyDbl" give 2, and any other underline style
		// gives 1.
		byte underlineType = (byte) (RPRPropertyInstance.u == null || RPRPropertyInstance.u.compareTo("none") == 0 ? 0 :
				RPRPropertyInstance.u.compareTo("dbl") == 0 
				|| RPRPropertyInstance.u.compareTo("wavyDbl") == 0 ?
				2 : 1);
		
		return new FontDescriptor(fontFace, fontSize, colorIndex, isBold, isItalic,
                 underlineType, isStrike, (byte) 0, fType);
	}

	/**
	 * Maps underline names to numeric underline codes; null or an unknown value gives 0.
	 */
	public static byte getUnderlineModel(String value) {
	
		if (value != null) {
			if (value.equals("single")) {
				return 1;
			} else if (value.equals("double")) {
				return 2;
			} else if (value.equals("singleAccounting")) {
				return 33;
			} else if (value.equals("doubleAccounting")) {
				return 34;
			}
		}
		return 0;
	}
	
	/**
     * get the non-theme RGB color
     * @param schemeClr index of scheme color
     * @return the color corresponding to the scheme index
     * @see		DrawingMLCTSchemeColor
     */
    public static Color getColorFromSchemeIndex(int schemeClr) {
        Color retVal;
        
        // Indices 8 and 9 resolve to platform system colors, a fixed set of other indices to
        // constant RGB values, and every remaining index to black.
        if (schemeClr == 8) {
        	retVal = SystemColor.windowText;
        } else if (schemeClr == 9) {
        	retVal = SystemColor.window;
        } else if (schemeClr == 56) {
            retVal = new Color(31,73,125);
        } else if (schemeClr == 26) {
            retVal = new Color(238, 236, 225);
        } else if (schemeClr == 48) {
            retVal = new Color(79,129,189);
        } else if (schemeClr == 60) {
            retVal = new Color(192,80,77);
        } else if (schemeClr == 50) {
            retVal = new Color(155,187,89);
        } else if (schemeClr == 61) {
            retVal = new Color(128,100,162);
        } else if (schemeClr == 49) {
            retVal = new Color(75,172,198);
        } else if (schemeClr == 52) {
            retVal = new Color(247,150,70);
        } else if (schemeClr == 12) {
            retVal = new Color(0, 0, 255);
        } else if (schemeClr == 20) {
            retVal = new Color(128, 128, 128);
        } else {
        	retVal = Color.black;
        }
        return retVal;
    }
	
	/**
	 * Delegates the pattern lookup to FillStyle and narrows the result to short.
	 */
	public static short getFillEffectPatternIndex(TFPicture picture) {
        return (short)FillStyle.getPatternIndex(picture);
    }

	/**
	 * The color specified by paletteIndex(auto, theme and indexed color) changes theme color.
	 * Therefore converts all color elements to RGB, where paletteIndex is specified in Office 2007 
	 */
	public static void convertShapesSchemeColorToRGB(ShapeCollection shapes) {
		// Only top-level shapes are visited here; convertSchemeColorToRGB recurses into groups
		// itself.
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			IShape child = shapes.getShape(i);
			convertSchemeColorToRGB(child);
		}
	}
	
	public static void convertSchemeColorToRGB(IShape child) {
		// Host control shapes skip the fill, line, shadow and picture conversion but still have
		// their 3D colors converted and are still checked for children.
		if (!(child instanceof CVHostControlShape)) {
			if (hasFillSchemeColor(child.getFillFormat())) {
				FillFormat newFillFormat = new FillFormat(false);
				// The format is copied first so the shape's current format is changed only through
				// the setFillFormat call below.
				newFillFormat = (FillFormat)child.getFillFormat().copyFormat();

				if (newFillFormat.getColor().type == 8) {
					newFillFormat.setColor(getMSORGBColor(newFillFormat.getColor(), child));
				}
				if (newFillFormat.getBackColor().type == 8) {
					newFillFormat.setBackColor(getMSORGBColor(newFillFormat.getBackColor(), child));
				}
				// Gradient stops of type 8 are swapped in place in the copied gradient's list,
				// keeping each stop's position.
				if (newFillFormat.getGradient() != null && newFillFormat.getGradient().colorList != null) {
					List<GradientColorElement> colorList = newFillFormat.getGradient().colorList;
					for (int i = 0; i < colorList.size(); i++) {
						GradientColorElement element = colorList.get(i);
						if (element.color.type == 8) {
							MSOColor msoColor = getMSORGBColor(element.color, child);
							colorList.set(i, new GradientColorElement(msoColor, element.pos));
						}
					}
				}
				
				// The intKey1 value 12 is set again on the copy when the original has it.
				if (child.getFillFormat().getIntProperty(FillFormat.intKey1) == 12) {
					newFillFormat.setIntKey1(12);
				}
				child.setFillFormat(newFillFormat);
			}

			if (hasLineSchemeColor(child.getLineFormat())) {
				LineFormat newLineFormat = new LineFormat(false);
				newLineFormat = (LineFormat)child.getLineFormat().copyFormat();

				if (newLineFormat.getLineColor().type == 8) {
					newLineFormat.setLineColor(getMSORGBColor(newLineFormat.getLineColor(), child));
				}
				if (newLineFormat.getBackColor().type == 8) {
					newLineFormat.setBackColor(getMSORGBColor(newLineFormat.getBackColor(), child));
				}
				child.setLineFormat(newLineFormat);
			}
			
			// A missing or constant shadow is replaced by a fresh OuterShadowFormat for the check,
			// so a shadow is stored on the shape only when that object holds a type 8 color.
			OuterShadowFormat newOuterShadow = null;
			OuterShadowFormat shadowFormat = child.getOuterShadowFormat();
			if (shadowFormat == null || shadowFormat.isConstant()) {
				newOuterShadow = new OuterShadowFormat();
			} else {
				newOuterShadow = shadowFormat;
			}
			
			if (hasShadowSchemeColor(newOuterShadow)) {
				OuterShadowFormat copiedShadow = new OuterShadowFormat(false);
				copiedShadow = (OuterShadowFormat)newOuterShadow.copyFormat();

				if (copiedShadow.getColorPrimary().type == 8) {
					copiedShadow.setColorPrimary(getMSORGBColor(copiedShadow.getColorPrimary(), child));
				}
				if (copiedShadow.getColorSecondary().type == 8) {
					copiedShadow.setColorSecondary(getMSORGBColor(copiedShadow.getColorSecondary(), child));
				}
				child.setOuterShadowFormat(copiedShadow);
			}
			
			BlipFormat blipFormat = child.getBlipFormat();
			// The duotone array is rewritten in place and stored again; it is expected to hold at
			// least two entries.
			if (blipFormat != null && blipFormat.isDefined_ObjectProperty(BlipFormat.duotoneColors)) {
				MSOColor[] duotoneColors = blipFormat.getDuotoneColors();
				if (duotoneColors != null) {
					duotoneColors[0] = getMSORGBColor(duotoneColors[0], child);
					duotoneColors[1] = getMSORGBColor(duotoneColors[1], child);
					blipFormat.setDuotoneColors(duotoneColors);
				}
			}
		}
		
		// 3D format colors
		if (child.isDefined(IShape.SHAPE_3D_FORMAT)) {
			// Both 3D colors are rebuilt whenever defined; getMSORGBColor returns non-type-8
			// colors as they are, so those only get rewrapped in DrawingMLMSOColor.
			Shape3DFormat shape3dFormat = child.getShape3DFormat();
			if (shape3dFormat.isDefined(Shape3DFormat.shape3dObjectKeySix)) {
				DrawingMLMSOColor backColor = new DrawingMLMSOColor(getMSORGBColor(shape3dFormat.getShape3dObjectKeySix(), child));
				shape3dFormat.setShape3dObjectKeySix(backColor);
			}
			if (shape3dFormat.isDefined(Shape3DFormat.shape3dObjectKeyFive)) {
				DrawingMLMSOColor lightColor = new DrawingMLMSOColor(getMSORGBColor((MSOColor)shape3dFormat.getObjectProperty(Shape3DFormat.shape3dObjectKeyFive), child));
				shape3dFormat.setShape3dObjectKeyFive(lightColor);
			}
		}
		
		// Recursion is depth-first, so nested groups at any depth are converted.
		if (child instanceof GroupShape) {
			GroupShape group = (GroupShape)child;
			for (int i = 0; i < group.getChildCount(); i++) {
				IShape groupChild = group.getChild(i);
				convertSchemeColorToRGB(groupChild);
			}
		}
	}
	
	/**
	 * Resolves against the container that holds the shape.
	 */
	public static MSOColor getMSORGBColor(MSOColor mSOColor, IShape child) {
		return getMSORGBColor(mSOColor, child.getContainer());
	}
	
	/**
	 * Colors of any type other than 8 are returned as the same object. Otherwise the color is
	 * resolved to opaque RGB through the container and a new MSOColor is returned.
	 */
	public static MSOColor getMSORGBColor(MSOColor mSOColor, ShapeContainer container) {
		if (mSOColor.type != 8) {
			return mSOColor;
		}
		int clrIndex = mSOColor.value;
		
		int drawingPaletteIndex = clrIndex;
		// Values 0 to 3 are renumbered before resolving, e.g. 0 becomes 13, and the passed color
		// object itself keeps the new value.
		if (clrIndex < 4) {
			drawingPaletteIndex = convertSchemeIndex(clrIndex);
			mSOColor.value = drawingPaletteIndex;
		}

		// Alpha 255 makes the result fully opaque whatever alpha the source color had.
		Color rgbColor = mSOColor.toColorWithAlpha(container, 255);
		return new MSOColor(rgbColor);
	}
	
	/**
	 * True when the fill's front or back color, or any gradient stop, has type 8; a gradient
	 * without a color list counts as none.
	 */
	private static boolean hasFillSchemeColor(FillFormat fillFormat) {     
		if (fillFormat.getColor().type == 8 || 
			fillFormat.getBackColor().type == 8) {
			return true;
		}
		
		if (fillFormat.getGradient() == null || fillFormat.getGradient().colorList == null) {
			return false;
		}

		boolean hasSchemeColor = false;
		List<GradientColorElement> colorList = fillFormat.getGradient().colorList;
		for (GradientColorElement element : colorList) {
			if (element.color.type == 8) {
				hasSchemeColor = true;
				break;
			}
		}
		
		return hasSchemeColor;
	}

	/**
	 * Checks only the line's main and back colors for type 8.
	 */
	private static boolean hasLineSchemeColor(LineFormat lineFormat) {
		if (lineFormat.getLineColor().type == 8 ||
			lineFormat.getBackColor().type == 8) {
			return true;
		}
		
		return false;
	}

	/**
	 * Checks the shadow's primary and secondary colors for type 8.
	 */
	private static boolean hasShadowSchemeColor(OuterShadowFormat Shadow) {
		if (Shadow.getColorPrimary().type == 8 ||
			Shadow.getColorSecondary().type == 8) {
			return true;
		}
		
		return false;
	}
    
    /**
     * Korean, Japanese and both Chinese locale tags select the major East Asian theme font, every
     * other tag and null select the major Latin font, and the tag is also passed to the lookup.
     */
    public static String getLangFontFace(String lang, DrawingMLImpl imp) {
    	ThemeFontType themeFontType = ThemeFontType.MAJOR_LATIN;
    	if (lang != null) {
    		if (lang.equals("ko-KR")) {
    			themeFontType = ThemeFontType.MAJOR_EAST_ASIA;
    		} else if (lang.equals("ja-JP")) {
    			themeFontType = ThemeFontType.MAJOR_EAST_ASIA;
    		} else if (lang.equals("zh-CN")) {
    			themeFontType = ThemeFontType.MAJOR_EAST_ASIA;
    		} else if (lang.equals("zh-TW")) {
    			themeFontType = ThemeFontType.MAJOR_EAST_ASIA;
    		}
    	}
    	
    	return imp.getTypeface(themeFontType, lang);
	}

	/**
	 * Returns only a size: the rectangle is placed at 0,0 in sheet pixels at the sheet's zoom. A
	 * shape inside a group is sized from its parent's rectangle by recursion up to the anchored
	 * group; any other bounds type is logged and gives null.
	 */
	public static Rectangle convertChildBoundsToRect(IShape shape,SpreadsheetSheet sheet) {
		if (shape.getBounds() instanceof ShapeBounds) {
			float znRatio = sheet.getZoomRatio();

			Rectangle rect;
			ShapeBounds sb = (ShapeBounds) shape.getBounds();
			CellAnchor anchor = sb.anchor;

			// Both corners are measured from the first anchor column and row, so x2 - x0 is the
			// width spanned from the first offset to the last offset.
			int x0 = ShapeBounds.columnsToPixels(anchor.firstCol, anchor.firstCol, anchor.firstColOffset, sheet, znRatio);
			int y0 = ShapeBounds.rowsToPixels(anchor.firstRow, anchor.firstRow, anchor.firstRowOffset, sheet, znRatio);
			int x2 = ShapeBounds.columnsToPixels(anchor.firstCol, anchor.lastCol, anchor.lastColOffset, sheet, znRatio);
			int y2 = ShapeBounds.rowsToPixels(anchor.firstRow, anchor.lastRow, anchor.lastRowOffset, sheet, znRatio);

			rect = new Rectangle(0, 0, x2-x0, y2-y0);
			return rect;
		} else if(shape.getBounds() instanceof ChildBounds){
			ChildBounds childBounds = (ChildBounds)shape.getBounds();
			// The container is cast to GroupShape, so a shape with ChildBounds must sit inside a
			// group.
			Rectangle parentBounds =  XlsxReadUtil.convertChildBoundsToRect ((GroupShape)shape.getContainer(), sheet);
			return childBounds.ratioBounds.toPixelRectangle(parentBounds);
		}
		TFLog.debug(TFLog.Category.CALC, "shape bounds type : " + shape.getBounds());
			return null;
	}

	/**
	 * Converts to character code converted from character string
	 * described in accordance with the ECMA-376 specification
	 * @param val	character string
	 * @return		character converted
	 */
	public static String convertUnvisibleChar(String val) {
		String retStr = "";

		if( val != null ) {
			// Strings without "_x" are returned unchanged, and null becomes an empty string.
			if (val.indexOf("_x") >= 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < val.length(); ++i) {
					int cr = val.charAt(i);
					if (cr == '_') {
						// if this char starts with _x, then convert to unicode char and skip the closing '_'.
						if ((i + 6) < val.length() && val.charAt(i + 1) == 'x' && val.charAt(i + 6) == '_'
								&& val.substring(i + 2, i + 6).matches("[0-9A-Fa-f]{4}")) {
							// An escape such as "_x000D_" becomes the single character 0x0D, and i
							// skips past the closing underscore; a malformed sequence is copied
							// character by character.
							sb.append((char)Integer.parseInt(val.substring(i + 2, i + 6), 16));
							i += 6;
						} else {
							sb.append((char)cr);
						}
					} else {
						sb.append((char)cr);
					}
				}
				val = sb.toString();
			}
		} else {
			val = retStr;
		}
		return val;
	}
	
	/**
	 * Narrows the parsed int, so "70000" becomes 4464 after the cast to short.
	 */
	public final static short parseShort(String stringParam) {
		return (short)parseInt(stringParam);
	}
	
	/**
	 * Accepts only ASCII digits: a sign, space or other character throws NumberFormatException, an
	 * empty string gives 0, and there is no overflow check, so values beyond the int range wrap
	 * around.
	 */
	public final static int parseInt(String s) {
		if (s == null) {
		    throw new NumberFormatException("null");
		}

		int result = 0;
		int length = s.length();
		for (int i = 0; i < length; i++) {
		    char c = s.charAt(i);

		    int temp = c - '0';
		    if ((temp < 0) || (temp > 9)) {
			throw new NumberFormatException("For input string: \"" + s + "\"");
		    }

		    // Example: "123" builds 1, then 12, then 123.
		    result = (result * 10) + temp; 
		}

		return result;
	}

	/**
	 * Eight characters are read as AARRGGBB, e.g. "80FF0000" gives alpha 128 and pure red. Three
	 * characters are one hex digit per channel with alpha left at 0; other short lengths throw
	 * StringIndexOutOfBoundsException.
	 */
	public static Color getARGBColor(String argbString) {
        int r, g, b, a = 0;
        int inputColorLength = argbString.length();
        if (inputColorLength == 3) {
            r = Integer.parseInt(argbString.substring(0, 1), 16);
            g = Integer.parseInt(argbString.substring(1, 2), 16);
            b = Integer.parseInt(argbString.substring(2, 3), 16);
        } else {
            int count = 0;
            
            // count moves ahead by two after each read, so the four reads take characters 0-1,
            // 2-3, 4-5 and 6-7.
            a = Integer.parseInt(argbString.substring(count, count += 2), 16);
            a = Math.min(255, a);
            
            r = Integer.parseInt(argbString.substring(count, count += 2), 16);
            r = Math.min(255, r);
            
            g = Integer.parseInt(argbString.substring(count, count += 2), 16);
            g = Math.min(255, g);
            
            b = Integer.parseInt(argbString.substring(count, count += 2), 16);
            b = Math.min(255, b);
        }

        return new Color(r, g, b, a);
	}
    
    /**
     * Wraps a packed RGB integer in a DrawingML color holding an sRGB choice.
     */
    public static DrawingMLCTColor getDrawingMLCTColor(int rgb) {
    	DrawingMLEGColorChoice rgbChoice = new DrawingMLEGColorChoice();
        DrawingMLCTSRgbColor sRGBColor = new DrawingMLCTSRgbColor();
        DrawingMLSTHexBinary3 hexBinary3 = new DrawingMLSTHexBinary3();
        hexBinary3.setFromInt(rgb);
        sRGBColor.val = hexBinary3;
        rgbChoice.object = sRGBColor;
        DrawingMLCTColor color = new DrawingMLCTColor();
        color._EG_ColorChoice = rgbChoice;
        return color;
    }
    
	/**
	 * Swaps values 0 to 3 to 13, 12, 15 and 14; every other index is returned unchanged.
	 */
	public static int convertSchemeIndex(int clrIndex) {
		switch (clrIndex) {
			case 0:
				return 13;
			case 1:
				return 12;
			case 2:
				return 15;
			case 3:
				return 14;

			default:
				return clrIndex;
		}
	}
}
