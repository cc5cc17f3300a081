/*
 * Hands a page's hyperlinks to a listener as one array.
 */
package com.lordedor.office.service.common;

/**
 * Receives the hyperlinks found on a rendered page.
 */
public interface HyperLinkCallback {
	void callback_proc(HyperLinkInfo[] info);
}
