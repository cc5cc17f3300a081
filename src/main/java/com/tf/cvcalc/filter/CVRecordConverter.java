package com.tf.cvcalc.filter;

import com.tf.common.api.ActionSource;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.ItemSet;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.cvcalc.doc.ControlModel;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ApplicationListener;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.filter.DrawingRecordConverter;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.BinaryRecord;
import com.tf.drawing.RectangularBounds;
import com.tf.spreadsheet.filter.BookLoader;
import com.seltatec.io.DocumentSession;

import com.tf.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Converts the drawing records of a sheet into shapes.
 */
public class CVRecordConverter extends DrawingRecordConverter {

    /**
     * Every field is set only by init. The create and convert methods dereference them, so init
     * must run first.
     */
    private ActionSource book;
    private ShapeContainer sheet;
    private Map txoMap;
    private Map hostCtrlMap;
    private Map objMap;
    private Queue<Integer> objIDQueue;
    private HashMap macroFormulaMap;

    public CVRecordConverter(DocumentSession docSession) {
        super(docSession);
    }
    
    /**
     * initializes this object for the converting the textboxes.
     * 
     * @param sheet the sheet which text boxes include.
     * @param txoMap the map which have the TXO mapped on the id.
     */
    public void init(ActionSource book, ShapeContainer sheet, HashMap txoMap, HashMap hostCtrlMap,
            HashMap objMap, HashMap macroFormulaMap, Queue<Integer> objIDQueue) {
        // enter the informations.
        this.book = book;
        this.sheet = sheet;
        this.txoMap = txoMap;
        this.hostCtrlMap = hostCtrlMap;
        this.objMap = objMap;
        this.objIDQueue = objIDQueue;
        this.macroFormulaMap = macroFormulaMap;
    }
    
    protected static int readShort(byte[] buf, int offset) {
        int byte0 = (int)buf[offset] & 0xFF;
        int byte1 = (int)buf[offset + 1] & 0xFF;

        int res = byte0;
        res |= (byte1 << 8);

        return res;
    }

    protected static int readInt(byte[] buf, int offset) {
        int byte0 = (int)buf[offset] & 0xFF;
        int byte1 = (int)buf[offset + 1] & 0xFF;
        int byte2 = (int)buf[offset + 2] & 0xFF;
        int byte3 = (int)buf[offset + 3] & 0xFF;

        int res = byte0;
        res |= (byte1 << 8);
        res |= (byte2 << 16);
        res |= (byte3 << 24);

        return res;
    }

    /**
     *  The first short of a client anchor is stored on the shape as its anchor flag.
     */
    @Override
    public ShapeBounds createBounds(MsofbtAnchor anchor, IShape shape) {
        byte[] anchorBytes = anchor.m_anchor;
        ShapeBounds sb;

        if (anchor instanceof MsofbtClientAnchor) {
            int anchor_Byte0_Flag = readShort(anchorBytes, 0);
            int anchor_Row1 = readShort(anchorBytes, 2);
            int anchor_Col1 = readShort(anchorBytes, 4);
            // In this layout each field is 2 bytes: dx1 at 6, row1 offset at 8, col2 at 10, row2
            // at 12, dx2 at 14, dy2 at 16.
            int anchor_Dx1 = readShort(anchorBytes, 6);
            int anchor_Row1Offset = readShort(anchorBytes, 8);

            int anchor_Col2 = readShort(anchorBytes, 10);
            int anchor_Row2 = readShort(anchorBytes, 12);
            int anchor_Dx2 = readShort(anchorBytes, 14);
            int anchor_Dy2 = readShort(anchorBytes, 16);

            sb = new com.tf.cvcalc.doc.ShapeBounds(new CellAnchor(
                    anchor_Dx1, anchor_Row1Offset, anchor_Row1, anchor_Col1, anchor_Dx2, anchor_Dy2, anchor_Col2, anchor_Row2));

            shape.put(IShape.ANCHOR_FLAG, new Integer(anchor_Byte0_Flag));
        } else {
            int nStrA = readInt(anchorBytes, 0);
            int nStrB = readInt(anchorBytes, 4);
            int nStrC = readInt(anchorBytes, 8);
            int nStrD = readInt(anchorBytes, 12);
            // Negative left and top clamp to 0, but width and height still use the unclamped
            // values. Left -10 and right 90 give x 0 and width 100.
            sb = new RectangularBounds(new Rectangle((nStrA >= 0) ? nStrA : 0, (nStrB >= 0) ? nStrB : 0, nStrC - nStrA, nStrD - nStrB));
        }
        return sb;
    }

    /**
     * Sets the Rich-text to the Shape.
     * 
     */
    @Override
    public void convertTextbox(MRecord cont, IShape shape) {
        
        // Textboxes are found by the shape's OBJ record id, the key the loader files them under. A
        // missing entry sets a null textbox.
        Integer key = (Integer) shape.get(IShape.OBJECT_ID);

        ShapeClientTextbox textbox = (ShapeClientTextbox)txoMap.get(key);

        shape.setClientTextbox(textbox);
    }
    
    private void fillUnSupportMessage(ContextItem item) {
        // store the unsupported message.
        DocumentContext context = DocumentContext.get(this.book);
        ItemSet itemSet = context.getItemSet();
        // Each unsupported item is recorded at most once per document, and nothing is recorded
        // without an item set.
        if (itemSet != null && !itemSet.contains(item)) {
            itemSet.add(item);
        }
    }
    
    /**
     * @see com.tf.drawing.filter.DrawingRecordConverter#createShapeInstance(MContainer)
     */
    @Override
    public IShape createShapeInstance(MContainer con) {
        // 61450 is 0xF00A. A missing record makes sp null and throws NullPointerException.
        MsofbtSp sp = (MsofbtSp)con.findChild(61450);
        
        // Returns <code>null</code> if the shape record has no flag set.
        if (sp.hasAnyFlagMask() == false) {
            // Returning before poll means shapes with no flags do not use up an object id.
            return null;
        }
        
        // Ids are taken in queue order, one per flagged shape and one per group, so records must
        // be converted in file order. An empty queue gives null and a NullPointerException.
        int objID = this.objIDQueue.poll().intValue();
        int shapeType = sp.getInstance();

        Integer key = new Integer(objID);
        BinaryRecord objRecord = (BinaryRecord)this.objMap.get(key);
        CVHostControlShape hostCtrlShape = (CVHostControlShape) this.hostCtrlMap.get(key);

        // basically the shape of hostCtrlMap or sheet.
        IShape shape = hostCtrlShape;
        if (shape != null) {
            ControlModel ctrlModel = hostCtrlShape.getControlModel();
            
            if (ctrlModel instanceof ChartControlModel) {
                ChartControlModel chartModel = (ChartControlModel)ctrlModel;
                chartModel.shapeId = sp.spid;
            }
        } else {
            // If the sheet has no shape of this type, the put calls below throw.
            shape = this.sheet.findShape(shapeType, false, false);
        }
        
        byte[] infoArray = (byte[])this.macroFormulaMap.get(key);
        if (infoArray != null) {
            shape.put(IShape.MACRO_FORMULA, infoArray);
        }
        
        shape.put(IShape.OBJECT_ID, key);
        shape.put(IShape.OBJECT_RECORD, objRecord);

        // stores whether flag 16 of the shape record is set
        if (sp.hasFlag(16)) {
            shape.put(IShape.HIT_TEST_HOST, Boolean.TRUE);
        } else {
            shape.put(IShape.HIT_TEST_HOST, Boolean.FALSE);
        }        
        
        // stores the unsupported message
        if (ShapeTypeUtil.isExtendedType(shape.getShapeType())) {
            this.fillUnSupportMessage(ContextItem.UNSUPPORTED_SHAPE);
        }
        
        return shape;
    }
    
    /**
     * @see com.tf.drawing.filter.DrawingRecordConverter#createGroupShapeInstance(MContainer)
     */
    @Override
    public GroupShape createGroupShapeInstance(MContainer cont) {
        // initializes some values.
        MRecord[] firstLevelContainers = cont.getChildren();
        // Assumes the first child is a shape container holding the group's MsofbtSp; otherwise the
        // cast or the spid read fails.
        MContainer mChild = (MContainer)firstLevelContainers[0];
        MsofbtSp spRecord = (MsofbtSp)mChild.findChild(61450);

        // reads the shape id.
        long objSpid = spRecord.spid;

        // generates the shape instance.
        GroupShape gShape = new GroupShape();
        gShape.setShapeID(objSpid);

        int objID = this.objIDQueue.poll().intValue();
        gShape.put(IShape.OBJECT_ID, new Integer(objID));
        gShape.put(IShape.OBJECT_RECORD, this.objMap.get(new Integer(objID)));

        // If group is diagram
        if (gShape.isDiagram()) {
            this.fillUnSupportMessage(ContextItem.UNSUPPORTED_DIAGRAM);
        }
        
        return gShape;
    }

    /**
     *  Sets the properties of the Shape to MsofbtOPT, the Microsoft Property Option Record.
     *  Shapes of type 75 whose lock aspect flag is -1 get their aspect ratio locked.
     */
    @Override
    public void convertOpt(MsofbtOPT opt, IShape shape) {

        // The lock flag can only set the aspect lock, never clear it, and the superclass
        // conversion still runs afterward.
        if (shape.getShapeType() == 75) {
            if (ApplicationListener.getLockAspectRatioState(opt) == -1) {
                shape.setLockAspectRatio(true);
            }
        }

        super.convertOpt(opt, shape);
    }
    
    /**
     * Convert anchor to bounds.
     */
    @Override
    public void convertAnchor(MsofbtAnchor anchor, IShape shape) {
        shape.setBounds(createBounds(anchor, shape));
    }
    
    /**
     * Not used; always returns null.
     * @param anchor the anchor record.
     * @return <code>null</code>.
     */
    public ShapeBounds createBounds(MsofbtAnchor anchor) {
        return null;
    }

    @Override
    public void convertData(MRecord rec, IShape shape) {
        // there is nothing to do.
    }

    @Override
    public void convertExOpt(MsofbtExOPT obj, IShape shape) {
        // there is nothing to do.
    }
    
    @Override
    public void convertChildBounds(IShape shape, ShapeBounds parentBounds, ShapeBounds childBounds) {
    	// get the actual bounds
    	Rectangle parent = ((RectangularBounds) parentBounds).getRectangle();
    	// Both bounds must be RectangularBounds; a child already converted to cell-anchored ShapeBounds or
    	// ChildBounds throws ClassCastException.
    	Rectangle child = ((RectangularBounds) shape.getBounds()).getRectangle();
    	// converts the bounds and fills into the shape.
    	shape.setBounds(new ChildBounds(ShapeUtil.toRatioBounds(parent, child)));
    }
}
