package com.tf.show.filter;

import java.util.HashMap;
import java.util.Map;

public enum ShowFileExtension
{
    // PowerPoint file extensions(2007+).
    PPTX("pptx", ShowFormat.pptxFormat),
    POTX("potx", ShowFormat.pptxFormat),
    PPSX("ppsx", ShowFormat.pptxFormat),
    
    // PowerPoint file extensions.
    PPT("ppt", ShowFormat.pptFormat),
    PPS("pps", ShowFormat.pptFormat),
    POT("pot", ShowFormat.pptFormat),
    SBF("sbf", ShowFormat.pptFormat),
    
    // Additional file extensions
    PDF("pdf", ShowFormat.pdfFormat),
    SVG("svg", ShowFormat.svgFormat),
    HTM("htm", ShowFormat.htmlFormat),
    HTML("html", ShowFormat.htmlFormat),
    ODP("odp", ShowFormat.odpFormat),
    
    // TFShow file extension
    SHOW("show", ShowFormat.pptxFormat),
    
    // Unsupported extensions
    UNKNOWN(null, ShowFormat.noFormat);
    
    private static final Map<String, ShowFileExtension> extensionMap = new HashMap<String, ShowFileExtension>(values().length);
    
    public final ShowFormat format;
    
    private final String extension;

    /**
     * Only PPTX is put in the map; fromFileName scans values() instead, so lookups do not depend
     * on it.
     */
    static
    {
        extensionMap.put(PPTX.extension, PPTX);
    }

    ShowFileExtension(String textPresentation, ShowFormat format)
    {
        this.extension = textPresentation;
        this.format = format;
    }

    /** 인자 문자열로부터 확장자를 추출한 후, 그것과 대응되는 Show 확장자 정보를 리턴합니다. */
    public static final ShowFileExtension fromFileName(final String fileName)
    {
        // Null names, names without a dot and unlisted extensions all fall back to UNKNOWN.
        ShowFileExtension showFileExtension = UNKNOWN;

        final String extension = extractExtension(fileName);
        if (extension != null)
        {
            final String lowcaseExt = extension.toLowerCase();
            if (lowcaseExt != null)
            {
                for (final ShowFileExtension knownExt : ShowFileExtension.values())
                {
                    // UNKNOWN has a null extension, and equals on null is false, so it is never
                    // matched by name.
                    if (lowcaseExt.equals(knownExt.extension))
                    {
                        showFileExtension = knownExt;
                        break;
                    }
                }
            }
        }

        return showFileExtension;
    }
    
    /**
     * Returns the extension without file seperator. null if the argument is null.<br>
     * <blockquote>e.g. "abc.txt" --> "txt"<br>
     * <blockquote>"abc.packed.txt" --> "txt"
     * 
     * @param fileName
     *            the full length file name.
     * @return the extension of the argument. ("" if the file has no extension)
     */
    public static final String extractExtension(final String fileName)
    {
        // A null name yields null, a name with no dot yields "", and "a." yields "" as well.
        String extension = null;
        if (fileName != null)
        {
            // Only the last dot counts, so "abc.packed.txt" gives "txt".
            int lastSep = fileName.lastIndexOf(".");

            if (lastSep >= 0)
            {
                extension = fileName.substring(lastSep + 1);
            }
            else
            {
                extension = "";
            }
        }

        return extension;
    }
}
