/*
 * Feeds DrawingML picture markup through a namespace-aware SAX parser whose callbacks are
 * forwarded to DrawingMLSaxHandler, then checks the AutoShape it builds. One test reads a
 * classpath resource and checks shape type, flip, adjust value, fill, line and outer shadow. One
 * builds a custom path of two arcs and measures the filled outline. One reads a pic:pic that is
 * itself the document root. A stub toolkit reporting 96 dpi is installed first when none is
 * present.
 */
package com.tf.drawing.openxml.drawingml.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tf.common.awt.AbstractToolkit;
import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.GeneralPath;
import com.tf.drawing.RectangularBounds;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** An a:graphic holding a pic:pic, read by DrawingMLSaxHandler as a picture import. */
public class PictureImportTest {

    @BeforeClass
    public static void toolkit() {
        // A toolkit is installed only when none is set, so one already installed by another test
        // is kept.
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

    @Test
    public void pictureShapePropertiesAreRead() throws Exception {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null);
        final DrawingMLSaxHandler handler = new DrawingMLSaxHandler(context);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The handler is given the namespace uri and local name, so the parser must be
        // namespace-aware for those to be filled in.
        factory.setNamespaceAware(true);
        InputStream in = PictureImportTest.class.getResourceAsStream("/com/tf/drawing/openxml/graphic1.xml");
        assertNotNull(in);
        try {
            // The adapter forwards start, end and character events to the handler in parse order
            // and drops the qualified name.
            factory.newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(String uri, String local, String qName, Attributes attributes) {
                    handler.start(uri, local, attributes);
                }

                @Override
                public void endElement(String uri, String local, String qName) {
                    handler.end(uri, local);
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    handler.charactersForNsHandler(ch, start, length);
                }
            });
        } finally {
            // Closed in finally, so the resource stream is released even when parsing throws.
            in.close();
        }
        AutoShape shape = handler.getResultShape();
        assertEquals(75, shape.getShapeType());
        assertTrue(shape.isFlipH());
        assertEquals(5400, shape.getAdjustValue(0)); // roundRect adj 25000 of 100000 -> 21600 units
        assertEquals(0xFF, shape.getFillFormat().getColor().toPackedInt() & 0xFFFFFF); // FF0000 as BGR
        assertEquals(0.5, shape.getFillFormat().getDoubleProperty(FillFormat.OPACITY), 0.01);
        // 38100 EMU at 12700 EMU per point is 3 points, while the shadow distance below stays in
        // EMU as 38100.
        assertEquals(3.0, shape.getLineFormat().getDoubleProperty(LineFormat.lineWidth), 1e-9); // 38100 EMU
        OuterShadowFormat shadow = shape.getOuterShadowFormat();
        assertEquals(38100.0, shadow.getDoubleProperty(OuterShadowFormat.DISTANCE), 1e-9);
        assertEquals(45.0, shadow.getDoubleProperty(OuterShadowFormat.DIRECTION), 1e-9);
        assertEquals(-0.5, shadow.getDoubleProperty(OuterShadowFormat.ORIGIN_X), 1e-9); // algn tl
    }

    @Test
    public void secondArcStartsWhereTheFirstEnds() throws Exception {
        // the right half of an ellipse: from the top centre one arc to the right middle, a second on to the bottom centre
        String xml = "<a:graphic xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><a:graphicData>"
                + "<pic:pic xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"><pic:spPr>"
                + "<a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"1905000\" cy=\"952500\"/></a:xfrm>"
                + "<a:custGeom><a:pathLst><a:path w=\"21600\" h=\"21600\"><a:moveTo><a:pt x=\"10800\" y=\"0\"/></a:moveTo>"
                + "<a:arcTo wR=\"10800\" hR=\"10800\" stAng=\"16200000\" swAng=\"5400000\"/>"
                + "<a:arcTo wR=\"10800\" hR=\"10800\" stAng=\"0\" swAng=\"5400000\"/><a:close/></a:path></a:pathLst></a:custGeom>"
                + "</pic:spPr></pic:pic></a:graphicData></a:graphic>";
        // Angles are in 60000ths of a degree, so stAng 16200000 is 270° and swAng 5400000 is 90°.
        // The first arc runs from (10800, 0) to (21600, 10800), and the second, from 0°, ends at
        // (10800, 21600).
        final DrawingMLSaxHandler handler = new DrawingMLSaxHandler(
                new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null));
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        // Only start and end are forwarded, since this markup has no character content.
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), new DefaultHandler() {
            @Override
            public void startElement(String uri, String local, String qName, Attributes attributes) {
                handler.start(uri, local, attributes);
            }

            @Override
            public void endElement(String uri, String local, String qName) {
                handler.end(uri, local);
            }
        });
        AutoShape shape = handler.getResultShape();
        // Scaling the 21600 path space to 20000 x 10000 places the right half at x 10000..20000
        // and y 0..10000, so the outline's box should start near x 10000 and be about 10000 wide
        // and 10000 high.
        Rectangle rect = new Rectangle(0, 0, 20000, 10000);
        shape.setBounds(new RectangularBounds(rect));
        GeneralPath outline = shape.getPath().fillPath(shape, rect);
        Rectangle box = outline.getBounds();
        String where = box.x + "," + box.y + " " + box.width + "x" + box.height;
        // The 200-unit margin absorbs curve flattening; a second arc starting anywhere other than
        // where the first ends would move or stretch the box beyond it.
        assertTrue(where, Math.abs(box.x - 10000) < 200 && Math.abs(box.width - 10000) < 200);
        assertTrue(where, Math.abs(box.y) < 200 && Math.abs(box.height - 10000) < 200);
    }

    @Test
    public void aPictureAsTheRootIsRead() throws Exception {
        // Here pic:pic has no a:graphic around it and declares both namespaces itself.
        String xml = "<pic:pic xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\""
                + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><pic:spPr>"
                + "<a:xfrm flipH=\"1\"><a:off x=\"0\" y=\"0\"/><a:ext cx=\"952500\" cy=\"952500\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"/></pic:spPr></pic:pic>";
        final DrawingMLSaxHandler handler = new DrawingMLSaxHandler(
                new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null));
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), new DefaultHandler() {
            @Override
            public void startElement(String uri, String local, String qName, Attributes attributes) {
                handler.start(uri, local, attributes);
            }

            @Override
            public void endElement(String uri, String local, String qName) {
                handler.end(uri, local);
            }
        });
        AutoShape shape = handler.getResultShape();
        // The type is 75, as for the wrapped picture, even with prstGeom rect, and the xfrm's
        // flipH="1" must come through.
        assertEquals(75, shape.getShapeType());
        assertTrue(shape.isFlipH());
    }
}
