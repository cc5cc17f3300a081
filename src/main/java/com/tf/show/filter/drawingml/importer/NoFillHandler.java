/*
 * Handles the end of an a:noFill element by switching off whatever its parent element describes.
 * The parent tag name picks the target: the current shape's fill, the context's line format, the
 * slide background, the open group shape context, the run attributes, or the table cell or table
 * properties on top of the importer's table stack. A parent name that matches no branch leaves
 * everything unchanged.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.FillFormat;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.text.TextAttributes;

/**
 * The class has no fields, so one instance can serve every noFill tag; all state it changes lives
 * in the shape, context or importer.
 */
final class NoFillHandler extends BaseDrawingHandler {

    public NoFillHandler(ShapeSaxHandler handler) {
        super(handler, new String[0]);
    }

    @Override
    public final void end(String qName) {
        // The parent element name decides what "no fill" applies to, and each branch compares it
        // exactly.
        String parentName = getParentName();

        if (parentName.equals("spPr")) {
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFilled(false);
            currentShape().setFillFormat(fillFormat);
        } else if (parentName.equals("ln") || parentName.equals("lnL") || parentName.equals("lnR") || parentName.equals("lnT") || parentName.equals("lnB") || parentName.equals("lnBlToTr") || parentName.equals("lnTlToBr")) {
            // For outlines, including the table cell border tags lnL through lnTlToBr, noFill
            // hides the line instead of building an unfilled FillFormat.
            getContext().lineFormat.setVisible(false);
        } else if (parentName.equals("bgPr")) {
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFilled(false);
            saxHandler.importer.currentSlide.getBackground().setFillFormat(fillFormat);
        } else if (parentName.equals("grpSpPr")) {
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFilled(false);
            // The group fill is stored only when a shape context is open; otherwise the new format
            // is dropped.
            if(saxHandler.importer.currentShapeContext() != null)
            	saxHandler.importer.currentShapeContext().fillFormat = fillFormat;
        } else if (parentName.equals("rPr") || parentName.equals("defRPr") || parentName.equals("endParaRPr")) {
            FillFormat fillFormat = new FillFormat();
            fillFormat.setFilled(false);
            // rPr, defRPr and endParaRPr all write into the same runAttributes of the context.
            TextAttributes.setTextFillFormat(getContext().runAttributes, fillFormat);
        } else if (parentName.equals("tcPr")) {
	        	 // The element on top of the table stack is cast to TableCellProperties, so a tcPr
	        	 // parent must have left cell properties there.
	        	 TableElement tableTextContext = saxHandler.importer.tableHandler.peekElement();
	        	 FillFormat fillFormat = new FillFormat();
	            fillFormat.setFilled(false);
	            TableFillContext fillContext = TableFillContext.fillFormatToFillContext(fillFormat);
	            ((TableCellProperties)tableTextContext).setFillContext(fillContext);
        } else if (parentName.equals("tblPr")) {
 	        	 // As for cells, the top table element is cast, here to TableProperties, so a
 	        	 // tblPr parent must have left table properties on the stack.
 	        	 TableElement tableProperties = saxHandler.importer.tableHandler.peekElement();
 	        	 FillFormat fillFormat = new FillFormat();
 	            fillFormat.setFilled(false);

 	            TableFillContext fillContext = TableFillContext.fillFormatToFillContext(fillFormat);
 	            ((TableProperties) tableProperties).fillContext = fillContext;
         }
    }

}
