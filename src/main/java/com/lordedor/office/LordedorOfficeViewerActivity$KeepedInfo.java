/*
 * Plain holder whose fields the activity fills and later reads back. this$0 ties the holder to the
 * activity that created it.
 */
package com.lordedor.office;

/**
 * What the activity keeps across a configuration change: the open engine, the history and the
 * document's path, title and locality.
 */
final class LordedorOfficeViewerActivity$KeepedInfo {
	final LordedorOfficeViewerActivity this$0;
	LordedorOfficeEngine engine;
	LordedorOfficeViewerActivity$History history;
	String path;
	String title;
	boolean isLocalFile;

	LordedorOfficeViewerActivity$KeepedInfo(LordedorOfficeViewerActivity activity) {
		this.this$0 = activity;
	}
}
