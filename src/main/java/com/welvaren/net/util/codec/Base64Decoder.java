/*
 * Decodes standard Base64 text ('A'–'Z', 'a'–'z', '0'–'9', '+', '/', with '=' padding) into bytes,
 * using a static table that maps each ASCII character to its 6-bit value. decode strips whitespace
 * and requires whole 4-character groups. It turns every group but the last into 3 bytes and
 * accepts '=' padding only in the last group. Any bad character, length or padding makes it return
 * null.
 */
package com.welvaren.net.util.codec;

/**
 * Base64 decoder.
 */
public final class Base64Decoder
{
	/**
	 * Base64 decode table.
	 */
	private static final byte[] DECODE_TABLE =
			new byte[128];
	/**
	 * Base64 encode table.  
	 */
	private static final char[] ENCODE_TABLE =
			new char[64];

	static {
		int i, j;
		for (i=0; i<128; i++) {
			DECODE_TABLE[i] = (byte)-1; 
		}
		for (i='Z'; i>='A'; i--) {
			DECODE_TABLE[i] = (byte)(i-'A'); 
		}
		for (i='z'; i>='a'; i--) {
			DECODE_TABLE[i] = (byte)(i-'a'+26); 
		}
		for (i='9'; i>='0'; i--) {
			DECODE_TABLE[i] = (byte)(i-'0'+52); 
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		for (i=0; i<=25; i++)
			ENCODE_TABLE[i] = (char)('A'+i);
		for (i=26, j=0; i<=51; i++, j++)
			ENCODE_TABLE[i] = (char)('a'+j);
		for (i=52, j=0; i<=61; i++, j++)
			ENCODE_TABLE[i] = (char)('0'+j);
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}
	
	/**
	 * Remove whitespace from Base64 Array data
	 * 
	 * @param data The Base64 data Array
	 * @return The array length after whitespace removed. 
	 */
	private static int removeWhitespace(char[] data) {
		if (data == null)
			return 0;
		int newSize = 0;
		int len = data.length;
		for (int i = 0; i < len; i++) {
			if (!isWhitespace(data[i])) {
				// Compacts in place: non-whitespace characters shift left over the gaps, so
				// afterwards only the first newSize entries of the array are meaningful.
				data[newSize++] = data[i];
			} 
		}
		return newSize;
	}
	
	/**
	 * Test for white space characters. Whitespace is defined as space, tab, CR
	 * and NL.
	 * 
	 * @param c
	 *            A character.
	 * @return True if the character is a whitespace character.
	 */
	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}
  
	/**
	 * Decode Base64 to byte[].
	 * 
	 * @param s The Base64 string.
	 * @return The decoded byte array, or null if the input is invalid.
	 */
	public static byte[] decode(String s) {
	    if (s == null) {
	        return null;
	    }
	    char[] data=s.toCharArray();
		int tail = removeWhitespace(data);
		// After whitespace is removed, the length must be a multiple of 4. For example, "abc"
		// returns null, while an empty or all-whitespace string returns an empty array.
		if(tail % 4 != 0) {
			return null;
		}
		int byteLength = tail / 4; 
		if (byteLength == 0) {
			return new byte[0];
		}
		
		byte[] d = new byte[byteLength * 3];
		int dataIndex = 0;
		int dataCount = 0;
		char c0, c1, c2, c3;
		byte b0, b1, b2, b3;		
		// Every group except the last is decoded here. Since '=' fails isValidChar, padding in any
		// earlier group makes the result null.
		for (int i = 0; i < byteLength - 1; ++i) {
			if (!isValidChar((c0 = data[dataIndex++]))) {
				return null;
			}
			if (!isValidChar((c1 = data[dataIndex++]))) {
				return null;   
			}			
			if (!isValidChar((c2 = data[dataIndex++]))) {
				return null;
			}
			if (!isValidChar((c3 = data[dataIndex++]))) {
				return null;
			}
			b0 = DECODE_TABLE[c0];
			b1 = DECODE_TABLE[c1];
			b2 = DECODE_TABLE[c2];
			b3 = DECODE_TABLE[c3];
			// Four 6-bit values pack into 24 bits: the first byte takes b0's 6 bits and b1's top
			// 2, the second takes b1's low 4 and b2's top 4, and the third takes b2's low 2 and
			// all of b3.
			d[dataCount++] = (byte) ((b0 << 2) | (b1 >> 4));                        
	        d[dataCount++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
	        d[dataCount++] = (byte) ((b2 << 6) | b3);
		}
		if (!isValidChar((c0 = data[dataIndex++]))) {
			return null;
		}
		if (!isValidChar((c1 = data[dataIndex++]))) {
			return null;   
		}
		b0 = DECODE_TABLE[c0];
		b1 = DECODE_TABLE[c1];
		c2 = data[dataIndex++];
		c3 = data[dataIndex++];
		if (isValidChar(c2) && isValidChar(c3)) {
			b2 = DECODE_TABLE[c2];
			b3 = DECODE_TABLE[c3];
			d[dataCount++] = (byte) ((b0 << 2) | (b1 >> 4));                        
	        d[dataCount++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
	        d[dataCount++] = (byte) ((b2 << 6) | b3);
		} else if(isPadding(c2) && isPadding(c3)) {
			if((b1 & 0xf) != 0) {
				return null;
			}
			byte[] result = new byte[byteLength * 3 - 2];
            System.arraycopy(d, 0, result, 0, byteLength * 3 - 3);
            result[dataCount]   = (byte) (b0 << 2 | (b1 >> 4));
			return result;
		} else if(!isPadding(c2) && isPadding(c3)) {
			b2 = DECODE_TABLE[c2];
			if((b2 & 0x3) != 0) {
				return null;
			}
			byte[] result = new byte[byteLength * 3 - 1];
			System.arraycopy(d, 0, result, 0, byteLength * 3 - 3);
			result[dataCount]   = (byte) (b0 << 2 | (b1 >> 4));
			result[dataCount+1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
			return result;
		} else {
			return null;
		}
		return d; 
	}
	
	private static boolean isPadding(char c)
    {
        return c == '=';
    }
	
	private static boolean isValidChar(char c)
    {
        return (c < 128) && (DECODE_TABLE[c] != -1);
    }
}
