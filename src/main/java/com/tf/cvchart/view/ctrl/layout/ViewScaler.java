package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.view.abs.ChartViewBase;
import com.tf.cvchart.view.ctrl.CompositeController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.util.ScaleAware;
import com.tf.awt.Dimension;

/**
 * A class that controls scale of the given view model.
 */
public final class ViewScaler {

	/** The view to control */
	public ChartViewBase<?> view;

	/** The size of the target page */
	public Dimension pageSize;

	/**
	 * Constructs a new view scaler object.
	 * @param view The view.
	 */
	public ViewScaler(ChartViewBase<?> view) {
		this.view = view;
	}

	/**
	 * Returns the subject's scale factor with magnification.
	 * @param m The current magnification.
	 * @return The subject's scale factor.
	 */
	public final float getScaleFactor(final float m) {

		// Fits the view into the page by the tighter of the two axis ratios, then divides out the
		// magnification; pageSize must be set first, see hasPageSize.
		return Math.min((float) view.originX / pageSize.width, (float) view.originY / pageSize.height)
				* (1 / m);
	}

	/**
	 * Returns whether a page size is set.
	 * @return whether a page size is set.
	 */
	public final boolean hasPageSize() {

		return pageSize != null;
	}

	/**
	 * Apply the given scale factor.
	 * @param composite the controller whose tree receives the scale
	 * @param scaleFactor the scale factor to apply
	 */
	public void applyScale(CompositeController composite, float scaleFactor) {
		// The composite itself is scaled before its children, and nested composites are visited
		// recursively so every ScaleAware node in the tree gets the same factor.
		if (composite instanceof ScaleAware) {
			((ScaleAware) composite).applyScale(view.getSheet().fontTable, scaleFactor);
		}

		final int childCount = composite.childCount();
		for (int i = 0; i < childCount; i++) {

			ViewNode node = composite.getChild(i);
			if (node instanceof ScaleAware) {
				((ScaleAware) node).applyScale(view.getSheet().fontTable, scaleFactor);
			}
			if (node instanceof CompositeController) {
				applyScale((CompositeController) node, scaleFactor);
			}
		}
	}
}
