package com.tf.thinkdroid.pdf.pdf;

/**
 * This class decodes the ASCII85Decode filter of the PDF spec.
 */
final class Ascii85Decoder extends FilterStream {
	private int[] tuple = new int[5];
	private int[] output = new int[4];
	private int pos = 0;
	private int limit = 0;
	private boolean eof = false;

	/**
	 * @param input
	 *            PdfStream
	 */
	Ascii85Decoder(PdfStream input) {
		super(input);
	}

	@Override
	public final void reset() {
		source.reset();
		pos = 0;
		limit = 0;
		eof = false;
	}

	/**
	 *디코드한 데이터의 1바이트를 읽어들입니다.
	 * @return 디코드한 데이터의 1바이트
	 */
	@Override
	final int read() {
	    int ch = fillDecoded();
	    pos++;
	    return ch;
	}

	/**
	 *소재 스트림에 필터를 적용하고 OCHAR 버퍼를 채웁니다.
	 * @return 현재 위치의 디코드한 바이트
	 */
	final int fillDecoded() {
		// A new group of five characters is decoded only once the previous output is used up.
		if (pos >= limit) {
			if (eof)
				return -1;

			pos = 0;

			// skip whitespace before the first character of a group
			do {
				tuple[0] = source.readChar();
			} while (Ascii85Util.isWhitespace(tuple[0]));

			// Both '~' and the end of input stop decoding.
			if (tuple[0] == '~' || tuple[0] == -1) {
				eof = true;
				limit = 0;
				return -1;
			}

			if (tuple[0] != 'z') {
				int index;
				for (index = 1; index < 5; index++) {
					do {
						tuple[index] = source.readChar();
			        } while (Ascii85Util.isWhitespace(tuple[index]));

			        if (tuple[index] == '~' || tuple[index] == -1)
			        	break;
				}

				// A partial group of n characters yields n-1 bytes; missing places are padded with
				// 'u' (value 84).
				limit = index - 1;
				if (index < 5 && (tuple[index] == '~' || tuple[index] == -1)) {
					while (index < 5)
						tuple[index++] = 'u';
					eof = true;
				}

				// calculate output bytes
				int b = 0;
				// Base 85 value of the five digits, e.g. all '!' gives 0; unsigned shifts keep the
				// top byte after int overflow.
				for(int k=0;k<5;k++)
					b = b*85+(tuple[k]-33);

				for (index = 3; index >= 0; --index) {
					output[index] = b & 0xff;
					b = b >>> 8;
				}
			} else {
				output[0]=0;
				output[1]=0;
				output[2]=0;
				output[3]=0;

				limit = 4;
			}
		}

		return output[pos];
	}
}
