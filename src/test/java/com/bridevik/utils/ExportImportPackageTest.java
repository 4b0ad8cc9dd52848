package com.bridevik.utils;

import com.bridevik.platform.ApplicationHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordefen.shared.util.io.FileIO;

import java.io.File;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportImportPackageTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String userHome;

	@BeforeClass
	public static void folders() {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		// the install folder, as the start script names it: the host reads the private label there
		System.setProperty("app.root", new File("install").getAbsolutePath());
		ApplicationHost.getInstance();
	}

	@AfterClass
	public static void restore() {
		System.setProperty("user.home", userHome);
		System.clearProperty("app.root");
	}

	@Test
	public void writesAPackageAndReadsItBackIntoNewFolders() throws Exception {
		FileIO io = new FileIO();
		File pictures = tmp.newFolder("pictures");
		io.writeToFile(new byte[] { 1, 2, 3 }, new File(pictures, "a.jpg"));
		io.writeToFile(new byte[] { 4, 5 }, new File(pictures, "b.jpg"));
		File project = new File(tmp.newFolder("books"), "My Book.phb");
		io.writeToFile("<settings><File key=\"photo\" value=\"" + new File(pictures, "a.jpg").getPath() + "\"/></settings>", project);

		ExportImportPackage out = new ExportImportPackage();
		ExportImportPackage.Payload book = new ExportImportPackage.Payload("bookFile");
		book.setToCopy(project);
		book.setHasProjectFile(true);
		HashMap<String, String> toPlaceholder = new HashMap<String, String>();
		toPlaceholder.put(pictures.getPath(), "$USER_PIC$");
		book.setToStringProcessing(toPlaceholder);
		ExportImportPackage.Payload photos = new ExportImportPackage.Payload("bookPictures");
		photos.setToCopy(pictures);
		out.addPayload(book);
		out.addPayload(photos);
		out.setProjectType(0);
		out.setProjectName("My Book");
		File dlp = new File(tmp.getRoot(), "My Book.dlp");
		out.setExportDestination(dlp);
		out.exportPackage();
		assertTrue(dlp.isFile());

		ExportImportPackage in = new ExportImportPackage();
		in.initImportPackage(null, dlp);
		assertEquals(0, in.getProjectType());
		assertEquals("My Book", in.getProjectName());
		assertTrue(in.getProjectFilePayload() == in.getPayload("bookFile"));
		File books = tmp.newFolder("imported books"), images = tmp.newFolder("imported pictures");
		in.getPayload("bookFile").setDestinationDir(books);
		HashMap<String, String> fromPlaceholder = new HashMap<String, String>();
		fromPlaceholder.put("$USER_PIC$", images.getPath());
		in.getPayload("bookFile").setToStringProcessing(fromPlaceholder);
		in.getPayload("bookPictures").setDestinationDir(images);
		in.importPackage();

		assertEquals(3, io.getByteFile(new File(images, "a.jpg")).length);
		assertEquals(2, io.getByteFile(new File(images, "b.jpg")).length);
		assertTrue(io.getTextFile(new File(books, "My Book.phb")).contains(new File(images, "a.jpg").getPath()));
	}
}
