package com.bridevik.photobook.domain;

/**
 * A book saved as a template: its book plus the name, description and thumbnail shown in the
 * templates list. Stored by BookTemplateDAO.TRANSLATOR.
 */
public class BookTemplate {
	private String name;
	private String description;
	private Book book;
	private String thumbnailName;
	/**
	 * 0 for the installed templates (backgrounds from the backgrounds folder).
	 */
	private int type = 0;
	private int orientation = 0;

	public BookTemplate() {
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

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public String getThumbnailName() {
		return thumbnailName;
	}

	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}

	public int getType() {
		return type;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
