/*
 * Parses a metafile blip. After the 16-byte UID, and 16 skipped bytes for an odd instance, load
 * reads a 34-byte header into _cb, the bounds rectangle, the size point, _cbSize and two one-byte
 * fields, then keeps the remaining bytes as _imageData. getBinary returns that data inflated
 * through BlipInflater for blip types 2, 7 and 10, cached under a key built from the UID and
 * header fields, and returns the raw data for other types.
 */
package com.tf.drawing.filter.record;

import com.tf.base.TFLog;
import com.tf.common.filter.crypto.Decryptor;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.common.util.BlipInflater;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.MHeader;
import com.tf.io.CountingInputStream;
import com.seltatec.io.ByteArrayRoBinary;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.PartialRoBinary;
import com.seltatec.io.RoBinary;

import com.tf.awt.Point;
import com.tf.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;

/**
 * MSO meta blip
 */
public class MsofbtBlipMeta extends MsofbtBlip {
	public MsofbtBlipMeta(MHeader h, DocumentSession session) {
		super(h, session);
    }

    private int _cb;

    private Rectangle _rcBounds = new Rectangle();

    private Point _ptSize = new Point();

    private int _cbSize;

    private int _fCompression;

    private int _fFilter = 0xfe;

    @Override
    public final void load(RoBinary data) {
        int inst = getInstance();

        InputStream in = null;

        try {

	        // Read _rgbUid
	        in = data.openStream();

            in.read(_rgbUid);

            Decryptor decr = EncryptedDocument.getDecryptor();
            if (decr != null && decr.isActive(2)) {
                _rgbUid = decr.decrypt(_rgbUid);
            }

	        if (((inst) & 0x01) == 0x01) {
	            in.skip(16);
	        }

	        // 4 + 16 + 8 + 4 + 1 + 1 = 34 bytes: _cb, four rectangle values, two point values,
	        // _cbSize, then the compression and filter bytes.
	        byte[] bb = new byte[34];
	        in.read(bb);

            if (decr != null && decr.isActive(2)) {
                bb = decr.decrypt(bb);
            }

	        _cb = ByteUtils.packBytes4(bb[0],bb[1],bb[2],bb[3]);

	        // The four values go into x, y, width and height in the order they are read.
	        _rcBounds.x = ByteUtils.packBytes4(bb[4],bb[5],bb[6],bb[7]);
	        _rcBounds.y = ByteUtils.packBytes4(bb[8],bb[9],bb[10],bb[11]);
	        _rcBounds.width = ByteUtils.packBytes4(bb[12],bb[13],bb[14],bb[15]);
	        _rcBounds.height = ByteUtils.packBytes4(bb[16],bb[17],bb[18],bb[19]);
	        _ptSize.x = ByteUtils.packBytes4(bb[20],bb[21],bb[22],bb[23]);
	        _ptSize.y = ByteUtils.packBytes4(bb[24],bb[25],bb[26],bb[27]);

	        _cbSize = ByteUtils.packBytes4(bb[28],bb[29],bb[30],bb[31]);
	        // Java bytes are signed, so a stored 0xFE gives -2 here, not the 254 that _fFilter
	        // starts with.
	        _fCompression = bb[32];
	        _fFilter = bb[33];

            // Image Data
            if (decr != null && decr.isActive(2)) {
                // The counted position, 50 or 66, marks where the encrypted image begins.
                int len = (int) ((CountingInputStream) in).getCount();
                byte[] plain = decr.decrypt(data.copyToBytes(len, data.length() - len));
                _imageData = new ByteArrayRoBinary(plain);
            } else {
            	// 16 UID bytes plus the 34-byte header give 50, and the 16 bytes skipped for an
            	// odd instance make 66.
            	int off = ((inst & 0x01) == 0x01) ? 66 : 50;
            	_imageData = new PartialRoBinary(data, off, data.length() - off);
            }

            if (!isAllZero(_rgbUid))
                _imageData.md4 = _rgbUid;
	        else
		        _imageData.md4 = _imageData.getMd4(true);

        } catch (Exception e) {
	        TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
        } finally {
            if (null != in) {
                try{
                    in.close();
                } catch (IOException e) {
                    //Ignore this except
                }
            }
        }
    }

    @Override
    public final RoBinary getBinary() {
        RoBinary binary = super.getBinary();
        if (binary == null) {
            return null;
        }
        try {
            // The type comes from the inherited mapping of the instance; any Throwable while
            // inflating is logged, and the raw binary is returned instead.
            int blipType = getBlipType();
            if (blipType == 2 || blipType == 7 || blipType == 10) {
                String key = buildCacheKey();
                return BlipInflater.inflate(binary, "inflatedBlip/" + key, session);
            }
        } catch (Throwable t) {
            TFLog.warnWithThrowable(TFLog.Category.DRAWING, t.getMessage(), t);
        }
        return binary;
    }

    /**
     * Concatenates the UID bytes in hex without leading zeros, then _cb, _cbSize and _fFilter in
     * hex. For example, UID bytes 01 AB followed by zeros, _cb 16, _cbSize 32 and _fFilter -2 give
     * 1ab000000000000001020fffffffe.
     */
    private String buildCacheKey() {
        StringBuffer key = new StringBuffer();
        if (_rgbUid != null) {
            for (byte b : _rgbUid) {
                key.append(Integer.toHexString(b & 0xFF));
            }
        }
        key.append(Integer.toHexString(_cb));
        key.append(Integer.toHexString(_cbSize));
        key.append(Integer.toHexString(_fFilter));
        return key.toString();
    }
}
