/*
 * Abstract chart view, generic over the renderer's graphics type G, that answers ChartHost queries
 * by reaching through its ChartController to the chart model, the sheet and that sheet's workbook.
 * The constructor builds the controller first, because the layout manager wraps it and every later
 * query reads its data and sheetDoc fields. Subclasses supply three things: the renderer, the
 * layout box and the copy that clone returns. update() asks the controller to recompute the view
 * tree.
 */
package com.tf.cvchart.view.abs;

import com.tf.base.DebugLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ReferenceValueReader;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.exception.ChartException;
import com.tf.cvchart.doc.util.ChartNameResources;
import com.tf.cvchart.view.ChartHost;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.layout.ChartLayoutListener;
import com.tf.cvchart.view.ctrl.layout.ChartLayoutManager;
import com.tf.cvchart.view.ctrl.layout.ViewScaler;
import com.tf.cvchart.view.util.ChartTextUtil;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.BuiltinFormatTable;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatEngine;

public abstract class ChartViewBase<G> implements ChartHost {

    protected int width;
    protected int height;
    public int originX;
    public int originY;

    public boolean dirty = false;
    public ChartController viewController;
    public ChartLayoutListener layoutManager;
    public ViewScaler layout;
    protected ChartRenderer<G> renderCache;

    /**
     * The order of steps matters. First the controller is built, with this view as its
     * back-reference. Then the layout manager is built around the controller, and name resources
     * are loaded for the current locale. Only after that is the renderer created through the
     * subclass hook.
     */
    public ChartViewBase(ChartModel model, ShapeContainer shapes, SpreadsheetSheet sheet) {
    	viewController = new ChartController(model, shapes, sheet, this);
    	layoutManager = new ChartLayoutManager(viewController);
    	layout = new ViewScaler(this);
    	ChartNameResources.loadResources(LocaleProvider.getLocale(), this);
    	// createRenderer runs inside this constructor, before any subclass field initializers have
    	// run, so an implementation can rely only on its arguments and on the fields set above.
    	renderCache = createRenderer(sheet.getWorkbook(), model.drawingHost);
    }
    
    /**
     * Recomputes the origins of the controller tree. Any exception is swallowed, and its stack
     * trace is printed only when debug logging is enabled, so callers never see a failure from
     * this call.
     */
    public final void update() {
    	try {
            viewController.computeAbsoluteOrigin();
        } catch (Exception e) {
            if (DebugLog.getDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final ChartController getController() {
        return viewController;
    }

    @Override
    public final ChartModel getDocument() {
        return (ChartModel) viewController.data;
    }

    @Override
    public final LayoutBox getLayout() {
        // Builds a new LayoutBox on every call, through the subclass's createLayout, from the
        // workbook's font table and default styles.
        return createLayout(getSheet().fontTable, getSheet().getDefaultStyles());
    }

    @Override
    public final SpreadsheetSheet getRange() {
        return viewController.sheetDoc;
    }

    public final Workbook getSheet() {
        return viewController.sheetDoc.getWorkbook();
    }

    @Override
    public final SeriesFormat getModel() {
        return ((ChartModel) viewController.data).dataLabels.format;
    }

    @Override
    public final String[] getLabels(int seriesNumber, boolean isCategory) {
        ChartController controller = viewController;
        // Label strings come from the chart model, which is given the workbook that holds the
        // controller's sheet.
        return ((ChartModel) controller.data).getStrings(seriesNumber, isCategory, controller.sheetDoc.getWorkbook());
    }
    
    @Override
    public final Double[] getValues(int seriesNumber) {
        return viewController.getValues(seriesNumber);
    }

    @Override
    public final Double[] getSeriesValues(int seriesNumber, boolean isCategory) {
       return ((ChartModel) viewController.data).getValues(seriesNumber, true);
    }
    
    /**
     * Evaluates a formula token array to a cell region and returns the font index of one cell in
     * it. It returns 0 when the bytes are null, when the result is not a CVRegion, or when the
     * region's sheet is not found. For a one-column range, format offsets the row; otherwise it
     * offsets the column. For example, a range starting at row 1, column 1 with format 2 reads row
     * 3, column 1 if the range is one column wide, and row 1, column 3 if it is not.
     */
    @Override
    public final short readShort(byte[] byteArray, int format) {
    	ReferenceValueReader fEvaluator = ((ChartModel) viewController.data).formulaEvaluator;
    	if(byteArray == null) {
    		return 0;
    	}
    	
    	Object obj = fEvaluator.document.getFormulaParser().getEvaluator().evaluate(byteArray);
        if(!(obj instanceof CVRegion)) {
        	return 0;
        }
        
        CVRegion ref = (CVRegion)obj;
        SpreadsheetSheet fSheet = fEvaluator.document.getSheet(ref.resolveIndex(fEvaluator.document));
        // Only the first range of the region is consulted.
        CellRange fRef = ref.getRange(0);
        if(fSheet == null)  {
        	return 0;
        }
        if (fRef.getColCount() == 1) {
            return fSheet.getCellFormat(fRef.firstRow + format, fRef.firstCol).fontIndex;
        }

        return fSheet.getCellFormat(fRef.firstRow, fRef.firstCol + format).fontIndex;
    }
    
    @Override
    public final String getLabel(int seriesNumber, boolean useTerminatedString) {
        
        ChartController controller = viewController;
        Workbook workbook = getSheet();
        
        return ((ChartModel) controller.data).getLabelText(workbook, seriesNumber, useTerminatedString);
    }

    @Override
    public final FontTable getFormat() {
        return getSheet().fontTable;
    }

    @Override
    public final BuiltinFormatTable getStyle() {
        return getSheet().styleSheet;
    }

    @Override
    public final FormatEngine getAttributes() {
        return getSheet().defaultCellFormats;
    }

    @Override
    public final boolean is1904() {
        return getSheet().getSettings().is1904();
    }

    @Override
    public final boolean isEnabled() {
        return viewController.isLinked();
    }

    @Override
    public Object clone() {
        // Hands a clone of the current chart model to the subclass's copyWith, which builds the
        // returned view.
        return copyWith((ChartModel) getDocument().clone());
    }

    @Override
    public final ChartRenderer<G> getCanvas() {
        return renderCache;
    }

    /**
     * A redraw is needed when the controller's getDepth() reports true, or when ChartTextUtil
     * rejects the chart data with a ChartException. Otherwise the result is false.
     */
    protected boolean needsRedraw() {
        if (viewController.getDepth()) {
            return true;
        }

        try {
            ChartTextUtil.validateChartData(getDocument());

            return false;
        } catch (ChartException e) {
            return true;
        }
    }

    public final float getScale() {
        return renderCache.scale;
    }
    
    protected abstract ChartRenderer<G> createRenderer(Workbook workbook, ShapeContainer drawingHost);
    protected abstract ChartViewBase<G> copyWith(ChartModel model);
    public abstract LayoutBox createLayout(FontTable format, ColorPalette style);
}
