/*
 * Parses the given application properties entry into a new ExtendedProperties. Text elements go to
 * string fields, with blank text becoming null, and count elements are parsed as ints. Matching is
 * by local name, and unknown elements are ignored.
 */
package com.tf.common.openxml.handler;

import com.tf.common.openxml.types.ExtendedProperties;
import com.tf.io.CachedZipFile;

import org.xml.sax.SAXException;

import java.io.IOException;

/**
 * Reads docProps/app.xml.
 */
public class ExtendedPropertiesHandler extends PartSaxHandler {
    private ExtendedProperties result;

    public ExtendedProperties parse(CachedZipFile archive, String entryName) throws IOException, SAXException {
        result = new ExtendedProperties();
        parseEntry(archive, entryName);
        return result;
    }

    private static int toInt(String text) {
        try {
            // Empty or non-numeric text, or a value beyond int range, yields 0, so a missing count
            // looks the same as a zero: "12" gives 12, while "" and "3.5" give 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onEnd(String name, String text) {
        String v = text.isEmpty() ? null : text;
        // The counts take the raw text rather than v, since toInt already turns empty text into 0.
        if (name.equals("Application")) result.application = v;
        else if (name.equals("AppVersion")) result.appVersion = v;
        else if (name.equals("Company")) result.company = v;
        else if (name.equals("Manager")) result.manager = v;
        else if (name.equals("Template")) result.template = v;
        else if (name.equals("MMClips")) result.mmClips = toInt(text);
        else if (name.equals("Pages")) result.pages = toInt(text);
        else if (name.equals("Words")) result.words = toInt(text);
        else if (name.equals("Characters")) result.characters = toInt(text);
        else if (name.equals("Lines")) result.lines = toInt(text);
        else if (name.equals("Paragraphs")) result.paragraphs = toInt(text);
        else if (name.equals("Slides")) result.slides = toInt(text);
        else if (name.equals("Notes")) result.notes = toInt(text);
        else if (name.equals("HiddenSlides")) result.hiddenSlides = toInt(text);
        else if (name.equals("TotalTime")) result.totalTime = toInt(text);
    }
}
