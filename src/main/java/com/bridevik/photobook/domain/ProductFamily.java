package com.bridevik.photobook.domain;

import java.util.List;
import java.util.Vector;

/**
 * A family of book types offered together by the wizards; stored by ProductFamilyDAO. The book
 * types and products are filled in by the DAO from the family's book type refs.
 */
public class ProductFamily {
	/**
	 * 0 books, 1 albums (the book type categories).
	 */
	private int type = -1;
	private String name;
	private String description;
	private Vector<String> bookTypeRefs;
	private boolean nlsSupported = false;
	private Vector<BookType> bookTypes;
	private List<BookProduct> products;

	public ProductFamily() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Vector<String> getBookTypeRefs() {
		return bookTypeRefs;
	}

	public void setBookTypeRefs(Vector<String> bookTypeRefs) {
		this.bookTypeRefs = bookTypeRefs;
	}

	public boolean isNlsSupported() {
		return nlsSupported;
	}

	public void setNlsSupported(Boolean nlsSupported) {
		this.nlsSupported = nlsSupported != null && nlsSupported.booleanValue();
	}

	public void setBookTypes(Vector<BookType> bookTypes) {
		this.bookTypes = bookTypes;
	}

	public List<BookProduct> getProducts() {
		return products;
	}

	public void setProducts(List<BookProduct> products) {
		this.products = products;
	}

	public String toString() {
		return name;
	}
}
