/*
 * Runs each delivery path end to end against local HTTP and FTP servers started once for the
 * class, with real Swing dialogs. Each test reloads the private label settings through settings,
 * asks Deliver.getDeliverer for a deliverer and starts deliverOrder on its own thread through
 * deliver. The test thread then answers the dialogs with dialog and press, which search every
 * showing window for a button by its text. The returned job name locates the delivered folder,
 * whose files and order data are checked. The static fields hold the rewritten settings text, the
 * ports and a parent frame; closeWindows clears the kiosk file and the other windows after each
 * test.
 */
package com.bridevik.output.printControlers.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.TestInstall;
import com.bridevik.standins.FileServers;
import com.bridevik.standins.StandInServers;
import com.bridevik.utils.StaticPrefs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An order folder delivered the way the settings choose: online (a job from the transaction
 * server, the folder sent to the job's FTP folder and marked complete there, the cart opened),
 * offline (the customer's contact written into the order data, the folder packed into a print
 * package) and in the store (the folder dropped into the store's job folder, the order form
 * shown). The user's answers to the dialogs are given as a user gives them.
 */
public class DeliverTest {
	/**
	 * The rule creates the folder before servers runs and removes it after the class, so every
	 * order folder, settings file and package written here shares that lifetime.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The settings file text with its server ports rewritten; settings appends entries to it
	 * before each reload.
	 */
	static String settings;
	static int http, ftp;
	/**
	 * Passed to deliverOrder as both of its window arguments, and the one window closeWindows
	 * keeps.
	 */
	static JFrame window;

	@BeforeClass
	public static void servers() throws Exception {
		// startHTTP returns the port it listens on. The FTP server is rooted at the ftp folder
		// under the file servers root, which is where the online test looks for its job folder.
		http = TestInstall.startHTTP(tmp);
		ftp = TestInstall.freePort();
		FileServers.startFTP(ftp, new File(FileServers.getRoot(), "ftp"));
		// Each occurrence of a fixed port after "localhost:" is replaced with the port chosen
		// here, so those server addresses in the settings reach these servers.
		settings = new String(Files.readAllBytes(new File("install/Data/pl/pl.xml").toPath()), "UTF-8")
				.replace("localhost:" + StandInServers.kHTTPPort, "localhost:" + http).replace("localhost:" + FileServers.kFTPPort, "localhost:" + ftp);
		StaticPrefs.getPreferences().put("TransactionBaseURL", "http://localhost:" + http + "/Transaction/");
		// Loads the settings with no added entries before the application environment is
		// constructed.
		settings("");
		// Only the constructor runs; the instance isn't kept.
		new com.bridevik.platform.ApplicationEnvironment();
		window = new JFrame();
	}

	/** The private label settings, with the given entries added. */
	private static void settings(String entries) throws Exception {
		// A new file on each call, so earlier settings files stay untouched.
		File pl = tmp.newFile();
		// String.replace inserts the entries before every closing settings tag, so they land
		// inside the settings element.
		Files.write(pl.toPath(), settings.replace("</settings>", entries + "</settings>").getBytes("UTF-8"));
		PrivateLabelManager.readPrivateLabelInfo(pl);
	}

	@After
	public void closeWindows() throws Exception {
		// The online test and the in-store tests load the same empty settings and expect different
		// deliverers; only this kiosk file, written by store, differs, so leaving it would change
		// what a later test gets.
		new File(System.getProperty("user.home"), ".bridevikKiosk/info.xml").delete();
		// Dialogs left open by a failed test would otherwise be found by the next test's dialog
		// calls.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					if (w != window) w.dispose();
			}
		});
	}

	/** An order folder as the spooler leaves it: the order data, its preview and the images. */
	private static Vector<File> order() throws Exception {
		File folder = tmp.newFolder();
		// The order data keeps the price with its dollar sign, which the offline test expects to
		// find unchanged after the contact is added.
		Files.write(new File(folder, "PDF.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Preferences use_content_not_value=\"true\">"
				+ "<Price Type=\"String\">$0.58</Price><PagesInJob Type=\"Integer\">2</PagesInJob><ProductName Type=\"String\">Lab Prints</ProductName></Preferences>")
				.getBytes("UTF-8"));
		// Zero-filled content; only the sizes matter, since tests compare the 50000-byte image
		// length after copying and require the package to be larger than it.
		Files.write(new File(folder, "PDF.jpg").toPath(), new byte[2000]);
		new File(folder, "images").mkdir();
		Files.write(new File(folder, "images/1_a.jpg").toPath(), new byte[50000]);
		Vector<File> files = new Vector<File>();
		// listFiles gives no fixed order, but callers use only the first file's parent folder, so
		// any order works.
		for (File f : folder.listFiles())
			files.add(f);
		return files;
	}

	/**
	 * Metadata passed beside the order data; its price is the bare "0.58" that the in-store form
	 * is expected to show.
	 */
	private static Map metaData() {
		Map m = new Hashtable();
		m.put("PagesInJob", Integer.valueOf(2));
		m.put("Price", "0.58");
		m.put("ProductName", "Lab Prints");
		return m;
	}

	/** Runs the delivery on a thread of its own, as the order worker does. */
	private static FutureTask<String> deliver(final JobDeliver deliver, final Vector<File> files, final Map metaData) {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			public String call() throws Exception {
				// The order data file is found next to the first file. The online and in-store
				// tests read the result as a job name; the offline tests expect null.
				return deliver.deliverOrder(window, window, null, files, new File(files.get(0).getParentFile(), "PDF.xml"), null, metaData, 10, 100,
						Integer.valueOf(30), Integer.valueOf(24), "LabPrints");
			}
		});
		// The test thread stays free to find and answer dialogs while the delivery waits on them;
		// a failure in deliverOrder surfaces from task.get.
		new Thread(task).start();
		return task;
	}

	/**
	 * Depth-first with a component before its children, so matches come in the order they sit in
	 * the window, which the index-based lookups rely on.
	 */
	private static void collect(Component c, Class<?> type, List<Component> found) {
		if (type.isInstance(c)) found.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, found);
	}

	/** The components of that type in the dialog now showing that holds a button with the text. */
	private static List<Component> dialog(String button, Class<?> type) throws Exception {
		// Polls every 100 ms for up to 30 seconds; the sleep runs after each full pass over the
		// windows.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100))
			for (Window w : Window.getWindows()) {
				List<Component> buttons = new ArrayList<Component>();
				if (w.isShowing()) collect(w, AbstractButton.class, buttons);
				for (Component b : buttons)
					if (button.equals(((AbstractButton) b).getText()) && b.isShowing()) {
						List<Component> found = new ArrayList<Component>();
						collect(w, type, found);
						// The button goes first, so index 1 is the first component of the wanted
						// type; for the contact dialog, indexes 1 and 2 are its first two text
						// fields.
						found.add(0, b);
						return found;
					}
			}
		// Reached when no showing window got such a button within 30 seconds.
		throw new AssertionError("no dialog with " + button);
	}

	private static void press(String button) throws Exception {
		final AbstractButton b = (AbstractButton) dialog(button, AbstractButton.class).get(0);
		// The click runs on the event thread, and invokeAndWait returns only after it has been
		// handled.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		// Waits up to 10 seconds for the button to vanish, so the next call for "OK" finds the
		// following dialog rather than this one; on timeout the test goes on.
		for (long end = System.currentTimeMillis() + 10000; b.isShowing() && System.currentTimeMillis() < end;)
			Thread.sleep(50);
	}

	@Test
	public void onlineOrderIsUploadedToTheJobFolder() throws Exception {
		settings("");
		JobDeliver deliver = Deliver.getDeliverer(window, "Trip");
		// Empty settings with no kiosk file select online delivery.
		assertTrue(deliver instanceof DeliverOnline);
		FutureTask<String> task = deliver(deliver, order(), metaData());
		press("OK"); // "your order was created and uploaded"
		String job = task.get(60, TimeUnit.SECONDS);
		// The job name names the folder under the FTP root's jobs folder.
		File jobFolder = new File(FileServers.getRoot(), "ftp/jobs/" + job);
		assertEquals(50000, new File(jobFolder, "images/1_a.jpg").length());
		assertTrue(new File(jobFolder, "PDF.xml").isFile());
		assertTrue(new File(jobFolder, "UploadComplete.txt").isFile());
	}

	@Test
	public void offlineOrderKeepsTheContactAndIsPacked() throws Exception {
		// Turning online ordering off and offline on selects the offline deliverer.
		settings("<Boolean key=\"hasonlineordering\" value=\"false\"/><Boolean key=\"hasofflineordering\" value=\"true\"/>");
		JobDeliver deliver = Deliver.getDeliverer(window, "Trip");
		assertTrue(deliver instanceof DeliverOffline);
		Vector<File> order = order();
		FutureTask<String> task = deliver(deliver, order, metaData());
		final List<Component> fields = dialog("OK", JTextField.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) fields.get(1)).setText("Ann Lee");
				((JTextField) fields.get(2)).setText("555-0199");
			}
		});
		press("OK"); // contact
		press("OK"); // "your order will be prepared as a package"
		// Index 1 is the first file chooser in the dialog that holds a Save button.
		final JFileChooser chooser = (JFileChooser) dialog("Save", JFileChooser.class).get(1);
		final File dgl = new File(tmp.newFolder(), "Trip.dgl");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(dgl);
				chooser.approveSelection();
			}
		});
		press("OK"); // "the print package was created"
		// Offline delivery yields no job name.
		assertNull(task.get(60, TimeUnit.SECONDS));
		assertTrue(dgl.length() > 50000);
		MySettings info = MySettings.factoryMethod();
		// The order data is read back from the original order folder, where the contact was
		// written.
		info.load(new File(order.get(0).getParentFile(), "PDF.xml"));
		assertEquals("Ann Lee", info.getString("contactname"));
		assertEquals("555-0199", info.getString("contactphone"));
		// The existing price is kept as it was.
		assertEquals("$0.58", info.getString("Price"));
	}

	@Test
	public void offlinePackageNamedWithoutItsExtensionKeepsAnEarlierPackage() throws Exception {
		settings("<Boolean key=\"hasonlineordering\" value=\"false\"/><Boolean key=\"hasofflineordering\" value=\"true\"/>");
		FutureTask<String> task = deliver(Deliver.getDeliverer(window, "Trip"), order(), metaData());
		// No contact is typed in this test before the dialog is confirmed.
		press("OK"); // contact
		press("OK"); // "your order will be prepared as a package"
		final JFileChooser chooser = (JFileChooser) dialog("Save", JFileChooser.class).get(1);
		final File folder = tmp.newFolder();
		File earlier = new File(folder, "Trip.dgl");
		Files.write(earlier.toPath(), "an earlier package".getBytes("UTF-8"));
		// invokeLater returns at once, leaving the test thread free to answer the message the
		// approval brings up; waiting for the runnable could hold it until that message closes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chooser.setSelectedFile(new File(folder, "Trip")); // typed without ".dgl"
				chooser.approveSelection();
			}
		});
		press("OK"); // "the file exists and cannot be overwritten"
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Cancelling the chooser after the refusal ends the delivery without a package.
				chooser.cancelSelection();
			}
		});
		assertNull(task.get(60, TimeUnit.SECONDS));
		assertEquals("an earlier package", new String(Files.readAllBytes(earlier.toPath()), "UTF-8"));
	}

	/** A store's print system: the kiosk names its folder; its settings (kept once read) hold the given entries, if any. */
	private static File store(String systemInfo) throws Exception {
		File store = tmp.newFolder();
		// The system folder and its settings are written only when entries are given;
		// tmp.newFolder returns an empty folder, so mkdir succeeds.
		if (systemInfo != null && new File(store, "system").mkdir())
			Files.write(new File(store, "system/systemInfo.xml").toPath(), ("<settings>" + systemInfo + "</settings>").getBytes("UTF-8"));
		File kiosk = new File(System.getProperty("user.home"), ".bridevikKiosk/info.xml");
		kiosk.getParentFile().mkdirs();
		// The store path is placed into the attribute exactly as File.getPath gives it.
		Files.write(kiosk.toPath(), ("<settings><String key=\"SystemInfo\" value=\"" + store.getPath() + "\"/></settings>").getBytes("UTF-8"));
		return store;
	}

	@Test
	public void inStoreOrderIsDroppedAndItsFormShown() throws Exception {
		settings("");
		File store = store(null);
		JobDeliver deliver = Deliver.getDeliverer(window, "Trip");
		// With empty settings, this kiosk file is what selects in-store delivery.
		assertTrue(deliver instanceof DeliverInStore);
		FutureTask<String> task = deliver(deliver, order(), metaData());
		List<Component> form = dialog("Close", javax.swing.JLabel.class);
		boolean priced = false;
		for (Component label : form)
			priced |= label instanceof javax.swing.JLabel && "0.58".equals(((javax.swing.JLabel) label).getText());
		assertTrue("the order form shows the price", priced);
		press("Close"); // the order form
		press("OK"); // "your order has been sent"
		String job = task.get(60, TimeUnit.SECONDS);
		// In-store jobs are dropped under the store's Uploaded_Orders folder.
		File jobFolder = new File(store, "Uploaded_Orders/" + job);
		assertEquals(50000, new File(jobFolder, "images/1_a.jpg").length());
		assertTrue(new File(jobFolder, "PDF.xml").isFile());
	}

	@Test
	public void albumInStoreCarriesItsCopiesAndPriceInAFolderOfThisMonth() throws Exception {
		settings("");
		File store = store("<Map key=\"PriceTable\"><Map key=\"30\"><Boolean key=\"hasPricing\" value=\"true\"/>"
				+ "<Boolean key=\"hasPerPagePrice\" value=\"false\"/><Float key=\"baseprice\" value=\"12.5\"/></Map></Map>");
		Map album = metaData();
		// The price is replaced by an Integer zero.
		album.put("Price", Integer.valueOf(0)); // a book or album is priced by the store
		FutureTask<String> task = deliver(Deliver.getDeliverer(window, "Trip"), order(), album);
		final JTextField copies = (JTextField) dialog("OK", JTextField.class).get(1);
		// The copies prompt must carry the look and feel's default input dialog title for the
		// frame's locale.
		assertEquals(javax.swing.UIManager.getString("OptionPane.inputDialogTitle", window.getLocale()), ((java.awt.Dialog) SwingUtilities.getWindowAncestor(copies)).getTitle());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				copies.setText("3");
			}
		});
		press("OK"); // the number of copies
		List<String> form = new ArrayList<String>();
		for (Component label : dialog("Close", javax.swing.JLabel.class))
			if (label instanceof javax.swing.JLabel) form.add(((javax.swing.JLabel) label).getText().trim());
		// The base price from the price table times the copies: 12.5 × 3 = 37.5, formatted in the
		// default locale's currency, as the form is expected to show it.
		String price = java.text.NumberFormat.getCurrencyInstance().format(37.5);
		assertTrue(form.toString(), form.contains("3") && form.contains(price));
		press("Close"); // the order form
		press("OK"); // "your order has been sent"
		String job = task.get(60, TimeUnit.SECONDS);
		java.util.Calendar now = java.util.Calendar.getInstance();
		// Calendar months count from zero, so one is added; month and day are not zero-padded.
		assertTrue(job, job.startsWith("LabPrints-" + (now.get(java.util.Calendar.MONTH) + 1) + "-" + now.get(java.util.Calendar.DAY_OF_MONTH) + "-"));
		// A file named after the copy count marks the quantity in the job folder.
		assertTrue(new File(store, "Uploaded_Orders/" + job + "/Qty_3").isFile());
		// and so does its order data
		MySettings info = MySettings.factoryMethod();
		info.load(new File(store, "Uploaded_Orders/" + job + "/PDF.xml"));
		assertEquals(Integer.valueOf(3), info.get("Quantity"));
		// The stored price is the same formatted total the form showed, replacing the zero passed
		// in.
		assertEquals(price, info.getString("Price"));
	}
}
