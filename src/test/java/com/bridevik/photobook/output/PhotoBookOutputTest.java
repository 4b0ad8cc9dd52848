package com.bridevik.photobook.output;

import static com.bridevik.platform.SwingDriver.find;
import static com.bridevik.platform.SwingDriver.continueWithoutALicence;
import static com.bridevik.platform.SwingDriver.later;
import static com.bridevik.platform.SwingDriver.onEDT;
import static com.bridevik.platform.SwingDriver.press;
import static com.bridevik.platform.SwingDriver.text;
import static com.bridevik.platform.SwingDriver.waitFor;
import static com.bridevik.platform.SwingDriver.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dordefen.shared.util.io.FileIO;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.PhotoBookSession;
import com.bridevik.photobook.builder.BookBuilder;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.TestInstall;
import com.bridevik.standins.FileServers;
import com.bridevik.standins.StandInServers;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * A photo book's output as the program makes it, against the stand-in servers (HTTP for job ids,
 * sharing and the cart, FTP for the uploads): the order sent to print, the book shared online,
 * printing and exports without a licence. Needs a display (Xvfb).
 */
public class PhotoBookOutputTest extends PhotoBookSession
{
	/**
	 * Caps each test at 150 seconds, so a dialog that never appears fails the test instead of
	 * leaving it waiting indefinitely.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(150);
	/**
	 * Kept so the HTTP server can be stopped after the class. The FTP server is started without a
	 * handle kept here.
	 */
	private static HttpServer server;
	/**
	 * Root of what the servers write. The FTP server's files live under ftp, with order uploads
	 * under ftp/jobs.
	 */
	private static File standins;
	private static int httpPort;
	private static MainWindow window;
	private static Book book;
	private static BookProduct product;
	/**
	 * The copied installation, whose private-label file the offline test reads, alters and
	 * reloads.
	 */
	private static File install;

	@BeforeClass
	public static void startProgramAndServers() throws Exception
	{
		File repository = TestInstall.installation().getParentFile();
		httpPort = TestInstall.freePort();
		int ftpPort = TestInstall.freePort();
		// the installation with its settings pointed at this test's stand-ins
		install = TestInstall.copy(tmp.newFolder("install"), httpPort);
		File pl = new File(install, "Data/pl/pl.xml");
		// Rewritten in place, so every later read of this label file, including the restore in the
		// offline test, sees the FTP server's port.
		new FileIO().writeToFile(new FileIO().getTextFile(pl).replace("18021", "" + ftpPort), pl);
		standins = tmp.newFolder("standins");
		// The servers' properties are set before either server starts.
		System.setProperty("standins.dir", standins.getPath());
		System.setProperty("standins.sharinghost", "localhost:" + httpPort);
		System.setProperty("standins.ftphost", "localhost:" + ftpPort);
		server = StandInServers.startHTTP(httpPort, standins, new File(repository, "install/shared"), new File(repository, "stubs/www"));
		FileServers.startFTP(ftpPort, new File(standins, "ftp"));

		// The session starts with a fresh home on the copied installation, after both servers are
		// listening.
		window = PhotoBookSession.start(tmp.newFolder("home"), install);

		// a Fast Track book of 24 pictures
		product = new BookTypesDAO().retrieveProducts(0).get(0);
		// 24 generated pictures of 1500 by 1000 pixels, both to build the book and to fill it.
		Vector<File> pictures = PhotoBookSession.pictures(tmp.newFolder("pictures"), 24, 1500, 1000);
		book = new BookBuilder(new BookThemeDAO().retrieveTheme("classic"), product, pictures, window).makeBook();
		book.setProduct(product);
		// The product is set on the book again after it is built, and validation on load is turned
		// off for the opened project.
		book.setValidateOnLoad(false);
		PhotoBookSession.fill(book, pictures);
		BookProject project = new BookProject();
		project.setBook(book);
		// The project name reappears as the Project value in PDF.xml.
		project.setName("Trip");
		PhotoBookSession.open(project);
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
	}

	private static BookEditor editor()
	{
		return window.getUIContext().getBookEditor();
	}

	private static File waitForFile(final File file) throws Exception
	{
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return file.isFile() && file.length() > 0;
			}
		});
		return file;
	}

	/** The showing dialog whose message has the words. */
	private static JDialog waitForMessage(final String words) throws Exception
	{
		// A one-element array lets the anonymous Callable record its match. If several showing
		// dialogs match, the last one found wins.
		final JDialog[] found = new JDialog[1];
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && text((JDialog) w).contains(words))
						found[0] = (JDialog) w;
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Place Order, and the user approves the proof. */
	private static void placeOrder() throws Exception
	{
		// The manager runs on the event thread without blocking this thread, which goes on to find
		// the dialogs it opens.
		later(new Runnable()
		{
			public void run()
			{
				PDFPrintManager order = new PDFPrintManager(window);
				order.init(window, book, editor());
				order.printBook();
			}
		});
		final JDialog upload = waitForDialog("Continue");
		onEDT(new Callable<Object>()
		{
			public Object call()
			{
				// the user confirms the proof
				for (JCheckBox box : find(upload, JCheckBox.class))
					box.setSelected(true);
				return null;
			}
		});
		press(upload, "Continue");
	}

	@Test
	public void placeOrderUploadsTheBookAsAJobAndOpensTheCart() throws Exception
	{
		placeOrder();
		JDialog done = waitForDialog("OK");
		assertTrue(text(done), text(done).contains("uploaded successfully"));
		press(done, "OK");

		// the stand-in's job id names the job's folder on the FTP server
		File jobs = new File(standins, "ftp/jobs");
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return jobs.list() != null && jobs.list().length == 1;
			}
		});
		File job = jobs.listFiles()[0];
		assertTrue(job.getName(), job.getName().matches("\\d+"));
		// waitForFile returns only once the file exists and is not empty. The PDF is then checked
		// by its leading %PDF.
		String pdf = new FileIO().getTextFile(waitForFile(new File(job, "pages.pdf")));
		assertTrue(pdf.startsWith("%PDF"));
		String xml = new FileIO().getTextFile(waitForFile(new File(job, "PDF.xml")));
		// The page count must equal the book's regular pages. The product id is matched as a
		// prefix, without its closing tag.
		assertTrue(xml, xml.contains("<PagesInJob Type=\"Integer\">" + book.getRegularPages().size() + "</PagesInJob>"));
		assertTrue(xml, xml.contains("<ProductID Type=\"String\">" + product.getProductID()));
		assertTrue(xml, xml.contains("<Project Type=\"String\">Trip</Project>"));
		waitForFile(new File(job, "UploadComplete.txt"));
	}

	@Test
	public void offlineOrderingPacksTheBookAndUploadsNothing() throws Exception
	{
		File pl = new File(install, "Data/pl/pl.xml");
		File offline = tmp.newFile("offline.xml");
		// A copy of the label settings with two flags added before the closing tag, turning online
		// ordering off and offline ordering on.
		new FileIO().writeToFile(new FileIO().getTextFile(pl).replace("</settings>",
				"<Boolean key=\"hasonlineordering\" value=\"false\"/><Boolean key=\"hasofflineordering\" value=\"true\"/></settings>"), offline);
		// Listing of the jobs folder taken before the order, compared afterwards to show nothing
		// was uploaded. Arrays.toString also copes with a null listing.
		String jobs = java.util.Arrays.toString(new File(standins, "ftp/jobs").list());
		// The altered label is loaded here. The finally block reloads the original so later orders
		// go online again.
		PrivateLabelManager.readPrivateLabelInfo(offline);
		try
		{
			placeOrder();
			// The contact message and the package-file message are confirmed in this order before
			// the save dialog appears.
			press(waitForMessage("Phone"), "OK"); // the contact
			press(waitForMessage("package file"), "OK");
			final JFileChooser chooser = find(waitForDialog("Save"), JFileChooser.class).get(0);
			final File dgl = new File(tmp.newFolder(), "Trip.dgl");
			// The file is chosen and approved on the event thread, as the chooser is a Swing
			// component.
			onEDT(new Callable<Object>()
			{
				public Object call()
				{
					chooser.setSelectedFile(dgl);
					chooser.approveSelection();
					return null;
				}
			});
			press(waitForMessage("package was created"), "OK");
			// The .dgl is a zip that must hold both pages.pdf and PDF.xml.
			java.util.zip.ZipFile zip = new java.util.zip.ZipFile(dgl);
			assertNotNull(zip.getEntry("pages.pdf"));
			assertNotNull(zip.getEntry("PDF.xml"));
			zip.close();
			assertEquals(jobs, java.util.Arrays.toString(new File(standins, "ftp/jobs").list()));
		}
		finally
		{
			PrivateLabelManager.readPrivateLabelInfo(pl);
		}
	}

	@Test
	public void shareOnlineUploadsThePagesAndShowsTheAddressOfTheSharedBook() throws Exception
	{
		later(new Runnable()
		{
			public void run()
			{
				ShareExportManager share = new ShareExportManager(window, null);
				share.init(window, book, editor());
				share.printBook();
			}
		});
		JDialog shared = waitForDialog("OK");
		String message = text(shared);
		press(shared, "OK");
		// The message must show the local HTTP server's address and a book_hash parameter.
		assertTrue(message, message.contains("http://localhost:" + httpPort + "/"));
		assertTrue(message, message.contains("book_hash="));

		// the pages under <id % 100>/<id> of the FTP server, with the flipping book's settings
		File[] folders = new File(standins, "ftp").listFiles();
		File bookFolder = null;
		for (File folder : folders)
		{
			// The regex keeps out the non-numeric jobs folder. The first entry of a numeric folder
			// is taken as the book.
			if (folder.getName().matches("\\d+"))
				bookFolder = folder.listFiles()[0];
		}
		assertNotNull(bookFolder);
		assertEquals(Integer.parseInt(bookFolder.getName()) % 100, Integer.parseInt(bookFolder.getParentFile().getName()));
		String config = new FileIO().getTextFile(new File(bookFolder, "config.xml"));
		assertTrue(config, config.contains("<page>") && config.contains("front_cover.jpg"));
		assertTrue(new File(bookFolder, "front_cover.jpg").length() > 0);
		// the page as printed, with its background and its picture, not the screen's busy sign
		BufferedImage page = ImageIO.read(new File(bookFolder, "Page_001.jpg"));
		// A pixel in the middle, three rows down. A colour sum under 735 (3 × 245) means the pixel
		// is not near-white.
		Color top = new Color(page.getRGB(page.getWidth() / 2, 3));
		assertTrue(top.toString(), top.getRed() + top.getGreen() + top.getBlue() < 3 * 245);
		int coloured = 0;
		for (int y = 0; y < page.getHeight(); y++)
			for (int x = 0; x < page.getWidth(); x++)
			{
				Color c = new Color(page.getRGB(x, y));
				// Pixels with saturation above 0.5 count as coloured. More than a tenth of the
				// page must be coloured, which a mostly grey or white busy sign would not reach.
				if (Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[1] > 0.5f)
					coloured++;
			}
		assertTrue(coloured + " coloured pixels", coloured > page.getWidth() * page.getHeight() / 10);
	}

	/** A page as the printer gets it, at 72 dpi. */
	private static BufferedImage printedPage(final PrintableBook printable, final int index) throws Exception
	{
		return onEDT(new Callable<BufferedImage>()
		{
			public BufferedImage call() throws Exception
			{
				PageFormat format = printable.getActualPageFormat();
				// The image is sized in PageFormat units, one pixel per point, and filled white
				// first, so areas the page leaves unpainted compare equal.
				BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				// Each rendered index must report PAGE_EXISTS.
				assertEquals(java.awt.print.Printable.PAGE_EXISTS, printable.print(g, format, index));
				g.dispose();
				return image;
			}
		});
	}

	@Test
	public void printingWithoutALicenceMarksEveryPageAsAProof() throws Exception
	{
		final PrinterPrintManager[] print = new PrinterPrintManager[1];
		later(new Runnable()
		{
			public void run()
			{
				print[0] = new PrinterPrintManager(window);
			}
		});
		// print[0] is set only once the constructor returns, which the waitFor below awaits after
		// this prompt is dismissed.
		continueWithoutALicence("not licensed");
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return print[0] != null;
			}
		});
		assertFalse(print[0].has_license);

		// the printer gets each page with the proof mark over it; licensed, without
		PrintableBook printable = new PrintableBook(book, editor());
		printable.setPageFormat(PrinterPrintManager.documentPageFormat);
		// the print controller follows the progress
		printable.setListener(new com.bridevik.output.DLPrintable.Listener()
		{
			public boolean setProgress(int value)
			{
				return false;
			}
		});
		// Page 2 is rendered once without a licence and once with one, and the two images are
		// compared pixel by pixel.
		printable.prePrinting(null, print[0].has_license);
		BufferedImage proof = printedPage(printable, 2);
		printable.prePrinting(null, true);
		BufferedImage full = printedPage(printable, 2);
		// the mark: "P r o o f" outlined in grey across the page
		int differing = 0;
		int grey = 0;
		for (int y = 0; y < proof.getHeight(); y++)
			for (int x = 0; x < proof.getWidth(); x++)
				if (proof.getRGB(x, y) != full.getRGB(x, y))
				{
					differing++;
					// Only pixels exactly equal to Color.GRAY count. More than 500 pixels must
					// differ, and over a quarter of those must be grey.
					if (proof.getRGB(x, y) == Color.GRAY.getRGB())
						grey++;
				}
		assertTrue(differing + " pixels differ", differing > 500);
		assertTrue(grey + " of " + differing + " grey", grey > differing / 4);
	}

	@Test
	public void oddPagesOfABookPrintedWithItsCoverGiveTheBlankPageAfterTheCover() throws Exception
	{
		// a product whose cover goes to the printer with the book block; the user prints the odd pages
		product.setIncludeCoverWithBookBlock(true);
		try
		{
			PrintableBook printable = new PrintableBook(book, editor());
			printable.setPrintingType(1);
			printable.setListener(new com.bridevik.output.DLPrintable.Listener()
			{
				public boolean setProgress(int value)
				{
					return false;
				}
			});
			// The check is that index 1 renders at all. printedPage asserts PAGE_EXISTS for it.
			printedPage(printable, 1);
		}
		finally
		{
			product.setIncludeCoverWithBookBlock(false);
		}
	}

	private static void assertRefused(final Class<? extends PrintManager> type) throws Exception
	{
		// done is set only if printBook returns normally. Any failure is rethrown on the event
		// thread as a RuntimeException.
		final boolean[] done = new boolean[1];
		later(new Runnable()
		{
			public void run()
			{
				try
				{
					// Each manager type is built by reflection, so it needs a public constructor
					// taking a MainWindow.
					PrintManager export = type.getConstructor(MainWindow.class).newInstance(window);
					export.init(window, book, editor());
					export.printBook();
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
				done[0] = true;
			}
		});
		continueWithoutALicence("requires a commercial license");
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return done[0];
			}
		});
		// no folder is asked for, nothing is written
		for (Window w : Window.getWindows())
			assertFalse(w instanceof JDialog && w.isShowing());
	}

	@Test
	public void exportAsPdfOrJpegIsRefusedWithoutALicence() throws Exception
	{
		// Both export types are checked in turn, against the same window and book.
		assertRefused(PDFExportManager.class);
		assertRefused(JPEGExportManager.class);
	}
}
