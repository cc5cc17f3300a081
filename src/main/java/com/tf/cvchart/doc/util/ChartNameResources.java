/*
 * Loads the chart item, trendline and common item name strings from a resource bundle once per
 * process and exposes them as public static arrays. loadResources must run before the arrays are
 * read; until then they stay null.
 */
package com.tf.cvchart.doc.util;

import com.tf.base.TFLog;
import com.tf.common.util.ResourceBundleLoader;

import java.util.Locale;

/**
 * 차트의 이름이나 차트관련 텍스트문자열에 대한 resource들을 관리한다.
 */
public final class ChartNameResources {
    public static String[] itemNames;
    public static String[] trendlineNames;
    public static String[] commonItemNames;
    public static ResourceBundleLoader resources;
    
    public static synchronized void loadResources(Locale locale, Object obj) {
        try {
            // Only the first successful load counts: once resources is non-null, later calls skip
            // loading whatever locale they pass.
            if (resources == null) {
                // resource를 load한다.
                resources = ResourceBundleLoader.load("com.tf.cvchart.doc.resources.ItemNameResource", locale,
                        obj.getClass().getClassLoader());
                
                if (resources != null) {
                    itemNames = loadNameArray("ITEM_NAME", 26);
                    trendlineNames = loadNameArray("TRENDLINE_NAME", 6);
                    commonItemNames = loadNameArray("ITEM_NAME_COMMON", 6);
                }
            }
        } catch (Exception e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        }
        
    }
    
    /**
     * Reads key_0 through key_(count-1), for example ITEM_NAME_0 to ITEM_NAME_25 for 26 items.
     * Each value must be a String or the cast throws, which loadResources catches and logs.
     */
    private static String[] loadNameArray(String key, int count) {
        final String[] names = new String[count];
        
        for (int i = 0; i < count; i++) {
            names[i] = (String) resources.getObject(key + "_" + i);
        }
        
        return names;
    }
}
