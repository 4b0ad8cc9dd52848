package com.bridevik.photobook;

import static org.junit.Assert.assertTrue;

import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.editor.book.ProofBookEditor;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.ui.MainWindow;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The all-in-one's Proof Books: a proof book opens in the proof book editor, whose Change Layout
 * (the proof grid dialog) is offered. Needs a display (Xvfb).
 */
public class ProofBookMPCPluginTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String userHome;
	private static MainWindow window;

	@BeforeClass
	public static void startProofBooks() throws Exception {
		userHome = System.getProperty("user.home");
		window = PhotoBookSession.start(tmp.newFolder("home"), new File("install").getAbsoluteFile(), new ProofBookMPCPlugin());
		Environment.getUserPreferences().setUserLang("en");
	}

	@AfterClass
	public static void restore() {
		System.setProperty("user.home", userHome);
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
}
