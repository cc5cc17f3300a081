/*
 * Builds escher record trees byte by byte, feeds them to ShapeTreeBuilder with a converter that
 * only reads anchors, and inspects the shapes left in a minimal top container. Helpers encode
 * little-endian integers and wrap a body in an 8-byte record header. Nested record calls build
 * containers from the inside out. Two tests pass raw bytes to convertSerialized. The third parses
 * a drawing-group container with RecordReader and passes it to convertDrawingContainer, with a
 * stub model whose default shape collects the group's properties.
 */
package com.tf.drawing.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.awt.Rectangle;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.filter.record.MsofbtAnchor;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** A serialized escher shape tree (group container, one shape) built by ShapeTreeBuilder. */
public class ShapeTreeBuilderTest {

    /**
     * Little-endian order puts the low byte first: le16(0x0181) gives 0x81, 0x01, and any bits
     * above 16 are dropped.
     */
    private static byte[] le16(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8)};
    }

    private static byte[] le32(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    /**
     * The header is verInst (version in the low 4 bits, instance above), then record type, then
     * body length, all little-endian, followed by the body; a 16-byte body gives a 24-byte record.
     */
    private static byte[] record(int verInst, int type, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(le16(verInst), 0, 2);
        out.write(le16(type), 0, 2);
        out.write(le32(body.length), 0, 4);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /** Anchors are 4 ints here: left, top, right, bottom. */
    private static final class TestConverter extends DrawingRecordConverter {
        TestConverter() {
            super(null);
        }

        /**
         * The data, textbox and child-bounds hooks do nothing, so in these tests only createBounds
         * affects what the converted shapes hold.
         */
        @Override
        public void convertData(MRecord clientData, IShape s) {
        }

        @Override
        public void convertTextbox(MRecord clientTextbox, IShape s) {
        }

        @Override
        public void convertChildBounds(IShape s, ShapeBounds dstBounds, ShapeBounds cAnchor) {
        }

        /**
         * Reads the anchor body as four little-endian ints at offsets 0, 4, 8 and 12 and turns
         * them into a Rectangle of width r - l and height b - t.
         */
        @Override
        public ShapeBounds createBounds(MsofbtAnchor anchor, IShape s) {
            byte[] a = anchor.m_anchor;
            java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(a).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // For example, an anchor of 100, 200, 1100, 700 becomes Rectangle(100, 200, 1000,
            // 500).
            int l = in.getInt(0), t = in.getInt(4), r = in.getInt(8), b = in.getInt(12);
            return new RectangularBounds(new Rectangle(l, t, r - l, b - t));
        }
    }

    /** The top-level container a slide or sheet is in the app. */
    private static final class TopContainer implements com.tf.drawing.ShapeContainer {
        /**
         * Top-level shapes the builder adds end up in this range, which getChildContainer hands
         * out and the tests scan afterwards.
         */
        final com.tf.drawing.ShapeRange shapes = new com.tf.drawing.ShapeRange();
        final com.tf.drawing.SolverContainer solver = new com.tf.drawing.SolverContainer();

        public com.tf.drawing.DrawingModel getModel() { return null; }
        public com.tf.awt.Color getColorAt(int index) { return null; }
        public com.tf.drawing.ShapeCollection getChildContainer() { return shapes; }
        public com.tf.drawing.SolverContainer getSolverContainer() { return solver; }
        public long getContainerId() { return 1; }
        public IShape findShapeById(long id) { return null; }
        /**
         * Returns a fresh AutoShape of the requested type on every call, ignoring add and
         * copyDefaults.
         */
        public IShape findShape(int type, boolean add, boolean copyDefaults) { return new com.tf.drawing.AutoShape(type); }
        public ShapeBounds getBoundsWithin(Rectangle bounds) { return new RectangularBounds(bounds); }
        public com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl getDrawingImpl() { return null; }
        public IShape getOutermostShape() { return null; }
    }

    @Test
    public void drawingWithOneShape() throws Exception {
        // Sp: version 2, instance = shape type 5 (round rectangle); spid 1025; flags HaveAnchor|HaveSpt|FlipH
        byte[] sp = record((5 << 4) | 2, 0xF00A, concat(le32(1025), le32(0x0200 | 0x0800 | 0x0040)));
        // Option record with version 3 and instance 1, holding one property entry: id 0x0181 with
        // value 0x0000FF00, which the last assertions expect as the shape's green fill color.
        byte[] opt = record((1 << 4) | 3, 0xF00B, concat(le16(0x0181), le32(0x0000FF00)));
        // Through TestConverter this anchor body becomes a 1000 x 500 rectangle at (100, 200).
        byte[] anchor = record(0, 0xF010, concat(le32(100), le32(200), le32(1100), le32(700)));
        // Container records use verInst 0x000F (version 15, instance 0), and their body is simply
        // the concatenation of their child records.
        byte[] spContainer = record(0x000F, 0xF004, concat(sp, opt, anchor));
        // the group's own first shape container (group Sp with the group flag) precedes the children
        byte[] groupSp = record(0x000F, 0xF004, record((0 << 4) | 2, 0xF00A, concat(le32(1024), le32(0x0001 | 0x0004))));
        byte[] spgr = record(0x000F, 0xF003, concat(groupSp, spContainer));
        byte[] dgContainer = record(0x000F, 0xF002, spgr);

        TopContainer target = new TopContainer();
        new ShapeTreeBuilder(new TestConverter()).convertSerialized(dgContainer, target, false);

        // the patriarch's shape container and the round rectangle
        IShape shape = null;
        // The group's own shape container may also add a child, so the loop picks the round
        // rectangle by shape type 5 while checking that every child's container is the target.
        for (int i = 0; i < target.getChildContainer().size(); i++) {
            IShape s = target.getChildContainer().getShape(i);
            assertTrue(s.getContainer() == target);
            if (s.getShapeType() == 5) {
                shape = s;
            }
        }
        assertTrue("round rectangle converted", shape != null);
        assertEquals(1025L, shape.getLongProperty(IShape.SHAPE_ID));
        assertTrue(shape.isFlipH());
        // Only the low 24 bits are compared, so whatever the packed int holds above them does not
        // matter.
        assertEquals(0x00FF00, shape.getFillFormat().getColor().toPackedInt() & 0xFFFFFF);
        Rectangle bounds = ((RectangularBounds) shape.getBounds()).getBounds(shape);
        // The width 1100 - 100 = 1000 and the y of 200 come straight from the anchor's right minus
        // left and its top.
        assertEquals(new Rectangle(100, 200, 1000, 500).width, bounds.width);
        assertEquals(200, bounds.y);
    }

    @Test
    public void aGroupKeepsItsShapesPastOneWithNoShapeFlags() throws Exception {
        // a group member whose Sp has only fChild set gets no shape instance
        byte[] bare = record(0x000F, 0xF004, record((1 << 4) | 2, 0xF00A, concat(le32(1026), le32(0x0002))));
        byte[] sp = record((5 << 4) | 2, 0xF00A, concat(le32(1027), le32(0x0002 | 0x0200 | 0x0800)));
        // This anchor uses record type 0xF00F rather than the first test's 0xF010; the
        // child-bounds hook is a no-op, so bounds are not checked here.
        byte[] anchor = record(0, 0xF00F, concat(le32(0), le32(0), le32(100), le32(100)));
        byte[] rect = record(0x000F, 0xF004, concat(sp, anchor));
        // A version 1 record holding 0, 0, 100, 100, placed with the group's own Sp in the group's
        // first shape container.
        byte[] spgrAtom = record(1, 0xF009, concat(le32(0), le32(0), le32(100), le32(100)));
        byte[] groupInfo = record(0x000F, 0xF004, concat(spgrAtom,
                record((0 << 4) | 2, 0xF00A, concat(le32(1025), le32(0x0001 | 0x0002 | 0x0200)))));
        // Order inside the group container: its info container first, then the bare member, then
        // the rectangle.
        byte[] group = record(0x000F, 0xF003, concat(groupInfo, bare, rect));
        byte[] groupSp = record(0x000F, 0xF004, record((0 << 4) | 2, 0xF00A, concat(le32(1024), le32(0x0001 | 0x0004))));
        byte[] dgContainer = record(0x000F, 0xF002, record(0x000F, 0xF003, concat(groupSp, group)));

        TopContainer target = new TopContainer();
        new ShapeTreeBuilder(new TestConverter()).convertSerialized(dgContainer, target, false);

        GroupShape converted = null;
        for (int i = 0; i < target.getChildContainer().size(); i++) {
            if (target.getChildContainer().getShape(i) instanceof GroupShape) {
                converted = (GroupShape) target.getChildContainer().getShape(i);
            }
        }
        assertTrue("group converted", converted != null);
        // Exactly one child: the bare member is skipped and the rectangle after it, of type 5, is
        // kept.
        assertEquals(1, converted.getChildContainer().size());
        assertEquals(5, converted.getChildContainer().getShape(0).getShapeType());
    }

    @Test
    public void theDrawingGroupsOptGoesIntoTheDefaultShape() throws Exception {
        // A version 6 record with four ints; only the option record beside it is checked.
        byte[] dgg = record(6, 0xF006, concat(le32(1026), le32(1), le32(1), le32(1)));
        byte[] opt = record((1 << 4) | 3, 0xF00B, concat(le16(0x0181), le32(0x0000FF00)));
        byte[] dggContainer = record(0x000F, 0xF000, concat(dgg, opt));
        final com.tf.drawing.DefaultShape defaultShape = new com.tf.drawing.DefaultShape();
        final com.tf.drawing.DrawingIDMap ids = new com.tf.drawing.DrawingIDMap();
        // Stub model supplying only the ID map and the default shape that is meant to receive the
        // option values.
        com.tf.drawing.DrawingModel model = new com.tf.drawing.DrawingModel() {
            public com.tf.drawing.DrawingIDMap getDrawingIDMap() { return ids; }
            public IShape getDefaultShape() { return defaultShape; }
            public void dispose() { }
        };
        com.seltatec.io.RoBinary b = com.seltatec.io.RoBinary.fromBytes(dggContainer);
        // convertDrawingContainer takes a parsed container, so the bytes are read into an
        // MContainer first instead of being passed raw.
        MContainer container = new RecordReader(b.openStream(), b, null).readContainer();

        new ShapeTreeBuilder(new TestConverter()).convertDrawingContainer(container, model);

        assertEquals(0x00FF00, defaultShape.getFillFormat().getColor().toPackedInt() & 0xFFFFFF);
    }
}
