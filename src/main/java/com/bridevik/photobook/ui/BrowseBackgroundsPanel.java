/*
 * Shows page background thumbnails in a two-column wrapping list with drag-and-drop, whose
 * preferred height grows with the number of thumbnails.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.ui.common.BackgroundBrowseListCellRenderer;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.ui.Defaults;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Panel to browse background thumbnails.
 */
public class BrowseBackgroundsPanel extends BrowsePanel {
	
	private static final long serialVersionUID = 1L;
	
	public BrowseBackgroundsPanel() {
		super(true);
		// Width fixed at 160 with a very tall placeholder height until loadBackgrounds sets the
		// real one; horizontal scrolling is off.
		getList().setPreferredSize(new Dimension(160, Short.MAX_VALUE));
		getScrollingList().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setupDnD();	
		
		getList().setSelectionBackground( Defaults.getDefaultElementBorderColor() );
		getList().setCellRenderer( new BackgroundBrowseListCellRenderer());
	}
	
	public void loadBackgrounds() {
		// Emptied first, so repeated calls replace rather than append.
		listModel.clear();
		PageBackgroundDAO backgroundsDAO = new PageBackgroundDAO();
		((BackgroundBrowseListCellRenderer)getList().getCellRenderer()).setBackgroundsDAO(backgroundsDAO);
		Vector backgrounds = backgroundsDAO.loadThumbnails();
		Iterator iter = backgrounds.iterator();
		while( iter.hasNext() ) {
			listModel.addElement(iter.next());			
		}
		// Selects the first thumbnail; on an empty list this has no effect.
		getList().setSelectedIndex(0);
		// Two thumbnails per row at 84 px each, counting a partial last row: 7 thumbnails give 4 × 84 =
		// 336.
		int height = ( ( listModel.getSize() + 1 ) / 2 ) * 84;
		getList().setPreferredSize(new Dimension(160, height));

	}
	
}
