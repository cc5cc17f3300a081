package com.tf.common.filter.crypto;

/**
 * implementation of RC4 encryption.
 * RC4 is a stream cipher.
 */
public final class RC4Engine implements CipherMode {

    private byte[] state = null;
    private int x = 0, y = 0;
    private byte[] key = null;

    /**
     * initialize a RC4 cipher.
     *
     * @param forEncryption whether or not we are for encryption.
     * @param params the parameters required to set up the cipher.
     * @throws IllegalArgumentException if the params argument is inappropriate.
     */
    @Override
    public final void init(boolean forEncryption, InitParameter params) {

        if (params instanceof KeyParameter) {
            KeyParameter p = (KeyParameter) params;

            // The key must be non-empty; each byte is reused cyclically over the 256 mixing steps.
            key = p.key;

            // reset the indices
            x = 0;
            y = 0;

            // The state array is allocated once and reused on every reinit.
            if (state == null) {
                state = new byte[256];
            }

            // reset the state of the engine
            for (int i = 0; i < 256; i++) {
                state[i] = (byte) i;
            }

            int i1 = 0;
            int i2 = 0;

            for (int i = 0; i < 256; i++) {
                // state[i] is signed, but the final mask keeps i2 in 0..255.
                i2 = ((key[i1] & 0xff) + state[i] + i2) & 0xff;

                // do the byte-swap inline
                byte tmp = state[i];

                state[i] = state[i2];
                state[i2] = tmp;
                i1 = (i1 + 1) % key.length;
            }
        } else {
            throw new IllegalArgumentException("invalid parameter passed to RC4 init - " + params.getClass().getName());
        }
    }

    /**
     * encrypt the input block bytes and return the result.
     *
     * @param inBuf the input byte array.
     * @param inOff the input offset to read from.
     * @param len the length of the block.
     * @param outBuf the output byte array.
     * @param outOff not used; the result is always copied to the start of outBuf.
     */
    @Override
    public final int processBytes(byte[] inBuf, int inOff, int len, byte[] outBuf, int outOff) {
    	// Output is written from index 0, so only len must fit in outBuf and outOff is ignored.
    	if (inOff + len > inBuf.length) {
      	  throw new DataLengthException("input buffer too short");
		}
		if (len > outBuf.length) {
			throw new DataLengthException("output buffer too short");
		}
		
		for (int i = 0; i < len; i++) {
		    x = (x + 1) & 0xff;
		    y = (state[x] + y) & 0xff;
		
		    // swap
		    byte tmp = state[x];
		
		    state[x] = state[y];
		    state[y] = tmp;
		
		    // xor
		    outBuf[i] = (byte) (inBuf[i + inOff] ^ state[(state[x] + state[y]) & 0xff]);
		}
	
		// Returns 1 regardless of how many bytes were processed.
		return 1;
    }

    @Override
    public final int getOutputSize(int len) {
        return len;
    }

    @Override
    public final int getUpdateOutputSize(byte[] in, int len) {
    	// Returns -1 whatever the input.
    	return -1;
    }
}
