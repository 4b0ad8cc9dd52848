/*
 * Turns a theme, a book type and a Vector of picture files into a BookProject. makeBook sets the
 * book type on the shared SizeCalculator, fixes the orientation of the first picture, and asks
 * BookLayoutBuilder for a map from page number to PageLayout. It then creates a Book with one page
 * per map entry, lays out the pages, applies the theme's formatting and places or clears the
 * caption. setCaption only takes effect if called before makeBook. When the layout map is null,
 * the project comes back with no book.
 */
package com.bridevik.photobook.builder;

import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.util.SizeCalculator;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public class BookBuilder {

	private Vector pictures = null;
	private BookType bookType = null;
	private BookTheme bookTheme = null;
	private String caption = null;

	public BookBuilder(BookTheme bookTheme, BookType bookType, Vector pictures) {
		this.bookTheme = bookTheme;
		this.bookType = bookType;
		this.pictures = pictures;
	}

	public BookProject makeBook() {
		BookProject result = new BookProject();
		// The SizeCalculator instance is shared, so the book type set here stays in place after
		// this call returns.
		SizeCalculator.getInstance().setBookType(bookType);

		BookLayoutBuilder builder = new BookLayoutBuilder(bookType,
				bookTheme.getLayouts(bookType), pictures);

		if (bookType.getCoverType().getType() != 2
				&& bookType.getFirstPageType().getType() == 1) {
			int picIdx = 0;
			// Pictures taken by the front cover template are skipped; a template holding one
			// picture makes element 1 the first page's picture. Vector.elementAt throws if the
			// list is shorter than that.
			if (bookType.getCoverType().getFrontCoverTemplate() != null) {
				picIdx += bookType.getCoverType().getFrontCoverTemplate()
						.getPictures().size();
			}
			bookType.getFirstPageType().setHolderOrientation(
					LayoutHelper.determineOrientation((File) pictures
							.elementAt(picIdx)));
		} else if (bookType.getCoverType().getType() == 2) {
			builder.setFirstPicOrientation(2);
		}

		HashMap pageMap = null;
		pageMap = builder.createBookLayout();
		if (pageMap != null) {
			// One page is created for each entry in the layout map.
			Book book = BookHelper.makeNewBook(bookType, pageMap.size());
			fillBook(book, pageMap);
			formatBook(book);
			if (caption != null && caption.length() != 0) {
				Page captionPage = null;
				if (bookType.getCoverType().getFrontCoverTemplate() != null) {
					if (bookType.getCoverType().getFrontCoverTemplate()
							.getCaptions().size() != 0) {
						captionPage = book.getFrontCover();
						// The caption moves to the front cover, so page 1's caption holders are
						// emptied to avoid a second copy.
						book.getPage(1).getCaptions().removeAllElements();
					}
				} else {
					captionPage = book.getPage(1);
				}
				// Falls back to page 1 when the front cover template has no captions; only the
				// first caption gets the text.
				Vector caps = (captionPage != null ? captionPage : book.getPage(1)).getCaptions();
				if (caps.size() != 0) {
					((Caption) caps.elementAt(0)).setText(caption);
				}
			} else {
				// Remove the caption elements we put in just to hold the layout
				if (bookType.getCoverType().getFrontCoverTemplate() != null)
					book.getFrontCover().getCaptions().removeAllElements();
			}
			result.setBook(book);
		}
		return result;
	}

	private void fillBook(Book book, HashMap pageMap) {
		// With ten layouts and a start of 2, pages 2 to 10 are laid out and page 1 is left as
		// BookHelper created it.
		int start = book.getType().getCoverType().getType() != 2
				&& book.getType().getFirstPageType().getType() != 1 ? 1
				: 2;
		for (int pageNum = start; pageNum <= pageMap.size(); pageNum++) {
			LayoutHelper.layoutPage(book.getPage(pageNum),
					(PageLayout) pageMap.get(new Integer(pageNum)));
		}
	}

	private void formatBook(Book book) {
		BookThemeFormatter themeBuilder = new BookThemeFormatter(bookTheme);
		themeBuilder.formatBook(book);
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

}
