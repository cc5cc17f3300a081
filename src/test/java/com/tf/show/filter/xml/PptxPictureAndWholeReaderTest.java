/*
 * Writes one .pptx with POI's XMLSlideShow, holding a text slide and a slide with an ellipse and a
 * picture. It reads that file through ShowReaderFactory twice: once with the default partial
 * reader and once with the whole-file PptxReader. Both paths end in assertPictureSlide, which
 * finds the picture by its image link rather than its type. A picture read with the wrong type is
 * therefore still found, and then fails the type check. The whole-file test swaps the static
 * ShowFormat.pptxFormat for its own duration and restores it in a finally block, because every
 * later test shares that field. ContextRegistry is checked empty after each path, so no entry is
 * left behind for the session.
 */
package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.ByteArrayDocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.OleFileSystemFactory;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.util.ContextRegistry;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.fastole2.TFOleFsFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.common.util.AndroidToolkit;
import com.tf.thinkdroid.common.util.CharsetFontInfoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two faults the presentation viewer's run found in the pptx readers:
 * <ul>
 * <li>a p:pic came out as a rectangle (type 1): the a:prstGeom of its p:spPr (ShapeGeometryHandler,
 * the live ShapeSaxHandler table) replaced the picture type 75 that PicHandler gives it, and the
 * renderer draws a blip only for type 75 (ShapeTypeUtil.isPictureType);</li>
 * <li>the whole-file reader PptxReader (what ShowFormat picks when com.tf.base.FeatureFlags is off,
 * as TFActivity sets it when the files folder is short of room) threw an NPE: nothing registered the
 * package in ContextRegistry. ShowReaderFactory now registers the package that detection opened.</li>
 * </ul>
 * A .pptx written by Apache POI's XMLSlideShow (test scope) is read through ShowReaderFactory.
 */
@RunWith(RobolectricTestRunner.class)
public class PptxPictureAndWholeReaderTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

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

    /** Slide 1: a text box; slide 2: an ellipse with text and a picture (a p:pic with prstGeom rect). */
    private File writePptx() throws Exception {
        File file = tmp.newFile("pictures.pptx");
        try (XMLSlideShow show = new XMLSlideShow()) {
            XSLFSlide s1 = show.createSlide();
            XSLFTextBox box = s1.createTextBox();
            box.setText("Whole reader");
            box.setAnchor(new java.awt.Rectangle(50, 50, 400, 80));
            XSLFSlide s2 = show.createSlide();
            // The ellipse is given text so assertPictureSlide can find it by that text and check
            // its preset type on its own.
            XSLFAutoShape oval = s2.createAutoShape();
            oval.setShapeType(ShapeType.ELLIPSE);
            oval.setAnchor(new java.awt.Rectangle(50, 200, 150, 100));
            oval.setText("Oval");
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            // A real 4 by 4 black PNG is added to the package and placed on slide 2 as a picture
            // frame.
            XSLFPictureData data = show.addPicture(png.toByteArray(), PictureData.PictureType.PNG);
            XSLFPictureShape picture = s2.createPicture(data);
            picture.setAnchor(new java.awt.Rectangle(300, 200, 100, 100));
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        return file;
    }

    private static String textOf(Slide slide) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < slide.getChildContainer().getShapeCount(); i++) {
            DefaultStyledDocument doc = ShowTextUtils.getTextDocument(slide.getChildContainer().getShape(i));
            if (doc != null) {
                sb.append(doc.getText());
            }
        }
        // The result is trimmed, so callers can compare with equality regardless of leading or
        // trailing whitespace.
        return sb.toString().trim();
    }

    /** Checks slide 2: the ellipse keeps its preset (3), the picture frame is a picture (75) with its image. */
    private static void assertPictureSlide(ShowDoc doc, Slide slide) {
        IShape ellipse = null;
        IShape picture = null;
        for (int i = 0; i < slide.getChildContainer().getShapeCount(); i++) {
            IShape shape = slide.getChildContainer().getShape(i);
            BlipFormat blip = shape.getBlipFormat();
            // The picture is chosen by a positive blip index and the ellipse by its text, never by
            // shape type. The type assertions below then test what the reader produced, instead of
            // repeating how the shapes were found.
            if (blip != null && blip.getIntProperty(BlipFormat.blipIndex) > 0) {
                picture = shape;
            } else if (ShowTextUtils.getTextDocument(shape) != null
                    && "Oval".equals(ShowTextUtils.getTextDocument(shape).getText().trim())) {
                ellipse = shape;
            }
        }
        assertNotNull("ellipse", ellipse);
        assertEquals(3, ellipse.getShapeType());
        assertNotNull("picture", picture);
        // The check uses isPictureType rather than equality with 75, so any type that predicate
        // accepts passes.
        assertTrue("picture type " + picture.getShapeType(), ShapeTypeUtil.isPictureType(picture.getShapeType()));
        // The index found above must also resolve to stored picture data in the document.
        assertNotNull(doc.getImageStorage().getPicture(picture.getBlipFormat().getIntProperty(BlipFormat.blipIndex)));
    }

    /** The reader ShowFormat picks by default (partial): a picture frame is read as a picture. */
    @Test
    public void pictureFrameIsReadAsPicture() throws Exception {
        File file = writePptx();
        ByteArrayDocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        RoBinary binary = RoBinary.fromFile(file);
        // createReader chooses the reader from the file and the current ShowFormat.pptxFormat. At
        // this point that field still holds the default format.
        ShowReader reader = ShowReaderFactory.createReader(binary, session);
        assertTrue(reader.getClass().getName(), reader instanceof PartialPptxReader);
        // only the whole-file reader takes (and removes) a registry entry: none is left for this one
        assertNull(ContextRegistry.get(session));
        ShowDoc doc = new ShowDoc();
        reader.read(binary, doc);

        // Index 1 is the picture slide. It must be loaded before its shapes can be inspected.
        Slide slide = doc.getSlideAt(1);
        slide.load();
        assertPictureSlide(doc, slide);
    }

    /**
     * The whole-file reader, as ShowFormat sets it up when FeatureFlags is off at its first use (the
     * format is chosen once, in its static block, so the test puts the same format in its field for the
     * time of the test): it reads every slide, with the picture, and takes its registry entry.
     */
    @Test
    public void wholeFileReaderLoadsPptx() throws Exception {
        // Saved so the finally block can put the default format back whatever the test's outcome.
        ShowFormat partial = ShowFormat.pptxFormat;
        // The three-string constructor is not accessible from here, so reflection is used. The new
        // format names PptxReader, which createReader then instantiates for the .pptx.
        Constructor<ShowFormat> c = ShowFormat.class.getDeclaredConstructor(String.class, String.class, String.class);
        c.setAccessible(true);
        ShowFormat.pptxFormat = c.newInstance("com.tf.show.filter.xml.PptxReader",
                "com.tf.show.filter.xml.PptXWriter", "com.tf.show.filter.xml.PptXWriter");
        try {
            File file = writePptx();
            ByteArrayDocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
            RoBinary binary = RoBinary.fromFile(file);
            ShowReader reader = ShowReaderFactory.createReader(binary, session);
            // Exact class equality, so any other class, including a subclass, fails here.
            assertEquals(PptxReader.class, reader.getClass());

            ShowDoc doc = new ShowDoc();
            reader.read(binary, doc);
            // the entry is taken by the read
            assertNull(ContextRegistry.get(session));
            // After its read, the whole-file reader also exposes the package's document
            // properties.
            assertNotNull(((PptxReader) reader).getDocumentProperties());

            // The counts are known right after the read. Each slide is still loaded before its
            // content is checked.
            assertEquals(2, doc.getSlideCount());
            assertEquals(1, doc.getMasters().size());
            Slide s1 = doc.getSlideAt(0);
            s1.load();
            assertEquals("Whole reader", textOf(s1));
            Slide s2 = doc.getSlideAt(1);
            s2.load();
            assertPictureSlide(doc, s2);
        } finally {
            // Restoring the field matters beyond this test, because the format is otherwise fixed
            // once for the whole run.
            ShowFormat.pptxFormat = partial;
        }
    }
}
