package com.tf.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
}
