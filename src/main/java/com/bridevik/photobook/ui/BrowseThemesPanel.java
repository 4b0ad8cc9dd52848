/*
 * loadThemes clears the list and installs an icon-and-label renderer, then adds each theme from
 * the DAO in its order; drag support is set up once in the constructor.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.ui.common.IconLabelListCellRenderer;
import com.bridevik.swing.imagebrowse.BrowsePanel;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Panel to browse the book themes; a theme dragged onto a page is applied to the book.
 */
public class BrowseThemesPanel extends BrowsePanel {
	private static final long serialVersionUID = 1L;

	private Dimension dimension = new Dimension(72, 72);

	public BrowseThemesPanel() {
		super();
		setupDnD();
	}

	public void loadThemes() {
		listModel.clear();
		IconLabelListCellRenderer renderer = new IconLabelListCellRenderer(JLabel.CENTER, JLabel.LEFT);
		renderer.setIconBorder();
		renderer.setDimension(dimension);
		setRenderer(renderer);
		BookThemeDAO dao = new BookThemeDAO();
		// The DAO makes thumbnails at the same 72 by 72 size the renderer draws, so icons fit
		// their cells.
		dao.setThumbnailSize(dimension);
		Vector themes = dao.retrieveThemes();
		// A null result from the DAO leaves the list empty.
		if (themes != null) {
			Iterator i = themes.iterator();
			while (i.hasNext()) {
				listModel.addElement(i.next());
			}
		}
	}
}
