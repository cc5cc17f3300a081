/*
 * String helpers for web URLs: scheme checks, removing or splitting out user information, and
 * Base64 for basic authentication.
 */
package com.tf.io;

import android.util.Base64;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for the http(s) and nos URLs the custom file systems use.
 */
public final class HttpUtils {
    private HttpUtils() {
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String l = url.toLowerCase();
        return l.startsWith("http://") || l.startsWith("https://");
    }

    public static boolean isNosUrl(String url) {
        return url != null && url.toLowerCase().startsWith("nos:");
    }

    /** The URL without its user information: "http://u:p@host/x" gives "http://host/x". */
    public static String cutUserInfo(String url) {
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int start = scheme + 3;
        int slash = url.indexOf('/', start);
        // The last "@" before the first slash after the scheme ends the user information. A
        // password containing "@" is therefore removed whole, and an "@" in the path is ignored.
        int at = url.lastIndexOf('@', slash < 0 ? url.length() : slash);
        if (at < start) {
            return url;
        }
        return url.substring(0, start) + url.substring(at + 1);
    }

    /** {URL without user information, user, password}; user and password empty when absent. */
    public static String[] splitUrl(String url) throws MalformedURLException {
        URL u = new URL(url);
        String user = "";
        String password = "";
        String info = u.getUserInfo();
        if (info != null) {
            int colon = info.indexOf(':');
            // Split at the first colon: "u:p:q" gives user "u" and password "p:q", and no colon
            // gives an empty password.
            user = colon < 0 ? info : info.substring(0, colon);
            password = colon < 0 ? "" : info.substring(colon + 1);
        }
        return new String[] {cutUserInfo(url), user, password};
    }

    /** Base64 of the text's UTF-8 bytes, as HTTP basic authentication sends it. */
    public static String encode(String text) {
        // NO_WRAP keeps the output on one line: "u:p" becomes "dTpw".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
