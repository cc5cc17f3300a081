package com.tf.show.filter;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.util.ContentFormatDetector;
import com.tf.common.util.ContextRegistry;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ShowReaderFactory {

	/**
	 * Create a file reader.
	 *
	 * @param binary
	 *            the binary to read.
	 * @param source
	 * @return a reader which satisfies the specified arguments.
	 * @throws ShowFilterException
	 *             if the format of the binary is not recognized.
	 * @throws ClassNotFoundException
	 *             if an adapted reader class is not found.
	 * @throws IllegalAccessException
	 *             if the reader constructor is not accessible.
	 * @throws InstantiationException
	 *             if a reader object can't be instantiated.
	 * @throws NoSuchMethodException
	 *             if a constructor taking a DocumentSession is not found.
	 * @throws InvocationTargetException
	 *             if the reader constructor throws an exception.
	 */
    public static ShowReader createReader(final RoBinary binary, final DocumentSession source)
            throws ShowFilterException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        ShowReader reader;

		ShowFormat format = ShowFormat.detectFormat(source, binary);
		// An unrecognised format is reported as code 1002 rather than a null reader.
		if (format == ShowFormat.noFormat) {
			throw new ShowFilterException(1002);
		}

		// The whole-file pptx reader takes the package that detection opened from the registry.
		if ("com.tf.show.filter.xml.PptxReader".equals(format.readerClassName)) {
			ContextRegistry.register(source, ContentFormatDetector.getDetector(source).getContainer());
		}
		reader = instantiateReader(source, format);

		return reader;
	}

	/*
	 * Reader classes must have a public constructor(DocumentSession).
	 */
	private static ShowReader instantiateReader(DocumentSession source, ShowFormat format) 
	           throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		ShowReader reader = null;

		final String readerClassName = format.readerClassName;

		// Formats with no reader class, such as pdf, give a null reader without an exception.
		if (readerClassName != null) {
			try {
                final Class readClass = ClassLoaderHolder.getClassLoader().loadClass(readerClassName);
                final Constructor readClassConstructor = readClass.getConstructor(new Class[] { DocumentSession.class });
				reader = (ShowReader) readClassConstructor
						.newInstance(new Object[] { source });
			} catch (Exception e) {
				TFLog.verbose(TFLog.Category.SHOW,
						"Fail to create ShowReader. (" + readerClassName + ")");
				// The failure is logged with the class name, then the original exception is
				// rethrown to the caller.
				throw e;
			}
		}

		return reader;
	}
}
