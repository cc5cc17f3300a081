/*
 * Lazily builds one process-wide user profile. getInstance seeds the static defaults and
 * constructs the instance, which applies those defaults, then loads a "profile" properties file
 * from PathManager's user config directory. The user name and initials are static fields; the
 * setters mark the instance dirty when a value changes. getUserName does not read those fields: it
 * returns the tfo.user.name property, or else the tfo.online.user value captured on the first
 * getInstance call.
 */
package com.tf.common.manager;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.common.util.TFProperties;
import com.tf.io.XFile;
import com.tf.io.XFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class UserProfile {

	/**
	 * initProfile reads the static defaults, so defaults must be assigned before construction, as
	 * getInstance does.
	 */
	UserProfile() {
		this.initProfile();
		TFLog.verbose(Category.COMMON, "PFM:DUMP INITIAL PROFILE STATUS -------------");
	}

	boolean dirty = false;
	Properties profile = new TFProperties();

	/**
	 * Initializes the profile from the default values.
	 */
	private void initProfile() {
		TFLog.info(Category.COMMON, "[PFM] INIT PROFILE ---");
		TFLog.info(Category.COMMON, " *** " + initials);
		TFLog.info(Category.COMMON, " *** " + defaults.getProperty("INFO_INITIALS"));
		// Resets the static modified flag, which loadProfile later sets from PROF_MODI.
		modified = false;
		setUserName(defaults.getProperty("INFO_USERNAME"));
		setInitials(defaults.getProperty("INFO_INITIALS"));
	}

	
	static Properties defaults;
	static UserProfile instance;
	static boolean modified = false;

	static String userName = "";
	static String initials = "";

	static String emptyValue = "";

	public static String defaultName = "";
	static String onlineUser = "";
	public static synchronized UserProfile getInstance() {
		
		if (instance == null) {
			try {
				// set default for properties in case where
				// load fail or properties have no matching key;
				defaults = new TFProperties();
				defaults.put("INFO_USERNAME", userName);
				defaults.put("INFO_INITIALS", initials);

				String onlineProp = System.getProperty("tfo.online.user");
				if (onlineProp != null) {
					onlineUser = onlineProp;
				}

				UserProfile newInstance = new UserProfile();
				// The instance is published before loading, so a failure during loading still
				// leaves getInstance returning it. If the constructor throws, instance stays null
				// and the next call retries.
				instance = newInstance;
				TFLog.verbose(Category.COMMON, "[PFM] --- LOAD PROFILE --- ONLY LOCAL !!!");

				// load local profile.
				StringBuilder strbuf = new StringBuilder();
				// A null result here makes new File throw NullPointerException, which the
				// Throwable catch below absorbs.
				String localConfigDir = PathManager.getInstance().getUserConfigDirectory();
				
				File f = new File(localConfigDir);

				if (!f.exists() || !f.isDirectory()) {
					f.mkdirs();
				}
				TFLog.verbose(Category.COMMON, "[PFM:getLocalConfigdir] localConfigDir : " + localConfigDir);

				String localProfilePath = strbuf.append(localConfigDir).append(System.getProperty("file.separator"))
						.append("profile").toString();
				TFLog.verbose(Category.COMMON, "    localProfilePath : " + localProfilePath);

				// The setters inside loading set dirty to true, so this assignment is what decides
				// the final flag.
				if (newInstance.loadProfile(localProfilePath)) {
					newInstance.dirty = false;
				} else {
					newInstance.dirty = true;
				}
			} catch (Throwable t) {
				// Failures are logged only when auto-recovery is disabled; either way, instance
				// keeps its earlier value.
				if (!AutoRecoverySettings.isEnabled()) {
					TFLog.debugWithThrowable(Category.COMMON, t.getMessage(), t);
				}
			}
		}
		return instance;
	}

	/**
	 * Loads the profile from the given path.
	 * 
	 * @return true if success to load profile.
	 */
	private boolean loadProfile(String profilePath) {
		XFile profileFile = new XFile(profilePath);
		// A missing or unreadable file applies the defaults and still reports success, so dirty
		// ends false.
		if (profileFile.isReadable()) {
			InputStream in = null;

			try {
				in = XFileUtil.openInputStream(profileFile);
				TFLog.verbose(Category.COMMON, "[PFM:load] loadStream START -----");
				// The earlier properties object is replaced, not merged.
				profile = new TFProperties();
				profile.load(in);

				String modi = profile.getProperty("PROF_MODI");
				// modified is true only when PROF_MODI is exactly "true".
				modified = modi == null ? false : modi.equals("true");
				setUserName(profile.getProperty("INFO_USERNAME"));
				setInitials(profile.getProperty("INFO_INITIALS"));

				return true;
			} catch (Throwable t) {
				TFLog.verboseWithThrowable(Category.COMMON, ">>ERROR<< [PFM:loadFromStream]" + t.toString(), t);
				return false;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				TFLog.verbose(Category.COMMON, "---- ProfileLoad DONE : DUMP PROFILE ----");
				TFLog.verbose(Category.COMMON, ">>> " + profilePath);
			}
		} else {
			TFLog.verbose(Category.COMMON, " ** profileLoad : FILE NOT EXIST : use default profile");
			try {
				this.initProfile();
			} catch (Exception e) {
				TFLog.verboseWithThrowable(Category.COMMON,
						">>ERROR<< [PFM:loadFromStream] saveFirstProfile FAIL : " + e.toString(), e);
			}
			return true;
		}
	}

	private void setUserName(String value) {
		// An unchanged value leaves dirty as it was.
		if (userName == null || !userName.equals(value)) {
			userName = value;
			dirty = true;
		}
	}

	private void setInitials(String value) {
		if (!initials.equals(value)) {
			initials = value;
			dirty = true;
		}
	}

	public final String getUserName() {
        String result = System.getProperty("tfo.user.name");
        
        if (result == null) {	
        	return onlineUser;
        }

        return result;
    }

}
