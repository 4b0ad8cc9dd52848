package com.bridevik.photobook.command.event;

import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.ui.PageEditPanel;

import java.awt.event.ActionEvent;

/**
 *  Event carrying a new page layout.
 */
public class PageLayoutEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;
    private PageLayout layout;

    //~--------------- Constructor

    /**
     * Constructs a PageLayoutEvent object.
     *
     * @param source (PageEditPanel)
     * @param layout (PageLayout)
     */
    public PageLayoutEvent(PageEditPanel source, PageLayout layout) {
	// Event id is 0 and the command string is "PageLayout". The layout reference is stored
	// unchanged and may be null.
	super(source, 0, "PageLayout");

	this.layout = layout;
    }

    //~--------------- Set / Get methods

    public PageLayout getLayout() {
	return this.layout;
    }
}
