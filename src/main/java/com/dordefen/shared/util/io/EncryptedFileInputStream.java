/*
 * Reads the header, checks its four magic bytes and builds a decrypting cipher from the 16 bytes
 * that follow. It then decrypts the rest of the file chunk by chunk as it is read. The cipher
 * keeps its place across calls, so the bytes must be read in order from the start.
 */
package com.dordefen.shared.util.io;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Reads back the plain data of a file written by EncryptedFileOutputStream.
 */
public class EncryptedFileInputStream extends InputStream {
	private final InputStream in;
	private final Cipher cipher;
	private final long length;

	public EncryptedFileInputStream(File file) throws IOException {
		in = new FileInputStream(file);
		byte[] header = new byte[EncryptedFileOutputStream.kHeaderLength];
		try {
			// A file shorter than the header fails here; the file is closed before the IOException
			// is thrown.
			new DataInputStream(in).readFully(header);
		} catch (IOException e) {
			in.close();
			throw new IOException("not an encrypted file: " + file);
		}
		if (!Arrays.equals(Arrays.copyOf(header, EncryptedFileOutputStream.kMagic.length), EncryptedFileOutputStream.kMagic)) {
			in.close();
			throw new IOException("not an encrypted file: " + file);
		}
		cipher = EncryptedFileOutputStream.newCipher(Cipher.DECRYPT_MODE, Arrays.copyOfRange(header, EncryptedFileOutputStream.kMagic.length, header.length));
		// Counter mode adds no padding, so the plain data is as long as the file less its header.
		length = file.length() - header.length;
	}

	/** Whether the file is one written by EncryptedFileOutputStream. */
	public static boolean shouldDecrypt(File file) {
		// Only the length and the magic bytes are checked; a read error counts as not encrypted.
		if (file == null || !file.isFile() || file.length() < EncryptedFileOutputStream.kHeaderLength) return false;
		byte[] magic = new byte[EncryptedFileOutputStream.kMagic.length];
		try {
			InputStream in = new FileInputStream(file);
			try {
				new DataInputStream(in).readFully(magic);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
		return Arrays.equals(magic, EncryptedFileOutputStream.kMagic);
	}

	/** The length of the plain data. */
	public long length() {
		return length;
	}

	public int read() throws IOException {
		byte[] b = new byte[1];
		int n;
		while ((n = read(b, 0, 1)) == 0) {
		}
		return n < 0 ? -1 : b[0] & 0xff;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		// Reads at most 64 KiB and never more than len, so the decrypted bytes fit in b from off.
		byte[] raw = new byte[Math.min(len, 0x10000)];
		int n = in.read(raw, 0, raw.length);
		if (n <= 0) return n;
		try {
			return cipher.update(raw, 0, n, b, off);
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public int available() throws IOException {
		return in.available();
	}

	public void close() throws IOException {
		in.close();
	}
}
