/*
 * Checks that shouldDecrypt says no for a plain file whose text starts with EFX, and for a file
 * that does not exist.
 */
package com.dordefen.shared.util.io;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** What is written and read back encrypted: ImagingTest (an encrypted picture loads). */
public class EncryptedFileStreamTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aPlainFileIsNotDecrypted() throws Exception {
		File file = new File(tmp.getRoot(), "plain.jpg");
		new FileIO().writeToFile("EFX plain text, not encrypted".getBytes(), file);
		assertFalse(EncryptedFileInputStream.shouldDecrypt(file));
		assertFalse(EncryptedFileInputStream.shouldDecrypt(new File(tmp.getRoot(), "missing.jpgx")));
	}
}
