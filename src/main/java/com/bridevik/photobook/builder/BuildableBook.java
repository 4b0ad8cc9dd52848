package com.bridevik.photobook.builder;

import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;

/**
 * BuildableBook - auxiliary class to differentiates between various book types
 * (Custom, Fixed or Punchout covers) - depending on the book type, will
 * create different implementation - subclass of this class
 */

public abstract class BuildableBook {
	/**
	 * Value returned by page estimations when no page count can be given.
	 */
	public final static int UNDEFINED = -1;
	
	/**
	 * Per-page picture bounds used by the proof book subclasses. 4 and 15 are also cell counts of
	 * LayoutGrid grids (2x2 and 3x5 or 5x3).
	 */
	protected final static int MIN_PICS_PER_PAGE_PROOFBOOK = 4;
	protected final static int MAX_PICS_PER_PAGE_PROOFBOOK = 15;
	
	protected BookType bookType = null;
	protected BookTheme bookTheme = null;
	
	protected int numOfPages = 0;
	
	/**
	 * init() runs inside this constructor, before any subclass field initializers, so an override
	 * of init must not depend on them.
	 */
	public BuildableBook(BookType bt, BookTheme bookTheme) {
		bookType = bt;
		this.bookTheme = bookTheme;
		init();
	}
	
	/**
	 * Factory method
	 */
	public static BuildableBook getBook(BookType bt, BookTheme bookTheme) {
		BuildableBook result = null;

		int coverType = bt.getCoverType().getType();
		switch (coverType) {
		case CoverType.COVER_TYPE_FIXED:
			result = new BuildableFixedCoverBook(bt, bookTheme);
			break;
		case CoverType.COVER_TYPE_PUNCHOUT:
			result = new BuildablePunchoutCoverBook(bt, bookTheme);
			break;
		default:
			result = new BuildableCustomCoverBook(bt, bookTheme);
			break;
		}
		return result;
	}
	
	/**
	 * A book formatted by a theme or made from a template (which brings its own formatting).
	 */
	public static BuildableBook getBook(BookType bt, BookFormattingSource source) {
		return getBook(bt, source instanceof BookTheme ? (BookTheme) source : null);
	}

	/**
	 * Proof books have no punchout variant, so cover type 2 also gets a custom-cover proof book.
	 */
	public static BuildableBook getProofBook(BookType bt, BookTheme bookTheme) {
		BuildableBook result = null;

		int coverType = bt.getCoverType().getType();
		switch (coverType) {
		case CoverType.COVER_TYPE_FIXED:
			result = new BuildableFixedCoverProofBook(bt, bookTheme);
			break;
		default:
			result = new BuildableCustomCoverProofBook(bt, bookTheme);
			break;
		}
		return result;
	}
	
	/**
	 * Writes the theme's template refs into the cover type of the BookType passed in, so every
	 * holder of that BookType sees the change. With no theme the cover type is left untouched. An
	 * existing front template is replaced only when the theme supplies one.
	 */
	protected void init() {
		if (bookTheme != null) {
			bookType.getCoverType().setFrontCoverTemplateRef(bookTheme.getFrontCoverTemplateRef(bookType));
			bookType.getCoverType().setBackCoverTemplateRef(bookTheme.getBackCoverTemplateRef(bookType));
			
			if (bookTheme.getFrontCoverTemplate(bookType) != null) {			
				bookType.getCoverType().setFrontCoverTemplate(bookTheme.getFrontCoverTemplate(bookType));
			}
		}		
	}
	
	public abstract int getFirstLayoutPage();

	public abstract int getMinAllowedPictures();
	public abstract int getMaxAllowedPictures();	
	public abstract int getNumberOfPictures();	
	public abstract int getNumberOfCoverPictures();
	
	/**
	 * Some books may have some specific treatment for the first page
	 * in a book (e.g., a specific layout for the first page)
	 */
	public abstract int getNumberOfFirstPagePictures();
	public abstract boolean pageNeedsLayout(int pageNum);
	public abstract boolean pageNeedsFormatting(int pageNum);
	public abstract boolean pageCanBeSpread (int pageNum);
	public abstract boolean pageCanStartSpread (int pageNum);

	/**
	 * Subclasses read numOfPages in their spread checks, and it stays 0 until this is called.
	 */
	public void setNumberOfPages(int i) {
		numOfPages = i;
	}	
	
	public int getOrientation() {
		return bookType.getOrientation();
	}
	
	public int getMinPages() {
		return bookType.getMinPages();
	}

	public int getMaxPages() {
		return bookType.getMaxPages();
	}
	
	public int getPageIncrement() {
		return bookType.getPageIncrement();
	}
	
	public int getMaxPicsPerPage() {
		return bookType.getMaxPicsPerPage();
	}

	public BookType getBookType() {
		return bookType;
	}
}
