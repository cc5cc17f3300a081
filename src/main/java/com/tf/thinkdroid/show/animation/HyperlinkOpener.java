package com.tf.thinkdroid.show.animation;

import android.content.Intent;
import android.os.Build;

import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * Opens a document link outside the app, after any network warning has been accepted.
 */
final class HyperlinkOpener implements Runnable {
    final Object link;
    final HyperlinkTouchListener owner;

    HyperlinkOpener(HyperlinkTouchListener touchListener, Object linkObject) {
        owner = touchListener;
        link = linkObject;
    }

    @Override
    public final void run() {
        // Suppresses further link clicks before the activity is launched.
        HyperlinkHandler.setSuppressClick(true);
        //ok, let's open the link
        String url = (String)link;
        // if the link don't contain a scheme (http://, https://, mailto:, ...), add it
        if(!url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.\\-]*:.*")) {
            // don't be picky, add 'http://'
            url = "http://" + url;
        }
        try {
            // use url based Uri to open the link
            Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // a link from the document must not choose the component that handles it
            i.setComponent(null);
            // Intent.setSelector is only available from API level 15.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                i.setSelector(null);
            }
            IntentUtils.startActivityForResultIfResolvable(owner.owner.activity, i, 12289);
        }
        // the link could not be opened, ignore this
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
