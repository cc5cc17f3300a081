/*
 * Prepares directory records for writing. flatten numbers every entry in pre-order, and
 * linkSiblings then rebuilds a storage's child and sibling links from those numbers, so flatten
 * must run first.
 */
package com.tf.fastole2;

import java.util.Arrays;
import java.util.List;

public final class DirectoryTreeLinker {
    DirectoryTreeLinker() {
    }

    /**
     * Sorts the storage's children with EntryNameComparator and links them as two chains. The
     * middle entry becomes the parent's child, the entries before it form a chain of left links,
     * and the entries after it form a chain of right links. Example with sorted a, b, c, d, e: c
     * is the child, c.left is b, b.left is a, c.right is d and d.right is e, and every other link
     * is -1.
     */
    static void linkSiblings(DirectoryStorage storage) {
        DirectoryRecord parent = storage.getNode();
        List children = parent.children;
        if (children.size() > 0) {
            DirectoryRecord[] sorted = (DirectoryRecord[])children.toArray(new DirectoryRecord[0]);
            Arrays.sort(sorted, new EntryNameComparator());
            // the middle entry becomes the child, the others hang off it to the left and right
            int middle = sorted.length / 2;
            parent.child = sorted[middle].index;
            sorted[0].leftSibling = -1;
            sorted[0].rightSibling = -1;

            int index;
            for(index = 1; index < middle; ++index) {
                sorted[index].leftSibling = sorted[index - 1].index;
                sorted[index].rightSibling = -1;
            }

            // The middle is index 0 only when there is a single child, which then keeps -1 on its
            // left.
            if (middle != 0) {
                sorted[middle].leftSibling = sorted[middle - 1].index;
            }

            if (middle != sorted.length - 1) {
                sorted[middle].rightSibling = sorted[middle + 1].index;

                for(index = middle + 1; index < sorted.length - 1; ++index) {
                    sorted[index].leftSibling = -1;
                    sorted[index].rightSibling = sorted[index + 1].index;
                }

                sorted[sorted.length - 1].leftSibling = -1;
                sorted[sorted.length - 1].rightSibling = -1;
            } else {
                sorted[middle].rightSibling = -1;
            }
        }

    }

    /**
     * Appends entry, then each child recursively in getEntryNames order, setting every record's
     * index to its position in the list; starting from an empty list gives the root index 0.
     */
    void flatten(List entries, OleEntry entry) {
        entry.getNode().index = entries.size();
        entries.add(entry);
        if (entry instanceof DirectoryStorage) {
            DirectoryStorage storage = (DirectoryStorage)entry;
            String[] names = storage.getEntryNames();
            String[] nameArray = names;
            int count = names.length;

            for(int index = 0; index < count; ++index) {
                String name = nameArray[index];
                OleEntry child = (OleEntry)storage.getEntry(name);
                this.flatten(entries, child);
            }
        }

    }
}
