/*
 * Unchecked wrapper that carries another throwable as its cause, so callers need no throws clause.
 */
package com.lordedor.drm;

/**
 * A failure reported by the DRM agent's own exception class, which DRMFile and DRMHandler load by
 * name and convert into this one.
 */
public class DRMException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DRMException(Throwable cause) {
		super(cause);
	}
}
