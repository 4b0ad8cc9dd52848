/*
 * Drives the photo choosers on a real screen with the AWT robot. A class-wide fixture writes four
 * small pictures and a text file into one temporary folder. Each test opens a chooser through
 * open(), so its blocking call goes on while the test clicks. The test then finds the shown
 * window, acts on its components and reads the chooser's result from the FutureTask with a 20
 * second limit. The last test instead runs an album download's progress dialog and records any
 * uncaught exception while that dialog is closed mid-run.
 */
package com.bridevik.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.Messages;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.swing.JFolderChooser.Facebook;
import com.bridevik.swing.JFolderChooser.JFolderList;
import com.bridevik.swing.JFolderChooser.MyShellFolder;
import com.bridevik.swing.JFolderChooser.ShowProgressBar;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.dordefen.shared.storage.MyFileFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Photos picked as the user picks them: in the multi-file chooser (folder tree, thumbnails with
 * check boxes) and in the file chooser with its preview; a file saved under a name that is taken
 * once its extension is added is refused.
 */
public class ChoosersTest extends SwingTestSupport.WithFrame {
	/**
	 * Written once for the whole class and only read by the tests; the save test writes into a
	 * folder of its own.
	 */
	private static File photos;

	@BeforeClass
	public static void makePhotos() throws Exception {
		photos = tmp.newFolder("holiday");
		String[] names = { "beach.jpg", "boat.png", "hills.jpg", "sunset.gif" };
		for (int i = 0; i < names.length; i++) {
			BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			// Each picture is one solid colour with red 200, blue 30 and green 40 times its index:
			// beach 0, boat 40, hills 80, sunset 120, so the preview test can tell hills apart by
			// its green alone.
			g.setColor(new Color(200, 40 * i, 30));
			g.fillRect(0, 0, 320, 240);
			g.dispose();
			// The ImageIO format name is the text after the dot, so "jpg", "png" and "gif" pick
			// their writers.
			ImageIO.write(image, names[i].substring(names[i].indexOf('.') + 1), new File(photos, names[i]));
		}
		// An empty non-picture file, which the multi-file chooser must leave out of its list.
		new File(photos, "notes.txt").createNewFile();
	}


	/** The shown window of the type, put at a known place (there is no window manager here). */
	private Window shown(Class<?> type) throws Exception {
		return shown(type, null);
	}

	/** The same, of the dialog with the title when one is given. */
	private Window shown(Class<?> type, String title) throws Exception {
		// Polls up to 200 times with 50 ms pauses, about ten seconds plus idle waits, before
		// failing; the title is compared only when one is given, and callers give one only for
		// dialogs.
		for (int i = 0; i < 200; i++) {
			robot.waitForIdle();
			for (final Window w : Window.getWindows())
				if (w.isShowing() && type.isInstance(w) && (title == null || title.equals(((java.awt.Dialog) w).getTitle()))) {
					// The move runs on the event thread, and the pause after it lets the window
					// repaint at its new place before the robot clicks at screen coordinates.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							w.setLocation(10, 10);
						}
					});
					robot.delay(300);
					robot.waitForIdle();
					return w;
				}
			robot.delay(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + title + " shown");
	}


	/**
	 * Position of the file with that name in the list model, or -1 when it is absent; every
	 * element must be a File or the cast fails.
	 */
	private static int indexOf(JList list, String name) {
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (((File) list.getModel().getElementAt(i)).getName().equals(name))
				return i;
		return -1;
	}

	@Test
	public void theMultiFileChooserOpensOnTheFolderShowsItsPicturesAndGivesBackTheCheckedOnes() throws Exception {
		FutureTask<File[]> chosen = open(new Callable<File[]>() {
			public File[] call() {
				return JMultiFileChooser.selectFiles(frame, "Pick photos", photos);
			}
		});
		Window w = shown(JMultiFileChooser.class);
		// the folder tree is open on the folder
		JTree tree = find(w, JTree.class, null);
		assertNotNull(tree.getSelectionPath());
		assertEquals("holiday", tree.getSelectionPath().getLastPathComponent().toString());
		// under it the online photo services (one "online galleries" folder) whose albums can be picked
		assertEquals(1, find(find(w, JFolderList.class, null), JTree.class, null).getRowCount());
		// its pictures (not the text file) are listed as thumbnails, each with a check box at the
		// bottom right
		JList list = find(w, JList.class, null);
		assertEquals(4, list.getModel().getSize());
		assertEquals(-1, indexOf(list, "notes.txt"));
		for (String name : new String[] { "boat.png", "sunset.gif" }) {
			// The click lands 14 px left of and 13 px above the cell's bottom-right corner, where
			// the check box is drawn; boat is ticked before sunset, and the result lists them in
			// that order.
			Rectangle cell = list.getCellBounds(indexOf(list, name), indexOf(list, name));
			click(list, cell.x + cell.width - 14, cell.y + cell.height - 13, 1);
		}
		click(find(w, AbstractButton.class, Messages.getString("OK")));
		// The chooser call returns only once its dialog closes, so the result can be read only
		// after OK has been clicked.
		File[] files = chosen.get(20, TimeUnit.SECONDS);
		assertArrayEquals(new File[] { new File(photos, "boat.png"), new File(photos, "sunset.gif") }, files);

		// cancelled: nothing chosen
		chosen = open(new Callable<File[]>() {
			public File[] call() {
				return JMultiFileChooser.selectFiles(frame, "Pick photos", photos);
			}
		});
		w = shown(JMultiFileChooser.class);
		click(find(w, AbstractButton.class, Messages.getString("Cancel")));
		// Cancel gives null, not an empty array.
		assertNull(chosen.get(20, TimeUnit.SECONDS));
	}

	@Test
	public void theFileChooserPreviewsTheSelectedPictureAndGivesItBack() throws Exception {
		// Set before the chooser opens, so its list already shows the photos without any
		// navigation.
		MyJFileChooser.setDefautDirectory(photos);
		FutureTask<File> chosen = open(new Callable<File>() {
			public File call() {
				MyFileFilter[] filters = { ImageTypes.GetDefaultImageFileFilter() };
				return MyJFileChooser.openFile(frame, null, "Select a picture", filters, filters[0], new ImagePreview());
			}
		});
		Window w = shown(java.awt.Dialog.class);
		JList list = find(w, JList.class, null);
		int hills = -1;
		// Entries are matched on their string form; if more than one ends with the name, the last
		// match wins.
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (list.getModel().getElementAt(i).toString().endsWith("hills.jpg"))
				hills = i;
		assertTrue(hills >= 0);
		Rectangle cell = list.getCellBounds(hills, hills);
		// Clicks 20 px into the cell at half its height; the 500 ms pause gives the preview time
		// to load the picture.
		click(list, cell.x + 20, cell.y + cell.height / 2, 1);
		robot.delay(500);
		// the preview beside the list shows the picture (red), not an empty white box
		ImagePreview preview = find(w, ImagePreview.class, null);
		Point at = preview.getLocationOnScreen();
		BufferedImage shown = robot.createScreenCapture(new Rectangle(at.x, at.y, preview.getWidth(), preview.getHeight()));
		Color middle = new Color(shown.getRGB(shown.getWidth() / 2, shown.getHeight() / 2));
		// hills is (200, 80, 30); these bounds accept it after JPEG rounding but reject boat
		// (green 40), sunset (green 120) and a white box.
		assertTrue("preview: " + middle, middle.getRed() > 150 && middle.getGreen() > 60 && middle.getGreen() < 110 && middle.getBlue() < 60);
		click(find(w, AbstractButton.class, "Open"));
		assertEquals(new File(photos, "hills.jpg"), chosen.get(20, TimeUnit.SECONDS));
	}

	@Test
	public void savingUnderTheNameOfAFileThatHasItWithItsExtensionIsRefused() throws Exception {
		final File folder = tmp.newFolder("exports");
		assertTrue(new File(folder, "calendar.pdf").createNewFile());
		FutureTask<File> chosen = open(new Callable<File>() {
			public File call() {
				// With the PDF filter the typed name calendar becomes calendar.pdf, which already
				// exists in the folder.
				return MyJFileChooser.saveFile(frame, folder, "Export as PDF", null, null, new MyFileFilter("pdf", "PDF"));
			}
		});
		final JTextField name = find(shown(java.awt.Dialog.class, "Export as PDF"), JTextField.class, null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Set on the event thread, where Swing components must be changed.
				name.setText("calendar");
			}
		});
		// shown() is called again before each step, so the test waits until that window is showing
		// before it clicks.
		click(find(shown(java.awt.Dialog.class, "Export as PDF"), AbstractButton.class, "Save"));
		// calendar.pdf is there: the user is told so and chooses again
		click(find(shown(java.awt.Dialog.class, "Cannot Overwrite"), AbstractButton.class, "OK"));
		click(find(shown(java.awt.Dialog.class, "Export as PDF"), AbstractButton.class, "Cancel"));
		assertNull(chosen.get(20, TimeUnit.SECONDS));
	}

	@Test
	public void closingTheFullSizeDownloadOfAnAlbumWhileItRunsEndsItWithoutAnError() throws Exception {
		// A one-element array lets the anonymous handler store what it catches on another thread;
		// the previous default handler is kept and put back in finally.
		final Throwable[] failure = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				failure[0] = e;
			}
		});
		try {
			// The cast picks the overload that takes a JFolderList.
			MyShellFolder online = MyShellFolder.getMyShellFolder("Online", null, (JFolderList) null);
			final MyShellFolder album = MyShellFolder.getMyShellFolder("Friend", online, null, null, "1", new Facebook(online));
			// Forty entries at the 50 ms per image noted below make about two seconds of work, far
			// longer than it takes to close the dialog.
			album.m_webImages = new ArrayList<Object>(Collections.nCopies(40, "photo.jpg"));
			ShowProgressBar.setParent(frame);
			FutureTask<Void> work = open(new Callable<Void>() {
				public Void call() {
					ShowProgressBar.doWork(album);
					return null;
				}
			});
			final Window w = shown(ShowProgressBar.class);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Sent on the event thread, as a click on the window's close box would send
					// it.
					w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
				}
			});
			work.get(20, TimeUnit.SECONDS);
			// the download goes on to its end (50 ms an image) and then closes the closed dialog
			robot.delay(3000);
			robot.waitForIdle();
			assertNull(failure[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}
}
