/*
 * Renders each page of the document shown in a LordedorOfficeEngineView to PNG off the UI thread
 * and hands the results to a send intent. doInBackground either streams every page into one zip in
 * the temp folder or writes one PNG file per page, both through saveToImage, and returns the file
 * URIs. onPostExecute then shares them, as a single attachment in zip mode or as multiple images
 * otherwise. Progress goes as (total, done) pairs to a dialog opened in onPreExecute and dismissed
 * before sharing. A cancelled run returns null instead of a list.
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
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.io.IoUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import kr.co.lordedor.hancomviewer.viewer.R;

public class SendAsImagesTask extends AsyncTask<Void, Integer, ArrayList<Uri>> {
	/**
	 * Output folder under the provider files directory; file names repeat across runs, so later
	 * sends overwrite earlier files.
	 */
	File mTempDir;
	private LordedorOfficeEngineView mEngineView;
	private ProgressDialog mProgressDialog;
	Activity mActivity;
	/**
	 * True packs all pages into one zip; false writes one PNG file per page.
	 */
	private boolean mCompress;
	/**
	 * Resolution passed to hwpUnitToPixel, so a page's pixel size grows linearly with it.
	 */
	private int mQuality;
	private String mDocName;

	public SendAsImagesTask(final Activity actitivity, final LordedorOfficeEngineView engineview, final boolean compress, final int quality, final String docName) {
		mActivity = actitivity;
		mEngineView = engineview;
		mCompress = compress;
		mQuality = quality;
		mDocName = docName;

		// The folder is created here; doInBackground checks it again and calls mkdir if it is
		// missing.
		final String tempPath = FileUtils.getProviderFilesDir(mActivity) + "hwp/send/";
		FileUtils.ensureDirectory(tempPath);
		mTempDir = new File(tempPath);
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
		mProgressDialog.setMessage(mActivity.getText(R.string.msg_saving_general));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The max set from the page count here is reset by every progress update.
		mProgressDialog.setMax(mEngineView.getNumberOfPages());
		mProgressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Every publishProgress call in this class passes the page count first and the number of
		// pages done second.
		int total = progress[0];
		int cur = progress[1];
		mProgressDialog.setMax(total);
		mProgressDialog.setProgress(cur);
	}

	@Override
	protected ArrayList<Uri> doInBackground(Void... params) {
        if (!mTempDir.exists()) {
        	mTempDir.mkdir();
        }
        if (!mTempDir.isDirectory()) {
        	mTempDir.mkdir();
		}

        ArrayList<Uri> resultUriArray = new ArrayList<Uri>();

        int nPages = mEngineView.getNumberOfPages();
        // Shows zero progress before the first page is rendered.
        publishProgress(nPages, 0);
        if (mCompress) {
			File zippedDocImagesFile = null;
			try {
				// A name without a dot is used whole.
				int i = mDocName.lastIndexOf(".");
				// For example "report.hwp" becomes "report", so the archive is "report.zip"; the
				// trimmed name stays in mDocName.
				mDocName = i >= 0 ? mDocName.substring(0, i) : mDocName;
				zippedDocImagesFile = new File(mTempDir, mDocName + ".zip");
				FileUtils.writeZip(zippedDocImagesFile.getPath(), new FileUtils.ImageSource() {
					public int getCount() {
						return nPages;
					}

					public InputStream getInputStream(int i) {
						// Each page is rendered to PNG as the zip asks for it; a page that fails
						// gives no entry.
						ByteArrayOutputStream png = new ByteArrayOutputStream();
						// Once cancelled, the remaining pages are not rendered. saveToImage closes
						// png, which leaves a ByteArrayOutputStream's bytes readable.
						boolean saved = !isCancelled() && saveToImage(i, png);
						publishProgress(nPages, i + 1);
						return saved ? new ByteArrayInputStream(png.toByteArray()) : null;
					}

					public String getName(int i) {
						// Index 0 gives "hwp00001.png"; the zero padding keeps entries sorted in
						// page order.
						return "hwp" + String.format("%05d", i + 1) + ".png";
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Brings progress to full even when pages were skipped or writeZip threw.
			publishProgress(nPages, nPages);
			if (isCancelled()) {
				return null;
			}
			// If writeZip threw before creating the file, the list stays empty and onPostExecute
			// sends nothing.
			if (zippedDocImagesFile != null && zippedDocImagesFile.exists()) {
				resultUriArray.add(Uri.fromFile(zippedDocImagesFile));
			}
		} else {
			for (int i = 0; i < nPages; i++) {
		        if (isCancelled()) {
		        	return null;
		        }
		        BufferedOutputStream outStream = null;
		        File f;
		        try {
		        	String name = "hwp" + String.format("%05d", i + 1) + ".png";
		        	f = new File(mTempDir, name);
		        	// A file left by an earlier send is deleted and recreated before writing.
		        	if (f.exists()) {
		        		f.delete();
		        		f.createNewFile();
		        	}
		        	outStream = new BufferedOutputStream(new FileOutputStream(f));
		        	if (saveToImage(i, outStream)) {
		        		resultUriArray.add(Uri.fromFile(f));
		        	} else {
		        		// A page that fails to render leaves no partial file, so the result lists
		        		// only complete pages, possibly fewer than nPages.
		        		if (f.exists()) {
							f.delete();
						}
		        	}
		        } catch (IOException e) {
		        	e.printStackTrace();
				} finally {
					if (null != outStream) {
						IoUtil.closeQuietly(outStream);
					}
				}
		        publishProgress(nPages, i + 1);
			}
		}
        return resultUriArray;
	}

    /**
     * Draws one page at mQuality onto a white ARGB bitmap and writes it to out as PNG, returning
     * whether compression succeeded. An OutOfMemoryError from a large bitmap yields false rather
     * than a crash. out is closed and the bitmap recycled on every path, so callers must not write
     * to out afterwards.
     */
    final boolean saveToImage(int page, OutputStream out) {
        if (DebugLog.getDebugEnabled()) {
            Log.d("SendAsImagesTask", "saveToImage page : " + page);
        }
        LordedorOfficeEngine engine = mEngineView.getEngine();
        int width = engine.getPageWidth(page);
        int height = engine.getPageHeight(page);
        // For example a page 14400 units wide at quality 144 is 14400 × 0.02 = 288 px; the cast
        // drops any fraction.
        int pxWidth = (int) hwpUnitToPixel(width, mQuality);
        int pxHeight = (int) hwpUnitToPixel(height, mQuality);
        Bitmap bitmap = null;
        boolean bSuccess = false;
        try {
            try {
                bitmap = Bitmap.createBitmap(pxWidth, pxHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The new bitmap is transparent; filling it white first keeps areas the engine
                // leaves undrawn white in the PNG.
                canvas.drawColor(0xFFFFFFFF);
                engine.drawPreviewPageBitmap(bitmap, page, 0, 0, pxWidth, pxHeight);
                // PNG is lossless, so Android ignores the 85 quality argument.
                bSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            return bSuccess;
        }
        finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Ignore the exception
                }
            }
        }
    }

	@Override
	protected void onPostExecute(ArrayList<Uri> destFiles) {
		if (destFiles == null) {
			return;
		}
		if (mActivity.isFinishing()) {
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if (mCompress) {
			// Zip mode shares only the single archive; an empty list, where no zip was written,
			// sends nothing.
			if (destFiles.size() != 1) {
				return;
			}
			
			// With the flag on, the file path becomes a content URI from the app's file provider
			// and the receiver is granted read access; with it off the raw file URI is sent.
			if (FeatureFlags.getEnabled()) {
				Uri uri = destFiles.get(0);
				String ext = FileUtils.getFileExtensionFromPath(uri.getPath());
				String mime = MimeTypes.getMimeType(ext);
				
				File file = new File(uri.getPath());
				uri = TFFileProvider.getUriForFile(
					mActivity, 
					FilePathUtils.getFileProviderAuthority(mActivity),
					file);
				
				Intent it = IntentUtils.createSendIntent(mActivity, uri, file.getName());		
				it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					// A failure to start the activity is only logged.
					IntentUtils.startActivityIfResolvable(mActivity, it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Intent it = IntentUtils.createSendIntent(mActivity, destFiles.get(0), null);
				mActivity.startActivity(it);
			}
		} else {
			if (FeatureFlags.getEnabled()) {
				ArrayList<Uri> fileList = new ArrayList<Uri>();
				// Each file URI is converted the same way so every image in the multiple-send
				// intent is readable by the receiver.
				for (int i=0; i<destFiles.size(); i++) {
					Uri uri = destFiles.get(i);
					File file = new File(uri.getPath());
					uri = TFFileProvider.getUriForFile(
						mActivity, 
						FilePathUtils.getFileProviderAuthority(mActivity),
						file);
					
					fileList.add(uri);
				}			
				Intent it = IntentUtils.createSendMultipleIntent(mActivity, fileList, null, "image/*");
				it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					IntentUtils.startActivityIfResolvable(mActivity, it);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			} else {
				Intent it = IntentUtils.createSendMultipleIntent(mActivity, destFiles, null, "image/*");
				mActivity.startActivity(it);
			}
		}
	}

	/**
	 * Converts a length in HWP units to pixels at the given resolution.
	 */
	public static float hwpUnitToPixel(final float hwpUnit, final float quality) {
		// 7200 units map to quality pixels; for example 14400 units at quality 72 give 144 pixels.
		return hwpUnit * (quality / 7200f);
	}
}
