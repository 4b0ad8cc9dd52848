/*
 * Lists the page background thumbnails from PageBackgroundDAO in the base panel's list, with
 * copy-drag enabled at construction so a selected background can be dragged out as a local object.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.PageBackgroundDAO;

import java.util.Iterator;
import java.util.Vector;

public class BrowseBackgroundsPanel extends BrowsePanel {

	private static final long serialVersionUID = 1L;

	public BrowseBackgroundsPanel() {
		super();
		setupDnD();
	}
	
	public void loadBackgrounds(){	
		PageBackgroundDAO dao = new PageBackgroundDAO();
		Vector backgrounds = dao.loadThumbnails();
		Iterator i = backgrounds.iterator();
		
		while(i.hasNext()){
			// Appends to whatever is already listed, so a second call adds every thumbnail again.
			listModel.addElement(i.next());
		}
	}

}
