package com.bridevik.photobook.command.action;

import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.ui.MainWindow;

/**
 * Opens a copy of the layout selected in the layouts panel in the layout editor. The copy has no
 * name and is a user layout, so saving it adds a new layout.
 */
public class LayoutEditCopy extends LayoutEdit {
	private static final long serialVersionUID = 1L;

	public LayoutEditCopy(String name, MainWindow window) {
		super(name, window);
	}

	protected PageLayout prepare(PageLayout layout) {
		PageLayout copy = layout.copy();
		copy.setName(null);
		copy.setType(PageLayout.USER);
		return copy;
	}
}
