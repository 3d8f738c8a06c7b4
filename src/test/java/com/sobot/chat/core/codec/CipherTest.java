/*
 * Checks CipherTask and CipherResult against CryptoUtil.encode. A task built from a key string
 * holds the encoding of its text under that key; the encoding is the same for the same key and
 * differs for another key. A task built from bytes keeps its own copy of them, even after encrypt.
 * A result encrypts its key and reads offset and length from the encrypted key's first two bytes.
 */
package com.sobot.chat.core.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sobot.chat.core.cipher.util.CryptoUtil;

import java.util.Arrays;

import org.junit.Test;

public class CipherTest {

	@Test
	public void taskHoldsTheTextEncryptedUnderItsKey() {
		CipherTask task = new CipherTask("key-1");
		task.encrypt("hello");
		assertArrayEquals(CryptoUtil.encode("key-1", "hello"), task.getData());

		CipherTask again = new CipherTask("key-1");
		again.encrypt("hello");
		assertArrayEquals(task.getData(), again.getData());
		CipherTask other = new CipherTask("key-2");
		other.encrypt("hello");
		assertFalse(Arrays.equals(task.getData(), other.getData()));
	}

	@Test
	public void taskMadeFromBytesKeepsItsBytes() {
		byte[] bytes = { 1, 2, 3 };
		CipherTask task = new CipherTask(bytes);
		// Changing the caller's array after construction leaves the task's bytes unchanged.
		bytes[0] = 9;
		task.encrypt("hello");
		assertArrayEquals(new byte[] { 1, 2, 3 }, task.getData());
	}

	@Test
	public void resultEncryptsItsKeyAndReadsOffsetAndLengthFromIt() {
		byte[] key = { 5, 6, 7 };
		CipherResult result = new CipherResult().setKey(key);
		byte[] expected = CryptoUtil.encode(key, "param");
		result.encrypt("param");
		assertArrayEquals(expected, result.getKey());
		assertEquals(expected[0], result.getOffset());
		assertEquals(expected[1], result.getLength());
		// matchesKey compares contents with the encrypted key: a clone passes, the plain key does
		// not.
		assertTrue(result.matchesKey(expected.clone()));
		assertFalse(result.matchesKey(key));
	}
}
