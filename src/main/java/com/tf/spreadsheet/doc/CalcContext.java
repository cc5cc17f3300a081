/*
 * Keeps a static registry of named calculation contexts and one current context. getInstance
 * resolves the context named CMCalc through findOrCreate, which reuses a registered context with
 * that name or creates and registers one. setInstance registers any other context and makes it
 * current. Each context also holds a list of calc targets, with the most recently added one as
 * current, plus a property table, a title and a text encoding.
 */
package com.tf.spreadsheet.doc;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.util.CharOrderComparator;
import com.tf.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Spreadsheet calculation context.
 */
public class CalcContext implements PropertyChangeHandler {

	protected static volatile CalcContext instance = null;

	/**
	 * Returns the shared calculation context, creating it if needed.
	 */
	public static CalcContext getInstance() {
		// Double-checked locking on the volatile field: the unsynchronized test skips the lock
		// once the current context is the one named CMCalc, and the repeated test inside the lock
		// keeps two threads from both replacing it. A context of another name set through
		// setInstance is replaced by CMCalc on the next call here.
		if (instance == null || !instance.name.equals("CMCalc")) {
			synchronized (CalcContext.class) {
				if (instance == null || !instance.name.equals("CMCalc")) {
					instance = CalcContext.findOrCreate("CMCalc");
				}
			}
		}

		return instance;
	}

	public static synchronized void setInstance(CalcContext context) {
		if (context != instance) {
			// Linear search by equals; only when the loop runs off the end is the context new, so
			// calling setInstance again with the same context adds no duplicate.
			int i = 0;
			for ( ; i < instances.size(); i++) {
				if (instances.get(i).equals(context))
					break;
			}
			if (i == instances.size()) {
				instances.add(context);
			}

			instance = context;
		}
	}

	protected static volatile ArrayList instances = new ArrayList();

	private static CharOrderComparator resources = null;

	/**
	 * Built once for the locale current at the first call and then reused, even if the locale
	 * changes later.
	 */
	public static CharOrderComparator getResources() {
		if (resources == null) {
			resources = CharOrderComparator.getInstance(LocaleProvider.getLocale());
		}

		return resources;
	}

	public static CalcContext peekInstance() {
		return instance;
	}

	private static synchronized CalcContext findOrCreate(String id) {
		int size = instances.size();
		for (int i = 0; i < size; i++) {
			CalcContext c = (CalcContext)instances.get(i);
			if (c.name.equals(id)) {
				return c;
			}
		}

		CalcContext c = new CalcContext(id);
		instances.add(c);
		return c;
	}

	protected String name;
	protected ArrayList targets = new ArrayList();
	private Map properties;
	protected Runnable onChange = null;
	public String title = null;
	/** the character set of the text (csv) file being read or written, null for the default */
	public String textEncoding;

	public CalcTarget current;

	protected CalcContext(String name) {
		this.properties = new Hashtable();
		this.name = name;
	}

	public void propertyChange(PropertyChangeEvent event) {

	}

	public final Object getProperty(Object key) {
		return this.properties.get(key);
	}

	/**
	 * The added target also becomes current, replacing the previous current target.
	 */
	public final void addTarget(CalcTarget target) {
		this.targets.add(target);
		this.current = target;
	}

	public final int getTargetCount() {
		return this.targets.size();
	}

	public final CalcTarget getTarget(int index) {
		return (CalcTarget)this.targets.get(index);
	}

	public static Dimension getDefaultSize() {
		return new Dimension(800, 600);
	}

	public double getDefaultWidth(FontDescriptor fd) {

		return 9.0;
	}

	public double getDefaultHeight(FontDescriptor fd) {

		return 9.0;
	}

	public String getLabel() {
		return null;
	}
}
