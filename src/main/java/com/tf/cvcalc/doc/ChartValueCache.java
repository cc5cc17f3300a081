/*
 * Computes a display value and a hidden flag for each point of a value series from a sheet, once,
 * in the constructor.
 */
package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.util.ChartDataUtil;

public final class ChartValueCache{
    /**
     * Cached values
     */
    public double[] values;
    
    /**
     * Per-value flags
     */
    public boolean[] flags;
    
    private CVSheet chartData;
    
    public ValueSeriesRecord series;
	
	/**
	 * Constructor
	 */
	public ChartValueCache(CVSheet sheet, ValueSeriesRecord range){
        chartData = sheet;
        series = range;
        computeValues();
	}
    
    /**
     * Computes the values of the series points
     */
    private void computeValues(){
        // Get the sorted value list
        double[] sorted = ChartDataUtil.getSortedSeriesValues(chartData, series.index);
        // With no sorted values, values and flags stay null.
        if (sorted.length > 0){
            // First and last of the sorted values
            double min = sorted[0];
            double max = sorted[sorted.length - 1];

            values = new double[series.points.size()];
            flags = new boolean[values.length];
            for (int i=0; i < values.length; i++){
                ValueItem entry = i < series.points.size() ? series.points.get(i) : null;
                // Each point's reference is resolved against the first and last sorted values. Its
                // hidden flag is stored at the same index as its value.
                double d = ChartDataUtil.computeBoundValue(chartData, entry.ref, min, max, sorted);
                values[i] = d;
                flags[i] = entry.hidden;
            }
        }
    }
}
