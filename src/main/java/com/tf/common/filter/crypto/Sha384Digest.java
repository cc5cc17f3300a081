package com.tf.common.filter.crypto;

/**
 * SHA-384 message digest.
 */
public final class Sha384Digest extends BlockState {

    @Override
    public final int doFinal(byte[] out, int outOffset) {
        finish();

        // Only six of the eight 64-bit state words are output; SHA-384 truncates to 48 bytes.
        // outOffset is ignored and writing starts at 0.
        BigEndianUtil.writeLongBigEndian(h0, out, 0);
        BigEndianUtil.writeLongBigEndian(h1, out, 8);
        BigEndianUtil.writeLongBigEndian(h2, out, 16);
        BigEndianUtil.writeLongBigEndian(h3, out, 24);
        BigEndianUtil.writeLongBigEndian(h4, out, 32);
        BigEndianUtil.writeLongBigEndian(h5, out, 40);
        reset();

        return 48;
    }

    /**
     * reset the chaining variables
     */
    @Override
    public final void reset() {
        // SHA-384 uses the SHA-512 compression with its own initial values set here after the base
        // reset.
        super.reset();

        /*
         * SHA-384 initial hash value The first 64 bits of the fractional parts of the square roots of the 9th through 16th
         * prime numbers
         */
        h0 = 0xcbbb9d5dc1059ed8L;
        h1 = 0x629a292a367cd507L;
        h2 = 0x9159015a3070dd17L;
        h3 = 0x152fecd8f70e5939L;
        h4 = 0x67332667ffc00b31L;
        h5 = 0x8eb44a8768581511L;
        h6 = 0xdb0c2e0d64f98fa7L;
        h7 = 0x47b5481dbefa4fa4L;

    }

    @Override
    public final int getDigestSize() {
        return 48;
    }
}
