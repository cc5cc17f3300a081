/*
 * Renders every page of the document in a LordedorOfficeEngineView into a TfPdfDocument on a
 * background thread, saves it as one PDF in a send folder and shares it. onPreExecute creates the
 * document and a horizontal progress dialog. doInBackground draws each page through saveToPdf,
 * closes it with endPage, then writes the file and returns its URI. onPostExecute releases the PDF
 * canvas and writer, dismisses the dialog and sends the file with read permission granted.
 */
package com.lordedor.office;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;

import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.pdf.export.TfPdfDocument;

import java.io.File;
import java.io.IOException;

import kr.co.lordedor.hancomviewer.viewer.R;

public class SendAsPdfTask extends AsyncTask<Void, Integer, Uri> {
	private String mDocName;
	private File mTempDir;
	private LordedorOfficeEngineView mEngineView;
	private ProgressDialog mProgressDialog;
	private Activity mActivity;
	/**
	 * Created in onPreExecute, filled in doInBackground, and its canvas cleared in onPostExecute.
	 */
	private TfPdfDocument mPdfDoc;

	public SendAsPdfTask(final Activity actitivity, final LordedorOfficeEngineView engineview, final String docName) {
		mActivity = actitivity;
		mEngineView = engineview;
		mDocName = docName;
		// doInBackground creates this directory with its parents.
		mTempDir = new File(FileUtils.getDocumentsRootDir() + "/send/");
	}

	@Override
	protected void onPreExecute() {
		mPdfDoc = new TfPdfDocument();

		// A docName without a dot is used whole.
		int i = mDocName.lastIndexOf(".");
		// For example "report.hwp" gives "report.pdf", the same name doInBackground later writes.
		String exportDocFileName = (i >= 0 ? mDocName.substring(0, i) : mDocName) + ".pdf";
		String msgSaving = mActivity.getString(R.string.msg_saving, exportDocFileName);

		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
		mProgressDialog.setMessage(msgSaving);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(mEngineView.getNumberOfPages());
		mProgressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		int total = progress[0];
		int cur = progress[1];
		mProgressDialog.setMax(total);
		mProgressDialog.setProgress(cur);
	}

	@Override
	protected Uri doInBackground(Void... params) {
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        if (!mTempDir.isDirectory()) {
        	mTempDir.mkdirs();
		}

        int nPages = mEngineView.getNumberOfPages();
        publishProgress(nPages, 0);
        // Each page needs setPageSize and beginPage (inside saveToPdf), drawing, then endPage, in
        // that order.
        for (int i=0; i<nPages; i++) {
            saveToPdf(i);
            mPdfDoc.endPage();
			publishProgress(nPages, i + 1);
		}

        int i = mDocName.lastIndexOf(".");
        // Trims the name the same way onPreExecute did, so the saved file matches the name shown
        // in the dialog.
        mDocName = i >= 0 ? mDocName.substring(0, i) : mDocName;
		File pdfFile = new File(mTempDir, mDocName + ".pdf");
		try {
			mPdfDoc.saveAsPdf(pdfFile.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// The loop already reached nPages; this repeats it once the file is written.
		publishProgress(nPages, nPages);
        // The URI is returned only when saving succeeded; a failed save returns null above.
        return Uri.fromFile(pdfFile);
	}

    /**
     * Sizes the next PDF page from the page's extent at quality 72, opens it, renders the page
     * into a bitmap of that size and draws it at the page origin; the caller ends the page. For
     * example a page 59528 units wide gives 595.28, cast to 595.
     */
    private boolean saveToPdf(int page) {
		LordedorOfficeEngine engine = mEngineView.getEngine();
		Bitmap bitmap;
		int width = engine.getPageWidth(page);
		int height = engine.getPageHeight(page);
		int pxWidth = (int) SendAsImagesTask.hwpUnitToPixel(width, 72f);
		int pxHeight = (int) SendAsImagesTask.hwpUnitToPixel(height, 72f);
		mPdfDoc.setPageSize(pxWidth, pxHeight);

		Canvas canvas = mPdfDoc.beginPage();
		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha channel.
		bitmap = Bitmap.createBitmap(pxWidth, pxHeight, Bitmap.Config.RGB_565);
		engine.drawPreviewPageBitmap(bitmap, page, 0, 0, pxWidth, pxHeight);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return true;
	}

	@Override
	protected void onPostExecute(Uri newFile) {
		// These cleanup steps run before the isFinishing check, so they happen even while the
		// activity is closing.
		mPdfDoc.canvas = null;
		// The native writer is only loaded (and used by TfPdfDocument) below API 19.
		if (TfPdfWriter.isLoadedPdfLib()) {
			TfPdfWriter.finish();
		}
		if (mActivity.isFinishing()) {
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// A failed save leaves nothing to send, but the dialog has already been dismissed.
		if (newFile == null) {
			return;
		}

		// sent through the app's file provider, as the other send paths do
		File pdfFile = new File(newFile.getPath());
		Intent it = IntentUtils.createSendIntent(mActivity,
				TFFileProvider.getUriForFile(mActivity, FilePathUtils.getFileProviderAuthority(mActivity), pdfFile), pdfFile.getName());
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mActivity.startActivity(it);
	}
}
