package com.dordefen.shared.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.dordefen.shared.swing.SafeProgressMonitor;

/**
 * Writes zip packages of files and streams, and verifies them.
 *
 * With setEncrypt(key, channel, magic) the data of every entry is encrypted with AES-128 in
 * counter mode: the AES key is the first 16 bytes of SHA-256("MyZip:key:channel:magic"), the
 * counter starts at the first 16 bytes of SHA-256 of the entry name. The zip comment then reads
 * "encrypted;key=<key>;channel=<channel>" and each entry's comment "crc32=<hex>" holds the CRC-32
 * of its plain data, so a receiver who knows the magic number decrypts and checks every entry.
 */
public class MyZip {
	private static final int kBufferSize = 0x10000;
	private static final String kEncryptedComment = "encrypted";

	/** A file added under a name. */
	public static class AdditionFile {
		public final String name;
		public final File file;

		public AdditionFile(String name, File file) {
			this.name = name;
			this.file = file;
		}
	}

	/** The data of a stream added under a name; file gives the entry's date. */
	public static class AdditionStream {
		public final String name;
		public final File file;
		public final InputStream stream;
		public final long size;

		public AdditionStream(String name, File file, InputStream stream, long size) {
			this.name = name;
			this.file = file;
			this.stream = stream;
			this.size = size;
		}
	}

	private boolean encrypt = false;
	private long key;
	private int channel;
	private long magic;

	public MyZip() {
	}

	/** Encrypts the entries of the packages written from now on (see the class comment). */
	public void setEncrypt(long key, int channel, long magic) {
		this.encrypt = true;
		this.key = key;
		this.channel = channel;
		this.magic = magic;
	}

	private Cipher cipher(int mode, long key, int channel, String entryName) throws IOException {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			byte[] k = sha.digest(("MyZip:" + key + ":" + channel + ":" + magic).getBytes("UTF-8"));
			byte[] iv = sha.digest(entryName.getBytes("UTF-8"));
			Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
			c.init(mode, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(Arrays.copyOf(iv, 16)));
			return c;
		} catch (Exception e) {
			throw new IOException("cipher not available", e);
		}
	}

	public void createZip(File dst, Vector additions) {
		createZip(dst, additions, null);
	}

	/**
	 * Writes the package dst holding the additions (AdditionFile or AdditionStream), telling the
	 * monitor the percentage done. A failure or a cancel throws a RuntimeException and leaves no
	 * package.
	 */
	public void createZip(File dst, Vector additions, SafeProgressMonitor monitor) {
		long total = 0;
		for (Object o : additions)
			total += o instanceof AdditionFile ? ((AdditionFile) o).file.length() : ((AdditionStream) o).size;
		boolean ok = false;
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				writeZip(out, additions, monitor, Math.max(1, total));
				ok = true;
			} finally {
				out.close();
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("cannot write " + dst + ": " + e.getMessage(), e);
		} finally {
			if (!ok) dst.delete();
		}
	}

	private void writeZip(OutputStream out, Vector additions, SafeProgressMonitor monitor, long total) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(out);
		if (encrypt) zip.setComment(kEncryptedComment + ";key=" + key + ";channel=" + channel);
		long done = 0;
		byte[] buffer = new byte[kBufferSize];
		for (Object o : additions) {
			String name;
			File file;
			InputStream in;
			if (o instanceof AdditionFile) {
				name = ((AdditionFile) o).name;
				file = ((AdditionFile) o).file;
				in = new FileInputStream(file);
			} else {
				AdditionStream a = (AdditionStream) o;
				name = a.name;
				file = a.file;
				in = a.stream;
			}
			try {
				ZipEntry entry = new ZipEntry(name);
				if (file != null && file.exists()) entry.setTime(file.lastModified());
				Cipher cipher = encrypt ? cipher(Cipher.ENCRYPT_MODE, key, channel, name) : null;
				CRC32 crc = new CRC32();
				zip.putNextEntry(entry);
				int n;
				while ((n = in.read(buffer)) > 0) {
					crc.update(buffer, 0, n);
					zip.write(encrypt ? cipher.update(buffer, 0, n) : buffer, 0, n);
					done += n;
					if (monitor != null && monitor.updateProgress(Math.min(100, done * 100 / total))) throw new RuntimeException("canceled");
				}
				// the central directory, written at the end, carries the comment
				if (encrypt) entry.setComment("crc32=" + Long.toHexString(crc.getValue()));
				zip.closeEntry();
			} finally {
				in.close();
			}
		}
		zip.finish();
	}

	/** A package holding the one file, as bytes. */
	public byte[] createZipBytes(File file) throws Exception {
		Vector additions = new Vector();
		additions.add(new AdditionFile(file.getName(), file));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeZip(out, additions, null, Math.max(1, file.length()));
		return out.toByteArray();
	}

	/**
	 * Writes the package dst holding everything under folder (names relative to it), with a
	 * progress monitor over parent.
	 */
	public boolean createZipFromFolder(Component parent, File dst, File folder) throws Exception {
		Vector additions = new Vector();
		collect(folder, "", additions);
		SafeProgressMonitor monitor = null;
		if (parent != null && !GraphicsEnvironment.isHeadless()) {
			monitor = new SafeProgressMonitor(parent, dst.getName(), "", 0, 100);
			monitor.setMillisToDecideToPopup(500);
		}
		try {
			createZip(dst, additions, monitor);
		} finally {
			if (monitor != null) monitor.close();
		}
		return true;
	}

	private static void collect(File folder, String prefix, Vector additions) {
		File[] files = folder.listFiles();
		if (files == null) return;
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) collect(f, prefix + f.getName() + "/", additions);
			else additions.add(new AdditionFile(prefix + f.getName(), f));
		}
	}

	/** The plain data of an entry of a package written by MyZip (decrypted if it is encrypted). */
	public InputStream getInputStream(ZipFile zipFile, ZipEntry entry) throws IOException {
		final InputStream raw = zipFile.getInputStream(entry);
		long[] kc = encryption(zipFile);
		if (kc == null) return raw;
		final Cipher cipher = cipher(Cipher.DECRYPT_MODE, kc[0], (int) kc[1], entry.getName());
		return new InputStream() {
			public int read() throws IOException {
				byte[] b = new byte[1];
				int n;
				while ((n = read(b, 0, 1)) == 0) {
				}
				return n < 0 ? -1 : b[0] & 0xff;
			}

			public int read(byte[] b, int off, int len) throws IOException {
				byte[] enc = new byte[Math.min(len, kBufferSize)];
				int n = raw.read(enc, 0, enc.length);
				if (n <= 0) return n;
				try {
					return cipher.update(enc, 0, n, b, off);
				} catch (java.security.GeneralSecurityException e) {
					throw new IOException(e);
				}
			}

			public void close() throws IOException {
				raw.close();
			}
		};
	}

	/** key and channel of an encrypted package, or null if it is not encrypted. */
	private static long[] encryption(ZipFile zipFile) throws ZipException {
		String comment = zipFile.getComment();
		if (comment == null || !comment.startsWith(kEncryptedComment)) return null;
		long[] result = new long[2];
		for (String part : comment.split(";")) {
			try {
				if (part.startsWith("key=")) result[0] = Long.parseLong(part.substring(4));
				if (part.startsWith("channel=")) result[1] = Long.parseLong(part.substring(8));
			} catch (NumberFormatException e) {
				throw new ZipException("bad package comment: " + comment);
			}
		}
		return result;
	}

	/**
	 * Reads every entry of the package through; the data of an encrypted package must decrypt to
	 * the CRC-32 its entry names. Throws when the package is damaged.
	 */
	public boolean verifyZipFile(File file) throws Exception {
		ZipFile zipFile = new ZipFile(file);
		try {
			boolean encrypted = encryption(zipFile) != null;
			byte[] buffer = new byte[kBufferSize];
			int count = 0;
			for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				if (entry.isDirectory()) continue;
				CRC32 crc = new CRC32();
				InputStream in = getInputStream(zipFile, entry);
				try {
					int n;
					while ((n = in.read(buffer)) > 0)
						crc.update(buffer, 0, n);
				} finally {
					in.close();
				}
				if (encrypted && !("crc32=" + Long.toHexString(crc.getValue())).equals(entry.getComment()))
					throw new ZipException("entry " + entry.getName() + " of " + file + " does not decrypt to its data");
				count++;
			}
			Debug.debug("MyZip verified " + file.getName() + ": " + count + " entries" + (encrypted ? ", encrypted" : ""));
			return true;
		} finally {
			zipFile.close();
		}
	}
}
