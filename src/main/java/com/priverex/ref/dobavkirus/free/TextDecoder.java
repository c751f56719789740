/*
 * Decodes a byte buffer in place into a UTF-8 string: each byte is XORed with firstMask, bytes are
 * swapped within each 1024-byte block using shuffleIndex, XORed with secondMask, then the last 24
 * bytes of every block are dropped.
 */
package com.priverex.ref.dobavkirus.free;

import java.io.UnsupportedEncodingException;

public class TextDecoder {

	// placeholder key
	byte[] secondMask = new byte[1024];
	// placeholder key
	int[] shuffleIndex = new int[1024];
	// placeholder key
	byte[] firstMask = new byte[1024];
	// placeholder key
	byte[] trailerBytes = new byte[24];

	public String decode(byte[] arr) {
		int length = arr.length;
		int i;
		byte temp;
		for (i = 1; i <= length; i++) {

			// i is 1-based, so byte 0 uses mask entry 1 and byte 1023 (i = 1024) wraps to entry 0.
			int index = i;
			while (index >= 1024)
				index = index - 1024;

			arr[i - 1] ^= firstMask[index];
		}

		// undo the shuffle inside each 1024-byte block
		for (int pass = 0; pass < length; pass += 1024) {
			i = length - pass;
			if (i > 1024)
				i = 1024;
			int m = 0;
			int[] order = new int[1024];

			for (int slot = 0; slot <= 1023; slot++) {
				if (shuffleIndex[slot] < i) {
					order[m] = shuffleIndex[slot];
					m++;
				}
			}
			// order holds only indices below i, so swaps in a short final block stay inside it.
			for (int ix = i - 1; ix >= 0; ix--) {
				temp = arr[ix + pass];
				arr[ix + pass] = arr[order[ix] + pass];
				arr[order[ix] + pass] = temp;
			}

		}

		for (i = 1; i <= length; i++) {
			int index = i;
			while (index >= 1024)
				index = index - 1024;
			arr[i - 1] ^= secondMask[index];
		}

		// each block ends with 24 padding bytes that are dropped
		int pagesNumber = (length - 1) / 1024;
		int b = length - (pagesNumber * 24 + 24);
		byte[] nArr = new byte[b];
		int br = 0;
		for (i = 0; i < length; i++) {
			int offs = i / 1024 * 1024;
			int ldif = length - offs;
			int limit = ldif > 1024 ? 1024 : ldif;
			if (i < offs + limit - 24) {
				nArr[br] = arr[i];
				br++;
			}
		}

		String res;
		try {
			res = new String(nArr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			res = "error while decoding";
		}
		return res;

	}
}
