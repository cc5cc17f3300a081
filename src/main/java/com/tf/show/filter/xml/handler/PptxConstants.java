/*
 * Holds the relationship-type URIs and content types of PresentationML packages as static fields,
 * plus upper-case aliases of them. The lower-case fields start null and are filled once by
 * initConstants from the static initializer. If a URI or content-type constructor throws, the
 * catch logs it, and that field and every one assigned after it stay null. The aliases are final
 * copies taken after the static block, so assigning a lower-case field later does not change them.
 * Callers pair a relationship URI with a content type, for example slideLayoutRel with
 * slideLayoutContentType, when asking the PptxHandler to parse related parts.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.OpenXmlContentType;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Declared abstract and holds only static members, so it serves purely as a namespace of
 * constants.
 */
public abstract class PptxConstants {
    
    // diagram drawing relationship and diagram content types
    public static URI diagramDrawingRel = null;
    
    public static OpenXmlContentType diagramDrawingType = null;
    
    public static OpenXmlContentType diagramLayoutType = null;
    public static OpenXmlContentType diagramDataType = null;
    public static OpenXmlContentType diagramColorsType = null;

    // relationship type URIs
    public static URI officeDocumentRel = null;
    /**
     * Relationship URIs are matched with equals against a relationship's type (see
     * SlideListener.loadPart). The string set in initConstants must therefore match the package's
     * relationship type exactly, character for character.
     */
    public static URI thumbnailRel = null;
    public static URI presentationRel = null;
    public static URI presPropsRel = null;
    public static URI slideRel = null;
    public static URI slideMasterRel = null;
    public static URI tableStylesRel = null;
    public static URI themeRel = null;
    public static URI viewPropsRel = null;
    public static URI slideLayoutRel = null;
    public static URI imageRel = null;
    public static URI themeOverrideRel = null;
    public static URI tableRel = null;
    public static URI hyperlinkRel = null;
    public static URI videoRel = null;
    public static URI audioRel = null;
    public static URI notesSlideRel = null;
    public static URI shapeXmlRel = null;
    public static URI vmlDrawingRel = null;
    public static URI commentsRel = null;
    public static URI commentAuthorsRel = null;
    public static URI diagramLayoutRel = null;
    public static URI diagramDataRel = null;
    public static URI diagramColorsRel = null;
    public static URI chartRel = null;
    public static URI packageRel = null;
    public static URI oleObjectRel = null;

    // media types
    public static OpenXmlContentType presentationContentType = null;
    /**
     * The presentation, slideshow and template main content types are the three forms the main
     * part's content type can take.
     */
    public static OpenXmlContentType slideshowContentType = null;
    public static OpenXmlContentType templateContentType = null;
    public static OpenXmlContentType corePropsContentType = null;
    public static OpenXmlContentType extPropsContentType = null;
    public static OpenXmlContentType extendedPropsContentType = null;
    public static OpenXmlContentType presPropsContentType = null;
    public static OpenXmlContentType slideContentType = null;
    public static OpenXmlContentType slideMasterContentType = null;
    public static OpenXmlContentType tableStylesContentType = null;
    public static OpenXmlContentType themeContentType = null;
    public static OpenXmlContentType themeManagerContentType = null;
    public static OpenXmlContentType viewPropsContentType = null;
    public static OpenXmlContentType slideLayoutContentType = null;
    public static OpenXmlContentType gifContentType = null;
    public static OpenXmlContentType jpegContentType = null;
    public static OpenXmlContentType wmfContentType = null;
    public static OpenXmlContentType bmpContentType = null;
    public static OpenXmlContentType pngContentType = null;
    public static OpenXmlContentType emfContentType = null;
    public static OpenXmlContentType pictContentType = null;
    public static OpenXmlContentType tiffContentType = null;
    public static OpenXmlContentType wavContentType = null;
    public static OpenXmlContentType asfContentType = null;
    public static OpenXmlContentType mp4ContentType = null;
    public static OpenXmlContentType wmvContentType = null;
    public static OpenXmlContentType themeOverrideContentType = null;
    public static OpenXmlContentType notesSlideContentType = null;
    public static OpenXmlContentType drsShapeContentType = null;
    public static OpenXmlContentType vmlDrawingContentType = null;
    public static OpenXmlContentType commentsContentType = null;
    public static OpenXmlContentType chartContentType = null;
    public static OpenXmlContentType commentAuthorsContentType = null;

    /**
     * This is assigned last in initConstants, so a failure anywhere earlier leaves it null.
     */
    public static OpenXmlContentType spreadsheetContentType = null;

    static {
    	// Runs after the null initializers above because static initializers run in textual order,
    	// so the values set here are not overwritten by those nulls.
    	initConstants();
    }

    private static boolean initialized = false;
    /**
     * Synchronized on the class and guarded by the flag, so the assignments run at most once
     * through this path.
     */
    private synchronized static void initConstants() {
    	if(initialized == false)
        try {
            // The whole assignment sequence is in one try. The first constructor that throws skips
            // every assignment after it, including the one that sets the flag to true.
            thumbnailRel = new URI("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail");
            officeDocumentRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
            presentationRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/presentation");
            presPropsRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps");
            slideRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide");
            slideMasterRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster");
            tableStylesRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles");
            themeRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");
            viewPropsRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps");
            slideLayoutRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout");
            imageRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
            themeOverrideRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride");
            hyperlinkRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");
            audioRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio");
            videoRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/video");
            // Unlike its neighbours, this is a DrawingML namespace URI rather than an
            // officeDocument relationships path.
            tableRel = new URI("http://schemas.openxmlformats.org/drawingml/2006/table");
            notesSlideRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide");
            shapeXmlRel = new URI("http://schemas.microsoft.com/office/2006/relationships/shapeXml");
            vmlDrawingRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
            
            diagramDrawingRel = new URI("http://schemas.microsoft.com/office/2007/relationships/diagramDrawing");
            commentAuthorsRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/commentAuthors");

            diagramLayoutRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout");
            diagramDataRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData");
            diagramColorsRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors");
            commentsRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");

            packageRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
            oleObjectRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
            
            // OpenXmlContentType can throw InvalidContentTypeException, which is handled by the
            // second catch below.
            presentationContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml");
            slideshowContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml");
            templateContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.template.main+xml");
            extendedPropsContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.extended-properties+xml");
            themeContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.theme+xml");
            themeManagerContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.themeManager+xml");
            corePropsContentType = new OpenXmlContentType("application/vnd.openxmlformats-package.core-properties+xml");
            presPropsContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.presProps+xml");
            slideContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.slide+xml");
            slideLayoutContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml");
            slideMasterContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml");
            tableStylesContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml");
            viewPropsContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml");
            drsShapeContentType = new OpenXmlContentType("application/vnd.ms-office.DrsShape+xml");
            // This content type has no +xml suffix, unlike the other officedocument XML types
            // here.
            vmlDrawingContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.vmlDrawing");

            diagramDrawingType = new OpenXmlContentType("application/vnd.ms-office.drawingml.diagramDrawing+xml");
            diagramLayoutType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml");
            diagramDataType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml");
            diagramColorsType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml");
            
            // subtype //
            gifContentType = new OpenXmlContentType("image/gif");
            // These image types are plain MIME types, so they are kept apart from the
            // vendor-specific part types above.
            jpegContentType = new OpenXmlContentType("image/jpeg");
            wmfContentType = new OpenXmlContentType("image/wmf");
            bmpContentType = new OpenXmlContentType("image/bmp");
            pngContentType = new OpenXmlContentType("image/png");
            emfContentType = new OpenXmlContentType("image/emf");
            pictContentType = new OpenXmlContentType("image/pict");
            tiffContentType = new OpenXmlContentType("image/tiff");

            // Audio and video media types, used alongside audioRel and videoRel when media parts
            // are read.
            wavContentType = new OpenXmlContentType("audio/wav");
            asfContentType = new OpenXmlContentType("video/x-ms-asf");
            mp4ContentType = new OpenXmlContentType("video/mp4");
            wmvContentType = new OpenXmlContentType("video/x-ms-wmv");
            
            themeOverrideContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.themeOverride+xml");
            notesSlideContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml");
            commentsContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.comments+xml");
            commentAuthorsContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.presentationml.commentauthors+xml");
            
            chartContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.drawingml.chart+xml");
            // chartRel is assigned here, late in the sequence, so it stays null if any earlier
            // constructor failed.
            chartRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart");

            spreadsheetContentType = new OpenXmlContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // Reached only when every assignment above succeeded.
            initialized = true;
        } catch (URISyntaxException e) {
            // Both failures are logged and swallowed, so class initialization still completes,
            // leaving null fields rather than raising an initializer error.
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        } catch (InvalidContentTypeException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }


    // Upper-case names the part handlers use. They are declared after the static block, so they
    // take the values initConstants set (null where it failed).
    public static final URI OFFICE_DOCUMENT = officeDocumentRel;
    /**
     * Several aliases are the same object under different names. SLIDE_RELATIONSHIP_TYPE and
     * SLIDE_PART_URI both hold the slide relationship type, not the URI of a part.
     */
    public static final URI THUMBNAIL = thumbnailRel;
    public static final URI SLIDE_RELATIONSHIP_TYPE = slideRel;
    public static final URI SLIDE_PART_URI = slideRel;
    public static final OpenXmlContentType SLIDE_CONTENT_TYPE = slideContentType;
    public static final URI SLIDE_MASTER = slideMasterRel;
    public static final URI SLIDE_MASTER_REL = slideMasterRel;
    public static final OpenXmlContentType SLIDE_MASTER_TYPE = slideMasterContentType;
    public static final URI SLIDE_LAYOUT = slideLayoutRel;
    public static final URI SLIDE_LAYOUT_REL = slideLayoutRel;
    public static final URI LAYOUT_PART_URI = slideLayoutRel;
    public static final OpenXmlContentType SLIDE_LAYOUT_TYPE = slideLayoutContentType;
    public static final OpenXmlContentType LAYOUT_CONTENT_TYPE = slideLayoutContentType;
    public static final URI THEME = themeRel;
    public static final URI THEME_REL = themeRel;
    public static final OpenXmlContentType THEME_TYPE = themeContentType;
    public static final OpenXmlContentType THEME_CONTENT_TYPE = themeContentType;
    /** The theme read when images are cloned: the theme relationship with the theme-manager content type. */
    public static final URI DEFAULT_THEME = themeRel;
    public static final OpenXmlContentType DEFAULT_THEME_CONTENT_TYPE = themeManagerContentType;
    /** A layout's own resource part: its theme override. */
    public static final URI LAYOUT_RESOURCE_REL = themeOverrideRel;
    public static final OpenXmlContentType LAYOUT_RESOURCE_TYPE = themeOverrideContentType;
    /** The part masters and layouts both may carry beside their shapes: the legacy VML drawing. */
    public static final URI SHARED_RESOURCE_REL = vmlDrawingRel;
    public static final OpenXmlContentType SHARED_RESOURCE_TYPE = vmlDrawingContentType;
    /**
     * Despite its name, this is a URI holding the image relationship type, not an
     * OpenXmlContentType.
     */
    public static final URI IMAGE_CONTENT_TYPE = imageRel;
    public static final URI AUDIO_REL = audioRel;
    public static final URI AUDIO_RELATIONSHIP_TYPE = audioRel;
    public static final URI HYPERLINK_RELATIONSHIP_TYPE = hyperlinkRel;
    /** Linked or embedded media (PowerPoint 2010). */
    public static final URI MEDIA_RELATIONSHIP = URI.create("http://schemas.microsoft.com/office/2007/relationships/media");
}
