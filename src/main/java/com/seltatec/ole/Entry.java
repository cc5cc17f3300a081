/*
 * Contract for a named node of a compound-file tree, linked upward to its parent storage, plus a
 * nested helper that builds slash-separated paths by walking those links up to the root.
 */
package com.seltatec.ole;

/**
 * A storage or a stream of an OLE2 compound file.
 */
public interface Entry {

	String getName();

	/** The storage holding this entry, or null for the root. */
	StorageEntry getParent();

	boolean isStream();

public static class Util {
	private Util() {
	}

	/**
	 * Paths start at the root as "/" and join with "/", so a child of the root gets a doubled
	 * slash, e.g. "//Name".
	 */
	public static String getInternalPath(final Entry entry) {
		final StorageEntry parent = entry.getParent();
		if (parent == null) {
			return "/";
		}

		// Recurses up the parent chain; for example, stream S in storage A under the root yields
		// "/" + "/" + "A" = "//A", then "//A/S".
		return getInternalPath(parent) + "/" + entry.getName();
	}

	public static String getEncodedInternalPath(final Entry entry) {
		final StorageEntry parent = entry.getParent();
		if (parent == null) {
			return "/";
		}

		try {
			// Only this entry's own name is URL-encoded; ancestor names come from getInternalPath
			// unencoded.
			return getInternalPath(parent) + "/" + java.net.URLEncoder.encode(entry.getName(), "utf8");
		}
		catch (final java.io.UnsupportedEncodingException e) {
			// Reached only if the charset name is not recognized; the checked exception is
			// rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
}
