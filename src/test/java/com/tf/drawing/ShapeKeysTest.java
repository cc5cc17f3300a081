/*
 * Checks that shape and format property keys read back what was stored. An AutoShape keeps values
 * set through put and the boolean setter, and its copy keeps them too. A key on bit 16 holds an
 * int. OuterShadowFormat's matrix and skew setters land on its named keys. A PositionFormat copy
 * keeps its resolve parent.
 */
package com.tf.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Keys beyond the IShape tables (sheet keys, subclass keys) and the shadow key names. */
public class ShapeKeysTest {

    @Test
    public void sheetKeysReadBack() {
        AutoShape shape = new AutoShape();
        // OBJECT_ID and HIT_TEST_HOST are stored as plain objects through put, while LOCK_SIZE
        // goes through the boolean setter, so both paths are checked.
        shape.put(IShape.OBJECT_ID, Integer.valueOf(7));
        shape.put(IShape.HIT_TEST_HOST, Boolean.TRUE);
        shape.setBooleanProperty(IShape.LOCK_SIZE, true);
        assertEquals(7, shape.get(IShape.OBJECT_ID));
        assertEquals(Boolean.TRUE, shape.get(IShape.HIT_TEST_HOST));
        // MACRO_FORMULA was never stored, so get gives null rather than a default value;
        // LOCK_POSITION likewise reports not defined.
        assertNull(shape.get(IShape.MACRO_FORMULA));
        assertTrue(shape.getBooleanProperty(IShape.LOCK_SIZE));
        assertFalse(shape.isDefined(IShape.LOCK_POSITION));

        IShape copy = shape.copy();
        assertEquals(7, copy.get(IShape.OBJECT_ID));
        assertEquals(Boolean.TRUE, copy.get(IShape.HIT_TEST_HOST));
    }

    @Test
    public void intKeyOnBit16IsKept() {
        AutoShape shape = new AutoShape();
        // The key's first argument is the single bit 1L << 16 = 65536; a value stored under it
        // must read back as 42 and count as defined.
        IShape.Key key = new IShape.Key(1L << 16, 2, 16);
        shape.setIntProperty(key, 42);
        assertTrue(shape.isDefined(key));
        assertEquals(42, shape.getIntProperty(key));
    }

    @Test
    public void shadowNamesAreTheImportedKeys() {
        OuterShadowFormat shadow = new OuterShadowFormat();
        // Each of the three setters gets a distinct value (0.5, 0.25, -0.5), so any mix-up between
        // keys fails the exact comparisons, whose delta is 0.
        shadow.setMatrixD(0.5);
        shadow.setMatrixC(0.25);
        shadow.setSkewXTangent(-0.5);
        assertEquals(0.5, shadow.getDoubleProperty(OuterShadowFormat.SCALE_Y), 0);
        assertEquals(0.25, shadow.getDoubleProperty(OuterShadowFormat.SKEW_X), 0);
        assertEquals(-0.5, shadow.getDoubleProperty(OuterShadowFormat.ORIGIN_X), 0);
    }

    @Test
    public void positionFormatCopyKeepsItsResolveParent() {
        PositionFormat parent = new PositionFormat();
        parent.setIntProperty(PositionFormat.ANCHOR_X, 3);
        PositionFormat position = new PositionFormat();
        position.setResolveParent(parent);
        // The copy never sets ANCHOR_X itself, so reading 3 shows lookups still fall through to
        // the same parent object that the identity check confirms.
        PositionFormat copy = (PositionFormat) position.copyFormat();
        assertTrue(copy.getResolveParent() == parent);
        assertTrue(copy.getKeySet().contains(Format.RESOLVE_PARENT));
        assertEquals(3, copy.getIntProperty(PositionFormat.ANCHOR_X));
    }
}
