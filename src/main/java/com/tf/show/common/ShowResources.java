/*
 * Loads the show model's localized string bundle once, when the class is first used, and serves
 * key lookups from it. The bundle is loaded for the UI locale first, and for en_US only if that
 * leaves it unset.
 */
package com.tf.show.common;

import com.tf.base.TFLog;
import com.tf.common.util.ResourceBundleLoader;
import com.tf.show.util.ShapeUtils;

import java.util.Locale;
import java.util.MissingResourceException;

public final class ShowResources {

	private static ResourceBundleLoader resources;
	static {
	    ClassLoader loader = ShapeUtils.class.getClassLoader();
	    try {
	    	Locale locale = ShapeUtils.getLocale();
	    	if(locale==null)	TFLog.info(TFLog.Category.SHOW, "Load Resource : UI LOCALE null");
	    	else				TFLog.info(TFLog.Category.SHOW, "Load Resource : UI LOCALE "+locale.toString());
            resources = ResourceBundleLoader.load("com.tf.show.doc.resources.ShowModelResource", locale, loader);
        } 
		catch (MissingResourceException e) {
				TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
		}
		finally {
			//로드가 실패하더라도 resources가 null이 되지않도록 임시적으로 조치여함
        	try {
				// Runs whether or not the first load threw, but reloads only when nothing was
				// loaded.
				if (resources == null)	resources = ResourceBundleLoader.load("com.tf.show.doc.resources.ShowModelResource", new Locale("en", "US"), loader);				
			}
			catch (Exception e) {
				TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
			}
		}
	}

	public final static String getString(String key) {
        // If both loads failed, resources is null and this call throws NullPointerException.
        return resources.getString(key);
    }
}
