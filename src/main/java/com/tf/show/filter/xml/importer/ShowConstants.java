/*
 * Holds the relationship type URIs and content types that the presentation importer matches parts
 * against. A static initializer fills the fields once through a synchronized initialize method
 * guarded by a flag. Most URIs join a shared namespace base with a short suffix. If building any
 * URI or content type throws, the exception is logged, the assignments after it are skipped, those
 * fields stay null and the flag stays false.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.OpenXmlContentType;

import java.net.URI;
import java.net.URISyntaxException;

public abstract class ShowConstants {

    /**
     * Content types of the main presentation part, in its normal, slide show and template forms.
     */
    public static OpenXmlContentType presentationContentType;
    public static OpenXmlContentType slideShowContentType;
    public static OpenXmlContentType templateContentType;
    public static OpenXmlContentType corePropertiesContentType;
    public static OpenXmlContentType reservedContentType;
    public static OpenXmlContentType extendedPropertiesContentType;
    public static OpenXmlContentType presPropsContentType;
    public static OpenXmlContentType slideContentType;
    public static OpenXmlContentType slideMasterContentType;
    public static OpenXmlContentType tableStylesContentType;
    public static OpenXmlContentType themeContentType;
    public static OpenXmlContentType themeManagerContentType;
    public static OpenXmlContentType viewPropsContentType;
    public static OpenXmlContentType slideLayoutContentType;
    public static OpenXmlContentType diagramDrawingContentType;
    /**
     * Image media types; each is image/ followed by the format name.
     */
    public static OpenXmlContentType gifContentType, jpegContentType, wmfContentType, bmpContentType, pngContentType, emfContentType, pictContentType, tiffContentType;
    /**
     * Audio and video media types, one per format.
     */
    public static OpenXmlContentType wavContentType;
    public static OpenXmlContentType asfContentType;
    public static OpenXmlContentType mp4ContentType;
    public static OpenXmlContentType wmvContentType;
    public static OpenXmlContentType themeOverrideContentType;
    public static OpenXmlContentType notesSlideContentType;
    /**
     * Built from a vendor type string rather than the presentationml base.
     */
    public static OpenXmlContentType drsShapeContentType;
    public static OpenXmlContentType vmlDrawingContentType;
    public static OpenXmlContentType commentsContentType;

    public static OpenXmlContentType chartContentType;
    public static OpenXmlContentType commentAuthorsContentType;

    public static OpenXmlContentType spreadsheetContentType;

    /**
     * Diagram part types read by GraphicDataHandler2; the drawing type is declared further up with
     * the other shape types.
     */
    public static OpenXmlContentType diagramLayoutContentType;
    public static OpenXmlContentType diagramDataContentType;
    public static OpenXmlContentType diagramColorsContentType;

    /**
     * Relationship types, which root and part relationships are matched against.
     */
    public static URI thumbnailRelType;
    public static URI officeDocumentRelType;

    public static URI presentationRelType;
    public static URI presPropsRelType;

    public static URI slideRelType;

    public static URI slideMasterRelType;
    public static URI tableStylesRelType;
    public static URI themeRelType;
    public static URI viewPropsRelType;
    public static URI slideLayoutRelType;

    public static URI imageRelType;
    public static URI themeOverrideRelType;

    public static URI hyperlinkRelType;
    public static URI videoRelType, audioRelType;

    public static URI tableRelType;
    public static URI notesSlideRelType;
    public static URI shapeXmlRelType;
    public static URI vmlDrawingRelType;
    public static URI diagramDrawingRelType;
    public static URI commentsRelType;
    public static URI commentAuthorsRelType;

    /**
     * Assigned next to chartContentType, after most content types, so an exception in any earlier
     * content type leaves it null.
     */
    public static URI chartRelType;

    public static URI diagramLayoutRelType;
    public static URI diagramDataRelType;
    public static URI diagramColorsRelType;

    public static URI packageRelType;
    public static URI oleObjectRelType;
    /** The macro part a macro-enabled presentation (pptm) keeps beside presentation.xml. */
    public static URI extraPartName;
    /**
     * Set true only after every assignment has succeeded.
     */
    private static boolean initialized = false;

    static {
        initialize();
    }

    /**
     * Being synchronized together with the flag check means the first call does the work and any
     * later call returns at once.
     */
    private static synchronized void initialize() {
        if (initialized) return;

        try {
            // ------------- Relationship Types --------------- //
            final String REL_BASE_URI = "http://schemas.openxmlformats.org/package/2006/relationships";
            // The package-level relationship namespace; only the thumbnail type uses it.
            thumbnailRelType = new URI(REL_BASE_URI + "/metadata/thumbnail");

            final String DOC_REL_BASE_URI = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
            // The officeDocument namespace base, shared by most relationship types below.
            officeDocumentRelType = new URI(DOC_REL_BASE_URI + "/officeDocument");

            // the package root reaches presentation.xml by the officeDocument relationship (there is no
            // ".../presentation" relationship type); the reader checks the target path is the presentation
            presentationRelType = officeDocumentRelType;
            presPropsRelType = new URI(DOC_REL_BASE_URI + "/presProps");
            slideRelType = new URI(DOC_REL_BASE_URI + "/slide");
            slideMasterRelType = new URI(DOC_REL_BASE_URI + "/slideMaster");
            tableStylesRelType = new URI(DOC_REL_BASE_URI + "/tableStyles");
            themeRelType = new URI(DOC_REL_BASE_URI + "/theme");
            viewPropsRelType = new URI(DOC_REL_BASE_URI + "/viewProps");
            slideLayoutRelType = new URI(DOC_REL_BASE_URI + "/slideLayout");
            imageRelType = new URI(DOC_REL_BASE_URI + "/image");
            themeOverrideRelType = new URI(DOC_REL_BASE_URI + "/themeOverride");
            hyperlinkRelType = new URI(DOC_REL_BASE_URI + "/hyperlink");
            audioRelType = new URI(DOC_REL_BASE_URI + "/audio");
            videoRelType = new URI(DOC_REL_BASE_URI + "/video");

            final String TABLE_REL_BASE_URI = "http://schemas.openxmlformats.org/drawingml/2006";
            // The table type sits under the drawingml namespace, not the relationship one.
            tableRelType = new URI(TABLE_REL_BASE_URI + "/table");

            notesSlideRelType = new URI(DOC_REL_BASE_URI + "/notesSlide");
            // shapeXml and, further down, diagramDrawing use a vendor relationship namespace of
            // their own.
            shapeXmlRelType = new URI("http://schemas.microsoft.com/office/2006/relationships/shapeXml");
            vmlDrawingRelType = new URI(DOC_REL_BASE_URI + "/vmlDrawing");

            diagramDrawingRelType = new URI("http://schemas.microsoft.com/office/2007/relationships/diagramDrawing");
            commentAuthorsRelType = new URI(DOC_REL_BASE_URI + "/commentAuthors");
 
            diagramLayoutRelType = new URI(DOC_REL_BASE_URI + "/diagramLayout");
            diagramDataRelType = new URI(DOC_REL_BASE_URI + "/diagramData");
            diagramColorsRelType = new URI(DOC_REL_BASE_URI + "/diagramColors");

            commentsRelType = new URI(DOC_REL_BASE_URI + "/comments");
            packageRelType = new URI(DOC_REL_BASE_URI+ "/package");
            oleObjectRelType = new URI(DOC_REL_BASE_URI + "/oleObject");
            // This is a part name, not a relationship type: the absolute path of the macro part
            // inside the package.
            extraPartName = new URI("/ppt/vbaProject.bin");
            // ------------- Content Types -------------- //
            final String PRESENTATIONML_CONTENT_TYPES =
                            "application/vnd.openxmlformats-officedocument.presentationml";

            // The presentationml prefix plus a suffix; for example, .slide+xml gives the slide
            // part's content type.
            presentationContentType =
                new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".presentation.main+xml");
            slideShowContentType =
                new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".slideshow.main+xml");
            templateContentType =
                new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".template.main+xml");

            final String OFFICEDOCUMENTML_CONTENT_TYPES =
                            "application/vnd.openxmlformats-officedocument";
            extendedPropertiesContentType =
                new OpenXmlContentType(OFFICEDOCUMENTML_CONTENT_TYPES + ".extended-properties+xml");
            themeContentType =
                new OpenXmlContentType(OFFICEDOCUMENTML_CONTENT_TYPES + ".theme+xml");
            themeManagerContentType =
                new OpenXmlContentType(OFFICEDOCUMENTML_CONTENT_TYPES + ".themeManager+xml");

            corePropertiesContentType =
                new OpenXmlContentType("application/vnd.openxmlformats-package.core-properties+xml");

            presPropsContentType =
                new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".presProps+xml");
            slideContentType =
                new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".slide+xml");
            slideLayoutContentType =
                new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".slideLayout+xml");
            slideMasterContentType =
                new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".slideMaster+xml");
            tableStylesContentType =
                new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".tableStyles+xml");
            viewPropsContentType =
                new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".viewProps+xml");
            drsShapeContentType =
                new OpenXmlContentType("application/vnd.ms-office.DrsShape+xml");

            // Written out in full and without a +xml suffix, unlike the other XML part types here.
            vmlDrawingContentType =
                new OpenXmlContentType("application/vnd.openxmlformats-officedocument.vmlDrawing");

            // image media types
            final String IMAGE_CONTENT_TYPES = "image/";

            gifContentType = new OpenXmlContentType(IMAGE_CONTENT_TYPES + "gif");
            jpegContentType = new OpenXmlContentType(IMAGE_CONTENT_TYPES + "jpeg");
            wmfContentType = new OpenXmlContentType(IMAGE_CONTENT_TYPES + "wmf");
            bmpContentType = new OpenXmlContentType(IMAGE_CONTENT_TYPES + "bmp");
            pngContentType = new OpenXmlContentType(IMAGE_CONTENT_TYPES + "png");
            emfContentType = new OpenXmlContentType(IMAGE_CONTENT_TYPES + "emf");
            pictContentType = new OpenXmlContentType(IMAGE_CONTENT_TYPES + "pict");
            tiffContentType = new OpenXmlContentType(IMAGE_CONTENT_TYPES + "tiff");

            final String AUDIO_CONTENT_TYPES = "audio/";
            wavContentType = new OpenXmlContentType(AUDIO_CONTENT_TYPES + "wav");

            final String VIDEO_CONTENT_TYPES = "video/";
            asfContentType = new OpenXmlContentType(VIDEO_CONTENT_TYPES + "x-ms-asf");
            mp4ContentType = new OpenXmlContentType(VIDEO_CONTENT_TYPES + "mp4");
            wmvContentType = new OpenXmlContentType(VIDEO_CONTENT_TYPES + "x-ms-wmv");

            themeOverrideContentType = new OpenXmlContentType(OFFICEDOCUMENTML_CONTENT_TYPES + ".themeOverride+xml");

            notesSlideContentType = new OpenXmlContentType (PRESENTATIONML_CONTENT_TYPES + ".notesSlide+xml");
            commentsContentType = new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".comments+xml");
            commentAuthorsContentType = new OpenXmlContentType(PRESENTATIONML_CONTENT_TYPES + ".commentauthors+xml");
            chartContentType = new OpenXmlContentType(OFFICEDOCUMENTML_CONTENT_TYPES + ".drawingml.chart+xml");
            chartRelType = new URI(DOC_REL_BASE_URI + "/chart");

        	// No +xml suffix: this is the type of an embedded spreadsheet package.
        	spreadsheetContentType = new OpenXmlContentType(OFFICEDOCUMENTML_CONTENT_TYPES +".spreadsheetml.sheet");

			// The diagram drawing uses a vendor type; the other three diagram types use the
			// officedocument drawingml base.
			diagramDrawingContentType = new OpenXmlContentType("application/vnd.ms-office.drawingml.diagramDrawing+xml");
			diagramLayoutContentType = new OpenXmlContentType(OFFICEDOCUMENTML_CONTENT_TYPES+".drawingml.diagramLayout+xml");
			diagramDataContentType = new OpenXmlContentType(OFFICEDOCUMENTML_CONTENT_TYPES+".drawingml.diagramData+xml");
			diagramColorsContentType = new OpenXmlContentType(OFFICEDOCUMENTML_CONTENT_TYPES+".drawingml.diagramColors+xml");

            initialized = true;
        } catch (URISyntaxException e) {
            // The exception is logged, not rethrown, so class loading still succeeds and callers
            // may meet null fields.
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        } catch (InvalidContentTypeException e) {
        	TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
		}
    }

}
