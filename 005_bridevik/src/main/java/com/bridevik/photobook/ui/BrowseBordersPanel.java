package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.ui.common.Defaults;
import com.bridevik.photobook.ui.common.ThumbnailListCellRenderer;
import com.bridevik.swing.imagebrowse.BrowsePanel;

import java.util.Iterator;
import java.util.Vector;

/**
 * Browse view for picture borders
 */

public class BrowseBordersPanel extends BrowsePanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for BrowseBordersPanel
	 */
	public BrowseBordersPanel() {
		super();

		setupDnD();
		setRenderer( new ThumbnailListCellRenderer() );
		getList().setSelectionBackground(Defaults.getDefaultElementBorderColor());
	}
	/**
	 * Loads the borders.
	 */
	@SuppressWarnings("unchecked")
	public void loadBorders() {
		// Like the backgrounds, each call appends without clearing, so borders should be loaded
		// only once.
		PictureBorderDAO dao = new PictureBorderDAO();
		Vector borders = dao.retrieveBorders();

		Iterator iter = borders.iterator();
		while (iter.hasNext()) {
			listModel.addElement(iter.next());
		}
	}
}
