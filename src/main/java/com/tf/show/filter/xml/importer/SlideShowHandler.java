/*
 * Handles custShowLst, showPr and htmlPubPr alike, without looking at the tag. When settings
 * exist, a start tag that carries an id selects the custom show with that id. Otherwise a start
 * records a custom show's id and name. At the end tag, the slide paths then held in
 * xmlHandler.names become numeric ids, and a CustomShow is stored in the document under that id.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.doc.CustomShow;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.SlideShowSettings;
import com.tf.show.doc.SlideShowSettings.SlideListChoice;

import java.util.List;

import org.xml.sax.Attributes;

final class SlideShowHandler extends BaseElementHandler {
    /**
     * Set only from a start tag's numeric id; null means no custom show is being built.
     */
    private Integer slideListId;
    private String customShowName;
    
    SlideShowHandler(ShowXmlHandler xmlHandler) {
        super(xmlHandler, new String[] { "custShowLst", "showPr", "htmlPubPr" });
    }

    @Override
    public final void onStart(String tag, Attributes attrs) {
        if (hasCustomShowSettings()) {
            SlideShowSettings settings = xmlHandler.settings;
            String customShowIdValue = attrs.getValue("id");
            if (customShowIdValue != null) {
                settings.setSlideListChoice(SlideListChoice.CUSTOM_SHOW);
                // A non-numeric id throws NumberFormatException out of onStart here.
                int customShowId = Integer.valueOf(customShowIdValue);
                settings.setCustomShowId(customShowId);
            }
        } else {
            // Clearing first drops any id, name and slide paths left from an earlier element.
            reset();
            
            String id = attrs.getValue("id");
            if (id != null) {
                try {
                    slideListId = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
                }
                
                // For example, id="2" name="Intro" keeps both values, while id="-1" leaves the
                // name null, so onEnd stores nothing.
                if (slideListId != null && slideListId.intValue() >= 0) {
                    customShowName = attrs.getValue("name");
                }
            }
        }
    }
    
    @Override
    public final void onEnd(String tag) {
        if (hasCustomShowSettings()) {
            return;
        }
        
        try {
            if ((slideListId == null) || (customShowName == null)) {
                return;
            }
            
            List<String> slideNames = xmlHandler.names;
            if (slideNames.isEmpty()) {
                return;
            }
            
            final int slideCount = slideNames.size();
            Integer[] slideTableIds = new Integer[slideCount];
            
            for (int i = 0 ; i < slideCount ; i++) {
                String slidePath = slideNames.get(i);
                String slideRelId = xmlHandler.getRelIdForPath(slidePath);
                // Each path's relationship id must parse as an integer; otherwise the exception is
                // logged below and no show is stored.
                Integer slideTableId = Integer.parseInt(slideRelId);
                slideTableIds[i] = slideTableId;
            }
            
            CustomShow customShow = new CustomShow(customShowName, slideTableIds);
            ShowDoc showDoc = xmlHandler.pptxHandler.showDoc;

            @SuppressWarnings("unused")
            CustomShow existingCustomShow = showDoc.embeddedObjectMap.putWithId(slideListId, customShow);
            
        } catch (Exception e) {
            TFLog.warnWithThrowable(Category.SHOW, e.getMessage(), e);
        } finally {
            // Runs on every path past the settings check, including the early returns, so slide
            // paths never carry over to the next show.
            reset();
        }
    }
    
    private void reset() {
        slideListId = null;
        customShowName = null;
        xmlHandler.names.clear();
    }
    
    private boolean hasCustomShowSettings() {
        return xmlHandler.settings != null;
    }

}
