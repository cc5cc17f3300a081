package com.branonia.clientlib;

import android.content.Intent;

/**
 * This class provides convenient utility methods for reading the results from {@link Activity#onActivityResult(int, int, Intent)}.
 * <br>And this will read the result from Branonia in the following ways depending on the phase when {@link Activity#onActivityResult(int, int, Intent)} is called:<br>
 * <ul>
 * <li>Save As phase: {@link Intent#getStringExtra(String)} with the "return_path" extra<br>
 * <li>Pick file phase: {@link Intent#getData()}
 * </ul>
 *
 */
public class IntentReader {
	
	// Hidden constructor
	private IntentReader(){}
	
	/**
	 * Returns the result file path from the intent received via {@link Activity#onActivityResult(int, int, Intent)} method in the Save As phase
	 * @param intent the intent object passed via {@link Activity#onActivityResult(int, int, Intent)}
	 * @return path of the result file. null if failed.
	 */
	public static final String readResultPathExtra(Intent intent) {
		// Returns null when the extra is absent. A null intent is not checked here and fails with
		// a NullPointerException, unlike readDriveApp.
		return intent.getStringExtra("return_path");
	}

	/**
	 * Returns the result file path from the intent received via {@link Activity#onActivityResult(int, int, Intent)} method in Pick file phase
	 * @param intent the intent object passed via {@link Activity#onActivityResult(int, int, Intent)}
	 * @return path of the result file. null if failed.
	 */
	public static final String readResultPathForPicker(Intent intent) {
		String result = null;
		try { // the returned data URI may be missing or invalid
			// A missing data URI throws NullPointerException here, which the catch turns into a
			// null result. A null intent ends the same way.
			result = intent.getData().getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Returns the result id of the drive. This value is only returned when user logged in
	 * by using {@link BranoniaConnect#createSignInIntent()}.
	 * 
	 * @param intent
	 *            for the {@link Activity#onActivityResult(int, int, Intent)} call. 
	 *            Use intent supplied to the {@link Activity#onCreate(Bundle)}
	 *            when you use this method at startup time.
	 * @return the drive app ID, or {@code null} if the intent is {@code null}
	 *         or carries no drive app extra
	 */
	public static final String readDriveApp(Intent intent) {
		// Guarded because this may be called with the intent given to onCreate at startup, which
		// the caller may not have.
		if (intent == null) {
			return null;
		}
		// This key uses the branonia24 namespace, not the branonia one used by most other extras.
		return intent.getStringExtra("com.branonia24.intent.extra.DRIVE");
	}
}
