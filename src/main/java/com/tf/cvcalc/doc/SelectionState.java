/*
 * Keeps a sheet's protection flag, password and option bits, and answers the ProtectionSettings
 * queries from the flag and the bits. protectionOptions starts at DEFAULT_OPTIONS and is public,
 * so a reader can overwrite it with the options the file gives.
 */
package com.tf.cvcalc.doc;

/**
 * The protection of a sheet (BIFF PROTECT, PASSWORD and the protection feature header): whether
 * it is protected, the password and the options that say what may still be done, e.g. which
 * cells may be selected.
 */
public final class SelectionState implements ProtectionSettings {
	/** the options that apply when the file gives none: locked and unlocked cells may be selected */
	public static final int DEFAULT_OPTIONS = 0x0400 | 0x4000;

	private boolean protectedFlag;

	/** the password, or null */
	private String password;

	/** the password is the hash the file holds, not the text typed */
	private boolean passwordHashed;

	/** what may still be done on the protected sheet (bit flags) */
	public int protectionOptions = DEFAULT_OPTIONS;

	public SelectionState(boolean protectedFlag, CVSheet sheet) {
		this.protectedFlag = protectedFlag;
	}

	@Override
	public boolean isProtected() {
		return protectedFlag;
	}

	public void setProtected(boolean protectedFlag) {
		this.protectedFlag = protectedFlag;
	}

	@Override
	public boolean hasOption(int option) {
		// True only when every bit of option is set. With the default 0x4400, hasOption(0x0400) is
		// true and hasOption(0x0401) is false; option 0 is always true.
		return (protectionOptions & option) == option;
	}

	/**
	 * @param hashed true when password is the hash read from the file
	 */
	public void setPassword(String password, boolean hashed) {
		this.password = password;
		this.passwordHashed = hashed;
	}
}
