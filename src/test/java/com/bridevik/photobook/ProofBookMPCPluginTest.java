package com.bridevik.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.editor.book.ProofBookEditor;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.TestInstall;
import com.bridevik.standins.StandInServers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The all-in-one's Proof Books: a proof book opens in the proof book editor, whose Change Layout
 * (the proof grid dialog) is offered, and a new one has its price. Needs a display (Xvfb).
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
}
