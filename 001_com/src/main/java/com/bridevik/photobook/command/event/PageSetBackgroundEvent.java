package com.bridevik.photobook.command.event;

import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.event.ActionEvent;

/**
 *  Event carrying a page background.
 */
public class PageSetBackgroundEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;
    private PictureImage background;

    //~--------------- Constructor

    /**
     * Constructs a PageSetBackgroundEvent object.
     *
     * @param source (PageEditPanel)
     * @param background (PictureImage)
     */
    public PageSetBackgroundEvent(PageEditPanel source, PictureImage background) {
	// This uses the same command string "PageLayout" as PageLayoutEvent, so listeners must tell
	// the two apart by event class rather than by command.
	super(source, 0, "PageLayout");

	this.background = background;
    }

    //~--------------- Set / Get methods

    public PictureImage getBackground() {
	return this.background;
    }
}
