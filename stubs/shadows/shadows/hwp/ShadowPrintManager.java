// Stands in for the print spooler behind android.print.PrintManager, which Robolectric does not
// run, as a Robolectric shadow. print() drives the job's PrintDocumentAdapter the way the spooler
// does: onStart, onLayout with the job's attributes (what the job leaves open takes the spooler's
// defaults: the locale's paper, 300 dpi, colour, no margins), onWrite of all pages into a PDF file
// under the application's cache directory (print/<job name>.pdf), onFinish. The jobs are kept for
// whoever looks (getJobs); no printer is involved, so no PrintJob is handed back.
package shadows.hwp;

import android.app.Application;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(PrintManager.class)
public class ShadowPrintManager {

	/** One print job as the spooler saw it. */
	public static final class Job {
		public String name;
		public PrintAttributes attributes;
		public PrintDocumentInfo info;
		public File file;
		public boolean written;
		public String failure;
	}

	private static final List<Job> jobs = new ArrayList<Job>();

	public static List<Job> getJobs() {
		return Collections.unmodifiableList(jobs);
	}

	@Resetter
	public static void reset() {
		jobs.clear();
	}

	static PrintAttributes complete(PrintAttributes given) {
		PrintAttributes.Builder builder = new PrintAttributes.Builder();
		PrintAttributes.MediaSize media = given != null ? given.getMediaSize() : null;
		if (media == null) {
			String country = Locale.getDefault().getCountry();
			media = "US".equals(country) || "CA".equals(country)
					? PrintAttributes.MediaSize.NA_LETTER : PrintAttributes.MediaSize.ISO_A4;
		}
		builder.setMediaSize(media);
		PrintAttributes.Resolution resolution = given != null ? given.getResolution() : null;
		builder.setResolution(resolution != null ? resolution
				: new PrintAttributes.Resolution("PDF resolution", "PDF resolution", 300, 300));
		PrintAttributes.Margins margins = given != null ? given.getMinMargins() : null;
		builder.setMinMargins(margins != null ? margins : PrintAttributes.Margins.NO_MARGINS);
		int colorMode = given != null ? given.getColorMode() : 0;
		builder.setColorMode(colorMode != 0 ? colorMode : PrintAttributes.COLOR_MODE_COLOR);
		return builder.build();
	}

	@Implementation
	protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
			PrintAttributes attributes) {
		final Job job = new Job();
		job.name = printJobName;
		job.attributes = complete(attributes);
		jobs.add(job);
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getCacheDir(), "print");
		dir.mkdirs();
		job.file = new File(dir, printJobName.replaceAll("[^A-Za-z0-9._-]+", "_") + ".pdf");
		CancellationSignal cancel = new CancellationSignal();
		documentAdapter.onStart();
		documentAdapter.onLayout(null, job.attributes, cancel,
				new PrintDocumentAdapter.LayoutResultCallback() {
					@Override
					public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
						job.info = info;
					}

					@Override
					public void onLayoutFailed(CharSequence error) {
						job.failure = String.valueOf(error);
					}

					@Override
					public void onLayoutCancelled() {
						job.failure = "cancelled";
					}
				}, new Bundle());
		// The adapter's callbacks count only if they come during onLayout. An adapter that
		// finishes layout later, posted or on another thread, leaves info null and is never
		// written, whereas the spooler waits for the callback.
		if (job.info != null) {
			try {
				ParcelFileDescriptor fd = ParcelFileDescriptor.open(job.file,
						ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE
								| ParcelFileDescriptor.MODE_READ_WRITE);
				try {
					documentAdapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, cancel,
							new PrintDocumentAdapter.WriteResultCallback() {
								@Override
								public void onWriteFinished(PageRange[] pages) {
									job.written = true;
								}

								@Override
								public void onWriteFailed(CharSequence error) {
									job.failure = String.valueOf(error);
								}

								@Override
								public void onWriteCancelled() {
									job.failure = "cancelled";
								}
							});
				} finally {
					try {
						// The descriptor is closed as soon as onWrite returns, even if the adapter
						// writes later, whereas the spooler waits for onWriteFinished,
						// onWriteFailed or onWriteCancelled.
						fd.close();
					} catch (RuntimeException e) {
						// Robolectric's descriptor bookkeeping needs --add-opens java.base/java.io on
						// JDK 17; the adapter has closed its stream on the descriptor already.
					}
				}
			} catch (IOException e) {
				job.failure = e.toString();
			}
		}
		documentAdapter.onFinish();
		return null;
	}
}
