/*
 * Builds lab print orders as the program does and checks each stage's result. Photos are written
 * as JPEGs into a temporary folder and added to a PrintsOrder with a product map, then adjusted
 * item by item. The order is saved to XML and opened again with PrintsOrder.factoryMethod. It then
 * goes to LabPrintsOrderSpooler, whose prepareItem runs once per item before finishOrder returns
 * the order folder to inspect. Two tests drive Swing through a Robot or SwingDriver and so need a
 * real display. The translators registered at class start must be in place before any save or
 * open.
 */
package com.bridevik.plugins.labprints.printorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.SwingTestSupport;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.SwingDriver;
import com.bridevik.plugins.labprints.ui.PrintOptionsPopUp;
import com.bridevik.plugins.galleryWrap.GalleryWrapPlugIn;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.main.PrintProductsDAO;
import com.bridevik.plugins.labprints.mainpanel.PrintOptions;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.mainpanel.printOption;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A lab prints order as the program makes it: photos added with the lab's products, quantity,
 * crop and sets set per print, priced, saved and opened again, then spooled into the order folder
 * the delivery sends; and a gallery wrap, ordered the same way with a canvas product.
 */
public class LabPrintsOrderTest {
	/**
	 * A fresh folder for each test, so photo names such as a.jpg can repeat across tests without
	 * clashing.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void install() {
		System.setProperty("app.root", new File("install").getAbsolutePath());
		System.setProperty("user.home", new File(System.getProperty("java.io.tmpdir"), "p7-test-home").getPath());
		com.bridevik.framework.utils.PrivateLabelManager.readPrivateLabelInfo(new File("install/Data/pl/pl.xml"));
		new com.bridevik.platform.ApplicationEnvironment();
		MySettings.addTranslator(PrintOrderItem.kTranslator);
		MySettings.addTranslator(PrintOptions.kTranslator);
		MySettings.addTranslator(printOption.kTranslator);
		MySettings.addTranslator(OrderItem.kTranslator);
	}

	/**
	 * A solid orange RGB JPEG of the given size, so any pixel read back should stay strongly red
	 * and weak in blue despite JPEG loss.
	 */
	static File photo(File folder, String name, int w, int h) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, w, h);
		g.dispose();
		File f = new File(folder, name);
		ImageIO.write(image, "jpg", f);
		return f;
	}

	/** The same orange photo as a CMYK JPEG as print tools write it: an Adobe marker, the inks stored inverted. */
	static File cmykPhoto(File folder, String name, int w, int h) throws Exception {
		// Four bands and no colour model, so the writer gets the channel values as given rather
		// than converted colours.
		WritableRaster inks = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, w, h, 4, null);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				inks.setPixel(x, y, new int[] { 255, 200, 0, 255 });
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageOutputStream out = ImageIO.createImageOutputStream(jpeg);
		writer.setOutput(out);
		writer.write(new IIOImage(inks, null, null));
		out.close();
		byte[] adobe = { (byte) 0xFF, (byte) 0xEE, 0, 14, 'A', 'd', 'o', 'b', 'e', 0, 100, 0, 0, 0, 0, 0 };
		File f = new File(folder, name);
		// The marker segment is spliced in right after the JPEG's first two bytes, ahead of
		// everything the writer produced. The buffer is sized to hold exactly both arrays.
		Files.write(f.toPath(), ByteBuffer.allocate(jpeg.size() + adobe.length).put(jpeg.toByteArray(), 0, 2).put(adobe)
				.put(jpeg.toByteArray(), 2, jpeg.size() - 2).array());
		return f;
	}

	/**
	 * Finds a product by name under a proof type and paper. A missing name fails with an
	 * AssertionError carrying that name, but a paper the type lacks makes getProducts return null,
	 * and the loop then throws a NullPointerException instead.
	 */
	static PrintProduct product(PrintProductsDAO dao, String type, String paper, String name) {
		for (PrintProduct p : dao.getProducts(type, paper))
			if (p.getName().equals(name)) return p;
		throw new AssertionError(name);
	}

	@Test
	public void orderIsPricedSavedOpenedAndSpooled() throws Exception {
		PrintProductsDAO dao = new PrintProductsDAO();
		dao.loadProducts(11);
		PrintProduct small = product(dao, "Prints", "Glossy", "4x6");
		PrintProduct large = product(dao, "Prints", "Matte", "5x7");

		File photos = tmp.newFolder("photos");
		PrintsOrder order = new PrintsOrder(11);
		// All three photos start with the 4x6 glossy product. The third argument is left null.
		order.addFiles(Arrays.asList(photo(photos, "a.jpg", 600, 400), photo(photos, "b.jpg", 400, 600), cmykPhoto(photos, "c.jpg", 600, 400)), small.toMap(), null);
		assertEquals(3, order.size());
		// getItem is zero-based, so this is b.jpg, the portrait photo.
		PrintOrderItem second = order.getItem(1);
		second.setPrintProduct(large);
		second.setQuantity(3);
		// The crop is kept as given: its width of 0.8 is checked again after the order is
		// reopened.
		second.setCrop(new Rectangle2D.Float(0.1f, 0.1f, 0.8f, 0.8f));
		printOption lustre = new printOption();
		lustre.setPrice(50);
		// The option carries only a price, 50 cents, and goes on the third item, c.jpg, the CMYK
		// photo.
		order.getItem(2).setOptions(new java.util.ArrayList<printOption>(Arrays.asList(lustre)));
		order.setNumberOfSets(2);

		// (29 + 3 * 99 + 29 + 50) cents a set, two sets
		assertEquals(2 * (2 * small.getPrice() + 3 * large.getPrice() + 50), order.getPriceInCents());
		// The print count is each item's quantity times the sets: 1 + 3 + 1 = 5 per set, times 2
		// sets = 10.
		assertEquals(10, order.getNumberOfprintsInorder());

		File file = new File(tmp.getRoot(), "My order.xml");
		order.save(file);
		// The opened order takes its name from the file name without the .xml ending, as the next
		// line expects.
		PrintsOrder opened = PrintsOrder.factoryMethod(file);
		assertEquals("My order", opened.getName());
		assertEquals(order.getPriceInCents(), opened.getPriceInCents());
		assertEquals("5x7", opened.getItem(1).getPrintProductObject().getName());
		assertEquals(0.8f, opened.getItem(1).getCrop().width, 1e-6);
		assertEquals(new File(photos, "b.jpg").getPath(), opened.getItem(1).getFile().getPath());

		// Spools the reopened order, not the original, so what gets checked is what the saved file
		// kept.
		LabPrintsOrderSpooler spooler = new LabPrintsOrderSpooler(false, true, opened);
		for (int i = 0; i < opened.size(); i++)
			spooler.prepareItem(i + 1, opened.getItem(i));
		File folder = spooler.finishOrder();
		assertTrue(new File(folder, "LabOdr.xml").isFile());
		assertTrue(new File(folder, "PDF.xml").isFile());
		String[] images = new File(folder, "images").list();
		assertNotNull(images);
		// One spooled image per item, whatever its quantity.
		assertEquals(3, images.length);
		String preview = new FileIO().getTextFileUTF8(new File(folder, "preview.html"));
		assertTrue(preview.contains("thumbnails/"));
		// the order's thumbnails show the photo itself, not the loader's placeholder
		String[] thumbnails = new File(folder, "thumbnails").list();
		assertEquals(3, thumbnails.length);
		// Every photo in this order is orange in its middle, so the order in which list() returns
		// the thumbnails does not matter.
		BufferedImage tn = ImageIO.read(new File(new File(folder, "thumbnails"), thumbnails[0]));
		Color middle = new Color(tn.getRGB(tn.getWidth() / 2, tn.getHeight() / 2));
		assertTrue(middle.toString(), middle.getRed() > 200 && middle.getBlue() < 80);
		// the CMYK photo is printed in its colours
		BufferedImage print = ImageIO.read(new File(folder, "images/3_c.jpg"));
		middle = new Color(print.getRGB(print.getWidth() / 2, print.getHeight() / 2));
		// Green above 120 as well as red above 200 tells orange apart from plain red.
		assertTrue(middle.toString(), middle.getRed() > 200 && middle.getGreen() > 120 && middle.getBlue() < 80);
		// the summary by size adds up what each print costs, one size at two prices included
		assertTrue(preview, preview.contains(com.bridevik.Messages.getString("LABRINTS_TOTAL_PRICE")
				+ com.bridevik.plugins.labprints.PrintsUtils.formatPrintPrice(opened.getPriceInCents())));
	}

	@Test
	public void aPrintGivenAnotherSizeIsSpooledWholeWithItsThumbnail() throws Exception {
		PrintProductsDAO dao = new PrintProductsDAO();
		dao.loadProducts(11);
		PrintsOrder order = new PrintsOrder(11);
		order.addFiles(Arrays.asList(photo(tmp.getRoot(), "a.jpg", 600, 400)), product(dao, "Prints", "Glossy", "4x6").toMap(), null);
		// the new size drops the crop fitted to the old one
		order.getItem(0).setPrintProduct(product(dao, "Prints", "Matte", "5x7"));
		LabPrintsOrderSpooler spooler = new LabPrintsOrderSpooler(false, true, order);
		spooler.prepareItem(1, order.getItem(0));
		File folder = spooler.finishOrder();
		// The spooled image keeps all 600 pixels of the photo's width, so no crop was applied. The
		// one item gives one thumbnail.
		assertEquals(600, ImageIO.read(new File(folder, "images/1_a.jpg")).getWidth());
		assertEquals(1, new File(folder, "thumbnails").list().length);
	}

	@Test
	public void aGalleryWrapIsCutToTheWrapAndPriced() throws Exception {
		PrintProductsDAO dao = new PrintProductsDAO();
		// Loaded for the wrap order type, whose only proof type is kCanvas.
		dao.loadProducts(GalleryWrapPlugIn.kWrapType);
		PrintProduct wrap = product(dao, PrintProductsDAO.kCanvas, "Gallery Wrap", "16x20 Wrap");
		// 600 x 400, green between red bands 50 pixels wide at the sides
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 600, 400);
		g.setColor(Color.GREEN);
		g.fillRect(50, 0, 500, 400);
		g.dispose();
		File photo = new File(tmp.getRoot(), "wall.jpg");
		ImageIO.write(image, "jpg", photo);

		PrintsOrder order = new PrintsOrder(GalleryWrapPlugIn.kWrapType);
		// Quantity 2 on the only item makes the price checked below twice the product price.
		order.addFiles(Arrays.asList(photo), wrap.toMap(), null);
		order.getItem(0).setQuantity(2);
		LabPrintsOrderSpooler spooler = new LabPrintsOrderSpooler(false, true, order);
		spooler.prepareItem(1, order.getItem(0));
		File folder = spooler.finishOrder();

		// the photo cut to the wrap's shape around its middle: the bands are gone
		BufferedImage printed = ImageIO.read(new File(folder, "images/1_wall.jpg"));
		assertEquals(400, printed.getHeight());
		// The width follows the wrap's shape at full height, within one pixel for integer
		// rounding. For a wrap 5 units wide and 4 high, 400 * 5 / 4 = 500 pixels, and cutting 500
		// from the middle of 600 drops 50 at each side, exactly the red bands.
		assertEquals(400 * wrap.getWidth() / wrap.getHeight(), printed.getWidth(), 1);
		// Pixels two in from each edge, not the edge itself, keep JPEG blur at the border out of
		// the check.
		for (int x : new int[] { 2, printed.getWidth() - 3 }) {
			Color edge = new Color(printed.getRGB(x, 200));
			assertTrue(edge.toString(), edge.getGreen() > 200 && edge.getRed() < 80);
		}
		String data = new FileIO().getTextFileUTF8(new File(folder, "PDF.xml"));
		// PDF.xml holds the item's total, 2 times the product price, formatted the same way as in
		// the preview.
		assertTrue(data, data.contains("<Price Type=\"String\">" + PrintsUtils.formatPrintPrice(2 * wrap.getPrice()) + "</Price>"));
	}

	@Test
	public void aPrintsSizeIsChangedInItsOptionsPopUp() throws Exception {
		PrintProductsDAO dao = new PrintProductsDAO();
		dao.loadProducts(11);
		PrintsOrder order = new PrintsOrder(11);
		order.addFiles(Arrays.asList(photo(tmp.getRoot(), "a.jpg", 600, 400)), product(dao, "Prints", "Glossy", "4x6").toMap(), null);
		PrintOrderItem item = order.getItem(0);
		JFrame frame = new JFrame();
		// A one-slot array lets the combo found inside the lambda reach the test thread.
		JComboBox<?>[] sizes = new JComboBox<?>[1];
		// The frame must be showing, and the Robot idle, before the pop-up is attached to its
		// content pane.
		SwingUtilities.invokeAndWait(() -> {
			frame.setBounds(0, 0, 600, 500);
			frame.setVisible(true);
		});
		Robot robot = new Robot();
		robot.waitForIdle();
		SwingUtilities.invokeAndWait(() -> {
			// The pop-up is built, wired and shown on the event thread, and the size combo is
			// fetched there too, before the Robot touches the screen.
			PrintOptionsPopUp popUp = new PrintOptionsPopUp(item);
			popUp.init();
			// as a tile does: the chosen size goes into the item
			popUp.setPropertyChangeListener(e -> item.setPrintProduct((PrintProduct) e.getNewValue()));
			popUp.showPopup(frame.getContentPane(), 100, 100);
			// the second combo, under the paper's
			Container combos = SwingTestSupport.find(frame.getLayeredPane(), JComboBox.class, null).getParent().getParent();
			sizes[0] = (JComboBox<?>) ((Container) combos.getComponent(1)).getComponent(0);
		});
		// the user opens the size list and picks 8x10, a size with no options
		click(robot, sizes[0], sizes[0].getWidth() - 5, sizes[0].getHeight() / 2);
		// Under a Basic look and feel, the combo UI's first accessible child is its ComboPopup,
		// whose list gives the cell positions to click.
		JList<?> list = ((ComboPopup) sizes[0].getUI().getAccessibleChild(sizes[0], 0)).getList();
		// Picks the last entry; with the glossy sizes listed as 4x6, 5x7, 8x10, that is 8x10.
		Rectangle last = list.getCellBounds(list.getModel().getSize() - 1, list.getModel().getSize() - 1);
		click(robot, list, last.x + 10, last.y + last.height / 2);
		assertEquals("8x10", item.getPrintProductObject().getName());
		// the pop-up, shrunk from under the pointer, closes
		assertFalse(sizes[0].isShowing());
		// the window keeps its content
		assertTrue(Arrays.asList(frame.getLayeredPane().getComponents()).contains(frame.getContentPane()));
		// The frame is disposed on the event thread, like every other Swing call here.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void aRotatedPrintWhosePhotoMovedKeepsItsRotationWhenRelocated() throws Exception {
		PrintProductsDAO dao = new PrintProductsDAO();
		dao.loadProducts(11);
		File photos = tmp.newFolder("photos");
		PrintsOrder order = new PrintsOrder(11);
		order.addFiles(Arrays.asList(photo(photos, "a.jpg", 600, 400)), product(dao, "Prints", "Glossy", "4x6").toMap(), null);
		// The rotation lives on the item's file and is saved with the order.
		order.getItem(0).getFile().setRotation(90);
		final File file = new File(tmp.getRoot(), "Moved.xml");
		order.save(file);
		final File moved = tmp.newFolder("moved");
		// Moving the photo makes opening find it missing, which brings up the dialogs answered
		// below.
		assertTrue(new File(photos, "a.jpg").renameTo(new File(moved, "a.jpg")));
		// Opening runs on its own thread because it waits on modal dialogs; meanwhile the test
		// thread answers them.
		FutureTask<PrintsOrder> open = new FutureTask<PrintsOrder>(() -> PrintsOrder.factoryMethod(file));
		new Thread(open).start();
		// the user agrees to look for the photo and picks the folder it moved to
		SwingDriver.press(SwingDriver.waitForDialog("Yes"), "Yes");
		final JFileChooser chooser = SwingDriver.find(SwingDriver.waitForDialog("Open"), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// Selection and approval happen on the event thread. Approving the folder tells the
			// opener where to look.
			chooser.setSelectedFile(moved);
			chooser.approveSelection();
		});
		// Waits up to 60 seconds for the opened order. Its item must point into the new folder and
		// still carry 90.
		PrintOrderItem item = open.get(60, TimeUnit.SECONDS).getItem(0);
		assertEquals(new File(moved, "a.jpg").getAbsolutePath(), item.getFile().getAbsolutePath());
		assertEquals(90, item.getFile().getRotation());
	}

	/**
	 * Coordinates are relative to the component's on-screen top-left corner. waitForIdle lets the
	 * click's events be handled before the caller checks results.
	 */
	static void click(Robot robot, Component c, int x, int y) {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}
}
