package com.dordefen.shared.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes a file that only EncryptedFileInputStream reads back: the header "EFX1" and a random
 * 16-byte IV, then the data under AES-128 in counter mode with the program's file key. Such files
 * carry an extra "x" in their extension (.jpgx, .pngx).
 */
public class EncryptedFileOutputStream extends OutputStream {
	static final byte[] kMagic = { 'E', 'F', 'X', '1' };
	static final int kHeaderLength = kMagic.length + 16;

	private final OutputStream out;
	private final Cipher cipher;

	public EncryptedFileOutputStream(File file) throws IOException {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		cipher = newCipher(Cipher.ENCRYPT_MODE, iv);
		out = new FileOutputStream(file);
		out.write(kMagic);
		out.write(iv);
	}

	static Cipher newCipher(int mode, byte[] iv) throws IOException {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest("com.dordefen.shared.util.io.EncryptedFile".getBytes("UTF-8"));
			Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
			c.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
			return c;
		} catch (Exception e) {
			throw new IOException("cipher not available", e);
		}
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		byte[] enc = cipher.update(b, off, len);
		if (enc != null) out.write(enc);
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		try {
			byte[] rest = cipher.doFinal();
			if (rest != null && rest.length > 0) out.write(rest);
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			out.close();
		}
	}
}
