/*
 * Builds a tree of TableElement objects from table XML events, using a stack of open elements.
 * startElement asks createElement for a child object, chosen by the type of the element on top of
 * the stack and by the local name. It converts that element's attributes to typed values, stores
 * them with setAttribute and pushes the element. endElement pops when the top element's name
 * matches, hands table properties, the grid and rows to the shape, and attaches any other element
 * to its new parent. A root element must be seeded with push first, because nothing is created
 * while the stack is empty.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.Table;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCell3D;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableLineEndProperties;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.context.TableBorder;
import com.tf.show.doc.table.style.Bevel;
import com.tf.show.doc.table.style.StyleMatrixReference;
import com.tf.show.doc.table.style.TableBackgroundStyle;
import com.tf.show.doc.table.style.TableCellBorderStyle;
import com.tf.show.doc.table.style.TablePartStyle;
import com.tf.show.doc.table.style.TableStyle;
import com.tf.show.doc.table.style.TableStyleCellStyle;
import com.tf.show.doc.table.style.TableStyleList;
import com.tf.show.doc.table.style.TableStyleTextStyle;
import com.tf.show.doc.table.style.ThemeableLineStyle;
import com.tf.show.doc.table.type.STBevelPresetType;
import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.table.type.STLineCap;
import com.tf.show.doc.table.type.STLineEndLength;
import com.tf.show.doc.table.type.STLineEndType;
import com.tf.show.doc.table.type.STLineEndWidth;
import com.tf.show.doc.table.type.STOnOffStyleType;
import com.tf.show.doc.table.type.STPenAlignment;
import com.tf.show.doc.table.type.STPresetMaterialType;
import com.tf.show.doc.table.type.STTextHorzOverflowType;
import com.tf.show.util.DecimalRounder;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Defines the table shape handler.
 */
public final class TableShapeReader extends BaseElementHandler {

    /**
     * Creates a table shape reader for the given parse context.
     */
    public TableShapeReader(ParseContext p_kContext) {
        super(p_kContext, null);
    }

	/**
	 * Open elements, innermost on top, read back with casts to TableElement; when it is empty,
	 * currentElement returns null and startElement creates nothing.
	 */
	private Stack elementStack = new Stack();
	/**
	 * Collects table style ID text across characters calls until a chunk ends with '}'.
	 */
	private StringBuilder textBuffer = new StringBuilder();
	/**
	 * Returns a new child for the parent's runtime type and the local name, or null for any pair
	 * not listed; the instanceof tests run in this order and the first match decides. Any
	 * exception thrown while building is logged and yields null, so startElement pushes nothing
	 * and the parent stays on top.
	 */
	private TableElement createElement(String p_localName, TableElement currentElement) {
		TableElement element = null;
		try {
			if(currentElement instanceof Table) {
			    if (p_localName.equals("tblPr")) {
			        element = new TableProperties(p_localName);
			    } else
			    if(p_localName.equals("tblGrid")){
			        element = new TableGrid(p_localName);
			    } else 
			    if(p_localName.equals("tr")) {
			        element = new TableRow(p_localName);
			    }
			} else
			if(currentElement instanceof TableCell) {
				if(p_localName.equals("txBody")){
					element = new TextBody(p_localName);
				} else
				if(p_localName.equals("tcPr")) {
					// Reuse the cell properties already held by the cell's text body, if any.
					TableCellProperties cellProperties = (TableCellProperties)((TableCell)currentElement).getTextBody().doc.cellProperties;
				    if(cellProperties == null) {
				        element = new TableCellProperties(p_localName);
				    } else {
				    	// The existing object is returned, so tcPr attributes are set on it and it
				    	// is attached to the cell again when tcPr closes.
				    	element = cellProperties;
				    }
				}
			} else
			if(currentElement instanceof TableCell3D) {
				if(p_localName.equals("bevel")) {
					element = new Bevel(p_localName);
				} else
				if(p_localName.equals("lightRig")) {
					// lightRig is mapped explicitly to null, which has the same effect as an
					// unlisted name: it is ignored.
					element = null;
				}
			} else
			if(currentElement instanceof TableCellProperties) {
				// All six border names give a TableLineProperties; only the stored local name
				// tells them apart.
				if(p_localName.equals("lnL")) {
					element = new TableLineProperties(p_localName);
				} else
				if(p_localName.equals("lnR")) {
					element = new TableLineProperties(p_localName);
				} else
				if(p_localName.equals("lnT")) {
					element = new TableLineProperties(p_localName);
				} else 
				if(p_localName.equals("lnB")) {
					element = new TableLineProperties(p_localName);
				} else
				if(p_localName.equals("lnTlToBr")) {
					element = new TableLineProperties(p_localName);
				} else 
				if(p_localName.equals("lnBlToTr")) {
					element = new TableLineProperties(p_localName);
				}
			} else 
			if(currentElement instanceof TableGrid) {
				if(p_localName.equals("gridCol")) {
					element = new TableGridColumn(p_localName);
				}
			} else 
			if(currentElement instanceof TableLineProperties) {
				if(p_localName.equals("headEnd")) {
					element = new TableLineEndProperties(p_localName);
				} else 
				if(p_localName.equals("tailEnd")) {
					element = new TableLineEndProperties(p_localName);
				}
			} else 
			if(currentElement instanceof TableProperties) {
				if(p_localName.equals("tableStyle")) {
					element = new TableStyle(p_localName);
				} else
				if(p_localName.equals("tableStyleId")) {
					element = new TableStyleID(p_localName);
				}
			} else 
			if(currentElement instanceof TableRow) {
				if(p_localName.equals("tc")) {
					element = new TableCell(p_localName);
				}
			} else 
			if(currentElement instanceof TableCellBorderStyle) {
				// All eight edge names give a ThemeableLineStyle that keeps its own local name.
				if(p_localName.equals("left")) {
					element = new ThemeableLineStyle(p_localName);
				} else 
				if(p_localName.equals("right")) {
					element = new ThemeableLineStyle(p_localName);
				} else 
				if(p_localName.equals("top")) {
					element = new ThemeableLineStyle(p_localName);
				} else 
				if(p_localName.equals("bottom")) {
					element = new ThemeableLineStyle(p_localName);
				} else 
				if(p_localName.equals("insideH")) {
					element = new ThemeableLineStyle(p_localName);
				} else 
				if(p_localName.equals("insideV")) {
					element = new ThemeableLineStyle(p_localName);
				} else 
				if(p_localName.equals("tl2br")) {
					element = new ThemeableLineStyle(p_localName);
				} else 
				if(p_localName.equals("tr2bl")) {
					element = new ThemeableLineStyle(p_localName);
				}
			} else 
			if(currentElement instanceof TablePartStyle) {
				if(p_localName.equals("tcTxStyle")) {
					element = new TableStyleTextStyle(p_localName);
				} else 
				if(p_localName.equals("tcStyle")) {
					// tcStyle is built as a TableStyleCellStyle.
					element = new TableStyleCellStyle(p_localName);
				}
			} else 
			if(currentElement instanceof TableStyle) {
				// tblBg, wholeTbl and the four band names give TableBackgroundStyle, while the
				// first/last and corner names below give TablePartStyle, whose tcTxStyle and
				// tcStyle children are resolved by the TablePartStyle branch above.
				if(p_localName.equals("tblBg")){
					element = new TableBackgroundStyle(p_localName);
				} else 
				if(p_localName.equals("wholeTbl")) {
					element = new TableBackgroundStyle(p_localName);
				} else 
				if(p_localName.equals("band1H")) {
					element = new TableBackgroundStyle(p_localName);
				} else 
				if(p_localName.equals("band2H")) {
					element = new TableBackgroundStyle(p_localName);
				} else 
				if(p_localName.equals("band1V")) {
					element = new TableBackgroundStyle(p_localName);
				} else 
				if(p_localName.equals("band2V")) {
					element = new TableBackgroundStyle(p_localName);
				} else 
				if(p_localName.equals("lastCol")) {
					element = new TablePartStyle(p_localName);
				} else 
				if(p_localName.equals("firstCol")) {
					element = new TablePartStyle(p_localName);
				} else 
				if(p_localName.equals("lastRow")) {
					element = new TablePartStyle(p_localName);
				} else 
				if(p_localName.equals("seCell")){
					element = new TablePartStyle(p_localName);
				} else 
				if(p_localName.equals("swCell")) {
					element = new TablePartStyle(p_localName);
				} else 
				if(p_localName.equals("firstRow")) {
					element = new TablePartStyle(p_localName);
				} else 
				if(p_localName.equals("neCell")) {
					element = new TablePartStyle(p_localName);
				} else 
				if(p_localName.equals("nwCell")) {
					element = new TablePartStyle(p_localName);
				}
			} else 
			if(currentElement instanceof TableStyleCellStyle) {
				// Both tcBdr and cell3D give a TableCellBorderStyle, so their children are
				// resolved by the TableCellBorderStyle branch.
				if(p_localName.equals("tcBdr")) {
					element = new TableCellBorderStyle(p_localName);
				} else 
				if(p_localName.equals("cell3D")) {
					element = new TableCellBorderStyle(p_localName);
				}
			} else 
			if(currentElement instanceof TableStyleList) {
				// Only a tblStyle child is built under this list; anything else is ignored.
				if(p_localName.equals("tblStyle")) {
					element = new TableStyle(p_localName);
				}
			} else 
			if(currentElement instanceof ThemeableLineStyle) {
				if(p_localName.equals("ln")) {
					element = new TableLineProperties(p_localName);
				} else 
				if(p_localName.equals("lnRef")) {
					element = new StyleMatrixReference(p_localName);
				}
			}
		} catch (Exception e1) {
			TFLog.debug(TFLog.Category.SHOW, "Failed to create element object for '"+p_localName);
		}
		return element;
	}
	public final void reset() {
		// The shape field is left as it is; only the open elements and any partial style-ID text
		// are discarded.
		elementStack.clear();
		textBuffer.delete(0, textBuffer.length());
	}
	public final void push(TableElement element) {
		// Seeds the root (for example the Table) so that later startElement calls have a parent to
		// build children under.
		elementStack.push(element);
	}
	@Override
	public final void endElement(String p_localName) {
		// A null top means no matching start was ever pushed, which is only logged.
		TableElement currentElement = currentElement();
		if(currentElement != null) {
			// An element is popped only when its name matches the end tag, so an ignored element
			// leaves the stack alone; for example, inside tc an unknown extLst pushes nothing, and
			// its end tag meets "tc" on top and pops nothing.
			if(currentElement.getName().equals(p_localName)) {
				TableElement newElement = (elementStack.isEmpty()) ? null : (TableElement)elementStack.pop();
				// Table properties, grid and rows go straight to the shape instead of to their
				// parent; for example, closing a tc pops the TableCell and adds it to the TableRow
				// now on top.
				if(newElement instanceof TableProperties) {
					shape.setTableProperties((TableProperties)newElement);
				} else
				if(newElement instanceof TableGrid) {
					shape.tableGrid = (TableGrid)newElement;
				} else
				if(newElement instanceof TableRow) {
					shape.getTableRowList().add((TableRow)newElement);
				} else {
					// Read again after the pop, so this is the parent of the popped element.
					currentElement = currentElement();
					if(currentElement != null) {
						currentElement.addChildElement(newElement);
					}
				}
			}
		} else {
			TFLog.debug(TFLog.Category.SHOW, "AnimationTagAction.end(): Cannot find element for '"+p_localName+"'.");
		}
	}
	@Override
	public final void startElement(String p_localName, Attributes a) {
		// createElement runs only when a parent exists, so the root itself is never created from
		// XML.
		TableElement currentElement = currentElement();
		TableElement newElement = null;
		if(currentElement!=null) {
			newElement = createElement(p_localName, currentElement);
		}
		if(newElement != null) {
			// Each attribute has its own try block, so a bad value skips only that attribute; for
			// example, gridSpan="abc" throws NumberFormatException, is logged, and the other
			// attributes are still set.
			if(a != null) {
				for (int i = 0; i < a.getLength(); i++) {
					String name = a.getLocalName(i);
					String value = a.getValue(i);
					try {
						Object parsedValue = null;
						if(newElement instanceof TableCell) {
							// A flag is true only for "1" or "true"; any other text, such as "on"
							// or "0", gives false.
							parsedValue = (name.equals("gridSpan")) ? (new Integer(value)): 
										  (name.equals("hMerge")) ? (Boolean.valueOf("1".equals(value) || "true".equals(value))): 
										  (name.equals("rowSpan")) ? (new Integer(value)): 
										  (name.equals("vMerge")) ? (Boolean.valueOf("1".equals(value) || "true".equals(value))): null;
						} else if (newElement instanceof TableCell3D) {
							parsedValue = (name.equals("prstMaterial")) ? (STPresetMaterialType.fromValue(value)) : null;
						} else if (newElement instanceof TableCellProperties) {
							// anchor maps t to 0, ctr to 1 and b to 2, and any other value to 0.
							// Each margin is parsed as a double, passed to DecimalRounder.round
							// with 3 and 2, and then cut to a whole number by longValue before it
							// is wrapped in STCoordinate.
							parsedValue = (name.equals("anchor")) ? (Integer.valueOf((value.equals("t")) ? 0 : (value.equals("ctr")) ? 1 : (value.equals("b")) ? 2 : 0)): 
										  (name.equals("anchorCtr")) ? (Boolean.valueOf("1".equals(value) || "true".equals(value))): 
										  (name.equals("horzOverflow")) ? (STTextHorzOverflowType.fromValue(value)): 
										  (name.equals("marB")) ? (STCoordinate.valueOf(Long.valueOf(Double.valueOf(DecimalRounder.round(Double.valueOf(value).doubleValue(), 3, 2)).longValue()))): 
										  (name.equals("marL")) ? (STCoordinate.valueOf(Long.valueOf(Double.valueOf(DecimalRounder.round(Double.valueOf(value).doubleValue(), 3, 2)).longValue()))): 
										  (name.equals("marR")) ? (STCoordinate.valueOf(Long.valueOf(Double.valueOf(DecimalRounder.round(Double.valueOf(value).doubleValue(), 3, 2)).longValue()))): 
										  (name.equals("marT")) ? (STCoordinate.valueOf(Long.valueOf(Double.valueOf(DecimalRounder.round(Double.valueOf(value).doubleValue(), 3, 2)).longValue()))): 
										  (name.equals("vert")) ? (DrawingMLSTTextVerticalType.fromValue(value).value): null;
						} else if (newElement instanceof TableGridColumn) {
							// A grid column width may be a decimal string, because it takes the
							// same double-then-long path as the cell margins.
							parsedValue = (name.equals("w")) ? (STCoordinate.valueOf(Long.valueOf(Double.valueOf(DecimalRounder.round(Double.valueOf(value).doubleValue(), 3, 2)).longValue()))): null;
						} else if (newElement instanceof TableLineEndProperties) {
							parsedValue = (name.equals("len")) ? (STLineEndLength.fromValue(value)): 
										  (name.equals("type")) ? (STLineEndType.fromValue(value)): 
										  (name.equals("w")) ? (STLineEndWidth.fromValue(value)): null;
						} else if (newElement instanceof TableLineProperties) {
							// A line width goes through new Integer, so a decimal such as
							// "12700.5" throws and is only logged, unlike the gridCol width.
							parsedValue = (name.equals("algn")) ? (STPenAlignment.fromValue(value)): 
										  (name.equals("cap")) ? (STLineCap.fromValue(value)): 
										  (name.equals("cmpd")) ? (STCompoundLine.fromValue(value)): 
										  (name.equals("w")) ? (new Integer(value)): null;
						} else if (newElement instanceof TableProperties) {
							// Each of the seven table flags is true only for "1" or "true".
							parsedValue = (name.equals("bandCol")) ? (Boolean.valueOf("1".equals(value) || "true".equals(value))): 
										  (name.equals("bandRow")) ? (Boolean.valueOf("1".equals(value) || "true".equals(value))): 
										  (name.equals("firstCol")) ? (Boolean.valueOf("1".equals(value) || "true".equals(value))): 
										  (name.equals("firstRow")) ? (Boolean.valueOf("1".equals(value) || "true".equals(value))): 
										  (name.equals("lastCol")) ? (Boolean.valueOf("1".equals(value) || "true".equals(value))): 
										  (name.equals("lastRow")) ? (Boolean.valueOf("1".equals(value) || "true".equals(value))): 
										  (name.equals("rtl")) ? (Boolean.valueOf("1".equals(value) || "true".equals(value))): null;
						} else if (newElement instanceof TableRow) {
							// The row height uses the same double, rounding and long conversion as
							// the margins.
							parsedValue = (name.equals("h")) ? (STCoordinate.valueOf(Long.valueOf(Double.valueOf(DecimalRounder.round(Double.valueOf(value).doubleValue(), 3, 2)).longValue()))): null;
						} else if (newElement instanceof Bevel) {
							parsedValue = (name.equals("prst")) ? (STBevelPresetType.fromValue(value)): null;
						} else if (newElement instanceof TableStyleTextStyle) {
							// b and i go through STOnOffStyleType; the other attributes of this
							// element are stored as null.
							parsedValue = (name.equals("b")) ? (STOnOffStyleType.fromValue(value)): 
										  (name.equals("i")) ? (STOnOffStyleType.fromValue(value)): null;
						} 
						// setAttribute is called even when parsedValue is null, so an unlisted
						// name, or any attribute of a type with no branch such as TableGrid, is
						// stored as null.
						newElement.setAttribute(name, parsedValue);
					} catch (Exception e) {
						TFLog.debug(TFLog.Category.SHOW, "Failed to put attribute '"+name+"="+value+"' to '"+newElement.getName()+"("+newElement.getClass()+")'.");
					}
				}
			}
			// The element is pushed only after its attributes are set, and from then on it is the
			// parent for its children.
			push(newElement);
		}
	}
	@Override
	public final void characters(char[] ac, int i, int j) {
		// The top is read with peek and no empty check, so text may arrive only while an element
		// is open.
		TableElement currentElement = (TableElement)elementStack.peek();
		if(currentElement instanceof TableStyleID) {
			textBuffer.append(ac, i, j);
			// The ID counts as complete when a chunk ends with '}'; if it is split into "{5C22"
			// and "...}", the second call joins both parts and stores the whole string.
			if(ac[i+j-1] == '}') {
				((TableStyleID)currentElement).setTableStyleID(textBuffer.toString());
				textBuffer.delete(0, textBuffer.length());
			} 
		}
	}
    
    public final ShowTableShape getShape() {
    	// The border check runs only on a non-null shape; any exception from it is printed, and
    	// the shape is still returned.
    	try {
	        if(shape!=null) {
	            TableBorder.checkImportedTableBorderState(shape);
	        }
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	return shape;
    }
    /**
     * It starts null and is dereferenced in endElement when table properties, a grid or a row
     * closes, so it has to be set before then.
     */
    ShowTableShape shape = null;
    
    public final TableElement currentElement() {
    	// Returns null on an empty stack instead of throwing, which startElement and endElement
    	// rely on.
    	return (elementStack.isEmpty()) ? null : (TableElement)elementStack.peek();
    }

}
