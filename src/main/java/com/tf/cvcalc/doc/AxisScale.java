/*
 * Resolves an axis scale from a series data record. Bound entries are resolved through their
 * formats against the workbook into minCol, maxCol and stepCol. Item references are evaluated
 * against the series' sorted values into minValue, maxValue and stepValue. Position decides
 * meaning: with two entries the second is the step, and with three the second is the maximum and
 * the third the step.
 */
package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.util.ChartDataUtil;

/**
 * Axis scale values resolved from a series data record.
 * 
 */
public final class AxisScale {
	
    /** Axis minimum */
    public double minValue;
    
    /** Axis maximum */
    public double maxValue;
    
    /** Major unit value */
    public double stepValue;
    
    /** True: a maximum was given (three entries) */
    public boolean hasSecondary;
    
    /** Cached records */
    private SeriesDataRecord rangeSpec;
    private CVSheet sheet;
    
    /** Axis minimum */
    public int minCol;
    /** Axis maximum */
    public int maxCol;
    
    /** Major unit value */
    public int stepCol;
    
    /**
     * Creates and computes a new AxisScale object
     */
    public AxisScale(CVSheet sheet, SeriesDataRecord rangeSpec) {
        this.sheet = sheet;
        this.rangeSpec = rangeSpec;
        // compute reads both sheet and rangeSpec, so it must run after they are assigned.
        compute();
    }	
	
    private void compute()
    {
        // With a single bound only minCol is set; with cnt 2, minCol and stepCol are set while
        // maxCol stays 0 and hasSecondary stays false.
        int cnt = rangeSpec.getBoundCount();
        for (int i=0; i<cnt; i++)
        {
            ValueEntry entry = rangeSpec.getBound(i);
            switch(i)
            {
                
                case 0:
                	minCol = entry.format.resolve(sheet.getWorkbook());
                	break;
                	
                case 1:
                	// Position 1 is the step when there are two entries, but the maximum when
                	// there are three.
                	if (cnt == 2)
                	{
		                // step information is optional
		                this.stepCol = entry.format.resolve(sheet.getWorkbook());
                	}
	                else if (cnt == 3)
	                {
	                	// 3. item
	                	maxCol = entry.format.resolve(sheet.getWorkbook());
	                	hasSecondary = true;
	        		}
                    break;
                
                case 2:
                {
	                // step information is optional
	                this.stepCol = entry.format.resolve(sheet.getWorkbook());
	                break;
                }
            }
        }
	
        // The values are sorted ascending, so the first and last elements are the data extremes;
        // for example, {3, 1, 7} gives minCell 1 and maxCell 7.
        double[] numData = ChartDataUtil.getSortedSeriesValues(sheet, rangeSpec.index);
        // When the series has no values, minValue, maxValue and stepValue keep their default of 0.
        if(numData.length > 0) {
            double minCell = numData[0];
            double maxCell = numData[numData.length - 1];

	        // The item count is taken separately from the bound count, so either loop can set
	        // hasSecondary.
	        int itemCnt = rangeSpec.getItemCount();
	        
	        for (int i=0; i<itemCnt; i++)
	        {
	        	NumberRefEntry item = rangeSpec.getItem(i);
	        	System.out.println("");
	        	switch (i)
	        	{
	        		case 0:
	        		{
	        			this.minValue = ChartDataUtil.computeBoundValue(sheet, item.ref, minCell, maxCell, numData);
	        			break;
	        		}
	        		case 1:
	        			if (itemCnt == 2)
	                	{
			                // step information is optional
	        				this.stepValue= ChartDataUtil.computeBoundValue(sheet, item.ref, minCell, maxCell, numData);
	                	}
		                else if (itemCnt == 3)
		                {
		                	// 3. item
		                	this.maxValue = ChartDataUtil.computeBoundValue(sheet, item.ref, minCell, maxCell, numData);
		                	hasSecondary = true;
		        		}
	        			break;
	        		case 2:
	        		{
	        			this.stepValue = ChartDataUtil.computeBoundValue(sheet, item.ref, minCell, maxCell, numData);
	        			break;
	        		}
	        	}
	        }
        }
    }
}
