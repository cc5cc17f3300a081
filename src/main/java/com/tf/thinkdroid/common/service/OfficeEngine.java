/*
 * Every implementation offers the same calls, so the service drives any document format the same
 * way. The calls cover an engine's whole use: setting it up, opening or creating a document,
 * querying and drawing pages, editing, saving, closing and tearing down. Pages are addressed by
 * number throughout, and a spreadsheet page can be mapped back to its sheet and to its page within
 * that sheet.
 */
package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;

/**
 * A document engine the office service runs (word documents, spreadsheets, presentations, PDF,
 * HWP): it opens, draws, edits and saves one document.
 */
public interface OfficeEngine {
    boolean initialize(boolean aLimits);

    void unInitialize();

    int openDocument(String aPathName, float aCorrectStroke, int aWidth, int aHeight, String aPassword, long aTryLimits);

    boolean newDocument(int aType, int nFlag);

    int saveDocument(String aPathName);

    void closeDocument();

    int cancel();

    int getDocumentType();

    int getTotalPageNum();

    int getSheetCount();

    String getSheetName(int aPageNum);

    String getSheetNameWithIndex(int aPageNum);

    int getSheetNumOfPage(int aPageNum);

    int getSheetPageOfPage(int aPageNum);

    String getSlideNoteString(int aPageNum);

    Bitmap getThumbnail(String aPathName);

    /**
     * Draws the page at the given size and returns the picture together with its hyperlinks in one
     * PageExtract.
     */
    PageExtract getPageExtract(int aPageNum, int aWidth, int aHeight, String aOption, int aBGColor, boolean aInvert);

    int insertPageAfter(int aPageNum);

    int insertImage(int aPageNum, String aPathName, Bitmap aBitmap);
}
