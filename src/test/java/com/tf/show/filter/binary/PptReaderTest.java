/*
 * Writes .ppt files with Apache POI's HSLF API, reads them back into a ShowDoc with PptReader or
 * PartialPptReader, and checks the result. Checked are slides, text, shapes, pictures, tables,
 * groups, line styles, hyperlinks and a text filter's output. Before each test the shared font
 * manager, font info, OLE2 factory and Android toolkit at 160 dpi are set. Files go to a temporary
 * folder and are read through a ByteArrayDocumentSession on their URI. textOf joins the text of a
 * slide's top-level shapes so assertions can search it.
 */
package com.tf.show.filter.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.ByteArrayDocumentSession;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.OleFileSystemFactory;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.fastole2.TFOleFsFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.extra.simple.TextItem;
import com.tf.thinkdroid.common.util.AndroidToolkit;
import com.tf.thinkdroid.common.util.CharsetFontInfoUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFHyperlink;
import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTable;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The binary presentation reader (PptReader → BinaryShowImporter → DocumentRecordConverter): a
 * .ppt that Apache POI (poi-scratchpad, test scope) writes loads into a ShowDoc with its master,
 * layouts, slides and their text.
 */
@RunWith(RobolectricTestRunner.class)
public class PptReaderTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        com.tf.base.FeatureFlags.setEnabled(true); // a device with room: an earlier test's viewer may have turned it off
        // what the application's initialiser installs (CommonInitializer): fonts, scripts, the OLE2 reader
        FontManager.setFontManager(new FontManager() {});
        FontInfoUtils.setFontInfoUtils(new CharsetFontInfoUtils());
        OleFileSystemFactory.setShared(new TFOleFsFactory());
        // These shared instances are overwritten before every test, replacing whatever an earlier
        // test left.
        AbstractToolkit.instance = new AndroidToolkit();
        AbstractToolkit.setDpi(160);
    }

    private File writePpt(String... texts) throws Exception {
        // Every call uses the name deck.ppt, and TemporaryFolder.newFile fails if that file
        // already exists, so writePpt can run only once per test.
        File file = tmp.newFile("deck.ppt");
        try (HSLFSlideShow show = new HSLFSlideShow()) {
            for (String text : texts) {
                HSLFSlide slide = show.createSlide();
                HSLFTextBox box = slide.createTextBox();
                box.setText(text);
                // Each text goes on its own new slide in a 400 x 80 box at (50, 50), so slide i
                // holds the i-th text.
                box.setAnchor(new java.awt.Rectangle(50, 50, 400, 80));
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        return file;
    }

    private static String textOf(Slide slide) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < slide.getChildContainer().getShapeCount(); i++) {
            IShape shape = slide.getChildContainer().getShape(i);
            // Shapes with no text document are skipped, and texts are joined without a separator,
            // so callers check with contains.
            DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
            if (doc != null) {
                sb.append(doc.getText());
            }
        }
        return sb.toString();
    }

    /** Shapes beyond text boxes: an ellipse with text, a picture, a table and a group. */
    @Test
    public void loadsShapesPicturesTablesAndGroups() throws Exception {
        File file = tmp.newFile("rich.ppt");
        try (HSLFSlideShow show = new HSLFSlideShow()) {
            HSLFSlide s1 = show.createSlide();
            HSLFAutoShape oval = new HSLFAutoShape(ShapeType.ELLIPSE);
            oval.setAnchor(new java.awt.Rectangle(100, 200, 150, 100));
            oval.setText("Oval");
            s1.addShape(oval);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            // A 4 x 4 RGB image, all black as newly created, is encoded as PNG so the picture
            // carries real image data.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            HSLFPictureData data = show.addPicture(png.toByteArray(), PictureData.PictureType.PNG);
            HSLFPictureShape picture = s1.createPicture(data);
            picture.setAnchor(new java.awt.Rectangle(300, 200, 100, 100));
            HSLFSlide s2 = show.createSlide();
            HSLFTable table = s2.createTable(2, 2);
            table.setAnchor(new java.awt.Rectangle(50, 50, 400, 100));
            table.getCell(0, 0).setText("A1");
            table.getCell(1, 1).setText("B2");
            HSLFGroupShape group = s2.createGroup();
            group.setAnchor(new java.awt.Rectangle(50, 250, 300, 100));
            HSLFTextBox inGroup = group.createTextBox();
            inGroup.setText("In group");
            inGroup.setAnchor(new java.awt.Rectangle(50, 250, 200, 50));
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        ShowDoc doc = new ShowDoc();
        new PptReader(new ByteArrayDocumentSession(file.toURI().toString())).read(RoBinary.fromFile(file), doc);

        assertEquals(2, doc.getSlideCount());
        Slide s1 = doc.getSlideAt(0);
        IShape ellipse = null;
        IShape pictureShape = null;
        for (int i = 0; i < s1.getChildContainer().getShapeCount(); i++) {
            IShape shape = s1.getChildContainer().getShape(i);
            // In the converted slide the ellipse has shape type 3 and the picture 75; any other
            // shape is ignored.
            if (shape.getShapeType() == 3) {
                ellipse = shape;
            } else if (shape.getShapeType() == 75) {
                pictureShape = shape;
            }
        }
        assertNotNull("ellipse", ellipse);
        assertEquals("Oval", ShowTextUtils.getTextDocument(ellipse).getText());
        assertNotNull("picture", pictureShape);
        // The blip index must be positive and must resolve to a picture in the document's image
        // storage.
        int blip = pictureShape.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
        assertTrue("blip " + blip, blip > 0);
        assertNotNull(doc.getImageStorage().getPicture(blip));

        Slide s2 = doc.getSlideAt(1);
        StringBuilder cells = new StringBuilder();
        String groupText = null;
        for (int i = 0; i < s2.getChildContainer().getShapeCount(); i++) {
            IShape shape = s2.getChildContainer().getShape(i);
            if (shape instanceof ShowTableShape) {
                // Cells are visited row by row, and empty cells give empty text: a 2 x 2 table
                // with text only at (0, 0) and (1, 1) gives "A1|" + "|" + "|" + "B2|" =
                // "A1|||B2|".
                for (TableRow row : ((ShowTableShape) shape).getTableRowList()) {
                    for (TableCell cell : row.getTableCellList()) {
                        cells.append(cell.getTextBody().doc.getText()).append('|');
                    }
                }
            } else if (shape instanceof GroupShape) {
                // The group's only child is the text box, read at index 0.
                groupText = ShowTextUtils.getTextDocument(((GroupShape) shape).getChildContainer().getShape(0)).getText();
            }
        }
        assertEquals("A1|||B2|", cells.toString());
        assertEquals("In group", groupText);
    }

    /** The reader ShowFormat picks while auto recovery is on: slides are read when first asked for (Slide.load). */
    @Test
    public void partialReaderLoadsSlidesOnDemand() throws Exception {
        File file = writePpt("Hello slide 1", "Hello slide 2");
        DocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        ShowDoc doc = new ShowDoc();

        new com.tf.show.filter.binary.partial.PartialPptReader(session).read(RoBinary.fromFile(file), doc);

        assertEquals(2, doc.getSlideCount());
        for (int i = 0; i < 2; i++) {
            Slide slide = doc.getSlideAt(i);
            // load is called before textOf, since textOf reads the slide's child container
            // directly.
            slide.load();
            assertTrue("slide " + i + ": " + textOf(slide), textOf(slide).contains("Hello slide " + (i + 1)));
        }
    }

    /** The partial reader keeps a line's join style, and a patterned line without a picture is drawn solid. */
    @Test
    public void partialReaderKeepsALineJoinStyle() throws Exception {
        File file = tmp.newFile("join.ppt");
        try (HSLFSlideShow show = new HSLFSlideShow()) {
            HSLFAutoShape rect = new HSLFAutoShape(ShapeType.RECT);
            rect.setAnchor(new java.awt.Rectangle(100, 100, 200, 100));
            rect.setLineWidth(8);
            // Join style 1 and line type 1 are set as raw escher properties; the reader must keep
            // 1 as joinType and report fillType 0.
            rect.setEscherProperty(org.apache.poi.ddf.EscherPropertyTypes.LINESTYLE__LINEJOINSTYLE, 1);
            rect.setEscherProperty(org.apache.poi.ddf.EscherPropertyTypes.LINESTYLE__LINETYPE, 1);
            show.createSlide().addShape(rect);
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        ShowDoc doc = new ShowDoc();
        new com.tf.show.filter.binary.partial.PartialPptReader(new ByteArrayDocumentSession(file.toURI().toString()))
                .read(RoBinary.fromFile(file), doc);
        Slide slide = doc.getSlideAt(0);
        // The partial reader fills a slide only on load, so this must come before shape 0's line
        // format is read.
        slide.load();
        LineFormat line = slide.getChildContainer().getShape(0).getLineFormat();
        assertEquals(1, line.getIntProperty(LineFormat.joinType));
        assertEquals(0, line.getIntProperty(LineFormat.fillType));
    }

    /** The find index names a slide's transition by its method and direction: a cut with direction 2 is none. */
    @Test
    public void textFilterNamesTheTransitionByItsDirection() throws Exception {
        File file = tmp.newFile("cut.ppt");
        try (HSLFSlideShow show = new HSLFSlideShow()) {
            HSLFSlide slide = show.createSlide();
            org.apache.poi.hslf.record.SSSlideInfoAtom info = new org.apache.poi.hslf.record.SSSlideInfoAtom();
            info.setEffectType((short) 0);
            info.setEffectDirection((short) 2);
            // The slide-show info atom with effect type 0 and direction 2 is inserted right after
            // the slide atom.
            slide.getSlideRecord().addChildAfter(info, slide.getSlideRecord().getSlideAtom());
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        DocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        // The reader runs on the same session the text filter reads next; the ShowDoc it fills is
        // not kept.
        new PptReader(session).read(RoBinary.fromFile(file), new ShowDoc());

        // Only the first item is checked: its hyperlink must have a null url.
        TextItem item = new com.tf.show.filter.binary.im.BinaryTxtFilter().filter(session).elements.get(0);
        assertNull(item.hyperlink.url);
    }

    /** The document's list record is optional in the format; a ppt without it still shows its slides. */
    @Test
    public void loadsAPptWhoseDocumentHasNoListRecord() throws Exception {
        File file = tmp.newFile("nolist.ppt");
        try (HSLFSlideShow show = new HSLFSlideShow()) {
            HSLFTextBox box = show.createSlide().createTextBox();
            box.setText("No list");
            box.setAnchor(new java.awt.Rectangle(50, 50, 400, 80));
            org.apache.poi.hslf.record.Document document = show.getDocumentRecord();
            for (org.apache.poi.hslf.record.Record record : document.getChildRecords()) {
                // Each child of the document record with type 2000 is removed; the slide must
                // still load with its text.
                if (record.getRecordType() == 2000) {
                    document.removeChild(record);
                }
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        ShowDoc doc = new ShowDoc();
        new PptReader(new ByteArrayDocumentSession(file.toURI().toString())).read(RoBinary.fromFile(file), doc);

        assertEquals(1, doc.getSlideCount());
        assertNotNull(doc.getSlideAt(0));
        assertTrue(textOf(doc.getSlideAt(0)), textOf(doc.getSlideAt(0)).contains("No list"));
    }

    /** A shape's link to an https address keeps that address. */
    @Test
    public void anHttpsLinkKeepsItsAddress() throws Exception {
        File file = tmp.newFile("link.ppt");
        int linkId;
        try (HSLFSlideShow show = new HSLFSlideShow()) {
            HSLFAutoShape rect = new HSLFAutoShape(ShapeType.RECT);
            rect.setAnchor(new java.awt.Rectangle(100, 100, 200, 100));
            show.createSlide().addShape(rect);
            HSLFHyperlink link = rect.createHyperlink();
            link.linkToUrl("https://example.com/a");
            // The id is saved before the show is closed so the loaded ShowDoc can be asked for the
            // external object under that same id.
            linkId = link.getId();
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        ShowDoc doc = new ShowDoc();
        new PptReader(new ByteArrayDocumentSession(file.toURI().toString())).read(RoBinary.fromFile(file), doc);

        ExternalHyperlinkObject link = (ExternalHyperlinkObject) doc.getExternalObject(linkId);
        // String.valueOf turns the custom URI into text, giving "null" if none was set, so a
        // missing address fails with a readable value.
        assertEquals("https://example.com/a", String.valueOf(link.getCustomUri()));
    }

    @Test
    public void loadsSlidesAndTheirText() throws Exception {
        File file = writePpt("Hello slide 1", "Hello slide 2");
        DocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        ShowDoc doc = new ShowDoc();

        new PptReader(session).read(RoBinary.fromFile(file), doc);

        // A deck written by POI has one master; the number of layouts is only required to be above
        // zero.
        assertEquals(1, doc.getMasters().size());
        assertTrue("layouts " + doc.getLayouts().size(), doc.getLayouts().size() > 0);
        assertEquals(2, doc.getSlideCount());
        for (int i = 0; i < 2; i++) {
            Slide slide = doc.getSlideAt(i);
            assertNotNull(slide);
            assertTrue("slide " + i + ": " + textOf(slide), textOf(slide).contains("Hello slide " + (i + 1)));
        }
    }
}
