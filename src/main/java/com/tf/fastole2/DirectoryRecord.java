/*
 * Holds one parsed 128-byte directory entry plus the tree links built from it; parse fills the
 * fields from fixed little-endian offsets, and children collects the entries placed under a
 * storage when the tree is built.
 */
package com.tf.fastole2;

import org.apache.poi.hpsf.ClassID;
import java.util.ArrayList;
import java.util.List;

/**
 * Directory entry node.
 */
public final class DirectoryRecord {

    public String name;

    public byte type;

    // red or black
    byte color;

    // Left child node indices 
    public int leftSibling;

    // Right child node indices 
    public int rightSibling;

    public int child;

    // GUID
    public ClassID classId;

    // 120 : size of the stream in bytes
    public int size;

    // 116 : First added block index
    public int startSector;

    // for save the file record index of a directory.
    public int index;

    /**
     * Starts empty for every record; filled by the reader's tree walk and read by createEntries
     * and linkSiblings.
     */
    List<DirectoryRecord> children = new ArrayList<DirectoryRecord>();

    public final void parse(byte[] buf) {
        // Offset 64 holds the name length in bytes including the terminating UTF-16 character, so
        // halving and subtracting one gives the character count; e.g. 12 gives 5 characters, and a
        // length of 0 or 2 yields an empty name.
        int length = LittleEndian.readShort(buf, 64) / 2 - 1;
        if (length <= 0) {
            this.name = "";
        } else {
            final char[] chars = new char[length];
            int off = 0;
            // Each character is one 16-bit little-endian unit read from the start of the entry.
            for (int i = 0; i < length; i++) {
                chars[i] = (char) LittleEndian.readShort(buf, off);
                off += 2;
            }
            this.name = new String(chars, 0, length);
        }

        // 66
        this.type = buf[66];
        // 67
        this.color = buf[67];
        // 68
        this.leftSibling = LittleEndian.readInt(buf, 68);
        // 72
        this.rightSibling = LittleEndian.readInt(buf, 72);
        // 76
        this.child = LittleEndian.readInt(buf, 76);
        // 80
        this.classId = new ClassID(buf, 80);
        // 116
        this.startSector = LittleEndian.readInt(buf, 116);
        // 120
        this.size = LittleEndian.readInt(buf, 120);
    }

    public final void addChild(DirectoryRecord child) {
        children.add(child);
    }
}
