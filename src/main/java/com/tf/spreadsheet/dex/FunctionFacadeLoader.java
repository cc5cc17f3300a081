package com.tf.spreadsheet.dex;

import com.tf.common.ClassLoaderHolder;

/**
 * Loads the FunctionFacade implementation reflectively and returns its instance.
 */
final public class FunctionFacadeLoader {
	/**
	 * Each call loads the class by name through the shared class loader and invokes its static
	 * getInstance method.
	 */
	public static IFunction getFunctionFacade() {
		try{
			return (IFunction) ClassLoaderHolder.getClassLoader().loadClass("com.tf.spreadsheet.doc.func.FunctionFacade").getMethod("getInstance").invoke(null);
		}catch (Exception e){
			// Any reflective failure is rethrown unchecked with only the message, so the original
			// exception type and stack are not kept.
			throw new RuntimeException(e.getMessage());
		}
	}
}
