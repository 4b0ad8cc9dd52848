/*
 * formatBook walks the pages once, and a BuildableBook for the book type decides which pages are
 * formatted and where spreads may form. Each formatted page gets a random theme border and the
 * caption colour. Backgrounds come in theme order from an iterator that is kept across pages and
 * restarts when it runs out. The back cover takes the first background. A spread pair shares one
 * background, and the loop then skips the partner page.
 */
package com.bridevik.photobook.builder;

import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.ThemeBackground;
import com.bridevik.swing.dlborders.PictureBorder;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Applies a theme to the pages of a new book: its backgrounds in order (spreads where the book
 * allows them), a border of the theme on every picture that allows one, and its caption colour.
 * BookFormattingHelper does the same on the pages of an open editor.
 */
public class BookThemeFormatter {

	private final BookTheme theme;
	/**
	 * One Random serves every call, so border picks vary from page to page.
	 */
	private final Random random = new Random();

	public BookThemeFormatter(BookTheme theme) {
		this.theme = theme;
	}

	public void formatBook(Book book) {
		formatBook(book, false);
	}

	/**
	 * @param proofBook format as a proof book (its cover and spread rules)
	 */
	public void formatBook(Book book, boolean proofBook) {
		// A null theme leaves the book unchanged.
		if (theme == null) {
			return;
		}
		BuildableBook buildable = proofBook ? BuildableBook.getProofBook(book.getType(), theme) : BuildableBook.getBook(book.getType(), theme);
		Vector<Page> pages = book.getPages();
		// This is set before any page is checked, because the spread tests compare page numbers
		// with it (for example numOfPages - 2).
		buildable.setNumberOfPages(pages.size());
		Vector<ThemeBackground> backgrounds = theme.getBackgrounds();
		PageBackgroundDAO dao = new PageBackgroundDAO();
		// Stays null until the first page that takes a background, so the cycle starts with the
		// first background.
		Iterator<ThemeBackground> bkgIterator = null;

		for (int i = 0; i < pages.size(); i++) {
			Page page = pages.get(i);
			// A skipped page does not advance the background iterator.
			if (!buildable.pageNeedsFormatting(page.getNumber())) {
				continue;
			}
			// Borders and captions come before the background check, so a theme without
			// backgrounds still applies them.
			formatBorders(page);
			formatCaptions(page);
			if (backgrounds == null || backgrounds.isEmpty()) {
				continue;
			}
			// The back cover takes the first background without advancing the iterator.
			if (page.getType() == Page.BACK_COVER) {
				page.setBackground(makePageBackground(backgrounds.firstElement(), dao));
				continue;
			}
			// Wraps around: with backgrounds A, B and C, pages get A, B, C, A, and so on.
			if (bkgIterator == null || !bkgIterator.hasNext()) {
				bkgIterator = backgrounds.iterator();
			}
			ThemeBackground bkg = bkgIterator.next();
			// order 0 is the inside of the covers; it is not used inside the book
			if (bkg.getOrder() == 0 && !page.isCover() && backgrounds.size() > 1) {
				// If A has order 0, an inner page gets B instead. With a single background, the
				// order-0 one is kept.
				if (!bkgIterator.hasNext()) {
					bkgIterator = backgrounds.iterator();
				}
				bkg = bkgIterator.next();
			}
			PageBackground background = makePageBackground(bkg, dao);
			page.setBackground(background);
			// Needs a spread background, a page that may start a spread, a following page, and
			// permission for that page to join the spread.
			if (bkg.isSpread() && buildable.pageCanStartSpread(page.getNumber()) && i + 1 < pages.size()
					&& buildable.pageCanBeSpread(pages.get(i + 1).getNumber())) {
				Page next = pages.get(i + 1);
				page.setSpread(true);
				next.setSpread(true);
				// Both pages hold the same PageBackground object.
				next.setBackground(background);
				formatBorders(next);
				formatCaptions(next);
				// Skips the partner so it is not formatted twice and does not use up a background.
				i++;
			}
		}
	}

	private void formatBorders(Page page) {
		List<PictureBorder> borders = theme.getBorders();
		if (borders == null || borders.isEmpty()) {
			return;
		}
		// One border is drawn per page, so every eligible picture on a page matches.
		PictureBorder border = borders.get(random.nextInt(borders.size()));
		for (Object o : page.getPictures()) {
			PagePicture picture = (PagePicture) o;
			// Both flags must allow it; other pictures keep their border.
			if (picture.isBorderAllowed() && picture.isAutoBorderAllowed()) {
				picture.setBorder(border);
			}
		}
	}

	private void formatCaptions(Page page) {
		// A null caption colour leaves the captions as they are.
		if (theme.getCaptionColor() != null) {
			for (Object o : page.getCaptions()) {
				((Caption) o).setColor(theme.getCaptionColor());
			}
		}
	}

	/**
	 * Each call builds new objects, so only spread pairs share a background. The overlay is
	 * rebuilt as a marked overlay whose image is looked up again through the DAO.
	 */
	private static PageBackground makePageBackground(ThemeBackground background, PageBackgroundDAO dao) {
		PageBackground result = new PageBackground();
		result.setImage(dao.getBackground(background.getFile()));
		PageBackground overlay = background.getOverlay();
		if (overlay != null) {
			PageBackground copy = new PageBackground();
			copy.setIsOverlay(true);
			copy.setImage(dao.getBackground(overlay.getImage()));
			result.setOverlay(copy);
		}
		return result;
	}
}
