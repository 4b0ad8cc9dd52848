/*
 * Turns a book type, a theme and a list of picture files into a filled Book. makeBook writes the
 * theme's front cover template and the first-page photo orientation into the shared bookType. It
 * then asks BookLayoutBuilder for a map from page number to layout, sizes a new Book to that map,
 * lays out its pages, applies theme formatting and sets or clears captions. setCaption must be
 * called before makeBook for a caption to take effect.
 */
package com.bridevik.photobook.builder;

import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.wizard.EasyBookWizard;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public class BookBuilder {
	protected Vector pictures = null;
	protected BookType bookType = null;
	protected BookTheme bookTheme = null;
	protected EasyBookWizard.CaptionDef caption = null;
	protected boolean useFullPagePictures = false;
	protected MainWindow window = null;

	
	public BookBuilder(BookTheme bookTheme, BookType bookType, Vector pics, MainWindow window) {
		this.bookTheme = bookTheme;
		this.bookType = bookType;
		this.pictures = pics;
		this.window = window;
		
	}
	
	public Book makeBook() {
		Book result = null;
		window.getSizeCalculator().setBookType(bookType);
		
		//if frontcovertemplate exists, use it on the bookType's frontcover type
		if (bookTheme.getFrontCoverTemplate(bookType) != null) {
			// This changes the cover type that belongs to bookType itself, so later reads of
			// getFrontCoverTemplate in this class see the theme's template.
			bookType.getCoverType().setFrontCoverTemplate(bookTheme.getFrontCoverTemplate(bookType));
		}
		
		BookLayoutBuilder builder = new BookLayoutBuilder(bookType, bookTheme.getLayouts(bookType), pictures);
		
		/* determine orientation of first photo and set the orientation in the firstpagetype */
		if ((bookType.getCoverType().getType() != CoverType.COVER_TYPE_PUNCHOUT) && (bookType.getFirstPageType().getType() == 1)) {
			int picIdx = 0;
			if (bookType.getCoverType().getFrontCoverTemplate() != null) {
				picIdx += bookType.getCoverType().getFrontCoverTemplate().getPictures().size();
			}
			
			// Front cover photos take the first slots, so the first-page photo is the one right
			// after them. For example, a template with 2 pictures means index 2, which is used
			// only when there are at least 3 pictures.
			if ((pictures.size() - 1) >= picIdx) {
				bookType.getFirstPageType().setHolderOrientation(LayoutHelper.determineOrientation((File)pictures.elementAt(picIdx)));
			}
		} else if ((bookType.getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT)) {
			builder.setFirstPicOrientation(2);
		}

		/* pick template to use on each page */
		HashMap pageMap = null;

		/* create the Book object and set the layout */
		pageMap = builder.createBookLayout();
		// When the layout builder returns null, makeBook returns null and no Book is created.
		if (pageMap != null) {
			Book book = BookHelper.makeNewBook(bookType, pageMap.size());
			fillBook(book, pageMap);

			/* apply theme's formatting effects on the book */
			formatBook(book);

			/* add captions if needed */
			makeCaption(book);
			
			result = book;
		}
		
		return result;

	}
	
	private void fillBook(Book book, HashMap pageMap) {
		int start = 1;
		// Page 1 is skipped when the cover is a punch-out or the first page type is 1. For
		// example, with 10 map entries and start 2, pages 2 through 10 are laid out.
		if ((book.getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT) || (book.getType().getFirstPageType().getType() == 1)) {
			start = 2;
		}

		// pageNum is boxed to an Integer for the lookup, so the map keys must be Integer page
		// numbers.
		for (int pageNum = start; pageNum <= pageMap.size(); pageNum++) {
			LayoutHelper.layoutPage(book.getPage(pageNum), (PageLayout)pageMap.get(pageNum));
		}
	}

	private void formatBook(Book book) {
		BookThemeFormatter themeBuilder = new BookThemeFormatter(bookTheme);
		themeBuilder.formatBook(book);		
	}
	
	private void makeCaption(Book book) {
		// A null caption, null text or empty text all take the else branch, which clears the front
		// cover captions.
		if ((caption != null) && (caption.getText() != null) && (caption.getText().length() != 0)) {
			Page captionPage = null;
			// When the cover template has its own captions, the text goes on the front cover and
			// page 1's captions are emptied, so the text is not shown twice.
			if ((bookType.getCoverType().getFrontCoverTemplate() != null) && (bookType.getCoverType().getFrontCoverTemplate().getCaptions().size() != 0)) {
				captionPage = book.getFrontCover();
				book.getPage(1).getCaptions().removeAllElements();
			} else {
				captionPage = book.getPage(caption.getPageNum());
			}
			
			Vector caps = captionPage.getCaptions();
			// Only the first caption on the target page receives the text. A page with no captions
			// drops it.
			if (caps.size() != 0) {
				((Caption)caps.elementAt(0)).setText(caption.getText());
			}			
		} else {
			/* remove all captions */
			if ((bookType.getCoverType().getFrontCoverTemplate() != null) && (book.getFrontCover().getCaptions() != null)) {
				book.getFrontCover().getCaptions().removeAllElements();
			}
		}
	}
	
	public EasyBookWizard.CaptionDef getCaption() {
		return caption;
	}
	public void setCaption(EasyBookWizard.CaptionDef caption) {
		this.caption = caption;
	}

	
	
}
