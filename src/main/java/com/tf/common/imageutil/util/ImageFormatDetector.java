/*
 * Classifies binary data as an image type by inspecting its header bytes, returning an int code,
 * or -1 when no check matches. getImageFormatType first runs the isGif to isTiff checks, on a
 * 10-byte header copy when the input is cacheable and longer than 10 bytes. It then runs the
 * isWmf, isEmf and isPict checks on the full input. Finally, for gzip data, it inflates the start
 * and tests that for isWmf or isTiff. Each call is timed by one static timer shared across all
 * calls.
 */
package com.tf.common.imageutil.util;

import com.tf.base.DebugLog;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.imageutil.ImageHeaderParser;
import com.tf.common.util.GzipUtil;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class ImageFormatDetector {

    private static TimeMeasure timer = TimeMeasure.create("TFImageFormatManager.getImageFormatType");

    public static int getImageFormatType(RoBinary file) {
        if (timer != null)
            timer.start();
        int result = -1;

        RoBinary mappedBuffer;
        // Inputs that are not cacheable, or are 10 bytes or shorter, go to the checks unchanged.
        if (file.isCacheable() && file.length() > 10) { // only the header bytes are needed
            // debug output is suppressed while copying the header
            boolean flag = DebugLog.debugFlag;
            // DebugLog.debugFlag is a global static, so the previous value is saved and restored
            // around the copy.
            DebugLog.debugFlag = false;
            mappedBuffer = new ByteArrayRoBinary(file.copyToBytes(0, 10));
            DebugLog.debugFlag = flag;
        } else {
            mappedBuffer = file;
        }

        // The first matching check wins, so this order sets precedence: for example, data passing
        // both isJpeg and isPng yields 0.
        if (ImageHeaderParser.isGif(mappedBuffer))
            result = 1;
        else if (ImageHeaderParser.isJpeg(mappedBuffer))
            result = 0;
        else if (ImageHeaderParser.isPng(mappedBuffer))
            result = 3;
        else if (ImageHeaderParser.isBmp(mappedBuffer))
            result = 4;
        else if (ImageHeaderParser.isTiff(mappedBuffer))
            result = 2;

        // These checks take the original file rather than mappedBuffer, so they are not limited to
        // the 10-byte copy.
        if (result == -1) {
            if (ImageHeaderParser.isWmf(file)) {
                result = 7;
            } else if (ImageHeaderParser.isEmf(file)) {
                result = 9;
            } else if (ImageHeaderParser.isPict(file)) {
                result = 8;
            } else if (GzipUtil.isGzipped(file)) {
                try {
                    InputStream input = file.openStream();
                    GZIPInputStream gis = new GZIPInputStream(input);

                    int headerBufferSize = 1024;
                    byte[] headerBuffer = new byte[headerBufferSize];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    gis.read(headerBuffer);
                    // Only the first 50 bytes of the decompressed data reach the checks below.
                    baos.write(headerBuffer, 0, 50); // writes 50 bytes into bytearraystream.

                    gis.close();
                    baos.close();
                    input.close();

                    RoBinary roBinary = RoBinary.fromBytes(baos.toByteArray());

                    // Compressed data that passes isWmf gives 12 and data that passes isTiff gives
                    // 11; any other compressed content leaves -1.
                    if (ImageHeaderParser.isWmf(roBinary)) {
                        result = 12;
                    } else if (ImageHeaderParser.isTiff(roBinary)) {
                        result = 11;
                    }
                } catch (IOException e) {
                    // An IOException leaves the result at -1; the trace is printed only when
                    // debugging is enabled.
                    if (DebugLog.getDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (timer != null)
            timer.stop();
        return result;
    }

    public final static byte gifHeaderBytes[] = new byte[] { (byte) 0x46, (byte) 0x38, (byte) 0x39, (byte) 0x61 };
}
