/*
 * Chooses the renderer for each shape on a sheet. Groups get a GroupShapeRenderer that builds
 * their children through this same factory, and host-control shapes whose model is a ChartModel
 * get a chart renderer. Every other non-null shape, including other control shapes, gets a
 * CalcShapeView tied to the host, and a null shape yields null.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calcchart.view.ChartShapeRenderer;
import com.tf.thinkdroid.drawing.view.GroupShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeRenderer2;
import com.tf.thinkdroid.drawing.view.ShapeViewFactory;

public final class CalcShapeViewFactory extends ShapeViewFactory {
	private SheetShapeRenderer host;
	
	public CalcShapeViewFactory(SheetShapeRenderer host) {
		this.host = host;
	}

	public final ShapeRenderer2<?> createShapeView(IShape shape) {
		if (shape == null) {
			return null;
		}
		if (shape instanceof GroupShape) {
			return new GroupShapeRenderer<GroupShape>((GroupShape) shape, this);
		} else if ((shape instanceof CVHostControlShape)) {
			CVHostControlShape ctlshape = (CVHostControlShape) shape;
			if (ctlshape.getControlModel() instanceof ChartModel) {
				return new ChartShapeRenderer(shape, (ChartModel) ctlshape.getControlModel());
			}
		}
		return new CalcShapeView(shape, host);
	}
	
	@Override
	public final ShapeRenderer2<?> createView(IShape shape) {
		return createShapeView(shape);
	}
	
}
