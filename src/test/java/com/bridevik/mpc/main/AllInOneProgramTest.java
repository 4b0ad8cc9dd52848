/*
 * Drives the whole program once per class: startTheProgram points user.home and app.root at
 * temporary copies, starts the local HTTP server from StandInServers, launches the program and
 * dismisses the registration offer, and stop undoes what it can. Cases run in name order and build
 * on each other's state: orders and books saved by helpers, the two projects opened in c and d
 * that h later closes. Work that may raise a modal dialog is queued with later and answered from
 * the test thread with waitForDialog and press, while onEDT is kept for calls that return. After
 * each case any dialog still showing is closed and fails that case.
 */
package com.bridevik.mpc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridevik.browser.DefaultBrowser;
import com.bridevik.browser.NewsPanel;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.browser.WebButtonsPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.mpc.ui.MainWindow;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.mpc.ui.actions.DeleteProjectAction;
import com.bridevik.mpc.ui.actions.ImportProjectAction;
import com.bridevik.mpc.ui.actions.NewProjectAction;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.mpc.ui.common.StandardProjectEntryScreen;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.platform.ApplicationWindow;
import com.bridevik.porting.Updater;
import com.bridevik.platform.HostedApplication;
import com.bridevik.platform.SharedMenuBar;
import com.bridevik.platform.TestInstall;

import static com.bridevik.platform.SwingDriver.*;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.BaseProductProjectItem;
import com.bridevik.plugins.galleryWrap.GalleryWrapApplicationDescriptor;
import com.bridevik.plugins.labprints.main.LabPrintsApplicationDescriptor;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.standins.StandInServers;
import com.bridevik.swing.AbstractMinimizingButton;
import com.dordefen.shared.util.io.FileIO;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The all-in-one program as a user starts and uses it, against the stand-in servers: start, news,
 * the products' entry screens, projects opened, switched and deleted, the import quota, and
 * the close of all projects that exit asks for.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AllInOneProgramTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * HTTP server started in startTheProgram and stopped in stop.
	 */
	private static HttpServer server;
	/**
	 * app.root as it was before the run, put back in stop.
	 */
	private static String installRoot;
	/**
	 * Folder the HTTP server works from; the update cases write transactions/updates.properties
	 * inside it.
	 */
	private static File standins;
	/**
	 * Each case gets 150 s at most, so a dialog nobody answers fails it instead of hanging the
	 * run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(150);

	@BeforeClass
	public static void startTheProgram() throws Exception
	{
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		int port = TestInstall.freePort();
		// the installation, its settings pointed at this test's stand-ins
		installRoot = System.getProperty("app.root");
		File install = TestInstall.installation();
		System.setProperty("app.root", TestInstall.copy(tmp.newFolder("install"), port).getPath());
		File content = tmp.newFolder("content");
		// The content the server offers; case a checks that this file reaches the user's shared
		// folder.
		new FileIO().writeToFile("a template", new File(content, "template.txt"));
		standins = tmp.newFolder("standins");
		// The stubs/www folder is looked up beside the original installation, not the copy.
		server = StandInServers.startHTTP(port, standins, content, new File(install.getParentFile(), "stubs/www"));
		ApplicationHost.getInstance();

		Launcher.main(new String[0]);
		// The first window is awaited by polling until it shows, not assumed after Launcher.main.
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return ApplicationHost.getInstance().getFirstWindow() != null && ApplicationHost.getInstance().getFirstWindow().isShowing();
			}
		});
		// the registration offer comes 3 s after the start; the user goes on with the free version
		press(waitForDialog("Continue With Free Version"), "Continue With Free Version");
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
		// the import counter the program keeps in the temporary folder
		new File(System.getProperty("java.io.tmpdir"), "tmp6548sys658dmp.tmp").delete();
		// Only set back when it had a value; otherwise app.root keeps pointing at the temporary
		// copy.
		if (installRoot != null)
			System.setProperty("app.root", installRoot);
	}

	/**
	 * A dialog that a case leaves showing (an error the program reported) fails that case and is
	 * closed, so that the program is free for the next case.
	 */
	@After
	public void closeTheDialogsLeftOpen() throws Exception
	{
		// Texts are collected and each showing dialog disposed before the assertion, so the next
		// case starts free even when this one fails.
		String left = onEDT(() -> {
			StringBuffer texts = new StringBuffer();
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isShowing())
				{
					texts.append(text((JDialog) window));
					window.dispose();
				}
			}
			return texts.toString();
		});
		assertEquals("dialogs left open", "", left);
	}

	@Test
	public void aStartsToTheHomeScreenWithAButtonPerProductAfterTheContentUpdate() throws Exception
	{
		File template = new File(ApplicationSupport.getUserSharedFolder(), "template.txt");
		// The template the server offers must have arrived in the user's shared folder during
		// start; the message lists what did arrive.
		assertTrue("content update left " + java.util.Arrays.asList(ApplicationSupport.getUserSharedFolder().list()), template.exists());
		assertEquals("a template", new FileIO().getTextFile(template));
		int products = 0;
		// Only plugins with supported projects count as products with a home screen button.
		for (HostedApplication plugin : ApplicationHost.getInstance().getPlugins().values())
		{
			if (((ProjectProviderSPI) plugin).hasSupportedProjects())
				products++;
		}
		// Home and Open Projects besides the products
		assertEquals(products + 2, find(MainWindow.getProjectBrowser(), AbstractMinimizingButton.class).size());
	}

	@Test
	public void bShowsTheNewsPageOfThePartner() throws Exception
	{
		// The home screen's project UI is the partner news panel; its HTML is polled because it
		// arrives after start.
		assertTrue("home screen shows " + MainWindow.getProjectUI(), MainWindow.getProjectUI() instanceof NewsPanel);
		final NewsPanel news = (NewsPanel) MainWindow.getProjectUI();
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return news.getHTML() != null && news.getHTML().indexOf("Welcome") >= 0;
			}
		});
	}

	@Test
	public void cTheEntryScreenListsTheProjectsAndOpensOneInTheWindow() throws Exception
	{
		// Saved before the entry screen is shown so that its list contains Trip.
		saveOrder(LabPrintsApplicationDescriptor.kID, "Trip");
		final StandardProjectEntryScreen screen = showEntryScreen("Lab Prints");
		final ProjectItem trip = item(screen.getProjectItemList(), "Trip");
		open(screen, trip);
		assertTrue(ScreenTracker.getInstance().isProjectOpen(trip));
		// Opening replaced the entry screen with the project's own UI.
		assertFalse(MainWindow.getProjectUI() instanceof StandardProjectEntryScreen);
		// the product's menu bar, with the button that closes the project
		SharedMenuBar bar = find((Container) MainWindow.getProjectUI(), SharedMenuBar.class).get(0);
		// The open project's UI carries a SharedMenuBar with a close button.
		assertTrue(bar.hasProjectCloseButton());
	}

	@Test
	public void dSwitchesBetweenOpenProjects() throws Exception
	{
		// The UI of Trip, still open from the previous case.
		final JComponent tripUI = MainWindow.getProjectUI();
		saveOrder(GalleryWrapApplicationDescriptor.kID, "Canvas");
		final StandardProjectEntryScreen screen = showEntryScreen("Gallery Wraps");
		open(screen, item(screen.getProjectItemList(), "Canvas"));
		assertEquals(2, ScreenTracker.getInstance().getProjects().size());
		// The first tracked project is taken as Trip; assertSame below holds only if that first
		// one is the project opened in the previous case.
		final ProjectItem trip = ScreenTracker.getInstance().getProjects().iterator().next();
		onEDT(new Callable<Object>()
		{
			public Object call()
			{
				ScreenTracker.getInstance().switchScreen(trip);
				return null;
			}
		});
		assertSame(tripUI, MainWindow.getProjectUI());
	}

	@Test
	public void eDeletesAProjectAfterAsking() throws Exception
	{
		saveOrder(LabPrintsApplicationDescriptor.kID, "Old prints");
		final StandardProjectEntryScreen screen = showEntryScreen("Lab Prints");
		final ProjectItemList list = screen.getProjectItemList();
		onEDT(new Callable<Object>()
		{
			public Object call() throws Exception
			{
				// Selection set on the event thread; the delete action below is handed the list.
				list.setSelectedValue(item(list, "Old prints"), false);
				return null;
			}
		});
		// Queued with later because the action shows a modal confirmation, answered by pressing
		// Delete.
		later(new DeleteProjectAction(provider(LabPrintsApplicationDescriptor.kID), list));
		press(waitForDialog("Delete"), "Delete");
		waitFor(new Callable<Boolean>()
		{
			public Boolean call() throws Exception
			{
				// Waits until the list no longer names the project.
				return names(list).indexOf("Old prints") < 0;
			}
		});
		// The product's table of contents has dropped the entry too.
		assertEquals(null, ((com.bridevik.plugins.BaseProductPlugIn) provider(LabPrintsApplicationDescriptor.kID)).getToc().getTocItem("Old prints"));
	}

	@Test
	public void fRefusesAnImportPastTheDailyQuotaWithoutALicence() throws Exception
	{
		// five imports today, as the import counters store them
		Date now = new Date();
		// Day of month in the millions, 5 in the ten-thousands, the zero-based month from
		// Date.getMonth in the hundreds and 5 in the units; saved at once so the import that
		// follows finds it.
		ApplicationEnvironment.getUserPreferences().setISignature(now.getDate() * 1000000 + 5 * 10000 + now.getMonth() * 100 + 5);
		ApplicationEnvironment.getUserPreferences().save();
		// The import counter file is cleared as well before the import runs.
		new File(System.getProperty("java.io.tmpdir"), "tmp6548sys658dmp.tmp").delete();
		StandardProjectEntryScreen screen = showEntryScreen("Lab Prints");
		later(new ImportProjectAction(provider(LabPrintsApplicationDescriptor.kID), screen.getProjectItemList()));
		JDialog refusal = waitForDialog("OK");
		// The refusal names the label's support phone number.
		assertTrue(text(refusal).indexOf(PrivateLabelManager.getSupportPhoneNumber()) >= 0);
		press(refusal, "OK");
	}

	@Test
	public void hClosingAllProjectsAsksEachAndStopsWhenOneStays() throws Exception
	{
		// both open projects have changes
		onEDT(new Callable<Object>()
		{
			public Object call()
			{
				// Marked as changed so that closing each project asks about saving.
				for (ProjectItem item : ScreenTracker.getInstance().getProjects())
					((BaseProductProjectItem) item).getUI().markForSave(true);
				return null;
			}
		});
		assertEquals(2, ScreenTracker.getInstance().getProjects().size());
		// Holder the queued close writes its result into; null means closeAllProjects has not
		// returned yet.
		final Boolean[] closed = new Boolean[1];
		later(new Runnable()
		{
			public void run()
			{
				closed[0] = Boolean.valueOf(ScreenTracker.getInstance().closeAllProjects());
			}
		});
		// Cancel on the first question stops the whole close: the call answers false and the
		// projects stay open.
		press(waitForDialog("Cancel"), "Cancel");
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return closed[0] != null;
			}
		});
		assertFalse(closed[0].booleanValue());
		assertTrue(ScreenTracker.getInstance().hasProjects());

		closed[0] = null;
		later(new Runnable()
		{
			public void run()
			{
				closed[0] = Boolean.valueOf(ScreenTracker.getInstance().closeAllProjects());
			}
		});
		// Second try: No for each of the two projects discards their changes, and every project
		// closes.
		for (int i = 0; i < 2; i++)
			press(waitForDialog("No"), "No");
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return closed[0] != null;
			}
		});
		assertTrue(closed[0].booleanValue());
		assertFalse(ScreenTracker.getInstance().hasProjects());
	}

	@Test
	public void iFileNewOpensTheProductsEditorInTheMainWindowAndItsCloseButtonAsks() throws Exception
	{
		// The new-prints item is found by its localised text anywhere in the main menu bar.
		final JMenuItem newPrints = menuItem((JMenuBar) ScreenTracker.getInstance().getMainMenubar(), com.bridevik.Messages.getString("MENU_NEW_PRINT"));
		later(new Runnable()
		{
			public void run()
			{
				newPrints.doClick();
			}
		});
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return ScreenTracker.getInstance().hasProjects() && MainWindow.getProjectUI() instanceof BaseProductApplicationUI;
			}
		});
		ProjectItem untitled = ScreenTracker.getInstance().getProjects().iterator().next();
		// The new untitled project belongs to the prints product.
		assertEquals(provider(LabPrintsApplicationDescriptor.kID), untitled.getProjectProvider());
		final SharedMenuBar bar = find((Container) MainWindow.getProjectUI(), SharedMenuBar.class).get(0);
		later(new Runnable()
		{
			public void run()
			{
				// Clicked from a queued task because the button asks whether to save.
				bar.getProjectCloseButton().doClick();
			}
		});
		// No discards the untitled project, so the host ends with no projects.
		press(waitForDialog("No"), "No");
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !ScreenTracker.getInstance().hasProjects();
			}
		});
		// the new project was never saved: the product lists no entry for it
		assertEquals(null, ((com.bridevik.plugins.BaseProductPlugIn) provider(LabPrintsApplicationDescriptor.kID)).getToc()
				.getTocItem(com.bridevik.Messages.getString("UNTITLED")));
	}

	@Test
	public void kThePricesPageOfThePartnerOpensInABrowserWindow() throws Exception
	{
		final String url = WebButtonsPanel.getURL(2);
		final JFrame[] frame = new JFrame[1];
		// openURL runs queued; its frame comes back through the one-element array, null until the
		// call returns.
		later((Runnable) () -> frame[0] = ShoppingCartPanel.openURL(url));
		waitFor(() -> {
			if (frame[0] == null)
				return false;
			for (JEditorPane page : find(frame[0], JEditorPane.class))
			{
				// the page loads on a thread of its own: read it under the document's lock
				javax.swing.text.AbstractDocument doc = (javax.swing.text.AbstractDocument) page.getDocument();
				doc.readLock();
				try
				{
					// The text is read only while the lock is held; any match ends the wait.
					if (doc.getText(0, doc.getLength()).indexOf("Wall calendar") >= 0)
						return true;
				}
				finally
				{
					doc.readUnlock();
				}
			}
			return false;
		});
		assertTrue(frame[0].isShowing());
		onEDT(() -> {
			frame[0].dispose();
			return null;
		});
	}

	@Test
	public void lTheUpdateCheckOffersTheVersionTheServerNamesOnceAPeriod() throws Exception
	{
		// The server answers the update check from this file: a version above the installed one
		// and a download that cannot be fetched.
		new FileIO().writeToFile("version=999\nurl=http://localhost:1/setup.bin\n", new File(new File(standins, "transactions"), "updates.properties"));
		// A last check of 0 makes the periodic check due now.
		ApplicationEnvironment.getUserPreferences().setLastVersionCheck(0);
		final ApplicationWindow window = ApplicationHost.getInstance().getFirstWindow();
		later((Runnable) () -> Updater.checkForUpdatesPeriodicly(window));
		JDialog offer = waitForDialog("No");
		// The offer shows the localised update-available text.
		assertTrue(text(offer).indexOf(com.bridevik.Messages.getString("AutoUpdate.SwUpdateAvailable")) >= 0);
		press(offer, "No");
		// checked today: the next start asks nothing (a dialog would keep this call from returning)
		onEDT(() -> {
			Updater.checkForUpdatesPeriodicly(window);
			return null;
		});
	}

	@Test
	public void lTheUpdateThatCannotBeFetchedIsReportedAsAnError() throws Exception
	{
		new FileIO().writeToFile("version=999\nurl=http://localhost:1/setup.bin\n", new File(new File(standins, "transactions"), "updates.properties"));
		ApplicationEnvironment.getUserPreferences().setLastVersionCheck(0);
		final ApplicationWindow window = ApplicationHost.getInstance().getFirstWindow();
		later((Runnable) () -> Updater.checkForUpdatesPeriodicly(window));
		// The offer is found by its No button but answered Yes, so the program tries to fetch the
		// update and reports the failure.
		press(waitForDialog("No"), "Yes");
		JDialog error = waitForDialog("OK");
		assertTrue(text(error), text(error).indexOf(com.bridevik.Messages.getString("AutoUpdate.ErrConnect")) >= 0);
		press(error, "OK");
	}

	@Test
	public void mAPhotoBookThatFastTrackClosesIsClosedForTheHostWhenTheWizardIsCancelled() throws Exception
	{
		// Saved before the entry screen is shown so the book is listed.
		saveBook("Wedding");
		StandardProjectEntryScreen screen = showEntryScreen("Photo Books");
		final ProjectItem item = item(screen.getProjectItemList(), "Wedding");
		open(screen, item);
		// the pages are loaded once the preflight reports the book's empty cover frame
		press(waitForDialog("OK"), "OK");
		// the Fast Track of the editor's tool bar closes the book, then its wizard is cancelled
		later(((com.bridevik.photobook.ui.MainWindow) ((HostedApplication) item.getProjectProvider()).getUI()).getCommandContext().getEasyWizardCommand());
		// The wizard, found by its Next > button, is cancelled.
		press(waitForDialog("Next >"), "Cancel");
		waitFor(() -> MainWindow.getProjectUI() instanceof StandardProjectEntryScreen);
		// After the cancel the host shows the entry screen again and no longer counts the book as
		// open.
		assertFalse(ScreenTracker.getInstance().isProjectOpen(item));
	}

	@Test
	public void nCreateNewAfterCloseLeavesOneMenuBarWhosePriceFollowsChangeBook() throws Exception
	{
		saveBook("Trip");
		final StandardProjectEntryScreen screen = showEntryScreen("Photo Books");
		final ProjectItem trip = item(screen.getProjectItemList(), "Trip");
		// The book editor's MainWindow, fetched from the product before opening, later supplies
		// its commands.
		final com.bridevik.photobook.ui.MainWindow book = (com.bridevik.photobook.ui.MainWindow) ((HostedApplication) trip.getProjectProvider()).getUI();
		open(screen, trip);
		press(waitForDialog("OK"), "OK");
		closeBook();
		// New project on the photo book product after Trip was closed; the empty-book choice
		// starts it.
		later(new NewProjectAction(trip.getProjectProvider(), screen.getProjectItemList()));
		press(waitForDialog("Start with an empty book"), "Start with an empty book");
		// Waits until the editor's open command no longer holds a project.
		waitFor(() -> book.getCommandContext().getBookOpenCommand().getProject() == null);
		// Exactly one SharedMenuBar in the project UI after close and create.
		assertEquals(1, find((Container) MainWindow.getProjectUI(), SharedMenuBar.class).size());
		closeBook();
		open(screen, trip);
		press(waitForDialog("OK"), "OK");
		// Change Book from the 11x8.5 book (29.99) to the 14x11 one (44.99)
		later(book.getCommandContext().getBookChangeCommand());
		JDialog wizard = waitForDialog("Next >");
		onEDT(() -> {
			// Clicks the size buttons whose text starts with 14.
			for (AbstractButton size : find(wizard, AbstractButton.class))
				if (size.getText() != null && size.getText().startsWith("14"))
					size.doClick();
			return null;
		});
		// Two Next > steps, then Finish, all on the same wizard.
		click(wizard, "Next >");
		click(wizard, "Next >");
		press(wizard, "Finish");
		// The price shown in the menu bar follows the new size.
		waitFor(() -> text(find((Container) MainWindow.getProjectUI(), SharedMenuBar.class).get(0)).contains("$44.99"));
	}

	@Test
	public void oABrowserAskedToDeleteTheCookiesShowsItsPageWithoutTheStoredOnes() throws Exception
	{
		File page = tmp.newFile("page.html");
		new FileIO().writeToFile("<html><body>Signed out</body></html>", page);
		// a cookie as a site's sign-in leaves it, in the cookie handler the engine browsers share (the first one installs it)
		new com.teamdev.jxbrowser.chromium.Browser();
		((CookieManager) CookieHandler.getDefault()).getCookieStore().add(new URI("http://localhost/"), new HttpCookie("session", "signed-in"));
		// The browser, built with true, is shown in a plain frame on the event thread.
		final JFrame frame = onEDT(() -> {
			JFrame f = new JFrame();
			f.getContentPane().add(new DefaultBrowser(page.toURI().toString(), true));
			f.setSize(400, 300);
			f.setVisible(true);
			return f;
		});
		waitFor(() -> {
			for (JEditorPane pane : find(frame, JEditorPane.class))
				if (pane.getText().contains("Signed out"))
					return true;
			return false;
		});
		// Once the page has shown, the shared cookie store is empty: the stored session cookie is
		// gone.
		assertTrue(((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies().isEmpty());
		onEDT(() -> {
			frame.dispose();
			return null;
		});
	}

	// ----- helpers ----------------------------------------------------------------------------

	/** The host's Close of the open project, whose changes are none. */
	private static void closeBook() throws Exception
	{
		// The close button's action is queued, not clicked; with no changes no question is
		// answered, and the wait ends at the entry screen.
		later(find((Container) MainWindow.getProjectUI(), SharedMenuBar.class).get(0).getProjectCloseButton().getAction());
		waitFor(() -> MainWindow.getProjectUI() instanceof StandardProjectEntryScreen);
	}

	/** A saved new photo book of the first kind, listed in the books' table of contents. */
	private static void saveBook(String name)
	{
		File toc = PhotoBookApp.getBooksTOC();
		BookProject book = new BookProject();
		book.setBook(BookHelper.makeNewBook(new BookTypesDAO().retrieveProducts(0).get(0)));
		book.setName(name);
		// Stored in the folder of the table of contents and saved through it.
		book.setLocation(toc.getParent());
		new BookProjectDAO(toc).save(book);
	}

	/**
	 * Depth-first over the menu tree; a JMenu itself is never returned but its children are
	 * searched, and null means no match anywhere.
	 */
	private static JMenuItem menuItem(MenuElement menu, String text)
	{
		for (MenuElement element : menu.getSubElements())
		{
			if (element instanceof JMenuItem && !(element instanceof JMenu) && text.equals(((JMenuItem) element).getText()))
				return (JMenuItem) element;
			JMenuItem found = menuItem(element, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A saved, empty order of the prints product, listed in its table of contents. */
	private static void saveOrder(String id, String name) throws Exception
	{
		LabPrintsPlugin plugin = (LabPrintsPlugin) provider(id);
		// An empty order of the plugin's type is saved to the file it names for this project;
		// retrieveProjectItem then gives the entry its listing.
		new PrintsOrder(plugin.getType()).save(plugin.getOrderFile(name));
		plugin.retrieveProjectItem(name);
	}

	/** Opens the project as a double click on the entry screen does, and waits until it shows. */
	private static void open(final StandardProjectEntryScreen screen, final ProjectItem item) throws Exception
	{
		later(new Runnable()
		{
			public void run()
			{
				// Queued because opening can raise a dialog; open returns once the project shows,
				// and callers answer any such dialog afterwards.
				screen.getProjectItemList().openProject((AbstractProjectItem) item);
			}
		});
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				// Both conditions: tracked as open and the entry screen replaced.
				return ScreenTracker.getInstance().isProjectOpen(item) && !(MainWindow.getProjectUI() instanceof StandardProjectEntryScreen);
			}
		});
	}

	private static ProjectProviderSPI provider(String id)
	{
		return (ProjectProviderSPI) ApplicationHost.getInstance().getPlugin(id);
	}

	/** Presses the home screen button of the product and answers its entry screen. */
	private static StandardProjectEntryScreen showEntryScreen(final String product) throws Exception
	{
		return onEDT(new Callable<StandardProjectEntryScreen>()
		{
			public StandardProjectEntryScreen call()
			{
				// Every button whose tooltip equals the product name is pressed; the cast below
				// fails if none matched and the current UI is no entry screen.
				for (AbstractMinimizingButton button : find(MainWindow.getProjectBrowser(), AbstractMinimizingButton.class))
				{
					if (button.getToolTipText().equals(product))
						button.performButtonSelected();
				}
				return (StandardProjectEntryScreen) MainWindow.getProjectUI();
			}
		});
	}

	private static ProjectItem item(ProjectItemList list, String name)
	{
		for (int i = 0; i < list.getData().size(); i++)
		{
			if (((ProjectItem) list.getData().get(i)).getName().equals(name))
				return (ProjectItem) list.getData().get(i);
		}
		// Fails with the names the list does hold.
		throw new AssertionError("no project " + name + " in " + names(list));
	}

	private static List<String> names(ProjectItemList list)
	{
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getData().size(); i++)
			result.add(((ProjectItem) list.getData().get(i)).getName());
		return result;
	}

}
