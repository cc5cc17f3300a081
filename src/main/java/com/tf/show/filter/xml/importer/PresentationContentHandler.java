package com.tf.show.filter.xml.importer;

/**
 * 
 * Presentation root의 ContentHandler 이다.
 * 
 * 
 */
public final class PresentationContentHandler extends SlideParseHandler {

	public PresentationContentHandler(PptxHandler pptxHandler) {
		super(pptxHandler);
	}

	/**
	 * Presentation용 처리를 담당하는 XmlAction을 생성해서 반환한다.
	 */
	@Override
	protected final ShowXmlHandler createContext() {

		// Each parse uses a new presentation context.
		return new PresentationContext(pptxHandler);
	}

	@Override
	public final void dispose() {

	}
}
