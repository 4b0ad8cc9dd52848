/*
 * Builds a proof book by laying the pictures out in one uniform grid over a set number of pages,
 * generating a front cover when needed, and then applying the theme's formatting. Callers must set
 * the page count and the grid before makeBook, since makeBook reads both and uses the grid's width
 * and height while building the layout.
 */
package com.bridevik.photobook.builder;

import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.wizard.EasyBookWizard;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public class ProofBookBuilder extends BookBuilder {
	private int numOfPages = -1;
	private Dimension grid = null;
 
	public ProofBookBuilder(BookTheme bookTheme, BookType bookType, Vector<File> pictures, MainWindow window) {
		super(bookTheme, bookType, pictures, window);
	}

	/**
	 * Layout is computed first because the book is created with one page for each entry of
	 * pageMap; if numOfPages is left at -1, the map is empty.
	 */
	public Book makeBook() {
		Book result = null;
		
		this.window.getSizeCalculator().setBookType(bookType);

		BuildableBook buildable = BuildableBook.getProofBook(bookType, bookTheme);
		ProofBookLayoutBuilder builder = new ProofBookLayoutBuilder(buildable, pictures);
		HashMap<Integer, PageLayout> pageMap = builder.createBookLayout(numOfPages,
				grid, true);

		result = BookHelper.makeNewBook(bookType, pageMap.size());
		
		result.setThemeID(bookTheme.getId());
		result.setThemeName(bookTheme.getName());

		// The cover is replaced before formatBook runs, so the formatter receives the book with
		// the generated cover already in place.
		processFrontCover(result);
		layoutBook(buildable, result, pageMap);
		formatBook(result);

		return result;
	}

	/**
	 * Walks pages 1 to the map size, skipping pages that the buildable rules out and pages with no
	 * layout, and stores the grid on each page it lays out.
	 */
	private void layoutBook(BuildableBook buildable, Book book,
			HashMap<Integer, PageLayout> pageMap) {
		Page page = null;
		PageLayout layout = null;
		for (int pageNum = 1; pageNum <= pageMap.size(); pageNum++) {
			if (buildable.pageNeedsLayout(pageNum)) {
				boolean borderAllowed = true;
				page = book.getPage(pageNum);
				layout = pageMap.get(pageNum);
				if (layout != null) {
					LayoutHelper.layoutPage(page, layout, borderAllowed);
					page.setProofBookGrid(grid);
				}
			}
		}
	}
	
	private void formatBook(Book book) {
		BookThemeFormatter themeBuilder = new BookThemeFormatter(bookTheme);
		themeBuilder.formatBook(book, true);		
	}

	private void processFrontCover(Book book) {
		// cover type 0 without a front cover template gets a generated cover page
		if (bookType.getCoverType().getType() == CoverType.COVER_TYPE_CUSTOM
				&& bookType.getCoverType().getFrontCoverTemplate() == null) {
			Page page = new Page();
			page.setType(Page.FRONT_COVER);
			page.setNumber(0);
			page.setSpread(true);
			// The cover holder follows the first picture's orientation, so at least one picture is
			// needed here.
			int holderOrientation = LayoutHelper.determineOrientation(pictures
					.elementAt(0));
			LayoutHelper.makeFixedPage(page, bookType, holderOrientation,
					false);
			book.removeFrontCover();
			book.setFrontCover(page);
		}
	}

	public EasyBookWizard.CaptionDef getCaption() {
		return caption;
	}

	public void setCaption(EasyBookWizard.CaptionDef caption) {
		this.caption = caption;
	}

	public boolean isUseFullPagePictures() {
		return useFullPagePictures;
	}

	public void setUseFullPagePictures(boolean useFullPagePictures) {
		this.useFullPagePictures = useFullPagePictures;
	}

	public void setNumOfPages(int numOfPages) {
		this.numOfPages = numOfPages;
	}

	/**
	 * Must be set before makeBook, which reads its width and height when building the layout.
	 */
	public void setGrid(Dimension grid) {
		this.grid = grid;
	}
	
}
