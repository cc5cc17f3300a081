package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.AttachedLabelRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.doc.rec.LineRecord;
import com.tf.cvchart.doc.rec.PICFRec;
import com.tf.cvchart.doc.rec.PageSetupRec;
import com.tf.cvchart.doc.rec.PieFormatRec;
import com.tf.cvchart.doc.rec.SerFmtRec;
import com.tf.cvchart.doc.rec.SheetRec;

/**
 * A class to handle Charts' Records.
 *
 */
public final class ChartRecords extends ChartModelObject {
	
	/**
	 * contains the PageSetupRec attribute.
	 */
	public PageSetupRec pageSetup = new PageSetupRec();
	
	/**
	 * contains the SheetRec attribute.
	 */
	public SheetRec sheetRec = new SheetRec();
	
	/**
	 * contains the LineFormatRec attribute.
	 */
	public LineFormatRec lineFormat;
	
	/**
	 * contains the AreaFormatRec attribute.
	 */	
	public AreaFormatRec fillFormat;
	
	/**
	 * contains the PieFormatRec attribute.
	 */
	public PieFormatRec axisRec;
	
	/**
	 * contains the SerFmtRec attribute.
	 */	
	public SerFmtRec seriesRec;
	
	/**
	 * contains the LineRecord attribute.
	 */	
	public LineRecord markerRec;
	
	/**
	 * contains the AttachedLabelRec attribute.
	 */	
	public AttachedLabelRec legendRec;
	
	/**
	 * contains the FillEffectRec attribute.
	 */	
	public FillEffectRec titleRec; 
	
	/**
	 * contains the PICFRec attribute.
	 */	
	public PICFRec textRec; 
	
	/**
	 * Constructor.
	 * @param context ChartModel context
	 */
	public ChartRecords(ChartModel context) {
		super(context);		
	}
	
	/**
	 * @return true if the chart is visible else false
	 */
	public final boolean isVisible() {
		// in case of the default chart
		// 1. no titles, 2. lineFormat is not customized, 3. area is not show, 4. pattern is default
		if(titleRec == null && lineFormat != null && !lineFormat.isCustomized() && 
		   fillFormat != null && !fillFormat.visible && fillFormat.pattern == 0) {
			// A chart with no title, an unmodified line format and a hidden default fill counts as
			// not visible, whatever the series flags say.
			return false;
		}
		if(seriesRec != null) {
			// Only bit 2 of the series flags decides visibility once the default-chart check above
			// has not matched.
			return ChartMath.hasBitAt(seriesRec.flags, (short)0x0004, 2);
		}		
		// Without series flags the chart is treated as hidden.
		return false;
	}
	
	/**
	 * @param mode the mode of the chart
	 */
	public final void setDisplayMode(int mode) {
		// The mode is narrowed to short, so values outside the short range wrap.
		pageSetup.displayMode = (short)mode;
	}	
	
	/**
	 * Copies these records into a new object bound to the given model.
	 * @param docu the model of the copy
	 * @return the copy
	 */
	@Override
	public final Object copy(ChartModel docu) {
		// The copy is bound to the given model, not to this object's model.
		ChartRecords copyObj = new ChartRecords(docu);
		
		// The page setup and sheet record are always present, so they are cloned without a null
		// check.
		copyObj.pageSetup = (PageSetupRec)pageSetup.clone();
		copyObj.sheetRec = (SheetRec)sheetRec.clone();
		
		if(lineFormat != null) {
			copyObj.lineFormat = (LineFormatRec)lineFormat.clone();
		}
		if(fillFormat != null) {
			copyObj.fillFormat = (AreaFormatRec)fillFormat.clone();
		}
		// The axis record and the series record are each copied when set.
		if(axisRec != null) {
			copyObj.axisRec = (PieFormatRec) axisRec.clone();
		}
		if(seriesRec != null) {
			copyObj.seriesRec = (SerFmtRec) seriesRec.clone();
		}
		if(markerRec != null) {
			copyObj.markerRec = (LineRecord) markerRec.clone();
		}
		if (legendRec != null) {
			copyObj.legendRec = (AttachedLabelRec)legendRec.clone();
		}
		if(titleRec != null) {
			copyObj.titleRec = (FillEffectRec)titleRec.clone();
		}
		if(textRec != null) {
			copyObj.textRec = (PICFRec)textRec.clone();
		}
		
		return copyObj; 
	}	

}
