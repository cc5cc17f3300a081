/*
 * Builds a parse request for the trimmed, URL-encoded word on the language's subdomain, reads the
 * whole body as UTF-8 and pulls the page HTML out of the JSON. Transport and non-200 failures
 * become ApiException, unreadable JSON becomes ParseException, and an API error member becomes a
 * null result.
 */
package com.tf.thinkdroid.common.widget.wiktionary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the online Wiktionary of the language (MediaWiki "parse" API) for the word's page
 * and answers its HTML text.
 */
public class DefaultDictionaryHelper implements IDicContentHelper {

    /**
     * Used for both connecting and reading, so each phase may block for up to 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Null and any unlisted constant, ENGLISH included, give "en"; e.g. FRENCH leads to
     * fr.wiktionary.org.
     */
    static String languageCode(IDicContentHelper.Languages language) {
        if (language == null) {
            return "en";
        }
        switch (language) {
            case KOREAN: return "ko";
            case JAPANESE: return "ja";
            case SPANISH: return "es";
            case FRENCH: return "fr";
            case PORTUGUESE: return "pt";
            case CHINESE: return "zh";
            default: return "en";
        }
    }

    @Override
    public String lookup(IDicContentHelper.Languages language, String word)
            throws IDicContentHelper.ApiException, IDicContentHelper.ParseException {
        String body;
        try {
            // A null word throws NullPointerException at trim; encoding turns spaces into + and
            // non-ASCII letters into percent escapes.
            String url = "https://" + languageCode(language) + ".wiktionary.org/w/api.php?action=parse&format=json"
                    + "&prop=text&redirects=1&page=" + URLEncoder.encode(word.trim(), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            try {
                int code = conn.getResponseCode();
                // Any other status, e.g. 404, fails before the body is read, with no cause.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IDicContentHelper.ApiException("HTTP " + code, null);
                }
                InputStream in = conn.getInputStream();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    body = out.toString("UTF-8");
                } finally {
                    in.close();
                }
            } finally {
                // disconnect runs on every path, including a failed read or a non-200 status.
                conn.disconnect();
            }
        } catch (IOException e) {
            throw new IDicContentHelper.ApiException("Problem communicating with API", e);
        }
        try {
            JSONObject json = new JSONObject(body);
            // An error member means no entry: null is returned, not an exception.
            if (json.has("error")) {
                return null;
            }
            return json.getJSONObject("parse").getJSONObject("text").getString("*");
        } catch (JSONException e) {
            throw new IDicContentHelper.ParseException("Problem parsing API response", e);
        }
    }
}
