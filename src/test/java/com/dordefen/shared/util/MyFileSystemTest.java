/*
 * Exercises FileIO's text, UTF-8, stream and byte reads and writes, and MyFileSystem's copying,
 * renaming copy, filtering and deleting. It works on a small tree in a temporary folder: src holds
 * a.txt and a sub folder with b.JPG and c.bin. Each step uses files that earlier steps wrote, so
 * the order matters.
 */
package com.dordefen.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.util.io.FileIO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyFileSystemTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesFiltersReadsWritesAndDeletes() throws Exception {
		FileIO io = new FileIO();
		File src = tmp.newFolder("src");
		File sub = new File(src, "sub");
		sub.mkdirs();
		io.writeToFileUTF8("h\u00e9llo \u4e2d", new File(src, "a.txt"));
		io.writeToFile("plain", new File(sub, "b.JPG"));
		io.putInputStreamToFile(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), new File(sub, "c.bin"));

		assertEquals("h\u00e9llo \u4e2d", io.getTextFileUTF8(new File(src, "a.txt")));
		assertEquals("plain", io.getTextFile(new File(sub, "b.JPG")));
		assertTrue(Arrays.equals(new byte[] { 1, 2, 3 }, io.getBytes(new File(sub, "c.bin"))));

		MyFileSystem fs = new MyFileSystem();
		File dst = tmp.newFolder("dst");
		// Copying a folder returns the new folder inside dst, with the sub folder below it.
		File copy = fs.copy_to_folder(src, dst);
		assertEquals("plain", io.getTextFile(new File(new File(copy, "sub"), "b.JPG")));
		File renamed = fs.copy_to_folder(new File(src, "a.txt"), dst, new MyFileSystem.RenamingFilter() {
			public String filter(String name) {
				return "1_" + name;
			}
		});
		assertEquals(new File(dst, "1_a.txt"), renamed);
		// substring(2) cuts off the 1_ added by the filter, leaving the name without its .txt
		// extension.
		assertEquals("a", fs.getFilenameWithoutExtension(renamed).substring(2));

		Vector<File> entries = new Vector<File>(Arrays.asList(sub.listFiles()));
		entries.add(sub);
		// One extension is given with a dot and one without, and the file is named b.JPG in upper
		// case. Only b.JPG is expected to pass, so matching must ignore both the dot and the case.
		MyFileFilter jpegs = new MyFileFilter(new String[] { "jpg", ".jpeg" }, "JPEG");
		Vector<File> files = fs.filterFilesOnly(entries);
		// Only b.JPG and c.bin remain; sub is dropped because it is a folder.
		assertEquals(2, files.size());
		assertEquals(Arrays.asList(new File(sub, "b.JPG")), fs.filterOnly(files, new MyFileFilter[] { jpegs }));
		assertEquals(Arrays.asList(sub), fs.filterFoldersOnly(entries));
		assertTrue("folders stay browsable", jpegs.accept(sub));
		assertEquals("jpg", jpegs.getDefaultExtension());

		// Deleting the copied tree must leave the source untouched.
		assertTrue(MyFileSystem.delete(copy));
		assertFalse(copy.exists());
		assertTrue(new File(src, "a.txt").exists());
	}
}
