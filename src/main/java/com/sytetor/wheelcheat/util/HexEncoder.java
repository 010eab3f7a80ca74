package com.sytetor.wheelcheat.util;

/**
 * Hex encoding helpers.
 */
public class HexEncoder {

	/**
	 * Encodes a string as a sequence of characters, each written as two
	 * hexadecimal digits, in reversed order.
	 *
	 * @param strickenLetters String to encode.
	 * @return Hex encoded string.
	 */
	public static String encode(String strickenLetters) {
		// Example: "ab" gives "2616".
		return toReversedHex(strickenLetters);
	}

	/**
	 * Converts <code>str</code> into a reversed hex encoded string
	 * and returns the result.
	 *
	 * @param str String to convert.
	 * @return Reversed hex string for str.
	 */
	public static String toReversedHex(String str) {
		StringBuffer ret = new StringBuffer();
		// Each char yields exactly two digits taken from its low eight bits, so any higher bits
		// are dropped.
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			appendHex(ret, chars[i]);
		}
		// The whole buffer is reversed, including the digits inside each pair: "ab" becomes "6162"
		// and then "2616".
		ret.reverse();
		return ret.toString();
	}

	private static void appendHex(StringBuffer strBuf, char c) {
		// (c >> 4) & 15 picks the high nibble of the low byte and c & 15 picks the low nibble.
		strBuf.append("0123456789ABCDEF".charAt((c >> 4) & 15)).append("0123456789ABCDEF"
			.charAt(c & 15));
	}
}
