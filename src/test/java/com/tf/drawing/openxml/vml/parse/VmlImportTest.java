/*
 * Parses a VML drawing resource with a namespace-aware SAX parser and drives VmlShapeHandler with
 * every event. A stack of open element local names, handed to the handler when it is built, is
 * kept up to date as elements open and close. Shapes reach the test through a VmlCallback whose
 * endShape appends each finished shape to a list, so the order follows closing tags and a group
 * comes after the shapes inside it. The test then checks type, visibility, bounds in twips, fill
 * and line colors, line width, fill state, rotation, flip and a group among the collected shapes.
 */
package com.tf.drawing.openxml.vml.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tf.awt.Rectangle;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** A legacy (VML) drawing as Excel writes it, read through VmlShapeHandler. */
public class VmlImportTest {

    @BeforeClass
    public static void toolkit() {
        // CSS2UnitValue reads the screen dpi when it loads; the app registers the toolkit at start.
        if (AbstractToolkit.instance == null) {
            AbstractToolkit.instance = new AbstractToolkit() {
                @Override
                protected void applyDpi(int dpi) {
                }

                @Override
                protected int queryDpi() {
                    return 96;
                }
            };
        }
    }

    /**
     * Returns the shapes in endShape order, so a group is listed after its members.
     */
    private static List<IShape> read(String resource) throws Exception {
        final List<IShape> shapes = new ArrayList<IShape>();
        VmlCallback callback = new VmlCallback() {
            @Override
            public void startShape(IShape shape, int zIndex) {
            }

            @Override
            public void endShape(IShape shape) {
                shapes.add(shape);
            }

            // Bounds are wrapped unchanged and the group is ignored, so the rectangles the tests
            // read are exactly what the handler computed.
            @Override
            public ShapeBounds createBounds(Rectangle bounds, GroupShape group) {
                return new RectangularBounds(bounds);
            }

            // Relation-id blips get index 1 and picture blips index 2, which keeps the two sources
            // apart.
            @Override
            public int addBlip(String relationId) {
                return 1;
            }

            @Override
            public int addBlip(TFPicture picture) {
                return 2;
            }

            @Override
            public void addTextbox() {
            }
        };
        // The stack is shared with the handler and holds the local names of the elements open at
        // the moment.
        final Stack<String> tags = new Stack<String>();
        final VmlShapeHandler handler = new VmlShapeHandler(callback, tags);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        InputStream in = VmlImportTest.class.getResourceAsStream(resource);
        assertNotNull(resource, in);
        try {
            factory.newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(String uri, String local, String qName, Attributes attributes)
                        throws SAXException {
                    // The name is pushed before start and popped after end, so the stack's top is
                    // the current element during both calls; reversing either order would show the
                    // handler the parent instead.
                    tags.push(local);
                    handler.start(uri, local, attributes);
                }

                @Override
                public void endElement(String uri, String local, String qName) {
                    handler.end(uri, local);
                    tags.pop();
                }

                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    handler.charactersForNsHandler(ch, start, length);
                }
            });
        } finally {
            in.close();
        }
        return shapes;
    }

    /**
     * The cast holds because the callback above creates only RectangularBounds.
     */
    private static Rectangle rect(IShape shape) {
        return ((RectangularBounds) shape.getBounds()).getBounds(shape);
    }

    @Test
    public void excelDrawingIsRead() throws Exception {
        List<IShape> shapes = read("/com/tf/drawing/openxml/vml1.xml");
        // Seven shapes in closing-tag order, with the group last.
        assertEquals(7, shapes.size());

        IShape note = shapes.get(0);
        assertEquals(202, note.getShapeType());
        assertTrue(note.isHidden());
        assertEquals(1185, rect(note).x); // 59.25pt in twips
        // 2160 twips is 108pt.
        assertEquals(2160, rect(note).width);
        assertEquals(0xE1FFFF, note.getFillFormat().getColor().toPackedInt() & 0xFFFFFF); // #ffffe1 as BGR

        IShape box = shapes.get(1);
        assertEquals(1, box.getShapeType());
        assertEquals(0x0000FF, box.getFillFormat().getColor().toPackedInt() & 0xFFFFFF); // red
        assertEquals(0xFF0000, box.getLineFormat().getLineColor().toPackedInt() & 0xFFFFFF); // blue
        // The line width is compared in points.
        assertEquals(2.0, box.getLineFormat().getDoubleProperty(LineFormat.lineWidth), 1e-9);

        IShape oval = shapes.get(2);
        assertEquals(3, oval.getShapeType());
        // The oval's fill is turned off, so filled reads false.
        assertFalse(oval.getFillFormat().getBooleanProperty(FillFormat.filled));

        IShape line = shapes.get(3);
        assertEquals(20, line.getShapeType());
        assertEquals(0x00FF00, line.getLineFormat().getLineColor().toPackedInt() & 0xFFFFFF);

        IShape free = shapes.get(4);
        // Rotation is compared in degrees and must come back as exactly 45.0.
        assertEquals(45.0, free.getRotation(), 1e-9);
        assertTrue(free.isFlipH());

        assertTrue(shapes.get(6) instanceof GroupShape);
        // 4000 twips is 200pt.
        assertEquals(4000, rect(shapes.get(6)).width);
    }
}
