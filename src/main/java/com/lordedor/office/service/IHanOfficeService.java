/*
 * Declares the remote calls a client makes to the document engine service: registering a callback
 * with an encryption hook, starting and stopping the engine, opening plain or password-protected
 * documents at a zoom and view size, reading page counts and sheet or slide details, rendering
 * pages to bitmaps or image files, editing and saving, and reading or adding hyperlinks. Each
 * call's transaction code is its position in the declaration order, so moving, removing or
 * inserting a method renumbers every later call and breaks peers built against the old order.
 */
package com.lordedor.office.service;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The office engine service's interface (the SDK's document service: open, page bitmaps, hyperlinks) (as AIDL would declare it): IHanOfficeService$Stub serves it,
 * IHanOfficeService$Stub$Proxy calls it across processes; transaction codes follow the order below, from 1.
 */
public interface IHanOfficeService extends IInterface {

	/**
	 * Transaction code 1; both arguments travel as binder interfaces.
	 */
	void registerCallback(IServiceCallback callback, IEncryptInterface encrypt) throws RemoteException;

	void unregisterCallback() throws RemoteException;

	boolean initialize() throws RemoteException;

	boolean initializeE(boolean bigData) throws RemoteException;

	void unInitialize() throws RemoteException;

	/**
	 * Transaction code 6; the password variant below is code 7.
	 */
	int openDocument(String path, float zoom, int width, int height) throws RemoteException;

	int openEncryptDocument(String path, float zoom, int width, int height, String password) throws RemoteException;

	void closeDocument() throws RemoteException;

	int getTotalPageNum() throws RemoteException;

	Bitmap getPageBitmap(int width, int height, int page) throws RemoteException;

	String getPathPageBitmap(int width, int height, int page, String output) throws RemoteException;

	String getPathPageBitmapIncOleLink(int width, int height, int page, String oleFolderPath) throws RemoteException;

	String getPathPageBitmapWithColor(int width, int height, int page, String output, int defaultColor) throws RemoteException;

	String getPathPageBitmapImgType(int width, int height, int page, String output, int defaultColor, int imgType) throws RemoteException;

	boolean newDocument(int fileType, int defaultType) throws RemoteException;

	int insertImage(int type, String idx, Bitmap image) throws RemoteException;

	int insertPageAfter(int idx) throws RemoteException;

	boolean saveDocument(String path) throws RemoteException;

	String getSlideNoteString(int idx) throws RemoteException;

	String getSheetName(int idx) throws RemoteException;

	int getSheetCount() throws RemoteException;

	int getSheetNumOfPage(int page) throws RemoteException;

	int getSheetPageOfPage(int page) throws RemoteException;

	int cancel() throws RemoteException;

	Map getHyperLinkInfo(int page) throws RemoteException;

	/**
	 * Transaction code 26, the last one.
	 */
	int insertHyperLinkInfo(int page, int p0, int p1, String str, Rect r) throws RemoteException;
}
