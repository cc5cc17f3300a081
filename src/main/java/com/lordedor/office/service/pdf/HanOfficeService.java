/*
 * Service that supplies a PdfCore engine, built on the application context, as its core converter.
 */
package com.lordedor.office.service.pdf;

import android.content.Intent;

import com.tf.thinkdroid.common.service.OfficeBaseService;
import com.tf.thinkdroid.common.service.OfficeEngine;

public class HanOfficeService extends OfficeBaseService {

	private static final String TAG = "Server-pdf";
	
	@Override
	public OfficeEngine getCoreConverter(Intent intent) {
		// The intent goes unread, so every call returns a fresh engine.
		return new PdfCore(getApplicationContext());
	}

}
