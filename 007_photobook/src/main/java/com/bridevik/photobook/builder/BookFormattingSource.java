package com.bridevik.photobook.builder;

import java.awt.image.BufferedImage;

/**
 * What a book can be built and formatted from: a theme or a book template. The wizards list
 * sources by thumbnail and text.
 */
public interface BookFormattingSource {

	public String getName();

	public BufferedImage getThumbnail();

	public String getThumbnailName();

	public int getType();

	public String getText();

	/**
	 * Adapts the source to a book whose first page is on the left.
	 */
	public void configForLeftStart();

	public boolean hasChanged();

	public void setHasChanged(boolean changed);
}
