package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * TabStops define a column location typically associate
 * with a paragraph of content.  Each TabStop defines a
 * position and an alignment point with the allowed possibilities.
 * @see TabStop
 */
public class TabSet implements Serializable {

    /**
     * Create a new TabSet consisting of the given tab stops.
     *
     * @param tabs   a list of tab stops
     */
    public TabSet(ArrayList<TabStop> tabs) {
        this.tabs = tabs;
    }

    /**
     * Returns the TabStop definition with the best fit
     * position.  If there is no possible fit, the
     * operation returns null.
     *
     * @param location the location to search from
     * @return the TabStop with the best fit position.
     */
    public final TabStop tabAfter(float location) {
        // A null list behaves as empty and returns null. Positions are assumed sorted in ascending
        // order.
        int n = (tabs == null) ? 0 : tabs.size();
        int nLow = 0;
        int nHigh = n;
        int nMiddle;
        // the search is made with a fixed offset of 30
        location += 30;
        while (true) {
            if (nLow == nHigh) {
                nMiddle = -1;
                break;
            }
            nMiddle = (nHigh - nLow)/2 + nLow;
            float posFound = tabs.get(nMiddle).position;
            // Stops at or before the shifted location are passed over; if nLow equals nMiddle the
            // search is exhausted.
            if(location > posFound) {
                if(nLow == nMiddle)
                    nLow = nHigh;
                else
                    nLow = nMiddle;
            } else {
                if(nMiddle == 0)
                    break;
                // The previous stop also qualifies, so the search goes left to find the first one
                // at or after the location.
                if(location <= tabs.get(nMiddle-1).position)
                    nHigh = nMiddle;
                else
                    break;
            }
        }

        // No stop at or after location + 30.
        if(nMiddle == -1) return null;
        return tabs.get(nMiddle);
    }


    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("[ ");
        for (int i = 0; i < tabs.size(); i++) {
            if (i != 0) {
                result.append(" - ");
            }
            result.append(tabs.get(i).toString());
        }
        result.append(" ]");
        return result.toString();
    }

    private ArrayList<TabStop> tabs;

}
