/*
 * Parses the given application properties entry of a presentation into a new
 * PresentationProperties, matching elements by local name. Unlike ExtendedPropertiesHandler,
 * counts and flags are stored as objects, so a missing or unreadable value stays null rather than
 * becoming 0 or false. Text fields turn blank text into null.
 */
package com.tf.common.openxml.handler;

import com.tf.common.openxml.types.PresentationProperties;
import com.tf.io.CachedZipFile;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Reads docProps/app.xml of a presentation.
 */
public class PresentationPropertiesHandler extends PartSaxHandler {
    private PresentationProperties result;

    public PresentationProperties parse(CachedZipFile archive, String entryName) throws IOException, SAXException {
        result = new PresentationProperties();
        parseEntry(archive, entryName);
        return result;
    }

    private static Integer toInt(String text) {
        try {
            // Empty, non-numeric or out-of-range text gives null; "7" gives 7.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean toBool(String text) {
        // Blank text gives null; "true" in any case, or "1", gives TRUE, and anything else, such
        // as "0" or "yes", gives FALSE.
        return text.isEmpty() ? null : Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
    }

    @Override
    protected void onEnd(String name, String text) {
        // In places an element fills a field with a different name: DocSecurity sets security and
        // MMClips sets multimediaClips; unknown elements are ignored.
        String v = text.isEmpty() ? null : text;
        if (name.equals("Application")) result.application = v;
        else if (name.equals("AppVersion")) result.appVersion = v;
        else if (name.equals("Characters")) result.characters = toInt(text);
        else if (name.equals("CharactersWithSpaces")) result.charactersWithSpaces = toInt(text);
        else if (name.equals("Company")) result.company = v;
        else if (name.equals("DocSecurity")) result.security = toInt(text);
        else if (name.equals("HiddenSlides")) result.hiddenSlides = toInt(text);
        else if (name.equals("HyperlinkBase")) result.hyperlinkBase = v;
        else if (name.equals("HyperlinksChanged")) result.hyperlinksChanged = toBool(text);
        else if (name.equals("Lines")) result.lines = toInt(text);
        else if (name.equals("LinksUpToDate")) result.linksUpToDate = toBool(text);
        else if (name.equals("Manager")) result.manager = v;
        else if (name.equals("MMClips")) result.multimediaClips = toInt(text);
        else if (name.equals("Notes")) result.notes = toInt(text);
        else if (name.equals("Pages")) result.pages = toInt(text);
        else if (name.equals("Paragraphs")) result.paragraphs = toInt(text);
        else if (name.equals("PresentationFormat")) result.presentationFormat = v;
        else if (name.equals("ScaleCrop")) result.scaleCrop = toBool(text);
        else if (name.equals("SharedDoc")) result.sharedDoc = toBool(text);
        else if (name.equals("Slides")) result.slides = toInt(text);
        else if (name.equals("Template")) result.template = v;
        else if (name.equals("TotalTime")) {
            // TotalTime is read as a BigInteger, so size is not limited: "3600" gives 3600, while
            // blank text and non-numeric text such as "1.5" leave it null.
            try {
                result.totalTime = v == null ? null : new BigInteger(v);
            } catch (NumberFormatException e) {
                result.totalTime = null;
            }
        }
        else if (name.equals("Words")) result.words = toInt(text);
    }
}
