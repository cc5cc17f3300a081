/*
 * Opens streams for CustomFileObject instances on behalf of XFile. The cacheEnabled flag is set
 * once, when the class loads, from the tf.use.xfile.cache system property.
 */
package com.tf.io;

import com.tf.io.custom.CustomFileObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class XFileStreams {
	private static boolean cacheEnabled;
	static {
		// Only "true", in any letter case, turns the flag on. A missing property or any other
		// value leaves it off.
		String b = System.getProperty("tf.use.xfile.cache","false");
		if(b.equalsIgnoreCase("true")){
			cacheEnabled = true;
		}else{
			cacheEnabled = false;
		}
	}

	// 캐시 설정과 관계없이 같은 스트림을 연다.
	static InputStream openCachedInputStream(CustomFileObject co) throws IOException {

		if (cacheEnabled == false){
			return co.getInputStream();
		}

		return co.getInputStream();
	}

	static OutputStream openCachedOutputStream(CustomFileObject co) throws IOException {

		if (cacheEnabled == false){
			return co.getOutputStream();
		}

		return co.getOutputStream();
	}
}
