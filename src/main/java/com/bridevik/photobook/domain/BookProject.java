package com.bridevik.photobook.domain;

import java.util.Vector;

/**
 * A book project: the summary kept in the TOC plus the book and the pictures the user chose.
 * Stored by BookProjectDAO.TRANSLATOR.
 */
public class BookProject extends BookProjectSummary {
	private Book book;
	private Vector images = new Vector();
	private transient boolean booksDrawasOnInnerCovers = false;

	public BookProject() {
		super();
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	/**
	 * The pictures (File or RotatedFile) of the project.
	 */
	public Vector getImages() {
		return images;
	}

	public void setImages(Vector images) {
		this.images = images;
	}

	public void setBooksDrawasOnInnerCovers(boolean booksDrawasOnInnerCovers) {
		this.booksDrawasOnInnerCovers = booksDrawasOnInnerCovers;
	}
}
