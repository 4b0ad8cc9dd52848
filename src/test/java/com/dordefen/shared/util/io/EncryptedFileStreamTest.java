package com.dordefen.shared.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncryptedFileStreamTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsBackWhatWasWritten() throws Exception {
		byte[] data = new byte[300000];
		new Random(5).nextBytes(data);
		File file = new File(tmp.getRoot(), "photo.jpgx");
		OutputStream out = new EncryptedFileOutputStream(file);
		out.write(data, 0, 1000);
		out.write(data[1000]);
		out.write(data, 1001, data.length - 1001);
		out.close();

		FileIO io = new FileIO();
		byte[] raw = io.getByteFile(file);
		assertFalse("stored encrypted", Arrays.equals(data, Arrays.copyOfRange(raw, raw.length - data.length, raw.length)));
		assertTrue(EncryptedFileInputStream.shouldDecrypt(file));

		EncryptedFileInputStream in = new EncryptedFileInputStream(file);
		assertEquals(data.length, in.length());
		byte[] back = io.getInputStreamBytes(in);
		in.close();
		assertArrayEquals(data, back);
	}

	@Test
	public void aPlainFileIsNotDecrypted() throws Exception {
		File file = new File(tmp.getRoot(), "plain.jpg");
		new FileIO().writeToFile("EFX plain text, not encrypted".getBytes(), file);
		assertFalse(EncryptedFileInputStream.shouldDecrypt(file));
		assertFalse(EncryptedFileInputStream.shouldDecrypt(new File(tmp.getRoot(), "missing.jpgx")));
	}
}
