/*
 * Shows each content browser on the left of a real frame, beside a plain panel that accepts drops,
 * and drives it with the AWT robot. The tests wait for thumbnails, switch the category combo box
 * and drag a list cell onto the panel. Whatever the drop delivers is stored in an atomic
 * reference, which the test thread reads after polling. Each test gets its own frame and robot
 * through show, and closeFrame disposes the frame after every test.
 */
package com.bridevik.ui;

import static com.bridevik.platform.SwingDriver.onEDT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.Messages;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.swing.JImageListPanel;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.imagebrowse.ClipArt;
import com.dordefen.shared.storage.MySettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The content browsers (photos, clip-art, borders) list their items with thumbnails, filter them
 * by category, and items are dragged out of them onto a page.
 */
public class ContentBrowsersTest extends SwingTestSupport {
	/**
	 * Made by show on the event thread and disposed after each test; it stays null if a test fails
	 * before showing anything.
	 */
	private JFrame frame;
	/**
	 * Made fresh in show, pausing 20 ms after each event it sends.
	 */
	private Robot robot;
	/** What was dropped on the "page". */
	private final AtomicReference<Object> dropped = new AtomicReference<Object>();


	@After
	public void closeFrame() throws Exception {
		if (frame != null)
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame.dispose();
				}
			});
	}

	/**
	 * A 160 by 120 picture of one solid colour, written in the format named by the text after the
	 * last dot.
	 */
	private static File picture(File dir, String name, Color colour) throws Exception {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		File f = new File(dir, name);
		ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), f);
		return f;
	}

	/** Shows the browser on the left of a window, with a "page" on the right that takes drops. */
	private void show(final JComponent browser) throws Exception {
		robot = new Robot();
		robot.setAutoDelay(20);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new JFrame("browser");
				JPanel page = new JPanel();
				page.setBackground(Color.white);
				page.setPreferredSize(new Dimension(300, 400));
				// The target accepts copies only. It takes a Java file list when one is offered,
				// and otherwise the in-JVM object reference flavour, which carries the dragged
				// object itself.
				new DropTarget(page, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
					public void drop(DropTargetDropEvent e) {
						try {
							e.acceptDrop(DnDConstants.ACTION_COPY);
							Transferable t = e.getTransferable();
							DataFlavor local = new DataFlavor("application/x-java-jvm-local-objectref");
							dropped.set(t.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ? t
								.getTransferData(DataFlavor.javaFileListFlavor) : t.getTransferData(local));
							e.dropComplete(true);
						} catch (Exception ex) {
							e.dropComplete(false);
						}
					}
				});
				// The browser sits to the west at 360 px and the page to the east at 300 px, so a
				// point 100 px left of the frame's right edge falls on the page.
				browser.setPreferredSize(new Dimension(360, 400));
				frame.getContentPane().add(browser, BorderLayout.WEST);
				frame.getContentPane().add(page, BorderLayout.EAST);
				frame.pack();
				frame.setLocation(10, 10);
				frame.setVisible(true);
			}
		});
		// Waits for the event queue to empty and then 500 ms more, so the frame is painted before
		// the robot works with screen coordinates.
		robot.waitForIdle();
		robot.delay(500);
	}

	/**
	 * Depth-first search for the first showing instance. A hidden match is passed over, but its
	 * children are still searched; null when nothing matches.
	 */
	private static <C extends Component> C find(Container in, Class<C> type) {
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && c.isShowing())
				return type.cast(c);
			if (c instanceof Container) {
				C found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private Point centreOf(Component c, Rectangle r) {
		Point p = c.getLocationOnScreen();
		return new Point(p.x + r.x + r.width / 2, p.y + r.y + r.height / 2);
	}

	/** Clicks the list cell, then drags it onto the page; gives what the page received. */
	private Object dragOut(JList list, int index) throws Exception {
		// Cleared so that a drop left over from an earlier drag cannot be returned.
		dropped.set(null);
		Rectangle cell = list.getCellBounds(index, index);
		Point from = centreOf(list, cell);
		robot.mouseMove(from.x, from.y);
		// A first click selects the cell before the button is pressed again for the drag.
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		Point to = new Point(frame.getLocationOnScreen().x + frame.getWidth() - 100, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Moves in 20 even steps along the same row with the button held, so the drag sees a run
		// of motion events rather than one jump.
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y);
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Waits up to 40 × 50 ms = 2 s for the drop; returns null when nothing arrives.
		for (int i = 0; i < 40 && dropped.get() == null; i++)
			robot.delay(50);
		return dropped.get();
	}

	private void choose(JComboBox combo, final String item) throws Exception {
		// Copied into a final local for the anonymous class; the wait for idle afterwards lets the
		// list follow the new category before it is read.
		final JComboBox c = combo;
		onEDT(new Callable<Void>() {
			public Void call() {
				c.setSelectedItem(item);
				return null;
			}
		});
		robot.waitForIdle();
	}

	@Test
	public void thePhotoBrowserShowsThumbnailsAndPhotosAreDraggedOut() throws Exception {
		File dir = tmp.newFolder("photos");
		final Vector<File> files = new Vector<File>();
		files.add(picture(dir, "one.jpg", Color.red));
		files.add(picture(dir, "two.png", Color.green));
		files.add(picture(dir, "three.gif", Color.blue));
		final JImageListPanel browser = onEDT(new Callable<JImageListPanel>() {
			public JImageListPanel call() {
				return new JImageListPanel(files, null, true, false, JList.HORIZONTAL_WRAP, true, null, true);
			}
		});
		show(browser);
		JList list = find(browser, JList.class);
		assertEquals(3, list.getModel().getSize());
		// the thumbnails are made in the background and kept in the browser's cache
		for (int i = 0; i < 100 && !browser.getImageCache().hasImage(files.get(2), JImageListPanel.screenSize); i++)
			robot.delay(50);
		for (File f : files)
			assertTrue(f.getName(), browser.getImageCache().hasImage(f, JImageListPanel.screenSize));
		robot.delay(300);
		Point at = centreOf(list, list.getCellBounds(1, 1));
		// Cell 1 is two.png, pure green, so the pixel at its centre must be mostly green.
		Color shown = robot.getPixelColor(at.x, at.y);
		assertTrue("green thumbnail: " + shown, shown.getGreen() > 150 && shown.getRed() < 100);

		Object out = dragOut(list, 2);
		assertNotNull("dropped", out);
		// A photo arrives as a file list whose first entry is the dragged file.
		assertEquals(files.get(2), ((List) out).get(0));
	}

	@Test
	public void theClipArtBrowserFiltersByCategoryAndItsItemsAreDraggedOut() throws Exception {
		File clipart = tmp.newFolder("clipart");
		File animals = new File(clipart, "Animals");
		File flowers = new File(clipart, "Flowers");
		animals.mkdir();
		flowers.mkdir();
		picture(animals, "cat.png", Color.orange);
		picture(animals, "dog.png", Color.gray);
		picture(flowers, "rose.png", Color.red);
		// star.png lies outside every sub-folder, so it is listed under the general category,
		// making three categories with Animals and Flowers.
		picture(clipart, "star.png", Color.yellow);
		final BrowseClipartPanel browser = onEDT(new Callable<BrowseClipartPanel>() {
			public BrowseClipartPanel call() {
				return new BrowseClipartPanel();
			}
		});
		final File folder = clipart;
		onEDT(new Callable<Void>() {
			public Void call() {
				browser.setClipartDirectory(folder);
				browser.loadClipart();
				return null;
			}
		});
		show(browser);
		JComboBox categories = find(browser, JComboBox.class);
		assertEquals(3, categories.getItemCount());
		JList list = browser.getList();
		choose(categories, "Animals");
		assertEquals(2, list.getModel().getSize());
		choose(categories, "Flowers");
		assertEquals(1, list.getModel().getSize());
		assertEquals("rose.png", ((ClipArt) list.getModel().getElementAt(0)).getCaFile().getName());
		choose(categories, Messages.getString(BrowseClipartPanel.kGeneralCategory));
		assertEquals(1, list.getModel().getSize());
		choose(categories, "Animals");

		// Under Animals, cell 1 is dog.png, which comes after cat.png.
		Object out = dragOut(list, 1);
		assertNotNull("dropped", out);
		assertEquals("dog.png", ((ClipArt) out).getCaFile().getName());
	}

	@Test
	public void theBordersBrowserListsTheCataloguesBordersByCategoryWithThumbnails() throws Exception {
		// the photo book registers how borders are read as it starts
		MySettings.addTranslator(PictureBorderDAO.TRANSLATOR);
		// Reads the installed borders folder under app.root, or under a relative install folder
		// when app.root is not set.
		final PictureBorderDAO dao = new PictureBorderDAO(new File(new File(System.getProperty("app.root", "install"), "shared"),
			"borders"));
		final BrowseBordersPanel browser = onEDT(new Callable<BrowseBordersPanel>() {
			public BrowseBordersPanel call() {
				BrowseBordersPanel b = new BrowseBordersPanel(dao, JList.HORIZONTAL_WRAP);
				Vector<String> categories = new Vector<String>(PictureBorderDAO.getNonShapeCategories());
				categories.addAll(PictureBorderDAO.getShapeCategories());
				b.loadBorders(categories);
				return b;
			}
		});
		show(browser);
		JComboBox categories = find(browser, JComboBox.class);
		assertTrue(categories.getItemCount() >= 2);
		JList list = browser.getList();
		// The combo box shows translated category names while each border keeps the untranslated
		// key, so the choice uses the translation and the check uses the key.
		choose(categories, Messages.getString("BORDER_CATEGORY_LINE"));
		assertTrue(list.getModel().getSize() >= 2);
		for (int i = 0; i < list.getModel().getSize(); i++) {
			PictureBorder border = (PictureBorder) list.getModel().getElementAt(i);
			assertEquals("BORDER_CATEGORY_LINE", border.getCategory());
			assertNotNull(border.getName(), border.getThumbnail());
		}
		choose(categories, Messages.getString("BORDER_CATEGORY_GEOMETRIC"));
		for (int i = 0; i < list.getModel().getSize(); i++)
			assertEquals("BORDER_CATEGORY_GEOMETRIC", ((PictureBorder) list.getModel().getElementAt(i)).getCategory());

		Object out = dragOut(list, 0);
		// A border is not a file, so it arrives through the object reference flavour as the
		// PictureBorder itself.
		assertTrue("dropped: " + out, out instanceof PictureBorder);
	}
}
