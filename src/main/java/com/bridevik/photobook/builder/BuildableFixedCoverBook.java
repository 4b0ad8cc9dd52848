package com.bridevik.photobook.builder;

import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;

/**
 * A book with a fixed (printed or cloth) cover: the covers take no pictures and no theme.
 */
public class BuildableFixedCoverBook extends BuildableCustomCoverBook {

	public BuildableFixedCoverBook(BookType bt, BookTheme bookTheme) {
		super(bt, bookTheme);
	}

	public int getNumberOfCoverPictures() {
		return 0;
	}

	public boolean pageNeedsLayout(int pageNum) {
		return pageNum != 0 && super.pageNeedsLayout(pageNum);
	}

	public boolean pageNeedsFormatting(int pageNum) {
		return pageNum != 0 && pageNum != 1000;
	}
}
