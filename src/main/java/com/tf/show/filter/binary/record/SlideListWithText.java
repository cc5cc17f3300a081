/*
 * Holds a flat list of records and, after loading, regroups them into a nested structure. There is
 * one entry per SlidePersistAtom (type 1011), and each entry is a list of containers that start
 * with a TextHeaderAtom (type 3999) followed by its records. getSlide reads that structure, while
 * getPersistAtom scans the raw children. clone copies only 1011, 3999 and 4001 records and then
 * reruns afterLoad to rebuild the grouping.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.show.filter.binary.util.RecordFactory;

import java.util.ArrayList;

public class SlideListWithText extends MContainer {

    /**
     * Each element is an ArrayList of MContainer groups produced by splitSlides, indexed by the
     * position of its persist atom among the 1011 children.
     */
    ArrayList _slideList = new ArrayList();

    public SlideListWithText(MHeader header) {
        super(header);
    }

    // groups the records following each slide persist atom into one slide
    @Override
    public final void afterLoad() {
        int removeLast = 0;

        for (int i = 0; i < getChildCount(); i++) {
            switch (children[i].getType()) {
            case 1011:
                removeLast++;
                break;
            }
        }

        // tmp[n] counts the non-1011 records after the nth persist atom. The first child must be a
        // 1011 record, since an earlier record would index tmp[-1]. For children P, T, S, P, T
        // this gives tmp = {2, 1}.
        int[] tmp = new int[removeLast];
        removeLast = -1;
        for (int i = 0; i < getChildCount(); i++) {
            switch (children[i].getType()) {
            case 1011:
                removeLast++;
                tmp[removeLast] = 0;
                break;
            default:
                tmp[removeLast]++;
            }
        }

        ArrayList tmpl = new ArrayList();

        int k = -1;
        // k steps over each persist atom, then copies the records that follow it. In the example
        // the first wrapper gets children 1 and 2 and the second gets child 4; the persist atoms
        // themselves are left out of the wrappers.
        for (int i = 0; i < tmp.length; i++) {
            k++;
            MContainer contW = new MContainer(new MHeader());
            for (int j = 0; j < tmp[i]; j++) {
                k++;
                contW.addChild(children[k]);
            }
            tmpl.add(contW);
        }

        for (int i = 0; i < tmpl.size(); i++) {
            ArrayList tt = splitSlides((MContainer) tmpl.get(i));
            _slideList.add(tt);
        }
    }

    // groups each text header atom with the records following it
    private static ArrayList splitSlides(MContainer recordContainer) {
        ArrayList slideList = new ArrayList();
        MRecord[] records = recordContainer.getChildren();
        int removeLast = 0;
        for (int i = 0; i < recordContainer.getChildCount(); i++) {
            if (records[i].getType() == 3999) {
                removeLast++;
            }
        }
        // An empty group returns an empty list here. Otherwise its first record must be a 3999
        // header, or the counting below would index tmp[-1].
        if (recordContainer.getChildCount() == 0) {
            return slideList;
        }
        int[] tmp = new int[recordContainer.getChildCount()];
        int headerIndex = -1;
        int realCount = -1;
        for (int i = 0; i < recordContainer.getChildCount(); i++) {
            if (records[i].getType() == 3999) {
                headerIndex++;
                tmp[headerIndex] = 0;
            } else {
                tmp[headerIndex]++;
            }
        }

        // Each output container starts with a header and takes its counted followers. Records H,
        // S, H, S, S give tmp starting {1, 2} and groups [H, S] and [H, S, S].
        for (int i = 0; i < removeLast; i++) {
            realCount++;
            MContainer contW = new MContainer(new MHeader());
            contW.addChild(records[realCount]);
            for (int j = 0; j < tmp[i]; j++) {
                realCount++;
                contW.addChild(records[realCount]);
            }
            slideList.add(contW);
        }
        return slideList;
    }

    public final ArrayList getSlide(int slideIdx) {
        // slideIdx is a 0-based index among persist groups; an index out of range throws from
        // ArrayList.get.
        return (ArrayList) _slideList.get(slideIdx);
    }

    public final SlidePersistAtom getPersistAtom(int slideIdx) {
        // Counts only 1011 children, so slideIdx 0 is the first persist atom; the result is null
        // when fewer exist.
        int slideNum = getChildCount();
        int index = 0;
        for (int i = 0; i < slideNum; i++) {
            if (children[i].getType() == 1011) {
                if (index == slideIdx) {
                    return (SlidePersistAtom) children[i];
                }
                index++;
            }
        }

        return null;
    }

    @Override
    public Object clone() {
        // The clone gets a fresh 4080 record from RecordFactory instead of a copy of this header,
        // and any child type other than 1011, 3999 or 4001 is dropped.
        SlideListWithText recordContainer = (SlideListWithText) RecordFactory
                .createRecord(4080);
        MRecord record;
        for (int i = 0; i < this.getChildCount(); i++) {
            record = this.children[i];
            switch (record.getType()) {
            case 1011: {
                SlidePersistAtom sp = (SlidePersistAtom) ((SlidePersistAtom) record)
                        .clone();
                recordContainer.addChild(sp);
            }
                break;
            case 3999: {
                TextHeaderAtom th = (TextHeaderAtom) ((TextHeaderAtom) record)
                        .clone();
                recordContainer.addChild(th);
            }
                break;
            case 4001:
                // Casts the 4001 record to StyleTextPropAtom before cloning.
                StyleTextPropAtom st = (StyleTextPropAtom) ((StyleTextPropAtom) record)
                        .clone();
                recordContainer.addChild(st);
                break;
            }
        }
        // Rebuilds the slide groups from the copied children, so the clone's grouping wrappers are
        // new objects.
        recordContainer.afterLoad();
        return recordContainer;
    }
}
