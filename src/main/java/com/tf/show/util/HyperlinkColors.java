package com.tf.show.util;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.TextAttributes;

import com.tf.awt.Color;
import java.net.URI;
import java.util.LinkedList;

/**
 * 
 * Utility class that calculates which color is used hyperlinks, given the color
 * scheme and the fact they may be visited or not visited.
 */
public final class HyperlinkColors {

    private static final String PPACTION_SHOW_HYPER = "ppaction://hlinkshowjump";
    private static final String PPACTION_SHOW_CUSTOM = "ppaction://customshow";

    private static final String PPACTION_SHOW_HYPER_of_SLIDE = "ppaction://hlinksldjump";
    private static final String PPACTION_HYPER_of_FILE = "ppaction://hlinkfile";
    private static final String PPACTION_HYPER_of_PRES = "ppaction://hlinkpres";

    // Visited hyperlinks.
    private static LinkedList<URI> visitedLinks = new LinkedList<URI>();

    /**
     * Get the color for hyperlinks according to the hyperlinkIndex info in
     * attrs param.
     */
    public static Color getHyperlinkColor(IShape shape, AttributeSet2 attrs) {

        int hyperlinkIndex = TextAttributes.getHyperlinkIndex(attrs);
        ExternalHyperlinkObject hyperlink = getHyperlink(shape, hyperlinkIndex);
        
        if (hyperlink != null) {

            int defaultStandardId = ColorSchemeKey.hlink.ordinal(); // Using standard color default.
            int defaultVisitedId = ColorSchemeKey.folHlink.ordinal(); // Using visited-color default.
            URI hyperlinkURI = hyperlink.getUri();
            URI hyperlinkCustomUri = hyperlink.getCustomUri();

            // Show jumps are checked by their own URI; slide, file and
            // presentation links by the custom URI; anything else by none.
            URI uriForCheckVisited = hyperlinkCustomUri;

            // Links of other actions, such as plain web links, are checked by no URI and so always
            // show as not visited.
            if (hyperlinkURI != null) {
                String uriText = hyperlinkURI.toString();
                if (uriText.startsWith(PPACTION_SHOW_HYPER)
                        || uriText.startsWith(PPACTION_SHOW_CUSTOM)) {
                    uriForCheckVisited = hyperlinkURI;
                } else if (!uriText.startsWith(PPACTION_SHOW_HYPER_of_SLIDE)
                        && !uriText.startsWith(PPACTION_HYPER_of_FILE)
                        && !uriText.startsWith(PPACTION_HYPER_of_PRES)) {
                    uriForCheckVisited = null;
                }
            }

            // A null URI is never added to the list, so links with no URI to check always get the
            // standard color.
            int colorId = visitedLinks.contains(uriForCheckVisited) ? defaultVisitedId : defaultStandardId;

            // Colors come from the hlink and folHlink entries of the container's color scheme,
            // looked up by ordinal.
            return shape.getContainer().getColorAt(colorId);
        } else {
            // Blue is returned when the index resolves to no hyperlink object.
            return Color.BLUE;
        }
    }

    private static ExternalHyperlinkObject getHyperlink(IShape shape, int hyperlinkIndex) {
        // A shape without a container, or in a document that is not a ShowDoc, has no resolvable
        // hyperlink.
        if (shape.getContainer() != null) {
            DrawingModel model = shape.getContainer().getModel();
            if (model instanceof ShowDoc) {
                return (ExternalHyperlinkObject)((ShowDoc)model).getExternalObject(hyperlinkIndex);
            }
        }
        return null;
    }

    public static boolean hasHyperlink(IShape shape, AttributeSet2 attrs) {
        int hyperlinkIndex = TextAttributes.getHyperlinkIndex(attrs);
        ExternalHyperlinkObject hyperlink;
        // An index of -1 means no hyperlink, so the lookup is skipped.
        if (hyperlinkIndex == -1) {
            return false;
        } else {
            hyperlink = getHyperlink(shape, hyperlinkIndex);
        }

        return hyperlink != null;
    }

}
