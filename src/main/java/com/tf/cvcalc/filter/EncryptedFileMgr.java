/*
 * Checks a password against a stored verifier and decrypts data using MD5 and RC4. passwordCheck
 * packs the password into one MD5 block, and verifyPasword derives a key digest from it and the
 * salt. That digest goes into valContext, where makekey later reads its first five bytes. Call
 * passwordCheck before decodeStream, because decodeStream builds every RC4 key from that stored
 * digest. The MD5 and RC4 routines keep unsigned 32-bit words in longs, masked by fix, and RC4
 * state in signed bytes.
 */
package com.tf.cvcalc.filter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EncryptedFileMgr {
    /**
     * Holds the derived key digest. verifyPasword writes it and each later makekey call reads it,
     * so it is shared state between password checking and decryption.
     */
    private MD5_CTX valContext;
    
    static final int S11 = 7;
    static final int S12 = 12;
    static final int S13 = 17;
    static final int S14 = 22;
    static final int S21 = 5;
    static final int S22 = 9;
    static final int S23 = 14;
    static final int S24 = 20;
    static final int S31 = 4;
    static final int S32 = 11;
    static final int S33 = 16;
    static final int S34 = 23;
    static final int S41 = 6;
    static final int S42 = 10;
    static final int S43 = 15;
    static final int S44 = 21;
    /**
     * MD5 padding source: one 0x80 byte, then zeros. MD5Final feeds 1 to 64 bytes of it.
     */
    static final byte[] PADDING = new byte[64];

    static
    {
        /* -- for MD5 variables -- */
        PADDING[0] = (byte) 0x80;
        for (int i = 1; i < PADDING.length; i++)
        {
            PADDING[i] = (byte) 0x00;
        }
    }
    
    public EncryptedFileMgr() {
    	valContext = new MD5_CTX();
    }
    
    /**
     * Returns true when the password matches the verifier in data. The password is UTF-16LE
     * encoded into a single hand-padded MD5 block.
     */
    public boolean passwordCheck(String password, byte[] data) {
    	char[] pass = password.toCharArray();
    	
        byte[] valBlock = new byte[64];
        
        byte[] salt = new byte[16];
        byte[] encryptedVerifier = new byte[64];
        byte[] encryptedVerifierHash = new byte[16];
        byte[] info = new byte[4];
    	
        {
            // Expected layout: 4 info bytes (read but unused), a 16-byte salt, a 16-byte encrypted
            // verifier, and a 16-byte encrypted verifier hash. Only the first 16 bytes of the
            // 64-byte encryptedVerifier are filled.
            ByteArrayInputStream reader = new ByteArrayInputStream(data);
            reader.read(info, 0, info.length);
            reader.read(salt, 0, salt.length);
            reader.read(encryptedVerifier, 0, 16);
            reader.read(encryptedVerifierHash, 0, 16);
        }
        
        // 1. 이건 기본적으로 유니코드를 사용한다.
        // char은 2byte 유니코드 (Little Endian)
        int i = 0;
        // Each char becomes two bytes, low byte first. For example, "ab" gives 61 00 62 00.
        for (; i < pass.length; i++)
        {
            valBlock[2 * i] = (byte) (pass[i] & 0x00FF);
            valBlock[2 * i + 1] = (byte) ((pass[i] >> 8) & 0x00FF);
        }

        // i now equals the number of chars, so the 0x80 end marker goes right after the last
        // encoded byte.
        int lBlock = i;                            // 위에서 루프를 나왔으니
        valBlock[2 * lBlock] = (byte) 0x80;        // 패딩 주기

        // 3. 블럭 길이를 비트 단위로 추가한다 (문자당 16비트)
        valBlock[56] = (byte) (lBlock << 4);
        
        // valBlock is reused as scratch space inside verifyPasword, so its password bytes are
        // overwritten there.
        return verifyPasword(valBlock, salt, encryptedVerifier, encryptedVerifierHash);
    }
    
    /**
     * Decrypts data in 16-byte steps with RC4 and returns the plaintext. It depends on
     * valContext.digest having been set by passwordCheck.
     */
    public byte[] decodeStream(byte[] data) throws IOException 
	{
		Rc4_key rc4_key = new Rc4_key();
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		int cnt = 0, realCnt = 0, streamSize = data.length;
		int block = 0;
		byte [] buffer = new byte[16];
		ByteArrayOutputStream output = new ByteArrayOutputStream(streamSize);

		// The keystream for block 0 starts here. Each later 1024-byte block gets a fresh key built
		// from its block number.
		makekey(block, rc4_key);

		// 1024 바이트마다 새 키를 만든다
		while (realCnt < streamSize)
		{
			stream.read(buffer);
			rc4(buffer, 16, rc4_key);
			output.write(buffer);
			cnt += 16;
			realCnt += 16;
			// At 1024 bytes (64 steps of 16), the counter is reset and makekey rebuilds the RC4
			// state from scratch for the next block number.
			if (cnt == 1024)
			{
				cnt = 0;
				makekey(++block, rc4_key);
			}
		}
		
		output.close();

		return output.toByteArray();
	}
    
    /**
     * Derives the key digest into valContext, decrypts the verifier and its hash with that key,
     * and compares MD5 of the verifier against the hash.
     */
    private boolean verifyPasword(byte[] valBlock, byte[] salt, byte[] encryptedVerifier,
			byte[] encryptedVerifierHash) {
		MD5_CTX tmpValContext = new MD5_CTX();
    	MD5_CTX part2Context = new MD5_CTX();
    	Rc4_key vKey = new Rc4_key();

    	// 2. 해시 128비트로 만든다.
    	MD5Init(tmpValContext);
    	// valBlock already carries its own padding and bit length, so one update plus final gives
    	// the password digest.
    	MD5Update(tmpValContext, valBlock, 64);
    	MD5Final(tmpValContext);
		
    	
		// 3. 해시 앞 5바이트와 salt 16바이트를 반복해 이어 붙이고 64바이트가 찰 때마다 해시한다.
    	MD5Init(valContext);
    	{
    		// Writes 16 units of (first 5 digest bytes + 16 salt bytes), which is 336 bytes in
    		// total. Each time 64 bytes collect, they are hashed. Unit k starts at byte 21k, so
    		// salt copies start at 5, 26, 47, then 4, 25, 46, and so on. These starts never pass
    		// 48, so a salt copy never crosses a block end.
    		int len = 5, offset = 0, digestOffset = 0;
    		while (offset != 16)
    		{
    			// Only the digest part may be split across blocks. For example, at offset 63 just
    			// 1 byte fits, and the remaining 4 start the next block at digestOffset 1.
    			int copyLen = 64 - offset;
    			if (copyLen >= 5)
    			{
    				copyLen = len;
    			}
    			memcpy(valBlock, offset, tmpValContext.digest, digestOffset, copyLen);
    			offset += copyLen;
    			// After a split, the rest of the same 5 digest bytes goes first in the next block,
    			// and then the normal salt copy follows.
    			if (64 == offset)
    			{
    				MD5Update(valContext, valBlock, 64);
    				len = 5 - copyLen;
    				offset = 0;
    				digestOffset = copyLen;
    				continue;
    			}
    			// Exit happens when a salt copy ends at 16. 336 = 5 × 64 + 16, so the last unit's
    			// salt is the final 16 bytes.
    			memcpy(valBlock, offset, salt, 0, 16);
    			offset += 16;
    			len = 5;
    			digestOffset = 0;
    		}
    		// Manual MD5 padding for the remaining 16 bytes. Bytes 56 and 57 hold the
    		// little-endian bit length 0x0A80 = 2688 bits = 336 bytes.
    		valBlock[16] = (byte) 0x80;
    		fillBlock(valBlock, 17, (byte) 0x00, 47);
    		valBlock[56] = (byte) 0x80;
    		valBlock[57] = 0x0A;
    	}
    	// 4. 1번을 하고 마지막 패딩전에 수를 하드코딩하여 넣는다
    	MD5Update(valContext, valBlock, 64);
    	// valContext.digest now holds the key material that makekey reads for every RC4 key.
    	MD5Final(valContext);

    	// 5. MD5 값을 Key 로 하여 RC4 to InputVerifier
    	makekey(0, vKey);
    	// One key stream decrypts both fields in sequence. The hash uses keystream bytes 16 to 31,
    	// so these two calls must stay in this order.
    	rc4(encryptedVerifier, 16, vKey);
    	// 6. MD5 값을 Key 로 하여 RC4 to InputVerifierHash
    	rc4(encryptedVerifierHash, 16, vKey);
    	// 7. 패딩주기
    	encryptedVerifier[16] = (byte) 0x80;
    	fillBlock(encryptedVerifier, 17, (byte) 0x00, 47);
    	// Pads the 16 decrypted verifier bytes by hand. 0x80 in byte 56 is the bit length 128.
    	encryptedVerifier[56] = (byte) 0x80;

    	MD5Init(part2Context);
    	// 8. MD5 값과 RC4 InputVerifier 을 TO Verify 에 넣고 해시
    	MD5Update(part2Context, encryptedVerifier, 64);
    	// Only the first 16 bytes of the hash are compared. The comparison stops at the first
    	// mismatch.
    	MD5Final(part2Context);

    	// 9. InputVerifier 의 해시를 InputVerifierHash 와 비교
    	return equalsBlock(part2Context.digest, 0, encryptedVerifierHash, 0, encryptedVerifierHash.length);
    }

    /**
     * Builds the RC4 key for block number d. It hashes 5 digest bytes plus d as 4 little-endian
     * bytes, which is 9 bytes in all.
     */
    private void makekey(int d, Rc4_key aRC4Key) {
    	MD5_CTX context = new MD5_CTX();
    	byte[] valBlock = new byte[64];

    	// EncryptKey 만들기
    	memset(valBlock, 0, (byte) 0, 64);
    	// valContext.digest 5 바이트
    	memcpy(valBlock, 0, valContext.digest, 0, 5);
    	// block을 Little Endian으로 추가
    	valBlock[5] = (byte) (d & 0x000000FF);
    	// Each mask keeps one byte of d, and the shift moves it down to the low position.
    	valBlock[6] = (byte) ((d & 0x0000FF00) >> 8);
    	valBlock[7] = (byte) ((d & 0x00FF0000) >> 16);
    	valBlock[8] = (byte) ((d & 0xFF000000) >> 24);

    	// Manual padding: the end marker comes after byte 8, and 0x48 = 72 bits = 9 bytes.
    	valBlock[9] = (byte) 0x80;
    	valBlock[56] = (byte) (0x48);
    	MD5Init(context);
    	MD5Update(context, valBlock, 64);
    	MD5Final(context);
    	prepare_key(context.digest, 16, aRC4Key);
    }

	/**
	 * RC4 key scheduling. It fills state with 0 to 255, then permutes it using key bytes taken
	 * cyclically (key_len is 16 here). It also resets x and y.
	 */
	private static void prepare_key(byte[] key, int key_len, Rc4_key aRC4Key)
	{
		byte[] index1 = aRC4Key.state;
		byte[] index2 = key;
		int i;
		int index;
		int counter;

		for (counter = 0; counter < 256; counter++)
			index1[counter] = (byte) counter;
		aRC4Key.x = 0;
		aRC4Key.y = 0;

		index = 0;
		counter = 0;

		for (i = 0; i < 256; i++)
		{
			// state bytes are signed, but masking with 0xff gives the same value mod 256 as
			// unsigned addition would.
			counter = (counter + index1[i] + index2[index]) & 0xff;
			swap_byte(index1, i, counter);
			index = (index + 1) % key_len;
		}
	}
	
	/**
	 * RC4 stream step: it XORs buff_len keystream bytes into buffer_ptr in place. The position in
	 * x and y is saved back, so successive calls continue the same stream.
	 */
	private static void rc4(byte[] buffer_ptr, int buff_len, Rc4_key aRC4Key)
	{
		byte[] state = aRC4Key.state;
		int x = aRC4Key.x;
		int y = aRC4Key.y;

		for (int i = 0; i < buff_len; i++)
		{
			x = (x + 1) & 0xff;
			// The & 0xff masks make signed byte values act as unsigned, as in prepare_key.
			y = (y + state[x]) & 0xff;
			swap_byte(state, x, y);
			int xorIndex = (state[x] + state[y]) & 0xff;
			// xor
			byte mask = buffer_ptr[i];
			buffer_ptr[i] = (byte) (state[xorIndex] ^ mask);
		}
		aRC4Key.x = x;
		aRC4Key.y = y;
	}
	
	private static void swap_byte(byte[] index1, int i, int j)
	{
		byte temp = index1[i];
		index1[i] = index1[j];
		index1[j] = temp;
	}
    
    /**
	 * F, G, H and I are basic MD5 functions.
	 */
	static long F(long x, long y, long z)
	{
		return fix((x & y) | ((~x) & z));
	}

	static long G(long x, long y, long z)
	{
		return fix((x & z) | (y & (~z)));
	}

	static long H(long x, long y, long z)
	{
		return fix(x ^ y ^ z);
	}

	static long I(long x, long y, long z)
	{
		return fix(y ^ (x | (~z)));
	}

	/**
	 * ROTATE_LEFT rotates x left n bits.
	 */
	static long ROTATE_LEFT(long x, long n)
	{
		// Works only when x is already inside 32 bits, so the right shift brings in the wrapped
		// bits. fix then discards anything shifted above bit 31.
		return fix((x << n) | (x >> (32 - n)));
	}

	/**
	 * FF, GG, HH, and II transformations for rounds 1, 2, 3, and 4. Rotation is
	 * separate from addition to prevent recomputation.
	 */
	static void FF(long[] a, int aIndex, int bIndex, int cIndex, int dIndex, long xArgus, long s, long ac)
	{
		// a is the four-word state, and the index arguments pick which word plays each role. The
		// sum can pass 32 bits, and the fix calls mask it back.
		a[aIndex] = a[aIndex] + F(a[bIndex], a[cIndex], a[dIndex]) + xArgus
				+ ac;
		a[aIndex] = ROTATE_LEFT(fix(a[aIndex]), s);
		a[aIndex] = a[aIndex] + a[bIndex];
		a[aIndex] = fix(a[aIndex]);
	}

	static void GG(long[] a, int aIndex, int bIndex, int cIndex, int dIndex, long xArgus, long s, long ac)
	{
		a[aIndex] = a[aIndex] + G(a[bIndex], a[cIndex], a[dIndex]) + xArgus
				+ ac;
		a[aIndex] = ROTATE_LEFT(fix(a[aIndex]), s);
		a[aIndex] = a[aIndex] + a[bIndex];
		a[aIndex] = fix(a[aIndex]);
	}

	static void HH(long[] a, int aIndex, int bIndex, int cIndex, int dIndex, long xArgus, long s, long ac)
	{
		a[aIndex] = a[aIndex] + H(a[bIndex], a[cIndex], a[dIndex]) + xArgus
				+ ac;
		a[aIndex] = ROTATE_LEFT(fix(a[aIndex]), s);
		a[aIndex] = a[aIndex] + a[bIndex];
		a[aIndex] = fix(a[aIndex]);
	}

	static void II(long[] a, int aIndex, int bIndex, int cIndex, int dIndex, long xArgus, long s, long ac)
	{
		a[aIndex] = a[aIndex] + I(a[bIndex], a[cIndex], a[dIndex]) + xArgus
				+ ac;
		a[aIndex] = ROTATE_LEFT(fix(a[aIndex]), s);
		a[aIndex] = a[aIndex] + a[bIndex];
		a[aIndex] = fix(a[aIndex]);
	}

	/**
	 * Resets the bit count and loads the standard MD5 starting words. This must be called before
	 * MD5Update on a context.
	 */
	static void MD5Init(MD5_CTX context)
	{
		context.count[1] = context.count[0] = 0;
		context.state[0] = 0x67452301L;
		context.state[1] = 0xefcdab89L;
		context.state[2] = 0x98badcfeL;
		context.state[3] = 0x10325476L;
	}

	static void MD5Update(MD5_CTX context, byte input[], int inputLen)
	{
		/* Compute number of bytes mod 64 */
		int index = (int) ((context.count[0] >> 3) & 0x3F);

		/* Update number of bits */
		if (fix((context.count[0] += ((long) inputLen << 3))) < fix(((long) inputLen << 3)))
			context.count[1]++;
		context.count[0] += ((long) inputLen << 3);
		context.count[0] = fix(context.count[0]);
		context.count[1] += (inputLen >> 29);
		context.count[1] = fix(context.count[1]);

		// partLen is how many bytes complete the partly filled buffer. For example, with 10 bytes
		// buffered, partLen is 54.
		int partLen = 64 - index;

		/* Transform as many times as possible. */
		int i = 0;
		// First it completes and hashes the buffered block. Then it hashes whole 64-byte blocks
		// straight from input, and leftover bytes are buffered from index 0.
		if (inputLen >= partLen)
		{
			MD5_memcpy(context.buffer, index, input, i, partLen);
			MD5Transform(context.state, context.buffer, i);
			for (i = partLen; i + 63 < inputLen; i += 64)
				MD5Transform(context.state, input, i);
			index = 0;
		}
		else
			i = 0;

		/* Buffer remaining input */
		MD5_memcpy(context.buffer, index, input, i, inputLen - i);
	}

	/**
	 * Appends padding and the 8-byte bit count, then writes the four state words as 16
	 * little-endian bytes into digest.
	 */
	static void MD5Final(MD5_CTX context)
	{
		byte[] bits = new byte[8];

		/* Save number of bits */
		Encode(bits, context.count, 8);

		/* Pad out to 56 mod 64. */
		int index = (int) ((context.count[0] >> 3) & 0x3f);
		// Pads so that 56 mod 64 bytes are used. For example, index 0 needs 56 bytes, and index 60
		// needs 60 bytes to reach 120.
		int padLen = (index < 56) ? (56 - index) : (120 - index);
		MD5Update(context, PADDING, padLen);

		/* Append length (before padding) */
		MD5Update(context, bits, 8);

		/* Store state in digest */
		Encode(context.digest, context.state, 16);
	}

	/**
	 * Runs the 64 MD5 steps on one 64-byte block starting at start. It works on a copy of state
	 * and adds the result back word by word.
	 */
	static void MD5Transform(long[] state, byte block[], int start)
	{
		int a = 0, b = 1, c = 2, d = 3;
		long[] x = new long[16];
		long[] ptrState = new long[4];

		System.arraycopy(state, 0, ptrState, 0, 4);
		Decode(x, block, start, 64);

		/* Round 1 */
		FF(ptrState, a, b, c, d, x[0], S11, 0xd76aa478L); /* 1 */
		FF(ptrState, d, a, b, c, x[1], S12, 0xe8c7b756L); /* 2 */
		FF(ptrState, c, d, a, b, x[2], S13, 0x242070dbL); /* 3 */
		FF(ptrState, b, c, d, a, x[3], S14, 0xc1bdceeeL); /* 4 */
		FF(ptrState, a, b, c, d, x[4], S11, 0xf57c0fafL); /* 5 */
		FF(ptrState, d, a, b, c, x[5], S12, 0x4787c62aL); /* 6 */
		FF(ptrState, c, d, a, b, x[6], S13, 0xa8304613L); /* 7 */
		FF(ptrState, b, c, d, a, x[7], S14, 0xfd469501L); /* 8 */
		FF(ptrState, a, b, c, d, x[8], S11, 0x698098d8L); /* 9 */
		FF(ptrState, d, a, b, c, x[9], S12, 0x8b44f7afL); /* 10 */
		FF(ptrState, c, d, a, b, x[10], S13, 0xffff5bb1L); /* 11 */
		FF(ptrState, b, c, d, a, x[11], S14, 0x895cd7beL); /* 12 */
		FF(ptrState, a, b, c, d, x[12], S11, 0x6b901122L); /* 13 */
		FF(ptrState, d, a, b, c, x[13], S12, 0xfd987193L); /* 14 */
		FF(ptrState, c, d, a, b, x[14], S13, 0xa679438eL); /* 15 */
		FF(ptrState, b, c, d, a, x[15], S14, 0x49b40821L); /* 16 */

		/* Round 2 */
		GG(ptrState, a, b, c, d, x[1], S21, 0xf61e2562L); /* 17 */
		GG(ptrState, d, a, b, c, x[6], S22, 0xc040b340L); /* 18 */
		GG(ptrState, c, d, a, b, x[11], S23, 0x265e5a51L); /* 19 */
		GG(ptrState, b, c, d, a, x[0], S24, 0xe9b6c7aaL); /* 20 */
		GG(ptrState, a, b, c, d, x[5], S21, 0xd62f105dL); /* 21 */
		GG(ptrState, d, a, b, c, x[10], S22, 0x02441453L); /* 22 */
		GG(ptrState, c, d, a, b, x[15], S23, 0xd8a1e681L); /* 23 */
		GG(ptrState, b, c, d, a, x[4], S24, 0xe7d3fbc8L); /* 24 */
		GG(ptrState, a, b, c, d, x[9], S21, 0x21e1cde6L); /* 25 */
		GG(ptrState, d, a, b, c, x[14], S22, 0xc33707d6L); /* 26 */
		GG(ptrState, c, d, a, b, x[3], S23, 0xf4d50d87L); /* 27 */
		GG(ptrState, b, c, d, a, x[8], S24, 0x455a14edL); /* 28 */
		GG(ptrState, a, b, c, d, x[13], S21, 0xa9e3e905L); /* 29 */
		GG(ptrState, d, a, b, c, x[2], S22, 0xfcefa3f8L); /* 30 */
		GG(ptrState, c, d, a, b, x[7], S23, 0x676f02d9L); /* 31 */
		GG(ptrState, b, c, d, a, x[12], S24, 0x8d2a4c8aL); /* 32 */

		/* Round 3 */
		HH(ptrState, a, b, c, d, x[5], S31, 0xfffa3942L); /* 33 */
		HH(ptrState, d, a, b, c, x[8], S32, 0x8771f681L); /* 34 */
		HH(ptrState, c, d, a, b, x[11], S33, 0x6d9d6122L); /* 35 */
		HH(ptrState, b, c, d, a, x[14], S34, 0xfde5380cL); /* 36 */
		HH(ptrState, a, b, c, d, x[1], S31, 0xa4beea44L); /* 37 */
		HH(ptrState, d, a, b, c, x[4], S32, 0x4bdecfa9L); /* 38 */
		HH(ptrState, c, d, a, b, x[7], S33, 0xf6bb4b60L); /* 39 */
		HH(ptrState, b, c, d, a, x[10], S34, 0xbebfbc70L); /* 40 */
		HH(ptrState, a, b, c, d, x[13], S31, 0x289b7ec6L); /* 41 */
		HH(ptrState, d, a, b, c, x[0], S32, 0xeaa127faL); /* 42 */
		HH(ptrState, c, d, a, b, x[3], S33, 0xd4ef3085L); /* 43 */
		HH(ptrState, b, c, d, a, x[6], S34, 0x04881d05L); /* 44 */
		HH(ptrState, a, b, c, d, x[9], S31, 0xd9d4d039L); /* 45 */
		HH(ptrState, d, a, b, c, x[12], S32, 0xe6db99e5L); /* 46 */
		HH(ptrState, c, d, a, b, x[15], S33, 0x1fa27cf8L); /* 47 */
		HH(ptrState, b, c, d, a, x[2], S34, 0xc4ac5665L); /* 48 */
		/* Round 4 */
		II(ptrState, a, b, c, d, x[0], S41, 0xf4292244L); /* 49 */
		II(ptrState, d, a, b, c, x[7], S42, 0x432aff97L); /* 50 */
		II(ptrState, c, d, a, b, x[14], S43, 0xab9423a7L); /* 51 */
		II(ptrState, b, c, d, a, x[5], S44, 0xfc93a039L); /* 52 */
		II(ptrState, a, b, c, d, x[12], S41, 0x655b59c3L); /* 53 */
		II(ptrState, d, a, b, c, x[3], S42, 0x8f0ccc92L); /* 54 */
		II(ptrState, c, d, a, b, x[10], S43, 0xffeff47dL); /* 55 */
		II(ptrState, b, c, d, a, x[1], S44, 0x85845dd1L); /* 56 */
		II(ptrState, a, b, c, d, x[8], S41, 0x6fa87e4fL); /* 57 */
		II(ptrState, d, a, b, c, x[15], S42, 0xfe2ce6e0L); /* 58 */
		II(ptrState, c, d, a, b, x[6], S43, 0xa3014314L); /* 59 */
		II(ptrState, b, c, d, a, x[13], S44, 0x4e0811a1L); /* 60 */
		II(ptrState, a, b, c, d, x[4], S41, 0xf7537e82L); /* 61 */
		II(ptrState, d, a, b, c, x[11], S42, 0xbd3af235L); /* 62 */
		II(ptrState, c, d, a, b, x[2], S43, 0x2ad7d2bbL); /* 63 */
		II(ptrState, b, c, d, a, x[9], S44, 0xeb86d391L); /* 64 */
		
		for (int i = 0; i < 4; i++)
			state[i] = fix((state[i] + ptrState[i]));
	}

	/**
	 * Writes len bytes as len/4 words, low byte first, masking each word to 32 bits.
	 */
	static void Encode(byte output[], long input[], int len)
	{
		int j = 0;
		for (int i = 0; i < len; i += 4)
		{
			output[i] = (byte) (fix(input[j]) & 0xff);
			output[i + 1] = (byte) ((fix(input[j]) >> 8) & 0xff);
			output[i + 2] = (byte) ((fix(input[j]) >> 16) & 0xff);
			output[i + 3] = (byte) ((fix(input[j]) >> 24) & 0xff);
			j++;
		}
	}

	/**
	 * Reads len bytes from in_idx as little-endian 32-bit words. byte2int keeps sign extension out
	 * of the upper bits.
	 */
	static void Decode(long output[], byte input[], int in_idx, int len)
	{
		for (int i = 0, j = 0; i < len; i += 4, j++)
			output[j] = fix(byte2int(input[in_idx + i])
					| byte2int(input[in_idx + i + 1])
					<< 8 | byte2int(input[in_idx + i + 2])
					<< 16 | byte2int(input[in_idx + i + 3])
					<< 24);

	}
    
	/**
	 * Copies len bytes. The input and output ranges must be inside their arrays.
	 */
	static void MD5_memcpy(byte[] output, int out_index, byte[] input, int in_index, int len)
	{
		for (int i = 0; i < len; i++)
			output[out_index + i] = input[in_index + i];
	}

    private static void copyBlock(byte[] srcBlock, int startIndex, byte[] targetBlock,
			int startTargetIndex, int size) {
		for (int i = 0; i < size; i++) {
			targetBlock[startTargetIndex + i] = srcBlock[startIndex + i];
		}
	}

	/**
	 * Argument order follows C memcpy: destination first, then source.
	 */
	private static void memcpy(byte[] parameter1, int targetStart,
			byte[] parameter2, int startIndex, int size) {
		copyBlock(parameter2, startIndex, parameter1, targetStart, size);
	}

	/**
	 * Returns true when size bytes match, and true when size is 0.
	 */
	private static boolean equalsBlock(byte[] base, int baseStart,
			byte[] secondBase, int secondBaseStart, int size) {
		boolean result = true;
		for (int i = 0; i < size; i++) {
			if (base[baseStart + i] != secondBase[secondBaseStart + i]) {
				result = false;
				break;
			}
		}

		return result;
	}

	private static void fillBlock(byte[] base, int baseStart, byte value,
			int size) {
		for (int i = baseStart; i < baseStart + size; i++) {
			base[i] = value;
		}
	}

	private static void memset(byte[] ptr1, int ptr1Start, byte value, int size) {
		fillBlock(ptr1, ptr1Start, value, size);
	}

	/**
	 * Converts a signed byte to 0 to 255. For example, -1 becomes 255.
	 */
	static int byte2int(byte aByte)
	{
		return aByte < 0 ? aByte + 256 : aByte;
	}

	/**
	 * Keeps the low 32 bits, so a long holds an unsigned 32-bit word.
	 */
	static long fix(long n)
	{
		return n & 0x00000000ffffffffL;
	}

	/**
	 * MD5 state: four chaining words, a two-word bit count, a 64-byte partial block, and the
	 * 16-byte result set by MD5Final.
	 */
	static class MD5_CTX
	{
		public long[] state = new long[4];
		public long[] count = new long[2];
		public byte[] buffer = new byte[64];
		public byte[] digest = new byte[16];
	}

	/**
	 * RC4 state: a 256-byte permutation and the two stream indices. It is only usable after
	 * prepare_key.
	 */
	static class Rc4_key
	{
		public byte[] state;
		public int x;
		public int y;

		public Rc4_key()
		{
			state = new byte[256];
			x = 0;
			y = 0;
		}
	}
}
