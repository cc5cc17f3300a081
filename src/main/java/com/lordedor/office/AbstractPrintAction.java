/*
 * Drives Android printing for a document: doIt reads a name and a DocumentSession from the bundle,
 * builds starting print attributes from subclass hooks and the default locale, and hands an
 * anonymous PrintDocumentAdapter to the system PrintManager. The framework calls onLayout, which
 * turns the media to match isPortrait(), reports the page count and stores the chosen attributes
 * in currentPrintAttribute. onWrite reads that field, so it needs a successful layout first. It
 * then either copies a PDF exported by the subclass into the destination or draws each requested
 * page onto a PdfDocument canvas.
 */
package com.lordedor.office;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintAttributes.Builder;
import android.print.PrintAttributes.Margins;
import android.print.PrintAttributes.MediaSize;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;

import com.tf.base.DebugLog;
import com.seltatec.io.DocumentSession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

public abstract class AbstractPrintAction {
	private static final String TAG = "AbstractPrintAction"; 
	public static String KEY_DOCUMENT_NAME = "document_name";
	public static String KEY_DOCUMENT_SESSION = "document_session";
	protected Context context;
	/**
	 * Holds the attributes from the last successful onLayout. onWrite takes its media size for the
	 * page count, page sizes and drawing. It is null until a layout completes.
	 */
	protected PrintAttributes currentPrintAttribute;
	public AbstractPrintAction(Context context) {
		this.context = context;
	}
	/**
	 * The bundle must hold a String under KEY_DOCUMENT_NAME and a DocumentSession under
	 * KEY_DOCUMENT_SESSION, or the casts throw ClassCastException. The session is used only in
	 * onWrite, to create the temporary export file.
	 */
	public void doIt(Bundle bundle) {
		final String docName = (String) bundle.get(KEY_DOCUMENT_NAME);
		final DocumentSession documentSession = (DocumentSession) bundle.get(KEY_DOCUMENT_SESSION);
		PrintDocumentAdapter documentAdpater = new PrintDocumentAdapter() {
				@Override
				public void onStart() {
					if (DebugLog.getDebugEnabled()) {
						Log.d(TAG, "Start print adapter");
					}	
					super.onStart();
				}
				@Override
				public void onFinish() {
					if (DebugLog.getDebugEnabled()) {
						Log.d(TAG, "Finish print adapter");
					}	
					super.onFinish();
				}

				@Override
				public void onWrite(PageRange[] pageRanges,
						ParcelFileDescriptor destination,
						CancellationSignal cancellationSignal,
						WriteResultCallback callback) {
					if (DebugLog.getDebugEnabled()) {
						Log.d(AbstractPrintAction.class.getName(), "start print write");
					}	
					PdfDocument document = new PdfDocument();
					OutputStream fileOutputStream = null;
					OutputStream outputStream = null;
					boolean success = true;
					// a document with an unfinished page is left unclosed on failure
					boolean pageOpened = false;
					Throwable throwable = null;
				try {	
					int i;
					// A TreeSet sorts and removes duplicate page indices, so overlapping ranges
					// 0-1 and 1-3 give pages 0, 1, 2, 3, each drawn once and in order.
					TreeSet<Integer> pages = new TreeSet<Integer>();
					loop : for (i = 0; i < pageRanges.length; i++) {
						PageRange pageRange = pageRanges[i];
						// ALL_PAGES overrides any other range: pages 0 through getTotalPage minus
						// one are added, and the loop stops.
						if (PageRange.ALL_PAGES.equals(pageRange)) {
							int totalPage = getTotalPage(currentPrintAttribute.getMediaSize());
							for (int j = 0; j < totalPage; j++) {
								pages.add(j);
							}
							break loop;
						} else {
							for (int j = pageRange.getStart(); j <= pageRange.getEnd(); j++) {
								pages.add(j);
							}
						}
					}
					MediaSize mediaSize = currentPrintAttribute.getMediaSize();
					// In the export path the subclass writes the whole selection to a session temp
					// file, which is then streamed into the destination; the PdfDocument stays
					// empty and is not written.
					if (canExportPdf()) {
						File pdfFile = documentSession.createTempFile(
								"TFM_PDF_", ".pdf");
						exportPdfFile(pages, pdfFile.getAbsolutePath());
						fileOutputStream = new FileOutputStream(destination.getFileDescriptor());
						outputStream = new BufferedOutputStream(fileOutputStream);
						FileInputStream fin = new FileInputStream(pdfFile.getAbsolutePath());
						BufferedInputStream bin = new BufferedInputStream(fin);
						// Copies in 100 KB chunks until read returns -1 at end of file.
						byte[] buffer = new byte[102400];
						loop : while (true) {
							int count = bin.read(buffer);
							if (count == -1) {
								break loop;
							}
							outputStream.write(buffer, 0, count);
						}
					} else {
						for (Iterator<Integer> iterator = pages.iterator(); iterator.hasNext();) {
							int page = iterator.next();
							// Cancellation is checked only between pages, so a started page is
							// always finished first.
							if (cancellationSignal.isCanceled()) {
								if (DebugLog.getDebugEnabled()) {
									Log.d(AbstractPrintAction.class.getName(), 
											"cancel at page : " + page);
								}
								callback.onWriteCancelled();
								document.close();
								callback.onWriteFailed("print failed");
								return;
							}
							PdfDocument.Page pdfPage = document.startPage(createPageInfo(page, mediaSize));
							pageOpened = true;
							Canvas canvas = pdfPage.getCanvas();
							if (DebugLog.getDebugEnabled()) {
								Log.d(AbstractPrintAction.class.getName(), 
										"start draw at : " + page);
							}
							draw(page, canvas, currentPrintAttribute);
							if (DebugLog.getDebugEnabled()) {
								Log.d(AbstractPrintAction.class.getName(), 
										"end draw at : " + page);
							}
							document.finishPage(pdfPage);
							pageOpened = false;
						}
					}
					// The drawn document is written to the destination only when no exported PDF
					// was copied; the copy's streams are closed below.
					if (outputStream == null) {
						fileOutputStream = new FileOutputStream(destination.getFileDescriptor());
						outputStream = new BufferedOutputStream(fileOutputStream);
						document.writeTo(outputStream);	
					}
					if (DebugLog.getDebugEnabled()) {
						try {
							Log.d(AbstractPrintAction.class.getName(), 
									"create pdf file for debug at /mnt/sdcard/out.pdf");
							FileOutputStream fout = new FileOutputStream("/mnt/sdcard/out.pdf");
							BufferedOutputStream bout = new BufferedOutputStream(fout);
							document.writeTo(bout);
							 bout.close();
							 fout.close();
							 Log.d(AbstractPrintAction.class.getName(), "pdf file : OK");
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				} catch (FileNotFoundException e1) {
					// Every failure, including runtime errors from the subclass's draw or export,
					// is kept here and reported through onWriteFailed below rather than thrown
					// back to the framework.
					success = false;
					throwable = e1;
				} catch (IOException e2) {
					success = false;
					throwable = e2;
				} catch (Throwable t3) {
					success = false;
					throwable = t3;
				}
					if (!pageOpened) {
						document.close();
					}
					// The buffered stream is closed first so its pending bytes are flushed into
					// the file stream before that one closes; close errors are only printed.
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (Throwable t2) {
							t2.printStackTrace();
							// IgnoringException
						}
					}
					if (fileOutputStream != null) {
						try {
							((FileOutputStream)fileOutputStream).close();
						} catch (Throwable t2) {
							t2.printStackTrace();
							// IgnoringException
						}
					}
					// A failure reports the throwable's message, which may be null. A success
					// reports the requested ranges back as the written pages.
					if (!success) {
						if (DebugLog.getDebugEnabled()) {
							Log.d(AbstractPrintAction.class.getName(), throwable.getMessage(), throwable);
							callback.onWriteFailed(throwable.getMessage());
						} else {
							callback.onWriteFailed(throwable.getMessage());
						}
					} else {
						callback.onWriteFinished(pageRanges);
					}
					if (DebugLog.getDebugEnabled()) {
						Log.d(AbstractPrintAction.class.getName(), "end print write");
					}		
				}

				@Override
				public void onLayout(PrintAttributes oldAttributes,
						PrintAttributes newAttributes,
						CancellationSignal cancellationSignal,
						LayoutResultCallback callback, Bundle metadata) {
					if (DebugLog.getDebugEnabled()) {
						Log.d(AbstractPrintAction.class.getName(), "start print layout");
					}						
					// When the requested media's orientation differs from the document's, the
					// attributes are rebuilt with the media turned to match, keeping color mode,
					// minimum margins and resolution. For example, a landscape request for a
					// portrait document becomes the portrait form of the same size.
					boolean shouldReset = false;
					PrintAttributes.MediaSize mediaSize = newAttributes.getMediaSize();
					if (mediaSize.isPortrait() != isPortrait()) {
						shouldReset = true;
					}
					PrintAttributes resetAttribute = newAttributes;
					if (shouldReset) {
						Builder builder = new Builder();
						if (isPortrait()) {
							builder.setMediaSize(mediaSize.asPortrait());
						} else {
							builder.setMediaSize(mediaSize.asLandscape());
						}
						builder.setColorMode(newAttributes.getColorMode());
						builder.setMinMargins(newAttributes.getMinMargins());
						builder.setResolution(newAttributes.getResolution());
						resetAttribute = builder.build();
					}
					try {
						int totalPage = getTotalPage(resetAttribute.getMediaSize());
						// Cancellation is checked only after getTotalPage has run.
						if (cancellationSignal.isCanceled()) {
							if (DebugLog.getDebugEnabled()) {
								Log.d(AbstractPrintAction.class.getName(), "cancel print layout");
							}								
							callback.onLayoutCancelled();
							return;
						}
						PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(docName);
						builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
						builder.setPageCount(totalPage);
						PrintDocumentInfo info = builder.build();
						// Stored only on success, so a failed or cancelled layout leaves the
						// previous attributes for onWrite. The true flag reports that the layout
						// changed.
						currentPrintAttribute = resetAttribute;
						callback.onLayoutFinished(info, true);	
						if (DebugLog.getDebugEnabled()) {
							Log.d(AbstractPrintAction.class.getName(), "end print layout");
						}		
					} catch (Throwable t) {
						if (DebugLog.getDebugEnabled()) {
							Log.d(AbstractPrintAction.class.getName(), t.getMessage(), t);
						}							
						callback.onLayoutFailed(t.getMessage());
					}
				}
		};
		PrintManager printManager = (PrintManager) context
				.getSystemService(Context.PRINT_SERVICE);
		String jobName = "TFM - " + docName;
		Builder builder = new Builder();
		// The subclass's prepared media size wins. Otherwise a locale default is used in the
		// document's orientation. Locale equality is exact, so only the four listed locales match;
		// for any other locale the builder gets no media size.
		MediaSize preparedMediaSize = getPreparedMediaSize();
		if (preparedMediaSize != null) {
			builder.setMediaSize(preparedMediaSize);
		} else if (isPortrait()) {
			// default setting
			if (Locale.getDefault().equals(Locale.ENGLISH)) {
				builder.setMediaSize(MediaSize.NA_LETTER);
			} else if (Locale.getDefault().equals(Locale.KOREA)) {
				builder.setMediaSize(MediaSize.ISO_A4);
			} else if (Locale.getDefault().equals(Locale.JAPANESE)) {
				builder.setMediaSize(MediaSize.JIS_B5);
			} else if (Locale.getDefault().equals(Locale.JAPAN)) {
				builder.setMediaSize(MediaSize.JIS_B5);
			}
		} else {
			if (Locale.getDefault().equals(Locale.ENGLISH)) {
				builder.setMediaSize(MediaSize.NA_LETTER.asLandscape());
			} else if (Locale.getDefault().equals(Locale.KOREA)) {
				builder.setMediaSize(MediaSize.ISO_A4.asLandscape());
			} else if (Locale.getDefault().equals(Locale.JAPANESE)) {
				builder.setMediaSize(MediaSize.JIS_B5.asLandscape());
			} else if (Locale.getDefault().equals(Locale.JAPAN)) {
				builder.setMediaSize(MediaSize.JIS_B5.asLandscape());
			}
		}
		int colorModel = getPreparedColorModel();
		// -1 means no color preference, so the color mode is left unset.
		if (colorModel != -1) {
			builder.setColorMode(colorModel);
		}
		if (getPreparedMinMargins() != null) {
			builder.setMinMargins(getPreparedMinMargins());
		}
		PrintAttributes attribue = builder.build();
		printManager.print(jobName, documentAdpater, attribue);
	}
	/**
	 * Subclass hook; returning null leaves the minimum margins unset.
	 */
	protected Margins getPreparedMinMargins() {
		return null;
	}
	protected int getPreparedColorModel() {
		return -1;
	}
	/**
	 * Converts mils (thousandths of an inch) to PDF points at 72 per inch, truncated to int; 8500
	 * by 11000 mils gives 612 by 792. Width and height are swapped when the subclass says the page
	 * runs against the media's direction.
	 */
	final PageInfo createPageInfo(int page, MediaSize mediaSize) {
		PageInfo.Builder builder = null;
		float width = (float) mediaSize.getWidthMils() * 72.0f / 1000.0f;
		float height = (float) mediaSize.getHeightMils() * 72.0f / 1000.0f;
		if (isSameDirectionWithMedia(page, mediaSize.isPortrait())) {
			builder = new PageInfo.Builder((int)width, (int)height, page);
		} else {
			builder = new PageInfo.Builder((int)height, (int)width, page);
		}		
		return builder.create();
	}
	/**
	 * Writes the given page indices as a PDF at path; called only when canExportPdf returns true.
	 */
	protected abstract void exportPdfFile(TreeSet<Integer> pages, String path);
	/**
	 * Called by onLayout and for ALL_PAGES in onWrite, so both see the same count for a given
	 * media size.
	 */
	protected abstract int getTotalPage(MediaSize mediaSize);
	protected abstract MediaSize getPreparedMediaSize();
	protected abstract boolean isSameDirectionWithMedia(int page, boolean isPortrait);
	/**
	 * Draws one page onto a canvas sized by createPageInfo.
	 */
	protected abstract void draw(int page, Canvas canvas, PrintAttributes attrs);
	protected abstract boolean canExportPdf();	
	protected abstract boolean isPortrait();
}
