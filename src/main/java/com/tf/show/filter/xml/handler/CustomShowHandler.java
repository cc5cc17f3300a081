/*
 * Reads custom show definitions and the slide show's custom-show choice. When the context has
 * slide show settings, a start tag only selects CUSTOM_SHOW and records the id. Otherwise
 * startElement captures the show's id and name. At the end tag, the relation ids held in
 * context.slideRelIds are resolved into slide numbers, and the resulting CustomShow is stored in
 * the document's embeddedObjectMap under the show id. reset clears the id, the name and the shared
 * relation list both before and after each show.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.show.doc.CustomShow;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.SlideShowSettings;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * for custom shows
 */
/*package*/final class CustomShowHandler extends BaseElementHandler {
    /**
     * Stays null until a valid id is parsed. A null id or name makes endElement skip the show.
     */
    private Integer showId;
    private String showName;

    CustomShowHandler(ParseContext context) {
        super(context, new String[]{"custShowLst", "showPr", "htmlPubPr"});
    }

    private void reset() {
        this.showId = null;
        this.showName = null;
        // Clearing the shared list keeps one show's slide ids from carrying into the next show.
        context.slideRelIds.clear();
    }

    private boolean hasSlideShowSettings() {
        return context.slideShowSettings != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String str) {
        if (!hasSlideShowSettings()) {
            try {
                if (showId != null && showName != null) {
                    final List<String> relsIds = context.slideRelIds;
                    // A show with no slides is not stored.
                    if(!relsIds.isEmpty()) {
                        CustomShow customShow;
                        int size = relsIds.size();
                        Integer[] sldIds = new Integer[size];

                        for(int i = 0; i < size; i++) {
                            final String relsPath = relsIds.get(i);
                            final String slidePath = context.resolveRelationId(relsPath);
                            // Each resolved relation must be a bare number: if rId2 resolves to
                            // "3", the entry is 3. Anything non-numeric throws, is logged, and
                            // drops the whole show.
                            sldIds[i] = Integer.parseInt(slidePath);
                        }
                        customShow = new CustomShow(showName, sldIds);
                        ShowDoc doc = context.pptxHandler.showDoc;
                        // A later show with the same id replaces the earlier one in the map.
                        CustomShow previous = (CustomShow) doc.embeddedObjectMap.put(Integer.valueOf(showId), customShow);
                    }
                }
            } catch (Exception e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            } finally {
                // reset runs even after a failure, so the next show starts empty.
                reset();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String str, Attributes attributes) {
        if (hasSlideShowSettings()) {
            SlideShowSettings slideshow = super.context.slideShowSettings;
            slideshow.setSlideListChoice(SlideShowSettings.SlideListChoice.CUSTOM_SHOW);
            // A missing or non-numeric id throws NumberFormatException out of this branch; only
            // the other branch catches parse errors.
            slideshow.setCustomShowId(Integer.valueOf(attributes.getValue("id")));
        } else {
            reset();
            String id = attributes.getValue("id");
            if (id != null) {
                try {
                    // A parse failure is only logged and leaves showId null.
                    this.showId = Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                }

                // If parsing failed, showId is still null and no name is taken.
                if (showId != null && showId >= 0) {
                    // A negative id is kept but leaves the name null, so endElement stores nothing
                    // for that show.
                    showName = attributes.getValue("name");
                }
            }
        }
    }
}
