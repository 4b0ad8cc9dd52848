package com.bridevik.output.printControlers.delivery.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.platform.TestInstall;
import com.bridevik.standins.FileServers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The order delivery's upload: an order folder (data file, preview, images in a sub-folder) sent
 * to the job's folder on the lab's FTP server, the job then marked complete there.
 */
public class UploadFileListTest extends SwingTestSupport {
	static File ftpRoot;
	static int port;

	@BeforeClass
	public static void server() throws Exception {
		port = TestInstall.freePort();
		ftpRoot = tmp.newFolder("ftp");
		FileServers.startFTP(port, ftpRoot);
	}

	private static File write(File folder, String name, int size) throws Exception {
		File f = new File(folder, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		for (int i = 0; i < size; i++)
			out.write(i % 251);
		out.close();
		return f;
	}

	@Test
	public void orderFolderReachesTheJobFolder() throws Exception {
		File order = tmp.newFolder("order");
		File info = write(order, "PDF.xml", 300);
		File preview = write(order, "PDF.jpg", 5000);
		File images = new File(order, "images");
		write(images, "1_a.jpg", 200000);
		write(images, "2_b.jpg", 1000);
		List<Object> files = new ArrayList<Object>();
		files.add(info);
		files.add(preview);
		files.add(images);

		UploadFileList upload = new UploadFileList(null, "localhost:" + port, "jobs", "secret", 21, "jobs", "4711", files);
		assertTrue(upload.upload());

		File job = new File(ftpRoot, "jobs/4711");
		assertArrayEquals(Files.readAllBytes(info.toPath()), Files.readAllBytes(new File(job, "PDF.xml").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(images, "1_a.jpg").toPath()), Files.readAllBytes(new File(job, "images/1_a.jpg").toPath()));
		assertTrue(new File(job, "images/2_b.jpg").isFile());
		assertTrue(new String(Files.readAllBytes(new File(job, "UploadComplete.txt").toPath()), "UTF-8").contains("UploadComplete"));
	}
}
