/*
 * Browser of page background thumbnails that can be dragged from the list, with selection drawn in
 * the default element border color.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.ui.common.Defaults;
import com.bridevik.swing.imagebrowse.BrowsePanel;

import java.util.Iterator;
import java.util.Vector;

/**
 * Browse view for page backgrounds
 */
public class BrowseBackgroundsPanel extends BrowsePanel {
	private static final long serialVersionUID = 1L;

	public BrowseBackgroundsPanel() {
		super();
		setupDnD();
		getList().setSelectionBackground(Defaults.getDefaultElementBorderColor());
	}
	/**
	 * Loads the backgrounds.
	 */
	@SuppressWarnings("unchecked")
	public void loadBackgrounds() {

		// Thumbnails are appended to listModel without clearing it; BottomPanel.initTabs calls
		// this only on first initialization.
		PageBackgroundDAO dao = new PageBackgroundDAO();
		Vector backgrounds = dao.loadThumbnails();

		Iterator iter = backgrounds.iterator();
		while (iter.hasNext()) {
			listModel.addElement(iter.next());
		}
	}
}
