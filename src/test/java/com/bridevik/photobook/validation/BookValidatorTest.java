/*
 * Opens books in a running program and checks what its preflight reports. The window and the first
 * product of the list for argument 0 are set up once and shared by both tests. open attaches a
 * book to that product and hands it to the session with checking on load turned off, so each test
 * starts the check itself. One test fills a themed book's frames with one picture too small and
 * one frame left empty, then reads the report dialog. The other makes a book two pages short and
 * asks the editor's validator directly for problems not tied to a page.
 */
package com.bridevik.photobook.validation;

import static com.bridevik.platform.SwingDriver.find;
import static com.bridevik.platform.SwingDriver.later;
import static com.bridevik.platform.SwingDriver.press;
import static com.bridevik.platform.SwingDriver.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.photobook.PhotoBookSession;
import com.bridevik.photobook.builder.BookBuilder;
import com.bridevik.photobook.command.action.ValidateBook;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.ui.MainWindow;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The preflight check of a book open in the photo book program (File › Preflight and the check
 * before printing): empty frames, pictures of too low a resolution for their frames, page counts
 * the product does not take. Needs a display (Xvfb).
 */
public class BookValidatorTest extends PhotoBookSession
{
	/**
	 * Each test is stopped after 150 seconds, so a report dialog that never shows fails the test
	 * and does not hang the run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(150);
	private static MainWindow window;
	private static BookProduct product;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		// Started once for the class, so both tests work in this window and open their books into
		// the same session.
		window = PhotoBookSession.start(tmp.newFolder("home"), new File("install").getAbsoluteFile());
		product = new BookTypesDAO().retrieveProducts(0).get(0);
	}

	private static void open(Book book, String name) throws Exception
	{
		book.setProduct(product);
		// Turned off so that the only check is the one the test starts itself.
		book.setValidateOnLoad(false);
		BookProject project = new BookProject();
		project.setBook(book);
		project.setName(name);
		PhotoBookSession.open(project);
	}

	@Test
	public void preflightReportsEachEmptyFrameAndEachPictureTooSmallForItsFrame() throws Exception
	{
		// This first book, of 24 pictures of 60 x 40 pixels, is built only to count the frames
		// that the theme's layout gives.
		Book book = new BookBuilder(new BookThemeDAO().retrieveTheme("classic"), product,
				PhotoBookSession.pictures(tmp.newFolder("layout"), 24, 60, 40), window).makeBook();
		int frames = 0;
		for (Page page : book.getPages())
			frames += page.getPictures().size();
		// one picture of 60 x 40 pixels, the others large enough, the last frame left empty
		Vector<File> pictures = PhotoBookSession.pictures(tmp.newFolder("good"), frames - 2, 3000, 2000);
		File small = PhotoBookSession.pictures(tmp.newFolder("small"), 1, 60, 40).get(0);
		pictures.add(0, small);
		PhotoBookSession.fill(book, pictures);
		open(book, "Preflight");

		// Runs the check through the event thread as a menu action would, then waits for the
		// dialog that has an OK button.
		later(new ValidateBook("Preflight", window));
		JDialog report = waitForDialog("OK");
		String text = find(report, JTextArea.class).get(0).getText();
		press(report, "OK");
		// Two lines are expected, one for the empty frame and one for the small picture; the whole
		// report is the failure message.
		String[] lines = text.trim().split("\n");
		assertEquals(text, 2, lines.length);
		assertTrue(text, text.contains("1 empty picture frame(s)"));
		assertTrue(text, text.contains("The picture " + small.getName() + " has a low resolution"));
	}

	@Test
	public void aBookWithFewerPagesThanItsProductTakesFailsThePreflight() throws Exception
	{
		// Two pages under the minimum, for example 18 for a product that takes 20, so the page
		// count check must fail.
		Book book = BookHelper.makeNewBook(product, product.getMinPages() - 2);
		open(book, "Thin");

		BookValidator validator = window.getUIContext().getBookEditor().getValidator();
		validator.validate();

		// the empty frames of the new pages aside, one problem of the whole book
		List<BookValidator.Problem> problems = new java.util.ArrayList<BookValidator.Problem>();
		// A problem with a null page concerns the whole book; the empty frames of the new pages
		// carry their page and are left out.
		for (BookValidator.Problem problem : validator.getProblems())
			if (problem.getPage() == null)
				problems.add(problem);
		assertEquals(1, problems.size());
		assertEquals("The book has " + (product.getMinPages() - 2) + " pages; this product takes " + product.getMinPages() + " to "
				+ product.getMaxPages() + " pages.", problems.get(0).getText());
		// A problem of the whole book is listed under the page name Book.
		assertEquals("Book", problems.get(0).getPageName());
	}
}
