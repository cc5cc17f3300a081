package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.exceptions.MissingContentTypeException;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.io.CachedZipFile;
import com.tf.show.ShowConfig;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFilterException;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 
 * 외부에서 pptx 부분 parsing을 가능하게 해주는 클래스.
 *
 */
public class PartialPptxHandler extends PptxHandler {

    /**
     * Container를 가지고 session을 적용하여 PptxHandler를 생성합니다.<br>
     *
     * @param   container			   load할 대상 Container
     * @param   session			적용할 세션
     */
    public PartialPptxHandler(CachedZipFile container, DocumentSession session) {
        super(container, session);
    }

    @Override
    protected final SlideParseHandler createWorker() {
        // Partial loading needs the presentation-level content handler, so the worker it builds
        // differs from the base SlideParseHandler.
        return new PresentationContentHandler(this);
    }

    /**
     * 작업을 시작합니다.
     * <li> Sync. 메서드 입니다. </li>
     *
     * @param document	로드한 결과가 저장되어 있는 ShowDoc
     * @throws ShowFilterException	에러 진단
     */
    @Override
    public final void load(ShowDoc document) throws ShowFilterException {
        // Passing true opens the package reader in partial mode.
        super.loadDocument(document, true);
    }

    /**
     * 부분 로딩<br>
     * show의 문서에서 위치와 문서uri나 타입을 이용해서 슬라이드를 파싱한다.
     *
     * @param location 슬라이드 아이디
     * @param partUri  슬라이드 URI
     * @param contentType 슬라이드 content-type.
     * @throws InvalidContentTypeException 컨텐츠 타입 에러
     * @throws MissingContentTypeException 컨텐츠 타입 에러
     * @throws IOException 파싱시 스트림 에러
     * @throws URISyntaxException Uri 에러
     */
    public final void parseSlide(int location, URI partUri, OpenXmlContentType contentType)
            throws InvalidContentTypeException, MissingContentTypeException, IOException, URISyntaxException {

        ShowXmlHandler shxh = worker.context;
        // currentSlideId is set before the lookup because the parse that follows reads it from the
        // shared context.
        shxh.currentSlideId = location;
        // slideTargets is keyed by the slide id as a string, for example id 256 is looked up as
        // "256". If the id is unknown, relId is null.
        String relId = shxh.slideTargets.get("" + shxh.currentSlideId);
        OpenXmlPartTypes mainPart = packageReader.getPart("ppt/presentation.xml");
        
        OpenXmlPart slidePart = mainPart.getPart(relId);
        // The slide is parsed only when the relationship is of the requested type (the reader asks
        // for the slide relationship type). Otherwise nothing happens and no error is raised.
        if(slidePart != null && slidePart.type.equals(partUri)){
            InputStream slideInputStream = packageReader.openStream(mainPart, relId, null, contentType);
            URI slidePartUri = slidePart.resolve(mainPart);
    
            if (ShowConfig.partLogEnabled) {
                TFLog.info(Category.SHOW, " start parse :: partName is " + slidePartUri);
            }
    
            worker.parseStream(slideInputStream, slidePartUri);
        }
    }
}
