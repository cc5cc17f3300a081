/*
 * Exposes the OfficeEngine through the thumbnail binder. initialize() calls
 * engine.initialize(false), getThumbnail() asks the engine for a bitmap of the path and returns
 * ServiceImageUtil.generateFiles() for it with the language, or null when there is no engine or no
 * bitmap, and unInitialize() releases the engine.
 */
package com.tf.thinkdroid.common.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.lordedor.office.service.IThumbnail$Stub;

public final class ThumbnailBinder extends IThumbnail$Stub {

	private final Context context;

	private OfficeEngine engine;

	public ThumbnailBinder(final Context context, OfficeEngine engine) {
		this.context = context;
		this.engine = engine;
	}

	@Override
	public final boolean initialize() {
		if (engine != null) {
			return engine.initialize(false);
		}

		return false;
	}
	
	@Override
	public final String getThumbnail(final String path, final String language, final int entryId) {
		if (engine != null) {
			Bitmap thumbnail = engine.getThumbnail(path);
			if (thumbnail != null) {
				return ServiceImageUtil.generateFiles(thumbnail, language);
			}
		}

		return null;
	}

	@Override
	public final void unInitialize() {
		if (engine != null) {
			engine.unInitialize();
		}
	}
}
