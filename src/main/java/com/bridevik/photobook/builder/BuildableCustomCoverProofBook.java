/*
 * Supplies picture limits and page rules for a proof book without a fixed cover: the front cover
 * takes as many pictures as its template holds, or one without a template, and inner pages take 4
 * to 15 each. The spread rules read numOfPages, which stays 0 until setNumberOfPages is called.
 */
package com.bridevik.photobook.builder;

import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;

/**
 * Some methods have the same implementation in all subclasses
 * but remain abstract in superclass for more readable code 
 * 
 * BuildableCustomCoverProofBook
 */
public class BuildableCustomCoverProofBook extends BuildableBook {
	   
    public BuildableCustomCoverProofBook(BookType bt, BookTheme bookTheme) {
    	super(bt, bookTheme);
	}

	/**
	 * Cover pictures plus a full 15-picture grid on every allowed page, e.g. a 3-picture template
	 * and 50 max pages give 3 + 750 = 753.
	 */
	public int getMaxAllowedPictures() {
		int result = 0;
		int numOfCoverPics = getNumberOfCoverPictures();
		if (bookType.getCoverType().getFrontCoverTemplate() != null) {
			numOfCoverPics = bookType.getCoverType().getFrontCoverTemplate().getPictures().size();
		}
		result =  numOfCoverPics + bookType.getMaxPages() * MAX_PICS_PER_PAGE_PROOFBOOK;
		return result;
	}

	public int getMinAllowedPictures() {
		return getNumberOfCoverPictures() + MIN_PICS_PER_PAGE_PROOFBOOK;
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
		return 0;
	}

	public int getFirstLayoutPage() {
		return 1;
	}

	/**
	 * Page 0 is skipped only when a front cover template brings its own layout; page 1000 is never
	 * laid out.
	 */
	public boolean pageNeedsLayout(int pageNum) {
		boolean result = true;
		if (pageNum == 0 && bookType.getCoverType().getFrontCoverTemplate() != null) {
			result = false;
		} else if (pageNum == 1000){
			result = false;
		}
		return result;
	}
	
	/**
	 * Pages 0 and 1000 stay unformatted when either cover template has a background that cannot be
	 * removed; every other page is formatted.
	 */
	public boolean pageNeedsFormatting(int pageNum) {
		boolean result = true;
		if (pageNum == 0 && (
			(bookType.getCoverType().getFrontCoverTemplate() != null && !bookType.getCoverType().getFrontCoverTemplate().isBackgroundRemovable() ) ||
			(bookType.getCoverType().getBackCoverTemplate() != null && !bookType.getCoverType().getBackCoverTemplate().isBackgroundRemovable())
				) ) {
			result = false;
		} else if (pageNum == 1000){
			if ((bookType.getCoverType().getBackCoverTemplate() != null && !bookType.getCoverType().getBackCoverTemplate().isBackgroundRemovable()) ||
					(bookType.getCoverType().getFrontCoverTemplate() != null && !bookType.getCoverType().getFrontCoverTemplate().isBackgroundRemovable())) {
				result = false;			
			}
		}
		return result;
	}
	
	public boolean pageCanBeSpread (int pageNum) {
		return pageNum != 1&& pageNum != numOfPages - 2;
	}


	/**
	 * Only even pages start a spread, and never page numOfPages - 2; with 20 pages, 16 can start
	 * one but 18 cannot.
	 */
	public boolean pageCanStartSpread (int pageNum) {
		return pageNum % 2 == 0 && pageNum != numOfPages - 2;
	}

}
