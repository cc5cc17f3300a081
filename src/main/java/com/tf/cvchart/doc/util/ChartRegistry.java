/*
 * Keeps a process-wide map from integer ids to chart models. Registering an id again replaces the
 * earlier chart, and looking up an unknown id returns null.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartModel;

import java.util.HashMap;

public final class ChartRegistry {
    
    private static HashMap<Integer, ChartModel> registry = new HashMap<Integer, ChartModel>();
    
    public static void registerChart(int id, ChartModel chart) {
        registry.put(id, chart);
    }
    
    public static ChartModel findChart(int id) {
        return registry.get(id);
    }

}
