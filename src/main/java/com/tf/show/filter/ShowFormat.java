/*
 * Describes each presentation format by the class names of its reader and writers, and maps file
 * names or detected content to those formats and to integer format codes. The static block fixes
 * the ppt and pptx class names once, when the class loads, choosing whole-file or partial classes.
 * ShowReaderFactory and ShowWriterFactory load the named classes by reflection. getFormatCode goes
 * by file extension alone. getFormatCodeDetected takes the format from the content through
 * detectFormat and uses the extension only to choose among variants.
 */
package com.tf.show.filter;

import com.tf.common.util.AutoRecoverySettings;
import com.tf.common.util.ContentFormatDetector;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

/**
 * This class has format information.
 * 
 */
public final class ShowFormat {
    /**
     * Class name of the {@link ShowReader} of this format.
     * May be <code>null</code>.
     */
    final String readerClassName;

    /**
     * Class name of the {@link ShowWriter} of this format.
     * May be <code>null</code>.
     */
    final String writerClassName;

    /**
     * Class name of the {@link ShowWriter} used by {@link ShowWriterFactory}
     * for new or template documents. May be <code>null</code>.
     */
    String partialWriterClassName;

    /**
     * A default format used when no known format is detected.
     * Reader and writer class names are both <code>null</code>.
     */
    public static final ShowFormat noFormat = new ShowFormat(null, null);

    /**
     * A ppt format.
     */
    public static ShowFormat pptFormat;

    /**
     * A pptx format.
     */
    public static ShowFormat pptxFormat;

    /**
     * A pdf format. This format has no reader.
     */
    public static final ShowFormat pdfFormat;

    /**
     * A svg format. This format has no reader.
     */
    public static final ShowFormat svgFormat;

    /**
     * A html format. This format has neither reader nor writer.
     */
    public static final ShowFormat htmlFormat;

    /**
     * An odp format: it has a reader but no writer.
     */
    public static final ShowFormat odpFormat;

    static {
        // The whole-file classes are used only when auto-recovery is off and the property is unset
        // or not "true" (Boolean.parseBoolean ignores case); any other setting selects the partial
        // classes.
        String hidePartialLoading = System.getProperty("tfo.show.partial.loading");
        if(!AutoRecoverySettings.isEnabled() && (hidePartialLoading == null || !Boolean.parseBoolean(hidePartialLoading))) {
            // Both pptx branches give the same third name, the whole-file PptXWriter, which
            // ShowWriterFactory uses for new or template files.
            pptxFormat = new ShowFormat("com.tf.show.filter.xml.PptxReader",
                    "com.tf.show.filter.xml.PptXWriter",
                    "com.tf.show.filter.xml.PptXWriter");
            pptFormat = new ShowFormat("com.tf.show.filter.binary.PptReader",
                    "com.tf.show.filter.binary.PptWriter");
        }else{
            pptxFormat = new ShowFormat("com.tf.show.filter.xml.PartialPptxReader",
                    "com.tf.show.filter.xml.PartialPptxWriter",
                    "com.tf.show.filter.xml.PptXWriter");
            pptFormat = new ShowFormat("com.tf.show.filter.binary.partial.PartialPptReader",
                    "com.tf.show.filter.binary.partial.PartialPptWriter");
        }
        

        pdfFormat = new ShowFormat(null, "com.tf.show.editor.filter.PDFWriter");

        svgFormat = new ShowFormat(null, "com.tf.show.editor.filter.SVGWriter");

        htmlFormat = new ShowFormat(null, null);
        
        odpFormat = new ShowFormat("com.tf.show.filter.odp.OdpReader", null);
        
    }

    /**
     * Leaves partialWriterClassName null; only pptxFormat is built with the three-argument
     * constructor.
     */
    private ShowFormat(String readerClassName, String writerClassName) {
        this.readerClassName = readerClassName;
        this.writerClassName = writerClassName;
    }

    private ShowFormat(String readerClassName, String writerClassName,
            String partialWriterClassName) {
        this(readerClassName, writerClassName);
        
        this.partialWriterClassName = partialWriterClassName;
    }

    /**
     * Example: "deck.pps" resolves to PPS, whose format is pptFormat, so the result is 303;
     * "deck.potx" gives 305 and "deck.pptx" gives 304.
     */
    public static int getFormatCode(final String fileName) {
        int formatCode;

        ShowFileExtension fileExt = ShowFileExtension.fromFileName(fileName);
        // Formats are compared by identity with the static fields, which ShowFileExtension's
        // constants reference directly.
        if (fileExt.format == pptFormat) {
            if (ShowFileExtension.POT.equals(fileExt)) {
                formatCode = 302;
            } else if (ShowFileExtension.PPS.equals(fileExt)) {
                formatCode = 303;
            } else {
                formatCode = 301;
            }
        } else if (fileExt.format == pptxFormat) {
            if (ShowFileExtension.POTX.equals(fileExt)) {
                formatCode = 305;
            } else if (ShowFileExtension.PPSX.equals(fileExt)) {
                formatCode = 306;
            } else {
                formatCode = 304;
            }
        } else if (fileExt.format == odpFormat) {
        	formatCode = 309;
        } else {
            // pdf, svg and html extensions, unknown extensions and a null file name all reach this
            // branch.
            String ext = ShowFileExtension.extractExtension(fileName);
            if (ext != null && ext.equals("show")) {
                formatCode = 304;
            } else {
                formatCode = -1;
            }
        }

        return formatCode;
    }

    /**
     * Unlike getFormatCode, the format comes from the content. A pptx package named "a.ppt" still
     * gives 304, because PPT is neither POTX nor PPSX.
     */
    public static int getFormatCodeDetected(final String fileName,
            DocumentSession source, RoBinary binary) {
        int formatCode;

        ShowFormat format = detectFormat(source, binary);
        ShowFileExtension fileExt = ShowFileExtension.fromFileName(fileName);
        if (format == pptFormat) {
            if (ShowFileExtension.POT.equals(fileExt)) {
                formatCode = 302;
            } else if (ShowFileExtension.PPS.equals(fileExt)) {
                formatCode = 303;
            } else {
                formatCode = 301;
            }
        } else if (format == pptxFormat) {
            if (ShowFileExtension.POTX.equals(fileExt)) {
                formatCode = 305;
            } else if (ShowFileExtension.PPSX.equals(fileExt)) {
                formatCode = 306;
            } else {
                formatCode = 304;
            }
        } else if (format == odpFormat) {
        	formatCode = 309;
        } else {
            formatCode = -1;
        }

        return formatCode;
    }

    /**
     * The format stays noFormat unless the detector returns one of the types handled in the
     * switch.
     */
    public static ShowFormat detectFormat(DocumentSession source, RoBinary binary) {
        ShowFormat readerFormat = noFormat;
        
        int type = -1;
    	
        // When the binary is the session's own, the static detect runs on the session. Otherwise a
        // detector is built over the given binary and stored as a session attribute before it
        // detects.
        if (source.getBinary() == binary)
        {
            type = ContentFormatDetector.detect(source);
        }
        else
        {
            ContentFormatDetector detector = new ContentFormatDetector(binary);
        	source.setAttribute("session.decrypted.detector", detector);
        	type = detector.detectFormat(source);
        }
        
        // -6 and 301 map to ppt, 304 to pptx, 309 to odp
        switch(type) {
            case -6:
            case 301:
                readerFormat = pptFormat;
                break;
            case 304:
                readerFormat = pptxFormat;
                break;
            case 309:
            	readerFormat = odpFormat;
            // Unmatched types keep noFormat, for which ShowReaderFactory.createReader throws
            // ShowFilterException.
            default:
                break;
        }

        return readerFormat;
    }
}
