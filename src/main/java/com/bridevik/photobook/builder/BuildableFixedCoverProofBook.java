/*
 * Gives a fixed-cover proof book no cover pictures, so its picture limits come only from inner
 * pages at 4 to 15 each; page 0 is never laid out, and pages 0 and 1000 are never formatted.
 */
package com.bridevik.photobook.builder;

import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;

public class BuildableFixedCoverProofBook extends BuildableBook {

	public BuildableFixedCoverProofBook(BookType bt, BookTheme bookTheme) {
		super(bt, bookTheme);
	}

	/**
	 * With 40 max pages this is 40 * 15 = 600.
	 */
	public int getMaxAllowedPictures() {
		return bookType.getMaxPages() * MAX_PICS_PER_PAGE_PROOFBOOK;
	}
	
	public int getMinAllowedPictures() {
		return MIN_PICS_PER_PAGE_PROOFBOOK;
	}

	public int getNumberOfPictures() {
		return 0;
	}
	
	public int getNumberOfCoverPictures() {
		return 0;
	}
	
	public int getNumberOfFirstPagePictures() {
		return 0;
	}

	public int getFirstLayoutPage() {
		return 1;
	}
	
	public boolean pageNeedsLayout(int pageNum) {
		return pageNum != 0;
	}
	

	public boolean pageNeedsFormatting(int pageNum) {
		return pageNum != 0 && pageNum != 1000;
	}


	/**
	 * Page 1 and page numOfPages - 2 never take part in a spread.
	 */
	public boolean  pageCanBeSpread (int pageNum) {
		return pageNum != 1 && pageNum != numOfPages - 2;
	}


	public boolean pageCanStartSpread (int pageNum) {
		return pageNum % 2 == 0 && pageNum != numOfPages - 2;
	}

}
