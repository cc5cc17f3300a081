/*
 * Forwards partial-load requests to one globally installed Loadable and times each call. With no
 * loader installed, every request returns false.
 */
package com.tf.show.util;

import com.tf.base.measure.TimeMeasure;

public final class PartialLoader {

    static Loadable loader;

    public static void setLoader(Loadable loader) {
        PartialLoader.loader = loader;
    }

    /**
     * Being synchronized, only one load runs at a time, so the shared timer's start and stop calls
     * never interleave.
     */
    public synchronized static boolean load(int id, int doColor) {
		if (loader != null) {
			if(timer != null) timer.start();
			boolean result = loader.load(id, doColor);
			if(timer != null) timer.stop();
			return result;
		}
		return false;
	}

	private static TimeMeasure timer = TimeMeasure.create("PartialLoader.load()");
}
