package com.bridevik.photobook.builder;

import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;

/**
 * A book whose cover the user designs; the cover holds the pictures of its template (or one).
 */
public class BuildableCustomCoverBook extends BuildableBook {

	public BuildableCustomCoverBook(BookType bt, BookTheme bookTheme) {
		super(bt, bookTheme);
	}

	private boolean isFirstPageFixed() {
		return bookType.getFirstPageType() != null && bookType.getFirstPageType().getType() == 1;
	}

	/**
	 * The cover pictures plus at most maxPicsPerPage on each of the most pages.
	 */
	public int getMaxAllowedPictures() {
		return getNumberOfCoverPictures() + bookType.getMaxPages() * bookType.getMaxPicsPerPage();
	}

	/**
	 * The cover pictures plus one picture on each of the fewest pages.
	 */
	public int getMinAllowedPictures() {
		return getNumberOfCoverPictures() + Math.max(bookType.getMinPages(), 1);
	}

	public int getNumberOfPictures() {
		return 0;
	}

	public int getNumberOfCoverPictures() {
		int result = 1;
		if (bookType.getCoverType().getFrontCoverTemplate() != null) {
			result = bookType.getCoverType().getFrontCoverTemplate().getPictures().size();
		}
		return result;
	}

	public int getNumberOfFirstPagePictures() {
		return isFirstPageFixed() ? 1 : 0;
	}

	public int getFirstLayoutPage() {
		return isFirstPageFixed() ? 2 : 1;
	}

	/**
	 * The front cover keeps its template's layout, a fixed first page keeps its own, and the back
	 * cover gets none.
	 */
	public boolean pageNeedsLayout(int pageNum) {
		if (pageNum == 0) {
			return bookType.getCoverType().getFrontCoverTemplate() == null;
		}
		if (pageNum == 1) {
			return !isFirstPageFixed();
		}
		return pageNum != 1000;
	}

	/**
	 * Covers whose template background cannot be removed keep it.
	 */
	public boolean pageNeedsFormatting(int pageNum) {
		if (pageNum == 0) {
			return bookType.getCoverType().getFrontCoverTemplate() == null
					|| bookType.getCoverType().getFrontCoverTemplate().isBackgroundRemovable();
		}
		if (pageNum == 1000) {
			return bookType.getCoverType().getBackCoverTemplate() == null
					|| bookType.getCoverType().getBackCoverTemplate().isBackgroundRemovable();
		}
		return true;
	}

	public boolean pageCanBeSpread(int pageNum) {
		return pageNum != 1 && pageNum != numOfPages - 2;
	}

	public boolean pageCanStartSpread(int pageNum) {
		return pageNum % 2 == 0 && pageNum != numOfPages - 2;
	}
}
