/*
 * Builds small .pptx decks with Apache POI in a per-test temporary folder, reads each one back
 * through ShowReaderFactory into a ShowDoc, and checks what the loaded slides hold. Every test
 * follows the same order. It writes the file, wraps it in a RoBinary and a
 * ByteArrayDocumentSession keyed by the file's URI, lets the factory pick a reader from those
 * bytes, and calls read. It then calls load on each slide it inspects before looking at that
 * slide's shapes. setUp reinstalls the process-wide font, OLE and toolkit singletons before each
 * test. textOf and the bounds and attribute lookups turn the loaded model back into plain values
 * for the assertions.
 */
package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.ByteArrayDocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.OleFileSystemFactory;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.fastole2.TFOleFsFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.filter.ShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.common.util.AndroidToolkit;
import com.tf.thinkdroid.common.util.CharsetFontInfoUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFNotes;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pptx reader (importer generation: ShowReaderFactory → PartialPptxReader → PartialPptxHandler →
 * SlideParseHandler → ShowXmlHandler + ShapeSaxHandler): a .pptx that Apache POI's XMLSlideShow
 * (poi-ooxml, test scope) writes loads into a ShowDoc; its slides load on demand (Slide.load →
 * PartialLoader → PartialPptxReader.load) with their shapes, text, fill colour, bounds and picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PptxReaderTest {

    /**
     * The rule gives each test a fresh folder that is deleted afterwards, so the fixed names
     * deck.pptx, notes.pptx, table.pptx and the others never meet a file left by another test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before every test because each setter replaces static, process-wide state; setting it
     * again keeps a test's result independent of what ran before it in the same process.
     */
    @Before
    public void setUp() {
        com.tf.base.FeatureFlags.setEnabled(true); // a device with room: an earlier test's viewer may have turned it off
        // what the application's initialiser installs (CommonInitializer)
        FontManager.setFontManager(new FontManager() {});
        FontInfoUtils.setFontInfoUtils(new CharsetFontInfoUtils());
        OleFileSystemFactory.setShared(new TFOleFsFactory());
        AbstractToolkit.instance = new AndroidToolkit();
        AbstractToolkit.setDpi(160);
    }

    /**
     * Writes a three-slide deck. Slides one and two each hold one text box with "Hello pptx 1" and
     * "Hello pptx 2". Slide three holds a filled ellipse with text and a picture. POI anchors are
     * in points, which the geometry test compares as twips.
     */
    private File writePptx() throws Exception {
        File file = tmp.newFile("deck.pptx");
        try (XMLSlideShow show = new XMLSlideShow()) {
            for (String text : new String[] {"Hello pptx 1", "Hello pptx 2"}) {
                XSLFSlide slide = show.createSlide();
                XSLFTextBox box = slide.createTextBox();
                box.setText(text);
                box.setAnchor(new java.awt.Rectangle(50, 50, 400, 80));
            }
            // The third slide carries everything loadsShapeGeometryFillAndPicture checks: shape
            // type, fill colour, text, bounds and an image.
            XSLFSlide s3 = show.createSlide();
            XSLFAutoShape oval = s3.createAutoShape();
            oval.setShapeType(ShapeType.ELLIPSE);
            oval.setAnchor(new java.awt.Rectangle(100, 200, 150, 100));
            oval.setFillColor(new java.awt.Color(0x33, 0x66, 0x99));
            oval.setText("Oval");
            // A 4x4 RGB image encoded as PNG gives real picture bytes. addPicture stores them in
            // the package and createPicture links the new shape to that data.
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            XSLFPictureData data = show.addPicture(png.toByteArray(), PictureData.PictureType.PNG);
            XSLFPictureShape picture = s3.createPicture(data);
            picture.setAnchor(new java.awt.Rectangle(300, 200, 100, 100));
            // The file is written inside the outer try, so the slide show is closed only after its
            // bytes are out.
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        return file;
    }

    /**
     * Joins the text of every top-level shape that has a text document, skipping shapes for which
     * getTextDocument gives null, then trims whitespace around the joined text. On slide one only
     * the text box has text, so the result is "Hello pptx 1".
     */
    private static String textOf(Slide slide) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < slide.getChildContainer().getShapeCount(); i++) {
            DefaultStyledDocument doc = ShowTextUtils.getTextDocument(slide.getChildContainer().getShape(i));
            if (doc != null) {
                sb.append(doc.getText());
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void loadsSlidesOnDemandWithText() throws Exception {
        File file = writePptx();
        // The session is keyed by the file's URI string and the binary holds the file's bytes; the
        // factory takes both and chooses the reader from the content.
        ByteArrayDocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        RoBinary binary = RoBinary.fromFile(file);
        // The assertion message is the reader's class name, so a failure shows which reader the
        // factory returned instead.
        ShowReader reader = ShowReaderFactory.createReader(binary, session);
        assertTrue(reader.getClass().getName(), reader instanceof PartialPptxReader);

        ShowDoc doc = new ShowDoc();
        // read fills doc with the deck's slides and masters. The shapes of a slide are checked
        // only after its own load call below, one slide at a time.
        reader.read(binary, doc);

        // Three slides were written, and the deck is expected to carry a single master.
        assertEquals(3, doc.getSlideCount());
        assertEquals(1, doc.getMasters().size());
        Slide s1 = doc.getSlideAt(0);
        s1.load();
        assertEquals("Hello pptx 1", textOf(s1));
        Slide s2 = doc.getSlideAt(1);
        s2.load();
        assertEquals("Hello pptx 2", textOf(s2));
    }

    @Test
    public void loadsShapeGeometryFillAndPicture() throws Exception {
        File file = writePptx();
        ByteArrayDocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        RoBinary binary = RoBinary.fromFile(file);
        ShowDoc doc = new ShowDoc();
        ShowReaderFactory.createReader(binary, session).read(binary, doc);

        // Index 2 is the third slide, the only one with the ellipse and the picture; it is loaded
        // before its shapes are scanned.
        Slide s3 = doc.getSlideAt(2);
        s3.load();
        IShape ellipse = null;
        IShape picture = null;
        // The shape whose type code is 3 is taken as the ellipse, and a shape with a positive blip
        // index is taken as the picture. The text check on "Oval" and the image storage lookup
        // confirm both picks.
        for (int i = 0; i < s3.getChildContainer().getShapeCount(); i++) {
            IShape shape = s3.getChildContainer().getShape(i);
            if (shape.getShapeType() == 3) {
                ellipse = shape;
            } else if (shape.getBlipFormat() != null && shape.getBlipFormat().getIntProperty(BlipFormat.blipIndex) > 0) {
                picture = shape;
            }
        }
        // Color(0x33, 0x66, 0x99) kept with red in the low byte is 0x99 << 16 | 0x66 << 8 | 0x33,
        // which is 0x996633.
        assertNotNull("ellipse", ellipse);
        assertEquals("Oval", ShowTextUtils.getTextDocument(ellipse).getText().trim());
        // sRGB 336699 is kept with red in the low byte (SrgbColorHandler)
        assertEquals(0x996633, ellipse.getFillFormat().getColor().value);
        // 100 pt, 200 pt → twips
        com.tf.awt.geom.Rectangle2D bounds = com.tf.show.util.ShapeUtils.getBoundsRectangle(ellipse);
        // The anchor (100, 200, 150, 100) in points at 20 twips per point gives x 100 × 20 = 2000,
        // y 200 × 20 = 4000 and width 150 × 20 = 3000.
        assertEquals(2000, (int) bounds.getX());
        assertEquals(4000, (int) bounds.getY());
        assertEquals(3000, (int) bounds.getWidth());
        assertNotNull("picture", picture);
        // The picture's blip index keys the document's image storage; a non-null entry there means
        // the PNG was stored with the document.
        int blip = picture.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
        assertNotNull(doc.getImageStorage().getPicture(blip));
    }

    /** A slide's speaker notes (the notesSlide part's body placeholder) come with the slide. */
    @Test
    public void loadsNotes() throws Exception {
        File file = tmp.newFile("notes.pptx");
        try (XMLSlideShow show = new XMLSlideShow()) {
            XSLFSlide slide = show.createSlide();
            XSLFTextBox box = slide.createTextBox();
            box.setText("With notes");
            box.setAnchor(new java.awt.Rectangle(50, 50, 400, 80));
            // getNotesSlide gives the slide's notes part with its placeholders. Only the BODY
            // placeholder gets text, so the other notes placeholders carry nothing into the
            // expected string.
            XSLFNotes notes = show.getNotesSlide(slide);
            for (XSLFTextShape placeholder : notes.getPlaceholders()) {
                if (placeholder.getTextType() == Placeholder.BODY) {
                    placeholder.setText("Speaker note");
                }
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        ByteArrayDocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        RoBinary binary = RoBinary.fromFile(file);
        ShowDoc doc = new ShowDoc();
        ShowReaderFactory.createReader(binary, session).read(binary, doc);
        Slide slide = doc.getSlideAt(0);
        slide.load();
        assertEquals("With notes", textOf(slide));
        // The notes text is trimmed like textOf's result, so whitespace around the stored note
        // does not fail the comparison.
        assertEquals("Speaker note", slide.getNotesText().trim());
    }

    /** Body cells of a Dark Style 1 table take the whole-table text colour (light text, bg1). */
    @Test
    public void tableBodyCellsTakeTheWholeTableTextStyle() throws Exception {
        File file = tmp.newFile("table.pptx");
        try (XMLSlideShow show = new XMLSlideShow()) {
            // Two rows and one column: row 0 holds the head cell and row 1 holds the body cell
            // whose text style is checked.
            XSLFTable table = show.createSlide().createTable(2, 1);
            table.setAnchor(new java.awt.Rectangle(50, 50, 300, 100));
            // The table style is chosen by writing its id straight into the table's tblPr XML.
            table.getCTTable().getTblPr().setTableStyleId("{E8034E78-7F5D-4C2E-B375-FC64B27BC917}");
            table.getCell(0, 0).setText("Head");
            table.getCell(1, 0).setText("Body");
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        ByteArrayDocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        RoBinary binary = RoBinary.fromFile(file);
        ShowDoc doc = new ShowDoc();
        ShowReaderFactory.createReader(binary, session).read(binary, doc);
        Slide slide = doc.getSlideAt(0);
        slide.load();
        ShowTableShape table = null;
        // Scans every top-level shape and keeps the last ShowTableShape; the slide holds only the
        // one table.
        for (int i = 0; i < slide.getChildContainer().getShapeCount(); i++) {
            if (slide.getChildContainer().getShape(i) instanceof ShowTableShape) {
                table = (ShowTableShape) slide.getChildContainer().getShape(i);
            }
        }
        assertNotNull("table", table);
        // Row 1, cell 0 is the body cell. Its text body's document holds the runs whose style
        // comes from the table style.
        DefaultStyledDocument body = table.getTableRowList().get(1).getTableCellList().get(0).getTextBody().doc;
        assertEquals("Body", body.getText().trim());
        // Attribute key 38 of the first character element is cast to FillFormat as the run's text
        // fill.
        FillFormat fill = (FillFormat) body.getCharacterElement(0).getAttribute(38);
        assertNotNull("body text fill", fill);
        assertEquals(8, fill.getColor().type);
        // The value is compared with bg1's ordinal, so the colour must be held as that scheme key,
        // not as a resolved RGB value.
        assertEquals(ColorSchemeKey.bg1.ordinal(), fill.getColor().value);
    }

    /** A line's head end sizes go to its start arrow and its tail end sizes to its end arrow. */
    @Test
    public void lineEndSizesGoToTheirOwnArrow() throws Exception {
        File file = tmp.newFile("arrows.pptx");
        try (XMLSlideShow show = new XMLSlideShow()) {
            org.apache.poi.xslf.usermodel.XSLFConnectorShape line = show.createSlide().createConnector();
            line.setAnchor(new java.awt.Rectangle(50, 50, 300, 0));
            line.setLineWidth(2);
            // Head and tail ends are set on the connector's raw CTLineProperties. Each end gets
            // only one attribute, width on the head and length on the tail, so a mix-up between
            // the ends shows as a wrong reading below.
            org.openxmlformats.schemas.drawingml.x2006.main.CTLineProperties ln =
                    ((org.openxmlformats.schemas.presentationml.x2006.main.CTConnector) line.getXmlObject()).getSpPr().getLn();
            ln.addNewHeadEnd().setW(org.openxmlformats.schemas.drawingml.x2006.main.STLineEndWidth.SM);
            ln.addNewTailEnd().setLen(org.openxmlformats.schemas.drawingml.x2006.main.STLineEndLength.LG);
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        ByteArrayDocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        RoBinary binary = RoBinary.fromFile(file);
        ShowDoc doc = new ShowDoc();
        ShowReaderFactory.createReader(binary, session).read(binary, doc);
        Slide slide = doc.getSlideAt(0);
        slide.load();
        LineFormat format = slide.getChildContainer().getShape(0).getLineFormat();
        // The small head width must read as 0 on the start arrow, and the large tail length as 2
        // on the end arrow.
        assertEquals(0, format.getIntProperty(LineFormat.startArrowWidth));
        assertEquals(2, format.getIntProperty(LineFormat.endArrowLength));
    }

    /** A SmartArt frame's shapes come from its diagram drawing part (the one next to the data part). */
    @Test
    public void diagramShapesComeFromTheDrawingPart() throws Exception {
        File file = tmp.newFile("diagram.pptx");
        try (XMLSlideShow show = new XMLSlideShow()) {
            XSLFSlide slide = show.createSlide();
            // ns holds the three namespace declarations shared by the parts and the frame; r is
            // the relationship-type prefix and ct the content-type prefix.
            String ns = " xmlns:dgm=\"http://schemas.openxmlformats.org/drawingml/2006/diagram\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
                    + " xmlns:dsp=\"http://schemas.microsoft.com/office/drawing/2008/diagram\"";
            String r = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/", ct = "application/vnd.openxmlformats-officedocument.drawingml.";
            // Each row gives a part name, content type, relationship type and XML. The drawing row
            // holds one shape, 2000000 by 1000000 EMU, with the text "Diagram box".
            String[][] parts = {{"data1", ct + "diagramData+xml", r + "diagramData", "<dgm:dataModel" + ns + "><dgm:ptLst/></dgm:dataModel>"},
                {"layout1", ct + "diagramLayout+xml", r + "diagramLayout", "<dgm:layoutDef" + ns + "/>"},
                {"colors1", ct + "diagramColors+xml", r + "diagramColors", "<dgm:colorsDef" + ns + "/>"},
                {"drawing1", "application/vnd.ms-office.drawingml.diagramDrawing+xml", "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing",
                    "<dsp:drawing" + ns + "><dsp:spTree><dsp:sp><dsp:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"2000000\" cy=\"1000000\"/></a:xfrm></dsp:spPr>"
                    + "<dsp:txBody><a:bodyPr/><a:p><a:r><a:t>Diagram box</a:t></a:r></a:p></dsp:txBody></dsp:sp></dsp:spTree></dsp:drawing>"}};
            String[] ids = new String[4];
            // Each part is created in the package, filled and related from the slide. ids keeps
            // the relationship ids in row order: data, layout, colours, drawing.
            for (int i = 0; i < 4; i++) {
                org.apache.poi.openxml4j.opc.PackagePart part = show.getPackage().createPart(
                        org.apache.poi.openxml4j.opc.PackagingURIHelper.createPartName("/ppt/diagrams/" + parts[i][0] + ".xml"), parts[i][1]);
                try (java.io.OutputStream out = part.getOutputStream()) {
                    out.write(parts[i][3].getBytes("UTF-8"));
                }
                ids[i] = slide.getPackagePart().addRelationship(java.net.URI.create("../diagrams/" + parts[i][0] + ".xml"),
                        org.apache.poi.openxml4j.opc.TargetMode.INTERNAL, parts[i][2]).getId();
            }
            // relIds names the data, layout and colours relationships by id. ids[3] is named
            // nowhere, so the drawing part is linked only by the slide's diagramDrawing
            // relationship. setLoadReplaceDocumentElement(null) drops the parsed root element, so
            // its attributes and children load into the new frame instead of nesting a second
            // graphicFrame.
            slide.getXmlObject().getCSld().getSpTree().addNewGraphicFrame().set(
                    org.openxmlformats.schemas.presentationml.x2006.main.CTGraphicalObjectFrame.Factory.parse(
                    "<p:graphicFrame xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\" xmlns:r=\"" + r + "\"" + ns + ">"
                    + "<p:nvGraphicFramePr><p:cNvPr id=\"9\" name=\"Diagram\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                    + "<p:xfrm><a:off x=\"1000000\" y=\"1500000\"/><a:ext cx=\"4000000\" cy=\"2000000\"/></p:xfrm><a:graphic>"
                    + "<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/diagram\"><dgm:relIds r:dm=\"" + ids[0]
                    + "\" r:lo=\"" + ids[1] + "\" r:qs=\"\" r:cs=\"" + ids[2] + "\"/></a:graphicData></a:graphic></p:graphicFrame>",
                    new org.apache.xmlbeans.XmlOptions().setLoadReplaceDocumentElement(null)));
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        RoBinary binary = RoBinary.fromFile(file);
        ShowDoc doc = new ShowDoc();
        ShowReaderFactory.createReader(binary, new ByteArrayDocumentSession(file.toURI().toString())).read(binary, doc);
        Slide slide = doc.getSlideAt(0);
        slide.load();
        String text = "";
        // Joins the trimmed text of the first child of each non-empty group shape. The assertion
        // expects exactly one such group, whose first child is the drawing part's shape.
        for (int i = 0; i < slide.getChildContainer().getShapeCount(); i++) {
            IShape shape = slide.getChildContainer().getShape(i);
            if (shape instanceof com.tf.drawing.GroupShape && ((com.tf.drawing.GroupShape) shape).getChildCount() > 0) {
                text += ShowTextUtils.getTextDocument(((com.tf.drawing.GroupShape) shape).getChild(0)).getText().trim();
            }
        }
        assertEquals("Diagram box", text);
    }

    /** A bold run and an italic run next to it stay two runs: the italic text is not made bold. */
    @Test
    public void boldAndItalicNeighbourRunsKeepTheirOwnStyle() throws Exception {
        File file = tmp.newFile("runs.pptx");
        try (XMLSlideShow show = new XMLSlideShow()) {
            XSLFTextBox box = show.createSlide().createTextBox();
            box.setAnchor(new java.awt.Rectangle(50, 50, 400, 80));
            // Two runs go into a new paragraph, so indices 0 and 1 of getTextRuns are the bold run
            // and the italic run in that order.
            org.apache.poi.xslf.usermodel.XSLFTextParagraph para = box.addNewTextParagraph();
            para.addNewTextRun().setText("Bold");
            para.getTextRuns().get(0).setBold(true);
            para.addNewTextRun().setText("Italic");
            para.getTextRuns().get(1).setItalic(true);
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        ByteArrayDocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        RoBinary binary = RoBinary.fromFile(file);
        ShowDoc doc = new ShowDoc();
        ShowReaderFactory.createReader(binary, session).read(binary, doc);
        Slide slide = doc.getSlideAt(0);
        slide.load();
        DefaultStyledDocument text = ShowTextUtils.getTextDocument(slide.getChildContainer().getShape(0));
        // indexOf finds the first character of each run's text, and getCharacterElement at that
        // offset gives the attributes that run was loaded with.
        int bold = text.getText().indexOf("Bold");
        int italic = text.getText().indexOf("Italic");
        assertTrue(com.tf.show.doc.text.TextAttributes.isBold(text.getCharacterElement(bold).getAttributes()));
        // The italic run must not be bold; if the two neighbouring runs were merged into one
        // element, bold would carry over to "Italic".
        assertTrue(!com.tf.show.doc.text.TextAttributes.isBold(text.getCharacterElement(italic).getAttributes()));
    }
}
