/*
 * Wraps a content uri from the gmail-ls provider. fromUri stores its path segments under the names
 * in PATH_KEYS and builds a message query uri from the account and message id, throwing when
 * either is absent. load queries the original uri once for its display name and size. FileUtils
 * reads params and serial directly to build an attachment cache folder, calling load first.
 */
package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;

/**
 * Represents a Gmail attachment.
 * 
 */
public final class GmailAttachment {
    /**
     * Segment i of the uri path is stored under key i, so /messages/acc/42/attachments/0.1 puts
     * acc under account, 42 under messageId and 0.1 under partId. Segments past the seventh are
     * ignored, and missing ones leave their keys absent.
     */
    private static final String[] PATH_KEYS = {
        "messages",
        "account",
        "messageId",
        "attachments",
        "partId",
        "rendition",
        "saveToSd",
    };

    private ContentResolver resolver;
    private Uri uri;
    private boolean loaded;

    private Uri queryUri;
    private long rowId = -1;
    
    private AbstractMap<String, String> attachmentInfo;
    private int attachmentSize = -1;
    
    AbstractMap<String, String> params;
    long serial = -1;

    private GmailAttachment(ContentResolver resolver, Uri uri, AbstractMap<String, String> params, Uri queryUri) {
        this.resolver = resolver;
        this.uri = uri;
        this.params = params;
        this.queryUri = queryUri;
        this.attachmentInfo = new HashMap<String, String>();
    }

    public static GmailAttachment fromUri(ContentResolver resolver, Uri uri) {
        if (!isGmailAttachmentUri(uri)) {
            throw new IllegalArgumentException("not a gmail attachment uri: " + uri);
        }
        AbstractMap<String, String> params = new HashMap<String, String>();
        parsePathSegments(params, uri);
        String account = params.get("account");
        String messageId = params.get("messageId");
        
        Uri queryUri = null;
        if (account != null && messageId != null) {
            queryUri = Uri.parse("content://gmail-ls/messages/" + account + "/" + messageId);
        }
        
        if (queryUri == null) {
            throw new IllegalArgumentException("failed to make query from: " + uri);
        }

        return new GmailAttachment(resolver, uri, params, queryUri);
    }
    
    private static void parsePathSegments(AbstractMap<String, String> params, Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        for (int i = 0, n = pathSegments.size(); i < n && i < PATH_KEYS.length; i++) {
            params.put(PATH_KEYS[i], pathSegments.get(i));
        }
        
    }
    
    public static boolean isGmailAttachmentUri(Uri uri) {
        return uri != null
                && uri.getScheme().equals("content")
                && uri.getHost().equals("gmail-ls");
    }
    
    /**
     * loaded becomes true after the first query whatever the query found, because
     * queryAttachmentInfo returns true on every path, so the provider is asked at most once per
     * instance.
     */
    void load() {
        if (loaded) {
            return;
        }
        
        loaded = queryAttachmentInfo();
    }
    
    private boolean queryAttachmentInfo() {
        // Queries the attachment uri itself, not queryUri, for the display name and size columns
        // only.
        Cursor c = resolver.query(uri, new String[] {"_display_name", "_size"}, null, null, null);
        if (c != null) {
            AbstractMap<String, String> attachmentInfo = this.attachmentInfo;
            try {
                if (c.moveToFirst()) {
                    attachmentInfo.put("name", c.getString(c.getColumnIndex("_display_name")));
                    attachmentInfo.put("size", c.getString(c.getColumnIndex("_size")));
                    // A null or non-numeric size makes Integer.parseInt throw
                    // NumberFormatException, which propagates after the cursor is closed. An empty
                    // cursor leaves attachmentSize at -1.
                    attachmentSize = Integer.parseInt(attachmentInfo.get("size"));
                }
            } finally {
                c.close();
            }
        }
        
        return true;
    }

    @Override
    public final String toString() {
        // Calling toString may therefore query the provider.
        this.load();
        
        StringBuffer sb = new StringBuffer();
        sb.append("uri=");
        sb.append(this.uri.toString());
        
        sb.append(", query=");
        sb.append(this.queryUri.toString());
        
        sb.append(", attachmentInfo=");
        sb.append(this.attachmentInfo.toString());
        
        return sb.toString();
    }
}
