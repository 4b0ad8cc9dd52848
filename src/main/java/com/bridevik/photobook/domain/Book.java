/*
 * Models a photo book as a vector of pages plus a separate spine page, a product and theme data.
 * The first element of the vector is the front cover and the last is the back cover. The cover and
 * page setters insert into the vector, shifting the pages after them rather than replacing one.
 * TRANSLATOR saves the book to the settings map and rebuilds it. When rebuilding, it derives the
 * product from a "type" entry when one is present and builds a spine when none was stored.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.util.SizeCalculator;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Book model
 * 
 */
public class Book {

	private Vector<Page> pages = new Vector<Page>();
	private Page spine = null;
	private String title;
	private BookProduct product;
	private boolean isTemplate = false;
	private boolean validateOnLoad = false;
	private String themeID;
	/**
	 * This field is transient and absent from TRANSLATOR, so it must be set again after decoding.
	 */
	private transient String themeName = null;

	public Book() {
	}

	/**
	 * sets pages
	 */
	public void setPages(Vector<Page> allPages) {
		pages = allPages;
	}

	/**
	 * gets all pages
	 */
	public Vector<Page> getPages() {
		return pages;
	}

	/**
	 * gets all "regular" pages - exclude the first and last (cover) pages
	 */
	public Vector<Page> getRegularPages() {
		if (pages == null || pages.isEmpty()) {
			// For a null or empty list, the stored vector itself is returned, not a copy.
			return pages;
		}

		Vector<Page> result = new Vector<Page>();
		// Skips index 0 and the last index: with 5 pages this yields indices 1 to 3, and with 1 or
		// 2 pages it yields an empty vector.
		for (int i = 1; i < (pages.size() - 1); i++) {
			result.add(pages.elementAt(i));
		}

		return result;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public BookProduct getType() {
		return product;
	}

	public Page getPage(int pageNumber) {
		int index = 0;
		// Codes 1001 to 1004 map to indices 0 to 3, and any other number is used as the index
		// directly. So getPage(1002) returns element 1 and getPage(5) returns element 5.
		switch (pageNumber) {
		case 1001:
			index = 0;
			break;
		case 1002:
			index = 1;
			break;
		case 1003:
			index = 2;
			break;
		case 1004:
			index = 3;
			break;
		default:
			index = pageNumber;
		}
		return getPages().elementAt(index);
	}

	public void setPage(Page page) {
		// Inserts at the page's own number, which must lie between 0 and the current size.
		getPages().add(page.getNumber(), page);
	}

	public Page getFrontCover() {
		return getPages().firstElement();
	}

	public void setFrontCover(Page page) {
		page.setNumber(0);
		page.setType(Page.FRONT_COVER);
		// Inserts in front of any existing first page rather than replacing it; removeFrontCover
		// undoes this.
		getPages().add(0, page);
	}

	public Page removeFrontCover() {
		return getPages().remove(0);
	}

	public Page getBackCover() {
		return getPages().lastElement();
	}

	public void setBackCover(Page page) {
		page.setNumber(1000);
		page.setType(Page.BACK_COVER);
		getPages().add(getPages().size(), page);
	}

	public Page removeBackCover() {
		Page page = getPages().lastElement();
		getPages().remove(page);
		return page;
	}

	public boolean isTemplate() {
		return isTemplate;
	}

	public void setTemplate(boolean isTemplate) {
		this.isTemplate = isTemplate;
	}

	public boolean isValidateOnLoad() {
		return validateOnLoad;
	}

	public void setValidateOnLoad(boolean validateOnLoad) {
		this.validateOnLoad = validateOnLoad;
	}

	public BookProduct getProduct() {
		return product;
	}

	public void setProduct(BookProduct product) {
		this.product = product;
	}

	public String getThemeID() {
		return themeID;
	}

	public void setThemeID(String themeID) {
		this.themeID = themeID;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public Page getSpine() {
		return spine;
	}

	public void setSpine(Page spine) {
		this.spine = spine;
	}

	public Set<File> getUserPictureFiles() {
		Set<File> result = new HashSet<File>();

		// Only the pages vector is scanned, not the spine. The Set merges files shared by several
		// pages.
		for (Page page : pages) {
			result.addAll(page.getUserPictureFiles());
		}

		return result;
	}

	/* ------------------- INNER CLASSES ------------------- */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() {
			return "Book";
		}

		public boolean canEncode(Object o) {
			return (o instanceof Book);
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();

			Book book = (Book) o;
			map.put("title", book.getTitle());
			map.put("product", book.getProduct());
			map.put("pages", book.getPages());
			map.put("spine", book.getSpine());
			map.put("isTemplate", book.isTemplate());
			map.put("themeID", book.getThemeID());

			// Always written as true, whatever the book's own flag holds.
			map.put("validateOnLoad", new Boolean(true));

			return map;
		}

		public Object decode(MyMap map) {
			Book book = new Book();
			BookProduct product = null;

			book.setTitle((String) map.get("title"));

			// With a "type" entry, the product is the stored one, or else the type's default
			// product, and is then initialized against that type.
			if (map.get("type") != null) {
				BookType bookType = (BookType) map.get("type");

				if (map.get("product") == null) {
					product = bookType.getDefaultBookProduct();
				} else {
					product = (BookProduct) map.get("product");
				}

				BookTypesDAO.initProduct(bookType, product);
			} else {
				product = (BookProduct) map.get("product");
			}
			book.setProduct(product);

			book.setPages(map.getVector("pages"));

			Page spinePage = (Page) map.get("spine");
			// When no spine is stored, one numbered 1005 is built. Its width comes from the
			// product for the page count and its height is converted to screen units, so this path
			// needs a non-null product.
			if (spinePage == null) {
				spinePage = new Page();
				spinePage.setNumber(1005);
				spinePage.setWidth(product.getSpineWidth(book.getPages()
						.size()));
				spinePage.setHeight(SizeCalculator.translateToScreen(product.getHeight()));
			}
			book.setSpine(spinePage);

			book.setTemplate(map.getBoolean("isTemplate"));
			book.setThemeID(map.getString("themeID", null));
			book.setValidateOnLoad(map.getBoolean("validateOnLoad",
					new Boolean(true)));

			return book;
		}
	};
}
