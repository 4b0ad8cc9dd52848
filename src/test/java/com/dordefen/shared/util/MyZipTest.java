/*
 * Packs a file and an in-memory stream into a zip with MyZip, checks it with verifyZipFile and
 * reads each entry back through MyZip.getInputStream, once plain and once with encryption set; a
 * third test packs a whole folder. write stores the photo and a second entry taken from a byte
 * array. entry opens the zip, reads one entry fully and closes it.
 */
package com.dordefen.shared.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.dordefen.shared.util.io.FileIO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyZipTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Seeded random bytes, so each run packs the same data; different seeds keep the two entries'
	 * contents apart.
	 */
	private byte[] data(int size, int seed) {
		byte[] b = new byte[size];
		new Random(seed).nextBytes(b);
		return b;
	}

	private File write(MyZip zip, byte[] fileData, byte[] streamData) throws Exception {
		File photo = new File(tmp.getRoot(), "photo.jpg");
		new FileIO().writeToFile(fileData, photo);
		Vector additions = new Vector();
		additions.add(new MyZip.AdditionFile("photo.jpg", photo));
		additions.add(new MyZip.AdditionStream("order.xml", photo, new ByteArrayInputStream(streamData), streamData.length));
		File dst = tmp.newFile();
		zip.createZip(dst, additions);
		return dst;
	}

	private byte[] entry(MyZip zip, File file, String name) throws Exception {
		ZipFile z = new ZipFile(file);
		try {
			return new FileIO().getInputStreamBytes(zip.getInputStream(z, z.getEntry(name)));
		} finally {
			z.close();
		}
	}

	@Test
	public void writesAndVerifiesAPackageOfFilesAndStreams() throws Exception {
		byte[] a = data(200000, 1), b = data(5000, 2);
		MyZip zip = new MyZip();
		File dst = write(zip, a, b);
		zip.verifyZipFile(dst);
		assertArrayEquals(a, entry(zip, dst, "photo.jpg"));
		assertArrayEquals(b, entry(zip, dst, "order.xml"));
	}

	@Test
	public void anEncryptedPackageReadsBackOnlyWithItsMagicNumber() throws Exception {
		byte[] a = data(200000, 3), b = data(5000, 4);
		MyZip zip = new MyZip();
		zip.setEncrypt(1700000000000L, 227, 26796);
		File dst = write(zip, a, b);
		zip.verifyZipFile(dst);
		assertArrayEquals(a, entry(zip, dst, "photo.jpg"));
		assertArrayEquals(b, entry(zip, dst, "order.xml"));
		// A MyZip without encryption reads the stored bytes as they are, and these must differ
		// from the input.
		assertFalse("stored encrypted", Arrays.equals(a, entry(new MyZip(), dst, "photo.jpg")));

		MyZip other = new MyZip();
		// A different magic number must make verification throw a ZipException.
		other.setEncrypt(0, 0, 12345);
		try {
			other.verifyZipFile(dst);
			fail("verified without the right magic number");
		} catch (java.util.zip.ZipException expected) {
		}
	}

	@Test
	public void aFolderIsPackedWithItsRelativePaths() throws Exception {
		File folder = tmp.newFolder("gallery");
		new File(folder, "images").mkdirs();
		new FileIO().writeToFile("x", new File(folder, "images/a.jpg"));
		new FileIO().writeToFile("y", new File(folder, "index.html"));
		File dst = new File(tmp.getRoot(), "project.zip");
		MyZip zip = new MyZip();
		// The first argument is null here. Entry names come out relative to folder, so the
		// folder's own name is not part of them.
		zip.createZipFromFolder(null, dst, folder);
		zip.verifyZipFile(dst);
		assertEquals("x", new String(entry(zip, dst, "images/a.jpg")));
		assertEquals("y", new String(entry(zip, dst, "index.html")));
	}
}
