/*
 * Converts the interactive-info record of a binary slide object into an action string and a target
 * on a CTHyperlink held by one of the document's external hyperlink objects. resolveHyperlinkId is
 * the entry point: it picks the external object id from the action code and registers a fresh
 * hyperlink object when the stored id is 0. It then rewrites that object's hyperlink in place
 * according to the action and jump codes. For action 4 it hands off to applyHyperlinkType, which
 * reads the hyperlink's custom object as a String array and replaces it by the hyperlink type code
 * with a web or mail URI, a file URI, a slide URI or a custom show action. Each branch that
 * rewrites a target needs the custom object to still be that raw String array.
 */
package com.tf.show.filter.binary.util;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;

import java.net.URI;
import java.util.Iterator;

import lombok.SneakyThrows;

/**
 * Has no fields or instance methods; both methods act only on the objects passed to them.
 */
public final class HyperlinkActions {

    /**
     * Changes the hyperlink only for types 6 to 10; any other type code leaves it as it is.
     * SneakyThrows lets the checked URISyntaxException from new URI escape unchecked.
     */
    @SneakyThrows
    private static void applyHyperlinkType(ShowDoc showDoc,
            InteractiveInfoAtom interactiveInfo, CTHyperlink hyperlink) {
        switch (interactiveInfo._hyperlinkType) {
        case 8: {
            if (hyperlink.getCustomObject() instanceof String[]) {
                String[] custom = (String[]) hyperlink.getCustomObject();
                String url = null;
                for (String e : custom) {
                    if (e != null) {
                        e = e.trim();
                        
                        if (e.startsWith("mailto:") || e.startsWith("http://") || e.startsWith("https://")) {
                            url = e;
                            break;
                        } else if (e.startsWith("www.")) {
                            url = "http://" + e;
                            break;
                        }
                    }
                }
                
                // no recognised address: take the first entry as a web address
                if (url == null) {
                    for (String e : custom) {
                        if (e != null) {
                            url = e;
                            break;
                        }
                    }
                    
                    if (url != null) {
                        url = "http://" + url.trim();
                    }
                }
                if (url != null) {
                    // An address the URI parser rejects, such as one containing a space, makes the
                    // constructor throw and ends the whole call.
                    hyperlink.setCustomObject(new URI(url));
                }
            }
            
            break;
        }
        case 9:
        case 10: {
            // Types 9 and 10 are both handled as links to a file on disk.
            String fileName = null;
            boolean isPresentationFile = false;
            if (hyperlink.getCustomObject() instanceof String[]) {
                String[] fileNameArray = (String[]) hyperlink.getCustomObject();
                // Entry 1 is preferred over entry 0, so the array must hold at least two entries.
                // Percent signs, spaces, brackets, hashes, carets and braces are percent-encoded and
                // backslashes turned into slashes so that the path parses as a URI. For example,
                // "C:\a b.ppt" becomes "C:/a%20b.ppt".
                if (fileNameArray[1] != null) {
                    fileName = fileNameArray[1].toString().replace("%", "%25").replaceAll(" ", "%20")
                            .trim().replace("[", "%5b").replace("]", "%5d").replace("#", "%23").replace("^", "%5e")
                            .replace("{", "%7b").replace("}", "%7d").replaceAll("\\\\",
                                    "/");
                }
                
                // Entry 0 is used only when entry 1 is null, not when entry 1 is blank.
                if (fileName == null && fileNameArray[0] != null) {
                    fileName = fileNameArray[0].toString().replace("%", "%25").replaceAll(" ", "%20")
                            .trim().replace("[", "%5b").replace("]", "%5d").replace("#", "%23").replace("^", "%5e")
                            .replace("{", "%7b").replace("}", "%7d").replaceAll("\\\\",
                                    "/");
                }
                
                // With both entries null the target becomes an empty relative URI and the action
                // falls to the plain file link.
                if (fileName == null) {
                    fileName = "";
                }
                
                // The suffix test is case-sensitive, so "A.PPT" is treated as an ordinary file,
                // not a presentation.
                isPresentationFile = fileName.endsWith(".ppt") || fileName.endsWith(".pptx") ||
                        fileName.endsWith(".pptm") || fileName.endsWith(".pps") || fileName.endsWith(".ppsx") ||
                        fileName.endsWith(".ppsm") || fileName.endsWith(".pot") || fileName.endsWith(".potx") ||
                        fileName.endsWith(".potm") || fileName.endsWith(".xml");
                
                if (isPresentationFile) {
                    // Links to other presentations always open them at slide 1 with no title.
                    hyperlink.setAction("ppaction://hlinkpres?slideindex=1&slidetitle=");
                } else {
                    hyperlink.setAction("ppaction://hlinkfile");
                }
                
                hyperlink.setCustomObject(new URI(fileName));
            }
            
            break;
        }
        case 7: {
            if (hyperlink.getCustomObject() instanceof String[]) {
                String[] custom = (String[]) hyperlink.getCustomObject();
                
                // This reads entry 3, so the array must hold at least four entries. The text
                // before its first comma is parsed as the slide id: "5,Title" gives 5, while
                // "abc,x" or text with no comma gives 0.
                if (custom[3] != null) {
                    int index = 0;
                    
                    if (custom[3].indexOf(',') >= 0) {
                        try {
                            index = Integer.parseInt(custom[3].substring(0, custom[3].indexOf(',')));
                        } catch (NumberFormatException e) {
                            index = 0;
                        }
                    }
                    hyperlink.setCustomObject(new URI("presentation://slide?id=" + index));
                } else {
                    if (custom[0] == null) {
                        // With entries 3 and 0 both null, the branch stops early, leaving the
                        // array in place and the action unchanged.
                        break;
                    }
                    // Entry 0 counts as a slide reference only when it splits into exactly three
                    // comma parts with a numeric first part. For example, "12,3,Intro" gives id
                    // 12. Otherwise the raw text is kept after an asterisk.
                    String[] m = custom[0].split(",");
                    
                    if (m.length == 3) {
                        try {
                            int index = Integer.parseInt(m[0]);
                            hyperlink.setCustomObject(new URI("presentation://slide?id=" + index));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            hyperlink.setCustomObject(new URI("presentation://slide?id=*" + custom[0]));
                        }
                    } else {
                        hyperlink.setCustomObject(new URI("presentation://slide?id=*" + custom[0]));
                    }
                }
                hyperlink.setAction("ppaction://hlinksldjump");
            }
            
            break;
        }
        case 6: {
            // Stays 0 when there is no name or no media entry matches it.
            int index = 0;
            
            if (hyperlink.getCustomObject() instanceof String[]) {
                String customShowName = ((String[]) hyperlink.getCustomObject())[0];
                
                if (customShowName != null) {
                    // Ids are tried in the order getSortedIds returns them. The first media name
                    // that starts with the show name wins, so "Show" also matches "Show 2" if that
                    // id comes first.
                    Iterator iterator = showDoc.embeddedObjectMap.getSortedIds().iterator();
                    while (iterator.hasNext()) {
                        Integer customShowId = (Integer) iterator.next();
                        if (showDoc.getMedia(customShowId.intValue()).name
                                .startsWith(customShowName)) {
                            index = customShowId;
                            break;
                        }
                    }
                }
            }
            hyperlink.setAction("ppaction://customshow?id=" + index);
            // The custom show id now travels in the action string, so the target object is
            // cleared.
            hyperlink.setCustomObject(null);
            break;
        }
        }
    }

    /**
     * Returns null for actions 0 and 5, -2 for action 6 and the external hyperlink id otherwise.
     * As a side effect, it rewrites the matching hyperlink.
     */
    @SneakyThrows
    public static Integer resolveHyperlinkId(ShowDoc showDoc,
            InteractiveInfoAtom interactiveInfo) {
        Integer exHyperlinkId = null;
        
        // actions 0 and 5 carry no hyperlink, action 6 is marked with -2
        if (interactiveInfo._action == 0 ||
                interactiveInfo._action == 5) {
            exHyperlinkId = null;
        } else if (interactiveInfo._action == 6) {
            exHyperlinkId = -2; 
        } else {
            exHyperlinkId = interactiveInfo._exHyperlinkID;
            
            // A stored id of 0 means the record names no hyperlink, so a new "hlinkClick"
            // hyperlink object is passed to the document and the id it returns is used instead.
            if (exHyperlinkId == 0) {
                exHyperlinkId = showDoc.getExternalObjectId(new ExternalHyperlinkObject(
                        new CTHyperlink("hlinkClick")));
            }
            
            ExternalObject externalObject = showDoc.getExternalObject(exHyperlinkId);
            
            // When the id leads to no object, or to one that is not a hyperlink object, the id is
            // still returned with nothing changed.
            if (externalObject instanceof ExternalHyperlinkObject) {
                CTHyperlink hyperlink = ((ExternalHyperlinkObject) externalObject).hyperlink;
    
                // Action codes other than 2, 3 and 4 leave the hyperlink as it is.
                switch (interactiveInfo._action) {
                case 2:
                    hyperlink.setAction("ppaction://program");
                    hyperlink.setCustomObject(null);
                    break;
                    
                case 3:
                    // Jump codes 1 to 6 map to fixed show jumps with no target. Code 7 is a slide
                    // jump, and any other code changes nothing.
                    switch (interactiveInfo._jump) {
                    case 1:
                        hyperlink.setAction("ppaction://hlinkshowjump?jump=nextslide");
                        hyperlink.setCustomObject(null);
                        break;
    
                    case 2:
                        hyperlink.setAction("ppaction://hlinkshowjump?jump=previousslide");
                        hyperlink.setCustomObject(null);
                        break;
    
                    case 3:
                        hyperlink.setAction("ppaction://hlinkshowjump?jump=firstslide");
                        hyperlink.setCustomObject(null);
                        break;
    
                    case 4:
                        hyperlink.setAction("ppaction://hlinkshowjump?jump=lastslide");
                        hyperlink.setCustomObject(null);
                        break;
    
                    case 5:
                        hyperlink.setAction("ppaction://hlinkshowjump?jump=lastslideviewed");
                        hyperlink.setCustomObject(null);
                        break;
    
                    case 6:
                        hyperlink.setAction("ppaction://hlinkshowjump?jump=endshow");
                        hyperlink.setCustomObject(null);
                        break;
    
                    case 7: {
                        Object custom = hyperlink.getCustomObject();
                        
                        if (custom instanceof String[]) {
                            String[] params = (String[]) custom;
                            // Here the text before the comma is copied without being parsed as a
                            // number, so "x,y" gives id "x". When entry 3 is null or has no comma,
                            // the id is "0" and entry 0 is not consulted.
                            String index = ((params[3] != null) && (params[3].indexOf(',') >= 0)) ? params[3].substring(0, params[3].indexOf(',')) : "0";
                            hyperlink.setAction("ppaction://hlinksldjump");
                            hyperlink.setCustomObject(new URI("presentation://slide?id=" + index));
                        }
                        
                        break;
                    }
                    }
                    break;
    
                case 4:
                    // Action 4 takes its target from the record's hyperlink type instead of the
                    // jump code.
                    applyHyperlinkType(showDoc, interactiveInfo, hyperlink);
                    break;
                }
            }
        }
        
        return exHyperlinkId;
    }
}
