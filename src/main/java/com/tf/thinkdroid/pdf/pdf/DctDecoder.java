/*
 * Decodes baseline and progressive JPEG data held in a PDF stream into 8-bit samples, handed out
 * one byte at a time by read and peek or as rows of packed RGB by convertColorRows. reset rewinds
 * the source and parses marker segments up to the first scan with readMarkers, then picks one of
 * two modes. Baseline interleaved data is decoded lazily, one MCU row at a time, into the row
 * buffers in planes. Progressive or non-interleaved data is decoded in full during reset:
 * coefficients from every scan are gathered in pixelPlanes, then transformed, upsampled and
 * colour-converted in place. Entropy decoding reads source bytes through decodeHuffman,
 * receiveBits and readBit, except convertColorRows, which reads through its own buffer with
 * fillBits and 8-bit lookahead tables; restartDecoder resets the bit reader and DC predictors at
 * each scan and restart marker.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.IOException;
import java.util.Arrays;

/**
 * One instance is reused across resets: reset clears counts and flags but keeps the component
 * records and Huffman and quantization tables, which later segments overwrite entry by entry.
 */
final class DctDecoder extends FilterStream {
    /**
     * Set by readApp0 when its segment starts with the expected five-byte signature; read only in
     * reset, when it decides adobeTransform for three-component images.
     */
    private boolean jfif;
    /**
     * Colour transform flag: -1 means undecided and is resolved in reset, 0 leaves samples as
     * decoded, any other value makes reset and convertColor turn luma and chroma into RGB.
     * readAdobe overwrites it with the byte found in its segment.
     */
    private int adobeTransform;
    /**
     * Number of MCUs between restart markers, read from the segment with code 221; 0 turns all
     * restart checks off.
     */
    private int restartInterval;
    /**
     * MCUs left before the next restart marker is due; restartDecoder reloads it from
     * restartInterval and every decode loop decrements it once per MCU.
     */
    private int restartCountdown;
    /**
     * Code of the restart marker expected next; it runs from 208 to 215 and wraps back to 208 when
     * incremented to 216.
     */
    private int expectedRstMarker;
    private int width;
    private int height;
    private int componentCount;
    /**
     * Id, sampling factors, quantization table index and DC predictor per component; four records
     * are created once and only the first componentCount are valid for the current stream.
     */
    private ComponentInfo[] components = new ComponentInfo[4];
    /**
     * Four 64-entry tables kept in row-major block order, since readQuantTables stores each entry
     * through zigzagOrder just as coefficients are stored, so idctBlock can multiply coefficient
     * and table entry index by index.
     */
    private short[][] quantTables;
    private int quantTableCount;
    private HuffmanTable[] dcTables;
    /**
     * progressive is set by the frame header with code 194 and cleared by 192 or 193; interleaved
     * is true when the latest scan header lists every component. Only streams that are not
     * progressive and are interleaved take the lazy row-by-row path.
     */
    boolean progressive;
    boolean interleaved;
    private HuffmanTable[] acTables;
    private int dcTableCount;
    private int acTableCount;
    /**
     * The current scan header: which components take part, their DC and AC table numbers, the
     * spectral band spectralStart..spectralEnd and the successive-approximation shifts approxHigh
     * and approxLow.
     */
    private ScanInfo scan;
    /**
     * Static, so the clamp table is filled by the first decoder constructed and then shared by
     * every instance.
     */
    private static boolean tablesReady = false;
    /**
     * Pending entropy-coded bits. For readBit, decodeHuffman and receiveBits it holds one byte
     * whose low bitCount bits are unread; for fillBits and the convertColorRows path it is a
     * 32-bit window whose low bitCount bits are unread.
     */
    private int bitBuffer;
    private int bitCount;
    /**
     * Index 256 + v yields v limited to 0..255 for any v from -256 to 511. idctBlock indexes it at
     * 384 + v, which also adds 128: v = -128 gives index 256 and value 0, v = 127 gives index 511
     * and value 255.
     */
    private static int[] clampTable = new int[768];
    /**
     * Blocks still left in a progressive end-of-band run; while positive, each block in the band
     * only takes correction bits for coefficients that are already non-zero.
     */
    private int eobRun;
    /**
     * Row buffers for the lazy path: planes[c][y] is row y, stride samples wide, of the MCU row
     * being emitted. Only rows below mcuHeight are allocated, for components below componentCount.
     */
    private int[][][] planes;
    /**
     * A 64-entry array left at zero, copied over a block with System.arraycopy to clear it before
     * decoding.
     */
    private int[] zeroCoefficients;
    /**
     * MCU size in pixels, 8 times the largest horizontal and vertical sampling factor.
     */
    private int mcuWidth;
    private int mcuHeight;
    /**
     * width rounded up to a whole number of MCUs; the row length of every buffer in planes and
     * pixelPlanes.
     */
    private int stride;
    /**
     * height rounded up to a whole number of MCU rows; only the full-image path uses it.
     */
    private int paddedHeight;
    /**
     * Whole-image buffers for progressive or non-interleaved data, stride × paddedHeight per
     * component. They first collect DCT coefficients across all scans and are then overwritten in
     * place with samples in 0..255.
     */
    private int[][] pixelPlanes;
    /**
     * Aliases of planes[0] to planes[3], set once in the constructor, so convertColor and
     * convertColorRows reach the row arrays without a second index.
     */
    private int[][] channel0Rows;
    private int[][] channel1Rows;
    private int[][] channel2Rows;
    private int[][] channel3Rows;
    /**
     * Maps coefficient position k, in the order coefficients arrive in the stream, to its index in
     * a row-major 8×8 block; used both for placing coefficients and for storing quantization
     * tables.
     */
    private static final int[] zigzagOrder = new int[] {0x00, 0x01, 0x08, 0x10, 0x09, 0x02, 0x03, 0x0A, 0x11, 0x18, 0x20, 0x19, 0x12, 0x0B, 0x04, 0x05, 0x0C, 0x13, 0x1A, 0x21, 0x28, 0x30, 0x29, 0x22, 0x1B, 0x14, 0x0D, 0x06, 0x07, 0x0E, 0x15, 0x1C, 0x23, 0x2A, 0x31, 0x38, 0x39, 0x32, 0x2B, 0x24, 0x1D, 0x16, 0x0F, 0x17, 0x1E, 0x25, 0x2C, 0x33, 0x3A, 0x3B, 0x34, 0x2D, 0x26, 0x1F, 0x27, 0x2E, 0x35, 0x3C, 0x3D, 0x36, 0x2F, 0x37, 0x3E, 0x3F};
    /**
     * Indexed by the step value 1, 2, 4 or 8: stream positions at or beyond the limit are not
     * stored when decoding at reduced size. Example: step 4 gives 5, so only positions 0 to 4 are
     * kept.
     */
    private static final int[] coefficientLimit = new int[] {64, 64, 25, 25, 5, 5, 5, 5, 1};
    /**
     * Read cursor for read and peek: component within the pixel, pixel column and image row.
     * outRow reaching height means the end of data, and error paths set it to height to stop
     * further output.
     */
    private int outComponent;
    private int outColumn;
    private int outRow;
    /**
     * Allocated on the first convertColorRows call and then refilled 4096 bytes at a time by
     * fillBuffer.
     */
    private byte[] inputBuffer;
    /**
     * bufferPos is the next unread byte in inputBuffer and bufferLen the number of valid bytes, -1
     * after a read failure.
     */
    private int bufferPos;
    private int bufferLen;
    /**
     * Marker code found by fillBits inside entropy-coded data, or -1 when none; nextRestartMarker
     * hands it out before scanning for another marker.
     */
    private int pendingMarker;
    /**
     * Row of the current MCU row to emit next; any value at or above mcuHeight makes read, peek or
     * convertColorRows decode the following MCU row first.
     */
    private int bufRow;

    /**
     * Passing -1 for adobeTransform leaves the colour transform to be decided in reset; no stream
     * data is read here.
     */
    DctDecoder(PdfStream stream, int adobeTransform) {
        super(stream);
        scan = new ScanInfo((byte) 0);
        quantTables = new short[4][64];
        dcTables = new HuffmanTable[4];
        acTables = new HuffmanTable[4];
        // 32 row slots per component are enough because checkComponent limits sampling factors to
        // 4, so mcuHeight never exceeds 4 × 8 = 32.
        planes = new int[4][32][];
        channel0Rows = planes[0];
        channel1Rows = planes[1];
        channel2Rows = planes[2];
        channel3Rows = planes[3];
        pixelPlanes = new int[4][];
        zeroCoefficients = new int[64];
        this.adobeTransform = adobeTransform;
        interleaved = false;
        progressive = false;
        height = 0;
        width = 0;
        mcuHeight = 0;
        mcuWidth = 0;
        componentCount = 0;
        outComponent = 0;
        bufRow = 0;
        outRow = 0;
        outColumn = 0;
        // Every record and table object is created up front, so later parsing only fills in fields
        // and never allocates them.
        for (int c = 0; c < 4; c++) {
            components[c] = new ComponentInfo((byte) 0);
            dcTables[c] = new HuffmanTable((byte) 0);
            acTables[c] = new HuffmanTable((byte) 0);
            for (int row = 0; row < 32; row++) {
                planes[c][row] = null;
            }
            pixelPlanes[c] = null;
        }
        // Values below 0 map to 0, 0..255 to themselves and 256..511 to 255; after the first
        // instance the static flag skips this fill.
        if (!tablesReady) {
            // clamp table: index 256 + v yields v limited to 0..255
            for (int v = -256; v < 0; v++) {
                clampTable[256 + v] = 0;
            }
            for (int v = 0; v < 256; v++) {
                clampTable[256 + v] = v;
            }
            for (int v = 256; v < 512; v++) {
                clampTable[256 + v] = 255;
            }
            tablesReady = true;
        }
    }

    @Override
    public final void reset() {
        // Rewinds the source and clears header state; adobeTransform is not touched, so a value
        // chosen earlier or read by readAdobe stays in force.
        source.reset();
        bufferPos = 0;
        bufferLen = 0;
        pendingMarker = -1;
        interleaved = false;
        progressive = false;
        height = 0;
        width = 0;
        componentCount = 0;
        quantTableCount = 0;
        dcTableCount = 0;
        acTableCount = 0;
        jfif = false;
        restartInterval = 0;
        // readMarkers stops right after the first scan header; on failure outRow = height makes
        // read and peek return -1 at once.
        if (!readMarkers()) {
            outRow = height;
            return;
        }
        // A single component is always treated as 1×1 whatever its header says, so its MCU is one
        // 8×8 block.
        if (componentCount == 1) {
            components[0].sampleV = components[0].sampleH = 1;
        }
        // The MCU spans the largest sampling factors. Example: factors 2×2, 1×1, 1×1 give a 16×16
        // MCU in which each luma block covers 8×8 pixels and each chroma block 16×16.
        mcuWidth = components[0].sampleH;
        mcuHeight = components[0].sampleV;
        int i = 1;
        while (i < componentCount) {
            if (components[i].sampleH > mcuWidth) {
                mcuWidth = components[i].sampleH;
            }
            if (components[i].sampleV > mcuHeight) {
                mcuHeight = components[i].sampleV;
            }
            ++i;
        }
        mcuWidth *= 8;
        mcuHeight *= 8;
        // Three components get the transform when the APP0 signature was seen or their ids are not
        // exactly 82, 71, 66 in that order; any other component count gets 0.
        if (adobeTransform == -1) {
            adobeTransform = componentCount == 3 && (jfif || components[0].id != 82 || components[1].id != 71 || components[2].id != 66) ? 1 : 0;
        }
        if (!progressive && interleaved) {
            // baseline interleaved data is decoded one MCU row at a time while reading
            stride = (width + mcuWidth - 1) / mcuWidth * mcuWidth;
            for (int c = 0; c < componentCount; c++) {
                for (int y = 0; y < mcuHeight; y++) {
                    planes[c][y] = new int[stride];
                }
            }
            // Setting bufRow to mcuHeight makes the first read or peek decode the first MCU row;
            // restartDecoder prepares the bit reader for the scan readMarkers has just opened.
            outComponent = 0;
            outColumn = 0;
            outRow = 0;
            bufRow = mcuHeight;
            expectedRstMarker = 208;
            this.restartDecoder();
            return;
        }
        // Both dimensions are padded to whole MCUs so every block, including those on the right
        // and bottom edges, has a full area in pixelPlanes.
        stride = (width + mcuWidth - 1) / mcuWidth * mcuWidth;
        paddedHeight = (height + mcuHeight - 1) / mcuHeight * mcuHeight;
        // The product is formed in long so a padded area beyond int range is refused instead of
        // wrapping to a small or negative size.
        if ((long) stride * paddedHeight > Integer.MAX_VALUE) {
            PdfLog.log(this.getPosition(), "Bad DCT image size");
            outRow = height;
            return;
        }
        i = 0;
        while (i < componentCount) {
            // Every coefficient must start at 0, because progressive scans add to the values
            // already stored.
            pixelPlanes[i] = new int[stride * paddedHeight];
            Arrays.fill(pixelPlanes[i], 0);
            ++i;
        }
        // collect the coefficients of every scan before the inverse transform
        do {
            // One pass per scan; the readMarkers call in the loop condition moves to the next scan
            // header and returns false at the end marker, which ends the loop.
            expectedRstMarker = 208;
            restartDecoder();
            // This block buffer carries one block's coefficients from pixelPlanes through decoding
            // and back.
            int[] block = new int[64];
            int sizeOfMcuX;
            int sizeOfMcuY;
            // A one-component scan is not interleaved, so its unit is a single block covering
            // mcuWidth / sampleH by mcuHeight / sampleV pixels. Example: in a 16×16 MCU a 1×1
            // chroma component uses 16×16 units and a 2×2 luma component 8×8 units.
            if (scan.count == 1) {
                int component;
                // Finds the one component the scan carries; scan.present was set by
                // readScanHeader.
                for (component = 0; component < componentCount && !scan.present[component]; component++) {
                }
                sizeOfMcuX = mcuWidth / components[component].sampleH;
                sizeOfMcuY = mcuHeight / components[component].sampleV;
            } else {
                sizeOfMcuX = mcuWidth;
                sizeOfMcuY = mcuHeight;
            }
            // The label lets any decode error abandon the rest of this scan; the do-while then
            // still asks readMarkers for the next scan.
            decodeScan:
            for (int row = 0; row < height; row += sizeOfMcuY) {
                for (int col = 0; col < width; col += sizeOfMcuX) {
                    // When a restart interval is set and its countdown has reached 0, the next
                    // marker must be the expected restart code, after which predictors and bit
                    // reader start over.
                    if (restartInterval > 0 && restartCountdown == 0) {
                        if (nextMarker() != expectedRstMarker) {
                            PdfLog.log(this.getPosition(), "Bad DCT data: incorrect restart marker");
                            break decodeScan;
                        }
                        if (++expectedRstMarker == 216) {
                            expectedRstMarker = 208;
                        }
                        this.restartDecoder();
                    }
                    // Components that are not in this scan are skipped, leaving their stored
                    // coefficients unchanged for later scans.
                    for (int component = 0; component < componentCount; component++) {
                        if (!scan.present[component]) {
                            continue;
                        }
                        int sampleH = components[component].sampleH;
                        int sampleV = components[component].sampleV;
                        // A block of this component covers blockWidth × blockHeight pixels;
                        // subBlocksPerCol is how many pixel rows lie between two coefficient rows
                        // in that area.
                        int blockWidth = mcuWidth / sampleH;
                        int blockHeight = mcuHeight / sampleV;
                        int subBlocksPerCol = blockHeight / 8;
                        for (int subMcuY = 0; subMcuY < sizeOfMcuY; subMcuY += blockHeight) {
                            for (int subMcuX = 0; subMcuX < sizeOfMcuX; subMcuX += blockWidth) {
                                // Coefficients are stored inside the block's own pixel area:
                                // coefficient row scanRow sits scanRow * subBlocksPerCol rows down
                                // and the eight columns are contiguous. The final pass reads them
                                // back with the same addressing, so the two must change together.
                                int idx = 0;
                                for (int scanRow = 0; scanRow < 8; scanRow++) {
                                    for (int scanCol = 0; scanCol < 8; scanCol++) {
                                        block[idx++] = pixelPlanes[component][(row + subMcuY + scanRow * subBlocksPerCol) * stride + (col + subMcuX + scanCol)];
                                    }
                                }
                                boolean readOk;
                                // Progressive blocks add to coefficients from earlier scans, which
                                // is why the block was loaded from pixelPlanes first.
                                if (progressive) {
                                    HuffmanTable dcTable = dcTables[scan.dcTable[component]];
                                    HuffmanTable acTable = acTables[scan.acTable[component]];
                                    ComponentInfo componentInfo = components[component];
                                    int k = scan.spectralStart;
                                    readOk = false;
                                    progressiveBlock: {
                                        // k == 0 means the band includes DC. A first DC scan
                                        // (approxHigh 0) decodes a size and difference, adds it to
                                        // the component predictor and adds the predictor shifted
                                        // by approxLow; a refinement scan adds one raw bit at that
                                        // position.
                                        if (k == 0) {
                                            if (scan.approxHigh == 0) {
                                                int size = decodeHuffman(dcTable);
                                                if (size == 9999) {
                                                    break progressiveBlock;
                                                }
                                                int diff;
                                                if (size > 0) {
                                                    diff = receiveBits(size);
                                                    if (diff == 9999) {
                                                        break progressiveBlock;
                                                    }
                                                } else {
                                                    diff = 0;
                                                }
                                                // Example: predictor 10, difference -3 and approxLow
                                                // 1 leave the predictor at 7 and add 14 to block[0].
                                                block[0] += (componentInfo.dcPred += diff) << scan.approxLow;
                                            } else {
                                                int bit = readBit();
                                                if (bit == -1) {
                                                    break progressiveBlock;
                                                }
                                                block[0] += bit << scan.approxLow;
                                            }
                                            k++;
                                        }
                                        // spectralEnd 0 marks a DC-only scan, so no AC symbols
                                        // follow for this block.
                                        if (scan.spectralEnd != 0) {
                                            acBand: {
                                                eobBand: {
                                                    // Not inside a run: decode run/size symbols until
                                                    // the band ends or an end-of-band symbol opens a
                                                    // run.
                                                    if (eobRun <= 0) {
                                                        while (k <= scan.spectralEnd) {
                                                            int symbol = decodeHuffman(acTable);
                                                            if (symbol == 9999) {
                                                                break progressiveBlock;
                                                            }
                                                            if (symbol == 240) {
                                                                // skip sixteen zero coefficients, refining the non-zero ones
                                                                int zeros = 0;
                                                                // Each step of this loop advances k; positions
                                                                // already non-zero take one correction bit and do
                                                                // not count toward the sixteen zeros.
                                                                while (zeros < 16) {
                                                                    int pos = zigzagOrder[k++];
                                                                    if (block[pos] == 0) {
                                                                        zeros++;
                                                                        continue;
                                                                    }
                                                                    int bit = readBit();
                                                                    if (bit == -1) {
                                                                        break progressiveBlock;
                                                                    }
                                                                    if (bit != 0) {
                                                                        block[pos] += 1 << scan.approxLow;
                                                                    }
                                                                }
                                                                continue;
                                                            }
                                                            // A symbol with size 0 other than 240 opens an
                                                            // end-of-band run whose length is coded by the high
                                                            // four bits and that many extra bits.
                                                            int size = symbol & 0xF;
                                                            if (size == 0) {
                                                                // end-of-band run
                                                                int runBits = symbol >> 4;
                                                                // Extra bits are read most significant first into
                                                                // eobRun before the implicit 1 << runBits is added.
                                                                eobRun = 0;
                                                                for (int n = 0; n < runBits; n++) {
                                                                    int bit = readBit();
                                                                    if (bit == -1) {
                                                                        break progressiveBlock;
                                                                    }
                                                                    eobRun = bit | eobRun << 1;
                                                                }
                                                                // Example: symbol 0x20 gives runBits 2; bits 10 add
                                                                // 2, so eobRun = 2 + 4 = 6. Symbol 0 gives eobRun 1,
                                                                // which ends only this block, counted by the
                                                                // decrement after the band.
                                                                eobRun += 1 << runBits;
                                                                // The rest of this block's band still takes
                                                                // correction bits for its non-zero coefficients.
                                                                while (k <= scan.spectralEnd) {
                                                                    int pos = zigzagOrder[k++];
                                                                    if (block[pos] != 0) {
                                                                        int bit = readBit();
                                                                        if (bit == -1) {
                                                                            break progressiveBlock;
                                                                        }
                                                                        if (bit != 0) {
                                                                            block[pos] += 1 << scan.approxLow;
                                                                        }
                                                                    }
                                                                }
                                                                // Jumps past the run-only loop straight to the
                                                                // eobRun decrement, so this block counts as the
                                                                // first of the run.
                                                                break eobBand;
                                                            }
                                                            // The high nibble is the count of zero positions to
                                                            // skip; receiveBits gives the signed new value.
                                                            int run = symbol >> 4 & 0xF;
                                                            int value = receiveBits(size);
                                                            if (value == 9999) {
                                                                break progressiveBlock;
                                                            }
                                                            // Walks forward from k: non-zero positions take a
                                                            // correction bit and are not counted, zero positions
                                                            // are counted, and the zero position after run of
                                                            // them receives the value. Example: run 2 skips two
                                                            // zero positions and fills the third.
                                                            int skipped = 0;
                                                            while (true) {
                                                                int next = k + 1;
                                                                int pos = zigzagOrder[k];
                                                                while (block[pos] != 0) {
                                                                    int bit = readBit();
                                                                    if (bit == -1) {
                                                                        break progressiveBlock;
                                                                    }
                                                                    if (bit != 0) {
                                                                        block[pos] += 1 << scan.approxLow;
                                                                    }
                                                                    pos = zigzagOrder[next];
                                                                    next++;
                                                                }
                                                                skipped++;
                                                                if (skipped > run) {
                                                                    // The new value is placed at the scan's bit
                                                                    // position; a size-1 value of ±1 becomes ±(1 <<
                                                                    // approxLow).
                                                                    block[pos] = value << scan.approxLow;
                                                                    k = next;
                                                                    break;
                                                                }
                                                                k = next;
                                                            }
                                                        }
                                                        // The band ended without an end-of-band symbol, so
                                                        // the eobRun decrement below is skipped.
                                                        break acBand;
                                                    }
                                                    // inside an end-of-band run only refinement bits follow
                                                    while (k <= scan.spectralEnd) {
                                                        // Reached only while eobRun was positive on entry,
                                                        // since the decoding branch above always leaves by a
                                                        // break.
                                                        int pos = zigzagOrder[k++];
                                                        if (block[pos] != 0) {
                                                            int bit = readBit();
                                                            if (bit == -1) {
                                                                break progressiveBlock;
                                                            }
                                                            if (bit != 0) {
                                                                block[pos] += 1 << scan.approxLow;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Counts the block that opened the run or a block
                                                // inside it; the run ends when this reaches 0.
                                                eobRun--;
                                            }
                                        }
                                        // Set only when no break out of progressiveBlock occurred,
                                        // so any read failure above leaves it false.
                                        readOk = true;
                                    }
                                } else {
                                    // decodeBlock clears the block before decoding, so the values
                                    // just loaded are discarded for baseline scans.
                                    readOk = decodeBlock(dcTables[scan.dcTable[component]], acTables[scan.acTable[component]], components[component], block, 1);
                                }
                                // On failure the scan is abandoned; coefficients already written
                                // back stay in pixelPlanes.
                                if (!readOk) {
                                    break decodeScan;
                                }
                                // Writes the updated coefficients back with the same addressing
                                // used to load them.
                                idx = 0;
                                for (int scanRow = 0; scanRow < 8; scanRow++) {
                                    for (int scanCol = 0; scanCol < 8; scanCol++) {
                                        pixelPlanes[component][(row + subMcuY + scanRow * subBlocksPerCol) * stride + (col + subMcuX + scanCol)] = block[idx++];
                                    }
                                }
                            }
                        }
                    }
                    // Once per MCU, matching the restart check at the top of the column loop.
                    --restartCountdown;
                }
            }
        } while (this.readMarkers());
        // Second pass over every MCU: dequantize and inverse-transform each block, upsample where
        // needed, then convert colour for that MCU.
        int[] block = new int[64];
        int[] samples = new int[64];
        i = 0;
        while (i < paddedHeight) {
            int x = 0;
            while (x < stride) {
                int c = 0;
                while (c < componentCount) {
                    // The quantization table applies in the transform, not during coefficient
                    // decoding, so progressive scans can add partial coefficients first.
                    short[] quantTable = quantTables[components[c].quantTable];
                    int hScale = components[c].sampleH;
                    int vScale = components[c].sampleV;
                    // hBlocks and vBlocks are how many pixels each sample covers horizontally and
                    // vertically; vBlocks equals subBlocksPerCol from the first pass.
                    int blockWidth = mcuWidth / hScale;
                    int blockHeight = mcuHeight / vScale;
                    int hBlocks = blockWidth / 8;
                    int vBlocks = blockHeight / 8;
                    int y = 0;
                    while (y < mcuHeight) {
                        int hStart = 0;
                        while (hStart < mcuWidth) {
                            int idx = 0;
                            int rY2 = 0;
                            while (rY2 < 8) {
                                int c2 = 0;
                                while (c2 < 8) {
                                    // Same addressing as in the coefficient pass, so each block
                                    // reads exactly the 64 values stored for it.
                                    block[idx++] = pixelPlanes[c][(i + y + rY2 * vBlocks) * stride + (x + hStart + c2)];
                                    ++c2;
                                }
                                ++rY2;
                            }
                            // Step 1 dequantizes and produces samples in 0..255 while overwriting
                            // block, which is reloaded for each block.
                            this.idctBlock(quantTable, block, samples, 1);
                            // A block covering 8×8 pixels is written back one sample per pixel.
                            // Its samples replace coefficients already copied out of the same
                            // area, and no other block stores coefficients there, so the plane can
                            // be reused in place.
                            if (hBlocks == 1 && vBlocks == 1) {
                                idx = 0;
                                rY2 = 0;
                                while (rY2 < 8) {
                                    int c2 = 0;
                                    while (c2 < 8) {
                                        pixelPlanes[c][(i + y + rY2) * stride + (x + hStart + c2)] = samples[idx++] & 0xFF;
                                        ++c2;
                                    }
                                    ++rY2;
                                }
                            } else {
                                // upsample the block to the full MCU resolution
                                idx = 0;
                                // Each sample fills hBlocks × vBlocks pixels; r and rX advance by
                                // those factors per sample. Example: factors 2 and 2 turn one 8×8
                                // block into 16×16 pixels.
                                rY2 = 0;
                                int r = 0;
                                while (rY2 < 8) {
                                    int rX = 0;
                                    int c2 = 0;
                                    while (c2 < 8) {
                                        for (int dy = 0; dy < vBlocks; dy++) {
                                            for (int dx = 0; dx < hBlocks; dx++) {
                                                pixelPlanes[c][(i + y + r + dy) * stride + (x + hStart + rX + dx)] = samples[idx] & 0xFF;
                                            }
                                        }
                                        ++idx;
                                        ++c2;
                                        rX += hBlocks;
                                    }
                                    ++rY2;
                                    r += vBlocks;
                                }
                            }
                            hStart += blockWidth;
                        }
                        y += blockHeight;
                    }
                    ++c;
                }
                // Runs once all components of this MCU hold samples. Three components become RGB;
                // with four, the first three are converted and inverted to 255 - value, and the
                // fourth stays as decoded.
                if (adobeTransform != 0) {
                    if (componentCount == 3) {
                        for (int dy = 0; dy < mcuHeight; dy++) {
                            for (int dx = 0; dx < mcuWidth; dx++) {
                                int pos = stride * (i + dy) + (x + dx);
                                int lum = pixelPlanes[0][pos];
                                int cb = pixelPlanes[1][pos] - 128;
                                int cr = pixelPlanes[2][pos] - 128;
                                // Chroma is centred by subtracting 128; luma shifted left 16
                                // matches the multipliers, which carry a factor of 65536, and
                                // adding 32768 before >> 16 rounds to nearest. The +256 index then
                                // clamps through clampTable.
                                lum <<= 16;
                                pixelPlanes[0][pos] = clampTable[(91881 * cr + lum + 32768 >> 16) + 256];
                                pixelPlanes[1][pos] = clampTable[(-22553 * cb + lum + -46802 * cr + 32768 >> 16) + 256];
                                pixelPlanes[2][pos] = clampTable[(lum + 116130 * cb + 32768 >> 16) + 256];
                            }
                        }
                    } else if (componentCount == 4) {
                        for (int dy = 0; dy < mcuHeight; dy++) {
                            for (int dx = 0; dx < mcuWidth; dx++) {
                                int pos = stride * (i + dy) + (x + dx);
                                int lum = pixelPlanes[0][pos];
                                int cb = pixelPlanes[1][pos] - 128;
                                int cr = pixelPlanes[2][pos] - 128;
                                lum <<= 16;
                                // Same conversion as for three components, with each result
                                // subtracted from 255.
                                pixelPlanes[0][pos] = 255 - clampTable[(91881 * cr + lum + 32768 >> 16) + 256];
                                pixelPlanes[1][pos] = 255 - clampTable[(-22553 * cb + lum + -46802 * cr + 32768 >> 16) + 256];
                                pixelPlanes[2][pos] = 255 - clampTable[(lum + 116130 * cb + 32768 >> 16) + 256];
                            }
                        }
                    }
                }
                x += mcuWidth;
            }
            i += mcuHeight;
        }
        // Resets the read cursor so read and peek start at the first sample of row 0.
        outComponent = 0;
        outColumn = 0;
        outRow = 0;
    }

    /**
     * Returns the next sample, components interleaved within each pixel and pixels in row order,
     * or -1 once all height rows have been returned or after a failure.
     */
    @Override
    final int read() {
        if (outRow >= height) {
            return -1;
        }
        int value;
        // Lazy path: samples come from the current MCU row in planes and a new row is decoded
        // whenever bufRow runs past it.
        if (!progressive && interleaved) {
            if (bufRow >= mcuHeight) {
                if (!this.decodeAllBlocks(false, 1)) {
                    // A failed MCU row ends the stream; later calls see outRow == height and
                    // return -1.
                    outRow = height;
                    return -1;
                }
                outComponent = 0;
                outColumn = 0;
                bufRow = 0;
            }
            // Only the first width columns of each row are returned; padding up to stride is
            // skipped by the column wrap below.
            value = planes[outComponent][bufRow][outColumn] & 0xFF;
            if (++outComponent == componentCount) {
                outComponent = 0;
                if (++outColumn == width) {
                    outColumn = 0;
                    ++outRow;
                    ++bufRow;
                    // After the last row the next marker must have code 217; anything else is
                    // logged but the data already returned stands.
                    if (outRow == height && nextMarker() != 217) {
                        PdfLog.log(this.getPosition(), "Bad DCT trailer");
                    }
                }
            }
        } else {
            // Full-image path: pixelPlanes already holds final samples, indexed by row times
            // stride.
            value = pixelPlanes[outComponent][outRow * stride + outColumn] & 0xFF;
            if (++outComponent == componentCount) {
                outComponent = 0;
                if (++outColumn == width) {
                    outColumn = 0;
                    ++outRow;
                }
            }
        }
        return value;
    }

    /**
     * Fills dest with one output row of opaque 0xFFRRGGBB pixels from channels 0 to 2, keeping
     * every step-th column, then advances outRow and bufRow by step. step 1, 2, 4 or 8 selects the
     * matching reduced transform, so dest receives ceil(width / step) pixels. Nothing is written
     * unless the stream is baseline interleaved and rows remain.
     */
    final void convertColorRows(int[] dest, boolean setBlack, int step) {
        if (outRow >= height || progressive) {
            return;
        }
        if (!interleaved) {
            return;
        }
        int x;
        // A new MCU row is decoded once the last one is used up. Example: step 2 with mcuHeight 16
        // returns rows 0, 2, ..., 14, then bufRow reaches 16 and decoding resumes.
        if (bufRow >= mcuHeight) {
            int[] block = new int[64];
            int[] samples = new int[64];
            // Compressed bytes are read in 4096-byte chunks; bytes pulled into inputBuffer are no
            // longer visible to source.read, so this path finds markers only through readByte and
            // nextRestartMarker.
            if (inputBuffer == null) {
                inputBuffer = new byte[4096];
                bufferPos = 0;
                bufferLen = 0;
                pendingMarker = -1;
            }
            // Lookahead tables are built at most once per table object and reused by every later
            // row.
            for (int c = 0; c < componentCount; c++) {
                buildLookup(dcTables[scan.dcTable[c]]);
                buildLookup(acTables[scan.acTable[c]]);
            }
            int mcuX = 0;
            boolean ok = false;
            mcuLoop:
            while (true) {
                if (mcuX >= width) {
                    ok = true;
                    break;
                }
                // Restart markers are taken from the buffered input, possibly the one fillBits
                // already met at the end of the previous interval.
                if (restartInterval > 0 && restartCountdown == 0) {
                    if (nextRestartMarker() != expectedRstMarker) {
                        PdfLog.log(this.getPosition(), "Bad DCT data: incorrect restart marker");
                        break;
                    }
                    if (++expectedRstMarker == 216) {
                        expectedRstMarker = 208;
                    }
                    this.restartDecoder();
                }
                for (int c2 = 0; c2 < componentCount; c2++) {
                    int[][] rows = planes[c2];
                    HuffmanTable dcTable = dcTables[scan.dcTable[c2]];
                    HuffmanTable acTable = acTables[scan.acTable[c2]];
                    ComponentInfo component = components[c2];
                    short[] quantTable = quantTables[component.quantTable];
                    int hScale = component.sampleH;
                    int vScale = component.sampleV;
                    int blockWidth = mcuWidth / hScale;
                    int blockHeight = mcuHeight / vScale;
                    int hBlocks = blockWidth / 8;
                    int vBlocks = blockHeight / 8;
                    for (int y = 0; y < mcuHeight; y += blockHeight) {
                        for (int bx = 0; bx < mcuWidth; bx += blockWidth) {
                            // The step-8 transform reads only block[0], and its limit of 1 keeps
                            // every AC value out, so clearing is only needed for smaller steps;
                            // steps 1 and 2 also overwrite their input, which clearing repairs.
                            if (step < 8) {
                                System.arraycopy(zeroCoefficients, 0, block, 0, 64);
                            }
                            boolean decoded = false;
                            blockDecode: {
                                // At least 8 bits must be in the window for the lookahead; -1
                                // means the data ran out.
                                if (bitCount < 8 && fillBits() == -1) {
                                    break blockDecode;
                                }
                                // Shifting by bitCount - 8 brings the next 8 unread bits to the
                                // low byte without consuming them. lookahead gives the code
                                // length, 9 when no code of up to 8 bits matches, and fastSymbol
                                // its value.
                                int lookup = bitBuffer >>> bitCount - 8 & 0xFF;
                                int symLen = dcTable.lookahead[lookup];
                                int size;
                                if (symLen <= 8) {
                                    bitCount -= symLen;
                                    size = dcTable.fastSymbol[lookup];
                                } else {
                                    size = this.decodeHuffmanSlow(dcTable);
                                    if (size == 9999) {
                                        break blockDecode;
                                    }
                                }
                                int value;
                                if (size > 0) {
                                    // The size bits are taken with a mask of size ones; values
                                    // below 1 << (size - 1) are negative. Example: size 3 and bits
                                    // 010 = 2 give 2 - 7 = -5.
                                    if (bitCount < size && fillBits() < size) {
                                        break blockDecode;
                                    }
                                    bitCount -= size;
                                    value = (bitBuffer >>> bitCount) & (-1 >>> 32 - size);
                                    if (value < 1 << size - 1) {
                                        value -= (1 << size) - 1;
                                    }
                                } else {
                                    value = 0;
                                }
                                // The stored DC is the running predictor for this component, which
                                // restartDecoder resets to 0.
                                block[0] = component.dcPred += value;
                                // Positions at or beyond this limit are decoded only to skip their
                                // bits.
                                int limit = coefficientLimit[step];
                                int k = 1;
                                while (k < 64) {
                                    int zeroRun = 0;
                                    int symbol;
                                    // Symbol 240 stands for sixteen zeros; up to three in a row
                                    // are folded into zeroRun, and a fourth leaves the loop with
                                    // zeroRun 48.
                                    while (true) {
                                        if (bitCount < 8 && fillBits() == -1) {
                                            break blockDecode;
                                        }
                                        lookup = bitBuffer >>> bitCount - 8 & 0xFF;
                                        symLen = acTable.lookahead[lookup];
                                        if (symLen <= 8) {
                                            bitCount -= symLen;
                                            symbol = acTable.fastSymbol[lookup];
                                        } else {
                                            symbol = this.decodeHuffmanSlow(acTable);
                                            if (symbol == 9999) {
                                                break blockDecode;
                                            }
                                        }
                                        if (symbol != 240 || zeroRun >= 48) {
                                            break;
                                        }
                                        zeroRun += 16;
                                    }
                                    if (symbol == 9999) {
                                        break blockDecode;
                                    }
                                    // Symbol 0 ends the block; the remaining positions keep the
                                    // zeros set above.
                                    if (symbol == 0) {
                                        break;
                                    }
                                    int run = zeroRun + (symbol >> 4 & 0xF);
                                    int bits = symbol & 0xF;
                                    if (bitCount < bits && fillBits() < bits) {
                                        break blockDecode;
                                    }
                                    // Example: run 3 at k = 5 stores the value at stream position
                                    // 8 and continues from 9.
                                    if (k < limit) {
                                        int coefficient;
                                        if (bits > 0) {
                                            bitCount -= bits;
                                            int raw = (bitBuffer >>> bitCount) & (-1 >>> 32 - bits);
                                            coefficient = raw < 1 << bits - 1 ? raw - ((1 << bits) - 1) : raw;
                                        } else {
                                            coefficient = 0;
                                        }
                                        // A long run can carry k past 63; the bound check keeps
                                        // the write inside the block.
                                        k += run;
                                        if (k < 64) {
                                            block[zigzagOrder[k]] = coefficient;
                                            k++;
                                        }
                                    } else {
                                        // coefficients beyond the reduced resolution are skipped
                                        bitCount -= bits;
                                        // run++ counts the skipped coefficient itself, so k moves
                                        // past both the zeros and that coefficient.
                                        run++;
                                        k += run;
                                    }
                                }
                                decoded = true;
                            }
                            if (!decoded) {
                                ok = false;
                                break mcuLoop;
                            }
                            // Transform at the requested step, then place the samples into the row
                            // buffers with this component's upsampling factors.
                            this.idctBlock(quantTable, block, samples, step);
                            this.storeBlock(samples, rows, hBlocks, vBlocks, mcuX + bx, y, step);
                        }
                    }
                }
                // Colour conversion runs per MCU, as soon as all its components are stored, before
                // the next MCU overwrites nothing of it.
                --restartCountdown;
                this.convertColor(mcuX, setBlack, step);
                mcuX += mcuWidth;
                ok = false;
            }
            // Any failure ends the image: outRow is set to height and dest is left untouched.
            if (!ok) {
                outRow = height;
                return;
            }
            x = 0;
            bufRow = 0;
        } else {
            x = 0;
        }
        // Only channels 0 to 2 are read; for four components convertColor has already written RGB
        // into them.
        int[] rr = channel0Rows[bufRow];
        int[] rg = channel1Rows[bufRow];
        int[] rb = channel2Rows[bufRow];
        int out = 0;
        while (x < width) {
            // Alpha is fixed at 0xFF; channel values are 0..255 after conversion, so each fits its
            // byte.
            dest[out] = 0xFF000000 | rr[x] << 16 | rg[x] << 8 | rb[x];
            x += step;
            ++out;
        }
        outRow += step;
        bufRow += step;
        // After the last row the next marker must have code 217; nextRestartMarker first hands out
        // any marker fillBits has already met.
        if (outRow >= height && nextRestartMarker() != 217) {
            PdfLog.log(this.getPosition(), "Bad DCT trailer");
        }
    }

    /**
     * Decodes one baseline block into data: clears it, adds the decoded DC difference to
     * progress.dcPred and stores the sum at 0, then places AC values at zigzagOrder positions
     * until the end-of-block symbol 0 or position 63. Returns false when decodeHuffman or
     * receiveBits report 9999.
     */
    private boolean decodeBlock(HuffmanTable hDC, HuffmanTable hAC, ComponentInfo progress, int[] data, int step) {
        // Positions skipped by runs and those after end-of-block must read as 0, so the whole
        // block is cleared first.
        System.arraycopy(zeroCoefficients, 0, data, 0, 64);
        int bits = this.decodeHuffman(hDC);
        if (bits == 9999) {
            return false;
        }
        int value;
        if (bits > 0) {
            value = this.receiveBits(bits);
            if (value == 9999) {
                return false;
            }
        } else {
            value = 0;
        }
        // The DC value stored is the running predictor, not the raw difference.
        data[0] = progress.dcPred += value;
        // coefficientLimit[1] is 64, and k stays below 64 inside the loop, so every coefficient
        // takes the k < limit branch.
        int limit = coefficientLimit[1];
        int k = 1;
        while (k < 64) {
            int hiBits = 0;
            // Symbol 240 is a run of sixteen zeros; up to three are folded into hiBits, and a
            // fourth leaves with hiBits 48 and size 0.
            while (true) {
                bits = this.decodeHuffman(hAC);
                if (bits != 240 || hiBits >= 48) {
                    break;
                }
                hiBits += 16;
            }
            if (bits == 9999) {
                return false;
            }
            // Symbol 0 ends the block early; everything after it stays 0 from the clear above.
            if (bits == 0) {
                return true;
            }
            // The high nibble plus hiBits is the zero run, the low nibble the bit size of the
            // value.
            int run = hiBits + (bits >> 4 & 0xF);
            int size = bits & 0xF;
            if (k < limit) {
                value = this.receiveBits(size);
                if (value == 9999) {
                    return false;
                }
            } else {
                // skip the coefficient bits without decoding them
                if (bitCount < size) {
                    int needed = size - bitCount;
                    while (true) {
                        int next = source.read();
                        if (next == -1) {
                            return false;
                        }
                        if (next == 255) {
                            int follow;
                            do {
                                follow = source.read();
                            } while (follow == 255);
                            if (follow != 0) {
                                PdfLog.log(this.getPosition(), "Bad DCT data: missing 00 after ff");
                                return false;
                            }
                        }
                        if (needed <= 8) {
                            bitBuffer = next;
                            bitCount = 8 - needed;
                            break;
                        }
                        needed -= 8;
                        if (needed <= 0) {
                            break;
                        }
                    }
                } else {
                    bitCount -= size;
                }
            }
            // A run that would pass position 63 drops the value instead of writing outside the
            // block.
            k += run;
            if (k < 64) {
                data[zigzagOrder[k]] = value;
                k++;
            }
        }
        return true;
    }

    /**
     * Dequantizes and inverse-transforms one block. Step 1 gives a full 8×8 result, step 2 a 4×4
     * result at even rows and columns, step 4 a 2×2 result at indexes 0, 4, 32 and 36, step 8 only
     * index 0. Every sample goes through clampTable at offset 384, adding 128 and limiting to
     * 0..255; steps 1 and 2 overwrite input.
     */
    private void idctBlock(short[] quantizationTable, int[] input, int[] output, int step) {
        if (step == 1) {
            int[] ct = clampTable;
            // rows: dequantize and transform in place
            for (int row = 0; row < 64; row += 8) {
                // When the seven AC values of a row are zero, all eight outputs equal the scaled
                // DC. The general path agrees: with only t0 set, u1 = t0 / 4, so dc * 5793 * q >>
                // 10 matches.
                int p1 = row + 1;
                if (input[p1] == 0) {
                    int p2 = row + 2;
                    if (input[p2] == 0) {
                        int p3 = row + 3;
                        if (input[p3] == 0 && input[row + 4] == 0 && input[row + 5] == 0 && input[row + 6] == 0 && input[row + 7] == 0) {
                            int dc = 5793 * input[row] * quantizationTable[row] + 512 >> 10;
                            input[row] = dc;
                            input[p1] = dc;
                            input[p2] = dc;
                            input[p3] = dc;
                            input[row + 4] = dc;
                            input[row + 5] = dc;
                            input[row + 6] = dc;
                            input[row + 7] = dc;
                            continue;
                        }
                    }
                }
                // Each coefficient is dequantized by its table entry as it is read, since table
                // and block share the same row-major order.
                int t0 = input[row] * 5793 * quantizationTable[row] + 128 >> 8;
                int p4 = row + 4;
                int t4 = 5793 * input[p4] * quantizationTable[p4] + 128 >> 8;
                int p2 = row + 2;
                int t2 = input[p2] * quantizationTable[p2];
                int p6 = row + 6;
                int t6 = input[p6] * quantizationTable[p6];
                int t1 = input[p1] * quantizationTable[p1];
                int p7 = row + 7;
                int t7 = input[p7] * quantizationTable[p7];
                int odd0 = 2896 * (t1 - t7) + 128 >> 8;
                int odd1 = 2896 * (t1 + t7) + 128 >> 8;
                int p3 = row + 3;
                int t3 = input[p3] * quantizationTable[p3] << 4;
                int p5 = row + 5;
                int t5 = input[p5] * quantizationTable[p5] << 4;
                // Each butterfly halves with (a + b + 1) >> 1, rounding and keeping the
                // intermediate values from growing stage after stage.
                int s0 = t0 - t4 + 1 >> 1;
                int s1 = t0 + t4 + 1 >> 1;
                int s2 = t2 * 3784 + t6 * 1567 + 128 >> 8;
                int s3 = t2 * 1567 - t6 * 3784 + 128 >> 8;
                int s4 = odd0 - t5 + 1 >> 1;
                int s5 = odd0 + t5 + 1 >> 1;
                int s6 = odd1 + t3 + 1 >> 1;
                int s7 = odd1 - t3 + 1 >> 1;
                int u0 = s1 - s2 + 1 >> 1;
                int u1 = s1 + s2 + 1 >> 1;
                int u2 = s0 - s3 + 1 >> 1;
                int u3 = s0 + s3 + 1 >> 1;
                // Products with the larger multipliers are shifted by 12 with 2048 added for
                // rounding.
                int u4 = s5 * 2276 + s6 * 3406 + 2048 >> 12;
                int u5 = s5 * 3406 - s6 * 2276 + 2048 >> 12;
                int u6 = s7 * 799 + s4 * 4017 + 2048 >> 12;
                int u7 = s7 * 4017 - s4 * 799 + 2048 >> 12;
                // Row results go back into input, where the column pass reads them.
                input[row] = u1 + u4;
                input[p7] = u1 - u4;
                input[p1] = u3 + u6;
                input[p6] = u3 - u6;
                input[p2] = u2 + u7;
                input[p5] = u2 - u7;
                input[p3] = u0 + u5;
                input[p4] = u0 - u5;
            }
            // columns: transform and clamp into the output samples
            for (int col = 0; col < 8; col++) {
                // Column shortcut: with rows 1 to 7 zero, the general path reduces to ((v * 5793
                // >> 12) / 4 + 8) >> 4, which the combined >> 14 and >> 4 here reproduce.
                int p1 = col + 8;
                if (input[p1] == 0) {
                    int p2 = col + 16;
                    if (input[p2] == 0) {
                        int p3 = col + 24;
                        if (input[p3] == 0) {
                            int p4 = col + 32;
                            if (input[p4] == 0) {
                                int p5 = col + 40;
                                if (input[p5] == 0) {
                                    int p6 = col + 48;
                                    if (input[p6] == 0) {
                                        int p7 = col + 56;
                                        if (input[p7] == 0) {
                                            int dc = ct[((input[col] * 5793 + 8192 >> 14) + 8 >> 4) + 384];
                                            output[col] = dc;
                                            output[p1] = dc;
                                            output[p2] = dc;
                                            output[p3] = dc;
                                            output[p4] = dc;
                                            output[p5] = dc;
                                            output[p6] = dc;
                                            output[p7] = dc;
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The column pass uses the row results as they stand; dequantization already
                // happened in the row pass.
                int t0 = input[col] * 5793 + 2048 >> 12;
                int p4 = col + 32;
                int t4 = input[p4] * 5793 + 2048 >> 12;
                int p2 = col + 16;
                int t2 = input[p2];
                int p6 = col + 48;
                int t6 = input[p6];
                int t1 = input[p1];
                int p7 = col + 56;
                int odd0 = (t1 - input[p7]) * 2896 + 2048 >> 12;
                int odd1 = 2896 * (input[p1] + input[p7]) + 2048 >> 12;
                int p3 = col + 24;
                int t3 = input[p3];
                int p5 = col + 40;
                int t5 = input[p5];
                int s0 = t0 - t4 + 1 >> 1;
                int s1 = t0 + t4 + 1 >> 1;
                int s2 = t2 * 3784 + t6 * 1567 + 2048 >> 12;
                int s3 = t2 * 1567 - t6 * 3784 + 2048 >> 12;
                int s4 = odd0 - t5 + 1 >> 1;
                int s5 = odd0 + t5 + 1 >> 1;
                int s6 = odd1 + t3 + 1 >> 1;
                int s7 = odd1 - t3 + 1 >> 1;
                int u0 = s1 - s2 + 1 >> 1;
                int u1 = s1 + s2 + 1 >> 1;
                int u2 = s0 - s3 + 1 >> 1;
                int u3 = s0 + s3 + 1 >> 1;
                int u4 = s5 * 2276 + s6 * 3406 + 2048 >> 12;
                int u5 = s5 * 3406 - s6 * 2276 + 2048 >> 12;
                int u6 = s7 * 799 + s4 * 4017 + 2048 >> 12;
                int u7 = s7 * 4017 - s4 * 799 + 2048 >> 12;
                // (v + 8) >> 4 removes the remaining scale with rounding; index 384 + v adds 128.
                // Example: v = 0 gives index 384 and sample 128.
                output[col] = ct[384 + (u1 + u4 + 8 >> 4)];
                output[p7] = ct[384 + (u1 - u4 + 8 >> 4)];
                output[p1] = ct[384 + (u3 + u6 + 8 >> 4)];
                output[p6] = ct[384 + (u3 - u6 + 8 >> 4)];
                output[p2] = ct[384 + (u2 + u7 + 8 >> 4)];
                output[p5] = ct[384 + (u2 - u7 + 8 >> 4)];
                output[p3] = ct[384 + (u0 + u5 + 8 >> 4)];
                output[p4] = ct[384 + (u0 - u5 + 8 >> 4)];
            }
            return;
        }
        // Step 2 uses only the top-left 4×4 coefficients: first down the four columns in rows 0,
        // 8, 16 and 24, written back in place, then along each of those rows.
        if (step == 2) {
            int[] ct = clampTable;
            for (int x = 0; x < 4; ++x) {
                int f0 = input[x] * quantizationTable[x];
                int p16 = 16 + x;
                int f2 = input[p16] * quantizationTable[p16];
                int even0 = f0 + f2 << 2;
                int even1 = f0 - f2 << 2;
                int p8 = 8 + x;
                int f1 = input[p8] * quantizationTable[p8];
                int p24 = 24 + x;
                int f3 = input[p24] * quantizationTable[p24];
                int z = (f1 + f3) * 4433 + 2048;
                int odd0 = f1 * 6270 + z >> 11;
                int odd1 = z - f3 * 15137 >> 11;
                input[x] = even0 + odd0;
                input[p24] = even0 - odd0;
                input[p8] = even1 + odd1;
                input[p16] = even1 - odd1;
            }
            // The 32 added to f0 is carried into both even terms and through the final >> 18
            // shift.
            for (int sample = 0; sample < 32; sample += 8) {
                int f0 = input[sample] + 32;
                int f2 = input[sample + 2];
                int even0 = f0 + f2 << 13;
                int even1 = f0 - f2 << 13;
                int f1 = input[sample + 1];
                int f3 = input[sample + 3];
                int z = (f1 + f3) * 4433;
                int odd0 = f1 * 6270 + z;
                int odd1 = z - f3 * 15137;
                // Results land at even rows and even columns: sample 8 writes row 2, indexes 16,
                // 18, 20 and 22, where storeBlock step 2 expects them.
                int outPtr = 2 * sample;
                output[outPtr] = ct[(even0 + odd0 >> 18) + 384];
                output[outPtr + 6] = ct[(even0 - odd0 >> 18) + 384];
                output[outPtr + 2] = ct[(even1 + odd1 >> 18) + 384];
                output[outPtr + 4] = ct[(even1 - odd1 >> 18) + 384];
            }
            return;
        }
        // Step 4 uses the 2×2 coefficients at 0, 1, 8 and 9 and writes the four corners of a
        // 4-pixel grid.
        if (step == 4) {
            int f0 = input[0] * quantizationTable[0];
            int f8 = input[8] * quantizationTable[8];
            // Adding 4 rounds the final >> 3.
            int base = f0 + 4;
            int a10 = base + f8;
            int a11 = base - f8;
            int f1 = input[1] * quantizationTable[1];
            int f9 = input[9] * quantizationTable[9];
            int b10 = f1 + f9;
            int b11 = f1 - f9;
            output[0] = clampTable[(a10 + b10 >> 3) + 384];
            output[4] = clampTable[384 + (a10 - b10 >> 3)];
            output[32] = clampTable[384 + (a11 + b11 >> 3)];
            output[36] = clampTable[384 + (a11 - b11 >> 3)];
            return;
        }
        // DC only. Example: coefficient times table entry 80 gives 88 >> 3 = 11, index 395, sample
        // 139.
        if (step == 8) {
            output[0] = clampTable[384 + (input[0] * quantizationTable[0] + 8 >> 3)];
        }
    }

    /**
     * Copies samples left by idctBlock at the same step into the row arrays of one plane at
     * offsetX, offsetY, repeating each sample stepX by stepY times for subsampled components. Only
     * positions that are multiples of step are written, which are the positions convertColor and
     * convertColorRows read back.
     */
    private void storeBlock(int[] input, int[][] output, int stepX, int stepY, int offsetX, int offsetY, int step) {
        // Step 1 covers every output pixel; the 1×1 and 2×2 cases have dedicated code, other
        // factors use the general loops.
        if (step == 1) {
            if (stepX != 1 || stepY != 1) {
                // Each sample fills a 2×2 square; x2 and y1 advance two pixels per sample.
                if (stepY == 2 && stepX == 2) {
                    int srcPtr = 0;
                    int y1 = 0;
                    for (int y = 0; y < 8; ++y) {
                        int x2 = 0;
                        for (int x1 = 0; x1 < 8; ++x1) {
                            int row = offsetY + y1;
                            int col = offsetX + x2;
                            int v = input[srcPtr];
                            output[row][col] = v;
                            output[row][col + 1] = v;
                            output[row + 1][col] = v;
                            output[row + 1][col + 1] = v;
                            srcPtr++;
                            x2 += stepX;
                        }
                        y1 += stepY;
                    }
                } else {
                    // General factors: each sample is written stepX × stepY times, and the next
                    // sample starts stepX columns further.
                    int srcPtr = 0;
                    int outRow = 0;
                    int y = 0;
                    while (y < 8) {
                        int x2 = 0;
                        int x1 = 0;
                        while (x1 < 8) {
                            int row = outRow + offsetY;
                            int col = x2 + offsetX;
                            int v = input[srcPtr++];
                            for (int iy = 0; iy < stepY; ++iy) {
                                for (int ix = 0; ix < stepX; ++ix) {
                                    output[iy + row][ix + col] = v;
                                }
                            }
                            x2 += stepX;
                            ++x1;
                        }
                        outRow += stepY;
                        ++y;
                    }
                }
            } else {
                // No upsampling: sample i goes to row i / 8 and column i % 8 of the block area.
                output[0 + offsetY][offsetX] = input[0];
                output[0 + offsetY][1 + offsetX] = input[1];
                output[0 + offsetY][2 + offsetX] = input[2];
                output[0 + offsetY][3 + offsetX] = input[3];
                output[0 + offsetY][4 + offsetX] = input[4];
                output[0 + offsetY][5 + offsetX] = input[5];
                output[0 + offsetY][6 + offsetX] = input[6];
                output[0 + offsetY][7 + offsetX] = input[7];
                output[1 + offsetY][offsetX] = input[8];
                output[1 + offsetY][1 + offsetX] = input[9];
                output[1 + offsetY][2 + offsetX] = input[10];
                output[1 + offsetY][3 + offsetX] = input[11];
                output[1 + offsetY][4 + offsetX] = input[12];
                output[1 + offsetY][5 + offsetX] = input[13];
                output[1 + offsetY][6 + offsetX] = input[14];
                output[1 + offsetY][7 + offsetX] = input[15];
                output[2 + offsetY][offsetX] = input[16];
                output[2 + offsetY][1 + offsetX] = input[17];
                output[2 + offsetY][2 + offsetX] = input[18];
                output[2 + offsetY][3 + offsetX] = input[19];
                output[2 + offsetY][4 + offsetX] = input[20];
                output[2 + offsetY][5 + offsetX] = input[21];
                output[2 + offsetY][6 + offsetX] = input[22];
                output[2 + offsetY][7 + offsetX] = input[23];
                output[3 + offsetY][offsetX] = input[24];
                output[3 + offsetY][1 + offsetX] = input[25];
                output[3 + offsetY][2 + offsetX] = input[26];
                output[3 + offsetY][3 + offsetX] = input[27];
                output[3 + offsetY][4 + offsetX] = input[28];
                output[3 + offsetY][5 + offsetX] = input[29];
                output[3 + offsetY][6 + offsetX] = input[30];
                output[3 + offsetY][7 + offsetX] = input[31];
                output[4 + offsetY][offsetX] = input[32];
                output[4 + offsetY][1 + offsetX] = input[33];
                output[4 + offsetY][2 + offsetX] = input[34];
                output[4 + offsetY][3 + offsetX] = input[35];
                output[4 + offsetY][4 + offsetX] = input[36];
                output[4 + offsetY][5 + offsetX] = input[37];
                output[4 + offsetY][6 + offsetX] = input[38];
                output[4 + offsetY][7 + offsetX] = input[39];
                output[5 + offsetY][offsetX] = input[40];
                output[5 + offsetY][1 + offsetX] = input[41];
                output[5 + offsetY][2 + offsetX] = input[42];
                output[5 + offsetY][3 + offsetX] = input[43];
                output[5 + offsetY][4 + offsetX] = input[44];
                output[5 + offsetY][5 + offsetX] = input[45];
                output[5 + offsetY][6 + offsetX] = input[46];
                output[5 + offsetY][7 + offsetX] = input[47];
                output[6 + offsetY][offsetX] = input[48];
                output[6 + offsetY][1 + offsetX] = input[49];
                output[6 + offsetY][2 + offsetX] = input[50];
                output[6 + offsetY][3 + offsetX] = input[51];
                output[6 + offsetY][4 + offsetX] = input[52];
                output[6 + offsetY][5 + offsetX] = input[53];
                output[6 + offsetY][6 + offsetX] = input[54];
                output[6 + offsetY][7 + offsetX] = input[55];
                output[7 + offsetY][offsetX] = input[56];
                output[7 + offsetY][1 + offsetX] = input[57];
                output[7 + offsetY][2 + offsetX] = input[58];
                output[7 + offsetY][3 + offsetX] = input[59];
                output[7 + offsetY][4 + offsetX] = input[60];
                output[7 + offsetY][5 + offsetX] = input[61];
                output[7 + offsetY][6 + offsetX] = input[62];
                output[7 + offsetY][7 + offsetX] = input[63];
            }
            return;
        }
        // Step 2 samples sit at even rows and columns of input, so positions advance by 2 in both
        // source and destination.
        if (step == 2) {
            // Rows 0, 2, 4 and 6 at columns 0, 2, 4 and 6; srcPtr += 16 jumps two source rows.
            if (stepX == 1 && stepY == 1) {
                int srcPtr = 0;
                for (int y = 0; y < 8; y += 2) {
                    int[] line = output[offsetY + y];
                    line[offsetX] = input[srcPtr];
                    line[offsetX + 2] = input[srcPtr + 2];
                    line[offsetX + 4] = input[srcPtr + 4];
                    line[offsetX + 6] = input[srcPtr + 6];
                    srcPtr += 16;
                }
            } else if (stepY == 2 && stepX == 2) {
                int srcRow = 0;
                int outRow = 0;
                while (srcRow < 8) {
                    int srcCol = 0;
                    int outCol = 0;
                    while (srcCol < 8) {
                        int row = offsetY + outRow;
                        int col = offsetX + outCol;
                        int v = input[srcRow * 8 + srcCol];
                        output[row][col] = v;
                        output[row][col + 2] = v;
                        output[row + 2][col] = v;
                        output[row + 2][col + 2] = v;
                        srcCol += 2;
                        outCol += stepX * 2;
                    }
                    srcRow += 2;
                    outRow += stepY * 2;
                }
            } else {
                // General factors at step 2: each sample is written stepX × stepY times, spaced
                // two pixels apart.
                int srcRow = 0;
                int outRow = 0;
                while (srcRow < 8) {
                    int srcCol = 0;
                    int outCol = 0;
                    while (srcCol < 8) {
                        int row = offsetY + outRow;
                        int col = offsetX + outCol;
                        int v = input[srcRow * 8 + srcCol];
                        for (int iy = 0; iy < stepY; iy++) {
                            for (int ix = 0; ix < stepX; ix++) {
                                output[iy * 2 + row][ix * 2 + col] = v;
                            }
                        }
                        srcCol += 2;
                        outCol += stepX * 2;
                    }
                    srcRow += 2;
                    outRow += stepY * 2;
                }
            }
            return;
        }
        if (step == 4) {
            // Upsampled step-4 output: the four samples at 0, 4, 32 and 36 are each repeated on a
            // 4-pixel grid stepX × stepY times.
            if (stepX != 1 || stepY != 1) {
                int srcRow = 0;
                int outRow = 0;
                while (srcRow < 8) {
                    int srcCol = 0;
                    int outCol = 0;
                    while (srcCol < 8) {
                        int row = offsetY + outRow;
                        int col = offsetX + outCol;
                        int v = input[srcRow * 8 + srcCol];
                        for (int iy = 0; iy < stepY; iy++) {
                            for (int ix = 0; ix < stepX; ix++) {
                                output[iy * 4 + row][ix * 4 + col] = v;
                            }
                        }
                        srcCol += 4;
                        outCol += stepX * 4;
                    }
                    srcRow += 4;
                    outRow += stepY * 4;
                }
                return;
            }
            // Four samples at the corners of a 4-pixel grid, matching the four outputs of the
            // step-4 transform.
            int[] line = output[offsetY];
            line[offsetX] = input[0];
            int right = offsetX + 4;
            line[right] = input[4];
            int[] lowerLine = output[offsetY + 4];
            lowerLine[offsetX] = input[32];
            lowerLine[right] = input[36];
        } else if (step == 8) {
            if (stepX == 1 && stepY == 1) {
                output[offsetY][offsetX] = input[0];
                return;
            }
            // Each copy lies 8 columns apart, and offsetY advances by 8 per repeated row.
            int v = input[0];
            for (int yy = 0; yy < stepY; ++yy) {
                int xx = offsetX;
                for (int i = 0; i < stepX; ++i) {
                    output[offsetY][xx] = v;
                    xx += 8;
                }
                offsetY += 8;
            }
        }
    }

    /**
     * Reads marker segments until a scan header has been parsed, then returns true with the source
     * at that scan's entropy-coded data. Returns false at end marker 217, at end of data or on any
     * malformed segment; every case but 217 is logged.
     */
    private boolean readMarkers() {
        boolean scanFound = false;
        while (!scanFound) {
            int marker = nextMarker();
            // At end of data source.read gives -1, which nextMarker treats as a marker byte and
            // returns as -1.
            if (marker == -1) {
                PdfLog.log(this.getPosition(), "Bad DCT header");
                return false;
            }
            switch (marker) {
                case 196:
                    if (!readHuffmanTables()) {
                        return false;
                    }
                    break;
                // The restart segment must have length 4: the two length bytes plus the two-byte
                // interval.
                case 221:
                    if (readUnsignedShort() != 4) {
                        PdfLog.log(this.getPosition(), "Bad DCT restart interval");
                        return false;
                    }
                    restartInterval = readUnsignedShort();
                    break;
                case 224:
                    if (!readApp0()) {
                        return false;
                    }
                    break;
                case 238:
                    if (!readAdobe()) {
                        return false;
                    }
                    break;
                case 192:
                case 193: {
                    // baseline frame header
                    readUnsignedShort();
                    // The segment length is ignored; the fields are read in fixed order and only
                    // precision 8 is accepted.
                    int precision = source.read();
                    height = readUnsignedShort();
                    width = readUnsignedShort();
                    componentCount = source.read();
                    // A component count outside 1..4 is refused and componentCount is reset to 0
                    // so no stale records count as valid.
                    if (componentCount <= 0 || componentCount > 4) {
                        PdfLog.log(this.getPosition(), "Bad number of components in DCT stream");
                        componentCount = 0;
                        return false;
                    }
                    if (precision != 8) {
                        PdfLog.log(this.getPosition(), "Bad DCT precision " + precision);
                        return false;
                    }
                    for (int component = 0; component < componentCount; component++) {
                        components[component].id = source.read();
                        int sampling = source.read();
                        // The sampling byte holds the horizontal factor in its high nibble and the
                        // vertical in its low nibble.
                        components[component].sampleH = sampling >>> 4 & 0xF;
                        components[component].sampleV = sampling & 0xF;
                        components[component].quantTable = source.read();
                        if (!checkComponent(components[component])) {
                            return false;
                        }
                    }
                    progressive = false;
                    break;
                }
                case 194:
                    if (!readFrameHeader()) {
                        return false;
                    }
                    break;
                // Code 216 carries no data and is passed over.
                case 216:
                    break;
                case 217:
                    return false;
                case 218:
                    if (!readScanHeader()) {
                        return false;
                    }
                    scanFound = true;
                    break;
                case 219:
                    if (!readQuantTables()) {
                        return false;
                    }
                    break;
                // Codes from 224 up not handled above are skipped using their length, which counts
                // its own two bytes; any other unhandled code stops parsing.
                default:
                    if (marker >= 224) {
                        int length = readUnsignedShort() - 2;
                        for (int i = 0; i < length; i++) {
                            source.read();
                        }
                        break;
                    }
                    PdfLog.log(this.getPosition(), "Unknown DCT marker <" + Integer.toHexString(marker) + ">");
                    return false;
            }
        }
        return true;
    }

    /**
     * Reads length bits most significant first from the one-byte bitBuffer and sign-extends them.
     * With length 0 the loop is skipped and 1 << -1 uses Java's shift mask of 31, so 0 <
     * Integer.MIN_VALUE fails and 0 is returned. Returns 9999 on end of data or a marker.
     */
    private int receiveBits(int length) {
        int remaining = length;
        int value = 0;
        while (remaining > 0) {
            if (bitCount == 0) {
                int next = source.read();
                if (next == -1) {
                    return 9999;
                }
                // A 255 data byte is followed by a stuffed 0; extra 255 fill bytes are skipped,
                // and any other follower is a marker, which ends decoding.
                if (next == 255) {
                    int follow;
                    do {
                        follow = source.read();
                    } while (follow == 255);
                    if (follow != 0) {
                        PdfLog.log(this.getPosition(), "Bad DCT data: missing 00 after ff");
                        return 9999;
                    }
                }
                bitBuffer = next;
                bitCount = 8;
            }
            // When the buffered byte has more bits than needed, the top remaining bits are taken
            // and the rest stay for the next call.
            if (bitCount > remaining) {
                bitCount -= remaining;
                value = (value << remaining) + ((255 >> 8 - remaining) & (bitBuffer >>> bitCount));
                remaining = 0;
                continue;
            }
            value = (value << bitCount) + (bitBuffer & (255 >> 8 - bitCount));
            remaining -= bitCount;
            bitCount = 0;
        }
        // Example: length 3 and bits 010 = 2 give 2 - 7 = -5, while 101 = 5 stays 5.
        return value < 1 << length - 1 ? value - ((1 << length) - 1) : value;
    }

    /**
     * Decodes one canonical Huffman code bit by bit. Example: counts 0, 2, 1 for lengths 1 to 3
     * give codes 00 and 01 at length 2 and 100 at length 3; bits 100 fail at lengths 1 and 2 and
     * match at 3, giving values[2]. Returns 9999 on end of data, a marker or no match within 16
     * bits.
     */
    private int decodeHuffman(HuffmanTable table) {
        short code = 0;
        int length = 0;
        while (true) {
            if (bitCount == 0) {
                int next = source.read();
                if (next == -1) {
                    return 9999;
                }
                if (next == 255) {
                    int follow;
                    do {
                        follow = source.read();
                    } while (follow == 255);
                    if (follow != 0) {
                        PdfLog.log(this.getPosition(), "Bad DCT data: missing 00 after ff");
                        return 9999;
                    }
                }
                bitBuffer = next;
                bitCount = 8;
            }
            int bit = bitBuffer >>> bitCount - 1 & 1;
            --bitCount;
            code = (short) ((code << 1) + bit);
            ++length;
            // Codes of each length run from valOffset up to maxCode - 1; a code that failed at
            // length n is at least maxCode[n], so after doubling it is at least valOffset[n + 1],
            // and the one upper test is enough.
            if (code < table.maxCode[length]) {
                short sub = (short) (code - table.valOffset[length]);
                return table.values[table.valPtr[length] + sub];
            }
            if (length >= 16) {
                PdfLog.log(this.getPosition(), "Bad Huffman code in DCT stream");
                return 9999;
            }
        }
    }

    /**
     * Converts the MCU starting at column mcuX in the row buffers, in place, visiting only rows
     * and columns that are multiples of step, the positions storeBlock filled.
     */
    private void convertColor(int mcuX, boolean setBlack, int step) {
        if (componentCount == 3) {
            // Three components are converted only when adobeTransform is non-zero; otherwise the
            // samples stay as decoded.
            if (adobeTransform != 0) {
                for (int r = 0; r < mcuHeight; r += step) {
                    for (int col = 0; col < mcuWidth; col += step) {
                        int[] rr = channel0Rows[r];
                        int x = mcuX + col;
                        int lum = rr[x];
                        int cb = channel1Rows[r][x] - 128;
                        int cr = channel2Rows[r][x] - 128;
                        int lum16 = lum << 16;
                        channel0Rows[r][x] = clampTable[(91881 * cr + lum16 + 32768 >> 16) + 256];
                        channel1Rows[r][x] = clampTable[(-22553 * cb + lum16 + cr * -46802 + 32768 >> 16) + 256];
                        channel2Rows[r][x] = clampTable[(lum16 + cb * 116130 + 32768 >> 16) + 256];
                    }
                }
            }
        } else if (componentCount == 4) {
            for (int r = 0; r < mcuHeight; r += step) {
                int[] cd = channel0Rows[r];
                int[] cm = channel1Rows[r];
                int[] cy = channel2Rows[r];
                int[] ck = channel3Rows[r];
                for (int col = 0; col < mcuWidth; col += step) {
                    int x = mcuX + col;
                    int c;
                    int m;
                    int y;
                    int k;
                    // With the transform, the first three channels are converted from luma and
                    // chroma as for three components and k = 255 - black; without it, all four are
                    // inverted.
                    if (adobeTransform != 0) {
                        int lum = cd[x];
                        int cb = cm[x] - 128;
                        int cr = cy[x] - 128;
                        int black = ck[x];
                        int lum16 = lum << 16;
                        c = clampTable[256 + (lum16 + 91881 * cr + 32768 >> 16)];
                        m = clampTable[(lum16 + -22553 * cb + cr * -46802 + 32768 >> 16) + 256];
                        y = clampTable[(lum16 + cb * 116130 + 32768 >> 16) + 256];
                        k = 255 - black;
                    } else {
                        c = 255 - cd[x];
                        m = 255 - cm[x];
                        y = 255 - cy[x];
                        k = 255 - ck[x];
                    }
                    int cyanInv;
                    int magentaInv;
                    int yellowInv;
                    int blackInv;
                    int cyan;
                    int magenta;
                    int yellow;
                    // cyan, magenta, yellow and k are the amounts used in the weights and the Inv
                    // variables their complements to 255; setBlack swaps each pair, which inverts
                    // all four inputs.
                    if (!setBlack) {
                        cyanInv = 255 - c;
                        magentaInv = 255 - m;
                        yellowInv = 255 - y;
                        blackInv = 255 - k;
                        cyan = c;
                        magenta = m;
                        yellow = y;
                    } else {
                        cyan = 255 - c;
                        magenta = 255 - m;
                        yellow = 255 - y;
                        cyanInv = c;
                        magentaInv = m;
                        yellowInv = y;
                        blackInv = k;
                        k = 255 - k;
                    }
                    // interpolate between the RGB values of the CMYK cube corners
                    int yk = yellow * k >> 2;
                    int cm2 = cyan * magenta;
                    // wCmyk keeps 16 more bits than the weights shifted by 18, so adding it
                    // unscaled is the same as a corner colour of 65536 in every channel.
                    int wCmyk = cm2 * yk >> 2;
                    int cmInv = cyan * magentaInv;
                    int wCmInvYk = cmInv * yk >> 18;
                    int mcInv = magenta * cyanInv;
                    int wMcInvYk = mcInv * yk >> 18;
                    int cmBothInv = cyanInv * magentaInv;
                    int wBothInvYk = yk * cmBothInv >> 18;
                    int red = 60654 * wCmInvYk + wCmyk + 11823 * wBothInvYk;
                    int green = wCmyk + 44460 * wMcInvYk + 12596 * wBothInvYk;
                    int blue = 35979 * wCmInvYk + wCmyk + 61427 * wMcInvYk + 37519 * wBothInvYk;
                    int ykInv = yellow * blackInv >> 2;
                    // Corners whose yellow-and-black factor is 63 or less are left out of the sum.
                    if (ykInv > 63) {
                        int wCm = cm2 * ykInv >> 18;
                        red = red + 8998 * wCm + (cmInv * ykInv >> 18) * 9254;
                        int wMc = mcInv * ykInv >> 18;
                        green = green + 7969 * wCm + 3854 * wMc;
                        blue = blue + 8225 * wCm + wMc * 9254 + 511 * (ykInv * cmBothInv >> 18);
                    }
                    int yInvK = k * yellowInv >> 2;
                    int w0 = cm2 * yInvK >> 18;
                    int w1 = cmInv * yInvK >> 18;
                    int w2 = mcInv * yInvK >> 18;
                    int w3 = cmBothInv * yInvK >> 18;
                    int red2 = red + 65536 * w0 + 60909 * w1 + 13881 * w3;
                    int green2 = green + 62194 * w0 + 7196 * w1 + 42664 * w2 + 13887 * w3;
                    int blue2 = blue + 9254 * w1 + 20559 * w2 + 14647 * w3;
                    int yInvKInv = yellowInv * blackInv >> 2;
                    if (yInvKInv > 63) {
                        int w4 = cm2 * yInvKInv >> 18;
                        red2 = red2 + 7196 * w4 + 8736 * (cmInv * yInvKInv >> 18);
                        green2 = green2 + 6685 * w4 + 4882 * (mcInv * yInvKInv >> 18);
                    }
                    // >> 20 removes the combined scale of weights and corner colours; results
                    // above 255 are capped, and channel 3 keeps its input.
                    int outRed = red2 >> 20;
                    int outGreen = green2 >> 20;
                    int outBlue = blue2 >> 20;
                    if (outRed > 255) {
                        outRed = 255;
                    }
                    cd[x] = outRed;
                    if (outGreen > 255) {
                        outGreen = 255;
                    }
                    cm[x] = outGreen;
                    if (outBlue > 255) {
                        outBlue = 255;
                    }
                    cy[x] = outBlue;
                }
            }
        }
    }

    /**
     * Decodes one MCU row for the lazy path: for each MCU across the width it checks restart
     * markers, decodes, transforms and stores every block of every component into planes, then
     * converts that MCU's colour. Returns false on a wrong restart marker or a failed block,
     * leaving the row partly filled.
     */
    private boolean decodeAllBlocks(boolean setBlack, int step) {
        int[] block = new int[64];
        int[] samples = new int[64];
        int mcuX = 0;
        while (mcuX < width) {
            if (restartInterval > 0 && restartCountdown == 0) {
                if (nextMarker() != expectedRstMarker) {
                    PdfLog.log(this.getPosition(), "Bad DCT data: incorrect restart marker");
                    return false;
                }
                if (++expectedRstMarker == 216) {
                    expectedRstMarker = 208;
                }
                this.restartDecoder();
            }
            int c = 0;
            while (c < componentCount) {
                int[][] p = planes[c];
                int hScale = components[c].sampleH;
                int vScale = components[c].sampleV;
                int blockWidth = mcuWidth / hScale;
                int blockHeight = mcuHeight / vScale;
                int hBlocks = blockWidth / 8;
                int vBlocks = blockHeight / 8;
                int y = 0;
                while (y < mcuHeight) {
                    int x = 0;
                    while (x < mcuWidth) {
                        // Each block is placed at the MCU's column plus its offset x and at row y
                        // of the MCU row, with upsampling by hBlocks and vBlocks.
                        if (!this.decodeBlock(dcTables[scan.dcTable[c]], acTables[scan.acTable[c]], components[c], block, 1)) {
                            return false;
                        }
                        this.idctBlock(quantTables[components[c].quantTable], block, samples, 1);
                        this.storeBlock(samples, p, hBlocks, vBlocks, mcuX + x, y, 1);
                        x += blockWidth;
                    }
                    y += blockHeight;
                }
                ++c;
            }
            --restartCountdown;
            this.convertColor(mcuX, false, 1);
            mcuX += mcuWidth;
        }
        return true;
    }

    /**
     * Continues a code longer than 8 bits after the lookahead missed: the 8 peeked bits become the
     * code so far and bits are added one at a time from length 9 to 16, refilling with fillBits.
     * Returns 9999 when data runs out or nothing matches by 16 bits.
     */
    private int decodeHuffmanSlow(HuffmanTable table) {
        bitCount -= 8;
        short code = (short) (bitBuffer >>> bitCount & 0xFF);
        int length = 8;
        do {
            if (bitCount < 8 && fillBits() == -1) {
                return 9999;
            }
            int bit = bitBuffer >>> bitCount - 1 & 1;
            --bitCount;
            code = (short) ((code << 1) + bit);
            ++length;
            if (code < table.maxCode[length]) {
                short sub = (short) (code - table.valOffset[length]);
                return table.values[table.valPtr[length] + sub];
            }
        } while (length < 16);
        PdfLog.log(this.getPosition(), "Bad Huffman code in DCT stream");
        return 9999;
    }

    /**
     * For every 8-bit prefix t, finds the shortest code of length 1 to 8 that t starts with,
     * testing t's top symbolLength bits against maxCode as decodeHuffman does. Example: a 2-bit
     * code 01 gives all 64 prefixes 01xxxxxx length 2. With no match the length ends at 9 and the
     * value at 0, which sends callers to decodeHuffmanSlow.
     */
    private static void buildLookup(HuffmanTable table) {
        // Both arrays are assigned to the table only after both are allocated, so an allocation
        // failure leaves lookahead null.
        try {
            if (table.lookahead == null) {
                int[] lookahead = new int[256];
                int[] fastSymbol = new int[256];
                table.lookahead = lookahead;
                table.fastSymbol = fastSymbol;
                for (int t = 0; t < 256; t++) {
                    int symbolLength = 1;
                    short symbol;
                    while (true) {
                        if (symbolLength > 8) {
                            symbol = 0;
                            break;
                        }
                        int code = t >>> 8 - symbolLength;
                        if (code < table.maxCode[symbolLength]) {
                            int sub = code - table.valOffset[symbolLength];
                            symbol = table.values[table.valPtr[symbolLength] + sub];
                            break;
                        }
                        ++symbolLength;
                    }
                    lookahead[t] = symbolLength;
                    fastSymbol[t] = symbol;
                }
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            // lookup tables are left unset
        }
    }

    /**
     * Drops any leftover bits so decoding resumes at the byte after the marker, reloads
     * restartCountdown, zeroes every DC predictor and ends any end-of-band run; called at the
     * start of each scan and after each restart marker.
     */
    private void restartDecoder() {
        bitCount = 0;
        restartCountdown = restartInterval;
        for (int component = 0; component < componentCount; component++) {
            components[component].dcPred = 0;
        }
        eobRun = 0;
    }

    /**
     * Returns the next bit of entropy-coded data, fetching and unstuffing a byte when the current
     * one is used up, or -1 on end of data or a marker.
     */
    private int readBit() {
        if (bitCount == 0) {
            int next = source.read();
            if (next == -1) {
                return -1;
            }
            if (next == 255) {
                int follow;
                do {
                    follow = source.read();
                } while (follow == 255);
                if (follow != 0) {
                    PdfLog.log(this.getPosition(), "Bad DCT data: missing 00 after ff");
                    return -1;
                }
            }
            bitBuffer = next;
            bitCount = 8;
        }
        int bit = bitBuffer >>> bitCount - 1 & 1;
        --bitCount;
        return bit;
    }

    /**
     * Reads the progressive frame header the same way as the baseline one in readMarkers, ignoring
     * the segment length, and marks the stream progressive.
     */
    private boolean readFrameHeader() {
        this.readUnsignedShort();
        int precision = source.read();
        height = this.readUnsignedShort();
        width = this.readUnsignedShort();
        componentCount = source.read();
        if (componentCount <= 0 || componentCount > 4) {
            PdfLog.log(this.getPosition(), "Bad number of components in DCT stream");
            componentCount = 0;
            return false;
        }
        if (precision != 8) {
            PdfLog.log(this.getPosition(), "Bad DCT precision " + precision);
            return false;
        }
        int component = 0;
        do {
            if (component >= componentCount) break;
            components[component].id = source.read();
            int ssxssy = source.read();
            components[component].sampleH = ssxssy >>> 4 & 0xF;
            components[component].sampleV = ssxssy & 0xF;
            components[component].quantTable = source.read();
            if (!checkComponent(components[component])) {
                return false;
            }
            ++component;
        } while (true);
        progressive = true;
        return true;
    }

    /**
     * Sampling factors must be 1 to 4 and the table index 0 to 3; the factor limit keeps mcuWidth
     * and mcuHeight at most 32, which the 32 row slots in planes depend on.
     */
    private boolean checkComponent(ComponentInfo info) {
        if (info.sampleH < 1 || info.sampleH > 4 || info.sampleV < 1 || info.sampleV > 4
                || info.quantTable < 0 || info.quantTable >= 4) {
            PdfLog.log(this.getPosition(), "Bad DCT component parameters");
            return false;
        }
        return true;
    }

    /**
     * Parses a scan header into scan. Example: three components give a length field of 12; minus 2
     * for the length bytes and 1 for the count leaves 9 = 2 × 3 + 3, two bytes per component plus
     * three trailing bytes.
     */
    private boolean readScanHeader() {
        int length = this.readUnsignedShort() - 2;
        scan.count = source.read();
        if (scan.count <= 0 || scan.count > 4) {
            PdfLog.log(this.getPosition(), "Bad number of components in DCT stream");
            scan.count = 0;
            return false;
        }
        length--;
        if (length != 2 * scan.count + 3) {
            PdfLog.log(this.getPosition(), "Bad DCT scan info block");
            return false;
        }
        // Only a scan listing every component counts as interleaved; this decides between the lazy
        // and full-image paths in reset.
        interleaved = scan.count == componentCount;
        for (int component = 0; component < componentCount; component++) {
            scan.present[component] = false;
        }
        for (int component = 0; component < scan.count; component++) {
            int id = source.read();
            int component2;
            // Components usually appear in frame order, so the same position is tried before
            // searching all ids.
            if (id == components[component].id) {
                component2 = component;
            } else {
                for (component2 = 0; component2 < componentCount && id != components[component2].id; component2++) {
                }
                if (component2 == componentCount) {
                    PdfLog.log(this.getPosition(), "Bad DCT component ID in scan info block");
                    return false;
                }
            }
            scan.present[component2] = true;
            int tables = source.read();
            scan.dcTable[component2] = tables >>> 4 & 0xF;
            scan.acTable[component2] = tables & 0xF;
            // tables < 0 catches end of data, where source.read gave -1.
            if (tables < 0 || scan.dcTable[component2] >= 4 || scan.acTable[component2] >= 4) {
                PdfLog.log(this.getPosition(), "Bad DCT Huffman table");
                return false;
            }
        }
        scan.spectralStart = source.read();
        scan.spectralEnd = source.read();
        // The band must satisfy 0 <= spectralStart <= spectralEnd <= 63.
        if (scan.spectralStart < 0 || scan.spectralEnd < 0 || scan.spectralStart > scan.spectralEnd || scan.spectralEnd > 63) {
            PdfLog.log(this.getPosition(), "Bad DCT scan info block");
            return false;
        }
        int ssasha = source.read();
        // High nibble: previous bit position; low nibble: the shift applied to values decoded in
        // this scan.
        scan.approxHigh = ssasha >>> 4 & 0xF;
        scan.approxLow = ssasha & 0xF;
        return true;
    }

    /**
     * Each table takes one index byte plus 64 bytes, or 128 when the high nibble selects 16-bit
     * entries, which is why length drops by 65 or 129.
     */
    private boolean readQuantTables() {
        int length = this.readUnsignedShort() - 2;
        while (length > 0) {
            int index = source.read();
            int type = index >> 4 & 0xF;
            index &= 0xF;
            if (type > 1 || index >= 4) {
                PdfLog.log(this.getPosition(), "Bad DCT quantization table");
                return false;
            }
            // The count grows only when tables are defined in order starting from 0.
            if (index == quantTableCount) {
                quantTableCount = index + 1;
            }
            int i = 0;
            while (i < 64) {
                if (type != 0) {
                    quantTables[index][zigzagOrder[i]] = (short)this.readUnsignedShort();
                } else {
                    quantTables[index][zigzagOrder[i]] = (short)source.read();
                }
                ++i;
            }
            if (type != 0) {
                length -= 129;
                continue;
            }
            length -= 65;
        }
        return true;
    }

    /**
     * Each table takes 1 index byte, 16 count bytes and sum value bytes; the loop charges all
     * three against length.
     */
    private boolean readHuffmanTables() {
        int sum;
        for (int length = this.readUnsignedShort() - 2; length > 0; length -= sum) {
            HuffmanTable table;
            int index = source.read();
            --length;
            if ((index & 0xF) >= 4) {
                PdfLog.log(this.getPosition(), "Bad DCT Huffman table");
                return false;
            }
            // Bit 0x10 of the index byte selects the AC set, the low nibble the table number,
            // which must be below 4.
            if ((index & 0x10) != 0) {
                if ((index & 0xF) >= acTableCount) {
                    acTableCount = (index & 0xF) + 1;
                }
                table = acTables[index & 0xF];
            } else {
                if ((index & 0xF) >= dcTableCount) {
                    dcTableCount = (index & 0xF) + 1;
                }
                table = dcTables[index & 0xF];
            }
            sum = 0;
            short code = 0;
            // Builds canonical code bounds: valOffset is the first code of each length, maxCode
            // one past the last, valPtr the index of its first value, and the next length starts
            // at (maxCode) << 1.
            for (int i = 1; i <= 16; ++i) {
                int count = source.read();
                table.valPtr[i] = (short)sum;
                table.valOffset[i] = code;
                table.count[i] = (short)count;
                int next = code + count;
                table.maxCode[i] = (short)next;
                sum += count;
                code = (short)(next << 1);
            }
            length -= 16;
            int i = 0;
            while (i < sum) {
                table.values[i] = (short)source.read();
                ++i;
            }
        }
        return true;
    }

    /**
     * Reads the segment handled for code 224; its length counts the two length bytes. When at
     * least five data bytes exist they are compared with the expected signature, and the rest is
     * skipped.
     */
    private boolean readApp0() {
        byte[] buf = new byte[5];
        int length = this.readUnsignedShort() - 2;
        if (length >= 5) {
            int i = 0;
            while (i < 5) {
                int c = source.read();
                if (c == -1) {
                    PdfLog.log(this.getPosition(), "Bad DCT APP0 marker");
                    return false;
                }
                buf[i] = (byte)c;
                ++i;
            }
            length -= 5;
            // Only a match sets jfif; any other content is read past without effect.
            if (buf[0] == 74 && buf[1] == 70 && buf[2] == 73 && buf[3] == 70 && buf[4] == 0) {
                jfif = true;
            }
        }
        while (length > 0) {
            int c = source.read();
            if (c == -1) {
                PdfLog.log(this.getPosition(), "Bad DCT APP0 marker");
                return false;
            }
            --length;
        }
        return true;
    }

    /**
     * Reads the segment handled for code 238. Its length counts the two length bytes, so consumed
     * starts at 14 after the 12 bytes read. A matching signature sets adobeTransform from the
     * twelfth byte; any other content, or a shorter segment, fails the whole header.
     */
    private boolean readAdobe() {
        byte[] buf = new byte[12];
        int length = this.readUnsignedShort();
        int consumed = 14;
        if (length >= 14) {
            boolean complete = true;
            for (int i = 0; i < 12; i++) {
                int c = source.read();
                if (c == -1) {
                    complete = false;
                    break;
                }
                buf[i] = (byte)c;
            }
            if (complete && buf[0] == 65 && buf[1] == 100 && buf[2] == 111 && buf[3] == 98 && buf[4] == 101) {
                adobeTransform = buf[11] & 0xFF;
                while (true) {
                    if (consumed >= length) {
                        return true;
                    }
                    if (source.read() == -1) {
                        break;
                    }
                    consumed++;
                }
            }
        }
        PdfLog.log(this.getPosition(), "Bad DCT Adobe APP14 marker");
        return false;
    }

    /**
     * Skips bytes until a 255, then skips fill bytes and returns the next code; 255 followed by 0
     * is stuffed data and scanning goes on. End of data returns -1.
     */
    private int nextMarker() {
        while (true) {
            int c = source.read();
            if (c != 255 && c != -1) {
                continue;
            }
            int c2;
            do {
                c2 = source.read();
            } while (c2 == 255);
            if (c2 != 0) {
                return c2;
            }
        }
    }

    /**
     * Like nextMarker but reads through inputBuffer, for the convertColorRows path; clearing
     * bitCount discards padding bits left in the window.
     */
    private int nextRestartMarker() {
        bitCount = 0;
        if (pendingMarker != -1) {
            int m = pendingMarker;
            pendingMarker = -1;
            return m;
        }
        while (true) {
            int c = this.readByte();
            if (c != 255 && c != -1) {
                continue;
            }
            int c2;
            do {
                c2 = this.readByte();
            } while (c2 == 255);
            if (c2 != 0) {
                return c2;
            }
        }
    }

    /**
     * Big-endian 16-bit value, or -1 if either byte is missing.
     */
    private int readUnsignedShort() {
        int b1;
        int b0 = source.read();
        if (b0 == -1) {
            return -1;
        }
        if ((b1 = source.read()) == -1) {
            return -1;
        }
        return (b0 << 8) + b1;
    }

    /**
     * Refills inputBuffer from the start; a read error counts as end of data.
     */
    private int fillBuffer() {
        try {
            bufferLen = source.readBytes(inputBuffer, 0, 4096);
        }
        catch (IOException ignored) {
            bufferLen = -1;
        }
        bufferPos = 0;
        return bufferLen;
    }

    /**
     * Tops the 32-bit window up to more than 24 bits, unstuffing 255 0 pairs, and returns
     * bitCount. Example: with 20 bits pending, one byte is read, leaving 28. Returns -1 at end of
     * data, or when a marker was already met.
     */
    private int fillBits() {
        if (pendingMarker == -1) {
            while (bitCount <= 24) {
                if (bufferPos >= bufferLen && this.fillBuffer() <= 0) {
                    return -1;
                }
                int next = inputBuffer[bufferPos++] & 0xFF;
                if (next == 255) {
                    int follow;
                    do {
                        if (bufferPos >= bufferLen && this.fillBuffer() <= 0) {
                            return -1;
                        }
                        follow = inputBuffer[bufferPos++] & 0xFF;
                    } while (follow == 255);
                    if (follow != 0) {
                        // a marker ends the entropy-coded data; pad the remaining bits
                        pendingMarker = follow;
                        // Zero bits pad the window to 32 so pending codes can still be peeked; the
                        // marker is kept for nextRestartMarker.
                        bitBuffer <<= 32 - bitCount;
                        bitCount = 32;
                        break;
                    }
                }
                // Older bits move up by 8; consumed bits above bitCount fall off the top.
                bitBuffer = next | bitBuffer << 8;
                bitCount += 8;
            }
            return bitCount;
        }
        // A marker is already pending, so no data bits remain; this is logged and reported as end
        // of data.
        PdfLog.log(this.getPosition(), "Bad DCT data: missing 00 after ff");
        return -1;
    }

    /**
     * Next byte from inputBuffer as 0..255, refilling when empty, or -1 at end of data.
     */
    private int readByte() {
        int next;
        if (bufferPos >= bufferLen) {
            if (this.fillBuffer() <= 0) {
                return -1;
            }
            next = inputBuffer[bufferPos++];
        } else {
            next = inputBuffer[bufferPos++];
        }
        next &= 0xFF;
        return next;
    }

    /**
     * Same as read without advancing the cursor; on the lazy path it may still decode the next MCU
     * row, and a failure ends the stream as in read.
     */
    @Override
    final int peek() {
        if (outRow >= height) {
            return -1;
        }
        if (!progressive && interleaved) {
            if (bufRow >= mcuHeight) {
                if (!this.decodeAllBlocks(false, 1)) {
                    outRow = height;
                    return -1;
                }
                outComponent = 0;
                outColumn = 0;
                bufRow = 0;
            }
            return planes[outComponent][bufRow][outColumn] & 0xFF;
        }
        // Full-image path: returns the stored sample at the cursor without moving it.
        return pixelPlanes[outComponent][outRow * stride + outColumn];
    }
}
