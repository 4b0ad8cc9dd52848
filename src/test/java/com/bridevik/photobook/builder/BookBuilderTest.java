/*
 * Builds books straight from the builders, with no wizard, and checks what they made: a Fast Track
 * book from the classic theme and generated pictures, the same with far more pictures than its
 * largest book holds, and a proof book with a chosen grid and page count. The program is started
 * once for the class, and every test hands its window to the builder it makes. Products are the
 * first of a category as BookTypesDAO lists them: category 0 for Fast Track and category 2 for
 * proof books.
 */
package com.bridevik.photobook.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.photobook.PhotoBookSession;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Dimension;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The builders the wizards make books with (Fast Track: a theme and pictures; proof book: a grid
 * of pictures), run in the photo book program's window on the installed content. Needs a
 * display (Xvfb).
 */
public class BookBuilderTest extends PhotoBookSession
{
	/**
	 * Set once in startProgram and shared by all tests.
	 */
	private static MainWindow window;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		window = PhotoBookSession.start(tmp.newFolder("home"), new File("install").getAbsoluteFile());
	}

	private static BookProduct product(int category)
	{
		return new BookTypesDAO().retrieveProducts(category).get(0);
	}

	/**
	 * Counts the front cover's frames plus those of every regular page; the back cover is left
	 * out. For example, one cover frame and 20 pages of 2 frames give 41.
	 */
	private static int frames(Book book)
	{
		// the front cover's frames and those of the pages
		int frames = book.getFrontCover().getPictures().size();
		for (Page page : book.getRegularPages())
			frames += page.getPictures().size();
		return frames;
	}

	@Test
	public void fastTrackBookHasAFrameForEachPictureAndTheThemesBordersAndBackgrounds() throws Exception
	{
		BookProduct product = product(0);
		BookTheme classic = new BookThemeDAO().retrieveTheme("classic");
		Vector<File> pictures = PhotoBookSession.pictures(tmp.newFolder("trip"), 30, 1200, 800);

		Book book = new BookBuilder(classic, product, pictures, window).makeBook();

		assertNotNull(book);
		int pages = book.getRegularPages().size();
		// The page count must lie within the product's limits and be a whole number of page
		// increments: with an increment of 2, 20 pages pass and 21 fail.
		assertTrue(pages + " pages", pages >= product.getMinPages() && pages <= product.getMaxPages());
		assertEquals(0, pages % product.getPageIncrement());
		// More frames than pictures is allowed; fewer is not.
		assertTrue(frames(book) + " frames for 30 pictures", frames(book) >= 30);
		// the product's cover template gives the front cover a frame for the cover picture
		assertEquals(1, book.getFrontCover().getPictures().size());
		// the theme's picture border on the frames, its backgrounds on the pages
		Set<File> backgrounds = new HashSet<File>();
		for (Page page : book.getRegularPages())
		{
			for (Object o : page.getPictures())
				assertEquals("ffffff_2", ((PagePicture) o).getBorder().getName());
			if (page.getBackground() != null && page.getBackground().getImage() != null)
				backgrounds.add(page.getBackground().getImage());
		}
		// At least two distinct background images across the regular pages, so the theme's
		// backgrounds vary from page to page.
		assertTrue("backgrounds " + backgrounds, backgrounds.size() >= 2);
	}

	@Test
	public void moreFramesThanAProductsLargestBookKeepsTheBookAtItsLargest() throws Exception
	{
		BookProduct product = product(0);
		// 400 small pictures keep generation quick while asking for more frames than the largest
		// book of the product can give.
		Vector<File> pictures = PhotoBookSession.pictures(tmp.newFolder("many"), 400, 60, 40);

		Book book = new BookBuilder(new BookThemeDAO().retrieveTheme("classic"), product, pictures, window).makeBook();

		assertEquals(product.getMaxPages(), book.getRegularPages().size());
	}

	@Test
	public void proofBookTakesTheChosenGridAndNumberOfPages() throws Exception
	{
		BookProduct product = product(2);
		BookTheme proof = new BookThemeDAO().retrieveTheme("proof");
		Vector<File> pictures = PhotoBookSession.pictures(tmp.newFolder("proof"), 24, 600, 400);
		ProofBookBuilder builder = new ProofBookBuilder(proof, product, pictures, window);
		// A 3 x 2 grid gives 6 cells a page, which is what the assertion at the end expects.
		builder.setGrid(new Dimension(3, 2));
		builder.setNumOfPages(product.getMinPages());

		Book book = builder.makeBook();

		assertEquals(product.getMinPages(), book.getRegularPages().size());
		// Stays -1 if no page got a picture, and the assertion then fails showing -1.
		int first = -1;
		for (Page page : book.getRegularPages())
		{
			if (page.getPictures().size() > 0 && first < 0)
				first = page.getPictures().size();
		}
		assertEquals(6, first);
	}
}
