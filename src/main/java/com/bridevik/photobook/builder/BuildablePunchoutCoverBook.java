package com.bridevik.photobook.builder;

import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;

/**
 * A book whose fixed cover has a window onto the picture of the first page; that page is laid out
 * by the cover, and the covers take no theme.
 */
public class BuildablePunchoutCoverBook extends BuildableCustomCoverBook {

	public BuildablePunchoutCoverBook(BookType bt, BookTheme bookTheme) {
		super(bt, bookTheme);
	}

	public int getNumberOfCoverPictures() {
		return 0;
	}

	public int getNumberOfFirstPagePictures() {
		return 1;
	}

	public int getFirstLayoutPage() {
		return 2;
	}

	public boolean pageNeedsLayout(int pageNum) {
		return pageNum != 0 && pageNum != 1 && pageNum != 1000;
	}

	public boolean pageNeedsFormatting(int pageNum) {
		return pageNum != 0 && pageNum != 1000;
	}
}
