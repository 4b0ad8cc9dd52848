package com.bridevik.photobook.command.event;

import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.book.EditorPage;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 *  Event carrying a new page layout.
 */
public class PageLayoutEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;
    private PageLayout layout;
    private Point point;

    //~--------------- Constructor

    /**
     * Constructs a PageLayoutEvent object.
     *
     * @param source (EditorPage)
     * @param layout (PageLayout)
     */
    public PageLayoutEvent(EditorPage source, PageLayout layout) {
	// Event id is 0 and the command string is "PageLayout". The layout reference is stored
	// unchanged and may be null.
	super(source, 0, "PageLayout");

	this.layout = layout;
    }

    /**
     * The layout dropped at a point of the page.
     */
    public PageLayoutEvent(EditorPage source, PageLayout layout, Point point) {
	this(source, layout);
	this.point = point;
    }

    //~--------------- Set / Get methods

    public PageLayout getLayout() {
	return this.layout;
    }
}
