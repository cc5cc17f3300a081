/*
 * Holds a cell's text-layout settings as attributes (anchor, margins, overflow, text direction)
 * and its six border lines as child elements found by element name. It implements TextFormat,
 * which lets TableCell.setTextBody hand it to a text document. Text flow comes from the text
 * direction, while the fit, autofit and wrap queries return fixed values. A fill context is made
 * on first request and kept, and clone builds a new instance sharing children and fill context
 * with the original.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.table.type.STTextHorzOverflowType;
import com.tf.show.doc.text.TextFormat;

import java.util.ArrayList;
import java.util.Iterator;

public class TableCellProperties extends TableElement implements TextFormat {
    @ElementInfo("com.tf.show.doc.table.type.STTextAnchoringType")
    private static final String Anchor = "anchor";
    @ElementInfo("java.lang.Boolean")
    private static final String AnchorCenter = "anchorCtr";
    @ElementInfo("com.tf.show.doc.table.type.STTextHorzOverflowType")
    private static final String HorizontalOverflow = "horzOverflow";
    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String BottomMargin = "marB";
    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String LeftMargin = "marL";
    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String RightMargin = "marR";
    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String TopMargin = "marT";
    @ElementInfo("com.tf.show.doc.table.type.STTextVerticalType")
    private static final String TextDirection = "vert";

    /**
     * Borders are located by these element names rather than by class, since all six hold
     * TableLineProperties.
     */
    @ElementInfo("com.tf.show.doc.table.TableLineProperties")
    private static final String TopLefttoBottomRightBorderLineProperties = "lnTlToBr";
    @ElementInfo("com.tf.show.doc.table.TableLineProperties")
    private static final String BottomLefttoTopRightBorderLineProperties = "lnBlToTr";
    @ElementInfo("com.tf.show.doc.table.TableLineProperties")
    private static final String LeftBorderLineProperties = "lnL";
    @ElementInfo("com.tf.show.doc.table.TableLineProperties")
    private static final String RightBorderLineProperties = "lnR";
    @ElementInfo("com.tf.show.doc.table.TableLineProperties")
    private static final String TopBorderLineProperties = "lnT";
    @ElementInfo("com.tf.show.doc.table.TableLineProperties")
    private static final String BottomBorderLineProperties = "lnB";



    /**
     * Null until getFillContext creates one or setFillContext supplies one.
     */
    private TableFillContext fillContext = null;

    public TableCellProperties(String name) {
        super(name);
    }

    /**
     * Removes every child named lnL, then appends props if non-null, so null clears the left
     * border. Lookup is by element name, so props must itself be named lnL to be found again by
     * the getter.
     */
    public void setLeftBorderLineProperties(TableLineProperties props) {
        ArrayList<TableElement> list = this.getChildren(LeftBorderLineProperties);
        for (TableElement ele : list) {
            this.removeChild(ele);
        }
        if (props != null) {
            this.appendChild(props);
        }
    }

    /**
     * Returns the first child named lnL, or null when there is none.
     */
    public TableLineProperties getLeftBorderLineProperties() {
        ArrayList<TableElement> list = this.getChildren(LeftBorderLineProperties);

        if (!list.isEmpty()) {
            return (TableLineProperties) list.get(0);
        }
        return null;
    }

    /**
     * Same replace-then-append pattern as the left border, keyed by lnR; null clears it.
     */
    public void setRightBorderLineProperties(TableLineProperties props) {
        ArrayList<TableElement> list = this.getChildren(RightBorderLineProperties);
        for (TableElement ele : list) {
            this.removeChild(ele);
        }
        if (props != null) {
            this.appendChild(props);
        }
    }

    public TableLineProperties getRightBorderLineProperties() {
        ArrayList<TableElement> list = this.getChildren(RightBorderLineProperties);

        if (!list.isEmpty()) {
            return (TableLineProperties) list.get(0);
        }
        return null;
    }

    /**
     * Same pattern keyed by lnT; null clears the top border.
     */
    public void setTopBorderLineProperties(TableLineProperties props) {
        ArrayList<TableElement> list = this.getChildren(TopBorderLineProperties);
        for (TableElement ele : list) {
            this.removeChild(ele);
        }
        if (props != null) {
            this.appendChild(props);
        }
    }

    public TableLineProperties getTopBorderLineProperties() {
        ArrayList<TableElement> list = this.getChildren(TopBorderLineProperties);

        if (!list.isEmpty()) {
            return (TableLineProperties) list.get(0);
        }
        return null;
    }

    /**
     * Same pattern keyed by lnB; null clears the bottom border.
     */
    public void setBottomBorderLineProperties(TableLineProperties props) {
        ArrayList<TableElement> list = this.getChildren(BottomBorderLineProperties);
        for (TableElement ele : list) {
            this.removeChild(ele);
        }
        if (props != null) {
            this.appendChild(props);
        }
    }

    public TableLineProperties getBottomBorderLineProperties() {
        ArrayList<TableElement> list = this.getChildren(BottomBorderLineProperties);

        if (!list.isEmpty()) {
            return (TableLineProperties) list.get(0);
        }
        return null;
    }

    /**
     * Same pattern for the diagonal keyed by lnTlToBr.
     */
    public void setTopLefttoBottomRightBorderLineProperties(TableLineProperties props) {
        ArrayList<TableElement> list = this.getChildren(TopLefttoBottomRightBorderLineProperties);
        for (TableElement ele : list) {
            this.removeChild(ele);
        }
        if (props != null) {
            this.appendChild(props);
        }
    }

    public TableLineProperties getTopLefttoBottomRightBorderLineProperties() {
        ArrayList<TableElement> list = this.getChildren(TopLefttoBottomRightBorderLineProperties);

        if (!list.isEmpty()) {
            return (TableLineProperties) list.get(0);
        }
        return null;
    }

    /**
     * Same pattern for the diagonal keyed by lnBlToTr.
     */
    public void setBottomLefttoTopRightBorderLineProperties(TableLineProperties props) {
        ArrayList<TableElement> list = this.getChildren(BottomLefttoTopRightBorderLineProperties);
        for (TableElement ele : list) {
            this.removeChild(ele);
        }
        if (props != null) {
            this.appendChild(props);
        }
    }

    public TableLineProperties getBottomLefttoTopRightBorderLineProperties() {
        ArrayList<TableElement> list = this.getChildren(BottomLefttoTopRightBorderLineProperties);

        if (!list.isEmpty()) {
            return (TableLineProperties) list.get(0);
        }
        return null;
    }

    /**
     * Stored as an Integer, which getAnchor casts back, reading 0 when unset.
     */
    public void setAnchor(int value) {
        this.setAttribute(Anchor, value);
    }

    @Override
    public int getAnchor() {
        Object object = this.getAttribute(Anchor);
        return object != null ? (Integer)object : 0;
    }

    public void setAnchorCenter(Boolean value) {
        this.setAttribute(AnchorCenter, value);
    }

    /**
     * Unset reads as false.
     */
    public Boolean getAnchorCenter() {
        Object object = this.getAttribute(AnchorCenter);
        return object != null ? (Boolean)object : false;
    }

    public void setHorizontalOverflow(STTextHorzOverflowType value) {
        this.setAttribute(HorizontalOverflow, value);
    }

    /**
     * Null when unset; the four margin getters below follow the same rule.
     */
    public STTextHorzOverflowType getHorizontalOverflow() {
        Object object = this.getAttribute(HorizontalOverflow);
        return object != null ? (STTextHorzOverflowType)object : null;
    }

    public void setBottomMargin(STCoordinate value) {
        this.setAttribute(BottomMargin, value);
    }

    public STCoordinate getBottomMargin() {
        Object object = this.getAttribute(BottomMargin);
        return object != null ? (STCoordinate)object : null;
    }

    public void setLeftMargin(STCoordinate value) {
        this.setAttribute(LeftMargin, value);
    }

    public STCoordinate getLeftMargin() {
        Object object = this.getAttribute(LeftMargin);
        return object != null ? (STCoordinate)object : null;
    }

    public void setRightMargin(STCoordinate value) {
        this.setAttribute(RightMargin, value);
    }

    public STCoordinate getRightMargin() {
        Object object = this.getAttribute(RightMargin);
        return object != null ? (STCoordinate)object : null;
    }

    public void setTopMargin(STCoordinate value) {
        this.setAttribute(TopMargin, value);
    }

    public STCoordinate getTopMargin() {
        Object object = this.getAttribute(TopMargin);
        return object != null ? (STCoordinate)object : null;
    }

    public void setTextDirection(int value) {
        this.setAttribute(TextDirection, value);
    }

    /**
     * The vert attribute as an int, 0 when absent; getTextFlow reports this same value.
     */
    public int getTextDirection() {
        Object object = this.getAttribute(TextDirection);
        return object != null ? (Integer)object : 0;
    }

    @Override
    public int getTextFlow() {
        return getTextDirection();
    }

    /**
     * These answers ignore stored attributes: no fit to shape, autofit 0 and wrap mode 0.
     */
    public boolean fitToShape() {
        return false;
    }

    public int getAutofit() {
        return 0;
    }

    @Override
    public int getWrapMode() {
        return 0;
    }
    public void setFillContext(TableFillContext fillContext) {
        this.fillContext = fillContext; 
    }
    
    /**
     * Creates and stores a context on first call, so later calls return the same instance until
     * setFillContext replaces it.
     */
    public TableFillContext getFillContext() {
        if(fillContext == null) {
            fillContext = new TableFillContext();
            
        }
        
        return fillContext;
    }
    
    /**
     * Builds a new element with this name and puts each attribute value under the same key.
     */
    @Override
    public Object clone() {
        TableCellProperties newProps = new TableCellProperties(this.getName());

        if (this.hasAttributes()) {
            Iterator<String> iter = this.getAttributesKeyIterator();

            String key;
            while (iter.hasNext()) {
                key = iter.next();
                newProps.setAttribute(key, this.getAttribute(key));

            }

        }

        // Children are added by reference, so border line objects are shared and edits through
        // either copy show in both.
        ArrayList<TableElement> list = this.getChildren();
        newProps.getChildren().addAll(list);

        // The fill context is shared as well; if it is still null, each copy later creates its
        // own.
        newProps.setFillContext(this.fillContext);

        return newProps;
    }
}
