package com.bridevik.photobook.ui.event;

import java.util.EventListener;

/**
 * Receives the selection changes of book items.
 */
public interface BookItemListener extends EventListener {
	public void itemStateChanged(BookItemEvent event);
}
