package com.tf.thinkdroid.pdf.app;

import java.io.File;
import com.tf.thinkdroid.pdf.lib.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Locale;

public final class PdfUiUtils {
	/**
	 * dialog
	 */
	public static PasswordDialog currentDialog = null;

	/**
	 * Converts an SP unit value to pixel unit value.
	 * 
	 * @param context a context which holds a window manager component.
	 * @param sp a dimension measured in SP unit.
	 * @return a dimension measured in pixel unit.
	 */
	public static int spToPx(final Context context, final int sp) {
		final DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity)context;
		final Display windowDisplay = activity.getWindowManager().getDefaultDisplay();
		windowDisplay.getMetrics(dm);
		// The cast means the context must be an Activity, or this throws ClassCastException.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm));
	}

	/**
	 * Returns the application's version name declared in the AndroidManifest.xml.
	 * 
	 * @param context an application's context whose application version name will be obtained (i.e. the application's version name string).
	 * @return an application's version name string.
	 */
	public static String getAppVersion(final Context context) {
		// Stays "?" when the package cannot be found.
		String appVersion = "?";
		try {
			final PackageManager packageMgr = context.getPackageManager();
			appVersion = packageMgr.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return appVersion;
	}

	/**
	 * Returns a fixed resource text in which every occurrence of oldToken is replaced with newToken. The given resId is not used.
	 * 
	 * @param context an application's context used for obtaining resource string.
	 * @param resId an resource id; not used.
	 * @param oldToken specific characters string should be replaced.
	 * @param newToken replaced characters string.
	 * @return a resource string.
	 */
	public static String formatResourceText(final Context context, final int resId, final String oldToken, final String newToken) {
		// resId is ignored; the text is always msg_wrong_file_size_over, and MaxLengthFilter
		// relies on this.
		String text = context.getResources().getString(R.string.msg_wrong_file_size_over);
		text = replaceAllOccurrences(text, oldToken, newToken);
		return text;
	}

	/**
	 * the string which replaced invalid character as '_' in a file name.
	 * 
	 * @param fileName original file name.
	 * @return the string being invalid character replaced as '_'.
	 */
	public static String sanitizeFileName(final String fileName) {
		// Replaces only : \ / * ? | < and >; quote marks and control characters are left as they
		// are.
		return fileName.replaceAll("[:\\\\/*?|<>]", "_");
	}

	/**
	 * Finds all occurrences of the specified string in text and replace them with other string.
	 * 
	 * @param text a text whose all occurrences of a string will be found.
	 * @param oldToken a string which should be found.
	 * @param newToken replace oldToken with this string.
	 * @return a new string whose all occurrences of a string are replaced.
	 */
	public static String replaceAllOccurrences(final String text, final String oldToken, final String newToken) {
		// A null text gives "", but a null or empty oldToken is not guarded against: an empty
		// oldToken never advances the search and loops forever.
		if (text != null) {
			final int indexDisplacement = oldToken.length();
			final StringBuffer sb = new StringBuffer();
			int was = 0;
			int is = text.indexOf(oldToken, was);
			while (is != -1) {
				sb.append(text.substring(was, is));
				sb.append(newToken);
				// The search goes on after the replaced match, so text inserted by newToken is
				// never scanned again: "aa" with "a"→"aa" gives "aaaa".
				was = is + indexDisplacement;
				is = text.indexOf(oldToken, was);
			}
			sb.append(text.substring(was));
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Shows a message dialog.
	 * 
	 * @param context a context whose activity component will be finished when this dialog is cancelled.
	 * @param messageId a resource id whose text is displayed in this dialog.
	 * @param isCancelable whether this dialog is cancelable.
	 * @param hideTitle Whether title will be hidden.
	 */
	public static void showMessageDialog(final Context context, final int messageId, final boolean isCancelable, boolean hideTitle) {
		final String message = context.getResources().getString(messageId);
		showAlertDialog(context, message, isCancelable, hideTitle);
	}

	/**
	 * Shows an alert dialog.
	 * 
	 * @param context a context whose activity component will be finished when this dialog is cancelled.
	 * @param message a message which will be displayed in this dialog.
	 * @param isCancelable Whether it will be finished the activity if you cancel. 
	 * @param hideTitle whether title will be hidden.
	 */
	public static void showAlertDialog(final Context context, final String message, final boolean isCancelable, boolean hideTitle) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(!hideTitle){
			builder.setTitle(R.string.msg_dialog_title_pdf_viewer);
		}
		builder.setMessage(message);
		builder.setPositiveButton(R.string.msg_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.cancel();
			}
		});
		// When cancelable, cancelling the dialog, which the OK button also does, finishes the
		// activity, so context must be an Activity.
		if (isCancelable) {
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(final DialogInterface dialog) {
					((Activity)context).finish();
				}
			});
		}
		builder.show();
	}

	/**
	 * Shows a dialog which is used for specifying a zoom scale rate.
	 * 
	 * @see com.tf.thinkdroid.pdf.app.PasswordDialog
	 * 
	 * @param view a view whose scale rate will be changed. The zoom scale rate is specified by the dialog.
	 */
	public static void showZoomDialog(final RenderView view) {

		// Kept in a static field so the open dialog can be reached from elsewhere; it holds the
		// view's context until it is replaced.
		currentDialog = new PasswordDialog(view.getContext(), view);

		currentDialog.show();

	}

	/**
	 * Checks whether the language of the default locale is written right to left.
	 * 
	 * @return whether the language is written right to left.
	 */
	public static boolean isRtlLanguage() {
		boolean is = false;
		String lang = Locale.getDefault().getLanguage();
		// Android reports Hebrew as the legacy code "iw", so "he" is not checked.
		if (lang.equals("ar") || lang.equals("fa")
				|| lang.equals("iw") /* Hebrew */
				|| lang.equals("ur")) {
			is = true;
		}
		return is;
	}

	/**
	 * Check the character is excluded char or not.
	 * 
	 * @param codepoint of character.
	 * @return boolean whether the character is excluded char or not.
	 */
	public static boolean containsCode(int codepoint) {
		boolean is = false;
		// A linear scan over the table on every call.
		for (int charCode : ExcludedCharCodes.codes) {
			if (charCode == codepoint) {
				is = true;
				break;
			}
		}
		return is;
	}

	private static final int SMALLEST_SIZE = 1;
	private static final int SMALL_SIZE = 2;
	private static final int NORMAL_SIZE = 3;
	private static final int LARGE_SIZE = 4;

	/**
	 * Check the screen size.
	 *
	 * @param context a context.
	 * @return Screen size.
	 */
	public static int getScreenSizeGroup(final Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float dpi = metrics.density * 160.0f;
		// For example, 1080x1920 at density 3.0 gives 480 dpi and about 4.6 inches, which is
		// SMALLEST unless density is exactly 2.0.
		double screenInches = Math.sqrt(metrics.heightPixels * metrics.heightPixels + metrics.widthPixels * metrics.widthPixels) / dpi;
		// Above 6.5 and under 7.5 inches is NORMAL, and 7.5 or more is LARGE. Smaller screens are
		// SMALL only at density 2.0, otherwise SMALLEST.
		int lcd = SMALLEST_SIZE;
		if (screenInches > 6.5) {
			if (screenInches < 7.5) {
				lcd = NORMAL_SIZE;
			} else {
				lcd = LARGE_SIZE;
			}
		} else if(metrics.density == 2.0) {
			lcd = SMALL_SIZE;
		}
		return lcd;
	}

	/**
	 * Check the small screen.
	 *
	 * @param context a context.
	 * @return Is small screen
	 */
	public static boolean isSmallScreen(final Context context) {
		int screenSize = getScreenSizeGroup(context);
		return (screenSize == SMALLEST_SIZE || screenSize == SMALL_SIZE);
	}
	
	public static void showCenteredToast(final Context context) {
		Toast toast = Toast.makeText(context, R.string.msg_tablet_not_supported, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Converts density-independent pixels to pixels for the context's display.
	 */
	public static int dpToPixels(final Context context, final int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Splits a path into its folder, its file name without the extension, and the extension
	 * (empty when there is none).
	 */
	public static String[] splitPath(final String path) {
		File file = new File(path);
		String dir = file.getParent() != null ? file.getParent() : "";
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot <= 0) {
			return new String[] { dir, name, "" };
		}
		return new String[] { dir, name.substring(0, dot), name.substring(dot + 1) };
	}

	/**
	 * Tells the user that the document is still loading.
	 */
	public static void showWaitToast(final Context context) {
		Toast.makeText(context, R.string.msg_loading_asis, Toast.LENGTH_SHORT).show();
	}
}
