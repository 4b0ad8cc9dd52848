package com.bridevik.photobook;

import static com.bridevik.platform.SwingDriver.click;
import static com.bridevik.platform.SwingDriver.later;
import static com.bridevik.platform.SwingDriver.onEDT;
import static com.bridevik.platform.SwingDriver.press;
import static com.bridevik.platform.SwingDriver.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;

import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.editor.book.ProofBookEditor;
import com.bridevik.photobook.editor.book.ProofBookEditorPage;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.helper.PageLayoutGrid;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.TestInstall;
import com.bridevik.spi.ProjectItem;
import com.bridevik.standins.StandInServers;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.utils.imaging.ImageUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The all-in-one's Proof Books: its wizard makes a proof book of the user's pictures, a proof
 * book opens in the proof book editor, whose Change Layout (the proof grid dialog) is offered,
 * and a new one has its price. Needs a display (Xvfb).
 */
public class ProofBookMPCPluginTest extends PhotoBookSession {
	private static MainWindow window;
	private static ProofBookMPCPlugin plugin = new ProofBookMPCPlugin();
	private static HttpServer server;

	@BeforeClass
	public static void startProofBooks() throws Exception {
		// the transaction stand-in answers the prices
		int port = TestInstall.freePort();
		server = StandInServers.startHTTP(port, tmp.newFolder("standins"), new File("install/shared"), new File("stubs/www"));
		window = PhotoBookSession.start(tmp.newFolder("home"), TestInstall.copy(tmp.newFolder("install"), port), plugin);
		Environment.getUserPreferences().setUserLang("en");
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void proofBookOpensInTheProofBookEditorWithItsGridDialog() throws Exception {
		BookProject project = new BookProject();
		project.setBook(BookHelper.makeNewBook(new BookTypesDAO().retrieveProducts(2).get(0)));
		project.setName("Proofs");
		PhotoBookSession.open(project);
		assertTrue(window.getUIContext().getBookEditor() instanceof ProofBookEditor);
		assertTrue(window.getCommandContext().getShowProofBookGridDialog().isEnabled());
	}

	@Test
	public void aNewProofBookHasItsPriceBeforeItIsSaved() {
		BookProject project = new BookProject();
		project.setBook(BookHelper.makeNewBook(new BookTypesDAO().retrieveProducts(2).get(0)));
		project.setName("Unsaved");
		PhotoBookMPCPlugin.BookProjectItem item = plugin.new BookProjectItem();
		item.setBookSummary(project);
		assertEquals("$39.99", plugin.getProjectPrice(item));
	}

	@Test
	public void theWizardMakesAProofBookOfTheCaptionedPictures() throws Exception {
		final Vector<File> pictures = PhotoBookSession.pictures(tmp.newFolder("shoot"), 12, 600, 400);
		// the host's Create New
		FutureTask<ProjectItem> created = SwingTestSupport.open(() -> plugin.newProjectItem());
		final JDialog wizard = waitForDialog("Next >");
		click(wizard, "Next >"); // the first proof book product
		click(wizard, "Next >"); // its theme
		later((Runnable) () -> SwingTestSupport.find(wizard, AbstractButton.class, "Select Pictures...").doClick());
		final JDialog chooser = waitForDialog("OK");
		onEDT(() -> {
			((JMultiFileChooser) chooser).setSelectedFileList(pictures.toArray(new File[0]));
			return null;
		});
		press(chooser, "OK");
		click(wizard, "Next >"); // the pictures chosen
		click(wizard, "Next >"); // their preview
		click(wizard, "Next >"); // the grid offered first
		click(wizard, "Finish");
		assertNotNull(created.get(120, TimeUnit.SECONDS));
		// each picture but the cover's (the first) in a cell of a proof page's grid, over its name
		Set<String> captioned = new HashSet<String>();
		for (ProofBookEditorPage page : ((ProofBookEditor) window.getUIContext().getBookEditor()).getProofPages())
			for (PageLayoutGrid.PictureCaptionPair cell : page.getContents())
				if (cell.caption.getData().getText().equals(ImageUtils.getFileName(cell.picture.getImagePath())))
					captioned.add(cell.picture.getImagePath().getName());
		assertEquals(pictures.size() - 1, captioned.size());
	}
}
