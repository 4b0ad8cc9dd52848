/*
 * Whole-file reads and writes for text or bytes, all built on one 64 KiB copy loop; text methods
 * without UTF-8 in their name use the platform default charset. Methods that open a stream also
 * close it, while getInputStreamBytes leaves the caller's stream open and putInputStreamToFile
 * closes it.
 */
package com.dordefen.shared.util.io;

import com.dordefen.shared.storage.MySettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole files as text (platform charset or UTF-8) or bytes.
 */
public class FileIO {
	private static final int kBufferSize = 0x10000;

	public FileIO() {
	}

	public String getTextFile(File file) throws IOException {
		return new String(getByteFile(file));
	}

	public String getTextFileUTF8(File file) throws IOException {
		return new String(getByteFile(file), "UTF-8");
	}

	public byte[] getByteFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The file is closed even when reading fails.
			return getInputStreamBytes(in);
		} finally {
			in.close();
		}
	}

	public byte[] getBytes(File file) throws IOException {
		return getByteFile(file);
	}

	public byte[] getBytes(InputStream in) throws IOException {
		return getInputStreamBytes(in);
	}

	/** Reads the stream to its end; the stream is left open. */
	public byte[] getInputStreamBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	public void writeToFile(String text, File file) throws IOException {
		writeToFile(text.getBytes(), file);
	}

	public void writeToFileUTF8(String text, File file) throws IOException {
		writeToFile(text.getBytes("UTF-8"), file);
	}

	public void writeToFile(byte[] bytes, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public void writeXMLFileUTF8(MySettings settings, File file) throws Exception {
		// Saving is left to MySettings.save; FileIO adds nothing to it.
		settings.save(file);
	}

	/** Writes the rest of the stream into the file and closes the stream. */
	public void putInputStreamToFile(InputStream in, File file) throws IOException {
		// The output closes first, then the input, each even when the copy throws.
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public void copyToFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		putInputStreamToFile(in, dst);
		// Set after the copy has closed the file, so the copy keeps the source's modification
		// time.
		dst.setLastModified(src.lastModified());
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[kBufferSize];
		int n;
		// Copies until read returns -1 (or 0); the callers close the streams.
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
	}
}
