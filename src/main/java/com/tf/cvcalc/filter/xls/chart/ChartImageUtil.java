/*
 * Renders the chart of a chart-control shape into a TFPicture by passing its model to a
 * platform-specific ChartImageRenderer. The renderer is loaded by reflection, so this class has no
 * compile-time link to either helper. The image size comes from the host bounds in twips,
 * converted to pixels. The method returns null for shapes that are not chart controls, when the
 * renderer returns no bytes, and when anything throws during the process.
 */
package com.tf.cvcalc.filter.xls.chart;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartControlModel;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.spreadsheet.dex.ChartImageRenderer;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.seltatec.io.RoBinary;

import com.tf.awt.Rectangle;

public class ChartImageUtil {

	public static TFPicture makeChartImage(CVHostControlShape shape, ShapeBounds hostBounds) {
		
		IShape hostShape = shape;
		String helperName = null;
		if (AutoRecoverySettings.isAndroid()) {
			helperName = "com.tf.thinkdroid.calcchart.view.filter.xls.AndroidChartImageHelper";
		} else {
			helperName = "com.tf.cvchart.view.filter.SwingChartImageHelper";
		}

		try {
			// The helper class must have a static no-argument getInstance method, because it is
			// invoked with a null target.
			Class<?> cls = Class.forName(helperName);
			ChartImageRenderer chartImageHelper = (ChartImageRenderer) cls.getMethod("getInstance").invoke(null);

			if (shape.isChartControl()) {
				ChartControlModel chartControl = (ChartControlModel)shape.getControlModel();
				final int BoundsWidth;
				final int BoundsHeight;
				if (hostBounds instanceof RectangularBounds) {
					BoundsWidth = ((RectangularBounds) hostBounds).getWidth();
					BoundsHeight = ((RectangularBounds) hostBounds).getHeight();

				} else if (hostBounds instanceof ChildBounds) {
					// Child bounds are ratios of a parent rectangle. The cached local bounds are
					// used when present. Otherwise the loop climbs through every enclosing group
					// and keeps the last rectangular bounds it finds, so the outermost such group
					// is used.
					Rectangle localBounds = (Rectangle)shape.getObjectProperty(CVAutoShape.LOCAL_BOUNDS);
					if (localBounds == null) {
						IShape sh2 = hostShape;
						while (sh2.getContainer() instanceof GroupShape) {
							sh2 = (IShape)sh2.getContainer();

							ShapeBounds sb = sh2.getBounds();
							if (sb instanceof RectangularBounds) {
								localBounds = ((RectangularBounds)sb).getRectangle();
							}
						}
					}
					RatioBounds ratioBounds = ((ChildBounds) hostBounds).ratioBounds;
					// The result is the scaled span. For example, width
					// 1000 and ratio 0.2 to 0.7 give 500 twips.
					BoundsWidth = (int) (localBounds.width * (ratioBounds.right - ratioBounds.left));
					BoundsHeight = (int) (localBounds.height * (ratioBounds.bottom - ratioBounds.top));
				} else {
					BoundsWidth = 0;
					BoundsHeight = 0;
				}

				int width = UnitConverter.twipsToPixels(BoundsWidth);
				int height = UnitConverter.twipsToPixels(BoundsHeight);

				// A zero side, such as from bounds of another kind, falls back to a 100 by 100
				// pixel image instead of an empty one.
				if (width == 0 || height == 0) {
					TFLog.warn(Category.CALC, "Chart bounds is invalidate");
					width = height = 0x64;
				}

				// creating chart image
				byte[] chartImg = chartImageHelper.makeByteArrayOfChartImage(chartControl, chartControl.sheet, width, height);
				if (chartImg != null) {
					// creating the picture
					RoBinary input = RoBinary.fromBytes(chartImg);
					TFPicture picture = new TFPicture(input, 4);
					picture.chartImage = true;
					return picture;
				}
			}
		} catch (Throwable ign) {
			TFLog.warn(Category.CALC, ign.getMessage(), ign);
		}
		return null;
	}
}
