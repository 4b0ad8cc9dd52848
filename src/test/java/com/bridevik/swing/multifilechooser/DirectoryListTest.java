package com.bridevik.swing.multifilechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.platform.ApplicationHost;
import com.dordefen.shared.image.cache.LocalImageCache;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A folder opened in the multi-file chooser lists its pictures, not the special files beside them,
 * and their thumbnails load in the background; a file that cannot be read ends the loading like
 * the others do. Select all gives back each photo once, also one that was already checked.
 */
public class DirectoryListTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theFolderListsItsPicturesAndTheirLoadingEndsWhenOneCannotBeRead() throws Exception {
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		ApplicationHost.getInstance();
		File folder = tmp.newFolder("photos");
		File good = new File(folder, "good.png");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", good);
		FileWriter bad = new FileWriter(new File(folder, "bad.jpg"));
		bad.write("not a picture");
		bad.close();
		// a link to nothing (like a fifo or a socket) is no picture: it cannot be opened as one
		Files.createSymbolicLink(new File(folder, "gone.jpg").toPath(), new File(folder, "nothing.jpg").toPath());

		LocalImageCache cache = new LocalImageCache("test", 100);
		JDirectoryList list = JDirectoryList.factoryMethod(cache, null);
		list.propertyChange(new PropertyChangeEvent(this, JFileTree.kDirectorySelected, null, folder));
		assertEquals(2, list.getModel().getSize());
		long end = System.currentTimeMillis() + 30000;
		while (list.loadingThread != null && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertNull("the loader still runs", list.loadingThread);
		assertTrue(cache.hasImage(good, SelctionImage.screenSize));
	}

	@Test
	public void aPhotoCheckedBeforeSelectAllIsGivenBackOnce() throws Exception {
		System.setProperty("user.home", tmp.newFolder("home2").getPath());
		ApplicationHost.getInstance();
		File folder = tmp.newFolder("trip");
		File beach = new File(folder, "beach.png");
		File hills = new File(folder, "hills.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", beach);
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", hills);

		JDirectoryList list = JDirectoryList.factoryMethod(new LocalImageCache("test2", 100), null);
		list.propertyChange(new PropertyChangeEvent(this, JFileTree.kDirectorySelected, null, folder));
		// the user checks the beach, then presses select all
		list.setSelectedFiles(java.util.Collections.singletonList(beach));
		list.selectAll();
		assertEquals(java.util.Arrays.asList(beach, hills), list.getSelectedFiles());
	}
}
