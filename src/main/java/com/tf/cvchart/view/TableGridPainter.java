/*
 * Paints a data table: row header texts along the header row, each cell text in a grid of
 * equal-sized cells, then up to three sets of grid lines, each enabled by its own bit in the table
 * document's flags. A single columnBounds rectangle is moved to each text position in turn. The
 * shared text model and layout box are refilled for every text.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.DataTableDoc;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.PlotAreaController;
import com.tf.cvchart.view.ctrl.DataTableView;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.DrawOptions;
import com.tf.cvchart.view.ctrl.text.TextModel;

import com.tf.awt.Rectangle;

/**
 * Painter for table grid, row and column text,
 */
public final class TableGridPainter extends ContainerPainter {
	
	/**
	 * Constructor
	 * @param controller Controller whose view is painted.
	 */
	public TableGridPainter(ViewNode controller) {
		super(controller);
	}

	/**
	 * paintContent paints the grid, frame, row, column text.
	 */
	@Override
	public final void paintContent(ChartRenderer<?> g) {
		DataTableView tdc = (DataTableView) controller;
		
		AxisDocument title = ((DataTableDoc) tdc.data).legend.frame;
		// Grid lines use the legend frame's line format, or null when the table has no frame.
		LineFormatRec style = (title == null) ? null : title.lineFormat;
		
		String[][] label = tdc.cellValues;
		String[] slabel = tdc.rowHeaders;
		boolean[][] sday = tdc.cellFlags;
		Rectangle item = tdc.columnBounds;
		Rectangle axisArea = tdc.tableBounds;
		Rectangle category = tdc.headerBounds;
		Rectangle legend = tdc.rowBounds;
		TextModel props = tdc.textModel;
		LayoutBox m = tdc.layoutBox;
		
		// The columnBounds rectangle is repositioned in place, so after painting it holds the last
		// position drawn.
		item.y = category.y;
					
		// Draws the Series Label			
		for (int i = 0; slabel != null && i < slabel.length; i++) {
			item.x = category.x + item.width * i;				
			drawText(g, slabel[i], item, false, props, m);		
		}
		
		// Draws the Category Label
		for (int i = 0; label != null && i < label.length; i++) {
			// Row i starts at axisArea.y plus i cell heights, and column j at axisArea.x plus j
			// cell widths. Rows without values are skipped, and cellFlags must match the shape of
			// cellValues.
			item.y = axisArea.y + item.height * i;
			for (int j = 0; label[i] != null && j < label[i].length; j++) {				
				item.x = axisArea.x + item.width * j;
				drawText(g, label[i][j], item, (sday[i][j]), props, m);								
			}
		}
		
		// Draw Grid
		if (ChartMath.hasBitAt(((DataTableDoc) tdc.data).flags, 
				(short) 4, 2)) {			
			Rectangle be = tdc.getBounds();
			DrawOptions options = new DrawOptions();				 
			
			// Top Line
			g.drawLine(be.x + legend.width, be.y, axisArea.x + axisArea.width, be.y,style, options);
			
			// Middle Line
			g.drawLine(be.x, legend.y, axisArea.x + axisArea.width, legend.y,style,options);
			
			// Down Line
			g.drawLine(be.x, be.y + be.height, axisArea.x + axisArea.width,be.y + be.height, style, options);
			
			// Left Line
			g.drawLine((double)legend.x, legend.y, (double)be.x, be.y + be.height,style, options);
			
			// Completing Series Axis Line
			g.drawLine(be.x + legend.width, be.y, be.x + legend.width, be.y + be.height,style, options);
			
			// Completing Category Axis Line
			g.drawLine(axisArea.x + axisArea.width, be.y, axisArea.x + axisArea.width, be.y + be.height,style, options);		
		}	
		
		// Draw Category Grid
		if (ChartMath.hasBitAt(((DataTableDoc) tdc.data).flags, 
				(short) 2, 1)) {
			double beg = category.y, end = axisArea.y + axisArea.height;
			AxisGroupView acGroupCtrl = (AxisGroupView) ((PlotAreaController)tdc.parent).getGroupList().getChild(0);
			int count = acGroupCtrl.measureStack(false);
			DrawOptions options = new DrawOptions();
			// The header width is split evenly: a width of 300 with a count of 3 gives lines at
			// x+100 and x+200, with no line before the first column or after the last.
			float level = (float)category.width / (float)count;
			for(int i = 1; i < count; i++) {
				double xPointer = category.x + (level * i);
				g.drawLine(xPointer, beg, xPointer, end, style, options);
			}					
		}
		
		// Draw Series Grid
		if (ChartMath.hasBitAt(((DataTableDoc) tdc.data).flags, 
				(short) 1, 0)) {
			int bottomGrid = tdc.x;
			DrawOptions options = new DrawOptions();
			// label may be null here, as in the text loop above.
			for(int t = 1, length = (label == null) ? 0 : label.length; t < length; t++){				
				// Each row line moves 0.4 lower per row than a plain multiple of the cell height
				// and is then cut to a whole number: y 100, height 20, t 2 gives 140.8, drawn at
				// 140.
				double yPointer = axisArea.y + (item.height + 0.4) * t;
				yPointer = (int)yPointer;
				g.drawLine(bottomGrid, yPointer, axisArea.x + axisArea.width, yPointer, style, options);
			}							
		}		
	}
	
	private void drawText(ChartRenderer<?> g, String text, Rectangle item, boolean day, TextModel props, LayoutBox m) {
		DataTableView tdc = (DataTableView) controller;
		
		props.highlight = day;
		// Flagged cells are highlighted and get alignment 1, others get alignment 2; these values
		// remain in the shared text model.
		if (day) {
			props.horizontalAlign = 1;
		}
		else {
			props.horizontalAlign = 2;
		}
		props.text = text;
		m.layout(props, item, tdc.inverted);
		g.drawImage(m, item);
	}
}
