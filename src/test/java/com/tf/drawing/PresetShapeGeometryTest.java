package com.tf.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.GeneralPath;
import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.VmlPathParser;

import org.junit.Test;

/** getShape builds every preset range from its own table: adjust values and path, once per type. */
public class PresetShapeGeometryTest {

	private static void assertBuilt(int type) {
		AutoShape shape = PresetShapeGeometry.getShape(type);
		assertNotNull("path of " + type, shape.getOwnObjectProperty(IShape.PATH));
		String adjust = PresetShapeGeometry.getAdjustValues(type);
		if (adjust != null)
			assertEquals("first adjust value of " + type, Integer.parseInt(adjust.split(",")[0].trim()), shape.getAdjustValue(0));
	}

	@Test
	public void everyRangeIsBuiltFromItsTables() {
		assertBuilt(5);
		assertBuilt(102);
		assertBuilt(300);
		assertBuilt(301);
		assertBuilt(413);
	}

	@Test
	public void shapesAreCachedAndUnknownTypesStayBare() {
		assertSame(PresetShapeGeometry.getShape(102), PresetShapeGeometry.getShape(102));
		assertNull(PresetShapeGeometry.getShape(250).getOwnObjectProperty(IShape.PATH));
	}

	@Test
	public void everyPresetDrawsAPathNearItsBounds() {
		int drawn = 0;
		for (int type = 1; type <= 500; type++) {
			AutoShape proto = PresetShapeGeometry.getShape(type);
			if (proto == null || proto.getOwnObjectProperty(IShape.PATH) == null)
				continue;
			AutoShape shape = (AutoShape) proto.copy();
			Rectangle rect = new Rectangle(0, 0, 10000, 5000);
			shape.setBounds(new RectangularBounds(rect));
			ShapePath path = shape.getPath();
			GeneralPath outline = path.fillPath(shape, rect);
			if (outline == null)
				outline = path.strokePath(shape, rect);
			assertNotNull("path of " + type, outline);
			Rectangle box = outline.getBounds();
			// callouts and arrows may reach outside the shape, but not far
			String where = type + ": " + box.x + "," + box.y + " " + box.width + "x" + box.height;
			org.junit.Assert.assertTrue(where, box.width > 0 || box.height > 0);
			org.junit.Assert.assertTrue(where, box.x >= -12000 && box.y >= -8000);
			org.junit.Assert.assertTrue(where, box.x + box.width <= 22000 && box.y + box.height <= 13000);
			drawn++;
		}
		org.junit.Assert.assertTrue("presets drawn: " + drawn, drawn > 200);
	}

	@Test
	public void aFormulaAfterACommaIsOneArgument() {
		PathSegment[] segments = new VmlPathParser("m@6,l@7,0,21600,@10xe").parse();
		assertEquals(4, segments[1].getParams().length);
		assertEquals(10, segments[1].getParams()[3].value);
	}
}
