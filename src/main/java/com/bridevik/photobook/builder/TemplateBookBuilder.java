/*
 * Loads the template for the chosen book type and makes a fresh book with as many regular pages as
 * the template. Each template page's layout is copied onto the matching page: front cover, regular
 * pages in order, then back cover. One iterator over the pictures runs through all these pages, so
 * pictures fill empty frames in book order. Frames left after the pictures run out stay empty.
 * With no template, or a template without a book, an empty book of the type is returned.
 */
package com.bridevik.photobook.builder;

import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookTemplate;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.ImageUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds a book from a book template: the book gets the template's pages (covers included) and
 * their empty picture frames are filled with the pictures, in order.
 */
public class TemplateBookBuilder extends BookBuilder {

	/**
	 * makeBook casts this to BookTemplateSummary, so it must be one, although the constructor
	 * accepts any BookFormattingSource.
	 */
	private final BookFormattingSource template;

	public TemplateBookBuilder(BookFormattingSource template, BookType bookType, Vector<File> pictures, MainWindow window) {
		// The superclass gets the source as theme only when it is also a BookTheme, else null.
		super(template instanceof BookTheme ? (BookTheme) template : null, bookType, pictures, window);
		this.template = template;
	}

	public Book makeBook() {
		window.getSizeCalculator().setBookType(bookType);
		BookTemplateDAO dao = new BookTemplateDAO();
		BookTemplateSummary summary = (BookTemplateSummary) template;
		// Type 0 retrieves the template as stored; any other type asks for it at the book type's
		// scale.
		BookTemplate bookTemplate = bookType.getType() != 0 ? dao.retrieveTemplate(summary, bookType.getScale()) : dao.retrieveTemplate(summary);
		if (bookTemplate == null || bookTemplate.getBook() == null) {
			return BookHelper.makeNewBook(bookType);
		}
		Book templateBook = bookTemplate.getBook();
		Vector<Page> templatePages = templateBook.getRegularPages();
		// Math.max keeps at least one regular page when the template has none; the loop then runs
		// zero times and that page is left as made.
		Book book = BookHelper.makeNewBook(bookType, Math.max(templatePages.size(), 1));

		Iterator pics = pictures.iterator();
		processPage(book.getFrontCover(), templateBook.getFrontCover(), pics);
		for (int i = 0; i < templatePages.size(); i++) {
			// Template regular page i goes to book page i + 1.
			processPage(book.getPage(i + 1), templatePages.get(i), pics);
		}
		processPage(book.getBackCover(), templateBook.getBackCover(), pics);
		return book;
	}

	/**
	 * The page takes the template page's layout; its empty frames take the next pictures.
	 */
	private void processPage(Page page, Page templatePage, Iterator pics) {
		LayoutHelper.processTemplate(page, templatePage);
		page.setSpread(templatePage.isSpread());
		for (Object o : page.getPictures()) {
			PagePicture picture = (PagePicture) o;
			// Frames the template already filled keep their picture; once pics is exhausted, the
			// remaining default frames stay as they are.
			if (ImageUtil.isDefaultImage(picture) && pics.hasNext()) {
				picture.setImage((File) pics.next());
				picture.setImageLocation(null);
			}
		}
	}
}
