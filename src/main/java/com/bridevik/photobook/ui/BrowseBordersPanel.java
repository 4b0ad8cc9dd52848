/*
 * Browser of picture borders that can be dragged from the list, drawn with a thumbnail renderer
 * and filtered by border category on each load.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.ui.Defaults;
import com.bridevik.photobook.ui.common.ThumbnailListCellRenderer;
import com.bridevik.swing.dlborders.PictureBorder;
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
	 * Loads the borders of the given categories (all of them for null).
	 */
	@SuppressWarnings("unchecked")
	public void loadBorders(Vector categories) {
		// Each call starts from an empty list, so reloading with other categories replaces the
		// shown borders instead of adding to them.
		listModel.clear();
		PictureBorderDAO dao = new PictureBorderDAO();
		Vector borders = dao.retrieveBorders();

		Iterator iter = borders.iterator();
		while (iter.hasNext()) {
			PictureBorder border = (PictureBorder) iter.next();
			// Null entries are skipped; a null category list keeps every border, otherwise a
			// border is kept only if its category is contained in the list, for example a list
			// holding one category shows only that category's borders.
			if (border != null && (categories == null || categories.contains(border.getCategory()))) {
				listModel.addElement(border);
			}
		}
	}
}
