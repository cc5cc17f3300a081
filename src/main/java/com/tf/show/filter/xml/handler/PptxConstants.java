package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.PartContentType;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Holds relationship type URIs and part content types for locating parts of a presentation
 * package. All members are static and filled when the class loads.
 */
public abstract class PptxConstants {
    
    // diagram drawing relationship and diagram content types
    public static URI diagramDrawingRel = null;
    
    /**
     * Every field is public and non-final, so any code can reassign it. A field stays null if
     * initialization stopped before its assignment.
     */
    public static PartContentType diagramDrawingType = null;
    
    public static PartContentType diagramLayoutType = null;
    public static PartContentType diagramDataType = null;
    public static PartContentType diagramColorsType = null;

    // relationship type URIs
    public static URI officeDocumentRel = null;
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
    public static PartContentType presentationContentType = null;
    public static PartContentType slideshowContentType = null;
    public static PartContentType templateContentType = null;
    public static PartContentType corePropsContentType = null;
    public static PartContentType extPropsContentType = null;
    public static PartContentType extendedPropsContentType = null;
    public static PartContentType presPropsContentType = null;
    public static PartContentType slideContentType = null;
    public static PartContentType slideMasterContentType = null;
    public static PartContentType tableStylesContentType = null;
    public static PartContentType themeContentType = null;
    public static PartContentType themeManagerContentType = null;
    public static PartContentType viewPropsContentType = null;
    public static PartContentType slideLayoutContentType = null;
    public static PartContentType gifContentType = null;
    public static PartContentType jpegContentType = null;
    public static PartContentType wmfContentType = null;
    public static PartContentType bmpContentType = null;
    public static PartContentType pngContentType = null;
    public static PartContentType emfContentType = null;
    public static PartContentType pictContentType = null;
    public static PartContentType tiffContentType = null;
    public static PartContentType wavContentType = null;
    public static PartContentType asfContentType = null;
    public static PartContentType mp4ContentType = null;
    public static PartContentType wmvContentType = null;
    public static PartContentType themeOverrideContentType = null;
    public static PartContentType notesSlideContentType = null;
    public static PartContentType drsShapeContentType = null;
    public static PartContentType vmlDrawingContentType = null;
    public static PartContentType commentsContentType = null;
    public static PartContentType chartContentType = null;
    public static PartContentType commentAuthorsContentType = null;

    public static PartContentType spreadsheetContentType = null;

    static {
    	// Static initializers run in textual order, so this runs before the field initializer of
    	// initialized below. That initializer then sets the flag back to false. Moving this block
    	// changes what the flag reads after class loading.
    	initConstants();
    }

    private static boolean initialized = false;
    /**
     * Synchronized on the class. It is only called from the static initializer, which the JVM runs
     * once per class loader.
     */
    private synchronized static void initConstants() {
    	// The if guards only the try statement that follows.
    	if(initialized == false)
        try {
            // Assignments run in order. If one URI or content type constructor throws, that field
            // and every later one stay null.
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
            
            presentationContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml");
            slideshowContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml");
            templateContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.template.main+xml");
            extendedPropsContentType = new PartContentType("application/vnd.openxmlformats-officedocument.extended-properties+xml");
            themeContentType = new PartContentType("application/vnd.openxmlformats-officedocument.theme+xml");
            themeManagerContentType = new PartContentType("application/vnd.openxmlformats-officedocument.themeManager+xml");
            corePropsContentType = new PartContentType("application/vnd.openxmlformats-package.core-properties+xml");
            presPropsContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.presProps+xml");
            slideContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.slide+xml");
            slideLayoutContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml");
            slideMasterContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml");
            tableStylesContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml");
            viewPropsContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml");
            drsShapeContentType = new PartContentType("application/vnd.ms-office.DrsShape+xml");
            vmlDrawingContentType = new PartContentType("application/vnd.openxmlformats-officedocument.vmlDrawing");

            diagramDrawingType = new PartContentType("application/vnd.ms-office.drawingml.diagramDrawing+xml");
            diagramLayoutType = new PartContentType("application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml");
            diagramDataType = new PartContentType("application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml");
            diagramColorsType = new PartContentType("application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml");
            
            // subtype //
            gifContentType = new PartContentType("image/gif");
            jpegContentType = new PartContentType("image/jpeg");
            wmfContentType = new PartContentType("image/wmf");
            bmpContentType = new PartContentType("image/bmp");
            pngContentType = new PartContentType("image/png");
            emfContentType = new PartContentType("image/emf");
            pictContentType = new PartContentType("image/pict");
            tiffContentType = new PartContentType("image/tiff");

            wavContentType = new PartContentType("audio/wav");
            asfContentType = new PartContentType("video/x-ms-asf");
            mp4ContentType = new PartContentType("video/mp4");
            wmvContentType = new PartContentType("video/x-ms-wmv");
            
            themeOverrideContentType = new PartContentType("application/vnd.openxmlformats-officedocument.themeOverride+xml");
            notesSlideContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml");
            commentsContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.comments+xml");
            commentAuthorsContentType = new PartContentType("application/vnd.openxmlformats-officedocument.presentationml.commentauthors+xml");
            
            chartContentType = new PartContentType("application/vnd.openxmlformats-officedocument.drawingml.chart+xml");
            // chartRel is assigned among the content types, so it is null if any earlier content
            // type fails, even though every other relationship URI was set.
            chartRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart");

            // Assigned last. If this field is set, every earlier assignment succeeded.
            spreadsheetContentType = new PartContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // The flag is set only after every assignment above completes.
            initialized = true;
        } catch (URISyntaxException e) {
            // Failures are logged and swallowed, so class loading still succeeds and callers must
            // handle null fields.
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        } catch (InvalidContentTypeException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

}
