/*
 * Builds a table shape model from SAX events of a DrawingML table by keeping a stack of
 * TableElement objects that mirrors the open tags. startElement asks createElement for a child of
 * the element on top of the stack, converts that child's attributes to typed values by element
 * kind, and pushes it. endElement pops the top element when its name matches the closing tag and
 * hangs it either on tableShape (properties, grid, rows) or on the new top element. A root element
 * must be pushed with pushElement, and tableShape must be set, before events arrive; characters
 * collects the style id text, reset clears the parse state, and getTableShape finishes the border
 * state before handing the shape out.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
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
import com.tf.show.util.UnitConverter;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * 'graphic.graphicFrame.graphic.graphicData.tbl' handler class.<br>
 * <br>
 * Store information gathered to {@link #tableShape}.
 *
 */
public final class TableImportHandler extends BaseElementHandler {

    //
    // Information parsed are
    //

    // table shape.
    ShowTableShape tableShape = null;

    //
    // operand variables.
    //
    /** Buffer for characters */
    private StringBuilder textBuffer = new StringBuilder();
    /** stack for holding element hierarchy */
    private Stack<TableElement> elementStack = new Stack<TableElement>();

    /**
     * Contructor.
     */
    public TableImportHandler(ShowXmlHandler showXmlHandler) {
        super(showXmlHandler, null);
    }

    @Override
    public final void startElement(String name, Attributes atts) {
        // create new element to parse informations.
        TableElement currentElement = null;
        // Nothing is created while the stack is empty. An unknown name also creates nothing, and
        // because nothing is pushed for it, its child tags are matched against the nearest
        // recognized ancestor.
        TableElement parentElement = peekElement();
        if (parentElement != null) {
            currentElement = createElement(name, parentElement);
        }

        // if needs to create new element.
        if (currentElement != null) {
            // read attributes from tag and put it to element.
            if (atts != null) {
                // Attributes not named in the branches below are stored unchanged as their raw
                // string value.
                for (int i = 0; i < atts.getLength(); i++) {
                    String attributeLocalName = atts.getLocalName(i);
                    String attributeValue = atts.getValue(i);
                    // A failed conversion drops only that attribute; the error is logged and the
                    // remaining attributes are still applied.
                    try {
                        // parse attribute values.
                        Object value = attributeValue;
                        if (currentElement instanceof TableCell) {
                            if (attributeLocalName.equals("gridSpan")) {
                                // A non-numeric span such as "two" throws NumberFormatException
                                // here, and the catch below drops the attribute.
                                value = Integer.valueOf(attributeValue);
                            } else if (attributeLocalName.equals("hMerge")) {
                                // Only "1" and "true" give true; any other text, including "on" or
                                // "TRUE", gives false.
                                value = new Boolean("1".equals(attributeValue) || "true".equals(attributeValue));
                            } else if (attributeLocalName.equals("rowSpan")) {
                                value = Integer.valueOf(attributeValue);
                            } else if (attributeLocalName.equals("vMerge")) {
                                value = new Boolean("1".equals(attributeValue) || "true".equals(attributeValue));
                            }
                        } else if (currentElement instanceof TableCell3D) {
                            if (attributeLocalName.equals("prstMaterial")) {
                                value = STPresetMaterialType.fromValue(attributeValue);
                            }
                        } else if (currentElement instanceof TableCellProperties) {
                            if (attributeLocalName.equals("anchor")) {
                                // top = 0, center = 1, bottom = 2; other values fall back to 0.
                                int ret = 0;
                                // The value is compared exactly, so "T" or "center" fall back to
                                // 0, the top position.
                                if (attributeValue.equals("t")) {
                                    ret = 0;
                                } else if (attributeValue.equals("ctr")) {
                                    ret = 1;
                                } else if (attributeValue.equals("b")) {
                                    ret = 2;
                                }
                                value = Integer.valueOf(ret);
                            } else if (attributeLocalName.equals("anchorCtr")) {
                                value = new Boolean("1".equals(attributeValue) || "true".equals(attributeValue));
                            } else if (attributeLocalName.equals("horzOverflow")) {
                                value = STTextHorzOverflowType.fromValue(attributeValue);
                            } else if (attributeLocalName.equals("marB")) {
                                // The margin text is parsed as a double, passed to
                                // UnitConverter.convertUnits with units 3 and 2, and truncated
                                // toward zero by longValue, so a converted 12.9 becomes 12 before
                                // being wrapped as an STCoordinate.
                                value = STCoordinate.valueOf(Long.valueOf(Double.valueOf(UnitConverter.convertUnits(Double
                                        .valueOf(attributeValue).doubleValue(), 3, 2)).longValue()));
                            } else if (attributeLocalName.equals("marL")) {
                                // Same conversion and truncation as the bottom margin.
                                value = STCoordinate.valueOf(Long.valueOf(Double.valueOf(UnitConverter.convertUnits(Double
                                        .valueOf(attributeValue).doubleValue(), 3, 2)).longValue()));
                            } else if (attributeLocalName.equals("marR")) {
                                // Same conversion and truncation as the bottom margin.
                                value = STCoordinate.valueOf(Long.valueOf(Double.valueOf(UnitConverter.convertUnits(Double
                                        .valueOf(attributeValue).doubleValue(), 3, 2)).longValue()));
                            } else if (attributeLocalName.equals("marT")) {
                                // Same conversion and truncation as the bottom margin.
                                value = STCoordinate.valueOf(Long.valueOf(Double.valueOf(UnitConverter.convertUnits(Double
                                        .valueOf(attributeValue).doubleValue(), 3, 2)).longValue()));
                            } else if (attributeLocalName.equals("vert")) {
                                // Stores the value field of the parsed vertical text type rather
                                // than the type object itself.
                                value = DrawingMLSTTextVerticalType.fromXmlValue(attributeValue).value;
                            }
                        } else if (currentElement instanceof TableGridColumn) {
                            if (attributeLocalName.equals("w")) {
                                // Column widths go through the same conversion and truncation as
                                // cell margins, so grid and margin values are stored in one unit.
                                value = STCoordinate.valueOf(Long.valueOf(Double.valueOf(UnitConverter.convertUnits(Double
                                        .valueOf(attributeValue).doubleValue(), 3, 2)).longValue()));
                            }
                        } else if (currentElement instanceof TableLineEndProperties) {
                            if (attributeLocalName.equals("len")) {
                                value = STLineEndLength.fromValue(attributeValue);
                            } else if (attributeLocalName.equals("type")) {
                                value = STLineEndType.fromValue(attributeValue);
                            } else if (attributeLocalName.equals("w")) {
                                value = STLineEndWidth.fromValue(attributeValue);
                            }
                        } else if (currentElement instanceof TableLineProperties) {
                            if (attributeLocalName.equals("algn")) {
                                value = STPenAlignment.fromValue(attributeValue);
                            } else if (attributeLocalName.equals("cap")) {
                                value = STLineCap.fromValue(attributeValue);
                            } else if (attributeLocalName.equals("cmpd")) {
                                value = STCompoundLine.fromValue(attributeValue);
                            } else if (attributeLocalName.equals("w")) {
                                // Unlike margins and column widths, the line width is stored as a
                                // plain Integer with no unit conversion; text such as "12.5"
                                // throws and the attribute is dropped.
                                value = Integer.valueOf(attributeValue);
                            }
                        } else if (currentElement instanceof TableProperties) {
                            if (attributeLocalName.equals("bandCol")) {
                                value = new Boolean("1".equals(attributeValue) || "true".equals(attributeValue));
                            } else if (attributeLocalName.equals("bandRow")) {
                                value = new Boolean("1".equals(attributeValue) || "true".equals(attributeValue));
                            } else if (attributeLocalName.equals("firstCol")) {
                                value = new Boolean("1".equals(attributeValue) || "true".equals(attributeValue));
                            } else if (attributeLocalName.equals("firstRow")) {
                                value = new Boolean("1".equals(attributeValue) || "true".equals(attributeValue));
                            } else if (attributeLocalName.equals("lastCol")) {
                                value = new Boolean("1".equals(attributeValue) || "true".equals(attributeValue));
                            } else if (attributeLocalName.equals("lastRow")) {
                                value = new Boolean("1".equals(attributeValue) || "true".equals(attributeValue));
                            } else if (attributeLocalName.equals("rtl")) {
                                value = new Boolean("1".equals(attributeValue) || "true".equals(attributeValue));
                            }
                        } else if (currentElement instanceof TableRow) {
                            // Row heights use the same conversion and truncation as column widths.
                            if (attributeLocalName.equals("h")) {
                                value = STCoordinate.valueOf(Long.valueOf(Double.valueOf(UnitConverter.convertUnits(Double
                                        .valueOf(attributeValue).doubleValue(), 3, 2)).longValue()));
                            }
                        } else if (currentElement instanceof Bevel) {
                            if (attributeLocalName.equals("prst")) {
                                value = STBevelPresetType.fromValue(attributeValue);
                            } else if (attributeLocalName.equals("w") || attributeLocalName.equals("h")) {
                                // Bevel width and height are kept as Long values without unit
                                // conversion.
                                value = Long.valueOf(attributeValue);
                            }
                        } else if (currentElement instanceof StyleMatrixReference) {
                            if (attributeLocalName.equals("idx")) {
                                value = Integer.valueOf(attributeValue);
                            }
                        } else if (currentElement instanceof TableStyleTextStyle) {
                            // Bold and italic are both read as on/off style values.
                            if (attributeLocalName.equals("b")) {
                                value = STOnOffStyleType.fromValue(attributeValue);
                            } else if (attributeLocalName.equals("i")) {
                                value = STOnOffStyleType.fromValue(attributeValue);
                            }
                        }
                        // put attribute to element.
                        currentElement.setAttribute(attributeLocalName, value);
                    } catch (Exception e) {
                        // The log names the attribute, its raw value and the element it was meant
                        // for; parsing goes on with the next attribute.
                        TFLog.error(TFLog.Category.SHOW, "Failed to put attribute '" + attributeLocalName + "=" + attributeValue
                                + "' to '" + currentElement.getName() + "(" + currentElement.getClass() + ")'.");
                    }
                }
            }

            // add to hierarchy.
            pushElement(currentElement);
        }
    }

    /**
     * Pops the top element only when the closing tag's name equals the name it was created with,
     * then routes it to the shape or to its parent.
     */
    @Override
    public final void endElement(final String name) {
        // peek currently created element by start-tag.
        TableElement tableElement = peekElement();
        // if cannot find current uri, means xml has miss matched block
        // start(uri1), start(uri2), end(uri1)...
        // ignore it.
        if (tableElement != null) {
            // A closing tag for an element that was never created, such as an unknown name, does
            // not match the top and leaves the stack untouched.
            if (tableElement.getName().equals(name)) {
                // pop the peeked element.
                TableElement poppedElement = null;
                if (elementStack.isEmpty() == false) {
                    poppedElement = elementStack.pop();
                }
                // Table properties, grid and rows bypass their parent and go straight into
                // tableShape, so tableShape must be set before the first of them closes.
                if (poppedElement instanceof TableProperties) {
                    tableShape.setTableProperties((TableProperties) poppedElement);
                } else if (poppedElement instanceof TableGrid) {
                    tableShape.tableGrid = (TableGrid) poppedElement;
                } else if (poppedElement instanceof TableRow) {
                    // Rows are appended in the order their closing tags arrive, which is document
                    // order.
                    tableShape.getTableRowList().add((TableRow) poppedElement);
                } else {
                    // set data model to parent element.
                    tableElement = peekElement();
                    // When the popped element was the last one on the stack, there is no parent
                    // and it is attached nowhere.
                    if (tableElement != null) {
                        tableElement.addChildElement(poppedElement);
                    }
                }
            }
        } else {
            // Reached only when a closing tag arrives while the stack is empty.
            TFLog.error(TFLog.Category.SHOW, "AnimationTagAction.end(): Cannot find element for '" + name + "'.");
        }
    }

    /**
     * SAX may split one text node into several calls, so the style id is buffered across calls and
     * stored once a chunk ends with '}', as in "{ABC" followed by "D}" storing "{ABCD}". Text
     * under any other element is ignored.
     */
    @Override
    public final void characters(char[] ch, int start, int length) {
        TableElement tableElement = elementStack.peek();
        if (tableElement instanceof TableStyleID) {
            textBuffer.append(ch, start, length);
            if (ch[start + length - 1] == '}') {
                ((TableStyleID) tableElement).setTableStyleID(textBuffer.toString());
                // Clearing the buffer after storing keeps a later style id from being appended to
                // this one.
                textBuffer.delete(0, textBuffer.length());
            }
        }
    }

    /**
     * Clears only the stack and text buffer; tableShape and what it already holds are kept.
     */
    public final void reset() {
        elementStack.clear();
        textBuffer.delete(0, textBuffer.length());
    }

    /**
     * Each call runs the imported border check on the shape before returning it; if the check
     * throws, the trace is printed and the shape is still returned.
     */
    public final ShowTableShape getTableShape() {
    	try {
    		if (tableShape != null) {
    			TableBorder.checkImportedTableBorderState(tableShape);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} 
        return tableShape;
    }

    //
    // operation methods.
    //

    /**
     * Get top TableElement object in element stack.
     * 
     * @return top TableElement object in element stack if the stack is not
     *         empty, null otherwise.
     */
    public final TableElement peekElement() {
        // Returning null for an empty stack lets startElement and endElement test for a missing
        // parent without catching EmptyStackException.
        return elementStack.isEmpty() == false ? elementStack.peek() : null;
    }

    /**
     * Add TableElement object to element stack.
     * 
     * @param value new object to be pushed.
     */
    public final void pushElement(TableElement value) {
        // Callers use this to push the root element before parsing, since startElement creates
        // nothing on an empty stack.
        elementStack.push(value);
    }

    /**
     * Create table element object depending on the name parameter.
     * 
     * @param name current SAX event's name.
     * @param parentElement parent element object.
     * @return create TableElement object. null if the name parameter
     *         does not have a corresponding element.
     */
    private TableElement createElement(String name, TableElement parentElement) {
        // Picks the element class from the parent's type first and the tag name second, so the
        // same name can mean different elements under different parents, and any pair not listed
        // yields null.
        TableElement createdElement = null;
        try {
            if (parentElement instanceof Table) {
                if (name.equals("tblPr")) {
                    createdElement = new TableProperties(name);
                } else if (name.equals("tblGrid")) {
                    createdElement = new TableGrid(name);
                } else if (name.equals("tr")) {
                    createdElement = new TableRow(name);
                }
            } else if (parentElement instanceof TableCell) {
                if (name.equals("txBody")) {
                    createdElement = new TextBody(name);
                } else if (name.equals("tcPr")) {
                    // For tcPr the cell reuses the textFormat object of its text body when one is
                    // present, so cell properties land on that existing object; a new
                    // TableCellProperties is made only when it is null.
                    createdElement = (TableCellProperties) ((TableCell) parentElement).getTextBody().doc.textFormat;
                    if (createdElement == null) {
                        createdElement = new TableCellProperties(name);
                    }
                }
            } else if (parentElement instanceof TableCell3D) {
                if (name.equals("bevel")) {
                    createdElement = new Bevel(name);
                } else if (name.equals("lightRig")) {
                }
            } else if (parentElement instanceof TableCellProperties) {
                // All six cell border lines become TableLineProperties, told apart only by the
                // name they carry.
                if (name.equals("lnL")) {
                    createdElement = new TableLineProperties(name);
                } else if (name.equals("lnR")) {
                    createdElement = new TableLineProperties(name);
                } else if (name.equals("lnT")) {
                    createdElement = new TableLineProperties(name);
                } else if (name.equals("lnB")) {
                    createdElement = new TableLineProperties(name);
                } else if (name.equals("lnTlToBr")) {
                    createdElement = new TableLineProperties(name);
                } else if (name.equals("lnBlToTr")) {
                    createdElement = new TableLineProperties(name);
                }
            } else if (parentElement instanceof TableGrid) {
                if (name.equals("gridCol")) {
                    createdElement = new TableGridColumn(name);
                }
            } else if (parentElement instanceof TableLineProperties) {
                if (name.equals("headEnd")) {
                    createdElement = new TableLineEndProperties(name);
                } else if (name.equals("tailEnd")) {
                    createdElement = new TableLineEndProperties(name);
                }
            } else if (parentElement instanceof TableProperties) {
                if (name.equals("tableStyle")) {
                    createdElement = new TableStyle(name);
                } else if (name.equals("tableStyleId")) {
                    createdElement = new TableStyleID(name);
                }
            } else if (parentElement instanceof TableRow) {
                if (name.equals("tc")) {
                    createdElement = new TableCell(name);
                }
            } else if (parentElement instanceof TableCellBorderStyle) {
                // All eight border positions become ThemeableLineStyle elements, told apart only
                // by their name.
                if (name.equals("left")) {
                    createdElement = new ThemeableLineStyle(name);
                } else if (name.equals("right")) {
                    createdElement = new ThemeableLineStyle(name);
                } else if (name.equals("top")) {
                    createdElement = new ThemeableLineStyle(name);
                } else if (name.equals("bottom")) {
                    createdElement = new ThemeableLineStyle(name);
                } else if (name.equals("insideH")) {
                    createdElement = new ThemeableLineStyle(name);
                } else if (name.equals("insideV")) {
                    createdElement = new ThemeableLineStyle(name);
                } else if (name.equals("tl2br")) {
                    createdElement = new ThemeableLineStyle(name);
                } else if (name.equals("tr2bl")) {
                    createdElement = new ThemeableLineStyle(name);
                }
            } else if (parentElement instanceof TablePartStyle) {
                if (name.equals("tcTxStyle")) {
                    createdElement = new TableStyleTextStyle(name);
                } else if (name.equals("tcStyle")) {
                    // tcStyle is built as a cell style element.
                    createdElement = new TableStyleCellStyle(name);
                }
            } else if (parentElement instanceof TableStyle) {
                // Background and band parts become TableBackgroundStyle while corner, edge row and
                // edge column parts become TablePartStyle, so only the latter accept tcTxStyle and
                // tcStyle children.
                if (name.equals("tblBg")) {
                    createdElement = new TableBackgroundStyle(name);
                } else if (name.equals("wholeTbl")) {
                    createdElement = new TableBackgroundStyle(name);
                } else if (name.equals("band1H")) {
                    createdElement = new TableBackgroundStyle(name);
                } else if (name.equals("band2H")) {
                    createdElement = new TableBackgroundStyle(name);
                } else if (name.equals("band1V")) {
                    createdElement = new TableBackgroundStyle(name);
                } else if (name.equals("band2V")) {
                    createdElement = new TableBackgroundStyle(name);
                } else if (name.equals("lastCol")) {
                    createdElement = new TablePartStyle(name);
                } else if (name.equals("firstCol")) {
                    createdElement = new TablePartStyle(name);
                } else if (name.equals("lastRow")) {
                    createdElement = new TablePartStyle(name);
                } else if (name.equals("seCell")) {
                    createdElement = new TablePartStyle(name);
                } else if (name.equals("swCell")) {
                    createdElement = new TablePartStyle(name);
                } else if (name.equals("firstRow")) {
                    createdElement = new TablePartStyle(name);
                } else if (name.equals("neCell")) {
                    createdElement = new TablePartStyle(name);
                } else if (name.equals("nwCell")) {
                    createdElement = new TablePartStyle(name);
                }
            } else if (parentElement instanceof TableStyleCellStyle) {
                if (name.equals("tcBdr")) {
                    createdElement = new TableCellBorderStyle(name);
                } else if (name.equals("cell3D")) {
                    createdElement = new TableCellBorderStyle(name);
                }
            } else if (parentElement instanceof TableStyleList) {
                // Each tblStyle inside a style list becomes a TableStyle, the same class used for
                // tableStyle inside table properties.
                if (name.equals("tblStyle")) {
                    createdElement = new TableStyle(name);
                }
            } else if (parentElement instanceof ThemeableLineStyle) {
                // A themeable line holds either an explicit line or a reference into the style
                // matrix.
                if (name.equals("ln")) {
                    createdElement = new TableLineProperties(name);
                } else if (name.equals("lnRef")) {
                    createdElement = new StyleMatrixReference(name);
                }
            }
        } catch (Exception e) {
            // Any exception, for example from the tcPr cast, is logged and leaves the result null,
            // so the tag is skipped like an unknown one.
            TFLog.error(TFLog.Category.SHOW, "Failed to create element object for '" + name);
        }
        // null here makes startElement skip the tag and push nothing.
        return createdElement;
    }
}
