/*
 * Checks the asynchronous image loader that MemoryManager hands out and the disk thumbnail cache,
 * using a JPEG generated in a temporary folder that also serves as the user's home. The class rule
 * creates the folder before userFolder runs, so user.home points at it for the whole class, and
 * restore puts the real value back after all tests. The test loads once to get a placeholder,
 * waits on a latch for the notifier, then loads again to get the real image, and finally asks two
 * fresh thumbnail caches for the file.
 */
package com.dordefen.shared.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MemoryManagerTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Holds the real user.home between userFolder and restore; it is static because both methods
	 * run once per class.
	 */
	private static String userHome;

	@BeforeClass
	public static void userFolder() {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@AfterClass
	public static void restore() {
		System.setProperty("user.home", userHome);
	}

	/**
	 * Fills a 1600x1200 picture with colours from a Random seeded with 1, so every run writes the
	 * same image under the given name in the temporary folder.
	 */
	private static File photo(String name) throws Exception {
		BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, random.nextInt());
		File file = new File(tmp.getRoot(), name);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	@Test
	public void theLoaderDeliversToItsNotifierOnTheSwingThreadAndTheThumbnailIsServedFromDisk() throws Exception {
		final File file = photo("photo.jpg");
		final CountDownLatch loaded = new CountDownLatch(1);
		// One-element arrays let the anonymous notifier hand its results back to the test thread.
		// The writes come before countDown and the reads after await, which orders them between
		// the two threads.
		final int[] state = { 0 };
		final boolean[] onSwingThread = { false };
		LoaderNotifier notifier = new LoaderNotifier() {
			public void updateImage(int s, String message, File f) {
				state[0] = s;
				onSwingThread[0] = SwingUtilities.isEventDispatchThread();
				loaded.countDown();
			}

			public void setBusy(boolean busy) {
			}
		};
		MemoryManager.init();
		AsynchImageLoader loader = MemoryManager.getImageLoader();
		Dimension size = new Dimension(100, 75);
		BufferedImage first = loader.loadImage(file, size, notifier);
		assertTrue("a placeholder while loading", AsynchImageLoader.isGenericImage(first));
		// Waits up to 30 seconds; a false return means the notifier was never called.
		assertTrue(loaded.await(30, TimeUnit.SECONDS));
		assertEquals(LoaderNotifier.kImageLoaded, state[0]);
		assertTrue(onSwingThread[0]);
		// The second call with the same file and size is expected to return the real image at
		// once, at least 100 pixels wide.
		BufferedImage second = loader.loadImage(file, size, notifier);
		assertFalse(AsynchImageLoader.isGenericImage(second));
		assertTrue(second.getWidth() >= size.width);

		// a new thumbnail cache (nothing in memory) serves the thumbnail from disk
		BufferedImage thumbnail = new DiskBasedThumbnails().getImageThumbnail(file);
		assertNotNull(thumbnail);
		assertEquals(DiskBasedThumbnails.prefTNSize.width, thumbnail.getWidth());
		// ... but not once the photo has changed
		file.setLastModified(file.lastModified() - 10000);
		assertNull(new DiskBasedThumbnails().getImageThumbnail(file));
	}
}
