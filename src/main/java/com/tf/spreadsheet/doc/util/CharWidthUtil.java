package com.tf.spreadsheet.doc.util;

public final class CharWidthUtil
{

	/**
	 * Returns the characters of the string converted to half-width.
	 */
	public static final char[] toHalfWidth( String s )
	{
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ )
			chars[ i ] = toHalfWidthChar( chars[ i ] );
		return chars;
	}

	/**
	 * True when every character of string matches chars from pos on, after half-width conversion
	 * of both sides; an empty string always matches, and running past the end of chars yields
	 * false.
	 */
	public static final boolean matchesAt( char[] chars, int pos, String string )
	{
		boolean result = true;
		int length = string.length();
		for( int i = 0; i < length; i++ )
		{
			try
			{
				if( toHalfWidthChar( chars[ pos + i ] ) == toHalfWidthChar( string.charAt( i ) ) )
				{
					continue;
				}
				else
				{
					result = false;
					break;
				}
			}
			catch( Exception e )
			{
				// Predict that it is out of range.
				result = false;
				break;
			}
		}
		return result;
	}

	public static final boolean matchesAtIgnoreCase( char[] chars, int pos, String string )
	{
		boolean result = true;
		// An empty string still returns false here when pos is at or past the end, unlike
		// matchesAt.
		if( pos >= chars.length )
		{
			return false;
		}
		int length = string.length();

		for( int i = 0; i < length; i++ )
		{
			try
			{
				if( Character.toUpperCase( toHalfWidthChar( chars[ pos + i ] ) ) == Character
						.toUpperCase( toHalfWidthChar( string.charAt( i ) ) ) )
				{
					continue;
				}
				else
				{
					result = false;
					break;
				}
			}
			catch( Exception e )
			{ // Predict that the pos is out of index.
				result = false;
				break;
			}
		}
		return result;
	}

	public static final boolean sameHalfWidth( char fullWidthChar, char halfWidthChar )
	{
		return toHalfWidthChar( fullWidthChar ) == halfWidthChar;
	}

	/**
	 * Compares the half-width form of the character, with a lower-case ASCII letter turned
	 * to upper case, to the given character.
	 */
	public static final boolean sameHalfWidthIgnoreCase( char fullWidthChar, char upperChar )
	{
		int half = toHalfWidthChar( fullWidthChar );
		if( half >= 'a' && half <= 'z' )
			half = (char)( half - 32 );
		return half == upperChar;
	}

	/**
	 * This is a utility method for looping in certain character.<br>
	 * It returns an index of the first colon which is found. If not found, it returns
	 * <code>-1</code>.
	 */
	public static final int indexOfColon( char[] chars, int start, char ignorChar )
	{
		int length = chars.length;
		for( int i = start; i < length; i++ )
		{
			if( !sameHalfWidth( chars[ i ], ':' ) )
				continue;
			return i;
		}
		return -1;
	}

	/**
	 * This is a utility method for looping in certain character.<br>
	 * It returns an index of the first character which is not an asterisk. If not found, it
	 * returns the length of the array.
	 */
	public static final int skipAsterisks( char[] chars, int start, char ignorChar )
	{
		int length = chars.length;
		for( int i = start; i < length; i++ )
		{
			if( !sameHalfWidth( chars[ i ], '*' ) )
				return i;
		}
		// Returning the length rather than -1 lets callers use the result directly as an end
		// index.
		return chars.length;
	}

	/**
	 * Reads len characters from pos, converts full-width digits to half-width, and parses them; a
	 * non-numeric run or a range past the array end throws.
	 */
	public static final int parseIntAt( char[] chars, int pos, int len )
	{
		char[] buffer = new char[ len ];
		for( int i = 0; i < len; i++ )
			buffer[ i ] = toHalfWidthChar( chars[ i + pos ] );
		return Integer.parseInt( new String( buffer ) );
	}

	public static final boolean isDigit( char c )
	{
		c = toHalfWidthChar( c );
		return c >= '0' && c <= '9';
	}

	public static final boolean isLetter( char c )
	{
		c = toHalfWidthChar( c );
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
	}

	public static final int skipDigits( char[] chars, int start )
	{
		for( int i = start; i < chars.length; i++ )
		{
			char c = toHalfWidthChar( chars[ i ] );
			if( c < '0' || c > '9' )
				return i;
		}
		return chars.length;
	}

	public static final int skipDigitsBackward( char[] chars, int start )
	{
		// Scans from start toward index 0 and returns the first non-digit index, or -1 when every
		// character down to index 0 is a digit.
		for( int i = start; i >= 0; i-- )
		{
			char c = toHalfWidthChar( chars[ i ] );
			if( c < '0' || c > '9' )
				return i;
		}
		return -1;
	}

	public static final char toHalfWidthChar( char original )
	{
		// Characters U+FF00 to U+FFFF are shifted down by 65248 (0xFEE0), so full-width 'Ａ'
		// (0xFF21) becomes 'A' (0x41); every other character is returned unchanged.
		if( original >= '\uff00' && original <= '\uffff' )
			original -= 65248;
		return original;
	}

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
	private static final int[] NIBBLE_SHIFTS = new int[] { 60, 56, 52, 48, 44, 40, 36, 32, 28,
			24, 20, 16, 12, 8, 4, 0 };

}
