/*
 * Builds a DrawingML theme from a SAX stream by keeping a stack of tag handlers. start opens a
 * root handler only for a theme or themeOverride element. For each nested element it asks the top
 * handler for a child handler and pushes it, or counts the element as skipped. end unwinds skipped
 * elements first, and otherwise ends and pops the top handler. When the root handler ends, its
 * theme is kept for getTheme, which returns null until then.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.OpenXmlContentHandler;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.BlipStore;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BaseStylesOverrideHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.OfficeStyleSheetHandler;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Calc용 theme을 로드하기 위한 핸들러이다.
 */
public class CalcDrawingMLThemeImportHandler implements OpenXmlContentHandler {
	/** Theme tag요소 */
	public static final String TAG_THEME = "theme";
	
	/** Theme override tag요소 */
	public static final String TAG_THEMEOVERRIDE = "themeOverride";
	
	/** Tag handler들 */
	protected Stack<TagHandler> workingHandlers = new Stack<TagHandler>();

	/** 건너뛴 요소의 중첩 깊이 */
	private int skippedDepth = 0;

	/** 로드된 theme */
	private DrawingMLImpl theme;
	
	/** Blip manager */
	private BlipStore blipManager;
	
	/**
	 * 생성자
	 */
	public CalcDrawingMLThemeImportHandler(BlipStore blipManager) {
		this.blipManager = blipManager;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void start(String uri, String localName, Attributes attributes) {
        // With no open handler, only the two root element names start parsing; any other element
        // pushes nothing and is not counted as skipped, so its end event returns early in end.
        if (workingHandlers.size() == 0) {        	
        	TagHandler handler = null;
        	DrawingMLImportContext context = null;
        	
        	if (localName.equals(TAG_THEME)) {
        		context = new DrawingMLImportContext(DrawingMLImportContext.Type.THEME, blipManager);
        		handler = new OfficeStyleSheetHandler(context);
        	} else if (localName.equals(TAG_THEMEOVERRIDE)) {
        		context = new DrawingMLImportContext(DrawingMLImportContext.Type.THEME, blipManager);
        		handler = new BaseStylesOverrideHandler(context);
        	}

        	if (handler != null) {
        		handler.start(localName, attributes);
    			workingHandlers.push(handler);
    		}
        } else {
        	TagHandler handler = null;
        	// Once an element is skipped, all its descendants are skipped too, because no child
        	// handler is looked up while skippedDepth is above zero.
        	if (skippedDepth == 0 && workingHandlers.lastElement() != null) {
        		handler = workingHandlers.lastElement().getHandler(localName);
        	}
        	
			if (handler != null) {
				handler.start(localName, attributes);
    			workingHandlers.push(handler);
			} else {
				// Counting instead of pushing keeps the stack in step with end, which decrements
				// this count before it touches any handler.
				skippedDepth++;
			}
        }
	}

	/**
	 * {@inheritDoc}
	 */
	public void charactersForNsHandler(char[] ch, int start, int length) {
		if (workingHandlers.empty()) {
			return;
		}
		
		// Text goes only to the innermost open handler.
		workingHandlers.lastElement().characters(ch, start, length);
	}

	/**
	 * {@inheritDoc}
	 */
	public void end(String uri, String localName) {
		if (0 == workingHandlers.size()) {
			return;
        }
        // The end event of a skipped element only unwinds the skip depth; every other end event
        // goes to the top handler.
        if (skippedDepth > 0) {
        	skippedDepth--;
        	return;
        }
        workingHandlers.lastElement().end(localName);
        
        // Nested handlers are just popped; only the root handler, the last one left, yields the
        // theme.
        if (workingHandlers.size() > 1) {
			workingHandlers.pop();
			return;
		} else {
        	TagHandler handler = workingHandlers.lastElement();
        	if (handler instanceof OfficeStyleSheetHandler) {
        		theme = ((OfficeStyleSheetHandler) workingHandlers.lastElement()).getTheme();
        	} else if (handler instanceof BaseStylesOverrideHandler) {
        		// A themeOverride root produces its theme through createThemeCore rather than
        		// getTheme.
        		theme = ((BaseStylesOverrideHandler) workingHandlers.lastElement()).createThemeCore();
        	}
        }
        
		workingHandlers.pop();
	}

	/**
	 * @return the theme
	 */
	public DrawingMLImpl getTheme() {
		return theme;
	}
	
}
