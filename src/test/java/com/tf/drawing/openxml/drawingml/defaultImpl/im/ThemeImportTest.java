/*
 * Reads a theme XML resource with a namespace-aware SAX parser and forwards every start, end and
 * character event to a DrawingMLSaxHandler set up for a THEME import. The handler's resulting
 * DrawingMLCTOfficeStyleSheet is then wrapped in a DrawingMLTheme. The test checks its name,
 * scheme colors and major and minor typefaces, and that fill, line, effect and background fill
 * styles can be looked up by index.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFontType;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLSaxHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** A theme part read through DrawingMLSaxHandler into a DrawingMLTheme: colors, fonts, style lists. */
public class ThemeImportTest {

    /**
     * Returns the handler's style sheet once the whole resource has been parsed; only the three
     * event kinds overridden below ever reach the handler.
     */
    private static DrawingMLCTOfficeStyleSheet parse(String resource) throws Exception {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.THEME, null);
        final DrawingMLSaxHandler handler = new DrawingMLSaxHandler(context);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace processing on, the uri and local name arrive separately; with it off, SAX
        // may report the local name as empty.
        factory.setNamespaceAware(true);
        InputStream in = ThemeImportTest.class.getResourceAsStream(resource);
        // The resource path is the failure message, so a missing resource fails here instead of as
        // a NullPointerException inside parse.
        assertNotNull(resource, in);
        try {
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
            // Closed in finally, so the stream is released even when parsing throws.
            in.close();
        }
        return handler.getResultTheme();
    }

    @Test
    public void officeThemeIsRead() throws Exception {
        DrawingMLCTOfficeStyleSheet sheet = parse("/com/tf/drawing/openxml/theme1.xml");
        assertNotNull(sheet);
        DrawingMLTheme theme = new DrawingMLTheme(sheet);
        assertEquals("Office Theme", theme.getName());

        ColorScheme colors = theme.getColorScheme();
        // MSOColor packs 0x00BBGGRR
        assertEquals(0x000000, colors.getColor(ColorSchemeKey.dk1).toPackedInt() & 0xFFFFFF);
        assertEquals(0xFFFFFF, colors.getColor(ColorSchemeKey.lt1).toPackedInt() & 0xFFFFFF);
        // Only the low 24 bits are compared, with the scheme color's bytes in the packed order
        // noted above.
        assertEquals(0xBD814F, colors.getColor(ColorSchemeKey.accent1).toPackedInt() & 0xFFFFFF);
        assertEquals(0x800080, colors.getColor(ColorSchemeKey.folHlink).toPackedInt() & 0xFFFFFF);

        assertEquals("Cambria", theme.getTypeface(ThemeFontType.MAJOR_LATIN, "en"));
        assertEquals("Calibri", theme.getTypeface(ThemeFontType.MINOR_LATIN, "en"));
        // East Asian typefaces are looked up with a language tag, here ja-JP.
        assertEquals("MS Gothic", theme.getTypeface(ThemeFontType.MAJOR_EAST_ASIA, "ja-JP"));

        assertNotNull(theme.getFillStyle(1));
        assertNotNull(theme.getLineStyle(2));
        assertNotNull(theme.getEffectStyle(3));
        // In DrawingML style references, indexes from 1001 up point into the background fill list,
        // so 1003 asks for its third entry while the other lists count from 1.
        assertNotNull(theme.getBgFillStyle(1003));
    }
}
