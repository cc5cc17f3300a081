/*
 * Parses a picture blip payload. load reads a 16-byte UID, skips 16 more bytes when the instance
 * is odd, reads one flag byte and keeps every remaining byte as _imageData; when an active
 * decryptor is present, the UID and the image are decrypted. The UID becomes the image's md4, or a
 * digest is computed when the UID is all zero. getBlipType maps the instance to a picture type
 * code and, for one code, checks the loaded bytes, so its answer depends on load having run.
 */
package com.tf.drawing.filter.record;

import com.tf.base.TFLog;
import com.tf.common.filter.crypto.Decryptor;
import com.tf.common.filter.crypto.EncryptedDocument;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.io.CountingInputStream;
import com.seltatec.io.Flaggable;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.MSByteArrayRoBinary;
import com.seltatec.io.MSPartialRoBinary;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

/**
 * Blip record holding image data.
 */
public class MsofbtBlip extends MAtom {
    protected byte[] _rgbUid = new byte[16];

    protected RoBinary _imageData = null;

	protected DocumentSession session;

    public MsofbtBlip(MHeader h, DocumentSession session) {
        super(h);
		this.session = session;
    }
    /**
     * The byte read after the UID, passed on to the image binary as its flag; it stays 0xff until
     * load reads it and is -1 if the stream ended there.
     */
    private int _flag = 0xff;

    public void load(RoBinary data) {
        int inst = getInstance();

        InputStream in = null;
        try {
            in = data.openStream();

            in.read(_rgbUid);

            Decryptor decr = EncryptedDocument.getDecryptor();
            if (decr != null && decr.isActive(2)) {
                _rgbUid = decr.decrypt(_rgbUid);
            }

            // With an odd instance the image starts after 16 + 16 + 1 = 33 bytes, otherwise after
            // 16 + 1 = 17.
            if (((inst) & 0x01) == 0x01) {
                in.skip(16);
            }

            // Save flag of the file.
            _flag = in.read();

            // Image Data
            int len = (int) ((CountingInputStream) in).getCount();
            int restLength = data.length() - len;

            // Encrypted images are decrypted into a byte copy; otherwise the image is the range of
            // data starting at len, restLength bytes long.
            if (decr != null && decr.isActive(2)) {
            	byte[] plain = decr.decrypt(data.copyToBytes(len, restLength));
            	_imageData = new MSByteArrayRoBinary(plain);
            } else {
                _imageData = new MSPartialRoBinary(data, len, restLength);
            }
            ((Flaggable) _imageData).setFlag(_flag);

            if (!isAllZero(_rgbUid)) {
                _imageData.md4 = _rgbUid;
            }
            else {
                // With an all-zero UID, the md4 is computed from the image bytes instead.
                _imageData.md4 = _imageData.getMd4(true);
            }

        }
        catch (Exception e) {
            // Any failure is only logged; fields set before it keep their new values and the rest
            // keep their defaults.
            TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.toString();         // Ignore this except
                }
            }
        }

    }

    /**
     * @return the size of the picture data, 0 before load has read it
     */
    public final int getDataSize() {
        return _imageData == null ? 0 : _imageData.length();
    }

    /**
     * Returns true for an empty array as well.
     */
    protected static boolean isAllZero(byte[] data) {
        for (byte c : data) {
            if (c != 0) {
                return false;
            }
        }
        return true;
    }

    public final int getBlipType() {
        int blipType = -1;
        int type = getInstance();
        // Clearing the low bit maps an even instance and the next odd one to the same type, so
        // 1131 is handled as 1130 and gives 1; instances not listed give -1.
        if (((type) & 0x01) == 0x01) type--;

        switch (type) {
            case 534:
                blipType = 2;
                break;
            case 980:
                blipType = 7;
                break;
            case 1130:
                blipType = 1;
                break;
            case 1346:
                blipType = 10;
                break;
            case 1760:
                blipType = 4;
                break;
            case 1960:
                blipType = 6;
                break;
        }
        // the stored data may be in another format than the record type says
        if (blipType == 4) {
        	// Only code 4 is rechecked, and only once load has set _imageData; the detector's
        	// answer replaces 4 whenever it differs.
        	if (_imageData != null) {
				int imgType = ImageFormatDetector.getImageFormatType(_imageData);
				if (4 != imgType) {
					blipType = imgType;
				}
            }
        }

        return blipType;
    }

    public final RoBinary getImageData() {
        return _imageData;
    }

    /**
     * Same as getImageData here; MsofbtBlipMeta overrides it to hand back inflated data for some
     * types.
     */
    public RoBinary getBinary() {
        if (_imageData != null)
            return _imageData;
        else
            return null;
    }
}
