/*
 * Action event that carries a page background from an editor page to its listener, together with a
 * spread flag and an overlay flag. Listeners read the payload through the getters; the command
 * string is always "PageLayout".
 */
package com.bridevik.photobook.command.event;

import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.editor.book.EditorPage;

import java.awt.event.ActionEvent;

public class PageSetBackgroundEvent extends ActionEvent
{
	private static final long serialVersionUID = 1L;

	private PageBackground background;
	private boolean isSpread;
	/**
	 * Stays false unless the four-argument constructor sets it, so the three-argument form always
	 * means replace.
	 */
	private boolean isOverlay = false;

	public PageSetBackgroundEvent (EditorPage source, PageBackground background, boolean isSpread)
	{
		// The event id is 0 and the command string is fixed; the background and flags travel only
		// in the fields.
		super(source, 0, "PageLayout");

		this.background = background;
		this.isSpread = isSpread;
	}

	/**
	 * isOverlay: the background is laid over the page's background instead of replacing it.
	 */
	public PageSetBackgroundEvent (EditorPage source, PageBackground background, boolean isSpread, boolean isOverlay)
	{
		this(source, background, isSpread);
		this.isOverlay = isOverlay;
	}

	public PageBackground getBackground ()
	{
		return background;
	}

	public boolean getSpread ()
	{
		return isSpread;
	}

	public boolean isOverlay ()
	{
		return isOverlay;
	}
}
