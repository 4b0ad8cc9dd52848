/*
 * Lists picture borders from PictureBorderDAO with thumbnail-style cells, replacing the base
 * panel's image renderer. It also enables the base panel's copy drag so a selected border can be
 * dragged out.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.ui.common.ThumbnailListCellRenderer;

import java.util.Iterator;
import java.util.Vector;

public class BrowseBordersPanel extends BrowsePanel {

	private static final long serialVersionUID = 1L;

	public BrowseBordersPanel(){
		setupDnD();
		ThumbnailListCellRenderer thumbRenderer = new ThumbnailListCellRenderer();
		this.setRenderer(thumbRenderer);
	}
	
	public void loadBorders(){	
		PictureBorderDAO dao = new PictureBorderDAO();
		Vector initialBorders = dao.retrieveBorders();
		Iterator i = initialBorders.iterator();
		while(i.hasNext()){
			// Appends to whatever is already listed; nothing clears the model first.
			listModel.addElement(i.next());
		}
	}

}
