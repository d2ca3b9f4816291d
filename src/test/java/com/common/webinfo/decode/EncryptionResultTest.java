/*
 * Checks that encryCode output differs from its input and is already upper case, and that
 * decryCode turns it back into the input.
 */
package com.common.webinfo.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EncryptionResultTest {
	@Test
	public void encryptedHexDecryptsToTheText() throws Exception {
		String hex = EncryptionResult.encryCode("13800001111");
		assertNotEquals("13800001111", hex);
		assertEquals(hex.toUpperCase(), hex);
		assertEquals("13800001111", EncryptionResult.decryCode(hex));
	}
}
