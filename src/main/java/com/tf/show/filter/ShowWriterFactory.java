/*
 * Maps a numeric format code to a ShowWriter class name taken from ShowFormat, then instantiates
 * that class by reflection with the output session. Two things decide whether pptx output uses the
 * partial writer class: whether the document's DocumentContext marks it as new or a template, and
 * a static flag. Unknown codes and failed construction are logged and return null.
 */
package com.tf.show.filter;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.seltatec.io.DocumentSession;

import java.lang.reflect.Constructor;

public final class ShowWriterFactory {
    
    /**
     * Only ever set to true, never reset, so once raised every later pptx write through this class
     * uses pptxFormat.partialWriterClassName.
     */
    private static boolean xmlWriterUsed = false;
    
	/**
	 * 지정한 포맷 코드로 문서를 out 하기 위한 writer를 생성한다.
	 * 
	 * @param showDocument
	 *            슬라이드의 사본 개체
	 * @param capsule
	 *            슬라이드가 out할 스트림 정보
	 * @param formatCode
	 *            out할 파일의 포맷 코드
	 */
    public static final ShowWriter createWriter(final ShowDoc showDocument, final DocumentSession capsule, int formatCode) {
		return instantiateWriter(capsule, formatCode, DocumentContext.get(showDocument).isNewFile() || DocumentContext.get(showDocument).isTemplateFile());
	}

	private static final ShowWriter instantiateWriter(DocumentSession destin, int formatCode, boolean isNewFile) {
		ShowWriter writer = null;
		String writerClassName = null;

		switch (formatCode) {
		case 51:
			writerClassName = ShowFormat.pdfFormat.writerClassName;
			break;
		case 52:
			writerClassName = ShowFormat.svgFormat.writerClassName;
			break;
		case 301:
		case 303:
			writerClassName = ShowFormat.pptFormat.writerClassName;
		    // Writing ppt for a new or template file still uses the ppt writer here; raising the
		    // flag affects only later pptx writes.
		    if(isNewFile) {
		        xmlWriterUsed = true;
		    }
			break;
        case 304:
        case 306:
            if(xmlWriterUsed || isNewFile) {
                writerClassName = ShowFormat.pptxFormat.partialWriterClassName;
                xmlWriterUsed = true;
            } else {
                writerClassName = ShowFormat.pptxFormat.writerClassName;
            }
            break;
		case 308:
			// htmlFormat has no writer class, so code 308 ends in the unsupported-format log and a
			// null writer.
			writerClassName = ShowFormat.htmlFormat.writerClassName;
			break;
		default:
			break;
		}

		if (writerClassName != null) {
			try {
                final Class writeClass = ClassLoaderHolder.getClassLoader().loadClass(writerClassName);
	            final Constructor writeClassConstructor = writeClass.getConstructor(new Class[]{DocumentSession.class});
				writer = (ShowWriter) writeClassConstructor.newInstance(new Object[]{destin});

			} catch (Exception e) {
				// The exception is not rethrown, unlike in the reader factory, so the caller sees
				// only a null writer.
				TFLog.verbose(TFLog.Category.SHOW,
						"Fail to create ShowWriter. (" + writerClassName + ")");
			}

		} else {
			TFLog.verbose(
					TFLog.Category.SHOW,
					"Don`t supported format by show. filterTyep = " + formatCode);
		}

		return writer;
	}
}
