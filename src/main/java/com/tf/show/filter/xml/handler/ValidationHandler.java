package com.tf.show.filter.xml.handler;

/**
 * Reports the progress and checks the available memory when the element ends.
 */
public final class ValidationHandler extends ContextHandler {
	ValidationHandler(ParseContext pContext) {
		super(pContext);
	}

	@Override
	public void endElement(String uri) {
		PptxHandler pptxHandler = context.pptxHandler;
		// Progress states go 2 while updating, 10 when memory runs out, and 3 when the element
		// ends normally.
		pptxHandler.setProgressState(2);
		pptxHandler.updateProgress(PptxConstants.PRESENTATION_PROGRESS_START, PptxConstants.PRESENTATION_PROGRESS_END);

		if(!context.isMemoryAvailable()) {
			context.pptxHandler.setProgressState(10);
			// Throwing OutOfMemoryError aborts the parse at once rather than continuing with too
			// little memory.
			throw new OutOfMemoryError();
		}

		pptxHandler.setProgressState(3);
	}
}
