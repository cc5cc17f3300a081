/*
 * Holds which header and footer items a slide shows: the date (today's or user-entered), the
 * header, the footer and the slide number. The flags are read from a HeadersFootersAtom child of a
 * slide container. Slide.buildHeaderFooter instead sets them directly on an instance made by the
 * no-argument constructor.
 */
package com.tf.show.doc;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.show.doc.binaryrecord.HeadersFootersAtom;

import java.io.Serializable;

public class ShowHeaderFooter implements Serializable {
    private static final long serialVersionUID = -3981079714878479406L;
    
    public boolean dateVisible = false;
    public boolean todayDateVisible = false;
    public boolean userDateVisible = false;
    public boolean footerVisible = false;
    public boolean headerVisible = false;
    public boolean slideNumberVisible = false;
    public String footerString;

    public ShowHeaderFooter() {
    }

    public ShowHeaderFooter(MContainer slideContainer) {
        // Every child is checked, so when several HeadersFootersAtom records are present the last
        // one's flags win; with none, every flag stays false.
        for (int i = 0; i < slideContainer.getChildCount(); i++) {
            MRecord record = slideContainer.getChildren()[i];
            if (record instanceof HeadersFootersAtom) {
                HeadersFootersAtom atom = (HeadersFootersAtom) record;
                dateVisible = atom.hasFlag(1);
                todayDateVisible = atom.hasFlag(2);
                userDateVisible = atom.hasFlag(4);
                footerVisible = atom.hasFlag(32);
                headerVisible = atom.hasFlag(16);
                slideNumberVisible = atom.hasFlag(8);
            }
        }
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof ShowHeaderFooter) {
            ShowHeaderFooter hf = (ShowHeaderFooter) other;
            // Only the six flags are compared; footerString takes no part in equality.
            return (hf.dateVisible == dateVisible) &&
                   (hf.footerVisible == footerVisible) &&
                   (hf.headerVisible == headerVisible) &&
                   (hf.slideNumberVisible == slideNumberVisible) &&
                   (hf.todayDateVisible == todayDateVisible) &&
                   (hf.userDateVisible == userDateVisible);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Every instance returns the same hash, which keeps hashCode consistent with equals
        // whatever the flags hold.
        return ShowHeaderFooter.class.hashCode();
    }
}
