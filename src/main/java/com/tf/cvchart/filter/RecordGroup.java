/*
 * Holds one or more raw records that belong together, each as its own little-endian buffer that
 * includes its 4-byte header. The group's type is taken from its first record.
 */
package com.tf.cvchart.filter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecordGroup implements Iterable<ByteBuffer> {

    int recordType;
    private List<ByteBuffer> buffers;

    public RecordGroup(RecordStream r) {
        buffers = new ArrayList<ByteBuffer>();
        recordType = r.biff.m_nRecordType;
        addRecord(r);
    }

    public final ByteBuffer getBuffer(int index) {
        // An index at or past the end gives null rather than throwing.
        if (buffers.size() - 1 < index) {
            return null;
        } else {
            return buffers.get(index);
        }
    }

    public final void addRecord(RecordStream r) {
        // Copies the record length plus the 4-byte header from the start of the stream's buffer,
        // so the group's bytes stay unchanged after the stream reads its next record.
        int size = r.biff.m_nRecordLength + 4;
        byte temp[] = new byte[size];
        System.arraycopy(r.biff.m_bBuf, 0, temp, 0, size);
        ByteBuffer buffer = ByteBuffer.wrap(temp);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffers.add(buffer);
    }

    @Override
    public final Iterator<ByteBuffer> iterator() {
        return buffers.iterator();
    }

}
