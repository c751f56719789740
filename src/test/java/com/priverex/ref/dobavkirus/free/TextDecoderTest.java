/*
 * Tests TextDecoder by checking that decode returns the text that was encoded. The second test
 * fills the decoder's two masks and its shuffle index from a seeded Random, then encode builds
 * input by placing the text in 1000-byte blocks inside 1024-byte slots, XORing with the second
 * mask, swapping bytes within each slot, and XORing with the first mask.
 */
package com.priverex.ref.dobavkirus.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class TextDecoderTest {

	@Test
	public void decodesWithPlaceholderKeys() {
		// for all-zero keys a block is one zero byte, the text, then 23 zero bytes
		byte[] arr = new byte[29];
		System.arraycopy("Hello".getBytes(StandardCharsets.UTF_8), 0, arr, 1, 5);
		assertEquals("Hello", new TextDecoder().decode(arr));
	}

	@Test
	public void decodesBlocksWithMadeUpKeys() {
		TextDecoder decoder = new TextDecoder();
		Random random = new Random(7);
		random.nextBytes(decoder.firstMask);
		random.nextBytes(decoder.secondMask);
		// Inside-out Fisher–Yates shuffle, leaving shuffleIndex a permutation of 0 to 1023.
		for (int i = 0; i < 1024; i++) {
			int j = random.nextInt(i + 1);
			decoder.shuffleIndex[i] = decoder.shuffleIndex[j];
			decoder.shuffleIndex[j] = i;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 1500; i++)
			text.append((char) ('a' + i % 26));
		// Multi-byte characters make 1507 UTF-8 bytes, so the second block holds 507.
		text.append("\u017e\u00e4\u20ac");
		byte[] arr = encode(decoder, text.toString().getBytes(StandardCharsets.UTF_8), random);
		assertEquals(text.toString(), decoder.decode(arr));
	}

	// does the steps that decode undoes, in the reverse order; trailers are random
	private static byte[] encode(TextDecoder decoder, byte[] text, Random random) {
		// For 1507 bytes: two blocks, so 1507 + 48 = 1555.
		int length = text.length + ((text.length - 1) / 1000 + 1) * 24;
		byte[] arr = new byte[length];
		random.nextBytes(arr);
		for (int i = 0; i < text.length; i++)
			arr[i / 1000 * 1024 + i % 1000] = text[i];
		mask(arr, decoder.secondMask);
		for (int pass = 0; pass < length; pass += 1024) {
			// The last slot is shorter: 1555 - 1024 = 531, so only indexes below 531 are kept, in
			// shuffleIndex order.
			int n = Math.min(1024, length - pass);
			int m = 0;
			int[] order = new int[n];
			for (int index : decoder.shuffleIndex)
				if (index < n)
					order[m++] = index;
			for (int ix = 0; ix < n; ix++) {
				byte temp = arr[ix + pass];
				arr[ix + pass] = arr[order[ix] + pass];
				arr[order[ix] + pass] = temp;
			}
		}
		mask(arr, decoder.firstMask);
		return arr;
	}

	// the mask index is the 1-based position mod 1024
	private static void mask(byte[] arr, byte[] mask) {
		// Position 1023 wraps to mask[0].
		for (int i = 0; i < arr.length; i++)
			arr[i] ^= mask[(i + 1) % 1024];
	}
}
