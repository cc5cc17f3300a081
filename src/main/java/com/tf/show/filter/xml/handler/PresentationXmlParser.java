package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.show.extra.simple.SimpleShowDoc;
import com.tf.show.extra.simple.SimpleSlide;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * .pptx 의 쪽 순서 정보와 각 쪽의 글자를 가져와 {@link SimpleSlide}에 저장한다.
 * 
 */
public final class PresentationXmlParser extends DefaultHandler {

    // 쪽의 r:id
    private ArrayList slideRelIds = new ArrayList();

    // 쪽의 id
    private ArrayList slideIds = new ArrayList();

    /**
     * Index of the slide that receives text and transitions; parse sets it before any callback
     * runs.
     */
    private int slideNumber = -1;

    private StringBuffer textBuffer = new StringBuffer();

    private SlideListener listener;

    private boolean inText = false;

    private boolean inTransition = false;
    
	/**
	 * Set at the end of each paragraph, so one space separates paragraphs in the collected text
	 * and no trailing space is written.
	 */
	boolean pendingSpace = false;


    private SimpleShowDoc document;

    /**
     * 생성자
     */
    public PresentationXmlParser(SlideListener _listener) {
        super();
        listener = _listener;
    }

    /**
     * 페이지 정보 가져오기
     * 
     * @param stream 읽을 Stream
     * @param doc 정보를 저장할 doc
     * @param _notsNumber 글자를 저장할 쪽 번호
     */
    public void parse(InputStream stream, SimpleShowDoc doc, int _notsNumber) {
        document = doc;
        slideNumber = _notsNumber;

        try {
            BufferedInputStream bufferIs = new BufferedInputStream(stream);
            // The parser comes from a shared pool and is returned after parsing; if parse throws,
            // the exception is only logged and the release step is skipped.
            SAXParser parser = com.tf.common.openxml.SaxParserPool.obtain();
            parser.parse(bufferIs, this);
            bufferIs.close();
            com.tf.common.openxml.SaxParserPool.release(parser);
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    /**
     * Receive notification of character data inside an element.
     * 
     * @param ch the characters.
     * @param start the start position in the character array.
     * @param length the number of characters to use from the character array.
     * @see org.xml.sax.ContentHandler#characters
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        if (inText) {
            // 문장의 글자가 있다.

            SimpleSlide slide = document.getSlide(slideNumber);
            if (pendingSpace)
			{
				slide.appendText(' ');
				pendingSpace = false;
			}
            for (int i = start; i < start + length; i++) {
                final char c = ch[i];
                // Control characters below 0x20, markup characters and U+FFFE are dropped so the
                // stored text holds no raw XML syntax.
                final boolean validXMLChar = (c >= 0x20) && (c != 0x3C /* '<' */) && (c != 0x3E /* '>' */) && (c != 0x26  /* '&' */) && (c != 0x22  /* '"' */) && (c != 0xFFFE);

                // Characters that are not valid in XML are skipped.
                if (validXMLChar) {
                    final char prev = ch[i];
                    // Tab, newline, backspace and form feed are all below 0x20 and already removed
                    // by the check above, so this mapping never changes a character.
                    final char out = (prev == '\t' || prev == '\n' || prev == '\b' || prev == '\f') ? ' ' : prev;
                    slide.appendText(out);
                }
            }
        } else if (inTransition) {
            // Text inside a transition element is only printed to standard output and not stored.
            System.out.println("====================##################======================== ch = "
                    + String.valueOf(ch));
        }
    }

    /**
     * Receive notification of the end of an element.
     * 
     * @param uri the namespace URI
     * @param localName the local name (without prefix), or the empty string if Namespace processing is not being performed.
     * @param qName the qualified name (with prefix), or the empty string if qualified names are not available.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName.equals("sldIdLst")) {

            // 지금 까지 모은 쪽 정보를 문서에 넣는다.
            for (int i = 0; i < slideRelIds.size(); i++) {
                // slideIds and slideRelIds are filled together by sldId, so the same index pairs a
                // slide's id with its relationship ID; a missing or non-numeric id makes parseInt
                // throw, which parse logs.
                int slideId = Integer.parseInt((String) slideIds.get(i));

                document.addSlide(new SimpleSlide(slideId));
                String relid = (String) slideRelIds.get(i);

                listener.loadPart(relid, slideId, PptxConstants.SLIDE_RELATIONSHIP_TYPE,
                        PptxConstants.SLIDE_CONTENT_TYPE);

            }
        } else if (localName.equals("t")) {
            inText = false;
        }
        else if (localName.equals("p")) {
			pendingSpace = true;
		} else if (localName.equals("transition")) {
			inTransition = false;
		}
    }

    /**
     * 원소 시작할때 초기화 하기
     * 
     * @param uri 이름 공간 주소
     * @param localName 태그 이름
     * @param qName 태그 이름 구조(partname:localname) 예 : w:document
     * @param attrs
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        if (localName.equals("sldId")) {
            slideRelIds.add(attrs.getValue("r:id"));
            slideIds.add(attrs.getValue("id"));
        } else if (localName.equals("t")) {
            // 문장의 글자가 있다.
            inText = true;
        } else if (localName.equals("transition")) {
            inTransition = true;
        } else if (inTransition) {
            SimpleSlide slide = document.getSlide(slideNumber);
            slide.addTransition(localName);
        }
    }

}
