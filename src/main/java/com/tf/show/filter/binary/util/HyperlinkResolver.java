/*
 * Maps an interactive info atom onto a document hyperlink object, then rewrites that hyperlink's
 * action string and custom object to match the atom's action, jump and hyperlink type.
 * resolveHyperlink drops no-link actions, finds or requests an external object id, and edits the
 * hyperlink only when that id resolves to an ExternalHyperlinkObject. For action 4 it hands off to
 * applyHyperlinkType, which reads the String[] custom object and replaces it with a URI or null.
 * Both methods change the shared CTHyperlink in place.
 */
package com.tf.show.filter.binary.util;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

/**
 * Turns interactive info atoms into hyperlink actions.
 */
public final class HyperlinkResolver {
    /**
     * Resolve hyperlink.
     * 
     * @param doc
     *        the document
     * @param irec
     *        the interactive info atom
     * 
     * @return the external object id, -2 for action 6, or null when there is no link
     * 
     * @throws URISyntaxException
     *         if a built URI is malformed
     */
    public static Integer resolveHyperlink(ShowDoc doc, InteractiveInfoAtom irec) throws URISyntaxException {
        // Actions 0 and 5 give no link, so the caller gets null and nothing in the document is
        // touched.
        if ((irec._action == 0x00) || (irec._action == 0x05)) {
            return null;
        }
        // Action 6 returns the fixed marker -2 before any external object lookup.
        if (irec._action == 0x06) {
            return -2;
        }
        // A zero id means the atom names no stored hyperlink, so a new click hyperlink object is
        // built and the document is asked for its id.
        Integer ref = irec._exHyperlinkID;
        if (ref == 0x00) {
            ExternalHyperlinkObject exobj = new ExternalHyperlinkObject(new CTHyperlink("hlinkClick"));
            ref = doc.getExternalObjectId(exobj);
        }

        // If the id does not resolve to a hyperlink object, or the lookup yields null, the id is
        // returned as is and no action is written.
        ExternalObject exobj = doc.getExternalObject(ref);
        if (!(exobj instanceof ExternalHyperlinkObject)) {
            return ref;
        }
        CTHyperlink hlink = ((ExternalHyperlinkObject) exobj).hyperlink;

        // Actions 1 and 8 leave the hyperlink unchanged, and so do unlisted action values; every
        // path below still returns ref.
        switch (irec._action) {
        case 0x01:
            break;

        case 0x02:
            hlink.setAction("ppaction://program");
            hlink.setCustomObject(null);
            break;

        case 0x03:
            // Jumps 1 to 6 set a fixed show-jump action and drop the custom object; jump values
            // outside 1 to 7 change nothing.
            switch (irec._jump) {
            case 0x01:
                hlink.setAction("ppaction://hlinkshowjump?jump=nextslide");
                hlink.setCustomObject(null);
                break;

            case 0x02:
                hlink.setAction("ppaction://hlinkshowjump?jump=previousslide");
                hlink.setCustomObject(null);
                break;

            case 0x03:
                hlink.setAction("ppaction://hlinkshowjump?jump=firstslide");
                hlink.setCustomObject(null);
                break;

            case 0x04:
                hlink.setAction("ppaction://hlinkshowjump?jump=lastslide");
                hlink.setCustomObject(null);
                break;

            case 0x05:
                hlink.setAction("ppaction://hlinkshowjump?jump=lastslideviewed");
                hlink.setCustomObject(null);
                break;

            case 0x06:
                hlink.setAction("ppaction://hlinkshowjump?jump=endshow");
                hlink.setCustomObject(null);
                break;

            // Only a String[] holder becomes a slide jump; any other holder keeps its action and
            // custom object.
            case 0x07:
                Object holder = hlink.getCustomObject();
                if (holder instanceof String[]) {
                    String[] arr = (String[]) holder;
                    String idStr = "0";

                    // The text of slot 3 before its first comma becomes the slide id without
                    // parsing, e.g. 256,3,Title gives id=256; a null slot or one with no comma
                    // gives id=0.
                    if (arr[3] != null) {
                        if (arr[3].indexOf(',') >= 0) {
                            idStr = arr[3].substring(0, arr[3].indexOf(','));
                        }
                    }
                    hlink.setAction("ppaction://hlinksldjump");
                    hlink.setCustomObject(new URI("presentation://slide?id=" + idStr));
                }
                break;
            }
            break;

        case 0x08:
            break;

        // Action 4 takes its target from the atom's hyperlink type instead of its jump.
        case 0x04:
            applyHyperlinkType(doc, irec, hlink);
            break;
        }
        return ref;
    }

    /**
     * Apply hyperlink type.
     * 
     * @param doc
     *        the document
     * @param irec
     *        the interactive info atom
     * @param hlink
     *        the hyperlink to update
     * 
     * @throws URISyntaxException
     *         if a built URI is malformed
     */
    private static void applyHyperlinkType(ShowDoc doc, InteractiveInfoAtom irec, CTHyperlink hlink) throws URISyntaxException {
        // Each case reads the String[] custom object and swaps in a URI; unlisted hyperlink types
        // leave the hyperlink unchanged.
        switch (irec._hyperlinkType) {
        case 0x07:
            if (hlink.getCustomObject() instanceof String[]) {
                String str = ((String[]) hlink.getCustomObject())[3];
                if (str != null) {
                    // The slide id is parsed from the text of slot 3 before its first comma, e.g.
                    // 256,3,Title yields 256; no comma or a non-numeric prefix falls back to 0.
                    Integer id = 0;
                    if (str.indexOf(',') >= 0) {
                        String slstr = str.substring(0, str.indexOf(','));
                        try {
                            id = Integer.valueOf(slstr);
                        } catch (NumberFormatException e) {
                            id = 0;
                        }
                    }
                    hlink.setCustomObject(new URI("presentation://slide?id=" + id));
                } else {
                    str = ((String[]) hlink.getCustomObject())[0];
                    if (str == null) {
                        // With slots 3 and 0 both null the method returns before setting the
                        // action, so the hyperlink keeps its old action and custom object.
                        return;
                    }
                    // Slot 0 must split into exactly three comma parts for its first part to be
                    // parsed as the id; otherwise the raw slot text is placed after id=* instead.
                    String[] arr = str.split(",");
                    if (arr.length == 3) {
                        try {
                            Integer id = Integer.valueOf(arr[0]);
                            hlink.setCustomObject(new URI("presentation://slide?id=" + id));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            hlink.setCustomObject(new URI("presentation://slide?id=*" + str));
                        }
                    } else {
                        hlink.setCustomObject(new URI("presentation://slide?id=*" + str));
                    }
                }

                hlink.setAction("ppaction://hlinksldjump");
            }
            break;

        case 0x08:
            if (hlink.getCustomObject() instanceof String[]) {
                String[] arr = (String[]) hlink.getCustomObject();
                String url = null;
                for (String elem : arr) {
                    if (elem != null) {
                        String trimmed = elem.trim();
                        if (trimmed.startsWith("mailto:") || trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
                            url = trimmed;
                            break;
                        }
                        if (trimmed.startsWith("www.")) {
                            url = "http://" + trimmed;
                            break;
                        }
                    }
                }
                if (url == null) {
                    for (String elem : arr) {
                        if (elem != null) {
                            url = elem;
                            break;
                        }
                    }
                    if (url != null) {
                        url = "http://" + url.trim();
                    }
                }

                if (url != null) {
                    hlink.setCustomObject(new URI(url));
                }
            }
            break;

        case 0x09:
        case 0x0A:
            if (hlink.getCustomObject() instanceof String[]) {
                String[] arr = (String[]) hlink.getCustomObject();
                String name = null;
                if (arr[1] != null) {
                    // Percent signs, spaces, brackets, hashes, carets and braces are escaped and backslashes
                    // turned into slashes so the path can pass through the URI constructor.
                    name = arr[1].toString().replace("%", "%25").replaceAll(" ", "%20").trim().replace("[", "%5b").replace("]", "%5d").replace("#", "%23").replace("^", "%5e").replace("{", "%7b").replace("}", "%7d").replaceAll("\\\\", "/");
                }
                // Slot 0 is used only when slot 1 is null; with both null the name is empty and
                // the hyperlink still gets the file action with an empty URI.
                if ((name == null) && (arr[0] != null)) {
                    name = arr[0].toString().replace("%", "%25").replaceAll(" ", "%20").trim().replace("[", "%5b").replace("]", "%5d").replace("#", "%23").replace("^", "%5e").replace("{", "%7b").replace("}", "%7d").replaceAll("\\\\", "/");
                }
                if (name == null) {
                    name = "";
                }
                // The suffix test is case-sensitive, so a name ending in .PPT takes the plain file
                // branch.
                boolean isPresentation = name.endsWith(".ppt") // $NON-NLS-1$
                        || name.endsWith(".pptx") // $NON-NLS-1$
                        || name.endsWith(".pptm") // $NON-NLS-1$
                        || name.endsWith(".pps") // $NON-NLS-1$
                        || name.endsWith(".ppsx") // $NON-NLS-1$
                        || name.endsWith(".ppsm") // $NON-NLS-1$
                        || name.endsWith(".pot") // $NON-NLS-1$
                        || name.endsWith(".potx") // $NON-NLS-1$
                        || name.endsWith(".potm") // $NON-NLS-1$
                        || name.endsWith(".xml"); // $NON-NLS-1$
                if (isPresentation) {
                    hlink.setAction("ppaction://hlinkpres?slideindex=1&slidetitle=");
                } else {
                    hlink.setAction("ppaction://hlinkfile");
                }
                hlink.setCustomObject(new URI(name));
            }
            break;

        // The custom show id stays 0 unless slot 0 is a non-null prefix of some media name; the
        // action is written and the custom object cleared even when the holder is not a String[].
        case 0x06:
            Integer num = 0;
            if (hlink.getCustomObject() instanceof String[]) {
                String path = ((String[]) hlink.getCustomObject())[0];
                if (path != null) {
                    // first entry whose name starts with the given path
                    Iterator<Integer> iterator = doc.embeddedObjectMap.getSortedIds().iterator();
                    while (iterator.hasNext()) {
                        Integer id = iterator.next();
                        // Ids are walked in sorted order, so with media 3 named Other and 5 named
                        // Show A, the path Show selects 5.
                        if (doc.getMedia(id.intValue()).name.startsWith(path)) {
                            num = id;
                            break;
                        }
                    }
                }
            }
            hlink.setAction("ppaction://customshow?id=" + num);
            hlink.setCustomObject(null);
            break;
        }

    }
}
