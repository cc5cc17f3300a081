package com.tf.show.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.common.ShowResources;
import com.tf.show.util.ShapeUtils;

import com.tf.awt.Dimension;
import java.io.Serializable;
import java.util.Vector;

/**
 * Document page setup
 */
public class PageSetup implements Serializable {

	private static final long serialVersionUID = -1116594426882190916L;

	public static final Vector<Integer> paperTypes = new Vector<Integer>();

	private static String[] paperTypeNames;

	/**
	 * Supported paper types; each type is also the index of its name
	 */
	static {
		
		// The order here is the display order of the types, not their numeric order, so type 7 is
		// listed third.
		paperTypes.add(0);
		
        paperTypes.add(1);
		paperTypes.add(7);
		
        paperTypes.add(2);
		paperTypes.add(3);
		paperTypes.add(4);

		paperTypes.add(5);
		paperTypes.add(6);
	}

	// properties
	/** first slide number, 1-based */
	public int _nFirstSlideNumber = 1;

	/**
	 * The paper type; the initial type is the on-screen show type.
	 */
	public int _nPaperType = 0;

	/**
	 * The initial size is computed for type 0, landscape, and is null if the size lookup fails.
	 */
	public Dimension _paperSize = computePaperSize(_nPaperType, false);

	public boolean _bOtherViewsPortrait = true;

	/**
	 * @return localized paper type name
	 */
	public static String getPaperTypeName(int paperTypeIndex) {

		if (paperTypeNames == null) {
			initPaperTypeNames();
		}

		// The index is the paper type value, so it must lie in 0 to 7 or an
		// ArrayIndexOutOfBoundsException is thrown.
		return paperTypeNames[paperTypeIndex];
	}

	public static Integer getPaperTypeCount() {

		if (paperTypeNames == null) {
			initPaperTypeNames();
		}

		return Integer.valueOf(paperTypeNames.length);
	}

	/**
	 * @return whether the paper is taller than it is wide.
	 */
	public final boolean isPortrait() {
		// A square paper counts as landscape.
		return _paperSize.width < _paperSize.height;
	}

	/**
	 * Set the paper type and compute the paper size for it.
	 * 
	 * @param paperType
	 * @param otherViewsPortrait
	 *            present the slide viewing direction : true is portrait,
	 *            otherwise it is landscape type
	 * @param isPapersize
	 */
	public final void setPaperType(int paperType, boolean otherViewsPortrait, boolean isPapersize) {

		// reject unsupported paper types
		if (!paperTypes.contains(paperType)) {
			// Unsupported types are rejected before any field changes, so the object stays
			// unchanged on failure.
			throw new IllegalArgumentException("Can not support PaperType : " + paperType);
		}

		_nPaperType = paperType;
		_paperSize = computePaperSize(_nPaperType, otherViewsPortrait);
		// This flag is always set to true here, whatever direction was passed in.
		_bOtherViewsPortrait = true;

	}

	/**
	 * Unlike setPaperType, this does not check the type or compute a size, so the caller must pass
	 * a consistent pair.
	 */
	public final void setPaperSize(int paperType, Dimension paperSize, boolean otherViewsPortrait){
		_nPaperType = paperType;
		_paperSize = paperSize;
		_bOtherViewsPortrait = otherViewsPortrait;
	}

	/**
	 * Compute paper size for the paper type. Width and height are swapped
	 * when otherViewsPortrait is set.
	 * 
	 * @param paperType
	 * @param otherViewsPortrait
	 *            present the showing direction of paper
	 * @return computed paper size, or <code>null</code> if it cannot be computed
	 */
	private static Dimension computePaperSize(int paperType, boolean otherViewsPortrait) {

		int paperWidth;
		int paperHeight;
		try {
			int[] paperTypeDimen = ShapeUtils.getEntry(paperType);

			// Portrait swaps the stored pair; for example an entry of {width 10, height 7} gives a
			// 7 by 10 size.
			if (otherViewsPortrait) {
				paperWidth = paperTypeDimen[1];
				paperHeight = paperTypeDimen[0];
			} else {
				paperWidth = paperTypeDimen[0];
				paperHeight = paperTypeDimen[1];
			}

		} catch (Exception e) {
			TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
			return null;
		}

		return new Dimension(paperWidth, paperHeight);
	}

	/**
	 * @return the newly created PageSetup
	 */
	public static PageSetup create() {
		return new PageSetup();
	}

	private static void initPaperTypeNames() {
		// The array position is the paper type value, so type 7, listed third in the type list, is
		// the last name here.
		paperTypeNames = new String[] { ShowResources.getString("IDS_PRESENTATION_TARGET_ONSCREENSHOW"),
				ShowResources.getString("IDS_PRESENTATION_TARGET_LETTERPAPER"),
				ShowResources.getString("IDS_PRESENTATION_TARGET_A4PAPER"), ShowResources.getString("IDS_PRESENTATION_TARGET_35MMSLIDES"),
				ShowResources.getString("IDS_PRESENTATION_TARGET_OVERHEAD"),
				ShowResources.getString("IDS_PRESENTATION_TARGET_BANNER"),
				ShowResources.getString("IDS_PRESENTATION_TARGET_CUSTOM"), ShowResources.getString("IDS_PRESENTATION_TARGET_A3PAPER"), };
	}
}
